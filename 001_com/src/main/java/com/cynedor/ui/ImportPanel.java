/*
 * Builds the wizard page where the user types ISBNs or other entries into a field and collects
 * them in a list, with buttons to reload the wizard's current file, refresh, import from a chosen
 * file and export to a chosen file. The panel listens to its own buttons, the input field and the
 * list selection. The field, list model, list, scroll pane and status bar it works with are all
 * stored on the owning ImportWizard, which also does the loading, refreshing and exporting.
 * Pressing Enter in the field runs one entry through parsing, validation, an optional confirmation
 * prompt and a duplicate check before it is appended. Every label, key and message is looked up by
 * index in the static string table at the end of the class.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.IsbnUtils;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page for entering ISBNs into a list.
 * Offers buttons to load, reload, import and export the list.
 */
class ImportPanel extends FormPanel implements ActionListener,ListSelectionListener {
   /*****************************************************************
    * Members
    */
   // buttons
   private LocalizedButton browseButton;
   private LocalizedButton refreshButton;
   private LocalizedButton importButton;
   private LocalizedButton exportButton;

   // settings
   protected CheckBox optionCheckBox;
           
   // choice dialog
   private boolean promptSuppressed;
   /**
    * Last answer given in the confirmation dialog for an invalid entry. Once the user ticks the
    * dialog's suppress option, promptSuppressed stays true for the life of this panel, and every
    * later invalid entry silently reuses this stored answer instead of asking again.
    */
   private int promptChoice;

   // parent
   final ImportWizard owner;

