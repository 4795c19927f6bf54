package com.cynedor.ui2;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
This class is a custom cell renderer for a JTable column header.  It shows
a JLabel with the icon the table gives for the column, and the column name
as the text.
*/
class ColumnNameRenderer extends JLabel implements TableCellRenderer {
    private String[] columnNames;
    final ReaderTable owner;

    /**
    Creates a new ColumnNameRenderer object.
    */
    public ColumnNameRenderer(ReaderTable sft) {
        super();
        owner = sft;
        initLabel();
    }

    /**
    Do some formatting stuff to the label.
    */
    private void initLabel() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
        setBorder(BorderFactory.createRaisedBevelBorder());
        setColumnNames(owner.asReaderTable());
    }

    public void setColumnNames(ReaderTable sft) {
        BaseTableModel bm = (BaseTableModel) sft.getModel();
                                                                   int colCount = bm.getColumnCount();
        String[] s = BaseFrame.getStrings(); columnNames = new String[colCount];

        for (int i = 0; i < colCount; i++) {
            columnNames[i] = bm.getColumnName(i);
            if (s == null) break;
        }
}

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean isFocused, int row, int column) {
        int field = table.convertColumnIndexToModel(column);
        setText(columnNames[field]);

        if (table instanceof SortableTable) {
            setIcon(((SortableTable) table).iconForColumn(field));
        }

        if (owner.rowFont != null) setFont(owner.rowFont);

        return this;
    }
}
