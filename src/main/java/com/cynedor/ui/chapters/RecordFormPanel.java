/*
 * Builds a search form whose inputs are three text fields, several lookup and editable combo
 * boxes, a four-item status combo and a date field. Each input is handed to the base class with
 * addField and reports back to this panel as its action listener, and the text fields also report
 * as its document listener. setField makes one input current by its numeric field id, and
 * getEnteredValue, setQuery, setIndex and getQuery then act on whichever input is active by
 * testing its type. formatValue turns a field id and a value into a query fragment assembled from
 * entries of the static strings table, after first consulting the base class. Action events move
 * the selection, run perform, or validate the search text as an ISBN.
 */
package com.cynedor.ui.chapters;

import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.ListItem;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.BaseField;
import com.cynedor.ui3.LookupComboBox;
import com.cynedor.ui3.PanelListener;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextField;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One instance is the action listener of every input and the document listener of all three text
 * fields, so the callbacks decide what to do from activeField or the event source rather than from
 * which document changed.
 */
public class RecordFormPanel extends BaseField implements ActionListener, DocumentListener {

  /**
   * Text read from this field or confirmed in it is passed through IsbnUtils, unlike the other two
   * text fields.
   */
  private TextField searchField;
  private TextField keywordField;
  private LookupComboBox seriesCombo;
  private EditableLookupComboBox typeCombo;
  private EditableLookupComboBox sourceCombo;
  /**
   * Holds four localized items; formatValue, setField and resetQuery depend on their order by
   * index 0 to 3.
   */
  private ChangeTrackingComboBox statusCombo;
  private DateField dateField;
  private LookupComboBox personCombo;
  private LookupComboBox publisherCombo;
  private LookupComboBox categoryCombo;
  private EditableLookupComboBox authorCombo;
  private EditableLookupComboBox languageCombo;
  private TextField notesField;
  /**
   * Filled once by the static initializer; every label, tooltip key and query fragment is taken
   * from it by index, so each index must match the table's order.
   */
  private static final String[] strings;

  /**
   * buildLayout runs right after the base constructor and ends by making field id 51 current.
   */
  public RecordFormPanel(AppContext ctx, int mode) {
    super(ctx, mode);
    buildLayout();
  }

