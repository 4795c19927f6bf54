/*
 * Shows the text files of one user folder in a read-only text area and lets the user copy in,
 * delete and export them. The same code expands marker text in document lines into a date, a page
 * number or a running value. The constructor builds the menus, the toolbar, the file selector and
 * the wrap radio buttons, then fills the selector and loads its selected file; the same
 * refresh-then-load pair runs after each add or delete. Menu items and toolbar buttons all send
 * their events to actionPerformed, which dispatches on the action command, while selector changes
 * reach itemStateChanged. Subclasses supply saveContents, and settings keys are looked up through
 * the STRINGS table that the static initializer fills before any instance exists.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ReaderToolBar;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The <code>TextFileEditor</code> class shows text files from a folder, can
 * expand embedded values in a document and export the final document.
 */
public abstract class TextFileEditor extends MainFrame
        implements ActionListener, FilenameFilter, ItemListener, MenuListener {
    protected AppContext owner;
    protected JMenuBar menuBar;
    protected JMenu fileMenu;
    protected JMenuItem saveItem, exportItem;
    protected JMenuItem openItem, reloadItem, closeItem;
    protected JMenu editMenu;
    protected JMenuItem copyItem, selectAllItem;
    protected ReaderToolBar toolBar;
    protected ActionButton saveButton, deleteButton, newButton;
    private JPanel contentPanel2;
    protected JPanel topPanel;
    protected JLabel selectorLabel;
    protected ChangeTrackingComboBox fileSelector;
    private LocalizedRadioButton wrapOnRadio, wrapOffRadio;
    protected JScrollPane textScroll;
    protected TextArea textArea;
    protected double totalValue;
    protected int count;
    /**
     * Cached wrap choice: it is read in the constructor, reread by saveWrapSetting, and decides in
     * sumItemValues whether items are taken in list order or through indexMap.
     */
    protected boolean wrapLines;
    /**
     * Position map used by sumItemValues only when wrapLines is false; entry i holds the list
     * index of the i-th item to add, so it must have at least lastOffset entries.
     */
    protected int[] indexMap;

    /**
     * @param parent the parent context.
     */
    public TextFileEditor(AppContext parent) {
        super(settings.getString(STRINGS[51]));
        owner = parent;
        // The wrap choice is read before the radio buttons are built, because their initial
        // selected states are taken from it.
        wrapLines = settings.getBoolean(STRINGS[72], true);
        restoreBounds(STRINGS[12]);
        menuBar = new JMenuBar();
        fileMenu = new JMenu(settings.getString(STRINGS[30]));
        // Mnemonics are set only when the platform code differs from 3; the accelerators below are
        // set on every platform.
        if (settings.getPlatform() != 3) {
            fileMenu.setMnemonic('F');
        }
        saveItem = createIconMenuItem(STRINGS[17], STRINGS[6], STRINGS[35], this);
        saveItem.setMnemonic('C');
        // The third argument true makes this Ctrl+Shift shortcut fire on key release rather than
        // key press, and the same holds for the other Ctrl+Shift items.
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true));
        fileMenu.add(saveItem);
        exportItem = createIconMenuItem(STRINGS[43], STRINGS[18], STRINGS[25], this);
        exportItem.setMnemonic('S');
        // Export starts disabled, and nothing in this class enables it, so a subclass or caller
        // has to turn it on.
        exportItem.setEnabled(false);
        exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true));
        fileMenu.add(exportItem);
        fileMenu.addSeparator();
        openItem = createMenuItem(STRINGS[20], STRINGS[5], this);
        openItem.setMnemonic('I');
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true));
        fileMenu.add(openItem);
        reloadItem = createMenuItem(STRINGS[58], STRINGS[15], this);
        reloadItem.setMnemonic('I');
        reloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true));
        fileMenu.add(reloadItem);
        fileMenu.addSeparator();
        closeItem = createMenuItem(STRINGS[65], STRINGS[59], this);
        closeItem.setMnemonic('l');
        closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true));
        fileMenu.add(closeItem);
        menuBar.add(fileMenu);
        editMenu = new JMenu(settings.getString(STRINGS[16]));
        if (settings.getPlatform() != 3) {
            editMenu.setMnemonic('E');
        }
        // The menu listener lets menuSelected refresh the Copy item's enabled state each time the
        // Edit menu opens.
        editMenu.addMenuListener(this);
        copyItem = createIconMenuItem(STRINGS[73], STRINGS[41], STRINGS[21], this);
        // Copy and Select All use the toolkit's menu shortcut mask, so they follow the platform's
        // usual modifier key instead of a fixed Ctrl.
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copyItem.setMnemonic('C');
        editMenu.add(copyItem);
        editMenu.addSeparator();
        selectAllItem = createIconMenuItem(STRINGS[46], STRINGS[56], STRINGS[19], this);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        selectAllItem.setMnemonic('A');
        editMenu.add(selectAllItem);
        menuBar.add(editMenu);
        getRootPane().setJMenuBar(menuBar);
        toolBar = new ReaderToolBar();
        saveButton = toolBar.addButton(STRINGS[53], STRINGS[39], STRINGS[31], STRINGS[33], this);
        deleteButton = toolBar.addButton(STRINGS[0], STRINGS[22], STRINGS[69], STRINGS[74], this);
        // Delete starts disabled, and no shown code enables it.
        deleteButton.setEnabled(false);
        newButton = toolBar.addConfiguredButton(STRINGS[10], STRINGS[60], STRINGS[62], STRINGS[79], this);
        newButton.setMnemonic('/');
        getContentPane().add(toolBar, STRINGS[50]);
        topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topPanel.setBorder(new EmptyBorder(4, 0, 0, 0));
        selectorLabel = new JLabel(settings.getString(STRINGS[68]), SwingConstants.LEFT);
        topPanel.add(selectorLabel);
        fileSelector = new ChangeTrackingComboBox();
        // The listener is attached before refreshFileList installs the first model, so any later
        // selection change reaches itemStateChanged.
        fileSelector.addItemListener(this);
        refreshFileList();
        topPanel.add(fileSelector);
        ButtonGroup group = new ButtonGroup();
        wrapOnRadio = new LocalizedRadioButton(STRINGS[13], wrapLines);
        group.add(wrapOnRadio);
        topPanel.add(wrapOnRadio);
        wrapOffRadio = new LocalizedRadioButton(STRINGS[64], !wrapLines);
        group.add(wrapOffRadio);
        topPanel.add(wrapOffRadio);
        contentPanel2 = new JPanel(new BorderLayout());
        contentPanel2.add(topPanel, STRINGS[61]);
        textArea = new TextArea(20, 80);
        textArea.setBorder(BorderFactory.createLoweredBevelBorder());
        // Wrapping stays off here no matter what wrapLines holds; the wrap setting only affects
        // how sumItemValues picks items.
        textArea.setLineWrap(false);
        textArea.setEditable(false);
        textScroll = new JScrollPane(textArea);
        contentPanel2.add(textScroll, STRINGS[27]);
        // Loading has to wait until the text area, menu items and save button exist, because
        // loadSelectedFile writes text into the area and changes the enabled state of all three.
        loadSelectedFile();
        getContentPane().add(contentPanel2);
    }

    /**
     * Save the contents of the current document.
     *
     * @param forceValidate passed as true by the toolbar action.
     */
    public abstract void saveContents(boolean forceValidate);

    /**
     * Store the choice of the radio buttons in the settings.
     */
    protected void saveWrapSetting() {
        // The radio choice is stored and then read back into wrapLines, so the cached flag matches
        // the value held in the settings.
        settings.setBoolean(STRINGS[37], wrapOnRadio.isSelected());
        wrapLines = settings.getFlag(STRINGS[37]);
    }

    /**
     * Expand embedded text into a date value.
     *
     * @param line the document line
     * @return the converted string
     */
    public String expandDate(String line) {
        int index;
        String tail;
        // Lines without the marker come back unchanged, so no date formatter is built for them.
        if (line.indexOf(STRINGS[55]) == -1) {
            return line;
        }
        SimpleDateFormat format = new SimpleDateFormat(settings.getString(STRINGS[82]));
        // One Date is taken before the loop, so every replaced occurrence in the line shows the
        // same instant.
        Date date = new Date();
        String head;
        do {
            if ((index = line.indexOf(STRINGS[29])) == -1) {
                break;
            }
            head = line.substring(0, index);
            tail = "";
            // The index moves 16 characters past the start of the match, and those characters are
            // dropped. For a marker found at index 4 in a 30-character line, the head is
            // characters 0 to 3 and the tail starts at 20.
            index += 16;
            // When the match reaches the end of the line, the tail stays empty instead of calling
            // substring with an out-of-range start.
            if (index < line.length()) {
                tail = line.substring(index, line.length());
            }
            // The line is rebuilt and searched again from its start, so the loop ends only when
            // the searched text no longer appears, including inside the formatted date.
            line = head + format.format(date) + tail;
        } while (true);
        return line;
    }

    /**
     * Expand any embedded page number.
     *
     * @param line the document line
     * @param page the current page number value.
     * @return the converted string
     */
    public String expandPage(String line, int page) {
        int index;
        String tail;
        if (line.indexOf(STRINGS[71]) == -1) {
            return line;
        }
        // The page number is formatted once through the message pattern and reused for each
        // occurrence in the line.
        String value = settings.getMessage(STRINGS[7], new Object[] {page});
        String head;
        do {
            if ((index = line.indexOf(STRINGS[8])) == -1) {
                break;
            }
            head = line.substring(0, index);
            tail = "";
            // The match and the 14 characters after it, 15 in all, are cut out; a line shorter
            // than that point just loses everything after the match start.
            index += 15;
            if (index < line.length()) {
                tail = line.substring(index, line.length());
            }
            line = head + value + tail;
        } while (true);
        return line;
    }

    /**
     * Expand any embedded value accumulator value.
     *
     * @param line  the document line
     * @param value the current value of the accumulator
     * @return the converted string
     */
    public String expandValue(String line, double value) {
        int index;
        String tail;
        if (line.indexOf(STRINGS[3]) == -1) {
            return line;
        }
        // The accumulator is formatted once through a message pattern, so rounding and grouping
        // follow that pattern and not Double.toString.
        String valueString = settings.getMessage(STRINGS[47], new Object[] {value});
        String head;
        do {
            if ((index = line.indexOf(STRINGS[23])) == -1) {
                break;
            }
            head = line.substring(0, index);
            tail = "";
            // The replaced span is 21 characters from the start of the match; with a match at
            // index 0, the tail is the text from index 21 on.
            index += 21;
            if (index < line.length()) {
                tail = line.substring(index, line.length());
            }
            line = head + valueString + tail;
        } while (true);
        return line;
    }

    /**
     * Accumulate value for the specified set of MediaObjects
     *
     * @param result     the list of matching items.
     * @param lastOffset the last index of items to use for the accumulation step.
     * @return the sum of the item values
     */
    public double sumItemValues(ItemList result, int lastOffset) {
        double subtotal = 0;
        // The sum covers positions 0 to lastOffset minus 1, so lastOffset 0 gives 0.0. With
        // lastOffset 3 and wrapLines false, it adds the items at indexMap[0], indexMap[1] and
        // indexMap[2].
        for (int i = 0; i < lastOffset; i++) {
            MediaObject item;
            if (wrapLines) {
                item = (MediaObject) result.getItem(i);
            } else {
                item = (MediaObject) result.getItem(indexMap[i]);
            }
            subtotal += item.getItemValue();
        }
        return subtotal;
    }

    /**
     * Export a processed document, copying all URL targets to a local
     * subfolder of the selected file's directory.
     */
    public void exportDocument() {
        int index;
        String line, file;
        // The source document is a fixed file in the data directory; the chooser only picks where
        // the exported copy goes.
        file = settings.getDataDirectory() + STRINGS[28];
        FileChooser chooser = new FileChooser(this, settings.getString(STRINGS[38]), settings.getString(STRINGS[67]));
        chooser.applyPlatformMode(6);
        chooser.setDialogType(2);
        chooser.show();
        String target = chooser.getSelectedPath();
        // A cancelled or blank choice skips the whole export, including the busy cursor.
        if (!TextUtils.isBlank(target)) {
            setBusy(true);
            try {
                line = new String(FileUtil.readBytes(file));
                String newFile = target;
                int i = target.lastIndexOf("");
                if (i != -1) {
                    newFile = newFile.substring(0, i);
                }
                newFile += STRINGS[52];
                File folder = new File(newFile);
                // The result of mkdir is not checked, so an existing folder is simply reused; a
                // failure to create it shows up later as an exception from the copy.
                folder.mkdir();
                // Only the folder's own name is kept, so rewritten references are relative to the
                // exported file's directory.
                String localpath = folder.getName();
                do {
                    // Each pass handles the first remaining marker. The loop ends only when the
                    // marker is gone, so each rewrite has to remove the occurrence it handled.
                    if ((index = line.indexOf(STRINGS[26])) == -1) {
                        break;
                    }
                    i = line.indexOf("", index + 10);
                    // The reference starts 10 characters after the marker and runs up to the next
                    // delimiter. It is parsed as a URI, so a malformed or non-file reference
                    // throws and ends the export through the catch block.
                    String targetPath = line.substring(index + 10, i);
                    File targetFile = new File(new URI(targetPath));
                    String contentPath = (new File(targetPath)).getName();
                    // The referenced file is copied under its own name into the new folder, so two
                    // references with the same file name write to the same target.
                    FileUtil.copyFile(targetFile.getCanonicalPath(), FileUtil.joinPath(folder.getCanonicalPath(), contentPath));
                    // The marker and the old reference are replaced by the prefix and the
                    // folder-relative path, and the text from the delimiter onward is kept.
                    line = line.substring(0, index) + STRINGS[78] + FileUtil.joinPath(localpath, contentPath) + line.substring(i);
                } while (true);
                FileUtil.writeBytes(target, line.getBytes());
                // The chooser's directory is remembered only after a successful write, because a
                // failure jumps straight to the catch block.
                settings.setString(STRINGS[75], chooser.getCurrentDirectory().getPath());
            } catch (Exception e) {
                // Any failure, whether reading, URI parsing, copying or writing, is logged and
                // reported in one error dialog, and the export file may then be missing or partly
                // written.
                LoggingConfig.rootLogger.debug(e, e);
                Object[] args = new Object[1];
                args[0] = TextUtils.errorMessage(e);
                Dialogs.showError(this, null, settings.getMessage(STRINGS[66], args), settings.getString(STRINGS[54]));
            }
            // Busy mode is cleared on both the success path and the failure path, since the catch
            // block does not rethrow.
            setBusy(false);
        }
    }

    /**
     * Reads the list of files again and shows the one selected, as the window does after each of
     * its own list refreshes.
     */
    public void refresh() {
        refreshFileList();
        loadSelectedFile();
    }

    /**
     * Reload the file selector with the files of the folder.
     */
    public void refreshFileList() {
        String path = settings.getUserPath() + settings.getString(STRINGS[2]);
        File dir = new File(path);
        // Listing goes through accept, so directories, hidden files and temporary files never
        // appear in the selector.
        String[] names = dir.list(this);
        // File.list returns null when the folder is missing or cannot be read; an empty array then
        // gives an empty selector instead of a crash.
        if (names == null) {
            names = new String[0];
        }
        // Names are sorted in natural String order, so upper-case names come before lower-case
        // ones.
        Arrays.sort(names);
        fileSelector.setModel(new DefaultComboBoxModel<String>(names));
    }

    /**
     * Set the styles and text of the toolbar buttons.
     */
    public void addToolbarButtons() {
        toolBar.styleButton(saveButton, STRINGS[36], STRINGS[63], STRINGS[14]);
        toolBar.styleButton(deleteButton, STRINGS[9], STRINGS[24], STRINGS[42]);
        toolBar.styleButton(newButton, STRINGS[1], STRINGS[80], STRINGS[57]);
    }

    /**
     * Implement the FilenameFilter interface.
     *
     * @param dir  the folder context for the requested file
     * @param name the requested file name
     */
    @Override
    public boolean accept(File dir, String name) {
        // The file is built from the folder and the name so that the directory, hidden and
        // temporary checks look at the real entry.
        File file = new File(dir, name);
        if (file.isDirectory()) {
            return false;
        }
        if (file.isHidden()) {
            return false;
        }
        if (FileUtil.isTemporaryPath(file)) {
            return false;
        }
        /* accept everything else */
        return true;
    }

    /**
     * Force the file list popup focus.
     */
    public void focusFileList() {
        fileSelector.requestFocusInWindow();
    }

    /**
     * Show the contents of the selected file in the text area.
     */
    public void loadSelectedFile() {
        String contents;
        String template = (String) fileSelector.getSelectedItem();
        // With no selection, for example an empty folder, the text is cleared and saving and
        // reloading are disabled.
        if (TextUtils.isBlank(template)) {
            textArea.setText(null);
            saveItem.setEnabled(false);
            reloadItem.setEnabled(false);
            saveButton.setEnabled(false);
            return;
        }
        try {
            // The bytes are decoded with the platform default charset, and the path is built by
            // plain concatenation, so the folder setting has to end with a separator.
            contents = new String(FileUtil.readBytes(settings.getUserPath()
                    + settings.getString(STRINGS[2]) + template));
            textArea.setText(contents);
            textArea.setCaretPosition(0);
            saveItem.setEnabled(true);
            reloadItem.setEnabled(true);
            saveButton.setEnabled(true);
        } catch (Exception e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * Copy a file chosen by the user into the folder and select it.
     */
    public void createNewFile() {
        FileChooser chooser = new FileChooser(this, settings.getString(STRINGS[40]), settings.getString(STRINGS[49]));
        chooser.applyPlatformMode(6);
        chooser.setDialogType(1);
        chooser.setCheckSelection(false);
        chooser.show();
        // A cancelled chooser returns here before the folder path is even computed.
        if (chooser.getSelectedPath() == null) {
            return;
        }
        String targetFolder = FileUtil.joinPath(settings.getUserPath(), settings.getString(STRINGS[2]));
        try {
            // The copy keeps the chosen file's name, so a file of the same name already in the
            // folder is the copy target.
            FileUtil.copyFile(chooser.getSelectedPath(), FileUtil.joinPath(targetFolder, chooser.getSelectedFileName()));
            refreshFileList();
            // The selector is refilled first so that the copied name exists in the model before it
            // is selected and loaded.
            fileSelector.setSelectedItem(chooser.getSelectedFileName());
            loadSelectedFile();
        } catch (IOException e) {
            Object[] args = new Object[2];
            args[0] = chooser.getSelectedPath();
            args[1] = e.getMessage();
            // A null exception message is replaced with an empty string before the error text is
            // formatted.
            if (args[1] == null) {
                args[1] = "";
            }
            Dialogs.showError(this, null, settings.getMessage(STRINGS[81], args), settings.getString(STRINGS[48]));
        }
    }

    /**
     * Delete the selected template file.
     */
    public void deleteSelectedFile() {
        String template = (String) fileSelector.getSelectedItem();
        if (TextUtils.isBlank(template)) {
            return;
        }
        Object[] args = new Object[1];
        args[0] = template;
        // Nothing is deleted unless the user confirms in the dialog.
        if (!Dialogs.confirmDefault(this, settings.getMessage(STRINGS[76], args), settings.getString(STRINGS[44]))) {
            return;
        }
        String path = FileUtil.joinPath(settings.getUserPath(), settings.getString(STRINGS[45]));
        File file = new File(path, template);
        // The file is removed only if it exists, and the list is refreshed either way.
        if (file.exists()) {
            file.delete();
        }
        refreshFileList();
        // After refreshing, the first remaining file is selected and loaded; an empty folder
        // leaves no selection, so loadSelectedFile clears the view.
        if (fileSelector.getItemCount() > 0) {
            fileSelector.setSelectedIndex(0);
        }
        loadSelectedFile();
    }

    /**
     * Close this frame.
     */
    @Override
    public void close() {
        // State is saved before hiding, and the frame is only made invisible, so it can be shown
        // again later.
        saveState(STRINGS[11], false);
        setVisible(false);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Component component = (Component) e.getSource();
        String command = e.getActionCommand();
        if (command.equals(STRINGS[33])) {
            // The wrap choice is stored before saving or exporting, so wrapLines matches the radio
            // buttons when those steps use it.
            saveWrapSetting();
            saveContents(true);
            return;
        }
        if (command.equals(STRINGS[74])) {
            saveWrapSetting();
            exportDocument();
            return;
        }
        // Commands are compared in order and each branch returns, so one event runs at most one
        // action.
        if (command.equals(STRINGS[70])) {
            createNewFile();
            return;
        }
        if (command.equals(STRINGS[34])) {
            deleteSelectedFile();
            return;
        }
        if (command.equals(STRINGS[32])) {
            close();
            return;
        }
        if (command.equals(STRINGS[4])) {
            textArea.copy();
            return;
        }
        if (command.equals(STRINGS[77])) {
            // Focus goes to the text area first so that its selection can be seen.
            textArea.requestFocus();
            textArea.selectAll();
        }
    }

    /**
     * Event handler for file selection
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Component component = (Component) e.getSource();
        if (component == fileSelector) {
            // Changing the selection sends a deselect event and then a select event, so the
            // disabled state set by the first is undone when the new file loads.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                loadSelectedFile();
                saveItem.setEnabled(true);
                reloadItem.setEnabled(true);
                saveButton.setEnabled(true);
                return;
            }
            saveItem.setEnabled(false);
            reloadItem.setEnabled(false);
            saveButton.setEnabled(false);
        }
    }

    /**
     * Event handler for menu selection
     */
    @Override
    public void menuSelected(MenuEvent e) {
        if (e.getSource() == editMenu) {
            // Copy is enabled only while the text area has a selection, and this is checked again
            // each time the Edit menu opens.
            copyItem.setEnabled(textArea.hasSelection());
        }
    }

    /**
     * Event handler for menu deselection
     */
    @Override
    public void menuDeselected(MenuEvent e) {
    }

    /**
     * Event handler for menu cancellation
     */
    @Override
    public void menuCanceled(MenuEvent e) {
    }

    private static final String[] STRINGS;

    static {
        // Decode the packed, length-prefixed string table.
        String[] decoded = new String[83];
        // next counts the strings written into the table, in the order the packed parts appear.
        int next = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part has a fixed length; after that, each part's length is read from the
        // character that follows the previous part.
        char partLength = 17;
        int offset = -1;
        int key = 118;
        boolean secondPart = false;

        while (true) {
            ++offset;
            // When there is no packed text to read, the table is assigned as it stands and the
            // loop stops.
            if (packed.isEmpty()) { STRINGS = decoded; break; }
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position and is XORed with the
                // current key, so each character is restored with its own value.
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // Decoded strings are interned, so equal entries share one instance.
            decoded[next++] = (new String(chars)).intern();
            offset += partLength;
            // While text remains, the next character gives the next part's length, and the loop
            // reads the following part.
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            // After the second packed text is used up, the finished table is published and
            // decoding stops.
            if (secondPart) {
                STRINGS = decoded;
                break;
            }
            // The first text is done, so decoding restarts on the second text with the initial
            // part length and a new key, and secondPart marks the next end as final.
            packed = "";
            packedLength = packed.length();
            partLength = 17;
            offset = -1;
            key = 90;
            secondPart = true;
        }
    }
}
