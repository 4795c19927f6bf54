/*
 * A modal Swing dialog for editing a list of text items stored in the database table that a
 * LabelStore describes. The user can add, rename or delete entries, and the working list is
 * written back when OK or Apply is pressed. The constructors store the LabelStore's table name,
 * key column and a combo model of its loaded items, then buildLayout places the controls and calls
 * refresh, which starts a ResultListTask with this dialog. addItem, editItem and deleteSelected
 * change only the working items vector and set the dirty flag, and saveChanges later sends SQL
 * built from those items. Items whose ID is below minId are kept from being edited, and listener
 * callbacks keep the Add, Edit and Delete buttons in line with the text field and the selection.
 */
package com.cynedor.ui;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.DeletableList;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own buttons, the text field's document and the list selection. Because one
 * instance is registered with every source, actionPerformed tells them apart by comparing the
 * event source with each button field.
 */
public class ItemListDialog extends ButtonDialog implements ActionListener, DocumentListener, ListSelectionListener
{

    /**
     * Source of the table name, key column, sort-key label and item lookups; reload and
     * createModel are called on it after a save.
     */
    private LabelStore model;
    private DatabaseSession database;   // our session to the database
    /**
     * Table name from model.getTableName(), concatenated into every SQL statement in saveChanges.
     */
    private String ownerKey;
    private String selectedText;    // 'selected' item resource text
    private int minId;        // items with a lower ID cannot be edited
    /**
     * Key column name from model.getKeyColumn(), used as the column in the SQL built by
     * saveChanges.
     */
    private String scope;
    private JPanel contentPanel;
    private DeletableList list;    // list of items
    /**
     * Model of the items as last loaded from the store. saveChanges walks it to send SQL for the
     * original rows, then replaces it with a fresh model after a reload.
     */
    private DefaultComboBoxModel listModel;
    /**
     * Working copy that the add, edit and delete operations change. It is assigned only through
     * setItems, so the methods that read it assume it has already been set.
     */
    private Vector items;    // vector of all items (ListItem)
    private TextField textField;    // Text field for entering items
    private ActionButton addButton;    // 'Add' button
    private ActionButton editButton;    // 'Edit' button
    private ActionButton deleteButton;    // 'Delete' button
    private boolean dirty;    // true if we have pending changes
    /**
     * Shared table of messages, resource keys and SQL fragments, filled once by the static
     * initializer below. Entries are looked up by index everywhere in the class.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table
    static
    {
        // Forty slots are reserved. The second unpack call starts at the count returned by the
        // first, so its strings follow on in the same array.
        String[] table = new String[40];
        int count = unpack("", 8, 126, table, 0);
        unpack("", 3, 98, table, count);
        STRINGS = table;
    }

    /**
     * Adds strings to target starting at index count and returns the next free index. The first
     * segment is segmentLength chars long, and after each segment the next char of packed gives
     * the length of the segment that follows. Each char is XORed with seed combined with a mask
     * chosen by the char's position in its segment modulo 7, and the result is interned.
     */
    private static int unpack(String packed, int segmentLength, int seed, String[] target, int count)
    {
        int position = 0;
        while (true)
        {
            if (packed.isEmpty()) return count;
            // If a segment length points past the end of packed, substring throws
            // StringIndexOutOfBoundsException, and that exception would stop class initialization.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++)
            {
                int mask;
                // The mask cycles with period 7, so positions 0 and 7 of a segment share the same
                // mask.
                switch (n % 7)
                {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (seed ^ mask));
            }
            // Interning makes equal strings share one instance; the code then compares them with
            // equals in any case.
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length())
                return count;
            // The char's numeric code is read as the length of the next segment, and position then
            // moves past that length char.
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    /**
     * Used when the dialog belongs to the main frame. The title is looked up in Settings under a
     * key from the string table. Every field that buildLayout and refresh read is assigned before
     * buildLayout is called, so the order here matters.
     */
    public ItemListDialog(MainFrame mainFrame, LabelStore model, int minId, String selectedText)
    {
        super(mainFrame, Settings.getInstance().getString(STRINGS[8]), true);

        this.model = model;
        this.database = LabelStore.getSharedState();
        this.selectedText = selectedText;
        this.minId = minId;

        ownerKey = model.getTableName();
        scope = this.model.getKeyColumn();
        listModel = model.createModel();

        LoggingConfig.rootLogger.debug(STRINGS[20] + ownerKey);
        buildLayout();
    }

    /**
     * Same as the MainFrame constructor except for the owner type and the title key. Any change to
     * how the fields are set up has to be made in both constructors.
     */
    public ItemListDialog(BaseDialog owner, LabelStore model, int minId, String selectedText)
    {
        super(owner, Settings.getInstance().getString(STRINGS[33]), true);

        this.model = model;
        this.database = LabelStore.getSharedState();
        this.selectedText = selectedText;
        this.minId = minId;

        ownerKey = model.getTableName();
        scope = this.model.getKeyColumn();
        listModel = model.createModel();

        LoggingConfig.rootLogger.debug(STRINGS[37] + ownerKey);
        buildLayout();
    }

    /**
     * Builds a GridBag layout. Row 0 holds the heading label across the full width. Row 1 holds
     * the scrolling list in column 0, spanning the remaining rows, with the text field in column
     * 1. Row 2, column 1 holds the button panel. Listeners are then attached and the first load is
     * started.
     */
    private void buildLayout()
    {
        centerOnOwner(400, 250);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPanel = new JPanel(layout);

        int row = 0;
        int col = 0;
        // The heading text is the store's sort key, which actionPerformed also uses in the
        // unsaved-changes prompt.
        LocalizedLabel label = new LocalizedLabel(model.getSortKey(), SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLoweredBevelBorder(),
                        BorderFactory.createEmptyBorder(2, 0, 2, 0)));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(label, constraints);
        contentPanel.add(label);
        row++;
        col = 0;

        // populate the list we'll use for editing
        list = new DeletableList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        // gridheight REMAINDER lets the list fill every row below the heading. This keeps the text
        // field and the buttons stacked to its right.
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = .1;
        constraints.weighty = .1;
        constraints.insets = new Insets(2, 10, 2, 0);
        JScrollPane scrollPane = new JScrollPane(list);
        layout.setConstraints(scrollPane, constraints);
        contentPanel.add(scrollPane);
        col++;

        textField = new TextField();
        textField.getDocument().addDocumentListener(this);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(textField, constraints);
        contentPanel.add(textField);
        row++;
        col = 1;

        // There are five rows for only three buttons. The two empty cells keep each button at a
        // fifth of the panel height, so the buttons do not stretch.
        JPanel panel = new JPanel(new GridLayout(5, 1));
        addButton = new ActionButton(STRINGS[26]);
        // All three buttons start disabled; valueChanged and updateButtons turn them on as text is
        // typed or items are selected.
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        panel.add(addButton);

        editButton = new ActionButton(STRINGS[27]);
        editButton.setEnabled(false);
        editButton.addActionListener(this);
        panel.add(editButton);

        deleteButton = new ActionButton(STRINGS[4]);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(this);
        panel.add(deleteButton);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(panel, constraints);
        contentPanel.add(panel);

        // Add the Layout to our content pane
        getContentPane().add(contentPanel, STRINGS[29]);

        // Add button listeners
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        closeButton.addActionListener(this);

        // The standard dialog buttons are shown before the apply button's listener is added and
        // the button is disabled.
        showButtons();

        applyButton.addActionListener(this);
        applyButton.setEnabled(false);

        // refresh runs before dirty is cleared, so any change events raised while the list is
        // first filled do not leave the dialog marked as changed.
        refresh();

        // Indicate we do not yet have any changes
        dirty = false;
    }

