/*
 * Holds one episode record in memory, tied to a disk by id, and moves it between typed fields, a
 * text form and a SQL insert. Text input comes in through the all-text constructor and the string
 * setters, which pass each value and its column length limit to the inherited setValue. The
 * id-based constructor instead turns person and rating ids into text through tables reached via
 * LibraryDatabase and Session. createInsertStmt goes the other way: it looks each person or rating
 * text back up to an id before building the statement, and toString writes a quoted CSV row in the
 * same field order the all-text constructor accepts. A string table built once at class load
 * supplies the SQL column-name constants and the fixed texts used for flags, an empty running time
 * and statement pieces.
 */
package com.cynedor.episode;

import com.csvreader.CsvWriter;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.Session;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class EpisodeObject extends DatabaseObject {
    /**
     * Column length limits that each string setter passes to setValue; person-type fields share
     * 128, and titles, book, work, comments, media URL and user fields use 255.
     */
    public static final int TITLE_FIELD_LEN = 255;
    public static final int ACTOR_FIELD_LEN = 128;
    public static final int PRODUCER_FIELD_LEN = 128;
    public static final int DIRECTOR_FIELD_LEN = 128;
    public static final int WRITER_FIELD_LEN = 128;
    public static final int SCREENWRITER_FIELD_LEN = 128;
    public static final int PHOTOGRAPHER_FIELD_LEN = 128;
    public static final int COMPOSER_FIELD_LEN = 128;
    public static final int EDITOR_FIELD_LEN = 128;
    public static final int AUTHOR_FIELD_LEN = 128;
    public static final int BOOK_FIELD_LEN = 255;
    public static final int ARTIST_FIELD_LEN = 128;
    public static final int CONDUCTOR_FIELD_LEN = 128;
    public static final int ORCHESTRA_FIELD_LEN = 128;
    public static final int SOLOIST_FIELD_LEN = 128;
    public static final int WORK_FIELD_LEN = 255;
    public static final int SONGWRITER_FIELD_LEN = 75;
    public static final int RUN_TIME_FIELD_LEN = 12;
    public static final int MY_RATING_FIELD_LEN = 32;
    public static final int FAV_FIELD_LEN = 5;
    public static final int PLAYLIST_FIELD_LEN = 5;
    public static final int PLAYED_COUNT_FIELD_LEN = 9;
    public static final int MY_COMMENTS_FIELD_LEN = 255;
    public static final int MEDIA_URL_FIELD_LEN = 255;
    public static final int USER_FIELD_LEN = 255;
    /**
     * Column names for each persisted field; they are blank finals assigned only in the static
     * block, from entries of the string table.
     */
    public static final String EPISODE_ID_SQL_NAME;
    public static final String DISK_ID_SQL_NAME;
    public static final String EPISODE_NUMBER_SQL_NAME;
    public static final String TITLE_SQL_NAME;
    public static final String ACTOR1_SQL_NAME;
    public static final String ACTOR2_SQL_NAME;
    public static final String ACTOR3_SQL_NAME;
    public static final String ACTOR4_SQL_NAME;
    public static final String ACTOR5_SQL_NAME;
    public static final String ACTOR6_SQL_NAME;
    public static final String ACTOR7_SQL_NAME;
    public static final String ACTOR8_SQL_NAME;
    public static final String ACTOR9_SQL_NAME;
    public static final String ACTOR10_SQL_NAME;
    public static final String PRODUCER_SQL_NAME;
    public static final String DIRECTOR_SQL_NAME;
    public static final String WRITER_SQL_NAME;
    public static final String SCREENWRITER_SQL_NAME;
    public static final String PHOTOGRAPHER_SQL_NAME;
    public static final String COMPOSER_SQL_NAME;
    public static final String EDITOR_SQL_NAME;
    public static final String AUTHOR_SQL_NAME;
    public static final String BOOK_SQL_NAME;
    public static final String ARTIST_SQL_NAME;
    public static final String CONDUCTOR_SQL_NAME;
    public static final String ORCHESTRA_SQL_NAME;
    public static final String SOLOIST_SQL_NAME;
    public static final String WORK_SQL_NAME;
    public static final String SONGWRITER_SQL_NAME;
    public static final String RUN_TIME_SQL_NAME;
    public static final String MY_RATING_SQL_NAME;
    public static final String FAV_SQL_NAME;
    public static final String PLAYLIST_SQL_NAME;
    public static final String PLAYED_COUNT_SQL_NAME;
    public static final String MY_COMMENTS_SQL_NAME;
    public static final String MEDIA_URL_SQL_NAME;
    public static final String USER1_SQL_NAME;
    public static final String USER2_SQL_NAME;
    /**
     * Set by flagAsDeleted and reset only by commonConstruction, so nothing in this class clears
     * the flag once it is set.
     */
    private boolean _deleted;
    /**
     * -1 in the two ids and the episode number means not yet assigned; createInsertStmt writes
     * _diskID but never _episodeID.
     */
    private long _episodeID;
    private long _diskID;
    private int _episodeNumber;
    /**
     * Person fields hold text even when set from an id; createInsertStmt converts them back to ids
     * through the person table.
     */
    protected String _title;
    protected String _actor1;
    protected String _actor2;
    protected String _actor3;
    protected String _actor4;
    protected String _actor5;
    protected String _actor6;
    protected String _actor7;
    protected String _actor8;
    protected String _actor9;
    protected String _actor10;
    protected String _producer;
    protected String _director;
    protected String _writer;
    protected String _screenwriter;
    protected String _photographer;
    protected String _composer;
    protected String _editor;
    protected String _author;
    protected String _book;
    protected String _artist;
    protected String _conductor;
    protected String _orchestra;
    protected String _soloist;
    private String _work;
    protected String _songwriter;
    /**
     * Whole seconds; the string forms split it into minutes and seconds.
     */
    protected int _runningTime;
    protected String _myRating;
    protected boolean _favorite;
    protected boolean _playlist;
    protected int _playedCount;
    protected String _myComments;
    protected String _mediaURL;
    protected String _user1;
    protected String _user2;
    /**
     * Indexed by fixed positions throughout the class; what each index holds is set only by the
     * order entries are unpacked in the static block.
     */
    private static final String[] stringTable;

    public EpisodeObject() {
        commonConstruction();
    }

    /**
     * Only the episode number differs from the defaults of commonConstruction.
     */
    public EpisodeObject(int episodeNumber) {
        commonConstruction();
        _episodeNumber = episodeNumber;
    }

    /**
     * Builds from all-text input in the same order toString writes, so a CSV row can be read back;
     * running time, favorite, playlist and played count are parsed by their string setters, and
     * the two ids stay -1.
     */
    public EpisodeObject(int episodeNumber, String title, String actor1, String actor2, String actor3,
                         String actor4, String actor5, String actor6, String actor7, String actor8, String actor9,
                         String actor10, String producer, String director, String writer,
                         String screenwriter, String photographer, String composer,
                         String editor, String author, String book, String artist,
                         String conductor, String orchestra, String soloist, String work,
                         String songwriter, String runningTime, String myRating,
                         String favorite, String playlist, String playedCount,
                         String myComments, String mediaURL, String user1, String user2) {
        // Runs first so _deleted and the ids, which this constructor never sets, start from their
        // defaults.
        commonConstruction();
        setEpisodeNumber(episodeNumber);
        setTitle(title);
        setActor1(actor1);
        setActor2(actor2);
        setActor3(actor3);
        setActor4(actor4);
        setActor5(actor5);
        setActor6(actor6);
        setActor7(actor7);
        setActor8(actor8);
        setActor9(actor9);
        setActor10(actor10);
        setProducer(producer);
        setDirector(director);
        setWriter(writer);
        setScreenwriter(screenwriter);
        setPhotographer(photographer);
        setComposer(composer);
        setEditor(editor);
        setAuthor(author);
        setBook(book);
        setArtist(artist);
        setConductor(conductor);
        setOrchestra(orchestra);
        setSoloist(soloist);
        setWork(work);
        setSongwriter(songwriter);
        setRunningTime(runningTime);
        setMyRating(myRating);
        setFavorite(favorite);
        setPlaylist(playlist);
        setPlayedCount(playedCount);
        setMyComments(myComments);
        setMediaURL(mediaURL);
        setUser1(user1);
        setUser2(user2);
    }

    /**
     * Builds from stored values: person fields and the rating arrive as ids and are turned into
     * text by the long setters, which query tables through LibraryDatabase and Session, so this
     * constructor depends on those tables being reachable.
     */
    public EpisodeObject(long episodeID, long diskID, int episodeNumber, String title, long actor1,
                         long actor2, long actor3, long actor4, long actor5, long actor6,
                         long actor7, long actor8, long actor9, long actor10,
                         long producer, long director, long writer,
                         long screenwriter, long photographer, long composer, long editor,
                         long author, String book, long artist, long conductor,
                         long orchestra, long soloist, String work, String songwriter,
                         int runningTime, long myRating, boolean favorite,
                         boolean playlist, int playedCount, String myComments,
                         String mediaURL, String user1, String user2) {
        commonConstruction();
        setEpisodeID(episodeID);
        setDiskID(diskID);
        setEpisodeNumber(episodeNumber);
        setTitle(title);
        setActor1(actor1);
        setActor2(actor2);
        setActor3(actor3);
        setActor4(actor4);
        setActor5(actor5);
        setActor6(actor6);
        setActor7(actor7);
        setActor8(actor8);
        setActor9(actor9);
        setActor10(actor10);
        setProducer(producer);
        setDirector(director);
        setWriter(writer);
        setScreenwriter(screenwriter);
        setPhotographer(photographer);
        setComposer(composer);
        setEditor(editor);
        setAuthor(author);
        setBook(book);
        setArtist(artist);
        setConductor(conductor);
        setOrchestra(orchestra);
        setSoloist(soloist);
        setWork(work);
        setSongwriter(songwriter);
        setRunningTime(runningTime);
        setMyRating(myRating);
        setFavorite(favorite);
        setPlaylist(playlist);
        setPlayedCount(playedCount);
        setMyComments(myComments);
        setMediaURL(mediaURL);
        setUser1(user1);
        setUser2(user2);
    }

    /**
     * Every constructor calls this first: -1 for the ids and episode number, empty strings for
     * text, 0 for numbers and false for flags.
     */
    private void commonConstruction() {
        _deleted = false;
        _episodeID = -1;
        _diskID = -1;
        _episodeNumber = -1;
        _title = "";
        _actor1 = "";
        _actor2 = "";
        _actor3 = "";
        _actor4 = "";
        _actor5 = "";
        _actor6 = "";
        _actor7 = "";
        _actor8 = "";
        _actor9 = "";
        _actor10 = "";
        _producer = "";
        _director = "";
        _writer = "";
        _screenwriter = "";
        _photographer = "";
        _composer = "";
        _editor = "";
        _author = "";
        _book = "";
        _artist = "";
        _conductor = "";
        _orchestra = "";
        _soloist = "";
        _work = "";
        _songwriter = "";
        _runningTime = 0;
        _myRating = "";
        _favorite = false;
        _playlist = false;
        _playedCount = 0;
        _myComments = "";
        _mediaURL = "";
        _user1 = "";
        _user2 = "";
    }

    public long getEpisodeID() {
        return _episodeID;
    }

    /**
     * Decimal text of the id, which reads -1 while the id is unassigned.
     */
    public String getEpisodeIDStr() {
        return "" + _episodeID;
    }

    public void setEpisodeID(long id) {
        _episodeID = id;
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

    public int getEpisodeNumber() {
        return _episodeNumber;
    }

    public String getEpisodeNumberStr() {
        return "" + _episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        _episodeNumber = episodeNumber;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        // Each string setter stores whatever the inherited setValue returns for the raw value and
        // the column limit, rather than the argument itself.
        _title = setValue(title, TITLE_FIELD_LEN);
    }

    public String getActor1() {
        return _actor1;
    }

    public void setActor1(String actor1) {
        _actor1 = setValue(actor1, ACTOR_FIELD_LEN);
    }

    public void setActor1(long id) {
        // Each long overload stores whatever the inherited setValue returns for the id and the
        // person table, so the field holds text whichever setter was used.
        _actor1 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor2() {
        return _actor2;
    }

    public void setActor2(String actor2) {
        _actor2 = setValue(actor2, ACTOR_FIELD_LEN);
    }

    public void setActor2(long id) {
        _actor2 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor3() {
        return _actor3;
    }

    public void setActor3(String actor3) {
        _actor3 = setValue(actor3, ACTOR_FIELD_LEN);
    }

    public void setActor3(long id) {
        _actor3 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor4() {
        return _actor4;
    }

    public void setActor4(String actor4) {
        _actor4 = setValue(actor4, ACTOR_FIELD_LEN);
    }

    public void setActor4(long id) {
        _actor4 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor5() {
        return _actor5;
    }

    public void setActor5(String actor5) {
        _actor5 = setValue(actor5, ACTOR_FIELD_LEN);
    }

    public void setActor5(long id) {
        _actor5 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor6() {
        return _actor6;
    }

    public void setActor6(String actor6) {
        _actor6 = setValue(actor6, ACTOR_FIELD_LEN);
    }

    public void setActor6(long id) {
        _actor6 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor7() {
        return _actor7;
    }

    public void setActor7(String actor7) {
        _actor7 = setValue(actor7, ACTOR_FIELD_LEN);
    }

    public void setActor7(long id) {
        _actor7 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor8() {
        return _actor8;
    }

    public void setActor8(String actor8) {
        _actor8 = setValue(actor8, ACTOR_FIELD_LEN);
    }

    public void setActor8(long id) {
        _actor8 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor9() {
        return _actor9;
    }

    public void setActor9(String actor9) {
        _actor9 = setValue(actor9, ACTOR_FIELD_LEN);
    }

    public void setActor9(long id) {
        _actor9 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getActor10() {
        return _actor10;
    }

    public void setActor10(String actor10) {
        _actor10 = setValue(actor10, ACTOR_FIELD_LEN);
    }

    public void setActor10(long id) {
        _actor10 = setValue(id, LibraryDatabase.getPersonTable());
    }

    public String getProducer() {
        return _producer;
    }

    public void setProducer(String producer) {
        _producer = setValue(producer, PRODUCER_FIELD_LEN);
    }

    public void setProducer(long idRef) {
        _producer = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getDirector() {
        return _director;
    }

    public void setDirector(String director) {
        _director = setValue(director, DIRECTOR_FIELD_LEN);
    }

    public void setDirector(long idRef) {
        _director = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getWriter() {
        return _writer;
    }

    public void setWriter(String writer) {
        _writer = setValue(writer, WRITER_FIELD_LEN);
    }

    public void setWriter(long idRef) {
        _writer = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getScreenwriter() {
        return _screenwriter;
    }

    public void setScreenwriter(String screenwriter) {
        _screenwriter = setValue(screenwriter, SCREENWRITER_FIELD_LEN);
    }

    public void setScreenwriter(long idRef) {
        _screenwriter = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getPhotographer() {
        return _photographer;
    }

    public void setPhotographer(String photographer) {
        _photographer = setValue(photographer, PHOTOGRAPHER_FIELD_LEN);
    }

    public void setPhotographer(long idRef) {
        _photographer = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getComposer() {
        return _composer;
    }

    public void setComposer(String composer) {
        _composer = setValue(composer, COMPOSER_FIELD_LEN);
    }

    public void setComposer(long idRef) {
        _composer = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getEditor() {
        return _editor;
    }

    public void setEditor(String editor) {
        _editor = setValue(editor, EDITOR_FIELD_LEN);
    }

    public void setEditor(long idRef) {
        _editor = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String author) {
        _author = setValue(author, AUTHOR_FIELD_LEN);
    }

    public void setAuthor(long idRef) {
        _author = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getBook() {
        return _book;
    }

    public void setBook(String book) {
        // Book has only a text setter; createInsertStmt quotes it into the statement directly
        // instead of looking it up as an id.
        _book = setValue(book, BOOK_FIELD_LEN);
    }

    public String getArtist() {
        return _artist;
    }

    public void setArtist(String artist) {
        _artist = setValue(artist, ARTIST_FIELD_LEN);
    }

    public void setArtist(long idRef) {
        _artist = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getConductor() {
        return _conductor;
    }

    public void setConductor(String conductor) {
        _conductor = setValue(conductor, CONDUCTOR_FIELD_LEN);
    }

    public void setConductor(long idRef) {
        _conductor = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getOrchestra() {
        return _orchestra;
    }

    public void setOrchestra(String orchestra) {
        _orchestra = setValue(orchestra, ORCHESTRA_FIELD_LEN);
    }

    public void setOrchestra(long idRef) {
        _orchestra = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getSoloist() {
        return _soloist;
    }

    public void setSoloist(String soloist) {
        _soloist = setValue(soloist, SOLOIST_FIELD_LEN);
    }

    public void setSoloist(long idRef) {
        _soloist = setValue(idRef, LibraryDatabase.getPersonTable());
    }

    public String getWork() {
        return _work;
    }

    public void setWork(String work) {
        // Like book, work has no id overload and goes into the insert as quoted text.
        _work = setValue(work, WORK_FIELD_LEN);
    }

    public String getSongwriter() {
        return _songwriter;
    }

    public void setSongwriter(String songwriter) {
        // Songwriter is also stored and inserted as plain text, with its own shorter limit of 75.
        _songwriter = setValue(songwriter, SONGWRITER_FIELD_LEN);
    }

    public int getRunningTime() {
        return _runningTime;
    }

    public String getRunningTimeStr() {
        // Zero returns a fixed table entry instead of a computed text; otherwise 205 seconds gives
        // minutes 3 (205 / 60) and seconds 25 (205 % 60).
        if (_runningTime == 0) return stringTable[29];
        String minutes = "" + _runningTime / 60;
        String seconds = "" + _runningTime % 60;
        if (seconds.length() == 1) seconds = "" + seconds;
        return "" + minutes + "" + seconds;
    }

    public void setRunningTime(int runningTime) {
        _runningTime = runningTime;
    }

    public void setRunningTime(String minutesAndSeconds) {
        // Resets to 0 first, so blank or unparsable input leaves 0 rather than the previous value.
        _runningTime = 0;
        if (DateStringUtil.isBlank(minutesAndSeconds)) return;
        try {
            int index = minutesAndSeconds.indexOf("");
            // With no separator found the whole text is read as seconds; otherwise the trimmed
            // parts before and after it are combined as minutes * 60 + seconds, so parts 3 and 25
            // give 205.
            if (index == -1) {
                _runningTime = Integer.parseInt(minutesAndSeconds);
                return;
            }
            String minutes = minutesAndSeconds.substring(0, index).trim();
            String seconds = minutesAndSeconds.substring(index + 1).trim();
            _runningTime = Integer.parseInt(minutes) * 60 + Integer.parseInt(seconds);
        }
        catch (NumberFormatException e) {
            // A non-numeric part, in either branch, drops the value back to 0; the exception is
            // only logged at debug level.
            LogConfig.rootLogger.debug(e, e);
            _runningTime = 0;
        }
    }

    public String getMyRating() {
        return _myRating;
    }

    public void setMyRating(String myRating) {
        _myRating = setValue(myRating, MY_RATING_FIELD_LEN);
    }

    public void setMyRating(long ref) {
        // Same id-to-text conversion as the person setters, but against a table fetched by number
        // from the database session; createInsertStmt looks the rating text up in that same table.
        _myRating = setValue(ref, Session.getDatabaseSession().getTable(16));
    }

    public boolean getFavorite() {
        return _favorite;
    }

    public String getFavoriteStr() {
        // The text pairs with setFavorite(String), which tests only against the true-case entry,
        // ignoring case, so any other text reads back as false.
        return _favorite ? stringTable[14] : stringTable[46];
    }

    public void setFavorite(boolean favorite) {
        _favorite = favorite;
    }

    public void setFavorite(String favoriteStr) {
        // Calls equalsIgnoreCase on the argument, so the argument must be non-null.
        _favorite = favoriteStr.equalsIgnoreCase(stringTable[14]);
    }

    public boolean getPlaylist() {
        return _playlist;
    }

    public String getPlaylistStr() {
        // Same pairing as favorite: setPlaylist(String) matches only the true-case entry, ignoring
        // case, and treats everything else as false.
        return _playlist ? stringTable[45] : stringTable[28];
    }

    public void setPlaylist(boolean playlist) {
        _playlist = playlist;
    }

    public void setPlaylist(String playlistStr) {
        _playlist = playlistStr.equalsIgnoreCase(stringTable[45]);
    }

    public int getPlayedCount() {
        return _playedCount;
    }

    public String getPlayedCountStr() {
        return "" + _playedCount;
    }

    public void setPlayedCount(int playedCount) {
        _playedCount = playedCount;
    }

    /**
     * Unparsable text sets the count to 0, and so does null, since Integer.parseInt throws
     * NumberFormatException for it.
     */
    public void setPlayedCount(String playedCount) {
        try {
            _playedCount = Integer.parseInt(playedCount);
        }
        catch (NumberFormatException e) {
            LogConfig.rootLogger.debug(e, e);
            _playedCount = 0;
        }
    }

    public String getMyComments() {
        return _myComments;
    }

    public void setMyComments(String myComments) {
        _myComments = setValue(myComments, MY_COMMENTS_FIELD_LEN);
    }

    public URL getMediaURL() {
        // Blank media text yields null rather than an empty URL.
        if (DateStringUtil.isBlank(_mediaURL)) {
            return null;
        }
        // Text whose uppercase form begins with a fixed table prefix is parsed as a URL, and a
        // malformed one also yields null.
        if (_mediaURL.toUpperCase().startsWith(stringTable[4])) {
            try {
                return new URL(_mediaURL);
            }
            catch (MalformedURLException e) {
                return null;
            }
        }
        // Any other text is treated as a local path and converted by BrowserLauncher.toFileUrl.
        return BrowserLauncher.toFileUrl(new File(_mediaURL));
    }

    public String getMediaURLStr() {
        return _mediaURL;
    }

    public void setMediaURL(String URL) {
        _mediaURL = setValue(URL, MEDIA_URL_FIELD_LEN);
    }

    public String getUser1() {
        return _user1;
    }

    public void setUser1(String user) {
        _user1 = setValue(user, USER_FIELD_LEN);
    }

    public String getUser2() {
        return _user2;
    }

    public void setUser2(String user) {
        _user2 = setValue(user, USER_FIELD_LEN);
    }

    public void flagAsDeleted() {
        // Marks only this object; nothing here touches the database.
        _deleted = true;
    }

    public boolean isEpisodeDeleted() {
        return _deleted;
    }

    public boolean isEpisodeEmpty() {
        // An episode counts as empty when its title is blank, whatever the other fields hold.
        return DateStringUtil.isBlank(_title);
    }

    /**
     * Builds an insert for this episode: texts are converted back to ids, values are formatted by
     * DbConnection helpers and joined into one SQL text, which is logged and then handed to the
     * session to prepare, with SQLException passed to the caller.
     */
    public PreparedStatement createInsertStmt() throws SQLException {
        // Each person field is looked up by its current text in the person table, and the
        // resulting ids, not names, go into the statement.
        long actor1 = LibraryDatabase.getPersonTable().lookupId(_actor1);
        long actor2 = LibraryDatabase.getPersonTable().lookupId(_actor2);
        long actor3 = LibraryDatabase.getPersonTable().lookupId(_actor3);
        long actor4 = LibraryDatabase.getPersonTable().lookupId(_actor4);
        long actor5 = LibraryDatabase.getPersonTable().lookupId(_actor5);
        long actor6 = LibraryDatabase.getPersonTable().lookupId(_actor6);
        long actor7 = LibraryDatabase.getPersonTable().lookupId(_actor7);
        long actor8 = LibraryDatabase.getPersonTable().lookupId(_actor8);
        long actor9 = LibraryDatabase.getPersonTable().lookupId(_actor9);
        long actor10 = LibraryDatabase.getPersonTable().lookupId(_actor10);
        long producer = LibraryDatabase.getPersonTable().lookupId(_producer);
        long director = LibraryDatabase.getPersonTable().lookupId(_director);
        long writer = LibraryDatabase.getPersonTable().lookupId(_writer);
        long screenwriter = LibraryDatabase.getPersonTable().lookupId(_screenwriter);
        long photographer = LibraryDatabase.getPersonTable().lookupId(_photographer);
        long composer = LibraryDatabase.getPersonTable().lookupId(_composer);
        long editor = LibraryDatabase.getPersonTable().lookupId(_editor);
        long author = LibraryDatabase.getPersonTable().lookupId(_author);
        long artist = LibraryDatabase.getPersonTable().lookupId(_artist);
        long conductor = LibraryDatabase.getPersonTable().lookupId(_conductor);
        long orchestra = LibraryDatabase.getPersonTable().lookupId(_orchestra);
        long soloist = LibraryDatabase.getPersonTable().lookupId(_soloist);
        // The rating text is looked up in the same session table that setMyRating(long) reads
        // from.
        long myRating = Session.getDatabaseSession().getTable(16).lookupId(_myRating);
        DatabaseSession session = Session.getDatabaseSession();
        // Values follow a fixed order starting with disk id and episode number, separated by the
        // same table entry each time. Text fields go through DbConnection.quote and flags through
        // booleanLiteral. A new column has to be added at the matching position in this sequence.
        String sql = stringTable[3] + DbConnection.formatLong(_diskID) + stringTable[19]
                     + DbConnection.formatInt(_episodeNumber) + stringTable[27] + DbConnection.quote(_title)
                     + stringTable[27] + DbConnection.formatLong(actor1) + stringTable[27]
                     + DbConnection.formatLong(actor2) + stringTable[27] + DbConnection.formatLong(actor3)
                     + stringTable[27] + DbConnection.formatLong(actor4) + stringTable[27]
                     + DbConnection.formatLong(actor5) + stringTable[27] + DbConnection.formatLong(actor6)
                     + stringTable[27] + DbConnection.formatLong(actor7) + stringTable[27]
                     + DbConnection.formatLong(actor8) + stringTable[27] + DbConnection.formatLong(actor9)
                     + stringTable[27] + DbConnection.formatLong(actor10) + stringTable[27]
                     + DbConnection.formatLong(producer) + stringTable[27] + DbConnection.formatLong(director)
                     + stringTable[27] + DbConnection.formatLong(writer) + stringTable[27]
                     + DbConnection.formatLong(screenwriter) + stringTable[27] + DbConnection.formatLong(photographer)
                     + stringTable[27] + DbConnection.formatLong(composer) + stringTable[27]
                     + DbConnection.formatLong(editor) + stringTable[27] + DbConnection.formatLong(author)
                     + stringTable[27] + DbConnection.quote(_book) + stringTable[27]
                     + DbConnection.formatLong(artist) + stringTable[27] + DbConnection.formatLong(conductor)
                     + stringTable[27] + DbConnection.formatLong(orchestra) + stringTable[27]
                     + DbConnection.formatLong(soloist) + stringTable[27] + DbConnection.quote(_work)
                     + stringTable[27] + DbConnection.quote(_songwriter) + stringTable[27]
                     + DbConnection.formatInt(_runningTime) + stringTable[27] + DbConnection.formatLong(myRating)
                     + stringTable[27] + DbConnection.booleanLiteral(_favorite) + stringTable[27]
                     + DbConnection.booleanLiteral(_playlist) + stringTable[27] + DbConnection.formatInt(_playedCount)
                     + stringTable[27] + DbConnection.quote(_myComments) + stringTable[27]
                     + DbConnection.quote(_mediaURL) + stringTable[27] + DbConnection.quote(_user1) + stringTable[27]
                     + DbConnection.quote(_user2) + "";
        // The full SQL, including every field value, is written to the debug log before it is
        // prepared.
        LogConfig.rootLogger.debug(stringTable[26] + sql);
        return session.prepare(sql);
    }

    @Override
    public String toString() {
        // Writes one CSV row with a comma delimiter and every field qualified, in the order of the
        // all-text constructor's parameters; running time, flags and played count use their string
        // forms so that constructor can parse them back.
        StringWriter sw = new StringWriter();
        try {
            CsvWriter csv = new CsvWriter(sw, ',');
            csv.setForceQualifier(true);
            csv.write(getEpisodeNumberStr());
            csv.write(_title);
            csv.write(_actor1);
            csv.write(_actor2);
            csv.write(_actor3);
            csv.write(_actor4);
            csv.write(_actor5);
            csv.write(_actor6);
            csv.write(_actor7);
            csv.write(_actor8);
            csv.write(_actor9);
            csv.write(_actor10);
            csv.write(_producer);
            csv.write(_director);
            csv.write(_writer);
            csv.write(_screenwriter);
            csv.write(_photographer);
            csv.write(_composer);
            csv.write(_editor);
            csv.write(_author);
            csv.write(_book);
            csv.write(_artist);
            csv.write(_conductor);
            csv.write(_orchestra);
            csv.write(_soloist);
            csv.write(_work);
            csv.write(_songwriter);
            csv.write(getRunningTimeStr());
            csv.write(_myRating);
            csv.write(getFavoriteStr());
            csv.write(getPlaylistStr());
            csv.write(getPlayedCountStr());
            csv.write(_myComments);
            csv.write(_mediaURL);
            csv.write(_user1);
            csv.write(_user2);
            // close flushes the row into sw; an IOException is only logged, and whatever text was
            // written so far is returned.
            csv.close();
        }
        catch (IOException e) {
            LogConfig.rootLogger.debug(e, e);
        }
        return sw.toString();
    }

    static {
        // Fills a 48-entry table at class load; the column-name constants below can only be
        // assigned here because they are blank finals.
        String[] table = new String[48];
        int count = 0;
        // Two packed chunks; each entry is XOR-masked and followed by the length of the next entry
        for (int chunk = 0; chunk < 2; chunk++) {
            String packed = chunk == 0 ? "" : "";
            // Each chunk has its own key and the length of its first entry; the length of each
            // later entry comes from the packed text itself.
            int key = chunk == 0 ? 115 : 65;
            int entryLength = chunk == 0 ? 12 : 5;
            int length = packed.length();
            // pos starts at -1 and is bumped at the top of each pass, so it lands on the first
            // character. After an entry it steps past the length character just read: with a first
            // entry of 12, characters 0 to 11 are the entry, 12 holds the next length and the next
            // entry starts at 13.
            int pos = -1;
            while (true) {
                pos++;
                if (packed.isEmpty()) break;
                char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    // Each character is XORed with the chunk key combined with one of seven masks
                    // chosen by its offset within the entry modulo 7, so equal characters at
                    // different offsets unpack differently.
                    switch (j % 7) {
                        case 0:
                            mask = 33;
                            break;
                        case 1:
                            mask = 34;
                            break;
                        case 2:
                            mask = 24;
                            break;
                        case 3:
                            mask = 30;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 36;
                            break;
                        default:
                            mask = 113;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                // Entries are interned and stored in unpacking order, which fixes the index every
                // lookup in the class relies on.
                table[count++] = new String(chars).intern();
                pos += entryLength;
                // Stops at the end of the packed text; otherwise the character at pos gives the
                // next entry's length.
                if (pos >= length) {
                    break;
                }
                entryLength = packed.charAt(pos);
            }
        }
        // The table must be in place before the column-name constants read from it; each
        // constant's index follows from the unpacking order above.
        stringTable = table;
        MY_COMMENTS_SQL_NAME = stringTable[9];
        PLAYLIST_SQL_NAME = stringTable[33];
        DISK_ID_SQL_NAME = stringTable[40];
        TITLE_SQL_NAME = stringTable[38];
        ACTOR10_SQL_NAME = stringTable[2];
        PLAYED_COUNT_SQL_NAME = stringTable[6];
        EPISODE_ID_SQL_NAME = stringTable[31];
        EDITOR_SQL_NAME = stringTable[12];
        ACTOR8_SQL_NAME = stringTable[47];
        PHOTOGRAPHER_SQL_NAME = stringTable[18];
        ORCHESTRA_SQL_NAME = stringTable[43];
        ACTOR2_SQL_NAME = stringTable[20];
        PRODUCER_SQL_NAME = stringTable[10];
        RUN_TIME_SQL_NAME = stringTable[23];
        ARTIST_SQL_NAME = stringTable[7];
        MEDIA_URL_SQL_NAME = stringTable[34];
        EPISODE_NUMBER_SQL_NAME = stringTable[30];
        ACTOR7_SQL_NAME = stringTable[15];
        SONGWRITER_SQL_NAME = stringTable[5];
        ACTOR9_SQL_NAME = stringTable[42];
        DIRECTOR_SQL_NAME = stringTable[8];
        MY_RATING_SQL_NAME = stringTable[36];
        WRITER_SQL_NAME = stringTable[25];
        SCREENWRITER_SQL_NAME = stringTable[16];
        AUTHOR_SQL_NAME = stringTable[13];
        CONDUCTOR_SQL_NAME = stringTable[0];
        USER1_SQL_NAME = stringTable[35];
        USER2_SQL_NAME = stringTable[22];
        ACTOR1_SQL_NAME = stringTable[21];
        WORK_SQL_NAME = stringTable[11];
        SOLOIST_SQL_NAME = stringTable[44];
        ACTOR6_SQL_NAME = stringTable[37];
        FAV_SQL_NAME = stringTable[24];
        ACTOR3_SQL_NAME = stringTable[1];
        BOOK_SQL_NAME = stringTable[39];
        COMPOSER_SQL_NAME = stringTable[32];
        ACTOR5_SQL_NAME = stringTable[17];
        ACTOR4_SQL_NAME = stringTable[41];
    }
}
