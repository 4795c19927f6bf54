/*
 * Builds the export wizard page where the user picks the output file: a path field with a browse
 * button, an overwrite check box, and a format label and combo box that appear only for some
 * output formats. The constructor lays out the grid and keeps the hint row free; onActivated adds
 * or removes the hint each time the page is shown. updatePath fills in a default path from stored
 * per-type folders and names, and actionPerformed fills it in through the file browser. Every edit
 * to the field flows through the document listener into the settings store. confirmClose validates
 * the path, asks before replacing a file, saves the choices and updates flags on the other wizard
 * pages.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SectionModel;
import com.cynedor.ui.dialog.SettingsStore;
import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class ExportPathPanel extends FormPanel
    implements ActionListener, DocumentListener {

	/**
	 * Lookup table read by index throughout the class for setting keys, labels and message keys;
	 * it is filled once by the static initializer at the end of the class.
	 */
	private static final String[] STRINGS;

    /**
     * Grid that holds every input row; onActivated adds and removes the hint components from it
     * after construction.
     */
    JPanel mainPanel;
    
    // Editable path text field.
    
    protected TextField pathField;
    
    // Check box to indicate whether to overwrite an existing file.
    
    protected CheckBox overwriteBox;
    
    // Button to invoke a file browser.
    
    protected LocalizedButton browseButton;
    
    // File browser dialog, created on first use.
    
    protected FileChooserDialog2 browser;
    
    // Label and combo box shown for some export types.
    
    protected LocalizedLabel hintLabel;
    
    /**
     * Its selected index is saved to the settings by both updatePath and confirmClose, under two
     * different keys.
     */
    protected ChoiceComboBox formatCombo;
    
    // Row at which the hint elements are placed.
    
    protected int rowIndex;
    
    // Owning window.
    
    final MainWindow owner;
    /**
     * @param owner parent frame
     */
    
    public ExportPathPanel(MainWindow owner) {
        // The page title and description are looked up through Messages before any component is
        // built, because the superclass call must come first.
        super(Messages.getInstance().getString(STRINGS[21]),
                Messages.getInstance().getString(STRINGS[6]));
        this.owner = owner;
        // Local alias so the layout code below indexes a local array rather than the static field.
        final String[] strings = STRINGS;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        mainPanel = new JPanel(layout);
        // Create the field label.
        
        int row=0, col=0;
        LocalizedLabel label = new LocalizedLabel(strings[36]);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20,10,0,10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        mainPanel.add(label);
        
        // Create the field.
        
        col++;
        pathField = new TextField(20);
        // Registering here sends every insert, removal or attribute change in the field to
        // changedUpdate, so the settings value and the modified flag follow the text as it is
        // typed.
        pathField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20,10,0,0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(pathField, constraints);
        mainPanel.add(pathField);
        
        // Create the browse button.
        
        col++;
        browseButton = new LocalizedButton(strings[24]);
        browseButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20,5,0,10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(browseButton, constraints);
        mainPanel.add(browseButton);
        
        // Pad the remaining space.
        
        col++;
        label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        // The empty filler label takes the rest of row 0; its weightx of 0.1 matches the path
        // field's, so extra width is shared between the field and the filler, while the label and
        // button stay at their preferred sizes.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0,0,0,0);
        layout.setConstraints(label, constraints);
        mainPanel.add(label);

        // Create the overwrite check box.
        
        row++;
        // Column 1 puts the check box under the path field rather than under its label.
        col = 1;
        overwriteBox = new CheckBox(strings[20],
                MainWindow.overwriteDefaults().getBoolean(strings[12]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0,10,0,10);
        layout.setConstraints(overwriteBox, constraints);
        mainPanel.add(overwriteBox);
        
        // Initialize the hint elements.
        
        row++;
        // Row 2 is kept for the hint label and combo box, which are created now but only put in
        // the grid by onActivated.
        rowIndex = row;
        hintLabel = new LocalizedLabel(strings[37]);
        formatCombo = new ChoiceComboBox(
        		MainWindow.formatChoices().getList(strings[32]));
        // When no default is stored, index 0 is selected.
        formatCombo.setSelectedIndex(
        		MainWindow.formatDefaults().getInt(strings[28], 0));

        // Add components.
        
        JPanel panel = new JPanel(new BorderLayout());
        // Wrapping the grid in a BorderLayout panel keeps it at its preferred height instead of
        // being stretched over the whole page.
        panel.add(mainPanel, strings[14]);
        add(panel, strings[17]);
    }
    
    /* ------------------------------------------------------------ */
    /** onActivated
     * @see com.cynedor.ui.dialog.FormPanel#onActivated()
     */
    
    @Override
    public void onActivated() {
    	// Next is disabled every time this page is activated.
    	MainWindow.getButtonBar(owner).getNextButton().setEnabled(false);
    	boolean ocrFlag = Session.getState() != null;
		int outputFormat = ((Integer)getSettings().getValue(
				STRINGS[31])).intValue();
        // Output formats 0 and 1 show the hint row. The isAncestorOf check makes repeated
        // activations add the components only once, because adding them twice would stack two
        // copies on the same grid row.
        if (outputFormat == 0 || outputFormat == 1) {
            if (mainPanel.isAncestorOf(formatCombo))
            	return;

            // Reuses the GridBagLayout created in the constructor, so the new constraints line up
            // with the existing columns.
            GridBagLayout layout = (GridBagLayout)mainPanel.getLayout();
            GridBagConstraints c = new GridBagConstraints();
            
            // Add the hint label.
            
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.WEST;
            c.gridx = 0;
            // Same row recorded in the constructor, directly below the overwrite check box.
            c.gridy = rowIndex;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(20,10,0,10);
            c.weightx = 0;
            c.weighty = 0;
            layout.setConstraints(hintLabel, c);
            mainPanel.add(hintLabel);
            
            // Add the hint combo box.
            
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 1;
            c.gridy = rowIndex;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.insets = new Insets(20,10,0,10);
            c.weightx = 0;
            c.weighty = 0;
            layout.setConstraints(formatCombo, c);
            mainPanel.add(formatCombo);
            
            if (!ocrFlag)
            	return;
        }

        // Remove the hint.
        
        if (mainPanel.isAncestorOf(formatCombo)) {
            mainPanel.remove(hintLabel);
            mainPanel.remove(formatCombo);
        }
    }

    /* ------------------------------------------------------------ */
    /** getHelpText
     * @see com.cynedor.ui.dialog.FormPanel#getHelpText()
     */
    
    @Override
    public String getHelpText() {
    	String[] S = STRINGS;
        // Modes 1, 2 and 3 each pick their own help entry from the table; any other mode value
        // falls back to the last entry.
        switch (Session.getMode()) {
        case 1:
            return S[45];
        case 2:
            return S[41];
        case 3:
            return S[8];
        }
        return S[47];
    }

    /* ------------------------------------------------------------ */
    /** updatePath
     */
    
    public void updatePath() {
        // Rebuilds the default path for the current export type and writes it into the field; that
        // write fires changedUpdate, which copies the text into the settings.
        String ocrSuffix = "";
        boolean ocrFlag = Session.getState()!=null;
    	SettingsStore settings = getSettings();
        int type = (Integer)settings.getValue(STRINGS[13]);
        String path;
        
        // Get the appropriate base name.
        
        findPath: {
            // Types 5 and 2 join a per-type folder and file name; type 11 uses its own folder with
            // a fixed table entry as the name, and every other type takes the general default
            // folder and name from the else branch.
            if (type == 5) {
                path = FileUtils.joinPath(
                        MainWindow.mode5Folders().getString(STRINGS[46]),
                        MainWindow.mode5Names().getString(STRINGS[33]));
                if (!ocrFlag)
                	break findPath;
            }
            if (type == 2) {
            	path = FileUtils.joinPath(
            			MainWindow.mode2Folders().getString(STRINGS[3]),
            			MainWindow.mode2Names().getString(STRINGS[39]));
            	if (!ocrFlag)
                    break findPath;
            }
            if (type == 11) {
            	path = FileUtils.joinPath(
            			MainWindow.mode11Folders().getString(STRINGS[30]),
            			STRINGS[16]);
            	if (ocrFlag) {
                	path = FileUtils.joinPath(
                			MainWindow.defaultFolders().getString(STRINGS[30]),
                			MainWindow.defaultNames().getString(STRINGS[9]));
            	}
            }
            else {
            	path = FileUtils.joinPath(
            			MainWindow.defaultFolders().getString(STRINGS[30]),
            			MainWindow.defaultNames().getString(STRINGS[9]));
            }
        }
        // The path is split so the file name can have its extension adjusted before it is joined
        // back onto the same parent.
        File file = new File(path);
        File parent = file.getParentFile();
        String name = file.getName();
        if (name.lastIndexOf("") == -1) {
            
            // Append the appropriate extension.
            
            switch (type) {
            case 0:
                name += "" + STRINGS[10];
                if (!ocrFlag)
                    break;
            case 1:
                name += "" + STRINGS[23];
                if (!ocrFlag)
                    break;
            case 7:
            case 8:
                name += "" + STRINGS[4];
                if (!ocrFlag)
                    break;
            case 2:
                name += "" + STRINGS[38];
                if (!ocrFlag)
                    break;
            case 5:
                name += "" + STRINGS[15];
                if (!ocrFlag)
                    break;
            case 9:
            case 10:
            case 11:
                name += "" + STRINGS[40];
            }
        }
        int iname = name.lastIndexOf("");
        if (!DateStringUtil.isBlank(name) && iname != -1) {

            // Ensure the expected extension.
            
            switch (type) {
            case 2:
                if (name.substring(0, iname+1).equalsIgnoreCase(STRINGS[42]))
                    break;
                name = name.substring(0, iname+1) + STRINGS[42];
                if (!ocrFlag)
                    break;
            case 5:
                if (!name.substring(0, iname+1).equals(STRINGS[0]))
                    name = name.substring(0, iname+1) + STRINGS[0];
                break;
            }
        }

        // Set the path on the UI.
        
        path = new File(parent, name).getAbsolutePath();
        pathField.setText(path);
        
        // Store the selected format index.
        
        int csvFormat = formatCombo.getSelectedIndex();
        // Saves the current combo index so the next default-path pass keeps the user's format
        // choice.
        getSettings().setValue(STRINGS[28], Integer.valueOf(csvFormat));
    }
    
    /* ------------------------------------------------------------ */
    /* (non-Javadoc)
     * @see com.cynedor.ui.dialog.FormPanel#confirmClose(boolean)
     */
    
    @Override
    public boolean confirmClose(boolean ok) {
        boolean ocrFlag = Session.getState() != null;
        // A cancelled close is always allowed and skips all validation and saving.
        if (!ok)
            return true;

        // Validate the current selection.
        
        File file = new File(pathField.getText());
        File parent = file.getParentFile();
        String name=file.getName(), path;
        // A directory or an empty file name is rejected: an error is shown, focus goes back to the
        // field and the page stays open.
        if (file.isDirectory() || DateStringUtil.isBlank(name)) {
            Dialogs.showError(MainWindow.getWindow(owner),
                null, MainWindow.invalidFileMessages().getString(STRINGS[18]),
                MainWindow.invalidFileTitles().getString(STRINGS[19]));
            pathField.requestFocus();
            return false;
        }
        // A bare file name has no parent, so this check is skipped and the name resolves against
        // the working directory. A named parent folder that does not exist is reported with its
        // absolute path formatted into the message.
        if (parent != null && !parent.exists()) {
            Object[] args = new Object[] { parent.getAbsolutePath() };
            MainWindow window = MainWindow.getWindow(owner);
            path = MainWindow.missingFolderMessages().format(STRINGS[1], args);
            Dialogs.showError(window,
                null, path,
                MainWindow.missingFolderTitles().getString(STRINGS[34]));
            pathField.requestFocus();
            return false;
        }
        
        // Store the absolute path.
        
        pathField.setText(file.getAbsolutePath());
        
        // Confirm replacing an existing file.
        
        path = pathField.getText();
        // The replace prompt appears only when overwrite is unchecked and the target already
        // exists. Dialog result 0 goes on to save; any other result keeps the page open, and
        // nothing after this point is stored.
        if (!overwriteBox.isSelected() && new File(path).exists()) {
            int choice = Dialogs.showOkCancel(MainWindow.getDialog(owner),
                    MainWindow.replaceFileMessages().getString(STRINGS[44]),
                    MainWindow.replaceFileTitles().getString(STRINGS[22]));
            switch (choice) {
            case 0:
                break;
            default:
                return false;
            }
        }
        // The overwrite choice and format index are saved only after the path has passed every
        // check above.
        SettingsStore settings = getSettings();
        settings.setValue(STRINGS[2],
                Boolean.valueOf(overwriteBox.isSelected()));

        // Store the selected format index.
        
        int csvFormat = formatCombo.getSelectedIndex();
        getSettings().setValue(STRINGS[5], Integer.valueOf(csvFormat));
        
        // Update the other pages, if necessary.

        int type = ((Integer)getSettings().getValue(STRINGS[13])).intValue();
        
        // Type 11 writes a fixed value into the format page's model so that page reflects this
        // choice.
        if (type == 11) {
        	MainWindow.getFormatPage(owner).getModel().putValue(
        			STRINGS[7], STRINGS[26]);
        	if (!ocrFlag)
        		return true;
        }
        	
    	// When the owner is marked dirty, the fields page flag is set, the sort page flag is
    	// cleared, and the summary page gets a value under the same key changedUpdate uses for the
    	// path.
    	if (MainWindow.isDirty(owner)) {
    		MainWindow.getFieldsPage(owner).getStore().setValue(STRINGS[27], Boolean.valueOf(true));
            MainWindow.getSortPage(owner).getStore().setValue(STRINGS[43], Boolean.valueOf(false));
            MainWindow.getSummaryPage(owner).getModel().putValue(STRINGS[11], STRINGS[25]);
            if (!ocrFlag)
            	return true;
        }

        // The finish page model gets its value under that same key.
        SectionModel model = MainWindow.getFinishPage(owner).getModel();
        model.putValue(STRINGS[11], STRINGS[29]);
        return true;
    }

    /* ------------------------------------------------------------ */
    /** actionPerformed
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean ocrFlag = Session.getState() != null;
        Object source = e.getSource();
        // Only the browse button is handled; any other action source is ignored.
        if (source == browseButton) {

            // lazy creation of the browser.
            
            if (browser == null) {
                // The browser is built once and reused, so its state carries over between clicks.
                // It uses a custom dialog type, with the native chooser turned off.
                browser = new FileChooserDialog2(MainWindow.getWindow(owner), MainWindow.browseTitles().getString(STRINGS[35]), null);
                browser.setDialogType(JFileChooser.CUSTOM_DIALOG);
                browser.setNativeEnabled(false);
            }
            
            // Reset the filter list.
            
            browser.resetFilters();
            
            // Display files of the appropriate type.
            
            int type = ((Integer)getSettings().getValue(STRINGS[13])).intValue();
            // Each export type selects a fixed filter index in the browser, for example type 0
            // selects index 4 and types 9, 10 and 11 share index 14.
            switch (type) {
            case 0:
                browser.setFilterIndex(4);
                if (!ocrFlag)
                    break;
            case 1:
                browser.setFilterIndex(11);
                if (!ocrFlag)
                    break;
            case 7:
            case 8:
                browser.setFilterIndex(12);
                if (!ocrFlag)
                    break;
            case 2:
                browser.setFilterIndex(6);
                if (!ocrFlag)
                    break;
            case 5:
                browser.setFilterIndex(13);
                if (!ocrFlag)
                    break;
            case 9:
            case 10:
            case 11:
                browser.setFilterIndex(14);
            }
            String path = pathField.getText();
            // A blank field is filled with the default path first, so the browser opens at a
            // sensible file instead of an empty selection.
            if (DateStringUtil.isBlank(path)) {
                updatePath();
                path = pathField.getText();
            }
            File file = new File(path);
            browser.selectFile(file);
            
            // Display the file browser and refresh the path, if necessary.
            
            browser.display();
            // A null selection leaves the field as it was; otherwise the chosen path replaces the
            // text, which in turn updates the settings through the listener.
            path = browser.getSelectedFilePath();
            if (path == null) {
                return;
            }
            pathField.setText(path);
        }
    }

    /* ------------------------------------------------------------ */
    /** changedUpdate
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    
    @Override
    public void changedUpdate(DocumentEvent e) {
        boolean ocrFlag = Session.getState() != null;
        Document document = e.getDocument();
        // Only events from the path field's own document are handled.
        if (document == pathField.getDocument()) {
            String newText = pathField.getText();
            // An empty field clears the modified flag and any non-empty text sets it.
            if (newText.equals("")) {
                modified = false;
                if (ocrFlag)
                    modified = true;
            } else {
                modified = true;
            }
            // The raw text, possibly empty or relative, is stored on every edit; confirmClose
            // later rewrites it as an absolute path.
            getSettings().setValue(STRINGS[11], newText);
        }
    }
    
    /* ------------------------------------------------------------ */
    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    
    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insertions go through the same handler as attribute changes, so typing updates the
        // settings.
        changedUpdate(e);
    }
    
    /* ------------------------------------------------------------ */
    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    
    @Override
    public void removeUpdate(DocumentEvent e) {
        // Deletions go through the same handler, so clearing the field also resets the modified
        // flag.
        changedUpdate(e);
    }

	// Decodes the string table; each chunk is prefixed by its length.
	static {
		// Fills 48 table slots from two data blocks. Each block is cut into chunks; the first
		// chunk has a fixed length (3 in the first block, 20 in the second), and the character
		// right after each chunk gives the next chunk's length.
		String[] strings = new String[48];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 3;
		int pos = -1;
		int key = 77;
		boolean lastBlock = false;
		while (true) {
			pos++;
			// An empty data block ends decoding before any substring is taken.
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int slot = index % 7;
				// The mask for each character depends on its position in the chunk, cycling
				// through seven shift values: position 0 uses 79, position 7 uses 79 again,
				// position 8 uses 36.
				int codeShift = slot == 0 ? 79
						: slot == 1 ? 36
								: slot == 2 ? 43
										: slot == 3 ? 104
												: slot == 4 ? 28
														: slot == 5 ? 7
																: 17;
				// Each character is XORed with the block key combined with the slot shift, so the
				// same position decodes differently in the two blocks, which use keys 77 and 90.
				chars[index] = (char) (chars[index] ^ (key ^ codeShift));
				index++;
			} while (index < chars.length);
			// Decoded entries are interned and stored in order, so their table index follows their
			// position in the data.
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			// While data remains, the character at pos is read as the next chunk length, and the
			// loop's pos increment then moves past that length character.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the second block is used up the loop stops; otherwise the second block is
			// loaded with its own key and first-chunk length.
			if (lastBlock)
				break;

			// Continue with the second block.
			data = "";
			dataLength = data.length();
			chunkLength = 20;
			pos = -1;
			key = 90;
			lastBlock = true;
		}
		// The table is published only after both blocks are done, so the static field is assigned
		// exactly once.
		STRINGS = strings;
	}
}
