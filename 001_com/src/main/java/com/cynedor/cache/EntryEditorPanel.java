package com.cynedor.cache;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ToggleListPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel to edit the stored entry data.
 */
public class EntryEditorPanel extends FormPanel implements ListSelectionListener {

  private boolean editable;
  private ToggleListPanel entryList;
  private TextField textField;
  private int selectedRow;
  private ChoiceComboBox choice;
  private CheckBox checkBox;
  private String keyPrefix;
  final MainWindow owner;
  private static final String[] STRINGS;

  // Decodes the packed string table: each segment is prefixed by its length
  // and masked with a position key and a per-group salt.
  static {
    String[] table = new String[29];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char segment = '\u0006';
    int pos = -1;
    int salt = 108;
    boolean lastGroup = false;
    while (true) {
      pos++;
      if (packed.isEmpty()) break;
      char[] chars = packed.substring(pos, pos + segment).toCharArray();
      int n = 0;
      do {
        int mask;
        switch (n % 7) {
          case 0:
            mask = 89;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 24;
            break;
          case 3:
            mask = 121;
            break;
          case 4:
            mask = 115;
            break;
          case 5:
            mask = 79;
            break;
          default:
            mask = 103;
            break;
        }
        chars[n] = (char) (chars[n] ^ (salt ^ mask));
        n++;
      } while (n < chars.length);
      table[count++] = new String(chars).intern();
      pos += segment;
      if (pos < length) {
        segment = packed.charAt(pos);
        continue;
      }
      if (lastGroup) {
        break;
      }
      packed = "";
      length = packed.length();
      segment = '\f';
      pos = -1;
      salt = 45;
      lastGroup = true;
    }
    STRINGS = table;
  }

  @Override
  public String getTitle() {
    return STRINGS[15];
  }

  @Override
  public boolean validateInput() {
    if (!true) {
      Dialogs.showError(this, null, BaseFrame.settings.getString(STRINGS[1]), BaseFrame.settings
          .getString(STRINGS[4]));
      return false;
    }
    return true;
  }

  @Override
  public boolean isLoadable() {
    int flag = Flags.getState();
    if (!validateInput())
      return false;

    syncSelectedEntry();
    int ii;
    Vector v = entryList.getItems();
    for (ii = 0; ii < v.size(); ii++) {
      String preview = (String) v.elementAt(ii);
      String text = "", form = "";
      int ix = preview.indexOf("");
      preview.substring(0, ix);
      preview = preview.substring(ix + 1);
      ix = preview.indexOf("");
      form = preview.substring(0, ix);
      preview = preview.substring(ix + 1);
      ix = preview.indexOf("");
      text = preview.substring(0, ix);
      preview = preview.substring(ix + 1);
      resources.setString(keyPrefix + STRINGS[5] + form, preview);
      if (!DateStringUtil.isBlank(text)) {
        resources.setString(keyPrefix + STRINGS[13] + form, text);
        if (flag == 0)
          continue;
      }
      resources.setInt(keyPrefix + STRINGS[13] + form, -1);
      if (flag != 0)
        break;
    }
    resources.setInt(keyPrefix + STRINGS[7], choice.getSelectedIndex());
    resources.setBoolean(keyPrefix + STRINGS[8], checkBox.isSelected());

    return true;
  }

