/*
 * Builds a settings page of check boxes, a multi-value text field, a yes/no radio pair and an
 * editable item list, and writes their state back into the inherited settings store when validate2
 * is called. The constructor reads starting values from that store and the inherited records, lays
 * out four titled sections in a vertical grid bag, and registers the panel as the listener for its
 * own buttons and list. actionPerformed edits the list or reloads the text field, and valueChanged
 * enables the list buttons according to the selected row. validate2 stores the page only after
 * checkInput accepts it. Label text and setting keys come from the strings16 table, which the
 * static initializer fills when the class is loaded.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ListEditorPanel;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.Marker;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own ActionListener for the reload, add, edit and remove buttons and its own
 * ListSelectionListener for the item list, so both handlers tell events apart by comparing the
 * event source with these fields.
 */
public class OptionsPanel2 extends RecordSettings implements ActionListener, ListSelectionListener {

  private TrackedCheckBox flagCheck;

  private TrackedCheckBox pathCheck, editCheck;

  private TextField valueField;

  protected ActionButton reloadButton;

  private TrackedCheckBox lockCheck, hideCheck;

  private LocalizedRadioButton yesRadio, noRadio;

  /**
   * List editor over the inherited records; valueChanged treats rows below index 4 differently
   * from the rest.
   */
  private ListEditorPanel itemList;

  /**
   * Edit and Remove start disabled; valueChanged turns them on only when the selected row is index
   * 4 or above.
   */
  protected ActionButton addButton, editButton, removeButton;

  /**
   * Creates the Options panel.
   */
  public OptionsPanel2() {

    // Hands two table entries to RecordSettings; this.settings and this.records, used throughout,
    // are not declared here and so come from that superclass.
    super(strings16[17], strings16[24]);

    //  1 Construct all fields and button controls
    buildRecords();

    //  2 Construct the grid bag panel
    JPanel panel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    panel.setLayout(layout);

    //  3 Construct the flag option panel
    TitledPanel flagPanel = new TitledPanel(new GridLayout(1, 2), strings16[31]);
    flagCheck = new TrackedCheckBox(strings16[39], strings16[30]);
    flagPanel.add(flagCheck);

    //  4 Construct the paths option panel
    GridBagLayout optLayout = new GridBagLayout();
    GridBagConstraints optConstraints = new GridBagConstraints();
    TitledPanel optionsPanel = new TitledPanel(optLayout, strings16[12]);
    //  5 Construct the manual edit option field
    pathCheck = new TrackedCheckBox(strings16[44], strings16[6]);

    // The single optConstraints object is reused for every cell, so each block below sets all its
    // fields again rather than relying on what the previous block left behind.
    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 0;
    optConstraints.gridy = 0;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optConstraints.weightx = 0;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 10, 0, 5);
    optLayout.setConstraints(pathCheck, optConstraints);
    optionsPanel.add(pathCheck);

