package com.cynedor.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * The program's settings and resource texts: one instance per program.
 * They live in a properties file in a folder in the user's folder. The folder and file names
 * come from the entry point; a null name (they come from hidden string tables) means that
 * nothing is read from or written to disk.
 * A null key is absent: it reads as the default and stores nothing.
 * Values that hold several parts (lists, sizes, points, bounds) keep them separated by commas.
 */
public class Settings {

	/** Own logger, so that the settings do not wait on LoggingConfig, which reads them */
	private static final Logger LOG = Logger.getLogger(Settings.class);

	private static Settings instance;
	/** Folder given on the command line, used instead of the one in the user's folder */
	private static String configPath;
	/** Data folder: holds the settings file; ends with a separator */
	private static String directory;
	/** Program number given by the entry point; 0 before the settings are opened */
	private static int variant;
	/** The product edition; empty until it is set */
	private String edition;
	/** Switches the main frames set from the edition */
	private boolean primaryFlag;
	private boolean secondaryFlag;
	/** Guard value, never set */
	private static int state;
	/** Guard array, always null */
	private static int[] flags;
	private static int counter;

	/** The values; a null key reads as absent and stores nothing */
	private final Properties properties = new Properties() {
		private static final long serialVersionUID = 1L;

		@Override
		public String getProperty(String key) {
			return key == null ? null : super.getProperty(key);
		}

		@Override
		public String getProperty(String key, String defaultValue) {
			return key == null ? defaultValue : super.getProperty(key, defaultValue);
		}

		@Override
		public synchronized Object setProperty(String key, String value) {
			return key == null || value == null ? null : super.setProperty(key, value);
		}
	};
	/** Settings file, null when its name is unknown */
	private final File file;
	/** Appended to the keys of settings kept per program */
	private final String keySuffix;
	private boolean licensed;
	private String registrationCode;
	private boolean reminderEnabled;

	/**
	 * Opens the program's settings and makes them the shared instance.
	 *
	 * @param variant   program number
	 * @param folder    folder in the user's folder that holds the settings file
	 * @param fileName  name of the settings file
	 * @param keySuffix appended to the keys of settings kept per program
	 */
	public Settings(int variant, String folder, String fileName, String keySuffix) {
		Settings.variant = variant;
		this.keySuffix = keySuffix;
		if (configPath != null)
			directory = withSeparator(configPath);
		else
			directory = withSeparator(getUserHome()) + (folder == null ? "" : withSeparator(folder));
		file = fileName == null ? null : new File(directory, fileName);
		loadProperties();
		instance = this;
	}

	/**
	 * Opens the program's settings, with the folder and the file given as path parts.
	 *
	 * @param variant   program number
	 * @param folder    parts of the folder path in the user's folder
	 * @param fileName  parts of the settings file's path in that folder
	 * @param keySuffix appended to the keys of settings kept per program
	 */
	public Settings(int variant, String[] folder, String[] fileName, String keySuffix) {
		this(variant, join(folder), join(fileName), keySuffix);
	}

	/** The parts joined by separators; null when a part is null or there are none. */
	private static String join(String[] parts) {
		if (parts == null || parts.length == 0)
			return null;
		StringBuilder path = new StringBuilder();
		for (String part : parts) {
			if (part == null)
				return null;
			if (path.length() > 0)
				path.append(File.separator);
			path.append(part);
		}
		return path.toString();
	}

	private static String withSeparator(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public static Settings getInstance() {
		return instance;
	}

	public static Settings instance() { return getInstance(); }

	/** Sets the settings folder from the command line; null leaves it as it is. */
	public static void setConfigPath(String path) {
		if (path != null)
			configPath = path;
	}

	public static void applyOption(String path) { setConfigPath(path); }
	public static void applyCommandLineOption(String path) { setConfigPath(path); }
	public static void setCommandLineOption(String path) { setConfigPath(path); }
	public static void setHomeDirectory(String path) { setConfigPath(path); }

	// ---------------------------------------------------------------- file

	/**
	 * Reads the settings file into the values (values already held stay unless the file
	 * holds them too).
	 *
	 * @return the values
	 */
	public Properties loadProperties() {
		if (file != null && file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				LOG.debug(e, e);
			}
		}
		return properties;
	}

	public Properties getProperties() {
		return properties;
	}

