/*
 * Table model for a per-disc track editor. The owner panel's tracks array holds one Album per
 * disc, and activeIndex picks the disc whose tracks fill the 20 columns. Disc operations (add,
 * remove, split) rebuild that array by copying and add or remove tabs on the owner. Track and cell
 * edits act only on the active disc. Every mutator sets the dirty flag, which setAlbum clears when
 * it loads from the database. Row and cell methods index owner.tracks[activeIndex] directly, so
 * setAlbum or another assignment of tracks must come first; log text, config keys and cell labels
 * come from a static table built once at class load.
 */
package com.cynedor.pagecache.task;

import com.cynedor.core.HourMinute;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui2.BaseTableModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

//============================================================
class TrackTableModel extends BaseTableModel {
//============================================================
    private boolean dirty = false;
    /**
     * Panel whose tracks array and activeIndex this model reads and replaces in place; the model
     * keeps no copy of the disc list, so the panel and model always see the same discs.
     */
    final TrackListPanel owner;

    /**
     * Only resets the owner's activeIndex to the first disc; tracks is left as is, which is why
     * getRowCount guards against null.
     */
    public TrackTableModel(TrackListPanel owner) {
        super();
        this.owner = owner;
        owner.activeIndex = 0;
    }

    //------------------------------------------------------------
    // resequence track list
    //------------------------------------------------------------

    public void addDisc() {
        LogConfig.rootLogger.debug(strings[12]);

        // Inserts a new empty Album directly after the active disc. Example: 3 discs with
        // activeIndex 1 gives a 4-slot array with old 0 and 1, the new album at 2, and old 2 moved
        // to 3. Needs at least one existing disc because the source id is copied from tracks[0].
        Album[] tracks = new Album[owner.tracks.length + 1];
        int i = 0;
        for (int j = 0; j <= owner.activeIndex; j++) {
            tracks[i++] = owner.tracks[j];
        }
        tracks[i] = new Album();
        tracks[i].setSourceId(owner.tracks[0].getSourceId());
        // The new album's position is set to the new disc count (4 in the example), and the
        // positions of the other discs are left unchanged.
        tracks[i].setPosition(owner.tracks.length + 1);
        i++;
        for (int j = owner.activeIndex + 1; j < owner.tracks.length; j++) {
            tracks[i++] = owner.tracks[j];
        }
        owner.tracks = tracks;

        // The tab is appended at the end and titled with the new disc count, whatever slot the
        // album went into.
        TrackListPanel.getTabs(owner).add(TrackListPanel.getSettings().getString(strings[16]) + " " + owner.tracks.length,
                new JPanel(new BorderLayout()));
        // Selects the tab for the slot after the active disc; activeIndex itself is not changed
        // here, so the table keeps showing the previous disc until selectDisc runs.
        TrackListPanel.getTabHost(owner).setSelectedIndex(TrackListPanel.getTabBase(owner) + owner.activeIndex + 1);
        dirty = true;
    }

    //------------------------------------------------------------
    public void removeDisc(int index) {
        LogConfig.rootLogger.debug(strings[21] + index);

        // The tab is removed first, using the owner's tab index offset, before the array shrinks.
        TrackListPanel.getTabStrip(owner).removeTabAt(index + TrackListPanel.getTabIndex(owner));

        // Copies every disc except index. Example: 4 discs and index 1 gives new[0]=old0,
        // new[1]=old2, new[2]=old3; index must lie inside the current array.
        Album[] tracks = new Album[owner.tracks.length - 1];
        for (int i = 0; i < index; i++) {
            tracks[i] = owner.tracks[i];
        }
        for (int i = index; i < tracks.length; i++) {
            tracks[i] = owner.tracks[i + 1];
        }
        owner.tracks = tracks;
        // Discs after the removed one shifted down by one, so their tab titles are rebuilt as the
        // configured label plus the new 1-based number.
        for (int i = index; i < tracks.length; i++) {
            TrackListPanel.getTabParent(owner).setTitleAt(i + TrackListPanel.getTabOffset(owner), TrackListPanel.getConfig().getString(strings[19]) + (i + 1));
        }
        // Falls back to the first disc; selectDisc(0) also refreshes the panel's fields and
        // buttons for it.
        owner.activeIndex = 0;
        TrackListPanel.getTabContainer(owner).setSelectedIndex(TrackListPanel.getTabStart(owner));
        selectDisc(0);
        dirty = true;
    }

