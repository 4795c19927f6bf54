/*
 * Builds a tip dialog from two GridBag panels added to the content pane. The top panel holds a
 * logo, a bold heading, separators and the tip label; the bottom panel holds a show-on-startup
 * check box and previous, next and close buttons. The text keys, icon keys and layout constraints
 * used here come from stringTable, which the static initializer fills before any constructor runs.
 * The current tip number is read from resources and written back to it on each step. The close
 * button saves the check box state and disposes the dialog, and Escape is routed through a
 * ButtonClickRelay.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class TipOfTheDayDialog extends BaseDialog implements ActionListener{
   protected ActionButton previousButton;
   protected ActionButton nextButton;
   protected ActionButton closeButton;
   protected TrackedCheckBox showOnStartup;
   protected LocalizedLabel tipLabel;
   /**
    * Entries are used only by index, so reordering the table changes which key each use reads.
    */
   private static final String[] stringTable;

   public TipOfTheDayDialog(MainFrame owner){
      super(owner,stringTable[14],true);
      buildLayout();
   }

   /**
    * One GridBagConstraints object is reused for each panel. setConstraints copies it, so every
    * field is reassigned before each component, and any field left out would carry over from the
    * previous component.
    */
   private void buildLayout() {
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      JPanel wrapper = new JPanel(gridbag);
      int y = 0;

/* TOP: */
      int x = 0;

      LocalizedLabel logoLabel = new LocalizedLabel(resources.getIcon(stringTable[15]));
      gbc.anchor = GridBagConstraints.CENTER;
      // REMAINDER height lets the logo fill column 0 down through every later row, which is why
      // each following row restarts at x = 1.
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = 1; gbc.gridheight = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 0; gbc.weighty = 0;
      gbc.insets = new Insets(5,5,0,0);
      gridbag.setConstraints(logoLabel, gbc);
      wrapper.add(logoLabel);

      x++;

      LocalizedLabel subhead = new LocalizedLabel(stringTable[4]);
      subhead.setIcon(resources.getIcon(stringTable[3]));
      Font subheadFont = subhead.getFont();
      subhead.setFont(subheadFont.deriveFont(Font.BOLD, 24));
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0; gbc.weighty = 0;
      gbc.insets = new Insets(5,10,0,10);
      gridbag.setConstraints(subhead, gbc);
      wrapper.add(subhead);

      y++;

      x = 1;

	  LocalizedLabel topSeparator = new LocalizedLabel();
	  topSeparator.setBorder(BorderFactory.createLineBorder(new Color(0xa9, 0xc3, 0xdd)));
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // The small horizontal weight stretches this empty, bordered label across the spare width so
      // it draws as a thin rule.
      gbc.weightx = .1; gbc.weighty = 0;
      gbc.insets = new Insets(3,10,0,10);
      gridbag.setConstraints(topSeparator, gbc);
      wrapper.add(topSeparator);

      y++;

	  x = 1;

	  tipLabel = new LocalizedLabel();
	  tipLabel.setForeground(Color.darkGray);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.BOTH;
      // Weight .1 in both directions lets the tip label take spare width and height as the dialog
      // grows.
      gbc.weightx = .1; gbc.weighty = .1;
      gbc.insets = new Insets(10,15,3,15);
      gridbag.setConstraints(tipLabel, gbc);
      wrapper.add(tipLabel);

	  y++;

	  x = 1;

      // Spacer - Forces the top items up
      LocalizedLabel spacer = new LocalizedLabel();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.weightx = 0; gbc.weighty = .1;
      gbc.insets = new Insets(0,0,0,0);
      gridbag.setConstraints(spacer, gbc);
      wrapper.add(spacer);

      y++;

      x = 1;

	  LocalizedLabel bottomSeparator = new LocalizedLabel();

	  bottomSeparator.setBorder(BorderFactory.createLineBorder(new Color(0xa9, 0xc3, 0xdd)));
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = .1; gbc.weighty = 0;
      gbc.insets = new Insets(3,10,0,10);
      gridbag.setConstraints(bottomSeparator, gbc);
      wrapper.add(bottomSeparator);
      getContentPane().add(wrapper, stringTable[5]);

/* BOTTOM: */
      y = 0;

      gridbag = new GridBagLayout();
      gbc = new GridBagConstraints();
      wrapper = new JPanel(gridbag);

      x = 0;

      // The second argument, true, is the default passed to resources.getBoolean for the initial
      // check state.
      showOnStartup = new TrackedCheckBox(
         stringTable[16],
         resources.getBoolean(stringTable[11], true));
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0; gbc.weighty = 0;
      gbc.insets = new Insets(5,0,0,0);
      gridbag.setConstraints(showOnStartup, gbc);
      wrapper.add(showOnStartup);

      x++;

      LocalizedLabel filler = new LocalizedLabel();
      gbc.anchor = GridBagConstraints.EAST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // Only the filler takes horizontal weight in the bottom row, which keeps the check box at
      // the left and pushes the buttons to the right.
      gbc.weightx = .1; gbc.weighty = 0;
      gbc.insets = new Insets(0,0,0,0);
      gridbag.setConstraints(filler, gbc);
      wrapper.add(filler);

      x++;

      previousButton = new ActionButton(stringTable[10]);
      previousButton.setMnemonic('P');
      previousButton.addActionListener(this);
      gbc.anchor = GridBagConstraints.EAST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0; gbc.weighty = 0;
      gbc.insets = new Insets(5,0,5,5);
      gridbag.setConstraints(previousButton, gbc);
      wrapper.add(previousButton);

      x++;

      nextButton = new ActionButton(stringTable[0]);
      nextButton.setMnemonic('N');
      nextButton.addActionListener(this);
      gbc.anchor = GridBagConstraints.EAST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0; gbc.weighty = 0;
      gbc.insets = new Insets(5,0,5,5);
      gridbag.setConstraints(nextButton, gbc);
      wrapper.add(nextButton);

      x++;

      closeButton = new ActionButton(stringTable[13]);
      closeButton.setMnemonic('C');
      closeButton.setDefaultCapable(true);
      closeButton.addActionListener(this);
      gbc.anchor = GridBagConstraints.EAST;
      gbc.gridx = x; gbc.gridy = y; gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0; gbc.weighty = 0;
      gbc.insets = new Insets(5,0,5,10);
      gridbag.setConstraints(closeButton, gbc);
      wrapper.add(closeButton);
      getContentPane().add(wrapper, stringTable[9]);

      // Escape, pressed while focus is anywhere inside the dialog, goes to a ButtonClickRelay
      // built on this dialog.
      ButtonClickRelay buttonClicker = new ButtonClickRelay(this);
      KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      getRootPane().registerKeyboardAction(buttonClicker, escapeKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      // The first tip is shown before sizing. The close button is then focused and made the
      // default button, so Enter triggers it.
      showNextTip();
      centerOnOwner(550, 450);
      closeButton.requestFocus();
      getRootPane().setDefaultButton(closeButton);
   }

   /**
    * Steps back with wrap-around. With a count of 5, stored number 1 becomes 0 and wraps to 5, and
    * stored number 3 becomes 2. A count below 1 leaves the label unchanged.
    */
   protected void showPreviousTip() {
      int tipCount = resources.getInt(stringTable[12], 0);
      if (tipCount < 1) {
         return;
      }

      int tipNumber = resources.getInt(stringTable[7], 0);
      tipNumber--;
      if (tipNumber <= 0) {
         tipNumber = tipCount;
      }

      String tipText = resources.getString(stringTable[1] + tipNumber, (String) null);
      tipLabel.setText(tipText);

      resources.setInt(stringTable[7], tipNumber);
   }

   /**
    * Advances with wrap-around. With a count of 5, stored number 5 becomes 6 and wraps to 1, and
    * an unset number read as 0 shows tip 1. The text key is a table entry followed by the decimal
    * tip number.
    */
   protected void showNextTip() {
      int tipCount = resources.getInt(stringTable[8], 0);
      if (tipCount < 1) {
         return;
      }

      int tipNumber = resources.getInt(stringTable[6], 0);
      tipNumber++;
      if (tipNumber > tipCount) {
         tipNumber = 1;
      }

      String tipText = resources.getString(stringTable[17] + tipNumber, (String) null);
      tipLabel.setText(tipText);

      resources.setInt(stringTable[7], tipNumber);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      final String language = BaseDialog.getLanguage();
      // The source is compared by identity with the three button fields. With a null language,
      // each branch returns after handling its own button.
      Component source = (Component) event.getSource();
      if (source == closeButton) {
         // The check box state is saved before dispose so the choice is kept after the dialog
         // closes.
         resources.setBoolean(stringTable[2], showOnStartup.isSelected());
         dispose();
         if (language == null) {
            return;
         }
      }
      if (source == nextButton) {
         showNextTip();
         if (language == null) {
            return;
         }
      }
      if (source == previousButton) {
         showPreviousTip();
      }
   }
   static {
      // Fills the 18-entry table. Each pass takes a chunk of limit characters starting at k, XORs
      // each character with 26 combined with a mask that cycles through seven values by position,
      // interns the result and stores it in the next row. For example, position 0 uses 26 ^ 113 =
      // 107, and position 7 reuses that same mask.
      String[] table = new String[18];
      int row = 0;
      String raw = "";
      int n = raw.length();
      char limit = 13;
      int k = -1;
      int mode = -1;
      while (true) {
         k++;
         if (raw.isEmpty()) break;
         String chunk = raw.substring(k, k + limit);
         char[] chars = chunk.toCharArray();
         int olen = chars.length;
         int key = 26;
         int j = 0;
         // The first character is always decoded, then the rest
         do {
            int mask;
            switch (j % 7) {
            case 0:
                mask=113;
                break;
            case 1:
                mask=9;
                break;
            case 2:
                mask=95;
                break;
            case 3:
                mask=80;
                break;
            case 4:
                mask=23;
                break;
            case 5:
                mask=114;
                break;
            default:
                mask=93;
            }
            chars[j] ^= (key ^ mask);
            j++;
         } while (j < olen);
         String str = new String(chars).intern();
         table[row++] = str;
         // The character right after a chunk gives the next chunk's length. Once the first block
         // is used up, the second block is loaded with mode set to 0, and the end of that block
         // stops the loop.
         if ((k += limit) < n) {
            limit = raw.charAt(k);
            continue;
         }
         if (mode == 0) {
            break;
         }
         // Continue with the second encoded block
         raw = "";
         n = raw.length();
         limit = 13;
         k = -1;
         mode = 0;
      }
      stringTable = table;
   }

}
