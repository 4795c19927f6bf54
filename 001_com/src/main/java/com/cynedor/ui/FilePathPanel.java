/*
 * Lets the user give a directory, by typing it or through a folder chooser, plus one choice from a
 * combo box, and saves both to the panel's settings when the dialog closes with OK. The
 * constructor lays out the controls and registers the panel with the owner's display context.
 * Typing in the path field and picking through the chooser both set modified and ask the owner's
 * controller to update. The chooser is created on the first Browse click and kept on the owner, so
 * later clicks reuse it. Captions, setting keys and controller keys all come by index from the
 * static labels table, which is filled once when the class loads.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.dialog.FormPanel;
import com.cynedor.ui.dialog.SettingsStore;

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
import javax.swing.text.Document;

class FilePathPanel extends FormPanel implements ActionListener, DocumentListener {
   /**
    * Owning dialog: it holds the cached chooser in its settingsPanel field and is the route to the
    * display host, the controller and the parent window.
    */
   final SettingsDialog owner;
   protected com.cynedor.ui2.TextField pathField;
   protected com.cynedor.ui2.LocalizedButton browseButton;
   protected com.cynedor.ui2.ChoiceComboBox choiceCombo;
   public FilePathPanel(SettingsDialog owner) {
      super(com.cynedor.core.Messages.getInstance().getString(labels[11]), com.cynedor.core.Messages.getInstance().getString(labels[9]));
      this.owner = owner;
      // One GridBagConstraints object is reused for every child, so each block below resets every
      // field it relies on instead of inheriting the previous control's values.
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel panel = new JPanel(layout);
      
      // path prompt
      com.cynedor.ui2.LocalizedLabel label = new com.cynedor.ui2.LocalizedLabel(labels[1]);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(15, 10, 0, 10);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      layout.setConstraints(label, constraints);
      panel.add(label);
      // Text field
      this.pathField = new com.cynedor.ui2.TextField(20);
      // Every edit to the text reaches changedUpdate through the insert and remove callbacks
      // below.
      this.pathField.getDocument().addDocumentListener(this);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(15, 10, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(pathField, constraints);
      panel.add(pathField);
      // Browse button
      this.browseButton = new com.cynedor.ui2.LocalizedButton(SettingsDialog.settingsFor1().getString(labels[14]));
      this.browseButton.addActionListener(this);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(15, 5, 0, 10);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      layout.setConstraints(browseButton, constraints);
      panel.add(browseButton);
      // combo prompt
      
      label = new com.cynedor.ui2.LocalizedLabel(labels[4]);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 10, 0, 10);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      layout.setConstraints(label, constraints);
      panel.add(label);
       //			choice combo
      
      this.choiceCombo = new com.cynedor.ui2.ChoiceComboBox(SettingsDialog.settingsFor2().getChoices(labels[0]));
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 10, 0, 0);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      layout.setConstraints(choiceCombo, constraints);
      panel.add(choiceCombo);
      
      //			empty label
      label = new com.cynedor.ui2.LocalizedLabel();
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.0;
      constraints.weighty = 0.1;
      layout.setConstraints(label, constraints);
      panel.add(label);
       //			add border panel to main panel
      JPanel borderPanel = new JPanel(new BorderLayout());
      // The grid panel is wrapped in a BorderLayout panel under one labels entry as its
      // constraint, and that wrapper is added to this form under another.
      borderPanel.add(panel, labels[16]);
      this.add(borderPanel, labels[2]);
      // Registers a pair of labels entries with the owner's display context; the first of them is
      // also the key that changedUpdate sends to the controller.
      SettingsDialog.displayHostOf1(owner).getContext().register(
    		  labels[10], labels[7]);
   }
   @Override
   public void onActivated() {
      // Each activation clears valid and disables the owner's controller.
      valid = false;
      SettingsDialog.displayHostOf2(owner).getController().setEnabled(false);
   }
   @Override
   public String getHelpText() {
      return labels[13];
   }
   @Override
   public boolean confirmClose(boolean ok) {
      // Cancel (ok false) closes at once, with no check and nothing saved.
      if (!ok) {
         return true;
      }
      // require an existing directory
      String dir = this.pathField.getText();
      File parent = new File(dir);
      // A path is kept only if it names an existing directory and is not blank; a path to an
      // existing ordinary file fails isDirectory and is rejected.
      if ( ! parent.isDirectory() || !parent.exists() ||DateStringUtil.isBlank(dir)) {
         // Warn user and reject attempt to save.
         SettingsDialog dialog = SettingsDialog.ownerOf(owner);
         com.cynedor.core.Messages mm = SettingsDialog.settingsFor3();
         String message= mm.getString(labels[12]);
         
         mm = SettingsDialog.settingsFor4();
         String title = mm.getString(labels[6]);
         
         // The error is parented to the owner's window; returning false keeps the dialog open,
         // with focus back in the path field so the user can correct it.
         Dialogs.showError(dialog, null, message, title);
         this.pathField.requestFocus();
         return false;
      }
      // save settings
      SettingsStore settings = this.getSettings();
      // The path is stored exactly as typed, and the combo's selected index is stored as an
      // Integer under a second key.
      settings.setValue(labels[3], this.pathField.getText());
      this.getSettings().setValue(labels[8], Integer.valueOf(this.choiceCombo.getSelectedIndex()));
      return true;
   }
   @Override
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if (source == browseButton) {
    	  
         // The chooser is built lazily and cached on the owner, so this configuration runs only on
         // the first Browse click.
         if (this.owner.settingsPanel == null){
        	 SettingsDialog dialog = SettingsDialog.ownerOf(owner);
        	 com.cynedor.core.Messages mm  = SettingsDialog.settingsFor5();
        	 String title = mm.getString(labels[5]);
        	 this.owner.settingsPanel = new FileChooserDialog2(dialog, title, null);
        	 this.owner.settingsPanel.setDialogType(2);
        	 this.owner.settingsPanel.setSelectionMode(1);
        	 this.owner.settingsPanel.setNativeEnabled(false);
         }
         // start from the current value
         final String currentPath = this.pathField.getText();
         // A blank field resets the chooser's directory; with text present, the current path,
         // whether it exists or not, is handed to the chooser as its selection.
         if (DateStringUtil.isBlank(currentPath)) {
            this.owner.settingsPanel.setDirectory("");
         }
         else {
            final File current = new File(currentPath);
            this.owner.settingsPanel.selectFile(current);
         }
         // The selection is read as soon as display() returns.
         this.owner.settingsPanel.display();

         // update ui if a value was chosen.
         final String newValue = this.owner.settingsPanel.getSelectedFilePath();
         // A null path means nothing was chosen: modified is set false and the method returns,
         // leaving the field's text and the controller as they were.
         if ( newValue == null) {
	     	 this.modified = false;
	  		 return;
        }
      	 this.modified = true;
         // Setting the text changes the field's document, which this panel listens to, so
         // changedUpdate may also run and send its own controller update before the one below.
         this.pathField.setText(newValue);
         SettingsDialog.displayHostOf3(owner).getController().update(labels[15]);
      }
   }
   @Override
   public void changedUpdate(DocumentEvent e) {
      Document source = e.getDocument();
      if (source == pathField.getDocument()) {
         // Here modified means only that the field is non-empty: clearing it gives false, and any
         // text gives true.
         if (pathField.getText().equals("")) {
            modified = false;
         }
         else {
            modified = true;
         }
         SettingsDialog.displayHostOf4(owner).getController().update(labels[10]);
      }
   }
   @Override
   public void insertUpdate(DocumentEvent e) {
      // Insertions and removals share one handler, so every edit recomputes modified from the
      // whole text.
      changedUpdate(e);
   }
   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }
   /**
    * Captions and keys used throughout the panel are read by index, so entries must keep their
    * order.
    */
   private static final String[] labels;

   // decode the encoded string table: length-prefixed segments in two parts
   static {
      // Seventeen slots; count advances by one per segment, so a seventeenth-plus-one segment
      // would overflow the array.
      String[] values = new String[17];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int segmentLength = 14;
      // offset starts at -1 because each pass increments it before reading: the first segment
      // begins at 0, and later increments step past the length character, e.g. a 14-character
      // segment spans 0 to 13, the next length sits at 14 and that segment starts at 15.
      int offset = -1;
      int seed = 106;
      boolean lastPart = false;
      while (true) {
         offset++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 44;
                  break;
               case 1:
                  key = 43;
                  break;
               case 2:
                  key = 101;
                  break;
               case 3:
                  key = 17;
                  break;
               case 4:
                  key = 120;
                  break;
               case 5:
                  key = 19;
                  break;
               default:
                  key = 113;
                  break;
            }
            // Each character is XORed with seed ^ key, where key cycles through seven constants by
            // position, e.g. index 9 uses the case for 9 % 7 = 2.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
         } while (index < chars.length);
         values[count++] = new String(chars).intern();
         offset += segmentLength;
         // A character left after the segment gives the next segment's length; otherwise the
         // current part is finished.
         if (offset < dataLength) {
            segmentLength = data.charAt(offset);
            continue;
         }
         if (lastPart) {
            break;
         }
         // After the first part ends, the loop switches once to a second data part with its own
         // starting length (5) and seed (66), and the next end of data stops it.
         lastPart = true;
         data = "";
         dataLength = data.length();
         segmentLength = 5;
         offset = -1;
         seed = 66;
      }
      labels = values;
   }
}
