/*
 * Builds an options form for a file cache: three top-level check boxes, then a titled group
 * holding a directory path with a browse button, a follow-links check, a size spinner and a
 * confirmation check. Every control starts from a settings value, and validate2 writes all of them
 * back only after checkInput accepts the path. Item events keep the group's controls enabled only
 * while the custom-path box is ticked, and the spinner is further tied to the follow-links box.
 * Labels and settings keys are looked up by index in a string table that the static initializer
 * fills before any constructor runs.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 *  A panel that allows the user to manage file cache options.
 */
public class CacheOptionsPanel extends FormPanel implements ActionListener, ItemListener {
	private TrackedCheckBox systemCheck;
	private TrackedCheckBox readonlyCheck;
	private TrackedCheckBox customPathCheck;
	/**
	 * Holds the directory path, either typed by the user or set by the browse button.
	 */
	private TextField pathField;
	private ActionButton browseButton;
	/**
	 * Created on the first browse click and reused on later clicks.
	 */
	private FileChooser directoryChooser;
	private TrackedCheckBox followLinksCheck;
	private NumberSpinner sizeSpinner;
	private TrackedCheckBox confirmCheck;

	public CacheOptionsPanel() {
		// STRINGS is already filled here, because static initialization finishes before any
		// instance is built.
		super( STRINGS[ 15 ], null );
		buildLayout();
	}

