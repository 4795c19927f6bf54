/*
 * A modal dialog edits the names of one table behind a NameTable. It has a list, title and
 * subtitle fields, and buttons to add, edit, number, remove, clear and print. Edits change only
 * the in-memory items vector and set dirty. saveItems writes every item back by insert or update,
 * then deletes each item of the loaded listModel whose id is gone from items. Loading, applying,
 * numbering and saving on OK are each handed to a Task with the wait cursor on. Selection,
 * document and popup callbacks keep buttons and menu items enabled to match the fields and the
 * list.
 */
package com.cynedor.ui3;

import com.cynedor.ui.ToggleTask;
import com.cynedor.ui.SelectionTask;
import com.cynedor.ui.LoadItemsTask;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.print.BasePrinter;
import com.cynedor.print.ListPrinter;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.DeletableList;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormWindow;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui.LibraryDatabase;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings("unchecked")
public class CollectionEditDialog extends ButtonDialog
                           implements ActionListener, DocumentListener,
                                      ListSelectionListener, PopupMenuListener, ViewListener {
  /**
   * Supplies the table name, key column, sort-key label and list model, and looks items up by id;
   * saveItems reloads it after a requerying save.
   */
  public NameTable session;
  /**
   * Shared database state taken from NameTable, not from session; saveItems creates its one
   * statement from it.
   */
  protected DatabaseSession connection;
  protected String tableName;
  /**
   * Label of the item to select; a requerying save resets it to null and restores it from the last
   * selected item if that item still exists.
   */
  public String selectedKey;
  protected String keyColumn;
  
  protected JPanel mainPanel;
  public DeletableList itemList;
  /**
   * Snapshot from session.createModel(), used by saveItems as the baseline of rows that existed,
   * so anything missing from items is deleted.
   */
  public DefaultComboBoxModel listModel;
  /**
   * Working vector that add, update and remove edit and that saveItems writes; it is kept sorted
   * after each add or update.
   */
  public Vector items;

  protected TextField titleField;
  protected JMenuItem reorderToTitleItem;
  protected JMenuItem copyToTitleItem;
  protected TextField subtitleField;
  protected JMenuItem reorderToSubtitleItem;
  protected JMenuItem copyToSubtitleItem;
  protected TextField numberField;
  protected ActionButton addButton;
  protected ActionButton editButton;
  protected ActionButton removeButton;
  protected ActionButton clearButton;
  protected ActionButton applyNumberButton;
  protected ActionButton printButton;
  /**
   * Set by every edit and cleared by saveItems; OK, Apply and Cancel each branch on it.
   */
  public boolean dirty;

  protected BasePrinter printTask;
  /**
   * Only non-null while a print progress window is open; statusChanged ignores events when it is
   * null.
   */
  protected FormWindow progressDialog;
  protected ActionButton progressCancelButton;

  static Settings getLabels() { return resources; }
  public static ActionButton getApplyButton(CollectionEditDialog dialog) {
    return dialog.applyButton;
  }

  /**
   * Constructor.
   */
  public CollectionEditDialog( MainFrame owner, NameTable session, String selectedKey) {
    // Both constructors differ only in owner type and title key. session must be set before
    // buildLayout, which reads its sort key and triggers the first load.
    super( owner, Settings.getInstance().getString(strings9[76]), true);
    
    this.session = session;
    // The connection comes from NameTable's static shared state, so every dialog uses the same
    // database session.
    this.connection = NameTable.getSharedState();
    this.selectedKey = selectedKey;
    this.tableName = this.session.getTableName();
    this.keyColumn = this.session.getKeyColumn();
    this.listModel = this.session.createModel();
    
    LoggingConfig.rootLogger.debug( strings9[5] + tableName);
    // buildLayout calls reloadItems, so tableName, keyColumn and listModel have to be assigned
    // first.
    buildLayout();
    }

  /**
   * Constructor.
   */
  public CollectionEditDialog( BaseDialog owner, NameTable session, String selectedKey) {
    super( owner, Settings.getInstance().getString(strings9[64]), true);
    
    this.session = session;
    // Same shared state as the MainFrame constructor uses.
    this.connection = NameTable.getSharedState();
    this.selectedKey = selectedKey;
    this.tableName = this.session.getTableName();
    this.keyColumn = this.session.getKeyColumn();
    this.listModel = this.session.createModel();
    
    LoggingConfig.rootLogger.debug( strings9[14] + tableName);
    // As in the other constructor, layout and the first load come last.
    buildLayout();
    }

  /**
   * Build the layout from initialization and resources.
   */
  private void buildLayout() {
    // A provisional 500 by 400 placement; the final size is taken from resources at the end of
    // this method.
    centerOnOwner( 500, 400);

    // create a gridbag layout manager
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // a panel to hold the contents
    mainPanel = new JPanel( gb);
    // our layout
    int column = 0;
    int row = 0;
    int columnSpan = 0;
    int rowSpan = 0;
    //
    column = 0;
    row = 0;
    // a label for the name
    LocalizedLabel label = new LocalizedLabel( session.getSortKey(), SwingConstants.CENTER);
    label.setFont( label.getFont().deriveFont( Font.BOLD));
    Border emptyBorder = BorderFactory.createEmptyBorder(2,0,2,0);
    Border loweredBevelBorder = BorderFactory.createLoweredBevelBorder();
    Border compoundBorder = BorderFactory.createCompoundBorder (loweredBevelBorder, emptyBorder);
    label.setBorder( compoundBorder);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // A span of 0 equals GridBagConstraints.REMAINDER, so the heading label fills the rest of row
    // 0 above the list and fields.
    gbc.gridx = column;  columnSpan = 0;
    gbc.gridy = row;     rowSpan = 1;
    gbc.gridwidth = columnSpan;
    gbc.gridheight = rowSpan;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.1d;  gbc.weighty = 0.0d;
    gbc.insets = new Insets( 5, 10, 5, 10);
    gb.setConstraints( label, gbc);
    mainPanel.add( label);
    row++;
    //
    column = 0;
    itemList = new DeletableList();
    itemList.addListSelectionListener( this);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = column;  columnSpan = 1;
    // gridheight 0 is REMAINDER, so the scroll pane runs down every remaining row of column 0
    // while fields and buttons stack in column 1.
    gbc.gridy = row;     rowSpan = 0;
    gbc.gridwidth = columnSpan;
    gbc.gridheight = rowSpan;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0.1d;  gbc.weighty = 0.1d;
    gbc.insets = new Insets( 2, 10, 2, 0);
    JScrollPane scrollPane = new JScrollPane( itemList);
    gb.setConstraints( scrollPane, gbc);
    mainPanel.add( scrollPane);
    // column becomes 1, so the title field sits beside the top of the list on the same row.
    column++;
    //
    titleField = new TextField();
    // Each title edit calls updateButtonStates, which decides whether add, edit and number are
    // enabled.
    titleField.getDocument().addDocumentListener( this);
    titleField.enablePopupMenu();
    reorderToTitleItem = titleField.addMenuItem( strings9[26], this);
    copyToTitleItem = titleField.addMenuItem( strings9[73], this);
    // Both fields' popups share this listener, and popupMenuWillBecomeVisible enables the menu
    // items from the title text.
    titleField.getPopupMenu().addPopupMenuListener( this);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = column;  columnSpan = 0;
    gbc.gridy = row;     rowSpan = 1;
    gbc.gridwidth = columnSpan;
    gbc.gridheight = rowSpan;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.1d;  gbc.weighty = 0.0d;
    gbc.insets = new Insets( 2, 10, 2, 10);
    gb.setConstraints( titleField, gbc);
    mainPanel.add( titleField);
    row++;
    //
    column = 1;
    subtitleField = new TextField();
    subtitleField.getDocument().addDocumentListener( this);
    subtitleField.enablePopupMenu();
    reorderToSubtitleItem = subtitleField.addMenuItem( strings9[59], this);
    copyToSubtitleItem = subtitleField.addMenuItem( strings9[7], this);
    subtitleField.getPopupMenu().addPopupMenuListener( this);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = column;  columnSpan = 0;
    gbc.gridy = row;     rowSpan = 1;
    gbc.gridwidth = columnSpan;
    gbc.gridheight = rowSpan;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.1d;  gbc.weighty = 0.0d;
    gbc.insets = new Insets( 2, 10, 2, 10);
    gb.setConstraints( subtitleField, gbc);
    mainPanel.add( subtitleField);
    row++;
    //
    column = 1;
    numberField = new TextField();
    // Read-only. valueChanged writes the selected item's id into it, and applyNumber parses
    // whatever it holds.
    numberField.setEnabled( false);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = column;  columnSpan = 0;
    gbc.gridy = row;     rowSpan = 1;
    gbc.gridwidth = columnSpan;
    gbc.gridheight = rowSpan;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.1d;  gbc.weighty = 0.0d;
    gbc.insets = new Insets( 2, 10, 2, 10);
    gb.setConstraints( numberField, gbc);
    row++;
    //
    column = 1;
    // Six rows, one per button below.
    JPanel buttonPanel = new JPanel( new GridLayout( 6, 1));
    addButton = new ActionButton( strings9[61]);
    // Add, edit, number, remove and clear start disabled; valueChanged and updateButtonStates
    // enable them. Print is always available.
    addButton.setEnabled( false);
    addButton.addActionListener( this);
    buttonPanel.add( addButton);
    //
    editButton = new ActionButton( strings9[38]);
    editButton.setEnabled( false);
    editButton.addActionListener( this);
    buttonPanel.add( editButton);
    //
    applyNumberButton = new ActionButton( strings9[49]);
    applyNumberButton.setEnabled( false);
    applyNumberButton.addActionListener( this);
    buttonPanel.add( applyNumberButton);
    //
    removeButton = new ActionButton( strings9[48]);
    removeButton.setEnabled( false);
    removeButton.addActionListener( this);
    buttonPanel.add( removeButton);
    //
    clearButton = new ActionButton( strings9[29]);
    clearButton.setEnabled( false);
    clearButton.addActionListener( this);
    buttonPanel.add( clearButton);
    //
    printButton = new ActionButton( strings9[52]);
    printButton.addActionListener( this);
    buttonPanel.add( printButton);
    //
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = column;  columnSpan = 1;
    gbc.gridy = row;     rowSpan = 1;
    gbc.gridwidth = columnSpan;
    gbc.gridheight = rowSpan;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0d;  gbc.weighty = 0.0d;
    gbc.insets = new Insets( 2, 10, 2, 10);
    gb.setConstraints( buttonPanel, gbc);
    mainPanel.add( buttonPanel);
    //
    getContentPane().add( mainPanel, strings9[77]);
    // buttons
    okButton.addActionListener( this);
    cancelButton.addActionListener( this);
    closeButton.addActionListener( this);
    showButtons(); // we want all our standard buttons
    // special buttons
    applyButton.addActionListener( this);
    // Apply stays off until an edit sets dirty.
    applyButton.setEnabled( false);
    
    // load the item list
    reloadItems();
    // Loading must not count as an edit, so dirty starts false.
    dirty = false;
    
    // now set the size
    Dimension defaultSize = new Dimension( 500, 400);
    // A stored dimension replaces the 500 by 400 default when present.
    defaultSize = resources.getDimension( strings9[17], defaultSize);
    this.centerWithSize( defaultSize);
    }

  /**
   * reload the list of item names
   */
  public void reloadItems() {
    // load the items in a task
    Task task = new LoadItemsTask( this);
    
    // Logs the size of the current model before the load task replaces the list contents.
    LoggingConfig.rootLogger.debug( strings9[22] + listModel.getSize() + strings9[35]);
    // The wait cursor goes on before the task runs.
    setWaitCursor( true);
    task.execute();
    }
    
  /**
   * save the list of items
   */
  public void save() {
    // A plain save always reloads afterwards, so listModel becomes the new baseline.
    saveItems( true);
    }

  /**
   * save the list of items, reloading them if requested
   */
  public void saveItems( boolean requery) {
    // remember the last key
    long lastKey = -1;
    // Only a selected item that session already knows gives lastKey. A new, unsaved item is not
    // found there, so lastKey stays -1 and nothing is reselected after the reload.
    Object lastSelection = itemList.getSelectedValue();
    if ( lastSelection instanceof SortableName)
      {
      SortableName ns = (SortableName)session.getItem( ((SortableName)lastSelection).getItemId());
      if ( ns != null)
        lastKey = ns.getItemId();
      }
    //
    Statement statement = null;
    // One statement serves every insert, update and delete below and is closed after both passes.
    try
      { statement = connection.createStatement(); }
    catch ( SQLException e)
      { LoggingConfig.rootLogger.debug( e, e); }
    // insert or update all of the items in the list
    int n = items.size();
    // First pass: write each working item, giving new ones a database id.
    for ( int i = 0; i < n; i++)
      {
      SortableName sortableName = (SortableName)items.elementAt( i);
      long id = sortableName.getItemId();
      String title = DatabaseSession.normalizeText(sortableName.getName());
      // Both names are normalized before suffix stripping and before they go into query text.
      String sortableTitle = DatabaseSession.normalizeText(sortableName.getSortName());
      // strip the suffix from the name or from the sort name
      if ( sortableName.isAutoSort())
        {
        int paperBagIndex = title.lastIndexOf( strings9[67]);
        if ( paperBagIndex != -1)
          title = title.substring( 0, paperBagIndex).trim();
        }
      else
        {
        int paperBagIndex = sortableTitle.lastIndexOf( strings9[67]);
        if ( paperBagIndex != -1)
          sortableTitle = sortableTitle.substring( 0, paperBagIndex).trim();
        }
      // A blank sort name is derived by inverting the title.
      if ( TextUtils.isBlank( sortableTitle))
        sortableTitle = DatabaseSession.normalizeText(NameTable.invertName( title)); // derive the sort name from the title
      // assign the item the id in the database if it has one
      if ( session.getItem(id) == null)
        {
        LoggingConfig.rootLogger.debug( strings9[15] + sortableName.getName() + strings9[4] + sortableName.getSortName());
        // insert
        String queryText = null;
        try
          {
          // A lookup by key column and title comes first. If a row with that title already exists,
          // its id is reused instead of inserting another row.
          queryText = strings9[34] + tableName
              + strings9[27] + keyColumn + strings9[44] + title
              + strings9[37];
          ResultSet results = connection.runQuery( statement, queryText);
          if ( !results.next())
            {
            queryText =
                strings9[56] + tableName + strings9[67] + strings9[65]
                    + strings9[78] + strings9[74] + strings9[78]
                + strings9[51] + strings9[36] + title + strings9[70] + sortableTitle + strings9[46]
                    + LibraryDatabase.selectLabel( false)
                    + strings9[60];
            connection.runUpdate( statement, queryText);
            // After an insert the item takes the generated key, so the second pass sees its new
            // id.
            sortableName.setItemId( connection.getGeneratedKey( statement));
            }
          else
            {
            sortableName.setItemId( results.getLong( strings9[18]));
            }
          }
        catch ( SQLException e)
          { LoggingConfig.rootLogger.debug( e, e); }
        }
      else
        {
        // update
        LoggingConfig.rootLogger.debug( strings9[28] + sortableName.getLabel());
        try
          {
          // Known items are updated by id with the stripped title and sort title.
          String queryText =
              strings9[6] + tableName
                  + strings9[82] + strings9[69] + strings9[57]
                  + title + strings9[75] + strings9[31]
                  + strings9[57] + sortableTitle + strings9[58]
                  + strings9[42] + strings9[79] + id + strings9[80];
          connection.runUpdate( statement, queryText);
          }
        catch ( SQLException e)
          { LoggingConfig.rootLogger.debug( e, e); }
        }
      }
    // now for all of the items in the database, remove any that are no longer in the list
    // convert our list to a table
    n = items.size();
    // Second pass: ids of the items after the first pass, so newly assigned ids count as present.
    Hashtable table = new Hashtable( n);
    for ( int i = 0; i < n; i++)
      {
      SortableName sortableName = (SortableName)items.elementAt( i);
      // The long id is boxed to Long, matching the Long used in the lookup below.
      table.put( sortableName.getItemId(), sortableName);
      }
    // scan the previously loaded items
    n = listModel.getSize();
    for ( int i = 0; i < n; i++)
      {
      SortableName sortableName = (SortableName)listModel.getElementAt( i);
      Long id = sortableName.getItemId();
      // A loaded item whose id is not among the current items was removed in the dialog, so its
      // row is deleted by id.
      if ( table.get( id) == null)
        {
        // it has been removed
        LoggingConfig.rootLogger.debug( strings9[1] + sortableName.getLabel());
        String queryText =
            strings9[16] + tableName + strings9[2]
                + strings9[42] + strings9[33] + sortableName.idAsString() + "";
        try
          { connection.runUpdate( statement, queryText); }
        catch ( SQLException e)
          { LoggingConfig.rootLogger.debug( e, e); }
        }
      }
    try
      { statement.close(); }
    catch ( SQLException e)
      { LoggingConfig.rootLogger.debug( e, e); }
    // now reload if requested
    if ( requery)
      {
      // The session is reloaded, and the fresh model becomes the new deletion baseline. The
      // previous selection is found again by lastKey and kept as its label for the reload.
      session.reload();
      listModel = session.createModel();
      selectedKey = null;
      if ( lastKey != -1)
        {
        SortableName selection = (SortableName)session.getItem( lastKey);
        if ( selection != null)
          selectedKey = selection.getLabel();
        }
      reloadItems();
      }
    DatabaseSession.setBusy( true);
    // After both passes the dialog counts as unchanged, so Apply is disabled again.
    dirty = false;
    this.applyButton.setEnabled( false);
    }

  /**
   * add a new item from the text fields
   */
  private void addItem() {
    String title;
    // A setting, true by default, chooses whether the new name is read from the title field or the
    // subtitle field.
    if ( resources.getBoolean( strings9[3], true))
      title = titleField.getText();
    else
      title = subtitleField.getText();
    if ( TextUtils.isBlank( title))
      {
      Dialogs.showError( this, null, resources.getString( strings9[23]),
          resources.getString( strings9[32]));
			titleField.requestFocus();
      return;
      }
    title = title.trim();
    String subtitle = subtitleField.getText();
    // As in saveItems, a blank subtitle is derived from the inverted title.
    if ( TextUtils.isBlank( subtitle))
      subtitle = DatabaseSession.normalizeText(NameTable.invertName( title)); // create sortable title
    subtitle = subtitle.trim();
    // see if the item already exists in the list
    long id = -2;
    if ( isDuplicate( id, title))
      {
      Object[] arguments = { title};
      Dialogs.showError( this, null,
          resources.formatString( strings9[81], arguments),
          resources.getString( strings9[32]));
			titleField.requestFocus();
      return;
      }
    // append the suffix to the name or to the sort name
    SortableName item = new SortableName( -1, title, subtitle);
    if ( item.isAutoSort())
      {
      title += strings9[24];
      item = new SortableName( -1, title, subtitle);
      }
    else
      {
      subtitle += strings9[20];
      item = new SortableName( -1, title, subtitle);
      }
    
    // add the new item
    items.addElement( item);
    // The vector is sorted and pushed back into the list, and the new item is selected with the
    // scroll flag set.
    Collections.sort( items);
    itemList.setListData( items);
    itemList.setSelectedValue( item, true);
    //
    dirty = true;
    applyButton.setEnabled( true);
    }

  /**
   * update an item
   */
  private void updateItem() {
    // Editing needs exactly one selected item; any other count returns without change.
    Object[] selections = itemList.getSelectedItems();
    SortableName item = null;
    int i = itemList.getSelectedIndex();
    if ( selections.length != 1)
      return;
    else
      item = (SortableName)selections[0];
    // get the name from the text fields
    String title = titleField.getText();
    String subtitle = subtitleField.getText();
    // The subtitle is derived before the blank-title check, from the untrimmed title text.
    if ( TextUtils.isBlank( subtitle))
      {
      subtitle = DatabaseSession.normalizeText(NameTable.invertName( title)); // create sortable title
      }
    if ( TextUtils.isBlank( title))
      {
      Dialogs.showError( this, null, resources.getString( strings9[12]),
          resources.getString( strings9[40]));
      titleField.requestFocus();
      return;
      }
    title = title.trim();
    subtitle = subtitle.trim();
    // see if the item already exists in the list
    if ( isDuplicate( item.getItemId(), title))
      {
      Object[] arguments = { title};
      Dialogs.showError( this, null,
          resources.formatString( strings9[54], arguments),
          resources.getString( strings9[32]));
      titleField.requestFocus();
      return;
      }
    // get the current suffix
    String oldName = null;
    if ( item.isAutoSort())
      oldName = item.getName();
    else
      oldName = item.getSortName();
    // The old suffix is kept: the text from the last occurrence of the marker to the end, trimmed,
    // or a default when the marker is absent. Example: marker at index 8 of a 12-character name
    // gives characters 8 to 11.
    String  spaceValue = strings9[66];
    int spaceIndex = oldName.lastIndexOf( spaceValue);
    String spaceSuffix = strings9[63];
    if ( spaceIndex != -1)
      spaceSuffix = oldName.substring( spaceIndex).trim();
    // append the suffix to the name or to the sort name
    if ( item.isAutoSort())
      title += " " + spaceSuffix;
    else
      subtitle += " " + spaceSuffix;
    // update the item
    item.setName( title);
    item.setSortName( subtitle);
    items.setElementAt( item, i);
    Collections.sort( items);
    itemList.setListData( items);
    itemList.setSelectedValue( item, true);
    //
    dirty = true;
    applyButton.setEnabled( true);
    }

  /**
   * apply number
   */
  private void applyNumber() {
    String title = titleField.getText();
    if ( TextUtils.isBlank( title))
      return;
    // Long.decode accepts decimal, hex with 0x or # and octal with a leading 0. For example "0x1F"
    // gives 31 and "010" gives 8. Text that fails to parse prints a stack trace and cancels the
    // action.
    String text = numberField.getText();
    Long number = null;
    try
      { number = Long.decode( text); }
    catch (  NumberFormatException e)
      {
      e.printStackTrace();
      return;
      }
    // The selection is captured before the confirmation prompt and handed to SelectionTask with
    // the number as its argument.
    Object[] selections = itemList.getSelectedItems();
    title = title.trim();
    Object[] arguments = { title};
    if ( !Dialogs.confirmDefault( this,
        resources.formatString( strings9[72], arguments),
        resources.getString( strings9[21])))
      return;
    // apply the number in a task
    Task task = new SelectionTask( this, selections);
    
    LoggingConfig.rootLogger.debug( strings9[47]);
    setWaitCursor( true);
    task.setArgument( number);
    task.execute();
    }

  /**
   * remove the selected items
   */
  private void removeSelected() {
    Object[] selections = itemList.getSelectedItems();
    // The index reported by getSelectedIndex decides what is selected after removal.
    int i = itemList.getSelectedIndex();
    if ( selections.length == 0)
      return;
    else
      {
      // sanity check
      for ( int j = 0; j < selections.length; j++)
        {
        // If any selected object is not found in items, an error is shown and the method returns.
        // Earlier removals stay, without a list refresh or a dirty flag.
        boolean removed = items.remove( selections[j]);
        if ( !removed)
          {
          Object[] arguments = { ((SortableName)selections[j]).getLabel()};
          Dialogs.showError( this, null,
              resources.formatString( strings9[53], arguments),
              resources.getString( strings9[32]));
          return;
          }
        }
      }
    // refresh the list
    itemList.setListData( items);
    // select something appropriate
    int n = itemList.getModel().getSize();
    // The same index is reselected if it still exists, otherwise the last item. Example: with 5
    // items and index 4 removed, n is 4, so index 3 is selected.
    if ( i < n)
      itemList.setSelectedIndex( i);
    else
      if ( n > 0)
        itemList.setSelectedIndex( n - 1);
    //
    dirty = true;
    applyButton.setEnabled( true);
    }

  /**
   * remove the items whose label ends with the suffix
   */
  private void removeSuffixed() {
    int n = 0;
    for ( int i = 0; i < items.size(); i++)
      {
      SortableName item = (SortableName)items.elementAt( i);
      String title = item.getLabel();
      String suffix = strings9[62];
      // Items whose label ends with the configured suffix are removed.
      if ( title.endsWith( suffix))
        {
        items.removeElementAt( i);
        n++;
        // removeElementAt shifts later elements down, so i steps back to examine the element that
        // moved into slot i.
        i--;
        }
      }
    // refresh the list
    itemList.setListData( items);
    // select the first one
    int size = itemList.getModel().getSize();
    // The first remaining item is selected; an empty list clears all three fields instead.
    if ( size > 0)
      itemList.setSelectedIndex( 0);
    else
      {
      titleField.setText( "");
      subtitleField.setText( "");
      numberField.setText( "");
      }
    //
    if ( n > 0)
      {
      dirty = true;
      applyButton.setEnabled( true);
      }
    //
    Object[] arguments = { n};
    Dialogs.showInfo( this, null,
        resources.formatString( strings9[41], arguments),
        resources.getString( strings9[19]));
    }

  /**
   * print the items
   */
  private void printItems() {
    // determine the page setup
    PrinterJob printJob = PrinterJob.getPrinterJob();
    // The page setup is owned by the parent window; if it is not accepted, nothing is printed.
    PrintSetupDialog setupDialog = new PrintSetupDialog(
        (MainFrame)parentWindow, printJob, strings9[10]);
    setupDialog.setVisible( true);
    if ( !setupDialog.isAccepted())
      return;
    //
    if ( resources.getPrintMode() != 3)
      {
      setWaitCursor( true);
      // create the print progress dialog
      progressDialog = new FormWindow( this);
      progressDialog.recenter();
      progressDialog.setMessage( strings9[50]);
      progressDialog.setCloseOnAction( false);
      progressCancelButton = progressDialog.getCancelButton();
      progressCancelButton.addActionListener( this);
      progressDialog.setVisible( true);
      }
    // create the print task
    printTask = new ListPrinter( printJob, items);
    ((ListPrinter)printTask).setHeader( session.getTableName());
    if ( resources.getPrintMode() != 3)
      printTask.addListener( this);
    printTask.start();
    }

  /**
   * @return whether a duplicate is found
   */
  private boolean isDuplicate( long id, String title) {
    // Labels are compared case-insensitively after cutting them at the last suffix marker. The
    // item whose id equals id is skipped.
    int n = items.size();
    for ( int i = 0; i < n; i++)
      {
      SortableName item = (SortableName)items.elementAt( i);
      String oldName = item.getLabel(); // strip the suffix if present
      int paperBagIndex = oldName.lastIndexOf( strings9[67]);
      if ( paperBagIndex != -1)
        oldName = oldName.substring( 0, paperBagIndex).trim();
      // Example: editing item 7 and keeping its title matches only item 7 itself, so no duplicate
      // is reported.
      if ( id != item.getItemId() && oldName.equalsIgnoreCase( title))
        return true;
      }
    return false;
    }

  /**
   * reorder to subtitle
   */
  public void reorderToSubtitle() {
    String title = titleField.getText();
    if ( TextUtils.isBlank( title))
      return;
    title = title.trim();
    int i = title.indexOf( "");
    if ( i != -1)
      {
      subtitleField.setText( title);
      return;
      }
    String t = title.toLowerCase();
    // The two lowercase prefix tests move a leading word to the end; the cuts take a fixed 4 or 2
    // characters off the front.
    if ( t.startsWith( strings9[8]))
      {
      subtitleField.setText( title.substring( 4) + strings9[11]);
      return;
      }
    if ( t.startsWith( strings9[45]))
      {
      subtitleField.setText( title.substring( 2) + strings9[25]);
      return;
      }
    // Otherwise the last word moves to the front: for "alpha beta gamma", i is 10, giving "gamma",
    // the separator, then "alpha beta". A single word is copied unchanged.
    i = title.lastIndexOf( " ");
    if ( i == -1)
      {
      subtitleField.setText( title);
      return;
      }
    subtitleField.setText( title.substring( i + 1).trim() + strings9[39]
        + title.substring( 0, i).trim());
    }

  /**
   * copy the title to the subtitle
   */
  public void copyTitleToSubtitle() {
    String title = titleField.getText();
    // A blank title leaves the subtitle untouched.
    if ( TextUtils.isBlank( title))
      return;
    title = title.trim();
    subtitleField.setText( title);
    }

  /**
   * reorder to title
   */
  public void reorderToTitle() {
    String subtitle = subtitleField.getText();
    // A blank subtitle leaves the title untouched.
    if ( TextUtils.isBlank( subtitle))
      return;
    subtitle = subtitle.trim();
    int x = subtitle.indexOf( "");
    if ( x == -1)
      {
      titleField.setText( subtitle);
      return;
      }
    int i = subtitle.indexOf( "");
    titleField.setText( subtitle.substring( i + 1).trim() + " " + subtitle.substring( 0,
        i).trim());
    }

  /**
   * copy the subtitle to the title
   */
  public void copySubtitleToTitle() {
    String subtitle = subtitleField.getText();
    if ( TextUtils.isBlank( subtitle))
      return;
    subtitle = subtitle.trim();
    titleField.setText( subtitle);
    }

  // ActionListener methods
  @Override
  public void actionPerformed( ActionEvent event) {
    // Menu items and buttons are matched by identity against the fields set in buildLayout.
    Component source = (Component)event.getSource();
    if ( source == reorderToTitleItem)
      reorderToTitle();
    else if ( source == copyToTitleItem)
      copySubtitleToTitle();
    else if ( source == reorderToSubtitleItem)
      reorderToSubtitle();
    else if ( source == copyToSubtitleItem)
      copyTitleToSubtitle();
    else if ( source == addButton)
      addItem();
    else if ( source == editButton)
      updateItem();
    else if ( source == removeButton)
      removeSelected();
    else if ( source == applyNumberButton)
      applyNumber();
    else if ( source == clearButton)
      removeSuffixed();
    else if ( source == printButton)
      printItems();
    else if ( source == okButton)
      {
      // accepted is set at once, even when closing waits for the save task.
      accepted = true;
      // save before closing
      if ( dirty)
        {
        // Unsaved edits go to DialogCloseTask; without edits the size is stored and the dialog
        // closes at once.
        Task task = new DialogCloseTask( this);
        
        LoggingConfig.rootLogger.debug( strings9[13]);
        setWaitCursor( true);
        task.execute();
        }
      else
        {
        resources.setDimension( strings9[30], getSize());
        this.dispose();
        }
      }
    else if ( source == applyButton)
      {
      // Apply does nothing when there is nothing to save.
      if ( !dirty)
        return;
      // we have to save
      Task task = new ToggleTask( this);
      
      LoggingConfig.rootLogger.debug( strings9[43]);
      setWaitCursor( true);
      task.execute();
      }
    else if ( source == cancelButton)
      {
      if ( dirty)
        {
        // Unsaved edits need a yes answer, naming the table's sort key, before Cancel discards
        // them.
        Object[] arguments = { session.getSortKey()};
        if ( !Dialogs.confirmYesNo( this, true,
            resources.formatString( strings9[9], arguments),
            resources.getString( strings9[55])))
          return;
        }
      this.dispose();
      }
    else if ( source == closeButton)
      com.cynedor.help.HelpManager.showWindow( this, strings9[0]);
    }

  /**
   * adjust the fields and buttons to the selection
   */
  @Override
  public void valueChanged( ListSelectionEvent event) {
    // Intermediate events while a selection is being dragged are ignored.
    if ( event.getValueIsAdjusting())
      return;
    // adjust buttons accordingly
    if ( itemList.getModel().getSize() == 0)
      {
      // enable add only if a title is present
      if ( TextUtils.isBlank( titleField.getText()))
        addButton.setEnabled( false);
      else
        addButton.setEnabled( true);
      editButton.setEnabled( false);
      applyNumberButton.setEnabled( false);
      removeButton.setEnabled( false);
      clearButton.setEnabled( false);
      return;
      }
    Object[] selections = itemList.getSelectedItems();
    switch ( selections.length)
      {
      // One item: its name, sort name and id are loaded into the fields, and remove and clear are
      // enabled.
      case 1:
        SortableName item = (SortableName)selections[0];
        // change entries to the selection
        String s = null;
        if ( item != null && titleField != null)
          {
          s = item.getName();
          if ( item.isAutoSort())
            {
            int x = s.lastIndexOf( "");
            if ( x != -1)
              s = s.substring( 0, x).trim();
            }
          titleField.setText( s);
          }
        if ( item != null && subtitleField != null)
          {
          s = item.getSortName();
          if ( !item.isAutoSort())
            {
            int x = s.lastIndexOf( "");
            if ( x != -1)
              s = s.substring( 0, x).trim();
            }
          subtitleField.setText( s);
          }
        if ( item != null)
          numberField.setText( item.idAsString());
        // enable remove and clear
        titleField.setEnabled( true);
        subtitleField.setEnabled( true);
        removeButton.setEnabled( true);
        applyNumberButton.setEnabled( false);
        clearButton.setEnabled( true);
        titleField.requestFocus();
        break;
      // Two or more items: add and edit are off, and numbering is offered only while a title is
      // present.
      default:
        addButton.setEnabled( false);
        editButton.setEnabled( false);
        removeButton.setEnabled( true);
        applyNumberButton.setEnabled( false);
        clearButton.setEnabled( true);
        if ( TextUtils.isBlank( titleField.getText()))
          return;
        applyNumberButton.setEnabled( true);
        break;
      // Listed after default, but the switch jumps by value, so no selection still lands here and
      // clears the fields.
      case 0:
        // clear the entries, disable remove, enable clear
        titleField.setText( "");
        titleField.setEnabled( true);
        subtitleField.setText( "");
        subtitleField.setEnabled( true);
        numberField.setText( "");
        removeButton.setEnabled( false);
        applyNumberButton.setEnabled( false);
        clearButton.setEnabled( true);
        break;
      }
    }

  /**
   * DocumentListener methods
   */
  @Override
  public void changedUpdate( DocumentEvent event) {
    updateButtonStates();
    }

  @Override
  public void insertUpdate( DocumentEvent event) {
    updateButtonStates();
    }

  @Override
  public void removeUpdate( DocumentEvent event) {
    updateButtonStates();
    }

  /**
   * enable the buttons according to the title and the selection
   */
  private void updateButtonStates() {
    // Add and number follow the title text; edit also needs a selection. Example: a title with no
    // selection enables add but not edit.
    boolean enable = true;
    if ( TextUtils.isBlank( titleField.getText()))
      enable = false;
    addButton.setEnabled( enable);
    applyNumberButton.setEnabled( enable);
    if ( itemList.getSelectedIndex() == -1)
      enable = false;
    editButton.setEnabled( enable);
    }

  /**
   * PopupMenuListener methods
   */
  @Override
  public void popupMenuCanceled( PopupMenuEvent e) {
    }

  @Override
  public void popupMenuWillBecomeInvisible( PopupMenuEvent e) {
    }

  @Override
  public void popupMenuWillBecomeVisible( PopupMenuEvent e) {
    // Only the items that read the title are toggled; the subtitle-to-title items stay as they
    // are.
    if ( TextUtils.isBlank( titleField.getText()))
      {
      reorderToSubtitleItem.setEnabled( false);
      copyToSubtitleItem.setEnabled( false);
      return;
      }
    reorderToSubtitleItem.setEnabled( true);
    copyToSubtitleItem.setEnabled( true);
    }

  /**
   * status methods
   */
  @Override
  public void statusChanged( StatusEvent event) {
    // Events arrive only when a progress window was opened in printItems.
    if ( progressDialog == null)
      return;
    //
    Object[] arguments = { event.getRow()};
    if ( event.isFinished())
      progressDialog.setMessage( strings9[71]);
    else
      progressDialog.setFormattedMessage( strings9[68],
          arguments);
    // if it is the last one, then close the progress dialog
    if ( event.getRow() == event.getColumn())
      {
      progressDialog.setVisible( false);
      progressDialog.dispose();
      progressDialog = null;
      setWaitCursor( false);
      }
    }

  /**
   * show the status message as an error
   */
  @Override
  public void errorOccurred( StatusEvent event) {
    // Printer errors are shown with the standard error title.
    Dialogs.showError( this, null, event.getMessage(),
        resources.getString( strings9[32]));
    }

  /**
   * get component
   */
  @Override
  public Component getComponent() {
    // The dialog itself is the component the view listener reports.
    return this;
    }

  /**
   * 83 entries filled once by the static block. The labels, resource keys, log texts and query
   * fragments above are read from it by index.
   */
  private static final String[] strings9;

  // decode the string table
  static {
    String[] table = new String[83];
    int count = unpackStrings( table, 0, "", 8, 94);
    // The second source starts at the count returned by the first, so its entries follow the first
    // source's.
    unpackStrings( table, count, "", 12, 120);
    strings9 = table;
    }

  /**
   * decode the length-prefixed chunks of a packed string into the table
   * @return the number of entries filled so far
   */
  private static int unpackStrings( String[] table, int count, String packed,
      int firstLength, int seed) {
    // The first chunk has length firstLength. After each chunk, one character gives the next
    // chunk's length. Example: with firstLength 8, chars 0 to 7 form entry one, char 8 holds the
    // next length and that chunk starts at 9.
    int length = packed.length();
    int chunkLength = firstLength;
    int index = -1;
    while ( true)
      {
      // Advancing by one skips the length character read at the end of the previous round.
      index++;
      if (packed.isEmpty()) return count;
      char[] chars = packed.substring( index, index + chunkLength).toCharArray();
      int k = 0;
      do
        {
        int key;
        // The key for position k is seed XOR one of seven constants chosen by k mod 7, so the
        // pattern repeats every seven characters within a chunk.
        switch ( k % 7)
          {
          case 0: key = 70; break;
          case 1: key = 3; break;
          case 2: key = 19; break;
          case 3: key = 91; break;
          case 4: key = 78; break;
          case 5: key = 92; break;
          default: key = 100; break;
          }
        chars[k] = (char) (chars[k] ^ (seed ^ key));
        k++;
        }
      while ( k < chars.length);
      // Each decoded chunk is interned and stored at the next free slot.
      table[count++] = new String( chars).intern();
      index += chunkLength;
      // Reaching the end of the packed text ends the loop and returns the running count.
      if ( index >= length)
        return count;
      chunkLength = packed.charAt( index);
      }
    }
}
