/*
 * Builds and runs one section of a preferences dialog, with a file path, type choice, password, id
 * and a four-segment key. All settings and label keys start with the keyPrefix passed in, so one
 * class serves each section that MainFrame compares against (library, archive, catalog). The
 * constructor lays out the form and loads the saved values. The enable check box switches the
 * other fields on or off, and the browse and paste buttons fill the path or the id and key. The
 * tracked controls report edits through isUnchanged, which refresh resets and discardChanges rolls
 * back, and validate2 runs checkInput before it writes the values back to settings.
 */
package com.cynedor.dbserver;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.ui2.TrackedPasswordField;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;

// ************************************************************************************************

class PreferencesPanel extends FormPanel implements ActionListener, ItemListener {

   // owner
   final MainFrame owner;

   /**
    * Master switch for the section: while it is unchecked, setFieldsEnabled disables the other
    * inputs, and checkInput skips all of its checks.
    */
   protected TrackedCheckBox enableCheckBox;
   protected TextField titleField;
   /**
    * Opens a file chooser whose filter depends on which section keyPrefix names, and puts the
    * chosen path into titleField.
    */
   protected ActionButton browseButton;
   /**
    * Items come from a settings list, and validate2 stores the selected index, not the text.
    */
   protected ChangeTrackingComboBox typeCombo;
   /**
    * When a password is already stored, the constructor fills this with a fixed string instead of
    * the real one, so validate2 can tell that the user did not type a new password.
    */
   private TrackedPasswordField passwordField;
   protected TextField idField;
   /**
    * Holds the key's leading part, read from settings. It is disabled on creation, and
    * setFieldsEnabled never enables it, so the user cannot edit it.
    */
   protected TextField prefixField;
   /**
    * The four segment fields each hold one four-character part of the key that follows the prefix.
    */
   protected TextField segment1Field;
   protected TextField segment2Field;
   protected TextField segment3Field;
   protected TextField segment4Field;
   protected ActionButton pasteButton;
   /**
    * Put in front of every settings and label lookup, so each section keeps its own values.
    */
   private String keyPrefix;
   /**
    * isActive and setFieldsEnabled force this off whenever enableCheckBox is unchecked.
    */
   protected TrackedCheckBox optionCheckBox;

   /**
    * Lookup strings, filled once by the static block below and indexed by position everywhere in
    * the class.
    */
   private static final String[] strings;

   // decode the encoded string table
   static {
      // Splits each encoded block into runs of characters. Each run's length is the character that
      // follows the previous run, and an initial constant gives the first length. Every character
      // is XORed with the block key mixed with one of seven masks, picked by the character's index
      // mod 7. Each result is interned into the next slot of the 56-entry table.
      String[] decoded = new String[56];
      int count = 0;
      String data = "";
      int length = data.length();
      char segmentLength = '\n';
      int position = -1;
      int key = 61;
      boolean lastPart = false;
      while (true) {
         if (data.isEmpty()) break;
         // The pre-increment skips the length character, so the run starts just after it. At the
         // start, position -1 becomes 0, and the first run covers indices 0 to segmentLength-1.
         char[] chars = data.substring(++position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 2;
                  break;
               case 1:
                  mask = 79;
                  break;
               case 2:
                  mask = 23;
                  break;
               case 3:
                  mask = 88;
                  break;
               case 4:
                  mask = 109;
                  break;
               case 5:
                  mask = 94;
                  break;
               default:
                  mask = 8;
                  break;
            }
            // The mask cycles every seven characters: index 0 and index 7 both use the mask of
            // case 0.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         // Moving position by the run length lands on the character that holds the next run's
         // length. When that goes past the end, the block is finished.
         if ((position += segmentLength) < length) {
            segmentLength = data.charAt(position);
            continue;
         }
         // Only two blocks are read. The second pass sets lastPart, so reaching the end again
         // leaves the loop.
         if (lastPart)
            break;
         // continue with the second block of encoded strings
         data = "";
         length = data.length();
         // The second block uses its own starting length and key. Position goes back to -1 so the
         // pre-increment starts at index 0 again.
         segmentLength = '\b';
         position = -1;
         key = 17;
         lastPart = true;
      }
      strings = decoded;
   }

   // ---------------------------------------------------------------------------------------------

