/*
 * Loads an album panel's pages in the background and then updates the UI. doInBackground takes the
 * frame's current history entry, or starts a new one, and adds the panel's criterion to its
 * ancestors. It fetches the pages from the store, saves the count and pages on the panel, and
 * pushes the entry onto the history. onComplete then uses the count saved there to set the status,
 * warn the user when nothing was found, and clear the frame's busy state.
 */
package com.cynedor.pagecache.task;

import com.cynedor.util.Task;
import com.cynedor.util.LoggingConfig;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui2.Dialogs;
import com.cynedor.database.AlbumStore;
import com.cynedor.database.MainFrame;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class PageLoadTask extends Task {

    /**
     * Holds settings keys at indexes 0 to 2 and status messages at 3 and 4, filled by the static
     * initializer.
     */
    private static final String[] strings;

    final AlbumPanel owner;

    PageLoadTask(AlbumPanel owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        // Only whether these flags are null is used: it decides whether a new entry is also
        // copied, and in onComplete whether the zero-result path stops early.
        int[] allItems = AlbumStore.resolveFlags();
        try {
            HistoryEntry selectedRecord = (HistoryEntry) AlbumPanel.getFrame(owner).getHistoryList().current();
            boolean created = selectedRecord == null;
            if (created) {
                selectedRecord = new HistoryEntry();
                selectedRecord.position = new Point(0, 0);
                selectedRecord.ancestors = new Vector();
            }
            // An existing entry is always replaced by its copy(), with position at the origin and
            // row 0, before it is changed; a new entry gets this only when the flags are null.
            if (!created || allItems == null) {
                selectedRecord = selectedRecord.copy();
                selectedRecord.position = new Point(0, 0);
                selectedRecord.selectedRow = 0;
            }

            // Get the records
            selectedRecord.ancestors.addElement(AlbumPanel.getCriterion(owner));
            // The store receives the whole ancestor chain, which now ends with this panel's
            // criterion.
            Vector pages = ((AlbumStore) AppContext.getStore()).fetchAll(selectedRecord.ancestors);

            // Allow user to cancel
            if (isCancelled()) {
                // Cancellation is checked only after the fetch, so a cancelled load leaves the
                // panel's pages and the history unchanged.
                return null;
            }

            // A null result keeps the previous pages and count, and those are what get recorded in
            // the entry below.
            if (pages != null) {
                AlbumPanel.setResultCount(owner, pages.size());
                AlbumPanel.setPages(owner, pages);
            }

            selectedRecord.links = AlbumPanel.getResults(owner);
            selectedRecord.pageNumber = AlbumPanel.getResultCount(owner);

            AlbumPanel.getFrame(owner).getHistoryList().push(selectedRecord);

        } catch (Exception e) {
            // Any failure, such as a bad cast or a store error, is logged at debug level and
            // swallowed.
            LoggingConfig.rootLogger.debug(e, e);
        }

        return null;
    }

    @Override
    public void onComplete() {
        int[] allItems = AlbumStore.resolveFlags();

        // Allow user to cancel
        if (isCancelled()) {
            // Every exit from this method clears the busy state, including this cancel path.
            AlbumPanel.getFrame(owner).setBusy(false);
            return;

        } else if (AlbumPanel.getResultCount(owner) == 0) {

            // With zero results, the empty-result message is shown, and unless the panel is silent
            // the user is alerted.
            AlbumPanel.getStatusPanel(owner).setMessage(strings[3]);

            if (!AlbumPanel.isSilent(owner)) {
                boolean beep = AlbumPanel.getSettings().getBoolean(strings[0], false);
                if (beep) {
                    // Beep
                    Toolkit.getDefaultToolkit().beep();
                }
                // The dialog appears when beeping is off, or when the flags are null even if a
                // beep already sounded.
                if (!beep || allItems == null) {
                    // Notify the user
                    MainFrame frame = AlbumPanel.getFrame(owner);
                    String message = AlbumPanel.getSettings().getString(strings[2]);
                    String title = AlbumPanel.getSettings().getString(strings[1]);

                    Dialogs.showError(frame, null, message, title);
                }

                // Without an editor the method stops here, so the formatted status and the loaded
                // flag are skipped.
                if (AlbumPanel.getEditor(owner) == null) {
                    AlbumPanel.getFrame(owner).setBusy(false);
                    return;
                }
                AlbumPanel.getEditor(owner).showTable();
                if (allItems != null) {
                    AlbumPanel.getFrame(owner).setBusy(false);
                    return;
                }
            }

            // Reached when silent, or when not silent with null flags; it goes on only if an
            // editor exists and the frame is active.
            if (AlbumPanel.getEditor(owner) == null || !AlbumPanel.getFrame(owner).isActive()) {
                AlbumPanel.getFrame(owner).setBusy(false);
                return;
            }
            AlbumPanel.getEditor(owner).refresh();
            if (allItems != null) {
                AlbumPanel.getFrame(owner).setBusy(false);
                return;
            }
        }

        // Format status
        Object[] params = new Object[1];
        // The count is boxed into a one-element argument array, so 12 pages gives the arguments
        // {12} for the message at index 4.
        params[0] = new Integer(AlbumPanel.getResultCount(owner));
        AlbumPanel.getStatusPanel(owner).setFormattedMessage(strings[4], params);

        // All done
        AlbumPanel.setLoaded(owner, true);

        // Update the UI
        if (AlbumPanel.getFrame(owner).isActive()) {
            owner.refresh();
        }
        AlbumPanel.getFrame(owner).setBusy(false);
    }

    static {
        // Decodes the string table: two encoded blocks of length-prefixed segments.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // These are the first block's segment length and key; after each segment, the next
        // character of the data gives the next segment's length.
        char segmentLength = '\u0013';
        int key = 14;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            // pos is incremented first to step past the length character, so each segment starts
            // right after its prefix.
            char[] chars = data.substring(++pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by its position modulo 7.
                switch (i % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // When the first block runs out, the second block starts with its own length and key;
            // after the second block, the loop ends.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0011';
            key = 7;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
    }

}
