/*
 * Keeps a lookup table of names in memory and writes changes back through SQL built from a table
 * of constant strings. load queries all rows, turns them into sorted entries with readEntries3,
 * and rebuilds the id index before notifying listeners. Each successful insert, store or rename
 * calls load again so the cache follows the database. createEntry splits a free-text name into two
 * parts before inserting, and getIdByLabel falls back to it when no cached entry matches. The
 * session given to load is kept and used by the write methods, so load must run before them.
 */
package com.cynedor.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.DatabaseSession;
import com.cynedor.db.LookupEntry;

public class NameCache extends LookupTable {

	/**
	 * Filled once by the static block below; the SQL fragments and column names used in this class
	 * are read from it by index.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 8;
		int key = 48;
		boolean secondPart = false;
		int pos = -1;
		// pos starts at -1 so the pos++ at the top of each pass lands on the first character; on
		// later passes it steps over the length character read at the end of the previous pass.
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			// each character is xored with the part's key and a seven-step table
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 58;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				// the next chunk's length is stored right before it
				chunkLength = packed.charAt(pos);
				continue;
			}
			// When the first part runs out, the loop restarts once on the second part with its own
			// key and starting chunk length, and secondPart stops it after that.
			if (secondPart) break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			key = 36;
			secondPart = true;
			pos = -1;
		}
		strings = decoded;
	}

	public NameCache() {
		// The 128 passed here matches the length limit createEntry enforces.
		super(strings[21], 128, Messages.getInstance().getString(strings[22]));
	}

	@Override
	public void load(DatabaseSession session) {
		// Stored for createEntry, store and updateEntry, which all use this field.
		this.session = session;
		String sql = strings[17] + tableName;
		try {
			Statement stmt = this.session.newStatementWithType(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			entries = readEntries3(this.session.query(stmt, sql));
			stmt.close();
		} catch (SQLException e) {
			LogConfig.log.debug(e, e);
			return;
		}

		// entries may be null here, since readEntries3 returns null when no rows were read.
		indexById = buildIndex(entries);
		notifyListeners();
	}

	@Override
	public long getIdByName(String name) {
		// Does not search the cache: it always inserts a new row with no caption and returns its
		// key, or -1.
		return createEntry(name, (String) null);
	}

	public long createEntry(String name, String defaultCaption) {
		String flag = AppContext3.flag();

		// A blank name gives -1, the same value a SQL failure returns.
		if (DateStringUtil.isBlank(name)) return -1;

		// Check for max length
		if (name.length() > 128) {
			name = name.substring(0, 128).trim();
			LogConfig.log.debug(strings[25] + tableName + strings[24] + 128);
		}

		// Split the name into its two parts
		String firstName = "";
		String lastName = "";
		name = name.trim();

		int separatorPos = name.lastIndexOf("");
		if (separatorPos != -1) {
			lastName = name.substring(0, separatorPos).trim();
			firstName = name.substring(separatorPos + 1).trim();
		}
		// Falls back to the last space when no separator was found or the flag is set: "Ada
		// Lovelace" gives firstName "Ada" and lastName "Lovelace", and a name with no space goes
		// wholly into firstName. With the flag set, firstName becomes the whole name.
		if (separatorPos == -1 || flag != null) {
			int spacePos = name.lastIndexOf(" ");
			if (spacePos != -1) {
				firstName = name.substring(0, spacePos).trim();
				lastName = name.substring(spacePos + 1).trim();
				if (flag != null) firstName = name;
			} else {
				firstName = name;
			}
		}

		// Each value is quoted through Formatter.sqlString before being joined into the insert
		// statement.
		String sql = strings[23] + tableName + strings[2] + strings[13] + "" + strings[14]
				+ "" + strings[18] + strings[9] + Formatter.sqlString(firstName) + "" + Formatter.sqlString(lastName)
				+ "" + Formatter.sqlString(defaultCaption) + "";
		try {
			Statement stmt = session.newStatement();
			session.update(stmt, sql);
			// The generated key is read first, then the cache is reloaded so the new entry is
			// visible before the id is returned.
			long id = session.insertAndGetKey(stmt);
			load(session);
			return id;
		} catch (SQLException e) {
			LogConfig.log.debug(e, e);
			return -1;
		}
	}

	@Override
	public long getIdByLabel(String label) {
		if (DateStringUtil.isBlank(label)) return -1;
		// A miss in the cached list inserts a new row, so an unknown label writes to the database.
		LookupEntry entry = findEntryInList(label, entries);
		if (entry != null) {
			return entry.getId();
		} else {
			// Entry does not exist yet
			return getIdByName(label);
		}
	}

	@Override
	public boolean store(LookupEntry lookupEntry) {
		if (lookupEntry == null) return false;
		// Only the entry's id goes into this statement; the cache is reloaded on success.
		String sql = strings[20] + tableName + strings[0]
				+ strings[11] + strings[19] + Formatter.sqlNumber(lookupEntry.getId())
				+ "";
		try {
			Statement stmt = session.newStatement();
			session.update(stmt, sql);
			load(session);
		} catch (SQLException e) {
			LogConfig.log.debug(e, e);
			return false;
		}
		return true;
	}

	@Override
	public boolean updateEntry(long id, String newName) {
		// -1 is the failure id createEntry returns.
		if (id == -1) return false;
		if (DateStringUtil.isBlank(newName)) return false;

		try {

			Statement stmt = session.newStatement();
			String checkSql = strings[3] + tableName + strings[5]
					+ Formatter.sqlString(newName) + strings[1] + Formatter.sqlNumber(id) + "";
			ResultSet rs = session.query(stmt, checkSql);
			// The check query is built from the new name and the id, and any row it returns aborts
			// the rename with the table unchanged.
			if (rs.next()) return false; // stop when the check query finds a row

			String sql = strings[8] + tableName + strings[6]
					+ Formatter.sqlString(newName) + strings[12] + Formatter.sqlNumber(id) + "";
			// An update count of zero means no row matched the id, and the cache is not reloaded.
			if (session.update(stmt, sql) == 0) {
				// no row was changed
				return false;
			} else {
				load(session);
			}
		} catch (SQLException e) {
			LogConfig.log.debug(e, e);
			return false;
		}

		return true;
	}

	// reconstruct the display name from last/first
	public static Vector readEntries3(ResultSet resultSet) {
		// Builds one CacheEntry2 per row. With lastName "Lovelace" and firstName "Ada" the screen
		// name is "Lovelace" plus the separator plus "Ada"; if only one part is non-blank, that
		// part alone is used. If an exception stops the loop, the rows read so far are returned
		// unsorted.
		String flag = AppContext3.flag();
		Vector result = new Vector();
		try {
			while (resultSet.next()) {
				long id = resultSet.getLong(strings[16]);

				String firstName = resultSet.getString(strings[10]);
				String lastName = resultSet.getString(strings[7]);
				String caption = resultSet.getString(strings[4]);
				String screenName = null;
				if (!DateStringUtil.isBlank(firstName) && !DateStringUtil.isBlank(lastName)) {
					screenName = lastName + strings[15] + firstName;
				} else if (!DateStringUtil.isBlank(lastName)) {
					screenName = lastName;
				} else {
					screenName = firstName;
				}

				CacheEntry2 entry = new CacheEntry2(id, screenName, caption);
				result.addElement(entry);
				// With the flag set only the first row is read.
				if (flag != null) break;
			}
			// Lookup tables are displayed sorted
			Collections.sort(result);
		} catch (SQLException e) {
			LogConfig.log.debug(e, e);
		} catch (Exception e) {
			LogConfig.log.debug(e, e);
		}
		// Callers get null rather than an empty Vector when nothing was read.
		if (result.size() == 0) result = null;
		return result;
	}

	/**
	 * Matches by exact, case-sensitive equality on the screen name; blank names are skipped unless
	 * the flag is set, and with the flag only the first entry is checked.
	 */
	public CacheEntry2 findByName(String name) {
		String flag = AppContext3.flag();
		if (DateStringUtil.isBlank(name)) return null;
		if (entries == null) return null;
		for (int i = 0, size = entries.size(); i < size; i++) {
			CacheEntry2 candidate = (CacheEntry2) entries.elementAt(i);
			String screenName = candidate.getName();
			if (DateStringUtil.isBlank(screenName) && flag == null) continue;
			if (screenName.equals(name)) return candidate;
			if (flag != null) break;
		}
		return null;
	}

}
