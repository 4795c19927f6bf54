/*
 * Builds a settings panel, shown inside a ButtonDialog, whose combo boxes and check boxes are
 * seeded from the shared settings object in the constructor and written back by validate2. Presets
 * are plain files in a directory under the data directory, and refreshPresetList fills the preset
 * combo from that directory's listing, using this class's accept method as the filter. The save
 * and delete buttons reach savePreset and deletePreset through actionPerformed, and both end by
 * refreshing the list. Every settings key, label and message text is read by index from the
 * strings table built in the static block.
 */
package com.cynedor.ui3;

import com.cynedor.ui.LookupComboBox;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.FileUtil;
import com.cynedor.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

public class PresetPanel extends RecordSettings implements ActionListener, FilenameFilter {
	
	/**
	 * Position-indexed table, filled once by the static initializer and read for every key and
	 * label text in the class.
	 */
	private static final String strings[];

	// The strings are stored XOR-encoded in length-prefixed chunks and decoded once at class load.
	static {
		// Has room for 47 entries; count is the next free slot.
		String[] decoded = new String[47];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 16;
		int pos = -1;
		int key = 103;
		boolean lastBlob = false;
		// Each pass reads chunkLength chars starting one past pos, XORs each char with key ^ mask,
		// picks mask from seven constants by the char's index within the chunk modulo 7, and
		// stores the interned result.
		while (true) {
			pos++;
			if (blob.isEmpty()) break;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 61;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The char right after a chunk gives the next chunk's length, so length prefixes and
			// chunks alternate; pos ends on that prefix and the loop's increment steps past it.
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			// Two blobs are read in turn: when the first runs out, the second is loaded with first
			// chunk length 20 and key 81, pos reset to -1 for the pre-increment, and running out
			// of the second ends the loop.
			if (lastBlob)
				break;
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = 20;
			pos = -1;
			key = 81;
		}
		strings = decoded;
	}

