/*
 * Edits the entries of one LookupCache table in a modal dialog. The list holds a working vector,
 * items; the two text fields edit the display and sort names of the selected entry; and the
 * buttons add, edit, delete or clear entries in that vector, or merge the selection. Changes reach
 * the database only through saveEntries, which inserts, updates and deletes rows by comparing
 * items with the cache model, then refreshes the cache and reloads. The modified flag, set by
 * edits and cleared by saveEntries, decides whether closing saves first or asks for confirmation.
 */
package com.cynedor.ui;

import com.cynedor.db.DatabaseSession;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.ItemList2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

public class NameEditorDialog extends ExtendedDialog
	implements ActionListener, DocumentListener, ListSelectionListener, PopupMenuListener
{
	/**
	 * Cache being edited; supplies the table name, library id, title and model, and is refreshed
	 * after a save.
	 */
	protected LookupCache store;
	/**
	 * Session taken from LookupCache's static accessor; every statement in saveEntries runs on it.
	 */
	protected DatabaseSession database;
	protected String tableName;
	/**
	 * Key of the entry to select; saveEntries resets it to the previously selected entry's key, or
	 * to null if that entry left the cache.
	 */
	protected String selectedKey;
	/**
	 * Scopes the existence query that saveEntries runs before inserting a new name.
	 */
	protected String libraryId;

	protected JPanel panel;
	protected ItemList2 list;
	/**
	 * Entries as the cache holds them; saveEntries treats any of these missing from items as
	 * deleted, then replaces this model after a refresh.
	 */
	protected DefaultComboBoxModel itemModel;
	/**
	 * Working copy that the editing methods change; addEntry and editEntry sort it with
	 * Collections.sort, so its entries must be mutually Comparable.
	 */
	protected Vector items;
	protected TextField nameField;
	protected JMenuItem displayFromSortItem;
	protected JMenuItem sortFromDisplayItem;
	protected TextField sortField;
	protected JMenuItem sortFromNameItem;
	protected JMenuItem sortCopyItem;
	/**
	 * Disabled field that shows the selected entry's id text; mergeEntries parses it with
	 * Long.decode.
	 */
	protected TextField idField;
	protected LocalizedButton addButton, editButton, mergeButton, deleteButton, clearButton;
	/**
	 * True once an edit is not yet saved; it decides whether the default button saves, the
	 * tertiary button acts, and the primary button asks first.
	 */
	protected boolean modified;

	public NameEditorDialog(BaseFrame owner, LookupCache store, String selectedKey)
	{
		// Cache state is copied before buildLayout because buildLayout ends in reload, which reads
		// itemModel's size.
		super(owner, Messages.getInstance().getString(strings[42]), true);
		this.store = store;
		this.database = LookupCache.getDatabase();
		this.selectedKey = selectedKey;
		this.tableName = store.getTableName();
		this.libraryId = this.store.getLibraryId();
		this.itemModel = store.getModel();
		LogConfig.log.debug( strings[57] + this.tableName);
		buildLayout();
	}

	public NameEditorDialog(BaseDialog owner, LookupCache store, String selectedKey)
	{
		// Same setup as the frame-owned constructor, but with a dialog as owner.
		super(owner, Messages.getInstance().getString(strings[60]), true);
		this.store = store;
		this.database = LookupCache.getDatabase();
		this.selectedKey = selectedKey;
		this.tableName = store.getTableName();
		this.libraryId = this.store.getLibraryId();
		this.itemModel = store.getModel();
		LogConfig.log.debug( strings[1] + this.tableName);
		buildLayout();
	}

	/**
	 * Builds a grid: row 0 holds the title across all columns, column 0 holds the scrolling list
	 * down the remaining rows, and column 1 holds the name field, the sort field and a column of
	 * five buttons. One constraints object is reused, so every field is set again before each
	 * component is added. All five buttons start disabled until selection or typing enables them.
	 */
	private void buildLayout()
	{
		centerOnScreen( 500, 400);

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel = new JPanel( gridBagLayout);

		int row=0, col = 0;
		LocalizedLabel label = new LocalizedLabel( store.getTitle(), SwingConstants.CENTER);
		label.setFont( label.getFont().deriveFont( Font.BOLD));
		label.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder( 2, 0, 2, 0)));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0.0d;
		gbc.insets = new Insets( 5, 10, 5, 10);
		gridBagLayout.setConstraints( label, gbc);
		panel.add( label);

		col = 0;
		list = new ItemList2();
		list.addListSelectionListener( this);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = .1;
		gbc.weighty = .1;
		gbc.insets = new Insets( 2, 10, 2, 0);
		JScrollPane scrollPane = new JScrollPane( list);
		gridBagLayout.setConstraints( scrollPane, gbc);
		panel.add( scrollPane);

		col++;
		nameField = new TextField();
		nameField.getDocument().addDocumentListener( this);
		nameField.installPopupMenu();
		// Both name-field menu items and both sort-field menu items report to actionPerformed,
		// which tells them apart by source.
		displayFromSortItem = nameField.addMenuItem( strings[67], this);
		sortFromDisplayItem = nameField.addMenuItem( strings[63], this);
		nameField.getPopupMenu().addPopupMenuListener( this);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0.0d;
		gbc.insets = new Insets( 2, 10, 2, 10);
		gridBagLayout.setConstraints( nameField, gbc);
		panel.add( nameField);
		row++;

		col = 1;
		sortField = new TextField();
		sortField.getDocument().addDocumentListener( this);
		sortField.installPopupMenu();
		sortFromNameItem = sortField.addMenuItem( strings[20], this);
		sortCopyItem = sortField.addMenuItem( strings[5], this);
		sortField.getPopupMenu().addPopupMenuListener( this);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0.0d;
		gbc.insets = new Insets( 2, 10, 2, 10);
		gridBagLayout.setConstraints( sortField, gbc);
		panel.add( sortField);
		row++;

		col = 1;
		idField = new TextField();
		idField.setEnabled( false);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0.0d;
		gbc.insets = new Insets( 2, 10, 2, 10);
		gridBagLayout.setConstraints( idField, gbc);
		row++;

		col = 1;
		// Five rows, one per editing button, in the order add, edit, merge, delete, clear.
		JPanel buttonPanel = new JPanel( new GridLayout( 5, 1));
		addButton = new LocalizedButton( strings[16]);
		addButton.setEnabled( false);
		addButton.addActionListener( this);
		buttonPanel.add( addButton);
		editButton = new LocalizedButton( strings[73]);
		editButton.setEnabled( false);
		editButton.addActionListener( this);
		buttonPanel.add( editButton);
		mergeButton = new LocalizedButton( strings[35]);
		mergeButton.setEnabled( false);
		mergeButton.addActionListener( this);
		buttonPanel.add( mergeButton);
		deleteButton = new LocalizedButton( strings[61]);
		deleteButton.setEnabled( false);
		deleteButton.addActionListener( this);
		buttonPanel.add( deleteButton);
		clearButton = new LocalizedButton( strings[69]);
		clearButton.setEnabled( false);
		clearButton.addActionListener( this);
		buttonPanel.add( clearButton);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.insets = new Insets( 2, 10, 2, 10);
		gridBagLayout.setConstraints( buttonPanel, gbc);
		panel.add( buttonPanel);

		getContentPane().add( this.panel, strings[39]);

		// The dialog listens to its own buttons as well; the tertiary button stays disabled until
		// an edit sets modified.
		this.defaultButton.addActionListener( this);
		this.primaryButton.addActionListener( this);
		this.closeButton.addActionListener( this);
		this.showExtraButtons();
		this.tertiaryButton.addActionListener( this);
		this.tertiaryButton.setEnabled( false);
		// Loading is started first, and the flag is then cleared so that a freshly opened dialog
		// counts as unmodified.
		reload();
		modified = false;
	}

	/**
	 * Hands loading to a LoadItemsTask; setWaiting(true) is called before start so the waiting
	 * state is in place before the task runs.
	 */
	public void reload()
	{
		BackgroundTask task = new LoadItemsTask( this);
		LogConfig.log.debug( strings[72] + this.itemModel.getSize() + strings[71]);
		setWaiting( true);
		task.start();
	}

	public void saveChanges()
	{
		saveEntries( true);
	}

	/**
	 * Works in three passes: it remembers the selected entry's id, then writes each entry of items
	 * as an insert or an update, then deletes every model entry whose id no longer appears in
	 * items. For example, with model ids 3, 5 and 8 and items holding 3, 8 and a new entry with id
	 * -1, rows 3 and 8 are updated, the new row is inserted and given its generated id, and row 5
	 * is deleted. SQL errors are only logged, so one failing row does not stop the others.
	 */
	public void saveEntries( boolean refresh)
	{
		CacheEntry entry, listEntry;
		long id, selectedId = -1;
		int i;
		String displayName, sortName;
		String sqlString;
		Statement statement;
		ResultSet resultSet;

		// The selection is remembered by id, and only if the cache already knows it; an entry
		// added since the last save leaves selectedId at -1.
		Object selected = list.getSelectedValue();
		if ( selected instanceof CacheEntry)
		{
			listEntry = (CacheEntry)this.store.getEntry( ((CacheEntry)selected).getId());
			if ( listEntry != null)
			{
				selectedId = listEntry.getId();
			}
		}

		statement = null;
		try
		{
			statement =  this.database.createStatement();
		} catch ( SQLException sqle) {
			LogConfig.log.debug( sqle, sqle);
		}

		// walk list looking for changes
		for ( i = 0; i < this.items.size(); i++)
		{
			entry = (CacheEntry)this.items.elementAt(i);
			id = entry.getId();

			// massage the display and sort names
			displayName = entry.getDisplayName();
			displayName = DatabaseSession.joinLines( displayName);
			sortName = entry.getSortName();
			sortName = DatabaseSession.joinLines( sortName);
			// Each entry carries its suffix on one name only. That name is cut at the last
			// occurrence of the marker and trimmed: if the marker starts at index 7, only the
			// first 7 characters are stored.
			if ( entry.hasDisplaySuffix())
			{
				int j = displayName.lastIndexOf( strings[24]);			// strip the suffix from the display name
				if ( j != -1)
				{
					displayName = displayName.substring( 0, j).trim();
				}
			} else {
				int j = sortName.lastIndexOf( strings[3]);			// strip the suffix from the sort name
				if ( j != -1)
				{
					sortName = sortName.substring( 0, j).trim();
				}
			}
			// A blank sort name falls back to LookupCache.reorderName of the display name, joined
			// onto one line.
			if ( DateStringUtil.isBlank( sortName))
			{
				sortName = LookupCache.reorderName( displayName);
				sortName = DatabaseSession.joinLines( sortName);
			}

			// Entries that the cache cannot find by id, including the -1 entries made by addEntry,
			// are inserted.
			if ( this.store.getEntry( id) == null)
			{
				/*
				 * insert new item
				 */
				LogConfig.log.debug( strings[48] + entry.getDisplayName() + strings[19] + entry.getSortName());
				try
				{
					// A row with this library id and display name is looked up first; an insert
					// runs only when none is found, and its generated id is read back through
					// getLastInsertId on the same statement.
					sqlString = strings[25] + this.tableName + strings[37] + this.libraryId + strings[34] + displayName + strings[0];
					resultSet = this.database.executeQuery( statement, sqlString);
					if ( !resultSet.next())
					{
						sqlString = strings[26] + this.tableName + strings[3] + strings[59] + strings[38] + strings[10] + strings[13] + strings[11]
								+ strings[22] + displayName + strings[70] + sortName + strings[55] + Formatter.format(false) + strings[28];
						this.database.executeUpdate( statement, sqlString);
						id = this.database.getLastInsertId( statement);
						entry.setId( id);
					} else {
						// the item was already in the table but wasn't in the cache
						if ( resultSet.next())
						{
							id = resultSet.getLong( strings[18]);
							entry.setId( id);
						}
					}
				} catch ( SQLException sqle) {
					LogConfig.log.debug( sqle, sqle);
				}
			} else {
				/*
				 * edit existing item
				 */
				LogConfig.log.debug( strings[15] + entry.getKey());
				try
				{
					// Entries already cached are rewritten by id whether or not their names
					// changed.
					sqlString = strings[29] + this.tableName + strings[54] + strings[30] + strings[52] + displayName + strings[46] + strings[31] + strings[52] + sortName
							+ strings[41] + strings[56] + strings[2] + id + strings[74];
					this.database.executeUpdate( statement, sqlString);
				} catch ( SQLException sqle) {
					LogConfig.log.debug( sqle, sqle);
				}
			}
		}

		/*
		 * Delete any items that we can't find in the new list
		 */
		Hashtable newItems;
		CacheEntry cacheEntry;
		// The ids are collected after the insert pass, so new entries are keyed by their generated
		// ids.
		newItems = new Hashtable( this.items.size());
		for ( i = 0; i < this.items.size(); i++)
		{
			entry = (CacheEntry)this.items.elementAt(i);
			newItems.put( entry.getId(), entry);
		}
		for ( i = 0; i < this.itemModel.getSize(); i++)
		{
			cacheEntry = (CacheEntry)this.itemModel.getElementAt( i);
			entry = (CacheEntry)newItems.get( cacheEntry.getId());
			if ( entry == null)
			{
				LogConfig.log.debug( strings[9] + cacheEntry.getKey());
				sqlString = strings[32] + this.tableName + strings[66] + strings[56] + strings[65] + cacheEntry.getIdText() + "";
				try
				{
					this.database.executeUpdate( statement, sqlString);
				} catch ( SQLException sqle) {
					LogConfig.log.debug( sqle, sqle);
				}
			}
		}

		try
		{
			statement.close();
		} catch ( SQLException sqle) {
			LogConfig.log.debug( sqle, sqle);
		}

		// Refreshes the cache, takes its new model and reselects the remembered entry by id before
		// reloading; without refresh, the cache and the list are left as they are.
		if ( refresh)
		{
			this.store.refresh();
			this.itemModel = this.store.getModel();

			// attempt to re-select the same entry as before the save
			this.selectedKey = null;
			if ( selectedId != -1)
			{
				entry = (CacheEntry)this.store.getEntry( selectedId);
				if ( entry != null)
				{
					this.selectedKey = entry.getKey();		// entry was still in cache
				}
			}
			reload();
		}

		// These run whether or not refresh was requested and whether or not any statement failed.
		DatabaseSession.setInitialized( true);

		this.modified = false;
		this.tertiaryButton.setEnabled( false);
	}

	/**
	 * Takes the new display name from the name field or the sort field, as the strings[49]
	 * preference chooses (true by default). A blank sort field falls back to reorderName. The
	 * entry is added to items with id -1, so the next save inserts it.
	 */
	private void addEntry()
	{
		String displayName, sortName;
		CacheEntry entry;
		String text;

		if ( messages.getBoolean( strings[49], true))
		{
			text = this.nameField.getText();
		} else {
			text = this.sortField.getText();
		}
		if ( DateStringUtil.isBlank( text))
		{
			Dialogs.showError( this, null, messages.getString( strings[51]),
					messages.getString( strings[62]));
			this.nameField.requestFocus();
			return;
		}
		// strip leading and trailing blanks
		displayName = text.trim();
		text = this.sortField.getText();
		if ( DateStringUtil.isBlank( text))
		{
			text = LookupCache.reorderName( displayName);
			text = DatabaseSession.joinLines( text);
		}
		sortName = text.trim();

		Object[] args = { displayName};
		// The id -2 is passed so that entries already carrying -1, from earlier unsaved adds, are
		// still compared.
		if ( isDuplicate( -2, displayName))
		{
			Dialogs.showError( this, null, messages.format( strings[8], args),
					messages.getString( strings[62]));
			this.nameField.requestFocus();
			return;
		}

		// add the trailing suffix to the display or the sort name
		entry = new CacheEntry( -1, displayName, sortName);
		if ( entry.hasDisplaySuffix())
		{
			displayName += strings[40];
		} else {
			sortName += strings[50];
		}

		entry = new CacheEntry( -1, displayName, sortName);
		items.addElement( entry);
		// After sorting, the list is rebuilt from items and the new entry is selected and scrolled
		// into view.
		Collections.sort( this.items);

		this.list.setListData( items);
		this.list.setSelectedValue( entry, true);

		this.modified = true;
		this.tertiaryButton.setEnabled( true);
	}

	/**
	 * Rewrites the one selected entry in place from the two fields and puts back the suffix it
	 * carried before. A selection of zero or several entries does nothing.
	 */
	private void editEntry()
	{
		String displayName, sortName;
		CacheEntry entry;

		Object[] entries = this.list.getSelectedValues();
		int index = this.list.getSelectedIndex();

		if ( entries.length != 1)	// only one item can be edited at a time
		{
			return;
		}

		entry = (CacheEntry)entries[0];

		displayName = this.nameField.getText();
		sortName = this.sortField.getText();
		// The sort-name fallback runs before the blank display-name check, so a blank display name
		// is rejected even though a sort name was derived.
		if ( DateStringUtil.isBlank( sortName))
		{
			sortName = LookupCache.reorderName( displayName);
			sortName = DatabaseSession.joinLines( sortName);
		}
		if ( DateStringUtil.isBlank( displayName))
		{
			Dialogs.showError( this, null, messages.getString( strings[45]),
					messages.getString( strings[14]));
			this.nameField.requestFocus();
			return;
		}

		displayName = displayName.trim();
		sortName = sortName.trim();

		Object[] args = { displayName};
		// The edited entry's own id is excluded, so keeping its current name is not reported as a
		// duplicate.
		if ( isDuplicate( entry.getId(), displayName))
		{
			Dialogs.showError( this, null, messages.format( strings[68], args),
					messages.getString( strings[62]));
			this.nameField.requestFocus();
			return;
		}

		String suffix;
		if ( entry.hasDisplaySuffix())
		{
			suffix = entry.getDisplayName();
		} else {
			suffix = entry.getSortName();
		}

		// The old suffix runs from the last marker to the end of the name that carries it; with no
		// marker, strings[44] is used instead.
		int i = suffix.lastIndexOf( strings[3]);
		if (i == -1)
		{
			suffix = strings[44];
		} else {
			suffix = suffix.substring( i).trim();
		}

		if ( entry.hasDisplaySuffix())
		{
			displayName += " " + suffix;
		} else {
			sortName += " " + suffix;
		}

		entry.setDisplayName( displayName);
		entry.setSortName( sortName);
		// The selected list index is used as the position in items; the list is rebuilt from items
		// after each change, so the two orders match.
		items.setElementAt( entry, index);

		Collections.sort( this.items);

		this.list.setListData( items);
		this.list.setSelectedValue( entry, true);
		this.modified = true;
		this.tertiaryButton.setEnabled( true);
	}

	/**
	 * Needs a non-blank name field and an id field that Long.decode accepts; Long.decode reads
	 * decimal, 0x or # hexadecimal, and leading-zero octal. After a yes/no/cancel confirmation it
	 * passes the selected entries and the parsed id to a SelectionTask. It does not set modified
	 * itself.
	 */
	private void mergeEntries()
	{
		String idString;
		Long mergeId;
		Object[] entries;
		String targetName;
		BackgroundTask task;
		String name;

		targetName = this.nameField.getText();
		if ( DateStringUtil.isBlank( targetName))
		{
			return;
		}

		idString = this.idField.getText();
		try
		{
			mergeId = Long.decode( idString);
		} catch ( NumberFormatException nfe) {
			nfe.printStackTrace();
			return;
		}
		entries = this.list.getSelectedValues();

		name = targetName.trim();
		Object[] args = { name};
		if ( !Dialogs.confirmYesNoCancel( this, messages.format( strings[64], args),
				messages.getString( strings[53])))
		{
			return;
		}

		task = new SelectionTask( this, entries);
		LogConfig.log.debug( strings[33]);
		setWaiting( true);
		task.setParameter( mergeId);
		task.start();
	}

	/**
	 * Removes each selected entry from items, stopping with an error at the first one that items
	 * does not contain.
	 */
	private void deleteEntries()
	{
		Object[] entries;
		int i, selected;
		Object[] args;

		entries = this.list.getSelectedValues();
		selected = this.list.getSelectedIndex();

		if ( entries.length == 0)
		{
			return;
		}

		for ( i = 0; i < entries.length; i++)
		{
			// first try to remove the selected items

			if ( this.items.remove( entries[i]) == false)
			{
				args = new Object[1];
				args[0] = ((CacheEntry)entries[i]).getKey();
				Dialogs.showError( this, null, messages.format( strings[21], args),
						messages.getString( strings[62]));
				return;
			}
		}

		this.list.setListData( this.items);

		// update the selected item

		int remaining = this.list.getModel().getSize();
		if ( selected < remaining)
		{
			this.list.setSelectedIndex( selected);
		} else {
			if ( remaining > 0)
			{
				this.list.setSelectedIndex( remaining - 1);
			}
		}

		this.modified = true;
		this.tertiaryButton.setEnabled( true);
	}

	private void clearMatching()
	{
		CacheEntry entry;
		int i, count;
		Object[] args;

		// first remove any items whose key ends with the marker

		for ( i = 0, count = 0; i < this.items.size(); i++)
		{
			entry = (CacheEntry)this.items.elementAt(i);
			if ( entry.getKey().endsWith( strings[7]))
			{
				this.items.removeElementAt( i);
				count++;
				i--;
			}
		}

		this.list.setListData( this.items);

		// reset the edit panel and select the first item

		int remaining = this.list.getModel().getSize();
		if ( remaining > 0)
		{
			this.list.setSelectedIndex( 0);
		} else {
			// if no items remain, clear the text edit fields

			this.nameField.setText( "");
			this.sortField.setText( "");
			this.idField.setText( "");
		}

		// The count is reported even when it is zero, but modified is set only if something was
		// removed.
		if ( count > 0)
		{
			this.modified = true;
			this.tertiaryButton.setEnabled( true);
		}

		args = new Object[1];
		args[0] = new Integer( count);
		Dialogs.showInfo( this, null, messages.format( strings[43], args),
				messages.getString( strings[4]));

	}

	/**
	 * Compare this name to others in the name list
	 */

	private boolean isDuplicate( long id, String name)
	{
		CacheEntry entry;
		int i;
		String entryName;

		int count = this.items.size();

		for ( i = 0; i < count; i++)
		{
			entry = (CacheEntry)this.items.elementAt( i);
			entryName = entry.getKey();
			int j = entryName.lastIndexOf( strings[3]);
			if ( j != -1)
			{
				entryName = entryName.substring( 0, j).trim();
			}
			if ( ( id != entry.getId()) && entryName.equalsIgnoreCase( name))
			{
				return true;
			}
		}

		return false;
	}

	/**
	  * build the sort name from the display name
	  */

	public void copyToDisplayName()
	{
		String text;
		String nameString, keyString;

		text = this.nameField.getText();
		if ( DateStringUtil.isBlank( text))
		{
			return;
		}
		// strip leading and trailing blanks
		nameString = text.trim();

		String nameLower = nameString.toLowerCase();
		String prefix = null;
		if ( nameString.indexOf( "") != -1)
		{
			keyString = nameString;
		} else if ( nameLower.startsWith( strings[23])) {
			keyString = nameString.substring( 4) + strings[17];
		} else if ( nameLower.startsWith( strings[36])) {
			keyString = nameString.substring( 2) + strings[58];
		} else {
			int index = nameString.lastIndexOf( ' ');
			if ( index == -1)
			{
				// single word, copy unchanged
				keyString = nameString;
			} else {
				prefix = nameString.substring( index+1).trim();
				nameString = nameString.substring( 0, index).trim();
				keyString = prefix + strings[13] + nameString;
			}
		}

		this.sortField.setText( keyString);
	}

	/**
	 * copy the display name to the sort name
	 */

	public void copyToSortName()
	{
		String text;
		String nameString;

		text = this.nameField.getText();
		if ( DateStringUtil.isBlank( text))
		{
			return;
		}
		// strip leading and trailing blanks
		nameString = text.trim();

		this.sortField.setText( nameString);
	}

	/**
	 * Change display name to match sort key
	 */

	public void deriveDisplayName()
	{
		String text;
		String lastName, firstName;

		text = this.sortField.getText();
		if ( DateStringUtil.isBlank( text))
		{
			return;
		}
		lastName = text.trim();
		int j = lastName.indexOf( "");
		if ( j == -1)
		{
			this.nameField.setText( lastName);
		} else {
			firstName = lastName.substring( j+1).trim();
			lastName = lastName.substring( 0, j).trim();
			this.nameField.setText( firstName + " " + lastName);
		}
	}

	/**
	 * Copies the trimmed sort field into the name field; a blank sort field changes nothing.
	 */
	public void deriveSortName()
	{
		String text;
		String nameString;

		text = this.sortField.getText();
		if ( DateStringUtil.isBlank( text))
		{
			return;
		}
		// strip leading and trailing blanks
		nameString = text.trim();

		this.nameField.setText( nameString);
	}

	/**
	 * Command event handler
	 */

	public void actionPerformed( ActionEvent ev)
	{
		Component source;
		BackgroundTask task;

		source = (Component)ev.getSource();

		if ( source == this.displayFromSortItem)
		{
			/*
			 * Change display name to match sort name
			 */
			deriveDisplayName();
			return;
		} else if ( source == this.sortFromDisplayItem)
		{
			/*
			 * Copy sort name to display name
			 */
			deriveSortName();
			return;
		} else if ( source == this.sortFromNameItem)
		{
			/*
			 * Build sort name from display name
			 */
			copyToDisplayName();
			return;
		} else if ( source == this.sortCopyItem)
		{
			/*
			 * Copy display name to sort name
			 */
			copyToSortName();
			return;
		}

		/*
		 * Handle buttons
		 */

		if ( source == this.addButton)
		{
			addEntry();
			return;
		} else if ( source == this.editButton)
		{
			editEntry();
			return;
		} else if ( source == this.deleteButton)
		{
			deleteEntries();
			return;
		} else if ( source == this.mergeButton)
		{
			mergeEntries();
			return;
		} else if ( source == this.clearButton)
		{
			clearMatching();
			return;
		}

		/*
		 * Handle dialog buttons
		 */

		if ( source == this.defaultButton)
		{
			this.accepted = true;
			if ( this.modified)
			{
				task = new SaveTask( this);
				LogConfig.log.debug( strings[6]);
				setWaiting( true);
				task.start();
				return;
			}
			dispose();
			return;
		} else if ( source == this.tertiaryButton)
		{
			// Saves through a ToggleTask only when there are edits; the dialog stays open either
			// way.
			if ( this.modified)
			{
				task = new ToggleTask( this);
				LogConfig.log.debug( strings[47]);
				setWaiting( true);
				task.start();
			}
			return;
		} else if ( source == this.primaryButton)
		{
			// Discarding edits needs confirmation; declining keeps the dialog open.
			if ( this.modified)
			{
				Object[] args = { store.getTitle()};
				if ( !Dialogs.confirm( this, messages.format( strings[12], args),
						messages.getString( strings[75])) )
				{
					return;
				}
			}
			dispose();
			return;
		} else if ( source == this.closeButton)
		{
			// The close button opens the help window for topic strings[27]; it does not close the
			// dialog.
			HelpManager.showWindow( this, strings[27]);
			return;
		}
	}

	/**
	 * Item selected
	 */

	public void valueChanged( ListSelectionEvent ev)
	{
		Object[] entries;
		CacheEntry entry;
		String string;

		if ( ev.getValueIsAdjusting())
		{
			return;
		}
		if ( this.list.getModel().getSize() == 0)
		{
			// empty list, reset edit panel
			if ( !DateStringUtil.isBlank( this.nameField.getText()))
			{
				this.addButton.setEnabled( true);
			} else {
				this.addButton.setEnabled( false);
			}
			this.editButton.setEnabled( false);
			this.mergeButton.setEnabled( false);
			this.deleteButton.setEnabled( false);
			this.clearButton.setEnabled( false);
			return;
		} else {
			entry = null;
			entries = this.list.getSelectedValues();
			switch ( entries.length)
			{
			default:			// (>1)
				// multiple items selected
				break;
			case 1:				// one item selected
				entry = (CacheEntry)entries[0];
				if ( entry != null)
				{
					if ( this.nameField != null)
					{
						string = entry.getDisplayName();
						if ( entry.hasDisplaySuffix())
						{
							int i = string.lastIndexOf( "");
							if (  i != -1)
							{
								string = string.substring( 0, i).trim();
							}
						}
						// setText fires document events, so updateButtons runs here and may enable
						// merge; merge is disabled again below because that call comes afterwards.
						this.nameField.setText( string);
					}
					if ( this.sortField != null)
					{
						string = entry.getSortName();
						if ( !entry.hasDisplaySuffix())
						{
							int i = string.lastIndexOf( "");
							if (  i != -1)
							{
								string = string.substring( 0, i).trim();
							}
						}
						this.sortField.setText( string);
					}
					this.idField.setText( entry.getIdText());
				}
				this.nameField.setEnabled( true);
				this.sortField.setEnabled( true);
				this.deleteButton.setEnabled( true);
				this.mergeButton.setEnabled( false);
				this.clearButton.setEnabled( true);
				this.nameField.requestFocus();
				return;

			case 0:				// no items selected
				this.nameField.setText( "");
				this.nameField.setEnabled( true);
				this.sortField.setText( "");
				this.sortField.setEnabled( true);
				this.idField.setText( "");
				this.deleteButton.setEnabled( false);
				this.mergeButton.setEnabled( false);
				this.clearButton.setEnabled( true);
				return;
			}
			this.addButton.setEnabled( false);
			this.editButton.setEnabled( false);
			this.deleteButton.setEnabled( true);
			this.mergeButton.setEnabled( false);
			this.clearButton.setEnabled( true);

			// enable merging when a name was entered

			if ( !DateStringUtil.isBlank( this.nameField.getText()))
			{
				this.mergeButton.setEnabled( true);
			}
		}
	}

	// DocumentListener implementation

	public void changedUpdate( DocumentEvent ev)
	{
		updateButtons();
	}

	public void insertUpdate( DocumentEvent ev)
	{
		updateButtons();
	}

	public void removeUpdate( DocumentEvent ev)
	{
		updateButtons();
	}

	/**
	 * Runs on every change to either text field: add and merge follow whether the name field is
	 * non-blank, and edit also needs a list selection.
	 */
	private void updateButtons()
	{
		boolean enable;

		enable = true;
		if ( DateStringUtil.isBlank( this.nameField.getText()))
		{
			enable = false;
		}
		this.addButton.setEnabled( enable);
		this.mergeButton.setEnabled( enable);

		// editing also needs a selected item
		if ( this.list.getSelectedIndex() == -1)
		{
			enable = false;
		}
		this.editButton.setEnabled( enable);
	}
	// PopupMenuListener implementation

	public void popupMenuWillBecomeVisible( PopupMenuEvent ev)
	{
		if ( DateStringUtil.isBlank( this.nameField.getText()))
		{
			this.sortFromNameItem.setEnabled( false);
			this.sortCopyItem.setEnabled( false);
		} else {
			this.sortFromNameItem.setEnabled( true);
			this.sortCopyItem.setEnabled( true);
		}
	}

	public void popupMenuCanceled( PopupMenuEvent ev) {}

	public void popupMenuWillBecomeInvisible( PopupMenuEvent ev) {}

	/**
	 * Table of 76 strings that the class indexes for message keys, SQL fragments, markers and log
	 * text; it is filled once by the static initializer below.
	 */
	private static final String[] strings;
	static {
		// Reads the data in chunks; after the first chunk, each chunk's length is the character
		// just before it. Each character is XORed with key ^ mask, where mask cycles through seven
		// values by position, and every result is interned. When the first data runs out, a second
		// data string is read the same way with another key, and the loop ends after it.
		String[] decoded = new String[76];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int index = -1;
		int key = 88;
		boolean secondPart = false;
		while ( true )
		{
			// each chunk is preceded by its length
			index++;
			if (data.isEmpty()) break;
			String encoded = data.substring( index, index + chunkLength);
			char[] string = encoded.toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch ( i % 7 )
				{
					case 0 :
						mask = 53;
						break;
					case 1 :
						mask = 126;
						break;
					case 2 :
						mask = 54;
						break;
					case 3 :
						mask = 1;
						break;
					case 4 :
						mask = 90;
						break;
					case 5 :
						mask = 116;
						break;
					default :
						mask = 102;
						break;
				}
				string[i] = (char)( string[i] ^ ( key ^ mask ) );
				i++;
			}
			while ( i < string.length );
			decoded[count++] = new String( string ).intern();
			if ( ( index += chunkLength ) < dataLength )
			{
				chunkLength = data.charAt( index );
				continue;
			}
			if ( secondPart )
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 2;
			index = -1;
			key = 59;
			secondPart = true;
		}
		strings = decoded;
	}
}
