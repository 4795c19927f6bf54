/*
 * Extends SortableTable so that clicks, Enter and Space on chosen columns that are not editable
 * become CellEvents sent to registered listeners, with a hand cursor over those cells.
 * makeColumnEditable records a model column in editableColumns and sets a flag in the inherited
 * columnFlags; the mouse handlers read that list. setSourceTable gives the table and column
 * reported for keyboard activation, which stays off while sourceColumn is -1. Listeners are held
 * through weak references, and rows are marked by their numeric row key instead of their index.
 */
package com.cynedor.ui2;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import com.cynedor.util.LoggingConfig;
import com.cynedor.ui2.CellEvent;
import com.cynedor.ui2.CellEventListener;

/**
A NavigableTable is a sub-class of SortableTable which shows a hand cursor
over cells that are clickable and notifies its listeners when such a cell is activated.
*/
public class NavigableTable extends SortableTable {
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    private Cursor currentCursor;
    /**
     * Recomputed on every mouse move as either defaultCursor or handCursor.
     */
    private Cursor hoverCursor;
    private SortedTableModel model;
    /**
     * Entries are WeakReferences, so a listener that is not referenced elsewhere can be collected;
     * its entry stays but is skipped.
     */
    private Vector listeners2;
    /**
     * Holds model column indices as Integers; calling makeColumnEditable twice for a column adds
     * it twice.
     */
    private Vector editableColumns;
    private NavigableTable sourceTable;
    /**
     * -1 means Enter and Space send no CellEvent.
     */
    private int sourceColumn;
    private Vector markedRows; //We use an Integer list to guarantee uniqueness
    /**
     * When false, Enter first tries the root pane's default button.
     */
    private boolean enterIgnored;
    private static final String INVALID_KEY_PREFIX;

    //Decodes the prefix logged for a row key that is not a number
    static {
        char[] chars = "".toCharArray();
        int pos = 0;

        do {
            if (chars.length == 0) break;
            int key;

            switch (pos % 7) {
            case 0:
                key = 7;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 73;
                break;
            case 3:
                key = 14;
                break;
            case 4:
                key = 74;
                break;
            case 5:
                key = 40;
                break;
            default:
                key = 42;
                break;
            }

            // Each character is XORed with 118 combined with a key chosen by its position modulo
            // 7.
            chars[pos] = (char) (chars[pos] ^ (118 ^ key));
            pos++;
        } while (pos < chars.length);

        INVALID_KEY_PREFIX = new String(chars).intern();
    }

    public NavigableTable(SortedTableModel model) {
        super(model);
        this.model = model;

        init();
    }

    public NavigableTable(SortedTableModel model, SortedTableModel2 sortModel) {
        super(model, sortModel);
        this.model = model;

        init();
    }

    /**
     * Row-only single selection, so getSelectedRow names the one row that keyboard events report.
     */
    private void init() {
        listeners2 = new Vector();
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        editableColumns = new Vector(2);
        sourceColumn = -1;
        markedRows = new Vector();
        enterIgnored = false;
    }

    public void makeColumnEditable(int column) {
        editableColumns.addElement(new Integer(column));

        // Keeps any flags already set for the column and adds bit 4, e.g. existing flags 1 become
        // 5.
        Long i = (Long) columnFlags.get(new Integer(column));
        long flags = 0L;

        if (i != null) {
            flags = i.longValue();
        }

        setColumnFlag(column, flags | 4L);
    }

    public void setSourceTable(NavigableTable sourceTable, int column) {
        this.sourceTable = sourceTable;
        this.sourceColumn = column;
    }

    /**
    Returns the current mark-status for a given view row.  Rows are marked
    by the key value of the row, not by their index.
    */
    public boolean isRowMarked(int viewRow) {
        // The view row is converted to a model row first; a null key or a key that is not a number
        // counts as unmarked.
        String key = (String) model.getRowKey(viewToModelRow(viewRow));

        if (key == null) {
            return false;
        }

        Integer id = null;

        try {
            id = new Integer(key);
        } catch (NumberFormatException e) {
            LoggingConfig.rootLogger.debug(e, e);
            LoggingConfig.rootLogger.debug(INVALID_KEY_PREFIX + key);

            return false;
        }

        return markedRows.contains(id);
    }

    public void markRow(int viewRow) {
        String key = (String) model.getRowKey(viewToModelRow(viewRow));
        // Unlike isRowMarked, a null or non-numeric key here throws NumberFormatException to the
        // caller.
        Integer id = new Integer(key);

        // The contains check keeps each key only once in markedRows.
        if (!markedRows.contains(id)) {
            markedRows.addElement(id);
        }
    }

