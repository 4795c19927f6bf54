/*
 * Stores, finds and updates book rows and their volumes and chapters over JDBC, building every SQL
 * text, table name and column name from the static strings table filled in by the class
 * initializer. Lookups go through findByField into queryByField, whose result set readRows turns
 * into BookObject instances, so most single-row helpers fetch a row by key, take the first
 * element, change it and save it back through saveBook. The factory methods build an instance,
 * whose constructor runs setUp and usually the overridden closeDatabase, and then upgrade a schema
 * that reports version 4.0. refresh loads the static lookup tables, which every instance shares,
 * and publishes them through inherited fields; finish notifies their listeners. Many loops also
 * consult the static counter to decide whether to stop after their first pass.
 */
package com.cynedor.ui.chapters;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.BaseOptionPanel;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ComboOptionField;
import com.cynedor.ui3.ChoicePanel;
import com.cynedor.ui3.InputChoicePanel;
import com.cynedor.ui3.ItemIndex;
import com.cynedor.ui3.Loan;
import com.cynedor.ui3.LookupTable;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.NameTable;
import com.cynedor.ui3.NumericChoicePanel;
import com.cynedor.ui3.SpinnerOptionPanel;
import com.cynedor.ui3.StringAccessor;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.IsbnUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements database access for the book tables.
 */
public class BookDatabase extends LibraryDatabase
{

