/*
 * Builds a wizard page that shows four counts read from the dialog's owner, plus a button that
 * opens the log file. The constructor keeps the SettingsDialog, onShow lays out and fills the rows
 * with GridBagLayout, canFinish saves the dialog window size into preferences, and actionPerformed
 * handles the button. Every label, help and preference key comes from the static strings table.
 * The static initializer fills that table when the class loads, so it is ready before the
 * constructor first reads it.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.layout.WizardPage;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Page showing item counts.
 */
class CountsPanel extends WizardPage implements ActionListener {
    /**
     * The four value labels are created again on every onShow call and get their text at the end
     * of that call.
     */
    private LocalizedLabel pageCountField;
    private LocalizedLabel wordCountField;
    private LocalizedLabel imageCountField;
    private LocalizedLabel noteCountField;
    private ActionButton openButton;
    /**
     * The dialog that owns this page; onShow reaches the editor, the owner's counts and the
     * session through it, and canFinish reads its window size.
     */
    final SettingsDialog host;
    
    public CountsPanel(SettingsDialog dialog) {
        // The title and the description passed to WizardPage are both looked up in Settings by
        // keys from the strings table.
        super(Settings.getInstance().getString(strings[5]),Settings.getInstance().getString(strings[9]));
        host=dialog;
    }
    /**
     * @see WizardPage#onShow()
     */
    @Override
    public void onShow() {
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints c=new GridBagConstraints();
        JPanel panel=new JPanel(layout);
        // The handler value is cast to Integer and unboxed, so a null value throws
        // NullPointerException and a non-Integer value throws ClassCastException before any
        // component is built.
        int type = ((Integer) SettingsDialog.getEditor(host).getHandler().get2(strings[2])).intValue();
        // Only types 7, 8 and 10 show the word and image rows; any other type hides them.
        boolean showWordAndImageCounts = type==8 || type==10 || type==7 ;
        // y is the grid row and depends on which rows are shown: with the optional rows, notes
        // land on row 3, the button on 4 and the spacer on 5; without them, notes land on row 1,
        // the button on 2 and the spacer on 3.
        int y=0;
        
        int x=0;    
        LocalizedLabel countLabel=new LocalizedLabel(strings[10]);
        c.anchor=GridBagConstraints.NORTHWEST;
        // The first row has a top inset of 50 to leave room above the list; later rows use 5.
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(50,0,0,10);c.weightx=0.0;c.weighty=0.0;
        layout.setConstraints(countLabel,c);
        panel.add(countLabel);
        x++;
        pageCountField=new LocalizedLabel(); 
        c.anchor=GridBagConstraints.NORTHWEST;
        // Value cells sit in column 1 with a left inset of 50, which separates them from their
        // captions in column 0.
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(50,50,0,10);c.weightx=0.0;c.weighty=0.0;
        layout.setConstraints(pageCountField,c);
        panel.add(pageCountField);
        // The row advances only when the word row will really be added, so hidden rows use no grid
        // row.
        if( showWordAndImageCounts ) ++y;
    
        x=0;
        LocalizedLabel wordLabel=new LocalizedLabel(strings[3]);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(5,0,0,10);c.weightx=0.0;c.weighty=0.0;
        if( showWordAndImageCounts ) layout.setConstraints(wordLabel,c);
        if( showWordAndImageCounts ) panel.add(wordLabel);
        x++;
        // The word and image value labels are created even when they are not added, because the
        // text assignments at the end of onShow write to them in every case.
        wordCountField=new LocalizedLabel(); 
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(5,50,0,10);c.weightx=0.0;c.weighty=0.0;
        if( showWordAndImageCounts ) layout.setConstraints(wordCountField,c);
        if( showWordAndImageCounts ) panel.add(wordCountField);
    
        if( showWordAndImageCounts ) ++y;
        x=0;
        LocalizedLabel imageCountLabel=new LocalizedLabel(strings[11]);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(5,0,0,10);c.weightx=0.0;c.weighty=0.0;
        if( showWordAndImageCounts ) layout.setConstraints(imageCountLabel,c);
        if( showWordAndImageCounts ) panel.add(imageCountLabel);
        x++;

        imageCountField=new LocalizedLabel(); 
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(5,50,0,10);c.weightx=0.0;c.weighty=0.0;
        if( showWordAndImageCounts ) layout.setConstraints(imageCountField,c);
        if( showWordAndImageCounts ) panel.add(imageCountField);
    
        // The note row is always shown, so this step is not conditional.
        ++y;    
        x=0;
        LocalizedLabel noteCountLabel=new LocalizedLabel(strings[12]);
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(5,0,0,10);c.weightx=0.0;c.weighty=0.0;
        layout.setConstraints(noteCountLabel,c);
        panel.add(noteCountLabel);
        x++;

        noteCountField=new LocalizedLabel(); 
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(5,50,0,10);c.weightx=0.0;c.weighty=0.0;
        layout.setConstraints(noteCountField,c);
        panel.add(noteCountField);
        ++y;
        x=0;
        // The caption comes from SettingsDialog resources rather than Settings, and this page
        // listens for the button's clicks.
        openButton = new ActionButton(SettingsDialog.getResources().getString(strings[4]));
        openButton .addActionListener(this);
        c.anchor=GridBagConstraints.CENTER;
        // The button spans both columns and is centred beneath them.
        c.gridx=x;c.gridy=y;c.gridwidth=2;c.gridheight=1;c.fill=GridBagConstraints.NONE;c.insets=new Insets(20,0,0,0);c.weightx=0.0;c.weighty=0.0;
        layout.setConstraints(openButton ,c);
        panel.add(openButton);
        
        ++y;    
    
        x=0;
        LocalizedLabel spacer=new LocalizedLabel();
        c.anchor=GridBagConstraints.NORTHWEST;
        // The spacer is the only component with a nonzero weighty, and it spans the remaining rows
        // with vertical fill, so it takes all extra height and keeps the rows above it pinned to
        // the top.
        c.gridx=x;c.gridy=y;c.gridwidth=1;c.gridheight=GridBagConstraints.REMAINDER;c.fill=GridBagConstraints.VERTICAL;c.insets=new Insets(5,0,0,10);c.weightx=0.0;c.weighty=0.1;
        layout.setConstraints(spacer,c);
        panel.add(spacer);
    
        // The panel is added under a key from the strings table before the counts are filled in.
        add(strings[13], panel);
        // String concatenation turns whatever value the owner returns into the displayed text.
        pageCountField.setText(""+host.owner.getPageCount());
        wordCountField.setText(""+host.owner.getIndex());
        imageCountField.setText(""+host.owner.getTotal());
        noteCountField.setText(""+host.owner.getPosition());
        SettingsDialog.getSession(host).getProvider().bind(strings[14], "");
    }
    /**
     * @see WizardPage#getHelpTopic()
     */
    @Override
    public String getHelpTopic() {
        // Modes 1, 2 and 3 each have their own help topic; any other mode falls through to the
        // default topic.
        switch(AppContext.getMode()) {
            case 1:
                return strings[7];
            case 2:
                return strings[1];
            case 3:
                return strings[8];
        }
        return strings[6];
    }
    /**
     * @see WizardPage#canFinish()
     */
    @Override
    public boolean canFinish() {
        // The dialog window's current size is saved under a preference key each time finishing is
        // checked, and this page never blocks finishing.
        SettingsDialog.getPreferences().setSize(strings[0], SettingsDialog.getWindow(host).getSize());
        return true;
    }
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only clicks from the open button are handled; events from any other source are ignored.
        if(e.getSource()==openButton) {
            LoggingConfig.openLogFile();    
        }
    }


    private static final String[] strings;
    // Decodes the class's string table.
    static {
        // There are fifteen slots, one for each index from 0 to 14 that this class reads.
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int length = data.length();
        // This sets the length of the first segment; each later segment's length is read from the
        // character just before it.
        int segment = 14;
        int pos = -1;
        int key = 60;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            // The pre-increment skips the length character in front of each later segment; for the
            // first segment it moves pos from -1 to 0.
            char[] chars = data.substring(++pos, pos + segment).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the segment, and it is
                // combined with the current part's key before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets the decoded keys share instances with equal string literals.
            decoded[count++] = new String(chars).intern();
            // After a segment, pos points at the next length character if one remains; otherwise
            // decoding switches once to the second data part, with its own first length and key,
            // and stops when that part ends.
            if ((pos += segment) < length) {
                segment = data.charAt(pos);
            } else if (!lastPart) {
                data = "";
                length = data.length();
                segment = 6;
                pos = -1;
                key = 86;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
