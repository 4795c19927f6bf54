package com.cynedor.ui;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.help.HelpManager;
import com.cynedor.http.HTTPConnection;
import com.cynedor.ui2.BaseTableModel;
import com.cynedor.ui2.ChoiceBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressBar;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.table.TableCellEditor;

import org.python.util.PythonInterpreter;

/**
 * Abstract class for managing list dialogs.
 */
public abstract class RecordListFrame extends MainFrame implements ActionListener,ListSelectionListener{
  /** The program UI component.	 */
  protected AppContext3 app;

  //-- ICON MENU ITEMS --//
  protected JMenu fileMenu2;
  protected JMenuItem printItem2;
  protected JMenuItem openItem2;
  protected JMenuItem saveItem2;
  protected JMenu editMenu2;
  protected JMenuItem searchItem;
  protected JMenuItem refreshItem;
  protected JMenuItem pasteItem2;
  protected LocalizedButton exportAction;
  protected LocalizedButton deleteAction;
  protected LocalizedButton copyAction;
  protected LocalizedButton moveAction;
  protected LocalizedButton selectAllAction;
  protected LocalizedButton cancelAction;
  public ProgressBar progress;
  protected BookTable table;
  protected AbstractMediaList toolbar;
  protected TableCellEditor editors[];
  protected JComboBox comboBoxes[];
  protected int keyColumn;
  public JScrollPane scrollPane = null;
  public int rowCount;
  protected BackgroundTask currentTask;
  public ChoiceBox results;
  public JComboBox filterBox;
  public HTTPConnection connection;
  public URL url;
  public PythonInterpreter interpreter = null;

