/*
 * Builds a form panel for collecting ISBN entries into a list: a text field, a column of four
 * buttons and a striped single-selection list. The constructor creates the input field, list
 * model, list and scroll pane and stores them on the owning ListEditor, so the owner and these
 * handlers share one set of components and the constructor must run before any handler. Pressing
 * Enter in the field turns its text into a ListItem through the IsbnUtils checks and an optional
 * accept-or-ignore dialog, then rejects it, flags it as a duplicate or appends it, with optional
 * sounds at each outcome. The buttons load, reload or save the list through the owner. Keys, sound
 * names and setting names all come from a static table built when the class loads.
 */
package com.cynedor.ui;

import com.cynedor.core.AppContext;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.IsbnUtils;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.dialog.FormPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list editor panel.
 */
@SuppressWarnings({"PackageVisibleField", "PackageVisibleMethod", "NonConstantFieldWithUpperCaseName"})
class ListEditorPanel extends FormPanel implements ActionListener, ListSelectionListener {

  // Table of text values, indexed throughout the class as lookup keys, sound names, setting keys
  // and help text; it is filled once by the static initializer below.
  private final static String strings[];

  static {
    // Has 29 slots; each decoded piece goes to the next index, so the order of the packed data
    // fixes which index holds which value.
    final String[] values = new String[29];
    int stringIndex = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first piece only; after that, each piece's length is read from the character
    // just before it in the packed data.
    char partLength = 11;
    int offset = -1;

    outer:
    while (true) {
      int key = 92;
      offset++;
      // read the next encoded string
      if (packed.isEmpty()) { strings = values; break; }
      String part = packed.substring(offset, offset + partLength);
      int state = -1;

      while (true) {
        final char[] characterBuffer = part.toCharArray();
        int characterIndex = 0;

        // each character is masked with the key and a value that repeats every seven characters
        do {
          int characterMask;
          switch (characterIndex % 7) {
            case 0:
              characterMask = 106;
              break;
            case 1:
              characterMask = 105;
              break;
            case 2:
              characterMask = 62;
              break;
            case 3:
              characterMask = 21;
              break;
            case 4:
              characterMask = 52;
              break;
            case 5:
              characterMask = 23;
              break;
            default:
              characterMask = 110;
              break;
          }
          // XOR with key ^ mask is its own inverse, so the same combined value turns a stored
          // character back into its text; for example, at index 8 the mask is 105 (8 % 7 = 1), and
          // with key 92 the combined value is 92 ^ 105 = 53.
          characterBuffer[characterIndex] = (char) (characterBuffer[characterIndex] ^ (key ^ characterMask));
          characterIndex++;
        } while (characterIndex < characterBuffer.length);

        // intern the string
        final String newString = new String(characterBuffer).intern();

        // State -1 marks pieces from the first packed string and 0 marks pieces from the second;
        // the default branch goes back to the outer loop for the next piece or switches strings,
        // while case 0 ends the whole initializer when its string runs out.
        switch (state) {
          case 0:
            values[stringIndex++] = newString;
            // Moves past the piece just read; if data remains, the character at the new offset is
            // the next piece's length, and the offset++ before the next read skips that length
            // character.
            if ((offset += partLength) < packedLength) {
              partLength = packed.charAt(offset);
              break;
            }
            strings = values;
            break outer;
          default:
            values[stringIndex++] = newString;
            if ((offset += partLength) < packedLength) {
              partLength = packed.charAt(offset);
              continue outer;
            }
            // First string exhausted: switch to the second, with offset reset to -1 so the
            // increment below lands on 0, and a first-piece length of 15.
            packed = "";
            packedLength = "".length();
            partLength = 15;
            offset = -1;
            break;
        }
        // Pieces of the second string stay in this inner loop with key 112, because re-entering
        // the outer loop would reset the key to 92.
        key = 112;
        offset++;
        part = packed.substring(offset, offset + partLength);
        state = 0;
      }
    }
  }

  /** The open button. */
  private LocalizedButton openButton;


  /** the reload button. */
  private LocalizedButton reloadButton;

  /** The browse button. */
  private LocalizedButton browseButton;
  /** The remove button. */
  private LocalizedButton removeButton;

