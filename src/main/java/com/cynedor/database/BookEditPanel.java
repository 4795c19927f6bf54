/*
 * Presents a tab of fifteen input widgets for a book record and turns what the user enters into
 * text for the field the user has picked. buildFields creates the widgets and registers this panel
 * as their action and document listener. setField is driven by the chooser in actionPerformed and
 * maps a numeric field id to its widget, kind and chooser row. getEnteredValue, getQuery, setQuery
 * and setIndex then act on the active widget according to its type. formatValue builds the text
 * for an id from table strings, widget contents and catalog item ids. The widgets must exist
 * before any of these methods runs, and mode, fieldIds, editable and the chooser come from
 * BaseField.
 */
package com.cynedor.database;

import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.ListItem;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextField;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.BaseField;
import com.cynedor.ui3.LookupComboBox;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Extends BaseField with the book widgets and listens both to action events and to edits of its
 * text fields' documents; the chooser, action button, resources, owner and mode it uses are
 * inherited.
 */
public class BookEditPanel extends BaseField implements ActionListener, DocumentListener {
    private TextField isbnField;
    private LookupComboBox formatCombo;
    private TextField titleField;
    private ChangeTrackingComboBox typeCombo;
    private DateField dateField;
    private LookupComboBox seriesField;
    private LookupComboBox editionField;
    private LookupComboBox printingField;
    private LookupComboBox issueField;
    private TextField pageCountField;
    private EditableLookupComboBox authorCombo;
    private EditableLookupComboBox publisherCombo;
    private TextField subjectField;
    private TextField keywordField;
    private TextField notesField;
    /**
     * Text table read by index throughout the class for tooltips, resource keys, labels and
     * formatted pieces; the static block below fills it once when the class loads, so indexes here
     * and in every user must stay in step.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Sized for 112 entries; the highest index read in this class is 111, so a new entry needs
        // a larger array.
        String[] decoded = new String[112];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk; after each chunk, the next length is read from the character
        // that follows it in the source.
        char chunkLength = '\u0012';
        int position = -1;
        // Each outer pass starts one past the length character, which is why position begins at -1
        // and lands on 0 for the first chunk.
        outer: while (true) {
            int key = 74;
            position++;
            if (encoded.isEmpty()) { strings = decoded; break; }
            String chunk = encoded.substring(position, position + chunkLength);
            // Stage -1 marks the first source and 0 the second; the switch below uses it to decide
            // whether to move on to the next source or to finish.
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            // Once every character of a chunk is changed, the interned string is
                            // stored. The default branch (first source) either reads the next
                            // chunk length or switches to the second source. Case 0 (second
                            // source) either continues or publishes the table and leaves.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            // The second source is read with key 121 and starts with a chunk of
                            // ten characters.
                            key = 121;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = keyValue;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        // Each character is combined with the key and with one of seven fixed
                        // masks picked by its index modulo 7, so the same key changes each
                        // position differently.
                        switch (index % 7) {
                            case 0:
                                mask = 100;
                                break;
                            case 1:
                                mask = 87;
                                break;
                            case 2:
                                mask = 108;
                                break;
                            case 3:
                                mask = 38;
                                break;
                            case 4:
                                mask = 86;
                                break;
                            case 5:
                                mask = 104;
                                break;
                            default:
                                mask = 108;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        // The key is 74 or 121 and never 0, so each pass changes one character and
                        // then returns to the bounds check above.
                        if (keyValue != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = keyValue;
                        target = buffer;
                        targetIndex = keyValue;
                    }
                }
            }
        }
    }

    /**
     * buildFields reads owner, resources and editable, so it runs only after the superclass
     * constructor.
     */
    public BookEditPanel(AppContext context, int tabId) {
        super(context, tabId);
        buildFields();
    }