  /**
    * Constructor
    * @param app
    * @param title
    */
  public RecordListFrame(AppContext3 app, String title){
      super(title);
      this.app = app;
      //-- MAIN MENU --//
      restoreBounds(STRINGS[16]);
      printItem = createIconMenuItem(STRINGS[93], STRINGS[54], STRINGS[29], this);
      printItem.setMnemonic('B');
      fileMenu.add(printItem);

      closeItem = createCommandMenuItem(STRINGS[2], STRINGS[67], this);
      closeItem.setMnemonic('l');
      closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true));
      fileMenu.add(closeItem);
      fileMenu.addMenuListener(this);
      //-- ICON MENUBAR --//
      fileMenu2 = new JMenu(settings.getString(STRINGS[104]));
      if (settings.getPlatform() != 3){
          fileMenu2.setMnemonic('W');
      }
      
      printItem2 = createIconMenuItem(STRINGS[46], STRINGS[82], STRINGS[52], this);
      printItem2.setMnemonic('P');
      fileMenu2.add(printItem2);
      
      openItem2 = createIconMenuItem(STRINGS[55], STRINGS[109], STRINGS[25], this);
      openItem2.setMnemonic('O');
      fileMenu2.add(openItem2);

      saveItem2 = createIconMenuItem(STRINGS[66], STRINGS[77], STRINGS[15], this);
      saveItem2.setMnemonic('S');
      fileMenu2.add(saveItem2);

      fileMenu2.addMenuListener(this);
      menuBar.add(fileMenu2);

      editMenu2 = new JMenu(settings.getString(STRINGS[14]));
      if (settings.getPlatform() != 3){
          editMenu2.setMnemonic('V');
      }
  
      searchItem = createIconMenuItem(STRINGS[6], STRINGS[75], STRINGS[97], this);
      searchItem.setMnemonic('H');
      searchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_MASK));
          editMenu2.add(searchItem);
  
      refreshItem = createIconMenuItem(STRINGS[51], STRINGS[96], STRINGS[1], this);
      refreshItem.setMnemonic('R');
      refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_MASK));
          editMenu2.add(refreshItem);
      
      editMenu2.addSeparator();
  
      pasteItem2 = createIconMenuItem(STRINGS[105], STRINGS[87], STRINGS[106], this);
      pasteItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_MASK));
      pasteItem2.setMnemonic('D');
          editMenu2.add(pasteItem2);
  
      editMenu2.addMenuListener(this);
      menuBar.add(editMenu2);
      
      //-- MODIFY HELP MENU --//
      helpMenu.removeAll();
      JMenuItem helpMenuItem = createIconMenuItem(STRINGS[45], STRINGS[69], STRINGS[36], this);
      helpMenu.add(helpMenuItem);
      menuBar.add(helpMenu);
      
      //-- TOOL BAR --//
      exportAction = workPanel.addButton(STRINGS[68], STRINGS[70], STRINGS[94], STRINGS[57], this);
      deleteAction = workPanel.addButton(STRINGS[4], STRINGS[85], STRINGS[32], STRINGS[7], this);
      copyAction = workPanel.addButton(STRINGS[21], STRINGS[74], STRINGS[88], STRINGS[95], this);
      moveAction = workPanel.addButton(STRINGS[13], STRINGS[92], STRINGS[39], STRINGS[22], this);
      workPanel.addSeparator();
      selectAllAction = workPanel.addButton(STRINGS[100], STRINGS[0], STRINGS[3], STRINGS[28], this);
      cancelAction = workPanel.addButton(STRINGS[19], STRINGS[90], STRINGS[80], STRINGS[33], this);
      cancelAction.setEnabled(false);

      //-- PROGRESS BAR AND SCROLL PANE --//
      progress = new ProgressBar(settings.getIcon(STRINGS[47]), settings.getIcon(STRINGS[63]));
      workPanel.addSeparated(progress);

      results = new ChoiceBox(STRINGS[38]);
      scrollPane = new JScrollPane();
      getContentPane().add(scrollPane, STRINGS[64]);
      scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
  }

  /**
   * Get this frame.
   * @return this frame
   */
  public RecordListFrame self(){
      return this;
  }

  /**
   * Reset the frame.
   */
  public void reset(){
      results.clear();
      editors = null;
      comboBoxes = null;
  }

  /**
   * Update icon bar items states.
   */
  public void updateActionStates(){
      workPanel.updateButton(exportAction, STRINGS[35], STRINGS[101], STRINGS[42]);
      workPanel.updateButton(deleteAction, STRINGS[76], STRINGS[44], STRINGS[102]);
      workPanel.updateButton(copyAction, STRINGS[5], STRINGS[24], STRINGS[79]);
      workPanel.updateButton(moveAction, STRINGS[12], STRINGS[73], STRINGS[31]);
      workPanel.updateButton(selectAllAction, STRINGS[48], STRINGS[56], STRINGS[18]);
      workPanel.updateButton(cancelAction, STRINGS[86], STRINGS[40], STRINGS[50]);
  }

  public void focusTable(){
      this.requestFocus();
      table.requestFocus();
      setBusy(false);
  }

  /**
   * Python scripting hook implemented by subclasses.
   */
  abstract protected PythonInterpreter runScript(PythonInterpreter self, String expr, String categories);

  /**
   * Called whenever the value of the external selection changes.
   * @param doc the selection event
   */
  @Override
  public void valueChanged(ListSelectionEvent doc){
      if (doc.getValueIsAdjusting()){
          return;
      }
      //-- SET COMMAND BUTTONS --//
      boolean hasRows = table.getSelectedRowCount() != 0;
      exportAction.setEnabled(hasRows);
      deleteAction.setEnabled(hasRows);
      copyAction.setEnabled(hasRows);
      moveAction.setEnabled(hasRows);
  }

  /** MenuItem listener: add the following interface
   *  for the event generated by
   *  select a menu in the menubar.
   * @param event the event
   */
  @Override
  public void menuSelected(MenuEvent event){
      selectAllItem.setEnabled(false);
      printItem.setEnabled(false);
      cutItem.setEnabled(false);
      copyItem.setEnabled(false);
      pasteItem.setEnabled(false);
      deleteItem.setEnabled(false);
      printItem2.setEnabled(false);
      openItem2.setEnabled(false);
      searchItem.setEnabled(false);
      pasteItem2.setEnabled(false);
      if (table.getRowCount() > 0){
          selectAllItem.setEnabled(true);
          if (table.getSelectedRowCount() > 0){
              printItem.setEnabled(true);
              deleteItem.setEnabled(true);
              printItem2.setEnabled(true);
              openItem2.setEnabled(true);
              searchItem.setEnabled(true);
              pasteItem2.setEnabled(true);
          }
      }

  }

  /** Hide the frame. */
  @Override
  public void close(){
      this.setVisible(false);
  }

  //-- START EVENT METHODS --//

  /** ActionListener: listener for the
   *  actionPerformed
   * @param event the event.
   */
  @Override
  public void actionPerformed(ActionEvent event){
      String what = event.getActionCommand();
      if (what.equals(STRINGS[107])){
          printTable();
      }else if (what.equals(STRINGS[61])){
          close();
      }else if (what.equals(STRINGS[83])){
          markSelected();
          refresh();
      }else if (what.equals(STRINGS[27])){
          table.selectAll();
      }else if (what.equals(STRINGS[7])){
          startDownload();
      }else if (what.equals(STRINGS[95])){
          deleteSelected();
          refresh();
      }else if (what.equals(STRINGS[33])){
          currentTask.cancel();
          getContentPanel().showMessage(settings.getString(STRINGS[62]));
          setButtonsEnabled(false);
          progress.setRunning(false);
      }else if (what.equals(STRINGS[57])){
          if (rowCount <= 0){
              return;
          }
          table.setRowSelectionInterval(0,0);
          scrollPane.getViewport().setViewPosition(new Point(0,0));
      }else if (what.equals(STRINGS[28])){
          refresh();
      }else if (what.equals(STRINGS[9])){
          final String tableName = STRINGS[103];
          Object o = table.getModel();
          MediaTableModel bookTM = (MediaTableModel)o;
          MediaObject book = bookTM.getMediaAt(table.getSelectedRow());
          String rowkeyStr = book.getRowKeyStr();
          Vector vector = AppContext3.getDatabase().findAll(tableName, rowkeyStr);
          if(vector != null){
              book = (MediaObject)vector.elementAt(0);
              //-- Show detail UI. --//
              app.showDetails(book);
          }
        }else if (what.equals(STRINGS[8])){
          HelpManager.showDialog(this, STRINGS[20]);
        }   
  }

  /**
   * Refresh the record list.
   */
  public void refresh(){
      this.contentPanel.showMessage(STRINGS[17]);
      (new RefreshTask2(this)).start();
  }

  /**
   * Start the download process.
   */
  public void startDownload(){
      if (results.size() == 0){
          Dialogs.showError(this, null, settings.getString(STRINGS[26]), settings.getString(STRINGS[89]));
          showRowCount();
          return;
      }
      int[] selected = table.getSelectedRows();
      if (selected.length == 0){
          return;
      }
      progress.setRunning(true);
      setButtonsEnabled(true);
      if (connection == null){
          connection = new HTTPConnection();
          connection.setAutoRedirect(true);
      }
      currentTask = new DownloadTask(this, selected);
      int col = table.convertColumnIndexToView(keyColumn);
      if (col == -1){
          // The key column is hidden, so show it again.
          table.showColumn(-1, keyColumn);
      }
      this.currentTask.start();
  }

  /**
   * deleteSelected
   */
  public void deleteSelected(){
      if (results.size() == 0){
          Dialogs.showError(this, null, settings.getString(STRINGS[72]), settings.getString(STRINGS[23]));
          showRowCount();
          return;
      }
      int selected[] = table.getSelectedRows();
      if (selected.length == 0){
          return;
      }
      int i;
      MediaObject book;
      String url, rowkey, sql;
      LibraryDatabase db = AppContext3.getDatabase();
      Statement stmt;
      try{
          stmt = db.createStatement();
      }catch (SQLException sqlerr){
          LogConfig.rootLogger.debug(sqlerr, sqlerr);
          return;
      }
      for (i = 0; i < selected.length; i++){
          book = (MediaObject)((MediaTableModel)table.getModel()).getMediaAt(selected[i]);
          rowkey = book.getUserKey();
          if (!DateStringUtil.isBlank(rowkey)){
              results.select(((BaseTableModel)table.getModel()).getValueAt(selected[i], keyColumn));
              url = results.buildUrl(2, rowkey);
              try{
                  BrowserLauncher.open(url);
              }catch (IOException excp){
                  LogConfig.rootLogger.debug(excp, excp);
                  Dialogs.showError(null, null, settings.getString(STRINGS[43]), settings.getString(STRINGS[23]));
              }
          }
          try{
              sql = STRINGS[98] + db.getTableName() + STRINGS[84] + STRINGS[71] + 
            		  STRINGS[108] + 3 + STRINGS[41] + STRINGS[37] + STRINGS[108] + 
            		  LibraryDatabase.formatDate(new Date()) + STRINGS[10] + STRINGS[103] + STRINGS[108] + 
            		  book.getRowKeyStr();
              db.executeUpdate(stmt, sql);
          }catch (SQLException sqlerr){
              LogConfig.rootLogger.debug(sqlerr, sqlerr);
          }
      }
      try{
          stmt.close();
      }catch (SQLException sqlerr){
          LogConfig.rootLogger.debug(sqlerr, sqlerr);
      }
  }

  /**
   * markSelected
   */
  public void markSelected(){
      int[] selected = this.table.getSelectedRows();
      if (selected.length == 0){
          return;
      }
      int i;
      String rowkeyStr, sql;
      LibraryDatabase db = AppContext3.getDatabase();
      Statement stmt;
      try{
          stmt = db.createStatement();
      }catch (SQLException sqlerr){
          LogConfig.rootLogger.debug(sqlerr, sqlerr);
          return;
      }
      for (i = 0; i < selected.length; i++){
          Object o = ((BaseTableModel)table.getModel()).getKeyAt(selected[i]);
          rowkeyStr = (String)o;
          try{
              sql = STRINGS[53] + db.getTableName() + STRINGS[59] + STRINGS[60] + 
                  STRINGS[34] + 1 + STRINGS[78] + STRINGS[91] + 
                  STRINGS[108] + LibraryDatabase.formatDate(new Date()) + STRINGS[99] + 
                  STRINGS[11] + STRINGS[108] + rowkeyStr;
              db.executeUpdate(stmt, sql);
              LibraryDatabase.setModified(true);
          }catch (SQLException sqlerr){
              LogConfig.rootLogger.debug(sqlerr, sqlerr);
          }
      }
      try{
          stmt.close();
      }catch (SQLException sqlerr){
          LogConfig.rootLogger.debug(sqlerr, sqlerr);
      }
  }

  /**
   * Print the table.
   */
  public void printTable(){
      this.contentPanel.showMessage(STRINGS[30]);
      try{
          table.print(JTable.PrintMode.FIT_WIDTH,new MessageFormat(settings.getString(STRINGS[58])), null);
      }catch (PrinterException excp){
          LogConfig.rootLogger.debug(excp, excp);
      }
  }

  /**
   * Show the row count text.
   */
  public void showRowCount(){
      if (this.rowCount == 0){
          this.contentPanel.showMessage(STRINGS[65]);
          return;
      }
      Object args[] = { new Integer(rowCount) };
      this.contentPanel.showFormattedMessage(STRINGS[49], args);
  }

  /**
   * Set the status of buttons based on current
   * selections.
   * @param trueOrFalse true while a download is running
   */
  public void setButtonsEnabled(boolean trueOrFalse){
      if (trueOrFalse){
          cancelAction.setEnabled(true);
          deleteAction.setEnabled(false);
          printItem2.setEnabled(false);
          openItem2.setEnabled(false);
          copyAction.setEnabled(false);
          moveAction.setEnabled(false);
          selectAllAction.setEnabled(false);
          saveItem2.setEnabled(true);
          printItem.setEnabled(false);
      }else{
          cancelAction.setEnabled(false);
          saveItem2.setEnabled(false);
          selectAllAction.setEnabled(true);
          if (this.rowCount > 0){
              printItem.setEnabled(true);
              if (table.getSelectedRowCount() > 0){
                  deleteAction.setEnabled(true);
                  printItem2.setEnabled(true);
                  copyAction.setEnabled(true);
                  openItem2.setEnabled(true);
                  moveAction.setEnabled(true);
              }else{
                  deleteAction.setEnabled(false);
                  printItem2.setEnabled(false);
                  copyAction.setEnabled(false);
                  openItem2.setEnabled(false);
                  moveAction.setEnabled(false);
              }
          }else{
              printItem.setEnabled(false);
              deleteAction.setEnabled(false);
              printItem2.setEnabled(false);
              copyAction.setEnabled(false);
              openItem2.setEnabled(false);
              moveAction.setEnabled(false);
          }
      }
  }

  /**
   * Handle loading state.
   * @param loading the loading state
   */
  public void setLoading(boolean loading){
      super.saveState(STRINGS[81], loading);
      // Make sure editing stops.
      int editingRow = table.getEditingRow();
      int editingColumn = table.getEditingColumn();
      if (editingRow != -1 && editingColumn != -1){
          AbstractCellEditor editor = (AbstractCellEditor)table.getCellEditor(editingRow, editingColumn);
          if (editor != null){
              editor.stopCellEditing();
          }
      }
      table.refreshView();
  }

  //-- START TEMPLATE METHODS --//

  /**
   * Create a new record.
   * @return the current media record
   */
  abstract protected MediaObject createRecord();

  /**
   * Create the column editors.
   * @param count the index of the column
   */
  protected void createColumnEditor(int count){
      int index;
      Object strings[];
      results.load();
      strings = new Object[results.size()];
      index = 0;
      results.rewind();
      while (results.hasNext()){
          strings[index++] = results.next();
      }
      JComboBox editBox = new JComboBox(strings);
      editBox.setFont(table.getFont());
      if (strings.length > 0){
          editBox.setSelectedIndex(0);
      }
      comboBoxes[count] = editBox;
      editors[count] = new DefaultCellEditor(editBox);
  }
  
  private static final String[] STRINGS;
  static {
    // Decodes the packed string table.
    String[] decoded = new String[110];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\f';
    int pos = -1;
    outer: while (true) {
        int key = 13;
        pos++;
        if (packed.isEmpty()) { STRINGS = decoded; break; }
        String chunk = packed.substring(pos, pos + chunkLength);
        int pass = -1;
        while (true) {
            int stage = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int mask = key;
            int decoding;
            if (charCount <= 1) {
                decoding = 0;
            } else {
                decoding = 1;
            }
            while (true) {
                if (decoding != 0) {
                    if (limit <= index) {
                        String value = new String(buffer).intern();
                        switch (stage) {
                            case 0:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(pos);
                                    break;
                                }
                                STRINGS = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(pos);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0003';
                                pos = -1;
                                break;
                        }
                        key = 93;
                        pos++;
                        chunk = packed.substring(pos, pos + chunkLength);
                        pass = 0;
                        break;
                    }
                    decoding = 0;
                    continue;
                }
                int xorKey = mask;
                char[] target = buffer;
                int at = index;
                while (true) {
                    char current = target[at];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 61;
                            break;
                        case 1:
                            salt = 38;
                            break;
                        case 2:
                            salt = 47;
                            break;
                        case 3:
                            salt = 87;
                            break;
                        case 4:
                            salt = 85;
                            break;
                        case 5:
                            salt = 59;
                            break;
                        default:
                            salt = 22;
                            break;
                    }
                    target[at] = (char) (current ^ (xorKey ^ salt));
                    index++;
                    if (mask != 0) {
                        decoding = 1;
                        break;
                    }
                    xorKey = mask;
                    target = buffer;
                    at = mask;
                }
            }
        }
    }
  }
}
