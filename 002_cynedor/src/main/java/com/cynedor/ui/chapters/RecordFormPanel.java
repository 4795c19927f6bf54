package com.cynedor.ui.chapters;

import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.ListItem;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.BaseField;
import com.cynedor.ui.LookupComboBox;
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

public class RecordFormPanel extends BaseField implements ActionListener, DocumentListener {

  private TextField searchField;
  private TextField keywordField;
  private LookupComboBox seriesCombo;
  private EditableLookupComboBox typeCombo;
  private EditableLookupComboBox sourceCombo;
  private ChangeTrackingComboBox statusCombo;
  private DateField dateField;
  private LookupComboBox personCombo;
  private LookupComboBox publisherCombo;
  private LookupComboBox categoryCombo;
  private EditableLookupComboBox authorCombo;
  private EditableLookupComboBox languageCombo;
  private TextField notesField;
  private static final String[] strings;

  public RecordFormPanel(AppContext ctx, int mode) {
    super(ctx, mode);
    buildLayout();
  }

  private void buildLayout() {
    BookDatabase bookDatabase = (BookDatabase) AppContext.getDatabase();

    searchField = new TextField(20);
    addInputComponent((Component) searchField);
    searchField.addActionListener((ActionListener) this);
    searchField.setSelectOnFocus(true);
    searchField.getDocument().addDocumentListener(this);
    searchField.applyTooltip(strings[2],
        strings[40]);

    categoryCombo = new LookupComboBox(owner, AppContext.getDatabase().getTable(), 1);
    addInputComponent((Component) categoryCombo);
    categoryCombo.addActionListener((ActionListener) this);
    categoryCombo.setEditable(true);
    categoryCombo.applyTooltip(strings[35],
        strings[85]);
    categoryCombo.setEditingAllowed(editable);
    categoryCombo.setSelectedIndex(-1);

    keywordField = new TextField(20);
    addInputComponent((Component) keywordField);
    keywordField.addActionListener((ActionListener) this);
    keywordField.setSelectOnFocus(true);
    keywordField.getDocument().addDocumentListener(this);
    keywordField.applyTooltip(strings[35],
        strings[85]);

    typeCombo = new EditableLookupComboBox(bookDatabase.getTable(2));
    addInputComponent((Component) typeCombo);
    typeCombo.addActionListener((ActionListener) this);
    typeCombo.setEditable(true);
    typeCombo.applyTooltip(strings[35],
        strings[85]);
    typeCombo.setEditingAllowed(editable);

    sourceCombo = new EditableLookupComboBox(bookDatabase.getTable(3));
    addInputComponent((Component) sourceCombo);
    sourceCombo.addActionListener((ActionListener) this);
    sourceCombo.setEditable(true);
    sourceCombo.applyTooltip(strings[35],
        strings[85]);
    sourceCombo.setEditingAllowed(editable);

    String[] statusItems = new String[]{
        TextUtil.localize(strings[38]),
        TextUtil.localize(strings[1]),
        TextUtil.localize(strings[34]),
        TextUtil.localize(strings[36])};
    statusCombo = new ChangeTrackingComboBox(statusItems);
    addInputComponent((Component) statusCombo);
    statusCombo.setSelectedIndex(0);
    statusCombo.putProperty(strings[35],
        strings[85]);

    dateField = new DateField(true);
    addInputComponent((Component) dateField);
    dateField.updateToolTip(strings[35],
        strings[85]);
    addDateLabel(TextUtil.localizeLabel(strings[5],
        1), dateField);

    personCombo = new LookupComboBox(owner, AppContext.getDatabase().getTable(), 4);
    addInputComponent((Component) personCombo);
    personCombo.addActionListener((ActionListener) this);
    personCombo.setEditable(true);
    personCombo.applyTooltip(strings[35],
        strings[85]);
    personCombo.setEditingAllowed(editable);
    personCombo.setSelectedIndex(-1);

    publisherCombo = new LookupComboBox(owner, AppContext.getDatabase().getTable(), 3);
    addInputComponent((Component) publisherCombo);
    publisherCombo.addActionListener((ActionListener) this);
    publisherCombo.setEditable(true);
    publisherCombo.applyTooltip(strings[35],
        strings[85]);
    publisherCombo.setEditingAllowed(editable);
    publisherCombo.setSelectedIndex(-1);

    seriesCombo = new LookupComboBox(owner, AppContext.getDatabase().getTable(), 2);
    addInputComponent((Component) seriesCombo);
    seriesCombo.addActionListener((ActionListener) this);
    seriesCombo.setEditable(true);
    seriesCombo.applyTooltip(strings[35],
        strings[85]);
    seriesCombo.setEditingAllowed(editable);
    seriesCombo.setSelectedIndex(-1);

    authorCombo = new EditableLookupComboBox(bookDatabase.getTable(1));
    addInputComponent((Component) authorCombo);
    authorCombo.addActionListener((ActionListener) this);
    authorCombo.setEditable(true);
    authorCombo.applyTooltip(strings[35],
        strings[85]);
    authorCombo.setEditingAllowed(editable);

    languageCombo = new EditableLookupComboBox(bookDatabase.getTable(4));
    addInputComponent((Component) languageCombo);
    languageCombo.addActionListener((ActionListener) this);
    languageCombo.setEditable(true);
    languageCombo.applyTooltip(strings[35],
        strings[85]);
    languageCombo.setEditingAllowed(editable);

    notesField = new TextField(20);
    addInputComponent((Component) notesField);
    notesField.addActionListener((ActionListener) this);
    notesField.setSelectOnFocus(true);
    notesField.getDocument().addDocumentListener(this);
    notesField.applyTooltip(strings[35],
        strings[85]);

    selectField(51);
  }

