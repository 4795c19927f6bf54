package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TrackedCheckBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextOrOptionField extends BaseOptionPanel implements ActionListener
{
	// the check box used as input on the current row
	protected TrackedCheckBox	checkBox;

	private static final String[] labels3;

	static
	{
		// the labels are stored as two encoded blocks of length-prefixed strings
		String[] decoded = new String[4];
		int count = decodeBlock(decoded, 0, "", 2, 78);
		decodeBlock(decoded, count, "", 4, 104);
		labels3 = decoded;
	}

	/**
	 * decode the strings of one block into the target array, starting at the
	 * given index; each string after the first is preceded by its length.
	 * returns the index after the last decoded string.
	 */
	private static int decodeBlock(String[] target, int index, String block, int length, int key)
	{
		int position = 0;
		while( true )
		{
			if (block.isEmpty()) return index;
			target[index++] = decode(block.substring(position, position + length), key);
			position += length;
			if( position >= block.length() )
				return index;
			length = block.charAt(position);
			position++;
		}
	}

	private static String decode(String text, int key)
	{
		char[] chars = text.toCharArray();
		int i = 0;
		do
		{
			if (chars.length == 0) break;
			int mask;
			switch( i % 7 )
			{
				case 0: mask = 44; break;
				case 1: mask = 37; break;
				case 2: mask = 4; break;
				case 3: mask = 12; break;
				case 4: mask = 25; break;
				case 5: mask = 40; break;
				default: mask = 59; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
			i++;
		}
		while( i < chars.length );
		return new String(chars).intern();
	}

	/** constructor - takes default text */
	public TextOrOptionField(final String value)
	{
		super();
		// create the check box
		checkBox = new TrackedCheckBox(value);
		// do other intialization
		initialize();
	}

	/** intialize the panel */
	private void initialize()
	{
        // set the current input to the check box
        currentInput = checkBox;
        // then add our two rows
        row=0;
		addCurrentRow();
		addListRow();
		// set the focus to the current input
		currentInput.requestFocus();
	}

	/** get the currently selected value */
	@Override
	public String getValue()
	{
		MainFrame[] frames = AppContext.getMainFrames();
		String rc = labels3[0];
		if( checkBox.isSelected() )
		{
			rc = labels3[1];
			if( frames == null ) return rc;
		}
		if( listRadio.isSelected() )
			rc = super.getValue();
		return rc;
	}

	/** get the currently selected list value */
	@Override
	public String getListValue()
	{
		MainFrame[] frames = AppContext.getMainFrames();
		String rc = labels3[3];
		if( checkBox.isSelected() )
		{
			rc = labels3[2];
			if( frames == null ) return rc;
		}
		if( listRadio.isSelected() )
			rc = super.getListValue();
		return rc;
	}

	/** request input focus */
	@Override
	public void requestFocus()
	{
		MainFrame[] frames = AppContext.getMainFrames();
		super.requestFocus();
		if( currentRadio.isSelected() )
		{
			currentInput.requestFocus();
			if( frames == null ) return;
		}
		if( listRadio.isSelected() )
			listBox.requestFocus();
	}

	/** called by the radio buttons */
	@Override
	public void actionPerformed( final ActionEvent event )
	{
		MainFrame[] frames = AppContext.getMainFrames();
		Component source = (Component)event.getSource();
		if( source == currentRadio )
		{
			listBox.setEnabled(false);
			currentInput.setEnabled(true);
			currentInput.requestFocus();
			if( frames == null ) return;
		}
		if( source == listRadio )
		{
			currentInput.setEnabled(false);
			listBox.setEnabled(true);
			listBox.requestFocus();
		}
	}

}
