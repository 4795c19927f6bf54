/*
 * Builds a Swing options form and writes it back to the shared resources object: look-and-feel
 * radio buttons, plus check boxes for window, directory, toolbar, behavior and visual settings,
 * each seeded from resources. The constructor lays out titled groups in one GridBagLayout and
 * registers this panel as action listener on the radio and browse buttons and as item listener on
 * the two default-directory check boxes. itemStateChanged keeps each directory field and its
 * browse button enabled in step with its check box, and actionPerformed fills a field from a file
 * chooser. isLoadable calls isInputValid before storing anything. Labels and preference keys come
 * from the static strings table, which unpack fills at class load, and several branches depend on
 * whether AppContext3.getStateFlag() returns null, read afresh in each method.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ComponentUtils;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This panel collects general user options.
 */
@SuppressWarnings("nls")
public class DisplayOptionsPanel3 extends FormPanel implements ActionListener, ItemListener {

	/**
	 * Installed look-and-feels, indexed in step with lookAndFeelButtons; isLoadable maps a
	 * selected button back to a class name through the shared index.
	 */
	private UIManager.LookAndFeelInfo[] lookAndFeels;
	private LocalizedRadioButton[] lookAndFeelButtons;

	private CheckBox rememberWindowSize;
	private CheckBox reopenLastFile;
	private CheckBox useSystemLookAndFeel;
	private CheckBox useDefaultDataDir;
	private TextField dataDirField;
	private LocalizedButton dataDirBrowse;
	private CheckBox useDefaultCacheDir;
	private TextField cacheDirField;
	private LocalizedButton cacheDirBrowse;
	private CheckBox showToolbar;
	private CheckBox showStatusBar;
	protected CheckBox confirmOnExit;
    protected CheckBox showTooltips;
	protected CheckBox autoSave;
    protected CheckBox promptOnSave;
	private CheckBox showSplashScreen;
	private CheckBox animateTransitions;

	/**
	 * Construct me.
	 */
	public DisplayOptionsPanel3() {
		// Passes a table label as the form title with no second argument; the parent must be
		// constructed before this.resources is read below.
		super(strings[25], null);
        // Application state flag consulted by the branches below.
        String s = AppContext3.getStateFlag();
        String sValue = s;
		JPanel panel = new JPanel();
		
		// Use GridBagLayout...
		GridBagLayout gbag = new GridBagLayout();
		// One constraints object is reused for every child; each block resets all fields before
		// setConstraints, which stores a copy, so later changes do not alter earlier children.
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gbag);
		int row = 0;
		int col = 0;
        
        // Layout panel.
        TitledPanel layout = new TitledPanel(strings[23]);
        layout.setLayout(new BorderLayout());
        
        // Create the look and feel panel.
        ButtonGroup lafGroup = new ButtonGroup();
        JPanel lafPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // Both arrays share one length, so button i always corresponds to lookAndFeels[i].
        lookAndFeels = UIManager.getInstalledLookAndFeels();
        lookAndFeelButtons = new LocalizedRadioButton[lookAndFeels.length];
        LogConfig.log.debug(strings[46] + UIManager.getLookAndFeel().getName());
        for (int i = 0; i < lookAndFeels.length; i++) { 
            LogConfig.log.debug(strings[32] + lookAndFeels[i].getClassName() + strings[42] + lookAndFeels[i].getName() + "");
            // The button for the active look-and-feel starts selected, and the ButtonGroup keeps
            // at most one selected afterwards.
            lookAndFeelButtons[i] = new LocalizedRadioButton(lookAndFeels[i].getName(), ComponentUtils.isCurrentLookAndFeel(lookAndFeels[i]));
            lookAndFeelButtons[i].addActionListener(this);
            lafGroup.add(lookAndFeelButtons[i]);
            lafPanel.add(lookAndFeelButtons[i]);
            // With a non-null state flag the loop stops after the first button, leaving later
            // array slots unfilled.
            if (sValue != null) {
                break;
            }
        }
        useSystemLookAndFeel = new CheckBox(strings[31], this.resources.getFlag(strings[41]));
		// When the look-and-feel is not locked the radio panel is shown and the system check box
		// is added only for a non-null state flag; when locked only the check box is shown.
		if (!this.resources.isLookAndFeelLocked()) {
			layout.add(lafPanel, strings[39]);
			if (sValue != null) {
				layout.add(useSystemLookAndFeel, strings[66]);
			}
		} else {
			layout.add(useSystemLookAndFeel, strings[66]);
		}
        JPanel lafOpts = new JPanel(new GridLayout(2, 0));
		rememberWindowSize = new CheckBox(strings[5], this.resources.getBoolean(strings[20], true));
		lafOpts.add(rememberWindowSize);
		reopenLastFile = new CheckBox(strings[64], this.resources.getFlag(strings[8]));
		lafOpts.add(reopenLastFile);
		// rememberWindowSize defaults to true when no stored value exists, unlike reopenLastFile,
		// which is read through getFlag.
		layout.add(lafOpts, strings[16]);
        
