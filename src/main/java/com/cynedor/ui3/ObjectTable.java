package com.cynedor.ui3;

import com.cynedor.ui2.CellEvent;
import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.ReaderTable;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * The table of a lookup frame's results.
 */
public class ObjectTable extends ReaderTable {
    final MediaListFrame owner;

    public ObjectTable(MediaListFrame frame, TableModel model) {
        super(model);
        owner = frame;
    }

    // listeners told of a double click on a cell that cannot be edited
    private final Vector cellListeners = new Vector();
    // the font of the cell editors, null for the table's font
    private Font editorFont;

    public void addCellListener(CellEventListener listener) {
        cellListeners.addElement(listener);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_RELEASED && e.getClickCount() == 2 && !cellListeners.isEmpty()) {
            int row = rowAtPoint(e.getPoint());
            int column = columnAtPoint(e.getPoint());
            if (row != -1 && column != -1 && !isCellEditable(row, column)) {
                CellEvent event = new CellEvent(this, row, convertColumnIndexToModel(column), e.getClickCount());
                for (int i = 0; i < cellListeners.size(); i++) {
                    ((CellEventListener) cellListeners.elementAt(i)).handleTableEvent(event);
                }
            }
        }
        super.processMouseEvent(e);
    }

    public void setSortingEnabled(boolean enabled) {
        setSortable(enabled);
    }

    public void setHeaderFont(Font font) {
        if (font != null) {
            getTableHeader().setFont(font);
        }
    }

    // the font of the column titles
    public void setTitleFont(Font font) {
        if (font != null) {
            ((Component) headerRenderer).setFont(font);
        }
    }

    public void setEditorFont(Font font) {
        editorFont = font;
    }

    // the key column of a row is edited in the combo box of lookup sources that the frame made for the row
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (convertColumnIndexToModel(column) != owner.keyColumn) {
            return super.getCellEditor(row, column);
        }
        return owner.cellEditors == null ? null : owner.cellEditors[row];
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        Component component = super.prepareEditor(editor, row, column);
        if (editorFont != null && component != null) {
            component.setFont(editorFont);
        }
        return component;
    }

    public void setCellFont(Font font) {
        if (font != null) {
            setTableFont(font);
        }
    }

    public void setDefaultCellFont(Font font) {
        if (font != null) {
            setFont(font);
        }
    }

    // the rows are striped
    public void setAlternateRows(boolean striped) {
        setStriped(striped);
    }

    public void setConfigKey(String key) {
        setRegistryKey(key);
    }

    // gives the columns the layout kept under the key of setConfigKey, as the other tables do
    // right after setRegistryKey
    public void initColumns() {
        restoreColumnLayout();
    }

    public void setColumnFlags(int column, long flags) {
        setColumnFlag(column, flags);
    }

    // takes the column of a model index out of the view
    public void hideColumn(int column) {
        int viewColumn = convertColumnIndexToView(column);
        if (viewColumn != -1) {
            removeColumnAt(viewColumn);
        }
    }

    // sets the title of the column of a model index to the text of a settings key
    public void setColumnTitle(int column, String key) {
        String title = messages.getString(key);
        int viewColumn = convertColumnIndexToView(column);
        if (title == null || viewColumn == -1) {
            return;
        }
        getColumnModel().getColumn(viewColumn).setHeaderValue(title);
    }
}
