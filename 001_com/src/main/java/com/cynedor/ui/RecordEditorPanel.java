package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.StatusPanel;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class RecordEditorPanel extends JPanel implements ActionListener, ActionHandler {

   protected static Messages strings;
   protected JPanel buttonPanel;

   protected PageListPanel recordList;
   protected JComponent activePanel;

   protected JPanel cardPanel;

   protected MainWindow owner;
   protected BookRecord record;
   protected JPanel fieldsPanel;
   protected StatusPanel statusBar;
   protected boolean editable;

   private ChoiceComboBox typeCombo;

   private LocalizedButton addButton;
   private LocalizedButton updateButton;
   private LocalizedButton cancelButton;
   private LocalizedButton deleteButton;
   private TextField titleField;
   private TextField subtitleField;
   private TextField isbnField;
   private TextField publisherField;
   private TextField editionField;
   private TextField volumeField;
   private TextField yearField;
   private TextField dateField;
   private TextField languageField;
   private TextField seriesField;
   private TextField formatField;
   private TextField pagesField;
   private TextField priceField;

   private FieldEditPanel navigator;
   private boolean dirty;

   public RecordEditorPanel(MainWindow owner,FieldEditPanel navigator) {
      this.owner = owner;
      this.statusBar = this.owner.getStatusPanel();
      this.navigator = navigator;
      buildLayout();
      return;
   }

   public PageListPanel getRecordList() {
      return this.recordList;
   }

   public void showList() {
      if (this.dirty) {
         this.navigator.refresh();
         this.dirty = false;
      }
      if (this.activePanel != this.recordList) {
         this.remove(this.activePanel);
         this.add(this.recordList,texts[44]);
         this.activePanel = this.recordList;
         this.owner.validate();
         this.owner.repaint(0,0,this.owner.getSize().width,
               this.owner.getSize().height);
      }
   }

   public void showForm() {
      if (this.activePanel != this.cardPanel) {
         this.remove(this.activePanel);
         this.add(this.cardPanel,texts[48]);
         this.activePanel = this.cardPanel;
         this.owner.validate();
         this.owner.repaint(0,0,this.owner.getSize().width,
               this.owner.getSize().height);
      }
   }

   public BookRecord getSelectedRecord() {
      if (this.activePanel == this.recordList) {
         if (this.recordList.getRowCount2() == 0) {
            return null;
         }
         int row = this.recordList.getSelectedRow();
         if (row == -1) {
            return null;
         }
         return this.recordList.itemAt(row);
      }
      return this.record;
   }

   public void showRecord(BookRecord record) {
      this.clearFields();
      if (record == null) {
         this.addButton.setEnabled(this.editable);
         this.updateButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
         return;
      }
      this.record = record;
      LogConfig.rootLogger.debug((new StringBuilder(String.valueOf(texts[0])))
            .append(this.record.getSubtitle()).append(texts[36])
            .append(this.record.getTitle()).toString());
      this.titleField.setText(this.record.getTitle());
      this.subtitleField.setText(this.record.getSubtitle());
      this.isbnField.setText(this.record.getVolume());
      this.typeCombo.setSelectedIndex(this.record.getType());
      this.dateField.setText(this.record.getAuthor());
      this.editionField.setText(this.record.getPublisher());
      this.volumeField.setText(this.record.getSeries());
      this.yearField.setText(this.record.getEdition());
      this.publisherField.setText(this.record.getLocation());
      this.languageField.setText(this.record.getCategory());
      this.seriesField.setText(this.record.getDescription());
      this.formatField.setText(this.record.getRemarks());
      this.pagesField.setText(this.record.getShelf());
      this.priceField.setText(this.record.getRoom());
      this.lockFields();
      this.addButton.setEnabled(this.editable);
      this.updateButton.setEnabled(this.editable);
      this.deleteButton.setEnabled(this.editable);
      return;
   }

   public void clearFields() {
      this.titleField.setText(null);
      this.subtitleField.setText(null);
      this.isbnField.setText(null);
      this.typeCombo.setSelectedIndex(0);
      this.publisherField.setText(null);
      this.editionField.setText(null);
      this.volumeField.setText(null);
      this.yearField.setText(null);
      this.dateField.setText(null);
      this.languageField.setText(null);
      this.seriesField.setText(null);
      this.formatField.setText(null);
      this.pagesField.setText(null);
      this.priceField.setText(null);
      this.record = null;
      this.lockFields();
      return;
   }

   public void lockFields() {
      this.titleField.setModified(false);
      this.subtitleField.setModified(false);
      this.isbnField.setModified(false);
      this.typeCombo.saveSelection(false);
      this.publisherField.setModified(false);
      this.editionField.setModified(false);
      this.volumeField.setModified(false);
      this.yearField.setModified(false);
      this.dateField.setModified(false);
      this.languageField.setModified(false);
      this.seriesField.setModified(false);
      this.formatField.setModified(false);
      this.pagesField.setModified(false);
      this.priceField.setModified(false);
      this.dirty = false;
      return;
   }

   @Override
   public void setName(String name) {
      if (DateStringUtil.isBlank(name)) {
         return;
      }
      int t = name.lastIndexOf("");
      if (t == -1) {
         this.titleField.setText(name.trim());
         return;
      }
      this.subtitleField.setText(name.substring(0,t).trim());
      this.titleField.setText(name.substring(t + 1).trim());
      return;
   }

   public boolean saveNew() {
      PreparedStatement statement;
      String oldMode;
      BookRecord duplicateRecord;
      oldMode = AppContext3.getMode();
      if (DateStringUtil.isBlank(this.titleField.getText() + this.subtitleField.getText())) {
         Dialogs.showError(this.owner,null,strings.getString(texts[46]),
               strings.getString(texts[25]));
         this.titleField.requestFocus();
         return false;
      }
      DatabaseSession connection = AppContext3.getDatabase();
      duplicateRecord = BookRecord.loadByCode(connection, this.isbnField.getText());
      if (duplicateRecord != null) {
         Object[] params = new Object[] {
               this.isbnField.getText(),duplicateRecord.getFullTitle()
         };
         Dialogs.showError(this.owner,null,
               strings.format(texts[16],params),strings.getString(texts[25]));
         this.isbnField.requestFocus();
         return false;
      }
      this.record = new BookRecord();
      this.record.setTitle(this.titleField.getText());
      this.record.setSubtitle(this.subtitleField.getText());
      this.record.setVolume(this.isbnField.getText());
      this.record.setType(this.typeCombo.getSelectedIndex());
      this.record.setAuthor(this.dateField.getText());
      this.record.setPublisher(this.editionField.getText());
      this.record.setSeries(this.volumeField.getText());
      this.record.setEdition(this.yearField.getText());
      this.record.setLocation(this.publisherField.getText());
      this.record.setCategory(this.languageField.getText());
      this.record.setDescription(this.seriesField.getText());
      this.record.setRemarks(this.formatField.getText());
      this.record.setShelf(this.pagesField.getText());
      this.record.setRoom(this.priceField.getText());
      try {
         statement = this.record.buildSaveStatement();
         statement.executeUpdate();
         this.record.setRecordId(connection.insertAndGetKey(statement));
         AppContext3.getDatabase().getTable(24).markModified();
         this.lockFields();
         this.dirty = true;
      }
      catch (SQLException x) {
         ErrorDialog.showError(texts[18],x);
      }
      if (strings.getBoolean(texts[35])) {
         Dialogs.showNotice(this.owner,this.statusBar,texts[45],
               strings.getString(texts[38]),strings.getString(texts[4]));
         this.statusBar.setMessage(texts[30]);
         if (oldMode == null) {
            return true;
         }
      }
      this.statusBar.showMessage(texts[1],5000L,true);
      return true;
   }

   public boolean saveChanges() {
      BookRecord duplicateRecord;
      PreparedStatement statement;
      String oldMode = AppContext3.getMode();
      if (DateStringUtil.isBlank(this.titleField.getText() + this.subtitleField.getText())) {
         Dialogs.showError(this.owner,null,strings.getString(texts[26]),
               strings.getString(texts[10]));
         this.titleField.requestFocus();
         return false;
      }
      DatabaseSession connection = AppContext3.getDatabase();
      duplicateRecord = BookRecord.loadByCodeAndId(connection,
            this.isbnField.getText(),this.record.getRecordId());
      if (duplicateRecord != null) {
         Object[] params = new Object[] {
               this.isbnField.getText(),duplicateRecord.getFullTitle()
         };
         Dialogs.showError(this.owner,null,
               strings.format(texts[12],params),strings.getString(texts[25]));
         this.isbnField.requestFocus();
         return false;
      }
      this.record.setTitle(this.titleField.getText());
      this.record.setSubtitle(this.subtitleField.getText());
      this.record.setVolume(this.isbnField.getText());
      this.record.setType(this.typeCombo.getSelectedIndex());
      this.record.setAuthor(this.dateField.getText());
      this.record.setPublisher(this.editionField.getText());
      this.record.setSeries(this.volumeField.getText());
      this.record.setEdition(this.yearField.getText());
      this.record.setLocation(this.publisherField.getText());
      this.record.setCategory(this.languageField.getText());
      this.record.setDescription(this.seriesField.getText());
      this.record.setRemarks(this.formatField.getText());
      this.record.setShelf(this.pagesField.getText());
      this.record.setRoom(this.priceField.getText());
      try {
         statement = this.record.buildUpdateStatement();
         statement.executeUpdate();
         connection.getTable(24).markModified();
         if (this.owner != null) {
            this.owner.getRecordView().setNeedsRefresh(true);
         }
      }
      catch (SQLException x) {
         x.printStackTrace();
      }
      this.lockFields();
      if (strings.getBoolean(texts[37])) {
         Dialogs.showNotice(this.owner,this.statusBar,texts[28],
               strings.getString(texts[14]),strings.getString(texts[17]));
         this.statusBar.setMessage(texts[27]);
         if (oldMode == null) {
            return true;
         }
      }
      this.statusBar.showMessage(texts[15],5000L,true);
      return true;
   }

   public void deleteRecord() {
      Statement statement;
      if (this.record == null) {
         return;
      }
      Object[] params = new Object[] {
            this.record.getDisplayTitle()
      };
      if (!Dialogs.confirm(this.owner,strings.format(texts[33],params),
            strings.getString(texts[32]))) {
         return;
      }
      statement = null;
      try {
         DatabaseSession connection = AppContext3.getDatabase();
         statement = connection.newStatement();
         connection.update(statement,
               (new StringBuilder(
                     String.valueOf(texts[43]))).append(this.record.getRecordId())
                     .append("").toString());
         this.record = null;
         AppContext3.getDatabase().getTable(24).markModified();
         this.dirty = true;
      }
      catch (SQLException x) {
         x.printStackTrace();
      }
      try {
         statement.close();
      }
      catch (SQLException x) {
         LogConfig.rootLogger.debug(x,x);
      }
      LibraryDatabase.setChanged(true);
      return;
   }

   public boolean confirmDiscard() {
      if (this.titleField.isModified() || this.subtitleField.isModified()
            || this.isbnField.isModified() || this.typeCombo.hasChanged()
            || this.dateField.isModified() || this.editionField.isModified()
            || this.volumeField.isModified() || this.yearField.isModified()
            || this.publisherField.isModified() || this.languageField.isModified()
            || this.seriesField.isModified() || this.formatField.isModified()
            || this.pagesField.isModified() || this.priceField.isModified()) {
         int option = Dialogs.showOptionChoice(this.owner);
         if (option == 1) {
            this.lockFields();
            return false;
         }
         if (option == 0) {
            if (this.record == null) {
               if (this.saveNew()) {
                  return false;
               }
            }
            else if (this.saveChanges()) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   @Override
    public void requestFocus() {
      this.navigator.showPicker();
      return;
   }

   public int getSelectedIndex() {
      if (this.recordList != null) {
         return this.recordList.getSelectedCount();
      }
      return 0;
   }

   public boolean hasRecords() {
      if (this.recordList != null && this.recordList.getRowCount2() > 0) {
         return true;
      }
      return false;
   }

   public void selectFirst() {
      if (this.recordList != null && this.recordList.getRowCount2() > 0) {
         this.recordList.selectAll();
      }
   }

   public boolean hasSelection() {
      if (this.recordList != null && this.recordList.getRowCount2() > 0
            && this.recordList.getSelectedCount() > 0) {
         return true;
      }
      return false;
   }

   public void addSelectionListener(ListSelectionListener listener) {
      this.recordList.addSelectionListener(listener);
      return;
   }

   public void refreshList() {
      if (this.recordList != null) {
         this.recordList.clearSelection();
      }
      return;
   }

   protected void applyFont(Component component) {
      Font f = strings.getFont(texts[2]);
      if (f != null) {
         component.setFont(f);
      }
      return;
   }

   private void buildLayout() {
      strings = Messages.getInstance();
      this.editable = true;
      if (AppContext3.getDatabase().getAccessMode() != 0) {
         this.editable = false;
      }
      this.setLayout(new BorderLayout());
      this.cardPanel = new JPanel();
      this.cardPanel.setLayout(new BorderLayout());
   /// Let's build the form....
      this.fieldsPanel = new JPanel();
      this.fieldsPanel
            .setBorder(BorderFactory.createEmptyBorder(5,0,10,5));
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      this.fieldsPanel.setLayout(layout);
      int row = 0;
      int col = 0;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,10,5);
      LocalizedLabel label = new LocalizedLabel(texts[41]);
      applyFont(label);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      Vector choices = new Vector();
      choices.addElement(strings.getString(texts[11]));
      choices.addElement(strings.getString(texts[40]));
      choices.addElement(strings.getString(texts[13]));
      this.typeCombo = new ChoiceComboBox(choices);
      this.typeCombo.setEditable(false);
      this.typeCombo.setEnabled(this.editable);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,10,5);
      layout.setConstraints(this.typeCombo,constraints);
      this.fieldsPanel.add(this.typeCombo);
      col = 0;
      row = row + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      label = new LocalizedLabel(texts[47]);
      applyFont(label);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      this.titleField = new TextField(20,100);
      this.titleField.setEditable(this.editable);
      this.applyFont(this.titleField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.titleField,constraints);
      this.fieldsPanel.add(this.titleField);
      this.subtitleField = new TextField(20,100);
      this.subtitleField.setEditable(this.editable);
      this.applyFont(this.subtitleField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.subtitleField,constraints);
      this.fieldsPanel.add(this.subtitleField);
      row = row + 1;
      col = 0;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      label = new LocalizedLabel(texts[29]);
      applyFont(label);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      this.isbnField = new TextField(DisplayMetrics.getSpacing(),32);
      this.isbnField.setEditable(this.editable);
      applyFont(isbnField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(isbnField,constraints);
      fieldsPanel.add(isbnField);
      row = row + 1;
      col = 0;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(7,5,0,5);
      label = new LocalizedLabel(texts[9]);
      applyFont(label);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      this.publisherField = new TextField(DisplayMetrics.getSpacing(),100);
      this.publisherField.setEditable(this.editable);
      this.applyFont(this.publisherField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(this.publisherField,constraints);
      this.fieldsPanel.add(this.publisherField);
      row = row + 1;
      col = 0;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 3;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(7,5,0,5);
      label = new LocalizedLabel(texts[8]);
      applyFont(label);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      this.languageField = new TextField(DisplayMetrics.getSpacing(),100);
      this.languageField.setEditable(this.editable);
      this.applyFont(this.languageField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(this.languageField,constraints);
      this.fieldsPanel.add(this.languageField);
      row = row + 1;
      col = 1;
      this.seriesField = new TextField(DisplayMetrics.getSpacing(),100);
      this.seriesField.setEditable(this.editable);
      this.applyFont(this.seriesField);
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.seriesField,constraints);
      this.fieldsPanel.add(this.seriesField);
      row = row + 1;
      col = 1;
      this.formatField = new TextField(DisplayMetrics.getSpacing(),100);
      this.formatField.setEditable(this.editable);
      this.applyFont(this.formatField);
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.formatField,constraints);
      this.fieldsPanel.add(this.formatField);
      this.pagesField = new TextField(3,32);
      this.pagesField.setEditable(this.editable);
      this.applyFont(this.pagesField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 0;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.pagesField,constraints);
      this.fieldsPanel.add(this.pagesField);
      this.priceField = new TextField(10,32);
      this.priceField.setEditable(this.editable);
      this.applyFont(this.priceField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 0;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.priceField,constraints);
      this.fieldsPanel.add(this.priceField);
      row = row + 1;
      col = 0;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(7,5,0,5);
      label = new LocalizedLabel(texts[42]);
      applyFont(label);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      this.editionField = new TextField(DisplayMetrics.getSpacing(),32);
      this.editionField.setEditable(this.editable);
      this.applyFont(this.editionField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(this.editionField,constraints);
      this.fieldsPanel.add(this.editionField);
      this.volumeField = new TextField(DisplayMetrics.getSpacing(),32);
      this.volumeField.setEditable(this.editable);
      this.applyFont(this.volumeField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(this.volumeField,constraints);
      this.fieldsPanel.add(this.volumeField);
      row = row + 1;
      col = 0;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      label = new LocalizedLabel(texts[31]);
      applyFont(label);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      this.dateField = new TextField(DisplayMetrics.getSpacing(),100);
      this.dateField.setEditable(this.editable);
      this.applyFont(this.dateField);
      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.dateField,constraints);
      this.fieldsPanel.add(this.dateField);
      this.yearField = new TextField(DisplayMetrics.getSpacing(),32);
      this.yearField.setEditable(this.editable);
      this.applyFont(this.yearField);

      col = col + 1;
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(this.yearField,constraints);
      this.fieldsPanel.add(this.yearField);
      row = row + 1;
      col = 0;
      label = new LocalizedLabel();
      constraints.anchor = 18;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.weightx = 0.0;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(0,0,0,0);
      layout.setConstraints(label,constraints);
      this.fieldsPanel.add(label);
      JScrollPane scroller = new JScrollPane(this.fieldsPanel);
      scroller.getHorizontalScrollBar().setUnitIncrement(10);
      scroller.getVerticalScrollBar().setUnitIncrement(10);
      this.cardPanel.add(scroller,texts[48]);
    //Let's build the buttons
      this.buttonPanel = new JPanel();
      addButton = new LocalizedButton(strings.getString(texts[3]));
      addButton.setDefaultCapable(true);
      addButton.addActionListener(this);
      addButton.setMnemonic('A');
      addButton.setTooltip(texts[5],texts[6]);
      this.buttonPanel.add(this.addButton);
      updateButton = new LocalizedButton(strings.getString(texts[20]));
      updateButton.setDefaultCapable(true);
      updateButton.addActionListener(this);
      updateButton.setEnabled(false);
      updateButton.setMnemonic('U');
      updateButton.setTooltip(texts[39],texts[49]);
      this.buttonPanel.add(this.updateButton);
      deleteButton = new LocalizedButton(strings.getString(texts[7]));
      deleteButton.addActionListener(this);
      deleteButton.setEnabled(false);
      deleteButton.setMnemonic('D');
      deleteButton.setTooltip(texts[22],texts[49]);
      this.buttonPanel.add(this.deleteButton);
      cancelButton = new LocalizedButton(strings.getString(texts[23]));
      cancelButton.addActionListener(this);
      cancelButton.setMnemonic('C');
      cancelButton.setTooltip(texts[34],texts[49]);
      this.buttonPanel.add(this.cancelButton);
      this.cardPanel.add(this.buttonPanel,texts[19]);
   //Let's add the navigator....
      this.navigator.addListener(this);
      this.add(this.navigator,texts[24]);
      this.navigator.selectFirstType();
      this.recordList = new PageListPanel(this.owner,this);
      this.add(this.recordList,texts[48]);
      this.activePanel = this.recordList;
      this.lockFields();
      return;
   }

   @Override
    public void actionPerformed(ActionEvent event) {
      String oldMode;
      oldMode = AppContext3.getMode();
      Component source = (Component) event.getSource();
      if (source == addButton) {
         if (!this.saveNew()) {
            return;
         }
         this.updateButton.setEnabled(true);
         this.deleteButton.setEnabled(true);
         if (oldMode == null) {
            return;
         }
      }
      if (source == updateButton) {
         this.saveChanges();
         if (oldMode == null) {
            return;
         }
      }
      if (source == cancelButton) {
         this.clearFields();
         this.addButton.setEnabled(this.editable);
         this.updateButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
         if (oldMode == null) {
            return;
         }
      }
      if (source == deleteButton) {
         this.deleteRecord();
         this.addButton.setEnabled(this.editable);
         if (this.record != null) {
            this.updateButton.setEnabled(this.editable);
            this.deleteButton.setEnabled(this.editable);
            if (oldMode == null) {
               return;
            }
         }
         this.updateButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
      }
      return;
   }

   @Override
    public void runSearch(SelectionEvent event) {
      if (this.confirmDiscard()) {
         return;
      }
      String query = this.navigator.getValue();
      if (DateStringUtil.isBlank(query)) {
         return;
      }
      this.owner.setBusy(true);
      this.owner.getStatusPanel().setMessage(texts[21]);
      new SearchTask(this,query).start();
      return;
   }

   static FieldEditPanel getNavigator(RecordEditorPanel panel) {
      return panel.navigator;
   }

   private static final String[] texts;

   // Decodes the string table.
   static {
      String[] decoded = new String[50];
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char chunkLength = '\u0013';
      int position = -1;
      decoding:
      while (true) {
         int xorBase = 22;
         position++;
         if (source.isEmpty()) { texts = decoded; break; }
         String chunk = source.substring(position, position + chunkLength);
         int phase = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
               int key;
               switch (index % 7) {
                  case 0:
                     key = 112;
                     break;
                  case 1:
                     key = 17;
                     break;
                  case 2:
                     key = 53;
                     break;
                  case 3:
                     key = 84;
                     break;
                  case 4:
                     key = 94;
                     break;
                  case 5:
                     key = 103;
                     break;
                  default:
                     key = 99;
                     break;
               }
               chars[index] = (char) (chars[index] ^ (xorBase ^ key));
               index++;
            } while (index < chars.length);
            String value = new String(chars).intern();
            switch (phase) {
               case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(position);
                     break;
                  }
                  texts = decoded;
                  break decoding;
               default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(position);
                     continue decoding;
                  }
                  source = "";
                  sourceLength = "".length();
                  chunkLength = '\u0006';
                  position = -1;
                  break;
            }
            xorBase = 62;
            position++;
            chunk = source.substring(position, position + chunkLength);
            phase = 0;
         }
      }
   }

}
