/*
 * Builds an entry form where typed codes, treated as ISBNs, are checked, optionally corrected and
 * appended to a list held by the owning MainFrame, with buttons to open, reload, create or save
 * that list elsewhere. The constructor creates the host's entry field, list model, item list and
 * scroll pane and registers this panel as their listener, so actionPerformed and valueChanged work
 * on the host's widgets. Entry handling runs from actionPerformed: the text is extracted or
 * completed, validated, possibly confirmed in a yes/no dialog, checked for duplicates and added,
 * with optional sounds for each outcome. valueChanged keeps the import button and the modified
 * flag in step with whether the list has items. Every key and label comes from the static strings
 * table, filled at class load.
 */
package com.cynedor.ui;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.TextField;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.IsbnUtils;
import com.cynedor.core.Messages;
import com.cynedor.ui2.dialog.FormPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance listens to the buttons, the entry field and the list selection, and actionPerformed
 * tells the sources apart by object identity.
 */
class FileListPanel2 extends FormPanel implements ActionListener, ListSelectionListener
{
   // widgets
   private LocalizedButton openButton;
   private LocalizedButton reloadButton;
   private LocalizedButton newButton;
   private LocalizedButton importButton;
   protected CheckBox optionCheckBox;

   // state
   private AudioPlayer tipHelper;
   /**
    * Once the user ticks remember in a correction prompt, this becomes true and later invalid
    * entries reuse promptChoice without asking again; both entry modes share the pair.
    */
   private boolean promptShown;
   private int promptChoice;

   // the frame that owns the entry field and the list
   final MainFrame host;

   public FileListPanel2(MainFrame host)
   {
      // The form's title and description are message bundle lookups keyed by entries of the
      // strings table, which the static initializer has already filled during class loading.
      super(Messages.getInstance().getString(strings[21]),
            Messages.getInstance().getString(strings[12]));

      this.host = host;

      final String[] txt = strings;
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      // create editor panel
      JPanel editorPanel = new JPanel(layout);
      // Row 0 holds the entry field and buttons, row 1 the list, row 2 the checkbox.
      int row = 0;

      // add entry field
      host.entryField = new TextField(25);
      host.entryField.setAutoSelect(true);
      // Pressing Enter in the field fires actionPerformed with the field as source, which drives
      // the add-entry path.
      host.entryField.addActionListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      layout.setConstraints(host.entryField, constraints);
      editorPanel.add(host.entryField);

      // create button panel
      JPanel buttonPanel = new JPanel(new GridLayout(4, 0));

      // add open button
      openButton = new LocalizedButton(MainFrame.openButtonMessages().getString(txt[29]));
      openButton.addActionListener(this);
      buttonPanel.add(openButton);

      // add reload button
      reloadButton = new LocalizedButton(MainFrame.reloadButtonMessages().getString(txt[18]));
      reloadButton.addActionListener(this);
      buttonPanel.add(reloadButton);

      // add new button
      newButton = new LocalizedButton(MainFrame.newButtonMessages().getString(txt[28]));
      newButton.addActionListener(this);
      buttonPanel.add(newButton);

      // add import button
      importButton = new LocalizedButton(MainFrame.importButtonMessages().getString(txt[9]));
      // Stays disabled until valueChanged sees a non-empty list.
      importButton.setEnabled(false);
      importButton.addActionListener(this);
      buttonPanel.add(importButton);

      // add button panel to editor
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = 1;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      // Spanning two rows places the button column beside both the entry field and the list.
      constraints.gridheight = 2;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 5, 0, 0);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(buttonPanel, constraints);
      editorPanel.add(buttonPanel, constraints);
      row++;

      // create item list
      host.listModel = new DefaultListModel<ListItem>();
      host.itemList = new ItemList(host.listModel);
      // Single selection keeps one selected row; actionPerformed selects each newly appended last
      // row.
      host.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      host.itemList.setAutoScroll(true);
      host.itemList.addListSelectionListener(this);
      host.itemList.setHandler(host.listHandler);
      host.listScrollPane = new JScrollPane(host.itemList);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(5, 0, 0, 0);
      constraints.weightx = 0.1;
      // The only nonzero weighty in this grid, so the list takes all extra vertical space when the
      // form grows.
      constraints.weighty = 0.1;
      layout.setConstraints(host.listScrollPane, constraints);
      editorPanel.add(host.listScrollPane);
      row++;

