/*
 * Provides a tab that lists a book's chapters in an editable table, with a search field, two
 * action buttons and a right-click menu for clipboard, delete, insert and split operations. The
 * table and its ChapterTableModel are rebuilt by loadTable whenever showChapters gets a book whose
 * registry key differs, so the model and contentPane fields are replaced together and the scroll
 * pane must be pointed at the new table. Menu and button events go through actionPerformed, which
 * first ends any cell edit and then hands off to the model or to the copy, cut, paste and delete
 * helpers. Copy and cut put ChapterObject rows on the system clipboard under a custom flavor, and
 * paste accepts either that flavor or 12-field CSV text.
 */
package com.cynedor.ui.chapters;

import com.csvreader.CsvReader;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.TextField;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.CellRenderer;
import com.cynedor.ui3.FilePathPanel;
import com.cynedor.ui3.TabPanel;
import com.cynedor.ui3.TableTextEditor;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ScreenSize;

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
import javax.swing.SwingUtilities;

public class ChapterPanel extends TabPanel implements ActionListener, ClipboardOwner, MouseListener {

	/**
	 * Book entries that saveEdit writes the search field text into, at index currentRow; getRows
	 * hands out this array after that flush.
	 */
	protected Book[] rows;

	/**
	 * Index into rows that saveEdit writes to; selectRow saves first only when the requested index
	 * differs from it.
	 */
	protected int currentRow;

	/**
	 * Desktop size, used by showPopupAt to keep the popup inside the screen.
	 */
	private Dimension screenSize;
	
	private Clipboard clipboard;
	
	/**
	 * Custom flavor that marks clipboard data as chapter rows, so pasteRows can tell them apart
	 * from plain text.
	 */
	private DataFlavor chapterFlavor;
	
	private ChapterTableModel model;
	
	private TextField searchField;

	private ActionButton firstButton, secondButton;
	
	private JPopupMenu popupMenu;
	
	private JMenuItem cutItem,copyItem,deleteItem,pasteItem,insertBeforeItem,insertAfterItem,splitItem;

	/**
	 * Row under the last popup trigger, read later by the insert and split menu actions; set to -1
	 * when the click falls past the model's rows.
	 */
	private int rightClickRow;

	/*
	 * Class Constructor
	 */
	public ChapterPanel(AppContext context, JTabbedPane pane, int i) {
		// call panel constructor
		super(context, pane, i);

		// build component layout
		buildLayout();

	}

	private void buildLayout() {
		
		// get desktop size
		screenSize = ScreenSize.getDesktopSize();
		
		// Clipboard operations use the system clipboard, so rows can also arrive as text from
		// other programs.
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		// The flavor is keyed on the ChapterObject class, which is the element type that pasteRows
		// reads back from an Enumeration.
		chapterFlavor = new DataFlavor(new ChapterObject().getClass(),STRINGS[19]);

		// create data table
		loadTable(STRINGS[23]);
	
		// scroll pane to hold table
		scrollPane = new JScrollPane(contentPane);
		// Scroll steps of 10 pixels per unit for both bars.
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		
		// add scroll pane
		add(scrollPane, STRINGS[38]);

		// The popup holds four clipboard and delete items, a separator, then insert before, insert
		// after and split; every item reports back to actionPerformed.
		popupMenu = new JPopupMenu();		
	    cutItem = MainWindow.createIconMenuItem(STRINGS[40],STRINGS[33],null,this);
	    popupMenu.add( cutItem );
	    copyItem = MainWindow.createIconMenuItem(STRINGS[7],STRINGS[36],null,this);
	    popupMenu.add( copyItem );
	    pasteItem = MainWindow.createIconMenuItem(STRINGS[24],STRINGS[20],null,this);
	    popupMenu.add( pasteItem );
	    deleteItem = MainWindow.createIconMenuItem(STRINGS[31],STRINGS[35],null,this);
	    popupMenu.add( deleteItem );
	    popupMenu.addSeparator();
	    insertBeforeItem = MainWindow.createMenuItem(STRINGS[29],this);
	    popupMenu.add( insertBeforeItem );
	    insertAfterItem = MainWindow.createMenuItem(STRINGS[32],this);
	    popupMenu.add( insertAfterItem );
	    splitItem = MainWindow.createMenuItem(STRINGS[17],this);
	    popupMenu.add( splitItem );
		
		// create search panel
		JPanel searchPanel = new JPanel();
		LocalizedLabel searchLabel = new LocalizedLabel(settings.getText(STRINGS[30]));
		searchPanel.add(searchLabel);
		searchField = new TextField(UiMetrics.getPadding(),255);
		searchField.setEditable(editable);
		searchPanel.add(searchField);

		// The font override is applied only when settings define one; otherwise the default look
		// stays.
		Font f = settings.getFont(STRINGS[3]);
		if (f!=null) {
			searchLabel.setFont(f);
			searchField.setFont(f);
			}		

		// create button panel
		JPanel buttonPanel = new JPanel();
		// Both buttons are created disabled when the tab is not editable, so actionPerformed only
		// sees their events in edit mode.
		firstButton = new ActionButton(settings.getString(STRINGS[13]));
		firstButton.addActionListener(this);
		firstButton.setEnabled(editable);
		buttonPanel.add(firstButton);
		secondButton = new ActionButton(settings.getString(STRINGS[18]));
		secondButton.addActionListener(this);
		secondButton.setEnabled(editable);
		buttonPanel.add(secondButton);
		
		// Create lower pane
		JPanel bottomPane = new JPanel(new BorderLayout());
		bottomPane.add(searchPanel, STRINGS[11]);
		bottomPane.add(buttonPanel, STRINGS[4]);
		add(bottomPane, STRINGS[37]);

	}

