package com.cynedor.ui3;

import com.cynedor.data.HistoryEntry;
import com.cynedor.ui2.ViewListener;

public interface ViewHost {
    public AppLocation getPanel();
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
