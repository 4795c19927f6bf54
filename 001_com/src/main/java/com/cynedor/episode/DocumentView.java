/*
 * Builds a search form with one editor per searchable field and turns the value of the chosen
 * editor into a query criterion string. buildFields creates the text fields, lookup combos (backed
 * by LibraryDatabase or AppContext3 tables), choice lists and a date picker, and registerFields
 * labels and registers them with the inherited form. focusField maps a numeric field id to one
 * editor and records it in currentFieldId and selectedField. buildQuery, formatTerm and
 * formatCriterion then turn the current editor's content into a criterion, using the inherited
 * dialect for escaping, wildcards and dates and the shared stringTable for every fixed fragment.
 * Action and document events keep the search button's state in step with the text and start
 * searches.
 */
package com.cynedor.episode;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.IsbnUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.EntityComboBox;
import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupEntry;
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
 * Acts as the action listener for its own editors and the inherited field chooser and search
 * button. It also listens to the documents of four text fields so the search button can follow
 * their content.
 */
public class DocumentView extends Document2 implements ActionListener, DocumentListener {
	/**
	 * Field id 0. When it is the current field, actionPerformed passes its text through
	 * IsbnUtils.normalize before searching.
	 */
	private TextField titleField;
	/**
	 * Serves field ids 51 and 73, and case 40 also uses it to build its text clause.
	 */
	private LookupComboBox typeCombo;
	private TextField authorField;
	private LookupComboBox languageCombo;
	private LookupComboBox formatCombo;
	private LookupComboBox ratingCombo;
	private LookupComboBox genreCombo;
	private LookupComboBox statusCombo;
	private LookupComboBox sourceCombo;
	private LookupComboBox shelfCombo;
	private TextField isbnField;
	private LookupComboBox tagCombo;
	private LookupComboBox seriesCombo;
	private LookupComboBox publisherCombo;
	private LookupComboBox collectionCombo;
	private LookupComboBox countryCombo;
	private LookupComboBox moodCombo;
	private TextField publisherField;
	/**
	 * Holds two options; case 66 of formatCriterion maps index 0 and index 1 to two fixed
	 * fragments.
	 */
	private ChoiceComboBox sortChoice;
	private LookupComboBox pageCombo;
	private TextField dateField;
	/**
	 * Holds four options; case 69 of formatCriterion maps each of indexes 0 to 3 to its own fixed
	 * fragment.
	 */
	private ChoiceComboBox dateModeChoice;
	/**
	 * Case 70 of formatCriterion reads its date directly, so buildQuery passes no text for it.
	 */
	private DatePicker dateChooser;

	/**
	 * The parent must be set up before buildFields runs, because the editors are built from the
	 * inherited owner, resources and autoComplete state.
	 */
	public DocumentView(SearchOwner parent) {
		super(parent);
		buildFields();
	}

