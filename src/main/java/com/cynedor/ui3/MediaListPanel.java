package com.cynedor.ui3;

import com.cynedor.ui.RecordTableModel;
import com.cynedor.ui.ThumbnailTableModel;
import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.Event;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui2.Listener;
import com.cynedor.ui.SelectionListener;
import com.cynedor.history.HistoryEntry;
import com.cynedor.history.HistoryList;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.EditableCellEditor;
import com.cynedor.ui2.IconTableCellRenderer;
import com.cynedor.ui2.ImageScrollPane;
import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.ReaderToolBar;
import com.cynedor.ui2.SortedTableModel;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class MediaListPanel extends JPanel implements ActionListener, ChangeListener, ComponentListener, FocusListener, KeyListener, MouseListener, MouseMotionListener, ItemList,
												Listener
{

	// Constant data
	private static final Color gridColor=Color.white;
	private static final Color highlightColor=new Color(204, 204, 255);

	// Class data
	private static Settings prefs;

	// Instance data
	private String settingsPrefix;

	private boolean embedded;
	private boolean rendered;
	private int selectedIndex;
	private AppContext appContext;
	private RecordEditPanel detailPanel;
	private ViewHost navigator;

	private ReaderToolBar controlPanel;
	private JSlider zoomSlider;
	private ChangeTrackingComboBox sortColumnBox;
	private ChangeTrackingComboBox sortOrderBox;
	private ChangeTrackingComboBox secondarySortColumnBox;
	private ChangeTrackingComboBox secondarySortOrderBox;
	private ActionButton searchButton;
	private ActionButton clearButton;

	private ImageScrollPane scrollPane;
	private ReaderTable table;
	private AbstractMediaTableModel dataModel;
	private RecordTableModel tableModel;
	private ImageIcon thumbnail;
	private Vector items;
	private boolean ready;
	private Vector sortKeys;

	private JWindow tooltipWindow;
	private LocalizedLabel tooltipLabel;
	private int hoverRow;

	private int columnsPerRow=1;
	private int rowHeight=100;
	private int cellWidth=100;
	private int thumbHeight=90;
	private int thumbWidth=90;
	private int thumbMargin;
	private static Dimension screenSize;
	private Point lastMousePoint;
	private boolean suppressed;
	private ReaderTable detailTable;
	private static final String[] strings;
	public static ImageIcon getThumbnail(MediaListPanel view) {return view.thumbnail;}
	public static int getColumnCount(MediaListPanel view) {return view.columnsPerRow;}
	public static Vector getItems(MediaListPanel view) {return view.items;}
	public static RecordTableModel getRowMapper(MediaListPanel view) {return view.tableModel;}


	// Constructor
	public MediaListPanel(AppContext appContext, boolean embedded, ViewHost navigator,
					AbstractMediaTableModel dataModel, RecordEditPanel detailPanel)
	{
		prefs = Settings.getInstance();
		this.appContext = appContext;
		this.embedded = embedded;
		this.navigator = navigator;
		this.detailPanel = detailPanel;
		this.dataModel = dataModel;
		this.items = dataModel.getItems();
		this.tableModel = new RecordTableModel(dataModel);
		this.table = new ReaderTable(new ThumbnailTableModel(this));
		suppressed = false;
		buildUi();
	}

	// Builds the control bar, the thumbnail table and the tooltip window
	private void buildUi()
	{
		if(embedded)
		{
			rendered = false;
			columnsPerRow = 0;
		}
		else rendered = true;
		this.selectedIndex = -1;

		// Keep tabs on container sizes
		addComponentListener(this);

		// Build the control bar
		setLayout(new BorderLayout());
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		int column=0;
		int row=0;
		controlPanel = new ReaderToolBar();
		controlPanel.setLayout(gbl);

		// Zoom label
		LocalizedLabel zoomLabel = new LocalizedLabel(strings[9]);
		controlPanel.applyFont(zoomLabel);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 2);
		gbl.setConstraints(zoomLabel, gbc);
		controlPanel.add(zoomLabel);
		column++;

		// Zoom slider
		zoomSlider = new JSlider();
		controlPanel.applyFont(zoomSlider);
		zoomSlider.addChangeListener(this);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(zoomSlider, gbc);
		controlPanel.add(zoomSlider);
		column++;

		// Sort label
		LocalizedLabel sortLabel = new LocalizedLabel(strings[2]);
		controlPanel.applyFont(sortLabel);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 10, 0, 2);
		gbl.setConstraints(sortLabel, gbc);
		controlPanel.add(sortLabel);
		column++;

		// Primary sort column
		String[] columnNames=dataModel.getColumnNames();
		Arrays.sort(columnNames);
		sortColumnBox = new ChangeTrackingComboBox(columnNames);
		controlPanel.applyFont(sortColumnBox);
		sortColumnBox.setSelectedIndex(0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(sortColumnBox, gbc);
		controlPanel.add(sortColumnBox);

		// Primary sort order
		String[] orders={prefs.getString(strings[7]), prefs.getString(strings[53])};
		sortOrderBox = new ChangeTrackingComboBox(orders);
		controlPanel.applyFont(sortOrderBox);
		sortOrderBox.setSelectedIndex(0);
		column++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(sortOrderBox, gbc);
		controlPanel.add(sortOrderBox);

		// Secondary sort column
		String[] columnNames2=TextUtils.copyFirst(columnNames, columnNames.length + 1);
		columnNames2[columnNames2.length - 1] = strings[31];
		Arrays.sort(columnNames2);
		secondarySortColumnBox = new ChangeTrackingComboBox(columnNames2);
		controlPanel.applyFont(secondarySortColumnBox);
		secondarySortColumnBox.setSelectedIndex(0);
		column++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 5, 0, 0);
		gbl.setConstraints(secondarySortColumnBox, gbc);
		controlPanel.add(secondarySortColumnBox);

		// Secondary sort order
		secondarySortOrderBox = new ChangeTrackingComboBox(orders);
		controlPanel.applyFont(secondarySortOrderBox);
		secondarySortOrderBox.setSelectedIndex(0);
		column++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(secondarySortOrderBox, gbc);
		controlPanel.add(secondarySortOrderBox);

		// Search button
		searchButton = new ActionButton(strings[73]);
		controlPanel.applyFont(searchButton);
		searchButton.addActionListener(this);
		JPanel panel=new JPanel();
		panel.add(searchButton);
		column++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(panel, gbc);
		controlPanel.add(panel);

		// Clear button
		clearButton = new ActionButton(strings[48]);
		controlPanel.applyFont(clearButton);
		clearButton.addActionListener(this);
		panel = new JPanel();
		panel.add(clearButton);
		column++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(panel, gbc);
		controlPanel.add(panel);

		// A spacer label to absorb extra hor space
		column++;
		LocalizedLabel spacerLabel=new LocalizedLabel();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(spacerLabel, gbc);
		controlPanel.add(spacerLabel);

		// Listen for events on editable fields
		sortColumnBox.addActionListener(this);
		sortOrderBox.addActionListener(this);
		secondarySortColumnBox.addActionListener(this);
		secondarySortOrderBox.addActionListener(this);

		// Add the control bar unless its turned off
		if(prefs.getBoolean(strings[22], true))add(controlPanel, strings[46]);

		// Allow navigating using the keyboard and the mouse
		table.addKeyListener(this);
		table.addMouseListener(this);
		table.addMouseMotionListener(this);

		// Create table of cover thumbnails
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionBackground(UiMetrics.ACCENT_COLOR);
		table.setAutoResizeMode(ReaderTable.AUTO_RESIZE_OFF);
		table.setTableHeader(null);
		table.setGridColor(gridColor);
		table.setCellSelectionEnabled(true);

		// Set the generic icon renderer
		TableCellRenderer renderer=new IconTableCellRenderer(prefs.getBoolean(strings[78], true));
		try {
			Class clazz=Class.forName(strings[11]);
			table.setDefaultRenderer(clazz, renderer);
		} catch(ClassNotFoundException e) {
		}

		// Set base color and selection color for all cells and rows
		((IconTableCellRenderer)renderer).setDefaultBackground(gridColor);
		((IconTableCellRenderer)renderer).setSelectedBackground(table.getSelectionBackground());
		appContext.addListener((SelectionListener) this);

		// Create tooltip data
		ready = false;
		tooltipWindow = new JWindow(appContext);
		tooltipWindow.setBackground(Color.lightGray);
		tooltipWindow.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		tooltipLabel = new LocalizedLabel();
		tooltipLabel.setOpaque(true);
		tooltipLabel.setBackground(highlightColor);
		tooltipLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(0, 1,
						0, 1)));
		Font tooltipFont=prefs.getFont(strings[74]);
		if(tooltipFont != null) tooltipLabel.setFont(tooltipFont);
		else tooltipLabel.setFont(table.getFont());
		tooltipWindow.getContentPane().add(tooltipLabel);
		screenSize = ScreenSize.getDesktopSize();

		// Scroll pane for the thumbnail table
		scrollPane = new ImageScrollPane(table, 20, 31);
		scrollPane.setAxes(2);

		// Register this view with the scroll pane
		scrollPane.addImageListener(this);
		scrollPane.getViewport().setBackground(gridColor);
		add(scrollPane, strings[59]);

		// Create location tracker
		hoverRow = -1;
		lastMousePoint = new Point();

		// Hide the popup when the table loses focus
		table.addFocusListener(this);

		// Detail table that supplies the column information
		detailTable = new ReaderTable(new RecordTableModel(dataModel));
		detailTable.setRegistryKey(strings[75]);
		detailTable.restoreColumnLayout();
	}

	@Override
	public void requestFocus()
	{
		if(isAncestorOf(detailPanel))detailPanel.requestFocus();
		else table.requestFocus();
	}

	// Font of a plain label
	public static Font defaultFont()
	{
		return new LocalizedLabel().getFont();
	}

	// Load the configured font, or the label default
	public static Font loadFont()
	{
		Font font=Settings.getInstance().getFont(strings[0]);
		if(font == null)font = defaultFont();
		return font;
	}

	/**
	 * Index of the selected item, or -1.
	 */
	@Override
	public int getSelectedIndex()
	{
		int row=table.getSelectedRow();
		if(row == -1)return -1;
		int index=row * columnsPerRow + table.getSelectedColumn();
		if((items == null) || (index >= items.size()))return -1;
		return index;
	}

	/**
	 * Indices of the selected items.
	 */
	@Override
	public int[] getSelectedRows()
	{
		int index=getSelectedIndex();
		if(index == -1)return new int[0];
		return new int[] { index };
	}

	/**
	 * Row key of the selected item, or -1.
	 */
	@Override
	public long getSelectedKey()
	{
		int index=getSelectedIndex();
		if(index == -1)return -1L;
		return getItem(index).getRowKey();
	}

	/**
	 * Selects the item with the given row key.
	 */
	@Override
	public void selectByKey(long key, boolean select)
	{
		int index=tableModel.indexOfRowKey(key);
		selectIndex(index);
	}

	/**
	 * Index of the selected cell, without range checks.
	 */
	public int getCellIndex()
	{
		if(items == null) return -1;
		return table.getSelectedRow() * columnsPerRow + table.getSelectedColumn();
	}

	/**
	 * Selects the cell for the given index and scrolls it into view.
	 */
	public void selectIndex(int zoom)
	{
		LoggingConfig.rootLogger.debug(strings[62] + zoom + "");
		selectedIndex = -1;
		if((items == null) || (zoom >= items.size())) return;
		if(zoom <= 0)
		{
			try
			{
				if(table.getRowCount() > 0 && table.getColumnCount() > 0)
				{
					table.setRowSelectionInterval(0, 0);
					table.setColumnSelectionInterval(0, 0);
				}
			} catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			selectedIndex = 0;
			return;
		}
		selectedIndex = zoom;
		int row=zoom / columnsPerRow;
		int column=zoom % columnsPerRow;
		table.setRowSelectionInterval(row, row);
		table.setColumnSelectionInterval(column, column);

		// Scroll the cell into view
		Rectangle cellRect=table.getCellRect(row, column, false);
		JViewport vp=scrollPane.getViewport();
		cellRect.y -= vp.getViewPosition().y;
		vp.scrollRectToVisible(cellRect);
	}

	/**
	 * Recomputes the grid for the given thumbnail size
	 */
	protected void applyLayout(int width, int height, int margin)
	{
		LoggingConfig.rootLogger.debug(strings[45] + width + "" + height + "");
		((ThumbnailTableModel)table.getModel()).clearCache();
		thumbHeight = height;
		thumbWidth = width;
		thumbMargin = margin;
		rowHeight = thumbHeight + 10;
		cellWidth = thumbWidth + 10;
		if(prefs.getBoolean(strings[20], true)) rowHeight += 10 + thumbMargin;

		// Get a useable width
		int w;
		if(embedded)
		{
			w = getWidth();
		} else {
			w = appContext.getWidth();
		}
		if(w != 0) columnsPerRow = w / cellWidth;

		// Rebuild the columns and size them to the cell width
		((AbstractTableModel)table.getModel()).fireTableStructureChanged();
		table.setRowHeight(rowHeight);
		for(int i=0;i < columnsPerRow;i++)
		{
			table.getColumnModel().getColumn(i).setPreferredWidth(cellWidth);
		}

		// Reselect the remembered index
		if(selectedIndex != -1)selectIndex(selectedIndex);

		// Load the placeholder thumbnail
		try {
			thumbnail = new ImageIcon(FileUtil.readBytes(prefs.getString(strings[36])));
			thumbnail = scaleIcon(thumbnail);
		} catch(Exception e) {
			LoggingConfig.rootLogger.debug(strings[60]);
			e.printStackTrace();
		}
	}

	/**
	 * Number of items.
	 */
	@Override
	public int getRowCount()
	{
		if(items == null)return 0;
		return items.size();
	}

	/**
	 * Return the number of rows currently selected
	 */
	@Override
	public int getSelectedCount()
	{
		return table.getSelectedRowCount();
	}

	/**
	 * Item at the given index.
	 */
	@Override
	public MediaObject getItem(int zoom)
	{
		return tableModel.getItem(zoom);
	}

	/**
	 * Ids of the detail table's columns in view order.
	 */
	@Override
	public String[] getColumnKeys()
	{
		String[] ids=new String[detailTable.getColumnCount()];
		RecordTableModel model=(RecordTableModel)detailTable.getModel();
		for(int i=0;i < ids.length;i++)
		{
			ids[i] = model.getColumnKey(detailTable.convertColumnIndexToModel(i));
		}
		return ids;
	}

	/**
	 * Names of the detail table's columns in view order.
	 */
	@Override
	public String[] getColumnNames()
	{
		String[] names=new String[detailTable.getColumnCount()];
		RecordTableModel model=(RecordTableModel)detailTable.getModel();
		for(int i=0;i < names.length;i++)
		{
			names[i] = model.getColumnName(detailTable.convertColumnIndexToModel(i));
		}
		return names;
	}

	/**
	 * Preferred widths of the detail table's columns.
	 */
	@Override
	public int[] getColumnWidths()
	{
		int[] widths=new int[detailTable.getColumnCount()];
		for(int i=0;i < widths.length;i++)
		{
			widths[i] = detailTable.getColumnModel().getColumn(i).getPreferredWidth();
		}
		return widths;
	}

	/**
	 * User keys of all items; blank keys are replaced.
	 */
	@Override
	public Vector getUserKeys()
	{
		Vector v=new Vector();
		for(int i=0, n=getRowCount();i < n;i++)
		{
			MediaObject mediaObject=(MediaObject)items.elementAt(i);
			String userKey=mediaObject.getASIN();
			if(TextUtils.isBlank(userKey))userKey = strings[66];
			v.addElement(userKey);
		}
		return v;
	}

	/**
	 * Row keys of all items.
	 */
	@Override
	public Vector getRowKeys()
	{
		Vector v=new Vector();
		for(int i=0, n=getRowCount();i < n;i++)
		{
			MediaObject mediaObject=(MediaObject)items.elementAt(i);
			v.addElement(mediaObject.getRowKeyStr());
		}
		return v;
	}

	/**
	 * User keys of the selected items, falling back to the ASIN if asked.
	 */
	@Override
	public Vector getFilteredItems(boolean returnUserKeys, boolean returnAsins)
	{
		Vector v=new Vector();
		int[] o=table.getSelectedRows();

		// Map table rows to item indices
		for(int i=0;i < o.length;i++)
		{
			// Consider multi-column
			o[i] = o[i] * columnsPerRow + table.getSelectedColumn();
			MediaObject mediaObject=(MediaObject)items.elementAt(tableModel.toModelRow(o[i]));
			String key=mediaObject.getASIN();
			if(TextUtils.isBlank(key) && returnUserKeys)key = ((MediaObject)items.elementAt(tableModel.toModelRow(o[i]))).getASIN();
			if(!TextUtils.isBlank(key))v.addElement(key);
		}
		return v;
	}

	/**
	 * Row keys of the selected items.
	 */
	@Override
	public Vector getSelectedRowKeys()
	{
		Vector v=new Vector();
		SortedTableModel model=(SortedTableModel)table.getModel();
		int[] o=table.getSelectedRows();

		// Map table rows to item indices
		for(int i=0;i < o.length;i++)
		{
			// Consider multi-column
			o[i] = o[i] * columnsPerRow + table.getSelectedColumn();
			v.addElement(((MediaObject)items.elementAt(tableModel.toModelRow(o[i]))).getRowKeyStr());
		}
		return v;
	}

	/**
	 * Only single selection is supported.
	 */
	@Override
	public boolean canSelectAll()
	{
		return false;
	}

	@Override
	public void selectAll()
	{
		// Nothing to do for this view
	}

	/**
	 * Only a single object can be edited on a form.
	 */
	@Override
	public boolean isEditable()
	{
		if(isAncestorOf(detailPanel))return false;
		if(table.getSelectedRowCount() != 1)return false;
		if(table.getSelectedColumnCount() != 1)return false;
		return true;
	}

	/**
	 * Opens the selected item in the detail panel.
	 */
	@Override
	public void showDetail()
	{
		if(isAncestorOf(detailPanel))return;
		int index=getSelectedIndex();
		if(table.getSelectedRowCount() <= 0 || index == -1)return; // no-op if no selection, or the selected cell holds no item

		// Zap into details view, saving state for history and back button
		HistoryEntry entry=(HistoryEntry)appContext.getHistoryList().current();
		if(entry != null)
		{
			entry.position = scrollPane.getViewport().getViewPosition();
			entry.selectedRow = index;
		}

		// Remove current panel
		detailPanel.refreshView();
		removeAll();
		add(detailPanel, strings[59]);

		// Recalculate container hierarchy
		appContext.validate();

		// Force a drawing event
		appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
		detailPanel.setMediaObject(getItem(index));

		// Set toolbar buttons to correct state
		appContext.updateActions();

		// No mouse link
		hoverRow = -1;
	}

	/**
	 * Whether anything is selected.
	 */
	@Override
	public boolean hasSelection()
	{
		if(getSelectedCount() > 0)return true;
		return false;
	}

	/**
	 * Deletes the selected item after confirmation.
	 */
	@Override
	public void deleteSelected()
	{
		// Delegate if this is edit panel
		if(isAncestorOf(detailPanel))
		{
			detailPanel.deleteRecord();
			return;
		}

		// No-op if user lacks selection
		int rows=getSelectedCount();
		int selectedRow=getSelectedIndex();
		if(rows <= 0 || selectedRow == -1)return;
		Object[] args={rows};

		// Check for references to this object
		String query=prefs.format(strings[23], args);
		String rowKey=((MediaObject)items.elementAt(tableModel.toModelRow(selectedRow))).getRowKeyStr();
		int history=navigator.getPanel().countWhere(rowKey);
		if(history > 0)query = prefs.format(strings[26], args);

		// Prompt user to confirm deletion
		boolean delete=Dialogs.confirmDefault(appContext, query, prefs.getString(strings[43]));
		if(!delete)return;

		// Delete the object from the database and update the display
		HistoryEntry entry;
		navigator.getPanel().removeByKey(rowKey);
		entry = (HistoryEntry) appContext.getHistoryList().current();
		entry.visited = true;
		navigator.setFilter(entry);
	}

	/**
	 * Whether anything can be deleted.
	 */
	@Override
	public boolean isSingleSelected()
	{
		if(getSelectedCount() > 0)return true;
		return false;
	}

	/**
	 * Saves the scroll position and selection in the current history entry.
	 */
	@Override
	public void saveViewState()
	{
		// Save state in current history entry
		int zoom=getSelectedIndex();
		HistoryEntry entry=(HistoryEntry)appContext.getHistoryList().current();
		if(entry != null)
		{
			entry.position = scrollPane.getViewport().getViewPosition();
			entry.selectedRow = zoom;
		}
	}

	/**
	 * Re-sorts the items and restores the view state.
	 */
	@Override
	public void refresh()
	{
		((ThumbnailTableModel)table.getModel()).clearCache();
		this.tableModel.sort(sortKeys, prefs.isEnabled(strings[32]), prefs.isEnabled(strings[17]), prefs.isEnabled(strings[27]),
						prefs.isEnabled(strings[8]));
		((AbstractTableModel)table.getModel()).fireTableDataChanged();
		if(isAncestorOf(detailPanel))
		{
			int zoom=-1;
			HistoryEntry entry=(HistoryEntry)appContext.getHistoryList().current();
			if(entry != null)zoom = entry.selectedRow;
			if(items == null || zoom == -1)return;
			if(zoom >= getRowCount())return;
			if(entry.timestamp != -1)
			{
				zoom = tableModel.indexOfRowKey(entry.timestamp);
				entry.selectedRow = zoom;
			}
			detailPanel.setMediaObject(getItem(zoom));
			selectIndex(zoom);
			return;
		}

		// Go into details mode if user has only one object and pref enabled
		if(!suppressed && getRowCount() == 1 && prefs.isEnabled(strings[30]))
		{
			if(!isAncestorOf(detailPanel))
			{
				detailPanel.refreshView();
				remove(scrollPane);
				add(detailPanel, strings[63]);

				// Recalculate container hierarchy
				appContext.validate();

				// Force a drawing event
				appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
			}
			detailPanel.setMediaObject(getItem(0));
			selectIndex(0);

			// Set toolbar buttons to correct state
			appContext.updateActions();
			return;
		}

		// Restore scrollpane scroll position and selection, or select the 1st object
		HistoryEntry entry=(HistoryEntry)appContext.getHistoryList().current();
		if(entry != null)
		{
			if(entry.position == null)
			{
				entry.position = new Point(0, 0);
			}
			scrollPane.getViewport().setViewPosition(entry.position);
			int selectIndex=entry.selectedRow;
			if(selectIndex == -1)selectIndex = 0;
			if(selectIndex < getRowCount())selectIndex(selectIndex);
			return;
		}
		if(getRowCount() <= 0) return;
		selectIndex(0);
	}

	/**
	 * Switches the sorted view to the given data model
	 */
	public void setSource(Object source)
	{
		items = dataModel.getItems();
		tableModel = new RecordTableModel((AbstractMediaTableModel)source);
		this.tableModel.sort(sortKeys, prefs.isEnabled(strings[19]), prefs.isEnabled(strings[44]), prefs.isEnabled(strings[24]),
						prefs.isEnabled(strings[37]));
		selectIndex(0);
	}

	/**
	 * Finishes any open edit; returns false if it could not be finished.
	 */
	@Override
	public boolean stopEditing()
	{
		// Finish an open cell edit
		if(isAncestorOf(table))
		{
			if(table.getEditingRow() != -1)
			{
				EditableCellEditor editor=(EditableCellEditor)table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
				editor.stopCellEditing();
			}
			if(table.getEditingRow() != -1)return false;
			return true;
		}
		if(isAncestorOf(detailPanel))return !detailPanel.isDirty();
		return true;
	}

	/**
	 * Shows the thumbnail grid again and reloads the items.
	 */
	@Override
	public void showTable()
	{
		if(!isAncestorOf(scrollPane))
		{
			removeAll();
			if(prefs.getBoolean(strings[13], true))
			{
				add(controlPanel, strings[65]);
			}
			add(scrollPane, strings[59]);
			appContext.validate();
			appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
		}
		items = dataModel.getItems();
		tableModel = new RecordTableModel(dataModel);
		this.tableModel.sort(sortKeys, prefs.isEnabled(strings[19]), prefs.isEnabled(strings[44]), prefs.isEnabled(strings[24]),
						prefs.isEnabled(strings[37]));
		hoverRow = -1;
		suppressed = false;
	}

	/**
	 * Opens the help topic for the current view.
	 */
	@Override
	public void showHelpMessage()
	{
		if(isAncestorOf(detailPanel))
		{
			com.cynedor.help.HelpManager.showPage(appContext, strings[52]);
			return;
		}
		com.cynedor.help.HelpManager.showPage(appContext, strings[29]);
	}

	/**
	 * Settings key of the table.
	 */
	@Override
	public String getKey()
	{
		return table.getRegistryKey();
	}

	/**
	 * Sets the settings prefix of this view and its table.
	 */
	@Override
	public void setKey(String search)
	{
		settingsPrefix = search;
		table.setRegistryKey(search);
	}

	/**
	 * Stores zoom, sort and thumbnail settings.
	 */
	@Override
	public void save()
	{
		if(TextUtils.isBlank(settingsPrefix))return;

		// Save values for zoom slider
		prefs.putInt(settingsPrefix + strings[41], zoomSlider.getMinimum());
		prefs.putInt(settingsPrefix + strings[42], zoomSlider.getMaximum());
		prefs.putInt(settingsPrefix + strings[14], zoomSlider.getValue());

		// Save sort column
		String selected=(String)sortColumnBox.getSelectedItem();
		int index=dataModel.getColumnIndex(selected);
		prefs.putInt(settingsPrefix + strings[68], index);

		// Save sort order
		prefs.putInt(settingsPrefix + strings[69], sortOrderBox.getSelectedIndex());

		// Save secondary sort column
		selected = (String) secondarySortColumnBox.getSelectedItem();
		index = dataModel.getColumnIndex(selected);
		prefs.putInt(settingsPrefix + strings[77], index);

		// Save secondary sort order
		prefs.putInt(settingsPrefix + strings[70], secondarySortOrderBox.getSelectedIndex());

		// Save thumbnail size
		prefs.putInt(settingsPrefix + strings[58], thumbWidth);
		prefs.putInt(settingsPrefix + strings[14], thumbHeight);
		prefs.putInt(settingsPrefix + strings[38], thumbMargin);
	}

	/**
	 * Restores zoom, sort and thumbnail settings and sorts the items.
	 */
	@Override
	public void restore()
	{
		if(TextUtils.isBlank(settingsPrefix))return;

		// Restore values for zoom slider
		sortColumnBox.removeActionListener(this); // avoid re-sorting while restoring
		secondarySortOrderBox.removeActionListener(this);
		secondarySortColumnBox.removeActionListener(this);
		sortOrderBox.removeActionListener(this);
		zoomSlider.setMinimum(prefs.getInt(settingsPrefix + strings[57]));
		zoomSlider.setMaximum(prefs.getInt(settingsPrefix + strings[71]));
		zoomSlider.setValue(prefs.getInt(settingsPrefix + strings[14]));

		// Set sort column
		int index=prefs.getIntOrDefault(settingsPrefix + strings[68], -1);
		String selected=dataModel.getColumnName(index);
		sortColumnBox.setSelectedItem(selected);

		// Set sort colum order
		sortOrderBox.setSelectedIndex(prefs.getInt(settingsPrefix + strings[69]));

		// Set secondary sort column
		index = prefs.getIntOrDefault(settingsPrefix + strings[77], -1);
		if(index != -1)
		{
			selected = dataModel.getColumnName(index);
			secondarySortColumnBox.setSelectedItem(selected);
		} else {
			secondarySortColumnBox.setSelectedIndex(0);
		}

		// Set secondary sort order
		secondarySortOrderBox.setSelectedIndex(prefs.getInt(settingsPrefix + strings[70]));

		// Set thumbnail height/width
		applyLayout(prefs.getInt(settingsPrefix + strings[58]), prefs.getInt(settingsPrefix + strings[14]),
						prefs.getInt(settingsPrefix + strings[67]));

		// Build sort keys vector then perform initial sort
		this.sortKeys = new Vector();
		index = dataModel.getColumnIndex((String) sortColumnBox.getSelectedItem());
		int order = sortOrderBox.getSelectedIndex() == 0 ? 1 : 2;
		IntPair keys=new IntPair(index, order);
		sortKeys.addElement(keys);
		if(secondarySortColumnBox.getSelectedIndex() != 0)
		{
			index = dataModel.getColumnIndex((String) secondarySortColumnBox.getSelectedItem());
			order = secondarySortOrderBox.getSelectedIndex() == 0 ? 1 : 2;
			keys = new IntPair(index, order);
			sortKeys.addElement(keys);
		}

		// An optional extra sort key is appended last
		index = prefs.getIntOrDefault(settingsPrefix + strings[4], -1);
		if(index != -1)
		{
			keys = new IntPair(index, prefs.getIntOrDefault(settingsPrefix + strings[51], 0));
			sortKeys.addElement(keys);
		}

		// Rebuild sorted index array
		sortColumnBox.addActionListener(this);
		sortOrderBox.addActionListener(this);
		secondarySortColumnBox.addActionListener(this);
		secondarySortOrderBox.addActionListener(this);
		this.tableModel.sort(sortKeys, prefs.isEnabled(strings[19]), prefs.isEnabled(strings[44]), prefs.isEnabled(strings[24]),
						prefs.isEnabled(strings[37]));
	}

	/**
	 * Scales the icon to fit the thumbnail size.
	 */
	public ImageIcon scaleIcon(ImageIcon icon)
	{
		int iconHeight=icon.getIconHeight();
		int iconWidth=icon.getIconWidth();
		int widthDiff=iconWidth - thumbWidth;
		int heightDiff=iconHeight - thumbHeight;
		int method=Image.SCALE_AREA_AVERAGING;
		if(zoomSlider != null && zoomSlider.getValueIsAdjusting())method = Image.SCALE_FAST;

		// Shrink when the icon is larger than the thumbnail
		if(widthDiff > 0 || heightDiff > 0)
		{
			LoggingConfig.rootLogger.debug(strings[49] + icon.getIconWidth() + "" + icon.getIconHeight());

			// Fit the width when it is the limiting side
			if((double)iconWidth / thumbWidth > (double)iconHeight / thumbHeight)
			{
				// Use minus 1 to keep proportions the same
				Image scaledImage;
				scaledImage = icon.getImage().getScaledInstance(thumbWidth, -1, method);

				// Query the size to start loading the scaled image
				int widthOfImage = scaledImage.getWidth(this);
				icon.setImage(scaledImage);
			}

			// Otherwise fit the height
			else
			{
				Image scaledImage = icon.getImage().getScaledInstance(-1, thumbHeight, method);

				// Query the size to start loading the scaled image
				int heightOfImage = scaledImage.getHeight(this);
				icon.setImage(scaledImage);
			}
			LoggingConfig.rootLogger.debug(strings[55] + icon.getIconWidth() + "" + icon.getIconHeight());
			return icon;
		}

		// Both are zero, nothing to do
		if(widthDiff == 0 && heightDiff == 0) return icon;
		LoggingConfig.rootLogger.debug(strings[15] + icon.getIconWidth() + "" + icon.getIconHeight());
		Image scaledImage;

		// Enlarge to the height when it is the limiting side, preserving proportions
		if((double)thumbWidth / iconWidth > (double)thumbHeight / iconHeight)
		{
			scaledImage = icon.getImage().getScaledInstance(-1, thumbHeight, method);

			// Query the size to start loading the scaled image
			int heightOfImage = scaledImage.getHeight(this);
			icon.setImage(scaledImage);
		}

		// Otherwise enlarge to the width, preserving proportions
		else
		{
			scaledImage = icon.getImage().getScaledInstance(thumbWidth, -1, method);

			// Query the size to start loading the scaled image
			int widthOfImage = scaledImage.getWidth(this);
			icon.setImage(scaledImage);
		}
		LoggingConfig.rootLogger.debug(strings[47] + icon.getIconWidth() + "" + icon.getIconHeight());
		return icon;
	}

	@Override
	public void paint(Graphics g)
	{
		// Lay out the grid on the first paint
		if(!rendered)
		{
			rendered = true;
			applyLayout(thumbWidth, thumbHeight, thumbMargin);
		}
		super.paint(g);
	}

	// Listener support: action events from the sort boxes and buttons
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Component source=(Component)e.getSource();
		if(source == sortColumnBox || source == sortOrderBox || source == secondarySortColumnBox
						|| source == secondarySortOrderBox)
		{
			sortKeys = new Vector();
			int index = dataModel.getColumnIndex((String) sortColumnBox.getSelectedItem());
			int order = sortOrderBox.getSelectedIndex() == 0 ? 1 : 2;
			IntPair keys=new IntPair(index, order);
			sortKeys.addElement(keys);
			if(secondarySortColumnBox.getSelectedIndex() != 0)
			{
				index = dataModel.getColumnIndex((String) secondarySortColumnBox.getSelectedItem());
				order = secondarySortOrderBox.getSelectedIndex() == 0 ? 1 : 2;
				keys = new IntPair(index, order);
				sortKeys.addElement(keys);
			}

			// An optional extra sort key is appended last
			index = prefs.getIntOrDefault(settingsPrefix + strings[1], -1);
			if(index != -1)
			{
				keys = new IntPair(index, prefs.getIntOrDefault(settingsPrefix + strings[56], 0));
				sortKeys.addElement(keys);
			}
			this.tableModel.sort(sortKeys, prefs.isEnabled(strings[19]), prefs.isEnabled(strings[44]),
							prefs.isEnabled(strings[24]), prefs.isEnabled(strings[37]));
			appContext.validate();
			appContext.repaint();
		}
		else if(source == searchButton)
		{
			zoomSlider.setValue(prefs.getInt(settingsPrefix + strings[16]));

			// Set sort column
			int index=prefs.getInt(settingsPrefix + strings[40]);
			String selected=dataModel.getColumnName(index);
			sortColumnBox.setSelectedItem(selected);

			// Set sort colum order
			sortOrderBox.setSelectedIndex(prefs.getInt(settingsPrefix + strings[61]));

			// Set secondary sort column
			index = prefs.getIntOrDefault(settingsPrefix + strings[10], -1);
			if(index != -1)
			{
				selected = dataModel.getColumnName(index);
				secondarySortColumnBox.setSelectedItem(selected);
			} else {
				secondarySortColumnBox.setSelectedIndex(0);
			}

			// Set secondary sort order
			secondarySortOrderBox.setSelectedIndex(prefs.getInt(settingsPrefix + strings[18]));
		}
		else if(source == clearButton)
		{
			// Save thumbnail size
			prefs.putInt(settingsPrefix + strings[33], thumbWidth);
			prefs.putInt(settingsPrefix + strings[14], thumbHeight);

			// Save sort column
			String selected=(String)sortColumnBox.getSelectedItem();
			int index=dataModel.getColumnIndex(selected);
			prefs.putInt(settingsPrefix + strings[68], index);

			// Save sort order
			prefs.putInt(settingsPrefix + strings[69], sortOrderBox.getSelectedIndex());

			// Save secondary sort column
			if(secondarySortColumnBox.getSelectedIndex() == 0)
			{
				prefs.remove(settingsPrefix + strings[77]);
				prefs.remove(settingsPrefix + strings[70]);
			} else {
				selected = (String) secondarySortColumnBox.getSelectedItem();
				index = dataModel.getColumnIndex(selected);
				prefs.putInt(settingsPrefix + strings[77], index);

				// Save secondary sort order
				prefs.putInt(settingsPrefix + strings[70], secondarySortOrderBox.getSelectedIndex());
			}

			// Clear sort by
			prefs.remove(settingsPrefix + strings[4]);
			prefs.remove(settingsPrefix + strings[51]);
		}
	}

	// Command support
	@Override
	public boolean updateCommandState(ActionSource et)
	{
		if(!appContext.isAncestorOf(this))return false;
		String command=et.getCommand();
		if(command.equals(strings[72]))et.setEnabled(true);
		if(command.equals(strings[12]))et.setEnabled(appContext.getHistoryList().current() != null);
		if(command.equals(strings[34])) et.setEnabled(getRowCount() > 0);
		if(command.equals(strings[39])) et.setEnabled(getRowCount() > 0);
		if(isAncestorOf(table))
		{
			if(command.equals(strings[64]))et.setEnabled(appContext.getHistoryList().hasBack());
			if(command.equals(strings[21]))et.setEnabled(appContext.getHistoryList().hasForward());
			return true;
		}
		if(!isAncestorOf(detailPanel))return false;
		if(command.equals(strings[64]) && getSelectedIndex() > 0)et.setEnabled(true);
		if(command.equals(strings[21]))
		{
			// Enable next only before the last item
			if(getSelectedIndex() >= getRowCount() - 1)return true;
			et.setEnabled(true);
		}
		return true;
	}

	// Command support
	@Override
	public boolean handleCommand(ActionSource et)
	{
		if(!appContext.isAncestorOf(this))return false;
		if(!stopEditing())return true;
		String command=et.getCommand();
		HistoryList list=appContext.getHistoryList();
		if(et.isNewEntry()) list.setAllVisited(true);
		HistoryEntry entry=(HistoryEntry)list.current();
		entry.timestamp = et.getRowKey();
		if(command.equals(strings[54]))
		{
			entry.visited = true;
			navigator.setFilter(entry);
		}
		if(isAncestorOf(table))
		{
			if(command.equals(strings[5]))
			{
				// Start a new history entry at the top of the list
				entry = (HistoryEntry) list.first();
				entry.position = new Point(0, 0);
				entry.selectedRow = 0;
				if(et.isNewEntry()) navigator.setFilter(entry);
				else
				{
					if(getRowCount() > 0)
					{
						// Select the first item
						table.setRowSelectionInterval(0, 0);
						table.setColumnSelectionInterval(0, 0);
					}
					scrollPane.getViewport().setViewPosition(entry.position);
				}
			}
			if(command.equals(strings[3]))
			{
				if(entry != null)
				{
					// Set scroll state
					entry.position = scrollPane.getViewport().getViewPosition();
					entry.selectedRow = tableModel.toViewRow(getSelectedIndex());
				}

				// Go back in history
				navigator.setFilter((HistoryEntry) list.back());
			}
			if(command.equals(strings[25]))
			{
				if(entry != null)
				{
					// Set scroll state
					entry.position = scrollPane.getViewport().getViewPosition();
					entry.selectedRow = tableModel.toViewRow(getSelectedIndex());
				}

				// Go forward in history
				navigator.setFilter((HistoryEntry) list.forward());
			}
			return true;
		}
		if(!isAncestorOf(detailPanel))return false;
		if(command.equals(strings[72]))
		{
			showTable();

			// Don't switch back to single-object mode on the next refresh
			suppressed = true;
			navigator.setFilter(entry);
		}
		if(command.equals(strings[64]))
		{
			int zoom=getSelectedIndex();
			zoom--;
			if(zoom >= 0)
			{
				entry.selectedRow = zoom;
				detailPanel.setMediaObject(getItem(zoom));
				selectIndex(zoom);
				appContext.updateActions();
			}
		}
		if(command.equals(strings[21]))
		{
			int zoom=getSelectedIndex();
			zoom++;
			if(zoom < getRowCount())
			{
				entry.selectedRow = zoom;
				detailPanel.setMediaObject(getItem(zoom));
				selectIndex(zoom);
				appContext.updateActions();
			}
		}
		return true;
	}

	// Listener support: hide the popup on events of type 1
	@Override
	public void onEvent(Event task)
	{
		if(task.getType() == 1) hidePopup();
	}

	// Clean up the tooltip
	protected void hidePopup()
	{
		tooltipWindow.setVisible(false);
		AppContext.getGuard();
	}

	// Method to display appropriate tooltip window
	protected void showPopup(MouseEvent e)
	{
		// No popup while the frame has no focus
		if(appContext.getFocusOwner() == null)
		{
			hidePopup();
			return;
		}

		// Bail if tooltips are disabled
		if(!prefs.getBoolean(strings[76], true))
		{
			hidePopup();
			return;
		}
		int row=-1;
		int col=-1;
		int index=-1;

		// From the mouse position, or from the selection when called for a key
		if(e != null)
		{
			row = table.rowAtPoint(e.getPoint());
			col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
			if(row == -1)
			{
				hidePopup();
				return;
			}
			index = row * columnsPerRow + col;
		} else {
			row = table.getSelectedRow();
			if(row == -1)return;
			col = table.getSelectedColumn();
			index = row * columnsPerRow + col;
		}

		// Bail if theres no item there
		if(index >= items.size())
		{
			hidePopup();
			hoverRow = -1;
			return;
		}
		int newRow=tableModel.toModelRow(index);

		// Already showing this item
		if(newRow == hoverRow)return;

		// Generate new tooltip
		hidePopup();
		hoverRow = newRow;
		String template=prefs.getStringOrDefault(strings[6], (String)null);
		if(TextUtils.isBlank(template))template = prefs.getString(strings[50]);
		MediaObject mediaObject=(MediaObject)items.elementAt(hoverRow);
		tooltipLabel.setText(mediaObject.expandTemplate(template));

		// Put top of popup directly under the cell
		Rectangle cellRect=table.getCellRect(row, col, true);

		// Position under cell accounting for viewport offset
		cellRect.y -= scrollPane.getViewport().getViewPosition().y;
		Point point=new Point(cellRect.x, cellRect.y + cellRect.height);

		// Prevent popup from being placed below this panel
		if(point.y > this.getHeight())point.y = this.getHeight();

		// Turn point into a screen point
		Point screenPoint=getLocationOnScreen();
		Point popupPoint=new Point(screenPoint.x + point.x, screenPoint.y + point.y);
		LoggingConfig.rootLogger.debug(strings[35] + popupPoint);

		// Make sure popup is fully onscreen vertically
		tooltipWindow.pack();
		Dimension size=tooltipWindow.getPreferredSize();
		if(popupPoint.y + size.height > screenSize.height)
		{
			// Go directly above row
			popupPoint.y = screenPoint.y + cellRect.y - size.height;
		}

		// Make sure popup is fully onscreen horizontally
		if(popupPoint.x + size.width > screenSize.width)
		{
			// Shift left by difference in how much hang out
			popupPoint.x = screenPoint.x + cellRect.x
							- ((popupPoint.x + size.width) - screenSize.width);
		}
		if(popupPoint.y < 0)
		{
			// Put beside the cell at the top of the screen, on the left if it doesn't fit on the right
			popupPoint.y = 0;
			popupPoint.x += cellRect.width;
			if(popupPoint.x + size.width > screenSize.width)
			{
				popupPoint.x = screenPoint.x + cellRect.x - size.width;
			}
		}
		LoggingConfig.rootLogger.debug(strings[28] + popupPoint);
		tooltipWindow.setLocation(popupPoint);
		tooltipWindow.setVisible(true);

		// Keep keyboard focus on this view
		this.requestFocus();
	}

	// Listener support: mouse events
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Keep the popup if the pointer is still at the last hover point, unless the popup mode is 2
		if(prefs.getPlatform() != 2 && e.getPoint().equals(lastMousePoint))return;
		hidePopup();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	// A double click opens the item in the detail panel
	@Override
	public void mouseReleased(MouseEvent e)
	{
		if(e.getClickCount() != 2) return;
		
		hidePopup();
		int row=table.rowAtPoint(e.getPoint());
		int col=table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
		if(row == -1)return;
		int index=row * columnsPerRow + col;
		if(index >= items.size()) return;

		// Update history
		HistoryEntry entry=(HistoryEntry)appContext.getHistoryList().current();
		if(entry != null)
		{
			entry.position = scrollPane.getViewport().getViewPosition();
			entry.selectedRow = index;
		}

		// Remove current panel
		detailPanel.refreshView();
		removeAll();
		add(detailPanel, strings[59]);

		// Recalculate container hierarchy
		appContext.validate();

		// Force a drawing event
		appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);

		// Set detail panels member to the selected member
		detailPanel.setMediaObject((MediaObject)items.elementAt(tableModel.toModelRow(index)));

		// Set toolbar buttons to correct state
		appContext.updateActions();

		// No mouse link
		hoverRow = -1;
	}

	// User hovers over thumbnail, show tooltip
	@Override
	public void mouseMoved(MouseEvent e)
	{
		if(e.getPoint().equals(lastMousePoint))return;
		lastMousePoint = e.getPoint();
		showPopup(e);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
	}

	// Listener support: key handling
	@Override
	public void keyPressed(KeyEvent e)
	{
		// Enter is handled in keyTyped
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			e.consume();
			return;
		}
		if(e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			selectIndex(getCellIndex() + 1);
			e.consume();
			return;
		}
		if(e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			selectIndex(getCellIndex() - 1);
			e.consume();
			return;
		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		if(e.getKeyChar() != '\n') return;
		e.consume();
		int zoom=getSelectedIndex();
		if(zoom == -1)return;

		// Update history
		HistoryEntry entry=(HistoryEntry)appContext.getHistoryList().current();
		if(entry != null)
		{
			entry.position = scrollPane.getViewport().getViewPosition();
			entry.selectedRow = zoom;
		}

		// Remove current panel
		detailPanel.refreshView();
		removeAll();
		add(detailPanel, strings[59]);

		// Recalculate container hierarchy
		appContext.validate();

		// Force a drawing event
		appContext.repaint(0, 0, appContext.getSize().width, appContext.getSize().height);
		detailPanel.setMediaObject(getItem(zoom));
		appContext.updateActions();

		// No mouse link
		hidePopup();
		hoverRow = -1;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Kill mouselink so tooltip follows user navigation (must do this before call to
		// show popup)
		if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
						|| e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT
						|| e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
		{
			hoverRow = -1;
			showPopup(null);
			return;
		}
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			hidePopup();
			hoverRow = -1;
			return;
		}
	}

	// Listener support: hide the popup whenever the table loses focus
	@Override
	public void focusGained(FocusEvent e)
	{
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		hidePopup();
	}

	// Listener support: component events
	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	// Recompute the grid when the container size changes
	@Override
	public void componentResized(ComponentEvent e)
	{
		applyLayout(thumbWidth, thumbHeight, thumbMargin);
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	// Listener support: This scales the cover thumbnails to the requested sizes.
	@Override
	public void stateChanged(ChangeEvent ce)
	{
		// Pay attention, user moved the zoom slider
		int height=zoomSlider.getValue();
		float ratio=(float)height / prefs.getInt(settingsPrefix + strings[14]);
		applyLayout((int)(prefs.getInt(settingsPrefix + strings[58]) * ratio), height, thumbMargin);
	}

	// Decode the string table
	static
	{
		String[] decoded=new String[79];
		int count=0;
		String data="";
		int dataLength="".length();
		char partLength='\u0011';
		int position=-1;
		int key=44;
		boolean lastBlock=false;
		while(true)
		{
			position++;
			if (data.isEmpty()) break;
			char[] chars=data.substring(position, position + partLength).toCharArray();
			int index=0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 2;
						break;
					case 3:
						mask = 49;
						break;
					case 4:
						mask = 49;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 33;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += partLength) < dataLength)
			{
				partLength = data.charAt(position);
				continue;
			}
			if(lastBlock)break;
			data = "";
			dataLength = "".length();
			partLength = '\u0006';
			position = -1;
			key = 22;
			lastBlock = true;
		}
		strings = decoded;
	}
}