    //------------------------------------------------------------
    public void splitDisc(int selectedIndex, int fromIndex) {
        LogConfig.rootLogger.debug(strings[22] + selectedIndex + strings[13] + fromIndex);
        // The new disc takes the source id of disc 0, as in addDisc.
        long sourceId = owner.tracks[0].getSourceId();

        Album[] tracks = new Album[owner.tracks.length + 1];
        // i walks the new array and j the old one; when i reaches selectedIndex, i takes an extra
        // step so a new Album lands at selectedIndex+1 while j stays put. Each copied album gets
        // position i+1. Example: 2 discs and selectedIndex 0 gives old0 at position 1, new at 2,
        // and old1 at 3.
        for (int i = 0, j = 0; i < tracks.length; i++, j++) {
            tracks[i] = owner.tracks[j];
            tracks[i].setPosition(i + 1);
            if (i == selectedIndex) {
                i++;
                tracks[i] = new Album();
                tracks[i].setSourceId(sourceId);
                tracks[i].setPosition(i + 1);
            }
        }
        owner.tracks = tracks;

        Album current = owner.tracks[selectedIndex];
        Album next = owner.tracks[selectedIndex + 1];
        int last = current.getTrackCount();
        // fromIndex is 1-based: tracks from fromIndex-1 to the end of the current disc are copied
        // into the new disc from slot 0. Example: 10 tracks and fromIndex 4 copies indices 3..9
        // into slots 0..6.
        for (int i = fromIndex - 1, j = 0; i < last; j++, i++) {
            next.setTrack(current.getTrack(i), j);
        }
        // Removes the track at fromIndex-1 once for each moved track (7 times in the example),
        // with the false flag, unlike insertTrack.
        for (int i = fromIndex - 1; i < last; i++) {
            current.removeTrack(fromIndex - 1, false);
        }
        int count = current.getTrackCount();
        // When every track moved out, initTracks is called on the emptied disc.
        if (count == 0)
            current.initTracks();

        // Appends a tab titled with the new disc count; activeIndex is not changed, so the table
        // stays on the split disc.
        TrackListPanel.getTabPane(owner).add(TrackListPanel.getPreferences().getString(strings[19]) + " " + owner.tracks.length,
                new JPanel(new BorderLayout()));
        TrackListPanel.getSendButton(owner).setEnabled(TrackListPanel.isEditable(owner));
        fireTableDataChanged();
        dirty = true;
    }

    //------------------------------------------------------------
    // edit track list
    //------------------------------------------------------------

    public void deleteTrack(int row) {
        LogConfig.rootLogger.debug(strings[20] + row);

        // Acts only on the active disc, calling addEmptyTrack at row, then repaints the whole
        // table.
        owner.tracks[owner.activeIndex].addEmptyTrack(row);
        fireTableDataChanged();
        dirty = true;
    }

    //------------------------------------------------------------
    public void insertTrack(int row) {
        LogConfig.rootLogger.debug(strings[1] + row);

        // Acts only on the active disc, calling removeTrack at row with the true flag, then
        // repaints the whole table.
        owner.tracks[owner.activeIndex].removeTrack(row, true);
        fireTableDataChanged();
        dirty = true;
    }

    //------------------------------------------------------------
    public void setCurrentTrack(int row) {
        LogConfig.rootLogger.debug(strings[0] + row);

        // Toggles the marker row: picking the marked row again clears it to -1. Example: marker 5
        // and row 5 gives -1; marker 5 and row 3 gives 3. getValueAt column 0 uses this value.
        Album tracks = owner.tracks[owner.activeIndex];
        if (tracks.getSortOrder() == row) {
            tracks.setSortOrder(-1);
        } else {
            tracks.setSortOrder(row);
        }
        fireTableDataChanged();
        dirty = true;
    }

