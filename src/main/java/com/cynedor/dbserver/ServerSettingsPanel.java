/*
 * Builds a settings form with a server chooser and three numeric port fields for listening,
 * administration and proxy use, pre-filled from the settings object. Each port field tracks its
 * own edit state: isUnchanged reports whether any was edited, refresh clears those flags and
 * discardChanges reverts the fields. validate2 first runs checkInput, which stops at the first
 * field that is not an integer from 0 to 65535, shows an error and focuses that field. Only when
 * all three pass are the values written back to settings.
 */
package com.cynedor.dbserver;

import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.util.StringLoader;
import com.cynedor.util.TextUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

class ServerSettingsPanel extends FormPanel {
	private ChangeTrackingComboBox serverCombo;
	
	protected TextField listenPort;
	protected TextField adminPort;
	protected TextField proxyPort;
	private String keyPrefix;
	final MainFrame owner;
	/**
	 * Filled once by the static block below; each index used in this class points into this array,
	 * for settings keys and layout constraints alike.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = 9;
		int pos = -1;
		int key = 48;
		boolean lastPart = false;
		// Each pass XORs a chunk of data with key XOR a mask that cycles every seven positions,
		// then reads the next chunk's length from the character after the chunk. A second run with
		// its own key and chunk length is processed once before the loop ends.
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0: mask = 126; break;
					case 1: mask = 66; break;
					case 2: mask = 31; break;
					case 3: mask = 94; break;
					case 4: mask = 42; break;
					case 5: mask = 49; break;
					default: mask = 118; break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 10;
			pos = -1;
			key = 61;
			lastPart = true;
		}
		strings = decoded;
	}

	public ServerSettingsPanel(MainFrame owner,String keyPrefix) {
		// The base class receives keys built from keyPrefix and table entries.
		super(keyPrefix+strings[6],keyPrefix+strings[5]);
		this.owner = owner;
		this.keyPrefix = keyPrefix;
        
        JPanel fieldPanel = new JPanel();
        GridBagLayout layoutTmp0 = new GridBagLayout();
        GridBagConstraints constraintsTmp0 = new GridBagConstraints();
        fieldPanel.setLayout(layoutTmp0);
        
        // Each row starts its own column counter at 0, so the label gets column 0 and the
        // post-increment leaves 1 for the field beside it.
        int gridTmp0 = 0;
        LocalizedLabel serverLabel= new LocalizedLabel(strings[3]);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp0++;
        constraintsTmp0.gridy = 0;
        constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.VERTICAL;
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
        // Labels get a 15 pixel left inset and VERTICAL fill. The fields below use NONE fill with
        // a 5 pixel left inset, so each field keeps its preferred size.
        constraintsTmp0.insets = new Insets(10, 15, 5, 5);
        layoutTmp0.setConstraints(serverLabel, constraintsTmp0);
        fieldPanel.add(serverLabel);
        // The server can only be picked from the list, never typed.
        serverCombo =new ChangeTrackingComboBox(); 
        serverCombo.setEditable(false);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp0;
        constraintsTmp0.gridy = 0;
        constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.NONE;
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
        constraintsTmp0.insets = new Insets(10, 5, 5, 5);
        
        layoutTmp0.setConstraints(serverCombo, constraintsTmp0);
       
        fieldPanel.add(serverCombo);
        
        int gridTmp1 = 0;
        LocalizedLabel listenLabel= new LocalizedLabel(strings[13]);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp1++;
        constraintsTmp0.gridy = 1;
        constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.VERTICAL;
        constraintsTmp0.insets = new Insets(10, 15, 5, 5);
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
       
        layoutTmp0.setConstraints(listenLabel, constraintsTmp0);
        fieldPanel.add(listenLabel);
        listenPort = new TextField(6,5);
        listenPort.setInputType(1);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp1;
        constraintsTmp0.gridy = 1;
                constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.NONE;
        constraintsTmp0.insets = new Insets(10, 5, 5, 5);
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
        layoutTmp0.setConstraints(listenPort, constraintsTmp0);
        fieldPanel.add(listenPort);
        
        int gridTmp2 = 0;
        LocalizedLabel adminLabel= new LocalizedLabel(strings[14]);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp2++;
        constraintsTmp0.gridy = 2;
        constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.VERTICAL;
        constraintsTmp0.insets = new Insets(10, 15, 5, 5);
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
        layoutTmp0.setConstraints(adminLabel, constraintsTmp0);
        fieldPanel.add(adminLabel);
        adminPort = new TextField(6,5);
        adminPort.setInputType(1);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp2;
        constraintsTmp0.gridy = 2;
                constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.NONE;
        constraintsTmp0.insets = new Insets(10, 5, 5, 5);
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
        layoutTmp0.setConstraints(adminPort, constraintsTmp0);
        fieldPanel.add(adminPort);
        
        
        int gridTmp3 = 0;
        LocalizedLabel proxyLabel= new LocalizedLabel(strings[10]);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp3++;
        constraintsTmp0.gridy = 3;
        constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.VERTICAL;
        constraintsTmp0.insets = new Insets(10, 15, 5, 5);
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
        layoutTmp0.setConstraints(proxyLabel, constraintsTmp0);
        fieldPanel.add(proxyLabel);
        proxyPort = new TextField(6,5);
        proxyPort.setInputType(1);
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = gridTmp3;
        constraintsTmp0.gridy = 3;
                constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.NONE;
        constraintsTmp0.insets = new Insets(10, 5, 5, 5);
        constraintsTmp0.weightx = 0;
        constraintsTmp0.weighty = 0;
        layoutTmp0.setConstraints(proxyPort, constraintsTmp0);
        fieldPanel.add(proxyPort);
        
        // Every other cell has zero weight, so this empty filler at column 3, row 4 takes all
        // spare width and height through its 0.1 weights and BOTH fill. This keeps the four rows
        // packed at the top left.
        LocalizedLabel filler = new LocalizedLabel();
      
        constraintsTmp0.anchor = GridBagConstraints.NORTHWEST;
        constraintsTmp0.gridx = 3;
        constraintsTmp0.gridy = 4;
        constraintsTmp0.gridwidth =1;
        constraintsTmp0.gridheight = 1;
        constraintsTmp0.fill = GridBagConstraints.BOTH;
        constraintsTmp0.insets = new Insets(0, 0, 0, 0);
        constraintsTmp0.weightx = 0.1;
        constraintsTmp0.weighty = 0.1;
        layoutTmp0.setConstraints(filler, constraintsTmp0);
        fieldPanel.add(filler);
        
       // fill out field values here.
        
        listenPort.setText(settings.getString(strings[9]));
        adminPort.setText(settings.getString(strings[1]));
        proxyPort.setText(settings.getString(strings[0]));
        
        // The combo gets a model and selects index 0 only when TextUtils.isEmpty reports the
        // loaded array as non-empty, so index 0 is selected only when entries exist.
        String [] servers= StringLoader.getValues();
        
        if(!TextUtils.isEmpty(servers)){
        	
        	serverCombo.setModel(new DefaultComboBoxModel(servers));
        	
        	serverCombo.setSelectedIndex(0);
        }
        listenPort.requestFocus();
        add(fieldPanel,strings[4]);
	}
	/**
	 * Returns false as soon as any of the three port fields reports an edit; the server combo is
	 * not consulted.
	 */
	public boolean isUnchanged() {
		if(listenPort.isModified())return false;
		if(adminPort.isModified())return false;
		if(proxyPort.isModified())return false;
		return true;
	}
	/**
	 * Clears the modified flag on all three port fields, so isUnchanged reports true until the
	 * next edit.
	 */
	public void refresh() {
		listenPort.setModified(false);
		adminPort.setModified(false);
		proxyPort.setModified(false);
        
	}
	/**
	 * Only the three port fields are reverted; the server combo is left as it is.
	 */
	public void discardChanges(){
		listenPort.revert();
		adminPort.revert();
        proxyPort.revert();
	}