  public EntryEditorPanel(MainWindow owner, String[] entries, String keyPrefix) {
    super(keyPrefix + STRINGS[23], keyPrefix + STRINGS[2]);
    this.owner = owner;
    int flag = Flags.getValue();
    this.keyPrefix = keyPrefix;
    editable = resources.isWritable();
    if (!editable)
      setMessage(this.keyPrefix + STRINGS[3]);
    if (editable && Messages.getLockState() != 0)
      editable = false;

    JPanel box = new JPanel();
    int row = 0, col = 0;

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    box.setLayout(layout);

    checkBox = new CheckBox(this.keyPrefix + STRINGS[18], this.keyPrefix + STRINGS[14]);
    checkBox.setEnabled(editable);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row++;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(15, 5, 0, 10);
    layout.setConstraints(checkBox, constraints);
    box.add(checkBox);

    // Entry List
    LocalizedLabel entryListLabel = new LocalizedLabel(this.keyPrefix + STRINGS[25]);
    col = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(10, 25, 0, 10);
    layout.setConstraints(entryListLabel, constraints);
    box.add(entryListLabel);
    col++;
    
    Vector list = new Vector();
    int jj;
    
    resources.setString(this.keyPrefix + STRINGS[22], STRINGS[9]);
    resources.setString(this.keyPrefix + STRINGS[26], STRINGS[6]);
    
    for (jj = 0; jj < entries.length; jj++) {
      String form = entries[jj];
      String b1 = resources.getString(this.keyPrefix + STRINGS[27] + form);
      if (DateStringUtil.isBlank(b1))
        LogConfig.rootLogger.debug(STRINGS[21] + form);
      String b2 = resources.getString(this.keyPrefix + STRINGS[24] + form, "");
      if (b2.equals(STRINGS[20]))
        b2 = "";
      String text = resources.getString(this.keyPrefix + STRINGS[12] + form, STRINGS[16]);
      entries[jj] = b1 + "" + form + "" + b2 + "" + text;
      if (flag != 0)
        break;
    }

    Arrays.sort(entries, new SuffixStrippingComparator(this));
    for (jj = 0; jj < entries.length; jj++) {
      list.addElement(entries[jj]);
      if (flag != 0)
        break;
    }
    entryList = new ToggleListPanel(null, list, false);
    entryList.setVisibleRows(5);
    entryList.addSelectionListener(this);
    entryList.setEnabled(editable);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(10, 0, 0, 10);
    layout.setConstraints(entryList, constraints);
    box.add(entryList);
    col++;

    LocalizedLabel filler1 = new LocalizedLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER; // end row
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = .1; // extra
    constraints.weighty = 0;
    constraints.insets = new Insets(0, 0, 0, 0);
    layout.setConstraints(filler1, constraints);
    box.add(filler1);
    row++;

    // Entry editor
    LocalizedLabel entryLabel = new LocalizedLabel(this.keyPrefix + STRINGS[17]);
    col = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(5, 25, 0, 10);
    layout.setConstraints(entryLabel, constraints);
    box.add(entryLabel);
    col++;

    textField = new TextField(5, 5);
    textField.setEditable(editable);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(5, 0, 0, 10);
    layout.setConstraints(textField, constraints);
    box.add(textField);
    row++;

    // Choice
    LocalizedLabel labelLabel = new LocalizedLabel(this.keyPrefix + STRINGS[11]);
    col = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(5, 25, 0, 10);
    layout.setConstraints(labelLabel, constraints);
    box.add(labelLabel);
    col++;

    Vector items = resources.getList(this.keyPrefix + STRINGS[28]);

    choice = new ChoiceComboBox(items);
    choice.setSelectedIndex(resources.getInt(this.keyPrefix + STRINGS[19], 0));
    choice.setEditable(false);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(5, 0, 0, 10);
    layout.setConstraints(choice, constraints);
    box.add(choice);

    row++;
    LocalizedLabel filler2 = new LocalizedLabel();
    col = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER; // end row
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weightx = 0;
    constraints.weighty = .1; // extra
    constraints.insets = new Insets(10, 0, 0, 10);
    layout.setConstraints(filler2, constraints);
    box.add(filler2);

    add(box, STRINGS[0]);
    selectedRow = -1;
    entryList.selectIndex(0);
    if (Messages.getState() != 0) {
      flag++;
      Flags.setValue(flag);
    }
  }

  /**
   * Respond to the user selecting an entry.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    if ((JComponent) e.getSource() != entryList) {
      return;
    }
    if (e.getValueIsAdjusting()) {
      return;
    }
    syncSelectedEntry();
    selectedRow = entryList.getSelectedIndex();
    Vector list = entryList.getItems();
    String preview = (String) list.elementAt(selectedRow);
    String text = "", form = "";
    int ix = preview.indexOf("");
    preview.substring(0, ix);
    preview = preview.substring(ix + 1);
    ix = preview.indexOf("");
    form = preview.substring(0, ix);
    preview = preview.substring(ix + 1);
    ix = preview.indexOf("");
    text = preview.substring(0, ix);
    preview = preview.substring(ix + 1);
    LogConfig.rootLogger.debug(STRINGS[10] + form);
    if (DateStringUtil.isBlank(form))
      return;
    textField.setText(text);
  }

  /**
   * Make sure edited entry values are stored in the entry list.
   */
  private void syncSelectedEntry() {
    if (selectedRow == -1) {
      return;
    }
    Vector list = entryList.getItems();
    String preview = (String) list.elementAt(selectedRow);
    String b1 = "", b2 = "", form = "";
    int ix = preview.indexOf("");
    b1 = preview.substring(0, ix);
    preview = preview.substring(ix + 1);
    ix = preview.indexOf("");
    form = preview.substring(0, ix);
    preview = preview.substring(ix + 1);
    ix = preview.indexOf("");
    b2 = preview.substring(0, ix);
    preview = preview.substring(ix + 1);

    b2 = textField.getText();
    if (DateStringUtil.isBlank(b2))
      b2 = "";
    list.setElementAt(b1 + "" + form + "" + b2 + "" + preview, selectedRow);
  }

}
