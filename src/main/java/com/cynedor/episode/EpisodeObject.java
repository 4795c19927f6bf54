/*
 * Holds one episode of a library catalogue as a mutable record and converts it between display
 * text, database IDs, an SQL insert and a CSV line. Each contributor role keeps three linked
 * values: a catalogue item ID, a display name and a sort value. The text constructor and String
 * setters resolve them by name, while the ID constructor and long setters resolve them by ID
 * through the session catalogue returned by AppContext.getSession(). createInsertStmt first
 * refreshes every role ID with getListColumnIDs, so names edited after construction are what get
 * stored. The text table that supplies column names and flag and display words is rebuilt once,
 * when the class loads, by decodeStrings.
 */
package com.cynedor.episode;

import com.cynedor.core.HourMinute;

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

/**
 * Every catalogue lookup goes through AppContext.getSession(), so a session must be open before
 * any constructor that takes contributors, any contributor setter, fillAll, createInsertStmt or
 * setMyRating(long) runs.
 */
public class EpisodeObject extends DatabaseObject {

   /**
    * The _FIELD_LEN constants are the bounds passed to truncate by the plain text setters and to
    * getContributor by the contributor setters. Every actor slot shares ACTOR_FIELD_LEN.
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

   /**
    * SONGWRITER_FIELD_LEN is shorter than the other free-text widths, so a songwriter value is cut
    * sooner than a work title of the same length.
    */
   public static final int WORK_FIELD_LEN = 255;
   public static final int SONGWRITER_FIELD_LEN = 75;
   public static final int RUN_TIME_FIELD_LEN = 12;
   public static final int MY_RATING_FIELD_LEN = 32;
   public static final int FAV_FIELD_LEN = 5;

   /**
    * PLAYLIST_FIELD_LEN and PLAYED_COUNT_FIELD_LEN are declared with the others, but no code in
    * this class reads them. The flags and the count are stored as a boolean and an int.
    */
   public static final int PLAYLIST_FIELD_LEN = 5;
   public static final int PLAYED_COUNT_FIELD_LEN = 9;
   public static final int MY_COMMENTS_FIELD_LEN = 255;
   public static final int MEDIA_URL_FIELD_LEN = 255;
   public static final int USER_FIELD_LEN = 255;

   // Decoded string table: SQL column names and other text used by this class
   private final static String[] sqlNames = decodeStrings();

   /**
    * Each public column name is picked from sqlNames by index, and the indices are not in field
    * order. Reordering the decoded table would silently reassign names. Static initializers run in
    * textual order, so sqlNames must stay declared above these constants.
    */
   public static final String EPISODE_ID_SQL_NAME = sqlNames[4];
   public static final String DISK_ID_SQL_NAME = sqlNames[35];
   public static final String EPISODE_NUMBER_SQL_NAME = sqlNames[37];
   public static final String TITLE_SQL_NAME = sqlNames[5];
   public static final String ACTOR1_SQL_NAME = sqlNames[2];
   public static final String ACTOR2_SQL_NAME = sqlNames[26];
   public static final String ACTOR3_SQL_NAME = sqlNames[38];
   public static final String ACTOR4_SQL_NAME = sqlNames[7];
   public static final String ACTOR5_SQL_NAME = sqlNames[11];
   public static final String ACTOR6_SQL_NAME = sqlNames[45];
   public static final String ACTOR7_SQL_NAME = sqlNames[32];
   public static final String ACTOR8_SQL_NAME = sqlNames[13];
   public static final String ACTOR9_SQL_NAME = sqlNames[39];
   public static final String ACTOR10_SQL_NAME = sqlNames[23];
   public static final String PRODUCER_SQL_NAME = sqlNames[43];
   public static final String DIRECTOR_SQL_NAME = sqlNames[10];
   public static final String WRITER_SQL_NAME = sqlNames[18];
   public static final String SCREENWRITER_SQL_NAME = sqlNames[27];
   public static final String PHOTOGRAPHER_SQL_NAME = sqlNames[24];
   public static final String COMPOSER_SQL_NAME = sqlNames[21];
   public static final String EDITOR_SQL_NAME = sqlNames[28];
   public static final String AUTHOR_SQL_NAME = sqlNames[31];
   public static final String BOOK_SQL_NAME = sqlNames[12];
   public static final String ARTIST_SQL_NAME = sqlNames[17];
   public static final String CONDUCTOR_SQL_NAME = sqlNames[25];
   public static final String ORCHESTRA_SQL_NAME = sqlNames[1];
   public static final String SOLOIST_SQL_NAME = sqlNames[14];
   public static final String WORK_SQL_NAME = sqlNames[40];
   public static final String SONGWRITER_SQL_NAME = sqlNames[9];
   public static final String RUN_TIME_SQL_NAME = sqlNames[19];
   public static final String MY_RATING_SQL_NAME = sqlNames[20];
   public static final String FAV_SQL_NAME = sqlNames[42];

   public static final String PLAYLIST_SQL_NAME = sqlNames[3];
   public static final String PLAYED_COUNT_SQL_NAME = sqlNames[15];
   public static final String MY_COMMENTS_SQL_NAME = sqlNames[6];
   public static final String MEDIA_URL_SQL_NAME = sqlNames[0];
   public static final String USER1_SQL_NAME = sqlNames[29];
   public static final String USER2_SQL_NAME = sqlNames[46];

   /**
    * Only flagAsDeleted sets this flag and only commonConstruction clears it. Nothing else in this
    * class reads it except isEpisodeDeleted.
    */
   private boolean _deleted;

// The ID fields
   private long _episodeID;
   /**
    * -1 marks a disk or episode ID that is not yet known. commonConstruction sets it, and the text
    * constructors leave it there until setDiskID or setEpisodeID is called.
    */
   private long _diskID;
   /**
    * Also starts at -1. Only the int constructors and setEpisodeNumber put a real value here.
    */
   private int _episodeNumber;
   /**
    * Free text with no catalogue ID. It is bound through a placeholder in createInsertStmt rather
    * than pasted into the SQL text.
    */
   protected String _title;
   /**
    * For each contributor role the ID, display name and sort value fields must agree. The String
    * setters take all three from getContributor, the long setters take them from a catalogue
    * lookup by ID, and getListColumnIDs later replaces the ID from the name and sort value.
    */
   protected long _actor1ID;
   protected String _actor1;
   protected String _actor1SortValue;
   protected long _actor2ID;
   protected String _actor2;
   protected String _actor2SortValue;
   protected long _actor3ID;
   protected String _actor3;
   protected String _actor3SortValue;
   protected long _actor4ID;
   protected String _actor4;
   protected String _actor4SortValue;
   protected long _actor5ID;
   protected String _actor5;
   protected String _actor5SortValue;
   protected long _actor6ID;
   protected String _actor6;
   protected String _actor6SortValue;
   protected long _actor7ID;
   protected String _actor7;
   protected String _actor7SortValue;
   protected long _actor8ID;
   protected String _actor8;
   protected String _actor8SortValue;
   protected long _actor9ID;
   protected String _actor9;
   protected String _actor9SortValue;
   protected long _actor10ID;
   protected String _actor10;
   protected String _actor10SortValue;
   // Columns containing Name ID Values
   protected long _producerID;
   /**
    * The non-actor roles follow the same three-field pattern as the actors. Each role is passed
    * its own category value when getListColumnIDs calls findOrInsert.
    */
   protected String _producer;
   protected String _producerSortValue;
   protected long _directorID;
   protected String _director;
   protected String _directorSortValue;
   protected long _writerID;
   protected String _writer;
   protected String _writerSortValue;
   protected long _screenwriterID;
   protected String _screenwriter;
   protected String _screenwriterSortValue;
   protected long _photographerID;
   protected String _photographer;
   protected String _photographerSortValue;
   protected long _composerID;
   protected String _composer;
   protected String _composerSortValue;
   protected long _editorID;
   protected String _editor;
   protected String _editorSortValue;
   protected long _authorID;
   protected String _author;
   protected String _authorSortValue;
   /**
    * Book, work and songwriter are plain text with no catalogue ID, unlike the surrounding roles.
    */
   protected String _book;
   protected long _artistID;
   protected String _artist;
   protected String _artistSortValue;

