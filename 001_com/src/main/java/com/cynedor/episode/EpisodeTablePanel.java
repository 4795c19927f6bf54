package com.cynedor.episode;

import com.csvreader.CsvReader;
import com.cynedor.core.HourMinute;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.DisplayMetrics;
import com.cynedor.ui.FontTableCellEditor;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.LookupCache;
import com.cynedor.ui.PathField;
import com.cynedor.ui.Session;
import com.cynedor.ui.StripedCellRenderer;
import com.cynedor.ui.TabbedPanel;
import com.cynedor.ui2.BaseCellEditor;
import com.cynedor.ui2.CaretSpinnerModel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.ReaderTable;
import com.cynedor.ui2.TextField;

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

public class EpisodeTablePanel 
extends TabbedPanel
implements ActionListener, ChangeListener, ClipboardOwner, MouseListener
{
	protected Season[] groups;
	protected int currentIndex;
	private Dimension screenSize;
	private Clipboard clipboard;
	private DataFlavor episodeFlavor;
	private EpisodeTableModel tableModel;
	private TextField notesField;
	private NumberSpinner ratingSpinner;
	private NumberSpinner firstSpinner;
	private NumberSpinner secondSpinner;
	private LocalizedButton prevButton;
	private LocalizedButton nextButton;
	private JPopupMenu contextMenu;
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem deleteItem;
	private JMenuItem insertAboveItem;
	private JMenuItem insertBelowItem;
	private JMenuItem removeItem;
	private JMenuItem moveItem;	
	private int clickedRow;

	public EpisodeTablePanel(Session session, JTabbedPane tabs, int index)
		{super(session, tabs, index); buildUi();}

	/** build the user interface components */
	private void buildUi()
	{
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Class dataClass = (new EpisodeObject()).getClass();
		episodeFlavor = new DataFlavor(dataClass, labels[9]);		
		configureTable(labels[23]);
		scroll = new JScrollPane(resultList);
		scroll.getHorizontalScrollBar().setUnitIncrement(10);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		add(scroll, labels[36]);
		contextMenu = new JPopupMenu();
		cutItem = MainFrame.createIconMenuItem(
			labels[11], labels[22], null, this);
		contextMenu.add(cutItem);
		copyItem = MainFrame.createIconMenuItem(
			labels[4], labels[29], null, this);
		contextMenu.add(copyItem);
		pasteItem = MainFrame.createIconMenuItem(
			labels[30], labels[31], null, this);
		contextMenu.add(pasteItem);		
		deleteItem = MainFrame.createIconMenuItem(
			labels[38], labels[5], null, this);
		contextMenu.add(deleteItem);
		contextMenu.addSeparator();
		insertAboveItem = MainFrame.createMenuItem(labels[24], this);
		contextMenu.add(insertAboveItem);
		insertBelowItem = MainFrame.createMenuItem(labels[2], this);
		contextMenu.add(insertBelowItem);
		removeItem = MainFrame.createMenuItem(labels[48], this);
		contextMenu.add(removeItem);
		moveItem = MainFrame.createMenuItem(labels[26], this);
		contextMenu.add(moveItem);
		JPanel panel1 = new JPanel();
			LocalizedLabel notesLabel = new LocalizedLabel(labels[47]);
			panel1.add(notesLabel);
			notesField = new TextField(DisplayMetrics.getSpacing(), 255);
			notesField.setEditable(ready);
			panel1.add(notesField);
			LocalizedLabel ratingLabel = new LocalizedLabel(labels[43]);
			panel1.add(ratingLabel);
			ratingSpinner = new NumberSpinner(new CaretSpinnerModel());
			ratingSpinner.setEditable(ready);
			ratingSpinner.setEnabled(false);
			ratingSpinner.addChangeListener(this);
			panel1.add(ratingSpinner);
		JPanel panel2 = new JPanel();
			JLabel titleLabel1 = new JLabel(context.getMessage(labels[12]));
			panel2.add(titleLabel1);
			firstSpinner = new NumberSpinner();
			((JSpinner.NumberEditor)firstSpinner.getEditor()).
				getTextField().setColumns(3);
			firstSpinner.setEnabled(ready);
			firstSpinner.addChangeListener(this);
			panel2.add(firstSpinner);
			JLabel titleLabel2 = new JLabel(context.getMessage(labels[25]));
			panel2.add(titleLabel2);
			secondSpinner = new NumberSpinner();
			((JSpinner.NumberEditor)secondSpinner.getEditor()).
				getTextField().setColumns(3);
			secondSpinner.setEnabled(ready);
			secondSpinner.addChangeListener(this);
			panel2.add(secondSpinner);
	    Font labelFont = context.getFont(labels[39]);
	    if (labelFont != null)
    	{
	    	notesLabel.setFont(labelFont);
    		notesField.setFont(labelFont);
    		ratingLabel.setFont(labelFont);
    		ratingSpinner.setFont(labelFont);
    		titleLabel1.setFont(labelFont);
    		firstSpinner.setFont(labelFont);
    		titleLabel2.setFont(labelFont);
    		secondSpinner.setFont(labelFont);
	    }			
		JPanel panel3 = new JPanel();
			prevButton = new LocalizedButton(context.getMessage(labels[8]));
			prevButton.addActionListener(this);
			prevButton.setEnabled(ready);
			panel3.add(prevButton);
			nextButton = new LocalizedButton(context.getMessage(labels[7]));
			nextButton.addActionListener(this);
			nextButton.setEnabled(ready);
			panel3.add(nextButton);
		JPanel panel4 = new JPanel(new BorderLayout());
			panel4.add(panel1, labels[35]);
			panel4.add(panel2, labels[20]);
			panel4.add(panel3, labels[45]);
		add(panel4, labels[1]);
	}

	/** show the episodes of the given video in the table */
	public void loadEpisode(VideoObject setter, int order)
	{
		String name = labels[17] + order;
		if (!name.equals(resultList.getPersistKey()))
		{
			configureTable(name);
			scroll.setViewportView(resultList);
		}
		resetEditors();
		if (tableModel != null)
		{
			tableModel.setSeason(setter);
			selectRow(0);
		}
		if (resultList.getRowCount() > 0)
			resultList.setRowSelectionInterval(0, 0);
	}

	/** return the groups of episodes, saving the current one first */
	public Season[] getGroups()
	{
		saveCurrentGroup();
		return groups;
	}

	/** return the sum over all groups */
	public int countItems()
	{
		int count = 0;
		for (int i=0; i < groups.length; i++)	
			count += groups[i].computeRunningTime();
		return count;
	}

	/** select a row for editing, saving the previous selection */
	public void selectRow(int row)
	{
		if (row != currentIndex) saveCurrentGroup();
		tableModel.setRowIndex(row);
		if (resultList.getRowCount() > 0)
			resultList.setRowSelectionInterval(0, 0);
	}

	/** stop any cell editing; return true if no cell is still being edited */
	public boolean commitEdits()
	{
		if (resultList.getEditingRow() != -1)
		{
			((BaseCellEditor)resultList.getCellEditor(
				resultList.getEditingRow(), 
				resultList.getEditingColumn())).stopCellEditing();
		}
		return resultList.getEditingRow() == -1;
	}

	/** restore the table layout */
	public void refreshTable()
		{resultList.restoreLayout();}

	/** blank out the text field, spinner, and other editors */
	public void resetEditors()
	{
		notesField.setText("");
		notesField.setActive(false);
		ratingSpinner.setValue(new HourMinute());
		ratingSpinner.setActive(false);
		firstSpinner.setValue(new Integer(0));
		firstSpinner.setActive(false);
		secondSpinner.setValue(new Integer(0));
		secondSpinner.setActive(false);
	}

	/** check for any edited values in the table or the editors */
	public boolean hasChanges()
	{
		return tableModel.hasEdits() ||  
			notesField.isChanged() ||  
			firstSpinner.isChanged() ||  
			secondSpinner.isChanged();
	}
	
	/** set the editable flag of the table and the editors */
	public void setEditable(boolean state)
	{
		tableModel.setEditable(state);		
		notesField.setActive(state);
		ratingSpinner.setActive(state);		
		firstSpinner.setActive(state);	
		secondSpinner.setActive(state);
	}

	/** store the notes text in the current group */
	private void saveCurrentGroup()
		{groups[currentIndex].setTitle(notesField.getText());}

	/** create the table model and table, and set up its columns and cell editors */
	public void configureTable(String key)
	{
		tableModel = new EpisodeTableModel(this);
		resultList = new ReaderTable(tableModel);
		resultList.setSelectionBackground(DisplayMetrics.accentColor);
		resultList.getTableHeader().setReorderingAllowed(true);
		resultList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		resultList.setPersistKey(key);
		resultList.setAutoPersist(true);
		resultList.restoreLayout();
		resultList.addMouseListener(this);
		resultList.setBackground(new JPanel().getBackground());
		resultList.setSortable(context.getFlag(labels[3] + 
			context.getLanguage(), true));
		resultList.setEditable(context.getFlagValue(labels[13] +
			context.getLanguage()));		
	    Font rowFont = context.getFont(labels[27]);
	    if (rowFont != null) resultList.setRowFont(rowFont);
	    if (resultList.getRowHeight() < 22) resultList.setRowHeight(22);
		resultList.setColumnFlags(0, 128L);
		LookupCache cache = LibraryDatabase.getLookupCache();
		addEntry(2, cache, 10);
		addEntry(3, cache, 10);
		addEntry(4, cache, 10);
		addEntry(5, cache, 10);
		addEntry(6, cache, 10);
		addEntry(7, cache, 10);
		addEntry(8, cache, 10);
		addEntry(9, cache, 10);
		addEntry(10, cache, 10);
		addEntry(11, cache, 10);
		addEntry(12, cache, 13);
		addEntry(13, cache, 11);
		addEntry(14, cache, 15);
		addEntry(15, cache, 14);
		addEntry(16, cache, 12);
		addEntry(17, cache, 6);
		addEntry(18, cache, 2);
		addEntry(19, cache, 1);
		addEntry(21, cache, 5);
		addEntry(22, cache, 7);
		addEntry(23, cache, 8);
		addEntry(24, cache, 9);
		Session session = Session.current();
		addResult(28, session.getSetting(16));
		resultList.setColumnFlags(29, 2L);
		resultList.setColumnFlags(30, 2L);
		resultList.setColumnFlags(31, 257L); 
		resultList.setColumnFlags(27, 16L);
		PathField pathField = new PathField();
		pathField.setReady(false);
		pathField.hideBorder(true);
		pathField.setInteractive(ready);
		FontTableCellEditor editor = new FontTableCellEditor(pathField);
		resultList.setColumnEditor(33, editor);
		pathField = new PathField();
		pathField.setReady(false);
		pathField.hideBorder(true);
		pathField.setInteractive(false);
		StripedCellRenderer renderer = new StripedCellRenderer(pathField);
		resultList.setColumnRenderer(33, renderer);
	}

	/** copy the selected items to the clipboard, leaving them in the table */
	public void copySelected()
	{
		LogConfig.log.debug(labels[18]);
		int[] indices = resultList.getSelectedRows();
		if (indices.length == 0) return;
		EpisodeTransferable data = new EpisodeTransferable(this);
		for (int i=0; i<indices.length; i++)
		{
			data.add(new EpisodeObject(-1,
				(String)tableModel.getValueAt(indices[i], 1),
				(String)tableModel.getValueAt(indices[i], 2),	
				(String)tableModel.getValueAt(indices[i], 3),
				(String)tableModel.getValueAt(indices[i], 4),
				(String)tableModel.getValueAt(indices[i], 5),
				(String)tableModel.getValueAt(indices[i], 6),
				(String)tableModel.getValueAt(indices[i], 7),
				(String)tableModel.getValueAt(indices[i], 8),
				(String)tableModel.getValueAt(indices[i], 9),
				(String)tableModel.getValueAt(indices[i], 10),
				(String)tableModel.getValueAt(indices[i], 11),
				(String)tableModel.getValueAt(indices[i], 12),
				(String)tableModel.getValueAt(indices[i], 13),
				(String)tableModel.getValueAt(indices[i], 14),
				(String)tableModel.getValueAt(indices[i], 15),
				(String)tableModel.getValueAt(indices[i], 16),
				(String)tableModel.getValueAt(indices[i], 17),
				(String)tableModel.getValueAt(indices[i], 18),
				(String)tableModel.getValueAt(indices[i], 19),
				(String)tableModel.getValueAt(indices[i], 20),
				(String)tableModel.getValueAt(indices[i], 21),
				(String)tableModel.getValueAt(indices[i], 22),
				(String)tableModel.getValueAt(indices[i], 23),
				(String)tableModel.getValueAt(indices[i], 24),
				(String)tableModel.getValueAt(indices[i], 25),
				(String)tableModel.getValueAt(indices[i], 26),
				(String)tableModel.getValueAt(indices[i], 27),
				(String)tableModel.getValueAt(indices[i], 28),
				(String)tableModel.getValueAt(indices[i], 29),
				(String)tableModel.getValueAt(indices[i], 30),
				(String)tableModel.getValueAt(indices[i], 31),
				(String)tableModel.getValueAt(indices[i], 32),
				(String)tableModel.getValueAt(indices[i], 33),
				(String)tableModel.getValueAt(indices[i], 34),
				(String)tableModel.getValueAt(indices[i], 35)));
		}
		clipboard.setContents(data, this);
	}

	/** copy selected rows to the clipboard and clear them in the table */
	public void cutSelected()
	{
		LogConfig.log.debug(labels[10]);
		int[] indices = resultList.getSelectedRows();
		if (indices.length == 0) return;
		EpisodeTransferable data = new EpisodeTransferable(this);
		for (int i=0; i<indices.length; i++)
		{
			data.add(new EpisodeObject(-1,
				(String)tableModel.getValueAt(indices[i], 1),
				(String)tableModel.getValueAt(indices[i], 2),	
				(String)tableModel.getValueAt(indices[i], 3),
				(String)tableModel.getValueAt(indices[i], 4),
				(String)tableModel.getValueAt(indices[i], 5),
				(String)tableModel.getValueAt(indices[i], 6),
				(String)tableModel.getValueAt(indices[i], 7),
				(String)tableModel.getValueAt(indices[i], 8),
				(String)tableModel.getValueAt(indices[i], 9),
				(String)tableModel.getValueAt(indices[i], 10),
				(String)tableModel.getValueAt(indices[i], 11),
				(String)tableModel.getValueAt(indices[i], 12),
				(String)tableModel.getValueAt(indices[i], 13),
				(String)tableModel.getValueAt(indices[i], 14),
				(String)tableModel.getValueAt(indices[i], 15),
				(String)tableModel.getValueAt(indices[i], 16),
				(String)tableModel.getValueAt(indices[i], 17),
				(String)tableModel.getValueAt(indices[i], 18),
				(String)tableModel.getValueAt(indices[i], 19),
				(String)tableModel.getValueAt(indices[i], 20),
				(String)tableModel.getValueAt(indices[i], 21),
				(String)tableModel.getValueAt(indices[i], 22),
				(String)tableModel.getValueAt(indices[i], 23),
				(String)tableModel.getValueAt(indices[i], 24),
				(String)tableModel.getValueAt(indices[i], 25),
				(String)tableModel.getValueAt(indices[i], 26),
				(String)tableModel.getValueAt(indices[i], 27),
				(String)tableModel.getValueAt(indices[i], 28),
				(String)tableModel.getValueAt(indices[i], 29),
				(String)tableModel.getValueAt(indices[i], 30),
				(String)tableModel.getValueAt(indices[i], 31),
				(String)tableModel.getValueAt(indices[i], 32),
				(String)tableModel.getValueAt(indices[i], 33),
				(String)tableModel.getValueAt(indices[i], 34),
				(String)tableModel.getValueAt(indices[i], 35)));
		}
		clipboard.setContents(data, this);
		for (int i=0; i<indices.length; i++)
			tableModel.setEpisode(null, indices[i]);
		tableModel.fireTableDataChanged();
	}

	/** paste the clipboard contents onto the selected rows */
	public void pasteFromClipboard()	
	{
		LogConfig.log.debug(labels[44]);
		Transferable data = clipboard.getContents(this);
		if (data == null)
		{
			LogConfig.log.debug(labels[34]);
			return;
		}
		int[] indices = resultList.getSelectedRows();
		if (indices.length == 0) return;
		if (data.isDataFlavorSupported(episodeFlavor))
		{
			LogConfig.log.debug(labels[42]);
			try
			{
				Enumeration list = (Enumeration)data.getTransferData(episodeFlavor);
				if (list == null) return;
				EpisodeObject season = null;
				int count = 0;
				int insertPosition = 0;
				while (list.hasMoreElements())
				{
					season = (EpisodeObject)list.nextElement();				
					try
					{
						insertPosition = indices[count];
						tableModel.setEpisode(season, indices[count]);
					}
					catch (Exception e)
					{
						insertPosition++;					
						tableModel.insertEmptyRow(insertPosition);
						tableModel.setEpisode(season, insertPosition);
					}	
					count++;				
				}
			}
			catch (Exception e) 
				{LogConfig.log.debug(e, e);}
			tableModel.fireTableDataChanged();
			return;
		}
		if (data.isDataFlavorSupported(DataFlavor.stringFlavor))
		{
			LogConfig.log.debug(labels[6]);
			String string = null;
			try 
			{
				string = (String)data.getTransferData(DataFlavor.stringFlavor);
				LogConfig.log.debug(labels[15] + string);
				Vector vector = new Vector();
				CsvReader reader = CsvReader.parse(string);
				reader.setSkipEmptyRecords(true);
				while (reader.readRecord()) 
				{
					String[] line = new String[35];
					int columnCount = reader.getColumnCount();
					if (line.length != columnCount)
					{
						LogConfig.log.debug(labels[46] + line.length + 
							labels[16] + columnCount+labels[40]);
						return;
					}
					LogConfig.log.debug(labels[21] + 
						columnCount + labels[32]); 
					for (int pos=0; pos < columnCount; pos++) 
					{
						String value = reader.get(pos);
						line[pos] = value;
					}
					vector.addElement(new EpisodeObject(-1,
						line[0], line[1], line[2], 
						line[3], line[4], line[5], 
						line[6], line[7], line[8], 
						line[9], line[10], line[11], 
						line[12], line[13], line[14], 
						line[15], line[16], line[17], 
						line[18], line[19], line[20],	
						line[21], line[22], line[23], 
						line[24], line[25], line[26], 
						line[27], line[28], line[29], 
						line[30], line[31], line[32], 
						line[33], line[34]));
				}
				reader.close();
				EpisodeObject season = null;
				Enumeration enum1 = vector.elements();
				if (enum1 == null) return;
				int count = 0;
				int insertPosition = 0;
				while (enum1.hasMoreElements())
				{
					season = (EpisodeObject)enum1.nextElement();
					try
					{
						insertPosition = indices[count];
						tableModel.setEpisode((EpisodeObject)season, indices[count]);
					}
					catch (Exception f)
					{
						insertPosition++;	
						tableModel.insertEmptyRow(insertPosition);
						tableModel.setEpisode((EpisodeObject)season, insertPosition);
					}				
					count++;
				}
			}
			catch (Exception e) 
			{
				LogConfig.log.debug(e, e);
			}
			tableModel.fireTableDataChanged();
			return;
		}
		LogConfig.log.debug(labels[0]);
	}

	/** flag the selected items as deleted and remove them from the table, unless none or all are selected */
	public void deleteSelected()
	{
		LogConfig.log.debug(labels[14]);
		int[] indices = resultList.getSelectedRows();
		if ((indices.length == 0) || 
			(indices.length == resultList.getRowCount()))
			return;
		for (int i=0; i<indices.length; i++)
			tableModel.getEpisodeAt(indices[i]).flagAsDeleted();		
		for (int i=0; i < tableModel.getRowCount(); i++)
		{
			if (tableModel.getEpisodeAt(i).isEpisodeDeleted())
			{
				tableModel.removeRow(i);
				i--;
			}
		}
		tableModel.fireTableDataChanged();
	}

	/** handle actions from the buttons and the popup menu items */
	public void actionPerformed(ActionEvent event)
	{
		Component source = (Component)event.getSource();
		if (source == nextButton)
		{
			if (!commitEdits()) return;
			tableModel.appendEpisode();
			return;
		}
		if (source == prevButton)
		{
			if (!commitEdits()) return;
			tableModel.goToEpisode(tabs.getSelectedIndex()-this.index);
			return;
		}
		if (source == cutItem)
		{
			if (!commitEdits()) return;
			cutSelected();
			return;
		}
		if (source == copyItem)
		{
			if (!commitEdits()) return;
			copySelected();
			return;
		}
		if (source == pasteItem)
		{
			if (!commitEdits()) return;
			pasteFromClipboard();
			return;
		}
		if (source == deleteItem)
		{
			if (!commitEdits()) return;
			deleteSelected();
			return;
		}
		if (source == insertAboveItem)
		{
			if (!commitEdits()) return;
			tableModel.insertEmptyRow(clickedRow);
			return;
		}
		if (source == insertBelowItem)
		{
			if (!commitEdits()) return;
			tableModel.insertEmptyRow(clickedRow+1);
			return;
		}
		if (source == moveItem)
		{
			if (!commitEdits()) return;
			tableModel.moveEpisode(tabs.getSelectedIndex()-this.index,
				clickedRow+1);
			return;
		}	
		if (source == removeItem)
		{
			if (!commitEdits()) return;
			tableModel.removeEpisode(clickedRow);
		}		
	}

	/** handle changes to season properties from spinner states */
	public void stateChanged(ChangeEvent event)
	{
		if (groups == null) return;
		Season group = groups[currentIndex];
		if (event.getSource() == ratingSpinner)
		{
			group.setRunningTime(
				((HourMinute)ratingSpinner.getValue()).toMinutes());
			return;			
		}
		if (event.getSource() == firstSpinner)
		{
			group.setVolume(
				((Integer)firstSpinner.getValue()).intValue());
			return;			
		}
		if (event.getSource() == secondSpinner)
			group.setFlags(((Integer)secondSpinner.getValue()).intValue());
	}

	/** required by MouseListener (not used) */  
	public void mouseClicked(MouseEvent e) {}

	/** required by MouseListener (not used) */  
	public void mouseEntered(MouseEvent e) {}

	/** required by MouseListener (not used) */  
	public void mouseExited(MouseEvent e) {}

	/** show the popup menu on a popup trigger */  
	public void mousePressed(MouseEvent e) 
		{if (e.isPopupTrigger()) showContextMenu(e);}

	/** show the popup menu on a popup trigger */  
	public void mouseReleased(MouseEvent e) 
		{if (e.isPopupTrigger()) showContextMenu(e);}

	/** display a popup menu for more functions */
	private void showContextMenu(MouseEvent e)
	{
		LogConfig.log.debug(labels[41]);
		if (Session.current().getMode() != 0) return;
		if (resultList.convertColumnIndexToModel(
			resultList.columnAtPoint(e.getPoint())) != 0) return;
		this.clickedRow = resultList.rowAtPoint(e.getPoint());
		if (clickedRow > tableModel.getRowCount())
		{
			this.clickedRow = -1;
			return;
		}
		LogConfig.log.debug(labels[33] + clickedRow);
		if (!resultList.isRowSelected(clickedRow))
			resultList.setRowSelectionInterval(clickedRow, clickedRow);
		positionContextMenu(e.getPoint());
	}
	
	/** update the popup menu items and keep the menu completely in the screen area */
	private void positionContextMenu(Point point)
	{	
		Point tpoint = new Point(point);
		SwingUtilities.convertPointToScreen(tpoint, this);
		Dimension d = contextMenu.getPreferredSize();
		if (tpoint.y + d.height > screenSize.height)
			point.y -= (((tpoint.y + d.height) - screenSize.height) + 10);
		if (tpoint.x + d.width > screenSize.width)
			point.x -= (((tpoint.x + d.width) - screenSize.width) + 10);
		if (groups[currentIndex].getPosition() == clickedRow)
			removeItem.setText(context.getMessage(labels[28]));
		else
			removeItem.setText(context.getMessage(labels[19]));
		if (resultList.getRowCount() == resultList.getSelectedRowCount())
			deleteItem.setEnabled(false);
		else
			deleteItem.setEnabled(true);
		SwingUtilities.updateComponentTreeUI(contextMenu);
		contextMenu.show(resultList, point.x, point.y);
	}

	/** required by ClipboardOwner interface; only logged */
	public void lostOwnership(Clipboard clip, Transferable contents)
		{LogConfig.log.debug(labels[37]);}

	private static final String[] labels;

	/** decode the packed string table */
	static
	{
		String[] decoded = new String[49];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '!';
		int offset = -1;
		outer:
		while (true)
		{
			int key = 14;
			offset++;
			if (packed.isEmpty()) break;
			String chunk = packed.substring(offset, offset + chunkLength);
			int phase = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int pos = 0;
				do
				{
					int mask;
					switch (pos % 7)
					{
						case 0: mask = 23; break;
						case 1: mask = 81; break;
						case 2: mask = 11; break;
						case 3: mask = 3; break;
						case 4: mask = 97; break;
						case 5: mask = 37; break;
						default: mask = 40; break;
					}
					chars[pos] = (char)(chars[pos] ^ (key ^ mask));
					pos++;
				}
				while (pos < chars.length);
				String value = new String(chars).intern();
				switch (phase)
				{
					case 0:
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(offset);
							break;
						}
						labels = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u000e';
						offset = -1;
						break;
				}
				key = 45;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				phase = 0;
			}
		}
	}
}