	/**
	 * Creates every editor in the order the form adds them and wires it to this listener. Text
	 * fields select their content on focus so typing replaces it. Lookup combos are editable and
	 * follow the current autoComplete flag. The four text fields that drive the search button also
	 * get a document listener. The publisher text field gets none, so its edits do not change the
	 * button.
	 */
	private void buildFields() {
		titleField = new TextField(20);
		addField(titleField);
		titleField.addActionListener(this);
		titleField.setSelectOnFocus(true);
		titleField.getDocument().addDocumentListener(this);
		// The title field alone uses constraint fragment 31; every other editor uses 39, all under
		// the same group fragment 81.
		titleField.setConstraints(stringTable[81], stringTable[31]);
		// Each ItemEditor is backed by the LibraryDatabase singleton and takes a numeric kind; the
		// text paths in formatCriterion resolve names through the same database.
		typeCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 10);
		addField(typeCombo);
		typeCombo.addActionListener(this);
		typeCombo.setEditable(true);
		typeCombo.setConstraints(stringTable[81], stringTable[39]);
		typeCombo.setAutoComplete(autoComplete);
		// Index -1 leaves the combo with no selection, so a freshly built form shows an empty
		// entry.
		typeCombo.setSelectedIndex(-1);
		authorField = new TextField(20);
		addField(authorField);
		authorField.addActionListener(this);
		authorField.setSelectOnFocus(true);
		authorField.getDocument().addDocumentListener(this);
		authorField.setConstraints(stringTable[81], stringTable[39]);
		publisherField = new TextField(20);
		addField(publisherField);
		publisherField.addActionListener(this);
		publisherField.setSelectOnFocus(true);
		publisherField.setConstraints(stringTable[81], stringTable[39]);
		languageCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 11);
		addField(languageCombo);
		languageCombo.addActionListener(this);
		languageCombo.setEditable(true);
		languageCombo.setConstraints(stringTable[81], stringTable[39]);
		languageCombo.setAutoComplete(autoComplete);
		languageCombo.setSelectedIndex(-1);
		formatCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 13);
		addField(formatCombo);
		formatCombo.addActionListener(this);
		formatCombo.setEditable(true);
		formatCombo.setConstraints(stringTable[81], stringTable[39]);
		formatCombo.setAutoComplete(autoComplete);
		formatCombo.setSelectedIndex(-1);
		ratingCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 15);
		addField(ratingCombo);
		ratingCombo.addActionListener(this);
		ratingCombo.setEditable(true);
		ratingCombo.setConstraints(stringTable[81], stringTable[39]);
		ratingCombo.setAutoComplete(autoComplete);
		ratingCombo.setSelectedIndex(-1);
		genreCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 6);
		addField(genreCombo);
		genreCombo.addActionListener(this);
		genreCombo.setEditable(true);
		genreCombo.setConstraints(stringTable[81], stringTable[39]);
		genreCombo.setAutoComplete(autoComplete);
		genreCombo.setSelectedIndex(-1);
		statusCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 12);
		addField(statusCombo);
		statusCombo.addActionListener(this);
		statusCombo.setEditable(true);
		statusCombo.setConstraints(stringTable[81], stringTable[39]);
		statusCombo.setAutoComplete(autoComplete);
		statusCombo.setSelectedIndex(-1);
		sourceCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 2);
		addField(sourceCombo);
		sourceCombo.addActionListener(this);
		sourceCombo.setEditable(true);
		sourceCombo.setConstraints(stringTable[81], stringTable[39]);
		sourceCombo.setAutoComplete(autoComplete);
		sourceCombo.setSelectedIndex(-1);
		shelfCombo = new ItemEditor(owner, LibraryDatabase.getInstance(), 1);
		addField(shelfCombo);
		shelfCombo.addActionListener(this);
		shelfCombo.setEditable(true);
		shelfCombo.setConstraints(stringTable[81], stringTable[39]);
		shelfCombo.setAutoComplete(autoComplete);
		shelfCombo.setSelectedIndex(-1);
		isbnField = new TextField(20);
		addField(isbnField);
		isbnField.addActionListener(this);
		isbnField.setSelectOnFocus(true);
		isbnField.getDocument().addDocumentListener(this);
		isbnField.setConstraints(stringTable[81], stringTable[39]);
		// The table number here (3) is the same one case 60 of formatCriterion searches when it
		// gets text instead of a combo; each other AppContext3 combo keeps the same pairing.
		tagCombo = new LookupComboBox(AppContext3.getInstance().getTable(3));
		addField(tagCombo);
		tagCombo.addActionListener(this);
		tagCombo.setEditable(true);
		tagCombo.setConstraints(stringTable[81], stringTable[39]);
		tagCombo.setAutoComplete(autoComplete);
		seriesCombo = new LookupComboBox(AppContext3.getInstance().getTable(7));
		addField(seriesCombo);
		seriesCombo.addActionListener(this);
		seriesCombo.setEditable(true);
		seriesCombo.setConstraints(stringTable[81], stringTable[39]);
		seriesCombo.setAutoComplete(autoComplete);
		publisherCombo = new LookupComboBox(AppContext3.getInstance().getTable(4));
		addField(publisherCombo);
		publisherCombo.addActionListener(this);
		publisherCombo.setEditable(true);
		publisherCombo.setConstraints(stringTable[81], stringTable[39]);
		publisherCombo.setAutoComplete(autoComplete);
		collectionCombo = new LookupComboBox(AppContext3.getInstance().getTable(2));
		addField(collectionCombo);
		collectionCombo.addActionListener(this);
		collectionCombo.setEditable(true);
		collectionCombo.setConstraints(stringTable[81], stringTable[39]);
		collectionCombo.setAutoComplete(autoComplete);
		countryCombo = new LookupComboBox(AppContext3.getInstance().getTable(5));
		addField(countryCombo);
		countryCombo.addActionListener(this);
		countryCombo.setEditable(true);
		countryCombo.setConstraints(stringTable[81], stringTable[39]);
		countryCombo.setAutoComplete(autoComplete);
		moodCombo = new LookupComboBox(AppContext3.getInstance().getTable(6));
		addField(moodCombo);
		moodCombo.addActionListener(this);
		moodCombo.setEditable(true);
		moodCombo.setConstraints(stringTable[81], stringTable[39]);
		moodCombo.setAutoComplete(autoComplete);
		// The labels come from resources, so index 0 and index 1 are what case 66 relies on,
		// whatever text is shown.
		String sortChoices[] = { resources.getString(stringTable[103]), resources.getString(stringTable[73]) };
		sortChoice = new ChoiceComboBox(sortChoices);
		addField(sortChoice);
		sortChoice.setSelectedIndex(0);
		sortChoice.setConstraints(stringTable[81], stringTable[39]);
		pageCombo = new LookupComboBox(AppContext3.getInstance().getTable(1));
		addField(pageCombo);
		pageCombo.addActionListener(this);
		pageCombo.setEditable(true);
		pageCombo.setConstraints(stringTable[81], stringTable[39]);
		pageCombo.setAutoComplete(autoComplete);
		dateField = new TextField(20);
		addField(dateField);
		dateField.addActionListener(this);
		dateField.setSelectOnFocus(true);
		dateField.getDocument().addDocumentListener(this);
		dateField.setConstraints(stringTable[81], stringTable[39]);
		// The order of these four labels fixes the indexes 0 to 3 that case 69 maps to date
		// fragments.
		String dateChoices[] = { resources.getString(stringTable[71]), resources.getString(stringTable[61]), resources.getString(stringTable[35]), resources.getString(stringTable[34]) };
		dateModeChoice = new ChoiceComboBox(dateChoices);
		addField(dateModeChoice);
		dateModeChoice.setSelectedIndex(0);
		dateModeChoice.setConstraints(stringTable[81], stringTable[39]);
		dateChooser = new DatePicker(true);
		addField(dateChooser);
		dateChooser.setConstraints(stringTable[81], stringTable[39]);
		// Asks for field id 52, the author field, as the first focus; if fieldIds does not yet
		// hold "52", focusField returns without doing anything.
		focusField(52);
	}

	/**
	 * Only the chooser, the current editor and the search button change state; editors that are
	 * not current keep whatever enabled state they had.
	 */
	@Override
	public void setEnabled(boolean flag) {
		fieldChooser.setEnabled(flag);
		currentField.setEnabled(flag);
		searchButton.setEnabled(flag);
	}

	/**
	 * Switches the form to the editor for field id i. Each case sets selectedField, moves the
	 * chooser to the matching row and sets the search button: text fields go through
	 * updateSearchButton, while combos, choices and the date picker just enable it.
	 */
	@Override
	public void focusField(int i) {
		Messages messages[] = dialect.getMessages();
		// fieldIds stores ids as decimal strings, so the int is turned into text before the
		// lookup. For example, id 52 becomes "52", and its position j is also the chooser row to
		// select.
		int j = fieldIds.indexOf((new StringBuilder()).append("").append(i).toString());
		// An id that was never registered is ignored, and currentFieldId keeps its old value.
		if(j == -1)
			return;
		// Focusing the field that is already current does nothing, so its selection and the button
		// state are left as they are.
		if(currentFieldId == i)
			return;
		currentFieldId = i;
		// Each case continues into the next one only while the messages array is set.
		switch(currentFieldId) {
		case 0:
			// Selecting all the text first means the next keystroke replaces the old title.
			titleField.selectAll();
			selectedField = titleField;
			updateSearchButton(titleField);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 51:
		// Ids 51 and 73 share the type combo; formatCriterion tells them apart and builds
		// different clauses for each.
		case 73:
			selectedField = typeCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 52:
			authorField.selectAll();
			selectedField = authorField;
			updateSearchButton(authorField);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 65:
			publisherField.selectAll();
			selectedField = publisherField;
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 53:
			selectedField = languageCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 54:
			selectedField = formatCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 55:
			selectedField = ratingCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 56:
			selectedField = genreCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 57:
			selectedField = statusCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 58:
			selectedField = sourceCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 71:
			selectedField = shelfCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 59:
			isbnField.selectAll();
			selectedField = isbnField;
			updateSearchButton(isbnField);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 40:
			// keywordField and codeField are inherited; their ids 40 and 47 are the ones
			// updateSearchButton treats as needing non-empty text.
			keywordField.selectAll();
			selectedField = keywordField;
			updateSearchButton(keywordField);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 47:
			codeField.selectAll();
			selectedField = codeField;
			updateSearchButton(codeField);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 60:
			selectedField = tagCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 72:
			selectedField = seriesCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 61:
			selectedField = publisherCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 62:
			selectedField = collectionCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 63:
			selectedField = countryCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 64:
			selectedField = moodCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 66:
			selectedField = sortChoice;
			// Each focus resets the sort choice to its first option, so case 66 starts from index
			// 0 unless the user changes it.
			sortChoice.setSelectedIndex(0);
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 67:
			selectedField = pageCombo;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 68:
			dateField.selectAll();
			selectedField = dateField;
			updateSearchButton(dateField);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 69:
			selectedField = dateModeChoice;
			// The date mode is likewise reset to its first option on every focus.
			dateModeChoice.setSelectedIndex(0);
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			if(messages == null)
				break;
			// fall through

		case 70:
			selectedField = dateChooser;
			searchButton.setEnabled(true);
			fieldChooser.setSelectedIndex(j);
			break;

		// An id that is registered but has no case here changes no editor, yet it still reaches
		// the inherited focusField below.
		default:
			break;
		}
		// The inherited focusField receives the new id after selectedField has been updated.
		super.focusField(currentFieldId);
	}

	/**
	 * Reads the current editor's value as a string by checking its type in turn. It returns null
	 * when the current editor is none of the four handled types.
	 */
	@Override
	public String getFieldValue() {
		String s = null;
		if(currentField instanceof TextField) {
			// The returned text is trimmed, and the field's text is selected so the next typing
			// replaces it.
			s = ((TextField) currentField).getText().trim();
			((TextField) currentField).selectAll();
		} else if(currentField instanceof LookupComboBox) {
			LookupComboBox lookupcombobox = (LookupComboBox) currentField;
			// A value picked from the list yields that entry's name; otherwise the typed editor
			// text is used, trimmed.
			if(lookupcombobox.isListSelection())
				s = ((LookupEntry) lookupcombobox.getSelectedItem()).getName();
			else
				s = lookupcombobox.getEditorField().getText().trim();
		} else if(currentField instanceof ChoiceComboBox) {
			Object obj = ((ChoiceComboBox) currentField).getSelectedItem();
			// Choice items may be LookupEntry objects or plain strings; any other item type would
			// make the String cast fail.
			if(obj instanceof LookupEntry)
				s = ((LookupEntry) obj).getName();
			else
				s = (String) obj;
		} else if(currentField instanceof DatePicker) {
			s = ((DatePicker) currentField).getDateText();
		}
		return s;
	}

	/**
	 * Writes s into the current text field, lookup combo or choice list. A date picker has no
	 * branch here, so the value is dropped.
	 */
	@Override
	public void setFieldValue(String s) {
		Messages messages[] = dialect.getMessages();
		if(currentField instanceof TextField) {
			((TextField) currentField).setText(s);
			if(messages == null)
				return;
		}
		if(currentField instanceof LookupComboBox) {
			((LookupComboBox) currentField).setValue(s);
			if(messages == null)
				return;
		}
		if(currentField instanceof ChoiceComboBox)
			((ChoiceComboBox) currentField).setSelectedItem(s);
	}

	/**
	 * Only lookup combos and EntityComboBox editors take an index; for any other current editor
	 * the call has no effect.
	 */
	@Override
	public void setFieldIndex(int i) {
		Messages messages[] = dialect.getMessages();
		if(currentField instanceof LookupComboBox) {
			((LookupComboBox) currentField).setSelectedIndex(i);
			if(messages == null)
				return;
		}
		if(currentField instanceof EntityComboBox)
			((EntityComboBox) currentField).setSelectedIndex(i);
	}

	/**
	 * Hands the current editor's content to formatCriterion. Text fields pass their untrimmed
	 * text, lookup combos pass themselves with no text, choice lists pass their selected item's
	 * string, and the date picker passes neither because case 70 reads the picker itself.
	 */
	@Override
	public String buildQuery() {
		if(currentField instanceof TextField)
			return formatCriterion(currentFieldId, ((TextField) currentField).getText(), null);
		if(currentField instanceof LookupComboBox)
			return formatCriterion(currentFieldId, null, (LookupComboBox) currentField);
		if(currentField instanceof ChoiceComboBox)
			return formatCriterion(currentFieldId, ((ChoiceComboBox) currentField).getSelectedItem().toString(), null);
		if(currentField instanceof DatePicker)
			return formatCriterion(currentFieldId, null, null);
		// An editor of any other type is logged by class name and produces an empty criterion.
		LogConfig.rootLogger.debug((new StringBuilder()).append(stringTable[98]).append(currentField.getClass().getName()).toString());
		return "";
	}

	/**
	 * Passing no combo makes the lookup cases take their text branch, resolving s by name in the
	 * database or AppContext3 table.
	 */
	@Override
	public String formatTerm(int i, String s) {
		return formatCriterion(i, s, null);
	}

	/**
	 * Builds the criterion for field id i from text s or from a lookup combo. The inherited
	 * criterion is tried first. Otherwise the switch builds the clause from stringTable fragments,
	 * usually with a text branch when the combo is null and a combo branch through
	 * buildLookupClause or buildListClause. The result is logged and returned.
	 */
	@Override
	protected String formatCriterion(int i, String s, LookupComboBox lookupcombobox) {
		Messages messages[] = dialect.getMessages();
		String s2 = null;
		// A non-empty inherited criterion wins outright for every id except 40 and 47.
		String s5 = super.formatCriterion(i, s, lookupcombobox);
		if(!DateStringUtil.isEmpty(s5)) {
			if(i != 40 && i != 47)
				return s5;
			// The inherited criterion is appended to the keyword and code clauses below.
			s2 = s5;
			s5 = "";
		}
		// s5 starts this switch as the inherited result, so a branch that assigns nothing returns
		// that value.
		switch(i) {
		case 0:
			// Text is escaped by the dialect before it is placed between fragments; the same rule
			// holds in every other text case.
			String s14 = dialect.escape(s);
			if(!DateStringUtil.isEmpty(s14)) {
				StringBuilder stringbuilder = new StringBuilder();
				String as21[] = stringTable;
				s5 = stringbuilder.append(as21[147]).append(s14).append(as21[18]).toString();
				if(messages == null)
					break;
			}
			// Reached when the escaped title is empty, which gives the fixed fragment 94 instead
			// of a text match.
			s5 = stringTable[94];
			if(messages == null)
				break;
			// fall through

		case 51:
			// A null combo means the call came with plain text, as from formatTerm. The name is
			// resolved to its code in LibraryDatabase, and that code is repeated eleven times with
			// fragment 56 between terms, the same count as the eleven fragments the combo branch
			// below passes.
			if(lookupcombobox == null) {
				String s13 = LibraryDatabase.getInstance().find(s).getCode();
				StringBuilder stringbuilder1 = new StringBuilder();
				String as20[] = stringTable;
				s5 = stringbuilder1.append(as20[7]).append(s13).append(as20[54]).append(as20[21]).append(as20[136]).append(s13).append(as20[56]).append(as20[108]).append(as20[79]).append(s13).append(as20[56]).append(as20[60]).append(as20[79]).append(s13).append(as20[56])
						.append(as20[63]).append(as20[79]).append(s13).append(as20[56]).append(as20[13]).append(as20[79]).append(s13).append(as20[56]).append(as20[140]).append(as20[79]).append(s13).append(as20[56]).append(as20[86]).append(as20[79])
						.append(s13).append(as20[56]).append(as20[85]).append(as20[79]).append(s13).append(as20[56]).append(as20[115]).append(as20[79]).append(s13).append(as20[56]).append(as20[16]).append(as20[79]).append(s13).append("")
						.toString();
				if(messages == null)
					break;
			}
			// The combo branch hands the type combo, eleven column fragments and a resource label
			// to the inherited buildLookupClause.
			s5 = buildLookupClause(typeCombo, new String[] { stringTable[38], stringTable[46], stringTable[145], stringTable[53], stringTable[146], stringTable[25], stringTable[89], stringTable[88], stringTable[124], stringTable[8], stringTable[77] }, resources.getLabel(stringTable[107]));
			if(messages == null)
				break;
			// fall through

		case 73:
			// Id 73 also resolves the name to a code, but it builds a single term, just as the
			// combo branch passes a single fragment, 90, with label 110 instead of 107.
			if(lookupcombobox == null) {
				String s12 = LibraryDatabase.getInstance().find(s).getCode();
				s5 = (new StringBuilder()).append(stringTable[9]).append(s12).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(typeCombo, new String[] { stringTable[90] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 52:
			String s11 = dialect.escape(s);
			// Wildcard text builds a three-part clause from the escaped value. When the escaped
			// value is the empty string, fragment 129 is appended after the first two parts.
			if(dialect.hasWildcard(s11)) {
				StringBuilder stringbuilder2 = new StringBuilder();
				String as19[] = stringTable;
				s5 = stringbuilder2.append(as19[36]).append(s11).append(as19[17]).append(as19[51]).append(as19[137]).append(s11).toString();
				if(s11.equals("")) {
					s5 = (new StringBuilder()).append(s5).append(stringTable[129]).toString();
					if(messages == null)
						break;
				}
				StringBuilder stringbuilder3 = new StringBuilder();
				String as18[] = stringTable;
				s5 = stringbuilder3.append(s5).append(as18[45]).append(as18[48]).append(as18[117]).append(s11).append(as18[129]).toString();
				if(messages == null)
					break;
			}
			StringBuilder stringbuilder4 = new StringBuilder();
			String as17[] = stringTable;
			// Without a wildcard, the escaped author text is placed three times between fixed
			// fragments to form an exact-match clause.
			s5 = stringbuilder4.append(as17[27]).append(s11).append(as17[131]).append(as17[75]).append(as17[32]).append(s11).append(as17[143]).append(as17[19]).append(as17[20]).append(s11).append(as17[0]).toString();
			if(messages == null)
				break;
			// fall through

		case 53:
			// Unlike ids 51 and 73, this case and the lookup cases below resolve to the entry's
			// id, not its code. Here the id appears twice, matching the two fragments of the combo
			// branch.
			if(lookupcombobox == null) {
				LookupEntry lookupentry25 = LibraryDatabase.getInstance().find(s);
				StringBuilder stringbuilder5 = new StringBuilder();
				String as16[] = stringTable;
				s5 = stringbuilder5.append(as16[42]).append(lookupentry25.getId()).append(as16[56]).append(as16[102]).append(as16[79]).append(lookupentry25.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(languageCombo, new String[] { stringTable[11], stringTable[23] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 54:
			if(lookupcombobox == null) {
				LookupEntry lookupentry24 = LibraryDatabase.getInstance().find(s);
				StringBuilder stringbuilder6 = new StringBuilder();
				String as15[] = stringTable;
				s5 = stringbuilder6.append(as15[78]).append(lookupentry24.getId()).append(as15[56]).append(as15[74]).append(as15[79]).append(lookupentry24.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(formatCombo, new String[] { stringTable[104], stringTable[130] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 55:
			if(lookupcombobox == null) {
				LookupEntry lookupentry23 = LibraryDatabase.getInstance().find(s);
				StringBuilder stringbuilder7 = new StringBuilder();
				String as14[] = stringTable;
				// The rating text branch repeats the id five times, in step with the five
				// fragments passed for the rating combo.
				s5 = stringbuilder7.append(as14[125]).append(lookupentry23.getId()).append(as14[56]).append(as14[28]).append(as14[79]).append(lookupentry23.getId()).append(as14[56]).append(as14[121]).append(as14[79]).append(lookupentry23.getId()).append(as14[56])
						.append(as14[99]).append(as14[79]).append(lookupentry23.getId()).append(as14[56]).append(as14[64]).append(as14[79]).append(lookupentry23.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(ratingCombo, new String[] { stringTable[122], stringTable[132], stringTable[50], stringTable[82], stringTable[43] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 56:
			if(lookupcombobox == null) {
				LookupEntry lookupentry22 = LibraryDatabase.getInstance().find(s);
				StringBuilder stringbuilder8 = new StringBuilder();
				String as13[] = stringTable;
				s5 = stringbuilder8.append(as13[29]).append(lookupentry22.getId()).append(as13[56]).append(as13[4]).append(as13[79]).append(lookupentry22.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(genreCombo, new String[] { stringTable[72], stringTable[68] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 57:
			if(lookupcombobox == null) {
				LookupEntry lookupentry21 = LibraryDatabase.getInstance().find(s);
				StringBuilder stringbuilder9 = new StringBuilder();
				String as12[] = stringTable;
				// Status, source and shelf follow the language pattern, with two id terms and two
				// combo fragments each.
				s5 = stringbuilder9.append(as12[65]).append(lookupentry21.getId()).append(as12[56]).append(as12[123]).append(as12[79]).append(lookupentry21.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(statusCombo, new String[] { stringTable[128], stringTable[111] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 58:
			if(lookupcombobox == null) {
				LookupEntry lookupentry20 = LibraryDatabase.getInstance().find(s);
				StringBuilder stringbuilder10 = new StringBuilder();
				String as11[] = stringTable;
				s5 = stringbuilder10.append(as11[105]).append(lookupentry20.getId()).append(as11[56]).append(as11[40]).append(as11[79]).append(lookupentry20.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(sourceCombo, new String[] { stringTable[120], stringTable[139] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 71:
			if(lookupcombobox == null) {
				LookupEntry lookupentry19 = LibraryDatabase.getInstance().find(s);
				StringBuilder stringbuilder11 = new StringBuilder();
				String as10[] = stringTable;
				s5 = stringbuilder11.append(as10[59]).append(lookupentry19.getId()).append(as10[56]).append(as10[112]).append(as10[79]).append(lookupentry19.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildLookupClause(shelfCombo, new String[] { stringTable[50], stringTable[3] }, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		case 59:
			// The ISBN text uses fragment 57 when it holds a wildcard and fragments 37 and 5
			// around it otherwise; ids 68 and 65 below follow the same shape with their own
			// fragments.
			String s10 = dialect.escape(s);
			if(dialect.hasWildcard(s10)) {
				StringBuilder stringbuilder12 = new StringBuilder();
				String as9[] = stringTable;
				s5 = stringbuilder12.append(as9[57]).append(s10).append(as9[129]).toString();
				if(messages == null)
					break;
			}
			StringBuilder stringbuilder13 = new StringBuilder();
			String as8[] = stringTable;
			s5 = stringbuilder13.append(as8[37]).append(s10).append(as8[5]).toString();
			if(messages == null)
				break;
			// fall through

		case 60:
			if(lookupcombobox == null) {
				// The text branch looks the name up in AppContext3 table 3, the table the tag
				// combo was built from, and emits one id term. Ids 72, 61, 62, 63, 64 and 67 pair
				// tables 7, 4, 2, 5, 6 and 1 with their combos in the same way.
				LookupEntry lookupentry18 = AppContext3.getInstance().getTable(3).find(s);
				s5 = (new StringBuilder()).append(stringTable[49]).append(lookupentry18.getId()).append("").toString();
				if(messages == null)
					break;
			}
			// In these single-column cases the combo branch uses buildListClause with one fragment
			// instead of buildLookupClause.
			s5 = buildListClause(tagCombo, new String[] { stringTable[135] });
			if(messages == null)
				break;
			// fall through

		case 72:
			if(lookupcombobox == null) {
				LookupEntry lookupentry17 = AppContext3.getInstance().getTable(7).find(s);
				s5 = (new StringBuilder()).append(stringTable[138]).append(lookupentry17.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildListClause(seriesCombo, new String[] { stringTable[100] });
			if(messages == null)
				break;
			// fall through

		case 61:
			if(lookupcombobox == null) {
				LookupEntry lookupentry16 = AppContext3.getInstance().getTable(4).find(s);
				s5 = (new StringBuilder()).append(stringTable[44]).append(lookupentry16.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildListClause(publisherCombo, new String[] { stringTable[97] });
			if(messages == null)
				break;
			// fall through

		case 62:
			if(lookupcombobox == null) {
				LookupEntry lookupentry15 = AppContext3.getInstance().getTable(2).find(s);
				s5 = (new StringBuilder()).append(stringTable[83]).append(lookupentry15.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildListClause(collectionCombo, new String[] { stringTable[119] });
			if(messages == null)
				break;
			// fall through

		case 63:
			if(lookupcombobox == null) {
				LookupEntry lookupentry14 = AppContext3.getInstance().getTable(5).find(s);
				s5 = (new StringBuilder()).append(stringTable[30]).append(lookupentry14.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildListClause(countryCombo, new String[] { stringTable[118] });
			if(messages == null)
				break;
			// fall through

		case 64:
			if(lookupcombobox == null) {
				LookupEntry lookupentry13 = AppContext3.getInstance().getTable(6).find(s);
				s5 = (new StringBuilder()).append(stringTable[144]).append(lookupentry13.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildListClause(moodCombo, new String[] { stringTable[70] });
			if(messages == null)
				break;
			// fall through

		case 66:
			// The sort clause depends only on the chosen option: index 0 gives fragment 12 and
			// index 1 gives fragment 87. The text and the combo argument are not used.
			switch(sortChoice.getSelectedIndex()) {
			case 0:
				s5 = stringTable[12];
				if(messages == null)
					break;
				// fall through

			case 1:
				s5 = stringTable[87];
				break;
			}
			if(messages == null)
				break;
			// fall through

		case 67:
			if(lookupcombobox == null) {
				LookupEntry lookupentry12 = AppContext3.getInstance().getTable(1).find(s);
				s5 = (new StringBuilder()).append(stringTable[47]).append(lookupentry12.getId()).append("").toString();
				if(messages == null)
					break;
			}
			s5 = buildListClause(pageCombo, new String[] { stringTable[93] });
			if(messages == null)
				break;
			// fall through

		case 68:
			String s9 = dialect.escape(s);
			if(dialect.hasWildcard(s9)) {
				StringBuilder stringbuilder14 = new StringBuilder();
				String as7[] = stringTable;
				s5 = stringbuilder14.append(as7[109]).append(s9).append(as7[129]).toString();
				if(messages == null)
					break;
			}
			StringBuilder stringbuilder15 = new StringBuilder();
			String as6[] = stringTable;
			s5 = stringbuilder15.append(as6[92]).append(s9).append(as6[5]).toString();
			if(messages == null)
				break;
			// fall through

		case 65:
			String s8 = dialect.escape(s);
			if(dialect.hasWildcard(s8)) {
				StringBuilder stringbuilder16 = new StringBuilder();
				String as5[] = stringTable;
				s5 = stringbuilder16.append(as5[26]).append(s8).append(as5[129]).toString();
				if(messages == null)
					break;
			}
			StringBuilder stringbuilder17 = new StringBuilder();
			String as4[] = stringTable;
			s5 = stringbuilder17.append(as4[62]).append(s8).append(as4[5]).toString();
			if(messages == null)
				break;
			// fall through

		case 69:
			// The date mode maps index 0 to fragment 33, 1 to fragment 1, 2 to fragment 113 and 3
			// to fragment 24.
			switch(dateModeChoice.getSelectedIndex()) {
			case 0:
				s5 = stringTable[33];
				if(messages == null)
					break;
				// fall through

			case 1:
				s5 = stringTable[1];
				if(messages == null)
					break;
				// fall through

			case 2:
				s5 = stringTable[113];
				if(messages == null)
					break;
				// fall through

			case 3:
				s5 = stringTable[24];
				break;
			}
			if(messages == null)
				break;
			// fall through

		case 70:
			// A chosen date is written through dialect.formatDate after fragment 10; with no date,
			// the fixed fragment 95 is used.
			Date date = dateChooser.getDate();
			if(date != null) {
				s5 = (new StringBuilder()).append(stringTable[10]).append(dialect.formatDate(date)).append("").toString();
				if(messages == null)
					break;
			}
			s5 = stringTable[95];
			if(messages == null)
				break;
			// fall through

		case 26:
			// Id 26 has no wildcard test: the escaped text always sits between fragments 22 and
			// 129.
			String s18 = dialect.escape(s);
			StringBuilder stringbuilder18 = new StringBuilder();
			String as3[] = stringTable;
			s5 = stringbuilder18.append(as3[22]).append(s18).append(as3[129]).toString();
			if(messages == null)
				break;
			// fall through

		case 38:
			// The raw, unescaped text is compared case-insensitively with two fixed words, so s
			// must be non-null for this case.
			if(s.equalsIgnoreCase(stringTable[96])) {
				s5 = stringTable[52];
				if(messages == null)
					break;
			}
			if(s.equalsIgnoreCase(stringTable[126])) {
				s5 = stringTable[67];
				if(messages == null)
					break;
			}
			// When neither word matches, the inherited matchChoice picks fragment 91, 134 or 66
			// for indexes 0, 1 and 2.
			switch(matchChoice.getSelectedIndex()) {
			case 0:
				s5 = stringTable[91];
				if(messages == null)
					break;
				// fall through

			case 1:
				s5 = stringTable[134];
				if(messages == null)
					break;
				// fall through

			case 2:
				s5 = stringTable[66];
				break;
			}
			if(messages == null)
				break;
			// fall through

		case 40:
			String s1 = dialect.escape(s);
			String s4;
			// The keyword term s4 has two forms, one for wildcard text and one for exact text. s6
			// then repeats s4 seven times, with fragment 56 between the parts.
			if(dialect.hasWildcard(s1))
				s4 = (new StringBuilder(stringTable[117])).append(s1).append("").toString();
			else
				s4 = (new StringBuilder(stringTable[20])).append(s1).append(stringTable[114]).toString();
			String s6 = (new StringBuilder(stringTable[141])).append(s4).append(stringTable[56]).append(stringTable[75]).append(s4).append(stringTable[56]).append(stringTable[84]).append(s4).append(stringTable[56]).append(stringTable[41]).append(s4)
					.append(stringTable[56]).append(stringTable[14]).append(s4).append(stringTable[56]).append(stringTable[19]).append(s4).append(stringTable[56]).append(stringTable[142]).append(s4).toString();
			String as1[] = { stringTable[90], stringTable[46], stringTable[145], stringTable[53], stringTable[146], stringTable[25], stringTable[89], stringTable[88], stringTable[124], stringTable[8], stringTable[77], stringTable[76], stringTable[127],
					stringTable[132], stringTable[6], stringTable[69], stringTable[55], stringTable[58], stringTable[50] };
			// buildTextClause adds the keyword over the nineteen columns of the type combo. The
			// result has the form keyword part, fragment 56, text clause, fragment 56, inherited
			// criterion, and an empty clause or inherited criterion is left out along with its
			// separator.
			String s3 = buildTextClause(typeCombo, s1, as1);
			if(!DateStringUtil.isEmpty(s3))
				s6 = (new StringBuilder()).append(s6).append(stringTable[56]).append(s3).toString();
			if(!DateStringUtil.isEmpty(s2))
				s6 = (new StringBuilder()).append(s6).append(stringTable[56]).append(s2).toString();
			s5 = (new StringBuilder()).append(s6).append("").toString();
			if(messages == null)
				break;
			// fall through

		case 47:
			// The code text is escaped and then passed through IsbnUtils.clean before it goes
			// between fragments 106 and 116; any inherited criterion is appended after fragment
			// 56.
			String s16 = IsbnUtils.clean(dialect.escape(s));
			String s17 = (new StringBuilder(stringTable[116])).append(s16).append("").toString();
			String s7 = (new StringBuilder(stringTable[106])).append(s17).toString();
			if(!DateStringUtil.isEmpty(s2))
				s7 = (new StringBuilder()).append(s7).append(stringTable[56]).append(s2).toString();
			s5 = (new StringBuilder()).append(s7).append("").toString();
			if(messages == null)
				break;
			// fall through

		case 42:
			// The text branch resolves the name to a code and repeats it twenty-one times,
			// matching the twenty-one fragments the combo branch passes.
			if(lookupcombobox == null) {
				String s15 = LibraryDatabase.getInstance().find(s).getCode();
				StringBuilder stringbuilder19 = new StringBuilder();
				String as2[] = stringTable;
				s5 = stringbuilder19.append(as2[9]).append(s15).append(as2[56]).append(as2[50]).append(as2[79]).append(s15).append(as2[56]).append(as2[127]).append(as2[79]).append(s15).append(as2[56]).append(as2[76]).append(as2[79]).append(s15)
						.append(as2[56]).append(as2[132]).append(as2[79]).append(s15).append(as2[56]).append(as2[6]).append(as2[79]).append(s15).append(as2[56]).append(as2[58]).append(as2[79]).append(s15).append(as2[56]).append(as2[69])
						.append(as2[79]).append(s15).append(as2[56]).append(as2[55]).append(as2[79]).append(s15).append(as2[56]).append(as2[46]).append(as2[79]).append(s15).append(as2[56]).append(as2[145]).append(as2[79]).append(s15).append(as2[56])
						.append(as2[53]).append(as2[79]).append(s15).append(as2[56]).append(as2[146]).append(as2[79]).append(s15).append(as2[56]).append(as2[25]).append(as2[79]).append(s15).append(as2[56]).append(as2[89]).append(as2[79]).append(s15)
						.append(as2[56]).append(as2[88]).append(as2[79]).append(s15).append(as2[56]).append(as2[124]).append(as2[79]).append(s15).append(as2[56]).append(as2[8]).append(as2[79]).append(s15).append(as2[56]).append(as2[77]).append(as2[79])
						.append(s15).append(as2[56]).append(as2[43]).append(as2[79]).append(s15).append(as2[56]).append(as2[82]).append(as2[79]).append(s15).append("").toString();
				if(messages == null)
					break;
			}
			// This case uses the inherited lookupCombo field, not the combo argument, for its
			// clause.
			LookupComboBox lookupcombobox1 = lookupCombo;
			String as[] = { stringTable[90], stringTable[50], stringTable[127], stringTable[76], stringTable[132], stringTable[6], stringTable[58], stringTable[69], stringTable[55], stringTable[46], stringTable[145], stringTable[53], stringTable[146],
					stringTable[25], stringTable[89], stringTable[88], stringTable[124], stringTable[8], stringTable[77], stringTable[43], stringTable[82] };
			s5 = buildLookupClause(lookupcombobox1, as, resources.getLabel(stringTable[110]));
			if(messages == null)
				break;
			// fall through

		default:
			// An id with no case of its own is logged, and the inherited result stays as the
			// criterion.
			LogConfig.rootLogger.debug(stringTable[101]);
			break;
		}
		LogConfig.rootLogger.debug((new StringBuilder()).append(stringTable[133]).append(s5).toString());
		return s5;
	}

	/**
	 * Labels and registers the editors in the order buildFields created them, then lets the
	 * inherited form register its own fields. The title field uses label fragment 80; every other
	 * editor uses fragment 81.
	 */
	@Override
	public void registerFields() {
		setLabel(titleField, stringTable[80]);
		setLabel(typeCombo, stringTable[81]);
		setLabel(authorField, stringTable[81]);
		setLabel(publisherField, stringTable[81]);
		setLabel(languageCombo, stringTable[81]);
		setLabel(formatCombo, stringTable[81]);
		setLabel(ratingCombo, stringTable[81]);
		setLabel(genreCombo, stringTable[81]);
		setLabel(statusCombo, stringTable[81]);
		setLabel(sourceCombo, stringTable[81]);
		setLabel(shelfCombo, stringTable[81]);
		setLabel(isbnField, stringTable[81]);
		setLabel(tagCombo, stringTable[81]);
		setLabel(seriesCombo, stringTable[81]);
		setLabel(publisherCombo, stringTable[81]);
		setLabel(collectionCombo, stringTable[81]);
		setLabel(countryCombo, stringTable[81]);
		setLabel(moodCombo, stringTable[81]);
		setLabel(sortChoice, stringTable[81]);
		setLabel(pageCombo, stringTable[81]);
		setLabel(dateField, stringTable[81]);
		setLabel(dateModeChoice, stringTable[81]);
		setLabel(dateChooser, stringTable[81]);
		registerField(titleField);
		registerField(typeCombo);
		registerField(authorField);
		registerField(publisherField);
		registerField(languageCombo);
		registerField(formatCombo);
		registerField(ratingCombo);
		registerField(genreCombo);
		registerField(statusCombo);
		registerField(sourceCombo);
		registerField(shelfCombo);
		registerField(isbnField);
		registerField(tagCombo);
		registerField(seriesCombo);
		registerField(publisherCombo);
		registerField(collectionCombo);
		registerField(countryCombo);
		registerField(moodCombo);
		registerField(sortChoice);
		registerField(pageCombo);
		registerField(dateField);
		registerField(dateModeChoice);
		registerField(dateChooser);
		super.registerFields();
	}

	/**
	 * Routes events by source: a chooser change refocuses, choice lists can start a search, and
	 * Enter in the current field or a press of the search button normalizes the title if needed
	 * and then searches. Everything else goes to the inherited handler.
	 */
	@Override
	public void actionPerformed(ActionEvent actionevent) {
		Messages messages[] = dialect.getMessages();
		Component source = (Component) actionevent.getSource();
		if(source == fieldChooser) {
			int i = fieldChooser.getSelectedIndex();
			if(i != -1) {
				// The chooser row maps back to a string id in fieldIds; a parse failure is only
				// logged, and the focus stays where it was.
				String s = (String) fieldIds.elementAt(i);
				try {
					focusField(Integer.parseInt(s));
				} catch(Exception exception) {
					LogConfig.rootLogger.debug(exception, exception);
				}
			}
			if(messages == null)
				return;
		}
		if(source instanceof ChoiceComboBox) {
			// Command 15 starts a search only while the button is enabled; command 2 starts one
			// without that check. A choice-list event carrying any other command returns here and
			// never reaches the inherited handler.
			if(actionevent.getActionCommand().equals(stringTable[15])) {
				if(!searchButton.isEnabled())
					return;
				startSearch();
				if(messages == null)
					return;
			}
			if(!actionevent.getActionCommand().equals(stringTable[2]))
				return;
			startSearch();
			if(messages == null)
				return;
		}
		if(source == currentField || source == searchButton) {
			if(currentField == titleField) {
				// When normalization returns null, the title is selected and the form notified,
				// and no search starts. Otherwise the normalized text replaces what was typed
				// before the search runs.
				String s1 = IsbnUtils.normalize(titleField.getText());
				if(s1 == null) {
					titleField.selectAll();
					fieldUpdated();
					return;
				}
				titleField.setText(s1);
				fieldUpdated();
			}
			// A disabled search button blocks the search, both from Enter in a field and from the
			// button itself.
			if(!searchButton.isEnabled())
				return;
			startSearch();
			if(messages == null)
				return;
		}
		super.actionPerformed(actionevent);
	}

	/**
	 * All three document callbacks do the same thing: whenever the current editor is a text field,
	 * its content is re-checked to set the search button.
	 */
	@Override
	public void changedUpdate(DocumentEvent documentevent) {
		if(currentField instanceof TextField)
			updateSearchButton((TextField) currentField);
	}

	@Override
	public void insertUpdate(DocumentEvent documentevent) {
		if(currentField instanceof TextField)
			updateSearchButton((TextField) currentField);
	}

	@Override
	public void removeUpdate(DocumentEvent documentevent) {
		if(currentField instanceof TextField)
			updateSearchButton((TextField) currentField);
	}

	/**
	 * Only ids 52, 40 and 47 make the button depend on the text. For example, an empty author
	 * field disables the button, and typing one character enables it. A disabled field leaves the
	 * button as it is, and every other id enables it.
	 */
	private void updateSearchButton(TextField textfield) {
		Messages messages[] = dialect.getMessages();
		if(currentFieldId == 52 || currentFieldId == 40 || currentFieldId == 47) {
			if(!textfield.isEnabled())
				return;
			String s = textfield.getText();
			searchButton.setEnabled(!DateStringUtil.isEmpty(s));
			if(messages == null)
				return;
		}
		searchButton.setEnabled(true);
	}

	/**
	 * autoComplete is on only when the AppContext3 mode is 0. It is pushed to all fifteen lookup
	 * combos, while the choice lists and the date picker are left as they are.
	 */
	@Override
	public void refreshSelectionState() {
		autoComplete = true;
		if(AppContext3.getInstance().getMode() != 0)
			autoComplete = false;
		typeCombo.setAutoComplete(autoComplete);
		languageCombo.setAutoComplete(autoComplete);
		formatCombo.setAutoComplete(autoComplete);
		ratingCombo.setAutoComplete(autoComplete);
		genreCombo.setAutoComplete(autoComplete);
		statusCombo.setAutoComplete(autoComplete);
		sourceCombo.setAutoComplete(autoComplete);
		shelfCombo.setAutoComplete(autoComplete);
		tagCombo.setAutoComplete(autoComplete);
		seriesCombo.setAutoComplete(autoComplete);
		publisherCombo.setAutoComplete(autoComplete);
		collectionCombo.setAutoComplete(autoComplete);
		countryCombo.setAutoComplete(autoComplete);
		moodCombo.setAutoComplete(autoComplete);
		pageCombo.setAutoComplete(autoComplete);
		super.refreshSelectionState();
	}

	/**
	 * Holds the 148 fixed fragments (labels, resource keys, clause parts and log prefixes) that
	 * every method here reads by position. A shifted index changes the text of the queries and
	 * labels.
	 */
	private static final String stringTable[];
	static {
		// Decodes the string table: the first package uses key 86, the second one key 15.
		String stringData[] = new String[148];
		int stringIndex = 0;
		String stringPackage = "";
		int packageLength = stringPackage.length();
		// The first part length is fixed; after that each part's length is read from the character
		// just before it in the package.
		int partLength = 3;
		int stringOffset = -1;
		int valueSeed = 86;
		boolean lastPackage = false;
		while(true) {
			if (stringPackage.isEmpty()) break;
			// The pre-increment skips the length character, so the part starts at the next
			// position.
			String valuePart = stringPackage.substring(++stringOffset, stringOffset + partLength);
			char stringChars[] = valuePart.toCharArray();
			int k = 0;
			do {
				int mask;
				// The mask cycles with the character position modulo 7, so positions 0 and 7 share
				// the same mask.
				switch(k % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 14;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 88;
					break;
				}
				// Each character is XORed with the seed combined with the mask; applying the same
				// XOR again gives back the original character.
				stringChars[k] = (char) (stringChars[k] ^ (valueSeed ^ mask));
				k++;
			} while(k < stringChars.length);
			// Interned strings let equal fragments share a single instance.
			stringData[stringIndex++] = new String(stringChars).intern();
			// If the package holds more characters, the character at the new offset gives the next
			// part length.
			if((stringOffset += partLength) < packageLength) {
				partLength = stringPackage.charAt(stringOffset);
				continue;
			}
			if(lastPackage)
				break;
			// Once the first package is done, the state is reset for the second package with its
			// own first length and seed; lastPackage makes that package the final one.
			stringPackage = "";
			packageLength = stringPackage.length();
			partLength = 9;
			stringOffset = -1;
			valueSeed = 15;
			lastPackage = true;
		}
		// The filled array is published only after the loop ends, so the table is assigned once,
		// during class initialization.
		stringTable = stringData;
	}
}
