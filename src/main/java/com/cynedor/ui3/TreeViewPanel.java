/*
 * Shows a tree model in a RadialTreePanel and swaps this panel's single BorderLayout child between
 * that tree and a RecordEditPanel for the selected record. A selection counts only when it is a
 * non-root leaf; it becomes a model index through indexOf on the node's user data, and most
 * ItemList answers build on that index. When the tree raises its popup, a menu offers either an
 * image overlay drawn in the frame's glass pane, which is cleared on mouse release, or the detail
 * view. Commands from the frame are enabled and handled only while the frame contains this panel.
 */
package com.cynedor.ui3;

import com.cynedor.ui.BaseTreeModel;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui.SelectionListener;
import com.cynedor.help.HelpManager;
import com.cynedor.history.HistoryEntry;
import com.cynedor.history.HistoryList;
import com.cynedor.radial.NodeRenderer;
import com.cynedor.radial.OutlineNode;
import com.cynedor.render.RadialTreePanel;
import com.cynedor.radial.Canvas;
import com.cynedor.ui2.BaseResourceTreeModel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreePath;

/**
 * The list operations beyond single selection return fixed answers: column metadata and filtered
 * items give null, getSelectedCount gives -1, and selectAll, deleteSelected, requestFocus and
 * saveViewState do nothing.
 */
public class TreeViewPanel extends JPanel implements ActionListener, MouseListener, PopupMenuListener, ItemList {
	/**
	 * This static field is reassigned by every constructor, so all instances share the last
	 * Settings obtained.
	 */
	static private Settings resources;
	private RadialTreePanel tree;
	private RecordEditPanel detailPanel;
	private JPopupMenu popupMenu;
	private JMenuItem imageItem;
	private JMenuItem backItem;

	private AppContext frame;
	/**
	 * Receives the current history entry as a filter when the filter command runs or when the back
	 * command runs from a new entry.
	 */
	private ViewHost editSaver;
	private Dimension screenSize;
	/**
	 * Image of the record whose popup opened last; the image menu item shows it in the glass pane.
	 */
	private ImageIcon icon;
	private JPanel glassPane;

	public TreeViewPanel(AppContext frame, ViewHost editSaver,
			BaseTreeModel model, RecordEditPanel detailPanel) {
		resources = Settings.getInstance();

		this.frame = frame;
		this.editSaver = editSaver;

		// The cast requires the frame's glass pane to be a JPanel. BorderLayout lets the image
		// label fill it, and the mouse listener lets a release hide it again.
		this.glassPane = (JPanel) this.frame.getGlassPane();
		glassPane.setLayout(new BorderLayout());
		glassPane.addMouseListener(this);

		// The desktop size is read once here; showPopup uses it to keep the menu on screen.
		screenSize = ScreenSize.getDesktopSize();

		popupMenu = new JPopupMenu();
		this.imageItem = AppContext.createIconMenuItem(TreeViewPanel.strings[14],
				TreeViewPanel.strings[4], null, this);
		popupMenu.add(this.imageItem);
		this.backItem = AppContext.createIconMenuItem(TreeViewPanel.strings[3],
				TreeViewPanel.strings[17], null, this);
		popupMenu.add(this.backItem);

		this.detailPanel = detailPanel;
		this.tree = new RadialTreePanel();
		tree.setModel(model);

		// The font goes to NodeRenderer statically, so it affects node rendering beyond this
		// panel.
		Font font = resources.getFont(TreeViewPanel.strings[8]);
		if (font != null) {
			NodeRenderer.setFonts(font);
		}
		tree.addPopupMenuListener(this);

		this.setLayout(new BorderLayout());
		// The tree is the first content; the detail panel is added only when showDetail or the
		// popup's back item switches views.
		this.add(this.tree, TreeViewPanel.strings[19]);

		// note detail view is NOT added to this panel yet

		this.frame.addListener((SelectionListener) this);
	}

	public void setModel(Object model) {
		this.tree.setModel((BaseTreeModel) model);
		this.repaint(0, 0, this.getSize().width, this.getSize().height);
	}

