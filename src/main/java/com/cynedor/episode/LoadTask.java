/*
 * Runs a search for a results panel as a background task, then reports the outcome in the window.
 * doInBackground starts from the history list's current entry, or a new one, and appends the
 * panel's criterion to its ancestors. It queries the video database with that chain, stores the
 * results on the owner and pushes the entry onto the history list. done reads the result count
 * left on the owner to choose between the empty case and a count message. The texts it shows come
 * from a string table built once when the class loads.
 */
package com.cynedor.episode;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

	/**
	 *	Load data from the database into the list panel in the list view
	 */
	class LoadTask extends Task
	{
		/**
		 * The owner supplies the frame, criterion, status panel and session that both steps use.
		 */
		LoadTask( ResultsPanel owner)
		{
			this.owner = owner;
		}
		/**
		 * 	Retrieve the results from the database and update the list panel
		 * 	@return null
		 */
		@Override
		public Object doInBackground()
		{
			// In production mode a missing current entry is used as built, without the copy and
			// reset below.
			boolean flag = VideoDatabase.isProduction();
			try
			{
				HistoryEntry entry = (HistoryEntry) owner.getFrame().getHistoryList().current();
				// Leaving this labeled block early skips the copy and reset; only a new entry in
				// production mode takes that path.
				reset:
				{
					if( entry == null)
					{
						entry = new HistoryEntry();
						entry.position = new Point(0,0);
						entry.ancestors = new Vector();
						if( flag) break reset;
					}
					// clean the slate!
					entry =entry.copy();
					entry.position = new Point(0,0);
					entry.selectedRow = 0;
				}
				// The criterion goes after the entry's earlier ancestors, so the query gets the
				// whole chain: two earlier criteria plus this one make a list of three.
				entry.ancestors.addElement( owner.getCriterion());

				Vector results = ((VideoDatabase)AppContext.getDatabase())
					.queryColumns( entry.ancestors);
				// On cancel nothing is stored or pushed, and done only clears the busy state.
				if( isCancelled()) return null;
				// A null result keeps the owner's previous count and results, but the entry is
				// still pushed.
				if( results != null)
				{
					owner.setResultCount( results.size());
					owner.setResults( results);
				}
				entry.links = owner.getLinks();
				entry.pageNumber = owner.getPageNumber();
				owner.getFrame().getHistoryList().push(entry);
			}
			catch(Exception e)
			{
				// Any failure is only logged at debug level; the entry is then not pushed and null
				// is still returned.
				LoggingConfig.rootLogger.debug( e, e);
			}
			return null;
		}
		/**
		 * 	Transfer the results into the list panel.
		 */
		@Override
		public void done()
		{
			boolean flag = VideoDatabase.isProduction();
			if( isCancelled())
			{
				owner.getFrame().setBusy( false);
				return;
			}
			// Empty case: in production every branch below returns here, while outside production
			// it falls through to the count message with 0.
			if( owner.getResultCount() == 0)
			{
				owner.getStatusPanel().setMessage( strings[ 1]);
				if( !owner.isSilent())
				{
					// In production the beep replaces the error dialog; elsewhere the dialog
					// follows the beep.
					alert:
					{
						if( MainFrame.settings.getBoolean( strings[ 2], false))
						{
							Toolkit.getDefaultToolkit().beep();
							if( flag) break alert;
						}
						Dialogs.showError( 
							owner.getFrame(),
							null,
							MainFrame.settings.getString( strings[ 3]),
							MainFrame.settings.getString( strings[ 0]));
					}
					if( owner.getSession() == null)
					{
						owner.getFrame().setBusy( false);
						return;
					}
					owner.getSession().showTable();
					if( flag) 
					{
						owner.getFrame().setBusy(false);
						return; 
					}
				}
				// Reached when silent, or outside production after showTable.
				if( owner.getSession() == null
					||  !owner.getFrame().isActive())
				{
					owner.getFrame().setBusy(false);
					return;
				}
				owner.getSession().refresh();
				if( flag) 
				{
					owner.getFrame().setBusy(false);
					return; 
				}
			}
			// The count is the single format argument, so 12 results give {12}.
			Object[] args = new Object[]{ owner.getResultCount()};
			owner.getStatusPanel().setFormattedMessage(
					strings[ 4], args);
			owner.setLoaded(true);
			if( owner.getFrame().isActive()) owner.refresh();
			// Every return path of done clears the busy state.
			owner.getFrame().setBusy(false);
			return;
		}
		final ResultsPanel owner;
		/**
		 * Filled by the static block below; done reads entries 0 to 4.
		 */
		private static final String[] strings;
		// the string table is stored encoded and decoded once on class load
		static
		{
			// Chunks are read in turn. The first is 20 long and each later one is as long as the
			// character just after the previous chunk. index starts at -1 and is bumped before
			// each read, so that length character is skipped. A second block follows with length
			// 18 and seed 20.
			String[] decoded = new String[ 5];
			int count = 0;
			String data = "";
			int length = data.length();
			int chunkLength = 20;
			int seed = 60;
			boolean lastBlock = false;
			int index = -1;
			for(;;)
			{
				index++;
				if (data.isEmpty()) break;
				decoded[ count++] = decode( data.substring( index, index + chunkLength), seed);
				if( ( index += chunkLength) < length)
				{
					chunkLength = data.charAt( index);
					continue;
				}
				if( lastBlock) break;
				data = "";
				length = data.length();
				chunkLength = 18;
				seed = 20;
				index = -1;
				lastBlock = true;
			}
			strings = decoded;
		}
		/**
		 * XORs each character with seed ^ mask, where mask cycles through seven constants by
		 * position. With seed 60, position 0 uses 60^12 = 48, and position 7 uses 48 again. The
		 * result is interned, so equal entries share one instance.
		 */
		private static String decode( String chunk, int seed)
		{
			char[] chars = chunk.toCharArray();
			int i = 0;
			do
			{
				// Without this check the do-while would touch the first character of an empty
				// chunk.
				if (chars.length == 0) break;
				int mask;
				switch( i % 7)
				{
					case 0: mask = 12; break;
					case 1: mask = 40; break;
					case 2: mask = 69; break;
					case 3: mask = 110; break;
					case 4: mask = 81; break;
					case 5: mask = 45; break;
					default: mask = 78; break;
				}
				chars[ i] = (char) (chars[ i] ^ (seed ^ mask));
				i++;
			}
			while( i < chars.length);
			return new String( chars).intern();
		}
	}