  @Override
  public void setEnabled(boolean enabled) {
    recordList.setEnabled(enabled);
    current.setEnabled(enabled);
    actionButton.setEnabled(enabled);
  }

  @Override
  public void selectField(int field) {
    String fieldAsString = Integer.toString(field);
    int index = listLoader.indexOf(fieldAsString);
    if (index == -1) {
      return;
    }
    if (this.fieldIndex == field) {
      return;
    }
    fieldIndex = field;

    switch (fieldIndex) {
      case 0:
        searchField.selectAll();
        inputComponent = searchField;
        recordList.setSelectedIndex(index);
        focusKind = KIND_SEARCH;
        break;
      case 52:
        keywordField.selectAll();
        inputComponent = keywordField;
        recordList.setSelectedIndex(index);
        focusKind = KIND_KEYWORD;
        break;
      case 53:
        inputComponent = typeCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_LOOKUP;
        break;
      case 54:
        inputComponent = sourceCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_LOOKUP;
        break;
      case 55:
        inputComponent = statusCombo;
        statusCombo.setSelectedIndex(0);
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_CHAPTER;
        break;
      case 56:
        inputComponent = dateField;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_DATE;
        break;
      case 60:
        inputComponent = authorCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_LOOKUP;
        break;
      case 61:
        inputComponent = languageCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_LOOKUP;
        break;
      case 59:
        inputComponent = seriesCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_COMBO;
        break;
      case 58:
        inputComponent = publisherCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_COMBO;
        break;
      case 57:
        inputComponent = personCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_COMBO;
        break;
      case 62:
        notesField.selectAll();
        inputComponent = notesField;
        recordList.setSelectedIndex(index);
        focusKind = KIND_KEYWORD;
        break;
      case 39:
        bookField.selectAll();
        inputComponent = bookField;
        recordList.setSelectedIndex(index);
        focusKind = KIND_BOOK;
        break;
      case 46:
        chapterField.selectAll();
        inputComponent = chapterField;
        recordList.setSelectedIndex(index);
        focusKind = KIND_CHAPTER;
        break;
      case 51:
      case 63:
        inputComponent = categoryCombo;
        actionButton.setEnabled(true);
        recordList.setSelectedIndex(index);
        focusKind = KIND_COMBO;
        break;
    }

    super.selectField(fieldIndex);

    refreshComponent(inputComponent);
  }