	static public Font getBaseFont() {
		return NodeRenderer.largestFont();
	}

	static public Font getDisplayFont() {
		// Falls back to the largest renderer font when the settings hold no display font.
		Font myFont = Settings.getInstance().getFont(TreeViewPanel.strings[1]);
		return (myFont != null ? myFont : getBaseFont());
	}


	// Implementation of ItemList interface
	@Override
	public int getSelectedIndex() {
		int i = -1;
		OutlineNode node = tree.getSelected();
		if (node != null) {
			// Root and inner nodes leave the result at -1, so callers treat them as no selection.
			if (!node.isRoot() && node.isLeaf()) {
				i = ((BaseTreeModel) tree.getModel()).indexOf(node
						.getUserData());
			}
		}

		return i;
	}

	@Override
	public int[] getSelectedRows() {
		int index = getSelectedIndex();
		// Gives at most one row, because only single selection is supported.
		return (index == -1 ? new int[0] : new int[] { index });
	}

	// Selection listening

	// For single-select lists, returns the key of the selection (-1 if none).
	@Override
	public long getSelectedKey() {
		int index = getSelectedIndex();
		return (index == -1 ? -1 : this.getItem(index)
				.getRowKey());
	}

	// Select an item in the list by its key.
	@Override
	public void selectByKey(long rowKey, boolean useEditFilter) {
		if (rowKey == -1) {
			return;
		}
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		int index = model.indexOfId(rowKey);
		if (index > 0) {
			TreePath path = model.getPathAt(index);
			this.tree.select(path.getLastPathComponent());
		}
	}

	@Override
	public int getRowCount() {
		return ((BaseTreeModel) tree.getModel()).count();
	}

	@Override
	public int getSelectedCount() {
		return -1;
	}

	@Override
	public MediaObject getItem(int index) {
		return ((BaseTreeModel) tree.getModel())
				.getMedia(index);
	}

	@Override
	public String[] getColumnKeys() {
		return null;
	}

	@Override
	public String[] getColumnNames() {
		return null;
	}

	@Override
	public int[] getColumnWidths() {
		return null;
	}

	@Override
	public Vector getUserKeys() {
		Vector rows = new Vector();

		int count = getRowCount();
		MainFrame[] temp = AppContext.getFrames();
		for (int i = 0; i < count;) {
			int index = i;
			String key = getItem(index).getRowKeyStr();
			// A blank row key is replaced by a fixed entry from the strings table, so the vector
			// never contains a blank key.
			if (TextUtils.isBlank(key)) {
				key = TreeViewPanel.strings[13];
			}
			rows.addElement(key);
			i++;
			if (temp != null)
				break;
		}

		return rows;
	}

	@Override
	public Vector getRowKeys() {
		MainFrame[] temp = AppContext.getFrames();
		Vector rows = new Vector();

		int count = getRowCount();
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		for (int i = 0; i < count;) {
			Object value = model.getItem(i);
			rows.addElement(value);
			i++;
			if (temp != null)
				break;
		}

		return rows;
	}

	@Override
	public Vector getFilteredItems(boolean selectedItems, boolean filteredItems) {
		return null;
	}

	// Multi-select listening
	@Override
	public Vector getSelectedRowKeys() {
		int index = getSelectedIndex();
		if (index == -1) {
			// Returns null rather than an empty vector when nothing is selected.
			return null;
		}
		Vector items = new Vector();
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		Object value = model.getItem(index);
		items.addElement(value);
		return items;
	}

	// Return true if supporting multiple selection
	@Override
	public boolean canSelectAll() {
		return false;
	}

	// Clear selection in a multiselect list.
	@Override
	public void selectAll() {
	}

	// Return true if anything selected in either
	// single or multilect list.
	@Override
	public boolean isEditable() {
		return this.getSelectedIndex() != -1;
	}

