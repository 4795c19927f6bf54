package com.cynedor.pagecache.task;

import com.csvreader.CsvWriter;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.LibraryDatabase;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Holds the data of one track of a disk and builds the statement that stores it in the database. */
public class TrackObject extends DatabaseObject {

   /** SQL FIELD SIZES. */
   public static final int TITLE_FIELD_LEN = 255;
   public static final int ARTIST_FIELD_LEN = 128;
   public static final int COMPOSER_FIELD_LEN = 128;
   public static final int CONDUCTOR_FIELD_LEN = 128;
   public static final int ORCHESTRA_FIELD_LEN = 128;
   public static final int SOLOIST_FIELD_LEN = 128;
   public static final int WORK_FIELD_LEN = 255;
   public static final int SONGWRITER_FIELD_LEN = 75;
   public static final int RUN_TIME_FIELD_LEN = 32;
   public static final int MY_RATING_FIELD_LEN = 32;
   public static final int FAV_FIELD_LEN = 5;
   public static final int PLAYLIST_FIELD_LEN = 5;
   public static final int BONUS_TRACK_FIELD_LEN = 5;
   public static final int PLAYED_COUNT_FIELD_LEN = 9;
   public static final int BPM_FIELD_LEN = 9;
   public static final int MY_COMMENTS_FIELD_LEN = 255;
   public static final int MEDIA_URL_FIELD_LEN = 255;
   public static final int USER_FIELD_LEN = 255;

   /** SQL FIELD NAMES. */
   public static final String DISK_ID_SQL_NAME;
   public static final String TRACK_NUMBER_SQL_NAME;
   public static final String TITLE_SQL_NAME;
   public static final String ARTIST_SQL_NAME;
   public static final String COMPOSER_SQL_NAME;
   public static final String CONDUCTOR_SQL_NAME;
   public static final String ORCHESTRA_SQL_NAME;
   public static final String SOLOIST_SQL_NAME;
   public static final String WORK_SQL_NAME;
   public static final String SONGWRITER_SQL_NAME;
   public static final String RUN_TIME_SQL_NAME;
   public static final String MY_RATING_SQL_NAME;
   public static final String FAV_SQL_NAME;
   public static final String PLAYLIST_SQL_NAME;
   public static final String BONUS_TRACK_SQL_NAME;
   public static final String PLAYED_COUNT_SQL_NAME;
   public static final String BPM_SQL_NAME;
   public static final String MY_COMMENTS_SQL_NAME;
   public static final String MEDIA_URL_SQL_NAME;
   public static final String USER1_SQL_NAME;
   public static final String USER2_SQL_NAME;

   private boolean _deleted;

   private long _trackID;
   private long _diskID;
   private int _trackNumber;

   protected String _title;
   protected String _artist;
   protected String _composer;
   protected String _conductor;
   protected String _orchestra;
   protected String _soloist;

   private String _work;
   protected String _songwriter;
   protected int _runningTime;
   protected String _myRating;
   protected boolean _favorite;
   protected boolean _playlist;
   protected boolean _bonusTrack;
   protected int _playedCount;
   protected int _bpm;
   protected String _myComments;
   protected String _mediaURL;

   // user fields
   protected String _user1;
   protected String _user2;

   private static final String[] labels;

   public TrackObject() {
      super();
      commonConstruction();
   }

   public TrackObject(int trackNumber) {
      super();
      commonConstruction();
      _trackNumber = trackNumber;
   }

   public TrackObject(int trackNumber, String title, String artist, String composer, String conductor,
                      String orchestra, String soloist, String work, String songwriter, String runningTime,
                      String myRating, String favorite, String playlist, String bonusTrack, String playedCount,
                      String bpmStr, String myComments, String mediaURL, String user1, String user2) {
      super();
      commonConstruction();

      setTrackNumber(trackNumber);
      setTitle(title);
      setArtist(artist);
      setComposer(composer);
      setConductor(conductor);
      setOrchestra(orchestra);
      setSoloist(soloist);
      setWork(work);
      setSongwriter(songwriter);
      setRunningTime(runningTime);
      setMyRating(myRating);
      setFavorite(favorite);
      setPlaylist(playlist);
      setBonusTrack(bonusTrack);
      setPlayedCount(playedCount);
      setBPM(bpmStr);
      setMyComments(myComments);
      setMediaURL(mediaURL);
      setUser1(user1);
      setUser2(user2);
   }

