package com.cynedor.ui3;

import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ValidatedDialog;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Defines the preferences dialog tabs and manages them.
 * 
 */
public class SettingsDialog2 extends ValidatedDialog {
    protected ViewHost model;
    protected GeneralTab generalTab;
    protected PrintTab printTab;
    protected FileSourcePage colorTab;
    protected DocumentInfoPanel fontTab;
    protected LayoutTab layoutTab;
    protected CacheStatsPage outputTab;
    protected ProgressPanel auxiliaryView;
    private ActionButton currentItem;
    private boolean modified;

    /**
     * Constructs the preferences dialog
     * 
     * @param owner
     *            the owner frame
     */
    public SettingsDialog2(final MainFrame owner, final ViewHost model) {
        super(owner, Settings.getInstance().getString(messages5[1]), true);
        this.model = model;
        centerWithSize(resources.getDimension(messages5[5], new Dimension(550, 450)));
        store = new SettingsPanel(this, messages5[10]);
        generalTab = new GeneralTab(this);
        store.addPage(messages5[6], generalTab);
        printTab = new PrintTab(this);
        store.addPage(messages5[3], printTab);
        colorTab = new FileSourcePage(this);
        store.addPage(messages5[9], colorTab);
        fontTab = new DocumentInfoPanel(this);
        store.addPage(messages5[2], fontTab);
        layoutTab = new LayoutTab(this);
        store.addPage(messages5[8], layoutTab);
        outputTab = new CacheStatsPage(this);
        store.addPage(messages5[0], outputTab);
        modified = true;
        generalTab.getStore().put2(messages5[7],
                Integer.valueOf(resources.getInt(messages5[4])));
        colorTab.updatePathText();
        store.refresh();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(messages5[11], store);
    }

    static SettingsPanel getNavigationPane(SettingsDialog2 ss) { return ss.store; }
    static Settings async() { return resources; }
    static SettingsPanel getModel(SettingsDialog2 ss) { return ss.store; }
    static SettingsPanel getTabPane(SettingsDialog2 ss) { return ss.store; }
    static SettingsPanel getPageOwner(SettingsDialog2 ss) { return ss.store; }
    private SettingsDialog2 getSelf() {
        return this;
    }

    public void setModified(final boolean modified) {
        this.modified = modified;
        store.refresh();
    }

    static Settings getBundle1() {
        return resources;
    }

    static Settings getBundle2() {
        return resources;
    }

    static SettingsPanel getTabPane1(SettingsDialog2 ss) {
        return ss.store;
    }

    static boolean isModified(SettingsDialog2 ss) {
        return ss.modified;
    }

    static SettingsPanel getTabPane2(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane3(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane4(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane5(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane6(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane7(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane8(SettingsDialog2 ss) {
        return ss.store;
    }

    static Settings getBundle3() {
        return resources;
    }

    static Settings getBundle4() {
        return resources;
    }

    static SettingsPanel getTabPane9(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane10(SettingsDialog2 ss) {
        return ss.store;
    }

    static Settings getBundle5() {
        return resources;
    }

    static Settings getBundle6() {
        return resources;
    }

    static SettingsPanel getTabPane11(SettingsDialog2 ss) {
        return ss.store;
    }

    static Settings getBundle7() {
        return resources;
    }

    static Settings getBundle8() {
        return resources;
    }

    static SettingsDialog2 getOwnerView(SettingsDialog2 ss) {
        return ss.getSelf();
    }

    static Settings getBundle9() {
        return resources;
    }

    static Settings getBundle10() {
        return resources;
    }

    static Settings getBundle11() {
        return resources;
    }

    static Settings getBundle12() {
        return resources;
    }

    static SettingsPanel getTabPane12(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane13(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane14(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane15(SettingsDialog2 ss) {
        return ss.store;
    }

    static Settings getBundle13() {
        return resources;
    }

    static Settings getBundle14() {
        return resources;
    }

    static Settings getBundle15() {
        return resources;
    }

    static Settings getBundle16() {
        return resources;
    }

    static Settings getBundle17() {
        return resources;
    }

    static Settings getBundle18() {
        return resources;
    }

    static Settings getBundle19() {
        return resources;
    }

    static Settings getBundle20() {
        return resources;
    }

    static ActionButton setCurrentItem(
            SettingsDialog2 ss, ActionButton actionbutton) {
        return ss.currentItem = actionbutton;
    }

    static ActionButton getCurrentItem(SettingsDialog2 ss) {
        return ss.currentItem;
    }

    static SettingsPanel getTabPane16(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane17(SettingsDialog2 ss) {
        return ss.store;
    }

    static SettingsPanel getTabPane18(SettingsDialog2 ss) {
        return ss.store;
    }

    static Settings getBundle21() {
        return resources;
    }

    static Settings getBundle22() {
        return resources;
    }

    static SettingsPanel getTabPane19(SettingsDialog2 ss) {
        return ss.store;
    }

    static Settings getBundle23() {
        return resources;
    }

    private static final String[] messages5;

    static {
        String[] strings = new String[12];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0007';
        int key = 25;
        boolean secondBlock = false;
        int index = -1;
        while (true) {
            index++;
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(index, index + segmentLength)
                    .toCharArray();
            int pos = 0;
            // each character is xored with the block key and a rotating mask
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 69;
                    break;

                case 1:
                    mask = 89;
                    break;

                case 2:
                    mask = 30;
                    break;

                case 3:
                    mask = 43;
                    break;

                case 4:
                    mask = 107;
                    break;

                case 5:
                    mask = 88;
                    break;

                default:
                    mask = 15;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
            } else if (secondBlock) {
                break;
            } else {
                // continue with the second encoded block
                encoded = "";
                length = encoded.length();
                segmentLength = '\n';
                key = 80;
                secondBlock = true;
                index = -1;
            }
        }
        messages5 = strings;
    }

}