    //------------------------------------------------------------
    // implementation of table model specifications
    //------------------------------------------------------------

    @Override
    public int getColumnCount() {
        // Fixed at 20, matching columns 0..19 handled by getColumnWidth, getValueAt and
        // setValueAt.
        return 20;
    }

    //------------------------------------------------------------
    @Override
    public String columnHeader(int column) {
        // When the configured boolean is false (it defaults to true), headers are hidden by
        // returning null; otherwise the text is the same as getColumnName.
        if (!Messages.getBoolean(strings[9], true))
            return null;
        return getColumnName(column);
    }

    //------------------------------------------------------------
    @Override
    public int getColumnWidth(int column) {
        // Column 0 (track number) gets width 0 so it stays hidden; any column outside 0..19
        // returns -1.
        switch (column) {
            case 0:
                return 0;  // not visible
            case 1:
                return 255;
            case 2:
                return 128;
            case 3:
                return 128;
            case 4:
                return 128;
            case 5:
                return 128;
            case 6:
                return 128;
            case 7:
                return 255;
            case 8:
                return 75;
            case 9:
                return 32;
            case 10:
                return 32;
            case 11:
                return 5;
            case 12:
                return 5;
            case 13:
                return 5;
            case 14:
                return 9;
            case 15:
                return 9;
            case 16:
                return 255;
            case 17:
                return 255;
            case 18:
                return 255;
            case 19:
                return 255;
            default:
                return -1;
        }
    }

    //------------------------------------------------------------
    @Override
    public String getColumnName(int column) {
        // Header text is looked up by a key built from a table prefix plus the column number, with
        // "" when the key is missing.
        return (TrackListPanel.getOptions().getString(strings[8] + column, ""));
    }

    //------------------------------------------------------------
    public TrackObject getTrack(int row) {
        LogConfig.rootLogger.debug(strings[18] + row + "");
        // Reads from the active disc with no bounds check, so a bad row fails in Album.getTrack.
        return (owner.tracks[owner.activeIndex].getTrack(row));
    }

    //------------------------------------------------------------
    @Override
    public int getRowCount() {
        // Reports no rows until a disc array exists, since the constructor leaves tracks unset.
        if (owner.tracks == null || owner.tracks.length == 0)
            return 0;
        return (owner.tracks[owner.activeIndex].getTrackCount());
    }

    //------------------------------------------------------------
    @Override
    public Object getValueAt(int row, int col) {
        // Every cell defaults to ""; any exception, such as a bad row or a null track, is logged
        // and the cell shows empty.
        String s = "";
        try {
            TrackObject track = owner.tracks[owner.activeIndex].getTrack(row);
            switch (col) {
                case 0:
                    int count = track.getTrackNumber();
                    // Column 0 builds a label from the track number. With no marker (-1) there is
                    // no prefix. Numbers up to the marker get one prefix, and later numbers get
                    // another prefix and count again from 1. Example: marker 3 shows track 2 as
                    // first prefix plus 2, and track 5 as second prefix plus 2.
                    int sortOrder = owner.tracks[owner.activeIndex].getSortOrder();
                    String prefix = "";
                    if (sortOrder != -1) {
                        prefix = strings[2];
                        if (count > sortOrder) {
                            count -= sortOrder;
                            prefix = strings[14];
                        }
                    }
                    // The number is formatted through a message pattern from the string table.
                    s = prefix + Messages.format(strings[23], new Object[]{new Integer(count)});
                    break;
                case 1:
                    s = track.getTitle();
                    break;
                case 2:
                    s = track.getArtist();
                    break;
                case 3:
                    s = track.getComposer();
                    break;
                case 4:
                    s = track.getConductor();
                    break;
                case 5:
                    s = track.getOrchestra();
                    break;
                case 6:
                    s = track.getSoloist();
                    break;
                case 7:
                    s = track.getWork();
                    break;
                case 8:
                    s = track.getSongwriter();
                    break;
                case 9:
                    s = track.getRunningTimeStr();
                    break;
                case 10:
                    s = track.getMyRating();
                    break;
                case 11:
                    s = track.getFavoriteStr();
                    break;
                case 12:
                    s = track.getPlaylistStr();
                    break;
                case 13:
                    s = track.getBonusTrackStr();
                    break;
                case 14:
                    s = track.getPlayedCountStr();
                    break;
                case 15:
                    s = track.getBPMStr();
                    break;
                case 16:
                    s = track.getMyComments();
                    break;
                case 17:
                    s = track.getMediaURLStr();
                    break;
                case 18:
                    s = track.getUser1();
                    break;
                case 19:
                    s = track.getUser2();
                    break;
            }
        } catch (Exception ouch) {
            LogConfig.rootLogger.debug(ouch, ouch);
        }
        return s;
    }

