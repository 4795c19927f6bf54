package com.cynedor.ui2;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/** Text field editor for an editable combo box */
public class ComboEditor implements ComboBoxEditor {
   final BaseEditableComboBox owner;

   /** text editor component for combo box */
   protected TextField editorField;

   /**
    * Create and initialize editor
    *
    * @param parent Parent combo box
    */
   public ComboEditor(BaseEditableComboBox parent) {
      owner = parent;
      editorField = new TextField("", 30);
   }

   /**
    * Add action listener
    *
    * @param listener Listener to add
    */
   public void addActionListener(ActionListener listener) {
      editorField.addActionListener(listener);
   }

   /**
    * Remove action listener
    *
    * @param listener Listener to remove
    */
   public void removeActionListener(ActionListener listener) {
      editorField.removeActionListener(listener);
   }

   /** Select all text */
   public void selectAll() {
      editorField.selectAll();
   }

   /**
    * Get current item
    *
    * @return current item
    */
   public Object getItem() {
      return editorField.getText();
   }

   /**
    * Set current combobox item
    *
    * @param obj New item to select
    */
   public void setItem(Object obj) {
      String language = BaseDialog.getLanguage();
      if (obj != null) {
         editorField.setText(obj.toString());
         if (language == null)
            return;
      } else
         editorField.setText("");
   }

   /**
    * Retrieve visible editing component
    *
    * @return Visual component for editing
    */
   public Component getEditorComponent() {
      return editorField;
   }
}
