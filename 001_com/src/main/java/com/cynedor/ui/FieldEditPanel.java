/*
 * Builds a search toolbar in which the user picks a field type from a combo box, types a value
 * into that type's input, and has it turned into a query expression. loadTypes fills the selector
 * from resource entries and records each entry's mode number in typeIndices, at the same index.
 * Choosing an entry calls setMode, which swaps the matching input into fieldPanel. Enter in the
 * active field, or the save button, calls notifyListeners, whose handlers can call getValue to get
 * the expression built by formatQuery and buildCondition. Many branches change course depending on
 * whether AppContext3.getEdition() returns null.
 */
package com.cynedor.ui;

import com.csvreader.CsvReader;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.LogConfig;
import com.cynedor.db.DatabaseSession;
import com.cynedor.db.LookupComboBox;
import com.cynedor.db.LookupEntry;
import com.cynedor.ui2.ButtonToolBar;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.TaskListener;
import com.cynedor.ui2.TextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serves as its own listener: action events from the selector, the inputs and the save button,
 * document events from the notes field, and task start and finish events that go to the host's
 * status bar or an error dialog.
 */
public class FieldEditPanel extends ButtonToolBar implements ActionListener, DocumentListener, TaskListener {

    /**
	 * Constructor initializes the controls.
	 */
	public FieldEditPanel( AppContext3 host ) {
		this.host = host;
		buildLayout();
	}

	/**
	 * Lays out the controls.
	 */
	private void buildLayout() {
		Border in = BorderFactory.createEmptyBorder( 4, 2, 0, 2 );
		Border out = BorderFactory.createMatteBorder( 1, 0, 0, 0, Color.lightGray );
		setBorder( BorderFactory.createCompoundBorder( out, in ) );

		// The handler list must exist before addListener or notifyListeners is called, so it is
		// created here rather than at its declaration.
		listeners = new Vector();

		iconKey = null;
		// The label starts with a null key; setIconKey supplies the icon later, and
		// refreshTooltips relabels it from the stored key.
		iconLabel = createLabel( iconKey, null );
		// Leading label.
		LocalizedLabel l = new LocalizedLabel( STRING_KEY[22] );
		l.setBorder( BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder( 0, 5, 0, 5 ), l.getBorder() ) );
		add( l );

		// Panel holding the type selector.
		GridBagLayout gl = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		JPanel p = new JPanel( gl );

