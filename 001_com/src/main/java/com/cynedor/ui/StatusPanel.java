/*
 * Builds a settings page with one centered label that shows an icon with formatted text below it.
 * When the page is activated, a Boolean setting decides whether to show a message and stop.
 * Otherwise an integer setting picks the icon, and one setting value is formatted into the label's
 * text, shortened to fit. isSavable stores the window size in the preferences. Keys and labels
 * come from the STRINGS table, which the static block fills.
 */
package com.cynedor.ui;

import com.cynedor.core.Messages;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class StatusPanel extends FormPanel {
  final SettingsDialog owner;
  /**
   * Shows the icon and the text set in onActivated, with the text centered below the icon.
   */
  private LocalizedLabel iconLabel;

  public StatusPanel(SettingsDialog owner) {
    super(Messages.getInstance().getString(STRINGS[4]), Messages.getInstance().getString(STRINGS[13]));
    this.owner = owner;
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    JPanel panel = new JPanel(layout);
    panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
    int row = 0;

    // create icon label
    iconLabel = new LocalizedLabel();
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = constraints.HORIZONTAL;
    constraints.insets = new Insets(10, 0, 0, 0);
    constraints.weightx = 0.1D;
    constraints.weighty = 0.0D;
    layout.setConstraints(iconLabel, constraints);
    panel.add(iconLabel);
    iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    iconLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
    iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    row++;

    // create filler
    LocalizedLabel label2 = new LocalizedLabel();
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = GridBagConstraints.REMAINDER;
    constraints.fill = constraints.VERTICAL;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.1D;
    layout.setConstraints(label2, constraints);
    panel.add(label2);
    add(panel, STRINGS[9]);
    SettingsDialog.getWizard(owner).getButtonBar()
        .initLabel(STRINGS[11], "");
  }

  @Override
  public void onActivated() {
    String userId = AppContext.getUserId();
    AppContext.getDatabase();
    // Expects a Boolean under STRINGS[7]. When it is false, a message is shown, and if no user id
    // is set the method returns before the icon or text is updated.
    if (!((Boolean) getSettings().getValue(STRINGS[7])).booleanValue()) {
      setMessage(STRINGS[8]);
      if (userId == null) return;
    }
    // Without a user id, each case sets one icon and breaks. With one, the cases fall through, so
    // 0 and 1 end with case 2's icon after the earlier icons are overwritten. Values other than 0,
    // 1 and 2 leave the icon as it was.
    switch (((Integer) getSettings().getValue(STRINGS[6])).intValue()) {
      case 0:
        iconLabel.setIcon(SettingsDialog.getIconSource().getIcon(STRINGS[12]));
        if (userId == null) break;
      case 1:
        iconLabel.setIcon(SettingsDialog.getImageSource().getIcon(STRINGS[10]));
        if (userId == null) break;
      case 2:
        iconLabel.setIcon(SettingsDialog.getIconCache().getIcon(STRINGS[2]));
        break;
      default:
        break;
    }

    // The one setting value is the format's only argument, and the formatted text is shortened to
    // fit the label's width.
    Object[] args = new Object[] { getSettings().getValue(STRINGS[1]) };
    iconLabel.setText(ComponentUtils.abbreviateToWidth(iconLabel,
        SettingsDialog.getMessages().format(STRINGS[0], args)));
  }

  @Override
  public String getHelpText() {
    return STRINGS[3];
  }

  @Override
  public boolean isSavable() {
    // save size
    SettingsDialog.getPreferences().putDimension(STRINGS[5], SettingsDialog.getWindow(owner).getSize());
    return true;
  }

  private static final String[] STRINGS;

  static {
    // decodes the packed string table
    String[] strings = new String[14];
    // The second run starts at the slot the first one returns.
    int count = unpack("", 13, 54, strings, 0);
    unpack("", 14, 13, strings, count);
    STRINGS = strings;
  }

  /**
   * Splits the packed runs into chunks. The first length is given by the caller, and each later
   * length is read from the char after the previous chunk. Each char is XORed with seed ^
   * mask(index), and the interned strings go into out from slot count.
   */
  private static int unpack(String packed, int length, int seed, String[] out, int count) {
    int pos = 0;
    while (true) {
      if (packed.isEmpty()) return count;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
        index++;
      } while (index < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) return count;
      length = packed.charAt(pos);
      pos++;
    }
  }

  /**
   * Gives a seven-value key that repeats with the char position; index 8 gives 8 % 7 = 1 and so
   * 29.
   */
  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 41;
      case 1:
        return 29;
      case 2:
        return 46;
      case 3:
        return 108;
      case 4:
        return 76;
      case 5:
        return 67;
      default:
        return 36;
    }
  }
}
