package com.cynedor.ui;

import com.cynedor.util.Settings;

/**
 * Base class of the records that are read from and written to the catalogue database
 * (albums, discs, tracks, books, chapters, seasons, episodes, borrowers, loans).
 */
public abstract class DatabaseObject {

	/** Settings shared by all records. */
	protected static Settings _prefs = Settings.getInstance();

	/** True when contributor names are shown as entered ("first last"), false to show their sort form. */
	protected static boolean _nameFirstLast = true;

	public DatabaseObject() {
	}

	/**
	 * Returns the value cut to the length of its column.
	 *
	 * @param value the new value, may be null
	 * @param max   the column length
	 * @return the value, at most max characters long
	 */
	protected String truncate(String value, int max) {
		if (value == null)
			return null;
		if (value.length() > max)
			return value.substring(0, max);
		return value;
	}

	/**
	 * Returns the label of the lookup entry with the given id.
	 *
	 * @param id    the entry id, -1 for none
	 * @param table the lookup table that holds the entry
	 * @return the label, or null if there is no such entry
	 */
	protected String labelOf(long id, LabelStore table) {
		if (id == -1 || table == null)
			return null;
		ListItem item = table.getItem(id);
		return item == null ? null : item.getLabel();
	}

	/**
	 * Returns a contributor's name in the form the user has chosen.
	 *
	 * @param name     the name as entered
	 * @param sortName the sort form of the name
	 */
	protected String getName(String name, String sortName) {
		if (_nameFirstLast || sortName == null || sortName.length() == 0)
			return name;
		return sortName;
	}

	/** @return the web address of the record, or null if it has none */
	public String getURL() {
		return null;
	}

	/** Records that have a web address override this. */
	public void setURL(String url) {
	}
}
