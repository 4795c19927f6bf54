/*
 * A modal wizard dialog that turns a text file of book codes into a list of styled entries, and
 * can write such a list back out. openFile sets the wait cursor and launches a ListModelTask that
 * is given this dialog and the path. readFileEntries splits the file into lines, cuts and trims
 * each one, and checks or completes each code through IsbnUtils. For a code that fails the check
 * it asks the user with an OptionDialog, and Cancel stops the whole read. saveList writes one code
 * text per line, in the form readFileEntries reads back, and a long run of static accessors hands
 * out the shared resources, the dialog's store panel or its parent window.
 */
package com.cynedor.ui3;

import com.cynedor.util.Settings;

import com.cynedor.ui2.OptionDialog;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import com.cynedor.ui2.ValidatedDialog;
import com.cynedor.audio.AudioPlayer;
import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.FileUtil;
import com.cynedor.util.SerialDownloadDialog;
import com.cynedor.util.Task;

/**
 * The protected fields below are the state the wizard's pages share through the dialog: the read
 * mode flags, the list and its model, counters, and the panels in use.
 */
public class ImportListDialog extends ValidatedDialog {


    /**
     * Holds twelve texts filled by the static block and read by index in the constructor, for the
     * default file names, and in readFileEntries, for log lines, dialog titles and message
     * patterns.
     */
    private static final String[] strings;

    // Decodes the packed string table: each chunk is preceded by its length
    // and XORed with a key combined with a position-dependent mask.
    static {
        // Twelve slots, one per text; s counts how many have been filled so far.
        String[] decoded = new String[12];
        int s = 0;
        
        String temp = "";
        int len = temp.length();
        int count = 17;
        int key = 105;
        boolean last = false;
        int pos = -1;
        // Runs over two packed texts in turn, each with its own first chunk length and key; the
        // flag last marks the second one, and once it is used up the loop stops.
        while (true) {
            pos++;
            if (temp.isEmpty()) break;
            char[] chars = temp.substring(pos, pos + count).toCharArray();
            int off = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so the same key XORs characters at
                // different offsets in a chunk with different values.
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
            // After each chunk, the character right after it holds the length of the next chunk;
            // the pos++ at the top of the loop then steps past that length character to the
            // chunk's first character.
            pos += count;
            if (pos < len) {
                count = temp.charAt(pos);
                continue;
            }
            if (last)
                break;
            // Switches to the second packed text; pos goes back to -1 so that the pos++ at the top
            // starts reading at 0.
            last = true;
            temp = "";
            len = "".length();
            count = 19;
            key = 15;
            pos = -1;
        }
        strings = decoded;
    }

    /**
     * When true, readFileEntries first tries each line as a prefixed code and resolves the others
     * through IsbnUtils.resolveIsbn; when false, it only completes each code and tests its check
     * digit.
     */
    protected boolean autoDetect;

    protected FileChooser fileChooser;

    /**
     * Default list file under the base directory, chosen by platform type; stays null for any
     * platform type other than 1, 2 or 3.
     */
    protected String filePath;

    /**
     * Read only for prefixed codes in autodetect mode: when set, such a code becomes a style 8
     * entry with a group space inserted.
     */
    protected boolean preferIsbn13;

    protected ItemList itemList;

    protected DefaultListModel entryModel;

    protected JScrollPane listPane;

    protected TextField codeField;

    // the styles of the list's rows
    protected Vector initialItems = new Vector();

    // plays the sounds that tell of each code typed or scanned; null without sound support
    protected AudioPlayer soundPlayer;

    // the progress bar of the page that runs the update over the list
    protected ProgressPanel2 progressBar;

    // the option panel of the field chosen on the field page
    protected BaseOptionPanel optionPanel;

    // the numbers of items shown on the source page: all, marked and listed items
    protected int itemCount, markedCount, listCount;

    // the results of the update over the list
    protected int addedCount, duplicateCount, missingCount;

    // the modal tasks running; while one runs the wizard can be cancelled without asking
    protected int pendingTasks;