      // create checkbox
      optionCheckBox = new CheckBox(txt[16], txt[19]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      layout.setConstraints(optionCheckBox, constraints);
      editorPanel.add(optionCheckBox);

      // add editor panel to form
      add(editorPanel, txt[22]);

      // Writes a fixed preference entry each time a panel is built.
      MainFrame.getOwner(host).getPreferences().putString(txt[24], txt[31]);

      // load audio player
      try
      {
         tipHelper = new AudioPlayer();
      }
      catch(NoClassDefFoundError e)
      {
         tipHelper = null;
      }
   }

   @Override
   public void onActivated()
   {
      // Controls of the main view are switched off before FileListPanelTask is started with this
      // panel.
      MainFrame.getView(host).getControls().setActive(false);
      new FileListPanelTask(this).start();
   }

   /**
    * @see FormPanel#getHelpText
    */
   @Override
   public String getHelpText()
   {
      return strings[14];
   }

   /**
    * @see FormPanel#confirmClose
    */
   @Override
   public boolean confirmClose(boolean ok)
   {
      // The list is written to host.filePath only when the form is confirmed; the checkbox state
      // is stored either way, and closing is never refused.
      if(ok)
      {
         host.saveList(host.itemList, host.filePath);
      }
      // store checkbox state
      getSettings().setValue(strings[13], new Boolean(optionCheckBox.isSelected()));
      return true;
   }

