/*
 * Table model for a TrackTablePanel's track grid: it reads and writes 20 columns of tracks on the
 * page the panel shows, and keeps the panel's page array and tabs in step. It shares two fields
 * with the panel, owner.albums and owner.currentIndex, and every cell access goes through
 * owner.albums[owner.currentIndex]. setAlbum fills the page array from AlbumStore. loadTrack
 * switches pages and refreshes the header fields. appendPage, removePage and splitPage rebuild the
 * array and add, remove or retitle tabs. Mutating calls set a modified flag that callers read with
 * isModified and clear with setModified.
 */
package com.cynedor.database;

import com.cynedor.ui2.SortedTableModel;
import com.cynedor.ui3.AppContext;
import com.cynedor.util.LoggingConfig;
import com.cynedor.core.HourMinute;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Column indexes 0 to 19 mean the same field in getColumnTitle, getColumnMaxLength, getValueAt,
 * setValueAt and setTrackRow. Column 0 is a computed row label and is never stored.
 */
class TrackTableModel extends SortedTableModel
{

    /**
     * Creates no pages itself; getRowCount reports 0 until setAlbum or the panel fills
     * owner.albums.
     */
    public TrackTableModel(TrackTablePanel panel)
    {
        modified = false;
        owner = panel;
        // Writes the panel's field directly, so the model and the panel start on the first page.
        panel.currentIndex = 0;
    }

    /**
     * Inserts a fresh empty page right after the current page. With 3 pages and currentIndex 1,
     * and no database name reported, the result is old0, old1, new, old2. A tab titled with the
     * new page count goes at the end of the tab pane.
     */
    public void appendPage()
    {
        LoggingConfig.rootLogger.debug(strings[11]);
        // The rebuilt array replaces owner.albums only once it is complete, so a failure part way
        // leaves the old pages in place.
        Album pages[] = new Album[owner.albums.length + 1];
        String databaseName = AlbumStore.getDatabaseName();
        int i = 0;
        int j = 0;
        // Copies old entries 0..currentIndex. This loop, like each copy loop here, stops after one
        // pass whenever AlbumStore.getDatabaseName() returns non-null.
        while(j <= owner.currentIndex)
        {
            pages[i] = owner.albums[j];
            i++;
            j++;
            if(databaseName != null)
                break;
        }

        // In the full-copy case i is currentIndex + 1 here, the slot just after the current page.
        pages[i] = new Album();
        pages[i].setLinkId(owner.albums[0].getLinkId());
        // The new page takes the first page's link id and the new array length as its number, 4 in
        // the example above.
        pages[i].setMediaType(owner.albums.length + 1);
        i++;
        // j still points at the first old page not yet copied, so the rest are copied after the
        // inserted page.
        while(j < owner.albums.length)
        {
            pages[i] = owner.albums[j];
            i++;
            j++;
            if(databaseName != null)
                break;
        }

        owner.albums = pages;
        TrackTablePanel.getTabbedPane(owner).add(TrackTablePanel.getPreferences().getString(strings[10]) + " " + owner.albums.length, new JPanel(new BorderLayout()));
        // Adding the tab offset to currentIndex + 1 selects the tab position just after the
        // current page.
        TrackTablePanel.getTabbedPane2(owner).setSelectedIndex(TrackTablePanel.getTabIndex(owner) + owner.currentIndex + 1);
        modified = true;
    }