    public void setEnterIgnored(boolean enterIgnored) {
        this.enterIgnored = enterIgnored;
    }

    /**
    Keeps the column at its preferred width.
    */
    public void fixColumnWidth(int column) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        // Setting the minimum and maximum to the preferred width stops the user from resizing it.
        tableColumn.setMinWidth(tableColumn.getPreferredWidth());
        tableColumn.setMaxWidth(tableColumn.getPreferredWidth());
    }

    public void addListener(CellEventListener l) {
        listeners2.addElement(new WeakReference(l));
    }

    public void notifyListeners(CellEvent e) {
		String[] strings = MainFrame.getStrings();

		for (int i = 0; i < listeners2.size(); i++) {
			// Listeners are called in the order they were added; those already collected are
			// skipped.
			CellEventListener l = (CellEventListener) ((WeakReference) listeners2.elementAt(i)).get();

			if (l != null) {
				l.handleTableEvent(e);
			}

			if (strings == null) {
				break;
			}
		}
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        String[] strings = MainFrame.getStrings();

        if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
            if (!enterIgnored) {
                //Trigger the default button
                JButton button =
                    SwingUtilities.getRootPane(NavigableTable.this).getDefaultButton();

                // When a default button exists it is clicked and the Enter key is consumed, so the
                // table never moves its selection.
                if (button != null) {
                    button.doClick();
                    e.consume();

                    return;
                }

                if (strings != null) {
                    super.processKeyEvent(e);

                    return;
                }
            }

            // With a source column set, Enter on an editable cell keeps the default behaviour;
            // otherwise it is consumed and reported as a CellEvent with this table's selected row
            // and the source column.
            if (sourceColumn != -1) {
                if (getModel().isCellEditable(getSelectedRow(), getSelectedColumn())) {
                    super.processKeyEvent(e);
                }
                else {
                    e.consume();
                    notifyListeners(new CellEvent(sourceTable, getSelectedRow(),
                            sourceColumn));
                }

                return;
            }
        }
        else if ((e.getID() == KeyEvent.KEY_RELEASED) && (e.getKeyCode() == KeyEvent.VK_SPACE)) {
            // Space is handled on release, with the same editable-cell check as Enter.
            if (sourceColumn != -1) {
                if (getModel().isCellEditable(getSelectedRow(), getSelectedColumn())) {
                    super.processKeyEvent(e);

                    return;
                }

                e.consume();
                notifyListeners(new CellEvent(sourceTable, getSelectedRow(),
                        sourceColumn));
            }
        }

        super.processKeyEvent(e);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {

        // Only releases are examined; presses and clicks go straight to the default handling.
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            //Without listeners there is nothing to notify
            if (listeners2 == null) {
                super.processMouseEvent(e);

                return;
            }

            //If this was a click on the header, don't notify our listeners
            if (e.getSource() instanceof JTableHeader) {
                super.processMouseEvent(e);

                return;
            }

            int viewRow = rowAtPoint(e.getPoint());
            int viewColumn = columnAtPoint(e.getPoint());
            int modelColumn = convertColumnIndexToModel(viewColumn);

            //Editable cells get the default handling
            if (getModel().isCellEditable(viewRow, modelColumn)) {
                super.processMouseEvent(e);

                return;
            }

            //Check if this is a special-editable cell, and send the notification to any listeners
            if ((viewRow != -1) && editableColumns.contains(
                    new Integer(modelColumn))) {
                Object v = getModel().getValueAt(viewRow, modelColumn);

                //No event is sent for a blank or null value
                if (v instanceof String) {
                    String s = (String) v;

                    // An empty string returns before super.processMouseEvent, so that release gets
                    // no default handling either.
                    if ((s == null) || s.equals("")) {
                        return;
                    }
                }

                notifyListeners(new CellEvent(this, viewRow, modelColumn,
                        e.getClickCount()));
            }
        }

        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_MOVED) {
            hoverCursor = defaultCursor;

            //If this is an un-editable cell and we have a listener for the column, give the handCursor
            int viewRow = rowAtPoint(e.getPoint());
            int viewColumn = columnAtPoint(e.getPoint());

            if ((viewRow != -1)) {
                // The hand cursor shows only over a cell the table reports as not editable whose
                // model column is in editableColumns.
                if (!isCellEditable(viewRow, viewColumn) &&
                        editableColumns.contains(
                            new Integer(convertColumnIndexToModel(viewColumn)))) {
                    hoverCursor = handCursor;
                }
            }

            if (currentCursor != hoverCursor) {
                setCursor(hoverCursor);
            }
        }

        super.processMouseMotionEvent(e);
    }
}
