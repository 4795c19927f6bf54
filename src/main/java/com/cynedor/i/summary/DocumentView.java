package com.cynedor.i.summary;

import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.ViewHost;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * The view the loan client's main window shows: the browser of a catalogue, with its page
 * of records, its results list and the record editing commands of the toolbar and menus.
 * The concrete views supply it.
 */
public abstract class DocumentView extends JPanel implements ViewHost {

	/** @return the browser part of the view */
	public abstract DocumentView getBrowser();

	/** @return the list of the records of the page shown */
	public abstract ItemListPanel getPageList();

	public abstract int getSelectionCount();

	public abstract boolean hasRecords();

	public abstract boolean hasSelection();

	public abstract int getRecordCount();

	/** @return the items the view shows, for the reports */
	public abstract Vector getItems();

	public abstract ItemList getResultsView();

	public abstract void setFilter(CatalogItem filter);

	public abstract void applyFilter();

	public abstract void showAll();

	public abstract void stop();

	public abstract void saveState();

	public abstract void close();

	public abstract void commitEdits();

	public abstract void scrollToSelection();

	public abstract void reload(boolean keepSelection);

	public abstract void reset();

	public abstract void setPageNumber(int page);

	public abstract void showSingle();

	public abstract void showMultiple();

	public abstract void editSelected();

	public abstract void deleteSelected();

	public abstract void copySelected();

	public abstract void moveUp();

	public abstract void moveDown();

	public abstract void updateLabels();

	/** Marks the records of the view as changed, so that they are read again. */
	public abstract void setModified(boolean modified);
}
