/*
 * Lets a class receive the cell, column and click count of a table-cell event.
 */
package com.cynedor.ui2;

import java.util.EventListener;

public interface CellEventListener extends EventListener {
    public void handleTableEvent(CellEvent e);
}
