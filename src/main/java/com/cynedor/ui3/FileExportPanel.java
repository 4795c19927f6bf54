/*
 * Wizard page where the user picks the destination file for an export, by typing a path or through
 * a file chooser, with an option to add a timestamp to the file name. A document listener on the
 * path field keeps the page's next flag on only while the field holds text. When the page is shown
 * it loads a stored path from the wizard store and turns off going back. On a move with isBackMove
 * set, canMove checks the name, adds the default extension and the optional timestamp, asks before
 * replacing an existing file, refuses a missing parent folder, and then writes the final path and
 * the checkbox state back to the store and the saved options.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * The page is its own listener for both the browse button and the path field's document, so each
 * handler first checks which source fired.
 */
class FileExportPanel extends com.cynedor.layout.WizardPage implements
      ActionListener, DocumentListener {
   protected com.cynedor.ui2.TextField pathField;
   protected com.cynedor.ui2.TrackedCheckBox timestampBox;
   protected com.cynedor.ui2.ActionButton browseButton;

   /**
    * Host dialog: its fileChooser field is created on the first browse and reused later, and it is
    * the handle passed to every DialogHost lookup for frames, wizards and text bundles.
    */
   final DialogHost owner;

   public FileExportPanel(DialogHost owner) {
      super(Settings.getInstance().getString(strings[15]), Settings.getInstance().getString(strings[16]));
      this.owner = owner;

      GridBagLayout cgbl = new GridBagLayout();
      GridBagConstraints cc = new GridBagConstraints();

      JPanel contentPanel = new JPanel(cgbl);

      com.cynedor.ui2.LocalizedLabel label1 = new com.cynedor.ui2.LocalizedLabel(strings[12]);
      cc.anchor = GridBagConstraints.WEST;
      cc.gridx = 0;
      cc.gridy = 0;
      cc.fill = GridBagConstraints.NONE;
      cc.gridwidth = 1;
      cc.gridheight = 1;
      cc.insets = new Insets(0, 10, 0, 10);
      cc.weightx = 0.0;
      cc.weighty = 0.0;
      cgbl.setConstraints(label1, cc);
      contentPanel.add(label1);

      this.pathField = new com.cynedor.ui2.TextField(20);
      // The listener is added before any text is set, so the setText calls in onShow,
      // setDefaultPath and canMove also update nextEnabled.
      pathField.getDocument().addDocumentListener(this);
      cc.anchor = GridBagConstraints.WEST;
      cc.gridx = 1;
      cc.gridy = 0;
      cc.fill = GridBagConstraints.HORIZONTAL;
      cc.gridwidth = 1;
      cc.gridheight = 1;
      cc.insets = new Insets(0, 10, 0, 0);
      // Only the path field has a horizontal weight, so it alone takes the extra width while the
      // label and button keep their preferred size.
      cc.weightx = 0.1;
      cc.weighty = 0.0;
      cgbl.setConstraints(pathField, cc);
      contentPanel.add(pathField);

      browseButton = new com.cynedor.ui2.ActionButton(
            DialogHost.buttonTexts().getString(strings[5]));

      browseButton.addActionListener(this);
      cc.anchor = GridBagConstraints.WEST;
      cc.gridx = 2;
      cc.gridy = 0;
      cc.fill = GridBagConstraints.NONE;
      cc.gridwidth = 1;
      cc.gridheight = 1;
      cc.insets = new Insets(0, 5, 0, 10);
      cc.weightx = 0;
      cc.weighty = 0;
      cgbl.setConstraints(browseButton, cc);
      contentPanel.add(browseButton);

      timestampBox = new com.cynedor.ui2.TrackedCheckBox(
            strings[6],
            DialogHost.savedOptions().getBoolean(strings[17], true));
      cc.anchor = GridBagConstraints.NORTHWEST;
      cc.gridx = 1;
      cc.gridy = 2;
      cc.fill = GridBagConstraints.HORIZONTAL;
      cc.gridwidth = GridBagConstraints.REMAINDER;
      cc.gridheight = 1;
      cc.insets = new Insets(0, 10, 0, 10);
      cgbl.setConstraints(timestampBox, cc);
      contentPanel.add(timestampBox);

      JPanel content = new JPanel(new BorderLayout());
      content.add(contentPanel, strings[3]);
      add(content, strings[25]);
      // bind
      DialogHost.exportWizard(owner).getBindings().bind(strings[18], strings[10]);
   }

   @Override
   public void onShow() {
      // A non-blank stored path replaces the field text and the entry under strings[20] is
      // removed; a blank or missing value leaves the field as it is.
      String absPath = (String) getStore().get2(strings[19]);
      if (!com.cynedor.util.TextUtils.isBlank(absPath)) {
         pathField.setText(absPath);
         getStore().remove2(strings[20]);
      }
      // Both the page flag and the navigation bar are set, so the back button stays off while this
      // page is visible.
      backEnabled = false;
      DialogHost.shownWizard(owner).getNavigation().setBackEnabled(false);
   }

   @Override
   public String getHelpTopic() {
      return strings[2];
   }

   /**
    * Builds the default target as the default export directory joined with the action history's
    * default file name, then adds the suffix strings[0]; the result is shown in the field and put
    * in the store under strings[21].
    */
   public void setDefaultPath() {
      String defaultFileName = AppContext.getActionHistory().getDefaultFileName();
      StringBuilder buf = new StringBuilder();
      String defPath = buf.append(
            com.cynedor.util.FileUtil.joinPath(
                  DialogHost.defaultPaths().getString(strings[14]),
                  defaultFileName))
            .append(strings[0])
            .toString();
      pathField.setText(defPath);
      getStore().put2(strings[21], defPath);
   }

   @Override
   public boolean canMove(boolean isBackMove) {
      // All checks below run only when isBackMove is true; any other move returns true at once.
      if (!isBackMove) {
         return true;
      }
      String absDstPath = pathField.getText();
      File dstFile = new File(absDstPath);
      File dstDir = dstFile.getParentFile();
      String dstFileName = dstFile.getName();
      // The chooser extension is turned into a String by concatenation so that it can be compared
      // and appended below.
      String defExt = "" + ((FileChooser.getExtension(19)));
      // A path that names an existing directory, or that has no file-name part, brings up an error
      // message, puts focus back in the field and keeps the page.
      if (dstFile.isDirectory()
            || com.cynedor.util.TextUtils.isBlank(dstFileName)) {
         Dialogs.showMessage(
               DialogHost.hostFrame(owner),
               null,
               DialogHost.invalidNameTexts().getString(strings[13]),
               DialogHost.invalidNameTitles().getString(strings[7]));
         pathField.requestFocus();
         return false;
      }
      // The extension check ignores case; for example "report" becomes "report" plus the
      // extension, in the same folder, and the field shows the new absolute path.
      if (!com.cynedor.util.StringUtils2.endsWithIgnoreCase(dstFileName, defExt)) {
         dstFileName = dstFileName + defExt;
         dstFile = new File(dstDir, dstFileName);
         pathField.setText(dstFile.getAbsolutePath());
         absDstPath = dstFile.getAbsolutePath();
      }
      // The path is stored here with the extension but before any timestamp is added.
      getStore().put2(strings[20], pathField.getText());
      // With the checkbox on, the current date is formatted with the pattern strings[1] and joined
      // to the name with a space; only absDstPath changes here, not the field.
      if (timestampBox.isSelected()) {
         File dstFile0 = new File(absDstPath);
         File dstDir0 = dstFile0.getParentFile();
         String dstFileName0 = dstFile0.getName();
         int tsid = dstFileName0.lastIndexOf("");
         String baseName = dstFileName0.substring(0, tsid);
         String ext = dstFileName0.substring(tsid);
         SimpleDateFormat fmt = new SimpleDateFormat(strings[1]);
         StringBuilder buf = new StringBuilder();
         baseName = buf.append(baseName)
               .append(" ")
               .append(fmt.format(new Date()))
               .append(ext)
               .toString();
         dstFile = new File(dstDir0, baseName);
         absDstPath = dstFile.getAbsolutePath();
      }
      // getAbsoluteFile makes sure getParentFile below is not null even for a bare file name typed
      // without a folder.
      dstFile = new File(absDstPath).getAbsoluteFile();
      if (dstFile.exists()) {
         // Declining to replace an existing file keeps the page open without changing anything.
         if (!Dialogs.confirm(
               DialogHost.confirmParent(owner),
               DialogHost.confirmTexts().getString(strings[8]),
               DialogHost.confirmTitles().getString(strings[24]))) {
            return false;
         }
      }
      // A missing parent folder is reported with its absolute path as the message parameter, and
      // the move is refused; folders are not created here.
      if (!dstFile.getParentFile().exists()) {
         Object[] params = {dstFile.getParentFile().getAbsolutePath()};
         Dialogs.showMessage(
               DialogHost.errorParent(owner),
               null,
               DialogHost.errorTexts().format(strings[22], params),
               DialogHost.errorTitles().getString(strings[9]));
         return false;
      }
      // set new path name and timestamp if necessary
      pathField.setText(absDstPath);
      // The field has just been set to the final path, timestamp included, so the store entry
      // under strings[23] gets that full path, while the checkbox state is saved for the next
      // export.
      DialogHost.optionStore().setBoolean(strings[11], timestampBox.isSelected());
      getStore().put2(strings[23], pathField.getText());
      return true;
   }

   //
   // @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   //
   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.browseButton) {
         // The chooser lives on the owner, so it is built and set up once and kept for later pages
         // and later clicks.
         if (owner.fileChooser == null) {
            owner.fileChooser = new com.cynedor.ui2.FileChooser(DialogHost.hostFrame(owner), DialogHost.chooserTitles().getString(
                  strings[4]), null);
            owner.fileChooser.setDialogType(2);
            owner.fileChooser.setCheckSelection(false);
         }
         // Filters are reset and the platform mode is applied on every click, because the shared
         // chooser may have been set up differently elsewhere.
         owner.fileChooser.resetFilters();
         owner.fileChooser.applyPlatformMode(19);

         String currentDir = pathField.getText();
         // An empty field opens the chooser in the default directory; otherwise the current text
         // is preselected as the file, so the chooser opens at its location.
         if (com.cynedor.util.TextUtils.isBlank(currentDir)) {
            currentDir = com.cynedor.util.Settings.getDefaultDirectory();
            owner.fileChooser.setDirectory(currentDir);
         } else {
            owner.fileChooser.setSelectedFile(new File(currentDir));
         }
         owner.fileChooser.show();
         String file = owner.fileChooser.getSelectedPath();
         // A null path means the user closed the chooser without choosing, and the field keeps its
         // old text.
         if (null == file) {
            return;
         }
         pathField.setText(file);
      }
   }

   //
   // @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   //
   @Override
   public void changedUpdate(DocumentEvent e) {
      Document doc = e.getDocument();
      if (doc == pathField.getDocument()) {
         // Only a fully empty field turns next off; text made only of spaces still turns it on.
         if (pathField.getText().equals("")) {
            this.nextEnabled = false;
         } else {
            this.nextEnabled = true;
         }
      }
   }

   //
   // @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   //
   @Override
   public void insertUpdate(DocumentEvent e) {
      // Insertions and removals go through the same handler, so every edit updates the next flag.
      changedUpdate(e);
   }

   //
   // @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   //
   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }
   /**
    * Filled once by the static initializer below; every label, key and resource id in this class
    * is read from it by index.
    */
   private static final String[] strings;

   // decodes the packed string table: each part starts with its length,
   // every character is masked with the part's key and a seven-step pattern
   static {
      String[] decoded = new String[26];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = (char) 7;
      int pos = -1;
      int key = 123;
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
               mask = 49;
               break;
            case 1:
               mask = 91;
               break;
            case 2:
               mask = 90;
               break;
            case 3:
               mask = 21;
               break;
            case 4:
               mask = 102;
               break;
            case 5:
               mask = 1;
               break;
            default:
               mask = 91;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += partLength) < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }
         // After the second part has been read, the loop ends; after the first, it starts over
         // once with the second part's own key and starting length.
         if (secondPart) {
            break;
         }
         packed = "";
         packedLength = "".length();
         partLength = (char) 17;
         pos = -1;
         key = 114;
         secondPart = true;
      }
      strings = decoded;
   }
}
