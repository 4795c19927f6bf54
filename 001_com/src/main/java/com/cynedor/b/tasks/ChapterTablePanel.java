package com.cynedor.b.tasks;

import com.csvreader.CsvReader;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.DisplayMetrics;
import com.cynedor.ui.FontTableCellEditor;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.PathField;
import com.cynedor.ui.Session;
import com.cynedor.ui.StripedCellRenderer;
import com.cynedor.ui.TabbedPanel;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Tab panel listing the chapters of a book, with cut, copy and paste support.
 */
public class ChapterTablePanel extends TabbedPanel implements ActionListener, ClipboardOwner, MouseListener {
	//---------------------------------------------------------------------------------
	/**
	 * array of book entries.
	 */
	protected Book[] entries;
	/**
	 * the index of the entry that this panel is bound to
	 */
	protected int entryIndex;
	/**
	 * screen size. Used to keep the popup menu within the screen
	 */
	private Dimension screenSize;
	/**
	 * system copy/paste clipboard used to transfer data between book panels
	 */
	private Clipboard clipboard;
	/**
	 * must have clipboard flavour to accept copy/pastes
	 */
	private DataFlavor chapterFlavor;
	/**
	 * values for the chapter table
	 */
	private ChapterTableModel tableModel;

	/**
	 * used for pagination through the list of books
	 */
	private LocalizedButton nextButton;

	/**
	 * editable notes field of the current entry
	 */
	private TextField notesField;
	/**
	 * allow pagination backwards over the result set
	 */
	private LocalizedButton previousButton;
	/**
	 * panel popup menu
	 */
	private JPopupMenu popupMenu;
	/**
	 * menu item for cutting
	 */
	private JMenuItem cutItem;
	/**
	 * menu item for copying
	 */
	private JMenuItem copyItem;
	/**
	 * menu item for deleting
	 */
	private JMenuItem deleteItem;
	/**
	 * menu item for pasting
	 */
	private JMenuItem pasteItem;
	/**
	 * menu item for inserting an entry above the mouse context item
	 */
	private JMenuItem insertAboveItem;
	/**
	 * menu item for inserting an entry below the mouse context item
	 */
	private JMenuItem insertBelowItem;
	/**
	 * menu item for moving to another book
	 */
	private JMenuItem moveItem;
	/**
	 * context for storing the row selected from which a popup menu is initiated
	 */
	private int contextRow;

	/**
	 * Creates the chapter panel on the given tab.
	 */
	public ChapterTablePanel(Session session, JTabbedPane tabs, int index){
		super(session, tabs, index);
		buildUi();
	}

	//---------------------------------------------------------------------------------

	private void buildUi(){
		// capture metrics of screen for help identifying component position on screen
		this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// get the copy/paste clipboard
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// ensure chapter objects can be cut/copied/pasted
		chapterFlavor = new DataFlavor(new ChapterObject().getClass(), labels[36]);
		// create the browser table for listing the detail entries
		createTable(labels[37]);
		// wrap the results in a scroll pane so each portion is scrollable
		scroll = new JScrollPane(resultList);
		// increase the scroll rates
		scroll.getHorizontalScrollBar().setUnitIncrement(10);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		// add it to the display
		this.add(scroll, labels[26]);
		// create the panel popup menu
		popupMenu = new JPopupMenu();
		// now add cut, copy, paste and delete menu items
		cutItem = MainFrame.createMenuItem(labels[16], labels[3], null, this);
		popupMenu.add(cutItem);
		copyItem = MainFrame.createMenuItem(labels[32], labels[2], null, this);
		popupMenu.add(copyItem);
		pasteItem = MainFrame.createMenuItem(labels[4], labels[22], null, this);
		popupMenu.add(pasteItem);
		deleteItem = MainFrame.createMenuItem(labels[10], labels[21], null, this);
		popupMenu.add(deleteItem);
		// add a separator
		popupMenu.addSeparator();
		// now add the insert and move menu items
		insertAboveItem = MainFrame.createPlainMenuItem(labels[30], this);
		popupMenu.add(insertAboveItem);
		insertBelowItem = MainFrame.createPlainMenuItem(labels[23], this);
		popupMenu.add(insertBelowItem);
		moveItem = MainFrame.createPlainMenuItem(labels[0], this);
		popupMenu.add(moveItem);
		// create notes field and label panel
		JPanel notesPanel = new JPanel();
		// add a label for the notes field
		LocalizedLabel notesLabel = new LocalizedLabel(labels[12]);
		notesPanel.add(notesLabel);
		// create a text field for entering chapter notes
		notesField = new TextField(DisplayMetrics.getSpacing(), 255);
		notesField.setEditable(ready);
		notesPanel.add(notesField);
		// check if there is a preferred font for displaying the notes panel
		Font font = context.getFont(labels[13]);
		if(null != font){
			notesLabel.setFont(font);
			notesField.setFont(font);
		}
		// create panel to display page command details
		JPanel commandPanel = new JPanel();
		// add a previous button to browse backwards
		previousButton = new LocalizedButton(context.getString(labels[27]));
		previousButton.addActionListener(this);
		previousButton.setEnabled(ready);
		commandPanel.add(previousButton);
		// add a next button to browse forwards
		nextButton = new LocalizedButton(context.getString(labels[24]));
		nextButton.addActionListener(this);
		nextButton.setEnabled(ready);
		commandPanel.add(nextButton);
		// create panel to display the combined buttons
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// add the notes and label panel
		buttonPanel.add(notesPanel, labels[35]);
		// add the command buttons
		buttonPanel.add(commandPanel, labels[18]);
		// now insert the button panel at the bottom of the panel
		this.add(buttonPanel, labels[25]);
	}

