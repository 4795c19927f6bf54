/*
 * Holds one publication's fields (title, volume and issue numbers, ownership, shelf, dates, cover
 * bytes, catalog number) and moves them to and from a database through a DatabaseSession. Rows
 * become objects through the seventeen-argument constructor, which findById and findOrCreate fill
 * from result-set columns. Objects go back as SQL text built by buildInsertStatement and
 * buildUpdateStatement and prepared on the session from AppContext3. Column names, SQL fragments
 * and log messages come from the STRINGS table, which the static initializer fills once at class
 * load, so every index used must stay below 54.
 */
package com.cynedor.ui;

import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.swing.ImageIcon;

public class Publication extends DatabaseObject {

	protected long id;
	protected String title;
	protected String subtitle;
	protected int volumeNumber;
	protected int issueNumber;
	protected int pageCount;
	protected String notes;
	protected boolean owned;
	protected boolean checkedOut;
	protected Date acquiredDate;
	protected String shelf;
	protected Date modifiedDate;
	protected String category;
	protected String description;
	protected String url;

	/**
	 * Filled only from result rows and returned by getCoverImage; neither SQL builder writes it.
	 */
	protected byte[] coverImage;

	protected String catalogNumber;

	private static final String[] STRINGS;

	static {
		// Both blocks write into the same array: the count the first returns is where the second
		// starts, so their entries sit back to back.
		String[] decoded = new String[54];
		int count = decodeBlock("", 3, 46, decoded, 0);
		decodeBlock("", 5, 117, decoded, count);
		STRINGS = decoded;
	}

	// Decodes one block of length-prefixed entries into out, starting at count; returns the new count.
	private static int decodeBlock(String data, int length, int seed, String[] out, int count) {
		int pos = 0;
		while (true) {
			if (data.isEmpty()) return count;
			// The first entry's length comes from the length argument; each later one takes it
			// from the prefix char read at the bottom of the loop.
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				int key;
				// The key cycles through seven constants by position within the entry, restarting
				// at 0 for each entry, and each char is XORed with seed ^ key; for example,
				// position 9 gives 9 % 7 = 2, key 31, and with seed 46 the mask is 46 ^ 31 = 49.
				switch (index % 7) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 96;
					break;
				case 4:
					key = 101;
					break;
				case 5:
					key = 16;
					break;
				default:
					key = 98;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			// intern() makes equal entries share one String instance.
			out[count++] = new String(chars).intern();
			pos += length;
			// The loop ends once the cursor reaches or passes the end of data, so each length
			// prefix must fit inside the remaining data or the next substring call throws.
			if (pos >= data.length()) {
				return count;
			}
			// each further entry is prefixed by its length
			length = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Puts -1 in the id and the three counts and null in every object field; findOrCreate starts
	 * from this state before it sets a title and inserts.
	 */
	public Publication() {
		this.id = -1;
		this.title = null;
		this.subtitle = null;
		this.volumeNumber = -1;
		this.issueNumber = -1;
		this.pageCount = -1;
		this.notes = null;
		this.owned = false;
		this.checkedOut=false;
		this.acquiredDate = null;
		this.shelf = null;
		this.modifiedDate = null;
		this.category = null;
		this.description = null;
		this.url = null;
		this.coverImage = null;
		this.catalogNumber = null;
		initialize();
	}

	/**
	 * Fields are assigned directly, so values from rows skip the setValue step the setters apply;
	 * the checked-out state arrives as a string and parseCheckedOut turns it into the flag.
	 */
	public Publication(long id, String title, String subtitle, int volumeNumber, int issueNumber, int pageCount,
			String notes, boolean owned, Date acquiredDate,
			String shelf, Date modifiedDate, String category, String description, String url, byte[] coverImage,
			String catalogNumber, String checkedOut) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.volumeNumber = volumeNumber;
		this.issueNumber = issueNumber;
		this.pageCount = pageCount;
		this.notes = notes;
		this.owned = owned;
		this.acquiredDate = acquiredDate;
		this.shelf = shelf;
		this.modifiedDate = modifiedDate;
		this.category = category;
		this.description = description;
		this.url = url;
		this.coverImage = coverImage;
		this.catalogNumber = catalogNumber;
		parseCheckedOut(checkedOut);
		initialize();
	}

	private void initialize() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Text setters pass through the inherited setValue with a per-field number: 128 here and
		// for subtitle, shelf and category, 255 for the URL, 32 for the catalog number and 32768
		// for description and notes.
		this.title = setValue(title, 128);
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = setValue(subtitle, 128);
	}

