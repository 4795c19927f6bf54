/*
 * Album holds one album row's fields and a Vector of TrackObject entries. It reads them from the
 * database through an AlbumStore and builds a parameterized insert statement from them. SQL text
 * and column labels come from the static sqlParts table, which the static initializer fills. A
 * track's number is its list position plus one; insertTrack, setTrack and removeTrack with
 * renumber set it that way. loadFromDatabase needs linkId set first: the album query is built from
 * it, and the recordId read back then drives the count and track queries.
 */
package com.cynedor.database;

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

public class Album extends DatabaseObject {
   /**
    * A value of -1 marks an album with no loaded row; reset and a failed load both set it.
    */
   private long recordId;
   private long linkId;
   private int mediaType;
   protected String title;
   private int year;
   private int pages;
   private int runningTime;
   private int copies;
   protected String publisher;
   protected String category;
   /**
    * A Vector of TrackObject entries; the entry at position i carries track number i+1 after the
    * numbering methods run.
    */
   private Vector tracks;
   /**
    * SQL fragments and column labels, assigned once by the static initializer.
    */
   private static final String[] sqlParts;

   /**
    * initTracks runs before reset, and reset does not touch the track list. mediaType,
    * runningTime, linkId, publisher and category keep their Java defaults, 0 or null.
    */
   public Album() {
      this.initTracks();
      this.reset();
   }

   /**
    * A year of -1 marks an unknown year, matching what a failed load stores.
    */
   private void reset() {
      this.recordId = -1L;
      this.title = "";
      this.year = -1;
      this.pages = 0;
      this.copies = 0;
   }

   public void setRecordId(long recordId) {
      this.recordId = recordId;
   }

   public long getLinkId() {
      return this.linkId;
   }

   public void setLinkId(long linkId) {
      this.linkId = linkId;
   }

   /**
    * The number is rendered as decimal text, so 3 becomes "3".
    */
   public String getMediaTypeText() {
      return "" + this.mediaType;
   }

   public void setMediaType(int mediaType) {
      this.mediaType = mediaType;
   }

   /**
    * getString in JDBC returns null for SQL NULL, so a loaded null title reads back as an empty
    * string here.
    */
   public String getTitle() {
      if(this.title == null) {
         return "";
      } else {
         return this.title;
      }
   }

   public void setTitle(String title) {
      // The limit of 255 is passed to the inherited truncate before the title is stored.
      this.title = this.truncate(title, 255);
   }

   public int getPages() {
      return this.pages;
   }

   public String getPagesText() {
      return "" + this.pages;
   }

   public void setPages(int pages) {
      this.pages = pages;
   }

   public int getCopies() {
      return this.copies;
   }

   public String getCopiesText() {
      return "" + this.copies;
   }

   public void setCopies(int copies) {
      this.copies = copies;
   }

   public int getRunningTime() {
      return this.runningTime;
   }

   public String getRunningTimeText() {
      return "" + this.runningTime;
   }

   public void setRunningTime(int runningTime) {
      this.runningTime = runningTime;
   }

   /**
    * The method adds each visited track's running time to an HourMinute and stores
    * total.toMinutes() in runningTime, also returning it. A null or empty track list returns 0 and
    * leaves the stored runningTime unchanged.
    */
   public int computeRunningTime() {
      String databaseName = AlbumStore.getDatabaseName();
      if(this.tracks == null) {
         return 0;
      } else {
         int trackCount = this.tracks.size();
         if(trackCount == 0) {
            return 0;
         } else {
            HourMinute total = new HourMinute();
            int index = 0;

            while(index < trackCount) {
               TrackObject track = (TrackObject)this.tracks.elementAt(index);
               total.addMinutes(track.getRunningTime());
               ++index;
               if(databaseName != null) {
                  break;
               }
            }

            this.runningTime = total.toMinutes();
            return this.runningTime;
         }
      }
   }

   public int getYear() {
      return this.year;
   }

   public String getYearText() {
      return "" + this.year;
   }

   public void setYear(int year) {
      this.year = year;
   }

   public String getPublisher() {
      return this.publisher;
   }

   public String getCategory() {
      return this.category;
   }

