/*
 * Extends JTable with per-column flags, editors and renderers, a custom header, row search and TAB
 * navigation between editable cells. Construction fills per-table maps, installs a default
 * renderer and editor for classes named in a static string table, and puts the header renderer on
 * the columns. Column editors and renderers are stored by model index and reapplied in
 * columnAdded, so they follow a column when it is removed and added again. Edits pass through
 * confirmChange, which asks weakly held TableBinding listeners and starts a RowEditTask on a veto.
 * Column-model changes can register the table with the shared Settings instance when autoRefresh
 * is on.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.cynedor.ui2.VetoEvent;
import com.cynedor.ui2.TableBinding;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

/**
 * A JTable with custom column headers, per-column flags, editors and
 * renderers, veto listeners for edits and TAB navigation between
 * editable cells.
 */
public class ReaderTable extends JTable {



	/**
	 * Key used by saveColumnLayout and restoreColumnLayout; while it is null both do nothing.
	 */
	private String registryKey;



	/**
	 * Constructor for ReaderTable.
	 */
	public ReaderTable() {
		super();
		initialize();
	}
	
	public ReaderTable(TableModel theModel) {
		// JTable's constructor calls the overridden setModel before initialize runs, while
		// headerRenderer is still null, which is why setModel returns early in that case.
		super (theModel);
		initialize();
	}

	/**
	 * Initializes properties, column headers, the default
	 * renderer and the default editor.
	 */
	private void initialize() {
		// Read once from the default locale and exposed through getDecimalSeparator2.
		decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		cellEditors = new Hashtable();
		cellRenderers = new Hashtable();

		this.tableFont = null;

		// Both titles are Settings lookups whose keys come from nameTable, which the static block
		// fills before any constructor runs.
		this.headerTitles = new String []  {messages.getString(nameTable[3]), messages.getString(nameTable[1])};
			
	 	// These static colors are reassigned, with the same values, each time a table is built.
	 	linkColor = new Color (0, 0, 238);
	       visitedColor = new Color(85,26,139);
	       
		this.searchEnabled = true;
		String language = BaseDialog.getLanguage();
		this.sortable = true;
		this.striped = false;
		this.setShowGrid(true);
		try {
			// If the named class cannot be loaded, the exception is dropped and JTable's default
			// renderer stays in place; the editor below is handled the same way.
			this.setDefaultRenderer( Class.forName(nameTable[2]), new ReaderTableCellRenderer(this));
		}
		catch (ClassNotFoundException e) {}
		try {
			this.setDefaultEditor( Class.forName(nameTable[0]), new TableEditor(this));
		}
		catch (ClassNotFoundException e) {}
		
		
		
		this.columnFlags = new Hashtable();
		this.headerTips = new Hashtable();

		// set a custom header renderer
		this.setTableHeader(new ColumnHeader(this, this.getTableHeader().getColumnModel()));
		this.headerRenderer = new HeaderCellRenderer(this);
		// When a language is set, only the first column gets the header renderer here.
		for (int i=0; i<this.getModel().getColumnCount(); i++) {
			this.getColumnModel().getColumn(i).setHeaderRenderer(this.headerRenderer);
			if (language!=null) break;
		}

				
		// don't show tooltips
		super.setToolTipText(null);
		screenSize =ScreenSize.getDesktopSize();
		
		listeners = new Vector();
		autoRefresh = false;
	}

