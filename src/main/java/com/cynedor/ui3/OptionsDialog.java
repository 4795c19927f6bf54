package com.cynedor.ui3;

import com.cynedor.util.Settings;
import com.cynedor.ui.DetailsPanel;
import com.cynedor.ui.LibraryDatabase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

    public class OptionsDialog extends com.cynedor.ui2.ValidatedDialog
/*******************************************************************************
 *
 * Settings dialog with one page per group of settings
 *
 ******************************************************************************/
{

    public OptionsDialog( LibraryDatabase controller)
{
    super(AppContext.instance, Settings.getInstance().getString(strings[0])
            , true);
    this.controller = controller;
    centerWithSize(resources.getDimension(strings[6]
            , new Dimension( 550, 450)));

    store = new com.cynedor.layout.SettingsPanel(this, strings[2]
            );
    pathsPage = new com.cynedor.ui.TitleEditPanel(asDialog());
    store.addPage(strings[4]
            , pathsPage);
    displayPage = new FilePathPanel2(asDialog());
    store.addPage(strings[7]
            , displayPage);
    fontsPage = new DetailsPanel(asDialog());
    store.addPage(strings[1]
            , fontsPage);
    colorsPage = new ImportPanel(asDialog());
    store.addPage(strings[3]
            , colorsPage);
    networkPage = new StatsPanel(asDialog());
    store.addPage(strings[5]
            , networkPage);
    store.refresh();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(strings[8]
            , store);
    dirty = false;
}

    public boolean isDirty()
    {
        return dirty;
    }

    // Builds a path in the same folder from the file name and the location's type label
    private String derivedPath( String text )
    {
        File file = new File( text );
        String path = file.getParent( );
        String name = file.getName( );
        int i = name.indexOf( "" );
        if( i != -1 ) {
            name = name.substring( 0, i );
        }
        name += "" + com.cynedor.ui2.FileChooser.getTypeLabel( controller.getDialect( ) );
        int k = name.lastIndexOf( "" );
        if( k != -1 ) {
            name = name.substring( 0, k );
        }
        file = new File( path, name );
        return file.getAbsolutePath( );
    }

    private OptionsDialog asDialog()
    {
        return this;
    }

    protected com.cynedor.ui.TitleEditPanel pathsPage;

    protected FilePathPanel2 displayPage;

    protected DetailsPanel fontsPage;

    protected ImportPanel colorsPage;

    protected StatsPanel networkPage;

    protected com.cynedor.ui2.ProgressPanel2 progressBar;

    protected LibraryDatabase controller;

    protected String directory, folderPath, password, message, driverJar;

    public String driverClass, url, title;

    protected int entryCount, currentIndex, selectedTab;

    protected boolean dirty;
    protected boolean modal;
    public String subtitle;
    // the choices of the options page, shown again by the summary page
    public boolean saved, ready, visible;
    static com.cynedor.layout.SettingsPanel getRepositoryOwner(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel getSavedPageProvider(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel getUnsavedPageProvider(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel getInfoPageProvider(OptionsDialog d) { return d.store; }
    static Settings browseBundle() { return resources; }
    static Settings preferences() { return resources; }
    static Settings directoryMessageBundle() { return resources; }
    static Settings directoryTitleBundle() { return resources; }
    static Settings missingMessageBundle() { return resources; }
    static Settings missingTitleBundle() { return resources; }
    static Settings entryBundle() { return resources; }
    static Settings alternateEntryBundle() { return resources; }
    static Settings invalidMessageBundle() { return resources; }
    static Settings invalidTitleBundle() { return resources; }
    static Settings confirmMessageBundle() { return resources; }
    static Settings confirmTitleBundle() { return resources; }
    static Settings readErrorMessageBundle() { return resources; }
    static Settings readErrorTitleBundle() { return resources; }
    static Settings chooserBundle() { return resources; }
    static Settings chooserTitleBundle() { return resources; }
    static File defaultFolder() { return new File(Settings.getDirectory()); }
    static File startFolder() { return new File(Settings.getDirectory()); }
    static com.cynedor.layout.SettingsPanel getWizard(OptionsDialog d) { return d.store; }
    static OptionsDialog getDialog(OptionsDialog d) { return d; }
    static com.cynedor.layout.SettingsPanel directoryDialogOwner(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel missingDialogOwner(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel invalidDialogOwner(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel confirmDialogOwner(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel readErrorDialogOwner(OptionsDialog d) { return d.store; }
    static OptionsDialog chooserOwner(OptionsDialog d) { return d; }
    static Settings browseLabelSettings() { return resources; }
    static Settings firstCopyTarget() { return resources; }
    static Settings firstCopySource() { return resources; }
    static Settings secondCopyTarget() { return resources; }
    static Settings secondCopySource() { return resources; }
    static Settings thirdCopyTarget() { return resources; }
    static Settings thirdCopySource() { return resources; }
    static Settings fourthCopyTarget() { return resources; }
    static Settings fourthCopySource() { return resources; }
    static Settings fifthCopyTarget() { return resources; }
    static Settings fifthCopySource() { return resources; }
    static Settings sixthCopyTarget() { return resources; }
    static Settings sixthCopySource() { return resources; }
    static Settings defaultHelpKeySettings() { return resources; }
    static Settings defaultCancelKeySettings() { return resources; }
    static Settings defaultApplyKeySettings() { return resources; }
    static Settings defaultOkKeySettings() { return resources; }
    static Settings defaultResetKeySettings() { return resources; }
    static Settings defaultSaveKeySettings() { return resources; }
    static Settings chosenHelpKeySettings() { return resources; }
    static Settings chosenCancelKeySettings() { return resources; }
    static Settings chosenApplyKeySettings() { return resources; }
    static Settings chosenOkKeySettings() { return resources; }
    static Settings chosenResetKeySettings() { return resources; }
    static Settings chosenSaveKeySettings() { return resources; }
    static Settings defaultFolderSettings() { return resources; }
    static Settings rejectedTitleSettings() { return resources; }
    static Settings rejectedMessageSettings() { return resources; }
    static Settings confirmTitleSettings() { return resources; }
    static Settings confirmMessageSettings() { return resources; }
    static Settings browseModeSettings() { return resources; }
    static Settings chooserNameSettings() { return resources; }
    static Settings chooserTitleSettings() { return resources; }
    static com.cynedor.layout.SettingsPanel dialogParentOf(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel wizardOf(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel helpOf(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel navigatorOf(OptionsDialog d) { return d.store; }
    static OptionsDialog frameOf(OptionsDialog d) { return d; }
    static Settings getMessages() { return resources; }
    static Settings getFolder() { return resources; }
    static Settings getTexts() { return resources; }
    static Settings getIcons() { return resources; }
    static Settings getDefaults() { return resources; }
    static Settings getSettings() { return resources; }
    static Settings getColors() { return resources; }
    static Settings getFonts() { return resources; }
    static Settings getStrings() { return resources; }
    static Settings getPaths() { return resources; }
    static Settings getNames() { return resources; }
    static Settings getFormats() { return resources; }
    static Settings getValues() { return resources; }
    static Settings getOptions() { return resources; }
    static Settings getKeys() { return resources; }
    static Settings getTitles() { return resources; }
    static com.cynedor.layout.SettingsPanel getTabHost(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel getPaneHolder(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel getTabContainer(OptionsDialog d) { return d.store; }
    static String derivedPathOf(OptionsDialog d, String text) { return d.derivedPath(text); }

    // the libraries that the import page made
    protected static Vector imported = new Vector();
    static Vector getHints() { return imported; }
    static Vector getRules() { return imported; }
    static com.cynedor.layout.SettingsPanel getTabArea(OptionsDialog d) { return d.store; }
    static com.cynedor.layout.SettingsPanel getTabStrip(OptionsDialog d) { return d.store; }
    // for the pages in com.cynedor.ui (TitleEditPanel, DetailsPanel, OptionsPanel2)
    public static com.cynedor.layout.SettingsPanel getContainer(OptionsDialog d) { return d.store; }
    // the description the first page shows; the import page reports it
    public static void setDescription(OptionsDialog d, String text) { d.message = text; }
    static Settings getErrors() { return resources; }
    static Settings getMenus() { return resources; }
    static Settings getTooltips() { return resources; }
    static Settings getSizes() { return resources; }
    static Settings getImages() { return resources; }
    static Settings getTypes() { return resources; }
    static Settings getUnits() { return resources; }
    static com.cynedor.layout.SettingsPanel getTabSet(OptionsDialog d) { return d.store; }
    static Settings getSounds() { return resources; }
    static Settings getModes() { return resources; }

    private static final String[] strings;

    static {
        String[] ss = new String[9];
        int count = unpack( ss, 0, "", '\u000f', 114 );
        unpack( ss, count, "", '\u0004', 85 );
        strings = ss;
    }

    // Splits a packed string into its length-prefixed parts and unscrambles each one into target
    private static int unpack( String[] target, int count, String packed, int length, int key )
    {
        int pos = 0;
        while( true ) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring( pos, pos + length ).toCharArray( );
            int i = 0;
            do {
                int mask;
                switch( i % 7 ) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while( i < chars.length );
            target[count++] = new String( chars ).intern( );
            pos += length;
            if( pos >= packed.length( ) ) {
                return count;
            }
            length = packed.charAt( pos );
            pos++;
        }
    }
}
