/*
 * A chapter record belonging to a volume. It holds a title, four contributor roles, a rating, a
 * favorite flag, a read count, comments, a media link and two user fields. The setters truncate
 * text and resolve contributor names and IDs against the catalog reached through AppContext's
 * history, so that history must be available before they run. createInsertStmt first refreshes
 * every catalog ID from the current names and then builds an insert statement. Column names, SQL
 * fragments, favorite labels and the media prefix all come from one shared string table built once
 * at class load, and toString renders the user-visible fields as quoted CSV.
 */
package com.cynedor.ui.chapters;

import com.csvreader.CsvWriter;
import com.cynedor.ui.DatabaseObject;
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
 * Each contributor role is kept as three parallel fields (catalog ID, display name, sort value).
 * Every setter for a role overwrites all three together, so the name and ID of one role stay
 * matched.
 */
public class ChapterObject extends DatabaseObject {
    /**
     * Set only by flagAsDeleted and never cleared. The other fields stay intact, so callers must
     * check isChapterDeleted themselves.
     */
    private boolean _deleted;

    private long           _chapterID;
    /**
     * Key of the owning volume. It is written into the insert statement ahead of the chapter
     * number and is never looked up in the catalog.
     */
    private long           _volumeID;
    private int            _chapterNumber;
    protected String       _title;
    protected long         _authorID;
    protected String       _author;
    protected String       _authorSortValue;
    protected long         _illustratorID;
    protected String       _illustrator;
    protected String       _illustratorSortValue;
    protected long         _translatorID;
    protected String       _translator;
    protected String       _translatorSortValue;
    protected long         _editorID;
    protected String       _editor;
    protected String       _editorSortValue;
    /**
     * Catalog key for the rating. It is filled from _myRating by getListColumnIDs just before an
     * insert, because the ID-based setMyRating keeps only the label.
     */
    protected long         _myRatingID;
    protected String       _myRating;
    protected boolean      _favorite;
    protected int          _readCount;
    protected String       _myComments;
    protected String       _mediaURL;
    protected String       _user1;
    protected String       _user2;

    /**
     * Character limits handed to truncate by the text setters and by getContributor, one per
     * stored column.
     */
    public static final int TITLE_FIELD_LEN = 255;
    public static final int AUTHOR_FIELD_LEN = 128;
    public static final int ILLUSTRATOR_FIELD_LEN = 128;
    public static final int TRANSLATOR_FIELD_LEN = 128;
    public static final int EDITOR_FIELD_LEN = 128;
    public static final int MY_RATING_FIELD_LEN = 32;
    public static final int FAV_FIELD_LEN = 5;
    public static final int READ_COUNT_FIELD_LEN = 9;
    public static final int MY_COMMENTS_FIELD_LEN = 255;
    public static final int MEDIA_URL_FIELD_LEN = 255;
    public static final int USER_FIELD_LEN = 255;

    /**
     * Shared table read by fixed index. The SQL names below, the insert fragments, the favorite
     * labels and the media prefix all depend on each entry staying at its position.
     */
    private final static String[] LOOKUP_STRINGS;

