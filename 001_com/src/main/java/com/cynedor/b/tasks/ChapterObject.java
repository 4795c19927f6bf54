package com.cynedor.b.tasks;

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

public class ChapterObject extends DatabaseObject 
{
   private static final String[] strings;
   public static final int TITLE_FIELD_LEN=255;
   public static final int AUTHOR_FIELD_LEN=128;
   public static final int ILLUSTRATOR_FIELD_LEN=AUTHOR_FIELD_LEN;
   public static final int TRANSLATOR_FIELD_LEN=AUTHOR_FIELD_LEN;
   public static final int EDITOR_FIELD_LEN=AUTHOR_FIELD_LEN;
   public static final int MY_RATING_FIELD_LEN=32;
   public static final int FAV_FIELD_LEN=5;
   public static final int READ_COUNT_FIELD_LEN=9;
   public static final int MY_COMMENTS_FIELD_LEN=255;
   public static final int MEDIA_URL_FIELD_LEN=255;
   public static final int USER_FIELD_LEN=255;
   
   /////////////////////////////////////////////////////////////////////////////////////////////////
   /// Fields
   
   public static final String VOLUME_ID_SQL_NAME;
   public static final String CHAPTER_NUMBER_SQL_NAME;
   public static final String TITLE_SQL_NAME;
   public static final String AUTHOR_SQL_NAME;
   public static final String ILLUSTRATOR_SQL_NAME;
      public static final String TRANSLATOR_SQL_NAME;
      public static final String EDITOR_SQL_NAME;
      public static final String MY_RATING_SQL_NAME;
      public static final String FAV_SQL_NAME;
      public static final String READ_COUNT_SQL_NAME;
      public static final String MY_COMMENTS_SQL_NAME;
      public static final String MEDIA_URL_SQL_NAME;
      public static final String USER1_SQL_NAME;
      public static final String USER2_SQL_NAME;
   
   private boolean _deleted;

   // database
   private long _chapterID;
   private long _volumeID;
   private int _chapterNumber;
   

   // fields
   protected String _title;
   protected String _author;
   protected String _illustrator;
   protected String _translator;
   protected String _editor;
   protected String _myRating;
   protected boolean _favorite;
   protected int _readCount;
   protected String _myComments;
   protected String _mediaURL;
   protected String _user1;
   protected String _user2;

   /////////////////////////////////////////////////////////////////////////////////////////////////
   ///                           CLASS INITIALIZER
   static
   {
      // Decode the string table: two blocks of length-prefixed segments, each masked with its own key
      String[] decoded=new String[22];
      int count=0;
      String data="";
      int dataLength="".length();
      int segmentLength=2;
      int key=24;
      boolean secondBlock=false;
      int pos=-1;
      while(true)
      {
         pos++;
         if (data.isEmpty()) break;
         char[] chars=data.substring(pos,pos+segmentLength).toCharArray();
         int c=0;
         do
         {
            int mask;
            switch(c%7)
            {
            case 0:
               mask=109;
               break;
            case 1:
               mask=12;
               break;
            case 2:
               mask=69;
               break;
            case 3:
               mask=80;
               break;
            case 4:
               mask=70;
               break;
            case 5:
               mask=60;
               break;
            default:
               mask=57;
               break;
            }
            chars[c]=(char)(chars[c] ^ (key ^ mask));
            c++;
         }
         while(c<chars.length);

         decoded[count++]=new String(chars).intern();

         pos+=segmentLength;
         if(pos<dataLength)
         {
            segmentLength=data.charAt(pos);
            continue;
         }
         if(secondBlock)
            break;

         secondBlock=true;
         data="";
         dataLength="".length();
         segmentLength=227;
         key=81;
         pos=-1;
      }

      strings=decoded;
      VOLUME_ID_SQL_NAME=strings[17];
      CHAPTER_NUMBER_SQL_NAME=strings[18];
      TITLE_SQL_NAME=strings[12];
      ILLUSTRATOR_SQL_NAME=strings[1];
      FAV_SQL_NAME=strings[2];
      AUTHOR_SQL_NAME=strings[3];
      MEDIA_URL_SQL_NAME=strings[6];
      TRANSLATOR_SQL_NAME=strings[7];
      MY_RATING_SQL_NAME=strings[9];
      USER2_SQL_NAME=strings[11];
      READ_COUNT_SQL_NAME=strings[15];
      MY_COMMENTS_SQL_NAME=strings[21];
      USER1_SQL_NAME=strings[10];
      EDITOR_SQL_NAME=strings[16];
   }
   
