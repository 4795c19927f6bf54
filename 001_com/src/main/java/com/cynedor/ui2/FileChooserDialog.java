package com.cynedor.ui2;

import com.cynedor.core.DateStringUtil;
import com.cynedor.core.Messages;
import com.cynedor.db.DatabaseSession;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog box to prompt for a file name
 */
public class FileChooserDialog extends JFileChooser {
    protected static Messages messages;
    private int dialogType;
    private int filterType;
    private File selectedFile;
    private String chosenPath;
    protected boolean checkExisting;
    private Window owner;
    // decoded at class load
    private static final String[] labels;

    static {
        String[] decoded = new String[89];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0004';
        int position = -1;
        int key = 105;
        boolean lastBlock = false;
        while (true) {
            position++;
            if (packed.isEmpty()) break;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // second packed block
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0017';
            position = -1;
            key = 14;
            lastBlock = true;
        }
        labels = decoded;
    }

    // each char is XORed with the block key and a value that depends on its position
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
            case 0:
                mask = 82;
                break;
            case 1:
                mask = 93;
                break;
            case 2:
                mask = 48;
                break;
            case 3:
                mask = 125;
                break;
            case 4:
                mask = 65;
                break;
            case 5:
                mask = 69;
                break;
            default:
                mask = 24;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public FileChooserDialog(final Window owner, final String labelKey, final String startDirectory) {
        this.owner = owner;
        messages = Messages.getInstance();
        setDialogType(1);
        setDialogTitle(labelKey);
        resetChoosableFileFilters();
        if (startDirectory != null) {
            setDirectoryPath(startDirectory);
        }
        checkExisting = true;
    }

    public void setDirectoryPath(final String startDir) {
        setCurrentDirectory(new File(startDir));
    }

    /**
        Sets the dialog type: 1 opens a file, 2 and 3 save one.
    */
    @Override
    public void setDialogType(final int dialogType) {
        this.dialogType = dialogType;
        switch (dialogType) {
        case 1:
            super.setDialogType(JFileChooser.OPEN_DIALOG);
            setApproveButtonText(messages.getString(labels[86]));
            break;
        case 2:
            super.setDialogType(JFileChooser.SAVE_DIALOG);
            setApproveButtonText(messages.getString(labels[42]));
            break;
        case 3:
            super.setDialogType(JFileChooser.SAVE_DIALOG);
            setApproveButtonText(messages.getString(labels[48]));
            break;
        default:
            break;
        }
    }

