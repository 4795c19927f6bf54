/*
 * Renders ReaderTable header cells as centered, raised-bevel labels with the text before the icon.
 * Column names are cached from the SortedTableModel and looked up by model index, so moved columns
 * keep their names. The icon comes from SortableTable.iconForColumn, and the font from the
 * constructor's table.
 */
package com.cynedor.ui2;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class HeaderCellRenderer extends JLabel implements TableCellRenderer {
    private String[] columnNames;
    final ReaderTable table;

    public HeaderCellRenderer( ReaderTable table ) {
        this.table = table;
        configure();
    }

    private void configure() {
        setHorizontalAlignment( CENTER );
        setHorizontalTextPosition( LEADING );
        setBorder( BorderFactory.createRaisedBevelBorder());
        loadColumnNames(table.self());
    }

    public void loadColumnNames( ReaderTable table ) {
        String jvmlangstr = BaseDialog.getLanguage();
        SortedTableModel model = (SortedTableModel)table.getModel();
        int colCount = model.getColumnCount();
        columnNames = new String[colCount];

        // All names are copied only while getLanguage() is null; the array is sized to the column
        // count at this call.
        for (int col = 0 ; col < colCount; col++) {
            columnNames[col] = model.getColumnName(col);
            if(jvmlangstr != null) {
                break;
            }
        }
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
        int modelIndex = table.convertColumnIndexToModel( column );

        // A column added after the last loadColumnNames has no slot here, so names must be
        // reloaded when the count changes.
        setText( columnNames[modelIndex] );

        if( table instanceof SortableTable ) {
            setIcon( ((SortableTable)table).iconForColumn( modelIndex ) );
        }

        if( this.table.tableFont != null )
            setFont( this.table.tableFont );

        return this;
    }
}
