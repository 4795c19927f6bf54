/*
 * Shows a wizard step that looks up a database file path for the owning dialog's server and
 * displays that path with the file's size in bytes. Each time the page is shown, onShow queries
 * ServerLookup, stores the path and size in the owner's filePath and fileSize fields, and fills
 * the two labels from those fields. Once shown, the page allows only forward navigation: back and
 * cancel are disabled, and canMove refuses backward moves.
 */
package com.cynedor.dbserver;

import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.SwingUtil;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui.ServerLookup;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

class FileSelectionPanel extends WizardPage implements ActionListener{
    protected LocalizedLabel pathField;
    protected LocalizedLabel sizeField;
    final DatabaseDialog owner;
    /**
     * Filled once by the static block below; every index used in this class refers to a position
     * in this array, for settings keys and for layout constraints alike.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 11;
        int pos = -1;
        int key = 99;
        boolean lastPart = false;
        // Each pass cuts a chunk from data and XORs every character with key XOR a mask that
        // cycles every seven positions. It then reads the next chunk's length from the character
        // right after the chunk. When the first run is used up, one more run with its own key and
        // chunk length is processed, then the loop stops.
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0: mask = 66; break;
                    case 1: mask = 26; break;
                    case 2: mask = 15; break;
                    case 3: mask = 77; break;
                    case 4: mask = 5; break;
                    case 5: mask = 110; break;
                    default: mask = 19; break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 8;
            pos = -1;
            key = 127;
            lastPart = true;
        }
        strings = decoded;
    }

    public FileSelectionPanel(DatabaseDialog owner) {
        // Both title and description come from Settings, under keys made by prefixing table
        // entries with the owner's keyPrefix, so the text depends on that prefix.
        super(Settings.getInstance().getString(owner.keyPrefix+strings[0]),Settings.getInstance().getString(owner.keyPrefix+strings[5]));

        this.owner=owner;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel fieldPanel = new JPanel(layout);

        // Row 0 holds a caption in column 0 with a 10 pixel gap on its right, followed by the path
        // label.
        LocalizedLabel
        label=new LocalizedLabel(strings[2]);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill= GridBagConstraints.NONE;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(0,0,0,10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(label,constraints);
        fieldPanel.add(label);

        pathField=new LocalizedLabel();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill= GridBagConstraints.HORIZONTAL;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.insets=new Insets(0,0,0,5);
        // The caption weighs nothing, so this non-zero weightx gives the path label all extra
        // width in the row.
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(pathField,constraints);
        fieldPanel.add(pathField);

        // Row 1 holds only the size label, which spans every column with its text centered.
        sizeField=new LocalizedLabel();
        sizeField.setHorizontalAlignment(SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill= GridBagConstraints.HORIZONTAL;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.insets=new Insets(0,0,0,5);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(sizeField,constraints);
        fieldPanel.add(sizeField);
        // Place the labels into the wizard page.
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(fieldPanel,strings[1]);

        add(wrapper,strings[3]);
        DatabaseDialog.getPanel(owner).getProvider().bind(strings[8],strings[10]);
    }
    
    @Override
    public void onShow(){
    	 // This runs on every display, so the path is queried again from owner.server each time
    	 // and overwrites owner.filePath.
    	 owner.filePath=ServerLookup.queryServer(DatabaseDialog.getContext(owner),strings[4],owner.server,strings[6]+owner.keyPrefix);
        
         // The label shows the text that SwingUtil.truncateText derives for it, while
         // owner.filePath keeps the value the lookup returned.
         pathField.setText(SwingUtil.truncateText(pathField,owner.filePath));
         owner.fileSize=0;
         File file=new File(owner.filePath);
         // File.length returns 0 for a path that does not exist, so a missing file shows as size 0
         // instead of raising an error.
         owner.fileSize=file.length();
         // The size is grouped for the default locale, so 1234567 becomes 1,234,567 in an English
         // locale, and a unit word read from settings follows it.
         sizeField.setText(""+NumberFormat.getInstance().format(owner.fileSize)+" "+DatabaseDialog.getSettings().getString(strings[7])+"");
        
        backEnabled=false;
        nextEnabled = true;
        DatabaseDialog.getPanel(owner).getNavigationBar().setCancelEnabled(false);
    	
    }
    
    @Override
    public boolean canMove( boolean forward){
    	  // Forward moves are always allowed and backward moves never are, in line with the
    	  // disabled back button.
    	  if(forward){
          	return true;
          }
          return false;
          
    }
   
    @Override
    public String getHelpTopic(){return strings[9];}

	@Override
	public void actionPerformed(ActionEvent event) {
		event.getSource();
	}
   
}
