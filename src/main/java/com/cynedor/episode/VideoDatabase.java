package com.cynedor.episode;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.BaseOptionPanel;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ChoicePanel;
import com.cynedor.ui3.ChoicePanel2;
import com.cynedor.ui3.ComboOptionField;
import com.cynedor.ui3.DataBuffer;
import com.cynedor.ui3.InputChoicePanel;
import com.cynedor.ui3.ItemIndex;
import com.cynedor.ui3.LookupTable;
import com.cynedor.ui3.Loan;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.NameTable;
import com.cynedor.ui3.SpinnerOptionPanel;
import com.cynedor.ui3.StringAccessor;
import com.cynedor.ui3.TextOrOptionField;
import com.cynedor.ui.PickerChoicePanel;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * VideoDatabase provides search and CRUD operations on video tables.
 */
public class VideoDatabase extends LibraryDatabase {
    private static final String[] stringTable;
    public static final String[][] searchFieldPairs;
    public static final String[][] sortFieldPairs;
    public static final int[] keyColumnIndexes;

    // private data
    private static boolean testMode;
    private static LookupTable publicationPlaceField;
    private static NameTable referenceTable;
    private static LookupTable primaryLookup, secondaryLookup, tertiaryLookup, quaternaryLookup, quinaryLookup, senaryLookup, septenaryLookup;
    private static LookupTable octonaryLookup, nonaryLookup, denaryLookup, undenaryLookup, duodenaryLookup, tredenaryLookup;
    private static LookupTable regionField;
    private static LookupTable certificationField;
    private static LookupTable aspectRatioField;
    private static LookupTable soundField;
    private static LookupTable colorField;
    private static LookupTable transferRatingField;
    private static LookupTable publicationPlaceRef;
    private static LookupTable regionRef;
    private static LookupTable certificationRef;
    private static LookupTable aspectRatioRef;
    private static LookupTable soundRef;
    private static LookupTable colorRef;
    private static LookupTable transferRatingRef;

    static {
        // decode the string table, chunk by chunk, from two encoded blocks
        String[] strings = new String[450];
        int count = 0;
        setTestMode(false);
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0006';
        int key = 26;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\f';
            pos = -1;
            key = 27;
            secondBlock = true;
        }
        stringTable = strings;

