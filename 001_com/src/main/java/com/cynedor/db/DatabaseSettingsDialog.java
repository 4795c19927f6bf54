/*
 * Builds a dialog that edits a set of database connection settings stored under a key prefix given
 * by the caller. Construction lays the fields out in a grid, fills them from stored values and
 * captures a set of unprefixed default values. Picking an entry in the selector overwrites the
 * fields through applyPreset. Button presses all go through actionPerformed, which validates and
 * saves, closes, shows help, opens file choosers or runs a connection test. Labels, titles and
 * setting keys are indexes into stringTable, which the static initializer fills when the class
 * loads, and text is looked up through the inherited localizer.
 */
package com.cynedor.db;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.core.TextUtils;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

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

import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A dialog for editing Database settings.
 */

public class DatabaseSettingsDialog extends ExtendedDialog
		implements ActionListener {

  /**
   * Holds 71 slots, filled once by the static initializer at the end of the class. Every label,
   * title, setting key and property name in the dialog is an index into this table, so the indexes
   * must stay aligned with that initializer.
   */
  private static final String[] stringTable;

  /**
   * The setting key prefix
   */
  private String keyPrefix;

  // Dialog components
  private JPanel contentPanel;
  /**
   * Its selected index goes straight to applyPreset, so the order of its choices must match the
   * case numbers there.
   */
  private ChoiceComboBox driverSelector;
  /**
   * Each field starts with the value stored under keyPrefix plus its own key, and its text is
   * trimmed whenever it is read.
   */
  private TextField userField,
          urlField,
          driverClassField,
          classPathField,
          dataDirectoryField;
  /**
   * Read with getPassword and turned into a String both for the connection test and for saving.
   */
  private JPasswordField passwordField;
  /**
   * This dialog listens to all three buttons, and actionPerformed tells them apart by comparing
   * the event source with each field.
   */
  private LocalizedButton browseClassPathButton,
          browseDataDirectoryButton,
          testButton;

  // Default values
  private String defaultUser;
  /**
   * These defaults are read without keyPrefix, once at construction, and are applied only by
   * preset 0.
   */
  private String defaultPassword;
  private String defaultUrl;
  private String defaultDriverClass;
  private String defaultClassPath;
  private String defaultDataDirectory;

  /**
   * Create a new DatabaseSettingsDialog instance.
   */
  public DatabaseSettingsDialog(BaseFrame parentFrame, String keyPrefix) {
    super(parentFrame, Messages.getInstance().getString(stringTable[64]), true);
    // keyPrefix must be set before initComponents3 runs, because the fields load their stored
    // values under that prefix.
    this.keyPrefix = keyPrefix;

    initComponents3();
  }


  /**
   * Create a new DatabaseSettingsDialog instance.
   */
  public DatabaseSettingsDialog(BaseDialog parentDialog, String keyPrefix) {
    super(parentDialog, Messages.getInstance().getString(stringTable[65]), true);
    // Same setup as the frame-owned constructor, differing only in the owner type and the title
    // key.
    this.keyPrefix = keyPrefix;

    initComponents3();
  }


  /**
   * Initialize the display components
   */
  private void initComponents3() {
    // x is the grid column and y is the row. Each block uses x++ so a component takes the current
    // column and the next one moves right, and each row ends by resetting x to 0 and advancing y.
    // Rows 0 to 7 hold the selector, user, password, URL, driver class, class path with browse,
    // data directory with browse, and the test button.
    int x, y;
    setDialogSize(400, 300);

    GridBagLayout gridBag = new GridBagLayout();
    // One constraints object is reused for every component. GridBagLayout.setConstraints stores a
    // copy, and each block reassigns every field, so no setting carries over from the previous
    // component.
    GridBagConstraints c = new GridBagConstraints();

    // ------------------------------- content pane ----------------------------------
    contentPanel = new JPanel(gridBag);

    x = 0;
    y = 0;

    LocalizedLabel driverLabel = new LocalizedLabel(stringTable[41]);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    // Labels get weightx 0 and fields get weightx 1, so any extra width goes to the field column.
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 10);
    gridBag.setConstraints(driverLabel, c);
    contentPanel.add(driverLabel);

    driverSelector = new ChoiceComboBox(localizer.getChoices(stringTable[3]));
    // The index is set before this dialog registers as listener, so the initial selection does not
    // call applyPreset and overwrite the stored values loaded below.
    driverSelector.setSelectedIndex(0);
    driverSelector.addActionListener(this);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 0);
    gridBag.setConstraints(driverSelector, c);
    contentPanel.add(driverSelector);

    y++;
    x = 0;

    LocalizedLabel userLabel = new LocalizedLabel(stringTable[48]);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 10);
    gridBag.setConstraints(userLabel, c);
    contentPanel.add(userLabel);

    // Stored value under keyPrefix plus key, or empty when nothing is stored.
    userField = new TextField(localizer.getString(keyPrefix + stringTable[22], ""), 20);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 0);
    gridBag.setConstraints(userField, c);
    contentPanel.add(userField);

    y++;
    x = 0;

    LocalizedLabel passwordLabel = new LocalizedLabel(stringTable[11]);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 10);
    gridBag.setConstraints(passwordLabel, c);
    contentPanel.add(passwordLabel);

    // The password is read with getSecret, whereas the other fields use getString with an empty
    // fallback.
    passwordField = new JPasswordField(localizer.getSecret(keyPrefix + stringTable[12]), 20);
    passwordField.setFont(userField.getFont());  // make same as text field
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 0);
    gridBag.setConstraints(passwordField, c);
    contentPanel.add(passwordField);

    y++;
    x = 0;

    LocalizedLabel urlLabel = new LocalizedLabel(stringTable[42]);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 10);
    gridBag.setConstraints(urlLabel, c);
    contentPanel.add(urlLabel);

    urlField = new TextField(localizer.getString(keyPrefix + stringTable[4], ""), 40);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 0);
    gridBag.setConstraints(urlField, c);
    contentPanel.add(urlField);

    y++;
    x = 0;

    LocalizedLabel driverClassLabel = new LocalizedLabel(stringTable[62]);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 10);
    gridBag.setConstraints(driverClassLabel, c);
    contentPanel.add(driverClassLabel);

    driverClassField = new TextField(localizer.getString(keyPrefix + stringTable[44], ""), 20);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 0);
    gridBag.setConstraints(driverClassField, c);
    contentPanel.add(driverClassField);

    y++;
    x = 0;

    LocalizedLabel classPathLabel = new LocalizedLabel(stringTable[35]);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 10);
    gridBag.setConstraints(classPathLabel, c);
    contentPanel.add(classPathLabel);

    classPathField = new TextField(localizer.getString(keyPrefix + stringTable[50], ""), 40);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 0);
    gridBag.setConstraints(classPathField, c);
    contentPanel.add(classPathField);

    browseClassPathButton = new LocalizedButton(stringTable[28]);
    browseClassPathButton.addActionListener(this);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    // NONE keeps the button at its natural size in column 2, which only the two path rows use.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(0, 5, 0, 10);
    gridBag.setConstraints(browseClassPathButton, c);
    contentPanel.add(browseClassPathButton);

    y++;
    x = 0;

    LocalizedLabel dataDirectoryLabel = new LocalizedLabel(stringTable[23]);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 10);
    gridBag.setConstraints(dataDirectoryLabel, c);
    contentPanel.add(dataDirectoryLabel);

    dataDirectoryField = new TextField(localizer.getString(keyPrefix + stringTable[29], ""), 40);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(2, 10, 2, 0);
    gridBag.setConstraints(dataDirectoryField, c);
    contentPanel.add(dataDirectoryField);

    browseDataDirectoryButton = new LocalizedButton(stringTable[6]);
    browseDataDirectoryButton.addActionListener(this);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = x++;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(0, 5, 0, 10);
    gridBag.setConstraints(browseDataDirectoryButton, c);
    contentPanel.add(browseDataDirectoryButton);

    y++;
    x = 0;

    testButton = new LocalizedButton(stringTable[9]);
    testButton.addActionListener(this);
    c.anchor = GridBagConstraints.NORTH;
    c.gridx = x++;
    c.gridy = y;
    // Spanning all three columns with fill NONE and anchor NORTH places the test button centred
    // under the whole form.
    c.gridwidth = 3;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(5, 5, 10, 10);
    gridBag.setConstraints(testButton, c);
    contentPanel.add(testButton);

    // put the content panel on the dialog
    this.getContentPane().add(contentPanel, stringTable[32]);

    // listen for Button presses
    defaultButton.addActionListener(this);
    // The inherited dialog buttons share actionPerformed with the form's own buttons.
    primaryButton.addActionListener(this);
    closeButton.addActionListener(this);

    // prepare default values
    defaultUser = localizer.getString(stringTable[49], "");
    // Captured here once, so later changes to these stored defaults are not seen by this dialog
    // instance.
    defaultPassword = localizer.getSecret(stringTable[19]);
    defaultUrl = localizer.getString(stringTable[39], "");
    defaultDriverClass = localizer.getString(stringTable[8], "");
    defaultClassPath = localizer.getString(stringTable[37], "");
    defaultDataDirectory = localizer.getString(stringTable[5], "");

    // pack the dialog
    pack();
  }


  /**
   * Override to start the focus task when the dialog is shown
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Started before the super call, because for a modal dialog setVisible(true) does not return
      // until the dialog is hidden.
      new FocusDelayTask2(this).execute();
    }
    super.setVisible(visible);
  }


  /**
   * Test the connection.
   * @return true if successful and false otherwise
   */
  public boolean testConnection() {
    // first see if the driver class is found
    try {
      // load the driver class
      DatabaseSession.loadJarClass(driverClassField.getText().trim(),
              classPathField.getText().trim());
    }
    catch (ClassNotFoundException e) {
      // A missing driver class ends the test before any connection attempt, and the exception
      // message is inserted into the error text.
      e.printStackTrace();
      Object[] messageArguments = {e.getMessage()};
      String message = localizer.getString(stringTable[1], messageArguments);
      Dialogs.showError(this, null, message,
              localizer.getString(stringTable[70]));
      return false;
    }

    // then try to connect
    try {
      // set the connection properties
      Properties props = new Properties();
      // The connection properties hold one fixed pair from the table, plus the trimmed user name
      // and the untrimmed password.
      props.setProperty(stringTable[60], stringTable[67]);
      props.setProperty(stringTable[34], userField.getText().trim());
      props.setProperty(stringTable[0], new String(passwordField.getPassword()));

      // create the connection
      Connection connection = DriverManager.getConnection(urlField.getText().trim(), props);
      // Metadata supplies what the success message shows: the URL wrapped by wrapLines, the driver
      // name and the driver version.
      DatabaseMetaData metaData = connection.getMetaData();
      Object[] messageArguments =
              {DateStringUtil.wrapLines(metaData.getURL()), metaData.getDriverName(), metaData.getDriverVersion()};
      String message = localizer.getString(stringTable[16], messageArguments);
      LogConfig.rootLogger.debug(message);
      Dialogs.showInfo(this, null, message, localizer
              .getString(stringTable[26]));
      // The connection is used only for the test and is closed once the info dialog call returns.
      connection.close();
      return true;
    } 
    catch (SQLException e) {
      // Logged at debug level together with the exception, then reported to the user; returning
      // false tells the caller the test failed.
      LogConfig.rootLogger.debug(e, e);
      Object[] messageArguments = {e.getMessage()};
      String message = localizer.getString(stringTable[58], messageArguments);
      Dialogs.showError(this, null, message, localizer
              .getString(stringTable[27]));
      return false;
    }
  }


  /**
   * Validate user input
   * @return true if valid
   */
  public boolean validateInput() {
    // url
    if (DateStringUtil.isBlank(urlField.getText().trim())) {
      // Fields are checked in the order URL, driver class, data directory. The first blank one
      // gets the error and the focus, and the fields after it are not checked. User, password and
      // class path may be left empty.
      Dialogs.showError(this, null, localizer
              .getString(stringTable[2]), localizer
              .getString(stringTable[27]));
      urlField.requestFocus();
      return false;
    }
    // driver class
    else if (DateStringUtil.isBlank(driverClassField.getText().trim())) {
      Dialogs.showError(this, null, localizer
              .getString(stringTable[56]), localizer
              .getString(stringTable[27]));
      driverClassField.requestFocus();
      return false;
    }
    // data directory
    else if (DateStringUtil.isBlank(dataDirectoryField.getText().trim())) {
      Dialogs.showError(this, null, localizer
              .getString(stringTable[33]), localizer
              .getString(stringTable[27]));
      dataDirectoryField.requestFocus();
      return false;
    }
    return true; // if you get here everything is ok!
  }


  /**
   * Apply preset values
   */
  public void applyPreset(int databaseOption) {
    // settings decides whether the cases fall through; it is fetched once per call.
    Messages[] settings = DatabaseSession.getSettingsArray();
    // Re-enabled first because preset 1 disables them and no other case turns them back on. An
    // option outside 0 to 5 does only this.
    classPathField.setEnabled(true);
    browseClassPathButton.setEnabled(true);

    // a preset falls through to the next one only when settings are present
    switch (databaseOption) {
      // Only this case sets user and password. With settings null, each case returns after its own
      // assignments. Otherwise control falls through every later case. For example, option 2 runs
      // cases 2, 3, 4 and 5, so the fields end with case 5's values and user and password are left
      // untouched.
      case 0: // default
        userField.setText(defaultUser);
        passwordField.setText(defaultPassword);
        urlField.setText(defaultUrl);
        driverClassField.setText(defaultDriverClass);
        classPathField.setText(defaultClassPath);
        dataDirectoryField.setText(defaultDataDirectory);
        if (settings == null) {
          return;
        }

      case 1:
      {
        // When the cases fall through, this disabled state stays in effect through cases 2 to 5.
        classPathField.setEnabled(false);
        browseClassPathButton.setEnabled(false);
        urlField.setText(localizer.getString(stringTable[30]));
        driverClassField.setText(localizer.getString(stringTable[24]));
        classPathField.setText(localizer.getString(stringTable[59]));
        // Preset data directories are the common root from stringTable[57] joined with a relative
        // path converted to native separators.
        dataDirectoryField.setText(FileUtils.joinPath(
                localizer.getString(stringTable[57]),
                FileUtils.toNativeSeparators(localizer.getString(stringTable[52]))));
        if (settings == null) {
          return;
        }
      }

      case 2:
      {
        urlField.setText(localizer.getString(stringTable[18]));
        driverClassField.setText(localizer.getString(stringTable[38]));
        // Here the class path is searched for on disk through findMatchingPath, while the other
        // presets use a fixed value or a joined path.
        classPathField.setText(findMatchingPath(localizer.getString(stringTable[17]),
                localizer.getString(stringTable[66])));
        dataDirectoryField.setText(FileUtils.joinPath(
                localizer.getString(stringTable[57]),
                FileUtils.toNativeSeparators(localizer.getString(stringTable[45]))));
        if (settings == null) {
          return;
        }
      }

      case 3:
      {
        urlField.setText(localizer.getString(stringTable[63]));
        driverClassField.setText(localizer.getString(stringTable[25]));
        // Unlike cases 4 and 5, this class path is built under the same root as the data
        // directory.
        classPathField.setText(FileUtils.joinPath(
                localizer.getString(stringTable[57]),
                FileUtils.toNativeSeparators(localizer.getString(stringTable[31]))));
        dataDirectoryField.setText(FileUtils.joinPath(
                localizer.getString(stringTable[57]),
                FileUtils.toNativeSeparators(localizer.getString(stringTable[69]))));
        if (settings == null) {
          return;
        }
      }

      case 4:
      {
        urlField.setText(localizer.getString(stringTable[43]));
        driverClassField.setText(localizer.getString(stringTable[40]));
        classPathField.setText(localizer.getString(stringTable[36]));
        dataDirectoryField.setText(FileUtils.joinPath(
                localizer.getString(stringTable[57]),
                FileUtils.toNativeSeparators(localizer.getString(stringTable[55]))));
        if (settings == null) {
          return;
        }
      }

      case 5:
      {
        // Last case, so it has no return check; any fall-through ends here.
        urlField.setText(localizer.getString(stringTable[51]));
        driverClassField.setText(localizer.getString(stringTable[14]));
        classPathField.setText(localizer.getString(stringTable[47]));
        dataDirectoryField.setText(FileUtils.joinPath(
                localizer.getString(stringTable[57]),
                FileUtils.toNativeSeparators(localizer.getString(stringTable[20]))));
      }
    }
  }


  /**
   * Get the best match path for a driver class
   * @param defaultPath the default path
   * @param filter the filter for matching
   * @return the default path or the best match
   */
  protected String findMatchingPath(String defaultPath, String filter) {
    // settings only changes the scan: when it is non-null, the loop ends at the first name that
    // does not match.
    Messages[] settings = DatabaseSession.getSettingsArray();
    if (DateStringUtil.isBlank(filter)) {
      return defaultPath;
    }
    // The directory listed is the table root joined with defaultPath in native separators, but
    // when nothing matches, the raw defaultPath is returned, not the joined path.
    String rootPath = localizer.getString(stringTable[10]);
    rootPath = FileUtils.joinPath(rootPath, FileUtils.toNativeSeparators(defaultPath));
    try {
      String[] filenames = FileUtils.listNames(rootPath);
      for (int i = 0; i < filenames.length; i++) {
        // The first name containing filter, ignoring case, wins. Example: the names are x.jar then
        // Abc-driver.jar and the filter is abc. With settings null, the result is the root joined
        // with Abc-driver.jar; with settings set, the loop stops at x.jar and defaultPath is
        // returned.
        if (TextUtils.indexOfIgnoreCase(filenames[i], filter) != -1) {
          return FileUtils.joinPath(rootPath, filenames[i]);
        }
        else if (settings != null) {
          break;
        }
      }
    }
    catch (Exception oops) {
      // ignore
    }
    // Reached when no name matches or when listing or scanning throws any exception.
    return defaultPath;
  }


  /**
   * Save settings.
   */
  public void saveSettings() {
    // Values are written under keyPrefix plus each key, and all are trimmed except the password,
    // which is stored through setSecret. Nothing is checked here; actionPerformed calls
    // validateInput before saving.
    localizer.setValue(keyPrefix + stringTable[54], userField.getText().trim());
    localizer.setSecret(keyPrefix + stringTable[7], new String(passwordField.getPassword()));
    localizer.setValue(keyPrefix + stringTable[46], urlField.getText().trim());
    localizer.setValue(keyPrefix + stringTable[15], driverClassField.getText().trim());
    localizer.setValue(keyPrefix + stringTable[13], classPathField.getText().trim());
    localizer.setValue(keyPrefix + stringTable[61], dataDirectoryField.getText().trim());
  }


  /**
   * Event handling for the buttons and the driver selector
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    // When settings is null, each matched branch returns at its end. Otherwise the handler goes on
    // to test the remaining sources.
    Messages[] settings = DatabaseSession.getSettingsArray();
    Component source = (Component) event.getSource();
    // Nothing is saved or closed unless validateInput passes, and dismissed is set before dispose
    // so acceptance is recorded before the dialog closes.
    if (source == defaultButton) {
      // check for validated input
      if (!validateInput()) {
        return;
      }

      // mark dialog as accepted
      dismissed = true;

      // save settings and exit the dialog
      saveSettings();
      dispose();
      if (settings == null) {
        return;
      }
    }

    // Closes without saving and without setting dismissed.
    if (source == primaryButton) {
      // exit the dialog
      dispose();
      if (settings == null) {
        return;
      }
    }

    // Opens help for the topic key from the table instead of closing the dialog.
    if (source == closeButton) {
      // show help
      HelpManager.showWindow(this, stringTable[68]);
      if (settings == null) {
        return;
      }
    }

    if (source == browseClassPathButton) {
      // launch a file chooser starting at the path in the text field
      FileChooserDialog2 dlg = new FileChooserDialog2(null,
              localizer.getString(stringTable[53]),
              classPathField.getText().trim());
      dlg.resetFilters();
      dlg.setDialogType(1);
      dlg.display();
      // When the chooser returns no path, the field keeps its current text.
      if (dlg.getSelectedFilePath() != null) {
        String path = dlg.getSelectedFilePath();
        classPathField.setText(path);
      }
      if (settings == null) {
        return;
      }
    }

    // Same flow as the class path chooser, with setSelectionMode(1) added and the chosen path
    // going to the data directory field.
    if (source == browseDataDirectoryButton) {
      // launch a file chooser starting at the path in the text field
      FileChooserDialog2 dlg = new FileChooserDialog2(null,
              localizer.getString(stringTable[21]),
              dataDirectoryField.getText().trim());
      dlg.resetFilters();
      dlg.setDialogType(1);
      dlg.setSelectionMode(1);
      dlg.display();
      if (dlg.getSelectedFilePath() != null) {
        String path = dlg.getSelectedFilePath();
        dataDirectoryField.setText(path);
      }
      if (settings == null) {
        return;
      }
    }

    if (source == testButton) {
      // check for validated input
      if (!validateInput()) {
        return;
      }

      // Testing requires the same fields as saving. The boolean result is not used, since
      // testConnection reports to the user itself.
      testConnection();
      if (settings == null) {
        return;
      }
    }

    if (source == driverSelector) {
      // The selected index is the preset number, so choosing an entry overwrites the current field
      // values.
      applyPreset(driverSelector.getSelectedIndex());
    }
  }

	/**
	 * Static package-level accessor for the user field of the given dialog.
	 */
	static TextField getUserField(DatabaseSettingsDialog dialog) {
		return dialog.userField;
	}

	static { // generated encoded string table
		// Fills stringTable when the class loads, in two passes over encoded text. The first pass
		// starts with key 126 and an 8-character segment; the second starts with key 68 and a
		// 20-character segment.
		String[] table = new String[71];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int segmentLength = 8;
		int key = 126;
		boolean lastPart = false;
		int index = -1;
		// Each turn skips the length character, decodes one segment into the next table slot, then
		// reads the length of the following segment from the character after it.
		while (true) {
			index++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
			int charCount = chars.length;
			int pos = 0;
			// each segment is xor-decoded with the part key and a 7 value cycle
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 113;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 86;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 117;
						break;
				}
				// Example: position 8 gives 8 % 7 = 1, hence mask 113, so in the first pass that
				// character is XORed with 126 ^ 113 = 15.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (charCount > pos);
			// intern returns the shared String instance, so equal table entries are the same
			// object.
			table[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < encodedLength) {
				// the character after a segment holds the next segment length
				segmentLength = encoded.charAt(index);
				continue;
			}
			// When a pass runs out of segments, the second pass starts with fresh settings; after
			// the second pass the loop ends.
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			segmentLength = 20;
			key = 68;
			lastPart = true;
			index = -1;
		}
		// Assigned only after both passes finish, as the single write to this final static field.
		stringTable = table;
	}
}