    /**
     * Setup the form fields for this tab
     */
    private void buildFields() {
        // The shared context must be an AlbumStore or this cast throws ClassCastException; its
        // catalog and tables feed every lookup widget below.
        AlbumStore store = (AlbumStore) AppContext.getInstance();

        // The ISBN field gets listeners and a tooltip but, unlike every other widget, is not
        // passed to addField.
        isbnField = new TextField(20);
        isbnField.addActionListener(this);
        isbnField.setSelectOnFocus(true);
        // Edits to this document reach changedUpdate, insertUpdate and removeUpdate below; the
        // same is done for the title, page, subject, keyword and notes fields.
        isbnField.getDocument().addDocumentListener(this);
        isbnField.applyTooltip(strings[19], strings[4]);

        // format
        formatCombo =
             new LookupComboBox(owner, store.getCatalog(), 5);
        // Each catalog lookup gets its own number. Whether entries may be edited follows editable
        // at build time and updateEditable later, and index -1 starts the widget with no
        // selection.
        addField(formatCombo);
        formatCombo.addActionListener(this);
        formatCombo.setEditable(true);
        formatCombo.applyTooltip(strings[96], strings[48]);
        formatCombo.setEditAllowed(editable);
        formatCombo.setSelectedIndex(-1);

        // Title
        titleField = new TextField(20);
        addField(titleField);
        titleField.addActionListener(this);
        titleField.setSelectOnFocus(true);
        titleField.getDocument().addDocumentListener(this);
        titleField.applyTooltip(strings[96], strings[48]);

        // type
        String[] s = new String[] {resources.getString(strings[73]), resources.getString(strings[13]), resources.getString(strings[83]), resources.getString(strings[1]), resources.getString(strings[87]), resources.getString(strings[95])};
        // formatValue case 61 matches these six labels by index, mapping 0 to 5 onto six table
        // strings, so both lists must keep the same order and length.
        typeCombo =
                new ChangeTrackingComboBox(s);
        addField(typeCombo);
        // Starts on the first type; setField for id 61 resets it to this entry again.
        typeCombo.setSelectedIndex(0);
        typeCombo.applyTooltip(strings[96], strings[48]);

        // date
        dateField = new DateField(true);
        addField(dateField);
        dateField.updateToolTip(strings[96], strings[48]);
        // The date field alone gets a label beside it, built from a resource pattern filled with
        // 1.
        addLabeled(resources.format(strings[21], 1), dateField);

        // series
        seriesField = new LookupComboBox(owner, store.getCatalog(), 6);
        addField(seriesField);
        seriesField.addActionListener(this);
        seriesField.setEditable(true);
        seriesField.applyTooltip(strings[96], strings[48]);
        seriesField.setEditAllowed(editable);
        seriesField.setSelectedIndex(-1);

        // edition
        editionField =
             new LookupComboBox(owner, store.getCatalog(), 7);
        addField(editionField);
        editionField.addActionListener(this);
        editionField.setEditable(true);
        editionField.applyTooltip(strings[96], strings[48]);
        editionField.setEditAllowed(editable);
        editionField.setSelectedIndex(-1);

        // printing
        printingField =
          new LookupComboBox(owner, store.getCatalog(), 9);
        addField(printingField);
        printingField.addActionListener(this);
        printingField.setEditable(true);
        printingField.applyTooltip(strings[96], strings[48]);
        printingField.setEditAllowed(editable);
        printingField.setSelectedIndex(-1);

        // issue
        issueField =
           new LookupComboBox(owner, store.getCatalog(), 8);
        addField(issueField);
        issueField.addActionListener(this);
        issueField.setEditable(true);
        issueField.applyTooltip(strings[96], strings[48]);
        issueField.setEditAllowed(editable);
        issueField.setSelectedIndex(-1);

        // pages
        pageCountField = new TextField(20);
        addField(pageCountField);
        pageCountField.addActionListener(this);
        pageCountField.setSelectOnFocus(true);
        pageCountField.getDocument().addDocumentListener(this);
        pageCountField.applyTooltip(strings[96], strings[48]);

        // author
        authorCombo =
          new EditableLookupComboBox(store.getTableFor(2));
        // The author list reads table 2 and the publisher list reads table 1; formatValue cases 59
        // and 60 look values up in the same tables, so these numbers must stay paired.
        addField(authorCombo);
        authorCombo.addActionListener(this);
        authorCombo.setEditable(true);
        authorCombo.applyTooltip(strings[96], strings[48]);
        authorCombo.setEditAllowed(editable);

        // publisher
        publisherCombo = new EditableLookupComboBox(store.getTableFor(1));
        addField(publisherCombo);
        publisherCombo.addActionListener(this);
        publisherCombo.setEditable(true);
        publisherCombo.applyTooltip(strings[96], strings[48]);
        publisherCombo.setEditAllowed(editable);

        // subject
        subjectField = new TextField(20);
        addField(subjectField);
        subjectField.addActionListener(this);
        subjectField.setSelectOnFocus(true);
        subjectField.getDocument().addDocumentListener(this);
        subjectField.applyTooltip(strings[96], strings[48]);

        // keywords
        keywordField = new TextField(20);
        addField(keywordField);
        keywordField.addActionListener(this);
        keywordField.setSelectOnFocus(true);
        keywordField.getDocument().addDocumentListener(this);
        keywordField.applyTooltip(strings[96], strings[48]);

        // notes
        notesField = new TextField(20);
        addField(notesField);
        notesField.addActionListener(this);
        notesField.setSelectOnFocus(true);
        notesField.getDocument().addDocumentListener(this);
        notesField.applyTooltip(strings[96], strings[48]);
        // Starts on the format combo. This has no effect when 51 is not among fieldIds, and it
        // must come after every widget exists because setField reads them.
        setField(51);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only the chooser, the active widget and the action button change; the other widgets keep
        // their state, and super.setEnabled is not called.
        fieldList.setEnabled(isEnabled);
        activeField.setEnabled(isEnabled);
        actionButton.setEnabled(isEnabled);
    }