    /**
     * Shared table of SQL fragments, table names and column names that every member reads by
     * index, so the order of entries fixed by the static block is relied on throughout the class.
     */
    private static final String[] strings;
    static {
        // Sized for 378 entries; count rises by one for each segment produced below, so a block
        // with more segments than that would run past the array.
        String[] decoded = new String[378];
        int count = 0;
        // Sets the counter before anything else runs; with 48 stored, getLoopFlag returns 0 and
        // getCounter returns a non-zero value, which is the state in which the loops across this
        // class run to completion instead of stopping after one pass.
        setCounter(48);
        // Encoded strings come in two blocks of length-prefixed segments, each block with its own XOR key
        String encoded = "";
        // Length of the current block, taken once per block; it bounds the walk over its segments.
        int encodedLength = "".length();
        // Length of the first segment of the first block; each later length is read from the
        // character that follows the previous segment.
        int segmentLength = 7;
        // Starts at -1 because the loop increments pos before reading, so the first segment begins
        // at index 0.
        int pos = -1;
        // Key for the first block; the second block switches to 18 further down.
        int blockKey = 74;
        boolean lastBlock = false;
        while (true)
        {
            pos++;
            // The loop ends as soon as the current block has no text left to read, keeping the
            // entries produced so far.
            if (encoded.isEmpty()) break;
            // Each segment is copied into its own char array so its characters can be rewritten in
            // place.
            char chars[] = encoded.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles every seven characters by position inside the segment, so
                // positions 0 and 7 share one mask, positions 1 and 8 the next, and so on.
                switch (index % 7)
                {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 88;
                    break;
                }
                // Each character is XORed with the block key combined with the mask for its
                // position, so both the block and the position decide the result.
                chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
                index++;
            }
            while (index < chars.length);
            // Interned so that identical entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // After a segment, if the block still has characters, the next one gives the length of
            // the following segment; the increment at the top of the loop then steps pos past that
            // length character.
            if ((pos += segmentLength) < encodedLength)
            {
                segmentLength = encoded.charAt(pos);
                continue;
            }
            // At the end of a block the loop finishes if this was the second block; otherwise the
            // state is reset to walk the second block.
            if (lastBlock)
                break;
            encoded = "";
            encodedLength = "".length();
            // The second block starts with a first segment of length 10, key 18, and pos at -1 for
            // the same pre-increment reason as before.
            segmentLength = 10;
            pos = -1;
            blockKey = 18;
            lastBlock = true;
        }
        // The table is published only once filled, because the pair arrays built next index into
        // it.
        strings = decoded;
        // Builds 29 pairs; most first entries are names that updateLoan and getCountsFor compare
        // tables against, and the second entry is strings[274], the row-key column readRows reads,
        // in all but three pairs.
        String as2[][] = new String[29][];
        String as3[] = new String[2];
        as3[0] = strings[374];
        as3[1] = strings[274];
        as2[0] = as3;
        as2[1] = (new String[] {strings[243], strings[274]});
        as2[2] = (new String[] {strings[348], strings[274]});
        as2[3] = (new String[] {strings[230], strings[274]});
        as2[4] = (new String[] {strings[339], strings[274]});
        as2[5] = (new String[] {strings[76], strings[274]});
        as2[6] = (new String[] {strings[13], strings[274]});
        as2[7] = (new String[] {strings[239], strings[274]});
        as2[8] = (new String[] {strings[105], strings[274]});
        as2[9] = (new String[] {strings[80], strings[274]});
        as2[10] = (new String[] {strings[43], strings[274]});
        as2[11] = (new String[] {strings[145], strings[274]});
        as2[12] = (new String[] {strings[228], strings[274]});
        as2[13] = (new String[] {strings[188], strings[274]});
        as2[14] = (new String[] {strings[117], strings[274]});
        as2[15] = (new String[] {strings[137], strings[274]});
        as2[16] = (new String[] {strings[96], strings[274]});
        as2[17] = (new String[] {strings[365], strings[274]});
        as2[18] = (new String[] {strings[305], strings[274]});
        as2[19] = (new String[] {strings[358], strings[274]});
        as2[20] = (new String[] {strings[211], strings[274]});
        as2[21] = (new String[] {strings[227], strings[274]});
        as2[22] = (new String[] {strings[250], strings[274]});
        as2[23] = (new String[] {strings[198], strings[274]});
        as2[24] = (new String[] {strings[265], strings[274]});
        as2[25] = (new String[] {strings[103], strings[142]});
        as2[26] = (new String[] {strings[202], strings[201]});
        as2[27] = (new String[] {strings[235], strings[274]});
        as2[28] = (new String[] {strings[141], ""});
        defaultColumnPairs = as2;
        // Builds 24 pairs that share most of their first entries with defaultColumnPairs but not
        // all of them, again mostly paired with the row-key column; the last two pairs use other
        // second entries.
        optionalColumnPairs = (new String[][] {
            new String[] {
                strings[329], ""
            }, new String[] {
                strings[243], strings[274]
            }, new String[] {
                strings[33], strings[274]
            }, new String[] {
                strings[230], strings[274]
            }, new String[] {
                strings[13], strings[274]
            }, new String[] {
                strings[239], strings[274]
            }, new String[] {
                strings[105], strings[274]
            }, new String[] {
                strings[80], strings[274]
            }, new String[] {
                strings[43], strings[274]
            }, new String[] {
                strings[145], strings[274]
            }, new String[] {
                strings[228], strings[274]
            }, new String[] {
                strings[188], strings[274]
            }, new String[] {
                strings[117], strings[274]
            }, new String[] {
                strings[137], strings[274]
            }, new String[] {
                strings[96], strings[274]
            }, new String[] {
                strings[365], strings[274]
            }, new String[] {
                strings[305], strings[274]
            }, new String[] {
                strings[358], strings[274]
            }, new String[] {
                strings[211], strings[274]
            }, new String[] {
                strings[227], strings[274]
            }, new String[] {
                strings[250], strings[274]
            }, new String[] {
                strings[198], strings[274]
            }, new String[] {
                strings[362], strings[367]
            }, new String[] {
                strings[377], strings[158]
            }
        });
        // Sixteen indexes; getColumnTypes hands out this very array, so a caller writing into it
        // changes it for every instance.
        visibleColumnIndexes = (new int[] {
            1, 2, 3, 4, 10, 11, 12, 14, 15, 16, 
            17, 18, 19, 21, 22, 23
        });
    }


    /**
     * Both arrays are returned by getColumnPairs and getSortFilters without copying, so callers
     * share them with this class.
     */
    public static final String defaultColumnPairs[][];
    public static final String optionalColumnPairs[][];
    /**
     * Static, so every instance shares one set of lookup tables; refresh creates each table once
     * and reloads it on every call, and until the first refresh these stay null, which getTableFor
     * and getFieldHandler pass straight on.
     */
    private static LookupTable seriesColumn, numericColumn, formatColumn, typeColumn;
    private static LookupTable primaryColumn, secondaryColumn, tertiaryColumn, quaternaryColumn;
    /**
     * Loaded first by refresh and published as the inherited session field.
     */
    private static NameTable nameLookup;
    private static LookupTable publisherLookup, languageLookup, typeLookup, formatLookup, seriesLookup, ratingLookup, conditionLookup;
    private static LookupTable categoryLookup, locationLookup, sourceLookup, purchasePlaceLookup, ownerLookup, statusLookup;
    public static final int visibleColumnIndexes[];



    /**
     * Static and shared by every instance; set to 48 in the class initializer and read through
     * getCounter and getLoopFlag.
     */
    private static int sessionFlag;

    /**
     * Changing the counter alters loop behaviour everywhere: at 0, getLoopFlag returns 35, so
     * loops seeded from it stop after their first pass on the `i != 0` tests, and loops seeded
     * from getCounter stop after one pass on their `i == 0` tests.
     */
    public static void setCounter(int val)
    {
        sessionFlag = val;
    }

    public static int getCounter()
    {
        return sessionFlag;
    }

    /**
     * Returns 35 while the counter is unset, otherwise 0.
     */
    public static int getLoopFlag()
    {
        // With the 48 stored by the static block, callers receive 0.
        if (getCounter() == 0)
            return 35;
        return 0;
    }
    /** Guard values read by the control flow of the callers: the flow of a normal run. */
    public static boolean isAlternate()
    {
        return false;
    }

    public static boolean isProduction()
    {
        return true;
    }

    /**
     * Constructor
     */
    public BookDatabase()
    {
        // Passes the book table name to the superclass; when connected, setUp runs with insertion
        // enabled and then the overridden closeDatabase runs its check query, and possibly its
        // update, as part of construction.
        super(strings[243]);
        if ( isConnected() )
            setUp(true);
        if ( isConnected()  )
            closeDatabase();
    }

    /**
     * Constructor for direct connect
     */
    public BookDatabase(String dbURL, String dbUsername, String dbPwd, String dbDriverClass, String dbCatalog, String dbSchema, boolean doInsert)
    {
        // Direct-connect form: setUp receives doInsert, and closeDatabase runs only when doInsert
        // is true, so with doInsert false the check query is skipped.
        super(dbURL, dbUsername, dbPwd, dbDriverClass, dbCatalog, dbSchema, strings[243] );
        if ( isConnected() )
            setUp(doInsert);
        if ( isConnected() && doInsert  )
            closeDatabase();
    }

    /**
     * Constructor
     */
    public BookDatabase(String dbURL, boolean testForVer4)
    {
        // Same setUp and closeDatabase sequence as the no-argument constructor, with the URL and
        // testForVer4 passed to the superclass.
        super(dbURL, strings[243], testForVer4);
        if ( isConnected() )
            setUp(true);
        if ( isConnected()  )
            closeDatabase();
    }

    /**
     * Constructor
     */
    public BookDatabase(String dbURL, boolean testForVer4, boolean doInsert, boolean doImages)
    {
        // Unlike the other constructors this one never calls closeDatabase; doImages goes to the
        // superclass and doInsert to setUp.
        super(dbURL, strings[243], testForVer4, doImages);
        if ( isConnected() )
            setUp(doInsert);
    }

    public BookDatabase(String dbURL, String dbName)
    {
        // Passes strings[314] and dbName to the superclass, runs setUp with insertion off, then
        // closeDatabase.
        super(dbURL, strings[314], dbName, strings[243]);
        if ( isConnected() )
            setUp(false);
        if ( isConnected()  )
            closeDatabase();
    }

    /**
     * Open a new database instance, upgrading a version 4.0 database.
     * @return an open database instance that the caller should close
     */
    @Override
    public LibraryDatabase open(String connString)
    {
        // The constructor has already run setUp and closeDatabase; the upgrade runs afterwards
        // only when the reported version equals exactly 4.0, so any other version, such as 3.0, is
        // returned as it is.
        BookDatabase ldb = new BookDatabase(connString, true);
        if ( ldb.isConnected() && ldb.getSchemaVersion2() == 4.0 )
        {
            ldb.upgradeSchema();
        }
        return ldb;
    }

    /**
     * Open a new database instance, upgrading a version 4.0 database when doSchema is set.
     * @return an open database instance that the caller should close
     */
    @Override
    public LibraryDatabase createDatabase(String connString, boolean doSchema, boolean backup)
    {
        // doSchema both turns on insertion in setUp and gates the 4.0 upgrade; backup reaches the
        // constructor as doImages, and closeDatabase is not called on this path.
        BookDatabase ldb = new BookDatabase(connString, true, doSchema, backup);
        if ( ldb.isConnected() && ldb.getSchemaVersion2() == 4.0 && doSchema )
        {
            ldb.upgradeSchema();
        }
        return ldb;
    }

    /**
     * Open a new database instance, upgrading a version 4.0 database when doSchema is set.
     * @return an open database instance that the caller should close
     */
    @Override
    public LibraryDatabase connect(String driverName, String dbURL, String dbName, String dbUserID, String dbPassword,
        String dbFile, boolean doSchema)
    {
        // Goes through the seven-argument constructor, so with doSchema false setUp still runs,
        // but with insertion off, and neither closeDatabase nor the upgrade runs.
        BookDatabase ldb = new BookDatabase(driverName, dbURL, dbName, dbUserID, dbPassword, dbFile, doSchema);
        if ( ldb.isConnected() && ldb.getSchemaVersion2() == 4.0 && doSchema )
        {
            ldb.upgradeSchema();
        }
        return ldb;
    }



    /**
     * Opens a database without the version-4 test that open requests from its constructor.
     */
    @Override
    public LibraryDatabase openArchive(String dbURL)
    {
        // A blank URL yields an instance from the no-argument constructor, returned without the
        // schema-version check.
        if ( TextUtils.isBlank(dbURL))
            return new BookDatabase();
        BookDatabase ldb = new BookDatabase(dbURL, false);
        if ( ldb.isConnected() && ldb.getSchemaVersion2() == 4.0 )
        {
            ldb.upgradeSchema();
        }
        return ldb;
    }

    /**
     * Opens by URL and name; that constructor runs setUp with insertion off, then closeDatabase,
     * before the 4.0 check here.
     */
    @Override
    public LibraryDatabase attach(String dbURL, String dbName)
    {
        BookDatabase ldb = new BookDatabase(dbURL, dbName);
        if ( ldb.isConnected() && ldb.getSchemaVersion2() == 4.0 )
        {
            ldb.upgradeSchema();
        }
        return ldb;
    }

    @Override
    public LibraryDatabase createFrom(String driverName, String dbURL, String dbName, String dbUserID, String dbPassword,
        String dbFile)
    {
        // Same as connect with doSchema forced to true, so setUp inserts, closeDatabase runs and
        // the 4.0 upgrade check always applies.
        BookDatabase ldb = new BookDatabase(driverName, dbURL, dbName, dbUserID, dbPassword, dbFile, true);
        if ( ldb.isConnected() && ldb.getSchemaVersion2() == 4.0 )
        {
            ldb.upgradeSchema();
        }
        return ldb;
    }


    /**
     * Despite the name, the body below only runs a check query and a conditional update; no call
     * in it closes a connection.
     */
    @Override
    public void closeDatabase()
    {
        // Versions 2.0 and 3.0 skip the check entirely; any other version, including 4.0 before
        // its upgrade, runs it.
        if (getSchemaVersion2() == 2.0)
            return;
        if (getSchemaVersion2() == 3.0)
            return;

        // The check query decides the outcome: any returned row means nothing else is done, and
        // only an empty result leads to the debug message and the update.
        String sql = strings[52];
        try
        {
            Statement stmt = createStatement();
            runQuery(stmt, sql);
            ResultSet rs = stmt.getResultSet();
            // The result set and statement are closed on this early return as well as on the
            // normal path.
            if (rs.next())
            {
                rs.close();
                stmt.close();
                return;
            }
            LoggingConfig.rootLogger.debug(strings[90]);
            sql = strings[150];
            runUpdate(stmt, sql);
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            // Failures are only logged at debug level, so constructors and callers carry on even
            // if the check or the update fails.
            LoggingConfig.rootLogger.debug(ex, ex);
        }
    }

    /**
     * Setup lookup tables for selected columns
     */
    @Override
    public void refresh()
    {
        // Each table is created only on the first refresh because the fields are static; later
        // calls just reload the existing objects through load(this), so the size and the label
        // taken from settings.getLabel are fixed at first creation.
        if (nameLookup == null) nameLookup = new NameTable();
        nameLookup.load(this);
        // The same object is published under the inherited field, so code reading that field sees
        // the freshly loaded table; each assignment below follows this pattern.
        session = nameLookup;
        if (publisherLookup == null)
        {
            publisherLookup = new LookupTable(strings[38], 128, settings.getLabel(strings[319]));
        }
        publisherLookup.load(this);
        imageTable = publisherLookup;
        if (seriesColumn == null)
            seriesColumn = new LookupTable(strings[268], 128, settings.getLabel(strings[263]));
        seriesColumn.load(this);
        // The column-1 table is also published as primaryColumn; getTableFor returns seriesColumn
        // directly for column 1.
        primaryColumn = seriesColumn;
        if (numericColumn == null)
            numericColumn = new LookupTable(strings[214], 128, settings.getLabel(strings[251]));
        numericColumn.load(this);
        secondaryColumn = numericColumn;
        if (languageLookup == null)
            languageLookup = new LookupTable(strings[299], 32, settings.getLabel(strings[48]));
        languageLookup.load(this);
        largeImageTable = languageLookup;
        if (formatColumn == null)
            formatColumn = new LookupTable(strings[115], 128, settings.getLabel(strings[218]));
        formatColumn.load(this);
        tertiaryColumn = formatColumn;
        if (typeColumn == null)
            typeColumn = new LookupTable(strings[168], 32, settings.getLabel(strings[100]));
        typeColumn.load(this);
        quaternaryColumn = typeColumn;
        if (typeLookup == null)
        {
            // This table alone is built without an empty row and unsorted; those settings are
            // applied only at creation, so they persist across later refreshes.
            typeLookup = new LookupTable(strings[216], 32, settings.getLabel(strings[46]));
            typeLookup.setAddEmptyRow(false);
            typeLookup.setSorted(false);
        }
        typeLookup.load(this);
        loanTable = typeLookup;
        if (formatLookup == null)
            formatLookup = new LookupTable(strings[107], 32, settings.getLabel(strings[371]));
        formatLookup.load(this);
        typeTable = formatLookup;
        if (seriesLookup == null)
            seriesLookup = new LookupTable(strings[97], 128, settings.getLabel(strings[161]));
        seriesLookup.load(this);
        titleTable = seriesLookup;
        if (ratingLookup == null)
            ratingLookup = new LookupTable(strings[320], 32, settings.getLabel(strings[24]));
        ratingLookup.load(this);
        authorTable = ratingLookup;
        if (conditionLookup == null)
            conditionLookup = new LookupTable(strings[113], 128, settings.getLabel(strings[219]));
        conditionLookup.load(this);
        publisherTable = conditionLookup;
        if (categoryLookup == null)
        {
            categoryLookup = new LookupTable(strings[30], 128, settings.getLabel(strings[264]));
        }
        categoryLookup.load(this);
        categoryTable = categoryLookup;
        if (locationLookup == null)
        {
            locationLookup = new LookupTable(strings[22], 128, settings.getLabel(strings[64]));
        }
        locationLookup.load(this);
        locationTable = locationLookup;
        if (sourceLookup == null)
        {
            sourceLookup = new LookupTable(strings[169], 128, settings.getLabel(strings[84]));
        }
        sourceLookup.load(this);
        statusTable = sourceLookup;
        if (purchasePlaceLookup == null)
        {
            purchasePlaceLookup = new LookupTable(strings[277], 128, settings.getLabel(strings[70]));
        }
        purchasePlaceLookup.load(this);
        noteTable = purchasePlaceLookup;
        if (ownerLookup == null)
        {
            ownerLookup = new LookupTable(strings[334], 128, settings.getLabel(strings[236]));
        }
        ownerLookup.load(this);
        tagTable = ownerLookup;
        if (statusLookup == null)
        {
            statusLookup = new LookupTable(strings[343], 32, settings.getLabel(strings[255]));
        }
        statusLookup.load(this);
        ratingTable = statusLookup;
        // The item index is loaded last; readRows reloads it again when a borrower lookup
        // succeeds.
        if (itemIndex == null)
            itemIndex = new ItemIndex();
        itemIndex.load(this);
    }

    /**
     * Columns 1 to 4 use this class's static column tables; every other column falls back to the
     * inherited getTable, and before the first refresh these four return null.
     */
    @Override
    public LookupTable getTableFor(int column)
    {
        switch (column)
        {
        case 1:
            return seriesColumn;

        case 2:
            return numericColumn;

        case 3:
            return formatColumn;

        case 4:
            return typeColumn;
        }
        return getTable(column);
    }

    /**
     * Maps columns exactly as getTableFor does.
     */
    @Override
    public LookupTable getColumnLookupTable(int column)
    {
        switch (column)
        {
        case 1:
            return seriesColumn;

        case 2:
            return numericColumn;

        case 3:
            return formatColumn;

        case 4:
            return typeColumn;
        }
        return getTable(column);
    }

    @Override
    public void finish()
    {
        // Each table is notified only if refresh has created it, so calling this before any
        // refresh does nothing for the tables still null.
        if (nameLookup != null)
        {
            nameLookup.notifyListeners();
        }
        if (publisherLookup != null)
        {
            publisherLookup.notifyListeners();
        }
        if (seriesColumn != null)
        {
            seriesColumn.notifyListeners();
        }
        if (numericColumn != null)
            numericColumn.notifyListeners();
        if (languageLookup != null)
        {
            languageLookup.notifyListeners();
        }
        if (formatColumn != null)
        {
            formatColumn.notifyListeners();
        }
        if (typeColumn != null)
        {
            typeColumn.notifyListeners();
        }
        if (formatLookup != null)
            formatLookup.notifyListeners();
        if (seriesLookup != null)
            seriesLookup.notifyListeners();
        if (ratingLookup != null)
        {
            ratingLookup.notifyListeners();
        }
        if (conditionLookup != null)
        {
            conditionLookup.notifyListeners();
        }
        if (categoryLookup != null)
        {
            categoryLookup.notifyListeners();
        }
        if (locationLookup != null)
        {
            locationLookup.notifyListeners();
        }
        if (sourceLookup != null)
        {
            sourceLookup.notifyListeners();
        }
        if (purchasePlaceLookup != null)
        {
            purchasePlaceLookup.notifyListeners();
        }
        if (ownerLookup != null)
        {
            ownerLookup.notifyListeners();
        }
    }

    @Override
    public int getDialect()
    {
        return 1;
    }

    @Override
    public int getTypeCount()
    {
        return 18;
    }


    public Vector runSearch(Vector criteria)
    {
        // Holds 0 in the usual state, so every `i != 0` break below stays inactive and each
        // criterion is examined.
        int j = getLoopFlag();
        boolean titleSearch = false;
        boolean isbnInWhere = false;
        boolean seriesSearch = false;
        boolean foundCaret = false;
        // Whether loan details are attached comes from a setting that defaults to false; the ISBN
        // path below turns it off regardless.
        boolean includeLoans = settings.getBoolean(strings[300], false);
        int i = j;
        Enumeration enumeration = criteria.elements();
        while (enumeration.hasMoreElements())
        {
            // Each criterion is a SQL fragment; marker substrings found in it set the flags that
            // choose the query form, and one criterion can set several flags.
            String field = (String) enumeration.nextElement();
            if (field.indexOf(strings[109]) != -1 || field.indexOf(strings[20]) != -1)
            {
                titleSearch = true;
            }
            if (field.indexOf(strings[270]) != -1)
            {
                isbnInWhere = true;
            }
            if (field.indexOf(strings[121]) != -1)
            {
                seriesSearch = true;
            }
            if (field.indexOf(strings[63]) != -1)
            {
                foundCaret = true;
            }
            if (i != 0)
                break;
        }

        String sql;
        // The marker tracked by foundCaret takes precedence over both the ISBN path and the title
        // path.
        if (foundCaret == true)
        {
            // Collect the enabled fields and qualify their names in the where clause
            String fields[] = getColumns3(false,false);
            String ctns = "";
            String where = strings[246];
            // Example: if getColumns3 yields three names and settings enable the first and third,
            // ctns becomes the first name, the strings[7] separator and the third name, and both
            // names are rewritten in where to their strings[134]-prefixed form.
            for (int k = 0; k < fields.length; k++)
            {
                String fieldName = fields[k];
                boolean useField = settings.getBoolean(strings[248]+fieldName, false);
                if (useField)
                {
                    if (!TextUtils.isBlank(ctns))
                        ctns += strings[7];
                    ctns += fieldName;
                    String fieldStr = "" + fieldName + "";
                    String fieldBook = strings[134]+fieldName+"";
                    where = where.replace(fieldStr, fieldBook);
                }
                if (i != 0)
                    break;
            }
            where = where.substring(1);
            // The list of enabled columns is inserted twice, each time between fixed fragments.
            sql =
                strings[183] + where + strings[281] + ctns + strings[276] + ctns + strings[307];
        }
        else if (isbnInWhere)
        {
            // ISBN searches use one fixed query prefix and never attach loan details.
            sql = strings[175];
            includeLoans = false;
        }
        else
        {
            String selectType;
            // Title searches use their own select head and add one more fragment after the common
            // part.
            if (titleSearch)
                selectType = strings[120];
            else
                selectType = strings[23];
            sql = selectType + strings[57];
            if (titleSearch == true)
            {
                sql += strings[95];
            }
            // When setting strings[338] is off (it defaults to on) and no series marker was seen,
            // a clause built around the numbers 2 and 3 is appended.
            if (!settings.getBoolean(strings[338], true) && !seriesSearch)
            {
                sql += strings[196] + 2 + strings[1] + 3 + strings[176];
            }
        }
        // Add the caller's criteria
        Enumeration enumeration1 = criteria.elements();
        while (enumeration1.hasMoreElements())
        {
            String param = (String) enumeration1.nextElement();
            // Criteria are appended raw, in their given order, with no separator added between
            // them or after the prefix.
            sql += param;
            if (i != 0)
                break;
        }

        // Stays null when the query yields no result set, when readRows finds no rows, or when a
        // SQLException is logged.
        Vector results = null;
        try
        {
            Statement stmt = createStatement();
            ResultSet rs = runQuery(stmt, sql);
            if (rs != null)
            {
                results = readRows(rs, includeLoans);
            }
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return results;
    }


    /**
     * Builds a query on one column: strings[40] followed by the field name, then the escaped value
     * joined by one of three forms, and hands the result to readRows.
     */
    public Vector queryByField(String fieldName, String value, String s1)
    {
        // Holds 48 in the usual state, so the `i == 0` break below is skipped and done becomes
        // true once a branch has run.
        int j = getCounter();
        // The value is escaped by the inherited escapeValue before any text is built around it.
        String where = escapeValue(value);
        // The field name is concatenated directly into the SQL.
        String sql = strings[40] + fieldName;
        int i = j;
        int k = -1;
        while (-1 != (k = where.indexOf("")))
        {
            where = where.substring(0, k) + "" + where.substring(k + 1);
            if (i == 0)
                break;
        }

        // With the counter unset, each matching part is appended in turn
        boolean done = false;
        // Three ways of joining the value are tried in order; done stops the later forms once one
        // has run.
        if (-1 != where.indexOf(""))
        {
            sql += strings[104];
            sql += where;
            sql += "";
            done = i != 0;
        }
        // For the row-key column strings[274], the value follows s1 directly, with a space on each
        // side of s1.
        if (!done && fieldName.equals(strings[274]))
        {
            sql += " "+ s1 +" ";
            sql += where;
            done = i != 0;
        }
        if (!done)
        {
            // The default join puts s1 and strings[163] before the value.
            sql += " "+ s1+strings[163];
            sql += where;
            sql += "";
        }
        sql += "";
        Vector results = null;
        try
        {
            Statement stmt = createStatement();
            ResultSet rs = runQuery(stmt, sql);
            if (rs != null)
            {
                // Loan details follow setting strings[233], default false.
                results = readRows(rs, settings.getBoolean(strings[233], false));
            }
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return results;
    }

    /**
     * Most single-row helpers in this class reach the database through this method and use only
     * the first row it returns.
     */
    public Vector findByField(String fieldName, String value)
    {
        return queryByField(fieldName, value, "");
    }

    @Override
    public Vector findAll(String fieldName, String value)
    {
        // Delegates to findByField; fetchAll likewise passes its whole criteria list to runSearch.
        return findByField(fieldName, value);
    }

    @Override
    public Vector fetchAll(Vector keys)
    {
        return runSearch(keys);
    }

    /**
     * Gets a title by ISBN, LCCN or ASIN from the local database.
     * @param code Entered ISBN to look up
     * @return the title string, or null if not found
     */
    @Override
    public String findTitleByCode(String code)
    {
        // Separators are stripped once, and the same bare code is tried against the ISBN, LCCN and
        // ASIN columns in that order; the first column with a match wins, and only the title of
        // its first row is returned.
        String bareCode = IsbnUtils.removeSeparators(code);
        Vector books = findByField(strings[259], bareCode);
        if (books == null)
            books = findByField(strings[258], bareCode);
        if (books == null)
            books = findByField(strings[324], bareCode);
        if (books == null)
            return null;
        BookObject bookobj = (BookObject) books.elementAt(0);
        return bookobj.getTitle();
    }

    /**
     * Returns the title of the row with the given row key.
     */
    @Override
    public String getTitleForKey(long key)
    {
        // strings[177] is the column readRows maps with setTitle.
        return readField(key, strings[177]);
    }

    @Override
    public String getVersionString()
    {
        return strings[309];
    }

    /**
     * Gets list of matching title keys from the local database.
     * @return list of matching title key STRING values, or null if none.
     */
    @Override
    public String[] findKeysByCode(String isbn)
    {
        // Holds 48 in the usual state, so the loop collects every match; with the counter at 0
        // only the first key would be filled and the rest left null.
        int j = getCounter();
        String bareIsbn = IsbnUtils.removeSeparators(isbn);
        Vector books = findByField(strings[259], bareIsbn);
        if (books == null)
        {
            return null;
        }
        String[] matches = new String[books.size()];
        int i = j;
        for (int x = 0; x < matches.length; x++)
        {
            BookObject bookobj = (BookObject) books.elementAt(x);
            // Keys come back as strings, in the order readRows built the rows.
            matches[x] = bookobj.getRowKeyStr();
            if (i == 0)
                break;
        }

        return matches;
    }

    /**
     * Runs a counting query and returns its first column, or zero on error.
     */
    @Override
    public int countRows()
    {

        // Only the first column of the first row is used; when the query returns no row, getInt
        // throws and the method returns 0, the same as for any other SQL error.
        String sql = strings[245];
        try
        {
            Statement stmt = createStatement();
            runQuery(stmt, sql);
            ResultSet rs = stmt.getResultSet();
            rs.next();
            int nbytes = rs.getInt(1);
            rs.close();
            stmt.close();
            return nbytes;
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return 0;
    }


    /**
     * Is this isbn in database?
     */
    public boolean isIsbnInDatabase(String checkisbn)
    {
        if (TextUtils.isBlank(checkisbn))
        {
            return false;
        }
        // Separators are stripped here, unlike rowExists, which uses its argument as given.
        String isbn = IsbnUtils.removeSeparators(checkisbn);

        // The ISBN is concatenated between two fixed fragments; any returned row counts as
        // present, and errors are logged and reported as absent.
        String sql = strings[132] + isbn + strings[119];
        try
        {
            Statement stmt = createStatement();
            runQuery(stmt, sql);
            ResultSet rs = stmt.getResultSet();
            if (rs.next())
            {
                rs.close();
                stmt.close();
                return true;
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return false;
    }

    /**
     * Exists?
     */
    public boolean rowExists(String isbn)
    {
        // Only null is rejected; an empty string still reaches the query.
        if (isbn == null)
            return false;
        String sql = strings[241] + isbn + strings[51];
        try
        {
            Statement stmt = createStatement();
            runQuery(stmt, sql);
            ResultSet rs = stmt.getResultSet();
            if (rs.next())
            {
                rs.close();
                stmt.close();
                return true;
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return false;
    }

    /**
     * Exists, ignoring the row with the supplied ROWKEY?
     */
    public boolean isIsbnUsedByOtherRow(String isbn, String masterROWKEY)
    {
        if (isbn == null)
            return false;
        // The row key is appended so the query leaves that row out; a match on any other row means
        // the ISBN is taken. Example: an ISBN stored only on row 12 with masterROWKEY "12" gives
        // false.
        String sql = strings[75] + isbn + strings[18] + masterROWKEY + "";
        try
        {
            Statement stmt = createStatement();
            runQuery(stmt, sql);
            ResultSet rs = stmt.getResultSet();
            if (rs.next())
            {
                rs.close();
                stmt.close();
                return true;
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return false;
    }

    /**
     * Create book objects from a JDBC result set.
     * @param rs Results from the database
     * @param includeLoans true if we're getting loan info.
     * @return The books read. Null if none found.
     */
    @Override
    public Vector readRows(ResultSet rs, boolean includeLoans)
    {
        // Holds 0 in the usual state, so every row is read; with the counter at 0 only the first
        // row would be read.
        int j = getLoopFlag();
        LoggingConfig.rootLogger.debug(strings[213]);
        Vector catitems = new Vector();
        int i = j;
        BookObject item = null;
        try
        {
            while (rs.next())
            {
                item = new BookObject();

                // Columns are read by name, so the result set has to contain every column named
                // here; a missing one throws, ends the loop with an error dialog, and keeps only
                // the rows finished before it.
                item.setRowKey(rs.getLong(strings[274]));
                item.setTitle(rs.getString(strings[177]));
                item.setAltTitle(rs.getString(strings[308]));
                item.setSubtitle(rs.getString(strings[93]));
                item.setAuthor(rs.getLong(strings[309]));
                item.setAuthor2(rs.getLong(strings[41]));
                item.setAuthor3(rs.getLong(strings[333]));
                item.setAuthor4(rs.getLong(strings[131]));
                item.setAuthor5(rs.getLong(strings[0]));
                item.setAuthor6(rs.getLong(strings[39]));
                item.setIllustrator(rs.getLong(strings[203]));
                item.setTranslator(rs.getLong(strings[60]));
                item.setEditor(rs.getLong(strings[302]));
                item.setPublisher(rs.getLong(strings[138]));
                item.setPublicationPlace(rs.getLong(strings[140]));
                item.setReleaseDate(rs.getDate(strings[352]));
                item.setCopyrightDate(rs.getDate(strings[346]));
                item.setPages(rs.getInt(strings[15]));
                item.setEdition(rs.getLong(strings[261]));
                item.setLanguage(rs.getLong(strings[160]));
                item.setSigned(rs.getLong(strings[61]));
                item.setDimensions(rs.getString(strings[8]));
                item.setReadingLevel(rs.getLong(strings[122]));
                item.setLexileLevel(rs.getString(strings[180]));

                item.setCopies(rs.getInt(strings[110]));
                item.setBarcode(rs.getString(strings[72]));
                item.setISBN(rs.getString(strings[259]));
                item.setISSN(rs.getString(strings[212]));
                item.setLCCN(rs.getString(strings[258]));
                item.setDewey(rs.getString(strings[32]));
                item.setCallNumber(rs.getString(strings[118]));
                item.setUserNumber(rs.getString(strings[247]));
                item.setType(rs.getLong(strings[28]));
                item.setFormat(rs.getLong(strings[154]));
                item.setSeries(rs.getLong(strings[65]));
                item.setSeriesNumber(rs.getDouble(strings[237]));
                item.setMyRating(rs.getLong(strings[222]));
                item.setCondition(rs.getLong(strings[189]));
                item.setCoverCondition(rs.getLong(strings[294]));
                item.setCategory1(rs.getLong(strings[178]));
                item.setCategory2(rs.getLong(strings[184]));
                item.setCategory3(rs.getLong(strings[279]));
                item.setLocation(rs.getLong(strings[86]));
                item.setKeywords(rs.getString(strings[4]));

                item.setReadCount(rs.getInt(strings[206]));
                item.setLastReadDate(rs.getDate(strings[317]));
                item.setShortProductInfo(rs.getString(strings[298]));
                item.setMyComments(rs.getString(strings[226]));
                item.setDateEntered(rs.getDate(strings[21]));
                item.setDateUpdated(rs.getDate(strings[327]));

                item.setSource(rs.getLong(strings[316]));
                item.setPurchasePrice(rs.getDouble(strings[322]));
                item.setPurchaseDate(rs.getDate(strings[312]));
                item.setPurchasePlace(rs.getLong(strings[54]));
                item.setListPrice(rs.getDouble(strings[167]));
                item.setItemValue(rs.getDouble(strings[3]));
                item.setValuationDate(rs.getDate(strings[318]));
                item.setCurrencySymbol(rs.getString(strings[310]));

                item.setFavorite(rs.getBoolean(strings[341]));
                item.setOutOfPrint(rs.getBoolean(strings[355]));

                item.setMediaURL(rs.getString(strings[88]));
                item.setOwner(rs.getLong(strings[164]));
                item.setStatus(rs.getLong(strings[121]));
                item.setExternalID(rs.getString(strings[171]));
                item.setInventory(rs.getInt(strings[357]));
                item.setInLastBatch(rs.getBoolean(strings[36]));
                item.setASIN(rs.getString(strings[324]));
                item.setSalePrice(rs.getDouble(strings[78]));
                item.setSaleDate(rs.getDate(strings[291]));
                item.setNewPrice(rs.getDouble(strings[29]));
                item.setNewCount(rs.getInt(strings[344]));
                item.setUsedPrice(rs.getDouble(strings[253]));
                item.setUsedCount(rs.getInt(strings[323]));
                item.setCollectiblePrice(rs.getDouble(strings[296]));
                item.setCollectibleCount(rs.getInt(strings[297]));
                item.setBuyerWaiting(rs.getBoolean(strings[77]));
                item.setWeight(rs.getString(strings[368]));
                item.setSalesRank(rs.getInt(strings[172]));

                // Loan count and loan date are read as strings here.
                item.setLoanCount(rs.getString(strings[208]));
                item.setLoanDate(rs.getString(strings[50]));
                item.setThumbImageCount(rs.getInt(strings[114]));
                item.setFullImageCount(rs.getInt(strings[149]));

                item.setUser1(rs.getString(strings[194]));
                item.setUser2(rs.getString(strings[232]));
                item.setUser3(rs.getString(strings[335]));
                item.setUser4(rs.getString(strings[179]));
                item.setUser5(rs.getString(strings[106]));
                item.setUser6(rs.getString(strings[190]));
                item.setUser7(rs.getString(strings[81]));
                item.setUser8(rs.getString(strings[364]));
                item.setUser9(rs.getString(strings[42]));
                item.setUser10(rs.getString(strings[361]));

                if (includeLoans)
                {
                    // With loan details requested, only the first loan returned for the book is
                    // used.
                    Vector loans = getLoansFor(item.getRowKey());
                    if (loans.size() >= 1)
                    {
                        Loan loan = (Loan)  loans.elementAt(0);
                        // The borrower is looked up through the application's current database,
                        // not through this instance.
                        CatalogItem citem = CatalogItem.loadById
                                (AppContext.getCurrentDatabase(), loan.getPersonId());
                        // The reload happens only when the first lookup found the borrower and the
                        // mode is not 1; the second lookup replaces the first result, so the
                        // fields below come from the reloaded data and may end up unset if it
                        // returns null.
                        if (citem != null && getMode() != 1)
                        {
                            // Reload the index and look the borrower up again
                            itemIndex.load(this);

                            citem = CatalogItem.loadById
                                (AppContext.getCurrentDatabase(), loan.getPersonId());
                        }
                        item.setLoanKey(loan.getLoanKey());
                        item.setLoanBorrower(loan.getPersonId());
                        item.setLoanOutDate(loan.getStartDate());
                        item.setLoanDueDate(loan.getDueDate());
                        if (citem != null)
                        {
                            // The borrower's e-mail, phone and ID are taken from the publisher,
                            // edition and subtitle values of the looked-up item.
                            item.setLoanBorrowerEMail(citem.getPublisher());
                            item.setLoanBorrowerPhone(citem.getEdition());
                            item.setLoanBorrowerID(citem.getSubtitle());
                        }
                        // With the flag at 0, this debug line is written only when no borrower was
                        // found.
                        if (citem == null || i != 0)
                        {
                            LoggingConfig.rootLogger.debug(strings[293] + item.getRowKey() + strings[267] + loan.getPersonId());
                        }
                        LoggingConfig.rootLogger.debug(strings[89] + item.getRowKey() + strings[221] + item.getLoanBorrower());
                    }
                }
                // Without loan details, readLoanInfo fills the loan fields from the current row
                // instead.
                if (!includeLoans || i != 0)
                    readLoanInfo(rs, item);
                catitems.addElement(item);
                if (i != 0)
                    break;
            }
            rs.close();
        }
        catch (SQLException ex)
        {
            ErrorDialog.showError(strings[328], ex);
        }
        catch (Exception ex)
        {
            ErrorDialog.showError(strings[37], ex);
        }

        LoggingConfig.rootLogger.debug(strings[370]
                                       + catitems.size());
        // An empty result is returned as null, never as an empty vector, so callers test for null.
        return (catitems.size() == 0 ? null : catitems);
    }


    /**
     * Inserts a book unless its ISBN or ASIN is already stored, then inserts its images.
     * @return the new row key, or -1 if the book was a duplicate.
     */
    public long insertBook(BookObject o)
    throws SQLException
    {
        // Logs title, author and ISBN before any check runs.
        LoggingConfig.appLogger.debug(strings[304]
                                      + o.getTitle() + strings[273] + o.getAuthor() + strings[285] + o.getISBN());
        // Duplicate checks run unless setting strings[360] is enabled; the ISBN is checked first,
        // then hasRecord with the ASIN, and either hit returns -1 without inserting.
        if (!settings.isEnabled(strings[360]))
        {
            if (isIsbnInDatabase(o.getISBN()) )
            {
                LoggingConfig.appLogger.debug(strings[66]
                                              + o.getTitle() + strings[285] + o.getAuthor()
                                              + strings[285] + o.getISBN());
                return -1;
            }
            if (hasRecord(o.getASIN()) )
            {
                LoggingConfig.appLogger.debug(strings[44]
                                              + o.getTitle() + strings[285] + o.getAuthor()
                                              + strings[285] + o.getISBN());
                return -1;
            }
        }

        // Image counts are reset before the insert statement is built, so the stored counts start
        // at zero and the images are written afterwards through updateImages.
        o.setThumbImageCount(0);
        o.setFullImageCount(0);

        PreparedStatement stmt = o.createInsertStmt();
        stmt.executeUpdate();
        // The generated key is read before the statement is closed, because closing a JDBC
        // statement also closes its generated-keys result.
        long key = getGeneratedKey(stmt);
        try
        {
            // A failed close is only logged; the row has already been inserted.
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        LoggingConfig.appLogger.debug(strings[59]
                                      + o.getTitle() + strings[285] + o.getAuthor()
                                      + strings[285] + o.getISBN());
        // The key is set on the object before updateImages, so the images go with the new row.
        o.setRowKey(key);
        // insert images managed by superclass
        updateImages((MediaObject) o);
        return key;
    }

    /**
     * Updates a book, checking that its ISBN is not used by another row.
     * @return success or failure.
     */
    public boolean updateBook(BookObject o)
    throws SQLException
    {
        // Always asks saveBook for the ISBN check, which the setting tested there can still turn
        // off.
        return saveBook(o, true);
    }

    public boolean saveBook(BookObject o, boolean bCheckISBN)
    throws SQLException
    {
        // The check is skipped when bCheckISBN is false or setting strings[111] is enabled; a
        // conflict returns false without writing anything.
        if (bCheckISBN && !settings.isEnabled(strings[111]))
            if (isIsbnUsedByOtherRow(o.getISBN(), o.getRowKeyStr()) == true)
            {
                LoggingConfig.rootLogger.debug(strings[373]
                                               + o.getRowKeyStr() + strings[99] + o.getISBN() + strings[354]);
                return false;
            }
        // As in insertBook, image counts are zeroed before the update and the images are written
        // by updateImages after it; SQL errors propagate to the caller.
        o.setThumbImageCount(0);
        o.setFullImageCount(0);

        PreparedStatement stmt = o.createUpdateStmt();
        stmt.executeUpdate();
        stmt.close();
        updateImages(o);
        return true;
    }

    /**
     * Deletes the row after deleting its volumes and chapters.
     * @return success or failure
     * @param strRowKey String version number of the DB ROWKEY
     */
    @Override
    public boolean removeByKey(String strRowKey)
    {
        // Volumes and their chapters are removed before the title row; the outcome of
        // deleteVolumes does not stop the removal.
        deleteVolumes(strRowKey);
        return super.removeByKey(strRowKey);
    }

    /**
     * Inserts a volume and its chapters. When the volume has no chapters,
     * three empty chapters are inserted instead.
     * @return key of the new volume, or -1 if a chapter insert failed.
     */
    public long insertVolume(long titleKey, int volumeNumber, Book o)
    throws SQLException
    {
        // Holds 0 in the usual state, so every chapter is inserted and the method returns right
        // after them.
        int j = getLoopFlag();
        long key = -1;
        // A null volume inserts nothing and returns -1, the same code used for a failed chapter
        // insert.
        if (o == null)
            return -1;
        try
        {
            // Title key and volume number are set on the volume before its insert statement is
            // built from it.
            o.setTitleKey(titleKey);
            o.setVolumeNumber(volumeNumber);
            PreparedStatement stmt = o.prepareInsert();
            stmt.executeUpdate();
            key = getGeneratedKey(stmt);
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
            // A failed volume insert is rethrown, while chapter failures below return -1 and leave
            // the inserted volume row in place.
            throw ex;
        }
        LoggingConfig.rootLogger.debug(strings[143]
                                       + key + strings[124] + volumeNumber + strings[92] + titleKey);

        // padChapters runs before counting, so the count used is the padded one.
        o.padChapters();
        int x = o.chapterCount();
        if (x != 0)
        {
            int i = 0;
            while (i < x)
            {
                ChapterObject chap = o.getChapter(i);
                try
                {
                    // Each chapter receives the new volume's key before its statement is built.
                    chap.setVolumeID(key);
                    PreparedStatement stmt2 = chap.createInsertStmt();
                    stmt2.executeUpdate();
                    stmt2.close();
                }
                catch (SQLException ex)
                {
                    LoggingConfig.rootLogger.debug(ex, ex);
                    return -1;
                }
                i++;
                if (j != 0)
                    break;
            }
            // Returning here keeps the empty-chapter block from running when chapters were
            // inserted.
            if (j == 0)
                return key;
        }
        {
            // No chapters supplied: insert empty ones
            int i = 0;
            // Example: with no chapters, three rows are inserted with chapter numbers 1, 2 and 3,
            // each tied to the new volume key.
            while (i < 3)
            {
                ChapterObject chap = new ChapterObject();
                try
                {
                    chap.setVolumeID(key);
                    chap.setChapterNumber(i + 1);
                    PreparedStatement stmt1 = chap.createInsertStmt();
                    stmt1.executeUpdate();
                    stmt1.close();
                }
                catch (SQLException ex)
                {
                    LoggingConfig.rootLogger.debug(ex, ex);
                    return -1;
                }
                i++;
                if (j != 0)
                    break;
            }
        }

        return key;
    }

    /**
     * Deletes the old volumes of the title, then inserts the given ones.
     * @return false if no volumes were given.
     */
    public boolean replaceVolumes(long titleID, Book aobj[])
    throws SQLException
    {
        // Holds 48 in the usual state, so every element is inserted; with the counter at 0 only
        // the first volume would be.
        int j = getCounter();
        // With nothing to insert, the existing volumes are left untouched.
        if (aobj == null || aobj.length == 0)
        {
            return false;
        }
        // Existing volumes are removed first, whatever deleteVolumes returns.
        deleteVolumes(titleID+"");
        int i = j;
        int x = 0;
        while (x < aobj.length)
        {
            // Volume numbers follow array position from 1, so a two-element array gives volumes 1
            // and 2; a null element makes insertVolume return -1 without inserting anything.
            insertVolume(titleID, x + 1, aobj[x]);
            x++;
            if (i == 0)
                break;
        }

        return true;
    }

    /**
     * Deletes the chapters of every volume of the title, then the volumes.
     * @return success or failure
     */
    public boolean deleteVolumes(String titleKey)
    {
        ResultSet rs = null;
        Statement stmt = null;
        Statement stmt2 = null;
        int j = getLoopFlag();
        int i = j;
        try
        {
            // The query's first column gives the keys whose chapters are deleted; titleKey is
            // concatenated into the SQL.
            String sql = strings[231] + titleKey + "";
            stmt = createStatement();
            // A second statement runs the deletes because executing on stmt would close the result
            // set being iterated, as JDBC closes a statement's current result set when it executes
            // again.
            stmt2 = createStatement();
            rs = runQuery(stmt, sql);
            while (rs.next())
            {
                // Each key from the query drives one delete built from strings[55].
                long chapterNo = rs.getLong(1);
                String sql2 = strings[55] + chapterNo + "";
                runUpdate(stmt2, sql2);
                if (i != 0)
                    break;
            }
            rs.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
            // Any failure in the query or the loop returns false before the volume delete, so no
            // volume rows are removed in that case.
            return false;
        }
        // The final delete reuses the first statement, whose result set is closed by then.
        String sql = strings[148] + titleKey+ "";
        try
        {
            runUpdate(stmt, sql);
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
            return false;
        }
        // Close failures are only logged and still count as success.
        try
        {
            stmt.close();
            stmt2.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return true;
    }

    /**
     * Returns the first column of a count query for the title, or -1 on error.
     */
    public int getVolumeCount(long titleKey)
    {
        // -1 also results when the query yields no row, because getInt then throws.
        int nChapters = -1;
        ResultSet rs = null;
        String sql = strings[303] + titleKey + "";
        try
        {
            Statement stmt = createStatement();
            rs = runQuery(stmt, sql);
            rs.next();
            nChapters = rs.getInt(1);
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
            return -1;
        }
        return nChapters;
    }


    /**
     * Increments the 'copies' count of the book with the ISBN
     * @return true if the book was found and saved
     */
    @Override
    public boolean incrementCopies(String isbn)
    {
        // Separators are stripped before the lookup, and only the first matching book is changed.
        Vector books = findByField(strings[259], IsbnUtils.removeSeparators(isbn));
        if (books == null)
        {
            LoggingConfig.appLogger.debug(strings[225] + isbn);
            return false;
        }
        BookObject bookObj = (BookObject) books.elementAt(0);
        // Example: a stored count of 2 is saved as 3.
        int copies = bookObj.getCopies();
        copies++;
        LoggingConfig.appLogger.debug(strings[283]
                                      + isbn + "" + copies);
        bookObj.setCopies(copies);
        try
        {
            // updateBook checks that the ISBN is not used by another row, so a conflict leaves the
            // stored count unchanged and the method returns false.
            if (updateBook(bookObj))
            {
                LoggingConfig.appLogger.debug(strings[217] + copies);
                return true;
            }
        }
        catch (SQLException ex)
        {
            ErrorDialog.showError(strings[165], ex);
        }
        LoggingConfig.appLogger.debug(strings[238] + copies);

        return false;
    }

    /**
     * Increments the loan count of the book with the rowkey and sets its loan date to now.
     */
    @Override
    public boolean isCheckedOut(long rowkey)
    {
        // Setting strings[10], default false, gates everything; while it is off nothing is written
        // and false is returned.
        if (!settings.getBoolean(strings[10], false))
        {
            return false;
        }

        Vector books = findByField(strings[274],
            "" + rowkey);
        if (books == null)
        {
            LoggingConfig.appLogger.debug(strings[224] + rowkey);
            return false;
        }
        MediaObject bookObj = (MediaObject) books.elementAt(0);
        // Example: a loan count of 4 becomes 5, and the loan date becomes the current time.
        int loans = bookObj.getLoanCount();
        loans++;
        LoggingConfig.appLogger.debug(strings[170]
                                      + rowkey + "" + loans);
        bookObj.setLoanCount(loans);
        bookObj.setLoanDate(new Date());

        try
        {
            // Saved without the ISBN check, so an ISBN shared with another row does not block this
            // update.
            if (saveBook((BookObject) bookObj, false))
            {
                LoggingConfig.appLogger.debug(strings[223] + loans);
                return true;
            }
        }
        catch (SQLException ex)
        {
            ErrorDialog.showError(strings[260], ex);
        }
        LoggingConfig.appLogger.debug(strings[256] + loans);

        return false;
    }


    /**
     * Get the columns that refer to the given lookup table, or null if none
     * @param tablename the name of the lookup table
     */
    @Override
    public Hashtable getCountsFor(String tablename)
    {
        // Starts null; each countGroups call receives the table built so far and returns the one
        // to keep, so counts accumulate across calls, and a table name that matches no branch
        // returns null.
        Hashtable properties = null;
        // One branch per lookup table name: it covers every name updateLoan handles plus
        // strings[198], with the counted columns listed separately here.
        if (tablename.equals(strings[305]))
        {
            // This table also counts a column of strings[325] before its two book-table columns.
            properties = countGroups(properties, strings[325], strings[69]);
            properties = countGroups(properties, strings[243], strings[209]);
            properties = countGroups(properties, strings[243], strings[49]);
        }
        else if (tablename.equals(strings[365]))
            {
                properties = countGroups(properties, strings[243], strings[74]);
                properties = countGroups(properties, strings[243], strings[71]);
            }
            else if (tablename.equals(strings[239]))
                {
                    properties = countGroups(properties, strings[243], strings[130]);
                }
                else if (tablename.equals(strings[105]))
                    {
                        properties = countGroups(properties, strings[243], strings[102]);
                    }
                    else if (tablename.equals(strings[80]))
                        {
                            properties = countGroups(properties, strings[243], strings[133]);
                        }
                        else if (tablename.equals(strings[145]))
                            {
                                properties = countGroups(properties, strings[243], strings[47]);
                            }
                            else if (tablename.equals(strings[228]))
                                {
                                    properties = countGroups(properties, strings[243], strings[139]);
                                }
                                else if (tablename.equals(strings[117]))
                                    {
                                        properties = countGroups(properties, strings[243], strings[67]);
                                    }
                                    else if (tablename.equals(strings[358]))
                                        {
                                            properties = countGroups(properties, strings[243], strings[181]);
                                        }
                                        else if (tablename.equals(strings[96]))
                                            {
                                                properties = countGroups(properties, strings[243], strings[146]);
                                                // This table is counted in two places: the book
                                                // table and the table named by strings[19].
                                                properties = countGroups(properties, strings[19], strings[197]);
                                            }
                                            else if (tablename.equals(strings[137]))
                                                {
                                                    properties = countGroups(properties, strings[243], strings[336]);
                                                }
                                                else if (tablename.equals(strings[43]))
                                                    {
                                                        properties = countGroups(properties, strings[243], strings[123]);
                                                    }
                                                    else if (tablename.equals(strings[211]))
                                                        {
                                                            properties = countGroups(properties, strings[243], strings[14]);
                                                        }
                                                        else if (tablename.equals(strings[227]))
                                                            {
                                                                properties = countGroups(properties, strings[243], strings[326]);
                                                            }
                                                            else if (tablename.equals(strings[250]))
                                                                {
                                                                    properties = countGroups(properties, strings[243], strings[252]);
                                                                }
                                                                else if (tablename.equals(strings[198]))
                                                                    {
                                                                        properties = countGroups(properties, strings[243], strings[68]);
                                                                    }
        return properties;
    }

    @Override
    public Hashtable getCounts()
    {
        Hashtable properties = null;
        // Counts the nine book-table columns that readRows maps to the six author fields,
        // illustrator, translator and editor, then four columns of strings[230], all accumulated
        // into one table.
        properties = countGroups(properties, strings[243], strings[309]);
        properties = countGroups(properties, strings[243], strings[41]);
        properties = countGroups(properties, strings[243], strings[333]);
        properties = countGroups(properties, strings[243], strings[131]);
        properties = countGroups(properties, strings[243], strings[0]);
        properties = countGroups(properties, strings[243], strings[39]);
        properties = countGroups(properties, strings[243], strings[203]);
        properties = countGroups(properties, strings[243], strings[60]);
        properties = countGroups(properties, strings[243], strings[302]);
        properties = countGroups(properties, strings[230], strings[91]);
        properties = countGroups(properties, strings[230], strings[6]);
        properties = countGroups(properties, strings[230], strings[112]);
        properties = countGroups(properties, strings[230], strings[26]);
        return properties;
    }

    /**
     * Change the ref in book records from one internal ROWKEY to another
     * @param tablename the name of the lookup table the references point to
     */
    @Override
    public void updateLoan(String tablename, long oldRef, long newRef)
    {

        // Holds 0 in the usual state, so each `i == 0` return below ends the method after the
        // first matching table; with the counter at 0 it would go on testing the remaining names.
        int j = getLoopFlag();
        int i = j;
        if (tablename.equals(strings[305]))
        {
            // The three referencing columns are those readRows maps to category1, category2 and
            // category3.
            updateLoan(strings[243], strings[178], oldRef, newRef);
            updateLoan(strings[243], strings[184], oldRef, newRef);
            updateLoan(strings[243], strings[279], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[365]))
        {
            // Condition and cover condition columns.
            updateLoan(strings[243], strings[189], oldRef, newRef);
            updateLoan(strings[243], strings[294], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[239]))
        {
            // Publisher column.
            updateLoan(strings[243], strings[138], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[105]))
        {
            // Publication place column.
            updateLoan(strings[243], strings[140], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[80]))
        {
            // Edition column.
            updateLoan(strings[243], strings[261], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[145]))
        {
            // Signed column.
            updateLoan(strings[243], strings[61], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[228]))
        {
            // Reading level column.
            updateLoan(strings[243], strings[122], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[117]))
        {
            // Format column.
            updateLoan(strings[243], strings[154], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[358]))
        {
            // Location column.
            updateLoan(strings[243], strings[86], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[96]))
        {
            // My-rating column of the book table, plus one column of strings[230].
            updateLoan(strings[243], strings[222], oldRef, newRef);
            updateLoan(strings[230], strings[156], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[137]))
        {
            // Series column.
            updateLoan(strings[243], strings[65], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[43]))
        {
            // Language column.
            updateLoan(strings[243], strings[160], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[211]))
        {
            // Source column.
            updateLoan(strings[243], strings[316], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[227]))
        {
            // Purchase place column.
            updateLoan(strings[243], strings[54], oldRef, newRef);
            if (i == 0)
                return;
        }
        if (tablename.equals(strings[250]))
        {
            // Owner column; being the last branch, it needs no return.
            updateLoan(strings[243], strings[164], oldRef, newRef);
        }
    }

    /**
     * Change the author refs in book records from one internal ROWKEY to another.
     */
    @Override
    public void setLoanBorrower(long oldRef, long newRef)
    {

        // Rewrites the same nine person columns that getCounts counts, then four columns of
        // strings[230].
        updateLoan(strings[243], strings[309], oldRef, newRef);
        updateLoan(strings[243], strings[41], oldRef, newRef);
        updateLoan(strings[243], strings[333], oldRef, newRef);
        updateLoan(strings[243], strings[131], oldRef, newRef);
        updateLoan(strings[243], strings[0], oldRef, newRef);
        updateLoan(strings[243], strings[39], oldRef, newRef);
        updateLoan(strings[243], strings[203], oldRef, newRef);
        updateLoan(strings[243], strings[60], oldRef, newRef);
        updateLoan(strings[243], strings[302], oldRef, newRef);
        updateLoan(strings[230], strings[376], oldRef, newRef);
        updateLoan(strings[230], strings[331], oldRef, newRef);
        updateLoan(strings[230], strings[187], oldRef, newRef);
        updateLoan(strings[230], strings[56], oldRef, newRef);
    }

    /**
     * Reports whether the row with this key has an image, by asking the loaded object.
     */
    @Override
    public boolean isAvailable(long key)
    {
        // A missing row gives false.
        Vector books = findByField(strings[274],
            "" + key);
        if (books == null)
        {
            return false;
        }
        BookObject bookObj = (BookObject) books.elementAt(0);
        return bookObj.hasImage();
    }

    /**
     * Counts the images stored for the book with the ISBN.
     */
    @Override
    public int countImages(String isbn)
    {
        // The ISBN is used as given, without separator removal, and only the first match is
        // examined.
        Vector books = findByField(strings[259],
            isbn);
        if (books == null)
        {
            return 0;
        }
        BookObject bookObj = (BookObject) books.elementAt(0);
        // Example: two small images and one large image present give 3.
        int imageCount = 0;
        if (bookObj.getImage1Data(false) != null)
            imageCount++;
        if (bookObj.getImage2Data(false) != null)
            imageCount++;
        if (bookObj.getLargeImage1Data(false) != null)
            imageCount++;
        if (bookObj.getLargeImage2Data(false) != null)
            imageCount++;
        return imageCount;
    }

    /**
     * Returns a column value of the title with the given row key.
     * @return The value of that column, or null if the row is not found.
     */
    @Override
    public String readField(long rowKey, String colname)
    {
        Vector books = findByField(strings[274],
            "" + rowKey);
        if (books == null)
        {
            return null;
        }
        BookObject bookObj = (BookObject) books.elementAt(0);
        // The value is cast to String, so the column has to hold text.
        return (String) bookObj.getColumnValue(colname);
    }

    /**
     * Sets a column of the title with the given row key and saves it.
     * @param colname the column to set
     * @param value the new value
     * @return status 1 if success, -1 if error, 0 if no change
     */
    @Override
    public int setField(long rowKey, String colname, String value)
    {
        Vector books = findByField(strings[274],
            "" + rowKey);
        if (books == null)
        {
            LoggingConfig.appLogger.debug(strings[224] + rowKey);
            return -1;
        }
        BookObject bookObj = (BookObject) books.elementAt(0);
        // Logs the column, row key and new value before comparing.
        LoggingConfig.appLogger.debug(strings[101] + colname
                                      + strings[94] + bookObj.getRowKeyStr()
                                      + strings[210] + value);
        // Comparing first avoids a write when nothing changes; value has to be non-null because
        // equals is called on it.
        String oldval = (String) bookObj.getColumnValue(colname);
        if (value.equals(oldval))
            return 0;
        bookObj.setColumnValue(colname, value);
        // Rereading catches a value that setColumnValue did not store.
        if (bookObj.getColumnValue(colname).equals(oldval))
            return 0; // no error, but value didn't stick
        try
        {
            // Only an ISBN change triggers the other-row ISBN check, so editing any other column
            // still saves even when the row's ISBN clashes.
            if (saveBook(bookObj, colname.equals(strings[259])))
            {
                LoggingConfig.appLogger.debug(strings[126]);
                return 1;
            }
        }
        catch (SQLException ex)
        {
            ErrorDialog.showError(strings[260], ex);
        }
        LoggingConfig.appLogger.debug(strings[369]);

        return -1;
    }

    /**
     * Nulls out a field and saves the title with the given row key.
     * @return Errorcode = -1, OK = 1, 0 if the field was already null
     */
    @Override
    public int setField(long rowKey, String colname)
    {
        Vector books = findByField(strings[274],
            "" + rowKey);
        if (books == null)
        {
            LoggingConfig.appLogger.debug(strings[224] + rowKey);
            return -1;
        }
        BookObject bookObj = (BookObject) books.elementAt(0);
        LoggingConfig.appLogger.debug(strings[11] + colname
                                      + strings[330] + bookObj.getRowKeyStr());
        Object oldval = bookObj.getColumnValue(colname);
        // A value that is already null has nothing to clear and is reported as 0.
        if (oldval == null)
            return 0;
        bookObj.setColumnValue(colname, null);
        try
        {
            // Same ISBN rule as the three-argument form.
            if (saveBook(bookObj, colname.equals(strings[259])))
            {
                LoggingConfig.appLogger.debug(strings[126]);
                return 1;
            }
        }
        catch (SQLException ex)
        {
            ErrorDialog.showError(strings[260], ex);
        }
        LoggingConfig.appLogger.debug(strings[290]);
        return -1;
    }

    /**
     * Sets an image field of the title with the given row key and saves it.
     * @param rowKey ROWKEY of the item whose image status has changed
     * @param colname the media field colname
     * @return errorcode 1 = OK, -1 error, otherwise the result of setting the field
     */
    @Override
    public int setIntField(long rowKey, String colname, int value)
    {
        Vector books = findByField(strings[274],
            "" + rowKey);
        if (books == null)
        {
            LoggingConfig.appLogger.debug(strings[82] + rowKey);
            return -1;
        }
        BookObject bookObj = (BookObject) books.elementAt(0);
        // resizeImages returns a status; anything other than 1 is returned unchanged, without
        // saving.
        int retval = resizeImages(bookObj, colname, value);
        if (retval != 1)
            return retval;
        try
        {
            // Saved without the ISBN check, since only image data changes here.
            if (saveBook(bookObj, false))
            {
                LoggingConfig.appLogger.debug(strings[205]);
                return 1;
            }
        }
        catch (SQLException ex)
        {
            ErrorDialog.showError(strings[260], ex);
        }
        LoggingConfig.appLogger.debug(strings[144]);
        return -1;
    }

    @Override
    public BaseOptionPanel getFieldHandler(String fieldName)
    {
        BaseOptionPanel comp = null;

        // Names match ignoring case; the nine person columns share a combo backed by the
        // application catalog, and publication place, edition, signed and reading level use the
        // static column tables 1 to 4, which are null before the first refresh.
        if
        (
            fieldName.equalsIgnoreCase(strings[309])
            || fieldName.equalsIgnoreCase(strings[41])
            || fieldName.equalsIgnoreCase(strings[333])
            || fieldName.equalsIgnoreCase(strings[131])
            || fieldName.equalsIgnoreCase(strings[0])
            || fieldName.equalsIgnoreCase(strings[39])
            || fieldName.equalsIgnoreCase(strings[203])
            || fieldName.equalsIgnoreCase(strings[60])
            || fieldName.equalsIgnoreCase(strings[302])
        )
            comp = new ComboOptionField(AppContext.getApplication().getCatalog());
        else if (fieldName.equalsIgnoreCase(strings[140]))
            comp = new ComboOptionField(seriesColumn);
        else if (fieldName.equalsIgnoreCase(strings[15]))
            comp = new NumericChoicePanel();
        else if (fieldName.equalsIgnoreCase(strings[261]))
            comp = new ComboOptionField(numericColumn);
        else if (fieldName.equalsIgnoreCase(strings[61]))
            comp = new ComboOptionField(formatColumn);
        else if (fieldName.equalsIgnoreCase(strings[122]))
            comp = new ComboOptionField(typeColumn);
        else if (fieldName.equalsIgnoreCase(strings[177]))
            comp = new StringAccessor();
        else if (fieldName.equalsIgnoreCase(strings[308]))
            comp = new StringAccessor();
        else if (fieldName.equalsIgnoreCase(strings[237]))
            comp = new NumericChoicePanel();
        else if (fieldName.equalsIgnoreCase(strings[206]))
            comp = new SpinnerOptionPanel();
        else if (fieldName.equalsIgnoreCase(strings[317]))
            comp = new ChoicePanel();
        else
            comp = createHandler(fieldName);

        // Names handled neither by the chain nor by createHandler get a plain input panel sized by
        // BookObject's column length.
        if (comp == null)
            comp = new InputChoicePanel(BookObject.getColumnLength(fieldName));
        return comp;
    }

    /**
     * Return the field names of the book table, optionally with extra field names appended.
     */
    @Override
    public String[] getColumns3(boolean totalFields, boolean optionName)
    {
        // getColumns2 supplies metadata rows for the book table; the fourth column of each row
        // holds the column name.
        ResultSet rs = getColumns2(strings[243]);
        // Holds 0 in the usual state; besides the breaks, it also feeds the skip tests, so the
        // strings[244] and strings[116] prefixes are dropped only while it is 0.
        int j = getLoopFlag();
        Vector vString = new Vector();
        int i = j;
        String aString[];
        try
        {
            while (rs.next())
            {
                String s = rs.getString(4);
                // Names are upper-cased when property strings[16], default strings[2], equals
                // strings[191].
                if (properties.getProperty(strings[16], strings[2]).equals(strings[191]))
                    s = s.toUpperCase();

                // Names starting with strings[301] are always dropped, and the names strings[351]
                // and strings[366] are dropped as well.
                if (s.startsWith(strings[301])
                    ||
                    (s.startsWith(strings[244]) && i == 0))
                {
                    continue;
                }
                if (s.equals(strings[351]) || s.equals(strings[366]))
                {
                    continue;
                }

                if (s.startsWith(strings[116])
                    && i == 0)
                {
                    continue;
                }
                vString.addElement(s);
                if (i != 0)
                    break;
            }
            rs.close();
        }
        catch (SQLException ex)
        {	}


        // totalFields appends ten extra names and optionName eight more, always after the table's
        // own columns.
        if (totalFields)
        {
            vString.addElement(strings[195]);
            vString.addElement(strings[271]);
            vString.addElement(strings[272]);
            vString.addElement(strings[12]);
            vString.addElement(strings[200]);
            vString.addElement(strings[254]);
            vString.addElement(strings[269]);
            vString.addElement(strings[284]);
            vString.addElement(strings[62]);
            vString.addElement(strings[185]);
        }

        if (optionName)
        {
            vString.addElement(strings[155]);
            vString.addElement(strings[282]);
            vString.addElement(strings[286]);
            vString.addElement(strings[340]);
            vString.addElement(strings[136]);
            vString.addElement(strings[295]);
            vString.addElement(strings[288]);
            vString.addElement(strings[129]);
        }

        int size = vString.size();
        aString = new String[size];
        // Holds 0 in the usual state; with the counter at 0 only the first slot would be filled.
        for (int x = 0; x < size; x++)
        {
            aString[x] = (String) vString.elementAt(x);
            if (i != 0)
                break;
        }

        return aString;
    }


    /**
     * Builds a new array on each call in a fixed order; getExportColumns returns the same list, so
     * report and export columns stay identical.
     */
    public static String[] getReportColumns()
    {
        return (new String[] {strings[35], strings[58], strings[173], strings[249], strings[234], strings[174], strings[182], strings[53], strings[199], strings[192], strings[372], strings[151], strings[140], strings[257], strings[261], strings[61], strings[162], strings[122], strings[342], strings[152], strings[242], strings[220], strings[313], strings[25], strings[45], strings[154], strings[138], strings[34], strings[332], strings[160], strings[359], strings[349], strings[166], strings[347], strings[311], strings[287], strings[65], strings[222], strings[189], strings[294], strings[178], strings[184], strings[279], strings[86], strings[153], strings[98], strings[135], strings[85], strings[337], strings[193], strings[289], strings[147], strings[164], strings[121], strings[215], strings[108], strings[266], strings[54], strings[31], strings[9], strings[204], strings[27], strings[262], strings[128], strings[363], strings[17], strings[306], strings[356], strings[353], strings[280], strings[278], strings[292]});
    }

    @Override
    public String[] getExportColumns()
    {
        return getReportColumns();
    }

    /**
     * Reads all ISBN values from the books table
     * @return Vector of formatted ISBN strings; empty on failure.
     */
    @Override
    public Vector getAll()
    {
        // Holds 0 in the usual state; a null ISBN becomes strings[315], formatted with hyphens
        // only when the flag is non-zero, while stored values are always formatted.
        int i = getLoopFlag();
        Vector isbns = new Vector();
        String sql = strings[345];
        try
        {
            String isbn;
            Statement stmt = createStatement();
            ResultSet rs = runQuery(stmt, sql);
            while (rs.next())
            {
                // Only the first column of each row is read.
                isbn = rs.getString(1);
                if (isbn == null)
                {
                    isbn = strings[315];
                    if (i != 0)
                        isbn = IsbnUtils.formatIsbnHyphens(isbn);
                }
                else
                    isbn = IsbnUtils.formatIsbnHyphens(isbn);
                isbns.addElement(isbn);
                if (i != 0)
                    break;
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        // Returns an empty vector, never null, when there are no rows or the query fails.
        return isbns;
    }

    /**
     * Returns the first column of every row of the list query.
     */
    @Override
    public Vector getAllLoans()
    {
        // Holds 48 in the usual state, so every row is read; with the counter at 0 only the first
        // would be.
        int j = getCounter();
        Vector vString = new Vector();
        int i = j;
        String sql = strings[375];
        try
        {
            Statement stmt = createStatement();
            ResultSet rs = runQuery(stmt, sql);
            while (rs.next())
            {
                vString.addElement(rs.getString(1));
                if (i == 0)
                    break;
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return vString;
    }


    /**
     * Returns the shared static array itself.
     */
    @Override
    public String[][] getColumnPairs()
    {
        return defaultColumnPairs;
    }

    @Override
    public String[][] getSortFilters()
    {
        // Sort filters are the optionalColumnPairs array itself.
        return optionalColumnPairs;
    }

    /**
     * Get list of columns visible in table view, by index
     */
    @Override
    public int[] getColumnTypes()
    {
        return visibleColumnIndexes;
    }


    @Override
    public boolean isTableFile(String s)
    {
        // Every name except strings[240] counts as a table file; the comparison is case-sensitive.
        if (s.equals(strings[240]))
        {
            return false;
        }
        return true;
    }

    /**
     * @param tableName the name of the table
     * @param colName the name of the field we want to know about
     * @return true if the column holds a boolean value
     */
    @Override
    public boolean isNumericColumn(String tableName, String colName)
    {
        // Matching is case-insensitive, and column strings[341] counts both for the book table and
        // for strings[13].
        boolean export = false;
        if (tableName.equalsIgnoreCase(strings[243]))
        {
            if (colName.equalsIgnoreCase(strings[341]) ||
                colName.equalsIgnoreCase(strings[355]) ||
                colName.equalsIgnoreCase(strings[229]) ||
                colName.equalsIgnoreCase(strings[79]))
                export = true;
        }

        if (tableName.equalsIgnoreCase(strings[230]))
        {
            if (colName.equalsIgnoreCase(strings[73]))
                export = true;
        }


        if (tableName.equalsIgnoreCase(strings[13]))
        {
            if (colName.equalsIgnoreCase(strings[341]))
                export = true;
        }

        return export;
    }

    /**
     * @param tableName the name of the table
     * @param colName the name of the field we want to know about
     * @return true if the column is one of the important ones of its table
     */
    @Override
    public boolean isBinaryColumn(String tableName, String colName)
    {
        boolean important = false;
        // Eight book-table columns count, and column strings[157] counts for both strings[275] and
        // strings[159].
        if (tableName.equalsIgnoreCase(strings[243]))
        {
            if (
                colName.equalsIgnoreCase(strings[155]) ||
                colName.equalsIgnoreCase(strings[186]) ||
                colName.equalsIgnoreCase(strings[5]) ||
                colName.equalsIgnoreCase(strings[350]) ||
                colName.equalsIgnoreCase(strings[207]) ||
                colName.equalsIgnoreCase(strings[127]) ||
                colName.equalsIgnoreCase(strings[87]) ||
                colName.equalsIgnoreCase(strings[321])
            )
                important = true;
        }

        if (tableName.equalsIgnoreCase(strings[125]))
        {
            if (colName.equalsIgnoreCase(strings[83]))
                important = true;
        }

        if (tableName.equalsIgnoreCase(strings[275]))
        {
            if (colName.equalsIgnoreCase(strings[157]))
                important = true;
        }


        if (tableName.equalsIgnoreCase(strings[159]))
        {
            if (colName.equalsIgnoreCase(strings[157]))
                important = true;
        }
        return important;
    }

    @Override
    public boolean isMobileColumn(String tableName)
    {
        // Only the single name strings[309], compared ignoring case, gives true.
        if (tableName.equalsIgnoreCase(strings[309]))
            return true;
        return false;
    }

@Override
public boolean isSearchable()
{
    return true;
}
}