		// Set up the constraints...
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		// Row 0 spans every column and stretches horizontally; rows 1 to 3 repeat the same pattern
		// for the directory and toolbar groups.
		c.insets = new Insets(10, 10, 5, 10);
		
		gbag.setConstraints(layout, c);
		panel.add(layout);
        
		
        // Data directory browse panel.
        TitledPanel dataDirBrowsePanel = new TitledPanel(new BorderLayout(), strings[28]);
		useDefaultDataDir = new CheckBox(strings[17], strings[51]);
		useDefaultDataDir.addItemListener(this);
		dataDirBrowsePanel.add(useDefaultDataDir, strings[66]);
        JPanel dataDirRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dataDirField = new TextField(25);
		String dir = this.resources.getString(strings[15]);
		dataDirField.setText(dir);
        dataDirRow.add(dataDirField);
		dataDirBrowse = new LocalizedButton(strings[43]);
		dataDirBrowse.addActionListener(this);
        dataDirRow.add(dataDirBrowse);
        dataDirBrowsePanel.add(dataDirRow, strings[34]);
		// Initial enablement: the field and browse button are disabled while the default check box
		// is ticked, except that a non-null state flag re-enables them; unticked always enables
		// them.
		if (useDefaultDataDir.isSelected()) {
			dataDirField.setEnabled(false);
			dataDirBrowse.setEnabled(false);
			if (sValue != null) {
				dataDirField.setEnabled(true);
				dataDirBrowse.setEnabled(true);
			}
		} else {
			dataDirField.setEnabled(true);
			dataDirBrowse.setEnabled(true);
		}
        
		// Set up the constraints.
		row++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gbag.setConstraints(dataDirBrowsePanel, c);
		panel.add(dataDirBrowsePanel);

        
		// Cache directory browse panel.
		BorderLayout cacheDirBrowsePanelBorder = new BorderLayout();
		TitledPanel cacheDirBrowsePanel = new TitledPanel(cacheDirBrowsePanelBorder, strings[26]);
		useDefaultCacheDir = new CheckBox(strings[68], strings[40]);
		useDefaultCacheDir.addItemListener(this);
		cacheDirBrowsePanel.add(useDefaultCacheDir, strings[66]);
		JPanel cacheDirRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		cacheDirField = new TextField(25);
		// dir is reused for the cache directory after its data-directory value has been copied
		// into the text field.
		dir = this.resources.getString(strings[61]);
		cacheDirField.setText(dir);
		cacheDirRow.add(cacheDirField);
		cacheDirBrowse = new LocalizedButton(strings[18]);
		cacheDirBrowse.addActionListener(this);
		cacheDirRow.add(cacheDirBrowse);
		cacheDirBrowsePanel.add(cacheDirRow, strings[59]);
		if (useDefaultCacheDir.isSelected()) {
			cacheDirField.setEnabled(false);
			cacheDirBrowse.setEnabled(false);
			if (sValue != null) {
				cacheDirField.setEnabled(true);
				cacheDirBrowse.setEnabled(true);
			}
		} else {
			cacheDirField.setEnabled(true);
			cacheDirBrowse.setEnabled(true);
		}
		
		// Set up the constraints.
		row++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gbag.setConstraints(cacheDirBrowsePanel, c);
		panel.add(cacheDirBrowsePanel);
        
        
		// Toolbar panel.
		BorderLayout toolbarPanelBorder = new BorderLayout(0, 0);
		TitledPanel toolbarPanel = new TitledPanel(toolbarPanelBorder, strings[47]);
		JPanel views = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		showStatusBar = new CheckBox(strings[27], this.resources.getBoolean(strings[54], true));
		views.add(showStatusBar);
		// The status bar defaults to shown and the toolbar to hidden when no stored value exists.
		showToolbar = new CheckBox(strings[36], this.resources.getBoolean(strings[7], false));
		views.add(showToolbar);
		toolbarPanel.add(views, strings[21]);
		
		// Set up the constraints.
		row++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		// The toolbar group uses zero top inset, unlike the 10-pixel top inset on the groups
		// above.
		c.insets = new Insets(0, 10, 5, 10);
		gbag.setConstraints(toolbarPanel, c);
		panel.add(toolbarPanel);
		
