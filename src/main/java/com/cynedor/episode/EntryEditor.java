/*
 * Builds a search-field editor that holds one input component per numeric field id, switches the
 * active one on request, and turns what the user entered into a query string. setField records the
 * chosen id in the inherited mode and picks the component. getQuery and formatValue then read that
 * component and join pieces of the shared strings table with entered text or with the ids of
 * catalog or table items. actionPerformed routes field-list changes to setField and Enter or
 * button presses to perform. Two runtime flags from VideoDatabase decide whether each switch stops
 * at its own case or falls through into later ones.
 */
package com.cynedor.episode;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextField;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.BaseField;
import com.cynedor.ui3.LookupComboBox;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.ListItem;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Holds one component per field id; the inherited mode, selectedField, activeField and fieldKind
 * tell which one is in use, and every switch below is keyed by the same ids.
 */
public class EntryEditor extends BaseField implements ActionListener, DocumentListener
{
	/**
	 * Id 0 uses this field, and it is the only field whose action run passes its text through
	 * IsbnUtils.completeIsbn before perform.
	 */
	private TextField primaryField;
	/**
	 * Ids 51 and 73 share this combo, and id 39 also reads it through formatWithKey.
	 */
	private LookupComboBox lookupCombo10;
	private TextField textField2;
	private LookupComboBox lookupCombo11;
	private LookupComboBox lookupCombo13;
	private LookupComboBox lookupCombo15;
	private LookupComboBox lookupCombo6;
	private LookupComboBox lookupCombo12;
	private LookupComboBox lookupCombo2;
	private LookupComboBox lookupCombo1;
	private TextField textField4;
	private EditableLookupComboBox listCombo3;
	private EditableLookupComboBox listCombo7;
	private EditableLookupComboBox listCombo4;
	private EditableLookupComboBox listCombo2;
	private EditableLookupComboBox listCombo5;
	private EditableLookupComboBox listCombo6Alt;
	/**
	 * Unlike the other text fields, this one gets no document listener, so editing it never
	 * reaches textChanged through this class.
	 */
	private TextField textField3;
	/**
	 * Holds two translated entries, and its selected index, 0 or 1, picks the result for id 66.
	 */
	private ChangeTrackingComboBox statusCombo;
	private EditableLookupComboBox listCombo1;
	private TextField textField5;
	/**
	 * Holds four translated entries, and its selected index picks the result for id 69.
	 */
	private ChangeTrackingComboBox ratingCombo;
	/**
	 * Id 70 reads this field directly through formatComponent rather than through the string
	 * argument.
	 */
	private DateField dateField;
	/** static String table */
	private static final String strings[];

	/**
	 * buildComponents reads inherited state such as owner, resources and editable, so it must run
	 * after the superclass constructor.
	 */
	public EntryEditor(AppContext context, int type)
	{
		super(context, type);
		buildComponents();
	}

