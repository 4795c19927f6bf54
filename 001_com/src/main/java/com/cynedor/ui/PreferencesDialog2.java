package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import com.cynedor.core.Resources;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.FileChooserDialog2;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui.dialog.SettingsPanel;

public class PreferencesDialog2 extends ConfirmDialog {

    // component
    protected TitleEditPanel firstPanel;
    protected PreferencesPage secondPanel;
    protected SummaryPage thirdPanel;
    protected ColumnEntry fourthPanel;
    protected PageInfoPanel fifthPanel;
    protected ProgressPanel2 menuBar;
    protected FileChooserDialog2 fileFilter;
    protected boolean modified;
    protected int minWidth;
    protected int minHeight;
    protected int maxWidth;

    /**
     * Constructor:
     */
    public PreferencesDialog2() {
        super(Session.instance, Resources.getInstance().getString(strings[8]), true);
        centerOnScreen(localizer.getDimension(strings[5], new Dimension(550, 450)));
        dialogController = new SettingsPanel(this, strings[6]);
        firstPanel = new TitleEditPanel(PreferencesDialog2.this);
        dialogController.addSection(strings[0], firstPanel);
        secondPanel = new PreferencesPage(PreferencesDialog2.this);
        dialogController.addSection(strings[2], secondPanel);
        thirdPanel = new SummaryPage(PreferencesDialog2.this);
        dialogController.addSection(strings[4], thirdPanel);
        fourthPanel = new ColumnEntry(PreferencesDialog2.this);
        dialogController.addSection(strings[3], fourthPanel);
        fifthPanel = new PageInfoPanel(PreferencesDialog2.this);
        dialogController.addSection(strings[1], fifthPanel);
        dialogController.refreshSelection();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(strings[7], dialogController);
        modified = false;        // mark the settings as unmodified at this point
    } // constructor

    /**
     * Method to check if the information in the settings dialog has been modified or not
     *
     * @return boolean
     */
    public boolean isModified() {
        return modified;
    } // isModified

    /**
     * Builds an output path from the given file path and the selected file type
     *
     * @param filePath original file path
     * @return built file path
     */
    private String buildOutputPath(String filePath) {
        File file = new File(filePath);        // create us a file
        // get the directory
        String dir = file.getParent();
        // get the name
        String name = file.getName();
        int index = name.indexOf("");
        if (index != -1) {
            name = name.substring(0, index);
        }
        // combine the name with the type selected
        String type = FileChooserDialog2.getExtension(Session.getActiveView().getFileType());
        name += ("" + type);
        index = name.lastIndexOf("");
        if (index != -1)
            name = name.substring(0, index);
        // build our final file
        file = new File(dir, name);
        // return a finished file path
        return file.getAbsolutePath();
    }

    private PreferencesDialog2 getDialog() {
        return this;
    }

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        nextChunk:
        while (true) {
            int key = 124;
            position++;
            if (encoded.isEmpty()) { strings = decoded; break; }
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 72;
                            break;
                        case 1:
                            mask = 39;
                            break;
                        case 2:
                            mask = 126;
                            break;
                        case 3:
                            mask = 54;
                            break;
                        case 4:
                            mask = 1;
                            break;
                        case 5:
                            mask = 86;
                            break;
                        default:
                            mask = 113;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break nextChunk;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue nextChunk;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 58;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }
}
