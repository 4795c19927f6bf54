/*
 * Splits the view into a tree on the left, with a filter combo box above it, and a right-hand pane
 * that switches between a list panel, a table panel and an item editor according to the tree
 * selection. Selecting an inner node copies the media for its child range from the tree model into
 * the selection sink and shows the list or table; selecting a leaf fills the editor with that
 * node's media. Most Document queries and commands go to whichever right-hand panel isAncestorOf
 * reports as currently inside this split pane. Settings read in init, tree selection events and
 * session actions together drive navigation, paging and the right-click expand and collapse menu.
 */
package com.cynedor.ui;

import com.cynedor.core.LogConfig;
import com.cynedor.db.LookupModel;
import com.cynedor.g.DataModel;
import com.cynedor.g.ItemRecord;
import com.cynedor.h.ActionSource;
import com.cynedor.h.SelectionListener;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseTreeModel;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.KeyedTree;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.NotifyingScrollPane;
import com.cynedor.ui2.PersistentSplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class ObjectBrowserPane extends PersistentSplitPane implements ActionListener, Document, ItemListener,MouseListener, TreeSelectionListener {
    /**
     * Shared session; init registers this pane as its selection listener, and updateActions and
     * performAction do nothing unless the session contains this pane.
     */
    private Session session;
    private PageView pageView;
    /**
     * Its model is cast to BaseTreeModel or SortableTable throughout, so any model set on it must
     * be a SortableTable for selection, lookup and paging to work.
     */
    private KeyedTree tree;
    /**
     * Its viewport position is saved into the ItemRecord and adjusted after selections so the
     * selected row shows without the tree jumping sideways.
     */
    private NotifyingScrollPane treeScroll;
    /**
     * The three panels are the candidates for the right component; most delegating methods pick
     * one by testing which is currently inside this split pane.
     */
    private MediaTablePanel detailPane;
    private MediaListPanel listPane;
    private MediaEditorPanel itemPane;
    private ChoiceComboBox filterBox;
    private JPopupMenu popupMenu;
    private JMenuItem firstMenuItem;
    private JMenuItem secondMenuItem;
    /**
     * Static, so it is shared by all instances and overwritten by each init; showPopup uses it to
     * keep the menu on screen.
     */
    private static Dimension screenSize;
    /**
     * Receives the media vector for the selected inner node; the same sink is passed to both the
     * list and the table panel in init.
     */
    private AbstractMediaList selectionSink;
    /**
     * Filled by the static block; code reads fixed slots from it for setting keys, layout
     * constraints, menu texts and action names.
     */
    private static final String s[];
    
    // Decodes the string table: two encoded blocks of length-prefixed segments, each with its own key.
    static{
    	String as[] = new String[34];
    	int j = 0;
    	String s1 = "";
    	int l = s1.length();
    	int j1 = 5;
    	int k = -1;
    	int key = 76;
    	boolean second = false;
        // Each pass cuts one segment at the current offset, XORs every character with the block
        // key combined with a value chosen by its position modulo seven, interns it and stores it
        // in the next slot; the character after a segment gives the next segment's length.
        for(;;){
	    	if (s1.isEmpty()) { s = as; break; }
	    	char ac[] = s1.substring(++k, k + j1).toCharArray();
	    	int k1 = ac.length;
	    	int l1 = 0;
	    	do{
	    		int c;
	    		switch(l1 % 7){
	    		case 0:
	    			c = 69;
	    			break;
	
	    		case 1:
	    			c = 88;
	    			break;
	
	    		case 2:
	    			c = 80;
	    			break;
	
	    		case 3:
	    			c = 4;
	    			break;
	
	    		case 4:
	    			c = 31;
	    			break;
	
	    		case 5:
	    			c = 43;
	    			break;
	
	    		default:
	    			c = 124;
	    			break;
	    		}
	    		ac[l1] = (char)(ac[l1] ^ (key ^ c));
	    		l1++;
	    	} while(l1 < k1);
	    	String s2 = (new String(ac)).intern();
	    	as[j++] = s2;
	    	if((k += j1) < l){
	    		j1 = s1.charAt(k);
	    		continue;
	    	}
	    	// After the first block runs out the loop switches to the second block with its own
	    	// key and starting length; finishing the second block publishes the table.
	    	if(second){
	    		s = as;
	    		break;
	    	}
	    	s1 = "";
	    	l = s1.length();
	    	j1 = 14;
	    	k = -1;
	    	key = 126;
	    	second = true;
	    }
    }
    
    public ObjectBrowserPane(){
        tree = new KeyedTree();
        init();
    }
    
    /**
     * Collaborators are stored before init runs, because init passes session, pageView,
     * selectionSink and itemPane on to the list and table panels it builds.
     */
    public ObjectBrowserPane(Session session, PageView pageview, SortableTable browsemodel, AbstractMediaList medialist, MediaEditorPanel itempanel){
        this.session = session;
        pageView = pageview;
        itemPane = itempanel;
        selectionSink = medialist;
        tree = new KeyedTree(browsemodel);
        init();
    }
    
    /**
     * Builds the left panel with the filter box above the scrolling tree, sets the leaf icon and
     * font from settings, creates the list and table panels and the two-item popup menu, and can
     * expand the whole tree at the end.
     */
    private void init(){
        Vector vector = settings.p(s[17]);
        String popuplist = Session.getToken();
        filterBox = new ChoiceComboBox(vector);
        // The saved index, defaulting to 0, is applied before this pane becomes the item listener,
        // so restoring it does not fire itemStateChanged and rebuild the tree.
        filterBox.setSelectedIndex(settings.a(s[5], 0));
        filterBox.addItemListener(this);
        tree.setRootVisible(true);
        tree.addTreeSelectionListener(this);
        JPanel jpanel = new JPanel(new BorderLayout());
        jpanel.add(filterBox, s[16]);
        treeScroll = new NotifyingScrollPane(tree);
        treeScroll.setScale(settings.a(s[32], 0.05));
        treeScroll.setStep(2);
        jpanel.add(treeScroll, s[18]);
        setLeftComponent(jpanel);
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
        renderer.setLeafIcon(settings.o(s[15]));
        Font font = settings.l(s[20]);
        if(font != null)
            renderer.setFont(font);
        // The pane registers itself with the session; the cast makes it a SelectionListener.
        session.addSelectionListener((SelectionListener)this);
        listPane = new MediaListPanel(session, pageView, selectionSink, itemPane);
        listPane.removeColumn2(1);
        if(font != null)
        {
            listPane.applyFont(font);
            if(popuplist != null)
                listPane.applyFont(MediaListPanel.defaultFont());
        } else
        {
            listPane.applyFont(MediaListPanel.defaultFont());
        }
        detailPane = new MediaTablePanel(session, true, pageView, selectionSink, itemPane);
        tree.addMouseListener(this);
        // Captured once here, so showPopup keeps using this screen size until another pane is
        // constructed.
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        popupMenu = new JPopupMenu();
        // Both items send their actions back to this pane, where actionPerformed tells them apart
        // by command.
        firstMenuItem = MainFrame.createIconMenuItem(s[12], s[8], s[0], this);
        popupMenu.add(firstMenuItem);
        secondMenuItem = MainFrame.createIconMenuItem(s[1], s[4], s[6], this);
        popupMenu.add(secondMenuItem);
        if(settings.b(s[30], false))
            expandAll();
    }
    
    public MediaListPanel getListPane(){
        return listPane;
    }
    
    public static Font createDefaultFont(){
        return (new LocalizedLabel()).getFont();
    }
    
    /**
     * Returns the font from settings, or, when none is stored, the default font of a new
     * LocalizedLabel.
     */
    public static Font getFont2(){
        Font font = settings.l(s[2]);
        if(font != null)
            return font;
        else
            return createDefaultFont();
    }
    
    @Override
    public int getSelectedCount(){
        BaseTreeModel basetreemodel = (BaseTreeModel)tree.getModel();
        Object obj = tree.getLastSelectedPathComponent();
        if(obj == null)
        {
            return -1;
        } else
        {
            if(basetreemodel.isLeaf(obj))
                return basetreemodel.getNodeIndex(obj);
            else
                return basetreemodel.getNodeIndex(obj) + listPane.getSelectedCount();
        }
    }
    
    @Override
    public int[] getSelectedRows(){
        BaseTreeModel basetreemodel = (BaseTreeModel)tree.getModel();
        String toolkit = Session.getToken();
        Object obj = tree.getLastSelectedPathComponent();
        if(obj == null)
            return new int[0];
        if(basetreemodel.isLeaf(obj))
            return new int[] {
                basetreemodel.getNodeIndex(obj)
            };
        int ai[] = listPane.getSelectedRows();
        int i = basetreemodel.getNodeIndex(obj);
        int j = 0;
        do
        {
            if(j >= ai.length)
                break;
            ai[j] += i;
            j++;
            if(toolkit != null)
                break;
        } while(true);
        return ai;
    }
    
    @Override
    public long getTimestamp(){
        int i = getSelectedCount();
        if(i == -1)
            return -1L;
        else
            return getItemAt(i).getRowKey();
    }
    
    @Override
    public void setTimestamp(long l, boolean flag){
        String toolkit = Session.getToken();
        if(l == -1L)
        {
            tree.setSelectionRow(0);
            if(flag)
                tree.scrollRowToVisible(0);
            return;
        }
        SortableTable sortabletable = (SortableTable)tree.getModel();
        int i = sortabletable.indexOfId(l);
        if(i > 0)
        {
            TreePath treepath = sortabletable.pathForRow(i);
            tree.setSelectionPath(treepath);
            if(flag)
            {
                tree.expandPath(treepath);
                tree.scrollPathToVisible(treepath.getParentPath());
                Point point = treeScroll.getViewport().getViewPosition();
                point.x = 0;
                treeScroll.getViewport().setViewPosition(point);
            }
            if(toolkit == null)
                return;
        }
        tree.setSelectionRow(0);
        if(flag)
            tree.scrollRowToVisible(0);
    }
    
    @Override
    public int getColumnCount(){
        if(isAncestorOf(listPane))
            return listPane.getColumnCount();
        if(isAncestorOf(detailPane))
            return detailPane.getColumnCount();
        else
            return -1;
    }
    
    @Override
    public int getSelectedIndex(){
        if(isAncestorOf(listPane))
            return listPane.getSelectedIndex();
        if(isAncestorOf(detailPane))
            return detailPane.getSelectedIndex();
        else
            return -1;
    }
    
    @Override
    public MediaObject getItemAt(int i){
        SortableTable sortabletable = (SortableTable)tree.getModel();
        return sortabletable.getMedia(i);
    }
    
    @Override
    public String[] getHeaders(){
        return listPane.getHeaders();
    }
    
    @Override
    public String[] getTitles(){
        return listPane.getTitles();
    }
    
    @Override
    public int[] getColumnWidths(){
        return listPane.getColumnWidths();
    }
    
    @Override
    public Vector getItems(){
        return listPane.getItems();
    }
    
    @Override
    public Vector getSelectedItems(){
        return listPane.getSelectedItems();
    }
    
    @Override
    public Vector getFilteredItems(boolean flag){
        return listPane.getFilteredItems(flag);
    }
    
    @Override
    public Vector getAllItems(){
        return listPane.getAllItems();
    }
    
    @Override
    public void requestFocus(){
        super.requestFocus();
        String queryparser = Session.getToken();
        if(isAncestorOf(itemPane))
        {
            itemPane.requestFocus();
            if(queryparser == null)
                return;
        }
        tree.requestFocus();
    }
    
    /**
     * Column setup is forwarded only to the list panel; the table panel is left as built.
     */
    public void setItem(int i, LookupModel lookupmodel, int j){
        listPane.addIndexedColumn(i, lookupmodel, j);
    }
    
    public void setItem(int i, LookupModel lookupmodel){
        listPane.addColumn(i, lookupmodel);
    }
    
    public void setItemKey(int i, long l){
        listPane.setLongColumn(i, l);
    }
    
    public void setItemName(int i, String s1){
        listPane.setStringColumn(i, s1);
    }
    
    @Override
    public void refresh(){
    }
    
    @Override
    public void clearSelection(){
        // The divider location is taken first and put back at the end, so the rebuild leaves the
        // split where it was.
        int j = getDividerLocation();
        SortableTable sortabletable = (SortableTable)tree.getModel();
        String queryparser = Session.getToken();
        setModel(null);
        setModel(sortabletable);
        if(detailPane != null)
            detailPane.clearSelection();
        int i = -1;
        ItemRecord itemrecord = (ItemRecord)session.getDataModel().getCurrent();
        if(itemrecord != null && sortabletable.count() != 0)
            i = itemrecord.index;
        // i differs from -1 only when itemrecord was non-null, so this test also guards the rowKey
        // read.
        if(i != -1 && itemrecord.rowKey != -1L)
        {
            int k = sortabletable.indexOfId(itemrecord.rowKey);
            if(k != -1)
            {
                i = k;
                itemrecord.index = i;
            }
        }
        if(i >= sortabletable.count())
            i = sortabletable.count() - 1;
        if(i > 0)
        {
            TreePath treepath = sortabletable.pathForRow(i);
            tree.setSelectionPath(treepath);
            tree.expandPath(treepath);
            // The x position from before the scroll is put back afterwards, so only vertical
            // scrolling takes effect.
            Point point = treeScroll.getViewport().getViewPosition();
            tree.scrollPathToVisible(treepath);
            Point point2 = treeScroll.getViewport().getViewPosition();
            point2.x = point.x;
            treeScroll.getViewport().setViewPosition(point2);
            if(queryparser != null)
            {
                tree.setSelectionRow(0);
                tree.scrollRowToVisible(0);
            }
        } else
        {
            tree.setSelectionRow(0);
            tree.scrollRowToVisible(0);
        }
        setDividerLocation(j);
    }
    
    /**
     * The argument must be a BaseTreeModel or null, or the cast throws; a stored setting may
     * expand every row after the swap.
     */
    public void setModel(Object obj){
        tree.setModel((BaseTreeModel)obj);
        if(settings.b(s[29], false))
            expandAll();
    }
    
    @Override
    public boolean isBusy(){
        if(isAncestorOf(listPane))
            return listPane.isBusy();
        if(isAncestorOf(itemPane))
            return !itemPane.hasChanges();
        else
            return true;
    }
    
    @Override
    public void selectAll(){
        if(tree.getRowCount() > 0)
            tree.setSelectionRow(0);
    }
    
    @Override
    public void commit(){
        String queryparser = Session.getToken();
        if(isAncestorOf(itemPane))
        {
            HelpManager.showWindow(session, s[3]);
            if(queryparser == null)
                return;
        }
        HelpManager.showWindow(session, s[21]);
    }
    
    @Override
    public String getKey(){
        return tree.getKey();
    }
    
    @Override
    public void setKey(String s1){
        super.setKey(s1 + s[26]);
        tree.setKey(s1);
        listPane.setKey(s1);
        detailPane.setKey(s1);
    }
    
    @Override
    public boolean hasSelection(){
        if(isAncestorOf(listPane))
            return listPane.hasSelection();
        if(isAncestorOf(detailPane))
            return detailPane.hasSelection();
        else
            return false;
    }
    
    @Override
    public void hideDetails(){
        String toolkit = Session.getToken();
        if(isAncestorOf(listPane))
        {
            listPane.hideDetails();
            if(toolkit == null)
                return;
        }
        if(isAncestorOf(detailPane))
            detailPane.hideDetails();
    }
    
    @Override
    public boolean isEditable(){
        if(tree.getSelectionRows()[0] == 0)
            return false;
        if(isAncestorOf(listPane))
            return listPane.isEmpty();
        if(isAncestorOf(detailPane))
            return detailPane.isEmpty();
        else
            return false;
    }
    
    @Override
    public void moveUp(){
        int i = tree.getSelectionRows()[0];
        int j = listPane.getTable().getSelectedRow();
        tree.setSelectionRow(i + j + 1);
    }
    
    @Override
    public boolean isEmpty(){
        if(isAncestorOf(listPane))
            return listPane.isEmpty();
        if(isAncestorOf(detailPane))
            return detailPane.isEmpty();
        else
            return false;
    }
    
    @Override
    public void open(){
        String queryparser = Session.getToken();
        if(isAncestorOf(listPane))
        {
            listPane.open();
            if(queryparser == null)
                return;
        }
        if(isAncestorOf(detailPane))
            detailPane.open();
    }
    
    @Override
    public boolean canOpen(){
        if(tree.getSelectionRows()[0] == 0)
            return false;
        if(isAncestorOf(listPane))
            return listPane.canOpen();
        if(isAncestorOf(detailPane))
            return detailPane.canOpen();
        else
            return true;
    }
    
    @Override
    public void save(){
        if(key != null)
        {
            super.save();
            tree.checkKey();
            listPane.save();
            detailPane.save();
        }
    }
    
    /**
     * Expands rows front to back up to the row count taken at the start; expanding a row inserts
     * its children after it, so with 3 rows where row 0 gains 2 children the first pass ends with
     * 5 rows and the recursive pass covers all 5. Exceptions are printed and swallowed.
     */
    public void expandAll(){
        String queryparser = Session.getToken();
        try
        {
            int i = tree.getRowCount();
            int k = 0;
            do
            {
                if(k >= i)
                    break;
                tree.expandRow(k++);
                if(queryparser != null)
                    break;
            } while(true);
            try
            {
                // Expanding can add rows; repeat until the row count settles.
                if(tree.getRowCount() != i)
                    expandAll();
            }
            catch(Exception exception1)
            {
                // The rethrow goes to the outer catch, so a failure in the recursive call also
                // ends in printStackTrace.
                throw exception1;
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Collapses from the highest row index down to 0, so collapsing a row never shifts the indexes
     * still to be visited, and repeats while the row count keeps changing. Row 0 is expanded again
     * at the end so the root's children stay visible.
     */
    public void collapseAll(){
        String queryparser = Session.getToken();
        try
        {
            int k = tree.getRowCount();
            for(int i = k; i >= 0; i--)
            {
            	tree.collapseRow(i);
                if(queryparser != null)
                    break;
            }

            try
            {
                if(tree.getRowCount() != k)
                    collapseAll();
            }
            catch(Exception exception1)
            {
                throw exception1;
            }
            tree.expandRow(0);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    @Override
    public void restore(){
        if(key != null)
        {
            super.restore();
            tree.checkKeyOnLoad();
            listPane.restore();
            detailPane.restore();
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent actionevent){
        String queryparser = Session.getToken();
        if(actionevent.getActionCommand() == s[9])
        {
            expandAll();
            if(queryparser == null)
                return;
        }
        if(actionevent.getActionCommand() == s[7])
            collapseAll();
    }
    
    @Override
    public void valueChanged(TreeSelectionEvent treeselectionevent){
        String queryparser = Session.getToken();
        TreePath treepath = treeselectionevent.getNewLeadSelectionPath();
        if(treepath == null)
            return;
        SortableTable sortabletable = (SortableTable)tree.getModel();
        Object obj = treeselectionevent.getPath().getLastPathComponent();
        if(sortabletable.getNodeIndex(obj) >= sortabletable.count())
        {
            // Sending null clears the sink before the list or table panel is shown; a setting
            // picks which one.
            selectionSink.setItems((Vector)null);
            listPane.getTable().selectAll();
            if(settings.b(s[31], true))
            {
                listPane.selectAll();
                setRightComponent(listPane);
                if(queryparser != null)
                {
                    detailPane.selectAll();
                    setRightComponent(detailPane);
                }
            } else
            {
                detailPane.selectAll();
                setRightComponent(detailPane);
            }
            session.refresh();
            return;
        }
        // Pending edits block the selection change; restore the previous selection.
        if(!isBusy())
        {
            // The listener is removed around the revert so setting the old path does not run this
            // method again.
            tree.removeTreeSelectionListener(this);
            tree.setSelectionPath(treeselectionevent.getOldLeadSelectionPath());
            tree.addTreeSelectionListener(this);
            return;
        }
        // The divider location is taken before the right component is swapped and set again
        // afterwards, so switching panels leaves it unchanged.
        int i = getDividerLocation();
        int k;
        if(!sortabletable.isLeaf(obj))
        {
            k = sortabletable.getNodeIndex(obj);
            LogConfig.rootLogger.debug(s[23] + k + "" + 0);
            int l;
            // The root gathers the full media count; any other inner node gathers as many media as
            // it has children.
            if(sortabletable.getRoot().equals(obj))
            {
                l = sortabletable.count();
                if(queryparser != null)
                    l = sortabletable.getChildCount(obj);
            } else
            {
                l = sortabletable.getChildCount(obj);
            }
            Vector vector = new Vector(l);
            // Collects the media from the node's index on; node index 5 with 3 children yields
            // media 5, 6 and 7.
            int i1 = l + k;
            int j = 0;
            do
            {
                if(k >= i1)
                    break;
                vector.addElement(sortabletable.getMedia(k++));
                j++;
                if(queryparser != null)
                    break;
            } while(true);
            selectionSink.setItems(vector);
            listPane.getTable().selectAll();
            if(settings.b(s[10], true))
            {
                listPane.selectAll();
                setRightComponent(listPane);
                if(queryparser != null)
                {
                    detailPane.selectAll();
                    setRightComponent(detailPane);
                }
            } else
            {
                detailPane.selectAll();
                setRightComponent(detailPane);
            }
            session.refresh();
            tree.requestFocus();
            if(queryparser == null)
            {
                setDividerLocation(i);
                return;
            }
        }
        // Leaf path: the editor is filled with the media found for the node, shown, refreshed and
        // given focus.
        itemPane.populateFields(sortabletable.findMedia(obj));
        setRightComponent(itemPane);
        itemPane.refresh();
        session.refresh();
        itemPane.requestFocus();
        setDividerLocation(i);
    }
    
    @Override
    public void itemStateChanged(ItemEvent itemevent){
        if(itemevent.getStateChange() != 1)
        {
            return;
        } else
        {
            ((SortableTable)tree.getModel()).setRowsPerPage(filterBox.getSelectedIndex());
            clearSelection();
            return;
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent mouseevent){
    }
    
    @Override
    public void mousePressed(MouseEvent mouseevent){
        if(mouseevent.isPopupTrigger())
            showPopup(mouseevent.getPoint());
    }
    
    @Override
    public void mouseReleased(MouseEvent mouseevent){
        if(mouseevent.isPopupTrigger())
            showPopup(mouseevent.getPoint());
    }
    
    @Override
    public void mouseEntered(MouseEvent mouseevent){
    }
    
    @Override
    public void mouseExited(MouseEvent mouseevent){
    }
    
    // Shows the popup menu, shifted so that it stays within the screen.
    private void showPopup(Point point){
        // The point is converted to screen coordinates only for the overflow test; the menu is
        // still placed in pane coordinates. A bottom overflow of 30 pixels moves it up 40, the
        // overflow plus a 10-pixel margin, and the same applies on the right.
        Point point1 = new Point(point);
        int i = point.x;
        int j = point.y;
        SwingUtilities.convertPointToScreen(point1, this);
        Dimension dimension = popupMenu.getPreferredSize();
        if(point1.y + dimension.height > screenSize.height)
            j -= (point1.y + dimension.height - screenSize.height) + 10;
        if(point1.x + dimension.width > screenSize.width)
            i -= (point1.x + dimension.width - screenSize.width) + 10;
        // Updates the menu to the current look and feel before showing it, so a look-and-feel
        // change made after init is applied.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, i, j);
    }
    
    @Override
    public boolean updateActions(ActionSource actionsource){
        String queryparser = Session.getToken();
        if(!session.isAncestorOf(this))
            return false;
        String s1 = actionsource.getName();
        if(s1.equals(s[13]))
            actionsource.setEnabled(true);
        if(s1.equals(s[19]))
            actionsource.setEnabled(session.getDataModel().getCurrent() != null);
        label0:
        {
            if(s1.equals(s[33]))
            {
                if(isAncestorOf(listPane))
                {
                    actionsource.setEnabled(getColumnCount() > 0);
                    if(queryparser == null)
                        break label0;
                }
                if(isAncestorOf(detailPane))
                    actionsource.setEnabled(false);
            }
        }
        if(s1.equals(s[24]))
            actionsource.setEnabled(getColumnCount() > 0);
        // getSelectedCount gives -1 with no selection, so the tests against 0 below treat that
        // case like the first item.
        int i = getSelectedCount();
        if(isAncestorOf(itemPane))
        {
            // With the editor shown, one action is enabled past the first item and another before
            // the last; with 10 items the latter needs an index of 8 or less.
            if(s1.equals(s[27]) && i > 0)
                actionsource.setEnabled(true);
            if(!s1.equals(s[22]) || i >= ((SortableTable)tree.getModel()).count() - 1)
                return true;
            actionsource.setEnabled(true);
            if(queryparser == null)
                return true;
        }
        if(s1.equals(s[14]) && i > 0)
            actionsource.setEnabled(true);
        if(s1.equals(s[11]) && getColumnCount() > 0)
            actionsource.setEnabled(true);
        return true;
    }
    
    @Override
    public boolean performAction(ActionSource actionsource){
        String queryparser = Session.getToken();
        if(!session.isAncestorOf(this))
            return false;
        if(!isBusy())
            return true;
        String s1 = actionsource.getName();
        DataModel datamodel = session.getDataModel();
        boolean flag = actionsource.isSticky();
        if(flag)
            datamodel.setSticky(true);
        ItemRecord itemrecord = (ItemRecord)datamodel.getCurrent();
        long l = actionsource.getKey();
        itemrecord.rowKey = l;
        if(s1.equals(s[25]))
        {
            if(itemrecord.expanded)
            {
                // When expanded, the scroll position and selected index are stored in the record
                // before it is handed to the page view, so that view can be restored later.
                Point point = treeScroll.getViewport().getViewPosition();
                itemrecord.viewPosition = point;
                int i = getSelectedCount();
                itemrecord.index = i;
                pageView.setState(itemrecord);
                if(queryparser != null)
                {
                    tree.setSelectionRow(0);
                    tree.scrollRowToVisible(0);
                }
            } else
            {
                tree.setSelectionRow(0);
                tree.scrollRowToVisible(0);
            }
            session.refresh();
            return true;
        }
        if(s1.equals(s[28]))
        {
            // Resets the record to expanded at index 0 and passes it to the page view, without
            // changing the tree selection here.
            itemrecord.expanded = true;
            itemrecord.index = 0;
            pageView.setState(itemrecord);
            return true;
        }
        TreePath treepath = null;
        int j = getSelectedCount();
        if(isAncestorOf(itemPane))
        {
            if(s1.equals(s[14]))
            {
                j--;
                treepath = ((BaseTreeModel)tree.getModel()).pathForRow(j);
            }
            if(s1.equals(s[11]))
            {
                j++;
                treepath = ((BaseTreeModel)tree.getModel()).pathForRow(j);
            }
        } else
        {
            if(s1.equals(s[14]))
            {
                j--;
                treepath = ((BaseTreeModel)tree.getModel()).pathForRow(j);
            }
            if(s1.equals(s[11]))
            {
                // In list or table mode a forward step from index 0 jumps to 2; any other index
                // keeps its value.
                if(j == 0)
                    j = 2;
                treepath = ((BaseTreeModel)tree.getModel()).pathForRow(j);
            }
        }
        if(treepath != null)
        {
            // The horizontal scroll position is kept across the scroll, as in clearSelection.
            tree.setSelectionPath(treepath);
            Point point1 = treeScroll.getViewport().getViewPosition();
            tree.scrollPathToVisible(treepath);
            Point point2 = treeScroll.getViewport().getViewPosition();
            point2.x = point1.x;
            treeScroll.getViewport().setViewPosition(point2);
        }
        return true;
    }
}