   /**
    * @see java.awt.event.ActionListener#actionPerformed
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // A null session state makes each matched branch return at its end; with a state, control
      // falls through to the source checks that follow.
      String state = Session.getState();
      Object source = e.getSource();

      if(source == openButton)
      {
         // if no file
         if(!new File(host.filePath).exists())
         {
            Dialogs.showError(host.getFrame(), null, MainFrame.missingFileTitleMessages().getString(strings[4]), MainFrame.missingFileTextMessages().getString(strings[23]));
            if(state != null)
            {
               host.loadFile(host.filePath);
            }
         }
         else
         {
            host.loadFile(host.filePath);
         }
         if(state == null)
         {
            return;
         }
      }

      if(source == reloadButton)
      {
         host.reload();
         if(state == null)
         {
            return;
         }
      }

      if(source == newButton)
      {
         // The chooser is stored on the host, unlike the import dialog, which stays local.
         host.fileChooser = new FileChooserDialog2(host.getFrame(), MainFrame.newDialogTitleMessages().getString(strings[8]), MainFrame.newDialogPathMessages().getString(strings[2]));
         host.fileChooser.setFilterIndex(2);
         host.fileChooser.setDialogType(1);
         host.fileChooser.display();
         // valid selection?
         if(host.fileChooser.getSelectedFilePath() == null)
         {
            // Without a selected path nothing is loaded.
            return;
         }
         host.loadFile(host.fileChooser.getSelectedFilePath());
         if(state == null)
         {
            return;
         }
      }

      // if import selected
      if(source == importButton)
      {
         // get filename
         FileChooserDialog2 dialog = new FileChooserDialog2(host.getFrame(), MainFrame.importDialogTitleMessages().getString(strings[5]), MainFrame.importDialogPathMessages().getString(strings[30]));
         dialog.setFilterIndex(2);
         dialog.setDialogType(2);
         dialog.display();
         // valid selection?
         if(dialog.getSelectedFilePath() == null)
         {
            return;
         }
         String path = dialog.getSelectedFilePath();
         // set last path
         MainFrame.lastPathMessages().setString(strings[30], dialog.getDirectory().getPath());
         // With a session state the handler stops here; the list is saved to the chosen path only
         // when the state is null.
         if(state != null)
         {
            return;
         }
         host.saveList(host.itemList, path);
         if(state == null)
         {
            return;
         }
      }

      if(source == host.entryField)
      {
         // if no text
         if(DateStringUtil.isBlank(host.entryField.getText()))
         {
            if(tipHelper != null)
            {
               if(MainFrame.blankEntryMessages().getBoolean(strings[3]))
               {
                  tipHelper.playFile(strings[10]);
               }
            }
            host.entryField.requestFocus();
            host.entryField.selectAll();
            return;
         }

         String prefix = null;
         String isbn;
         ListItem item;
         // ISBN mode extracts and normalizes a number from the text; the other mode completes the
         // text and validates it.
         if(host.isbnMode)
         {
            isbn = IsbnUtils.extractIsbn(host.getFrame(), host.entryField.getText());
            // Type 1 item built from the extracted value; it stays in use when hyphenation leaves
            // the number unchanged and is replaced below otherwise.
            item = new ListItem(isbn, 1);
            if(isbn != null)
            {
               // always update field
               host.entryField.setText(isbn);
               // validate and prompt to correct
               String normalized = IsbnUtils.normalizeIsbn(isbn);
               if(normalized == null)
               {
                  // The dialog appears only while no earlier answer was remembered; promptChoice
                  // then holds the YES or NO that applies.
                  if(!promptShown)
                  {
                     Object[] args = { isbn };
                     ChoiceDialog dialog = new ChoiceDialog(host.getFrame(), strings[17],
                           MainFrame.invalidEntryMessages().getFormattedString(strings[27], args), ChoiceDialog.YES_NO);
                     dialog.setVisible(true);
                     promptChoice = dialog.getChoice();
                     promptShown = dialog.isRemembered();
                  }
                  // NO discards the entry; YES keeps the value that failed normalization.
                  if(promptChoice == ChoiceDialog.NO)
                  {
                     isbn = null;
                  }
               }
               else
               {
                  isbn = normalized;
               }
            }
            // if an isbn remains
            if(isbn != null)
            {
               // strip separators
               isbn = IsbnUtils.stripSeparators(isbn);
               prefix = IsbnUtils.hyphenateIsbn(isbn);
               if(!prefix.equals(isbn))
               {
                  boolean combined = false;
                  String convertedIsbn = IsbnUtils.convertIsbn(isbn);
                  // When conversion gives a different form, the entry joins hyphenated and
                  // converted text with a separator from strings; that combined item is kept only
                  // when the session state is null, otherwise the hyphenated form alone replaces
                  // it.
                  if(!convertedIsbn.equals(isbn))
                  {
                     // add both forms to the list entry
                     item = new ListItem(prefix + strings[15] + convertedIsbn + "", 2);
                     combined = state == null;
                  }
                  if(!combined)
                  {
                     item = new ListItem(prefix, 2);
                  }
               }
            }
         }
         else
         {
            // In this mode the field shows the completed text even when it then fails validation.
            isbn = IsbnUtils.completeIsbn(host.entryField.getText());
            host.entryField.setText(isbn);
            // validate and prompt to correct
            if(IsbnUtils.isValidIsbn(isbn))
            {
               prefix = isbn;
               item = new ListItem(prefix, 2);
            }
            else
            {
               if(!promptShown)
               {
                  Object[] args = { isbn };
                  ChoiceDialog dialog = new ChoiceDialog(host.getFrame(), strings[17],
                        MainFrame.unverifiedEntryMessages().getFormattedString(strings[1], args), ChoiceDialog.YES_NO);
                  dialog.setVisible(true);
                  promptChoice = dialog.getChoice();
                  promptShown = dialog.isRemembered();
               }
               if(promptChoice == ChoiceDialog.NO)
               {
                  isbn = null;
               }
               else
               {
                  prefix = isbn;
               }
               // After NO, prefix is still null, but the isbn check below returns before this item
               // is used.
               item = new ListItem(prefix, 1);
            }
         }

         // if there is no isbn
         if(isbn == null)
         {
            if(tipHelper != null)
            {
               if(MainFrame.rejectedEntryMessages().getBoolean(strings[11]))
               {
                  tipHelper.playFile(strings[7]);
               }
            }
            host.entryField.requestFocus();
            host.entryField.selectAll();
            return;
         }

         // if not allowing duplicates and already in list
         if(!optionCheckBox.isSelected() && host.listModel.contains(item))
         {
            if(tipHelper != null)
            {
               if(MainFrame.duplicateEntryMessages().getBoolean(strings[20]))
               {
                  tipHelper.playFile(strings[0]);
               }
            }
            host.entryField.setText(prefix);
            host.entryField.requestFocus();
            host.entryField.selectAll();
            return;
         }
         // update list model and selection
         host.listModel.addElement(item);
         // The new item is always last, so size - 1 selects and scrolls to it; the selection
         // change also fires valueChanged, which enables the import button.
         host.itemList.setSelectedIndex(host.listModel.size() - 1);
         host.itemList.ensureIndexIsVisible(host.listModel.size() - 1);
         // reset field
         host.entryField.setText(prefix);
         host.entryField.requestFocus();
         host.entryField.selectAll();

         // signal success
         if(tipHelper != null)
         {
            if(MainFrame.addedEntryMessages().getBoolean(strings[26]))
            {
               tipHelper.playFile(strings[6]);
            }
         }
      }
   }

   /**
    * @see javax.swing.event.ListSelectionListener#valueChanged
    */
   @Override
   public void valueChanged(ListSelectionEvent e)
   {
      // An empty list clears modified and disables import, unless a session state is set, in which
      // case both are switched back on.
      String state = Session.getState();
      // if the list is empty
      if(host.itemList.getModel().getSize() == 0)
      {
         // disable import button
         modified = false;
         importButton.setEnabled(false);
         if(state != null)
         {
            modified = true;
            importButton.setEnabled(true);
         }
      }
      else
      {
         // enable import button
         modified = true;
         importButton.setEnabled(true);
      }
      // store list size
      getSettings().setValue(strings[25], "" + host.itemList.getModel().getSize());
   }