	/** build components */
	private void buildComponents()
	{
		// Only the catalog is taken from this cast; the editable list combos read their tables
		// through getTableFor instead.
		VideoDatabase controller = (VideoDatabase) AppContext.getDatabase();
		// Every component follows the same steps: create it, add it with addField, listen for its
		// actions, and set its tooltip from a pair of string keys.
		primaryField = new TextField(20);
		addField((Component) primaryField);
		primaryField.addActionListener(this);
		primaryField.setSelectOnFocus(true);
		// Each text field given a document listener feeds the insert, remove and change callbacks
		// below, and these always work on the active field.
		primaryField.getDocument().addDocumentListener(this);
		// primaryField is the only component whose tooltip uses the keys strings[149] and
		// strings[32]; all the others use strings[23] and strings[89].
		primaryField.applyTooltip(strings[149], strings[32]);
		lookupCombo10 = new LookupComboBox(owner, controller.getCatalog(), 10);
		addField((Component) lookupCombo10);
		lookupCombo10.addActionListener(this);
		lookupCombo10.setEditable(true);
		lookupCombo10.applyTooltip(strings[23], strings[89]);
		// Each combo takes its list editability from the inherited editable flag; updateEditable
		// later resets this after the access level is checked.
		lookupCombo10.setListEditable(editable);
		// Index -1 clears the selection, so the lookup starts empty instead of showing the first
		// catalog item.
		lookupCombo10.setSelectedIndex(-1);
		textField2 = new TextField(20);
		addField((Component) textField2);
		textField2.addActionListener(this);
		textField2.setSelectOnFocus(true);
		textField2.getDocument().addDocumentListener(this);
		textField2.applyTooltip(strings[23], strings[89]);
		textField3 = new TextField(20);
		addField((Component) textField3);
		textField3.addActionListener(this);
		textField3.setSelectOnFocus(true);
		textField3.applyTooltip(strings[23], strings[89]);
		lookupCombo11 = new LookupComboBox(owner, controller.getCatalog(), 11);
		addField((Component) lookupCombo11);
		lookupCombo11.addActionListener(this);
		lookupCombo11.setEditable(true);
		lookupCombo11.applyTooltip(strings[23], strings[89]);
		lookupCombo11.setListEditable(editable);
		lookupCombo11.setSelectedIndex(-1);
		lookupCombo13 = new LookupComboBox(owner, controller.getCatalog(), 13);
		addField((Component) lookupCombo13);
		lookupCombo13.addActionListener(this);
		lookupCombo13.setEditable(true);
		lookupCombo13.applyTooltip(strings[23], strings[89]);
		lookupCombo13.setListEditable(editable);
		lookupCombo13.setSelectedIndex(-1);
		lookupCombo15 = new LookupComboBox(owner, controller.getCatalog(), 15);
		addField((Component) lookupCombo15);
		lookupCombo15.addActionListener(this);
		lookupCombo15.setEditable(true);
		lookupCombo15.applyTooltip(strings[23], strings[89]);
		lookupCombo15.setListEditable(editable);
		lookupCombo15.setSelectedIndex(-1);
		lookupCombo6 = new LookupComboBox(owner, controller.getCatalog(), 6);
		addField((Component) lookupCombo6);
		lookupCombo6.addActionListener(this);
		lookupCombo6.setEditable(true);
		lookupCombo6.applyTooltip(strings[23], strings[89]);
		lookupCombo6.setListEditable(editable);
		lookupCombo6.setSelectedIndex(-1);
		lookupCombo12 = new LookupComboBox(owner, controller.getCatalog(), 12);
		addField((Component) lookupCombo12);
		lookupCombo12.addActionListener(this);
		lookupCombo12.setEditable(true);
		lookupCombo12.applyTooltip(strings[23], strings[89]);
		lookupCombo12.setListEditable(editable);
		lookupCombo12.setSelectedIndex(-1);
		lookupCombo2 = new LookupComboBox(owner, controller.getCatalog(), 2);
		addField((Component) lookupCombo2);
		lookupCombo2.addActionListener(this);
		lookupCombo2.setEditable(true);
		lookupCombo2.applyTooltip(strings[23], strings[89]);
		lookupCombo2.setListEditable(editable);
		lookupCombo2.setSelectedIndex(-1);
		lookupCombo1 = new LookupComboBox(owner, controller.getCatalog(), 1);
		addField((Component) lookupCombo1);
		lookupCombo1.addActionListener(this);
		lookupCombo1.setEditable(true);
		lookupCombo1.applyTooltip(strings[23], strings[89]);
		lookupCombo1.setListEditable(editable);
		lookupCombo1.setSelectedIndex(-1);
		textField4 = new TextField(20);
		addField((Component) textField4);
		textField4.addActionListener(this);
		textField4.setSelectOnFocus(true);
		textField4.getDocument().addDocumentListener(this);
		textField4.applyTooltip(strings[23], strings[89]);
		// The table number passed to getTableFor must match the one formatValue reads back for the
		// same field, for example 3 here and 3 for id 60.
		listCombo3 = new EditableLookupComboBox(AppContext.getDatabase().getTableFor(3));
		addField((Component) listCombo3);
		listCombo3.addActionListener(this);
		listCombo3.setEditable(true);
		listCombo3.applyTooltip(strings[23], strings[89]);
		listCombo3.setListEditable(editable);
		listCombo7 = new EditableLookupComboBox(AppContext.getDatabase().getTableFor(7));
		addField((Component) listCombo7);
		listCombo7.addActionListener(this);
		listCombo7.setEditable(true);
		listCombo7.applyTooltip(strings[23], strings[89]);
		listCombo7.setListEditable(editable);
		listCombo4 = new EditableLookupComboBox(AppContext.getDatabase().getTableFor(4));
		addField((Component) listCombo4);
		listCombo4.addActionListener(this);
		listCombo4.setEditable(true);
		listCombo4.applyTooltip(strings[23], strings[89]);
		listCombo4.setListEditable(editable);
		listCombo2 = new EditableLookupComboBox(AppContext.getDatabase().getTableFor(2));
		addField((Component) listCombo2);
		listCombo2.addActionListener(this);
		listCombo2.setEditable(true);
		listCombo2.applyTooltip(strings[23], strings[89]);
		listCombo2.setListEditable(editable);
		listCombo5 = new EditableLookupComboBox(AppContext.getDatabase().getTableFor(5));
		addField((Component) listCombo5);
		listCombo5.addActionListener(this);
		listCombo5.setEditable(true);
		listCombo5.applyTooltip(strings[23], strings[89]);
		listCombo5.setListEditable(editable);
		listCombo6Alt = new EditableLookupComboBox(AppContext.getDatabase().getTableFor(6));
		addField((Component) listCombo6Alt);
		listCombo6Alt.addActionListener(this);
		listCombo6Alt.setEditable(true);
		listCombo6Alt.applyTooltip(strings[23], strings[89]);
		listCombo6Alt.setListEditable(editable);
		// The entries are translated once at build time; refreshLabels reapplies tooltips but does
		// not rebuild these arrays.
		String as[] =
		{resources.translate(strings[98]), resources.translate(strings[36])};
		statusCombo = new ChangeTrackingComboBox(as);
		addField((Component) statusCombo);
		// Index 0 is the starting choice, and setField resets to it each time id 66 is chosen.
		statusCombo.setSelectedIndex(0);
		statusCombo.applyTooltip(strings[23], strings[89]);
		listCombo1 = new EditableLookupComboBox(AppContext.getDatabase().getTableFor(1));
		addField((Component) listCombo1);
		listCombo1.addActionListener(this);
		listCombo1.setEditable(true);
		listCombo1.applyTooltip(strings[23], strings[89]);
		listCombo1.setListEditable(editable);
		textField5 = new TextField(20);
		addField((Component) textField5);
		textField5.addActionListener(this);
		textField5.setSelectOnFocus(true);
		textField5.getDocument().addDocumentListener(this);
		textField5.applyTooltip(strings[23], strings[89]);
		String as1[] =
		{resources.translate(strings[68]), resources.translate(strings[73]), resources.translate(strings[118]),
				resources.translate(strings[140])};
		ratingCombo = new ChangeTrackingComboBox(as1);
		addField((Component) ratingCombo);
		// Starts on the first entry, and setField resets to it whenever id 69 is chosen.
		ratingCombo.setSelectedIndex(0);
		ratingCombo.applyTooltip(strings[23], strings[89]);
		dateField = new DateField(true);
		addField((Component) dateField);
		dateField.updateToolTip(strings[23], strings[89]);
		// Only the date field gets its own label through addLabeled, formatted from strings[42]
		// with the argument 1.
		addLabeled(resources.format(strings[42], 1), dateField);
		// Picks id 52, so textField2 is the starting field; this only happens if "52" is in
		// fieldIds, because setField returns early otherwise.
		setField(52);
	}

