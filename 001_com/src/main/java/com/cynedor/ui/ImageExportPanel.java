/*
 * Exports a result list as a catalog file and as a folder of image files, reporting progress and
 * failures to a TaskListener. Both export methods take their choices (catalog mode, image kind,
 * format and naming indices) from the static Messages settings that initSettings loads on
 * construction, and both reset the cancelled flag on entry and exit. exportImages walks items 0 to
 * itemCount-1 of source, decodes each stored image with ImageIO and rewrites it in the configured
 * format. The PageView getters expose the counters the exports update. Subclasses supply opening,
 * titles, reset, refresh and close, while the helpers build header rows, single image paths and
 * escaped text from the same settings and the STRINGS table.
 */
package com.cynedor.ui;

import com.csvreader.CsvReader;
import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JPanel;

public abstract class ImageExportPanel extends JPanel implements PageView {

    /**
     * List whose items, headers, save and key calls drive the exports; prepareSource,
     * openResource, clear and loadValues allow it to be null, but exportImages and logProgress
     * dereference it directly.
     */
    protected ResultsView source;
    protected int selectedIndex;
    protected AbstractMediaList context;

    /**
     * Upper bound of the image loop; items are fetched by index 0 to itemCount-1 from source.
     */
    protected int itemCount;
    protected Document2 dataProvider;
    /**
     * Replaced by the catalog count in exportToFile, incremented once per item in exportImages,
     * and reported by getPageIndex.
     */
    protected int processedCount;
    protected int totalCount;
    protected int skippedCount;
    /**
     * Incremented for each item with no image data, a blank name or undecodable bytes; reported by
     * getRotation.
     */
    protected int errorCount;
    protected String label;
    /**
     * Static, so every instance shares it; each construction reassigns it through initSettings.
     */
    protected static Messages settings;
    protected boolean ready;
    /**
     * Checked only after an image has been written; both exports clear it on entry, so a request
     * made before a call starts is dropped.
     */
    protected boolean cancelled;

    /**
     * Table of message keys and text fragments that the code indexes directly by position, filled
     * once when the class loads.
     */
    private static final String[] STRINGS;

