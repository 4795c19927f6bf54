/*
 * Exports catalog data and stored item images to disk for a Swing panel whose subclasses supply
 * the item list, the transfer handling and the labels. saveImageFile writes the library's header
 * and catalog into one file named after the library inside a chosen folder. exportImages walks the
 * session's items, decodes each chosen image with ImageIO and writes it as a separate file into a
 * subfolder. Both methods read their options from the shared static settings through keys held in
 * STRINGS. They update the counters that the ViewHost getters report, and clear the cancelled flag
 * at start and end.
 */
package com.cynedor.ui3;

import com.csvreader.CsvReader;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class ImageExportPanel extends JPanel implements ViewHost {
    /**
     * Static, so every panel shares one reference; each constructor reassigns it through
     * initSettings.
     */
    protected static Settings settings;
    protected ItemList viewModel;
    protected Clipboard clipboard;
    protected DataFlavor flavor;
    protected ItemList session;
    /**
     * Set to -1 by clearSession along with dropping the session.
     */
    protected int currentIndex;
    protected AbstractMediaTableModel config;
    protected int itemCount;
    /**
     * Null unless exportImages runs in selection mode 3, where it holds the session's selected row
     * indexes.
     */
    protected int[] itemIndexes;
    protected BaseField baseField;
    /**
     * In this class, saveImageFile overwrites it with exportCatalog's result, while exportImages
     * only increments it, once per loop pass before the item is checked, so skipped items are
     * counted too.
     */
    protected int exportedCount;
    protected int totalCount;
    protected int failedCount;
    protected int skippedCount;
    protected String panelName;
    protected boolean loaded;
    /**
     * Cleared at the start and end of both export methods; exportImages reads it only after an
     * image has been written.
     */
    protected boolean cancelled;
    /**
     * Filled once at class load with 52 entries that the methods use as setting keys, log texts
     * and message fragments.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        final String[] strings = new String[52];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk is 10 characters long ('\n'); each later chunk's length is the character
        // stored right after the previous chunk.
        int chunkLength = '\n';
        int pos = -1;
        int key = 86;
        boolean secondPart = false;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position mod 7 and is XORed with the
                // key; for example, position 8 uses case 1, and 86 ^ 106 gives 60.
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // After the first data string runs out, decoding restarts on a second string with key
            // 102 and a first chunk length of 31; the flag stops the loop after that second pass.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u001f';
            pos = -1;
            key = 102;
            secondPart = true;
        }
        STRINGS = strings;
    }

    /**
     * Neither argument is stored; construction only loads the settings instance.
     */
    public ImageExportPanel(AppContext context, BaseField field) {
        this.initSettings();
    }

    public void initSettings() {
        ImageExportPanel.settings = Settings.getInstance();
    }

    public ItemList getSession() {
        return this.session;
    }

    public DataFlavor getFlavor() {
        return this.flavor;
    }

    /**
     * Returns false without saving when the session refuses to stop editing; with no session, or
     * after a successful save, it returns true.
     */
    public boolean finishSession() {
        if (this.session != null) {
            if (!this.session.stopEditing()) {
                return false;
            }
            this.session.save();
        }
        return true;
    }

    public abstract Transferable createTransferable();

    /**
     * Blocks the caller until the task has run on the event dispatch thread; any exception,
     * including interruption, is swallowed.
     */
    public void runOnEdt(final int index) {
        final RunOnEdtTask task = new RunOnEdtTask(this, index);
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {}
    }

    public abstract ItemList convertData(final Transferable data);

    /**
     * Also waits for the task through invokeAndWait, so it behaves the same as runOnEdt.
     */
    public void runLater(final int index) {
        final RunOnEdtTask task = new RunOnEdtTask(this, index);
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {}
    }

    public void saveImageFile(final String exportOption, final ViewListener listener) {
        this.cancelled = false;
        final MainFrame[] frames = AppContext.getFrames();
        final StatusEvent event = new StatusEvent(this);
        final LibraryDatabase appLocation = AppContext.getLibrary();
        // Traced through the switch: with frames null, a setting of 4 gives 4 and 0 gives 3; with
        // frames set, any value from 0 to 9 falls through to 9; values outside 0–9 keep 3.
        int exportFormat = 3;
        // Each case falls through to the following ones only while the frames are set.
        switch (settings.getInt(STRINGS[12])) {
            case 1:
                exportFormat = 1;
                if (frames == null) {
                    break;
                }
            case 2:
                exportFormat = 2;
                if (frames == null) {
                    break;
                }
            case 0:
            case 3:
                exportFormat = 3;
                if (frames == null) {
                    break;
                }
            case 4:
                exportFormat = 4;
                if (frames == null) {
                    break;
                }
            case 5:
                exportFormat = 5;
                if (frames == null) {
                    break;
                }
            case 6:
                exportFormat = 6;
                if (frames == null) {
                    break;
                }
            case 7:
                exportFormat = 7;
                if (frames == null) {
                    break;
                }
            case 8:
                exportFormat = 8;
                if (frames == null) {
                    break;
                }
            case 9:
                exportFormat = 9;
                break;
            default:
                break;
        }
        try {
            // Target is the export folder joined with the library's own file name.
            final File file = new File(FileUtil.joinPath(exportOption, appLocation.getFileName()));
            final Object[] args = { file.getAbsolutePath() };
            LoggingConfig.appLogger.debug(settings.format(STRINGS[47], args));
            // An existing file is deleted first; if that fails, the listener gets an error event
            // but the write below still proceeds.
            if (file.exists()) {
                if (!file.delete()) {
                    if (listener != null) {
                        LoggingConfig.appLogger.debug(settings.format(STRINGS[30], args));
                        event.setMessage(settings.format(STRINGS[45], args));
                        listener.errorOccurred(event);
                        if (frames != null) {
                            LoggingConfig.appLogger.debug(settings.format(STRINGS[34], args));
                        }
                    }
                } else {
                    LoggingConfig.appLogger.debug(settings.format(STRINGS[34], args));
                }
            }
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            // The header must come before the catalog in the stream; the catalog call's return
            // value becomes the exported count.
            appLocation.writeHeader(fileOutputStream);
            this.exportedCount = appLocation.exportCatalog(fileOutputStream, exportFormat, listener);
            fileOutputStream.close();
        } catch (IOException ex) {
            if (listener != null) {
                event.setMessage(settings.format(STRINGS[35], new String[] { TextUtils.errorMessage(ex) }));
                listener.errorOccurred(event);
            }
            LoggingConfig.rootLogger.debug(ex, ex);
        } catch (Exception ex2) {
            LoggingConfig.rootLogger.debug(ex2, ex2);
        }
        this.cancelled = false;
    }

    public void exportImages(final String folderPath, final ViewListener viewListener) {
        final MainFrame[] frames = AppContext.getFrames();
        this.cancelled = false;
        final StatusEvent statusEvent = new StatusEvent(this);
        MediaObject mediaObject = null;
        // The image type (0–7) picks one of eight stored images per item; any other value leaves
        // no data, so every item is skipped.
        final int imageType = settings.getInt(STRINGS[40], 0);
        final int formatIndex = settings.getInt(STRINGS[49], 0);
        // The format name is looked up under the key with the chosen index appended, so index 2
        // reads the key followed by "2"; a blank result aborts before the disk is touched.
        final String imageFormat = settings.getString(STRINGS[49] + formatIndex, null);
        if (TextUtils.isBlank(imageFormat)) {
            statusEvent.setMessage(settings.getText(STRINGS[36]) + STRINGS[25]);
            if (viewListener != null) {
                viewListener.errorOccurred(statusEvent);
            }
            return;
        }
        final int nameIndex = settings.getInt(STRINGS[3], 0);
        // The naming field is checked the same way; nameIndex is later passed to getImageName to
        // build each file name.
        final String nameField = settings.getString(STRINGS[3] + nameIndex, null);
        if (TextUtils.isBlank(nameField)) {
            statusEvent.setMessage(settings.getText(STRINGS[24]) + STRINGS[48]);
            if (viewListener != null) {
                viewListener.errorOccurred(statusEvent);
            }
            return;
        }
        try {
            final File folder = new File(FileUtil.joinPath(folderPath, settings.getText(STRINGS[10])));
            LoggingConfig.appLogger.debug(settings.format(STRINGS[2], new Object[] { folder.getAbsolutePath() }));
            // With frames null: a missing folder is created; an existing folder has its temporary
            // files removed; only when listing returns null is the folder deleted and recreated.
            // With frames set, the loop stops after the first entry and the folder is always
            // deleted and recreated.
            prepareFolder: {
                if (!folder.exists()) {
                    folder.mkdir();
                    if (frames == null) {
                        break prepareFolder;
                    }
                }
                final File[] listFiles = folder.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        final File file2 = listFiles[i];
                        if (FileUtil.isTemporaryPath(file2)) {
                            file2.delete();
                        }
                        if (frames != null) {
                            break;
                        }
                    }
                    if (frames == null) {
                        break prepareFolder;
                    }
                }
                FileUtil.deleteFile(folder);
                folder.mkdir();
            }
            // Mode 3 exports only the selected rows, so the count and the index array come from
            // the session's selection; other modes use itemCount and read items by loop position.
            final int selection = settings.getInt(STRINGS[33], 1);
            int count = this.itemCount;
            this.itemIndexes = null;
            if (selection == 3) {
                count = this.session.getSelectedCount();
                this.itemIndexes = this.session.getSelectedRows();
            }
            for (int index = 0; index < count; index++) {
                ++this.exportedCount;
                if (viewListener != null) {
                    // Progress reports the 1-based item number against the total, e.g. the third
                    // of ten items sends row 3 and column 10.
                    statusEvent.setRow(index + 1);
                    statusEvent.setColumn(count);
                    viewListener.statusChanged(statusEvent);
                }
                File imageFile = null;
                try {
                    // Breaking out of this block, only possible while frames is null, abandons the
                    // current item and goes on to the next one.
                    exportItem: {
                        if (selection != 3) {
                            mediaObject = (MediaObject) this.session.getItem(index);
                            if (frames != null) {
                                mediaObject = (MediaObject) this.session.getItem(this.itemIndexes[index]);
                            }
                        } else {
                            mediaObject = (MediaObject) this.session.getItem(this.itemIndexes[index]);
                        }
                        byte[] imageData = null;
                        switch (imageType) {
                            case 0:
                                imageData = mediaObject.getImage1Data(false);
                                break;
                            case 1:
                                imageData = mediaObject.getImage2Data(false);
                                break;
                            case 2:
                                imageData = mediaObject.getImage3Data(false);
                                break;
                            case 3:
                                imageData = mediaObject.getImage4Data(false);
                                break;
                            case 4:
                                imageData = mediaObject.getLargeImage1Data(false);
                                break;
                            case 5:
                                imageData = mediaObject.getLargeImage2Data(false);
                                break;
                            case 6:
                                imageData = mediaObject.getLargeImage3Data(false);
                                break;
                            case 7:
                                imageData = mediaObject.getLargeImage4Data(false);
                                break;
                            default:
                                break;
                        }
                        // Items without data for the chosen image type count as skipped.
                        if (imageData == null) {
                            LoggingConfig.appLogger.debug(STRINGS[50] + mediaObject.getRowKeyStr());
                            ++this.skippedCount;
                            if (frames == null) {
                                break exportItem;
                            }
                        }
                        final String imageName = mediaObject.getImageName(nameIndex);
                        if (TextUtils.isBlank(imageName)) {
                            LoggingConfig.appLogger.debug(STRINGS[46] + nameField + STRINGS[23] + mediaObject.getRowKeyStr());
                            ++this.skippedCount;
                            if (frames == null) {
                                break exportItem;
                            }
                        }
                        // Only the first 25 images are written unless the settings report a registered copy.
                        final boolean allowed = settings.isRegistered() || index < 25;
                        if (!allowed && frames == null) {
                            break exportItem;
                        }
                        // Turns off ImageIO's disk cache so decoding from the in-memory stream
                        // creates no temporary cache files.
                        ImageIO.setUseCache(false);
                        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(imageData);
                        BufferedImage image;
                        // A decode failure reported as IIOException is treated like an undecodable
                        // image and counted as skipped; other IOExceptions go to the per-item
                        // handler.
                        try {
                            image = ImageIO.read(byteArrayInputStream);
                        } catch (IIOException ex) {
                            ex.printStackTrace();
                            image = null;
                        }
                        byteArrayInputStream.close();
                        if (image == null) {
                            LoggingConfig.appLogger.debug(STRINGS[38] + mediaObject.getRowKeyStr());
                            ++this.skippedCount;
                            if (frames == null) {
                                break exportItem;
                            }
                        }
                        // The file is the item's image name inside the export subfolder, with the
                        // format name ensured as its suffix.
                        imageFile = new File(FileUtil.ensureSuffix(FileUtil.joinPath(folder.getAbsolutePath(), imageName), imageFormat));
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        // Creating and then deleting the file makes a path that cannot be created
                        // fail here with an IOException before any encoding is done.
                        imageFile.createNewFile();
                        imageFile.delete();
                        LoggingConfig.rootLogger.debug(STRINGS[21] + mediaObject.getRowKeyStr() + STRINGS[27] + imageFile.getName() + "");
                        ImageIO.write(image, imageFormat, imageFile);
                        LoggingConfig.appLogger.debug(STRINGS[17] + mediaObject.getRowKeyStr() + STRINGS[26] + imageFile.getName() + "");
                        // Cancellation is honoured only after a completed write, and only while
                        // frames is null; it ends the whole loop.
                        if (this.cancelled && frames == null) {
                            break;
                        }
                    }
                } catch (IOException ex2) {
                    if (viewListener != null) {
                        statusEvent.setMessage(settings.format(STRINGS[42], new String[] { imageFile.getAbsolutePath(), TextUtils.errorMessage(ex2) }));
                        viewListener.errorOccurred(statusEvent);
                    }
                    LoggingConfig.appLogger.debug(STRINGS[51] + TextUtils.errorMessage(ex2) + STRINGS[20] + mediaObject.getRowKeyStr() + STRINGS[39] + imageFile.getAbsolutePath() + "");
                    LoggingConfig.rootLogger.debug(ex2, ex2);
                }
                // While frames is set, the loop ends after its first pass.
                if (frames != null) {
                    break;
                }
            }
        } catch (Exception ex3) {
            ErrorDialog.showError(STRINGS[14], ex3);
            if (mediaObject != null) {
                LoggingConfig.appLogger.debug(STRINGS[16] + TextUtils.errorMessage(ex3) + STRINGS[43] + mediaObject.getRowKeyStr());
                if (frames != null) {
                    LoggingConfig.appLogger.debug(STRINGS[19] + TextUtils.errorMessage(ex3) + STRINGS[44]);
                }
            } else {
                LoggingConfig.appLogger.debug(STRINGS[19] + TextUtils.errorMessage(ex3) + STRINGS[44]);
            }
            LoggingConfig.rootLogger.debug(ex3, ex3);
        }
        this.cancelled = false;
    }

    public abstract int countItems(int mode);

    /**
     * Selects every row of the current session before handing the query to the subclass.
     */
    public Task openFile(String query, final boolean quiet) {
        if (this.session != null) {
            this.session.selectAll();
        }
        return this.openFileInternal(query, quiet);
    }

    /**
     * Sets field 25 and builds the query from that field's formatted label, then opens it with
     * quiet off.
     */
    protected Task getDefaultFile() {
        this.baseField.setField(25);
        final String query = this.baseField.formatValue(25, DatabaseSession.selectLabel(true));
        return this.openFile(query, false);
    }

    protected abstract Task openFileInternal(final String query, final boolean quiet);

    public void runTask() {
        new FocusTask(this).execute();
    }

    public abstract String describe();

    public abstract String getLabel();

    public abstract void reset();

    public void updateStatus(final boolean b) {
        if (!b && settings.getBoolean(STRINGS[11])) {}
    }

    public abstract void refresh2();

    /**
     * Drops the session without saving; callers that need its edits kept must call finishSession
     * first.
     */
    public void clearSession() {
        this.session = null;
        this.currentIndex = -1;
    }

    public abstract void close();

    /**
     * The ViewHost getters expose the export counters: index is exportedCount, total is
     * totalCount, page count is failedCount and position is skippedCount.
     */
    @Override
    public int getIndex() {
        return this.exportedCount;
    }

    @Override
    public int getTotal() {
        return this.totalCount;
    }

    @Override
    public int getPageCount() {
        return this.failedCount;
    }

    @Override
    public int getPosition() {
        return this.skippedCount;
    }

    /**
     * Saves the session before changing its key to a fixed prefix plus the number, e.g. n = 7
     * appends "7".
     */
    public void logError(final int n) {
        this.session.save();
        this.session.setKey(STRINGS[4] + n);
    }

    /**
     * With the boolean setting on, the header values come from the first record of a stored CSV
     * line after two text replacements; otherwise they come from the session's column names,
     * falling back to the given array.
     */
    protected String[] loadValues(final String[] array) {
        final MainFrame[] frames = AppContext.getFrames();
        String[] values = null;
        if (settings.getBoolean(STRINGS[18])) {
            try {
                final CsvReader reader = CsvReader.parse(settings.getString(STRINGS[13], "").replace(STRINGS[37], STRINGS[32])
                        .replace(STRINGS[9], STRINGS[8]));
                reader.readRecord();
                values = reader.getValues();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            if (this.session != null) {
                values = this.session.getColumnNames();
            }
            if (values == null) {
                values = array;
            }
        }
        LoggingConfig.rootLogger.debug(STRINGS[0] + values.length + STRINGS[28]);
        for (int i = 0; i < values.length; i++) {
            LoggingConfig.rootLogger.debug(STRINGS[1] + values[i]);
            // While frames is set, only the first value is logged.
            if (frames != null) {
                break;
            }
        }
        return values;
    }

    /**
     * Returns a copy one entry longer with a fixed entry at the end, e.g. three names become four
     * with the new one at index 3; null is returned unchanged.
     */
    protected String[] appendEntry(String[] append) {
        if (append != null) {
            final int length = append.length;
            append = Arrays.copyOf(append, length + 1);
            append[length] = STRINGS[7];
        }
        return append;
    }

    /**
     * Builds the path an exported image would have, without writing anything: the configured
     * prefix followed directly by the image name with the format suffix. It returns "" when the
     * prefix, the format, the naming field, the image data or the image name is missing.
     */
    protected String buildImagePath(final MediaObject mediaObject) {
        final String prefix = settings.getText(STRINGS[29]);
        if (TextUtils.isBlank(prefix)) {
            return "";
        }
        // The type, format index and name index are read from keys other than those exportImages
        // uses, while the format name and naming field are looked up under the same keys.
        final int imageType = settings.getInt(STRINGS[31], 0);
        final int formatIndex = settings.getInt(STRINGS[22], 0);
        final String imageFormat = settings.getString(STRINGS[49] + formatIndex, null);
        if (TextUtils.isBlank(imageFormat)) {
            return "";
        }
        final int nameIndex = settings.getInt(STRINGS[5], 0);
        if (TextUtils.isBlank(settings.getString(STRINGS[3] + nameIndex, null))) {
            return "";
        }
        byte[] array = null;
        switch (imageType) {
            case 0:
                array = mediaObject.getImage1Data(false);
                break;
            case 1:
                array = mediaObject.getImage2Data(false);
                break;
            case 2:
                array = mediaObject.getImage3Data(false);
                break;
            case 3:
                array = mediaObject.getImage4Data(false);
                break;
            case 4:
                array = mediaObject.getLargeImage1Data(false);
                break;
            case 5:
                array = mediaObject.getLargeImage2Data(false);
                break;
            case 6:
                array = mediaObject.getLargeImage3Data(false);
                break;
            case 7:
                array = mediaObject.getLargeImage4Data(false);
                break;
            default:
                break;
        }
        if (array == null) {
            return "";
        }
        final String imageName = mediaObject.getImageName(nameIndex);
        if (TextUtils.isBlank(imageName)) {
            return "";
        }
        return prefix + FileUtil.ensureSuffix(imageName, imageFormat);
    }

    /**
     * Blank input is returned as it is; otherwise one fixed substring is replaced, and every CR
     * and every LF is replaced separately by the same text, so a CRLF pair yields two copies.
     */
    protected String escapeText(final String s) {
        if (TextUtils.isBlank(s)) {
            return s;
        }
        return s.replace(STRINGS[6], STRINGS[15]).replace("\r", STRINGS[41]).replace("\n", STRINGS[41]);
    }
}