   protected long _conductorID;
   protected String _conductor;
   protected String _conductorSortValue;
   protected long _orchestraID;
   protected String _orchestra;
   protected String _orchestraSortValue;
   protected long _soloistID;
   protected String _soloist;
   protected String _soloistSortValue;
   /**
    * Unlike its neighbours this field is private, so subclasses must go through getWork and
    * setWork.
    */
   private String _work;
   protected String _songwriter;

   // miscellaneous values
   protected int _runningTime;
   /**
    * getListColumnIDs derives the rating ID from _myRating, and createInsertStmt writes it into
    * the SQL. No setter or constructor stores the ID passed to setMyRating(long) here.
    */
   protected long _myRatingID;
   /**
    * The rating label text. It is the source for _myRatingID at insert time.
    */
   protected String _myRating;
   protected boolean _favorite;
   protected boolean _playlist;
   /**
    * Set from text by setPlayedCount(String), which falls back to 0 on unparseable input.
    */
   protected int _playedCount;
   protected String _myComments;
   /**
    * Holds either URL text or a file path. getMediaURL decides which by its prefix.
    */
   protected String _mediaURL;
   protected String _user1;
   protected String _user2;

   // -- end of instance variables

   public EpisodeObject() {
      // Leaves the episode number at -1. The contributor ID and sort fields stay at Java defaults
      // (0 and null) because commonConstruction does not set them.
      commonConstruction();
   }

   /**
    * Creates an empty episode with the given episode number.
    * @param episodeNumber the episode number
    */
   public EpisodeObject(int episodeNumber) {
      // Only the episode number is set. Like the no-argument constructor, this leaves the
      // contributor ID and sort fields unset.
      commonConstruction();
      _episodeNumber = episodeNumber;
   }