    /**
     * Select the component for a field id listed in this tab.
     *
     * @param fieldId the field id
     */
    @Override
    public void setField(int fieldId) {
        // fieldIds holds ids as strings, so the id is turned into text before the search, e.g. 52
        // is looked up as "52"; an id not listed leaves everything unchanged.
        int fieldOffset = fieldIds.indexOf("" + fieldId);
        if (fieldOffset == -1) {
            return;
        }
        // Choosing the field that is already active does nothing, so re-selecting it keeps the
        // user's text and selection.
        if (mode == fieldId) {
            return;
        }
        mode = fieldId;
        // Each case sets selectedField, the chooser row and fieldKind. Text inputs get all their
        // text selected, and lookup, list and date kinds enable the action button. Ids 51 and 63
        // share the format combo, and an id with no case still reaches the superclass call below.
        switch (mode) {
            case 0:
                isbnField.selectAll();
                selectedField = isbnField;
                fieldList.setSelectedIndex(fieldOffset);
                // The ISBN field is the only one given KIND_PRIMARY.
                fieldKind = KIND_PRIMARY;
                break;
            case 51:
            case 63:
                selectedField = formatCombo;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_CHOICE;
                break;
            case 52:
                titleField.selectAll();
                selectedField = titleField;
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_TEXT;
                break;
            // Ids 39 and 46 use the typeBox and subjectBox widgets, not the ones built in this
            // class.
            case 39:
                typeBox.selectAll();
                selectedField = typeBox;
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_EXTRA;
                break;
            case 46:
                subjectBox.selectAll();
                selectedField = subjectBox;
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_LIST;
                break;
            case 61:
                selectedField = typeCombo;
                // Choosing the type field also resets it to the first entry, whatever was picked
                // before.
                typeCombo.setSelectedIndex(0);
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_LIST;
                break;
            case 62:
                selectedField = dateField;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_DATE;
                break;
            case 54:
                selectedField = seriesField;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_CHOICE;
                break;
            case 55:
                selectedField = editionField;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_CHOICE;
                break;
            case 56:
                selectedField = printingField;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_CHOICE;
                break;
            case 57:
                selectedField = issueField;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_CHOICE;
                break;
            case 58:
                pageCountField.selectAll();
                selectedField = pageCountField;
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_TEXT;
                break;
            case 59:
                selectedField = authorCombo;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_EDITABLE;
                break;
            case 60:
                selectedField = publisherCombo;
                actionButton.setEnabled(true);
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_EDITABLE;
                break;
            case 53:
                subjectField.selectAll();
                selectedField = subjectField;
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_TEXT;
                break;
            case 64:
                keywordField.selectAll();
                selectedField = keywordField;
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_TEXT;
                break;
            case 65:
                notesField.selectAll();
                selectedField = notesField;
                fieldList.setSelectedIndex(fieldOffset);
                fieldKind = KIND_TEXT;
            default:
                break;
        }
        // The superclass gets the new mode before the chosen widget is registered with it.
        super.setField(mode);
        registerField(selectedField);
    }

    /**
     * Get the current text from the field
     * @return The text from the field
     */
    @Override
    public String getEnteredValue() {
        String result = null;
        int intValue = 0;

        // The ISBN field is checked first because it is also a TextField and would otherwise take
        // the plain text branch.
        if (activeField == isbnField) {
            result = isbnField.getText().trim();
            isbnField.selectAll();
            // drop a leading digit from 13-character input
            if (result.length() == 13) {
                try {
                    intValue = Integer.parseInt(result.substring(0, 1));
                    if (intValue >= 0 && intValue <= 9) {
                        result = result.substring(1);
                    }
                } catch (Exception e) {
                }
            }
        } else if (activeField instanceof TextField) {
            result = (((TextField) activeField).getText().trim());
            ((TextField) activeField).selectAll();
        } else if (activeField instanceof EditableLookupComboBox) {
            EditableLookupComboBox lookup = (EditableLookupComboBox) activeField;
            // A chosen list entry wins over typed text; with no entry selected, the editor's text
            // is returned trimmed.
            if (lookup.hasSelectedItem())
                result = ((ListItem) lookup.getSelectedItem()).getLabel();
            else
                result = lookup.getTextField().getText().trim();
        } else if (activeField instanceof ChangeTrackingComboBox) {
            Object value = ((ChangeTrackingComboBox) activeField).getSelectedItem();
            // A selected item that is not a ListItem must be a String, or the cast throws.
            if (value instanceof ListItem)
                result = ((ListItem) value).getLabel();
            else
                result = (String) value;
        } else if (activeField instanceof DateField) {
            result = ((DateField) activeField).getTextValue();
        }
        // Any other widget type leaves the result null.
        return result;
    }

