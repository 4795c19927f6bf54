/*
 * Opens and manages one JDBC connection in one of three modes: a database at a file path (mode 1),
 * a caller-supplied URL with a driver class loaded from a jar (mode 2), or a library found through
 * LibraryConfig by name, schema and version (mode 3). Each entry point fills url, user, password
 * and connectionParams, loads a driver, and hands off to openConnection, which sets connected or
 * shows an error dialog and clears the path fields. Static helpers turn Java values into SQL text,
 * using keys from the shared properties and the Messages settings instance. When closing,
 * closeAndCleanup runs maintenance statements in mode 1 and closes the connection. If the session
 * was connected, rotateBackups then writes its details as the newest recent entry, after
 * ensureBackupsPrepared has shifted the older entries down. The shared flag array read through
 * getFlags changes control flow in many methods, so code that sets it affects every session.
 */
package com.cynedor.db;

import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.BrowserLauncher;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.SwingUtilities;

public abstract class DatabaseSession
{
    /**
     * 1 for a file database, 2 for a direct JDBC connection, 3 for a library lookup; openFile,
     * connect and openRemote set it, and the no-argument constructor reads it from settings with a
     * default of 1.
     */
    protected int mode;
    /**
     * Null until openConnection succeeds; closeAndCleanup, shutdown and tryClose set it back to
     * null after closing, and newStatement needs it to be non-null.
     */
    protected Connection connection;
    /**
     * Path of the last script passed to runScript.
     */
    protected String scriptPath;
    /**
     * openConnection sets this to false at the start of every attempt and to true only after the
     * connection metadata has been read; closing does not reset it, and closeAndCleanup reads it
     * after closing to decide whether to call rotateBackups.
     */
    protected boolean connected;
    protected String url;
    protected String user;
    protected String password;
    protected String driverClass;
    protected String driverName;
    protected String connectionParams;
    /**
     * In mode 3 this is the content path returned by LibraryConfig; getDisplayName and
     * getParentPath read it in that mode, so it must be set before they run there.
     */
    protected String sourcePath;
    /**
     * Name used in error dialogs and in the recent-entry search: in mode 1 the last path segment
     * plus the STRINGS[172] suffix, in mode 2 the whole URL, in mode 3 built from the database
     * name. A failed openConnection resets it to "".
     */
    protected String fileName;
    /**
     * In mode 1 the database path without its suffix; getSize, the lock-file retry, the backup
     * handling and rotateBackups derive sibling and parent paths from it.
     */
    protected String filePath;
    protected boolean readOnly;
    protected String databaseName;
    protected String schemaName;
    /**
     * Static, so it is shared by all sessions; every constructor that calls initSettings resets it
     * to false.
     */
    protected static boolean initialized;
    protected String version;
    /**
     * Assigned by the constructors, directly or through initSettings; static helpers such as
     * formatDateLiteral read it, so one session must have been constructed before they are called.
     */
    protected static Messages settings;
    /**
     * Never assigned in this class. getColumns2, update, prepare, normalizeSql, booleanLiteral,
     * formatDateLiteral and insertAndGetKey call getProperty on it, so it must be set first or
     * those calls throw NullPointerException.
     */
    public static Properties properties;
    // Shared state array; while it is non-null several loops below run only a single pass
    private static Messages[] sharedFlags;
    /**
     * Indexed table of texts used as settings keys, SQL statements and log prefixes; each index
     * used below refers to one slot of this 185-slot table.
     */
    private static final String[] STRINGS;

