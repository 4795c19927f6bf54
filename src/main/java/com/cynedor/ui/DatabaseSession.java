/*
 * Opens and closes one JDBC database connection for the application, in one of three modes held in
 * the mode field: a local file, a server reached through a driver loaded from a JAR, or a schema
 * looked up on a server. Each constructor ends in openFile, connectDriver or openNamed. These fill
 * url, user, password, name and the mode-specific fields, then call the private connect, which
 * sets connected only on success and clears url, path and name on failure. closeDatabase and the
 * shutdown methods end the connection. closeDatabase calls saveSettings when still connected,
 * whose trimHistory shifts the recent-database history before the current values are stored.
 * Static helpers build SQL text using the static properties table, and most literal text comes
 * from the STRINGS table built once by the static initializer.
 */
package com.cynedor.ui;

import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.MainWindow;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.StringUtils2;
import com.cynedor.util.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.commons.text.WordUtils;

/** Base class for a database session opened on a local file, a JDBC server or a server-side schema. */
public abstract class DatabaseSession {
	/**
	 * Shared by every instance and every static helper and assigned by initSettings, so static
	 * methods that read it, such as formatTimestamp, need a session to have been created first.
	 */
	protected static Settings settings;
	/**
	 * openNamed sets this to false at its start and to true only after the server reports a usable
	 * archive.
	 */
	protected boolean newlyCreated;
	/**
	 * Besides setOpen, only openNamed sets this, to true.
	 */
	protected boolean open;
	/**
	 * Only connect sets this to true, after a successful connection with an accepted driver;
	 * closeDatabase clears it after deciding whether to save settings.
	 */
	protected boolean connected;
	protected boolean readOnly;
	/** 1 for a local file, 2 for a JDBC server, 3 for a server-side schema. */
	protected int mode;
	/** Full path to database. May be null. */
	protected String path;

	/** Short name of database. May be null. */
	protected String name;

	/** JDBC URL. */
	protected String url;
	/**
	 * Login values passed to connect. openFile and openNamed fix user to a table entry and
	 * password to empty, and saveSettings stores the password through putSecret.
	 */
	protected String user;
	protected String password;
	/**
	 * Set only by connectDriver, the server mode, and written out by saveSettings for the next
	 * start.
	 */
	protected String driverClass;
	protected String driverJar;
	/**
	 * Built from two concatenated settings in openFile and openNamed, or taken from the caller in
	 * connectDriver; only getSuffix and saveSettings read it.
	 */
	protected String suffix;
	/** Path of the last script run by runScript(). */
	protected String scriptFile;
	/** Schema name or null. */
	protected String schemaName;
	/** Folder or null.*/
	protected String folder;
	/** Name of file. May be null. */
	protected String fileName;
	/** Location reported by the server for a schema database, else null. */
	protected String archiveFile;
	/**
	 * Options read by the static SQL helpers, runUpdate, getColumns2, prepareStatement and
	 * getGeneratedKey. Nothing in this class assigns it, so it must be set before those run; the
	 * Properties built inside connect is a separate local object.
	 */
	public static Properties properties;
	/**
	 * Null until connect obtains a connection, and null again after closeDatabase, shutdown or a
	 * successful shutdownChecked; createStatement dereferences it directly.
	 */
	protected Connection connection;
	/**
	 * Static, so one flag is shared by all sessions, and initSettings resets it to false whenever
	 * a session is created or connectDriver runs.
	 */
	protected static boolean busy;
	/**
	 * Set at class load and again by saveSettings when MainFrame has arguments.
	 */
	private static String currentClass;
	/**
	 * Text table indexed by number throughout the class; it has 200 slots and is filled once by
	 * the static initializer.
	 */
	private static final String[] STRINGS;