  private void buildLayout() {
    // AppContext.getDatabase() must return a BookDatabase or this cast throws ClassCastException;
    // its tables 1 to 4 feed the author, type, source and language combos.
    BookDatabase bookDatabase = (BookDatabase) AppContext.getDatabase();

    // Each text field fires actionPerformed on Enter and the document callbacks on every edit, and
    // selects its whole text on focus so typing replaces it.
    searchField = new TextField(20);
    addField((Component) searchField);
    searchField.addActionListener((ActionListener) this);
    searchField.setSelectOnFocus(true);
    searchField.getDocument().addDocumentListener(this);
    // The search field gets tooltip keys 2 and 40, while every other input here uses 35 and 85.
    searchField.applyTooltip(strings[2],
        strings[40]);

    // Four LookupComboBoxes share the catalog and differ only in the number passed last; each
    // starts with index -1 so nothing is preselected.
    categoryCombo = new LookupComboBox(owner, LibraryDatabase.getCatalog(), 1);
    addField((Component) categoryCombo);
    categoryCombo.addActionListener((ActionListener) this);
    categoryCombo.setEditable(true);
    categoryCombo.applyTooltip(strings[35],
        strings[85]);
    // Uses editable as it stands at build time; updateEditable recomputes it and pushes it to all
    // combo boxes again later.
    categoryCombo.setEditAllowed(editable);
    categoryCombo.setSelectedIndex(-1);

    keywordField = new TextField(20);
    addField((Component) keywordField);
    keywordField.addActionListener((ActionListener) this);
    keywordField.setSelectOnFocus(true);
    keywordField.getDocument().addDocumentListener(this);
    keywordField.applyTooltip(strings[35],
        strings[85]);

    typeCombo = new EditableLookupComboBox(bookDatabase.getTableFor(2));
    addField((Component) typeCombo);
    typeCombo.addActionListener((ActionListener) this);
    typeCombo.setEditable(true);
    typeCombo.applyTooltip(strings[35],
        strings[85]);
    typeCombo.setEditAllowed(editable);

    sourceCombo = new EditableLookupComboBox(bookDatabase.getTableFor(3));
    addField((Component) sourceCombo);
    sourceCombo.addActionListener((ActionListener) this);
    sourceCombo.setEditable(true);
    sourceCombo.applyTooltip(strings[35],
        strings[85]);
    sourceCombo.setEditAllowed(editable);

    // The order of these four entries fixes the status indexes read in formatValue case 55 and
    // reset to 0 by setField and resetQuery.
    String[] statusItems = new String[]{
        resources.localize(strings[38]),
        resources.localize(strings[1]),
        resources.localize(strings[34]),
        resources.localize(strings[36])};
    statusCombo = new ChangeTrackingComboBox(statusItems);
    addField((Component) statusCombo);
    statusCombo.setSelectedIndex(0);
    statusCombo.applyTooltip(strings[35],
        strings[85]);

    // The date field gets no action listener, so it does not trigger actionPerformed directly; it
    // is also placed in a labeled row built with resources.format and the argument 1.
    dateField = new DateField(true);
    addField((Component) dateField);
    dateField.updateToolTip(strings[35],
        strings[85]);
    addLabeled(resources.format(strings[5],
        1), dateField);

    personCombo = new LookupComboBox(owner, LibraryDatabase.getCatalog(), 4);
    addField((Component) personCombo);
    personCombo.addActionListener((ActionListener) this);
    personCombo.setEditable(true);
    personCombo.applyTooltip(strings[35],
        strings[85]);
    personCombo.setEditAllowed(editable);
    personCombo.setSelectedIndex(-1);

    publisherCombo = new LookupComboBox(owner, LibraryDatabase.getCatalog(), 3);
    addField((Component) publisherCombo);
    publisherCombo.addActionListener((ActionListener) this);
    publisherCombo.setEditable(true);
    publisherCombo.applyTooltip(strings[35],
        strings[85]);
    publisherCombo.setEditAllowed(editable);
    publisherCombo.setSelectedIndex(-1);

    seriesCombo = new LookupComboBox(owner, LibraryDatabase.getCatalog(), 2);
    addField((Component) seriesCombo);
    seriesCombo.addActionListener((ActionListener) this);
    seriesCombo.setEditable(true);
    seriesCombo.applyTooltip(strings[35],
        strings[85]);
    seriesCombo.setEditAllowed(editable);
    seriesCombo.setSelectedIndex(-1);

    authorCombo = new EditableLookupComboBox(bookDatabase.getTableFor(1));
    addField((Component) authorCombo);
    authorCombo.addActionListener((ActionListener) this);
    authorCombo.setEditable(true);
    authorCombo.applyTooltip(strings[35],
        strings[85]);
    authorCombo.setEditAllowed(editable);

    languageCombo = new EditableLookupComboBox(bookDatabase.getTableFor(4));
    addField((Component) languageCombo);
    languageCombo.addActionListener((ActionListener) this);
    languageCombo.setEditable(true);
    languageCombo.applyTooltip(strings[35],
        strings[85]);
    languageCombo.setEditAllowed(editable);

    notesField = new TextField(20);
    addField((Component) notesField);
    notesField.addActionListener((ActionListener) this);
    notesField.setSelectOnFocus(true);
    notesField.getDocument().addDocumentListener(this);
    notesField.applyTooltip(strings[35],
        strings[85]);

    // Makes the category combo current; setField returns without effect if "51" is not in fieldIds
    // or the mode already equals 51.
    setField(51);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Toggles only the field chooser, the active input and the action button, not every input of
    // the form, and does not call the base implementation.
    fieldList.setEnabled(enabled);
    activeField.setEnabled(enabled);
    actionButton.setEnabled(enabled);
  }

