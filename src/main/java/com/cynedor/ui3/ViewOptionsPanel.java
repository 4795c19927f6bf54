/*
 * Builds a settings page for a media table's display: two display toggles, up to three sort
 * levels, six spacing values and an optional custom text. The constructor lays the controls out
 * with GridBagLayout and loads each one from the inherited settings store. validate2 writes them
 * back, but only after checkInput succeeds, and actionPerformed serves the two reset-style buttons
 * and the checkbox that enables the text editor. Sort columns are listed by name in alphabetical
 * order and converted to and from model column indices through the table model on both load and
 * save. Labels and settings keys are looked up in a static string table that the static
 * initializer fills before any instance exists.
 */
package com.cynedor.ui3;

import com.cynedor.ui.AbstractMediaTableModel;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * Acts as both the settings page and the listener for its own two buttons and the custom-text
 * checkbox; the constructor registers this on each of them, and actionPerformed tells them apart
 * by event source.
 */
public class ViewOptionsPanel extends RecordSettings implements ActionListener {
   
   /**
    * Kept because validate2 needs it again to turn the selected column names back into model
    * column indices.
    */
   private AbstractMediaTableModel columns;
   private TrackedCheckBox showHeaders;
   private TrackedCheckBox showRowNumbers;
   /**
    * Each sort level pairs a column combo with a direction combo built on the same two-entry order
    * list, so a direction is stored as its selection position, 0 or 1.
    */
   private ChangeTrackingComboBox sortColumn;
   private ChangeTrackingComboBox sortDirection;
   private ChangeTrackingComboBox secondarySortColumn;
   private ChangeTrackingComboBox secondarySortDirection;
   private ChangeTrackingComboBox tertiarySortColumn;
   private ChangeTrackingComboBox tertiarySortDirection;
   /**
    * Spinners are created with range 0 to 999 and step 1; validate2 reads them back by casting
    * getValue to Integer.
    */
   private NumberSpinner marginTop;
   private NumberSpinner marginLeft;
   private NumberSpinner marginBottom;
   private NumberSpinner marginRight;
   private NumberSpinner paddingX;
   private NumberSpinner paddingY;
   /**
    * Restores the six spinners from settings when pressed, handled in actionPerformed.
    */
   protected ActionButton resetButton;
   private TrackedCheckBox customTextEnabled;
   /**
    * Editor whose enabled state follows customTextEnabled; it and defaultTextButton are always
    * toggled together.
    */
   private TextArea customText;
   protected ActionButton defaultTextButton;
   
