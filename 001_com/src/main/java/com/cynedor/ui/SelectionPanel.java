package com.cynedor.ui;

import com.cynedor.core.Messages;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui.dialog.FormPanel;
import com.cynedor.ui.dialog.SettingsStore;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Panel offering four radio button options for choosing the items to use.
 */
class SelectionPanel extends FormPanel implements ActionListener {
    protected LocalizedRadioButton optionOne;
    protected LocalizedRadioButton optionTwo;
    protected LocalizedRadioButton optionThree;
    protected LocalizedRadioButton optionFour;
    final AppContext2 owner; 
	//////////////////////////////////////////////////////////////////////
	//
	//   Constructor
	//
	//////////////////////////////////////////////////////////////////////
	public SelectionPanel(AppContext2 owner) {
		super(Messages.getInstance().getString(strings[8]),
		      Messages.getInstance().getString(strings[17]));
        this.owner = owner;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints grid = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        int y = 0;
        
        // Create the first option.
        javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
        optionOne = new LocalizedRadioButton(
          AppContext2.getResources().getString(strings[13]),
          AppContext2.getPreferences().getInt(strings[9],1) == 1); 
        optionOne.addActionListener(this);
        group.add(optionOne);
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.gridx = 0;
        grid.gridy = y;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.gridheight = 1;
        grid.fill = grid.HORIZONTAL;
        grid.insets = new Insets(10, 10, 0, 10);      
        grid.weightx = .1;
        grid.weighty = 0.;
        layout.setConstraints(optionOne, grid);
        panel.add(optionOne);
        y++;
        
        // Create the second option.
        optionTwo = new LocalizedRadioButton(
          AppContext2.getMessages().getString(strings[15]),
          AppContext2.getSettings().getInt(strings[14]) == 2);
        optionTwo.addActionListener(this);
        group.add(optionTwo);
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.gridx = 0;
        grid.gridy = y;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.gridheight = 1;
        grid.fill = grid.HORIZONTAL;
        grid.insets = new Insets(3, 10, 0, 10);      
        grid.weightx = .1;
        grid.weighty = 0.;
        layout.setConstraints(optionTwo, grid);
        panel.add(optionTwo);
        y++;
        
        // Create the third option.
        optionThree = new LocalizedRadioButton(
          AppContext2.getLabels().getString(strings[1]),
          AppContext2.getOptions().getInt(strings[14]) == 3);
        optionThree.addActionListener(this);
        group.add(optionThree);
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.gridx = 0;
        grid.gridy = y;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.gridheight = 1;
        grid.fill = grid.HORIZONTAL;
        grid.insets = new Insets(3, 10, 0, 10);      
        grid.weightx = .1;
        grid.weighty = 0.;
        layout.setConstraints(optionThree, grid);
        panel.add(optionThree);
        y++;
        
        // Create the fourth option.
        optionFour = new LocalizedRadioButton(
          AppContext2.getMessageBundle().getString(strings[12]),
          AppContext2.getSettings2().getInt(strings[14]) == 4);
        optionFour.addActionListener(this);
        group.add(optionFour);
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.gridx = 0;
        grid.gridy = y;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.gridheight = 1;
        grid.fill = grid.HORIZONTAL;
        grid.insets = new Insets(3, 10, 0, 10);      
        grid.weightx = .1;
        grid.weighty = 0.;
        layout.setConstraints(optionFour, grid);
        panel.add(optionFour);
        y++;
        
        // Create an empty item to mop up spare space.
        LocalizedLabel filler = new LocalizedLabel();
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.gridx = 0;
        grid.gridy = y;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.gridheight = 0;
        grid.fill = grid.BOTH;
        grid.insets = new Insets(0, 0, 0, 0);
        grid.weightx = .1;
        grid.weighty = .1;
        layout.setConstraints(filler, grid);
        panel.add(filler);
        
        // Add the option panel.
        add(panel, strings[16]);
		modified = true;
        
        // Set the default value.
        AppContext2.getSession(owner).getSettingsStore().setValue(strings[3], new Integer(
          AppContext2.getPreferences2().getInt(strings[14],1)));
        
        
	}
	