	/**
	 * Changes only the field list, the active field and the action button, and does not call
	 * super.setEnabled.
	 */
	@Override
	public void setEnabled(boolean flag)
	{
		fieldList.setEnabled(flag);
		activeField.setEnabled(flag);
		actionButton.setEnabled(flag);
	}

	@Override
	public void setField(int i)
	{
		// In test mode each case below falls through into every later case, so all the cases after
		// the chosen id also run and the last one reached wins.
		boolean flag = VideoDatabase.isTestMode();
		// fieldIds holds ids as strings, so the int is turned into text first; setField(60) looks
		// for "60", and j is its row in the field list.
		int j = fieldIds.indexOf("" + i);
		// An unknown id, or the id that is already active, changes nothing; this also keeps a
		// repeated selection from resetting the status or rating combo.
		if (j == -1 || mode == i)
			return;
		// mode is set before the switch because getQuery and formatValue later read it to choose
		// how to build the query.
		mode = i;
		// without the legacy flag only the selected field is set up
		switch (mode)
		{
		// An id that is in fieldIds but has no case here still updates mode, but leaves
		// selectedField as it was.
		default:
			break;

		// Text cases select the existing text so that typing replaces it, and they leave the
		// action button as it is; the choice cases enable it.
		case 0:
			primaryField.selectAll();
			selectedField = primaryField;
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_PRIMARY;
			if (!flag)
				break;

		// Ids 51 and 73 share lookupCombo10; formatValue is what tells them apart.
		case 51:
		case 73:
			selectedField = lookupCombo10;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 52:
			textField2.selectAll();
			selectedField = textField2;
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_TEXT;
			if (!flag)
				break;

		case 65:
			textField3.selectAll();
			selectedField = textField3;
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_TEXT;
			if (!flag)
				break;

		case 53:
			selectedField = lookupCombo11;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 54:
			selectedField = lookupCombo13;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 55:
			selectedField = lookupCombo15;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 56:
			selectedField = lookupCombo6;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 57:
			selectedField = lookupCombo12;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 58:
			selectedField = lookupCombo2;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 71:
			selectedField = lookupCombo1;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_CHOICE;
			if (!flag)
				break;

		case 59:
			textField4.selectAll();
			selectedField = textField4;
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_TEXT;
			if (!flag)
				break;

		// typeBox and subjectBox are inherited and not built in this class; ids 39 and 46 are also
		// the only ones whose superclass result formatValue keeps as extra.
		case 39:
			typeBox.selectAll();
			selectedField = typeBox;
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EXTRA;
			if (!flag)
				break;

		case 46:
			subjectBox.selectAll();
			selectedField = subjectBox;
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_LIST;
			if (!flag)
				break;

		case 60:
			selectedField = listCombo3;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EDITABLE;
			if (!flag)
				break;

		case 72:
			selectedField = listCombo7;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EDITABLE;
			if (!flag)
				break;

		case 61:
			selectedField = listCombo4;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EDITABLE;
			if (!flag)
				break;

		case 62:
			selectedField = listCombo2;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EDITABLE;
			if (!flag)
				break;

		case 63:
			selectedField = listCombo5;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EDITABLE;
			if (!flag)
				break;

		case 64:
			selectedField = listCombo6Alt;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EDITABLE;
			if (!flag)
				break;

		// Choosing the status field always resets it to its first entry, so a value left from an
		// earlier search does not carry over.
		case 66:
			selectedField = statusCombo;
			statusCombo.setSelectedIndex(0);
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_LIST;
			if (!flag)
				break;

		case 67:
			selectedField = listCombo1;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_EDITABLE;
			if (!flag)
				break;

		case 68:
			textField5.selectAll();
			selectedField = textField5;
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_TEXT;
			if (!flag)
				break;

		case 69:
			selectedField = ratingCombo;
			ratingCombo.setSelectedIndex(0);
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_LIST;
			if (!flag)
				break;

		// This is the last case, so even in test mode the fall-through chain stops here.
		case 70:
			selectedField = dateField;
			actionButton.setEnabled(true);
			fieldList.setSelectedIndex(j);
			fieldKind = KIND_DATE;
		}
		// The superclass is told the new mode only after selectedField is chosen, and
		// registerField then registers that component.
		super.setField(mode);
		registerField(selectedField);
	}

	@Override
	public String getEnteredValue()
	{
		// Stays null if the active field matches none of the types checked below.
		String s = null;
		if (activeField instanceof TextField)
		{
			// The text is trimmed, and it is then selected so that the next keystroke replaces it.
			s = ((TextField) activeField).getText().trim();
			((TextField) activeField).selectAll();
		} else
		if (activeField instanceof EditableLookupComboBox)
		{
			EditableLookupComboBox combo = (EditableLookupComboBox) activeField;
			// A chosen list entry wins over the typed text; the typed text is used only when
			// nothing is selected.
			if (combo.hasSelectedItem())
			{
				s = ((ListItem) combo.getSelectedItem()).getLabel();
			} else
			{
				s = combo.getTextField().getText().trim();
			}
		} else
		if (activeField instanceof ChangeTrackingComboBox)
		{
			// The status and rating combos are built from String arrays, so their items reach the
			// cast branch; a combo holding ListItem entries gives the label instead.
			Object obj = ((ChangeTrackingComboBox) activeField).getSelectedItem();
			if (obj instanceof ListItem)
				s = ((ListItem) obj).getLabel();
			else
				s = (String) obj;
		} else
		if (activeField instanceof DateField)
			s = ((DateField) activeField).getTextValue();
		return s;
	}

