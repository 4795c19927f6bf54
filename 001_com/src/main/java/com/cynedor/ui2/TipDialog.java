package com.cynedor.ui2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Provides tips.
 */
public class TipDialog extends BaseDialog implements ActionListener {
	protected ActionButton nextButton;
	protected ActionButton closeButton;
	protected LabeledCheckBox showTipsCheck;
	protected LocalizedLabel tipText;
	
	private static final String[] strings;

	// decode the packed dialog strings
	static {
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\r';
		int pos = -1;
		int key = 110;
		boolean lastPart = false;
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			decoded[count++] = decode(packed.substring(pos, pos + segmentLength), key);
			pos += segmentLength;
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
			} else if (!lastPart) {
				packed = "";
				packedLength = packed.length();
				segmentLength = '\u000e';
				pos = -1;
				key = 19;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

public TipDialog( final MainFrame owner) {
	super( owner, strings[7], true);
	buildLayout();
}

/**
 * Build the dialog layout.
 */
private void buildLayout() {
	// main tip panel
	GridBagLayout tipLayout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	JPanel topPanel = new JPanel( tipLayout);
	int gridy = 0, gridx = 0;

	// main panel icon
	LocalizedLabel mhLabel = new LocalizedLabel( localizer.getIcon( strings[11] ));
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = 1;
	constraints.gridheight = GridBagConstraints.REMAINDER;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.insets = new Insets(5,5,0,0);
	tipLayout.setConstraints( mhLabel, constraints );
	topPanel.add( mhLabel );

	// main panel heading label
	gridx += 1;
	LocalizedLabel headingLabel = new LocalizedLabel( strings[6]);
	headingLabel.setIcon( localizer.getIcon( strings[14] ) );
	headingLabel.setFont( headingLabel.getFont().deriveFont( Font.BOLD, 24f ) );
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.insets = new Insets(5,10,0,10);
	tipLayout.setConstraints(headingLabel, constraints);
	topPanel.add(headingLabel);

	gridx = 1;
	gridy += 1;
	// main panel horizontal divider
	LocalizedLabel mLabel = new LocalizedLabel();
	mLabel.setBorder(BorderFactory.createLineBorder(new Color(169,195,221)));
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.weightx = 0.1;
	constraints.weighty = 0.0;
	constraints.insets = new Insets(3,10,0,10);
	tipLayout.setConstraints(mLabel, constraints);
	topPanel.add(mLabel);

	gridy += 1;
	// main panel tip
	tipText = new LocalizedLabel();
	tipText.setForeground( Color.darkGray );
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 0.1;
	constraints.weighty = 0.1;
	constraints.insets = new Insets(10,15,3,15);
	tipLayout.setConstraints(tipText, constraints);
	topPanel.add(tipText);

	gridx = 1;
	gridy += 1;
	// main panel spacer
	LocalizedLabel mfLabel = new LocalizedLabel();
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.VERTICAL;
	constraints.weightx = 0.0;
	constraints.weighty = 0.1;
	constraints.insets = new Insets(0,0,0,0);
	tipLayout.setConstraints(mfLabel, constraints);
	topPanel.add(mfLabel);

	gridx = 1;
	gridy = gridy + 1;
	// main panel horizontal divider
	LocalizedLabel mdLabel = new LocalizedLabel();
	mdLabel.setBorder(BorderFactory.createLineBorder(new Color(169,195,221)));
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.weightx = 0.1;
	constraints.weighty = 0.0;
	constraints.insets = new Insets(3,10,0,10);
	tipLayout.setConstraints(mdLabel, constraints);
	topPanel.add(mdLabel);
	getContentPane().add( topPanel, strings[2]);

	// bottom panel
	GridBagLayout bottomLayout = new GridBagLayout();
	GridBagConstraints bottomConstraints = new GridBagConstraints();
	JPanel bottomPanel = new JPanel(bottomLayout);
	gridy = 0;
	gridx = 0;

	// show tips checkbox
	showTipsCheck = new LabeledCheckBox( strings[10], localizer.getBoolean(strings[13], true));
	bottomConstraints.anchor = GridBagConstraints.WEST;
	bottomConstraints.gridx = gridx;
	bottomConstraints.gridy = gridy;
	bottomConstraints.gridwidth = 1;
	bottomConstraints.gridheight = 1;
	bottomConstraints.fill = GridBagConstraints.NONE;
	bottomConstraints.weightx = 0.0;
	bottomConstraints.weighty = 0.0;
	bottomConstraints.insets = new Insets(5,0,0,0);
	bottomLayout.setConstraints(showTipsCheck, bottomConstraints);
	bottomPanel.add(showTipsCheck);

	// bottom panel horizontal spacer
	gridx += 1;
	LocalizedLabel bfLabel = new LocalizedLabel();
	bottomConstraints.anchor = GridBagConstraints.EAST;
	bottomConstraints.gridx = gridx;
	bottomConstraints.gridy = gridy;
	bottomConstraints.gridwidth = 1;
	bottomConstraints.gridheight = 1;
	bottomConstraints.fill = GridBagConstraints.HORIZONTAL;
	bottomConstraints.weightx = 0.1;
	bottomConstraints.weighty = 0.0;
	bottomConstraints.insets = new Insets(0,0,0,0);
	bottomLayout.setConstraints(bfLabel, bottomConstraints);
	bottomPanel.add(bfLabel);

	// bottom panel next button
	gridx += 1;
	nextButton = new ActionButton( strings[0]);
	nextButton.setMnemonic('N');
	nextButton.addActionListener(this);
	bottomConstraints.anchor = GridBagConstraints.EAST;
	bottomConstraints.gridx = gridx;
	bottomConstraints.gridy = gridy;
	bottomConstraints.gridwidth = 1;
	bottomConstraints.gridheight = 1;
	bottomConstraints.fill = GridBagConstraints.NONE;
	bottomConstraints.weightx = 0.0;
	bottomConstraints.weighty = 0.0;
	bottomConstraints.insets = new Insets(5,0,5,5);
	bottomLayout.setConstraints(nextButton, bottomConstraints);
	bottomPanel.add(nextButton);

	// bottom panel close button
	gridx += 1;
	closeButton = new ActionButton( strings[3]);
	closeButton.setMnemonic('C');
	closeButton.setDefaultCapable(true);
	closeButton.addActionListener(this);
	bottomConstraints.anchor = GridBagConstraints.EAST;
	bottomConstraints.gridx = gridx;
	bottomConstraints.gridy = gridy;
	bottomConstraints.gridwidth = 1;
	bottomConstraints.gridheight = 1;
	bottomConstraints.fill = GridBagConstraints.NONE;
	bottomConstraints.weightx = 0.0;
	bottomConstraints.weighty = 0.0;
	bottomConstraints.insets = new Insets(5,0,5,10);
	bottomLayout.setConstraints(closeButton, bottomConstraints);
	bottomPanel.add(closeButton);
	getContentPane().add(bottomPanel, strings[1] );

	// make escape key close the dialog
	EscapeKeyAction action = new EscapeKeyAction( this);
	KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	this.getRootPane().registerKeyboardAction(action, ks,
											  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	showNextTip();
	centerOnOwner( 525, 400);
	closeButton.requestFocus();
	this.getRootPane().setDefaultButton( closeButton );
}

/**
 * Show the next tip. Sequentially loops through the tips.
 * <p>
 * Override this method in a subclass to provide different tip processing.
 */
protected void showNextTip() {
	int numTips =  localizer.getInt( strings[5], 0);
	if ( numTips < 1 ) // no tips to display
		return;
	int tipNum = localizer.getInt( strings[9], 0)+1;
	if ( tipNum > numTips ) // wrap around to the first tip
		tipNum = 1;
	String tip = localizer.getString( TipDialog.strings[4] + tipNum, (String)null);
	tipText.setText( tip );
	localizer.setInt( TipDialog.strings[12], tipNum );
}

/**
 * Perform the appropriate action when a button is pressed on the dialog.
 *
 * @param ae the action event
 */
@Override
public void actionPerformed( ActionEvent ae) {
	final String[] strings = MainFrame.getStrings();
	Component source = (Component)ae.getSource();
	if ( source == closeButton ) {
		localizer.setBoolean( TipDialog.strings[8], showTipsCheck.isSelected());
		dispose();
		if ( null != strings )
			return;
	}

	if ( source == nextButton ) {
		showNextTip();
	}
}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		for ( int index = 0 ; index < chars.length ; index++ ) {
			int mask;
			switch ( index % 7 ) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 54;
					break;
			}
			chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
		}
		return new String(chars).intern();
	}
}