  @Override
  public String getInputValue() {
    String value = null;
    if (current == searchField) {
      value = (searchField.getText()).trim();
      value = IsbnUtils.cleanIsbn(value);
      searchField.selectAll();
    } else if (current instanceof TextField) {
      value = (((TextField) current).getText()).trim();
      ((TextField) current).selectAll();
    } else if (current instanceof EditableLookupComboBox) {
      EditableLookupComboBox cb = (EditableLookupComboBox) current;
      if (cb.hasSelectedItem())
        value = ((ListItem) cb.getSelectedItem()).getValue();
      else
        value = cb.getTextField().getText().trim();
    } else if (current instanceof ChangeTrackingComboBox) {
      ChangeTrackingComboBox cb = (ChangeTrackingComboBox) current;
      Object item = cb.getSelectedItem();
      if (item instanceof ListItem) {
        value = ((ListItem) item).getValue();
      } else {
        value = (String) item;
      }
    } else if (current instanceof DateField) {
      value = ((DateField) current).getTextValue();
    }
    return value;
  }

  @Override
  public void setInputValue(String value) {
    if (current == searchField) {
      searchField.setText(value);
    } else if (current instanceof TextField) {
      ((TextField) current).setText(value);
    } else if (current instanceof EditableLookupComboBox) {
      ((EditableLookupComboBox) current).selectByText(value);
    } else if (current instanceof com.cynedor.ui.LookupComboBox) {
      ((com.cynedor.ui.LookupComboBox) current).selectByText(value);
    } else if (current instanceof ChangeTrackingComboBox) {
      ChangeTrackingComboBox cb = (ChangeTrackingComboBox) current;
      cb.setSelectedItem(value);
    } else if (current instanceof DateField) {
      try {
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date = dateFormat.parse(value);
        ((DateField) current).setDate(date);
      } catch (ParseException pe) {
        pe.printStackTrace();
      }
    }
  }

  @Override
  public void selectIndex(int index) {
    if (current instanceof EditableLookupComboBox) {
      ((EditableLookupComboBox) current).setSelectedIndex(index);
    } else if (current instanceof com.cynedor.ui.LookupComboBox) {
      ((com.cynedor.ui.LookupComboBox) current).setSelectedIndex(index);
    }
  }