   /** Construct the trackObject from lookup keys.
    * @param artist      the artist key
    * @param composer    the composer key
    * @param conductor   the conductor key
    * @param orchestra   the orchestra key
    * @param soloist     the soloist key
    * @param myRating    the rating key */
   public TrackObject(int trackNumber, String title, long artist, long composer, long conductor, long orchestra,
                      long soloist, String work, String songwriter, int runningTime, long myRating, boolean fav,
                      boolean playlist, boolean bonusTrack, int playedCount, int bpm, String myComments, String mediaURL,
                      String user1, String user2) {
      super();
      commonConstruction();

      setTrackNumber(trackNumber);
      setTitle(title);
      setArtist(artist);
      setComposer(composer);
      setConductor(conductor);
      setOrchestra(orchestra);
      setSoloist(soloist);
      setWork(work);
      setSongwriter(songwriter);
      setRunningTime(runningTime);
      setMyRating(myRating);
      setFavorite(fav);
      setPlaylist(playlist);
      setBonusTrack(bonusTrack);
      setPlayedCount(playedCount);
      setBPM(bpm);
      setMyComments(myComments);
      setMediaURL(mediaURL);
      setUser1(user1);
      setUser2(user2);
   }

   private void commonConstruction() {
      _deleted = false;
      _trackNumber = -1;
      _title = "";
      _artist = "";
      _composer = "";
      _conductor = "";
      _orchestra = "";
      _soloist = "";
      _work = "";
      _songwriter = "";
      _runningTime = 0;
      _myRating = "";
      _favorite = false;
      _playlist = false;
      _bonusTrack = false;
      _playedCount = 0;
      _bpm = 0;
      _myComments = "";
      _mediaURL = "";

      // user fields
      _user1 = "";
      _user2 = "";
   }

   public long getDiskID() {
      return _diskID;
   }

   public String getDiskIDStr() {
      return "" + _diskID;
   }

   public void setDiskID(long diskID) {
      _diskID = diskID;
   }

   public int getTrackNumber() {
      return _trackNumber;
   }

   public String getTrackNumberStr() {
      return "" + _trackNumber;
   }

   public void setTrackNumber(int trackNumber) {
      _trackNumber = trackNumber;
   }

   public String getTitle() {
      return _title;
   }

   public void setTitle(String title) {
      _title = setValue(title, TITLE_FIELD_LEN);
   }

   public String getArtist() {
      return _artist;
   }

   public void setArtist(String artistStr) {
      _artist = setValue(artistStr, ARTIST_FIELD_LEN);
   }

   public void setArtist(long artistKey) {
      _artist = setValue(artistKey, LibraryDatabase.getNameTable());
   }

   public String getComposer() {
      return _composer;
   }

   /** 'Setter' method for composer.
    * @param composerStr the composer */
   public void setComposer(String composerStr) {
      _composer = setValue(composerStr, COMPOSER_FIELD_LEN);
   }

   public void setComposer(long composerKey) {
      _composer = setValue(composerKey, LibraryDatabase.getNameTable());
   }

   public String getConductor() {
      return _conductor;
   }

   public void setConductor(String conductor) {
      _conductor = setValue(conductor, CONDUCTOR_FIELD_LEN);
   }

   public void setConductor(long conductorKey) {
      _conductor = setValue(conductorKey, LibraryDatabase.getNameTable());
   }

   public String getOrchestra() {
      return _orchestra;
   }

   public void setOrchestra(String orchestra) {
      _orchestra = setValue(orchestra, ORCHESTRA_FIELD_LEN);
   }

