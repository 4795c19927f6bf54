package com.cynedor.ui;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.TaskListener;
import com.cynedor.ui3.MediaObject;

public interface PageView
{

	public void setState( HistoryEntry item );

	public void setRange( int pages, int total );

	public boolean addMedia( MediaObject media );


	public int getPageIndex();

	public int getPageCount();

	public int getCount();

	public LibraryDatabase getPageInfo();

	public int getZoom();

	public int getRotation();


	public void loadPageWithFlag( String id, int page, boolean download, TaskListener listener );

	public void loadPage( String id, int page, TaskListener listener );

	public void clearSelection();
}
