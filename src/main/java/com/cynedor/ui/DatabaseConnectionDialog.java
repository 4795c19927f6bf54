/*
 * Shows a form for one database connection: a preset selector, user name, password, URL, driver
 * class, driver jar path and schema directory, with browse buttons and a connection test. Every
 * constructor runs buildLayout. It lays out the rows in a GridBagLayout, prefills the fields from
 * stored settings, fills the saved* fields from global settings or a DatabaseSession, and then
 * selects preset 0. actionPerformed handles every button and combo event. OK validates, marks the
 * dialog accepted, writes the fields back under keyPrefix and disposes; Test validates and then
 * opens a real JDBC connection through DriverManager; choosing a preset calls applyPreset. Every
 * label and key comes by index from the strings table built in the static initializer.
 */
package com.cynedor.ui;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.StringUtils2;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.commons.text.WordUtils;

/**
 * Acts as its own ActionListener, so one actionPerformed handles the combo and all buttons,
 * including the inherited okButton, cancelButton and closeButton.
 */
public class DatabaseConnectionDialog extends ButtonDialog implements ActionListener {
	/**
	 * Prepended to each per-connection settings key read in buildLayout and written in
	 * saveSettings, so dialogs built with different prefixes read and write separate keys.
	 */
	private String keyPrefix; // controls which set of connection settings get loaded
	private JPanel panel;
	/**
	 * Choosing an entry reaches actionPerformed, which passes the selected index to applyPreset;
	 * index 0 restores the saved* values.
	 */
	private ChangeTrackingComboBox presetCombo; // predefined connection types
	private TextField userNameField;
	private JPasswordField passwordField;
	private TextField urlField;
	private TextField driverClassField; // driver class name
	private TextField pathField; // driver jar path
	private ActionButton pathBrowseButton;
	private TextField schemaField; // schema directory path
	private ActionButton schemaBrowseButton;
	private ActionButton testButton; // test connection
	// optional session whose connection settings prefill the dialog
	private DatabaseSession settings;
	/**
	 * The values that preset 0 restores in applyPreset; assigned only in buildLayout, from global
	 * settings or from the session, and never changed afterwards.
	 */
	private String savedUserName;
	private String savedPassword;
	private String savedUrl;
	private String savedDriverClass;
	private String savedPath;
	private String savedSchema;
	/**
	 * Filled once at class load by the static initializer; every label, settings key, resource key
	 * and message fragment in this class is looked up here by index.
	 */
	private static final String[] strings;
	static {
		// packed string table: chunks prefixed by their length, each XOR-decoded
		String[] decoded = new String[71];
		// count is the next free slot; each decoded chunk takes one entry, and the array has room
		// for 71.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first block starts with the chunk length and key set here; the end of the loop gives
		// the second block its own length and key and sets lastBlock.
		int chunkLength = 16;
		int offset = -1;
		int key = 89;
		boolean lastBlock = false;
		while (true) {
			offset++;
			if (packed.isEmpty()) break;
			// Copies out chunkLength chars starting at offset; the -1 start plus the increment
			// above makes the first chunk begin at 0.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles with the char's position in the chunk, repeating every seven
				// chars, and is combined with the block key; e.g. position 9 gives 9 % 7 = 2, mask
				// 78, so that char is XORed with key ^ 78.
				switch (pos % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 13;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interned so equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			// After the chunk, offset points at the char holding the next chunk's length, which
			// the continue branch reads; the increment at the loop head then steps past it.
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// When a block is used up, the loop stops if it was the second block; otherwise it
			// switches to the second block.
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 17;
			offset = -1;
			key = 81;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Create the dialog with the given owner frame and the prefix of the connection settings to load from and store to.
	 */
	public DatabaseConnectionDialog(MainFrame owner, String type) {
		// The title comes from the application Settings; this owner-frame form uses a different
		// key from the two BaseDialog forms.
		super(owner, Settings.getInstance().getString(strings[25]), true);
		keyPrefix = type;
		settings = null;
		// buildLayout reads keyPrefix and settings, so both must be assigned before it runs.
		buildLayout();
	}

	/**
	 * Create the dialog with the given owner dialog and the prefix of the connection settings to load from and store to.
	 */
	public DatabaseConnectionDialog(BaseDialog owner, String type) {
		super(owner, Settings.getInstance().getString(strings[0]), true);
		keyPrefix = type;
		settings = null;
		buildLayout();
	}

	/**
	 * Create the dialog with the given owner dialog, prefix of the connection settings, and session whose settings
	 * prefill the dialog (can be null)
	 */
	public DatabaseConnectionDialog(BaseDialog owner, String type, DatabaseSession settings) {
		super(owner, Settings.getInstance().getString(strings[0]), true);
		keyPrefix = type;
		// With a non-null session whose getMode() is 2, buildLayout copies its user, password,
		// URL, driver class, jar and suffix into the values that preset 0 restores.
		this.settings = settings;
		buildLayout();
	}

	/**
	 * Initialize the dialog layout
	 */
	private void buildLayout() {
		centerOnOwner(400, 300);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel = new JPanel(layout);
		// column and row track the grid cell. Each row puts a label in column 0 with no horizontal
		// weight and a field in column 1 with weightx 1.0, so extra width goes to the fields. One
		// constraints object is reused; every property is reset before each setConstraints call,
		// which stores a copy.
		int column = 0;
		int row = 0;
		LocalizedLabel label = new LocalizedLabel(strings[67]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		++column;
		// Preset names come from a resource string array; their order must match the case numbers
		// in applyPreset.
		presetCombo = new ChangeTrackingComboBox(resources.getStringArray(strings[28]));
		presetCombo.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(presetCombo, constraints);
		panel.add(presetCombo);
		++row;
		column = 0;
		label = new LocalizedLabel(strings[51]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		++column;
		// The initial text is the per-prefix setting, or empty if it is absent; applyPreset(0)
		// later overwrites it with savedUserName.
		userNameField = new TextField(resources.getSetting(keyPrefix + strings[1], ""), 20);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(userNameField, constraints);
		panel.add(userNameField);
		++row;
		column = 0;
		label = new LocalizedLabel(strings[56]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		++column;
		// The password is read through getPasswordSetting rather than getSetting.
		passwordField = new JPasswordField(resources.getPasswordSetting(keyPrefix + strings[21]), 20);
		// The font is copied from the user name field so both inputs render alike.
		passwordField.setFont(userNameField.getFont());
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(passwordField, constraints);
		panel.add(passwordField);
		++row;
		column = 0;
		label = new LocalizedLabel(strings[65]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		// currentName is only tested against null further down, to decide whether buildLayout
		// returns early.
		String currentName = DatabaseSession.getCurrentClass();
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		++column;
		urlField = new TextField(resources.getSetting(keyPrefix + strings[18], ""), 40);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(urlField, constraints);
		panel.add(urlField);
		++row;
		column = 0;
		label = new LocalizedLabel(strings[49]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		++column;
		driverClassField = new TextField(resources.getSetting(keyPrefix + strings[42], ""), 20);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(driverClassField, constraints);
		panel.add(driverClassField);
		++row;
		column = 0;
		label = new LocalizedLabel(strings[53]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		++column;
		pathField = new TextField(resources.getSetting(keyPrefix + strings[29], ""), 40);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(pathField, constraints);
		panel.add(pathField);
		++column;
		// The browse button sits in column 2 with no fill or weight, beside the path field.
		pathBrowseButton = new ActionButton(strings[63]);
		pathBrowseButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 10);
		layout.setConstraints(pathBrowseButton, constraints);
		panel.add(pathBrowseButton);
		++row;
		column = 0;
		label = new LocalizedLabel(strings[3]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 10);
		layout.setConstraints(label, constraints);
		panel.add(label);
		++column;
		schemaField = new TextField(resources.getSetting(keyPrefix + strings[9], ""), 40);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 10, 2, 0);
		layout.setConstraints(schemaField, constraints);
		panel.add(schemaField);
		++column;
		schemaBrowseButton = new ActionButton(strings[43]);
		schemaBrowseButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 10);
		layout.setConstraints(schemaBrowseButton, constraints);
		panel.add(schemaBrowseButton);
		++row;
		column = 0;
		// The test button spans all three columns (gridwidth 3), and the NORTH anchor centres it.
		testButton = new ActionButton(strings[44]);
		testButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 5, 10, 10);
		layout.setConstraints(testButton, constraints);
		panel.add(testButton);
		// The panel goes into the content pane under a constraint from the string table. The
		// inherited OK, cancel and close buttons are routed to actionPerformed as well.
		getContentPane().add(panel, strings[39]);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);
		// Without a session, the values that preset 0 restores come from global settings keys that
		// carry no keyPrefix.
		if (settings == null) {
			savedUserName = resources.getSetting(strings[69], "");
			savedPassword = resources.getPasswordSetting(strings[47]);
			savedUrl = resources.getSetting(strings[70], "");
			savedDriverClass = resources.getSetting(strings[59], "");
			savedPath = resources.getSetting(strings[36], "");
			savedSchema = resources.getSetting(strings[57], "");
			if (currentName != null) {
				// The saved* values must be set before this selection, because the combo's action
				// event leads to applyPreset(0), which copies them into the fields.
				presetCombo.setSelectedIndex(0);
				pack();
				return;
			}
		}
		// A session mode of 2 makes the session's values replace any read above.
		if (settings.getMode() == 2) {
			savedUserName = settings.getUser();
			savedPassword = settings.getPassword();
			savedUrl = settings.getUrl();
			savedDriverClass = settings.getDriverClass();
			savedPath = settings.getDriverJar();
			savedSchema = settings.getSuffix();
		}
		// Selecting preset 0 comes last, after the saved* values are final.
		presetCombo.setSelectedIndex(0);
		// pack() resizes the dialog to the preferred sizes of all the rows added above.
		pack();
	}

	/**
	 * Render this component visible. Schedules a focus request when the dialog is shown.
	 */
	@Override
	public void setVisible(boolean flag) {
		if (flag) {
			// The focus request starts before super.setVisible because, for a modal dialog, that
			// call returns only once the dialog closes.
			new DelayedFocusRequest(this).start();
		}
		super.setVisible(flag);
	}

	/**
	 * Test the connection settings without closing the dialog.
	 * 
	 * @return <code>true</code> if the connection test succeeded, <code>false</code> if it failed.
	 */
	public boolean testConnection() {
		try {
			// Loads the driver from the trimmed class name and jar path. A ClassNotFoundException
			// shows an error with its message and returns false before any connection is tried.
			DatabaseSession.registerDriver(driverClassField.getText().trim(), pathField.getText().trim());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Object[] args = new Object[] { e.getMessage() };
			Dialogs.showError(this, null, resources.formatString(strings[48], args), resources.getString(strings[34]));
			return false;
		}
		try {
			// The properties hold one fixed pair from the string table, the trimmed user name and
			// the untrimmed password; the URL is trimmed as well.
			Properties properties = new Properties();
			properties.setProperty(strings[66], strings[16]);
			properties.setProperty(strings[4], userNameField.getText().trim());
			properties.setProperty(strings[7], new String(passwordField.getPassword()));
			Connection connection = DriverManager.getConnection(urlField.getText().trim(), properties);
			DatabaseMetaData metaData = connection.getMetaData();
			// The success message reports the URL as wrapped by wrapLines, plus the driver name
			// and version, and is also logged at debug level.
			Object[] args = new Object[] { TextUtils.wrapLines(metaData.getURL()), metaData.getDriverName(),
					metaData.getDriverVersion() };
			String message = resources.formatString(strings[41], args);
			LoggingConfig.rootLogger.debug(message);
			Dialogs.showInfo(this, null, message, resources.getString(strings[64]));
			// The connection is used only for its metadata and is closed before returning true.
			connection.close();
			return true;
		} catch (SQLException e) {
			LoggingConfig.rootLogger.debug(e, e);
			String message = TextUtils.errorMessage(e);
			// A message that does not start with the table prefix (case-insensitive) is wrapped at
			// 100 columns, with a table string as the line break and long words split, then
			// enclosed in two more table strings. A message with the prefix is shown as is.
			if (!StringUtils2.startsWithIgnoreCase(message, strings[46])) {
				message = strings[40] + WordUtils.wrap(message, 100, strings[61], true) + strings[22];
			}
			Object[] args = new Object[] { message };
			Dialogs.showError(this, null, resources.formatString(strings[60], args), resources.getString(strings[38]));
			return false;
		}
	}

	/**
	 * Validate contents of inputs
	 * 
	 * @return <code>true</code> if valid, <code>false</code> if not.
	 */
	public boolean validateInputs() {
		// Checks run in the order URL, driver class, schema directory, and only the first blank
		// one is reported and focused. For example, with URL and schema both blank, only the URL
		// error appears. User name, password and driver path may be blank.
		if (TextUtils.isBlank(urlField.getText().trim())) {
			Dialogs.showError(this, null, resources.getString(strings[8]), resources.getString(strings[38]));
			urlField.requestFocus();
			return false;
		}
		if (TextUtils.isBlank(driverClassField.getText().trim())) {
			Dialogs.showError(this, null, resources.getString(strings[17]), resources.getString(strings[38]));
			driverClassField.requestFocus();
			return false;
		}
		if (TextUtils.isBlank(schemaField.getText().trim())) {
			Dialogs.showError(this, null, resources.getString(strings[2]), resources.getString(strings[38]));
			schemaField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Fill in the fields with the settings described by the selected preset.
	 */
	public void applyPreset(int index) {
		String currentName = DatabaseSession.getCurrentClass();
		// The path field and its browse button are re-enabled on every call, even for indexes with
		// no case.
		pathField.setEnabled(true);
		pathBrowseButton.setEnabled(true);
		switch (index) {
		case 0:
			// Index 0 restores the values captured in buildLayout.
			userNameField.setText(savedUserName);
			passwordField.setText(savedPassword);
			urlField.setText(savedUrl);
			driverClassField.setText(savedDriverClass);
			pathField.setText(savedPath);
			schemaField.setText(savedSchema);
			// Each case returns after setting its fields when DatabaseSession.getCurrentClass() is
			// non-null; when it is null, control continues into the next case, whose values
			// overwrite these.
			if (currentName != null) {
				return;
			}
			// falls through
		case 1:
			urlField.setText(resources.getString(strings[32]));
			driverClassField.setText(resources.getString(strings[35]));
			// The driver jar path is the first entry in the resource directory whose name contains
			// the resource name, or that relative directory path if nothing matches.
			pathField.setText(matchPathEntry(resources.getString(strings[52]), resources.getString(strings[23])));
			schemaField.setText(FileUtil.joinPath(resources.getString(strings[68]),
					FileUtil.toNativeSeparators(resources.getString(strings[27]))));
			if (currentName != null) {
				return;
			}
			// falls through
		case 2:
			urlField.setText(resources.getString(strings[14]));
			driverClassField.setText(resources.getString(strings[19]));
			// Paths are built by joining the base directory resource with a resource path
			// converted to native separators.
			pathField.setText(FileUtil.joinPath(resources.getString(strings[15]),
					FileUtil.toNativeSeparators(resources.getString(strings[6]))));
			schemaField.setText(FileUtil.joinPath(resources.getString(strings[15]),
					FileUtil.toNativeSeparators(resources.getString(strings[10]))));
			if (currentName != null) {
				return;
			}
			// falls through
		case 3:
			urlField.setText(resources.getString(strings[24]));
			driverClassField.setText(resources.getString(strings[33]));
			pathField.setText(resources.getString(strings[62]));
			schemaField.setText(FileUtil.joinPath(resources.getString(strings[15]),
					FileUtil.toNativeSeparators(resources.getString(strings[37]))));
			if (currentName != null) {
				return;
			}
			// falls through
		case 4:
			urlField.setText(resources.getString(strings[30]));
			driverClassField.setText(resources.getString(strings[55]));
			pathField.setText(resources.getString(strings[13]));
			schemaField.setText(FileUtil.joinPath(resources.getString(strings[15]),
					FileUtil.toNativeSeparators(resources.getString(strings[58]))));
			break;
		// Any other index, such as -1 when nothing is selected, leaves the fields unchanged.
		default:
			break;
		}
	}

	/**
	 * Looks in the directory <code>path</code> (relative to the base directory) for the first entry whose name
	 * contains <code>name</code>.
	 * 
	 * @param path
	 *            relative path of the directory in which to look for matches
	 * @param name
	 *            name to match in directory list
	 * @return if matched, path to that entry; if not matched or <code>name</code> is blank, the path originally
	 *         passed in
	 */
	protected String matchPathEntry(String path, String name) {
		try {
			String currentName = DatabaseSession.getCurrentClass();
			try {
				// A blank name returns path unchanged without touching the file system.
				if (TextUtils.isBlank(name)) {
					return path;
				}
			} catch (Exception e) {
				throw unwrapException(e);
			}
			// A match is returned joined onto this full directory, while every fallback returns
			// the relative path as passed in.
			String directory = FileUtil.joinPath(resources.getString(strings[15]), FileUtil.toNativeSeparators(path));
			try {
				String[] entries = FileUtil.listFiles(directory);
				int i = 0;
				// Entries are tested in listFiles order by case-insensitive substring match; e.g.
				// name "db" matches an entry "MyDB-driver.jar". The loop keeps going past the
				// first entry only while currentName is non-null.
				do {
					if (i >= entries.length) {
						return path;
					}
					if (StringUtils2.indexOfIgnoreCase(entries[i], name) != -1) {
						return FileUtil.joinPath(directory, entries[i]);
					}
					i++;
				} while (currentName != null);
				return path;
			} catch (Exception e) {
				return path;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Saves the settings displayed in this dialog.
	 */
	public void saveSettings() {
		// Each field is stored under keyPrefix plus a table suffix. The password goes through
		// putSecret instead of setSetting and is not trimmed.
		resources.setSetting(keyPrefix + strings[5], userNameField.getText().trim());
		resources.putSecret(keyPrefix + strings[12], new String(passwordField.getPassword()));
		resources.setSetting(keyPrefix + strings[31], urlField.getText().trim());
		resources.setSetting(keyPrefix + strings[11], driverClassField.getText().trim());
		resources.setSetting(keyPrefix + strings[20], pathField.getText().trim());
		resources.setSetting(keyPrefix + strings[50], schemaField.getText().trim());
	}

	/**
	 * Process button events
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		String currentName = DatabaseSession.getCurrentClass();
		// Sources are compared by identity with the dialog's own components; the cast assumes
		// every event source is a Component.
		Component evtSrc = (Component) evt.getSource();
		if (evtSrc == okButton) {
			// OK does nothing while validation fails, so the dialog stays open with focus on the
			// first blank field. On success, accepted is set before the settings are saved and the
			// dialog disposed.
			if (!validateInputs()) {
				return;
			}
			accepted = true;
			saveSettings();
			dispose();
			if (currentName != null) {
				return;
			}
		}
		// Cancel disposes without saving and leaves accepted untouched.
		if (evtSrc == cancelButton) {
			dispose();
			if (currentName != null) {
				return;
			}
		}
		if (evtSrc == closeButton) {
			// The close button opens a help window for a topic from the string table.
			com.cynedor.help.HelpManager.showWindow(this, strings[45]);
			if (currentName != null) {
				return;
			}
		}
		if (evtSrc == pathBrowseButton) {
			// The chooser starts at the current trimmed path; only a non-null selection replaces
			// the field, so cancelling keeps the old text.
			FileChooser chooser = new FileChooser(null, resources.getString(strings[54]), pathField.getText().trim());
			chooser.resetFilters();
			chooser.setDialogType(1);
			chooser.show();
			if (chooser.getSelectedPath() != null) {
				String selected = chooser.getSelectedPath();
				pathField.setText(selected);
			}
			if (currentName != null) {
				return;
			}
		}
		if (evtSrc == schemaBrowseButton) {
			FileChooser chooser = new FileChooser(null, resources.getString(strings[26]), schemaField.getText().trim());
			chooser.resetFilters();
			chooser.setDialogType(1);
			// Unlike the jar chooser, this one allows only directories to be picked.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.show();
			if (chooser.getSelectedPath() != null) {
				String selected = chooser.getSelectedPath();
				schemaField.setText(selected);
			}
			if (currentName != null) {
				return;
			}
		}
		if (evtSrc == testButton) {
			// The test runs only when validateInputs passes; its boolean result is ignored here.
			if (!validateInputs()) {
				return;
			}
			testConnection();
			if (currentName != null) {
				return;
			}
		}
		if (evtSrc == presetCombo) {
			// The combo's selected index picks which set of values applyPreset writes into the
			// fields.
			applyPreset(presetCombo.getSelectedIndex());
		}
	}

	/**
	 * A package-level static accessor that gives other classes in this package the dialog's user
	 * name field.
	 */
	static TextField userNameFieldOf(DatabaseConnectionDialog dialog) {
		return dialog.userNameField;
	}

	/**
	 * Returns its argument unchanged; matchPathEntry throws the result.
	 */
	private static Exception unwrapException(Exception exception) {
		return exception;
	}

	/**
	 * Rethrows any Throwable, checked or not, without declaring it: the cast to T is unchecked and
	 * erased, so the type system accepts it. The RuntimeException return type only lets callers
	 * write throw sneakyThrow(...); the method never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