	/**
	 *  Build the panel layout.
	 */
	public void buildLayout() {
		JPanel cachePanel = new JPanel();
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		cachePanel.setLayout( gridBag );
		// Row and column track the next free grid cell, and row advances once per placed
		// component.
		int row = 0;
		int column = 0;

		// top checks
		systemCheck = new TrackedCheckBox( STRINGS[ 26 ], settings.getBoolean( STRINGS[ 1 ]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		// REMAINDER makes the check box span the full grid width, so each one sits alone on its
		// row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 10, 10, 0, 10 );
		gridBag.setConstraints( systemCheck, constraints );
		cachePanel.add( systemCheck );
		row++;

		readonlyCheck = new TrackedCheckBox( STRINGS[ 16 ], settings.getBoolean( STRINGS[ 6 ]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 10, 10, 0, 10 );
		gridBag.setConstraints( readonlyCheck, constraints );
		cachePanel.add( readonlyCheck );
		row++;

		customPathCheck = new TrackedCheckBox( STRINGS[ 4 ], settings.getBoolean( STRINGS[ 21 ]));
		// Only this box and followLinksCheck notify itemStateChanged; the other check boxes just
		// hold state until validate2 reads them.
		customPathCheck.addItemListener( this );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 10, 10, 0, 10 );
		gridBag.setConstraints( customPathCheck, constraints );
		// Row is not advanced here; that happens just before the titled group is placed, so the
		// group lands on the next row.
		cachePanel.add( customPathCheck );

		// pathPanel
		TitledPanel customPanel = new TitledPanel( STRINGS[ 28 ]);
		customPanel.setLayout( new BoxLayout( customPanel, BoxLayout.Y_AXIS ));

		JPanel pathPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
		LocalizedLabel label = new LocalizedLabel( STRINGS[ 18 ]);
		pathPanel.add( label );

		pathField = new TextField( 25 );
		pathField.setText( settings.getString( STRINGS[ 5 ]));
		pathPanel.add( pathField );
		browseButton = new ActionButton( STRINGS[ 19 ]);
		browseButton.addActionListener( this );
		pathPanel.add( browseButton );
		customPanel.add( pathPanel );

		JPanel maintenancePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
		followLinksCheck = new TrackedCheckBox( STRINGS[ 11 ], settings.getBoolean( STRINGS[ 27 ]));
		followLinksCheck.addItemListener( this );
		maintenancePanel.add( followLinksCheck );
		customPanel.add( maintenancePanel );

		JPanel sizePanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 20, 0 ));
		LocalizedLabel sizeLabel = new LocalizedLabel( STRINGS[ 2 ]);
		sizePanel.add( sizeLabel );
		// The model starts at 5 and allows 5 to 25 in steps of 1; the stored setting then replaces
		// the starting value.
		sizeSpinner = new NumberSpinner( new SpinnerNumberModel( 5, 5, 25, 1 ));
		sizeSpinner.setEditorColumns( UiMetrics.getBorderWidth() );
		sizeSpinner.setValue( settings.getInt( STRINGS[ 22 ] ));
		sizePanel.add( sizeSpinner );
		sizePanel.add( new LocalizedLabel( STRINGS[ 17 ]));
		customPanel.add( sizePanel );

		JPanel confirmPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ));
		confirmCheck = new TrackedCheckBox( STRINGS[ 7 ], settings.getBoolean( STRINGS[ 31 ]));
		confirmPanel.add( confirmCheck );
		customPanel.add( confirmPanel );

		// Applies the same enable rules as itemStateChanged to the loaded values, so the two must
		// stay in step. For example, with custom path ticked and follow links unticked, every
		// control in the group is enabled except the spinner.
		if ( customPathCheck.isSelected()) {
			pathField.setEnabled( true );
			browseButton.setEnabled( true );
			followLinksCheck.setEnabled( true );
			sizeSpinner.setEnabled( true );
			confirmCheck.setEnabled( true );
			if ( !followLinksCheck.isSelected()) {
				sizeSpinner.setEnabled( false );
			}
		} else {
			pathField.setEnabled( false );
			browseButton.setEnabled( false );
			followLinksCheck.setEnabled( false );
			sizeSpinner.setEnabled( false );
			confirmCheck.setEnabled( false );
		}

		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// A nonzero weightx lets the group take up spare horizontal space.
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets( 10, 10, 5, 10 );
		gridBag.setConstraints( customPanel, constraints );
		cachePanel.add( customPanel );

		LocalizedLabel spacerLabel = new LocalizedLabel();
		row++;
		column = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		// The spacer's weighty absorbs leftover vertical space, keeping the earlier rows packed at
		// the top.
		constraints.weighty = 0.1;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		gridBag.setConstraints( spacerLabel, constraints );
		cachePanel.add( spacerLabel );
		add( cachePanel, STRINGS[ 24 ]);
	}

	/**
	 *  Ensure that the panel is valid.
	 *
	 *@return    true if the panel values are valid, otherwise false
	 */
	@Override
	public boolean checkInput() {
		// make sure that the cache directory is a valid directory, if the custom path check is selected
		if ( customPathCheck.isSelected()) {
			// A blank path is rejected first, and focus moves to the field. Otherwise, a path that
			// does not exist or is not a directory is rejected without moving focus. Both cases
			// show an error and return false.
			if ( TextUtils.isBlank( pathField.getText())) {
				Dialogs.showError( content, null, settings.getString( STRINGS[ 9 ]), settings.getString( STRINGS[ 12 ]));
				pathField.requestFocus();
				return false;
			}
			File file = new File( pathField.getText());
			if ( !file.exists() || !file.isDirectory()) {
				Dialogs.showError( content, null, settings.getString( STRINGS[ 13 ]), settings.getString( STRINGS[ 3 ]));
				return false;
			}
		}
		return true;
	}

	/**
	 *  Get the title of this panel
	 *
	 *@return    the panel title
	 */
	@Override
	public String getTitle() {
		return STRINGS[ 10 ];
	}

	/**
	 *  Persist any changes made to the panel
	 */
	@Override
	public boolean validate2() {
		// Nothing is saved unless checkInput passes, so a rejected path leaves every setting
		// unchanged.
		if ( !checkInput()) {
			return false;
		}
		settings.setBoolean( STRINGS[ 8 ], systemCheck.isSelected());
		settings.setBoolean( STRINGS[ 0 ], readonlyCheck.isSelected());
		settings.setBoolean( STRINGS[ 20 ], customPathCheck.isSelected());
		// The path text is stored even when the custom path box is unticked.
		settings.setString( STRINGS[ 14 ], pathField.getText());
		settings.setBoolean( STRINGS[ 25 ], followLinksCheck.isSelected());
		settings.setInteger( STRINGS[ 23 ], ( Integer ) sizeSpinner.getValue() );
		settings.setBoolean( STRINGS[ 30 ], confirmCheck.isSelected());
		return true;
	}

	/**
	 *  Handle browse action.
	 *
	 *@param  e  the action
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		Component source = ( Component ) e.getSource();
		if ( source == browseButton ) {
			if ( directoryChooser == null ) {
				directoryChooser = new FileChooser( content, settings.getString( STRINGS[ 29 ]), null );
				directoryChooser.setCheckSelection( false );
			}
			// The reused chooser is switched to directories just before showing and back to files
			// just after.
			directoryChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
			directoryChooser.resetFilters();
			directoryChooser.setDirectory( pathField.getText());
			directoryChooser.show();
			directoryChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
			String path = directoryChooser.getSelectedPath();
			// With no selected path, the field keeps its current text.
			if ( path == null ) {
				return;
			}
			pathField.setText( path );
		}
	}

	/**
	 *  Handle check select action
	 *
	 *@param  e  the action
	 */
	@Override
	public void itemStateChanged( ItemEvent e ) {
		Component source = ( Component ) e.getSource();
		// Enables or disables the whole group to match the box, applying the same spinner
		// exception used in buildLayout.
		if ( source == customPathCheck ) {
			if ( customPathCheck.isSelected()) {
				pathField.setEnabled( true );
				browseButton.setEnabled( true );
				followLinksCheck.setEnabled( true );
				sizeSpinner.setEnabled( true );
				confirmCheck.setEnabled( true );
				if ( !followLinksCheck.isSelected()) {
					sizeSpinner.setEnabled( false );
				}
			} else {
				pathField.setEnabled( false );
				browseButton.setEnabled( false );
				followLinksCheck.setEnabled( false );
				sizeSpinner.setEnabled( false );
				confirmCheck.setEnabled( false );
			}
		}
		// The spinner is enabled exactly when follow links is ticked.
		if ( source == followLinksCheck ) {
			if ( followLinksCheck.isSelected()) {
				sizeSpinner.setEnabled( true );
			} else {
				sizeSpinner.setEnabled( false );
			}
		}
	}
	private static final String[] STRINGS;
	// Decodes the panel's text table from two packed sources, each made of length-prefixed segments.
	static {
		// There are 32 slots, so the two sources together can supply at most 32 segments before an
		// ArrayIndexOutOfBoundsException.
		String[] table = new String[32];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = 18;
		// Position starts at -1 because the loop increments it before the first read.
		int position = -1;
		int key = 30;
		boolean secondSource = false;
		while ( true ) {
			position++;
			if (packed.isEmpty()) break;
			// Reads one segment. The first segment is 18 chars at positions 0 to 17, its
			// successor's length char is at 18, and the next segment begins at 19.
			char[] chars = packed.substring( position, position + segmentLength ).toCharArray();
			int index = 0;
			do {
				int mask;
				switch ( index % 7 ) {
					case 0 :
						mask = 96;
						break;
					case 1 :
						mask = 45;
						break;
					case 2 :
						mask = 118;
						break;
					case 3 :
						mask = 38;
						break;
					case 4 :
						mask = 49;
						break;
					case 5 :
						mask = 95;
						break;
					default :
						mask = 3;
						break;
				}
				// Each char is XORed with key XOR a mask that repeats every 7 chars. For the first
				// source, index 0 uses 30 ^ 96 = 126, and index 7 uses 126 again.
				chars[ index ] = ( char )( chars[ index ] ^ ( key ^ mask ));
				index++;
			} while ( index < chars.length );
			// Decoded segments fill the table in order, and count gives the next free slot.
			table[ count++ ] = new String( chars ).intern();
			// After this step, position points at the char that gives the next segment's length,
			// if one remains.
			position += segmentLength;
			if ( position < packedLength ) {
				segmentLength = packed.charAt( position );
				continue;
			}
			// When the first source runs out, decoding restarts on the second source with key 98
			// and a first length of 18. When the second source runs out, the loop ends.
			if ( secondSource ) {
				break;
			}
			secondSource = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 18;
			position = -1;
			key = 98;
		}
		STRINGS = table;
	}
}