	/*
	 * show chapters for a book
	 */
	public void showChapters(BookObject book, int bookid) {
		
		// The key combines a prefix with the book id, so each book keeps its own saved column
		// layout and switching books rebuilds the table.
		String key = STRINGS[21]+bookid;

		// load table model
		if (!key.equals(contentPane.getRegistryKey())) {
			// loadTable swaps in a new table object, so the scroll pane must be pointed at it or
			// it would keep showing the old one.
			loadTable(key);
			scrollPane.setViewportView(contentPane);
			}
		
		// select this book
		if (model!=null) { 
			// The model is told the book before a chapter is selected, so selectRow(0) works on
			// that book's chapters.
			model.setBook(book);
			selectRow(0);
			}
			
		// select first row
		if (contentPane.getRowCount()>0) contentPane.setRowSelectionInterval(0,0);
		
	}

	public Book[] getRows() {
		// Writes the pending search field text into the current row first, so callers see the
		// latest edit.
		saveEdit();			
		return rows;
		}

	public void selectRow(int n) {
		// Saving happens only when moving to a different index; reselecting the same index skips
		// the write.
		if (n!=currentRow) {
			saveEdit();
			}
		model.selectChapter(n); 
		// Whichever chapter is chosen, the table selection returns to its first row when any rows
		// exist.
		if (contentPane.getRowCount()>0) contentPane.setRowSelectionInterval(0,0);
		}

	/**
	 * Returns false when the active editor refuses to stop, for example when its value is
	 * rejected; callers then abort their action. The editing row is read again after
	 * stopCellEditing because a successful stop sets it back to -1.
	 */
	public boolean finishEditing() {
		if (contentPane.getEditingRow()!=-1)
			((EditableCellEditor)contentPane.getCellEditor(contentPane.getEditingRow(),contentPane.getEditingColumn())).stopCellEditing();
		if (contentPane.getEditingRow()!=-1) return false;
		// nothing editing
		return true;
	}

	public void refreshTable() {
		contentPane.restoreColumnLayout(); 
	}

	/**
	 * return true when the model or the text field was changed (as the 001 twin's isModified)
	 */
	public boolean canClose() {
		// Returns true when the model or the search field is flagged, and false only when both are
		// clean.
		if (!model.isModified()&&!searchField.isModified()) return false;
		return true;
	}

	/**
	 * set the changed flag of the chapter table and of the text field
	 */
	public void setModified(boolean modified) {
		// Clears or sets both flags together, so canClose reports a consistent state.
		model.setModified(modified);
		searchField.setModified(modified);		
	}