   /**
    * Builds every control and reads its starting value from settings in one pass. strings15 is
    * already filled when super runs, because the static initializer runs at class initialization,
    * before any instance is created.
    */
   public ViewOptionsPanel(AbstractMediaTableModel columns) {      
      super(
         strings15[48],
         null
      );
      this.columns = columns;
      JPanel mainPanel= new JPanel();
      GridBagLayout layout= new GridBagLayout();
      // One constraints object is reused for each component; GridBagLayout.setConstraints stores a
      // copy, and each block below reassigns every field, so no setting carries over from the
      // previous component.
      GridBagConstraints gbc= new GridBagConstraints();
      mainPanel.setLayout(layout);
      
      // cursorY is the main panel's row and cursorX its column; rows run toggles, sort heading,
      // three sort levels, spacing heading with reset button, spacing grid, custom-text checkbox,
      // text heading with default button, then the text area.
      int cursorY= 0;
      int cursorX= 0;
      showHeaders= new TrackedCheckBox(
         strings15[14], 
         strings15[30]
      );
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY; 
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(5,0,0,0);
      layout.setConstraints(showHeaders, gbc); mainPanel.add(showHeaders);
      ++cursorX;
      
      showRowNumbers= new TrackedCheckBox(
         strings15[0], 
         strings15[29]
      );
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY; 
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(5,0,0,0);
      layout.setConstraints(showRowNumbers, gbc); mainPanel.add(showRowNumbers);
      
      ++cursorY;
      cursorX= 0;
      LocalizedLabel sortByHeader= new LocalizedLabel(strings15[37]);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      // REMAINDER makes the heading span to the end of its row.
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(5,5,0,0);
      layout.setConstraints(sortByHeader, gbc); mainPanel.add(sortByHeader);

      ++cursorY;
      cursorX= 0;
      String[] columnLabels= columns.getColumnNames();
      // Sorting the names means a combo position no longer equals a model column index, so
      // selections below are made and read by name instead of by position.
      Arrays.sort(columnLabels);
      sortColumn= new ChangeTrackingComboBox(columnLabels);
      // The stored index is turned into its name and selected by value. For example, with model
      // columns Title, Artist, Year at indices 0, 1, 2, the list reads Artist, Title, Year, and a
      // stored 0 selects Title at position 1.
      int index= settings.getInt(strings15[33]);
      String label= columns.getColumnName(index);
      sortColumn.setSelectedItem(label);
      // The two direction labels come from settings; this one array backs all three direction
      // combos, and each stored direction is applied as a position in it.
      String[] orderLabels= new String[] {
         settings.getString(strings15[31]),
         settings.getString(strings15[44])
      };      
      sortDirection= new ChangeTrackingComboBox(orderLabels);
      sortDirection.setSelectedIndex(settings.getInt(strings15[17]));
      // FlowLayout keeps column and direction side by side with a 5-pixel gap and no vertical gap,
      // so the pair fills a single grid cell.
      JPanel multiPanel= new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      multiPanel.add(sortColumn);
      multiPanel.add(sortDirection);
      
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(5,5,0,0);
      layout.setConstraints(multiPanel, gbc); mainPanel.add(multiPanel);
      
      ++cursorY;
      cursorX= 0;
      // Lower sort levels offer one option beyond the column names: the copy is one slot longer,
      // its last slot is overwritten with that entry, and the whole list is then sorted.
      String[] secondaryOptions= TextUtils.copyFirst(columnLabels, columnLabels.length + 1);
      secondaryOptions[secondaryOptions.length - 1]= strings15[32];
      Arrays.sort(secondaryOptions);
      secondarySortColumn= new ChangeTrackingComboBox(secondaryOptions);
      // -1 marks a missing entry; the first list position is then selected, which validate2 reads
      // as no sort at this level.
      index= settings.getIntOrDefault(strings15[8], -1);
      if(index != -1) {
        label= columns.getColumnName(index);
        secondarySortColumn.setSelectedItem(label);
      } else {
         secondarySortColumn.setSelectedIndex(0);
      }
      secondarySortDirection= new ChangeTrackingComboBox(orderLabels);
      secondarySortDirection.setSelectedIndex(settings.getInt(strings15[51]));
      multiPanel= new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      multiPanel.add(secondarySortColumn);
      multiPanel.add(secondarySortDirection);

      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(5,5,0,0);
      layout.setConstraints(multiPanel, gbc); mainPanel.add(multiPanel);
      
      ++cursorY;
      cursorX= 0;
      // Shares the option array with the secondary level but gets its own combo, so the two
      // selections stay independent.
      tertiarySortColumn= new ChangeTrackingComboBox(secondaryOptions);
      index= settings.getIntOrDefault(strings15[60], -1);
      if(index != -1) {
        label= columns.getColumnName(index);
        tertiarySortColumn.setSelectedItem(label);
      } else {
         tertiarySortColumn.setSelectedIndex(0);
      }
      tertiarySortDirection= new ChangeTrackingComboBox(orderLabels);
      tertiarySortDirection.setSelectedIndex(settings.getInt(strings15[56]));
      multiPanel= new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      multiPanel.add(tertiarySortColumn);
      multiPanel.add(tertiarySortDirection);

      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(5,5,0,0);
      layout.setConstraints(multiPanel, gbc); mainPanel.add(multiPanel);
      
      ++cursorY;
      cursorX= 0;
      LocalizedLabel marginsHeader= new LocalizedLabel(strings15[34]);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(10,5,0,0);
      layout.setConstraints(marginsHeader, gbc); mainPanel.add(marginsHeader);

      // The reset button sits at column 1 of the heading row, anchored EAST with 15 pixels of
      // right inset.
      ++cursorX;
      resetButton= new ActionButton(strings15[58]);
      resetButton.setDefaultCapable(false);
      resetButton.addActionListener(this);
      gbc.anchor= GridBagConstraints.EAST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,0,0,15);
      layout.setConstraints(resetButton, gbc); mainPanel.add(resetButton);
      
