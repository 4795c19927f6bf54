/*
 * Builds a settings dialog body: an optional title panel, a SectionList of pages sharing a
 * SectionModel, and a DialogButtonPanel tied to the owner and the list, plus an
 * ObservableProperties store that notifies the button panel of changes. The order in buildUi
 * matters. The model must exist before the SectionList receives it, and the action bar must exist
 * before setSettings registers it as a listener. Static labels supply the BorderLayout constraint
 * strings.
 */
package com.cynedor.ui.dialog;

import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class SettingsPanel extends JPanel {

  /**
   * Static, and reassigned on every buildUi call.
   */
  protected static Messages resources;

  /** Panel holding the sections. */
  SectionList sectionList;

  /** Panel with the action buttons. */
  DialogButtonPanel actionBar;

  /** Properties store. */
  SettingsStore settings;

  /** State of pages of the dialog box. */
  SectionModel model;

  private BaseDialog owner;

  private TitleLabelPanel titleBar;

  public SettingsPanel(BaseDialog owner, String title) {
    this.owner = owner;
    // Assigned before buildUi, which adds it only when it is non-null.
    titleBar = new TitleLabelPanel(title);
    buildUi();
    }

  public void buildUi() {
    resources = Messages.getInstance();
    this.setLayout(new BorderLayout());

    this.setModel(new StringPairStore());
    if(titleBar!=null)
      this.add(labels[2], titleBar);
    this.add(labels[0], sectionList = new SectionList(model));
    this.add(labels[1], actionBar = new DialogButtonPanel(owner, sectionList));
    // Must come after actionBar is created, because setSettings registers actionBar on the new
    // store.
    this.setSettings(new ObservableProperties());
    }

  public void setSettings(SettingsStore settings) {
    this.settings = settings;
    settings.addChangeListener(actionBar);
    }

  public SettingsStore getSettings() {
    return this.settings;
    }

  public void setModel(SectionModel model) { this.model = model; }
  public SectionModel getModel() { return model; }

  public DialogButtonPanel getActionBar() { return this.actionBar; }

  /** Adds a section to the sectionList control.
    */
  public void addSection(String using, Component comp) {
    this.sectionList.addSection(using, comp);
    }

  public void refreshSelection() {
    // Asks the action bar to show the page the model reports as selected.
    this.actionBar.showPage(this.sectionList.getSelectedKey());
    }

  private static final String[] labels;
  static{
    String[] decoded = new String[3];
    // Fills the three constraint strings used when adding titleBar, sectionList and actionBar.
    unpack("", 6, decoded);
    labels = decoded;
    }

  /** Splits a packed string into length-prefixed parts and decodes each. */
  private static void unpack(String packed, int firstLength, String[] out) {
    int count = 0;
    int length = firstLength;
    int pos = -1;
    while(true) {
      pos++;
      if (packed.isEmpty()) break;
      // Only the first part has a length given by an argument; each later length is the character
      // right after the previous part. With firstLength 6, for example, part one is chars 0-5,
      // char 6 holds the next length n, and the next part is chars 7 to 6+n.
      out[count++] = decode(packed.substring(pos, pos+length));
      pos += length;
      if(pos >= packed.length())
        return;
      length = packed.charAt(pos);
      }
    }

  /**
   * Applies a position-dependent XOR to each character and interns the result.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      if (chars.length == 0) break;
      int mask;
      switch(i % 7) {
        case 0: mask = 104; break;
        case 1: mask = 59; break;
        case 2: mask = 16; break;
        case 3: mask = 124; break;
        case 4: mask = 84; break;
        case 5: mask = 30; break;
        default: mask = 6; break;
        }
      chars[i] = (char)(chars[i] ^ (16 ^ mask));
      i++;
      } while(i < chars.length);
    return new String(chars).intern();
    }
  }
