package com.cynedor.b.tasks;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.ObjectTable;
import com.cynedor.ui3.ComboCellRenderer;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.MediaListFrame;
import com.cynedor.util.IsbnUtils;
import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui2.CellEvent;
import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormWindow;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui.chapters.BookDatabase;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.python.util.PythonInterpreter;

public class ScraperPanel extends MediaListFrame implements ActionListener, CellEventListener, ViewListener {
	/** progress dialog */
	private FormWindow progressDialog;
	// the table model and the table of the window (the base class holds them too)
	private RecordModel model;
	private ObjectTable table;
	private static final String[] labels;
	
	// decodes the encoded label table
	static {
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\f';
		int offset = -1;
		outer: while (true) {
			int key = 60;
			offset++;
			if (data.isEmpty()) { labels = decoded; break; }
			String chunk = data.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						int savedLimit = limit;
						char[] savedBuffer = buffer;
						int savedKey = currentKey;
						limit = savedLimit;
						if (savedLimit <= index) {
							String text = new String(buffer).intern();
							int limitCopy = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									labels = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0006';
									offset = -1;
									break;
							}
							key = 19;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						state = 0;
						continue;
					}
					int step = currentKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetChars = target;
						int targetIndex = position;
						int stepKey = step;
						char value = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 65;
								break;
							case 1:
								mask = 57;
								break;
							case 2:
								mask = 84;
								break;
							case 3:
								mask = 71;
								break;
							case 4:
								mask = 122;
								break;
							case 5:
								mask = 85;
								break;
							default:
								mask = 74;
								break;
						}
						targetChars[targetIndex] = (char) (value ^ (stepKey ^ mask));
						index++;
						if (currentKey != 0) {
							state = 1;
							break;
						}
						step = currentKey;
						target = buffer;
						position = currentKey;
					}
				}
			}
		}
	}
	
	/** constructor */
	public ScraperPanel(final AppContext owner) {
		super(owner, labels[0]);
		rowCount = 0;
		
		// INITIALIZE RECORD TOOLBAR
		tableModel = model = new RecordModel(this);
		
		// INITIALIZE RECORD TABLE
		resultsTable = table = new ObjectTable(this, new RecordTableModel(model));
		table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
		table.getTableHeader().setReorderingAllowed(true);
		table.addCellListener(this);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSortingEnabled(true);
		table.setHeaderFont(settings.getFont(labels[1]));
		table.setTitleFont(settings.getFont(labels[18]));
		table.setEditorFont(settings.getFont(labels[16]));
		table.setCellFont(settings.getFont(labels[8]));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setBackground((new JPanel()).getBackground());
		table.setAlternateRows(settings.getBoolean(labels[6] + settings.getPrefix(), true));
		table.setDefaultCellFont(settings.getFont(labels[13] + settings.getPrefix()));
		table.getSelectionModel().addListSelectionListener(this);
		table.setConfigKey(labels[5]);
		
		table.initColumns();
		
		// SET UP TABLE COLUMNS
		keyColumn = 97;
		table.setColumnFlags(0, 1L);
		table.hideColumn(0);
		table.setColumnTitle(14, labels[4]);
		table.setColumnTitle(15, labels[19]);
		table.setColumnFlags(16, 257L);
		table.setColumnFlags(22, 257L);
		table.hideColumn(24);
		table.setColumnFlags(33, 257L);
		table.setColumnFlags(42, 257L);
		table.setColumnTitle(43, labels[9]);
		final boolean enabled = BookDatabase.isProduction();
		table.setColumnTitle(46, labels[17]);
		table.setColumnTitle(47, labels[11]);
		table.setColumnFlags(49, 8L);
		table.setColumnFlags(50, 32L);
		table.setColumnFlags(53, 8L);
		table.setColumnFlags(54, 32L);
		table.setColumnFlags(52, 8L);
		table.setColumnFlags(55, 2L);
		table.setColumnFlags(60, 257L);
		table.setColumnFlags(65, 8L);
		table.setColumnTitle(66, labels[7]);
		table.setColumnFlags(67, 8L);
		table.setColumnFlags(68, 257L);
		table.setColumnFlags(69, 8L);
		table.setColumnFlags(70, 257L);
		table.setColumnFlags(71, 8L);
		table.setColumnFlags(72, 257L);
		table.setColumnFlags(73, 2L);
		table.setColumnFlags(75, 257L);
		table.setColumnFlags(90, 257L);
		table.setColumnFlags(91, 32L);
		
		// extra columns
		int index = 0;
		while (index < 10) {
			final int flag = settings.getInt(labels[12] + index, 0);
			check: {
				if (flag == 1) {
					table.setColumnFlags(76 + index, 1L);
					if (enabled) break check;
				}
				if (flag == 2) {
					table.setColumnFlags(76 + index, 2L);
				}
			}
			index++;
			if (!enabled) break;
		}
		
		// add some space to row height
		table.setRowHeight(table.getRowHeight() + 4);
		
		// create cell renderer for the key column
		ComboCellRenderer renderer = new ComboCellRenderer(this);
		table.setColumnRenderer(97, renderer);
		
		scrollPane.setViewportView(table);
		scrollPane.validate();
	}
	
	/** set up interpreter globals */
	@Override
	protected PythonInterpreter createInterpreter(PythonInterpreter python, final String name, final String script) {
		if (python == null) python = new PythonInterpreter();
		
		// create scraper object
		final BookObject input = new BookObject();
		input.setSource(script);
		input.setScraperInput(true);
		
		// set globals
		python.set(labels[21], input);
		python.set(labels[20], name);
		return python;
	}
	
	/** create new book */
	@Override
	protected MediaObject getSelectedMedia() {
		return new BookObject();
	}
	
	/** task listener */
	@Override
	public void statusChanged(final StatusEvent event) {
		if (progressDialog == null) return;
		final boolean enabled = BookDatabase.isProduction();
		final Object[] args = new Object[]{new Integer(event.getRow())};
		// show/update progress dialog
		if (event.isFinished()) {
			progressDialog.setMessage(labels[10]);
			if (!enabled) {
				progressDialog.setFormattedMessage(labels[2], args);
			}
		} else {
			progressDialog.setFormattedMessage(labels[2], args);
		}
		if (event.getRow() == event.getColumn()) {
			progressDialog.setVisible(false);
			progressDialog.dispose();
			progressDialog = null;
			
			// resume user input
			setBusy(false);
		}
	}
	
	@Override
	public void errorOccurred(final StatusEvent event) {
		// show summary
		Dialogs.showError(this, getContentPanel(), event.getMessage(), settings.getText(labels[15]));
	}
	
	@Override
	public Component getComponent() {
		return this;
	}
	
	@Override
	public void handleTableEvent(final CellEvent event) {
		// get column name
		final String identifier = model.getColumnName(event.getColumn());
		
		// get value
		String text = (String) table.getModel().getValueAt(event.getRow(), event.getColumn());
		if (identifier.equals(labels[14])) {
			text = IsbnUtils.confirmIsbn(this, text);
		}
		
		// search for objects
		final Vector list = ((BookDatabase) AppContext.getDatabase()).findAll(identifier, text);
		if (list != null) {
			appContext.openItem((MediaObject) list.elementAt(0));
		}
	}
	
	// access for the table model of this window: the fields it reads and sets
	static ObjectTable getTable(ScraperPanel frame) {
		return frame.resultsTable;
	}

	static void setEditors(ScraperPanel frame, TableCellEditor[] editors) {
		frame.cellEditors = editors;
	}

	static void setCombos(ScraperPanel frame, JComboBox[] combos) {
		frame.columnCombos = combos;
	}

	// the names the books window calls this window by
	public void loadDefaults() {
		runSearch();
	}

	public void focusSearchField() {
		focusResults();
	}

	public void clear(boolean all) {
		layoutToolbarButtons();
	}

	@Override
	public void close() {
		finishEdits(false);
		super.close();
	}
}
