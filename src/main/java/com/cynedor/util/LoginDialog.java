/*
 * Asks for a user name and a password below a message line, inside a button dialog. Both
 * constructors set the message, where null stands for the default, and call buildLayout.
 * buildLayout puts the message on the first row and a label with its field on each of the next two
 * rows, then routes the three buttons' actions to this dialog. actionPerformed stores the command
 * and disposes the dialog or shows help. The caller then reads isAccepted or isCancelled,
 * getUserName and getPassword. Text comes from a static table filled the same way as in the other
 * dialogs.
 */
package com.cynedor.util;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.ButtonDialog;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
  a dialog asking for a user name and password
  
*/
public class LoginDialog extends ButtonDialog implements ActionListener {
	// RESOURCES
   	private static Settings settings;
   	/**
   	 * Read by fixed index for titles, the default message, label texts, the panel position, button
   	 * commands and the help topic.
   	 */
   	private static final String strings[];

	static {
		String[] table = new String[13];
		// The second call continues at the index the first returned, so both inputs fill adjacent
		// slots of the 13-entry table.
		int count = unpackStrings(table, 0, "", 18, 96);
		unpackStrings(table, count, "", 6, 115);
		strings = table;
		settings = Settings.instance();
	}

	// INSTANCE DATA
	private JPanel panel;
	private String message, command;
	protected TextField userField;
	protected JPasswordField passwordField;

	/**
	 * constructor using the default message
	 */
	public LoginDialog() {
		// No owner frame is given, and message stays null so buildLayout substitutes the default
		// text.
		super((MainFrame)null, settings.decode(strings[10]), true);
		message=null;
		buildLayout();
	}

	// CONSTRUCTOR
	public LoginDialog(MainFrame frame, String msg) {
		super(frame, settings.decode(strings[0]), true);
		this.message=msg;
		buildLayout();
	}

	// decodes the XOR-encoded chunks of the packed string into the table, returns the next free index
	private static int unpackStrings(String[] table, int index, String packed, int chunkLength, int key) {
		// Each chunk's characters are XORed with key ^ mask(i), where i restarts at 0 for every
		// chunk. After the first chunk, each length comes from the character that precedes the
		// chunk.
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
	 * The value repeats every seven positions, so positions 0 and 7 share one value.
	 */
	private static int mask(int position) {
		switch (position % 7) {
			case 0: return 56;
			case 1: return 81;
			case 2: return 107;
			case 3: return 75;
			case 4: return 45;
			case 5: return 62;
			default: return 88;
		}
	}
	
    private void buildLayout() {
        centerOnOwner(400, 200);
        // body panel
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
        panel=new JPanel(layout);
		// Resolved here rather than in the constructor, so both constructors share the fallback.
		if (message == null) message=settings.decode(strings[5]);
        JLabel topLabel = new JLabel(message);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		// With zero horizontal weight the message takes no extra width; the fields below, with
		// weight 1.0, absorb the extra width instead.
		c.weightx=0.0;
		c.insets=new Insets(10, 10, 5, 10);
		layout.setConstraints(topLabel, c);
		panel.add(topLabel, c);        
        // user field
        LocalizedLabel userLabel = new LocalizedLabel(strings[1]);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=0;
		c.gridy=1;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.insets=new Insets(10, 10, 5, 10);
		layout.setConstraints(userLabel, c);
		panel.add(userLabel, c);        
		userField=new TextField();
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=1;
		c.gridy=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// Column 1 with full weight and REMAINDER width, so the text field stretches across the
		// rest of the row.
		c.weightx=1.0;
		c.gridheight=1;
		c.insets=new Insets(10, 10, 5, 10);
		layout.setConstraints(userField, c);
		// The constraints were already registered by setConstraints, so add needs none.
		panel.add(userField);
        // password field
        LocalizedLabel passwordLabel = new LocalizedLabel(strings[12]);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=0;
		c.gridy=2;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0.0;
		c.insets=new Insets(10, 10, 5, 10);
		layout.setConstraints(passwordLabel, c);
		panel.add(passwordLabel, c);        
		passwordField=new JPasswordField();
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=1;
		c.gridy=2;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx=1.0;
		c.gridheight=1;
		c.insets=new Insets(10, 10, 5, 10);
		layout.setConstraints(passwordField, c);
		panel.add(passwordField);
        // The panel is the only component placed in the content pane here; the buttons come from
        // the superclass.
        getContentPane().add(panel, strings[2]);
        okButton.setActionCommand(strings[6]);
		okButton.addActionListener(this);
        cancelButton.setActionCommand(strings[4]);
		cancelButton.addActionListener(this);
        closeButton.setActionCommand(strings[3]);
		closeButton.addActionListener(this);
    }

	@Override
	public void setVisible(boolean b) {
		if (b) {
			new CenterOnParent(this).apply();
		}
		super.setVisible(b);
	}
	
	public String getUserName() {
		return userField.getText();	
	}
	
	@Override
	public boolean isCancelled() {
		// Requires that a button action has already set command; before that, command is null.
		return (command.equals(strings[8]));
	}

	@Override
	public boolean isAccepted() {
		// Same precondition as isCancelled: only meaningful after actionPerformed has recorded a
		// command.
		return (command.equals(strings[11]));
	}

	public char[] getPassword() {
		// JPasswordField returns a new char array, so a caller can clear it after use without
		// touching the field.
		return passwordField.getPassword();
	}

	// ACTION LISTENER
	/**
	 * Respond to button press
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Kept so isCancelled and isAccepted can report which button closed the dialog after
		// dispose.
		command=event.getActionCommand();
		if (command.equals(strings[8])) {
			dispose();
		}
		else if (command.equals(strings[11])) {
			dispose();
		}
		else if (command.equals(strings[9])) HelpManager.showWindow(this, strings[7]);
	}
}
