package com.cynedor.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.core.Messages;
import com.cynedor.ui2.LocalizedRadioButton;
import com.cynedor.ui.dialog.CenterLayout;
import com.cynedor.ui.dialog.FormPanel;

class ModeChoicePanel extends FormPanel
			implements ActionListener
{
	protected LocalizedRadioButton firstOption;
	protected LocalizedRadioButton secondOption;

	final OptionsDialog owner;

	private static final String[] strings;

	public ModeChoicePanel( OptionsDialog owner )
	{
		super(Messages.getInstance().getString(strings[15]), Messages.getInstance().getString(strings[18]));
		this.owner = owner;
		final String[] m = strings;

		JPanel center = new JPanel();
		center.setLayout( new GridLayout( 2, 1, 5, 5 ) );
		ButtonGroup group = new ButtonGroup();

		firstOption = new LocalizedRadioButton(OptionsDialog.getStrings().getString(m[9]),
		      !OptionsDialog.getPreferences().getBoolean(m[3]));
		center.add(firstOption);
		firstOption.addActionListener(this);
		group.add(firstOption);

        secondOption = new LocalizedRadioButton(OptionsDialog.getMessages().getString( m[16] ),
				      OptionsDialog.getOptions().getBoolean(m[6]) );
		center.add(secondOption);
		secondOption.addActionListener(this);
		group.add(secondOption);


		JPanel panel = new JPanel();
		panel.setLayout( new CenterLayout() );
		panel.add( center );
      add(m[1], panel);

		modified = true;

		OptionsDialog.initialWizard(owner).getSettings().setValue(m[2],
				new Boolean(OptionsDialog.getConfiguration().getBoolean(m[6])));
	}


	@Override
	public void onActivated()
	{
		final String marker = AppContext3.getMarker();

		OptionsDialog.activeWizard(owner).getControl().setActive(
				false );

		if( owner.viewer.getCount() > 0 )
		{
			firstOption.setEnabled(true);
			if( marker != null )
			{
				firstOption.setEnabled(false);
			}
		}
		else
		{
			firstOption.setEnabled( false );
		}

		final String[] m = strings;
      int mode = ((Integer)getSettings().getValue(m[8])).intValue();

      // a non-null marker lets each branch run on into the next one
      if (     mode == 3
                  || mode == 5
                  || mode == 9
                  || mode == 8
                  || mode == 10)      {
         OptionsDialog.multiModeWizard(owner).getSectionModel().putValue(m[10], m[17]);
         if (marker == null) {
            return;
         }
      }
      if (mode == 6)      {
         OptionsDialog.singleModeWizard(owner).getSectionModel().putValue(m[10], m[12]);
         if (marker == null) {
            return;
         }
      }
		if( OptionsDialog.isLimited(owner))
		{
			OptionsDialog.fallbackSettingsWizard(owner).getSettings().setValue(m[13],
					new Boolean(false) );
			OptionsDialog.fallbackSectionWizard( owner ).getSectionModel().putValue(m[10],
					m[11]);
			if( marker == null )
			{
				return;
			}
		}
		OptionsDialog.defaultWizard(owner).getSectionModel().putValue( m[10],
				m[5]);
	}


	@Override
	public String getHelpText()
	{
      switch(AppContext3.getViewMode())
		{
			case 1:
				return strings[7];

			case 2:
				return strings[4];
			case 3:
				return strings[14];
		}
		return strings[0];
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		final String[] m = strings;

		modified = true;
		final String marker = AppContext3.getMarker();
      Object source = e.getSource();
		if( source == firstOption )
		{
           getSettings().setValue( m[10],
                   new Boolean( secondOption.isSelected() ) );
           if( marker == null )
           {
              return;
           }
		}
		if( source == secondOption )
		{
           getSettings().setValue( m[10],
                   new Boolean( secondOption.isSelected() ) );
		}
	}


   static
   {
      // Decodes the string table.
      String[] decoded = new String[19];
      int count = 0;
      String encoded = "";
      int encodedLength = ""
              .length();
      char chunkLength = '\n';
      int position = -1;
      outer: while (true) {
         int seed = 26;
         position++;
         if (encoded.isEmpty()) { strings = decoded; break; }
         String chunk = encoded.substring(position, position + chunkLength);
         int stage = -1;
         while (true) {
            int currentStage = stage;
            int stageCopy = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = seed;
            int checking;
            if (charCount <= 1) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int keyCopy = key;
                  limit = limitCopy;
                  if (limitCopy <= index) {
                     String value = new String(buffer).intern();
                     int limitValue = limit;
                     switch (currentStage) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              break;
                           }
                           strings = decoded;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              continue outer;
                           }
                           encoded = "";
                           encodedLength = "".length();
                           chunkLength = '\u0006';
                           position = -1;
                           break;
                     }
                     seed = 66;
                     position++;
                     chunk = encoded.substring(position, position + chunkLength);
                     stage = 0;
                     break;
                  }
                  checking = 0;
                  continue;
               }
               int mixKey = key;
               char[] target = buffer;
               int targetIndex = index;
               while (true) {
                  char[] output = target;
                  int outputIndex = targetIndex;
                  int mix = mixKey;
                  char original = target[targetIndex];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 64;
                        break;
                     case 1:
                        salt = 73;
                        break;
                     case 2:
                        salt = 36;
                        break;
                     case 3:
                        salt = 38;
                        break;
                     case 4:
                        salt = 88;
                        break;
                     case 5:
                        salt = 30;
                        break;
                     default:
                        salt = 44;
                        break;
                  }
                  output[outputIndex] = (char) (original ^ (mix ^ salt));
                  index++;
                  if (key != 0) {
                     checking = 1;
                     break;
                  }
                  mixKey = key;
                  target = buffer;
                  targetIndex = key;
               }
            }
         }
      }
   }

}
