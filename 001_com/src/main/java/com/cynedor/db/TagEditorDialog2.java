/*
 * Lets the user edit the entries of one lookup table held by a LookupModel: a list of entries, a
 * name field and buttons to add, rename, merge, delete and clean entries. Add, rename, delete and
 * clean change only the in-memory vector `items` that the list shows, and they set `dirty`. commit
 * then writes that vector to the database through SQL built from the store's label and key column,
 * and can reload the store. Merge saves any pending edits first and then remaps ids through the
 * store directly. Button enabling follows list-selection events and name-field document events,
 * and refresh rebuilds the list on a background task.
 */
package com.cynedor.db;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.ItemList2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal editor that is also its own action, document and list-selection listener, so all widget
 * events come back to the methods of this class.
 */
public class TagEditorDialog2 extends ExtendedDialog implements ActionListener, DocumentListener,
        ListSelectionListener {
    /**
     * Source of the table label, key column, combo model and id lookups; reloaded after a commit
     * with reload or a merge.
     */
    protected LookupModel store;

    /**
     * Session taken from LookupModel.getSharedState(); commit uses it for its statement, updates,
     * queries and generated keys.
     */
    protected DatabaseSession db;

    /**
     * The store's label, spliced verbatim into the SQL text that commit builds.
     */
    protected String bookName;

    /**
     * Name to show as selected after a rebuild; commit and mergeItems clear it and then set it
     * again from the entry they want selected.
     */
    protected String selectedName;

    // Caches
    protected String bookId;

    // Screen widgets
    protected JPanel panel;

    protected ItemList2 list;

    /**
     * Combo model of the store as last loaded; commit walks it in its first pass, refresh logs its
     * size, and it is replaced after every reload.
     */
    protected DefaultComboBoxModel model;

    /**
     * Working copy that the list displays; list edits change only this vector until commit writes
     * it.
     */
    protected Vector items;

    protected TextField nameField;

    protected LocalizedButton addButton;

    protected LocalizedButton renameButton;

    protected LocalizedButton mergeButton;

    protected LocalizedButton deleteButton;

    protected LocalizedButton cleanButton;

    // State
    protected boolean dirty;

    /**
     * Table of message keys, SQL fragments and name-suffix markers, indexed by fixed positions
     * across the class; filled once by the static initializer.
     */
    private static final String[] STRINGS;

    static {
        // Sized 47, one past 46, the highest index used below.
        String[] decoded = new String[47];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0010';
        int pos = -1;
        outer:
        while (true) {
            int key = 19;
            pos++;
            if (source.isEmpty()) { STRINGS = decoded; break; }
            String chunk = source.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                int currentState = state;
                char[] chars = chunk.toCharArray();
                int size = chars.length;
                int index = 0;
                int currentKey = key;
                int pending;
                if (size <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (size <= index) {
                            String value = new String(chars).intern();
                            switch (currentState) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(pos);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(pos);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\n';
                                    pos = -1;
                                    break;
                            }
                            key = 1;
                            pos++;
                            chunk = source.substring(pos, pos + chunkLength);
                            state = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] target = chars;
                    int slot = index;
                    while (true) {
                        char current = target[slot];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 28;
                                break;
                            case 1:
                                salt = 124;
                                break;
                            case 2:
                                salt = 26;
                                break;
                            case 3:
                                salt = 26;
                                break;
                            case 4:
                                salt = 41;
                                break;
                            case 5:
                                salt = 65;
                                break;
                            default:
                                salt = 121;
                                break;
                        }
                        target[slot] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        mask = currentKey;
                        target = chars;
                        slot = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Creates the editor owned by a frame.
     */
    public TagEditorDialog2(BaseFrame parent, LookupModel store, String selectedName) {
        // The title comes from the localized message table, and true makes the dialog modal; store
        // values are read before initComponents2 because layout and refresh use them.
        super(parent, Messages.getInstance().getString(STRINGS[35]), true);
        this.store = store;
        // Same session as the store, so commit writes through the connection the store reads from.
        db = LookupModel.getSharedState();
        this.selectedName = selectedName;
        this.bookName = store.getLabel();
        this.bookId = store.getKeyColumn();
        this.model = store.getComboModel();
        LogConfig.rootLogger.debug(STRINGS[27] + bookName);
        initComponents2();
    }

    /**
     * Creates the editor owned by a dialog.
     */
    public TagEditorDialog2(BaseDialog parent, LookupModel store, String selectedName) {
        // Same steps as the frame-owned constructor apart from the owner type and the strings
        // used; keep the two in step when changing either.
        super(parent, Messages.getInstance().getString(STRINGS[28]), true);
        this.store = store;
        db = LookupModel.getSharedState();
        this.selectedName = selectedName;
        this.bookName = store.getLabel();
        this.bookId = store.getKeyColumn();
        this.model = store.getComboModel();
        LogConfig.rootLogger.debug(STRINGS[41] + bookName);
        initComponents2();
    }

    /**
     * Initialize the Swing components on this dialog
     */
    private void initComponents2() {
        // Centers the dialog at 400 by 250 before any child is laid out.
        this.centerOnScreen(400, 250);

        // Grid: row 0 holds the banner across all columns; row 1 has the list in column 0,
        // spanning the remaining rows, and the name field in column 1; row 2 has the button bar in
        // column 1.
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // create all the child components
        panel = new JPanel(gridBag);

        // banner label
        int x = 0;
        int y = 0;
        LocalizedLabel bannerLabel = new LocalizedLabel(store.getTableName(), SwingConstants.CENTER);
        bannerLabel.setFont(bannerLabel.getFont().deriveFont(Font.BOLD));
        Border lowerBorder = BorderFactory.createLoweredBevelBorder();
        Border paddingBorder = BorderFactory.createEmptyBorder(2, 0, 2, 0);
        bannerLabel.setBorder(BorderFactory.createCompoundBorder(lowerBorder, paddingBorder));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = .1;
        c.weighty = 0;
        c.insets = new Insets(5, 10, 5, 10);  // top left bottom right
        gridBag.setConstraints(bannerLabel, c);
        panel.add(bannerLabel);

        // list
        x = 0;
        y++;
        list = new ItemList2();
        // Selection changes reach valueChanged, which sets the button states.
        list.addListSelectionListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = .1;
        c.weighty = .1;
        c.insets = new Insets(2, 10, 2, 0);  // top left bottom right
        JScrollPane paneList = new JScrollPane(list);
        gridBag.setConstraints(paneList, c);
        panel.add(paneList);

        // text
        x++;
        nameField = new TextField();
        // Any edit of the name field calls updateButtons through the three DocumentListener
        // methods.
        nameField.getDocument().addDocumentListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = .1;
        c.weighty = 0;
        c.insets = new Insets(2, 10, 2, 10);  // top left bottom right
        gridBag.setConstraints(nameField, c);
        panel.add(nameField);

        // buttons
        x = 1;
        y++;
        // The five action buttons are stacked in one column and all start disabled, so nothing
        // acts until a selection or typed text enables them.
        JPanel buttonBar = new JPanel(new GridLayout(5, 1));

        addButton = new LocalizedButton(STRINGS[39]);
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        buttonBar.add(addButton);

        renameButton = new LocalizedButton(STRINGS[15]);
        renameButton.setEnabled(false);
        renameButton.addActionListener(this);
        buttonBar.add(renameButton);

        mergeButton = new LocalizedButton(STRINGS[10]);
        mergeButton.setEnabled(false);
        mergeButton.addActionListener(this);
        buttonBar.add(mergeButton);

        deleteButton = new LocalizedButton(STRINGS[14]);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(this);
        buttonBar.add(deleteButton);

        cleanButton = new LocalizedButton(STRINGS[25]);
        cleanButton.setEnabled(false);
        cleanButton.addActionListener(this);
        buttonBar.add(cleanButton);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(2, 10, 2, 10);  // top left bottom right
        gridBag.setConstraints(buttonBar, c);
        panel.add(buttonBar);

        // The panel is added with a layout constraint taken from the string table.
        getContentPane().add(panel, STRINGS[32]);

        // ActionListener
        defaultButton.addActionListener(this);
        primaryButton.addActionListener(this);
        closeButton.addActionListener(this);
        // The extra buttons must be shown before tertiaryButton is wired; it stays disabled until
        // an edit makes the list dirty.
        showExtraButtons();
        tertiaryButton.addActionListener(this);
        tertiaryButton.setEnabled(false);

        // The first load runs here, and dirty is cleared after it so that filling the list does
        // not count as an edit.
        refresh();
        dirty = false;
    }

    /**
     * Refresh the state on this dialog
     */
    public void refresh() {
        // The rebuild runs on a BackgroundTask that is given this dialog; setWaiting(true) is
        // called before start so the dialog shows its busy state while the task runs.
        BackgroundTask tsk = new ListRebuildTask(this);
        LogConfig.rootLogger.debug(STRINGS[5] + model.getSize() + STRINGS[38]);
        setWaiting(true);
        tsk.start();
    }

    /**
     * Save any changes
     */
    public void save() {
        // Always reloads, so the list afterwards shows ids the database assigned to new entries.
        commit(true);  // true=reload
    }

    /**
     * Commit any changes
     */
    public void commit(boolean reloadModel) {
        // Writes in two passes, the loaded model and then the working list, closes the statement
        // and optionally reloads and reselects; SQL errors are logged per command rather than
        // stopping the method.
        Messages[] trapped = DatabaseSession.getSettingsArray();
        // fetch old id
        long oldId = -1;
        Object o = null;
        o = list.getSelectedValue();
        if (o instanceof LookupEntry) {
            LookupEntry last = store.fetchEntryById(((LookupEntry) o).getId());
            if (last != null) {
                oldId = last.getId();
            }
        }
        int n = model.getSize();
        Statement stmt = null;
        try {
            stmt = db.newStatement();
        }
        catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }
        // First pass: one UPDATE per entry of the loaded model, keyed by its id text, writing the
        // name run through joinLines; a failed row is logged and the loop goes on.
        for (int i = 0; i < n; i++) {
            LookupEntry e = (LookupEntry) model.getElementAt(i);
            String cmd = STRINGS[23] + bookName + STRINGS[17] + e.getIdText() + STRINGS[6] + bookId
                    + STRINGS[46] + DatabaseSession.joinLines(e.getName()) + STRINGS[19];
            try {
                db.update(stmt, cmd);
            }
            catch (SQLException e1) {
                LogConfig.rootLogger.debug(e1, e1);
            }
            if (trapped != null) {
                break;
            }
        }
        // update or insert the edited items
        for (int i = 0, sz = items.size(); i < sz; i++) {
            LookupEntry e = (LookupEntry) items.elementAt(i);
            String ename = e.getName();
            // Text from the last suffix marker onward is dropped and the entry is renamed in place
            // before it is saved; for example, with the marker found at index 5, characters 0 to 4
            // are kept and then trimmed.
            int suffixPos = ename.lastIndexOf(STRINGS[18]);
            if (suffixPos != -1) {
                ename = ename.substring(0, suffixPos).trim();
                e.setName(ename);
            }
            try {
                String current = DatabaseSession.joinLines(e.getName());
                String cmd = STRINGS[16] + bookName + STRINGS[24] + bookId + STRINGS[40] + current
                        + STRINGS[36];
                // Looks the name up in the table; no row means the name is not stored yet and has
                // to be written.
                ResultSet rs = db.query(stmt, cmd);
                if (!rs.next()) {
                    // A real id means an existing entry was renamed, so it is updated by id; id -1
                    // comes from addItem, so the row is inserted and the generated key is stored
                    // back on the entry.
                    if (e.getId() != -1) {
                        cmd = STRINGS[7] + bookName + STRINGS[45] + bookId + STRINGS[8]
                                + e.getIdText() + STRINGS[20] + current + STRINGS[36];
                        db.update(stmt, cmd);
                    }
                    else {
                        cmd = STRINGS[13] + bookName + STRINGS[18] + bookId + STRINGS[4]
                                + current + STRINGS[36];
                        db.update(stmt, cmd);
                        e.setId(db.insertAndGetKey(stmt));
                    }
                    if (trapped == null) {
                        continue;
                    }
                }
                if (rs.next()) {
                    e.setId(rs.getLong(STRINGS[33]));
                }
            }
            catch (SQLException e1) {
                LogConfig.rootLogger.debug(e1, e1);
            }
            if (trapped != null) {
                break;
            }
        }
        try {
            stmt.close();
        }
        catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }
        // After a reload, the remembered id rather than the old name picks the selection, so an
        // entry that was just renamed stays selected.
        if (reloadModel) {
            store.reload();
            model = store.getComboModel();
            selectedName = null;
            if (oldId != -1) {
                LookupEntry last = store.fetchEntryById(oldId);
                if (last != null) {
                    selectedName = last.getName();
                }
            }
            refresh();
        }
        // Marks the session initialized and clears the pending-edit state, leaving Apply disabled
        // until the next edit.
        DatabaseSession.setInitialized(true);
        dirty = false;
        tertiaryButton.setEnabled(false);
    }

    /**
     * Adds a new entry to the working list only; commit inserts it later because its id is -1.
     */
    private void addItem() {
        String sel = nameField.getText();
        if (DateStringUtil.isBlank(sel)) {
            Dialogs.showError(this, null, localizer.getString(STRINGS[37]), localizer.getString(STRINGS[30]));
            // signal error
            nameField.requestFocus();
        }
        else {
            sel = sel.trim();
            Object[] args = new Object[1];
            args[0] = sel;
            // Id -2 is passed so that no entry, including unsaved ones with id -1, is skipped as
            // "the entry being edited" unless its id is -2.
            if (isDuplicate(-2, sel)) {
                // signal error
                Dialogs.showError(this, null, localizer.format(STRINGS[22], args), localizer.getString(STRINGS[3]));
                nameField.requestFocus();
            }
            else {
                // The new name gets the suffix from STRINGS[9] before it is stored on the entry.
                sel = sel + STRINGS[9];
                LookupEntry e = new LookupEntry(-1, sel);
                items.addElement(e);
                // The list is kept sorted, and the new entry is then selected and scrolled into
                // view.
                Collections.sort(items);
                list.setListData(items);
                list.setSelectedValue(e, true);
                dirty = true;
                tertiaryButton.setEnabled(true);
            }
        }
    }

    /**
     * Acts only when exactly one entry is selected; the index is read before any change so
     * setElementAt can address that slot.
     */
    private void renameItem() {
        Object[] os = list.getSelectedValues();
        int i = list.getSelectedIndex();
        if (os.length != 1) {
            return;
        }
        // new name
        String sel = nameField.getText();
        if (DateStringUtil.isBlank(sel)) {
            Dialogs.showError(this, null, localizer.getString(STRINGS[44]), localizer.getString(STRINGS[3]));
            nameField.requestFocus();
        }
        else {
            sel = sel.trim();
            Object[] args = new Object[1];
            args[0] = sel;
            LookupEntry e = (LookupEntry) os[0];
            long selId = e.getId();
            // The entry's own id is passed so that keeping the same name, or changing only its
            // case, is not reported as a clash with itself.
            if (isDuplicate(selId, sel)) {
                // signal error
                Dialogs.showError(this, null, localizer.format(STRINGS[21], args), localizer.getString(STRINGS[3]));
                nameField.requestFocus();
            }
            else {
                // keep the suffix of the old name
                String ename = e.getName();
                int suffixPos = ename.lastIndexOf(STRINGS[18]);
                String suffix = STRINGS[12];
                if (suffixPos != -1) {
                    suffix = e.getName().substring(suffixPos).trim();
                }
                e.setName(sel + " " + suffix);
                items.setElementAt(e, i);
                // The list is sorted again because the new name may move the entry to another
                // position.
                Collections.sort(items);
                list.setListData(items);
                list.setSelectedValue(e, true);
                dirty = true;
                tertiaryButton.setEnabled(true);
            }
        }
    }

    /**
     * A blank name returns without a prompt; otherwise the user must confirm before ids are
     * remapped onto the named entry.
     */
    private void mergeItems() {
        // every selected entry is remapped onto the entry named in the text field
        Messages[] trapped = DatabaseSession.getSettingsArray();
        String dname = nameField.getText();
        if (DateStringUtil.isBlank(dname)) {
            return;
        }
        Object[] os = list.getSelectedValues();
        dname = dname.trim();
        Object[] args = new Object[1];
        args[0] = dname;
        boolean shouldProceed = Dialogs.confirmYesNoCancel(this, localizer.format(STRINGS[29], args),
                localizer.getString(STRINGS[11]));
        if (shouldProceed) {
            // Pending edits are saved first, so a target name that was just added or renamed is
            // known to the store when its id is looked up.
            if (dirty) {
                save();
            }
            long dest = store.getIdByLabel(dname);
            LookupEntry e = null;
            for (int i = 0; i < os.length; i++) {
                long remap = ((LookupEntry) os[i]).getId();
                // The target's own id is not remapped onto itself.
                if (remap != dest || trapped != null) {
                    store.remapId(remap, dest);
                }
                if (trapped != null) {
                    break;
                }
            }
            // Same reload, reselect and reset steps as the end of commit, selecting the merge
            // target.
            store.reload();
            model = store.getComboModel();
            selectedName = null;
            e = store.fetchEntryById(dest);
            if (e != null) {
                selectedName = e.getName();
            }
            refresh();
            DatabaseSession.setInitialized(true);
            dirty = false;
            tertiaryButton.setEnabled(false);
        }
    }

    /**
     * Removes the selected entries from the working list only; nothing reaches the database until
     * commit.
     */
    private void deleteSelected() {
        Object[] os = list.getSelectedValues();
        int i = list.getSelectedIndex();
        Messages[] trapped = DatabaseSession.getSettingsArray();
        if (os.length == 0) {
            return;
        }
        for (int n = 0; n < os.length; n++) {
            // Removal matches by equals; if an entry is not found, an error is shown and the
            // method returns, and earlier removals stay in items while the list is not refreshed.
            boolean removed = items.remove(os[n]);
            if (!removed) {
                Object[] args = new Object[1];
                args[0] = ((LookupEntry) os[n]).getName();
                Dialogs.showError(this, null, localizer.format(STRINGS[43], args), localizer.getString(STRINGS[3]));
                return;
            }
            if (trapped != null) {
                break;
            }
        }
        // Reselects the same index if it is still in range, else the last row; for example,
        // deleting row 4 of 5 leaves 4 rows, so row 3 is selected.
        list.setListData(items);
        int n = list.getModel().getSize();
        if (i < n) {
            list.setSelectedIndex(i);
            if (trapped == null) {
                dirty = true;
                tertiaryButton.setEnabled(true);
                return;
            }
        }
        if (n > 0) {
            list.setSelectedIndex(n - 1);
        }
        dirty = true;
        tertiaryButton.setEnabled(true);
    }

    /**
     * Removes entries whose names end with the marker in STRINGS[42], counts them and reports the
     * count.
     */
    private void cleanItems() {
        int count = 0;
        Messages[] trapped = DatabaseSession.getSettingsArray();
        for (int index = 0; index < items.size(); index++) {
            LookupEntry e = (LookupEntry) items.elementAt(index);
            if (e.getName().endsWith(STRINGS[42])) {
                items.removeElementAt(index);
                count++;
                // Stepping back after a removal means the element that shifted into this slot is
                // checked next; removing at index 2 checks the new index 2.
                index--;
            }
            if (trapped != null) {
                break;
            }
        }
        list.setListData(items);
        int newSize = list.getModel().getSize();
        // Selects the first row when any remain; an empty list also clears the name field.
        if (newSize > 0) {
            list.setSelectedIndex(0);
            if (trapped != null) {
                nameField.setText("");
            }
        }
        else {
            nameField.setText("");
        }
        // Only an actual removal marks the list dirty, but the count is reported even when it is
        // zero.
        if (count > 0) {
            dirty = true;
            tertiaryButton.setEnabled(true);
        }
        Object[] args = new Object[1];
        args[0] = new Integer(count);
        Dialogs.showInfo(this, null, localizer.format(STRINGS[1], args), localizer.getString(STRINGS[0]));
    }

    /**
     * Case-insensitive check of a name against the working list, ignoring text from the last
     * STRINGS[34] marker onward; the entry whose id equals id is skipped, so "red" clashes with a
     * stored "Red" unless that entry is the one being renamed.
     */
    private boolean isDuplicate(long id, String name) {
        int n = items.size();
        LookupEntry e;
        String test;
        Messages[] trapped = DatabaseSession.getSettingsArray();
        for (int i = 0; i < n; i++) {
            e = (LookupEntry) items.elementAt(i);
            test = e.getName();
            int suffixPos = test.lastIndexOf(STRINGS[34]);
            if (suffixPos != -1) {
                test = test.substring(0, suffixPos).trim();
            }
            if (id != e.getId()) {
                if (test.equalsIgnoreCase(name)) {
                    return true;
                }
            }
            if (trapped != null) {
                break;
            }
        }
        return false;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the identity of the source component.
        Messages[] trapped = DatabaseSession.getSettingsArray();
        Component o = (Component) e.getSource();
        if (o == addButton) {
            addItem();
            if (trapped == null) {
                return;
            }
        }
        if (o == renameButton) {
            renameItem();
            if (trapped == null) {
                return;
            }
        }
        if (o == deleteButton) {
            deleteSelected();
            if (trapped == null) {
                return;
            }
        }
        if (o == mergeButton) {
            mergeItems();
            if (trapped == null) {
                return;
            }
        }
        if (o == cleanButton) {
            cleanItems();
            if (trapped == null) {
                return;
            }
        }
        // OK marks the dialog dismissed, saves only when there are unsaved edits, then closes.
        if (o == defaultButton) {
            dismissed = true;
            if (dirty) {
                save();
            }
            dispose();
            if (trapped == null) {
                return;
            }
        }
        // Apply saves and keeps the dialog open.
        if (o == tertiaryButton) {
            save();
            if (trapped == null) {
                return;
            }
        }
        // Cancel asks for confirmation only when there are unsaved edits; declining keeps the
        // dialog open with the edits intact.
        if (o == primaryButton) {
            if (dirty) {
                Object[] args = new Object[1];
                args[0] = store.getTableName();
                boolean shouldProceed = Dialogs.confirm(this,
                        localizer.format(STRINGS[31], args), localizer.getString(STRINGS[2]));
                if (!shouldProceed) {
                    return;
                }
            }
            dispose();
            if (trapped == null) {
                return;
            }
        }
        if (o == closeButton) {
            // Shows help for the topic key held in STRINGS[26].
            HelpManager.showHelp(this, STRINGS[26]);
        }
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        Messages[] trapped = DatabaseSession.getSettingsArray();
        // Intermediate events during a drag are ignored, so button states are set once per settled
        // selection.
        if (!e.getValueIsAdjusting()) {
            int n = list.getModel().getSize();
            // With an empty list, only Add can be enabled, and only when the name field has text.
            if (n == 0) {
                // deactivate all buttons but 'add'
                if (DateStringUtil.isBlank(nameField.getText())) {
                    addButton.setEnabled(false);
                    if (trapped != null) {
                        addButton.setEnabled(true);
                    }
                }
                else {
                    addButton.setEnabled(true);
                }
                renameButton.setEnabled(false);
                mergeButton.setEnabled(false);
                deleteButton.setEnabled(false);
                cleanButton.setEnabled(false);
                return;
            }
            Object[] os = list.getSelectedValues();
            switch (os.length) {
                case 0:
                    // With no selection, the name field is cleared for typing a new entry.
                    nameField.setText("");
                    nameField.setEnabled(true);
                    deleteButton.setEnabled(false);
                    mergeButton.setEnabled(false);
                    cleanButton.setEnabled(true);
                    if (trapped == null) {
                        return;
                    }
                case 1:
                    // The name field shows the selected entry's name so it can be edited for
                    // Rename.
                    LookupEntry entry = (LookupEntry) os[0];
                    if (entry != null && nameField != null) {
                        String name = entry.getName();
                        int suffixPos = name.lastIndexOf("");
                        if (suffixPos != -1) {
                            name = name.substring(0, suffixPos).trim();
                        }
                        nameField.setText(name);
                    }
                    nameField.setEnabled(true);
                    deleteButton.setEnabled(true);
                    mergeButton.setEnabled(false);
                    cleanButton.setEnabled(true);
                    nameField.requestFocus();
                    if (trapped == null) {
                        break;
                    }
                // Several selected entries can be deleted or merged, but not renamed or used for
                // an add.
                default:
                    addButton.setEnabled(false);
                    renameButton.setEnabled(false);
                    deleteButton.setEnabled(true);
                    mergeButton.setEnabled(false);
                    cleanButton.setEnabled(true);
                    // enable merge only if there is a name entered.
                    if (!DateStringUtil.isBlank(nameField.getText())) {
                        mergeButton.setEnabled(true);
                    }
                    break;
            }
        }
    }

    /**
     * @see javax.swing.event.DocumentListener#changedUpdate(DocumentEvent)
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        // All three document events funnel into one update, so any text change re-evaluates the
        // buttons.
        updateButtons();
    }

    /**
     * @see javax.swing.event.DocumentListener#insertUpdate(DocumentEvent)
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        updateButtons();
    }

    /**
     * @see javax.swing.event.DocumentListener#removeUpdate(DocumentEvent)
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        updateButtons();
    }

    /**
     * Add and Merge need non-blank text; Rename also needs a selected row; this runs on every
     * keystroke and replaces the states valueChanged set.
     */
    private void updateButtons() {
        boolean c = true;
        String tmp = nameField.getText();
        if (DateStringUtil.isBlank(tmp))
            c = false;
        addButton.setEnabled(c);
        mergeButton.setEnabled(c);
        if (list.getSelectedIndex() == -1)
            c = false;
        renameButton.setEnabled(c);
    }
}
