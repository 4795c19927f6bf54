/*
 * Builds a grid form with a header row and one row per slot, and fills each row's check box,
 * description field and choice box from values read through resources. Each value's key is a
 * prefix plus the zero-based slot index. isLoadable writes those values back once validateSettings
 * passes. All captions and key prefixes come from the static strings table, which the static
 * initializer fills before any constructor runs. isLoadable reads the component arrays that the
 * constructor creates.
 */
package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui2.CheckBox;
import com.cynedor.ui2.ChoiceComboBox;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.TextField;

/**
 * A settings panel for the user assignable slots. Each slot row has a caption, a check box,
 * a description field and a choice combo box.
 *
 */
public class SlotSettingsPanel extends FormPanel
{

	/**
	 * These are parallel arrays indexed by zero-based slot number. The constructor sizes each one
	 * to slotCount, so index i in all three belongs to displayed row i + 1.
	 */
	private CheckBox[] checkBoxes;
	private TextField[] descriptionFields;
	private ChoiceComboBox[] choiceBoxes;
	/**
	 * Bounds both the row-building loop and the save loop. A negative value makes the
	 * constructor's array allocations throw NegativeArraySizeException, and zero yields only the
	 * header row and the filler.
	 */
	protected int slotCount;

	private static final String[] strings;

	/**
	 * Fills the 17-entry strings table from encoded blocks. Each part's characters are XORed with
	 * key ^ mask, where the mask cycles through seven values by character position, and each
	 * decoded part is interned and appended in order.
	 */
	static
	{
		String[] decoded = new String[ 17 ];
		int decodedCount = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 16;
		// Starts at -1 because the loop increments position before reading, so the first part
		// begins at offset 0 and each later increment skips a length prefix. For example, after
		// the first 16-char part, position becomes 16, the length is read from offset 16, and the
		// next part starts at 17.
		int position = -1;
		int key = 122;
		boolean lastPart = false;

		while ( true )
		{
			position++;
			if (data.isEmpty()) break;
			char[] chars = data.substring( position, position + partLength ).toCharArray();
			int charIndex = 0;
			do
			{
				int mask;
				switch ( charIndex % 7 )
				{
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 61;
					break;
				default:
					mask = 58;
					break;
				}
				// For charIndex 9, 9 % 7 is 2, so mask is 127, and with key 122 the character is
				// XORed with 122 ^ 127 = 5.
				chars[charIndex] = (char) ( chars[charIndex] ^ ( key ^ mask ) );
				charIndex++;
			}
			while ( charIndex < chars.length );
			decoded[decodedCount++] = new String( chars ).intern();

			position += partLength;
			if ( position < dataLength )
			{
				// Each following part is prefixed with its length
				partLength = data.charAt( position );
				continue;
			}
			// A block is exhausted at this point. The first time, lastPart is false, so decoding
			// switches to the second block with its own key and first part length; exhausting the
			// second block ends the loop.
			if ( lastPart )
			{
				break;
			}

			// Continue with the second encrypted block
			lastPart = true;
			data = "";
			dataLength = data.length();
			partLength = 14;
			position = -1;
			key = 25;
		}
		strings = decoded;
	}