    /**
     * Set the text of the field
     * @param s The text to set
     */
    @Override
    public void setQuery(String s) {
        // When the database name is null, each branch returns once it has set the value. When a
        // name is set, the value is offered to every later branch whose type also matches, and the
        // method then returns unless the widget is a DateField.
        String dbName = AlbumStore.getDatabaseName();
        if (activeField instanceof TextField) {
            ((TextField) activeField).setText(s);
            if (dbName == null) return;
        }
        if (activeField instanceof EditableLookupComboBox) {
            ((EditableLookupComboBox) activeField).selectByText(s);
            if (dbName == null) return;
        }
        if (activeField instanceof com.cynedor.ui.LookupComboBox) {
            ((com.cynedor.ui.LookupComboBox) activeField).selectByText(s);
            if (dbName == null) return;
        }
        if (activeField instanceof ChangeTrackingComboBox) {
            ((ChangeTrackingComboBox) activeField).setSelectedItem(s);
            if (dbName == null) return;
        }
        if (!(activeField instanceof DateField)) {
            return;
        }
        try {
            // Parsed with the default-locale medium date format; text that does not parse leaves
            // the field's date unchanged and only prints the stack trace.
            Date date1 = DateFormat.getDateInstance().parse(s);
            ((DateField) activeField).setDate(date1);
        } catch (ParseException parser) {
            parser.printStackTrace();
        }
    }

    @Override
    public void setIndex(int index) {
        // Same null-name rule as setQuery; only the two lookup types take an index, and other
        // widgets ignore it.
        String dbName = AlbumStore.getDatabaseName();
        if (activeField instanceof EditableLookupComboBox) {
            ((EditableLookupComboBox) activeField).setSelectedIndex(index);
            if (dbName == null) return;
        }
        if (activeField instanceof com.cynedor.ui.LookupComboBox) {
            ((com.cynedor.ui.LookupComboBox) activeField).setSelectedIndex(index);
        }
    }

    /**
     * Get the label to use for a field
     * @param fieldId The field Id for which to return a label
     * @return The label
     */
    @Override
    public String getFieldLabel(int fieldId) {
        String result = null;
        String key;
        // Ids 0, 53, 63 and 65 have no case here, so, like any unknown id, they take the default
        // label from the superclass.
        switch (fieldId) {
            case 51:
                key = strings[34];
                break;
            case 52:
                key = strings[58];
                break;
            case 54:
                key = strings[5];
                break;
            case 55:
                key = strings[30];
                break;
            case 56:
                key = strings[57];
                break;
            case 57:
                key = strings[44];
                break;
            case 58:
                key = strings[110];
                break;
            case 59:
                key = strings[47];
                break;
            case 60:
                key = strings[111];
                break;
            case 61:
                key = strings[78];
                break;
            case 62:
                key = strings[26];
                break;
            case 64:
                key = strings[45];
                break;
            default:
                return getDefaultFieldLabel(fieldId);
        }
        result = key;
        // A key with text in the resources wins; otherwise the label comes from a resource named
        // by a fixed prefix plus the id, e.g. id 52 appends "52" to that prefix.
        if (resources.hasText(result)) {
            result = resources.getText(result);
        } else {
            result = resources.getString(strings[98]
                    + fieldId);
        }
        return result;
    }

