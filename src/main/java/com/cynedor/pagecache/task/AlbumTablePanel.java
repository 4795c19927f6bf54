package com.cynedor.pagecache.task;

import com.cynedor.database.AlbumObject;
import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ComboCellRenderer;
import com.cynedor.ui3.MediaListFrame;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.ObjectTable;
import com.cynedor.ui3.UiMetrics;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

import org.python.util.PythonInterpreter;

/**
 * The album lookup window of the music window: the albums of the results in a table, with the
 * lookup source chosen for each album in a combo box as column 90. The title of the window
 * and the settings keys of its columns are not in the code.
 */
public class AlbumTablePanel extends MediaListFrame {

    public AlbumTablePanel(AppContext appContext) {
        super(appContext, null);
        rowCount = 0;
        tableModel = new AlbumTableModel(this);
        ObjectTable table = resultsTable = new ObjectTable(this, new RecordTableModel(tableModel));
        table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
        table.getTableHeader().setReorderingAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSortingEnabled(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setBackground(new JPanel().getBackground());
        table.getSelectionModel().addListSelectionListener(this);
        keyColumn = 90;
        // the row key stays out of view, as in the books and video lookup windows
        table.setColumnFlags(0, 1L);
        table.hideColumn(0);
        table.setRowHeight(table.getRowHeight() + 4);
        table.setColumnRenderer(90, new ComboCellRenderer(this));
        scrollPane.setViewportView(table);
        scrollPane.validate();
    }

    // ------------------------------------------------------------------ the frame's calls

    // before each showing the frame drops the lookup sources and the per-row source editors,
    // as the 001 music frame does with reset() (the base's resetColumnEditors)
    public void prepare() {
        resetColumnEditors();
    }

    public void activate() {
        focusResults();
    }

    public void update(boolean changed) {
        layoutToolbarButtons();
    }

    /**
     * @return the interpreter that runs the lookup scripts, made on first use; the names under
     *         which a script gets its input are not in the code
     */
    @Override
    protected PythonInterpreter createInterpreter(PythonInterpreter python, String packageName, String scriptSource) {
        if (python == null) {
            python = new PythonInterpreter();
        }
        return python;
    }

    /** create new album (as the books and videos lookup windows do) */
    @Override
    protected MediaObject getSelectedMedia() {
        return new AlbumObject();
    }

    // finish pending edits before closing
    @Override
    public void close() {
        finishEdits(false);
        super.close();
    }

    // ------------------------------------------------------------------ the table model's access

    static JTable getColumnTable(AlbumTablePanel frame) {
        return frame.resultsTable;
    }

    static TableCellEditor[] getEditors(AlbumTablePanel frame) {
        return frame.cellEditors;
    }

    static void setEditors(AlbumTablePanel frame, TableCellEditor[] editors) {
        frame.cellEditors = editors;
    }

    static void setCombos(AlbumTablePanel frame, JComboBox[] combos) {
        frame.columnCombos = combos;
    }
}