	/**
	 * save edits
	 */
	private void saveEdit() {			
		rows[currentRow].setTitle(searchField.getText());				
	}

	public void loadTable(String key) {
		
		// A fresh model and table are built on each call, and both fields are overwritten; any
		// listeners or selection held by the old table are dropped.
		model = new ChapterTableModel(this);
	
		contentPane = new ReaderTable(model);
		contentPane.setSelectionBackground(UiMetrics.ACCENT_COLOR);
		contentPane.getTableHeader().setReorderingAllowed(true);
		contentPane.setAutoResizeMode(ReaderTable.AUTO_RESIZE_OFF);
		// The registry key ties the saved column order and widths to this table;
		// restoreColumnLayout then applies what is stored under it.
		contentPane.setRegistryKey(key);
		contentPane.setAutoRefresh(true);
		contentPane.restoreColumnLayout();
		contentPane.addMouseListener(this);

		// set background
		contentPane.setBackground(new JPanel().getBackground());
		
		// restore column state
		contentPane.setSortable(settings.getBoolean(STRINGS[2]+settings.getKeySuffix(),true));
		contentPane.setStriped(settings.getBoolean(STRINGS[22]+settings.getKeySuffix()));
		
		// apply style overrides
		Font f = settings.getFont(STRINGS[10]);
		if ( f != null ) contentPane.setTableFont(f);

		// set column styles
		contentPane.setColumnFlag(0, 128L);
		addEditorTab(2,AppContext.getInstance().getCatalog(),1);
		addEditorTab(3,AppContext.getInstance().getCatalog(),3);
		addEditorTab(4,AppContext.getInstance().getCatalog(),4);
		addEditorTab(5,AppContext.getInstance().getCatalog(),2);
		addTab(6, AppContext.getInstance().getTable(16));
		contentPane.setColumnFlag(7, 2L);
		contentPane.setColumnFlag(8, 257L);

		// create editor
	    FilePathPanel pathPanel = new FilePathPanel();
	    // Column 10 uses one FilePathPanel as its editor, whose input follows the panel's editable
	    // flag.
	    pathPanel.setReady( false );
	    pathPanel.hideBorder( true );
	    pathPanel.setInputEnabled(editable);
		TableTextEditor cellEditor = new TableTextEditor(pathPanel);
		contentPane.setColumnEditor(10, cellEditor);

		// create renderer
		FilePathPanel filePathPanel = new FilePathPanel();
		filePathPanel.setReady( false );
		filePathPanel.hideBorder( true );
		filePathPanel.setInputEnabled(false);
  	    CellRenderer renderer = new CellRenderer( filePathPanel );
		contentPane.setColumnRenderer(10, renderer);

	}	// End loadTable()
	
	
	
	/**
	 * copy selected rows
	 */
	public void copySelected() {
		// Nothing happens when no rows are selected; otherwise model columns 1 through 12 of each
		// selected row are copied into a new ChapterObject with id -1.
		LoggingConfig.rootLogger.debug(STRINGS[14]);
		int[] selected = contentPane.getSelectedRows();
		if (selected.length==0) return;
		ChapterTransferable contents = new ChapterTransferable(this);
		for (int loop=0;loop<selected.length;loop++) {
			contents.add(
			  new ChapterObject(-1,
			  (String)model.getValueAt(selected[loop],1),
			  (String)model.getValueAt(selected[loop],2),
			  (String)model.getValueAt(selected[loop],3),
			  (String)model.getValueAt(selected[loop],4),
			  (String)model.getValueAt(selected[loop],5),
			  (String)model.getValueAt(selected[loop],6),
			  (String)model.getValueAt(selected[loop],7),
			  (String)model.getValueAt(selected[loop],8),
			  (String)model.getValueAt(selected[loop],9),
			  (String)model.getValueAt(selected[loop],10),
			  (String)model.getValueAt(selected[loop],11),
			  (String)model.getValueAt(selected[loop],12)));
			}
		// Passing this panel as owner means lostOwnership is called once another program replaces
		// the clipboard.
		clipboard.setContents(contents,this);
		}
	
