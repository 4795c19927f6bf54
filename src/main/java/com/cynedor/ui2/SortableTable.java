package com.cynedor.ui2;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import com.cynedor.util.LoggingConfig;

/**
 * <code>SortableTable</code> extends <code>ReaderTable</code> with sorting of its
 * rows by one or more columns.  Sorting is performed on the base model data.
 * Row selection is reset (first row selected) after a sort is performed.
 * <p>
 * Clicking on a column header makes that column the only sort key, or toggles its
 * order if it already is one.  If the multi-select key is down when clicking on the
 * header (meta on platform 3, control otherwise), the column is added to the
 * existing sort keys instead.
 * <p>
 * To set a particular sort and have it applied, use addSortKey with a new corresponding
 * IntPair.  The sort options are set with the setters and applied by calling applySort.
 * @see com.cynedor.ui2.MainFrame
 * @see com.cynedor.ui2.ReaderTable
 */
public class SortableTable extends ReaderTable implements MouseListener {
	
	// holds the current sort keys maintained by this table
	private Vector sortKeys;
	// indicates if in ascending mode, descending otherwise
	private boolean ascending;
	// holds the ignore case boolean
	private boolean ignoreCase;
	private boolean ignoreAccents;
	// holds the numeric order boolean
	private boolean numericOrder;
	// holds the various icons to use on the headers
	private ImageIcon lastColumnIcon;
	private ImageIcon primaryAscIcon;
	private ImageIcon primaryDescIcon;
	private ImageIcon primaryUnsortedIcon;
	private ImageIcon secondaryAscIcon;
	private ImageIcon secondaryDescIcon;
	private ImageIcon secondaryUnsortedIcon;
	// holds the locked columns that cannot be sorted
	private Vector lockedColumns;
	// set while a header click ends a popup trigger
	private boolean dirty;
	
	private static final String[] strings;