   public PreferencesPanel(MainFrame owner, String keyPrefix) {
      // we are a form panel
      super(keyPrefix + strings[12], keyPrefix + strings[8]);
      // our owner
      this.owner = owner;
      // save key prefix
      this.keyPrefix = keyPrefix;

      // configure our layout
      JPanel mainPanel = new JPanel();
      // The outer grid holds just two cells, the titled panel in row 1 and a filler label in row
      // 2.
      GridBagLayout mainLayout = new GridBagLayout();
      GridBagConstraints mainConstraints = new GridBagConstraints();
      mainPanel.setLayout(mainLayout);
      
      // our row and column
      int row = 0, col = 0;

      // Every form row below goes into this panel's own grid, with col rising across a row and row
      // rising after each row.
      TitledPanel panel = new TitledPanel(keyPrefix + strings[42]);

      // configure panel layout
      GridBagLayout panelLayout = new GridBagLayout();
      GridBagConstraints panelConstraints = new GridBagConstraints();
      panel.setLayout(panelLayout);

      // create components
      // row 0
      enableCheckBox = new TrackedCheckBox(keyPrefix + strings[5]);
      // itemStateChanged reacts to this box by enabling or disabling every other input.
      enableCheckBox.addItemListener(this);

      // add components to panel
      // row 0
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      // Using col++ gives each component the next column and leaves col ready for the one after.
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.fill = GridBagConstraints.NONE;
      // REMAINDER lets the check box span every column of row 0, so it does not widen the label
      // column.
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panelConstraints.gridheight = 1;
      panelConstraints.insets = new Insets(0, 5, 5, 5);
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(enableCheckBox, panelConstraints);
      panel.add(enableCheckBox);

      row++;
      col = 0;
      
      // create components
      // row 1
      LocalizedLabel titleLabel = new LocalizedLabel(keyPrefix + strings[22]);
      
      // Its weightx of 0.1 below makes this the part of row 1 that takes the extra width, while
      // the label and button keep their preferred sizes.
      titleField = new TextField(20);
      
      browseButton = new ActionButton(keyPrefix + strings[44]); 
      browseButton.addActionListener(this);

      // server mode flag
      int mode = ServerFlags.current();

      // add components to panel
      // row 1
      panelConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.gridwidth = 1;
      panelConstraints.gridheight = 1;
      panelConstraints.fill = GridBagConstraints.VERTICAL;
      panelConstraints.insets = new Insets(0, 20, 5, 5);
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(titleLabel, panelConstraints);
      panel.add(titleLabel);
      panelConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.fill = GridBagConstraints.HORIZONTAL;
      panelConstraints.gridwidth = 1;
      panelConstraints.gridheight = 1;
      panelConstraints.insets = new Insets(0, 5, 5, 5);
      panelConstraints.weightx = 0.1;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(titleField, panelConstraints);
      panel.add(titleField);
      panelConstraints.anchor = GridBagConstraints.SOUTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.fill = GridBagConstraints.NONE;
      panelConstraints.gridwidth = 1;
      panelConstraints.gridheight = 1;
      panelConstraints.insets = new Insets(0, 0, 5, 10);
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(browseButton, panelConstraints);
      panel.add(browseButton);

      row++;
      col = 0;
      
      // create components
      // row 2
      LocalizedLabel typeLabel = new LocalizedLabel(keyPrefix + strings[4]);
      // The combo items are read from a settings list, so the constructor's setSelectedIndex
      // assumes the saved index is within that list.
      typeCombo = new ChangeTrackingComboBox(MainFrame.settings.getList(keyPrefix + strings[37]));
      
      // add components to panel
      // row 2
      panelConstraints.anchor = GridBagConstraints.WEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.gridwidth = 1;
      panelConstraints.gridheight = 1;
      panelConstraints.fill = GridBagConstraints.VERTICAL;
      panelConstraints.insets = new Insets(0, 20, 5, 5);
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(typeLabel, panelConstraints);
      panel.add(typeLabel);
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.fill = GridBagConstraints.HORIZONTAL;
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panelConstraints.gridheight = 1;
      panelConstraints.insets = new Insets(0, 5, 5, 10);
      panelConstraints.weightx = 0.1;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(typeCombo, panelConstraints);
      panel.add(typeCombo);

      row++;
      col = 0;
      
      // create components
      // row 3
      LocalizedLabel passwordLabel = new LocalizedLabel(keyPrefix + strings[33]);

      // Like every row field, it spans the remaining columns (REMAINDER), so it lines up with the
      // title field and button above it.
      passwordField = new TrackedPasswordField(25);

      // add components to panel
      // row 3
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.gridwidth = 1;
      panelConstraints.gridheight = 1;
      panelConstraints.fill = GridBagConstraints.VERTICAL;
      panelConstraints.insets = new Insets(0, 20, 5, 5);
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(passwordLabel, panelConstraints);
      panel.add(passwordLabel);
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panelConstraints.gridheight = 1;
      panelConstraints.fill = GridBagConstraints.HORIZONTAL;
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelConstraints.insets = new Insets(0, 5, 5, 10);
      panelLayout.setConstraints(passwordField, panelConstraints);
      panel.add(passwordField);

      row++;
      col = 0;
      
      // create components
      // row 4
      LocalizedLabel idLabel = new LocalizedLabel(keyPrefix + strings[2]);
      idField = new TextField();

      // add components to panel
      // row 4
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.gridwidth = 1;
      panelConstraints.gridheight = 1;
      panelConstraints.fill = GridBagConstraints.VERTICAL;
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelConstraints.insets = new Insets(0, 20, 5, 5);
      panelLayout.setConstraints(idLabel, panelConstraints);
      // Passing the constraints here sets them again, just as setConstraints on the line before
      // does.
      panel.add(idLabel, panelConstraints);
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panelConstraints.gridheight = 1;
      panelConstraints.fill = GridBagConstraints.HORIZONTAL;
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelConstraints.insets = new Insets(0, 5, 5, 10);
      panelLayout.setConstraints(idField, panelConstraints);
      panel.add(idField);

      row++;
      col = 0;
      
      // create components
      // row 5
      LocalizedLabel keyLabel = new LocalizedLabel(keyPrefix + strings[54]);

      // add label to panel
      // row 5
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.gridwidth = 1;
      panelConstraints.gridheight = 1;
      panelConstraints.fill = GridBagConstraints.VERTICAL;
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelConstraints.insets = new Insets(0, 20, 5, 5);
      panelLayout.setConstraints(keyLabel, panelConstraints);
      panel.add(keyLabel);

      // The key row is a left-aligned flow of prefix, separators, the four segments and the paste
      // button, placed in a single grid cell.
      JPanel keyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
      prefixField = new TextField(2, 2);
      // The prefix is shown read-only from settings. checkInput and validate2 later read it back
      // as the start of the key.
      prefixField.setEnabled(false);
      prefixField.setText(MainFrame.settings.getString(keyPrefix + strings[14]));
      keyPanel.add(prefixField);
      keyPanel.add(new LocalizedLabel(keyPrefix + strings[45]));
      segment1Field = new TextField(6, 4);
      keyPanel.add(segment1Field);
      // This separator label uses a key without keyPrefix, unlike the other labels in the row.
      keyPanel.add(new LocalizedLabel(strings[25]));
      segment2Field = new TextField(6, 4);
      keyPanel.add(segment2Field);
      keyPanel.add(new LocalizedLabel(keyPrefix + strings[10]));
      segment3Field = new TextField(6, 4);
      keyPanel.add(segment3Field);
      keyPanel.add(new LocalizedLabel(keyPrefix + strings[10]));
      segment4Field = new TextField(6, 4);
      keyPanel.add(segment4Field);
      // actionPerformed sends clicks on this button to pasteFromClipboard.
      pasteButton = new ActionButton(keyPrefix + strings[46]);
      pasteButton.addActionListener(this);
      keyPanel.add(pasteButton);

      // add components to panel
      // row 5
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.fill = GridBagConstraints.HORIZONTAL;
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panelConstraints.gridheight = 1;
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelConstraints.insets = new Insets(0, 5, 5, 8);
      panelLayout.setConstraints(keyPanel, panelConstraints);
      panel.add(keyPanel);

      row++;
      col = 0;

      // create components
      // row 6
      optionCheckBox = new TrackedCheckBox(keyPrefix + strings[31]);
      // The item listener is attached, but itemStateChanged acts only on enableCheckBox, so
      // toggling this box has no side effects.
      optionCheckBox.addItemListener(this);

      // add components to panel
      // row 6
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.gridx = col++;
      panelConstraints.gridy = row;
      panelConstraints.fill = GridBagConstraints.NONE;
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panelConstraints.gridheight = 1;
      panelConstraints.insets = new Insets(0, 20, 5, 5);
      panelConstraints.weightx = 0;
      panelConstraints.weighty = 0;
      panelLayout.setConstraints(optionCheckBox, panelConstraints);
      panel.add(optionCheckBox);

      // add panel to our main panel
      row = 1;
      col = 0;
      mainConstraints.anchor = GridBagConstraints.NORTHWEST;
      mainConstraints.gridx = col++;
      mainConstraints.gridy = row;
      mainConstraints.gridwidth = 1;
      mainConstraints.gridheight = 1;
      mainConstraints.fill = GridBagConstraints.BOTH;
      mainConstraints.insets = new Insets(10, 10, 5, 10);
      mainConstraints.weightx = 0;
      mainConstraints.weighty = 0;
      mainLayout.setConstraints(panel, mainConstraints);
      mainPanel.add(panel);

      row++;
      col = 0;
      
      // create filler label
      LocalizedLabel filler = new LocalizedLabel();

      // add filler label to our main panel
      mainConstraints.anchor = GridBagConstraints.NORTHWEST;
      mainConstraints.gridx = col++;
      mainConstraints.gridy = row;
      mainConstraints.gridwidth = 1;
      mainConstraints.gridheight = 1;
      mainConstraints.fill = GridBagConstraints.BOTH;
      mainConstraints.insets = new Insets(0, 0, 0, 0);
      // The filler is the only cell with weight, so it takes all spare space and keeps the titled
      // panel pinned to the top left.
      mainConstraints.weightx = 0.1;
      mainConstraints.weighty = 0.1;
      mainLayout.setConstraints(filler, mainConstraints);
      mainPanel.add(filler);

      // set enabled
      enableCheckBox.setSelected(settings.getBoolean(this.keyPrefix + strings[48], false));

      // initial values
      // title
      titleField.setText(settings.getString(this.keyPrefix + strings[23]));

      // password
      if (!TextUtils.isBlank(settings.getString(this.keyPrefix + strings[18])))
         passwordField.setText(strings[39]);

      // combo
      typeCombo.setSelectedIndex(settings.getInt(this.keyPrefix + strings[1], 0));

      // id
      idField.setText(settings.getString(this.keyPrefix + strings[19]));

      // key
      String key = settings.getString(this.keyPrefix + strings[3]);
      // Reads a stored key as a three-character prefix followed by four-character segments, each
      // followed by one separator character. For example, "ABC1234-5678-9012-3456" gives "1234",
      // "5678", "9012" and "3456". A non-blank key shorter than 18 characters makes substring
      // throw.
      if (!TextUtils.isBlank(key)) {

         // get segments following prefix
         String segments = key.substring(3);

         // get segment 1
         String segment = segments.substring(0, 4);
         // add to field
         segment1Field.setText(segment);
         // get remaining segments
         segments = segments.substring(5);

         // get segment 2
         segment = segments.substring(0, 4);
         // add to field
         segment2Field.setText(segment);
         // get remaining segments
         segments = segments.substring(5);

         // get segment 3
         segment = segments.substring(0, 4);
         // add to field
         segment3Field.setText(segment);
         // get remaining segments
         segments = segments.substring(5);

         // get segment 4
         segment4Field.setText(segments);
      }

      // option
      optionCheckBox.setSelected(settings.getBoolean(this.keyPrefix + strings[43], false));

      // set fields enabled
      this.setFieldsEnabled(enableCheckBox.isSelected());

      // focus
      titleField.requestFocus();

      // add panel to this panel
      add(mainPanel, strings[40]);

      // hand an empty argument list to the application
      if (mode == 0)
         MainFrame.setArguments(new String[1]);
   }