	@Override
	public void setQuery(String s)
	{
		// Outside test mode the method stops after the first component type that matches; in test
		// mode it goes on to test the later types too.
		boolean legacy = VideoDatabase.isTestMode();
		if (activeField instanceof TextField)
		{
			((TextField) activeField).setText(s);
			if (!legacy)
				return;
		}
		if (activeField instanceof EditableLookupComboBox)
		{
			((EditableLookupComboBox) activeField).selectByText(s);
			if (!legacy)
				return;
		}
		// The check is against com.cynedor.ui.LookupComboBox, named in full, and not against the
		// imported ui3 LookupComboBox type of the fields.
		if (activeField instanceof com.cynedor.ui.LookupComboBox)
		{
			((com.cynedor.ui.LookupComboBox) activeField).selectByText(s);
			if (!legacy)
				return;
		}
		if (activeField instanceof ChangeTrackingComboBox)
		{
			((ChangeTrackingComboBox) activeField).setSelectedItem(s);
			if (!legacy)
				return;
		}
		if (!(activeField instanceof DateField))
			return;
		try
		{
			// The text is parsed with the default-locale date format, so it has to match that
			// locale's medium date style.
			Date date = DateFormat.getDateInstance().parse(s);
			((DateField) activeField).setDate(date);
		} catch (ParseException e)
		{
			// On a parse failure the stack trace is printed and the date field keeps its previous
			// date.
			e.printStackTrace();
		}
	}

	@Override
	public void setIndex(int i)
	{
		// The editable list combo is checked first; outside test mode the method stops there, and
		// in test mode it also tries the lookup type.
		boolean flag = VideoDatabase.isTestMode();
		if (activeField instanceof EditableLookupComboBox)
		{
			((EditableLookupComboBox) activeField).setSelectedIndex(i);
			if (!flag)
				return;
		}
		if (activeField instanceof com.cynedor.ui.LookupComboBox)
			((com.cynedor.ui.LookupComboBox) activeField).setSelectedIndex(i);
	}

	@Override
	public String getFieldLabel(int i)
	{
		String s;
		// Maps each field id to a string key; ids with no case here, such as 0, 51, 68 and 73, get
		// their label from the superclass instead.
		switch (i)
		{
		case 52:
			s = strings[87];
			break;
		case 53:
			s = strings[27];
			break;
		case 54:
			s = strings[33];
			break;
		case 55:
			s = strings[61];
			break;
		case 56:
			s = strings[15];
			break;
		case 57:
			s = strings[2];
			break;
		case 58:
			s = strings[94];
			break;
		case 59:
			s = strings[41];
			break;
		case 60:
			s = strings[78];
			break;
		case 61:
			s = strings[114];
			break;
		case 62:
			s = strings[17];
			break;
		case 63:
			s = strings[3];
			break;
		case 64:
			s = strings[154];
			break;
		case 65:
			s = strings[92];
			break;
		case 66:
			s = strings[95];
			break;
		case 67:
			s = strings[146];
			break;
		case 69:
			s = strings[14];
			break;
		case 70:
			s = strings[24];
			break;
		case 71:
			s = strings[19];
			break;
		case 72:
			s = strings[129];
			break;
		default:
			return getDefaultFieldLabel(i);
		}
		// When the resources have no text for the key, a key is built from strings[127] followed
		// by the id: for id 52 that is strings[127] joined with "52", which is then translated.
		if (resources.hasText(s))
			return resources.getText(s);
		else
			return resources.translate((new StringBuilder()).append(strings[127]).append(i).toString());
	}

	@Override
	public String getQuery()
	{
		// Chooses how to call formatValue from the active component's type, always passing the
		// current mode as the field id.
		if (activeField instanceof TextField)
			return formatValue(mode, ((TextField) activeField).getText(), null);
		// Passing the combo instead of text makes the lookup cases in formatValue use formatWith
		// rather than a lookup by name.
		if (activeField instanceof EditableLookupComboBox)
			return formatValue(mode, null,
				(EditableLookupComboBox) activeField);
		if (activeField instanceof com.cynedor.ui.LookupComboBox)
			return formatValueWith(mode, null,
				(com.cynedor.ui.LookupComboBox) activeField);
		if (activeField instanceof ChangeTrackingComboBox)
			return formatValue(mode, ((ChangeTrackingComboBox) activeField).getSelectedItem()
					.toString(), null);
		// For a date field both arguments are null, because id 70 reads dateField itself through
		// formatComponent.
		if (activeField instanceof DateField)
			return formatValue(mode, null, null);
		if (activeField instanceof NumberSpinner)
			return formatValue(mode, ((NumberSpinner) activeField).getValue()
					.toString(), null);
		else
		{
			// An unexpected component type is only logged by class name, and the query is empty.
			LoggingConfig.rootLogger.debug(strings[108] + activeField.getClass().getName());
			return "";
		}
	}

	@Override
	public String formatValue(int i, String s)
	{
		// Without a combo, each lookup case resolves the text s by name in the catalog or table.
		return formatValue(i, s, null);
	}

