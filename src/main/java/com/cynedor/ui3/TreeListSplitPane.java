/*
 * Shows a tree of media records beside a right-hand pane that switches between an item table, a
 * media list and a single-record editor, depending on the tree node selected. Tree selection feeds
 * valueChanged, which loads the media under a branch node into the shared media model or hands a
 * leaf's media to the edit panel, then asks the app context to refresh. The ItemList queries are
 * answered by whichever right-hand panel is currently a descendant of this pane, while indexes and
 * keys come from the tree model's flat numbering. Command handling and refresh read and write the
 * current history entry's timestamp and selected row, so the selection survives rebuilds. A popup
 * menu on the tree triggers expand-all or collapse-all.
 */
package com.cynedor.ui3;

import com.cynedor.ui.BaseTreeModel;
import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.ActionSource;
import com.cynedor.ui.SelectionListener;
import com.cynedor.history.HistoryEntry;
import com.cynedor.history.HistoryList;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.LabelStore;
import com.cynedor.ui2.BaseResourceTreeModel;
import com.cynedor.ui2.KeyedTree;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.ImageScrollPane;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.PersistentSplitPane;
import com.cynedor.ui2.StatusFlag;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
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

/**
 * save and restore act only when persistKey is non-null, so divider and panel state are stored
 * only after a key has been set.
 */