   // ---------------------------------------------------------------------------------------------

   public boolean isUnchanged() {

      // Returns true only when none of the ten tracked inputs reports an edit since its last
      // baseline. The prefix field is not checked.
      if (!titleField.isModified() && !idField.isModified() && !segment1Field.isModified() && !segment2Field.isModified()
         && !segment3Field.isModified() && !segment4Field.isModified() && !enableCheckBox.isChanged()
         && !typeCombo.isChanged() && !passwordField.isModified() && !optionCheckBox.isChanged())
         return (true);
      else
         return (false);
   }

   // ---------------------------------------------------------------------------------------------

   public void refresh() {

      // Called after values are saved. It marks each text field unmodified and sets a new baseline
      // on each tracked control, so isUnchanged returns true until the next edit.
      titleField.setModified(false);
      idField.setModified(false);
      segment1Field.setModified(false);
      segment2Field.setModified(false);
      segment3Field.setModified(false);
      segment4Field.setModified(false);
      enableCheckBox.applyToggle(false);
      typeCombo.storeSelection(false);
      passwordField.captureBaseline(false);
      optionCheckBox.applyToggle(false);
   }

   // ---------------------------------------------------------------------------------------------

   public void discardChanges() {

      // Rolls back every tracked input to its last baseline, covering the same ten controls as
      // isUnchanged.
      titleField.revert();
      idField.revert();
      segment1Field.revert();
      segment2Field.revert();
      segment3Field.revert();
      segment4Field.revert();
      enableCheckBox.restoreSelection();
      typeCombo.restoreSelection();
      passwordField.revert();
      optionCheckBox.restoreSelection();
   }