   /**
    * An album with no tracks counts as empty. The method returns false at the first non-empty
    * track it finds.
    */
   public boolean allTracksEmpty() {
      String databaseName = AlbumStore.getDatabaseName();
      int trackCount = this.getTrackCount();
      if(trackCount == 0) {
         return true;
      } else {
         int index = 0;

         while(index < trackCount) {
            TrackObject track = this.getTrack(index);
            if(!track.isTrackEmpty()) {
               return false;
            }

            ++index;
            if(databaseName != null) {
               break;
            }
         }

         return true;
      }
   }

   /**
    * The method replaces any existing track list with a new Vector and adds TrackObjects numbered
    * from 1, up to 20 of them.
    */
   public void initTracks() {
      String databaseName = AlbumStore.getDatabaseName();
      this.tracks = new Vector();
      int index = 0;

      while(index < 20) {
         this.tracks.addElement(new TrackObject(index + 1));
         ++index;
         if(databaseName != null) {
            break;
         }
      }

   }

   /**
    * Nine "?" placeholders are joined with table fragments. The SQL is logged at debug level and
    * then bound in order: linkId, mediaType, title, year, pages, copies, runningTime, publisher,
    * category. recordId is not bound. The caller receives the open statement and must close it.
    */
   public PreparedStatement buildInsertStatement() throws SQLException {
      DatabaseSession session = AppContext.getSession();
      String sql = sqlParts[0] + "?" + sqlParts[13] + "?" + sqlParts[8] + "?" + sqlParts[8] + "?" + sqlParts[8] + "?" + sqlParts[8] + "?" + sqlParts[8] + "?" + sqlParts[8] + "?" + sqlParts[8] + "?" + "";
      LoggingConfig.rootLogger.debug(sqlParts[23] + sql);
      PreparedStatement statement = session.prepareStatement(sql);
      statement.setLong(1, this.linkId);
      statement.setInt(2, this.mediaType);
      statement.setString(3, this.title);
      statement.setInt(4, this.year);
      statement.setInt(5, this.pages);
      statement.setInt(6, this.copies);
      statement.setInt(7, this.runningTime);
      statement.setString(8, this.publisher);
      statement.setString(9, this.category);
      return statement;
   }

   /**
    * The method scans back from the last track for the highest index holding a non-empty track,
    * then removes every track after it. For example, if index 7 is the last non-empty track of 20,
    * indexes 8 to 19 go and 8 tracks remain.
    */
   public void trimEmptyTracks() {
      String databaseName = AlbumStore.getDatabaseName();
      int trackCount = this.getTrackCount();
      int lastUsed = -1;
      int index = trackCount - 1;

      while(index >= 0) {
         TrackObject track = this.getTrack(index);
         if(!track.isTrackEmpty()) {
            lastUsed = index;
            if(databaseName == null) {
               break;
            }
         }

         --index;
         if(databaseName != null) {
            break;
         }
      }

      // When no track is in use, a list of 20 or fewer is kept as it is. A longer list is cut back
      // to 20: with 25 empty tracks, lastUsed becomes 19 and indexes 20 to 24 are removed.
      if(lastUsed == -1) {
         if(trackCount <= 20) {
            return;
         }

         lastUsed = 19;
      }

      // Removing at the same index shifts the remaining tracks down onto it.
      index = lastUsed + 1;
      while(index < this.getTrackCount()) {
         // Renumbering is off because only tail entries go, so no remaining track changes
         // position.
         this.removeTrack(index, false);
         if(databaseName != null) {
            break;
         }
      }

   }

   public int getTrackCount() {
      return this.tracks.size();
   }

   public TrackObject getTrack(int index) {
      // An index past the end returns null. A negative index reaches Vector.elementAt, which
      // throws ArrayIndexOutOfBoundsException.
      return index >= this.tracks.size()?null:(TrackObject)this.tracks.elementAt(index);
   }

   public void insertNewTrack(int index) {
      this.insertTrack(new TrackObject(), index);
   }

   /**
    * An index below 0 or above the size is ignored, and index equal to size appends. Numbering is
    * then rewritten from the insert point: inserting at 2 into 5 tracks numbers the new track 3
    * and the old tracks 3 to 5 become 4 to 6.
    */
   public void insertTrack(TrackObject track, int index) {
      String databaseName = AlbumStore.getDatabaseName();
      int trackCount = this.tracks.size();
      if(index < 0 || index > trackCount) {
         return;
      }

      this.tracks.insertElementAt(track, index);
      ++trackCount;

      for(int position = index; position < trackCount; ++position) {
         ((TrackObject)this.tracks.elementAt(position)).setTrackNumber(position + 1);
         if(databaseName != null) {
            break;
         }
      }

   }

