package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.core.Messages;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SectionModel;
import com.cynedor.ui.dialog.SettingsStore;

class DocumentInfoPanel extends FormPanel {
  protected JPanel panel;
  protected GridBagLayout layout = new GridBagLayout();
  protected GridBagConstraints constraints = new GridBagConstraints();
  private LocalizedLabel nameField;
  private LocalizedLabel pathField;
  private LocalizedLabel sizeField;
  private LocalizedLabel statusField;
  final OptionsDialog owner;
  private static final String[] strings;
  
  static {
    String[] decoded = new String[26];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0006';
    int pos = -1;
    int key = 102;
    boolean secondPart = false;
    // Strings are stored as length-prefixed chunks, each XOR-masked with a key and a rolling table
    while (true) {
      if (data.isEmpty()) break;
      String chunk = data.substring(++pos, pos + chunkLength);
      char[] chars = chunk.toCharArray();
      int charCount = chars.length;
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 101;
          break;
        case 1:
          mask = 46;
          break;
        case 2:
          mask = 37;
          break;
        case 3:
          mask = 42;
          break;
        case 4:
          mask = 15;
          break;
        case 5:
          mask = 55;
          break;
        default:
          mask = 63;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < charCount);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
      } else if (!secondPart) {
        data = "";
        dataLength = data.length();
        chunkLength = '\u0004';
        pos = -1;
        key = 66;
        secondPart = true;
      } else {
        break;
      }
    }
    strings = decoded;
  }
  
  public DocumentInfoPanel(OptionsDialog dialog) {
    super(Messages.getInstance().getString(strings[12]), Messages.getInstance().getString(strings[4]));
    owner = dialog;
    panel = new JPanel(layout);
    panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
    int row = 0;
    int col = 0;
    LocalizedLabel nameLabel = new LocalizedLabel(strings[3]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(0, 0, 3, 20);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(nameLabel, constraints);
    panel.add(nameLabel);
    col++;
    nameField = new LocalizedLabel();
    nameField.setFont(ComponentUtils.toBold(nameField.getFont()));
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 0;
    constraints.gridheight = 1;
    constraints.fill = 2;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10000000000000001D;
    constraints.weighty = 0.0D;
    layout.setConstraints(nameField, constraints);
    panel.add(nameField);
    row++;
    col = 0;
    LocalizedLabel pathLabel = new LocalizedLabel(strings[25]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(0, 0, 3, 20);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(pathLabel, constraints);
    panel.add(pathLabel);
    col++;
    pathField = new LocalizedLabel();
    pathField.setFont(ComponentUtils.toBold(pathField.getFont()));
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 0;
    constraints.gridheight = 1;
    constraints.fill = 2;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10000000000000001D;
    constraints.weighty = 0.0D;
    layout.setConstraints(pathField, constraints);
    panel.add(pathField);
    row++;
    col = 0;
    LocalizedLabel sizeLabel = new LocalizedLabel(strings[1]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(0, 0, 3, 20);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(sizeLabel, constraints);
    panel.add(sizeLabel);
    col++;
    sizeField = new LocalizedLabel();
    sizeField.setFont(ComponentUtils.toBold(sizeField.getFont()));
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 0;
    constraints.gridheight = 1;
    constraints.fill = 2;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10000000000000001D;
    constraints.weighty = 0.0D;
    layout.setConstraints(sizeField, constraints);
    panel.add(sizeField);
    row++;
    col = 0;
    LocalizedLabel statusLabel = new LocalizedLabel(strings[13]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(0, 0, 3, 20);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(statusLabel, constraints);
    panel.add(statusLabel);
    col++;
    statusField = new LocalizedLabel();
    statusField.setFont(ComponentUtils.toBold(statusField.getFont()));
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 0;
    constraints.gridheight = 1;
    constraints.fill = 2;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10000000000000001D;
    constraints.weighty = 0.0D;
    layout.setConstraints(statusField, constraints);
    panel.add(statusField);
    row++;
    col = 0;
    LocalizedLabel filler = new LocalizedLabel();
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 3;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.10000000000000001D;
    layout.setConstraints(filler, constraints);
    panel.add(filler);
    add(panel, strings[16]);
    pathField.addHierarchyBoundsListener(new AncestorResizeListener3(this, dialog));
    modified = true;
  }
  
  public void onActivated() {
    OptionsDialog.getPanel42(owner).getNavigation().setActive(false);
    SettingsStore settings = OptionsDialog.getPanel43(owner).getSettingsStore();
    int type = ((Integer)settings.getValue(strings[17])).intValue();
    nameField.setText((String)owner.generalPanel.nameComboBox.getSelectedItem());
    String path = AppContext3.getCurrentPath();
    pathField.setText(ComponentUtils.abbreviateToWidth(pathField, (String)settings.getValue(strings[11])));
    if (((Boolean)settings.getValue(strings[20])).booleanValue()) {
      sizeField.setLocalizedText(strings[2]);
      if (path != null)
        sizeField.setLocalizedText(strings[9]);
    } else {
      sizeField.setLocalizedText(strings[9]);
    }
    if (type == 3 || type == 5 || type == 9 || type == 8 || type == 10 || type == 11) {
      statusField.setLocalizedText(strings[7]);
      if (path == null) {
        SectionModel sectionModel = OptionsDialog.getPanel20(owner).getSectionModel();
        sectionModel.putValue(strings[0], strings[15]);
        return;
      }
    }
    if (type == 6) {
      Object[] args = {
        settings.getValue(strings[23]), settings.getValue(strings[10]), settings.getValue(strings[24])
      };
      statusField.setText(OptionsDialog.getSettings64().format(strings[5], args));
      if (path == null) {
        SectionModel sectionModel = OptionsDialog.getPanel20(owner).getSectionModel();
        sectionModel.putValue(strings[0], strings[15]);
        return;
      }
    }
    if (((Boolean)settings.getValue(strings[19])).booleanValue()) {
      statusField.setLocalizedText(strings[18]);
      if (path != null)
        statusField.setLocalizedText(strings[6]);
    } else {
      statusField.setLocalizedText(strings[6]);
    }
    SectionModel sectionModel = OptionsDialog.getPanel20(owner).getSectionModel();
    sectionModel.putValue(strings[0], strings[15]);
  }
  
  public String getHelpText() {
    switch (AppContext3.getEdition()) {
    case 1:
      return strings[21];
    case 2:
      return strings[22];
    case 3:
      return strings[14];
    default:
      return strings[8];
    }
  }

  static LocalizedLabel getPathField(DocumentInfoPanel infoPanel) {
    return infoPanel.pathField;
  }

}