	/**
	 * cut selected rows
	 */
	public void cutSelected() {
		// Copies the selection exactly as copySelected does, then empties the rows.
		LoggingConfig.rootLogger.debug(STRINGS[15]);
		int[] selected = contentPane.getSelectedRows();
		if (selected.length==0) return;
		ChapterTransferable contents = new ChapterTransferable(this);
		for (int loop=0;loop<selected.length;loop++) {
			contents.add(
			  new ChapterObject(-1,
			  (String)model.getValueAt(selected[loop],1),
			  (String)model.getValueAt(selected[loop],2),
			  (String)model.getValueAt(selected[loop],3),
			  (String)model.getValueAt(selected[loop],4),
			  (String)model.getValueAt(selected[loop],5),
			  (String)model.getValueAt(selected[loop],6),
			  (String)model.getValueAt(selected[loop],7),
			  (String)model.getValueAt(selected[loop],8),
			  (String)model.getValueAt(selected[loop],9),
			  (String)model.getValueAt(selected[loop],10),
			  (String)model.getValueAt(selected[loop],11),
			  (String)model.getValueAt(selected[loop],12)));
			}
		clipboard.setContents(contents,this);
		// Cut rows are cleared in place by storing null, so the row count stays the same, unlike
		// deleteSelected.
		for (int loop=0;loop<selected.length;loop++) {
			model.setChapterRow(null,selected[loop]);
			}
		model.fireTableDataChanged();
	}

	/*
	 * pasteRows - pastes into selected rows. If more items
	 * in clipboard than rows selected, the rest go to the rows
	 * following the last one used
	 */
	public void pasteRows() {

		LoggingConfig.rootLogger.debug(STRINGS[28]);
				
		// get clipboard
		Transferable contents = clipboard.getContents(this);

		// make sure we have some data
		if (contents==null) {
			LoggingConfig.rootLogger.debug(STRINGS[0]);
			return;
			}
		
		// get selected rows
		int[] selectedRows = contentPane.getSelectedRows();
		// Pasting needs at least one selected row as an anchor; with none, the clipboard is left
		// unread.
		if (selectedRows.length==0) return;
		
		// check data flavor: chapter objects from a chapter panel,
		// otherwise a string as 'plain text'
         if (contents.isDataFlavorSupported( chapterFlavor )) {
             
             LoggingConfig.rootLogger.debug(STRINGS[41]);
             
     		 try {
     		        // get clipboard data
     		        Enumeration values = (Enumeration)contents.getTransferData(chapterFlavor);
     			
     		        // Clipboard items fill the selected rows in order. Once the items outnumber
     		        // the selected rows, reading past the end of selectedRows throws, and the
     		        // catch inserts a new row after the last one used. Example: selected rows 3
     		        // and 5 with four items puts items at 3, 5, 6 and 7.
     		        if (values==null) return;
     		        int loop=0;
     		        int addRow=0;
     		        while (values.hasMoreElements()) {
     		        	// get next object
     		        	ChapterObject nextObject = (ChapterObject)values.nextElement();
     		        	try {
     		        		addRow = selectedRows[loop];
     		        		model.setChapterRow(nextObject,addRow);
     		        	} catch (Exception e) {
     		        		addRow++;
     		        		model.insertPage(addRow);
     		        		model.setChapterRow(nextObject,addRow);
     		        	}
     		        	loop++;
     		        }
     			} catch (Exception e) {
   		   		    // Any failure while reading or storing is only logged, and the table is still
   		   		    // refreshed with whatever was pasted before the failure.
   		   		    LoggingConfig.rootLogger.debug(e,e);
     			  }
     		// fire event
     		model.fireTableDataChanged();
      } else {
			// Plain text is treated as CSV, so rows copied as text from a spreadsheet can be
			// pasted.
			if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {

				LoggingConfig.rootLogger.debug(STRINGS[5]);

				try {
					
					// get contents
					String test = (String)contents.getTransferData(DataFlavor.stringFlavor);
					LoggingConfig.rootLogger.debug(STRINGS[26]+test);

					/*
					 * We create a temporary chapter vector to check
					 * each row as we read it
					 */
					Vector<ChapterObject> chapters = new Vector<ChapterObject>();

					// CSV stream reader
					CsvReader reader = CsvReader.parse(test);

					// strip empty lines
					reader.setSkipEmptyRecords(true);

					// parse rows until we run out
					while (reader.readRecord()) {
						// Each record must have exactly 12 fields, matching model columns 1
						// through 12 that copySelected writes; other records are logged and
						// skipped, not padded.
						String[] testChapter = new String[12];
 						// check row			
						int testLength = reader.getColumnCount();
				         if (testLength!=testChapter.length) {
				        	 LoggingConfig.rootLogger.debug(STRINGS[39]+testChapter.length+STRINGS[34]+testLength+STRINGS[6]);
				        	 continue;
				        	 }
				
					// read fields
					LoggingConfig.rootLogger.debug(STRINGS[25]+testLength+STRINGS[16]);
					// Field x goes to model column x+1; the ChapterObject is built once per
					// accepted record, after all 12 fields are read.
					for (int x=0;x<testLength;x++)
						testChapter[x] = reader.get(x);
						chapters.addElement(
                  new ChapterObject(-1,
                  testChapter[0],
                  testChapter[1],
                  testChapter[2],
                  testChapter[3],
                  testChapter[4],
                  testChapter[5],
                  testChapter[6],
                  testChapter[7],
                  testChapter[8],
                  testChapter[9],
                  testChapter[10],
                  testChapter[11]));
							}
					
					// close reader after parsing
					reader.close();
					
					// From here on, the parsed rows are placed using the same fill-then-insert
					// rule as the chapter-flavor branch above.
					Enumeration values = chapters.elements();
             			
             		if (values==null) return;
             		int loop=0;
             		int addRow=0;
             		while (values.hasMoreElements()) {
         				// get next object
         				ChapterObject nextObject = (ChapterObject)values.nextElement();
         				try {
                          addRow = selectedRows[loop];
                          model.setChapterRow(nextObject,addRow);
         				} catch (Exception e) {
         				  addRow++;
         				  model.insertPage(addRow);
         				  model.setChapterRow(nextObject,addRow);
         				  }
         				loop++;
         				}
		             }	
           catch (Exception e) {
         	  // A parse or store failure is logged, and rows placed before it stay in the model.
         	  LoggingConfig.rootLogger.debug(e,e);
           }			
				// fire event
				model.fireTableDataChanged();
		}

          else LoggingConfig.rootLogger.debug(STRINGS[8]);
         }	// End else branch for String
	}

