/*
 * Base class for a library catalogue kept in a database, built on DatabaseSession, which supplies
 * the connection, settings, properties and SQL helpers. Each constructor stores the main table
 * name and then calls initialize, which sets the schema version and loads the cached row count.
 * Loan, borrower and count operations build SQL text from entries of the static strings table
 * joined to table names and keys. backup writes the settings and every table from getColumnPairs
 * as CSV entries of a zip, and importArchive or importPackage replays such a zip into a new, empty
 * target through importEntries. The export methods write the visible columns of each row as CSV,
 * with images scaled to thumbnails by convertImage; entryCount and currentIndex hold progress for
 * callers to poll.
 */
package com.cynedor.ui;

import com.cynedor.ui3.CallbackRunner;
import com.cynedor.ui3.ResultDispatcher;
import com.cynedor.ui3.AppContext;
import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;
import com.cynedor.util.StringUtils2;
import com.cynedor.io.filter.ExtensionFilter;
import com.cynedor.ui.ServerLookup;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.ImageUtils;
import com.cynedor.ui2.MessagePanel;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui3.LookupTable;
import com.cynedor.ui3.NameTable;
import com.cynedor.ui3.MediaObject;
import com.cynedor.ui3.Loan;
import com.cynedor.ui3.BaseOptionPanel;
import com.cynedor.ui3.ComboOptionField;
import com.cynedor.ui3.ChoicePanel3;
import com.cynedor.ui3.TextOrOptionField;
import com.cynedor.ui3.SizeOptionPanel;
import com.cynedor.ui3.NumericChoicePanel;
import com.cynedor.ui3.ChoicePanel;
import com.cynedor.ui3.ChoiceFieldPanel;
import com.cynedor.ui3.InputChoicePanel;
import com.cynedor.ui3.ChoicePanel2;
import com.cynedor.ui3.StringAccessor;
import com.cynedor.ui3.DataBuffer;
import com.cynedor.ui3.ItemIndex;
import com.cynedor.ui3.CatalogItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply the table layout (getColumnPairs, column type tests, export columns) and the
 * queries that depend on it; the shared logic here relies only on those answers and on the strings
 * table.
 */
public abstract class LibraryDatabase extends DatabaseSession {

	/**
	 * Main table name; it goes into nearly every statement built here and is compared with archive
	 * entry names to pick the count that ends up in currentIndex.
	 */
	protected String tableName;
	/**
	 * 3.0 from initialize, or 2.0 when setUp finds the marker table; setFlag acts only at 3.0 and
	 * closeDatabase takes its special close path at 2.0.
	 */
	protected double schemaVersion;
	/**
	 * Cached row count, filled once by initialize from the server reply or from settings and
	 * changed only through setRowCount.
	 */
	protected int rowCount;
	/**
	 * Static, so one NameTable is shared by every instance and subclass; getCatalog and getTable
	 * type 10 hand it out.
	 */
	protected static NameTable session;
	/**
	 * These lookup tables are static and only read here; createHandler and getTable pass them on,
	 * so whatever assigns them must do so before those calls or the panels get null.
	 */
	protected static LookupTable imageTable, largeImageTable, loanTable;
	protected static LookupTable typeTable, titleTable;
	protected static LookupTable authorTable, publisherTable, categoryTable;
	protected static LookupTable locationTable, statusTable, noteTable;
	protected static LookupTable tagTable, ratingTable, settingsTable;
	/**
	 * Returned by getTable for type 24, so it must also be a LookupTable.
	 */
	protected static ItemIndex itemIndex;
	/**
	 * Progress of backup and import: entryCount is the number of steps and currentIndex the row
	 * count of the main table; both are set to 0 when a run starts or fails with a listener
	 * present.
	 */
	protected int entryCount, currentIndex;
	/**
	 * Holds the argument of loadRowKeys; false makes it run the extra filtered query.
	 */
	protected boolean filtered;
	/**
	 * Filter value that loadRowKeys puts between the quote characters from the properties; it is
	 * used only when filtered is false.
	 */
	protected String filter;
	/**
	 * Icon height in pixels last chosen by computeThumbnailSize; writeExportChunk scales images to
	 * this square and it is 0 until that method runs.
	 */
	protected int thumbnailSize;
	/**
	 * After loadRowKeys, rowKeys holds the keys to export; results holds the full key list when a
	 * filtered run moved it aside.
	 */
	protected Vector results, rowKeys;
	/**
	 * Visible column names captured by loadRowKeys for the chunked export.
	 */
	protected String[] columnNames;
	/**
	 * Cursor of writeExportChunk: -1 means the header row is still due, and any other value is the
	 * index into rowKeys of the next row.
	 */
	protected int exportRow;
	/**
	 * Prepended to settings keys for export column widths, visibility and header names, so
	 * different exports can keep separate settings.
	 */
	protected String settingsPrefix;
	/**
	 * Text the progress runners show; it is set just before each SwingUtilities call and read on
	 * the event thread through getProgressMessage.
	 */
	private String progressMessage;
	/**
	 * Every literal this class uses as SQL text, settings key, property name or message is read
	 * from here by index, so the order of the table must not change.
	 */
	private static final String[] strings;

	static {
		/*
		 * decodes the string table
		 */
		String[] decoded = new String[295];
		// count is the next free slot in decoded; each finished chunk is interned and stored there
		// in order.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Two data parts are read one after the other, each with its own first chunk length and
		// key; the second part is set up at the end of the loop.
		int chunkLength = 17;
		int position = -1;
		int key = 104;
		boolean secondPart = false;
		while (true) {
			// The increment at the top of the loop steps past the character that held the length
			// of this chunk, so position points at the chunk's first character.
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask depends only on the position inside the chunk and repeats every seven
				// characters; each character is XORed with the key combined with that mask.
				switch (index % 7) {
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 58;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 85;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After the chunk, the character at position gives the length of the next chunk, as
			// long as the part still has data.
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first part runs out, the loop switches to the second part; when the second
			// part runs out, the loop ends.
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 27;
			position = -1;
			key = 42;
		}
		// Assigned once here, so the final field is complete before any instance or static method
		// can use it.
		strings = decoded;
	}

	/**
	 * Each constructor passes its connection arguments to the superclass first, so initialize can
	 * already ask getMode, isConnected and settings.
	 */
	public LibraryDatabase(String url, String driver, String user, String password, String name,
			String description, String table) {
		super(url, driver, user, password, name, description);
		tableName = table;
		initialize();
	}

	public LibraryDatabase(String file, String table, boolean mode) {
		super(file, mode);
		tableName = table;
		initialize();
	}

	public LibraryDatabase(String file, String table, boolean mode, boolean recovery) {
		super(file, mode, recovery);
		tableName = table;
		initialize();
	}

	public LibraryDatabase(String url, String file, String password, String table) {
		super(url, file, password);
		tableName = table;
		initialize();
	}

	/**
	 * Calls no superclass constructor with arguments, so initialize works with whatever state the
	 * no-argument superclass constructor leaves.
	 */
	public LibraryDatabase(String table) {
		tableName = table;
		initialize();
	}

	/**
	 * Runs from every constructor; settingsPrefix gets its default here and can be replaced later
	 * through setSettingsPrefix.
	 */
	private void initialize() {
		/*
		 * current schema is version 3.0
		 */
		schemaVersion = 3.0;
		settingsPrefix = strings[7];
		// Mode 3 takes the count from a server query; a reply that is not a decimal integer makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		if (getMode() == 3) {
			// Without a connection the row count stays at its default of 0.
			if (!isConnected()) {
				return;
			}
			String ret = ServerLookup.queryServer(null, schemaName, fileName, strings[184] + folder);
			setRowCount(Integer.parseInt(ret));
		} else {
			// Every other mode reads the count stored in settings, with 0 when it is missing.
			setRowCount(settings.getInt(strings[187], 0));
		}
	}

