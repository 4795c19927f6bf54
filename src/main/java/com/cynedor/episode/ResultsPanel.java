package com.cynedor.episode;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.ResultTablePanel;
import com.cynedor.util.Task;

import java.sql.SQLException;
import java.util.Vector;

/**
 * The results panel of the video window (the load task's list controller): runs the searches
 * of the search form in a {@link LoadTask} and shows the videos found in a table of the video
 * columns.
 */
public class ResultsPanel extends ResultTablePanel {

    // the frame that shows the panel
    final MainFrame frame;
    // the search of the last task
    private String criterion;
    // true while a search must not tell that nothing was found
    private boolean silent;

    public ResultsPanel(MainFrame frame, EntryEditor field) {
        super(frame, field);
        this.frame = frame;
        countItems(0);
    }

    // the table of the video columns
    @Override
    protected VideoTableModel createModel() {
        return new VideoTableModel(results);
    }

    /**
     * Starts a search; the videos found are shown once the task ends.
     *
     * @param query  the where clause of the search form
     * @param quiet  true when an empty result is not to be told
     */
    @Override
    protected Task openFileInternal(String query, boolean quiet) {
        criterion = query;
        silent = quiet;
        loaded = false;
        itemCount = 0;
        task = new LoadTask(this);
        task.start();
        return task;
    }

    // ------------------------------------------------------------------ the load task's view

    MainFrame getFrame() {
        return frame;
    }

    String getCriterion() {
        return criterion;
    }

    void setResultCount(int count) {
        itemCount = count;
    }

    int getResultCount() {
        return itemCount;
    }

    void setResults(Vector videos) {
        results = videos;
    }

    Vector getLinks() {
        return results;
    }

    int getPageNumber() {
        return itemCount;
    }

    MessagePanel getStatusPanel() {
        return frame.getContentPanel();
    }

    boolean isSilent() {
        return silent;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    // ------------------------------------------------------------------ ViewHost

    /**
     * Shows again the videos of an entry of the history; an entry marked to be read again (the
     * table does so after it deleted or stored records) runs its conditions again first, as the
     * books and music panels' load tasks do.
     */
    @Override
    public void setFilter(HistoryEntry entry) {
        itemCount = 0;
        if (entry == null) {
            return;
        }
        if (entry.visited) {
            entry.links = ((VideoDatabase) AppContext.getDatabase()).queryColumns(entry.ancestors);
            entry.pageNumber = entry.links == null ? 0 : entry.links.size();
            entry.visited = false;
        }
        itemCount = entry.pageNumber;
        results = entry.links;
        refresh();
    }

    /**
     * Stores a video that was changed in the table.
     *
     * @return true if it was stored
     */
    @Override
    protected boolean storeItem(MediaObject media) throws SQLException {
        return ((VideoDatabase) AppContext.getDatabase()).updateVideo((VideoObject) media);
    }

    // ------------------------------------------------------------------ ImageExportPanel

    @Override
    public String describe() {
        return criterion;
    }
}
