/*
 * Swing panel that shows an ordered list of labeled entries beside up and down buttons, plus two
 * bulk-marking buttons when built in extended mode. Two parallel vectors hold the state: items
 * feeds the ItemList display and labels holds the matching strings. Every move, duplicate, removal
 * and rename edits both vectors at the same index so they stay aligned. Entries come either from a
 * caller's label vector or from Settings properties read by numbered key, and both constructors
 * end in buildUi. Selection changes pass through valueChanged, which refreshes the buttons and
 * forwards a re-sourced event to weakly held subscribers, while a double click toggles an entry's
 * mark.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

public class ListEditorPanel extends JComponent
	implements ActionListener, ListSelectionListener, MouseListener {

	/**
	 * Shared Settings instance; buildUi reassigns it on every construction, so all panels use the
	 * same object.
	 */
	protected static Settings bundle;
	/**
	 * Subscribers held as WeakReference objects, so registering here does not keep a listener
	 * alive; cleared references are skipped in valueChanged but never removed.
	 */
	private Vector listeners;
	protected ItemList list;
	protected JScrollPane scrollPane;
	protected ActionButton upButton;
	protected ActionButton downButton;
	protected ActionButton promoteButton;
	protected ActionButton demoteButton;
	/**
	 * Lowest index the up button may move an entry to; entries before it cannot move down either
	 * (see updateButtons). Defaults to 0.
	 */
	protected int minIndex;
	/**
	 * When true, a double click that unmarks an entry moves it to the last position; buildUi sets
	 * it to true.
	 */
	protected boolean autoMove;
	/**
	 * Display entries, kept index-for-index with labels.
	 */
	protected Vector items;
	/**
	 * Raw label strings whose endings decide each entry's mark; getValues hands this vector out
	 * directly.
	 */
	protected Vector labels;
	/**
	 * Adds the promote and demote buttons; when false those fields stay null, so setEnabled checks
	 * this flag before calling their methods.
	 */
	protected boolean extended;

	public ListEditorPanel (String title, Vector labels) {
		this(title,labels,false);
	}

	/**
	 * Keeps the caller's vector as labels without copying it, so later moves and edits reorder the
	 * caller's vector too. Each entry gets value 1 when its label ends with table entry 11,
	 * otherwise 0.
	 */
	public ListEditorPanel (String title, Vector labels, boolean extended) {
		this.extended = extended;
		this.labels = labels;
		items = new Vector(labels.size());
		for (int i = 0; i < labels.size(); i++) {
			String label = (String)labels.elementAt(i);
			String key = (label.indexOf("") == -1) ? label : label.substring(0,label.indexOf(""));
			int flagged = label.endsWith(strings[11]) ? 1 : 0;
			items.addElement(new ListItem(key,flagged));
		}
		buildUi(title);
	}

	public ListEditorPanel (String title, String baseKey) {
		this(title,baseKey,false);
	}

	/**
	 * Reads labels from Settings properties baseKey+0, baseKey+1 and so on, stopping at the first
	 * missing number: with cols0 and cols1 present and cols2 absent the panel gets two entries,
	 * and a gap hides every later key.
	 */
	public ListEditorPanel (String title, String baseKey, boolean extended) {
		this.extended = extended;
		bundle = Settings.getInstance();
		items = new Vector();
		labels = new Vector();
		int i = 0;
			while (true) {
			String label = bundle.getProperty(baseKey + i);
				if (label == null)
					break;
			labels.addElement(label);
			String key = (label.indexOf("") == -1) ? label : label.substring(0,label.indexOf(""));
			int flagged = label.endsWith(strings[11]) ? 1 : 0;
			items.addElement(new ListItem(key,flagged));
			i++;
			}
		buildUi(title);
	}

	/**
	 * Called by every constructor after items is filled; it creates the listener vector and the
	 * list, so the other methods rely on it having run.
	 */
	public void buildUi (String title) {
		bundle = Settings.getInstance();
		this.autoMove = true;
		this.listeners = new Vector();
		setLayout(new FlowLayout(FlowLayout.LEFT));
		if (!TextUtils.isBlank(title))
			setBorder(new TitledBorder(bundle.getString(title,title)));
		list = new ItemList(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(5);
		list.addListSelectionListener(this);
		list.addMouseListener(this);
		// Each icon pair here and below is built with values 0 and 1 in that order.
		Vector altItems = new Vector(2);
		altItems.addElement(new ListItem(bundle.getIcon(strings[19]),0));
		altItems.addElement(new ListItem(bundle.getIcon(strings[15]),1));
		list.setItems(altItems);
		Vector highlights = new Vector(2);
		highlights.addElement(new ListItem(bundle.getIcon(strings[4]),0));
		highlights.addElement(new ListItem(bundle.getIcon(strings[13]),1));
		list.setHighlights(highlights);
		scrollPane = new JScrollPane(list);
		add(scrollPane);
		// Up and down start disabled and are enabled by updateButtons once a selection exists;
		// promote and demote start enabled.
		Box buttonBox = new Box(BoxLayout.Y_AXIS);
		upButton = new ActionButton(bundle.getIcon(strings[18]),
		bundle.getIcon(strings[1]));
		upButton.setTooltip(strings[9],strings[7]);
		upButton.setMargin(new Insets(0,0,0,2));
		upButton.setEnabled(false);
		upButton.addActionListener(this);
		buttonBox.add(upButton);
		downButton = new ActionButton(bundle.getIcon(strings[16]),
		bundle.getIcon(strings[10]));
		downButton.setTooltip(strings[12],strings[21]);
		downButton.setMargin(new Insets(0,0,0,2));
		downButton.setEnabled(false);
		downButton.addActionListener(this);
		buttonBox.add(downButton);
		if (extended) {
			buttonBox.add(Box.createVerticalStrut(10));
			promoteButton = new ActionButton(bundle.getLabel(strings[5]));
			promoteButton.setTooltip(strings[20],strings[21]);
			promoteButton.setMargin(new Insets(0,0,0,2));
			promoteButton.addActionListener(this);
			buttonBox.add(promoteButton);
			demoteButton = new ActionButton(bundle.getLabel(strings[2]));
			demoteButton.setTooltip(strings[0],strings[21]);
			demoteButton.setMargin(new Insets(0,0,0,2));
			demoteButton.addActionListener(this);
			buttonBox.add(demoteButton);
		}
		add(buttonBox);
		if (MainFrame.getArguments() != null)
			BaseDialog.setLanguage("");
	}

	/**
	 * buildUi already registers this listener, so passing true while it is registered adds a
	 * second registration.
	 */
	public void setMouseListening(boolean set) {
		if (set)
			list.addMouseListener(this);
		else
			list.removeMouseListener(this);
	}

	public void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
	}

	public void setMinIndex(int index) {
		this.minIndex = index;
	}

	/**
	 * Passes the vector to the list only; items and labels stay unchanged, and moveItem and the
	 * other editors rebuild the display from items.
	 */
	public void setItems(Vector items) {
		list.setItems(items);
	}

	/**
	 * Sets the list's highlight entries, not its item set.
	 */
	public void setAltItems(Vector altItems) {
		list.setHighlights(altItems);
	}

	public void setItemValue(int index, int value) {
		list.setItemValue(index,value);
	}

	public void addSelectionListener(ListSelectionListener listener) {
		// Only a weak reference is stored, so the caller must keep its own reference or the
		// listener may be dropped.
		listeners.addElement(new WeakReference(listener));
	}

	public int getItemCount() {
		return list.getModel().getSize();
	}

	/**
	 * Counts from the label strings, not from the values held in the list, so setItemValue alone
	 * does not change the result.
	 */
	public int countFlagged() {
		int count = 0;
		for (int i = 0, size = labels.size(); i < size; i++) {
			if (((String)labels.elementAt(i)).endsWith(strings[11]))
				count++;
		}
		return count;
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		list.setSelectedIndex(index);
	}

	public void setVisibleRows(int rows) {
		list.setVisibleRowCount(rows);
	}

	/**
	 * Returns the live labels vector, whose order follows every move.
	 */
	public Vector getValues() {
		return labels;
	}

	@Override
	public void setToolTipText(String toolTip) {
		list.setToolTipText(toolTip);
	}

	@Override
	public boolean isEnabled() {
		return list.isEnabled();
	}

	@Override
	public void setEnabled(boolean state) {
		if (!state) {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			if (extended) {
				promoteButton.setEnabled(false);
				demoteButton.setEnabled(false);
			} else {
				list.setEnabled(state);
				scrollPane.getVerticalScrollBar().setEnabled(state);
				scrollPane.getHorizontalScrollBar().setEnabled(state);
				return;
			}
		}
		if (state) {
			updateButtons();
			if (extended) {
				promoteButton.setEnabled(true);
				demoteButton.setEnabled(true);
			}
		}
		list.setEnabled(state);
		scrollPane.getVerticalScrollBar().setEnabled(state);
		scrollPane.getHorizontalScrollBar().setEnabled(state);
	}

	@Override
	public void valueChanged (ListSelectionEvent event) {
		updateButtons();  //  enable/disable buttons as necessary
		if (listeners == null)
			return;
		// forward to any subscribers
		ListSelectionEvent lse = new ListSelectionEvent(
		this,event.getFirstIndex(),event.getLastIndex(),event.getValueIsAdjusting());
		// A fresh event with this panel as source goes to each live subscriber; a listener already
		// collected yields null and is passed over.
		for (int i = 0; i < listeners.size(); i++) {
			ListSelectionListener listener = (ListSelectionListener)(((WeakReference)listeners.elementAt(i)).get());
			if (listener != null)
				listener.valueChanged(lse);
		}
	}

	/**
	 * Up needs a selection after minIndex; down needs a selection at minIndex or later with a
	 * following entry. With minIndex 1 and three entries: index 0 disables both, index 1 enables
	 * only down, index 2 enables only up, and no selection (-1) disables both.
	 */
	private void updateButtons() {
		int size = getItemCount();
		if (size == 0) {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		} else {
			int index = list.getSelectedIndex();
			boolean upEnabled = upButton.isEnabled();
			boolean downEnabled = downButton.isEnabled();
			boolean upTest = (index > minIndex);
			boolean downTest = (index >= minIndex) && (index+1 < items.size());
			if (index == -1) {
				upTest = false;
				downTest = false;
			}
			// setEnabled is called only when the state actually changes.
			if (upEnabled != upTest)
				upButton.setEnabled(upTest);
			if (downEnabled != downTest)
				downButton.setEnabled(downTest);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Arrow moves do no bounds check here and rely on updateButtons having disabled any arrow
		// whose move would leave the range.
		Component eventSource = (Component)event.getSource();
		if (eventSource == upButton) {
			int selectedIndex = list.getSelectedIndex();
			moveItem(selectedIndex,selectedIndex-1);
		} else if (eventSource == downButton) {
			int selectedIndex = list.getSelectedIndex();
			moveItem(selectedIndex,selectedIndex+1);
		} else if (eventSource == promoteButton)
			setAllMarked(true);
		else if (eventSource == demoteButton)
			setAllMarked(false);
	}

	public void moveItem(int fromIndex, int toIndex) {
		moveItem(fromIndex,toIndex,true);
	}

	/**
	 * Removes before inserting, so toIndex counts positions after the removal: moving 0 to 2 in
	 * A,B,C gives B,C,A. labels is reordered the same way and the list is reloaded from items.
	 * With selectAfter false the selection stays at fromIndex, which now holds the entry that
	 * followed the moved one.
	 */
	public void moveItem(int fromIndex, int toIndex, boolean selectAfter) {
		Object sourceItem = items.elementAt(fromIndex);
		items.removeElementAt(fromIndex);
		items.insertElementAt(sourceItem,toIndex);
		sourceItem = labels.elementAt(fromIndex);
		labels.removeElementAt(fromIndex);
		labels.insertElementAt(sourceItem,toIndex);
		list.setListData(items);
		if (selectAfter) {
			list.setSelectedIndex(toIndex);
			list.ensureIndexIsVisible(toIndex);
		} else {
			list.setSelectedIndex(fromIndex);
			list.ensureIndexIsVisible(fromIndex);
		}
	}

	/**
	 * Appends the copy at the end with the original entry's value and a label built from newName
	 * and the original label, then reloads the list and selects row 0.
	 */
	public void duplicateItem(int index, String newName) {
		ListItem listItem = (ListItem)items.elementAt(index);
		items.addElement(new ListItem(newName,listItem.getIndex()));
		String label = (String)labels.elementAt(index);
		if (label.indexOf("") == -1) {
			label = newName;
		} else {
			label = newName + label.substring(label.indexOf(""));
		}
		labels.addElement(label);
		list.setListData(items);
		list.setSelectedIndex(0);
	}

	/**
	 * Removes the entry from both vectors at the same index, reloads the list and selects row 0.
	 */
	public void removeItem(int index) {
		Object sourceItem = items.elementAt(index);
		items.removeElementAt(index);
		sourceItem = labels.elementAt(index);
		labels.removeElementAt(index);
		list.setListData(items);
		list.setSelectedIndex(0);
	}

	/**
	 * Edits the existing ListItem in place and rewrites its label from newName, keeping both
	 * vectors aligned; the selection returns to row 0.
	 */
	public void renameItem(int index, String newName) {
		ListItem listItem = (ListItem)items.elementAt(index);
		listItem.setText(newName);
		items.set(index,listItem);
		String label = (String)labels.elementAt(index);
		if (label.indexOf("") == -1) {
			label = newName;
		} else {
			label = newName + label.substring(label.indexOf(""));
		}
		labels.set(index,label);
		list.setListData(items);
		list.setSelectedIndex(0);
	}

	/**
	 * Gives every entry the same mark: value 1 and table suffix 17 when marked, value 0 and suffix
	 * 6 otherwise. The selection is saved first, with no selection (-1) clamped to row 0, cleared
	 * during the rewrite and restored afterwards. Only the visible rows are repainted, and the
	 * repaint is skipped when no row is visible.
	 */
	public void setAllMarked(boolean marked) {
		int state = marked ? 1 : 0;
		String suffix = marked ? strings[17] : strings[6] ;
		int lastIndex = Math.max(getSelectedIndex(),0);
		list.clearSelection();
		for (int i = 0, size = labels.size(); i < size; i++) {
			String label = (String)labels.elementAt(i);
			label = label.substring(0,label.lastIndexOf(""));
			label += "" + suffix;
			labels.setElementAt(label,i);
			setItemValue(i,state);
		}
		list.setSelectedIndex(lastIndex);
		if (list.getFirstVisibleIndex() != -1)
			list.repaint(list.getCellBounds(list.getFirstVisibleIndex(),list.getLastVisibleIndex()));
	}

	@Override
	public void mouseClicked (MouseEvent event) {
		if (!isEnabled())
			return;
		// Only double clicks toggle; a click outside any row gives -1 and is ignored.
		if (event.getClickCount() == 2) {
			int index = list.locationToIndex(event.getPoint());
			if (index == -1)
				return;
			String label = (String)labels.elementAt(index);
			// A label ending with table entry 3 is unmarked with value 0, and with autoMove the
			// entry goes to the last row while the selection stays at the clicked position. Any
			// other label is marked with value 1.
			if (label.endsWith(strings[3])) {
				label = label.substring(0,label.length()-5);
				label += "" + strings[8];
				list.setItemValue(index,0);
				labels.setElementAt(label,index);
				if (autoMove) {
					int lastVisibleIndex = list.getModel().getSize()-1;
					moveItem(index,lastVisibleIndex,false);
				}
			} else {
				label = label.substring(0,label.length()-6);
				label += "" + strings[14];
				list.setItemValue(index,1);
				labels.setElementAt(label,index);
			}
			// Calls valueChanged directly so the arrows are recomputed and subscribers are told,
			// even when the selection itself has not moved.
			valueChanged(new ListSelectionEvent(this,index,index,false));
			list.repaint(list.getCellBounds(index,index));
		}
	}

	@Override
	public void mousePressed (MouseEvent event) { }

	@Override
	public void mouseReleased (MouseEvent event) { }

	@Override
	public void mouseEntered (MouseEvent event) { }

	@Override
	public void mouseExited (MouseEvent event) { }

	/**
	 * Text table indexed by position throughout the class for label suffixes, icon names and
	 * tooltip text; filled once by the static block below.
	 */
	private static final String[] strings;

	// decodes the packed string table, in two passes with different keys
	static {
		String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 13;
		int offset = -1;
		int key = 45;
		boolean secondPass = false;
		while (true) {
			offset++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(offset,offset+chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: {
						mask = 28;
						break;
					}
					case 1: {
						mask = 123;
						break;
					}
					case 2: {
						mask = 68;
						break;
					}
					case 3: {
						mask = 105;
						break;
					}
					case 4: {
						mask = 76;
						break;
					}
					case 5: {
						mask = 126;
						break;
					}
					default: {
						mask = 37;
					}
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPass)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 13;
			offset = -1;
			key = 51;
			secondPass = true;
		}
		strings = decoded;
	}

}
