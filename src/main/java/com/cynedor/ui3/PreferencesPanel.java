/*
 * Builds the preferences form: a count spinner and eight tracked check boxes in titled sections,
 * stacked one per row in a GridBagLayout, with an empty label at the bottom that takes the spare
 * height. validate2 runs checkInput and, only if it passes, writes the spinner and every check box
 * back into settings. The static block fills the strings table before any instance is built, and
 * every caption, setting key and layout constraint name comes from that table.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TitledPanel;
import com.cynedor.ui2.TrackedCheckBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * Application config view panel.
 */
@SuppressWarnings("serial")
public class PreferencesPanel extends FormPanel {

	/**
	 * Each section below follows the same steps: build the titled panel, set the shared
	 * constraints, register them with setConstraints, then add the panel. A new section only needs
	 * its own block with the next row.
	 */
	public PreferencesPanel() {
		super(strings[19],strings[30]);
		// panel
		JPanel scrollablePanel=new JPanel();
		// The row counter is pre-incremented before each section, so the options section lands at
		// gridy 1, the grid section at 5 and the glue at 6. Row 0 holds nothing and so takes no
		// height.
		int row=0;
		GridBagLayout gridbag=new GridBagLayout();
        GridBagConstraints c=new GridBagConstraints();
       	scrollablePanel.setLayout(gridbag);
		// optionsPanel
		TitledPanel optionsPanel=new TitledPanel(new FlowLayout(FlowLayout.LEFT,15,4),strings[41]);
		optionsPanel.add( new LocalizedLabel(strings[21]));
		// The model allows 0 to 999 in steps of 1 and starts at 0. The stored setting replaces
		// that 0 two lines below.
		this.countSpinner=new NumberSpinner(new SpinnerNumberModel(0,0,999,1));
		this.countSpinner.setEditorColumns(UiMetrics.getBorderWidth());
		this.countSpinner.setValue(settings.getInt(strings[10]));
		optionsPanel.add(countSpinner);
		showTitlesCheck=new TrackedCheckBox(strings[38],strings[27]);
		optionsPanel.add(showTitlesCheck);
		// gridbag optionsPanel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
		c.gridy = ++row;
        // REMAINDER makes the section the last cell of its row. Fill HORIZONTAL with weightx 0.1
        // stretches it to the panel width, while weighty 0 keeps its preferred height.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx=0.1;
        c.weighty = 0.0;
        c.insets=new Insets(5,10,5,10);
        // GridBagLayout keeps its own copy of the constraints, so changing c for the next section
        // does not move the sections already registered.
        gridbag.setConstraints(optionsPanel,c);
        scrollablePanel.add(optionsPanel);
        // autoOpen
        TitledPanel autoOpenPanel=new TitledPanel(new BorderLayout(),strings[32]);
        autoOpenPanel.add(new LocalizedLabel(strings[2]),strings[36]);
        autoOpenCheck=new TrackedCheckBox(strings[4],strings[22]);
        // The check box is wrapped in a left-aligned FlowLayout panel so it keeps its preferred
        // size instead of being stretched by the BorderLayout region.
        JPanel autoOpenCheckPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,15,2));
        autoOpenCheckPanel.add(autoOpenCheck);
        autoOpenPanel.add(autoOpenCheckPanel,strings[39]);
     // gridbag autoOpenPanel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
		c.gridy = ++row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx=0.1;
        c.weighty = 0.0;
        c.insets=new Insets(5,10,5,10);
        gridbag.setConstraints(autoOpenPanel,c);
        scrollablePanel.add(autoOpenPanel);
        // restoreLibraries
        TitledPanel restoreLibrariesPanel=new TitledPanel(new BorderLayout(),strings[23]);
        // This section and the confirm-exit section place their caption and check box row with the
        // same two constraint strings, 18 and 28.
        restoreLibrariesPanel.add(new LocalizedLabel(strings[9]),strings[18]);
        this.restoreLastCheck=new TrackedCheckBox(strings[20],strings[42]);
        JPanel autoRestorePanel=new JPanel(new FlowLayout(FlowLayout.LEFT,15,2));
        autoRestorePanel.add(restoreLastCheck);
        restoreLibrariesPanel.add(autoRestorePanel,strings[28]);
        // gridbag restoreLibrariesPanel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
		c.gridy = ++row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx=0.1;
        c.weighty = 0.0;
        c.insets=new Insets(5,10,5,10);
        gridbag.setConstraints(restoreLibrariesPanel,c);
        scrollablePanel.add(restoreLibrariesPanel);
        // confirmExit
        TitledPanel confirmExitPanel=new TitledPanel(new BorderLayout(),strings[25]);
        confirmExitPanel.add(new LocalizedLabel(strings[33]),strings[18]);
        this.confirmExitCheck=new TrackedCheckBox(strings[11],strings[14]);
        JPanel confirmExitCheckPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,15,2));
        confirmExitCheckPanel.add(confirmExitCheck);
        confirmExitPanel.add(confirmExitCheckPanel,strings[28]);
     // gridbag confirmExitPanel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
		c.gridy = ++row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx=0.1;
        c.weighty = 0.0;
        c.insets=new Insets(5,10,5,10);
        gridbag.setConstraints(confirmExitPanel,c);
        scrollablePanel.add(confirmExitPanel);
        // grid
        TitledPanel gridPanel=new TitledPanel(new GridLayout(2,2),strings[15]);
        smoothScrollCheck=new TrackedCheckBox(strings[24],strings[29]);
        gridPanel.add(smoothScrollCheck);
        cacheThumbsCheck=new TrackedCheckBox(strings[35],strings[16]);
        gridPanel.add(cacheThumbsCheck);
        hyphenateCheck=new TrackedCheckBox(strings[12],strings[3]);
        gridPanel.add(hyphenateCheck);
        sortNewestCheck=new TrackedCheckBox(strings[0],strings[7]);
        gridPanel.add(sortNewestCheck);

        // gridbag gridPanel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
		c.gridy = ++row;
        // gridwidth is 1 here instead of REMAINDER. Every component sits in column 0, so this
        // section still shares the single column with the others.
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx=0.1;
        c.weighty = 0.0;
        c.insets=new Insets(5,10,5,10);
        gridbag.setConstraints(gridPanel,c);
        scrollablePanel.add(gridPanel);

        // glue
        LocalizedLabel glue=new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
		c.gridy = ++row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        // expand y-glue to use extra space on bottom
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx=0.0;
        // This is the only non-zero weighty in the layout, so all extra height goes to this empty
        // label and the sections above stay packed at the top.
        c.weighty = 0.1;
        c.insets=new Insets(0,0,0,0);
        gridbag.setConstraints(glue,c);
        scrollablePanel.add(glue);

		add(scrollablePanel,strings[37]);


	}


	@Override
	public String getTitle() {
		// The title comes from the table, not from the two strings passed to the superclass
		// constructor.
		return strings[5];
	}

	/**
	 * Validates the form and stores the preferences.
	 */
	@Override
	public boolean validate2() {
		// A failed check returns before anything is written, so the settings are never partly
		// updated.
		if( !checkInput() )
			return false;
			// persist
		settings.putInteger(strings[6],(Integer)countSpinner.getValue());
		// There is one boolean write per check box, eight in all, each under its own key from the
		// table.
		settings.putBoolean(strings[31],showTitlesCheck.isSelected());
		settings.putBoolean(strings[17],autoOpenCheck.isSelected());
		settings.putBoolean(strings[40],restoreLastCheck.isSelected());
		settings.putBoolean(strings[13],confirmExitCheck.isSelected());
		settings.putBoolean(strings[8],smoothScrollCheck.isSelected());
		settings.putBoolean(strings[34],cacheThumbsCheck.isSelected());
		settings.putBoolean(strings[1],hyphenateCheck.isSelected());
		settings.putBoolean(strings[26],sortNewestCheck.isSelected());
		// done
		return true;
	}

	/**
	 * Holds the count setting: the constructor reads it from settings, and validate2 writes it
	 * back as an Integer.
	 */
	private NumberSpinner countSpinner;
	private TrackedCheckBox showTitlesCheck;
	private TrackedCheckBox autoOpenCheck;
	private TrackedCheckBox restoreLastCheck;
	private TrackedCheckBox confirmExitCheck;
	private TrackedCheckBox smoothScrollCheck;
	private TrackedCheckBox cacheThumbsCheck;
	private TrackedCheckBox hyphenateCheck;
	private TrackedCheckBox sortNewestCheck;

	/**
	 * Holds every caption, setting key and layout constraint name used by the panel, filled once
	 * by the static block below.
	 */
	private static final String[] strings;

	// decodes the packed string table
	static{
	      // There is room for 43 strings; count is the next free slot.
	      String[] decoded=new String[43];
	      int count=0;
	      String packed="";
	      int packedLength=""
	              .length();
	      // The first part is 16 characters long. Every later part is preceded by one character
	      // whose value is that part's length.
	      char partLength='\u0010';
	      int pos=-1;
	      int key=48;
	      boolean lastBlock=false;
	      while(true){
	         // pos starts at -1, so this increment makes the first part start at 0; later it steps
	         // over the length character. Example: a 16-character first part covers 0 to 15, pos
	         // becomes 16 where the next length sits, and the next part starts at 17.
	         pos++;
	         if (packed.isEmpty()) break;
	         String part=packed.substring(pos,pos+partLength);
	         char[] chars=part.toCharArray();
	         int n=0;
	         do{
	            int mask;
	            // The mask cycles through seven values by position, and each character is XORed
	            // with key^mask. With key 48, the character at n 1 uses 48^89, which is 105.
	            switch(n%7){
	               case 0:
	                  mask=3;
	                  break;
	               case 1:
	                  mask=89;
	                  break;
	               case 2:
	                  mask=87;
	                  break;
	               case 3:
	                  mask=98;
	                  break;
	               case 4:
	                  mask=120;
	                  break;
	               case 5:
	                  mask=63;
	                  break;
	               default:
	                  mask=34;
	                  break;
	            }
	            chars[n]=(char)(chars[n]^(key^mask));
	            n++;
	         }while(n<chars.length);
	         // Interning makes each string share its entry in the JVM string pool.
	         decoded[count++]=new String(chars).intern();
	         pos+=partLength;
	         // Characters left in the block mean another part follows, and its length is read
	         // here.
	         if(pos<packedLength){
	            partLength=packed.charAt(pos);
	            continue;
	         }
	         if(lastBlock)
	            break;
	         // switch to the second packed block
	         packed="";
	         // For the second block, positions restart, the first part is again 16 long and key 34
	         // replaces 48. lastBlock makes the end of this block end the loop.
	         packedLength=""
	                 .length();
	         partLength='\u0010';
	         pos=-1;
	         key=34;
	         lastBlock=true;
	      }
	      strings=decoded;
	}
}
