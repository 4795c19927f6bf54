/*
 * Edits the tracks of an album in a Swing tab: a sortable table, a header row with title,
 * running-time, number and copies controls, and buttons that add or remove pages. Right-clicking
 * column 0 opens a context menu whose items are routed through actionPerformed to cut, copy,
 * paste, delete, insert, mark or split rows of the table model. Clipboard transfers use either a
 * serialized-object flavor built from TrackObject or plain CSV text with 19 fields per record.
 * Spinner edits are written straight into albums[currentIndex], while the title is written only
 * when saveCurrentTrack runs. initTable must build tableModel and contentPane before any other
 * method touches them, and showAlbum rebuilds both when the album index changes.
 */
package com.cynedor.database;

import com.csvreader.CsvReader;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ValueSpinnerModel;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.CellRenderer;
import com.cynedor.ui3.FilePathPanel;
import com.cynedor.ui3.TableTextEditor;
import com.cynedor.ui3.TabPanel;
import com.cynedor.ui3.UiMetrics;
import com.cynedor.util.LoggingConfig;
import com.cynedor.core.HourMinute;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TrackTablePanel extends TabPanel implements ActionListener,
		ChangeListener, ClipboardOwner, MouseListener {
	/**
	 * Albums edited by this panel; stateChanged, saveCurrentTrack and positionContextMenu index it
	 * with currentIndex, and getTracks hands back this same array.
	 */
	protected Album[] albums;
	/**
	 * Index into albums of the album whose title and spinner values the header controls show.
	 */
	protected int currentIndex;
	private Dimension screenSize;
	private Clipboard clipboard;
	/**
	 * Flavor built from the TrackObject class; copy and cut publish it, and pasteTracks prefers it
	 * over plain text.
	 */
	private DataFlavor trackFlavor;
	private TrackTableModel tableModel;
	private TextField titleField;
	private NumberSpinner runningTimeSpinner;
	private NumberSpinner numberSpinner;
	private NumberSpinner copiesSpinner;
	private ActionButton removePageButton;
	private ActionButton addButton;
	private JPopupMenu contextMenu;
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem deleteItem;
	private JMenuItem pasteItem;
	private JMenuItem insertAboveItem;	
	private JMenuItem insertBelowItem;
	private JMenuItem markItem;
	private JMenuItem splitItem;
	/**
	 * Table row under the pointer when the context menu last opened; the insert, mark and split
	 * actions use it as their anchor.
	 */
	private int contextRow;

	public TrackTablePanel(AppContext owner, JTabbedPane tabs, int tabIndex) {
		super(owner, tabs, tabIndex);
		initComponents();
	}

	/**
	 * Builds the clipboard flavor and the initial table before the scroll pane, because the scroll
	 * pane wraps the contentPane that initTable creates.
	 */
	private void initComponents() {
		screenSize = ScreenSize.getDesktopSize();
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A throwaway instance supplies the Class object, so the flavor matches objects of exactly
		// that type.
		Class class1 = (new TrackObject()).getClass();
		trackFlavor = new DataFlavor(class1, STRINGS[34]);
		initTable(STRINGS[13]);
		scrollPane = new JScrollPane(contentPane);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		add(scrollPane, STRINGS[40]);
		contextMenu = new JPopupMenu();
		cutItem = MainWindow.createIconMenuItem(STRINGS[46], STRINGS[11], null, this);
		contextMenu.add(cutItem);
		copyItem = MainWindow.createIconMenuItem(STRINGS[16], STRINGS[22], null, this);
		contextMenu.add(copyItem);
		pasteItem = MainWindow.createIconMenuItem(STRINGS[8], STRINGS[28], null, this);
		contextMenu.add(pasteItem);
		deleteItem = MainWindow.createIconMenuItem(STRINGS[43], STRINGS[29], null, this);
		contextMenu.add(deleteItem);
		contextMenu.addSeparator();
		insertAboveItem = MainWindow.createMenuItem(STRINGS[35], this);
		contextMenu.add(insertAboveItem);
		insertBelowItem = MainWindow.createMenuItem(STRINGS[2], this);
		contextMenu.add(insertBelowItem);
		markItem = MainWindow.createMenuItem(STRINGS[31], this);
		contextMenu.add(markItem);
		splitItem = MainWindow.createMenuItem(STRINGS[30], this);
		contextMenu.add(splitItem);
		JPanel titlePanel = new JPanel();
		LocalizedLabel titleLabel = new LocalizedLabel(settings.getLabel(STRINGS[27]));
		titlePanel.add(titleLabel);
		titleField = new TextField(UiMetrics.getPadding(), 255);
		titleField.setEditable(editable);
		titlePanel.add(titleField);
		LocalizedLabel runningTimeLabel = new LocalizedLabel(settings.getLabel(STRINGS[7]));
		titlePanel.add(runningTimeLabel);
		runningTimeSpinner = new NumberSpinner(new ValueSpinnerModel());
		runningTimeSpinner.setEditable(editable);
		// The running-time spinner stays disabled whatever the edit flag, so the user can't change
		// it here; stateChanged still handles its events.
		runningTimeSpinner.setEnabled(false);
		runningTimeSpinner.addChangeListener(this);
		titlePanel.add(runningTimeSpinner);
		JPanel numberPanel = new JPanel();
		JLabel numberLabel = new JLabel(settings.getLabel(STRINGS[18]));
		numberPanel.add(numberLabel);
		// Three editor columns keep the number and copies spinners narrow.
		numberSpinner = new NumberSpinner();
		((JSpinner.NumberEditor) numberSpinner.getEditor())
				.getTextField().setColumns(3);
		numberSpinner.setEnabled(editable);
		numberSpinner.addChangeListener(this);
		numberPanel.add(numberSpinner);
		JLabel copiesLabel = new JLabel(settings.getLabel(STRINGS[5]));
		numberPanel.add(copiesLabel);
		copiesSpinner = new NumberSpinner();
		((JSpinner.NumberEditor) copiesSpinner.getEditor())
				.getTextField().setColumns(3);
		copiesSpinner.setEnabled(editable);
		copiesSpinner.addChangeListener(this);
		numberPanel.add(copiesSpinner);
		// The optional font is applied to every header label and control together, so the header
		// keeps one consistent face.
		Font font = settings.getFont(STRINGS[20]);
		if (font != null) {
			titleLabel.setFont(font);
			titleField.setFont(font);
			runningTimeLabel.setFont(font);
			runningTimeSpinner.setFont(font);
			numberLabel.setFont(font);
			numberSpinner.setFont(font);
			copiesLabel.setFont(font);
			copiesSpinner.setFont(font);
		}
		// Both page buttons follow the edit flag, so a read-only panel can't add or remove pages.
		JPanel buttonPanel = new JPanel();
		removePageButton = new ActionButton(settings.getString(STRINGS[17]));
		removePageButton.addActionListener(this);
		removePageButton.setEnabled(editable);
		buttonPanel.add(removePageButton);
		addButton = new ActionButton(settings.getString(STRINGS[0]));
		addButton.addActionListener(this);
		addButton.setEnabled(editable);
		buttonPanel.add(addButton);
		JPanel fieldPanel = new JPanel(new BorderLayout());
		fieldPanel.add(titlePanel, STRINGS[48]);
		fieldPanel.add(numberPanel, STRINGS[15]);
		fieldPanel.add(buttonPanel, STRINGS[45]);
		add(fieldPanel, STRINGS[19]);
	}

	/**
	 * The registry key is a fixed prefix plus the album index, so each index keeps its own saved
	 * column layout; for i = 3 the key ends in "3".
	 */
	public void showAlbum(AlbumObject albumobject, int i) {
		String s = (new StringBuilder()).append(STRINGS[3]).append(i)
				.toString();
		// The table is rebuilt only when the key changes, which keeps column widths and order
		// while the same album index is shown again.
		if (!s.equals(contentPane.getRegistryKey())) {
			initTable(s);
			scrollPane.setViewportView(contentPane);
		}
		// Fields are reset before the new album loads, so values from the previous album never
		// remain visible.
		clearFields();
		if (tableModel != null) {
			tableModel.setAlbum(albumobject);
			selectIndex(0);
		}
		if (contentPane.getRowCount() > 0)
			contentPane.setRowSelectionInterval(0, 0);
	}

	/**
	 * The title typed in the header is flushed into the current album first, so callers see it in
	 * the returned array.
	 */
	public Album[] getTracks() {
		saveCurrentTrack();
		return albums;
	}

	/**
	 * Accumulates computeRunningTime() of the albums into i starting at index 0; an empty array
	 * returns 0.
	 */
	public int getTotalDuration() {
		String s = AlbumStore.getDatabaseName();
		int i = 0;
		int j = 0;
		do {
			if (j >= albums.length)
				break;
			i += albums[j].computeRunningTime();
			j++;
			if (s != null)
				break;
		} while (true);
		return i;
	}

	/**
	 * The current title is saved only when moving to a different index; the model then loads track
	 * i and the first row is selected.
	 */
	public void selectIndex(int i) {
		if (i != currentIndex)
			saveCurrentTrack();
		tableModel.loadTrack(i);
		if (contentPane.getRowCount() > 0)
			contentPane.setRowSelectionInterval(0, 0);
	}

	/**
	 * Asks the active cell editor to commit; a value that can't be committed leaves the table
	 * editing, so the method returns false and the calling action is skipped.
	 */
	public boolean finishEditing() {
		if (contentPane.getEditingRow() != -1)
			((EditableCellEditor) contentPane.getCellEditor(contentPane
					.getEditingRow(), contentPane.getEditingColumn())).stopCellEditing();
		if (contentPane.getEditingRow() != -1)
			return false;
		else
			return true;
	}

	public void refreshTable() {
		contentPane.restoreColumnLayout();
	}

	/**
	 * The modified flags are cleared after each value is set, so resetting the fields doesn't
	 * count as a user change.
	 */
	public void clearFields() {
		titleField.setText("");
		titleField.setModified(false);
		runningTimeSpinner.setValue(new HourMinute());
		runningTimeSpinner.setModified(false);
		numberSpinner.setValue(Integer.valueOf(0));
		numberSpinner.setModified(false);
		copiesSpinner.setValue(Integer.valueOf(0));
		copiesSpinner.setModified(false);
	}

	/**
	 * Combines the modified flags of the table model, the title field and the number and copies
	 * spinners.
	 */
	public boolean hasChanges() {
		if (tableModel.isModified() || titleField.isModified()
				|| numberSpinner.isModified() || copiesSpinner.isModified())
			return true;
		else
			return false;
	}

	/**
	 * Sets the same flag on the model and all four header controls, for example false after a
	 * save.
	 */
	public void setModified(boolean flag) {
		tableModel.setModified(flag);
		titleField.setModified(flag);
		runningTimeSpinner.setModified(flag);
		numberSpinner.setModified(flag);
		copiesSpinner.setModified(flag);
	}

	/**
	 * Only the title is copied; running time, pages and copies reach the album through
	 * stateChanged as the spinners change.
	 */
	private void saveCurrentTrack() {
		albums[currentIndex].setTitle(titleField.getText());
	}

	/**
	 * Creates a new model and table and applies layout, sorting, striping, font, per-column flags,
	 * editors and renderers; callers must put the new contentPane into the scroll pane themselves,
	 * as showAlbum does.
	 */
	public void initTable(String s) {
		tableModel = new TrackTableModel(this);
		contentPane = new ReaderTable(tableModel);
		contentPane.setSelectionBackground(UiMetrics.ACCENT_COLOR);
		contentPane.getTableHeader().setReorderingAllowed(true);
		contentPane.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		contentPane.setRegistryKey(s);
		contentPane.setAutoRefresh(true);
		contentPane.restoreColumnLayout();
		contentPane.addMouseListener(this);
		// The table takes the default panel background, so empty space blends with the surrounding
		// panel.
		contentPane.setBackground((new JPanel()).getBackground());
		contentPane.setSortable(settings.getBoolean((new StringBuilder())
				.append(STRINGS[26]).append(settings.getKeySuffix()).toString(), true));
		contentPane.setStriped(settings.getBoolean((new StringBuilder())
				.append(STRINGS[14]).append(settings.getKeySuffix()).toString()));
		Font font = settings.getFont(STRINGS[1]);
		if (font != null)
			contentPane.setTableFont(font);
		// A minimum row height of 22 pixels leaves room for the file-path editor in column 17.
		int i = 22;
		if (contentPane.getRowHeight() < i)
			contentPane.setRowHeight(i);
		contentPane.setColumnFlag(0, 128L);
		addEditorTab(2, AppContext.getInstance().getCatalog(), 5);
		addEditorTab(3, AppContext.getInstance().getCatalog(), 6);
		addEditorTab(4, AppContext.getInstance().getCatalog(), 7);
		addEditorTab(5, AppContext.getInstance().getCatalog(), 8);
		addEditorTab(6, AppContext.getInstance().getCatalog(), 9);
		addTab(10, AppContext.getInstance().getTable(0x10));
		contentPane.setColumnFlag(11, 2L);
		contentPane.setColumnFlag(12, 2L);
		contentPane.setColumnFlag(13, 2L);
		contentPane.setColumnFlag(14, 257L);
		contentPane.setColumnFlag(15, 257L);
		contentPane.setColumnFlag(9, 16L);
		// Column 17 edits through a file-path panel whose input follows the edit flag, but renders
		// through a second panel with input always off, so display cells never accept input.
		FilePathPanel filepathpanel = new FilePathPanel();
		filepathpanel.setEditable(false);
		filepathpanel.hideBorder(true);
		filepathpanel.setInputEnabled(editable);
		TableTextEditor tabletexteditor = new TableTextEditor(filepathpanel);
		contentPane.setColumnEditor(17, tabletexteditor);
		FilePathPanel filepathpanel1 = new FilePathPanel();
		filepathpanel1.setEditable(false);
		filepathpanel1.hideBorder(true);
		filepathpanel1.setInputEnabled(false);
		CellRenderer cellrenderer = new CellRenderer(filepathpanel1);
		contentPane.setColumnRenderer(17, cellrenderer);
	}

	/**
	 * Copies selected rows to the system clipboard as TrackObjects; nothing happens when no row is
	 * selected.
	 */
	public void copyTracks() {
		String s = AlbumStore.getDatabaseName();
		LoggingConfig.rootLogger.debug(STRINGS[24]);
		int selectedRows[] = contentPane.getSelectedRows();
		if (selectedRows.length == 0)
			return;
		TrackTransferable transferable = new TrackTransferable(this);
		int i = 0;
		do {
			if (i >= selectedRows.length)
				break;
			// A TrackObject with id -1 is filled from model columns 1 to 19; column 0 is left out,
			// and each of those columns must hold a String or null, or the cast throws.
			transferable.addTrack(new TrackObject(-1, (String) tableModel
					.getValueAt(selectedRows[i], 1), (String) tableModel
					.getValueAt(selectedRows[i], 2), (String) tableModel
					.getValueAt(selectedRows[i], 3), (String) tableModel
					.getValueAt(selectedRows[i], 4), (String) tableModel
					.getValueAt(selectedRows[i], 5), (String) tableModel
					.getValueAt(selectedRows[i], 6), (String) tableModel
					.getValueAt(selectedRows[i], 7), (String) tableModel
					.getValueAt(selectedRows[i], 8), (String) tableModel
					.getValueAt(selectedRows[i], 9), (String) tableModel
					.getValueAt(selectedRows[i], 10), (String) tableModel
					.getValueAt(selectedRows[i], 11), (String) tableModel
					.getValueAt(selectedRows[i], 12), (String) tableModel
					.getValueAt(selectedRows[i], 13), (String) tableModel
					.getValueAt(selectedRows[i], 14), (String) tableModel
					.getValueAt(selectedRows[i], 15), (String) tableModel
					.getValueAt(selectedRows[i], 16), (String) tableModel
					.getValueAt(selectedRows[i], 17), (String) tableModel
					.getValueAt(selectedRows[i], 18), (String) tableModel
					.getValueAt(selectedRows[i], 19)));
			i++;
			if (s != null)
				break;
		} while (true);
		// Registering this panel as owner makes lostOwnership run when another program takes over
		// the clipboard.
		clipboard.setContents(transferable, this);
	}

	/**
	 * Same as copyTracks, and afterwards the copied rows are emptied with setTrackRow(null, row)
	 * instead of being removed.
	 */
	public void cutTracks() {
		String s = AlbumStore.getDatabaseName();
		LoggingConfig.rootLogger.debug(STRINGS[44]);
		int selectedRows[] = contentPane.getSelectedRows();
		if (selectedRows.length == 0)
			return;
		TrackTransferable transferable = new TrackTransferable(this);
		int i = 0;
		do {
			if (i >= selectedRows.length)
				break;
			transferable.addTrack(new TrackObject(-1, (String) tableModel
					.getValueAt(selectedRows[i], 1), (String) tableModel
					.getValueAt(selectedRows[i], 2), (String) tableModel
					.getValueAt(selectedRows[i], 3), (String) tableModel
					.getValueAt(selectedRows[i], 4), (String) tableModel
					.getValueAt(selectedRows[i], 5), (String) tableModel
					.getValueAt(selectedRows[i], 6), (String) tableModel
					.getValueAt(selectedRows[i], 7), (String) tableModel
					.getValueAt(selectedRows[i], 8), (String) tableModel
					.getValueAt(selectedRows[i], 9), (String) tableModel
					.getValueAt(selectedRows[i], 10), (String) tableModel
					.getValueAt(selectedRows[i], 11), (String) tableModel
					.getValueAt(selectedRows[i], 12), (String) tableModel
					.getValueAt(selectedRows[i], 13), (String) tableModel
					.getValueAt(selectedRows[i], 14), (String) tableModel
					.getValueAt(selectedRows[i], 15), (String) tableModel
					.getValueAt(selectedRows[i], 16), (String) tableModel
					.getValueAt(selectedRows[i], 17), (String) tableModel
					.getValueAt(selectedRows[i], 18), (String) tableModel
					.getValueAt(selectedRows[i], 19)));
			i++;
			if (s != null)
				break;
		} while (true);
		clipboard.setContents(transferable, this);
		// Rows are emptied only after the clipboard holds the copy, so the data is kept even
		// though the table loses it.
		for (int j = 0; j < selectedRows.length;) {
			tableModel.setTrackRow(null, selectedRows[j]);
			j++;
			if (s != null)
				break;
		}

		// One data-changed event after the clearing refreshes the whole table at once.
		tableModel.fireTableDataChanged();
	}

	/**
	 * Pastes clipboard contents over the selected rows, trying the track flavor first and CSV text
	 * second; without clipboard contents or a selection nothing changes.
	 */
	public void pasteTracks() {
		String s = AlbumStore.getDatabaseName();
		LoggingConfig.rootLogger.debug(STRINGS[21]);
		Transferable transferable = clipboard.getContents(this);
		if (transferable == null) {
			LoggingConfig.rootLogger.debug(STRINGS[42]);
			return;
		}
		// The selection decides where pasted tracks land; the first track goes into the first
		// selected row.
		int selectedRows[] = contentPane.getSelectedRows();
		if (selectedRows.length == 0)
			return;
		if (transferable.isDataFlavorSupported(trackFlavor)) {
			LoggingConfig.rootLogger.debug(STRINGS[33]);
			try {
				int row = 0;
				// The track flavor's transfer data is read as an Enumeration of TrackObjects; any
				// failure is only logged, and the table is still refreshed.
				Enumeration enumeration = (Enumeration) transferable
						.getTransferData(trackFlavor);
				if (enumeration == null)
					return;
				int l = 0;
				do {
					if (!enumeration.hasMoreElements())
						break;
					TrackObject trackobject = (TrackObject) enumeration
							.nextElement();
					try {
						row = selectedRows[l];
						tableModel.setTrackRow(trackobject, row);
					} catch (Exception exception2) {
						// More tracks than selected rows: insert after the last pasted row.
						row++;
						tableModel.insertRow(row);
						tableModel.setTrackRow(trackobject, row);
					}
					l++;
					if (s != null)
						break;
				} while (true);
			} catch (Exception exception) {
				LoggingConfig.rootLogger.debug(exception, exception);
			}
			tableModel.fireTableDataChanged();
		} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			LoggingConfig.rootLogger.debug(STRINGS[9]);
			try {
				String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				LoggingConfig.rootLogger
						.debug((new StringBuilder()).append(STRINGS[38]).append(text).toString());
				Vector vector = new Vector();
				// Every record is parsed into the vector before any row is touched, so a bad
				// record leaves the table unchanged.
				CsvReader csvreader = CsvReader.parse(text);
				csvreader.setSkipEmptyRecords(true);
				while (csvreader.readRecord()) {
					// Exactly 19 columns are required; a record with 18 or 20 columns logs the
					// mismatch and ends the whole paste at the return below.
					String fields[] = new String[19];
					int columnCount = csvreader.getColumnCount();
					if (columnCount == fields.length) {
						LoggingConfig.rootLogger.debug((new StringBuilder())
								.append(STRINGS[6]).append(columnCount).append(
										STRINGS[4]).toString());
						for (int k = 0; k < columnCount;) {
							fields[k] = csvreader.get(k);
							k++;
							if (s != null)
								break;
						}

						vector.addElement(new TrackObject(-1, fields[0], fields[1],
								fields[2], fields[3], fields[4], fields[5], fields[6], fields[7],
								fields[8], fields[9], fields[10], fields[11], fields[12], fields[13],
								fields[14], fields[15], fields[16], fields[17], fields[18]));
						if (s == null)
							continue;
					}
					LoggingConfig.rootLogger.debug((new StringBuilder())
							.append(STRINGS[12]).append(fields.length).append(
									STRINGS[23]).append(columnCount).append(
									STRINGS[32]).toString());
					return;
				}
				csvreader.close();
				// Placement matches the flavor branch: with rows 3 and 4 selected and three
				// records, rows 3 and 4 are overwritten, the third index lookup fails, and a new
				// row 5 is inserted; a fourth record would go into a new row 6.
				int row = 0;
				Enumeration enumeration1 = vector.elements();
				if (enumeration1 == null)
					return;
				int i = 0;
				do {
					if (!enumeration1.hasMoreElements())
						break;
					TrackObject trackobject1 = (TrackObject) enumeration1.nextElement();
					try {
						row = selectedRows[i];
						tableModel.setTrackRow(trackobject1, row);
					} catch (Exception exception1) {
						row++;
						tableModel.insertRow(row);
						tableModel.setTrackRow(trackobject1, row);
					}
					i++;
					if (s != null)
						break;
				} while (true);
			} catch (Exception exception) {
				LoggingConfig.rootLogger.debug(exception, exception);
			}
			tableModel.fireTableDataChanged();
		} else {
			LoggingConfig.rootLogger.debug(STRINGS[37]);
		}
	}

	/**
	 * Deleting is refused when every row is selected, so the table always keeps at least one row;
	 * with no selection the method returns at once.
	 */
	public void deleteTracks() {
		String s = AlbumStore.getDatabaseName();
		LoggingConfig.rootLogger.debug(STRINGS[41]);
		int selectedRows[] = contentPane.getSelectedRows();
		if (selectedRows.length == 0)
			return;
		if (selectedRows.length != contentPane.getRowCount()) {
			// Rows are only flagged in this pass, so the indices from getSelectedRows still point
			// at the right tracks until clearing starts.
			for (int i = 0; i < selectedRows.length;) {
				tableModel.getTrack(selectedRows[i]).flagAsDeleted();
				i++;
				if (s != null)
					break;
			}

			// Second pass clears flagged rows, reading the row count fresh on each test because
			// clearRow may change it.
			for (int j = 0; j < tableModel.getRowCount();) {
				if (tableModel.getTrack(j).isTrackDeleted()) {
					tableModel.clearRow(j);
					// Stepping j back makes the next pass look at index j again instead of moving
					// past it.
					j--;
				}
				j++;
				if (s != null)
					break;
			}

			tableModel.fireTableDataChanged();
		}
	}

	/**
	 * Dispatches buttons and menu items by event source; each action runs only if finishEditing
	 * commits the pending cell edit first, so edits in progress aren't lost or pasted over.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		String s = AlbumStore.getDatabaseName();
		Component component = (Component) actionevent.getSource();
		if (component == addButton && finishEditing()) {
			tableModel.appendPage();
			if (s == null)
				return;
		}
		if (component == removePageButton && finishEditing()) {
			// The page index is relative to this panel's first tab: with tabIndex 2 and tab 4
			// selected, page 2 is removed.
			tableModel.removePage(tabs.getSelectedIndex() - tabIndex);
			if (s == null)
				return;
		}
		if (component == cutItem && finishEditing()) {
			cutTracks();
			if (s == null)
				return;
		}
		if (component == copyItem && finishEditing()) {
			copyTracks();
			if (s == null)
				return;
		}
		if (component == pasteItem && finishEditing()) {
			pasteTracks();
			if (s == null)
				return;
		}
		if (component == deleteItem && finishEditing()) {
			deleteTracks();
			if (s == null)
				return;
		}
		if (component == insertAboveItem && finishEditing()) {
			tableModel.insertRow(contextRow);
			if (s == null)
				return;
		}
		if (component == insertBelowItem && finishEditing()) {
			// Inserting below uses the index after the context row, so contextRow 3 inserts at 4.
			tableModel.insertRow(1 + contextRow);
			if (s == null)
				return;
		}
		if (component == splitItem && finishEditing()) {
			// The split point is the row after the one clicked: with contextRow 3 the page splits
			// at row 4.
			tableModel.splitPage(tabs.getSelectedIndex() - tabIndex, 1 + contextRow);
			if (s == null)
				return;
		}
		if (component == markItem && finishEditing())
			tableModel.markSequence(contextRow);
	}

	/**
	 * Writes spinner values straight into the current album; before albums is set, events are
	 * ignored.
	 */
	public void stateChanged(ChangeEvent changeevent) {
		String s = AlbumStore.getDatabaseName();
		if (albums == null)
			return;
		Album album = albums[currentIndex];
		if (changeevent.getSource() == runningTimeSpinner) {
			// The spinner holds an HourMinute, which is stored on the album as a total minute
			// count.
			album.setRunningTime(((HourMinute) runningTimeSpinner.getValue()).toMinutes());
			if (s == null)
				return;
		}
		if (changeevent.getSource() == numberSpinner) {
			album.setPages(((Integer) numberSpinner.getValue()).intValue());
			if (s == null)
				return;
		}
		if (changeevent.getSource() == copiesSpinner)
			album.setCopies(((Integer) copiesSpinner.getValue()).intValue());
	}

	public void mouseClicked(MouseEvent mouseevent) {
	}

	public void mouseEntered(MouseEvent mouseevent) {
	}

	public void mouseExited(MouseEvent mouseevent) {
	}

	/**
	 * The popup trigger is checked on both press and release because platforms differ in which of
	 * the two events carries it.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger())
			showContextMenu(mouseevent);
	}

	public void mouseReleased(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger())
			showContextMenu(mouseevent);
	}

	/**
	 * Opens the menu only when the access level is 0 and the click is on model column 0, so moved
	 * columns still work.
	 */
	private void showContextMenu(MouseEvent mouseevent) {
		LoggingConfig.rootLogger.debug(STRINGS[10]);
		if (AppContext.getInstance().getAccessLevel() != 0)
			return;
		if (contentPane.convertColumnIndexToModel(contentPane.columnAtPoint(mouseevent
				.getPoint())) != 0)
			return;
		// rowAtPoint gives -1 when the point is below the last row.
		contextRow = contentPane.rowAtPoint(mouseevent.getPoint());
		if (contextRow > tableModel.getRowCount()) {
			contextRow = -1;
			return;
		}
		LoggingConfig.rootLogger.debug((new StringBuilder()).append(STRINGS[36])
				.append(contextRow).toString());
		// A right-click on an unselected row selects just that row; a click inside an existing
		// selection keeps it, so several rows can be cut or copied.
		if (!contentPane.isRowSelected(contextRow))
			contentPane.setRowSelectionInterval(contextRow, contextRow);
		positionContextMenu(mouseevent.getPoint());
	}

	/**
	 * Moves the menu inward when it would run off the screen edge, then sets the mark label and
	 * the delete item's state before showing it.
	 */
	private void positionContextMenu(Point point) {
		Point point1 = new Point(point);
		SwingUtilities.convertPointToScreen(point1, this);
		String s = AlbumStore.getDatabaseName();
		Dimension dimension = contextMenu.getPreferredSize();
		// Example: screen y 900, menu height 200, screen height 1000 gives overflow 100, so
		// point.y moves up by 110, leaving a 10-pixel margin.
		if (point1.y + dimension.height > screenSize.height)
			point.y -= ((point1.y + dimension.height) - screenSize.height) + 10;
		if (point1.x + dimension.width > screenSize.width)
			point.x -= ((point1.x + dimension.width) - screenSize.width) + 10;
		// The mark item's label depends on whether the current album's getYear() value equals the
		// row under the pointer.
		if (albums[currentIndex].getYear() == contextRow) {
			markItem.setText(settings.getString(STRINGS[39]));
			if (s != null)
				markItem.setText(settings.getString(STRINGS[25]));
		} else {
			markItem.setText(settings.getString(STRINGS[25]));
		}
		// Delete is disabled when every row is selected, matching the rule in deleteTracks.
		if (contentPane.getRowCount() == contentPane.getSelectedRowCount()) {
			deleteItem.setEnabled(false);
			if (s != null)
				deleteItem.setEnabled(true);
		} else {
			deleteItem.setEnabled(true);
		}
		// Refreshing the menu's UI picks up the changed label and enabled state before it is
		// shown.
		SwingUtilities.updateComponentTreeUI(contextMenu);
		contextMenu.show(contentPane, point.x, point.y);
	}

	/**
	 * Losing clipboard ownership is only logged; no panel state depends on it.
	 */
	public void lostOwnership(Clipboard clipboard1, Transferable transferable) {
		LoggingConfig.rootLogger.debug(STRINGS[47]);
	}

	/**
	 * Package-level static accessors expose the shared settings, the tab pane, the tab index, the
	 * edit flag and several widgets to other classes; many of them return the same field under
	 * different names.
	 */
	static Settings getPreferences() {
		return settings;
	}

	static JTabbedPane getTabbedPane(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabs;
	}

	static int getTabIndex(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabIndex;
	}

	static JTabbedPane getTabbedPane2(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabs;
	}

	static int getTabIndex2(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabIndex;
	}

	static JTabbedPane getTabbedPane3(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabs;
	}

	static int getTabIndex3(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabIndex;
	}

	static Settings getPreferences2() {
		return settings;
	}

	static JTabbedPane getTabbedPane4(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabs;
	}

	static int getTabIndex4(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabIndex;
	}

	static JTabbedPane getTabbedPane5(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabs;
	}

	static Settings getPreferences3() {
		return settings;
	}

	static JTabbedPane getTabbedPane6(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabs;
	}

	/**
	 * The edit flag is inherited from TabPanel and also decides whether the header controls and
	 * column 17 accept input.
	 */
	static boolean isEditFlag(TrackTablePanel tracktablepanel) {
		return tracktablepanel.editable;
	}

	static ActionButton getRemovePageButton(TrackTablePanel tracktablepanel) {
		return tracktablepanel.removePageButton;
	}

	static Settings getPreferences4() {
		return settings;
	}

	static boolean isEditFlag2(TrackTablePanel tracktablepanel) {
		return tracktablepanel.editable;
	}

	static TextField getTitleField(TrackTablePanel tracktablepanel) {
		return tracktablepanel.titleField;
	}

	static NumberSpinner getRunningTimeSpinner(TrackTablePanel tracktablepanel) {
		return tracktablepanel.runningTimeSpinner;
	}

	static NumberSpinner getNumberSpinner(TrackTablePanel tracktablepanel) {
		return tracktablepanel.numberSpinner;
	}

	static boolean isEditFlag3(TrackTablePanel tracktablepanel) {
		return tracktablepanel.editable;
	}

	static boolean isEditFlag4(TrackTablePanel tracktablepanel) {
		return tracktablepanel.editable;
	}

	static ActionButton getAddButton(TrackTablePanel tracktablepanel) {
		return tracktablepanel.addButton;
	}

	static Settings getPreferences5() {
		return settings;
	}

	static JTabbedPane getTabbedPane7(TrackTablePanel tracktablepanel) {
		return tracktablepanel.tabs;
	}

	static DataFlavor getTrackFlavor(TrackTablePanel tracktablepanel) {
		return tracktablepanel.trackFlavor;
	}

	static NumberSpinner getCopiesSpinner(TrackTablePanel tracktablepanel) {
		return tracktablepanel.copiesSpinner;
	}

	private static final String STRINGS[];

	// Decodes the string table: two encoded blobs of length-prefixed chunks,
	// each char XOR-ed with the blob's key and a 7-entry mask.
	static {
		String strings[] = new String[49];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 13;
		int position = -1;
		int key = 55;
		boolean secondBlob = false;
		while (true) {
			position++;
			if (encoded.isEmpty()) break;
			char chars[] = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 42;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = (new String(chars)).intern();
			// The char right after each chunk gives the next chunk's length, and that char is
			// skipped by the position++ at the top of the loop.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondBlob)
				break;
			// When the first blob runs out, the position, key and starting chunk length are reset
			// once for the second blob, and secondBlob ends the loop after it.
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 24;
			position = -1;
			key = 68;
			secondBlob = true;
		}
		STRINGS = strings;
	}
}
