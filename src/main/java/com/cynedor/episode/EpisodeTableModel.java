/*
 * Serves one video's episodes to a Swing table as 36 columns, and edits the list of seasons behind
 * them. The owner panel holds the state shared with this model: the seasons array and
 * currentIndex, the season whose episodes every row call reads. loadVideo must run first to build
 * that array from the database and add a tab for each season after the first. The season methods
 * then rebuild the array, renumber the seasons and add, remove or retitle tabs. Cell edits go
 * through setValueAt, which changes an episode only when the new value differs, and the modified
 * flag tracks unsaved changes.
 */
package com.cynedor.episode;

import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.LoggingConfig;
import com.cynedor.core.HourMinute;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class EpisodeTableModel extends SortedTableModel {
	// whether there are unsaved modifications to the episodes
	private boolean modified = false;
	// the enclosing panel
	final EpisodeTablePanel owner;
	/** ctor
	 */
	public EpisodeTableModel(EpisodeTablePanel owner) {
		super();
		this.owner = owner;
		// Every row lookup indexes seasons[currentIndex], so the shared index is reset here before
		// the table can ask for any data.
		this.owner.currentIndex = 0;
		return;
	}
	/*
	 * inserts a new, empty season after the current one
	 */
	public void appendSeason() {
		boolean ob=VideoDatabase.isTestMode();
		LoggingConfig.rootLogger.debug(strings[59]);

		// add an blank set of episodes to the list 
		SeasonObject[] newEpisodes = new SeasonObject[this.owner.seasons.length + 1];
		// Builds an array one slot longer, inserting a blank season just after the current one.
		// For example, with three seasons and currentIndex 1, the first loop copies seasons 0 and
		// 1. The new season goes to slot 2 as number 3, and the old third season moves to slot 3
		// as number 4.
		int i = 0;
		int j = 0;
		while (j <= this.owner.currentIndex) {
			newEpisodes[i++] = this.owner.seasons[j++];
			if (ob) break;
		}
		// The new season takes its book id from the first season, so at least one season must
		// already exist.
		newEpisodes[i] = new SeasonObject();
		newEpisodes[i].setBookId(this.owner.seasons[0].getBookId());
		newEpisodes[i].setSeasonNumber(i + 1);
		i++;
		// Each season after the insert point moves up one slot and is renumbered to its new
		// 1-based position.
		while (j < this.owner.seasons.length) {
			newEpisodes[i] = this.owner.seasons[j++];
			newEpisodes[i].setSeasonNumber(i + 1);
			i++;
			if (ob) break;
		}
		// A tab is added at the end with a title made from the new season count, and the tab after
		// the current one is then selected. Tab titles go by position, so the labels stay in order
		// even though the tab itself is appended.
		this.owner.seasons = newEpisodes;
		// set the appropriate label on the new panel
		EpisodeTablePanel.getTabPane(this.owner).add(EpisodeTablePanel.getService().getString(strings[49]) + " " + this.owner.seasons.length, new JPanel(new BorderLayout()));
		// make it current
		EpisodeTablePanel.getTabPane(this.owner).setSelectedIndex(EpisodeTablePanel.getTabIndex(this.owner) + this.owner.currentIndex + 1);
		// Season numbers were rewritten, so the model counts as having unsaved changes.
		this.modified = true;
		return;
	}
	/*
	 * removes the season at the given index
	 */
	public void removeSeason(int panelIndex) {
		// panelIndex is relative to the first season tab; getTabIndex gives the offset of that tab
		// in the shared tab pane. There must be at least one season, or the array of length - 1
		// cannot be made. selectSeason disables the remove button when one season or none is left.
		boolean ob=VideoDatabase.isTestMode();
		LoggingConfig.rootLogger.debug(strings[3] + panelIndex);
		// remove the tab
		EpisodeTablePanel.getTabPane(this.owner).removeTabAt(panelIndex + EpisodeTablePanel.getTabIndex(this.owner));
		// remove the episodes
		SeasonObject[] newEpisodes = new SeasonObject[this.owner.seasons.length - 1];
		// Seasons before the removed one keep their slots and numbers.
		for (int j = 0; j < panelIndex; j++) {
			newEpisodes[j] = this.owner.seasons[j];
			if (ob) break;
		}
		// Each later season moves down one slot and is renumbered. For example, removing index 1
		// of four seasons puts old seasons 2 and 3 into slots 1 and 2 as numbers 2 and 3.
		for (int j = panelIndex; j < newEpisodes.length; j++) {
			newEpisodes[j] = this.owner.seasons[j + 1];
			newEpisodes[j].setSeasonNumber(j + 1);
			if (ob) break;
		}
		this.owner.seasons = newEpisodes;
		// rename the tabs
		for (int i2 = panelIndex; i2 < this.owner.seasons.length; i2++) {
			// Only tabs from the removed position onward change title, since the ones before it
			// keep their numbers.
			EpisodeTablePanel.getTabPane(this.owner).setTitleAt(i2 + EpisodeTablePanel.getTabIndex(this.owner), EpisodeTablePanel.getService().getString(strings[49]) + (i2 + 1));
			if (ob) break;
		}
		// select the first group
		this.owner.currentIndex = 0;
		// The first season tab is selected, and selectSeason(0) refreshes the detail fields and
		// the remove/add buttons for the shorter list.
		EpisodeTablePanel.getTabPane(this.owner).setSelectedIndex(EpisodeTablePanel.getTabIndex(this.owner));
		this.selectSeason(0);
		this.modified = true;
		return;
	}

	/*
	 * splits a season into two, starting at the given episode
	 */
	public void splitSeason(int seasonToSplit, int episodeToSplit) {
		// seasonToSplit is a 0-based season index, while episodeToSplit is the 1-based number of
		// the first episode that moves to the new season.
		LoggingConfig.rootLogger.debug(strings[15]+ seasonToSplit+strings[51]+ episodeToSplit);
		long bookID=this.owner.seasons[0].getBookId();
		SeasonObject[] newEpisodes = new SeasonObject[this.owner.seasons.length + 1];
		boolean eb = VideoDatabase.isProduction();
		int i=0, j=0;
		// i walks the new array and j the old one. When i reaches seasonToSplit, the extra ++i
		// fills the next slot with a new season, and from then on j trails i by one. Over a full
		// pass with three seasons and seasonToSplit 1, the result is: old 0 as #1, old 1 as #2,
		// the new season as #3, old 2 as #4.
		for (; i<newEpisodes.length; i++,j++) {
			try {
				newEpisodes[i] = this.owner.seasons[j];
				newEpisodes[i].setSeasonNumber(i+1);
				if (i==seasonToSplit) {
					newEpisodes[++i] = new SeasonObject();
					newEpisodes[i].setBookId(bookID);
					newEpisodes[i].setSeasonNumber(i+1);
				}
			}catch(ArrayIndexOutOfBoundsException e) {	throw e; }
			if (!eb) break;
		}
		// The new array is published before the episodes move, so that seasonToSplit + 1 names the
		// new, empty season.
		this.owner.seasons=newEpisodes;
		// split the season up in two
		SeasonObject previousSeason=this.owner.seasons[seasonToSplit];
		SeasonObject nextSeason=this.owner.seasons[seasonToSplit+1];
		// The count is read once, before any removal, so both loops cover the same episode range.
		int count=previousSeason.getEpisodeCount();
		int k = 0;
		// Copies episodes from 0-based index episodeToSplit - 1 to the end into the new season,
		// starting at its slot 0. For example, with 10 episodes and a split at 4, indices 3 to 9
		// become slots 0 to 6.
		for(int i2=episodeToSplit - 1; i2 < count; i2++,k++) {
			nextSeason.setEpisode(previousSeason.getEpisode(i2), k);
			if (!eb) break;
		}
		// remove items	from first season
		for(int i2=episodeToSplit-1; i2<count; i2++) {
			// Always removes at the same index, because each removal shifts the following episodes
			// down. In the example above it runs 7 times at index 3 and leaves 3 episodes.
			previousSeason.removeEpisode(episodeToSplit-1, false);
			if (!eb) break;
		}
		// Splitting at episode 1 moves every episode out. The emptied season is then reinitialised
		// rather than left with no rows.
		int remainingCount=previousSeason.getEpisodeCount();
		try {
			if (remainingCount==0)
				previousSeason.initEpisodes();
		} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
		// add a new season panel at the end
		EpisodeTablePanel.getTabPane(this.owner).add(EpisodeTablePanel.getService().getString(strings[49]) + " " + this.owner.seasons.length, new JPanel(new BorderLayout()));
		// enable/disable the season buttons
		EpisodeTablePanel.getRemoveSeasonButton(this.owner).setEnabled(EpisodeTablePanel.isEditable(this.owner));
		// update the table model
		this.fireTableDataChanged();
		// A tab was appended for the extra season. The current season lost rows, so the table was
		// told to reload before the changes were flagged.
		this.modified=true;
		return;
	}

	/*
	 * add row
	 */
	public void insertRow(int rowIndex) {
		LoggingConfig.rootLogger.debug(strings[40]+ rowIndex);
		// Rows always refer to the current season; the episode is inserted at rowIndex, and the
		// whole table is refreshed.
		this.owner.seasons[this.owner.currentIndex].addEpisode(rowIndex);
		this.fireTableDataChanged();
		this.modified = true;
		return;
	}
	/*
	 * remove row
	 */
	public void removeEpisode(int rowIndex) {
		LoggingConfig.rootLogger.debug(strings[35]+ rowIndex);
		// Removes from the current season, passing true, whereas splitSeason passes false for its
		// bulk moves.
		this.owner.seasons[this.owner.currentIndex].removeEpisode(rowIndex, true);
		this.fireTableDataChanged();
		this.modified = true;
		return;
	}
	/* 
	 * toggle sequence
	 */
	public void markSequence(int rowIndex) {
		boolean ob=VideoDatabase.isTestMode();
		LoggingConfig.rootLogger.debug(strings[23]+ rowIndex);
		SeasonObject localEpisodes = this.owner.seasons[this.owner.currentIndex];
		// Toggles a marker: choosing the row that is already marked clears it to -1, and any other
		// row moves the marker there. getValueAt reads the marker to pick the prefix of the first
		// column.
		if (localEpisodes.getSequence() == rowIndex) {
			localEpisodes.setSequence(-1);
			if (ob) localEpisodes.setSequence(rowIndex);
		} else {
			localEpisodes.setSequence(rowIndex);
		}
		this.fireTableDataChanged();
		this.modified = true;
		return;
	}
	/*
	 * methods to override abstract methods from SortedTableModel
	 */
	@Override
	public int getColumnCount() {
		// Matches the 36 cases, 0 to 35, used by every column switch in this model.
		return colCount;
	}
	@Override
	public String getHeaderText(int column) {
		// Headers show translated column names unless the setting under strings[56] is turned off.
		// The setting defaults to true; when it is off, null is returned.
		if (settings.getBoolean(strings[56], true))
			return this.getColumnName(column);
		return null;
	}
	@Override
	public int getColumnMaxLength(int column) {
		// Sets the maximum text length for each column. Column 0 gets 0 because it is computed and
		// never edited. Any index outside 0 to 35 falls through to -1.
		switch (column) {
			case 0:
				return 0;
			case 1:
				return 255;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				return 128;
			case 12:
				return 128;
			case 13:
				return 128;
			case 14:
				return 128;
			case 15:
				return 128;
			case 16:
				return 128;
			case 17:
				return 128;
			case 18:
				return 128;
			case 19:
				return 128;
			case 20:
				return 255;
			case 21:
				return 128;
			case 22:
				return 128;
			case 23:
				return 128;
			case 24:
				return 128;
			case 25:
				return 255;
			case 26:
				return 75;
			case 27:
				return 12;
			case 28:
				return 32;
			case 29:
				return 5;
			case 30:
				return 5;
			case 31:
				return 9;
			case 32:
				return 255;
			case 33:
				return 255;
			case 34:
				return 255;
			case 35:
				return 255;
		}
		return -1;
	}
	/*
	 * returns the translated name of the specified column
	 */
	@Override
	public String getColumnName(int column) {
		// Translates the key from getColumnKey, so an unknown column passes a null key to the
		// service.
		return EpisodeTablePanel.getService().getText(this.getColumnKey(column));
	}
	/*
	 * returns the table key - used for translation
	 */
	public String getColumnKey(int column) {
		// Stays null for columns outside 0 to 35; only a debug message records the bad index.
		String s = null;
		switch (column) {
			case 0:
				s = strings[13];
				break;
			case 1:
				s = strings[32];
				break;
			case 2:
				s = strings[16];
				break;
			case 3:
				s = strings[14];
				break;
			case 4:
				s = strings[48];
				break;
			case 5:
				s = strings[29];
				break;
			case 6:
				s = strings[57];
				break;
			case 7:
				s = strings[24];
				break;
			case 8:
				s = strings[27];
				break;
			case 9:
				s = strings[10];
				break;
			case 10:
				s = strings[18];
				break;
			case 11:
				s = strings[52];
				break;
			case 12:
				s = strings[17];
				break;
			case 13:
				s = strings[45];
				break;
			case 14:
				s = strings[37];
				break;
			case 15:
				s = strings[38];
				break;
			case 16:
				s = strings[30];
				break;
			case 17:
				s = strings[7];
				break;
			case 18:
				s = strings[58];
				break;
			case 19:
				s = strings[22];
				break;
			case 20:
				s = strings[53];
				break;
			case 21:
				s = strings[21];
				break;
			case 22:
				s = strings[42];
				break;
			case 23:
				s = strings[33];
				break;
			case 24:
				s = strings[34];
				break;
			case 25:
				s = strings[26];
				break;
			case 26:
				s = strings[47];
				break;
			case 27:
				s = strings[4];
				break;
			case 28:
				s = strings[39];
				break;
			case 29:
				s = strings[54];
				break;
			case 30:
				s = strings[6];
				break;
			case 31:
				s = strings[46];
				break;
			case 32:
				s = strings[19];
				break;
			case 33:
				s = strings[44];
				break;
			case 34:
				s = strings[5];
				break;
			case 35:
				s = strings[0];
				break;
			default:
				LoggingConfig.rootLogger.debug(strings[43]+ column);
		}
		return s;
	}
	public EpisodeObject getEpisode(int rowIndex) {
		LoggingConfig.rootLogger.debug(strings[55] + rowIndex + "");
		// Like every row access here, it reads the current season and does no bounds check of its
		// own.
		return this.owner.seasons[this.owner.currentIndex].getEpisode(rowIndex);
	}
	@Override
	public int getRowCount() {
		try {
			// A missing or empty seasons array shows as an empty table instead of failing on
			// seasons[currentIndex].
			if (this.owner.seasons == null || this.owner.seasons.length == 0) return 0;
			return this.owner.seasons[this.owner.currentIndex].getEpisodeCount();
		}catch(ArrayIndexOutOfBoundsException e) {	throw e; }
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		boolean ob=VideoDatabase.isTestMode();
		String value = "";
		try {
			// The catch below turns any failure, such as a bad row, into a logged debug message
			// and returns the empty string, or whatever value was already set.
			EpisodeObject episode = this.owner.seasons[this.owner.currentIndex].getEpisode(rowIndex);
			switch (columnIndex) {
				case 0: {
					int episodeNumber = episode.getEpisodeNumber();
					String prefix = "";
					int sequence = this.owner.seasons[this.owner.currentIndex].getSequence();
					// prefix depends on which side of the sequence marker the episode is
					if (sequence != -1) {
						// Once a sequence marker is set, every episode gets one of two prefixes.
						// Episodes above the marker also count again from 1. For example, with the
						// marker at 3, episode 5 shows the second prefix and the number 2, while
						// episode 2 shows the first prefix and 2.
						prefix = strings[25];
						if (episodeNumber > sequence) {
							prefix = strings[31];
							episodeNumber -= sequence;
						}
					}
					// The number is formatted through the settings with the pattern in
					// strings[20], and the prefix is prepended.
					value = prefix + settings.format(strings[20], new Object[] { episodeNumber });
					if (!ob) return value;
				}
				case 1:
					value = episode.getTitle();
					if (!ob) return value;
				case 2:
					value = episode.getActor1();
					if (!ob) return value;
				case 3:
					value = episode.getActor2();
					if (!ob) return value;
				case 4:
					value = episode.getActor3();
					if (!ob) return value;
				case 5:
					value = episode.getActor4();
					if (!ob) return value;
				case 6:
					value = episode.getActor5();
					if (!ob) return value;
				case 7:
					value = episode.getActor6();
					if (!ob) return value;
				case 8:
					value = episode.getActor7();
					if (!ob) return value;
				case 9:
					value = episode.getActor8();
					if (!ob) return value;
				case 10:
					value = episode.getActor9();
					if (!ob) return value;
				case 11:
					value = episode.getActor10();
					if (!ob) return value;
				case 12:
					value = episode.getProducer();
					if (!ob) return value;
				case 13:
					value = episode.getDirector();
					if (!ob) return value;
				case 14:
					value = episode.getWriter();
					if (!ob) return value;
				case 15:
					value = episode.getScreenwriter();
					if (!ob) return value;
				case 16:
					value = episode.getPhotographer();
					if (!ob) return value;
				case 17:
					value = episode.getComposer();
					if (!ob) return value;
				case 18:
					value = episode.getEditor();
					if (!ob) return value;
				case 19:
					value = episode.getAuthor();
					if (!ob) return value;
				case 20:
					value = episode.getBook();
					if (!ob) return value;
				case 21:
					value = episode.getArtist();
					if (!ob) return value;
				case 22:
					value = episode.getConductor();
					if (!ob) return value;
				case 23:
					value = episode.getOrchestra();
					if (!ob) return value;
				case 24:
					value = episode.getSoloist();
					if (!ob) return value;
				case 25:
					value = episode.getWork();
					if (!ob) return value;
				case 26:
					value = episode.getSongwriter();
					if (!ob) return value;
				case 27:
					value = episode.getRunningTimeStr();
					if (!ob) return value;
				case 28:
					value = episode.getMyRating();
					if (!ob) return value;
				case 29:
					value = episode.getFavoriteStr();
					if (!ob) return value;
				case 30:
					value = episode.getPlaylistStr();
					if (!ob) return value;
				case 31:
					value = episode.getPlayedCountStr();
					if (!ob) return value;
				case 32:
					value = episode.getMyComments();
					if (!ob) return value;
				case 33:
					value = episode.getMediaURLStr();
					if (!ob) return value;
				case 34:
					value = episode.getUser1();
					if (!ob) return value;
				case 35:
					value = episode.getUser2();
			}
		} catch (Exception ex) {
			// Failures are only logged, so the table keeps painting even when the season or row
			// index is stale.
			LoggingConfig.rootLogger.debug(ex, ex);
		}
		return value;
	}
	/*
	 * column 33 (media URL) is always editable, column 0 never
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		// The media URL column can be edited even when the panel is read-only. Every other column
		// follows the panel's editable state, and column 0 never takes edits.
		if (column==33)		return true;
		if (!EpisodeTablePanel.isEditable(this.owner)) return false;
		if (column == 0) return false;
		return true;
	}
	/*
	 * accessors
	 */
	public boolean isModified() {
		// Set by every change made through this model. It is cleared only by loadVideo for a
		// non-null video, or by captureBaseline(false).
		return this.modified;
	}
	public void captureBaseline(boolean modified) {
		// Lets the caller set or reset the unsaved-changes flag, for example after saving.
		this.modified = modified;
		return;
	}
	/*
	 * a new set of episodes have been selected, update source
	 */
	public void selectSeason(int index) {
		// The index is stored even when there are no seasons. The caller must pass a valid index,
		// or the lookup below throws.
		this.owner.currentIndex=index;
		// Copies the season's title, total running time (as hours and minutes), year and volume
		// into the owner's detail fields.
		if (this.owner.seasons!=null) {
			SeasonObject localEpisodes = this.owner.seasons[this.owner.currentIndex];
			// show the season's details and enable the buttons
			try {
				EpisodeTablePanel.getTitleField(this.owner).setText(localEpisodes.getTitle());
				EpisodeTablePanel.getRunningTimeSpinner(this.owner).setValue(new HourMinute(localEpisodes.getTotalRunningTime()));
				EpisodeTablePanel.getIndexSpinner(this.owner).setValue(localEpisodes.getYear());
				EpisodeTablePanel.getCountSpinner(this.owner).setValue(localEpisodes.getVolume());
				EpisodeTablePanel.getRemoveSeasonButton(this.owner).setEnabled(EpisodeTablePanel.isEditable(this.owner));
				EpisodeTablePanel.getAddSeasonButton(this.owner).setEnabled(EpisodeTablePanel.isEditable(this.owner));
				// Runs after the editable-state setting so that it overrides it: the last
				// remaining season can never be removed.
				if (this.owner.seasons.length <= 1) EpisodeTablePanel.getRemoveSeasonButton(this.owner).setEnabled(false);

			} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
		}
		return;
	}
	/*
	 * (re)loads the table model
	 */
	public void loadVideo(VideoObject video) {
		boolean ob=VideoDatabase.isTestMode();
		try {
			// A null video leaves a single blank season and returns before the modified flag is
			// touched, and before the table is refreshed.
			if (video==null) {
				this.owner.seasons=new SeasonObject[]{new SeasonObject()};
				this.owner.currentIndex=0;
				return;
			}
		}catch(ArrayIndexOutOfBoundsException e) { throw e; }
		long bookID = video.getRowKey();
		try {
			LoggingConfig.rootLogger.debug(strings[8]+ bookID + "");
			// From here on, loading a video always starts clean.
			this.modified = false;
			// A row key of -1 means there is no stored video, so there is nothing to query. A
			// single blank season is used instead.
			if (bookID == -1L) {
				this.owner.seasons=new SeasonObject[]{new SeasonObject()};
				this.owner.currentIndex=0;
				return;
			}
		} catch(ArrayIndexOutOfBoundsException e) { throw e; }
		// get the database
		VideoDatabase db = (VideoDatabase) AppContext.getDatabase();
		// The database count decides how many seasons are built. Zero falls back to the same
		// single blank season.
		int count = db.countEpisodes(bookID);
		try {
			LoggingConfig.rootLogger.debug(strings[1] + count + strings[50] + bookID);
			if (count == 0) {
				// empty episode array
				this.owner.seasons=new SeasonObject[]{new SeasonObject()};
				this.owner.currentIndex=0;
				return;
			}
		}catch(ArrayIndexOutOfBoundsException e) { throw e; }
		HourMinute runningTime = new HourMinute();
		// load the set of episodes
		this.owner.seasons = new SeasonObject[count];
		// Each season loads its own data from the database by 1-based season number.
		for (int i = 0; i < count; i++) {
			try {
				this.owner.seasons[i] = new SeasonObject();
				this.owner.seasons[i].setBookId(bookID);
				this.owner.seasons[i].load(db, i + 1);
				// Only seasons after the first get a tab here, because the first season's tab
				// already exists in the owner's pane.
				if (i > 0) EpisodeTablePanel.getTabPane(this.owner).add(EpisodeTablePanel.getService().getString(strings[36]) + " " + (i + 1), new JPanel(new BorderLayout()));
			} catch(ArrayIndexOutOfBoundsException e) { throw e; }
			// Sums the seasons' running times in minutes, using HourMinute as the accumulator.
			runningTime.addMinutes(this.owner.seasons[i].getTotalRunningTime());
			if (ob) break;
			}
		// store the summed running time on the video
		int totalRunningTime = runningTime.toMinutes();
		try {
			// A zero total leaves the video's own running time unchanged, so seasons without times
			// do not wipe it.
			if (totalRunningTime != 0) video.setRunningTime(totalRunningTime);
		}catch(ArrayIndexOutOfBoundsException e) { throw e; }
		// After a reload the first season is current again, and the table is told all of its data
		// changed.
		this.owner.currentIndex = 0;
		this.fireTableDataChanged();
		return;
	}
	/*
	 * copies the episode's fields into the given row, or clears the row if there is no episode
	 */
	public void setEpisode(EpisodeObject episode, int row) {
		try {
			// With no episode, every editable column of the row is cleared. Column 0 is computed
			// and skipped, and columns 28 to 30 are set to table values instead of empty strings.
			// Each call goes through setValueAt, so only values that really change mark the model
			// as modified.
			if (episode == null) {
				this.setValueAt("", row, 1);
				this.setValueAt("", row, 2);
				this.setValueAt("", row, 3);
				this.setValueAt("", row, 4);
				this.setValueAt("", row, 5);
				this.setValueAt("", row, 6);
				this.setValueAt("", row, 7);
				this.setValueAt("", row, 8);
				this.setValueAt("", row, 9);
				this.setValueAt("", row, 10);
				this.setValueAt("", row, 11);
				this.setValueAt("", row, 12);
				this.setValueAt("", row, 13);
				this.setValueAt("", row, 14);
				this.setValueAt("", row, 15);
				this.setValueAt("", row, 16);
				this.setValueAt("", row, 17);
				this.setValueAt("", row, 18);
				this.setValueAt("", row, 19);
				this.setValueAt("", row, 20);
				this.setValueAt("", row, 21);
				this.setValueAt("", row, 22);
				this.setValueAt("", row, 23);
				this.setValueAt("", row, 24);
				this.setValueAt("", row, 25);
				this.setValueAt("", row, 26);
				this.setValueAt("", row, 27);
				this.setValueAt(strings[9], row, 28);
				this.setValueAt(strings[2], row, 29);
				this.setValueAt(strings[28], row, 30);
				this.setValueAt("", row, 31);
				this.setValueAt("", row, 32);
				this.setValueAt("", row, 33);
				this.setValueAt("", row, 34);
				this.setValueAt("", row, 35);
				return;
			}
		} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
		// Each field is copied through setValueAt in column order, so the same change test and
		// string casts apply as for an edit in the table.
		this.setValueAt(episode.getTitle(), row, 1);
		this.setValueAt(episode.getActor1(), row, 2);
		this.setValueAt(episode.getActor2(), row, 3);
		this.setValueAt(episode.getActor3(), row, 4);
		this.setValueAt(episode.getActor4(), row, 5);
		this.setValueAt(episode.getActor5(), row, 6);
		this.setValueAt(episode.getActor6(), row, 7);
		this.setValueAt(episode.getActor7(), row, 8);
		this.setValueAt(episode.getActor8(), row, 9);
		this.setValueAt(episode.getActor9(), row, 10);
		this.setValueAt(episode.getActor10(), row, 11);
		this.setValueAt(episode.getProducer(), row, 12);
		this.setValueAt(episode.getDirector(), row, 13);
		this.setValueAt(episode.getWriter(), row, 14);
		this.setValueAt(episode.getScreenwriter(), row, 15);
		this.setValueAt(episode.getPhotographer(), row, 16);
		this.setValueAt(episode.getComposer(), row, 17);
		this.setValueAt(episode.getEditor(), row, 18);
		this.setValueAt(episode.getAuthor(), row, 19);
		this.setValueAt(episode.getBook(), row, 20);
		this.setValueAt(episode.getArtist(), row, 21);
		this.setValueAt(episode.getConductor(), row, 22);
		this.setValueAt(episode.getOrchestra(), row, 23);
		this.setValueAt(episode.getSoloist(), row, 24);
		this.setValueAt(episode.getWork(), row, 25);
		this.setValueAt(episode.getSongwriter(), row, 26);
		this.setValueAt(episode.getRunningTimeStr(), row, 27);
		this.setValueAt(episode.getMyRating(), row, 28);
		this.setValueAt(episode.getFavoriteStr(), row, 29);
		this.setValueAt(episode.getPlaylistStr(), row, 30);
		this.setValueAt(episode.getPlayedCountStr(), row, 31);
		this.setValueAt(episode.getMyComments(), row, 32);
		this.setValueAt(episode.getMediaURLStr(), row, 33);
		this.setValueAt(episode.getUser1(), row, 34);
		this.setValueAt(episode.getUser2(), row, 35);
		return;
	}
	/*
	 * stores an edited value in the episode if it differs from the current one
	 */
	@Override
	public void setValueAt(Object o, int row, int column) {
		boolean ob=VideoDatabase.isTestMode();
		LoggingConfig.rootLogger.debug(EpisodeTableModel.strings[12]+ o + "" + row + "" + column + "");
		try {
			// Column 0 is derived from the episode number and sequence marker, so writes to it are
			// ignored.
			if (column == 0) return;
		}catch(ArrayIndexOutOfBoundsException e) {	throw e; }
		String localObject = "";
		try {
			// First reads the episode's current value for the column, so that an unchanged value
			// can return early without marking the model modified.
			EpisodeObject localEpisode = this.owner.seasons[this.owner.currentIndex].getEpisode(row);
			switch (column) {
				case 1:
					localObject = localEpisode.getTitle();
					if (!ob) break;
				case 2:
					localObject = localEpisode.getActor1();
					if (!ob) break;
				case 3:
					localObject = localEpisode.getActor2();
					if (!ob) break;
				case 4:
					localObject = localEpisode.getActor3();
					if (!ob) break;
				case 5:
					localObject = localEpisode.getActor4();
					if (!ob) break;
				case 6:
					localObject = localEpisode.getActor5();
					if (!ob) break;
				case 7:
					localObject = localEpisode.getActor6();
					if (!ob) break;
				case 8:
					localObject = localEpisode.getActor7();
					if (!ob) break;
				case 9:
					localObject = localEpisode.getActor8();
					if (!ob) break;
				case 10:
					localObject = localEpisode.getActor9();
					if (!ob) break;
				case 11:
					localObject = localEpisode.getActor10();
					if (!ob) break;
				case 12:
					localObject = localEpisode.getProducer();
					if (!ob) break;
				case 13:
					localObject = localEpisode.getDirector();
					if (!ob) break;
				case 14:
					localObject = localEpisode.getWriter();
					if (!ob) break;
				case 15:
					localObject = localEpisode.getScreenwriter();
					if (!ob) break;
				case 16:
					localObject = localEpisode.getPhotographer();
					if (!ob) break;
				case 17:
					localObject = localEpisode.getComposer();
					if (!ob) break;
				case 18:
					localObject = localEpisode.getEditor();
					if (!ob) break;
				case 19:
					localObject = localEpisode.getAuthor();
					if (!ob) break;
				case 20:
					localObject = localEpisode.getBook();
					if (!ob) break;
				case 21:
					localObject = localEpisode.getArtist();
					if (!ob) break;
				case 22:
					localObject = localEpisode.getConductor();
					if (!ob) break;
				case 23:
					localObject = localEpisode.getOrchestra();
					if (!ob) break;
				case 24:
					localObject = localEpisode.getSoloist();
					if (!ob) break;
				case 25:
					localObject = localEpisode.getWork();
					if (!ob) break;
				case 26:
					localObject = localEpisode.getSongwriter();
					if (!ob) break;
				case 27:
					localObject = localEpisode.getRunningTimeStr();
					if (!ob) break;
				case 28:
					localObject = localEpisode.getMyRating();
					if (!ob) break;
				case 29:
					localObject = localEpisode.getFavoriteStr();
					if (!ob) break;
				case 30:
					localObject = localEpisode.getPlaylistStr();
					if (!ob) break;
				case 31:
					localObject = localEpisode.getPlayedCountStr();
					if (!ob) break;
				case 32:
					localObject = localEpisode.getMyComments();
					if (!ob) break;
				case 33:
					localObject = localEpisode.getMediaURLStr();
					if (!ob) break;
				case 34:
					localObject = localEpisode.getUser1();
					if (!ob) break;
				case 35:
					localObject = localEpisode.getUser2();
			}
			// The call is on the stored value, so the incoming object may be null, and any
			// non-String value never counts as equal.
			if (localObject.equals(o)) return;
			// The flag is set before the setter runs, so it stays set even if the setter then
			// fails.
			this.modified = true;
			switch (column) {
				case 1:
					// Every setter takes a String cast from the incoming object. Running time,
					// favorite, playlist and played count are passed as text and handed to their
					// setters unconverted.
					localEpisode.setTitle((String) o);
					if (!ob) break;
				case 2:
					try {
						localEpisode.setActor1((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 3:
					try {
						localEpisode.setActor2((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 4:
					try {
						localEpisode.setActor3((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 5:
					try {
						localEpisode.setActor4((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 6:
					try {
						localEpisode.setActor5((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 7:
					try {
						localEpisode.setActor6((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 8:
					try {
						localEpisode.setActor7((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 9:
					try {
						localEpisode.setActor8((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 10:
					try {
						localEpisode.setActor9((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 11:
					try {
						localEpisode.setActor10((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 12:
					try {
						localEpisode.setProducer((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 13:
					try {
						localEpisode.setDirector((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 14:
					try {
						localEpisode.setWriter((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 15:
					try {
						localEpisode.setScreenwriter((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 16:
					try {
						localEpisode.setPhotographer((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 17:
					try {
						localEpisode.setComposer((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 18:
					try {
						localEpisode.setEditor((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 19:
					try {
						localEpisode.setAuthor((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 20:
					try {
						localEpisode.setBook((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 21:
					try {
						localEpisode.setArtist((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 22:
					try {
						localEpisode.setConductor((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 23:
					try {
						localEpisode.setOrchestra((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 24:
					try {
						localEpisode.setSoloist((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 25:
					try {
						localEpisode.setWork((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 26:
					try {
						localEpisode.setSongwriter((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 27:
					try {
						// Column 27 is displayed through getRunningTimeStr but written back
						// through setRunningTime with the raw text.
						localEpisode.setRunningTime((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 28:
					try {
						localEpisode.setMyRating((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 29:
					try {
						localEpisode.setFavorite((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 30:
					try {
						localEpisode.setPlaylist((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 31:
					try {
						localEpisode.setPlayedCount((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 32:
					try {
						localEpisode.setMyComments((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 33:
					try {
						localEpisode.setMediaURL((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 34:
					try {
						localEpisode.setUser1((String) o);
						if (!ob) break;
					} catch(ArrayIndexOutOfBoundsException e) {	throw e; }
				case 35:
					localEpisode.setUser2((String) o);
			}
		} catch(ArrayIndexOutOfBoundsException e) {	
			// An out-of-range row or season is only logged, with the row and column, so a stale
			// edit from the table does not raise an error.
			LoggingConfig.rootLogger.debug(e,e);
			LoggingConfig.rootLogger.debug(EpisodeTableModel.strings[11]+ row + EpisodeTableModel.strings[41]+ column);
		}
		return;
	}

	/**
	 * A table of 60 entries, filled by the static block below. Its entries serve as log message
	 * parts, translation keys and setting names, and are referenced only by index.
	 */
	private static final String[] strings;

	/**
	 * The number of table columns; it must match the cases in the column switches.
	 */
	private static final int colCount=36;

	// decodes the obfuscated string table
	static {
		// Fills the table from up to two blocks of length-prefixed parts; each finished part
		// becomes the next entry.
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first part's length is preset. Every later part's length is the character stored
		// right after the previous part.
		char partLength = '\b';
		// Starts at -1 because the loop increments offset first. After each part, offset points at
		// the length character, and the next increment steps past it.
		int offset = -1;
		int seed = 8;
		boolean lastBlock = false;
		while (true) {
			offset++;
			// An empty block ends the loop at once, and no entries are written.
			if (data.isEmpty()) break;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 79;
					break;
				case 4:
					key = 65;
					break;
				case 5:
					key = 42;
					break;
				default:
					key = 114;
					break;
				}
				// Each character is XORed with the block's seed combined with one of seven
				// constants, chosen by the character's position within the part modulo 7.
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			// While data remains in the block, the next part's length is read and the loop goes
			// on.
			if (offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			// The loop stops only after the second block is used up.
			if (lastBlock) {
				break;
			}
			// continue with the second block
			data = "";
			dataLength = data.length();
			// The second block restarts at offset -1 with its own initial length and seed. Later
			// entries keep filling the same array after the first block's entries.
			partLength = '\t';
			offset = -1;
			seed = 58;
			lastBlock = true;
		}
		// The array is published only once the loop has ended.
		strings = decoded;
	}
}