   // ctor
   public ChapterObject()
   {
      this.commonConstruction();
   }

   public ChapterObject(int chapterNumber)
   {
      this.commonConstruction();
      _chapterNumber=chapterNumber;
   }

   /**
    * Create a ChapterObject from the specified values.
    */
   public ChapterObject(int chapterNumber,
                        String title,
                        String author,
                        String illustrator,
                        String translator,
                        String editor,
                        String myRating,
                        String favorite,
                        String readCount,
                        String myComments,
                        String mediaURL,
                        String user1,
                        String user2)
   {
      this.commonConstruction();

      this.setChapterNumber(chapterNumber);
      this.setTitle(title);
      this.setAuthor(author);
      this.setIllustrator(illustrator);
      this.setTranslator(translator);
      this.setEditor(editor);
      this.setMyRating(myRating);
      this.setFavorite(favorite);
      this.setReadCount(readCount);
      this.setMyComments(myComments);
      this.setMediaURL(mediaURL);
      this.setUser1(user1);
      this.setUser2(user2);

   }

   /**
    * Create a ChapterObject from the specified values and lookup IDs.
    *
    * @param chapterNumber Book Chapter.
    * @param title Chapter Title.
    * @param authorID Author ID.
    * @param illustratorID Illustrator ID.
    * @param translatorID Translator ID.
    * @param editorID Editor ID.
    * @param myRatingID MyRating ID.
    * @param favorite Is Favorite.
    * @param readCount Read Count.
    * @param myComments My Comments.
    * @param mediaURL Media URL.
    * @param user1 User Field 1.
    * @param user2 User Field 2.
    */
   public ChapterObject(int chapterNumber,
                        String title,
                        long authorID,
                        long illustratorID,
                        long translatorID,
                        long editorID,
                        long myRatingID,
                        boolean favorite,
                        int readCount,
                        String myComments,
                        String mediaURL,
                        String user1,
                        String user2)
   {
      this.commonConstruction();

      this.setChapterNumber(chapterNumber);
      this.setTitle(title);

      this.setAuthor(authorID);
      this.setIllustrator(illustratorID);
      this.setTranslator(translatorID);
      this.setEditor(editorID);
      this.setMyRating(myRatingID);

      this.setFavorite(favorite);
      this.setReadCount(readCount);
      this.setMyComments(myComments);
      this.setMediaURL(mediaURL);
      this.setUser1(user1);
      this.setUser2(user2);
   }

   /**
    * Initialize the chapter fields to their defaults.
    */
   private void commonConstruction()
   {
      _deleted=false;
      _chapterNumber=-1;
      _title=_author=_illustrator=_translator=_editor=_myRating="";
      _favorite=false;
      _readCount=0;
      _myComments=_mediaURL=_user1=_user2="";
   }

   /**
    * Get the VolumeID.
    */
   public long getVolumeID()
   {
      return _volumeID;
   }

   /**
    * Get the VolumeID as a string.
    */
   public String getVolumeIDStr()
   {
      return _volumeID + "";
   }

   /**
    * Set the VolumeID.
    */
   public void setVolumeID(long volumeID)
   {
      _volumeID=volumeID;
   }

   /**
    * Get the ChapterNumber.
    */
   public int getChapterNumber()
   {
      return _chapterNumber;
   }

   /**
    * Get the ChapterNumber as a string.
    */
   public String getChapterNumberStr()
   {
      return _chapterNumber + "";
   }

   /**
    * Set the ChapterNumber.
    */
   public void setChapterNumber(int chapterNumber)
   {
      _chapterNumber=chapterNumber;
   }

   /**
    * Get the Title.
    */
   public String getTitle()
   {
      return _title;
   }

   /**
    * Set the Title.
    */
   public void setTitle(String title)
   {
      _title=this.setValue(title,TITLE_FIELD_LEN);
   }

   /**
    * Get the Author.
    */
   public String getAuthor()
   {
      return _author;
   }

   /**
    * Set the Author.
    */
   public void setAuthor(String author)
   {
      _author=this.setValue(author,AUTHOR_FIELD_LEN);
   }

