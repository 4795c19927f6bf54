/*
 * Background task that loads the album list for one HistoryEntry into an AlbumPanel and then
 * reports the outcome on the panel. doInBackground works only on entries whose visited flag is
 * set: it fetches albums for the entry's ancestors, puts the results, a start of 0 and the total
 * into the panel, copies these back into the entry and clears visited. finish reads the panel and
 * the stored entry to show either a no-results message with a beep or an error dialog, or a count
 * message followed by a refresh or an editor focus, and clears the frame's busy flag on both
 * paths.
 */
package com.cynedor.pagecache.task;

import com.cynedor.util.Task;
import com.cynedor.util.LoggingConfig;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui2.Dialogs;
import com.cynedor.database.AlbumStore;

import java.awt.Toolkit;
import java.util.Vector;

class TrackLoader extends Task
{
    /**
     * Set at the start of doInBackground and read by finish through isLocked.
     */
    HistoryEntry result = null;

    final AlbumPanel panel;

    TrackLoader(AlbumPanel panel)
    {
        this.panel = panel;
    }

	@Override
	public Object doInBackground()
	{
        try
        {
            // An argument of another type throws ClassCastException, which the outer catch logs.
            result = (HistoryEntry)getArgument();
            // An entry not marked visited is skipped, so finish reports on whatever the panel
            // already holds.
            if (!result.visited)
            {
                return null;
            }

            AlbumStore db = (AlbumStore) AppContext.getDatabase();
            Vector results = db.fetchAll(result.ancestors);
            // Checking here means a cancelled task leaves the panel's results untouched.
            if (isCancelled())
                return null;

            try
            {
				AlbumPanel.setResults(panel, results);
                // The start is reset to 0, but the total changes only for non-null results, so a
                // null fetch keeps the old total.
                AlbumPanel.setStart(panel, 0);
                if (results != null)
                    AlbumPanel.setTotal(panel, results.size());
            }
            catch (Exception e)
            {
                // Rethrowing hands the error to the outer catch, so the entry is not updated and
                // visited stays set.
                throw e;
            }

            if (isCancelled())
				return null;
			// the entry keeps the list read again, as the search task and the sibling reloads store it
			result.links = AlbumPanel.getResults(panel);
			result.pageNumber = AlbumPanel.getStart(panel);
			result.depth = AlbumPanel.getTotal(panel);
            // Cleared only after a full load, so running again with the same entry returns early.
            result.visited = false;
        }
        catch (Exception e)
        {
            // Exceptions are logged at debug level and swallowed; the method returns null on every
            // path.
            LoggingConfig.rootLogger.debug(e, e);
        }
        return null;
	}

	@Override
	public void finish()
	{
        // A cancelled task also leaves the frame's busy flag as it was.
        if (isCancelled())
            return; // no op if cancelled

        // With no results the method returns before setLoaded, so the panel is not marked loaded;
        // the boolean setting, false by default, picks a beep over the error dialog.
        if (AlbumPanel.getResultCount(panel) == 0)
        {
			AlbumPanel.getStatusPanel(panel).setMessage(strings[4]);
            // either beep or show the error dialog
            if (AlbumPanel.getSettings().getBoolean(strings[1], false))
                 Toolkit.getDefaultToolkit().beep();
            else
                Dialogs.showError(AlbumPanel.getFrame(panel), null,
                    AlbumPanel.getSettings().get(strings[3]), AlbumPanel.getSettings().get(strings[2]));
			AlbumPanel.getEditor(panel).stopEditing();
            AlbumPanel.getFrame(panel).setBusy(false);
            return;
        }

        Object[] args = new Object[]{ new Integer(AlbumPanel.getResultCount(panel)) };
		AlbumPanel.getStatusPanel(panel).setFormattedMessage(strings[0], args);
        AlbumPanel.setLoaded(panel, true);
        // A locked entry means more data remains, so the panel is refreshed instead of focusing
        // the editor.
        if (result.isLocked())
        {
            //
            // there is more, refresh the panel
            //
            panel.refresh();
        }
        else
            AlbumPanel.getEditor(panel).requestFocus();
        AlbumPanel.getFrame(panel).setBusy(false);
	}

	private static final String[] strings;

	// string table, decoded once at class load
	static
	{
		// Five entries used as the status message keys, setting keys and dialog text keys read in
		// finish.
		String[] values = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0011';
		int pos = -1;
		int salt = 43;
		boolean secondPart = false;
		while (true)
		{
			pos++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int key;
				switch (j % 7)
				{
					case 0:
						key = 73;
						break;
					case 1:
						key = 78;
						break;
					case 2:
						key = 10;
						break;
					case 3:
						key = 70;
						break;
					case 4:
						key = 97;
						break;
					case 5:
						key = 102;
						break;
					default:
						key = 49;
						break;
				}
				chars[j] = (char) (chars[j] ^ (salt ^ key));
				j++;
			}
			while (j < chars.length);
			values[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < encodedLength)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0012';
			pos = -1;
			salt = 48;
		}
		strings = values;
	}
}
