package com.cynedor.ui3;

import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class SettingsPanel extends WizardPage implements ActionListener
{
     public SettingsPanel( SettingsDialog owner )
     {
          super
          (
               Settings.getInstance().getString( strings18[3] ),
               Settings.getInstance().getString( strings18[0] )
          );
          this.owner=owner;
          GridBagLayout layout=new GridBagLayout();
          GridBagConstraints gbc=new GridBagConstraints();
          JPanel p=new JPanel( layout );
          p.setBorder( BorderFactory.createEmptyBorder(25,10,10,5) );
          int row=0;



          LocalizedLabel firstLabel=new LocalizedLabel( strings18[4] );
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,20);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(firstLabel,gbc);
          p.add(firstLabel);


          firstValue=new LocalizedLabel();
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=1;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(firstValue,gbc);
          p.add(firstValue);

          row++;

          LocalizedLabel secondLabel=new LocalizedLabel( strings18[5] );
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,20);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(secondLabel,gbc);
          p.add(secondLabel);


          secondValue=new LocalizedLabel();
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=1;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(secondValue,gbc);
          p.add(secondValue);

          row++;

          LocalizedLabel thirdLabel=new LocalizedLabel( strings18[7] );
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,20);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(thirdLabel,gbc);
          p.add(thirdLabel);


          thirdValue=new LocalizedLabel();
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=1;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(thirdValue,gbc);
          p.add(thirdValue);

          row++;

          LocalizedLabel fourthLabel=new LocalizedLabel( strings18[9] );
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,20);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(fourthLabel,gbc);
          p.add(fourthLabel);


          fourthValue=new LocalizedLabel();
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=1;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(fourthValue,gbc);
          p.add(fourthValue);

          row++;

          LocalizedLabel fifthLabel=new LocalizedLabel( strings18[12] );
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,20);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(fifthLabel,gbc);
          p.add(fifthLabel);


          fifthValue=new LocalizedLabel();
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=1;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(fifthValue,gbc);
          p.add(fifthValue);

          row++;

          LocalizedLabel sixthLabel=new LocalizedLabel( strings18[16] );
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,20);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(sixthLabel,gbc);
          p.add(sixthLabel);


          sixthValue=new LocalizedLabel();
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=1;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(sixthValue,gbc);
          p.add(sixthValue);

          row++;

          LocalizedLabel seventhLabel=new LocalizedLabel( strings18[6] );
          seventhLabel.setVerticalAlignment(LocalizedLabel.TOP);
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,20);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(seventhLabel,gbc);
          p.add(seventhLabel);


          seventhValue=new LocalizedLabel();
          seventhValue.setVerticalAlignment(LocalizedLabel.TOP);
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=1;
          gbc.gridy=row;
          gbc.gridwidth=1;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(0,0,3,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(seventhValue,gbc);
          p.add(seventhValue);

          row++;


          saveButton=new ActionButton(SettingsDialog.getResources().getString(strings18[1]));
          saveButton.addActionListener(this);
          gbc.anchor=GridBagConstraints.CENTER;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=2;
          gbc.gridheight=1;
          gbc.fill=GridBagConstraints.NONE;
          gbc.insets=new Insets(10,100,0,0);
          gbc.weightx=0;
          gbc.weighty=0;
          layout.setConstraints(saveButton,gbc);
          p.add(saveButton);


          row++;



          LocalizedLabel filler=new LocalizedLabel();
          gbc.anchor=GridBagConstraints.NORTHWEST;
          gbc.gridx=0;
          gbc.gridy=row;
          gbc.gridwidth=GridBagConstraints.REMAINDER;
          gbc.gridheight=GridBagConstraints.REMAINDER;
          gbc.fill=GridBagConstraints.BOTH;
          gbc.insets=new Insets(0,0,0,0);
          gbc.weightx=0.1d;
          gbc.weighty=0.1d;
          layout.setConstraints(filler, gbc );
          p.add(filler);

          add( p, strings18[15] );
          SettingsDialog.getWizard(owner).getStatusPanel().setMessage( strings18[14], "" );
     }

     private LocalizedLabel firstValue;
     private LocalizedLabel secondValue;
     private LocalizedLabel thirdValue;
     private LocalizedLabel fourthValue;
     private LocalizedLabel fifthValue;
     private LocalizedLabel sixthValue;
     private LocalizedLabel seventhValue;
     private ActionButton saveButton;

     
     final SettingsDialog owner;



     @Override
     public void onShow()
     {
          firstValue.setText("" + owner.firstSetting );
          secondValue.setText("" + owner.secondSetting );
          thirdValue.setText("" + owner.thirdSetting );
          fourthValue.setText(""+ owner.fourthSetting );
          fifthValue.setText(""+ owner.fifthSetting );
          sixthValue.setText(""+ owner.sixthSetting );
          seventhValue.setText(""+ owner.seventhSetting );
     }

     @Override
     public String getHelpTopic()
     {
          return strings18[18];
     }

     @Override
     public boolean canFinish()
     {
          owner.editor.commit();
          if (owner.directoryChooser!=null)
               SettingsDialog.getPathSettings().setString( strings18[11], owner.directoryChooser.getDirectory().getPath() );
          Settings settings=SettingsDialog.getGeneralSettings();
          settings.setBoolean( strings18[10], (Boolean)getStore().getValue( strings18[8] ));

          SettingsDialog.getOptionSettings().setBoolean( strings18[2], (Boolean)getStore().getValue( strings18[17] ));
          SettingsDialog.getWindowSettings().setDimension( strings18[13], owner.getWindow().getSize() );
          return true;
     }

     
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		Component source=(Component)ev.getSource();
		if(source==saveButton)
		{
           LoggingConfig.openLogFile();
		}
	}


     private static final String[] strings18;

     // Decodes the encrypted string table: each part is prefixed by its length and xor-ed with a key
     static
     {
          String[] decoded = new String[19];
          int count = 0;
          String source = "";
          int sourceLength = "".length();
          char partLength = '\u000e';
          int offset = -1;
outer:
          while (true)
          {
               int key = 120;
               offset++;
               if (source.isEmpty()) { strings18 = decoded; break; }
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
                              mask = 120;
                              break;
                         case 1:
                              mask = 34;
                              break;
                         case 2:
                              mask = 94;
                              break;
                         case 3:
                              mask = 85;
                              break;
                         case 4:
                              mask = 62;
                              break;
                         case 5:
                              mask = 35;
                              break;
                         default:
                              mask = 112;
                              break;
                         }
                         chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                         pos++;
                    }
                    while (pos < chars.length);

                    String value = new String(chars).intern();
                    switch (mode)
                    {
                    case 0:
                         decoded[count++] = value;
                         if ((offset += partLength) < sourceLength)
                         {
                              partLength = source.charAt(offset);
                              break;
                         }
                         strings18 = decoded;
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
                         partLength = '\u0002';
                         offset = -1;
                         break;
                    }
                    key = 24;
                    offset++;
                    part = source.substring(offset, offset + partLength);
                    mode = 0;
               }
          }
     }

}
