/*
 * Models an album record and its ordered list of TrackObject entries, with reading from and
 * writing to the database. The track list is a Vector in which each track's number is meant to
 * equal its index plus one: insertTrack always renumbers, removeTrack renumbers only when asked,
 * and setTrack numbers the one track it stores. load fills the album fields from one query, then
 * counts the album's tracks and queries each one by number, and ends by recomputing runningTime
 * from the loaded tracks. prepareSave builds a statement from the current field values but does
 * not run it.
 */
package com.cynedor.pagecache.task;

import com.cynedor.core.HourMinute;
import com.cynedor.core.LogConfig;
import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui.AppContext3;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Album extends DatabaseObject
{
    private long albumId;
    private long sourceId;
    private int position;
    protected String title;
    private int sortOrder;
    private int count;
    private int runningTime;
    private int rating;
    protected String artist;
    protected String genre;
    /**
     * Holds TrackObject elements only; computeRunningTime, load and the track editing methods cast
     * each element to TrackObject.
     */
    private Vector tracks;

	/**
	 * initTracks runs first, so a new album starts with 20 tracks numbered 1 to 20, not an empty
	 * list.
	 */
	public Album()
    {
        initTracks();
        reset();
	}

    /**
     * Only these five fields are reset; sourceId, position and runningTime keep 0, and artist and
     * genre stay null, so getArtist and getGenre can return null where getTitle cannot.
     */
    private void reset()
    {
        albumId = -1;
        title = "";
        sortOrder = -1;
        count = 0;
        rating = 0;
    }

    public void setAlbumId(long albumId)
    {
        this.albumId = albumId;
    }

    public long getSourceId()
    {
        return sourceId;
    }

    public void setSourceId(long sourceId)
    {
        this.sourceId = sourceId;
    }

    public String positionText()
    {
        return "" + position;
    }
    public void setPosition(int position)
    {
        this.position = position;
    }

    public String getTitle()
    {
        if (title == null)
            return "";
        return title;
    }

    public void setTitle(String value)
    {
        title = setValue(value, 255);
    }

    public int getCount()
    {
        return count;
    }
    public String countText()
    {
        return "" + count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getRating()
    {
        return rating;
    }
    public String ratingText()
    {
        return "" + rating;
    }

    public void setRating(int rating)
    {
        this.rating = rating;
    }

    public int getRunningTime3()
    {
        return runningTime;
    }
    public String runningTimeText()
    {
        return "" + runningTime;
    }

    public void setRunningTime(int runningTime)
    {
        this.runningTime = runningTime;
    }

    /**
     * With no track list or no tracks it returns 0 and leaves the stored runningTime alone;
     * otherwise each track's time is added to one HourMinute and the total in minutes replaces
     * runningTime.
     */
    public int computeRunningTime()
    {
        if (tracks == null)
            return 0;
        int count = tracks.size();
        if (count == 0)
            return 0;
        HourMinute minutes = new HourMinute();
        for (int i = 0; i < count; i++)
        {
            minutes.addMinutes(((TrackObject)tracks.elementAt(i)).getRunningTime());
        }
        runningTime = minutes.toMinutes();
        return runningTime;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }
    public String sortOrderText()
    {
        return "" + sortOrder;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public String getArtist()
    {
        return artist;
    }

    public String getGenre()
    {
        return genre;
    }

    /**
     * True for an album with no tracks or where every track reports isTrackEmpty; the first
     * non-empty track ends the scan.
     */
    public boolean isEmpty()
    {
        int count = getTrackCount();
        if (count == 0)
			return true;
        for (int i = 0; i < count; i++)
        {
            if (!getTrack(i).isTrackEmpty())
                return false;
        }
        return true;
    }

    public void initTracks()
    {
        tracks = new Vector();
        for (int i = 0; i < 20; i++)
            tracks.addElement(new TrackObject(i + 1));
    }

    /**
     * Numeric fields go through Database.format and text fields through Database.escape before
     * they are joined with fragments from the class's string table; albumId and the tracks take no
     * part in this statement. The caller gets the prepared statement and must execute it.
     */
    public PreparedStatement prepareSave() throws SQLException
    {
        DatabaseSession session = AppContext3.getDatabase();
        String sql = new StringBuilder()
        .append(strings[3]).append(Database.format(sourceId))
        .append(strings[16]).append(Database.format(position))
        .append(strings[5]).append(Database.escape(title))
        .append(strings[5]).append(Database.format(sortOrder))
        .append(strings[5]).append(Database.format(count))
        .append(strings[5]).append(Database.format(rating))
        .append(strings[5]).append(Database.format(runningTime))
        .append(strings[5]).append(Database.escape(artist))
        .append(strings[5]).append(Database.escape(genre))
        .append("")
        .toString();

        LogConfig.rootLogger.debug(strings[22] + sql);
        return session.prepare(sql);
    }

        
    public void trimTracks()
    {
        // trim trailing empty tracks
        int count = getTrackCount();
        int found = -1;
        // Scanning from the end finds the last non-empty track; found stays -1 when every track is
        // empty.
        for (int i = count - 1; i >= 0; i--)
        {
            if (!getTrack(i).isTrackEmpty())
            {
                found = i;
                break;
            }
        }
        if (found == -1)
        {
            // album contained no non-empty tracks, keep the first 20 tracks
            if (count <= 20)
                return;
            // Example: 25 tracks, all empty, so found becomes 19 and the loop below cuts the list
            // back to 20 tracks; with 20 or fewer the list is left alone.
            found = 19;
        }
        // remove every track after the last one kept
        found++;
        while (found < getTrackCount())
            removeTrack(found, false);
    }

    public int getTrackCount()
    {
        return tracks.size();
    }

    /**
     * An index past the end gives null, but a negative index reaches Vector.elementAt, which
     * throws ArrayIndexOutOfBoundsException.
     */
    public TrackObject getTrack(int pos)
    {
        if (pos >= tracks.size())
            return null;
        else
        return (TrackObject)tracks.elementAt(pos);
    }

    /**
      * Add an empty track to the specified position
      */
    public void addEmptyTrack(int pos)
    {
        insertTrack(new TrackObject(), pos);
    }

    /**
      * Insert a track at the specified position and renumber all
      *     subsequent tracks.
      */
    public void insertTrack(TrackObject track, int pos)
    {
        // Positions outside 0 to size are ignored. Example: with 3 tracks, inserting at 1 numbers
        // the new track 2 and the old tracks 2 and 3 become 3 and 4; the loop bound count + 1 is
        // the new size.
        int count = tracks.size();
        if ((pos < 0) || (pos > count))
            return;
        tracks.insertElementAt(track, pos);
        for (int i = pos; i < count + 1; i++)
            ((TrackObject)tracks.elementAt(i)).setTrackNumber(i + 1);
    }
    /**
      * Remove track at specified position
      */
    public void removeTrack(int pos, boolean renumber)
    {
        // A position at or past the end is ignored; a negative one makes Vector throw. Without
        // renumber the remaining tracks keep their old numbers, leaving a gap.
        int count = tracks.size();
        if (pos >= count)
            return;
        tracks.removeElementAt(pos);
        count--;
        if (renumber)
        {
            for (int i = pos; i < count; i++)
                ((TrackObject)tracks.elementAt(i)).setTrackNumber(i + 1);
        }
    }

    /**
      * Set track at specified position.
      */
    public void setTrack(TrackObject track, int pos)
    {
        int count = tracks.size();
        if (pos < 0)
            return;
        // insertTrack accepts only pos equal to the size, so this appends; any larger position
        // drops the track without any change to the list.
        if (pos >= count)
        {
            insertTrack(track, pos);
            return;
        }
        track.setTrackNumber(pos + 1);
        tracks.setElementAt(track, pos);
    }

    public void load(Database db, int source) 
    {
        Statement statement = null;
        // The album row is chosen by sourceId and the source argument.
        String sql = new StringBuilder()
        .append(strings[20]).append(sourceId).append(strings[37])
        .append(strings[13])
        .append(strings[28]).append(source)
        .append("")
        .toString();
        try
        {
            statement = db.newStatement();

            ResultSet set = db.query(statement, sql);
            // The result of next is not checked; with no row the getters below throw SQLException,
            // which sends control to the defaults in the catch block.
            set.next();
            albumId = set.getLong(strings[8]);
            sortOrder = set.getInt(strings[34]);
            position = set.getInt(strings[25]);
            title = set.getString(strings[14]);
            count = set.getInt(strings[1]);
            rating = set.getInt(strings[12]);
            runningTime = set.getInt(strings[38]);
            artist = set.getString(strings[19]);
            genre = set.getString(strings[27]);
            set.close();
        }
        catch (SQLException e)
        {
            // On failure every album field falls back to an empty value, with albumId -1, so the
            // track count query below runs for albumId -1.
            LogConfig.rootLogger.debug(e, e);
            albumId = -1;
            sortOrder = -1;
            position = -1;
            title = "";
            count = 0;
            rating = 0;
            runningTime = 0;
            artist = "";
            genre = "";
        }

        // load tracks
        sql = strings[43] + albumId + "";
        // This local count shadows the count field, which keeps the value read from the album row.
        int count = -1;
        try
        {
            ResultSet set = db.query(statement, sql);
            set.next();
            count = set.getInt(1);
            set.close();
        }
        catch (SQLException e)
        {
            LogConfig.rootLogger.debug(e, e);
            // If the count cannot be read, the previous track list and runningTime stay as they
            // were.
            return;
        }
        // The old tracks are dropped here; from now on the list holds only tracks read by this
        // load.
        tracks = new Vector(count);
        for (int i = 0; i < count; i++)
        {
            sql = new StringBuilder()
            .append(strings[15]).append(albumId)
            .append(strings[9]).append(strings[36])
            .append(strings[29]).append(i + 1)
            .append("")
            .toString();
            try
            {
                ResultSet set = db.query(statement, sql);
                // A track number with no row is skipped, so the list can be shorter than count and
                // its numbers can have gaps.
                if (set.next())
                {
                    TrackObject track = new TrackObject(i + 1,
                        set.getString(strings[42]), set.getLong(strings[23]),
                        set.getLong(strings[21]), set.getLong(strings[7]),
                        set.getLong(strings[24]), set.getLong(strings[2]),
                        set.getString(strings[10]), set.getString(strings[32]),
                        set.getInt(strings[26]), set.getLong(strings[31]),
                        set.getBoolean(strings[44]), set.getBoolean(strings[35]),
                        set.getBoolean(strings[4]), set.getInt(strings[0]),
                        set.getInt(strings[33]), set.getString(strings[41]),
                        set.getString(strings[39]), set.getString(strings[11]),
                        set.getString(strings[18]));
                    tracks.addElement(track);
                    set.close();
                }
            }
            catch (SQLException e)
            {
                LogConfig.rootLogger.debug(e, e);
                // An error here ends the load with the tracks read so far, and runningTime is not
                // recomputed.
                return;
            }
        }
        try
        {
            statement.close();
        }
        catch (SQLException e)
        {
            LogConfig.rootLogger.debug(e, e);
        }
        computeRunningTime();
    }


    @Override
    public String toString()
    {
        // Includes albumId, sourceId, position and the current number of tracks, not their
        // contents.
        return new StringBuilder()
        .append(strings[17]).append(albumId)
        .append(strings[6]).append(sourceId)
        .append(strings[30]).append(position)
        .append(strings[40]).append(tracks.size()).toString();
    }

	/**
	 * Holds 45 entries used as SQL fragments, column names and log and text prefixes throughout
	 * the class.
	 */
	private static final String[] strings;

	// string table, decoded once at class load
	static
	{
		String[] values = new String[45];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0010';
		int pos = -1;
		int salt = 60;
		boolean secondPart = false;
		while (true)
		{
			pos++;
			if (encoded.isEmpty()) break;
			// Each chunk is XORed char by char with salt combined with one of seven keys picked by
			// the char's index modulo 7, then interned. After a chunk the next char gives the
			// following chunk's length; when the first part runs out the loop restarts once on the
			// second part with its own salt and first length.
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int key;
				switch (j % 7)
				{
					case 0:
						key = 34;
						break;
					case 1:
						key = 17;
						break;
					case 2:
						key = 84;
						break;
					case 3:
						key = 97;
						break;
					case 4:
						key = 42;
						break;
					case 5:
						key = 53;
						break;
					default:
						key = 85;
						break;
				}
				chars[j] = (char) (chars[j] ^ (salt ^ key));
				j++;
			}
			while (j < chars.length);
			values[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < encodedLength)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '7';
			pos = -1;
			salt = 89;
		}
		strings = values;
    }
}