        searchFieldPairs = new String[][] { {stringTable[212],
            stringTable[190]}, {stringTable[398], stringTable[441]}, {stringTable[98], ""}, {stringTable[117], stringTable[441]},
            {stringTable[326], stringTable[441]}, {stringTable[119], stringTable[441]}, {stringTable[430], stringTable[441]},
            {stringTable[70], stringTable[441]}, {stringTable[408], stringTable[441]}, {stringTable[399], stringTable[441]},
            {stringTable[51], stringTable[441]}, {stringTable[429], stringTable[441]}, {stringTable[257], stringTable[441]},
            {stringTable[141], stringTable[441]}, {stringTable[226], stringTable[441]}, {stringTable[12], stringTable[441]},
            {stringTable[353], stringTable[441]}, {stringTable[297], stringTable[441]}, {stringTable[350], stringTable[441]},
            {stringTable[332], stringTable[441]}, {stringTable[449], stringTable[441]}, {stringTable[82], stringTable[441]},
            {stringTable[360], stringTable[441]}, {stringTable[406], stringTable[441]}, {stringTable[367], stringTable[441]},
            {stringTable[265], stringTable[441]}, {stringTable[91], stringTable[441]}, {stringTable[17], stringTable[441]},
            {stringTable[324], stringTable[441]}, {stringTable[144], stringTable[110]}, {stringTable[146], stringTable[47]},
            {stringTable[309], stringTable[441]}, {stringTable[316], ""}};
        sortFieldPairs = new String[][] { {stringTable[201], ""},
            {stringTable[398], stringTable[441]}, {stringTable[98], ""}, {stringTable[325], stringTable[441]},
            {stringTable[326], stringTable[441]}, {stringTable[99], stringTable[441]}, {stringTable[408], stringTable[441]},
            {stringTable[399], stringTable[441]}, {stringTable[51], stringTable[441]}, {stringTable[429], stringTable[441]},
            {stringTable[257], stringTable[441]}, {stringTable[141], stringTable[441]}, {stringTable[40], stringTable[441]},
            {stringTable[12], stringTable[441]}, {stringTable[353], stringTable[441]}, {stringTable[297], stringTable[441]},
            {stringTable[350], stringTable[441]}, {stringTable[332], stringTable[441]}, {stringTable[449], stringTable[441]},
            {stringTable[82], stringTable[441]}, {stringTable[360], stringTable[441]}, {stringTable[406], stringTable[441]},
            {stringTable[367], stringTable[441]}, {stringTable[265], stringTable[441]}, {stringTable[91], stringTable[441]},
            {stringTable[17], stringTable[441]}, {stringTable[433], stringTable[43]}, {stringTable[378], stringTable[413]}};
        keyColumnIndexes = new int[] {1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 14, 15, 16, 17, 18, 19, 21, 22, 23};
    }

    /**
     * Default constructor
     */
    public VideoDatabase() {
        super(stringTable[398]);
        if (isConnected())
            setUp(true);
    }
    /**
     * Constructor for remote database
     */
    public VideoDatabase(String accessCode, String driver, String url, String user, String password, String schema,
        boolean connect) {
        super(accessCode, driver, url, user, password, schema, stringTable[398]);
        if (isConnected())
            setUp(connect);
    }
    /**
     * Constructor for local database
     * @param path - drive, directory, and base file_name
     */
    public VideoDatabase(String path, boolean connect) {
        super(path, stringTable[398], connect);
        if (isConnected())
            setUp(true);
    }
    /**
     * Constructor for local database
     * @param path - drive, directory, and base file_name
     */
    public VideoDatabase(String path, boolean connect, boolean create, boolean update) {
        super(path, stringTable[398], connect, update);
        if (isConnected())
            setUp(create);
    }
    public VideoDatabase(String path, String resource) {
        super(path, stringTable[359], resource, stringTable[398]);
        if (isConnected())
            setUp(false);
    }
    /**
     * Open this database 
     * @param path - drive and directory
     */
    @Override
    public LibraryDatabase open(String path) {
        VideoDatabase s = new VideoDatabase(path, true);
        if (s.isConnected() && (s.getSchemaVersion2() == 4.0))
            s.upgradeSchema();
        return s;
    }
    /**
     * Open a database file with options
     * @param path - drive and directory
     * @return a handle to the database
     */
    @Override
    public LibraryDatabase createDatabase(String path, boolean update, boolean create) {
        VideoDatabase s = new VideoDatabase(path, true, update, create);
        if (s.isConnected() && (s.getSchemaVersion2() == 4.0) && update)
            s.upgradeSchema();
        return s;
    }
    /**
     * Open a specified remote database
     */
    @Override
    public LibraryDatabase connect(String accessCode, String driver, String host, String path, String username,
        String password, boolean update) {
        VideoDatabase s = new VideoDatabase(accessCode, driver, host, path, username, password, update);
        if (s.isConnected() && (s.getSchemaVersion2() == 4.0) && update)
            s.upgradeSchema();
        return s;
    }
    /**
     * Open a database file, or the default database if no path is given
     * @param accessCode - drive and directory
     * @return a handle to the database
     */
    @Override
    public LibraryDatabase openArchive(String accessCode) {
        if (TextUtils.isBlank(accessCode))
            return new VideoDatabase();
        VideoDatabase s = new VideoDatabase(accessCode, false);
        if (s.isConnected() && (s.getSchemaVersion2() == 4.0))
            s.upgradeSchema();
        return s;
    }
    /**
     * Open a specified database file
     * @param path - drive, directory, and database name
     */
    @Override
    public LibraryDatabase attach(String path, String userId) {
        VideoDatabase s = new VideoDatabase(path, userId);
        if (s.isConnected() && (s.getSchemaVersion2() == 4.0))
            s.upgradeSchema();
        return s;
    }
    /**
     * Open a specified remote database
     */
    @Override
    public LibraryDatabase createFrom(String accessCode, String driver, String site, String user,
        String password, String database) {
        VideoDatabase s = new VideoDatabase(accessCode, driver, site, user, password, database, true);
        if (s.isConnected() && (s.getSchemaVersion2() == 4.0))
            s.upgradeSchema();
        return s;
    }
    /**
     * Nothing to do for schema versions 2 and 3
     */
    @Override
    public void closeDatabase() {
        if (getSchemaVersion2() == 2.0) {
            return;
        }
        if (getSchemaVersion2() == 3.0) {
            return;
        }
    }
    /**
     * Initializes lookup_table fields
     */
    @Override
    public void refresh() {
        if (referenceTable == null) {
            referenceTable = new NameTable();
        }
        referenceTable.load(this);
        session = referenceTable;
        if (primaryLookup == null) {
            primaryLookup = new LookupTable(stringTable[429], 128, settings
                .getSetting(stringTable[192]));
        }
        primaryLookup.load(this);
        imageTable = primaryLookup;
        // publication place lookup table
        if (publicationPlaceField == null) {
            publicationPlaceField = new LookupTable(stringTable[257], 128, settings
                .getSetting(stringTable[81]));
        }
        publicationPlaceField.load(this);
        publicationPlaceRef = publicationPlaceField;
        // region lookup table
        if (regionField == null) {
            regionField = new LookupTable(stringTable[353], 75, settings
                .getSetting(stringTable[315]));
            regionField.setPartialMatch(true);
        }
        regionField.load(this);
        regionRef = regionField;
        // certification lookup table
        if (certificationField == null) {
            certificationField = new LookupTable(stringTable[350], 32,
                settings.getSetting(stringTable[112]));
        }
        certificationField.load(this);
        certificationRef = certificationField;
        // aspect ratio lookup table
        if (aspectRatioField == null) {
            aspectRatioField = new LookupTable(stringTable[332], 32, settings.getSetting(stringTable[176]));
        }
        aspectRatioField.load(this);
        aspectRatioRef = aspectRatioField;
        if (secondaryLookup == null) {
            secondaryLookup = new LookupTable(stringTable[141], 32, settings.getSetting(stringTable[368]));
        }
        secondaryLookup.load(this);
        largeImageTable = secondaryLookup;
        // sound field
        if (soundField == null) {
            soundField = new LookupTable(stringTable[406], 32, settings.getSetting(stringTable[163]));
        }
        soundField.load(this);
        soundRef = soundField;
        // color field
        if (colorField == null) {
            colorField = new LookupTable(stringTable[399], 32, settings.getSetting(stringTable[356]));
        }
        colorField.load(this);
        colorRef = colorField;
        if (tertiaryLookup == null) {
            tertiaryLookup = new LookupTable(stringTable[40], 32, settings.getSetting(stringTable[22]));
            tertiaryLookup.setAddEmptyRow(false);
            tertiaryLookup.setSorted(false);
        }
        tertiaryLookup.load(this);
        loanTable = tertiaryLookup;
        if (quaternaryLookup == null) {
            quaternaryLookup = new LookupTable(stringTable[12], 32, settings.getSetting(stringTable[230]));
        }
        quaternaryLookup.load(this);
        typeTable = quaternaryLookup;
        if (quinaryLookup == null) {
            quinaryLookup = new LookupTable(stringTable[360], 128, settings
                .getSetting(stringTable[445]));
        }
        quinaryLookup.load(this);
        titleTable = quinaryLookup;
        if (senaryLookup == null) {
            senaryLookup = new LookupTable(stringTable[449], 32, settings.getSetting(stringTable[214]));
        }
        senaryLookup.load(this);
        authorTable = senaryLookup;
        // transfer rating lookup table
        if (transferRatingField == null) {
            transferRatingField = new LookupTable(stringTable[82], 32, settings.getSetting(stringTable[266]));
        }
        transferRatingField.load(this);
        transferRatingRef = transferRatingField;
        if (septenaryLookup == null) {
            septenaryLookup = new LookupTable(stringTable[51], 128, settings
                .getSetting(stringTable[104]));
        }
        septenaryLookup.load(this);
        publisherTable = septenaryLookup;
        if (octonaryLookup == null) {
            octonaryLookup = new LookupTable(stringTable[408], 128,
                settings.getSetting(stringTable[103]));
        }
        octonaryLookup.load(this);
        categoryTable = octonaryLookup;
        if (nonaryLookup == null) {
            nonaryLookup = new LookupTable(stringTable[297], 128,
                settings.getSetting(stringTable[198]));
        }
        nonaryLookup.load(this);
        locationTable = nonaryLookup;
        if (denaryLookup == null) {
            denaryLookup = new LookupTable(stringTable[367], 128, settings
                .getSetting(stringTable[358]));
        }
        denaryLookup.load(this);
        statusTable = denaryLookup;
        if (undenaryLookup == null) {
            undenaryLookup = new LookupTable(stringTable[265], 128, settings
                .getSetting(stringTable[415]));
        }
        undenaryLookup.load(this);
        noteTable = undenaryLookup;
        if (duodenaryLookup == null) {
            duodenaryLookup = new LookupTable(stringTable[91], 128, settings
                .getSetting(stringTable[102]));
        }
        duodenaryLookup.load(this);
        tagTable = duodenaryLookup;
        if (tredenaryLookup == null) {
            tredenaryLookup = new LookupTable(stringTable[17], 32, settings
                .getSetting(stringTable[243]));
        }
        tredenaryLookup.load(this);
        ratingTable = tredenaryLookup;
        // item index object
        if (itemIndex == null) {
            itemIndex = new ItemIndex();
        }
        itemIndex.load(this);
    }
    /**
     * Get the lookup field for a column
     * @param columnIndex - column index
     */
    @Override
    public LookupTable getTableFor(int columnIndex) {
        switch (columnIndex) {
            case 1:
                return publicationPlaceField;
            case 2:
                return regionField;
            case 3:
                return certificationField;
            case 4:
                return aspectRatioField;
            case 5:
                return soundField;
            case 6:
                return colorField;
            case 7:
                return transferRatingField;
            default:
                return getTable(columnIndex);
        }
    }
    /**
     * Get the lookup field for a column
     * @param columnIndex - column index
     */
    @Override
    public LookupTable getColumnLookupTable(int columnIndex) {
        switch (columnIndex) {
            case 1:
                return publicationPlaceField;
            case 2:
                return regionField;
            case 3:
                return certificationField;
            case 4:
                return aspectRatioField;
            case 5:
                return soundField;
            case 6:
                return colorField;
            case 7:
                return transferRatingField;
            default:
                return getTable(columnIndex);
        }
    }
    /**
     * Notify listeners of the lookup fields
     */
    @Override
    public void finish() {
        if (referenceTable != null) {
            referenceTable.notifyListeners();
        }
        if (primaryLookup != null) {
            primaryLookup.notifyListeners();
        }
        if (publicationPlaceField != null) {
            publicationPlaceField.notifyListeners();
        }
        if (regionField != null) {
            regionField.notifyListeners();
        }
        if (certificationField != null) {
            certificationField.notifyListeners();
        }
        if (aspectRatioField != null) {
            aspectRatioField.notifyListeners();
        }
        if (secondaryLookup != null) {
            secondaryLookup.notifyListeners();
        }
        if (soundField != null) {
            soundField.notifyListeners();
        }
        if (colorField != null) {
            colorField.notifyListeners();
        }
        if (quaternaryLookup != null) {
            quaternaryLookup.notifyListeners();
        }
        if (quinaryLookup != null) {
            quinaryLookup.notifyListeners();
        }
        if (senaryLookup != null) {
            senaryLookup.notifyListeners();
        }
        if (transferRatingField != null) {
            transferRatingField.notifyListeners();
        }
        if (septenaryLookup != null) {
            septenaryLookup.notifyListeners();
        }
        if (octonaryLookup != null) {
            octonaryLookup.notifyListeners();
        }
        if (nonaryLookup != null) {
            nonaryLookup.notifyListeners();
        }
        if (denaryLookup != null) {
            denaryLookup.notifyListeners();
        }
        if (undenaryLookup != null) {
            undenaryLookup.notifyListeners();
        }
        if (duodenaryLookup != null) {
            duodenaryLookup.notifyListeners();
        }
    }
    /**
     * Get the number of search_fields for pulldown menu
     * @return the number of fields
     */
    @Override
    public int getDialect() {
        return 21;
    }
    /**
     * Get the index of last search field choice
     * @return last index
     */
    @Override
    public int getTypeCount() {
        return 23;
    }

    /**
     * Query table with a list of where clause terms
     * @param args Vector of where_clause terms
     * @return Vector of selected rows or null if none are found
     */
    public Vector queryColumns(Vector args) {
        Enumeration enumeration;
        String term;
        Statement stmt;
        ResultSet resultSet;
        boolean startedWithWhere = isProduction();
        String names[];
        boolean hasTitle = false;
        boolean hasAuthor = false;
        boolean hasBook = false;
        boolean hasISBN = false;
        boolean hasPrimaryLookup = false;
        boolean includeLoans = settings.getBoolean(stringTable[133], false);
        for (enumeration = args.elements(); enumeration.hasMoreElements();) {
            term = (String)enumeration.nextElement();
            if (term.indexOf(stringTable[50]) != -1 || term.indexOf(stringTable[434]) != -1) {
                hasTitle = true;
            }
            if (term.indexOf(stringTable[45]) != -1) {
                hasAuthor = true;
            }
            if (term.indexOf(stringTable[443]) != -1) {
                hasBook = true;
            }
            if (term.indexOf(stringTable[172]) != -1) {
                hasISBN = true;
            }
            if (term.indexOf(stringTable[149]) != -1) {
                hasPrimaryLookup = true;
            }
            if (!startedWithWhere) {
                break;
            }
        }
        String sql;
        buildSql: {
            if (hasPrimaryLookup) {
                names = getColumns3(false, false);
                String idKey, joinClause;
                idKey = "";
                joinClause = stringTable[85];
                for (int i2 = 0; i2 < names.length; i2++) {
                    String name = names[i2];
                    boolean isJoined = settings.getBoolean(stringTable[189] + name, false);
                    if (isJoined) {
                        if (!TextUtils.isBlank(idKey)) {
                            idKey += stringTable[419];
                        }
                        idKey += name;
                        joinClause = joinClause.replace("" + name + "", stringTable[238] + name + "");
                    }
                    if (!startedWithWhere) {
                        break;
                    }
                }
                joinClause = joinClause.substring(1);
                sql = stringTable[250] + joinClause + stringTable[414] + idKey + stringTable[439] + idKey
                    + stringTable[135];
                if (startedWithWhere) {
                    break buildSql;
                }
            }
            if (hasBook) {
                sql = stringTable[403];
                includeLoans = false;
                break buildSql;
            }
            if (!hasTitle && !hasAuthor && startedWithWhere) {
                sql = stringTable[269];
            } else {
                sql = stringTable[331];
            }
            if (hasTitle) {
                sql += stringTable[264];
            }
            if (hasAuthor) {
                sql += stringTable[423] + stringTable[24];
            }
            sql += stringTable[61];
            if (hasTitle) {
                sql += stringTable[407];
            }
            if (hasAuthor) {
                sql += stringTable[321];
            }
            if (settings.getBoolean(stringTable[442], true) || hasISBN) {
                break buildSql;
            }
            sql += stringTable[352] + 2 + stringTable[248] + 3 + stringTable[8];
            if (!startedWithWhere) {
                sql = stringTable[403];
                includeLoans = false;
            }
        }
        // append the search terms
        for (enumeration = args.elements(); enumeration.hasMoreElements();) {
            term = (String)enumeration.nextElement();
            sql += term;
            if (!startedWithWhere) {
                break;
            }
        }
        Vector rows = null;
        try {
            stmt = createStatement();
            resultSet = runQuery(stmt, sql);
            if (resultSet != null) {
                rows = readRows(resultSet, includeLoans);
            }
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return rows;
    }
    /**
     * Query table for rows with a column value
     * @param columnName - name of the column to be matched
     * @param value - value to be matched
     * @param sortClause - text placed between the column and the value
     * @return Vector of selected items or null if none are found
     */
    public Vector queryWhere(String columnName, String value, String sortClause) {
        boolean startedWithWhere;
        String str;
        String clause;
        int i;
        clause = escapeValue(value);
        startedWithWhere = isTestMode();
        str = stringTable[170] + columnName;
        while ((i = clause.indexOf("")) != -1) {
            clause = clause.substring(0, i) + "" + clause.substring(i + 1);
            if (startedWithWhere) {
                break;
            }
        }
        appendClause: {
            if (clause.indexOf("") != -1) {
                str = str + stringTable[290] + clause + "";
                if (!startedWithWhere) {
                    break appendClause;
                }
            }
            if (columnName.equals(stringTable[441])) {
                str = str + " " + sortClause + " " + clause;
                if (!startedWithWhere) {
                    break appendClause;
                }
            }
            str = str + " " + sortClause + stringTable[305] + clause + "";
        }
        str = str + "";
        Statement stmt;
        ResultSet resultSet;
        Vector rows = null;
        try {
            stmt = createStatement();
            resultSet = runQuery(stmt, str);
            if (resultSet != null) {
                rows = readRows(resultSet, settings.getBoolean(stringTable[183], false));
            }
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return rows;
    }
    /**
     * Find videos with a column value
     * @param columnName - name of the column to be matched
     * @param value - value to be matched
     * @return Vector of selected items or null if none are found
     */
    public Vector findVideos(String columnName, String value) {
        return queryWhere(columnName, value, "");
    }
    /**
     * Search table with a list of terms
     * @param terms Vector of terms
     * @return Vector of selected items or null if none are found
     */
    @Override
    public Vector fetchAll(Vector terms) {
        return queryColumns(terms);
    }
    /**
     * Search table for a field value
     * @param fieldName - name of the field to be matched
     * @param fieldValue - value for field to be matched
     * @return Vector of selected items or null if none are found
     */
    @Override
    public Vector findAll(String fieldName, String fieldValue) {
        return findVideos(fieldName, fieldValue);
    }
    /**
     * Get title of item by UPC column value
     * @param code - UPC code to be found
     * @return title of matching item or null if not found
     */
    @Override
    public String findTitleByCode(String code) {
        String title;
        Vector v = findVideos(stringTable[178], code);
        if (v == null)
            v = findVideos(stringTable[120], code);
        if (v == null)
            return null;
        title = ((VideoObject)v.elementAt(0)).getTitle();
        return title;
    }
    /**
     * Get title for a primary key 
     * @param bookId - primary key value 
     * @return title
     */
    @Override
    public String getTitleForKey(long bookId) {
        return readField(bookId, stringTable[246]);
    }
    /**
     * @return an empty string
     */
    @Override
    public String getVersionString() {
        return "";
    }
    /**
     * Get row keys matching UPC column value
     * @param code - UPC code to be found
     * @return matching row keys or null if none are found
     */
    @Override
    public String[] findKeysByCode(String code) {
        String[] keys;
        int i, nkeys;
        boolean startedWithWhere = isProduction();
        Vector v = findVideos(stringTable[178], code);
        if (v == null) {
            return null;
        }
        nkeys = v.size();
        keys = new String[nkeys];
        for (i = 0; i < nkeys; i++) {
            keys[i] = ((VideoObject)v.elementAt(i)).getRowKeyStr();
            if (!startedWithWhere) {
                break;
            }
        }
        return keys;
    }
    /**
     * Count rows in table
     * @return number of rows
     */
    @Override
    public int countRows() {
        String sql;
        Statement stmt;
        ResultSet resultSet;
        int n;
        sql = stringTable[6];
        try {
            stmt = createStatement();
            runQuery(stmt, sql);
            resultSet = stmt.getResultSet();
            resultSet.next();
            n = resultSet.getInt(1);
            resultSet.close();
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            return 0;
        }
        return n;
    }
    /**
     * Determine if an item with a UPC exists
     * @param UPC - UPC code to be matched or null
     * @return true if an item is found
     */
    public boolean hasUpc(String UPC) {
        String sql;
        Statement stmt;
        ResultSet resultSet;
        if (UPC == null) {
            return false;
        }
        sql = stringTable[270] + UPC + stringTable[401];
        try {
            stmt = createStatement();
            runQuery(stmt, sql);
            resultSet = stmt.getResultSet();
            if (resultSet.next()) {
                resultSet.close();
                stmt.close();
                return true;
            }
            resultSet.close();
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return false;
    }
    /**
     * Determine if an item with a UPC exists, checked against a row key
     * @param upc - UPC code to be matched or null
     * @param rowKey - row key of the item being checked
     * @return true if an item is found
     */
    public boolean hasFieldValue(String upc, String rowKey) {
        String sql;
        Statement stmt;
        ResultSet resultSet;
        if (upc == null) {
            return false;
        }
        sql = stringTable[446] + upc + stringTable[245] + rowKey + "";
        try {
            stmt = createStatement();
            runQuery(stmt, sql);
            resultSet = stmt.getResultSet();
            if (resultSet.next()) {
                resultSet.close();
                stmt.close();
                return true;
            }
            resultSet.close();
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return false;
    }

    /**
     * Read rows from result_set into vector
     * @param resultSet - result_set with items
     * @param includeLoans - if true then loan details are read for each item
     * @return a vector of items or null if none found
     */
    @Override
    public Vector readRows(ResultSet resultSet, boolean includeLoans) {
        Vector v;
        boolean startedWithWhere = isTestMode();
        LoggingConfig.rootLogger.debug(stringTable[258]);
        v = new Vector();
        try {
            while (resultSet.next()) {
                VideoObject obj = new VideoObject();
                obj.setRowKey(resultSet.getLong(stringTable[441]));
                obj.setTitle(resultSet.getString(stringTable[162]));
                obj.setAltTitle(resultSet.getString(stringTable[116]));
                obj.setProducer(resultSet.getLong(stringTable[249]));
                obj.setDirector(resultSet.getLong(stringTable[272]));
                obj.setWriter(resultSet.getLong(stringTable[186]));
                obj.setScreenwriter(resultSet.getLong(stringTable[139]));
                obj.setPhotographer(resultSet.getLong(stringTable[118]));
                obj.setComposer(resultSet.getLong(stringTable[319]));
                obj.setEditor(resultSet.getLong(stringTable[346]));
                obj.setStudio(resultSet.getLong(stringTable[273]));
                obj.setPublicationPlace(resultSet.getLong(stringTable[313]));
                obj.setRunningTime(resultSet.getInt(stringTable[411]));
                obj.setReleaseDate(resultSet.getDate(stringTable[267]));
                obj.setCopyrightDate(resultSet.getDate(stringTable[93]));
                obj.setRegion(resultSet.getLong(stringTable[174]));
                obj.setCertification(resultSet.getLong(stringTable[200]));
                obj.setAspectRatio(resultSet.getLong(stringTable[136]));
                obj.setAnamorphic(resultSet.getBoolean(stringTable[420]));
                obj.setSubtitled(resultSet.getBoolean(stringTable[341]));
                obj.setClosedCaptioned(resultSet.getBoolean(stringTable[76]));
                obj.setLanguage(resultSet.getLong(stringTable[216]));
                obj.setSound(resultSet.getLong(stringTable[247]));
                obj.setColor(resultSet.getLong(stringTable[283]));
                obj.setBook(resultSet.getString(stringTable[42]));
                obj.setAuthor(resultSet.getLong(stringTable[240]));
                obj.setCopies(resultSet.getInt(stringTable[417]));
                obj.setBarcode(resultSet.getString(stringTable[418]));
                obj.setUPC(resultSet.getString(stringTable[178]));
                obj.setLCCN(resultSet.getString(stringTable[254]));
                obj.setDewey(resultSet.getString(stringTable[19]));
                obj.setCallNumber(resultSet.getString(stringTable[111]));
                obj.setUserNumber(resultSet.getString(stringTable[391]));
                obj.setType(resultSet.getLong(stringTable[327]));
                obj.setFormat(resultSet.getLong(stringTable[3]));
                obj.setSeries(resultSet.getLong(stringTable[166]));
                obj.setMyRating(resultSet.getLong(stringTable[35]));
                obj.setTransferRating(resultSet.getLong(stringTable[150]));
                obj.setCondition(resultSet.getLong(stringTable[251]));
                obj.setCoverCondition(resultSet.getLong(stringTable[27]));
                obj.setCategory1(resultSet.getLong(stringTable[318]));
                obj.setCategory2(resultSet.getLong(stringTable[392]));
                obj.setCategory3(resultSet.getLong(stringTable[177]));
                obj.setLocation(resultSet.getLong(stringTable[228]));
                obj.setKeywords(resultSet.getString(stringTable[65]));
                obj.setPlayedCount(resultSet.getInt(stringTable[448]));
                obj.setLastPlayedDate(resultSet.getDate(stringTable[237]));
                obj.setShortProductInfo(resultSet.getString(stringTable[155]));
                obj.setMyComments(resultSet.getString(stringTable[73]));
                obj.setExtrasInfo(resultSet.getString(stringTable[203]));
                obj.setDateEntered(resultSet.getDate(stringTable[14]));
                obj.setDateUpdated(resultSet.getDate(stringTable[48]));
                obj.setSource(resultSet.getLong(stringTable[30]));
                obj.setPurchasePrice(resultSet.getDouble(stringTable[128]));
                obj.setPurchaseDate(resultSet.getDate(stringTable[337]));
                obj.setPurchasePlace(resultSet.getLong(stringTable[338]));
                obj.setListPrice(resultSet.getDouble(stringTable[255]));
                obj.setItemValue(resultSet.getDouble(stringTable[53]));
                obj.setValuationDate(resultSet.getDate(stringTable[287]));
                obj.setCurrencySymbol(resultSet.getString(stringTable[105]));
                obj.setFavorite(resultSet.getBoolean(stringTable[100]));
                obj.setOutOfPrint(resultSet.getBoolean(stringTable[83]));
                obj.setMediaURL(resultSet.getString(stringTable[322]));
                obj.setOwner(resultSet.getLong(stringTable[385]));
                obj.setStatus(resultSet.getLong(stringTable[172]));
                obj.setExternalID(resultSet.getString(stringTable[379]));
                obj.setInventory(resultSet.getInt(stringTable[89]));
                obj.setInLastBatch(resultSet.getBoolean(stringTable[345]));
                obj.setASIN(resultSet.getString(stringTable[292]));
                obj.setSalePrice(resultSet.getDouble(stringTable[145]));
                obj.setSaleDate(resultSet.getDate(stringTable[132]));
                obj.setNewPrice(resultSet.getDouble(stringTable[199]));
                obj.setNewCount(resultSet.getInt(stringTable[1]));
                obj.setUsedPrice(resultSet.getDouble(stringTable[351]));
                obj.setUsedCount(resultSet.getInt(stringTable[253]));
                obj.setCollectiblePrice(resultSet.getDouble(stringTable[235]));
                obj.setCollectibleCount(resultSet.getInt(stringTable[259]));
                obj.setBuyerWaiting(resultSet.getBoolean(stringTable[90]));
                obj.setWeight(resultSet.getString(stringTable[424]));
                obj.setSalesRank(resultSet.getInt(stringTable[300]));
                obj.setLoanCount(resultSet.getString(stringTable[58]));
                obj.setLoanDate(resultSet.getString(stringTable[78]));
                obj.setThumbImageCount(resultSet.getInt(stringTable[306]));
                obj.setFullImageCount(resultSet.getInt(stringTable[5]));
                obj.setUser1(resultSet.getString(stringTable[284]));
                obj.setUser2(resultSet.getString(stringTable[225]));
                obj.setUser3(resultSet.getString(stringTable[339]));
                obj.setUser4(resultSet.getString(stringTable[369]));
                obj.setUser5(resultSet.getString(stringTable[54]));
                obj.setUser6(resultSet.getString(stringTable[153]));
                obj.setUser7(resultSet.getString(stringTable[204]));
                obj.setUser8(resultSet.getString(stringTable[123]));
                obj.setUser9(resultSet.getString(stringTable[151]));
                obj.setUser10(resultSet.getString(stringTable[0]));
                if (includeLoans) {
                    // only the first loan of the item is used
                    Vector loans = getLoansFor(obj.getRowKey());
                    if (loans.size() >= 1) {
                        Loan loan = (Loan)loans.elementAt(0);
                        CatalogItem borrower = CatalogItem.loadById(AppContext.getContext(), loan.getPersonId());
                        obj.setLoanKey(loan.getLoanKey());
                        obj.setLoanBorrower(loan.getPersonId());
                        if (borrower != null) {
                            obj.setLoanBorrowerEMail(borrower.getPublisher());
                            obj.setLoanBorrowerPhone(borrower.getEdition());
                            obj.setLoanBorrowerID(borrower.getSubtitle());
                        }
                        if (borrower == null || startedWithWhere) {
                            LoggingConfig.rootLogger.debug(stringTable[432] + obj.getRowKey() + stringTable[160]
                                + loan.getPersonId());
                        }
                        obj.setLoanOutDate(loan.getStartDate());
                        obj.setLoanDueDate(loan.getDueDate());
                        LoggingConfig.rootLogger.debug(stringTable[202] + obj.getRowKey() + stringTable[37]
                            + obj.getLoanBorrower());
                    }
                }
                if (!includeLoans || startedWithWhere) {
                    readLoanInfo(resultSet, obj);
                }
                v.addElement(obj);
                if (startedWithWhere) {
                    break;
                }
            }
            resultSet.close();
        } catch (SQLException e) {
            ErrorDialog.showError(stringTable[113], e);
        } catch (Exception e) {
            ErrorDialog.showError(stringTable[20], e);
        }
        LoggingConfig.rootLogger.debug(stringTable[134] + v.size());
        if (v.size() == 0) {
            v = null;
        }
        return v;
    }

    /**
     * Insert a new item row into table
     * @param obj - a reference to a populated video
     * @return row_id of inserted video, or -1 if an item with the UPC already exists
     * @throws SQLException
     */
    public long insertVideo(VideoObject obj) throws SQLException {
        LoggingConfig.appLogger.debug(stringTable[67] + obj.getTitle() + stringTable[11] + obj.getUPC());
        if (!settings.isEnabled(stringTable[386])) {
            if (hasUpc(obj.getUPC())) {
                LoggingConfig.appLogger.debug(stringTable[33] + obj.getTitle() + stringTable[231] + obj.getUPC());
                return -1;
            }
        }
        obj.setThumbImageCount(0);
        obj.setFullImageCount(0);
        // insert item row
        PreparedStatement ps;
        long rowId;
        ps = obj.createInsertStmt();
        ps.executeUpdate();
        rowId = getGeneratedKey(ps);
        obj.setRowKey(rowId);
        obj.addStandardActors();
        try {
            ps.close();
        } catch (SQLException ex) {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        LoggingConfig.appLogger.debug(stringTable[21] + obj.getTitle() + stringTable[231] + obj.getUPC());
        obj.setRowKey(rowId);
        updateImages(obj);
        return rowId;
    }
    /**
     * Update an item row
     * @param obj - a reference to a populated video
     * @return true if the row is updated
     * @throws SQLException
     */
    public boolean updateVideo(VideoObject obj) throws SQLException {
        return updateVideoChecked(obj, true);
    }
    /**
     * Update an item row, optionally checking for a duplicate UPC first
     * @param obj - a reference to a populated video
     * @return true if the row is updated
     * @throws SQLException
     */
    public boolean updateVideoChecked(VideoObject obj, boolean check) throws SQLException {
        if (check && !settings.isEnabled(stringTable[205])) {
            if (hasFieldValue(obj.getUPC(), obj.getRowKeyStr())) {
                LoggingConfig.appLogger.debug(stringTable[242] + obj.getRowKeyStr() + stringTable[114] + obj.getUPC()
                    + stringTable[444]);
                return false;
            }
        }
        obj.setThumbImageCount(0);
        obj.setFullImageCount(0);
        PreparedStatement ps;
        ps = obj.createUpdateStmt();
        ps.executeUpdate();
        ps.close();
        obj.updateStandardActors();
        updateImages(obj);
        return true;
    }

    /**
     * Delete media item specified by ID, with its disks and episodes
     * @param id - code of item to be deleted
     * @return true if a row is actually deleted
     */
    @Override
    public boolean removeByKey(String id) {
        deleteVideoRows(id);
        deleteVideo(id);
        return super.removeByKey(id);
    }
    /**
     * Insert a disk row and its episodes for a video
     * @param videoId - ID of the video
     * @param seasonNo - disk number, starting at 1
     * @param disk - the disk to insert
     * @return row ID of the inserted disk, or -1 on failure
     */
    public long insertDisk(long videoId, int seasonNo, SeasonObject disk) throws SQLException {
        int n, nepisodes;
        PreparedStatement ps;
        long rowId;
        boolean startedWithWhere = isTestMode();
        if (disk == null) {
            return -1;
        }
        try {
            disk.setBookId(videoId);
            disk.setSeasonNumber(seasonNo);
            ps = disk.prepareInsert();
            ps.executeUpdate();
            rowId = getGeneratedKey(ps);
            ps.close();
        } catch (SQLException ex) {
            LoggingConfig.rootLogger.debug(ex, ex);
            throw ex;
        }
        LoggingConfig.rootLogger.debug(stringTable[295] + rowId + stringTable[410] + seasonNo + stringTable[308]
            + videoId);
        disk.trimEmptyEpisodes();
        nepisodes = disk.getEpisodeCount();
        if (nepisodes != 0) {
            // write actual episodes
            for (n = 0; n < nepisodes; n++) {
                EpisodeObject episode = disk.getEpisode(n);
                try {
                    episode.setDiskID(rowId);
                    ps = episode.createInsertStmt();
                    ps.executeUpdate();
                    ps.close();
                } catch (SQLException ex) {
                    LoggingConfig.rootLogger.debug(ex, ex);
                    return -1;
                }
                if (startedWithWhere) {
                    break;
                }
            }
            if (!startedWithWhere) {
                return rowId;
            }
        }
        // add five empty episodes
        for (n = 0; n < 5; n++) {
            EpisodeObject empty = new EpisodeObject();
            try {
                empty.setDiskID(rowId);
                empty.setEpisodeNumber(n + 1);
                ps = empty.createInsertStmt();
                ps.executeUpdate();
                ps.close();
            } catch (SQLException ex) {
                LoggingConfig.rootLogger.debug(ex, ex);
                return -1;
            }
            if (startedWithWhere) {
                break;
            }
        }
        return rowId;
    }
    /**
     * Replace existing disks and episodes for video specified by primary key
     * @param id - ID of video to update
     * @param disks - an array of disks with episodes
     * @return true if disks are inserted
     */
    public boolean insertDisks(long id, SeasonObject[] disks) throws SQLException {
        int a, ndisks;
        boolean startedWithWhere = isProduction();
        if (disks == null || disks.length == 0) {
            return false;
        }
        // replace existing disk rows and episodes
        deleteVideoRows("" + id);
        for (a = 0, ndisks = disks.length; a < ndisks; a++) {
            insertDisk(id, a + 1, disks[a]);
            if (!startedWithWhere) {
                break;
            }
        }
        return true;
    }
    /**
     * Delete episodes and disks for specified video ID
     * @param videoId - ID of video
     * @return true if episodes are deleted
     */
    public boolean deleteVideoRows(String videoId) {
        Statement stmt;
        ResultSet resultSet;
        String sql;
        boolean startedWithWhere = isTestMode();
        stmt = null;
        Statement stmt2 = null;

        try {
            // first delete episodes of each disk
            sql = stringTable[323] + videoId + "";
            stmt = createStatement();
            stmt2 = createStatement();
            resultSet = runQuery(stmt, sql);

            while (resultSet.next()) {
                long diskId = resultSet.getLong(1);
                runUpdate(stmt2, stringTable[2] + diskId + "");
                if (startedWithWhere) {
                    break;
                }
            }
            resultSet.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            return false;
        }

        // delete disks of the video
        sql = stringTable[364] + videoId + "";
        try {
            runUpdate(stmt, sql);
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            return false;
        }

        try {
            stmt.close();
            stmt2.close();
        } catch (SQLException ex) {
            LoggingConfig.rootLogger.debug(ex, ex);
        }
        return true;
    }
    /**
     * Update a row through a statement source
     * @param id - ID of item to update
     * @param bookUpdate - statement source that specifies SQL and columns
     * @return true if the row is updated
     */
    public boolean updateRow(long id, FrameStatement bookUpdate) {
        PreparedStatement ps;
        try {
            bookUpdate.setRowId(id);
            ps = bookUpdate.prepareUpdate();
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            return false;
        }
        return true;
    }
    /**
     * Run the disk update for an item and disk number
     * @param bookId - ID of item to update
     * @param seasonNo - disk number
     * @return true if the statement ran
     */
    public boolean clearDiskLinks(long bookId, int seasonNo) {
        Statement stmt;
        String sql;
        sql = stringTable[296] + bookId + stringTable[233] + stringTable[312] + stringTable[426] + seasonNo + "";
        try {
            stmt = createStatement();
            runUpdate(stmt, sql);
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            return false;
        }
        return true;
    }

    /**
     * Delete rows for specified video ID
     * @param id - ID of video
     * @return true if the statement ran
     */
    public boolean deleteVideo(String id) {
        String sql;
        sql = stringTable[80] + id + "";
        Statement stmt;
        try {
            stmt = createStatement();
            runUpdate(stmt, sql);
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            return false;
        }
        return true;
    }
    /**
     * Count episodes for specified disk ID
     * @param diskID - disk ID to be matched
     * @return count of episodes, or -1 on error
     */
    public int countEpisodes(long diskID) {
        String sql;
        sql = stringTable[262] + diskID + "";
        Statement stmt;
        ResultSet resultSet;
        int count;
        try {
            stmt = createStatement();
            resultSet = runQuery(stmt, sql);
            resultSet.next();
            count = resultSet.getInt(1);
            resultSet.close();
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
            return -1;
        }
        return count;
    }
    /**
     * Get column value for specified item key
     * @param rowId - key to match
     * @param columnName - the name of the column
     * @return the value of the column or null if the item is not found
     */
    @Override
    public String readField(long rowId, String columnName) {
        Vector v = findVideos(stringTable[441], "" + rowId);
        if (v == null) {
            return null;
        }
        return (String)((VideoObject)v.elementAt(0)).getColumnValue(columnName);
    }
    /**
     * Set column value of item with key
     * @param rowId - the key of the item to change
     * @param columnName - the name of the column
     * @param value - the new column value
     * @return 1 if the value was changed, 0 if unchanged, or -1 on failure
     */
    @Override
    public int setField(long rowId, String columnName, String value) {
        Vector v;
        VideoObject obj;
        String oldValue;
        v = findVideos(stringTable[441], "" + rowId);
        if (v == null) {
            LoggingConfig.appLogger.debug(stringTable[131] + rowId);
            return -1;
        }
        obj = (VideoObject)v.elementAt(0);
        LoggingConfig.appLogger.debug(stringTable[168] + columnName + stringTable[232] + obj.getRowKeyStr()
            + stringTable[252] + value);
        oldValue = (String)obj.getColumnValue(columnName);
        // if value is already set, nothing to do
        if (value.equals(oldValue)) {
            return 0;
        }
        obj.setColumnValue(columnName, value);
        if (obj.getColumnValue(columnName).equals(oldValue)) {
            return 0;
        }
        try {
            // check for duplicates only when the UPC column changes
            if (updateVideoChecked(obj, columnName.equals(stringTable[178]))) {
                LoggingConfig.appLogger.debug(stringTable[302]);
                return 1;
            }
        } catch (SQLException ex) {
            ErrorDialog.showError(stringTable[279], ex);
        }
        LoggingConfig.appLogger.debug(stringTable[416]);
        return -1;
    }
    /**
     * Clear column value of item with key
     * @param rowId - the key of the item to change
     * @param columnName - the name of the column
     * @return 1 if the column was cleared, 0 if already clear, or -1 on failure
     */
    @Override
    public int setField(long rowId, String columnName) {
        Vector v;
        VideoObject obj;
        Object oldValue;
        v = findVideos(stringTable[441], "" + rowId);
        if (v == null) {
            LoggingConfig.appLogger.debug(stringTable[131] + rowId);
            return -1;
        }
        obj = (VideoObject)v.elementAt(0);
        LoggingConfig.appLogger.debug(stringTable[184] + columnName + stringTable[384] + obj.getRowKeyStr());
        oldValue = obj.getColumnValue(columnName);
        // if value is already clear, nothing to do
        if (oldValue == null) {
            return 0;
        }
        obj.setColumnValue(columnName, null);
        try {
            // check for duplicates only when the UPC column changes
            if (updateVideoChecked(obj, columnName.equals(stringTable[178]))) {
                LoggingConfig.appLogger.debug(stringTable[302]);
                return 1;
            }
        } catch (SQLException ex) {
            ErrorDialog.showError(stringTable[279], ex);
        }
        LoggingConfig.appLogger.debug(stringTable[376]);
        return -1;
    }
    /**
     * Set column int value of item with key
     * @param rowId - the key of the item to change
     * @param columnName - the name of the column
     * @return 1 if the value was changed, or the result of applying the value otherwise
     */
    @Override
    public int setIntField(long rowId, String columnName, int value) {
        Vector v;
        VideoObject obj;
        int result;
        v = findVideos(stringTable[441], "" + rowId);
        if (v == null) {
            LoggingConfig.appLogger.debug(stringTable[213] + rowId);
            return -1;
        }
        obj = (VideoObject)v.elementAt(0);
        result = resizeImages(obj, columnName, value);
        if (result != 1) {
            return result;
        }
        try {
            if (updateVideoChecked(obj, false)) {
                LoggingConfig.appLogger.debug(stringTable[311]);
                return 1;
            }
        } catch (SQLException ex) {
            ErrorDialog.showError(stringTable[279], ex);
        }
        LoggingConfig.appLogger.debug(stringTable[44]);
        return -1;
    }
    /**
     * Increment the number of copies of an item
     * @param code - code of item to be updated
     */
    @Override
    public boolean incrementCopies(String code) {
        Vector v;
        VideoObject obj;
        int copies;
        v = findVideos(stringTable[381], code);
        if (v == null) {
            LoggingConfig.appLogger.debug(stringTable[431] + code);
            return false;
        }
        obj = (VideoObject)v.elementAt(0);
        copies = obj.getCopies() + 1;
        LoggingConfig.appLogger.debug(stringTable[79] + code + "" + copies);
        obj.setCopies(copies);
        try {
            if (updateVideo(obj)) {
                LoggingConfig.appLogger.debug(stringTable[97] + copies);
                return true;
            }
        } catch (SQLException ex) {
            ErrorDialog.showError(stringTable[57], ex);
        }
        LoggingConfig.appLogger.debug(stringTable[173] + copies);
        return false;
    }
    /**
     * Increment the loan count of an item and set its loan date
     * @param rowId - key to match
     * @return true if a row is incremented
     */
    @Override
    public boolean isCheckedOut(long rowId) {
        Vector v;
        MediaObject obj;
        int loanCount;
        if (!settings.getBoolean(stringTable[421], false)) {
            return false;
        }
        v = findVideos(stringTable[441], "" + rowId);
        if (v == null) {
            LoggingConfig.appLogger.debug(stringTable[131] + rowId);
            return false;
        }
        obj = (MediaObject)v.elementAt(0);
        loanCount = obj.getLoanCount() + 1;
        LoggingConfig.appLogger.debug(stringTable[349] + rowId + "" + loanCount);
        obj.setLoanCount(loanCount);
        obj.setLoanDate(new Date());
        try {
            if (updateVideoChecked((VideoObject)obj, false)) {
                LoggingConfig.appLogger.debug(stringTable[363] + loanCount);
                return true;
            }
        } catch (SQLException ex) {
            ErrorDialog.showError(stringTable[279], ex);
        }
        LoggingConfig.appLogger.debug(stringTable[148] + loanCount);
        return false;
    }

    /**
     * Get cross reference field mappings for specified table_name
     * @param tableName - name of table to examine
     * @return Hashtable of mappings or null if there are no mappings
     */
    @Override
    public Hashtable getCountsFor(String tableName) {
        Hashtable table = null;
        if (tableName.equals(stringTable[28])) {
            table = countGroups(table, stringTable[154], stringTable[244]);
            table = countGroups(table, stringTable[398], stringTable[210]);
            table = countGroups(table, stringTable[398], stringTable[395]);
        } else if (tableName.equals(stringTable[7])) {
            table = countGroups(table, stringTable[398], stringTable[229]);
            table = countGroups(table, stringTable[398], stringTable[298]);
        } else if (tableName.equals(stringTable[77])) {
            table = countGroups(table, stringTable[398], stringTable[68]);
        } else if (tableName.equals(stringTable[268])) {
            table = countGroups(table, stringTable[398], stringTable[188]);
        } else if (tableName.equals(stringTable[46])) {
            table = countGroups(table, stringTable[398], stringTable[180]);
        } else if (tableName.equals(stringTable[335])) {
            table = countGroups(table, stringTable[398], stringTable[138]);
        } else if (tableName.equals(stringTable[49])) {
            table = countGroups(table, stringTable[398], stringTable[260]);
        } else if (tableName.equals(stringTable[303])) {
            table = countGroups(table, stringTable[398], stringTable[108]);
        } else if (tableName.equals(stringTable[182])) {
            table = countGroups(table, stringTable[398], stringTable[304]);
        } else if (tableName.equals(stringTable[263])) {
            table = countGroups(table, stringTable[398], stringTable[215]);
            table = countGroups(table, stringTable[62], stringTable[55]);
        } else if (tableName.equals(stringTable[343])) {
            table = countGroups(table, stringTable[398], stringTable[400]);
        } else if (tableName.equals(stringTable[387])) {
            table = countGroups(table, stringTable[398], stringTable[18]);
        } else if (tableName.equals(stringTable[191])) {
            table = countGroups(table, stringTable[398], stringTable[195]);
        } else if (tableName.equals(stringTable[87])) {
            table = countGroups(table, stringTable[398], stringTable[234]);
        } else if (tableName.equals(stringTable[294])) {
            table = countGroups(table, stringTable[398], stringTable[39]);
        } else if (tableName.equals(stringTable[277])) {
            table = countGroups(table, stringTable[398], stringTable[342]);
        } else if (tableName.equals(stringTable[219])) {
            table = countGroups(table, stringTable[398], stringTable[206]);
        } else if (tableName.equals(stringTable[16])) {
            table = countGroups(table, stringTable[398], stringTable[36]);
        } else if (tableName.equals(stringTable[241])) {
            table = countGroups(table, stringTable[398], stringTable[60]);
        }
        return table;
    }
    /**
     * Get all cross reference field mappings
     * @return Hashtable of mappings
     */
    @Override
    public Hashtable getCounts() {
        Hashtable table = null;
        table = countGroups(table, stringTable[398], stringTable[239]);
        table = countGroups(table, stringTable[398], stringTable[41]);
        table = countGroups(table, stringTable[398], stringTable[333]);
        table = countGroups(table, stringTable[398], stringTable[340]);
        table = countGroups(table, stringTable[398], stringTable[66]);
        table = countGroups(table, stringTable[398], stringTable[125]);
        table = countGroups(table, stringTable[398], stringTable[209]);
        table = countGroups(table, stringTable[398], stringTable[143]);
        table = countGroups(table, stringTable[326], stringTable[56]);
        table = countGroups(table, stringTable[326], stringTable[129]);
        table = countGroups(table, stringTable[326], stringTable[447]);
        table = countGroups(table, stringTable[326], stringTable[361]);
        table = countGroups(table, stringTable[326], stringTable[435]);
        table = countGroups(table, stringTable[326], stringTable[106]);
        table = countGroups(table, stringTable[326], stringTable[169]);
        table = countGroups(table, stringTable[326], stringTable[59]);
        table = countGroups(table, stringTable[326], stringTable[208]);
        table = countGroups(table, stringTable[326], stringTable[383]);
        table = countGroups(table, stringTable[326], stringTable[382]);
        table = countGroups(table, stringTable[326], stringTable[374]);
        table = countGroups(table, stringTable[326], stringTable[288]);
        table = countGroups(table, stringTable[326], stringTable[140]);
        table = countGroups(table, stringTable[326], stringTable[336]);
        table = countGroups(table, stringTable[326], stringTable[171]);
        table = countGroups(table, stringTable[326], stringTable[428]);
        table = countGroups(table, stringTable[326], stringTable[130]);
        table = countGroups(table, stringTable[326], stringTable[196]);
        table = countGroups(table, stringTable[326], stringTable[396]);
        table = countGroups(table, stringTable[326], stringTable[422]);
        table = countGroups(table, stringTable[326], stringTable[286]);
        table = countGroups(table, stringTable[98], stringTable[314]);
        return table;
    }
    /**
     * Replace an old key with a new key in the columns that reference the given table
     * @param tableName - the referenced table
     * @param oldKey - the old key
     * @param newKey - the new key
     */
    @Override
    public void updateLoan(String tableName, long oldKey, long newKey) {
        boolean startedWithWhere = isProduction();
        if (tableName.equals(stringTable[408])) {
            updateLoan(stringTable[398], stringTable[318], oldKey, newKey);
            updateLoan(stringTable[398], stringTable[392], oldKey, newKey);
            updateLoan(stringTable[398], stringTable[177], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[51])) {
            updateLoan(stringTable[398], stringTable[251], oldKey, newKey);
            updateLoan(stringTable[398], stringTable[27], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[429])) {
            updateLoan(stringTable[398], stringTable[273], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[257])) {
            updateLoan(stringTable[398], stringTable[313], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[12])) {
            updateLoan(stringTable[398], stringTable[3], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[353])) {
            updateLoan(stringTable[398], stringTable[174], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[350])) {
            updateLoan(stringTable[398], stringTable[200], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[332])) {
            updateLoan(stringTable[398], stringTable[136], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[297])) {
            updateLoan(stringTable[398], stringTable[228], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[449])) {
            updateLoan(stringTable[398], stringTable[35], oldKey, newKey);
            updateLoan(stringTable[326], stringTable[23], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[82])) {
            updateLoan(stringTable[398], stringTable[150], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[360])) {
            updateLoan(stringTable[398], stringTable[166], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[406])) {
            updateLoan(stringTable[398], stringTable[247], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[399])) {
            updateLoan(stringTable[398], stringTable[283], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[141])) {
            updateLoan(stringTable[398], stringTable[216], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[367])) {
            updateLoan(stringTable[398], stringTable[30], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[265])) {
            updateLoan(stringTable[398], stringTable[338], oldKey, newKey);
            if (startedWithWhere) {
                return;
            }
        }
        if (tableName.equals(stringTable[91])) {
            updateLoan(stringTable[398], stringTable[385], oldKey, newKey);
        }
    }
    /**
     * Replace an old key with a new key in all cross reference columns
     * @param oldKey - the old key
     * @param newKey - the new key
     */
    @Override
    public void setLoanBorrower(long oldKey, long newKey) {
        updateLoan(stringTable[398], stringTable[239], oldKey, newKey);
        updateLoan(stringTable[398], stringTable[41], oldKey, newKey);
        updateLoan(stringTable[398], stringTable[333], oldKey, newKey);
        updateLoan(stringTable[398], stringTable[340], oldKey, newKey);
        updateLoan(stringTable[398], stringTable[66], oldKey, newKey);
        updateLoan(stringTable[398], stringTable[125], oldKey, newKey);
        updateLoan(stringTable[398], stringTable[209], oldKey, newKey);
        updateLoan(stringTable[398], stringTable[143], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[348], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[362], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[282], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[354], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[86], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[72], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[74], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[161], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[285], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[276], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[372], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[224], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[329], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[26], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[404], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[222], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[38], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[291], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[175], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[396], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[394], oldKey, newKey);
        updateLoan(stringTable[326], stringTable[271], oldKey, newKey);
        updateLoan(stringTable[98], stringTable[425], oldKey, newKey);
    }
    /**
     * Determine if an item has an image
     * @param rowKey - key of the item
     * @return true if an image is found
     */
    @Override
    public boolean isAvailable(long rowKey) {
        Vector v;
        VideoObject obj;
        v = findVideos(stringTable[441], "" + rowKey);
        if (v == null) {
            return false;
        }
        obj = (VideoObject)v.elementAt(0);
        return obj.hasImage();
    }
    /**
     * Count images of an item (up to 4)
     * @param code - UPC code of the item
     * @return the number of images found
     */
    @Override
    public int countImages(String code) {
        Vector v;
        VideoObject obj;
        int nimages = 0;
        v = findVideos(stringTable[178], code);
        if (v == null) {
            return 0;
        }
        obj = (VideoObject)v.elementAt(0);
        if (obj.getImage1Data(false) != null) {
            nimages++;
        }
        if (obj.getImage2Data(false) != null) {
            nimages++;
        }
        if (obj.getLargeImage1Data(false) != null) {
            nimages++;
        }
        if (obj.getLargeImage2Data(false) != null) {
            nimages++;
        }
        return nimages;
    }
    /**
     * Get the editor type for a column
     * @param name - name of column
     * @return the editor for the column
     */
    @Override
    public BaseOptionPanel getFieldHandler(String name) {
        BaseOptionPanel type;
        if (name.equalsIgnoreCase(stringTable[239])
            || name.equalsIgnoreCase(stringTable[41]) || name.equalsIgnoreCase(stringTable[333])
            || name.equalsIgnoreCase(stringTable[340]) || name.equalsIgnoreCase(stringTable[66])
            || name.equalsIgnoreCase(stringTable[125]) || name.equalsIgnoreCase(stringTable[209])
            || name.equalsIgnoreCase(stringTable[143])) {
            type = new ComboOptionField(AppContext.getSession().getCatalog());
        } else if (name.equalsIgnoreCase(stringTable[313])) {
            type = new ComboOptionField(publicationPlaceField);
        } else if (name.equalsIgnoreCase(stringTable[34])) {
            type = new ChoicePanel2();
        } else if (name.equalsIgnoreCase(stringTable[174])) {
            type = new ComboOptionField(regionField);
        } else if (name.equalsIgnoreCase(stringTable[200])) {
            type = new ComboOptionField(certificationField);
        } else if (name.equalsIgnoreCase(stringTable[136])) {
            type = new ComboOptionField(aspectRatioField);
        } else if (name.equalsIgnoreCase(stringTable[167])) {
            type = new TextOrOptionField(stringTable[193]);
        } else if (name.equalsIgnoreCase(stringTable[156])) {
            type = new TextOrOptionField(stringTable[109]);
        } else if (name.equalsIgnoreCase(stringTable[221])) {
            type = new TextOrOptionField(stringTable[293]);
        } else if (name.equalsIgnoreCase(stringTable[247])) {
            type = new ComboOptionField(soundField);
        } else if (name.equalsIgnoreCase(stringTable[283])) {
            type = new ComboOptionField(colorField);
        } else if (name.equalsIgnoreCase(stringTable[150])) {
            type = new ComboOptionField(transferRatingField);
        } else if (name.equalsIgnoreCase(stringTable[357])) {
            type = new SpinnerOptionPanel();
        } else if (name.equalsIgnoreCase(stringTable[64])) {
            type = new ChoicePanel();
        } else if (name.equalsIgnoreCase(stringTable[31])) {
            type = new TextOrOptionField(stringTable[107]);
        } else if (name.equalsIgnoreCase(stringTable[301])) {
            type = new DataBuffer(4, 65536);
        } else if (name.equalsIgnoreCase(stringTable[246])) {
            type = new StringAccessor();
        } else if (name.equalsIgnoreCase(stringTable[181])) {
            type = new StringAccessor();
        } else if (name.equalsIgnoreCase(stringTable[207])) {
            type = new PickerChoicePanel();
        } else {
            type = createHandler(name);
            if (type == null) {
                type = new InputChoicePanel(VideoObject.getColumnLength(name));
            }
        }
        return type;
    }
    /**
     * List column names in table
     * @return array of column names
     */
    @Override
    public String[] getColumns3(boolean includeExternalFields, boolean includeTransientFields) {
        ResultSet resultSet;
        String colName;
        Vector v;
        String[] colNames;
        int a, ncolumn_names;
        resultSet = getColumns2(stringTable[398]);
        boolean startedWithWhere = isProduction();
        v = new Vector();
        try {
            while (resultSet.next()) {
                colName = resultSet.getString(4);
                if (properties.getProperty(stringTable[88], stringTable[281]).equals(stringTable[25])) {
                    colName = colName.toUpperCase();
                }
                if (colName.startsWith(stringTable[334])) {
                    continue;
                }
                if (colName.startsWith(stringTable[412]) && startedWithWhere) {
                    continue;
                }
                if (colName.equals(stringTable[274]) || colName.equals(stringTable[388])) {
                    continue;
                }
                if (colName.startsWith(stringTable[158]) && startedWithWhere) {
                    continue;
                }
                v.addElement(colName);
                if (!startedWithWhere)
                    break;
            }
            resultSet.close();
        } catch (SQLException e) {
            // column list stays as read so far
        }
        if (includeExternalFields) {
            v.addElement(stringTable[159]);
            v.addElement(stringTable[437]);
            v.addElement(stringTable[355]);
            v.addElement(stringTable[236]);
            v.addElement(stringTable[320]);
            v.addElement(stringTable[4]);
            v.addElement(stringTable[147]);
            v.addElement(stringTable[409]);
            v.addElement(stringTable[32]);
            v.addElement(stringTable[223]);
            v.addElement(stringTable[29]);
            v.addElement(stringTable[194]);
            v.addElement(stringTable[142]);
            v.addElement(stringTable[299]);
            v.addElement(stringTable[280]);
        }
        if (includeTransientFields) {
            v.addElement(stringTable[377]);
            v.addElement(stringTable[275]);
            v.addElement(stringTable[427]);
            v.addElement(stringTable[164]);
            v.addElement(stringTable[397]);
            v.addElement(stringTable[438]);
            v.addElement(stringTable[122]);
            v.addElement(stringTable[440]);
        }
        ncolumn_names = v.size();
        colNames = new String[ncolumn_names];
        for (a = 0; a < ncolumn_names; a++) {
            colNames[a] = (String)v.elementAt(a);
            if (!startedWithWhere)
                break;
        }
        return colNames;
    }
    /**
     * Get the column names of the table
     */
    public static String[] columnNames() {
        final int BOOK_COLUMN_LENGTH = 80;
        int n = 0;
        String names[] = new String[BOOK_COLUMN_LENGTH];
        names[n++] = stringTable[246];
        names[n++] = stringTable[181];
        names[n++] = stringTable[239];
        names[n++] = stringTable[41];
        names[n++] = stringTable[333];
        names[n++] = stringTable[340];
        names[n++] = stringTable[66];
        names[n++] = stringTable[125];
        names[n++] = stringTable[209];
        names[n++] = stringTable[313];
        names[n++] = stringTable[34];
        names[n++] = stringTable[174];
        names[n++] = stringTable[200];
        names[n++] = stringTable[136];
        names[n++] = stringTable[167];
        names[n++] = stringTable[156];
        names[n++] = stringTable[221];
        names[n++] = stringTable[247];
        names[n++] = stringTable[283];
        names[n++] = stringTable[370];
        names[n++] = stringTable[143];
        names[n++] = stringTable[178];
        names[n++] = stringTable[150];
        names[n++] = stringTable[357];
        names[n++] = stringTable[64];
        names[n++] = stringTable[95];
        names[n++] = stringTable[301];
        names[n++] = stringTable[218];
        names[n++] = stringTable[220];
        names[n++] = stringTable[389];
        names[n++] = stringTable[126];
        names[n++] = stringTable[344];
        names[n++] = stringTable[441];
        names[n++] = stringTable[3];
        names[n++] = stringTable[273];
        names[n++] = stringTable[121];
        names[n++] = stringTable[307];
        names[n++] = stringTable[216];
        names[n++] = stringTable[278];
        names[n++] = stringTable[63];
        names[n++] = stringTable[366];
        names[n++] = stringTable[405];
        names[n++] = stringTable[84];
        names[n++] = stringTable[207];
        names[n++] = stringTable[166];
        names[n++] = stringTable[35];
        names[n++] = stringTable[251];
        names[n++] = stringTable[27];
        names[n++] = stringTable[318];
        names[n++] = stringTable[392];
        names[n++] = stringTable[177];
        names[n++] = stringTable[228];
        names[n++] = stringTable[187];
        names[n++] = stringTable[185];
        names[n++] = stringTable[101];
        names[n++] = stringTable[317];
        names[n++] = stringTable[71];
        names[n++] = stringTable[289];
        names[n++] = stringTable[380];
        names[n++] = stringTable[127];
        names[n++] = stringTable[385];
        names[n++] = stringTable[172];
        names[n++] = stringTable[120];
        names[n++] = stringTable[94];
        names[n++] = stringTable[13];
        names[n++] = stringTable[338];
        names[n++] = stringTable[393];
        names[n++] = stringTable[390];
        names[n++] = stringTable[365];
        names[n++] = stringTable[115];
        names[n++] = stringTable[52];
        names[n++] = stringTable[256];
        names[n++] = stringTable[179];
        names[n++] = stringTable[328];
        names[n++] = stringTable[347];
        names[n++] = stringTable[217];
        names[n++] = stringTable[211];
        names[n++] = stringTable[124];
        names[n++] = stringTable[157];
        names[n++] = stringTable[165];
        return names;
    }
    /**
     * Get the column names of the table
     * @return column names
     */
    @Override
    public String[] getExportColumns() {
        String[] colnames;
        colnames = columnNames();

        return colnames;
    }
    /**
     * List the values returned by the first query
     * @return Vector of values
     */
    @Override
    public Vector getAll() {
        ResultSet resultSet;
        String str;
        Vector v;
        boolean startedWithWhere = isProduction();
        v = new Vector();
        str = stringTable[9];
        Statement stmt;
        try {
            stmt = createStatement();
            resultSet = runQuery(stmt, str);
            while (resultSet.next()) {
                str = resultSet.getString(1);
                if (str == null) {
                    str = stringTable[261];
                }
                v.addElement(str);
                if (!startedWithWhere)
                    break;
            }
            resultSet.close();
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return v;
    }
    /**
     * List the values returned by the second query
     * @return Vector of values
     */
    @Override
    public Vector getAllLoans() {
        ResultSet resultSet;
        String str;
        Vector v;
        boolean startedWithWhere = isTestMode();
        v = new Vector();
        str = stringTable[69];
        Statement stmt;
        try {
            stmt = createStatement();
            resultSet = runQuery(stmt, str);
            while (resultSet.next()) {
                v.addElement(resultSet.getString(1));
                if (startedWithWhere)
                    break;
            }
            resultSet.close();
            stmt.close();
        } catch (SQLException e) {
            LoggingConfig.rootLogger.debug(e, e);
        }
        return v;
    }

    /**
     * Get search list for pulldown menu
     * @return search list in pairs
     */
    @Override
    public String[][] getColumnPairs() {
        return searchFieldPairs;
    }
    /**
     * Get display list for pulldown menu
     * @return display list in pairs
     */
    @Override
    public String[][] getSortFilters() {
        return sortFieldPairs;
    }
    /**
     * Get the key column indexes
     * @return an array containing a list of column index numbers
     */
    @Override
    public int[] getColumnTypes() {
        return keyColumnIndexes;
    }
    /**
     * Is column editable
     * @param columnName - column name
     * @return true if the column is editable
     */
    @Override
    public boolean isTableFile(String columnName) {
        if (columnName.equalsIgnoreCase(stringTable[98])) {
            return false;
        }
        if (columnName.equals(stringTable[96])) {
            return false;
        }
        return true;
    }
    /**
     * Does this column have a list of its possible values
     * @return true if the column has a list
     */
    @Override
    public boolean isNumericColumn(String tableName, String columnName) {
        boolean isList = false;
        if (tableName.equalsIgnoreCase(stringTable[398])) {
            if (columnName.equalsIgnoreCase(stringTable[167]) || columnName.equalsIgnoreCase(stringTable[156])
                || columnName.equalsIgnoreCase(stringTable[221]) || columnName.equalsIgnoreCase(stringTable[95])
                || columnName.equalsIgnoreCase(stringTable[380])
                || columnName.equalsIgnoreCase(stringTable[127])
                || columnName.equalsIgnoreCase(stringTable[375])
                || columnName.equalsIgnoreCase(stringTable[137])) {
                isList = true;
            }
        }
        if (tableName.equalsIgnoreCase(stringTable[326])) {
            if (columnName.equalsIgnoreCase(stringTable[330]) || columnName.equalsIgnoreCase(stringTable[152])) {
                isList = true;
            }
        }
        if (tableName.equalsIgnoreCase(stringTable[99])) {
            if (columnName.equalsIgnoreCase(stringTable[380])) {
                isList = true;
            }
        }
        return isList;
    }
    /**
     * Does this column have a decimal value type
     * @return true if column has decimal value type
     */
    @Override
    public boolean isBinaryColumn(String tableName, String columnName) {
        boolean isDecimal = false;
        if (tableName.equalsIgnoreCase(stringTable[398])) {
            if (columnName.equalsIgnoreCase(stringTable[165])
                || columnName.equalsIgnoreCase(stringTable[310])
                || columnName.equalsIgnoreCase(stringTable[10])
                || columnName.equalsIgnoreCase(stringTable[371])
                || columnName.equalsIgnoreCase(stringTable[227])
                || columnName.equalsIgnoreCase(stringTable[15]) || columnName.equalsIgnoreCase(stringTable[92])
                || columnName.equalsIgnoreCase(stringTable[373])) {
                isDecimal = true;
            }
        }
        if (tableName.equalsIgnoreCase(stringTable[99])) {
            if (columnName.equalsIgnoreCase(stringTable[402])) {
                isDecimal = true;
            }
        }
        if (tableName.equalsIgnoreCase(stringTable[436])) {
            if (columnName.equalsIgnoreCase(stringTable[75])) {
                isDecimal = true;
            }
        }
        if (tableName.equalsIgnoreCase(stringTable[197])) {
            if (columnName.equalsIgnoreCase(stringTable[75])) {
                isDecimal = true;
            }
        }
        return isDecimal;
    }
    /**
     * @param columnName - column name to test
     * @return always false
     */
    @Override
    public boolean isMobileColumn(String columnName) {
        return false;
    }
    /**
     * @return always true
     */
    @Override
    public boolean isSearchable() {
        return true;
    }

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isProduction() {
        return (!isTestMode());
    }
}