	public int getVolumeNumber() {
		return volumeNumber;
	}

	public void setVolumeNumber(int volumeNumber) {
		this.volumeNumber = volumeNumber;
	}

	public int getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(int issueNumber) {
		this.issueNumber = issueNumber;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public Date getAcquiredDate() {
		return acquiredDate;
	}

	public void setAcquiredDate(Date acquiredDate) {
		this.acquiredDate = acquiredDate;
	}

	public String getShelf() {
		return shelf;
	}

	public void setShelf(String shelf) {
		this.shelf = setValue(shelf, 128);
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = setValue(category, 128);
	}

	public byte[] getCoverImage() {
		return coverImage;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public void setURL(String url) {
		this.url = setValue(url, 255);
	}

	public String getCatalogNumber() {
		return catalogNumber;
	}

	public void setCatalogNumber(String catalogNumber) {
		this.catalogNumber = setValue(catalogNumber, 32);
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	public void parseCheckedOut(String checkedOutString) {
		// Resetting first means a blank or non-matching string leaves the flag false; only a
		// case-insensitive match with STRINGS[46] sets it true.
		checkedOut = false;
		if (DateStringUtil.isBlank(checkedOutString)) {
			return;
		}
		if (checkedOutString.equalsIgnoreCase(STRINGS[46])) {
			checkedOut = true;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = setValue(description, 32768);
	}

	public String getNotesText() {
		return notes;
	}

	public void setNotesText(String notes) {
		this.notes = setValue(notes, 32768);
	}

	/**
	 * Loads the icon from the bytes of a file whose path comes from _prefs; any exception is
	 * logged and printed, and the method then returns null, so callers must handle a null icon.
	 */
	public static ImageIcon getDefaultIcon() {

		LogConfig.log.debug(STRINGS[51]);

		ImageIcon defaultIcon = null;

		try {
			defaultIcon = new ImageIcon(FileUtils.readFileBytes(_prefs.getString(STRINGS[44])));
		} catch (Exception e) {
			LogConfig.log.debug(STRINGS[36]);
			e.printStackTrace();
		}
		return defaultIcon;
	}

	public static Publication findById(DatabaseSession session, long id) {
		// The formatted id is appended to STRINGS[20]; only the first row is mapped, and the
		// result is null when no row matches or when an SQLException occurs.
		String sql = STRINGS[20] + LibraryDatabase.formatLong(id) + "";

		Publication pub = null;

		try {
			Statement stmt = session.newStatement();
			ResultSet rs = session.query(stmt, sql);

			if (rs.next()) {
				pub = new Publication(rs.getLong(STRINGS[9]), rs.getString(STRINGS[23]), rs.getString(STRINGS[34]),
						rs.getInt(STRINGS[50]), rs.getInt(STRINGS[29]), rs.getInt(STRINGS[7]), rs
								.getString(STRINGS[27]), rs.getBoolean(STRINGS[19]), rs.getDate(STRINGS[2]), rs
								.getString(STRINGS[15]), rs.getDate(STRINGS[26]), rs.getString(STRINGS[11]), rs
								.getString(STRINGS[52]), rs.getString(STRINGS[4]), rs.getBytes(STRINGS[48]), rs
								.getString(STRINGS[47]), rs.getString(STRINGS[28]));
			}
			rs.close();
		} catch (SQLException e) {
			LogConfig.log.debug(e, e);
			pub = null;
		}
		return pub;
	}

	/**
	 * Tries two name queries in turn and returns a publication from the first row of whichever
	 * yields one first; only when both are empty and createFlag is true does it insert a new
	 * publication titled pubName. Every SQLException ends in a logged null.
	 */
	public static Publication findOrCreate(DatabaseSession session, String pubName, boolean createFlag) {

		Publication p1 = null;

		String nameFormat = AppContext3.getNameFormat();

		try {
			Statement stmt = session.newStatement();
			String sql = null;
			// _nameFirstLast picks which fixed text the quoted name is appended to for the first
			// query.
			if (_nameFirstLast) {
				sql = STRINGS[33] + LibraryDatabase.quote(pubName) + "";
			} else {
				sql = STRINGS[13] + LibraryDatabase.quote(pubName) + "";
			}
			ResultSet rs = session.query(stmt, sql);

			if (rs.next()) {
				Publication found = new Publication(rs.getLong(STRINGS[9]), rs.getString(STRINGS[6]), rs
						.getString(STRINGS[34]), rs.getInt(STRINGS[50]), rs.getInt(STRINGS[29]), rs
						.getInt(STRINGS[7]), rs.getString(STRINGS[27]), rs.getBoolean(STRINGS[19]), rs
						.getDate(STRINGS[2]), rs.getString(STRINGS[15]), rs.getDate(STRINGS[26]), rs
						.getString(STRINGS[11]), rs.getString(STRINGS[52]), rs.getString(STRINGS[4]), rs
						.getBytes(STRINGS[17]), rs.getString(STRINGS[47]), rs.getString(STRINGS[28]));
				rs.close();
				return found;
			}
			rs.close();

			// not found by the first query, so try the second one
			if (_nameFirstLast && nameFormat == null) {
				sql = STRINGS[41] + LibraryDatabase.quote("" + pubName + "") + "";
			} else {
				sql = STRINGS[53] + LibraryDatabase.quote("" + pubName + "") + "";
			}
			rs = session.query(stmt, sql);

			if (rs.next()) {
				p1 = new Publication(rs.getLong(STRINGS[9]), rs.getString(STRINGS[23]), rs.getString(STRINGS[34]),
						rs.getInt(STRINGS[50]), rs.getInt(STRINGS[29]), rs.getInt(STRINGS[7]), rs
								.getString(STRINGS[27]), rs.getBoolean(STRINGS[19]), rs.getDate(STRINGS[2]), rs
								.getString(STRINGS[15]), rs.getDate(STRINGS[26]), rs.getString(STRINGS[11]), rs
								.getString(STRINGS[52]), rs.getString(STRINGS[4]), rs.getBytes(STRINGS[48]), rs
								.getString(STRINGS[47]), rs.getString(STRINGS[28]));
			}
			if (rs.next()) {
				// further matches are ignored
			}
			rs.close();

			if (p1 != null)
				return p1;

			// not found so create if createFlag is set
			if (!createFlag) {
				return null;
			}
			// Starts from the no-argument defaults, so the title is the only field given a value
			// when the insert SQL is built.
			Publication publication = new Publication();
			try {
				publication.setTitle(pubName);
				// insert the publication and set its ID
				PreparedStatement insertPub = publication.buildInsertStatement();
				insertPub.executeUpdate();
				// The key from the session replaces the -1 default id, and notifyChanged runs only
				// after this succeeds.
				long id = session.insertAndGetKey(insertPub);
				publication.setId(id);
				LibraryDatabase.getInstance().notifyChanged();
			} catch (SQLException sxx) {
				LogConfig.log.debug(sxx, sxx);
				return null;
			}
			return publication;
		} catch (SQLException e3) {
			LogConfig.log.debug(e3, e3);
			return null;
		}
	}

	/**
	 * Joins the fields in a fixed order, separated by STRINGS[45]: title, subtitle, volume, issue,
	 * pages, notes, owned, checked-out, acquired date, shelf, modified date, category,
	 * description, URL, catalog number; neither id nor coverImage is included.
	 */
	public PreparedStatement buildInsertStatement() throws SQLException {
		DatabaseSession session = AppContext3.getSession();

		String sql = STRINGS[42] + LibraryDatabase.quote(title) + STRINGS[45] + LibraryDatabase.quote(subtitle)
				+ STRINGS[45] + LibraryDatabase.formatInt(volumeNumber) + STRINGS[45]
				+ LibraryDatabase.formatInt(issueNumber) + STRINGS[45] + LibraryDatabase.formatInt(pageCount)
				+ STRINGS[45] + LibraryDatabase.quote(notes)

				+ STRINGS[45] + LibraryDatabase.formatBoolean(owned) + STRINGS[45]
				+ LibraryDatabase.quote(checkedOut + "")

				+ STRINGS[45] + LibraryDatabase.formatDate(acquiredDate) + STRINGS[45] + LibraryDatabase.quote(shelf)
				+ STRINGS[45] + LibraryDatabase.formatDate(modifiedDate) + STRINGS[45]
				+ LibraryDatabase.quote(category)
				+ STRINGS[45] + LibraryDatabase.quote(description) + STRINGS[45] + LibraryDatabase.quote(url)
				+ STRINGS[45] + LibraryDatabase.quote(catalogNumber)
				+ "";

		LogConfig.log.debug(STRINGS[31] + sql);
		return session.prepare(sql);
	}

	/**
	 * Writes each field as a name fragment, then STRINGS[0], then its formatted value, with
	 * STRINGS[45] between pairs, in the same field order as the insert; the formatted id goes last
	 * after STRINGS[43], STRINGS[14] and STRINGS[0], so it should hold a real key rather than the
	 * -1 default.
	 */
	public PreparedStatement buildUpdateStatement() throws SQLException {
		DatabaseSession session = AppContext3.getSession();

		String sql = STRINGS[22] + LibraryDatabase.quote(title) + STRINGS[12]
				+ STRINGS[21] + STRINGS[24] + LibraryDatabase.quote(subtitle)
				+ STRINGS[45] + STRINGS[49] + STRINGS[0]
				+ LibraryDatabase.formatInt(volumeNumber) + STRINGS[45] + STRINGS[1] + STRINGS[0]
				+ LibraryDatabase.formatInt(issueNumber) + STRINGS[45] + STRINGS[5] + STRINGS[0]
				+ LibraryDatabase.formatInt(pageCount) + STRINGS[45] + STRINGS[8] + STRINGS[0]
				+ LibraryDatabase.quote(notes)+ STRINGS[45]
				+ STRINGS[3] + STRINGS[0] + LibraryDatabase.formatBoolean(owned)+ STRINGS[45]
				
				+ STRINGS[32] + STRINGS[0] + LibraryDatabase.quote(checkedOut + "")+ STRINGS[45]

				+ STRINGS[30] + STRINGS[0] + LibraryDatabase.formatDate(acquiredDate)
				+ STRINGS[45] + STRINGS[16] + STRINGS[0]
				+ LibraryDatabase.quote(shelf) + STRINGS[45] + STRINGS[25] + STRINGS[0]
				+ LibraryDatabase.formatDate(modifiedDate) + STRINGS[45] + STRINGS[39]
				+ STRINGS[0]
				+ LibraryDatabase.quote(category) + STRINGS[45] + STRINGS[40] + STRINGS[0]
				+ LibraryDatabase.quote(description) + STRINGS[45]
				+ STRINGS[37] + STRINGS[0] + LibraryDatabase.quote(url)+ STRINGS[45]
				+ STRINGS[38] + STRINGS[0] + LibraryDatabase.quote(catalogNumber)
				
				+ STRINGS[43] + STRINGS[14] + STRINGS[0]
				+ LibraryDatabase.formatLong(id) + "";

		LogConfig.log.debug(STRINGS[18] + sql);

		return session.prepare(sql);
	}

	@Override
	public String toString() {
		// Joins STRINGS[10], the id, STRINGS[35] and the title; a null title appears as the text
		// "null".
		return STRINGS[10] + id + STRINGS[35] + title;
	}
}
