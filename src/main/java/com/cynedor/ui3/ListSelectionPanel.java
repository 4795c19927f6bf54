/*
 * Wizard page in the import dialog where the user picks a view type from a combo box and sets its
 * options in a panel that changes with the choice. The combo lists the action history's column
 * ids, minus four excluded ids and any id without a view name, sorted by their name and id pairs.
 * Choosing an item swaps in the action history's field handler as the owner's optionPanel, which
 * canMove then checks and reads. canMove also picks the following page from the stored view id and
 * puts the selection and option level in the wizard store.
 */
package com.cynedor.ui3;

import com.cynedor.util.Settings;
import com.cynedor.ui.LibraryDatabase;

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

class ListSelectionPanel extends com.cynedor.layout.WizardPage implements
      ItemListener {
   /**
    * Holds the name and id pairs in the same order as the combo, which is built from this vector,
    * so a combo index also indexes this list.
    */
   private Vector items;
   private JComboBox combo;
   /**
    * Holder for the option panel of the chosen view; inside the constructor the local variable
    * with the same name is the outer grid panel, and only this.contentPanel refers to this field.
    */
   private JPanel contentPanel;

   final ImportListDialog owner;

   public ListSelectionPanel(ImportListDialog owner) {
      super(Settings.getInstance().getString(strings[7]), Settings.getInstance().getString(strings[17]));
      this.owner = owner;

      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();

      JPanel contentPanel;
      int row;
      int col;

      contentPanel = new JPanel(gbl);

      row = 0;
      col = 0;
      com.cynedor.ui2.LocalizedLabel typeLabel = new com.cynedor.ui2.LocalizedLabel(
            strings[13]);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col;
      gbc.gridy = row;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.insets = new Insets(15, 5, 5, 5);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbl.setConstraints(typeLabel, gbc);
      contentPanel.add(typeLabel);

      items = new Vector();
      String[] ids = AppContext.getActionHistory().getColumns3(false, true);
      for (int i = 0; i < ids.length; i++) {
         String id = ids[i];
         // Column ids equal to any of four string-table entries are left out of the combo.
         if (!id.equals(strings[16]) && !id.equals(strings[8])
               && !id.equals(strings[14])
               && (!id.equals(strings[1]))) {
            // Create a pair of name and Id
            String name = ImportListDialog.viewNames().getString(id);
            // An id whose view name is blank is logged at debug level and skipped, so it never
            // shows in the combo.
            if (com.cynedor.util.TextUtils.isBlank(name)) {
               // This item does not exist now. skip.
               com.cynedor.util.LoggingConfig.rootLogger
                     .debug(strings[9] + id);
               continue;
            }
            com.cynedor.util.KeyValuePair item = new com.cynedor.util.KeyValuePair(
                  name, id);
            items.addElement(item);
         }
      }
      // Sorting uses the pairs' natural order and happens before the combo is built, so the list
      // order and the combo order stay the same.
      Collections.sort(items);

      col++;
      combo = new JComboBox(items);
      combo.addItemListener(this);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col;
      gbc.gridy = row;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(15, 5, 5, 5);
      gbc.weightx = 0.1;
      gbc.weighty = 0.0;
      gbl.setConstraints(combo, gbc);
      contentPanel.add(combo);

      row++;
      col = 0;

      com.cynedor.ui2.LocalizedLabel typeOptionLabel = new com.cynedor.ui2.LocalizedLabel(
            strings[4]);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col;
      gbc.gridy = row;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbl.setConstraints(typeOptionLabel, gbc);
      contentPanel.add(typeOptionLabel);

      col++;
      this.contentPanel = new JPanel(new BorderLayout(0, 0));
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col;
      gbc.gridy = row;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.weightx = 0.1;
      // This row gets vertical weight so that the option panel can grow in height.
      gbc.weighty = 0.1;
      gbl.setConstraints(this.contentPanel, gbc);
      contentPanel.add(this.contentPanel);

      row++;
      col = 0;
      // The empty label takes the remaining rows and columns with full weight, which pushes the
      // rows above toward the top left.
      com.cynedor.ui2.LocalizedLabel phLabel = new com.cynedor.ui2.LocalizedLabel();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col;
      gbc.gridy = row;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbl.setConstraints(phLabel, gbc);
      contentPanel.add(phLabel);

      add(strings[2], contentPanel);

      // bind keys
      ImportListDialog.listWizard(owner).getProvider().bind(strings[6], strings[12]);

      // The combo starts with no selection; the item handler ignores deselection events, so the
      // holder is emptied here directly.
      this.combo.setSelectedIndex(-1);
      this.contentPanel.removeAll();

   }

   @Override
   public void onShow() {
      ImportListDialog.shownWizard(owner).getNavigationBar().setFinishEnabled(false);
      // Next stays off until an item is chosen, and finish is always off on this page.
      if (this.combo.getSelectedIndex() == -1) {
         this.nextEnabled = false;
      } else {
         this.nextEnabled = true;
      }
   }

   @Override
   public boolean canMove(boolean forward) {
      // The same checks run for either direction; the forward argument is not read, and the option
      // panel can refuse the move.
      if (!owner.optionPanel.accepts()) {
         return false;
      }
      // The store must hold an Integer under strings[0] at this point, since it is unboxed without
      // a check.
      Integer viewId = (Integer) getStore().get2(strings[0]);
      // view 4 continues to a different page than the other views
      if (viewId.intValue() == 4) {
         ImportListDialog.plainWizard(owner).getProvider().bindReverse(strings[6], strings[10]);
      } else {
         ImportListDialog.optionWizard(owner).getProvider().bindReverse(strings[6], strings[15]);
      }
      // The chosen pair is stored; the option level is stored only when the option panel returns a
      // non-null value, so an earlier value stays otherwise.
      getStore().put2(strings[11], this.combo.getSelectedItem());
      String optionLevel = owner.optionPanel.getValue();
      if (optionLevel != null) {
         getStore().put2(strings[19], optionLevel);
      }
      return true;
   }

   @Override
   public String getHelpTopic() {
      return strings[3];
   }

   @Override
   public boolean canCancel() {
      // Cancelling is left to the owner's confirmation.
      return owner.confirmCancel();
   }

   /**
    * Returns the owner's current option panel, which the item handler replaces on each new choice.
    */
   public BaseOptionPanel getSelectedView() {
      return owner.optionPanel;
   }

   //
   // @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   //
   @Override
   public void itemStateChanged(ItemEvent e) {
      // Each change of selection fires a deselect and a select event; only the select event
      // rebuilds the panel.
      if (e.getStateChange() != ItemEvent.SELECTED) {
         return;
      }
      this.contentPanel.removeAll();
      int id = this.combo.getSelectedIndex();
      com.cynedor.util.KeyValuePair item = (com.cynedor.util.KeyValuePair) this.items.elementAt(id);
      String key = (String) item.getValue();
      LibraryDatabase actionHistory = AppContext.getActionHistory();
      // The field handler for the chosen id becomes the owner's option panel, which canMove and
      // getSelectedView use later.
      this.owner.optionPanel = actionHistory.getFieldHandler(key);
      this.contentPanel.add(this.owner.optionPanel, strings[18]);
      // The parent is validated so the layout is worked out again for the newly added panel.
      this.contentPanel.getParent().validate();
      if (id == -1) {
         this.nextEnabled = false;
      } else {
         this.nextEnabled = true;
      }
      // The navigation bar refreshes its buttons so the new next flag shows at once.
      ImportListDialog.selectedWizard(owner).getNavigationBar().updateButtons(strings[5]);

      this.owner.optionPanel.requestFocus();
   }
   /**
    * Filled once by the static initializer below; every label, key and binding name in this class
    * is read from it by index.
    */
   private static final String[] strings;

   // decodes the packed string table: each part starts with its length,
   // every character is masked with the part's key and a seven-step pattern
   static {
      String[] decoded = new String[20];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = (char) 6;
      int pos = -1;
      int key = 28;
      boolean secondPart = false;
      while (true) {
         pos++;
         if (packed.isEmpty()) break;
         char[] chars = packed.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 73;
               break;
            case 1:
               mask = 97;
               break;
            case 2:
               mask = 111;
               break;
            case 3:
               mask = 45;
               break;
            case 4:
               mask = 81;
               break;
            case 5:
               mask = 84;
               break;
            default:
               mask = 11;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Each decoded part is interned and stored in order, so its place in the table is fixed
         // by where it sits in the packed text.
         decoded[count++] = new String(chars).intern();
         if ((pos += partLength) < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         packed = "";
         packedLength = "".length();
         partLength = (char) 6;
         pos = -1;
         key = 41;
         secondPart = true;
      }
      strings = decoded;
   }
}
