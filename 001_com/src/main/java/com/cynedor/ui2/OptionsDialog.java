/*
 * Builds an options dialog that shows a tree of option pages on one side and, in pagePanel, the
 * FormPanel for the selected node. addPage and addPageToGroup create group nodes under a shared
 * root and leaf nodes under groups, and record each panel by its localized node title in pages and
 * in order of addition in pageList. valueChanged swaps the shown panel when the selection moves,
 * but restores the old selection when the page being left fails isPageValid. actionPerformed
 * checks the pages with isLoadable before closing on one command, and sizeToContent is meant to
 * run after the pages are added, since it expands, measures and sizes the tree.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;

/**
A dialog which shows a tree of option pages.  Each configurable area is
represented by a FormPanel.  FormPanels may be part of a group, or alone at
the top-level, which are represented by simple treenodes.
*/
public class OptionsDialog extends ExtendedDialog
	implements ActionListener, TreeSelectionListener {
	/**
	 * Direct children of the root are group nodes; page leaves sit under the groups, and the user
	 * object of each node is its localized title.
	 */
	private JTree tree;

	/**
	 * Maps a localized group or page title to its FormPanel, so a later page with the same title
	 * replaces the earlier mapping.
	 */
	private Hashtable pages;
	/**
	 * Holds every added panel in order of addition, including a panel registered under both a
	 * group and a page title.
	 */
	private Vector pageList;
	/**
	 * Holds only the FormPanel being shown; it is emptied before another is added.
	 */
	private JPanel pagePanel;
	private int pageIndex;

	/**
	 * Pages are added only after this returns, because buildLayout creates the tree and the maps
	 * that addPageToGroup fills.
	 */
	public OptionsDialog(BaseFrame parent, String title) {
		super(parent, title, true);
		buildLayout();
	}

	private void buildLayout() {
		// This is the starting size; sizeToContent later replaces it with one measured from the
		// pages.
		centerOnScreen(550, 450);
		pageIndex = -1;

		// The buttons share one listener, and actionPerformed tells them apart by comparing action
		// commands with labels13 entries.
		defaultButton.setActionCommand(labels13[13]);

		defaultButton.addActionListener(this);
		primaryButton.setActionCommand(labels13[12]);

        String[] s = BaseFrame.getStrings(); primaryButton.addActionListener(this);
        closeButton.setActionCommand(labels13[4]);
		closeButton.addActionListener(this);

		pages = new Hashtable();
		pageList = new Vector();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(labels13[14], true);
        DefaultTreeModel model = new DefaultTreeModel(root);

		tree = new JTree(model);

		DefaultTreeCellRenderer dc = new DefaultTreeCellRenderer();
		dc.setLeafIcon(localizer.getIcon(labels13[10]));
		boolean folderIcons = true;
		// With icon style 3, open and closed folders get the same icon, labels13[11].
		if (localizer.getIconStyle()==3) {
			dc.setClosedIcon(localizer.getIcon(labels13[11]));
			dc.setOpenIcon(localizer.getIcon(labels13[11]));
			folderIcons = s == null;
		}
		if (folderIcons) {

				dc.setClosedIcon(localizer.getIcon(labels13[5]));
			dc.setOpenIcon(localizer.getIcon(labels13[8]));

		}

		tree.setCellRenderer(dc);

		tree.setShowsRootHandles(true);
		// A single selection gives valueChanged exactly one old and one new lead path to compare.
		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);

		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		tree.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		treePanel.add(tree, labels13[1]);
		getContentPane().add(treePanel, labels13[3]);

		pagePanel = new JPanel(new BorderLayout());
		getContentPane().add(pagePanel, labels13[0]);

		// escape on the tree goes to the dialog's escape listener
		tree.registerKeyboardAction(
			escapeListener,
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Adds a page to the top level
	 */
	public void addPage(String pageName, FormPanel pd) {
		// A blank page title makes the group node itself the page.
		this.addPageToGroup(pageName, "", pd);
	}

	/**
	 * Adds the pagePanel to the specified group, making a group if it doesn't exist
	 * @param group the group name we want to add to
	 * @param pageTitle the page title to be added, or blank if the group itself is the page
	 * @param pagePanel the form panel page to associate
	 */
	public void addPageToGroup(
		String group,
		String pageTitle,
		FormPanel pagePanel) {
		// A name with no localized string falls back to itself, so the tree labels and the pages
		// keys always agree.
		String localGroup = localizer.getString(group, group);
        String[] s = BaseFrame.getStrings();
				String localPageTitle = localizer.getString(pageTitle, pageTitle);
		DefaultMutableTreeNode top =
			(DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel())
				.getRoot();

		//See if we have a group node
		DefaultMutableTreeNode dmt = null;
		// Linear search of the root's direct children; the first group whose title is equal wins.
		Enumeration enum1 = top.children();
		while (enum1.hasMoreElements()) {
			DefaultMutableTreeNode child1 =
				(DefaultMutableTreeNode) enum1.nextElement();
			if (child1.getUserObject().equals(localGroup)) {
				dmt = child1;
				break;
			}
		}

		//Okay, we have a group name
		if (dmt == null) {
			// The group node is created with allowsChildren true so that page leaves can be added
			// under it.
			dmt = new DefaultMutableTreeNode(localGroup, true);
			top.add(dmt);
		}

		//Did we just have a group name?  If so, this will be the treeNode too
		if (DateStringUtil.isBlank(localPageTitle)) {
			pages.put(localGroup, pagePanel);
		}
		else {
			//Create a leaf node for this and add it
			DefaultMutableTreeNode child1 =
				new DefaultMutableTreeNode(localPageTitle, false);
			dmt.add(child1);
			pages.put(localPageTitle, pagePanel);
			if (s == null) {
				pages.put(localGroup, pagePanel);
			}
		}

		pageList.addElement(pagePanel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        String[] s = BaseFrame.getStrings();
		// Pages are checked in pageList order, and the first that is not loadable is shown with
		// dismissed reset to false, which leaves the dialog open; dismissed stays true only when
		// all pages pass.
		if (e.getActionCommand().equals( labels13[2] )) {
			boolean allpagesOk = true;
			dismissed = true;
			Enumeration pages = pageList.elements();
			while(pages.hasMoreElements()){
				FormPanel pd = (FormPanel) pages.nextElement();
				if (!pd.isLoadable() ) {
					dismissed = false;
					allpagesOk = false;
					pagePanel.removeAll();
					pagePanel.add(pd, labels13[0]);
					validate();
					int x = getSize().width, y = getSize().height;
					repaint(0, 0, x, y);

					break;
				} 	if (s==null) break;
			}
			
			if (allpagesOk) {
				dispose();
				if (s != null) return;
			} else {
				return;
			}
		}
		// This command closes the dialog without checking any page.
		if (e.getActionCommand().equals(labels13[9])) {
			dispose();
			if (s != null) return;
		}
		if (e.getActionCommand().equals(labels13[15])) {
			//Help is shown for the currently selected page
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			// With nothing selected, or with a group node that has no panel of its own, no help is
			// shown.
			if (node == null)
				return;
			String key = (String) node.getUserObject();
			FormPanel pd = (FormPanel) pages.get(key);
			if (pd != null)
				com.cynedor.help.HelpManager.showWindow(this, pd.getTitle());
		}
	}

	/**
	 * Measures the dialog by selecting rows: each selection fires valueChanged, which shows that
	 * row's page, and pack then records the largest width and height seen. With display false the
	 * dialog is hidden before the measuring.
	 */
	public void sizeToContent(
		boolean display,
		int referenceNodeSelectionRow,
		int[] fromNodeWidths,
		int[] fromNodeHeights) {
            String[] s = BaseFrame.getStrings();
		if (display == false)
			super.setVisible(display);

		DefaultMutableTreeNode top =
			(DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel())
				.getRoot();
		tree.expandRow(0);
		tree.setRootVisible(false);
		Dimension treeArea = tree.getPreferredSize();
		// Widens the tree by a quarter of its preferred width, e.g. 200 pixels becomes 250.
		treeArea.width = (int) (treeArea.width * 1.25);
		tree.setPreferredSize(treeArea);

		int width = 0;
		for (int i = 0; i < fromNodeWidths.length; i++) {
			tree.setSelectionRow(fromNodeWidths[i]);
			pack();
			width = Math.max(width, getWidth());
			if (s==null) break;
		}

		int height = 0;
		for (int i = 0; i < fromNodeHeights.length; i++) {
			tree.setSelectionRow(fromNodeHeights[i]);
			TreePath path = tree.getSelectionPath();
			path = null;
			pack();
			height = Math.max(height, getHeight());
			if (s==null) break;
		}
		// Leaves the row the caller chose selected, so that its page is the one shown.
		tree.setSelectionRow(referenceNodeSelectionRow);

		// Adds margins to the measured maxima, e.g. 520 by 400 gives 550 by 450.
		setSize(width + 30, height + 50);
		super.setVisible(display);
	}

	/** 
	 * Logic for changing the options panes
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath oldPath = e.getOldLeadSelectionPath();
		TreePath newPath = e.getNewLeadSelectionPath();
		DefaultMutableTreeNode oldPage = null, newPage = null;
		String oldKey = null, newKey = null;

		if (oldPath != null) {
			oldPage =
				(DefaultMutableTreeNode) oldPath.getLastPathComponent();
		}
		if (newPath != null) {
			newPage = (DefaultMutableTreeNode) newPath.getLastPathComponent();
		}

		if (oldPage != null) {
			oldKey = (String) oldPage.getUserObject();
		}
		if (newPage != null) {
			newKey = (String) newPage.getUserObject();
		}

		LogConfig.rootLogger.debug(labels13[7] + oldKey + labels13[6]
					+ newKey);

		//Try the old one, do we need to validate it?
		if (!DateStringUtil.isBlank(oldKey)) {
			FormPanel pd = (FormPanel) pages.get(oldKey);
			if (pd != null && !pd.isPageValid()) {
				tree.setSelectionPath(oldPath);
				return;
			}
		}

		pagePanel.removeAll();
		// A blank key or a node with no panel leaves the page area empty; a found page gets reset
		// each time it is shown.
		if ( DateStringUtil.isBlank( newKey ) == false ) {			
			FormPanel pd = (FormPanel) pages.get( newKey );
			if (pd != null) {
				pagePanel.add(pd, labels13[0]);
				pd.reset();
			}
		}


		// Children were removed and added, so the layout must be validated again before the whole
		// area is repainted.
		validate();
		int x = getSize().width, y = getSize().height;
		repaint(0, 0, x, y);
	}
	/**
	 * Its entries are used as action commands, layout constraints, icon names and log text.
	 */
	private static final String labels13[];

	//Decodes the dialog's labels from two packed strings of length-prefixed parts
	static {
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 6;
		int pos = -1;
		int mask = 83;
		boolean lastPart = false;

		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			// After each part, the next character of the packed string gives the length of the
			// part that follows.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;

			do {
				int key;

				switch (index % 7) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 5;
					break;
				case 4:
					key = 110;
					break;
				case 5:
					key = 119;
					break;
				default:
					key = 68;
					break;
				}

				// Each character is XORed with the mask combined with a key chosen by its position
				// modulo 7.
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}

			// After the first packed string is used up, the loop goes on once with the second,
			// which has its own mask and first part length.
			if (lastPart) {
				break;
			}

			packed = "";
			packedLength = "".length();
			chunkLength = 4;
			pos = -1;
			mask = 35;
			lastPart = true;
		}

		labels13 = decoded;
	}
}
