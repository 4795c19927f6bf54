package com.cynedor.ui3;

import com.cynedor.util.Settings;

import com.cynedor.ui2.OptionDialog;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import com.cynedor.ui2.ValidatedDialog;
import com.cynedor.audio.AudioPlayer;
import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.FileUtil;
import com.cynedor.util.SerialDownloadDialog;
import com.cynedor.util.Task;

public class ImportListDialog extends ValidatedDialog {


    private static final String[] strings;

    // Decodes the packed string table: each chunk is preceded by its length
    // and XORed with a key combined with a position-dependent mask.
    static {
        String[] decoded = new String[12];
        int s = 0;
        
        String temp = "";
        int len = temp.length();
        int count = 17;
        int key = 105;
        boolean last = false;
        int pos = -1;
        while (true) {
            pos++;
            if (temp.isEmpty()) break;
            char[] chars = temp.substring(pos, pos + count).toCharArray();
            int off = 0;
            do {
                int mask;
                switch (off % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[off] = (char) (chars[off] ^ (key ^ mask));
                off++;
            } while (off < chars.length);
            decoded[s++] = new String(chars).intern();
            pos += count;
            if (pos < len) {
                count = temp.charAt(pos);
                continue;
            }
            if (last)
                break;
            last = true;
            temp = "";
            len = "".length();
            count = 19;
            key = 15;
            pos = -1;
        }
        strings = decoded;
    }

    protected boolean autoDetect;

    protected FileChooser catalog;

    protected String filePath;

    protected boolean preferIsbn13;

    protected ItemList settings;

    protected DefaultListModel entryModel;

    protected JScrollPane listPane;

    protected TextField importer;

    // the styles of the list's rows
    protected Vector initialItems = new Vector();

    // plays the sounds that tell of each code typed or scanned; null without sound support
    protected AudioPlayer statusBar;

    public ImportListDialog(MainFrame owner, String title) {
        super(owner, title, true);
        MainFrame currentMainFrame[] = AppContext.getFrames();
        autoDetect = true;
        switch (AppContext.getPlatform()) {
            case 1:
                this.filePath = FileUtil.joinPath(Settings.getBaseDirectory(), strings[4]);
                break;

            case 2:
                this.filePath = FileUtil.joinPath(Settings.getBaseDirectory(), strings[2]);
                break;

            case 3:
                this.filePath = FileUtil.joinPath(Settings.getBaseDirectory(), strings[11]);
                break;
        }
        preferIsbn13 = false;
        try {
            statusBar = new AudioPlayer();
        } catch (NoClassDefFoundError e) {
            statusBar = null;
        }
    }

    protected ImportListDialog getSelf() {
        return this;
    }

    /**
     * @return the main frame that owns the dialog
     */
    public MainFrame getFrame() {
        return (MainFrame) getParentWindow();
    }

    /**
     * The list is written each time the wizard moves on, so the dialog can be cancelled at
     * any time.
     */
    protected boolean canCancel() {
        return true;
    }

    /**
     * Writes the codes of the list to a file, one a line, as readFileEntries reads them.
     */
    protected void saveList(ItemList list, String path) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(path));
            ListModel model = list.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                out.println(((ListItem) model.getElementAt(i)).getText());
            }
            out.close();
        } catch (IOException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }

    static Settings openLabelSettings() { return resources; }
    static Settings reloadLabelSettings() { return resources; }
    static Settings createLabelSettings() { return resources; }
    static Settings moveLabelSettings() { return resources; }
    static Settings missingFileTitleSettings() { return resources; }
    static Settings missingFileMessageSettings() { return resources; }
    static Settings createChooserTitleSettings() { return resources; }
    static Settings createChooserDirectorySettings() { return resources; }
    static Settings moveChooserTitleSettings() { return resources; }
    static Settings moveChooserDirectorySettings() { return resources; }
    static Settings moveChooserDirectoryStore() { return resources; }
    static Settings blankInputStatusSettings() { return resources; }
    static Settings isbnPromptSettings() { return resources; }
    static Settings codePromptSettings() { return resources; }
    static Settings invalidCodeStatusSettings() { return resources; }
    static Settings duplicateStatusSettings() { return resources; }
    static Settings addedStatusSettings() { return resources; }
    static SettingsPanel helpHostForLibrary(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel wizardForLibrary(ImportListDialog dialog) { return dialog.store; }

    public void setAutoDetect(boolean b) {
        autoDetect = b;
    }

    protected void browseAndLoad() {
        SerialDownloadDialog d = new SerialDownloadDialog(getSelf());
        d.setVisible(true);
        if (d.isAccepted())
            openFile(d.getTempFilePath());
    }

    protected void openFile(String filePath) {

        getSelf().setWaitCursor(true);

        Task listBackgroundTask = new ListModelTask(this);
        listBackgroundTask.setArgument(filePath);
        listBackgroundTask.launch();
    }

    protected DefaultListModel readFileEntries(String filePath) {
        MainFrame currentMainFrame[] = AppContext.getFrames();
        LoggingConfig.rootLogger.debug((new StringBuilder())
                .append(strings[3]).append(filePath).toString());
        DefaultListModel entries = new DefaultListModel();
        File file = new File(filePath);
        byte buff[] = new byte[300];
        Object parameters[] = { "" };
        boolean always = false;
        int option = OptionDialog.YES_OPTION;
        try {
            FileInputStream in = new FileInputStream(file);
            int c = -1;
            while (true) {
                int byte1;
                c++;
                if (in.available() != 0) {
                    byte1 = in.read();
                } else if (c == 0) {
                    break;
                } else {
                    // the end of the file also ends a last line without a line break
                    byte1 = 10;
                }
                if (byte1 == 10 || byte1 == 13) {
                    String inIsbn = new String(buff, 0, c);
                    int k = inIsbn.indexOf(strings[7]);
                    if (k != -1)
                        inIsbn = inIsbn.substring(0, k);
                    if (inIsbn.endsWith("\r"))
                        inIsbn = inIsbn.substring(0, inIsbn.length() - 1);
                    inIsbn = inIsbn.trim();
                    if (inIsbn.equals("")) {
                        c = -1;
                        continue;
                    }
                    String isbn = null;
                    boolean hasPrefix = false;
                    if (autoDetect) {
                        String parsed = IsbnUtils
                                .parsePrefixedCode(getSelf(), inIsbn);
                        if (parsed != null) {
                            hasPrefix = true;
                            isbn = parsed;
                        } else {
                            String completed = IsbnUtils.resolveIsbn(
                                    getSelf(), inIsbn);
                            String validIsbn = IsbnUtils
                                    .normalizeIsbn(completed);
                            if (validIsbn != null) {
                                completed = validIsbn;
                            } else {
                                if (!always) {
                                    parameters[0] = completed;
                                    OptionDialog d = new OptionDialog(
                                            getSelf(),
                                            strings[8],
                                            Settings.getInstance().format(
                                                    strings[5],
                                                    parameters));
                                    d.setVisible(true);
                                    option = d.getResult();
                                    always = d.isChecked();
                                }
                                if (option == OptionDialog.NO_OPTION) {
                                    c = -1;
                                    continue;
                                }
                                if (option == OptionDialog.CANCEL_OPTION) {
                                    in.close();
                                    return null;
                                }
                            }
                            isbn = completed;
                        }
                    } else {
                        isbn = IsbnUtils.completeIsbn(inIsbn);
                        if (!IsbnUtils.isValidCheckDigit(isbn)) {
                            if (!always) {
                                parameters[0] = isbn;
                                OptionDialog d = new OptionDialog(
                                        getSelf(),
                                        strings[0],
                                        Settings.getInstance().format(
                                                strings[6],
                                                parameters));
                                d.setVisible(true);
                                option = d.getResult();
                                always = d.isChecked();
                            }
                            if (option == OptionDialog.NO_OPTION) {
                                c = -1;
                                continue;
                            }
                            if (option == OptionDialog.CANCEL_OPTION) {
                                in.close();
                                return null;
                            }
                        }
                    }
                    if (autoDetect) {
                        ListItem item = new ListItem(isbn, 1);
                        if (hasPrefix == true) {
                            if (preferIsbn13)
                                item = new ListItem(IsbnUtils
                                        .insertGroupSpace(isbn), 8);
                        } else {
                            String isbn10 = IsbnUtils
                                    .formatIsbnHyphens(isbn);
                            if (!isbn10.equals(isbn)) {
                                String isbn13 = IsbnUtils
                                        .toFormattedIsbn10(IsbnUtils
                                                .removeSeparators(isbn));
                                if (!isbn13.equals(isbn))
                                    item = new ListItem(
                                            (new StringBuilder())
                                                    .append(
                                                            isbn10)
                                                    .append(
                                                            strings[9])
                                                    .append(
                                                            isbn13)
                                                    .append("")
                                                    .toString(), 7);
                                else
                                    item = new ListItem(isbn10, 7);
                            }
                        }
                        entries.addElement(item);
                    } else {
                        ListItem item = new ListItem(isbn, 1);
                        if (IsbnUtils.isValidCheckDigit(isbn))
                            item = new ListItem(isbn, 7);
                        entries.addElement(item);
                    }
                    c = -1;
                    continue;
                }
                try {
                    buff[c] = (byte) byte1;
                } catch (ArrayIndexOutOfBoundsException e) {
                    LoggingConfig.rootLogger.debug((new StringBuilder())
                            .append(strings[10]).append(buff.length)
                            .append(strings[1]).toString());
                    c--;
                }
            }

            in.close();
            return entries;
        } catch (IOException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return null;
    }
}
