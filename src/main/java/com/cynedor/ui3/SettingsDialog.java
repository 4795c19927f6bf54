/*
 * Builds a settings dialog whose content is a SettingsPanel holding ten option pages, each added
 * under a key from STRINGS. The constructor sizes the window from a resource dimension with 550 by
 * 500 as the default argument, adds the pages in a fixed order, refreshes the panel, seeds a value
 * into the general page's store, updates the cache page's path and places the panel in a
 * BorderLayout. The many static accessors give other classes the shared inherited resources
 * object, this dialog's store, the dialog itself, its owner, its two flags and a pending
 * ActionButton. Through them, pages can reach dialog state without keeping fields of their own.
 */
package com.cynedor.ui3;

import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.ProgressPanel;
import com.cynedor.ui2.ValidatedDialog;
import com.cynedor.ui.FileOpenPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class SettingsDialog extends ValidatedDialog {
	/**
	 * Kept only to be returned by getViewHost.
	 */
	protected ViewHost owner;
	/**
	 * Each page field is built with this dialog and added to store once, in the same order as
	 * these declarations.
	 */
	protected StartupPanel generalPage;
	protected ExportPathPanel cachePage;
	protected PathChooserPanel themePage;
	protected ModeChoicePanel readingPage;
	protected ExportOptionsPage printPage;
	protected DisplayOptionsPanel libraryPage;
	protected ProfilePanel networkPage;
	protected SummaryPanel updatePage;
	protected FileOpenPanel aboutPage;
	protected CountsPanel helpPage;
	public ProgressPanel contentPane;
	/**
	 * Written only by setPendingResult and read only by getPendingResult; it is null until the
	 * first set.
	 */
	private ActionButton selection;
	/**
	 * flagI and flagK are cleared in the constructor and changed only through setFlagI and
	 * setFlagK. getFlagI and isFlagSet both read flagI, while isPending reads flagK.
	 */
	private boolean flagI;
	private boolean flagK;
	/**
	 * Sixteen keys. The constructor uses each index from 0 to 15 exactly once, for the title,
	 * size, panel, page names, seeded value and layout constraint.
	 */
	private static final String[] STRINGS;

	// Builds the string table from two packed, XOR-masked strings.
	static {
		String[] decoded = new String[16];
		int count = 0;
		// The first call returns the next free index, so the second call appends after it; the
		// second call's return value is not needed.
		count = unpack("", 6, 61, decoded, count);
		unpack("", 5, 116, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Splits packed into chunks. The first chunk is firstLength characters long and starts at
	 * index 0, and each later chunk is preceded by one character whose code gives its length.
	 * Decoded chunks are written into target starting at count, and the index after the last one
	 * is returned. Writing past the end of target throws ArrayIndexOutOfBoundsException.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			if (packed.isEmpty()) return count;
			target[count++] = decode(packed.substring(offset, offset + length), key);
			offset += length;
			if (offset >= packed.length())
				return count;
			length = packed.charAt(offset);
		}
	}

	/**
	 * XORs each character with key ^ mask, the mask cycling through seven values by position; with
	 * the same key, applying it twice gives back the input. The result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 123;
				break;
			case 1:
				mask = 26;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 91;
				break;
			case 5:
				mask = 123;
				break;
			default:
				mask = 91;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public SettingsDialog(MainFrame parent, ViewHost owner) {
		// The title is read through Settings.getInstance() rather than through the inherited
		// resources used elsewhere in this constructor.
		super(parent, Settings.getInstance().getString(STRINGS[13]), true);
		this.owner = owner;
		Dimension firstPane = new Dimension(550, 500);
		centerWithSize(resources.getDimension(STRINGS[8], firstPane));
		// store is created before any page, since every page is added to it and many accessors
		// below return it.
		store = new SettingsPanel(this, STRINGS[1]);
		generalPage = new StartupPanel(this);
		store.addPage(STRINGS[5], generalPage);
		cachePage = new ExportPathPanel(this);
		store.addPage(STRINGS[11], cachePage);
		themePage = new PathChooserPanel(this);
		store.addPage(STRINGS[10], themePage);
		readingPage = new ModeChoicePanel(this);
		store.addPage(STRINGS[2], readingPage);
		printPage = new ExportOptionsPage(this);
		store.addPage(STRINGS[12], printPage);
		libraryPage = new DisplayOptionsPanel(this);
		store.addPage(STRINGS[14], libraryPage);
		networkPage = new ProfilePanel(this);
		store.addPage(STRINGS[7], networkPage);
		updatePage = new SummaryPanel(this);
		store.addPage(STRINGS[0], updatePage);
		aboutPage = new FileOpenPanel(this);
		store.addPage(STRINGS[15], aboutPage);
		helpPage = new CountsPanel(this);
		store.addPage(STRINGS[3], helpPage);
		// Called once all ten pages are in the panel, before the general page is seeded.
		store.refresh();
		// Wraps the integer resource in an Integer before storing it in the general page's store
		// under STRINGS[6].
		generalPage.getStore().put2(STRINGS[6], Integer.valueOf(resources.getInt(STRINGS[9])));
		cachePage.updatePath();
		// Both flags start false each time a dialog is built.
		flagK = false;
		flagI = false;
		getContentPane().setLayout(new BorderLayout());
		// STRINGS[4] serves as the BorderLayout constraint for the panel.
		getContentPane().add(STRINGS[4], store);
	}

	/**
	 * Lets the static accessors below return the dialog through one instance method.
	 */
	private SettingsDialog self() {
		return this;
	}

	public void setFlagI(boolean flagI) {
		this.flagI = flagI;
	}

	public void setFlagK(boolean flagK) {
		this.flagK = flagK;
	}

	/**
	 * Every method from here to getResources returns the same inherited resources object. The
	 * names only tell callers apart, and none of them reads instance state.
	 */
	static Settings getChoiceSource() {
		return resources;
	}

	static Settings getPreferences() {
		return resources;
	}

	static Settings getFeatureState() {
		return resources;
	}

	static Settings getMessageStrings() {
		return resources;
	}

	static Settings getTitleStrings() {
		return resources;
	}

	static Settings getBundle06() {
		return resources;
	}

	static Settings getBundle07() {
		return resources;
	}

	static Settings getBundle08() {
		return resources;
	}

	static Settings getDirectoryBundle() {
		return resources;
	}

	static Settings getFileNameBundle() {
		return resources;
	}

	static Settings getSecondaryDirectoryBundle() {
		return resources;
	}

	static Settings getSecondaryFileNameBundle() {
		return resources;
	}

	static Settings getTertiaryDirectoryBundle() {
		return resources;
	}

	static Settings getDefaultDirectoryBundle() {
		return resources;
	}

	static Settings getDefaultFileNameBundle() {
		return resources;
	}

	static Settings getInvalidFileBundle() {
		return resources;
	}

	static Settings getInvalidFileTitleBundle() {
		return resources;
	}

	static Settings getErrorBundle() {
		return resources;
	}

	static Settings getErrorTitleBundle() {
		return resources;
	}

	static Settings getConfirmBundle() {
		return resources;
	}

	static Settings getConfirmTitleBundle() {
		return resources;
	}

	static Settings getBundle22() {
		return resources;
	}

	static Settings pathPreferences() {
		return resources;
	}

	static Settings currentPreferences() {
		return resources;
	}

	static Settings defaultPreferences() {
		return resources;
	}

	static Settings fileNameText() {
		return resources;
	}

	static Settings captionText() {
		return resources;
	}

	static Settings altFileNameText() {
		return resources;
	}

	static Settings altCaptionText() {
		return resources;
	}

	static Settings openCaptionText() {
		return resources;
	}

	static Settings overwriteText() {
		return resources;
	}

	static Settings sampleNameText() {
		return resources;
	}

	static Settings deleteErrorText() {
		return resources;
	}

	static Settings deleteErrorTitleText() {
		return resources;
	}

	static Settings pathErrorText() {
		return resources;
	}

	static Settings pathErrorTitleText() {
		return resources;
	}

	static Settings chooserTitleText() {
		return resources;
	}

	static Settings tooltips() {
		return resources;
	}

	static Settings settings() {
		return resources;
	}

	static Settings appSettings() {
		return resources;
	}

	static Settings sharedSettings() {
		return resources;
	}

	static Settings globalSettings() {
		return resources;
	}

	static Settings currentSettings() {
		return resources;
	}

	static Settings activeSettings() {
		return resources;
	}

	static Settings mainSettings() {
		return resources;
	}

	static Settings getBundle46() {
		return resources;
	}

	static Settings getBundle47() {
		return resources;
	}

	static Settings getBundle48() {
		return resources;
	}

	static Settings getBundle49() {
		return resources;
	}

	static Settings getBundle50() {
		return resources;
	}

	static Settings getPageSizeResources() {
		return resources;
	}

	static Settings getThumbSizeResources() {
		return resources;
	}

	static Settings getThemeResources() {
		return resources;
	}

	static Settings getPageSizePreferences() {
		return resources;
	}

	static Settings getThumbSizePreferences() {
		return resources;
	}

	static Settings getThemePreferences() {
		return resources;
	}

	static Settings getProfileOptions() {
		return resources;
	}

	static Settings getSortOptions() {
		return resources;
	}

	static Settings getViewOptions() {
		return resources;
	}

	static Settings getProfileDefaults() {
		return resources;
	}

	static Settings getSortDefaults() {
		return resources;
	}

	static Settings getViewDefaults() {
		return resources;
	}

	static Settings getErrorTitles() {
		return resources;
	}

	static Settings getErrorMessages() {
		return resources;
	}

	static Settings getNameDefaults() {
		return resources;
	}

	static Settings messageSettings() {
		return resources;
	}

	static Settings getResources() {
		return resources;
	}

	/**
	 * Each method from here to getEditor38 returns the store of the dialog passed in; a null
	 * dialog throws NullPointerException.
	 */
	static SettingsPanel getWizardModel(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getThemeNavigator(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getCacheNavigator(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor04(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor05(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor06(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor07(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor08(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor09(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel controlsOwner(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel navigationOwner(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel valuesOwner(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel optionsOwner(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel pageOwner(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel nextPageOwner(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel wizardOf(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel currentWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel activeWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel wizardFor(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel hostWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel ownerWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor25(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor26(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor27(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor28(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor29(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor30(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor31(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getWizardEditor(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getPropertyEditor(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getProfileManager(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getManager(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel dialogWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel parentWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel mainWizard(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getSession(SettingsDialog dialog) {
		return dialog.store;
	}

	static SettingsPanel getEditor38(SettingsDialog dialog) {
		return dialog.store;
	}

	/**
	 * These eight methods all return the dialog passed in, by way of self().
	 */
	static SettingsDialog getOwnerSelf(SettingsDialog dialog) {
		return dialog.self();
	}

	static SettingsDialog getWizardFrame(SettingsDialog dialog) {
		return dialog.self();
	}

	static SettingsDialog confirmParent(SettingsDialog dialog) {
		return dialog.self();
	}

	static SettingsDialog deleteErrorParent(SettingsDialog dialog) {
		return dialog.self();
	}

	static SettingsDialog pathErrorParent(SettingsDialog dialog) {
		return dialog.self();
	}

	static SettingsDialog chooserParent(SettingsDialog dialog) {
		return dialog.self();
	}

	static SettingsDialog getSelf(SettingsDialog dialog) {
		return dialog.self();
	}

	static SettingsDialog getWindow(SettingsDialog dialog) {
		return dialog.self();
	}

	/**
	 * getFlagI and isFlagSet are interchangeable; both return flagI.
	 */
	static boolean getFlagI(SettingsDialog dialog) {
		return dialog.flagI;
	}

	static boolean isFlagSet(SettingsDialog dialog) {
		return dialog.flagI;
	}

	/**
	 * Returns flagK, which only setFlagK changes after construction.
	 */
	static boolean isPending(SettingsDialog dialog) {
		return dialog.flagK;
	}

	// the work page FileOpenPanel (package com.cynedor.ui) reaches the dialog through these
	public static SettingsPanel getSettingsPanel(SettingsDialog dialog) { return dialog.store; }
	/**
	 * getPanel45 and getPanel48 are public and return the same store as getSettingsPanel.
	 */
	public static SettingsPanel getPanel45(SettingsDialog dialog) { return dialog.store; }
	public static SettingsPanel getPanel48(SettingsDialog dialog) { return dialog.store; }
	/**
	 * Returns the argument itself, like the package-private self() accessors.
	 */
	public static SettingsDialog getParentComponent(SettingsDialog dialog) { return dialog; }
	/**
	 * Gives back the owner passed to the constructor.
	 */
	public static ViewHost getViewHost(SettingsDialog dialog) { return dialog.owner; }
	/**
	 * Overwrites any earlier pending button; passing null clears it.
	 */
	public static void setPendingResult(SettingsDialog dialog, ActionButton button) { dialog.selection = button; }
	public static ActionButton getPendingResult(SettingsDialog dialog) { return dialog.selection; }
	/**
	 * From here to the end, each public method returns the same shared resources object, as the
	 * package-private accessors do.
	 */
	public static Settings getSettings65() { return resources; }
	public static Settings getSettings66() { return resources; }
	public static Settings getSettings67() { return resources; }
	public static Settings getSettings68() { return resources; }
	public static Settings getSettings69() { return resources; }
	public static Settings getSettings70() { return resources; }
	public static Settings getSettings71() { return resources; }
	public static Settings getSettings72() { return resources; }
	public static Settings getSettings73() { return resources; }
	public static Settings getSettings74() { return resources; }
	public static Settings getSettings75() { return resources; }
	public static Settings getSettings76() { return resources; }
	public static Settings getSettings77() { return resources; }
	public static Settings getSettings78() { return resources; }
	public static Settings getSettings79() { return resources; }
	public static Settings getSettings80() { return resources; }
	public static Settings getSettings81() { return resources; }
	public static Settings getSettings82() { return resources; }
	public static Settings getSettings83() { return resources; }
	public static Settings getSettings84() { return resources; }
	public static Settings getSettings85() { return resources; }
	public static Settings getSettings86() { return resources; }
	public static Settings getSettings87() { return resources; }
	public static Settings getSettings88() { return resources; }
	public static Settings getSettings93() { return resources; }
}