	//////////////////////////////////////////////////////////////////////
	//
	//   Panel Lifecycle methods
	//
	//////////////////////////////////////////////////////////////////////  
    /*
     * FormPanel
     */
    @Override
    public void onActivated() {
        AppContext2.getStatusBar(owner).getBusyIndicator().setBusy(
          false);
        optionOne.setEnabled(false);
        optionTwo.setEnabled(false);
        optionThree.setEnabled(false);
        optionFour.setEnabled(false);
        modified = false;
        Object[] args = new Object[1];
        owner.activeCount = AppContext3.getCurrentSession().getCount();
        
        // Show the count for the first option.
        args[0] = new Integer(owner.activeCount);
        optionOne.setText(AppContext2.getFormatter().format(
          strings[7], args));
        if (owner.activeCount > 0) {
            optionOne.setEnabled(true);
            optionFour.setEnabled(true);
            modified = true;
        }
        
        // Examine the current results.
        ResultsView results = ((AppContext3)
          AppContext2.getSession2(owner)).getResults();
        if (results != null) {
            
            // Show the count for the second option.
            owner.columnCount = results.getColumnCount();
            args[0] = new Integer(owner.columnCount);
            optionTwo.setText(AppContext2.getCountFormatter().format(
              strings[5], args));
            if (owner.columnCount > 0) {
                optionTwo.setEnabled(true);
            }
            owner.selectedIndex = results.getSelectedIndex();
            // Show the count for the third option.
            args[0] = new Integer(owner.selectedIndex);
            optionThree.setText(AppContext2.getListFormatter().format(
              strings[10], args));
            if (owner.selectedIndex > 0) {
                optionThree.setEnabled(true);
            }
        }
    }
	
	/*
	 * FormPanel
	 */
	@Override
	public boolean confirmClose(boolean cancelled) {
        SettingsStore store = getSettings();
        String path = AppContext3.getCurrentName();
        int option = ((Integer)store.getValue(strings[18])).intValue();
        
        // The fourth option sets its own section value.
        if (option == 4) {
            AppContext2.getPanelOf(owner).getSections().putValue(
              strings[11], strings[6]);
            if (path == null) {
                return true;
            }
        }
        
        // Select the section entry.
        AppContext2.getFormOf(owner).getSections().putValue(
          strings[0], strings[2]);
		return true;
	}
    
    /*
     * FormPanel
     */
    @Override
    public String getHelpText() { return strings[4]; }

    /*
     * FormPanel
     */
	@Override
	public boolean isCancellable() { return owner.canClose(); }
    
    /*
     * ActionListener 
     */
    @Override
    public void actionPerformed(ActionEvent action) {
        modified = true;
        String path = AppContext3.getCurrentName();
        Object source = action.getSource();
        if (source == optionOne) {
            getSettings().setValue(strings[18], new Integer(1));            
            if (path == null) {
                return;
            }
        }
        if (source == optionTwo) {
            getSettings().setValue(strings[18], new Integer(2));            
            if (path == null) {
                return;
            }
        }
        if (source == optionThree) {
            getSettings().setValue(strings[18], new Integer(3));            
            if (path == null) {
                return;
            }
        }
        if (source == optionFour) {
            getSettings().setValue(strings[18], new Integer(4));            
        }
    }
    
    /************************************************************************
     * Implementation
     ************************************************************************/
    // Masks applied in turn to the characters of each encoded string.
    private static final int[] MASKS = { 12, 93, 72, 123, 102, 110, 123 };

    private static final String[] strings;

    // Decodes the string table from its two encoded blocks.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char size = '\u0003';
        int key = 72;
        int pos = -1;
        boolean last = false;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            decoded[count++] = decode(encoded.substring(pos, pos + size), key);
            if ((pos += size) < length) {
                size = encoded.charAt(pos);
                continue;
            }
            if (last) {
                break;
            }
            // Continue with the second encoded block.
            last = true;
            encoded = "";
            length = encoded.length();
            size = '\u000e';
            key = 13;
            pos = -1;
        }
        strings = decoded;
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