    /**
     * Get the text value of the field that's currently selected
     * @return The text
     */
    @Override
    public String getQuery() {
        // Dispatches on the active widget's type and always formats with the current mode. Text
        // and number widgets pass their value and editable lookups pass themselves; the date field
        // passes neither, because formatValue reads dateField directly.
        if (activeField instanceof TextField) {
            return formatValue(mode, ((TextField) activeField).getText(), null);
        }
        if (activeField instanceof EditableLookupComboBox) {
            return formatValue(mode, null, (EditableLookupComboBox) activeField);
        }
        if (activeField instanceof com.cynedor.ui.LookupComboBox) {
            // Lookups of the ui package take the separate formatValueWith path instead of
            // formatValue.
            return formatValueWith(mode, null, (com.cynedor.ui.LookupComboBox) activeField);
        }
        if (activeField instanceof ChangeTrackingComboBox) {
            return formatValue(mode, ((ChangeTrackingComboBox) activeField).getSelectedItem().toString(), null);
        }
        if (activeField instanceof DateField) {
            return formatValue(mode, null, null);
        }
        if (activeField instanceof NumberSpinner) {
            return formatValue(mode, ((NumberSpinner) activeField).getValue().toString(), null);
        }
        // An unhandled widget type is logged at debug level with its class name and yields an
        // empty string rather than null.
        LoggingConfig.rootLogger.debug(strings[97]
                + activeField.getClass().getName());
        return "";
    }

    /**
     * Build the text for a field and value
     * @param fieldId The field id
     * @param value The field value
     * @return The built text
     */
    @Override
    public String formatValue(int fieldId, String value) {
        // Passes no lookup, so the list cases take the catalog path and look the value up there.
        return formatValue(fieldId, value, null);
    }