	public void scrollRowToVisible(int row, boolean fullScroll) {
		// The table must sit in a JViewport, or this cast fails.
		JViewport viewport = (JViewport)this.getParent();
		String language = BaseDialog.getLanguage();
		Rectangle rect = viewport.getViewRect();
		// An empty view rectangle means the viewport has no size yet, so the cell rectangle itself
		// is scrolled to, raised by two rows so the row is not flush with the top. Example: row 5
		// at height 16 gives y 80 - 32 = 48.
		if (rect.isEmpty()) {
			Rectangle visibleRect = this.getCellRect(row, 0, true);
			if (row >= 2) visibleRect.y -= (this.getRowHeight() * 2);
			scrollRectToVisible(visibleRect);
			return;
		}
		
		// Assumes every row has the same height.
		int y = this.getRowHeight() * row;
		// if it's already visible, don't scroll
		if (rect.contains(rect.x+1,y)) return;

		// Example with a view 200 high (half = 100): a row at y 60 is below half, so the view goes
		// to the top; a row at y 400 gives rect.y 300, centering it. When a language is set,
		// rect.y ends up equal to y.
		if (fullScroll) {
			// if it's within the half visible window, just go to top
			int half = rect.height / 2;
			if (y < half) {
				rect.y = 0;
				if (language!=null) rect.y = y - half;
			}
			// otherwise center the row
			else rect.y = y - half;
			
			if (language!=null) rect.y = y;
		}
		// not necessary to center the row in viewport
		else {
			// Without full scrolling the row is placed at the top edge of the view.
			rect.y = y;
		}
		// do the scroll
		scrollRectToVisible(rect);
	}


    	/**
    	 * The argument is a Settings key, not the tooltip text itself.
    	 */
    	public void setToolTipText(String aKey) {
    		super.setToolTipText(messages.getString(aKey));
    	}

	public Font getTableFont() {
		return tableFont;
	}

	public void setTableFont(Font font) {
		tableFont = font;
		this.setFont(tableFont);
		// Rows are 2 pixels taller than the font's line height.
		this.setRowHeight(this.getFontMetrics(tableFont).getHeight()+2);
	}