   /**
    * An index at or past the end is ignored. With renumber false, the tracks after the removed one
    * keep their old numbers and leave a gap.
    */
   public void removeTrack(int index, boolean renumber) {
      String databaseName = AlbumStore.getDatabaseName();
      int trackCount = this.tracks.size();
      if(index >= trackCount) {
         return;
      }

      this.tracks.removeElementAt(index);
      trackCount += -1;
      if(renumber) {
         for(int position = index; position < trackCount; ++position) {
            ((TrackObject)this.tracks.elementAt(position)).setTrackNumber(position + 1);
            if(databaseName != null) {
               break;
            }
         }
      }

   }

   /**
    * An index past the end goes to insertTrack, which ignores anything above the size, so only
    * index equal to size appends. A replacement sets the incoming track's number to index+1.
    */
   public void setTrack(TrackObject track, int index) {
      int trackCount = this.tracks.size();
      if(index < 0) {
         return;
      }

      if(index >= trackCount) {
         this.insertTrack(track, index);
      } else {
         track.setTrackNumber(index + 1);
         this.tracks.setElementAt(track, index);
      }

   }

   /**
    * One Statement from the store serves every query and is closed at the end. linkId and position
    * are concatenated into the album query.
    */
   public void loadFromDatabase(AlbumStore store, int position) {
      Statement statement = null;
      String databaseName = AlbumStore.getDatabaseName();
      String albumQuery = sqlParts[33] + this.linkId + sqlParts[14] + sqlParts[27] + sqlParts[15] + position + "";

      try {
         statement = store.createStatement();
         ResultSet albumResult = store.runQuery(statement, albumQuery);
         // The return value of next() is not checked. Reading columns with no current row raises
         // SQLException, which lands in the catch below.
         albumResult.next();
         this.recordId = albumResult.getLong(sqlParts[30]);
         this.year = albumResult.getInt(sqlParts[20]);
         this.mediaType = albumResult.getInt(sqlParts[34]);
         this.title = albumResult.getString(sqlParts[3]);
         this.pages = albumResult.getInt(sqlParts[41]);
         this.copies = albumResult.getInt(sqlParts[44]);
         this.runningTime = albumResult.getInt(sqlParts[42]);
         this.publisher = albumResult.getString(sqlParts[4]);
         this.category = albumResult.getString(sqlParts[9]);
         albumResult.close();
      } catch (SQLException e) {
         LoggingConfig.rootLogger.debug(e, e);
         this.recordId = -1L;
         this.year = -1;
         this.mediaType = -1;
         this.title = "";
         this.pages = 0;
         this.copies = 0;
         this.runningTime = 0;
         this.publisher = "";
         this.category = "";
      }

      // The count query's first column gives the number of tracks. If it fails, the method returns
      // and the existing track list and runningTime stay as they were.
      int trackCount = -1;
      String countQuery = sqlParts[32] + this.recordId + "";

      try {
         ResultSet countResult = store.runQuery(statement, countQuery);
         countResult.next();
         trackCount = countResult.getInt(1);
         countResult.close();
      } catch (SQLException e) {
         LoggingConfig.rootLogger.debug(e, e);
         return;
      }

      // trackCount is only the Vector's initial capacity; tracks are added one by one below.
      this.tracks = new Vector(trackCount);
      int index = 0;

      while(index < trackCount) {
         // Each track is fetched by recordId and track number index+1.
         String trackQuery = sqlParts[25] + this.recordId + sqlParts[21] + sqlParts[39] + sqlParts[26] + (index + 1) + "";

         try {
            ResultSet trackResult = store.runQuery(statement, trackQuery);
            // When a track row is missing, nothing is added. Later tracks then sit one position
            // lower than the number they were built with.
            if(trackResult.next()) {
               // The track number comes first, then the column values in the constructor's
               // parameter order, so that order must match TrackObject's constructor.
               TrackObject track = new TrackObject(index + 1
                     , trackResult.getString(sqlParts[37])
                     , trackResult.getLong(sqlParts[19])
                     , trackResult.getLong(sqlParts[22])
                     , trackResult.getLong(sqlParts[28])
                     , trackResult.getLong(sqlParts[16])
                     , trackResult.getLong(sqlParts[36])
                      , trackResult.getString(sqlParts[6])
                     , trackResult.getString(sqlParts[11])
                     , trackResult.getInt(sqlParts[43])
                     , trackResult.getLong(sqlParts[29])
                     , trackResult.getBoolean(sqlParts[31])
                     , trackResult.getBoolean(sqlParts[24])
                     , trackResult.getBoolean(sqlParts[17])
                     , trackResult.getInt(sqlParts[40]), trackResult.getInt(sqlParts[35])
                     , trackResult.getString(sqlParts[18])
                     , trackResult.getString(sqlParts[12])
                     , trackResult.getString(sqlParts[1])
                     , trackResult.getString(sqlParts[2]));
               this.tracks.addElement(track);
               trackResult.close();
            }
         } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            // A failing track query leaves a partly filled list and skips the running-time
            // recomputation below.
            return;
         }

         ++index;
         if(databaseName != null) {
            break;
         }
      }

