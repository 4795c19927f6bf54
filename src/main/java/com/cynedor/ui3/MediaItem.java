package com.cynedor.ui3;

import static com.cynedor.util.LoggingConfig.rootLogger;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui.DatabaseObject;
import com.cynedor.ui.DatabaseSession;
import com.cynedor.util.FileUtil;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.swing.ImageIcon;

public class MediaItem extends DatabaseObject
{
    /**
     * member vars 
     */
    protected long      id ;
    protected String    title ; 
    protected String    author ;
    protected String    isbn ;
    protected String    publisher ;
    protected String    location ;
    protected int       pageCount ;
    protected int       copies ;
    protected int       rating ; 
    protected boolean   favorite ;
    protected boolean   owned ;
    protected Date      publishedDate ;
    protected Date      addedDate ;
    protected String    description ; 
    protected String    summary ;
    protected String    url ;
    protected byte []   cover ;

    // string table, decoded once at class load
    private static final String[] strings ;

    static
    {
        String[] table = new String[54] ;
        int count = 0 ;
        String blob = "" ;
        int blobLength = "".length() ;
        char segmentLength = '\u0003' ;
        int key = 17 ;
        boolean lastBlob = false ;
        int pos = -1 ;
        while( true)
        {
            pos++ ;
            if (blob.isEmpty()) break;
            char[] chars = blob.substring( pos, pos + segmentLength).toCharArray() ;
            int index = 0 ;
            do {
                int mask ;
                switch( index % 7) {
                    case 0:
                        mask = 16 ;
                        break ;
                    case 1:
                        mask = 74 ;
                        break ;
                    case 2:
                        mask = 22 ;
                        break ;
                    case 3:
                        mask = 31 ;
                        break ;
                    case 4:
                        mask = 104 ;
                        break ;
                    case 5:
                        mask = 107 ;
                        break ;
                    default:
                        mask = 77 ;
                        break ;
                }
                chars[index] = (char) ( chars[index] ^ ( key ^ mask)) ;
                index++ ;
            } while( index < chars.length) ;
            table[count++] = new String( chars).intern() ;
            pos += segmentLength ;
            if( pos < blobLength) {
                // next segment length is stored right after the segment
                segmentLength = blob.charAt( pos) ;
                continue ;
            }
            if( lastBlob) {
                break ;
            }
            // switch over to the second blob
            lastBlob = true ;
            blob = "" ;
            blobLength = "".length() ;
            segmentLength = '\n' ;
            key = 14 ;
            pos = -1 ;
        }
        strings = table ;
    }

    /**
     * ctors
     */
    // no-arg ctor
    public MediaItem() 
    {
        super() ;
        id              = -1 ;
        title           = null ;
        author          = null  ; 
        isbn            = null  ; 
        publisher       = null ;
        location        = null ;
        pageCount       = -1 ;
        copies          = -1 ;
        rating          = -1 ; 
        favorite        = false ;
        owned           = false ;
        publishedDate   = null ;
        addedDate       = null ;
        description     = null ; 
        summary         = null ;
        url             = null ;
        cover           = null ;        
        init() ;
    }

    // full ctor 
    public MediaItem(   long     id,
                        String   title,
                        String   author,
                        int      pageCount,
                        int      copies,
                        int      rating,
                        String   summary,
                        boolean  favorite,                      
                        Date     publishedDate,
                        String   publisher,
                        Date     addedDate,
                        String   isbn,
                        String   description,
                        String   url,
                        byte []  cover,
                        String   location,
                        String   owned
                        )
    {
        super() ;
        this.id         = id ;
        this.title      = title ; 
        this.author     = author  ; 
        this.pageCount  = pageCount ;
        this.copies     = copies ;
        this.rating     = rating ; 
        this.summary    = summary ;
        this.favorite   = favorite ;
        this.publishedDate = publishedDate ;
        this.publisher  = publisher ;
        this.addedDate  = addedDate ;
        this.isbn       = isbn  ; 
        this.description= description ; 
        this.url        = url ;
        this.cover      = cover ;
        this.location   = location ;
        this.setOwnedFromText( owned) ;
        init() ;
    }
    private void init() {
    }


    /**
     * standard accessors 
     */
    public long getId() {
        return id;
    }
    public void setId( long id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle( String title) {
        this.title = truncate( title, 128) ;
    }
    public String getAuthor() {
        return author ;
    }
    public void setAuthor( String author) {
        this.author = truncate( author, 128) ;
    }
    public int getPageCount() {
        return pageCount;
    }
    public void setPageCount( int pageCount) {
        this.pageCount = pageCount;
    }
    public int getCopies() {
        return copies;
    }
    public void setCopies( int copies) {
        this.copies = copies;
    }
    public int getRating() {
        return rating ;
    }
    public void setRating( int rating) {
        this.rating = rating;
    }    
    public Date getPublishedDate() {
        return publishedDate;
    }
    public void setPublishedDate(Date publishedDate)
    {
        this.publishedDate = publishedDate;
    }
    public String getPublisher() {
        return publisher;
    }
    public void setPublisher( String publisher) {
        this.publisher = truncate( publisher, 128) ;
    }
    public Date getAddedDate() {
        return addedDate;
    }
    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }
    public String getIsbn() {
        return isbn;
    }
    public void setIsbn( String isbn) {
        this.isbn = truncate( isbn, 128) ;
    }
    public byte[] getCover() {
        return cover;
    }

