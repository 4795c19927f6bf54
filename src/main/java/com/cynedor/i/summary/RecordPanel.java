/*
 * Shows catalogue items as a result list or as an edit form, swapped in one layout slot next to a
 * query panel. A choice in the query panel reaches changed(), which lets confirmLeave save or drop
 * unsaved edits and then starts a RecordLoader for the chosen title. setItem fills the form from a
 * CatalogItem. The buttons route to saveNew, saveChanges or deleteItem, which write through
 * CatalogItem statements and reload database table 24. lockFields resets change tracking on every
 * field, and needsRefresh makes the next showList refresh the query panel.
 */
package com.cynedor.i.summary;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.PanelListener;
import com.cynedor.ui3.QueryPanel;
import com.cynedor.ui3.StatusEvent;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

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

public class RecordPanel extends JPanel implements ActionListener, PanelListener
{
   /**
    * Shared by all instances and reassigned by every buildLayout from Settings.getInstance().
    */
   protected static Settings s_settings;
   protected MainWindow window;
   /**
    * The item bound to the form. Null means the form describes a new item, which is how
    * confirmLeave chooses saveNew over saveChanges.
    */
   protected CatalogItem currentItem;
   /**
    * Whichever of listPanel or editPanel is currently added; showList and showDetail compare
    * against it so they never re-add the panel already shown.
    */
   protected JComponent activeComponent;
   protected ItemListPanel listPanel;
   protected JPanel editPanel, fieldsPanel;

   /**
    * True only when the session's access level is 0. It gates field editing, the media type box,
    * and the add, update and delete buttons.
    */
   protected boolean editable;

   private TextField titleField, authorField, subtitleField, publisherField,
      editionField, catalogNumberField, languageField, descriptionField,
      subjectField, keywordsField, cityField, publisherNameField,
      publicationYearField;

   private ChangeTrackingComboBox mediaTypeBox;
   protected JPanel buttonPanel;
   private ActionButton addButton, updateButton, deleteButton, clearButton;
   private QueryPanel queryPanel;
   protected MessagePanel messagePanel;
   /**
    * Set after a successful insert or delete. It is cleared by lockFields, and by showList once
    * showList has asked the query panel to refresh.
    */
   private boolean needsRefresh;

   /**
    * Filled once by the static block below; every index used in this class must stay below 50.
    */
   private static final String[] STRINGS;