    //  6 Construct the item editing option field
    editCheck = new TrackedCheckBox(strings16[32], strings16[10]);

    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 1;
    optConstraints.gridy = 0;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optConstraints.weightx = 0;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 10, 0, 5);
    optLayout.setConstraints(editCheck, optConstraints);
    optionsPanel.add(editCheck);

    //  7 Construct the spacer utility label
    LocalizedLabel spacer2 = new LocalizedLabel();

    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 2;
    optConstraints.gridy = 0;
    // The spacer takes the rest of row 0, and its weightx lets column 2 take part of any spare
    // width.
    optConstraints.gridwidth = GridBagConstraints.REMAINDER;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optConstraints.weightx = 0.1;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 10, 0, 5);
    optLayout.setConstraints(spacer2, optConstraints);
    optionsPanel.add(spacer2);

    //  8 Create a lock option field
    lockCheck = new TrackedCheckBox(strings16[22], strings16[11]);

    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 0;
    optConstraints.gridy = 1;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optConstraints.weightx = 0;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 10, 0, 5);
    optLayout.setConstraints(lockCheck, optConstraints);
    optionsPanel.add(lockCheck);

    //  9 Create a hide option field
    hideCheck = new TrackedCheckBox(strings16[38], strings16[33]);

    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 1;
    optConstraints.gridy = 1;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optConstraints.weightx = 0;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 10, 0, 5);
    Marker[] markers = AppContext.getMarkers();
    optLayout.setConstraints(hideCheck, optConstraints);
    optionsPanel.add(hideCheck);

    // 10 Add the value field label

    LocalizedLabel valueLabel = new LocalizedLabel(strings16[14]);

    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 0;
    optConstraints.gridy = 2;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.BOTH;
    optConstraints.weightx = 0;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 10, 0, 5);
    optLayout.setConstraints(valueLabel, optConstraints);
    optionsPanel.add(valueLabel);

    // 11 Add the value text field

    valueField = new TextField(joinValues(strings16[2]), 0);
    // Twelve columns set the field's preferred width; weightx 0.1 below lets it widen with the
    // panel.
    valueField.setColumns(12);

    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 1;
    optConstraints.gridy = 2;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optConstraints.weightx = 0.1;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(3, 10, 3, 5);
    optLayout.setConstraints(valueField, optConstraints);
    optionsPanel.add(valueField);

    // 12 Add the reload button

    reloadButton = new ActionButton(strings16[27]);
    // Turning off default capability, as on a Swing button, keeps this button from being picked as
    // the default button that Enter triggers.
    reloadButton.setDefaultCapable(false);
    reloadButton.addActionListener(this);

    optConstraints.anchor = GridBagConstraints.NORTHWEST;
    optConstraints.gridx = 2;
    optConstraints.gridy = 2;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.NONE;
    optConstraints.weightx = 0;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 0, 0, 5);
    optLayout.setConstraints(reloadButton, optConstraints);
    optionsPanel.add(reloadButton);

    // 13 Add the value help label

    LocalizedLabel valueHelp = new LocalizedLabel(strings16[28], 0);

    // Row 3 puts the help text under the value field in column 1, centered rather than anchored
    // north-west like the other cells.
    optConstraints.anchor = GridBagConstraints.CENTER;
    optConstraints.gridx = 1;
    optConstraints.gridy = 3;
    optConstraints.gridwidth = 1;
    optConstraints.gridheight = 1;
    optConstraints.fill = GridBagConstraints.HORIZONTAL;
    optConstraints.weightx = 0;
    optConstraints.weighty = 0;
    optConstraints.insets = new Insets(0, 10, 0, 5);
    optLayout.setConstraints(valueHelp, optConstraints);
    optionsPanel.add(valueHelp);

    // 14 Add the yes/no radio button group

    TitledPanel okPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT),
        strings16[25]);
    ButtonGroup okGroup = new ButtonGroup();
    // Both radios read the same boolean, defaulting to true, so exactly one starts selected; the
    // ButtonGroup keeps them exclusive afterwards.
    yesRadio = new LocalizedRadioButton(strings16[26],this.settings.getBoolean(strings16[35],true));
    okGroup.add(yesRadio);
    okPanel.add(yesRadio);
    noRadio = new LocalizedRadioButton(strings16[15],!this.settings.getBoolean(strings16[35],true));
    okGroup.add(noRadio);
    okPanel.add(noRadio);

    // 15 Add the Item list editing panel

    TitledPanel listPanel = new TitledPanel(new BorderLayout(), strings16[37]);

    // buildRecords is called at the top of the constructor, before this.records is handed to the
    // list editor here.
    itemList = new ListEditorPanel("", this.records);
    itemList.setBorder(BorderFactory.createEmptyBorder());
    itemList.setMouseListening(false);
    // The minimum index of 4 uses the same boundary as valueChanged, which offers only Add for
    // rows below index 4.
    itemList.setMinIndex(4);
    itemList.addSelectionListener(this);
    Vector items = new Vector(4);
    // Four items, each an icon looked up in settings paired with a value from 1 to 4;
    // setAltItems(null) then leaves no alternate set.
    items.addElement(new ListItem(this.settings.getIcon(strings16[36]),1));
    items.addElement(new ListItem(this.settings.getIcon(strings16[18]),2));
    items.addElement(new ListItem(this.settings.getIcon(strings16[43]),3));
    items.addElement(new ListItem(this.settings.getIcon(strings16[16]),4));
    itemList.setItems(items);
    itemList.setAltItems(null);
    // Pushes record values from getIntValue into the list, with the row index matching the record
    // index.
    for (int i = 0, c = records.size(); i < c; i++) {
      itemList.setItemValue(i,getIntValue(i));
      if (markers != null) {
        break;
      }
    }
    listPanel.add(itemList,strings16[47]);
    JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // 16 Create a panel for holding the list editing buttons

    addButton = new ActionButton(this.settings.getString(strings16[19]));
    addButton.addActionListener(this);
    lowerPanel.add(addButton);

    editButton = new ActionButton(this.settings.getString(strings16[46]));
    editButton.setEnabled(false);
    editButton.addActionListener(this);
    lowerPanel.add(editButton);

    removeButton = new ActionButton(this.settings.getString(strings16[7]));
    removeButton.setEnabled(false);
    removeButton.addActionListener(this);
    lowerPanel.add(removeButton);

    listPanel.add(lowerPanel,strings16[42]);

    // 17 Add the flag panel

    int row = 0;
    // Outer grid: rows 0 to 2 hold the flag, options and yes/no sections, each spanning the full
    // width with no vertical weight.
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0;
    constraints.insets = new Insets(4, 10, 4, 10);
    layout.setConstraints(flagPanel, constraints);
    panel.add(flagPanel);
    row++;

    // 18 Add the paths subpanel to the top

    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = .1;
    constraints.weighty = 0;
    constraints.insets = new Insets(4, 10, 4, 10);
    layout.setConstraints(optionsPanel, constraints);
    panel.add(optionsPanel);
    row++;

    // 19 Add the ok option panel to the top

    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0;
    constraints.insets = new Insets(4, 10, 4, 10);
    layout.setConstraints(okPanel, constraints);
    panel.add(okPanel);
    row++;

    // 20 Add the list to the panel

    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = .1;
    // The list section is the only cell with weighty, and it fills in both directions, so it takes
    // all extra height of the page.
    constraints.weighty = .1;
    constraints.insets = new Insets(4, 10, 4, 10);
    layout.setConstraints(listPanel, constraints);
    panel.add(listPanel);

    // 21 Add the subpanel to the options panel
    add(panel,strings16[3]);

    // Row 0 is below index 4, so this matches the state valueChanged gives that row: Add enabled,
    // Edit and Remove disabled as set above.
    itemList.setSelectedIndex(0);
  }

  /**
   * Method getTitle.
   * @return String
   */
  @Override
  public String getTitle() { 
    // The page title is a fixed table entry, not a value read from settings.
    return strings16[9]; 
  }

  /**
   * Validate the Options specific fields.
   */
  @Override
  public boolean validate2() {
    Marker[] markers = AppContext.getMarkers();
    // When checkInput rejects the input this method writes nothing, so the settings store keeps
    // its earlier values.
    if (!checkInput()) {
      return false;
    }
    // Each check box is stored under its own key, in the order of the layout; in this class
    // validate2 is the only place these values are written back.
    this.settings.setBoolean(strings16[23],flagCheck.isSelected());
    this.settings.setBoolean(strings16[20],pathCheck.isSelected());
    this.settings.setBoolean(strings16[13],editCheck.isSelected());
    this.settings.setBoolean(strings16[5],lockCheck.isSelected());
    this.settings.setBoolean(strings16[21],hideCheck.isSelected());

    // Splits the field at each separator into trimmed tokens; a non-blank remainder after the last
    // separator becomes the final token. For input with two separators, two tokens come from the
    // loop and the third from the remainder.
    String text = this.valueField.getText();
    if (!TextUtils.isBlank(text)) {
      Vector temp = new Vector();
      int index;
      while ((index = text.indexOf("")) != -1) {
        String token = text.substring(0, index).trim();
        text = text.substring(index + 1).trim();
        temp.addElement(token);
        if (markers != null) {
          break;
        }
      }
      if (!TextUtils.isBlank(text)) {
        temp.addElement(text);
      }
      // The list is stored only when at least one token was found, and a blank field skips the
      // whole block, so in both cases the previously stored list stays.
      if (temp.size() > 0) {
        this.settings.setVector(strings16[8], temp);
      }
    }

    // The radio choice is saved before super.validate2 runs and the int setting is reset to 0 only
    // after it, so anything the superclass reads from settings already holds this page's values.
    this.settings.setBoolean(strings16[1],yesRadio.isSelected());
    super.validate2();
    this.settings.setInt(strings16[40],0);
    return true;
  }

  /**
   * Join the Vector of Values into a string.
   * @param option String
   * @return String
   */
  protected String joinValues(String option) {
    // Appends each stored value followed by the separator entry, then cuts the last two characters
    // from the result; the method therefore needs at least one stored value, since cutting two
    // characters from an empty string throws StringIndexOutOfBoundsException.
    String values[] = this.settings.getStringArray(option);
    Marker[] markers = AppContext.getMarkers();
    String value = "";
    for (int i = 0, c = values.length; i < c; i++) {
      value = value + values[i] + strings16[0];
      if (markers != null) {
        break;
      }
    }
    value = value.substring(0, value.length() - 2);
    return value;
  }

  /**
   * Handle the Option events.
   * @param event ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent event) {

    Marker[] markers = AppContext.getMarkers();
    // The source is compared by identity against the four buttons; Add, Edit and Remove all act on
    // the currently selected list row.
    Component source = (Component) event.getSource();
    if (source == this.addButton) {
      String value = Dialogs.promptInput(this, this.settings.
          getString(strings16[29]),this.settings.getString(strings16[41]));
      // A null reply means the prompt was cancelled and the list is left as is; Add duplicates the
      // selected row under the new name, while Edit below renames it.
      if (value != null) {
        this.itemList.duplicateItem(this.itemList.getSelectedIndex(), value);
      }
      if (markers == null) {
        return;
      }
    }
    if (source == this.editButton) {
      String value = Dialogs.promptInput(this, this.settings.
          getString(strings16[45]),this.settings.getString(strings16[4]));
      if (value != null) {
        this.itemList.renameItem(this.itemList.getSelectedIndex(), value);
      }
      if (markers == null) {
        return;
      }
    }
    if (source == this.removeButton) {
      // Remove is enabled only while the selected row is 4 or above, so the index passed here
      // normally lies in that range.
      this.itemList.removeItem(this.itemList.getSelectedIndex());
      if (markers == null) {
        return;
      }
    }
    if (source == this.reloadButton) {
      // Reload copies the list stored under one key into the key that the value field displays,
      // then rebuilds the field text from it, replacing any unsaved edits in the field.
      Vector items = this.settings.getList(strings16[34]);
      this.settings.setVector(strings16[2], items);
      valueField.setText(joinValues(strings16[2]));
    }
  }

  /**
   * Handle the Option's list selection events.
   * @param event ListSelectionEvent
   */
  @Override
  public void valueChanged(ListSelectionEvent event) {
    Marker[] markers = AppContext.getMarkers();
    JComponent source = (JComponent) event.getSource();
    if (source == this.itemList) {
      // Events that are still adjusting are ignored, so button states change once per finished
      // selection.
      if (event.getValueIsAdjusting()) {
        return;
      }
      if (this.itemList.getItemCount() < 0) {
        this.addButton.setEnabled(false);
        this.editButton.setEnabled(false);
        this.removeButton.setEnabled(false);
        if (markers == null) {
          return;
        }
      }
      // With no selection all three buttons are disabled, Add included.
      if (this.itemList.getSelectedIndex() == -1) {
        this.addButton.setEnabled(false);
        this.editButton.setEnabled(false);
        this.removeButton.setEnabled(false);
        if (markers == null) {
          return;
        }
      }
      // Rows 0 to 3 allow Add only; any row from 4 up enables Add, Edit and Remove. For example,
      // selecting row 2 gives Add on and Edit and Remove off, while row 5 turns all three on.
      if (this.itemList.getSelectedIndex() < 4) {
        this.addButton.setEnabled(true);
        this.editButton.setEnabled(false);
        this.removeButton.setEnabled(false);
        if (markers == null) {
          return;
        }
      }
      this.addButton.setEnabled(true);
      this.editButton.setEnabled(true);
      this.removeButton.setEnabled(true);
    }
  }
  
  /**
   * Filled once by the static initializer below; most labels, setting keys and layout position
   * strings in this class are entries of this 48-slot table.
   */
  private static final String strings16[];

  // Decodes the string table from two packed blobs of length-prefixed segments,
  // each segment XOR-ed with the blob's key and a 7-entry rotating table
  static {
    String strs[] = new String[48];
    int num2 = 0;
    String string = "";
    int len2 = "".length();
    // The first blob starts with a segment length of 2 and key 93; the second switches to length
    // 13 and key 30 further down.
    int len = 2;
    int i = -1;
    int key = 93;
    boolean lastBlob = false;
    while (true) {
      i++;
      if (string.isEmpty()) break;
      // i points at the first character of a segment here, because the increment at the top of
      // each pass steps past the length character.
      char cbuf[] = string.substring(i, i + len).toCharArray();
      for (int c = 0; c < cbuf.length; c++) {
        int tc;
        switch (c % 7) {
          case 0: {
            tc = 98;
            break;
          }
          case 1: {
            tc = 57;
            break;
          }
          case 2: {
            tc = 32;
            break;
          }
          case 3: {
            tc = 44;
            break;
          }
          case 4: {
            tc = 107;
            break;
          }
          case 5: {
            tc = 63;
            break;
          }
          default: {
            tc = 118;
            break;
          }
        }
        // The mask is chosen by the position within the segment modulo 7, so the mask cycle
        // restarts at the start of every segment.
        cbuf[c] = (char) (cbuf[c] ^ (key ^ tc));
      }
      // Interning makes equal table strings share one instance; num2 keeps counting across both
      // blobs, so the second blob's entries follow the first's.
      strs[num2++] = new String(cbuf).intern();
      i += len;
      // While characters remain, the character after a segment gives the length of the next one.
      if (i < len2) {
        len = string.charAt(i);
        continue;
      }
      // After the second blob ends the loop stops; after the first, the state is reset for the
      // second blob, with i at -1 so the next increment lands on index 0.
      if (lastBlob) {
        break;
      }
      string = "";
      len2 = "".length();
      len = 13;
      i = -1;
      key = 30;
      lastBlob = true;
    }
    strings16 = strs;
  }
}
