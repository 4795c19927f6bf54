package com.cynedor.ui3;

import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.ListItem;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.BaseEditableComboBox;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.ui2.TextField;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Base of the search forms of the catalogue programs: a chooser lists the fields, the input
 * of the chosen field is shown beside it, and the action button hands the query the form
 * builds for that field to the listeners.
 * A subclass registers its inputs with addField, sets selectedField and fieldKind for the
 * field it is asked to select, and builds the query text of its fields.
 */
public abstract class BaseField extends JPanel implements ActionListener {

    /** Kinds of the selected field's input. */
    public static final int KIND_PRIMARY = 0;
    public static final int KIND_CHOICE = 1;
    public static final int KIND_TEXT = 2;
    public static final int KIND_EXTRA = 3;
    public static final int KIND_LIST = 4;
    public static final int KIND_DATE = 5;
    public static final int KIND_EDITABLE = 6;

    protected AppContext owner;
    protected Settings resources;
    /** true while the user may add entries to the lookup lists. */
    protected boolean editable;
    /** The PanelListeners told when a query is committed. */
    protected Vector listeners;
    /** The ids (as text) of the listed fields, in the order of fieldList. */
    protected Vector fieldIds;
    protected ChangeTrackingComboBox fieldList;
    /** The id of the selected field. */
    protected int mode = -1;
    /** The kind of the selected field's input (KIND_...). */
    protected int fieldKind;
    /** The input a subclass picks for the field being selected. */
    protected JComponent selectedField;
    /** The input shown. */
    protected JComponent activeField;
    protected ActionButton actionButton;
    protected ActionButton editorButton;
    protected LocalizedLabel messageLabel;
    /** The text inputs of fields 39 and 46. */
    protected TextField typeBox;
    protected TextField subjectBox;
    /** The choice of field 37. */
    protected ChangeTrackingComboBox modeCombo;
    /** The lookup of field 41: any entry of the catalogue. */
    protected EditableLookupComboBox sourceBox;
    /** The lookups of the library's fields 7, 8, 12, 13 and 24 (null where the library has no such list). */
    protected EditableLookupComboBox conditionBox;
    protected EditableLookupComboBox formatBox;
    protected EditableLookupComboBox categoryBox;
    protected EditableLookupComboBox locationBox;
    protected EditableLookupComboBox ownerBox;

    /** The library's lookup fields and the list of the library each shows, as in the record editor. */
    private static final int[][] LIBRARY_LISTS = { { 2, 12 }, { 7, 14 }, { 8, 15 }, { 9, 16 }, { 12, 18 },
            { 13, 19 }, { 19, 20 }, { 23, 22 }, { 24, 23 } };
    /** The library's text fields: the search text and the ten custom fields. */
    private static final int[] LIBRARY_TEXTS = { 14, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };

    private Vector fields;
    /** The form's own inputs (not those of fields 39 and 46) by field id. */
    private Hashtable ownInputs;
    private Vector lookups;
    private Hashtable labels;
    private JLabel fieldLabel;
    private JPanel inputPanel;

    /**
     * @param owner the program's window
     * @param tabId the tab the form serves; the ids of the fields it lists are kept in a setting
     *            whose key is hidden, so no field is listed
     */
    public BaseField(AppContext owner, int tabId) {
        this.owner = owner;
        resources = Settings.getInstance();
        LibraryDatabase database = AppContext.getDatabase();
        editable = database == null || database.getAccessLevel() == 0;
        listeners = new Vector();
        fieldIds = new Vector();
        fields = new Vector();
        labels = new Hashtable();
        ownInputs = new Hashtable();
        lookups = new Vector();
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        messageLabel = new LocalizedLabel();
        add(messageLabel);
        fieldList = new ChangeTrackingComboBox();
        fieldList.addActionListener(this);
        add(fieldList);
        fieldLabel = new JLabel();
        add(fieldLabel);
        inputPanel = new JPanel(new BorderLayout());
        add(inputPanel);
        actionButton = new ActionButton();
        actionButton.addActionListener(this);
        add(actionButton);
        editorButton = new ActionButton();
        editorButton.addActionListener(this);
        add(editorButton);

        DocumentListener textListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                fieldUpdated();
            }

            public void insertUpdate(DocumentEvent e) {
                fieldUpdated();
            }