	//---------------------------------------------------------------------------------

	public void loadBook(BookObject entry, int index){
		// create a tab name which must be unique for the new tab
		String tabName = labels[8] + index;
		// check if a list browse table object exists for that tab name
		if(!tabName.equals(resultList.getTableName())){
			// doesn't exist so create a new chapter table for the tab
			createTable(tabName);
			// show the new table in the scroll pane
			scroll.setViewportView(resultList);
		}
		// update the document model to load the new entry chapters
		if(null != tableModel){
			tableModel.setBook(entry);
			selectPage(0);
		}
		// if there are chapters in the result set, auto select the first chapter
		if(resultList.getRowCount() > 0){
			resultList.setRowSelectionInterval(0, 0);
		}
	}


	//---------------------------------------------------------------------------------

	public Book[] getEntries(){
		saveNotes();
		return entries;
	}

	public void selectPage(int pageIndex){
		if(pageIndex != entryIndex){
			// save the notes of the current entry
			saveNotes();
		}
		tableModel.showEntry(pageIndex);
		// if there are chapters in the result set, auto select the first chapter
		if(resultList.getRowCount() > 0){
			resultList.setRowSelectionInterval(0, 0);
		}
	}

	public boolean commitEdits(){
		// check whether the current cell is being edited
		if(resultList.getEditingRow() != -1){
			// stop cell editing before changing the result entry or risk exceptions
			BaseCellEditor editor = (BaseCellEditor)resultList.getCellEditor(resultList.getEditingRow(), resultList.getEditingColumn());
			editor.stopCellEditing();
		}
		// exit if current editing row is still active
		if(resultList.getEditingRow() != -1){
			// if current cell is in edit mode then exit since it has highest edit focus
			return false;
		}
		return true;
	}

	//---------------------------------------------------------------------------------

	public void reloadTable(){
		resultList.refresh();
	}

	public boolean isModified(){
		return (tableModel.isModified() || notesField.isModified());
	}

	//---------------------------------------------------------------------------------

	public void setEditing(boolean editing){
		tableModel.setEditable(editing);
		notesField.setEditMode(editing);
	}

	//---------------------------------------------------------------------------------

	private void saveNotes(){
		entries[entryIndex].setNotes(notesField.getText());
	}

	//---------------------------------------------------------------------------------