	@Override
	protected String formatValue(int i, String s, EditableLookupComboBox combo)
	{
		// Keeps the superclass result for ids 39 and 46 so it can be appended to their own query.
		String extra = null;
		boolean flag = VideoDatabase.isProduction();
		// The superclass gets the first try; any non-blank result it gives for an id other than 39
		// or 46 is returned unchanged.
		String result = super.formatValue(i, s, combo);
		String key;
		String id;
		String clause;
		String query;
		String keyPart;
		ListItem listitem;
		if (!TextUtils.isBlank(result))
		{
			if (i != 39 && i != 46)
				return result;
			// For ids 39 and 46 the superclass result is kept as extra, and result is cleared so
			// the cases below build the main part.
			extra = result;
			result = "";
		}
		// with the flag set only the selected field's value is built
		switch (i)
		{
		// Unlike the test-mode flag in setField, this flag comes from isProduction; when it is
		// false each case falls through and later assignments replace result.
		case 0:
			result = formatText(s, strings[109]);
			if (flag)
				break;

		case 51:
			// Without a combo, the entered name is looked up in the catalog and the query is built
			// around the item's id; with a combo, formatWith builds it from lookupCombo10 and the
			// listed keys.
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				id = listitem.idAsString();
				// The same id is placed after each column prefix, with strings[142] joining the
				// parts, so an item with id 7 yields ten id comparisons that each end in 7.
				result = (new StringBuilder(strings[66])).append(id).append(strings[137]).append(strings[72]).append(strings[82]).append(id).append(strings[142]).append(strings[34]).append(strings[63]).append(id).append(strings[142]).append(strings[111]).append(strings[63]).append(id).append(strings[142]).append(strings[113]).append(strings[63]).append(id).append(strings[142]).append(strings[65]).append(strings[63]).append(id).append(strings[142]).append(strings[88]).append(strings[63]).append(id).append(strings[142]).append(strings[7]).append(strings[63]).append(id).append(strings[142]).append(strings[147]).append(strings[63]).append(id).append(strings[142]).append(strings[99]).append(strings[63]).append(id).append(strings[142]).append(strings[74]).append(strings[63]).append(id).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo10, (new String[] {
				strings[28], strings[106], strings[86], strings[46], strings[130], strings[117], strings[9], strings[120], strings[45],
				strings[133], strings[25]
			}));
			if (flag)
				break;

		case 73:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				id = listitem.idAsString();
				// Id 73 differs from id 51 by using a single prefix, strings[0], so only one
				// comparison with the id is built.
				result = (new StringBuilder()).append(strings[0]).append(id).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo10, (new String[] {
				strings[49]
			}));
			if (flag)
				break;

		case 52:
			// The text is normalized with cleanSpaces first; text holding a separator is built
			// into a custom clause, and other text goes to formatText over three column keys.
			key = VideoDatabase.cleanSpaces(s);
			if (VideoDatabase.hasSeparator(key))
			{
				result = (new StringBuilder()).append(strings[40]).append(key).append(strings[58]).append(strings[6]).append(strings[59]).append(key).toString();
				// An empty cleaned key gets strings[56] appended; in production the query ends
				// there, otherwise the tail below is added as well.
				if (key.equals(""))
				{
					result = result + strings[56];
					if (flag)
						break;
				}
				result = (new StringBuilder()).append(result).append(strings[131]).append(strings[80]).append(strings[145]).append(key).append(strings[35]).toString();
				if (flag)
					break;
			}
			result = formatText(s, (new String[] {
				strings[102], strings[50], strings[20]
			}));
			if (flag)
				break;

		case 53:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				// Lookup ids from 53 to 71 follow one pattern: a leading prefix and the item id,
				// then each further column prefix joined by strings[142] and again followed by the
				// item id.
				result = (new StringBuilder()).append(strings[1]).append(listitem.getItemId()).append(strings[142]).append(strings[29]).append(strings[63]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo11, (new String[] {
				strings[8], strings[22]
			}));
			if (flag)
				break;

		case 54:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				result = (new StringBuilder()).append(strings[70]).append(listitem.getItemId()).append(strings[142]).append(strings[83]).append(strings[63]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo13, (new String[] {
				strings[124], strings[103]
			}));
			if (flag)
				break;

		case 55:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				result = (new StringBuilder()).append(strings[12]).append(listitem.getItemId()).append(strings[142]).append(strings[60]).append(strings[63]).append(listitem.getItemId()).append(strings[142]).append(strings[115]).append(strings[63]).append(listitem.getItemId()).append(strings[142]).append(strings[143]).append(strings[63]).append(listitem.getItemId()).append(strings[142]).append(strings[148]).append(strings[63]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo15, (new String[] {
				strings[141], strings[61], strings[19], strings[128], strings[37]
			}));
			if (flag)
				break;

		case 56:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				result = (new StringBuilder()).append(strings[101]).append(listitem.getItemId()).append(strings[142]).append(strings[97]).append(strings[63]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo6, (new String[] {
				strings[138], strings[90]
			}));
			if (flag)
				break;

		case 57:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				result = (new StringBuilder()).append(strings[153]).append(listitem.getItemId()).append(strings[142]).append(strings[44]).append(strings[63]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo12, (new String[] {
				strings[85], strings[150]
			}));
			if (flag)
				break;

		case 58:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				result = (new StringBuilder()).append(strings[81]).append(listitem.getItemId()).append(strings[142]).append(strings[11]).append(strings[63]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo2, (new String[] {
				strings[26], strings[125]
			}));
			if (flag)
				break;