    /**
     * Re-initializes this dialog with the latest list values.
     */
    public void refresh()
    {
        // The task is given this dialog; the static accessors at the end of the class expose its
        // list model, items, selected text and list to package code.
        Task task = new ResultListTask(this);

        LoggingConfig.rootLogger.debug(STRINGS[13] + listModel.getSize() + STRINGS[31]);
        // The wait cursor is turned on before the task starts. Nothing in this method turns it
        // off.
        setWaitCursor(true);
        task.start();
    }

    /**
     * Saves any pending changes to the database.
     */
    public void save()
    {
        // Always reloads after saving, so the list shows the IDs and order from the database.
        saveChanges(true);
    }

    /**
     * Saves any pending changes to the database.
     */
    public void saveChanges(boolean reload)
    {
        // Get the ID of the currently selected item so that we can try to
        // re-select it even though we will be reloading the list.
        long selectedId = -1L;
        // getCurrentClass() is read again on each call. Its null or non-null value changes which
        // items the loops below process.
        String skipItem = DatabaseSession.getCurrentClass();
        Object selecteditem = list.getSelectedValue();
        if (selecteditem instanceof ListItem)
        {
            // The selection is looked up again through the model by ID, so only an ID the store
            // knows is kept for reselecting after the reload.
            ListItem li = model.getItem(((ListItem) selecteditem).getItemId());
            if (li != null)
                selectedId = li.getItemId();
        }

        // Remove the original items from the database, except those with an
        // ID below minId
        int selSize = listModel.getSize();
        Statement statement = null;
        try
        {
            statement = database.createStatement();
        }
        catch (SQLException e)
        {
            LoggingConfig.rootLogger.debug(e, e);
        }

        for (int i = 0; i < selSize; i++)
        {
            ListItem item = (ListItem) listModel.getElementAt(i);

            // An original row is skipped only when its ID is below minId and skipItem is not null.
            // For example, with minId 10 and a non-null skipItem, ID 3 is skipped and ID 12 gets
            // its statement. When skipItem is null, the first row gets its statement whatever its
            // ID.
            if (!((item.getItemId() < minId) && (skipItem != null)))
            {
                // The SQL joins fixed fragments with the table name, the item ID, the key column
                // and the normalized label. A failure is logged and the loop goes on to the next
                // row.
                String sql = STRINGS[25] + ownerKey +
                             STRINGS[23] + item.idAsString() +
                             STRINGS[39] + scope +
                             STRINGS[24] + DatabaseSession.normalizeText(item.getLabel()) +
                             STRINGS[18];

                try
                {
                    database.runUpdate(statement, sql);
                }
                catch (SQLException se)
                {
                    LoggingConfig.rootLogger.debug(se, se);
                }
            }

            if (skipItem == null)
                break;
        }

        // Loop through the list items and insert or update them in the
        // database.
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++)
        {
            ListItem item = (ListItem) items.elementAt(i);

            // Items with ID -1 are ones added in this dialog that have not been saved yet. The
            // first test lets them through even though -1 is below any positive minId.
            if ((item.getItemId() == -1L) || !((item.getItemId() < minId) && (skipItem != null)))
            {
                // Any suffix that starts at the last occurrence of the marker is cut off before
                // the label is saved, so the text added by addItem or editItem is not stored.
                int position = item.getLabel().lastIndexOf(STRINGS[14]);
                if (position != -1)
                    item.setLabel(item.getLabel().substring(0, position).trim());

                try
                {
                    String normalized = DatabaseSession.normalizeText(item.getLabel());

                    // Is the item already in the database?
                    String sql1 = STRINGS[28] + ownerKey +
                                  STRINGS[0] + scope +
                                  STRINGS[5] + normalized +
                                  STRINGS[32];
                    // Looks up the table by key column and normalized label to see whether a row
                    // with this text exists.
                    ResultSet set = database.runQuery(statement, sql1);
                    boolean doUpdate = false;
                    // When no row matches, the existing ID decides the case. For example, an item
                    // with ID 42 whose text was changed gets an UPDATE by ID, while an item with
                    // ID -1 is inserted and then takes the key generated by the database.
                    if (!set.next())
                    {
                        // Our item is new to the database, so EITHER we
                        // update it (because we changed it) or we insert it
                        // (because it's new)
                        if (item.getItemId() != -1L)
                        {
                            String update = STRINGS[15] + ownerKey + STRINGS[30] + scope +
                                            STRINGS[21] + item.idAsString() +
                                            STRINGS[2] + normalized + STRINGS[32];
                            database.runUpdate(statement, update);
                        }
                        else
                        {
                            // Insert new item into database
                            String insert = STRINGS[7] + ownerKey +
                                            STRINGS[14] + scope +
                                            STRINGS[19] + normalized +
                                            STRINGS[32];
                            database.runUpdate(statement, insert);
                            item.setItemId(database.getGeneratedKey(statement));
                        }

                        // doUpdate becomes true only when the lookup found no row and skipItem is
                        // not null. In that case the ID read below is skipped.
                        doUpdate = skipItem != null;
                    }

                    if (!doUpdate)
                        if (set.next())
                            item.setItemId(set.getLong(STRINGS[3]));
                }
                catch (SQLException se)
                {
                    LoggingConfig.rootLogger.debug(se, se);
                }
            }

            if (skipItem == null)
                break;
        }

