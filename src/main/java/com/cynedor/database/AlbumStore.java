package com.cynedor.database;

import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui3.BaseOptionPanel;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.ChoicePanel;
import com.cynedor.ui3.ChoicePanel2;
import com.cynedor.ui3.ComboOptionField;
import com.cynedor.ui3.InputChoicePanel;
import com.cynedor.ui3.ItemIndex;
import com.cynedor.ui3.LookupTable;
import com.cynedor.ui3.Loan;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.NameTable;
import com.cynedor.ui3.SpinnerOptionPanel;
import com.cynedor.ui3.StringAccessor;
import com.cynedor.ui3.TextOrOptionField;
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

// ============================================================================
/**
 * Access methods for albums
 */
public class AlbumStore extends LibraryDatabase 
{
  public static final String[][] keyFilters;
  public static final String[][] columnFilters;
  static private LookupTable titleIndex;
  static private LookupTable artistIndex;
  static private LookupTable loanIndex;
  static private LookupTable trackIndex;
  static private NameTable nameIndex;
  static private LookupTable titleLookup, artistLookup, publisherLookup, languageLookup, formatLookup, mediaLookup;
  static private LookupTable catalogLookup, upcLookup, seriesLookup, labelLookup, ratingLookup, ownerLookup, tagLookup;
  public static final int[] indexColumns;
  static private String databaseName;
  static private final String[] db;

