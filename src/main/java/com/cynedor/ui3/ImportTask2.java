/*
 * Runs a metadata script through a Jython PythonInterpreter and stores what it produces, reporting
 * progress through uiUpdate. runInBackground sets progress and statusMessage, pushes them with
 * invokeAndWait, saves worker.pageContent and executes the script at the cache's current path. It
 * then branches on mode: mode 1 extracts a new media object, while modes 2 and 3 write the result
 * onto the item selected in the session's item list. mediaId carries the outcome to done: a
 * positive id means success, while -1 and -2 select different error messages. done hides the
 * progress dialog, shows the matching message and reactivates the session.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileStore;
import com.cynedor.ui2.MainFrame;
import java.io.File;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

class ImportTask2 extends Task {
    private String resultLabel;
    private String mediaType;
    private long mediaId;
    private int progress;
    private String statusMessage;
    /**
     * Run through invokeAndWait after each progress change; it is handed this task, whose progress
     * and statusMessage the static accessors below expose.
     */
    final Runnable uiUpdate = new RefreshTask2(this);
    /**
     * Chooses the branch in runInBackground: 1, 2 or 3; any other value skips extraction and
     * leaves mediaId at -1.
     */
    final int mode;
    final MediaListFrame listener;
    final AppContext session;
    final MetadataLookup worker;
    /**
     * Messages and settings keys, indexed 0 to 17, filled by the static initializer from two
     * packed blocks.
     */
    private static final String[] strings;

    static {
        // decode the obfuscated string table, stored as two packed blocks with length-prefixed parts
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 14;
        int position = -1;
        int base = 104;
        boolean secondBlock = false;
        while (true) {
            position++;
            // Stops at once on an empty block, since substring would otherwise throw.
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 20;
                        break;
                    }
                    case 1: {
                        key = 19;
                        break;
                    }
                    case 2: {
                        key = 76;
                        break;
                    }
                    case 3: {
                        key = 96;
                        break;
                    }
                    case 4: {
                        key = 24;
                        break;
                    }
                    case 5: {
                        key = 115;
                        break;
                    }
                    default: {
                        key = 67;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                // The character after each segment gives the next segment's length; the position++
                // at the top of the loop then steps past it.
                segmentLength = packed.charAt(position);
                continue;
            }
            // The end of the second block ends decoding; the end of the first switches to the
            // second block with a first length of 16 and a base of 11.
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 16;
            position = -1;
            base = 11;
            secondBlock = true;
        }
        strings = decoded;
    }

    ImportTask2(MetadataLookup metadataLookup, int mode, MediaListFrame mediaListFrame, AppContext appContext) {
        this.worker = metadataLookup;
        this.mode = mode;
        this.listener = mediaListFrame;
        this.session = appContext;
    }

    @Override
    public Object runInBackground() {
        MainFrame[] flags = AppContext.getFlags();
        try {
            // Reset to -1 so that any failure before a branch assigns an id reaches done as the -1
            // error case.
            this.mediaId = -1L;
            this.progress = 60;
            this.statusMessage = strings[15];
            try {
                // invokeAndWait blocks until uiUpdate has run on the Swing event thread, so each
                // step is shown before work continues; an interrupt only cuts that wait short.
                SwingUtilities.invokeAndWait(this.uiUpdate);
            }
            catch (InterruptedException interruptedException) {
                // empty catch block
            }
            AppContext.setModal(true);
            // The interpreter is prepared with the parent directory of the current script path,
            // and the same instance later runs the script and is passed to finishScript and
            // extractResult.
            PythonInterpreter pythonInterpreter = this.worker.executeScript(null, new File(this.worker.cache.getCurrentPath()).getParent(), null);
            try {
                FileStore.save(this.worker.pageContent, this.worker.cache.getCurrentExtra());
                String scriptPath = this.worker.cache.getCurrentPath();
                LoggingConfig.rootLogger.debug(strings[17] + scriptPath);
                pythonInterpreter.execfile(scriptPath);
            }
            catch (Exception exception) {
                // A script failure is only logged; finishScript and the mode branch still run
                // against the interpreter as it stands.
                LoggingConfig.rootLogger.debug(strings[7], exception);
            }
            this.worker.finishScript(pythonInterpreter);
            switch (this.mode) {
                case 1: {
                    this.progress = 90;
                    this.statusMessage = strings[5];
                    try {
                        SwingUtilities.invokeAndWait(this.uiUpdate);
                    }
                    catch (InterruptedException interruptedException) {
                        // empty catch block
                    }
                    MediaObject mediaObject = this.worker.extractResult(pythonInterpreter);
                    if (this.listener != null) {
                        // Status 2 is set only when a listener frame was supplied.
                        mediaObject.setStatus(2L);
                    }
                    this.session.setActive(false);
                    // This id decides which message done shows.
                    this.mediaId = this.worker.getMediaId(mediaObject);
                    this.mediaType = MetadataLookup.settings.getString(strings[0]);
                    this.resultLabel = strings[3];
                    if (flags == null) {
                        break;
                    }
                }
                case 2: {
                    this.progress = 90;
                    this.statusMessage = strings[11];
                    try {
                        SwingUtilities.invokeAndWait(this.uiUpdate);
                    }
                    catch (InterruptedException interruptedException) {
                        // empty catch block
                    }
                    ItemList itemList = this.session.getItemList();
                    // Without a list or a selection, mediaId stays -1 and done reports an error;
                    // the first selected row key is parsed as the id, and a non-numeric key is
                    // ignored, which also leaves -1.
                    if (itemList != null && itemList.getSelectedIndex() != -1) {
                        try {
                            this.mediaId = Long.parseLong((String) itemList.getSelectedRowKeys().elementAt(0));
                            this.worker.storeMediaObject(this.mediaId, this.worker.extractResult(pythonInterpreter), true);
                        }
                        catch (NumberFormatException numberFormatException) {
                            // empty catch block
                        }
                    }
                    this.mediaType = MetadataLookup.settings.getString(strings[8]);
                    this.resultLabel = strings[16];
                    break;
                }
                case 3: {
                    this.progress = 90;
                    this.statusMessage = strings[13];
                    try {
                        SwingUtilities.invokeAndWait(this.uiUpdate);
                    }
                    catch (InterruptedException interruptedException) {
                        // empty catch block
                    }
                    ItemList itemList = this.session.getItemList();
                    if (itemList != null && itemList.getSelectedIndex() != -1) {
                        try {
                            this.mediaId = Long.parseLong((String) itemList.getSelectedRowKeys().elementAt(0));
                            // Differs from mode 2 only in this false flag, its status string and
                            // the settings keys it reads.
                            this.worker.storeMediaObject(this.mediaId, this.worker.extractResult(pythonInterpreter), false);
                        }
                        catch (NumberFormatException numberFormatException) {
                            // empty catch block
                        }
                    }
                    this.mediaType = MetadataLookup.settings.getString(strings[14]);
                    this.resultLabel = strings[12];
                    break;
                }
            }
            AppContext.setModal(false);
            AppContext.instance.getActiveView().refresh();
        }
        catch (HTTPException hTTPException) {
            LoggingConfig.rootLogger.debug(hTTPException);
            // The HTTP status is kept on the worker, and mediaId keeps whatever value it held when
            // the exception was thrown.
            this.worker.lastStatusCode = hTTPException.getStatusCode();
        }
        catch (Exception exception) {
            LoggingConfig.rootLogger.debug(exception, exception);
        }
        return null;
    }

    @Override
    public void done() {
        MainFrame[] flags = AppContext.getFlags();
        this.worker.progressDialog.setValue(100);
        this.worker.progressDialog.setMessage(strings[2]);
        try {
            this.worker.progressDialog.setVisible(false);
            // For a positive id, the id is recorded with the session and a result dialog is shown
            // whose flag argument is the negation of the boolean setting stored under resultLabel;
            // the listener's search is then rerun.
            if (this.mediaId > 0L) {
                this.worker.recordItemId(this.session, this.mediaId);
                Dialogs.showDialogMessage(this.worker.owner, this.worker.owner.getContentPanel(), this.resultLabel, !MetadataLookup.settings.getBoolean(this.resultLabel), this.mediaType, MetadataLookup.settings.getString(strings[9]));
                if (this.listener != null) {
                    this.listener.runSearch();
                }
            } else if (this.mediaId == -1L) {
                Dialogs.showError(this.worker.owner, this.worker.owner.getContentPanel(), MetadataLookup.settings.getString(strings[10]), MetadataLookup.settings.getString(strings[6]));
            } else if (this.mediaId == -2L) {
                Dialogs.showError(this.worker.owner, this.worker.owner.getContentPanel(), MetadataLookup.settings.getString(strings[1]), MetadataLookup.settings.getString(strings[4]));
            }
        }
        catch (NumberFormatException numberFormatException) {
            throw ImportTask2.passThrough(numberFormatException);
        }
        // Turns the session back on after mode 1 switched it off.
        this.session.setActive(true);
    }

    static int getProgress(ImportTask2 importTask2) {
        return importTask2.progress;
    }

    static String getStatusMessage(ImportTask2 importTask2) {
        return importTask2.statusMessage;
    }

    private static <T extends Exception> T passThrough(T exception) {
        return exception;
    }
}
