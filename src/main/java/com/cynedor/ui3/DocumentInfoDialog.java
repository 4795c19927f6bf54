package com.cynedor.ui3;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.DateField;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextArea;
import com.cynedor.ui2.TextField;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui.LibraryDatabase;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DocumentInfoDialog extends ButtonDialog implements ActionListener, ChangeListener {


	//
	// MEMBERS
	//
	private LibraryDatabase document = null;
	
	
	private JTabbedPane tabs = null;
	private TextField titleField = null;
	private TextField statusField = null;
	private TextField ownerField = null;
	private TextArea notesArea = null;
	protected JScrollPane notesScroll = null;
	private DateField flagBox = null;
	private TextField pathField = null;
	private TextField wordField = null;
	private TextField formatField = null;
	private TextField countField = null;
	private TextField sizeField = null;
	private TextField usedMemoryField = null;
	private TextField totalMemoryField = null;
	private TextField freeMemoryField = null;
	
	private static final String[] STRINGS;
	
	//Decode the string table
	static {
		String[] decoded = new String[33];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		outer: while(true) {
			int key = 97;
			offset++;
			if (encoded.isEmpty()) break;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int phase = -1;
			while(true) {
				int currentPhase = phase;
				char[] chars = chunk.toCharArray();
				int index = 0;
				int limit = chars.length;
				int currentKey = key;
				boolean checkDone = chars.length > 1;
				while(true) {
					if(checkDone) {
						if(limit <= index) {
							String value = new String(chars).intern();
							switch(currentPhase) {
								case 0 :
									decoded[count++] = value;
									if((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									break outer;
								default :
									decoded[count++] = value;
									if((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0004';
									offset = -1;
									break;
							}
							key = 6;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							phase = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int activeKey = currentKey;
					int position = index;
					while(true) {
						int mask;
						switch(index % 7) {
							case 0 :
								mask = 25;
								break;
							case 1 :
								mask = 82;
								break;
							case 2 :
								mask = 30;
								break;
							case 3 :
								mask = 96;
								break;
							case 4 :
								mask = 101;
								break;
							case 5 :
								mask = 123;
								break;
							default :
								mask = 76;
								break;
						}
						chars[position] = (char) (chars[position] ^ (activeKey ^ mask));
						index++;
						if(currentKey != 0) {
							checkDone = true;
							break;
						}
						activeKey = currentKey;
						position = currentKey;
					}
				}
			}
		}
		STRINGS = decoded;
	}

	
	//
	// CONSTRUCTORS
	//
	//This constructor takes the MainFrame owner and the document to be displayed
	public DocumentInfoDialog(MainFrame owner, LibraryDatabase document) {
		
		//Call the super constructor
		super(owner, Settings.getInstance().getString(STRINGS[9]), true);
		
		//Initialize member
		this.document = document;
		
		//Build the layout
		buildLayout();
		
	}//DocumentInfoDialog(MainFrame, LibraryDatabase)

	
	
	//
	// LAYOUT/APPEARANCE
	//
	
	//This method builds the user interface of the dialog
	private void buildLayout() {
		GridBagLayout gbLayout = null;
		GridBagConstraints gbConstraints = null;
		JPanel panel = null;
		LocalizedLabel label = null;
		
		//Set basic properties
		centerOnOwner(400, 500);
		
		//Set the buttons' action listeners
		okButton.setActionCommand(STRINGS[15]);
		okButton.addActionListener(this);
		cancelButton.setActionCommand(STRINGS[19]);
		cancelButton.addActionListener(this);
		closeButton.setActionCommand(STRINGS[31]);
		closeButton.addActionListener(this);
		
		//Create the tabbed pane
		tabs = new JTabbedPane();
		tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		tabs.addChangeListener(this);
		
		//Create the layout manager
		gbLayout = new GridBagLayout();
		gbConstraints = new GridBagConstraints();
		
		//Add the basic tab first
		panel = new JPanel(gbLayout);
		
		/*********/
		// ROW 0 //
		/*********/
		label = new LocalizedLabel(STRINGS[6]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 0;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		titleField = new TextField();
		titleField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 0;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(titleField, gbConstraints);
		panel.add(titleField);
		
		/*********/
		// ROW 1 //
		/*********/
		label = new LocalizedLabel(STRINGS[20]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 1;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		statusField = new TextField();
		statusField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 1;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(statusField, gbConstraints);
		panel.add(statusField);
		
		/*********/
		// ROW 2 //
		/*********/
		label = new LocalizedLabel(STRINGS[7]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 2;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		ownerField = new TextField();
		ownerField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 2;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(ownerField, gbConstraints);
		panel.add(ownerField);
		
		/*********/
		// ROW 3 //
		/*********/
		label = new LocalizedLabel(STRINGS[23]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 3;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		notesArea = new TextArea();
		notesArea.setBorder(BorderFactory.createLoweredBevelBorder());
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setMaxLength(255);
		notesArea.setEditable(true);
		notesScroll = new JScrollPane(notesArea);
		notesScroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 3;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.1;
		gbLayout.setConstraints(notesScroll, gbConstraints);
		panel.add(notesScroll);
		
		/*********/
		// ROW 4 //
		/*********/
		label = new LocalizedLabel(STRINGS[3]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 4;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		flagBox = new DateField(false);
		flagBox.applyEnabled(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 4;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(flagBox, gbConstraints);
		panel.add(flagBox);
		
		/*********/
		// ROW 5 //
		/*********/
		label = new LocalizedLabel(STRINGS[5]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 5;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		pathField = new TextField();
		pathField.setEditable(false);
		
		//Get the frames
		MainFrame[] frames = AppContext.getFrames();
		
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 5;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(pathField, gbConstraints);
		panel.add(pathField);
		
		/*********/
		// ROW 6 //
		/*********/
		label = new LocalizedLabel(STRINGS[29]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 6;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		wordField = new TextField();
		wordField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 6;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(wordField, gbConstraints);
		panel.add(wordField);
		
		/*********/
		// ROW 7 //
		/*********/
		label = new LocalizedLabel(STRINGS[2]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 7;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		formatField = new TextField();
		formatField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 7;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(formatField, gbConstraints);
		panel.add(formatField);
		
		/*********/
		// ROW 8 //
		/*********/
		label = new LocalizedLabel();
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 8;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(0, 0, 0, 0);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.1;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		//Add the tab
		tabs.addTab(resources.getString(STRINGS[22]), panel);
		
		//Continue with the system information tab
		//Create the layout manager
		gbLayout = new GridBagLayout();
		gbConstraints = new GridBagConstraints();
		
		//Create the panel of the system information tab
		panel = new JPanel(gbLayout);
		
		/*********/
		// ROW 0 //
		/*********/
		label = new LocalizedLabel(STRINGS[18]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 0;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		countField = new TextField();
		countField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 0;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(countField, gbConstraints);
		panel.add(countField);
		
		/*********/
		// ROW 1 //
		/*********/
		label = new LocalizedLabel(STRINGS[24]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 1;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		sizeField = new TextField();
		sizeField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 1;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(sizeField, gbConstraints);
		panel.add(sizeField);
		
		/*********/
		// ROW 2 //
		/*********/
		label = new LocalizedLabel(STRINGS[32]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 2;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(30, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		usedMemoryField = new TextField();
		usedMemoryField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 2;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(30, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(usedMemoryField, gbConstraints);
		panel.add(usedMemoryField);
		
		/*********/
		// ROW 3 //
		/*********/
		label = new LocalizedLabel(STRINGS[1]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 3;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		totalMemoryField = new TextField();
		totalMemoryField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 3;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(totalMemoryField, gbConstraints);
		panel.add(totalMemoryField);
		
		/*********/
		// ROW 4 //
		/*********/
		label = new LocalizedLabel(STRINGS[25]);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 4;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(10, 10, 3, 3);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		freeMemoryField = new TextField();
		freeMemoryField.setEditable(false);
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 1; gbConstraints.gridy = 4;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = new Insets(10, 0, 3, 10);
		gbConstraints.weightx = 0.1;
		gbConstraints.weighty = 0.0;
		gbLayout.setConstraints(freeMemoryField, gbConstraints);
		panel.add(freeMemoryField);
		
		/*********/
		// ROW 5 //
		/*********/
		label = new LocalizedLabel();
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.gridx = 0; gbConstraints.gridy = 5;
		gbConstraints.gridwidth = 1; gbConstraints.gridheight = 1;
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.insets = new Insets(0, 0, 0, 0);
		gbConstraints.weightx = 0.0;
		gbConstraints.weighty = 0.1;
		gbLayout.setConstraints(label, gbConstraints);
		panel.add(label);
		
		//Add the tab
		tabs.addTab(resources.getString(STRINGS[26]), panel);
		
		//Now, display the document's values
		titleField.setText(document.getName2());
		
		//Display the correct status message
		switch(document.getMode()) {
			
			case 1 :
				statusField.setText(STRINGS[12]);
				if(frames == null) break;
				
			case 3 :
				statusField.setText(STRINGS[30]);
				if(frames == null) break;
				
			case 2 :
				statusField.setText(STRINGS[16]);
				if(frames == null) break;
				
			default :
				statusField.setText(STRINGS[10]);
			
		}//switch
		
		ownerField.setText(document.getPath());
		pathField.setText(resources.getString(STRINGS[13] + document.getTypeKey()));
		flagBox.setFlagged(document.isConnected());
		notesArea.setText(document.getDescription());
		wordField.setText(document.getDriverVersion2());
		formatField.setText(document.getFolder());
		countField.setText(NumberFormat.getInstance().format(document.getCount()));
		
		//Display the correct size message
		long size = document.getFileSize();
		if(size == -1) {
			
			//The size is not available
			sizeField.setText(STRINGS[4]);
			
			if(frames != null) {
				//Display the size
				sizeField.setText(NumberFormat.getInstance().format(size));
			}//if
			
		}//if
		else {
			
			//Display the size
			sizeField.setText(NumberFormat.getInstance().format(size));
			
		}//else
		
		//Write out the status of the used, total, and free memory
		long total = Runtime.getRuntime().totalMemory();
		long free = Runtime.getRuntime().freeMemory();
		usedMemoryField.setText(NumberFormat.getInstance().format(total - free));
		totalMemoryField.setText(NumberFormat.getInstance().format(total));
		freeMemoryField.setText(NumberFormat.getInstance().format(free));
		LoggingConfig.rootLogger.debug(STRINGS[17] +
				usedMemoryField.getText() +
				STRINGS[8] +
				totalMemoryField.getText() +
				STRINGS[11] +
				freeMemoryField.getText());
		
		
		//Add the tabbed pane to the dialog
		getContentPane().add(tabs, STRINGS[14]);
		
	}//buildLayout
	
	
	
	//
	// ACTION LISTENING
	//
	
	//This method is called when action events are generated on this dialog
	@Override
	public void actionPerformed(ActionEvent event) {
		
		//Get the frames
		MainFrame[] frames = AppContext.getFrames();
		
		//Test for command
		if(event.getActionCommand().equals(STRINGS[21])) {
			
			//If the notes were edited, store them in the document
			if(notesArea.isModified()) document.setNotes(notesArea.getText());
			
			//Raise the accepted flag
			accepted = true;
			
			//Close the dialog
			dispose();
			
			if(frames == null) return;
			
		}//if
		
		//Test for command
		if(event.getActionCommand().equals(STRINGS[27])) {
			
			//Close the dialog
			dispose();
			
			if(frames == null) return;
			
		}//if
		
		//Test for command
		if(event.getActionCommand().equals(STRINGS[28])) {
			
			//Show the page
			HelpManager.showWindow(this, STRINGS[0]);
			
		}//if
		
	}//actionPerformed
	

	
	//
	// CHANGE LISTENING
	//
	
	//This method is called when state change events are generated on this dialog
	@Override
	public void stateChanged(ChangeEvent event) {

		//Get selected tab
		tabs.getSelectedIndex();
		
	}//stateChanged
	
	
}//DocumentInfoDialog