    @Override
    public String getURL() {
        return url;
    }
    @Override
    public void setURL( String url) {
        this.url = truncate( url, 255) ;        
    }

    public String getLocation() {
        return location;
    }
    public void setLocation( String location) {
        this.location = truncate( location, 32) ;        
    }

    public boolean isFavorite() 
    {
        return favorite ;
    }
    public void setFavorite( boolean favorite) {
        this.favorite = favorite ;
    }
    
    public boolean isOwned() {
        return owned;
    }
    public void setOwned( boolean owned) {
        this.owned = owned;
    }
    public void setOwnedFromText( String owned) 
    {
        this.owned = false ;
        if( TextUtils.isBlank( owned)) {
            return ;
        }
        if( owned.equalsIgnoreCase( strings[47])) {
            this.owned = true ;
        }
    }

    /**
     * properties available as longish text 
     */
    public String getDescription() {
        return description ;
    }
    public void setDescription( final String description)
    {
        this.description = truncate( description, 32 * 1024) ;
    }    
    
    public String getSummary() {
        return summary ;
    }
    public void setSummary( String summary)
    {
        this.summary = truncate( summary, 32 * 1024) ;
    }    
    
    /**
     * helpers and database utilities
     */

    public static ImageIcon loadDefaultIcon() 
    {
        rootLogger.debug( strings[3]) ;
        ImageIcon icon = null ;
        try {
            icon = new ImageIcon( FileUtil.readBytes( _prefs.getValue( strings[30]))) ;
        } catch( Exception ex) {
            rootLogger.debug( strings[50]) ;
            ex.printStackTrace() ;
        }
        return icon ;
    }
    public static MediaItem findById( DatabaseSession session, long id)
    {
        String query = 
            strings[53]          
            + LibraryDatabase.longToString( id)                     
            + "" ;
        MediaItem item = null ;
        try {
            Statement stmt = session.createStatement() ;
            ResultSet rs = session.runQuery( stmt, query) ;
            if( rs.next()) {
                item =new MediaItem( 
                    rs.getLong(  strings[2]),
                    rs.getString( strings[27]),
                    rs.getString( strings[34]),
                    rs.getInt(   strings[37]),
                    rs.getInt(   strings[9]),
                    rs.getInt(   strings[44]),
                    rs.getString( strings[48]),
                    rs.getBoolean( strings[11]),
                    rs.getDate(   strings[31]),
                    rs.getString( strings[51]),
                    rs.getDate(   strings[35]),
                    rs.getString( strings[46]),
                    rs.getString( strings[45]),
                    rs.getString( strings[7]),
                    rs.getBytes( strings[52]),
                    rs.getString( strings[15]),
                    rs.getString( strings[19])
                    ) ;
            }
            rs.close() ;
        } catch( SQLException ex) {
            rootLogger.debug( ex, ex) ;
            item = null ;
        }
        return( item) ;
    }
    
