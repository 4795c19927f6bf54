/*
 * Builds a search-criteria panel of text fields, lookup combo boxes, a sort choice and a date
 * picker, and turns the chosen field's input into a search description. A field selector picks one
 * integer field key. selectField maps that key to an editor, stores it in focusedField and keeps
 * the search button's enabled state in step. getValue, setValue and getCurrentKey act on
 * currentField. buildDisplayText first asks the superclass, then switches on the field key to join
 * entries of the static strings table with the typed key or a lookup entry's id, while
 * actionPerformed and the document listeners route user input to field selection, ISBN handling
 * and performSearch.
 */
package com.cynedor.ui.tasks;

import com.cynedor.db.EntityComboBox;
import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupEntry;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.IsbnUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.Document2;
import com.cynedor.ui.ItemEditor;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.TextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The SearchPanel provides UI for gathering search criteria.
 */
public class SearchPanel extends Document2 implements ActionListener, DocumentListener {
    /**
     * Editors for each searchable field. Each is registered with the superclass in buildLayout and
     * later picked as focusedField by selectField according to its field key.
     */
    private TextField titleField;
    /**
     * Built as an ItemEditor over the LibraryDatabase lookups. buildDisplayText uses it for keys
     * 51, 63 and 40.
     */
    private LookupComboBox seriesCombo;
    private TextField notesField;
    private TextField keywordField;
    private LookupComboBox authorCombo;
    private LookupComboBox publisherCombo;
    /**
     * Holds four resource texts. Its selected index, 0 to 3, picks the sort text in case 55 of
     * buildDisplayText.
     */
    private ChoiceComboBox sortChoice;
    /**
     * Read through getTextValue in getValue and through getDateValue in case 56 of
     * buildDisplayText.
     */
    private DatePicker dateField;

    /**
     * Lookup combos for keys 57 to 61. The three built as ItemEditor start with no selected entry;
     * the others keep the lookup's default selection.
     */
    private LookupComboBox categoryCombo;
    private LookupComboBox subjectCombo;
    private LookupComboBox languageCombo;
    private LookupComboBox formatCombo;
    private LookupComboBox locationCombo;

    /**
     * The superclass is constructed first because buildLayout uses inherited members such as
     * owner, resources, canEdit, strings-based tooltips and register.
     */
    public SearchPanel(AppContext3 context) {
        super(context);
        buildLayout();
    }

