/*
 * Provides a form page for choosing an output location, with a path text field and a browse button
 * that opens a file chooser and writes its result back into the field. Every document event on the
 * field sets `modified` to whether the text is non-blank, then asks the owner's navigation to
 * refresh. Activation disables navigation and fills an empty field from a stored setting. A
 * committed close rejects a blank path and asks for confirmation when the library database already
 * knows this path for the session's output type. Only after those checks is the path saved to
 * settings.
 */
package com.cynedor.ui;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SectionModel;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.core.TextUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class OutputFolderPanel extends FormPanel implements ActionListener, DocumentListener {
 protected TextField pathField;
 protected LocalizedButton browseButton;

 /**
  * Label and key table, 20 slots, filled by the two `unpack` calls below; the class reads fixed
  * indices 0 to 19 from it.
  */
 private static final String[] labels8;
 // the labels are stored encoded and unpacked when the class loads
 static {
  String[] tmp = new String[20];
  // The second call starts at the slot the first one returned, so both groups land in one array
  // without overwriting each other.
  int t = unpack("", '\t', 114, tmp, 0);
  unpack("", '\b', 30, tmp, t);
  labels8 = tmp;
 }

 /**
  * Walks `packed` record by record, decodes each record into `out[index++]` and returns the next
  * free slot. The first record's length is the `length` argument, and the character that follows
  * each record gives the next record's length.
  */
 private static int unpack(String packed, int length, int key, String[] out, int index) {
  int pos = -1;
  while (true) {
   // `pos` starts at -1 so this increment lands on 0 the first time. On later passes it steps over
   // the length character just read.
   pos++;
   if (packed.isEmpty()) return index;
   char[] chars = packed.substring(pos, pos + length).toCharArray();
   int k = 0;
   do {
    // `k` restarts at 0 for each record, so the mask cycle restarts too; for key 114 and `k` = 1
    // the applied value is 114 ^ 65 = 51.
    chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
    k++;
   } while (k < chars.length);
   out[index++] = new String(chars).intern();
   pos += length;
   // Decoding ends once the cursor reaches or passes the end of `packed`.
   if (pos >= packed.length())
    return index;
   length = packed.charAt(pos);
  }
 }

 /**
  * Picks one of seven fixed values by `k` modulo 7, so the mask repeats every seven characters;
  * `k` = 7 gives 93, the same as `k` = 0.
  */
 private static int mask(int k) {
  switch (k % 7) {
  case 0:
   return 93;
  case 1:
   return 65;
  case 2:
   return 93;
  case 3:
   return 105;
  case 4:
   return 113;
  case 5:
   return 66;
  default:
   return 68;
  }
 }

 /**
  * Hosting dialog, reached here only through `FileSelectDialog` static accessors for its tab panes
  * and navigation.
  */
 final FileSelectDialog owner;

 public OutputFolderPanel(FileSelectDialog owner) {

  super(Messages.getInstance().getString(labels8[5]), Messages.getInstance().getString(labels8[9]));
  this.owner = owner;
  GridBagLayout layout = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();
  // Row 0 holds label, field and button in columns 0 to 2. Only the field fills horizontally with
  // weight, so extra width goes to the path.
  JPanel filePanel = new JPanel(layout);

  LocalizedLabel label;
  label = new LocalizedLabel(labels8[17]);
  // The same constraints object is reused for each component, so every field is set again each
  // time to keep values from leaking between components.
  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.fill = GridBagConstraints.NONE;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(20, 10, 0, 10);
  gbc.weightx = 0.0;
  gbc.weighty = 0.0;
  layout.setConstraints(label, gbc);
  filePanel.add(label);

  this.pathField = new TextField(20);
  // A document listener fires on every keystroke and on every `setText`, including the ones from
  // `loadDefaultPath` and `chooseFolder`.
  this.pathField.getDocument().addDocumentListener(this);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridx = 1;
  gbc.gridy = 0;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(20, 10, 0, 0);
  gbc.weightx = 0.1;
  gbc.weighty = 0.0;
  layout.setConstraints(this.pathField, gbc);
  filePanel.add(this.pathField);

  this.browseButton = new LocalizedButton(FileSelectDialog.getSettings11().getString(labels8[1]));
  this.browseButton.addActionListener(this);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridx = 2;
  gbc.gridy = 0;
  gbc.fill = GridBagConstraints.NONE;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(20, 5, 0, 10);
  gbc.weightx = 0.0;
  gbc.weighty = 0.0;
  layout.setConstraints(this.browseButton, gbc);

  filePanel.add(this.browseButton);

  LocalizedLabel verticalSpacer = new LocalizedLabel();
  gbc.anchor = GridBagConstraints.WEST;
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.fill = GridBagConstraints.VERTICAL;
  gbc.gridwidth = 1;
  // `gridheight` 0 equals `GridBagConstraints.REMAINDER`, and `weighty` 0.1 lets this empty label
  // take spare height, keeping row 0 at the top.
  gbc.gridheight = 0;
  gbc.insets = new Insets(0, 0, 0, 0);
  gbc.weightx = 0.0;
  gbc.weighty = 0.1;
  layout.setConstraints(verticalSpacer, gbc);

  filePanel.add(verticalSpacer);

  JPanel borderPanel = new JPanel(new BorderLayout());

  borderPanel.add(filePanel, labels8[15]);

  add(borderPanel, labels8[12]);

 }

 @Override
 public void onActivated() {
  FileSelectDialog.getTabPane5(owner).getNavigation().setActive(false);
  // The default is loaded only into a blank field, so text the user already entered survives
  // reactivation.
  if (DateStringUtil.isBlank(pathField.getText()))
   loadDefaultPath();
  SectionModel sections = FileSelectDialog.getTabPane6(owner).getSectionModel();
  sections.putValue(labels8[8], labels8[10]);
 }

 @Override
 public String getHelpText() {
  return labels8[19];
 }

 public void loadDefaultPath() {
  final String path = (String) getSettings().getValue(labels8[0]);
  // A blank or absent stored value leaves the field unchanged.
  if (!DateStringUtil.isBlank(path))
   pathField.setText(path);
 }

 /**
  * Returns true at once when not committing. Otherwise it returns false on a blank path, or when
  * the user declines the overwrite confirmation.
  */
 @Override
 public boolean confirmClose(boolean commit) {
  if (!commit)
   return true;
  // This removal happens before any check, so the value is gone even when the close is refused
  // below.
  getSettings().removeValue(labels8[11]);

  final String path = pathField.getText();
  if (DateStringUtil.isBlank(path))
   return false;
  if (LibraryDatabase.exists(path, Session.current().getOutputType())) {
   // This flag is written before the dialog and stays set even if the user declines.
   getSettings().setValue(labels8[18], labels8[2]);
   if (!Dialogs.confirm(FileSelectDialog.getTabPane7(owner), FileSelectDialog.getSettings12().getString(
     labels8[4]), FileSelectDialog.getSettings13().getString(labels8[14])))
    return false;
  }

  // The path is stored only after every check has passed.
  getSettings().setValue(labels8[16], path);
  return true;
 }

 @Override
 public void actionPerformed(ActionEvent e) {
  if (e.getSource() == browseButton) {
   chooseFolder();
  }
 }

 /**
  * `modified` tracks whether the field is non-blank. The navigation refresh runs for every event,
  * whichever document sent it.
  */
 @Override
 public void changedUpdate(DocumentEvent e) {
  if (e.getDocument() == pathField.getDocument()) {
   if (DateStringUtil.isBlank(pathField.getText()))
    modified = false;
   else
    modified = true;
  }
  FileSelectDialog.getTabPane8(owner).getNavigation().refresh(labels8[7]);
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
  * Opens a non-native chooser filtered to the session's output type. It starts in the default
  * directory when the field is blank or matches a pattern, otherwise at the parent of the typed
  * path. It returns null on a blank or cancelled selection. Otherwise it rebuilds the file name
  * around the output type's name, joins it with the chosen parent directory, and writes the result
  * to the field.
  */
 public String chooseFolder() {
  final FileSelectDialog fsd = FileSelectDialog.dialogOf(owner);
  FileChooserDialog2 fcd = new FileChooserDialog2(fsd, FileSelectDialog.getSettings14()
    .getString(labels8[3]), null);
  fcd.setNativeEnabled(false);
  fcd.setTitle(FileSelectDialog.getSettings15().getString(labels8[13]));
  fcd.resetFilters();
  fcd.setFilterIndex(Session.current().getOutputType());
  fcd.setDialogType(2);

  String startFile = pathField.getText();
  File fileTest = null;
  if (DateStringUtil.isBlank(startFile)
    || TextUtils.matches(startFile, labels8[6])) {
   startFile = Messages.getDefaultDirectory();
   fcd.setDirectory(startFile);
  } else {
   fileTest = new File(startFile);
   // The chooser preselects the parent directory of the typed path, not the path itself.
   fileTest = FileUtils.parentDirectory(fileTest);
   fcd.selectFile(fileTest);

  }

  fcd.display();

  final String outputPath = fcd.getSelectedFilePath();
  if (DateStringUtil.isBlank(outputPath))
   return null;
  final File file = new File(outputPath);
  // `getParent` returns null for a bare name, and `new File(null, name)` then resolves `name`
  // alone against the working directory.
  final String outputDirectory = file.getParent();
  String fileName = file.getName();
  final int firstDot = fileName.indexOf("");
  if (firstDot != -1) {
   fileName = fileName.substring(0, firstDot);
  }
  final int type = Session.current().getOutputType();
  fileName += "" + FileChooserDialog2.typeName(type);
  final int lastDot = fileName.lastIndexOf("");
  if (lastDot != -1) {
   fileName = fileName.substring(0, lastDot);
  }
  final String outputPath2 = new File(outputDirectory, fileName)
    .getAbsolutePath();
  // Setting the text fires the document listener, which updates `modified` and refreshes
  // navigation.
  pathField.setText(outputPath2);
  return outputPath2;

 }

}