            public void removeUpdate(DocumentEvent e) {
                fieldUpdated();
            }
        };
        typeBox = createText(textListener);
        subjectBox = createText(textListener);
        for (int i = 0; i < LIBRARY_TEXTS.length; i++) {
            ownInputs.put(Integer.valueOf(LIBRARY_TEXTS[i]), createText(textListener));
        }
        // three choices; their texts are hidden
        modeCombo = new ChangeTrackingComboBox(new String[3]);
        modeCombo.setSelectedIndex(0);
        modeCombo.addActionListener(this);
        addField(modeCombo);
        ownInputs.put(Integer.valueOf(37), modeCombo);
        sourceBox = createLookup(41, LibraryDatabase.getCatalog());
        for (int i = 0; database != null && i < LIBRARY_LISTS.length; i++) {
            createLookup(LIBRARY_LISTS[i][0], database.getTable(LIBRARY_LISTS[i][1]));
        }
        conditionBox = (EditableLookupComboBox) ownInputs.get(Integer.valueOf(7));
        formatBox = (EditableLookupComboBox) ownInputs.get(Integer.valueOf(8));
        categoryBox = (EditableLookupComboBox) ownInputs.get(Integer.valueOf(12));
        locationBox = (EditableLookupComboBox) ownInputs.get(Integer.valueOf(13));
        ownerBox = (EditableLookupComboBox) ownInputs.get(Integer.valueOf(24));
    }

    private TextField createText(DocumentListener textListener) {
        TextField text = new TextField(20);
        text.addActionListener(this);
        text.setSelectOnFocus(true);
        text.getDocument().addDocumentListener(textListener);
        addField(text);
        return text;
    }

    private EditableLookupComboBox createLookup(int id, LabelStore list) {
        if (list == null) {
            return null;
        }
        EditableLookupComboBox lookup = new EditableLookupComboBox(list);
        lookup.addActionListener(this);
        lookup.setEditable(true);
        lookup.setListEditable(editable);
        addField(lookup);
        lookups.addElement(lookup);
        ownInputs.put(Integer.valueOf(id), lookup);
        return lookup;
    }

    /** Registers an input of the form (see refreshLabels). */
    public void addField(Component field) {
        fields.addElement(field);
    }

    /** Attaches a label text to an input, shown beside it while it is shown; null attaches none. */
    public void addLabeled(String label, JComponent field) {
        if (label != null && field != null) {
            labels.put(field, label);
        }
    }

    /**
     * Selects a field: a subclass has set selectedField for its own fields before; this picks the
     * form's own inputs and shows the selected one.
     */
    public void setField(int id) {
        int index = fieldIds.indexOf("" + id);
        if (index == -1) {
            return;
        }
        mode = id;
        JComponent own = (JComponent) ownInputs.get(Integer.valueOf(id));
        if (own != null) {
            selectedField = own;
            actionButton.setEnabled(true);
            fieldList.setSelectedIndex(index);
            if (own instanceof TextField) {
                fieldKind = KIND_TEXT;
            } else if (own == modeCombo) {
                fieldKind = KIND_LIST;
            } else {
                fieldKind = KIND_EDITABLE;
            }
        }
        if (selectedField != null && selectedField != activeField) {
            if (activeField != null) {
                inputPanel.remove(activeField);
            }
            activeField = selectedField;
            inputPanel.add(activeField, BorderLayout.CENTER);
            fieldLabel.setText((String) labels.get(activeField));
            inputPanel.revalidate();
            inputPanel.repaint();
        }
        fieldUpdated();
    }

    // the loan client's window selects the field under this name
    public void setSearchType(int id) {
        setField(id);
    }

    /** @return whether the form lists the field */
    public boolean isAvailable(int id) {
        return fieldIds.indexOf("" + id) != -1;
    }

    /** @return the input shown, which gets the focus a moment after the form shows (DelayedFocusTask2) */
    public JComponent getFocusField() {
        return activeField;
    }

    /** @return the id of the selected field */
    public int getMode() {
        return mode;
    }

    /** @return the value entered in the shown input */
    public abstract String getEnteredValue();

    /** Puts a value into the shown input. */
    public abstract void setQuery(String value);

    /** Selects an entry of the shown lookup. */
    public abstract void setIndex(int index);

    /** @return the label of a field for the field chooser */
    public abstract String getFieldLabel(int id);

    /** @return the query for the selected field and the value entered */
    public abstract String getQuery();

    /** @return the query for a field and a value */
    public abstract String formatValue(int id, String value);

    /** @return the label of one of the form's own fields; their label texts are hidden */
    protected String getDefaultFieldLabel(int id) {
        return null;
    }

    /**
     * The query of the form's own fields. Their clause texts are hidden, so they give none; the
     * subclasses add theirs.
     */
    protected String formatValue(int id, String value, EditableLookupComboBox combo) {
        return "";
    }

    /** The query for a field whose input is a plain lookup list: built from the selected entry's text. */
    protected String formatValueWith(int id, String value, com.cynedor.ui.LookupComboBox combo) {
        Object item = combo.getSelectedItem();
        if (item instanceof ListItem) {
            value = ((ListItem) item).getLabel();
        } else if (item != null) {
            value = item.toString();
        }
        return formatValue(id, value, null);
    }

    /*
     * The conditions a field's value gives on one or more columns. The clause texts around the
     * columns and values are hidden (as in the subclasses' own clauses), so these give none.
     */

    protected String formatText(String value, String column) {
        return "";
    }

    protected String formatText(String value, String[] columns) {
        return "";
    }

    protected String formatWith(EditableLookupComboBox combo, String[] columns) {
        return "";
    }

    protected String formatWithKey(EditableLookupComboBox combo, String key, String[] columns) {
        return "";
    }

    protected String formatComponent(DateField field, String column) {
        return "";
    }

    /** Sets the tooltip text of an input from its key; a null key clears it. */
    protected void applyTooltip(JComponent field, String key) {
        if (field == null) {
            return;
        }
        String text = TextUtils.isBlank(key) ? null : resources.getString(key, key);
        field.setToolTipText(text);
        if (field instanceof BaseEditableComboBox) {
            ((BaseEditableComboBox) field).getTextField().setToolTipText(text);
        }
    }

    /** Gives the focus (a moment later) to an input if it is the one shown. */
    protected void registerField(Component field) {
        if (field != null && field == activeField) {
            SwingUtil.refreshComponent(field);
        }
    }

    /**
     * The text of a text input changed: fields 52 and 53 and the form's fields 39 and 46 need some
     * text before the action button is enabled (as in the 001 forms); the others always have it enabled.
     */
    protected void textChanged(TextField field) {
        if (mode == 52 || mode == 53 || mode == 39 || mode == 46) {
            if (!field.isEnabled()) {
                return;
            }
            actionButton.setEnabled(!TextUtils.isBlank(field.getText()));
            return;
        }
        actionButton.setEnabled(true);
    }

    /** The shown input was changed: its text decides the action button again. */
    protected void fieldUpdated() {
        if (activeField instanceof TextField) {
            textChanged((TextField) activeField);
        }
    }

    /** Tells the listeners that the query of the form is to be run. */
    protected void perform() {
        StatusEvent event = new StatusEvent(this);
        event.setValue(getQuery());
        for (int i = 0; i < listeners.size(); i++) {
            ((PanelListener) listeners.elementAt(i)).changed(event);
        }
    }

    public void addListener(PanelListener listener) {
        listeners.addElement(listener);
    }

    /** The form's own inputs follow the access to the library, which the subclass has put in editable. */
    public void updateEditable() {
        for (int i = 0; i < lookups.size(); i++) {
            ((EditableLookupComboBox) lookups.elementAt(i)).setListEditable(editable);
        }
    }

    /**
     * Refreshes the inputs and the field chooser's labels. The inputs not shown are outside the
     * window, so they are given the current look and feel here.
     */
    public void refreshLabels() {
        for (int i = 0; i < fields.size(); i++) {
            Component field = (Component) fields.elementAt(i);
            if (field != activeField) {
                SwingUtilities.updateComponentTreeUI(field);
            }
        }
        registerField(activeField);
        int selected = fieldList.getSelectedIndex();
        Vector names = new Vector();
        for (int i = 0; i < fieldIds.size(); i++) {
            names.addElement(getFieldLabel(Integer.parseInt((String) fieldIds.elementAt(i))));
        }
        fieldList.setModel(new DefaultComboBoxModel(names));
        if (selected != -1 && selected < names.size()) {
            fieldList.setSelectedIndex(selected);
        }
    }

    /** The subclasses handle the events of the form; none is left to the base. */
    public void actionPerformed(ActionEvent event) {
    }
}