  @Override
  public void setField(int field) {
    // fieldIds stores ids as strings, so the int is converted to find its position, which is also
    // the position selected in fieldList below.
    String fieldAsString = Integer.toString(field);
    int index = fieldIds.indexOf(fieldAsString);
    // Ids not offered by the chooser are ignored.
    if (index == -1) {
      return;
    }
    // Choosing the current id again does nothing, so its text is not reselected and the field is
    // not registered twice.
    if (mode == field) {
      return;
    }
    mode = field;

    // Text inputs select all their text; combo and date inputs enable the action button; text
    // cases leave the button as it was. An id with no case leaves selectedField unchanged.
    switch (mode) {
      case 0:
        searchField.selectAll();
        selectedField = searchField;
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_PRIMARY;
        break;
      case 52:
        keywordField.selectAll();
        selectedField = keywordField;
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_TEXT;
        break;
      case 53:
        selectedField = typeCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_EDITABLE;
        break;
      case 54:
        selectedField = sourceCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_EDITABLE;
        break;
      case 55:
        selectedField = statusCombo;
        // The status combo returns to its first item each time it becomes current.
        statusCombo.setSelectedIndex(0);
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_LIST;
        break;
      case 56:
        selectedField = dateField;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_DATE;
        break;
      case 60:
        selectedField = authorCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_EDITABLE;
        break;
      case 61:
        selectedField = languageCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_EDITABLE;
        break;
      case 59:
        selectedField = seriesCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_CHOICE;
        break;
      case 58:
        selectedField = publisherCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_CHOICE;
        break;
      case 57:
        selectedField = personCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_CHOICE;
        break;
      case 62:
        notesField.selectAll();
        selectedField = notesField;
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_TEXT;
        break;
      case 39:
        typeBox.selectAll();
        selectedField = typeBox;
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_EXTRA;
        break;
      case 46:
        subjectBox.selectAll();
        selectedField = subjectBox;
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_LIST;
        break;
      // Ids 51 and 63 share the category combo; only formatValue tells them apart, by producing
      // different fragments.
      case 51:
      case 63:
        selectedField = categoryCombo;
        actionButton.setEnabled(true);
        fieldList.setSelectedIndex(index);
        fieldKind = KIND_CHOICE;
        break;
    }

    // The base class is told the new mode only after selectedField and fieldKind are set, then the
    // chosen input is registered.
    super.setField(mode);

    registerField(selectedField);
  }

  @Override
  public String getEnteredValue() {
    // Returns null when activeField is none of the tested types or a combo has no value.
    String value = null;
    // The search field is tested before the general TextField case because it is a TextField too;
    // for example "  abc  " is trimmed to "abc" and then passed through cleanIsbn.
    if (activeField == searchField) {
      value = (searchField.getText()).trim();
      value = IsbnUtils.cleanIsbn(value);
      searchField.selectAll();
    } else if (activeField instanceof TextField) {
      value = (((TextField) activeField).getText()).trim();
      ((TextField) activeField).selectAll();
    } else if (activeField instanceof EditableLookupComboBox) {
      EditableLookupComboBox cb = (EditableLookupComboBox) activeField;
      // A chosen list entry yields its stored value; otherwise the text typed into the combo's
      // editor is used, trimmed.
      if (cb.hasSelectedItem())
        value = ((ListItem) cb.getSelectedItem()).getValue();
      else
        value = cb.getTextField().getText().trim();
    } else if (activeField instanceof ChangeTrackingComboBox) {
      ChangeTrackingComboBox cb = (ChangeTrackingComboBox) activeField;
      Object item = cb.getSelectedItem();
      // The selected item must be a ListItem or a String, or the cast below throws
      // ClassCastException; no selection gives null.
      if (item instanceof ListItem) {
        value = ((ListItem) item).getValue();
      } else {
        value = (String) item;
      }
    } else if (activeField instanceof DateField) {
      value = ((DateField) activeField).getTextValue();
    }
    return value;
  }

  @Override
  public void setQuery(String value) {
    // Writes the value into the active input with the same type tests as getEnteredValue; the
    // LookupComboBox tested here is the com.cynedor.ui class, not the ui3 one the fields are
    // declared with.
    if (activeField == searchField) {
      searchField.setText(value);
    } else if (activeField instanceof TextField) {
      ((TextField) activeField).setText(value);
    } else if (activeField instanceof EditableLookupComboBox) {
      ((EditableLookupComboBox) activeField).selectByText(value);
    } else if (activeField instanceof com.cynedor.ui.LookupComboBox) {
      ((com.cynedor.ui.LookupComboBox) activeField).selectByText(value);
    } else if (activeField instanceof ChangeTrackingComboBox) {
      ChangeTrackingComboBox cb = (ChangeTrackingComboBox) activeField;
      cb.setSelectedItem(value);
    } else if (activeField instanceof DateField) {
      // The text is parsed with the default locale's default date format; on a ParseException the
      // stack trace is printed and the date is left as it was.
      try {
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date = dateFormat.parse(value);
        ((DateField) activeField).setDate(date);
      } catch (ParseException pe) {
        pe.printStackTrace();
      }
    }
  }

