package com.cynedor.ui3;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.layout.SettingsPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

public class ImportDialog extends BaseDialog  implements FilenameFilter{
    protected SourceFolderPanel selectionPanel;
    protected PathPickerPanel sourcePanel;
    protected StatusBar exportPanel;
    protected ImportTask printPanel;
    protected HelpPanel helpPanel;
    protected ProgressPanel2 buttonBar;
    protected String selectedName = null;


    private ImportDialog getSelf() { return this; }
    public ImportDialog(final MainFrame owner) {
        super(owner, Settings.getInstance().getString(bundleStrings[4]),true);
        setInitialSize(settings.getDimension(bundleStrings[6],new Dimension(550,450)));

        store = new SettingsPanel(this,bundleStrings[5]);
        selectionPanel = new SourceFolderPanel(this);
        store.addPage( bundleStrings[3], selectionPanel);
        sourcePanel = new PathPickerPanel(this);
        store.addPage( bundleStrings[1], sourcePanel);
        exportPanel = new StatusBar(this);
        store.addPage( bundleStrings[8], exportPanel);
        printPanel = new ImportTask(this);
        store.addPage( bundleStrings[2], printPanel);
        helpPanel = new HelpPanel(this);
        store.addPage( bundleStrings[7], helpPanel);
        store.refresh();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(bundleStrings[9],store);
    }

    public boolean accept(File f, String s) {
        if(s.indexOf(bundleStrings[0])!=-1){
            return true;
        }
        else {
            return false;
        }

    }
public String getSelectedName() { return selectedName; }
    private static final String bundleStrings[];

    // Decodes the XOR-encoded string table: two encoded blocks, each a run of length-prefixed segments.
    static{
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int length = "".length();
        int segmentLength = 5;
        int position = -1;
        int key = 75;
        boolean secondBlock = false;
        while(true) {
            position++;
            if (encoded.isEmpty()) break;
            char[] chs = encoded.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                chs[i] ^= key ^ (i % 7 == 0 ? 0x3a : i % 7 == 1 ? 0x65 : i % 7 == 2 ? 0x71 : i % 7 == 3 ? 0x7 : i % 7 == 4 ? 0x16 : i % 7 == 5 ? 0xd : 0x8);
                i++;
            } while (i < chs.length);
            strings[count++] = new String(chs).intern();
            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
            } else if (!secondBlock) {
                encoded = "";
                length = "".length();
                segmentLength = 6;
                position = -1;
                key = 83;
                secondBlock = true;
            } else {
                break;
            }
        }
        bundleStrings = strings;
    }

    
}