      // Nested spacing grid with three rows: group headings each spanning two columns, one
      // sub-heading per column, then the six spinners, so spinners pair up under headings as
      // columns 0-1, 2-3 and 4-5. It uses the same GridBagLayout instance as mainPanel;
      // constraints are recorded per component.
      JPanel marginPanel= new JPanel(layout);
      int spinnerY= 0;
      int spinnerX= 0;
      
      LocalizedLabel headerTop= new LocalizedLabel(strings15[24], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 2; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,0,0,0);
      layout.setConstraints(headerTop, gbc); marginPanel.add(headerTop);
      spinnerX += 2;

      LocalizedLabel borderHeaderLeft= new LocalizedLabel(strings15[46], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 2; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,10,0,0);
      layout.setConstraints(borderHeaderLeft, gbc); marginPanel.add(borderHeaderLeft);
      spinnerX += 2;
      
      LocalizedLabel headerBottom= new LocalizedLabel(strings15[25], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 2; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,10,0,0);
      layout.setConstraints(headerBottom, gbc); marginPanel.add(headerBottom);
      spinnerX += 2;
      
      // Empty label in column 6 spans the remaining width and all three rows; its weightx of .1 is
      // the only nonzero horizontal weight in this grid, so it absorbs extra width and keeps the
      // spinners packed to the left.
      LocalizedLabel padding= new LocalizedLabel();
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 3;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= .1; gbc.weighty= 0; gbc.insets= new Insets(0,0,0,0);
      layout.setConstraints(padding, gbc); marginPanel.add(padding);

      ++spinnerY;
      spinnerX=0;
      LocalizedLabel subHeaderTop= new LocalizedLabel(strings15[57], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,0,0,0);
      layout.setConstraints(subHeaderTop, gbc); marginPanel.add(subHeaderTop);
      ++spinnerX;
      
      LocalizedLabel subHeaderLeft= new LocalizedLabel(strings15[19], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,5,0,0);
      layout.setConstraints(subHeaderLeft, gbc); marginPanel.add(subHeaderLeft);
      ++spinnerX;

      LocalizedLabel subHeaderBottom= new LocalizedLabel(strings15[40], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,10,0,0);
      layout.setConstraints(subHeaderBottom, gbc); marginPanel.add(subHeaderBottom);
      ++spinnerX;
      
      LocalizedLabel subHeaderRight= new LocalizedLabel(strings15[47], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,5,0,0);
      layout.setConstraints(subHeaderRight, gbc); marginPanel.add(subHeaderRight);
      ++spinnerX;

      LocalizedLabel subHeaderX= new LocalizedLabel(strings15[40], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,10,0,0);
      layout.setConstraints(subHeaderX, gbc); marginPanel.add(subHeaderX);
      ++spinnerX;
      
