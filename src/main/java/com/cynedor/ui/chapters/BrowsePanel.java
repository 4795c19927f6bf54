package com.cynedor.ui.chapters;

import com.cynedor.b.tasks.ChapterLoadTask;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.ResultTablePanel;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;

import java.awt.Point;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The browse panel of the books window: runs the searches of the search form and shows the
 * books found in a table of the book columns. A search adds its condition to those of the
 * history entry shown and runs them in a {@link ChapterLoadTask}; an entry of the history is
 * shown again the same way.
 */
public class BrowsePanel extends ResultTablePanel {

    // the frame that shows the panel
    final MainFrame frame;

    public BrowsePanel(MainFrame frame, RecordFormPanel controller) {
        super(frame, controller);
        this.frame = frame;
        countItems(0);
    }

    // the table of the book columns
    @Override
    protected BookTableModel createModel() {
        return new BookTableModel(results);
    }

    /**
     * Starts a search: the condition is added to those of the history entry shown, the new
     * entry goes on the history and the task runs its conditions.
     *
     * @param query the where clause of the search form
     * @param quiet unused: the load task tells of an empty result in every case
     */
    @Override
    protected Task openFileInternal(String query, boolean quiet) {
        HistoryEntry entry = (HistoryEntry) frame.getHistoryList().current();
        if (entry == null) {
            entry = new HistoryEntry();
            entry.ancestors = new Vector();
        } else {
            entry = entry.copy();
        }
        entry.position = new Point(0, 0);
        entry.ancestors.addElement(query);
        entry.visited = true;
        frame.getHistoryList().push(entry);
        loaded = false;
        itemCount = 0;
        return runTask(entry);
    }

    // runs the conditions of a history entry (if it is to be run again) and shows its books
    private Task runTask(HistoryEntry entry) {
        task = new ChapterLoadTask(this);
        task.setInput(entry);
        task.start();
        return task;
    }

    // ------------------------------------------------------------------ the frame's calls

    /** @return false if the table holds an edit that is not to be left */
    public boolean confirmDiscard() {
        return finishSession();
    }

    public ItemList getItemList() {
        return getSession();
    }

    /**
     * Sets the view mode of the panel (the frame passes the mode stored in the settings before
     * a search, as the other programs' frames do with the base's countItems).
     *
     * @return the view mode in force
     */
    public int locateRow(int mode) {
        return countItems(mode);
    }

    public Task startSearch(String query, boolean quiet) {
        return openFile(query, quiet);
    }

    /** Tells the panel of the option the frame just set (the base's updateStatus); the results stay. */
    public void reset(boolean all) {
        updateStatus(all);
    }

    /** Stops the search that runs and lets go of the table. */
    public void release() {
        close();
    }

    /** Sets the view mode of the panel (the mode stored in the settings). */
    public void setIndex(int mode) {
        countItems(mode);
    }

    public void setValue(int mode) {
        countItems(mode);
    }

    // ------------------------------------------------------------------ the load task's view

    /** Takes the books the task found; the table shows them on the event thread. */
    public static void setBooks(final BrowsePanel panel, Vector books) {
        panel.results = books;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.refresh();
            }
        });
    }

    public static Vector getBooks(BrowsePanel panel) {
        return panel.results;
    }

    public static void setCurrentIndex(BrowsePanel panel, int index) {
        panel.currentIndex = index;
    }

    public static int getCurrentIndex(BrowsePanel panel) {
        return panel.currentIndex;
    }

    public static void setBookCount(BrowsePanel panel, int count) {
        panel.itemCount = count;
    }

    public static int getBookCount(BrowsePanel panel) {
        return panel.itemCount;
    }

    public static int getResultCount(BrowsePanel panel) {
        return panel.itemCount;
    }

    public static MessagePanel getStatusPanel(BrowsePanel panel) {
        return panel.frame.getContentPanel();
    }

    public static Settings getPreferences() {
        return settings;
    }

    public static Settings getMessages() {
        return settings;
    }

    public static Settings getLabels() {
        return settings;
    }

    public static MainFrame getFrame(BrowsePanel panel) {
        return panel.frame;
    }

    public static ItemList getResultList(BrowsePanel panel) {
        return panel.session;
    }

    public static ItemList getFocusField(BrowsePanel panel) {
        return panel.session;
    }

    public static void setLoaded(BrowsePanel panel, boolean loaded) {
        panel.loaded = loaded;
    }

    // ------------------------------------------------------------------ ViewHost

    /**
     * Shows again the books of an entry of the history; an entry marked to be run again is
     * searched again by the load task.
     */
    @Override
    public void setFilter(HistoryEntry entry) {
        itemCount = 0;
        if (entry == null) {
            return;
        }
        results = entry.links;
        itemCount = results == null ? 0 : results.size();
        currentIndex = entry.pageNumber;
        refresh();
        runTask(entry);
    }

    /**
     * Stores a book that was changed in the table.
     *
     * @return true if it was stored
     */
    @Override
    protected boolean storeItem(MediaObject media) throws SQLException {
        return ((BookDatabase) AppContext.getDatabase()).updateBook((BookObject) media);
    }

    // ------------------------------------------------------------------ ImageExportPanel

    @Override
    public String describe() {
        return null;
    }
}
