/*
 * Page where the user types or browses to a directory, and which checks that directory when the
 * page is closed with commit. Edits to the text field and picks from the file chooser update the
 * inherited `modified` flag and enable a navigation button on the owning dialog. On commit, the
 * directory is stored in settings. A settings subdirectory under it must exist, and a properties
 * file chosen by the session's database version is loaded from there. Only if one property matches
 * an expected value are two derived values written to settings and the page allowed to close;
 * every other outcome shows an error dialog and returns focus to the path field.
 */
package com.cynedor.ui;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Messages;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.dialog.FormPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class LocationPage2 extends FormPanel implements ActionListener, DocumentListener {
	protected TextField pathField;
	protected LocalizedButton browseButton;
	/**
	 * Dialog hosting this page; gives access to its tab pane, buttons, settings bundles and the
	 * parent window for the chooser and error dialogs.
	 */
	final FileSelectDialog owner;
	public LocationPage2(FileSelectDialog owner_) {
		super(Messages.getInstance().getString(strings[1]), com.cynedor.core.Messages.getInstance().getString(strings[16]));
		owner=owner_;
		// Row 0 holds the label, the path field and the browse button. The spacer in row 2 is the
		// only cell with vertical weight, so it takes the extra height and keeps row 0 at the top.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel editor = new JPanel(gridbag);
		LocalizedLabel pathLabel = new com.cynedor.ui2.LocalizedLabel(strings[12]);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0; 
		c.gridy = 0;
		c.fill = GridBagConstraints.VERTICAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(15, 10, 0, 10);
		c.weightx = 0.0;
		c.weighty = 0.0;
		gridbag.setConstraints(pathLabel, c);
		editor.add(pathLabel);
		pathField = new TextField(20);
		// Each insert or removal in the field ends up in changedUpdate, so typing and setText from
		// the browse button are both tracked.
		pathField.getDocument().addDocumentListener(this);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1; 
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(15, 10, 0, 0);
		// The only non-zero horizontal weight, so any extra width goes to the path field.
		c.weightx = .1;
		c.weighty = 0.0;
		gridbag.setConstraints(pathField, c);
		editor.add(pathField);
		browseButton=new com.cynedor.ui2.LocalizedButton(FileSelectDialog.getSettings1().getString(strings[20]));
		browseButton.addActionListener(this);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 2; 
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(15, 5, 0, 10);
		c.weightx = 0.0;
		c.weighty = 0.0;
		gridbag.setConstraints(browseButton, c);
		editor.add(browseButton);
		LocalizedLabel spacer=new com.cynedor.ui2.LocalizedLabel();
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0; 
		c.gridy = 2;
		c.fill = GridBagConstraints.VERTICAL;
		c.gridwidth = 1;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.insets = new Insets( 0, 0, 0, 0);
		c.weightx = 0.0;
		c.weighty = .1;
		gridbag.setConstraints(spacer, c);
		editor.add(spacer);
		
		JPanel panel=new JPanel(new BorderLayout());
		panel.add(editor,strings[2]);
		add(panel,strings[5]);
		FileSelectDialog.getTabPane1(owner).getNavigation().enable(strings[25], strings[19]);		
	}//constructor
	
	
	@Override
	public void onActivated() {
		// Runs every time the page is shown: the page is marked invalid and the buttons are
		// disabled until a browse pick re-enables one.
		this.valid=false;
		FileSelectDialog.getTabPane2(owner).getButtons().setEnabled(false);
	}
	
	@Override
	public String getHelpText() {
		return strings[3];
	}
	
	@Override
	public boolean confirmClose(boolean commit) {
		// Closing without commit skips all validation.
		if (!commit) return true;
		// The directory must exist and the text must not be blank; otherwise the else branch shows
		// an error.
		if ((new java.io.File(pathField.getText())).isDirectory() &&
				(new java.io.File(pathField.getText())).exists() &&(!DateStringUtil.isBlank(pathField.getText()))) {
				//we have a valid directory: remember it
				getSettings().setValue(strings[15], pathField.getText());
					// The database version decides below which properties file name is used.
					int dbversion=com.cynedor.ui.Session.getDatabaseVersion();
					com.cynedor.ui.Session.getConfiguration();
					// The settings directory is the chosen path joined with two fixed segments, in
					// that order.
					File settingsDir=new java.io.File(FileUtils.joinPath(FileUtils.joinPath(pathField.getText(), strings[22]),strings[28]));
					if (!settingsDir.exists()) {//settings directory not found
						Dialogs.showError(FileSelectDialog.dialogOf(owner), null, FileSelectDialog.getSettings4().getString(strings[21]),
								FileSelectDialog.getSettings5().getString(strings[8]));
						pathField.requestFocus();
						return false;
					}//settings directory not found
					
					// For a version other than 1, 2 or 3 the name stays null. new File(File, null)
					// then throws a NullPointerException, which the catch below turns into the
					// error dialog.
					String propertiesFileName=null;//depending on database version
					switch (dbversion){
						case 1: propertiesFileName=strings[26];
						break;
						case 2: propertiesFileName=strings[14];
						break;
						case 3: propertiesFileName=strings[17];
						break;
					}
					
				try {
					Properties pu=new Properties();
					FileInputStream is=new FileInputStream(new File(settingsDir,propertiesFileName));
					pu.load(is); is.close(); is=null; boolean isValid=false;
					// The default argument makes the result null only if the default itself is
					// null, which the check below covers.
					String storageS=pu.getProperty(strings[7], strings[10]);
					
			       if (storageS!=null) if(storageS.equals(strings[9])){
							isValid=true;
							// Copies one property into settings, using an empty string when it is
							// absent.
							String tn=pu.getProperty(strings[24], "");getSettings().setValue(strings[23],tn);
							String p=pu.getProperty(strings[27],"");p=FileUtils.normalizeLineEndings(p);
								// After line endings are normalized, a marker is searched for and
								// everything before it is dropped. For example "a/b/M/c" with
								// marker "M" becomes "M/c"; without the marker the whole value is
								// kept. The result is resolved against the chosen directory and
								// stored as an absolute path.
								int swt=p.indexOf(FileSelectDialog.getSettings6().getString(strings[18])+strings[4]);
									if(swt!=-1) p=p.substring(swt);
								File f = new File(pathField.getText(), p); p=f.getAbsolutePath();
							getSettings().setValue(strings[0], p);
					}
					
					// isValid becomes true only when the storage property equals the expected
					// value.
					if (isValid) return true;
					else	{//properties are inconsistent with requirements
						
						Dialogs.showError(FileSelectDialog.dialogOf(owner), null, FileSelectDialog.getSettings7().getString(strings[21]),
								FileSelectDialog.getSettings8().getString(strings[8]));
						pathField.requestFocus();
						return false;
					}
					
				}catch(Exception e) {
					e.printStackTrace();
					Dialogs.showError(FileSelectDialog.dialogOf(owner), null, FileSelectDialog.getSettings9().getString(strings[21]),
							FileSelectDialog.getSettings10().getString(strings[8]));
					pathField.requestFocus();
					return false;
				}
				
		}//user entered a valid directory?
		else {
				Dialogs.showError(FileSelectDialog.dialogOf(owner), null, FileSelectDialog.getSettings2().getString(strings[13]),
					FileSelectDialog.getSettings3().getString(strings[29]));
			pathField.requestFocus();
			return false;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The session flag is used only as a null or non-null switch in this method.
		String oldValue = Session.getFlag();
		Object src=e.getSource();
		if(src==browseButton) {//============================
				FileChooserDialog2 dialog=new FileChooserDialog2(FileSelectDialog.dialogOf(owner), FileSelectDialog.getMessages().getString(strings[6]), null);
					dialog.setDialogType(2);
				dialog.setSelectionMode(1);dialog.setNativeEnabled(false);
				
				//preset directory to the one given by this page
				String path=pathField.getText();
				// With a blank path the chooser gets an empty directory and preselects a file only
				// when the flag is set. Otherwise the typed path is preselected.
				if (DateStringUtil.isBlank(path)){
						dialog.setDirectory("");
						if (oldValue!=null) dialog.selectFile(new File(path));
				} else	{	
						dialog.selectFile(new File(path));
				}
				
				dialog.display();
				// The result is read right after display; null means nothing was chosen.
				String actionCommand=dialog.getSelectedFilePath();
				if (actionCommand==null) {modified=false;  return;} 
				else { modified=true;
					// setText also fires the document listener, so changedUpdate runs as well.
					pathField.setText(actionCommand);
					FileSelectDialog.getTabPane3(owner).getButtons().enable(strings[11]);
			}//selected file
		}//browse...
		
	}

	
	@Override
	public void changedUpdate(DocumentEvent e) {
		String oldValue = Session.getFlag();
		Document src=e.getDocument();
		if(src==pathField.getDocument()) {//============================
	 		// Empty text counts as unmodified unless the session flag is set; any other text
	 		// counts as modified. The button is enabled in every case.
	 		if (pathField.getText().equals("")) {
	 			modified=false; if (oldValue!=null)modified=true;
	 		}
	 		else {
	 			modified=true;
	 		}
	 		FileSelectDialog.getTabPane4(owner).getButtons().enable(strings[25]);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Inserts and removals are handled exactly like attribute changes.
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
	
	
	
	/**
	 * Filled once by the static initializer below; the constructor and methods index into it by
	 * position.
	 */
	private static final String[] strings;

	// the string table is stored encoded in two blocks of length-prefixed segments
	static {
		// Decodes up to 30 entries. Each segment is read at the current position, and every char
		// is XORed with key ^ mask, the mask cycling through seven values by index mod 7. The char
		// after a segment gives the next segment's length. When the first block runs out, a second
		// block with its own key and first length is read, and the loop ends when that one runs
		// out. Decoded strings are interned.
		String[] decoded = new String[30];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 12;
		int position = -1;
		int key = 97;
		boolean lastBlock = false;
		while (true) {
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 36; break;
					case 1: mask = 60; break;
					case 2: mask = 22; break;
					case 3: mask = 64; break;
					case 4: mask = 50; break;
					case 5: mask = 19; break;
					default: mask = 93; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				segmentLength = 5;
				position = -1;
				key = 5;
				lastBlock = true;
			}
		}
		strings = decoded;
	}
	
	
}
