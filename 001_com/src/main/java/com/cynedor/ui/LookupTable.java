package com.cynedor.ui;

import com.cynedor.db.DatabaseSession;
import com.cynedor.db.EntryListener;
import com.cynedor.db.LookupEntry;
import com.cynedor.db.LookupModel;
import com.cynedor.db.SelectionEvent;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class LookupTable extends LookupModel
{
  protected Vector entries;
  protected Hashtable indexById;
  protected String tableName;
  protected int maxLength;
  protected String label;
  protected Vector listeners=new Vector();
  // keys are ids, values are Integers
  protected Hashtable usageCounts;
  private static final String[] STRINGS;

  // the string table is stored encoded and decoded once at class load
  static
  {
    String[] strings=new String[14];
    int count;

    count=decodeStrings("",'\f',26,strings,0);
    decodeStrings("",'\u000e',125,strings,count);
    STRINGS=strings;
  }
  
  public LookupTable(String table,int entryCount,String label)
  {
    tableName=table;
    maxLength=entryCount;
    this.label=label;
    usageCounts=null;
  }
  public void load(DatabaseSession database)
  {
    Statement statement;
    String sql;
    
    sharedState=database;
    sql=STRINGS[9]+tableName;
    
    try 
    {
      statement=sharedState.newStatementWithType(
        ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
      entries=readEntries(sharedState.query(statement,sql));
      statement.close();      
    } // end try
    catch (SQLException e)
    {
      com.cynedor.core.LogConfig.rootLogger.debug(e,e);
      return;
    } // end catch
    
    indexById=buildIdIndex(entries);
    notifyListeners();
  }
  @Override
  public void reload()
  {
    this.load(sharedState);
  }
  public void rebuildIndex()
  {
    this.indexById=buildIdIndex(entries);
  }
  @Override
  public String[] suggestNames(String key)
  {
    return filterNames(key,entries);
  }
  @Override
  public LookupEntry fetchEntryById(long id)
  {
    return findEntryById(id,indexById,entries);
  }
  @Override
  public LookupEntry findEntryByName(String key)
  {
    if (com.cynedor.core.DateStringUtil.isBlank(key))
      return null;
    return findEntryInList(key,entries); 
  }
  @Override
  public long getIdByName(String name)
  {
    String sql;
    Statement statement;
    long id;
    
    if (com.cynedor.core.DateStringUtil.isBlank(name))
      return -1;
    if (name.length() > maxLength)
    {
      name=name.substring(0,maxLength).trim();
      com.cynedor.core.LogConfig.rootLogger.debug(STRINGS[3]+tableName+STRINGS[10]+maxLength);
    } // end if
    
    try 
    {
      sql=STRINGS[4]+tableName+STRINGS[13]+LibraryDatabase.quote(name)+STRINGS[7]; 
      statement=sharedState.newStatement(); 
      sharedState.update(statement,sql); 
      id=sharedState.insertAndGetKey(statement);
      this.load(sharedState);
      return id; 
    } // end try
    catch (SQLException e)
    {
      com.cynedor.core.LogConfig.rootLogger.debug(e,e);
      return -1; 
    } // end catch
  }
  public long getId(String key)
  {
    LookupEntry entry;
    if (com.cynedor.core.DateStringUtil.isBlank(key))
      return -1;
    entry=findEntryInList(key,entries);
    return (entry == null)?-1:entry.getId();
  }
  @Override
  public long getIdByLabel(String key)
  {
    LookupEntry entry;
    
    if (com.cynedor.core.DateStringUtil.isBlank(key))
      return -1;
    entry=findEntryInList(key,entries);
    
    if (entry != null)
      return entry.getId();
    
    // not found: add it to the table
    return getIdByName(key);
  }
  @Override
  public boolean store(LookupEntry entry)
  {
    String sql;
    Statement statement;
    
    if (entry == null) 
      return false;
    
    try 
    { 
     sql=STRINGS[0]+tableName+
       STRINGS[2]+LibraryDatabase.formatLong(
         entry.getId())+"";
      statement=sharedState.newStatement(); 
      sharedState.update(statement,sql);
      this.load(sharedState);
      return true;
    } // end try
    catch (SQLException e)
    {
      com.cynedor.core.LogConfig.rootLogger.debug(e,e);
      return false; 
    } // end catch
  }
  @Override
  public boolean updateEntry(long id,String key)
  {
    String sql;
    Statement statement;
    
    if (id == -1)
      return false;
    if (com.cynedor.core.DateStringUtil.isBlank(key))
      return false;
    try 
    { 
      statement=sharedState.newStatement();
      sql=STRINGS[5]+tableName+
        STRINGS[1]+LibraryDatabase.quote(key)+
        STRINGS[12]+LibraryDatabase.formatLong(id)+"";
      if (sharedState.query(statement,sql).next())
        return false;
      sql=STRINGS[8]+tableName+
        STRINGS[6]+LibraryDatabase.quote(key)+
        STRINGS[11]+LibraryDatabase.formatLong(id)+"";
      
      if (sharedState.update(statement,sql) == 0)
        return false;
      this.load(sharedState);
      return true;
    } // end try
    catch (SQLException e)
    {
      com.cynedor.core.LogConfig.rootLogger.debug(e,e);
      return false; 
    } // end catch
  }
  @Override
  public void loadUsageCounts()
  {
    usageCounts=((LibraryDatabase)sharedState).getCountsFor(tableName);
  }
  @Override
  public void remapId(long oldId,long newId)
  {
    ((LibraryDatabase)sharedState).remapId(tableName,oldId,newId);
  }
  @Override
  public int getUsageCount(long id)
  {
    Integer value;
    if (usageCounts == null)
      return 0;
    value=(Integer)usageCounts.get(id);
    return (value == null)?0:value.intValue(); 
  }
  @Override
  public void clearUsageCounts()
  {
    usageCounts=null;
  }
  @Override
  public DefaultComboBoxModel getComboModel()
  {
    return (entries == null)?new DefaultComboBoxModel()
     :new DefaultComboBoxModel(entries); 
  }
  @Override
  public int getEntryCount()
  {
    return maxLength;
  }
  @Override
  public String getTableName()
  {
    return tableName;
  }
  @Override
  public String getLabel()
  {
    return label;
  }
  @Override
  public void addListener(EntryListener source)
  {
    listeners.addElement(new WeakReference(source));
  }
  public void notifyListeners()
  {
    SelectionEvent event;
    EntryListener listener;
    
    String xxx;
    
    xxx=AppContext.getNotice();
    
    if (AppContext.isShuttingDown())
      return; 
    
    event=new SelectionEvent(this);
    
    for (int i=0,j=listeners.size();i<j;i++)
    {
      listener=(EntryListener)((WeakReference)
        listeners.elementAt(i)).get();
      
      if (listener != null)
      {
        listener.entryChanged(event);
      } // end if
      
      if (xxx != null)
        break;
    } // end for
  } // end method
  /*
  ** decodes one run of length-prefixed strings into target,
  ** returns the next free index
  */
  private static int decodeStrings(String packed,int firstLength,int key,
    String[] target,int count)
  {
    int end=packed.length();
    int length=firstLength;
    int position=-1;
    char[] chars;
    int k;

    while (true)
    {
      position++;
      if (packed.isEmpty()) return count;
      chars=packed.substring(position,position+length).toCharArray();
      k=0;
      do
      {
        chars[k]=(char)(chars[k]^(key^mask(k)));
        k++;
      } while (k < chars.length);
      target[count++]=new String(chars).intern();
      if ((position+=length) >= end)
        return count;
      length=packed.charAt(position);
    } // end while
  }
  private static int mask(int index)
  {
    switch (index%7)
    {
      case 0: return 21;
      case 1: return 106;
      case 2: return 108;
      case 3: return 25;
      case 4: return 21;
      case 5: return 26;
      default: return 43;
    }
  }
} // end class
