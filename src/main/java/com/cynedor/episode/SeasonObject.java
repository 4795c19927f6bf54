/*
 * Models one season of a book, identified by bookId. It holds the season's metadata and an ordered
 * Vector of EpisodeObject entries, where insert, remove and set keep each episode's number equal
 * to its position plus one. load reads the season row for a bookId and sequence, then the episode
 * count for the season's rowId, then each episode by number, and finally recomputes
 * totalRunningTime from the episodes. prepareInsert turns the current fields into an SQL
 * statement. SQL fragments and column names come from the lookupStrings table, which the static
 * initializer fills when the class loads.
 */
package com.cynedor.episode;

import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.LoggingConfig;
import com.cynedor.core.HourMinute;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SeasonObject extends DatabaseObject {

	/**
	 * A value of -1 means no database row is known. load sets it from the season query and puts it
	 * back to -1 when that query fails; the episode queries use it as their key.
	 */
	private long rowId;
	private long bookId;
	private int seasonNumber;
	protected String title;
	/**
	 * Stays -1 until it is set or loaded. The value passed to load picks the season row, and this
	 * field then takes the value stored in that row.
	 */
	private int sequence;
	private int year;
	private int volume;
	/**
	 * Minutes. calculateRunningTime overwrites it whenever the season has at least one episode.
	 */
	private int totalRunningTime;
	protected String originalTitle;
	protected String notes;
	/**
	 * Raw Vector of EpisodeObject. After renumbering, slot i holds the episode numbered i + 1.
	 */
	private Vector episodes;

	public SeasonObject() {
		super();
		initEpisodes();
		// resetFields leaves bookId, seasonNumber and the String fields untouched, so they keep
		// Java defaults: 0 for the numbers and null for the strings.
		resetFields();
	}

	private void resetFields() {
		rowId = -1;
		sequence = -1;
		year = 0;
		volume = 0;
		totalRunningTime = 0;
	}

	/*
	 * Accessor methods
	 */

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public String getSeasonNumberString() {
		return "" + seasonNumber;
	}

	public void setSeasonNumber(int seasonNumber) {
		this.seasonNumber = seasonNumber;
	}

	public String getTitle() {
		if (title == null) {
			return "";
		} else {
			return title;
		}
	}

	public void setTitle(String value) {
		// truncate comes from DatabaseObject. It caps the stored title at the 255 limit given
		// here.
		this.title = truncate(value, 255);
	}

	public int getYear() {
		return year;
	}

	public String getYearString() {
		return "" + year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getVolume() {
		return volume;
	}

	public String getVolumeString() {
		return "" + volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getTotalRunningTime() {
		return totalRunningTime;
	}

	public String getTotalRunningTimeString() {
		return "" + totalRunningTime;
	}

	public void setTotalRunningTime(int totalRunningTime) {
		this.totalRunningTime = totalRunningTime;
	}

	public int calculateRunningTime() {
		boolean production = VideoDatabase.isProduction();
		// With no list or an empty list, the method returns 0 and leaves totalRunningTime at its
		// previous value.
		if (this.episodes == null) {
			return 0;
		}
		int episodes = getEpisodeCount();
		if (episodes == 0) {
			return 0;
		}

		// HourMinute adds up each episode's running time, and its toMinutes result becomes the
		// stored total.
		HourMinute srt = new HourMinute();
		for (int i = 0; i < episodes; i++) {
			EpisodeObject episode = getEpisode(i);
			srt.addMinutes(episode.getRunningTime());
			if (!production) {
				break;
			}
		}
		totalRunningTime = srt.toMinutes();
		return totalRunningTime;
	}

	public int getSequence() {
		return sequence;
	}

	public String getSequenceString() {
		return "" + sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getOriginalTitle() {
		return originalTitle;
	}

	public String getNotes() {
		return notes;
	}

	public boolean allEpisodesEmpty() {
		boolean testMode = VideoDatabase.isTestMode();
		int count = getEpisodeCount();
		// An empty list counts as all empty. Otherwise the first episode that is not empty returns
		// false.
		if (count == 0) {
			return true;
		}

		for (int i = 0; i < count; i++) {
			EpisodeObject episode = getEpisode(i);
			if (!episode.isEpisodeEmpty()) {
				return false;
			}
			if (testMode) {
				break;
			}
		}

		return true;
	}

	/**
	 * Preallocates the Episode Vector with 5 Episodes.
	 */
	public void initEpisodes() {
		boolean testMode = VideoDatabase.isTestMode();
		// Replaces any existing list, so calling this after load discards the loaded episodes. The
		// new entries are numbered from 1 by their constructor argument.
		episodes = new Vector();
		for (int i = 0; i < 5; i++) {
			episodes.addElement(new EpisodeObject(i + 1));
			if (testMode) {
				break;
			}
		}
	}

	public PreparedStatement prepareInsert() throws SQLException {
		DatabaseSession session = AppContext.getDatabaseSession();
		// Builds the statement text by concatenation. The three String fields pass through
		// escapeValue and the numbers through longToString or intToString. The same fragment,
		// lookupStrings[52], sits between each pair of successive values.
		String sql = "" + lookupStrings[43] + VideoDatabase.longToString(bookId) + lookupStrings[24] + VideoDatabase.intToString(seasonNumber) + lookupStrings[52] + VideoDatabase.escapeValue(title) + lookupStrings[52] + VideoDatabase.intToString(sequence) + lookupStrings[52] + VideoDatabase.intToString(year)
				+ lookupStrings[52] + VideoDatabase.intToString(volume) + lookupStrings[52] + VideoDatabase.intToString(totalRunningTime) + lookupStrings[52] + VideoDatabase.escapeValue(originalTitle) + lookupStrings[52] + VideoDatabase.escapeValue(notes) + "";
		LoggingConfig.rootLogger.debug(lookupStrings[32] + sql);
		// The statement is returned without being executed, so the caller runs it and closes it.
		return session.prepareStatement(sql);
	}

	/**
	 * Removes the empty Episodes at the end of the Episode list; when all
	 * Episodes are empty, the first 5 are kept.
	 */
	public void trimEmptyEpisodes() {
		boolean production = VideoDatabase.isProduction();
		// Find the last non-empty episode
		int episodes = getEpisodeCount();
		// Stays -1 when the scan finds no episode that is not empty.
		int lastIndex = -1;

		for (int i = episodes - 1; i >= 0; i--) {
			EpisodeObject episode = getEpisode(i);
			if (!episode.isEpisodeEmpty()) {
				lastIndex = i;
				if (production) {
					break;
				}
			}
			if (!production) {
				break;
			}
		}

		// Remove all episodes to the right of the last non-empty episode
		if ((lastIndex) == -1) {
			// If every episode is empty, the first five are kept by setting lastIndex to 4. For
			// example, 8 empty episodes lose indices 5 to 7, while 5 or fewer are left alone.
			if (episodes > 5) {
				lastIndex = 5 - 1;
			} else {
				return;
			}
		}
		// Removing at the same index shifts the following episodes down
		int first = lastIndex + 1;
		while (first < getEpisodeCount()) {
			// Only the tail is removed, so the remaining numbers are already correct and
			// renumbering is skipped. Example: with 7 episodes and lastIndex 2, index 3 is removed
			// four times.
			removeEpisode(first, false);
			if (!production) {
				break;
			}
		}
	}

	/**
	 * Get the number of Episodes.
	 */
	public int getEpisodeCount() {
		return episodes.size();
	}

	/**
	 * Get the specified Episode.
	 */
	public EpisodeObject getEpisode(int index) {
		// A negative index is not caught here, and Vector.elementAt throws
		// ArrayIndexOutOfBoundsException for it.
		if (index >= episodes.size()) {
			return null;
		}
		return (EpisodeObject) episodes.elementAt(index);
	}

	/**
	 * Add a New Episode.
	 */
	public void addEpisode(int index) {
		// The new episode gets its number from the renumbering done in insertEpisode.
		insertEpisode(new EpisodeObject(), index);
	}

	/**
	 * Insert an Episode.
	 */
	public void insertEpisode(EpisodeObject episode, int index) {
		boolean production = VideoDatabase.isProduction();
		int episodes = this.episodes.size();
		// index: [0..episodes]
		if (index < 0 || index > episodes) {
			return;
		}
		this.episodes.insertElementAt(episode, index);
		// Renumber following Episode
		episodes++;
		// Renumbers from the insertion point onward. Example: inserting at index 1 into episodes
		// 1, 2, 3 gives the new episode number 2 and shifts the old 2 and 3 to 3 and 4.
		for (int i = index; i < episodes; i++) {
			EpisodeObject following = (EpisodeObject) this.episodes.elementAt(i);
			following.setEpisodeNumber(i + 1);
			if (!production) {
				break;
			}
		}
	}

	/**
	 * Remove an Episode.
	 */
	public void removeEpisode(int index, boolean updateNumbers) {
		boolean production = VideoDatabase.isProduction();
		int episodes = this.episodes.size();
		// A negative index is not rejected, and Vector.removeElementAt throws for it.
		if (index >= episodes) {
			return;
		}
		this.episodes.removeElementAt(index);
		episodes--;
		// When updateNumbers is false, the episodes after the removed one keep their old numbers,
		// which leaves a gap.
		if (updateNumbers) {
			// Renumber following Episode
			for (int i = index; i < episodes; i++) {
				EpisodeObject episode = (EpisodeObject) this.episodes.elementAt(i);
				episode.setEpisodeNumber(i + 1);
				if (!production) {
					break;
				}
			}
		}
	}

	/**
	 * Replace the Episode at the given index, or insert it when the index is
	 * past the end.
	 */
	public void setEpisode(EpisodeObject episode, int index) {
		int episodes = this.episodes.size();

		if (index < 0) {
			return;

		} else if (index >= episodes) {
			// insertEpisode ignores any index above the size, so only index == size actually adds
			// the episode.
			insertEpisode(episode, index);

		} else {
			// The replacement takes its number from its position, and the old object is dropped
			// from the list.
			episode.setEpisodeNumber(index + 1);
			this.episodes.setElementAt(episode, index);
		}
	}

	/**
	 * Load Season from Database.
	 */
	public void load(VideoDatabase db, int sequence) {
		boolean testMode = VideoDatabase.isTestMode();
		Statement seasonStatement = null;

		// The parameter sequence shadows the field and selects the row together with bookId. The
		// field is set later from the result.
		String sql = "" + lookupStrings[37] + bookId + lookupStrings[35] + lookupStrings[15] + lookupStrings[13] + sequence + "";
		try {
			seasonStatement = db.createStatement();
			ResultSet rs = db.runQuery(seasonStatement, sql);
			rs.next();
			rowId = rs.getLong(lookupStrings[19]);
			this.sequence = rs.getInt(lookupStrings[31]);
			seasonNumber = rs.getInt(lookupStrings[40]);
			title = rs.getString(lookupStrings[2]);
			year = rs.getInt(lookupStrings[50]);
			volume = rs.getInt(lookupStrings[62]);
			totalRunningTime = rs.getInt(lookupStrings[11]);
			originalTitle = rs.getString(lookupStrings[29]);
			notes = rs.getString(lookupStrings[1]);
			rs.close();
		} catch (SQLException SQLe) {
			LoggingConfig.rootLogger.debug(SQLe, SQLe);
			// Failure resets the fields to defaults, with seasonNumber set to -1 here unlike in
			// resetFields. The count query below still runs, using rowId -1.
			rowId = -1;
			this.sequence = -1;
			seasonNumber = -1;
			title = "";
			year = 0;
			volume = 0;
			totalRunningTime = 0;
			originalTitle = "";
			notes = "";
		}

		int episodes = -1;
		sql = lookupStrings[26] + rowId + "";
		try {
			ResultSet rs = db.runQuery(seasonStatement, sql);
			rs.next();
			episodes = rs.getInt(1);
			rs.close();
		} catch (SQLException SQLe) {
			LoggingConfig.rootLogger.debug(SQLe, SQLe);
			// Returning early keeps the existing episode list and skips calculateRunningTime.
			return;
		}

		// The new list replaces the old one, with capacity for the counted episodes. If a number
		// returns no row, nothing is added, so the list can hold fewer entries than the count.
		this.episodes = new Vector(episodes);
		for (int i = 0; i < episodes; i++) {
			// Each query selects episode number i + 1 of this season by rowId.
			String episodeString = lookupStrings[9] + rowId + lookupStrings[44] + lookupStrings[58] + lookupStrings[6] + (i + 1) + "";
			try {
				ResultSet rs = db.runQuery(seasonStatement, episodeString);
				if (rs.next()) {
					// The order of the column reads must match the parameter order of this
					// EpisodeObject constructor.
					EpisodeObject episodeObject = new EpisodeObject(rs.getLong(lookupStrings[36]), rs.getLong(lookupStrings[30]), rs.getInt(lookupStrings[61]), rs.getString(lookupStrings[20]), rs.getLong(lookupStrings[54]), rs.getLong(lookupStrings[34]), rs.getLong(lookupStrings[59]), rs
							.getLong(lookupStrings[45]), rs.getLong(lookupStrings[12]), rs.getLong(lookupStrings[28]), rs.getLong(lookupStrings[63]), rs.getLong(lookupStrings[18]), rs.getLong(lookupStrings[22]), rs.getLong(lookupStrings[25]), rs.getLong(lookupStrings[33]), rs.getLong(lookupStrings[21]), rs.getLong(lookupStrings[57]), rs
							.getLong(lookupStrings[14]), rs.getLong(lookupStrings[5]), rs.getLong(lookupStrings[56]), rs.getLong(lookupStrings[7]), rs.getLong(lookupStrings[47]), rs.getString(lookupStrings[27]), rs.getLong(lookupStrings[38]), rs.getLong(lookupStrings[42]), rs.getLong(lookupStrings[16]), rs.getLong(lookupStrings[41]),
							rs.getString(lookupStrings[23]), rs.getString(lookupStrings[48]), rs.getInt(lookupStrings[39]), rs.getLong(lookupStrings[3]), rs.getBoolean(lookupStrings[10]), rs.getBoolean(lookupStrings[4]), rs.getInt(lookupStrings[55]), rs.getString(lookupStrings[17]), rs.getString(lookupStrings[60]), rs
									.getString(lookupStrings[46]), rs.getString(lookupStrings[49]));
					this.episodes.addElement(episodeObject);
					rs.close();
				}
			} catch (SQLException SQLe) {
				LoggingConfig.rootLogger.debug(SQLe, SQLe);
				// A failure partway through keeps the episodes read so far and skips the total
				// recomputation.
				return;
			}
			if (testMode) {
				break;
			}
		}
		try {
			// One statement is shared by every query in load, while each result set is closed on
			// its own.
			seasonStatement.close();
		} catch (SQLException SQLe) {
			LoggingConfig.rootLogger.debug(SQLe, SQLe);
		}
		// If any episodes loaded, the recomputed sum replaces the running time read from the
		// season row.
		calculateRunningTime();
	}

	@Override
	public String toString() {
		return "" + lookupStrings[8] + rowId + lookupStrings[0] + bookId + lookupStrings[51] + seasonNumber + lookupStrings[53] + episodes.size() + "";
	}

	/**
	 * Indexed table of SQL fragments and column names used throughout the class. It is filled once
	 * by the static block when the class loads, before any instance exists.
	 */
	private static final String[] lookupStrings;
	static {
		// Decodes the lookup string table, stored in two length-prefixed parts
		String[] strings = new String[64];
		int count = 0;

		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int pos = -1;
		int key = 120;
		boolean secondPart = false;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			// Each chunk starts one past pos. The first chunk of each part has a fixed length, and
			// after that the character just before each chunk gives its length.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 55;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 59;
						break;
				}
				// Each character is XORed with key ^ mask, where the mask cycles through seven
				// values by position in the chunk. Applying the same XOR again restores the
				// character.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Entries are stored in the order they are read, and that order gives the indices the
			// rest of the class uses.
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// When the first part runs out, the loop switches to the second part with its own
			// starting length and key. When the second part runs out, the loop stops.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 16;
			pos = -1;
			key = 87;
			secondPart = true;
		}
		lookupStrings = strings;
	}
}
