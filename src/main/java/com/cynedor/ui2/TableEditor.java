/*
 * A table cell editor that chooses, for each cell, one of several editing controls, using the bit
 * flags the ReaderTable reports for that cell's column. getTableCellEditorComponent stores the
 * flags and loads the cell's string value into the matching control. getCellEditorValue,
 * createEditorComponent and stopCellEditing then branch on those stored flags, so they rely on
 * that call having been made for the current cell first. Flags are tested in a fixed order and the
 * first matching bit wins; columns matching none use the text field. Values go in and come out as
 * strings.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import com.cynedor.util.TextUtils;
import com.cynedor.core.HourMinute;

//----------------------------------------------------------------------
/**
 * <code>TableEditor</code> implements a cell editor that uses
 * controls depending on the underlying data type.
 */
//----------------------------------------------------------------------
class TableEditor extends EditableCellEditor {

    //----------------------------------------------------------------------
    /**
     * Constructs this object.
     *
     * @param table the reader table
     */
    //----------------------------------------------------------------------
    public TableEditor(final ReaderTable table) {
        // Every control is created once here and reused for every cell this editor opens. The
        // combo box choices are the table's header titles.
        super();
        this.owner = table;
        // Adds 2 pixels of padding on the left and right of the text field.
        this.textEditor.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        this.comboEditor = new ChangeTrackingComboBox(ReaderTable.getHeaderTitles(table));
        this.spinnerEditor = new NumberSpinner();
        this.decimalEditor = new NumberSpinner(new ValueModel());
        this.decimalEditor.setEditable(true);
        this.timeEditor = new NumberSpinner(new ValueSpinnerModel());
        this.timeEditor.setEditable(true);
        this.dateEditor = new DateField(true);
        this.customDateEditor = new DateField(true);
        // The two date fields differ only in that one uses a custom format and the other custom
        // formats.
        this.customDateEditor.useCustomFormat();
        this.customDatesEditor = new DateField(true);
        this.customDatesEditor.useCustomFormats();
        super.setClickCount(1);
    }