   // decodes the string table
   static
   {
      // The two sources are processed in turn into one 50-slot table. Each source has its own
      // first chunk length and XOR key, while the seven masks are shared.
      String[] decoded = new String[50];
      int count = 0;
      String[] sources = { "", "" };
      int[] firstLengths = { '\f', '\u0013' };
      int[] keys = { 39, 70 };
      int[] masks = { 98, 59, 32, 49, 101, 43, 27 };
      for (int part = 0; part < sources.length; part++)
      {
         String source = sources[part];
         int chunkLength = firstLengths[part];
         int pos = -1;
         // Each chunk is chunkLength chars, and the char after it gives the next length, which
         // pos++ skips on the next pass. Example: a first length of 12 at pos 0 reads chars 0 to
         // 11 and takes the next length from char 12, so the next chunk starts at 13.
         while (true)
         {
            pos++;
            if (source.isEmpty()) break;
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
               // Each char is XORed with the part's key combined with a mask chosen by position in
               // the chunk; the masks repeat every seven chars.
               chars[i] = (char) (chars[i] ^ (keys[part] ^ masks[i % 7]));
            }
            // Interning lets equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= source.length()) break;
            chunkLength = source.charAt(pos);
         }
      }
      STRINGS = decoded;
   }

   /**
    * Entries that were never filled return null, and an index of 50 or more throws.
    */
   private static String strings(int index)
   {
      return STRINGS[index];
   }

   /**
    * The constructor builds the whole layout, so every field and button exists once it returns;
    * every other method relies on that.
    */
   public RecordPanel(MainWindow w,
                      QueryPanel qp)
   {
      super();
      window = w;
      // Taken from the window before buildLayout, because the save methods report through this
      // message panel.
      messagePanel = window.getMessagePanel();
      queryPanel = qp;
      this.buildLayout();
   }

   private void buildLayout()
   {
      // Must be set before the label, combo box and font lookups below.
      s_settings = Settings.getInstance();
      // Only access level 0 makes the form editable; other levels get read-only fields and a
      // disabled media type box.
      editable = AppContext.getSession().getAccessLevel() == 0;

      this.setLayout(new BorderLayout());

      // construct the edit panel
      editPanel = new JPanel();
      editPanel.setLayout(new BorderLayout());

      // construct and add the fields panel
      fieldsPanel = new JPanel();
      fieldsPanel.setBorder(BorderFactory.createEmptyBorder(5,0,10,5));
      GridBagLayout layout = new GridBagLayout();
      // One GridBagConstraints object is reused for every control. GridBagLayout.setConstraints
      // stores a copy, so each block resets every constraint it depends on before applying it.
      GridBagConstraints constraints = new GridBagConstraints();
      fieldsPanel.setLayout(layout);

      // row and col track the grid cell. Row 0 holds the media type; 1 title and author; 2
      // subtitle; 3 description; 4 subject; 5 keywords; 6 city plus two narrow fields; 7 edition
      // and catalogue number; 8 publisher and language; 9 a filler.
      int row = 0;
      int col = 0;

      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,10,5);
      LocalizedLabel labelMediaType = new LocalizedLabel(strings(19));
      applyFont(labelMediaType);
      layout.setConstraints(labelMediaType, constraints);
      fieldsPanel.add(labelMediaType);

      // The order of the three entries defines the media type numbers. setItem selects index
      // getMediaType() and the save methods store getSelectedIndex(), so a stored media type must
      // lie between 0 and 2.
      Vector list = new Vector();
      list.addElement(s_settings.getString(strings(2)));
      list.addElement(s_settings.getString(strings(6)));
      list.addElement(s_settings.getString(strings(39)));
      mediaTypeBox = new ChangeTrackingComboBox(list);
      mediaTypeBox.setEditable(false);
      mediaTypeBox.setEnabled(editable);

      col=1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      // REMAINDER lets the box take the rest of row 0 after its label.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,10,5);
      layout.setConstraints(mediaTypeBox, constraints);
      fieldsPanel.add(mediaTypeBox);

      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      LocalizedLabel labelTitle = new LocalizedLabel(strings(42));
      applyFont(labelTitle);
      layout.setConstraints(labelTitle, constraints);
      fieldsPanel.add(labelTitle);

      titleField = new TextField(20, 100);
      titleField.setEditable(editable);
      applyFont(titleField);

      col=1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(titleField, constraints);
      fieldsPanel.add(titleField);

      authorField = new TextField(20, 100);
      authorField.setEditable(editable);
      applyFont(authorField);

      col=2;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(authorField, constraints);
      fieldsPanel.add(authorField);

      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      LocalizedLabel labelSubtitle = new LocalizedLabel(strings(10));
      applyFont(labelSubtitle);
      layout.setConstraints(labelSubtitle, constraints);
      fieldsPanel.add(labelSubtitle);

      subtitleField = new TextField(UiMetrics.getPadding(), 32);
      subtitleField.setEditable(editable);
      applyFont(subtitleField);

      col=1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(subtitleField, constraints);
      fieldsPanel.add(subtitleField);

      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(7,5,0,5);
      LocalizedLabel labelDescription = new LocalizedLabel(strings(4));
      applyFont(labelDescription);
      layout.setConstraints(labelDescription, constraints);
      fieldsPanel.add(labelDescription);

      descriptionField = new TextField(UiMetrics.getPadding(), 100);
      descriptionField.setEditable(editable);
      applyFont(descriptionField);

      col=1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(descriptionField, constraints);
      fieldsPanel.add(descriptionField);

      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      // The subject label spans three grid rows, so the subject, keywords and city fields in rows
      // 4 to 6 sit beside that one label.
      constraints.gridheight = 3;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(7,5,0,5);
      LocalizedLabel labelSubject = new LocalizedLabel(strings(5));
      applyFont(labelSubject);
      layout.setConstraints(labelSubject, constraints);
      fieldsPanel.add(labelSubject);

      subjectField = new TextField(UiMetrics.getPadding(), 100);
      subjectField.setEditable(editable);
      applyFont(subjectField);

      col=1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(subjectField, constraints);
      fieldsPanel.add(subjectField);

      row++;

      col=1;
      keywordsField = new TextField(UiMetrics.getPadding(), 100);
      keywordsField.setEditable(editable);
      applyFont(keywordsField);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(keywordsField, constraints);
      fieldsPanel.add(keywordsField);

      row++;

      col=1;
      cityField = new TextField(UiMetrics.getPadding(), 100);
      cityField.setEditable(editable);
      applyFont(cityField);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(cityField, constraints);
      fieldsPanel.add(cityField);

      col=2;
      publisherNameField = new TextField(3, 32);
      publisherNameField.setEditable(editable);
      applyFont(publisherNameField);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      // The publisher name and year fields use fill NONE and zero weight, so they keep their
      // preferred width while the city field takes the spare space.
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(publisherNameField, constraints);
      fieldsPanel.add(publisherNameField);

      col=3;
      publicationYearField = new TextField(10, 32);
      publicationYearField.setEditable(editable);
      applyFont(publicationYearField);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(publicationYearField, constraints);
      fieldsPanel.add(publicationYearField);

      // NEW ROW

      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(7,5,0,5);
      LocalizedLabel labelEdition = new LocalizedLabel(strings(40));
      applyFont(labelEdition);
      layout.setConstraints(labelEdition, constraints);
      fieldsPanel.add(labelEdition);

      editionField = new TextField(UiMetrics.getPadding(), 32);
      editionField.setEditable(editable);
      applyFont(editionField);

      col=1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(editionField, constraints);
      fieldsPanel.add(editionField);

      catalogNumberField = new TextField(UiMetrics.getPadding(), 32);
      catalogNumberField.setEditable(editable);
      applyFont(catalogNumberField);

      col=2;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(7,5,0,5);
      layout.setConstraints(catalogNumberField, constraints);
      fieldsPanel.add(catalogNumberField);

      row++;
      col = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      LocalizedLabel publisherLabel = new LocalizedLabel(strings(3));
      applyFont(publisherLabel);
      layout.setConstraints(publisherLabel, constraints);
      fieldsPanel.add(publisherLabel);

      publisherField = new TextField(UiMetrics.getPadding(), 100);
      publisherField.setEditable(editable);
      applyFont(publisherField);

      col=1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(publisherField, constraints);
      fieldsPanel.add(publisherField);

      languageField = new TextField(UiMetrics.getPadding(), 32);
      languageField.setEditable(editable);
      applyFont(languageField);

      col=2;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = .1;
      constraints.weighty = 0;
      constraints.insets = new Insets(2,5,0,5);
      layout.setConstraints(languageField, constraints);
      fieldsPanel.add(languageField);

      row++;
      col = 0;
      LocalizedLabel filler = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      // The filler is the only control with vertical weight, so it absorbs extra height and keeps
      // the fields packed at the top.
      constraints.weighty = .1;
      constraints.insets = new Insets(0,0,0,0);
      layout.setConstraints(filler, constraints);
      fieldsPanel.add(filler);

      // add fields panel to edit panel
      JScrollPane scroller = new JScrollPane(fieldsPanel);
      // Arrow and wheel scrolling move 10 units per step in both directions.
      scroller.getHorizontalScrollBar().setUnitIncrement(10);
      scroller.getVerticalScrollBar().setUnitIncrement(10);
      // Layout positions come from string-table entries, so strings(46), strings(25), strings(1)
      // and strings(24) must be valid BorderLayout constraints, or add throws.
      editPanel.add(scroller, strings(46));

      buttonPanel = new JPanel();
      // Button captions are settings values looked up by string-table keys, while tooltips receive
      // raw table strings.
      addButton = new ActionButton(s_settings.getString(strings(37)));
      addButton.setDefaultCapable(true);
      addButton.addActionListener(this);
      // The mnemonics A, U, D and C give keyboard access to the four buttons.
      addButton.setMnemonic('A');
      addButton.setTooltip(strings(35),strings(27));
      buttonPanel.add(addButton);

      updateButton = new ActionButton(s_settings.getString(strings(49)));
      updateButton.setDefaultCapable(true);
      updateButton.addActionListener(this);
      // Update and delete start disabled; setItem or a successful add enables them once there is
      // an item to act on.
      updateButton.setEnabled(false);
      updateButton.setMnemonic('U');
      updateButton.setTooltip(strings(30),strings(47));
      buttonPanel.add(updateButton);

      deleteButton = new ActionButton(s_settings.getString(strings(41)));
      deleteButton.addActionListener(this);
      deleteButton.setEnabled(false);
      deleteButton.setMnemonic('D');
      deleteButton.setTooltip(strings(38),strings(47));
      buttonPanel.add(deleteButton);

      clearButton = new ActionButton(s_settings.getString(strings(21)));
      clearButton.addActionListener(this);
      clearButton.setMnemonic('C');
      clearButton.setTooltip(strings(26),strings(47));
      buttonPanel.add(clearButton);

      editPanel.add(buttonPanel, strings(25));

      // Registered before selectFirstOption, so this panel is already listening when the first
      // option is chosen.
      queryPanel.addListener((PanelListener) this);

      add(queryPanel, strings(1));
      queryPanel.selectFirstOption();

      // construct and add the list panel
      listPanel = new ItemListPanel(window, this);
      // strings(24) is the slot shared by listPanel and editPanel, and showList and showDetail
      // swap them there.
      add(listPanel, strings(24));

      // set up the initial layout
      activeComponent = listPanel;
      lockFields();
   }

   public ItemListPanel getListPanel(){ return listPanel; }

   /**
    * Makes the results panel visible. 
    */
   public void showList()
   {
      // A pending refresh from an insert or delete goes to the query panel first, even when the
      // list is already showing.
      if(needsRefresh)
      {
         queryPanel.notifyChanged();
         needsRefresh=false;
      }
      // Swaps only while the form is showing; validate plus a full-window repaint make the change
      // visible.
      if(activeComponent != listPanel)
      {
         remove(activeComponent);
         add(listPanel, strings(24));
         activeComponent = listPanel;
         window.validate();
         window.repaint(0, 0, window.getSize().width, window.getSize().height);
      }
   }

   public void showDetail()
   {
      // Mirror of showList's swap, without the refresh step.
      if(activeComponent != editPanel)
      {
         remove(activeComponent);
         add(editPanel, strings(24));
         activeComponent = editPanel;
         window.validate();
         window.repaint(0, 0, window.getSize().width, window.getSize().height);
      }
   }

   /**
    * Obtains the selected item. If the list panel is visible returns its selected
    * item, otherwise returns the current item.
    */
   public CatalogItem getSelectedItem()
   {
      if(activeComponent == listPanel)
      {
         // An empty list, or no selection (index -1), gives null. While the form shows, the bound
         // item is returned instead, which may itself be null.
         if (listPanel.getRowCount() == 0) return null;
         int row = listPanel.getSelectedIndex();
         if (row == -1) return null;
         return listPanel.getItem(row);
      }
      else
      {
         return currentItem;
      }

   }

   public void setItem(CatalogItem ci)
   {
      window.canClose();
      // clearFields also drops currentItem and resets tracking, so a null argument leaves a blank
      // form on which only add may be enabled.
      clearFields();

      if (ci == null)
      {
         addButton.setEnabled(editable);
         updateButton.setEnabled(false);
         deleteButton.setEnabled(false);
         return;
      }

      currentItem = ci;
      LoggingConfig.rootLogger.debug(strings(48) + currentItem.getAuthor() + strings(29) + currentItem.getTitle());
      titleField.setText(currentItem.getTitle());
      authorField.setText(currentItem.getAuthor());
      subtitleField.setText(currentItem.getSubtitle());
      // The item's media type must be 0, 1 or 2, matching the combo box entries.
      mediaTypeBox.setSelectedIndex(currentItem.getMediaType());
      publisherField.setText(currentItem.getPublisher());
      editionField.setText(currentItem.getEdition());
      catalogNumberField.setText(currentItem.getCatalogNumber());
      languageField.setText(currentItem.getLanguage());
      descriptionField.setText(currentItem.getDescription());
      subjectField.setText(currentItem.getSubject());
      keywordsField.setText(currentItem.getKeywords());
      cityField.setText(currentItem.getCity());
      publisherNameField.setText(currentItem.getPublisherName());
      publicationYearField.setText(currentItem.getPublicationYear());


      // Tracking is reset after filling, so confirmLeave does not count the loaded values as
      // edits.
      lockFields();
      // All three buttons follow the access level, so read-only users get none of them.
      addButton.setEnabled(editable);
      updateButton.setEnabled(editable);
      deleteButton.setEnabled(editable);
   }

   public void clearFields()
   {
      titleField.setText(null);
      authorField.setText(null);
      subtitleField.setText(null);
      mediaTypeBox.setSelectedIndex(0);
      publisherField.setText(null);
      editionField.setText(null);
      catalogNumberField.setText(null);
      languageField.setText(null);
      descriptionField.setText(null);
      subjectField.setText(null);
      keywordsField.setText(null);
      cityField.setText(null);
      publisherNameField.setText(null);
      publicationYearField.setText(null);

      // Dropping currentItem sends the next save through saveNew; tracking is reset so the cleared
      // form does not look edited.
      currentItem = null;
      lockFields();
   }

   public void lockFields()
   {
      // Resets every text field's modified flag and the combo box's change state; confirmLeave
      // then reports only edits made after this point.
      titleField.setModified(false);
      authorField.setModified(false);
      subtitleField.setModified(false);
      mediaTypeBox.storeSelection(false);
      publisherField.setModified(false);
      editionField.setModified(false);
      catalogNumberField.setModified(false);
      languageField.setModified(false);
      descriptionField.setModified(false);
      subjectField.setModified(false);
      keywordsField.setModified(false);
      cityField.setModified(false);
      publisherNameField.setModified(false);
      publicationYearField.setModified(false);

      // Also clears needsRefresh, so a caller that wants a refresh must set the flag after calling
      // this method, as saveNew does.
      needsRefresh=false;
   }

   @Override
   public void setName(String typedText)
   {
      if (TextUtils.isBlank(typedText)) return;
      int ix = typedText.lastIndexOf("");
      if (ix == -1)
         titleField.setText(typedText.trim());
      else
      {
         authorField.setText(typedText.substring(0, ix).trim());
         titleField.setText(typedText.substring(ix + 1).trim());
      }
   }

   /**
    * Returns false when validation stops the insert, after showing an error and focusing the
    * offending field.
    */
   public boolean saveNew()
   {
      final boolean interactive=MainWindow.isInteractive();
      // Title and author are joined only to test that at least one of them is non-blank; an item
      // with only an author passes.
      String key = titleField.getText() + authorField.getText();

      if (TextUtils.isBlank(key))
      {
         Dialogs.showError(window, null, s_settings.getString(strings(36)), s_settings.getString(strings(18)));
         titleField.requestFocus();
         return false;
      }
      DatabaseSession session = AppContext.getCurrentSession();
      CatalogItem item = null;
      // The subtitle is the uniqueness key. An existing item with the same subtitle blocks the
      // insert, and the error names both the subtitle and that item's sort name.
      item = CatalogItem.findByKey(session, subtitleField.getText());
      if (item != null)
      {
         Object[] args = new Object[2];
         args[0] = subtitleField.getText();
         args[1] = item.getSortName();
         Dialogs.showError(window, null, s_settings.formatString(strings(17), args), s_settings.getString(strings(18)));
         subtitleField.requestFocus();
         return false;
      }
      // A new CatalogItem replaces currentItem before the insert, so after success the form is
      // bound to the new record and later edits go through saveChanges.
      currentItem = new CatalogItem();
      currentItem.setTitle(titleField.getText());
      currentItem.setAuthor(authorField.getText());
      currentItem.setSubtitle(subtitleField.getText());
      currentItem.setMediaType(mediaTypeBox.getSelectedIndex());
      currentItem.setPublisher(publisherField.getText());
      currentItem.setEdition(editionField.getText());
      currentItem.setCatalogNumber(catalogNumberField.getText());
      currentItem.setLanguage(languageField.getText());
      currentItem.setDescription(descriptionField.getText());
      currentItem.setSubject(subjectField.getText());
      currentItem.setKeywords(keywordsField.getText());
      currentItem.setCity(cityField.getText());
      currentItem.setPublisherName(publisherNameField.getText());
      currentItem.setPublicationYear(publicationYearField.getText());
      PreparedStatement ps = null;
      try
      {
         ps = currentItem.prepareSave();
         ps.executeUpdate();
         // The key the insert generates becomes the record id, which saveChanges and deleteItem
         // use afterwards.
         currentItem.setRecordId(session.getGeneratedKey(ps));
         // Reloads table 24 so it takes in the new row.
         AppContext.getSession().getTable(24).reload();
         // lockFields runs before needsRefresh is set, because it clears that flag.
         lockFields();
         needsRefresh=true;
      }
      catch (SQLException e)
      {
         ErrorDialog.showError(strings(31), e);
      }
      // When the setting under strings(13) is on, a dialog is shown and the message panel text
      // set; a non-interactive run then returns without the timed message.
      if(s_settings.getBoolean(strings( 13)))
      {
         Dialogs.showDialog(window, messagePanel, strings( 8), s_settings.getString(strings( 28)), s_settings.getString(strings( 15)));
         messagePanel.setMessage(strings(45));
         if(!interactive)return true;
      }
      messagePanel.showTimed(strings( 34), 5000, true);
      return true;
   }

   /**
    * Validates like saveNew, then writes the form back into the bound item; it needs currentItem
    * to be set.
    */
   public boolean saveChanges()
   {
      final boolean silent=MainWindow.isSilent();
      String key = titleField.getText() + authorField.getText();

      if (TextUtils.isBlank(key))
      {
         Dialogs.showError(window, null, s_settings.getString(strings(14)), s_settings.getString(strings(22)));
         titleField.requestFocus();
         return false;
      }

      LibraryDatabase session = AppContext.getCurrentSession();
      CatalogItem item = null;
      // Passes the bound record's id along with the subtitle, so the duplicate check takes the
      // record being edited into account.
      item = CatalogItem.findByKeyAndId(session, subtitleField.getText(), currentItem.getRecordId());
      if (item != null)
      {
         Object[] args = new Object[2];
         args[0] = subtitleField.getText();
         args[1] = item.getSortName();
         Dialogs.showError(window, null, s_settings.formatString(strings(0), args), s_settings.getString(strings(18)));
         subtitleField.requestFocus();
         return false;
      }
      currentItem.setTitle(titleField.getText());
      currentItem.setAuthor(authorField.getText());
      currentItem.setSubtitle(subtitleField.getText());
      currentItem.setMediaType(mediaTypeBox.getSelectedIndex());
      currentItem.setPublisher(publisherField.getText());
      currentItem.setEdition(editionField.getText());
      currentItem.setCatalogNumber(catalogNumberField.getText());
      currentItem.setLanguage(languageField.getText());
      currentItem.setDescription(descriptionField.getText());
      currentItem.setSubject(subjectField.getText());
      currentItem.setKeywords(keywordsField.getText());
      currentItem.setCity(cityField.getText());
      currentItem.setPublisherName(publisherNameField.getText());
      currentItem.setPublicationYear(publicationYearField.getText());

      try
      {
         PreparedStatement pstmt = currentItem.prepareInsert();
         try
         {
       
            pstmt.executeUpdate();
            // After the update, table 24 is reloaded, and the main view is marked modified when a
            // window is present.
            session.getTable(24).reload();
            if(window != null)
            {
               window.view.setModified(true);
            }

         }
         catch (SQLException e)
         {
            throw e;
         }

      }
      catch (SQLException e)
      {
        e.printStackTrace();

      }

      lockFields();
      // Same settings-driven dialog as in saveNew, here keyed by strings(7); a silent run returns
      // before the timed message.
      if(s_settings.getBoolean(strings( 7)))
      {
         Dialogs.showDialog(window, messagePanel, strings( 11), s_settings.getString(strings( 20)), s_settings.getString(strings( 23)));
         messagePanel.setMessage(strings( 33));
         if(silent)return true;
      }
      messagePanel.showTimed(strings( 44), 5000, true);
      return true;
   }

   public void deleteItem()
   {
      // With no bound item there is nothing to delete.
      if (currentItem == null) return;

      Object[] args = {currentItem.getDisplayTitle()};
      // The user must confirm with the item's display title shown; declining leaves everything
      // unchanged.
      if (!Dialogs.confirmDefault(window, s_settings.formatString(strings(16), args), s_settings.getString(strings( 9)))) return;
      Statement stmt = null;
      try
      {

         DatabaseSession session = AppContext.getSession();
         stmt = session.createStatement();
         // The statement text is a string-table prefix followed by the record id.
         session.runUpdate(stmt, strings( 12) + currentItem.getRecordId() + "");
         // currentItem is cleared only when the update succeeds; actionPerformed reads it
         // afterwards to set the button states.
         currentItem = null;
         AppContext.getSession().getTable(24).reload();
         // Marks the list for a refresh on the next showList.
         needsRefresh = true;
      }
      catch (SQLException e)
      {
         e.printStackTrace();
      }
      try
      {
         stmt.close();
      }
      catch (SQLException e)
      {
         LoggingConfig.rootLogger.debug(e,e);
      }
      LibraryDatabase.setBusy(true);
   }

   /**
    * A true result means the caller should stop and keep the form as it is; changed() returns
    * early on it.
    */
   public boolean confirmLeave()
   {
      // Any text field, or the media type box, counts as changed since the last lockFields.
      boolean changed = titleField.isModified() ||
         authorField.isModified() ||
 subtitleField.isModified() ||
         mediaTypeBox.isChanged() ||
         publisherField.isModified() ||
         editionField.isModified() ||
         catalogNumberField.isModified() ||
         languageField.isModified() ||
         descriptionField.isModified() ||
         subjectField.isModified() ||
         keywordsField.isModified() ||
         cityField.isModified() ||
         publisherNameField.isModified() ||
         publicationYearField.isModified();

      // return false if there are no changes or if the changes were discarded or saved
      if (!changed) return false;
      // Response 1 discards: tracking is reset and leaving is allowed. Response 0 saves, as a new
      // item when none is bound, and allows leaving only if the save returned true. Any other
      // response keeps the form.
      int response = Dialogs.showChoice(window);
      if (response == 1)
      {
         lockFields();
         return false;
      }
      if (response == 0)
      {
         if (currentItem == null)
         {
            if (saveNew()) return false;
         }
         else if (saveChanges()) return false;
      }
      // the save was cancelled or failed
      return true;

   }

   /**
    * A focus request on this panel opens the query panel's dialog instead of moving keyboard
    * focus.
    */
   @Override
   public void requestFocus(){ queryPanel.openDialog(); }

   /**
    * Returns the count of selected items in the list panel.
    */
   public int getSelectedCount()
   {
      // A missing list panel counts as zero selected.
      if(listPanel != null)
      {
         return listPanel.getSelectedCount();
      }
      else
      {
         return 0;
      }
   }

   public boolean hasRows()
   {
      if(listPanel != null && listPanel.getRowCount() > 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public void selectAllItems()
   {

      if(listPanel != null && listPanel.getRowCount() > 0)
      {
         listPanel.selectAll();
      }
   }
   public boolean hasSelection()
   {
      // True only with a list that has rows and at least one selected row.
      if(listPanel != null && listPanel.getRowCount() > 0 && listPanel.getSelectedCount()>0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public void addSelectionListener(ListSelectionListener listener){ listPanel.addSelectionListener(listener); }

   /**
    * Calls the list panel's save only when a list panel exists.
    */
   public void saveListLayout()
   {
      if(listPanel != null)
      {
         listPanel.save();
      }
   }

   protected void applyFont(Component a)
   {
      // Reads the font from settings on every call; when none is set, the component keeps its own
      // font.
      final Font f=s_settings.getFont(strings(32));
      if(f != null)
      {
          a.setFont(f);
      }
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The source matches at most one button, so only one block acts even though the checks are
      // not chained with else.
      final boolean silent=MainWindow.isSilent();
      Component c = (Component) e.getSource();
      if (c == addButton)
      {
         // A failed validation leaves the button states as they were; success enables update and
         // delete for the new record.
         if (!saveNew()) return;
         updateButton.setEnabled(true);
         deleteButton.setEnabled(true);
         if(silent)return;
      }

      if (c == updateButton)
      {
         saveChanges();
         if(silent)return;
      }

      if (c == clearButton)
      {
         // Clearing returns to new-item mode: add follows the access level, while update and
         // delete are disabled.
         clearFields();
         addButton.setEnabled(editable);
         updateButton.setEnabled(false);
         deleteButton.setEnabled(false);
         if(silent)return;
      }

      if (c == deleteButton)
      {
         // After a successful delete, currentItem is null, so update and delete end up disabled.
         deleteItem();
         addButton.setEnabled(editable);
         if (currentItem != null)
         {
            updateButton.setEnabled(editable);
            deleteButton.setEnabled(editable);
            if(silent)return;
         }
         updateButton.setEnabled(false);
         deleteButton.setEnabled(false);
      }
   }

   // PanelListener implementation

   @Override
   public void changed(StatusEvent event)
   {
      final String title;

      // Unsaved edits are settled first; if the user cancels or a save fails, or the window then
      // refuses to close, the selection change is not followed.
      if (confirmLeave()) return;
      if (!window.canClose()) return;
      // Points AppContext at MainWindow's current database before any load starts.
      AppContext.setDatabase(MainWindow.getCurrent());
      title=event.getTitle();
      // A blank title ends the handler after the database switch. Otherwise the window is marked
      // busy and a RecordLoader is started for this panel and title.
      if (TextUtils.isBlank(title)) return;
      // load the selected record
      window.setBusy(true);
      window.getMessagePanel().setMessage(strings(43));
      new RecordLoader(this, title).execute();
   }

   /**
    * Gives same-package code access to the private queryPanel field.
    */
   static QueryPanel getQueryPanel(RecordPanel panel)
   {
      return panel.queryPanel;
   }

}
