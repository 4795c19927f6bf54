package com.cynedor.ui;

import com.cynedor.db.DatabaseSession;
import com.cynedor.db.LookupEntry;
import com.cynedor.core.DateStringUtil;
import com.cynedor.util.Messages;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import static com.cynedor.util.AppLog.log;

public class LookupCache extends LookupTable
{
   public LookupCache()
   {
      super(strings[6], 128,
            Messages.getInstance().getString(strings[13]));
   }

   /**
    * populate from the db
    *
    * @param session the database session
    */
   @Override
   public void load(DatabaseSession session)
   {
      this.session = session;
      String sql = strings[17]+tableName;

      try
	  {
          Statement stmt=session.createStatement(
              ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          ResultSet resultSet=session.query(stmt,sql);
	      entries = readCacheEntries(resultSet);
          stmt.close();
	  } catch (SQLException e)
	  {
		  log.debug(e,e);
		  return;
	  }
	  indexById = buildIdIndex(entries);
      notifyListeners();
   }



    /**
     * refresh the usage counts from the db
     */
    @Override
    public void clearEntries()
    {
        usageCounts=((LibraryDatabase)session).getCounts();
    }

   /**
    * move references from one id to another
    * @param oldBorrowerId the old id
    * @param borrowerId the new id
    */
    @Override
    public void remapId(long oldBorrowerId, long borrowerId)
    {
       ((LibraryDatabase)session).setLoanBorrower(oldBorrowerId,borrowerId);
    }

    /**
     * add a cache entry
     * key and label are the same
     * @param name name and label
     * @return the inserted id
     */
    @Override
    public long getIdByName(String name)
    {
        return insertEntry(name,name,-1,null);
    }

   /**
    * add an cache entry
    *
    * @param name entry name
    * @param label entry label
    */
    public long addEntry(String name,String label,int volumeNumber)
    {
        return insertEntry(name,label,volumeNumber,null);
    }

    /**
    * add an cache entry
    *
    * @param name entry name
    * @param label entry label
    * @param volumeNumber
    * @param url
    */
   public long insertEntry(String name,String label,int volumeNumber,String url)
   {
      if (DateStringUtil.isBlank(name)) return -1;
      if (DateStringUtil.isBlank(label)) label=name;
      try
	   {
		   // add to db
          if (name.length()>128)
          {
             name=name.substring(0,128).trim();
            log.debug(strings[10]+tableName+
                strings[36]+
                  128);
          }
          if (label.length()>128)
          {
            label = label.substring(0,128).trim();
            log.debug(strings[20]+tableName+
               strings[8]+128);
          }
          if (!DateStringUtil.isBlank(url)&&
              url.length()>255)
          {
             url = url.substring(0,255).trim();
             log.debug(strings[12]+tableName+
                strings[8]+255);
          }
          Publication cacheEntry = new Publication();
          cacheEntry.setTitle(name);
          cacheEntry.setSubtitle(label);
          cacheEntry.setVolumeNumber(volumeNumber);
          cacheEntry.setURL(url);
          PreparedStatement stmt = cacheEntry.buildInsertStatement();
          stmt.executeUpdate();
          long id = session.insertAndGetKey(stmt);
          CacheEntry entry =new CacheEntry(id,name,label);
		  if (entries==null)
			   entries = new Vector<CacheEntry>();
		  entries.addElement(entry);
		  Collections.sort(entries);
         indexById = buildIdIndex(entries);
	   notifyListeners();
          return id;
	   } catch (SQLException e)
	   {
		   log.debug(e,e);
          return -1;
	   }
   }

    /**
     * get a cache entry id, add the entry if not found
     * @param name entry name
     * @param label entry label
     * @return the entry id
     */
    public long insertEntryWithoutUrl(String name, String label,int volumeNumber)
    {
       return getOrInsert(name, label,volumeNumber, null);
    }

  /**
    * get an cache id by name and label, add if not found
    *
    * @param name entry name (may be null)
    * @param label entry label (required)
    * @param volumeNumber
    * @param url
    * @return the entry id, or -1
    */
   public long getOrInsert(String name, String label, int volumeNumber, String url)
   {
       log.debug(strings[5]+name+strings[27]+label);
	   if (DateStringUtil.isBlank(name)) return -1;
	   // search by name
	   CacheEntry entry = (CacheEntry)findEntryInList(name,entries);
	   if (entry!=null)
	   {
		   log.debug(strings[25]);
		   return entry.getId();
	   }
       // search by label
      entry = (CacheEntry)findEntryInList(label,entries);
      if (entry!=null)
		{
			log.debug(strings[14]);
         if (entry.getKey().equalsIgnoreCase(name))
         {
            log.debug(strings[38]);
            return entry.getId();
         }
         log.debug(strings[22]+entry.getKey());
		}
      log.debug(strings[1]);
      return insertEntry(name,label,volumeNumber,url);
   }

   /**
    * update the db for the specified entry and reload
    *
    * @param entry the LookupEntry
    * @return true if successful
    */
   @Override
   public boolean store(LookupEntry entry)
   {
     if (entry==null) return false;
      try
	   {

          String sql = strings[34]+tableName+
             strings[35]+
              strings[30]+
              strings[0]+
              LibraryDatabase.formatId(entry.getId())+
              "";
          Statement stmt = session.newStatement();
          session.update(stmt,sql);
          load(session);
          return true;
	   } catch (SQLException e)
	   {
		   log.debug(e,e);
		   return false;
	   }
   }

   /**
    * update the specified entry
    *
    * @param id the db index
    * @param name the entry name
    * @return true if successful
    */
   @Override
   public boolean updateEntry(long id, String name)
   {
      if (id==-1) return false;
      if (DateStringUtil.isBlank(name))
          return false;
      // update the entry
	   try
      {
         Statement stmt = session.newStatement();
         String sql = strings[11]+
             tableName+ strings[4]+
            strings[19]+strings[21]+
            LibraryDatabase.quoteText(name)+
            strings[15]+
            strings[32]+strings[9]+
            LibraryDatabase.formatId(id)+"";
         ResultSet resultSet=session.query(stmt,sql);
         if (resultSet.next()) return false;
         sql = strings[24]+tableName+
             strings[28]+strings[19]+
             strings[21]+LibraryDatabase.quoteText(name)+
             strings[4]+strings[32]+
             strings[21]+
             LibraryDatabase.formatId(id)+
             "";

         if (session.update(stmt,sql)==0) return false;
         load(session);
         return true;
      } catch (SQLException e)
	   {
	      log.debug(e,e);
		   return false;
	   }
   }
    /**
    * update the specified entry (name and label)
    *
    * @param entry the CacheEntry with new values
    * @return true if successful
    */
   public boolean saveEntry(CacheEntry entry)
   {
       long id=entry.getId();
       String name=entry.getName();
       String label=entry.getLabel();
       if (id==-1) return false;
      if (DateStringUtil.isBlank(name))
          return false;
      // update the entry
	   try
      {
         Statement stmt = session.newStatement();
         String sql = strings[39]+
             tableName+ strings[4]+
            strings[29]+strings[21]+
            LibraryDatabase.quoteText(name)+
            strings[33]+
            strings[32]+strings[23]+
            LibraryDatabase.formatId(id)+"";
         ResultSet resultSet=session.query(stmt,sql);
         if (resultSet.next()) return false;
         sql = strings[37]+tableName+
             strings[18]+strings[19]+
             strings[21]+LibraryDatabase.quoteText(name)+
             strings[31]+strings[3]+
             strings[21]+LibraryDatabase.quoteText(label)+
             strings[4]+strings[32]+
             strings[21]+
             LibraryDatabase.formatId(id)+
             "";

         if (session.update(stmt,sql)==0) return false;
         load(session);
         return true;
      } catch (SQLException e)
	   {
	      log.debug(e,e);
		   return false;
	   }
   }

   /**
    * get the key column
    *
    * @return the key column
    */
   @Override
   public String getKeyColumn()
   {
      return strings[19];
   }

    /**
    * create a list of stored values from the ResultSet
    *
    * @param resultSet the ResultSet
    * @return a list of stored values, or null if there are none
    */
   public static Vector<CacheEntry> readCacheEntries(ResultSet resultSet)
   {
      Vector<CacheEntry> entries = new Vector<CacheEntry>();
	   try
	   {
         if (!resultSet.next()) return null;
         while (!resultSet.isAfterLast())
         {
            entries.addElement(new CacheEntry(
                  resultSet.getLong(strings[32]),
                  resultSet.getString(strings[19]),
                  resultSet.getString(strings[26])));
            resultSet.next();
         }
         Collections.sort(entries);
         log.debug(strings[16]+entries.size());
	   } catch (SQLException e)
	   {
         log.debug(e,e);
	   } catch (Exception e)
      {
         log.debug(e,e);
      }
      return entries.size()==0 ? null : entries;
   }

    private static final String[] strings;
    static
    {
      // decode the string table
      String[] strs=new String[40];
      int index=0;
      String s="";
      int length="".length();
      char c=3;
      int cursor=-1;
      int key=7;
      boolean second=false;
      while (true)
      {
         cursor++;
         if (s.isEmpty()) break;
         char[] chars=s.substring(cursor,cursor+c).toCharArray();
         int j=0;
         do
         {
            chars[j]^=(key^(j%7==0 ? 124 : j%7==1 ? 6 : j%7==2 ? 114 :
               j%7==3 ? 91 : j%7==4 ? 16 : j%7==5 ? 18 : 3));
            j++;
         }
         while (j<chars.length);
         strs[index++]=new String(chars).intern();
         if ((cursor+=c)<length)
         {
            c=s.charAt(cursor);
            continue;
         }
         if (second) break;
         // continue with the second encoded block
         second=true;
         s="";
         length="".length();
         c='7';
         cursor=-1;
         key=61;
      }
      strings=strs;
    }

    /**
     * reorder a name so that the last word appears first,
     * followed by other words
     * @param name name to reorder
     * @return reordered name
     */
   public static String reorderName(String name)
   {
      if (DateStringUtil.isBlank(name)) return "";
      String trimmed=name.trim();
      if (DateStringUtil.isBlank(trimmed)) return "";
      if (trimmed.indexOf("")!=-1) return trimmed;
      String c="";
      int i;
      if ((i=trimmed.lastIndexOf(strings[2]))!=-1)
		{
         c+=" "+trimmed.substring(i).trim();
			trimmed=trimmed.substring(0,i).trim();
		}
		if ((i=trimmed.lastIndexOf(" "))==-1) return trimmed+c;
      String s=trimmed;
      s=s.substring(
          i+1).trim()+strings[7]+
         trimmed.substring(0,i).trim()+
         c;
      return s;
   }

}
