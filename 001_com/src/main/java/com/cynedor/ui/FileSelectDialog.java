/*
 * Builds a dialog whose content is a single SettingsPanel, stored in the inherited
 * dialogController field, holding five page components registered as sections. Each page is
 * constructed with the dialog itself. The package-level static accessors return either the shared
 * static Preferences object or a given dialog's controller. The class also acts as a file-name
 * filter that matches by substring, and it exposes a selected path that starts out null.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

import com.cynedor.core.Messages;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui.dialog.SettingsPanel;

public class FileSelectDialog extends ConfirmDialog implements FilenameFilter {

    /**
     * Page components created once in the constructor, each given this dialog and added as one
     * section of dialogController.
     */
    protected LocationPage2 locationPage;
    protected OutputFolderPanel outputFolderPanel;
    protected BookDetailsPage bookDetailsPage;
    protected ProgressPage progressPage;
    protected FinalPage finalPage;

    protected ProgressPanel2 progressPanel;

    /**
     * Lookup table filled by the static initializer; the constructor and accept index into it, and
     * Java class initialization runs before any constructor, so it is populated by the time an
     * instance exists.
     */
    private static final String[] strings;
    /**
     * Set to null in the constructor; getSelectedPath returns it unchanged, so callers must be
     * ready for null.
     */
    protected String selectedPath;


    /**
     * Returns the instance itself so that dialogOf can hand the dialog out through a static call.
     */
    private FileSelectDialog asDialog() {
        return this;
    }


    // Static accessors for the shared settings and the section panel.
    static Messages getSettings1() {
        // Preferences is read here without an instance, so it is a static field from a supertype,
        // and every getSettingsN method returns that same object.
        return Preferences;
    }

    static SettingsPanel getTabPane1(FileSelectDialog dialog) {
        // Every getTabPaneN method returns the dialogController field of the dialog passed in, so
        // they are interchangeable.
        return dialog.dialogController;
    }

    static SettingsPanel getTabPane2(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static FileSelectDialog dialogOf(FileSelectDialog dialog) {
        return dialog.asDialog();
    }

    static Messages getSettings2() {
        return Preferences;
    }

    static Messages getSettings3() {
        return Preferences;
    }

    static Messages getSettings4() {
        return Preferences;
    }

    static Messages getSettings5() {
        return Preferences;
    }

    static Messages getSettings6() {
        return Preferences;
    }

    static Messages getSettings7() {
        return Preferences;
    }

    static Messages getSettings8() {
        return Preferences;
    }

    static Messages getSettings9() {
        return Preferences;
    }

    static Messages getSettings10() {
        return Preferences;
    }

    static Messages getSettings11() {
        return Preferences;
    }

    static SettingsPanel getTabPane3(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static SettingsPanel getTabPane4(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static Messages getSettings12() {
        return Preferences;
    }

    static SettingsPanel getTabPane5(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static SettingsPanel getTabPane6(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static SettingsPanel getTabPane7(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static Messages getSettings13() {
        return Preferences;
    }

    static Messages getSettings14() {
        return Preferences;
    }

    static SettingsPanel getTabPane8(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static Messages getSettings15() {
        return Preferences;
    }

    static Messages getSettings16() {
        return Preferences;
    }

    static SettingsPanel getTabPane9(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static SettingsPanel getTabPane10(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static SettingsPanel getTabPane11(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static SettingsPanel getTabPane12(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static Messages getSettings17() {
        return Preferences;
    }

    static SettingsPanel getTabPane13(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static Messages getSettings18() {
        return Preferences;
    }

    static Messages getSettings19() {
        return Preferences;
    }

    static Messages getSettings20() {
        return Preferences;
    }

    static Messages getSettings21() {
        return Preferences;
    }

    static Messages getSettings22() {
        return Preferences;
    }

    static Messages getSettings23() {
        return Preferences;
    }

    static Messages getSettings24() {
        return Preferences;
    }

    static Messages getSettings25() {
        return Preferences;
    }

    static Messages getSettings26() {
        return Preferences;
    }

    static SettingsPanel getTabPane14(FileSelectDialog dialog) {
        return dialog.dialogController;
    }

    static Messages getSettings27() {
        return Preferences;
    }

    public FileSelectDialog(BaseFrame parent) {
        // The title is looked up in the Messages singleton by a table key, and true is passed as
        // the third ConfirmDialog argument.
        super(parent, Messages.getInstance().getString(strings[4]), true);
        this.selectedPath = null;
        // The size is read from Preferences under a table key, with 550 by 450 passed to
        // getDimension as the fallback.
        this.setDialogSize(Preferences.getDimension(strings[2], new Dimension(550, 450)));
        // The controller must exist before the addSection calls below, which all register pages on
        // it.
        this.dialogController = new SettingsPanel(this, strings[7]);
        this.locationPage = new LocationPage2(this);
        this.dialogController.addSection(strings[9], this.locationPage);
        this.outputFolderPanel = new OutputFolderPanel(this);
        this.dialogController.addSection(strings[3], this.outputFolderPanel);
        this.bookDetailsPage = new BookDetailsPage(this);
        this.dialogController.addSection(strings[1], this.bookDetailsPage);
        this.progressPage = new ProgressPage(this);
        this.dialogController.addSection(strings[6], this.progressPage);
        this.finalPage = new FinalPage(this);
        this.dialogController.addSection(strings[0], this.finalPage);
        // Called only after all five sections have been added.
        this.dialogController.finishSections();
        // The layout is set before the add, so the table entry passed to add(String, Component) is
        // used as the BorderLayout region for the controller.
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(strings[5], this.dialogController);
    }

    // Decodes the string table: every chunk is XOR-masked with a seven-entry key
    // combined with a per-part seed; the char after a chunk gives the next chunk's length.
    static {
        // Ten slots, one per decoded chunk; count advances after each chunk. Parsing starts with
        // chunk length 7 and seed 110, and index starts at -1 because each pass increments it
        // before reading.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int index = -1;
        int seed = 110;
        boolean lastPart = false;

        while (true) {
            index++;
            if (packed.isEmpty()) break;
            // Worked example: with length 7 the first chunk is chars 0 to 6. Index then becomes 7,
            // the char at 7 becomes the next length, and the increment at the loop top moves index
            // to 8, where the next chunk starts.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 38;
                        break;
                    default:
                        key = 12;
                        break;
                }
                // The mask is seed ^ key, so the same key position gives a different mask in the
                // second part, which uses another seed.
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first part is used up, the second part is parsed with chunk length 5 and
            // seed 15. lastPart ends the loop when that part is exhausted as well.
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            index = -1;
            seed = 15;
            lastPart = true;
        }
        strings = decoded;
    }

    @Override
    public boolean accept(File file, String name) {
        // Accepts any name that contains the table entry anywhere in it, and ignores the directory
        // argument.
        return name.indexOf(strings[8]) != -1;
    }

    public String getSelectedPath() {
        return this.selectedPath;
    }
}