      try {
         statement.close();
      } catch (SQLException e) {
         LoggingConfig.rootLogger.debug(e, e);
      }

      // This replaces the runningTime read from the album row with the sum over the loaded tracks.
      // If no tracks loaded, it returns 0 and the row's value stays.
      this.computeRunningTime();
   }

   @Override
   public String toString() {
      // The text joins recordId, linkId, mediaType and the track count, with label fragments from
      // the table between them.
      return sqlParts[38] + this.recordId + sqlParts[5] + this.linkId + sqlParts[7] + this.mediaType + sqlParts[10] + this.tracks.size();
   }

   static {
      // Unpacks the string table; each chunk is XOR-decoded with a per-chunk key.
      String[] decoded = new String[45];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      // The first chunk's length is given here. Each later length is read from the packed
      // character just before its chunk.
      char chunkLength = '\u00aa';
      int offset = -1;
      nextChunk: while (true) {
         int seed = 120;
         offset++;
         // With nothing to unpack, the table is assigned as it stands.
         if (packed.isEmpty()) { sqlParts = decoded; break; }
         String chunk = packed.substring(offset, offset + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            char[] buffer = chunk.toCharArray();
            int charCount = buffer.length;
            int index = 0;
            int limit = charCount;
            int key = seed;
            int scanning;
            if (charCount <= 1) {
               scanning = 0;
            } else {
               scanning = 1;
            }
            while (true) {
               if (scanning != 0) {
                  if (limit <= index) {
                     // The decoded chunk is interned and stored in the next table slot.
                     String value = new String(buffer).intern();
                     switch (currentPass) {
                        case 0:
                           decoded[count++] = value;
                           // In the final pass, the table is published once the packed text runs
                           // out.
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           sqlParts = decoded;
                           break nextChunk;
                        default:
                           decoded[count++] = value;
                           // In the first pass, chunks continue from the same packed text. When it
                           // runs out, the loop moves to a second packed text with seed 47 and
                           // pass 0.
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue nextChunk;
                           }
                           packed = "";
                           packedLength = ""
                                 .length();
                           chunkLength = '\u0010';
                           offset = -1;
                           break;
                     }
                     seed = 47;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     pass = 0;
                     break;
                  }
                  scanning = 0;
                  continue;
               }
               int mixKey = key;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char original = target[position];
                  int salt;
                  // The salt cycles through seven constants by character index mod 7.
                  switch (index % 7) {
                     case 0:
                        salt = 91;
                        break;
                     case 1:
                        salt = 113;
                        break;
                     case 2:
                        salt = 47;
                        break;
                     case 3:
                        salt = 124;
                        break;
                     case 4:
                        salt = 113;
                        break;
                     case 5:
                        salt = 35;
                        break;
                     default:
                        salt = 125;
                        break;
                  }
                  // Each character is XORed with key ^ salt; applying the same XOR again gives
                  // back the original character.
                  target[position] = (char) (original ^ (mixKey ^ salt));
                  index++;
                  if (key != 0) {
                     scanning = 1;
                     break;
                  }
                  mixKey = key;
                  target = buffer;
                  position = key;
               }
            }
         }
      }
   }
}