    /**
     * The superclass result is tried first, and the switch builds the text only when that result
     * is blank. Ids 39 and 46 are the exception: their non-blank superclass text is held back and
     * appended to their own condition. A non-null lookup acts only as a switch, because the list
     * cases then format this panel's own widget, not the one passed in.
     */
    protected String formatValue(int fieldId, String value, EditableLookupComboBox lookup) {
        String fieldText = "";
        String inheritedText = null;
        String result = super.formatValue(fieldId, value, lookup);
        if (!TextUtils.isBlank(result)) {
            if (fieldId != 39 && fieldId != 46) {
                return result;
            }
            inheritedText = result;
            result = "";
        }
        switch (fieldId) {
            case 0:
                result = formatText(value, strings[46]);
                break;
            case 51:
                if (lookup == null) {
                    // The value is resolved to a catalog item whose id is repeated seven times
                    // between table pieces, matching the seven names given to formatWith below.
                    ListItem item = AppContext.getInstance().getCatalog().lookup(value);
                    result = strings[79] + item.getItemId()
                            + strings[66] + strings[100]
                            + strings[85] + item.getItemId()
                            + strings[24] + strings[99]
                            + strings[18] + item.getItemId()
                            + strings[24] + strings[61]
                            + strings[18] + item.getItemId()
                            + strings[24] + strings[91]
                            + strings[18] + item.getItemId()
                            + strings[24] + strings[60]
                            + strings[18] + item.getItemId()
                            + strings[24] + strings[35]
                            + strings[18] + item.getItemId()
                            + "";
                    break;
                }
                result = formatWith(formatCombo,
                        new String[]{
                        strings[14],
                        strings[27],
                        strings[28],
                        strings[41],
                        strings[51],
                        strings[6],
                        strings[17]
                        });
                break;
            case 63:
                if (lookup == null) {
                    ListItem item = AppContext.getInstance().getCatalog().lookup(value);
                    result = strings[36] + item.getItemId() + "";
                    break;
                }
                result = formatWith(formatCombo, new String[]{strings[34]});
                break;
            // After spaces are cleaned, a title with a separator gets a prefixed form, and a
            // cleaned title that is empty gets a different ending; a title without a separator
            // goes to formatText with two table names.
            case 52: {
                String titleText = AlbumStore.cleanSpaces(value);
                if (AlbumStore.hasSeparator(titleText)) {
                    result = strings[71] + titleText;
                    if (titleText.equals("")) {
                        result = result + strings[38];
                        break;
                    }
                    result = result + strings[15] + strings[104]
                            + strings[55] + titleText
                            + strings[88];
                    break;
                }
                result = formatText(value, new String[]{strings[89], strings[2]});
                break;
            }
            case 61:
                // The type combo's index, not its label, picks the text; an index outside 0 to 5,
                // such as -1, leaves the blank superclass result.
                switch (typeCombo.getSelectedIndex()) {
                    case 0:
                        result = strings[108];
                        break;
                    case 1:
                        result = strings[101];
                        break;
                    case 2:
                        result = strings[74];
                        break;
                    case 3:
                        result = strings[0];
                        break;
                    case 4:
                        result = strings[7];
                        break;
                    case 5:
                        result = strings[31];
                }
                break;
            case 62:
                // The date is read from dateField itself, so value is not used here.
                result = formatComponent(dateField, strings[40]);
                break;
            case 54:
                if (lookup == null) {
                    ListItem item = AppContext.getInstance().getCatalog().lookup(value);
                    result = strings[103] + item.getItemId()
                            + strings[24] + strings[75]
                            + strings[18] + item.getItemId()
                            + "";
                    break;
                }
                result = formatWith(seriesField, new String[]{strings[20], strings[64]});
                break;
            case 55:
                if (lookup == null) {
                    ListItem item = AppContext.getInstance().getCatalog().lookup(value);
                    result = strings[10] + item.getItemId()
                            + strings[24] + strings[39]
                            + strings[18] + item.getItemId() + "";
                    break;
                }
                result = formatWith(editionField, new String[]{strings[23], strings[69]});
                break;
            case 56:
                if (lookup == null) {
                    ListItem item = AppContext.getInstance().getCatalog().lookup(value);
                    result = strings[42] + item.getItemId()
                            + strings[24] + strings[49] + strings[18]
                            + item.getItemId() + "";
                    break;
                }
                result = formatWith(printingField, new String[]{strings[106], strings[72]});
                break;
            case 57:
                if (lookup == null) {
                    ListItem item = AppContext.getInstance().getCatalog().lookup(value);
                    result = strings[56] + item.getItemId() + strings[24]
                            + strings[86] + strings[18] + item.getItemId()
                            + "";
                    break;
                }
                result = formatWith(issueField, new String[]{strings[93], strings[54]});
                break;
            case 58: {
                String pageText = AlbumStore.cleanSpaces(value);
                // A page value with a separator has the cleaned text placed twice in the result;
                // otherwise it goes to formatText with two table names.
                if (AlbumStore.hasSeparator(pageText)) {
                    result = strings[105] + pageText + strings[90]
                            + strings[102] + strings[43] + pageText
                            + strings[88];
                    break;
                }
                result = formatText(value, new String[]{strings[76], strings[80]});
                break;
            }
            case 59:
                if (lookup == null) {
                    // Looked up in table 2, the same one the author list was built from; the
                    // publisher case below uses table 1 in the same way.
                    ListItem item = AppContext.getInstance().getTableFor(2).lookup(value);
                    result = strings[32] + item.getItemId() + "";
                    break;
                }
                result = formatWith(authorCombo, new String[]{strings[50]});
                break;
            case 60:
                if (lookup == null) {
                    ListItem item = AppContext.getInstance().getTableFor(1).lookup(value);
                    result = strings[63] + item.getItemId() + "";
                    break;
                }
                result = formatWith(publisherCombo, new String[]{strings[59]});
                break;
            case 53: {
                String subjectText = AlbumStore.cleanSpaces(value);
                if (AlbumStore.hasSeparator(subjectText)) {
                    result = strings[81] + subjectText + strings[88];
                    break;
                }
                result = formatText(value, new String[]{strings[12]});
                break;
            }
            case 37:
                // Two special values, matched ignoring case, have fixed texts; anything else is
                // decided by the modeCombo index, where only indices 0 to 2 change the result.
                if (value.equalsIgnoreCase(strings[25])) {
                    result = strings[33];
                    break;
                }
                if (value.equalsIgnoreCase(strings[92])) {
                    result = strings[52];
                    break;
                }
                switch (modeCombo.getSelectedIndex()) {
                    case 0:
                        result = strings[22];
                        break;
                    case 1:
                        result = strings[11];
                        break;
                    case 2:
                        result = strings[29];
                }
                break;
            case 39: {
                String iName = AlbumStore.cleanSpaces(value);
                // An empty name yields a short fixed form. Otherwise one key text is repeated six
                // times, joined by strings[24], followed by the formatWithKey text and then the
                // held-back superclass text when each is non-blank.
                if (iName.equals("")) {
                    result = strings[9] + iName + strings[88];
                    break;
                }
                String key = strings[67] + iName + strings[68];
                String condition = strings[16] + key + strings[24] + strings[110]
                        + key + strings[24] + strings[2]
                        + key + strings[24] + strings[107]
                        + key + strings[24] + strings[8]
                        + key + strings[24] + strings[3]
                        + key;
                String formatString = formatWithKey(formatCombo, iName,
                        new String[]{
                        strings[34],
                        strings[27],
                        strings[28],
                        strings[41],
                        strings[51],
                        strings[6],
                        strings[5],
                        strings[30],
                        strings[44],
                        strings[57],
                        strings[17],
                        strings[64]
                        });
                if (!TextUtils.isBlank(formatString))
                    condition = condition + strings[24] + formatString;
                if (!TextUtils.isBlank(inheritedText))
                    condition = condition + strings[24] + inheritedText;
                result = condition + "";
                break;
            }
            case 46: {
                // The cleaned value is wrapped into one key that appears twice, and the held-back
                // superclass text is added last when non-blank.
                String year = AlbumStore.cleanSpaces(value);
                String key = strings[65] + year + "";
                String condition = strings[53] + key + strings[24] + strings[62] + key;
                if (!TextUtils.isBlank(inheritedText))
                    condition = condition + strings[24] + inheritedText;
                result = condition + "";
                break;
            }
            case 41:
                // Uses sourceBox and eleven table names, which mirror the eleven item-id repeats
                // of the catalog path just above.
                if (lookup == null) {
                    ListItem item = AppContext.getInstance().getCatalog().lookup(value);
                    result = strings[36] + item.getItemId()
                            + strings[24] + strings[27] + strings[18] + item.getItemId()
                            + strings[24] + strings[28] + strings[18] + item.getItemId()
                            + strings[24] + strings[41] + strings[18] + item.getItemId()
                            + strings[24] + strings[51] + strings[18] + item.getItemId()
                            + strings[24] + strings[6] + strings[18] + item.getItemId()
                            + strings[24] + strings[5] + strings[18] + item.getItemId()
                            + strings[24] + strings[30] + strings[18] + item.getItemId()
                            + strings[24] + strings[44] + strings[18] + item.getItemId()
                            + strings[24] + strings[57] + strings[18] + item.getItemId()
                            + strings[24] + strings[17] + strings[18] + item.getItemId()
                            + "";
                    break;
                }
                result = formatWith(sourceBox,
                        new String[]{
                        strings[34],
                        strings[27],
                        strings[28],
                        strings[41],
                        strings[51],
                        strings[6],
                        strings[5],
                        strings[30],
                        strings[44],
                        strings[57],
                        strings[17]
                        });
                break;
            case 64: {
                String iString = AlbumStore.cleanSpaces(value);
                if (AlbumStore.hasSeparator(iString)) {
                    result = strings[94] + iString + strings[88];
                    break;
                }
                result = formatText(value, new String[]{strings[45]});
                break;
            }
            case 65: {
                String iString = AlbumStore.cleanSpaces(value);
                if (AlbumStore.hasSeparator(iString)) {
                    result = strings[82] + iString + strings[88];
                    break;
                }
                result = formatText(value, new String[]{strings[37]});
                break;
            }
            default:
                // Unknown ids are logged and keep the blank superclass result.
                LoggingConfig.rootLogger.debug(strings[84] + fieldId);
                break;
        }
        // Every result that reaches the end of the switch is logged at debug level; the early
        // return for a non-blank superclass result skips this step.
        LoggingConfig.rootLogger.debug(strings[109]
                + result);
        return result;
    }

