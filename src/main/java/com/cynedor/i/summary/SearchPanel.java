package com.cynedor.i.summary;

import com.cynedor.database.AlbumObject;
import com.cynedor.database.AlbumStore;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.episode.VideoObject;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui3.BaseField;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.QueryPanel;
import com.cynedor.ui3.ResultTablePanel;
import com.cynedor.util.Task;

import java.sql.SQLException;
import java.util.Vector;

/**
 * The results panel of the loan client (the detail panel of its window): runs the searches of
 * the search form on the catalogue that is open and shows the books, albums and videos found in
 * a table of the mixed media columns. A search adds its condition to those of the history entry
 * shown and runs them in an {@link AddResultsTask}; the entries of the history are shown again
 * going back and forth.
 */
public class SearchPanel extends ResultTablePanel {

    // the window that shows the panel
    private final MainWindow frame;
    // the window's message line
    MessagePanel messagePanel;
    // the condition of the search that runs
    String condition;
    // the number of the records found
    int resultCount;
    // the search found nothing and the records shown before were kept
    boolean failed;
    // the search is not to tell of a failure or an empty result
    boolean quiet;
    // the table of the records found, whose edits the search ends and whose rows it selects
    ItemList editor;

    /**
     * @param frame     the window
     * @param form      the search form
     * @param searchBar the window's search bar; which of its fields belongs to which column of
     *                  the mixed media table is not in the code, so a click on a cell searches
     *                  nothing (see {@link ResultTablePanel#setRange})
     */
    public SearchPanel(MainWindow frame, BaseField form, QueryPanel searchBar) {
        super(frame, form);
        this.frame = frame;
        messagePanel = frame.getMessagePanel();
        countItems(0);
    }

    // the table of the mixed media columns
    @Override
    protected MediaTableModel createModel() {
        return new MediaTableModel(results);
    }

    @Override
    protected void buildView() {
        super.buildView();
        editor = session;
    }

    /**
     * Starts a search; the table is empty while it runs and shows the records found once the
     * task ends. The records shown before are handed to the task, which keeps them in front of
     * the new ones (or in their place if nothing is found) when the settings say so.
     *
     * @param query the where clause of the search form
     * @param quiet true when a failure or an empty result is not to be told
     */
    @Override
    protected Task openFileInternal(String query, boolean quiet) {
        Vector earlier = results;
        int offset = resultCount;
        condition = query;
        this.quiet = quiet;
        failed = false;
        loaded = false;
        resultCount = 0;
        itemCount = 0;
        results = null;
        refresh();
        task = new AddResultsTask(this, earlier, offset);
        task.start();
        return task;
    }

    /** Stores a record changed in the table in the catalogue it comes from. */
    @Override
    protected boolean storeItem(MediaObject media) throws SQLException {
        if (media instanceof BookObject) {
            return ((BookDatabase) MainWindow.getBookModel()).updateBook((BookObject) media);
        }
        if (media instanceof AlbumObject) {
            return ((AlbumStore) MainWindow.getAlbumModel()).saveAlbum((AlbumObject) media);
        }
        if (media instanceof VideoObject) {
            return ((VideoDatabase) MainWindow.getVideoModel()).updateVideo((VideoObject) media);
        }
        return false;
    }

    // the window, for the search tasks
    static MainWindow getFrame(SearchPanel panel) {
        return panel.frame;
    }

    // shows the records a search task merged
    static void applyResults(SearchPanel panel, Vector records) {
        panel.setResults(records);
    }

    /** Shows the records of an entry of the history again. */
    @Override
    public void setFilter(HistoryEntry entry) {
        if (entry == null) {
            return;
        }
        results = entry.links;
        resultCount = entry.pageNumber;
        itemCount = resultCount;
        refresh();
    }

    @Override
    public String describe() {
        return null;
    }

    // ------------------------------------------------------------------ the window's calls

    /** @return false if the table holds an edit that is not to be left */
    public boolean confirmClose() {
        return finishSession();
    }

    /** Stops the search that runs and lets go of the table. */
    public void release() {
        close();
    }

    /** Sets the view mode of the panel (the mode stored in the settings). */
    public int selectIndex(int mode) {
        return countItems(mode);
    }

    public Task load(String query, boolean quiet) {
        return openFile(query, quiet);
    }

    /** Shows the entry of the history before the one shown; the one shown keeps its view. */
    public void showPrevious() {
        if (session != null) {
            session.saveViewState();
        }
        setFilter((HistoryEntry) frame.getHistoryList().back());
    }

    /** Shows the entry of the history after the one shown; the one shown keeps its view. */
    public void showNext() {
        if (session != null) {
            session.saveViewState();
        }
        setFilter((HistoryEntry) frame.getHistoryList().forward());
    }

    // the window's two commands of its toggle button; what they did is not in the code
    public void undo() {
    }

    public void redo() {
    }

    // ------------------------------------------------------------------ the search task's view

    MainWindow getMainWindow() {
        return frame;
    }

    Vector getResults() {
        return results;
    }

    void setResults(Vector records) {
        results = records;
    }

    /** Marks the search ended and shows the records it found. */
    void setSearching(boolean ended) {
        loaded = ended;
        itemCount = resultCount;
        refresh();
    }
}
