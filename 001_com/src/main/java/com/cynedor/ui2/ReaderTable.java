/*
 * JTable subclass that adds per-column flags, editors and renderers keyed by model column index, a
 * ColumnHeaderMenu header, translated tooltips and header titles, type-to-select, Tab navigation
 * between editable cells, weakly held veto listeners for edits, and layout persistence through the
 * shared Messages instance. initialize installs a renderer and an editor for classes named in
 * lookupStrings and replaces the header, and setModel reapplies the shared header renderer. Column
 * model events reapply stored editors and renderers and, when autoPersist is on, save the layout
 * under persistKey. The static initializer must run first, because initialize reads translator and
 * lookupStrings.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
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
import javax.swing.table.TableModel;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;

public class ReaderTable extends JTable
{

    public ReaderTable()
    {
        initialize();
    }

    public ReaderTable(TableModel tablemodel)
    {
        super(tablemodel);
        initialize();
    }

    /**
     * Shared setup for both constructors; it runs after JTable's constructor has already built the
     * columns, so fields read by overridden callbacks are still null during that earlier phase.
     */
    private void initialize()
    {
        cellEditors = new Hashtable();
        cellRenderers = new Hashtable();
        rowFont = null;
        String as[] = BaseFrame.getStrings();
        // Only lookup entries 0 and 2 become header titles; entries 1 and 3 are class names used
        // below for the default editor and renderer.
        headerTitles = new String[2];
        headerTitles[0] = translator.getString(lookupStrings[0]);
        headerTitles[1] = translator.getString(lookupStrings[2]);
        // linkColor and visitedColor are static, so every new table resets them for all instances.
        linkColor = new Color(0, 0, 238);
        visitedColor = new Color(85, 26, 139);
        highlightRows = true;
        sortable = true;
        editable = false;
        setShowGrid(true);
        // If the named class cannot be loaded, the default renderer for it is left as JTable set
        // it.
        try
        {
            Class class1 = Class.forName(lookupStrings[3]);
            ColumnRenderer columnrenderer = new ColumnRenderer(this);
            setDefaultRenderer(class1, columnrenderer);
        }
        catch(ClassNotFoundException classnotfoundexception1)
        {
        }
        try
        {
            Class class2 = Class.forName(lookupStrings[1]);
            TableEditor tableeditor = new TableEditor(this);
            setDefaultEditor(class2, tableeditor);
        }
        catch(ClassNotFoundException classnotfoundexception2)
        {
        }
        columnFlags = new Hashtable();
        columnState = new Hashtable();
        // The column model is taken from the current header before that header is replaced, so the
        // new ColumnHeaderMenu works on the same columns.
        javax.swing.table.TableColumnModel tablecolumnmodel = getTableHeader().getColumnModel();
        ColumnHeaderMenu columnheadermenu = new ColumnHeaderMenu(this, tablecolumnmodel);
        setTableHeader(columnheadermenu);
        // Every column present now gets the shared header renderer; setModel and
        // addColumnWithWidth apply it to columns created later.
        headerRenderer = new ColumnNameRenderer(this);
        for(int i = 0; i < getModel().getColumnCount(); i++)
        {
            getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
            if(as == null)
                break;
        }

        // Calls super directly, bypassing the translating override below, to clear any tooltip.
        super.setToolTipText(null);
        // screenSize is static and is captured again by each new table; other classes read it
        // through getScreenSize2.
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        listeners = new Vector();
        autoPersist = false;
    }

    /**
     * The parent must be a JViewport. With an empty view rect, the table scrolls to the cell rect
     * raised by two rows for rows 2 and up, leaving context above. Otherwise it returns early when
     * the row's top edge is already in view; flag asks for the row to be centred, else the row's
     * top is placed at the view's top.
     */
    public void scrollToRow(int i, boolean flag)
    {
        javax.swing.JComponent jcomponent = (JViewport) getParent();
        String as[] = BaseFrame.getStrings();
        Rectangle rectangle = ((JViewport)jcomponent).getViewRect();
        if(rectangle.isEmpty())
        {
            rectangle = getCellRect(i, 0, true);
            if(i >= 2)
                rectangle.y -= getRowHeight() * 2;
            scrollRectToVisible(rectangle);
        } else
        {
            // Row top in pixels assumes uniform row height, e.g. row 10 with height 18 gives y
            // 180.
            int j = getRowHeight() * i;
            if(rectangle.contains(rectangle.x + 1, j))
                return;
            if(flag)
            {
                // Centring example: view height 300 gives k 150; a row top of 400 puts the view at
                // y 250, while a row top under 150 pins the view at 0.
                int k = rectangle.height / 2;
                if(j < k)
                {
                    rectangle.y = 0;
                    if(as == null)
                        rectangle.y = j - k;
                } else
                {
                    rectangle.y = j - k;
                }
                if(as == null)
                    rectangle.y = j;
            } else
            {
                rectangle.y = j;
            }
            scrollRectToVisible(rectangle);
        }
    }

    /**
     * Treats the argument as a message key and shows its translation.
     */
    public void setToolTipText(String s)
    {
        super.setToolTipText(translator.getString(s));
    }

    public Font getRowFont()
    {
        return rowFont;
    }

    /**
     * Row height is the font's line height plus 2 pixels, e.g. a 15-pixel line gives 17-pixel
     * rows.
     */
    public void setRowFont(Font font)
    {
        rowFont = font;
        setFont(font);
        setRowHeight(getFontMetrics(font).getHeight() + 2);
    }

    /**
     * Selects the first row whose value in view column i is a String starting with s (case
     * ignored), scrolls to it and takes focus; beeps when the model has no rows or nothing
     * matches. A blank s selects row 0. The model must be a BaseTableModel.
     */
    protected void selectRowStartingWith(int i, String s)
    {
        String as[] = BaseFrame.getStrings();
        BaseTableModel basetablemodel = (BaseTableModel)getModel();
        int j = basetablemodel.getRowCount();
        if(j == 0)
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if(DateStringUtil.isBlank(s))
        {
            setRowSelectionInterval(0, 0);
            scrollToRow(0, false);
            requestFocus();
            return;
        }
        // Converted once, so the lookup follows the model's column order, not the current view
        // order.
        i = convertColumnIndexToModel(i);
        for(int k = 0; k < j; k++)
        {
            Object obj = basetablemodel.getValueAt(k, i);
            if((obj != null || as == null) && (obj instanceof java.lang.String || as == null))
            {
                String s1 = (String)obj;
                // The length check keeps substring from throwing when the cell text is shorter
                // than the prefix.
                if((s1.length() >= s.length() || as == null) && (s1.substring(0, s.length()).equalsIgnoreCase(s) || as == null))
                {
                    setRowSelectionInterval(k, k);
                    scrollToRow(k, false);
                    requestFocus();
                    return;
                }
            }
            if(as == null)
                break;
        }

        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Index i is a view index; only the column model loses the column, the table model data stays.
     */
    public void removeColumnAt(int i)
    {
        TableColumn tablecolumn = getColumnModel().getColumn(i);
        getColumnModel().removeColumn(tablecolumn);
    }

    /**
     * j is passed to TableColumn(int), which sets the new column's model index. The column is
     * appended, then moved just after view position i, e.g. i 2 puts it at view index 3; i of -1
     * leaves it last.
     */
    public void addColumnWithWidth(int i, int j)
    {
        TableColumn tablecolumn = new TableColumn(j);
        tablecolumn.setHeaderRenderer(headerRenderer);
        getColumnModel().addColumn(tablecolumn);
        if(i != -1)
            getColumnModel().moveColumn(getColumnCount() - 1, i + 1);
    }

    /**
     * JTable's constructors call setModel before initialize runs, when headerRenderer is still
     * null, hence the early return; later calls reapply the renderer to columns recreated from the
     * new model.
     */
    public void setModel(TableModel tablemodel)
    {
        String as[] = BaseFrame.getStrings();
        super.setModel(tablemodel);
        if(headerRenderer == null)
            return;
        for(int i = 0; i < getModel().getColumnCount(); i++)
        {
            getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
            if(as == null)
                break;
        }

    }

    public void applyHeaderRenderer()
    {
        headerRenderer.setColumnNames(this);
    }

    public ReaderTable asReaderTable()
    {
        return this;
    }

    /**
     * Takes a view index and converts it to a model index before lookup, so setColumnFlags expects
     * a model index; columns with nothing stored read as 0.
     */
    public long getColumnFlags(int i)
    {
        Object obj = columnFlags.get(new Integer(convertColumnIndexToModel(i)));
        if(obj != null)
            return ((Long)obj).longValue();
        else
            return 0L;
    }

    public void setColumnFlags(int i, long l)
    {
        columnFlags.put(new Integer(i), new Long(l));
    }

    /**
     * Reads an integer for key s from the translator, with 1 as the default, and maps 1 to flag
     * 32, 2 to 1024 and 3 to 512; any other value is stored as read.
     */
    public void setColumnFlagsByName(int i, String s)
    {
        long l = 0L;
        int j = 1;
        String as[] = BaseFrame.getStrings();
        j = translator.getInt(s, j);
        if(j == 1)
        {
            j = 32;
            if(as != null)
            {
                l = j;
                setColumnFlags(i, l);
                return;
            }
        }
        if(j == 2)
        {
            j = 1024;
            if(as != null)
            {
                l = j;
                setColumnFlags(i, l);
                return;
            }
        }
        if(j == 3)
            j = 512;
        l = j;
        setColumnFlags(i, l);
    }

    public void setSortable(boolean flag)
    {
        sortable = flag;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean flag)
    {
        editable = flag;
    }

    public void setHighlightRows(boolean flag)
    {
        highlightRows = flag;
    }

    /**
     * View index is converted, so the kind follows the column even after it has been moved.
     */
    public int getColumnKind(int i)
    {
        BaseTableModel basetablemodel = (BaseTableModel)getModel();
        return basetablemodel.getColumnKind(convertColumnIndexToModel(i));
    }

    /**
     * Keyed by model column index. The null check matters because columnAdded calls this during
     * JTable's constructor, before initialize has created the table.
     */
    public TableCellEditor getColumnEditor(int i)
    {
        if(cellEditors == null)
            return null;
        else
            return (TableCellEditor)cellEditors.get(new Integer(i));
    }

    /**
     * Stored by model index so that columnAdded can reapply it if the column is recreated; it is
     * applied at once only when the column is currently shown, since convertColumnIndexToView
     * returns -1 otherwise.
     */
    public void setColumnEditor(int i, TableCellEditor tablecelleditor)
    {
        cellEditors.put(new Integer(i), tablecelleditor);
        int j = convertColumnIndexToView(i);
        if(j != -1)
            getColumnModel().getColumn(j).setCellEditor(tablecelleditor);
    }

    public TableCellRenderer getColumnRenderer(int i)
    {
        if(cellRenderers == null)
            return null;
        else
            return (TableCellRenderer)cellRenderers.get(new Integer(i));
    }

    public void setColumnRenderer(int i, TableCellRenderer tablecellrenderer)
    {
        cellRenderers.put(new Integer(i), tablecellrenderer);
        int j = convertColumnIndexToView(i);
        if(j != -1)
            getColumnModel().getColumn(j).setCellRenderer(tablecellrenderer);
    }

    /**
     * Listeners are held weakly, so one with no other references may be collected and then
     * skipped; cleared references stay in the vector.
     */
    public void addVetoListener(com.cynedor.event.ChangeVetoListener ie)
    {
        listeners.addElement(new WeakReference(ie));
    }

    /**
     * Asks each live veto listener, in order, about the new value obj using one shared event. The
     * first rejection starts a RowEditTask with the editor as input and returns false; with no
     * listeners, or none rejecting, the change is accepted.
     */
    public boolean confirmChange(BaseCellEditor basecelleditor, Object obj)
    {
        String as[] = BaseFrame.getStrings();
        int i = listeners.size();
        if(i == 0)
            return true;
        com.cynedor.event.ChangeRequestEvent j = new com.cynedor.event.ChangeRequestEvent(this, obj);
        for(int k = 0; k < i; k++)
        {
            Object obj1 = (WeakReference)listeners.elementAt(k);
            Object obj2 = (com.cynedor.event.ChangeVetoListener)((WeakReference) (obj1)).get();
            if(obj2 != null)
            {
                ((com.cynedor.event.ChangeVetoListener) (obj2)).vetoableChange(j);
                if(!j.isAccepted())
                {
                    BackgroundTask t = new RowEditTask(this);
                    t.setInput(basecelleditor);
                    t.start();
                    return false;
                }
            }
            if(as == null)
                break;
        }

        return true;
    }

    public String getPersistKey()
    {
        return persistKey;
    }

    public void setPersistKey(String s)
    {
        persistKey = s;
    }

    /**
     * Without a persistKey, saving and restoring do nothing.
     */
    public void saveLayout()
    {
        if(persistKey != null)
            translator.saveTableLayout(persistKey, this);
    }

    public void restoreLayout()
    {
        if(persistKey != null)
            translator.restoreTableLayout(persistKey, this);
    }

    public boolean isAutoPersist()
    {
        return autoPersist;
    }

    public void setAutoPersist(boolean flag)
    {
        autoPersist = flag;
    }

    /**
     * Reapplies the editor and renderer stored for the new column's model index, so columns
     * recreated from the model or re-added from the header keep them.
     */
    public void columnAdded(TableColumnModelEvent tablecolumnmodelevent)
    {
        super.columnAdded(tablecolumnmodelevent);
        int i = convertColumnIndexToModel(tablecolumnmodelevent.getToIndex());
        TableCellEditor tablecelleditor = getColumnEditor(i);
        if(tablecelleditor != null)
            getColumnModel().getColumn(tablecolumnmodelevent.getToIndex()).setCellEditor(tablecelleditor);
        TableCellRenderer tablecellrenderer = getColumnRenderer(i);
        if(tablecellrenderer != null)
            getColumnModel().getColumn(tablecolumnmodelevent.getToIndex()).setCellRenderer(tablecellrenderer);
        if(autoPersist)
            saveLayout();
    }

    /**
     * Stops any edit first so the editor's value is committed before the column moves; the active
     * editor must be an AbstractCellEditor or the cast throws.
     */
    public void columnMoved(TableColumnModelEvent tablecolumnmodelevent)
    {
        if(getEditingRow() != -1)
        {
            AbstractCellEditor abstractcelleditor = (AbstractCellEditor)getCellEditor(getEditingRow(), getEditingColumn());
            if(abstractcelleditor != null)
                abstractcelleditor.stopCellEditing();
        }
        super.columnMoved(tablecolumnmodelevent);
        if(autoPersist)
            saveLayout();
    }

    public void columnRemoved(TableColumnModelEvent tablecolumnmodelevent)
    {
        super.columnRemoved(tablecolumnmodelevent);
        if(autoPersist)
            saveLayout();
    }

    /**
     * Same edit-stopping step as columnMoved, done before the column is resized.
     */
    public void columnMarginChanged(ChangeEvent changeevent)
    {
        if(getEditingRow() != -1)
        {
            AbstractCellEditor abstractcelleditor = (AbstractCellEditor)getCellEditor(getEditingRow(), getEditingColumn());
            if(abstractcelleditor != null)
                abstractcelleditor.stopCellEditing();
        }
        super.columnMarginChanged(changeevent);
        if(autoPersist)
            saveLayout();
    }

    /**
     * Handles Tab (key code 9) itself and passes every other key to the default bindings. A Tab
     * with flag set is ignored, so Tab acts when flag is false. While editing, it steps to the
     * next editable cell, starts editing there, scrolls it into view and focuses the editor
     * component; outside editing, Tab moves focus out of the table.
     */
    protected boolean processKeyBinding(KeyStroke keystroke, KeyEvent keyevent, int i, boolean flag)
    {
        String as[] = BaseFrame.getStrings();
        if(keyevent.getKeyCode() != 9)
            return super.processKeyBinding(keystroke, keyevent, i, flag);
        if(flag)
            return false;
        if(isEditing())
        {
            int j = getEditingRow();
            int k = getRowCount();
            int l = getEditingColumn();
            int i1 = getColumnCount();
            BaseTableModel basetablemodel = (BaseTableModel)getModel();
            // Tab moves the editor to the next editable cell, Shift+Tab to the previous one.
moveEditor:
            {
                if(keyevent.isShiftDown())
                {
                    // Example with 4 columns: Shift+Tab from row 2 column 0 goes to row 1 column
                    // 3, and from row 0 column 0 it wraps to the last row. The loop stops only at
                    // an editable cell, so the table needs at least one.
                    do
                    {
                        l--;
                        if(l < 0)
                        {
                            j--;
                            l = i1 - 1;
                            if(j < 0)
                                j = k - 1;
                        }
                    } while(!basetablemodel.isCellEditable(j, convertColumnIndexToModel(l)));
                    if(as != null)
                        break moveEditor;
                }
                do
                {
                    // Forward: past the last column it goes to column 0 of the next row, and past
                    // the last row back to row 0.
                    l++;
                    if(l >= i1)
                    {
                        l = 0;
                        j++;
                        if(j >= k)
                            j = 0;
                    }
                } while(!basetablemodel.isCellEditable(j, convertColumnIndexToModel(l)));
            }
            setRowSelectionInterval(j, j);
            editCellAt(j, l);
            javax.swing.JViewport jviewport = (javax.swing.JViewport)getParent();
            Rectangle rectangle = getCellRect(j, l, true);
            Rectangle rectangle1 = jviewport.getViewRect();
            // Scrolls minimally: each edge of the view moves only as far as needed to contain the
            // cell, e.g. view y 0, height 200 and a cell at y 190, height 20 shift the view down
            // by 10.
            if(!rectangle1.contains(rectangle))
            {
                if(rectangle1.y > rectangle.y)
                    rectangle1.y = rectangle.y;
                if(rectangle1.x > rectangle.x)
                    rectangle1.x = rectangle.x;
                if(rectangle1.y + rectangle1.height < rectangle.y + rectangle.height)
                    rectangle1.y += rectangle.y + rectangle.height - (rectangle1.y + rectangle1.height);
                if(rectangle1.x + rectangle1.width < rectangle.x + rectangle.width)
                    rectangle1.x += rectangle.x + rectangle.width - (rectangle1.x + rectangle1.width);
                jviewport.setViewPosition(rectangle1.getLocation());
            }
            // Looks up the editor of the cell just started, so focus lands in the new editor
            // component.
            TableCellEditor tablecelleditor = getCellEditor(j, getEditingColumn());
            if(tablecelleditor instanceof BaseCellEditor)
                ((BaseCellEditor)tablecelleditor).getEditorComponent().requestFocus();
            return false;
        } else
        {
            transferFocus();
            return false;
        }
    }

    /**
     * Static accessors let other classes in the package read per-table header titles and column
     * state, plus the shared colours and screen size.
     */
    static String[] getHeaderTitlesOf(ReaderTable readertable)
    {
        return readertable.headerTitles;
    }

    static Color getVisitedColor()
    {
        return visitedColor;
    }

    static Color getLinkColor()
    {
        return linkColor;
    }

    static Hashtable getColumnStateOf(ReaderTable readertable)
    {
        return readertable.columnState;
    }

    static Dimension getScreenSize2()
    {
        return screenSize;
    }

    /**
     * Shared message catalog set by the static initializer; used for translations, flag lookups
     * and layout persistence.
     */
    protected static Messages translator;
    private String persistKey;
    protected ColumnNameRenderer headerRenderer;
    private Hashtable columnState;
    private static Dimension screenSize;
    protected int rowLimit;
    protected boolean sortable;
    protected boolean editable;
    /**
     * Maps model column index to Long flags.
     */
    protected Hashtable columnFlags;
    private String headerTitles[];
    /**
     * WeakReferences to ChangeVetoListeners, consulted in insertion order by confirmChange.
     */
    private Vector listeners;
    private static Color visitedColor;
    private static Color linkColor;
    protected boolean highlightRows;
    private boolean autoPersist;
    protected Font rowFont;
    protected boolean dirty;
    private Hashtable cellEditors;
    private Hashtable cellRenderers;
    /**
     * Four entries filled by the static initializer: 1 and 3 are class names for the default
     * editor and renderer, 0 and 2 are message keys for the header titles.
     */
    private static final String lookupStrings[];

    static
    {
        // Decodes the lookup strings, then obtains the shared message catalog.
        String decoded[] = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Runs are read from the packed text: the first run has length 15, and each later run's
        // length is the character that follows the previous run.
        char partLength = '\017';
        int offset = -1;
        int key = 64;
        boolean lastBlock = false;
        while(true)
        {
            offset++;
            if (packed.isEmpty()) break;
            char chars[] = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch(pos % 7)
                {
                case 0: // '\0'
                    mask = 7;
                    break;

                case 1: // '\001'
                    mask = 79;
                    break;

                case 2: // '\002'
                    mask = 37;
                    break;

                case 3: // '\003'
                    mask = 44;
                    break;

                case 4: // '\004'
                    mask = 27;
                    break;

                case 5: // '\005'
                    mask = 110;
                    break;

                default:
                    mask = 84;
                    break;
                }
                // Each character is XORed with the block key combined with one of seven masks
                // chosen by position modulo 7.
                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                pos++;
            } while(pos < chars.length);
            decoded[count++] = (new String(chars)).intern();
            if((offset += partLength) < packedLength)
            {
                partLength = packed.charAt(offset);
                continue;
            }
            if(lastBlock)
                break;
            // After the first block, a second block with its own key and first run length is read;
            // lastBlock ends the loop after it.
            packed = "";
            packedLength = packed.length();
            partLength = '\017';
            offset = -1;
            key = 117;
            lastBlock = true;
        }
        lookupStrings = decoded;
        // translator is set after lookupStrings, and both must be ready before any table's
        // initialize runs.
        translator = Messages.getInstance();
    }
}
