/*
 * Presents a mixed list of album, book and video records as one read-only table of 38 columns.
 * Each row is served by one of three per-type delegate models. Each delegate is created on first
 * use over the same record vector, so the row number passes straight through. The view column is
 * translated by albumColumnIndex, bookColumnIndex or videoColumnIndex. Column keys, header
 * settings and sort choices come from a static string table that is filled once when the class
 * loads; display names are looked up in the settings by those keys. setItems must run whenever the
 * vector changes, because it resets the delegates and the cached row count.
 */
package com.cynedor.i.summary;

import com.cynedor.ui2.SortedTableModel2;
import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui.chapters.BookTableModel;
import com.cynedor.database.AlbumObject;
import com.cynedor.database.AlbumFieldSet;
import com.cynedor.episode.VideoObject;
import com.cynedor.episode.VideoTableModel;
import com.cynedor.util.LoggingConfig;

import java.util.Comparator;
import java.util.Vector;

	/**
	 *	TableModel for a list of mixed media records
	 */
	public class MediaTableModel extends AbstractMediaTableModel
	{
		/**
		 *	Create a table model.
		 */
		public MediaTableModel()
		{
			// With no records, getRowCount reports 0 until setItems supplies a vector.
			records = null;
			init();
		}
		public MediaTableModel( Vector records)
		{
			this.records = records;
			init();
		}
		/**
		 * Shared by both constructors: the delegates start unset, and setItems then computes the
		 * row count and notifies listeners.
		 */
		private void init()
		{
			albumModel=null;bookModel =null; videoModel =null; setEditableRow( 32);
			setItems(records);
		}
		@Override
		public void setItems( Vector records)
		{
			// Dropping the three delegates makes getCell and getValueAt rebuild them over the new
			// vector; delegates kept from before would still read rows from the previous list.
			albumModel=null;bookModel =null; videoModel =null;super.setItems( records);
			// rowCount is a snapshot of the vector size taken here, read from the field
			// this.records rather than the parameter. Elements added or removed later are not seen
			// until setItems runs again.
			rowCount = 0;
			if( this.records != null) rowCount = this.records.size();
			setEditableRow( -1);
			// Tells listeners to re-query the row count and every cell after the swap.
			fireTableDataChanged();
		}
		@Override
		public int getColumnCount()
		{
			// Must match the 38 cases handled by getColumnKey, by each of the three column-index
			// maps and by the array in getColumnNames; view columns run from 0 to 37.
			return 38;
		}
		@Override
		public int getRowCount()
		{
			// A null vector yields an empty table whatever the cached count holds.
			if( records == null) return 0;

			return rowCount;
		}
		@Override
		public String getColumnKey( int index)
		{
			// Maps a view column to its settings key in the string table. The case order fixes
			// which key each on-screen column uses, so moving a case changes the name that
			// getColumnName looks up.
			switch( index)
			{
				case 0: return headers[ 31];
				case 1: return headers[ 0];
				case 2: return headers[ 24];
				case 3: return headers[ 25];
				case 4: return headers[ 14];
				case 5: return headers[4];
				case 6: return headers[ 27];
				case 7: return headers[ 32];
				case 8: return headers[ 9];
				case 9: return headers[ 16];
				case 10: return headers[ 7];
				case 11: return headers[ 29];
				case 12: return headers[ 11];
				case 13: return headers[ 23];
				case 14: return headers[ 33];
				case 15: return headers[ 35];
				case 16: return headers[ 12];
				case 17: return headers[ 20];
				case 18: return headers[ 42];
				case 19: return headers[ 41];
				case 20: return headers[ 10];
				case 21: return headers[ 37];
				case 22: return headers[ 26];
				case 23: return headers[ 2];
				case 24: return headers[ 21];
				case 25: return headers[ 38];
				case 26: return headers[ 18];
				case 27: return headers[ 5];
				case 28: return headers[ 3];
				case 29: return headers[ 13];
				case 30: return headers[ 6];
				case 31: return headers[ 36];
				case 32: return headers[ 1];
				case 33: return headers[ 19];
				case 34: return headers[ 39];
				case 35: return headers[ 8];
				case 36: return headers[ 17];
				case 37: return headers[ 28];
				// Indexes outside 0 to 37 are logged with the index appended, and the method
				// returns null.
				default:
					LoggingConfig.rootLogger.debug(  headers[ 30] + index);
			}
			return null;
		}
		@Override
		public Object getCell( int row, int column)
		{
			// Rows at or beyond the cached count return null without touching the vector.
			if( row >= rowCount) return null;
			// Every element must be a MediaObject or this cast throws; an element of none of the
			// three types below yields null.
			MediaObject record = (MediaObject) records.elementAt(row);
			if( record instanceof AlbumObject)
			{
				// All three delegates are built over the whole mixed vector, so the row index
				// needs no translation and only the column goes through the per-type map. Example:
				// view column 1 on an album row reads album field 20.
				if( albumModel == null) albumModel = new AlbumFieldSet(records);
				return albumModel.getCell( row, albumColumnIndex( column));
			}
			else if( record instanceof BookObject)
			{
				if( bookModel == null) bookModel =new BookTableModel(records);
				return bookModel.getCell( row, bookColumnIndex( column));
			}
			else if( record instanceof VideoObject)
			{
				if( videoModel == null) videoModel =new VideoTableModel(records);
				return videoModel.getCell( row, videoColumnIndex( column));
			}
			return null;
		}
		@Override
		public Object getValueAt( int row, int column)
		{
			// Same dispatch as getCell, but it forwards to the delegate's getValueAt. Both methods
			// lazily fill the same delegate fields, so either may be the first call.
			if( row >= rowCount) return null;
			MediaObject record = (MediaObject) records.elementAt(row);
			if( record instanceof AlbumObject)
			{
				if( albumModel == null) albumModel = new AlbumFieldSet(records);
				return albumModel.getValueAt( row, albumColumnIndex( column));
			}
			else if( record instanceof BookObject)
			{
				if( bookModel == null) bookModel =new BookTableModel(records);
				return bookModel.getValueAt( row, bookColumnIndex( column));
			}
			else if( record instanceof VideoObject)
			{
				if( videoModel == null) videoModel =new VideoTableModel(records);
				return videoModel.getValueAt( row, videoColumnIndex( column));
			}
			return null;
		}
		/**
		 * Writes are ignored; with isCellEditable always false, the table stays read-only.
		 */
		@Override
		public void setValueAt( Object value, int row, int column) {}
		@Override
		public String getHeaderText( int index)
		{
			// Returns null when the boolean setting under headers[40] is off; a missing setting
			// counts as on.
			if( !settings.getBoolean( headers[40],true)) return null;
			return getColumnName( index);
		}
		@Override
		public String getColumnName( int index)
		{
			// -1 stands for no column and gets an empty name instead of a settings lookup.
			if( index == -1) return "";
			return settings.getString( getColumnKey( index));
		}
		@Override
		public String[] getColumnNames()
		{
			boolean flag = MainWindow.isInteractive();
			String[] names = new String[ 38];
			for( int i = 0; i < names.length; i++)
			{
				names[i] = getColumnName( i);
				if( flag) break;
			}
			return names;
		}
		@Override
		public int getColumnIndex( String name)
		{
			boolean flag = MainWindow.isSilent();
			String[] names = getColumnNames();
			for( int i = 0; i < names.length; i++)
			{
				if( names[i].equals( name)) return i;
				if( !flag) break;
			}
			return -1;
		}
		@Override
		public int getColumnMaxLength( int column)
		{
			return -1;
		}
		@Override
		protected Comparator getComparator( int column)
		{
			// Picks the sort comparator for a view column. Any column not listed takes
			// pathComparator or sizeComparator, depending on the boolean setting under
			// headers[34].
			switch( column)
			{
				case 0:
				case 16:
				case 30:
					return SortedTableModel2.defaultComparator;
				case 3:
					return SortedTableModel2.dateComparator;
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
					// Columns 17 to 26 each have their own integer setting, keyed by headers[15]
					// with column - 17 appended; for example, column 20 uses suffix 3. A value of
					// 1 selects the default comparator. Any other value, including the default 0
					// when the setting is missing, falls back to the boolean setting under
					// headers[22].
					if( settings.getInt( headers[ 15] + ( column - 17), 0) == 1)
					{
						return SortedTableModel2.defaultComparator;
					}
					else if( settings.getBoolean( headers[ 22]))
					{
						return SortedTableModel2.pathComparator;
					}
					else
					{
						return SortedTableModel2.sizeComparator;
					}
				case 28:
				case 29:
				case 31:
					return SortedTableModel2.typeComparator;
				case 36:
					return SortedTableModel2.sizeComparator;
				case 37:
					return SortedTableModel2.valueComparator;
				default:
					if( settings.getBoolean( headers[34]))
					{
						return SortedTableModel2.pathComparator;
					}
					else
					{
						return SortedTableModel2.sizeComparator;
					}
			}
		}
		@Override
		public boolean isCellEditable( int row, int column)
		{
			return false;
		}
		/**
		 * Per-type delegates: each is null until a row of its type is first read, and setItems
		 * sets it back to null.
		 */
		private AlbumFieldSet albumModel;
		private BookTableModel bookModel;
		private VideoTableModel videoModel;
		// number of rows
		protected int rowCount;
		/**
		 * Translates a view column from 0 to 37 into AlbumFieldSet's field index. Any other column
		 * gives -1, which is passed to the delegate unchanged.
		 */
		protected int albumColumnIndex( int column)
		{
			switch( column)
			{
				case 0: return 0;
				case 1: return 20;
				case 2: return 2;
				case 3: return 1;
				case 4: return 13;
				case 5: return 26;
				case 6: return 27;
				case 7: return 32;
				case 8: return 33;
				case 9: return 34;
				case 10: return 36;
				case 11: return 35;
				case 12: return 59;
				case 13: return 24;
				case 14: return 30;
				case 15: return 31;
				case 16: return 18;
				case 17: return 74;
				case 18: return 75;
				case 19: return 76;
				case 20: return 77;
				case 21: return 78;
				case 22: return 79;
				case 23: return 80;
				case 24: return 81;
				case 25: return 82;
				case 26: return 83;
				case 27: return 84;
				case 28: return 85;
				case 29: return 86;
				case 30: return 88;
				case 31: return 89;
				case 32: return 91;
				case 33: return 92;
				case 34: return 93;
				case 35: return 94;
				case 36: return 22;
				case 37: return 23;
			}
			return -1;
		}
		/**
		 * Maps the same view columns onto BookTableModel's numbering. For example, view column 1
		 * becomes 24 here, 20 for albums and 27 for videos, so changing a view column means
		 * editing all three maps together.
		 */
		protected int bookColumnIndex( int column)
		{
			switch( column)
			{
				case 0: return 0;
				case 1: return 24;
				case 2: return 3;
				case 3: return 1;
				case 4: return 12;
				case 5: return 31;
				case 6: return 32;
				case 7: return 37;
				case 8: return 38;
				case 9: return 39;
				case 10: return 41;
				case 11: return 40;
				case 12: return 58;
				case 13: return 29;
				case 14: return 35;
				case 15: return 36;
				case 16: return 22;
				case 17: return 76;
				case 18: return 77;
				case 19: return 78;
				case 20: return 79;
				case 21: return 80;
				case 22: return 81;
				case 23: return 82;
				case 24: return 83;
				case 25: return 84;
				case 26: return 85;
				case 27: return 86;
				case 28: return 87;
				case 29: return 88;
				case 30: return 90;
				case 31: return 91;
				case 32: return 93;
				case 33: return 94;
				case 34: return 95;
				case 35: return 96;
				case 36: return 27;
				case 37: return 28;
			}
			return -1;
		}
		/**
		 * Video counterpart of the two maps above; unmatched columns also yield -1.
		 */
		protected int videoColumnIndex( int column)
		{
			switch( column)
			{
				case 0: return 0;
				case 1: return 27;
				case 2: return 3;
				case 3: return 1;
				case 4: return 9;
				case 5: return 33;
				case 6: return 34;
				case 7: return 39;
				case 8: return 40;
				case 9: return 41;
				case 10: return 43;
				case 11: return 42;
				case 12: return 63;
				case 13: return 31;
				case 14: return 37;
				case 15: return 38;
				case 16: return 25;
				case 17: return 84;
				case 18: return 85;
				case 19: return 86;
				case 20: return 87;
				case 21: return 88;
				case 22: return 89;
				case 23: return 90;
				case 24: return 91;
				case 25: return 92;
				case 26: return 93;
				case 27: return 94;
				case 28: return 95;
				case 29: return 96;
				case 30: return 98;
				case 31: return 99;
				case 32: return 101;
				case 33: return 102;
				case 34: return 103;
				case 35: return 104;
				case 36: return 29;
				case 37: return 30;
			}
			return -1;
		}
		private static final String[] headers;
		// the string table is stored encoded and decoded once on class load
		static
		{
			// Fills a table of 43 slots; more chunks than that would overflow the array while the
			// class loads.
			String[] decoded = new String[ 43];
			int count = 0;
			String data = "";
			int length = data.length();
			int chunkLength = 4;
			int seed = 28;
			boolean lastBlock = false;
			int index = -1;
			// Each pass decodes chunkLength chars; the char right after the chunk holds the next
			// chunk's length, and the index++ at the top skips it. Example: with chunkLength 4 at
			// index 0, chars 0 to 3 are decoded, char 4 gives the next length, and the next chunk
			// starts at 5.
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
				// When the first block runs out, the loop restarts once on a second block with its
				// own first length and seed; lastBlock ends the loop after that block.
				if( lastBlock) break;
				data = "";
				length = data.length();
				chunkLength = 5;
				seed = 18;
				index = -1;
				lastBlock = true;
			}
			// Slots after the last decoded chunk stay null.
			headers = decoded;
		}
		/**
		 * XORs each char with seed ^ mask, where the mask cycles through seven fixed values by
		 * position, so char 7 reuses char 0's mask. XOR is its own inverse, so the same call with
		 * the same seed restores the input. Results are interned, so equal entries share one
		 * instance.
		 */
		private static String decode( String chunk, int seed)
		{
			char[] chars = chunk.toCharArray();
			int i = 0;
			do
			{
				// Guards an empty chunk, because the do-while would otherwise index position 0.
				if (chars.length == 0) break;
				int mask;
				switch( i % 7)
				{
					case 0: mask = 57; break;
					case 1: mask = 5; break;
					case 2: mask = 90; break;
					case 3: mask = 111; break;
					case 4: mask = 108; break;
					case 5: mask = 102; break;
					default: mask = 12; break;
				}
				chars[ i] = (char) (chars[ i] ^ (seed ^ mask));
				i++;
			}
			while( i < chars.length);
			return new String( chars).intern();
		}
	}
