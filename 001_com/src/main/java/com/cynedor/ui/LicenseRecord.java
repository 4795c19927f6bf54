/*
 * Holds one license row (parent, owner, item, notes, count and three dates) and turns it into
 * prepared insert or update statements for the session's database. The item id and name are kept
 * in step through lookup table 24 of the database session, which also supplies the label. Both
 * statement builders write values in the order owner, item, notes, count, start, expiry, created.
 * Each builder logs the finished text and sets Formatter's modified flag before preparing. SQL and
 * display text fragments come from a static table filled once at class load.
 */
package com.cynedor.ui;

import com.cynedor.db.DatabaseObject;
import com.cynedor.db.DatabaseSession;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class LicenseRecord extends DatabaseObject {


  /**
   * -1 in the id fields means unset: getDisplayName returns "" while ownerId is -1, and
   * setItemId(-1) skips the lookup.
   */
  private long    parentId    = -1;
  private long    ownerId     = -1;
  private long    itemId      = -1;
  private String  itemName;
  private String  label       = null;
  private String  notes       = null;
  private int     count       = 0;
  private Date    startDate   = null;
  private Date    createdDate = null;
  private Date    expiryDate  = null;

  public long getParentId() {
    return parentId;
  }
  public void setParentId( long parentId ) {
    this.parentId = parentId;
  }
  public long getOwnerId() {
    return ownerId;
  }
  public void setOwnerId( long ownerId ) {
    this.ownerId = ownerId;
  }
  public long getItemId() {
    return itemId;
  }
  public void setItemId( long id ) {
    itemId = id;
    // itemName is cleared before the lookup so a missing entry leaves an empty name rather than
    // the previous one; label keeps its old value in that case.
    itemName = "";
    if( id == -1 )
      return;
    CacheEntry2 entry = ((CacheEntry2)Session.getDatabaseSession().getLookupTable( 24 ).getEntry( id ));
    if( entry != null ) {
      itemName = entry.getName();
      label = entry.getLabel();
    }
  }
  /**
   * findId turns the name into an id, then the entry is fetched by that id and its own id
   * overwrites itemId. A blank name leaves itemId at -1; a null entry leaves whatever findId
   * returned.
   */
  public void setItemByName( String name ) {
    itemId = -1;
    itemName = "";
    if( DateStringUtil.isBlank( name ))
      return;
    itemId = Session.getDatabaseSession().getLookupTable( 24 ).findId( name );
    CacheEntry2 entry = ((CacheEntry2)Session.getDatabaseSession().getLookupTable( 24 ).getEntry( itemId ));
    if( entry != null ) {
      itemName = entry.getName();
      itemId = entry.getId();
      label = entry.getLabel();
    }
  }
  public String getLabel() {
    return label;
  }
  public String getNotes() {
    return notes;
  }
  public void setNotes( String value ) {
    // The inherited setValue receives 255 as its second argument.
    this.notes = setValue( value, 255 );
  }
  public void setCount( int count ) {
    this.count = count;
  }
  public Date getStartDate() {
    return startDate;
  }
  public void setStartDate( Date startDate ) {
    this.startDate = startDate;
  }
  public void setStartDateFromString( String s ) {
    this.startDate = DateStringUtil.parseDate( s );
  }
  public void setCreatedDate( Date createdDate ) {
    this.createdDate = createdDate;
  }
  public Date getExpiryDate() {
    return expiryDate;
  }
  public void setExpiryDate( Date expiryDate ) {
    this.expiryDate = expiryDate;
  }
  public void setExpiryDateFromString( String s ) {
    expiryDate = DateStringUtil.parseDate( s );
  }
  public boolean isExpired() {
    // after is strict, so a record whose expiry equals the current instant is not yet expired.
    return new Date().after( expiryDate );
  }
  /**
   * Uses itemName, or a preference string when it is blank, then appends fragment 9 and the notes
   * if notes are not blank. For item "A" and notes "x" the result is "A" + fragment 9 + "x".
   */
  public String getDisplayName(){

    if ( ownerId == -1 )
      return "";
    String displayName = itemName;
    if( DateStringUtil.isBlank( displayName ))
      displayName = _prefs.getString( sqlFragments[3] );

    if ( !DateStringUtil.isBlank( notes ))
      displayName += sqlFragments[9] + notes;

    
    return displayName;
  }
  /**
   * Fragment 14 opens the text and fragment 12 goes between each of the seven formatted values;
   * parentId is not part of the insert. The trailing append("") adds nothing.
   */
  public PreparedStatement buildInsertStatement() throws SQLException {
    DatabaseSession session = Session.getDatabaseSession();
    
    String sql = new StringBuilder()
    .append( sqlFragments[14] )
    .append( Formatter.formatLong( ownerId ) )
    .append( sqlFragments[12] )
    .append( Formatter.formatLong( itemId ) )
    .append( sqlFragments[12] )
    .append( Formatter.formatString( notes ) )
    .append( sqlFragments[12] )
    .append( Formatter.formatInt( count ) )
    .append( sqlFragments[12] )
    .append( Formatter.formatDate( startDate ) )
    .append( sqlFragments[12] )
    .append( Formatter.formatDate( expiryDate ) )
    .append( sqlFragments[12] )
    .append( Formatter.formatDate( createdDate ) )
    .append( "" ).toString();

    LogConfig.rootLogger.debug( sqlFragments[17] + sql );

    // The flag is set before prepare, so it stays set even when prepare throws SQLException.
    Formatter.setModified( true );
    return session.prepare( sql );
  }
  /**
   * Owner follows fragment 11 and item follows fragments 5, 16, 10. Each later value ends with
   * fragment 12 and is preceded by a fragment plus fragment 0. createdDate is followed by
   * fragments 8, 6, 0 and then parentId, the only place parentId is written.
   */
  public PreparedStatement buildUpdateStatement() throws SQLException {
    DatabaseSession session = Session.getDatabaseSession();
    String sql = 
      new StringBuilder()
      .append( sqlFragments[11] )
      .append( Formatter.formatLong( ownerId ) )
      .append( sqlFragments[5] )
      .append( sqlFragments[16] )
      .append( sqlFragments[10] )
      .append( Formatter.formatLong( itemId ) )
      .append( sqlFragments[12] )
      .append( sqlFragments[15] )
      .append( sqlFragments[0] )
      .append( Formatter.formatString( notes ) )
      .append( sqlFragments[12] )
      .append( sqlFragments[4] )
      .append( sqlFragments[0] )
      .append( Formatter.formatInt( count ) )
      .append( sqlFragments[12] )
      .append( sqlFragments[1] )
      .append( sqlFragments[0] )
      .append( Formatter.formatDate( startDate ) )
      .append( sqlFragments[12] )
      .append( sqlFragments[7] )
      .append( sqlFragments[0] )
      .append( Formatter.formatDate( expiryDate ) )
      .append( sqlFragments[12] )
      .append( sqlFragments[2] )
      .append( sqlFragments[0] )
      .append( Formatter.formatDate( createdDate ) )
      .append( sqlFragments[8] )
      .append( sqlFragments[6] )
      .append( sqlFragments[0] )
      .append( Formatter.formatLong( parentId ) )
      .append( "" ).toString();
    LogConfig.rootLogger.debug( sqlFragments[13] + sql );
    Formatter.setModified( true );
    return session.prepare( sql );
  }
  /**
   * Indices 0 to 17 are read by getDisplayName and the two statement builders.
   */
  private static final String[] sqlFragments;

  // Unpacks two length-prefixed, XOR-encoded string tables, each with its own key
  static {
    // Both parts write into the same 18 slots; count is the next free index across them.
    String[] decoded = new String[18];
    int count = 0;
    String packed = "";
    // The first part uses chunk length 3 and key 71; every later chunk length is the char that
    // follows the previous chunk.
    int chunkLength = 3;
    int key = 71;
    boolean secondPart = false;
    int pos = -1;
    while( true ) {
      pos++;
      if (packed.isEmpty()) break;
      char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
      int j = 0;
      do {
        int mask;
        // The mask cycles with the index mod 7 and is XORed with the key, so at j = 0 with key 71
        // each char is XORed with 71 ^ 64 = 7.
        switch( j % 7 ) {
          case 0:
            mask = 64;
            break;
          case 1:
            mask = 4;
            break;
          case 2:
            mask = 81;
            break;
          case 3:
            mask = 120;
            break;
          case 4:
            mask = 84;
            break;
          case 5:
            mask = 65;
            break;
          default:
            mask = 32;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while( j < chars.length );
      // Interning lets equal fragments share one String instance.
      decoded[count++] = new String( chars ).intern();
      // After skipping past the chunk, the char at pos gives the next length; the pos++ at the
      // loop head then steps over it.
      if( (pos += chunkLength) < packed.length() ) {
        chunkLength = packed.charAt( pos );
      } else if( !secondPart ) {
        secondPart = true;
        packed = "";
        chunkLength = 14;
        key = 121;
        pos = -1;
      } else {
        break;
      }
    }
    sqlFragments = decoded;
  }

}