	@Override
	public boolean checkInput() {
		// Fields are checked in on-screen order and the method returns at the first failure. As a
		// result, at most one error dialog appears per call and focus goes to the failing field.
		if (!isValidPort(listenPort.getText())) { 
			listenPort.requestFocus();
			return false;
		}
		if (!isValidPort(adminPort.getText())) { 
			adminPort.requestFocus();
			return false;
		}
		if (!isValidPort(proxyPort.getText())) { 
			proxyPort.requestFocus();
			return false;
		}
		
		return true;
	}
	@Override
	public  boolean validate2() {
		   // Nothing is saved unless all three ports pass; a failed check returns false and leaves
		   // settings untouched.
		   if(!checkInput()) return false;
		   
		   // now save values
		   
		   settings.setString(strings[11],listenPort.getText());
		   // Each value is stored as the raw field text, which checkInput has just confirmed
		   // parses as a port number.
		   settings.setString(strings[7],adminPort.getText());
		   settings.setString(strings[2],proxyPort.getText());
		   
		   return true;
		}
	
	/**
	 * Accepts text that Integer.parseInt reads as a value from 0 to 65535 inclusive. Rejected are
	 * blank text, text parseInt cannot read such as "80a" or " 80" (it does not trim spaces), and
	 * out-of-range values such as 70000 or -1. On rejection the method shows an error dialog
	 * itself before returning false, so callers only need to react to the result.
	 */
	public boolean isValidPort(String s){
		boolean valid = true;
		if(TextUtils.isBlank(s)){
			valid = false;
		}
		else {
			try{

				int integerValue= Integer.parseInt(s);
				// For example, "65535" and "0" pass, while "65536" fails.
				if (integerValue<0 || integerValue>65535 ) valid = false;
			}
			catch( NumberFormatException ex){
				valid = false;
			}
		}
		
		// Both texts passed to the dialog are read from settings under table keys.
		if(!valid){
			Dialogs.showError(this,null,settings.getString(strings[12]),settings.getString(strings[8]));
			return false;
		}
		return true;
	}
	

    /**
     * This panel supplies no title of its own through getTitle.
     */
    @Override
    public String getTitle() {return null;}
 
}
