/*
 * Builds a form panel that lists each custom field registered in the session with a stored value
 * and a boolean flag, and edits the value through a component that the media object supplies for
 * that field. Each list entry packs four segments (label, name, value and flag) into one string
 * joined by DELIMITER. valueChanged unpacks the selected entry into the editor, saveEditorValue
 * packs the editor's content back into the same row, and isLoadable writes every row and both
 * check boxes into resources. selectedRow and currentEditor are shared by these methods and must
 * describe the row and component currently shown, so each change of row saves before it loads.
 * reload rebuilds the entries from resources and drops unsaved edits.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.HourMinute;
import com.cynedor.core.LogConfig;
import com.cynedor.db.EntityComboBox;
import com.cynedor.db.LookupComboBox;
import com.cynedor.ui2.CaretSpinnerModel;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ToggleListPanel;
import com.cynedor.ui2.ValueModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own reset button and to the field list; both listener methods ignore events from
 * any other source.
 */
public class FieldEditorPanel extends FormPanel implements ActionListener, ListSelectionListener {

    private static final String DELIMITER = "";
    /**
     * Holds the 30 keys and captions the panel uses, filled by the static block; the first call
     * fills from index 0 and the second continues at the count the first returns.
     */
    private static final String[] STRINGS;

    static {
        // The array size bounds both tables together: if their chunks add up to more than 30,
        // unpackStrings throws ArrayIndexOutOfBoundsException while the class loads.
        String[] strings = new String[30];
        int count = unpackStrings(strings, 0, "", 6, 62);
        // Starts at the slot after the first table's last entry, so the order of the two calls
        // fixes every STRINGS index used below.
        unpackStrings(strings, count, "", 5, 121);
        STRINGS = strings;
    }

    private AbstractMediaList parent;
    private MediaObject mediaObject;
    private ToggleListPanel fieldList;
    /**
     * Inner host panel whose single cell holds either the current field's editor or the
     * placeholder; it is emptied on every selection change.
     */
    private JPanel editorPanel;
    /**
     * Layout and constraints of the inner host, kept as fields because valueChanged reuses them
     * for each component it adds; the constructor's locals of the same names lay out the outer
     * form instead.
     */
    private GridBagLayout layout;
    private GridBagConstraints constraints;
    /**
     * Component that shows the selected field's value, or null when the media object offers none,
     * which turns saveEditorValue into a no-op.
     */
    private JComponent currentEditor;
    private LocalizedLabel placeholder;
    /**
     * Index into fieldList's items of the row being edited; -1 means no row, so saveEditorValue
     * writes nothing.
     */
    private int selectedRow;
    private CheckBox flagBox;
    private CheckBox altFlagBox;
    protected LocalizedButton resetButton;

