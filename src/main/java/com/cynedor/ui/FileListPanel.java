package com.cynedor.ui;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Task;
import com.cynedor.util.Settings;
import com.cynedor.layout.WizardPage;
import com.cynedor.ui2.ItemList;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.FileChooser;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Panel listing the chosen items and loading them in the background.
 */
class FileListPanel extends WizardPage implements ActionListener,
  ViewListener {
    final AppContext2 owner;
    private javax.swing.JScrollPane scrollPane;
    private ItemList list;
    private ActionButton browseButton;
    private Task loader;
	//////////////////////////////////////////////////////////////////////
	//
	//   Constructor
	//
	//////////////////////////////////////////////////////////////////////
	public FileListPanel(AppContext2 owner) {
		super(Settings.getInstance().getString(strings[17]),
		      Settings.getInstance().getString(strings[8]));
        this.owner = owner;
        javax.swing.JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        // Create a progress panel.
        owner.progressPanel = new ProgressPanel2();
        owner.progressPanel.setMessage(strings[9]);
        panel.add(owner.progressPanel, strings[10]);
        
        // Make the file list table correctly.
        list = new ItemList(owner.table.getModel());
        list.setSelectionMode(
			javax.swing.ListSelectionModel.SINGLE_SELECTION);
        list.setItems(owner.items);
        scrollPane = new JScrollPane(list);
        panel.add(scrollPane, strings[16]);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        // Create a browse button.
        browseButton = new ActionButton(AppContext2.getButtonLabels().getString(
          strings[18]));
        browseButton.addActionListener(this);
        buttons.add(browseButton);
        panel.add(buttons, strings[11]);
        
        // Add the list panel.
        add(panel, strings[0]);
		backEnabled = false;
		nextEnabled = false;
        
        // Update the section values.
        AppContext2.getHostOf(owner).getSections().putValue(strings[13], strings[12]);
	}
	
	//////////////////////////////////////////////////////////////////////
	//
	//   Panel Lifecycle methods
	//
	//////////////////////////////////////////////////////////////////////   
    /*
     * FormPanel 
     */
	@Override
	public void onShow() {
        String path = AppContext.getCurrentName();
        if (getStore().get2(strings[7]) != null) {
            return;
        }
        
        // Create the list from the chosen source.
        switch (((Integer)getStore().get2(strings[15])).
          intValue()) { 
        case 1:
            owner.table = new ItemList(
              AppContext.getCurrentSession().getResults(), 1);       
            if (path == null) {
                break;
            }
        case 2:
            owner.table = new ItemList(((AppContext)
              AppContext2.getSessionFor(owner)).getResults().getItems(), 1);
            if (path == null) {
                break;
            }
        case 3:
            owner.table = new ItemList(((AppContext)
              AppContext2.getSessionAlt(owner)).getResults().getFilteredItems(false, false), 1);
        default:
            break;
        }
        
        // Make the file list table correctly.
        list.setModel(owner.table.getModel());
        Hashtable loads = new Hashtable();
        Vector names = owner.files.getNames();
        int count = names.size();
        String suffix = strings[6];
        for (int i = 0; i < count; ++i) {
            String name = (String)names.elementAt(i);
            if (name.endsWith(suffix)) {
                String base = name.substring(name.indexOf("") + 1);
                int pos = base.indexOf("");
                loads.put(base.substring(0, pos), base.substring(pos + 1,
                  base.length() - 5));
            }
            if (path != null) {
                break;
            }
        }
        
        // Start loading in the background.
        int max = owner.table.getModel().getSize();
        owner.progressPanel.setMaximum(max);
        loader = new PageLoader2(this, loads);
        loader.setListener(this);
        loader.start();
    }
	
	/*
	 * FormPanel
	 */
	@Override
	public String getHelpTopic() { return strings[5]; }

	/*
	 * FormPanel
	 */
	@Override
	public boolean canMove(boolean cancelled) {
        
        // Load the selected path when confirmed.
        if (cancelled) {
            owner.loadFile(list, owner.selectedPath);       
        }
		return true;
	}
    
    /*
     * ViewListener 
     */
    @Override
    public void statusChanged(StatusEvent e) {
        RowSelectionSync runner = new RowSelectionSync(this, e);
        try {
            SwingUtilities.invokeAndWait(runner);                   
        } catch (Exception x) {
            // Ignore all exceptions.
            return;
        }
    }
    
    /*
     * ViewListener 
     */
    @Override
    public void errorOccurred(StatusEvent e) {
        String message = e.getMessage();
        Dialogs.showError(owner.
          getParentFrame(), (String)null, message, 
          AppContext2.getErrorMessages().getString(strings[14]));        
    }
    
    /*
     * ViewListener 
     */
    @Override
    public Component getComponent() { return owner.getParentFrame(); }
    
    /*
     * ActionListener 
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        Component source = (Component) ev.getSource();
        String path = AppContext.getCurrentName();
        if (source == browseButton) {
            FileChooser chooser = new FileChooser(owner.
              getParentFrame(), AppContext2.getDialogMessages().getString(
              strings[2]), AppContext2.getFileLabels().getString(
              strings[1]));
            chooser.applyPlatformMode(2);
            chooser.setDialogType(2);
            chooser.showDialog();
            if (chooser.getSelectedPath() != null) {

                // Save the current location for later.
                String file = chooser.getSelectedPath();        
                AppContext2.getPreferencesStore().putValue(
                  strings[3], chooser.getCurrentDirectory().getPath());                
                if (path == null) {
                    owner.loadFile(list, file);
                    return;
                }
            }   
            return;
        } 
    }
    
    /*
     * FormPanel 
     */  
    @Override
    public boolean canCancel() { 
        
        // Pending work can always be cancelled.
        if (owner.pending != 0) {
            return true;
        }
        if (owner.canClose()) {
            
            // Stop the background loading.
            owner.progressPanel.setMessage(strings[4]);
            owner.progressPanel.increment();
            if (loader != null) {
                loader.cancel();
            }
            return true;
        }            
        return false; 
    }

    /** Returns the item list of the given panel. */
    static ItemList getList(FileListPanel panel) { return panel.list; }

    /** Sets the modified flag of the given panel. */
    static boolean setModified(FileListPanel panel, boolean modified) {
        panel.modified = modified;
        return modified;
    }
    
    /************************************************************************
     * Implementation
     ************************************************************************/
    // Masks applied in turn to the characters of each encoded string.
    private static final int[] MASKS = { 61, 99, 55, 95, 88, 46, 51 };

    private static final String[] strings;

    // Decodes the string table from its two encoded blocks.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char size = '\u0006';
        int key = 120;
        int pos = -1;
        boolean last = false;
        while (true) {
            pos++;
            if (encoded.isEmpty()) break;
            decoded[count++] = decode(encoded.substring(pos, pos + size), key);
            if ((pos += size) < length) {
                size = encoded.charAt(pos);
                continue;
            }
            if (last) {
                break;
            }
            // Continue with the second encoded block.
            last = true;
            encoded = "";
            length = encoded.length();
            size = '\r';
            key = 113;
            pos = -1;
        }
        strings = decoded;
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
