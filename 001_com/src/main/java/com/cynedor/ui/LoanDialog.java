package com.cynedor.ui;

import com.cynedor.db.LookupComboBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

public class LoanDialog extends ExtendedDialog implements ActionListener, ItemListener {
   private static final String[] STRINGS;

   // decodes the string table used by this dialog
   static {
      String[] table = new String[26];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char chunkLength = '\u0006';
      int position = -1;
      outer: while (true) {
         int key = 54;
         position++;
         if (packed.isEmpty()) { STRINGS = table; break; }
         String chunk = packed.substring(position, position + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int chunkKey = key;
            int checkLimit;
            if (charCount <= 1) {
               checkLimit = 0;
            } else {
               checkLimit = 1;
            }
            while (true) {
               if (checkLimit != 0) {
                  if (limit <= index) {
                     String decoded = new String(buffer).intern();
                     switch (currentPass) {
                        case 0:
                           table[count++] = decoded;
                           if ((position += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(position);
                              break;
                           }
                           STRINGS = table;
                           break outer;
                        default:
                           table[count++] = decoded;
                           if ((position += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(position);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u0011';
                           position = -1;
                           break;
                     }
                     key = 120;
                     position++;
                     chunk = packed.substring(position, position + chunkLength);
                     pass = 0;
                     break;
                  }
                  checkLimit = 0;
                  continue;
               }
               int charKey = chunkKey;
               char[] target = buffer;
               int targetIndex = index;
               while (true) {
                  char current = target[targetIndex];
                  int mask;
                  switch (index % 7) {
                     case 0:
                        mask = 94;
                        break;
                     case 1:
                        mask = 121;
                        break;
                     case 2:
                        mask = 110;
                        break;
                     case 3:
                        mask = 68;
                        break;
                     case 4:
                        mask = 68;
                        break;
                     case 5:
                        mask = 91;
                        break;
                     default:
                        mask = 111;
                        break;
                  }
                  target[targetIndex] = (char) (current ^ (charKey ^ mask));
                  index++;
                  if (chunkKey != 0) {
                     checkLimit = 1;
                     break;
                  }
                  charKey = chunkKey;
                  target = buffer;
                  targetIndex = chunkKey;
               }
            }
         }
      }
   }

   /**
    * Constructor
    * 
    * @param session Session instance.
    * @param title title of the dialog.
    */
   public LoanDialog(Session session, String title, int maxCopies, String iTitle) {
      super(session, title, true);
      saved = false;
      this.maxCopies = maxCopies;
      this.title = iTitle;

      // create main panel with nothing in it
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel = new JPanel(layout);
      panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));

      // title label
      titleLabel = new LocalizedLabel();
      titleLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(titleLabel, constraints);
      panel.add(titleLabel);

      // history field
      LocalizedLabel historyLabel = new LocalizedLabel(STRINGS[1]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(15, 10, 5, 0);
      layout.setConstraints(historyLabel, constraints);
      panel.add(historyLabel);
      historyCombo = new ChoiceComboBox(new String[] { "" });
      historyCombo.addItemListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(15, 10, 5, 10);
      layout.setConstraints(historyCombo, constraints);
      panel.add(historyCombo);

      // template field
      LocalizedLabel templateLabel = new LocalizedLabel(STRINGS[5]);
      templateLabel.setVerticalTextPosition(SwingConstants.TOP);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(7, 10, 5, 0);
      layout.setConstraints(templateLabel, constraints);
      panel.add(templateLabel);
      templateCombo = new TemplateComboBox((Session) parentWindow, Session.getDatabase().getLookupValues(24));
      templateCombo.setSelectedIndex(0);
      templateCombo.addItemListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(templateCombo, constraints);
      panel.add(templateCombo);
      
      // title
      LocalizedLabel titleFieldLabel = new LocalizedLabel(STRINGS[21]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(0, 10, 5, 0);
      layout.setConstraints(titleFieldLabel, constraints);
      panel.add(titleFieldLabel);
      titleField = new TextField(25);
      titleField.setAutoSelect(true);
      titleField.addActionListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(0, 10, 5, 10);
      layout.setConstraints(titleField, constraints);
      panel.add(titleField);
      
      // loan date field
      LocalizedLabel loanDateLabel = new LocalizedLabel(STRINGS[6]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 4;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 0);
      layout.setConstraints(loanDateLabel, constraints);
      panel.add(loanDateLabel);
      loanDateField = new DatePicker(true);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 4;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(loanDateField, constraints);
      panel.add(loanDateField);
      
      // due date field
      LocalizedLabel dueDateLabel = new LocalizedLabel(STRINGS[20]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 5;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 0);
      layout.setConstraints(dueDateLabel, constraints);
      panel.add(dueDateLabel);
      dueDateField = new DatePicker(true);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 5;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(dueDateField, constraints);
      panel.add(dueDateField);
      
      // note field
      LocalizedLabel notelabel = new LocalizedLabel(STRINGS[8]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(10, 10, 5, 0);
      layout.setConstraints(notelabel, constraints);
      panel.add(notelabel);
      noteField = new TextField(25);
      noteField.setAutoSelect(true);
      noteField.addActionListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 6;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(10, 10, 5, 10);
      layout.setConstraints(noteField, constraints);
      panel.add(noteField);
      
      
      // put the panel in a frame with standard buttons
      getContentPane().add(panel, STRINGS[0]);
      defaultButton.setText(bundle.getString(STRINGS[17]));
      defaultButton.addActionListener(this);
      returnButton = addButton(STRINGS[4]);
      returnButton.addActionListener(this);
      primaryButton.addActionListener(this);
      closeButton.addActionListener(this);

      // size and center the frame
      pack();
      centerOnOwner(bundle.getDimension(STRINGS[19], new Dimension(500, 400)));
   }

   /**
    * Load all loan information of an item from the database
    * 
    * @param itemId identifies the database entry for the item
    */
   public void loadLoan(long itemId) {
      LogConfig.log.debug(STRINGS[12] + itemId);

      // reference the item identifier
      this.itemId = itemId;

      // the library database
      LibraryDatabase lib = Session.getDatabase();
      String[] items = null;
      
      // fill title label
      Object[] args = { this.title };
      titleLabel.setText(bundle.format(STRINGS[23], args));
      
      // see if the current item has loans
      int copyCount = lib.countByKey(this.itemId);
      if (copyCount != 0) {
         // user can return the loan
         returnButton.setEnabled(true);

         // existing loan: the default button applies the changes
         defaultButton.setText(bundle.getString(STRINGS[3]));
         newLoan = false;

         // retrieve all loans for the current item
         copies = lib.getLoansFor(this.itemId);
         if (copyCount < maxCopies) {
            // leave room to add a new loan
            items = new String[copyCount + 1];
         } else {
            items = new String[copyCount];
         }
         for (int i = 0; i < copyCount; i++) {
            Loan loan = (Loan) copies.elementAt(i);
            items[i] = loan.getDisplayName();
         }

         // determine if we can add a new loan
         if (copyCount < maxCopies) {
            items[copyCount] = bundle.getString(STRINGS[10]);
         }
         
         // bind the first loan to the form
         this.loan = (Loan) copies.elementAt(0); 
         fillFields();
         
      } else {
         // no existing loans: only a new loan can be added,
         // so the return button is disabled
         returnButton.setEnabled(false);
         defaultButton.setText(bundle.getString(STRINGS[14]));
         newLoan = true;

         // fill loan combo with only available choice.
         items = new String[1];
         items[0] = bundle.getString(STRINGS[10]);
         
         // fill the form empty
         this.loan = new Loan(); 
         fillFields();
      }

      // fill loan selector combo box with available loans
      DefaultComboBoxModel model = new DefaultComboBoxModel(items);
      historyCombo.setModel(model);
      
   }
   
   /**
    * Set the notes text
    * @param primaryText primary text
    * @param secondaryText secondary text
    */
   public void setNoteText(String primaryText, String secondaryText) {
      if (!DateStringUtil.isBlank(primaryText)) {
         noteField.setText(primaryText);
      } else if (!DateStringUtil.isBlank(secondaryText)) {
         noteField.setText(secondaryText);
      } else {
         noteField.setText(null);
      }
   }
   
   
   /**
    * Fill this dialog's fields from the data in the current loan.
    */
   public void fillFields() {
      templateCombo.selectItem(loan.getItem());
      titleField.setText(this.loan.getTitle());
      java.util.Date value = this.loan.getStartDate();
      if (value == null) { // pick current date if no date given
         value = new java.util.Date();
      }
      loanDateField.assignDate(value);
      value = this.loan.getExpiryDate();
      if (value == null) { // pick current date plus the default loan length if no date given
         java.util.Date now = new java.util.Date();
         int dueDays = bundle.getInt(STRINGS[25]);
         value = new java.util.Date(now.getTime() + (dueDays * 24*60L*60L*1000L));
      }
      dueDateField.assignDate(value);
      noteField.setText(this.loan.getNotes());
   }

   /**
    * Validate the input.
    * @param templateCombo template field
    * @param copyTakenField copy taken date field
    * @param returnDateField return date field
    */
   public boolean validateInput(LookupComboBox templateCombo, DatePicker copyTakenField, DatePicker returnDateField) {
      if (templateCombo.getEditor().getItem().equals("")) {
         Dialogs.showError(this, null, bundle.getString(STRINGS[9]), bundle.getString(STRINGS[2]));
         templateCombo.requestFocus();
         return false;
      }
      if (copyTakenField.getDateValue() == null || !copyTakenField.commitIfValid(true)) {
         Dialogs.showError(this, null, bundle.getString(STRINGS[16]), bundle.getString(STRINGS[22]));
         copyTakenField.requestFocus();
         return false;
      }
      if (returnDateField.getDateValue() == null || !returnDateField.commitIfValid(true)) {
         Dialogs.showError(this, null, bundle.getString(STRINGS[11]), bundle.getString(STRINGS[22]));
         returnDateField.requestFocus();
         return false;
      }
      // copy field values to destination location
      this.loan.setOwnerId(this.itemId);
      this.loan.setItemByName(this.templateCombo.lookup(titleField.getText())); 
      this.loan.setNotes(noteField.getText());
      this.loan.setStartDate(loanDateField.getDateValue());
      this.loan.setExpiryDate(dueDateField.getDateValue());
      return true;
   }

   /**
    * Focus the first field.
    */
   public void focusFirstField() {
      if (bundle.getBoolean(STRINGS[24])) { // first item
         TextField f = templateCombo.getEditorField();
         f.selectAll();
         f.requestFocus();
         return;
      }
      titleField.selectAll();
      titleField.requestFocus();
   }

   /**
    * Shows or hides the dialog.
    * 
    * @param visible if true, show the dialog.  Otherwise hide it.
    */
   @Override
   public void setVisible(boolean visible) {
      if (visible) { // run the refresh task before showing
         new DelayedRefreshTask(this).execute();
      }
      super.setVisible(visible);
   }

   /**
    * Handle Action Events
    * 
    * @param event Action Event
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      // titleField
      if (event.getSource() == titleField) {
         // title field
         templateCombo.selectByName(titleField.getText());
      }
      else
      // defaultButton
      if (event.getSource() == defaultButton) {
         // validate fields
         if (!validateInput(templateCombo, loanDateField, dueDateField)) {
            return;
         }
         if (newLoan) {
            // save the new loan
            saved = Session.getDatabase().saveLoan(this.loan, true);
         } else {
            // store the changes to the existing loan
            Session.getDatabase().insertLoan(this.loan);
         }

         // record dialog size for future reference
         bundle.putDimension(STRINGS[13], this.getSize());
         setVisible(false);
      }
      else
      // return button
      if (event.getSource() == returnButton) {
         // delete current loan
         Session.getDatabase().removeLoan(this.loan);
         // record dialog size for future reference
         bundle.putDimension(STRINGS[19], this.getSize());
         setVisible(false);
      }
      else
      // cancel button
      if (event.getSource() == primaryButton) {
         // cancel the dialog
         setVisible(false);
      }
      else
      // help button
      if (event.getSource() == closeButton) {
         HelpManager.showDialog(this, STRINGS[15]);
      }
   }

   /**
    * Handle Item Events - selection events from the combo boxes
    * 
    * @param event the ItemEvent
    */
   @Override
   public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() != ItemEvent.SELECTED) {
         return;
      }
      // history combo
      if (event.getSource() == historyCombo) {
         int selectedIndex = historyCombo.getSelectedIndex();
         if (selectedIndex == -1) {
            return;
         }
         // see if user chose the "add" option
         Object sel = historyCombo.getSelectedItem();
         if (sel.equals(bundle.getString(STRINGS[7]))) {
            // can't return this choice
            returnButton.setEnabled(false);
            defaultButton.setText(bundle.getString(STRINGS[14]));
            newLoan = true;
            // set up a new loan for adding
            this.loan = new Loan(); 
            fillFields();
         } else {
            // enable return button
            returnButton.setEnabled(true);
            defaultButton.setText(bundle.getString(STRINGS[18]));
            newLoan = false;
            // showing an existing loan
            this.loan = (Loan) copies.elementAt(selectedIndex);
            fillFields();
         }
         // focus 1st field
         this.focusFirstField();
      } else if (event.getSource() == this.templateCombo) {
         int selectedIndex = templateCombo.getSelectedIndex();
         if (selectedIndex == -1) {
            return;
         }
         // the template combo holds CacheEntry2 instances
         CacheEntry2 cv = (CacheEntry2) templateCombo.getSelectedItem();
         // propagate the title to the title field
         titleField.setText(cv.getValue());
      }
   }
   
   
   
   private JPanel panel;
   protected LocalizedLabel titleLabel;
   protected ChoiceComboBox historyCombo;
   private TemplateComboBox templateCombo;
   private TextField titleField;
   protected DatePicker loanDateField;
   protected DatePicker dueDateField;
   private TextField noteField;
   private long itemId;
   private Vector copies;
   private Loan loan;
   private LocalizedButton returnButton;
   private boolean newLoan;
   private boolean saved;
   protected int maxCopies;
   protected String title;
}