public class TreeListSplitPane extends PersistentSplitPane 
	implements ActionListener, ItemList, ItemListener, MouseListener, TreeSelectionListener
{
	/**
	 * Supplies the history list, listener registration and refresh calls used throughout; only the
	 * full constructor assigns it.
	 */
	private AppContext appContext;
	private ViewHost viewHost;

	private ChangeTrackingComboBox viewCombo;
	private KeyedTree tree;
	private ImageScrollPane scrollPane;

	private ItemTablePanel tablePanel;
	private MediaListPanel mediaPanel;
	/**
	 * Shared with the table and media panels; valueChanged replaces its items on each branch
	 * selection.
	 */
	private AbstractMediaTableModel mediaModel;
	private RecordEditPanel editPanel;

	private JPopupMenu popupMenu;
	private JMenuItem firstPopupItem, secondPopupItem;
	/**
	 * Static, so each instance's buildLayout overwrites the value that every instance's showPopup
	 * reads.
	 */
	private static Dimension screenSize;

	public TreeListSplitPane()
	{
		// Leaves the context, host, media model and edit panel fields unset; only the tree is
		// created before layout.
		tree = new KeyedTree();
		buildLayout();
	}

	public TreeListSplitPane( AppContext appContext, ViewHost viewHost, BaseTreeModel model, AbstractMediaTableModel mediaModel, RecordEditPanel editPanel )
	{
		// These fields must be assigned before buildLayout, which passes them to the new table and
		// media panels and registers with appContext.
		this.appContext = appContext;
		this.viewHost = viewHost;
		this.editPanel = editPanel;
		this.mediaModel = mediaModel;
		tree = new KeyedTree( model );
		buildLayout();
	}

	private void buildLayout()
	{
		// View names and the initially selected index come from bundle entries, with the index
		// defaulting to 0.
		Vector views = bundle.getList( strings[ 20 ] );
		viewCombo = new ChangeTrackingComboBox( views );
		viewCombo.setSelectedIndex( bundle.getInt( strings[ 12 ], 0 ) );
		// The item listener is attached after the initial index is set, so the startup selection
		// does not call itemStateChanged and refresh before the panels exist.
		viewCombo.addItemListener( this );

		// Row 0 is the visible root; several methods below treat that row specially and refuse to
		// edit it or step onto it.
		tree.setRootVisible( true );
		tree.addTreeSelectionListener( this );
		//
		// Construct the left panel which contains the view selector combo
		// and the tree nodes.
		//
		JPanel treePanel = new JPanel( new BorderLayout() );
		StatusFlag[] flags = AppContext.getStatusFlags();
		treePanel.add( viewCombo, strings[ 26 ] );
		scrollPane = new ImageScrollPane( tree );
		// Scroll friction falls back to 0.05 when the bundle has no value.
		scrollPane.setFriction( bundle.getDouble( strings[ 28 ], 0.05 ) );
		scrollPane.setAxes( 2 );
		treePanel.add( scrollPane, strings[ 21 ] );

		setLeftComponent( treePanel );

		// The cast assumes the tree's renderer is a DefaultTreeCellRenderer; any other renderer
		// raises ClassCastException here.
		DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) tree.getCellRenderer();
		r.setLeafIcon( bundle.getIcon( strings[ 5 ] ) );
		// A null font leaves the renderer's own font in place.
		Font font = bundle.getFont( strings[ 13 ] );
		if ( font != null )
			r.setFont( font );
		//
		// Set up the item table panel (the right component of this split pane.)
		//
		appContext.addListener((SelectionListener) this);
		tablePanel = new ItemTablePanel( appContext, viewHost, mediaModel, editPanel );
		tablePanel.removeColumn2( 1 );
		// The table takes the bundle font when one exists; when status flags are also present, the
		// default table font is applied afterwards and wins. With no bundle font the default is
		// used directly.
		if ( font != null ) {
			tablePanel.applyFont( font );
			if ( flags != null )
				tablePanel.applyFont( ItemTablePanel.createDefaultFont() );
		} else
			tablePanel.applyFont( ItemTablePanel.createDefaultFont() );
	
		mediaPanel = new MediaListPanel( appContext, true, viewHost, mediaModel, editPanel );

		// Press and release both reach this listener, so the popup opens on platforms that report
		// the trigger on either event.
		tree.addMouseListener( this );
		// Captured once per layout and used by showPopup to keep the menu on screen.
		screenSize = ScreenSize.getDesktopSize();
		popupMenu = new JPopupMenu();
		// Both items report to actionPerformed, which maps their commands to expandAll and
		// collapseAll.
		firstPopupItem = MainWindow.createIconMenuItem( strings[ 17 ], strings[ 18 ], strings[ 14 ], this );
		popupMenu.add( firstPopupItem );
		secondPopupItem = MainWindow.createIconMenuItem( strings[ 10 ], strings[ 24 ], strings[ 27 ], this );
		popupMenu.add( secondPopupItem );

		// Expansion runs last, once the tree has its renderer and listeners.
		if ( bundle.getBoolean( strings[ 6 ], false ) )
			expandAll();
	}
	public ItemTablePanel getTablePanel()
	{
		return tablePanel;
	}
	public static Font getDefaultFont()
	{
		// Taken from a freshly built LocalizedLabel, so it follows that label's current font.
		return new LocalizedLabel().getFont();
	}
	public static Font getSavedFont()
	{
		// Falls back to the default font when the bundle holds none.
		Font result = bundle.getFont( strings[ 19 ] );
		return result != null ? result : getDefaultFont();
	}


	@Override
	public int getSelectedIndex()
	{
		// A leaf maps to its own model index. For a branch, the table row is added to the branch's
		// index: a branch at 10 with table row 2 gives 12.
		BaseResourceTreeModel model = (BaseResourceTreeModel) tree.getModel();
		Object node = tree.getLastSelectedPathComponent();
		if ( node == null )
			return -1;
		if ( model.isLeaf( node ) )
			return model.indexOf( node );
		else
			return model.indexOf( node ) + tablePanel.getSelectedIndex();
	}

	@Override
	public int[] getSelectedRows()
	{
		// Table rows are shifted into model numbering by the branch's index: rows {0, 3} under a
		// branch at 5 become {5, 8}. When status flags are non-null, only the first row is
		// shifted.
		StatusFlag[] flags = AppContext.getStatusFlags();
		BaseResourceTreeModel model = (BaseResourceTreeModel) tree.getModel();
		Object node = tree.getLastSelectedPathComponent();
		if ( node == null )
			return new int[ 0 ];
		if ( model.isLeaf( node ) )
			return new int[] { model.indexOf( node ) };
		else {
			int rows[] = tablePanel.getSelectedRows();
			int offset = model.indexOf( node );
			for ( int i = 0; i < rows.length; i++ ) {
				rows[ i ] = rows[ i ] + offset;
				if ( flags != null )
					break;
			}
			return rows;
		}
	}

	@Override
	public long getSelectedKey()
	{
		// -1 means nothing is selected; otherwise the key is read from the model media at that
		// flat index.
		int row = getSelectedIndex();
		if ( row == -1 )
			return -1;
		return getItem( row ).getRowKey();
	}

	@Override
	public void selectByKey( long selectKey, boolean wasDoubleClick )
	{
		selectByKey( selectKey, wasDoubleClick, false );
	}

	public void selectByKey( long selectKey, boolean wasDoubleClick, boolean wasNodeSelected )
	{
		// A node-selected call also gets the double-click treatment of expanding and scrolling.
		StatusFlag[] flags = AppContext.getStatusFlags();
		wasDoubleClick = wasDoubleClick || wasNodeSelected;
		// Key -1 selects the root row.
		if ( selectKey == -1 ) {
			tree.setSelectionRow( 0 );
			if ( wasDoubleClick )
				tree.scrollRowToVisible( 0 );
			return;
		}
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		// When indexOfId gives 0 or a negative value, control falls through to the root-row
		// fallback below.
		int index = model.indexOfId( selectKey );
		if ( index > 0 ) {			// Do not allow selection of the view node at row 0.
			TreePath path = model.getPathAt( index );
			tree.setSelectionPath( path );
				if ( wasDoubleClick ) {
				tree.expandPath( path );
				if ( wasNodeSelected ) {
					// For a node selection the path itself is scrolled into view, otherwise its
					// parent, which keeps the parent row on screen.
					tree.scrollPathToVisible( path );
					if ( flags != null )
						tree.scrollPathToVisible( path.getParentPath() );
				}		else
					tree.scrollPathToVisible( path.getParentPath() );
				// Horizontal scroll is then reset to the left edge, so deep paths do not leave the
				// view shifted right.
				Point pos = scrollPane.getViewport().getViewPosition();
				pos.x = 0;
				scrollPane.getViewport().setViewPosition( pos );
			}
			// With no status flags a successful match stops here; otherwise the root-row fallback
			// still runs.
			if ( flags == null )
				return;
		}
		// Fall back to the first row.
		if ( tree.getRowCount() > 0 ) {
			tree.setSelectionRow( 0 );
			if ( wasDoubleClick )
				tree.scrollRowToVisible( 0 );
		}
	}

	@Override
	public int getRowCount()
	{
		// Counts come from whichever panel is on the right; the table answers when neither list
		// panel is shown, such as while the edit panel is up.
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.getRowCount();
		else if ( isAncestorOf( mediaPanel ) )
			return mediaPanel.getRowCount();
		else
			return tablePanel.getRowCount();
	}

	@Override
	public int getSelectedCount()
	{
		// -1 signals that no list panel is showing.
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.getSelectedCount();
		else if ( isAncestorOf( mediaPanel ) )
			return mediaPanel.getSelectedCount();
		else
			return -1;
	}

	@Override
	public MediaObject getItem( int i )
	{
		// Unlike the count methods, items always come from the tree model, using the same flat
		// index as getSelectedIndex.
		return ((BaseTreeModel) tree.getModel()).getMedia( i );
	}

	@Override
	public String[] getColumnKeys()
	{
		// Column metadata always comes from the table panel, whichever panel is shown.
		return tablePanel.getColumnKeys();
	}

	@Override
	public String[] getColumnNames()
	{
		return tablePanel.getColumnNames();
	}

	@Override
	public int[] getColumnWidths()
	{
		return tablePanel.getColumnWidths();
	}

	@Override
	public Vector getUserKeys()
	{
		return tablePanel. getUserKeys();
	}

	@Override
	public Vector getRowKeys()
	{
		return tablePanel. getRowKeys();
	}

	@Override
	public Vector getFilteredItems( boolean wantSelectedRows, boolean wantSelectedKeys )
	{
		// In edit mode the result holds just the record's display name, or is empty when that name
		// is blank.
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.getFilteredItems( wantSelectedRows, wantSelectedKeys );
		else if ( isAncestorOf( mediaPanel ) )
			return mediaPanel.getFilteredItems( wantSelectedRows, wantSelectedKeys );
		else if ( isAncestorOf( editPanel ) ) {
			String name = editPanel.getDisplayName();
			Vector v = new Vector();
			if ( !TextUtils.isBlank( name ) )
				v.addElement( name );
			return v;
		} else
			return new Vector();
	}

	@Override
	public Vector getSelectedRowKeys()
	{
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.getSelectedRowKeys();
		else if ( isAncestorOf( mediaPanel ) )
			return mediaPanel.getSelectedRowKeys();
		else if ( isAncestorOf( editPanel ) ) {
			// The record id is returned as a string in a one-element vector, or as an empty vector
			// when the id is -1.
			long key = editPanel.getRecordId();
			Vector v = new Vector();
			if ( key != -1 )
				v.addElement( "" + key );
			return v;
		} else
			return new Vector();
	}

	@Override
	public void requestFocus()
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		// The edit panel takes focus when shown. With no status flags that ends here; otherwise,
		// and in the other modes, the tree takes focus.
		super.requestFocus();
		if ( isAncestorOf( editPanel ) ) {
			editPanel.requestFocus();
			if ( flags == null )
				return;
		}
		tree.requestFocus();
	}

	public void addFormattedColumn( int columnIndex, LabelStore labelStore, int formatType )
	{
		// Column setup goes only to the table panel; the media panel keeps its own columns.
		tablePanel.addFormattedColumn( columnIndex, labelStore, formatType );
	}

	public void addRecordColumn( int columnIndex, LabelStore labelStore )
	{
		tablePanel.addRecordColumn( columnIndex, labelStore );
	}

	public void addLongColumn( int columnIndex, long columnKey )
	{
		tablePanel.addLongColumn( columnIndex, columnKey );
	}

	public void addStringColumn( int columnIndex, String columnKey )
	{
		tablePanel.addStringColumn( columnIndex, columnKey );
	}

	@Override
	public void saveViewState()
	{
	}

	@Override
	public void refresh()
	{
		// The divider position is saved first and put back on every exit path, because swapping
		// the model and the right component can move it.
		int position = getDividerLocation();
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		StatusFlag[] flags = AppContext.getStatusFlags();
		// Setting null before the same model makes the tree drop its cached rows and expansion
		// state and rebuild from the model.
		setModel( null );
		setModel( model );
		if ( mediaPanel != null )
			mediaPanel.refresh();
		// In edit mode, the current history entry's timestamp is the key of the record being
		// edited. That record is reloaded into the edit panel and reselected with node-selected
		// behaviour, so its path is expanded and scrolled to.
		if ( isAncestorOf( editPanel ) ) {
			long key = -1;
			int index = -1;
			HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
			if ( entry != null )
				key = entry.timestamp;
			if ( model.count() > 0 && key != -1 ) {
				index = model.indexOfId( key );
				MediaObject dataObj = getItem( index );
				editPanel.setMediaObject( dataObj );
				selectByKey( key, false, true );
			}
			if ( flags == null ) {
				setDividerLocation( position );
				return;
			}
		}
		// Otherwise the history entry's saved row is used, but only when the model has rows;
		// selRow stays -1 without an entry, so the entry dereference below is guarded.
		int selRow = -1;
		HistoryEntry entry = (HistoryEntry) appContext.getHistoryList().current();
		if ( entry != null && model.count() != 0 )
			selRow = entry.selectedRow;
		// A saved record key takes priority over the saved row when the model still has that
		// record, and the entry is updated to the found index.
		if ( selRow != -1 && entry.timestamp != -1 ) {
			int index = model.indexOfId( entry.timestamp );
			if ( index != -1 ) {
				selRow = index;
				entry.selectedRow = selRow;
			}
		}
		// Clamp to the last row: with 5 records, a saved row of 7 becomes 4.
		if ( selRow >= model.count() )
			selRow = model.count() - 1;

		// Rows above 0 are selected and expanded; 0 or -1 falls back to the root row.
		if ( selRow > 0 ) {
			TreePath path = model.getPathAt( selRow );
			tree.setSelectionPath( path );
			tree.expandPath( path );
			// The horizontal offset is read before scrolling and reapplied after, so only the
			// vertical position changes.
			Point pos = scrollPane.getViewport().getViewPosition();
			tree.scrollPathToVisible( path );
			Point pos1 = scrollPane.getViewport().getViewPosition();
			pos1.x = pos.x;
			scrollPane.getViewport().setViewPosition( pos1 );
			// When status flags are non-null, the selection is moved back to the root row
			// afterwards.
			if ( flags != null ) {
				tree.setSelectionRow( 0 );
				tree.scrollRowToVisible( 0 );
			}
		} else {
			tree.setSelectionRow( 0 );
			tree.scrollRowToVisible( 0 );
		}
		setDividerLocation( position );
	}

	public void setModel( Object model )
	{
		// A null model passes the cast, which refresh relies on when it clears the tree.
		tree.setModel( (BaseResourceTreeModel) model );
		// Expansion is optional, controlled by a bundle boolean that defaults to false.
		if ( bundle.getBoolean( strings[ 8 ], false ) )
			expandAll();
	}

	@Override
	public boolean stopEditing()
	{
		// A false result blocks navigation in valueChanged and handleCommand. The edit panel
		// reports false while it holds unsaved changes; with the media list shown, nothing blocks.
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.stopEditing();
		else if ( isAncestorOf( editPanel ) )
			return !editPanel.isDirty();
		else
			return true;
	}
	@Override
	public void showTable()
	{
		// Selecting row 0 makes valueChanged rebuild the right-hand pane for the root.
		if ( tree.getRowCount() > 0 )
			tree.setSelectionRow( 0 );
	}

	@Override
	public void showHelpMessage()
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		// Edit mode has its own help page; when status flags are non-null, the general page is
		// also shown after it.
		if ( isAncestorOf( editPanel ) ) {
			HelpManager.showPage( appContext, strings[ 7 ] );
			if ( flags == null )
				return;
		}
		HelpManager.showPage( appContext, strings[ 31 ] );
	}

  @Override
  public String getKey()
	{
		return tree.getKey();
	}

	@Override
	public void setKey( String key )
	{
		// The split pane's own key gets a fixed suffix, so its divider setting is stored apart
		// from the tree and panels, which share the plain key.
		super.setKey( key + strings[ 1 ] );
		tree.setKey( key );
		tablePanel.setKey( key );
		mediaPanel.setKey( key );
	}

	@Override
	public boolean canSelectAll()
	{
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.canSelectAll();
		else if ( isAncestorOf( mediaPanel ) )
			return mediaPanel.canSelectAll();
		else
			return false;
	}

	@Override
	public void selectAll()
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		// With no status flags only the shown table is acted on; otherwise the media panel is
		// tried as well.
		if ( isAncestorOf( tablePanel ) ) {
			tablePanel.selectAll();
			if ( flags == null )
				return;
		}

		if ( isAncestorOf( mediaPanel ) )
			mediaPanel.selectAll();
	}

	@Override
	public boolean isEditable()
	{
		// Row 0, the root, is never editable; in edit mode the answer is false as well.
		if ( tree.getSelectionRows()[ 0 ] == 0 )
			return false;
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.hasSelection();
		if ( isAncestorOf( mediaPanel ) )		
			return mediaPanel.hasSelection();
		else 
			return false;
	}

	@Override
	public void showDetail()
	{
		// Maps the table's selected row to the tree row of the matching child, counting from the
		// row just below the selected node: a node at row 4 with table row 2 selects row 7.
		int index = tree.getSelectionRows()[ 0 ];
		tree.setSelectionRow( index + tablePanel.getTable().getSelectedRow() + 1 );
	}

	@Override
	public boolean hasSelection()
	{
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.hasSelection();
		else if ( isAncestorOf( mediaPanel ) )
			return mediaPanel.hasSelection();
		else
			return false;
	}

	@Override
	public void deleteSelected()
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		// Same dispatch as selectAll: with status flags present, the media panel is also tried
		// after the table.
		if ( isAncestorOf( tablePanel ) ) {
			tablePanel.deleteSelected();
			if ( flags == null )
				return;
		}
		if ( isAncestorOf( mediaPanel ) )
			mediaPanel.deleteSelected();
	}

	@Override
	public boolean isSingleSelected()
	{
		// Row 0 never counts as a single selection, while edit mode always does because it shows
		// one record.
		if ( tree.getSelectionRows()[ 0 ] == 0 )
			return false;
		if ( isAncestorOf( tablePanel ) )
			return tablePanel.isSingleSelected();
		else if ( isAncestorOf( mediaPanel ) )
			return mediaPanel.isSingleSelected();
		else
			return true;
	}

	@Override
	public void save()
	{
		// Nothing is saved until a persist key exists; the divider is saved first, then the tree
		// and both panels.
		if ( persistKey != null ) {
			super.saveDivider();
			tree.checkKey();
			tablePanel.save();
			mediaPanel.save();
		}
	}
	public void expandAll()
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		try {
			// Expanding a row adds its children as new rows, so one pass over the old count can
			// miss them; the method calls itself until a pass leaves the count unchanged. With 3
			// rows where row 1 opens two children, the count becomes 5, which triggers another
			// pass. With status flags present, each pass expands only row 0.
			int rowCount = tree.getRowCount();
			for ( int row = 0; row < rowCount; row++ ) {
				tree.expandRow( row );
				if ( flags != null )
					break;
			}
			try {
				if ( tree.getRowCount() != rowCount )
					expandAll();
			} catch ( Exception e ) {
				// wrapException returns the same exception, so the outer catch prints the stack
				// trace and the tree stays as far as it got.
				throw wrapException( e );
			}
		} catch ( Exception e ) {
				e.printStackTrace();
		}
	}
	private static Exception wrapException( Exception e )
	{
		return e;
	}
	public void collapseAll()
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		try {
			int rowCount = tree.getRowCount();
			// Rows are collapsed from the bottom up, so collapsing a parent does not shift rows
			// still to be visited. The pass repeats until the count is stable, and row 0 is
			// finally expanded again so the root's children stay visible.
			for ( int row = rowCount; row >= 0; row-- ) {
				tree.collapseRow( row );
				if ( flags != null )
					break;
			}
			try {
				if ( tree.getRowCount() != rowCount )
					collapseAll();
			} catch ( Exception e ) {
				throw wrapException( e );
			}
			tree.expandRow( 0 );
		} catch ( Exception e ) {
				e.printStackTrace();
		}
	}
	@Override
	public void restore()
	{
		// Mirrors save, only once a persist key exists: the divider, then the tree's stored key
		// state, then both panels.
		if ( persistKey != null ) {
			super.restoreDivider();
			tree.checkKeyOnLoad();
			tablePanel.restore();
			mediaPanel.restore();
		}
	}
	/*
	 * Implementation of ActionListener
	 *
	 * Necessary to handle popup menu options click.
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		// Commands are compared by reference with entries of strings, which decode interns, so
		// only that same string instance matches. With no status flags, expansion ends the
		// handling.
		if ( e.getActionCommand() == strings[ 11 ] ) {
				expandAll();
			if ( flags == null )
				return;
		}
			if ( e.getActionCommand() == strings[ 33 ] )
				collapseAll();
	}

	/*
	 * Implementation of TreeSelectionListener
	 */
	@Override
	public void valueChanged( TreeSelectionEvent e )
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		// A null new lead path means the selection was cleared, and the right pane is left as it
		// is.
		TreePath newSelectedNode = e.getNewLeadSelectionPath();
		if ( newSelectedNode == null )
			return;
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		Object node = e.getPath().getLastPathComponent();
		//
		// If we hit the special view node, bind an empty mediaModel to the
		// media panel.
		//
		if ( model.indexOf( node ) >= model.count() ) {
			mediaModel.setItems( (Vector) null );
			tablePanel.getTable().selectAll();
			if ( bundle.getBoolean( strings[ 15 ], true ) ) {
				tablePanel.showTable();
			 	setRightComponent( tablePanel );
				if ( flags != null ) {
					mediaPanel.showTable();
					setRightComponent( mediaPanel );
				}
			} else {
				mediaPanel.showTable();
				setRightComponent( mediaPanel );
			}
			appContext.refresh();
			return;
		}

		//
		// Revert the selection if the current edit cannot be stopped.
		//
		if ( !stopEditing() ) {
			// The listener is detached while the old path is restored, so the programmatic change
			// does not re-enter this method.
			tree.removeTreeSelectionListener( this );
			tree.setSelectionPath( e.getOldLeadSelectionPath() );
			tree.addTreeSelectionListener( this );
			return;
		}

		// The divider position is captured before setRightComponent and reapplied after it.
		int pos = getDividerLocation();
		if ( !model.isLeaf( node ) ) {
			int recCount = 0;
			int first = model.indexOf( node );

			LoggingConfig.rootLogger.debug( strings[ 25 ] + first + "" + recCount );

			// The root covers every record in the model, while any other branch covers its direct
			// children, read as a contiguous run starting at the branch's own index: a branch at 3
			// with 4 children loads media 3 to 6.
			if ( model.getRoot().equals( node ) ) {
				recCount = model.count();
				if ( flags != null )
					recCount = model.getChildCount( node );
			} else
				recCount = model.getChildCount( node );
			Vector v = new Vector( recCount );
			for ( int i = first, n = first + recCount; i < n; i++ ) {
				v.addElement( model.getMedia( i ) );
				// With status flags present, only the first media item is loaded.
				if ( flags != null )
					break;
			}
			mediaModel.setItems( v );
			//
			// Clear out any existing selection in the table.
			//
			tablePanel.getTable().selectAll();
			// A bundle boolean, default true, picks the table; the media list path also selects
			// its first row.
			if ( bundle.getBoolean( strings[ 4 ], true ) ) {
				tablePanel.showTable();
				setRightComponent( tablePanel );
			 	if ( flags != null ) {
					mediaPanel.showTable();
					setRightComponent( mediaPanel );					
					mediaPanel.selectIndex( 0 );
				}
			} else {
				mediaPanel.showTable();
				setRightComponent( mediaPanel );
				mediaPanel.selectIndex( 0 );
			}
			appContext.refresh();
			tree.requestFocus();
			// With no status flags a branch selection ends here; otherwise it falls through and
			// the edit panel is shown as well.
			if ( flags == null ) {
				setDividerLocation( pos );
				return;
			}
		}
		// A leaf's media is loaded into the edit panel, which is shown, refreshed and given focus.
		editPanel.setMediaObject( model.findMedia( node ) );
		setRightComponent( editPanel );
		editPanel.refreshView();
		appContext.refresh();
		editPanel.requestFocus();
		setDividerLocation( pos );
	}

	/*
	 * Implementation of ItemListener for the view combo.
	 */
	@Override
	public void itemStateChanged( ItemEvent e )
	{
		// Only SELECTED events pass, so each combo change runs one refresh rather than a second
		// one for the deselected item.
		if ( e.getStateChange() != ItemEvent.SELECTED )
			return;
		BaseTreeModel model = (BaseTreeModel) tree.getModel();
		// The combo's selected index is passed to the model as its rows-per-page setting before
		// the tree is rebuilt.
		model.setRowsPerPage( viewCombo.getSelectedIndex() );
		refresh();
	}

	/*
	 * Implementation of MouseListener
	 */
	@Override
	public void mouseClicked( MouseEvent e )
	{
	}

	/*
	 * Implementation of MouseListener
	 */
	@Override
	public void mousePressed( MouseEvent e )
	{
		if ( e.isPopupTrigger() )
			showPopup( e.getPoint() );
	}

	/*
	 * Implementation of MouseListener
	 */
	@Override
	public void mouseReleased( MouseEvent e )
	{
		if ( e.isPopupTrigger() )
			showPopup( e.getPoint() );
	}

	/*
	 * Implementation of MouseListener
	 */
	@Override
	public void mouseEntered( MouseEvent e )
	{
	}

	/*
	 * Implementation of MouseListener
	 */
	@Override
	public void mouseExited( MouseEvent e )
	{
	}
	private void showPopup( Point p )
	{
		Point absP = new Point( p );
		// A copy is converted to screen coordinates, so the original point stays relative to this
		// pane for show.
		SwingUtilities.convertPointToScreen( absP, this );
		Dimension d = popupMenu.getPreferredSize();
		// If the menu would pass the screen's bottom or right edge, the point is moved back by the
		// overflow plus a 10-pixel margin: at y 1000 on a 1080-high screen, a 150-high menu
		// overflows by 70, so p.y drops by 80.
		if ( ( absP.y + d.height ) > screenSize.height )
			p.y -= ( ( absP.y + d.height ) - screenSize.height ) + 10;
		if ( ( absP.x + d.width ) > screenSize.width )
			p.x -= ( ( absP.x + d.width ) - screenSize.width ) + 10;
		// The menu's look and feel is refreshed before each showing.
		SwingUtilities.updateComponentTreeUI( popupMenu );
		popupMenu.show( this, p.x, p.y );
	}

	@Override
	public boolean updateCommandState( ActionSource commandState )
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		// Returning false when this pane is not inside the app context lets other handlers take
		// the command.
		if ( !appContext.isAncestorOf( this ) )
			return false;
		String command = commandState.getCommand();
		// Each recognised command updates the state below; unmatched commands leave it as the
		// caller set it.
		if ( command.equals( strings[ 0 ] ) )
			commandState.setEnabled( true );
		if ( command.equals( strings[ 29 ] ) )
			commandState.setEnabled( appContext.getHistoryList().current() != null );
		if ( command.equals( strings[ 22 ] ) ) {
			if ( isAncestorOf( tablePanel ) ) {
				commandState.setEnabled( getRowCount() > 0 );
				if ( flags != null && isAncestorOf( mediaPanel ) )
					commandState.setEnabled( false );
			} else if ( isAncestorOf( mediaPanel ) )
				commandState.setEnabled( false );
		}
		if ( command.equals( strings[ 32 ] ) )
			commandState.setEnabled( getRowCount() > 0 );
		// In edit mode, strings[16] is enabled past row 0 and strings[3] only before the last
		// record: with 10 records, rows 0 to 8 enable it, and row 9 returns without a change.
		int row = getSelectedIndex();
		if ( isAncestorOf( editPanel ) ) {
			if ( command.equals( strings[ 16 ] ) && row > 0 )
				commandState.setEnabled( true );
			if ( !command.equals( strings[ 3 ] ) || row >= ((BaseTreeModel) tree.getModel()).count() - 1 )
				return true;
			commandState.setEnabled( true );
			// With no status flags edit mode stops here; otherwise the general checks below also
			// run.
			if ( flags == null )
				return true;
		}
		if ( command.equals( strings[ 16 ] ) && row > 0 )
			commandState.setEnabled( true );
		if ( command.equals( strings[ 3 ] ) && getRowCount() > 0 )
			commandState.setEnabled( true );
		return true;
	}

	@Override
	public boolean handleCommand( ActionSource commandState )
	{
		StatusFlag[] flags = AppContext.getStatusFlags();
		if ( !appContext.isAncestorOf( this ) )
			return false;
		// An edit that cannot stop consumes the command without acting on it.
		if ( !stopEditing() )
			return true;
		String command = commandState.getCommand();
		HistoryList history = appContext.getHistoryList();
		// A new entry marks every history entry visited before the current one is read.
		if ( commandState.isNewEntry() )
			history.setAllVisited( true );
		HistoryEntry entry = (HistoryEntry) history.current();
		// The current entry's timestamp always takes the row key carried by the command.
		entry.timestamp = commandState.getRowKey();
		// For strings[9], a visited entry records the scroll position and selected index and is
		// handed to the view host as the filter; an unvisited one only resets to the root row.
		if ( command.equals( strings[ 9 ] ) ) {
			if ( entry.visited ) {
				entry.position = scrollPane.getViewport().getViewPosition();
				entry.selectedRow = getSelectedIndex();
				viewHost.setFilter( entry );
				if ( flags != null ) {
					tree.setSelectionRow( 0 );
					tree.scrollRowToVisible( 0 );
				}
			} else {
				tree.setSelectionRow( 0 );
				tree.scrollRowToVisible( 0 );
			}
			appContext.refresh();
			return true;
		}
		if ( command.equals( strings[ 2 ] ) ) {
			// strings[2] starts the entry afresh at row 0 and applies it as the filter.
			entry.visited = true;
			entry.selectedRow = 0;
			viewHost.setFilter( entry );
			return true;
		}
		int row = getSelectedIndex();
		TreePath path = null;
		if ( isAncestorOf( editPanel ) ) {
				// In edit mode, previous and next moves stay within bounds and also set the
				// entry's timestamp to the new record's key; out of range leaves path null, so
				// nothing moves.
				if ( command.equals( strings[ 30 ] ) ) {
				row = row - 1;
				if ( row >= 0 ) {
					path =  ((BaseResourceTreeModel) tree.getModel()).getPathAt( row );
					entry.timestamp = getItem( row ).getRowKey();
				}
			}
				if ( command.equals( strings[ 23 ] ) ) {
				row = row + 1;
				if ( row < getRowCount() ) {
					path =  ((BaseResourceTreeModel) tree.getModel()).getPathAt( row );
					entry.timestamp = getItem( row ).getRowKey();
				}
			}
		} else {
				// Outside edit mode, strings[16] moves up one row from the current flat index.
				if ( command.equals( strings[ 16 ] ) ) {
				row = row - 1;
				path =  ((BaseResourceTreeModel) tree.getModel()).getPathAt( row );
			}
				if ( command.equals( strings[ 3 ] ) ) {
					// Skip past the view node at row 0.
					if ( row == 0 )
						row = 2;
					path =  ((BaseResourceTreeModel) tree.getModel()).getPathAt( row );
			}
		}
		if ( path != null ) {
			tree.setSelectionPath( path );
			// Keep the horizontal scroll position while scrolling to the path.
			Point pos = scrollPane.getViewport().getViewPosition();
			tree.scrollPathToVisible( path );
			Point pos1 = scrollPane.getViewport().getViewPosition();
			pos1.x = pos.x;
			scrollPane.getViewport().setViewPosition( pos1 );
		}
		return true;
	}

	private static final String strings[];
	static {
		// 34 slots are filled in two passes; the second pass starts at the count returned by the
		// first.
		String decoded[] = new String[ 34 ];
		int count = decode( "", (char) 8, 82, decoded, 0 );
		decode( "", (char) 7, 117, decoded, count );
		strings = decoded;
	}

	// Splits an encoded block into length-prefixed segments and XOR-decodes each one.
	private static int decode( String encoded, char firstLength, int key, String[] out, int count )
	{
		// The first segment's length is passed in; each later length is the char that follows the
		// previous segment. Each char is XORed with the key combined with a mask that cycles
		// through seven values by position, and the number of slots filled so far is returned.
		int length = firstLength;
		int pos = -1;
		while ( true ) {
			pos++;
			if (encoded.isEmpty()) return count;
			char chars[] = encoded.substring( pos, pos + length ).toCharArray();
			int n = 0;
			do {
				int mask;
				switch ( n % 7 ) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 93;
						break;
				}
				chars[ n ] = (char) ( chars[ n ] ^ ( key ^ mask ) );
				n++;
			} while ( n < chars.length );
			// Interning lets the reference comparisons in actionPerformed match.
			out[ count++ ] = new String( chars ).intern();
			pos += length;
			if ( pos >= encoded.length() )
				return count;
			length = encoded.charAt( pos );
		}
	}
}
