/*
 * Declares what a view host must offer: its LibraryDatabase, filtering by a history entry, paging
 * by range with position, index, total and page counts, and adding, removing and refreshing items.
 */
package com.cynedor.ui3;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui.LibraryDatabase;

public interface ViewHost {
    public LibraryDatabase getPanel();
    public void setFilter( HistoryEntry f);

    public void setRange(int i, int n);

    public boolean removeItem( MediaObject o);

    public int getCount();

    public void addItem( String panel, int id, int type, ViewListener listener);

    public void addItemAt( String panel, int position, ViewListener listener);
    public void refresh();
    public int getIndex();
    public int getTotal();
    public int getPageCount();

    public int getPosition();
}