   public void setOrchestra(long orchestraKey) {
      _orchestra = setValue(orchestraKey, LibraryDatabase.getNameTable());
   }

   public String getSoloist() {
      return _soloist;
   }

   public void setSoloist(String soloist) {
      _soloist = setValue(soloist, SOLOIST_FIELD_LEN);
   }

   /** 'Setter' method for soloist via its key.
    * @param soloistKey the soloist key */
   public void setSoloist(long soloistKey) {
      _soloist = setValue(soloistKey, LibraryDatabase.getNameTable());
   }

   public String getWork() {
      return _work;
   }

   public void setWork(String work) {
      _work = setValue(work, WORK_FIELD_LEN);
   }

   public String getSongwriter() {
      return _songwriter;
   }

   public void setSongwriter(String songwriter) {
      _songwriter = setValue(songwriter, SONGWRITER_FIELD_LEN);
   }

   public int getRunningTime() {
      return _runningTime;
   }

   public String getRunningTimeStr() {
      if (_runningTime == 0) return labels[9];
      String minutes = "" + _runningTime / 60;
      String seconds = "" + _runningTime % 60;
      if (seconds.length() == 1) seconds = "" + seconds;
      return "" + minutes + "" + seconds;
   }

   public void setRunningTime(int runningTime) {
      _runningTime = runningTime;
   }

   public void setRunningTime(String runningTime) {
      _runningTime = 0;
      try {
         if (DateStringUtil.isBlank(runningTime)) return;

         // split into minutes and seconds at the delimiter
         int delimiter = runningTime.indexOf("");
         if (delimiter != -1) {
            String minutes = runningTime.substring(0, delimiter).trim();
            if (DateStringUtil.isBlank(minutes)) minutes = "";
            String seconds = runningTime.substring(delimiter + 1).trim();
            if (DateStringUtil.isBlank(seconds)) seconds = "";
            _runningTime = Integer.parseInt(minutes) * 60 + Integer.parseInt(seconds);
         }
         else {
            // whole value as seconds
            _runningTime = Integer.parseInt(runningTime);
         }
      } catch (NumberFormatException e) {
         LogConfig.rootLogger.debug(labels[29] + runningTime, e);
         _runningTime = 0;
      }
   }

   /** 'Getter' method for myRating.
    * @return myRating, the track's rating. */
   public String getMyRating() {
      return _myRating;
   }

   /** 'Setter' method for myRating.
    * @param rating the rating */
   public void setMyRating(String rating) {
      _myRating = setValue(rating, MY_RATING_FIELD_LEN);
   }

   /** 'Setter' method for myRating via ratingKey.
    * @param ratingKey the rating key */
   public void setMyRating(long ratingKey) {
      _myRating = setValue(ratingKey, AppContext3.getSession().getLookupTable(16));
   }

   /** 'Getter' method for fav.
    * @return fav, the favorite field. */
   public boolean getFavorite() {
      return _favorite;
   }

   public String getFavoriteStr() {
      return _favorite ? labels[20] : labels[19];
   }

   public void setFavorite(boolean favorite) {
      _favorite = favorite;
   }

   public void setFavorite(String favorite) {
      _favorite = favorite.equalsIgnoreCase(labels[20]);
   }

   /** 'Getter' method for playlist.
    * @return playlist, the playlist field. */
   public boolean getPlaylist() {
      return _playlist;
   }

   public String getPlaylistStr() {
      return _playlist ? labels[20] : labels[19];
   }

   public void setPlaylist(boolean playlist) {
      _playlist = playlist;
   }

   public void setPlaylist(String playlist) {
      _playlist = playlist.equalsIgnoreCase(labels[20]);
   }

   public boolean getBonusTrack() {
      return _bonusTrack;
   }

   public String getBonusTrackStr() {
      return _bonusTrack ? labels[27] : labels[13];
   }

   public void setBonusTrack(boolean bonusTrack) {
      _bonusTrack = bonusTrack;
   }