		// loadTypes also rebuilds typeIndices, so it must run before setMode at the end of this
		// method, which looks modes up in that vector.
		typeSelector = new ChoiceComboBox( loadTypes() );
		typeSelector.setResourceKeys( STRING_KEY[19], STRING_KEY[39] );
		typeSelector.setMaximumRowCount( 25 );
		typeSelector.addActionListener( this );
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.weighty = 0;
		gc.insets = new Insets( 0, 0, 0, 0 );
		gl.setConstraints( typeSelector, gc );
		p.add( typeSelector );
		add( p );
		LocalizedLabel label = new LocalizedLabel( STRING_KEY[57] );
		label.setBorder( BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder( 0, 10, 0, 5 ), label.getBorder() ) );
		add( label );

		// A panel to hold the active input field.
		fieldLayout = new GridBagLayout();
		fieldConstraints = new GridBagConstraints();
		fieldPanel = new JPanel( fieldLayout );
		add( fieldPanel );

		// Save button
		saveButton = addButton( STRING_KEY[30], STRING_KEY[56],
			STRING_KEY[58], STRING_KEY[28], this );
		saveButton.setVerticalAlignment( SwingConstants.BOTTOM );
		saveButton.setVerticalTextPosition( SwingConstants.CENTER );
		saveButton.setHorizontalAlignment( SwingConstants.CENTER );
		saveButton.setHorizontalTextPosition( SwingConstants.RIGHT );
		// Disabled until setMode runs; modes 0 to 5 enable it there, while in mode 6
		// updateSaveState ties it to the notes text.
		saveButton.setEnabled( false );
		add( saveButton );

		LookupRegistry ac = AppContext3.getLookupRegistry();
		// Mode 0
		titleField = new TextField( 20 );
		titleField.addActionListener( this );
		titleField.setSelectOnFocus(true);
		titleField.setResourceKeys( STRING_KEY[32], STRING_KEY[39] );

		// Mode 1: only available when lookup source 24 exists
		if( ac.getSource( 24 ) != null ) {
			authorityField = new LookupComboBox( ac.getSource( 24 ) );
			authorityField.addActionListener( this );
			authorityField.setEditable( true );
			authorityField.setResourceKeys( STRING_KEY[3], STRING_KEY[39] );
			authorityField.setStrict(false);
		}

		// Mode 2
		authorField = new TextField( 20 );
		authorField.addActionListener( this );
		authorField.setSelectOnFocus(true);
		authorField.setResourceKeys( STRING_KEY[3], STRING_KEY[39] );

		// Mode 3
		dateField = new TextField( 20 );
		dateField.addActionListener( this );
		dateField.setSelectOnFocus(true);
		dateField.setResourceKeys( STRING_KEY[3], STRING_KEY[39] );

		// Mode 4
		publisherField = new TextField( 20 );
		publisherField.addActionListener( this );
		publisherField.setSelectOnFocus(true);
		publisherField.setResourceKeys( STRING_KEY[3], STRING_KEY[39] );

		// Mode 5
		isbnField = new TextField( 20 );
		isbnField.addActionListener( this );
		isbnField.setSelectOnFocus(true);
		isbnField.setResourceKeys( STRING_KEY[3], STRING_KEY[39] );

		// Mode 6: the save button follows the text content
		notesField = new TextField( 20 );
		notesField.addActionListener( this );
		notesField.setSelectOnFocus(true);
		// Only the notes field is watched for edits, so the save button reacts to typing only in
		// mode 6.
		notesField.getDocument().addDocumentListener( this );
		notesField.setResourceKeys( STRING_KEY[3], STRING_KEY[39] );

		// Runs last because it needs typeSelector, fieldPanel, saveButton and the title field
		// already built; it makes the title field the first active field.
		setMode( 0 );

	}

	/**
	 * Sets the specified mode. The corresponding combo box selection and
	 * active field are selected/shown.
	 */
	public void setMode( int mode ) {
		Vector v = typeIndices;
		// Finds the selector row whose recorded mode is this mode; if the mode was not loaded or
		// is disabled, i is -1 and the selection is cleared.
		int i = v.indexOf( String.valueOf( mode ) );
		String log = AppContext3.getEdition();
		this.mode = mode;
		// When getEdition() returns null each case breaks after its own work; otherwise control
		// falls through all later cases, so the last one reached sets pendingField. Example: mode
		// 2 with a non-null edition runs cases 2 to 6 and ends on notesField.
		switch( mode ) {
			case 0: {
				titleField.selectAll();
				pendingField = titleField;
				typeSelector.setSelectedIndex( i );
				saveButton.setEnabled( true );
				if( log == null ) {
					break;
				}
			}
			case 1: {
				pendingField = authorityField;
				saveButton.setEnabled( true );
				typeSelector.setSelectedIndex( i );
				if( log == null ) {
					break;
				}
			}
			case 2: {
				authorField.selectAll();
				pendingField = authorField;
				typeSelector.setSelectedIndex( i );
				saveButton.setEnabled( true );
				if( log == null ) {
					break;
				}
			}
			case 3: {
				dateField.selectAll();
				pendingField = dateField;
				typeSelector.setSelectedIndex( i );
				saveButton.setEnabled( true );
				if( log == null ) {
					break;
				}
			}
			case 4: {
				publisherField.selectAll();
				pendingField = publisherField;
				typeSelector.setSelectedIndex( i );
				saveButton.setEnabled( true );
				if( log == null ) {
					break;
				}
			}
			case 5: {
				isbnField.selectAll();
				pendingField = isbnField;
				typeSelector.setSelectedIndex( i );
				saveButton.setEnabled( true );
				if( log == null ) {
					break;
				}
			}
			// No break and no save-button change here; in mode 6 the button is driven by
			// updateSaveState as the notes text changes.
			case 6: {
				notesField.selectAll();
				pendingField = notesField;
				typeSelector.setSelectedIndex( i );
			}
		}
		// The field is swapped only when a different, non-null candidate is pending. A mode
		// outside 0 to 6 leaves pendingField at its previous value.
		if( pendingField != null && pendingField != activeField ) {
			// On the first call activeField is null and isAncestorOf returns false, so nothing is
			// removed.
			if( fieldPanel.isAncestorOf( activeField ) ) {
				fieldPanel.remove( activeField );
			}
			activeField = pendingField;
		    fieldConstraints
				.anchor = GridBagConstraints.CENTER;
			fieldConstraints.gridx = 0;
		    fieldConstraints.gridy = 0;
		    fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		    fieldConstraints.gridheight = 1;
		    fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		    fieldConstraints.weightx = 0.2;
		    fieldConstraints.weighty = 0;
		    fieldConstraints.insets = new Insets( 0, 0, 0, 0 );
			fieldLayout.setConstraints( activeField, fieldConstraints );
			fieldPanel.add( activeField );
			// Re-lays out the toolbar so that the newly added field gets its size and position.
			validate();
		}
		activeField.requestFocus();
	}

	/**
	 * Selects the mode of the first entry in the type selector.
	 */
	public void selectFirstType() {
		// Expects at least one enabled type; this read is outside the try, so an empty vector is
		// not caught below.
		String s = (String)typeIndices.elementAt( 0 );
		int n = -1;
		try {
			n = Integer.parseInt( s );
			setMode( n );
		} catch( Exception e ) {
			// A mode string that fails to parse is only logged at debug level, and the current
			// mode stays as it was.
			LogConfig.log.debug( e, e );
		}
	}

	/**
	 * Sets the text of the active field.
	 */
	public void setText2( String text ) {
		String log = AppContext3.getEdition();
		if( activeField instanceof TextField ) {
			((TextField)activeField).setText( text );
			if( log == null ) {
				return;
			}
		}
		// Covers the lookup combo box used in mode 1, since it is not a TextField.
		if( activeField instanceof LookupComboBox ) {
		    ((LookupComboBox)activeField).setText(text);
		}
	}

	/**
	 * Sets the icon key and updates the icon label.
	 */
	public void setIconKey( String key ) {
		iconKey = key;
		// The icon resource name is the key followed by the toolbar's title, so the same key can
		// yield different icons under different titles.
		iconLabel.setIcon( ResourceLocator2.getIcon( key + getTitle() ) );
	}

	/**
	 * Returns true if the save button is enabled.
	 */
	@Override
	public boolean isEnabled() {
		// Reports the save button's state instead of the panel's own; before buildLayout has
		// created the button it reports false.
		return saveButton == null ? false : saveButton.isEnabled();
	}

	/**
	 * Maintains a list of action handlers subscribed to events generated by this
	 * component.
	 */
	public void addListener( ActionHandler handler ) {
		listeners.addElement( handler );
	}

	public void refresh() {
		notifyListeners();
	}

	/**
	 * Notifies action handlers
	 */
	protected void notifyListeners() {
		int n = listeners.size();
		String log = AppContext3.getEdition();
		SelectionEvent e = new SelectionEvent( this );
		int i = 0;
		// Handlers run in registration order and all receive the same event; when getEdition() is
		// non-null the loop stops after the first handler.
		while( i < n ) {
			((ActionHandler)listeners.elementAt( i )).handle( e );
			++i;
			if( log != null ) {
				break;
			}
		}
	}

	/**
	 * Opens the picker.
	 */
	public void showPicker() {
		new FieldPicker( this ).open();
	}

	/**
	 * Returns the search expression for the active field.
	 */
	public String getValue() {
		// Passes the current mode to formatQuery; text inputs supply their text, and the lookup
		// combo box is passed in place of text.
		if( activeField instanceof TextField ) {
			return formatQuery( mode, ((TextField)activeField).getText(), null );
		}
		if( activeField instanceof LookupComboBox ) {
			return formatQuery( mode, null, (LookupComboBox)activeField );
		}
		return null;
	}

	/**
	 * Returns an expression to select the type of data associated with the active
	 * search field.
	 */
	protected String formatQuery( int type, String raw, LookupComboBox authorityField ) {
		// Stays empty if the type matches no case, which is what gets logged and returned then.
		String s = "";
		String tx = AppContext3.getEdition();
		switch( type ) {
			case 0: {
				// Each text case cleans the raw text first, then chooses one of three forms: one
				// for text that passes hasText, one for any non-blank text, and a fixed fallback.
				// With a null edition the first test that holds wins; otherwise later assignments
				// overwrite s and control falls into the next case.
				String text = DatabaseSession.cleanString( raw );
				// Mode 0 alone checks isEmpty before the other tests.
				if( DatabaseSession.isEmpty( text ) ) {
					s = STRING_KEY[42];
					if( tx == null ) {
						break;
					}
				}
				if( DatabaseSession.hasText( text ) ) {
					s = STRING_KEY[5] +
								text +
								STRING_KEY[47];
					if( tx == null ) {
						break;
					}
				}
				if( !DateStringUtil.isBlank( text ) ) {
					s = STRING_KEY[46] +
							text +
							STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				s = STRING_KEY[31];
				if( tx == null ) {
					break;
				}
			}
			case 1: {
				// With no combo box given, the raw text is looked up in source 24 and the
				// expression is built from the found entry's id.
				if( authorityField == null ) {
					LookupEntry se = AppContext3.getLookupRegistry().getSource( 24 ).find( raw );
					s = STRING_KEY[24] +
							DatabaseSession.formatLong( se.getId() ) +
							"";
					if( tx == null ) {
						break;
					}
				}
				String[] p = {STRING_KEY[33]};
				// This call uses the panel's own authorityField, not the parameter of the same
				// name.
				s = buildCondition( this.authorityField, p, false );
				if( tx == null ) {
					break;
				}
			}
			case 2: {
				String text = DatabaseSession.cleanString( raw );
				if( DatabaseSession.hasText( text ) ) {
					s = STRING_KEY[55] +
								text +
								STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				if( !DateStringUtil.isBlank( text ) ) {
					s = STRING_KEY[1] +
							text +
							STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				s = STRING_KEY[34];
				if( tx == null ) {
					break;
				}
			}
			case 3: {
				String text = DatabaseSession.cleanString( raw );
				if( DatabaseSession.hasText( text ) ) {
					s = STRING_KEY[18] +
								text +
								STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				if( !DateStringUtil.isBlank( text ) ) {
					s = STRING_KEY[13] +
							text +
							STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				s = STRING_KEY[4];
				if( tx == null ) {
					break;
				}
			}
			case 4: {
				String text = DatabaseSession.cleanString( raw );
				if( DatabaseSession.hasText( text ) ) {
					s = STRING_KEY[44] +
								text +
								STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				if( !DateStringUtil.isBlank( text ) ) {
					s = STRING_KEY[9] +
							text +
							STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				s = STRING_KEY[10];
				if( tx == null ) {
					break;
				}
			}
			case 5: {
				String text = DatabaseSession.cleanString( raw );
				if( DatabaseSession.hasText( text ) ) {
					s = STRING_KEY[45] +
								text +
								STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				if( !DateStringUtil.isBlank( text ) ) {
					s = STRING_KEY[50] +
							text +
							STRING_KEY[2];
					if( tx == null ) {
						break;
					}
				}
				s = STRING_KEY[48];
				if( tx == null ) {
					break;
				}
			}
			case 6: {
				// Mode 6 first builds one condition, from one of two forms depending on hasText,
				// and then repeats it eleven times inside a larger expression, once after each of
				// eleven fixed parts.
				String text = DatabaseSession.cleanString( raw );
				if( DatabaseSession.hasText( text ) ) {
					s = STRING_KEY[14] +
								text +
								"";
				} else {
					s = STRING_KEY[0] +
								text +
								STRING_KEY[26];
				}
				s = STRING_KEY[43] +
						s +
						STRING_KEY[16] +
						STRING_KEY[11] +
						s +
						STRING_KEY[40] +
						STRING_KEY[8] +
						s +
						STRING_KEY[40] +
						STRING_KEY[54] +
						s +
						STRING_KEY[40] +
						STRING_KEY[51] +
						s +
						STRING_KEY[40] +
						STRING_KEY[21] +
						s +
						STRING_KEY[40] +
						STRING_KEY[20] +
						s +
						STRING_KEY[40] +
						STRING_KEY[35] +
						s +
						STRING_KEY[40] +
						STRING_KEY[38] +
						s +
						STRING_KEY[40] +
						STRING_KEY[49] +
						s +
						STRING_KEY[40] +
						STRING_KEY[17] +
						s;
			}
		}
		// The finished expression is logged at debug level before it is returned.
		LogConfig.log.debug( STRING_KEY[15] + s );
		return s;
	}

	/**
	 * Returns a combined condition for the keywords/selections
	 */
	protected String buildCondition( LookupComboBox authorityField, String[] tn, boolean found ) {

		String tx = AppContext3.getEdition();
		String[] keys = new String[1];
		String key = null;
		int i = 0, j = 0;
		String s = "";
		// With a selection, key starts as the selected entry's name and may be wrapped; found then
		// decides how the keys are collected below.
		if( authorityField.hasSelection() ) {
			key = ((LookupEntry)authorityField.getItemAt( authorityField.getSelectedIndex() )).getName();
			if( key.indexOf( "" ) != -1 || key.indexOf( "" ) != -1 ) {
				found = true;
			}
			if( found ) {
				key = "" + key + "";
			}
		}
		// Keys come from the selected entry or from the editor text.
		collect: {
			// An unwrapped selection supplies its entry's key directly; with a null edition the
			// block ends there.
			if( !found && authorityField.hasSelection() ) {
				keys[0] = ((LookupEntry)authorityField.getItemAt( authorityField.getSelectedIndex() )).getKey();
				if( tx == null ) {
					break collect;
				}
			}
			// Otherwise the keys come from the editor text. Blank text gives one fixed key and
			// keeps only the first column name, and other text is matched through the lookup's
			// findKeys.
			s = (String)authorityField.getEditor().getItem();
			if( DateStringUtil.isBlank( s ) ) {
				keys[0] = STRING_KEY[52];
				String[] p = {tn[0]};
				tn = p;
				if( tx == null ) {
					break collect;
				}
			}
			if( s.equals( "" ) ) {
				return "" + tn[0] +
					STRING_KEY[12];
			}
			String[] matches = authorityField.getLookup().findKeys( s );
			// If findKeys finds no match, a fixed key is used with a null edition; with a non-null
			// edition keys becomes the null result.
			if( matches == null ) {
				keys[0] = STRING_KEY[41];
				if( tx != null ) {
					keys = matches;
				}
			} else {
				keys = matches;
			}
		}

		s = "";
		// Adds one piece per pair of key and column name, keys in the outer loop. Example: two
		// keys and one column give two pieces. With a non-null edition both loops stop after the
		// first pair.
		for( i = 0; i < keys.length; i++ ) {
			for( j = 0; j < tn.length; j++ ) {
				s += STRING_KEY[29] +
						tn[j] +
						STRING_KEY[53] +
						keys[i] +
						"";
				if( tx != null ) {
					break;
				}
			}
			if( tx != null ) {
				break;
			}
		}

		// Cuts the first three characters of the joined text and trims the rest before wrapping
		// the result.
		key = s.substring( 3 ).trim();

		return "" + key + "";
	}

	/**
	 * Refreshes tooltips, labels and the type selector.
	 */
	public void refreshTooltips() {
		// Reloads every tooltip, the icon label and the save button from resources, then rebuilds
		// the selector, so it can be called after the language or resources change.
		String s = STRING_KEY[25];
		setTooltip( typeSelector, s );

		s = STRING_KEY[3];
		setTooltip( titleField, s );
		setTooltip( authorField, s );
		setTooltip( dateField, s );
		setTooltip( publisherField, s );
		setTooltip( isbnField, s );
		setTooltip( notesField, s );
		updateLabel( iconLabel, iconKey, null );
		updateButton( saveButton, STRING_KEY[36], STRING_KEY[23], STRING_KEY[27] );
		refreshTypes();
	}

	/**
	 * Sets the tooltip of the specified component from a resource key.
	 */
	public void setTooltip( JComponent c, String tooltip ) {
		// A null component is ignored, so controls that were never created can be passed.
		if( c == null ) {
			return;
		}
		// A tooltip is shown only when the boolean resource allows it (true if unset) and a
		// non-blank key was given; the key itself is used as text when the resource has no string
		// for it.
		if( ResourceLocator2.getBoolean( STRING_KEY[37], true ) && !DateStringUtil.isBlank( tooltip ) ) {
			c.setToolTipText( ResourceLocator2.getString( tooltip, tooltip ) );
		} else {
			c.setToolTipText( null );
		}
	}

	/**
	 * Handles user actions
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		Component source = (Component)e.getSource();
		String tx = AppContext3.getEdition();

		if( source == typeSelector ) {
			int i = typeSelector.getSelectedIndex();
			if( i != -1 ) {
				// The selector row is turned into a mode through typeIndices, which loadTypes
				// keeps aligned with the selector's rows.
				String key = (String)typeIndices.elementAt( i );
				try {
					int n = Integer.parseInt( key );
					setMode( n );
				} catch( Exception ex ) {
					LogConfig.log.debug( ex, ex );
				}
			}
			// With a null edition a selector event ends here; otherwise it is also checked against
			// the field and save-button test below.
			if( tx == null ) {
				return;
			}
		}
		if( source == activeField || source == saveButton ) {
			// A disabled save button blocks Enter in the field as well, so a blank notes field in
			// mode 6 notifies no one.
			if( !saveButton.isEnabled() ) {
				return;
			}
			notifyListeners();
		}
	}

	/**
	 * Populates the combo box with items.
	 */
	public void refreshTypes() {
		String tx = AppContext3.getEdition();
		Object o = typeSelector.getSelectedItem();
		// loadTypes rebuilds typeIndices together with the new model, so any index read earlier
		// may point to a different mode afterwards.
		typeSelector.setModel( new DefaultComboBoxModel( loadTypes() ) );
		if( o != null ) {
			typeSelector.setSelectedItem( o );
			// The old selection is kept only if the same object is selected in the new model;
			// otherwise the first row is chosen.
			if( typeSelector.getSelectedItem() == o ) {
				return;
			}
			typeSelector.setSelectedIndex( 0 );
			if( tx == null ) {
				return;
			}
		}
		typeSelector.setSelectedIndex( 0 );
	}

	/**
	 * Returns the names of the enabled types and records their modes in typeIndices.
	 */
	private Vector loadTypes() {
    	Vector v = new Vector<>();
    	String log = AppContext3.getEdition();
    	typeIndices = new Vector();
    	int i = 0;
    	for( ;; ++i ) {
    		// Reads numbered resources from 0 upward; with a null edition the first missing number
    		// ends the list, and with a non-null edition only entry 0 is read.
    		String s = ResourceLocator2.getString( STRING_KEY[7] + i );
    		if( s == null && log == null ) {
    			return v;
    		}
    		// Each entry is "name;mode;enabled".
    		String name = null;
    		int id = -1;
    		boolean b = false;
    		try {
    			// If parsing throws an IOException, the stack trace is printed and b stays false,
    			// so that entry is skipped.
    			CsvReader reader = CsvReader.parse( s );
    			reader.setDelimiter( ';' );
    			reader.readRecord();
    			name = reader.get( 0 );
    			id = Integer.parseInt( reader.get( 1 ) );
    			b = Boolean.parseBoolean( reader.get( 2 ) );
    			reader.close();
    		} catch( IOException ex ) {
    			ex.printStackTrace();
    		}

    		// Only enabled entries are kept, and both vectors grow together. Example: entry 0
    		// enabled with mode 0, entry 1 disabled, entry 2 enabled with mode 3 give typeIndices
    		// "0","3", so selector row 1 means mode 3.
    		if( b ) {
    			v.addElement( name );
    			typeIndices.addElement( String.valueOf( id ) );
    		}
    		if( log != null ) {
    			break;
    		}
    	}
    	return v;
    }

	@Override
	public void changedUpdate( DocumentEvent e ) {
		// All three document callbacks re-check the save button; the instanceof test skips the
		// update while a combo box is active.
		if( activeField instanceof TextField ) {
			updateSaveState( (TextField)activeField );
		}
	}

	@Override
	public void insertUpdate( DocumentEvent e ) {
		if( activeField instanceof TextField ) {
			updateSaveState( (TextField)activeField );
		}
	}

	@Override
	public void removeUpdate( DocumentEvent e ) {
		if( activeField instanceof TextField ) {
			updateSaveState( (TextField)activeField );
		}
	}

	/**
	 * Sets Save Button enabled state based on text content
	 */
	private void updateSaveState( TextField field ) {
		String log = AppContext3.getEdition();
		// In mode 6 the button follows the text: enabled only when it is not blank; a disabled
		// field leaves the button as it is. In any other mode the button is enabled.
		if( mode == 6 ) {
			if( !field.isEnabled() ) {
				return;
			}
			String s = field.getText();
			boolean b = true;
			if( DateStringUtil.isBlank( s ) ) {
				b = false;
			}
			saveButton.setEnabled( b );
			if( log == null ) {
				return;
			}
		}
		saveButton.setEnabled( true );
	}

	/**
	 * Passes the task's message to the host's status bar.
	 */
	@Override
	public void onTaskStarted( TaskEvent e ) {
		// Shows a starting task's message in the host's status bar.
		host.getStatusBar().setMessage( e.getMessage() );
	}

	/**
	 * Shows the task's message in a dialog.
	 */
	@Override
	public void onTaskFinished( TaskEvent e ) {
		String message = e.getMessage();
		// The dialog's title is read from resources, and the host is passed as the first argument.
		Dialogs.showError( host, null, message, ResourceLocator2.getString(
			STRING_KEY[6] ) );
	}

	@Override
	public Component getComponent() {
		return host;
	}

	/**
	 * Set only by setMode; read by getValue, to pick the expression form, and by updateSaveState.
	 */
	protected int mode; // current mode
	protected AppContext3 host;
	protected LocalizedLabel iconLabel;
	protected String iconKey; // key used to load the icon label's image
	protected TextField titleField; // mode 0
	protected LookupComboBox authorityField; // mode 1
	protected TextField authorField; // mode 2
	protected TextField dateField; // mode 3
	protected TextField publisherField; // mode 4
	protected TextField isbnField; // mode 5
	protected TextField notesField; // mode 6
	protected LocalizedButton saveButton;
	protected JComponent activeField; // field currently shown
	/**
	 * Candidate chosen by setMode's switch; it becomes activeField only if it is non-null and
	 * differs from it.
	 */
	protected JComponent pendingField;
	protected JPanel fieldPanel; // Holds the active field
	protected GridBagLayout fieldLayout; // for swapping the active field
	protected GridBagConstraints fieldConstraints; // for swapping the active field
	private Vector listeners; // action handlers
	protected ChoiceComboBox typeSelector;
	/**
	 * Holds modes as strings, which is why setMode searches it with String.valueOf(mode).
	 */
	protected Vector typeIndices; // mode number of each type selector entry
	private static final String[] STRING_KEY;

	static {
		// Table of 59 slots; the second unpack call continues at the index the first call returns.
		String[] strings = new String[59];
		int count = unpack( "", (char)8, 47, strings, 0 );
		unpack( "", (char)13, 112, strings, count );
		STRING_KEY = strings;
	}

	/**
	 * Decodes the length-prefixed chunks of a packed string into the table,
	 * starting at the given index. Returns the next free index.
	 */
	private static int unpack( String packed, char firstLength, int seed, String[] table, int index ) {
		// Each chunk is length characters long. The first length is given, and each later length
		// is the single character that follows the previous chunk.
		int length = firstLength;
		int pos = 0;
		for( ;; ) {
			if (packed.isEmpty()) return index;
			char[] chars = packed.substring( pos, pos + length ).toCharArray();
			int k = 0;
			do {
				// Each character is XORed with the seed combined with a key that depends on its
				// position within the chunk.
				chars[k] = (char)( chars[k] ^ ( seed ^ mask( k ) ) );
				k++;
			} while( k < chars.length );
			// Interning makes equal table entries the same String object.
			table[index++] = new String( chars ).intern();
			pos += length;
			if( pos >= packed.length() ) {
				return index;
			}
			length = packed.charAt( pos );
			pos++;
		}
	}

	/**
	 * Returns the mask value for a character position.
	 */
	private static int mask( int position ) {
		// The key repeats every seven positions: position 8 gives the same value as position 1,
		// which is 95.
		switch( position % 7 ) {
			case 0:
				return 101;
			case 1:
				return 95;
			case 2:
				return 65;
			case 3:
				return 121;
			case 4:
				return 95;
			case 5:
				return 96;
			default:
				return 123;
		}
	}
}
