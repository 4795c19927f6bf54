/*
 * Builds a dialog whose body is a SettingsPanel holding five pages: source folder, path picker,
 * book details, import task and help, each constructed with this dialog as owner. The title, size
 * key, page captions and layout constraint come from a string table that the static initializer
 * fills before any instance exists. The dialog also acts as a FilenameFilter matching on one table
 * entry. Package-level static accessors hand its single panel and the shared Settings to the
 * pages.
 */
package com.cynedor.ui3;

import com.cynedor.ui.BookDetailsPage;
import com.cynedor.ui2.ValidatedDialog;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.layout.SettingsPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

public class ImportDialog extends ValidatedDialog  implements FilenameFilter{
    protected SourceFolderPanel selectionPanel;
    protected PathPickerPanel sourcePanel;
    protected BookDetailsPage detailsPage;
    protected ImportTask progressPage;
    protected HelpPanel helpPanel;
    protected ProgressPanel2 progressBar;
    /**
     * Null until assigned; getSelectedName returns it unchanged.
     */
    protected String selectedName = null;


    private ImportDialog getSelf() { return this; }
    public ImportDialog(final MainFrame owner) {
        super(owner, Settings.getInstance().getString(bundleStrings[4]),true);
        // The dimension is read from resources under a table key, with 550 by 450 passed as the
        // default.
        centerWithSize(resources.getDimension(bundleStrings[6],new Dimension(550,450)));

        // The inherited store field must be assigned before the addPage calls below, which go
        // through it.
        store = new SettingsPanel(this,bundleStrings[5]);
        selectionPanel = new SourceFolderPanel(this);
        store.addPage( bundleStrings[3], selectionPanel);
        sourcePanel = new PathPickerPanel(this);
        store.addPage( bundleStrings[1], sourcePanel);
        detailsPage = new BookDetailsPage(this);
        store.addPage( bundleStrings[8], detailsPage);
        progressPage = new ImportTask(this);
        store.addPage( bundleStrings[2], progressPage);
        helpPanel = new HelpPanel(this);
        store.addPage( bundleStrings[7], helpPanel);
        // Runs once, after all five pages are added.
        store.refresh();

        getContentPane().setLayout(new BorderLayout());
        // The constraint passed to the BorderLayout content pane is a table entry, not a literal.
        getContentPane().add(bundleStrings[9],store);
    }

    /**
     * The directory argument is ignored; a name matches whenever the table entry appears anywhere
     * in it, not only at its end.
     */
    public boolean accept(File f, String s) {
        if(s.indexOf(bundleStrings[0])!=-1){
            return true;
        }
        else {
            return false;
        }

    }
public String getSelectedName() { return selectedName; }

    /**
     * Each of these static accessors returns either this dialog or its single SettingsPanel, so
     * the different names all reach the same object.
     */
    static ImportDialog getDialog(ImportDialog dialog) { return dialog.getSelf(); }
    static ImportDialog getParentPane(ImportDialog dialog) { return dialog.getSelf(); }
    static SettingsPanel getSession(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getTabbedPane(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getTabbedPaneA(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getHistoryPane(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getStatusPane(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getNavigation(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getBackNavigation(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getBrowseNavigation(ImportDialog dialog) { return dialog.store; }
    static SettingsPanel getEditNavigation(ImportDialog dialog) { return dialog.store; }
    // for its page in com.cynedor.ui (BookDetailsPage)
    public static SettingsPanel getWizard(ImportDialog dialog) { return dialog.store; }
    /**
     * Each of these returns the same shared resources object.
     */
    static Settings getMessages() { return resources; }
    static Settings getIconText() { return resources; }
    static Settings getUnitNames() { return resources; }
    static Settings getMenuText() { return resources; }
    static Settings getButtonText() { return resources; }
    static Settings getDialogText() { return resources; }
    static Settings getFormText() { return resources; }
    static Settings getColumnNames() { return resources; }
    static Settings getPrompts() { return resources; }
    static Settings getNoticeText() { return resources; }
    static Settings getRowText() { return resources; }
    static Settings getGroupNames() { return resources; }
    static Settings getBadgeText() { return resources; }
    static Settings getSummaryText() { return resources; }
    static Settings getLabels() { return resources; }
    static Settings getCaptions() { return resources; }
    static Settings getErrorCaptions() { return resources; }
    static Settings getErrorMessages() { return resources; }
    static Settings getPathTexts() { return resources; }
    static Settings getWarningCaptions() { return resources; }
    static Settings getWarningMessages() { return resources; }
    static Settings getDescriptions() { return resources; }
    static Settings getDetails() { return resources; }
    static Settings getTooltips() { return resources; }
    /**
     * Ten slots, read above at indexes 0 through 9.
     */
    private static final String bundleStrings[];

    // Decodes the XOR-encoded string table: two encoded blocks, each a run of length-prefixed segments.
    static{
        // Holds at most ten decoded segments; an eleventh would throw
        // ArrayIndexOutOfBoundsException.
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int length = "".length();
        int segmentLength = 5;
        int position = -1;
        int key = 75;
        boolean secondBlock = false;
        while(true) {
            // Position starts at -1 and is incremented here, so the first segment is read from 0
            // and each later read skips its one-char length prefix.
            position++;
            if (encoded.isEmpty()) break;
            char[] chs = encoded.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                // Each char is XORed with the block key and with a seven-position cycling mask
                // that restarts at index 0 for every segment.
                chs[i] ^= key ^ (i % 7 == 0 ? 0x3a : i % 7 == 1 ? 0x65 : i % 7 == 2 ? 0x71 : i % 7 == 3 ? 0x7 : i % 7 == 4 ? 0x16 : i % 7 == 5 ? 0xd : 0x8);
                i++;
            } while (i < chs.length);
            strings[count++] = new String(chs).intern();
            // For example, a first segment of length 5 covers 0 to 4, position becomes 5, the char
            // at 5 gives the next length, and the next segment is read from 6.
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
                // Both blocks have been read, so the table is complete.
                break;
            }
        }
        bundleStrings = strings;
    }

    
}