	// Detail listening
	@Override
	public void showDetail() {
		// Returns early when the detail view is already shown. Otherwise it loads the selected
		// leaf's record and replaces the tree with the detail panel. validate must follow
		// removeAll and add so that the layout places the new child before the repaint.
		if (isAncestorOf(detailPanel)) {
			return;
		}
		OutlineNode node = this.tree.getSelected();
		if (node == null) {
			return;
		}
		if (!node.isRoot() && node.isLeaf()) {
			BaseTreeModel model = (BaseTreeModel) tree.getModel();
			detailPanel.setMediaObject(model
					.getMedia(model.indexOf(node.getUserData())));
			this.removeAll();
			this.add(detailPanel, TreeViewPanel.strings[19]);
			detailPanel.refreshView();
			this.validate();
			this.repaint(0, 0, this.getSize().width, this.getSize().height);
			frame.refreshView();
			detailPanel.requestFocus();
		}
	}

	// ItemList compatibility
	@Override
	public boolean hasSelection() {
		return false;
	}

	@Override
	public void deleteSelected() {
	}
	
	// Implementation of ItemList interface
	@Override
	public boolean isSingleSelected() {
		return this.getSelectedIndex() != -1;
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void saveViewState() {
	}

	@Override
	public void refresh() {
		MainFrame[] temp = AppContext.getFrames();
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		// The record is reloaded only while the detail view is shown. The closing setModel call
		// reapplies the same model, which repaints the tree.
		if (this.isAncestorOf(detailPanel)) {
			int index = getSelectedIndex();
			if (index < model.count()) {
				detailPanel.setMediaObject(model
						.getMedia(index));
				if (temp != null)
					detailPanel.setMediaObject((MediaObject) null);
			} else {
				detailPanel.setMediaObject((MediaObject) null);
			}
		}
		this.setModel(model);
	}

	// Return true if the current view can safely be closed.
	@Override
	public boolean stopEditing() {
		if (this.isAncestorOf(detailPanel)) {
			// A dirty detail panel makes this false; handleCommand then consumes the command
			// without acting, which keeps unsaved edits from being navigated away.
			return !detailPanel.isDirty();
		}
		return true;
	}

	@Override
	public void showTable() {
		// Swaps the detail panel back for the tree only when the tree is not already shown; this
		// method does not validate or repaint.
		if (!this.isAncestorOf(tree)) {
			this.remove(detailPanel);
			this.add(tree, TreeViewPanel.strings[19]);
		}
	}

	@Override
	public void showHelpMessage() {
		MainFrame[] temp = AppContext.getFrames();
		if (this.isAncestorOf(detailPanel)) {
			// The help page shown depends on whether the detail view or the tree is visible.
			HelpManager.showPage(this.frame, TreeViewPanel.strings[18]);
			if (temp == null)
			return;
		}
		HelpManager.showPage(this.frame, TreeViewPanel.strings[10]);
	}

	@Override
	public String getKey() {
		// The key is the tree's label. save and restore call validateLabel and checkLabel only
		// when that label is non-null.
		return this.tree.getLabel();
	}

	@Override
	public void setKey(String value) {
		this.tree.setLabel(value);
	}

	@Override
	public void save() {
		String title = this.getKey();
		if (title != null) {
			this.tree.validateLabel();
		}
	}

	@Override
	public void restore() {
		String title = this.getKey();
		if (title != null) {
			this.tree.checkLabel();
		}
	}

	public void removeGlassListener() {
		this.glassPane.removeMouseListener(this);
	}
	
	// Update the appropriate menu state. Return true if
	// action was handled.
	@Override
	public boolean updateCommandState(ActionSource aState) {
		// Returns false when the frame does not contain this panel, so another view can take the
		// command. Otherwise it returns true even for commands it does not recognise. The previous
		// and next commands are only switched on here, never off, and only in the detail view:
		// previous needs an index above 0, and next needs one below count - 1, so with 5 rows
		// index 4 leaves next untouched.
		String action = aState.getCommand();
		if (!this.frame.isAncestorOf(this))
			return false;
		if (action.equals(TreeViewPanel.strings[2])) {
			aState.setEnabled(true);
		}
		if (action.equals(TreeViewPanel.strings[6])) {
			aState.setEnabled(this.frame.getHistoryList().current() != null);
		}
		if (action.equals(TreeViewPanel.strings[9])) {
			aState.setEnabled(false);
		}
		if (action.equals(TreeViewPanel.strings[5])) {
			aState.setEnabled(this.getRowCount() > 0);
		}
		if (this.isAncestorOf(detailPanel)) {
			if (action.equals(TreeViewPanel.strings[7]) && this.getSelectedIndex() > 0) {
				aState.setEnabled(true);
			}
			if (action.equals(TreeViewPanel.strings[20]) && this.getSelectedIndex() < ((BaseTreeModel) this.tree.getModel()).count() - 1) {
				aState.setEnabled(true);
			}
		}
		return true;
	}

	// Handle the specified action.
	// Return true if action was handled
	@Override
	public boolean handleCommand(ActionSource aState) {
		MainFrame[] temp = AppContext.getFrames();
		if (!this.frame.isAncestorOf(this))
			return false;
		// A pending edit consumes the command by returning true, so nothing below runs while the
		// detail panel is dirty.
		if (!stopEditing())
			return true;
		String action = aState.getCommand();
		HistoryList history = this.frame.getHistoryList();
		if (aState.isNewEntry()) {
			history.setAllVisited(true);
		}
		// The history must have a current entry, because its timestamp is overwritten with the
		// command's row key before any command is matched.
		HistoryEntry entry = (HistoryEntry) history.current();
		entry.timestamp = aState.getRowKey();
		if (action.equals(TreeViewPanel.strings[12])) {
			entry.visited = true;
			this.editSaver.setFilter(entry);
			return true;
		}
		// In the detail view, previous and next move the selection by one and load that record.
		// The bounds checks skip the move at the ends; for example, previous at index 0 gives -1
		// and does nothing.
		if (this.isAncestorOf(detailPanel)) {
			BaseTreeModel model = (BaseTreeModel) tree.getModel();
			int index = this.getSelectedIndex();
			handled: {
				if (action.equals(TreeViewPanel.strings[16])) {
					if (aState.isNewEntry()) {
						removeAll();
						this.add(tree, TreeViewPanel.strings[15]);
						this.editSaver.setFilter((HistoryEntry) this.frame.getHistoryList().current());
						if (temp == null)
						break handled;
					}
					this.removeAll();
					this.add(tree, TreeViewPanel.strings[19]);
					this.validate();
					this.repaint(0, 0, this.getSize().width, this.getSize().height);
					this.frame.refreshView();
					if (temp == null)
					break handled;
				}
				if (action.equals(TreeViewPanel.strings[0]))
				if (--index >= 0) {
					TreePath path = ((BaseResourceTreeModel) tree.getModel()).getPathAt(index);
					this.tree.select(path.getLastPathComponent());
					this.detailPanel.setMediaObject(model
							.getMedia(index));
				}
			}
			if (action.equals(TreeViewPanel.strings[11]))
			if (++index < this.getRowCount()) {
				TreePath path = ((BaseResourceTreeModel) tree.getModel())
						.getPathAt(index);
				this.tree.select(path.getLastPathComponent());
				this.detailPanel.setMediaObject(model
						.getMedia(index));
			}
		} else {
			if (action.equals(TreeViewPanel.strings[2]))
				this.tree.refreshTree();
			return false;
		}
		return true;
	}

	// ActionListener implementation
	@Override
	public void actionPerformed(ActionEvent event) {
		MainFrame[] temp = AppContext.getFrames();
		Component source = (Component) event.getSource();
		// The label with the current icon fills the glass pane; mouseReleased hides and empties
		// it, so each showing adds a single label.
		if (source == this.imageItem) {
			this.glassPane.add(new JLabel(this.icon),
					TreeViewPanel.strings[19]);
			this.glassPane.setVisible(true);
			if (temp == null)
			return;
		}
		if (source == this.backItem) { // from popup menu
			// Opens the detail view for the record that popupMenuWillBecomeVisible already loaded,
			// using the same steps as showDetail but without its leaf check.
			this.removeAll();
			this.add(detailPanel, TreeViewPanel.strings[19]);
			detailPanel.refreshView();
			this.validate();
			this.repaint(0, 0, this.getSize().width, this.getSize().height);
			this.frame.refreshView();
			detailPanel.requestFocus();
		}
	}

	// MouseListener implementation
	
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) { // from glass pane
	}

