/*
 * Declares what a paged item view offers: showing an item's state and page range, adding media,
 * reporting page position, counts, zoom and rotation, and loading a page by id.
 */
package com.cynedor.ui;

import com.cynedor.model.ItemRecord;
import com.cynedor.ui2.TaskListener;

public interface PageView
{

	public void setState( ItemRecord item );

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
