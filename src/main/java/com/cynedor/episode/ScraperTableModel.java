package com.cynedor.episode;

import com.cynedor.ui.RecordTableModel;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * The table model of the video lookup window: the video columns and, as column 105, the
 * source chosen for each row in a combo box of the window.
 */
class ScraperTableModel extends VideoTableModel {

    final ScraperTable owner;

    ScraperTableModel(ScraperTable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getColumnCount() {
        return 105 + 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (records == null) {
            return "";
        }
        if (column == 105) {
            int viewColumn = ScraperTable.getTable(owner).convertColumnIndexToView(column);
            DefaultCellEditor editor = (DefaultCellEditor) ScraperTable.getTable(owner).getCellEditor(row, viewColumn);
            if (editor != null) {
                return ((JComboBox) editor.getComponent()).getSelectedItem();
            }
            return "";
        }
        return super.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 105;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 105) {
            ((RecordTableModel) ScraperTable.getTable(owner).getModel()).fireTableCellUpdated(row, column);
        }
    }

    /**
     * Sets the videos of the window; the combo boxes of the rows are built again on use.
     */
    @Override
    public void setItems(Vector videos) {
        ScraperTable.setEditors(owner, null);
        ScraperTable.setCombos(owner, null);
        if (videos != null) {
            ScraperTable.setEditors(owner, new TableCellEditor[videos.size()]);
            ScraperTable.setCombos(owner, new JComboBox[videos.size()]);
        }
        if (ScraperTable.getTable(owner).isEditing()) {
            ScraperTable.getTable(owner).removeEditor();
        }
        super.setItems(videos);
    }

    /**
     * @return the name of the field of a column, the name the database is searched by
     */
    String getFieldName(int column) {
        return getColumnName(column);
    }
}
