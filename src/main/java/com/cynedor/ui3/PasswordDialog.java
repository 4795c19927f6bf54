package com.cynedor.ui3;

import com.cynedor.help.HelpManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

// Dialog that asks the user for a password.
public class PasswordDialog extends com.cynedor.ui2.ButtonDialog implements java.awt.event.ActionListener {
	public PasswordDialog( com.cynedor.ui2.MainFrame controller) {
		super( controller, texts[0], true);
		layoutComponents();
	}
	private void layoutComponents() {
		centerOnOwner( 400, 200);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel = new JPanel( layout);
		int x =0;
		int y = 0;
		java.awt.Component label = new com.cynedor.ui2.LocalizedLabel( texts[2]);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new java.awt.Insets( 0,0,5,0);
		layout.setConstraints( label, constraints);
		panel.add( label, constraints);
		y++;
		x = 0;		
		label= new com.cynedor.ui2.LocalizedLabel( texts[1]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new java.awt.Insets( 20,10,5,10);
		layout.setConstraints( label, constraints);
		panel.add( label, constraints);
		x++;
		passwordField = new JPasswordField( 20);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new java.awt.Insets( 20,10,5,10);
		layout.setConstraints( passwordField, constraints);
		panel.add( passwordField);
		getContentPane().add( panel, texts[9]);
		okButton.setActionCommand( texts[6]);
		okButton.addActionListener( this);
		cancelButton.setActionCommand( texts[7]);
		cancelButton.addActionListener( this);
		closeButton.setActionCommand( texts[10]);
		closeButton.addActionListener( this);
	}
	public String getPassword() {
		return new String( passwordField.getPassword());
	}
	protected javax.swing.JPasswordField passwordField;
	private javax.swing.JPanel panel;
	@Override
	public void actionPerformed( java.awt.event.ActionEvent event) {
		com.cynedor.ui2.MainFrame[] frames = AppContext.getFrames();
		String command = event.getActionCommand();
		if( command.equals( texts[8])) {
			dispose();
			if( frames == null) {
				return;
			}
		}
		if( command.equals( texts[5])) {
			dispose();
			if( frames == null) {
				return;
			}
		}
		if( command.equals( texts[3])) {
			HelpManager.showWindow( this, texts[4]);
		}
	};
	private static final String[] texts;
	static {
		String[] decoded = new String[11];
		int count = unpack( decoded, 0, "", '\u0010', 5);
		unpack( decoded, count, "", '\u0006', 76);
		texts = decoded;
	}
	// Splits a packed string into its length-prefixed parts and unscrambles each one into target
	private static int unpack( String[] target, int count, String packed, int length, int key) {
		int pos = 0;
		while( true) {
			if (packed.isEmpty()) return count;
			char[] chars = packed.substring( pos, pos + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch( i % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 46;
						break;
					default:
						mask = 60;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while( i < chars.length);
			target[count++] = new String( chars).intern();
			pos += length;
			if( pos >= packed.length()) {
				return count;
			}
			length = packed.charAt( pos);
			pos++;
		}
	}
}