      LocalizedLabel subHeaderY= new LocalizedLabel(strings15[47], 0);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,5,0,0);
      layout.setConstraints(subHeaderY, gbc); marginPanel.add(subHeaderY);

      ++spinnerY;
      spinnerX=0;
      // Each spinner starts at 0 in a 0 to 999 model and then takes its value from settings; the
      // editor width comes from UiMetrics.getBorderWidth.
      marginTop= new NumberSpinner(new SpinnerNumberModel(0,0,999,1));
      marginTop.setEditorColumns(UiMetrics.getBorderWidth());
      marginTop.setValue(settings.getInt(strings15[10]));
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,0,0,0);
      layout.setConstraints(marginTop, gbc); marginPanel.add(marginTop);
      ++spinnerX;

      marginLeft= new NumberSpinner(new SpinnerNumberModel(0,0,999,1));
      marginLeft.setEditorColumns(UiMetrics.getBorderWidth());
      marginLeft.setValue(settings.getInt(strings15[2]));
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,5,0,0);
      layout.setConstraints(marginLeft, gbc); marginPanel.add(marginLeft);
      ++spinnerX;

      marginBottom= new NumberSpinner(new SpinnerNumberModel(0,0,999,1));
      marginBottom.setEditorColumns(UiMetrics.getBorderWidth());
      marginBottom.setValue(settings.getInt(strings15[38]));
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,10,0,0);
      layout.setConstraints(marginBottom, gbc); marginPanel.add(marginBottom);
      ++spinnerX;

      marginRight= new NumberSpinner(new SpinnerNumberModel(0,0,999,1));
      marginRight.setEditorColumns(UiMetrics.getBorderWidth());
      marginRight.setValue(settings.getInt(strings15[59]));
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,5,0,0);
      layout.setConstraints(marginRight, gbc); marginPanel.add(marginRight);
      ++spinnerX;
      
      paddingX= new NumberSpinner(new SpinnerNumberModel(0,0,999,1));
      paddingX.setEditorColumns(UiMetrics.getBorderWidth());
      paddingX.setValue(settings.getInt(strings15[18]));
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,10,0,0);
      layout.setConstraints(paddingX, gbc); marginPanel.add(paddingX);
      ++spinnerX;

      paddingY= new NumberSpinner(new SpinnerNumberModel(0,0,999,1));
      paddingY.setEditorColumns(UiMetrics.getBorderWidth());
      paddingY.setValue(settings.getInt(strings15[26]));
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= spinnerX; gbc.gridy= spinnerY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,5,0,0);
      layout.setConstraints(paddingY, gbc); marginPanel.add(paddingY);

      ++cursorY;
      cursorX= 0;
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.HORIZONTAL;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(5,10,0,0);
      layout.setConstraints(marginPanel, gbc); mainPanel.add(marginPanel);
   
      ++cursorY;
      cursorX= 0;
      // Registered with this so that toggling it enables or disables the text editor and its
      // default button.
      customTextEnabled= new TrackedCheckBox(strings15[22], strings15[11]);
      customTextEnabled.addActionListener(this);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= 1; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(10,0,0,0);
      layout.setConstraints(customTextEnabled, gbc); mainPanel.add(customTextEnabled);
      
      ++cursorY;
      cursorX= 0;
      LocalizedLabel customTextHeader= new LocalizedLabel(strings15[15]);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,5,0,0);
      layout.setConstraints(customTextHeader, gbc); mainPanel.add(customTextHeader);

      ++cursorX;
      defaultTextButton= new ActionButton(strings15[4]);
      defaultTextButton.setDefaultCapable(false);
      defaultTextButton.addActionListener(this);
      gbc.anchor= GridBagConstraints.EAST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 1;
      gbc.fill= GridBagConstraints.NONE;
      gbc.weightx= 0; gbc.weighty= 0; gbc.insets= new Insets(0,0,0,15);
      layout.setConstraints(defaultTextButton, gbc); mainPanel.add(defaultTextButton);

      ++cursorY;
      cursorX= 0;
      customText= new TextArea();
      // Line wrap is off, so long lines scroll sideways; both scroll bars are always shown.
      customText.setLineWrap(false);
      JScrollPane scrollPane= new JScrollPane(customText, 
         ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      // A stored text that is missing or blank falls back to another settings string, so the
      // editor opens blank only when that fallback is blank too.
      String text= settings.getStringOrDefault(strings15[55], (String) null);
      if(TextUtils.isBlank(text))
         text= settings.getString(strings15[28]);
      customText.setText(text);
      gbc.anchor= GridBagConstraints.NORTHWEST;
      gbc.gridx= cursorX; gbc.gridy= cursorY;
      gbc.gridwidth= GridBagConstraints.REMAINDER; gbc.gridheight= 3;
      // The text area spans three rows and is the only main-panel component with vertical weight,
      // so it takes any extra height; its weightx of .1 also stretches it horizontally.
      gbc.fill= GridBagConstraints.BOTH;
      gbc.weightx= .1; gbc.weighty= .1; gbc.insets= new Insets(5,10,10,15);
      layout.setConstraints(scrollPane, gbc); mainPanel.add(scrollPane);
      
      add(mainPanel, strings15[23]);
      
      // Sets the initial enabled state to match the checkbox by the same rule as actionPerformed;
      // Swing components start enabled, so without this the editor would stay editable while the
      // checkbox is clear.
      if(customTextEnabled.isSelected()) {
         defaultTextButton.setEnabled(true);
         customText.setEnabled(true);
      } else {
         defaultTextButton.setEnabled(false);
         customText.setEnabled(false);
      }
   }
   
   /**
    * Returns a fixed entry from the string table.
    */
   @Override
   public String getTitle() {
      return strings15[36];
   }
   
   /**
    * Runs checkInput first and returns false without writing anything if it fails; otherwise
    * copies each control into settings and returns true. It reads every control field, so it is
    * only meaningful after construction.
    */
   @Override
   public boolean validate2() {
      if(!checkInput())
         return false;
      settings.setBoolean(strings15[50], showHeaders.isSelected());
      settings.setBoolean(strings15[13], showRowNumbers.isSelected());
      
      // The selected name goes back through the table model to a column index, reversing the
      // constructor's mapping: in the earlier example, selecting Title stores 0.
      settings.setInt(strings15[35], columns.getColumnIndex((String) sortColumn.getSelectedItem()));
      settings.setInt(strings15[42], sortDirection.getSelectedIndex());

      // Position 0 of the sorted option list means no sort at this level, so entries are removed
      // rather than written; otherwise the column index and direction position are stored.
      if(secondarySortColumn.getSelectedIndex() == 0) {
         settings.remove(strings15[27]);
         settings.remove(strings15[6]);
      } else {
         settings.setInt(strings15[8], columns.getColumnIndex((String) secondarySortColumn.getSelectedItem()));
         settings.setInt(strings15[51], secondarySortDirection.getSelectedIndex());
      }

      if(tertiarySortColumn.getSelectedIndex() == 0) {
         settings.remove(strings15[41]);
         settings.remove(strings15[1]);
      } else {
         settings.setInt(strings15[60], columns.getColumnIndex((String) tertiarySortColumn.getSelectedItem()));
         settings.setInt(strings15[56], tertiarySortDirection.getSelectedIndex());
      }
      
      // The casts rely on the spinner models holding Integer values; they were built from int
      // arguments and set from settings.getInt.
      settings.setInt(strings15[43], (Integer) marginTop.getValue());
      settings.setInt(strings15[20], (Integer) marginLeft.getValue());
      settings.setInt(strings15[21], (Integer) marginBottom.getValue());
      settings.setInt(strings15[9], (Integer) marginRight.getValue());
      settings.setInt(strings15[12], (Integer) paddingX.getValue());
      settings.setInt(strings15[45], (Integer) paddingY.getValue());
 
      // The checkbox state is stored even when the text below is not.
      settings.setBoolean(strings15[5], customTextEnabled.isSelected());
      String text= customText.getText(); 
      // Blank text leaves settings unchanged. Non-blank text is trimmed, then compared with
      // another settings string: on a match a settings entry is removed, otherwise the trimmed
      // text is stored, so "  abc " is compared and stored as "abc".
      if(!TextUtils.isBlank(text)) {
         text= text.trim();
         if(text.equals(settings.getString(strings15[49]))) {
            settings.remove(strings15[3]);
         } else {
            settings.setString(strings15[55], text);
         }
      }
      return true;
   }
   
   @Override
   public void actionPerformed(ActionEvent e) {
      // Each registered source is a Swing component, so the cast holds; the three checks are
      // separate if blocks, and a given source matches at most one.
      Component source= (Component) e.getSource();
      
      // Restores the six spacing values from their own settings entries and moves focus to the
      // first spinner; nothing is saved until validate2 runs.
      if(source == resetButton) {
         marginTop.setValue(settings.getInt(strings15[52]));
         marginLeft.setValue(settings.getInt(strings15[16]));
         marginBottom.setValue(settings.getInt(strings15[7]));
         marginRight.setValue(settings.getInt(strings15[54]));
         paddingX.setValue(settings.getInt(strings15[53]));
         paddingY.setValue(settings.getInt(strings15[39]));
         marginTop.requestFocus();
      }
      if(source == defaultTextButton) {
         // Replaces the editor text with a settings string; the caret is put back at 0 so the view
         // starts at the top of the new text.
         customText.setText(settings.getString(strings15[28]));
         customText.setCaretPosition(0);
         customText.requestFocus();
      }
      // Same enable rule as the end of the constructor; the two must stay in step.
      if(source == customTextEnabled) {
         if(customTextEnabled.isSelected()) {
            defaultTextButton.setEnabled(true);
            customText.setEnabled(true);
         } else {
            defaultTextButton.setEnabled(false);
            customText.setEnabled(false);
         }
      }
   }

   /**
    * Indexed table of labels and settings keys used throughout the class; filled once by the
    * static initializer below, and its 61 slots cover indices 0 through 60.
    */
   private static final String[] strings15;

   static {
      // Entries are stored in two packed blobs as length-prefixed runs, each blob XOR-encoded with its own key
      String[] decoded= new String[61];
      // count is the next free slot in decoded; entries land in the order they appear across the
      // two blobs.
      int count= 0;
      String packed= "";
      int packedLength= "".length();
      // Length of the first entry is given here; every later length is read from the character
      // that follows an entry.
      int entryLength= '\u0015';
      // XOR key for the first blob; the second blob gets its own key when decoding switches over.
      int key= 115;
      boolean lastBlob= false;
      // Starts at -1 because the loop pre-increments, so the first read begins at 0. After an
      // entry pos rests on the length character and the next pre-increment steps past it: an entry
      // of length 3 at 0..2 leaves pos at 3, reads the next length there, and resumes at 4.
      int pos= -1;
      while(true) {
         ++pos;
         if (packed.isEmpty()) break;
         char[] chars= packed.substring(pos, pos + entryLength).toCharArray();
         for(int charIndex= 0; charIndex < chars.length; ++charIndex) {
            int mask;
            // The mask cycles through seven values by position within the entry, and each
            // character is XORed with key ^ mask; position 7 uses the same mask as position 0.
            switch(charIndex % 7) {
               case 0: mask= 85; break;
               case 1: mask= 58; break;
               case 2: mask= 81; break;
               case 3: mask= 106; break;
               case 4: mask= 45; break;
               case 5: mask= 11; break;
               default: mask= 90; break;
            }
            chars[charIndex]= (char) (chars[charIndex] ^ (key ^ mask));
         }
         // Interned so equal decoded strings share one instance.
         decoded[count++]= new String(chars).intern();
         pos += entryLength;
         // More characters remain in this blob, so the character at pos gives the next entry's
         // length.
         if(pos < packedLength) {
            entryLength= packed.charAt(pos);
            continue;
         }
         // Once the second blob is finished decoding ends; otherwise the state below is reset for
         // the second blob with its own key and first length.
         if(lastBlob)
            break;
         packed= "";
         packedLength= "".length();
         entryLength= '\u0014';
         key= 41;
         lastBlob= true;
         // Reset to -1 so the loop's pre-increment starts the second blob at 0.
         pos= -1;
      }
      // The table is published only after the loop has finished filling it.
      strings15= decoded;
   }
}
