/*
 * Provides a preferences page for choosing an archive file, with a path field pre-filled from
 * settings and a browse button opening a chooser at filter index 18. Non-blank text in the field
 * marks the page modified. A committed close rejects directories and missing files. It may extend
 * the path with the type name for 18, then opens the file as a zip and requires a named entry.
 * Only then is the path copied into the owner's `lastPath`. The label table is built in a static
 * initializer, which runs before any constructor even though it is declared at the end.
 */
package com.cynedor.ui;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ZipPathPanel extends FormPanel implements ActionListener, DocumentListener {
  protected TextField pathField;
  protected LocalizedButton browseButton;
  /**
   * Preferences dialog that hosts this page; `confirmClose` writes its `lastPath`.
   */
  final PreferencesDialog owner;

  /**
   * Lays out one row of label, stretching field and button, then calls `refreshPath`. Because the
   * document listener is already attached, a non-blank initial path marks the page modified at
   * construction.
   */
  public ZipPathPanel(PreferencesDialog owner) {

    super(Messages.getInstance().getString(labels7[11]), Messages.getInstance().getString(labels7[2]));
    this.owner = owner;
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel filePanel = new JPanel(layout);
    LocalizedLabel label;
    label = new LocalizedLabel(labels7[0]);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 10, 0, 10);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    layout.setConstraints(label, gbc);
    filePanel.add(label);
    this.pathField = new TextField(20);
    this.pathField.getDocument().addDocumentListener(this);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 10, 0, 0);
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    layout.setConstraints(this.pathField, gbc);
    filePanel.add(this.pathField);
    this.browseButton = new LocalizedButton(PreferencesDialog.getSettings1().getString(labels7[5]));
    this.browseButton.addActionListener(this);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 5, 0, 10);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    layout.setConstraints(this.browseButton, gbc);
    filePanel.add(this.browseButton);
    JPanel borderPanel = new JPanel(new BorderLayout());

    borderPanel.add(filePanel, labels7[13]);

    add(borderPanel, labels7[16]);
    refreshPath();
    // Records a section value on the owner's tabbed pane once the page is built.
    PreferencesDialog.getTabbedPane2(owner).getSectionModel().putValue(labels7[12], labels7[10]);
  }

  /**
   * Uses the stored path, falling back to the settings directory when none is stored.
   */
  public void refreshPath() {
    pathField.setText(PreferencesDialog.getSettings3().getStringOrDefault(labels7[6],
          PreferencesDialog.getSettings2().getDirectory()));
  }

  /**
   * Returns true at once when not committing. Otherwise each failed check shows an error on the
   * owner's tabbed pane and keeps the page open.
   */
  @Override
  public boolean confirmClose(boolean commit) {
    if (!commit)
      return true;

    String text = pathField.getText();
    File fileTest = new File(text);
    if (fileTest.isDirectory()) {
      Dialogs.showError(PreferencesDialog.getTabbedPane4(owner), null,
            PreferencesDialog.getSettings4().getString(labels7[7]),
            PreferencesDialog.getSettings5().getString(labels7[14]));
      return false;
    }

    // Depending on this check, the type name for 18 is appended and written back to the field, so
    // the user sees the completed path.
    String testString = text;
    if (testString.lastIndexOf("") == -1) {
      testString = testString + "" + FileChooserDialog2.typeName(18);
      pathField.setText(testString);
    }
    // The field is read again so the possibly extended path is the one tested for existence.
    fileTest = new File(pathField.getText());
    if (!fileTest.exists()) {
      Dialogs.showError(PreferencesDialog.getTabbedPane5(owner), null,
            PreferencesDialog.getSettings6().getString(labels7[9]),
            PreferencesDialog.getSettings7().getString(labels7[17]));
      return false;
    }
    try {
      // Opening a `ZipFile` fails with an `IOException` (a `ZipException` for a non-archive),
      // which is handled by the catch below.
      ZipFile zf = new ZipFile(testString);
      // The required entry's name comes from settings; the empty branch means the check passed.
      if (zf.getEntry(PreferencesDialog.getSettings8().getString(labels7[15])) != null) {
      } else {
        Dialogs.showError(PreferencesDialog.getTabbedPane1(owner), null,
              PreferencesDialog.getSettings9().getString(labels7[1]),
              PreferencesDialog.getSettings10().getString(labels7[17]));
        return false;
      }
    } catch (IOException e) {
      e.printStackTrace();
      Dialogs
            .showError(
                  PreferencesDialog.getTabbedPane6(owner),
                  null,
                  PreferencesDialog.getSettings11().getString(labels7[18]),
                  PreferencesDialog.getSettings12().getString(labels7[17]));
      return false;
    }
    // Stored only after every check has passed.
    owner.lastPath = pathField.getText();
    return true;

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Starts in the settings directory when the field is blank. It opens inside the typed path
    // when that is a directory, and otherwise preselects the typed file.
    if (e.getSource() == browseButton) {
      FileChooserDialog2 fcd = new FileChooserDialog2(PreferencesDialog.getSelf(owner),
            PreferencesDialog.getSettings13().getString(labels7[3]), null);
      fcd.setNativeEnabled(false);
      fcd.setTitle(PreferencesDialog.getSettings14().getString(labels7[4]));
      fcd.resetFilters();
      fcd.setFilterIndex(18);
      fcd.setDialogType(1);
      String startPath = pathField.getText();
      File fileTest = null;
      if (DateStringUtil.isBlank(startPath)) {
        startPath = PreferencesDialog.getSettings15().getDirectory();
        fcd.setDirectory(startPath);
      } else {
        fileTest = new File(startPath);
        if (fileTest.isDirectory()) {
          fcd.setDirectoryFromFile(fileTest);
        } else {
          fcd.selectFile(fileTest);
        }
      }
      fcd.display();
      String chosen = fcd.getSelectedFilePath();
      // A null selection leaves the field as it was.
      if (chosen == null)
        return; // canceled
      pathField.setText(chosen);
    }
  }

  /**
   * Keeps `modified` equal to whether the field is non-blank, with no navigation refresh here.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
    if (e.getDocument() == pathField.getDocument()) {
      if (DateStringUtil.isBlank(pathField.getText()))
        modified = false;
      else
        modified = true;
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {

    changedUpdate(e);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {

    changedUpdate(e);
  }

  /**
   * Disables navigation and clears the inherited `valid` flag each time the page is shown.
   */
  @Override
  public void onActivated() {
    PreferencesDialog.getTabbedPane3(owner).getNavigation().setActive(false);
    valid = false;
  }

  @Override
  public String getHelpText() {
    return labels7[8];
  }

  /**
   * Label and key table, 19 slots, read at fixed indices 0 to 18 throughout the class.
   */
  private static final String[] labels7;
  // the labels are stored encoded and unpacked when the class loads
  static {
    String[] as = new String[19];
    // The second group starts at the slot count returned by the first.
    int count = unpack("", '\f', 2, as, 0);
    unpack("", '\u0011', 21, as, count);
    labels7 = as;
  }

  /**
   * Decodes records the same way as in the other panel. The first length comes from the argument
   * and each later length from the character after the previous record, with a per-record XOR of
   * `key` and `mask(k)`.
   */
  private static int unpack(String packed, int length, int key, String[] out, int index) {
    int pos = -1;
    while (true) {
      pos++;
      if (packed.isEmpty()) return index;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int k = 0;
      do {
        // For key 2 and `k` = 0 the applied value is 2 ^ 86 = 84, and `k` restarts at 0 for each
        // record.
        chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
        k++;
      } while (k < chars.length);
      out[index++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length())
        return index;
      length = packed.charAt(pos);
    }
  }

  /**
   * Seven fixed values chosen by `k` modulo 7, repeating every seven characters, with their own
   * values for this class.
   */
  private static int mask(int k) {
    switch (k % 7) {
    case 0:
      return 86;
    case 1:
      return 110;
    case 2:
      return 71;
    case 3:
      return 27;
    case 4:
      return 74;
    case 5:
      return 83;
    default:
      return 93;
    }
  }

}