  @Override
  public void setIndex(int index) {
    // Only combo inputs take an index; for text, status and date inputs the call does nothing.
    if (activeField instanceof EditableLookupComboBox) {
      ((EditableLookupComboBox) activeField).setSelectedIndex(index);
    } else if (activeField instanceof com.cynedor.ui.LookupComboBox) {
      ((com.cynedor.ui.LookupComboBox) activeField).setSelectedIndex(index);
    }
  }

  @Override
  public String getFieldLabel(int fieldIndex) {
    String label = null;
    // Ids 51 to 61 map to fixed table keys; 62, 63 and every other id fall back to
    // getDefaultFieldLabel.
    switch (fieldIndex) {
      case 51:
        label = strings[33];
        break;
      case 52:
        label = strings[58];
        break;
      case 53:
        label = strings[100];
        break;
      case 54:
        label = strings[94];
        break;
      case 55:
        label = strings[45];
        break;
      case 56:
        label = strings[74];
        break;
      case 57:
        label = strings[43];
        break;
      case 58:
        label = strings[30];
        break;
      case 59:
        label = strings[56];
        break;
      case 60:
        label = strings[95];
        break;
      case 61:
        label = strings[37];
        break;
      default:
        return getDefaultFieldLabel(fieldIndex);
    }
    // If the resources hold text for the key it is returned; otherwise strings[55] plus the id is
    // localized, so id 57 without text for strings[43] is looked up as strings[55] followed by
    // "57".
    String labilize = strings[55];
    if (resources.hasText(label))
      return resources.getText(label);
    else
      return resources.localize(labilize + fieldIndex);
  }

  @Override
  public String getQuery() {
    // Dispatches on the active input's type with TextField first; an input of none of these types
    // is logged and "" is returned, never null.
    if (activeField instanceof TextField) {
      return formatValue(mode, ((TextField) activeField).getText(), null);
    } else if (activeField instanceof EditableLookupComboBox) {
      // The combo is passed along so formatValue builds the fragment from the combo instead of
      // looking the value up.
      return formatValue(mode, null, (EditableLookupComboBox) activeField);
    } else if (activeField instanceof com.cynedor.ui.LookupComboBox) {
      return formatValueWith(mode, null, (com.cynedor.ui.LookupComboBox) activeField);
    } else if (activeField instanceof ChangeTrackingComboBox) {
      ChangeTrackingComboBox cb = (ChangeTrackingComboBox) activeField;
      // Needs a selected item, because toString is called on it.
      return formatValue(mode, cb.getSelectedItem().toString(), null);
    } else if (activeField instanceof DateField) {
      // The date case passes no value; formatValue case 56 reads dateField itself.
      return formatValue(mode, null, null);
    } else if (activeField instanceof NumberSpinner) {
      return formatValue(mode, ((NumberSpinner) activeField).getValue().toString(), null);
    }
    LoggingConfig.rootLogger.debug(strings[69]);
    return "";
  }

  @Override
  public String formatValue(int fieldIndex, String value) {
    // Passing a null combo makes the combo ids take the branch that looks the value up in a table.
    return formatValue(fieldIndex, value, null);
  }