   /**
    * Set the Author from its ID.
    *
    * @param authorID Author ID.
    */
   public void setAuthor(long authorID)
   {
      _author=this.setValue(authorID,LibraryDatabase.getPeopleTable());
   }

   /**
    * Get the Illustrator.
    */
   public String getIllustrator()
   {
      return _illustrator;
   }

   /**
    * Set the Illustrator.
    */
   public void setIllustrator(String illustrator)
   {
      _illustrator=this.setValue(illustrator,ILLUSTRATOR_FIELD_LEN);
   }

   /**
    * Set the Illustrator from its ID.
    *
    * @param illustratorID Illustrator ID.
    */
   public void setIllustrator(long illustratorID)
   {
      _illustrator=this.setValue(illustratorID,LibraryDatabase.getPeopleTable());
   }

   /**
    * Get the Translator.
    */
   public String getTranslator()
   {
      return _translator;
   }

   /**
    * Set the Translator.
    */
   public void setTranslator(String translator)
   {
      _translator=this.setValue(translator,TRANSLATOR_FIELD_LEN);
   }

   /**
    * Set the Translator from its ID.
    *
    * @param translatorID Translator ID.
    */
   public void setTranslator(long translatorID)
   {
      _translator=this.setValue(translatorID,LibraryDatabase.getPeopleTable());
   }

   /**
    * Get the Editor.
    */
   public String getEditor()
   {
      return _editor;
   }

   /**
    * Set the Editor.
    */
   public void setEditor(String editor)
   {
      _editor=this.setValue(editor,EDITOR_FIELD_LEN);
   }

   /**
    * Set the Editor from its ID.
    *
    * @param editorID Editor ID.
    */
   public void setEditor(long editorID)
   {
      _editor=this.setValue(editorID,LibraryDatabase.getPeopleTable());
   }

   /**
    * Get the MyRating.
    */
   public String getMyRating()
   {
      return _myRating;
   }

   /**
    * Set the MyRating.
    */
   public void setMyRating(String myRating)
   {
      _myRating=this.setValue(myRating,MY_RATING_FIELD_LEN);
   }

   /**
    * Set the MyRating from its ID.
    *
    * @param myRatingID MyRating ID.
    */
   public void setMyRating(long myRatingID)
   {
      _myRating=this.setValue(myRatingID,Session.getDatabaseSession().getTable(16));
   }

   /**
    * Get the Favorite flag.
    */
   public boolean getFavorite()
   {
      return _favorite;
   }

   /**
    * Get the Favorite string.
    */
   public String getFavoriteStr()
   {
      return (_favorite) ? strings[4] : strings[14];
   }

   /**
    * Set the Favorite flag.
    */
   public void setFavorite(boolean favorite)
   {
      _favorite=favorite;
   }

   /**
    * Set the Favorite flag by string.
    */
   public void setFavorite(String favorite)
   {
      _favorite=favorite.equalsIgnoreCase(strings[19]);
   }

   /**
    * Get the Read Count.
    */
   public int getReadCount()
   {
      return _readCount;
   }

   /**
    * Get the Read Count as a string.
    */
   public String getReadCountStr()
   {
      return _readCount + "";
   }

   /**
    * Set the Read Count.
    */
   public void setReadCount(int readCount)
   {
      _readCount=readCount;
   }

   /**
    * Set the Read Count as a string.
    */
   public void setReadCount(String readCount)
   {
      try
      {
         _readCount=Integer.parseInt(readCount);
      }
      catch(NumberFormatException e)
      {
         LogConfig.rootLogger.debug(e,e);
         _readCount=0;
      }
   }

   /**
    * Get the MyComments.
    */
   public String getMyComments()
   {
      return _myComments;
   }

   /**
    * Set the My Comments.
    */
   public void setMyComments(String myComments)
   {
      _myComments=this.setValue(myComments,MY_COMMENTS_FIELD_LEN);
   }

   /**
    * Get the Media URL.
    */
   public URL getMediaURL()
   {
      if(DateStringUtil.isBlank(_mediaURL))
         return null;

      if(_mediaURL.toUpperCase().startsWith(strings[13]))
      {
         try
         {
            return new URL(_mediaURL);
         }
         catch(MalformedURLException e)
         {
            return null;
         }
      }

      return BrowserLauncher.toFileUrl(new File(_mediaURL));
   }