   public void setBonusTrack(String bonusTrack) {
      _bonusTrack = bonusTrack.equalsIgnoreCase(labels[20]);
   }

   public int getPlayedCount() {
      return _playedCount;
   }

   public String getPlayedCountStr() {
      return "" + _playedCount;
   }

   public void setPlayedCount(int count) {
      _playedCount = count;
   }

   public void setPlayedCount(String count) {
      try {
         _playedCount = Integer.parseInt(count);
      } catch (NumberFormatException e) {
         LogConfig.rootLogger.debug(e, e);
         _playedCount = 0;
      }
   }

   public int getBPM() {
      return _bpm;
   }

   public String getBPMStr() {
      return "" + _bpm;
   }

   public void setBPM(int bpm) {
      _bpm = bpm;
   }

   public void setBPM(String bpm) {
      try {
         _bpm = Integer.parseInt(bpm);
      } catch (NumberFormatException e) {
         LogConfig.rootLogger.debug(e, e);
         _bpm = 0;
      }
   }

   /** 'Getter' method for myComments.
    * @return myComments, the readers comments. */
   public String getMyComments() {
      return _myComments;
   }

   /** 'Setter' method for myComment.
    * @param comments. */
   public void setMyComments(String comments) {
      _myComments = setValue(comments, MY_COMMENTS_FIELD_LEN);
   }

   /** The URL or local file location of the track
    * @return the local or URL track location. */
   public URL getMediaURL() {
      if (DateStringUtil.isBlank(_mediaURL)) return null;
      if (_mediaURL.toUpperCase().startsWith(labels[21])) {
         try {
            return new URL(_mediaURL);
         } catch (MalformedURLException e) {
            return null;
         }
      }
      File file = new File(_mediaURL);
      return BrowserLauncher.toFileUrl(file);
   }

   /** The URL or local file location of the track
    * @return the local or URL track location. */
   public String getMediaURLStr() {
      return _mediaURL;
   }

   /** 'Setter' method for mediaURL.
    * @param mediaURL. */
   public void setMediaURL(String mediaURL) {
      _mediaURL = setValue(mediaURL, MEDIA_URL_FIELD_LEN);
   }

   public String getUser1() {
      return _user1;
   }

   public void setUser1(String value) {
      _user1 = setValue(value, USER_FIELD_LEN);
   }

   public String getUser2() {
      return _user2;
   }

   public void setUser2(String value) {
      _user2 = setValue(value, USER_FIELD_LEN);
   }

   public void flagAsDeleted() {
      _deleted = true;
   }

   public boolean isTrackDeleted() {
      return _deleted;
   }

   /** return true if the track title is empty. */
   public boolean isTrackEmpty() {
      if (DateStringUtil.isBlank(_title)) return true;
      return false;
   }

   /** CREATE INSERT STMT. -- the statement that inserts this track. */
   public PreparedStatement createInsertStmt() throws SQLException {
      long artistID = LibraryDatabase.getNameTable().getKey(_artist);
      long composerID = LibraryDatabase.getNameTable().getKey(_composer);
      long conductorID = LibraryDatabase.getNameTable().getKey(_conductor);
      long orchestraID = LibraryDatabase.getNameTable().getKey(_orchestra);
      long soloistID = LibraryDatabase.getNameTable().getKey(_soloist);
      long ratingKey = AppContext3.getSession().getLookupTable(16).getKey(_myRating);

      // construct the SQL statement
      DatabaseSession session = AppContext3.getSession();
      String strInsert = labels[6] + SqlValues.toSqlNumber(_diskID) + labels[8]
            + SqlValues.toSqlNumber(_trackNumber) + labels[26] + SqlValues.toSqlValue(_title)
            + labels[26] + SqlValues.toSqlNumber(artistID)
            + labels[26] + SqlValues.toSqlNumber(composerID)
            + labels[26] + SqlValues.toSqlNumber(conductorID)
            + labels[26] + SqlValues.toSqlNumber(orchestraID)
            + labels[26] + SqlValues.toSqlNumber(soloistID)
            + labels[26] + SqlValues.toSqlValue(_work)
            + labels[26] + SqlValues.toSqlValue(_songwriter)
            + labels[26] + SqlValues.toSqlNumber(_runningTime)
            + labels[26] + SqlValues.toSqlNumber(ratingKey)
            + labels[26] + SqlValues.toSqlValue(_favorite)
            + labels[26] + SqlValues.toSqlValue(_playlist)
            + labels[26] + SqlValues.toSqlValue(_bonusTrack)
            + labels[26] + SqlValues.toSqlNumber(_playedCount)
            + labels[26] + SqlValues.toSqlNumber(_bpm)
            + labels[26] + SqlValues.toSqlValue(_myComments)
            + labels[26] + SqlValues.toSqlValue(_mediaURL)
            + labels[26] + SqlValues.toSqlValue(_user1)
            + labels[26] + SqlValues.toSqlValue(_user2) + "";
      LogConfig.rootLogger.debug(labels[1] + strInsert);
      return session.prepare(strInsert);
   }

