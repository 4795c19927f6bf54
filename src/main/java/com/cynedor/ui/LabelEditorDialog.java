/*
 * Implements a modal dialog for editing the labels held by a LabelStore: a list of entries, a name
 * field and a column of action buttons. Add, rename, delete and "delete unused" only change the
 * in-memory `items` vector; each sets `dirty` and enables Apply. Nothing reaches the database
 * until `persist` sends SQL through the shared DatabaseSession. Merging saves pending edits first,
 * then moves counts onto one target entry through the store. Printing hands `items` to a
 * ListPrinter, whose progress events come back through `statusChanged` and `errorOccurred`.
 */
package com.cynedor.ui;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.DeletableList;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormWindow;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ViewListener;
import com.cynedor.print.BasePrinter;
import com.cynedor.print.ListPrinter;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own buttons, the name field's document and the list selection, and acts as the
 * ViewListener of the print worker.
 */
public class LabelEditorDialog extends ButtonDialog implements ActionListener, DocumentListener,
                ListSelectionListener, ViewListener {
    /**
     * Supplies the table name, key column, list models and id-to-item lookups that the rest of the
     * dialog relies on.
     */
    protected LabelStore store;
    protected String libraryName;
    /**
     * Taken from LabelStore's static shared state, not from the store instance, and used for all
     * raw SQL in persist.
     */
    protected DatabaseSession db;
    /**
     * Built by the store from saved data; persist walks it in its first pass, and it is rebuilt
     * after every refreshing save and every merge.
     */
    protected DefaultComboBoxModel listModel;
    /**
     * Working copy displayed in labelList; add, rename and delete edit this vector, and persist
     * writes it back.
     */
    protected Vector items;
    /**
     * Column name from the store's key column, spliced into every SQL string built in persist.
     */
    protected String itemType;
    /**
     * Label to reselect after a reload; cleared and then looked up again by id after a save or
     * merge.
     */
    protected String selectedName;
    protected ActionButton addButton;
    protected ActionButton renameButton;
    protected ActionButton saveButton;
    protected ActionButton deleteButton;
    protected ActionButton mergeButton;
    protected ActionButton printButton;
    protected JPanel contentPanel;
    protected TextField nameField;
    protected DeletableList labelList;
    /**
     * True while items holds edits not yet written; OK saves only when set, Cancel asks for
     * confirmation when set, and merge saves first when set.
     */
    protected boolean dirty;
    /**
     * Created anew for each print run; progressDialog is null whenever no progress window is open,
     * and statusChanged then ignores events.
     */
    protected BasePrinter printWorker;
    protected FormWindow progressDialog;
    protected ActionButton progressCancelButton;

    /**
     * Filled once by the static initializer; entries serve as resource keys, log text and SQL
     * fragments, picked by fixed index.
     */
    private static final String STRINGS[];

    /**
     * Both constructors run the same steps and differ only in owner type and the title and log
     * keys; store must be non-null because it is dereferenced at once.
     */
    public LabelEditorDialog(BaseDialog owner, LabelStore store, String selectedName) {
        super(owner, Settings.getInstance().getString(STRINGS[8]), true);
        this.store = store;
        this.db = LabelStore.getSharedState();
        this.selectedName = selectedName;
        this.libraryName = this.store.getTableName();
        this.itemType = this.store.getKeyColumn();
        this.listModel = this.store.createModel();
        LoggingConfig.rootLogger.debug(STRINGS[24] + libraryName);
        // Runs last because buildLayout ends by calling reload, which reads listModel, so the
        // store-derived fields must already be set.
        buildLayout();
    }

    public LabelEditorDialog(MainFrame owner, LabelStore store, String selectedName) {
        super(owner, Settings.getInstance().getString(STRINGS[25]), true);
        this.store = store;
        this.db = LabelStore.getSharedState();
        this.selectedName = selectedName;
        this.libraryName = this.store.getTableName();
        this.itemType = this.store.getKeyColumn();
        this.listModel = this.store.createModel();
        LoggingConfig.rootLogger.debug(STRINGS[6] + libraryName);
        buildLayout();
    }

    /**
     * Lays out a grid: a heading across row 0; in row 1 the list in column 0, spanning every
     * remaining row, with the name field beside it; in row 2 the button column under the field.
     */
    private void buildLayout() {
        // A provisional 400×250 placement; the final size comes from the saved preference applied
        // at the end of this method.
        centerOnOwner(400, 250);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPanel = new JPanel(gridbag);
        int x = 0, y = 0;
        // The heading text is the store's sort key, shown bold over a lowered bevel with two
        // pixels of padding above and below.
        LocalizedLabel label = new LocalizedLabel(store.getSortKey(), 0);
        label
                .setFont(label.getFont().deriveFont(Font.BOLD));
        label.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(2, 0, 2, 0)));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1D;
        c.weighty = 0.0D;
        c.insets = new Insets(5, 10, 5, 10);
        gridbag.setConstraints(label, c);
        contentPanel.add(label);
        y++;
        x = 0;
        labelList = new DeletableList();
        // Registered before any data is loaded, so the selection changes caused by loading also
        // update the button states in valueChanged.
        labelList.addListSelectionListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1D;
        c.weighty = 0.1D;
        c.insets = new Insets(2, 10, 2, 0);
        JScrollPane scrollPane = new JScrollPane(labelList);
        gridbag.setConstraints(scrollPane, c);
        contentPanel.add(scrollPane);
        x++;
        nameField=new TextField();
        nameField
                .getDocument().addDocumentListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1D;
        c.weighty = 0.0D;
        c.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(nameField, c);
        contentPanel.add(nameField);
        y++;
        x = 1;
        // Six equal rows, one for each action button, in the order add, rename, save, delete,
        // merge, print.
        JPanel panel = new JPanel(new GridLayout(6, 1));
        addButton = new ActionButton(STRINGS[51]);
        // Add, rename, save, delete and merge start disabled and are enabled only by updateButtons
        // and valueChanged; print stays enabled.
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        panel.add(addButton);
        renameButton = new ActionButton(STRINGS[16]);
        renameButton.setEnabled(false);
        renameButton.addActionListener(this);
        panel.add(renameButton);
        saveButton = new ActionButton(STRINGS[43]);
        saveButton.setEnabled(false);
        saveButton.addActionListener(this);
        panel.add(saveButton);
        deleteButton = new ActionButton(STRINGS[14]);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(this);
        panel.add(deleteButton);
        mergeButton = new ActionButton(STRINGS[44]);
        mergeButton.setEnabled(false);
        mergeButton.addActionListener(this);
        panel.add(mergeButton);
        printButton = new ActionButton(STRINGS[4]);
        printButton.addActionListener(this);
        panel.add(printButton);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0D;
        c.weighty = 0.0D;
        c.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(panel, c);
        contentPanel.add(panel);
        getContentPane().add(contentPanel, STRINGS[12]);
        // OK, Cancel, Close and Apply also route to actionPerformed, which tells them apart by
        // comparing the event source.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        closeButton.addActionListener(this);
        showButtons();
        applyButton.addActionListener(this);
        applyButton.setEnabled(false);
        // Apply starts disabled and dirty is cleared after the load is started, so the state at
        // opening counts as unchanged.
        reload();
        dirty = false;
        // Restores the size saved under a resource key, or 500×400 if none is saved; OK stores the
        // current size again on exit.
        centerWithSize(resources.getDimension(STRINGS[27], new Dimension(500, 400)));
    }

    /**
     * Starts a ResultListRefreshTask for this dialog with the wait cursor on; the task, not this
     * method, repopulates the list.
     */
    public void reload() {
        Task worker = new ResultListRefreshTask(this);
        LoggingConfig.rootLogger.debug(STRINGS[45] + listModel.getSize() + STRINGS[34]);
        setWaitCursor(true);
        worker.execute();
    }

    /**
     * Always refreshes after writing; persist(false) is the variant that leaves the store and the
     * list untouched.
     */
    public void save( ) {
        persist(true);
    }

    /**
     * Writes the dialog state in two passes on one Statement. The first runs one update per row of
     * listModel, using its id and normalized label. The second handles each entry of items: it
     * strips the label's trailing part and looks the label up; if nothing matches, it updates by
     * id, or inserts and takes the generated key when the id is -1. Afterwards it can reload the
     * store and reselect by id.
     */
    public void persist(boolean refresh) {
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        // The selection is remembered by item id, because labels may change in this save; an entry
        // the store cannot resolve leaves -1, so nothing is reselected.
        long selected = -1L;
        Object selection = labelList.getSelectedValue();
        if (selection instanceof ListItem) {
            ListItem temp = store.getItem(((ListItem) selection).getItemId());
            if (temp != null) {
                selected = temp.getItemId();
            }
        }
        int newCount = listModel.getSize();
        Statement s = null;
        try {
            s = db
                    .createStatement();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        for (int i = 0; i < newCount; i++) {
            String sql;
            ListItem newItem = (ListItem) listModel.getElementAt(i);
            // Each statement is built by plain string concatenation of table name, id, column name
            // and a label passed through DatabaseSession.normalizeText.
            sql = STRINGS[53] + libraryName + STRINGS[9] + newItem.idAsString() + STRINGS[32] + itemType + STRINGS[31]
                            + DatabaseSession.normalizeText(newItem.getLabel()) + STRINGS[41];
            try {
                db.runUpdate(s, sql);
            } catch (SQLException e) {
                LoggingConfig.rootLogger.debug(e, e);
            }
            if (CURRENT_NAME == null) {
                break;
            }
        }
        newCount = items.size();
        for (int i = 0; i < newCount; i++) {
            ListItem item = (ListItem) items.elementAt(i);
            String label = item.getLabel();
            int pos;
            // Labels in items carry a trailing part after a marker; everything from the last
            // marker on is cut off and the rest trimmed, so that only the bare name is stored.
            if ((pos = label.lastIndexOf(STRINGS[19])) != -1) {
                item.setLabel(label.substring(0, pos).trim());
            }
            try {
                lookup: {
                    String normalized = DatabaseSession.normalizeText(item.getLabel());
                    String sql = STRINGS[5] + libraryName + STRINGS[40] + itemType + STRINGS[26] + normalized
                                    + STRINGS[15];
                    ResultSet rs = db.runQuery(s, sql);
                    if (!rs.next()) {
                        // An id of -1 marks an entry created by addItem that has no row yet; any
                        // other id means the existing row is updated with the new label.
                        if (item.getItemId() != -1L) {
                            sql = STRINGS[36] + libraryName + STRINGS[23] + itemType + STRINGS[47] + item.idAsString()
                                            + STRINGS[13] + normalized + STRINGS[15];
                            db.runUpdate(s, sql);
                        } else {
                            sql = STRINGS[50] + libraryName + STRINGS[19] + itemType + STRINGS[30]
                                            + normalized + STRINGS[15];
                            db.runUpdate(s, sql);
                            // The generated key is written back into the item, so a later save of
                            // the same item updates its row instead of inserting a duplicate.
                            item.setItemId(db.getGeneratedKey(s));
                        }
                        if (CURRENT_NAME != null) {
                            break lookup;
                        }
                    }
                    if (rs.next()) {
                        // An existing row with the same normalized label gives its id to the
                        // in-memory item instead of a new row being written.
                        item.setItemId(rs.getLong(STRINGS[10]));
                    }
                }
            } catch (SQLException e) {
                LoggingConfig.rootLogger.debug(e, e);
            }
            if (CURRENT_NAME == null) {
                break;
            }
        }
        try {
            s.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        // With refresh, the store reloads from the database, a new model replaces the old one, the
        // remembered id is turned back into a label, and the dialog reloads.
        if (refresh) {
            store.reload();
            listModel = store.createModel();
            selectedName = null;
            if (selected != -1) {
                ListItem temp = store.getItem(selected);
                if (temp != null) {
                    selectedName = temp.getLabel();
                }
            }
            reload();
        }
        // The session is flagged busy and dirty is cleared after the writes on both paths, with or
        // without refresh.
        DatabaseSession.setBusy(true);
        dirty = false;
        applyButton.setEnabled(false);
    }

    /**
     * Rejects a blank name with an error and gives focus back to the field; otherwise trims it,
     * checks it against existing names and appends a new unsaved entry.
     */
    private void addItem() {
        String text = nameField.getText();
        if (TextUtils.isBlank(text)) {
            Dialogs.showError(this, null, resources.getString(STRINGS[42]),
                            resources.getString(STRINGS[29]));
            nameField.requestFocus();
            return;
        }
        text = text.trim();
        // -2 is passed as the id to skip, so unsaved entries, which carry -1, are still compared.
        if (isDuplicate(-2L, text)) {
            Dialogs.showError(this, null,
                            resources.getFormattedString(STRINGS[49], new Object[] {text}),
                            resources.getString(STRINGS[37]));
            nameField.requestFocus();
            return;
        }
        // New entries get id -1, which persist reads as "insert", and a fixed suffix; sorting the
        // raw Vector requires ListItem to be Comparable.
        ListItem item = new ListItem(-1L, text + STRINGS[33]);
        items.addElement(item);
        Collections.sort(items);
        labelList.setListData(items);
        // The same object was added and sorted, so selecting it by value finds its new position
        // and scrolls to it.
        labelList.setSelectedValue(item, true);
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Works only with exactly one selected entry and returns silently otherwise; the duplicate
     * check skips the entry's own id, so renaming an entry to its own name in different case is
     * allowed.
     */
    private void renameItem() {
        Object selections[] = labelList.getSelectedItems();
        int index = labelList.getSelectedIndex();
        if (selections.length != 1) {
            return;
        }
        ListItem item = (ListItem) selections[0];
        String text = nameField.getText();
        if (TextUtils.isBlank(text)) {
            Dialogs.showError(this, null, resources.getString(STRINGS[48]),
                            resources.getString(STRINGS[37]));
            nameField.requestFocus();
            return;
        }
        text = text.trim();
        if (isDuplicate(item.getItemId(), text)) {
            Dialogs.showError(this, null,
                            resources.getFormattedString(STRINGS[52], new Object[] {text}),
                            resources.getString(STRINGS[37]));
            nameField.requestFocus();
            return;
        }
        // Keeps the entry's existing suffix, from the last marker to the end, if there is one, or
        // else uses a default, and puts it back after a space.
        String suffix = STRINGS[38];
        int pos = item.getLabel().lastIndexOf(STRINGS[20]);
        if (pos != -1) {
            suffix = item.getLabel().substring(pos).trim();
        }
        item.setLabel(text + " " + suffix);
        // The entry is replaced at its old index before re-sorting; since it is the same object,
        // setSelectedValue finds it after the sort.
        items.setElementAt(item, index);
        Collections.sort(items);
        labelList.setListData(items);
        labelList.setSelectedValue(item, true);
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Merges the selected entries into the entry named in the field: the user must confirm,
     * pending edits are saved first so every id points to a real row, and the target is found or
     * created through the store.
     */
    private void mergeSelected() {
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        String mergeText = nameField.getText();
        if (TextUtils.isBlank(mergeText)) {
            return;
        }
        Object selections[] = labelList.getSelectedItems();
        mergeText = mergeText.trim();
        if (!Dialogs.askDiscard(this, resources.getFormattedString(STRINGS[17],
                        new Object[] {mergeText}), resources.getString(STRINGS[1]))) {
            return;
        }
        if (dirty) {
            save();
        }
        long mergeId = store.getOrAddItem(mergeText);
        for (int i = 0; i < selections.length; i++) {
            long oldId = ((ListItem) selections[i]).getItemId();
            // The target entry is skipped when it is also selected, so its own count is not moved
            // onto itself.
            if (oldId != mergeId || CURRENT_NAME == null) {
                store.setCount(oldId, mergeId);
            }
            if (CURRENT_NAME == null) {
                break;
            }
        }
        // The store is reloaded and the merge target becomes the entry to reselect once the dialog
        // has reloaded.
        store.reload();
        listModel = store.createModel();
        selectedName = null;
        ListItem item = store.getItem(mergeId);
        if (item != null) {
            selectedName = item.getLabel();
        }
        reload();
        DatabaseSession.setBusy(true);
        dirty = false;
        applyButton.setEnabled(false);
    }

    /**
     * Removes the selected entries from items only; nothing is deleted in the database until the
     * next save.
     */
    private void deleteSelected() {
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        Object selections[] = labelList.getSelectedItems();
        int index = labelList.getSelectedIndex();
        if (selections.length == 0) {
            return;
        }
        for (int i = 0; i < selections.length; i++) {
            boolean removed = items.remove(selections[i]);
            // If an entry cannot be found, an error is shown and the method returns; entries
            // removed before it stay removed, but the list is not redisplayed.
            if (!removed) {
                Dialogs.showError(this, null,
                        resources.getFormattedString(STRINGS[39],
                                new Object[] {((ListItem) selections[i]).getLabel()}),
                        resources.getString(STRINGS[37]));
                return;
            }
            if (CURRENT_NAME == null) {
                break;
            }
        }
        labelList.setListData(items);
        int size = labelList.getModel().getSize();
        // Keeps the old selection index when it is still in range; otherwise selects the last
        // entry. For example, with five entries and index 4 deleted, size becomes 4, so index 3 is
        // selected. An empty list keeps no selection.
        if (index < size) {
            labelList.setSelectedIndex(index);
            if (CURRENT_NAME != null) {
                dirty = true;
                applyButton.setEnabled(true);
                return;
            }
        }
        if (size > 0) {
            labelList.setSelectedIndex(size - 1);
        }
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Removes every entry whose label ends with a fixed marker, then reports how many were
     * removed; dirty and Apply are set only when at least one entry was removed.
     */
    private void deleteUnused() {
        int deleted = 0;
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        for (int i = 0; i < items.size(); i++) {
            if (((ListItem) items.elementAt(i)).getLabel().endsWith(STRINGS[46])) {
                items.removeElementAt(i);
                deleted++;
                // Stepping back makes the loop check the element that moved into the freed slot.
                // For example, after removing index 2, the old index 3 moves to 2, and i goes to 1
                // and then back to 2.
                i--;
            }
            if (CURRENT_NAME == null) {
                break;
            }
        }
        labelList.setListData(items);
        if (labelList.getModel().getSize() > 0) {
            labelList.setSelectedIndex(0);
            if (CURRENT_NAME == null) {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }
        if (deleted > 0) {
            dirty = true;
            applyButton.setEnabled(true);
        }
        Dialogs.showInfo(this, null,
                resources.getFormattedString(STRINGS[35], new Object[] {deleted}),
                resources.getString(STRINGS[21]));
    }

    /**
     * Opens the print setup and returns if it is not accepted; the run itself happens on a
     * ListPrinter over the current items, with the store's table name as header.
     */
    private void printItems() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PrintSetupDialog setupDialog = new PrintSetupDialog((MainFrame) parentWindow, job, STRINGS[11]);
        setupDialog.setVisible(true);
        if (!setupDialog.isAccepted()) {
            return;
        }
        // Print mode 3 runs without a progress window, and the worker gets no listener, so
        // statusChanged receives nothing for that run.
        if (resources.getPrintMode() != 3) {
            setWaitCursor(true);
            progressDialog = new FormWindow(this);
            progressDialog.recenter();
            progressDialog.setMessage(STRINGS[28]);
            progressDialog.setCloseOnAction(false);
            progressCancelButton = progressDialog.getCancelButton();
            progressCancelButton.addActionListener(this);
            progressDialog.setVisible(true);
        }
        printWorker = new ListPrinter(job, items);
        ((ListPrinter) printWorker).setHeader(store.getTableName());
        if (resources.getPrintMode() != 3) {
            printWorker.addListener(this);
        }
        printWorker.start();
    }

    /**
     * Compares text case-insensitively against every label with its trailing part removed,
     * skipping entries whose id equals itemId; stops at the first match.
     */
    private boolean isDuplicate(long itemId, String text) {
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        boolean duplicate = false;
        for (int i = 0, cnt = items.size(); i < cnt; i++) {
            ListItem item = (ListItem) items.elementAt(i);
            String label = item.getLabel();
            int pos = label.lastIndexOf(STRINGS[19]);
            if (pos != -1) {
                label = label.substring(0, pos).trim();
            }
            if (itemId != item.getItemId() && label.equalsIgnoreCase(text)) {
                duplicate = true;
                break;
            }
            if (CURRENT_NAME == null) {
                break;
            }
        }
        return duplicate;
    }

    /**
     * Dispatches by the event's source. saveButton runs mergeSelected and mergeButton runs
     * deleteUnused, so these fields do not match the actions they trigger.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        Component source = (Component) event.getSource();
        if (source == addButton) {
            addItem();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == renameButton) {
            renameItem();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == deleteButton) {
            deleteSelected();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == saveButton) {
            mergeSelected();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == mergeButton) {
            deleteUnused();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == printButton) {
            printItems();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == okButton) {
            // OK saves only when something changed, then stores the dialog size under a resource
            // key before disposing.
            accepted = true;
            if (dirty) {
                save();
            }
            resources.saveSize(STRINGS[2], getSize());
            dispose();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == applyButton) {
            // Apply saves even when dirty is false.
            save();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == cancelButton) {
            if (dirty) {
                // With unsaved edits, Cancel closes only if the user confirms discarding them.
                if (!Dialogs.confirmDefault(this, resources.getFormattedString(STRINGS[7],
                                new Object[] {store.getSortKey()}), resources.getString(STRINGS[18]))) {
                    return;
                }
            }
            dispose();
            if (CURRENT_NAME != null) {
                return;
            }
        }
        if (source == closeButton) {
            // The Close button opens a help window on a fixed topic key instead of closing the
            // dialog.
            HelpManager.showWindow(this, STRINGS[0]);
        }
    }

    /**
     * Sets the fields and buttons from the current selection. Intermediate events, while the
     * selection is still adjusting, are ignored so the update runs once per final selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        if (event.getValueIsAdjusting()) {
            return;
        }
        // On an empty list only Add can be enabled, and only when the field holds text; every
        // action that needs a selection is disabled.
        if (labelList.getModel().getSize() == 0) {
            if (TextUtils.isBlank(nameField.getText())) {
                addButton.setEnabled(false);
                if (CURRENT_NAME == null) {
                    addButton.setEnabled(true);
                }
            } else {
                addButton.setEnabled(true);
            }
            renameButton.setEnabled(false);
            saveButton.setEnabled(false);
            deleteButton.setEnabled(false);
            mergeButton.setEnabled(false);
            return;
        }
        Object selections[] = labelList.getSelectedItems();
        switch (selections.length) {
            // No selection clears the name field and leaves Delete off, while Merge (which runs
            // deleteUnused) stays available.
            case 0:
                nameField.setText("");
                nameField.setEnabled(true);
                deleteButton.setEnabled(false);
                saveButton.setEnabled(false);
                mergeButton.setEnabled(true);
                if (CURRENT_NAME != null) {
                    return;
                }
            case 1:
                String label;
                ListItem item;
                // One selection copies the entry's label into the field and moves focus there,
                // ready for a rename.
                if ((item = (ListItem) selections[0]) != null && nameField != null) {
                    label = item.getLabel();
                    int pos = label.lastIndexOf("");
                    if (pos != -1) {
                        label = label.substring(0, pos).trim();
                    }
                    nameField.setText(label);
                }
                nameField.setEnabled(true);
                deleteButton.setEnabled(true);
                saveButton.setEnabled(false);
                mergeButton.setEnabled(true);
                nameField.requestFocus();
                if (CURRENT_NAME != null) {
                    return;
                }
            default:
                // Several selections disable Add and Rename; saveButton, which merges, is enabled
                // only when the field holds a target name.
                addButton.setEnabled(false);
                renameButton.setEnabled(false);
                deleteButton.setEnabled(true);
                saveButton.setEnabled(false);
                mergeButton.setEnabled(true);
                if (!TextUtils.isBlank(nameField.getText())) {
                    saveButton.setEnabled(true);
                }
                break;
        }
    }

    /**
     * All three document callbacks send every edit of the name field through updateButtons.
     */
    @Override
    public void changedUpdate(DocumentEvent event) {
        updateButtons();
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        updateButtons();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        updateButtons();
    }

    /**
     * Add and saveButton need a non-blank name; Rename also needs a selected row.
     */
    private void updateButtons() {
        boolean enabled = true;
        if (TextUtils.isBlank(nameField.getText())) {
            enabled = false;
        }
        addButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        if (labelList.getSelectedIndex() == -1) {
            enabled = false;
        }
        renameButton.setEnabled(enabled);
    }

    /**
     * Shows the current row in the progress window; when getRow equals getColumn it closes the
     * window, clears the field and restores the cursor. For example, row 3 with column 5 keeps it
     * open, and row 5 with column 5 closes it.
     */
    @Override
    public void statusChanged(StatusEvent event) {
        final String CURRENT_NAME = DatabaseSession.getCurrentClass();
        if (progressDialog == null) {
            return;
        }
        Object[] rowArgs = {event.getRow()};
        if (!event.isFinished()) {
            progressDialog.setFormattedMessage(STRINGS[22], rowArgs);
        } else {
            progressDialog.setMessage(STRINGS[3]);
            if (CURRENT_NAME == null) {
                progressDialog.setFormattedMessage(STRINGS[22], rowArgs);
            }
        }
        if (event.getRow() == event.getColumn()) {
            progressDialog.setVisible(false);
            progressDialog.dispose();
            progressDialog = null;
            setWaitCursor(false);
        }
    }

    /**
     * Print errors are shown as a dialog on top of this one.
     */
    @Override
    public void errorOccurred(StatusEvent event) {
        Dialogs.showError(this, null, event.getMessage(), resources.getString(STRINGS[37]));
    }

    /**
     * The dialog itself is the component the print worker reports to.
     */
    @Override
    public Component getComponent() {
        return this;
    }

    static {
        // Unpacks the obfuscated string table.
        String[] table = new String[54];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 8 characters long; after each chunk, the character that follows gives
        // the length of the next one.
        int chunkLength = 8;
        int pos = -1;
        int seed = 109;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // Stops at once when the current packed source has no characters.
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // Each character is XORed with the seed combined with one of seven masks, chosen
                // by the character's position in the chunk modulo 7.
                switch (k % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            // Interning lets equal entries share one String instance.
            table[count++] = new String(chars).intern();
            // pos moves past the chunk to its length character; the pos++ at the top of the loop
            // then skips that character.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // lastBlock allows a second source at most, read with chunk length 12 and seed 2,
            // before the loop ends.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 12;
            pos = -1;
            seed = 2;
            lastBlock = true;
        }
        // Assigning the finished table to STRINGS here makes it available before any constructor
        // runs.
        STRINGS = table;
    }
}