	/**
	 * Parent for the file chooser and the error dialog in savePreset.
	 */
	private ButtonDialog owner;
	private ChangeTrackingComboBox sizeBox;
	private ChangeTrackingComboBox styleBox;
	private TrackedCheckBox wrapBox;
	private ChangeTrackingComboBox modeBox;
	protected ChangeTrackingComboBox presetBox;
	protected ActionButton saveButton;
	protected ActionButton deleteButton;
	private LookupComboBox levelCombo;
	private TrackedCheckBox autoLoadBox;
	private TrackedCheckBox autoSaveBox;
	/**
	 * Constructor
	 */
	public PresetPanel(ButtonDialog owner) {
		super(strings[9],strings[27]);
		this.owner=owner;
		JPanel pmain = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		pmain.setLayout(gb);

		TitledPanel pview = new TitledPanel(new BorderLayout(),strings[15]);
		 {
			JPanel ptype = new JPanel(new FlowLayout(FlowLayout.LEFT,10,2));
			ptype.add(new LocalizedLabel(strings[36])); //$NON-NLS-1$
			// The stored value is a list index, defaulting to 0, and validate2 saves the index
			// rather than the text, so reordering the list changes which entry a saved index
			// selects.
			sizeBox = new ChangeTrackingComboBox(settings.getList(strings[37]));
			sizeBox.setSelectedIndex(settings.getInt(strings[4],0));
			ptype.add(sizeBox);
			ptype.add(new LocalizedLabel(strings[46])); //$NON-NLS-1$
			styleBox = new ChangeTrackingComboBox(settings.getList(strings[3]));
			styleBox.setSelectedIndex(settings.getInt(strings[34],0));
			ptype.add(styleBox);
			pview.add(ptype,strings[10]);

			wrapBox = new TrackedCheckBox(strings[30],strings[41]); //$NON-NLS-1$
			pview.add(wrapBox,strings[43]); //$NON-NLS-1$
		}
		TitledPanel pmode = new TitledPanel(new FlowLayout(FlowLayout.LEFT),strings[33]); //$NON-NLS-1$
		 {
			modeBox = new ChangeTrackingComboBox(settings.getList(strings[44])); //$NON-NLS-1$
			modeBox.setSelectedIndex(settings.getInt(strings[12],0));
			pmode.add(modeBox);
		}
		TitledPanel ppreset = new TitledPanel(new FlowLayout(FlowLayout.LEFT),strings[35]); //$NON-NLS-1$
		 {
			presetBox = new ChangeTrackingComboBox();
			saveButton = new ActionButton(strings[38]); //$NON-NLS-1$
			saveButton.addActionListener(this);
			deleteButton = new ActionButton(strings[31]); //$NON-NLS-1$
			deleteButton.addActionListener(this);
			// Must run after presetBox and deleteButton exist, because it replaces the combo's
			// model and sets the button's enabled state.
			refreshPresetList();
			ppreset.add(presetBox);
			ppreset.add(saveButton);
			ppreset.add(deleteButton);
		}
		TitledPanel paccess = new TitledPanel(new FlowLayout(FlowLayout.LEFT),strings[13]); //$NON-NLS-1$
		 {
			LookupTable table = new LookupTable(strings[7],32,settings.getString(strings[42])); //$NON-NLS-1$
			table.setAddEmptyRow(false);
			table.setSorted(false);
			table.load(AppContext.getDatabase());
			DefaultComboBoxModel model = table.createModel();
			// The first element of the built model is dropped before the combo receives it.
			model.removeElementAt(0);
			table.reload();
			levelCombo = new LookupComboBox(table,model);
			// Falls back to id 3 when settings hold no value.
			levelCombo.selectById(settings.getInt(strings[32],3));
			paccess.add(levelCombo);
		}
		TitledPanel pauto = new TitledPanel(new GridLayout(2,1),strings[18]);
		 {
			autoLoadBox = new TrackedCheckBox(strings[25],strings[2]); //$NON-NLS-1$
			pauto.add(autoLoadBox);
			autoSaveBox = new TrackedCheckBox(strings[23],strings[40]); //$NON-NLS-1$
			pauto.add(autoSaveBox);
		}
		//*** layout *******************************************************
		int row=0;
		int col=0;
		// Each section takes one grid row at column 0 with horizontal fill and weightx 0.1; only
		// the first spans the remaining width.
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx=col;
		gc.gridy=row;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.weighty = 0;
		gc.insets = new Insets(10,10,5,10);
		gb.setConstraints(pview,gc);
		pmain.add(pview);
		
		row++;
		col=0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx=col;
		gc.gridy=row;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.weighty = 0;
		gc.insets = new Insets(10,10,5,10);
		gb.setConstraints(pmode,gc);
		pmain.add(pmode);
		
		row++;
		col=0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx=col;
		gc.gridy=row;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.weighty = 0;
		gc.insets = new Insets(10,10,5,10);
		gb.setConstraints(ppreset,gc);
		pmain.add(ppreset);
		
		row++;
		col=0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx=col;
		gc.gridy=row;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.weighty = 0;
		gc.insets = new Insets(10,10,5,10);
		gb.setConstraints(paccess,gc);
		pmain.add(paccess);
		
		row++;
		col=0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx=col;
		gc.gridy=row;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.weighty = 0;
		gc.insets = new Insets(10,10,5,10);
		gb.setConstraints(pauto,gc);
		pmain.add(pauto);
		
		row++;
		col=0;
		// The filler is the only row with vertical weight, so extra height goes below the sections
		// and they stay packed at the top.
		LocalizedLabel filler = new LocalizedLabel();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx=col;
		gc.gridy=row;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weightx = 0;
		gc.weighty = 0.1;
		gc.insets = new Insets(0,0,0,0);
		gb.setConstraints(filler,gc);
		pmain.add(filler);
		
		add(pmain,strings[17]); //$NON-NLS-1$
	}
	/**
	 * Refresh the preset list.
	 * 
	 */
	public void refreshPresetList() {
		File dir = new File(settings.getDataDir() + settings.getString(strings[22]));
		// Only names accepted by accept are listed, in whatever order the file system returns.
		String list[] = dir.list(this);
		presetBox.setModel(new DefaultComboBoxModel(list));
		if (presetBox.getItemCount() != 0) {
			// The last stored preset name is reselected only when the list has entries.
			String preset = settings.getString(strings[5]);
			presetBox.setSelectedItem(preset);
		}
		// Delete is enabled only with two or more presets, so the last remaining preset cannot be
		// removed from this panel.
		if (presetBox.getItemCount() > 1)
			deleteButton.setEnabled(true);
		else
			deleteButton.setEnabled(false);
	}

