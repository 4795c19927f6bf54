/*
 * Builds and shows a read-only dialog with two tabs: one for the name, state, path, enabled flag,
 * data directory, version and location that the supplied Formatter reports, and one for cache
 * counts and the JVM's current heap figures. The constructor stores the Formatter first and then
 * calls buildLayout, which reads from it, so that order matters. buildLayout creates every field,
 * lays it out, fills it and logs the memory line, all in one pass; no later refresh happens while
 * the dialog stays open. actionPerformed handles the three dialog buttons. The class-wide string
 * table is filled once in the static initializer before any instance can use it.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Messages;
import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.DatePicker;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

public class SystemInfoDialog extends ExtendedDialog implements ActionListener, ChangeListener {
   /**
    * Source of every value shown on the first tab and of the cache figures; it is read only inside
    * buildLayout, so it must be non-null by the time that method runs.
    */
   private Formatter status;
   /**
    * Holds both tab panels; this dialog is registered as its change listener.
    */
   private JTabbedPane tabs;
   private TextField nameField;
   private TextField stateField;
   private TextField pathField;
   private DatePicker enabledBox;
   private TextField dataDirField;
   private TextField versionField;
   private TextField locationField;
   private TextField cacheCountField;
   private TextField cacheSizeField;
   private TextField usedMemoryField;
   private TextField totalMemoryField;
   private TextField freeMemoryField;
   /**
    * Shared table of labels, action commands, message keys and log fragments, indexed by fixed
    * positions from 0 to 31; it is assigned once, at the end of the static initializer.
    */
   private static final String[] strings;

   /**
    * Text for the dialog title comes from the Messages singleton, looked up with a key taken from
    * the string table.
    */
   public SystemInfoDialog(BaseFrame frame, Formatter fmt) {
      super(frame, Messages.getInstance().getString(strings[21]), true);
      // Must be set before buildLayout, because the fill step at the end of that method calls the
      // formatter's getters.
      this.status = fmt;
      this.buildLayout();
   }

   private void buildLayout() {
      // Sizes the dialog to 400 by 500 and centres it before any component is added.
      this.centerOnScreen(400, 500);
      // Each of the three buttons is given its own command string and routed to actionPerformed,
      // which tells them apart only by that command.
      this.defaultButton.setActionCommand(strings[17]);
      this.defaultButton.addActionListener(this);
      this.primaryButton.setActionCommand(strings[22]);
      this.primaryButton.addActionListener(this);
      this.closeButton.setActionCommand(strings[19]);
      this.closeButton.addActionListener(this);
      this.tabs = new JTabbedPane();
      // Policy 0 is JTabbedPane.WRAP_TAB_LAYOUT, so tab titles wrap onto extra rows rather than
      // scroll.
      this.tabs.setTabLayoutPolicy(0);
      this.tabs.addChangeListener(this);
      // Each tab is a GridBagLayout panel built from rows of a label in column 0 and a field in
      // column 1. Row and column counters are set again for every row, and one constraints object
      // is reused by overwriting every property before each add.
      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel panel = new JPanel(gridBag);
      int row = 0;
      int column = 0;
      LocalizedLabel label = new LocalizedLabel(strings[28]);
      // Anchor 18 is NORTHWEST and fill 3 is VERTICAL, so labels keep their natural width and sit
      // top-left in their cell.
      constraints.anchor = 18;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(label, constraints);
      panel.add(label);
      ++column;
      this.nameField = new TextField();
      this.nameField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = column;
      constraints.gridy = row;
      // A gridwidth of 0 is GridBagConstraints.REMAINDER, which closes the row so the next label
      // starts a new one. Fill 2 (HORIZONTAL) with weightx 0.1 lets the field take the extra
      // width.
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      // The session marker read here decides, further down, whether the state switch stops at its
      // first match and how the cache-size row is filled.
      String marker = Session.getCurrent();
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.nameField, constraints);
      panel.add(this.nameField);
      ++row;
      int stateColumn = 0;
      LocalizedLabel stateLabel = new LocalizedLabel(strings[25]);
      constraints.anchor = 18;
      constraints.gridx = stateColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(stateLabel, constraints);
      panel.add(stateLabel);
      ++stateColumn;
      this.stateField = new TextField();
      this.stateField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = stateColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.stateField, constraints);
      panel.add(this.stateField);
      ++row;
      int pathColumn = 0;
      LocalizedLabel pathLabel = new LocalizedLabel(strings[29]);
      constraints.anchor = 18;
      constraints.gridx = pathColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(pathLabel, constraints);
      panel.add(pathLabel);
      ++pathColumn;
      this.pathField = new TextField();
      this.pathField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = pathColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.pathField, constraints);
      panel.add(this.pathField);
      ++row;
      int enabledColumn = 0;
      LocalizedLabel enabledLabel = new LocalizedLabel(strings[26]);
      constraints.anchor = 18;
      constraints.gridx = enabledColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(enabledLabel, constraints);
      panel.add(enabledLabel);
      ++enabledColumn;
      // The enabled flag is shown in a DatePicker whose enabled state is turned off here and set
      // from the formatter later in this method.
      this.enabledBox = new DatePicker(false);
      this.enabledBox.applyEnabled(false);
      constraints.anchor = 18;
      constraints.gridx = enabledColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.enabledBox, constraints);
      panel.add(this.enabledBox);
      ++row;
      int dataDirColumn = 0;
      LocalizedLabel dataDirLabel = new LocalizedLabel(strings[13]);
      constraints.anchor = 18;
      constraints.gridx = dataDirColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(dataDirLabel, constraints);
      panel.add(dataDirLabel);
      ++dataDirColumn;
      this.dataDirField = new TextField();
      this.dataDirField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = dataDirColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.dataDirField, constraints);
      panel.add(this.dataDirField);
      ++row;
      int versionColumn = 0;
      LocalizedLabel versionLabel = new LocalizedLabel(strings[3]);
      constraints.anchor = 18;
      constraints.gridx = versionColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(versionLabel, constraints);
      panel.add(versionLabel);
      ++versionColumn;
      this.versionField = new TextField();
      this.versionField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = versionColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.versionField, constraints);
      panel.add(this.versionField);
      ++row;
      int locationColumn = 0;
      LocalizedLabel locationLabel = new LocalizedLabel(strings[30]);
      constraints.anchor = 18;
      constraints.gridx = locationColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(locationLabel, constraints);
      panel.add(locationLabel);
      ++locationColumn;
      this.locationField = new TextField();
      this.locationField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = locationColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.locationField, constraints);
      panel.add(this.locationField);
      ++row;
      int fillerColumn = 0;
      LocalizedLabel filler = new LocalizedLabel();
      constraints.anchor = 18;
      constraints.gridx = fillerColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      // The empty filler row has no insets and is the only component on this tab with a vertical
      // weight (0.1), so it takes the spare height and keeps the rows above packed at the top.
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.1D;
      gridBag.setConstraints(filler, constraints);
      panel.add(filler);
      // Unlike the row labels, the tab title is looked up through messages here.
      this.tabs.addTab(messages.getString(strings[23]), panel);
      // The second tab starts from a fresh layout, a fresh constraints object and row 0, so
      // nothing carries over from the first tab.
      gridBag = new GridBagLayout();
      constraints = new GridBagConstraints();
      panel = new JPanel(gridBag);
      row = 0;
      int cacheCountColumn = 0;
      LocalizedLabel cacheCountLabel = new LocalizedLabel(strings[9]);
      constraints.anchor = 18;
      constraints.gridx = cacheCountColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(cacheCountLabel, constraints);
      panel.add(cacheCountLabel);
      ++cacheCountColumn;
      this.cacheCountField = new TextField();
      this.cacheCountField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = cacheCountColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.cacheCountField, constraints);
      panel.add(this.cacheCountField);
      ++row;
      int cacheSizeColumn = 0;
      LocalizedLabel cacheSizeLabel = new LocalizedLabel(strings[20]);
      constraints.anchor = 18;
      constraints.gridx = cacheSizeColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(cacheSizeLabel, constraints);
      panel.add(cacheSizeLabel);
      ++cacheSizeColumn;
      this.cacheSizeField = new TextField();
      this.cacheSizeField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = cacheSizeColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.cacheSizeField, constraints);
      panel.add(this.cacheSizeField);
      ++row;
      int usedMemoryColumn = 0;
      LocalizedLabel usedMemoryLabel = new LocalizedLabel(strings[6]);
      constraints.anchor = 18;
      constraints.gridx = usedMemoryColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      // A top inset of 30 instead of 10 leaves a wider gap between the cache rows and the three
      // memory rows.
      constraints.insets = new Insets(30, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(usedMemoryLabel, constraints);
      panel.add(usedMemoryLabel);
      ++usedMemoryColumn;
      this.usedMemoryField = new TextField();
      this.usedMemoryField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = usedMemoryColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(30, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.usedMemoryField, constraints);
      panel.add(this.usedMemoryField);
      ++row;
      int totalMemoryColumn = 0;
      LocalizedLabel totalMemoryLabel = new LocalizedLabel(strings[15]);
      constraints.anchor = 18;
      constraints.gridx = totalMemoryColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(totalMemoryLabel, constraints);
      panel.add(totalMemoryLabel);
      ++totalMemoryColumn;
      this.totalMemoryField = new TextField();
      this.totalMemoryField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = totalMemoryColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.totalMemoryField, constraints);
      panel.add(this.totalMemoryField);
      ++row;
      int freeMemoryColumn = 0;
      LocalizedLabel freeMemoryLabel = new LocalizedLabel(strings[10]);
      constraints.anchor = 18;
      constraints.gridx = freeMemoryColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(10, 10, 3, 3);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(freeMemoryLabel, constraints);
      panel.add(freeMemoryLabel);
      ++freeMemoryColumn;
      this.freeMemoryField = new TextField();
      this.freeMemoryField.setEditable(false);
      constraints.anchor = 18;
      constraints.gridx = freeMemoryColumn;
      constraints.gridy = row;
      constraints.gridwidth = 0;
      constraints.gridheight = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(10, 0, 3, 10);
      constraints.weightx = 0.1D;
      constraints.weighty = 0.0D;
      gridBag.setConstraints(this.freeMemoryField, constraints);
      panel.add(this.freeMemoryField);
      ++row;
      int memoryFillerColumn = 0;
      LocalizedLabel memoryFiller = new LocalizedLabel();
      constraints.anchor = 18;
      constraints.gridx = memoryFillerColumn;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = 3;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.0D;
      constraints.weighty = 0.1D;
      gridBag.setConstraints(memoryFiller, constraints);
      panel.add(memoryFiller);
      this.tabs.addTab(messages.getString(strings[27]), panel);
      // All fields are filled only after both tabs exist, so every field reference below is
      // already set.
      this.nameField.setText(this.status.getName());
      // The formatter's states 1, 3 and 2 each have their own text, and any other value gets the
      // default text. When the marker is null, a case writes its text and stops. When it is
      // non-null, control falls through to the cases after it, and the last text written is the
      // one that shows.
      switch(this.status.getState()) {
      case 1:
         this.stateField.setText(strings[24]);
         if (marker == null) {
            break;
         }
      case 3:
         this.stateField.setText(strings[1]);
         if (marker == null) {
            break;
         }
      case 2:
         this.stateField.setText(strings[16]);
         if (marker == null) {
            break;
         }
      default:
         this.stateField.setText(strings[7]);
      }

      this.pathField.setText(this.status.getPath());
      // The data directory text is a messages lookup on a key built from a fixed prefix joined
      // with the type value, so each type needs its own message entry.
      this.dataDirField.setText(messages.getString(strings[31] + this.status.getDataDirType()));
      this.enabledBox.applyEnabled(this.status.isEnabled());
      this.versionField.setText(this.status.getVersion());
      this.locationField.setText(this.status.getLocation());
      // NumberFormat.getInstance() formats with the default locale's digit grouping, for example
      // 12345 becomes "12,345" in an English locale.
      this.cacheCountField.setText(NumberFormat.getInstance().format(this.status.getCacheCount()));
      long cacheSize = this.status.getCacheSize();
      // A cache size of -1 gets a fixed text instead of a number. With a non-null marker that text
      // is then replaced by the formatted -1.
      if (cacheSize == -1L) {
         this.cacheSizeField.setText(strings[18]);
         if (marker != null) {
            this.cacheSizeField.setText(NumberFormat.getInstance().format(cacheSize));
         }
      } else {
         this.cacheSizeField.setText(NumberFormat.getInstance().format(cacheSize));
      }

      // Both readings come from the running JVM at the moment the dialog is built. Used memory is
      // derived as total minus free, for example a total of 268,435,456 and a free value of
      // 68,435,456 give 200,000,000 used.
      long totalMemory = Runtime.getRuntime().totalMemory();
      long freeMemory = Runtime.getRuntime().freeMemory();
      long usedMemory = totalMemory - freeMemory;
      this.usedMemoryField.setText(NumberFormat.getInstance().format(usedMemory));
      this.totalMemoryField.setText(NumberFormat.getInstance().format(totalMemory));
      this.freeMemoryField.setText(NumberFormat.getInstance().format(freeMemory));
      // The debug line reuses the text already set in the three fields, so it logs exactly the
      // formatted numbers the user sees.
      LogConfig.log.debug(strings[14] + this.usedMemoryField.getText() + strings[8] + this.totalMemoryField.getText() + strings[0] + this.freeMemoryField.getText());
      // The tab pane is added to the content pane under a layout constraint string taken from the
      // string table.
      this.getContentPane().add(this.tabs, strings[4]);
   }

   /**
    * Compares the event's command string with three entries of the string table, in order. The
    * first match sets dismissed and disposes, the second only disposes, and the third opens help.
    * A null session marker returns right after the first two; otherwise checking goes on to the
    * next comparison.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      String marker = Session.getCurrent();
      if (event.getActionCommand().equals(strings[11])) {
         this.dismissed = true;
         this.dispose();
         if (marker == null) {
            return;
         }
      }

      if (event.getActionCommand().equals(strings[5])) {
         this.dispose();
         if (marker == null) {
            return;
         }
      }

      if (event.getActionCommand().equals(strings[12])) {
         // Opens help for this dialog with a fixed topic string taken from the table.
         HelpManager.showDialog(this, strings[2]);
      }

   }

   /**
    * Called on every tab switch; it reads the selected index and discards it, so switching tabs
    * changes no state.
    */
   @Override
   public void stateChanged(ChangeEvent event) {
      this.tabs.getSelectedIndex();
   }

   static {
      // Decodes the packed, XOR-obfuscated string table.
      String[] decoded = new String[32];
      // count is the next free slot in decoded and grows by one for each segment read.
      int count = 0;
      String packed = "";
      // packedLength limits how far the segment walk may go before switching to the second packed
      // string.
      int packedLength = "".length();
      // The first segment's length is given here (8). Every later length is read from the single
      // character that sits just before its segment.
      char segmentLength = '\b';
      int position = -1;
      // Base key for the first packed string. The second part switches it to 120.
      int key = 18;
      boolean secondPart = false;

      // position starts at -1, and the increment at the top of each pass moves it onto the first
      // character of the next segment, skipping the length character just read.
      while(true) {
         ++position;
         if (packed.isEmpty()) break;
         String segment = packed.substring(position, position + segmentLength);
         char[] chars = segment.toCharArray();
         int length = chars.length;
         int index = 0;

         do {
            int mask;
            // The mask cycles through seven values by index modulo 7, so characters 0, 7, 14 and
            // so on use the same mask.
            switch(index % 7) {
            case 0:
               mask = 34;
               break;
            case 1:
               mask = 95;
               break;
            case 2:
               mask = 89;
               break;
            case 3:
               mask = 69;
               break;
            case 4:
               mask = 2;
               break;
            case 5:
               mask = 90;
               break;
            default:
               mask = 6;
            }

            // Each character is XORed with key XOR mask. For example, with key 18 and mask 34 the
            // combined value is 48, and with key 120 and the same mask it is 90.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < length);

         // Interning makes each table entry the canonical String instance for its text.
         decoded[count++] = new String(chars).intern();
         // After this step, position points at the length character of the next segment, if there
         // is one.
         position += segmentLength;
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }

         // When the second string is exhausted the walk ends. Otherwise the state below resets to
         // read it: start position -1, first length 13, key 120.
         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         segmentLength = '\r';
         position = -1;
         key = 120;
         secondPart = true;
      }

      // The static field is assigned only after every segment has been processed, so all instances
      // share the complete table.
      strings = decoded;
   }
}