	public SlotSettingsPanel( int slotCount )
	{
		super( strings[12], strings[1] );
		this.slotCount = slotCount;
		// Layout the panel
		JPanel panel = null;
		GridBagLayout gbag = null;
		GridBagConstraints gc = null;

		// x and y are the grid column and row. x runs from 0 to 3 across the slot, check box,
		// description and choice columns, and y is 0 for the header and index + 1 for each slot
		// row.
		int x = 0, y = 0;
		panel = new JPanel();
		gbag = new GridBagLayout();
		gc = new GridBagConstraints();
		panel.setLayout( gbag );

		// Setup the Slot column
		LocalizedLabel slotCountLabel = new LocalizedLabel( strings[0], 2 );
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0;
		gc.insets = new Insets( 0, 5, 3, 5 );
		gbag.setConstraints( slotCountLabel, gc );
		panel.add( slotCountLabel );

		x++;

		// Setup the check box column
		LocalizedLabel checkBoxesLabel = new LocalizedLabel( strings[2], 2 );
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0;
		gc.insets = new Insets( 0, 10, 3, 5 );
		gbag.setConstraints( checkBoxesLabel, gc );
		panel.add( checkBoxesLabel );

		x++;

		// Setup description column
		LocalizedLabel descriptionFieldsLabel = new LocalizedLabel( strings[16], 0 );
		String flag = RuntimeState.getMarker();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.insets = new Insets( 0, 5, 3, 5 );
		gbag.setConstraints( descriptionFieldsLabel, gc );
		panel.add( descriptionFieldsLabel );

		x++;

		LocalizedLabel choiceBoxesLabel = new LocalizedLabel( strings[14], 0 );
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = x;
		gc.gridy = y;
		// REMAINDER makes this the last cell of the row, so the next component added starts a new
		// row.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.insets = new Insets( 0, 5, 3, 10 );
		gbag.setConstraints( choiceBoxesLabel, gc );
		panel.add( choiceBoxesLabel );

		// Create the per-slot component arrays
		LocalizedLabel slotLabels[] = new LocalizedLabel[ this.slotCount ];
		this.checkBoxes = new CheckBox[ this.slotCount ];
		this.descriptionFields = new TextField[ this.slotCount ];
		this.choiceBoxes = new ChoiceComboBox[ this.slotCount ];
		int index = 0;
		while ( index < this.slotCount )
		{
			// The caption adds the one-based slot number to the text under strings[11], so index 0
			// is shown as 1.
			y++;
			x = 0;

			// Setup each row
			slotLabels[index] = new LocalizedLabel(
					resources.getText( strings[11] ) + " " + ( index + 1 ) + "" );
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridx = x;
			gc.gridy = y;
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.fill = GridBagConstraints.VERTICAL;
			gc.weightx = 0;
			gc.insets = new Insets( 0, 5, 0, 5 );
			gbag.setConstraints( slotLabels[index], gc );
			panel.add( slotLabels[index] );

			x++;

			// Each stored value is read under its key prefix plus the zero-based index. When
			// nothing is stored, the defaults are false, an empty string and 0.
			this.checkBoxes[index] = new CheckBox( "",
					resources.getBoolean( strings[10] + index, false ) );
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridx = x;
			gc.gridy = y;
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.fill = GridBagConstraints.VERTICAL;
			gc.weightx = 0;
			gc.insets = new Insets( 0, 10, 0, 5 );
			gbag.setConstraints( this.checkBoxes[index], gc );
			panel.add( this.checkBoxes[index] );

			x++;

			this.descriptionFields[index] = new TextField( resources.getString(
					strings[15] + index, "" ), 20, 32 );
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridx = x;
			gc.gridy = y;
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 0.1;
			gc.insets = new Insets( 0, 5, 0, 5 );
			gbag.setConstraints( this.descriptionFields[index], gc );
			panel.add( this.descriptionFields[index] );

			x++;

			this.choiceBoxes[index] = new ChoiceComboBox( resources
					.getList( strings[3] ) );
			int idx = resources.getInt( strings[9] + index, 0 );
			this.choiceBoxes[index].setSelectedIndex( idx );
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridx = x;
			gc.gridy = y;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.gridheight = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 0.1;
			gc.insets = new Insets( 0, 5, 0, 10 );
			gbag.setConstraints( this.choiceBoxes[index], gc );
			panel.add( this.choiceBoxes[index] );

			index++;
			if ( flag != null )
			{
				break;
			}
		}

		// Almost finished. Add an invisible component at the bottom so the layout looks good
		LocalizedLabel filler = new LocalizedLabel();
		// The filler takes the row after the last slot row and is the only component given a
		// nonzero weighty. It absorbs spare vertical space, which keeps the rows packed at the
		// top.
		y++;
		x = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weightx = 0;
		gc.weighty = 0.1;
		gc.insets = new Insets( 0, 0, 0, 0 );
		gbag.setConstraints( filler, gc );
		panel.add( filler );

		// Add the panel to the dialog
		this.add( panel, strings[8] );
	}

	@Override
	public String getTitle()
	{
		// Returns the title from the static strings table and depends on no instance field.
		return strings[4];
	}

	@Override
	public boolean isLoadable()
	{
		String flag = RuntimeState.getMarker();
		// A failed validation returns false before anything is written, so resources keeps its
		// previous values.
		if ( !validateSettings() )
		{
			return false;
		}

		for ( int index = 0; index < this.slotCount; index++ )
		{
			// Each slot writes its check box state, description and choice position under a key
			// prefix plus the zero-based index.
			resources.setBoolean( strings[7] + index,
					this.checkBoxes[index].isSelected() );
			// If there is no description, fill it with a default
			if ( this.descriptionFields[index].getText().trim().equals( "" ) )
			{
				// Text that is empty or only whitespace is replaced by strings[5] followed by the
				// one-based slot number, so index 2 gets suffix 3. Other text is stored as typed,
				// without trimming.
				this.resources.setString( strings[15] + index, strings[5]
						+ ( index + 1 ) );
			} else
			{
				this.resources.setString( strings[6] + index,
						this.descriptionFields[index].getText() );
			}
			this.resources.setInt( strings[13] + index,
					this.choiceBoxes[index].getSelectedIndex() );

			if ( flag != null )
			{
				break;
			}
		}
		// Reaching this point means validation passed and the slot values were written.
		return true;
	}
}