    public void applyFilters(final int filterType) {
        this.filterType = filterType;
        FileFilter filter = null;
        switch (filterType) {
        case 1: {
            ExtensionFilter first = new ExtensionFilter(labels[61], labels[33]);
            addChoosableFileFilter(first);
            addChoosableFileFilter(new ExtensionFilter(labels[12], labels[6]));
            addChoosableFileFilter(new ExtensionFilter(labels[60], labels[74]));
            setFileFilter(first);
            break;
        }
        case 2:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[54]);
            break;
        case 3:
            filter = new MultiExtensionFilter(descriptionFor(filterType), labels[82]);
            break;
        case 4:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[73]);
            break;
        case 5:
            if (messages.getMode() == 1) {
                filter = new ExtensionFilter(descriptionFor(filterType), labels[78]);
            }
            break;
        case 6:
        	filter = new MultiExtensionFilter(new String[] { labels[55], labels[49] }, labels[41]);
            break;
        case 7:
        	filter = new MultiExtensionFilter(new String[] { labels[18], labels[17], labels[35], labels[83] }, labels[7]);
            break;
        case 8:
        	filter = new MultiExtensionFilter(new String[] { labels[17], labels[35] }, labels[14]);
            break;
        case 10:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[4]);
            break;
        case 11:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[28]);
            break;
        case 12:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[40]);
            break;
        case 13:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[11]);
            break;
        case 14:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[22]);
            break;
        case 15:
            addChoosableFileFilter(new ExtensionFilter(labels[13], labels[56]));
            filter = new ExtensionFilter(labels[64], labels[1]);
            break;
        case 16:
            filter = new ExtensionFilter(labels[12], labels[36]);
            break;
        case 17:
            filter = new ExtensionFilter(labels[61], labels[76]);
            break;
        case 18:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[5]);
            break;
        case 19:
            filter = new ExtensionFilter(descriptionFor(filterType), labels[72]);
            break;
        case 20: {
            ExtensionFilter first = new ExtensionFilter(labels[27], labels[57]);
            addChoosableFileFilter(first);
            addChoosableFileFilter(new ExtensionFilter(labels[77], labels[21]));
            addChoosableFileFilter(new ExtensionFilter(labels[52], labels[30]));
            setFileFilter(first);
            break;
        }
        case 21:
            filter = new ExtensionFilter(labels[77], labels[43]);
            break;
        case 22:
        	filter = new ExtensionFilter(labels[27], labels[69]);
        	break;
        case 23: {
            ExtensionFilter first = new ExtensionFilter(labels[44], labels[3]);
            addChoosableFileFilter(first);
            addChoosableFileFilter(new ExtensionFilter(labels[84], labels[75]));
            addChoosableFileFilter(new ExtensionFilter(labels[39], labels[32]));
            setFileFilter(first);
            break;
        }
        case 24:
            filter = new ExtensionFilter(labels[84], labels[2]);
            break;
        case 25:
            filter = new ExtensionFilter(labels[44], labels[81]);
        	break;
        case 26:
            filter = new ExtensionFilter(labels[88], labels[16]);
            break;
        default:
            break;
        }
        if (filter != null) {
            addChoosableFileFilter(filter);
            setFileFilter(filter);
        }
    }

    public void setCheckExisting(final boolean checkExisting) {
        this.checkExisting = checkExisting;
    }

    public static String descriptionFor(final int filterType) {
        String ext = null;
        switch (filterType) {
        case 1:
            ext = labels[67];
            break;
        case 2:
            ext = labels[71];
            break;
        case 3:
            ext = labels[10];
            break;
        case 4:
            ext = labels[26];
            break;
        case 5:
            if (messages.getMode() == 1) {
                ext = labels[45];
            }
            break;
        case 6:
            ext = labels[80];
            break;
        case 8:
            ext = labels[62];
            break;
        case 9:
            ext = labels[38];
            break;
        case 10:
            ext = labels[68];
            break;
        case 11:
            ext = labels[53];
            break;
        case 12:
            ext = labels[0];
            break;
        case 13:
            ext = labels[47];
            break;
        case 14:
            ext = labels[9];
            break;
        case 16:
            ext = labels[51];
            break;
        case 17:
            ext = labels[61];
            break;
        case 18:
            ext = labels[63];
            break;
        case 19:
            ext = labels[31];
            break;
        case 20:
            ext = labels[23];
            break;
        case 21:
            ext = labels[25];
            break;
        case 22:
            ext = labels[27];
            break;
        case 23:
            ext = labels[59];
            break;
        case 24:
            ext = labels[58];
            break;
        case 25:
            ext = labels[44];
            break;
        case 26:
            ext = labels[79];
            break;
        default:
            break;
        }
        return ext;
    }

    public String currentDescription()
    {
    	String desc=null;	
    	if (filterType==15)
    	{
    		String sDesc=getFileFilter().getDescription();
    		if (sDesc.indexOf(labels[13])!=-1) desc=labels[13];
    		if (sDesc.indexOf(labels[64])!=-1) desc=labels[64];
    		return desc;
    	}
    	else 
    		return descriptionFor(filterType);
    }
    
    public void showChooser() {
        chosenPath = null;
        super.showDialog(null, null);
    }

    public void approveSelection() {
    	selectedFile = getSelectedFile();
    	if (selectedFile==null)
    	{
            super.approveSelection();
    		return;
    	}
    	String directoryName=selectedFile.getParent();
    	if (DateStringUtil.isBlank(directoryName))
    		directoryName="";
    	else if (!directoryName.endsWith(messages.getString(labels[8]))) 
    		directoryName=directoryName+messages.getString(labels[85]);
    	String filePath=directoryName+selectedFile.getName();
    	
    	if (currentDescription()!=null)
    	{
	        int dot = filePath.lastIndexOf("");
	        if (dot!=-1)
	            if (filePath.substring(dot).indexOf(messages.getString(labels[85]))!=-1) dot=-1;
	        if (dot==-1) filePath+=""+currentDescription();
    	}
        switch (dialogType) {
        case 1:  // NEW OR EXISTING!
            if (checkExisting) {
                if (filterType==1 || filterType==16 || filterType==17) {
                    if (!DatabaseSession.fileExistsWithSuffix(filePath, 1)) {
                        Dialogs.showError(this, null, messages.getString(labels[29]), messages
                                .getString(labels[37]));
                        return;
                    }
                } else if (filterType==20 || filterType==21 || filterType==22) {
                    if (!DatabaseSession.fileExistsWithSuffix(filePath, 20)) {
                        Dialogs.showError(this, null, messages.getString(labels[87]), messages
                                .getString(labels[24]));
                        return;
                    }
                } else if (filterType==23 || filterType==24 || filterType==25) {
                    if (!DatabaseSession.fileExistsWithSuffix(filePath, 23)) {
                        Dialogs.showError(this, null, messages.getString(labels[87]), messages
                                .getString(labels[24]));
                        return;
                    }
                } else if (filterType==26) {
                    if (!DatabaseSession.fileExistsWithSuffix(filePath, 26)) {
                        Dialogs.showError(this, null, messages.getString(labels[87]), messages
                                .getString(labels[24]));
                        return;
                    }
                } else {
                	File f = new File(filePath);
                	if (!f.exists())
                	{
                		int ok=Dialogs.showOkCancel(this, messages.getString(labels[65]), messages.getString(labels[19]));
                		if (ok==JOptionPane.YES_OPTION)
                		{
                			try{
                				f.createNewFile();
                			} catch(Exception e) {
                                Dialogs.showError(this, null, messages.getString(labels[34]), messages.getString(labels[46]));
                                return;
                            }
                		}
                		else return;
                	}
                }
            }
            chosenPath = filePath;
            break;
        case 2:
            if (checkExisting) {
                // reject names that belong to a database; ask before overwriting any other existing file
                if (filterType==1 || filterType==16 || filterType==17) {
                    if (DatabaseSession.fileExistsWithSuffix(filePath, 1)) {
                        Dialogs.showError(this, null, messages.getString(labels[70]), messages
                                .getString(labels[24]));
                        return;
                    }
                } else if (filterType==23 || filterType==24 || filterType==25) {
                    if (DatabaseSession.fileExistsWithSuffix(filePath, 23)) {
                        Dialogs.showError(this, null, messages.getString(labels[20]), messages
                                .getString(labels[24]));
                        return;
                    }
                } else if (filterType==20 || filterType==21 || filterType==22) {
                    if (DatabaseSession.fileExistsWithSuffix(filePath, 20)) {
                        Dialogs.showError(this, null, messages.getString(labels[20]), messages
                                .getString(labels[24]));
                        return;
                    }
                } else if (filterType==26) {
                    if (DatabaseSession.fileExistsWithSuffix(filePath, 26)) {
                        Dialogs.showError(this, null, messages.getString(labels[20]), messages
                                .getString(labels[24]));
                        return;
                    }
                } else {
                    File f = new File(filePath);
                    if (f.exists()) {
                    	int ok=Dialogs.showOkCancel(this, messages.getString(labels[15]), messages
                    			.getString(labels[66]));
                    	if (ok==JOptionPane.NO_OPTION) return;
                    	if (ok!=JOptionPane.YES_OPTION) {
                    		cancelSelection();
                    		return;
                    	}
                    }
                }
            }
            chosenPath = filePath;
            break;
        case 3:
            chosenPath = filePath;
            break;
        default:
            break;
        }
        super.approveSelection();
    }

    public String getChosenPath() {
        return chosenPath;
    }

    public String getSelectedFileName() {
        return selectedFile.getName();
    }


    protected JDialog createDialog(Component parent) 
    {
        JDialog d=super.createDialog(parent);
        try {
            d.setIconImage(messages.loadIcon(labels[50]).getImage());
        } catch (NoSuchMethodError e) {
            // the dialog works without an icon where this method is missing
        }
        return d;
    }

}