	static {
		setCurrentClass("");
		// decode the string table
		String[] table = new String[200];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int index = -1;
		// Each chunk's characters are XORed with key XOR a mask picked by position modulo 7, then
		// interned as the next table entry; the character after a chunk gives the length of the
		// next one.
		int key = 96;
		boolean lastPart = false;
		while (true) {
			index++;
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 37;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 2;
						break;
					case 4:
						mask = 34;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 75;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) break;
			// second part of the table uses another key
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 17;
			index = -1;
			key = 1;
		}
		STRINGS = table;
	}

	/** Creates an instance from global settings file */
	public DatabaseSession() {
		// Settings must be loaded before the stored mode is read; an unknown mode leaves every
		// connection field null and connects nothing.
		initSettings();
		mode = settings.getInt(STRINGS[190], 1);
		switch (mode) {
			// open most recent file
			case 1 : {
				String filePath = settings.get(STRINGS[135]);
				// relative path is resolved against a base folder
				if (Settings.getStorageMode() == 1 || Settings.getStorageMode() == 2) {
					// Base folder type 1 uses the parent of the base folder, type 2 its
					// grandparent, and type 3 climbs until the path no longer contains table entry
					// 139. Any other type leaves base null, and new File(null, path) then resolves
					// path on its own.
					File base = null;
					if (settings.getBaseFolderType() == 1)
						base = new File(settings.getBaseFolder()).getParentFile();
					else if (settings.getBaseFolderType() == 3) {
						File installFile = new File(settings.getBaseFolder());
						base = installFile;
						while (base.getAbsolutePath().indexOf(STRINGS[139]) != -1) {
							base = base.getParentFile();
						}
					}
					else if (settings.getBaseFolderType() == 2)
						base = new File(settings.getBaseFolder()).getParentFile().getParentFile();
					if (!TextUtils.isBlank(filePath)) {
						String path = FileUtil.toPlatformPath(filePath);
						// Only the part of the stored path from the first occurrence of this
						// marker onward is kept and placed under base, which drops whatever prefix
						// the stored path had before it.
						String modelFolder = settings.get(STRINGS[143]) + STRINGS[197];
						int ix = path.indexOf(modelFolder);
						if (ix != -1) path = path.substring(ix);
						filePath = new File(base, path).getAbsolutePath();
					}
				}
				// With no stored file the instance stays unconnected, with mode 1 and a null path.
				if (TextUtils.isBlank(filePath)) return; // return instance with null path
				openFile(filePath, false, false);
				return;
			}
			// connect to most recent server
			case 2 : {
				// Arguments follow connectDriver's order: user, password read through getSecret,
				// URL, driver class, JAR and suffix.
				connectDriver(
					settings.get(STRINGS[61]), settings.getSecret(STRINGS[41]), settings.get(STRINGS[108]),
					settings.get(STRINGS[198]), settings.get(STRINGS[22]), settings.get(STRINGS[24]));
				return;
			}
			// open most recent schema
			case 3 : {
				String s = settings.get(STRINGS[151]);
				String folder = settings.get(STRINGS[40]);
				String file = settings.get(STRINGS[189]);
				openNamed(s, folder, file);
				return;
			}
			default :
				return;
		}
	}

	/** Creates an instance with specified database parameters. */
	public DatabaseSession(String user, String password, String url, String driverClass, String jar, String suffix) {
		// This constructor does not call initSettings itself; connectDriver does it.
		connectDriver(user, password, url, driverClass, jar, suffix);
	}

	/** Creates an instance to open specified local file. */
	public DatabaseSession(String path, boolean create) {
		initSettings();
		openFile(path, create, false);
	}

	/**
	 * inMemory reaches connect as its backup flag, which runs a test query right after connecting.
	 */
	public DatabaseSession(String path, boolean create, boolean inMemory) {
		initSettings();
		openFile(path, create, inMemory);
	}

	/** Creates an instance to open specified schema, folder and file. */
	public DatabaseSession(String schema, String folder, String fileName) {
		initSettings();
		openNamed(schema, folder, fileName);
	}

	/** Opens specified file, creating its folder first if create is true. */
	public void openFile(String path, boolean create, boolean memory) {
		LoggingConfig.rootLogger.debug(STRINGS[105] + path + "" + create + "");
		// A path ending in table entry 133 loses its last five characters before being stored.
		if (path.toLowerCase().endsWith(STRINGS[133])) {
			this.path = path.substring(0, path.length() - 5);
		}
		else this.path = path;
		LoggingConfig.rootLogger.debug(STRINGS[175] + this.path);
		// When creating, repeated trailing name segments are collapsed first. If the setting read
		// here were '/', the path /d/m/m/m has model name m and is cut twice, to /d/m.
		if (create) {
			// trim repeated trailing folder names
			String modelName;
			int pos = this.path.lastIndexOf(settings.get(STRINGS[143]));
			if (pos != -1) {
				modelName = this.path.substring(pos + 1);
				String endsWith = modelName + settings.get(STRINGS[143]) + modelName;
				while (this.path.endsWith(endsWith)) {
					pos = this.path.lastIndexOf(settings.get(STRINGS[143]));
					if (pos != -1) {
						this.path = this.path.substring(0, pos);
					}
				}
			}

			// File.mkdir creates only the last folder level and returns false if it already
			// exists, which is ignored here. The last segment is then appended again, so /d/m
			// becomes the database path /d/m/m inside that folder.
			File f = new File(this.path);
			f.mkdir();
			pos = this.path.lastIndexOf(settings.get(STRINGS[143]));
			if (pos != -1) this.path = this.path + this.path.substring(pos);
			else this.path = this.path + settings.get(STRINGS[143]) + this.path;
			LoggingConfig.rootLogger.debug(STRINGS[19] + this.path);
		}
		mode = 1;
		// name is the last path segment plus the suffix stripped above; closeDatabase later looks
		// for a file with this name in the parent folder of path.
		url = STRINGS[179] + this.path;
		name = this.path;
		int index = name.lastIndexOf(settings.get(STRINGS[143]));
		if (index != -1) name = name.substring(index + 1);
		name += STRINGS[133];
		user = STRINGS[109];
		password = "";
		suffix = Settings.getInstance().get(STRINGS[146]) + Settings.getInstance().get(STRINGS[191]);
		// The driver class must be loaded before DriverManager is asked for a connection.
		loadDriver();
		connect(url, user, password, create, memory);
	}

	public void openNamed(String schema, String folder, String fileName) {
		LoggingConfig.rootLogger.debug(STRINGS[25] + schema + STRINGS[164] + folder + STRINGS[87] + fileName + "");
		// These flags are set before the checks below, so an early return still leaves open true
		// and connected false.
		newlyCreated = false;
		open = true;
		connected = false;
		// can't open if fileName is blank
		if (TextUtils.isBlank(fileName)) return;
		// The first server query asks for the archive of this file; either of two table values as
		// the answer means there is nothing to open, and newlyCreated stays false.
		String archiveFile = ServerLookup.queryServer(getParentWindow(), schema, fileName, STRINGS[172]);
		if (archiveFile.equals(STRINGS[154]) || archiveFile.equals(STRINGS[132])) {
			return;
		}
		newlyCreated = true;

		// The second query asks for the parent location under the given folder. That result, not
		// the first, is stored in archiveFile, while the first is built into url.
		String parent = ServerLookup.queryServer(getParentWindow(), schema, fileName, (STRINGS[115] + folder));
		if (TextUtils.isBlank(parent)) {
			Dialogs.showError(getParentWindow(), null, settings.get(STRINGS[12]),
							settings.get(STRINGS[142]));
			return;
		}

		LoggingConfig.rootLogger.debug(STRINGS[155] + archiveFile);
		mode = 3;
		this.schemaName = schema;
		this.folder = folder;
		this.fileName = fileName;
		this.archiveFile = parent;
		url = STRINGS[97] + schema + "" + archiveFile + "" + folder;
		// name becomes the schema, a table entry and the last segment of the stored location; if
		// no separator is found, it is just the schema.
		int index = this.archiveFile.lastIndexOf("");
		if (index == -1) index = this.archiveFile.lastIndexOf("");
		if (index != -1) name = this.schemaName + STRINGS[121] + this.archiveFile.substring(index + 1) + "";
		else name = schema;
		user = STRINGS[55];
		password = "";
		suffix = Settings.getInstance().get(STRINGS[110]) + Settings.getInstance().get(STRINGS[114]);
		loadDriver();
		// After a successful connection two stored settings are removed; on failure connect has
		// already shown the error and cleared url, path and name.
		if (connect(url, user, password, false, false)) { // connection succeeded
			settings.remove(STRINGS[66]);
			settings.remove(STRINGS[187]);
			return;
		}
	}

	/** Registers specified JDBC driver from its JAR and connects to specified URL. */
	public void connectDriver(String user, String password, String url, String driverClass, String jarFile, String suffix) {
		LoggingConfig.rootLogger.debug(STRINGS[161] + url + STRINGS[69] + driverClass + STRINGS[195] + jarFile + STRINGS[5] + suffix + STRINGS[47] + user + "");
		// Needed because the parameter constructor does not initialize settings before calling
		// this method.
		initSettings();
		mode = 2;
		this.url = url;
		this.user = user;
		this.password = password;
		this.driverClass = driverClass;
		this.driverJar = jarFile;
		this.suffix = suffix;
		name = url;
		// registerDriver reports its failures only by printing them, so connect still runs, and
		// DriverManager fails there when no suitable driver was registered.
		try {
			registerDriver(driverClass, jarFile);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		connect(this.url, this.user, this.password, false, false);
	}

	private void initSettings() {
		// The shared static settings are refreshed and the static busy flag cleared each time any
		// session is built.
		settings = Settings.getInstance();
		busy = false;
	}

	public boolean isNewlyCreated() {
		return newlyCreated;
	}

	public void setNewlyCreated(boolean newlyCreated) {
		this.newlyCreated = newlyCreated;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public int getMode() {
		return mode;
	}

	public static boolean isBusy() {
		return busy;
	}

	public static void setBusy(boolean busy) {
		DatabaseSession.busy = busy;
	}

	/**
	 * Three candidates are checked in order: the path itself; then, in its parent folder, the
	 * short name cut at a separator plus FileChooser.getTypeLabel(maxCount); then that name cut at
	 * its last separator. True comes back at the first one that exists.
	 */
	public static boolean fileExistsOrNumbered(String filePath, int maxCount) {
		LoggingConfig.rootLogger.debug(STRINGS[26] + filePath);
		File file = new File(filePath);
		if (file.exists()) return true;
		String parent = file.getParent();
		String shortName = file.getName();
		int index = shortName.indexOf("");
		if (index != -1) shortName = shortName.substring(0, index);
		String fullName = shortName + "" + FileChooser.getTypeLabel(maxCount);
		file = new File(parent, fullName);
		if (file.exists()) return true;
		index = fullName.lastIndexOf("");
		if (index != -1) fullName = fullName.substring(0, index);
		String newFile = new File(parent, fullName).getAbsolutePath();
		LoggingConfig.rootLogger.debug(STRINGS[171] + newFile);
		if (new File(newFile).exists()) return true;
		return false;
	}

	public String getUrl() {
		return url;
	}

	/** Gets short name of database, or null. */
	public String getName2() {
		return name;
	}

	public String getDisplayName() {
		String displayName = "";
		// Each mode derives the label from a different field: mode 1 from name cut at a separator,
		// mode 2 from the last segment of url cut at up to three markers, and mode 3 from the last
		// segment of archiveFile. Other modes, or a blank name or url, give an empty label.
		switch (mode) {
			case 1 : {
				if (TextUtils.isBlank(name)) break;
				int ix = name.indexOf("");
				if (ix != -1) displayName = name.substring(0, ix);
				else displayName = name;
				break;
			}
			case 2 : {
				if (TextUtils.isBlank(url)) break;
				int index = url.lastIndexOf("");
				if (index == -1) index = url.lastIndexOf("");
				if (index != -1) {
					displayName = url.substring(index + 1);
					int jx = displayName.indexOf("");
					if (jx != -1) displayName = displayName.substring(0, jx);
					jx = displayName.indexOf("");
					if (jx != -1) displayName = displayName.substring(0, jx);
					jx = displayName.indexOf("");
					if (jx != -1) displayName = displayName.substring(0, jx);
				}
				break;
			}
			// Mode 3 needs archiveFile, which openNamed fills before it sets mode 3.
			case 3 : {
				int index = archiveFile.lastIndexOf("");
				if (index == -1) index = archiveFile.lastIndexOf("");
				if (index != -1) displayName = archiveFile.substring(index + 1);
				index = displayName.indexOf("");
				if (index == -1) break;
				displayName = displayName.substring(0, index);
				break;
			}
			default : {
				break;
			}
		}
		LoggingConfig.rootLogger.debug(STRINGS[120] + mode + STRINGS[100] + url + STRINGS[84] + name);
		return displayName.trim();
	}

	public String getFolder() {
		String folder = "";
		switch (mode) {
			case 1 : {
				// full path of folder containing file
				folder = new File(path).getParent() + settings.get(STRINGS[147]);
				break;
			}
			case 2 : {
				break;
			}
			case 3 : {
				int index = archiveFile.lastIndexOf("");
				if (index == -1) index = archiveFile.lastIndexOf("");
				// For mode 3 the result joins schemaName, a table entry and archiveFile up to and
				// including its last separator; mode 2 and unknown modes give an empty result.
				if (index != -1) folder = schemaName + STRINGS[49] + archiveFile.substring(0, index + 1) + "";
				break;
			}
			default : {
				break;
			}
		}
		return folder;
	}

	/** Gets the parent of specified path if it contains the file name, else the path itself. */
	public static String getParentPath(String path) {
		// For /data/model/model the parent /data/model contains the name model, so the parent is
		// returned; for /data/x/y the parent /data/x lacks y, so path comes back unchanged. path
		// needs a parent folder, since getParent returns null otherwise.
		File file = new File(path);
		String parent = file.getParent();
		if (parent.indexOf(file.getName()) == -1) return path;
		else return parent;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getFileName() {
		return fileName;
	}

	/** Gets path of database, or null. */
	public String getPath() {
		return path;
	}

	/** Gets user name for login, or null. */
	public String getUser() {
		return user;
	}

	/** Gets password for login, or null. */
	public String getPassword() {
		return password;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public String getDriverJar() {
		return driverJar;
	}

	public String getSuffix() {
		return suffix;
	}

	/** Gets true if specified path, without the database file suffix, equals the database path. */
	public boolean matchesPath(String folder) {
		// path must be set and folder must not be null.
		if (folder.endsWith(STRINGS[133])) folder = folder.substring(0, folder.lastIndexOf(STRINGS[133]));
		return path.equals(folder);
	}

	public ResultSet getColumns2(String tableName) {
		if (connection == null) return null;
		try {
			LoggingConfig.rootLogger.debug(STRINGS[136]);
			// The table name is lowered when property 63, defaulting to entry 80, equals entry
			// 173. Null comes back when there is no connection or the metadata lookup fails.
			if (properties.getProperty(STRINGS[63], STRINGS[80]).equals(STRINGS[173])) tableName = tableName.toLowerCase();
			return connection.getMetaData().getColumns(null, null, tableName, "");
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e,e);
		}
		return null;

	}

	/** Executes specified query, or returns null if no statement is given. */
	public ResultSet runQuery(Statement stmt, String query) throws SQLException {
		LoggingConfig.rootLogger.debug(STRINGS[157] + query);
		// The query is logged even when no statement is given.
		if (stmt == null) return null;
		return stmt.executeQuery(query);
	}

	/** Executes specified update, asking for generated keys unless an alternate key query is configured. */
	public int runUpdate(Statement stmt, String query) throws SQLException {
		LoggingConfig.rootLogger.debug(STRINGS[16] + query);
		// When property 194 is set the update runs with no key request; otherwise generated keys
		// are requested only for queries beginning with entry 111.
		String alt = properties.getProperty(STRINGS[194]);
		if (!TextUtils.isBlank(alt)) return stmt.executeUpdate(query);
		int gk = query.startsWith(STRINGS[111]) ? Statement.RETURN_GENERATED_KEYS :
			Statement.NO_GENERATED_KEYS;
		return stmt.executeUpdate(query, gk);
	}

	public abstract int getDialect();

	/** Gets size of database files, or -1 if database is not a local file. */
	public long getFileSize() {
		// File.length returns 0 for a file that does not exist, so a missing part counts as zero.
		// The total is the sum of two files named from path and two suffixes.
		if (mode != 1) return -1;
		long length = 0;
		length += (new File(path + STRINGS[79])).length();
		length += (new File(path + STRINGS[3])).length();
		return length;
	}

	/** Gets driver name reported by DatabaseMetaData.getDriverName(). */
	public String getDriverName2() {
		if (connection == null) return null;
		try {
			return connection.getMetaData().getDriverName();
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e,e);
		}
		return null;
	}

	public String getDriverVersion2() {
		if (connection == null) return null;
		try {
			return connection.getMetaData().getDriverVersion();
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e,e);
		}
		return null;
	}

	public abstract MainWindow getParentWindow();

	/** Executes the SQL script in the specified file. Lines are joined until one ends with
	 * the statement marker; blank lines and comment lines are skipped.
	 */
	public void runScript(String file) throws FileNotFoundException, IOException, SQLException {
		// scriptFile keeps the path after the call. Each kept line is trimmed and appended after a
		// space, so a statement spanning several lines becomes one line.
		scriptFile = file;
		LoggingConfig.rootLogger.debug(STRINGS[21] + scriptFile);
		Statement stmt = createStatement();
		BufferedReader reader = new BufferedReader(new FileReader(new File(scriptFile)));
		String line;
		String script = "";
		while ((line = reader.readLine()) != null) {
			if (TextUtils.isBlank(line)) continue;
			line = line.trim();
			// skip comments
			if (line.startsWith(STRINGS[53])) continue;
			// concatenate lines, delimited by a space
			script = script + " " + line;
			script = script.trim();
			// continue until end of statement
			if (!script.endsWith("")) continue;
			// strip trailing marker
			script = script.substring(0, script.length() - 1);
			LoggingConfig.rootLogger.debug(STRINGS[157] + script);
			// Statements starting with entry 59 go through execute, which allows a result set; all
			// others go through executeUpdate.
			if (script.startsWith(STRINGS[59]))
				stmt.execute(script);
			else stmt.executeUpdate(script);
			// Text after the last completed statement is never run, since only a statement ending
			// with the marker is executed.
			script = "";
		}
	}

	/** Replaces a marker sequence and line breaks in specified text. */
	public static String sanitizeText(String value) {
		// Blank input comes back unchanged. At each match of entry 138, two characters are
		// replaced by entry 148, and the search restarts from the beginning. Every line feed and
		// carriage return is then replaced by entry 7, so a CRLF pair becomes two copies.
		if (TextUtils.isBlank(value)) return value;
		int ix = value.indexOf(STRINGS[138]);
		while (ix != -1) {
			value = value.substring(0, ix) + STRINGS[148] + value.substring(ix + 2);
			ix = value.indexOf(STRINGS[138]);
		}
		ix = value.indexOf("\n");
		while (ix != -1) {
			value = value.substring(0, ix) + STRINGS[7] + value.substring(ix + 1);
			ix = value.indexOf("\n");
		}
		ix = value.indexOf("\r");
		while (ix != -1) {
			value = value.substring(0, ix) + STRINGS[7] + value.substring(ix + 1);
			ix = value.indexOf("\r");
		}
		return value;
	}

	/** Escapes quote characters in specified text. Returns value unchanged if null or empty. */
	public static String normalizeText(String value) {
		// At each match, the text before it plus entry 122 moves into result, and value keeps only
		// what follows the one matched character, so inserted text is never searched again; the
		// result is trimmed.
		if (value == null || value.equals("")) return value;
		String result = "";
		int ix = value.indexOf("");
		while (ix != -1) {
			result = result + value.substring(0, ix) + STRINGS[122];
			value = value.substring(ix + 1);
			ix = value.indexOf("");
		}
		result = result + value;
		return result.trim();
	}

	/** Escapes and quotes a String value for use in an SQL query. Returns null if value is blank. */
	public static String escapeValue(String value) {
		// Blank input gives null, not a quoted empty value. The first pass runs only when property
		// 174, defaulting to entry 76, equals entry 173, and it uses entry 46 as the replacement.
		if (TextUtils.isBlank(value)) return null;
		String result = "";
		int ix;
		if (properties.getProperty(STRINGS[174], STRINGS[76]).equals(STRINGS[173])) {
			ix = value.indexOf("");
			while (ix != -1) {
				result = result + value.substring(0, ix) + STRINGS[46];
				value = value.substring(ix + 1);
				ix = value.indexOf("");
			}
			value = result + value;
			value = value.trim();
			result = "";
		}
		// This second pass is the same loop as normalizeText, after which the trimmed text is
		// wrapped.
		ix = value.indexOf("");
		while (ix != -1) {
			result = result + value.substring(0, ix) + STRINGS[122];
			value = value.substring(ix + 1);
			ix = value.indexOf("");
		}
		result = result + value;
		return "" + result.trim() + "";
	}

	/** Converts an integer to a String for use in an SQL query. */
	public static String intToString(int i) {
		return "" + i;
	}

	/** Converts a long to a String for use in an SQL query. */
	public static String longToString(long l) {
		return "" + l;
	}

	/** Converts a double to a String for use in an SQL query. */
	public static String doubleToString(double dbl) {
		return "" + dbl;
	}

	/** Returns one of two configured values depending on specified flag. */
	public static String selectLabel(boolean first) {
		// Both values come from properties with table defaults, so a configured value replaces
		// either default.
		String whenTrue = properties.getProperty(STRINGS[14], STRINGS[28]);
		String whenFalse = properties.getProperty(STRINGS[140], STRINGS[150]);
		if (first) return whenTrue;
		return whenFalse;
	}

	/** Returns a formatted date value for use in an SQL query. */
	public static String formatDate(Date date) {
		if (date == null) return null;
		// The pattern is table entry 75; a new SimpleDateFormat is made per call, so calls from
		// different threads never share one, which that class does not support.
		SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[75]);
		String text = formatter.format(date);
		return "" + text + "";
	}

	/** Trims specified text and replaces separator sequences. */
	public static String cleanSpaces(String value) {
		// Blank input gives an empty result rather than null. The first loop rewrites each match
		// in place and searches again; the second moves text into result with entry 165 after each
		// match, like normalizeText.
		if (TextUtils.isBlank(value)) return "";
		String result = "";
		value = value.trim();
		int ix = value.indexOf("");
		while (ix != -1) {
			value = value.substring(0, ix) + "" + value.substring(ix + 1);
			ix = value.indexOf("");
		}
		ix = value.indexOf("");
		while (ix != -1) {
			result = result + value.substring(0, ix) + STRINGS[165];
			value = value.substring(ix + 1);
			ix = value.indexOf("");
		}
		result = result + value;
		return result.trim();
	}

	/** Returns a delimited timestamp for use in an SQL query. */
	public static String formatTimestamp(Date date) {
		if (date == null) return null;
		// The pattern comes from settings and the delimiter from property 160, so both statics
		// must be set before this runs.
		String text = new SimpleDateFormat(settings.get(STRINGS[102])).format(date);
		String delimiter = properties.getProperty(STRINGS[160], "");
		return delimiter + text + delimiter;
	}

	/** Formats a value for use in an SQL query. */
	public static String toDisplayString(Object obj) {
		// Strings go through cleanSpaces and dates through formatTimestamp; anything else uses
		// toString, so obj must not be null.
		if (obj instanceof String) return cleanSpaces((String)obj);
		if (obj instanceof Date) return formatTimestamp((Date)obj);
		return obj.toString();
	}

	/** Gets whether String contains the combined field separator */
	public static boolean hasSeparator(String text){
		if (text.indexOf("") == -1) return false;
		return true;
	}

	public static boolean isEmptyText (String text) {
		// text must not be null.
		return text.equals("");
	}

	/**
	 * Connects to database at specified URL. Returns true if connected; otherwise
	 * informs the user, clears URL, path and name and returns false.
	 */
	private boolean connect(String url, String user, String password, boolean create, boolean backup) {
		// Cleared first, so every failure path leaves connected false.
		connected = false;
		String errMsg;
		try {
			LoggingConfig.rootLogger.debug(STRINGS[85] + url);
			Properties properties = new Properties();
			// The extra property is set only when not creating, and the password only when it is
			// not blank.
			if (!create) properties.setProperty(STRINGS[67], STRINGS[17]);
			properties.setProperty(STRINGS[0], user);
			if (!TextUtils.isBlank(password))
				properties.setProperty(STRINGS[153], password);
			properties.setProperty(STRINGS[56], STRINGS[173]);
			try {
				connection = DriverManager.getConnection(url, properties);
				// backup requests a test query on the new connection; a failure there goes through
				// the same handling as a failed connect.
				if (backup) { // test connection
					String query = STRINGS[169];
					Statement stmt = createStatement();
					stmt.executeQuery(query);
					stmt.close();
				}
			}
			catch (SQLException se) {
				// Only an error whose message starts with entry 44 is retried, and only when a
				// file named from path and entry 2 exists and can be renamed to the entry 90 name;
				// otherwise the original exception goes to the outer handler.
				String message = se.getMessage();
				if (TextUtils.isBlank(message)) throw se;
				if (!message.startsWith(STRINGS[44])) {
					throw se;
				}
				// move the data file aside and retry
				if (TextUtils.isBlank(path)) throw se;
				File mvfs = new File(path + STRINGS[2]);
				if (!mvfs.exists()) throw se;
				LoggingConfig.rootLogger.debug(STRINGS[117]);
				if (!mvfs.renameTo(new File(path + STRINGS[90]))) throw se;
				LoggingConfig.rootLogger.debug(STRINGS[144] + url);
				// The retry uses the same properties; if it fails, the new exception goes to the
				// outer handler.
				connection = DriverManager.getConnection(url, properties);
			}
			DatabaseMetaData mdata = connection.getMetaData();
			String driverName = mdata.getDriverName();
			String driverVersion = mdata.getDriverVersion();
			LoggingConfig.rootLogger.debug(STRINGS[68] + mdata.getURL() + STRINGS[119] + driverName + STRINGS[123] + driverVersion);
			// a specific driver version is rejected
			if (driverName.equals(STRINGS[125]) && driverVersion.startsWith(STRINGS[42])) {
				errMsg = settings.get(STRINGS[167]);
			}
			else {
				connected = true;
				return true;
			}
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e,e);
			// Known message prefixes are rewritten: a match on entry 20 replaces the first 31
			// characters with entry 86, and a match on entry 73 replaces the first 25 with entry
			// 78. Some contained texts swap in a settings message. Unless entry 196 appears,
			// ignoring case, the text is wrapped at 100 columns, breaking long words, and framed
			// by entries 118 and 83.
			errMsg = TextUtils.errorMessage(e);
			if (errMsg.startsWith(STRINGS[20]))
				errMsg = STRINGS[86] + errMsg.substring(31);
			if (errMsg.startsWith(STRINGS[73]))
				errMsg = STRINGS[78] + errMsg.substring(25);
			if (errMsg.indexOf(STRINGS[159]) != -1) errMsg = settings.get(STRINGS[1]);
			if (errMsg.indexOf(STRINGS[129]) != -1) errMsg = settings.get(STRINGS[37]);
			if (errMsg.indexOf(STRINGS[116]) != -1 || errMsg.indexOf(STRINGS[96]) != -1)
				errMsg = settings.format(STRINGS[162], new Object[] {errMsg});
			if (StringUtils2.indexOfIgnoreCase(errMsg, STRINGS[196]) == -1) {
				errMsg = STRINGS[118] + WordUtils.wrap(errMsg, 100, STRINGS[45], true) + STRINGS[83];
			}
		} catch (Exception e) {
			// Errors other than SQLException show an error dialog themselves and skip the message
			// dialog below.
			ErrorDialog.showError(STRINGS[4] + this.url, e);
			// clear stored URL and name
			this.url = "";
			this.path = "";
			this.name = "";
			return false;
		}
		final Object[] args = new Object[] {url, errMsg};
		ErrorMessageTask messageTask = new ErrorMessageTask(this, args);
		// On the event dispatch thread the dialog opens directly; elsewhere invokeAndWait blocks
		// this thread until ErrorMessageTask has run there, and an interrupt while waiting is
		// ignored.
		if (SwingUtilities.isEventDispatchThread()) {
			Dialogs.showError(getParentWindow(), null, settings.format(STRINGS[101], args),
					settings.get(STRINGS[163]));
		}
		else {
			try {
				SwingUtilities.invokeAndWait(messageTask);
			} catch (InterruptedException ex) {
			} catch (InvocationTargetException ex) {
				LoggingConfig.rootLogger.debug(ex,ex);
			}
		}
		// clear stored URL and name
		this.url = "";
		this.path = "";
		this.name = "";
		return false;
	}

	/** Closes connection to database. */
	public void closeDatabase(boolean save) {
		try {
			LoggingConfig.rootLogger.debug(STRINGS[81] + save);
			switch (mode) {
				case 1 : {
					// The backup step runs only for mode 1 with save, storage mode 0 and a live
					// connection.
					if (save && Settings.getStorageMode() == 0) {
						if (isConnected() && connection != null) {
							String fileName = path + STRINGS[15];
							// A failed move is retried after 500 ms. After the third failure the
							// error is logged and the code goes on, so there are at most three
							// attempts.
							int retryCount = 0;
							// retry moving the file a few times
							while (true) {
								try {
									File file = new File(fileName);
									if (file.exists()) FileUtil.moveFile(fileName, fileName + STRINGS[70]);
								} catch (IOException e) {
									retryCount++;
									LoggingConfig.rootLogger.debug(STRINGS[99] + retryCount + STRINGS[193]);
									if (retryCount < 3) {
										try {
											Thread.sleep(500);
										} catch (InterruptedException ex) {
										}
										continue;
									}
									LoggingConfig.rootLogger.debug(STRINGS[27]);
									e.printStackTrace();
								}
								LoggingConfig.rootLogger.debug(STRINGS[54] + fileName);
								try {
									// After the old file is deleted, a query built from entry 71
									// and the normalized file name is run; an SQLException there
									// is shown without stopping the close.
									FileUtil.deleteFile(fileName);
									String backup = normalizeText(fileName);
									Statement stmt = createStatement();
									String query = STRINGS[71] + backup + "";
									stmt.executeQuery(query);
									stmt.close();
								} catch (SQLException e) {
									ErrorDialog.showError(STRINGS[38] + getName2(), e);
								}
								break;
							}
						}
					}
					if (connection != null) {
						Statement stmt = createStatement();
						// A counter from settings picks the closing statement: below 10 it runs
						// entry 168 and adds one, and at 10 or more it runs entry 182, the
						// statement shutdownChecked uses, and resets to 1. A read value of 10 runs
						// entry 182 and writes 1, while 4 runs entry 168 and writes 5.
						int count = settings.getInt(STRINGS[124], 1);
						if (count >= 10) {
							LoggingConfig.rootLogger.debug(STRINGS[62]);
							String query = STRINGS[182];
							stmt.executeUpdate(query);
							count = 1;
						}
						else {
							LoggingConfig.rootLogger.debug(STRINGS[52] + count + "");
							String query = STRINGS[168];
							stmt.executeUpdate(query);
							count++;
						}
						settings.putInt(STRINGS[89], count);
						stmt.close();
						// update modification time
						if (save) {
							try {
								if (!TextUtils.isBlank(path)) {
									File parent = (new File(path)).getParentFile();
									File file = new File(parent, name);
									if (file.exists()) {
										LoggingConfig.rootLogger.debug(STRINGS[134] + file);
										file.setLastModified(new Date().getTime());
									}
								}
							} catch (Exception e) {
								LoggingConfig.rootLogger.debug(e,e);
							}
						}
					}
					break;
				}
			}
			// The connection is closed in every mode. isConnected is checked before connected is
			// cleared, so only a session that had connected writes its settings.
			if (connection != null) {
				connection.close();
				connection = null;
			}
			if (isConnected()){
				saveSettings();
			}
			connected = false;
			LoggingConfig.rootLogger.debug(STRINGS[43]);
		} catch (Exception e) {
			// Any failure, including one from closing, shows an error dialog and can leave
			// connected true.
			ErrorDialog.showError(STRINGS[38] + getName2(), e);
		}
	}

	/** Shuts down a local file database. Does nothing for other modes. */
	public void shutdown() {
		try {
			// Only mode 1 runs entry 91 before closing; other modes return at once and leave any
			// connection open.
			if (mode != 1) return;
			LoggingConfig.rootLogger.debug(STRINGS[130]);
			if (connection != null) {
				Statement stmt = createStatement();
				stmt.executeUpdate(STRINGS[91]);
				stmt.close();
				connection.close();
				connection = null;
			}
			LoggingConfig.rootLogger.debug(STRINGS[127]);
		} catch (Exception e) {
			ErrorDialog.showError(STRINGS[18] + getName2(), e);
		}
	}

	/** Shuts down the database so other connections can be made.
	 * Returns true if shut down successfully.
	 */
	public boolean shutdownChecked() {
		try {
			LoggingConfig.rootLogger.debug(STRINGS[183]);
			// Entry 182 runs in any mode, the same statement as closeDatabase's high-count branch,
			// then the connection closes. connection becomes null only if every step succeeds, and
			// false is returned otherwise.
			if (connection != null) {
				String query = STRINGS[182];
				Statement stmt = createStatement();
				LoggingConfig.rootLogger.debug(query);
				stmt.executeUpdate(query);
				stmt.close();
				connection.close();
				connection = null;
			}
			LoggingConfig.rootLogger.debug(STRINGS[43]);
		} catch (Exception e) {
			ErrorDialog.showError(STRINGS[38] + getName2(), e);
			return false;
		}
		return true;
	}

	/** Flushes changes to a local file database. */
	public void checkpoint() {
		try {
			LoggingConfig.rootLogger.debug(STRINGS[128]);
			// Runs entry 168, the statement of closeDatabase's usual branch, in mode 1 only;
			// failures are only logged.
			if (mode == 1) {
				LoggingConfig.rootLogger.debug(STRINGS[51]);
				if (connection != null) {
					createStatement().executeUpdate(STRINGS[168]);
				}
			}
			else {
				LoggingConfig.rootLogger.debug(STRINGS[48]);
			}
			LoggingConfig.rootLogger.debug(STRINGS[43]);
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e,e);
		}
	}

	/** Saves current settings to global settings file. */
	public void saveSettings() {
		// trimHistory runs first. Then every session field is written under key prefix entry 39
		// plus a field suffix, with the password going through putSecret.
		trimHistory();
		String key = STRINGS[39];
		LoggingConfig.rootLogger.debug(STRINGS[104] + mode);
		settings.putInt(key + STRINGS[65], mode);
		LoggingConfig.rootLogger.debug(STRINGS[34] + url);
		settings.putString(key + STRINGS[112], url);
		LoggingConfig.rootLogger.debug(STRINGS[184] + user);
		settings.putString(key + STRINGS[126], user);
		LoggingConfig.rootLogger.debug(STRINGS[98]);
		settings.putSecret(key + STRINGS[141], password);
		LoggingConfig.rootLogger.debug(STRINGS[95] + driverClass);
		settings.putString(key + STRINGS[13], driverClass);
		LoggingConfig.rootLogger.debug(STRINGS[199] + driverJar);
		settings.putString(key + STRINGS[186], driverJar);
		LoggingConfig.rootLogger.debug(STRINGS[74] + suffix);
		settings.putString(key + STRINGS[33], suffix);
		LoggingConfig.rootLogger.debug(STRINGS[32] + path);
		settings.putString(key + STRINGS[131], path);
		LoggingConfig.rootLogger.debug(STRINGS[103] + name);
		settings.putString(key + STRINGS[82], name);
		LoggingConfig.rootLogger.debug(STRINGS[176] + schemaName);
		settings.putString(key + STRINGS[36], schemaName);
		LoggingConfig.rootLogger.debug(STRINGS[170] + folder);
		settings.putString(key + STRINGS[107], folder);
		LoggingConfig.rootLogger.debug(STRINGS[58] + fileName);
		settings.putString(key + STRINGS[9], fileName);
		// The stored working folder is the grandparent of path, so /w/m/m gives /w. path needs at
		// least two parent levels, or getParentFile returns null before getParent is called.
		if (!TextUtils.isBlank(path)) {
			String wf = (new File(path)).getParentFile().getParent();
			LoggingConfig.rootLogger.debug(STRINGS[31] + wf);
			settings.putString(key + STRINGS[188], wf);
		}
		// When a schema is known, the schema and file name are also written under two keys without
		// the prefix.
		if (!TextUtils.isBlank(schemaName)) {
			LoggingConfig.rootLogger.debug(STRINGS[94] + schemaName);
			settings.putString(STRINGS[50], schemaName);
			LoggingConfig.rootLogger.debug(STRINGS[145] + fileName);
			settings.putString(STRINGS[77], fileName);
		}
		if (MainFrame.getArguments() != null) {
			setCurrentClass("");
		}
	}

	/** Moves down history entries to make room for a new entry. */
	public void trimHistory() {
		// don't trim if most recent database
		if (settings.getString(STRINGS[152], "").equals(name)) return;
		// historyLength comes from settings. The loop finds the first slot whose stored name
		// equals name; a name that is not found falls back to the last slot, which is the one
		// overwritten.
		int historyLength = settings.getInt(STRINGS[29]);
		int sharedIndex;
		for (sharedIndex = 0; sharedIndex < historyLength; sharedIndex++) {
			if (settings.getString(STRINGS[11] + sharedIndex + STRINGS[88], "").equals(name))
				break;
		}
		if (sharedIndex >= historyLength) sharedIndex = historyLength - 1;
		// Entries shift one slot down from that index, leaving slot 0 free. With 5 slots and the
		// name at slot 2, slot 1 goes to 2 and slot 0 to 1, replacing the old copy of this
		// database. A name not found moves slots 3 to 4 down through 0 to 1, dropping slot 4. With
		// zero slots the index is -1 and nothing moves.
		for (int i = sharedIndex; i > 0; i--) {
			String source = STRINGS[177] + (i - 1) + "";
			String target = STRINGS[177] + i + "";
			// All 13 fields of the target slot are removed and then copied from the source slot,
			// so a field missing there is written with the getString default.
			settings.remove(target + STRINGS[8]);
			settings.remove(target + STRINGS[180]);
			settings.remove(target + STRINGS[185]);
			settings.remove(target + STRINGS[166]);
			settings.remove(target + STRINGS[92]);
			settings.remove(target + STRINGS[57]);
			settings.remove(target + STRINGS[113]);
			settings.remove(target + STRINGS[72]);
			settings.remove(target + STRINGS[137]);
			settings.remove(target + STRINGS[35]);
			settings.remove(target + STRINGS[106]);
			settings.remove(target + STRINGS[10]);
			settings.remove(target + STRINGS[181]);
			settings.putString(target + STRINGS[8], settings.getString(source + STRINGS[8], ""));
			settings.putString(target + STRINGS[180], settings.getString(source + STRINGS[180], ""));
			settings.putString(target + STRINGS[185], settings.getString(source + STRINGS[185], ""));
			settings.putString(target + STRINGS[166], settings.getString(source + STRINGS[166], ""));
			settings.putString(target + STRINGS[92], settings.getString(source + STRINGS[92], ""));
			settings.putString(target + STRINGS[57], settings.getString(source + STRINGS[57], ""));
			settings.putString(target + STRINGS[113], settings.getString(source + STRINGS[113], ""));
			settings.putString(target + STRINGS[72], settings.getString(source + STRINGS[72], ""));
			settings.putString(target + STRINGS[137], settings.getString(source + STRINGS[137], ""));
			settings.putString(target + STRINGS[35], settings.getString(source + STRINGS[35], ""));
			settings.putString(target + STRINGS[106], settings.getString(source + STRINGS[106], ""));
			settings.putString(target + STRINGS[10], settings.getString(source + STRINGS[10], ""));
			settings.putString(target + STRINGS[181], settings.getString(source + STRINGS[181], ""));
		}
	}

	/** Gets key of just-created table row, or -1.
	 * @param stmt used to run the configured key query if there is one.
	 */
	public long getGeneratedKey(Statement stmt) {
		long key = -1;
		PreparedStatement query = null;
		try {
			String alt = properties.getProperty(STRINGS[64]);
			ResultSet rs;
			// Without property 64 the driver's generated keys are read. With it, that query runs,
			// through a new PreparedStatement when stmt is one, because JDBC makes the String form
			// of executeQuery throw on a PreparedStatement. Only the first column of the first row
			// is read, and no row or any SQLException gives -1.
			if (TextUtils.isBlank(alt)) rs = stmt.getGeneratedKeys();
			else if (stmt instanceof PreparedStatement) {
				query = connection.prepareStatement(alt);
				rs = query.executeQuery();
			}
			else rs = runQuery(stmt, alt);
			if (rs.next()) key = rs.getLong(1);
			if (query != null) query.close();
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e,e);
			key = -1;
		}
		LoggingConfig.rootLogger.debug(STRINGS[192] + key);
		return key;
	}

	public Statement createStatement() throws SQLException {
		// connection must be open; if it is null this throws NullPointerException.
		return connection.createStatement();
	}

	public Statement createScrollableStatement(int rsType, int rsMode) throws SQLException {
		return connection.createStatement(rsType, rsMode);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// With property 64 set, getGeneratedKey runs that query instead, so no key request is
		// made; otherwise keys are requested only for SQL starting with entry 178.
		String alt = properties.getProperty(STRINGS[64]);
		if (!TextUtils.isBlank(alt)) return connection.prepareStatement(sql);
		int gk = sql.startsWith(STRINGS[178]) ? Statement.RETURN_GENERATED_KEYS :
			Statement.NO_GENERATED_KEYS;
		return connection.prepareStatement(sql, gk);
	}

	public void loadDriver() {
		try {
			// Loading the class runs its static initializer, where JDBC drivers conventionally
			// register with DriverManager; failures are only printed.
			Class.forName(STRINGS[23]);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/** Registers specified JDBC driver class loaded from specified JAR file. */
	public static void registerDriver(String driverClass, String suffix) throws ClassNotFoundException {
		LoggingConfig.rootLogger.debug(STRINGS[149] + driverClass + STRINGS[158] + suffix);
		// The parameter named suffix receives the JAR path from connectDriver; if it is blank,
		// nothing is registered.
		if (!TextUtils.isBlank(suffix)) {
			try {
				// remove a previously registered driver
				Enumeration<Driver> en = DriverManager.getDrivers();
				// Drivers whose class name equals entry 93 are deregistered first, so repeated
				// registration does not leave an older copy in DriverManager.
				while (en.hasMoreElements()) {
					Driver d = en.nextElement();
					String name = d.getClass().getName();
					if (name.equals(STRINGS[93])) {
						LoggingConfig.rootLogger.debug(STRINGS[30] + name);
						DriverManager.deregisterDriver(d);
					}
				}
				// The JAR file becomes a URL wrapped between entries 60 and 6, forming the class
				// path entry for the loader below.
				URL url = DesktopOpener.toUrl(new File(suffix));
				suffix = STRINGS[60] + url + STRINGS[6];
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoggingConfig.rootLogger.debug(STRINGS[156] + suffix);
			try {
				URL u = new URL(suffix);
				URL[] urls = new URL[] {u};
				// DriverManager hands out only drivers whose class the caller's class loader can
				// load, and this class comes from a new URLClassLoader, so it is registered
				// through a DriverWrapper built around the instance. Every Throwable is printed
				// and swallowed, so the method returns normally on failure.
				Driver d = (Driver)Class.forName(driverClass, true, new URLClassLoader(urls)).getDeclaredConstructor().newInstance();
				DriverWrapper wrapper = new DriverWrapper(d);
				DriverManager.registerDriver(wrapper);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static, so one value is shared by all sessions.
	 */
	public static void setCurrentClass(String current) {
		currentClass = current;
	}

	public static String getCurrentClass() {
		return currentClass;
	}
}