  @Override
  public String getFieldLabel(int fieldIndex) {
    String label = null;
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
        return defaultFieldLabel(fieldIndex);
    }
    String labilize = strings[55];
    if (TextUtil.hasResource(label))
      return TextUtil.resolve(label);
    else
      return TextUtil.localize(labilize + fieldIndex);
  }

  @Override
  public String formatCurrentValue() {
    if (current instanceof TextField) {
      return formatValue(fieldIndex, ((TextField) current).getText(), null);
    } else if (current instanceof EditableLookupComboBox) {
      return formatValue(fieldIndex, null, (EditableLookupComboBox) current);
    } else if (current instanceof com.cynedor.ui.LookupComboBox) {
      return formatValue(fieldIndex, null, (com.cynedor.ui.LookupComboBox) current);
    } else if (current instanceof ChangeTrackingComboBox) {
      ChangeTrackingComboBox cb = (ChangeTrackingComboBox) current;
      return formatValue(fieldIndex, cb.getSelectedItem().toString(), null);
    } else if (current instanceof DateField) {
      return formatValue(fieldIndex, null, null);
    } else if (current instanceof NumberSpinner) {
      return formatValue(fieldIndex, ((NumberSpinner) current).getValue().toString(), null);
    }
    LoggingConfig.rootLogger.debug(strings[69]);
    return "";
  }

  @Override
  public String formatValue(int fieldIndex, String value) {
    return formatValue(fieldIndex, value, null);
  }

  protected String formatValue(int fieldIndex, String value, EditableLookupComboBox elcb) {
    String html = "";
    String extra = null;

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
      extra = html;
      html = "";
    }
    switch (fieldIndex) {
      case 0:
        textCriteria(value, strings[16]);
        html = textCriteria(IsbnUtils.cleanIsbn(BookDatabase.escapeValue(value)), strings[91]);
        break;
      case 52: {
        String escaped = BookDatabase.escapeValue(value);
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
          html = multiTextCriteria(value, new String[]{
              strings[78],
              strings[102],
              strings[96]});
        }
        break;
      }
      case 51:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable().findItem(value);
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
          html = comboCriteria(categoryCombo, new String[]{
              strings[53],
              strings[48],
              strings[23],
              strings[81],
              strings[62],
              strings[4],
              strings[84]});
        }
        break;
      case 63:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable().findItem(value);
          html = strings[19] +
              item.getId() + "";
        } else {
          html = comboCriteria(categoryCombo, new String[]{
              strings[53]});
        }
        break;
      case 57:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable().findItem(value);
          html = strings[12] +
              item.getId() + strings[66] +
              strings[76] + strings[64] +
              item.getId() + "";
        } else {
          html = comboCriteria(personCombo, new String[]{
              strings[51],
              strings[82]});
        }
        break;
      case 58:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable().findItem(value);
          html = strings[73] +
              item.getId() + strings[66] +
              strings[67] + strings[64] +
              item.getId() + "";
        } else {
          html = comboCriteria(publisherCombo, new String[]{
              strings[79],
              strings[13]});
        }
        break;
      case 59:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable().findItem(value);
          html = strings[8] +
              item.getId() + strings[66] +
              strings[41] + strings[64] +
              item.getId() + "";
        } else {
          html = comboCriteria(seriesCombo, new String[]{
              strings[60],
              strings[61]});
        }
        break;
      case 41:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable().findItem(value);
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
          html = comboCriteria(allLookup, new String[]{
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
          ListItem item = AppContext.getDatabase().getTable(1).findItem(value);
          html = strings[89] +
              item.getId() + "";
        } else {
          html = editableComboCriteria(authorCombo, new String[]{
              strings[32]});
        }
        break;
      case 61:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable(4).findItem(value);
          html = strings[15] +
              item.getId() + "";
        } else {
          html = editableComboCriteria(languageCombo, new String[]{
              strings[9]});
        }
        break;
      case 53:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable(2).findItem(value);
          html = strings[46] +
              item.getId() + "";
        } else {
          html = editableComboCriteria(typeCombo, new String[]{
              strings[83]});
        }
        break;
      case 54:
        if (elcb == null) {
          ListItem item = AppContext.getDatabase().getTable(3).findItem(value);
          html = strings[93] +
              item.getId() + "";
        } else {
          html = editableComboCriteria(sourceCombo, new String[]{
              strings[65]});
        }
        break;
      case 62: {
        String escaped = BookDatabase.escapeValue(value);
        if (BookDatabase.hasSeparator(escaped)) {
          html = strings[70] +
              escaped + strings[99];
        } else {
          html = multiTextCriteria(value, new String[]{strings[75]});
        }
        break;
      }
      case 55:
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
        html = dateCriteria(dateField, strings[49]);
        break;
      case 37:
        if (value.equalsIgnoreCase(strings[28])) {
          html = strings[11];
        } else if (value.equalsIgnoreCase(strings[80])) {
          html = strings[42];
        } else {
          switch (matchModeCombo.getSelectedIndex()) {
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
        String escaped = BookDatabase.escapeValue(value);
        if (escaped.equals("")) {
          html = strings[54] +
              escaped + strings[99];
        } else {
          String templateButton = "" +
              strings[21] + escaped + strings[22];
          String mediaButton = strings[52] + templateButton +
              strings[66] + strings[102] + templateButton +
              strings[66] + strings[68] + templateButton +
              strings[66] + strings[96] + templateButton +
              strings[66] + strings[87] +
              templateButton + strings[66] + strings[98] + templateButton;
          String authorSpan = comboTextCriteria(categoryCombo, escaped, new String[]{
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
        value = IsbnUtils.cleanIsbn(BookDatabase.escapeValue(value));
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
        LoggingConfig.rootLogger.debug(strings[18] + fieldIndex);
    }
    LoggingConfig.rootLogger.debug(strings[20] + html);
    return html;
  }

  @Override
  public void cleanup() {
    clearProperty(searchField, strings[35]);
    clearProperty(categoryCombo, strings[35]);
    clearProperty(keywordField, strings[35]);
    clearProperty(typeCombo, strings[35]);
    clearProperty(sourceCombo, strings[35]);
    clearProperty(statusCombo, strings[35]);
    clearProperty(dateField, strings[35]);
    clearProperty(personCombo, strings[35]);
    clearProperty(publisherCombo, strings[35]);
    clearProperty(seriesCombo, strings[35]);
    clearProperty(authorCombo, strings[35]);
    clearProperty(languageCombo, strings[35]);
    clearProperty(notesField, strings[35]);

    refreshComponent(searchField);
    refreshComponent(categoryCombo);
    refreshComponent(keywordField);
    refreshComponent(typeCombo);
    refreshComponent(sourceCombo);
    refreshComponent(statusCombo);
    refreshComponent(dateField);
    refreshComponent(personCombo);
    refreshComponent(publisherCombo);
    refreshComponent(seriesCombo);
    refreshComponent(authorCombo);
    refreshComponent(languageCombo);
    refreshComponent(notesField);

    super.cleanup();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Component actionComponent = (Component) e.getSource();
    if (actionComponent == recordList) {
      int listIndex = recordList.getSelectedIndex();
      if (listIndex != -1) {
        String strIndex = (String) listLoader.elementAt(listIndex);
        try {
          int index = Integer.parseInt(strIndex);
          selectField(index);
        } catch (Exception ex) {
          LoggingConfig.rootLogger.debug(ex, ex);
        }
      }
      return;

    } else if (actionComponent instanceof ChangeTrackingComboBox) {
      if (e.getActionCommand().equals(strings[10])) {
        if (actionButton.isEnabled()) {
          commitEdit();
        }
        return;
      } else if (e.getActionCommand().equals(strings[6])) {
        commitEdit();
        return;
      }
      super.actionPerformed(e);
      return;

    } else if (actionComponent == current || actionComponent == actionButton) {
      if (current == searchField) {
        String isbn = IsbnUtils.checkIsbn(owner, searchField.getText());
        if (isbn != null) {
          searchField.setText(isbn);
          isbn = IsbnUtils.confirmIsbn(owner, isbn);
        }
        if (isbn == null) {
          searchField.selectAll();
          applyIsbn();
          return;
        }
        isbn = IsbnUtils.formatIsbn(isbn);
        searchField.setText(isbn);
        applyIsbn();
      }
      if (actionButton.isEnabled()) {
        commitEdit();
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
    super.actionPerformed(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    if (current instanceof TextField) {
      textChanged((TextField) current);
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    if (current instanceof TextField) {
      textChanged((TextField) current);
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    if (current instanceof TextField) {
      textChanged((TextField) current);
    }
  }

  @Override
  public void updateEditable() {
    editable = true;
    if (AppContext.getDatabase().getAccessLevel() != 0) {
      editable = false;
    }
    categoryCombo.setEditingAllowed(editable);
    typeCombo.setEditingAllowed(editable);
    sourceCombo.setEditingAllowed(editable);
    personCombo.setEditingAllowed(editable);
    publisherCombo.setEditingAllowed(editable);
    seriesCombo.setEditingAllowed(editable);
    authorCombo.setEditingAllowed(editable);
    languageCombo.setEditingAllowed(editable);
    super.updateEditable();
  }

  static {
    String[] values = new String[103];
    int index = 0;
    String str = "";
    int len = str.length();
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
      values[index++] = new String(data).intern();
      pos += pieceLength;
      if (pos < len) {
        pieceLength = str.charAt(pos);
        continue;
      }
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
