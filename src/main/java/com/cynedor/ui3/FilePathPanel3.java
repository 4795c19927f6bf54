/*
 * A wizard page that collects one path, either typed into a text field or filled by the Browse
 * button, and passes it to the owning OptionsDialog. The field's document listener keeps the
 * page's nextEnabled flag current, and onShow fills a default when the field is blank.
 * initDefaultPath, browseFile and chooseFolder each write the field, and the last two also set
 * owner.selectedTab (0 for a file, 1 for the connection dialog). canMove reads selectedTab when
 * the wizard moves forward: on tab 0 it rebuilds the file name with the current dialect's type
 * label and checks it, then copies the result into owner.url and owner.subtitle. Every label, key
 * and settings name comes from the strings table built by the static initializer.
 */
package com.cynedor.ui3;

import com.cynedor.ui.DatabaseConnectionDialog;
import com.cynedor.ui.ModeDialog;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.StringUtils2;
import com.cynedor.util.TextUtils;
import com.cynedor.ui.LibraryDatabase;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wizard page that asks the user for a path, either by browsing for a file or through a separate dialog.
 */
class FilePathPanel3 extends WizardPage implements ActionListener, DocumentListener {

  /**
   * Holds the path shown to the user; this page listens to its document, so every setText call
   * below also re-runs changedUpdate.
   */
  protected TextField pathField;
  protected ActionButton browseButton;
  /**
   * Receives what this page chooses: connection fields, the subtitle, and selectedTab, which
   * canMove reads later.
   */
  final OptionsDialog owner;
  /**
   * Lookup table filled once by the static initializer; its entries are read by fixed index, so
   * their order must not change.
   */
  private static final String[] strings;

  /**
   * Creates the page for the given owner.
   */
  public FilePathPanel3(OptionsDialog dialog) {
    super(Settings.getInstance().getString(strings[15]),
        Settings.getInstance().getString(strings[25]));
    owner = dialog;
    // Row 0 holds three cells (label, field, button), and one GridBagConstraints object is reused
    // by setting every property again before each cell.
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    JPanel mainPanel = new JPanel(gridBagLayout);
    LocalizedLabel localizedLabel = new LocalizedLabel(strings[14]);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.insets = new Insets(0, 10, 0, 10);
    gridBagConstraints.weightx = 0.0D;
    gridBagConstraints.weighty = 0.0D;
    gridBagLayout.setConstraints(localizedLabel, gridBagConstraints);
    mainPanel.add(localizedLabel);
    pathField = new TextField(20);
    // The listener is attached before any text is set, so the default path written later also
    // updates the navigation buttons.
    pathField.getDocument().addDocumentListener(this);

    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
    // This is the only non-zero weightx in the row, so the text field takes all extra horizontal
    // space.
    gridBagConstraints.weightx = 0.1D;
    gridBagConstraints.weighty = 0.0D;
    gridBagLayout.setConstraints(pathField, gridBagConstraints);
    mainPanel.add(pathField);
    browseButton = new ActionButton(OptionsDialog.browseLabelSettings().getString(strings[29]));
    browseButton.addActionListener(this);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.insets = new Insets(0, 5, 0, 10);
    gridBagConstraints.weightx = 0.0D;
    gridBagConstraints.weighty = 0.0D;
    gridBagLayout.setConstraints(browseButton, gridBagConstraints);
    mainPanel.add(browseButton);
    JPanel panel = new JPanel(new BorderLayout());
    // The grid is nested in a BorderLayout panel so it keeps its preferred height instead of
    // stretching over the page.
    panel.add(mainPanel, strings[30]);
    add(panel, strings[22]);
  }

  @Override
  public void onShow() {
    // The default path is filled only when the field is blank, so coming back to this page keeps
    // whatever the user typed.
    OptionsDialog.wizardOf(owner).getNavigationBar().setFinishEnabled(false);
    if (TextUtils.isBlank(pathField.getText()))
      initDefaultPath();
    OptionsDialog.helpOf(owner).getProvider().bind(strings[16], strings[2]);
  }

  @Override
  public String getHelpTopic() {
    return strings[34];
  }

