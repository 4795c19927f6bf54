package com.cynedor.b.tasks;

import com.cynedor.ui3.AppContext;
import com.cynedor.ui.BookTable;
import com.cynedor.ui.ChoiceCellRenderer;
import com.cynedor.ui.DisplayMetrics;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui.RecordListFrame;
import com.cynedor.core.IsbnUtils;
import com.cynedor.ui2.CellEvent;
import com.cynedor.ui2.CellEventListener;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormWindow;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;
import com.cynedor.ui.chapters.BookObject;
import com.cynedor.ui.chapters.BookDatabase;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.python.util.PythonInterpreter;

public class ScraperPanel extends RecordListFrame implements ActionListener, CellEventListener, TaskListener {
	/** progress dialog */
	private FormWindow progressDialog;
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
		mode = 0;
		
		// INITIALIZE RECORD TOOLBAR
		toolbar = new RecordModel(this);
		
		// INITIALIZE RECORD TABLE
		table = new BookTable(this, toolbar);
		table.setSelectionBackground(DisplayMetrics.accentColor);
		table.getTableHeader().setReorderingAllowed(true);
		table.setActionListener(this);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSortingEnabled(true);
		table.setFilterText(settings.getString(labels[1]));
		table.setEmptyText(settings.getString(labels[18]));
		table.setHeaderText(settings.getString(labels[16]));
		table.setFooterText(settings.getString(labels[8]));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setBackground((new JPanel()).getBackground());
		table.setShowFilter(settings.getBoolean(labels[6] + settings.getPrefix(), true));
		table.setDefaultValue(settings.getString(labels[13] + settings.getPrefix()));
		table.getSelectionModel().addListSelectionListener(this);
		table.setSortColumn(labels[5]);
		
		table.resetColumns();
		
		// SET UP TABLE COLUMNS
		keyColumn = 97;
		table.setColumnFlags(0, 1L);
		table.setColumnWidth(0);
		table.setColumnTitle(14, labels[4]);
		table.setColumnTitle(15, labels[19]);
		table.setColumnFlags(16, 257L);
		table.setColumnFlags(22, 257L);
		table.setColumnWidth(24);
		table.setColumnFlags(33, 257L);
		table.setColumnFlags(42, 257L);
		table.setColumnTitle(43, labels[9]);
		final boolean enabled = BookDatabase.isEnabled();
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
		ChoiceCellRenderer renderer = new ChoiceCellRenderer(this);
		table.setColumnRenderer(97, renderer);
		
		scrollPane.setViewportView(table);
		scrollPane.validate();
	}
	
	/** set up interpreter globals */
	@Override
	protected PythonInterpreter runScript(PythonInterpreter python, final String name, final String script) {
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
	protected MediaObject createRecord() {
		return (BookObject) registry.get(labels[3], BookObject.class);
	}
	
	/** task listener */
	@Override
	public void onTaskStarted(final TaskEvent event) {
		final boolean enabled = BookDatabase.isEnabled();
		final Object[] args = new Object[]{new Integer(event.getStartIndex())};
		// show/update progress dialog
		if (event.isCancelled()) {
			progressDialog.setMessage(labels[10]);
			if (!enabled) {
				progressDialog.setFormattedMessage(labels[2], args);
			}
		} else {
			progressDialog.setFormattedMessage(labels[2], args);
		}
		if (event.getStartIndex() == event.getEndIndex()) {
			progressDialog.setVisible(false);
			progressDialog.dispose();
			progressDialog = null;
			
			// resume user input
			setBusy(false);
		}
	}
	
	@Override
	public void onTaskFinished(final TaskEvent event) {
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
		final String identifier = toolbar.getColumnName(event.getColumn());
		
		// get value
		String text = (String) table.getModel().getValueAt(event.getRow(), event.getColumn());
		if (identifier.equals(labels[14])) {
			text = IsbnUtils.confirmIsbn(this, text);
		}
		
		// search for objects
		final Vector list = ((BookDatabase) AppContext.getActiveModule()).findAll(identifier, text);
		if (list != null) {
			app.open((MediaObject) list.elementAt(0));
		}
	}
	
	@Override
	public void close() {
		setLoading(false);
		super.close();
	}
}