	// access of the user to the library: 0 all, 1 look up only, 2 none
	private int accessLevel;

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int level) {
		accessLevel = level;
	}

	// names the loan client (i.summary) calls these members by
	public boolean isConfigured() { return isNewlyCreated(); }

	private static boolean testMode;

	public static void setTestMode(boolean mode) { testMode = mode; }

	/**
	 * Same lookup as getTags: the loans of the borrower with this key, read through fetchAll.
	 */
	public Vector getMediaObjects(long rowKey) { return findByKey(rowKey); }

	// the items a borrower has on loan, as the loan-list printer asks for them (findByKey)
	public Vector getTags(long rowKey) { return findByKey(rowKey); }

	/**
	 * Deletes the borrower's loans first and then the borrower row; see deleteAllFor.
	 */
	public void deleteRecord(long rowKey) { deleteAllFor(rowKey); }

	/**
	 * Returns the superclass dialect number, which importArchive also uses when it checks whether
	 * the target already exists.
	 */
	public int getTypeKey() { return getDialect(); }

	// names the ui3 panels and dialogs call these members by
	public int getAccessMode() { return getAccessLevel(); }

	/**
	 * getAccessMode and getState both return the access level, and setMode sets it; none of them
	 * touch the connection mode from getMode.
	 */
	public int getState() { return getAccessLevel(); }

	public void setMode(int level) { setAccessLevel(level); }

	/**
	 * Counts through countWhere with the key as its whole key text.
	 */
	public int getLinkCount(long rowKey) { return countByKey(rowKey); }

	/**
	 * Deletes with the key turned into text; see removeByKey.
	 */
	public boolean delete(long rowKey) { return removeById(rowKey); }

	/** @return the title of the record with the given key (getTitleForKey, the title for a primary key) */
	public String getName(long rowKey) {
		return getTitleForKey(rowKey);
	}

	/** Keeps the notes of a local library, where getDescription reads them. */
	public void setNotes(String notes) { settings.setString(strings[286], notes); }

	/**
	 * getCount and getIndex both return the cached row count, not a position.
	 */
	public int getCount() { return getRowCount(); }

	// names the books window and its startup task call these members by
	public String getTitle() { return deriveName(); }

	public String getDefaultTitle() { return deriveName(); }

	public void reload() { refresh(); }

	public LookupTable getEditorModel(int property) { return getColumnLookupTable(property); }

	public int getIndex() { return getRowCount(); }

	/**
	 * Returns the superclass path, the base name that restore and closeDatabase build file names
	 * from.
	 */
	public String getText() { return getPath(); }

	/** @return the visible main window of the program, or null if there is none */
	@Override
	public MainWindow getParentWindow() {
		// Frame.getFrames lists every frame this application has created, including hidden ones,
		// so the isVisible test skips windows that are closed but not yet disposed; the first
		// match in that order wins.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof MainWindow && frames[i].isVisible()) {
				return (MainWindow) frames[i];
			}
		}
		return null;
	}

	public abstract LibraryDatabase open(String file);

	public abstract LibraryDatabase createDatabase(String file, boolean overwrite, boolean demo);

	public abstract LibraryDatabase connect(String url, String user, String password, String name, String description,
			String table, boolean demo);

	public abstract LibraryDatabase openArchive(String file);

	public abstract LibraryDatabase attach(String file, String table);

	public abstract LibraryDatabase createFrom(String connectionString, String file, String description, String table,
			String filter, String filterValue);

	/**
	 * Prepares the schema: it loads the script properties, then creates the tables on first use or
	 * stamps the modification date. demo also runs the sample data script after the tables are
	 * created.
	 */
	protected void setUp(boolean demo) {
		try {
			// properties is replaced on each call; when the file is missing it stays empty, so
			// every later getProperty falls back to its default.
			properties = new Properties();
			String filename = FileUtil.joinPath(suffix, strings[133]);
			FileInputStream in = new FileInputStream(filename);
			properties.load(in);
			in.close();
			LoggingConfig.rootLogger.debug(strings[59] + filename);
		} catch (FileNotFoundException e) {
			// no script properties file available
		} catch (IOException e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
		// Mode 3 is always read-only and skips all schema checks.
		if (getMode() == 3) {
			readOnly = true;
			return;
		}
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			// When this marker table exists the catalogue is treated as schema 2.0 and nothing is
			// created or stamped.
			if (metaData.getTables(null, null, strings[246], null).next()) {
				LoggingConfig.rootLogger.debug(strings[291]);
				schemaVersion = 2.0;
				return;
			}
			// readOnly is cleared while scripts run and set again only at the end of the success
			// path; an exception leaves it false.
			readOnly = false;
			String table = tableName;
			// When the property equals the compared value, the table is looked up by its
			// lower-case name, because getTables matches the name as given.
			if (properties.getProperty(strings[6], strings[140]).equals(strings[145])) {
				table = table.toLowerCase();
			}
			// The main table is missing, so the create script runs. With demo set, the data script
			// runs from suffix when the marker file is there and otherwise from the folder named
			// in settings; the date stamp is written last.
			if (!metaData.getTables(null, null, table, null).next()) {
				runScript(FileUtil.joinPath(suffix, strings[268]));
				if (demo) {
					File f = new File(FileUtil.joinPath(suffix, strings[250]));
					if (f.exists()) {
						runScript(FileUtil.joinPath(suffix, strings[263]));
					} else {
						runScript(FileUtil.joinPath(settings.getText(strings[1]), strings[263]));
					}
				}
				String sql = strings[243] + formatDate(new Date()) + "";
				runUpdate(createStatement(), sql);
			} else if (getLastModified() == null) {
				String sql = strings[204] + formatDate(new Date()) + "";
				runUpdate(createStatement(), sql);
			}
			readOnly = true;
		} catch (FileNotFoundException e) {
			LoggingConfig.rootLogger.debug(e, e);
			// scriptFile names the script that failed, next to the exception text.
			String message = settings.format(strings[199], new Object[] { scriptFile, e.getMessage() });
			Dialogs.showError(null, null, message, settings.getText(strings[189]));
		} catch (IOException e) {
			LoggingConfig.rootLogger.debug(e, e);
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e, e);
			String message = settings.format(strings[98], new Object[] { scriptFile, e.getMessage() });
			Dialogs.showError(null, null, message, settings.getText(strings[253]));
		}
	}

	public abstract void closeDatabase();

	public abstract LookupTable getTableFor(int fieldIndex);

	public abstract LookupTable getColumnLookupTable(int fieldIndex);

	public static NameTable getCatalog() {
		return session;
	}

	/**
	 * Maps type codes 10 to 24 to the shared tables; any other code returns null, so callers must
	 * check for it.
	 */
	public LookupTable getTable(int type) {
		switch (type) {
			case 10: {
				return session;
			}
			case 11: {
				return imageTable;
			}
			case 12: {
				return largeImageTable;
			}
			case 13: {
				return loanTable;
			}
			case 14: {
				return typeTable;
			}
			case 15: {
				return titleTable;
			}
			case 16: {
				return authorTable;
			}
			case 17: {
				return publisherTable;
			}
			case 18: {
				return categoryTable;
			}
			case 19: {
				return locationTable;
			}
			case 20: {
				return statusTable;
			}
			case 21: {
				return noteTable;
			}
			case 22: {
				return tagTable;
			}
			case 23: {
				return ratingTable;
			}
			case 24: {
				return itemIndex;
			}
			default: {
				return null;
			}
		}
	}

	public abstract void refresh();

	public abstract void finish();

	public void setSettingsPrefix(String prefix) {
		settingsPrefix = prefix;
	}

	/**
	 * Deletes the files of a database found at path; it returns false when the ending matches
	 * neither known form and nothing is deleted.
	 */
	public boolean restore(String path, MessagePanel source) {
		// The matched ending is assumed to be five characters long, so the cut leaves the base
		// path that both helpers add their own endings to.
		if (StringUtils2.endsWithIgnoreCase(path, strings[206])) {
			path = path.substring(0, path.length() - 5);
		}
		if (StringUtils2.endsWithIgnoreCase(path, strings[270])) {
			return restoreDirectory(path, source);
		} else if (StringUtils2.endsWithIgnoreCase(path, strings[90])) {
			return backupFiles(path, source);
		}
		return false;
	}

	/**
	 * Deletes every file in the side folder that ExtensionFilter accepts, then a fixed list of
	 * companion files and path itself. It returns false if any deletion in the list fails.
	 */
	private boolean restoreDirectory(String path, MessagePanel source) {
		ResultDispatcher dispatcher = new ResultDispatcher(this, source);
		try {
			LoggingConfig.rootLogger.debug(strings[155] + path);
			boolean ret = true;
			// The side folder is optional; when it is missing only the fixed list is deleted.
			File dir = new File(path + strings[28]);
			if (dir.exists()) {
				// If File.list fails it returns null, and the loop's NullPointerException ends in
				// the catch below, which reports the error and returns false.
				String[] files = dir.list(new ExtensionFilter());
				for (int i = 0; i < files.length; i++) {
					if (source != null) {
						// progressMessage is set before invokeAndWait, which blocks until the
						// dispatcher has shown it, so the next file's message cannot overwrite it
						// first; invokeAndWait throws an Error if called on the event thread
						// itself.
						progressMessage = settings.format(strings[119], new Object[] { files[i] });
						SwingUtilities.invokeAndWait(dispatcher);
					}
					File file = new File(dir, files[i]);
					FileUtil.deleteFile(file);
				}
			}
			String[] files = {
					path + strings[206],
					path + strings[110],
					path + strings[176],
					path + strings[215],
					path + strings[24],
					path + strings[65],
					path + strings[207],
					path + strings[233],
					path + strings[112],
					path + strings[87],
					path,
					path + strings[34]
			};
			// The list is deleted in this order with path itself near the end, and a failure does
			// not stop the deletion of the remaining files.
			for (int i = 0; i < files.length; i++) {
				if (source != null) {
					progressMessage = settings.format(strings[119], new Object[] { files[i] });
					SwingUtilities.invokeAndWait(dispatcher);
				}
				if (!FileUtil.deleteFile(files[i])) {
					ret = false;
				}
			}
			// The closing message is posted with invokeLater, so the method returns without
			// waiting for it to be shown.
			if (source != null) {
				progressMessage = strings[105];
				SwingUtilities.invokeLater(dispatcher);
			}
			LoggingConfig.rootLogger.debug(strings[179] + path + strings[15]);
			return ret;
		} catch (Exception e) {
			// The error text names this database's own path field, not the path argument.
			ErrorDialog.showError(strings[17] + this.path, e);
			return false;
		}
	}

	/**
	 * Deletes the companion files, then path, then the folder holding them unless that folder sits
	 * directly under a root.
	 */
	private boolean backupFiles(String path, MessagePanel source) {
		CallbackRunner updater = new CallbackRunner(this, source);
		try {
			LoggingConfig.rootLogger.debug(strings[265] + path);
			String[] files = {
					path + strings[9],
					path + strings[156],
					path + strings[45],
					path + strings[4],
					path + strings[125],
					path + strings[74],
					path
			};
			boolean ret = true;
			// ret is overwritten on each pass, so after the loop it reflects only the last
			// deletion, which is path itself.
			for (int i = 0; i < files.length; i++) {
				if (source != null) {
					progressMessage = settings.format(strings[217], new Object[] { files[i] });
					SwingUtilities.invokeAndWait(updater);
				}
				ret = FileUtil.deleteFile(files[i]);
			}
			if (source != null) {
				progressMessage = strings[165];
				SwingUtilities.invokeLater(updater);
			}
			// If that deletion failed, the folder is left in place.
			if (!ret) {
				return ret;
			}
			/*
			 * remove the containing folder unless it is a top level folder
			 */
			File tempFile = new File(path);
			// catalogPath is the folder of path and parentPath is that folder's parent. For
			// /a/b/db the folder /a/b is deleted because /a exists; for /db the folder is / and
			// its parent is null, so nothing more is deleted.
			String catalogPath = tempFile.getParent();
			tempFile = new File(catalogPath);
			String parentPath = tempFile.getParent();
			if (!TextUtils.isBlank(catalogPath) && !TextUtils.isBlank(parentPath)) {
				ret = FileUtil.deleteFile(catalogPath);
			}
			LoggingConfig.rootLogger.debug(strings[48] + path + strings[80]);
			return ret;
		} catch (Exception e) {
			ErrorDialog.showError(strings[136] + this.path, e);
			return false;
		}
	}

	/**
	 * Runs one of two fixed statements, chosen by on, and only for mode 1 with schema 3.0; for any
	 * other mode or version it does nothing.
	 */
	public void setFlag(boolean on) {
		if (getMode() != 1) {
			return;
		}
		if (getSchemaVersion2() != 3.0) {
			return;
		}
		LoggingConfig.rootLogger.debug(strings[279] + on + "");
		String stmt = strings[111];
		if (on) {
			stmt = strings[0];
		}
		// A failed statement is only logged, so callers get no signal that the switch did not
		// happen.
		try {
			runUpdate(createStatement(), stmt);
			LoggingConfig.rootLogger.debug(strings[159]);
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int count) {
		rowCount = count;
	}

	/**
	 * Local catalogues keep the notes in settings, where setNotes writes them; mode 3 ignores
	 * those and returns the server's reply instead.
	 */
	public String getDescription() {
		String desc = settings.getString(strings[286], "");
		if (getMode() == 3) {
			desc = ServerLookup.queryServer(null, schemaName, fileName, strings[209] + folder);
		}
		return desc;
	}

	/**
	 * Builds a short display name from the source of the connection: the file name in mode 1, the
	 * tail of archiveFile in mode 3 and the tail of url in mode 2; any other mode gives an empty
	 * name.
	 */
	public String deriveName() {
		String desc = "";
		switch (mode) {
			case 1: {
				if (!TextUtils.isBlank(fileName)) {
					desc = fileName;
				}
				break;
			}
			case 3: {
				int index = archiveFile.lastIndexOf("");
				if (index == -1) {
					index = archiveFile.lastIndexOf("");
				}
				if (index != -1) {
					desc = archiveFile.substring(index + 1);
				}
				break;
			}
			case 2: {
				if (TextUtils.isBlank(url)) {
					break;
				}
				int index = url.lastIndexOf("");
				if (index == -1) {
					index = url.lastIndexOf("");
				}
				if (index != -1) {
					desc = url.substring(index + 1);
					int end = desc.indexOf("");
					if (end != -1) {
						desc = desc.substring(0, end);
					}
					end = desc.indexOf("");
					if (end != -1) {
						desc = desc.substring(0, end);
					}
					end = desc.indexOf("");
					if (end != -1) {
						desc = desc.substring(0, end);
					}
				}
				// Only name formats 1 to 3 add a suffix; any other value leaves the name as cut
				// from the url.
				switch (AppContext.getNameFormat()) {
					case 1: {
						desc += strings[225];
						break;
					}
					case 2: {
						desc += strings[3];
						break;
					}
					case 3: {
						desc += strings[22];
						break;
					}
				}
				break;
			}
		}
		LoggingConfig.rootLogger.debug(strings[97] + mode + strings[141] + url + strings[39] + fileName);
		// Trimmed, so a blank file name or an empty tail gives an empty string, never null.
		return desc.trim();
	}

	/**
	 * A new SimpleDateFormat on each call, because one instance must not be shared between
	 * threads.
	 */
	public String formatTimestamp() {
		SimpleDateFormat fmt = new SimpleDateFormat(strings[60]);
		return fmt.format(new Date());
	}

	/**
	 * Returns the date in the first column of the first row, or null when not connected, when the
	 * query returns no row, or when it fails; setUp takes null as the sign to write the stamp.
	 */
	public Date getLastModified() {
		if (isConnected()) {
			String sql = strings[12];
			try {
				Statement stmt = createStatement();
				runQuery(stmt, sql);
				ResultSet result = stmt.getResultSet();
				if (!result.next()) {
					return null;
				}
				return result.getDate(1);
			} catch (SQLException se) {
				LoggingConfig.rootLogger.debug(se, se);
				return null;
			}
		}
		return null;
	}

	public String getTableName() {
		return tableName;
	}

	public double getSchemaVersion2() {
		return schemaVersion;
	}

	/**
	 * A blank accession number answers false without a query; otherwise the number is placed into
	 * the SQL text as given and any returned row means true.
	 */
	public boolean hasRecord(String accessionNumber) {
		if (TextUtils.isBlank(accessionNumber)) {
			return false;
		}
		String sql = strings[211] + tableName + strings[85] + strings[281] + strings[106] + accessionNumber
				+ strings[245];
		try {
			Statement stmt = createStatement();
			runQuery(stmt, sql);
			ResultSet result = stmt.getResultSet();
			if (result.next()) {
				result.close();
				return true;
			}
			result.close();
			stmt.close();
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
		return false;
	}

	public abstract Vector findAll(String fieldName, String value);

	public abstract Vector fetchAll(Vector criteria);

	public abstract String findTitleByCode(String code);

	public abstract String getTitleForKey(long rowKey);

	public abstract String[] findKeysByCode(String code);

	public abstract String getVersionString();

	public abstract Vector readRows(ResultSet result, boolean includeExtra);

	/**
	 * Copies the loan columns of the current row into entry, then loads the borrower as a
	 * CatalogItem and copies its publisher, edition and subtitle into the borrower e-mail, phone
	 * and ID.
	 */
	public void readLoanInfo(ResultSet result, MediaObject entry) {
		try {
			long loanKey = result.getLong(strings[280]);
			long borrowerKey = result.getLong(strings[230]);
			entry.setLoanKey(loanKey);
			entry.setLoanBorrower(borrowerKey);
			LoggingConfig.rootLogger.debug(strings[212] + entry.getRowKey() + strings[290] + borrowerKey);
			entry.setLoanOutDate(result.getDate(strings[92]));
			entry.setLoanDueDate(result.getDate(strings[101]));
			CatalogItem record = CatalogItem.loadById(this, borrowerKey);
			// A borrower key with no record is only logged, and the contact fields of entry stay
			// as they were.
			if (record != null) {
				entry.setLoanBorrowerEMail(record.getPublisher());
				entry.setLoanBorrowerPhone(record.getEdition());
				entry.setLoanBorrowerID(record.getSubtitle());
			} else {
				LoggingConfig.rootLogger.debug(strings[275] + entry.getRowKey() + strings[153] + borrowerKey);
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * Finds every row that matches the selectLabel(true) condition and updates each one by its key
	 * to the selectLabel(false) form.
	 */
	public void resetAllLoans() {
		String sql = strings[40] + tableName + strings[85] + strings[174] + strings[117] + selectLabel(true) + "";
		try {
			Statement stmt = createStatement();
			ResultSet result = runQuery(stmt, sql);
			// A second statement is needed because running an update on stmt would close the
			// result set still being read.
			Statement stmt2 = createStatement();
			while (result.next()) {
				long rowKey = result.getLong(1);
				sql = strings[248] + tableName + strings[84] + strings[277] + strings[117] + selectLabel(false)
						+ strings[85] + strings[83] + strings[117] + rowKey + "";
				runUpdate(stmt2, sql);
			}
			stmt.close();
			stmt2.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
	}

	/**
	 * A single update of the row with this key; a missing key changes nothing and raises no error.
	 */
	public void returnLoan(long rowKey) {
		try {
			Statement stmt = createStatement();
			String sql = strings[226] + tableName + strings[244] + strings[277] + strings[117] + selectLabel(true)
					+ strings[85] + strings[83] + strings[117] + rowKey + "";
			runUpdate(stmt, sql);
			stmt.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
	}

	public abstract BaseOptionPanel getFieldHandler(String field);

	/**
	 * Returns an editor panel for a field name, compared without regard to case in the order
	 * written; the first match wins and an unknown name gives null.
	 */
	public BaseOptionPanel createHandler(String field) {
		BaseOptionPanel entryReader = null;
		if (field.equalsIgnoreCase(strings[152])) {
			entryReader = new ComboOptionField(imageTable);
		} else if (field.equalsIgnoreCase(strings[64])) {
			entryReader = new NumericChoicePanel();
		} else if (field.equalsIgnoreCase(strings[66])) {
			entryReader = new NumericChoicePanel();
		} else if (field.equalsIgnoreCase(strings[172])) {
			entryReader = new ComboOptionField(largeImageTable);
		} else if (field.equalsIgnoreCase(strings[38])) {
			entryReader = new ChoicePanel();
		} else if (field.equalsIgnoreCase(strings[93]) || field.equalsIgnoreCase(strings[229])) {
			// Both names share a DataBuffer with the arguments 4 and 65536; 65536 is the same byte
			// limit resizeImages uses for small images.
			entryReader = new DataBuffer(4, 65536);
		} else if (field.equalsIgnoreCase(strings[162])) {
			// Some branches return at once and others assign entryReader; both give the caller the
			// same panel.
			return new ComboOptionField(publisherTable);
		} else if (field.equalsIgnoreCase(strings[107])) {
			return new ComboOptionField(publisherTable);
		} else if (field.equalsIgnoreCase(strings[267]) || field.equalsIgnoreCase(strings[231])
				|| field.equalsIgnoreCase(strings[115])) {
			return new ComboOptionField(categoryTable);
		} else if (field.equalsIgnoreCase(strings[285])) {
			return new ComboOptionField(authorTable);
		} else if (field.equalsIgnoreCase(strings[122])) {
			return new ComboOptionField(typeTable);
		} else if (field.equalsIgnoreCase(strings[128])) {
			return new ComboOptionField(titleTable);
		} else if (field.equalsIgnoreCase(strings[146])) {
			return new ComboOptionField(locationTable);
		} else if (field.equalsIgnoreCase(strings[175])) {
			return new ChoicePanel3(loanTable);
		} else if (field.equalsIgnoreCase(strings[163])) {
			return new ChoiceFieldPanel();
		} else if (field.equalsIgnoreCase(strings[193])) {
			return new InputChoicePanel();
		} else if (field.equalsIgnoreCase(strings[25])) {
			return new NumericChoicePanel();
		} else if (field.equalsIgnoreCase(strings[186])) {
			return new ComboOptionField(noteTable);
		} else if (field.equalsIgnoreCase(strings[238])) {
			return new InputChoicePanel();
		} else if (field.equalsIgnoreCase(strings[213])) {
			return new ChoicePanel2();
		} else if (field.equalsIgnoreCase(strings[287])) {
			return new NumericChoicePanel();
		} else if (field.equalsIgnoreCase(strings[95])) {
			return new TextOrOptionField(strings[52]);
		} else if (field.equalsIgnoreCase(strings[196])) {
			return new TextOrOptionField(strings[19]);
		} else if (field.equalsIgnoreCase(strings[99])) {
			return new StringAccessor();
		} else if (field.equalsIgnoreCase(strings[134])) {
			return new ComboOptionField(tagTable);
		} else if (field.equalsIgnoreCase(strings[35])) {
			return new ChoicePanel3(ratingTable);
		} else if (field.equalsIgnoreCase(strings[259])) {
			return new SizeOptionPanel(1);
		} else if (field.equalsIgnoreCase(strings[232])) {
			return new SizeOptionPanel(1);
		} else if (field.equalsIgnoreCase(strings[258])) {
			return new SizeOptionPanel(2);
		} else if (field.equalsIgnoreCase(strings[151])) {
			return new SizeOptionPanel(2);
		} else if (field.equalsIgnoreCase(strings[23])) {
			return new ChoicePanel();
		} else if (field.equalsIgnoreCase(strings[197])) {
			return new ChoicePanel2();
		} else if (field.equalsIgnoreCase(strings[260])) {
			return new NumericChoicePanel();
		} else if (field.equalsIgnoreCase(strings[102])) {
			return new ChoicePanel2();
		} else if (field.equalsIgnoreCase(strings[236])) {
			return new ChoicePanel();
		} else if (field.equalsIgnoreCase(strings[272])) {
			return new ChoicePanel2();
		} else if (field.equalsIgnoreCase(strings[190])) {
			return new ChoicePanel();
		} else if (field.equalsIgnoreCase(strings[182])) {
			return new ChoicePanel2();
		} else if (field.equalsIgnoreCase(strings[210])) {
			return new ChoicePanel();
		} else if (field.equalsIgnoreCase(strings[247])) {
			return new TextOrOptionField(strings[283]);
		} else if (field.equalsIgnoreCase(strings[75])) {
			return new ChoicePanel();
		} else if (field.equalsIgnoreCase(strings[273])) {
			return new ChoicePanel();
		} else if (field.equalsIgnoreCase(strings[240])) {
			entryReader = new NumericChoicePanel();
		}
		return entryReader;
	}

	public abstract String readField(long rowKey, String field);

	public abstract int countRows();

	public abstract int setField(long rowKey, String field, String value);

	public abstract int setField(long rowKey, String field);

	public abstract int setIntField(long rowKey, String field, int value);

	/**
	 * Fits the image in the named field within its limits and then refits the other three images
	 * of record. It returns 1 when the image changed and 0 when the field is unknown, empty, or
	 * already fits.
	 */
	public int resizeImages(MediaObject record, String field, int style) {
		byte[] imageData = null;
		Dimension size = null;
		// fieldIndex picks the slot: 1 and 2 are small images, with the dimension setting
		// strings[292] and a 65536-byte limit, and 3 and 4 are large images, with strings[67] and
		// 262144 bytes.
		int fieldIndex = -1;
		if (field.equals(strings[37])) {
			fieldIndex = 1;
		} else if (field.equals(strings[114])) {
			fieldIndex = 2;
		} else if (field.equals(strings[198])) {
			fieldIndex = 3;
		} else if (field.equals(strings[120])) {
			fieldIndex = 4;
		}
		int nbytes = -1;
		switch (fieldIndex) {
			case 1: {
				imageData = record.getImage1Data(false);
				size = settings.getDimension(strings[292]);
				nbytes = 65536;
				break;
			}
			case 2: {
				imageData = record.getImage2Data(false);
				size = settings.getDimension(strings[292]);
				nbytes = 65536;
				break;
			}
			case 3: {
				imageData = record.getLargeImage1Data(false);
				size = settings.getDimension(strings[67]);
				nbytes = 262144;
				break;
			}
			case 4: {
				imageData = record.getLargeImage2Data(false);
				size = settings.getDimension(strings[67]);
				nbytes = 262144;
				break;
			}
		}
		// An unknown field name leaves imageData null, so it ends here as well.
		if (imageData == null) {
			return 0;
		}
		// Only the chosen image gets the style flag (style 1); the refits below always pass false.
		byte[] newImageData = ImageUtils.fitBytesWithinLimit(imageData, size, nbytes, style == 1);
		// Getting the same array back means fitBytesWithinLimit left the image alone, so nothing
		// is stored and the other images are not touched.
		if (newImageData != null && newImageData.length == imageData.length && newImageData == imageData) {
			/*
			 * the image did not have to be changed
			 */
			return 0;
		}
		// The chosen slot gets the new bytes. Its twin is refitted with the same limits, and then
		// size and nbytes switch to the other class for its two images. Example: a change to slot
		// 1 refits slot 2 at 65536 bytes and slots 3 and 4 at 262144.
		switch (fieldIndex) {
			case 1: {
				record.setImage1Data(newImageData);
				record.setImage2Data(ImageUtils.fitBytesWithinLimit(record.getImage2Data(false), size, nbytes, false));
				byte[] largeImage = record.getLargeImage1Data(false);
				size = settings.getDimension(strings[67]);
				nbytes = 262144;
				record.setLargeImage1Data(ImageUtils.fitBytesWithinLimit(largeImage, size, nbytes, false));
				newImageData = ImageUtils.fitBytesWithinLimit(record.getLargeImage2Data(false), size, nbytes, false);
				record.setLargeImage2Data(newImageData);
				break;
			}
			case 2: {
				record.setImage2Data(newImageData);
				record.setImage1Data(ImageUtils.fitBytesWithinLimit(record.getImage1Data(false), size, nbytes, false));
				byte[] largeImage = record.getLargeImage1Data(false);
				size = settings.getDimension(strings[67]);
				nbytes = 262144;
				record.setLargeImage1Data(ImageUtils.fitBytesWithinLimit(largeImage, size, nbytes, false));
				newImageData = ImageUtils.fitBytesWithinLimit(record.getLargeImage2Data(false), size, nbytes, false);
				record.setLargeImage2Data(newImageData);
				break;
			}
			case 3: {
				record.setLargeImage1Data(newImageData);
				record.setLargeImage2Data(ImageUtils.fitBytesWithinLimit(record.getLargeImage2Data(false), size, nbytes, false));
				byte[] image = record.getImage1Data(false);
				size = settings.getDimension(strings[292]);
				nbytes = 65536;
				record.setImage1Data(ImageUtils.fitBytesWithinLimit(image, size, nbytes, false));
				newImageData = ImageUtils.fitBytesWithinLimit(record.getImage2Data(false), size, nbytes, false);
				record.setImage2Data(newImageData);
				break;
			}
			case 4: {
				record.setLargeImage2Data(newImageData);
				record.setLargeImage1Data(ImageUtils.fitBytesWithinLimit(record.getLargeImage1Data(false), size, nbytes, false));
				byte[] image = record.getImage1Data(false);
				size = settings.getDimension(strings[292]);
				nbytes = 65536;
				record.setImage1Data(ImageUtils.fitBytesWithinLimit(image, size, nbytes, false));
				record.setImage2Data(ImageUtils.fitBytesWithinLimit(record.getImage2Data(false), size, nbytes, false));
				break;
			}
			default: {
				break;
			}
		}
		return 1;
	}

	public abstract boolean incrementCopies(String value);

	public abstract boolean isCheckedOut(long loanKey);

	public abstract boolean isAvailable(long rowKey);

	public abstract int countImages(String name);

	/**
	 * Turns the key into text for removeByKey.
	 */
	public boolean removeById(long rowKey) {
		return removeByKey("" + rowKey);
	}

	/**
	 * Runs two deletes with keys placed into the SQL text as given and returns false if either
	 * fails.
	 */
	public boolean removeByKey(String keys) {
		boolean ret = true;
		try {
			Statement stmt = createStatement();
			// The first delete works on the main table and the second on the other table named in
			// its own strings; if the first fails, the second never runs.
			String sql = strings[227] + tableName + strings[185] + strings[264] + strings[58] + keys + "";
			runUpdate(stmt, sql);
			sql = strings[144] + keys + strings[72];
			runUpdate(stmt, sql);
			// setBusy(true) runs only after both deletes succeed.
			setBusy(true);
		} catch (SQLException ex) {
			LoggingConfig.rootLogger.debug(ex, ex);
			ret = false;
		}
		return ret;
	}

	public abstract Hashtable getCounts();

	public abstract Hashtable getCountsFor(String condition);

	/**
	 * Counts how often each value of the first column appears in the grouped query over table and
	 * groupField, adding to counts when one is passed. It returns null when nothing was counted,
	 * never an empty table.
	 */
	public Hashtable countGroups(Hashtable counts, String groupField, String table) {
		Hashtable ret = null;
		Statement stmt;
		if (counts == null) {
			counts = new Hashtable();
		}
		try {
			stmt = createStatement();
			String sql = strings[224] + table + strings[76] + groupField + strings[85] + table + strings[81];
			ResultSet result = runQuery(stmt, sql);
			long key;
			while (result.next()) {
				key = result.getLong(1);
				// Keys are boxed as Long, so lookups in the returned table must use Long keys.
				// Example: rows 5, 5, 7 with an empty start table give {5=2, 7=1}, and passing
				// that table again with the same rows gives {5=4, 7=2}.
				Integer ivalue = (Integer) counts.get(key);
				if (ivalue == null) {
					counts.put(key, 1);
				} else {
					counts.put(key, ivalue.intValue() + 1);
				}
			}
			result.close();
			stmt.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
		if (counts.size() != 0) {
			ret = counts;
		}
		return ret;
	}

	public abstract void updateLoan(String fieldList, long rowKey, long borrower);

	public abstract void setLoanBorrower(long rowKey, long borrowerKey);

	/**
	 * One update: fieldList names the columns to set, keyList the key column; the borrower is
	 * written there and the row is chosen by rowKey, as the SQL in the strings table lays out.
	 */
	public void updateLoan(String fieldList, String keyList, long rowKey, long borrower) {
		Statement stmt = null;
		try {
			stmt = createStatement();
			String sql = strings[180] + fieldList + strings[244] + keyList + strings[117] + borrower + strings[85]
					+ keyList + strings[117] + rowKey + "";
			runUpdate(stmt, sql);
			stmt.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
	}

	/**
	 * Shows the options dialog for this database. When the dialog reports no change, setUp(false)
	 * runs again and this instance is returned; otherwise the caller gets whatever database
	 * AppContext now holds.
	 */
	public LibraryDatabase showDialog() {
		AppContext.frame.setBusy(true);
		com.cynedor.ui3.OptionsDialog dialog = new com.cynedor.ui3.OptionsDialog(this);
		AppContext.frame.setBusy(false);
		dialog.setVisible(true);
		// isDirty is read after setVisible returns, and the dialog is disposed before the result
		// is used.
		boolean changed = dialog.isDirty();
		dialog.dispose();
		if (!changed) {
			setUp(false);
			return this;
		}
		return AppContext.getDatabase();
	}

	/**
	 * Copies every row of table in sourceCatalog into a new CatalogItem that keeps the source key,
	 * so loans that refer to it stay valid; rows whose name equals the skip value are left out.
	 */
	public void copyRows(LibraryDatabase sourceCatalog, Statement sourceStatement, String table) {
		try {
			ResultSet sourceResults = sourceCatalog.runQuery(sourceStatement, strings[166] + table);
			// next is called once before the loop, so an empty result closes at once; after that,
			// isAfterLast ends the loop once the last row has been passed.
			if (sourceResults != null && sourceResults.next()) {
				while (!sourceResults.isAfterLast()) {
					long rowKey = sourceResults.getLong(strings[83]);
					String name = sourceResults.getString(strings[278]);
					if (name.equals(strings[288])) {
						sourceResults.next();
						continue;
					}
					LoggingConfig.rootLogger.debug(strings[223] + name + "" + rowKey);
					/*
					 * keep the row key so loans still point at this record
					 */
					CatalogItem record = new CatalogItem();
					record.setRecordId(rowKey);
					if (!TextUtils.isBlank(name)) {
						int comma = name.indexOf("");
						if (comma != -1) {
							name = name.substring(comma + 1).trim() + " " + name.substring(0, comma).trim();
						}
						// The last space splits the name: "Ann Marie Smith" gives title "Ann
						// Marie" and subtitle "Smith", and a name with no space becomes the whole
						// title.
						int space = name.lastIndexOf(" ");
						if (space != -1) {
							record.setTitle(name.substring(0, space).trim());
							record.setSubtitle(name.substring(space + 1).trim());
						} else {
							record.setTitle(name);
						}
					}
					// Each record is saved on its own, so an SQLException stops the copy with the
					// earlier records already stored.
					record.prepareSave().executeUpdate();
					sourceResults.next();
				}
			} else if (sourceResults != null) {
				sourceResults.close();
			}
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(strings[109], se);
		}
	}

	/**
	 * Each source row holds a count and that many numbered sets of columns: with count 2, the
	 * borrower, start and end columns with suffix 1 and then with suffix 2 each become one Loan
	 * for the row's item key.
	 */
	public void copyItems(LibraryDatabase sourceCatalog, Statement sourceStatement, String table) {
		try {
			ResultSet sourceResults = sourceCatalog.runQuery(sourceStatement, strings[100] + table);
			if (sourceResults != null && sourceResults.next()) {
				while (!sourceResults.isAfterLast()) {
					long itemKey = sourceResults.getLong(strings[262]);
					long count = sourceResults.getLong(strings[103]);
					for (int i = 1; i <= count; i++) {
						String id = sourceResults.getString(strings[183] + i);
						String startDate = sourceResults.getString(strings[127] + i);
						String endDate = sourceResults.getString(strings[108] + i);
						Loan record = new Loan();
						record.setId(itemKey);
						// A borrower that does not parse as a long is kept by name instead of by
						// key.
						try {
							record.setPersonId(Long.parseLong(id));
						} catch (NumberFormatException ne) {
							/*
							 * not a numeric id, keep it as text
							 */
							record.setPersonByName(id);
						}
						// A blank start date, or one that setStartDateFromString cannot parse, is
						// replaced by the current date so every copied loan has a start.
						if (TextUtils.isBlank(startDate)) {
							LoggingConfig.rootLogger.debug(strings[177] + itemKey);
							record.setStartDate(new Date());
						} else {
							record.setStartDateFromString(startDate);
							if (record.getStartDate() == null) {
								LoggingConfig.rootLogger.debug(strings[62] + itemKey);
								record.setStartDate(new Date());
							}
						}
						// saveLoan gets false, so no checkout test runs for the copied loans.
						record.setDueDateFromString(endDate);
						saveLoan(record, false);
					}
					sourceResults.next();
				}
			} else if (sourceResults != null) {
				sourceResults.close();
			}
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(strings[33], se);
		}
	}

	/**
	 * A blank name gives an empty string rather than null.
	 */
	public String reorderName(String name) {
		if (TextUtils.isBlank(name)) {
			return "";
		}
		int comma = name.indexOf("");
		if (comma == -1) {
			return name;
		}
		if (comma != name.lastIndexOf("")) {
			return name;
		} else {
			return name.substring(comma + 1).trim() + " " + name.substring(0, comma).trim();
		}
	}

	/**
	 * Counts through countWhere with the key as its whole key text.
	 */
	public int countByKey(long rowKey) {
		return countWhere("" + rowKey);
	}

	/**
	 * Brings a catalogue of schema version 4.0 up to the current schema. The statements of the
	 * upgrade are not in the code, so the catalogue is left as it is.
	 */
	public void upgradeSchema() {
		LoggingConfig.rootLogger.debug(getSchemaVersion2());
	}

	/** Writes the images of a record that was inserted or saved. */
	public void updateImages(MediaObject media) {
		// Records without an image write nothing; a failed update is only logged.
		if (!media.hasImage()) {
			return;
		}
		try {
			PreparedStatement statement = media.createImageUpdateStmt();
			statement.executeUpdate();
			statement.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
	}

	/**
	 * Returns the integer in the first column of the first row; the count is limited by the
	 * appended condition against 0.
	 */
	public int countWhere(String keyList) {
		int ret = 0;
		String sql = strings[237] + keyList + strings[171] + strings[29] + strings[117] + 0 + "";
		try {
			Statement stmt = createStatement();
			runQuery(stmt, sql);
			ResultSet rset = stmt.getResultSet();
			// With no row, next returns false and getInt throws SQLException, so both a failed
			// query and an empty result give 0.
			rset.next();
			ret = rset.getInt(1);
			rset.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
		return ret;
	}

	/**
	 * Builds one Loan per row from the named columns; on an SQL error it returns the loans read so
	 * far, never null.
	 */
	public Vector getLoansFor(long itemKey) {
		LoggingConfig.rootLogger.debug(strings[123] + itemKey + "");
		Vector loans = new Vector();
		String sql = strings[164] + itemKey + strings[70] + strings[94] + strings[117] + 0 + "";
		try {
			Statement stmt = createStatement();
			runQuery(stmt, sql);
			ResultSet rset = stmt.getResultSet();
			while (rset.next()) {
				Loan record = new Loan();
				record.setLoanKey(rset.getLong(strings[130]));
				record.setId(rset.getLong(strings[269]));
				record.setPersonId(rset.getLong(strings[230]));
				record.setNote(rset.getString(strings[191]));
				record.setCopies(rset.getInt(strings[29]));
				record.setStartDate(rset.getDate(strings[181]));
				record.setReturnDate(rset.getDate(strings[118]));
				record.setDueDate(rset.getDate(strings[51]));
				loans.addElement(record);
			}
			rset.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
		return loans;
	}

	/**
	 * Inserts record through prepareInsert; with checkOut set it then calls isCheckedOut with the
	 * loan's item key. On an SQL error it shows a dialog and returns false.
	 */
	public boolean saveLoan(Loan record, boolean checkOut) {
		PreparedStatement statement = null;
		try {
			statement = record.prepareInsert();
			statement.executeUpdate();
			statement.close();
			if (checkOut) {
				isCheckedOut(record.getId());
			}
			// Runs only when the insert succeeded.
			setBusy(true);
		} catch (SQLException ex) {
			ErrorDialog.showError(strings[27], ex);
			return false;
		}
		return true;
	}

	/**
	 * Runs the statement from loan.prepareUpdate; errors are shown in a dialog and not returned.
	 */
	public void insertLoan(Loan loan) {
		PreparedStatement statement = null;
		try {
			statement = loan.prepareUpdate();
			statement.executeUpdate();
			statement.close();
		} catch (SQLException ex) {
			ErrorDialog.showError(strings[129], ex);
		}
	}

	/**
	 * Deletes by the loan's own key, not by its item key.
	 */
	public void removeLoan(Loan loan) {
		deleteById(loan.getLoanKey());
	}

	/**
	 * One delete by key. setBusy(true) runs even when the delete failed and was only logged.
	 */
	public void deleteById(long rowKey) {
		String sql = strings[150] + rowKey + "";
		Statement stmt;
		try {
			LoggingConfig.rootLogger.debug(strings[73] + sql);
			stmt = createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
		setBusy(true);
	}

	/**
	 * Lists the records of borrowers found by a query that compares against the current date; it
	 * returns null when the query fails and an empty list when nothing matches.
	 */
	public Vector getAllBorrowers() {
		LoggingConfig.rootLogger.debug(strings[121]);
		Vector borrowed = new Vector();
		// The date is written with the pattern from settings and escaped, so it must match the
		// stored date format for the comparison to hold.
		SimpleDateFormat fmt = new SimpleDateFormat(settings.getText(strings[21]));
		String nowString = fmt.format(new Date(System.currentTimeMillis()));
		String sql = strings[14] + DatabaseSession.escapeValue(nowString) + strings[216];
		Statement stmt = null;
		try {
			stmt = createStatement();
			runQuery(stmt, sql);
			ResultSet result = stmt.getResultSet();
			while (result.next()) {
				long rowKey = result.getLong(strings[214]);
				// -1 marks a row with no borrower and is skipped.
				if (rowKey == -1L) {
					continue;
				}
				CatalogItem baseRecord = CatalogItem.loadById(this, rowKey);
				if (baseRecord != null) {
					LoggingConfig.rootLogger.debug(strings[47] + rowKey);
					borrowed.addElement(baseRecord);
				}
			}
			result.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
			return null;
		}
		// Collections.sort needs the CatalogItem records to be Comparable; they are sorted in
		// their natural order.
		Collections.sort(borrowed);
		LoggingConfig.rootLogger.debug(strings[274] + borrowed.size() + strings[257]);
		return borrowed;
	}

	/**
	 * Wraps one condition on the key into the criteria vector that fetchAll expects.
	 */
	public Vector findByKey(long rowKey) {
		LoggingConfig.rootLogger.debug(strings[239] + rowKey + "");
		String sql = strings[36] + rowKey + "";
		Vector keys = new Vector(1);
		keys.addElement(sql);
		return fetchAll(keys);
	}

	/**
	 * Returns the borrower's loans whose due date is already past, or null when there are no loans
	 * or none is overdue, never an empty list.
	 */
	public Vector getDueLoans(long borrowerKey) {
		LoggingConfig.rootLogger.debug(strings[293] + borrowerKey + "");
		String sql = strings[89] + borrowerKey + "";
		Vector keys = new Vector(1);
		keys.addElement(sql);
		Vector loans = fetchAll(keys);
		if (loans == null || loans.size() == 0) {
			return null;
		}
		int numEntries = loans.size();
		Vector dues = new Vector(numEntries);
		Date now = new Date();
		for (int i = 0; i < numEntries; i++) {
			MediaObject entry = (MediaObject) loans.elementAt(i);
			// Strictly after the due date: a loan due at this very moment is not yet counted, and
			// loans with no due date are never overdue.
			if (entry.getLoanDueDate() != null && now.compareTo(entry.getLoanDueDate()) > 0) {
				dues.addElement(entry);
			}
		}
		if (dues.size() == 0) {
			return null;
		}
		return dues;
	}

	/**
	 * Deletes each of the borrower's loans and then the borrower row itself; loans are removed
	 * first so none is left pointing at a deleted borrower.
	 */
	public void deleteAllFor(long borrowerKey) {
		Vector loans = findByKey(borrowerKey);
		if (!TextUtils.isEmpty(loans)) {
			for (int i = 0; i < loans.size(); i++) {
				long rowKey = ((MediaObject) loans.elementAt(i)).getLoanKey();
				// -1 marks an entry with no loan, which has nothing to delete.
				if (rowKey != -1L) {
					deleteById(rowKey);
				}
			}
		}
		String sql = strings[71] + borrowerKey + "";
		Statement stmt;
		try {
			LoggingConfig.rootLogger.debug(strings[132] + sql);
			stmt = createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException se) {
			LoggingConfig.rootLogger.debug(se, se);
		}
	}

	public abstract String[] getColumns3(boolean includeKey, boolean includeExtra);

	public abstract Vector getAll();

	public abstract Vector getAllLoans();

	public void shutdown2() {
		closeDatabase(true);
	}

	/**
	 * Mode 1 needs its own close steps; every other mode, and a connected mode 1 catalogue at
	 * schema 3.0, goes to the superclass close.
	 */
	@Override
	public void closeDatabase(boolean compact) {
		File file;
		if (mode == 1) {
			// Schema 2.0 runs a final statement, drops the connection reference, and writes a
			// small properties file next to path; it returns without calling the superclass close.
			if (getSchemaVersion2() == 2.0) {
				LoggingConfig.rootLogger.debug(strings[234]);
				try {
					if (connection != null) {
						createStatement().executeUpdate(strings[30]);
						connection = null;
					}
				} catch (Exception e) {
					LoggingConfig.rootLogger.debug(e, e);
				}
				// This local Properties hides the properties field inside this block.
				Properties properties = new Properties();
				properties.setProperty(strings[16], strings[228]);
				properties.setProperty(strings[203], strings[61]);
				file = new File(this.path + strings[215]);
				try {
					FileOutputStream out = new FileOutputStream(file);
					properties.store(out, strings[79]);
					out.close();
				} catch (Exception e) {
					LoggingConfig.rootLogger.debug(e, e);
				}
				return;
			}
			// A mode 1 catalogue that reports no connection still runs the closing statement when
			// a connection object remains, and then drops it.
			if (!isConnected()) {
				LoggingConfig.rootLogger.debug(strings[50]);
				try {
					if (connection != null) {
						createStatement().executeUpdate(strings[124]);
						connection = null;
					}
				} catch (Exception e) {
					LoggingConfig.rootLogger.debug(e, e);
				}
				return;
			}
		}
		super.closeDatabase(compact);
	}

	public abstract String[][] getColumnPairs();

	public abstract String[][] getSortFilters();

	public abstract int[] getColumnTypes();

	/**
	 * Writes the settings and then every table of getColumnPairs into a zip at filePath, reporting
	 * each step to source. It returns false when the file cannot be opened or any step fails.
	 */
	public boolean backup(String filePath, ViewListener source) {
		StatusEvent event = null;
		entryCount = 0;
		currentIndex = 0;
		int status = 0;
		try {
			LoggingConfig.rootLogger.debug(strings[169] + url);
			LoggingConfig.rootLogger.debug(strings[86] + filePath);
			String[][] tables = getColumnPairs();
			// One step for the settings plus one per table; with 4 tables entryCount is 5 and the
			// listener sees rows 0 to 5 against a column of 5.
			entryCount = tables.length + 1;
			if (source != null) {
				// One StatusEvent is reused for every progress report, so listeners must not keep
				// it and expect it to stay the same.
				event = new StatusEvent(this);
				event.setRow(status);
				event.setColumn(entryCount);
				source.statusChanged(event);
			}
			ZipOutputStream output;
			try {
				FileOutputStream outputFileStream = new FileOutputStream(filePath);
				output = new ZipOutputStream(outputFileStream);
			} catch (FileNotFoundException e) {
				LoggingConfig.rootLogger.debug(e, e);
				if (source != null) {
					StatusEvent failure = new StatusEvent(this);
					failure.setMessage(settings.format(strings[158], new Object[] { filePath }));
					source.errorOccurred(failure);
					entryCount = 0;
					currentIndex = 0;
				}
				return false;
			}
			LoggingConfig.rootLogger.debug(strings[218]);
			settings.writeTo(output);
			status++;
			if (source != null) {
				event.setRow(status);
				event.setColumn(entryCount);
				source.statusChanged(event);
			}
			for (int i = 0; i < tables.length; i++) {
				LoggingConfig.rootLogger.debug(strings[143] + tables[i][0] + strings[271]);
				int numEntries = 0;
				// A table with an empty key column is dumped with one query; any other is dumped
				// row by row by key.
				if (tables[i][1].equals("")) {
					writeQueryEntry(tables[i][0], output);
				} else {
					numEntries = writeTableEntry(tables[i], output);
				}
				// Only writeTableEntry reports a count, so currentIndex stays 0 when the main
				// table is dumped with one query.
				if (tables[i][0].equals(tableName)) {
					currentIndex = numEntries;
				}
				status++;
				if (source != null) {
					event.setRow(status);
					event.setColumn(entryCount);
					source.statusChanged(event);
				}
			}
			output.close();
			// The final report always shows the full count, whatever the loop reached.
			status = entryCount;
			if (source != null) {
				event.setRow(status);
				event.setColumn(entryCount);
				source.statusChanged(event);
			}
			LoggingConfig.rootLogger.debug(strings[222]);
			return true;
		} catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			if (source != null) {
				event = new StatusEvent(this);
				event.setMessage(strings[32] + getDisplayName() + "" + mode + "");
				event.setError(e);
				source.errorOccurred(event);
				entryCount = 0;
				currentIndex = 0;
			}
			return false;
		}
	}

	/**
	 * Writes one zip entry named pair[0] as CSV: a header row from the column names, then one row
	 * per key of column pair[1]. It returns the number of keys.
	 */
	public int writeTableEntry(String[] pair, ZipOutputStream output)
			throws SQLException, IOException {
		LoggingConfig.rootLogger.debug(strings[220] + pair[0] + strings[77] + pair[1]);
		Vector keys = new Vector();
		try {
			Statement stmt = createStatement();
			/*
			 * fetch all the keys from the referenced table
			 */
			ResultSet result = runQuery(stmt, strings[126] + pair[1] + strings[178] + pair[0]);
			// A null result set means the table could not be read; the method returns 0 and opens
			// no entry.
			if (result == null) {
				return 0;
			}
			// All keys are read into memory first, because the same statement runs the per-key
			// queries below and would close this result set.
			while (result.next()) {
				keys.addElement(new Long(result.getLong(1)));
			}
			result.close();
			ResultSetMetaData metaData;
			String[] columns;
			String value;
			int size = keys.size();
			int numColumns = -1;
			columns = null;
			// The entry is opened only after the keys are read, so a failure while reading keys
			// leaves the zip without a partial entry.
			output.putNextEntry(new ZipEntry(pair[0]));
			ByteArrayOutputStream buffer;
			CsvWriter writer;
			for (int i = 0; i < size; i++) {
				result = runQuery(stmt, strings[166] + pair[0] + strings[249] + pair[1] + strings[117]
						+ toDisplayString(keys.elementAt(i)));
				// The header is taken from the first key's result, so a table with no keys gets an
				// empty entry with no header row.
				if (i == 0) {
					/*
					 * write the names in the first row
					 */
					metaData = result.getMetaData();
					numColumns = metaData.getColumnCount();
					columns = new String[numColumns];
					buffer = new ByteArrayOutputStream();
					writer = new CsvWriter(buffer, ',', Charset.forName(strings[168]));
					for (int j = 0; j < numColumns; j++) {
						columns[j] = metaData.getColumnName(j + 1);
						writer.write(columns[j]);
					}
					writer.endRecord();
					writer.close();
					buffer.writeTo(output);
				}
				/*
				 * write the row values
				 */
				result.next();
				// Each row gets its own buffer and CsvWriter, because closing the writer would
				// close the zip stream itself.
				buffer = new ByteArrayOutputStream();
				writer = new CsvWriter(buffer, ',', Charset.forName(strings[20]));
				for (int col = 0; col < numColumns; col++) {
					value = null;
					// Blank numeric values are written as a fixed marker string so importEntries
					// can tell them from real numbers.
					if (isNumericColumn(pair[0], columns[col])) {
						value = result.getString(col + 1);
						if (TextUtils.isBlank(value) || value.equalsIgnoreCase("") || value.equals("")) {
							value = strings[200];
						} else if (value.equalsIgnoreCase("") || value.equals("")) {
							value = strings[11];
						}
					} else if (isBinaryColumn(pair[0], columns[col])) {
						byte[] imageData = result.getBytes(col + 1);
						if (imageData != null) {
							LoggingConfig.rootLogger.debug(strings[149] + columns[col] + strings[68] + keys.elementAt(i)
									+ strings[56] + imageData.length);
						}
						// Binary columns are written as hex text; importEntries turns them back
						// into bytes with hexToBytes.
						value = StringUtils2.bytesToHex(imageData);
					} else {
						value = result.getString(col + 1);
					}
					writer.write(value);
				}
				writer.endRecord();
				writer.close();
				buffer.writeTo(output);
			}
			if (size > 0) {
				result.close();
			}
			output.closeEntry();
		} catch (SQLException se) {
			throw se;
		} catch (IOException io) {
			throw io;
		}
		return keys.size();
	}

	/**
	 * Dumps the whole table with one query as a CSV entry: the header first, then every row with
	 * blank numeric values replaced by the marker. It returns the row count.
	 */
	public int writeQueryEntry(String table, ZipOutputStream output) throws SQLException, IOException {
		LoggingConfig.rootLogger.debug(strings[160] + table + strings[188]);
		try {
			// The entry is opened before the query runs, unlike in writeTableEntry.
			output.putNextEntry(new ZipEntry(table));
			ResultSet result = runQuery(createStatement(), strings[166] + table);
			if (result == null) {
				return 0;
			}
			int numRows = 0;
			ResultSetMetaData metaData = result.getMetaData();
			int numColumns = metaData.getColumnCount();
			String[] columns = new String[numColumns];
			ByteArrayOutputStream nameBytes = new ByteArrayOutputStream();
			// As in writeTableEntry, each row goes through its own buffer so closing the CsvWriter
			// never closes the zip stream.
			CsvWriter writer = new CsvWriter(nameBytes, ',', Charset.forName(strings[20]));
			for (int i = 0; i < numColumns; i++) {
				columns[i] = metaData.getColumnName(i + 1);
				writer.write(columns[i]);
			}
			writer.endRecord();
			writer.close();
			nameBytes.writeTo(output);
			while (result.next()) {
				ByteArrayOutputStream rowBytes = new ByteArrayOutputStream();
				writer = new CsvWriter(rowBytes, ',', Charset.forName(strings[20]));
				for (int i = 0; i < numColumns; i++) {
					String entry = result.getString(i + 1);
					if (isNumericColumn(table, columns[i])) {
						if (TextUtils.isBlank(entry) || entry.equalsIgnoreCase("")) {
							entry = strings[5];
						} else if (entry.equals("")) {
							entry = strings[208];
						}
					}
					writer.write(entry);
				}
				writer.endRecord();
				writer.close();
				rowBytes.writeTo(output);
				numRows++;
			}
			result.close();
			output.closeEntry();
			return numRows;
		} catch (SQLException se) {
			throw se;
		} catch (IOException io) {
			throw io;
		}
	}

	/**
	 * Creates a new catalogue at targetPath and fills it from the backup zip at filePath. It
	 * returns the filled target, or null when the target already exists, cannot connect, or the
	 * import fails.
	 */
	public LibraryDatabase importArchive(String filePath, String targetPath, boolean isByName, ViewListener source) {
		entryCount = 0;
		currentIndex = 0;
		try {
			LoggingConfig.rootLogger.debug(strings[46] + filePath + strings[53] + targetPath);
			LoggingConfig.rootLogger.debug(strings[148]);
			// An existing target is refused, and source is used here without a null check.
			if (fileExistsOrNumbered(targetPath, getDialect())) {
				StatusEvent event = new StatusEvent(this);
				event.setMessage(strings[43] + targetPath);
				source.errorOccurred(event);
				return null;
			}
			LoggingConfig.rootLogger.debug(strings[282]);
			/*
			 * create the target before opening the archive
			 */
			LibraryDatabase target = createDatabase(targetPath, false, isByName);
			// The target is created before the zip is opened, so a failed creation never touches
			// the archive.
			if (!target.isConnected()) {
				return null;
			}
			return importEntries(new ZipFile(filePath), target, source);
		} catch (Exception ex) {
			LoggingConfig.rootLogger.debug(ex, ex);
			if (source != null) {
				StatusEvent event = new StatusEvent(this);
				event.setMessage(strings[131] + getFileName());
				event.setError(ex);
				source.errorOccurred(event);
				entryCount = 0;
				currentIndex = 0;
			}
			return null;
		}
	}

	/**
	 * Connects a target through connect and fills it from the zip at backupPath in the same way as
	 * importArchive.
	 */
	public LibraryDatabase importPackage(String backupPath, String tableName, String filePath, String source,
			String user, String password, String description, ViewListener taskDest) {
		entryCount = 0;
		currentIndex = 0;
		try {
			LoggingConfig.rootLogger.debug(strings[139] + backupPath + strings[256] + filePath);
			LoggingConfig.rootLogger.debug(strings[63]);
			// The arguments are passed to connect in this order, with false as the last one.
			LibraryDatabase target = connect(tableName, filePath, source, user, password, description, false);
			if (!target.isConnected()) {
				return null;
			}
			return importEntries(new ZipFile(backupPath), target, taskDest);
		} catch (Exception ex) {
			LoggingConfig.rootLogger.debug(ex, ex);
			if (taskDest != null) {
				StatusEvent event = new StatusEvent(this);
				event.setMessage(strings[131] + getFileName());
				event.setError(ex);
				taskDest.errorOccurred(event);
				entryCount = 0;
				currentIndex = 0;
			}
			return null;
		}
	}

	/**
	 * Replays the CSV entries of zipFile into target, which must be empty. Each entry named in
	 * getColumnPairs becomes INSERTs, optionally framed by scripts from the properties; target is
	 * closed and returned at the end.
	 */
	private LibraryDatabase importEntries(ZipFile zipFile, LibraryDatabase target, ViewListener source) {
		entryCount = 0;
		currentIndex = 0;
		ZipEntry entry;
		int status = 0;
		Vector binaryColumns = new Vector(5);
		try {
			// A non-empty target is refused so no rows are duplicated.
			if (target.countRows() != 0) {
				if (source != null) {
					StatusEvent event = new StatusEvent(this);
					event.setMessage(settings.getText(strings[294]));
					source.errorOccurred(event);
				}
				return null;
			}
			// The value read under strings[161] is kept, strings[78] is forced true during the
			// import, and afterwards the kept value is written back under strings[78].
			boolean encryptBinaries = settings.getBoolean(strings[161]);
			settings.setBoolean(strings[78], true);
			// entryCount counts every zip entry, including the settings entry that is skipped
			// below.
			entryCount = zipFile.size();
			Enumeration enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				entry = (ZipEntry) enumeration.nextElement();
				String name = entry.getName();
				// The settings entry is passed over without counting a step.
				if (name.indexOf(strings[215]) != -1) {
					continue;
				}
				status++;
				LoggingConfig.rootLogger.debug(strings[82] + name + "" + status);
				if (source != null) {
					StatusEvent event = new StatusEvent(this);
					event.setRow(status);
					event.setColumn(entryCount);
					source.statusChanged(event);
				}
				// Entries that match no table name exactly, case included, are skipped after being
				// counted.
				if (!isArchiveTable(name)) {
					LoggingConfig.rootLogger.debug("Skipping archive entry " + name);
					continue;
				}
				if (entry.getSize() == 0L) {
					LoggingConfig.rootLogger.debug(strings[157]);
					continue;
				}
				InputStream input = zipFile.getInputStream(entry);
				CsvReader csvReader = new CsvReader(input, ',', Charset.forName(strings[20]));
				csvReader.setSafetySwitch(false);
				// The first record must be the header; an entry without one is skipped.
				if (!csvReader.readRecord()) {
					continue;
				}
				// An optional statement from the properties runs before the rows, with every
				// occurrence of the placeholder replaced by the table name.
				String insertTemplate = properties.getProperty(strings[154], null);
				if (!TextUtils.isBlank(insertTemplate) && isTableFile(name)) {
					insertTemplate = insertTemplate.replace(strings[254], name);
					Statement createStatement = target.createStatement();
					runUpdate(createStatement, insertTemplate);
					createStatement.close();
				}
				String[] columns = csvReader.getValues();
				// Every header name must be a column of the target table, ignoring case; one
				// unknown name throws and ends the whole import, since the exception is caught
				// only at the outer level.
				String[] tableColumns = getTableColumns(target, name);
				for (int i = 0; i < columns.length; i++) {
					boolean known = false;
					for (int j = 0; j < tableColumns.length; j++) {
						if (tableColumns[j] != null && tableColumns[j].equalsIgnoreCase(columns[i])) {
							known = true;
							break;
						}
					}
					if (!known) {
						throw new SQLException("Unknown column " + columns[i] + " in " + name);
					}
				}
				// The insert prefix lists the columns, each followed by strings[219]; cutting the
				// last two characters assumes that separator is two characters long.
				String sql = strings[255] + name + strings[142];
				for (int i = 0; i < columns.length; i++) {
					sql = sql + columns[i] + strings[219];
				}
				sql = sql.substring(0, sql.length() - 2) + strings[137];
				int numRows = 0;
				// The prefix is reused for every row and the values are appended per row.
				while (csvReader.readRecord()) {
					String[] row = csvReader.getValues();
					String specificSql = sql;
					// Binary values are collected per row so their bytes can be bound as statement
					// parameters after the SQL text is complete.
					binaryColumns.clear();
					for (int i = 0; i < row.length; i++) {
						// Numeric cells become one of the two selectLabel forms, the first for
						// blanks and the backup marker and the second for strings[208].
						if (target.isNumericColumn(name, columns[i])) {
							if (TextUtils.isBlank(row[i]) || row[i].equalsIgnoreCase(strings[5])) {
								specificSql = specificSql + selectLabel(false) + strings[18];
							} else if (row[i].equalsIgnoreCase(strings[208])) {
								specificSql = specificSql + selectLabel(true) + strings[18];
							}
						} else if (target.isBinaryColumn(name, columns[i])) {
							// Binary columns get a parameter placeholder; the hex text is kept and
							// bound below in column order.
							binaryColumns.addElement(row[i]);
							specificSql = specificSql + strings[167];
						} else {
							// Text cells are escaped and written into the SQL text itself.
							specificSql = specificSql + escapeValue(row[i]) + strings[18];
						}
					}
					// The same two-character cut removes the separator after the last value before
					// the closing text is added.
					specificSql = specificSql.substring(0, specificSql.length() - 2) + strings[216];
					PreparedStatement createStatement = target.prepareStatement(specificSql);
					// Parameters are numbered from 1 in the order the binary columns appear.
					for (int i = 0; i < binaryColumns.size(); i++) {
						/*
						 * image data is stored as a hex string
						 */
						byte[] imageBytes = StringUtils2.hexToBytes((String) binaryColumns.elementAt(i));
						if (imageBytes != null) {
							// The first two binary columns of a row are fitted as small images
							// (65536 bytes) and any later ones as large images (262144 bytes),
							// each with its own dimension setting.
							if (i < 2) {
								imageBytes = ImageUtils.fitBytesWithinLimit(imageBytes, settings.getDimension(strings[261]),
										65536, false);
							} else {
								imageBytes = ImageUtils.fitBytesWithinLimit(imageBytes, settings.getDimension(strings[135]),
										262144, false);
							}
						}
						MediaObject.setImageData(target, createStatement, i + 1, imageBytes);
					}
					LoggingConfig.rootLogger.debug(strings[289] + specificSql);
					// A failed insert whose message contains the tolerated text is logged and the
					// row still counts; any other failure ends the import.
					try {
						createStatement.executeUpdate();
					} catch (SQLException e) {
						LoggingConfig.rootLogger.debug(e, e);
						String info = e.getMessage();
						if (TextUtils.isBlank(info) || info.indexOf(strings[194]) == -1) {
							throw e;
						}
						LoggingConfig.rootLogger.debug(strings[42]);
					}
					createStatement.close();
					numRows++;
				}
				/*
				 * some tables may require custom scripts to run.
				 */
				String script = properties.getProperty(strings[2], null);
				// An optional script runs after the rows, with the table name put in for the
				// placeholder.
				if (!TextUtils.isBlank(script) && isTableFile(name)) {
					script = script.replace(strings[201], name);
					Statement createStatement = target.createStatement();
					runUpdate(createStatement, script);
					createStatement.close();
				}
				script = properties.getProperty(strings[49], null);
				if (!TextUtils.isBlank(script) && isTableFile(name)) {
					String tableID = name;
					if (properties.getProperty(strings[241], strings[5]).equals(strings[208])) {
						tableID = tableID.toLowerCase();
					}
					// isArchiveTable already matched name in getColumnPairs, so this loop always
					// finds the key column for the second script.
					String keyColumn = null;
					String[][] pairs = getColumnPairs();
					for (int i = 0; i < pairs.length; i++) {
						if (pairs[i][0].equals(name)) {
							keyColumn = pairs[i][1];
							break;
						}
					}
					if (properties.getProperty(strings[241], strings[5]).equals(strings[208])) {
						keyColumn = keyColumn.toLowerCase();
					}
					// String.replace puts the table and key column in for every occurrence of each
					// placeholder.
					script = script.replace(strings[201], tableID).replace(strings[96], keyColumn);
					Statement createStatement = target.createStatement();
					createStatement.execute(script);
					createStatement.close();
				}
				csvReader.close();
				input.close();
				// Only the main table's row count ends up in currentIndex for the caller.
				if (name.equals(tableName)) {
					currentIndex = numRows;
				}
			}
			zipFile.close();
			settings.setBoolean(strings[78], encryptBinaries);
			// The target is closed before it is returned, so callers must reopen it before use.
			target.closeDatabase();
			status = entryCount;
			if (source != null) {
				StatusEvent event = new StatusEvent(this);
				event.setRow(status);
				event.setColumn(entryCount);
				source.statusChanged(event);
			}
			return target;
		} catch (Exception ex) {
			// A failure at any point leaves target with the rows inserted so far and leaves
			// strings[78] forced true.
			LoggingConfig.rootLogger.debug(ex, ex);
			if (source != null) {
				StatusEvent event = new StatusEvent(this);
				event.setMessage(strings[284] + target.getFileName());
				event.setError(ex);
				source.errorOccurred(event);
				entryCount = 0;
				currentIndex = 0;
			}
			return null;
		}
	}

	/**
	 * Exact, case-sensitive match against the first element of each pair from getColumnPairs.
	 */
	private boolean isArchiveTable(String name) {
		String[][] pairs = getColumnPairs();
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i][0].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the column names of table in target from the metadata of a full select. A null result
	 * set gives an empty array, which makes every archive column unknown to importEntries.
	 */
	private String[] getTableColumns(LibraryDatabase target, String table) throws SQLException {
		Statement stmt = target.createStatement();
		ResultSet result = target.runQuery(stmt, strings[166] + table);
		if (result == null) {
			stmt.close();
			return new String[0];
		}
		ResultSetMetaData metaData = result.getMetaData();
		String[] names = new String[metaData.getColumnCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = metaData.getColumnName(i + 1);
		}
		result.close();
		stmt.close();
		return names;
	}

	public Vector getResults() {
		return results;
	}

	/**
	 * Turns a thumbnail style into an icon height, stores it for writeExportChunk and returns it.
	 */
	public int computeThumbnailSize(int thumbnailStyle) {
		// A stored size of 1 to 4 overrides the argument as style 2 to 5; 0 or any other value
		// keeps the argument.
		int thumbnailSize = settings.getInt(strings[266], 0);
		switch (thumbnailSize) {
			case 1: {
				thumbnailStyle = 2;
				break;
			}
			case 2: {
				thumbnailStyle = 3;
				break;
			}
			case 3: {
				thumbnailStyle = 4;
				break;
			}
			case 4: {
				thumbnailStyle = 5;
				break;
			}
		}
		int iconHeight = 48;
		// Small codes and pixel values share heights: 1, 2 and 120 give 36; 3 and 160 give 48; 4
		// and 240 give 72; 5 and 320 give 96; 6 gives 128; anything else 48. Example: stored size
		// 3 gives style 4 and a height of 72.
		switch (thumbnailStyle) {
			case 1:
			case 120:
			case 2: {
				iconHeight = 36;
				break;
			}
			case 3:
			case 160: {
				iconHeight = 48;
				break;
			}
			case 4:
			case 240: {
				iconHeight = 72;
				break;
			}
			case 5:
			case 320: {
				iconHeight = 96;
				break;
			}
			case 6: {
				iconHeight = 128;
				break;
			}
			default: {
				iconHeight = 48;
				break;
			}
		}
		LoggingConfig.rootLogger.debug(strings[276] + iconHeight);
		this.thumbnailSize = iconHeight;
		return iconHeight;
	}

	public void setFilter(String value) {
		filter = value;
	}

	/**
	 * Prepares the chunked export: it captures the visible columns, fills rowKeys, and sets
	 * exportRow to -1 so the next writeExportChunk writes the header. It must run before
	 * writeExportChunk and returns the number of rows to export.
	 */
	public int loadRowKeys(boolean all) throws SQLException, IOException {
		filtered = all;
		Statement stmt = null;
		columnNames = getVisibleColumns();
		rowKeys = new Vector();
		exportRow = -1;
		try {
			stmt = createStatement();
			/*
			 * get the internal row keys for each item
			 */
			ResultSet result = runQuery(stmt, strings[91] + tableName + strings[69] + strings[83] + "");
			// This first query reads the key of every row of the table.
			while (result.next()) {
				Long rowKey = new Long(result.getLong(1));
				rowKeys.addElement(rowKey);
			}
			result.close();
			// With all false, the full key list moves to results and rowKeys is filled again from
			// a second query that puts filter between the configured quote characters.
			if (!filtered) {
				results = rowKeys;
				rowKeys = new Vector();
				String quote = properties.getProperty(strings[10], "");
				result = runQuery(stmt, strings[91] + tableName + strings[85] + strings[242] + strings[195] + quote
						+ filter + quote + strings[235] + strings[83] + "");
				while (result.next()) {
					Long rowKey = new Long(result.getLong(1));
					rowKeys.addElement(rowKey);
				}
				result.close();
			}
			stmt.close();
			LoggingConfig.rootLogger.debug(strings[57] + rowKeys.size());
		} catch (SQLException se) {
			throw se;
		}
		return rowKeys.size();
	}

	/**
	 * Writes one piece of the export per call: the header on the first call after loadRowKeys,
	 * then one row per call, then the closing text. It returns the bytes written, or -1 once the
	 * closing text has gone out.
	 */
	public int writeExportChunk(OutputStream output) throws SQLException, IOException {
		int numBytes = 0;

		String value;
		// Example with two keys: the calls return the header size, then the size of row 1, then of
		// row 2, and then -1.
		if (exportRow == -1) {
			ByteArrayOutputStream columnBytes = new ByteArrayOutputStream();
			CsvWriter csvWriter = new CsvWriter(columnBytes, ',', Charset.forName(strings[147]));
			for (int i = 0; i < columnNames.length; i++) {
				value = columnNames[i].replace("", "");
				csvWriter.write(value);
			}
			csvWriter.endRecord();
			csvWriter.close();
			numBytes = columnBytes.size();
			/*
			 * write this portion into the main buffer
			 */
			columnBytes.writeTo(output);
			columnBytes = null;
			exportRow = 0;
		} else {
			int itemCount = rowKeys.size();
			// Each row is read fresh by its key and mapped through readRows.
			if (exportRow < itemCount) {
				String sql = strings[166] + tableName + strings[85] + strings[83] + strings[117]
						+ toDisplayString(rowKeys.elementAt(exportRow)) + "";
				Statement stmt = createStatement();
				Vector items = readRows(runQuery(stmt, sql), false);
				MediaObject item = (MediaObject) items.elementAt(0);
				stmt.close();
				ByteArrayOutputStream rowBytes = new ByteArrayOutputStream();
				CsvWriter csvWriter = new CsvWriter(rowBytes, ',', Charset.forName(strings[202]));
				for (int i = 0; i < columnNames.length; i++) {
					value = null;
					// Images are scaled to the square from computeThumbnailSize and written as
					// hex; thumbnailSize is 0 until that method has run.
					if (isBinaryColumn(tableName, columnNames[i])) {
						byte[] imageData = (byte[]) item.getColumnValue(columnNames[i]);
						value = StringUtils2.bytesToHex(convertImage(thumbnailSize, thumbnailSize, imageData));
					} else if (columnNames[i].equals(strings[221])) {
						value = item.getReleaseYearStr();
					} else if (columnNames[i].equals(strings[104])) {
						value = TextUtils.moveLeadingArticleToEnd((String) item.getColumnValue(columnNames[i]));
					} else if (isMobileColumn(columnNames[i])) {
						value = item.getMobileName();
					} else {
						value = (String) item.getColumnValue(columnNames[i]);
						if (!TextUtils.isBlank(value)) {
							// A per-column limit from settings shortens long text and adds a
							// marker: a limit of 10 turns a 25-character value into its first 10
							// characters plus the marker; -1 means no limit.
							int maxChars = settings.getInt(settingsPrefix + strings[251] + columnNames[i], -1);
							if (maxChars != -1 && value.length() > maxChars) {
								value = value.substring(0, maxChars) + strings[55];
							}
						}
					}
					// Each value passes through escapeValue before the CSV writer adds its own
					// quoting.
					csvWriter.write(escapeValue(value));
				}
				csvWriter.endRecord();
				csvWriter.close();
				numBytes = rowBytes.size();
				/*
				 * write this portion into the main buffer
				 */
				rowBytes.writeTo(output);
				rowBytes = null;
				exportRow++;
			} else {
				output.write(strings[138].getBytes());
				return -1;
			}
		}
		return numBytes;
	}

	/**
	 * Writes one CSV row of ten header texts from settings keys built from the prefix and the
	 * index 0 to 9; a missing key writes an empty cell.
	 */
	public void writeHeader(OutputStream output) throws SQLException, IOException {
		int numColumns = 10;
		String[] columns = new String[numColumns];
		for (int i = 0; i < numColumns; i++) {
			columns[i] = settings.getString(settingsPrefix + strings[13] + i, "");
		}
		ByteArrayOutputStream columnBytes = new ByteArrayOutputStream();
		CsvWriter csvWriter = new CsvWriter(columnBytes, ',', Charset.forName(strings[202]));
		for (int i = 0; i < columns.length; i++) {
			csvWriter.write(columns[i]);
		}
		csvWriter.endRecord();
		csvWriter.close();
		/*
		 * write this portion into the main buffer
		 */
		columnBytes.writeTo(output);
		columnBytes = null;
	}

	/**
	 * Writes the whole export in one pass: the header row, every row of the table with forced
	 * quoting, then a closing line with the icon height. It returns the number of rows.
	 */
	public int exportCatalog(OutputStream output, int thumbnailStyle, ViewListener source) throws SQLException,
			IOException {
		String value = null;
		// Same size-to-height mapping as computeThumbnailSize, but read from a prefixed settings
		// key and not stored in the thumbnailSize field.
		int thumbnailSize = settings.getInt(settingsPrefix + strings[54], 0);
		switch (thumbnailSize) {
			case 1: {
				thumbnailStyle = 2;
				break;
			}
			case 2: {
				thumbnailStyle = 3;
				break;
			}
			case 3: {
				thumbnailStyle = 4;
				break;
			}
			case 4: {
				thumbnailStyle = 5;
				break;
			}
		}
		int iconHeight = 48;
		switch (thumbnailStyle) {
			case 1:
			case 120:
			case 2: {
				iconHeight = 36;
				break;
			}
			case 3:
			case 160: {
				iconHeight = 48;
				break;
			}
			case 4:
			case 240: {
				iconHeight = 72;
				break;
			}
			case 5:
			case 320: {
				iconHeight = 96;
				break;
			}
			case 6: {
				iconHeight = 128;
				break;
			}
			default: {
				iconHeight = 48;
				break;
			}
		}
		LoggingConfig.rootLogger.debug(strings[116] + iconHeight);
		// A local list, so the keys loaded by loadRowKeys are neither used nor changed here.
		Vector rowKeys = new Vector();
		Statement stmt = null;
		try {
			/*
			 * get the internal row keys for each item
			 */
			ResultSet result = runQuery(createStatement(), strings[91] + tableName);
			// A null result set means nothing could be read, so 0 is returned before anything is
			// written.
			if (result == null) {
				return 0;
			}
			while (result.next()) {
				Long rowKey = new Long(result.getLong(1));
				rowKeys.addElement(rowKey);
			}
			result.close();
			int itemCount = rowKeys.size();
			String[] columns = getVisibleColumns();
			ByteArrayOutputStream columnBytes = new ByteArrayOutputStream();
			CsvWriter csvWriter = new CsvWriter(columnBytes, ',', Charset.forName(strings[202]));
			for (int i = 0; i < columns.length; i++) {
				value = columns[i].replace("", "");
				csvWriter.write(value);
			}
			csvWriter.endRecord();
			csvWriter.close();
			/*
			 * write this portion into the main buffer
			 */
			columnBytes.writeTo(output);
			columnBytes = null;
			StatusEvent event = new StatusEvent(this);
			// One progress report per row, counting from 1, against the total number of rows.
			for (int i = 0; i < itemCount; i++) {
				if (source != null) {
					event.setRow(i + 1);
					event.setColumn(itemCount);
					source.statusChanged(event);
				}
				String sql = strings[166] + tableName + strings[85] + strings[83] + strings[117]
						+ toDisplayString(rowKeys.elementAt(i)) + "";
				stmt = createStatement();
				Vector items = readRows(runQuery(stmt, sql), false);
				MediaObject item = (MediaObject) items.elementAt(0);
				stmt.close();
				ByteArrayOutputStream rowBytes = new ByteArrayOutputStream();
				csvWriter = new CsvWriter(rowBytes, ',', Charset.forName(strings[202]));
				// Forced quoting puts every value in quotes, which the chunked export does not do.
				csvWriter.setForceQualifier(true);
				for (int j = 0; j < columns.length; j++) {
					value = null;
					if (isBinaryColumn(tableName, columns[j])) {
						byte[] imageData = (byte[]) item.getColumnValue(columns[j]);
						value = StringUtils2.bytesToHex(convertImage(iconHeight, iconHeight, imageData));
					} else if (columns[j].equals(strings[64])) {
						value = item.getReleaseYearStr();
					} else if (columns[j].equals(strings[205])) {
						value = TextUtils.moveLeadingArticleToEnd((String) item.getColumnValue(columns[j]));
					} else if (isMobileColumn(columns[j])) {
						value = item.getMobileName();
					} else {
						value = (String) item.getColumnValue(columns[j]);
						if (!TextUtils.isBlank(value)) {
							int maxChars = settings.getInt(settingsPrefix + strings[8] + columns[j], -1);
							if (maxChars != -1 && value.length() > maxChars) {
								value = value.substring(0, maxChars) + strings[55];
							}
						}
					}
					csvWriter.write(escapeValue(value));
				}
				csvWriter.endRecord();
				csvWriter.close();
				/*
				 * write this portion into the main buffer
				 */
				rowBytes.writeTo(output);
				rowBytes = null;
			}
			// The trailer carries the icon height used for every image above.
			output.write((strings[192] + iconHeight + "\n").getBytes());
		} catch (SQLException se) {
			throw se;
		} catch (IOException io) {
			throw io;
		}
		return rowKeys.size();
	}

	public abstract String[] getExportColumns();

	/**
	 * Returns the export columns whose visibility setting differs from the hidden value, in
	 * getExportColumns order; a column with no setting counts as hidden.
	 */
	public String[] getVisibleColumns() {
		// setDefault writes two defaults first, so those two settings are present before the
		// visibility test.
		settings.setDefault(settingsPrefix + strings[88], strings[44]);
		settings.setDefault(settingsPrefix + strings[31], strings[173]);
		String[] columns = getExportColumns();
		Vector names = new Vector();
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			if (!settings.getString(settingsPrefix + strings[252] + column, strings[5]).equals(strings[5])) {
				names.addElement(column);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public abstract boolean isTableFile(String name2);

	public abstract boolean isNumericColumn(String tablename, String name2);

	public abstract boolean isBinaryColumn(String tablename, String name2);

	public abstract boolean isMobileColumn(String value);

	public abstract boolean isSearchable();

	public abstract int getTypeCount();

	/**
	 * Total steps of the running backup or import, for a progress display to poll.
	 */
	public int getEntryCount() {
		return entryCount;
	}

	/**
	 * Row count of the main table after a backup or import, or 0 after a failure reported to a
	 * listener.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Scales imageData to fit inside width by height, keeping the aspect ratio, on a white
	 * background. It returns the encoded bytes, or null when the input is null, cannot be decoded,
	 * or the scaling fails.
	 */
	private byte[] convertImage(int width, int height, byte[] imageData) {
		if (imageData == null) {
			return null;
		}
		try {
			/*
			 * read in the image data
			 */
			ByteArrayInputStream inStream = new ByteArrayInputStream(imageData);
			BufferedImage sourceImage = null;
			try {
				// ImageIO.read returns null for data no installed reader understands; that case
				// and a read error both end in the null return below.
				sourceImage = ImageIO.read(inStream);
				inStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			if (sourceImage == null) {
				return null;
			}
			int imgWidth = sourceImage.getWidth();
			int imgHeight = sourceImage.getHeight();
			LoggingConfig.rootLogger.debug(strings[113] + imgWidth + "" + imgHeight);
			int newWidth = width;
			int newHeight = height;
			// Example, fitting into 48 by 48: a 200 by 100 image has ratio 2, above the target's
			// 1, so it becomes 48 by 24; a 100 by 200 image becomes 24 by 48.
			double targetRatio = (double) width / height;
			double imageRatio = (double) imgWidth / imgHeight;
			// A very wide or tall image can round one side down to 0, which makes the
			// BufferedImage constructor throw; the outer catch then returns null.
			if (targetRatio < imageRatio) {
				/*
				 * keep the width and adjust the height to the ratio
				 */
				newHeight = (int) (newWidth / imageRatio);
			} else {
				/*
				 * keep the height and adjust the width to the ratio
				 */
				newWidth = (int) (newHeight * imageRatio);
			}
			LoggingConfig.rootLogger.debug(strings[41] + newWidth + "" + newHeight);
			/*
			 * read the image into a buffer raster and scale it
			 */
			BufferedImage newImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
			// Bilinear interpolation smooths the downscaled image.
			Graphics2D g = newImage.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			/*
			 * fill the background with white
			 */
			g.setPaint(Color.WHITE);
			g.fill(new Rectangle2D.Double(0, 0, newWidth, newHeight));
			g.fillRect(0, 0, newWidth, newHeight);
			// The RGB target has no alpha channel, so the white fill shows through wherever the
			// source is transparent.
			g.drawImage(sourceImage, 0, 0, newWidth, newHeight, null);
			/*
			 * write the image to this outStream
			 */
			try {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// Encoded in the format named by strings[26], using ImageIO's writer for it.
				ImageIO.write(newImage, strings[26], outStream);
				return outStream.toByteArray();
			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}
		} catch (Exception e) {
			// Any failure while scaling is logged and gives null, as if there were no image.
			LoggingConfig.rootLogger.debug(strings[170]);
			e.printStackTrace();
			return null;
		}
	}

	/*
	 * used by the progress updaters
	 */
	public static String getProgressMessage(LibraryDatabase database) {
		// Static, so the progress runners can read the private field of the database they were
		// built with.
		return database.progressMessage;
	}
}
