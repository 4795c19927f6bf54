/*
 * Shows a code split into two parts above a combo box of alternative codes, so the user can pick
 * one of them. Both constructors store the code and the list and then call buildLayout. That
 * method builds the label and combo box and routes the actions of the OK, cancel and close buttons
 * to this dialog's actionPerformed. actionPerformed records the button's command and either
 * disposes the dialog or opens help. Afterwards the caller reads isAccepted, isCancelled and
 * getSelectedCode. All text comes from a static table that unpackStrings and mask fill once, and
 * titles pass through settings.decode.
 */
package com.cynedor.util;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
  a dialog for choosing one of several codes
  
*/
public class CodeChoiceDialog extends ButtonDialog implements ActionListener {
	// RESOURCES
   	private static Settings settings;
   	/**
   	 * Filled once in the static block and read by fixed index for titles, the label format, the
   	 * panel's layout position, button commands and the help topic.
   	 */
   	private static final String strings[];

	static {
		String[] table = new String[11];
		// The second call starts at the index the first call returned, so both packed inputs fill
		// consecutive slots of the 11-entry table.
		int count = unpackStrings(table, 0, "", 4, 92);
		unpackStrings(table, count, "", 9, 53);
		strings = table;
		settings = Settings.instance();
	}

	// INSTANCE DATA
	protected Vector codes;
	protected String code;
	protected ChangeTrackingComboBox choiceBox;
	private String command;

	// CONSTRUCTOR
	public CodeChoiceDialog(BaseDialog dialog, String gtin, Vector codes) {
		super(dialog, settings.decode(strings[2]), true);
		this.code = gtin;
		this.codes = codes;
		buildLayout();
	}

	public CodeChoiceDialog(MainFrame frame, String gtin, Vector codes) {
		super(frame, settings.decode(strings[7]), true);
		this.code = gtin;
		this.codes = codes;
		buildLayout();
	}

	// decodes the XOR-encoded chunks of the packed string into the table, returns the next free index
	private static int unpackStrings(String[] table, int index, String packed, int chunkLength, int key) {
		// Each character of a chunk is XORed with key ^ mask(i). The first chunk's length is
		// passed in, and each later chunk's length is read from the character just before it.
		int start = 0;
		while (true) {
			if (packed.isEmpty()) return index;
			char[] chars = packed.substring(start, start + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			} while (++i < chars.length);
			table[index++] = new String(chars).intern();
			start += chunkLength;
			if (start >= packed.length()) return index;
			chunkLength = packed.charAt(start);
			start++;
		}
	}

	/**
	 * Cycles through seven values by position modulo 7, so position 7 uses the same value as
	 * position 0, and position 8 the same as position 1.
	 */
	private static int mask(int position) {
		switch (position % 7) {
			case 0: return 78;
			case 1: return 10;
			case 2: return 87;
			case 3: return 41;
			case 4: return 12;
			case 5: return 84;
			default: return 57;
		}
	}
	
    private void buildLayout() {
        centerOnOwner(475, 200);
        // body panel
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
        JPanel bodyPanel=new JPanel(layout);
        // Current code
        Object[] codeParts = {code.substring(0, 6), code.substring(6)};
        // The code is split after its sixth character to supply the format's two arguments, e.g.
        // 12345678 gives 123456 and 78. A code shorter than six characters throws
        // StringIndexOutOfBoundsException.
        LocalizedLabel codeLabel = new LocalizedLabel(settings.format(strings[3], codeParts));
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=0.1;
		c.weighty=0.0;
		c.insets=new Insets(0, 5, 10, 5);
		layout.setConstraints(codeLabel, c);
		bodyPanel.add(codeLabel, c);        
		// Choices combo
		choiceBox=new ChangeTrackingComboBox(codes);
		// The same constraints object is reused, so every field is set again here rather than
		// carried over from the label.
		c.anchor=GridBagConstraints.NORTH;
		c.gridx=0;
		c.gridy=1;
		c.fill=GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx=0.1;
		c.weighty=0.0;
		c.gridheight=1;
		c.insets=new Insets(10, 5, 15, 5);
		layout.setConstraints(choiceBox, c);
		// Added without constraints because setConstraints above has already registered them with
		// the layout.
		bodyPanel.add(choiceBox);
        getContentPane().add(bodyPanel, strings[6]);
        okButton.setActionCommand(strings[10]);
		okButton.addActionListener(this);
        cancelButton.setActionCommand(strings[4]);
		cancelButton.addActionListener(this);
        closeButton.setActionCommand(strings[0]);
		closeButton.addActionListener(this);
		pack();
    }

	@Override
	public void setVisible(boolean b) {
		// Centers before the superclass call so the dialog first appears in its final position.
		if (b) {
			new CenterOnParent(this).apply();
		}
		super.setVisible(b);
	}
	
	public String getSelectedCode() {
		return (String)choiceBox.getSelectedItem();	
	}
	
	 @Override
	 public boolean isCancelled() {
		 // With no command recorded yet, the dialog does not count as cancelled; otherwise only
		 // strings[8] counts.
		 if (!TextUtils.isBlank(command)) return (command.equals(strings[8]));
		 else return false;
	 }
	 @Override
	 public boolean isAccepted() {
		 // Unlike isCancelled, this defaults to true when no command was recorded, so a dialog
		 // closed without a button press counts as accepted.
		 if (!TextUtils.isBlank(command)) return (command.equals(strings[5]));
		 else return true;
	 }

	// ACTION LISTENER
	/**
	 * Respond to button press
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Stored before branching so isCancelled and isAccepted can still read it after dispose.
		command=event.getActionCommand();
		if (command.equals(strings[10])) {
			dispose();
		}
		else if (command.equals(strings[4])) {
			dispose();
		}
		else if (command.equals(strings[1])) HelpManager.showWindow(this, strings[9]);
	}
}
