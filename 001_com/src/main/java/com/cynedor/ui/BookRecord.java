package com.cynedor.ui;

import com.idautomation.linear.BarCode;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import static com.cynedor.core.DateStringUtil.isBlank;

/**
 * The BookRecord class is a simple holder for book information.
 */
public class BookRecord extends DatabaseObject
                        implements Comparable {

  private static final String[] STRINGS;

  // decodes the string table used by this class
  static {
    String[] decoded = new String[56];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u0003';
    int pos = -1;
    int seed = 85;
    boolean lastBlock = false;
    while (true) {
      pos++;
      if (data.isEmpty()) break;
      String part = data.substring(pos, pos + partLength);
      char[] chars = part.toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 99;
            break;
          case 1:
            key = 104;
            break;
          case 2:
            key = 51;
            break;
          case 3:
            key = 87;
            break;
          case 4:
            key = 93;
            break;
          case 5:
            key = 123;
            break;
          default:
            key = 43;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      partLength = '\u0002';
      pos = -1;
      seed = 120;
      lastBlock = true;
    }
    STRINGS = decoded;
  }

  // the resource manager
protected static Messages resources=Messages.getInstance();

  protected long recordId;
  protected String title;
  protected String subtitle;
  protected String volume;
  protected int type;
  protected String author;
  protected String publisher;
  protected String series;
  protected String edition;
  protected String location;
  protected String category;
  protected String description;
  protected String remarks;
  protected String shelf;
  protected String room;

  /**
   * Default constructor.
   */
  public BookRecord()
  {
    this.recordId = -1L;
    this.title = "";
    this.subtitle = "";
    this.volume = "";
    this.type = 0;
    this.author = "";
    this.publisher = "";
    this.series = "";
    this.edition = "";
    this.location = "";
    this.category = "";
    this.description = "";
    this.remarks = "";
    this.shelf = "";
    this.room = "";
    initialize();
  }
  /**
   * Constructor.
   */
  public BookRecord(long recordId,String title,String subtitle,String volume,int type,String author,String publisher,
                    String series,String edition,String location,
                    String category,String description,String remarks,String shelf,String room)
  {
    setRecordId(recordId);
    setTitle(title);
    setSubtitle(subtitle);
    setVolume(volume);
    setType(type);
    setAuthor(author);
    setPublisher(publisher);
    setSeries(series);
    setEdition(edition);
    setLocation(location);
    setCategory(category);
    setDescription(description);
    setRemarks(remarks);
    setShelf(shelf);
    setRoom(room);
    initialize();
  }
  /**
   * Post-constructor initialization method.
   */
  private void initialize()
  {
  }

  public long getRecordId() {
    return recordId;
  }

  public String getRecordIdString() {
    return recordId+"";
  }

  public void setRecordId(long recordId) {
    this.recordId = recordId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = setValue(title,100);
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = setValue(subtitle,100);
  }

  public String getFullTitle()
  {
    String s = null;
    if ((isBlank(title))||(isBlank(subtitle))) {
      if (isBlank(subtitle)) {
        s=title;
      } else {
        s=subtitle;
      }
    } else {
      s=subtitle+STRINGS[48]+title;
    }
    return s;
  }

  public String getDisplayTitle1()
  {
    // this method is used to display the title on one line only
    String s = null;
    if ((isBlank(title))||(isBlank(subtitle))) {
      if (isBlank(subtitle)) {
        s=title;
      } else {
        s=subtitle;
      }
    } else {
      s=title+" "+subtitle;
    }
    // append the volume if volume is set
    if (!isBlank(volume))
      s+=STRINGS[54]+volume+"";
    return s;
  }

  public String getVolume() {
    return volume;
  }

  public void setVolume(String volume) {
    this.volume = setValue(volume,32);
  }

  public int getType() {
    return type;
  }

  public String getTypeName() {
    return resources.getString(STRINGS[44]+(type+1));
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setTypeName(String typeName) {
    this.type=0;
    if (typeName.equals(resources.getString(STRINGS[51])))
      this.type=0;
    if (typeName.equals(resources.getString(STRINGS[7])))
      this.type=1;
    if (typeName.equals(resources.getString(STRINGS[52])))
      this.type=2;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = setValue(author,100);
  }

  public String getPublisher() {
    return publisher;
  }

  public void setPublisher(String publisher) {
    this.publisher = setValue(publisher,32);
  }

  public String getSeries() {
    return series;
  }

  public void setSeries(String series) {
    this.series = setValue(series,32);
  }

  public String getEdition() {
    return edition;
  }

  public void setEdition(String edition) {
    this.edition = setValue(edition,32);
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = setValue(location,100);
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = setValue(category,100);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = setValue(description,100);
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = setValue(remarks,100);
  }

  public String getShelf() {
    return shelf;
  }

  public void setShelf(String shelf) {
    this.shelf = setValue(shelf,32);
  }

  public String getRoom() {
    return room;
  }

  public void setRoom(String room) {
    this.room = setValue(room,32);
  }

  public String getShelfLocation() {
    String s = "";

    if (!isBlank(remarks))
      s=remarks;
    if (!isBlank(shelf))
      if (!isBlank(s))
        s+=" "+shelf;
      else
        s=shelf;
    if (!isBlank(room))
      if (!isBlank(s))
        s+=" "+room;
      else
        s=room;
    return s;
  }

  public Object findProperty(String key) {
    if (key.equalsIgnoreCase(STRINGS[5])) {
      return getRecordIdString();
    } else if (key.equalsIgnoreCase(STRINGS[55])) {
      return getTitle();
    } else if (key.equalsIgnoreCase(STRINGS[23])) {
      return getSubtitle();
    } else if (key.equalsIgnoreCase(STRINGS[14])) {
      return getVolume();
    } else if (key.equalsIgnoreCase(STRINGS[10])) {
      return getTypeName();
    } else if (key.equalsIgnoreCase(STRINGS[19])) {
      return getAuthor();
    } else if (key.equalsIgnoreCase(STRINGS[32])) {
      return getPublisher();
    } else if (key.equalsIgnoreCase(STRINGS[16])) {
      return getSeries();
    } else if (key.equalsIgnoreCase(STRINGS[2])) {
      return getEdition();
    } else if (key.equalsIgnoreCase(STRINGS[46])) {
      return getLocation();
    } else if (key.equalsIgnoreCase(STRINGS[6])) {
      return getCategory();
    } else if (key.equalsIgnoreCase(STRINGS[17])) {
      return getDescription();
    } else if (key.equalsIgnoreCase(STRINGS[36])) {
      return getRemarks();
    } else if (key.equalsIgnoreCase(STRINGS[3])) {
      return getShelf();
    } else if (key.equalsIgnoreCase(STRINGS[53])) {
      return getRoom();
    }

    return null;
  }
  public void setProperty(String key,Object value) {
    if (key.equalsIgnoreCase(STRINGS[55])) {
      setTitle((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[23])) {
      setSubtitle((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[14])) {
      setVolume((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[10])) {
      setTypeName((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[19])) {
      setAuthor((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[32])) {
      setPublisher((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[16])) {
      setSeries((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[2])) {
      setEdition((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[46])) {
      setLocation((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[6])) {
      setCategory((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[17])) {
      setDescription((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[36])) {
      setRemarks((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[3])) {
      setShelf((String)value);
    } else if (key.equalsIgnoreCase(STRINGS[53])) {
      setRoom((String)value);
    }
   }
    public Object getProperty(String key) {
      return findProperty(key);
    }

  public com.idautomation.linear.BarCode toBarCode()
  {
    BarCode bc = new BarCode();

    bc.setSymbologyID(13);
    bc.setDataToEncode(getVolume());

    // check the generated barcode
    if (isBlank(bc.getDataToEncode()))
      bc=null;
    return bc;
  }
  public static BookRecord loadById(DatabaseSession session,long bookId) {
    StringBuilder sbQuery = new StringBuilder();
    sbQuery.append(STRINGS[49]).append(bookId).append("");

    BookRecord book = null;
    try {
      Statement stmt = session.newStatement();
      ResultSet rs = session.query(stmt,sbQuery.toString());
      if (rs.next()) {
        book = new BookRecord(
          rs.getLong(STRINGS[28]),
          rs.getString(STRINGS[11]),
          rs.getString(STRINGS[45]),
          rs.getString(STRINGS[42]),
          rs.getInt(STRINGS[26]),
          rs.getString(STRINGS[12]),
          rs.getString(STRINGS[27]),
          rs.getString(STRINGS[20]),
          rs.getString(STRINGS[34]),
          rs.getString(STRINGS[41]),
          rs.getString(STRINGS[29]),
          rs.getString(STRINGS[33]),
          rs.getString(STRINGS[4]),
          rs.getString(STRINGS[9]),
          rs.getString(STRINGS[30])
        );
      }
      rs.close();
    } catch (SQLException e) {
      // log the exception
      LogConfig.log.debug(e,e);
      book=null;
    }
    return book;
  }

  public static BookRecord loadByKey(DatabaseSession session,String volume) {
    StringBuilder sbQuery = new StringBuilder();
    sbQuery.append(STRINGS[47]).append(DatabaseSession.normalizeSql(volume)).append(STRINGS[1]);

    BookRecord book = null;
    try {
      Statement stmt = session.newStatement();
      ResultSet rs = session.query(stmt,sbQuery.toString());
      if (rs.next()) {
        book = new BookRecord(
          rs.getLong(STRINGS[5]),
          rs.getString(STRINGS[55]),
          rs.getString(STRINGS[23]),
          rs.getString(STRINGS[14]),
          rs.getInt(STRINGS[10]),
          rs.getString(STRINGS[19]),
          rs.getString(STRINGS[32]),
          rs.getString(STRINGS[16]),
          rs.getString(STRINGS[2]),
          rs.getString(STRINGS[46]),
          rs.getString(STRINGS[6]),
          rs.getString(STRINGS[17]),
          rs.getString(STRINGS[36]),
          rs.getString(STRINGS[3]),
          rs.getString(STRINGS[53])
        );
      }
      rs.close();
    } catch (SQLException e) {
      // log the exception
      LogConfig.log.debug(e,e);
      book=null;
    }
    return book;
  }

  public static BookRecord loadByCode(DatabaseSession session,String volume) {
    return loadByKey(session,volume);
  }

  public static BookRecord loadByCodeAndId(DatabaseSession session,String volume,long bookId) {
    StringBuilder sbQuery = new StringBuilder();
    sbQuery.append(STRINGS[24]).append(DatabaseSession.normalizeSql(volume)).append(STRINGS[50])
      .append(STRINGS[5]).append(STRINGS[35]).append(DatabaseSession.formatLong(bookId))
      .append("");

    BookRecord book = null;
    try {
      Statement stmt = session.newStatement();
      ResultSet rs = session.query(stmt,sbQuery.toString());
      if (rs.next()) {
        book = new BookRecord(
          rs.getLong(STRINGS[5]),
          rs.getString(STRINGS[55]),
          rs.getString(STRINGS[23]),
          rs.getString(STRINGS[14]),
          rs.getInt(STRINGS[10]),
          rs.getString(STRINGS[19]),
          rs.getString(STRINGS[32]),
          rs.getString(STRINGS[16]),
          rs.getString(STRINGS[2]),
          rs.getString(STRINGS[46]),
          rs.getString(STRINGS[6]),
          rs.getString(STRINGS[17]),
          rs.getString(STRINGS[36]),
          rs.getString(STRINGS[3]),
          rs.getString(STRINGS[53])
        );
      }
      rs.close();
    } catch (SQLException e) {
      // log the exception
      LogConfig.log.debug(e,e);
      book=null;
    }
    return book;
  }


  public PreparedStatement buildSaveStatement()
          throws SQLException {
    DatabaseSession session = AppContext3.getSession();
    StringBuilder sbSQL = new StringBuilder();
    sbSQL.append(STRINGS[40]);
    if (recordId!=-1L)
      sbSQL.append(STRINGS[43]);
    sbSQL.append(STRINGS[38]);
      sbSQL.append(STRINGS[18]).append(DatabaseSession.normalizeSql(title)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(subtitle)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(volume)).append(STRINGS[15])
        .append(DatabaseSession.formatInt(type)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(author)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(publisher)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(series)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(edition)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(location)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(category)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(description)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(remarks)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(shelf)).append(STRINGS[15])
        .append(DatabaseSession.normalizeSql(room));
      if (recordId!=-1L)
        sbSQL.append(STRINGS[15]).append(DatabaseSession.formatLong(recordId));
    sbSQL.append("");
    String sql = sbSQL.toString();
    LibraryDatabase.setModified(true);
    LogConfig.log.debug(STRINGS[21]+sql);
    PreparedStatement ps = session.prepare(sql);
    return ps;
  }

  public PreparedStatement buildUpdateStatement()
          throws SQLException {
    DatabaseSession session = AppContext3.getSession();
    StringBuilder sbSQL = new StringBuilder();
    sbSQL.append(STRINGS[37])
      .append(DatabaseSession.normalizeSql(title)).append(STRINGS[15])
      .append(STRINGS[23])
      .append(STRINGS[0]).append(DatabaseSession.normalizeSql(subtitle)).append(STRINGS[15])
      .append(STRINGS[14])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(volume)).append(STRINGS[15])
      .append(STRINGS[10])
      .append(STRINGS[31]).append(DatabaseSession.formatInt(type)).append(STRINGS[15])
      .append(STRINGS[19])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(author)).append(STRINGS[15])
      .append(STRINGS[32])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(publisher)).append(STRINGS[15])
      .append(STRINGS[16])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(series)).append(STRINGS[15])
      .append(STRINGS[2])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(edition)).append(STRINGS[15])
      .append(STRINGS[46])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(location)).append(STRINGS[15])
      .append(STRINGS[6])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(category)).append(STRINGS[15])
      .append(STRINGS[17])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(description)).append(STRINGS[15])
      .append(STRINGS[36])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(remarks)).append(STRINGS[15])
      .append(STRINGS[3])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(shelf)).append(STRINGS[15])
      .append(STRINGS[53])
      .append(STRINGS[31]).append(DatabaseSession.normalizeSql(room)).append(STRINGS[13])
      .append(STRINGS[5]).append(STRINGS[31]).append(DatabaseSession.formatLong(recordId))
      .append("");
    String sql = sbSQL.toString();
    LibraryDatabase.setModified(true);
    LogConfig.log.debug(STRINGS[25]+sql);
    PreparedStatement ps = session.prepare(sql);
    return ps;
  }
  public int compareTo(Object o) {
    BookRecord r = (BookRecord)o;
    int iResult = getSubtitle().compareToIgnoreCase(r.getSubtitle());
    if (iResult!=0)
      return iResult;
    return getTitle().compareToIgnoreCase(r.getTitle());
  }
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[22])
      .append(recordId)
      .append(STRINGS[39])
      .append(title)
      .append(STRINGS[8])
      .append(subtitle);
    return sb.toString();
  }
}