    /**
     * Refresh all of the field labels
     */
    @Override
    public void refreshLabels() {
        // Tooltips are refreshed for all fifteen widgets before any is registered, and the
        // superclass runs last so it sees the registered set; applySetting with a Vector calls
        // this after replacing fieldIds.
        applyTooltip(isbnField, strings[96]);
        applyTooltip(formatCombo, strings[96]);
        applyTooltip(titleField, strings[96]);
        applyTooltip(typeCombo, strings[96]);
        applyTooltip(dateField, strings[96]);
        applyTooltip(seriesField, strings[96]);
        applyTooltip(editionField, strings[96]);
        applyTooltip(printingField, strings[96]);
        applyTooltip(issueField, strings[96]);
        applyTooltip(pageCountField, strings[96]);
        applyTooltip(authorCombo, strings[96]);
        applyTooltip(publisherCombo, strings[96]);
        applyTooltip(subjectField, strings[96]);
        applyTooltip(keywordField, strings[96]);
        applyTooltip(notesField, strings[96]);
        registerField(isbnField);
        registerField(formatCombo);
        registerField(titleField);
        registerField(typeCombo);
        registerField(dateField);
        registerField(seriesField);
        registerField(editionField);
        registerField(printingField);
        registerField(issueField);
        registerField(pageCountField);
        registerField(authorCombo);
        registerField(publisherCombo);
        registerField(subjectField);
        registerField(keywordField);
        registerField(notesField);
        super.refreshLabels();
    }