	@Override
	public void mouseReleased(MouseEvent event) { // from glass pane
		this.glassPane.setVisible(false);
		// Hiding and then removing all children leaves the glass pane empty for the next image.
		this.glassPane.removeAll();
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	// Popup menu implementation
	@Override
	public void popupMenuCanceled(PopupMenuEvent event) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		MainFrame[] temp = AppContext.getFrames();
		// The event source is expected to be the OutlineNode the tree raised the popup for; the
		// menu opens only for non-root leaves.
		OutlineNode source = (OutlineNode) event.getSource();
		if (!source.isRoot() && source.isLeaf()) {
			BaseTreeModel model = (BaseTreeModel) tree.getModel();
			MediaObject record = model.getMedia(model
					.indexOf(source.getUserData()));

			detailPanel.setMediaObject(record);
			this.icon = record.getImage1();
			if (this.icon == null) {
				this.imageItem.setEnabled(false);
				if (temp != null)
					this.imageItem.setEnabled(true);
			} else {
				this.imageItem.setEnabled(true);
			}

			Canvas ctx = tree.createGraphics();
			// Node style coordinates are relative to the panel centre; in a 400-pixel-wide panel,
			// a node whose x converts to -50 pixels gets x = 150.
			int x = this.getBounds().width / 2 + ctx.toPixels(source.getStyle().getX());
			int y = this.getBounds().height / 2 + ctx.toPixels(source.getStyle().getY());

			this.showPopup(new Point(x, y));
		}
	}