   /**
    * Get the Media URL as a string.
    */
   public String getMediaURLStr()
   {
      return _mediaURL;
   }

   /**
    * Set the Media URL.
    */
   public void setMediaURL(String mediaURL)
   {
      _mediaURL=this.setValue(mediaURL,MEDIA_URL_FIELD_LEN);
   }

   /**
    * Get the User Field 1.
    */
   public String getUser1()
   {
      return _user1;
   }

   /**
    * Set the User Field 1.
    */
   public void setUser1(String user1)
   {
      _user1=this.setValue(user1,USER_FIELD_LEN);
   }

   /**
    * Get the User Field 2.
    */
   public String getUser2()
   {
      return _user2;
   }

   /**
    * Set the User Field 2.
    */
   public void setUser2(String user2)
   {
      _user2=this.setValue(user2,USER_FIELD_LEN);
   }

   /**
    * Flag the Chapter as being scheduled for deletion.
    */
   public void flagAsDeleted()
   {
      _deleted=true;
   }

   /**
    * Test if the Chapter has been flagged as deleted.
    */
   public boolean isChapterDeleted()
   {
      return _deleted;
   }

   /**
    * Test if the book chapter is empty.
    */
   public boolean isChapterEmpty()
   {
      if(!DateStringUtil.isBlank(_title))
         return false;

      return true;
   }

   /**
    * Create an insert prepared statement for a raw SQL insert into the database table.
    *
    * @return PreparedStatement
    * @throws SQLException
    */
   public PreparedStatement createInsertStmt() throws SQLException
   {
      long authorID=LibraryDatabase.getPeopleTable().lookupID(_author);
      long illustratorID=LibraryDatabase.getPeopleTable().lookupID(_illustrator);
      long translatorID=LibraryDatabase.getPeopleTable().lookupID(_translator);
      long editorID=LibraryDatabase.getPeopleTable().lookupID(_editor);
      long myratingID=Session.getDatabaseSession().getTable(16).lookupID(_myRating);

      DatabaseSession session=Session.getDatabaseSession();

      StringBuilder sb=new StringBuilder();

      sb.append(strings[20]).append(Flags.toSqlNumber(_volumeID)).append(strings[0]).append(Flags.toSqlNumber(_chapterNumber)).append(strings[8])
               .append(Flags.toSqlLiteral(_title)).append(strings[8]).append(Flags.toSqlNumber(authorID)).append(strings[8]).append(Flags.toSqlNumber(illustratorID)).append(strings[8])
               .append(Flags.toSqlNumber(translatorID)).append(strings[8]).append(Flags.toSqlNumber(editorID)).append(strings[8]).append(Flags.toSqlNumber(myratingID)).append(strings[8])
               .append(Flags.toSqlLiteral(_favorite)).append(strings[8]).append(Flags.toSqlNumber(_readCount)).append(strings[8]).append(Flags.toSqlLiteral(_myComments))
               .append(strings[8]).append(Flags.toSqlLiteral(_mediaURL)).append(strings[8]).append(Flags.toSqlLiteral(_user1)).append(strings[8]).append(Flags.toSqlLiteral(_user2))
               .append("");

      String stmt=sb.toString();

      LogConfig.rootLogger.debug(strings[5] + stmt);

      return session.prepare(stmt);
   }

   /**
    * Convert the Chapter object to a string in CSV format.
    */
   @Override
   public String toString()
   {
      StringWriter sw=new StringWriter();
      try
      {
         CsvWriter csvWriter=new CsvWriter(sw,',');
         csvWriter.setForceQualifier(true);
         csvWriter.write(_title);
         csvWriter.write(_author);
         csvWriter.write(_illustrator);
         csvWriter.write(_translator);
         csvWriter.write(_editor);
         csvWriter.write(_myRating);
         csvWriter.write(this.getReadCountStr());
         csvWriter.write(_myComments);
         csvWriter.write(_mediaURL);
         csvWriter.write(_user1);
         csvWriter.write(_user2);
         csvWriter.close();
      }
      catch(IOException e)
      {
         LogConfig.rootLogger.debug(e,e);
      }
      return sw.toString();
   }
}