    /**
     * Builds STRINGS chunk by chunk. pos starts one before a length character and is incremented
     * before each read, so it skips that character; the chunk after it is XOR-decoded, and the
     * character right after the chunk gives the next chunk's length. When the first part runs out,
     * the loop switches once to the second part, which has its own first length and seed, and ends
     * when that part runs out.
     */
    static
    {
        String[] decoded = new String[185];
        int count = 0;
        String source = "";
        int length = source.length();
        char chunkLength = '\u0012';
        int pos = -1;
        // Starts with no shared flags, so every method takes its default path until rotateBackups
        // sets them.
        setFlags((Messages[]) null);
        int seed = 75;
        boolean lastPart = false;
        // The string table is stored in two encoded parts; each chunk is prefixed by its length
        while(true)
        {
            pos++;
            // An empty part ends decoding at once.
            if (source.isEmpty()) break;
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int key;
                // The key cycles with the position inside the chunk; for example, index 8 uses key
                // 99 because 8 % 7 is 1, and index 7 starts the cycle again at 25.
                switch(index % 7)
                {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 33;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 36;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while(index < chars.length);
            // Each decoded chunk takes the next slot; more than 185 chunks would overflow the
            // array.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if(pos < length)
            {
                chunkLength = source.charAt(pos);
                continue;
            }
            // Reaching the end of a part the second time means both parts are done.
            if(lastPart)
                break;
            lastPart = true;
            source = "";
            length = source.length();
            chunkLength = '\u0016';
            pos = -1;
            seed = 90;
        }
        STRINGS = decoded;
    }
  
    /**
     * Restores the last session from settings. The stored mode, default 1, chooses between
     * reopening a stored file path, reconnecting with stored credentials, or looking up a stored
     * library. When no flags are set, case 1 returns after openFile and case 2 never calls
     * openRemote, so each mode opens one connection. Any other stored mode opens nothing.
     */
    public DatabaseSession()
    {
        Messages[] flags = getFlags();
        DatabaseSession.settings = Messages.getInstance();
        initialized=false;
        // The mode is assigned before anything is opened, so an early return below still leaves
        // this stored value in place.
        mode=settings.getInt(STRINGS[40], 1);
        switch(mode)
        {
            case 1:
                String path= settings.getString(STRINGS[65]);
                // On platforms 1 and 2 the stored path is rebuilt relative to a directory taken
                // from how the program was launched, so a library inside a moved installation is
                // still found.
                if(Messages.getPlatform() == 1 || Messages.getPlatform() == 2)
                {
                    File startingDir=null;
                    if(settings.getLaunchMode() == 1)
                        startingDir= new File(settings.getLaunchPath()).getParentFile();
                    else if(settings.getLaunchMode() == 3)
                    {
                        startingDir= new File(settings.getLaunchPath());
                        // Launch mode 3 climbs parent directories until the absolute path no
                        // longer contains STRINGS[135].
                        while(startingDir.getAbsolutePath().indexOf(STRINGS[135]) != -1)
                            startingDir=startingDir.getParentFile();
                    }else if(settings.getLaunchMode() == 2)
                        startingDir= new File(settings.getLaunchPath()).getParentFile();
                    // For any other launch mode startingDir stays null, and new File(null, child)
                    // resolves the path like new File(child).
                    if(!DateStringUtil.isBlank(path))
                    {
                        String normalized= FileUtils.normalizeLineEndings(path);
                        String cachedPath = settings.getString(STRINGS[98]);
                        // If the stored path contains the cached prefix followed by STRINGS[87],
                        // everything before that prefix is dropped so that only the relative tail
                        // is resolved against startingDir.
                        int pos = normalized.indexOf(cachedPath+ STRINGS[87]);
                        if(pos != -1)
                        {
                                normalized=normalized.substring(pos);
                        }
                        path= new File(startingDir,normalized).getAbsolutePath();
                    }
                }
                // With no stored path the session stays unopened, with connection null and
                // connected false.
                if(DateStringUtil.isBlank(path))
                    return;
                openFile(path,false, false);
                if(flags == null)
                    return;
                // fall through
            case 2:
                connect(settings.getString(STRINGS[71]), settings.getPassword(STRINGS[150]),
                        settings.getString(STRINGS[21]), settings.getString(STRINGS[131]), settings.getString(STRINGS[110]),
                        settings.getString(STRINGS[76]));
                if(flags != null)
                    openRemote(settings.getString(STRINGS[0]), settings.getString(STRINGS[92]),
                        settings.getString(STRINGS[63]));
                break;
            case 3:
                openRemote(settings.getString(STRINGS[0]), settings.getString(STRINGS[92]),
                        settings.getString(STRINGS[63]));
                break;
        } //end switch
    }

    /**
     * Opens a database file; create makes the directory first.
     */
    public DatabaseSession(String pathname, boolean create)
    {
        initSettings();
        openFile(pathname,create,false);
    }

    /**
     * Same as the two-argument file constructor, but validate also runs the check query right
     * after connecting.
     */
    public DatabaseSession(String pathname, boolean create, boolean validate)
    {
        initSettings();
        openFile(pathname,create,validate);
    }

    /**
     * connect calls initSettings itself, so this constructor does not.
     */
    public DatabaseSession(String user, String password, String url, String driverClass, String driverName,
                    String connectionParams)
    {
        connect(user,password,url,driverClass,driverName,connectionParams);
    }
    public DatabaseSession(String databaseName, String schemaName, String version)
    {
        initSettings();
        openRemote(databaseName,schemaName,version);
    }

    /**
     * Opens an embedded database session for the database at the given path.
     * @param pathname path of the database
     * @param create if true the database directory is created first
     * @param validate if true a check query is run right after connecting
     */
    public void openFile(String pathname, boolean create, boolean validate)
    {
        // The flags are read once at the top, so a change made during the call does not alter its
        // branches.
        Messages[] flags = getFlags();
        LogConfig.rootLogger.debug(STRINGS[166]+pathname+""+create+"");
        // The suffix test ignores case; when it matches, the last five characters are removed.
        if(pathname.toLowerCase().endsWith(STRINGS[172]))
        {   // strip the extension
            filePath= pathname.substring(0, pathname.length() - 5);
            if(flags != null)
                filePath= pathname;
        }else
            filePath= pathname;
        LogConfig.rootLogger.debug(STRINGS[173]+filePath);
        if(create)
        { // create the directory of the new database
            // mkdir's result is not checked, so an existing directory is reused.
            File f= new File(filePath);
            f.mkdir();
            // The last segment is appended with its separator, so the database lives inside the
            // new directory under the directory's own name; getParentDir recognises this layout.
            int ix=filePath.lastIndexOf(settings.getString(STRINGS[163]));
            if(ix != -1)
            {
                filePath+=filePath.substring(ix);
                if(flags != null)
                    filePath+=settings.getString(STRINGS[163])+filePath;
            }
            else
                filePath+=settings.getString(STRINGS[163])+filePath;
            LogConfig.rootLogger.debug(STRINGS[45]+filePath);
        }

        // The fields are set before connecting; if openConnection fails it clears url, filePath
        // and fileName again, while mode and user keep these values.
        mode=1;
        url = STRINGS[8] + filePath;
        fileName=filePath;
        // fileName keeps only the part after the last separator, plus the suffix that was stripped
        // earlier.
        int ix=fileName.lastIndexOf(settings.getString(STRINGS[163]));
        if(ix != -1)
            fileName=fileName.substring(ix+1);
        fileName+=STRINGS[172];
        user=STRINGS[27];
        password="";
        connectionParams=Messages.getInstance().getString(STRINGS[38])+Messages.getInstance().getString(STRINGS[169]);
        // The driver has to be registered with DriverManager before openConnection asks for a
        // connection.
        loadDriver();
        // The result is not passed on; callers check isConnected or getMode afterwards.
        if(!openConnection(url, user, password, create, validate))
            return;
    }

    public void openRemote(String pname, String schemaName, String version) 
    {
        LogConfig.rootLogger.debug(STRINGS[147]+pname+STRINGS[7]+schemaName+STRINGS[31]+version+"");
        Messages[] flags = getFlags();
        // A blank server, or one equal to STRINGS[94], returns silently and leaves every field
        // unchanged.
        String server = LibraryConfig.lookup(pname, version, STRINGS[121]);
        if(DateStringUtil.isBlank(server) || server.equals(STRINGS[94]))
            return;
        // The content path is looked up under STRINGS[70] followed by the schema name; when it is
        // missing the user sees an error dialog instead.
        String cntPath=LibraryConfig.lookup(pname, version, STRINGS[70]+schemaName);
        if(DateStringUtil.isBlank(cntPath))
        {
            Dialogs.showError(null, null, settings.getString(STRINGS[154]),
                    settings.getString(STRINGS[2]));
            return;
        }
        LogConfig.rootLogger.debug(STRINGS[112]+server);
        // The fields are set only after both lookups have succeeded, so a failed lookup never
        // leaves a half-set mode 3 session.
        mode=3;
        this.databaseName=pname;
        this.schemaName=schemaName;
        this.version=version;
        sourcePath=cntPath;
        url=STRINGS[81]+pname+""+server+""+schemaName;
        int ix = sourcePath.lastIndexOf("");
        if(ix == -1)
            ix=sourcePath.lastIndexOf("");
        if(ix != -1)
        {
                // The display file name combines the database name with the last segment of the
                // content path.
                this.fileName=this.databaseName+STRINGS[49]+sourcePath.substring(ix+1)+"";
                if(flags != null)
                    fileName=pname;
        }else
            fileName = pname;
        user=STRINGS[41];
        password="";
        connectionParams=Messages.getInstance().getString(STRINGS[5])+Messages.getInstance().getString(STRINGS[143]);
        loadDriver();
        if(!openConnection(url, user, password, false, false))
            return;
        // These two settings are removed only after a successful connection; a failure returns
        // before reaching this line.
        settings.remove(STRINGS[146]);
        settings.remove(STRINGS[157]);
    }

    public void connect(String user, String password, String url, String driverClass, String driverName,
                    String connectionParams)
    {
        LogConfig.rootLogger.debug(STRINGS[95]+url+STRINGS[126]+driverClass+STRINGS[178]+driverName+
                                        STRINGS[180]+connectionParams+STRINGS[167]+user+"");
        // Points the shared settings at the current Messages instance before any dialog or lookup
        // needs it.
        initSettings();
        mode=2;
        this.url = url;
        this.user = user;
        this.password = password;
        this.driverClass=driverClass;
        this.driverName=driverName;
        this.connectionParams=connectionParams;
        // In this mode the URL itself names the session in dialogs and in the recent list.
        fileName=url;
        try {
            // Puts the driver jar on the system class path and instantiates the driver class; if
            // the class cannot be found, no connection is attempted and connected keeps its
            // earlier value.
            loadJarClass(driverClass, driverName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if(!openConnection(this.url,this.user,this.password,false, false))
            return;
    }

    /**
     * Static state, so this resets initialized for every session, not just this one.
     */
    private void initSettings()
    {
        DatabaseSession.settings=Messages.getInstance();
        initialized=false;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public int getMode()
    {
        return mode;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void setInitialized(boolean initialized)
    {
        DatabaseSession.initialized = initialized;
    }

    /**
     * Returns true at the first existing candidate: the path itself; then, in the same parent, the
     * name cut at the first marker plus the file type name for mediaType; then that name cut at
     * its last marker. getParent may be null for a bare name, and new File(null, name) then
     * resolves against the working directory.
     */
    public static boolean fileExistsWithSuffix(String pathname, int mediaType)
    {
        LogConfig.rootLogger.debug(STRINGS[55]+pathname);
        File f1 = new File(pathname);
        if(f1.exists())
            return true;
        String pathname2=f1.getParent();
        String name= f1.getName();
        int i=name.indexOf("");
        if(i != -1)
            name=name.substring(0,i);
        name=name+""+FileChooserDialog2.typeName(mediaType);
        f1= new File(pathname2,name);
        if(f1.exists())
            return true;
        i=name.lastIndexOf("");
        if(i != -1)
            name=name.substring(0,i);
        String absolutePath= new File(pathname2,name).getAbsolutePath();
        LogConfig.rootLogger.debug(STRINGS[10]+absolutePath);
        if(new File(absolutePath).exists())
            return true;
        return false;
    }

    public String getUrl()
    {
        return url;
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * Derives a short, trimmed label from the fields of the current mode. When no flags are set,
     * each case stops at its own break, so mode 1 uses fileName, mode 3 the last segment of
     * sourcePath, and mode 2 the last URL segment cut at three markers. A mode with no case
     * returns "".
     */
    public String getDisplayName()
    {
        Messages[] flags = getFlags();
        String displayName="";
        int ix;
        switch(mode)
        {
            case 1:
                if(DateStringUtil.isBlank(fileName))
                    break;
                ix= fileName.indexOf("");
                if(ix != -1)
                {
                    displayName=fileName.substring(0,ix);
                    if(flags != null)
                        displayName=fileName;
                }else
                    displayName=fileName;
                if(flags == null)
                    break;
                // fall through
            case 3:
                // Two markers are tried in turn for the last path separator, and the label is the
                // text after the one found.
                int omi = sourcePath.lastIndexOf("");
                if(omi == -1)
                    omi = sourcePath.lastIndexOf("");
                if(omi != -1)
                {
                        displayName=sourcePath.substring(omi+1);
                }
                ix = displayName.indexOf("");
                if(ix == -1)
                    break;
                displayName=displayName.substring(0,ix);
                if(flags == null)
                    break;
                // fall through
            case 2:
                // A blank URL leaves the label empty.
                if(DateStringUtil.isBlank(url))
                    break;
                ix=url.lastIndexOf("");
                if(ix == -1)
                    ix=url.lastIndexOf("");
                if(ix != -1)
                {
                    displayName=url.substring(ix+1);
                    ix=displayName.indexOf("");
                    if(ix != -1)
                        displayName=displayName.substring(0,ix);
                    ix = displayName.indexOf("");
                    if(ix != -1)
                        displayName=displayName.substring(0,ix);
                    ix = displayName.indexOf("");
                    if(ix != -1)
                        displayName=displayName.substring(0,ix);
                }
        }
        LogConfig.rootLogger.debug(STRINGS[158]+mode+STRINGS[47]+url+STRINGS[30]+fileName);
        return displayName.trim();
    }


    /**
     * Mode 1 returns the directory of filePath with a trailing separator; mode 3 returns the
     * database name, STRINGS[43] and the content path up to and including its last separator; mode
     * 2 returns "".
     */
    public String getParentPath()
    {
        String path="";
        Messages[] flags = getFlags();
        switch(mode)
        {
            case 1:
                path= new File(filePath).getParent();
                path+=settings.getString(STRINGS[163]);
                if(flags == null)
                    return path;
                // fall through
            case 3:
                int ix = sourcePath.lastIndexOf("");
                if(ix == -1)
                    ix=sourcePath.lastIndexOf("");
                if(ix != -1)
                {
                    path=databaseName+STRINGS[43]+(sourcePath.substring(0,ix+1))+"";
                }
                break;
        }
        return path;
    }
    /**
     * Returns the parent only when the parent path contains the file's own name, as in the layout
     * openFile creates: for /a/b/b the parent /a/b contains b and is returned, while for /a/c/x
     * the input itself is returned.
     */
    public static String getParentDir(String filepath)
    {
        File file=new File(filepath);
        String parentDir = file.getParent();
        if(parentDir.indexOf(file.getName()) == -1)
            return filepath;
        return parentDir;
    }
    public String getPath()
    {
        return filePath;
    }


    /**
     * The suffix is removed before an exact string comparison; paths that name the same file in
     * different spellings do not match.
     */
    public boolean isSameFile(String candidate)
    {
        if(candidate.endsWith(STRINGS[172]))
            candidate=candidate.substring(0,candidate.lastIndexOf(STRINGS[172]));
        return filePath.equals(candidate);
    }

    /**
     * Returns null when there is no connection or the metadata call fails; otherwise the caller
     * owns the ResultSet and must close it.
     */
    public ResultSet getColumns2(String tableName)
    {
        if(connection==null)
            return null;
        try
        {
            LogConfig.rootLogger.debug(STRINGS[26]);
            // When the property matches STRINGS[75], table names are lowercased before the lookup,
            // since the metadata match depends on case.
            String setting=properties.getProperty(STRINGS[145], STRINGS[177]);
            if(setting.equals(STRINGS[75]))
            {
                tableName= tableName.toLowerCase();
            }
            // Null catalog and schema mean those are not used to narrow the search.
            ResultSet rs=connection.getMetaData().getColumns(null, null, tableName,"");
            return rs;
        }catch(SQLException ex)
        {
            LogConfig.rootLogger.debug(ex, ex);

        }
        return null;
    }

    /**
     * A null statement returns null instead of throwing, so callers must check the result.
     */
    public ResultSet query(Statement pst, String sql) throws SQLException
    {
        LogConfig.rootLogger.debug(STRINGS[69]+sql);
        if(pst == null)
            return null;
        ResultSet rs = pst.executeQuery(sql);
        return rs;
    }

    public int update(Statement pst, String sql) throws SQLException
    {
        LogConfig.rootLogger.debug(STRINGS[69]+sql);
        // When STRINGS[90] is set, the plain executeUpdate is used and no generated keys are
        // requested.
        String setting = properties.getProperty(STRINGS[90]);
        if(!DateStringUtil.isBlank(setting))
            return pst.executeUpdate(sql);
        
        int generateKeys = Statement.NO_GENERATED_KEYS;
        // Only statements starting with STRINGS[156] ask for generated keys, which insertAndGetKey
        // later reads through getGeneratedKeys; the prefix check is case-sensitive and does not
        // skip leading spaces.
        if( sql.startsWith(STRINGS[156]) ) {
                        generateKeys = Statement.RETURN_GENERATED_KEYS;
        }
        return pst.executeUpdate(sql,generateKeys);
    }

    public abstract int getSchemaVersion();

    /**
     * Only file sessions have a size; other modes return -1.
     */
    public long getSize()
    {
        if(mode != 1)
        {
            return -1;
        }else
        {
            long size = 0;
            // The two sibling files are added together, and File.length gives 0 for a file that
            // does not exist, so a missing file adds nothing.
            size+=new File(filePath+STRINGS[153]).length();
            size+=new File(filePath+STRINGS[68]).length();
            return size;
        }
    }

    /**
     * Returns null when there is no connection or the metadata call fails.
     */
    public String getDriverName2()
    {
        if(connection==null)
            return null;
        try
        {
            String name= connection.getMetaData().getDriverName();
            return name;
        }catch(SQLException ex)
        {
            LogConfig.rootLogger.debug(ex, ex);

        }
        return null;
    }

    /**
     * Returns null when there is no connection or the metadata call fails.
     */
    public String getDriverVersion2()
    {
        if(connection==null)
            return null;
        try
        {
            String v=connection.getMetaData().getDriverVersion();
            return v;
        }catch(SQLException ex)
        {
            LogConfig.rootLogger.debug(ex, ex);

        }
        return null;
    }

    /**
     * Reads the script line by line and joins lines with single spaces until the text meets the
     * terminator check. It then drops the last character and executes the statement. Text after
     * the last terminated statement is never executed. When no flags are set, blank lines and
     * lines starting with STRINGS[113] are skipped.
     */
    public void runScript(String pathname) throws FileNotFoundException, IOException, SQLException
    {
        scriptPath=pathname;
        Messages[] flags = getFlags();
        LogConfig.rootLogger.debug(STRINGS[16]+scriptPath);
        Statement pst=newStatement();
        File file= new File(scriptPath);
        BufferedReader br = new BufferedReader(new FileReader(file));
        String buf = "";
        String s;
        while((s=br.readLine()) != null)
        {
            if(DateStringUtil.isBlank(s) && flags == null)
                continue;
            s=s.trim();
            if(s.startsWith(STRINGS[113]) && flags == null)
                continue;
            buf=buf+" "+s;
            buf=buf.trim();
            if(!buf.endsWith(""))
                continue;
            buf = buf.substring(0,buf.length()-1); // remove the statement terminator
            LogConfig.rootLogger.debug(STRINGS[108]+buf);
            // Statements with the STRINGS[61] prefix go through execute, which accepts statements
            // that return results; all others use executeUpdate.
            if(buf.startsWith(STRINGS[61]))
            {
                pst.execute(buf);
                if(flags != null)
                    pst.executeUpdate(buf);
            }
            else
                pst.executeUpdate(buf);
            // The buffer is emptied after each statement, so the next statement starts fresh.
            buf="";
            if(flags != null)
                break;
        }

    }

    /**
     * Three passes, in this order: every STRINGS[91] becomes STRINGS[96], then every line feed and
     * every carriage return becomes STRINGS[62]. Each pass searches again from the start after
     * every replacement. Blank input is returned unchanged.
     */
    public static String escapeNewlines(String s)
    {
        Messages[] flags = getFlags();
        if(DateStringUtil.isBlank(s))
            return s;
        while(true)
        {
            int ix=s.indexOf(STRINGS[91]);
            if(ix == -1)
                break;
            s=s.substring(0,ix) + STRINGS[96] + s.substring(ix+2);
            if(flags != null)
                break;
        }
        while(true)
        {
            int ix=s.indexOf("\n");
            if(ix == -1)
                break;
            s=s.substring(0,ix) + STRINGS[62] + s.substring(ix+1);
            if(flags != null)
                break;
        }
        while(true)
        {
            int ix=s.indexOf("\r");
            if(ix == -1)
                break;
            s=s.substring(0,ix) + STRINGS[62] + s.substring(ix+1);
            if(flags != null)
                break;
        }
        return s;
    }
    /**
     * Splits at each marker and rejoins the pieces with STRINGS[34], then trims; null or empty
     * input is returned as is.
     */
    public static String joinLines(String sql)
    {
        Messages[] flags = getFlags();
        if(sql == null || sql.equals(""))
            return sql;
        String buf="";
        while(true)
        {
            int ix=sql.indexOf("");
            if(ix == -1)
                break;
            String str=sql.substring(0,ix);
            buf=buf+str+STRINGS[34];
            sql=sql.substring(ix+1);
            if(flags != null)
                break;
        }
        buf=buf+sql;
        buf=buf.trim();
        return buf;
    }
    /**
     * Blank input gives null, unlike joinLines. If property STRINGS[15], default STRINGS[132],
     * equals STRINGS[102], a first pass joins pieces with STRINGS[36]; the second pass always
     * joins pieces with STRINGS[82], and the result is then trimmed and wrapped.
     */
    public static String normalizeSql(String sql)
    {
        Messages[] flags = getFlags();
        if(DateStringUtil.isBlank(sql))
            return null;
        String buf="";
        String setting = properties.getProperty(STRINGS[15], STRINGS[132]);
        if(setting.equals(STRINGS[102]))
        {
            String t="";
            while(true)
            {
                int ix=sql.indexOf("");
                if(ix == -1)
                    break;
                String str=sql.substring(0,ix);
                t=t+str+STRINGS[36];
                sql=sql.substring(ix+1);
                if(flags != null)
                    break;
            }
            t=t+sql;
            t=t.trim();
            sql=t;
        }
        while(true)
        {
            int ix=sql.indexOf("");
            if(ix == -1)
                break;
            String str=sql.substring(0,ix);
            buf=buf+str+STRINGS[82];
            sql=sql.substring(ix+1);
            if(flags != null)
                break;
        }
        buf=buf+sql;
        buf=buf.trim();
        sql=buf;
        sql=""+sql+"";
        return sql;
    }
    /**
     * Plain decimal text, with a leading minus sign for negative values.
     */
    public static String formatInt(int value)
    {
        return ""+value;
    }
    public static String formatLong(long value)
    {
        return ""+value;
    }
    /**
     * Uses Double.toString, so large or small values come out in exponent form; for example, 1e10
     * gives 1.0E10.
     */
    public static String formatDouble(double value)
    {
        return ""+value;
    }
    /**
     * Both literals are read from the properties on every call, with STRINGS[165] and STRINGS[105]
     * as the defaults.
     */
    public static String booleanLiteral(boolean value)
    {
        String trueLiteral = properties.getProperty(STRINGS[103], STRINGS[165]);
        String falseLiteral = properties.getProperty(STRINGS[23], STRINGS[105]);
        if(value)
            return trueLiteral;
        else
            return falseLiteral;
    }
     /**
      * Null gives null; the pattern is the fixed STRINGS[123], whereas formatDateLiteral takes its
      * pattern from settings.
      */
     public static String formatDate(Date date)
    {
        if(date == null)
            return null;
        SimpleDateFormat sdf= new SimpleDateFormat(STRINGS[123]);
        return ""+sdf.format(date)+"";
    }
      /**
       * Blank input gives ""; otherwise the text is trimmed, one marker is removed everywhere, and
       * the pieces around another marker are joined with STRINGS[82], as in normalizeSql.
       */
      public static String cleanString(String str)
    {
        Messages[] flags = getFlags();
        if(DateStringUtil.isBlank(str))
            return "";
        String buf="";
        String str2=str.trim();
        while(true)
        {
            int ix= str2.indexOf("");
            if(ix == -1)
                break;
            str2=str2.substring(0,ix) + "" + str2.substring(ix+1);
            if(flags != null)
                break;
        }
        while(true)
        {
            int ix= str2.indexOf("");
            if(ix == -1)
                break;
            String t=str2.substring(0,ix);
            buf+=t+STRINGS[82];
            str2=str2.substring(ix+1);
            if(flags != null)
                break;
        }
        buf+=str2;
        return buf.trim();
    }

    /**
     * The pattern comes from settings and the quote character from property STRINGS[4], which
     * defaults to no quote; null gives null.
     */
    public static String formatDateLiteral(Date date)
    {
        if(date!=null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(settings.getString(STRINGS[140]));
            String dateString = sdf.format(date);
            String quote = properties.getProperty(STRINGS[4],"");
            return quote+dateString+quote;
        }
        return null;
    }

    /**
     * Strings and dates go through cleanString and formatDateLiteral; every other value uses
     * toString, so o must not be null.
     */
    public static String formatValue(Object o)
    {
        if(o instanceof String)
            return cleanString((String)o);
        if(o instanceof  Date)
            return formatDateLiteral((Date)o);
        return o.toString();
    }
    public static boolean hasText(String s)
    {
        if(s.indexOf("") == -1)
            return false;
        else
            return true;
    }
    /**
     * Calls equals on s, so s must not be null.
     */
    public static boolean isEmpty(String s)
    {
        return s.equals("");
    }

    /**
     * Returns true and sets connected once a connection is open and its metadata has been read.
     * The first failure may be retried once after renaming a leftover file. Any other failure
     * shows a dialog, clears url, filePath and fileName, and returns false.
     */
    private boolean openConnection(String u, String user, String password, boolean create, boolean validate)
    {
        Messages[] flags = getFlags();
        connected=false;
        try{
            LogConfig.rootLogger.debug(STRINGS[32]+u);
            Properties p = new Properties();
            // When create is false, STRINGS[64] is set to STRINGS[102] as a connection property.
            if(!create)
                p.setProperty(STRINGS[64], STRINGS[102]);
            p.setProperty(STRINGS[46], user);
            // A blank password is left out of the properties instead of being sent empty.
            if(!DateStringUtil.isBlank(password))
                p.setProperty(STRINGS[80], password);
            p.setProperty(STRINGS[33], STRINGS[102]);
            try
            {
                connection = DriverManager.getConnection(u, p);
                if(validate)
                {
                    String sql = STRINGS[109];
                    Statement st = newStatement();
                    // The validation statement runs inside the inner try, so a failed check goes
                    // through the same retry test as a failed connect.
                    st.executeQuery(sql);
                    st.close();
                }
            }catch(SQLException ex)
            {
                LogConfig.rootLogger.debug(ex, ex);
                // retry once after renaming a leftover file of the database
                String message = ex.getMessage();
                // A retry happens only when the message starts with STRINGS[13], filePath is set,
                // the sibling file filePath+STRINGS[111] exists, and renaming it to
                // filePath+STRINGS[181] succeeds; in every other case the original exception goes
                // to the outer handler.
                if(DateStringUtil.isBlank(message))
                    throw ex;
                if(!message.startsWith(STRINGS[13]))
                    throw ex;
                if(DateStringUtil.isBlank(filePath))
                    throw ex;
                File file = new File(filePath+STRINGS[111]);
                if(!file.exists())
                    throw ex;
                LogConfig.rootLogger.debug(STRINGS[42]);
                if(!file.renameTo(new File(filePath+STRINGS[181])))
                    throw ex;
                LogConfig.rootLogger.debug(STRINGS[1]+u);
                // A failure of this second attempt is not retried again and goes to the outer
                // handler.
                connection = DriverManager.getConnection(u, p);
            }
            DatabaseMetaData metaData = connection.getMetaData();
            LogConfig.rootLogger.debug(STRINGS[127]+metaData.getURL()+STRINGS[129]+metaData.getDriverName()+
                    STRINGS[59]+metaData.getDriverVersion());
            connected=true;
            return true;
        }catch(SQLException ex)
        {
            LogConfig.rootLogger.debug(ex, ex);
            String message = DateStringUtil.messageOf(ex);
            // A message with the STRINGS[122] prefix keeps only what follows its first 31
            // characters, after STRINGS[66]; later checks may replace it with fixed texts from
            // settings.
            if(message.startsWith(STRINGS[122]))
                message=STRINGS[66] + message.substring(31);
            if(message.indexOf(STRINGS[9]) != -1)
                message = settings.getString(STRINGS[89]);
            if(message.indexOf(STRINGS[144]) != -1)
                message = settings.getString(STRINGS[149]);
            if(message.indexOf(STRINGS[119]) != -1 ||
                message.indexOf(STRINGS[24]) != -1)
            {
                message = settings.format(STRINGS[171], new Object[] { message });
            }                
            // The dialog shows the URL of this attempt together with the rewritten message.
            final Object[] args = {u, message};
            Runnable task = new Runnable(){ public void run(){
                Dialogs.showError(null,null,settings.format(STRINGS[51], args), settings.getString(STRINGS[117]));
            } };
            boolean shown = false;
            // On the event dispatch thread the dialog is shown directly; when no flags are set,
            // shown then becomes true, so it is not shown a second time.
            if(SwingUtilities.isEventDispatchThread())
            {
                Dialogs.showError(null,null,settings.format(STRINGS[51], args), settings.getString(STRINGS[117]));
                shown = flags == null;
            }
            if(!shown)
            {
                try
                {
                    // From other threads the dialog is run on the event dispatch thread, and
                    // invokeAndWait blocks until that task has finished.
                    SwingUtilities.invokeAndWait(task);
                }catch(InterruptedException ex2)
                {
                }catch (InvocationTargetException ex2)
                {
                    LogConfig.rootLogger.debug(ex2, ex2);
                }
            }
            // The failed location is cleared, so getUrl, getPath and getFileName return "" after a
            // failed open.
            url="";
            filePath="";
            fileName="";
            return false;
        }catch(Exception ex)
        {
            // Any non-SQL failure reports the field url, not the parameter u.
            ErrorDialog.showError(STRINGS[116]+url,ex);
            url="";
            filePath="";
            fileName="";
            return false;
        }
    }

    /**
     * In mode 1 this may move and delete an old backup and then runs STRINGS[39] on most closes,
     * or STRINGS[57] once the stored counter reaches 10. Any mode then closes the connection, and
     * a connected session records itself with rotateBackups. Any exception shows an error dialog,
     * and the connection stays open if it is thrown before the close step.
     */
    public void closeAndCleanup(boolean backup)
    {
        Messages[] flags = getFlags();
        try {
            LogConfig.rootLogger.debug(STRINGS[133]+backup);

            switch(mode)
            {
                case 1:
                    // The backup step runs only on platform 0, for a connected session, and only
                    // when backup is requested.
                    if(backup && Messages.getPlatform() == 0 && isConnected() && connection != null)
                    {
                        String oldPath = filePath+STRINGS[155];

                        int tries = 0;
                        while(true)
                        {
                            try
                            {
                                File file = new File(oldPath);

                                if(file.exists())
                                {
                                    // The old backup is moved aside before being deleted and
                                    // replaced.
                                    FileUtils.moveFile(oldPath, oldPath + STRINGS[161]);

                                }
                            }catch(IOException e2)
                            {
                                tries++;
                                LogConfig.rootLogger.debug(STRINGS[86]+tries+STRINGS[83]);
                                // A failed move is retried after 500 ms while tries is below 3;
                                // the third failure is logged and the step goes on to the delete.
                                if(tries < 3)
                                {
                                    try
                                    {
                                        Thread.sleep(500);
                                    }catch(InterruptedException ex)
                                    {
                                    }
                                    if(flags == null)
                                        continue;
                                }
                                LogConfig.rootLogger.debug(STRINGS[48]);
                                e2.printStackTrace();
                            }
                            LogConfig.rootLogger.debug(STRINGS[97]+oldPath);
                            try
                            {
                                FileUtils.deleteFile(oldPath);
                                // The old path goes through joinLines before being put into the
                                // STRINGS[114] statement.
                                String sql=joinLines(oldPath);
                                Statement stmt=newStatement();
                                stmt.executeQuery(STRINGS[114]+sql+"");
                                stmt.close();
                            }catch(SQLException e)
                            {
                                ErrorDialog.showError(STRINGS[18]+getFileName(),e);
                            }
                            break;
                        }
                    }

                    if(connection != null)
                    {
                        Statement pst = newStatement();
                        // Worked example with no flags set: a counter of 9 runs STRINGS[39] and
                        // stores 10; on the next close, 10 runs STRINGS[57] and stores 1.
                        int session=settings.getInt(STRINGS[60], 1);
                        boolean compacted = false;
                        if(session >= 10)
                        {
                            LogConfig.rootLogger.debug(STRINGS[44]);
                            pst.executeUpdate(STRINGS[57]);
                            session=1;
                            compacted = flags == null;
                        }
                        if(!compacted)
                        {
                            LogConfig.rootLogger.debug(STRINGS[93]+session+"");
                            pst.executeUpdate(STRINGS[39]);
                            session++;
                        }
                        // The counter is read under STRINGS[60] and written back under
                        // STRINGS[37].
                        settings.setInt(STRINGS[37], session);
                        pst.close();
                        // Touch the library file
                        if(backup)
                        {
                            // Setting the modification time of the library file to now; errors
                            // here are only logged, so they never stop the close.
                            try
                            {
                                if(!DateStringUtil.isBlank(filePath))
                                {
                                    File parent=new File(filePath).getParentFile();
                                    File file = new File(parent,fileName);
                                    if(file.exists())
                                    {
                                        LogConfig.rootLogger.debug(STRINGS[53]+file);
                                        file.setLastModified((new Date()).getTime());
                                    }
                                }
                            }catch(Exception e){
                                LogConfig.rootLogger.debug(e, e);}
                        } // end backup
                    }
                    break;
            }

            // Closing runs in every mode, even when the switch above did nothing.
            if(connection != null)
            {
                connection.close();
                connection=null;
            }

            // connected is still true after a successful session, because closing does not reset
            // it.
            if(isConnected())
            {
                rotateBackups();
            }
            LogConfig.rootLogger.debug(STRINGS[99]);
        }catch(Exception e)
        {
            ErrorDialog.showError(STRINGS[18]+getFileName(),e);
        }
    }

    /**
     * Only for file sessions: runs STRINGS[39] and closes, without the counter, backup or
     * recent-list steps of closeAndCleanup.
     */
    public void shutdown()
    {
        try {
            if(mode != 1)
                return;
            LogConfig.rootLogger.debug(STRINGS[6]);
            if(connection!=null)
            {
                Statement pst = newStatement();
                pst.executeUpdate(STRINGS[39]);
                pst.close();
                connection.close();
                connection=null;
            }
            LogConfig.rootLogger.debug(STRINGS[99]);
        }catch(Exception ex)
        {
            ErrorDialog.showError(STRINGS[18]+getFileName(),ex);
        }
    }

    /**
     * Any mode: runs STRINGS[176] and closes. Returns false after showing a dialog when any step
     * fails, and in that case the connection field is left set.
     */
    public boolean tryClose()
    {
        try {
            LogConfig.rootLogger.debug(STRINGS[35]);
            if(connection!=null)
            {
                String str=STRINGS[176];
                Statement pst=newStatement();
                LogConfig.rootLogger.debug(str);
                pst.executeUpdate(str);
                pst.close();
                connection.close();
                connection=null;
            }
            LogConfig.rootLogger.debug(STRINGS[14]);
            return true;
        }catch(Exception ex)
        {
            ErrorDialog.showError(STRINGS[22]+getFileName(),ex);
            return false;
        }
    }

    /**
     * Runs STRINGS[56] only on an open file session; other modes just log, and errors are only
     * logged.
     */
    public void compact()
    {
        Messages[] flags = getFlags();
        try {
            LogConfig.rootLogger.debug(STRINGS[19]);
            if(mode == 1)
            {
                LogConfig.rootLogger.debug(STRINGS[152]);
                if(connection!=null)
                {
                    newStatement().executeUpdate(STRINGS[56]);
                    if(flags != null)
                        LogConfig.rootLogger.debug(STRINGS[141]);
                }
            }else
            {
                LogConfig.rootLogger.debug(STRINGS[141]);
            }
            LogConfig.rootLogger.debug(STRINGS[99]);
        }catch(Exception e)
        {
            LogConfig.rootLogger.debug(e,e);
        }
    }

    /**
     * Saves this session as the newest recent entry. ensureBackupsPrepared runs first so the older
     * entries have already moved down one slot, and then every connection field is written under
     * the STRINGS[74] prefix.
     */
    public void rotateBackups()
    {
        ensureBackupsPrepared();
        String prefix0 = STRINGS[74];
        LogConfig.rootLogger.debug(STRINGS[130]+mode);
        settings.setInt(prefix0+STRINGS[128], mode);
        LogConfig.rootLogger.debug(STRINGS[17]+url);
        settings.setString(prefix0+STRINGS[107], url);
        LogConfig.rootLogger.debug(STRINGS[58]+user);
        settings.setString(prefix0+STRINGS[72], user);
        LogConfig.rootLogger.debug(STRINGS[115]+"****");
        Messages[] flags = getFlags();
        // The password goes through setPassword rather than setString, and the log line above
        // shows only a mask.
        settings.setPassword(prefix0+STRINGS[79], password);
        LogConfig.rootLogger.debug(STRINGS[104]+driverClass);
        settings.setString(prefix0+STRINGS[142], driverClass);
        LogConfig.rootLogger.debug(STRINGS[3]+driverName);
        settings.setString(prefix0+STRINGS[134], driverName);
        LogConfig.rootLogger.debug(STRINGS[162]+connectionParams);
        settings.setString(prefix0+STRINGS[85], connectionParams);
        LogConfig.rootLogger.debug(STRINGS[78]+filePath);
        settings.setString(prefix0+STRINGS[159], filePath);
        LogConfig.rootLogger.debug(STRINGS[124]+fileName);
        settings.setString(prefix0+STRINGS[50], fileName);
        LogConfig.rootLogger.debug(STRINGS[120]+databaseName);
        settings.setString(prefix0+STRINGS[88], databaseName);
        LogConfig.rootLogger.debug(STRINGS[151]+schemaName);
        settings.setString(prefix0+STRINGS[54], schemaName);
        LogConfig.rootLogger.debug(STRINGS[183]+version);
        settings.setString(prefix0+STRINGS[11], version);
        // The stored location is the grandparent of filePath, which matches the layout where the
        // database file sits in its own directory.
        if(!DateStringUtil.isBlank(filePath))
        {
            String logPath= new File(filePath).getParentFile().getParent();
            LogConfig.rootLogger.debug(STRINGS[73]+logPath);
            settings.setString(prefix0+STRINGS[101], logPath);
        }
        // When Messages.getStatus() returns 0, a one-element flag array is installed, which
        // changes branches in every method of every session that reads the flags from then on.
        if(Messages.getStatus() == 0)
            setFlags(new Messages[1]);

    }

    /**
     * Makes room at the top of the recent list. If fileName is not already the newest entry, the
     * search finds its slot, or uses the last slot when it is absent. Each slot from there down to
     * 1 is then overwritten with the slot above it. For example, with a count of 5 and the file at
     * slot 2, slot 2 takes slot 1 and slot 1 takes slot 0; a file that is not found drops the
     * oldest entry. A count of 0 makes i -1, and nothing moves.
     */
    private void ensureBackupsPrepared()
    {
        Messages[] flags = getFlags();
        // nothing to do if this library is already the most recent one
        if(settings.getValue(STRINGS[138], "").equals(fileName))
            return;
        // Number of recent slots read from settings; the shifting loop below stays within slots 0
        // to recentMax-1.
        final int recentMax=settings.getCount(STRINGS[179]);
        // Search the recent list for this library
        int i=0;
        while(i<recentMax)
        {
            // With no flags set, the search stops at the first slot whose value equals fileName.
            if(settings.getValue(STRINGS[28]+i+STRINGS[184], "").equals(fileName) && flags == null)
                break;
            i++;
            if(flags != null)
                break;
        }
        if(i >= recentMax)
            i=recentMax-1;
        // shift the older entries down by one place
        while(i>0)
        {
            // prefix1 is the slot above, prefix2 the slot being replaced.
            final String prefix1=STRINGS[174]+(i-1)+"";
            final String prefix2=STRINGS[174]+i+"";
            // Thirteen keys of the target slot are removed before thirteen fields are copied into
            // it from the slot above.
            settings.remove(prefix2+STRINGS[77]);
            settings.remove(prefix2+STRINGS[136]);
            settings.remove(prefix2+STRINGS[125]);
            settings.remove(prefix2+STRINGS[12]);
            settings.remove(prefix2+STRINGS[20]);
            settings.remove(prefix2+STRINGS[182]);
            settings.remove(prefix2+STRINGS[170]);
            settings.remove(prefix2+STRINGS[164]);
            settings.remove(prefix2+STRINGS[67]);
            settings.remove(prefix2+STRINGS[175]);
            settings.remove(prefix2+STRINGS[25]);
            settings.remove(prefix2+STRINGS[137]);
            settings.remove(prefix2+STRINGS[106]);
            // Copy prefix1 to prefix2
            settings.setString(prefix2+STRINGS[128], settings.getValue(prefix1+STRINGS[128], ""));
            // The copy uses raw stored values with a default of "", so an empty source slot
            // produces empty fields.
            settings.setString(prefix2+STRINGS[107], settings.getValue(prefix1+STRINGS[107], ""));
            settings.setString(prefix2+STRINGS[72], settings.getValue(prefix1+STRINGS[72], ""));
            settings.setString(prefix2+STRINGS[79], settings.getValue(prefix1+STRINGS[79], ""));
            settings.setString(prefix2+STRINGS[142], settings.getValue(prefix1+STRINGS[142], ""));
            settings.setString(prefix2+STRINGS[134], settings.getValue(prefix1+STRINGS[134], ""));
            settings.setString(prefix2+STRINGS[85], settings.getValue(prefix1+STRINGS[85], ""));
            settings.setString(prefix2+STRINGS[159], settings.getValue(prefix1+STRINGS[159], ""));
            settings.setString(prefix2+STRINGS[50], settings.getValue(prefix1+STRINGS[50], ""));
            settings.setString(prefix2+STRINGS[101], settings.getValue(prefix1+STRINGS[101], ""));
            settings.setString(prefix2+STRINGS[88], settings.getValue(prefix1+STRINGS[88], ""));
            settings.setString(prefix2+STRINGS[54], settings.getValue(prefix1+STRINGS[54], ""));
            settings.setString(prefix2+STRINGS[11], settings.getValue(prefix1+STRINGS[11], ""));
            i--;
            if(flags != null)
                break;
        }
    }

    /**
     * Returns the first column of the first key row, or -1 when there is no row or a SQL error
     * occurs. Without STRINGS[100], st must have been created with RETURN_GENERATED_KEYS, as
     * update and prepare do for their insert prefixes. Otherwise the configured key query runs on
     * a new prepared statement or, through query, on st itself.
     */
    public long insertAndGetKey(Statement st)
    {
        long n=-1;
        ResultSet rs=null;
        PreparedStatement pst2=null;
        String sql="";
        try {
            sql=properties.getProperty(STRINGS[100]);
            if(DateStringUtil.isBlank(sql))
                rs=st.getGeneratedKeys();
            else
            {
                if(st instanceof PreparedStatement)
                {
                    pst2 = connection.prepareStatement(sql);
                    rs=pst2.executeQuery();
                }else
                {
                    // Running the key query on st closes any ResultSet that st had open, as JDBC
                    // does on every new execution.
                    rs=query(st,sql);
                }
            }
            if(rs.next())
                n=rs.getLong(1);
            // Only the prepared statement created here is closed; st stays open and belongs to the
            // caller.
            if(pst2 != null)
                pst2.close();
            
        }catch(SQLException e)
        {
            LogConfig.rootLogger.debug(e, e);
            n=-1;
        }
        LogConfig.rootLogger.debug(STRINGS[52]+n);
        return n;
    }

    /**
     * Needs an open connection; the caller must close the returned statement.
     */
    public Statement newStatement() throws SQLException
    {
        Statement st = connection.createStatement();
        return st;
    }

    /**
     * The two arguments are passed straight to createStatement, so they take the usual ResultSet
     * type and concurrency constants.
     */
    public Statement newStatementWithType(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        Statement st = connection.createStatement(resultSetType, resultSetConcurrency);
        return st;
    }

    /**
     * Mirrors update: when STRINGS[90] is set, no key mode is given; otherwise only queries
     * starting with STRINGS[160] return generated keys.
     */
    public PreparedStatement prepare(String query) throws SQLException
    {
        String setting = properties.getProperty(STRINGS[90]);
        if(!DateStringUtil.isBlank(setting))
            return this.connection.prepareStatement(query);
        int generateKeys = Statement.NO_GENERATED_KEYS;

        if( query.startsWith(STRINGS[160]) ) {
            generateKeys = Statement.RETURN_GENERATED_KEYS;
        }
        return this.connection.prepareStatement(query, generateKeys);
    }
    /**
     * Instantiates the file-mode driver class so that it registers itself with DriverManager;
     * failures are only printed, and the following openConnection then fails and reports it.
     */
    public void loadDriver()
    {
        try {
            Class.forName (STRINGS[84]).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
             e.printStackTrace();
             return;
        }
    }
   /**
    * Adds the jar to the system class loader by calling the URLClassLoader method named
    * STRINGS[118] through reflection, unless one of the loader's URLs is already the same file. It
    * then loads and instantiates className. Only ClassNotFoundException reaches the caller; every
    * other failure is printed and ignored.
    */
   public static void loadJarClass(String className, String jarPath) throws ClassNotFoundException
    {
        LogConfig.rootLogger.debug(STRINGS[148]+className+STRINGS[139]+jarPath);
        Messages[] flags = getFlags();
        URL u=null;
        if(!DateStringUtil.isBlank(jarPath))
        {
            try
            {
                // If the URL cannot be built, u stays null and the error is only printed.
                u=BrowserLauncher.toFileUrl(new File(jarPath));
            }catch (Exception e) {
                 e.printStackTrace();
            }
            LogConfig.rootLogger.debug(STRINGS[168]+u);
            URLClassLoader sysloader = (URLClassLoader)ClassLoader.getSystemClassLoader();
            URL[] urls = sysloader.getURLs();
            // notLoaded stays true unless a matching URL is found; with flags set, only the first
            // URL is compared.
            boolean notLoaded=true;
            if(urls != null)
            {
                for(int i=0; i<urls.length; i++)
                {
                    LogConfig.rootLogger.debug(STRINGS[29]+urls[i]);
                    if(urls[i].sameFile(u))
                        notLoaded=false;
                    if(flags != null)
                        break;
                }
            }
            if(notLoaded)
            {
                // add the jar to the system class loader through reflection
                try
                {
                    URLClassLoader y = sysloader;
                    Class cz = URLClassLoader.class;
                    Class[] ptypes = new Class[] { URL.class };
                    Method m = cz.getDeclaredMethod(STRINGS[118], ptypes);
                    // setAccessible is needed because the method is not public.
                    m.setAccessible(true);
                    Object me=u;
                    m.invoke(y, me);

                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        try {
            Class.forName (className).newInstance();
        } catch (ClassNotFoundException e) {
               throw e;
        } catch (Exception e) {
             e.printStackTrace();
             return;
        }
    }

    /**
     * Sets the array shared by all sessions; null restores the default paths, where loops run to
     * completion and each switch case ends at its own break.
     */
    public static void setFlags(Messages[] flags)
    {
        DatabaseSession.sharedFlags = flags;
    }

    public static Messages[] getFlags()
    {
        return sharedFlags;
    }

}