    /**
     * Deletes page i and its tab, then shows the first page. With 4 pages and i = 1 the array
     * becomes old0, old2, old3. The tabs now at positions 1 and 2 are retitled with numbers 2 and
     * 3. The array shrinks by one, so at least one page must exist.
     */
    public void removePage(int i)
    {
        String databaseName = AlbumStore.getDatabaseName();
        LoggingConfig.rootLogger.debug(strings[21] + i);
        // The tab index is the page index plus the panel's tab offset. The tab is removed before
        // the array is rebuilt.
        TrackTablePanel.getTabbedPane3(owner).removeTabAt(i + TrackTablePanel.getTabIndex2(owner));
        Album pages[] = new Album[owner.albums.length - 1];
        int j = 0;
        for(; j < i; j++)
        {
            pages[j] = owner.albums[j];
            if(databaseName != null)
                break;
        }

        // Pages after i move down one slot; pages.length is already one less than the old length.
        for(int k = i; k < pages.length; k++)
        {
            pages[k] = owner.albums[k + 1];
            if(databaseName != null)
                break;
        }

        owner.albums = pages;
        // Renumbers the tab of every page from i onward to its 1-based position (l + 1), so titles
        // stay contiguous after the gap closes.
        for(int l = i; l < pages.length; l++)
        {
            TrackTablePanel.getTabbedPane4(owner).setTitleAt(l + TrackTablePanel.getTabIndex3(owner), TrackTablePanel.getPreferences2().getString(strings[8]) + (l + 1));
            if(databaseName != null)
                break;
        }

        // The current page goes back to 0 because the old index may no longer exist. loadTrack(0)
        // then refreshes the header fields and the button states.
        owner.currentIndex = 0;
        TrackTablePanel.getTabbedPane5(owner).setSelectedIndex(TrackTablePanel.getTabIndex4(owner));
        loadTrack(0);
        modified = true;
    }

