/*
 * Builds a wizard page where the user picks a reader source from a combo box filled with reader
 * ids from the database. Each id is shown under a localized name. Picking an entry makes
 * itemStateChanged ask the database for a reader panel, which is stored in owner.sourcePanel and
 * shown below the combo. On close, confirmClose checks that panel's input, updates wizard button
 * labels from an integer setting, and stores the chosen entry and the panel's source path in the
 * settings. Labels and keys come from the STRINGS table, which the static block fills when the
 * class loads.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.KeyValuePair;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui.dialog.FormPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

class SourceSelectPanel extends FormPanel implements ItemListener {
  final MainFrame owner;
  /**
   * Holds the sorted KeyValuePair entries and is also the combo box model, so a combo index is
   * also an index into this vector.
   */
  private Vector items;
  private JComboBox sourceCombo;
  private JPanel detailPanel;

  public SourceSelectPanel(MainFrame owner) {
    super(Messages.getInstance().getString(STRINGS[9]), Messages.getInstance().getString(STRINGS[7]));
    this.owner = owner;

    // create options panel
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    JPanel panel = new JPanel(layout);
    int row = 0;
    int col = 0;

    // get user from app context
    String userId = AppContext.getUserId();
    LocalizedLabel label = new LocalizedLabel(STRINGS[4]);
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = constraints.VERTICAL;
    constraints.insets = new Insets(15, 5, 5, 5);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(label, constraints);
    panel.add(label);

    // create combo box with reader sources
    items = new Vector();
    String ids[] = AppContext.getDatabase().getReaderIds(false);
    for (int i = 0; i < ids.length; i++) {
      String id = ids[i];
      // Three ids are always left out, and the STRINGS[16] id is left out only when no user id is
      // set.
      if (!id.equals(STRINGS[20]) && !id.equals(STRINGS[18]) && !id.equals(STRINGS[2])
          && (!id.equals(STRINGS[16]) || userId != null)) {
        String name = MainFrame.getMessages().getString(STRINGS[15] + id);
        // A missing display name is only logged at debug level, and the pair is still added with
        // that blank name.
        if (DateStringUtil.isBlank(name)) {
          LogConfig.rootLogger.debug(STRINGS[0] + id);
        }
        items.addElement(new KeyValuePair(name, id));
      }
      // When a user id is set, the loop ends after the first id, so the combo then holds at most
      // one entry.
      if (userId != null) break;
    }
    // Sorts the entries by their natural ordering before the vector becomes the model, so the
    // order shown matches the index lookups later on.
    Collections.sort(items);
    col++;

    // create source selection combo box
    sourceCombo = new JComboBox(items);
    // The listener is added after the model is built, so the combo's default selection of the
    // first entry raises no event and no reader panel is created yet.
    sourceCombo.addItemListener(this);
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = constraints.HORIZONTAL;
    constraints.insets = new Insets(15, 5, 5, 5);
    constraints.weightx = 0.1D;
    constraints.weighty = 0.0D;
    layout.setConstraints(sourceCombo, constraints);
    panel.add(sourceCombo);
    col = 0;
    row++;

    LocalizedLabel detailLabel = new LocalizedLabel(STRINGS[14]);
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = constraints.VERTICAL;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    layout.setConstraints(detailLabel, constraints);
    panel.add(detailLabel);
    col++;

    // create panel with source panel for selected source
    detailPanel = new JPanel(new BorderLayout(0, 0));
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = constraints.HORIZONTAL;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.weightx = 0.1D;
    constraints.weighty = 0.1D;
    layout.setConstraints(detailPanel, constraints);
    panel.add(detailPanel);
    row++;

    // create filler
    col = 0;
    // This empty label fills all remaining rows and columns with full weight, which keeps the real
    // controls at the top left.
    LocalizedLabel label2 = new LocalizedLabel();
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = GridBagConstraints.REMAINDER;
    constraints.fill = constraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    layout.setConstraints(label2, constraints);
    panel.add(label2);
    add(STRINGS[19], panel);

    MainFrame.getWizard(owner).getButtonBar().initLabel(STRINGS[10], STRINGS[12]);
    // Clears the default selection so no source is chosen when the page opens; itemStateChanged
    // ignores the resulting DESELECTED event, so detailPanel stays empty.
    sourceCombo.setSelectedIndex(-1);
    detailPanel.removeAll();
  }

  @Override
  public void onActivated() {
    String userId = AppContext.getUserId();
    MainFrame.getNavigationWizard(owner).getStatusBar().setActive(false);

    // modified becomes true once a source is picked, and is always true when a user id is set.
    boolean valid = sourceCombo.getSelectedIndex() != -1 || userId != null;
    modified = valid;
  }

  @Override
  public boolean confirmClose(boolean success) {
    // save source selection
    String userId = AppContext.getUserId();
    // If the current reader panel rejects its input, this returns false before any label or
    // setting is changed.
    if (!owner.sourcePanel.validateInput()) return false;
    // Expects an Integer under STRINGS[6]. The value 4 relabels the primary wizard's button, and
    // the secondary wizard's only when a user id is set; any other value relabels only the
    // secondary wizard's button.
    switch (((Integer) getSettings().getValue(STRINGS[6])).intValue()) {
      case 4:
        MainFrame.getPrimaryWizard(owner).getButtonBar().setLabel(STRINGS[10], STRINGS[1]);
        if (userId != null) MainFrame.getSecondaryWizard(owner).getButtonBar().setLabel(STRINGS[10], STRINGS[17]);
        break;
      default:
        MainFrame.getSecondaryWizard(owner).getButtonBar().setLabel(STRINGS[10], STRINGS[17]);
        break;
    }

    // update reader setting
    getSettings().setValue(STRINGS[5], sourceCombo.getSelectedItem());

    // update source path
    String sourcePath = owner.sourcePanel.getSourcePath();
    // A null path leaves any path stored earlier in place.
    if (sourcePath != null) getSettings().setValue(STRINGS[11], sourcePath);
    return true;
  }

  @Override
  public String getHelpText() {
    return STRINGS[13];
  }

  @Override
  public boolean isCancellable() {
    return owner.isCancellable();
  }

  public RadioListPanel getSourcePanel() {
    return owner.sourcePanel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    String userId = AppContext.getUserId();
    // Only SELECTED events go on, so the DESELECTED event for the previous item does not rebuild
    // the panel a second time.
    if (e.getStateChange() != ItemEvent.SELECTED) return;
    // create source panel
    detailPanel.removeAll();
    int selection = sourceCombo.getSelectedIndex();
    // The combo index points into items because the same vector is the combo's model.
    String readerId = (String) ((KeyValuePair) items.elementAt(selection)).getValue();
    LibraryDatabase database = AppContext.getDatabase();
    // A new reader panel is made on every selection and replaces owner.sourcePanel; confirmClose
    // later validates this panel and reads its path.
    owner.sourcePanel = database.createReader(readerId);
    detailPanel.add(owner.sourcePanel, STRINGS[3]);
    // The parent is revalidated so the grid bag layout makes room for the new panel.
    detailPanel.getParent().validate();

    boolean valid = selection != -1 || userId != null;
    modified = valid;

    // set message
    MainFrame.getStatusWizard(owner).getStatusBar().setMessage(STRINGS[8]);
    owner.sourcePanel.requestFocus();
  }

  private static final String[] STRINGS;

  static {
    // decodes the packed string table
    String[] strings = new String[21];
    // Two packed runs fill one table, and the second call starts at the free slot the first one
    // returns.
    int count = unpack("", 22, 52, strings, 0);
    unpack("", 6, 124, strings, count);
    STRINGS = strings;
  }

  /**
   * Chunks lie back to back. The first length comes from the caller, and each later length is the
   * char right after the previous chunk, which is then skipped. Each char is XORed with seed ^
   * mask(index), and the interned results go into out from slot count. The method returns the next
   * free slot.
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
   * Gives a seven-value key that repeats with the char position. For index 9, 9 % 7 = 2 picks 51,
   * and 51 ^ 52, the first run's seed, gives 7.
   */
  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 125;
      case 1:
        return 79;
      case 2:
        return 51;
      case 3:
        return 79;
      case 4:
        return 80;
      case 5:
        return 54;
      default:
        return 2;
    }
  }
}
