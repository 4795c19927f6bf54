package com.cynedor.ui2;

import java.util.EventObject;

/**
 * A mouse click or key press on a table cell: the row, the column and the click count.
 */
public class CellEvent extends EventObject {
    public CellEvent(Object source, int row, int column) {
        this(source, row, column, 1);
    }

    public CellEvent(Object source, int row, int column, int clickCount) {
        super(source);
        this.row = row;
        this.column = column;
        this.clickCount = clickCount;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getClickCount() {
        return clickCount;
    }

    private int row;
    private int column;
    private int clickCount;
}