		// Behavior panel.
		TitledPanel behavior = new TitledPanel(strings[30]);
		behavior.setLayout(new GridLayout(3, 0));
		confirmOnExit = new CheckBox(strings[44], strings[12]);
		behavior.add(confirmOnExit);
        showTooltips = new CheckBox(strings[52], this.resources.getBoolean(strings[4], true));
        behavior.add(showTooltips);
		autoSave = new CheckBox(strings[53], this.resources.getBoolean(strings[67], false));
		// This check box shows the inverse of the stored boolean (default true, so unticked), and
		// isLoadable inverts again when saving.
		promptOnSave = new CheckBox(strings[57], !this.resources.getBoolean(strings[60], true));
		// With auto-save available, autoSave is shown and promptOnSave only for a non-null state
		// flag; otherwise only promptOnSave is shown.
		if (!AppContext3.getConfiguration().isAutoSaveUnavailable()) {
			behavior.add(autoSave);
			if (sValue != null) {
				behavior.add(promptOnSave);
			}
		} else {
			behavior.add(promptOnSave);
		}
		
		// Set up the constraints.
		row++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		// Behavior sits in column 0 of row 4 with one-cell width and no horizontal weight, so the
		// visual group beside it takes the spare width.
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 5);
		gbag.setConstraints(behavior, c);
		panel.add(behavior);
		
		// Visual panel.
		TitledPanel visual = new TitledPanel(strings[35]);
		visual.setLayout(new GridLayout(2, 0));
		showSplashScreen = new CheckBox(strings[29], strings[65]);
		visual.add(showSplashScreen);
		animateTransitions = new CheckBox(strings[45], this.resources.getFlag(strings[3]));
		visual.add(animateTransitions);
		
		// Set up the constraints.
		col++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		// REMAINDER makes the visual group fill the rest of row 4 after the behavior group.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 5, 5, 10);
		gbag.setConstraints(visual, c);
		panel.add(visual);
		
		// Set up the constraints...
		LocalizedLabel filler = new LocalizedLabel();
		row++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		// The empty label in row 5 is the only child with vertical weight, so it absorbs extra
		// height and keeps the groups pinned to the top.
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		gbag.setConstraints(filler, c);
		panel.add(filler);

		// Add the panel...
		this.add(panel, strings[59]);
	}
	
	/**
	 * Our validation code.
	 */
	@Override
	public boolean isInputValid() {
		// Data directory is checked before cache directory; only the first failure is reported,
		// the offending field gets focus, and a blank path counts only when its default check box
		// is unticked.
		if (!useDefaultDataDir.isSelected() && DateStringUtil.isBlank(dataDirField.getText())) {
			Window frame = BaseFrame.findOwnerWindow(this);
			Dialogs.showError(frame, null, this.resources.getString(strings[22]),
                    this.resources.getString(strings[2]));
			dataDirField.requestFocus();
			return false;
		} else if (!useDefaultCacheDir.isSelected() && DateStringUtil.isBlank(cacheDirField.getText())) {
			Window frame = BaseFrame.findOwnerWindow(this);
			Dialogs.showError(frame, null, this.resources.getString(strings[14]),
                    this.resources.getString(strings[56]));
			cacheDirField.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Return my title.
	 */
	@Override
	public String getTitle() {
		// Returns a table entry, which differs from the label passed to the superclass
		// constructor.
		return strings[37];
	}
	
	/**
	 * Save panel options to the messages.
	 */
	@Override
	public boolean isLoadable() {
        String s = AppContext3.getStateFlag();
        String sValue = s;
		// Validation runs first, so an invalid form returns false before any value is written.
		if (!isInputValid()) {
			return false;
		}

		if (!this.resources.isLookAndFeelLocked()) {
			// Stays null when no radio button is selected, and that null is what setString
			// receives.
			String lafClass = null;
			for (int i = 0; i < lookAndFeels.length; i++) {
				if (lookAndFeelButtons[i].isSelected()) {
					lafClass = lookAndFeels[i].getClassName();
					break;
				}
			}
			this.resources.setString(strings[62], lafClass);
			// The system look-and-feel flag is saved in the locked case, or in the unlocked case
			// only with a non-null state flag, matching where the constructor showed its check
			// box.
			if (sValue != null) {
				this.resources.setBoolean(strings[11], useSystemLookAndFeel.isSelected());
			}
		} else {
			this.resources.setBoolean(strings[11], useSystemLookAndFeel.isSelected());
		}
		
		this.resources.setBoolean(strings[19], reopenLastFile.isSelected());
		this.resources.setBoolean(strings[6], rememberWindowSize.isSelected());

		this.resources.setBoolean(strings[48], useDefaultDataDir.isSelected());
		// The text is saved even when the default check box is ticked, so a custom path is kept
		// for later.
		this.resources.setString(strings[0], dataDirField.getText());
		
		this.resources.setBoolean(strings[58], useDefaultCacheDir.isSelected());
		this.resources.setString(strings[13], cacheDirField.getText());
		
		this.resources.setBoolean(strings[38], showToolbar.isSelected());
		this.resources.setBoolean(strings[1], showStatusBar.isSelected());

		this.resources.setBoolean(strings[24], confirmOnExit.isSelected());
        this.resources.setBoolean(strings[33], showTooltips.isSelected());
		this.resources.setBoolean(strings[55], autoSave.isSelected());
		// Stores the inverse of the check box, mirroring the inversion when it was built.
		this.resources.setBoolean(strings[49], !promptOnSave.isSelected());
		this.resources.setBoolean(strings[50], showSplashScreen.isSelected());
		this.resources.setBoolean(strings[63], animateTransitions.isSelected());

		return true;
	}
	
	/**
	 * Action listener for the browse buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
        // Read per event, so a change in the state flag affects the next click.
        String sValue = AppContext3.getStateFlag();
		Component source = (Component) e.getSource();
		if (source == dataDirBrowse) {
			FileChooserDialog2 fc = new FileChooserDialog2(envInfo,
					this.resources.getString(strings[10]),
					this.resources.getCurrentDirectory());
			// Both browse buttons configure the chooser identically and differ only in the title
			// key.
			fc.setFilterIndex(5);
			fc.setDialogType(1);
			fc.display();
			// The field changes only when the chooser reports a path, so an existing entry
			// survives when none is returned.
			if (fc.getSelectedFilePath() != null) {
				dataDirField.setText(fc.getSelectedFilePath());
			}
			// For the data button with a null state flag the handler stops here; otherwise it
			// falls through to the cache check, which cannot match the same source.
			if (sValue == null) {
				return;
			}
		}
		if (source == cacheDirBrowse) {
			FileChooserDialog2 fc = new FileChooserDialog2(envInfo,
					this.resources.getString(strings[9]),
					this.resources.getCurrentDirectory());
			fc.setFilterIndex(5);
			fc.setDialogType(1);
			fc.display();
			if (fc.getSelectedFilePath() != null) {
				cacheDirField.setText(fc.getSelectedFilePath());
			}
		}
	}

	/**
	 * Item state change listener for the checkboxes.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
        String sValue = AppContext3.getStateFlag();
		Component source = (Component) e.getSource();
		if (source == useDefaultDataDir) {
			// Ticking disables the field and button; with a non-null state flag the code goes on
			// past this block and re-enables them, matching the constructor's initial rule.
			if (useDefaultDataDir.isSelected()) {
				dataDirField.setEnabled(false);
				dataDirBrowse.setEnabled(false);
				if (sValue == null) {
					return;
				}
			}
			dataDirField.setEnabled(true);
			dataDirBrowse.setEnabled(true);
			if (sValue == null) {
				return;
			}
		}
		// Reached for the data check box only with a non-null state flag, where the identity test
		// fails and nothing more happens.
		if (source == useDefaultCacheDir) {
			if (useDefaultCacheDir.isSelected()) {
				cacheDirField.setEnabled(false);
				cacheDirBrowse.setEnabled(false);
				if (sValue == null) {
					return;
				}
			}
			cacheDirField.setEnabled(true);
			cacheDirBrowse.setEnabled(true);
		}
	}
	
	// String table.
	private static final String strings[];
	static {
		// Sixty-nine slots cover every index the class reads, up to strings[68].
		String[] table = new String[69];
		int count = 0;
		// The second call continues at the slot the first returns, so the two runs fill
		// consecutive parts of the table.
		count = unpack("", (char) 15, 64, table, count);
		unpack("", (char) 16, 78, table, count);
		strings = table;
	}

	/**
	 * Decodes a run of length-prefixed, masked strings into the table,
	 * starting at the given slot, and returns the next free slot.
	 */
	private static int unpack(String data, char firstLength, int key, String[] table, int count) {
		// Data is a series of chunks: the first chunk's length is passed in, and each later chunk
		// is preceded by one char holding its length.
		int length = data.length();
		char chunkLength = firstLength;
		// Starting at -1 lets the pos++ at the top of the loop land on 0 for the first chunk and
		// step over each length char afterwards; e.g. a 3-char first chunk ends with pos 3 on the
		// next length char, and the next chunk starts at 4.
		int pos = -1;
		while (true) {
			pos++;
			// Empty data leaves the table untouched and returns the slot it was given.
			if (data.isEmpty()) return count;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// Each char is XORed with key combined with one of seven masks chosen by its
				// position in the chunk, cycling every seven chars.
				switch (j % 7) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 72;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 29;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Each decoded chunk is interned and stored in the next slot, so count always equals
			// the next free slot.
			table[count++] = new String(chars).intern();
			// The run ends once pos reaches or passes the data length; otherwise the char at pos
			// gives the next chunk's length.
			if ((pos += chunkLength) >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}
}