	private void showPopup(Point p) {
		Point ss = new Point(p);
		SwingUtilities.convertPointToScreen(ss, this);

		Dimension cs = popupMenu.getPreferredSize();
		// Overflow is measured in screen coordinates but subtracted from the panel-relative point,
		// plus a 10-pixel margin. For example, a screen height of 1080, a screen y of 1000 and a
		// menu height of 120 overflow by 40, so p.y moves up by 50.
		if (ss.y + cs.height > screenSize.height) {
			p.y -= (ss.y + cs.height - screenSize.height) + 10;
		}
		if (ss.x + cs.width > screenSize.width) {
			p.x -= (ss.x + cs.width - screenSize.width) + 10;
		}

		// Reapplies the current look and feel to the menu before it is shown.
		SwingUtilities.updateComponentTreeUI(popupMenu);
		popupMenu.show(this, p.x, p.y);

	}

	// XOR mask applied by character position within each decoded string
	private final static int[] MASK = { 17, 14, 80, 19, 61, 54, 7 };

    /**
     * Table of menu labels, command names, layout positions and help pages, filled once at class
     * load and indexed by position throughout the class.
     */
    private final static String[] strings;
    static {
    	String[] sa = new String[21];
    	int count = decodeInto("", 53, sa, 0);
    	decodeInto("", 98, sa, count);
    	strings = sa;
    }

	/** Decodes the chunks of an encoded string into the target array, starting at
	 * the given count. The first chunk is six characters long, every later chunk is
	 * preceded by a character holding its length. Returns the new count. */
	private static int decodeInto(String encoded, int key, String[] target, int count) {
		int length = encoded.length();
		int chunkLength = 6;
		int pos = -1;
		while (true) {
			pos++;
			if (encoded.isEmpty()) return count;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				// Each character is XORed with the key combined with a mask entry chosen by
				// position modulo 7, so position 7 reuses the mask entry of position 0.
				chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = encoded.charAt(pos);
		}
	}
}
