package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SettingsStore;

class DisplaySettingsPanel extends FormPanel implements ItemListener {
	final static private String strings[];
	static {
		// Decodes the string table: the first chunk is 14 chars long, after each chunk
		// the next char gives the length of the following one
		String[] decoded=new String[30];
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='\u000e';
		int pos=-1;
		int key=86;
		boolean lastBlock=false;
		while(true) {
			pos++;
			if (data.isEmpty()) break;
			char chars[]=data.substring(pos,pos+chunkLength).toCharArray();
			int index=0;
			do {
				int mask;
				switch(index%7) {
					case 0: mask=44; break;
					case 1: mask=38; break;
					case 2: mask=22; break;
					case 3: mask=29; break;
					case 4: mask=73; break;
					case 5: mask=30; break;
					default: mask=126; break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			} while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			if((pos+=chunkLength)<dataLength) {
				chunkLength=data.charAt(pos);
				continue;
			}
			if(lastBlock) {
				break;
			}
			data="";
			dataLength="".length();
			chunkLength='\u000e';
			pos=-1;
			key=91;
			lastBlock=true;
		}
		strings=decoded;
	}
	private TextField nameField;
	private ChoiceComboBox sizeBox;
	private ChoiceComboBox styleBox;
	private ChoiceComboBox colorBox;
	private LocalizedLabel descLabel;
	final OptionsDialog owner;
	
	public DisplaySettingsPanel(OptionsDialog owner) {
		super(Messages.getInstance().getString(strings[18]), Messages.getInstance().getString(strings[15]));
		
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		JPanel panel=new JPanel(layout);
		this.owner=owner;
		
		// Row: name
		int row=0;
		int column=0;
		LocalizedLabel nameLabel=new LocalizedLabel(strings[16]);

		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(0,10,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(nameLabel,constraints);
		panel.add(nameLabel);

		
		nameField=new TextField(20);
		constraints.anchor=GridBagConstraints.WEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.insets=new Insets(0,10,0,10);
		constraints.weightx=0.1; 
		constraints.weighty=0.0;
		layout.setConstraints(nameField,constraints);
		panel.add(nameField);

		// Row: size
		row++;
		column=0;
		LocalizedLabel sizeLabel=new LocalizedLabel(strings[5]);

		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(20,10,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(sizeLabel,constraints);
		panel.add(sizeLabel);

		sizeBox=new ChoiceComboBox(OptionsDialog.getSizeOptions().getList(strings[20]));
		sizeBox.addItemListener(this);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.NONE;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(20,10,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(sizeBox,constraints);
		panel.add(sizeBox);

		// Row: Style
		row++;
		column=0;
		LocalizedLabel styleLabel=new LocalizedLabel(strings[8]);

		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(20,10,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(styleLabel,constraints);
		panel.add(styleLabel);

		
		styleBox=new ChoiceComboBox(OptionsDialog.getStyleOptions().getList(strings[4]));
		styleBox.addItemListener(this);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(20,10,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(styleBox,constraints);
		panel.add(styleBox);

		// Row: Color
		row++;
		column=0;
		LocalizedLabel colorLabel=new LocalizedLabel(strings[21]);

		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(20,10,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(colorLabel,constraints);
		panel.add(colorLabel);

		
		colorBox=new ChoiceComboBox(OptionsDialog.getColorOptions().getList(strings[0]));
		colorBox.addItemListener(this);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(20,10,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(colorBox,constraints);
		panel.add(colorBox);

		descLabel=new LocalizedLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=column++;
		constraints.gridy=row;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.insets=new Insets(20,0,0,10);
		constraints.weightx=0.0; 
		constraints.weighty=0.0;
		layout.setConstraints(descLabel,constraints);
		panel.add(descLabel);


		this.add(panel,strings[1]);
		descLabel.setText(strings[7]);
		sizeBox.setSelectedIndex(OptionsDialog.getSizePreferences().getInt(strings[28],0));
		styleBox.setSelectedIndex(OptionsDialog.getStylePreferences().getInt(strings[25],0));
		colorBox.setSelectedIndex(OptionsDialog.getColorPreferences().getInt(strings[6],0));

		modified=true;
	}

	// Overrides
	
	@Override
	public void onActivated() {
		OptionsDialog.getButtonBar(owner).getDefaultButton().setActive(false);
		this.nameField.setText(OptionsDialog.getDefaults().getString(strings[29]));
		new SelectTextTask(this).start();
	}
	
	@Override
	public boolean confirmClose(boolean confirm) {
		if(!confirm) {
			return true;
		}
		
		// Must have a valid name
		if(DateStringUtil.isBlank(nameField.getText())) {
			Dialogs.showError(OptionsDialog.getDialog(owner),null,OptionsDialog.getMessages().getString(strings[23]),
				OptionsDialog.getDialogMessages().getString(strings[13]));
			nameField.requestFocus();
			return false;
		}

		SettingsStore settings=this.getSettings();
		settings.setValue(strings[17],nameField.getText());
		OptionsDialog.getProfileList(owner).refresh();

		getSettings().setValue(strings[28],new Integer(sizeBox.getSelectedIndex()));
		getSettings().setValue(strings[19],sizeBox.getSelectedItem());
		getSettings().setValue(strings[25],new Integer(styleBox.getSelectedIndex()));
		getSettings().setValue(strings[14],styleBox.getSelectedItem());
		getSettings().setValue(strings[6],new Integer(colorBox.getSelectedIndex()));
		getSettings().setValue(strings[24],colorBox.getSelectedItem());
		OptionsDialog.getStatusPanel(owner).getHelpLink().setTarget(strings[22],strings[12]);

		return true;
	}
	
	@Override
	public String getHelpText() {
		switch(Session.getMode()) {
			case 1: 
				return strings[3];
		    case 2:
		    	return strings[2];
		    case 3: 
		    	return strings[26];
		    default: 
		    	return strings[9];
		}
	}

	public void itemStateChanged(ItemEvent event) {
		Component source=(Component)event.getSource();
		String description=null;
		if(source==styleBox) {
			switch(styleBox.getSelectedIndex()) {
				case 0: description=strings[27]; break;
				case 1: description=strings[10]; break;
				case 2: description=strings[11]; break;
			}
			if(!DateStringUtil.isBlank(description)) {
				descLabel.setText(description);
			}
		}
	}

	static TextField getNameField(DisplaySettingsPanel panel) {
		return panel.nameField;
	}
}