        try
        {
            // The statement is shared by every query and update above and is closed only here,
            // after both loops.
            statement.close();
        }
        catch (SQLException e)
        {
            LoggingConfig.rootLogger.debug(e, e);
        }

        if (reload)
        {
            // The store is reloaded and the list model rebuilt, so the next save compares against
            // what is now in the database.
            model.reload();
            listModel = model.createModel();
            // selectedText is cleared, then set again only if the previously selected ID still
            // exists after the reload, so refresh can select that item again by its text.
            selectedText = null;
            if (selectedId != -1L)
            {
                // Find the label with this ID (if it still exists!)
                ListItem item1 = model.getItem(selectedId);
                if (item1 != null)
                    selectedText = item1.getLabel();
            }

            this.refresh();
        }

        DatabaseSession.setBusy(true);

        // Indicate that changes have been saved
        dirty = false;

        // Disable apply button
        applyButton.setEnabled(false);
    }

    /**
     * Adds the currently-entered item text to the list. Then sorts the vector
     * and sets the list data again.
     */
    private void addItem()
    {
        // Perform validity check and return if invalid
        String value = textField.getText();
        if (TextUtils.isBlank(value) == true)
        {
            Dialogs.showError(
                this,
                null,
                resources.getString(STRINGS[1]),
                resources.getString(STRINGS[11]));
            textField.requestFocus();
            return;
        }
        // The text is trimmed after the blank check, so leading and trailing spaces are never
        // stored or compared.
        value = value.trim();

        // Perform duplicate-item check and return if duplicate item
        Object[] substitutions = new Object[]
        {
            value
        };
        // -2 is passed as the excluded ID so that no item is skipped by the ID test. Unsaved items
        // carry -1 and loaded ones carry their database ID, so neither matches -2.
        boolean duplicate = isDuplicate(-2L, value);
        if (duplicate)
        {
            Dialogs.showError(
                this,
                null,
                resources.format(STRINGS[10], substitutions),
                resources.getString(STRINGS[11]));
            textField.requestFocus();
            return;
        }

        // Add new list item and select it
        value = value + STRINGS[6];
        // ID -1 marks the item as new, which is how saveChanges knows to insert it rather than
        // update it.
        ListItem newItem = new ListItem(-1L, value);
        items.addElement(newItem);

        // Sort items and reset list
        Collections.sort(items);
        list.setListData(items);
        list.setSelectedValue(newItem, true);

        // reset state
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Replaces the text of the selected item with the currently-entered text.
     * Then sorts the vector and sets the list data again.
     */
    private void editItem()
    {
        // The index is read before sorting. It is used to write back into items, so it assumes
        // that the list rows and the items vector are in the same order.
        Object[] selecteditems = list.getSelectedItems();
        int index = list.getSelectedIndex();
        // Editing needs exactly one selected item; otherwise the method returns without a message.
        if (selecteditems.length != 1)
            return;
        ListItem oldItem = (ListItem) selecteditems[0];

        // Perform validity check and return if invalid
        String value = textField.getText();
        if (TextUtils.isBlank(value) == true)
        {
            Dialogs.showError(
                this,
                null,
                resources.getString(STRINGS[35]),
                resources.getString(STRINGS[36]));
            textField.requestFocus();
            return;
        }
        value = value.trim();

        // Perform duplicate-item check and return if duplicate item
        Object[] substitutions = new Object[]
        {
            value
        };

        // The item's own ID is excluded, so changing only the letter case of its text is not
        // reported as a duplicate.
        boolean duplicate = isDuplicate(oldItem.getItemId(), value);
        if (duplicate)
        {
            Dialogs.showError(
                this,
                null,
                resources.format(STRINGS[22], substitutions),
                resources.getString(STRINGS[11]));
            textField.requestFocus();
            return;
        }

        // The old label's suffix, from the last marker to the end, is kept and put back after the
        // new text. If the old label has no marker, a default suffix from the string table is
        // used.
        String displayValue = oldItem.getLabel();
        int pos = displayValue.lastIndexOf(STRINGS[14]);
        String suffix = STRINGS[38];
        if (pos != -1)
            suffix = oldItem.getLabel().substring(pos).trim();

        oldItem.setLabel(value + " " + suffix);

        // The same ListItem object is changed in place, so its ID is kept and saveChanges can
        // UPDATE it by ID.
        items.setElementAt(oldItem, index);

        // Sort items and reset list
        Collections.sort(items);
        list.setListData(items);
        list.setSelectedValue(oldItem, true);

        // reset state
        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Removes all selected items from the list.
     */
    private void deleteSelected()
    {
        // Items are removed only from the working vector. The database changes on the next save.
        String skipItem = DatabaseSession.getCurrentClass();
        Object[] selecteditems = list.getSelectedItems();
        int index = list.getSelectedIndex();
        if (selecteditems.length == 0)
            return;
        for (int i = 0; i < selecteditems.length; i++)
        {
            // remove returns false if the item is no longer in the vector. An error is then shown
            // and the method returns early, so dirty stays as it was.
            if (items.remove(selecteditems[i]) == false)
            {
                Object[] substitutions = new Object[]
                {
                    ((ListItem) selecteditems[i]).getLabel()
                };
                Dialogs.showError(
                    this,
                    null,
                    resources.format(STRINGS[16], substitutions),
                    resources.getString(STRINGS[11]));
                return;
            }
            if (skipItem == null)
                break;
        }

        // After the list is reset, the same index is selected again if it still exists. Otherwise
        // the last row is selected. For example, deleting row 4 of 5 leaves 4 rows, and index 4 is
        // out of range, so row 3 is selected.
        list.setListData(items);
        int size = list.getModel().getSize();
        if (index < size)
        {
            list.setSelectedIndex(index);
            if (skipItem != null)
            {
                dirty = true;
                applyButton.setEnabled(true);
                return;
            }
        }
        if (size > 0)
            list.setSelectedIndex(size - 1);

        dirty = true;
        applyButton.setEnabled(true);
    }

    /**
     * Returns true if a duplicate item exists.
     */
    private boolean isDuplicate(long itemId, String value)
    {
        // Before comparing, each label has its suffix cut at the last marker and is trimmed. The
        // comparison ignores letter case, so "Red" matches "red (new)" when the marker begins the
        // suffix.
        String skipItem = DatabaseSession.getCurrentClass();
        int size = items.size();
        ListItem listItem;
        String itemText;
        for (int i = 0; i < size; i++)
        {
            listItem = (ListItem) items.elementAt(i);
            itemText = listItem.getLabel();
            int pos = itemText.lastIndexOf(STRINGS[12]);
            if (pos != -1)
                itemText = itemText.substring(0, pos).trim();
            // An item whose ID equals itemId is skipped. This is how editItem avoids matching the
            // item it is renaming.
            if ((itemId != listItem.getItemId()) && itemText.equalsIgnoreCase(value))
                return true;
            if (skipItem == null)
                break;
        }
        return false;
    }

    /**
     * Receives notification that a button in this dialog has been clicked.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Get actual button that caused the event
        String skipItem = DatabaseSession.getCurrentClass();
        // The source is compared with each button by reference. If skipItem is not null, each
        // branch returns after it has handled its button.
        Component object = (Component) event.getSource();

        // Handle add button
        if (object == addButton)
        {
            addItem();
            if (skipItem != null)
                return;
        }

        // Handle edit button
        if (object == editButton)
        {
            editItem();
            if (skipItem != null)
                return;
        }

        // Handle delete button
        if (object == deleteButton)
        {
            deleteSelected();
            if (skipItem != null)
                return;
        }

        // Handle 'OK' button
        if (object == okButton)
        {
            // accepted is set before saving. Saving happens only if there are pending changes, and
            // the dialog is then disposed.
            accepted = true;
            if (dirty)
                save();
            dispose();
            if (skipItem != null)
                return;
        }

        // Handle 'Apply' button
        if (object == applyButton)
        {
            // Apply saves without checking dirty. It is enabled only after a change and disabled
            // again by saveChanges.
            save();
            if (skipItem != null)
                return;
        }

        // Handle 'Close' button
        if (object == cancelButton)
        {
            if (dirty)
            {
                Object[] substitutions = new Object[]
                {
                    model.getSortKey()
                };
                // If there are unsaved changes, the user must confirm closing. If they decline,
                // the method returns and the dialog stays open with its changes.
                if (Dialogs.confirmDefault(
                            this,
                            resources.format(STRINGS[34], substitutions),
                            resources.getString(STRINGS[9])) == false)
                    return;
            }
            dispose();
            if (skipItem != null)
                return;
        }

        // Handle 'Help' button
        if (object == closeButton)
        {
            // This handler is attached to the close button and opens the help window with a topic
            // key from the string table.
            HelpManager.showWindow(this, STRINGS[17]);
        }
    }

    /**
     * Receives notification that the list selection has changed.
     */
    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // Events that are still adjusting are ignored, so the buttons and text field change once
        // per finished selection.
        if (event.getValueIsAdjusting() == false)
        {
            Object object = list.getSelectedValue();
            if (object == null)
            {
                textField.setText("");
                textField.setEnabled(true);
                addButton.setEnabled(false);
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
            else
            {
                int pos;
                ListItem item = (ListItem) object;
                String value = null;
                long itemId = item.getItemId();
                // Items with an ID from 1 to minId-1 are protected. For example, with minId 5, ID
                // 3 clears the field and disables all three buttons, while IDs 0 and -1 (unsaved)
                // are still editable.
                if ((itemId > 0) && (itemId < minId))
                {
                    textField.setText("");
                    textField.setEnabled(true);
                    addButton.setEnabled(false);
                    editButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    return;
                }
                // The label's text is copied into the field for editing. Setting the text fires
                // document events, which call updateButtons.
                if (textField != null)
                {
                    value = item.getLabel();
                    pos = value.lastIndexOf("");
                    if (pos != -1)
                        value = value.substring(0, pos).trim();
                    textField.setText(value);
                }
                textField.setEnabled(true);
                textField.requestFocus();
                deleteButton.setEnabled(true);
                addButton.setEnabled(false);
                editButton.setEnabled(false);
                // updateButtons runs again after Add and Edit were disabled, so their final state
                // depends on the current text and the selection.
                updateButtons();
            }
        }
    }

    /**
     * Sent when an attribute on the text model is changed.
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        updateButtons();
    }

    /**
     * Sent when characters are inserted into the text model.
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        updateButtons();
    }

    /**
     * Sent when characters are removed from the text model.
     */
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        updateButtons();
    }

    /**
     * Updates the Add and Edit button enabled/disabled state. Called every time
     * a document change occurs in the text field.
     */
    private void updateButtons()
    {
        // Add is enabled whenever the field is not blank. Edit also needs a selected item whose ID
        // is not in the protected range.
        String lenSearch = DatabaseSession.getCurrentClass();

        // Enable/disable 'Add' button
        boolean enable = true;
        if (TextUtils.isBlank(textField.getText()) == true)
            enable = false;
        addButton.setEnabled(enable);

        // Do not enable 'Edit' for items with an ID below minId
        Object object = list.getSelectedValue();
        // With no selection and a non-null result from getCurrentClass(), Edit is disabled and the
        // method returns early.
        if (object == null)
        {
            enable = false;
            if (lenSearch != null)
            {
                editButton.setEnabled(enable);
                return;
            }
        }
        // Same protected range as in valueChanged. For example, with minId 5, ID 3 disables Edit
        // even when the field has text.
        long itemId = ((ListItem) object).getItemId();
        if ((itemId > 0) && (itemId < minId))
            enable = false;

        // Enable/disable 'Edit' button
        editButton.setEnabled(enable);
    }

    // Package-level accessors

    static DefaultComboBoxModel getListModel(ItemListDialog dialog)
    {
        // Returns the live list model, not a copy.
        return dialog.listModel;
    }

    /**
     * This is the only place items is assigned. It returns the same vector so the caller can
     * assign and use it in one expression.
     */
    static Vector setItems(ItemListDialog dialog, Vector items)
    {
        dialog.items = items;
        return items;
    }

    static LabelStore getModel(ItemListDialog dialog)
    {
        return dialog.model;
    }

    /**
     * Returns the live working vector, so changes made by the caller show up in the dialog.
     */
    static Vector getItems(ItemListDialog dialog)
    {
        return dialog.items;
    }

    static String getSelectedText(ItemListDialog dialog)
    {
        return dialog.selectedText;
    }

    static DeletableList getList(ItemListDialog dialog)
    {
        return dialog.list;
    }
}