	public void createTable(String tab){
		// create the table model which feeds the results table
		tableModel = new ChapterTableModel(this);
		// create the results table
		resultList = new ReaderTable(tableModel);
		// set the mouse click selection shading colour
		resultList.setSelectionBackground(DisplayMetrics.accentColor);
		// allow column reordering
		resultList.getTableHeader().setReorderingAllowed(true);
		// turn autoresize off
		resultList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// set the name of the specialised tab
		resultList.setTableName(tab);
		resultList.setSortable(true);
		resultList.refresh();
		// add mouse listener
		resultList.addMouseListener(this);
		resultList.setBackground(new JPanel().getBackground());
		resultList.setColumnLayout(context.getProperty(labels[41] + context.getProfile(), true));
		resultList.setColumnWidths(context.getSetting(labels[9] + context.getProfile()));
		// load an optional preferred font for the result list
		Font font = context.getFont(labels[39]);
		if(null != font){
			resultList.setTableFont(font);
		}
		this.resultList.setColumnFlags(0, 0x80L);
		// set up the column editors
		this.setComboColumn(2, LibraryDatabase.getChoices(), 1);
		this.setComboColumn(3, LibraryDatabase.getChoices(), 3);
		this.setComboColumn(4, LibraryDatabase.getChoices(), 4);
		this.setComboColumn(5, LibraryDatabase.getChoices(), 2);
		this.setColumnEditor(6, Session.getInstance().getCellEditor(16));
		this.resultList.setColumnFlags(7, 0x02L);
		this.resultList.setColumnFlags(8, 257L);
		// create a path field cell editor
		PathField pathField = new PathField();
		pathField.setRequired(false);
		pathField.setButtonVisible(true);
		pathField.setEditMode(ready);
		FontTableCellEditor fontTableCellEditor = new FontTableCellEditor(pathField);
		this.resultList.setColumnCellEditor(10, fontTableCellEditor);
		// create a read-only path field for the cell renderer
		pathField = new PathField();
		pathField.setRequired(false);
		pathField.setButtonVisible(true);
		pathField.setEditMode(false);
		StripedCellRenderer stripedTableCellRenderer = new StripedCellRenderer(pathField);
		this.resultList.setColumnCellRenderer(10, stripedTableCellRenderer);
	}

	//---------------------------------------------------------------------------------

	public void copySelected(){
		LogConfig.rootLogger.debug(labels[11]);
		boolean multiple = session.isMultiSelect();
		// cache the table rows
		int[] rows = resultList.getSelectedRows();
		// return if no rows
		if(rows.length == 0){
			return;
		}
		// create a clipboard list for storing the chapter objects to paste, if any
		ChapterTransferable cutList = new ChapterTransferable(this);
		// now fill the list
		for(int r = 0; r < rows.length; r++){
			ChapterObject entry = new ChapterObject(-1,
					(String)tableModel.getValueAt(rows[r], 1),
					(String)tableModel.getValueAt(rows[r], 2),
					(String)tableModel.getValueAt(rows[r], 3),
					(String)tableModel.getValueAt(rows[r], 4),
					(String)tableModel.getValueAt(rows[r], 5),
					(String)tableModel.getValueAt(rows[r], 6),
					(String)tableModel.getValueAt(rows[r], 7),
					(String)tableModel.getValueAt(rows[r], 8),
					(String)tableModel.getValueAt(rows[r], 9),
					(String)tableModel.getValueAt(rows[r], 10),
					(String)tableModel.getValueAt(rows[r], 11),
					(String)tableModel.getValueAt(rows[r], 12));
			// add to the clipboard list
			cutList.addChapter(entry);
			if(!multiple){
				break;
			}
		}
		// now put the data to the copy/paste clipboard
		clipboard.setContents(cutList, this);
	}

	//---------------------------------------------------------------------------------

	public void cutSelected(){
		boolean single = session.isSingleSelect();
		LogConfig.rootLogger.debug(labels[6]);
		// cache the table rows
		int[] rows = resultList.getSelectedRows();
		// return if no rows
		if(rows.length == 0){
			return;
		}
		// create a clipboard list for storing the chapter objects to paste, if any
		ChapterTransferable cutList = new ChapterTransferable(this);
		// now fill the list
		for(int r = 0; r < rows.length; r++){
			ChapterObject entry = new ChapterObject(-1,
					(String)tableModel.getValueAt(rows[r], 1),
					(String)tableModel.getValueAt(rows[r], 2),
					(String)tableModel.getValueAt(rows[r], 3),
					(String)tableModel.getValueAt(rows[r], 4),
					(String)tableModel.getValueAt(rows[r], 5),
					(String)tableModel.getValueAt(rows[r], 6),
					(String)tableModel.getValueAt(rows[r], 7),
					(String)tableModel.getValueAt(rows[r], 8),
					(String)tableModel.getValueAt(rows[r], 9),
					(String)tableModel.getValueAt(rows[r], 10),
					(String)tableModel.getValueAt(rows[r], 11),
					(String)tableModel.getValueAt(rows[r], 12));
			// add to the clipboard list
			cutList.addChapter(entry);
			if(single){
				break;
			}
		}
		// now put the data to the copy/paste clipboard
		clipboard.setContents(cutList, this);
		// now clear all selected rows in the table
		for(int r = 0; r < rows.length; r++){
			tableModel.setChapter(null, rows[r]);
			if(single){
				break;
			}
		}
		// inform the table to refresh
		tableModel.fireTableDataChanged();
	}