	/**
	 * delete selected rows from model
	 */
	public void deleteSelected() {
		// Deletion is refused when every row is selected, so the table always keeps at least one
		// row.
		LoggingConfig.rootLogger.debug(STRINGS[12]);
		// make sure there are some 
		int[] selectedRows = contentPane.getSelectedRows();
		// nothing selected
		if (selectedRows.length==0) return;
		// keep at least one row
		if (selectedRows.length==contentPane.getRowCount()) return;
		// flag as deleted
		for (int loop=0;loop<selectedRows.length;loop++)
			model.getChapter(selectedRows[loop]).flagAsDeleted();
		// delete rows
		for (int loop=0;loop<model.getRowCount();loop++)
			if (model.getChapter(loop).isChapterDeleted()) {
				// Rows are flagged first and then removed in a second pass, because each removal
				// shifts later indexes. loop-- re-checks the same index. Example: deleting flagged
				// rows 1 and 2 removes row 1, then the old row 2, now at index 1.
				model.deletePage(loop);
				loop--;
				}
		// fire change
		model.fireTableDataChanged();
	}
	
	/**
	 * actionPerformed
	 */	
	public void actionPerformed(ActionEvent e) {
		
		// get originating component
		Component source = (Component)e.getSource();

		// event from second button
		if (source==secondButton) {
		   // Every action below first ends the open cell edit; when the editor refuses, the whole
		   // action is dropped.
		   if (!finishEditing()) return;
		   model.addChapter();
		   }

		// event from first button
		if (source==firstButton) {
		   if (!finishEditing()) return;
		   // The chapter index is the selected tab's position minus this panel's tab offset.
		   // Example: offset 2 and selected tab 5 give chapter 3.
		   model.removeChapter(tabs.getSelectedIndex()-tabIndex);
		   }

		// event from cut item
		if (source==cutItem) {
		   if (!finishEditing()) return;
		   cutSelected();
		   }

		// event from copy item
		if (source==copyItem) {
		   if (!finishEditing()) return;
		   copySelected();
		   }

		// event from paste item
		if (source==pasteItem) {
		   if (!finishEditing()) return;
		   pasteRows();
		   }

		// event from delete item
		if (source==deleteItem) {
		   if (!finishEditing()) return;
		   deleteSelected();
		   }

		// event from insert before item
		if (source==insertBeforeItem) {
		   if (!finishEditing()) return;
		   // Both insert actions use the row from the last popup trigger, so they act on the
		   // clicked row rather than on the current selection.
		   model.insertPage(rightClickRow);
		   }

		// event from insert after item
		if (source==insertAfterItem) {
		   if (!finishEditing()) return;
		   model.insertPage(rightClickRow+1);
		   }

		// split chapter after the clicked row
		if (source==splitItem) {
		   if (!finishEditing()) return;
		   // The split position is the row after the clicked one, so the clicked row stays with
		   // the current chapter.
		   model.splitChapter(tabs.getSelectedIndex()-tabIndex,rightClickRow+1);
		   }
		
		}
	
