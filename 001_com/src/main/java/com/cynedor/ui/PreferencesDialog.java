/*
 * Builds a modal confirmation dialog around a SettingsPanel that holds six option sections, each
 * constructed with this dialog. The constructor sizes and centers the dialog and adds every
 * section before it refreshes the panel's selection and places the panel in a BorderLayout content
 * pane. isChanged reports the changed flag only after the dialog has been confirmed. All keys and
 * section names come from a static strings table, which is decoded in the same way as the display
 * options table but with its own seeds and keys.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import com.cynedor.core.Messages;
import com.cynedor.ui.dialog.SettingsPanel;
import com.cynedor.ui2.BaseFrame;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.ProgressPanel2;

public class PreferencesDialog extends ConfirmDialog {

    protected int pageIndex;
    protected String title;
    protected String label;
    protected String message;
    protected String locale;
    protected String text;
    /**
     * Starts as null, and the constructor does not set it, so getHandler returns null until
     * something assigns it.
     */
    protected Formatter handler = null;

    public Formatter getHandler() {
        return handler;
    }
    protected boolean dirty;
    protected boolean enabled;
    protected boolean changed;
    protected String keyName;
    protected String value;
    protected String detail;
    protected ZipPathPanel generalTab;
    protected OptionsPanel2 viewTab;
    protected OutputPathPanel cacheTab;
    protected DetailsPanel printTab;
    protected SearchPanel searchTab;
    protected LocationPage updateTab;

    protected ProgressPanel2 tabbedPane;

    public PreferencesDialog(BaseFrame frame) {
        // The title is looked up through Messages, and the third argument makes the dialog modal.
        super(frame, Messages.getInstance().getString(strings[3]), true);
        // The localizer supplies the size for table entry 1 and falls back to 550 by 450 when it
        // has none.
        this.centerOnScreen(localizer.getDimension(strings[1], new Dimension(550, 450)));
        this.dialogController = new SettingsPanel(this, strings[2]);

        this.generalTab = new ZipPathPanel(this);
        this.dialogController.addSection(strings[4], this.generalTab);
        this.viewTab = new OptionsPanel2(this);
        this.dialogController.addSection(strings[7], this.viewTab);
        this.cacheTab = new OutputPathPanel(this);
        this.dialogController.addSection(strings[6], this.cacheTab);

        this.printTab = new DetailsPanel(this);
        this.dialogController.addSection(strings[9], this.printTab);
        this.searchTab = new SearchPanel(this);
        this.dialogController.addSection(strings[5], this.searchTab);
        this.updateTab = new LocationPage(this);
        this.dialogController.addSection(strings[0], this.updateTab);

        // The selection is refreshed only after all six sections have been added.
        this.dialogController.refreshSelection();
        this.getContentPane().setLayout(new BorderLayout());
        // This uses the add(String, Component) form, so under BorderLayout the table entry acts as
        // the region name.
        this.getContentPane().add(strings[8], this.dialogController);
    }

    private PreferencesDialog self() {
        return this;
    }

    /**
     * An unconfirmed dialog always reports no change, whatever the changed field holds.
     */
    public boolean isChanged() {
        if (!this.isConfirmed()) {
            return false;
        } else {
            return this.changed;
        }
    }

    private static final String[] strings;

    static {
        // decodes the string table from two packed blocks of length-prefixed segments
        String[] tempStrings = new String[10];
        int stringIndex = 0;
        String packed = "";
        int packedLength = "".length();
        // The initial segment length is 7 and the seed is 26 for the first block; the second block
        // starts with length 6 and seed 113.
        char segmentLength = 7;
        int segmentIndex = -1;
        int seed = 26;
        boolean lastBlock = false;

        while (true) {
            segmentIndex++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(segmentIndex, segmentIndex + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 81;
                        break;
                    case 4:
                        key = 66;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 21;
                        break;
                }
                // The mask is seed ^ key; for example, position 0 of the first block uses 26 ^ 69
                // = 95.
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            tempStrings[stringIndex++] = new String(chars).intern();

            // The character after each segment gives the next segment's length, and the loop's
            // increment then steps past it.
            if ((segmentIndex += segmentLength) < packedLength) {
                segmentLength = packed.charAt(segmentIndex);
                continue;
            }
            // The lastBlock flag stops decoding after the second block.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 6;
            segmentIndex = -1;
            seed = 113;
            lastBlock = true;
        }
        strings = tempStrings;
    }
}
