/*
 * Shows two bold value labels, each beside a caption, in a grid, and refreshes them from the
 * settings store each time the page is activated. The constructor builds the grid and attaches
 * listeners to both value labels. onActivated then writes the first setting directly. It turns the
 * second setting into an output path through the owner first, and fits each text to its label's
 * width.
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

public class SummaryPage extends FormPanel {
  private LocalizedLabel firstValue;
  private LocalizedLabel secondValue;
  protected JPanel panel;
  protected GridBagLayout layout;
  /**
   * One constraints object is reused for every cell, and each block resets all its fields before
   * setConstraints, which stores a copy. Because of this, values left over from the previous cell
   * never leak into the next one.
   */
  protected GridBagConstraints constraints;
  final PreferencesDialog2 owner;

  public SummaryPage(PreferencesDialog2 owner) {
    super(Messages.getInstance().getString(strings[4]), Messages.getInstance().getString(strings[3]));

    this.layout = new GridBagLayout();
    this.constraints = new GridBagConstraints();

    this.owner = owner;
    this.panel = new JPanel(this.layout);
    // The empty border leaves 25 px at the top, 10 at the left, 10 at the bottom and 5 at the
    // right between the grid and the page edges.
    this.panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
    // Each caption is placed on nextRow and the value beside it uses nextRow++, so each pair
    // shares a row before the counter advances: rows 0 and 1, then the filler on row 2.
    int nextRow = 0;

    LocalizedLabel label = new LocalizedLabel(strings[8]);
    // 18 is GridBagConstraints.NORTHWEST and a fill of 0 is NONE, so the caption keeps its natural
    // size and has a 20 px gap before the value column.
    this.constraints.anchor = 18;
    this.constraints.gridx = 0;
    this.constraints.gridy = nextRow;
    this.constraints.gridwidth = 1;
    this.constraints.gridheight = 1;
    this.constraints.fill = 0;
    this.constraints.insets = new Insets(0, 0, 3, 20);
    this.constraints.weightx = 0.0D;
    this.constraints.weighty = 0.0D;
    this.layout.setConstraints(label, this.constraints);
    this.panel.add(label);
    this.firstValue = new LocalizedLabel();
    this.firstValue.setFont(ComponentUtils.toBold(this.firstValue.getFont()));
    this.constraints.anchor = 18;
    this.constraints.gridx = 1;
    this.constraints.gridy = (nextRow++);
    // A gridwidth of 0 is REMAINDER and a fill of 2 is HORIZONTAL, so the value takes the rest of
    // the row and stretches into the extra width claimed by weightx.
    this.constraints.gridwidth = 0;
    this.constraints.gridheight = 1;
    this.constraints.fill = 2;
    this.constraints.insets = new Insets(0, 0, 3, 0);
    this.constraints.weightx = 0.1D;
    this.constraints.weighty = 0.0D;
    this.layout.setConstraints(this.firstValue, this.constraints);
    this.panel.add(this.firstValue);

    label = new LocalizedLabel(strings[0]);
    this.constraints.anchor = 18;
    this.constraints.gridx = 0;
    this.constraints.gridy = nextRow;
    this.constraints.gridwidth = 1;
    this.constraints.gridheight = 1;
    this.constraints.fill = 0;
    this.constraints.insets = new Insets(0, 0, 3, 20);
    this.constraints.weightx = 0.0D;
    this.constraints.weighty = 0.0D;
    this.layout.setConstraints(label, this.constraints);
    this.panel.add(label);
    this.secondValue = new LocalizedLabel();
    this.secondValue.setFont(ComponentUtils.toBold(this.secondValue.getFont()));
    this.constraints.anchor = 18;
    this.constraints.gridx = 1;
    this.constraints.gridy = (nextRow++);
    this.constraints.gridwidth = 0;
    this.constraints.gridheight = 1;
    this.constraints.fill = 2;
    this.constraints.insets = new Insets(0, 0, 3, 0);
    this.constraints.weightx = 0.1D;
    this.constraints.weighty = 0.0D;
    this.layout.setConstraints(this.secondValue, this.constraints);
    this.panel.add(this.secondValue);

    // This empty label has fill 3 (VERTICAL) and the panel's only nonzero weighty, so it absorbs
    // spare height and keeps both rows pinned to the top.
    label = new LocalizedLabel();
    this.constraints.anchor = 18;
    this.constraints.gridx = 0;
    this.constraints.gridy = nextRow;
    this.constraints.gridwidth = 1;
    this.constraints.gridheight = 1;
    this.constraints.fill = 3;
    this.constraints.insets = new Insets(0, 0, 0, 0);
    this.constraints.weightx = 0.0D;
    this.constraints.weighty = 0.1D;
    this.layout.setConstraints(label, this.constraints);
    this.panel.add(label);
    add(this.panel, strings[2]);
    // Both value labels get hierarchy bounds listeners built with this page and the owner, so they
    // are notified when an ancestor moves or is resized.
    this.firstValue.addHierarchyBoundsListener(new LocalizedLabelResizeListener(this, owner));
    this.secondValue.addHierarchyBoundsListener(new LocalizedLabelListener(this, owner));
    this.modified = true;
    PreferencesDialog2.getDesktopCanvas(owner).getRegistry().register(strings[6], strings[9]);
  }

  @Override
  public void onActivated() {
    // The setting is cast to String, and a value of another type throws ClassCastException here.
    // The abbreviated text depends on the label's current width, so it is recomputed on every
    // activation.
    this.firstValue.setText(ComponentUtils.abbreviateToWidth(this.firstValue, (String)getSettings().getValue(strings[7])));
    // The second setting is turned into a path by the owner first, then fitted to its label like
    // the first one.
    this.secondValue.setText(ComponentUtils.abbreviateToWidth(this.secondValue, PreferencesDialog2.buildOutputPathFor(this.owner, (String)getSettings().getValue(strings[5]))));
  }

  @Override
  public String getHelpText() {
    return strings[1];
  }

  @Override
  public boolean isCancellable() {
    return true;
  }

  /**
   * These static accessors let other classes in this package read the private value labels of a
   * given page.
   */
  static LocalizedLabel getFirstValue(SummaryPage summaryPage) {
    return summaryPage.firstValue;
  }

  static LocalizedLabel getSecondValue(SummaryPage summaryPage) {
    return summaryPage.secondValue;
  }

  /**
   * There are ten slots, filled once by the static initializer before any constructor or method
   * reads them.
   */
  private static final String[] strings = new String[10];

  // Decodes the packed string table
  static {
    int currentString = 0;

    String encryptedWord = "";
    int encryptedLength = "".length();
    char charValue = '\r';
    int i = -1;
    int shiftedChar = 15;
    boolean secondWord = false;
    while (true) {
      i++;
      if (encryptedWord.isEmpty()) break;
      // Each pass cuts a chunk whose length is the current charValue, starting just after the
      // character that gave that length.
      String encryptedChunk = encryptedWord.substring(i, i + charValue);
      char[] encryptedCharacters = encryptedChunk.toCharArray();
      int k = 0;
      do {
        // Each character is XORed with shiftedChar and with one of seven key characters, chosen by
        // its index modulo 7.
        encryptedCharacters[k] = ((char)(encryptedCharacters[k] ^ (shiftedChar ^ ((k % 7 == 0 ? '%' : k % 7 == 1 ? 'c' : k % 7 == 2 ? 'r' : k % 7 == 3 ? '$' : k % 7 == 4 ? 'I' : k % 7 == 5 ? 'U' : 'h')))));
        k++;
      } while (k < encryptedCharacters.length);
      String encryptedString = new String(encryptedCharacters).intern();
      strings[(currentString++)] = encryptedString;
      i += charValue;
      // The character after a chunk gives the next chunk's length. When the input runs out, the
      // loop switches once to a second input with its own start length and shiftedChar, then
      // stops.
      if (i < encryptedLength) {
        charValue = encryptedWord.charAt(i);
        continue;
      }
      if (secondWord) {
        break;
      }
      encryptedWord = "";
      encryptedLength = "".length();
      charValue = '\r';
      i = -1;
      shiftedChar = 13;
      secondWord = true;
    }
  }
}