  /**
   * Init default path.
   * 
   */
  public void initDefaultPath() {
    // Mode 2 reuses an existing connection: it copies six settings values from each source to its
    // target, loads the owner's connection fields and shows the context path. Every other mode
    // proposes a new file path.
    switch (AppContext.current().getMode()) {
      case 2:
        String fileName;
        // Each copy falls back to the given default when the source has no value for the key, so
        // the target key is always written.
        OptionsDialog.firstCopyTarget().setString(strings[37],
            OptionsDialog.firstCopySource().getStringOrDefault(strings[17], ""));
        OptionsDialog.secondCopyTarget().setString(strings[10],
            OptionsDialog.secondCopySource().getStringOrDefault(strings[24], ""));
        OptionsDialog.thirdCopyTarget().setString(strings[21],
            OptionsDialog.thirdCopySource().getStringOrDefault(strings[38], ""));
        OptionsDialog.fourthCopyTarget().setString(strings[12],
            OptionsDialog.fourthCopySource().getStringOrDefault(strings[26], ""));
        OptionsDialog.fifthCopyTarget().setString(strings[13],
            OptionsDialog.fifthCopySource().getStringOrDefault(strings[7], ""));
        OptionsDialog.sixthCopyTarget().setString(strings[32],
            OptionsDialog.sixthCopySource().getStringOrDefault(strings[3], ""));
        owner.folderPath = OptionsDialog.defaultHelpKeySettings()
            .getString(strings[36]);
        owner.password = OptionsDialog.defaultCancelKeySettings().getValue(
            strings[5]);
        owner.url = OptionsDialog.defaultApplyKeySettings().getString(strings[33]);
        owner.driverClass = OptionsDialog.defaultOkKeySettings().getString(strings[31]);
        owner.driverJar = OptionsDialog.defaultResetKeySettings().getString(strings[11]);
        owner.directory = OptionsDialog.defaultSaveKeySettings().getString(strings[27]);
        pathField.setText(AppContext.current().getPath());
        owner.selectedTab = 1;
        break;

      default:
        // The default file name is derived from the owner's title: only the last path component is
        // kept, and known suffixes are cut from the end.
        String currentPath = owner.title;
        String baseName = new File(currentPath).getName();
        // The fixed length 4 removed here must equal the length of strings[28]; otherwise the
        // wrong number of characters is removed.
        if (StringUtils2.endsWithIgnoreCase(baseName, strings[28]))
          baseName = baseName.substring(0, baseName.length() - 4);
        int spaceIndex = baseName.lastIndexOf(" ");
        if (spaceIndex != -1 && StringUtils2.countOccurrences(baseName.substring(spaceIndex), "") == 2)
          baseName = baseName.substring(0, spaceIndex);
        int nextSpaceIndex = baseName.lastIndexOf(" ");
        if (nextSpaceIndex != -1 && StringUtils2.countOccurrences(baseName.substring(nextSpaceIndex), "") == 2)
          baseName = baseName.substring(0, nextSpaceIndex);
        // The fixed length 7 must equal the length of strings[35]; the match uses upper case, so
        // strings[35] has to be upper case to ever match.
        if (baseName.toUpperCase().endsWith(strings[35]))
          baseName = baseName.substring(0, baseName.length() - 7).trim();
        fileName = baseName + "" + FileChooser
            .getTypeLabel(AppContext.current().getDialect());
        int cutIndex = fileName.lastIndexOf("");
        if (cutIndex != -1)
          fileName = fileName.substring(0, cutIndex);
        String defaultPath = FileUtil.joinPath(OptionsDialog.defaultFolderSettings().getString(strings[39]),
            fileName);
        // A relative folder setting is resolved against the process working directory, so the
        // field always shows an absolute path.
        defaultPath = new File(defaultPath).getAbsolutePath();
        pathField.setText(defaultPath);
        owner.selectedTab = 0;
    }
  }