	/** Writes the settings file; does nothing when its name is unknown. */
	public void save() {
		if (file == null)
			return;
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LOG.debug(e, e);
		}
	}

	/** Writes the values as an entry of a zip file, named like the settings file. */
	public void writeTo(ZipOutputStream output) throws IOException {
		if (file == null)
			return;
		output.putNextEntry(new ZipEntry(file.getName()));
		properties.store(output, null);
		output.closeEntry();
	}

	/** The path of the settings file, null when its name is unknown. */
	public String getSettingsPath() {
		return file == null ? null : file.getPath();
	}

	/** True when the settings file can be written. */
	public boolean isWritable() {
		return file != null && (!file.exists() || file.canWrite());
	}

	// ---------------------------------------------------------------- texts

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getText(String key) { return getString(key); }
	public String getLabel(String key) { return getString(key); }
	public String get(String key) { return getString(key); }
	public String translate(String key) { return getString(key); }
	public String getMessage(String key) { return getString(key); }
	public String localize(String key) { return getString(key); }
	public String getValue(String key) { return getString(key); }
	public String getProperty(String key) { return getString(key); }
	public String getSetting(String key) { return getString(key); }
	public String getResource(String key) { return getString(key); }
	public String decode(String key) { return getString(key); }
	public String getPrefix(String key) { return getString(key); }
	public String getImage(String key) { return getString(key); }
	public String getDefaultImage(String key) { return getString(key); }
	/** Whether there is a text for the key. */
	public boolean hasText(String key) { return getString(key) != null; }

	public String getValue(String key, String defaultValue) { return getString(key, defaultValue); }
	public String getText(String key, String defaultValue) { return getString(key, defaultValue); }
	public String getStringOrDefault(String key, String defaultValue) { return getString(key, defaultValue); }
	public String getSettingOr(String key, String defaultValue) { return getString(key, defaultValue); }
	public String getProperty(String key, String defaultValue) { return getString(key, defaultValue); }
	public String translateOrDefault(String key, String defaultValue) { return getString(key, defaultValue); }
	public String lookup(String key, String defaultValue) { return getString(key, defaultValue); }
	public String localize(String key, String defaultValue) { return getString(key, defaultValue); }
	public String getMessage(String key, String defaultValue) { return getString(key, defaultValue); }
	public String describe(String key, String defaultValue) { return getString(key, defaultValue); }
	public String formatTooltip(String key, String defaultValue) { return getString(key, defaultValue); }
	public String getSetting(String key, String defaultValue) { return getString(key, defaultValue); }

	/** The text for the key with the arguments put in, or null when there is none. */
	public String format(String key, Object... args) {
		String pattern = getString(key);
		return pattern == null ? null : MessageFormat.format(pattern, args);
	}

	public String formatMessage(String key, Object[] args) { return format(key, args); }
	public String getFormattedString(String key, Object[] args) { return format(key, args); }
	public String getMessage(String key, Object[] args) { return format(key, args); }
	public String formatString(String key, Object[] args) { return format(key, args); }
	public String getFormatted(String key, Object[] args) { return format(key, args); }

	/** Appended to the keys of settings kept per program; empty when none. */
	public String getKeySuffix() {
		return keySuffix == null ? "" : keySuffix;
	}

	public String getSuffix() { return getKeySuffix(); }
	public String getPrefix() { return getKeySuffix(); }

	// ---------------------------------------------------------------- values

	/** Stores a value; a null key or value stores nothing. */
	public void setString(String key, String value) {
		properties.setProperty(key, value);
	}

	public void putString(String key, String value) { setString(key, value); }
	public void setSetting(String key, String value) { setString(key, value); }
	public void putSetting(String key, String value) { setString(key, value); }
	public void setProperty(String key, String value) { setString(key, value); }
	public void putValue(String key, String value) { setString(key, value); }
	public void recordPath(String key, String value) { setString(key, value); }

	/** Stores a value unless the key has one. */
	public void setDefault(String key, String value) {
		if (getString(key) == null)
			setString(key, value);
	}

	/** Stores a date as its time in milliseconds. */
	public void setDate(String key, Date date) {
		if (date != null)
			setString(key, String.valueOf(date.getTime()));
	}

	public void remove(String key) {
		if (key != null)
			properties.remove(key);
	}

	public void removeKey(String key) { remove(key); }

	/** The keys that start with the prefix. */
	public Enumeration<String> keysWithPrefix(String prefix) {
		Vector<String> keys = new Vector<String>();
		if (prefix != null)
			for (String key : properties.stringPropertyNames())
				if (key.startsWith(prefix))
					keys.addElement(key);
		return keys.elements();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		String value = getString(key);
		if (value == null)
			return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public int getIntOrDefault(String key, int defaultValue) { return getInt(key, defaultValue); }
	public int getIntSetting(String key, int defaultValue) { return getInt(key, defaultValue); }
	// the stored index of the search form's field; its key is not in the code, so none is stored
	public int getSortIndex() { return getInt(null, 0); }
	public int getSelectedIndex() { return getSortIndex(); }
	public int getNumber(String key) { return getInt(key); }

	public void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public void putInt(String key, int value) { setInt(key, value); }
	public void putIntSetting(String key, int value) { setInt(key, value); }
	public void setInteger(String key, int value) { setInt(key, value); }
	public void putInteger(String key, int value) { setInt(key, value); }

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public boolean isSet(String key) { return getBoolean(key); }
	public boolean getFlag(String key) { return getBoolean(key); }
	public boolean isEnabled(String key) { return getBoolean(key); }
	public boolean getFlag(String key, boolean defaultValue) { return getBoolean(key, defaultValue); }
	public boolean isEnabled(String key, boolean defaultValue) { return getBoolean(key, defaultValue); }
	public boolean getOption(String key) { return getBoolean(key); }
	public boolean getOption(String key, boolean defaultValue) { return getBoolean(key, defaultValue); }

	public void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public void putBoolean(String key, boolean value) { setBoolean(key, value); }
	public void putFlag(String key, boolean value) { setBoolean(key, value); }
	public void setFlag(String key, boolean value) { setBoolean(key, value); }

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double defaultValue) {
		String value = getString(key);
		if (value == null)
			return defaultValue;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The comma-separated parts of the value; empty when there is none. */
	public Vector<String> getList(String key) {
		Vector<String> list = new Vector<String>();
		String value = getString(key);
		if (value != null)
			for (StringTokenizer parts = new StringTokenizer(value, ","); parts.hasMoreTokens();)
				list.addElement(parts.nextToken().trim());
		return list;
	}

	public Vector<String> getItems(String key) { return getList(key); }

	public String[] getStringArray(String key) {
		return getList(key).toArray(new String[0]);
	}

	/** Stores the elements as one comma-separated value. */
	public void setVector(String key, Vector<?> values) {
		StringBuilder value = new StringBuilder();
		for (Object element : values) {
			if (value.length() > 0)
				value.append(',');
			value.append(element);
		}
		setString(key, value.toString());
	}

	public void putVector(String key, Vector<?> values) { setVector(key, values); }

	private int[] getInts(String key, int count) {
		String[] parts = getStringArray(key);
		if (parts.length != count)
			return null;
		int[] values = new int[count];
		try {
			for (int i = 0; i < count; i++)
				values[i] = Integer.parseInt(parts[i]);
		} catch (NumberFormatException e) {
			return null;
		}
		return values;
	}

	public Dimension getDimension(String key) {
		return getDimension(key, null);
	}

	public Dimension getDimension(String key, Dimension defaultValue) {
		int[] v = getInts(key, 2);
		return v == null ? defaultValue : new Dimension(v[0], v[1]);
	}

	public Dimension getSize(String key) { return getDimension(key); }

	public void setDimension(String key, Dimension size) {
		if (size != null)
			setString(key, size.width + "," + size.height);
	}

	public void saveSize(String key, Dimension size) { setDimension(key, size); }
	public void setSize(String key, Dimension size) { setDimension(key, size); }

	public Point getLocation(String key) {
		int[] v = getInts(key, 2);
		return v == null ? null : new Point(v[0], v[1]);
	}

	public void setLocation(String key, Point location) {
		if (location != null)
			setString(key, location.x + "," + location.y);
	}

	public Rectangle getBounds(String key) {
		int[] v = getInts(key, 4);
		return v == null ? null : new Rectangle(v[0], v[1], v[2], v[3]);
	}

	public void setRectangle(String key, Rectangle bounds) {
		if (bounds != null)
			setString(key, bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
	}

	/** The font the value names, in the form Font.decode reads; null when there is none. */
	public Font getFont(String key) {
		String value = getString(key);
		return value == null ? null : Font.decode(value);
	}

	public void setFont(String key, Font font) {
		if (font == null)
			return;
		String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
		setString(key, font.getName() + "-" + style + "-" + font.getSize());
	}

	/** The icon at the resource path the value names; null when there is none. */
	public ImageIcon getIcon(String key) {
		String path = getString(key);
		URL url = path == null ? null : Settings.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	public ImageIcon loadIcon(String key) { return getIcon(key); }

	public void saveDividerLocation(String key, JSplitPane pane) {
		setInt(key, pane.getDividerLocation());
	}

	public void restoreDividerLocation(String key, JSplitPane pane) {
		int location = getInt(key, -1);
		if (location >= 0)
			pane.setDividerLocation(location);
	}

	/**
	 * Keeps the table's column layout (model index and width of each column, in view order),
	 * as the table's saveColumnLayout() does on every column change (the 001 twin: saveLayout).
	 */
	public void register(String key, JTable table) {
		Vector<String> columns = new Vector<String>();
		for (int i = 0; i < table.getColumnCount(); i++)
			columns.addElement(table.getColumnModel().getColumn(i).getModelIndex() + ":" + table.getColumnModel().getColumn(i).getWidth());
		setVector(key, columns);
	}

	/** Gives the table the column layout register kept (the 001 twin: restoreLayout); columns not kept stay behind. */
	public void unregister(String key, JTable table) {
		Vector<String> columns = getList(key); // read first: each move below keeps the layout again
		for (int i = 0; i < columns.size() && i < table.getColumnCount(); i++) {
			String[] column = columns.elementAt(i).split(":");
			for (int j = i; j < table.getColumnCount() && column.length == 2; j++)
				if (String.valueOf(table.getColumnModel().getColumn(j).getModelIndex()).equals(column[0])) {
					table.getColumnModel().moveColumn(j, i);
					table.getColumnModel().getColumn(i).setWidth(Integer.parseInt(column[1]));
					table.getColumnModel().getColumn(i).setPreferredWidth(Integer.parseInt(column[1]));
					break;
				}
		}
	}

	/** Nothing reads registered strings back, so none are kept. */
	public void registerStrings(String[] strings) {
	}

	// ---------------------------------------------------------------- passwords

	/** Encodes a password for storing (Base64 of its UTF-8 bytes); null stays null. */
	public static String encode(String password) {
		return password == null ? null : Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public static String encrypt(String password) { return encode(password); }

	/** The stored password, decoded; null when there is none or it cannot be decoded. */
	public String getSecret(String key) {
		String value = getString(key);
		if (value == null)
			return null;
		try {
			return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String getPasswordSetting(String key) { return getSecret(key); }

	public void putSecret(String key, String password) {
		setString(key, encode(password));
	}

	// ---------------------------------------------------------------- licence

	/**
	 * Checks a licence key against its ID. The rule for valid keys is not in the code,
	 * so no key is accepted.
	 */
	public boolean matches(String id, String key, boolean flag) {
		return false;
	}

	/** Checks the name and key, and keeps the key when they match. */
	public void checkRegistration(String name, String key, boolean flag) {
		licensed = matches(name, key, flag);
		if (licensed)
			registrationCode = key;
	}

	public boolean isRegistered() {
		return licensed;
	}

	public boolean isLicensed() { return isRegistered(); }
	public boolean isEncryptionAvailable() { return isRegistered(); }
	public boolean isFeatureEnabled() { return isRegistered(); }

	public String getRegistrationCode() {
		return registrationCode;
	}

	public void setReminderEnabled(boolean enabled) {
		reminderEnabled = enabled;
	}

	// ---------------------------------------------------------------- edition

	/** Sets the product edition; null leaves it as it is. */
	public void setEdition(String edition) {
		if (edition != null)
			this.edition = edition;
	}

	/** The product edition; empty when none is set. */
	public String getVariant() {
		return edition == null ? "" : edition;
	}

	public String getEdition() { return getVariant(); }

	/** The main frame sets these from the edition. */
	public void setPrimaryFlag(boolean value) {
		primaryFlag = value;
	}

	public void setSecondaryFlag(boolean value) {
		secondaryFlag = value;
	}

	public void setTestMode(boolean value) { setPrimaryFlag(value); }
	public void setPreviewMode(boolean value) { setSecondaryFlag(value); }
	public void setFlag(boolean value) { setPrimaryFlag(value); }
	public void setThirdFlag(boolean value) { setSecondaryFlag(value); }
	public void setFullAccess(boolean value) { setPrimaryFlag(value); }
	public void setEditAccess(boolean value) { setSecondaryFlag(value); }

	// ---------------------------------------------------------------- platform

	/** 1 on Windows, 3 on Mac OS, 2 elsewhere. */
	public static int getPlatform() {
		String os = getOsName();
		if (os == null)
			return 2;
		if (os.startsWith("Windows"))
			return 1;
		if (os.startsWith("Mac"))
			return 3;
		return 2;
	}

	public static int getMode() { return getPlatform(); }
	public static int getOsType() { return getPlatform(); }
	public static int getLauncherType() { return getPlatform(); }
	public static int getSizeMode() { return getPlatform(); }
	public static int getPrintMode() { return getPlatform(); }
	public static int getStorageMode() { return getPlatform(); }
	public static int getLookAndFeelType() { return getPlatform(); }
	public static int getBaseFolderType() { return getPlatform(); }
	public static int getStartupMode() { return getPlatform(); }
	public static int getDialogMode() { return getPlatform(); }
	public static int getPrinterMode() { return getPlatform(); }
	public static int getLayoutMode() { return getPlatform(); }

	/** True on Mac OS, where the program uses the system's look and menu bar. */
	public static boolean isNativePlatform() {
		return getPlatform() == 3;
	}

	public static boolean isLookAndFeelFixed() { return isNativePlatform(); }

	/** No setting for this choice is known; it reads as its default, false. */
	public boolean isSwingChooserPreferred() {
		return false;
	}

	/** The Java version as one number: 5 for 1.5, 11 for 11. */
	public static int getJavaVersion() {
		String version = System.getProperty("java.specification.version");
		if (version.startsWith("1."))
			version = version.substring(2);
		return Integer.parseInt(version);
	}

	public static int getVersion() { return getJavaVersion(); }
	public static int getLevel() { return getJavaVersion(); }
	public static int getVersionLevel() { return getJavaVersion(); }
	public static int getPlatformVersion() { return getJavaVersion(); }

	/** The program number the entry point gave; 0 before the settings are opened. */
	public static int getMediaType() {
		return variant;
	}

	/** Sets the program number (1, 2 or 3) for the kind of record shown. */
	public static void setMediaType(int type) {
		variant = type;
	}

	public static String getOsName() {
		return System.getProperty("os.name");
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static String getLocaleName() {
		return Locale.getDefault().toString();
	}

	public static String getEncoding() {
		return Charset.defaultCharset().name();
	}

	/** Operating system and Java version, in one line. */
	public static String systemInfo() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch") + " " + System.getProperty("java.version") + " "
				+ System.getProperty("java.vendor");
	}

	// ---------------------------------------------------------------- folders

	/** The data folder, which holds the settings file; ends with a separator. */
	public static String getDataDirectory() {
		return directory;
	}

	public static String getDataDir() { return getDataDirectory(); }
	public static String getBaseDirectory() { return getDataDirectory(); }
	public static String getDirectory() { return getDataDirectory(); }
	public static String getUserPath() { return getDataDirectory(); }
	public static String getWorkDirectory() { return getDataDirectory(); }

	public static String getUserHome() {
		return System.getProperty("user.home");
	}

	public static String getWorkingDirectory() {
		return System.getProperty("user.dir");
	}

	/** The folder to start choosing files in: the user's folder. */
	public static String getDefaultDirectory() {
		return getUserHome();
	}

	public static String getDefaultFolder() { return getDefaultDirectory(); }

	/** The jar or class folder the program runs from; the working folder when unknown. */
	public static String getLaunchPath() {
		try {
			return new File(Settings.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			return getWorkingDirectory();
		}
	}

	public static String getBaseFolder() { return getLaunchPath(); }

	/** The folder the program is installed in; ends with a separator. */
	public static String getInstallDir() {
		File launch = new File(getLaunchPath());
		return withSeparator((launch.isDirectory() ? launch : launch.getAbsoluteFile().getParentFile()).getPath());
	}

	public static String getBasePath() { return getInstallDir(); }

	/**
	 * Unpacks a zip file into a folder.
	 *
	 * @return false when it cannot be read or written
	 */
	public boolean verifyFile(String zipPath, String folder) {
		try {
			ZipFile zip = new ZipFile(zipPath);
			try {
				for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
					ZipEntry entry = entries.nextElement();
					File target = new File(folder, entry.getName());
					if (!(target.getCanonicalPath() + File.separator).startsWith(new File(folder).getCanonicalPath() + File.separator))
						throw new IOException("Entry outside the target folder: " + entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					try {
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} finally {
						in.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			LOG.debug(e, e);
			return false;
		}
	}

	/** The installed data version: nothing in the code names where it is kept, so it reads as absent (null). */
	public String getLatestVersion() {
		return null;
	}

	/** The update file name: nothing in the code names it, so it reads as absent (null). */
	public String getBuild() {
		return null;
	}

	public String getLegacyBuild() { return getBuild(); }

	// ---------------------------------------------------------------- guards

	public static int getState() {
		return state;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}
}