   /**
    * Reads the size from the list's own model, as valueChanged does.
    */
   public boolean isListEmpty()
   {
      return host.itemList.getModel().getSize() == 0;
   }

   @Override
   public boolean isCancellable()
   {
      return host.canCancel();
   }

   /**
    * Filled once by the static initializer below; its indices name the message keys, sound files
    * and labels used above.
    */
   private static final String[] strings;
   // decode the string table
   static
   {
      // Thirty-two slots; count advances once per decoded chunk.
      String[] decoded = new String[32];
      int count = 0;
      String data = "";
      int end = data.length();
      // chunkLength and key describe the first block; each later chunk's length is read from the
      // character that follows the previous chunk.
      int chunkLength = 15;
      int key = 90;
      boolean lastBlock = false;
      int pos = -1;
      while(true)
      {
         pos++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            // Each character is XORed with key combined with one of seven masks picked by its
            // position modulo 7, so the same step also reverses itself.
            switch(index % 7)
            {
            case 0:
               mask = 106;
               break;

            case 1:
               mask = 71;
               break;

            case 2:
               mask = 74;
               break;

            case 3:
               mask = 16;
               break;

            case 4:
               mask = 102;
               break;

            case 5:
               mask = 24;
               break;

            default:
               mask = 61;
               break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);
         // Interning makes each entry the same object as any equal string literal.
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         // While data remains, the character after the chunk is the next length, and the loop's
         // pos++ then steps past it to the next chunk.
         if(pos < end)
         {
            chunkLength = data.charAt(pos);
         }
         else if(lastBlock)
         {
            break;
         }
         else
         {
            // continue with the second block
            data = "";
            end = data.length();
            // The second block restarts at position 0 with its own first length and key; lastBlock
            // ends the loop once it runs out.
            chunkLength = 16;
            key = 41;
            pos = -1;
            lastBlock = true;
         }
      }
      strings = decoded;
   }
}