    /**
     * Creates every editor in a fixed order and registers it. It then adds listeners, sets the
     * tooltip and, for combos, sets editability and activity from canEdit before choosing the
     * starting field. The session fetched at the top supplies the lookups for the author,
     * publisher, format and location combos.
     */
    private void buildLayout() {

        // create fields
        Flags session = (Flags) AppContext3.getSession();

        // create and configure title field
        titleField = new TextField(20);
        register(titleField);
        titleField.addActionListener(this);
        titleField.setCommitOnEdit(true);
        // The document listener lets insertUpdate, removeUpdate and changedUpdate re-evaluate the
        // search button while text is typed.
        titleField.getDocument().addDocumentListener(this);
        // The title field uses tooltip entries 50 and 34; every other editor uses 83 and 56.
        titleField.updateToolTip(strings[50], strings[34]);

        // create and configure series field
        seriesCombo = new ItemEditor(owner, LibraryDatabase.getLookups(), 1);
        register(seriesCombo);
        seriesCombo.addActionListener(this);
        seriesCombo.setEditable(true);
        seriesCombo.updateToolTip(strings[83], strings[56]);
        seriesCombo.setActive(canEdit);
        // Index -1 starts this combo with no selected entry.
        seriesCombo.setSelectedIndex(-1);

        // create and configure keyword field
        keywordField = new TextField(20);
        register(keywordField);
        keywordField.addActionListener(this);
        keywordField.setCommitOnEdit(true);
        keywordField.getDocument().addDocumentListener(this);
        keywordField.updateToolTip(strings[83], strings[56]);

        // create and configure author field
        authorCombo = new LookupComboBox(session.getLookup(2));
        register(authorCombo);
        authorCombo.addActionListener(this);
        authorCombo.setEditable(true);
        authorCombo.updateToolTip(strings[83], strings[56]);
        authorCombo.setActive(canEdit);

        // create and configure publisher field
        publisherCombo = new LookupComboBox(session.getLookup(3));
        register(publisherCombo);
        publisherCombo.addActionListener(this);
        publisherCombo.setEditable(true);
        publisherCombo.updateToolTip(strings[83], strings[56]);
        publisherCombo.setActive(canEdit);

        // create and configure sort field
        String[] choices = {resources.getString(strings[95]),
                            resources.getString(strings[0]),
                            resources.getString(strings[39]),
                            resources.getString(strings[89])};
        sortChoice = new ChoiceComboBox(choices);
        register(sortChoice);
        // Index 0 is the default choice. selectField resets to it each time key 55 is chosen.
        sortChoice.setSelectedIndex(0);
        sortChoice.updateToolTip(strings[83], strings[56]);

        // create and configure date input field
        dateField = new DatePicker(true);
        register(dateField);
        dateField.updateToolTip(strings[83], strings[56]);

        // create and configure category field
        categoryCombo = new ItemEditor(owner, LibraryDatabase.getLookups(), 4);
        register(categoryCombo);
        categoryCombo.addActionListener(this);
        categoryCombo.setEditable(true);
        categoryCombo.updateToolTip(strings[83], strings[56]);
        categoryCombo.setActive(canEdit);
        categoryCombo.setSelectedIndex(-1);

        // create and configure subject field
        subjectCombo = new ItemEditor(owner, LibraryDatabase.getLookups(), 3);
        register(subjectCombo);
        subjectCombo.addActionListener(this);
        subjectCombo.setEditable(true);
        subjectCombo.updateToolTip(strings[83], strings[56]);
        subjectCombo.setActive(canEdit);
        subjectCombo.setSelectedIndex(-1);

        // create and configure language field
        languageCombo = new ItemEditor(owner, LibraryDatabase.getLookups(), 2);
        register(languageCombo);
        languageCombo.addActionListener(this);
        languageCombo.setEditable(true);
        languageCombo.updateToolTip(strings[83], strings[56]);
        languageCombo.setActive(canEdit);
        languageCombo.setSelectedIndex(-1);

        // create and configure format field
        formatCombo = new LookupComboBox(session.getLookup(1));
        register(formatCombo);
        formatCombo.addActionListener(this);
        formatCombo.setEditable(true);
        formatCombo.updateToolTip(strings[83], strings[56]);
        formatCombo.setActive(canEdit);

        // create and configure location field
        locationCombo = new LookupComboBox(session.getLookup(4));
        register(locationCombo);
        locationCombo.addActionListener(this);
        locationCombo.setEditable(true);
        locationCombo.updateToolTip(strings[83], strings[56]);
        locationCombo.setActive(canEdit);

        // create and configure notes field
        notesField = new TextField(20);
        register(notesField);
        notesField.addActionListener(this);
        notesField.setCommitOnEdit(true);
        notesField.getDocument().addDocumentListener(this);
        notesField.updateToolTip(strings[83], strings[56]);

        // select the field
        selectField(51);
    }

    /**
     * Toggle the state of the item editor.
     *
     * @param  enable true to enable, false to disable.
     */
    @Override
    public void setEnabled(boolean enable) {
        // Only the selector, the current editor and the search button are toggled. Other
        // registered editors keep their state.
        fieldSelector.setEnabled(enable);
        currentField.setEnabled(enable);
        searchButton.setEnabled(enable);
    }

