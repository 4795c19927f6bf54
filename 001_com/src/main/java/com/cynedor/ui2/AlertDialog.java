package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;

/**
 * Alert dialog showing an icon and a message; the chosen button is kept in {@link #result}.
 */
public class AlertDialog extends ExtendedDialog implements ActionListener {

  private static Messages messages;
  protected String title;
  protected int mode;
  protected int iconType;
  protected String message;
  protected String prefKey;
  protected CheckBox rememberCheckBox;
  protected int result;
  protected ActionButton secondaryButton;
  private static final String[] L;

  // decodes the string table
  static {
    String[] strings = new String[20];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char segmentLength = '\u0006';
    int position = -1;
    int seed = 7;
    boolean lastPart = false;
    while (true) {
      position++;
      if (encoded.isEmpty()) break;
      char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 82;
            break;
          case 1:
            key = 90;
            break;
          case 2:
            key = 57;
            break;
          case 3:
            key = 95;
            break;
          case 4:
            key = 24;
            break;
          case 5:
            key = 70;
            break;
          default:
            key = 3;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      segmentLength = '\n';
      position = -1;
      seed = 78;
      lastPart = true;
    }
    L = strings;
    messages = Messages.getInstance();
  }

  /**
   * @param parent the parent frame
   * @param title the title key
   * @param prefKey preference key; when not blank a check box is shown
   * @param mode the mode that controls button visibility
   * @param iconType the icon type
   * @param message the message key
   */
  public AlertDialog(BaseFrame parent, String title, String prefKey,
      int mode, int iconType, String message) {
    super(parent, messages.getString(title), true);
    this.mode = mode;
    this.title = title;
    this.iconType = iconType;
    this.message = message;
    this.prefKey = prefKey;
    this.result = 4;
    buildLayout();

  }

  /**
   * Builds the layout, then packs and positions the dialog.
   */
  private void buildLayout() {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    JPanel panel = new JPanel(layout);

    int row = 0, column = 0;
    String iconName;
    switch (iconType) {
      case 1:
        iconName = L[11];
        break;
      case 2:
        iconName = L[8];
        break;
      case 3:
        iconName = L[5];
        break;
      case 4:
        iconName = L[13];
        break;
      default:
        iconName = L[14];
        break;
    }
    Icon icon = UIManager.getDefaults().getIcon(iconName);
    JLabel iconLabel = new JLabel(icon);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = row;
    constraints.gridx = column;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weighty = 0;
    constraints.weightx = 0;
    constraints.insets = new Insets(10, 10, 5, 10);
    layout.setConstraints(iconLabel, constraints);
    panel.add(iconLabel, constraints);
    column++;

    LocalizedLabel messageLabel = new LocalizedLabel(this.message);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = row;
    constraints.gridx = column;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weighty = 0;
    constraints.weightx = 0.1;
    constraints.insets = new Insets(10, 10, 5, 10);
    layout.setConstraints(messageLabel, constraints);
    panel.add(messageLabel, constraints);

    // preference option (optional)
    if (!DateStringUtil.isBlank(this.prefKey)) {
      row++;
      column = 0;
      rememberCheckBox = new CheckBox(L[19]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridy = row;
      constraints.gridx = column;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weighty = 0;
      constraints.weightx = 0;
      constraints.insets = new Insets(10, 10, 0, 0);
      layout.setConstraints(rememberCheckBox, constraints);
      panel.add(rememberCheckBox, constraints);

    }
    // the layout always ends with a stretchy spacer
    row++;
    column = 0;
    LocalizedLabel spacer = new LocalizedLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = row;
    constraints.gridx = column;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 0;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weighty = 0.2;
    constraints.weightx = 0.1;
    constraints.insets = new Insets(0, 0, 20, 0);
    layout.setConstraints(spacer, constraints);
    panel.add(spacer, constraints);

    getContentPane().add(panel, L[12]);

    defaultButton.setActionCommand(L[6]);
    defaultButton.addActionListener(this);
    primaryButton.setActionCommand(L[0]);
    primaryButton.addActionListener(this);

    // and set each button
    switch (mode) {
      case 1:
        defaultButton.setTextKey(L[2]);
        primaryButton.setTextKey(L[4]);
        break;

      case 2:
        defaultButton.setTextKey(L[18]);
        secondaryButton = addButton(L[7]);
        secondaryButton.setActionCommand(L[10]);
        secondaryButton.addActionListener(this);
        break;
      case 4:
        // hide unused
        primaryButton.setVisible(false);
        break;
      default:
        // leave default
        break;
    }
    // third button, hidden
    closeButton.setActionCommand(L[17]);
    closeButton.addActionListener(this);
    closeButton.setVisible(false);

    setMinimumSize(new Dimension(300, 100));
    pack();
    positionDialog();
  }

  /**
   * Listen for an action and take the appropriate action.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    String actionName = event.getActionCommand();
    if (actionName.equals(L[9])) {
      this.result = 3;
      if (!DateStringUtil.isBlank(this.prefKey) && this.rememberCheckBox.isSelected()) {
        messages.setBoolean(this.prefKey, false);
      }
      dispose();
    } else if (actionName.equals(L[16])) {
      this.result = 2;
      dispose();
    } else if (actionName.equals(L[15])) {
      // what the result is, depends on the mode
      switch (this.mode) {
        case 1:
          this.result = 2;
          break;
        default:
          this.result = 4;
          break;
      }
      dispose();
    } else if (actionName.equals(L[3])) {
      HelpManager.showDialog(this, L[1]);
    }
  }

}
