package com.cynedor.database;

import com.csvreader.CsvWriter;
import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.NameTable;
import com.cynedor.ui3.SortableName;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TrackObject extends DatabaseObject {
  /**
   * Field length constants
   */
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


  /**
   * table field names
   */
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

  /**
   * table data
   */
  private boolean _deleted;
  private long _trackID;
  private long _diskID;
  private int _trackNumber;
  private String _discogsTrackNumber;
  protected String _title;
  protected long _artistID;
  protected String _artist;
  protected String _artistSortValue;
  protected long _composerID;
  protected String _composer;
  protected String _composerSortValue;
  protected long _conductorID;
  protected String _conductor;
  protected String _conductorSortValue;
  protected long _orchestraID;
  protected String _orchestra;
  protected String _orchestraSortValue;
  protected long _soloistID;
  protected String _soloist;
  protected String _soloistSortValue;
  private String _work;
  protected String _songwriter;
  protected int _runningTime;
  protected long _myRatingID;
  protected String _myRating;
  protected boolean _favorite;
  protected boolean _playlist;
  protected boolean _bonusTrack;
  protected int _playedCount;
  protected int _bpm;
  protected String _myComments;
  protected String _mediaURL;
  protected String _user1;
  protected String _user2;

  public TrackObject() {
    super();
    commonConstruction();
  }

  public TrackObject(final int track_no) {
    super();
    commonConstruction();
    _trackNumber = track_no;
  }

  public TrackObject(
    final int track_no,
    final String title,
    final String artist,
    final String composer,
    final String conductor,
    final String orchestra,
    final String soloist,
    final String work,
    final String songwriter,
    final String runningTime,
    final String my_rating,
    final String fav,
    final String playlist,
    final String bonus_trk,
    final String playedCount,
    final String bpm,
    final String myComments,
    final String mediaURL,
    final String user1,
    final String user2
  ) {
    super();
    commonConstruction();
    setTrackNumber(track_no);
    setTitle(title);
    setArtist(artist);
    setComposer(composer);
    setConductor(conductor);
    setOrchestra(orchestra);
    setSoloist(soloist);
    setWork(work);
    setSongwriter(songwriter);
    setRunningTime(runningTime);
    setMyRating(my_rating);
    setFavorite(fav);
    setPlaylist(playlist);
    setBonusTrack(bonus_trk);
    setPlayedCount(playedCount);
    setBPM(bpm);
    setMyComments(myComments);
    setMediaURL(mediaURL);
    setUser1(user1);
    setUser2(user2);
  }

  public TrackObject(
    final int track_no,
    final String title,
    final long artistID,
    final long composerID,
    final long conductorID,
    final long orchestraID,
    final long soloistID,
    final String work,
    final String songwriter,
    final int runningTime,
    final long myRatingID,
    final boolean fav,
    final boolean playlist,
    final boolean bonus_trk,
    final int playedCount,
    final int bpm,
    final String myComments,
    final String mediaURL,
    final String user1,
    final String user2
  ) {
    super();
    commonConstruction();
    setTrackNumber(track_no);
    setTitle(title);
    setArtist(artistID);
    setComposer(composerID);
    setConductor(conductorID);
    setOrchestra(orchestraID);
    setSoloist(soloistID);
    setWork(work);
    setSongwriter(songwriter);
    setRunningTime(runningTime);
    setMyRating(myRatingID);
    setFavorite(fav);
    setPlaylist(playlist);
    setBonusTrack(bonus_trk);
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
    _discogsTrackNumber = null;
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
    _user1 = "";
    _user2 = "";
  }


  public long getDiskID() {
    return _diskID;
  }

  public String getDiskIDStr() {
    return "" + _diskID;
  }

  public void setDiskID(final long diskID) {
    _diskID = diskID;
  }

  public int getTrackNumber() {
    return _trackNumber;
  }

  public String getTrackNumberStr() {
    return "" + _trackNumber;
  }

  public void setTrackNumber(final int track_no) {
    _trackNumber = track_no;
  }

  public String getDiscogsTrackNumber() {
    return _discogsTrackNumber;
  }

  public void setDiscogsTrackNumber(String discogsTrackNumber) {
    _discogsTrackNumber = discogsTrackNumber;
  }

  public String getTitle() {
    return _title;
  }

  public void setTitle(final String title) {
    _title = truncate(title, TITLE_FIELD_LEN);
  }

  public String getArtist() {
    return getName(_artist, _artistSortValue);
  }

  public void setArtist(final String name) {
    SortableName n = getContributor(name, ARTIST_FIELD_LEN);
    _artistID = n.getItemId();
    _artist = n.getName();
    _artistSortValue = n.getSortName();
  }

  public void setArtist(final long id) {
    _artist = "";
    _artistID = -1L;
    _artistSortValue = "";
    if (id == -1) {
      return;
    }
    SortableName sn = (SortableName) AppContext.getHistory().getCatalog().getItem(id);
    if (sn != null) {
      _artist = sn.getLabel();
      _artistID = sn.getItemId();
      _artistSortValue = sn.getSortName();
    }
  }

  public String getComposer() {
    return getName(_composer, _composerSortValue);
  }

  public void setComposer(final String name) {
    SortableName n = getContributor(name, COMPOSER_FIELD_LEN);
    _composerID = n.getItemId();
    _composer = n.getName();
    _composerSortValue = n.getSortName();
  }

  public void setComposer(final long id) {
    _composer = "";
    _composerID = -1L;
    _composerSortValue = "";
    if (id == -1) {
      return;
    }
    SortableName sn = (SortableName) AppContext.getHistory().getCatalog().getItem(id);
    if (sn != null) {
      _composer = sn.getLabel();
      _composerID = sn.getItemId();
      _composerSortValue = sn.getSortName();
    }
  }

  public String getConductor() {
    return getName(_conductor, _conductorSortValue);
  }

  public void setConductor(final String name) {
    SortableName n = getContributor(name, CONDUCTOR_FIELD_LEN);
    _conductorID = n.getItemId();
    _conductor = n.getName();
    _conductorSortValue = n.getSortName();
  }

  public void setConductor(final long id) {
    _conductor = "";
    _conductorID = -1L;
    _conductorSortValue = "";
    if (id == -1) {
      return;
    }
    SortableName sn = (SortableName) AppContext.getHistory().getCatalog().getItem(id);
    if (sn != null) {
      _conductor = sn.getLabel();
      _conductorID = sn.getItemId();
      _conductorSortValue = sn.getSortName();
    }
  }

  public String getOrchestra() {
    return getName(_orchestra, _orchestraSortValue);
  }

  public void setOrchestra(final String name) {
    SortableName n = getContributor(name, ORCHESTRA_FIELD_LEN);
    _orchestraID = n.getItemId();
    _orchestra = n.getName();
    _orchestraSortValue = n.getSortName();
  }

  public void setOrchestra(final long id) {
    _orchestra = "";
    _orchestraID = -1L;
    _orchestraSortValue = "";
    if (id == -1) {
      return;
    }
    SortableName sn = (SortableName) AppContext.getHistory().getCatalog().getItem(id);
    if (sn != null) {
      _orchestra = sn.getLabel();
      _orchestraID = sn.getItemId();
      _orchestraSortValue = sn.getSortName();
    }
  }

  public String getSoloist() {
    return getName(_soloist, _soloistSortValue);
  }

  public void setSoloist(final String name) {
    SortableName n = getContributor(name, SOLOIST_FIELD_LEN);
    _soloistID = n.getItemId();
    _soloist = n.getName();
    _soloistSortValue = n.getSortName();
  }

  public void setSoloist(final long id) {
    _soloist = "";
    _soloistID = -1L;
    _soloistSortValue = "";
    if (id == -1) {
      return;
    }
    SortableName sn = (SortableName) AppContext.getHistory().getCatalog().getItem(id);
    if (sn != null) {
      _soloist = sn.getLabel();
      _soloistID = sn.getItemId();
      _soloistSortValue = sn.getSortName();
    }
  }

  public String getWork() {
    return _work;
  }

  public void setWork(final String work) {
    _work = truncate(work, WORK_FIELD_LEN);
  }

  public String getSongwriter() {
    return _songwriter;
  }


  public void setSongwriter(final String songwriter) {
    _songwriter = truncate(songwriter, SONGWRITER_FIELD_LEN);
  }


  public int getRunningTime() {
    return _runningTime;
  }

  public String getRunningTimeStr() {
    if (_runningTime == 0) {
      return strings[25];
    }
    String min = "" + _runningTime / 60;
    String secStr = "" + _runningTime % 60;
    if (secStr.length() == 1) {
      secStr = "" + secStr;
    }
    return min + "" + secStr;
  }

  public void setRunningTime(final int runningTime) {
    _runningTime = runningTime;
  }

  public void setRunningTime(final String runningTime) {
    _runningTime = 0;
    if (TextUtils.isBlank(runningTime)) {
      return;
    }
    try {
      int sep = runningTime.indexOf("");
      if (sep != -1) {
        String min = runningTime.substring(0, sep).trim();
        if (TextUtils.isBlank(min)) {
          min = "";
        }
        String sec = runningTime.substring(sep + 1).trim();
        if (TextUtils.isBlank(sec)) {
          sec = "";
        }
        _runningTime = (Integer.parseInt(min) * 60) + Integer.parseInt(sec);
        return;
      }
      // Assume integer representing seconds
      _runningTime = Integer.parseInt(runningTime);
    } catch (final NumberFormatException e) {
      // Ignore, treat as 0
      LoggingConfig.rootLogger.debug(strings[7] + runningTime, e);
      _runningTime = 0;
    }
  }

  public String getMyRating() {
    return _myRating;
  }

  public void setMyRating(final String myRating) {
    _myRating = truncate(myRating, MY_RATING_FIELD_LEN);
  }

  public void setMyRating(final long id) {
    _myRating = labelOf(id, AppContext.getHistory().getTable(16));
  }

  public boolean getFavorite() {
    return _favorite;
  }

  public String getFavoriteStr() {
    if (_favorite) {
      return strings[22];
    }
    return strings[4];
  }

  public void setFavorite(final boolean fav) {
    _favorite = fav;
  }

  public void setFavorite(final String fav) {
    _favorite = fav.equalsIgnoreCase(strings[14]);
  }


  public boolean getPlaylist() {
    return _playlist;
  }

  public String getPlaylistStr() {
    if (_playlist) {
      return strings[22];
    }
    return strings[1];
  }

  public void setPlaylist(final boolean playlist) {
    _playlist = playlist;
  }

  public void setPlaylist(final String playlist) {
    _playlist = playlist.equalsIgnoreCase(strings[22]);
  }

  public boolean getBonusTrack() {
    return _bonusTrack;
  }


  public String getBonusTrackStr() {
    if (_bonusTrack) {
      return strings[22];
    }
    return strings[1];
  }

  public void setBonusTrack(final boolean bonusTrack) {
    _bonusTrack = bonusTrack;
  }

  public void setBonusTrack(final String bonusTrack) {
    _bonusTrack = bonusTrack.equalsIgnoreCase(strings[22]);
  }

  public int getPlayedCount() {
    return _playedCount;
  }

  public String getPlayedCountStr() {
    return "" + _playedCount;
  }

  public void setPlayedCount(final int playedCount) {
    _playedCount = playedCount;
  }

  public void setPlayedCount(final String playedCount) {
    try {
      _playedCount = Integer.parseInt(playedCount);
    } catch (final NumberFormatException e) {
      // Ignore, treat as 0
      LoggingConfig.rootLogger.debug(e, e);
      _playedCount = 0;
    }
  }

  public int getBPM() {
    return _bpm;
  }

  public String getBPMStr() {
    return "" + _bpm;
  }

  public void setBPM(final int bpm) {
    _bpm = bpm;
  }

  public void setBPM(final String bpm) {
    try {
      _bpm = Integer.parseInt(bpm);
    } catch (final NumberFormatException e) {
      // Ignore, treat as 0
      LoggingConfig.rootLogger.debug(e, e);
      _bpm = 0;
    }
  }

  public String getMyComments() {
    return _myComments;
  }

  public void setMyComments(final String comments) {
    _myComments = truncate(comments, MY_COMMENTS_FIELD_LEN);
  }

  public URL getMediaURL() {
    if (TextUtils.isBlank(_mediaURL)) {
      return null;
    }
    if (_mediaURL.toUpperCase().startsWith(strings[21])) {
      try {
        return new URL(_mediaURL);
      } catch (final MalformedURLException e) {
        return null;
      }
    }
    return DesktopOpener.toUrl(new File(_mediaURL));
  }

  public String getMediaURLStr() {
    return _mediaURL;
  }

  public void setMediaURL(final String mediaURL) {
    _mediaURL = truncate(mediaURL, MEDIA_URL_FIELD_LEN);
  }

  public String getUser1() {
    return _user1;
  }

  public void setUser1(final String user1) {
    _user1 = truncate(user1, USER_FIELD_LEN);
  }

  public String getUser2() {
    return _user2;
  }

  public void setUser2(final String user2) {
    _user2 = truncate(user2, USER_FIELD_LEN);
  }

  /**
   * Flag the track as deleted
   *
   */
  public void flagAsDeleted() {
    _deleted = true;
  }

  public boolean isTrackDeleted() {
    return _deleted;
  }

  public boolean isTrackEmpty() {
    if (TextUtils.isBlank(_title)) {
      return true;
    }
    return false;
  }

  /**
   * Create PreparedStatement for inserting full TrackObject
   */
  public PreparedStatement createInsertStmt() throws SQLException {
    getListColumnIDs();
    final DatabaseSession history = AppContext.getHistory();
    final String sql = strings[10] +
        AlbumStore.longToString(_diskID) + strings[17] +
        AlbumStore.intToString(_trackNumber) + strings[0] +
        AlbumStore.escapeValue(_title) + strings[0] +
        AlbumStore.longToString(_artistID) + strings[0] +
        AlbumStore.longToString(_composerID) + strings[0] +
        AlbumStore.longToString(_conductorID) + strings[0] +
        AlbumStore.longToString(_orchestraID) + strings[0] +
        AlbumStore.longToString(_soloistID) + strings[0] +
        AlbumStore.escapeValue(_work) + strings[0] +
        AlbumStore.escapeValue(_songwriter) + strings[0] +
        AlbumStore.intToString(_runningTime) + strings[0] +
        AlbumStore.longToString(_myRatingID) + strings[0] +
        AlbumStore.selectLabel(_favorite) + strings[0] +
        AlbumStore.selectLabel(_playlist) + strings[0] +
        AlbumStore.selectLabel(_bonusTrack) + strings[0] +
        AlbumStore.intToString(_playedCount) + strings[0] +
        AlbumStore.intToString(_bpm) + strings[0] +
        AlbumStore.escapeValue(_myComments) + strings[0] +
        AlbumStore.escapeValue(_mediaURL) + strings[0] +
        AlbumStore.escapeValue(_user1) + strings[0] +
        AlbumStore.escapeValue(_user2) + "";
    LoggingConfig.rootLogger.debug(strings[5] + sql);
    return history.prepareStatement(sql);
  }

  /**
   * Complete all contributor fields
   */
  public void fillAll() {
    final NameTable r = AppContext.getHistory().getCatalog();
    SortableName sn = null;
    if (_artistID != -1L) {
      sn = (SortableName) r.getItem(_artistID);
      if (sn != null) {
        _artist = sn.getName();
        _artistSortValue = sn.getSortName();
      }
    }
    if (_composerID != -1L) {
      sn = (SortableName) r.getItem(_composerID);
      if (sn != null) {
        _composer = sn.getName();
        _composerSortValue = sn.getSortName();
      }
    }
    if (_conductorID != -1L) {
      sn = (SortableName) r.getItem(_conductorID);
      if (sn != null) {
        _conductor = sn.getName();
        _conductorSortValue = sn.getSortName();
      }
    }
    if (_orchestraID != -1L) {
      sn = (SortableName) r.getItem(_orchestraID);
      if (sn != null) {
        _orchestra = sn.getName();
        _orchestraSortValue = sn.getSortName();
      }
    }
    if (_soloistID != -1L) {
      sn = (SortableName) r.getItem(_soloistID);
      if (sn != null) {
        _soloist = sn.getName();
        _soloistSortValue = sn.getSortName();
      }
    }
  }

  /**
   * Look up a stored contributor by name, or create a new one if none is stored
   *
   * @param name the contributor name to search for
   * @param len  the field length
   * @return the stored contributor, or a new one with the given name
   */
  public SortableName getContributor(final String name, final int len) {
    final String normalizedName = truncate(name, len);
    SortableName sn = (SortableName) AppContext.getHistory().getCatalog().getItemByName(normalizedName);

    if (sn == null) {
      sn = new SortableName(normalizedName);
    }
    return sn;
  }

  private void getListColumnIDs() {
    final LibraryDatabase history = AppContext.getHistory();
    final NameTable r = history.getCatalog();
    _artistID = r.findOrInsert(_artist, _artistSortValue, 5);
    _composerID = r.findOrInsert(_composer, _composerSortValue, 6);
    _conductorID = r.findOrInsert(_conductor, _conductorSortValue, 7);
    _orchestraID = r.findOrInsert(_orchestra, _orchestraSortValue, 8);
    _soloistID = r.findOrInsert(_soloist, _soloistSortValue, 9);
    _myRatingID = history.getTable(16).getIdByName(_myRating);
  }

  /**
   * Renders the track as a single quoted CSV record.
   */
  @Override
  public String toString() {
    final StringWriter strWrite = new StringWriter();
    try {
      final CsvWriter csv = new CsvWriter(strWrite, ',');
      csv.setForceQualifier(true);

      csv.write(_title);
      csv.write(_artist);
      csv.write(_composer);
      csv.write(_conductor);
      csv.write(_orchestra);
      csv.write(_soloist);
      csv.write(_work);
      csv.write(_songwriter);
      csv.write(getRunningTimeStr());
      csv.write(_myRating);
      csv.write(getFavoriteStr());
      csv.write(getPlaylistStr());
      csv.write(getBonusTrackStr());
      csv.write(getPlayedCountStr());
      csv.write(getBPMStr());
      csv.write(_myComments);
      csv.write(_mediaURL);
      csv.write(_user1);
      csv.write(_user2);
      csv.close();
    } catch (final IOException e) {
      LoggingConfig.rootLogger.debug(e, e);
    }

    return strWrite.toString();
  }

  private final static String strings[];

  static {
    final String[] decoded = new String[32];
    final int count = decodeInto(decoded, 0, "", '\u0002', 44);
    decodeInto(decoded, count, "", '\u0010', 27);
    strings = decoded;
    ORCHESTRA_SQL_NAME = strings[18];
    MY_RATING_SQL_NAME = strings[27];
    MY_COMMENTS_SQL_NAME = strings[20];
    USER1_SQL_NAME = strings[31];
    RUN_TIME_SQL_NAME = strings[12];
    TITLE_SQL_NAME = strings[6];
    COMPOSER_SQL_NAME = strings[13];
    PLAYED_COUNT_SQL_NAME = strings[30];
    TRACK_NUMBER_SQL_NAME = strings[19];
    PLAYLIST_SQL_NAME = strings[15];
    WORK_SQL_NAME = strings[16];
    ARTIST_SQL_NAME = strings[23];
    MEDIA_URL_SQL_NAME = strings[9];
    SONGWRITER_SQL_NAME = strings[2];
    FAV_SQL_NAME = strings[3];
    SOLOIST_SQL_NAME = strings[29];
    BONUS_TRACK_SQL_NAME = strings[24];
    DISK_ID_SQL_NAME = strings[26];
    CONDUCTOR_SQL_NAME = strings[28];
    BPM_SQL_NAME = strings[8];
    USER2_SQL_NAME = strings[11];
  }

  /**
   * Unpacks scrambled chunks from packed into target. Each chunk after the first
   * is preceded by a char holding its length.
   *
   * @return the number of filled entries in target afterwards
   */
  private static int decodeInto(final String[] target, int count, final String packed, int chunkLength, final int key) {
    final int packedLength = packed.length();
    int index = -1;
    while (true) {
      index++;
      if (packed.isEmpty()) return count;
      final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        chars[pos] = (char) (chars[pos] ^ (key ^ maskFor(pos)));
        pos++;
      } while (pos < chars.length);
      target[count++] = new String(chars).intern();
      index += chunkLength;
      if (index >= packedLength) {
        return count;
      }
      chunkLength = packed.charAt(index);
    }
  }

  private static int maskFor(final int pos) {
    switch (pos % 7) {
      case 0:
        return 16;
      case 1:
        return 96;
      case 2:
        return 49;
      case 3:
        return 120;
      case 4:
        return 15;
      case 5:
        return 18;
      default:
        return 46;
    }
  }
}
