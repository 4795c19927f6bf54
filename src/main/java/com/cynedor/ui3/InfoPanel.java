/*
 * Builds a form page showing a single empty label inside a GridBagLayout panel, with its title and
 * captions taken from a static string table. The static initializer fills that table before any
 * instance is built, so the constructor can pass two entries to FormPanel and then lay out the
 * page. Input checks accept every state.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class InfoPanel extends FormPanel implements ActionListener
	{

		public InfoPanel()
		{
			// Entries 2 and 3 are ready here because class initialization completes before any
			// constructor runs; buildUi must follow super, since it adds components to this panel.
			super(strings[2], strings[3]);
			buildUi();
		}

	public void buildUi()	
	{
		JPanel p=new JPanel();
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		p.setLayout(layout);
		// row is incremented once before placement, so the label lands in grid row 1;
		// GridBagLayout gives the empty row 0 no height.
		int row = 0;
		int column = 0;

		
		LocalizedLabel info = new LocalizedLabel();
		
		row++;
		
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.gridx=column;
		gbc.gridy=row;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		// Vertical fill with weighty .1 lets the label take spare height, while weightx 0 keeps it
		// at its preferred width, pinned to the top left.
		gbc.fill=GridBagConstraints.VERTICAL;
		gbc.weightx=0;
		gbc.weighty=.1;
		gbc.insets=new Insets(0,0,0,0);
		layout.setConstraints(info, gbc);
		p.add(info);
		// The finished grid is added to this form with strings[1] as the layout constraint.
		add(p,strings[1]);
	}
	
	@Override
	public boolean checkInput()
		{
		// Every state is accepted, so validate2 below always returns true as well.
		return true;
	}
	


	@Override
	public String getTitle()
		{
			return strings[0];
		}
	

		
	@Override
	public boolean validate2()
		{	
			if (checkInput()==false)
				return false;
			return true;
		}
	
	
	@Override
	public void actionPerformed(ActionEvent ev)
		{
			Component source=(Component)ev.getSource();
		}
	
     private static final String[] strings;

     // Decodes the encrypted string table: each part is prefixed by its length and xor-ed with a key
     static
     {
          String[] decoded = new String[4];
          int count = 0;
          String source = "";
          int sourceLength = "".length();
          char partLength = '\r';
          int offset = -1;
outer:
          while (true)
          {
               // Parts read by this outer pass use key 89; the inner loop switches to key 53 and
               // mode 0 for the parts after that.
               int key = 89;
               offset++;
               if (source.isEmpty()) { strings = decoded; break; }
               // offset has just stepped past the length character, so part covers exactly the
               // partLength characters that follow it.
               String part = source.substring(offset, offset + partLength);
               int mode = -1;
               while (true)
               {
                    char[] chars = part.toCharArray();
                    int pos = 0;
                    do
                    {
                         int mask;
                         switch (pos % 7)
                         {
                         case 0:
                              mask = 23;
                              break;
                         case 1:
                              mask = 37;
                              break;
                         case 2:
                              mask = 66;
                              break;
                         case 3:
                              mask = 55;
                              break;
                         case 4:
                              mask = 121;
                              break;
                         case 5:
                              mask = 54;
                              break;
                         default:
                              mask = 82;
                              break;
                         }
                         // The mask cycles with period 7; at pos 8, for example, pos % 7 is 1, so
                         // mask is 37, and with key 89 the character is xored with 124.
                         chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                         pos++;
                    }
                    while (pos < chars.length);

                    // Each result is interned and stored in order, with count marking the next
                    // free slot of the four-entry table.
                    String value = new String(chars).intern();
                    switch (mode)
                    {
                    case 0:
                         decoded[count++] = value;
                         if ((offset += partLength) < sourceLength)
                         {
                              // The character right after a part holds the length of the next
                              // part.
                              partLength = source.charAt(offset);
                              break;
                         }
                         strings = decoded;
                         break outer;
                    default:
                         decoded[count++] = value;
                         if ((offset += partLength) < sourceLength)
                         {
                              partLength = source.charAt(offset);
                              continue outer;
                         }
                         source = "";
                         sourceLength = "".length();
                         partLength = '\u0010';
                         offset = -1;
                         break;
                    }
                    key = 53;
                    offset++;
                    part = source.substring(offset, offset + partLength);
                    mode = 0;
               }
          }
     }
}
