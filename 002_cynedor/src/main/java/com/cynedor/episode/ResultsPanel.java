package com.cynedor.episode;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ImageExportPanel;
import com.cynedor.ui3.ItemTablePanel;
import com.cynedor.ui3.MediaObject;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The results panel of the video window (the load task's list controller): runs the searches
 * of the search form in a {@link LoadTask} and shows the videos found in a table of the video
 * columns.
 */
public class ResultsPanel extends ImageExportPanel {

    // the frame that shows the panel
    final MainFrame frame;
    // the videos found by the last search
    private Vector results;
    // the search of the last task
    private String criterion;
    // true while a search must not tell that nothing was found
    private boolean silent;
    // the view mode in force, -1 before the first view is built
    private int currentMode;
    // the search that runs or ran last
    private Task task;

    public ResultsPanel(MainFrame frame, EntryEditor field) {
        super(frame, field);
        this.frame = frame;
        baseField = field;
        setLayout(new BorderLayout());
        currentMode = -1;
        countItems(0);
    }

    /**
     * Sets the view mode of the panel and builds its view; the table of the video columns is
     * the only view whose code is known.
     *
     * @return the view mode in force
     */
    @Override
    public int countItems(int mode) {
        if (currentMode == mode) {
            return currentMode;
        }
        if (session != null && !finishSession()) {
            return currentMode;
        }
        currentMode = mode;
        buildView();
        return currentMode;
    }

    // makes the table of the videos found; its sorted rows are made when it is made
    private void buildView() {
        if (session != null) {
            remove((java.awt.Component) session);
        }
        config = new VideoTableModel(results);
        ItemTablePanel view = new ItemTablePanel(frame, this, config, null);
        session = view;
        viewModel = view;
        add(view, BorderLayout.CENTER);
        validate();
        repaint(0, 0, getSize().width, getSize().height);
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

    String getCurrentItem() {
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

    @Override
    public LibraryDatabase getPanel() {
        return AppContext.getDatabase();
    }

    /**
     * Shows again the videos of an entry of the history.
     */
    @Override
    public void setFilter(HistoryEntry entry) {
        itemCount = 0;
        if (entry == null) {
            return;
        }
        itemCount = entry.pageNumber;
        results = entry.links;
        refresh();
    }

    /**
     * A click on a cell would search the videos with the value of the cell; which search field
     * belongs to which video column is not in the code, so nothing is searched.
     */
    @Override
    public void setRange(int row, int column) {
        LoggingConfig.rootLogger.debug(column);
    }

    /**
     * Stores a video that was changed in the table.
     *
     * @return true if it was stored
     */
    @Override
    public boolean removeItem(MediaObject media) {
        try {
            return ((VideoDatabase) AppContext.getDatabase()).updateVideo((VideoObject) media);
        } catch (SQLException e) {
            ErrorDialog.showError(null, e);
        }
        return false;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    // not called by any file; what they did is not in the code
    @Override
    public void addItem(String panel, int id, int type, ViewListener listener) {
    }

    @Override
    public void addItemAt(String panel, int position, ViewListener listener) {
    }

    /**
     * Shows the videos of the last search in the table.
     */
    @Override
    public void refresh() {
        buildView();
        session.refresh();
    }

    // ------------------------------------------------------------------ ImageExportPanel

    // not called by any file; the clipboard format of the videos is not in the code
    @Override
    public Transferable createTransferable() {
        return null;
    }

    @Override
    public com.cynedor.ui3.ItemList convertData(Transferable data) {
        return null;
    }

    @Override
    public String describe() {
        return criterion;
    }

    @Override
    public String getLabel() {
        return panelName;
    }

    /**
     * Clears the results.
     */
    @Override
    public void reset() {
        itemCount = 0;
        results = null;
        refresh();
    }

    @Override
    public void refresh2() {
        refresh();
    }

    /**
     * Stops the search that runs.
     */
    @Override
    public void close() {
        if (task != null) {
            task.cancel();
        }
        clearSession();
    }
}