	static {
		// decode the string constants; each source is a run of segments, every
		// segment after the first preceded by its length
		String[] decoded = new String[8];
		int count = 0;
		String[] sources = { "", "" };
		int[] keys = { 60, 77 };
		int[] mask = { 108, 104, 72, 82, 100, 8, 112 };
		for(int source = 0; source < sources.length; source++) {
			String encoded = sources[source];
			int pos = 0;
			int length = 14;
			while(true) {
				if (encoded.isEmpty()) break;
				char[] chars = encoded.substring(pos, pos + length).toCharArray();
				int j = 0;
				do {
					chars[j] = (char) (chars[j] ^ (keys[source] ^ mask[j % 7]));
					j++;
				} while(j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += length;
				if(pos >= encoded.length()) break;
				length = encoded.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

/**
 * Constructor for SortableTable as extension to ReaderTable
 */
public SortableTable() {
	// create the base table
	super();
	// map the icons 
	initIcons();
}
/**
 * Constructor for SortableTable as extension to ReaderTable
 * @param model TableModel derived from SortedTableModel
 */
public SortableTable(TableModel model) {
	super(model);
	// this assumes that model is of type SortedTableModel
	setBaseModel((SortedTableModel) getModel());
	initIcons();
}

public SortableTable(TableModel model, SortedTableModel2 sortModel) {
	super(model);
	super.setModel(sortModel);
	initIcons();
}
/**
 * map the icons for use in the headers
 */
private void initIcons() {
	sortKeys = new Vector();
	lastColumnIcon = messages.getIcon(strings[7]);
	primaryAscIcon = messages.getIcon(strings[6]);
	primaryDescIcon = messages.getIcon(strings[0]);
	primaryUnsortedIcon = messages.getIcon(strings[2]);
	secondaryAscIcon = messages.getIcon(strings[5]);
	secondaryDescIcon = messages.getIcon(strings[3]);
	secondaryUnsortedIcon = messages.getIcon(strings[1]);
	// listen to the header for mouse clicks
	JTableHeader header = getTableHeader();
	header.addMouseListener(this);
	// assign the locked columns vector
	lockedColumns = new Vector();
}
/**
 * Utility method for the constructor
 */
public void setBaseModel(SortedTableModel model) {
	
	// construct the appropriate model
	if(model == null) return;
	SortedTableModel2 sorted = new SortedTableModel2(model);
	super.setModel(sorted);
}
/**
 * Lock a column to prevent sorting on it.  Has no effect if the column is already locked.
 * @param lock int column index to lock.
 */
public void lockColumn(int lock) {
	LoggingConfig.rootLogger.debug(strings[4] + lock + "");
	Integer index = new Integer(lock);
	if(!lockedColumns.contains(index)) lockedColumns.addElement(index);
}
/**
 * Accessor for SortKeys
 */
public Vector getSortKeys() { return sortKeys; }
/**
 * Resets the sortKeys list.
 */
public void clearSortKeys() { sortKeys = new Vector(); }
/**
 * Adds a SortKey to the list and applies the changes.  A corresponding IntPair
 * indicates which column to sort on and which order for.
 * @param sortKey IntPair matching the column to order
 */
public void addSortKey(IntPair sortKey) {
	sortKeys.addElement(sortKey);
	this.applySort();
}
/**
 * Mutator for the ascending state.
 */
public void setAscending(boolean setting) { ascending = setting; }
/**
 * Mutator to ignore case sorting state
 */
public void setIgnoreCase(boolean setting) { ignoreCase = setting; }
/**
 * Mutator to sort without accents
 */
public void setIgnoreAccents(boolean setting) { ignoreAccents = setting; }
/**
 * Mutator to numeric order sorting state
 */
public void setNumericOrder(boolean setting) { numericOrder = setting; }
/**
 * Returns the appropriate Icon to place in the table header.
 * @param seekColumn int index of the column to find an icon for 
 */
public ImageIcon iconForColumn(int seekColumn) {
	int size = sortKeys.size();
	for(int i = 0; i < size; i++) {
		// each sort key lives in the model
		IntPair sortKey = (IntPair) sortKeys.elementAt(i);
		int label = sortKey.getValue();
		if(label == seekColumn) {
			// found dude
			int order = sortKey.getCount();
			if(order == 1) {
				// primary conditions
				if(i == 0) return primaryAscIcon;
				else if(i == 1) return primaryDescIcon;
				else return primaryUnsortedIcon;
			}
			else {
				// secondary conditions
				if(i == 0) return secondaryAscIcon;
				else if(i == 1) return secondaryDescIcon;
				else return secondaryUnsortedIcon;
			}
		}
	}
	int columncount = this.getColumnModel().getColumnCount();
	if(seekColumn != this.getColumnModel().getColumn(columncount - 1).getModelIndex()) return null;
	else return lastColumnIcon;
}
/**
 * Gets the index of the editing row. -1 returned if not editing.
 */
public int getEditingRow() { return super.getEditingRow(); }
/**
 * Finally the sorting method.  It can only occur when editing is stopped.
 * The table model is sorted, and the first row is selected by default.
 */
public void applySort() {
	
	// if there are no sortkeys, forget about sorting
	int size = sortKeys.size();
	if(size == 0) return;
	// must have finished editing before sorting takes place
	if(isEditing()) {
		boolean stopped = getCellEditor().stopCellEditing();
		if(!stopped) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
	}
		
	// sort
	SortedTableModel2 model = (SortedTableModel2) this.getModel();
	model.sort(sortKeys, ascending, ignoreCase, ignoreAccents, numericOrder);
	model.fireTableDataChanged();
	getTableHeader().repaint();
	// force the first row to be selected
	if(this.getRowCount() > 0) this.setRowSelectionInterval(0, 0);
}
/**
 * Convenience method to perform a model conversion from the view.
 */
public int viewToModelRow(int viewRow) {
	SortedTableModel2 model = (SortedTableModel2) getModel();
	return model.toModelRow(viewRow);
}
/**
 * Convenience method to perform a conversion from the model to the table view.
 */
public int modelToViewRow(int modelRow) {
	SortedTableModel2 model = (SortedTableModel2) getModel();
	return model.toViewRow(modelRow);
}
/**
 * Table Column header callback. Handles the setting of all sort keys.
 * Consumes click as a click rather than a release
 *
 * @param event MouseEvent part of the listener for the table column headers.
 */
public void mouseClicked(MouseEvent event) {
	
	if(dirty) {
		// this click ends a popup trigger, so it does not sort
		dirty = false;
		return;
	}
	
	// operate only on header clicks
	int position = getColumnModel().getColumnIndexAtX(event.getX());
	if(position == -1) return;
	
	// some columns may have sorting disabled
	int index = convertColumnIndexToModel(position);
	Integer test = new Integer(index);
	// get the locked columns
	if(lockedColumns.contains(test)) return;
	int size = sortKeys.size();
	
	int i = 0;
	while(i < size) {
		IntPair key = (IntPair) sortKeys.elementAt(i);
		// check to see if this key is the sortKey
		int value = key.getValue();
		if(value != index) { i++; continue; }
		
		// here means this column is the sortKey
		if(!isMultiSelectDown(event) && size != 1) {
			// reset key list and keep only this entry
			clearSortKeys();
			key.setCount(2);
			sortKeys.addElement(key);
		}
		// toggle the order of this key
		if(key.getCount() == 1) {
			key.setCount(2);
			if(MainFrame.getStrings() == null) key.setCount(1);
		} else key.setCount(1);
		applySort();
		return;
	}
	
	// here means we could not find a sort key matching this column
	if(isMultiSelectDown(event)) {
		// simply add another pair to the end of this key list
		IntPair newkey = new IntPair(index);
		sortKeys.addElement(newkey);
	} else {
		// construct a new key list with the only value as this column
		clearSortKeys();
		IntPair newkey = new IntPair(index);
		sortKeys.addElement(newkey);
	}
	applySort();
}
/**
 * MouseListener method
 */
public void mousePressed(MouseEvent m) { dirty = false; if(m.isPopupTrigger()) dirty = true; }
public void mouseReleased(MouseEvent m) { if(m.isPopupTrigger()) dirty = true; }
public void mouseEntered(MouseEvent m) {}
public void mouseExited(MouseEvent m) {}

protected boolean isMultiSelectDown(MouseEvent m) {
	// platform 3 uses the meta key instead of control
	if(messages.getPlatform() == 3) return m.isMetaDown();
	return m.isControlDown();
}
}