  static
  {
    // decode the string table from its packed pieces
    String[] table = new String[367];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    setDatabaseName(null);
    char pieceLength = '\u000e';
    int pos = -1;
    int salt = 73;
    boolean lastPart = false;
    while (true)
    {
      pos++;
      if (packed.isEmpty()) break;
      char[] piece = packed.substring(pos, pos + pieceLength).toCharArray();
      for (int n = 0; n < piece.length; n++)
      {
        int mask;
        switch (n % 7)
        {
          case 0: mask = 86; break;
          case 1: mask = 94; break;
          case 2: mask = 119; break;
          case 3: mask = 54; break;
          case 4: mask = 101; break;
          case 5: mask = 125; break;
          default: mask = 7; break;
        }
        piece[n] = (char) (piece[n] ^ (salt ^ mask));
      }
      table[count++] = new String(piece).intern();
      if ((pos += pieceLength) < packedLength)
      {
        pieceLength = packed.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      lastPart = true;
      packed = "";
      packedLength = "".length();
      pieceLength = '\u001e';
      pos = -1;
      salt = 35;
    }
    db = table;

    keyFilters = new String[][]
    {
      { db[37], db[49] },
      { db[272], db[49] },
      { db[284], db[49] },
      { db[189], db[49] },
      { db[105], db[49] },
      { db[313], db[49] },
      { db[46], db[49] },
      { db[3], db[49] },
      { db[154], db[49] },
      { db[291], db[49] },
      { db[100], db[49] },
      { db[98], db[49] },
      { db[63], db[49] },
      { db[11], db[49] },
      { db[326], db[49] },
      { db[273], db[49] },
      { db[263], db[49] },
      { db[242], db[49] },
      { db[120], db[49] },
      { db[207], db[49] },
      { db[306], db[49] },
      { db[36], db[49] },
      { db[274], db[49] },
      { db[57], db[244] },
      { db[219], db[38] },
      { db[253], db[49] },
      { db[50], "" }
    };
    columnFilters = new String[][]
    {
      { db[166], "" },
      { db[272], db[49] },
      { db[348], db[49] },
      { db[150], db[49] },
      { db[55], db[49] },
      { db[130], db[49] },
      { db[80], db[49] },
      { db[301], db[49] },
      { db[122], db[49] },
      { db[7], db[49] },
      { db[88], db[49] },
      { db[197], db[49] },
      { db[4], db[49] },
      { db[58], db[49] },
      { db[236], db[49] },
      { db[248], db[49] },
      { db[124], db[49] },
      { db[140], db[49] },
      { db[84], db[49] },
      { db[319], db[49] },
      { db[128], db[16] },
      { db[298], db[117] }
    };
    indexColumns = new int[] {};
  }
//--------------------------------------------------------------------------
  /**
   *  Create a new delegate.
   */
  public AlbumStore()
  {
    super(db[272]);
    if (isConnected())
      setUp(true);
  }
//--------------------------------------------------------------------------
  /**
   * Create a new delegate.
   */
  public AlbumStore(
   String linkName, String url, String driver, String userName,
   String password, String phantom, boolean newFile )
  {
    super(linkName, url, driver, userName, password, phantom,
      db[272]);
    if (isConnected())
      setUp(newFile);
  }
//--------------------------------------------------------------------------
  /**
   * Create a new delegate.
   */
  public AlbumStore( String fileName, boolean newFile )
  {
    super(fileName, db[272], newFile);
    if (isConnected())
      setUp(true);
  }
//--------------------------------------------------------------------------
  /**
   * Create a new delegate.
   */
  public AlbumStore( String fileName, boolean newFile,
      boolean newFormat, boolean upgrade )
  {
    super(fileName, db[272], newFile, upgrade);
    if (isConnected())
      setUp(newFormat);
  }
//--------------------------------------------------------------------------
  /**
   * Create a new delegate.
   */
  public AlbumStore( String drop, String reuse )
  {
    super(drop, db[25], reuse, db[165]);
    if (isConnected())
      setUp(false);
  }
//--------------------------------------------------------------------------
  @Override
  public LibraryDatabase open(String albumName)
  {
    boolean newAlbum = true;
    AlbumStore recordings = new AlbumStore(albumName, newAlbum);
    if (recordings.isConnected())
    {
      if (recordings.getSchemaVersion2() == 4.0)
        recordings.upgradeSchema();
    }
    return recordings;
  }

//--------------------------------------------------------------------------
  @Override
  public LibraryDatabase createDatabase( String albumFile,
      boolean newFormat, boolean upgrade )
  {
    boolean newFile = true;
    AlbumStore recordings =
        new AlbumStore(albumFile, newFile, newFormat, upgrade);
    if (recordings.isConnected())
    {
      if (recordings.getSchemaVersion2() == 4.0)
        if (newFormat)
          recordings.upgradeSchema();
    }
    return recordings;
  }
//--------------------------------------------------------------------------
  @Override
  public LibraryDatabase connect(String driver, String host, String drop,
      String user, String admin, String reuse, boolean reset)
  {
    AlbumStore recordings = new AlbumStore(driver,
        host, drop, user, admin, reuse, reset);
    if (recordings.isConnected())
    {
      if (recordings.getSchemaVersion2() == 4.0)
        if (reset)
          recordings.upgradeSchema();
    }
    return recordings;
  }

//--------------------------------------------------------------------------
  @Override
  public LibraryDatabase openArchive(String albumLink)
  {
    if (TextUtils.isBlank(albumLink))
      return new AlbumStore();
    boolean newAlbum = false;
    AlbumStore recordings = new AlbumStore(albumLink, newAlbum);
    if (recordings.isConnected())
    {
      if (recordings.getSchemaVersion2() == 4.0)
        recordings.upgradeSchema();
    }
    return recordings;
  }
//--------------------------------------------------------------------------
  @Override
  public LibraryDatabase attach(String drop, String reuse)
  {
    AlbumStore recordings = new AlbumStore(drop, reuse);
    if (recordings.isConnected())
    {
      if (recordings.getSchemaVersion2() == 4.0)
        recordings.upgradeSchema();
    }
    return recordings;
  }
//--------------------------------------------------------------------------
  @Override
  public LibraryDatabase createFrom(String driver, String url,
      String drop, String user, String admin, String reuse)
  {
    boolean newAlbum = true;
    AlbumStore recordings = new AlbumStore(driver,
        url, drop, user, admin, reuse, newAlbum);
    if (recordings.isConnected())
    {
      if (recordings.getSchemaVersion2() == 4.0)
        recordings.upgradeSchema();
    }
    return recordings;
  }
//--------------------------------------------------------------------------
  @Override
  public void refresh()
  {
    if (nameIndex == null)
      nameIndex = new NameTable();
    nameIndex.load(this);
    session = nameIndex;

    if (titleLookup == null)
      titleLookup = new LookupTable(db[301],
        128, settings.getString(db[175]));
    titleLookup.load(this);
    imageTable = titleLookup;

    if (artistLookup == null)
      artistLookup = new LookupTable(db[236],
        32, settings.getString(db[177]));
    artistLookup.load(this);
    largeImageTable = artistLookup;

    if (publisherLookup == null)
    {
      publisherLookup = new LookupTable(db[122],
          32,
          settings.getString(db[309]));
      publisherLookup.setAddEmptyRow(false);
      publisherLookup.setSorted(false);
    }
    publisherLookup.load(this);
    loanTable = publisherLookup;

    if (languageLookup == null)
      languageLookup = new LookupTable(db[7],
        32, settings.getString(db[310]));
    languageLookup.load(this);
    typeTable = languageLookup;

    if (formatLookup == null)
      formatLookup = new LookupTable(db[4],
        128, settings.getString(db[102]));
    formatLookup.load(this);
    titleTable = formatLookup;

    if (mediaLookup == null)
      mediaLookup = new LookupTable(db[197],
          32, settings.getString(db[79]));
    mediaLookup.load(this);
    authorTable = mediaLookup;

    if (catalogLookup == null)
      catalogLookup = new LookupTable(db[80],
        128, settings.getString(db[181]));
    catalogLookup.load(this);
    publisherTable = catalogLookup;

    if (upcLookup == null)
      upcLookup = new LookupTable(db[130],
        128, settings.getString(db[33]));
    upcLookup.load(this);
    categoryTable = upcLookup;

    if (seriesLookup == null)
      seriesLookup = new LookupTable(db[88],
        128, settings.getString(db[159]));
    seriesLookup.load(this);
    locationTable = seriesLookup;

    if (labelLookup == null)
      labelLookup = new LookupTable(db[248],
        128, settings.getString(db[269]));
    labelLookup.load(this);
    statusTable = labelLookup;

    if (ratingLookup == null)
      ratingLookup = new LookupTable(db[124],
        128, settings.getString(db[43]));
    ratingLookup.load(this);
    noteTable = ratingLookup;

    if (ownerLookup == null)
      ownerLookup = new LookupTable(db[140],
        128, settings.getString(db[157]));
    ownerLookup.load(this);
    tagTable = ownerLookup;

    if (tagLookup == null)
      tagLookup = new LookupTable(db[84],
        32, settings.getString(db[132]));
    tagLookup.load(this);
    ratingTable = tagLookup;

    if (titleIndex == null)
      titleIndex = new LookupTable(db[58],
        32, settings.getString(db[139]));
    titleIndex.load(this);
    loanIndex = titleIndex;

    if (artistIndex == null)
      artistIndex = new LookupTable(db[319],
        32, settings.getString(db[147]));
    artistIndex.load(this);
    trackIndex = artistIndex;

    if (itemIndex == null)
      itemIndex = new ItemIndex();
    itemIndex.load(this);
  }
//--------------------------------------------------------------------------
  @Override
  public void closeDatabase()
  {
    if (this.getSchemaVersion2() == 2.0)
    {
      return;
    }
    if (this.getSchemaVersion2() == 3.0)
    {
      return;
    }
  }
//--------------------------------------------------------------------------
  @Override
  public LookupTable getTableFor(int pos)
  {
    switch (pos)
    {
      case 1: return titleIndex;
      case 2: return artistIndex;
      default: return getTable(pos);
    }
  }
//--------------------------------------------------------------------------
  @Override
  public LookupTable getColumnLookupTable(int pos)
  {
    switch (pos)
    {
      case 1: return titleIndex;
      case 2: return artistIndex;
      default: return getTable(pos);
    }
  }
//--------------------------------------------------------------------------
  @Override
  public void finish()
  {
    if (nameIndex != null) 
      nameIndex.notifyListeners();
    if (titleLookup != null) 
      titleLookup.notifyListeners();
    if (artistLookup != null) 
      artistLookup.notifyListeners();
    if (languageLookup != null)  
       languageLookup.notifyListeners();
    if (formatLookup != null)  
       formatLookup.notifyListeners();
    if (mediaLookup != null)  
       mediaLookup.notifyListeners();
    if (catalogLookup != null) 
      catalogLookup.notifyListeners();
    if (upcLookup != null) 
      upcLookup.notifyListeners();
    if (seriesLookup != null) 
      seriesLookup.notifyListeners();
    if (labelLookup != null) 
      labelLookup.notifyListeners();
    if (ratingLookup != null) 
      ratingLookup.notifyListeners();
    if (ownerLookup != null) 
      ownerLookup.notifyListeners();
    if (titleIndex != null) 
      titleIndex.notifyListeners();
    if (artistIndex != null) 
      artistIndex.notifyListeners();
  }
//--------------------------------------------------------------------------
  @Override
  public int getDialect() { return 24; }

  @Override
  public int getTypeCount() { return 26; }
//--------------------------------------------------------------------------
  /**
   * Query albums with the given query fragments
   * @param parms  a vector of query fragments appended to the statement
   * @return vector of AlbumObject items, or null if none
   */
  public Vector queryAlbums(Vector parms)
  {
    String diskTable = getDatabaseName();
    boolean linked     = false;
    boolean plainQuery = false;
    boolean noSuffix   = false;
    boolean tracks     = false;
    boolean fullImage = settings.getBoolean(db[346], false);

    boolean proceed = true;

    Enumeration en = parms.elements();
    while (en.hasMoreElements() && proceed)
    {
      String subquery = (String) en.nextElement();
      if (subquery.indexOf(db[340]) != -1
          || subquery.indexOf(db[96]) != -1)
        linked = true;
      if (subquery.indexOf(db[123]) != -1)
        plainQuery = true;
      if (subquery.indexOf(db[227]) != -1)
        noSuffix = true;
      if (subquery.indexOf(db[232]) != -1)
        tracks = true;

      if (proceed && diskTable != null )
        proceed = false;
    }
    String stmt;
    if (tracks)
    { // linked columns via tracks
      String dataNames[] = this.getColumns3(false, false);
      String joins = "";
      String cols = db[118];
      proceed = true;
      for (int i = 0; i < dataNames.length && proceed; i++)
      {
        String dataName = dataNames[i];
        boolean addThis = settings.getBoolean(db[1] + dataName, false);
        if (addThis)
        {
          if (!TextUtils.isBlank(joins))
            joins = joins + db[40];
          joins = joins + dataName;
          cols  = cols.replace("" + dataName + "",
            db[97] + dataName + "");
        }
        if (proceed && diskTable != null )
          proceed = false;
      }
      cols = cols.substring(1);
      stmt = db[366] + cols + db[78] +
        joins + db[286] + joins + db[292];
    }
    else if (plainQuery)
    {
      stmt = db[172];
      fullImage = false;
    }
    else
    {
      String select;
      if (linked)
        select = db[316];
      else
        select = db[62];
      stmt = select + db[73];
      if (linked)
        stmt = stmt + db[247];
      if (!settings.getBoolean(db[356], true) && !noSuffix)
        stmt = stmt + db[108] + 2 + db[31] + 3 + db[47];
    }

    Enumeration fragments = parms.elements();
    while (fragments.hasMoreElements())
    {
      stmt = stmt + (String) fragments.nextElement();
      if (diskTable != null )
        break;
    }

    Statement qry;
    ResultSet rs;
    Vector result = null;
    try
    {
      qry = createStatement();
      rs = runQuery(qry, stmt);
      if (rs != null)
        result = readRows(rs, fullImage);
      qry.close();
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return result;
  }
//--------------------------------------------------------------------------
  /**
   * Query for albums by column/value
   * @param colName     from column description table
   * @param value       to select on
   * @param orderName   text placed between column name and value
   * @return vector of matching album items
   */
  public Vector queryAlbumsWhere( String colName, String value,
        String orderName )
  {
    int seek;

    value = escapeValue(value);

    String diskTable = getDatabaseName();
    String stmt;

    stmt = db[335] + colName;
    while ((seek = value.indexOf("")) != -1)
    {
      value = value.substring(0, seek) +
         "" + value.substring(seek+1);
      if (diskTable != null )
        break;
    }
    boolean done = false;
    if (value.indexOf("") != -1)
    {
      stmt = stmt + db[83] + value + "";
      done = diskTable == null;
    }
    if (!done && colName.equals(db[49]))
    {
      stmt = stmt + " " + orderName + " " + value;
      done = diskTable == null;
    }
    if (!done)
    {
      stmt = stmt + " " + orderName + db[59] + value + "";
    }

    stmt = stmt + "";
    Statement qry;
    ResultSet rs;
    Vector result = null;

    try
    {
      qry = createStatement();
      rs = runQuery(qry, stmt);
      if (rs != null)
        result = readRows(rs,
          settings.getBoolean(db[186], false));
      qry.close();
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return result;
  }
//--------------------------------------------------------------------------
  /**
   * Find albums by column/value into vector
   */
  public Vector findAlbums( String colName, String value )
  {
    return queryAlbumsWhere( colName, value, "" );
  }
  @Override
  public Vector fetchAll(Vector params)
  { return queryAlbums(params); }
  @Override
  public Vector findAll( String colName, String value )
  { return findAlbums(colName, value); }
//--------------------------------------------------------------------------
  /**
   * Return title for album with UPC
   */
  @Override
  public String findTitleByCode(String upc)
  {
    String result = "";

    Vector matches = findAlbums(db[243], upc);

    if (matches == null)
      matches = findAlbums(db[65], upc);

    if (matches == null)
      return null;
    else
    {
      AlbumObject album = (AlbumObject) matches.elementAt(0);
      result = album.getTitle();
    }
    return result;
  }
//--------------------------------------------------------------------------
  /**
   * Return title for album with key
   */
  @Override
  public String getTitleForKey(long albumKey)
  {
    return (readField(albumKey, db[185]));
  }
//--------------------------------------------------------------------------
  @Override
  public String getVersionString()
  { return (db[212]); }
//--------------------------------------------------------------------------
  /**
   *  return keys for albums with given UPC
   */
  @Override
  public String[] findKeysByCode(String upc)
  {
    String diskTable = getDatabaseName();
    boolean proceed = true;
    String result[] = null;

    Vector searchResult = findAlbums(db[243], upc);

    if (searchResult == null)
      return null;
    else
    {
      int matches = searchResult.size();
      result = new String[matches];
      for (int i = 0; i < matches && proceed; i++)
      {
        AlbumObject album =
          (AlbumObject) searchResult.elementAt(i);
        result[i] = album.getRowKeyStr();
        if (proceed && diskTable != null )
          proceed = false;
      }
    }
    return result;
  }
//--------------------------------------------------------------------------
  /**
   * Return total number of rows in album table
   */
  @Override
  public int countRows()
  {
    String stmt = db[365];

    Statement qry;
    ResultSet rs;
    int nRows = 0;

    try
    {
      qry = createStatement();
      runQuery(qry, stmt);
      rs = qry.getResultSet();
      rs.next();
      nRows = rs.getInt(1);
      rs.close();
      qry.close();
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return nRows;
  }
//--------------------------------------------------------------------------
  /**
   * Check whether rows with this UPC exist
   */
  public boolean upcExists(String upc)
  {
    if (upc == null)
      return false;
    String stmt = db[45] + escapeValue(upc) + db[169];

    Statement qry;
    ResultSet rs;

    try
    {
      qry = createStatement();
      rs  = runQuery(qry, stmt);
      rs  = qry.getResultSet();
      if (rs.next())
      {
        rs.close();
        qry.close();
        return true;
      }
      rs.close();
      qry.close();
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return false;
  }
//--------------------------------------------------------------------------
  /**
   * Check whether rows with a column matching this value exist,
   * excluding the row with the given key
   */
  public boolean columnValueExists(String value, String key)
  {
    if (value == null)
      return false;
    String stmt = db[224] + escapeValue(value) +
      db[256] + key + "";

    Statement qry;
    ResultSet rs;

    try
    {
      qry = createStatement();
      rs  = runQuery(qry, stmt);
      rs  = qry.getResultSet();
      if (rs.next())
      {
        rs.close();
        qry.close();
        return true;
      }
      qry.close();
      rs.close();
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return false;
  }
//--------------------------------------------------------------------------
  /**
   * Read a result set from a query into a vector of AlbumObjects
   *
   * @return a vector of albums, or null if none
   */
  @Override
  public Vector readRows(ResultSet rs, boolean readImage)
  {
    LoggingConfig.rootLogger.debug(db[226]);
    String diskTable = getDatabaseName();
    Vector result = new Vector();
    try
    {
      while (rs.next())
      {
        AlbumObject dto = new AlbumObject();
        dto.setRowKey        (rs.getLong  (db[49]));
        dto.setTitle         (rs.getString( db[185]));
        dto.setArtist        (rs.getLong(db[212]));
        dto.setArtist2       (rs.getLong(db[205]));
        dto.setArtist3       (rs.getLong(db[208]));
        dto.setArtist4       (rs.getLong(db[22]));
        dto.setArtist5       (rs.getLong(db[148]));
        dto.setArtist6       (rs.getLong(db[363]));
        dto.setComposer      (rs.getLong(db[360]));
        dto.setConductor     (rs.getLong(db[178]));
        dto.setOrchestra     (rs.getLong(db[339]));
        dto.setSoloist      (rs.getLong (db[213]));
        dto.setWork         (rs.getString ( db[329]));

        dto.setLabel         (rs.getLong   (db[64]));
        dto.setReleaseDate   (rs.getDate   (db[287]));
        dto.setCopyrightDate (rs.getDate   (db[9]));
        dto.setRunningTime   (rs.getInt    (db[61]));
        dto.setLanguage      (rs.getLong   (db[52]));
        dto.setCopies        (rs.getInt    (db[81]));
        dto.setBarcode       (rs.getString (db[18]));
        dto.setUPC           (rs.getString (db[243]));
        dto.setLCCN          (rs.getString (db[257]));
        dto.setDewey         (rs.getString (db[325]));
        dto.setCallNumber    (rs.getString (db[101]));
        dto.setUserNumber    (rs.getString (db[56]));
        dto.setType          (rs.getLong   (db[69]));
        dto.setFormat        (rs.getLong   (db[179]));
        dto.setSeries        (rs.getLong (db[279]));
        dto.setSound         (rs.getLong   (db[21]));
        dto.setMyRating      (rs.getLong   (db[86]));
        dto.setCondition     (rs.getLong   (db[125]));
        dto.setCoverCondition(rs.getLong   (db[282]));

        dto.setCategory1     (rs.getLong   (db[323]));
        dto.setCategory2     (rs.getLong   (db[265]));
        dto.setCategory3     (rs.getLong   (db[288]));
        dto.setLocation      (rs.getLong   (db[145]));

        dto.setKeywords      (rs.getString (db[280]));
        dto.setPlayedCount   (rs.getInt(db[24]));
        dto.setLastPlayedDate(rs.getDate(db[72]));

        dto.setPlaylist      (rs.getBoolean(db[317]));
        dto.setShortProductInfo(
           rs.getString(db[184]));
        dto.setMyComments     (rs.getString(db[195]));
        dto.setDateEntered    (rs.getDate  (db[174]));
        dto.setDateUpdated    (rs.getDate  (db[252]));

        dto.setSource         (rs.getLong  (db[267]));
        dto.setCatalogNumber  (rs.getString(db[53]));
        dto.setRecording      (rs.getLong  (db[115]));
        dto.setRecordingDate  (rs.getDate  (db[66]));
        dto.setRecordingPlace (rs.
          getString(db[276]));
        dto.setPurchasePrice  (rs.
          getDouble(db[77]));
        dto.setPurchaseDate  (rs.getDate  (db[344]));
        dto.setPurchasePlace (rs.getLong  (db[214]));
        dto.setListPrice     (rs.getDouble(db[92]));
        dto.setItemValue     (rs.getDouble(db[254]));
        dto.setValuationDate (rs.getDate(db[94]));
        dto.setCurrencySymbol(rs.getString(db[171]));
        dto.setFavorite      (rs.getBoolean(db[29]));
        dto.setOutOfPrint     (rs.
          getBoolean(db[68]));

        dto.setMediaURL       (rs.getString(db[104]));
        dto.setOwner          (rs.getLong(db[361]));
        dto.setStatus         (rs.getLong(db[261]));
        dto.setExternalID     (rs.getString(db[321]));
        dto.setInventory      (rs.getInt(db[82]));
        dto.setInLastBatch    (rs.
          getBoolean(db[320]));
        dto.setASIN           (rs.getString(db[19]));
        dto.setSalePrice      (rs.getDouble(db[303]));
        dto.setSaleDate       (rs.getDate(db[158]));
        dto.setNewPrice       (rs.getDouble(db[345]));
        dto.setNewCount       (rs.getInt(db[245]));
        dto.setUsedPrice      (rs.getDouble(db[113]));
        dto.setUsedCount      (rs.getInt(db[235]));
        dto.setCollectiblePrice(rs.
             getDouble(db[136]));
        dto.setCollectibleCount(rs.
             getInt(db[141]));
        dto.setBuyerWaiting   (rs.
               getBoolean(db[240]));
        dto.setWeight         (rs.getString(db[163]));
        dto.setSalesRank      (rs.getInt(db[126]));
        dto.setLoanCount      (rs.getString(db[134]));
        dto.setLoanDate       (rs.getString(db[160]));
        dto.setThumbImageCount(rs.
           getInt(db[358]));
        dto.setFullImageCount (rs.getInt(db[116]));
        dto.setUser1          (rs.getString(db[2]));
        dto.setUser2          (rs.getString(db[206]));
        dto.setUser3          (rs.getString(db[337]));
        dto.setUser4          (rs.getString(db[342]));
        dto.setUser5          (rs.getString(db[349]));
        dto.setUser6          (rs.getString(db[338]));
        dto.setUser7          (rs.getString(db[34]));
        dto.setUser8          (rs.getString(db[218]));
        dto.setUser9          (rs.getString(db[362]));
        dto.setUser10         (rs.getString(db[359]));

        if (readImage)
        {
          // fill in the first loan of this album
          Vector foundLoans = getLoansFor(dto.getRowKey());
          if (foundLoans.size() >= 1)
          {
            Loan row = (Loan) foundLoans.elementAt(0);

            CatalogItem borrower =
                CatalogItem.loadById(
                  AppContext.getBorrowerStore(),
                  row.getPersonId());

            dto.setLoanKey(row.getLoanKey());
            dto.setLoanBorrower(row.getPersonId());
            if (borrower != null)
            {
              dto.setLoanBorrowerEMail(borrower.getPublisher());
              dto.setLoanBorrowerPhone(borrower.getEdition());
              dto.setLoanBorrowerID(borrower.getSubtitle());
            }
            if (borrower == null || diskTable != null)
            {
              LoggingConfig.rootLogger.debug(db[176] +
                dto.getRowKey() + db[255] + row.getPersonId());
            }

            dto.setLoanOutDate(row.getStartDate());
            dto.setLoanDueDate(row.getDueDate());

            LoggingConfig.rootLogger.debug(db[14] +
                dto.getRowKey() + db[312] + dto.getLoanBorrower());
          }
        }

        if (!readImage || diskTable != null)
          readLoanInfo(rs, dto);
        result.addElement(dto);
        if (diskTable != null )
          break;
      }
      rs.close();
    }
    catch ( SQLException s )
    {
      ErrorDialog.showError(
      db[231], s );
    }
    catch (Exception e)
    {
      ErrorDialog.showError(
          db[289], e );
    }
    LoggingConfig.rootLogger.debug(
      db[251] + result.size());
    return ( result.size() == 0) ? null : result;
  }
//--------------------------------------------------------------------------
  /**
   * Create a new album from the passed item
   *
   * @return the new row key, or -1 for a duplicate UPC
   */
  public long insertAlbum(AlbumObject dto)
  throws SQLException
  {
    LoggingConfig.appLogger.debug(
      db[109] + dto.getTitle() + db[54]
        + dto.getArtist() + db[103] + dto.getUPC());

    if (!settings.isEnabled(db[330]))
    {
      if (upcExists(dto.getUPC()))
      {
        LoggingConfig.appLogger.debug(
          db[44] + dto.getTitle() + db[103]
            + dto.getArtist() + db[103] + dto.getUPC());

        return -1;
      }
    }

    dto.setThumbImageCount(0);
    dto.setFullImageCount(0);

    PreparedStatement stmt    = null;

    // Create a new album
    stmt = dto.createInsertStmt();
    stmt.executeUpdate();

    long id = getGeneratedKey(stmt);

    try { stmt.close(); } catch (SQLException e)
    { LoggingConfig.rootLogger.debug(e, e); }

    LoggingConfig.appLogger.debug(
      db[270] + dto.getTitle() + db[103] +
      dto.getArtist() + db[103] + dto.getUPC() );
    dto.setRowKey(id);

    updateImages((MediaObject) dto);
    return (id);
  }
//--------------------------------------------------------------------------
  /**
   * Update an existing album by row key found in passed item
   *
   * @return success flag
   */
  public boolean saveAlbum(AlbumObject dto)
  throws SQLException
  {
    boolean result = updateAlbum(dto, true);
    return result;
  }
//--------------------------------------------------------------------------
  /**
   * Update an existing album by row key found in passed item
   *
   * @return success flag
   */
  public boolean updateAlbum(AlbumObject dto, boolean refresh)
  throws SQLException
  {
    PreparedStatement stmt;

    if (refresh && !settings.isEnabled(db[60]) &&
        (columnValueExists(dto.getUPC(), dto.getRowKeyStr())))
    {
      LoggingConfig.appLogger.debug(
        db[15] + dto.getRowKeyStr() + db[41] +
            dto.getUPC() + db[241]);
      return false;
    }

    dto.setThumbImageCount(0);
    dto.setFullImageCount(0);

    stmt = dto.createUpdateStmt();
    stmt.executeUpdate();
    stmt.close();
    updateImages(dto);

    return true;
  }
//--------------------------------------------------------------------------
  /**
   * Remove an existing album by row key
   *
   * @return success flag
   */
  @Override
  public boolean removeByKey(String rowkey)
  {
    deleteTracksFor(rowkey);
    boolean result = super.removeByKey(rowkey);
    return result;
  }
//--------------------------------------------------------------------------
  /**
   * Create a new disk, and also insert its tracks
   *
   * @return the new row key
   */
  public long insertDisk(long recordKey, int diskNum, Album dto)
  throws SQLException
  {
    String diskTable = getDatabaseName();
    if (dto == null)
      return -1;

    long id = -1;
    PreparedStatement stmt;

    // Create a new disk
    try
    {
      dto.setLinkId(recordKey);
      dto.setMediaType(diskNum);
      stmt = dto.buildInsertStatement();
      stmt.executeUpdate();
      id = getGeneratedKey(stmt);
      stmt.close();
    }
    catch (SQLException e)
    {
      LoggingConfig.rootLogger.debug(e, e);
      throw e;
    }

    LoggingConfig.rootLogger.debug(db[332] + id + db[201] + diskNum
        + db[334] + recordKey);

    dto.trimEmptyTracks();
    int nTracks = dto.getTrackCount();

    if (nTracks != 0)
    {
      for (int trackId = 0; trackId < nTracks; trackId++)
      {
        TrackObject track = dto.getTrack(trackId);
        try
        {
          track.setDiskID(id);
          stmt = track.createInsertStmt();
          stmt.executeUpdate();
          stmt.close();
        }
        catch (SQLException e)
        {
          LoggingConfig.rootLogger.debug(e, e);
          return -1;
        }
        if (diskTable != null )
          break;
      }
      if (diskTable == null )
        return id;
    }

    // no tracks given: add 20 empty ones
    for (int trackId = 0; trackId < 20; trackId++)
    {
      TrackObject track = new TrackObject();
      try
      {
        track.setDiskID(id);
        track.setTrackNumber(trackId + 1);
        stmt = track.createInsertStmt();
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e)
      {
        LoggingConfig.rootLogger.debug(e, e);
        return -1;
      }
      if (diskTable != null )
        break;
    }
    return id;
  }
//--------------------------------------------------------------------------
  /**
   * Insert an array of disk objects for an album
   */
  public boolean insertDisks( long recordKey, Album[] disks )
  throws SQLException
  {
    String diskTable = getDatabaseName();
    if (disks == null || disks.length == 0)
      return false;

    deleteTracksFor("" + recordKey);
    for (int idx = 0; idx < disks.length; idx++)
    {
      insertDisk(recordKey, idx + 1, disks[idx]);
      if (diskTable != null )
        break;
    }
    return true;
  }

//--------------------------------------------------------------------------
  /**
   * Remove all the tracks on a record
   */
  public boolean deleteTracksFor(String recordingKey)
  {
    Statement qry = null;
    Statement stmt;
    ResultSet rs;

    String diskTable = getDatabaseName();

    final String queryTracks =
      db[266] + recordingKey + "";

    try
    {
      qry = createStatement();
      stmt= createStatement();
      rs = runQuery(qry, queryTracks);
      while (rs.next())
      {
        long trackID = rs.getLong(1);
        runUpdate(stmt, db[137] + trackID + "");
        if (diskTable != null )
          break;
      }
      rs.close();
    }
    catch (SQLException e)
    {
      LoggingConfig.rootLogger.debug(e, e);
      return false;
    }

    final String deleteTracks =
      db[217] + recordingKey + "";
    try
    {
      runUpdate(qry, deleteTracks);
    }
    catch (SQLException e)
    {
      LoggingConfig.rootLogger.debug(e, e);
      return false;
    }
    try
    {
      qry.close();
      stmt.close();
    }
    catch (SQLException e)
    {
      LoggingConfig.rootLogger.debug(e, e);
    }
    return true;
  }
//--------------------------------------------------------------------------
  /**
   * Return number of rows for some other id in subtable
   */
  public int countRowsFor(long id)
  {
    final String query =  db[156] + id + "";

    Statement qry;
    ResultSet rs;

    try
    {
      qry = createStatement();
      rs = runQuery(qry, query);
      rs.next();
      int result = rs.getInt(1);
      rs.close();
      qry.close();
      return result;
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return -1;
  }
//--------------------------------------------------------------------------
  /**
   * Get a value from album table by column
   */
  @Override
  public String readField(long rowKey, String colName)
  {
    Vector matches = findAlbums(db[49], "" + rowKey);
    if (matches == null)
    {
      return null;
    }

    AlbumObject album = (AlbumObject) matches.elementAt(0);
    return ((String) album.getColumnValue(colName));
  }
//--------------------------------------------------------------------------
  /**
   * Set a value in album table by rowKey
   * return -1 if failed,
   * 0 if no change
   * 1 if newly set,
   *
   */
  @Override
  public int setField(long rowKey, String colName, String value)
  {
    Vector matches = findAlbums(db[8], "" + rowKey);
    if (matches == null)
    {
      LoggingConfig.appLogger.debug(db[271] +
        rowKey);
      return -1;
    }

    AlbumObject album = (AlbumObject) matches.elementAt(0);
    LoggingConfig.appLogger.debug(db[290] + colName +
        db[228] + album.getRowKeyStr() + db[233] +
        value);

    String oldValue = (String) album.getColumnValue(colName);
    if (value.equals(oldValue))
       return 0;
    album.setColumnValue(colName, value);
    if (album.getColumnValue(colName).equals(oldValue))
       return 0;

    try
    {
      boolean success =
        this.updateAlbum(album, colName.equals(db[42]));
      if (success)
      {
        LoggingConfig.appLogger.debug(db[167]);
        return 1;
      }
    }
    catch (SQLException s )
    {
      ErrorDialog.showError(db[121], s );
    }

    LoggingConfig.appLogger.debug(db[143]);
    return -1;
  }
//--------------------------------------------------------------------------
  /**
   * Clear a value in album table by rowKey
   * return -1 if failed,
   * 0 if no change
   * 1 if newly cleared,
   *
   */
  @Override
  public int setField(long rowKey, String colName)
  {
    Vector matches = findAlbums(db[49], "" + rowKey);
    if (matches == null)
    {
      LoggingConfig.appLogger.debug(db[127] +
          rowKey);
      return -1;
    }

    AlbumObject album = (AlbumObject) matches.elementAt(0);
    LoggingConfig.appLogger.debug(db[119] + colName +
      db[237] + album.getRowKeyStr());

    Object oldValue = album.getColumnValue(colName);
    if (oldValue == null)
       return 0;
    album.setColumnValue(colName,null);

    try
    {
      boolean success =
        this.updateAlbum(album, colName.equals(db[243]));
      if (success)
      {
        LoggingConfig.appLogger.debug(db[308]);
        return 1;
      }
    }
    catch (SQLException s )
    {
      ErrorDialog.showError(db[30], s );
    }

    LoggingConfig.appLogger.debug(db[183]);
    return -1;
  }
//--------------------------------------------------------------------------
  /**
   * Set a int value in albums table by rowKey
   * return -1 if failed,
   * 0 if no change
   * 1 if newly set,
   *
   */
  @Override
  public int setIntField(long rowKey, String colName, int value)
  {
    Vector matches = findAlbums(db[49], "" + rowKey);
    if (matches == null)
    {
      LoggingConfig.appLogger.debug(db[127]
          + rowKey);
      return -1;
    }

    AlbumObject album = (AlbumObject) matches.elementAt(0);

    int lastCount = resizeImages(album, colName, value);

    if (lastCount != 1)
      return lastCount;

    try
    {
      boolean success =
        this.updateAlbum(album, false);
      if (success)
      {
        LoggingConfig.appLogger.debug(db[308]);
        return 1;
      }
    }
    catch (SQLException s )
    {
      ErrorDialog.showError(db[30], s );
    }

    LoggingConfig.appLogger.debug(db[153]);
    return -1;
  }
//--------------------------------------------------------------------------
  /**
   * Increment copies count
   */
  @Override
  public boolean incrementCopies(String upc)
  {
    int result;

    Vector matches = findAlbums(db[243],upc);
    if (matches == null)
    {
      LoggingConfig.appLogger.debug(
        db[281] + upc);
      return false;
    }

    AlbumObject album = (AlbumObject) matches.elementAt(0);
    result = album.getCopies() +1;
    LoggingConfig.appLogger.debug(
      db[133] + upc + "" + result);

    album.setCopies(result);

    try
    {
      boolean success =
        this.saveAlbum(album);
      if (success)
      {
        LoggingConfig.appLogger.debug(
          db[333] + result);
        return true;
      }
    }
    catch (SQLException s )
    {
      ErrorDialog.showError(db[30], s );
    }
    LoggingConfig.appLogger.debug(
      db[264] + result);
    return false;
  }

//--------------------------------------------------------------------------
  /**
   * Increment number of times loaned
   */
  @Override
  public boolean isCheckedOut(long rowKey)
  {
    if (!settings.getBoolean(db[51], false))
      return false;

    Vector matches = findAlbums(db[49],"" + rowKey);
    if (matches == null)
    {
      LoggingConfig.appLogger.debug(
          db[127] + rowKey);
      return false;
    }

    MediaObject artist = (MediaObject) matches.elementAt(0);

    int result;
    result = artist.getLoanCount()+1;

    LoggingConfig.appLogger.debug(
     db[297] + rowKey + "" + result);

    artist.setLoanCount(result);
    artist.setLoanDate(new Date());

    try
    {
      boolean success = this.updateAlbum(
          (AlbumObject) artist, false);
      if (success)
      {
        LoggingConfig.appLogger.debug(
          db[106] + result);
        return true;
      }
    }
    catch (SQLException s )
    {
      ErrorDialog.showError(db[30], s );
    }
    LoggingConfig.appLogger.debug(
     db[357] + result);
    return false;
  }

//--------------------------------------------------------------------------
  /**
   * Return the linked columns of a column
   */
  @Override
  public Hashtable getCountsFor(String colName)
  {
    if (colName.equals(db[130]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[164]);
      result =
        countGroups(result, db[272], db[314]);
      result =
        countGroups(result, db[272], db[294]);
      return result;
    }
    else if (colName.equals(db[80]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[0]);
      result =
        countGroups(result, db[272], db[220]);
      return result;
    }
    else if (colName.equals(db[301]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[353]);
      return result;
    }
    else if (colName.equals(db[7]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[262]);
      return result;
    }
    else if (colName.equals(db[88]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[35]);
      return result;
    }
    else if (colName.equals(db[197]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[300]);
      result =
        countGroups(result, db[150], db[170]);
      return result;
    }
    else if (colName.equals(db[4]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[200]);
      return result;
    }
    else if (colName.equals(db[58]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[21]);
      return result;
    }
    else if (colName.equals(db[236]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[27]);
      return result;
    }
    else if (colName.equals(db[248]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[336]);
      return result;
    }
    else if (colName.equals(db[124]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[90]);
      return result;
    }
    else if (colName.equals(db[140]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[302]);
      return result;
    }
    else if (colName.equals(db[319]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[115]);
      return result;
    }
    else if (colName.equals(db[84]))
    {
      Hashtable result = null;
      result =
        countGroups(result, db[272], db[227]);
      return result;
    }

    return null;
  }
//--------------------------------------------------------------------------
  @Override
  public Hashtable getCounts()
  {
      Hashtable result = null;
      result = countGroups(result, db[272], db[212]);
      result = countGroups(result, db[272], db[205]);
      result = countGroups(result, db[272], db[208]);
      result = countGroups(result, db[272], db[22]);
      result = countGroups(result, db[272], db[148]);
      result = countGroups(result, db[272], db[363]);
      result = countGroups(result, db[272], db[360]);
      result = countGroups(result, db[272], db[178]);
      result = countGroups(result, db[272], db[213]);
      result = countGroups(result, db[272], db[339]);
      result = countGroups(result, db[150], db[341]);
      result = countGroups(result, db[150], db[190]);
      result = countGroups(result, db[150], db[204]);
      result = countGroups(result, db[150], db[293]);
      result = countGroups(result, db[150], db[111]);
      return result;
  }
//--------------------------------------------------------------------------
  /**
   * Set columns in a linked table
   */
  @Override
  public void updateLoan( String typeName, long albumKey, long sourceKey)
  {
    String diskTable = getDatabaseName();
    if (typeName.equals(db[130]) )
    {
      updateLoan(db[272],
        db[164], albumKey, sourceKey);
      updateLoan(db[272],
        db[314], albumKey, sourceKey);
      updateLoan(db[272],
        db[294], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[80]) )
    {
      updateLoan(db[272],
        db[0], albumKey, sourceKey);
      updateLoan(db[272],
        db[220], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[301]) )
    {
      updateLoan(db[272],
        db[353], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[7]) )
    {
      updateLoan(db[272],
        db[262], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[88]) )
    {
      updateLoan(db[272],
        db[35], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[197]) )
    {
      updateLoan(db[272],
        db[300], albumKey, sourceKey);
      updateLoan(db[150],
        db[6], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[4]) )
    {
      updateLoan(db[272],
        db[200], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[58]) )
    {
      updateLoan(db[272],
        db[21], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[236]) )
    {
      updateLoan(db[272],
        db[27], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[248]) )
    {
      updateLoan(db[272],
        db[336], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[124]) )
    {
      updateLoan(db[272],
        db[90], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[140]) )
    {
      updateLoan(db[272],
        db[302], albumKey, sourceKey);
      if (diskTable == null ) return;
    }
    if (typeName.equals(db[319]) )
    {
      updateLoan(db[272],
        db[115], albumKey, sourceKey);
    }
  }
//--------------------------------------------------------------------------
  /**
   * Set all applicable columns in a linked table
   */
  @Override
  public void setLoanBorrower( long albumKey, long sourceKey)
  {
      updateLoan(db[272],
        db[212], albumKey, sourceKey);
      updateLoan(db[272],
        db[205], albumKey, sourceKey);
      updateLoan(db[272],
        db[208], albumKey, sourceKey);
      updateLoan(db[272],
        db[22], albumKey, sourceKey);
      updateLoan(db[272],
        db[148], albumKey, sourceKey);
      updateLoan(db[272],
        db[363], albumKey, sourceKey);
      updateLoan(db[272],
        db[360], albumKey, sourceKey);
      updateLoan(db[272],
        db[178], albumKey, sourceKey);
      updateLoan(db[272],
        db[339], albumKey, sourceKey);
      updateLoan(db[272],
        db[213], albumKey, sourceKey);
      updateLoan(db[150],
        db[188], albumKey, sourceKey);
      updateLoan(db[150],
        db[324], albumKey, sourceKey);
      updateLoan(db[150],
        db[182], albumKey, sourceKey);
      updateLoan(db[150],
        db[260], albumKey, sourceKey);
      updateLoan(db[150],
        db[5], albumKey, sourceKey);
      return;
  }
//--------------------------------------------------------------------------
  /**
   * Test whether there is an image in this album
   */
  @Override
  public boolean isAvailable(long rowKey)
  {
    Vector matches = findAlbums(db[49], "" + rowKey);
    if (matches == null)
    {
      return false;
    }
    AlbumObject artist = (AlbumObject) matches.elementAt(0);
    return artist.hasImage();
  }
//--------------------------------------------------------------------------
  /**
   * Count the number of all images saved for a upc
   */
  @Override
  public int countImages(String upc)
  {
    int result = 0;

    Vector matches = findAlbums(db[243], upc);
    if (matches == null)
    {
      return 0;
    }
    AlbumObject artist =
      (AlbumObject) matches.elementAt(0);
    if (artist.getImage1Data(false) != null)
      result++;
    if (artist.getImage2Data(false) != null)
      result++;
    if (artist.getLargeImage1Data(false) != null)
      result++;
    if (artist.getLargeImage2Data(false) != null)
      result++;
    return result;
  }
//--------------------------------------------------------------------------
  /**
   * Create an option panel to show an album column.
   * @param columnName column for which to create a panel
   *
   * @return the panel
   */
  @Override
  public BaseOptionPanel getFieldHandler(String columnName)
  {
    BaseOptionPanel field = null;

    if (columnName.equalsIgnoreCase(db[299]) ||
        columnName.equalsIgnoreCase(db[74]) ||
        columnName.equalsIgnoreCase(db[328]) ||
        columnName.equalsIgnoreCase(db[12]) ||
        columnName.equalsIgnoreCase(db[211]) ||
        columnName.equalsIgnoreCase(db[75]) ||
        columnName.equalsIgnoreCase(db[350]) ||
        columnName.equalsIgnoreCase(db[296]) ||
        columnName.equalsIgnoreCase(db[71]) ||
        columnName.equalsIgnoreCase(db[196]))
      field =  new ComboOptionField(
          AppContext.getCurrentStore().getCatalog());
    else if (columnName.equalsIgnoreCase(db[331]))
         field = new ChoicePanel2();
    else if (columnName.equalsIgnoreCase(db[89]) )
         field = new ComboOptionField(titleIndex);
    else if (columnName.equalsIgnoreCase(db[327]) )
         field = new SpinnerOptionPanel();
    else if (columnName.equalsIgnoreCase(db[162]) )
         field = new ChoicePanel();
    else if (columnName.equalsIgnoreCase(db[110]))
         field =
           new TextOrOptionField(db[129]);
    else if (columnName.equalsIgnoreCase(db[239]))
         field = new ComboOptionField(artistIndex);
    else if (columnName.equalsIgnoreCase(db[351]) )
         field = new ChoicePanel();
    else if (columnName.equalsIgnoreCase(db[322]) )
         field = new StringAccessor();
    else
    {
      field = createHandler(columnName);
      if (field == null)
        field = new InputChoicePanel(
          AlbumObject.getColumnLength(columnName));
    }
    return field;
  }
// ------------------------------------------------------------------------
  /** return all defined column names as a string array
    * @return String array of names
    */
  @Override
  public String[] getColumns3(boolean audio, boolean video)
  {
    String diskTable = getDatabaseName();
    ResultSet rs = getColumns2(db[272]);

    String s;
    Vector values = new Vector();
    boolean proceed = true;

    try
    {
      while ( rs.next() )
      {
        s = rs.getString( 4 );
        String userFormat = properties.getProperty(
            db[202], db[152]);
        if (userFormat.equals(db[23]))
          s = s.toUpperCase();
        if (s.startsWith(db[215]))
          continue;
        if (proceed && s.startsWith(db[295]) && diskTable == null)
          continue;
        if (s.equals(db[135]) || s.equals(db[146]) )
          continue;
        if (proceed && s.startsWith(db[221]) && diskTable == null)
          continue;
        values.addElement(s);

        if (diskTable != null )
          break;

      }
      rs.close();
    }
    catch ( SQLException e )
    {
      // keep the names read so far
    }
    if (audio)
    {
      values.addElement( db[283] );
      values.addElement( db[138] );
      values.addElement( db[364] );
      values.addElement( db[48] );
      values.addElement( db[194] );
      values.addElement( db[173] );
      values.addElement( db[26] );
      values.addElement( db[131] );
      values.addElement( db[93] );
      values.addElement( db[222] );
    }
    if (video)
    {
      values.addElement( db[91] );
      values.addElement( db[305] );
      values.addElement( db[39] );
      values.addElement( db[352] );
      values.addElement( db[161] );
      values.addElement( db[17] );
      values.addElement( db[258] );
      values.addElement( db[354] );
    }
    final int size = values.size();
    String result[] = new String[size];
    for (int i = 0; i < size && proceed; i++)
    {
      result[i] = (String) values.elementAt(i);
      if (proceed && diskTable != null )
        proceed = false;
    }
    return result;
  }

// ------------------------------------------------------------------------
  /**
   * return all defined column names as a string array, quick list
   * @return String array of names
   */
  @Override
  public String[] getExportColumns()
  {
    return getColumnNames();
  }
// ------------------------------------------------------------------------
  /**
   * return all defined column names as a string array, quick list
   * @return String array of names
   */
  static public String[] getColumnNames()
  {
    String[] names =
    {
      db[185],
      db[212],
      db[205],
      db[208],
      db[22],
      db[148],
      db[363],
      db[360],
      db[178],
      db[339],
      db[213],
      db[151],
      db[61],
      db[243],
      db[21],
      db[24],
      db[72],
      db[317],
      db[155],
      db[115],
      db[66],
      db[13],
      db[49],
      db[262],
      db[353],
      db[99],
      db[20],
      db[27],
      db[168],
      db[315],
      db[277],
      db[238],
      db[67],
      db[229],
      db[200],
      db[300],
      db[0],
      db[220],
      db[164],
      db[314],
      db[294],
      db[35],
      db[95],
      db[70],
      db[225],
      db[180],
      db[311],
      db[142],
      db[29],
      db[68],
      db[302],
      db[227],
      db[65],
      db[144],
      db[223],
      db[90],
      db[275],
      db[318],
      db[193],
      db[198],
      db[246],
      db[114],
      db[304],
      db[250],
      db[259],
      db[285],
      db[10],
      db[268],
      db[87],
      db[278]
    };
    return names;
  } // end names
// ------------------------------------------------------------------------
  /**
   * return genre list
   * @return vector names
   */
  @Override
  public Vector getAll()
  {
    String diskTable = getDatabaseName();
    Vector result = new Vector();

    String query = db[107];

    try
    {
      Statement qry = createStatement();
      ResultSet rs  = runQuery(qry, query);
      while ( rs.next() )
      {
        String formatDesc = rs.getString(1);
        if (formatDesc ==null)
          formatDesc = db[199];
        result.addElement(formatDesc);
        if (diskTable != null )
          break;
      }
      rs.close();
      qry.close();
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return result;
  }
// ------------------------------------------------------------------------
  /**
   * return format list
   * @return vector names
   */
  @Override
  public Vector getAllLoans()
  {
    String diskTable = getDatabaseName();
    Vector result = new Vector();
    String query = db[28];

    try
    {
      Statement qry = createStatement();
      ResultSet rs  = runQuery(qry, query);
      while ( rs.next() )
      {
        String formatDesc = rs.getString(1);
        result.addElement(formatDesc);
        if (diskTable != null )
          break;
      }
      rs.close();
      qry.close();
    }
    catch ( SQLException s )
    {
      LoggingConfig.rootLogger.debug(s, s);
    }
    return result;
  }
//--------------------------------------------------------------------------
  @Override
  public String[][] getColumnPairs()
  {
    return keyFilters;
  }
  @Override
  public String[][] getSortFilters()
  {
    return columnFilters;
  }
  @Override
  public int[] getColumnTypes() { return indexColumns; }
//--------------------------------------------------------------------------
  /**
   * True if column is writable:
   */
  @Override
  public boolean isTableFile( String columnName)
  {
    if (columnName.equals(db[347]))
      return false;
    else
      return true;
  }
//--------------------------------------------------------------------------
  /**
   * True if the column of this table is edited in a large box.
   */
  @Override
  public boolean isNumericColumn( String tableName, String columnName)
  {
    boolean bigBox = false;

    if (tableName.equalsIgnoreCase(db[272]))
    {
      if ( columnName.equalsIgnoreCase(db[317])
        || columnName.equalsIgnoreCase(db[203])
        || columnName.equalsIgnoreCase(db[192])
        || columnName.equalsIgnoreCase(db[210])
        || columnName.equalsIgnoreCase(db[355]) )
        bigBox = true;
    }
    if (tableName.equalsIgnoreCase(db[150]))
    {
      if ( columnName.equalsIgnoreCase(db[76])
        || columnName.equalsIgnoreCase(db[149])
        || columnName.equalsIgnoreCase(db[307]) )
        bigBox = true;
    }
    if (tableName.equalsIgnoreCase(db[55]))
    {
      if ( columnName.equalsIgnoreCase(db[29]) )
        bigBox = true;
    }

    return bigBox;
  }
//--------------------------------------------------------------------------
  /**
   * True if edit should not be possible anyway.
   */
  @Override
  public boolean isBinaryColumn( String tableName, String columnName)
  {
    boolean readOnly = false;

    if (tableName.equalsIgnoreCase(db[272]))
    {
      if ( columnName.equalsIgnoreCase(db[278])
        || columnName.equalsIgnoreCase(db[343])
        || columnName.equalsIgnoreCase(db[32])
        || columnName.equalsIgnoreCase(db[230])
        || columnName.equalsIgnoreCase(db[187])
        || columnName.equalsIgnoreCase(db[191])
        || columnName.equalsIgnoreCase(db[249])
        || columnName.equalsIgnoreCase(db[85])
        )
        readOnly = true;
    }
    if (tableName.equalsIgnoreCase(db[55]))
    {
      if ( columnName.equalsIgnoreCase(db[234]) )
        readOnly = true;
    }
    if (tableName.equalsIgnoreCase(db[112]))
    {
      if ( columnName.equalsIgnoreCase(db[209]) )
        readOnly = true;
    }
    if (tableName.equalsIgnoreCase(db[216]))
    {
      if ( columnName.equalsIgnoreCase(db[209]) )
        readOnly = true;
    }

    return readOnly;
  }

//--------------------------------------------------------------------------
  @Override
  public boolean isMobileColumn(String columnName)
  {
    if (columnName.equalsIgnoreCase(db[212]))
      return true;
    else
      return false;
  }
  @Override
  public boolean isSearchable() { return true; }
//--------------------------------------------------------------------------
  public static void setDatabaseName(String name)
  {
    databaseName = name;
  }

  public static String getDatabaseName()
  {
    return databaseName;
  }

  // guard value read by the control flow of the album panels' tasks; it is set (not null), as the
  // video and books load tasks' guards take their set branch at the same steps (beep or dialog, not both)
  public static int[] resolveFlags()
  {
    return new int[0];
  }
}