    /**
     * Action handler
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // A null database name ends handling after the first branch that matches; with a name set,
        // the event continues through the later checks and finally reaches the superclass.
        String dbName = AlbumStore.getDatabaseName();
        Component source = (Component) ae.getSource();
        if (source == fieldList) {
            int selectedIndex1 = fieldList.getSelectedIndex();
            if (selectedIndex1 != -1) {
                // Chooser rows line up with fieldIds, whose entries must be id strings; one that
                // does not parse is logged at debug level and otherwise ignored.
                String fieldStr = (String) fieldIds.elementAt(selectedIndex1);
                try {
                    setField(Integer.parseInt(fieldStr));
                }
                catch (Exception e)
                { LoggingConfig.rootLogger.debug(e, e); }
            }
            if (dbName == null)
                return;
        }

        if (source instanceof ChangeTrackingComboBox) {
            // Command strings[77] runs perform only while the action button is enabled, and
            // command strings[70] runs it regardless; in both cases the superclass then receives
            // the event.
            if (ae.getActionCommand().equals(strings[77])) {
                if (!actionButton.isEnabled())
                    return;
                perform();
                if (dbName == null) return;
            }
            if (ae.getActionCommand().equals(strings[70])) {
                perform();
                if (dbName == null) return;
            }
            super.actionPerformed(ae);
            if (dbName == null) return;
        }

        if (source == activeField || source == actionButton) {
            // resolve the text typed into the ISBN field
            if (activeField == isbnField) {
                // For the ISBN field, the typed text is resolved first. A null result selects the
                // text, reports the change and stops without perform; otherwise the resolved text
                // replaces the input before perform.
                String isbn10Code = IsbnUtils.resolveIsbn(owner, isbnField.getText());
                if (isbn10Code == null) {
                    isbnField.selectAll();
                    fieldUpdated();
                    return;
                }
                isbnField.setText(isbn10Code);
                fieldUpdated();
            }
            // Enter in the active widget and a click on the action button both lead here, and
            // nothing runs while the button is disabled.
            if (!actionButton.isEnabled())
                return;
            perform();
            if (dbName == null) return;
        }

        // The owner must be a MainFrame for the print dialog; any other owner makes the cast throw
        // ClassCastException.
        if (source == editorButton) {
            ((MainFrame) owner).showPrintDialog();
            if (dbName == null) return;
        }

        super.actionPerformed(ae);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Whichever of the six listened documents changed, the active widget is the one reported,
        // and only when it is a TextField; the two other update methods do the same.
        if (activeField instanceof TextField)
            textChanged((TextField) activeField);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (activeField instanceof TextField)
            textChanged((TextField) activeField);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (activeField instanceof TextField)
            textChanged((TextField) activeField);
    }

    @Override
    public void updateEditable() {
        // Editing list entries is allowed only at access level 0; every other level turns it off
        // for the seven lookup widgets before the superclass updates.
        editable = true;
        if (AppContext.getInstance().getAccessLevel() != 0) {
            editable = false;
        }
        formatCombo.setEditAllowed(editable);
        seriesField.setEditAllowed(editable);
        editionField.setEditAllowed(editable);
        printingField.setEditAllowed(editable);
        issueField.setEditAllowed(editable);
        authorCombo.setEditAllowed(editable);
        publisherCombo.setEditAllowed(editable);
        super.updateEditable();
    }

    // ------------------------------------------------------------------ the frame's names

    public void setFolder(int fieldId) {
        // Names used by the frame map one to one onto the form's own calls: folder to field id or
        // mode, filter to query, and selection to index.
        setField(fieldId);
    }

    public int getFolder() {
        return getMode();
    }

    public int getCurrent() {
        return getMode();
    }

    public void setFilter(String value) {
        setQuery(value);
    }

    public void setSelection(int index) {
        setIndex(index);
    }

    /**
     * Clears the selection of the lookup shown.
     */
    public void clearCriteria() {
        // Index -1 goes through setIndex, so only the two lookup widget types are cleared and
        // other widgets keep their contents.
        setIndex(-1);
    }

    /**
     * Lists the fields whose ids are given: the ids the settings keep for the form.
     */
    public void applySetting(Vector ids) {
        // Entries must be id strings, because setField searches for "" + id and actionPerformed
        // casts each entry to String; labels and registrations are rebuilt right after.
        fieldIds = ids;
        refreshLabels();
    }

    /**
     * Puts the value kept in the settings into the input shown; no value puts nothing.
     */
    public void applySetting(String value) {
        if (value != null) {
            setQuery(value);
        }
    }

    // the second list that the settings keep for the form; what the form did with it is not in the code
    public void applyFilter(Vector list) {
    }

    /**
     * @return the field chooser of the form
     */
    JComboBox getFieldChooser() {
        // This is the chooser whose selection events actionPerformed turns into setField calls.
        return fieldList;
    }
}
