package com.cynedor.ui3;

import com.cynedor.history.HistoryEntry;
import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui2.ViewListener;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The results panel of a program window (music, video, books): shows the records that the
 * searches of the search form found in a table of the program's columns. Each program makes
 * the table model of its columns ({@link #createModel}), runs its searches in its own task and
 * stores a record changed in the table in its own table ({@link #storeItem}).
 */
public abstract class ResultTablePanel extends ImageExportPanel {

    // the frame that shows the panel
    private final AppContext context;
    // the records found by the last search
    protected Vector results;
    // the view mode in force, -1 before the first view is built
    protected int currentMode;
    // the search that runs or ran last
    protected Task task;

    public ResultTablePanel(AppContext context, BaseField field) {
        super(context, field);
        this.context = context;
        baseField = field;
        setLayout(new BorderLayout());
        currentMode = -1;
    }

    /** @return the table model of the program's columns, holding {@link #results} */
    protected abstract AbstractMediaTableModel createModel();

    /** Stores a record that was changed in the table; @return true if it was stored */
    protected abstract boolean storeItem(MediaObject media) throws SQLException;

    /**
     * Sets the view mode of the panel and builds its view; the table of the program's columns
     * is the only view whose code is known.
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

    // makes the table of the records found; its sorted rows are made when it is made
    protected void buildView() {
        if (session != null) {
            remove((java.awt.Component) session);
        }
        config = createModel();
        ItemTablePanel view = new ItemTablePanel(context, this, config, null);
        session = view;
        viewModel = view;
        add(view, BorderLayout.CENTER);
        validate();
        repaint(0, 0, getSize().width, getSize().height);
    }

    // ------------------------------------------------------------------ ViewHost

    @Override
    public LibraryDatabase getPanel() {
        return AppContext.getDatabase();
    }

    /**
     * A click on a cell would search the records with the value of the cell; which search field
     * belongs to which column is not in the code, so nothing is searched.
     */
    @Override
    public void setRange(int row, int column) {
        LoggingConfig.rootLogger.debug(column);
    }

    /**
     * Stores a record that was changed in the table.
     *
     * @return true if it was stored
     */
    @Override
    public boolean removeItem(MediaObject media) {
        try {
            return storeItem(media);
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
     * Shows the records of the last search in the table.
     */
    @Override
    public void refresh() {
        config.setItems(results);
        if (session != null) {
            // the sorted rows of the last records would map the rows of these past their end
            ((ItemTablePanel) session).getTable().applySort();
            // the table hears its sorting model, not the model of the program's columns
            ((AbstractTableModel) ((ItemTablePanel) session).getTable().getModel()).fireTableDataChanged();
            session.refresh();
        }
        validate();
    }

    // ------------------------------------------------------------------ ImageExportPanel

    // not called by any file; the clipboard format of the records is not in the code
    @Override
    public Transferable createTransferable() {
        return null;
    }

    @Override
    public ItemList convertData(Transferable data) {
        return null;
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
