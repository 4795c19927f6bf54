package com.cynedor.ui.dialog;

import com.cynedor.core.Messages;
import com.cynedor.core.TextUtils;
import com.cynedor.ui2.LocalizedLabel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Base panel for a dialog page with a title and a message label,
  * implementing the PageController interface.
  */
public abstract class FormPanel extends JPanel implements PageController {

  private static Messages resources;

  /** Used to display the page-title label strings. */
  protected LocalizedLabel titleField;

  /** Used to display the page-message label strings. */
  protected LocalizedLabel valueField;

  /** Keeps track of whether any components of the form have been modified. */
  protected boolean modified = false;

  protected boolean valid = true;

  private static int layoutMode;

  /** Add labels and construct the form-panel.
    *
    * @param title  the page title
    * @param value  the page message
    */
  public FormPanel(String title, String value) {
    setLayout(new BorderLayout());
    int sum=getDefaultOffset();
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    titleField = new LocalizedLabel(title);
    titleField.setFont(new Font(labels[2],Font.PLAIN,24));
    titleField.setBorder(new EdgeBorder(SwingConstants.SOUTH));
    topPanel.add(labels[5],titleField);

    valueField = new LocalizedLabel();
    setMessage(value);
    sum++;

    topPanel.add(labels[6],valueField);
    add(labels[1],topPanel);
    if(Messages.getMode()!=0)
      setLayoutMode(sum);
  }

  public void setMessage(String newValue) {
    if(newValue!=null) {
      newValue = resources.getString(newValue,newValue);
      if(resources.getLevel()<=3 && newValue.endsWith(labels[0]))
        newValue = TextUtils.replaceAll(newValue,labels[4],labels[3]);
      valueField.setText(newValue);
    }
  }

  /** Called when the page becomes active. Does nothing by default. */
  public void onActivated() {}

  /** Default is true. */
  public boolean isSavable() {return true;}

  /** Default is true. */
  public boolean isCancellable() {return true;}

  /** Override this to provide help-text. Default is null. */
  public String getHelpText() {return null;}

  /** Returns true if any user-modifiable data has been changed. */
  public boolean isModified() {return this.modified;}

  public boolean isPageValid() {return this.valid;}

  public boolean confirmClose(boolean affirmed) { 
    return true;
    }

  public SettingsStore getSettings() {
    return ((SettingsPanel)getParent().getParent()).getSettings();
  }

  public static void setLayoutMode(int mode) { layoutMode = mode; }
  public static int getLayoutMode() { return layoutMode; }
  public static int getDefaultOffset() {return getLayoutMode()==0?50:0;}

  private static final String [] labels;
  static {
    setLayoutMode(0);
    String[] decoded = new String[7];
    int count = unpack("", 15, 31, decoded, 0);
    unpack("", 5, 113, decoded, count);
    labels = decoded;
    resources = Messages.getInstance();
    }

  /** Splits a packed string into length-prefixed parts and decodes each
    * part into out, starting at count. Returns the new count.
    */
  private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
    int length = firstLength;
    int pos = -1;
    while(true) {
      pos++;
      if (packed.isEmpty()) return count;
      out[count++] = decode(packed.substring(pos, pos+length), key);
      pos += length;
      if(pos >= packed.length())
        return count;
      length = packed.charAt(pos);
      }
    }

  private static String decode(String encoded, int key) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      if (chars.length == 0) break;
      int mask;
      switch(i % 7) {
        case 0: mask = 6; break;
        case 1: mask = 90; break;
        case 2: mask = 13; break;
        case 3: mask = 25; break;
        case 4: mask = 78; break;
        case 5: mask = 31; break;
        default: mask = 12; break;
        }
      chars[i] = (char)(chars[i] ^ (key ^ mask));
      i++;
      } while(i < chars.length);
    return new String(chars).intern();
    }
  }