		public void mouseClicked(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {}
		
		public void mouseExited(MouseEvent e) {}
		
		// show popup on trigger
		public void mousePressed(MouseEvent e) {
		    // The popup is checked on both press and release, because platforms differ on which of
		    // the two marks the popup trigger.
		    if (e.isPopupTrigger()) {
		    	showPopupForEvent(e);
		        }
		    }
		
		public void mouseReleased(MouseEvent e) {
		    if (e.isPopupTrigger()) {
		    	showPopupForEvent(e);
		        }
		    }
		
		private void showPopupForEvent(MouseEvent e) {
			LoggingConfig.rootLogger.debug(STRINGS[9]);
	
			// The popup appears only at access level 0, and only when the click is in the first
			// model column, even if columns have been reordered.
			if (AppContext.getInstance().getAccessLevel()!=0) return;
			
			// only the first model column shows the popup
			if (contentPane.convertColumnIndexToModel(contentPane.columnAtPoint(e.getPoint()))!=0) return;
	
			rightClickRow = contentPane.rowAtPoint(e.getPoint());
			
			// Clicks past the model's rows clear rightClickRow, so later insert or split actions
			// do not use a stale row.
			if (rightClickRow>model.getRowCount()) {
				rightClickRow = -1;
		    	return;
				}
	
			LoggingConfig.rootLogger.debug(STRINGS[27]+rightClickRow);

			// A right click on an unselected row selects only that row; a click inside the
			// selection keeps the selection, so multi-row cut and copy still work.
			if (!contentPane.isRowSelected(rightClickRow)) contentPane.setRowSelectionInterval(rightClickRow,rightClickRow);
			showPopupAt(e.getPoint());
			
			}
		
	    private void showPopupAt(Point present) {

	        // The copy is converted to screen coordinates, so the original stays in table
	        // coordinates for popupMenu.show.
	        final Point point = new Point(present);

	        SwingUtilities.convertPointToScreen(point, this);

	        final Dimension dimension = popupMenu.getPreferredSize();
	        // When the popup would cross a screen edge, it moves back by the overflow plus 10
	        // pixels. Example: screen y 700, height 150 and screen height 800 move it up 60.
	        if ((point.y + dimension.height) > screenSize.height) {
	            present.y -= ((point.y + dimension.height) - screenSize.height + 10);
	        }
	        if ((point.x + dimension.width) > screenSize.width) {
	            present.x -= ((point.x + dimension.width) - screenSize.width + 10);
	        }

	        // Delete is disabled when every row is selected, matching the guard in deleteSelected.
	        if (contentPane.getRowCount() == contentPane.getSelectedRowCount()) {
	            deleteItem.setEnabled(false);
	        } else {
	            deleteItem.setEnabled(true);
	        }

	        // The popup's look is refreshed before each showing.
	        javax.swing.SwingUtilities.updateComponentTreeUI(popupMenu);
	        popupMenu.show(contentPane, present.x, present.y);
	    }
		
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
			// Losing the clipboard only logs; the panel keeps no clipboard state to clear.
			LoggingConfig.rootLogger.debug(STRINGS[1]);
		}