   // ---------------------------------------------------------------------------------------------

   public boolean isActive() {

      // Has a side effect: with the section disabled, the option box is unchecked first, so the
      // result is false.
      if (!enableCheckBox.isSelected())
         this.optionCheckBox.setSelected(false);

      return (optionCheckBox.isSelected());
   }

   // ---------------------------------------------------------------------------------------------

   public void pasteFromClipboard() {

      // Read once. A nonzero value stops the key splitting below after the first segment.
      int flag = ServerFlags.secondary();

      // get clipboard
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The panel is passed as the clipboard requestor, and getContents returns a snapshot of the
      // current contents.
      Transferable contents = clipboard.getContents(this);
      // text data
      String text = null;
      if (contents == null) LoggingConfig.rootLogger.debug(strings[53]);

      // test clipboard contents
      if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
         // get text data
         try {
            // The cast relies on stringFlavor, whose transfer data is a String.
            text = (String) contents.getTransferData(DataFlavor.stringFlavor);
            LoggingConfig.rootLogger.debug(strings[34] + text);
         }
         catch (Exception ex) {
            // The exception is only logged, so text keeps its previous null value.
            LoggingConfig.rootLogger.debug(ex, ex);
         }

         String idName = null;
         String key = null;

         // search for id marker
         int offset = text.indexOf(strings[36]);
         // The id starts five characters after the marker's position and runs to the end of that
         // line, trimmed. A missing marker leaves idName null, and the id field stays unchanged.
         if (offset != -1) {

            // get string at offset
            String line = text.substring(offset + 5);
            // search for line break
            int lineBreak = line.indexOf("\n");
            // if found
            if (lineBreak != -1) {
               // copy string prior to line break
               line = line.substring(0, lineBreak);
            }

            // use it
            idName = line.trim();
         }

         // check valid
         if (!TextUtils.isBlank(idName)) {
            // put id name
            idField.setText(idName);
         }

         // clear all fields
         segment1Field.setText("");
         // All four segments are cleared before parsing, so any segment that fails the length
         // check below stays empty, not stale.
         segment2Field.setText("");
         segment3Field.setText("");
         segment4Field.setText("");

         // search for key marker
         String keyMarker = MainFrame.settings.getString(keyPrefix + strings[20]) + strings[7];
         // The marker is a per-section settings string plus a fixed suffix, and the key is the
         // rest of that line, trimmed. For example, with marker "K:", the line "K: ABC1234" gives
         // "ABC1234".
         offset = text.indexOf(keyMarker);
         if (offset != -1) {

            // get string at offset
            key = text.substring(offset + keyMarker.length());
            // search for line break
            int lineBreak = key.indexOf("\n");
            // if found
            if (lineBreak != -1) {
               // copy string prior to line break
               key = key.substring(0, lineBreak);
            }
            // trim
            key = key.trim();
         }
         else {
            // search for alternate key marker
            offset = text.indexOf(" " + MainFrame.settings.getString(keyPrefix + strings[47]) + "");
            // Used only when the main marker is missing. The match starts at the leading space,
            // and the key is cut at the line break and then at the first space.
            if (offset != -1) {

               // get string at offset
               key = text.substring(offset);
               // search for line break
               int lineBreak = key.indexOf("\n");
               // if found
               if (lineBreak != -1) {
                  // copy string prior to line break
                  key = key.substring(0, lineBreak);
               }
               // search for space
               int space = key.indexOf(" ");
               if (space != -1) {
                  // copy string prior to space
                  key = key.substring(0, space);
               }
            }
         }

         // if no key found
         if (TextUtils.isBlank(key)) {
            // With no key in the clipboard text, the error is shown and focus moves to the id
            // field. The fields cleared above stay empty.
            Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[6]), MainFrame.settings.getString(strings[49]));
            idField.requestFocus();
            return;
         }

         // check prefix
         if (!key.startsWith(MainFrame.settings.getString(keyPrefix + strings[38]) + "")) {
            // Rejects a key that does not start with the section's prefix from settings, before
            // the more costly id and key match.
            Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[6]),
               MainFrame.settings.getString(strings[49]));
            idField.selectAll();
            idField.requestFocus();
            return;
         }

         // prepare preference table access
         MainFrame.settings.registerStrings(StringTable.values);

         // validate id and key
         if (!MainFrame.settings.matches(idName, key, false)) {
            // Runs only after registerStrings has loaded StringTable.values. The id and key must
            // match together, or nothing more is filled in.
            Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[41]), MainFrame.settings.getString(strings[49]));
            idField.selectAll();
            idField.requestFocus();
            return;
         }

         // next get segments AFTER removing prefix
         String segments = key.substring(3);
         // Drops the three-character prefix and splits what remains. Each piece goes into its
         // field only if it is exactly four characters long.
         String segment = segments;
         segments = "";
         int offset2 = segment.indexOf("");
         if (offset2 != -1) {
            // get remaining segments
            segments = segment.substring(offset2 + 1);
            // create first segment
            segment = segment.substring(0, offset2);
            // trim segment
            segment = segment.trim();
            // When the secondary flag is nonzero, the rest of the key is dropped, so the later
            // segments stay empty.
            if (flag != 0) segments = "";
         }

         // put first segment if valid
         if (!TextUtils.isBlank(segment) && segment.length() == 4)
            segment1Field.setText(segment);

         // next segment
         segment = segments;
         segments = "";
         offset2 = segment.indexOf("");
         if (offset2 != -1) {
            // get remaining segments
            segments = segment.substring(offset2 + 1);
            // create second segment
            segment = segment.substring(0, offset2);
            // trim segment
            segment = segment.trim();
            if (flag != 0) segments = "";
         }

         // put second segment if valid
         if (!TextUtils.isBlank(segment) && segment.length() == 4)
            segment2Field.setText(segment);

         // next segment
         segment = segments;
         segments = "";
         offset2 = segment.indexOf("");
         if (offset2 != -1) {
            // get remaining segments
            segments = segment.substring(offset2 + 1);
            // create third segment
            segment = segment.substring(0, offset2);
            // trim segment
            segment = segment.trim();
            if (flag != 0) segments = "";
         }

         // put third segment if valid
         if (!TextUtils.isBlank(segment) && segment.length() == 4)
            segment3Field.setText(segment);

         // put remaining segment
         if (!TextUtils.isBlank(segments) && segments.length() == 4)
            segment4Field.setText(segments);
         // Returning here skips the error below, which is meant only for clipboard contents that
         // are not text.
         return;
      }

      // no data flavor supported
      Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[21]), MainFrame.settings.getString(strings[49]));
   }

   // ---------------------------------------------------------------------------------------------

   @Override
   public boolean checkInput() {

      // settings table
      MainFrame.settings.registerStrings(StringTable.values);

      // if is enabled
      if (enableCheckBox.isSelected()) {

         // if no title
         if (TextUtils.isBlank(titleField.getText().trim())) {
            // show error
            Dialogs.showError(PreferencesPanel.this, null, MainFrame.settings.getString(keyPrefix + strings[0]), MainFrame.settings.getString(strings[11]));
            // With a blank title, the error is shown, focus goes to the title, and the id and key
            // checks are skipped.
            titleField.requestFocus();
            return (false);
         }

         // ensure title points to a valid file
         String titleExtension = null;
         // The required extension depends on the section. A keyPrefix that matches none of the
         // three keys leaves it null, and then only the file's existence is checked.
         if (keyPrefix.equals(MainFrame.libraryKey))
            titleExtension = strings[16];
         else if (keyPrefix.equals(MainFrame.archiveKey))
            titleExtension = strings[26];
         else if (keyPrefix.equals(MainFrame.catalogKey))
            titleExtension = strings[17];

         // For example, the path "data.ABC" with extension "abc" passes, because both are
         // lowercased, but only if the file exists.
         if (!isValidFilePath(titleField.getText(), titleExtension)) {
            Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[28]), MainFrame.settings.getString(strings[13]));
            titleField.selectAll();
            titleField.requestFocus();
            return (false);
         }

         // get id
         String idName = new String(idField.getText());

         // if id exist
         if (!TextUtils.isBlank(idName)) {

            // parse key
            String key = prefixField.getText().trim() + "" +
               segment1Field.getText().trim() + "" +
               segment2Field.getText().trim() + "" +
               segment3Field.getText().trim() + "" +
               segment4Field.getText().trim();

            // validate id and key
            if (!MainFrame.settings.matches(idName, key, false)) {
               // An id given without a matching key blocks saving. A blank id skips the key check
               // entirely.
               Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[35]), MainFrame.settings.getString(strings[49]));
               idField.selectAll();
               idField.requestFocus();
               return (false);
            }
         }
      }

      // Also reached when the section is disabled, because every check above sits inside the
      // enabled branch.
      return (true);
   }

   // ---------------------------------------------------------------------------------------------

   @Override
   public boolean validate2() {

      // server mode flag
      int mode = ServerFlags.current();

      // Nothing is written unless every check in checkInput passes, so a failed check leaves
      // settings unchanged.
      if (!checkInput())
         return (false);

      // save page, id and key
      settings.putString(keyPrefix + strings[24], "" + enableCheckBox.isSelected());
      // The enabled flag, the password and the combo index are written before the id. These writes
      // use different key indices from the ones the constructor reads.
      settings.putString(keyPrefix + strings[50], titleField.getText());
      // getPassword returns a char array, and new String turns it into text to compare and
      // encrypt.
      String password = new String(passwordField.getPassword());
      if (!TextUtils.isBlank(password)) {
         // Text equal to this fixed string is not saved, so the stored password is left as it is.
         if (!password.equals(strings[32])) {
            // save encrypted password
            settings.putString(keyPrefix + strings[15], Settings.encrypt(password));
            // In mode 0, another stored password entry is also removed after the encrypted
            // password is saved.
            if (mode == 0)
               settings.remove(keyPrefix + strings[18]);
         }
      }
      else
         settings.remove(keyPrefix + strings[18]);
      // Stored as the index in string form, so it depends on the combo list keeping its order.
      settings.putString(keyPrefix + strings[52], "" + typeCombo.getSelectedIndex());
      // get id
      String idName = new String(idField.getText());

      // if id exist
      if (!TextUtils.isBlank(idName)) {
         // save id
         settings.putString(keyPrefix + strings[27], idName);
         // parse key
         String key = prefixField.getText().trim() + "" +
            segment1Field.getText().trim() + "" +
            segment2Field.getText().trim() + "" +
            segment3Field.getText().trim() + "" +
            segment4Field.getText().trim();

         // The prefix and segments are joined with no characters between them.
         settings.putString(keyPrefix + strings[29], key);
      }

      // save option
      settings.putString(keyPrefix + strings[51], "" + optionCheckBox.isSelected());

      // Returns true after saving. Calling refresh to reset the change baselines is left to the
      // caller.
      return (true);
   }

   // ---------------------------------------------------------------------------------------------

   public void setFieldsEnabled(boolean enabled) {

      // The prefix field is not in this list, so it stays disabled whatever is passed in.
      titleField.setEnabled(enabled);
      browseButton.setEnabled(enabled);
      passwordField.setEnabled(enabled);
      typeCombo.setEnabled(enabled);
      idField.setEnabled(enabled);
      segment1Field.setEnabled(enabled);
      segment2Field.setEnabled(enabled);
      segment3Field.setEnabled(enabled);
      segment4Field.setEnabled(enabled);
      pasteButton.setEnabled(enabled);
      // Disabling also unchecks the option, the same rule that isActive applies.
      optionCheckBox.setEnabled(enabled);
      if (!enabled)
         optionCheckBox.setSelected(false);
   }

   // ---------------------------------------------------------------------------------------------

   public boolean isValidFilePath(String path, String fileExtension) {
      // A blank path fails at once, before any file-system access.
      if (TextUtils.isBlank(path))
         return (false);

      // test path
      File file = new File(path);
      // Existence is checked before the extension, so a missing file fails even when the extension
      // is right.
      if (!file.exists())
         return (false);

      // if an extension provided
      if (!TextUtils.isBlank(fileExtension)) {
         // The comparison ignores case, with both sides lowercased, and only the end of the path
         // is tested.
         String extension = fileExtension.toLowerCase();
         // test extension
         if (!path.toLowerCase().endsWith(extension))
            return (false);
      }

      return (true);
   }

   // ---------------------------------------------------------------------------------------------

   protected String browseFile(String filePath, int extensionFilter) {
      // if path not specified
      if (TextUtils.isBlank(filePath))
         filePath = Settings.getDefaultDirectory(); // use last directory

      // create file chooser
      FileChooser chooser = new FileChooser(owner.asFrame(),
         MainFrame.settings.getString(keyPrefix + strings[55]), filePath);

      // apply file filter
      chooser.applyPlatformMode(extensionFilter);

      // set dialog type
      chooser.setDialogType(1);
      // These chooser settings, together with the filter applied above, decide what the user can
      // pick. The all-files filter is turned off, so only the section's filter is offered.
      chooser.setCheckSelection(false);
      chooser.setAcceptAllFileFilterUsed(false);
      // prompt user
      chooser.show();
      // string
      String newPath = chooser.getSelectedPath();
      // if nothing selected return
      if (TextUtils.isBlank(newPath))
         return (null);

      // test path
      File file = new File(newPath);
      // A path that does not exist shows an error and returns null, so the caller leaves the title
      // field unchanged.
      if (!file.exists()) {
         Dialogs.showError(this, null, MainFrame.settings.getString(keyPrefix + strings[30]), MainFrame.settings.getString(strings[9]));
         return (null);
      }

      // A non-null result is always a path that exists at the time of the check.
      return (newPath);
   }

   // ---------------------------------------------------------------------------------------------
   // Header methods
   // ---------------------------------------------------------------------------------------------

   @Override
   public String getTitle() {
      // Returns null, so this panel gives the dialog header no title.
      return (null);
   }

   // ---------------------------------------------------------------------------------------------
   // ActionListener methods
   // ---------------------------------------------------------------------------------------------

   @Override
   public void actionPerformed(ActionEvent event) {
      // A nonzero mode makes the filter selection stop at the first match and ends handling after
      // browsing.
      int mode = ServerFlags.current();
      Component c = (Component) event.getSource();
      event.getActionCommand();
      // Sources are told apart by identity, since this panel listens to both buttons.
      if (c == browseButton) {
         // file filter for the chooser
         int platformMode = -1;
         // With mode nonzero, the first matching section breaks out of the block. With mode 0 each
         // test runs, so the last match sets the filter. A keyPrefix matching none leaves -1.
         selectMode: {
            if (keyPrefix.equals(MainFrame.libraryKey)) {
               platformMode = 18;
               if (mode != 0) break selectMode;
            }
            if (keyPrefix.equals(MainFrame.archiveKey)) {
               platformMode = 26;
               if (mode != 0) break selectMode;
            }
            if (keyPrefix.equals(MainFrame.catalogKey)) {
               platformMode = 23;
            }
         }
         // Starts from the current title, or the default directory when it is blank. A cancelled
         // or failed choice returns null and leaves the title unchanged.
         String path = browseFile(titleField.getText(), platformMode);
         if (!TextUtils.isBlank(path)) titleField.setText(path);
         // In mode 0 the method goes on to the paste check, which fails for the browse button, so
         // nothing more happens.
         if (mode != 0) return;
      }
      // if paste key and segments button clicked
      if (c == pasteButton) {
         // The whole paste runs on the event thread, including any error dialogs it shows.
         pasteFromClipboard();
      }
   }

   // ---------------------------------------------------------------------------------------------
   // ItemListener methods
   // ---------------------------------------------------------------------------------------------

   @Override
   public void itemStateChanged(ItemEvent event) {
      // The cast is valid because only the two Swing check boxes register this listener.
      Component c = (Component) event.getSource();
      // Any state other than SELECTED counts as unchecked.
      boolean check = event.getStateChange() == ItemEvent.SELECTED;
      if (c == enableCheckBox) {
         // Only the enable box matters here: checking it enables the fields and moves focus to the
         // title, and unchecking it also clears the option.
         setFieldsEnabled(check);
         // if enabled focus
         if (check)
            titleField.requestFocus();
      }
   }
}