	//---------------------------------------------------------------------------------
	// Pasted chapters overwrite the selected rows; once the selection runs out, new rows
	//	are inserted after the last one.
/**
 * pastes the contents of the application cut/copy clipboard into the active table.
 */
	public void pasteFromClipboard(){
		boolean multiple = session.isMultiSelect();
		LogConfig.rootLogger.debug(labels[15]);
		// get the latest clipboard contents
		Transferable clipboardContents = clipboard.getContents(this);
		if(clipboardContents == null){
			LogConfig.rootLogger.debug(labels[17]);
			return;
		}
		// cache the table rows
		int[] rows = resultList.getSelectedRows();
		// return if no rows
		if(rows.length == 0){
			return;
		}

		// first check whether the clipboard contains cut/copied chapters
		if(clipboardContents.isDataFlavorSupported(chapterFlavor)){
			LogConfig.rootLogger.debug(labels[5]);
			// now insert all cut chapters into the current table
			try{
				int tableRow = 0;
				// extract the clipboard list
				Enumeration chapters = (Enumeration)clipboardContents.getTransferData(chapterFlavor);
				if(chapters == null){
					return;
				}
				// assign the chapter object to the next available table row
				int rowIndex = 0;
				while(chapters.hasMoreElements()){
					// get the next chapter from the table
					ChapterObject entry = (ChapterObject)chapters.nextElement();
					try{
						// set it to the destination table
						tableRow = rows[rowIndex];
						tableModel.setChapter(entry, tableRow);
					}catch(Exception e){
						// increment the row index
						tableRow++;
						// insert a new row before the table row
						tableModel.insertRow(tableRow);
						// set it to the destination table in next available row
						tableModel.setChapter(entry, tableRow);
					}
					// break at first instance if required
					if(!multiple){
						break;
					}
					// increment row index
					rowIndex++;
				}
			}catch(Exception e){
				LogConfig.rootLogger.debug(e, e);
			}
			// make the table reflect the contents of the new rows
			tableModel.fireTableDataChanged();
		}
		// perhaps it contains imported text entries in CSV format
		else if(clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor)){
			LogConfig.rootLogger.debug(labels[28]);
			try{
				// extract the clipboard text content
				String text = (String)clipboardContents.getTransferData(DataFlavor.stringFlavor);
				LogConfig.rootLogger.debug(labels[14] + text);
				// create an object which will be used to enumerate through the new item list
				Vector newChapters = new Vector();
				// break text apart by CSV fields
				CsvReader reader = CsvReader.parse(text);
				reader.setSkipEmptyRecords(true);
				// now read the records
				while(reader.readRecord()){
					String[] values = new String[12];
					int fields = reader.getColumnCount();
					// check that the record has the exact number of fields used by the chapter table
					if(fields == values.length){
						LogConfig.rootLogger.debug(labels[19] + fields + labels[33]);
						for(int f = 0; f < fields; f++){
							values[f] = reader.get(f);
							if(!multiple){
								break;
							}
						}
						// now build a new chapter thats almost ready to insert into the table
						newChapters.addElement(
								new ChapterObject(
										-1,
										values[0],
										values[1],
										values[2],
										values[3],
										values[4],
										values[5],
										values[6],
										values[7],
										values[8],
										values[9],
										values[10],
										values[11])
						);
						if(multiple){
							continue;
						}
					}
					// also reached after a single record has been read
					LogConfig.rootLogger.debug(labels[40] + values.length +
							labels[7] + fields + labels[29]);
					if(!multiple){
						break;
					}
				}
				reader.close();
				// now we can add the new chapters to the current table
				int tableRow = 0;
				Enumeration chapters = newChapters.elements();
				if(chapters == null){
					return;
				}
				// assign the chapter object to the next available table row
				int rowIndex = 0;
				while(chapters.hasMoreElements()){
					// get the next chapter from the list
					ChapterObject entry = (ChapterObject)chapters.nextElement();
					try{
						// set it to the destination table
						tableRow = rows[rowIndex];
						tableModel.setChapter(entry, tableRow);
					}catch(Exception e){
						// increment the row index
						tableRow++;
						// insert a new row before the table row
						tableModel.insertRow(tableRow);
						// set it to the destination table in next available row
						tableModel.setChapter(entry, tableRow);
					}
					// break at first instance if required
					if(!multiple){
						break;
					}
					// increment row index
					rowIndex++;
				}
			}catch(Exception e){
				LogConfig.rootLogger.debug(e, e);
			}
			// make the table reflect the contents of the new rows
			tableModel.fireTableDataChanged();
		}
		// unsupported clipboard contents
		else{
			LogConfig.rootLogger.debug(labels[38]);
		}
	}

	//---------------------------------------------------------------------------------

	public void deleteSelected(){
		boolean single = session.isSingleSelect();
		LogConfig.rootLogger.debug(labels[31]);
		// cache the table rows
		int[] rows = resultList.getSelectedRows();
		// return if no rows or ALL table rows are selected
		if(rows.length == 0 || rows.length == resultList.getRowCount()){
			return;
		}
		// first iterate the selection to select the table rows to truly delete
		for(int r = 0; r < rows.length; r++){
			// get the chapter object bound to the table row and flag as deleted
			tableModel.getChapter(rows[r]).flagAsDeleted();
			if(single){
				break;
			}
		}
		// iterate through the table data to find all rows that need to be deleted
		for(int row = 0; row < tableModel.getRowCount(); row++){
			if(tableModel.getChapter(row).isChapterDeleted()){
				// remove it from the table
				tableModel.removeRow(row);
				// the following rows will shift up one
				row--;
			}
			if(single){
				break;
			}
		}
		// make the table reflect the contents of the new rows entries
		tableModel.fireTableDataChanged();
	}

	//---------------------------------------------------------------------------------

	/**
	 * notifies listener that an action has occurred on one of the buttons or menu items.
	 * If so the appropriate operation is invoked.
	 *
	 * @param e the event object
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		boolean single = session.isSingleSelect();
		// get menu item that was selected
		Component source = (Component)e.getSource();
		// check if the next action was requested
		if(source == nextButton){
			if(!commitEdits()){
				return;
			}
			tableModel.next();
			if(!single){
				return;
			}
		}
		// check if the previous action was requested
		if(source == previousButton){
			if(!commitEdits()){
				return;
			}
			tableModel.previous(tabs.getSelectedIndex() - index);
			if(!single){
				return;
			}
		}
		// check if the cut menu item was chosen
		if(source == cutItem){
			if(!commitEdits()){
				return;
			}
			// clear the selected table rows and store values in the clipboard
			cutSelected();
			if(!single){
				return;
			}
		}
		// check if the copy menu item was chosen
		if(source == copyItem){
			if(!commitEdits()){
				return;
			}
			// store the selected table rows in the clipboard
			copySelected();
			if(!single){
				return;
			}
		}
		// check if the paste menu item was chosen
		if(source == pasteItem){
			if(!commitEdits()){
				return;
			}
			// check if the clipboard contains something that we can use
			pasteFromClipboard();
			if(!single){
				return;
			}
		}
		// check if the delete menu item was chosen
		if(source == deleteItem){
			if(!commitEdits()){
				return;
			}
			// just delete the selected entries
			deleteSelected();
			if(!single){
				return;
			}
		}
		// check if the insert above menu item was chosen
		if(source == insertAboveItem){
			if(!commitEdits()){
				return;
			}
			// insert a blank chapter above the context row
			tableModel.insertRow(contextRow);
			if(!single){
				return;
			}
		}
		// check if the insert below menu item was chosen
		if(source == insertBelowItem){
			if(!commitEdits()){
				return;
			}
			// insert a blank chapter below the context row
			tableModel.insertRow(contextRow + 1);
			if(!single){
				return;
			}
		}
		// check if the move menu item was chosen
		if(source == moveItem){
			if(!commitEdits()){
				return;
			}
			// move the selected chapters to the active book table
			tableModel.moveChapters((tabs.getSelectedIndex() - index), contextRow + 1);
		}
	}

	//---------------------------------------------------------------------------------

	@Override
	public void mouseClicked(MouseEvent e){
	}

	@Override
	public void mouseEntered(MouseEvent e){
	}

	@Override
	public void mouseExited(MouseEvent e){
	}

	@Override
	public void mousePressed(MouseEvent e){
		if(e.isPopupTrigger()){
			showPopup(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e){
		if(e.isPopupTrigger()){
			showPopup(e);
		}
	}

	//---------------------------------------------------------------------------------
	/**
	 * displays the popup menu on the chapter table
	 *
	 * @param e
	 */
	private void showPopup(MouseEvent e){
		LogConfig.rootLogger.debug(labels[20]);
		// get the current book selection mode
		if(Session.getInstance().getSelectionMode() != 0){
			return;
		}
		// only show the menu for the first column
		if(resultList.convertColumnIndexToModel(resultList.columnAtPoint(e.getPoint())) != 0){
			return;
		}
		// determine table row that triggered the popup
		contextRow = resultList.rowAtPoint(e.getPoint());
		// if we exceed the table rows then exit
		if(contextRow > tableModel.getRowCount()){
			contextRow = -1;
			return;
		}
		LogConfig.rootLogger.debug(labels[1] + contextRow);
		// if the current selection does not include the mouse then select only the mouse
		if(!resultList.isRowSelected(contextRow)){
			resultList.setRowSelectionInterval(contextRow, contextRow);
		}
		// now display the popup menu offset from the mouse select point
		positionPopup(e.getPoint());
	}

	//---------------------------------------------------------------------------------
	/**
	 * adjusts the location of the pop up menu to ensure it appears within the screen limits
	 *
	 * @param where
	 */
	private void positionPopup(Point where){
		// create an instance variable for using to convert the point offset to screen values
		Point screen = new Point(where);
		boolean single = session.isSingleSelect();
		// now remap the point coordinates from this class context to screen coordinates.
		SwingUtilities.convertPointToScreen(screen, this);
		// get the current size of the popup menu
		Dimension d = popupMenu.getPreferredSize();
		// ensure that the popup menu fits within the length of the screen
		if(screen.y + d.height > screenSize.height){
			where.y -= ((screen.y + d.height) - screenSize.height) + 10;
		}
		// ensure that the popup menu fits within the width of the screen
		if(screen.x + d.width > screenSize.width){
			where.x -= ((screen.x + d.width) - screenSize.width) + 10;
		}
		// if all selected then disable delete menu item
		if(resultList.getRowCount() == resultList.getSelectedRowCount()){
			deleteItem.setEnabled(false);
			if(single){
				deleteItem.setEnabled(true);
			}
		}
		// not all rows selected so enable it
		else{
			deleteItem.setEnabled(true);
		}
		// refresh the look and feel of the popup menu
		SwingUtilities.updateComponentTreeUI(popupMenu);
		// now we can show the menu now that the location has been cleaned up
		popupMenu.show(resultList, where.x, where.y);
	}

	//---------------------------------------------------------------------------------

	/**
	 * method for ClipboardOwner interface
	 *
	 * @param clipboard
	 * @param content
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable content){
		LogConfig.rootLogger.debug(labels[34]);
	}

	private static final String[] labels;

	static{
		String[] decoded = new String[42];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 14;
		int position = -1;
		// the second part of the table is decoded with a different key base
		int keyBase = 1;
		boolean secondPart = false;
		while(true){
			position++;
			if (data.isEmpty()) { labels = decoded; break; }
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int j = 0;
			// strings shorter than two characters are decoded once before the bounds check
			boolean checkBounds = chars.length > 1;
			while(!checkBounds || j < chars.length){
				int key;
				switch(j % 7){
					case 0:
						key = 40;
						break;
					case 1:
						key = 74;
						break;
					case 2:
						key = 7;
						break;
					case 3:
						key = 62;
						break;
					case 4:
						key = 22;
						break;
					case 5:
						key = 52;
						break;
					default:
						key = 108;
						break;
				}
				chars[j] = (char)(chars[j] ^ (keyBase ^ key));
				j++;
				checkBounds = true;
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if(position < dataLength){
				segmentLength = data.charAt(position);
				continue;
			}
			if(!secondPart){
				data = "";
				dataLength = data.length();
				segmentLength = 34;
				position = -1;
				keyBase = 92;
				secondPart = true;
				continue;
			}
			labels = decoded;
			break;
		}
	}

}