   /****************************************************************
    * Constructor
    */
   public ImportPanel(ImportWizard owner) {
      // Both the page title and its description come from Messages, using keys taken from the
      // string table.
      super(Messages.getInstance().getString(ImportPanel.strings[21]),Messages.getInstance().getString(ImportPanel.strings[13]));
      this.owner = owner;

      // layout data
      final GridBagLayout lm = new GridBagLayout();
      final GridBagConstraints lc = new GridBagConstraints();
      final JPanel panel = new JPanel(lm);
      panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));
      int y = 0;

      // input field
      owner.inputField = new TextField(25);
      owner.inputField.setAutoSelect(true);
      // Pressing Enter in the field fires actionPerformed with the field as its source, which is
      // how a new entry reaches the list.
      owner.inputField.addActionListener(this);
      lc.anchor = GridBagConstraints.NORTHWEST;
      lc.gridx = 0;
      lc.gridy = y;
      lc.gridwidth = 1;
      lc.gridheight = 1;
      lc.fill = GridBagConstraints.HORIZONTAL;
      lc.insets = new Insets(0,0,3,0);
      // Column 0 gets all the extra width because the button column has weightx 0, so the field
      // and the list widen together when the page is resized.
      lc.weightx = 0.1;
      lc.weighty = 0.0;
      lm.setConstraints(owner.inputField,lc);
      panel.add(owner.inputField);

      // buttons
      final JPanel buttonPanel = new JPanel(new GridLayout(4,0));
      browseButton = new LocalizedButton(ImportWizard.messagesForBrowse().getString(ImportPanel.strings[7]));
      browseButton.addActionListener(this);
      buttonPanel.add(browseButton);
      refreshButton = new LocalizedButton(ImportWizard.messagesForRefresh().getString(ImportPanel.strings[35]));
      refreshButton.addActionListener(this);
      buttonPanel.add(refreshButton);
      importButton = new LocalizedButton(ImportWizard.messagesForImport().getString(ImportPanel.strings[20]));
      importButton.addActionListener(this);
      buttonPanel.add(importButton);
      exportButton = new LocalizedButton(ImportWizard.messagesForExport().getString(ImportPanel.strings[19]));
      // Export starts disabled and is turned on only by valueChanged once the list has at least
      // one entry.
      exportButton.setEnabled(false);
      exportButton.addActionListener(this);
      buttonPanel.add(exportButton);
      lc.anchor = GridBagConstraints.CENTER;
      lc.gridx = 1;
      lc.gridy = y;
      lc.gridwidth = 1;
      // The button column spans two rows, so it sits beside both the input field and the list.
      lc.gridheight = 2;
      lc.fill = GridBagConstraints.NONE;
      lc.insets = new Insets(0,5,3,0);
      lc.weightx = 0.0;
      lc.weighty = 0.0;
      lm.setConstraints(buttonPanel,lc);
      panel.add(buttonPanel,lc);
      y++;

      // item list
      owner.listModel = new DefaultListModel();
      owner.itemList = new ItemList(owner.listModel);
      owner.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      owner.itemList.setIconsVisible(true);
      owner.itemList.addListSelectionListener(this);
      // Ten preset entries are added, each with a label and a kind number from 0 to 9 in insertion
      // order. The same kind numbers are later given to new entries in actionPerformed.
      owner.items = new Vector(10);
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind0().getLabel(ImportPanel.strings[37]),0));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind1().getLabel(ImportPanel.strings[11]),1));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind2().getLabel(ImportPanel.strings[24]),2));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind3().getLabel(ImportPanel.strings[31]),3));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind4().getLabel(ImportPanel.strings[36]),4));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind5().getLabel(ImportPanel.strings[27]),5));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind6().getLabel(ImportPanel.strings[33]),6));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind7().getLabel(ImportPanel.strings[28]),7));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind8().getLabel(ImportPanel.strings[6]),8));
      owner.items.addElement(new ListItem(ImportWizard.messagesForKind9().getLabel(ImportPanel.strings[16]),9));
      owner.itemList.setItems(owner.items);
      owner.itemScroll = new JScrollPane(owner.itemList);
      lc.anchor = GridBagConstraints.NORTHWEST;
      lc.gridx = 0;
      lc.gridy = y;
      lc.gridwidth = 1;
      lc.gridheight = 1;
      lc.fill = GridBagConstraints.BOTH;
      lc.insets = new Insets(0,0,3,0);
      lc.weightx = 0.1;
      lc.weighty = 0.1;
      lm.setConstraints(owner.itemScroll,lc);
      panel.add(owner.itemScroll);

      // checkbox that allows duplicate entries
      if (!ImportWizard.messagesForCheckBox().getBoolean(ImportPanel.strings[12])) {
         y++;
         optionCheckBox = new CheckBox(ImportPanel.strings[2],ImportPanel.strings[1]);
         lc.anchor = GridBagConstraints.NORTHWEST;
         lc.gridx = 0;
         lc.gridy = y;
         lc.gridwidth = 1;
         lc.gridheight = 1;
         lc.fill = GridBagConstraints.NONE;
         lc.insets = new Insets(0,0,3,0);
         lc.weightx = 0.0;
         lc.weighty = 0.0;
         lm.setConstraints(optionCheckBox,lc);
         panel.add(optionCheckBox);
      }
      add(panel,ImportPanel.strings[44]);

      // help
      ImportWizard.getHelpSupport(owner).getHelp().register(ImportPanel.strings[4],ImportPanel.strings[42]);
      
      // prompt state
      this.promptSuppressed = false;
      // Starts with no remembered answer, so the first invalid entry always shows the dialog.
      this.promptChoice = ChoiceDialog.NONE;
   }

   /*****************************************************************
    * Activation callback.
    * Disables selection in the stage view and starts the focus task.
    */
   @Override
   public void onActivated() {
      // Turns off selection in the stage view while this page is active. Focus is then moved
      // through a separate task rather than directly.
      ImportWizard.getWizardView(owner).getStageView().setSelectionEnabled(false);
      new FocusDelayTask(this).start();
   }

   /*****************************************************************
    * Returns the help text key of this page.
    */
   @Override
   public String getHelpText() {
      return ImportPanel.strings[14];
   }

   /**
    * Confirms closing.
    * Saves the list when requested and stores the checkbox setting.
    * Always returns true.
    */
   @Override
   public boolean confirmClose(boolean saveModified) {
      // When asked to save, the list is written back to the owner's current file path before the
      // settings are stored.
      if (saveModified) {
         owner.exportList(owner.itemList,owner.filePath);
      }
      // Which setting gets written depends on this flag. When it is false, the checkbox state is
      // stored under one key. Otherwise false is stored under a different key. Either way the
      // method returns true, so closing is never refused.
      if (!ImportWizard.messagesForClose().getBoolean(ImportPanel.strings[12])) {
         this.getSettings().put(ImportPanel.strings[29],new Boolean(optionCheckBox.isSelected()));
         return true;
      }
      this.getSettings().put(ImportPanel.strings[38],new Boolean(false));
      return true;
   }

   /**
    * Implements ActionListener.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      // browse button
      if (source == browseButton ) {

        // check for existence of file
         File f = new File(owner.filePath);
         // Browse reloads the wizard's current file path, not a file the user picks. If that path
         // does not exist, an error dialog is shown and nothing is loaded.
         if (!f.exists()) {
            Dialogs.showError(owner.getFrame(),null,ImportWizard.messagesForMissingFile().getString(ImportPanel.strings[8]),ImportWizard.messagesForMissingFileDetail().getString(ImportPanel.strings[3]));
         }
         else owner.loadFile(owner.filePath);
      }

      // refresh button
      if (source == refreshButton) {
         owner.refresh();
      }

      // import button
      if (source == importButton) {

         // display file chooser
         owner.fileChooser = new FileChooserDialog2(owner.getFrame(),ImportWizard.messagesForOpenTitle().getString(ImportPanel.strings[9]),ImportWizard.messagesForOpenDirectory().getString(ImportPanel.strings[34]));
         owner.fileChooser.setMode(2);
         owner.fileChooser.setDialogType(1);
         owner.fileChooser.showDialog();
         // A null selected path means the chooser was cancelled, so nothing is loaded. The chooser
         // is kept on the owner.
         if (owner.fileChooser.getSelectedPath() == null) return;
         owner.loadFile(owner.fileChooser.getSelectedPath());
      }

      // export button
      if (source == exportButton) {

         // display file chooser
         FileChooserDialog2 chooser = new FileChooserDialog2(owner.getFrame(),ImportWizard.messagesForSaveTitle().getString(ImportPanel.strings[25]),ImportWizard.messagesForSaveDirectory().getString(ImportPanel.strings[26]));
         chooser.setMode(2);
         chooser.setDialogType(2);
         chooser.showDialog();
         if (chooser.getSelectedPath() == null) return;
         final String path = chooser.getSelectedPath();

         // remember the directory
         ImportWizard.messagesForSavedDirectory().setString(ImportPanel.strings[26],chooser.getCurrentDirectory().getPath());

         // export the list
         owner.exportList(owner.itemList,path);
      }

      // input field
      if (source == owner.inputField) {
         // blank input
         if (DateStringUtil.isBlank(owner.inputField.getText())) {
            // Blank input never reaches the list. At most a status message is shown, and focus and
            // selection go back to the field so the user can type again.
            if (owner.statusBar != null && ImportWizard.messagesForBlankInput().getBoolean(ImportPanel.strings[32])) {
               owner.statusBar.showMessage(ImportPanel.strings[30]);
            }
            owner.inputField.requestFocus();
            owner.inputField.selectAll();
            return;
         }
         // isbn becomes null whenever the entry is rejected or cancelled. alt is the text written
         // back into the field. newItem is what gets appended.
         String isbn = null;
         String alt  = null;
         ListItem newItem = null;

         // ISBN mode
         if (owner.isbnMode) {

            // parse split isbn
            String splitAlt = IsbnUtils.parseSplitIsbn(owner.getFrame(),owner.inputField.getText());
            // A null result means the input is not in split form. A non-null result takes the else
            // branch, which adds a kind-8 item with separators inserted.
            if (splitAlt == null) {

               // strip separators
               isbn = IsbnUtils.extractIsbn(owner.getFrame(),owner.inputField.getText());
               // A kind-1 item is built before validity is known. It is replaced by a kind-7 item
               // below only if hyphenation changes the text. If isbn is null here, the item is
               // never added, because the cancelled check returns first.
               newItem = new ListItem(isbn,1);

               // update input field
               if (isbn != null) {
                  owner.inputField.setText(isbn);
                  alt = IsbnUtils.normalizeIsbn(isbn);
                  // When normalisation fails, the user is asked whether to keep the entry. When it
                  // succeeds, the normalised form replaces the extracted one.
                  if (alt == null) {
                     // check for suppress request
                     if (!promptSuppressed) {
                        Object[] args = {isbn};
                        ChoiceDialog dialog = new ChoiceDialog(
                           owner.getFrame(),ImportPanel.strings[17],ImportWizard.messagesForIsbnPrompt().format(ImportPanel.strings[22],args),ChoiceDialog.OK_CANCEL
                        );
                        dialog.setVisible(true);
                        promptChoice = dialog.getChoice();
                        promptSuppressed = dialog.isSuppressed();
                     }
                     // Any answer other than CANCEL, including a reused suppressed answer, keeps
                     // the unnormalised entry as kind 1.
                     if (promptChoice == ChoiceDialog.CANCEL) {
                        isbn = null; // cancel
                     }
                  }
                  else isbn = alt;
               }

               // replace item if still valid and hyphenation changes it
               if (isbn != null) {
                  isbn = IsbnUtils.stripSeparators(isbn);
                  alt  = IsbnUtils.hyphenateIsbn(isbn);
                  // Traced through: if the hyphenated text equals the stripped one, newItem stays
                  // the kind-1 item from above. If it differs, a kind-7 item is built with the
                  // hyphenated text.
                  if (!alt.equals(isbn)) {
                     String altIsbn = IsbnUtils.convertIsbn(isbn);
                     // When conversion returns the input unchanged, only the hyphenated form is
                     // shown. Otherwise the converted form is appended after a separator string
                     // from the table.
                     if (altIsbn.equals(isbn)) {
                        newItem = new ListItem(alt,7);
                     }
                     else {
                        newItem = new ListItem(alt + ImportPanel.strings[0] + altIsbn + "",7);
                     }
                  }
               }
            }
            else {
               isbn = splitAlt;
               alt  = IsbnUtils.insertSeparators(isbn);
               newItem = new ListItem(alt,8);
            }
         }
         else {
            // In non-ISBN mode the input is completed first and written back to the field, so the
            // user sees the completed text even if it is then rejected.
            isbn = IsbnUtils.completeIsbn(owner.inputField.getText());

            // update input with completed isbn
            owner.inputField.setText(isbn);
            // An invalid completed entry is kept as kind 1 after confirmation. A valid one becomes
            // kind 7. After a cancel, the item is built around a null text but is dropped by the
            // return below.
            if (!IsbnUtils.isValidIsbn(isbn)) {
                if (!promptSuppressed) {
                   Object[] args = {isbn};
                   ChoiceDialog dialog = new ChoiceDialog(
                      owner.getFrame(),ImportPanel.strings[17],ImportWizard.messagesForEntryPrompt().format(ImportPanel.strings[23],args),ChoiceDialog.OK_CANCEL
                   );
                   dialog.setVisible(true);
                   promptChoice = dialog.getChoice();
                   promptSuppressed = dialog.isSuppressed();
                }
                if (promptChoice == ChoiceDialog.CANCEL) isbn = null; // cancel
                alt = isbn;
                newItem = new ListItem(alt,1);
             }
             else {
                alt = isbn;
                newItem = new ListItem(alt,7);
             }
         }

         // cancelled??
         if (isbn == null) {
            // Rejected and cancelled entries leave the list unchanged and put the user back in the
            // field with its text selected.
            if (owner.statusBar != null && ImportWizard.messagesForCancelledInput().getBoolean(ImportPanel.strings[41])) {
               owner.statusBar.showMessage(ImportPanel.strings[39]);
            }
            owner.inputField.requestFocus();
            owner.inputField.selectAll();
            return;
         }

         // reject duplicates unless the checkbox allows them
         if (!ImportWizard.messagesForDuplicateCheck().getBoolean(ImportPanel.strings[43]) && (optionCheckBox == null || !optionCheckBox.isSelected())) {
            if (owner.listModel.contains(newItem)) {
               if (owner.statusBar != null && ImportWizard.messagesForDuplicateStatus().getBoolean(ImportPanel.strings[5])) {
                  owner.statusBar.showMessage(ImportPanel.strings[15]);
               }
               // The field shows the processed form of the rejected duplicate, so the user can see
               // which entry matched.
               owner.inputField.setText(alt);
               owner.inputField.requestFocus();
               owner.inputField.selectAll();
               return;
            }
         }

         // add item to list
         owner.listModel.addElement(newItem);
         // Selecting the new last entry changes the list selection, which is the event
         // valueChanged listens for. That is what switches on export and records the list size.
         owner.itemList.setSelectedIndex(owner.listModel.size()-1);
         owner.itemList.ensureIndexIsVisible(owner.listModel.size()-1);
         owner.inputField.setText(alt);
         owner.inputField.requestFocus();
         owner.inputField.selectAll();
         if (owner.statusBar != null && ImportWizard.messagesForAddedStatus().getBoolean(ImportPanel.strings[40])) {
            owner.statusBar.showMessage(ImportPanel.strings[10]);
         }
         return;
      }
   }

   /**
    * Implements ListSelectionListener.
    * Enables export action if the list is non-empty.
    */
   @Override
   public void valueChanged(ListSelectionEvent e) {
      // The modified flag and the export button follow the list size. Since they are updated only
      // on selection events, a list change with no selection change leaves them as they were.
      if (owner.itemList.getModel().getSize() == 0) {
         this.modified = false;
         exportButton.setEnabled(false);
      }
      else {
         this.modified = true;
         exportButton.setEnabled(true);
      }
      // The current entry count is stored in the settings as a decimal string.
      this.getSettings().put(ImportPanel.strings[18],"" + owner.itemList.getModel().getSize());
   }

   /*************************************************************
    * Indicates whether list is empty.
    * @return true if list is empty, false otherwise
    */
   public boolean isListEmpty() {
      // Reads the size directly from the list model, so it reflects entries added by loading as
      // well as by typing.
      return owner.itemList.getModel().getSize() == 0;
   }
   
   /**
    * Indicates whether cancellation is transient.
    * Delegates to the owner.
    * @return true if cancellation is transient, false otherwise
    */
   @Override
   public boolean isCancellable() {
      // Whether this page can be cancelled is decided entirely by the owning wizard.
      return owner.isCancellable();
   }
   

   /**
    * Holds every key, label and message this class uses, by fixed index. It is filled once by the
    * static initializer below, before any instance is built.
    */
   private static final String[] strings;
   static {
         // decodes the class's string table
         String[] table = new String[45];
         int count = 0;
         String data = "";
         int dataLength = data.length();
         int pieceLength = 2;
         // pos starts at -1 so the increment at the top of the loop brings it to the first
         // character of the current segment.
         int pos = -1;
         int key = 69;
         boolean secondPart = false;
         while (true) {
            pos++;
            if (data.isEmpty()) break;
            // Each piece is pieceLength characters long, starting at pos.
            char[] chars = data.substring(pos, pos + pieceLength).toCharArray();
            int index = 0;
            do {
               int mask;
               // Each character is XORed with the segment key combined with one of seven masks,
               // picked by the character's position modulo 7. For example, index 8 uses the same
               // mask as index 1.
               switch (index % 7) {
                  case  0 : mask = 47; break;
                  case  1 : mask = 16; break;
                  case  2 : mask = 59; break;
                  case  3 : mask = 19; break;
                  case  4 : mask = 54; break;
                  case  5 : mask = 73; break;
                  default : mask = 67; break;
               }
               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
            } while (index < chars.length);
            // Interning makes each decoded entry share one String instance with any equal
            // constant.
            table[count++] = new String(chars).intern();
            pos += pieceLength;
            // The character right after a piece gives the length of the next piece. That is why
            // pos moves past the piece before it is read.
            if (pos < dataLength) {
               pieceLength = data.charAt(pos);
               continue;
            }
            // After the second segment runs out the table is complete. After the first, the loop
            // resets for the second.
            if (secondPart) {
               break;
            }
            // The second segment has its own data, key and first piece length, and decoding
            // continues into the following table slots.
            data = "";
            dataLength = data.length();
            pieceLength = 12;
            pos = -1;
            key = 8;
            secondPart = true;
         }
         strings = table;
   }
}