   @Override
   public String toString() {
      StringWriter outStr = new StringWriter();
      try {
         CsvWriter w = new CsvWriter(outStr, ',');
         w.setForceQualifier(true);
         w.write(_title);
         w.write(_artist);
         w.write(_composer);
         w.write(_conductor);
         w.write(_orchestra);
         w.write(_soloist);
         w.write(_work);
         w.write(_songwriter);
         w.write(getRunningTimeStr());
         w.write(_myRating);
         w.write(getFavoriteStr());
         w.write(getPlaylistStr());
         w.write(getBonusTrackStr());
         w.write(getPlayedCountStr());
         w.write(getBPMStr());
         w.write(_myComments);
         w.write(_mediaURL);
         w.write(_user1);
         w.write(_user2);
         w.close();
      } catch (IOException e) {
         LogConfig.rootLogger.debug(e, e);
      }
      return outStr.toString();
   }

   /** Splits packed into length-prefixed chunks, unmasks each chunk with key and stores it in out from index start.
    * @return the index after the last stored string */
   private static int decodeStrings(String packed, char firstLength, int key, String[] out, int start) {
      int[] mask = {59, 123, 127, 19, 111, 30, 89};
      int count = start;
      int pos = 0;
      int length = firstLength;
      while (true) {
         if (packed.isEmpty()) return count;
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
         }
         out[count++] = new String(chars).intern();
         pos += length;
         if (pos >= packed.length()) return count;
         length = packed.charAt(pos);
         pos++;
      }
   }

   static {
      String[] decoded = new String[32];
      int count = decodeStrings("", '\u000e', 55, decoded, 0);
      decodeStrings("", '\u0010', 120, decoded, count);
      labels = decoded;

      DISK_ID_SQL_NAME = labels[2];
      TRACK_NUMBER_SQL_NAME = labels[18];
      TITLE_SQL_NAME = labels[31];
      ARTIST_SQL_NAME = labels[11];
      COMPOSER_SQL_NAME = labels[22];
      CONDUCTOR_SQL_NAME = labels[3];
      ORCHESTRA_SQL_NAME = labels[14];
      SOLOIST_SQL_NAME = labels[15];
      WORK_SQL_NAME = labels[24];
      SONGWRITER_SQL_NAME = labels[0];
      RUN_TIME_SQL_NAME = labels[4];
      MY_RATING_SQL_NAME = labels[16];
      FAV_SQL_NAME = labels[12];
      PLAYLIST_SQL_NAME = labels[10];
      BONUS_TRACK_SQL_NAME = labels[28];
      PLAYED_COUNT_SQL_NAME = labels[30];
      BPM_SQL_NAME = labels[25];
      MY_COMMENTS_SQL_NAME = labels[17];
      MEDIA_URL_SQL_NAME = labels[7];
      USER1_SQL_NAME = labels[5];
      USER2_SQL_NAME = labels[23];
   }
}