  @Override
  public boolean canMove(boolean forward) {
    // Frames are read first because they change two later outcomes: on tab 0 they decide whether
    // owner.url is written.
    com.cynedor.ui2.MainFrame[] mainFrames = AppContext.frames();
    if (!forward)
      return true;
    String path = pathField.getText();
    if (TextUtils.isBlank(path))
      return false;
    if (owner.selectedTab == 0) {
      int format = AppContext.current().getDialect();
      File file = new File(path);
      // When the path has no parent, getParent returns null, and File(null, child) then behaves
      // like new File(child).
      String parent = file.getParent();
      String fileName = file.getName();
      int cutIndex = fileName.indexOf("");
      if (cutIndex != -1)
        fileName = fileName.substring(0, cutIndex);
      String fullName = fileName + ""
          + FileChooser.getTypeLabel(AppContext.current().getDialect());
      int tailIndex = fullName.lastIndexOf("");
      if (tailIndex != -1)
        fullName = fullName.substring(0, tailIndex);
      String absolutePath = new File(parent, fullName).getAbsolutePath();
      // The rebuilt path is written back to the field so the user sees exactly the path that is
      // checked and saved.
      pathField.setText(absolutePath);
      // An existing file, or a numbered variant of it for this dialect, stops the move.
      if (LibraryDatabase.fileExistsOrNumbered(absolutePath, format)) {
        Dialogs.showError(
            OptionsDialog.dialogParentOf(owner), null,
            OptionsDialog.rejectedTitleSettings()
                .getString(strings[6]),
            OptionsDialog.rejectedMessageSettings().getString(strings[8]));
        return false;
      }
      if (!FileUtil.isSafeName(absolutePath)) {
        Toolkit.getDefaultToolkit().beep();
        // A name that fails the check only stops the move if the user refuses in the confirmation
        // dialog.
        if (!Dialogs.askDiscard(this,
            OptionsDialog.confirmTitleSettings()
                .getString(strings[1]),
            OptionsDialog.confirmMessageSettings().getString(strings[9])))
          return false;
      }
      owner.subtitle = pathField.getText();
      // With no open frames the move succeeds here, and owner.url is not changed.
      if (mainFrames == null)
        return true;
    }
    // Connection choices (tab 1) and tab 0 with frames open both end here, so owner.url and
    // subtitle always match the field.
    owner.url = pathField.getText();
    owner.subtitle = owner.url;
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    com.cynedor.ui2.MainFrame[] mainFrames = AppContext.frames();
    Object source = event.getSource();
    if (source == browseButton) {
      // Browse mode 0 opens the file chooser directly, and if frames are open it then also shows
      // the mode dialog. Mode 1 goes straight to the mode dialog, and any other value does
      // nothing.
      switch (OptionsDialog.browseModeSettings().getInt(strings[19], 0)) {
        case 0:
          browseFile();
          owner.selectedTab = 0;
          if (mainFrames != null)
            break;
          return;
        case 1:
          break;
        default:
          return;
      }
      ModeDialog modeDialog = new ModeDialog(
          OptionsDialog.frameOf(owner));
      modeDialog.setVisible(true);
      if (modeDialog.isCancelled()) {
        return;
      }
      // The chosen mode is stored even when it is neither 0 nor 1, although no action follows for
      // other values.
      owner.selectedTab = modeDialog.getMode();
      switch (owner.selectedTab) {
        case 0:
          browseFile();
          return;
        case 1:
          chooseFolder();
          return;
      }
    }
  }

  @Override
  public void changedUpdate(DocumentEvent event) {
    com.cynedor.ui2.MainFrame[] mainFrames = AppContext.frames();
    Document document = event.getDocument();
    if (document == pathField.getDocument()) {
      if (TextUtils.isBlank(pathField.getText())) {
        nextEnabled = false;
        if (mainFrames != null)
          nextEnabled = true;
      } else
        nextEnabled = true;
    }
    // The navigation bar is refreshed after every document event, so its buttons follow
    // nextEnabled right away.
    OptionsDialog.navigatorOf(owner).getNavigationBar()
        .updateButtons(strings[23]);
  }

  @Override
  public void insertUpdate(DocumentEvent event) {
    // Insertions and removals follow the same enabling rule as attribute changes.
    changedUpdate(event);
  }

  @Override
  public void removeUpdate(DocumentEvent event) {
    changedUpdate(event);
  }