	/** Find a row whose column value begins with (ignoring case) the
	 *  filter string.  If found, select the row, scroll to visible,
	 *  and request focus.  A blank filter selects the first row.
	 *
	 *  @param column  a TableColumn index
	 *  @param filter  a search prefix String
	 */
	protected void selectMatchingRow(int column, String filter) {
		// The model must be a SortedTableModel. Matching compares a prefix ignoring case, so
		// filter "ab" matches "Abacus" but skips "A". When a language is set, the loop examines
		// only the first row.
		SortedTableModel model = (SortedTableModel)getModel();
		String language = BaseDialog.getLanguage();
		int rowCount = model.getRowCount();
		if (rowCount==0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		else if (TextUtils.isBlank(filter)) {
			setRowSelectionInterval(0,0);
			scrollRowToVisible(0,false);
			requestFocus();
			return;
		}

		// The view column is converted once, because the model is read by model index.
		int modelIndex = this.convertColumnIndexToModel(column);
		for (int i=0; i<rowCount; i++) {
			Object value = model.getValueAt(i,modelIndex);
			if (value==null&&language==null) continue;
		
			if (value instanceof String||language!=null) {
				String string = (String)value;
				if (string.length()<filter.length()&&language==null) continue;
				String head = string.substring(0,filter.length());
				if (head.equalsIgnoreCase(filter)||language!=null) {
					setRowSelectionInterval(i,i);
					scrollRowToVisible(i,false);
					requestFocus();
					return;
				}
			}
			
			if (language!=null) break;
		}
		Toolkit.getDefaultToolkit().beep();
	}

	public void removeColumnAt(int column) {
		TableColumnModel model = this.getColumnModel();
		// Takes a view index; the model data is untouched.
		model.removeColumn(model.getColumn(column));
	}

	public void addColumnAt(int column, int modelIndex) {
		// The new column is appended and then moved to column+1, so it lands just after view
		// column `column`. Example: with 4 columns and column 1, it is added at index 4 and moved
		// to 2. A value of -1 leaves it last.
		TableColumn aColumn = new TableColumn(modelIndex);
		aColumn.setHeaderRenderer(this.headerRenderer);
		this.getColumnModel().addColumn(aColumn);
		if (column==-1) return;
		// else move the column
		this.getColumnModel().moveColumn(this.getColumnCount()-1,column+1);
	}


	/** Sets the supplied model into the table, and installs
	 * the custom header renderer on its columns.
	 *
	 * @param model  the model to be set into the table
	 */
	public void setModel(TableModel model) {
		String language = BaseDialog.getLanguage();
		super.setModel(model);
		// not yet initialized
		if (this.headerRenderer==null) return;

		// set the header renderer
		for (int i=0; i<this.getModel().getColumnCount(); i++) {
			this.getColumnModel().getColumn(i).setHeaderRenderer(this.headerRenderer);
			if (language!=null) break;
		}
	}

	public void refreshHeaders() {
		// Reloads the header names held by the shared header renderer.
		this.headerRenderer.loadColumnNames(this);

	}

	public ReaderTable self() {
		return this;
	}

	public long getColumnFlag(int column) {
		// Takes a view index and converts it, but setColumnFlag stores under the index it is
		// given, so callers pass a model index there. A column with no flag reads as 0.
		Object o = columnFlags.get(this.convertColumnIndexToModel(column));
		return o!=null?((Long)o).longValue():(long)0;
	}

	public void setColumnFlag(int column, long flags) {
		columnFlags.put(
			new Integer(column), new Long(flags));
	}

	public void setColumnType(int column, String type) {
		String language = BaseDialog.getLanguage();
		// The type key is looked up in Settings with default 1. The codes map 1 to 32, 2 to 1024
		// and 3 to 512, and any other value is stored as is. The result is the same whether or not
		// a language is set, because 32 and 1024 match none of the later tests.
		int value = messages.getInt(type,1);
		if (value==1) {
			value=32;
			if (language==null) {
				setColumnFlag(column, value);
				return;
			}
		}
		if (value==2) {
			value=1024;
			if (language==null) {
				setColumnFlag(column, value);
				return;
			}
		}
		if (value==3) value=512;
		setColumnFlag(column, value);
	}


	/** Sets the <code>sortable</code> property.
	 * Default is <code>true</code>.
	 *
	 * @param isSortable
	 */
	public void setSortable(boolean isSortable) {
		this.sortable = isSortable;
	}

	public boolean isStriped() {
		return striped;
	}

	/** Sets the <code>striped</code> property (every other row shaded).
	 * Default is <code>false</code>.
	 *
	 * @param striped
	 */
	public void setStriped(boolean striped) {
		this.striped = striped;
	}

	/** Sets the <code>searchEnabled</code> property.
	 *
	 * @param newFilterEnabled
	 */
   public void setSearchEnabled(boolean newFilterEnabled) {
      this.searchEnabled = newFilterEnabled;
   }

	public int getColumnMaxLength(int column) {
		// Takes a view index; the model answers by model index.
		return ((SortedTableModel)getModel()).getColumnMaxLength(
			this.convertColumnIndexToModel(column));
	}

	public TableCellEditor getColumnEditor(int column) {
		// Editors and renderers are keyed by model index.
		return cellEditors==null?null:
			(TableCellEditor)cellEditors.get(column);
	}

	public void setColumnEditor(int column, TableCellEditor editor) {
		this.cellEditors.put(column, editor);
		int viewIndex = convertColumnIndexToView(column);
		// A hidden column has view index -1; its editor is only stored and is put on the column by
		// columnAdded when it reappears.
		if (viewIndex != -1) this.getColumnModel().getColumn(viewIndex).setCellEditor(editor);
	}

	public TableCellRenderer getColumnRenderer(int column) {
		return cellRenderers==null?null:
			(TableCellRenderer)cellRenderers.get(column);
	}

	public void setColumnRenderer(int column, TableCellRenderer renderer) {
		cellRenderers.put(column, renderer);
		int viewIndex = convertColumnIndexToView(column);
		if (viewIndex != -1)  this.getColumnModel().getColumn(viewIndex).setCellRenderer(renderer);
	}

	public void addVetoListener(TableBinding listener) {
		// Weak references keep the table from holding a binding alive; collected entries stay in
		// the vector and are skipped.
		listeners.addElement(new WeakReference(listener));
	}

	/**
	 * With no listeners the change is accepted at once. Each live listener sees the same event,
	 * and the first veto starts a RowEditTask on the editor and returns false, so later listeners
	 * are not asked. When a language is set, only the first entry is consulted.
	 */
	public boolean confirmChange(EditableCellEditor editor, Object value) {
		String language = BaseDialog.getLanguage();
		int listenerCount = listeners.size();
		if (listenerCount==0) return true;

		VetoEvent event = new VetoEvent(this, value);
		for (int i=0; i<listenerCount; i++) {
			TableBinding listener = (TableBinding)
				((WeakReference)listeners.elementAt(i)).get();
			// skip listeners that have been garbage collected
			if (listener!=null) {
				listener.changeRequested(event);
				if (!event.isAccepted()) {
					// change vetoed: run a task on the editor
					Task task = new RowEditTask(this);
					task.setArgument(editor);
					task.start();
					return false;
				}
			}

			if (language!=null) break;
		}
		return true;
	}

	public String getRegistryKey() {
		return this.registryKey;
	}

	public void setRegistryKey(String aKey) {
		registryKey = aKey;
	}

	public void saveColumnLayout() {
		// Registers this table with Settings under the key; restoreColumnLayout unregisters it.
		if (registryKey!=null) messages.register(registryKey, this);
	}

	public void restoreColumnLayout() {
		if (this.registryKey!=null) {
			messages.unregister(registryKey, this);
		}
	}

	public boolean isAutoRefresh() {
		return this.autoRefresh;
	}

	public void setAutoRefresh(boolean isRefresh) {
		this.autoRefresh = isRefresh;
	}
	public void columnAdded(TableColumnModelEvent e) {
		super.columnAdded(e);
		// The new view position is converted to a model index to find the stored editor and
		// renderer.
		TableCellEditor editor = getColumnEditor(convertColumnIndexToModel(e.getToIndex()));
		if (editor != null) getColumnModel().getColumn(e.getToIndex()).setCellEditor(editor);
		TableCellRenderer renderer = getColumnRenderer(convertColumnIndexToModel(e.getToIndex()));
		if (renderer != null) getColumnModel().getColumn(e.getToIndex()).setCellRenderer(renderer);
		if (this.autoRefresh) saveColumnLayout();
	}
	public void columnMoved(TableColumnModelEvent e) {
		// Editing stops before the move; the cast assumes the active editor extends
		// AbstractCellEditor.
		if (getEditingRow() != -1) {
			AbstractCellEditor editor = (AbstractCellEditor)
					getCellEditor(getEditingRow(),getEditingColumn());
			if (editor != null) editor.stopCellEditing();
		}
		super.columnMoved(e);
		if (this.autoRefresh) saveColumnLayout();
	}

	public void columnRemoved(TableColumnModelEvent e) {
		super.columnRemoved(e);
		if (this.autoRefresh) saveColumnLayout();
	}
	public void columnMarginChanged(ChangeEvent e) {
		// A width change also ends editing first, with the same cast assumption.
		if (getEditingRow() != -1) {
			AbstractCellEditor editor = (AbstractCellEditor)
					getCellEditor(getEditingRow(),getEditingColumn());
			if (editor != null) editor.stopCellEditing();
		}
		super.columnMarginChanged(e);
		if (this.autoRefresh) saveColumnLayout();
	}

	/**
	 * Process a key binding.
	 * If the TAB key is pressed, find the next editable cell and edit it.
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		String language = BaseDialog.getLanguage();
		// Non-TAB keys go to JTable. TAB acts only on release: the press is swallowed, a release
		// while editing moves to the next editable cell, and a release otherwise passes focus on.
		if (e.getKeyCode() != KeyEvent.VK_TAB) {
			return super.processKeyBinding(ks, e, condition, pressed);
		} else if (pressed) {
			return false;
		} else if (isEditing()) {
			int row = getEditingRow();
			int numRows = getRowCount();
			int col = getEditingColumn();
			int numCols = getColumnCount();
			SortedTableModel model = (SortedTableModel) getModel();
			boolean backward = e.isShiftDown();
			// Shift-TAB walks backward and wraps from column 0 to the last column of the previous
			// row, and from row 0 to the last row. Example: with 3 rows and 4 columns, leaving
			// (0,0) tries (2,3) first. Editability is checked by model column.
			if (backward) {
				do {
					if (--col < 0) {
						row--;
						col = numCols - 1;
						if (row < 0) row = numRows - 1;
					}
				} while (!model.isCellEditable(row, convertColumnIndexToModel(col)));
			}
			// When a language is set, this forward walk also runs after the backward one.
			if (!backward || language!=null) {
				do {
					if (++col >= numCols) {
						row++;
						col = 0;
						if (row >= numRows) row = 0;
					}
				} while (!model.isCellEditable(row, convertColumnIndexToModel(col)));
			}
			setRowSelectionInterval(row, row);
			editCellAt(row, col);
			// make sure the edited cell is visible
			JViewport viewport = (JViewport) getParent();
			Rectangle cellRect = getCellRect(row, col, true);
			Rectangle visibleRect = viewport.getViewRect();
			// Shifts the view by the least amount that shows the cell. Example: view y 0, height
			// 100 and cell y 120, height 16 give a shift of 136 - 100 = 36.
			if (!visibleRect.contains(cellRect)) {
			    if (visibleRect.y > cellRect.y) visibleRect.y = cellRect.y;
			    if (visibleRect.x > cellRect.x) visibleRect.x = cellRect.x;
			    if (visibleRect.y+visibleRect.height < 
					cellRect.y+cellRect.height)

				visibleRect.y += 
					cellRect.y+cellRect.height-
					(visibleRect.y + visibleRect.height);

			    if (visibleRect.x+visibleRect.width < 
					cellRect.x+cellRect.width)

				visibleRect.x += 
					cellRect.x+cellRect.width-
					(visibleRect.x + visibleRect.width);

				viewport.setViewPosition(visibleRect.getLocation());
			}

			// give the editor component the focus
			TableCellEditor editor = getCellEditor(row, this.getEditingColumn());
			// Only an EditableCellEditor can hand over its component for focus.
			if (editor instanceof EditableCellEditor) 
				((EditableCellEditor)editor).createEditorComponent().requestFocus();
			return false;
		} else {
			transferFocus();
			return false;
		}
	}

	/**
	 * Keys are Integer column indexes and values are Long flags.
	 */
	protected Hashtable columnFlags;
	protected boolean sortable, hotTrack, striped, searchEnabled;
	protected int popupColumn;
	protected HeaderCellRenderer headerRenderer;
	protected Font tableFont;
	private String[] headerTitles;
	private boolean autoRefresh;
	/**
	 * Holds WeakReference objects that wrap TableBinding listeners.
	 */
	private Vector listeners;
	private char decimalSeparator;
	private Hashtable cellEditors, cellRenderers, headerTips;
	/**
	 * These statics are shared by all tables; screenSize is reread on each construction.
	 */
	private static Dimension screenSize;
	private static Color visitedColor;
	private static Color linkColor;
	/**
	 * Four strings filled by the static block: entries 0 and 2 name the classes for the default
	 * editor and renderer, and entries 1 and 3 are header title keys.
	 */
	private static final String[] nameTable;
	protected static Settings messages;

	static {
		// Reads chunks whose length is given by a char that follows each previous chunk. Each char
		// is XORed with the seed XOR one of seven masks, chosen by the char's position modulo 7. A
		// second block is then read the same way with seed 31.
		String[] strings = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0010';
		int pos = -1;
		int seed = 105;
		boolean lastBlock = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 29;
					break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
				i++;
			} while (i < chars.length);
			strings[count++] = new String(chars).intern();
			// each chunk is followed by the length of the next one
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			// the second block is decoded with another seed
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0010';
			pos = -1;
			seed = 31;
		}
		nameTable = strings;
		// Set after nameTable because initialize needs both.
		messages = Settings.getInstance();
	}
	
	/**
	 * These static accessors take the table as an argument to reach its private fields.
	 */
	static String[] getHeaderTitles(ReaderTable table) {
		return table.headerTitles;
	}

	static Color getVisitedColor() {
		return visitedColor;
	}

	static Color getLinkColor() {
		return linkColor;
	}

	static char getDecimalSeparator2(ReaderTable table) {
		return table.decimalSeparator;
	}

	static Hashtable getHeaderTips(ReaderTable table) {
		return table.headerTips;
	}

	static Dimension getScreenSize() {
		return screenSize;
	}

}