    /**
     * Lays out the outer form row by row on a GridBagLayout and resets every property of one
     * shared constraints object before each component, then selects the first field so the editor
     * shows its value.
     */
    public FieldEditorPanel(AbstractMediaList parent, MediaObject mediaObject) {
        super(STRINGS[19], STRINGS[8]);
        this.parent = parent;
        this.mediaObject = mediaObject;

        // These locals shadow the fields of the same names; the fields are created further down
        // for the inner host panel.
        JPanel editorPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        editorPanel.setLayout(layout);

        int row = 0, col = 0;
        LocalizedLabel customFieldsLabel = new LocalizedLabel(STRINGS[23]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(customFieldsLabel, constraints);
        editorPanel.add(customFieldsLabel);
        col++;

        Vector fieldListItems = new Vector();

        // Read/unpack the user's custom field definitions
        String[] customFieldNames = Session.getFieldRegistry().getNames(false);
        String[] sortedItems = new String[customFieldNames.length];
        for (int i = 0; i < customFieldNames.length; i++) {
            String name = customFieldNames[i];
            String label = resources.getString(STRINGS[25] + name);
            String description = resources.getString(STRINGS[17] + name, "");
            // Negates the stored boolean and keeps it as text, so a stored true becomes "false"
            // and a missing key (default false) becomes "true".
            String mandatoryFlag = "" + !resources.getBoolean(STRINGS[9] + name, false);
            // One field name always gets the fixed flag text STRINGS[2], whatever is stored for
            // it.
            if (name.equals(STRINGS[24]))
                mandatoryFlag = STRINGS[2];
            // None of label, name or value may contain DELIMITER, or every later split on it
            // shifts by one segment.
            sortedItems[i] = label + DELIMITER
                    + name + DELIMITER
                    + description + DELIMITER
                    + mandatoryFlag;
        }

        // The row indexes used by valueChanged and saveEditorValue refer to this sorted order.
        Arrays.sort(sortedItems, new TruncatedStringComparator(this));
        for (int i = 0; i < sortedItems.length; i++)
            fieldListItems.addElement(sortedItems[i]);

        // Shows five rows; the panel registers itself for selection events, which valueChanged
        // handles.
        fieldList = new ToggleListPanel(null, fieldListItems, false);
        fieldList.setVisibleRows(5);
        fieldList.addSelectionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(fieldList, constraints);
        editorPanel.add(fieldList);
        col++;
        // With weightx 0.1 this spacer takes the extra width, so the label and list keep their
        // preferred widths on the left.
        LocalizedLabel spacer = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(spacer, constraints);
        editorPanel.add(spacer);

        row++;
        col = 0;
        LocalizedLabel valueLabel = new LocalizedLabel(STRINGS[3]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(valueLabel, constraints);
        editorPanel.add(valueLabel);
        col++;
        // Shown in the inner host in place of an editor when the selected row has a blank name or
        // the media object returns no component.
        placeholder = new LocalizedLabel(STRINGS[22]);

        // The inner host's constraints stay at cell 0,0 with horizontal fill, so whatever is added
        // there stretches across the host's width.
        this.layout = new GridBagLayout();
        this.constraints = new GridBagConstraints();
        this.editorPanel = new JPanel(this.layout);
        this.constraints.anchor = GridBagConstraints.NORTHWEST;
        this.constraints.gridx = 0;
        this.constraints.gridy = 0;
        this.constraints.gridwidth = 1;
        this.constraints.gridheight = 1;
        this.constraints.fill = GridBagConstraints.HORIZONTAL;
        this.constraints.weightx = 0.1;
        this.constraints.weighty = 0.0;
        this.constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // BOTH fill lets the host cell grow with the editor placed in it.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(this.editorPanel, constraints);
        editorPanel.add(this.editorPanel);

        row++;
        col = 0;
        flagBox = new CheckBox(STRINGS[15], STRINGS[10]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(20, 0, 0, 10);
        layout.setConstraints(flagBox, constraints);
        editorPanel.add(flagBox);

        row++;
        col = 0;
        altFlagBox = new CheckBox(STRINGS[16], STRINGS[27]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(altFlagBox, constraints);
        // Added to the form only in layout mode 2, but created in every mode, because isLoadable
        // and reload read and reset it regardless.
        if (Session.getLayoutMode() == 2)
            editorPanel.add(altFlagBox);

        // Reset button
        row++;
        col = 0;
        this.resetButton = new LocalizedButton(STRINGS[5]);
        // Not default-capable, so it can never become the root pane's default button and fire on
        // Enter.
        this.resetButton.setDefaultCapable(false);
        this.resetButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.gridy = row;
        constraints.gridx = col;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 0, 20, 15);
        layout.setConstraints(this.resetButton, constraints);
        editorPanel.add(this.resetButton);

        row++;
        col = 0;
        LocalizedLabel bottomSpacer = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(bottomSpacer, constraints);
        // Adds the finished outer form to this FormPanel with STRINGS[0] as its constraint.
        add(editorPanel, STRINGS[0]);

        // Clearing selectedRow first means the selection event from selectIndex finds nothing to
        // save; currentEditor is also still null here.
        selectedRow = -1;
        fieldList.selectIndex(0);
    }

    @Override
    public String getTitle() {
        return STRINGS[20];
    }

    /**
     * Returns false without saving anything when isInputValid fails; otherwise it commits the
     * pending edit, writes every row and both check boxes into resources, and returns true.
     */
    @Override
    public boolean isLoadable() {
        if (!isInputValid())
            return false;

        // Save currently edited value
        saveEditorValue();

        // Each row splits at its first three DELIMITER positions: the first split drops the label,
        // the second yields the name, the third yields the value and leaves the flag.
        Vector items = fieldList.getItems();
        for (int i = 0; i < items.size(); i++) {
            int offsetDistance;
            String item = (String) items.elementAt(i);
            offsetDistance = item.indexOf(DELIMITER);
            item.substring(0, offsetDistance);
            item = item.substring(offsetDistance + 1);
            offsetDistance = item.indexOf(DELIMITER);
            String name = item.substring(0, offsetDistance);
            item = item.substring(offsetDistance + 1);
            offsetDistance = item.indexOf(DELIMITER);
            String value = item.substring(0, offsetDistance);
            String mandatory = item.substring(offsetDistance + 1);
            // The flag is stored as a boolean that is true only when the flag segment equals
            // STRINGS[14].
            resources.putBoolean(STRINGS[6] + name, mandatory.equals(STRINGS[14]));
            // Nonblank values are written; a blank value causes a key removal rather than storing
            // empty text.
            if (!DateStringUtil.isBlank(value))
                resources.putString(STRINGS[11] + name, value);
            else
                resources.remove(STRINGS[17] + name);
        }

        // Written after the rows, so both check box states are saved together with the field
        // values on every successful load.
        resources.putBoolean(STRINGS[1], flagBox.isSelected());
        resources.putBoolean(STRINGS[13], altFlagBox.isSelected());

        return true;
    }

    /**
     * Reloads all values from resources, clearing unsaved modifications.
     */
    public void reload() {
        // Rebuilds the rows like the constructor does, but reads the flag as text rather than as a
        // negated boolean.
        Vector fieldListItems = new Vector();

        // Read/unpack the user's custom field definitions
        String[] customFieldNames = Session.getFieldRegistry().getNames(false);
        String[] sortedItems = new String[customFieldNames.length];
        for (int i = 0; i < customFieldNames.length; i++) {
            String name = customFieldNames[i];
            String label = resources.getString(STRINGS[4] + name);
            String description = resources.getStringOrDefault(STRINGS[17] + name, "");
            String mandatoryFlag = resources.getStringOrDefault(STRINGS[9] + name, STRINGS[28]);
            // A stored flag equal to STRINGS[18] maps to STRINGS[28], and any other text maps to
            // STRINGS[21].
            if (mandatoryFlag.equals(STRINGS[18]))
                mandatoryFlag = STRINGS[28];
            else
                mandatoryFlag = STRINGS[21];
            // As in the constructor, one field name gets a fixed flag, here STRINGS[12].
            if (name.equals(STRINGS[29]))
                mandatoryFlag = STRINGS[12];
            sortedItems[i] = label + DELIMITER
                    + name + DELIMITER
                    + description + DELIMITER
                    + mandatoryFlag;
        }

        Arrays.sort(sortedItems, new TruncatedStringComparator(this));
        for (int i = 0; i < sortedItems.length; i++)
            fieldListItems.addElement(sortedItems[i]);
        // Replacing the list items drops every unsaved value held in the old rows.
        fieldList.setItems(fieldListItems);

        // Reset display
        selectedRow = -1;
        // selectedRow was cleared just before, so the old editor's content is not saved into a row
        // of the new list.
        fieldList.selectIndex(0);

        // Reset flag boxes
        resources.putBoolean(STRINGS[10], false);
        // Resets both the stored flags and the boxes that show them, so resources and display
        // agree before anything is saved.
        flagBox.setSelected(false);
        resources.putBoolean(STRINGS[27], false);
        altFlagBox.setSelected(false);

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == resetButton) {
            this.reload();
        }
    }

    /**
     * Handles only final selection events from the field list: it stores the edit of the row being
     * left, then fills the editor of the newly selected row from that row's value segment.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        String editorValue;
        JComponent source = (JComponent) e.getSource();
        if (source != fieldList)
            return;
        // Skipping adjusting events avoids saving and rebuilding the editor for every row passed
        // during a mouse drag.
        if (e.getValueIsAdjusting())
            return;

        // Save previous selection
        saveEditorValue();

        // Clear and add/show current value component
        selectedRow = fieldList.getSelectedIndex();
        // Only the name (second segment) and value (third) are needed to display; the label and
        // flag are skipped.
        String item = (String) fieldList.getItems().elementAt(selectedRow);
        int offsetDistance = item.indexOf(DELIMITER);
        item.substring(0, offsetDistance);
        item = item.substring(offsetDistance + 1);
        offsetDistance = item.indexOf(DELIMITER);
        String name = item.substring(0, offsetDistance);
        item = item.substring(offsetDistance + 1);
        offsetDistance = item.indexOf(DELIMITER);
        editorValue = item.substring(0, offsetDistance);
        item.substring(offsetDistance + 1);
        LogConfig.log.debug(STRINGS[7] + name);
        // The host is emptied before the placeholder or an editor is added, so it holds one
        // component at a time.
        editorPanel.removeAll();
        if (DateStringUtil.isBlank(name)) {
            layout.setConstraints(placeholder, constraints);
            editorPanel.add(placeholder);
            this.validate();
            return;
        }

        // Choose proper editor
        this.currentEditor = mediaObject.getColumnComponent(name);
        if (currentEditor == null) {
            layout.setConstraints(placeholder, constraints);
            editorPanel.add(placeholder);
            this.validate();
            return;
        }
        if (!DateStringUtil.isBlank(editorValue)) {
            // Show the stored value; unparsable values are reported and skipped
            try {
                // Types are tested in order and the first match wins; each branch converts the
                // stored text to the component's own value type.
                if (currentEditor instanceof TextField)
                    ((TextField) currentEditor).setText(editorValue);
                else if (currentEditor instanceof TextArea)
                    ((TextArea) currentEditor).setText(editorValue);
                else if (currentEditor instanceof CheckBox)
                    ((CheckBox) currentEditor).setSelected(editorValue.equalsIgnoreCase(STRINGS[21]));
                else if (currentEditor instanceof NumberSpinner) {
                    // The spinner's model picks the number type: a SpinnerNumberModel gets an
                    // Integer, a ValueModel a Double, a CaretSpinnerModel an HourMinute; any other
                    // model is left unchanged.
                    SpinnerModel model = ((NumberSpinner) currentEditor).getModel();
                    if (model instanceof SpinnerNumberModel)
                        ((NumberSpinner) currentEditor).setValue(new Integer(editorValue));
                    else if (model instanceof ValueModel)
                        ((NumberSpinner) currentEditor).setValue(new Double(editorValue));
                    else if (model instanceof CaretSpinnerModel)
                        ((NumberSpinner) currentEditor).setValue(new HourMinute(editorValue));
                } else if (currentEditor instanceof DatePicker)
                    ((DatePicker) currentEditor).assignDate(DateStringUtil.parseDate(editorValue));
                else if (currentEditor instanceof LookupComboBox)
                    ((LookupComboBox) currentEditor).selectText(editorValue);
                else if (currentEditor instanceof EntityComboBox)
                    ((EntityComboBox) currentEditor).selectByName(editorValue);
            } catch (Exception ex) {
                // Text that does not parse, such as "2.5" for an Integer spinner, throws
                // NumberFormatException; the trace is printed and the editor keeps its previous
                // content.
                ex.printStackTrace();
            }
        } else {
            // Reset editor to appear blank
            if (currentEditor instanceof TextField) {
                ((TextField) currentEditor).setText("");
            } else if (currentEditor instanceof TextArea) {
                ((TextArea) currentEditor).setText("");
            } else if (currentEditor instanceof CheckBox)
                ((CheckBox) currentEditor).setSelected(false);
            else if (currentEditor instanceof NumberSpinner) {
                // For a blank value each spinner is set to the zero of its model's type, and the
                // HourMinute case is built from STRINGS[26].
                SpinnerModel model = ((NumberSpinner) currentEditor).getModel();
                if (model instanceof SpinnerNumberModel)
                    ((NumberSpinner) currentEditor).setValue(new Integer(0));
                else if (model instanceof ValueModel)
                    ((NumberSpinner) currentEditor).setValue(new Double(0.0));
                else if (model instanceof CaretSpinnerModel)
                    ((NumberSpinner) currentEditor).setValue(new HourMinute(STRINGS[26]));
            } else if (currentEditor instanceof DatePicker)
                ((DatePicker) currentEditor).assignDate(null);
            else if (currentEditor instanceof LookupComboBox)
                ((LookupComboBox) currentEditor).setSelectedIndex(-1);
            else if (currentEditor instanceof EntityComboBox)
                ((EntityComboBox) currentEditor).setSelectedIndex(-1);
        }
        // The editor goes into the host's single cell with the shared inner constraints, and
        // validate then lays out the panel again so the new component appears.
        layout.setConstraints(currentEditor, constraints);
        editorPanel.add(currentEditor);
        this.validate();
    }

    // Saves currently edited value to proper field in field list.
    private void saveEditorValue() {
        // Reads the current editor as text according to its type and writes it into the value
        // segment of the selected row, keeping its label, name and flag.
        String editorValue;
        if (selectedRow == -1)
            return;
        if (currentEditor == null)
            return;
        // Stays null for a cleared date, an empty entity selection or a component type not listed
        // below.
        editorValue = null;
        if (currentEditor instanceof TextField)
            editorValue = ((TextField) currentEditor).getText();
        else if (currentEditor instanceof TextArea)
            editorValue = ((TextArea) currentEditor).getText();
        else if (currentEditor instanceof CheckBox)
            editorValue = ((CheckBox) currentEditor).isSelected() + "";
        else if (currentEditor instanceof NumberSpinner)
            editorValue = ((NumberSpinner) currentEditor).getValue() + "";
        else if (currentEditor instanceof DatePicker) {
            // Dates use the default locale's SHORT style, so the stored text depends on the locale
            // in use.
            Date date = ((DatePicker) currentEditor).getDateValue();
            if (date != null) {
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                editorValue = dateFormat.format(date);
            }
        } else if (currentEditor instanceof LookupComboBox)
            editorValue = ((LookupComboBox) currentEditor).getTextField().getText();
        else if (currentEditor instanceof EntityComboBox) {
            Object value = ((EntityComboBox) currentEditor).getSelectedItem();
            if (value != null)
                editorValue = value.toString();
        }
        Vector items = fieldList.getItems();
        int offsetDistance;
        String item = (String) items.elementAt(selectedRow);
        offsetDistance = item.indexOf(DELIMITER);
        String label = item.substring(0, offsetDistance);
        item = item.substring(offsetDistance + 1);
        offsetDistance = item.indexOf(DELIMITER);
        String name = item.substring(0, offsetDistance);
        item = item.substring(offsetDistance + 1);
        offsetDistance = item.indexOf(DELIMITER);
        item.substring(0, offsetDistance);
        String mandatory = item.substring(offsetDistance + 1);
        // Whatever isBlank treats as blank is stored as empty text, which valueChanged later shows
        // as the reset state.
        if (DateStringUtil.isBlank(editorValue))
            editorValue = "";
        // The entry is rebuilt at the same index, so the sorted order and selectedRow stay valid.
        items.setElementAt(label + DELIMITER + name + DELIMITER + editorValue + DELIMITER + mandatory, selectedRow);
    }

    // Splits a packed table into chunks, each followed by the length of the next one, and decodes every chunk.
    private static int unpackStrings(String[] target, int count, String packed, int firstLength, int key) {
        // Returns the next free index in target, which the static block passes to its second call.
        int length = packed.length();
        int chunkLength = firstLength;
        // pos starts at -1 because each pass first steps one character: to 0 for the first chunk,
        // and past the length character for every later chunk.
        int pos = -1;
        while (true) {
            pos++;
            if (packed.isEmpty()) return count;
            // With firstLength 6 the first chunk is characters 0 to 5; pos becomes 6, the
            // character there gives the next length n, and the next chunk spans 7 to 6 + n.
            target[count++] = decodeString(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            // The length is the character's numeric code, so one chunk can hold up to 65535
            // characters.
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * XORs each character with key ^ mask, where the mask repeats every seven characters; applying
     * the same key again restores the input.
     */
    private static String decodeString(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            // An empty chunk leaves the loop at once, since the do-while would otherwise index
            // chars[0].
            if (chars.length == 0) break;
            int mask;
            // For key 62, index 0 uses 62 ^ 22 = 40, and index 8 takes 8 % 7 = 1, giving 62 ^ 106
            // = 84.
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal STRINGS entries share one instance.
        return new String(chars).intern();
    }
}