  /**
   * Browse file.
   * 
   */
  public String browseFile() {
    // The chooser is set up without the all-files filter and starts in the context folder. It
    // returns null when nothing is selected, and the field then keeps its old text.
    com.cynedor.ui2.MainFrame[] mainFrames = AppContext.frames();
    FileChooser fileChooser = new FileChooser(
        OptionsDialog.frameOf(owner),
        OptionsDialog.chooserNameSettings()
            .getString(strings[4]),
        null);
    fileChooser.setCheckSelection(false);
    fileChooser.setTitle(OptionsDialog.chooserTitleSettings()
        .getString(strings[0]));
    fileChooser.resetFilters();
    fileChooser.setAcceptAllFileFilterUsed(false);
    fileChooser.setDirectory(AppContext.current().getFolder());
    fileChooser.setDialogType(2);
    String path = pathField.getText();
    selectFile: {
      // A blank field, or a path starting with strings[20], moves the start directory to the
      // settings default. Only in that case, with no frames, is no file preselected.
      if (TextUtils.isBlank(path)
          || StringUtils2.startsWithIgnoreCase(path, strings[20])) {
        path = Settings.getDefaultDirectory();
        fileChooser.setDirectory(path);
        if (mainFrames == null)
          break selectFile;
      }
      // Otherwise the parent directory of the current path is preselected, so the chooser opens
      // near it.
      fileChooser.setSelectedFile(
          FileUtil.parentDirectory(new File(path)));
    }
    fileChooser.showDialog();
    String selectedPath = fileChooser.getSelectedPath();
    if (TextUtils.isBlank(selectedPath))
      return null;
    File file = new File(selectedPath);
    String parent = file.getParent();
    String fileName = file.getName();
    // The selected name is rebuilt the same way canMove rebuilds it, so both produce the same path
    // for the same input.
    int cutIndex = fileName.indexOf("");
    if (cutIndex != -1)
      fileName = fileName.substring(0, cutIndex);
    String fullName = fileName + ""
        + FileChooser.getTypeLabel(AppContext.current().getDialect());
    int tailIndex = fullName.lastIndexOf("");
    if (tailIndex != -1)
      fullName = fullName.substring(0, tailIndex);
    String absolutePath = new File(parent, fullName).getAbsolutePath();
    pathField.setText(absolutePath);
    return absolutePath;
  }

  /**
   * Choose folder.
   * 
   */
  public String chooseFolder() {
    // Reads the same six owner fields as initDefaultPath mode 2, but from the chosen-value
    // settings, and mirrors the url into the field.
    DatabaseConnectionDialog connectionDialog = new DatabaseConnectionDialog(
        OptionsDialog.frameOf(owner), strings[18]);
    connectionDialog.setVisible(true);
    // the connection dialog sets its accepted flag on OK, once it has saved the settings read below
    if (!connectionDialog.isAccepted())
      return null;
    owner.folderPath = OptionsDialog.chosenHelpKeySettings()
        .getString(strings[36]);
    owner.password = OptionsDialog.chosenCancelKeySettings().getValue(
        strings[5]);
    owner.url = OptionsDialog.chosenApplyKeySettings().getString(strings[33]);
    owner.driverClass = OptionsDialog.chosenOkKeySettings().getString(strings[31]);
    owner.driverJar = OptionsDialog.chosenResetKeySettings().getString(strings[11]);
    owner.directory = OptionsDialog.chosenSaveKeySettings().getString(strings[27]);
    pathField.setText(owner.url);
    return owner.url;
  }
  static {
    // Room for 40 entries, matching the highest index read in this class, which is 39.
    String[] decoded = new String[40];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 20;
    // Starting one before the chunk makes the first ++position skip the length character that
    // comes before each later chunk.
    int position = -1;
    // The first part uses key 86 and a first chunk of 20 characters; the second part switches to
    // key 123 and 17.
    int key = 86;
    boolean secondPart = false;
    while (true) {
      if (packed.isEmpty()) break;
      String fragment = packed.substring(++position, position + chunkLength);
      char[] characters = fragment.toCharArray();
      int index = 0;
      // each character is XOR-ed with the part key and a repeating seven-value mask
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 102;
            break;
          case 1:
            mask = 82;
            break;
          case 2:
            mask = 111;
            break;
          case 3:
            mask = 111;
            break;
          case 4:
            mask = 90;
            break;
          case 5:
            mask = 120;
            break;
          default:
            mask = 12;
            break;
        }
        // key ^ mask is one combined value, and applying XOR with the same value a second time
        // gives back the original character.
        characters[index] = (char) (characters[index] ^ (key ^ mask));
        index++;
      } while (index < characters.length);
      // Entries are appended in reading order, so each string's index is its place across both
      // parts.
      decoded[count++] = new String(characters).intern();
      if ((position += chunkLength) < packedLength) {
        // The character right after a chunk gives the length of the next chunk.
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart)
        break;
      packed = "";
      packedLength = packed.length();
      chunkLength = 17;
      position = -1;
      key = 123;
      secondPart = true;
    }
    strings = decoded;
  }
}
