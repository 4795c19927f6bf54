/*
 * Runs in the background: it takes a HistoryEntry as input, fetches the books for the entry's
 * ancestors and stores them in the owning BrowsePanel through its static accessors. It then copies
 * the list and the current index back into the entry. done() runs afterwards and, unless the task
 * was cancelled, reports either an empty result through a status message and a beep or error
 * dialog, or the result count. In both paths it clears the frame's busy state. The result field
 * carries the entry from doInBackground to done.
 */
package com.cynedor.b.tasks;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;
import com.cynedor.util.LoggingConfig;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.ui.chapters.BrowsePanel;

import java.awt.Toolkit;
import java.util.Vector;

public class ChapterLoadTask extends Task {
    /**
     * Set from the task input in doInBackground and read again in done.
     */
    HistoryEntry result = null;

    public ChapterLoadTask(BrowsePanel owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        try {
            this.result = (HistoryEntry) this.getInput();

            if (!this.result.visited) {
                return null;
            } else {
                Vector books = ((BookDatabase) AppContext.getDatabase()).fetchAll(this.result.ancestors);

                // Checking for cancellation before and after updating the panel keeps a cancelled
                // run from writing the list or from copying it into the entry.
                if (this.isCancelled()) {
                    return null;
                } else {
                    try {
                        BrowsePanel.setBooks(this.owner, books);
                        BrowsePanel.setCurrentIndex(this.owner, 0);

                        // A null list leaves the previous book count in place.
                        if (books != null) {
                            BrowsePanel.setBookCount(this.owner, books.size());
                        }
                    } catch (Exception ex) {
                        throw wrap(ex);
                    }

                    if (this.isCancelled()) {
                        return null;
                    } else {
                        // These are read back from the panel, so the entry gets the list just
                        // stored and index 0.
                        this.result.links = BrowsePanel.getBooks(this.owner);
                        this.result.pageNumber = BrowsePanel.getCurrentIndex(this.owner);
                        this.result.visited = false;
                        return null;
                    }
                }
            }
        } catch (Exception ex) {
            LoggingConfig.rootLogger.debug(ex, ex);
            return null;
        }
    }

    @Override
    public void done() {
        boolean alternate = BookDatabase.isAlternate();

        if (!this.isCancelled()) {
            // For an empty result, the normal path shows a message, either beeps or opens the
            // error dialog, stops editing, clears busy and returns. When
            // BookDatabase.isAlternate() is true, it shows the dialog even after a beep and then
            // continues to the count message.
            if (BrowsePanel.getBookCount(this.owner) == 0) {
                BrowsePanel.getStatusPanel(this.owner).setMessage(strings[4]);

                // A beep replaces the error dialog when the preference is set.
                errorDialog:
                {
                    // The preference defaults to false, so the error dialog appears unless the
                    // preference is explicitly set.
                    if (BrowsePanel.getPreferences().getBoolean(strings[3], false)) {
                        Toolkit.getDefaultToolkit().beep();

                        if (!alternate) {
                            break errorDialog;
                        }
                    }

                    Dialogs.showError(BrowsePanel.getFrame(this.owner), null, BrowsePanel.getMessages().getString(strings[2]), BrowsePanel.getLabels().getString(strings[1]));
                }

                BrowsePanel.getResultList(this.owner).stopEditing();

                if (!alternate) {
                    BrowsePanel.getFrame(this.owner).setBusy(false);
                    return;
                }
            }

            // The result count is boxed as the single argument for the formatted status message.
            Object[] args = new Object[]{new Integer(BrowsePanel.getResultCount(this.owner))};
            BrowsePanel.getStatusPanel(this.owner).setFormattedMessage(strings[0], args);
            BrowsePanel.setLoaded(this.owner, true);

            // A locked entry refreshes the panel, and focus moves only on the alternate path. An
            // unlocked entry always moves focus.
            if (this.result.isLocked()) {
                this.owner.refresh();

                if (alternate) {
                    BrowsePanel.getFocusField(this.owner).requestFocus();
                }
            } else {
                BrowsePanel.getFocusField(this.owner).requestFocus();
            }

            BrowsePanel.getFrame(this.owner).setBusy(false);
        }
    }

    /**
     * Returns the same exception unchanged, so the throw above goes straight to the outer catch.
     */
    private static Exception wrap(Exception ex) {
        return ex;
    }

    /**
     * Panel that receives the books and status updates through its static accessors.
     */
    final BrowsePanel owner;
    private static final String[] strings;

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;

        nextChunk:
        while (true) {
            // Each chunk starts from this key, and the code switches to a different key after the
            // first stage finishes.
            int key = 101;
            position++;
            if (source.isEmpty()) { strings = decoded; break; }
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int salt = key;
                int checkEnd;

                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }

                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();

                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;

                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }

                                    strings = decoded;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;

                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue nextChunk;
                                    }

                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0013';
                                    position = -1;
                                    break;
                            }

                            key = 126;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }

                        checkEnd = 0;
                        continue;
                    }

                    int xorKey = salt;
                    int at = index;

                    while (true) {
                        char original = chars[at];
                        int mask;

                        // Each character is XORed with the key combined with one of seven masks,
                        // chosen by the character's position modulo 7.
                        switch (index % 7) {
                            case 0:
                                mask = 48;
                                break;
                            case 1:
                                mask = 64;
                                break;
                            case 2:
                                mask = 19;
                                break;
                            case 3:
                                mask = 58;
                                break;
                            case 4:
                                mask = 1;
                                break;
                            case 5:
                                mask = 41;
                                break;
                            default:
                                mask = 119;
                                break;
                        }

                        chars[at] = (char) (original ^ (xorKey ^ mask));
                        index++;

                        if (salt != 0) {
                            checkEnd = 1;
                            break;
                        }

                        xorKey = salt;
                        at = salt;
                    }
                }
            }
        }
    }
}