   /**
    * Creates an episode from text values. Contributor names are looked up
    * in the contributor table.
    */
   public EpisodeObject(int episodeNumber,
           String title,
           String actor1, String actor2, String actor3, String actor4, String actor5, String actor6, String actor7, String actor8, String actor9, String actor10,
           String producer, String director, String writer, String screenwriter, String photographer, String composer, String editor, String author, String book, String artist, String conductor, String orchestra, String soloist,
           String work, String songwriter, String runningTime, String myRating,
           String favorite, String playlist, String playedCount,
           String myComments, String mediaURL, String user1, String user2) {
      // Runs commonConstruction first so the flags and counts start from their defaults, then each
      // setter parses or resolves its text. Each contributor setter queries the session catalogue
      // by name. Null favorite or playlist text throws from equalsIgnoreCase. Parameter order
      // matches the column order written by toString.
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
    * Creates an episode from database values. Contributor IDs are resolved
    * through the contributor table.
    */
   public EpisodeObject(long episodeID, long diskID, int episodeNumber, String title,
           long actor1ID, long actor2ID, long actor3ID, long actor4ID, long actor5ID,
           long actor6ID, long actor7ID, long actor8ID, long actor9ID, long actor10ID,
           long producerID, long directorID, long writerID, long screenwriterID,
           long photographerID, long composerID, long editorID, long authorID,
           String book, long artistID, long conductorID, long orchestraID, long soloistID,
           String work, String songwriter, int runningTime, long myRatingID,
           boolean favorite, boolean playlist, int playedCount, String myComments,
           String mediaURL, String user1, String user2) {
      // The ID-based path: each long setter clears its role and then looks the ID up in the
      // catalogue, so -1 or an unknown ID leaves that role empty. Running time and played count
      // are taken as already numeric.
      commonConstruction();
      setEpisodeID(episodeID);
      setDiskID(diskID);
      setEpisodeNumber(episodeNumber);
      setTitle(title);
      setActor1(actor1ID);
      setActor2(actor2ID);
      setActor3(actor3ID);
      setActor4(actor4ID);
      setActor5(actor5ID);
      setActor6(actor6ID);
      setActor7(actor7ID);
      setActor8(actor8ID);
      setActor9(actor9ID);
      setActor10(actor10ID);
      setProducer(producerID);
      setDirector(directorID);
      setWriter(writerID);
      setScreenwriter(screenwriterID);
      setPhotographer(photographerID);
      setComposer(composerID);
      setEditor(editorID);
      setAuthor(authorID);
      setBook(book);
      setArtist(artistID);
      setConductor(conductorID);
      setOrchestra(orchestraID);
      setSoloist(soloistID);
      setWork(work);
      setSongwriter(songwriter);
      setRunningTime(runningTime);
      setMyRating(myRatingID);
      setFavorite(favorite);
      setPlaylist(playlist);
      setPlayedCount(playedCount);
      setMyComments(myComments);
      setMediaURL(mediaURL);
      setUser1(user1);
      setUser2(user2);
   }

   /**
    * Resets the record to its empty state, with -1 IDs, empty strings, false flags and zero
    * counts. The per-role ID and sort fields and _myRatingID are not set here. The constructors
    * that pass contributors fill them through the setters.
    */
   private void commonConstruction() {
      _deleted = false;
      _episodeID = -1L;
      _diskID = -1L;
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

   // .....................................
   // ---------------------------------------- Bean Get/Set Methods

   public long getEpisodeID() {
      return _episodeID;
   }

   /**
    * String concatenation makes -1 become "-1", so an unsaved episode is reported with that
    * sentinel rather than as blank.
    */
   public String getEpisodeIDStr() {
      return _episodeID + "";
   }

   public void setEpisodeID(long episodeID) {
      _episodeID = episodeID;
   }

// -- end of EpisodeID container
////////////////////////////////////--------------------------------------------
   public long getDiskID() {
      return _diskID;
   }

   public String getDiskIDStr() {
      return _diskID + "";
   }

   public void setDiskID(long diskID) {
      _diskID = diskID;
   }

// -- end of DiskID container
////////////////////////////////////--------------------------------------------
   public int getEpisodeNumber() {
      return _episodeNumber;
   }

   public String getEpisodeNumberStr() {
      return _episodeNumber + "";
   }

   public void setEpisodeNumber(int episodeNumber) {
      _episodeNumber = episodeNumber;
   }

// -- end of EpisodeNumber container
////////////////////////////////////--------------------------------------------
   public String getTitle() {
      return _title;
   }

   /**
    * The stored title is what isEpisodeEmpty tests, so a blank title marks the whole episode as
    * empty.
    */
   public void setTitle(String name) {
      _title = truncate(name, TITLE_FIELD_LEN);
   }

// -- end of Title container
////////////////////////////////////--------------------------------------------
   public String getActor1() {
      // Returns getName applied to the stored name and sort value, not the raw _actor1 field,
      // which toString writes instead.
      return getName(_actor1, _actor1SortValue);
   }

   /**
    * getContributor truncates the text to ACTOR_FIELD_LEN and returns either the catalogue entry
    * with that name or a new, unsaved SortableName. All three fields are copied from it, so the ID
    * may belong to an object not yet in the catalogue until getListColumnIDs runs.
    */
   public void setActor1(String actor1) {
      SortableName sortableName = getContributor(actor1, ACTOR_FIELD_LEN);
      _actor1ID = sortableName.getItemId();
      _actor1 = sortableName.getName();
      _actor1SortValue = sortableName.getSortName();
   }

   /**
    * Clears the role before the lookup, so -1, an unknown ID or a null catalogue result each leave
    * an empty name, empty sort value and ID -1 rather than stale values.
    */
   public void setActor1(long actor1ID) {
      _actor1 = "";
      _actor1ID = -1;
      _actor1SortValue = "";
      if (actor1ID == -1)
         return;
      // The cast assumes every catalogue item is a SortableName. Any other item type would throw
      // ClassCastException here.
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor1ID);
      if (updatedName != null) {
         // This path takes getLabel for the display name, while the String setter and fillAll take
         // getName.
         _actor1 = updatedName.getLabel();
         _actor1ID = updatedName.getItemId();
         _actor1SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor1 container
////////////////////////////////////--------------------------------------------
   public String getActor2() {
      // Actor slots 2 to 10 repeat the Actor1 getter and both setters exactly, each with its own
      // three fields and the shared ACTOR_FIELD_LEN.
      return getName(_actor2, _actor2SortValue);
   }

   public void setActor2(String actor2) {
      SortableName sortableName = getContributor(actor2, ACTOR_FIELD_LEN);
      _actor2ID = sortableName.getItemId();
      _actor2 = sortableName.getName();
      _actor2SortValue = sortableName.getSortName();
   }

   /**
    * Same reset-then-lookup order as setActor1(long): a failed lookup clears slot 2 instead of
    * keeping its previous actor.
    */
   public void setActor2(long actor2ID) {
      _actor2 = "";
      _actor2ID = -1;
      _actor2SortValue = "";
      if (actor2ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor2ID);
      if (updatedName != null) {
         _actor2 = updatedName.getLabel();
         _actor2ID = updatedName.getItemId();
         _actor2SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor2 container
////////////////////////////////////--------------------------------------------
   public String getActor3() {
      return getName(_actor3, _actor3SortValue);
   }

   public void setActor3(String actor3) {
      SortableName sortableName = getContributor(actor3, ACTOR_FIELD_LEN);
      _actor3ID = sortableName.getItemId();
      _actor3 = sortableName.getName();
      _actor3SortValue = sortableName.getSortName();
   }

   public void setActor3(long actor3ID) {
      _actor3 = "";
      _actor3ID = -1;
      _actor3SortValue = "";
      if (actor3ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor3ID);
      if (updatedName != null) {
         _actor3 = updatedName.getLabel();
         _actor3ID = updatedName.getItemId();
         _actor3SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor3 container
////////////////////////////////////--------------------------------------------
   public String getActor4() {
      return getName(_actor4, _actor4SortValue);
   }

   /**
    * Slot 4 of the same pattern. Getter, String setter and long setter touch only the _actor4
    * fields.
    */
   public void setActor4(String actor4) {
      SortableName sortableName = getContributor(actor4, ACTOR_FIELD_LEN);
      _actor4ID = sortableName.getItemId();
      _actor4 = sortableName.getName();
      _actor4SortValue = sortableName.getSortName();
   }

   public void setActor4(long actor4ID) {
      _actor4 = "";
      _actor4ID = -1;
      _actor4SortValue = "";
      if (actor4ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor4ID);
      if (updatedName != null) {
         _actor4 = updatedName.getLabel();
         _actor4ID = updatedName.getItemId();
         _actor4SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor4 container
////////////////////////////////////--------------------------------------------
   public String getActor5() {
      return getName(_actor5, _actor5SortValue);
   }

   public void setActor5(String actor5) {
      SortableName sortableName = getContributor(actor5, ACTOR_FIELD_LEN);
      _actor5ID = sortableName.getItemId();
      _actor5 = sortableName.getName();
      _actor5SortValue = sortableName.getSortName();
   }

   public void setActor5(long actor5ID) {
      _actor5 = "";
      _actor5ID = -1;
      _actor5SortValue = "";
      if (actor5ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor5ID);
      if (updatedName != null) {
         _actor5 = updatedName.getLabel();
         _actor5ID = updatedName.getItemId();
         _actor5SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor5 container
////////////////////////////////////--------------------------------------------
   public String getActor6() {
      return getName(_actor6, _actor6SortValue);
   }

   public void setActor6(String actor6) {
      SortableName sortableName = getContributor(actor6, ACTOR_FIELD_LEN);
      _actor6ID = sortableName.getItemId();
      _actor6 = sortableName.getName();
      _actor6SortValue = sortableName.getSortName();
   }

   /**
    * The long setter for slot 6 clears the slot before any lookup, as every other long contributor
    * setter does.
    */
   public void setActor6(long actor6ID) {
      _actor6 = "";
      _actor6ID = -1;
      _actor6SortValue = "";
      if (actor6ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor6ID);
      if (updatedName != null) {
         _actor6 = updatedName.getLabel();
         _actor6ID = updatedName.getItemId();
         _actor6SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor6 container
////////////////////////////////////--------------------------------------------
   public String getActor7() {
      return getName(_actor7, _actor7SortValue);
   }

   public void setActor7(String actor7) {
      SortableName sortableName = getContributor(actor7, ACTOR_FIELD_LEN);
      _actor7ID = sortableName.getItemId();
      _actor7 = sortableName.getName();
      _actor7SortValue = sortableName.getSortName();
   }

   public void setActor7(long actor7ID) {
      _actor7 = "";
      _actor7ID = -1;
      _actor7SortValue = "";
      if (actor7ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor7ID);
      if (updatedName != null) {
         _actor7 = updatedName.getLabel();
         _actor7ID = updatedName.getItemId();
         _actor7SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor7 container
////////////////////////////////////--------------------------------------------
   public String getActor8() {
      return getName(_actor8, _actor8SortValue);
   }

   public void setActor8(String actor8) {
      SortableName sortableName = getContributor(actor8, ACTOR_FIELD_LEN);
      _actor8ID = sortableName.getItemId();
      _actor8 = sortableName.getName();
      _actor8SortValue = sortableName.getSortName();
   }

   public void setActor8(long actor8ID) {
      _actor8 = "";
      _actor8ID = -1;
      _actor8SortValue = "";
      if (actor8ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor8ID);
      if (updatedName != null) {
         _actor8 = updatedName.getLabel();
         _actor8ID = updatedName.getItemId();
         _actor8SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor8 container
////////////////////////////////////--------------------------------------------
   public String getActor9() {
      return getName(_actor9, _actor9SortValue);
   }

   public void setActor9(String actor9) {
      SortableName sortableName = getContributor(actor9, ACTOR_FIELD_LEN);
      _actor9ID = sortableName.getItemId();
      _actor9 = sortableName.getName();
      _actor9SortValue = sortableName.getSortName();
   }

   public void setActor9(long actor9ID) {
      _actor9 = "";
      _actor9ID = -1;
      _actor9SortValue = "";
      if (actor9ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor9ID);
      if (updatedName != null) {
         _actor9 = updatedName.getLabel();
         _actor9ID = updatedName.getItemId();
         _actor9SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor9 container
////////////////////////////////////--------------------------------------------
   public String getActor10() {
      return getName(_actor10, _actor10SortValue);
   }

   /**
    * The last actor slot. getListColumnIDs and fillAll handle it in the same way as slots 1 to 9.
    */
   public void setActor10(String actor10) {
      SortableName sortableName = getContributor(actor10, ACTOR_FIELD_LEN);
      _actor10ID = sortableName.getItemId();
      _actor10 = sortableName.getName();
      _actor10SortValue = sortableName.getSortName();
   }

   public void setActor10(long actor10ID) {
      _actor10 = "";
      _actor10ID = -1;
      _actor10SortValue = "";
      if (actor10ID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(actor10ID);
      if (updatedName != null) {
         _actor10 = updatedName.getLabel();
         _actor10ID = updatedName.getItemId();
         _actor10SortValue = updatedName.getSortName();
      }
   }

// -- end of Actor10 container
////////////////////////////////////--------------------------------------------
   public String getProducer() {
      return getName(_producer, _producerSortValue);
   }

   /**
    * The producer setters use PRODUCER_FIELD_LEN, which equals ACTOR_FIELD_LEN, but the role is
    * kept apart from the actors by the category value passed to findOrInsert in getListColumnIDs.
    */
   public void setProducer(String producer) {
      SortableName sortableName = getContributor(producer, PRODUCER_FIELD_LEN);
      _producerID = sortableName.getItemId();
      _producer = sortableName.getName();
      _producerSortValue = sortableName.getSortName();
   }

   /**
    * Reset-then-lookup as in setActor1(long). The director, writer, screenwriter, photographer,
    * composer, editor, author, artist, conductor, orchestra and soloist setters below repeat this
    * shape for their own fields.
    */
   public void setProducer(long producerID) {
      _producer = "";
      _producerID = -1;
      _producerSortValue = "";
      if (producerID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(producerID);
      if (updatedName != null) {
         _producer = updatedName.getLabel();
         _producerID = updatedName.getItemId();
         _producerSortValue = updatedName.getSortName();
      }
   }

// -- end of ProducerID container
////////////////////////////////////--------------------------------------------
   public String getDirector() {
      return getName(_director, _directorSortValue);
   }

   public void setDirector(String director) {
      SortableName sortableName = getContributor(director, DIRECTOR_FIELD_LEN);
      _directorID = sortableName.getItemId();
      _director = sortableName.getName();
      _directorSortValue = sortableName.getSortName();
   }

   public void setDirector(long directorID) {
      _director = "";
      _directorID = -1;
      _directorSortValue = "";
      if (directorID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(directorID);
      if (updatedName != null) {
         _director = updatedName.getLabel();
         _directorID = updatedName.getItemId();
         _directorSortValue = updatedName.getSortName();
      }
   }

// -- end of DirectorID container
////////////////////////////////////--------------------------------------------
   public String getWriter() {
      return getName(_writer, _writerSortValue);
   }

   public void setWriter(String writer) {
      SortableName sortableName = getContributor(writer, WRITER_FIELD_LEN);
      _writerID = sortableName.getItemId();
      _writer = sortableName.getName();
      _writerSortValue = sortableName.getSortName();
   }

   public void setWriter(long writerID) {
      _writer = "";
      _writerID = -1;
      _writerSortValue = "";
      if (writerID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(writerID);
      if (updatedName != null) {
         _writer = updatedName.getLabel();
         _writerID = updatedName.getItemId();
         _writerSortValue = updatedName.getSortName();
      }
   }

// -- end of WriterID container
////////////////////////////////////--------------------------------------------
   public String getScreenwriter() {
      return getName(_screenwriter, _screenwriterSortValue);
   }

   public void setScreenwriter(String screenwriter) {
      SortableName sortableName = getContributor(screenwriter, SCREENWRITER_FIELD_LEN);
      _screenwriterID = sortableName.getItemId();
      _screenwriter = sortableName.getName();
      _screenwriterSortValue = sortableName.getSortName();
   }

   public void setScreenwriter(long screenwriterID) {
      _screenwriter = "";
      _screenwriterID = -1;
      _screenwriterSortValue = "";
      if (screenwriterID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(screenwriterID);
      if (updatedName != null) {
         _screenwriter = updatedName.getLabel();
         _screenwriterID = updatedName.getItemId();
         _screenwriterSortValue = updatedName.getSortName();
      }
   }

// -- end of ScreenwriterID container
////////////////////////////////////--------------------------------------------
   public String getPhotographer() {
      return getName(_photographer, _photographerSortValue);
   }

   public void setPhotographer(String photographer) {
      SortableName sortableName = getContributor(photographer, PHOTOGRAPHER_FIELD_LEN);
      _photographerID = sortableName.getItemId();
      _photographer = sortableName.getName();
      _photographerSortValue = sortableName.getSortName();
   }

   public void setPhotographer(long photographerID) {
      _photographer = "";
      _photographerID = -1;
      _photographerSortValue = "";
      if (photographerID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(photographerID);
      if (updatedName != null) {
         _photographer = updatedName.getLabel();
         _photographerID = updatedName.getItemId();
         _photographerSortValue = updatedName.getSortName();
      }
   }

// -- end of PhotographerID container
////////////////////////////////////--------------------------------------------
   public String getComposer() {
      return getName(_composer, _composerSortValue);
   }

   public void setComposer(String composer) {
      SortableName sortableName = getContributor(composer, COMPOSER_FIELD_LEN);
      _composerID = sortableName.getItemId();
      _composer = sortableName.getName();
      _composerSortValue = sortableName.getSortName();
   }

   public void setComposer(long composerID) {
      _composer = "";
      _composerID = -1;
      _composerSortValue = "";
      if (composerID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(composerID);
      if (updatedName != null) {
         _composer = updatedName.getLabel();
         _composerID = updatedName.getItemId();
         _composerSortValue = updatedName.getSortName();
      }
   }

// -- end of ComposerID container
////////////////////////////////////--------------------------------------------
   public String getEditor() {
      return getName(_editor, _editorSortValue);
   }

   public void setEditor(String editor) {
      SortableName sortableName = getContributor(editor, EDITOR_FIELD_LEN);
      _editorID = sortableName.getItemId();
      _editor = sortableName.getName();
      _editorSortValue = sortableName.getSortName();
   }

   public void setEditor(long editorID) {
      _editor = "";
      _editorID = -1;
      _editorSortValue = "";
      if (editorID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(editorID);
      if (updatedName != null) {
         _editor = updatedName.getLabel();
         _editorID = updatedName.getItemId();
         _editorSortValue = updatedName.getSortName();
      }
   }

// -- end of EditorID container
////////////////////////////////////--------------------------------------------
   public String getAuthor() {
      return getName(_author, _authorSortValue);
   }

   /**
    * Author names are resolved through the catalogue, while the book title next to them stays
    * plain text.
    */
   public void setAuthor(String author) {
      SortableName sortableName = getContributor(author, AUTHOR_FIELD_LEN);
      _authorID = sortableName.getItemId();
      _author = sortableName.getName();
      _authorSortValue = sortableName.getSortName();
   }

   public void setAuthor(long authorID) {
      _author = "";
      _authorID = -1;
      _authorSortValue = "";
      if (authorID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(authorID);
      if (updatedName != null) {
         _author = updatedName.getLabel();
         _authorID = updatedName.getItemId();
         _authorSortValue = updatedName.getSortName();
      }
   }

// -- end of AuthorID container
////////////////////////////////////--------------------------------------------
   public String getBook() {
      return _book;
   }

   /**
    * No catalogue lookup here. The book is stored as truncated text and bound through a
    * placeholder on insert.
    */
   public void setBook(String book) {
      _book = truncate(book, BOOK_FIELD_LEN);
   }

// -- end of Book container
////////////////////////////////////--------------------------------------------
   public String getArtist() {
      return getName(_artist, _artistSortValue);
   }

   /**
    * Artist, conductor, orchestra and soloist each have their own length constant, and all four
    * currently hold the same value as ACTOR_FIELD_LEN.
    */
   public void setArtist(String artist) {
      SortableName sortableName = getContributor(artist, ARTIST_FIELD_LEN);
      _artistID = sortableName.getItemId();
      _artist = sortableName.getName();
      _artistSortValue = sortableName.getSortName();
   }

   public void setArtist(long artistID) {
      _artist = "";
      _artistID = -1;
      _artistSortValue = "";
      if (artistID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(artistID);
      if (updatedName != null) {
         _artist = updatedName.getLabel();
         _artistID = updatedName.getItemId();
         _artistSortValue = updatedName.getSortName();
      }
   }

// -- end of ArtistID container
////////////////////////////////////--------------------------------------------
   public String getConductor() {
      return getName(_conductor, _conductorSortValue);
   }

   public void setConductor(String conductor) {
      SortableName sortableName = getContributor(conductor, CONDUCTOR_FIELD_LEN);
      _conductorID = sortableName.getItemId();
      _conductor = sortableName.getName();
      _conductorSortValue = sortableName.getSortName();
   }

   public void setConductor(long conductorID) {
      _conductor = "";
      _conductorID = -1;
      _conductorSortValue = "";
      if (conductorID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(conductorID);
      if (updatedName != null) {
         _conductor = updatedName.getLabel();
         _conductorID = updatedName.getItemId();
         _conductorSortValue = updatedName.getSortName();
      }
   }

// -- end of ConductorID container
////////////////////////////////////--------------------------------------------
   public String getOrchestra() {
      return getName(_orchestra, _orchestraSortValue);
   }

   public void setOrchestra(String orchestra) {
      SortableName sortableName = getContributor(orchestra, ORCHESTRA_FIELD_LEN);
      _orchestraID = sortableName.getItemId();
      _orchestra = sortableName.getName();
      _orchestraSortValue = sortableName.getSortName();
   }

   public void setOrchestra(long orchestraID) {
      _orchestra = "";
      _orchestraID = -1;
      _orchestraSortValue = "";
      if (orchestraID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(orchestraID);
      if (updatedName != null) {
         _orchestra = updatedName.getLabel();
         _orchestraID = updatedName.getItemId();
         _orchestraSortValue = updatedName.getSortName();
      }
   }

// -- end of OrchestraID container
////////////////////////////////////--------------------------------------------
   public String getSoloist() {
      return getName(_soloist, _soloistSortValue);
   }

   public void setSoloist(String soloist) {
      SortableName sortableName = getContributor(soloist, SOLOIST_FIELD_LEN);
      _soloistID = sortableName.getItemId();
      _soloist = sortableName.getName();
      _soloistSortValue = sortableName.getSortName();
   }

   /**
    * The last contributor role. It is also the last role that getListColumnIDs and fillAll visit.
    */
   public void setSoloist(long soloistID) {
      _soloist = "";
      _soloistID = -1;
      _soloistSortValue = "";
      if (soloistID == -1)
         return;
      SortableName updatedName = (SortableName) AppContext.getSession().getCatalog().getItem(soloistID);
      if (updatedName != null) {
         _soloist = updatedName.getLabel();
         _soloistID = updatedName.getItemId();
         _soloistSortValue = updatedName.getSortName();
      }
   }

// -- end of SoloistID container
////////////////////////////////////--------------------------------------------
   public String getWork() {
      return _work;
   }

   /**
    * Plain text like _book. It is written to SQL through a placeholder rather than as an ID.
    */
   public void setWork(String work) {
      _work = truncate(work, WORK_FIELD_LEN);
   }

// -- end of Work container
////////////////////////////////////--------------------------------------------
   public String getSongwriter() {
      return _songwriter;
   }

   /**
    * The bound is SONGWRITER_FIELD_LEN, the shortest text width in this class.
    */
   public void setSongwriter(String songwriter) {
      _songwriter = truncate(songwriter, SONGWRITER_FIELD_LEN);
   }

// -- end of Songwriter container
////////////////////////////////////--------------------------------------------
   public int getRunningTime() {
      return _runningTime;
   }

   /**
    * Produces the display form that toString writes. A zero running time returns a fixed entry
    * from the string table instead of computing parts.
    */
   public String getRunningTimeStr() {
      if (_runningTime == 0)
         return sqlNames[34];
      // Integer division and remainder split the stored count by 60. For example, 125 gives
      // runMinutes "2" and runSeconds "5".
      String runMinutes = _runningTime / 60 + "";
      String runSeconds = _runningTime % 60 + "";
      if (runSeconds.length() == 1)
         runSeconds = "" + runSeconds;
      return runMinutes + "" + runSeconds;
   }

   public void setRunningTime(int runningTime) {
      _runningTime = runningTime;
   }

   /**
    * Parses running time from text, as used by the text constructor. The field is reset first, so
    * blank input, null-equivalent input checked by isBlank, or a parse failure all leave 0.
    */
   public void setRunningTime(String runningTime) {
      _runningTime = 0;
      if (TextUtils.isBlank(runningTime)) {
         return;
      }
      try {
         // The separator index decides the branch. When it is -1 the whole text is read as one
         // integer, otherwise the text is split into two integer parts around that index.
         int hourSeperatorIndex = runningTime.indexOf("");
         if (hourSeperatorIndex == -1) {
            // no hour seperator, assume minutes only format
            _runningTime = Integer.parseInt(runningTime);
         } else {
            // Text before the separator is the hour part and text after it is the minute part,
            // each trimmed so surrounding spaces do not break parseInt.
            String hours = runningTime.substring(0, hourSeperatorIndex).trim();
            String minutes = runningTime.substring(hourSeperatorIndex + 1).trim();
            // Hours are weighted by 60. For example, parts "1" and "30" give 1 * 60 + 30 = 90.
            _runningTime = Integer.parseInt(hours) * 60 + Integer.parseInt(minutes);
         }
      } catch (NumberFormatException e) {
         // A non-numeric part is logged only at debug level and the value falls back to 0, so bad
         // input never reaches the caller as an exception.
         LoggingConfig.rootLogger.debug(e, e);
         _runningTime = 0;
      }
   }

// -- end of HourMinute container
////////////////////////////////////--------------------------------------------
   public String getMyRating() {
      return _myRating;
   }

   /**
    * Stores only the label. The matching ID is looked up from this text in getListColumnIDs just
    * before insert.
    */
   public void setMyRating(String myRating) {
      _myRating = truncate(myRating, MY_RATING_FIELD_LEN);
   }

   /**
    * Turns a rating ID into its label using session table 16, the same table getListColumnIDs uses
    * to turn the label back into an ID. The ID argument itself is not stored.
    */
   public void setMyRating(long myRatingID) {
      _myRating = labelOf(myRatingID, AppContext.getSession().getTable(16));
   }

// -- end of MyRating container
////////////////////////////////////--------------------------------------------
   public boolean getFavorite() {
      return _favorite;
   }

   public String getFavoriteStr() {
      // The two entries returned here are the words toString writes for the flag.
      return _favorite ? sqlNames[22] : sqlNames[33];
   }

   public void setFavorite(boolean favorite) {
      _favorite = favorite;
   }

   public void setFavorite(String favorite) {
      // True only for a case-insensitive match with the same entry getFavoriteStr returns for
      // true, so any other text gives false. A null argument throws NullPointerException from
      // equalsIgnoreCase.
      _favorite = favorite.equalsIgnoreCase(sqlNames[22]);
   }

// -- end of Fav container
////////////////////////////////////--------------------------------------------

   public boolean getPlaylist() {
      return _playlist;
   }

   public String getPlaylistStr() {
      // Same two-word scheme as getFavoriteStr, but with its own pair of table entries.
      return _playlist ? sqlNames[16] : sqlNames[47];
   }

   public void setPlaylist(boolean playlist) {
      _playlist = playlist;
   }

   public void setPlaylist(String playlist) {
      // True only for a case-insensitive match with the true word of getPlaylistStr. Null throws
      // from equalsIgnoreCase.
      _playlist = playlist.equalsIgnoreCase(sqlNames[16]);
   }

// -- end of Playlist container
////////////////////////////////////--------------------------------------------
   public int getPlayedCount() {
      return _playedCount;
   }

   public String getPlayedCountStr() {
      return _playedCount + "";
   }

   public void setPlayedCount(int playedCount) {
      _playedCount = playedCount;
   }

   /**
    * Integer.parseInt throws NumberFormatException for null, blank or non-numeric text, so each of
    * those falls back to 0 after a debug log.
    */
   public void setPlayedCount(String playedCount) {
      try {
         _playedCount = Integer.parseInt(playedCount);
      } catch (NumberFormatException e) {
         LoggingConfig.rootLogger.debug(e, e);
         _playedCount = 0;
      }
   }

// -- end of PlayedCount container
////////////////////////////////////--------------------------------------------
   public String getMyComments() {
      return _myComments;
   }

   public void setMyComments(String myComments) {
      _myComments = truncate(myComments, MY_COMMENTS_FIELD_LEN);
   }

// -- end of MyComments container
///////////////////////////////////--------------------------------------------
   public URL getMediaURL() {
      // Returns null for a blank value. A value whose upper-cased form starts with the table entry
      // at index 30 is parsed as a URL, and a malformed one also gives null instead of an
      // exception.
      if (TextUtils.isBlank(_mediaURL))
         return null;

      if (_mediaURL.toUpperCase().startsWith(sqlNames[30])) {
         try {
            return new URL(_mediaURL);
         } catch (MalformedURLException e) {
            return null;
         }
      }

      // Any other value is treated as a local file path and converted to a URL by DesktopOpener.
      return DesktopOpener.toUrl(new File(_mediaURL));
   }

   public String getMediaURLStr() {
      return _mediaURL;
   }

   public void setMediaURL(String movieURL) {
      // Takes either URL text or a path. The check that tells them apart happens only when
      // getMediaURL reads the value.
      _mediaURL = truncate(movieURL, MEDIA_URL_FIELD_LEN);
   }
// -- end of URL container
///////////////////////////////////--------------------------------------------
// --- Generic User Field #1 start

   public String getUser1() {
      return _user1;
   }

   public void setUser1(String user1) {
      // The two user fields share USER_FIELD_LEN and are bound through the last two placeholders
      // on insert.
      _user1 = truncate(user1, USER_FIELD_LEN);
   }
// --- Generic User Field #1 end
///////////////////////////////////--------------------------------------------
// --- Generic User Field #2 start

   public String getUser2() {
      return _user2;
   }

   public void setUser2(String user2) {
      _user2 = truncate(user2, USER_FIELD_LEN);
   }

// --- Generic User Field #2 end
///////////////////////////////////--------------------------------------------
   public void flagAsDeleted() {
      // Marks the record in memory only. No statement is built or run here.
      _deleted = true;
   }

   public boolean isEpisodeDeleted() {
      return _deleted;
   }
// -- end of Deleted flag container
///////////////////////////////////--------------------------------------------
///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////


   public boolean isEpisodeEmpty() {

      // Emptiness depends on the title alone. An episode with contributors but a blank title still
      // counts as empty.
      return TextUtils.isBlank(_title);
   }

   /**
    * Builds, but does not execute, an insert statement for this episode. The caller owns the
    * returned statement and must execute and close it. The episode ID is not part of the SQL.
    */
   public PreparedStatement createInsertStmt() throws SQLException {
      PreparedStatement preparedStmt;
      // Must run before the SQL is assembled, because it replaces every role ID and the rating ID
      // from the current names. Without it, IDs from unsaved SortableName objects or stale lookups
      // would be written.
      getListColumnIDs();
      DatabaseSession session = AppContext.getSession();
      // Numeric and ID values are concatenated into the SQL text through VideoDatabase formatters,
      // with the table entry at index 44 between consecutive values. The eight free-text values go
      // in as "?" placeholders at the positions of title, book, work, songwriter, comments, media
      // URL and the two user fields.
      String sql = sqlNames[36]
              + VideoDatabase.longToString(_diskID) + sqlNames[41] + VideoDatabase.intToString(_episodeNumber)
              + sqlNames[44] + "?" + sqlNames[44] + VideoDatabase.longToString(_actor1ID) + sqlNames[44] + VideoDatabase.longToString(_actor2ID) + sqlNames[44] + VideoDatabase.longToString(_actor3ID) + sqlNames[44] + VideoDatabase.longToString(_actor4ID) + sqlNames[44] + VideoDatabase.longToString(_actor5ID) + sqlNames[44] + VideoDatabase.longToString(_actor6ID) + sqlNames[44] + VideoDatabase.longToString(_actor7ID) + sqlNames[44] + VideoDatabase.longToString(_actor8ID) + sqlNames[44] + VideoDatabase.longToString(_actor9ID) + sqlNames[44] + VideoDatabase.longToString(_actor10ID) + sqlNames[44] + VideoDatabase.longToString(_producerID) + sqlNames[44] + VideoDatabase.longToString(_directorID) + sqlNames[44] + VideoDatabase.longToString(_writerID) + sqlNames[44] + VideoDatabase.longToString(_screenwriterID) + sqlNames[44] + VideoDatabase.longToString(_photographerID) + sqlNames[44] + VideoDatabase.longToString(_composerID) + sqlNames[44] + VideoDatabase.longToString(_editorID) + sqlNames[44] + VideoDatabase.longToString(_authorID) + sqlNames[44] + "?" + sqlNames[44] + VideoDatabase.longToString(_artistID) + sqlNames[44] + VideoDatabase.longToString(_conductorID) + sqlNames[44] + VideoDatabase.longToString(_orchestraID) + sqlNames[44] + VideoDatabase.longToString(_soloistID) + sqlNames[44] + "?" + sqlNames[44] + "?" + sqlNames[44] + VideoDatabase.intToString(_runningTime) + sqlNames[44] + VideoDatabase.longToString(_myRatingID) + sqlNames[44] + VideoDatabase.selectLabel(_favorite) + sqlNames[44] + VideoDatabase.selectLabel(_playlist) + sqlNames[44] + VideoDatabase.intToString(_playedCount)
              + sqlNames[44] + "?" + sqlNames[44] + "?" + sqlNames[44] + "?" + sqlNames[44] + "?"
              + "";

      // The logged text still contains the placeholders, so bound free-text values do not appear
      // in the debug log.
      LoggingConfig.rootLogger.debug(sqlNames[8] + sql);
      preparedStmt = session.prepareStatement(sql);
      // Parameter indexes 1 to 8 follow the left-to-right order of the "?" marks in the SQL.
      // Inserting a new placeholder means renumbering every setString after it.
      preparedStmt.setString(1, _title);
      preparedStmt.setString(2, _book);
      preparedStmt.setString(3, _work);
      preparedStmt.setString(4, _songwriter);
      preparedStmt.setString(5, _myComments);
      preparedStmt.setString(6, _mediaURL);
      preparedStmt.setString(7, _user1);
      preparedStmt.setString(8, _user2);
      return preparedStmt;
   }

   /**
    * Refreshes display names and sort values from the stored IDs. Unlike the long setters, this
    * skips a role whose ID is -1 or whose lookup returns null, keeping its current text. Rating,
    * book, work and songwriter are not touched.
    */
   public void fillAll() {
      NameTable episodeIndex = AppContext.getSession().getCatalog();
      SortableName sortableName = null;
      if (_actor1ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor1ID);
         if (sortableName != null) {
            _actor1 = sortableName.getName();
            _actor1SortValue = sortableName.getSortName();
         }
      }
      if (_actor2ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor2ID);
         if (sortableName != null) {
            _actor2 = sortableName.getName();
            _actor2SortValue = sortableName.getSortName();
         }
      }
      if (_actor3ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor3ID);
         if (sortableName != null) {
            _actor3 = sortableName.getName();
            _actor3SortValue = sortableName.getSortName();
         }
      }
      if (_actor4ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor4ID);
         if (sortableName != null) {
            _actor4 = sortableName.getName();
            _actor4SortValue = sortableName.getSortName();
         }
      }
      if (_actor5ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor5ID);
         if (sortableName != null) {
            _actor5 = sortableName.getName();
            _actor5SortValue = sortableName.getSortName();
         }
      }
      if (_actor6ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor6ID);
         if (sortableName != null) {
            _actor6 = sortableName.getName();
            _actor6SortValue = sortableName.getSortName();
         }
      }
      if (_actor7ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor7ID);
         if (sortableName != null) {
            _actor7 = sortableName.getName();
            _actor7SortValue = sortableName.getSortName();
         }
      }
      if (_actor8ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor8ID);
         if (sortableName != null) {
            _actor8 = sortableName.getName();
            _actor8SortValue = sortableName.getSortName();
         }
      }
      if (_actor9ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor9ID);
         if (sortableName != null) {
            _actor9 = sortableName.getName();
            _actor9SortValue = sortableName.getSortName();
         }
      }
      if (_actor10ID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_actor10ID);
         if (sortableName != null) {
            _actor10 = sortableName.getName();
            _actor10SortValue = sortableName.getSortName();
         }
      }
      if (_producerID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_producerID);
         if (sortableName != null) {
            _producer = sortableName.getName();
            _producerSortValue = sortableName.getSortName();
         }
      }
      if (_directorID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_directorID);
         if (sortableName != null) {
            _director = sortableName.getName();
            _directorSortValue = sortableName.getSortName();
         }
      }
      if (_writerID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_writerID);
         if (sortableName != null) {
            _writer = sortableName.getName();
            _writerSortValue = sortableName.getSortName();
         }
      }
      if (_screenwriterID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_screenwriterID);
         if (sortableName != null) {
            _screenwriter = sortableName.getName();
            _screenwriterSortValue = sortableName.getSortName();
         }
      }
      if (_photographerID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_photographerID);
         if (sortableName != null) {
            _photographer = sortableName.getName();
            _photographerSortValue = sortableName.getSortName();
         }
      }
      if (_composerID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_composerID);
         if (sortableName != null) {
            _composer = sortableName.getName();
            _composerSortValue = sortableName.getSortName();
         }
      }
      if (_editorID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_editorID);
         if (sortableName != null) {
            _editor = sortableName.getName();
            _editorSortValue = sortableName.getSortName();
         }
      }
      if (_authorID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_authorID);
         if (sortableName != null) {
            _author = sortableName.getName();
            _authorSortValue = sortableName.getSortName();
         }
      }
      if (_artistID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_artistID);
         if (sortableName != null) {
            _artist = sortableName.getName();
            _artistSortValue = sortableName.getSortName();
         }
      }
      if (_conductorID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_conductorID);
         if (sortableName != null) {
            _conductor = sortableName.getName();
            _conductorSortValue = sortableName.getSortName();
         }
      }
      if (_orchestraID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_orchestraID);
         if (sortableName != null) {
            _orchestra = sortableName.getName();
            _orchestraSortValue = sortableName.getSortName();
         }
      }
      if (_soloistID != -1) {
         sortableName = (SortableName) episodeIndex.getItem(_soloistID);
         if (sortableName != null) {
            _soloist = sortableName.getName();
            _soloistSortValue = sortableName.getSortName();
         }
      }
   }

   /**
    * Truncates first so the name lookup and any new SortableName use the same stored text. A name
    * not found in the catalogue yields a new SortableName, which getListColumnIDs later turns into
    * a catalogue entry via findOrInsert.
    */
   public SortableName getContributor(String contributor, int maxLen) {
      SortableName sortableName = null;
      contributor = truncate(contributor, maxLen);
      sortableName = (SortableName) AppContext.getSession().getCatalog().getItemByName(contributor);
      if (sortableName == null)
         sortableName = new SortableName(contributor);
      return sortableName;
   }

   /**
    * Converts each role's current name and sort value into a catalogue ID with findOrInsert, so
    * names not yet in the catalogue are added. All ten actor slots pass the same category value
    * and every other role passes its own. Called only from createInsertStmt.
    */
   private void getListColumnIDs() {
      LibraryDatabase h = AppContext.getSession();
      NameTable episodeIndex = h.getCatalog();
      _actor1ID = episodeIndex.findOrInsert(_actor1, _actor1SortValue, 10);
      _actor2ID = episodeIndex.findOrInsert(_actor2, _actor2SortValue, 10);
      _actor3ID = episodeIndex.findOrInsert(_actor3, _actor3SortValue, 10);
      _actor4ID = episodeIndex.findOrInsert(_actor4, _actor4SortValue, 10);
      _actor5ID = episodeIndex.findOrInsert(_actor5, _actor5SortValue, 10);
      _actor6ID = episodeIndex.findOrInsert(_actor6, _actor6SortValue, 10);
      _actor7ID = episodeIndex.findOrInsert(_actor7, _actor7SortValue, 10);
      _actor8ID = episodeIndex.findOrInsert(_actor8, _actor8SortValue, 10);
      _actor9ID = episodeIndex.findOrInsert(_actor9, _actor9SortValue, 10);
      _actor10ID = episodeIndex.findOrInsert(_actor10, _actor10SortValue, 10);
      _producerID = episodeIndex.findOrInsert(_producer, _producerSortValue, 13);
      _directorID = episodeIndex.findOrInsert(_director, _directorSortValue, 11);
      _writerID = episodeIndex.findOrInsert(_writer, _writerSortValue, 15);
      _screenwriterID = episodeIndex.findOrInsert(_screenwriter, _screenwriterSortValue, 14);
      _photographerID = episodeIndex.findOrInsert(_photographer, _photographerSortValue, 12);
      _composerID = episodeIndex.findOrInsert(_composer, _composerSortValue, 6);
      _editorID = episodeIndex.findOrInsert(_editor, _editorSortValue, 2);
      _authorID = episodeIndex.findOrInsert(_author, _authorSortValue, 1);
      _artistID = episodeIndex.findOrInsert(_artist, _artistSortValue, 5);
      _conductorID = episodeIndex.findOrInsert(_conductor, _conductorSortValue, 7);
      _orchestraID = episodeIndex.findOrInsert(_orchestra, _orchestraSortValue, 8);
      _soloistID = episodeIndex.findOrInsert(_soloist, _soloistSortValue, 9);
      // The rating ID comes from a name lookup in table 16, the table setMyRating(long) reads
      // labels from.
      _myRatingID = h.getTable(16).getIdByName(_myRating);
   }

   /**
    * Writes one CSV record whose 35 fields follow the text constructor's parameter order after the
    * episode number. Contributors are written from the raw name fields, while running time, flags
    * and played count go through their Str getters.
    */
   @Override
   public String toString() {
      StringWriter textBuilder = new StringWriter();
      try {
         CsvWriter out = new CsvWriter(textBuilder, ',');
         // Forced qualification quotes every field, so empty fields and values containing commas
         // stay in their positions.
         out.setForceQualifier(true);
         out.write(_title);
         out.write(_actor1);
         out.write(_actor2);
         out.write(_actor3);
         out.write(_actor4);
         out.write(_actor5);
         out.write(_actor6);
         out.write(_actor7);
         out.write(_actor8);
         out.write(_actor9);
         out.write(_actor10);
         out.write(_producer);
         out.write(_director);
         out.write(_writer);
         out.write(_screenwriter);
         out.write(_photographer);
         out.write(_composer);
         out.write(_editor);
         out.write(_author);
         out.write(_book);
         out.write(_artist);
         out.write(_conductor);
         out.write(_orchestra);
         out.write(_soloist);
         out.write(_work);
         out.write(_songwriter);
         out.write(getRunningTimeStr());
         out.write(_myRating);
         out.write(getFavoriteStr());
         out.write(getPlaylistStr());
         out.write(getPlayedCountStr());
         out.write(_myComments);
         out.write(_mediaURL);
         out.write(_user1);
         out.write(_user2);
         // Closing flushes the buffered record into the StringWriter before it is read.
         out.close();
      } catch (IOException e) {
         // An IOException is only logged, and whatever had already been written is returned.
         LoggingConfig.rootLogger.debug(e, e);
      }
      return textBuilder.toString();
   }

   // The string table is stored XOR-encoded in two segments. The first chunk
   // length of a segment is fixed; every later chunk length is the character
   // that follows the previous chunk.
   private static String[] decodeStrings() {
      // Both segments fill one 48-slot array. The second segment starts writing at the count
      // returned by the first, and together they must not produce more than 48 entries.
      String[] strings = new String[48];
      int count = decodeSegment("", '\f', 9, strings, 0);
      decodeSegment("", '\b', 35, strings, count);
      return strings;
   }

   /**
    * Splits data into consecutive chunks and XORs each character with segmentKey combined with a
    * position key. Each chunk becomes one interned table entry. The running count is returned so a
    * later segment can continue the same array.
    */
   private static int decodeSegment(String data, int firstLength, int segmentKey, String[] strings, int count) {
      int chunkLength = firstLength;
      // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk.
      // Later, the same increment steps over the length character. For example, with a first
      // length of 12, the first chunk spans 0 to 11, the length character sits at 12 and the next
      // chunk starts at 13.
      int position = -1;
      while (true) {
         position++;
         if (data.isEmpty()) return count;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            // The do-while touches chars[0] before testing the length, so every chunk must hold at
            // least one character. The position key depends on the index within the chunk, which
            // restarts at 0 for each chunk.
            chars[index] = (char) (chars[index] ^ (segmentKey ^ keyAt(index)));
            index++;
         } while (index < chars.length);
         // Interning makes equal decoded entries share one String instance.
         strings[count++] = new String(chars).intern();
         position += chunkLength;
         // Decoding stops when the position reaches or passes the end of data, so the last chunk
         // has no trailing length character.
         if (position >= data.length()) {
            return count;
         }
         // The numeric value of the character after a chunk gives the length of the next one.
         chunkLength = data.charAt(position);
      }
   }

   /**
    * Position keys repeat with a period of 7, so index 8 uses the same key as index 1.
    */
   private static int keyAt(int index) {
      switch (index % 7) {
         case 0:
            return 121;
         case 1:
            return 123;
         case 2:
            return 103;
         case 3:
            return 96;
         case 4:
            return 31;
         case 5:
            return 20;
         default:
            return 112;
      }
   }
}