	// access for the table model, as for TrackTablePanel's model
	static com.cynedor.util.Settings getSettings() {
		return settings;
	}

	static com.cynedor.util.Settings getSettingsAlt() {
		return settings;
	}

	static com.cynedor.util.Settings getSettingsB() {
		return settings;
	}

	static com.cynedor.util.Settings getSettingsC() {
		return settings;
	}

	static com.cynedor.util.Settings getLabels() {
		return settings;
	}

	static JTabbedPane getTabbedPane(ChapterPanel panel) {
		return panel.tabs;
	}

	static JTabbedPane getTabbedPaneB(ChapterPanel panel) {
		return panel.tabs;
	}

	static JTabbedPane getTabbedPaneC(ChapterPanel panel) {
		return panel.tabs;
	}

	static JTabbedPane getTabbedPaneD(ChapterPanel panel) {
		return panel.tabs;
	}

	static JTabbedPane getTabbedPaneE(ChapterPanel panel) {
		return panel.tabs;
	}

	static JTabbedPane getTabbedPaneF(ChapterPanel panel) {
		return panel.tabs;
	}

	static JTabbedPane getTabbedPaneG(ChapterPanel panel) {
		return panel.tabs;
	}

	/**
	 * Returns this panel's tab offset, the value actionPerformed subtracts from the selected tab
	 * index.
	 */
	static int getOffset(ChapterPanel panel) {
		return panel.tabIndex;
	}

	static int getOffsetB(ChapterPanel panel) {
		return panel.tabIndex;
	}

	static int getOffsetC(ChapterPanel panel) {
		return panel.tabIndex;
	}

	static int getOffsetD(ChapterPanel panel) {
		return panel.tabIndex;
	}

	static boolean isEditAllowed(ChapterPanel panel) {
		return panel.editable;
	}

	/**
	 * Returns the search field whose text saveEdit copies into the current row.
	 */
	static TextField getSearchField(ChapterPanel panel) {
		return panel.searchField;
	}

	static ActionButton getFirstButton(ChapterPanel panel) {
		return panel.firstButton;
	}

	static ActionButton getSecondButton(ChapterPanel panel) {
		return panel.secondButton;
	}
	
	
	

	/**
	 * Holds 42 interned strings that the panel uses for setting keys, labels, layout positions and
	 * log text, filled once when the class loads.
	 */
	private static final String STRINGS[];
	// decode string table
	static {
		String decoded[] = new String[42];
		int n=0;
		String s="";
		int l=s.length();
		char c=15;
		int k=-1;
		int m=59;
		boolean lastBlock=false;
		while (true) {
			k++;
			if (s.isEmpty()) break;
			// Each segment is c characters long, starting after position k. The character that
			// follows a segment gives the next segment's length.
			char as[]=s.substring(k, k+c).toCharArray();
			int j=0;
			do {
				// Each character is XORed with the block's value m combined with one of seven
				// constants, chosen by the character's position modulo 7.
				as[j]=(char)(as[j]^(m^(j%7==0 ? 0x55 : (j%7==1 ? 0x6B : (j%7==2 ? 0x48 : (j%7==3 ? 0xA : (j%7==4 ? 0x6F : (j%7==5 ? 0x57 : 0x35)))))))); 
				j++;
			} while (j<as.length);
			decoded[n++]=(new String(as)).intern();
			k+=c;
			if (k<l) {
				c=s.charAt(k);
				continue;
			}
			// After the first block ends, a second block is read with its own start length and
			// value m; lastBlock makes the loop stop after that block.
			if (lastBlock) break;
			// second block uses another key
			s="";
			l=s.length();
			c=12;
			k=-1;
			m=96;
			lastBlock=true;
		}
		STRINGS=decoded;
	}
}