  /** if true then we remember the user's choice */
  private boolean rememberChoice;
  /** the user's choice */
  private int choice;
  // Target of all edits; the constructor writes its inputField, listModel, itemList and
  // scrollPane, and every handler reads them back from here.
  private final ListEditor owner;

  /**
   * Ctor.
   * @param app the list editor
   */
  public ListEditorPanel(final ListEditor app) {
    super(AppContext.getInstance().getString(strings[25]),
          AppContext.getInstance().getString(strings[15]));
    this.owner = app;

    // layout the edit panel
    final GridBagLayout gbl = new GridBagLayout();
    final GridBagConstraints gbc = new GridBagConstraints();
    final JPanel panel = new JPanel(gbl);

    // The field lives on the owner so that ListEditor and this panel share one instance; Enter in
    // it reaches actionPerformed with the field as source.
    app.inputField = new TextField(25);
    app.inputField.setSelectOnFocus(true);
    app.inputField.addActionListener(this);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(10, 10, 0, 0);
    // The field and the list get horizontal weight 0.1 and the button column gets 0, so all extra
    // width goes to the left column.
    gbc.weightx = .1;
    gbc.weighty = 0;
    gbl.setConstraints(app.inputField, gbc);
    panel.add(app.inputField);

    // The right side of the panel has the buttons
    final JPanel buttonPanel = new JPanel(new GridLayout(4, 0));
    openButton = new LocalizedButton(ListEditor.openLabelContext().getString(strings[23]));
    openButton.addActionListener(this);
    buttonPanel.add(openButton);
    reloadButton = new LocalizedButton(ListEditor.reloadLabelContext().getString(strings[1]));
    reloadButton.addActionListener(this);
    buttonPanel.add(reloadButton);
    browseButton = new LocalizedButton(ListEditor.browseLabelContext().getString(strings[14]));
    browseButton.addActionListener(this);
    buttonPanel.add(browseButton);
    removeButton = new LocalizedButton(ListEditor.removeLabelContext().getString(strings[17]));
    // Remove starts disabled; valueChanged enables it once a selection event arrives while the
    // list has entries.
    removeButton.setEnabled(false);
    removeButton.addActionListener(this);
    buttonPanel.add(removeButton);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    // The button column spans two rows, so it sits beside both the input field and the list.
    gbc.gridheight = 2;
    gbc.fill = 0;
    gbc.insets = new Insets(10, 5, 0, 0);
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbl.setConstraints(buttonPanel, gbc);
    panel.add(buttonPanel, gbc);

    // place the list editor on the left
    app.listModel = new DefaultListModel<>();
    app.itemList = new ItemList(app.listModel);
    app.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    app.itemList.setStriped(true);
    app.itemList.addListSelectionListener(this);
    // Copies the owner's list style, so listStyle must be set on the owner before this panel is
    // built.
    app.itemList.setListStyle(app.listStyle);
    app.scrollPane = new JScrollPane(app.itemList);

    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(3, 10, 0, 0);
    gbc.weightx = .1;
    // Only the list row has vertical weight, so it takes extra height while the input row keeps
    // its preferred height.
    gbc.weighty = .1;
    gbl.setConstraints(app.scrollPane, gbc);
    panel.add(app.scrollPane);

    this.add(panel, strings[16]);
    ListEditor.getWizard(app).getProperties().put(strings[21], strings[28]);
  }

  @Override
  public void onActivated() {
    // Each activation clears the current view's modified mark, then starts a fresh LoadTask bound
    // to this panel.
    ListEditor.getWorkspace(owner).getCurrentView().setModified(false);
    final LoadTask task = new LoadTask(this);
    task.launch();
  }

  @Override
  public String getHelpText() {
    // Returned as the raw table entry, without the localized lookup used for the title.
    return strings[0];
  }

