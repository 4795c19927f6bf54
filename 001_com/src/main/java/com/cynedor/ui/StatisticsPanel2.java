package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;

class StatisticsPanel2 extends FormPanel implements ActionListener {
  private LocalizedLabel pageCountField;
  private LocalizedLabel wordCountField;
  private LocalizedLabel charCountField;
  private LocalizedLabel lineCountField;
  private LocalizedButton resetButton;
  final OptionsDialog owner;
  private static final String[] strings;
  
  static {
    String[] decoded = new String[15];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\n';
    int pos = -1;
    int key = 91;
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
          mask = 61;
          break;
        case 1:
          mask = 11;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 54;
          break;
        case 4:
          mask = 124;
          break;
        case 5:
          mask = 31;
          break;
        default:
          mask = 42;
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
        chunkLength = '\u000e';
        pos = -1;
        key = 53;
        secondPart = true;
      } else {
        break;
      }
    }
    strings = decoded;
  }
  
  public StatisticsPanel2(OptionsDialog dialog) {
    super(Messages.getInstance().getString(strings[12]), Messages.getInstance().getString(strings[11]));
    owner = dialog;
  }
  
  public void onActivated() {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    JPanel panel = new JPanel(layout);
    int type = ((Integer)OptionsDialog.getPanel49(owner).getSettingsStore().getValue(strings[2])).intValue();
    boolean showDetails = type == 8 || type == 10 || type == 7;
    int row = 0;
    int col = 0;
    LocalizedLabel pageCountLabel = new LocalizedLabel(strings[5]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(50, 0, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(pageCountLabel, constraints);
    panel.add(pageCountLabel);
    col++;
    pageCountField = new LocalizedLabel();
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(50, 50, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(pageCountField, constraints);
    panel.add(pageCountField);
    if (showDetails)
      row++;
    col = 0;
    LocalizedLabel wordCountLabel = new LocalizedLabel(strings[6]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(5, 0, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    if (showDetails) {
      layout.setConstraints(wordCountLabel, constraints);
      panel.add(wordCountLabel);
    }
    col++;
    wordCountField = new LocalizedLabel();
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(5, 50, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    if (showDetails) {
      layout.setConstraints(wordCountField, constraints);
      panel.add(wordCountField);
    }
    if (showDetails)
      row++;
    col = 0;
    LocalizedLabel charCountLabel = new LocalizedLabel(strings[7]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(5, 0, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    if (showDetails) {
      layout.setConstraints(charCountLabel, constraints);
      panel.add(charCountLabel);
    }
    col++;
    charCountField = new LocalizedLabel();
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(5, 50, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    if (showDetails) {
      layout.setConstraints(charCountField, constraints);
      panel.add(charCountField);
    }
    row++;
    col = 0;
    LocalizedLabel lineCountLabel = new LocalizedLabel(strings[4]);
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(5, 0, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(lineCountLabel, constraints);
    panel.add(lineCountLabel);
    col++;
    lineCountField = new LocalizedLabel();
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(5, 50, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(lineCountField, constraints);
    panel.add(lineCountField);
    row++;
    col = 0;
    resetButton = new LocalizedButton(OptionsDialog.getSettings94().getString(strings[14]));
    resetButton.addActionListener(this);
    constraints.anchor = 10;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.fill = 0;
    constraints.insets = new Insets(20, 0, 0, 0);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(resetButton, constraints);
    panel.add(resetButton);
    row++;
    col = 0;
    LocalizedLabel filler = new LocalizedLabel();
    constraints.anchor = 18;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 0;
    constraints.fill = 3;
    constraints.insets = new Insets(5, 0, 0, 10);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.10000000000000001D;
    layout.setConstraints(filler, constraints);
    panel.add(filler);
    add(strings[1], panel);
    pageCountField.setText("" + owner.owner3.getPageCount());
    wordCountField.setText("" + owner.owner3.getWordCount());
    charCountField.setText("" + owner.owner3.getCharCount());
    lineCountField.setText("" + owner.owner3.getLineCount());
    OptionsDialog.getPanel50(owner).getSectionModel().putValue(strings[9], "");
  }
  
  public String getHelpText() {
    switch (AppContext3.getEdition()) {
    case 1:
      return strings[3];
    case 2:
      return strings[10];
    case 3:
      return strings[8];
    default:
      return strings[0];
    }
  }
  
  public boolean isSavable() {
    OptionsDialog.getSettings96().setValue(strings[13], OptionsDialog.getParentWindow(owner).getSize());
    return true;
  }
  
  public void actionPerformed(ActionEvent event) {
    if ((Component)event.getSource() == resetButton)
      LogConfig.showLogLocation();
  }

}
