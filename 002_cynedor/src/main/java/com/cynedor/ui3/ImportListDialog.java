package com.cynedor.ui3;

import com.cynedor.util.Settings;

import com.cynedor.ui2.OptionDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.FileChooser;
import com.cynedor.common.ItemList;
import com.cynedor.ui.ListItem;
import com.cynedor.common.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.PathUtils;
import com.cynedor.util.SerialDownloadDialog;
import com.cynedor.util.Task;

public class ImportListDialog extends BaseDialog {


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

    public ImportListDialog(MainFrame owner, String title) {
        super(owner, title, true);
        MainFrame currentMainFrame[] = AppState.getFrames();
        autoDetect = true;
        switch (AppState.getPedigree()) {
            case 1:
                this.filePath = PathUtils.join(Settings.getBaseDirectory(), strings[4]);
                break;

            case 2:
                this.filePath = PathUtils.join(Settings.getBaseDirectory(), strings[2]);
                break;

            case 3:
                this.filePath = PathUtils.join(Settings.getBaseDirectory(), strings[11]);
                break;
        }
        preferIsbn13 = false;
    }

    protected ImportListDialog getSelf() {
        return this;
    }

    public void setAutoDetect(boolean b) {
        autoDetect = b;
    }

    protected void browseAndLoad() {
        SerialDownloadDialog d = new SerialDownloadDialog(getSelf());
        d.setVisible(true);
        if (d.isConfirmed())
            openFile(d.getTempFilePath());
    }

    protected void openFile(String filePath) {

        getSelf().setBusy(true);

        Task listBackgroundTask = new ListModelTask(this);
        listBackgroundTask.setArgument(filePath);
        listBackgroundTask.launch();
    }

    protected DefaultListModel readFileEntries(String filePath) {
        MainFrame currentMainFrame[] = AppState.getFrames();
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
                                        .toIsbn13(IsbnUtils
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