    //------------------------------------------------------------
    @Override
    public boolean isCellEditable(int row, int col) {
        // Column 17 is editable in every case. Other columns are editable only when
        // TrackListPanel.isReadOnly(owner) returns true, and column 0 never is.
        if (col == 17)
            return true;  // media url is always editable
        if (!TrackListPanel.isReadOnly(owner))
            return false;
        if (col == 0)
            return false;  // track# is not editable
        return true;
    }

    //------------------------------------------------------------
    public boolean isDirty() {
        // Set by every disc, track and changed-cell edit; cleared through setDirty or a database
        // load in setAlbum.
        return dirty;
    }

    /**
     * Lets callers reset or force the flag from outside.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    //------------------------------------------------------------
    // set track list for selected disc
    //------------------------------------------------------------

    public void selectDisc(int index) {
        // activeIndex is stored before the null check, so the chosen index sticks even before any
        // discs exist.
        owner.activeIndex = index;
        if (owner.tracks == null)
            return;
        // No bounds check: index must be a valid disc slot.
        Album a = owner.tracks[owner.activeIndex];
        // Copies the disc's title, running time (wrapped in HourMinute), count and rating into the
        // panel widgets. The table itself is not refreshed here.
        TrackListPanel.getNoteField(owner).setText(a.getTitle());
        TrackListPanel.getRatingSpinner(owner).setValue(new HourMinute(a.getRunningTime3()));
        TrackListPanel.getTrackSpinner(owner).setValue(new Integer(a.getCount()));
        TrackListPanel.getDiscSpinner(owner).setValue(new Integer(a.getRating()));
        // The send button follows the owner's flag but is forced off when there are fewer than two
        // discs; the clear button follows isLocked.
        TrackListPanel.getSendButton(owner).setEnabled(TrackListPanel.isEnabledFlag(owner));
        TrackListPanel.getClearButton(owner).setEnabled(TrackListPanel.isLocked(owner));
        if (owner.tracks.length <= 1)
            TrackListPanel.getSendButton(owner).setEnabled(false);
    }

    //------------------------------------------------------------
    // initialize disc list
    //------------------------------------------------------------

    public void setAlbum(AlbumObject album) {
        // A null album gives a single empty disc. dirty is not reset and no table event is fired
        // on this path.
        if (album == null) {
            owner.tracks = new Album[1];
            owner.tracks[0] = new Album();
            owner.activeIndex = 0;
            return;
        }

        long sourceId = album.getRowKey();
        LogConfig.rootLogger.debug(strings[5] + sourceId + "");
        // Cleared before loading, so a freshly loaded album starts unmodified.
        dirty = false;

        // A row key of -1 skips the database and gives the same single empty disc.
        if (sourceId == -1) {
            owner.tracks = new Album[1];
            owner.tracks[0] = new Album();
            owner.activeIndex = 0;
            return;
        }

        Database database = ((Database)AppContext3.getDatabase());
        int count = database.countDiscs( sourceId);
        LogConfig.rootLogger.debug(strings[11] + count + strings[17] + sourceId);
        // An album with no stored discs also gets one empty disc, so the array is never empty
        // after setAlbum.
        if (count == 0) {
            owner.tracks = new Album[1];
            owner.tracks[0] = new Album();
            owner.activeIndex = 0;
            return;
        }

        HourMinute total = new HourMinute();
        owner.tracks = new Album[count];
        // Each disc loads by its 1-based number. Only discs after the first get a new tab, and the
        // first uses the tab already on the owner.
        for (int i = 0; i < count; i++) {
            owner.tracks[i] = new Album();
            owner.tracks[i].setSourceId(sourceId);
            owner.tracks[i].load(database, i+1);
            if (i > 0) TrackListPanel.getTabBar(owner).add(TrackListPanel.getSettingsStore().getString(strings[19]) + " " + (i+1),
                    new JPanel(new BorderLayout()));
            // Running times are summed across discs. Example: discs of 40 and 35 minutes give 75.
            total.addMinutes(owner.tracks[i].getRunningTime3());
        }
        // The album's running time is overwritten with the summed minutes.
        album.setRunningTime(total.toMinutes());
        owner.activeIndex = 0;
        fireTableDataChanged();
    }

    //------------------------------------------------------------
    public void setRowValues(TrackObject track, int row) {
        // A null track clears the row: most columns get "", and columns 10 to 13 get fixed default
        // labels from the string table. Each write goes through setValueAt, so dirty is set only
        // where a value actually changes.
        if (track == null) {
            setValueAt("", row, 1);
            setValueAt("", row, 2);
            setValueAt("", row, 3);
            setValueAt("", row, 4);
            setValueAt("", row, 5);
            setValueAt("", row, 6);
            setValueAt("", row, 7);
            setValueAt("", row, 8);
            setValueAt("", row, 9);
            setValueAt(strings[6], row, 10);
            setValueAt(strings[7], row, 11);
            setValueAt(strings[4], row, 12);
            setValueAt(strings[4], row, 13);
            setValueAt("", row, 14);
            setValueAt("", row, 15);
            setValueAt("", row, 16);
            setValueAt("", row, 17);
            setValueAt("", row, 18);
            setValueAt("", row, 19);
        } else {
            // leave track number unchanged
            setValueAt(track.getTitle(), row, 1);
            setValueAt(track.getArtist(), row, 2);
            setValueAt(track.getComposer(), row, 3);
            setValueAt(track.getConductor(), row, 4);
            setValueAt(track.getOrchestra(), row, 5);
            setValueAt(track.getSoloist(), row, 6);
            setValueAt(track.getWork(), row, 7);
            setValueAt(track.getSongwriter(), row, 8);
            setValueAt(track.getRunningTimeStr(), row, 9);
            setValueAt(track.getMyRating(), row, 10);
            setValueAt(track.getFavoriteStr(), row, 11);
            setValueAt(track.getPlaylistStr(), row, 12);
            setValueAt(track.getBonusTrackStr(), row, 13);
            setValueAt(track.getPlayedCountStr(), row, 14);
            setValueAt(track.getBPMStr(), row, 15);
            setValueAt(track.getMyComments(), row, 16);
            setValueAt(track.getMediaURLStr(), row, 17);
            setValueAt(track.getUser1(), row, 18);
            setValueAt(track.getUser2(), row, 19);
        }
    }

    //------------------------------------------------------------
    @Override
    public void setValueAt(Object s, int row, int col) {
        LogConfig.rootLogger.debug(strings[10] + s + "" + row + "" + col + "");
        // Writes to the track-number column are ignored without setting dirty.
        if (col == 0)
            return;  // track number is not editable
        // Reads the column's current text first, so writing an equal value leaves dirty unchanged.
        String s2 = "";
        try {
            TrackObject track = owner.tracks[owner.activeIndex].getTrack(row);
            switch (col) {
                case 1:
                    s2 = track.getTitle();
                    break;
                case 2:
                    s2 = track.getArtist();
                    break;
                case 3:
                    s2 = track.getComposer();
                    break;
                case 4:
                    s2 = track.getConductor();
                    break;
                case 5:
                    s2 = track.getOrchestra();
                    break;
                case 6:
                    s2 = track.getSoloist();
                    break;
                case 7:
                    s2 = track.getWork();
                    break;
                case 8:
                    s2 = track.getSongwriter();
                    break;
                case 9:
                    s2 = track.getRunningTimeStr();
                    break;
                case 10:
                    s2 = track.getMyRating();
                    break;
                case 11:
                    s2 = track.getFavoriteStr();
                    break;
                case 12:
                    s2 = track.getPlaylistStr();
                    break;
                case 13:
                    s2 = track.getBonusTrackStr();
                    break;
                case 14:
                    s2 = track.getPlayedCountStr();
                    break;
                case 15:
                    s2 = track.getBPMStr();
                    break;
                case 16:
                    s2 = track.getMyComments();
                    break;
                case 17:
                    s2 = track.getMediaURLStr();
                    break;
                case 18:
                    s2 = track.getUser1();
                    break;
                case 19:
                    s2 = track.getUser2();
                    break;
            }
            if (s2.equals(s))
                return;  // nothing has changed
            // dirty is set before the setter runs, so a setter that throws still leaves the model
            // marked changed.
            dirty = true;
            // The value is cast to String; any other type throws a ClassCastException, which the
            // handler below does not catch.
            switch (col) {
                case 1:
                    track.setTitle((String) s);
                    break;
                case 2:
                    track.setArtist((String) s);
                    break;
                case 3:
                    track.setComposer((String) s);
                    break;
                case 4:
                    track.setConductor((String) s);
                    break;
                case 5:
                    track.setOrchestra((String) s);
                    break;
                case 6:
                    track.setSoloist((String) s);
                    break;
                case 7:
                    track.setWork((String) s);
                    break;
                case 8:
                    track.setSongwriter((String) s);
                    break;
                case 9:
                    track.setRunningTime((String) s);
                    break;
                case 10:
                    track.setMyRating((String) s);
                    break;
                case 11:
                    track.setFavorite((String) s);
                    break;
                case 12:
                    track.setPlaylist((String) s);
                    break;
                case 13:
                    track.setBonusTrack((String) s);
                    break;
                case 14:
                    track.setPlayedCount((String) s);
                    break;
                case 15:
                    track.setBPM((String) s);
                    break;
                case 16:
                    track.setMyComments((String) s);
                    break;
                case 17:
                    track.setMediaURL((String) s);
                    break;
                case 18:
                    track.setUser1((String) s);
                    break;
                case 19:
                    track.setUser2((String) s);
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException ouch) {
            LogConfig.rootLogger.debug(ouch, ouch);
            LogConfig.rootLogger.debug(strings[3] + row + strings[15] + col);
        }
    }

    // decodes the packed string table
    static {
        // Builds the 24-entry strings table once at class load; every other method indexes into
        // it.
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part is 25 characters long; each later part's length is read from the
        // character just after the previous part.
        char partLength = '\u0019';
        int seed = 29;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            // Stops as soon as the current packed text is empty.
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                // Each character is XORed with the seed combined with one of seven keys, picked by
                // the character's position modulo 7.
                switch (j % 7) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            // Each result is interned and stored in the next free slot.
            decoded[count++] = new String(chars).intern();
            // pos moves past the part; if text remains, the character there is the next part's
            // length.
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // After the second text is used up, the loop ends.
            if (lastPart) {
                break;
            }
            // Switches to a second packed text with seed 42 and a first part length of 10, then
            // marks it as the last.
            packed = "";
            packedLength = packed.length();
            partLength = '\n';
            pos = -1;
            seed = 42;
            lastPart = true;
        }
        // Assigned once here; the field is final, so the table cannot be replaced later.
        strings = decoded;
    }

    //------------------------------------------------------------
    private static final String[] strings;
}