    //----------------------------------------------------------------------
    /**
     * Returns the component for editing.
     * @param table the table
     * @param obj the value stored in that cell
     * @param flag whether it is selected
     * @param row the current row
     * @param column the current column
     *
     * @return the editor component
     */
    //----------------------------------------------------------------------
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object obj, final boolean flag, final int row, final int column) {
        // The table must be a ReaderTable, otherwise the cast throws. Flags are checked in the
        // order 2, 0x100, 0x10, 8, 0x20, 0x200, 0x400. For example, flags 0x18 contains both 0x10
        // and 8, and the time editor is chosen.
        this.table = (ReaderTable) table;
        String[] languageServer = MainFrame.getStrings();
        this.flags = ((ReaderTable) table).getColumnFlag(column);
        if ((this.flags & 2L) != 0) {
            if (owner.tableFont != null) {
                comboEditor.setFont(owner.tableFont);
            }
            // An empty string or the first table string selects index 0; anything else selects 1,
            // so the combo needs at least two entries. A null obj makes equals throw.
            if (obj.equals("") || obj.equals(strings[0])) {
                comboEditor.setSelectedIndex(0);
                if (languageServer == null) {
                    comboEditor.setSelectedIndex(1);
                }
            }
            else {
                comboEditor.setSelectedIndex(1);
            }
            return comboEditor;
        }
        if ((this.flags & 0x100L) != 0) {
            if (owner.tableFont != null) {
                spinnerEditor.setFont(owner.tableFont);
            }
            // The cell must hold a string parseable as a long, or the Long constructor throws
            // NumberFormatException. The minimum of 0 is applied after the value is set.
            spinnerEditor.setValue(new Long((String) obj));
            ((SpinnerNumberModel) spinnerEditor.getModel()).setMinimum(new Long(0));
            spinnerEditor.setBorder(null);
            spinnerEditor.resetAndDisable();
            return spinnerEditor;
        }
        if ((this.flags & 0x10L) != 0) {
            if (owner.tableFont != null) {
                timeEditor.setFont(owner.tableFont);
            }
            timeEditor.setValue(new HourMinute((String) obj));
            timeEditor.setBorder(null);
            timeEditor.resetAndDisable();
            return timeEditor;
        }
        if ((this.flags & 8L) != 0) {
            if (owner.tableFont != null) {
                decimalEditor.setFont(owner.tableFont);
            }
            decimalEditor.setValue(obj);
            decimalEditor.setBorder(null);
            decimalEditor.resetAndDisable();
            return decimalEditor;
        }
        if ((this.flags & 0x20L) != 0) {
            if (owner.tableFont != null) {
                dateEditor.setFont(owner.tableFont);
            }
            dateEditor.assignDate(TextUtils.parseDate((String) obj));
            return dateEditor;
        }
        if ((this.flags & 0x200L) != 0) {
            if (owner.tableFont != null) {
                customDateEditor.setFont(owner.tableFont);
            }
            customDateEditor.assignDate(TextUtils.parseDate((String) obj));
            return customDateEditor;
        }
        if ((this.flags & 0x400L) != 0) {
            if (owner.tableFont != null) {
                customDatesEditor.setFont(owner.tableFont);
            }
            customDatesEditor.assignDate(TextUtils.parseDate((String) obj));
            return customDatesEditor;
        }
        // The text field is shared by all columns, so its maximum length, alignment and input type
        // are reset on every call. Otherwise settings from a previous numeric column would carry
        // over.
        this.textEditor.setMaxLength(((ReaderTable) table).getColumnMaxLength(column));
        this.textEditor.setHorizontalAlignment(SwingConstants.LEFT);
        this.textEditor.setInputType(-1);
        if (TextUtils.isEmpty(obj)) {
            this.textEditor.setText("");
            if (languageServer == null) {
                this.textEditor.setText(obj.toString());
            }
        }
        else {
            this.textEditor.setText(obj.toString());
        }
        // Flag 1 gives input type 1 with right alignment. Flag 0x40 gives the same input type but
        // keeps left alignment.
        if ((this.flags & 1L) != 0) {
            this.textEditor.setInputType(1);
            this.textEditor.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        if ((this.flags & 0x40L) != 0) {
            this.textEditor.setInputType(1);
        }
        if ((this.flags & 8L) != 0) {
            this.textEditor.setInputType(2);
            this.textEditor.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        if (owner.tableFont != null) {
            this.textEditor.setFont(owner.tableFont);
        }
        return this.textEditor;
    }

    //----------------------------------------------------------------------
    /**
     * Returns the value currently contained in the editor.
     *
     * @return the value
     */
    //----------------------------------------------------------------------
    @Override
    public Object getCellEditorValue() {
        // Index 0 maps back to the third table string and any other index to the second.
        if ((this.flags & 2L) != 0) {
            if (comboEditor.getSelectedIndex() == 0) {
                return strings[2];
            }
            else {
                return strings[1];
            }
        }
        if ((this.flags & 0x100L) != 0) {
            // The spinner's number is returned as its decimal text, so 42 becomes "42".
            return "" + ((SpinnerNumberModel) spinnerEditor.getModel()).getNumber().longValue();
        }
        if ((this.flags & 0x10L) != 0) {
            return "" + ((ValueSpinnerModel) timeEditor.getModel()).getValue();
        }
        if ((this.flags & 8L) != 0) {
            return "" + ((ValueModel) decimalEditor.getModel()).getValue();
        }
        if ((this.flags & 0x20L) != 0) {
            return dateEditor.getText2();
        }
        if ((this.flags & 0x200L) != 0) {
            return customDateEditor.getText2();
        }
        if ((this.flags & 0x400L) != 0) {
            return customDatesEditor.getText2();
        }
        return textEditor.getText();
    }

    //----------------------------------------------------------------------
    /**
     * Returns the actual editor component.
     *
     * @return the component
     */
    //----------------------------------------------------------------------
    @Override
    public JComponent createEditorComponent() {
        // Date-flagged columns are not matched here and get the text field.
        if ((this.flags & 2L) != 0) {
            return comboEditor;
        }
        if ((this.flags & 0x100L) != 0) {
            return spinnerEditor;
        }
        if ((this.flags & 0x10L) != 0) {
            return timeEditor;
        }
        if ((this.flags & 8L) != 0) {
            return decimalEditor;
        }
        else {
            return textEditor;
        }
    }

    //----------------------------------------------------------------------
    /**
     * Stop editing.
     *
     * @return whether to stop
     */
    //----------------------------------------------------------------------
    @Override
    public boolean stopCellEditing() {
        // The pending text is committed before editing ends. If the commit fails, the editor
        // beeps, refocuses the control and returns false, so the cell stays in edit mode. The time
        // editor catches any Exception, while the other two catch only ParseException.
        if ((this.flags & 0x100L) != 0) {
            try {
                spinnerEditor.commitEdit();
            }
            catch (final ParseException exception) {
                Toolkit.getDefaultToolkit().beep();
                spinnerEditor.requestFocus();
                return false;
            }
        }
        else if ((this.flags & 0x10L) != 0) {
            try {
                timeEditor.commitEdit();
            }
            catch (final Exception exception) {
                Toolkit.getDefaultToolkit().beep();
                timeEditor.requestFocus();
                return false;
            }
        }
        else if ((this.flags & 8L) != 0) {
            try {
                decimalEditor.commitEdit();
            }
            catch (final ParseException exception) {
                Toolkit.getDefaultToolkit().beep();
                decimalEditor.requestFocus();
                return false;
            }
        }
        // Reached only when no commit was needed or the commit succeeded.
        return super.stopCellEditing();
    }

    protected NumberSpinner decimalEditor;
    protected NumberSpinner timeEditor;
    protected ChangeTrackingComboBox comboEditor;
    protected NumberSpinner spinnerEditor;
    protected TextField textEditor = new TextField();
    protected DateField dateEditor;
    protected DateField customDateEditor;
    protected DateField customDatesEditor;

    /**
     * Set by getTableCellEditorComponent for each cell. A value of 0 sends every method to the
     * text field.
     */
    protected long flags;
    /**
     * The table's tableFont, when not null, is applied to whichever control is handed out.
     */
    final ReaderTable owner;
    private final static String[] strings;
    // Decodes the string table from an encoded block made of length-prefixed chunks.
    static {
        // Reads a single block with the same chunk layout as the other string tables. The XOR mask
        // is 49 ^ g; for j = 0 that is 49 ^ 26 = 43. Only three slots exist, so a fourth chunk
        // would overflow the array.
        final String[] decoded = new String[3];
        int count = 0;
        final String data = "";
        final int dataLength = "".length();
        int chunkLength = 4;
        int position = -1;
        while (true) {
            position++;
            if (data.isEmpty()) break;
            final char[] vector = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                final int g;
                switch (j % 7) {
                    case 0 :
                        g = 26;
                        break;

                    case 1 :
                        g = 4;
                        break;

                    case 2 :
                        g = 27;
                        break;

                    case 3 :
                        g = 65;
                        break;

                    case 4 :
                        g = 116;
                        break;

                    case 5 :
                        g = 63;
                        break;

                    default :
                        g = 10;
                        break;
                }
                vector[j] = (char) (vector[j] ^ (49 ^ g));
                j++;
            } while (j < vector.length);
            decoded[count++] = new String(vector).intern();
            position += chunkLength;
            // Running past the end of the block stops decoding; otherwise the character after the
            // chunk gives the next chunk's length.
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }
}