    /**
     * Select identified field.
     *
     * @param  index the selected field index.
     */
    @Override
    public void selectField(int index) {

        // Keys are held as strings, so the int is turned into text before the lookup. i is the
        // selector row: if keys holds "0", "51", "52", then selectField(52) finds row 2.
        int i = keys.indexOf(index + "");
        boolean following = Flags.isFollowing();

        // ensure known field
        if (i == -1) {
            // An unknown key leaves mode, focus and the selector untouched.
            return;
        }

        // ensure changed state
        if (mode == index) {
            // Reselecting the current key returns early, so super.selectField is not repeated.
            return;
        }

        // cache new field
        mode = index;

        // determine field to select
        switch (mode) {
            // Text-based keys select all of the field's text and set the search button from that
            // text. Combo and picker keys simply enable the button. When Flags.isFollowing() is
            // true, a case does not break, so control runs on through each later case and
            // focusedField ends on the notes field.
            case 0:
                titleField.selectAll();
                focusedField = titleField;
                updateEnabledState(titleField);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            // Keys 51 and 63 both focus the series combo.
            case 51:
            case 63:
                focusedField = seriesCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 52:
                keywordField.selectAll();
                focusedField = keywordField;
                updateEnabledState(keywordField);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 40:
                numberField.selectAll();
                focusedField = numberField;
                updateEnabledState(numberField);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 47:
                isbnField.selectAll();
                focusedField = isbnField;
                updateEnabledState(isbnField);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 53:
                focusedField = authorCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 54:
                focusedField = publisherCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 55:
                focusedField = sortChoice;
                // Choosing the sort key always restores the first sort choice.
                sortChoice.setSelectedIndex(0);
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 56:
                focusedField = dateField;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 57:
                focusedField = categoryCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 58:
                focusedField = subjectCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 59:
                focusedField = languageCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 60:
                focusedField = formatCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 61:
                focusedField = locationCombo;
                searchButton.setEnabled(true);
                fieldSelector.setSelectedIndex(i);
                if (!following) break;

            case 62:
                notesField.selectAll();
                focusedField = notesField;
                updateEnabledState(notesField);
                fieldSelector.setSelectedIndex(i);
        }

        // allow inherited behaviour
        super.selectField(mode);
    }

    /**
     * Return value of currently selected field.
     *
     * @return the current field value.
     */
    @Override
    public String getValue() {

        // the value
        String value = null;

        // ensure field
        if (currentField == titleField) {

            // always strip separators
            value = IsbnUtils.stripSeparators(
                    (titleField.getText()).trim());
            // The title is tested before the general TextField branch because it is also a
            // TextField and needs separators stripped from the trimmed text. Selecting all text
            // afterwards lets the next typing replace it.
            titleField.selectAll();

        } else if (currentField instanceof TextField) {

            // all are exact search
            value = (((TextField) currentField).getText()).trim();

            // select all
            ((TextField) currentField).selectAll();

        } else if (currentField instanceof LookupComboBox) {

            // determine editor status
            LookupComboBox combo =
                    (LookupComboBox) currentField;
            // While the list is showing, the selected LookupEntry's name is used. Otherwise the
            // trimmed editor text is used.
            if (combo.isShowingList()) {
                value = (
                        (LookupEntry) combo.getSelectedItem()
                ).getName();
            } else {
                value = combo.getEditorField().getText().trim();
            }

        } else if (currentField instanceof ChoiceComboBox) {

            // get selected item
            Object selection =
                    (
                            (ChoiceComboBox) currentField
                    ).getSelectedItem();
            // Choice items may be LookupEntry objects or strings, and either way text is returned.
            // If currentField matches none of the branches, value stays null.
            if (selection instanceof LookupEntry) {
                value = ((LookupEntry) selection).getName();
            } else {
                value = (String) selection;
            }

        } else if (currentField instanceof DatePicker) {

            // use field text directly
            value = ((DatePicker) currentField).getTextValue();
        }

        // return value
        return value;
    }

    /**
     * Sets value in currently selected field.
     *
     * @param  value the value to set
     */
    @Override
    public void setValue(String value) {

        // The checks are separate ifs rather than else-ifs. When Flags.isBlocked() is true, the
        // first matching branch returns. When it is false, a field matching several types, like
        // the title field that is also a TextField, is set by each matching branch.
        boolean blocked = Flags.isBlocked();

        // ensure search value
        if (currentField == titleField) {
            titleField.setText(value);
            if (blocked) return;
        }

        // ensure field value
        if (currentField instanceof TextField) {
            ((TextField) currentField).setText(value);
            if (blocked) return;
        }

        // ensure field value
        if (currentField instanceof LookupComboBox) {
            ((LookupComboBox) currentField).selectText(value);
            if (blocked) return;
        }

        // ensure item value
        if (currentField instanceof ChoiceComboBox) {
            ((ChoiceComboBox) currentField).setSelectedItem(value);
        }
    }