    /**
     * Splits page i at 1-based row j. A new page is inserted at i + 1, and rows j-1 through the
     * end of page i move to it, starting at row 0. With 10 tracks and j = 4, tracks 3..9 become
     * rows 0..6 of the new page.
     */
    public void splitPage(int i, int j)
    {
        LoggingConfig.rootLogger.debug(strings[12] + i + strings[15] + j);
        // Every page shares the first page's link id, so the new page takes it too.
        long linkId = owner.albums[0].getLinkId();
        String databaseName = AlbumStore.getDatabaseName();
        Album pages[] = new Album[owner.albums.length + 1];
        int k = 0;
        int source = 0;
        try
        {
            // k walks the new array and source walks the old one. When k reaches i, k moves one
            // more step to place the new page at i + 1, while source does not advance. With 3
            // pages and i = 0 the result is old0, new, old1, old2.
            for(; k < pages.length; k++)
            {
                pages[k] = owner.albums[source];
                // Every copied page is renumbered to its new 1-based slot. The existing Album
                // objects themselves change.
                pages[k].setMediaType(k + 1);
                if(k == i)
                {
                    k++;
                    pages[k] = new Album();
                    pages[k].setLinkId(linkId);
                    pages[k].setMediaType(k + 1);
                }
                source++;
                if(databaseName != null)
                    break;
            }
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        owner.albums = pages;
        Album album = owner.albums[i];
        Album nextAlbum = owner.albums[i + 1];
        // The count is taken before any track moves, so both loops below use the original bound
        // even though removal shrinks the page.
        int trackCount = album.getTrackCount();
        int target = 0;
        for(int src = j - 1; src < trackCount; src++)
        {
            nextAlbum.setTrack(album.getTrack(src), target);
            target++;
            if(databaseName != null)
                break;
        }

        // Calls removeTrack at the fixed index j - 1 once for each moved track. The call count is
        // trackCount - (j - 1), 7 in the example.
        for(int n = j - 1; n < trackCount; n++)
        {
            album.removeTrack(j - 1, false);
            if(databaseName != null)
                break;
        }

        int remaining = album.getTrackCount();
        try
        {
            // With j = 1 every track moves, and initTracks restocks the emptied page.
            if(remaining == 0)
                album.initTracks();
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        TrackTablePanel.getTabbedPane6(owner).add(TrackTablePanel.getPreferences3().getString(strings[8]) + " " + owner.albums.length, new JPanel(new BorderLayout()));
        // A split always leaves at least two pages, so the remove button follows only the panel's
        // edit flag.
        TrackTablePanel.getRemovePageButton(owner).setEnabled(TrackTablePanel.isEditFlag(owner));
        fireTableDataChanged();
        modified = true;
    }

    /**
     * Adds a new empty track at row i of the current page and tells the table to redraw.
     */
    public void insertRow(int i)
    {
        LoggingConfig.rootLogger.debug(strings[16] + i);
        owner.albums[owner.currentIndex].insertNewTrack(i);
        fireTableDataChanged();
        modified = true;
    }

    /**
     * Removes row i of the current page, passing true where splitPage passes false.
     */
    public void clearRow(int i)
    {
        LoggingConfig.rootLogger.debug(strings[4] + i);
        owner.albums[owner.currentIndex].removeTrack(i, true);
        fireTableDataChanged();
        modified = true;
    }

    /**
     * Toggles the current page's year marker. Calling it twice with the same i sets the value and
     * then resets it to -1. getValueAt uses this value to build the column 0 label.
     */
    public void markSequence(int i)
    {
        LoggingConfig.rootLogger.debug(strings[14] + i);
        Album album = owner.albums[owner.currentIndex];
        try
        {
            if(album.getYear() == i)
                album.setYear(-1);
            else
                album.setYear(i);
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        fireTableDataChanged();
        modified = true;
    }

    @Override
    public int getColumnCount()
    {
        // Matches the 20 cases, 0 to 19, handled by getColumnTitle and getValueAt.
        return 20;
    }

    @Override
    public String getHeaderText(int i)
    {
        try
        {
            if(!TrackTablePanel.getPreferences().getBoolean(strings[22], true))
                return null;
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        return getColumnName(i);
    }

    @Override
    public int getColumnMaxLength(int i)
    {
        try
        {
            switch(i)
            {
            default:
                break;

            case 0: // '\0'
                return 0;

            case 18: // '\022'
                return 255;

            case 19: // '\023'
                return 255;

            case 17: // '\021'
                return 255;

            case 16: // '\020'
                return 255;

            case 15: // '\017'
                return 9;

            case 14: // '\016'
                return 9;

            case 13: // '\r'
                return 5;

            case 12: // '\f'
                return 5;

            case 11: // '\013'
                return 5;

            case 10: // '\n'
                return 32;

            case 9: // '\t'
                return 32;

            case 8: // '\b'
                return 75;

            case 7: // '\007'
                return 255;

            case 6: // '\006'
                return 128;

            case 1: // '\001'
                return 255;

            case 5: // '\005'
                return 128;

            case 2: // '\002'
                return 128;

            case 3: // '\003'
                return 128;

            case 4: // '\004'
                return 128;
            }
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        return -1;
    }

    @Override
    public String getColumnName(int i)
    {
        // getColumnTitle gives a key, and preferences turn it into the displayed label. An
        // out-of-range index passes a null key.
        return TrackTablePanel.getPreferences4().getLabel(getColumnTitle(i));
    }

    /**
     * Maps a column index to its label key in the strings table. Unknown indexes are logged and
     * return null.
     */
    public String getColumnTitle(int i)
    {
        String s;
        switch(i)
        {
        case 0: // '\0'
            s = strings[19];
            break;

        case 1: // '\001' title
            s = strings[42];
            break;

        case 2: // '\002'
            s = strings[9];
            break;

        case 3: // '\003' composer
            s = strings[2];
            break;

        case 4: // '\004'
            s = strings[27];
            break;

        case 5: // '\005' orchestra
            s = strings[17];
            break;

        case 6: // '\006' soloist
            s = strings[23];
            break;

        case 7: // '\007' work
            s = strings[40];
            break;

        case 8: // '\b'
            s = strings[33];
            break;

        case 9: // '\t'
            s = strings[28];
            break;

        case 10: // '\n'
            s = strings[1];
            break;

        case 11: // '\013'
            s = strings[35];
            break;

        case 12: // '\f'
            s = strings[43];
            break;

        case 13: // '\r'
            s = strings[5];
            break;

        case 14: // '\016'
            s = strings[41];
            break;

        case 15: // '\017'
            s = strings[31];
            break;

        case 16: // '\020'
            s = strings[0];
            break;

        case 17: // '\021'
            s = strings[20];
            break;

        case 18: // '\022'
            s = strings[39];
            break;

        case 19: // '\023'
            s = strings[25];
            break;

        default:
            s = null;
            LoggingConfig.rootLogger.debug(strings[24] + i);
            break;
        }
        return s;
    }

    public TrackObject getTrack(int i)
    {
        LoggingConfig.rootLogger.debug(strings[37] + i + "");
        // Reads from the current page only; i must be a valid row on that page.
        return owner.albums[owner.currentIndex].getTrack(i);
    }

    @Override
    public int getRowCount()
    {
        // With no pages the table is empty. Otherwise the current page's track count is the row
        // count, so currentIndex must be within owner.albums.
        try
        {
            if(owner.albums == null || owner.albums.length == 0)
                return 0;
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        return owner.albums[owner.currentIndex].getTrackCount();
    }

    @Override
    public Object getValueAt(int i, int j)
    {
        Object obj = "";
        try
        {
            TrackObject trackObject = owner.albums[owner.currentIndex].getTrack(i);
            switch(j)
            {
            case 0: // '\0'
                int trackNumber = trackObject.getTrackNumber();
                obj = "";
                int year = owner.albums[owner.currentIndex].getYear();
                // When a year marker is set, the label gets the strings[6] prefix. A track
                // numbered above the marker instead gets strings[29] and a number counted from the
                // marker: with the marker at 5, track 7 shows 2, while track 3 shows 3 with
                // strings[6].
                if(year != -1)
                {
                    obj = strings[6];
                    if(trackNumber > year)
                    {
                        trackNumber -= year;
                        obj = strings[29];
                    }
                }
                // The prefix is joined to the number, which is formatted through the panel
                // preferences with the pattern strings[3].
                obj = obj + TrackTablePanel.getPreferences().format(strings[3], new Object[] {
                    Integer.valueOf(trackNumber)
                });
                break;

            case 1: // '\001'
                obj = trackObject.getTitle();
                break;

            case 19: // '\023'
                obj = trackObject.getUser2();
                break;

            case 18: // '\022'
                obj = trackObject.getUser1();
                break;

            case 17: // '\021'
                obj = trackObject.getMediaURLStr();
                break;

            case 16: // '\020'
                obj = trackObject.getMyComments();
                break;

            case 15: // '\017'
                obj = trackObject.getBPMStr();
                break;

            case 14: // '\016'
                obj = trackObject.getPlayedCountStr();
                break;

            case 13: // '\r'
                obj = trackObject.getBonusTrackStr();
                break;

            case 12: // '\f'
                obj = trackObject.getPlaylistStr();
                break;


            case 11: // '\013'
                obj = trackObject.getFavoriteStr();
                break;

            case 10: // '\n'
                obj = trackObject.getMyRating();
                break;

            case 9: // '\t'
                obj = trackObject.getRunningTimeStr();
                break;

            case 8: // '\b'
                obj = trackObject.getSongwriter();
                break;

            case 7: // '\007'
                obj = trackObject.getWork();
                break;

            case 6: // '\006'
                obj = trackObject.getSoloist();
                break;

            case 5: // '\005'
                obj = trackObject.getOrchestra();
                break;

            case 4: // '\004'
                obj = trackObject.getConductor();
                break;

            case 3: // '\003'
                obj = trackObject.getComposer();
                break;

            case 2: // '\002'
                obj = trackObject.getArtist();
                break;

            default:
                break;
            }
        }
        catch(Exception exception)
        {
            LoggingConfig.rootLogger.debug(exception, exception);
        }
        return obj;
    }

    @Override
    public boolean isCellEditable(int i, int j)
    {
        try
        {
            if(j == 17)
                return true;
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        try
        {
            if(!TrackTablePanel.isEditFlag2(owner))
                return false;
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        try
        {
            if(j == 0)
                return false;
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        return true;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean flag)
    {
        modified = flag;
    }

    /**
     * Makes page i current and copies its title, running time, page number and copies count into
     * the panel's header widgets. owner.currentIndex is set even when owner.albums is null.
     */
    public void loadTrack(int i)
    {
        owner.currentIndex = i;
        if(owner.albums != null)
        {
            Album album = owner.albums[owner.currentIndex];
            try
            {
                TrackTablePanel.getTitleField(owner).setText(album.getTitle());
                TrackTablePanel.getRunningTimeSpinner(owner).setValue(new HourMinute(album.getRunningTime()));
                TrackTablePanel.getNumberSpinner(owner).setValue(album.getPages());
                TrackTablePanel.getCopiesSpinner(owner).setValue(album.getCopies());
                TrackTablePanel.getRemovePageButton(owner).setEnabled(TrackTablePanel.isEditFlag3(owner));
                TrackTablePanel.getAddButton(owner).setEnabled(TrackTablePanel.isEditFlag4(owner));
                // This runs after the edit-flag enable, so it overrides it. Removing the last
                // remaining page is therefore never offered from here.
                if(owner.albums.length <= 1)
                    TrackTablePanel.getRemovePageButton(owner).setEnabled(false);
            }
            catch(ArrayIndexOutOfBoundsException ex)
            {
                throw ex;
            }
        }
    }

    /**
     * Rebuilds owner.albums for an album. A null album, a row key of -1, or no stored rows each
     * give one empty page and return before fireTableDataChanged. In the null case the modified
     * flag is left unchanged.
     */
    public void setAlbum(AlbumObject albumObject)
    {
        String databaseName = AlbumStore.getDatabaseName();
        try
        {
            if(albumObject == null)
            {
                owner.albums = (new Album[] {
                    new Album()
                });
                owner.currentIndex = 0;
                return;
            }
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        long rowKey = albumObject.getRowKey();
        try
        {
            LoggingConfig.rootLogger.debug(strings[38] + rowKey + "");
            modified = false;
            if(rowKey == -1L)
            {
                owner.albums = (new Album[] {
                    new Album()
                });
                owner.currentIndex = 0;
                return;
            }
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        AlbumStore albumStore = (AlbumStore)AppContext.getDatabase();
        // The row count for this key decides how many pages are built.
        int count = albumStore.countRowsFor(rowKey);
        try
        {
            LoggingConfig.rootLogger.debug(strings[30] + count + strings[13] + rowKey);
            if(count == 0)
            {
                owner.albums = (new Album[] {
                    new Album()
                });
                owner.currentIndex = 0;
                return;
            }
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        HourMinute runningTime = new HourMinute();
        owner.albums = new Album[count];
        for(int j = 0; j < count; j++)
        {
            try
            {
                // Each page is loaded with its 1-based page number, j + 1. No tab is added for the
                // first page; every later page gets a tab titled with its number.
                owner.albums[j] = new Album();
                owner.albums[j].setLinkId(rowKey);
                owner.albums[j].loadFromDatabase(albumStore, j + 1);
                if(j > 0)
                    TrackTablePanel.getTabbedPane7(owner).add(TrackTablePanel.getPreferences5().getString(strings[8]) + " " + (j + 1), new JPanel(new BorderLayout()));
            }
            catch(ArrayIndexOutOfBoundsException ex)
            {
                throw ex;
            }
            // Page running times are summed in HourMinute. With pages of 45 and 30, the album
            // object would receive 75 from toMinutes().
            runningTime.addMinutes(owner.albums[j].getRunningTime());
            if(databaseName != null)
                break;
        }

        albumObject.setRunningTime(runningTime.toMinutes());
        owner.currentIndex = 0;
        fireTableDataChanged();
    }

    /**
     * Writes a whole row through setValueAt, so only cells whose value differs mark the model
     * modified. Column 0 is skipped. A null track blanks the text columns and sets columns 10 to
     * 13 to the defaults from the strings table.
     */
    public void setTrackRow(TrackObject trackObject, int i)
    {
        try
        {
            if(trackObject == null)
            {
                setValueAt("", i, 1);
                setValueAt("", i, 2);
                setValueAt("", i, 3);
                setValueAt("", i, 4);
                setValueAt("", i, 5);
                setValueAt("", i, 6);
                setValueAt("", i, 7);
                setValueAt("", i, 8);
                setValueAt("", i, 9);
                setValueAt(strings[7], i, 10);
                setValueAt(strings[32], i, 11);
                setValueAt(strings[34], i, 12);
                setValueAt(strings[34], i, 13);
                setValueAt("", i, 14);
                setValueAt("", i, 15);
                setValueAt("", i, 16);
                setValueAt("", i, 17);
                setValueAt("", i, 18);
                setValueAt("", i, 19);
                return;
            }
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        setValueAt(trackObject.getTitle(), i, 1);
        setValueAt(trackObject.getArtist(), i, 2);
        setValueAt(trackObject.getComposer(), i, 3);
        setValueAt(trackObject.getConductor(), i, 4);
        setValueAt(trackObject.getOrchestra(), i, 5);
        setValueAt(trackObject.getSoloist(), i, 6);
        setValueAt(trackObject.getWork(), i, 7);
        setValueAt(trackObject.getSongwriter(), i, 8);
        setValueAt(trackObject.getRunningTimeStr(), i, 9);
        setValueAt(trackObject.getMyRating(), i, 10);
        setValueAt(trackObject.getFavoriteStr(), i, 11);
        setValueAt(trackObject.getPlaylistStr(), i, 12);
        setValueAt(trackObject.getBonusTrackStr(), i, 13);
        setValueAt(trackObject.getPlayedCountStr(), i, 14);
        setValueAt(trackObject.getBPMStr(), i, 15);
        setValueAt(trackObject.getMyComments(), i, 16);
        setValueAt(trackObject.getMediaURLStr(), i, 17);
        setValueAt(trackObject.getUser1(), i, 18);
        setValueAt(trackObject.getUser2(), i, 19);
    }

    @Override
    public void setValueAt(Object obj, int i, int j)
    {
        LoggingConfig.rootLogger.debug(strings[26] + obj + "" + i + "" + j + "");
        String s = "";
        try
        {
            if(j == 0)
                return;
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw ex;
        }
        try
        {
            TrackObject trackObject = owner.albums[owner.currentIndex].getTrack(i);
            switch(j)
            {
            case 1: // '\001'
                s = trackObject.getTitle();
                break;

            case 19:// '\023'
                s = trackObject.getUser2();
                break;

            case 18: // '\022'
                s = trackObject.getUser1();
                break;

            case 17: // '\021'
                s = trackObject.getMediaURLStr();
                break;

            case 16: // '\020'
                s = trackObject.getMyComments();
                break;

            case 15: // '\017'
                s = trackObject.getBPMStr();
                break;

            case 14: // '\016'
                s = trackObject.getPlayedCountStr();
                break;

            case 13: // '\r'
                s = trackObject.getBonusTrackStr();
                break;

            case 12: // '\f'
                s = trackObject.getPlaylistStr();
                break;

            case 11: // '\013'
                s = trackObject.getFavoriteStr();
                break;

            case 10: // '\n'
                s = trackObject.getMyRating();
                break;

            case 9: // '\t'
                s = trackObject.getRunningTimeStr();
                break;

            case 8: // '\b'
                s = trackObject.getSongwriter();
                break;

            case 7: // '\007'
                s = trackObject.getWork();
                break;

            case 6: // '\006'
                s = trackObject.getSoloist();
                break;

            case 5: // '\005'
                s = trackObject.getOrchestra();
                break;

            case 4: // '\004'
                s = trackObject.getConductor();
                break;

            case 3: // '\003'
                s = trackObject.getComposer();
                break;

            case 2: // '\002'
                s = trackObject.getArtist();
                break;

            default:
                break;
            }
            if(s.equals(obj))
                return;
            modified = true;
            switch(j)
            {
            case 1: // '\001'
                trackObject.setTitle((String)obj);
                break;

            case 19: // '\023'
                trackObject.setUser2((String)obj);
                break;

            case 18: // '\022'
                trackObject.setUser1((String)obj);
                break;

            case 17: // '\021'
                trackObject.setMediaURL((String)obj);
                break;

            case 16: // '\020'
                trackObject.setMyComments((String)obj);
                break;

            case 15: // '\017'
                trackObject.setBPM((String)obj);
                break;

            case 14: // '\016'
                trackObject.setPlayedCount((String)obj);
                break;

            case 13: // '\r'
                trackObject.setBonusTrack((String)obj);
                break;

            case 12: // '\f'
                trackObject.setPlaylist((String)obj);
                break;

            case 11: // '\013'
                trackObject.setFavorite((String)obj);
                break;

            case 10: // '\n'
                trackObject.setMyRating((String)obj);
                break;

            case 9: // '\t'
                trackObject.setRunningTime((String)obj);
                break;

            case 8: // '\b'
                trackObject.setSongwriter((String)obj);
                break;

            case 7: // '\007'
                trackObject.setWork((String)obj);
                break;

            case 6: // '\006'
                trackObject.setSoloist((String)obj);
                break;

            case 5: // '\005'
                trackObject.setOrchestra((String)obj);
                break;

            case 4: // '\004'
                trackObject.setConductor((String)obj);
                break;

            case 3: // '\003'
                trackObject.setComposer((String)obj);
                break;

            case 2: // '\002'
                trackObject.setArtist((String)obj);
                break;

            default:
                break;
            }
        }
        catch(ArrayIndexOutOfBoundsException exception)
        {
            LoggingConfig.rootLogger.debug(exception, exception);
            LoggingConfig.rootLogger.debug(strings[18] + i + strings[36] + j);
        }
    }

    /**
     * Holds 44 entries filled by the static block; every label key, log prefix and default value
     * above indexes into it.
     */
    private static final String strings[];
    /**
     * The panel whose albums array and currentIndex this model reads and replaces.
     */
    final TrackTablePanel owner;
    /**
     * Set true by every change above. Cleared by the constructor, by setAlbum once it has a
     * non-null album, and by setModified(false).
     */
    private boolean modified;

    /**
     * Each record in a source string is a length character followed by that many characters. Each
     * character is XORed with key ^ mask, the mask chosen by its position mod 7. The result is
     * interned and stored in order.
     */
    static 
    {
        String decoded[] = new String[44];
        int count = 0;
        String s = "";
        int length = s.length();
        // The first record's length is fixed here; later lengths are read from the source at the
        // position just past each record.
        char chunk = '\f';
        int pos = -1;
        // the strings come in two blocks: the first is XORed with 30, the second with 1
        int key = 30;
        while(true)
        {
            // An empty source ends decoding before any substring is taken.
            if (s.isEmpty()) break;
            // pos is incremented before the substring, so the record starts one character after
            // its length character.
            char chars[] = s.substring(++pos, pos + chunk).toCharArray();
            for(int l = 0; l < chars.length; l++)
            {
                int mask;
                switch(l % 7)
                {
                case 0: 
                    mask = 40;
                    break;
                case 1: 
                    mask = 96;
                    break;
                case 2: 
                    mask = 40;
                    break;
                case 3: 
                    mask = 106;
                    break;
                case 4: 
                    mask = 115;
                    break;
                case 5: 
                    mask = 82;
                    break;
                default:
                    mask = 31;
                    break;
                }
                chars[l] = (char)(chars[l] ^ (key ^ mask));
            }

            decoded[count++] = (new String(chars)).intern();
            // pos now sits on the next length character. Running off the end of the source
            // finishes the current block.
            pos += chunk;
            if(pos < length)
            {
                chunk = s.charAt(pos);
                continue;
            }
            // Key 1 marks the second block, so finishing it ends the loop.
            if(key == 1)
                break;
            // Resets the cursor for the second source, with a starting length of 9, and switches
            // to key 1.
            s = "";
            length = s.length();
            chunk = '\t';
            pos = -1;
            key = 1;
        }
        strings = decoded;
    }

}