		case 71:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				result = (new StringBuilder()).append(strings[121]).append(listitem.getItemId()).append(strings[142]).append(strings[47]).append(strings[63]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(lookupCombo1, (new String[] {
				strings[19], strings[38]
			}));
			if (flag)
				break;

		case 59:
			// Same separator test as id 52, but with a single column prefix and strings[35]
			// closing the clause.
			key = VideoDatabase.cleanSpaces(s);
			if (VideoDatabase.hasSeparator(key))
			{
				result = (new StringBuilder()).append(strings[100]).append(key).append(strings[35]).toString();
				if (flag)
					break;
			}
			result = formatText(s, (new String[] {
				strings[134]
			}));
			if (flag)
				break;

		case 60:
			if (combo == null)
			{
				// The list ids read the same table numbers that buildComponents gave their combos,
				// here table 3 for listCombo3.
				listitem = AppContext.getDatabase().getTableFor(3).getItemByName(s);
				result = (new StringBuilder()).append(strings[62]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(listCombo3, (new String[] {
				strings[57]
			}));
			if (flag)
				break;

		case 72:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getTableFor(7).getItemByName(s);
				result = (new StringBuilder()).append(strings[5]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(listCombo7, (new String[] {
				strings[105]
			}));
			if (flag)
				break;

		case 61:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getTableFor(4).getItemByName(s);
				result = (new StringBuilder()).append(strings[112]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(listCombo4, (new String[] {
				strings[18]
			}));
			if (flag)
				break;

		case 62:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getTableFor(2).getItemByName(s);
				result = (new StringBuilder()).append(strings[119]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(listCombo2, (new String[] {
				strings[21]
			}));
			if (flag)
				break;

		case 63:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getTableFor(5).getItemByName(s);
				result = (new StringBuilder()).append(strings[69]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(listCombo5, (new String[] {
				strings[13]
			}));
			if (flag)
				break;

		case 64:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getTableFor(6).getItemByName(s);
				result = (new StringBuilder()).append(strings[67]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(listCombo6Alt, (new String[] {
				strings[116]
			}));
			if (flag)
				break;

		case 66:
			// Index 0 gives strings[132] only in production, and otherwise strings[39], the same
			// value as index 1; any other index leaves result unchanged.
			switch (statusCombo.getSelectedIndex())
			{
			case 0:
				result = strings[132];
				if (!flag)
					result = strings[39];
				break;

			case 1:
				result = strings[39];
				break;

			default:
				break;
			}
			if (flag)
				break;

		case 67:
			if (combo == null)
			{
				listitem = AppContext.getDatabase().getTableFor(1).getItemByName(s);
				result = (new StringBuilder()).append(strings[110]).append(listitem.getItemId()).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(listCombo1, (new String[] {
				strings[43]
			}));
			if (flag)
				break;

		case 68:
			// Unlike ids 52, 59 and 65, the path without a separator wraps the cleaned key
			// directly between strings[84] and strings[54] rather than calling formatText.
			key = VideoDatabase.cleanSpaces(s);
			if (VideoDatabase.hasSeparator(key))
			{
				result = (new StringBuilder()).append(strings[151]).append(key).append(strings[35]).toString();
				if (flag)
					break;
			}
			result = (new StringBuilder()).append(strings[84]).append(key).append(strings[54]).toString();
			if (flag)
				break;

		case 65:
			key = VideoDatabase.cleanSpaces(s);
			if (VideoDatabase.hasSeparator(key))
			{
				result = (new StringBuilder()).append(strings[139]).append(key).append(strings[35]).toString();
				if (flag)
					break;
			}
			result = formatText(s, (new String[] {
				strings[135]
			}));
			if (flag)
				break;

		case 69:
			// Each rating index maps to one string; outside production the cases fall through, so
			// a lower index is overwritten by the later ones down to index 5.
			switch (ratingCombo.getSelectedIndex())
			{
			case 0:
				result = strings[93];
				if (flag)
					break;

			case 1:
				result = strings[96];
				if (flag)
					break;

			case 2:
				result = strings[31];
				if (flag)
					break;

			case 3:
				result = strings[53];
				if (flag)
					break;

			case 4:
				result = strings[91];
				if (flag)
					break;

			case 5:
				result = strings[64];
				break;

			default:
				break;
			}
			if (flag)
				break;

		case 70:
			// Reads the date straight from dateField, so the text argument s plays no part for id
			// 70.
			result = formatComponent(dateField, strings[10]);
			if (flag)
				break;

		case 37:
			// Two fixed texts, compared without regard to case, have their own results; any other
			// text is resolved through modeCombo's selected index.
			if (s.equalsIgnoreCase(strings[4]))
			{
				result = strings[51];
				if (flag)
					break;
			}
			if (s.equalsIgnoreCase(strings[76]))
			{
				result = strings[71];
				if (flag)
					break;
			}
			switch (modeCombo.getSelectedIndex())
			{
			case 0:
				result = strings[30];
				if (flag)
					break;

			case 1:
				result = strings[144];
				if (flag)
					break;

			case 2:
				result = strings[48];
				break;

			default:
				break;
			}
			if (flag)
				break;

		case 39:
			// The text is cleaned, and an empty key gives a short query made of strings[126] and
			// strings[35]; otherwise the wider search below is built.
			key = VideoDatabase.cleanSpaces(s);
			if (key.equals(""))
			{
				result = (new StringBuilder()).append(strings[126]).append(key).append(strings[35]).toString();
				if (flag)
					break;
			}
			// One comparison clause is built around the key and then reused after each of seven
			// column prefixes, joined by strings[142].
			clause = (new StringBuilder()).append(strings[77]).append(key).append(strings[52]).toString();
			query = strings[16] + clause + strings[142] + strings[50] + clause + strings[142] + strings[41] + clause + strings[142] + strings[92] + clause + strings[142] + strings[75] + clause + strings[142] + strings[20] + clause + strings[142] + strings[79] + clause;
			// formatWithKey adds the part that comes from lookupCombo10; a blank result is left
			// out, so strings[142] is never added on its own.
			keyPart = formatWithKey(lookupCombo10, key, (new String[] {
				strings[49], strings[106], strings[86], strings[46], strings[130], strings[117], strings[9], strings[120], strings[45], strings[133],
				strings[25], strings[33], strings[27], strings[61], strings[107], strings[2], strings[94], strings[15], strings[19]
			}));
			if (!TextUtils.isBlank(keyPart))
				query = query + strings[142] + keyPart;
			// The superclass result saved earlier is added last, so both the local parts and the
			// inherited part end up in the query.
			if (!TextUtils.isBlank(extra))
				query = query + strings[142] + extra;
			result = query + "";
			if (flag)
				break;

		case 46:
			key = VideoDatabase.cleanSpaces(s);
			// Uses one prefix, strings[136], before the key clause, then the saved extra if it is
			// not blank.
			clause = (new StringBuilder()).append(strings[152]).append(key).append("").toString();
			query = strings[136] + clause;
			if (!TextUtils.isBlank(extra))
				query = query + strings[142] + extra;
			result = query + "";
			if (flag)
				break;

		case 41:
			if (combo == null)
			{
				// The catalog id is repeated after twenty column prefixes; when a combo is
				// present, formatWith runs over sourceBox and the same set of keys.
				listitem = AppContext.getDatabase().getCatalog().getItemByName(s);
				id = listitem.idAsString();
				result = (new StringBuilder()).append(strings[0]).append(id).append(strings[142]).append(strings[19]).append(strings[63]).append(id).append(strings[142]).append(strings[27]).append(strings[63]).append(id).append(strings[142]).append(strings[33]).append(strings[63]).append(id).append(strings[142]).append(strings[61]).append(strings[63]).append(id).append(strings[142]).append(strings[107]).append(strings[63]).append(id).append(strings[142]).append(strings[15]).append(strings[63]).append(id).append(strings[142]).append(strings[2]).append(strings[63]).append(id).append(strings[142]).append(strings[94]).append(strings[63]).append(id).append(strings[142]).append(strings[106]).append(strings[63]).append(id).append(strings[142]).append(strings[86]).append(strings[63]).append(id).append(strings[142]).append(strings[46]).append(strings[63]).append(id).append(strings[142]).append(strings[130]).append(strings[63]).append(id).append(strings[142]).append(strings[117]).append(strings[63]).append(id).append(strings[142]).append(strings[9]).append(strings[63]).append(id).append(strings[142]).append(strings[120]).append(strings[63]).append(id).append(strings[142]).append(strings[45]).append(strings[63]).append(id).append(strings[142]).append(strings[133]).append(strings[63]).append(id).append(strings[142]).append(strings[25]).append(strings[63]).append(id).append(strings[142]).append(strings[37]).append(strings[63]).append(id).append(strings[142]).append(strings[128]).append(strings[63]).append(id).append("").toString();
				if (flag)
					break;
			}
			result = formatWith(sourceBox, (new String[] {
				strings[49], strings[19], strings[27], strings[33], strings[61], strings[107], strings[15], strings[2], strings[94], strings[106],
				strings[86], strings[46], strings[130], strings[117], strings[9], strings[120], strings[45], strings[133], strings[25], strings[37],
				strings[128]
			}));
			if (flag)
				break;

		default:
			// Ids with no case here are logged, and result keeps the value set before the switch.
			LoggingConfig.rootLogger.debug(strings[55]);
		}
		// Every query built here is logged before it is returned.
		LoggingConfig.rootLogger.debug(strings[104] + result);
		return result;
	}

	@Override
	public void refreshLabels()
	{
		// Reapplies the shared tooltip key to every component built in buildComponents, then
		// registers each one again before the superclass refreshes its own labels.
		applyTooltip(primaryField, strings[23]);
		applyTooltip(lookupCombo10, strings[23]);
		applyTooltip(textField2, strings[23]);
		applyTooltip(textField3, strings[23]);
		applyTooltip(lookupCombo11, strings[23]);
		applyTooltip(lookupCombo13, strings[23]);
		applyTooltip(lookupCombo15, strings[23]);
		applyTooltip(lookupCombo6, strings[23]);
		applyTooltip(lookupCombo12, strings[23]);
		applyTooltip(lookupCombo2, strings[23]);
		applyTooltip(lookupCombo1, strings[23]);
		applyTooltip(textField4, strings[23]);
		applyTooltip(listCombo3, strings[23]);
		applyTooltip(listCombo7, strings[23]);
		applyTooltip(listCombo4, strings[23]);
		applyTooltip(listCombo2, strings[23]);
		applyTooltip(listCombo5, strings[23]);
		applyTooltip(listCombo6Alt, strings[23]);
		applyTooltip(statusCombo, strings[23]);
		applyTooltip(listCombo1, strings[23]);
		applyTooltip(textField5, strings[23]);
		applyTooltip(ratingCombo, strings[23]);
		applyTooltip((JComponent) dateField, strings[23]);
		registerField((Component) primaryField);
		registerField((Component) lookupCombo10);
		registerField((Component) textField2);
		registerField((Component) textField3);
		registerField((Component) lookupCombo11);
		registerField((Component) lookupCombo13);
		registerField((Component) lookupCombo15);
		registerField((Component) lookupCombo6);
		registerField((Component) lookupCombo12);
		registerField((Component) lookupCombo2);
		registerField((Component) lookupCombo1);
		registerField((Component) textField4);
		registerField((Component) listCombo3);
		registerField((Component) listCombo7);
		registerField((Component) listCombo4);
		registerField((Component) listCombo2);
		registerField((Component) listCombo5);
		registerField((Component) listCombo6Alt);
		registerField((Component) statusCombo);
		registerField((Component) listCombo1);
		registerField((Component) textField5);
		registerField((Component) ratingCombo);
		registerField((Component) dateField);
		// Called last, so the superclass refresh runs after every field has been registered again.
		super.refreshLabels();
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		// In production each handled source returns right away; otherwise control goes on to the
		// later checks and at last to super.actionPerformed.
		boolean flag = VideoDatabase.isProduction();
		Component source = (Component) actionevent.getSource();
		// Choosing a row in the field list turns the row's stored id string back into an int and
		// switches to that field.
		if (source == fieldList)
		{
			int i = fieldList.getSelectedIndex();
			if (i != -1)
			{
				// fieldIds holds the ids as strings, so they are parsed here; a failure is only
				// logged and the field stays as it was.
				String s = (String) fieldIds.elementAt(i);
				try
				{
					setField(Integer.parseInt(s));
				} catch (Exception e)
				{
					LoggingConfig.rootLogger.debug(e, e);
				}
			}
			if (flag)
				return;
		}
		if (source instanceof ChangeTrackingComboBox)
		{
			// For the strings[122] command perform runs only if the action button is enabled; for
			// strings[123] it runs regardless of the button.
			if (actionevent.getActionCommand().equals(strings[122]))
			{
				if (!actionButton.isEnabled())
					return;
				perform();
				if (flag)
					return;
			}
			if (actionevent.getActionCommand().equals(strings[123]))
			{
				perform();
				if (flag)
					return;
			}
			// Any other combo command is left to the superclass.
			super.actionPerformed(actionevent);
			if (flag)
				return;
		}
		// Enter in the active field and a click on the action button share one path; the primary
		// field's text is completed first.
		if (source == activeField || source == actionButton)
		{
			if (activeField == primaryField)
			{
				// A null result means the text could not be completed; the text is then selected
				// for retyping and no search is run.
				String s1 = IsbnUtils.completeIsbn(primaryField.getText());
				if (s1 == null)
				{
					primaryField.selectAll();
					fieldUpdated();
					return;
				}
				// The completed text replaces what was typed, and fieldUpdated is told of the
				// change before the search.
				primaryField.setText(s1);
				fieldUpdated();
			}
			// A disabled action button blocks the search even after the text was completed.
			if (!actionButton.isEnabled())
				return;
			perform();
			if (flag)
				return;
		}
		// owner is cast to MainFrame, so this path needs an editor whose owner is a MainFrame.
		if (source == editorButton)
		{
			((MainFrame) owner).showPreview(false);
			if (flag)
				return;
		}
		super.actionPerformed(actionevent);
	}

	@Override
	public void changedUpdate(DocumentEvent documentevent)
	{
		// All three document callbacks ignore the event and pass the active field, so a change in
		// any listened document is reported as a change in the active field.
		if (activeField instanceof TextField)
			textChanged((TextField) activeField);
	}

	@Override
	public void insertUpdate(DocumentEvent documentevent)
	{
		if (activeField instanceof TextField)
			textChanged((TextField) activeField);
	}

	@Override
	public void removeUpdate(DocumentEvent documentevent)
	{
		if (activeField instanceof TextField)
			textChanged((TextField) activeField);
	}

	@Override
	public void updateEditable()
	{
		// Lists can be edited only at access level 0; any other level makes every lookup and list
		// combo read-only.
		editable = true;
		if (AppContext.getDatabase().getAccessLevel() != 0)
			editable = false;
		lookupCombo10.setListEditable(editable);
		lookupCombo11.setListEditable(editable);
		lookupCombo13.setListEditable(editable);
		lookupCombo15.setListEditable(editable);
		lookupCombo6.setListEditable(editable);
		lookupCombo12.setListEditable(editable);
		lookupCombo2.setListEditable(editable);
		lookupCombo1.setListEditable(editable);
		listCombo3.setListEditable(editable);
		listCombo7.setListEditable(editable);
		listCombo4.setListEditable(editable);
		listCombo2.setListEditable(editable);
		listCombo5.setListEditable(editable);
		listCombo6Alt.setListEditable(editable);
		listCombo1.setListEditable(editable);
		// The superclass update runs after the combos here have been set.
		super.updateEditable();
	}

	// decodes the packed string table: a first part with key 120, then a second part with key 4
	static
	{
		// Holds 155 slots, and count advances by one for each chunk decoded, in the order the
		// chunks appear.
		String table[] = new String[155];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The octal escape '\020' is 16, the length of the first chunk; each later length is read
		// from the packed text itself.
		char chunkLength = '\020';
		// Starts at -1 because every pass increments pos first; after a chunk, pos points at the
		// length char, and the next increment moves past it.
		int pos = -1;
		// The first part uses key 120, and the second part uses key 4.
		int key = 120;
		boolean secondPart = false;
		for (;;)
		{
			pos++;
			if (packed.isEmpty()) break;
			// Copies one chunk of chunkLength chars starting at pos, to be decoded in place.
			char chars[] = packed.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do
			{
				int mask;
				// The mask is chosen by the char's position in the chunk, modulo 7: for n = 8, 8 %
				// 7 is 1, so mask 118 is used, and position 6 falls to the default, which is also
				// 118.
				switch (n % 7)
				{
				case 0:
					mask = 91;
					break;

				case 1:
					mask = 118;
					break;

				case 2:
					mask = 13;
					break;

				case 3:
					mask = 59;
					break;

				case 4:
					mask = 120;
					break;

				case 5:
					mask = 96;
					break;

				default:
					mask = 118;
					break;
				}
				// Each char is XORed with the part's key combined with the mask for its position.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			}
			while (n < chars.length);
			// Interning makes equal table entries share one String instance.
			table[count++] = (new String(chars)).intern();
			// When text remains, the char at the new position gives the next chunk's length; at
			// the end of a part the loop either stops or moves to the second part.
			if ((pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// Switching to the second part resets the text, its length, the starting chunk length,
			// pos and the key, so decoding starts again from the top.
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\020';
			pos = -1;
			key = 4;
		}
		// The table is published to the static field only after both parts have been processed.
		strings = table;
	}
}
