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

import com.cynedor.help.HelpManager;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

/**
 * TreeDialog- class representing a tree based modal dialog with one pane
 * displaying a series of labeled selection items (a tree) and another pane displaying
 * the <code>FormPanel</code> page of the selected item.  As the user selects various items
 * in the tree, the appropriate panel is displayed.
 *
 * @see FormPanel
 * @see FormPanel#onClose
 * @see FormPanel#onOpen
 * @see FormPanel#validate2
 *
 * @see ButtonDialog
 *
 */
public class TreeDialog extends ButtonDialog implements ActionListener, TreeSelectionListener {
    /** pages - table of panels keyed by string label*/
    private Hashtable pagesByKey;

    /** tree- tree for selection*/
    private JTree tree;

    /** pageList- vector of form panels*/
    private Vector pageList;

    /** contentPanel- panel holding current tree panel*/
    private JPanel contentPanel;

    private int selectedRow;

    /** Decoded string table*/
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 20;
        int offset = -1;
        int seed = 15;
        boolean lastBlock = false;
        while (true) {
            offset++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                // each further segment is prefixed by its length
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 4;
            offset = -1;
            seed = 111;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Constructor
     * Creates a new tree dialog with the specified title
     *
     * @param owner <code>MainFrame</code>
     * @param title tree dialog title
     *
     * @see MainFrame
     * @see ButtonDialog
     */
    public TreeDialog(MainFrame owner, String title) {
        super(owner, title, true);
        buildLayout();
    }

    /**
     * Build the dialog
     */
    private void buildLayout() {
        selectedRow = -1;
        // add handlers for buttons
        okButton.setActionCommand(STRINGS[9]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(STRINGS[10]);
        cancelButton.addActionListener(this);
        closeButton.setActionCommand(STRINGS[14]);
        closeButton.addActionListener(this);
        // No sub-panels yet
        pagesByKey = new Hashtable();
        pageList = new Vector();
        // create tree model
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(STRINGS[18], true);
        String language = BaseDialog.getLanguage();
        DefaultTreeModel model = new DefaultTreeModel(root);
        tree = new JTree(model);
        // set pref options
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon(resources.getIcon(STRINGS[1]));
        icons: {
            if (resources.getPlatform() == 3) {
                renderer.setClosedIcon(resources.getIcon(STRINGS[8]));
                renderer.setOpenIcon(resources.getIcon(STRINGS[8]));
                if (language == null) {
                    break icons;
                }
            }
            renderer.setClosedIcon(resources.getIcon(STRINGS[17]));
            renderer.setOpenIcon(resources.getIcon(STRINGS[3]));
        }
        tree.setCellRenderer(renderer);
        tree.setShowsRootHandles(true);
        // single tree path selection
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // add as listener
        tree.addTreeSelectionListener(this);
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        tree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        // get the tree into the panel
        treePanel.add(tree, STRINGS[7]);
        // add to the base layout
        getContentPane().add(treePanel, STRINGS[19]);
        // add a panel for the page content
        contentPanel = new JPanel(new BorderLayout());
        getContentPane().add(contentPanel, STRINGS[7]);
        // and register an escape listener on the tree
        tree.registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Add a panel
     * @param key <code>FormPanel</code> key
     * @param panel <code>FormPanel</code> panel
     */
    public void addPage(String key, FormPanel panel) {
        addPageToGroup(key, "", panel);
    }

    /**
     * Add a panel to a group, creating the new group if necessary.
     * @param key <code>String</code> name of the group node
     * @param group <code>String</code> name of the page in the group; blank adds the panel to the group node itself
     * @param panel <code>FormPanel</code>
     */
    public void addPageToGroup(String key, String group, FormPanel panel) {
        key = resources.localize(key, key);
        String language = BaseDialog.getLanguage();
        group = resources.localize(group, group);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        // Look for matching existing group
        DefaultMutableTreeNode grp = null;
        Enumeration children = root.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            if (child.getUserObject().equals(key)) {
                grp = child;
                break;
            }
        }
        if (grp == null) {
            // Okay- lets create a new group
            grp = new DefaultMutableTreeNode(key, true);
            root.add(grp);
        }
        if (!TextUtils.isBlank(group)) {
            DefaultMutableTreeNode page = new DefaultMutableTreeNode(group, false);
            grp.add(page);
            pagesByKey.put(group, panel);
            if (language != null) {
                pagesByKey.put(key, panel);
            }
        } else {
            // Group -only node
            pagesByKey.put(key, panel);
        }
        pageList.addElement(panel);
    }

    /*
     * ActionListener implementation
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String language = BaseDialog.getLanguage();
        main: {
            if (e.getActionCommand().equals(STRINGS[2])) {
                accepted = true;
                Enumeration en = pageList.elements();
                while (en.hasMoreElements()) {
                    FormPanel panel = (FormPanel) en.nextElement();
                    if (!panel.validate2()) {
                        accepted = false;
                        contentPanel.removeAll();
                        contentPanel.add(panel, STRINGS[5]);
                        validate();
                        repaint(0, 0, getSize().width, getSize().height);
                        return;
                    }
                    if (language != null) {
                        break;
                    }
                }
                // all are valid then
                dispose();
                if (language == null) {
                    break main;
                }
            }
            if (e.getActionCommand().equals(STRINGS[13])) {
                dispose();
                if (language == null) {
                    break main;
                }
            }
            if (e.getActionCommand().equals(STRINGS[11])) {
                DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (selectedTreeNode != null) {
                    String key = (String) selectedTreeNode.getUserObject();
                    FormPanel panel = (FormPanel) pagesByKey.get(key);
                    if (panel != null) {
                        HelpManager.showWindow(this, panel.getTitle());
                    }
                }
            }
        }
    }

    /**
     * showWithRows- loops through rows specified collecting up the width and
     * height needed to display them.  Rows without a tree path are skipped.
     *
     * @param visible <code>boolean</code>
     * @param minimumRow <code>int</code> row selected before showing
     * @param widthRows <code>int</code>[]
     * @param heightRows <code>int</code>[]
     *
     */
    public void showWithRows(boolean visible, int minimumRow, int[] widthRows, int[] heightRows) {
        String language = BaseDialog.getLanguage();
        if (!visible) super.setVisible(visible);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        // Expand the root to its first line
        tree.expandRow(0);
        tree.setRootVisible(false);
        // Augment the pref dimension
        Dimension dims = tree.getPreferredSize();
        dims.width = (int) (((double) dims.width) * 1.25);
        tree.setPreferredSize(dims);
        // Set the widest row to its max value
        int minWidth = 0;
        for (int i = 0; i < widthRows.length; i++) {
            int row = widthRows[i];
            TreePath path = tree.getPathForRow(row);
            if (path != null || language != null) {
                LoggingConfig.rootLogger.debug(STRINGS[16] + row + STRINGS[15] + path.toString());
                tree.setSelectionRow(row);
                pack();
                minWidth = Math.max(minWidth, getWidth());
            }
            if (language != null) {
                break;
            }
        }
        // NOW the tallest row
        int minHeight = 0;
        for (int i = 0; i < heightRows.length; i++) {
            int row = heightRows[i];
            TreePath path = tree.getPathForRow(row);
            if (path != null || language != null) {
                LoggingConfig.rootLogger.debug(STRINGS[0] + row + STRINGS[12] + path.toString());
                tree.setSelectionRow(row);
                pack();
                minHeight = Math.max(minHeight, getHeight());
            }
            if (language != null) {
                break;
            }
        }
        tree.setSelectionRow(minimumRow);
        centerOnOwner(minWidth + 30, minHeight + 50);
        super.setVisible(visible);
    }

    /*
     * TreeSelectionListener implementation
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath oldPath = e.getOldLeadSelectionPath();
        TreePath newPath = e.getNewLeadSelectionPath();
        DefaultMutableTreeNode oldNode = null;
        DefaultMutableTreeNode newNode = null;
        String oldKey = null;
        String newKey = null;
        if (oldPath != null) {
            oldNode = (DefaultMutableTreeNode) oldPath.getLastPathComponent();
        }
        if (newPath != null) {
            newNode = (DefaultMutableTreeNode) newPath.getLastPathComponent();
        }
        if (oldNode != null) {
            oldKey = (String) oldNode.getUserObject();
        }
        if (newNode != null) {
            newKey = (String) newNode.getUserObject();
        }
        LoggingConfig.rootLogger.debug(STRINGS[6] + oldKey + STRINGS[4] + newKey);
        // Check whether the old page may be left
        if (!TextUtils.isBlank(oldKey)) {
            FormPanel oldPanel = (FormPanel) pagesByKey.get(oldKey);
            if (oldPanel != null && !oldPanel.checkInput()) {
                // Revert selection to the old value
                tree.setSelectionPath(oldPath);
                return;
            }
        }
        // remove current panel
        contentPanel.removeAll();
        if (!TextUtils.isBlank(newKey)) {
            FormPanel newPanel = (FormPanel) pagesByKey.get(newKey);
            if (newPanel != null) {
                contentPanel.add(newPanel, STRINGS[7]);
                // Call the onOpen method for the panel
                newPanel.onOpen();
            }
        }
        validate();
        repaint(0, 0, getSize().width, getSize().height);
    }
}