  @Override
  public boolean confirmClose(final boolean save) {
    // Closing is never vetoed; when asked to save, the list is first written to the owner's
    // current file path.
    if (save) {
      owner.saveList(owner.itemList, owner.filePath);
    }
    return true;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    // Read once per event; with a null flag, each button branch returns after handling its own
    // control.
    final String flag = RuntimeFlags.getFlag();
    final Object source = event.getSource();

    if (source == openButton) {
      final File f = new File(owner.filePath);
      // A missing file gets an error dialog in place of a load.
      if (!f.exists()) {
        Dialogs.showError(owner.getFrame(),
                          null,
                          ListEditor.missingFileTitleContext().getString(strings[6]),
                          ListEditor.missingFileMessageContext().getString(strings[2]));
        if (flag != null) {
          owner.loadFile(owner.filePath);
        }
      } else {
        owner.loadFile(owner.filePath);
      }
      if (flag == null) {
        return;
      }
    }
    if (source == reloadButton) {
      owner.reload();
      if (flag == null) {
        return;
      }
    }
    if (source == browseButton) {
      owner.fileChooser = new FileChooserDialog(owner.getFrame(), ListEditor.browseTitleContext().getString(strings[5]), ListEditor.browseDirectoryContext()
                                                                                                .getString(strings[7]));
      owner.fileChooser.setFilterIndex(2);
      owner.fileChooser.setDialogType(1);
      owner.fileChooser.display();
      // Cancelling the chooser leaves a null path, and the handler stops without loading.
      if (owner.fileChooser.getSelectedFilePath() == null) {
        return;
      }
      owner.loadFile(owner.fileChooser.getSelectedFilePath());
      if (flag == null) {
        return;
      }
    }
    // This branch asks for a target path and writes the current list there through saveList.
    if (source == removeButton) {
      // ask the user for a file name
      final FileChooserDialog fcd = new FileChooserDialog(owner.getFrame(),
                                                          ListEditor.removeTitleContext()
                                                                                     .getString(strings[19]),
                                                          ListEditor.lastDirectoryContext()
                                                                                     .getString(strings[9]));
      fcd.setFilterIndex(2);
      fcd.setDialogType(2);
      fcd.display();
      if (fcd.getSelectedFilePath() == null) {
        // user has canceled
        return;
      }
      final String filePath = fcd.getSelectedFilePath();

      // remember the chosen directory
      ListEditor.directorySettingsContext().setString(strings[9], fcd.getDirectory().getPath());
      if (flag != null) {
        return;
      }
      owner.saveList(owner.itemList, filePath);
      if (flag == null) {
        return;
      }
    }

    // Enter in the field: scan mode extracts an ISBN from the input, typed mode completes and
    // validates it, and the result is rejected, reported as a duplicate or appended.
    if (source == owner.inputField) {
      String isbn = null;
      String message = null;
      ListItem item = null;
      // Blank input adds nothing; the field is refocused and selected so the next input replaces
      // it.
      if (DateStringUtil.isBlank(owner.inputField.getText())) {
        if (owner.soundPlayer != null) {
          if (ListEditor.blankInputContext().getBoolean(strings[24])) {
            owner.soundPlayer.play(strings[12]);
          }
        }
        owner.inputField.requestFocus();
        owner.inputField.selectAll();
        return;
      }
      if (owner.scanMode) {
        isbn = IsbnUtils.extractIsbn(owner.getFrame(), owner.inputField.getText());
        // The default item is kind 1 and holds the value as extracted; it becomes a kind-7 item
        // only when hyphenation changes the stripped ISBN.
        item = new ListItem(isbn, 1);
        if (isbn != null) {
          owner.inputField.setText(isbn);
          final String normalizedIsbn = IsbnUtils.normalizeIsbn(isbn);
          if (normalizedIsbn == null) {
            // ask the user what to do unless the choice was remembered
            if (!rememberChoice) {
              final Object[] params = { isbn };
              final ChoiceDialog dlg = new ChoiceDialog(owner.getFrame(),
                                                        strings[4],
                                                        ListEditor.invalidIsbnContext()
                                                                                   .formatString(strings[10], params),
                                                        ChoiceDialog.ACCEPT_IGNORE);
              dlg.setVisible(true);
              choice = dlg.getChoice();
              rememberChoice = dlg.isRemembered();
            }
            // Any choice other than IGNORE keeps the unnormalized extracted ISBN.
            if (choice == ChoiceDialog.IGNORE) {
              // then ignore this one
              isbn = null;
            }
          } else {
            isbn = normalizedIsbn;
          }
        }
        if (isbn != null) {
          // Separators are removed before hyphenating, so comparing the hyphenated form with the
          // stripped one shows whether any hyphens were inserted.
          isbn = IsbnUtils.stripSeparators(isbn);
          message = IsbnUtils.hyphenateIsbn(isbn);
          if (!message.equals(isbn)) {
            // When conversion gives a different ISBN, the item text is the hyphenated form joined
            // to the converted one by a table separator; otherwise the text is just the hyphenated
            // form.
            final String realIsbn = IsbnUtils.convertIsbn(isbn);
            if (!realIsbn.equals(isbn)) {
              item = new ListItem(message + strings[22] + realIsbn + "", 7);
            } else {
              item = new ListItem(message, 7);
            }
          }
        }
      } else {
        // The completed value is written back to the field, so the user sees exactly what was
        // checked.
        isbn = IsbnUtils.completeIsbn(owner.inputField.getText());
        owner.inputField.setText(isbn);
        if (IsbnUtils.isValidIsbn(isbn)) {
          message = isbn;
          item = new ListItem(message, 7);
        } else {
          // the ISBN is not valid, ask the user unless the choice was remembered
          if (!rememberChoice) {
            final Object[] params = { isbn };
            final ChoiceDialog dlg = new ChoiceDialog(owner.getFrame(),
                                                      strings[4],
                                                      ListEditor.unverifiedIsbnContext()
                                                                                 .formatString(strings[20], params),
                                                      ChoiceDialog.ACCEPT_IGNORE);
            dlg.setVisible(true);
            choice = dlg.getChoice();
            rememberChoice = dlg.isRemembered();
          }
          // On IGNORE, isbn becomes null and the entry is rejected below; otherwise the unverified
          // ISBN is kept as a kind-1 item instead of kind 7.
          if (choice == ChoiceDialog.IGNORE) {
            // then ignore this one
            isbn = null;
          } else {
            // else accept it anyway
            message = isbn;
          }
          item = new ListItem(message, 1);
        }
      }
      // Reached when extraction failed or the user chose IGNORE; the field is refocused and
      // selected for the next input.
      if (isbn == null) {
        // no usable ISBN
        if (owner.soundPlayer != null) {
          if (ListEditor.rejectedInputContext().getBoolean(strings[13])) {
            owner.soundPlayer.play(strings[3]);
          }
        }
        owner.inputField.requestFocus();
        owner.inputField.selectAll();
        return;
      }
      // make sure the item is not already in the list, then add
      if (owner.listModel.contains(item)) {
        if (owner.soundPlayer != null) {
          if (ListEditor.duplicateItemContext().getBoolean(strings[26])) {
            owner.soundPlayer.play(strings[27]);
          }
        }
        owner.inputField.setText(message);
        owner.inputField.requestFocus();
        owner.inputField.selectAll();
        return;
      }
      owner.listModel.addElement(item);
      // Selecting the new last index fires valueChanged, which enables the remove button; the list
      // then scrolls to the item.
      owner.itemList.setSelectedIndex(owner.listModel.size() - 1);
      owner.itemList.ensureIndexIsVisible(owner.listModel.size() - 1);
      owner.inputField.setText(message);
      owner.inputField.requestFocus();
      owner.inputField.selectAll();
      if (owner.soundPlayer != null) {
        if (ListEditor.addedItemContext().getBoolean(strings[11])) {
          owner.soundPlayer.play(strings[18]);
        }
      }
    }
  }

  @Override
  public void valueChanged(final ListSelectionEvent listSelectionEvent) {
    final String flag = RuntimeFlags.getFlag();
    // enable the remove button while the list has entries
    if (owner.itemList.getModel().getSize() == 0) {
      // Here, modified means the list has entries, not that it was edited.
      modified = false;
      removeButton.setEnabled(false);
      if (flag != null) {
        modified = true;
        removeButton.setEnabled(true);
      }
    } else {
      modified = true;
      removeButton.setEnabled(true);
    }
    // Stores the entry count as text in the form settings on every selection change, for example
    // "3" for three entries.
    getSettings().put(strings[8], ""
                                                                     + owner.itemList.getModel()
                                                                                       .getSize());
  }

  /**
   * @return - true if there are no entries to process.
   */
  public boolean isEmpty() {
    // Empty means the model has no entries, regardless of any selection.
    if (owner.itemList.getModel().getSize() == 0) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isCancellable() {
    // Whether cancelling is allowed is decided by the owner.
    return owner.canCancel();
  }
}