    static {
        // Each packed string holds encoded chunks; every chunk after the first
        // is preceded by a char giving its length.
        String[] mans = new String[22];
        // Next free slot in mans. It runs across both packed parts, so the second part's entries
        // follow the first's.
        int count = 0;
        String[] packed = { "", "" };
        char[] firstLengths = { '\t', '\u00e3' };
        int[] keys = { 124, 46 };
        int[] mask = { 68, 113, 30, 17, 14, 64, 107 };
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int pos = 0;
            // The length of a part's first chunk comes from firstLengths, not from the data,
            // because only later chunks carry a length char in front.
            int len = firstLengths[part];
            while (true) {
                if (data.isEmpty()) break;
                char[] tok = data.substring(pos, pos + len).toCharArray();
                for (int i = 0; i < tok.length; i++) {
                    // Each char is XORed with the part's key combined with a mask entry cycling
                    // every seven chars. Because i restarts for each chunk, the mask cycle
                    // restarts at every chunk boundary too.
                    tok[i] = (char) (tok[i] ^ (keys[part] ^ mask[i % 7]));
                }
                // Interned so that strings in the table compare equal by identity with other
                // interned copies of the same text.
                mans[count++] = new String(tok).intern();
                pos += len;
                // Reaching the end of the data ends the part. Otherwise the char at pos gives the
                // next length: a chunk of length L at position p is followed by its length char at
                // p+L, and the next chunk starts at p+L+1.
                if (pos >= data.length()) {
                    break;
                }
                len = data.charAt(pos);
                pos++;
            }
        }
        LOOKUP_STRINGS = mans;
    }

    /**
     * The column names are resolved by index once at class load. These constants are therefore
     * only as correct as the table order they point into.
     */
    public static final String VOLUME_ID_SQL_NAME = LOOKUP_STRINGS [ 9];
    public static final String CHAPTER_NUMBER_SQL_NAME = LOOKUP_STRINGS [17];
    public static final String TITLE_SQL_NAME = LOOKUP_STRINGS [ 0];
    public static final String AUTHOR_SQL_NAME = LOOKUP_STRINGS [19];
    public static final String ILLUSTRATOR_SQL_NAME = LOOKUP_STRINGS [21];
    public static final String TRANSLATOR_SQL_NAME = LOOKUP_STRINGS [ 7];
    public static final String EDITOR_SQL_NAME = LOOKUP_STRINGS [14];
    public static final String MY_RATING_SQL_NAME = LOOKUP_STRINGS [ 5];
    public static final String FAV_SQL_NAME = LOOKUP_STRINGS [ 6];
    public static final String READ_COUNT_SQL_NAME = LOOKUP_STRINGS [ 2];
    public static final String MY_COMMENTS_SQL_NAME = LOOKUP_STRINGS [ 4];
    public static final String MEDIA_URL_SQL_NAME = LOOKUP_STRINGS [11];
    public static final String USER1_SQL_NAME = LOOKUP_STRINGS [15];
    public static final String USER2_SQL_NAME = LOOKUP_STRINGS [16];

    /**
     * An empty chapter: number -1, blank text and a false favorite flag. No catalog lookup happens
     * here.
     */
    public ChapterObject() {
        commonConstruction();
    }

    /**
     * Same empty state, but with only the chapter number set.
     */
    public ChapterObject( int chapterNumber ) {
        commonConstruction();
        _chapterNumber = chapterNumber;
    }

    /**
     * The text-form constructor. Each contributor name goes through getContributor, so the catalog
     * must already be reachable through AppContext. The favorite and count strings are parsed by
     * their setters.
     */
    public ChapterObject( int chapterNumber, String title, String author, String illustrator, String translator, String editor,
                          String myRating, String favorite, String readCount, String myComments, String mediaURL, String user1, String user2 ) {
        commonConstruction();
        this.setChapterNumber( chapterNumber );
        this.setTitle( title );
        this.setAuthor( author );
        this.setIllustrator( illustrator );
        this.setTranslator( translator );
        this.setEditor( editor );
        this.setMyRating( myRating );
        this.setFavorite( favorite );
        this.setReadCount( readCount );
        this.setMyComments( myComments );
        this.setMediaURL( mediaURL );
        this.setUser1( user1 );
        this.setUser2( user2 );
    }
    /**
     * The ID-form constructor. Each contributor ID is resolved back to a name through the catalog,
     * and an ID of -1 or an unknown ID leaves that role blank.
     */
    public ChapterObject( int chapterNumber, String title, long authorID, long illustratorID, long translatorID, long editorID,
                          long myRatingID, boolean favorite, int readCount, String myComments, String mediaURL, String user1, String user2 ) {
        commonConstruction();
        this.setChapterNumber( chapterNumber );
        this.setTitle( title );
        this.setAuthor( authorID );
        this.setIllustrator( illustratorID );
        this.setTranslator( translatorID );
        this.setEditor( editorID );
        this.setMyRating( myRatingID );
        this.setFavorite( favorite );
        this.setReadCount( readCount );
        this.setMyComments( myComments );
        this.setMediaURL( mediaURL );
        this.setUser1( user1 );
        this.setUser2( user2 );
    }

    /**
     * Leaves the contributor ID fields at Java's default 0 and their sort values null until a
     * setter runs. A bare object therefore does not carry the -1 marker that fillAll skips.
     */
    private void commonConstruction() {
        _deleted = false;
        _chapterNumber = -1;
        _title = "";
        _author = "";
        _illustrator = "";
        _translator = "";
        _editor = "";
        _myRating = "";
        _favorite = false;
        _readCount = 0;
        _myComments = "";
        _mediaURL = "";
        _user1 = "";
        _user2 = "";
    }

    public long getVolumeID() {
        return _volumeID;
    }

    public String getVolumeIDStr() {
        return String.valueOf( _volumeID );
    }

    public void setVolumeID( long volumeID ) {
        _volumeID = volumeID;
    }

    public int getChapterNumber() {
        return _chapterNumber;
    }

    public String getChapterNumberStr() {
        return String.valueOf( _chapterNumber );
    }

    public void setChapterNumber( int chapterNumber ) {
        _chapterNumber = chapterNumber;
    }


    public String getTitle() {
        return _title;
    }

    public void setTitle( String title ) {
        // The title goes through truncate with the 255 limit, so the same input always maps to the
        // same stored value regardless of caller.
        _title = truncate( title, TITLE_FIELD_LEN );
    }

    public String getAuthor() {
        // Both the display name and the sort value are passed to the inherited getName, which
        // decides what is shown for this role.
        return getName( _author, _authorSortValue );
    }

    public void setAuthor( String author ) {
        // The name is looked up in the catalog after truncation. If a catalog entry is found, its
        // ID and spellings replace the caller's text. Otherwise a fresh SortableName built from
        // the truncated text is used.
        SortableName sortName = getContributor( author, AUTHOR_FIELD_LEN );
        _authorID = sortName.getItemId();
        _author = sortName.getName();
        _authorSortValue = sortName.getSortName();
    }

    public void setAuthor( long authorID ) {
        // Everything is cleared before the lookup. For example, setAuthor(42) with no catalog item
        // 42 ends with an empty name, ID -1 and an empty sort value, rather than keeping the old
        // author.
        _author = "";
        _authorID = -1;
        _authorSortValue = "";
        if  ( authorID == -1 ) {
            return;
        }
        NameTable nameTable = AppContext.getHistory().getCatalog();
        SortableName sortName = ( SortableName ) nameTable.getItem( authorID );
        if ( sortName != null ) {
            // The ID path stores getLabel while the name path and fillAll store getName, so one
            // contributor can end up with different display text depending on which setter filled
            // it.
            _author = sortName.getLabel();
            _authorID = sortName.getItemId();
            _authorSortValue = sortName.getSortName();
        }
    }


    public String getIllustrator() {
        return getName( _illustrator, _illustratorSortValue );
    }

    public void setIllustrator( String illustrator ) {
        // Same resolution as setAuthor(String), using the illustrator length limit.
        SortableName sortName = getContributor( illustrator, ILLUSTRATOR_FIELD_LEN );
        _illustratorID = sortName.getItemId();
        _illustrator = sortName.getName();
        _illustratorSortValue = sortName.getSortName();
    }

    public void setIllustrator( long illustratorID ) {
        // Cleared first, as in setAuthor(long), so a missing ID or -1 blanks the illustrator role.
        _illustrator = "";
        _illustratorID = -1;
        _illustratorSortValue = "";
        if  ( illustratorID == -1 ) {
            return;
        }
        NameTable nameTable = AppContext.getHistory().getCatalog();
        SortableName sortName = ( SortableName ) nameTable.getItem( illustratorID );
        if ( sortName != null ) {
            _illustrator = sortName.getLabel();
            _illustratorID = sortName.getItemId();
            _illustratorSortValue = sortName.getSortName();
        }
    }


    public String getTranslator() {
        return getName( _translator, _translatorSortValue );
    }

    public void setTranslator( String translator ) {
        // Same resolution as setAuthor(String), using the translator length limit.
        SortableName sortName = getContributor( translator, TRANSLATOR_FIELD_LEN );
        _translatorID = sortName.getItemId();
        _translator = sortName.getName();
        _translatorSortValue = sortName.getSortName();
    }

    public void setTranslator( long translatorID ) {
        // Cleared first, as in setAuthor(long), so a missing ID or -1 blanks the translator role.
        _translator = "";
        _translatorID = -1;
        _translatorSortValue = "";
        if  ( translatorID == -1 ) {
            return;
        }
        NameTable nameTable = AppContext.getHistory().getCatalog();
        SortableName sortName = ( SortableName ) nameTable.getItem( translatorID );
        if ( sortName != null ) {
            _translator = sortName.getLabel();
            _translatorID = sortName.getItemId();
            _translatorSortValue = sortName.getSortName();
        }
    }


    public String getEditor() {
        return getName( _editor, _editorSortValue );
    }

    public void setEditor( String editor ) {
        // Same resolution as setAuthor(String), using the editor length limit.
        SortableName sortName = getContributor( editor, EDITOR_FIELD_LEN );
        _editorID = sortName.getItemId();
        _editor = sortName.getName();
        _editorSortValue = sortName.getSortName();
    }

    public void setEditor( long editorID ) {
        // Cleared first, as in setAuthor(long), so a missing ID or -1 blanks the editor role.
        _editor = "";
        _editorID = -1;
        _editorSortValue = "";
        if  ( editorID == -1 ) {
            return;
        }
        NameTable nameTable = AppContext.getHistory().getCatalog();
        SortableName sortName = ( SortableName ) nameTable.getItem( editorID );
        if ( sortName != null ) {
            _editor = sortName.getLabel();
            _editorID = sortName.getItemId();
            _editorSortValue = sortName.getSortName();
        }
    }

    public String getMyRating() {
        return _myRating;
    }

    public void setMyRating( String myRating ) {
        // Only the label is kept here. Its key is looked up again by getListColumnIDs when an
        // insert is built.
        _myRating = truncate( myRating, MY_RATING_FIELD_LEN );
    }

    public void setMyRating( long myRatingID ) {
        LibraryDatabase history = AppContext.getHistory();
        // Converts the ID to a label through lookup table 16, the same table getListColumnIDs
        // later uses to turn the label back into an ID.
        _myRating = labelOf( myRatingID, history.getTable( 16 ));
    }

    public boolean getFavorite() {
        return _favorite;
    }

    public String getFavoriteStr() {
        // The returned label comes from the shared table: entry 8 when set and entry 1 otherwise.
        // toString writes this same value.
        if ( _favorite ) {
            return LOOKUP_STRINGS[8];
        }
        return LOOKUP_STRINGS[1];
    }

    public void setFavorite( boolean isFavorite ) {
        _favorite = isFavorite;
    }
    public void setFavorite( String isFavorite ) {
        // Only a case-insensitive match with table entry 13 yields true, and any other text yields
        // false. The argument must not be null, because equalsIgnoreCase is called on it.
        _favorite = isFavorite.equalsIgnoreCase( LOOKUP_STRINGS[13] );
    }

    public int getReadCount() {
        return _readCount;
    }

    public String getReadCountStr() {
        return String.valueOf( _readCount );
    }

    public void setReadCount( int readCount ) {
        _readCount = readCount;
    }

    public void setReadCount( String readCountStr ) {
        // Integer.parseInt throws NumberFormatException for null, blank or non-numeric text. All
        // of these end in the catch, so for example "3x" stores 0 instead of failing.
        try {
            _readCount = Integer.parseInt( readCountStr );
        }
        catch ( NumberFormatException e ) {
            LoggingConfig.rootLogger.debug(e, e);
            _readCount = 0;
        }
    }

    public String getMyComments() {
        return _myComments;
    }

    public void setMyComments( String myComments ) {
        _myComments = truncate( myComments, MY_COMMENTS_FIELD_LEN );
    }


    public URL getMediaURL() {
        // Blank means no media, and null is returned so callers can tell it apart from a real
        // link.
        if  ( TextUtils.isBlank( _mediaURL )) {
            return null;
        }
        // The stored text is upper-cased only for this prefix test with table entry 3. The URL
        // itself is built from the original text. A prefixed value that does not parse also yields
        // null rather than falling through to the file path.
        if ( _mediaURL.toUpperCase().startsWith( LOOKUP_STRINGS [ 3])) {
            try {
                return new URL( _mediaURL );
            }
            catch (MalformedURLException e) {
                return null;
            }
        }
        // Any other non-blank value is treated as a local file path and converted by
        // DesktopOpener.
        File f = new File ( _mediaURL );
        return DesktopOpener.toUrl( f );
    }

    public String getMediaURLStr() {
        return _mediaURL;
    }

    public void setMediaURL( String mediaURL ) {
        _mediaURL = truncate( mediaURL, MEDIA_URL_FIELD_LEN );
    }

    public String getUser1() {
        return _user1;
    }

    public void setUser1( String user1 ) {
        _user1 = truncate( user1, USER_FIELD_LEN );
    }

    public String getUser2() {
        return _user2;
    }

    public void setUser2( String user2 ) {
        _user2 = truncate( user2, USER_FIELD_LEN );
    }


    /**
     * Only marks the object. The chapter is not removed from any list or table here.
     */
    public void flagAsDeleted() {
        _deleted = true;
    }

    public boolean isChapterDeleted() {
        return _deleted;
    }

    public boolean isChapterEmpty() {
        // A chapter counts as empty only by its title: one with contributors but a blank title
        // still reports empty.
        return TextUtils.isBlank( _title );
    }

    /**
     * Refreshes the display names and sort values from the catalog for every role whose ID is not
     * -1. IDs that are not found leave the current text untouched, and the IDs themselves are
     * never changed.
     */
    public void fillAll() {
        NameTable nameTable = AppContext.getHistory().getCatalog();
        SortableName sortName = null;
        if  ( _authorID != -1 ) {
            sortName = ( SortableName ) nameTable.getItem( _authorID );
            if ( sortName != null ) {
                _author = sortName.getName();
                _authorSortValue = sortName.getSortName();
            }
        }

        if  ( _translatorID != -1 ) {
            sortName = ( SortableName ) nameTable.getItem( _translatorID );
            if ( sortName != null ) {
                _translator = sortName.getName();
                _translatorSortValue = sortName.getSortName();
            }
        }

        if  ( _illustratorID != -1 ) {
            sortName = ( SortableName ) nameTable.getItem( _illustratorID );
            if ( sortName != null ) {
                _illustrator = sortName.getName();
                _illustratorSortValue = sortName.getSortName();
            }
        }

        if  ( _editorID != -1 ) {
            sortName = ( SortableName ) nameTable.getItem( _editorID );
            if ( sortName != null ) {
                _editor = sortName.getName();
                _editorSortValue = sortName.getSortName();
            }
        }
    }

    /**
     * Truncates the name before looking it up, so a long name matches the catalog entry stored
     * under its truncated form. A new SortableName is returned when none matches, and nothing is
     * added to the catalog here.
     */
    public SortableName getContributor( String name, int fieldLen ) {
        name = truncate( name, fieldLen );
        SortableName sortName = null;
        LibraryDatabase history = AppContext.getHistory();
        NameTable nameTable = history.getCatalog();
        sortName = ( SortableName ) nameTable.getItemByName( name );
        if ( sortName == null ) {
            sortName = new SortableName( name );
        }
        return sortName;
    }

    public PreparedStatement createInsertStmt() throws SQLException {
        // Must run first so that every ID written below reflects the current names. Without it,
        // IDs from construction or earlier edits could be inserted.
        getListColumnIDs();
        LibraryDatabase history = AppContext.getHistory();
        // The statement text is assembled by concatenation. Text fields go through escapeValue,
        // numbers through the long and int converters, and the favorite flag through selectLabel.
        // Table entries 20, 12 and 18 supply the SQL around the values, in the same column order
        // as the fields.
        String sTmpSql = LOOKUP_STRINGS [20]
                + BookDatabase.longToString( _volumeID )
                + LOOKUP_STRINGS[12]
                + BookDatabase.intToString( _chapterNumber )
                + LOOKUP_STRINGS[18]
                + BookDatabase.escapeValue ( _title )
                + LOOKUP_STRINGS[18]
                + BookDatabase.longToString( _authorID )
                + LOOKUP_STRINGS[18]
                + BookDatabase.longToString( _illustratorID )
                + LOOKUP_STRINGS[18]
                + BookDatabase.longToString( _translatorID )
                + LOOKUP_STRINGS[18]
                + BookDatabase.longToString( _editorID )
                + LOOKUP_STRINGS[18]
                + BookDatabase.longToString( _myRatingID )
                + LOOKUP_STRINGS[18]
                + BookDatabase.selectLabel( _favorite )
                + LOOKUP_STRINGS[18]
                + BookDatabase.intToString( _readCount )
                + LOOKUP_STRINGS[18]
                + BookDatabase.escapeValue( _myComments )
                + LOOKUP_STRINGS[18]
                + BookDatabase.escapeValue( _mediaURL )
                + LOOKUP_STRINGS[18]
                + BookDatabase.escapeValue( _user1 )
                + LOOKUP_STRINGS[18]
                + BookDatabase.escapeValue( _user2 )
                + "";

        // The full statement text is logged at debug level before it is prepared.
        LoggingConfig.rootLogger.debug( LOOKUP_STRINGS [10] + sTmpSql);
        return history.prepareStatement( sTmpSql );
    }

    /**
     * Each contributor role is passed to findOrInsert with its own fixed code, so the same person
     * stored under two roles gets looked up per role. The resulting IDs overwrite the fields
     * unconditionally.
     */
    private void getListColumnIDs() {
        LibraryDatabase history = AppContext.getHistory();
        NameTable nameTable = history.getCatalog();
        _authorID = nameTable.findOrInsert( _author, _authorSortValue, 1 );
        _illustratorID = nameTable.findOrInsert( _illustrator, _illustratorSortValue, 3 );
        _translatorID = nameTable.findOrInsert( _translator, _translatorSortValue, 4 );
        _editorID = nameTable.findOrInsert( _editor, _editorSortValue, 2 );
        // The rating ID comes from lookup table 16 by label, the same table setMyRating(long)
        // reads.
        _myRatingID = history.getTable( 16 ).getIdByName( _myRating );
    }

    @Override
    public String toString() {
        StringWriter list = new StringWriter();
        try {
            CsvWriter writer = new CsvWriter( list, ',' );
            // Quoting is forced for every field, so empty values still appear as quoted empties
            // and field positions stay stable.
            writer.setForceQualifier(true);
            writer.write( _title );
            writer.write( _author );
            writer.write( _illustrator );
            writer.write( _translator );
            writer.write( _editor );
            writer.write( _myRating );
            writer.write( getFavoriteStr() );
            writer.write( getReadCountStr() );
            writer.write( _myComments );
            writer.write( _mediaURL );
            writer.write( _user1 );
            writer.write( _user2 );
            writer.close();
        }

        catch ( IOException e ) {
            // An IOException is only logged. Whatever had been written to the buffer before the
            // failure is still returned.
            LoggingConfig.rootLogger.debug(e, e);
        }

        return list.toString();
    }
}
