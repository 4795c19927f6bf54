package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.history.ItemRecord;
import com.cynedor.history.DataModel;
import com.cynedor.event.ActionSource;
import com.cynedor.event.SelectionListener;
import com.cynedor.event.Listener;
import com.cynedor.event.Event;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.BaseTableModel;
import com.cynedor.ui2.ButtonToolBar;
import com.cynedor.ui2.CellRenderer;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.IntPair;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NotifyingScrollPane;
import com.cynedor.ui2.ReaderTable;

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
import java.awt.Toolkit;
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
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class MediaTablePanel extends JPanel implements ActionListener, ChangeListener, ComponentListener, FocusListener, KeyListener, MouseListener, MouseMotionListener,
        Document2, Listener {
    private static final Color GRID_COLOR = Color.white;
    private static final Color HIGHLIGHT_COLOR = new Color(0xCCCCFF);
    private static Messages prefs;
    private String keyPrefix;

    private boolean compact;
    private boolean initialized;
    private int lastSelected;

    private Session mainFrame;
    private ButtonToolBar toolbarPanel;
    private JSlider zoomSlider;
    // dropdowns
    private ChoiceComboBox fieldCombo;
    private ChoiceComboBox sortOrderCombo;
    private ChoiceComboBox secondFieldCombo;
    private ChoiceComboBox secondOrderCombo;
    private LocalizedButton applyButton;
    private LocalizedButton clearButton;

    private PageView historyManager;
    private NotifyingScrollPane scrollPane;
    private ReaderTable table;
    private AbstractMediaList dataSource;
    // sorts the items and maps grid cells to them
    private MediaTableModel rowMapper;
    private Vector items;
    private MediaEditorPanel detailView;
    private ImageIcon thumbnail;
    private boolean loaded;
    private Vector sortKeys;

    // popup
    private JWindow popup;
    private LocalizedLabel tipLabel;
    private int hoverRow;

    private int columnCount = 1;
    private int rowHeight = 100;
    private int cellWidth = 100;
    private int imageHeight = 90;
    private int imageWidth = 90;
    private int extraSpacing = 0;
    private static Dimension screenSize;

    // hovering
    private Point lastMousePoint;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[77];
        int count = unpack(strings, 0, "", '\u0010', 121);
        unpack(strings, count, "", '\u000f', 107);
        STRINGS = strings;
    }

    // Splits a packed table into length-prefixed entries and descrambles each one.
    private static int unpack(String[] target, int count, String packed, int firstLength, int xorKey) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (xorKey ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return count;
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 123;
            case 1:
                return 119;
            case 2:
                return 24;
            case 3:
                return 15;
            case 4:
                return 115;
            case 5:
                return 57;
            default:
                return 115;
        }
    }

    public MediaTablePanel(Session mainFrame, boolean compact, PageView historyManager, AbstractMediaList ao,
                           MediaEditorPanel detailPanel) {
        prefs = Messages.getInstance();
        this.mainFrame = mainFrame;
        this.compact = compact;
        this.historyManager = historyManager;
        this.detailView = detailPanel;
        this.dataSource = ao;
        items = ao.getItems();
        rowMapper = new MediaTableModel(ao);
        ThumbnailTableModel model = new ThumbnailTableModel(this);
        table = new ReaderTable(model);
        buildUi();
    }

    private void buildUi() {
        if (compact) {
            initialized = false;
            columnCount = 0;
        } else
            initialized = true;
        lastSelected = -1;
        this.addComponentListener(this);
        this.setLayout(new BorderLayout());
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        int row = 0, col = 0;
        // set up tool bar
        toolbarPanel = new ButtonToolBar();
        toolbarPanel.setLayout(layout);
        LocalizedLabel label = new LocalizedLabel(STRINGS[34]);
        toolbarPanel.applyFont(label);
        // add label
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        layout.setConstraints(label, gridBagConstraints);
        toolbarPanel.add(label);
        col++;
        // add zoom slider
        zoomSlider = new JSlider();
        toolbarPanel.applyFont(zoomSlider);
        zoomSlider.addChangeListener(this);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(zoomSlider, gridBagConstraints);
        toolbarPanel.add(zoomSlider);
        col++;
        // add label
        label = new LocalizedLabel(STRINGS[52]);
        toolbarPanel.applyFont(label);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 2);
        layout.setConstraints(label, gridBagConstraints);
        toolbarPanel.add(label);
        col++;
        // add sort by dropdown
        String sCol[] = dataSource.getColumnNames();
        Arrays.sort(sCol);
        fieldCombo = new ChoiceComboBox(sCol);
        toolbarPanel.applyFont(fieldCombo);
        fieldCombo.setSelectedIndex(0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(fieldCombo, gridBagConstraints);
        toolbarPanel.add(fieldCombo);
        String sSort[] = new String[2];
        sSort[0] = prefs.getString(STRINGS[30]);
        sSort[1] = prefs.getString(STRINGS[72]);
        sortOrderCombo = new ChoiceComboBox(sSort);
        toolbarPanel.applyFont(sortOrderCombo);
        sortOrderCombo.setSelectedIndex(0);
        col++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(sortOrderCombo, gridBagConstraints);
        toolbarPanel.add(sortOrderCombo);
        String s1No[] = DateStringUtil.copyFirst(sCol, sCol.length + 1);
        s1No[s1No.length - 1] = STRINGS[29];
        Arrays.sort(s1No);
        secondFieldCombo = new ChoiceComboBox(s1No);
        toolbarPanel.applyFont(secondFieldCombo);
        secondFieldCombo.setSelectedIndex(0);
        col++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(secondFieldCombo, gridBagConstraints);
        toolbarPanel.add(secondFieldCombo);
        secondOrderCombo = new ChoiceComboBox(sSort);
        toolbarPanel.applyFont(secondOrderCombo);
        secondOrderCombo.setSelectedIndex(0);
        col++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(secondOrderCombo, gridBagConstraints);
        toolbarPanel.add(secondOrderCombo);
        // button that restores the stored settings
        applyButton = new LocalizedButton(STRINGS[19]);
        toolbarPanel.applyFont(applyButton);
        applyButton.addActionListener(this);
        JPanel jp = new JPanel();
        jp.add(applyButton);
        col++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(jp, gridBagConstraints);
        toolbarPanel.add(jp);
        // button that stores the current settings
        clearButton = new LocalizedButton(STRINGS[54]);
        toolbarPanel.applyFont(clearButton);
        clearButton.addActionListener(this);
        JPanel jp2 = new JPanel();
        jp2.add(clearButton);
        col++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(jp2, gridBagConstraints);
        toolbarPanel.add(jp2);
        // add spacer
        col++;
        label = new LocalizedLabel();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(label, gridBagConstraints);
        toolbarPanel.add(label);
        fieldCombo.addActionListener(this);
        sortOrderCombo.addActionListener(this);
        secondFieldCombo.addActionListener(this);
        secondOrderCombo.addActionListener(this);
        if (prefs.getBoolean(STRINGS[67], true))
            add(toolbarPanel, STRINGS[21]);
        table.addKeyListener(this);
        // add a popup to the table
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionBackground(DisplayMetrics.accentColor);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setTableHeader(null);
        table.setGridColor(GRID_COLOR);
        table.setCellSelectionEnabled(true);
        CellRenderer rp = new CellRenderer(prefs.getBoolean(STRINGS[15], true));
        try {
            table.setDefaultRenderer(Class.forName(STRINGS[0]), rp);
        } catch (ClassNotFoundException err) {
        }
        rp.setBorderColor(GRID_COLOR);
        rp.setSelectionColor(table.getSelectionBackground());
        // register with the main frame
        mainFrame.addSelectionListener((SelectionListener) this);
        loaded = false;
        popup = new JWindow(mainFrame);
        popup.setBackground(Color.lightGray);
        popup.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        tipLabel = new LocalizedLabel();
        tipLabel.setOpaque(true);
        tipLabel.setBackground(HIGHLIGHT_COLOR);
        tipLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
                BorderFactory.createEmptyBorder(0, 1, 0, 1)));
        Font popupFont = prefs.getFont(STRINGS[28]);
        if (popupFont != null)
            tipLabel.setFont(popupFont);
        else
            tipLabel.setFont(table.getFont());
        popup.getContentPane().add(tipLabel);
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // scroll pane
        scrollPane = new NotifyingScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setStep(2);
        scrollPane.addListener(this);
        scrollPane.getViewport().setBackground(GRID_COLOR);
        add(scrollPane, STRINGS[4]);
        hoverRow = -1;
        lastMousePoint = new Point();
        table.addFocusListener(this);
    }


    @Override
    public void requestFocus() {
        if (isAncestorOf(detailView))
            detailView.requestFocus();
        else
            table.requestFocus();
    }


    public static Font defaultFont() {
        LocalizedLabel l = new LocalizedLabel();
        return l.getFont();
    }


    public static Font loadFont() {
        Font tableFont = Messages.getInstance().getFont(STRINGS[33]);
        if (tableFont != null)
            return tableFont;
        else
            return defaultFont();
    }


    @Override
    public int getSelectedItemIndex() {
        int row = table.getSelectedRow();
        if (row == -1)
            return -1;
        // some cell in the row is selected
        int index = row * columnCount + table.getSelectedColumn();
        // if not out of bounds return it
        if (items == null || index >= items.size())
            return -1;
        else
            return index;
    }


    @Override
    public int[] getSelectedIndices() {
        int iSel = getSelectedItemIndex();
        if (iSel == -1)
            return new int[0];
        int iRet[] = {iSel};
        return iRet;
    }


    @Override
    public long getSelectedRowKey() {
       int iSel = getSelectedItemIndex();
        if (iSel == -1)
            return -1;
        return getItemAt(iSel).getRowKey();
    }


    @Override
    public void selectRowKey(long rowKey, boolean select) {
      selectIndex(rowMapper.indexOfRowKey(rowKey));
    }


    public int getCurrentIndex() {
        if (items == null)
            return -1;
        int row = table.getSelectedRow();
        int index = row * columnCount + table.getSelectedColumn();
        return index;
    }


    public void selectIndex(int selectThis) {
        LogConfig.log.debug(STRINGS[68] + selectThis + "");
        lastSelected = -1;
        //if row is out of bounds
        if (items == null || selectThis >= items.size())
            return;
        if (selectThis <= 0) {
            try {
                table.setRowSelectionInterval(0, 0);
                table.setColumnSelectionInterval(0, 0);
            } catch (IllegalArgumentException err) {
                err.printStackTrace();
            }
            lastSelected = 0;
            return;
        }
        lastSelected = selectThis;
        int row = selectThis / columnCount;
        int col = selectThis % columnCount;
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(col, col);
        Rectangle r = table.getCellRect(row, col, false);
        JViewport viewport = scrollPane.getViewport();
        r.y -= viewport.getViewPosition().y;
        viewport.scrollRectToVisible(r);
    }


    protected void layoutGrid(int imagePrefX, int imagePrefY, int pYAdd) {
        LogConfig.log.debug(STRINGS[11] + imagePrefX + "" + imagePrefY + "");
        ((ThumbnailTableModel) table.getModel()).reset();
        imageHeight = imagePrefY;
        imageWidth = imagePrefX;
        extraSpacing = pYAdd;
        rowHeight = imageHeight + 10;
        cellWidth = imageWidth + 10;
        if (prefs.getBoolean(STRINGS[12], true))
            rowHeight += 10 + extraSpacing;
        int wid = 0;
        if (compact)
            wid = getWidth();
        else
            wid = mainFrame.getWidth();
        // if there is a width
        if (wid != 0)
            columnCount = wid / cellWidth;
        ((AbstractTableModel) table.getModel()).fireTableStructureChanged();
        table.setRowHeight(rowHeight);
        for (int i = 0; i < columnCount; i++)
            table.getColumnModel().getColumn(i).setPreferredWidth(cellWidth);
        // set selected
        if (lastSelected != -1)
            selectIndex(lastSelected);
        try {
            thumbnail = new ImageIcon(FileUtils.readFileBytes(prefs.getString(STRINGS[45])));
            thumbnail = scaleIcon(thumbnail);
        } catch (Exception ex) {
            LogConfig.log.debug(STRINGS[16]);
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }


    @Override
    public int getSelectedCount() {
        return table.getSelectedRowCount();
    }


    @Override
    public MediaObject getItemAt(int row) {
        return rowMapper.getMediaAt(row);
    }


    @Override
    public String[] getColumnKeys() {
        return null;
    }


    @Override
    public String[] getColumnHeaders() {
        return null;
    }


    @Override
    public int[] getColumnWidths() {
        return null;
    }


    @Override
    public Vector getAllUserKeys() {
        Vector v = new Vector();
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            String sAsin = ((MediaObject) items.elementAt(i)).getUserKey();
            if (DateStringUtil.isBlank(sAsin))
                sAsin = STRINGS[70];
            v.addElement(sAsin);
        }
        return v;
    }


    @Override
    public Vector getAllRowKeys() {
        Vector v = new Vector();
        int count = getItemCount();
        for (int i = 0; i < count; i++)
            v.addElement(((MediaObject) items.elementAt(i)).getRowKeyStr());
        return v;
    }


    @Override
    public Vector getSelectedUserKeys(boolean sParent) {
        Vector v = new Vector();
        int rows[] = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // convert row to index
            rows[i] = rows[i] * columnCount + table.getSelectedColumn();
            String sAsin = ((MediaObject) items.elementAt(rowMapper.getItemIndex(rows[i]))).getUserKey();
            if (DateStringUtil.isBlank(sAsin) && sParent)
                sAsin = ((MediaObject) items.elementAt(rowMapper.getItemIndex(rows[i]))).getASIN();
            if (!DateStringUtil.isBlank(sAsin))
                v.addElement(sAsin);
        }
        return v;
    }


    @Override
    public Vector getSelectedRowKeys() {
        Vector v = new Vector();
        BaseTableModel tm = (BaseTableModel) table.getModel();
        int rows[] = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // convert row to index
            rows[i] = rows[i] * columnCount + table.getSelectedColumn();
            v.addElement(((MediaObject) items.elementAt(rowMapper.getItemIndex(rows[i]))).getRowKeyStr());
        }
        return v;
    }


    @Override
    public boolean canSelectAll() {
        return false;
    }


    @Override
    public void selectAll() {
    }


    @Override
    public boolean canEdit() {
        if (isAncestorOf(detailView))
            return false;
        if (table.getSelectedRowCount() != 1)
            return false;
        if (table.getSelectedColumnCount() != 1)
            return false;
        return true;
    }


    @Override
    public void edit() {
        if (isAncestorOf(detailView))
            return;
        if (table.getSelectedRowCount() <= 0 || getSelectedItemIndex() == -1)
            return;
        int index = getSelectedItemIndex();
        // save view
        ItemRecord item = (ItemRecord) mainFrame.getHistory().getCurrent();
        if (item != null) {
            item.viewPosition = scrollPane.getViewport().getViewPosition();
            item.selectedIndex = index;
        }
        detailView.refresh();
        removeAll();
        add(detailView, STRINGS[4]);
        mainFrame.validate();
        mainFrame.repaint(0, 0, mainFrame.getSize().width, mainFrame.getSize().height);
        detailView.populateFields(getItemAt(index));
        mainFrame.updateActions();
        hoverRow = -1;
    }


    @Override
    public boolean canDelete() {
        if (getSelectedCount() > 0)
            return true;
        else
            return false;
    }


    @Override
    public void delete() {
        if (isAncestorOf(detailView)) {
            detailView.save();
            return;
        }
        int iSelected = getSelectedCount();
        if (iSelected <= 0 || getSelectedItemIndex() == -1)
            return;
        Object oParm[] = {new Integer(iSelected)};
        String sFormat = prefs.format(STRINGS[59], oParm);
        int index = getSelectedItemIndex();
        String sRowKey = ((MediaObject) items.elementAt(rowMapper.getItemIndex(index))).getRowKeyStr();
        if (historyManager.getPageInfo().getReferenceCount(sRowKey) > 0)
            sFormat = prefs.format(STRINGS[58], oParm);
        boolean bDelete = Dialogs.confirm(mainFrame, sFormat, prefs.getString(STRINGS[22]));
        if (!bDelete)
            return;
        // mark for deletion
        historyManager.getPageInfo().markForDeletion(sRowKey);
        // set state
        ItemRecord item = (ItemRecord) mainFrame.getHistory().getCurrent();
        item.changed = true;
        historyManager.setState(item);
    }


    @Override
    public boolean hasSelection() {
        if (getSelectedCount() > 0)
            return true;
        else
            return false;
    }


    @Override
    public void saveViewState() {
        // save view
        int index = getSelectedItemIndex();
        ItemRecord item = (ItemRecord) mainFrame.getHistory().getCurrent();
        if (item != null) {
            item.viewPosition = scrollPane.getViewport().getViewPosition();
            item.selectedIndex = index;
        }
    }


    @Override
    public void refresh() {
        ((ThumbnailTableModel) table.getModel()).reset();
        rowMapper.sort(sortKeys, prefs.getOption(STRINGS[26]), prefs.getOption(STRINGS[9]), prefs.getOption(STRINGS[13]), prefs
                .getOption(STRINGS[5]));
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        if (isAncestorOf(detailView)) {
            int index = -1;
            ItemRecord item = (ItemRecord) mainFrame.getHistory().getCurrent();
            if (item != null)
                index = item.selectedIndex;
            if (items != null && index != -1 && index < getItemCount()) {
                if (item.rowKey != -1) {
                    // this item has a new placement
                    index = rowMapper.indexOfRowKey(item.rowKey);
                    // save new place
                    item.selectedIndex = index;
                }
                detailView.populateFields(getItemAt(index));
                selectIndex(index);
            }
            return;
        }
        ItemRecord item = (ItemRecord) mainFrame.getHistory().getCurrent();
        if (item != null) {
            if (item.viewPosition == null)
                item.viewPosition = new Point(0, 0);
            scrollPane.getViewport().setViewPosition(item.viewPosition);
            int index = item.selectedIndex;
            if (index == -1)
                index = 0;
            if (index < getItemCount())
                selectIndex(index);
            return;
        }
        if (getItemCount() <= 0)
            return;
        selectIndex(0);
    }



    public void setMediaObjects(Object ao) {
        items = dataSource.getItems();
        rowMapper = new MediaTableModel((AbstractMediaList) ao);
        rowMapper.sort(sortKeys, prefs.getOption(STRINGS[26]), prefs.getOption(STRINGS[9]), prefs.getOption(STRINGS[13]), prefs
                .getOption(STRINGS[5]));
        selectIndex(0);
    }


    @Override
    public boolean stopEditing() {
        if (isAncestorOf(table)) {
            if (table.getEditingRow() != -1) {
                ((BaseCellEditor) table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
            }
            if (table.getEditingRow() != -1)
                return false;
        } else if (isAncestorOf(detailView))
            return !detailView.hasChanges();
        return true;
    }


    @Override
    public void showList() {
        // switch back to the list view
        if (!isAncestorOf(scrollPane)) {
            removeAll();
            if (prefs.getBoolean(STRINGS[64], true))
                add(toolbarPanel, STRINGS[7]);
            add(scrollPane, STRINGS[69]);
            mainFrame.validate();
            mainFrame.repaint(0, 0, mainFrame.getSize().width, mainFrame.getSize().height);
        }
        items = dataSource.getItems();
        rowMapper = new MediaTableModel(dataSource);
        rowMapper.sort(sortKeys, prefs.getOption(STRINGS[44]), prefs.getOption(STRINGS[61]), prefs.getOption(STRINGS[49]), prefs
                .getOption(STRINGS[43]));
        hoverRow = -1;
    }


    @Override
    public void showHelp() {
        if (isAncestorOf(detailView))
            HelpManager.showWindow(mainFrame, STRINGS[63]);
        else
            HelpManager.showWindow(mainFrame, STRINGS[23]);
    }


    @Override
    public String getPersistKey() {
        return table.getPersistKey();
    }


    @Override
    public void setPersistKey(String pKeyPrefix) {
        keyPrefix = pKeyPrefix;
        table.setPersistKey(pKeyPrefix);
    }


    @Override
    public void savePreferences() {
        if (DateStringUtil.isBlank(keyPrefix))
            return;
        prefs.putInt(keyPrefix + STRINGS[36], zoomSlider.getMinimum());
        prefs.putInt(keyPrefix + STRINGS[3], zoomSlider.getMaximum());
        prefs.putInt(keyPrefix + STRINGS[27], zoomSlider.getValue());
        String sSelected = (String) fieldCombo.getSelectedItem();
        int fieldIndex = dataSource.getColumnIndex(sSelected);
        prefs.putInt(keyPrefix + STRINGS[62], fieldIndex);
        int sortOrderIndex = sortOrderCombo.getSelectedIndex();
        prefs.putInt(keyPrefix + STRINGS[56], sortOrderIndex);
        String sSecondSelected = (String) secondFieldCombo.getSelectedItem();
        int secondFieldIndex = dataSource.getColumnIndex(sSecondSelected);
        prefs.putInt(keyPrefix + STRINGS[20], secondFieldIndex);
        int secondSortIndex = secondOrderCombo.getSelectedIndex();
        prefs.putInt(keyPrefix + STRINGS[40], secondSortIndex);
        prefs.putInt(keyPrefix + STRINGS[10], imageWidth);
        prefs.putInt(keyPrefix + STRINGS[73], imageHeight);
        prefs.putInt(keyPrefix + STRINGS[6], extraSpacing);
    }


    @Override
    public void loadPreferences() {
        if (DateStringUtil.isBlank(keyPrefix))
            return;
        int index, fieldIndex;
        fieldCombo.removeActionListener(this);
        sortOrderCombo.removeActionListener(this);
        secondFieldCombo.removeActionListener(this);
        secondOrderCombo.removeActionListener(this);
        zoomSlider.setMinimum(prefs.getInt(keyPrefix + STRINGS[25]));
        zoomSlider.setMaximum(prefs.getInt(keyPrefix + STRINGS[41]));
        zoomSlider.setValue(prefs.getInt(keyPrefix + STRINGS[73]));
        fieldIndex = prefs.getInt(keyPrefix + STRINGS[48], -1);
        String sSelected = dataSource.getColumnName(fieldIndex);
        fieldCombo.setSelectedItem(sSelected);
        index = prefs.getInt(keyPrefix + STRINGS[46]);
        sortOrderCombo.setSelectedIndex(index);
        fieldIndex = prefs.getInt(keyPrefix + STRINGS[38], -1);
        if (fieldIndex != -1) {
            String sSecondSelected = dataSource.getColumnName(fieldIndex);
            secondFieldCombo.setSelectedItem(sSecondSelected);
        } else
            secondFieldCombo.setSelectedIndex(0);
        int secondSortIndex = prefs.getInt(keyPrefix + STRINGS[18]);
        secondOrderCombo.setSelectedIndex(secondSortIndex);
        int w = prefs.getInt(keyPrefix + STRINGS[60]);
        int h = prefs.getInt(keyPrefix + STRINGS[73]);
        int ys = prefs.getInt(keyPrefix + STRINGS[35]);
        layoutGrid(w, h, ys);
        sortKeys = new Vector();
        int iVal = dataSource.getColumnIndex((String) fieldCombo.getSelectedItem());
        int iSortVal = 1;
        if (sortOrderCombo.getSelectedIndex() != 0)
            iSortVal = 2;
        IntPair ip = new IntPair(iVal, iSortVal);
        sortKeys.addElement(ip);
        iVal = -1;
        iSortVal = 1;
        if (secondFieldCombo.getSelectedIndex() != 0) {
            iVal = dataSource.getColumnIndex((String) secondFieldCombo.getSelectedItem());
            if (secondOrderCombo.getSelectedIndex() != 0)
                iSortVal = 2;
            ip = new IntPair(iVal, iSortVal);
            sortKeys.addElement(ip);
        }
        iVal = prefs.getInt(keyPrefix + STRINGS[51], -1);
        if (iVal != -1) {
            iSortVal = prefs.getInt(keyPrefix + STRINGS[53], 0);
            ip = new IntPair(iVal, iSortVal);
            sortKeys.addElement(ip);
        }
        fieldCombo.addActionListener(this);
        sortOrderCombo.addActionListener(this);
        secondFieldCombo.addActionListener(this);
        secondOrderCombo.addActionListener(this);
        rowMapper.sort(sortKeys, prefs.getOption(STRINGS[26]), prefs.getOption(STRINGS[9]), prefs
                .getOption(STRINGS[13]), prefs.getOption(STRINGS[5]));
    }


    public ImageIcon scaleIcon(ImageIcon icon) {
        int iconHeight = icon.getIconHeight();
        int iconWidth = icon.getIconWidth();
        int overWidth = iconWidth - imageWidth;
        int overHeight = iconHeight - imageHeight;
        // use fast scaling while the slider is being dragged
        int hints = Image.SCALE_AREA_AVERAGING;
        if (zoomSlider != null && zoomSlider.getValueIsAdjusting())
            hints = Image.SCALE_FAST;
        if (overWidth > 0 || overHeight > 0) {
            // shrink to fit the cell
            LogConfig.log.debug(STRINGS[65] + icon.getIconWidth() + "" + icon.getIconHeight());
            double widthRatio = (double) iconWidth / imageWidth;
            double heightRatio = (double) iconHeight / imageHeight;
            if (widthRatio > heightRatio)
                icon.setImage(icon.getImage().getScaledInstance(imageWidth, -1, hints));
            else
                icon.setImage(icon.getImage().getScaledInstance(-1, imageHeight, hints));
            LogConfig.log.debug(STRINGS[24] + icon.getIconWidth() + "" + icon.getIconHeight());
            return icon;
        }
        if (overWidth == 0 && overHeight == 0)
            return icon;
        // grow to fill the cell
        LogConfig.log.debug(STRINGS[50] + icon.getIconWidth() + "" + icon.getIconHeight());
        double widthRatio = (double) imageWidth / iconWidth;
        double heightRatio = (double) imageHeight / iconHeight;
        if (widthRatio > heightRatio)
            icon.setImage(icon.getImage().getScaledInstance(-1, imageHeight, hints));
        else
            icon.setImage(icon.getImage().getScaledInstance(imageWidth, -1, hints));
        LogConfig.log.debug(STRINGS[76] + icon.getIconWidth() + "" + icon.getIconHeight());
        return icon;
    }


    @Override
    public void paint(Graphics g) {
        if (!initialized) {
            initialized = true;
            layoutGrid(imageWidth, imageHeight, extraSpacing);
        }
        super.paint(g);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Component eventComponent = (Component) e.getSource();
        if (eventComponent == fieldCombo || eventComponent == sortOrderCombo || eventComponent == secondFieldCombo
                || eventComponent == secondOrderCombo) {
            int iVal, iSortVal;
            sortKeys = new Vector();
            iVal = dataSource.getColumnIndex((String) fieldCombo.getSelectedItem());
            iSortVal = 1;
            if (sortOrderCombo.getSelectedIndex() != 0)
                iSortVal = 2;
            IntPair ip = new IntPair(iVal, iSortVal);
            sortKeys.addElement(ip);
            iVal = -1;
            iSortVal = 1;
            if (secondFieldCombo.getSelectedIndex() != 0) {
                iVal = dataSource.getColumnIndex((String) secondFieldCombo.getSelectedItem());
                if (secondOrderCombo.getSelectedIndex() != 0)
                    iSortVal = 2;
                ip = new IntPair(iVal, iSortVal);
                sortKeys.addElement(ip);
            }
            iVal = prefs.getInt(keyPrefix + STRINGS[71], -1);
            if (iVal != -1) {
                iSortVal = prefs.getInt(keyPrefix + STRINGS[74], 0);
                ip = new IntPair(iVal, iSortVal);
                sortKeys.addElement(ip);
            }
            rowMapper.sort(sortKeys, prefs.getOption(STRINGS[26]), prefs.getOption(STRINGS[9]),
                    prefs.getOption(STRINGS[13]), prefs.getOption(STRINGS[5]));
            mainFrame.validate();
            mainFrame.repaint();
            return;
        } else if (eventComponent == applyButton) {
            zoomSlider.setValue(prefs.getInt(keyPrefix + STRINGS[73]));
            String sSelected;
            int fieldIndex = prefs.getInt(keyPrefix + STRINGS[48]);
            sSelected = dataSource.getColumnName(fieldIndex);
            fieldCombo.setSelectedItem(sSelected);
            int index = prefs.getInt(keyPrefix + STRINGS[46]);
            sortOrderCombo.setSelectedIndex(index);
            fieldIndex = prefs.getInt(keyPrefix + STRINGS[38], -1);
            if (fieldIndex != -1) {
                String sSecondSelected = dataSource.getColumnName(fieldIndex);
                secondFieldCombo.setSelectedItem(sSecondSelected);
            } else
                secondFieldCombo.setSelectedIndex(0);
            int secondSortIndex = prefs.getInt(keyPrefix + STRINGS[18]);
            secondOrderCombo.setSelectedIndex(secondSortIndex);
            return;
        } else if (eventComponent == clearButton) {
            prefs.putInt(keyPrefix + STRINGS[60], imageWidth);
            prefs.putInt(keyPrefix + STRINGS[73], imageHeight);
            prefs.putInt(keyPrefix + STRINGS[48], dataSource.getColumnIndex((String) fieldCombo
                    .getSelectedItem()));
            prefs.putInt(keyPrefix + STRINGS[46], sortOrderCombo.getSelectedIndex());
            if (secondFieldCombo.getSelectedIndex() == 0) {
                prefs.remove(keyPrefix + STRINGS[38]);
                prefs.remove(keyPrefix + STRINGS[18]);
            } else {
                prefs.putInt(keyPrefix + STRINGS[38], dataSource.getColumnIndex((String) secondFieldCombo
                        .getSelectedItem()));
                prefs.putInt(keyPrefix + STRINGS[18], secondOrderCombo
                        .getSelectedIndex());
            }
            prefs.remove(keyPrefix + STRINGS[71]);
            prefs.remove(keyPrefix + STRINGS[74]);
        }
    }


    @Override
    public boolean updateAction(ActionSource source) {
        if (!mainFrame.isAncestorOf(this))
            return false;
        String sAction = source.getCommand();
        
        if (sAction.equals(STRINGS[31]))
            source.setEnabled(true);
        if (sAction.equals(STRINGS[32])) {
            boolean bEnable = (mainFrame.getHistory().getCurrent() != null);
            source.setEnabled(bEnable);
        }
        if (sAction.equals(STRINGS[55]))
            source.setEnabled(false);
        if (sAction.equals(STRINGS[47])) {
            boolean bEnable = (getItemCount() > 0);
            source.setEnabled(bEnable);
        }
        if (isAncestorOf(table)) {
            if (sAction.equals(STRINGS[66]))
                source.setEnabled(mainFrame.getHistory().canGoBack());
            if (sAction.equals(STRINGS[8]))
                source.setEnabled(mainFrame.getHistory().canGoForward());
        } else if (isAncestorOf(detailView)) {
            if (sAction.equals(STRINGS[14]) && getSelectedItemIndex() > 0)
                source.setEnabled(true);
            if (sAction.equals(STRINGS[37]) && ((getSelectedItemIndex() < (getItemCount() - 1))))
                source.setEnabled(true);
        } else
            return false;
        return true;
    }


    @Override
    public boolean performAction(ActionSource source) {
        if (!mainFrame.isAncestorOf(this))
            return false;
        if (!stopEditing())
            return true;
        String sAction = source.getCommand();
        DataModel dataModel = mainFrame.getHistory();
        if (source.isNewEntry()) {
            dataModel.setNewEntry(true);
        }
        ItemRecord item = (ItemRecord) dataModel.getCurrent();
        item.rowKey = source.getRowKey();
        if (sAction.equals(STRINGS[2])) {
            item.changed = true;
            historyManager.setState(item);
        }
        if (isAncestorOf(table)) {
            if (sAction.equals(STRINGS[42])) {
                item = (ItemRecord) dataModel.goHome();
                item.viewPosition = new Point(0, 0);
                item.selectedIndex = 0;
                if (source.isNewEntry()) {
                    historyManager.setState(item);
                } else {
                    if (getItemCount() > 0) {
                        table.setRowSelectionInterval(0, 0);
                        table.setColumnSelectionInterval(0, 0);
                    }
                    scrollPane.getViewport().setViewPosition(item.viewPosition);
                }
            }
            if (sAction.equals(STRINGS[14])) {
                if (item != null) {
                    item.viewPosition = scrollPane.getViewport().getViewPosition();
                    item.selectedIndex = rowMapper.getSortedIndex(getSelectedItemIndex());
                }
                historyManager.setState((ItemRecord) dataModel.previous());
            }
            if (sAction.equals(STRINGS[37])) {
                if (item != null) {
                    item.viewPosition  = scrollPane.getViewport().getViewPosition();
                    item.selectedIndex = rowMapper.getSortedIndex(getSelectedItemIndex());
                }
                historyManager.setState((ItemRecord) dataModel.next());
            }
        } else if (isAncestorOf(detailView)) {
            if (sAction.equals(STRINGS[42])) {
                showList();
                historyManager.setState(item);
            }
            if (sAction.equals(STRINGS[14])) {
                int index = getSelectedItemIndex();
                index--;
                item.selectedIndex = index;
                detailView.populateFields(getItemAt(index));
                selectIndex(index);
                mainFrame.updateActions();
            }
            if (sAction.equals(STRINGS[37])) {
                int index = getSelectedItemIndex();
                index++;
                item.selectedIndex = index;
                detailView.populateFields(getItemAt(index));
                selectIndex(index);
                mainFrame.updateActions();
            }
        } else
            return false;
        return true;
    }


    @Override
    public void handleEvent(Event event) {
        if (event.getType() == 1) {
            hidePopup();
        }
    }


    protected void hidePopup() {
        popup.setVisible(false);
    }


    protected void showPopup(MouseEvent e) {
        if (mainFrame.getFocusOwner() == null) {
            hidePopup();
            return;
        }
        if (!prefs.getBoolean(STRINGS[75], true)) {
            hidePopup();
            return;
        }
        int row, col;
        int index;
        if (e != null) {
            row = table.rowAtPoint(e.getPoint());
            col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
            if (row == -1) {
                hidePopup();
                return;
            }
            index = row * columnCount + col;
        } else {
            row = table.getSelectedRow();
            if (row == -1)
                return;
            col = table.getSelectedColumn();
            index = row * columnCount + col;
        }
        if (index >= items.size()) {
            hidePopup();
            hoverRow = -1;
            return;
        }
        index = rowMapper.getItemIndex(index);
        if (index == hoverRow)
            return;
        popup.setVisible(false);
        hoverRow = index;
        String sTipFormat = prefs.getString(STRINGS[57], (String) null);
        if (DateStringUtil.isBlank(sTipFormat))
            sTipFormat = prefs.getString(STRINGS[17]);
        MediaObject ao;
        ao = (MediaObject) items.elementAt(hoverRow);
        tipLabel.setText(ao.expandTemplate(sTipFormat));
        Rectangle rect = table.getCellRect(row, col, true);
        rect.y -= scrollPane.getViewport().getViewPosition().y;
        Point location = new Point(rect.x, rect.y + rect.height);
        if (location.y > getHeight())
            location.y = getHeight();
        Point otherLocation = getLocationOnScreen();
        Point newLocation = new Point(otherLocation.x + location.x, otherLocation.y + location.y);
        LogConfig.log.debug(STRINGS[1] + newLocation);
        popup.pack();
        Dimension size = popup.getPreferredSize();
        if (newLocation.y + size.height > screenSize.height)
            newLocation.y = otherLocation.y + rect.y - size.height;
        if (newLocation.x + size.width > screenSize.width)
            newLocation.x = otherLocation.x + rect.x - (newLocation.x + size.width - screenSize.width);
        if (newLocation.y < 0) {
            newLocation.y = 0;
            newLocation.x += rect.width;
            if (newLocation.x + size.width > screenSize.width)
                newLocation.x = otherLocation.x + rect.x - size.width;
        }
        LogConfig.log.debug(STRINGS[39] + newLocation);
        popup.setLocation(newLocation);
        popup.setVisible(true);
        requestFocus();
    }


    @Override
    public void mouseClicked(MouseEvent e) {
    }


    @Override
    public void mouseEntered(MouseEvent e) {
    }


    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getPoint().equals(lastMousePoint))
            return;
        hidePopup();
    }


    @Override
    public void mousePressed(MouseEvent e) {
    }


    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getClickCount() != 2)
            return;
        hidePopup();
        int row = table.rowAtPoint(e.getPoint());
        int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
        if (row == -1)
            return;
        int index = row * columnCount + col;
        if (index >= items.size())
            return;
        ItemRecord item = (ItemRecord) mainFrame.getHistory().getCurrent();
        if (item != null) {
            item.viewPosition = scrollPane.getViewport().getViewPosition();
            item.selectedIndex = index;
        }
        detailView.refresh();
        removeAll();
        add(detailView, STRINGS[4]);
        mainFrame.validate();
        mainFrame.repaint(0, 0, mainFrame.getSize().width, mainFrame.getSize().height);
        detailView.populateFields((MediaObject) items.elementAt(rowMapper.getItemIndex(index)));
        mainFrame.updateActions();
        hoverRow = -1;
    }


    @Override
    public void mouseMoved(MouseEvent e) {
        if (e.getPoint().equals(lastMousePoint))
            return;
        lastMousePoint = e.getPoint();
        showPopup(e);
    }


    @Override
    public void mouseDragged(MouseEvent e) {
    }


    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            e.consume();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            selectIndex(getCurrentIndex() + 1);
            e.consume();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            selectIndex(getCurrentIndex() - 1);
            e.consume();
            return;
        }
    }


    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
            e.consume();
            int index = getSelectedItemIndex();
            if (index == -1)
                return;
            ItemRecord item = (ItemRecord) mainFrame.getHistory().getCurrent();
            if (item != null) {
                item.viewPosition = scrollPane.getViewport().getViewPosition();
                item.selectedIndex = index;
            }
            detailView.refresh();
            removeAll();
            add(detailView, STRINGS[4]);
            mainFrame.validate();
            mainFrame.repaint(0, 0, mainFrame.getSize().width, mainFrame.getSize().height);
            detailView.populateFields(getItemAt(index));
            mainFrame.updateActions();
            hidePopup();
            hoverRow = -1;
        }
    }


    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
                || e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT
                || e.getKeyCode() == KeyEvent.VK_PAGE_UP
                || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
            hoverRow = -1;
            showPopup(null);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            hidePopup();
            hoverRow = -1;
        }
    }


    @Override
    public void focusGained(FocusEvent e) {
    }


    @Override
    public void focusLost(FocusEvent e) {
        hidePopup();
    }


    @Override
    public void componentHidden(ComponentEvent e) {
    }


    @Override
    public void componentMoved(ComponentEvent e) {
    }


    @Override
    public void componentResized(ComponentEvent e) {
        layoutGrid(imageWidth, imageHeight, extraSpacing);
    }


    @Override
    public void componentShown(ComponentEvent e) {
    }


    @Override
    public void stateChanged(ChangeEvent e) {
        int val = zoomSlider.getValue();
        float scale = (float) val / (float) prefs.getInt(keyPrefix + STRINGS[73]);
        int stdX = prefs.getInt(keyPrefix + STRINGS[60]);
        stdX *= scale;
        layoutGrid(stdX, val, extraSpacing);
    }


    static ImageIcon setThumbnail(MediaTablePanel view, ImageIcon thumb) {return view.thumbnail = thumb;}

    static ImageIcon getThumbnail(MediaTablePanel view) {return view.thumbnail;}

    static int getColumnCount(MediaTablePanel view) {return view.columnCount;}

    static Vector getItems(MediaTablePanel view) {return view.items;}

    static MediaTableModel getRowMapper(MediaTablePanel view) {return view.rowMapper;}
}