    // entries are stored XOR-encoded in two blocks, each entry after the first prefixed by its length
    static {
        // count is the next free slot and carries on across both blocks, so the second block's
        // entries follow the first block's.
        String[] decoded = new String[47];
        int count = 0;
        String[] blocks = {"", ""};
        // Only the first entry of each block has its length here; every later length is the char
        // just before that entry.
        int[] firstLengths = {19, 3};
        int[] keys = {51, 117};
        int[] masks = {81, 111, 16, 56, 65, 76, 14};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int entryLength = firstLengths[block];
            int pos = 0;
            while (true) {
                if (encoded.isEmpty()) break;
                char[] chars = encoded.substring(pos, pos + entryLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    // Each char is XORed with keys[block] ^ masks[k % 7], so the mask cycles every
                    // seven chars and restarts for each entry; for example, k = 8 in block 0 uses
                    // 51 ^ 111 = 92.
                    chars[k] = (char) (chars[k] ^ (keys[block] ^ masks[k % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += entryLength;
                if (pos >= encoded.length()) {
                    break;
                }
                // The char after an entry is read as the next entry's length, and pos++ steps past
                // it to the entry's first char.
                entryLength = encoded.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    public void initSettings() {
        settings = Messages.getInstance();
    }

    /**
     * Neither argument is stored; only settings is loaded, so source, dataProvider and the
     * counters keep their defaults until a subclass sets them.
     */
    public ImageExportPanel(Session session, Document2 dataProvider) {
        super();
        initSettings();
    }

    public ResultsView getSource() {
        return source;
    }

    /**
     * Returns true when there is no source, or when source reports busy and has been saved; it
     * returns false only for an existing source that is not busy.
     */
    public boolean prepareSource() {
        if (source != null) {
            if (source.isBusy())
            {
                source.save();
            } else {
                return false;
            }
        }
        return true;
    }

    public void exportToFile(String path, TaskListener tl) {
        // first, ensure that an existing file is deleted
        cancelled = false;
        TaskEvent te = new TaskEvent(this);
        LibraryDatabase library = Session.getLibrary();
        // Maps the setting to a catalog mode: 0 or 2 give 3, 1 gives 2, 3 gives 4 and 4 gives 5;
        // any other value keeps the default of 3. For example, a setting of 1 passes mode 2 to
        // exportCatalog.
        int mode = 3;
        switch (settings.getIntValue(STRINGS[34])) {
            case 0:
                mode = 3;
                break;
            case 1:
                mode = 2;
                break;
            case 2:
                mode = 3;
                break;
            case 3:
                mode = 4;
                break;
            case 4:
                mode = 5;
        }
        try {
            // The catalog file is named by library.deriveName and placed inside path.
            File libraryFile = new File(FileUtils.joinPath(path, library.deriveName()));
            Object[] args = {libraryFile.getAbsolutePath()};
            LogConfig.appLogger.debug(settings.formatMessage(STRINGS[0], args));
            if (libraryFile.exists()) {
                // If deletion fails, the listener is told, but execution still goes on and opens
                // the stream over the existing file.
                if (!libraryFile.delete())
                {
                    if (tl != null) {
                        LogConfig.appLogger.debug(settings.formatMessage(STRINGS[12], args));
                        te.setMessage(settings.formatMessage(STRINGS[40], args));
                        tl.onTaskFinished(te);
                    }
                } else {
                    LogConfig.appLogger.debug(settings.formatMessage(STRINGS[9], args));
                }
            }

            FileOutputStream fos = new FileOutputStream(libraryFile);
            // The header must be written before the catalog because both write in sequence to the
            // same stream; the count exportCatalog returns replaces processedCount.
            library.writeHeader(fos);
            processedCount = library.exportCatalog(fos, mode, tl);
            fos.close();

        } catch (IOException ioe) {
            if (tl != null) {
                String[] eArgs = {DateStringUtil.messageOf(ioe)};
                te.setMessage(settings.formatMessage(STRINGS[22], eArgs));
                tl.onTaskFinished(te);

            }
            LogConfig.rootLogger.debug(ioe, ioe);

        } catch (Exception e1) {
            LogConfig.rootLogger.debug(e1, e1);

        }
        cancelled = false;
    }

    public void exportImages(String path, TaskListener tl) {
        cancelled = false;
        TaskEvent te = new TaskEvent(this);
        // type selects one of four image blobs, and each counter picks an indexed setting by
        // appending its value to a key; for example, a formatcounter of 2 reads the key
        // STRINGS[39] with "2" appended.
        int type = settings.getIntSetting(STRINGS[37], 0);
        int formatcounter = settings.getIntSetting(STRINGS[15], 0);

        String format = settings.getStringSetting(STRINGS[39] + formatcounter, (String) null);
        MediaObject item = null;
        // On this path and the blank-name path, tl.onTaskFinished is called without a null check,
        // so tl must be non-null when either setting is blank.
        if (DateStringUtil.isBlank(format)) {
            te.setMessage(settings.getString(STRINGS[24]) + STRINGS[45]);
            tl.onTaskFinished(te);

            return;
        }
        int namecounter = settings.getIntSetting(STRINGS[16], 0);

        String name = settings.getStringSetting(STRINGS[38] + namecounter, (String) null);
        if (DateStringUtil.isBlank(name)) {
            te.setMessage(settings.getString(STRINGS[6]) + STRINGS[3]);
            tl.onTaskFinished(te);

            return;
        }

        try {

            File imagePath = new File(FileUtils.joinPath(path, settings.getString(STRINGS[5])));
            Object[] args = {imagePath.getAbsolutePath()};
            LogConfig.appLogger.debug(settings.formatMessage(STRINGS[7], args));

            if (!imagePath.exists()) {
                imagePath.mkdir();
            } else {
                // clear out images in directory before export
                File[] files = imagePath.listFiles();
                if (files != null) {
                    for (File match : files) {
                        // Only entries for which FileUtils.isProtectedPath returns true are
                        // deleted; all others stay in the folder.
                        if (FileUtils.isProtectedPath(match)) {
                            match.delete();
                        }
                    }
                } else // path is not a readable directory
                {
                    // listFiles returns null when the path is not a readable directory, so the
                    // path is removed and recreated as a directory.
                    FileUtils.remove(imagePath);
                    imagePath.mkdir();
                }
            }
            for (int r = 0; r < itemCount; r++) {
                // Counted before any checks, so processedCount counts items attempted, not files
                // written.
                processedCount++;

                if (tl != null) {
                    // Progress is 1-based: the first item reports 1 of itemCount.
                    te.setStartIndex(r + 1);
                    te.setEndIndex(itemCount);
                    tl.onTaskStarted(te);

                }
                File imageFile = null;
                try {
                    item = source.getItemAt(r);
                    byte[] imageData = null;
                    // A type outside 0 to 3 leaves imageData null, so every item is then counted
                    // as an error.
                    switch (type) {
                        case 0:
                            imageData = item.getImage1Data(false);
                            break;
                        case 1:
                            imageData = item.getImage2Data(false);
                            break;
                        case 2:
                            imageData = item.getLargeImage1Data(false);
                            break;
                        case 3:
                            imageData = item.getLargeImage2Data(false);
                            break;
                    }

                    if (imageData == null) {
                        LogConfig.appLogger.debug(STRINGS[36] + item.getRowKeyStr());
                        errorCount++;
                        // continue skips the cancelled check further down, so a cancel request is
                        // only seen after a successful write.
                        continue;
                    }
                    String baseName = item.getImageName(namecounter);
                    if (DateStringUtil.isBlank(baseName)) {
                        // no file output
                        LogConfig.appLogger.debug(STRINGS[29] + name + STRINGS[14] + item.getRowKeyStr());
                        errorCount++;
                        continue;
                    }
                    // Unless licensed, only rows 0 to 24 are written; for 40 items, rows 25 to 39
                    // that have data and a name are neither written nor counted as errors.
                    if (settings.isLicensed() || r < 25) {

                        // Makes ImageIO work in memory instead of using temporary cache files;
                        // this is a global ImageIO setting.
                        ImageIO.setUseCache(false);

                        ByteArrayInputStream bais = new ByteArrayInputStream(imageData);
                        BufferedImage bi = null;
                        try {
                            // read returns null when no reader recognizes the bytes, and an
                            // IIOException leaves bi null, so both cases end in the errorCount
                            // branch.
                            bi = ImageIO.read(bais);
                        } catch (IIOException iioex) {
                            iioex.printStackTrace();
                        }
                        bais.close();
                        if (bi != null) {

                            String filename = FileUtils.joinPath(imagePath.getAbsolutePath(), baseName);
                            filename = FileUtils.ensureSuffix(filename, format);
                            imageFile = new File(filename);
                            // create and remove the file once before writing it
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            // createNewFile throws IOException when the file cannot be created
                            // there, so that failure reaches the per-item catch before
                            // ImageIO.write is attempted.
                            imageFile.createNewFile();
                            imageFile.delete();

                            LogConfig.rootLogger.debug(
                                    STRINGS[18] + item.getRowKeyStr() + STRINGS[20] + imageFile.getName() + "");

                            // format serves both as the file suffix and as the ImageIO writer
                            // name.
                            ImageIO.write(bi, format, imageFile);
                            LogConfig.appLogger.debug(
                                    STRINGS[17] + item.getRowKeyStr() + STRINGS[27] + imageFile.getName() + "");

                        } else

                        {
                            LogConfig.appLogger.debug(STRINGS[28] + item.getRowKeyStr());
                            errorCount++;
                            continue;
                        }
                        if (cancelled) {
                            break;
                        }
                    }
                } catch (IOException e) {

                    // A per-item IOException reports the file path and message, then the loop
                    // moves on to the next item.
                    if (tl != null) {
                        String[] msgArgs = {imageFile.getAbsolutePath(), DateStringUtil.messageOf(e)};

                        te.setMessage(settings.formatMessage(STRINGS[35], msgArgs));
                        tl.onTaskFinished(te);

                    }
                    LogConfig.appLogger.debug(
                            STRINGS[43] + DateStringUtil.messageOf(e) + STRINGS[8] + item.getRowKeyStr()
                                    + STRINGS[44] + imageFile.getAbsolutePath() + "");

                    LogConfig.rootLogger.debug(e, e);
                }

            }
        } catch (Exception e1) {
            // Any other exception ends the whole loop, shows an error dialog and logs the key of
            // the last fetched item when there is one.
            ErrorDialog.showError(STRINGS[33], e1);

            if (item != null) {
                LogConfig.appLogger.debug(STRINGS[25] + DateStringUtil.messageOf(e1) + STRINGS[46]
                        + item.getRowKeyStr());
            } else //error is not related to a particular object
            {
                LogConfig.appLogger.debug(STRINGS[30] + DateStringUtil.messageOf(e1) + STRINGS[11]);
            }

            LogConfig.rootLogger.debug(e1, e1);
        }
        cancelled = false;
    }

    public abstract int computeItemType(int id);

    public BackgroundTask openResource(String selectIds, boolean append) {
        if (source != null) {
            // Everything in source is selected before the subclass opens the new ids.
            source.selectAll();
        }
        return openResourceImpl(selectIds, append);
    }

    protected abstract BackgroundTask openResourceImpl(String selectIds, boolean append);

    protected BackgroundTask openDefaultResource() {
        dataProvider.loadPage(26);
        // The id string returned by the second loadPage call replaces the current contents,
        // because append is false.
        String selectAllIds = dataProvider.loadPage(26, DatabaseSession.booleanLiteral(true));
        return openResource(selectAllIds, false);
    }

    public abstract String getSubtitle();

    public abstract String getTitle();

    public abstract void reset();

    public void clear() {
        source = null;
        // -1 marks no selection.
        selectedIndex = -1;
    }

    public abstract void refresh();

    public void startTask() {
        new DelayedFocusTask(this).execute();
    }

    public void setActive(boolean status) {
        if (status == false && settings.isEnabled(STRINGS[26])) {
        }
    }

    public abstract void close();

    // PageView methods
    @Override
    public int getPageIndex() {
        // PageView values are mapped from the export counters: page index from processedCount,
        // page count from totalCount, zoom from skippedCount and rotation from errorCount.
        return processedCount;
    }

    @Override
    public int getPageCount() {
        return totalCount;
    }

    @Override
    public int getZoom() {
        return skippedCount;
    }

    @Override
    public int getRotation() {
        return errorCount;
    }

    public void logProgress(int currentRow) {
        // source must be non-null; it is saved before its key is set to STRINGS[19] followed by
        // the row number.
        source.save();
        source.setKey(STRINGS[19] + currentRow);
    }

    protected String[] loadValues(String[] defaultValues) {
        String[] values;
        // When the STRINGS[21] flag is on, the first CSV record of the STRINGS[42] setting
        // (default empty) is used; otherwise source headers are used, falling back to
        // defaultValues.
        if (settings.isEnabled(STRINGS[21])) {
            try {
                CsvReader reader = CsvReader
                        .parse(settings.getStringSetting(STRINGS[42], ""));
                reader.readRecord();
                values = reader.getValues();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                values = null;
            }
        } else {
            values = source != null ? source.getHeaders() : null;
            if (values == null) {
                values = defaultValues;
            }
        }

        // values.length is read here, so defaultValues must be non-null whenever no headers are
        // available.
        LogConfig.rootLogger.debug(STRINGS[10] + values.length + STRINGS[31]);
        for (int i = 0; i < values.length; i++) {
            LogConfig.rootLogger.debug(STRINGS[32] + values[i]);
        }
        return values;
    }

    protected String[] appendDefault(String[] values) {
        if (values != null) {
            int i = values.length;
            // Copies into an array one slot longer and puts STRINGS[23] last; for example,
            // {"a","b"} becomes three entries. A null input is returned as is.
            values = Arrays.copyOf(values, i + 1);
            values[i] = STRINGS[23];
        }
        return values; // may be null
    }

    protected String buildImagePath(MediaObject item) {
        // determine folder to write images to
        String basePath = settings.getString(STRINGS[4]);
        if (DateStringUtil.isBlank(basePath)) {
            return "";
        }

        // first, check that there is an image
        int type = settings.getIntSetting(STRINGS[13], 0);
        int formatcounter = settings.getIntSetting(STRINGS[39], 0);

        final String format = settings.getStringSetting(STRINGS[39] + formatcounter, (String) null);
        if (DateStringUtil.isBlank(format)) {
            return "";
        }
        int namecounter = settings.getIntSetting(STRINGS[38], 0);

        String name = settings.getStringSetting(STRINGS[38] + namecounter, (String) null);
        if (DateStringUtil.isBlank(name)) {
            return "";
        }
        byte[] imageData = null;
        switch (type) {
            case 0:
                imageData = item.getImage1Data(false);
                break;
            case 1:
                imageData = item.getImage2Data(false);
                break;
            case 2:
                imageData = item.getLargeImage1Data(false);
                break;
            case 3:
                imageData = item.getLargeImage2Data(false);
                break;
        }

        if (imageData == null) {
            return "";
        }

        String baseName = item.getImageName(namecounter);
        if (DateStringUtil.isBlank(baseName)) {
            // no file output
            return "";
        }

        // The base path is joined to the name by plain concatenation, without FileUtils.joinPath,
        // so basePath "img/" and baseName "cover" with format "png" give "img/" followed by
        // ensureSuffix("cover", "png").
        String path = basePath + FileUtils.ensureSuffix(baseName, format);
        return path;
    }

    protected String escapeText(String value) {
        // A null or blank value is returned unchanged.
        if (DateStringUtil.isBlank(value)) {
            return value;
        }
        // STRINGS[2] is replaced before the line breaks, and CR and LF are each replaced
        // separately, so a CRLF pair becomes two copies of STRINGS[41].
        value = value.replace(STRINGS[2], STRINGS[1]);
        value = value.replace("\r", STRINGS[41]);
        value = value.replace("\n", STRINGS[41]);
        return value;
    }
}