    /**
     * Set item at index to current field.
     *
     * @param  index the index of item to use
     */
    @Override
    public void setIndex(int index) {

        // Whether a LookupComboBox also reaches the EntityComboBox check depends on
        // Flags.isFollowing(). The index goes straight to setSelectedIndex.
        boolean following = Flags.isFollowing();

        // update lookup
        if (currentField instanceof LookupComboBox) {
            ((LookupComboBox) currentField).setSelectedIndex(index);
            if (!following) return;
        }

        // update entity
        if (currentField instanceof EntityComboBox) {
            ((EntityComboBox) currentField).setSelectedIndex(index);
        }
    }

    /**
     * Return display text for currently selected field.
     *
     * @return the field display text.
     */
    @Override
    public String getCurrentKey() {

        // return the field key
        if (currentField instanceof TextField) {
            // Text fields pass their raw, untrimmed text. Lookup combos pass the combo itself so
            // buildDisplayText works from its selection. Date pickers pass neither, since case 56
            // reads dateField directly.
            return buildDisplayText(mode,
                    ((TextField) currentField).getText(), null);
        } else if (currentField instanceof LookupComboBox) {
            return buildDisplayText(mode,
                    null, (LookupComboBox) currentField);
        } else if (currentField instanceof ChoiceComboBox) {
            // The choice's selected item is passed through toString.
            return buildDisplayText(mode,
                    ((ChoiceComboBox) currentField).getSelectedItem().
                            toString(), null);
        } else if (currentField instanceof DatePicker) {
            return buildDisplayText(mode,
                    null, null);
        }

        // something must have gone more than slightly haywine
        LogConfig.rootLogger.debug(strings[48]);
        // Logs and returns an empty string when currentField is none of the four editor kinds, for
        // example when it is null.
        return "";
    }

    /**
     * Create a String used to describe the contents of a database field.
     *
     * @param field the display mode
     * @param text  the editor text (null for combo box)
     * @return String the readable form.
     */
    @Override
     public String formatField(int field, String text) {
        // Passes no combo, so each lookup case resolves the given text by name through findByName.
        return buildDisplayText(field, text, null);
    }