    // the page that lists the entries of the chosen field; the summary page shows them
    protected EntryListPanel3 entryList;

    public ImportListDialog(MainFrame owner, String title) {
        super(owner, title, true);
        // The frame array is read but not used here.
        MainFrame currentMainFrame[] = AppContext.getFrames();
        autoDetect = true;
        // Each platform type picks its own file name from the string table, joined to the base
        // settings directory.
        switch (AppContext.getPlatformType()) {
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
        // AudioPlayer needs classes that may fail to load; catching NoClassDefFoundError lets the
        // dialog still open, with soundPlayer left null, so users of the field must allow for
        // null.
        try {
            soundPlayer = new AudioPlayer();
        } catch (NoClassDefFoundError e) {
            soundPlayer = null;
        }
    }

    /**
     * Returns this; the methods here use it where they need the dialog as the owner of child
     * dialogs and tasks.
     */
    protected ImportListDialog getSelf() {
        return this;
    }

    /**
     * @return the main frame that owns the dialog
     */
    public MainFrame getFrame() {
        // The constructor passes a MainFrame as owner, so the parent window is cast back to that
        // type.
        return (MainFrame) getParentWindow();
    }

    /**
     * Asked by the pages before the wizard is cancelled. The texts of the question are not
     * known, so it is not asked: the wizard can always be cancelled.
     */
    protected boolean confirmCancel() {
        return true;
    }

    /**
     * @return the dialog itself, the parent of the dialogs of its pages
     */
    protected ImportListDialog getDialog() {
        return getSelf();
    }

    /**
     * Reads the number at the start of a text, as a plain number or an amount of money.
     *
     * @return the number, 0 when the text holds none
     */
    protected double parseAmount(String text) {
        // Null gives 0 at once, without parsing.
        if (text == null)
            return 0;
        text = text.trim();
        try {
            // NumberFormat.parse reads from the start and stops at the first character it cannot
            // use, so in a locale with a dot decimal "12.5 kg" gives 12.5. Text that opens with a
            // currency sign fails here and falls to the currency format; for example "$3" in a US
            // locale gives 3.0.
            return NumberFormat.getInstance().parse(text).doubleValue();
        } catch (ParseException e) {
            try {
                return NumberFormat.getCurrencyInstance().parse(text).doubleValue();
            } catch (ParseException e2) {
                return 0;
            }
        }
    }

    /**
     * Writes the codes of the list to a file, one a line, as readFileEntries reads them.
     */
    protected void saveList(ItemList list, String path) {
        // PrintWriter does not throw on write errors, so only a failure to open the file through
        // FileWriter reaches the catch, where it is logged at debug level and the file is left as
        // it is.
        try {
            PrintWriter out = new PrintWriter(new FileWriter(path));
            ListModel model = list.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                // Every element must be a ListItem; its text is written as shown in the list, one
                // item per line, in model order.
                out.println(((ListItem) model.getElementAt(i)).getText());
            }
            out.close();
        } catch (IOException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * Every accessor in this run returns the same shared resources object, whatever its name; the
     * names make no difference to the result.
     */
    static Settings openLabelSettings() { return resources; }
    static Settings reloadLabelSettings() { return resources; }
    static Settings createLabelSettings() { return resources; }
    static Settings saveAsLabelSettings() { return resources; }
    static Settings missingFileTitleSettings() { return resources; }
    static Settings missingFileMessageSettings() { return resources; }
    static Settings createChooserTitleSettings() { return resources; }
    static Settings createChooserDirectorySettings() { return resources; }
    static Settings saveAsChooserTitleSettings() { return resources; }
    static Settings saveAsChooserDirectorySettings() { return resources; }
    static Settings saveAsChooserDirectoryStore() { return resources; }
    static Settings blankInputStatusSettings() { return resources; }
    static Settings isbnPromptSettings() { return resources; }
    static Settings codePromptSettings() { return resources; }
    static Settings invalidCodeStatusSettings() { return resources; }
    static Settings duplicateStatusSettings() { return resources; }
    static Settings addedStatusSettings() { return resources; }
    /**
     * Accessors that take a dialog return that dialog's store panel, the same object for every
     * name.
     */
    static SettingsPanel helpHostForLibrary(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel getWizard(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel getWizardView(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel getWizardHost(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel getWizardControl(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel listWizard(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel shownWizard(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel plainWizard(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel optionWizard(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel selectedWizard(ImportListDialog dialog) { return dialog.store; }
    /**
     * These return the dialog's parent window, the owner given to the constructor.
     */
    static Window getApplication(ImportListDialog dialog) { return dialog.getParentWindow(); }
    static Window getLibraryContext(ImportListDialog dialog) { return dialog.getParentWindow(); }
    static Window getImportContext(ImportListDialog dialog) { return dialog.getParentWindow(); }
    static Settings getLabels() { return resources; }
    static Settings getMessages() { return resources; }
    static Settings getTitles() { return resources; }
    static Settings getPrompts() { return resources; }
    static Settings getPreferences() { return resources; }
    static Settings getPrefs() { return resources; }
    static Settings getOptions() { return resources; }
    static Settings getDefaults() { return resources; }
    static Settings viewNames() { return resources; }
    static Settings getDefaultSettings() { return resources; }
    static Settings getCountMessages() { return resources; }
    static Settings getMessageTexts() { return resources; }
    static Settings getFormatter() { return resources; }
    static Settings getButtonTexts() { return resources; }
    static Settings getStoredSettings() { return resources; }
    static Settings getLabelTexts() { return resources; }
    static Settings getSettingsStore() { return resources; }
    static Settings getCaptionTexts() { return resources; }
    static Settings getSavedSettings() { return resources; }
    static Settings getOptionTexts() { return resources; }
    static Settings getUserSettings() { return resources; }
    static SettingsPanel wizardForLibrary(ImportListDialog dialog) { return dialog.store; }
    static Settings getFirstOptionTexts() { return resources; }
    static Settings getFirstOptionPrefs() { return resources; }
    static Settings getSecondOptionTexts() { return resources; }
    static Settings getSecondOptionPrefs() { return resources; }
    static Settings getThirdOptionTexts() { return resources; }
    static Settings getThirdOptionPrefs() { return resources; }
    static Settings getFourthOptionTexts() { return resources; }
    static Settings getFourthOptionPrefs() { return resources; }
    static Settings getBufferCountTexts() { return resources; }
    static Settings getItemCountTexts() { return resources; }
    static Settings getReplaceCountTexts() { return resources; }
    static SettingsPanel getWizardOnInit(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel getWizardOnShow(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel getWizardOnLastOption(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel getWizardOnMove(ImportListDialog dialog) { return dialog.store; }
    static Window getContextOnShow(ImportListDialog dialog) { return dialog.getParentWindow(); }
    static SettingsPanel getTabPane(ImportListDialog dialog) { return dialog.store; }
    static Settings addedSignalSettings() { return resources; }
    static Settings blankInputSettings() { return resources; }
    static Settings checkDigitMessageSettings() { return resources; }
    static Settings duplicateSettings() { return resources; }
    static Settings duplicateSignalSettings() { return resources; }
    static Settings eighthSourceSettings() { return resources; }
    static Settings exportFolderSettings() { return resources; }
    static Settings exportLabelSettings() { return resources; }
    static Settings exportTitleSettings() { return resources; }
    static Settings fifthSourceSettings() { return resources; }
    static Settings firstSourceSettings() { return resources; }
    static Settings folderStoreSettings() { return resources; }
    static Settings fourthSourceSettings() { return resources; }
    static Settings hintSettings() { return resources; }
    static Settings invalidCodeMessageSettings() { return resources; }
    static Settings invalidCodeSettings() { return resources; }
    static Settings moveSettings() { return resources; }
    static Settings newFileFolderSettings() { return resources; }
    static Settings newFileTitleSettings() { return resources; }
    static Settings newLabelSettings() { return resources; }
    static Settings ninthSourceSettings() { return resources; }
    static Settings refreshLabelSettings() { return resources; }
    static Settings rejectedInputSettings() { return resources; }
    static Settings secondSourceSettings() { return resources; }
    static Settings seventhSourceSettings() { return resources; }
    static Settings sixthSourceSettings() { return resources; }
    static Settings tenthSourceSettings() { return resources; }
    static Settings thirdSourceSettings() { return resources; }
    static SettingsPanel getNavigator(ImportListDialog dialog) { return dialog.store; }
    static Settings fieldTexts() { return resources; }
    static Settings fieldSynonyms() { return resources; }
    static Settings extraSynonyms() { return resources; }
    static Settings extraTexts() { return resources; }
    static Settings extraFallbackTexts() { return resources; }
    static Settings specialSynonyms() { return resources; }
    static Settings specialTexts() { return resources; }
    static Settings specialFallbackTexts() { return resources; }
    static Settings synonymStore() { return resources; }
    static Settings synonymCleaner() { return resources; }
    static SettingsPanel accessSetupPanel(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel accessShowPanel(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel accessAlternatePanel(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel accessDefaultPanel(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel accessSelectionPanel(ImportListDialog dialog) { return dialog.store; }
    static Settings addedEntrySettings() { return resources; }
    static Settings blankEntrySettings() { return resources; }
    static Settings browseSettings() { return resources; }
    static Settings createSettings() { return resources; }
    static Settings duplicateEntrySettings() { return resources; }
    static Settings exportSettings() { return resources; }
    static Settings missingFileTextSettings() { return resources; }
    static Settings openDirectorySettings() { return resources; }
    static Settings openTitleSettings() { return resources; }
    static Settings refreshSettings() { return resources; }
    static Settings rejectedEntrySettings() { return resources; }
    static Settings saveDirectorySettings() { return resources; }
    static Settings saveTitleSettings() { return resources; }
    static Settings savedDirectorySettings() { return resources; }
    static Settings checkDigitSettings() { return resources; }
    static Settings invalidEntrySettings() { return resources; }
    static SettingsPanel wizardOf(ImportListDialog dialog) { return dialog.store; }
    static SettingsPanel navigatorOf(ImportListDialog dialog) { return dialog.store; }

    /**
     * The flag is read again for each line, so a change takes effect on the next call to
     * readFileEntries.
     */
    public void setAutoDetect(boolean b) {
        autoDetect = b;
    }

    protected void browseAndLoad() {
        // getSelf makes this dialog the owner of the download dialog.
        SerialDownloadDialog d = new SerialDownloadDialog(getSelf());
        d.setVisible(true);
        // the download dialog sets its accepted flag on OK, once it has written the codes to its file
        if (d.isAccepted())
            openFile(d.getTempFilePath());
    }

    protected void openFile(String filePath) {

        // Only the cursor and the task start here; the file itself is read by the task, which
        // receives this dialog and the path. The parameter hides the filePath field.
        getSelf().setWaitCursor(true);

        Task listBackgroundTask = new ListModelTask(this);
        listBackgroundTask.setArgument(filePath);
        listBackgroundTask.launch();
    }

    /**
     * Returns a model with one ListItem per non-blank line, or null when the user cancels on a
     * failed code or the file cannot be read.
     */
    protected DefaultListModel readFileEntries(String filePath) {
        MainFrame currentMainFrame[] = AppContext.getFrames();
        LoggingConfig.rootLogger.debug((new StringBuilder())
                .append(strings[3]).append(filePath).toString());
        DefaultListModel entries = new DefaultListModel();
        File file = new File(filePath);
        // Holds the bytes of the current line; lines longer than 300 bytes keep their first 300
        // bytes (see the catch at the end of the loop).
        byte buff[] = new byte[300];
        // The single argument formatted into the failed-code message.
        Object parameters[] = { "" };
        // Set once the user ticks the dialog's check box; from then on the last answer in option
        // is reused for every later failed code without asking again.
        boolean always = false;
        int option = OptionDialog.YES_OPTION;
        try {
            FileInputStream in = new FileInputStream(file);
            // c is the index for the next byte in buff. It starts at -1 and is raised before each
            // read, so when a line break arrives it equals the length of the line gathered so far.
            int c = -1;
            while (true) {
                int byte1;
                c++;
                // available() serves as the end-of-file test here.
                if (in.available() != 0) {
                    byte1 = in.read();
                } else if (c == 0) {
                    break;
                } else {
                    // the end of the file also ends a last line without a line break
                    byte1 = 10;
                }
                // Both CR and LF end a line, so a CRLF pair yields an empty second line, which is
                // then skipped as blank.
                if (byte1 == 10 || byte1 == 13) {
                    // Builds the line from the c bytes gathered, using the platform's default
                    // charset.
                    String inIsbn = new String(buff, 0, c);
                    // Everything from the marker text onward is dropped before trimming.
                    int k = inIsbn.indexOf(strings[7]);
                    if (k != -1)
                        inIsbn = inIsbn.substring(0, k);
                    if (inIsbn.endsWith("\r"))
                        inIsbn = inIsbn.substring(0, inIsbn.length() - 1);
                    inIsbn = inIsbn.trim();
                    // Blank lines reset the buffer and add no entry.
                    if (inIsbn.equals("")) {
                        c = -1;
                        continue;
                    }
                    String isbn = null;
                    boolean hasPrefix = false;
                    if (autoDetect) {
                        String parsed = IsbnUtils
                                .parsePrefixedCode(getSelf(), inIsbn);
                        // A line recognised as a prefixed code is kept as parsed and never
                        // questioned.
                        if (parsed != null) {
                            hasPrefix = true;
                            isbn = parsed;
                        } else {
                            String completed = IsbnUtils.resolveIsbn(
                                    getSelf(), inIsbn);
                            String validIsbn = IsbnUtils
                                    .normalizeIsbn(completed);
                            // A null from normalizeIsbn counts as a failed check: the resolved
                            // text is kept as it is, but the user is asked about it first unless
                            // an earlier answer was made permanent.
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
                                // NO skips only this line; YES falls through and keeps the
                                // unchecked code; CANCEL closes the file and returns null,
                                // dropping every entry read so far.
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
                        // Without autodetect, the code is completed first and then judged only by
                        // its check digit.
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
                            // The answers work as in the autodetect branch: NO skips the line,
                            // CANCEL discards the whole read.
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
                    // Style choice: 1 is the default; 8 is a prefixed code when preferIsbn13 is
                    // set; 7 is a code whose hyphenated form differs from the text.
                    if (autoDetect) {
                        ListItem item = new ListItem(isbn, 1);
                        if (hasPrefix == true) {
                            if (preferIsbn13)
                                item = new ListItem(IsbnUtils
                                        .insertGroupSpace(isbn), 8);
                        } else {
                            String isbn10 = IsbnUtils
                                    .formatIsbnHyphens(isbn);
                            // If hyphen formatting leaves the text unchanged, the entry keeps
                            // style 1 and the plain code.
                            if (!isbn10.equals(isbn)) {
                                String isbn13 = IsbnUtils
                                        .toFormattedIsbn10(IsbnUtils
                                                .removeSeparators(isbn));
                                // When the second form also differs from the code, both forms are
                                // shown, joined by the separator text; otherwise only the
                                // hyphenated one is.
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
                        // Style 7 marks a code with a valid check digit; a code kept after a
                        // failed check stays at style 1.
                        ListItem item = new ListItem(isbn, 1);
                        if (IsbnUtils.isValidCheckDigit(isbn))
                            item = new ListItem(isbn, 7);
                        entries.addElement(item);
                    }
                    // Resets the index so the next byte starts a new line.
                    c = -1;
                    continue;
                }
                try {
                    // When buff is full this store throws, and c is stepped back. The next pass
                    // raises it to 300 again, so every further byte of the line is dropped until
                    // the break arrives.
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
            // Any IOException, a missing file included, is only logged, and the method returns
            // null, the same result as Cancel.
            LoggingConfig.rootLogger.debug(e, e);
        }
        return null;
    }
}
