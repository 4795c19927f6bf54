package com.cynedor.db;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.ItemList2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for maintaining the contents of an entity table.
 */
public class TagEditorDialog extends ExtendedDialog implements
      ActionListener, DocumentListener, ListSelectionListener
   {
   /** The lookup table being edited. */
   private LookupModel store;

   /** The database. */
   private DatabaseSession database;

   private String tableName;
   private String currentTitle;

   /** Minimum id of any item that can be edited by user. */
   private int minimumId;

   /** Table column that holds the key value. */
   private String ownerId;

   private JPanel contentPanel;
   private ItemList2 list;
   private DefaultComboBoxModel listModel;
   private Vector items;
   private TextField textField;
   private LocalizedButton addButton, editButton, removeButton;

   private boolean dirty;

   private static final String[] strings;

   // decodes the string table
   static
      {
      String[] decoded = new String[40];
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      char partLength = '\u0003';
      int offset = -1;
      decoding: while (true)
         {
         int key = 19;
         offset++;
         if (data.isEmpty()) break;
         String part = data.substring(offset, offset + partLength);
         int segment = -1;
         while (true)
            {
            char[] chars = part.toCharArray();
            int pos = 0;
            // a part of at most one char is decoded before the length check
            boolean checkLength = chars.length > 1;
            while (!checkLength || pos < chars.length)
               {
               int mask;
               switch (pos % 7)
                  {
                  case 0:
                     mask = 16;
                     break;
                  case 1:
                     mask = 85;
                     break;
                  case 2:
                     mask = 14;
                     break;
                  case 3:
                     mask = 34;
                     break;
                  case 4:
                     mask = 45;
                     break;
                  case 5:
                     mask = 10;
                     break;
                  default:
                     mask = 1;
                     break;
                  }
               chars[pos] = (char) (chars[pos] ^ (key ^ mask));
               pos++;
               checkLength = true;
               }
            String value = new String(chars).intern();
            switch (segment)
               {
               case 0:
                  decoded[count++] = value;
                  if ((offset += partLength) < dataLength)
                     {
                     partLength = data.charAt(offset);
                     break;
                     }
                  break decoding;
               default:
                  decoded[count++] = value;
                  if ((offset += partLength) < dataLength)
                     {
                     partLength = data.charAt(offset);
                     continue decoding;
                     }
                  // continue with the second segment
                  data = "";
                  dataLength = ""
                        .length();
                  partLength = '\b';
                  offset = -1;
                  break;
               }
            key = 118;
            offset++;
            part = data.substring(offset, offset + partLength);
            segment = 0;
            }
         }
      strings = decoded;
      }

   // constants taken from the decoded string table
   private static final String FRAME_LOG_PREFIX = strings[12];
   private static final String DIALOG_LOG_PREFIX = strings[38];
   private static final String RELOAD_LOG_PREFIX = strings[2];
   private static final String RELOAD_LOG_SUFFIX = strings[14];
   private static final String UPDATE_SQL_START = strings[11];
   private static final String UPDATE_SQL_BEFORE_ID = strings[31];
   private static final String UPDATE_SQL_BEFORE_KEY = strings[29];
   private static final String UPDATE_SQL_BEFORE_NAME = strings[26];
   private static final String UPDATE_SQL_END = strings[33];
   private static final String EMPTY = "";
   private static final String COUNT_MARKER = strings[13];
   private static final String EDIT_COUNT_MARKER = strings[27];
   private static final String DEFAULT_COUNT_PART = strings[0];
   private static final String INSERT_SQL_START = strings[1];
   private static final String INSERT_SQL_BEFORE_NAME = strings[10];
   private static final String SELECT_SQL_START = strings[21];
   private static final String SELECT_SQL_BEFORE_KEY = strings[32];
   private static final String SELECT_SQL_BEFORE_NAME = strings[18];
   private static final String SQL_END = strings[3];
   private static final String INSERT_ID_SQL_START = strings[9];
   private static final String INSERT_ID_SQL_BEFORE_KEY = strings[24];
   private static final String INSERT_ID_SQL_BEFORE_ID = strings[19];
   private static final String NEW_ENTRY_SUFFIX = strings[8];
   private static final String EDIT_BUTTON_KEY = strings[34];
   private static final String EDIT_ERROR_TITLE_KEY = strings[7];
   private static final String REMOVE_BUTTON_KEY = strings[35];
   private static final String PANEL_CONSTRAINT = strings[23];
   private static final String ADD_BUTTON_KEY = strings[20];
   private static final String REMOVE_FAILED_KEY = strings[37];
   private static final String CONFIRM_TITLE_KEY = strings[22];
   private static final String HELP_TOPIC = strings[4];
   private static final String INSERT_ID_SQL_BEFORE_NAME = strings[36];
   private static final String DUPLICATE_ADD_KEY = strings[25];
   private static final String BLANK_ADD_KEY = strings[5];
   private static final String ID_COLUMN = strings[28];
   private static final String BLANK_EDIT_KEY = strings[15];
   private static final String ERROR_TITLE_KEY = strings[39];
   private static final String DISCARD_CHANGES_KEY = strings[16];
   private static final String DUPLICATE_EDIT_KEY = strings[30];

   public TagEditorDialog(BaseFrame frame, LookupModel store, int minimumId,
         String currentTitle)
      {
      super(frame, Messages.getInstance().getString(strings[6]), true);
      this.store = store;
      this.database = LookupModel.getSharedState();
      this.currentTitle = currentTitle;
      this.minimumId = minimumId;
      tableName = store.getLabel();
      ownerId = this.store.getKeyColumn();
      listModel = store.getComboModel();
      LogConfig.rootLogger.debug(FRAME_LOG_PREFIX + tableName);
      buildLayout();
      }

   public TagEditorDialog(BaseDialog parent, LookupModel store, int minimumId,
         String currentTitle)
      {
      super(parent, Messages.getInstance().getString(strings[17]), true);
      this.store = store;
      this.database = LookupModel.getSharedState();
      this.currentTitle = currentTitle;
      this.minimumId = minimumId;
      tableName = store.getLabel();
      ownerId = this.store.getKeyColumn();
      listModel = store.getComboModel();
      LogConfig.rootLogger.debug(DIALOG_LOG_PREFIX + tableName);
      buildLayout();
      }

   private void buildLayout()
      {
      centerOnScreen(400, 250);

      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();

      contentPanel = new JPanel(gb);

      int x = 0;
      int y = 0;

      // title:
      {
      LocalizedLabel lbl = new LocalizedLabel(store.getTableName(), 0);
      lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
      lbl.setBorder(BorderFactory.createCompoundBorder(BorderFactory
            .createLoweredBevelBorder(), BorderFactory.createEmptyBorder(2, 0,
            2, 0)));

      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = x;
      gc.gridy = y;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 0.1;
      gc.weighty = 0;
      gc.insets = new Insets(5, 10, 5, 10);
      gb.setConstraints(lbl, gc);
      contentPanel.add(lbl);
      ++y;
      }

      x = 0;

      // List:
      {
      list = new ItemList2();
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addListSelectionListener(this);

      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = x;
      gc.gridy = y;
      gc.gridwidth = 1;
      gc.gridheight = GridBagConstraints.REMAINDER;
      gc.fill = GridBagConstraints.BOTH;
      gc.weightx = 0.1;
      gc.weighty = 0.1;
      gc.insets = new Insets(2, 10, 2, 0);
      JScrollPane scroll = new JScrollPane(list);
      gb.setConstraints(scroll, gc);
      contentPanel.add(scroll);
      ++x;
      }

      // Text field:
      {
      textField = new TextField();
      textField.getDocument().addDocumentListener(this);

      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = x;
      gc.gridy = y;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 0.1;
      gc.weighty = 0;
      gc.insets = new Insets(2, 10, 2, 10);
      gb.setConstraints(textField, gc);
      contentPanel.add(textField);
      ++y;
      }

      x = 1;

      // Button panel:
      {
      JPanel buttonPanel = new JPanel(new GridLayout(5, 1));

      addButton = new LocalizedButton(ADD_BUTTON_KEY);
      addButton.setEnabled(false);
      addButton.addActionListener(this);
      buttonPanel.add(addButton);

      editButton = new LocalizedButton(EDIT_BUTTON_KEY);
      editButton.setEnabled(false);
      editButton.addActionListener(this);
      buttonPanel.add(editButton);

      removeButton = new LocalizedButton(REMOVE_BUTTON_KEY);
      removeButton.setEnabled(false);
      removeButton.addActionListener(this);
      buttonPanel.add(removeButton);

      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.gridx = x;
      gc.gridy = y;
      gc.gridwidth = 1;
      gc.gridheight = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.weightx = 0;
      gc.weighty = 0;
      gc.insets = new Insets(2, 10, 2, 10);
      gb.setConstraints(buttonPanel, gc);
      contentPanel.add(buttonPanel);
      }

      getContentPane().add(contentPanel, PANEL_CONSTRAINT);

      // listeners
      defaultButton.addActionListener(this);
      primaryButton.addActionListener(this);
      closeButton.addActionListener(this);
      showExtraButtons();
      tertiaryButton.addActionListener(this);
      tertiaryButton.setEnabled(false);

      // read data:
      reload();

      dirty = false;
      }

   /** Reload the list from the source table. */
   public void reload()
      {
      BackgroundTask task = new KeyedListRebuildTask(this);
      LogConfig.rootLogger.debug(RELOAD_LOG_PREFIX
            + +listModel.getSize() + RELOAD_LOG_SUFFIX);
      setWaiting(true);
      task.start();
      }

   /** Save changes to database. */
   public void save()
      {
      persist(true);
      }

   private void persist(boolean reload)
      {
      // Save currently selected entry so that we can reselect it after
      // reloading.
      long lastId = -1;
      Object selected = list.getSelectedValue();
      if (selected instanceof LookupEntry)
         {
         LookupEntry last = store
               .fetchEntryById(((LookupEntry) selected).getId());
         if (last != null) lastId = last.getId();
         }

      // write changes to database:
      int count = listModel.getSize();
      Statement stmt = null;
      try
         {
         stmt = database.newStatement();
         }
      catch (SQLException e1)
         {
         LogConfig.rootLogger.debug(e1, e1);
         }
      for (int k = 0; k < count; ++k)
         {
         LookupEntry item = (LookupEntry) listModel.getElementAt(k);
         if (item.getId() >= minimumId)
            {
            String sql = UPDATE_SQL_START + tableName + UPDATE_SQL_BEFORE_ID
                  + item.getIdText() + UPDATE_SQL_BEFORE_KEY + ownerId
                  + UPDATE_SQL_BEFORE_NAME + DatabaseSession.joinLines(item.getName())
                  + UPDATE_SQL_END;
            try
               {
               database.update(stmt, sql);
               }
            catch (SQLException e)
               {
               LogConfig.rootLogger.debug(e, e);
               }
            }
         }

      // write any new items:
      count = items.size();
      for (int k = 0; k < count; ++k)
         {
         LookupEntry obj = (LookupEntry) items.elementAt(k);
         if (obj.getId() == -1 || obj.getId() >= minimumId)
            {
            // strip any count string:
            int pos = obj.getName().lastIndexOf(COUNT_MARKER);
            if (pos != -1)
               obj.setName(obj.getName().substring(0, pos).trim());
            // Check for a record matching the new id/text:
            String sql;
            try
               {
               String safeText = DatabaseSession.joinLines(obj.getName());
               sql = SELECT_SQL_START
                     + tableName + SELECT_SQL_BEFORE_KEY + ownerId
                     + SELECT_SQL_BEFORE_NAME + safeText
                     + SQL_END;
               ResultSet result = database.query(stmt, sql);
               if (!result.next())
                  {
                  // Write a new item:
                  if (obj.getId() != -1)
                     {
                     sql = INSERT_ID_SQL_START + tableName
                           + INSERT_ID_SQL_BEFORE_KEY + ownerId + INSERT_ID_SQL_BEFORE_ID
                           + obj.getIdText() + INSERT_ID_SQL_BEFORE_NAME
                           + safeText + SQL_END;
                     database.update(stmt, sql);
                     }
                  else
                     {
                     sql = INSERT_SQL_START + tableName
                           + COUNT_MARKER + ownerId
                           + INSERT_SQL_BEFORE_NAME + safeText + SQL_END;
                     database.update(stmt, sql);
                     obj.setId(database.insertAndGetKey(stmt));
                     }
                  continue;
                  }
               // Possibly update list entry with assigned id:
               if (result.next()) obj.setId(result.getLong(ID_COLUMN));
               }
            catch (SQLException e)
               {
               LogConfig.rootLogger.debug(e, e);
               }
            }
         }
      try
         {
         stmt.close();
         }
      catch (SQLException e)
         {
         LogConfig.rootLogger.debug(e, e);
         }

      if (reload)
         {
         store.reload();
         listModel = store.getComboModel();
         // Try to re-select last item:
         currentTitle = null;
         if (lastId != -1)
            {
            LookupEntry last = store.fetchEntryById(lastId);
            if (last != null) currentTitle = last.getName();
            }
         reload();
         }
      DatabaseSession.setInitialized(true);
      dirty = false;
      tertiaryButton.setEnabled(false);
      }

   private void addEntry()
      {
      // test for blank:
      String txt = textField.getText();
      if (DateStringUtil.isBlank(txt))
         {
         Dialogs.showError(this, null, TagEditorDialog.localizer
               .getString(BLANK_ADD_KEY), TagEditorDialog.localizer
               .getString(ERROR_TITLE_KEY));
         textField.requestFocus();
         return;
         }

      // test for duplicate:
      String entry = txt.trim();
      Object[] args =
         { entry };
      if (isDuplicate(-2, entry))
         {
         Dialogs.showError(this, null, TagEditorDialog.localizer.format(
               DUPLICATE_ADD_KEY, args), TagEditorDialog.localizer.getString(ERROR_TITLE_KEY));
         textField.requestFocus();
         return;
         }
      else
         {
         // Add a new item to the list:
         LookupEntry item = new LookupEntry(-1, entry + NEW_ENTRY_SUFFIX);
         items.addElement(item);
         Collections.sort(items);
         list.setListData(items);
         list.setSelectedValue(item, true);
         dirty = true;
         tertiaryButton.setEnabled(true);
         }
      }

   private void editEntry()
      {
      Object[] selected = list.getSelectedValues();
      int index = list.getSelectedIndex();
      if (selected.length != 1) return;
      LookupEntry obj = (LookupEntry) selected[0];

      // check that a new entry has been typed:
      String entered = textField.getText();
      if (DateStringUtil.isBlank(entered))
         {
         Dialogs.showError(this, null, TagEditorDialog.localizer
               .getString(BLANK_EDIT_KEY), TagEditorDialog.localizer
               .getString(EDIT_ERROR_TITLE_KEY));
         textField.requestFocus();
         return;
         }

      // test for duplicate
      String entry = entered.trim();
      Object[] args =
         { entry };
      if (isDuplicate(obj.getId(), entry))
         {
         Dialogs.showError(this, null, TagEditorDialog.localizer.format(
               DUPLICATE_EDIT_KEY, args), TagEditorDialog.localizer.getString(ERROR_TITLE_KEY));
         textField.requestFocus();
         return;
         }

      // perform edit
      String original = obj.getName();
      int pos = original.lastIndexOf(EDIT_COUNT_MARKER);
      String countPart = DEFAULT_COUNT_PART;
      if (pos != -1)
         countPart = obj.getName().substring(pos).trim();
      obj.setName(entry + " " + countPart);
      items.setElementAt(obj, index);
      Collections.sort(items);
      list.setListData(items);
      list.setSelectedValue(obj, true);
      dirty = true;
      tertiaryButton.setEnabled(true);
      }

   private void removeSelected()
      {
      Object[] entries = list.getSelectedValues();
      int selectedIndex = list.getSelectedIndex();
      if (entries.length == 0) return;

      // remove data set
      for (int k = 0; k < entries.length; ++k)
         {
         if (!items.remove(entries[k]))
            {
            Object[] args =
               { ((LookupEntry) entries[k]).getName() };
            Dialogs.showError(this, null, TagEditorDialog.localizer
                  .format(REMOVE_FAILED_KEY, args), TagEditorDialog.localizer
                  .getString(ERROR_TITLE_KEY));
            return;
            }
         }
      list.setListData(items);
      int count = list.getModel().getSize();
      if (selectedIndex < count)
         {
         list.setSelectedIndex(selectedIndex);
         }
      else if (count > 0)
         {
         list.setSelectedIndex(count - 1);
         }
      dirty = true;
      tertiaryButton.setEnabled(true);
      }

   private boolean isDuplicate(long id, String str)
      {
      int count = items.size();
      for (int k = 0; k < count; ++k)
         {
         LookupEntry test = (LookupEntry) items.elementAt(k);
         String id2 = test.getName();
         int pos = id2.lastIndexOf(COUNT_MARKER);
         if (pos != -1) id2 = id2.substring(0, pos).trim();
         if (id != test.getId() && id2.equalsIgnoreCase(str))
            return true;
         }
      return false;
      }

   // COMMAND HANDLER

   public void actionPerformed(java.awt.event.ActionEvent event)
      {
      Component source = (Component) event.getSource();

      if (source == addButton)
         {
         addEntry();
         }
      if (source == editButton)
         {
         editEntry();
         }
      if (source == removeButton)
         {
         removeSelected();
         }
      if (source == defaultButton) // OK
         {
         dismissed = true;
         if (dirty)
            {
            save();
            }
         dispose();
         }
      else if (source == tertiaryButton) // Save
         {
         save();
         }
      else if (source == primaryButton) // Cancel
         {
         if (dirty)
            {
            Object[] args =
               { store.getTableName() };
            if (!Dialogs.confirm(this, TagEditorDialog.localizer
                  .format(DISCARD_CHANGES_KEY, args), TagEditorDialog.localizer
                  .getString(CONFIRM_TITLE_KEY)))
               return;
            }
         dispose();
         }
      else if (source == closeButton) // Help
         {
         HelpManager.showDialog(this, HELP_TOPIC);
         }
      }

   // SELECTION HANDLER

   public void valueChanged(ListSelectionEvent event)
      {
      if (event.getValueIsAdjusting()) return;
      Object obj = list.getSelectedValue();
      if (obj == null)
         {
         textField.setText(EMPTY);
         textField.setEnabled(true);
         // Disable all buttons:
         addButton.setEnabled(false);
         editButton.setEnabled(false);
         removeButton.setEnabled(false);
         return;
         }
      LookupEntry item = (LookupEntry) obj;
      long id = item.getId();
      if (id > 0 && id < minimumId)
         {
         textField.setText(EMPTY);
         textField.setEnabled(true);
         // Disable all buttons:
         addButton.setEnabled(false);
         editButton.setEnabled(false);
         removeButton.setEnabled(false);
         }
      else
         {
         if (textField != null)
            {
            String name = item.getName();
            int pos = name.lastIndexOf(EMPTY);
            if (pos != -1) name = name.substring(0, pos).trim();
            textField.setText(name);
            }
         textField.setEnabled(true);
         textField.requestFocus();
         removeButton.setEnabled(true);
         addButton.setEnabled(false);
         editButton.setEnabled(false);
         updateButtons();
         }
      }

   // DOCUMENT HANDLER

   /** Data in same item modified. */
   public void changedUpdate(DocumentEvent event)
      {
      updateButtons();
      }

   /** Data inserted or deleted. */
   public void insertUpdate(DocumentEvent event)
      {
      updateButtons();
      }

   /** Data inserted or deleted. */
   public void removeUpdate(DocumentEvent event)
      {
      updateButtons();
      }

   private void updateButtons()
      {
      boolean state = true;
      if (DateStringUtil.isBlank(textField.getText())) state = false;
      addButton.setEnabled(state);

      Object obj = list.getSelectedValue();
      if (obj == null)
         {
         state = false;
         editButton.setEnabled(state);
         return;
         }
      long id = ((LookupEntry) obj).getId();
      if (id > 0 && id < minimumId) state = false;
      editButton.setEnabled(state);
      }

   // package-level accessors for the dialog state

   static DefaultComboBoxModel getListModel(TagEditorDialog dialog)
      {
      return dialog.listModel;
      }

   static Vector setItems(TagEditorDialog dialog, Vector items)
      {
      dialog.items = items;
      return items;
      }

   static LookupModel getStore(TagEditorDialog dialog)
      {
      return dialog.store;
      }

   static Vector getItems(TagEditorDialog dialog)
      {
      return dialog.items;
      }

   static String getCurrentTitle(TagEditorDialog dialog)
      {
      return dialog.currentTitle;
      }

   static ItemList2 getList(TagEditorDialog dialog)
      {
      return dialog.list;
      }
   }
