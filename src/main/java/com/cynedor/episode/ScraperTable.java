/*
 * Builds a sortable, multi-select results table for scraper output inside a MediaListFrame, styled
 * from settings fonts and flags, with per-column flags, titles and a combo renderer on column 105.
 * The constructor wires in a ScraperTableModel that receives the frame and uses the static
 * accessors at the end to reach the ObjectTable and to install cell editors and combos. Font keys,
 * settings keys and column titles come from the TEXTS array, which the static initializer fills
 * once. A cell click looks up items that match the cell value and opens the first one, and the
 * interpreter hook binds the scraper source and package name into a Jython interpreter.
 */
package com.cynedor.episode;

import com.cynedor.ui2.CellEvent;
import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.ui3.MediaListFrame;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ObjectTable;
import com.cynedor.ui3.ComboCellRenderer;
import com.cynedor.ui.RecordTableModel;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

import org.python.util.PythonInterpreter;

public class ScraperTable extends MediaListFrame implements ActionListener, CellEventListener, ViewListener {
    /**
     * Filled once by the static initializer; the constructor and methods read fixed indexes 0 to
     * 19, so the entry order must stay in step with the packed blocks.
     */
    private static final String[] TEXTS;

    // decodes the two packed text blocks once, when the class loads
    static {
        String[] texts = new String[20];
        int count = 0;
        String[] blocks = {"", ""};
        int[] keys = {10, 52};
        int[] mask = {78, 124, 31, 34, 15, 74, 26};
        // Each block yields consecutive entries: the characters of a part are XORed with that
        // block's key combined with mask[index % 7], and the character right after a part gives
        // the length of the next part, with the first part 23 characters long.
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            char partLength = '\u0017';
            int position = -1;
            while (true) {
                position++;
                if (data.isEmpty()) break;
                char[] chars = data.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                // Interned so that equal texts share one instance; count is not reset between
                // blocks, so the second block's entries follow the first block's.
                texts[count++] = new String(chars).intern();
                position += partLength;
                if (position >= length) {
                    break;
                }
                partLength = data.charAt(position);
            }
        }
        TEXTS = texts;
    }

    public ScraperTable(AppContext appContext) {
        super(appContext, TEXTS[2]);
        rowCount = 0;
        // The model is given this frame so it can reach the table, editors and combos through the
        // static accessors below.
        tableModel = new ScraperTableModel(this);
        // The table sees the RecordTableModel wrapper, while handleTableEvent still reads field
        // names from tableModel directly.
        ObjectTable m_table = resultsTable = new ObjectTable(this, new RecordTableModel(tableModel));
        m_table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
        m_table.getTableHeader().setReorderingAllowed(true);
        m_table.addCellListener(this);
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_table.setSortingEnabled(true);
        m_table.setHeaderFont(settings.getFont(TEXTS[3]));
        m_table.setTitleFont(settings.getFont(TEXTS[7]));
        m_table.setEditorFont(settings.getFont(TEXTS[8]));
        m_table.setCellFont(settings.getFont(TEXTS[13]));
        m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_table.setBackground(new JPanel().getBackground());
        // Alternate-row shading and the default cell font use keys with the settings key suffix
        // appended, and alternate rows default to on.
        m_table.setAlternateRows(settings.getBoolean(TEXTS[16] + settings.getKeySuffix(), true));
        m_table.setDefaultCellFont(settings.getFont(TEXTS[9] + settings.getKeySuffix()));
        // The frame itself listens for selection changes.
        m_table.getSelectionModel().addListSelectionListener(this);
        m_table.setConfigKey(TEXTS[4]);
        m_table.initColumns();
        // Matches the column that gets the combo renderer further down.
        keyColumn = 105;
        m_table.setColumnFlags(0, 1L);
        m_table.hideColumn(0);

        m_table.setColumnFlags(11, 17L);
        m_table.setColumnTitle(12, TEXTS[19]);
        m_table.setColumnTitle(13, TEXTS[18]);
        m_table.setColumnFlags(17, 2L);
        m_table.setColumnFlags(18, 2L);
        m_table.setColumnFlags(19, 2L);

        m_table.setColumnFlags(25, 257L);

        m_table.hideColumn(27);
        m_table.setColumnFlags(44, 257L);

        m_table.setColumnTitle(45, TEXTS[10]);
        m_table.setColumnTitle(50, TEXTS[0]);
        m_table.setColumnTitle(51, TEXTS[1]);
        m_table.setColumnFlags(53, 8L);
        m_table.setColumnTitle(54, TEXTS[17]);
        m_table.setColumnFlags(56, 8L);
        m_table.setColumnFlags(57, 8L);

        m_table.setColumnTitle(58, TEXTS[6]);
        m_table.setColumnFlags(59, 2L);
        m_table.setColumnFlags(60, 2L);
        m_table.setColumnFlags(65, 257L);
        m_table.setColumnFlags(73, 8L);
        boolean production = VideoDatabase.isProduction();
        m_table.setColumnTitle(74, TEXTS[5]);
        m_table.setColumnFlags(75, 8L);
        m_table.setColumnFlags(76, 257L);
        m_table.setColumnFlags(77, 8L);
        m_table.setColumnFlags(78, 257L);
        m_table.setColumnFlags(79, 8L);
        m_table.setColumnFlags(80, 257L);
        m_table.setColumnFlags(81, 2L);
        m_table.setColumnFlags(83, 257L);

        m_table.setColumnFlags(98, 257L);
        m_table.setColumnFlags(99, 32L);

        // apply the saved user flag column settings
        for (int i = 0; i < 10; i++) {
            final int attribute = 84 + i;
            // Each of ten settings keys, TEXTS[11] followed by the digit i, targets column 84 + i:
            // a value of 1 applies flag 1, a value of 2 applies flag 2, and the default 0 leaves
            // the column as set above.
            int flag = settings.getInt(TEXTS[11] + i, 0/*default*/);
            if (1 == flag) {
                m_table.setColumnFlags(attribute, 1L);
                if (production) {
                    continue;
                }
            }
            if (2 == flag) {
                m_table.setColumnFlags(attribute, 2L);
            }
            if (!production) {
                break;
            }
        }

        m_table.setRowHeight(m_table.getRowHeight() + 4);  // add a little padding

        final ComboCellRenderer combo = new ComboCellRenderer(this);
        m_table.setColumnRenderer(105, combo);

        // Calling validate lays the scroll pane out again now that the table is its view.
        scrollPane.setViewportView(m_table);
        scrollPane.validate();
    }

    /**
     * Creates the python interpreter on first use and passes it the scraper
     * source and the package name.
     *
     * @return initialized interpreter for running the python script.
     */
    @Override
    protected PythonInterpreter createInterpreter(PythonInterpreter python, String packageName, String scraperSource) {
        // A passed-in interpreter is reused and keeps whatever state it already holds; only null
        // creates a new one.
        if (null == python) {
            python = new PythonInterpreter(); // first time only
        }

        // The script sees the scraper source wrapped in a VideoObject flagged as scraper input,
        // plus the package name, under two variable names taken from TEXTS.
        VideoObject source = new VideoObject();
        source.setSource(scraperSource);
        source.setScraperInput(true);
        python.set(TEXTS[12], source);
        python.set(TEXTS[15], packageName);
        return python;
    }

    @Override
    protected MediaObject getSelectedMedia() {
        // Looks up the selection through CheckList under key TEXTS[14] with the VideoObject class
        // and casts the result to VideoObject.
        return (VideoObject) (CheckList.get(TEXTS[14], VideoObject.class));
    }

    // shows the first item that matches the value of the clicked cell
    @Override
    public void handleTableEvent(CellEvent event) {
        // Nothing happens unless the application context reports that it can close.
        if (!appContext.canClose()) {
            return;
        }
        // The clicked column gives the field name from the scraper model, and the cell value is
        // read through the table's model, which the cast assumes holds a String.
        String fieldName = ((ScraperTableModel) tableModel).getFieldName(event.getColumn());
        String fieldValue = (String) resultsTable.getModel().getValueAt(event.getRow(), event.getColumn());
        Vector items = ((VideoDatabase) AppContext.getDatabase()).findVideos(fieldName, fieldValue);
        // Only the first element of a non-null result is opened.
        if (items != null) {
            MediaObject media = (MediaObject) items.elementAt(0);
            appContext.openItem(media);
        }
    }

    // finish pending edits before closing
    @Override
    public void close() {
        finishEdits(false);
        super.close();
    }

    // access for the table model of this frame: the fields it reads and sets

    static ObjectTable getTable(ScraperTable frame) {
        return frame.resultsTable;
    }

    /**
     * The given array reference is stored as is and replaces any earlier editors.
     */
    static void setEditors(ScraperTable frame, TableCellEditor[] editors) {
        frame.cellEditors = editors;
    }

    /**
     * The given array reference is stored as is and replaces any earlier combos.
     */
    static void setCombos(ScraperTable frame, JComboBox[] combos) {
        frame.columnCombos = combos;
    }
}