    /**
     * Create a String used to describe the contents of a database field.
     *
     * @param field the display mode
     * @param text  the editor text (null for combo box)
     * @param combo the editor contents (null for text field)
     * @return String the readable form.
     */
    @Override
    protected String buildDisplayText(int field, String text, LookupComboBox combo) {

        // check switches
        boolean blocked = Flags.isBlocked();

        // invoke super behaviour
        String postfix = null;
        // The superclass is consulted first, and any non-blank result is returned as it is, except
        // for keys 40 and 47. For those keys the result is kept as postfix and appended later. For
        // key 47 with superclass result R, postfix becomes R and value is cleared, so case 47 ends
        // with its own clause, then strings[19], then R.
        String value = super.buildDisplayText(field, text, combo);

        // short-circuit checks for some fields
        if (!DateStringUtil.isBlank(value)) {
            if (field == 40 || field == 47) {
                postfix = value;
                value = "";
            } else {
                return value;
            }
        }

        // create description
        switch (field) {

            // Without the blocked flag, each assignment in a case is followed by the next one,
            // including those in later cases. Only the last assignment reached survives. Here the
            // stripped, normalized text is wrapped when non-blank, and strings[24] is the
            // fallback.
            case 0: {
                // ensure not empty
                String isbn = IsbnUtils.stripSeparators(Flags.normalizeKey(text));
                if (!DateStringUtil.isBlank(isbn)) {
                    value = (
                            strings[42] + isbn +
                            strings[59]
                    );
                    if (blocked) break;
                }
                value = strings[24];
                if (blocked) break;
            }

            // key is the normalized text, and Flags.isSet(key) chooses between two templates that
            // each embed key several times.
            case 52: {
                String key = Flags.normalizeKey(text);
                if (Flags.isSet(key)) {
                    value = (
                            strings[64] + key +
                            strings[46] + strings[97] +
                            strings[27] + key
                    );
                    // An empty key gets strings[8] appended before the longer template is added.
                    if (key.equals("")) {
                        value = value + strings[8];
                        if (blocked) break;
                    }
                    value = (
                            value + strings[2] + strings[7] +
                            strings[96] + key +
                            strings[8]
                    );
                    if (blocked) break;
                }
                value = (
                        strings[82] + key +
                        strings[61] + strings[87] +
                        strings[81] + key +
                        strings[41] + strings[79] +
                        strings[100] + key +
                        strings[72]
                );
                if (blocked) break;
            }

            // With no combo, the text is looked up by name in the LibraryDatabase lookups and the
            // entry's id is repeated after each joined prefix, separated by strings[19]. With a
            // combo, comboClause builds from the series combo, a list of table entries and a
            // resource-formatted text.
            case 51:
                if (combo == null) {
                    LookupEntry lookupEntry = LibraryDatabase.getLookups().
                            findByName(text);
                    value = (strings[43] + lookupEntry.getId() + strings[76] +
                            strings[74] + strings[57] + lookupEntry.getId() + strings[19] +
                            strings[86] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[10] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[9] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[5] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[37] + strings[44] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        seriesCombo,
                        new String[] {
                                strings[98],
                                strings[90],
                                strings[12],
                                strings[94],
                                strings[11],
                                strings[60],
                                strings[28]
                        }, resources.format(strings[99]));
                if (blocked) break;

            // Key 63 shares the series combo but uses one prefix and one name entry instead of
            // seven.
            case 63:
                if (combo == null) {
                    LookupEntry lookupEntry = LibraryDatabase.getLookups().
                            findByName(text);
                    value = (strings[22] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        seriesCombo,
                        new String[] {strings[93]},
                        resources.format(strings[49]));
                if (blocked) break;

            // Author, publisher, format and location resolve typed names through the same session
            // lookups their combos were built from: 2, 3, 1 and 4.
            case 53:
                if (combo == null) {
                    LookupEntry lookupEntry = AppContext3.getSession().
                            getLookup(2).findByName(text);
                    value = (strings[36] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        authorCombo,
                        new String[] {strings[77]});
                if (blocked) break;

            case 54:
                if (combo == null) {
                    LookupEntry lookupEntry = AppContext3.getSession().
                            getLookup(3).findByName(text);
                    value = (strings[71] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        publisherCombo,
                        new String[] {strings[29]});
                if (blocked) break;

            // The selected sort index, 0 to 3, picks one of four texts. A break inside the nested
            // switch leaves only that switch, so the outer blocked check still follows.
            case 55:
                switch (sortChoice.getSelectedIndex()) {
                    case 0:
                        value = strings[35];
                        if (blocked) break;
                    case 1:
                        value = strings[91];
                        if (blocked) break;
                    case 2:
                        value = strings[1];
                        if (blocked) break;
                    case 3:
                        value = strings[15];
                        if (blocked) break;
                }
                if (blocked) break;

            case 56:
                // When getDateValue returns null, strings[13] is used. Otherwise the date is
                // formatted by Flags.formatDate after strings[3].
                Date date = dateField.getDateValue();
                if (date != null) {
                    value = (strings[3] + Flags.formatDate(date) +
                            ""
                    );
                    if (blocked) break;
                }
                value = strings[13];
                if (blocked) break;

            // Category, subject and language follow one pattern. A resolved id is joined twice
            // with strings[19] and strings[44] between, or comboClause gets two name entries and a
            // formatted text.
            case 57:
                if (combo == null) {
                    LookupEntry lookupEntry = LibraryDatabase.getLookups().
                            findByName(text);
                    value = (strings[18] + lookupEntry.getId() + strings[19] +
                            strings[55] + strings[44] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        categoryCombo,
                        new String[] {strings[25], strings[6]},
                        resources.format(strings[49]));
                if (blocked) break;

            case 58:
                if (combo == null) {
                    LookupEntry lookupEntry = LibraryDatabase.getLookups().
                            findByName(text);
                    value = (strings[88] + lookupEntry.getId() + strings[19] +
                            strings[30] + strings[44] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        subjectCombo,
                        new String[] {strings[58], strings[69]},
                        resources.format(strings[49]));
                if (blocked) break;

            case 59:
                if (combo == null) {
                    LookupEntry lookupEntry = LibraryDatabase.getLookups().
                            findByName(text);
                    value = (strings[78] + lookupEntry.getId() + strings[19] +
                            strings[20] + strings[44] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        languageCombo,
                        new String[] {strings[84], strings[33]},
                        resources.format(strings[49]));
                if (blocked) break;

            case 60:
                if (combo == null) {
                    LookupEntry lookupEntry = AppContext3.getSession().
                            getLookup(1).findByName(text);
                    value = (strings[70] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        formatCombo,
                        new String[] {strings[67]});
                if (blocked) break;

            case 61:
                if (combo == null) {
                    LookupEntry lookupEntry = AppContext3.getSession().
                            getLookup(4).findByName(text);
                    value = (strings[4] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        locationCombo,
                        new String[] {strings[16]});
                if (blocked) break;

            // For notes, the normalized key is wrapped in one of two templates, depending on
            // Flags.isSet(key).
            case 62: {
                String key = Flags.normalizeKey(text);
                if (Flags.isSet(key)) {
                    value = (
                            strings[73] +
                            key + strings[8]
                    );
                    if (blocked) break;
                }
                value = (
                        strings[32] +
                        key + strings[26]
                );
                if (blocked) break;
            }

            // text is compared case-insensitively with two fixed entries. After that, the order
            // choice index, 0 to 2, selects the text.
            case 38:
                if (text.equalsIgnoreCase(strings[62])) {
                    value = strings[75];
                    if (blocked) break;
                }
                if (text.equalsIgnoreCase(strings[54])) {
                    value = strings[17];
                    if (blocked) break;
                }
                switch (orderChoice.getSelectedIndex()) {
                    case 0:
                        value = strings[85];
                        if (blocked) break;
                    case 1:
                        value = strings[65];
                        if (blocked) break;
                    case 2:
                        value = strings[53];
                        if (blocked) break;
                }
                if (blocked) break;

            // The formula depends on whether key is set. It is joined after six prefixes with
            // strings[19] between them. The series match and any postfix are then appended when
            // non-blank: with match M and postfix P the clause ends in strings[19], M,
            // strings[19], P.
            case 40: {
                String formula;
                String key = Flags.normalizeKey(text);
                if (Flags.isSet(key)) {
                    formula = (
                            strings[96] + key +
                            ""
                    );
                } else {
                    formula = (
                            strings[100] + key +
                            strings[38]
                    );
                }
                String clause = (strings[80] + formula + strings[19] +
                        strings[87] + formula + strings[19] +
                        strings[92] + formula + strings[19] +
                        strings[79] + formula + strings[19] +
                        strings[31] + formula + strings[19] +
                        strings[51] + formula
                );
                String match = comboMatchClause(seriesCombo, key,
                        new String[] {
                                strings[93],
                                strings[90],
                                strings[12],
                                strings[94],
                                strings[11],
                                strings[60],
                                strings[68],
                                strings[45],
                                strings[66],
                                strings[28]
                        });
                if (!DateStringUtil.isBlank(match)) {
                    clause = clause + strings[19] + match;
                }
                if (!DateStringUtil.isBlank(postfix)) {
                    clause = clause + strings[19] + postfix;
                }
                value = clause + "";
                if (blocked) break;
            }

            // The stripped ISBN forms one pattern that is used twice, joined by strings[19], and
            // then any postfix from the superclass follows.
            case 47: {
                String isbn = IsbnUtils.stripSeparators(Flags.normalizeKey(text));
                String pattern = strings[47] + isbn + "";
                String clause = strings[23] + pattern + strings[19] + strings[52] + pattern;
                if (!DateStringUtil.isBlank(postfix)) {
                    clause = clause + strings[19] + postfix;
                }
                value = clause + "";
                if (blocked) break;
            }

            // Resolves the typed name through the LibraryDatabase lookups and repeats its id after
            // ten prefixes. With a combo, comboClause gets the matching ten names.
            case 42:
                if (combo == null) {
                    LookupEntry lookupEntry = LibraryDatabase.getLookups().
                            findByName(text);
                    value = (strings[22] + lookupEntry.getId() + strings[19] +
                            strings[90] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[12] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[94] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[11] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[60] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[45] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[66] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[68] + strings[44] + lookupEntry.getId() + strings[19] +
                            strings[28] + strings[44] + lookupEntry.getId() +
                            ""
                    );
                    if (blocked) break;
                }
                value = comboClause(
                        lookupCombo,
                        new String[] {
                                strings[93],
                                strings[90],
                                strings[12],
                                strings[94],
                                strings[11],
                                strings[60],
                                strings[45],
                                strings[66],
                                strings[68],
                                strings[28]
                        }, resources.format(strings[49]));
                if (blocked) break;

            // Unknown keys are logged along with the key, and value keeps the superclass result.
            // When not blocked, fall-through from case 42 also reaches this point.
            default:
                LogConfig.rootLogger.debug(strings[63] + field);
                break;
        }

        // let's see what we got
        LogConfig.rootLogger.debug(strings[14] + value);
        // The final text is logged before it is returned.
        return value;
    }

    /**
     * Initialize field states.
     */
    @Override
    public void updateState() {

        // update item state
        resetField(titleField, strings[83]);
        // All editors are reset with the same table entry before any of them is committed, and the
        // superclass update runs last.
        resetField(seriesCombo, strings[83]);
        resetField(keywordField, strings[83]);
        resetField(authorCombo, strings[83]);
        resetField(publisherCombo, strings[83]);
        resetField(sortChoice, strings[83]);
        resetField(dateField, strings[83]);

        resetField(categoryCombo, strings[83]);
        resetField(subjectCombo, strings[83]);
        resetField(languageCombo, strings[83]);
        resetField(formatCombo, strings[83]);
        resetField(locationCombo, strings[83]);
        resetField(notesField, strings[83]);

        // Commits run in the same order as the resets and the build.
        commitField(titleField);
        commitField(seriesCombo);
        commitField(keywordField);
        commitField(authorCombo);
        commitField(publisherCombo);
        commitField(sortChoice);
        commitField(dateField);

        commitField(categoryCombo);
        commitField(subjectCombo);
        commitField(languageCombo);
        commitField(formatCombo);
        commitField(locationCombo);
        commitField(notesField);

        super.updateState();
    }

    /**
     * Perform action based on source.
     *
     * @param event contains the triggered action information.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        // check switches
        boolean blocked = Flags.isBlocked();

        // grab source
        Component source = (Component) event.getSource();

        // ensure field selection
        if (source == fieldSelector) {

            // get index
            int index = fieldSelector.getSelectedIndex();
            // A selected index of -1 means no row is chosen, so nothing is selected. A key that
            // fails Integer.parseInt is logged instead of thrown.
            if (index != -1) {

                // look up the field key
                String string = (String) keys.elementAt(index);

                // transparently handle exceptions
                try {

                    // select the field
                    selectField(Integer.parseInt(string));
                } catch (Exception e) {

                    // this is VERY unlikely
                    LogConfig.rootLogger.debug(e, e);
                }
            }

            // return if already processed here
            if (blocked) return;
        }

        // handle priority item
        if (source instanceof ChoiceComboBox) {

            // ensure correct choice
            if (event.
                    getActionCommand().
                    equals(strings[40])) {

                // perform search
                if (!searchButton.isEnabled()) return;
                // The strings[40] command searches only while the search button is enabled.
                performSearch();
                if (blocked) return;
            }

            // A choice action whose command is not strings[21] returns here, so the superclass
            // never sees it.
            if (!event.
                    getActionCommand().
                    equals(strings[21])) {
                return;
            }

            // perform search
            performSearch();
            if (blocked) return;
        }

        // handle special search field
        if (source == currentField || source == searchButton) {

            // available on title field only
            if (currentField == titleField) {

                // extract and hyphenate
                String isbn = IsbnUtils.
                        extractIsbn(owner, titleField.getText());
                // extractIsbn yields null when no ISBN is taken from the text. A found ISBN is
                // shown in the field and then passed through confirmIsbn, where a null result also
                // means the user chose not to use it.
                if (isbn != null) {
                    titleField.setText(isbn);
                    isbn = IsbnUtils.confirmIsbn(owner, isbn);
                }

                // ensure chose to use isbn
                if (isbn == null) {
                    // When the ISBN is declined, the text is selected and the search refreshed,
                    // and the method returns without searching.
                    titleField.selectAll();
                    refreshSearch();
                    return;
                }

                // set hyphenated isbn and synch
                String ihyphen = IsbnUtils.hyphenateIsbn(isbn);
                // The hyphenated form replaces the field text before refreshSearch and before the
                // search runs.
                titleField.setText(ihyphen);
                refreshSearch();
            }

            // ensure available
            if (!searchButton.isEnabled()) return;

            // perform search
            performSearch();
            if (blocked) return;
        }

        // invoke super behaviour
        super.actionPerformed(event);
    }

    /**
     * Handle text change in field.
     *
     * @param event the triggered document event.
     */
    @Override
    public void changedUpdate(DocumentEvent event) {

        // check current field
        if (currentField instanceof TextField) {
            // The check uses currentField, not the field whose document changed. An edit to a text
            // field that is not current therefore re-evaluates the current one.
            updateEnabledState((TextField) currentField);
        }
    }

    /**
     * Handle text insertion into field.
     *
     * @param event the triggered document event.
     */
    @Override
    public void insertUpdate(DocumentEvent event) {

        // check current field
        if (currentField instanceof TextField) {
            // Same check as changedUpdate, run for inserted text.
            updateEnabledState((TextField) currentField);
        }
    }

    /**
     * Handle text removal from field.
     *
     * @param event the triggered document event.
     */
    @Override
    public void removeUpdate(DocumentEvent event) {

        // check current field
        if (currentField instanceof TextField) {
            // Same check as changedUpdate, run for removed text.
            updateEnabledState((TextField) currentField);
        }
    }

    /**
     * Ensure correct enabled state for find button.
     *
     * @param field the field to update
     */
    private void updateEnabledState(TextField field) {

        // check switches
        boolean blocked = Flags.isBlocked();

        // perform field specific activity
        if (mode == 51 || mode == 63 || mode == 52 ||
                mode == 42 || mode == 40 || mode == 47) {

            // enable search button if text present
            if (!field.isEnabled()) return;
            // For keys 51, 63, 52, 42, 40 and 47, an enabled field sets the button from whether
            // its text is blank. For example, empty text in mode 52 disables it. A disabled field
            // returns and leaves the button as it was.
            String text = field.getText();
            searchButton.setEnabled(!DateStringUtil.isBlank(text));
            if (blocked) return;
        }

        // enable by default
        searchButton.setEnabled(true);
    }

    /**
     * Test state and toggle read/write access.
     */
    @Override
    public void refreshOptionsState() {

        // cache state
        canEdit = true;
        // Editing is allowed only while the session state is 0. Any other state passes false to
        // setActive on every lookup combo below.
        if (AppContext3.getSession().getState() != 0) {
            canEdit = false;
        }

        // update entity state
        seriesCombo.setActive(canEdit);

        // update lookup state
        authorCombo.setActive(canEdit);
        publisherCombo.setActive(canEdit);
        categoryCombo.setActive(canEdit);
        subjectCombo.setActive(canEdit);
        languageCombo.setActive(canEdit);
        formatCombo.setActive(canEdit);
        locationCombo.setActive(canEdit);

        // allow inherited behaviour
        super.refreshOptionsState();
    }

    // encoded strings, decoded when the class is loaded
    private static final String[] strings;

    static {
        // Fills the 101-entry table when the class loads. Each segment is decoded with the current
        // key and stored in order. The first segment is 13 chars long, and each later segment's
        // length is the char just before it. When the first block ends, a second block is read
        // with a first segment of 17 chars and key 112.
        String[] decoded = new String[101];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segment = '\r';
        int index = -1;
        int key = 30;
        boolean lastBlock = false;
        while (true) {
            index++;
            if (data.isEmpty()) break;
            decoded[count++] = decode(data.substring(index, index + segment), key);
            // Moving index past the segment lands on the next segment's length char. The index++
            // at the top of the loop then steps over that char.
            if ((index += segment) < dataLength) {
                // each following segment starts with its length
                segment = data.charAt(index);
                continue;
            }
            // The second block is the last one, and reaching its end stops the loop.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segment = '\u0011';
            index = -1;
            key = 112;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int position = 0;
        do {
            // An empty part is returned unchanged, and this check keeps chars[0] from being read.
            if (chars.length == 0) break;
            int mask;
            // The mask cycles through seven values by position. With key 30, position 8 gives 8 %
            // 7 = 1, so the mask is 22 and the char is XORed with 30 ^ 22 = 8.
            switch (position % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 115;
                    break;
            }
            // XOR is its own inverse, so applying the same key and positions again restores the
            // input.
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        // intern returns the pooled instance, so equal table entries share one String.
        return new String(chars).intern();
    }
}
