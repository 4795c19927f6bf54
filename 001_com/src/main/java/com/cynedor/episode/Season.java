/*
 * Models one season of a series as a set of scalar fields plus an ordered Vector of EpisodeObject,
 * and moves that state between memory and the database. loadFromDatabase fills the fields from one
 * season row, then reads an episode count and fetches episodes by number. prepareSaveStatement
 * turns the fields back into SQL. The insert, remove, set and trim methods keep each episode's
 * number equal to its list index plus one. SQL fragments, column labels and text prefixes are read
 * by fixed index from the STRINGS table that the static initializer fills once.
 */
package com.cynedor.episode;

import com.cynedor.core.HourMinute;
import com.cynedor.core.LogConfig;
import com.cynedor.core.LoopGuard;
import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui.AppContext3;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Season extends DatabaseObject
{
    /**
     * -1 means the season has no loaded row; initDefaults and the failure path of loadFromDatabase
     * both set it, and its value keys the episode count and episode queries.
     */
    private long rowId;
    private long seriesId;
    private int seasonNumber;
    private int position;
    private int volume;
    private int flags;
    /**
     * Total minutes; set directly, loaded, or overwritten by computeRunningTime, and
     * getRunningTime2 returns it without recomputing.
     */
    private int runningTime;

    /**
     * getTitle maps a null title to "", but getNotes and getSubtitle return the raw field, so
     * callers of those can get null.
     */
    protected String title;
    protected String notes;
    protected String subtitle;

    /**
     * Raw Vector whose elements are cast to EpisodeObject on every read; createDefaultEpisodes and
     * loadFromDatabase replace it with a new Vector rather than clearing it.
     */
    private Vector episodes;

    /**
     * Indexed by fixed numbers up to 63, which matches the 64 slots allocated below; entries are
     * concatenated into SQL, passed to ResultSet getters as column labels, or used as log and
     * toString prefixes.
     */
    private static final String[] STRINGS;

    //------------------------------------------------------------------------------------------------

    static
    {
        // decode the packed string table
        String[] decoded = new String[64];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 72;
        boolean lastPart = false;
        // Each pass takes chunkLength chars after offset and XORs every char with key combined
        // with a mask chosen by the char's position mod 7. It stores the interned result in the
        // next slot, then reads the following chunk's length from the char right after the chunk.
        while ( true )
        {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring( offset, offset + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch ( index % 7 )
                {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
                index++;
            }
            while ( index < chars.length );

            decoded[count++] = new String( chars ).intern();
            offset += chunkLength;
            if ( offset < packedLength )
            {
                chunkLength = packed.charAt( offset );
                continue;
            }
            // Once the first source is used up, the loop switches to a second source with a
            // different key and sets lastPart, so at most two sources are read.
            if ( lastPart )
                break;

            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            offset = -1;
            key = 102;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    //------------------------------------------------------------------------------------------------

    public Season()
    {
        this.createDefaultEpisodes();
        this.initDefaults();
    }

    //------------------------------------------------------------------------------------------------

    private void initDefaults()
    {
        this.rowId = -1L;
        this.position = -1;
        this.volume = 0;
        this.flags = 0;
        this.runningTime = 0;
    }

    //------------------------------------------------------------------------------------------------

    public void setRowId(long rowId)
    {
        this.rowId = rowId;
    }

    //------------------------------------------------------------------------------------------------

    public long getSeriesId()
    {
        return this.seriesId;
    }

    //------------------------------------------------------------------------------------------------

    public void setSeriesId(long seriesId)
    {
        this.seriesId = seriesId;
    }

    //------------------------------------------------------------------------------------------------

    public String getSeasonNumberText()
    {
        return "" + this.seasonNumber;
    }

    //------------------------------------------------------------------------------------------------

    public void setSeasonNumber(int seasonNumber)
    {
        this.seasonNumber = seasonNumber;
    }

    //------------------------------------------------------------------------------------------------

    public String getTitle()
    {
        return title == null ? "" : this.title;
    }

    //------------------------------------------------------------------------------------------------

    public void setTitle(String title)
    {
        // The title passes through setValue with 255 before it is stored; setValue is not defined
        // here and comes from the DatabaseObject side of the hierarchy.
        this.title = setValue(title, 255);
    }

    //------------------------------------------------------------------------------------------------

    public int getVolume() 
    {
        return this.volume;
    }

    //------------------------------------------------------------------------------------------------

    public String getVolumeText() 
    {
        return "" + this.volume;
    }

    //------------------------------------------------------------------------------------------------

    public void setVolume(int volume) 
    {
        this.volume = volume;
    }

    //------------------------------------------------------------------------------------------------

    public int getFlags() 
    {
        return this.flags;
    }

    //------------------------------------------------------------------------------------------------

    public String getFlagsText() 
    {
        return "" + this.flags;
    }

    //------------------------------------------------------------------------------------------------

    public void setFlags(int flags) 
    {
        this.flags = flags;
    }
    
    //------------------------------------------------------------------------------------------------

    public int getRunningTime2()
    {
        return this.runningTime;
    }

    //------------------------------------------------------------------------------------------------

    public String getRunningTimeText()
    {
        return "" + this.runningTime;
    }

    //------------------------------------------------------------------------------------------------

    public void setRunningTime(int runningTime)
    {
        this.runningTime = runningTime;
    }

    //------------------------------------------------------------------------------------------------

    public int computeRunningTime()
    {
        LoopGuard[] guards = DbConnection.getLoopGuards();
        if ( this.episodes == null )
            return 0;

        int episodeCount = this.episodes.size(); 
        if ( episodeCount == 0 )
            return 0;
    
        HourMinute totalRunningTime = new HourMinute();
        
        int n = 0;
        while ( n < episodeCount )
        {
            // The cast assumes every element is an EpisodeObject; anything else in the Vector
            // throws ClassCastException here.
            EpisodeObject episodeObj = (EpisodeObject)this.episodes.elementAt( n );
            totalRunningTime.addMinutes( episodeObj.getRunningTime() );
            n++;
            if ( guards != null )
                break;
        }
        
        this.runningTime = totalRunningTime.toMinutes();
        return this.runningTime;
    }

    //------------------------------------------------------------------------------------------------

    public int getPosition()
    {
        return this.position;
    }
    

    //------------------------------------------------------------------------------------------------

    public String getPositionText() 
    {
        return "" + this.position;
    }

    //------------------------------------------------------------------------------------------------

    public void setPosition(int position)
    {
        this.position = position;
    }

    //------------------------------------------------------------------------------------------------

    public String getNotes()
    {
        return this.notes;
    }

    //------------------------------------------------------------------------------------------------

    public String getSubtitle()
    {
        return this.subtitle;
    }

    //------------------------------------------------------------------------------------------------

    public boolean areAllEpisodesEmpty()
    {
        int episodeCount = getEpisodeCount();
        LoopGuard[] guards = DbConnection.getLoopGuards();
        if ( episodeCount == 0 )
            return true;
        
        int n = 0;
        while ( n < episodeCount )
        {
            EpisodeObject episodeObj = getEpisode( n );
            if ( !episodeObj.isEpisodeEmpty() )
                    return false;
 
            n++;
            if ( guards != null )
                break;
        }

        return true;
    }

    //------------------------------------------------------------------------------------------------

    public void createDefaultEpisodes()
    {
        LoopGuard[] guards = DbConnection.getLoopGuards();
        this.episodes = new Vector();               
        int episodeNumber = 1;
        while ( episodeNumber <= 5 )
        {
            EpisodeObject episodeObj = new EpisodeObject( episodeNumber );
            this.episodes.addElement( episodeObj );
            episodeNumber++;
            if ( guards != null )
                break;
        }
    }
    
     //------------------------------------------------------------------------------------------------

    public PreparedStatement prepareSaveStatement()
            throws SQLException
    {
        DatabaseSession ds = AppContext3.getDatabaseSession();
        String sql = STRINGS[5] + DbConnection.toSql(seriesId)
                + STRINGS[31] + DbConnection.toSql(seasonNumber)
                + STRINGS[49] + DbConnection.quote(title)
                + STRINGS[49] + DbConnection.toSql(position)
                + STRINGS[49] + DbConnection.toSql(volume)
                + STRINGS[49] + DbConnection.toSql(flags)
                + STRINGS[49] + DbConnection.toSql(runningTime)
                + STRINGS[49] + DbConnection.quote(notes)
                + STRINGS[49] + DbConnection.quote(subtitle)
                + "";

        // The full SQL text is logged at debug level before it is prepared.
        LogConfig.log.debug( STRINGS[37] + sql );
        return ds.prepare( sql );
    }
 
    //------------------------------------------------------------------------------------------------

    public void trimTrailingEmptyEpisodes()
    {
        int episodeCount = getEpisodeCount();
        LoopGuard[] guards = DbConnection.getLoopGuards();
        int lastEpisodeIndex = -1;
        
        int thisEpisode = episodeCount - 1;
        while ( thisEpisode >= 0 )
        {
                EpisodeObject episodeObj = getEpisode( thisEpisode );
                if ( !episodeObj.isEpisodeEmpty() )
                {
                    lastEpisodeIndex = thisEpisode;
                    if ( guards == null )
                        break;
                }
 
                thisEpisode--;
                if ( guards != null )
                    break;
        }
        
        if ( lastEpisodeIndex == -1 )
        {
            if ( episodeCount <= 5 )
                return;
        
            // Index 4 keeps positions 0 through 4, which is the same five-episode size that
            // createDefaultEpisodes builds.
            lastEpisodeIndex = 4;
        }

        // Removal always hits the same index because each removal shifts the next trailing episode
        // down into it. The count is re-read on each pass as the list shrinks. Numbers are not
        // rewritten because no kept episode follows a removed one.
        int doomedIndex = lastEpisodeIndex + 1;
        while ( doomedIndex < getEpisodeCount() )
        {
                removeEpisode( doomedIndex, false );
                if ( guards != null )
                    break;
        }
    }

    //------------------------------------------------------------------------------------------------

    public int getEpisodeCount()
    {
        return this.episodes.size();
    }
    
    //------------------------------------------------------------------------------------------------

    public EpisodeObject getEpisode( int episodeIndex ) 
    {
        return episodeIndex >= this.episodes.size() ? null : (EpisodeObject)this.episodes.elementAt( episodeIndex );
    }

    //------------------------------------------------------------------------------------------------

    public void insertEmptyEpisode( int episodeIndex )
    {
        EpisodeObject episodeObj = new EpisodeObject();
        insertEpisode( episodeObj, episodeIndex);
    }
 
    //------------------------------------------------------------------------------------------------

    public void insertEpisode( EpisodeObject episodeObj, int episodeIndex )
    {
        LoopGuard[] guards = DbConnection.getLoopGuards();
        int episodeCount = this.episodes.size();
        
        // an index equal to the episode count appends the episode
        if ( episodeIndex < 0 || episodeIndex > episodeCount )
            return;
    
        // After inserting, numbers are rewritten from the inserted index to the end. Example: in a
        // list of 3, inserting at index 1 gives the new episode number 2, and the former second
        // and third become 3 and 4.
        this.episodes.insertElementAt( episodeObj, episodeIndex );
        
        episodeCount++;
        int episodeNumber = episodeIndex;
        do
        {
                EpisodeObject episodeObj2 = (EpisodeObject)this.episodes.elementAt( episodeNumber );
                episodeObj2.setEpisodeNumber( episodeNumber + 1);
          
                episodeNumber++;
                if ( guards != null )
                    break;
        }
        while ( episodeNumber < episodeCount );
    }

    //------------------------------------------------------------------------------------------------

    public void removeEpisode(int  episodeIndex, boolean setNumber){
        LoopGuard[] guards = DbConnection.getLoopGuards();
        int episodeCount = this.episodes.size();
        if ( episodeIndex >= episodeCount )
            return;
        this.episodes.removeElementAt( episodeIndex );
        episodeCount--;
        if ( !setNumber )
            return;
        
        do
        {
            // The check is at the top of the body so that removing the last element ends the loop
            // before any elementAt call.
            if ( episodeIndex >= episodeCount )
                break;

            EpisodeObject episodeObj = (EpisodeObject)episodes.elementAt( episodeIndex );
            episodeObj.setEpisodeNumber( episodeIndex + 1);
            episodeIndex++;

        }
        while ( guards == null );
    }

    //------------------------------------------------------------------------------------------------

    public void setEpisode(EpisodeObject episodeObj, int  episodeIndex)
    {
        int episodeCount = this.episodes.size(); 
        if ( episodeIndex < 0)
            return;
        
        if ( episodeIndex >= episodeCount )
        {
                insertEpisode( episodeObj, episodeIndex);
                return;
        }
 
       episodeObj.setEpisodeNumber(episodeIndex + 1);
       episodes.setElementAt(episodeObj, episodeIndex);
    }

    //------------------------------------------------------------------------------------------------

    public void loadFromDatabase(DbConnection dbConnection, int filterValue)
    {
        Statement statement = null;
        LoopGuard[] guards = DbConnection.getLoopGuards();
       
       String sql = new StringBuilder().append(STRINGS[41])
                .append(seriesId)
                .append(STRINGS[9])
                .append(STRINGS[14])
                .append(STRINGS[40])
                .append(filterValue)
                .append("").toString();
        try
        {
               statement = dbConnection.newStatement();
               ResultSet resultSet = dbConnection.query( statement, sql);
               resultSet.next();
               this.rowId = resultSet.getLong(STRINGS[10]);
               this.position = resultSet.getInt(STRINGS[22]);               
               this.seasonNumber = resultSet.getInt(STRINGS[29]);
               this.title = resultSet.getString(STRINGS[50]);
               this.volume = resultSet.getInt(STRINGS[51]);
               this.flags = resultSet.getInt(STRINGS[52]);
               this.runningTime = resultSet.getInt(STRINGS[17]);
               this.notes = resultSet.getString(STRINGS[36]);
               this.subtitle = resultSet.getString(STRINGS[46]);
               resultSet.close();
            }
            catch(SQLException e) 
            {
               // If the season query fails, the fields fall back to empty values with seasonNumber
               // -1 and rowId -1, and loading continues with that rowId.
               LogConfig.log.debug(e, e );
            
               this.rowId = -1L;
               this.position = -1;
               this.seasonNumber = -1;
               this.title = "";
               this.volume = 0;
               this.flags = 0;
               this.runningTime = 0;
               this.notes = "";
               this.subtitle = "";
         
        }
       
        int episodeCount;
        int thisEpisode = 0;
        // The count query is keyed on rowId, so after a failed season query it uses -1.
        sql = STRINGS[24] + this.rowId + "";
         try 
        {
           ResultSet resultSet2 = dbConnection.query( statement, sql);
           resultSet2.next();
           episodeCount = resultSet2.getInt(1);
           resultSet2.close();
         }
        catch (SQLException e) 
        {
           LogConfig.log.debug(e, e );
           // A failed count returns before the episode list is replaced, so the previous episodes
           // stay in place.
           return;
        }
       
        // The count only sizes the new Vector; numbers that return no row are skipped, so the list
        // can end up shorter than the count.
        this.episodes = new Vector(episodeCount);
        while ( thisEpisode < episodeCount )
        {
               // Episodes are looked up by number thisEpisode plus one, so the query for index 0
               // asks for episode 1.
               sql = new StringBuilder().append(STRINGS[21])
                        .append(this.rowId)
                        .append(STRINGS[54])
                        .append(STRINGS[23])
                        .append(STRINGS[18])
                        .append(thisEpisode + 1)
                        .append("").toString();

              
              try 
              {
                 ResultSet resultSet = dbConnection.query( statement, sql);
                 if ( resultSet.next() )
                 {
                 	// Arguments follow EpisodeObject's constructor order, with each value read by
                 	// a STRINGS column label and a getter matching its Java type.
                 	EpisodeObject episodeObj = new EpisodeObject(resultSet.getLong(STRINGS[32]), resultSet.getLong(STRINGS[6]), resultSet.getInt(STRINGS[13]), resultSet.getString(STRINGS[33]), resultSet.getLong(STRINGS[1]), resultSet.getLong(STRINGS[63]), resultSet.getLong(STRINGS[55]), resultSet.getLong(STRINGS[58]), resultSet.getLong(STRINGS[26]), resultSet.getLong(STRINGS[42]), resultSet.getLong(STRINGS[60]), resultSet.getLong(STRINGS[34]), resultSet.getLong(STRINGS[19]), resultSet.getLong(STRINGS[45]), resultSet.getLong(STRINGS[30]), resultSet.getLong(STRINGS[2]), resultSet.getLong(STRINGS[0]), resultSet.getLong(STRINGS[11]), resultSet.getLong(STRINGS[15]), resultSet.getLong(STRINGS[61]), resultSet.getLong(STRINGS[7]), resultSet.getLong(STRINGS[62]), resultSet.getString(STRINGS[43]), resultSet.getLong(STRINGS[25]), resultSet.getLong(STRINGS[56]), resultSet.getLong(STRINGS[8]), resultSet.getLong(STRINGS[16]), resultSet.getString(STRINGS[27]), resultSet.getString(STRINGS[20]), resultSet.getInt(STRINGS[12]), resultSet.getLong(STRINGS[35]), resultSet.getBoolean(STRINGS[59]), resultSet.getBoolean(STRINGS[38]), resultSet.getInt(STRINGS[3]), resultSet.getString(STRINGS[28]), resultSet.getString(STRINGS[57]), resultSet.getString(STRINGS[48]), resultSet.getString(STRINGS[4]));
                    this.episodes.addElement(episodeObj);
                    resultSet.close();
                 }
             }
             catch (SQLException e) 
             {
                LogConfig.log.debug(e, e );
                // A failure here returns with the new list only partly filled, and runningTime is
                // not recomputed.
                return;
             }
               
             thisEpisode++;
             if ( guards != null )
                 break;
        }
        try
        {
            statement.close();		
        }
        catch (SQLException e) 
        {
           LogConfig.log.debug(e, e );
       }

        // Overwrites the loaded runningTime with the sum over the loaded episodes, unless the list
        // is empty; in that case computeRunningTime returns early and the loaded value stays.
        computeRunningTime();
    }

    //------------------------------------------------------------------------------------------------

    @Override
     public String toString() 
    {
       return new StringBuilder().append(STRINGS[53]).append(this.rowId)
        .append(STRINGS[47]).append(this.seriesId)
        .append(STRINGS[39]).append(seasonNumber)
       .append(STRINGS[44]).append(episodes.size()).toString();
    }
    
    //------------------------------------------------------------------------------------------------

}
