package com.cynedor.pagecache.task;

import com.cynedor.database.AlbumFieldSet;
import com.cynedor.database.AlbumObject;
import com.cynedor.database.AlbumStore;
import com.cynedor.database.BookEditPanel;
import com.cynedor.database.MainFrame;
import com.cynedor.history.HistoryEntry;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.ResultTablePanel;
import com.cynedor.util.Settings;
import com.cynedor.util.Task;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The results panel of the music window: runs the searches of the search form in a
 * {@link PageLoadTask}, shows an entry of the history again in a {@link TrackLoader} and shows
 * the albums found in a table of the album columns.
 */
public class AlbumPanel extends ResultTablePanel {

    // the frame that shows the panel
    final MainFrame frame;
    // the search of the last task
    private String criterion;
    // true while a search must not tell that nothing was found
    private boolean silent;
    // the first album shown and the number of albums of the entry of the history shown
    private int start;
    private int total;

    public AlbumPanel(MainFrame frame, BookEditPanel form) {
        super(frame, form);
        this.frame = frame;
        countItems(0);
    }

    // ------------------------------------------------------------------ the frame's calls

    public boolean canLeave() {
        return finishSession();
    }

    public ItemList getTable() {
        return getSession();
    }

    public int selectColumn(int mode) {
        return countItems(mode);
    }

    public Task runQuery(String query, boolean quiet) {
        return openFile(query, quiet);
    }

    public void update(boolean active) {
        updateStatus(active);
    }

    public void release() {
        clearSession();
    }

    public void setValue(int mode) {
        countItems(mode);
    }

    // the table of the album columns
    @Override
    protected AlbumFieldSet createModel() {
        return new AlbumFieldSet(results);
    }

    /**
     * Starts a search; the albums found are shown once the task ends.
     *
     * @param query the where clause of the search form
     * @param quiet true when an empty result is not to be told
     */
    @Override
    protected Task openFileInternal(String query, boolean quiet) {
        criterion = query;
        silent = quiet;
        loaded = false;
        itemCount = 0;
        task = new PageLoadTask(this);
        task.start();
        return task;
    }

    // ------------------------------------------------------------------ ViewHost

    /**
     * Shows again the albums of an entry of the history; an entry that was visited is read
     * again from the library.
     */
    @Override
    public void setFilter(HistoryEntry entry) {
        if (entry == null) {
            return;
        }
        results = entry.links;
        itemCount = results == null ? 0 : results.size();
        start = entry.pageNumber;
        total = entry.depth;
        refresh();
        task = new TrackLoader(this);
        task.setArgument(entry);
        task.start();
    }

    /**
     * Stores an album that was changed in the table.
     *
     * @return true if it was stored
     */
    @Override
    protected boolean storeItem(MediaObject media) throws SQLException {
        return ((AlbumStore) AppContext.getDatabase()).saveAlbum((AlbumObject) media);
    }

    // ------------------------------------------------------------------ ImageExportPanel

    @Override
    public String describe() {
        return criterion;
    }

    // ------------------------------------------------------------------ the tasks' access

    static MainFrame getFrame(AlbumPanel panel) {
        return panel.frame;
    }

    static String getCriterion(AlbumPanel panel) {
        return panel.criterion;
    }

    static void setResultCount(AlbumPanel panel, int count) {
        panel.itemCount = count;
    }

    static int getResultCount(AlbumPanel panel) {
        return panel.itemCount;
    }

    static void setPages(AlbumPanel panel, Vector albums) {
        panel.results = albums;
    }

    // the albums read again; the table shows them on the event thread, as the books panel's
    // load task step does
    static void setResults(final AlbumPanel panel, Vector albums) {
        panel.results = albums;
        panel.itemCount = albums == null ? 0 : albums.size();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.refresh();
            }
        });
    }

    static Vector getResults(AlbumPanel panel) {
        return panel.results;
    }

    static void setStart(AlbumPanel panel, int start) {
        panel.start = start;
    }

    static int getStart(AlbumPanel panel) {
        return panel.start;
    }

    static void setTotal(AlbumPanel panel, int total) {
        panel.total = total;
    }

    static int getTotal(AlbumPanel panel) {
        return panel.total;
    }

    static MessagePanel getStatusPanel(AlbumPanel panel) {
        return panel.frame.getContentPanel();
    }

    static boolean isSilent(AlbumPanel panel) {
        return panel.silent;
    }

    static void setLoaded(AlbumPanel panel, boolean loaded) {
        panel.loaded = loaded;
    }

    static ItemList getEditor(AlbumPanel panel) {
        return panel.session;
    }

    static Settings getSettings() {
        return settings;
    }
}