    /**
     * find or optionally create item with given name 
     */
    public static MediaItem findOrCreate(    DatabaseSession session, String title, boolean autoCreate)
    {
        MainFrame [] allWindows = AppContext.getOpenFrames() ;
        
        MediaItem item = null ;     // returned value 
        
        // look up the item by name
        try {
            Statement stmt = session.createStatement() ;
            String query ;
            if( _nameFirstLast) {
                query = strings[41]
                    + LibraryDatabase.escapeValue( title)
                    + "" ;
            } else {
                query = strings[21]
                    + LibraryDatabase.escapeValue( title)
                    + "" ;
            }
            ResultSet rs = session.runQuery( stmt, query) ;
            if( rs.next()) 
            {
                item =new MediaItem( 
                        rs.getLong(  strings[2]),
                        rs.getString( strings[43]),
                        rs.getString( strings[34]),
                        rs.getInt(   strings[37]),
                        rs.getInt(   strings[9]),
                        rs.getInt(   strings[44]),
                        rs.getString( strings[48]),
                        rs.getBoolean( strings[11]),
                        rs.getDate(   strings[31]),
                        rs.getString( strings[51]),
                        rs.getDate(   strings[35]),
                        rs.getString( strings[46]),
                        rs.getString( strings[45]),
                        rs.getString( strings[7]),
                        rs.getBytes( strings[20]),
                        rs.getString( strings[15]),
                        rs.getString( strings[19])
                        ) ;
                rs.close() ;
                return( item) ;
            }
            rs.close() ;
            
            // second lookup, depending on name order and open windows
            
            if( _nameFirstLast && allWindows == null) {
                query = strings[24]
                    + LibraryDatabase.escapeValue("" + title + "")
                    + "" ;
            } else {
                query = strings[32]
                    + LibraryDatabase.escapeValue("" + title + "")
                    + "" ;
            }
            rs = session.runQuery( stmt, query) ;

            if( rs.next()) 
            {
                item =new MediaItem( 
                        rs.getLong(  strings[2]),
                        rs.getString( strings[43]),
                        rs.getString( strings[34]),
                        rs.getInt(   strings[37]),
                        rs.getInt(   strings[9]),
                        rs.getInt(   strings[44]),
                        rs.getString( strings[48]),
                        rs.getBoolean( strings[11]),
                        rs.getDate(   strings[31]),
                        rs.getString( strings[51]),
                        rs.getDate(   strings[35]),
                        rs.getString( strings[46]),
                        rs.getString( strings[45]),
                        rs.getString( strings[7]),
                        rs.getBytes( strings[20]),
                        rs.getString( strings[15]),
                        rs.getString( strings[19])
                        ) ;
            }
            if( rs.next()) {
            }
            rs.close() ;
            // found in DB, return with Id set...
            if( item != null) {
                return( item) ;
            }
            // create a new item only if asked to
            if( autoCreate == false) {
                return( null) ;
            }   
            item = new MediaItem() ;
            item.setTitle( title) ;
            
            PreparedStatement insert = item.buildInsert() ;
            insert.executeUpdate() ;
            item.setId( session.getGeneratedKey( insert)) ;
            
            ((LibraryDatabase) session).getCatalog().reload() ;
            return( item) ;
        } catch( SQLException ex) {
            rootLogger.debug( ex, ex) ;
        }   
        return( null) ;
    }
    public PreparedStatement buildInsert() 
        throws SQLException
    {
        DatabaseSession session = AppContext.getDatabaseSession() ;            
        // build the insert statement for this item
        String sql =  
          strings[25]            
        + LibraryDatabase.escapeValue( title)  
        + strings[14]
        + LibraryDatabase.escapeValue( author)
        + strings[14]
        + LibraryDatabase.intToString( pageCount)
        + strings[14]
        + LibraryDatabase.intToString( copies)
        + strings[14]
        + LibraryDatabase.intToString( rating)
        + strings[14]
        + LibraryDatabase.escapeValue( summary)    
        + strings[14]
        + LibraryDatabase.selectLabel( favorite)
        + strings[14]
        + LibraryDatabase.escapeValue( "" + owned)
        + strings[14]
        + LibraryDatabase.formatDate( publishedDate)
        + strings[14]
        + LibraryDatabase.escapeValue( publisher)
        + strings[14]
        + LibraryDatabase.formatDate( addedDate)
        + strings[14]
        + LibraryDatabase.escapeValue( isbn)
        + strings[14]
        + LibraryDatabase.escapeValue( description)
        + strings[14]
        + LibraryDatabase.escapeValue( url)
        + strings[14]
        + LibraryDatabase.escapeValue( location)
        + "" ;
        rootLogger.debug( strings[33] + sql) ;
        return( session.prepareStatement( sql)) ;
    }
    public PreparedStatement buildUpdate()
    throws SQLException
    {
        DatabaseSession session = AppContext.getDatabaseSession() ;
        
        // existing item...
        String sql =  
              strings[6] + LibraryDatabase.escapeValue( title)
            + strings[1] + strings[49] + strings[0] + LibraryDatabase.escapeValue( author)
            + strings[14] + strings[36] + strings[16] + LibraryDatabase.intToString( pageCount)
            + strings[14] + strings[22] + strings[16] + LibraryDatabase.intToString( copies)
            + strings[14] + strings[39] + strings[16] + LibraryDatabase.intToString( rating)
            + strings[14] + strings[4] + strings[16] + LibraryDatabase.escapeValue( summary)    
            + strings[14] + strings[13] + strings[16] + LibraryDatabase.selectLabel( favorite)
            + strings[14] + strings[26] + strings[16] + LibraryDatabase.escapeValue( "" + owned)
            + strings[14] + strings[12] + strings[16] + LibraryDatabase.formatDate( publishedDate)
            + strings[14] + strings[17] + strings[16] + LibraryDatabase.escapeValue( publisher)
            + strings[14] + strings[40] + strings[16] + LibraryDatabase.formatDate( addedDate)
            + strings[14] + strings[18] + strings[16] + LibraryDatabase.escapeValue( isbn)
            + strings[14] + strings[5] + strings[16] + LibraryDatabase.escapeValue( description)
            + strings[14] + strings[28] + strings[16] + LibraryDatabase.escapeValue( url)
            + strings[14] + strings[29] + strings[16] + LibraryDatabase.escapeValue( location)
            + strings[10]
            + strings[8] + strings[16]
            + LibraryDatabase.longToString( id)
            + "" ;
        rootLogger.debug( strings[23] + sql) ;
        return( session.prepareStatement( sql)) ;
    }

    /*
     * essentials
     */
    @Override
    public String toString() {
    	return strings[42] + id + strings[38]  + title ;
    }
}