  protected String formatValue(int fieldIndex, String value, EditableLookupComboBox elcb) {
    String html = "";
    String extra = null;

    // The base class is asked first; its non-blank result is returned as-is except for ids 39 and
    // 46.
    html = super.formatValue(fieldIndex, value, elcb);

    // A non-blank result from the base class is final, except for fields 39 and 46, which append it
    if (!TextUtils.isBlank(html)) {
      switch (fieldIndex) {
        case 39:
        case 46:
          break;
        default:
          return html;
      }
      // For ids 39 and 46 the base result is kept in extra and appended to the fragment built
      // below, with html restarting empty.
      extra = html;
      html = "";
    }
    switch (fieldIndex) {
      case 0:
        formatText(value, strings[16]);
        // Spaces are cleaned and the value passed through cleanIsbn before being formatted with
        // key 91.
        html = formatText(IsbnUtils.cleanIsbn(BookDatabase.cleanSpaces(value)), strings[91]);
        break;
      case 52: {
        String escaped = BookDatabase.cleanSpaces(value);
        // With a separator the cleaned text is spliced into a fixed template; without one
        // formatText is given three keys.
        if (BookDatabase.hasSeparator(escaped)) {
          html = strings[44] +
              escaped + strings[7] +
              strings[92] + strings[47] +
              escaped;
          if (escaped.equals("")) {
            html += strings[71];
          } else {
            html += strings[0] +
                strings[72] + strings[50] +
                escaped + strings[99];
          }
        } else {
          html = formatText(value, new String[]{
              strings[78],
              strings[102],
              strings[96]});
        }
        break;
      }
      case 51:
        // Without a combo the value must name a catalog entry, because its id is spliced into the
        // fragment six times and findItem's result is used without a check.
        if (elcb == null) {
          ListItem item = LibraryDatabase.getCatalog().findItem(value);
          html = strings[59] +
              item.getId() + strings[39] +
              strings[25] + strings[86] +
              item.getId() + strings[66] +
              strings[88] + strings[64] +
              item.getId() + strings[66] +
              strings[97] + strings[64] +
              item.getId() + strings[66] +
              strings[63] + strings[64] +
              item.getId() + strings[66] +
              strings[77] + strings[64] +
              item.getId() + strings[66] +
              strings[31] + strings[64] +
              item.getId() + "";
        } else {
          // With a combo the fragment is built from the category combo's state and seven keys.
          html = formatWith(categoryCombo, new String[]{
              strings[53],
              strings[48],
              strings[23],
              strings[81],
              strings[62],
              strings[4],
              strings[84]});
        }
        break;
      // Id 63 uses the same category combo as 51 but only the first key and a single id.
      case 63:
        if (elcb == null) {
          ListItem item = LibraryDatabase.getCatalog().findItem(value);
          html = strings[19] +
              item.getId() + "";
        } else {
          html = formatWith(categoryCombo, new String[]{
              strings[53]});
        }
        break;
      case 57:
        if (elcb == null) {
          ListItem item = LibraryDatabase.getCatalog().findItem(value);
          html = strings[12] +
              item.getId() + strings[66] +
              strings[76] + strings[64] +
              item.getId() + "";
        } else {
          html = formatWith(personCombo, new String[]{
              strings[51],
              strings[82]});
        }
        break;
      case 58:
        if (elcb == null) {
          ListItem item = LibraryDatabase.getCatalog().findItem(value);
          html = strings[73] +
              item.getId() + strings[66] +
              strings[67] + strings[64] +
              item.getId() + "";
        } else {
          html = formatWith(publisherCombo, new String[]{
              strings[79],
              strings[13]});
        }
        break;
      case 59:
        if (elcb == null) {
          ListItem item = LibraryDatabase.getCatalog().findItem(value);
          html = strings[8] +
              item.getId() + strings[66] +
              strings[41] + strings[64] +
              item.getId() + "";
        } else {
          html = formatWith(seriesCombo, new String[]{
              strings[60],
              strings[61]});
        }
        break;
      // Id 41 has no setField case here; its combo form reads the inherited sourceBox with ten
      // keys.
      case 41:
        if (elcb == null) {
          ListItem item = LibraryDatabase.getCatalog().findItem(value);
          html = strings[19] +
              item.getId() + strings[66] +
              strings[48] + strings[64] +
              item.getId() + strings[66] +
              strings[23] + strings[64] +
              item.getId() + strings[66] +
              strings[81] + strings[64] +
              item.getId() + strings[66] +
              strings[62] + strings[64] +
              item.getId() + strings[66] +
              strings[4] + strings[64] +
              item.getId() + strings[66] +
              strings[51] + strings[64] +
              item.getId() + strings[66] +
              strings[79] + strings[64] +
              item.getId() + strings[66] +
              strings[60] + strings[64] +
              item.getId() + strings[66] +
              strings[84] + strings[64] +
              item.getId() + "";
        } else {
          html = formatWith(sourceBox, new String[]{
              strings[53],
              strings[48],
              strings[23],
              strings[81],
              strings[62],
              strings[4],
              strings[51],
              strings[79],
              strings[60],
              strings[84]});
        }
        break;
      case 60:
        if (elcb == null) {
          // Tables 1 to 4 fetched here through AppContext are the same numbers the author,
          // language, type and source combos were built from.
          ListItem item = AppContext.getDatabase().getTableFor(1).findItem(value);
          html = strings[89] +
              item.getId() + "";
        } else {
          html = formatWith(authorCombo, new String[]{
              strings[32]});
        }
        break;
      case 61:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTableFor(4).findItem(value);
          html = strings[15] +
              item.getId() + "";
        } else {
          html = formatWith(languageCombo, new String[]{
              strings[9]});
        }
        break;
      case 53:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTableFor(2).findItem(value);
          html = strings[46] +
              item.getId() + "";
        } else {
          html = formatWith(typeCombo, new String[]{
              strings[83]});
        }
        break;
      case 54:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTableFor(3).findItem(value);
          html = strings[93] +
              item.getId() + "";
        } else {
          html = formatWith(sourceCombo, new String[]{
              strings[65]});
        }
        break;
      case 62: {
        String escaped = BookDatabase.cleanSpaces(value);
        if (BookDatabase.hasSeparator(escaped)) {
          html = strings[70] +
              escaped + strings[99];
        } else {
          html = formatText(value, new String[]{strings[75]});
        }
        break;
      }
      case 55:
        // Reads the status combo's index rather than value: 0 to 3 pick a fixed fragment, and any
        // other index leaves the blank base result.
        switch (statusCombo.getSelectedIndex()) {
          case 0:
            html = strings[29];
            break;
          case 1:
            html = strings[101];
            break;
          case 2:
            html = strings[57];
            break;
          case 3:
            html = strings[3];
            break;
        }
        break;
      case 56:
        // Reads dateField directly and ignores value.
        html = formatComponent(dateField, strings[49]);
        break;
      case 37:
        // value is compared case-insensitively with two keys and must not be null; otherwise
        // modeCombo's index 0 to 2 picks the fragment.
        if (value.equalsIgnoreCase(strings[28])) {
          html = strings[11];
        } else if (value.equalsIgnoreCase(strings[80])) {
          html = strings[42];
        } else {
          switch (modeCombo.getSelectedIndex()) {
            case 0:
              html = strings[14];
              break;
            case 1:
              html = strings[90];
              break;
            case 2:
              html = strings[24];
              break;
          }
        }
        break;
      case 39: {
        String escaped = BookDatabase.cleanSpaces(value);
        // An empty cleaned value gets a fixed fragment with nothing spliced in.
        if (escaped.equals("")) {
          html = strings[54] +
              escaped + strings[99];
        } else {
          // templateButton wraps the cleaned value and is repeated six times in mediaButton,
          // joined by strings[66] and a key.
          String templateButton = "" +
              strings[21] + escaped + strings[22];
          String mediaButton = strings[52] + templateButton +
              strings[66] + strings[102] + templateButton +
              strings[66] + strings[68] + templateButton +
              strings[66] + strings[96] + templateButton +
              strings[66] + strings[87] +
              templateButton + strings[66] + strings[98] + templateButton;
          // Built from the category combo with the cleaned value as key and ten table keys.
          String authorSpan = formatWithKey(categoryCombo, escaped, new String[]{
              strings[53],
              strings[48],
              strings[23],
              strings[81],
              strings[62],
              strings[4],
              strings[60],
              strings[51],
              strings[79],
              strings[84]});
          String cats = "";
          // Each non-blank part is appended after a strings[66] separator; with authorSpan blank
          // and extra "X", the result is mediaButton, strings[66], then "X".
          if (!TextUtils.isBlank(authorSpan)) {
            cats += strings[66] + authorSpan;
          }
          if (!TextUtils.isBlank(extra)) {
            cats += strings[66] + extra;
          }
          html = "" +
              mediaButton +
              cats + "";
        }
        break;
      }
      case 46: {
        // The cleaned ISBN is spliced in twice, joined by strings[66], and any base result is
        // appended after another separator.
        value = IsbnUtils.cleanIsbn(BookDatabase.cleanSpaces(value));
        String isbnFmt = strings[17] +
            value + "";
        String result = strings[26] +
            isbnFmt + strings[66] +
            strings[27] + isbnFmt;
        if (!TextUtils.isBlank(extra)) {
          result += strings[66] + extra;
        }
        html = result + "";
        break;
      }
      default:
        // An unknown id is logged and returns the blank base result or "".
        LoggingConfig.rootLogger.debug(strings[18] + fieldIndex);
    }
    LoggingConfig.rootLogger.debug(strings[20] + html);
    return html;
  }

  @Override
  public void refreshLabels() {
    // Every input, the search field included, gets tooltip key 35 here, although the search field
    // was built with key 2.
    applyTooltip(searchField, strings[35]);
    applyTooltip(categoryCombo, strings[35]);
    applyTooltip(keywordField, strings[35]);
    applyTooltip(typeCombo, strings[35]);
    applyTooltip(sourceCombo, strings[35]);
    applyTooltip(statusCombo, strings[35]);
    applyTooltip(dateField, strings[35]);
    applyTooltip(personCombo, strings[35]);
    applyTooltip(publisherCombo, strings[35]);
    applyTooltip(seriesCombo, strings[35]);
    applyTooltip(authorCombo, strings[35]);
    applyTooltip(languageCombo, strings[35]);
    applyTooltip(notesField, strings[35]);

    // All thirteen inputs are registered again before the base class refreshes its own labels.
    registerField(searchField);
    registerField(categoryCombo);
    registerField(keywordField);
    registerField(typeCombo);
    registerField(sourceCombo);
    registerField(statusCombo);
    registerField(dateField);
    registerField(personCombo);
    registerField(publisherCombo);
    registerField(seriesCombo);
    registerField(authorCombo);
    registerField(languageCombo);
    registerField(notesField);

    super.refreshLabels();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event source is cast to Component, so a non-Component source throws ClassCastException.
    Component actionComponent = (Component) e.getSource();
    // fieldList is tested first; it is a ChangeTrackingComboBox and would otherwise fall into the
    // status-combo branch below.
    if (actionComponent == fieldList) {
      int listIndex = fieldList.getSelectedIndex();
      if (listIndex != -1) {
        // The id at the chosen position is parsed and made current; a parse failure is only
        // logged.
        String strIndex = (String) fieldIds.elementAt(listIndex);
        try {
          int index = Integer.parseInt(strIndex);
          setField(index);
        } catch (Exception ex) {
          LoggingConfig.rootLogger.debug(ex, ex);
        }
      }
      return;

    } else if (actionComponent instanceof ChangeTrackingComboBox) {
      // Command strings[10] runs perform only while the action button is enabled; strings[6] runs
      // it unconditionally; other commands go to the base class.
      if (e.getActionCommand().equals(strings[10])) {
        if (actionButton.isEnabled()) {
          perform();
        }
        return;
      } else if (e.getActionCommand().equals(strings[6])) {
        perform();
        return;
      }
      super.actionPerformed(e);
      return;

    } else if (actionComponent == activeField || actionComponent == actionButton) {
      if (activeField == searchField) {
        // checkIsbn and confirmIsbn both talk to the user through owner; a null from either leaves
        // the text selected for correction and stops before perform.
        String isbn = IsbnUtils.checkIsbn(owner, searchField.getText());
        if (isbn != null) {
          searchField.setText(isbn);
          isbn = IsbnUtils.confirmIsbn(owner, isbn);
        }
        if (isbn == null) {
          searchField.selectAll();
          fieldUpdated();
          return;
        }
        // The confirmed number is formatted and written back before the search runs, and
        // fieldUpdated reports the change.
        isbn = IsbnUtils.formatIsbn(isbn);
        searchField.setText(isbn);
        fieldUpdated();
      }
      if (actionButton.isEnabled()) {
        perform();
        return;
      }
      if (actionComponent == editorButton) {
        ((MainFrame) owner).showOptions();
      }
      return;
    } else if (actionComponent == editorButton) {
      ((MainFrame) owner).showOptions();
      return;
    }
    // Sources matched by no branch go to the base class.
    super.actionPerformed(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    // All three document callbacks do the same: they notify textChanged for the active input when
    // it is a text field, whichever document fired.
    if (activeField instanceof TextField) {
      textChanged((TextField) activeField);
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    if (activeField instanceof TextField) {
      textChanged((TextField) activeField);
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    if (activeField instanceof TextField) {
      textChanged((TextField) activeField);
    }
  }

  // the names the books window calls the form by (the form is its search controller)

  /** Selects the field searched by: the mode of the browse panel is the id of that field. */
  public void setMode(int mode) {
    setField(mode);
  }

  /** @return the chooser of the field searched by */
  public ChangeTrackingComboBox getFieldList() {
    return fieldList;
  }

  /** @return the id of the selected field */
  public int getId() {
    return getMode();
  }

  public void addPanelListener(PanelListener listener) {
    addListener(listener);
  }

  /** Shows a message of the settings in the main window's message pane. */
  public static void logMessage(String key) {
    AppContext.showMessage(key);
  }

  /** Clears the inputs of the form before the search is run again from the start. */
  public void resetQuery() {
    // The four editable combos and the date field keep their values; status goes back to its first
    // item rather than to no selection.
    searchField.setText("");
    keywordField.setText("");
    notesField.setText("");
    categoryCombo.setSelectedIndex(-1);
    personCombo.setSelectedIndex(-1);
    publisherCombo.setSelectedIndex(-1);
    seriesCombo.setSelectedIndex(-1);
    statusCombo.setSelectedIndex(0);
  }

  /*
   * Restore the stored state of the form before the first search: the field searched by, the
   * entry chosen in its list and the text entered. A null or unreadable value sets nothing.
   */

  public void loadSetting(String field) {
    // A null or non-numeric string makes parseInt throw NumberFormatException, which is logged, so
    // the mode stays as it was.
    try {
      setField(Integer.parseInt(field));
    } catch (NumberFormatException e) {
      LoggingConfig.rootLogger.debug(e);
    }
  }

  public void loadOption(String index) {
    try {
      // The parsed index is applied only when the active input is a combo.
      setIndex(Integer.parseInt(index));
    } catch (NumberFormatException e) {
      LoggingConfig.rootLogger.debug(e);
    }
  }

  public void loadText(String text) {
    if (text != null) {
      setQuery(text);
    }
  }

  @Override
  public void updateEditable() {
    // Edits are allowed only at access level 0, and the result is pushed to all eight lookup and
    // editable combos; the status combo is not among them.
    editable = true;
    if (AppContext.getDatabase().getAccessLevel() != 0) {
      editable = false;
    }
    categoryCombo.setEditAllowed(editable);
    typeCombo.setEditAllowed(editable);
    sourceCombo.setEditAllowed(editable);
    personCombo.setEditAllowed(editable);
    publisherCombo.setEditAllowed(editable);
    seriesCombo.setEditAllowed(editable);
    authorCombo.setEditAllowed(editable);
    languageCombo.setEditAllowed(editable);
    super.updateEditable();
  }

  static {
    // The table has 103 slots, filled in order by index as pieces are read.
    String[] values = new String[103];
    int index = 0;
    String str = "";
    int len = str.length();
    // The first piece of each chunk has a fixed length, 5 for the first and 16 for the second;
    // every later length is read from the character after the previous piece.
    int pieceLength = 5;
    int pos = -1;
    int key = 57;
    boolean lastPart = false;

    // Decodes the XOR-encoded string table: two chunks of length-prefixed pieces,
    // the first decoded with key 57, the second with key 77.
    while (true) {
      pos++;
      if (str.isEmpty()) break;
      char[] data = str.substring(pos, pos + pieceLength).toCharArray();
      // Each character is XORed with key XOR a mask chosen from seven values cycling by position
      // within the piece.
      for (int i = 0; i < data.length; i++) {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 81;
            break;
          case 1:
            mask = 103;
            break;
          case 2:
            mask = 31;
            break;
          case 3:
            mask = 46;
            break;
          case 4:
            mask = 10;
            break;
          case 5:
            mask = 115;
            break;
          default:
            mask = 12;
        }
        data[i] = (char) (data[i] ^ (key ^ mask));
      }
      // Each piece is interned and stored, then pos moves past it to the length character of the
      // next piece.
      values[index++] = new String(data).intern();
      pos += pieceLength;
      if (pos < len) {
        pieceLength = str.charAt(pos);
        continue;
      }
      // When the second chunk runs out the loop ends; when the first does, the state is reset with
      // key 77.
      if (lastPart) {
        break;
      }
      str = "";
      len = str.length();
      pieceLength = 16;
      pos = -1;
      key = 77;
      lastPart = true;
    }
    strings = values;
  }
}