	/**
	 * Save preset.
	 * 
	 */
	public void savePreset() {
		FileChooser chooser = new FileChooser(owner, settings.getString(strings[21]), settings //$NON-NLS-1$
				.getString(strings[16])); //$NON-NLS-1$
		chooser.applyPlatformMode(6);
		chooser.setDialogType(1);
		chooser.setCheckSelection(false);
		chooser.showDialog();
		// No selected path means nothing was chosen, so nothing is copied.
		if (chooser.getSelectedPath() == null)
			return;
		String dir = FileUtil.joinPath(settings.getDataDir(), settings.getString(strings
				[22])); 
		// The copied preset keeps the chosen file's name, which is then selected after the
		// refresh.
		String target = FileUtil.joinPath(dir, chooser.getSelectedFileName());
		try {
			// copy the chosen file into the preset directory
			FileUtil.copyFile(chooser.getSelectedPath(), target);
			refreshPresetList();
			presetBox.setSelectedItem(chooser.getSelectedFileName());
		} catch (IOException e) {
			Object[] options = { chooser.getSelectedPath(), e.getMessage() };
			// An exception can carry a null message; an empty string is put in its place before
			// formatting.
			if (options[1] == null)
				options[1] = "";
			Dialogs.showError(owner, null, settings.format(strings[45], options), //$NON-NLS-1$ 
					settings.getString(strings[6])); 
		}
	}

	/**
	 * Delete preset.
	 * 
	 */
	public void deletePreset() {
		String preset = (String) presetBox.getSelectedItem();
		// A blank or null selection, as with an empty list, returns before any confirmation is
		// shown.
		if (TextUtils.isBlank(preset))
			return;
		Object options[] = { preset };
		// Nothing is deleted unless the user confirms the formatted prompt naming the preset.
		if (!Dialogs.confirmDefault(this, settings
				.format(strings[29], options),
				settings.getString(strings[26]))) { 
			return;
		}
		String dir = FileUtil.joinPath(settings.getDataDir(), settings.getString(strings
				[8])); //$NON-NLS-1$
		File f = new File(dir, preset);
		// The result of delete is not checked; the refresh that follows makes the combo match what
		// is actually on disk.
		if (f.exists())
			f.delete();
		refreshPresetList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the save and delete buttons register this listener; any other source falls through
		// and nothing happens.
		Component c = (Component) e.getSource();
		if (c == saveButton) {
			savePreset();
			return;
		}
		if (c == deleteButton) {
			deletePreset();
			return;
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File dir, String name) {
		// Subdirectories and hidden entries are rejected, so only visible regular files count as
		// presets.
		File f = new File(dir, name);
		if (f.isDirectory())
			return false;
		if (f.isHidden())
			return false;
		return true;
	}
	
	
	
	/**
	 * Returns the panel title.
	 */
	@Override
	public String getTitle() {
		// The title text comes from the strings table like every other label.
		return strings[1];
	}

	/**
	 * Stores the entered values; returns false if the input is invalid.
	 */
	@Override
	public boolean validate2() {
		// validate and exit early on bad input...
		if (!checkInput())
			return false;
		// Values are written only after checkInput succeeds, so rejected input leaves settings
		// unchanged; combo boxes store their selected index.
		settings.setInt(strings[20],sizeBox.getSelectedIndex());
		settings.setInt(strings[11],styleBox.getSelectedIndex());
        settings.setBoolean(strings[19],wrapBox.isSelected());
        settings.setInt(strings[28],modeBox.getSelectedIndex());
        // The preset is stored by name, matching how refreshPresetList reselects it by name.
        settings.setString(strings[14],presetBox.getSelectedItem().toString());
        // The selected lookup id is narrowed to int for storage.
        settings.setInt(strings[39],(int) levelCombo.getSelectedId());
        settings.setBoolean(strings[0],autoLoadBox.isSelected());
        settings.setBoolean(strings[24],autoSaveBox.isSelected());
		return true;
	}
}
