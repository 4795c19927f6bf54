/*
 * A modal reminder dialog shows a message built from text lines and a detail line formatted with a
 * subject, plus a check box for not showing it again. Callers set the mode and subject and call
 * buildMessage before setVisible(true), because showing the dialog reads those fields into the
 * labels. When the default button is pressed, actionPerformed hides the dialog and, depending on
 * mode and the check box, stores false under one or two boolean settings in appContext.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ExtendedDialog;
import com.cynedor.ui2.LocalizedLabel;

@SuppressWarnings( "serial" )
public class ReminderDialog extends ExtendedDialog implements ActionListener {
	/**
	 * Holds the bevelled message panel in the first row and the check box below it.
	 */
	private JPanel            mainPanel;

	protected LocalizedLabel  messageLabel;

	protected LocalizedLabel  detailLabel;

	protected int             mode;

	protected String          subject;

	protected String          message;

	protected CheckBox        dontShowCheckBox;

	/** obfuscated strings */
	private static final String[] strings = new String[10];

	/**
	 * The labels are filled in later by setVisible. The dialog registers itself on the default
	 * button and removes the primary and close buttons from the button panel.
	 */
	public ReminderDialog( final MainWindow owner ) {
		super( owner, strings[4], true );
		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		mainPanel = new JPanel( gbl );

		final JPanel messagePanel = new JPanel();
		final GridBagLayout pgbl = new GridBagLayout();
		final GridBagConstraints pc = new GridBagConstraints();
		messagePanel.setLayout( pgbl );
		messagePanel.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );

		messageLabel = new LocalizedLabel();
		messageLabel.setHorizontalAlignment( SwingConstants.CENTER );
		messageLabel.setVerticalAlignment( SwingConstants.BOTTOM );

		detailLabel = new LocalizedLabel();
		detailLabel.setHorizontalAlignment( SwingConstants.CENTER );
		detailLabel.setVerticalAlignment( SwingConstants.TOP );

		int row = 0, col = 0;
		pc.anchor = GridBagConstraints.NORTHWEST;
		pc.gridx = col;
		pc.gridy = row;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each label ends its row and the two
		// labels stack vertically.
		pc.gridwidth = 0;
		pc.gridheight = 1;
		pc.fill = GridBagConstraints.BOTH;
		pc.weightx = 0.1;
		pc.weighty = 0.1;
		pc.insets = new Insets( 0, 0, 0, 0 );
		pgbl.setConstraints( messageLabel, pc );
		messagePanel.add( messageLabel );

		row++;
		col = 0;
		pc.anchor = GridBagConstraints.NORTHWEST;
		pc.gridx = col;
		pc.gridy = row;
		pc.gridwidth = 0;
		pc.gridheight = 1;
		pc.fill = GridBagConstraints.BOTH;
		pc.weightx = 0.1;
		pc.weighty = 0.1;
		pc.insets = new Insets( 0, 0, 0, 0 );
		pgbl.setConstraints( detailLabel, pc );
		messagePanel.add( detailLabel );

		row = 0;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets = new Insets( 10, 10, 10, 10 );
		gbl.setConstraints( messagePanel, c );
		mainPanel.add( messagePanel );
		row++;

		col = 0;
		dontShowCheckBox = new CheckBox( strings[8] );
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = 0;
		c.gridheight = 1;
		// With no fill and zero weights the check box keeps its preferred size, and the message
		// panel takes all the extra space.
		c.fill = GridBagConstraints.NONE;
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.insets = new Insets( 10, 10, 0, 0 );
		gbl.setConstraints( dontShowCheckBox, c );
		mainPanel.add( dontShowCheckBox, c );

		getContentPane().add( mainPanel, strings[6] );
		defaultButton.addActionListener( this );
		buttonPanel.remove( primaryButton );
		buttonPanel.remove( closeButton );
		setDialogSize( 400, 300 );
	}

	public void setMode( final int mode ) {
		this.mode = mode;
	}

	public void setSubject( final String subject ) {
		this.subject = subject;
	}

	/**
	 * The message is a prefix, then each non-null line followed by a separator, then a suffix. For
	 * example, {"A", null, "B"} gives strings[2] + "A" + strings[0] + "B" + strings[0] +
	 * strings[3]. When Flags.get() is non-null, the loop stops after the first entry. A null array
	 * throws NullPointerException.
	 */
	public void buildMessage( final String[] lines ) {
		final String flag = Flags.get();
		message = strings[2];
		for ( int ii = 0; ii < lines.length; ii++ ) {
			if ( lines[ii] != null ) {
				message += lines[ii] + strings[0];
			}
			if ( flag != null ) {
				break;
			}
		}
		message += strings[3];
	}

	public void requestOkFocus() {
		defaultButton.requestFocus();
	}

	@Override
	public void setVisible( final boolean visible ) {
		// Labels are refreshed only when showing. Hiding goes straight to the superclass. The
		// dialog is centred before super.setVisible, so it appears in place.
		final String flag = Flags.get();
		if ( visible ) {
			final Object[] args = new Object[] { subject };
			// Mode 1 uses the strings[7] detail template unless the flag is non-null. Every other
			// mode uses strings[1]. The subject is the template's only argument.
			if ( mode == 1 ) {
				messageLabel.setText( message );
				detailLabel.setText( appContext.getString( strings[7], args ) );
				if ( flag != null ) {
					messageLabel.setText( message );
					detailLabel.setText( appContext.getString( strings[1], args ) );
				}
			} else {
				messageLabel.setText( message );
				detailLabel.setText( appContext.getString( strings[1], args ) );
			}
			new DialogCentering( this ).center();
		}
		super.setVisible( visible );
	}

	@Override
	public void actionPerformed( final ActionEvent e ) {
		final String flag = Flags.get();
		final Component source = (Component) e.getSource();
		// Events from any other source are ignored.
		if ( source == defaultButton ) {
			setVisible( false );
			// In mode 1, an unchecked box stores nothing. A checked box stores false under
			// strings[9], and also under strings[5] only when the flag is non-null.
			if ( mode == 1 ) {
				if ( !dontShowCheckBox.isSelected() ) {
					return;
				}
				appContext.setBoolean( strings[9], false );
				if ( flag == null ) {
					return;
				}
			}
			if ( dontShowCheckBox.isSelected() ) {
				appContext.setBoolean( strings[5], false );
			}
		}
	}

static {
		// Fills strings in order, chunk by chunk. Each chunk's length is read from the character
		// just after the previous chunk. After the first block, a second block is read with its
		// own first chunk length and key, and the loop ends after that block.
		int i = 0;
		String s = "";
		int l = s.length();
		char c = 4;
		int m = -1;
		int key = 61;
		boolean lastBlock = false;
		while (true) {
			m++;
			if (s.isEmpty()) break;
			String s2 = s.substring( m, m + c);
			char array[] = s2.toCharArray();
			int n = 0;
			// each chunk gets at least one pass, even when it is a single character
			do {
				int mask;
				switch( n % 7 ) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 4;
					break;
				}
				// Each character is XORed with the key combined with one of seven masks, chosen by
				// its position modulo 7.
				array[n] = (char) (array[n] ^ (key ^ mask));
				n++;
			} while (n < array.length);
			String s3 = new String( array ).intern();
			strings[i++] = s3;
			m += c;
			if (m < l) {
				c = s.charAt(m);
			} else if (!lastBlock) {
				// switch to the second block of encoded data
				m = -1;
				s = "";
				l = s.length();
				c = 12;
				key = 86;
				lastBlock = true;
			} else {
				break;
			}
		}
	}
}
