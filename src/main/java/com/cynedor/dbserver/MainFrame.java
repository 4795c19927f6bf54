package com.cynedor.dbserver;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.ServerLookup;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.FormPanel;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui3.ProcessDialog;
import com.cynedor.ui3.MacApplicationSetup;
import com.cynedor.ui3.PanelOwner;
import com.cynedor.ui.chapters.BookDatabase;
import com.cynedor.database.AlbumStore;
import com.cynedor.episode.VideoDatabase;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.DesktopOpener;
import com.cynedor.util.ErrorDialog;
import com.cynedor.ui2.FontDefaults;
import com.cynedor.util.Settings;
import com.cynedor.cache.ConfigStore;
import com.cynedor.ui3.ApplicationHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;

public class MainFrame extends MainWindow
	implements ActionListener, PanelOwner, ChangeListener, ApplicationHandler
{	
	public static String libraryKey;
	public static String archiveKey;
	public static String catalogKey;
	
	// menu items
	protected JMenuItem reloadItem;
	protected JMenuItem updateItem;
	
	protected ActionButton okButton;
	
	protected ActionButton cancelButton;

	protected JMenu editMenu2;
	protected JMenuItem undoEditItem;
	protected JMenuItem redoEditItem;
	protected JMenuItem printItem3;
	protected JMenuItem filterItem;
	protected JMenuItem sortItem;

	protected JMenu viewMenu;
	protected JMenuItem findItem;
	protected JMenuItem findNextItem;
	protected JMenuItem zoomInItem2;

	protected JPanel centerPanel;
	protected JTabbedPane tabbedPane;
	private int selectedTab = -1;

	protected JPanel buttonPanel;

	protected PreferencesPanel booksPanel;
	protected PreferencesPanel archivePanel;
	protected PreferencesPanel catalogPanel;

	protected EntryListPanel libraryPanel;
	protected EntryListPanel archiveListPanel;
	protected EntryListPanel catalogListPanel;

	protected ServerSettingsPanel homePanel;

	private static final String[] STRINGS;

	static
	{
		// decode the two encrypted blocks of length-prefixed pieces
		String[] decoded = new String[222];
		int count = 0;
		String encoded = "";
		int pieceLength = 4;
		int seed = 35;
		boolean lastBlock = false;
		int position = -1;
		while(true)
		{
			position++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 76;
						break;
					default:
						mask = 60;
						break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += pieceLength;
			if(position < encoded.length())
			{
				pieceLength = encoded.charAt(position);
			}
			else if(!lastBlock)
			{
				encoded = "";
				pieceLength = 7;
				seed = 72;
				lastBlock = true;
				position = -1;
			}
			else
			{
				break;
			}
		}
		STRINGS = decoded;
		libraryKey = STRINGS[217];
		archiveKey = STRINGS[31];
		catalogKey = STRINGS[72];
	}
		
public boolean canCloseAll()
{
	boolean refresh = false;
	// validate the server tab
	if(!homePanel.checkInput())
		return false;
	if(!homePanel.isUnchanged())
	{
		tabbedPane.setSelectedComponent(homePanel);
		refresh = true;
	}
	
	// validate the library tab
	if(!booksPanel.checkInput())
		return false;
	if(!booksPanel.isUnchanged())
	{
		tabbedPane.setSelectedComponent(booksPanel);
		refresh = true;
	}
	
	// validate the archive tab
	if(!archivePanel.checkInput())
		return false;
	if(!archivePanel.isUnchanged())
	{
		tabbedPane.setSelectedComponent(archivePanel);
		refresh = true;
	}
	
	// validate the catalog tab
	if(!catalogPanel.checkInput())
		return false;
	if(!catalogPanel.isUnchanged())
	{
		tabbedPane.setSelectedComponent(catalogPanel);
		refresh = true;
	}
	
	// validate the library list tab
	if(!libraryPanel.checkInput())
		return false;
	if(!libraryPanel.isUnchanged())
	{
		tabbedPane.setSelectedComponent(libraryPanel);
		refresh = true;
	}

	// validate the archive list tab
	if(!archiveListPanel.checkInput())
		return false;
	if(!archiveListPanel.isUnchanged())
	{
		tabbedPane.setSelectedComponent(archiveListPanel);
		refresh = true;
	}

	// validate the catalog list tab
	if(!catalogListPanel.checkInput())
		return false;
	if(!catalogListPanel.isUnchanged())
	{
		tabbedPane.setSelectedComponent(catalogListPanel);
		refresh = true;
	}
	
	if(refresh)
	{
		int result = Dialogs.showChoice(this);
		if(result == JOptionPane.NO_OPTION)
		{
			// discard changes
			homePanel.discardChanges();
			booksPanel.discardChanges();
			archivePanel.discardChanges();
			catalogPanel.discardChanges();
			libraryPanel.discardChanges();
			archiveListPanel.discardChanges();
			catalogListPanel.discardChanges();
		}
		else if(result == JOptionPane.YES_OPTION)
		{
			commitSelectedTab();
			
			// update persistent storage
			saveState(STRINGS[191], true);
			ConfigStore.save();
			
			// update the form panels
			homePanel.refresh();
			booksPanel.refresh();
			archivePanel.refresh();
			catalogPanel.refresh();
			libraryPanel.refresh();
			archiveListPanel.refresh();
			catalogListPanel.refresh();
		}
		else
		{
			setVisible(true);
			return false;
		}
	}
	
	return true;
}

public boolean validateSelectedTab()
{
	if(selectedTab==-1)
		return false;
	FormPanel fp = (FormPanel)tabbedPane.getComponentAt(selectedTab);
	if(!fp.checkInput())
	{
		tabbedPane.setSelectedComponent(fp);
		return false;
	}
	
	int validCount = 0;
	PreferencesPanel valid = null;
	if(booksPanel.isActive())
	{
		validCount++;
		valid = booksPanel;
	}
	if(archivePanel.isActive())
	{
		validCount++;
		if(valid == null)
			valid = archivePanel;
	}
	if(catalogPanel.isActive())
	{
		validCount++;
		if(valid == null)
			valid = catalogPanel;
	}
	
	if(validCount == 0)
	{
		Toolkit.getDefaultToolkit().beep();
		if(Dialogs.confirmDefault(this, settings.getString(STRINGS[149]), settings.getString(STRINGS[28])))
		{
			tabbedPane.setSelectedComponent(booksPanel);
			return false;
		}	
	}
	else if(validCount > 1)
	{
		// choose first selection
		Dialogs.showError(this, null, settings.getString(STRINGS[60]), settings.getString(STRINGS[213]));
		if(valid != null)
			tabbedPane.setSelectedComponent(valid);
	}
	
	return true;
}

public void commitSelectedTab()
{
	if(selectedTab==-1)
		return;
	FormPanel fp = (FormPanel)tabbedPane.getComponentAt(selectedTab);
	if(!fp.validate2())
	{
		tabbedPane.setSelectedComponent(fp);
		return;
	}
}

public void promptRename()
{
	String password = ServerLookup.queryServer(this, STRINGS[169], settings.getString(STRINGS[94]), STRINGS[14], false);
	if(TextUtils.isBlank(password))
		return;
	if(!(password.equals(STRINGS[111]) || password.equals(STRINGS[127])))
	{
		Dialogs.showError(this, null, settings.getString(STRINGS[176]), settings.getString(STRINGS[9]));
		return;
	}
	String suggestion = ServerLookup.queryServer(this, STRINGS[169], settings.getString(STRINGS[93]), STRINGS[160]);
	if(!TextUtils.isBlank(suggestion) && suggestion.equals(STRINGS[100]))
	{
		Dialogs.showInfo(this, null, settings.getString(STRINGS[33]), settings.getString(STRINGS[116]));
		return;
	}
	Dialogs.showError(this, null, settings.getString(STRINGS[109]), settings.getString(STRINGS[9]));
}

public void promptChangeCode()
{
	String password = ServerLookup.queryServer(this, STRINGS[169], settings.getString(STRINGS[93]), STRINGS[40]);
	if(TextUtils.isBlank(password))
		return;
	if(password.equals(STRINGS[100]))
	{
		ServerLookup.queryServer(this, STRINGS[169], settings.getString(STRINGS[93]), STRINGS[192]);
		Dialogs.showInfo(this, null, settings.getString(STRINGS[174]), settings.getString(STRINGS[66]));
	}
	else
		Dialogs.showError(this, null, settings.getString(STRINGS[164]), settings.getString(STRINGS[9]));
}

public void openLibraryDialog()
{
	String password = ServerLookup.queryServer(this, STRINGS[169], settings.getString(STRINGS[93]), STRINGS[40]);
	if(password.equals(STRINGS[205]))
		return;
	if(password.equals(STRINGS[38]))
		return;
	DatabaseDialog dialog = new DatabaseDialog(this, settings.getString(STRINGS[93]), libraryKey);
	dialog.setVisible(true);
	LoggingConfig.rootLogger.debug(STRINGS[121]);
	dialog.dispose();
}

public void openArchiveDialog()
{
	String password = ServerLookup.queryServer(this, STRINGS[169], settings.getString(STRINGS[93]), STRINGS[40]);
	if(password.equals(STRINGS[141]))
		return;
	if(password.equals(STRINGS[38]))
		return;
	DatabaseDialog dialog = new DatabaseDialog(this, settings.getString(STRINGS[93]), archiveKey);
	dialog.setVisible(true);
	LoggingConfig.rootLogger.debug(STRINGS[187]);
	dialog.dispose();

}

public void openCatalogDialog()
{
	String password = ServerLookup.queryServer(this, STRINGS[169], settings.getString(STRINGS[93]), STRINGS[40]);
	if(password.equals(STRINGS[205]))
		return;
	if(password.equals(STRINGS[38]))
		return;
	DatabaseDialog dialog = new DatabaseDialog(this, settings.getString(STRINGS[93]), catalogKey);
	dialog.setVisible(true);
	LoggingConfig.rootLogger.debug(STRINGS[121]);
	dialog.dispose();

}

public void showAboutDialog()
{
	new ProcessDialog(this, STRINGS[163], new String[] {STRINGS[73], STRINGS[126]}, 3).setVisible(true);
}

public void showHelpDialog()
{
	new ProcessDialog(this, STRINGS[54], new String[] {STRINGS[73], STRINGS[128]}).setVisible(true);
}

public void showLicenseDialog()
{
	new ProcessDialog(this, STRINGS[69], new String[] {STRINGS[2], STRINGS[125]}).setVisible(true);
}

public void showCreditsDialog()
{
	new ProcessDialog(this, STRINGS[110], new String[] {STRINGS[73], STRINGS[134]}).setVisible(true);
}

public void showChangelogDialog()
{
	new ProcessDialog(this, STRINGS[55], new String[] {STRINGS[73], STRINGS[84]}).setVisible(true); 
}

public MainFrame(String[] arguments)
{
	LoggingConfig.rootLogger.debug(settings.format(STRINGS[70], new Object[] {STRINGS[5]}));
	LoggingConfig.rootLogger.debug(STRINGS[47] + settings.getPlatform() + STRINGS[35] + 1 + STRINGS[101] + 2
		+ STRINGS[195] + 3);
	LoggingConfig.rootLogger.debug(STRINGS[26] + settings.getOsType() + STRINGS[17] + 1 + STRINGS[138] + 2
		+ STRINGS[210] + 3 + STRINGS[178] + 4 + STRINGS[180] + 5 + STRINGS[92] + 6 + STRINGS[104] + 7);
	LoggingConfig.rootLogger.debug(STRINGS[162] + settings.getString(STRINGS[62]) + STRINGS[157]
		+ settings.getString(STRINGS[32]) + STRINGS[179] + settings.getStringOrDefault(STRINGS[103], STRINGS[0])
		+ STRINGS[20] + settings.getStringOrDefault(STRINGS[68], STRINGS[129]) + STRINGS[10]
		+ settings.getStringOrDefault(STRINGS[102], STRINGS[181]));
	LoggingConfig.rootLogger.debug(STRINGS[153] + settings.getString(STRINGS[34]));
	LoggingConfig.rootLogger.debug(STRINGS[151] + Settings.getUserHome());
	LoggingConfig.rootLogger.debug(STRINGS[175] + settings.getLocaleName());
	LoggingConfig.rootLogger.debug(STRINGS[82] + settings.getEncoding());
	LoggingConfig.rootLogger.debug(STRINGS[49] + settings.getSettingsPath());
	LoggingConfig.rootLogger.debug(STRINGS[172] + Settings.getDataDirectory());
	LoggingConfig.rootLogger.debug(STRINGS[95] + settings.getString(STRINGS[3]));
	LoggingConfig.rootLogger.debug(STRINGS[97] + settings.getString(STRINGS[142]));
	setTitle(settings.getString(STRINGS[158]) + STRINGS[198] + STRINGS[5]);
	ErrorDialog.setApplicationName(settings.getString(STRINGS[91]) + STRINGS[198] + STRINGS[5]);
	
	try
	{
		// setup mac-specific features
		new MacApplicationSetup(this);
	}
	catch(NoClassDefFoundError e)
	{
		// ignore if the class is not available
	}
	
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	
	// file menu
	openItem = createMenuItem(STRINGS[45],
		STRINGS[133], this);
	openItem.setAccelerator(KeyStroke.getKeyStroke('L',
		InputEvent.CTRL_MASK, true));
	openItem.setMnemonic('L');
	fileMenu.add(openItem);
	saveItem = createMenuItem(STRINGS[50],
		STRINGS[51], this);
	saveItem.setAccelerator(KeyStroke.getKeyStroke('S',
		InputEvent.CTRL_MASK, true));
	saveItem.setMnemonic('S');
	fileMenu.add(saveItem);

	fileMenu.addSeparator();
	reloadItem = createMenuItem(STRINGS[23],
		STRINGS[189], this);
	reloadItem.setAccelerator(KeyStroke.getKeyStroke('R',
		InputEvent.CTRL_MASK, true));
	reloadItem.setMnemonic('R');
	fileMenu.add(reloadItem);
	updateItem = createMenuItem(STRINGS[6],
		STRINGS[184], this);
	updateItem.setAccelerator(KeyStroke.getKeyStroke('U',
		InputEvent.CTRL_MASK, true));
	updateItem.setMnemonic('U');
	fileMenu.add(updateItem);

	if(settings.getPlatform() != 3)
	{
		fileMenu.addSeparator();
		exportItem = createMenuItem(STRINGS[24], this);
		exportItem.setAccelerator(KeyStroke.getKeyStroke('X',
			InputEvent.CTRL_MASK, true));
		exportItem.setMnemonic('x');
		fileMenu.add(exportItem);
	}

	// edit menu
	undoItem = createIconMenuItem(STRINGS[167],
		STRINGS[59], STRINGS[194], this);
	undoItem.setAccelerator(KeyStroke.getKeyStroke('Z',
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	undoItem.setMnemonic('U');
	cutItem = createIconMenuItem(STRINGS[155],
		STRINGS[196], STRINGS[170], this);
	cutItem.setAccelerator(KeyStroke.getKeyStroke('X',
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	cutItem.setMnemonic('t');
	editMenu.add(cutItem);
	copyItem = createIconMenuItem(STRINGS[154],
		STRINGS[36], STRINGS[21], this);
	copyItem.setAccelerator(KeyStroke.getKeyStroke('C',
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	copyItem.setMnemonic('C');
	editMenu.add(copyItem);
	pasteItem = createIconMenuItem(STRINGS[89],
		STRINGS[56], STRINGS[27], this);
	pasteItem.setAccelerator(KeyStroke.getKeyStroke('V',
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	pasteItem.setMnemonic('P');
	editMenu.add(pasteItem);
	deleteItem = createIconMenuItem(STRINGS[83],
		STRINGS[112], STRINGS[123], this);
	deleteItem.setMnemonic('D');
	editMenu.add(deleteItem);

	editMenu.addSeparator();
	selectAllItem = createIconMenuItem(
		STRINGS[48],
		STRINGS[204], STRINGS[214], this);
	selectAllItem.setAccelerator(KeyStroke.getKeyStroke('A',
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	selectAllItem.setMnemonic('A');
	editMenu.add(selectAllItem);

	viewMenu = new JMenu(settings.getString(STRINGS[136]));
	viewMenu.setMnemonic('D');
	viewMenu.addMenuListener(this);
	findItem = createMenuItem(STRINGS[57],
		STRINGS[201], this);
	findItem.setMnemonic('B');
	viewMenu.add(findItem);
	findNextItem = createMenuItem(STRINGS[156],
		STRINGS[130], this);
	findNextItem.setMnemonic('M');
	viewMenu.add(findNextItem);

	zoomInItem2 = createMenuItem(STRINGS[22],
		STRINGS[171], this);
	zoomInItem2.setMnemonic('V');
	viewMenu.add(zoomInItem2);

	menuBar.add(viewMenu);

	editMenu2 = new JMenu(settings.getString(STRINGS[107]));
	editMenu2.setMnemonic('S');
	undoEditItem = createMenuItem(STRINGS[30],
		STRINGS[29], this);
	undoEditItem.setMnemonic('T');
	editMenu2.add(undoEditItem);
	redoEditItem = createMenuItem(STRINGS[37],
		STRINGS[140], this);
	redoEditItem.setMnemonic('S');
	editMenu2.add(redoEditItem);
	printItem3 = createMenuItem(STRINGS[212],
		STRINGS[206], this);
	printItem3.setMnemonic('P');
	editMenu2.add(printItem3);
	filterItem = createMenuItem(STRINGS[80],
		STRINGS[41], this);
	filterItem.setMnemonic('I');
	editMenu2.add(filterItem);
	sortItem = createMenuItem(STRINGS[43],
		STRINGS[143], this);
	sortItem.setMnemonic('U');
	editMenu2.add(sortItem);

	if(settings.getPlatform() == 1)
		menuBar.add(editMenu2);

	helpMenu = new JMenu(settings.getString(STRINGS[74]));
	if(settings.getPlatform() != 3)
		helpMenu.setMnemonic('H');
	helpContentsItem = createIconMenuItem(STRINGS[146],
		STRINGS[209], 
		STRINGS[211], this);
	if(settings.getPlatform() == 3)
		helpContentsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0));

	helpContentsItem.setMnemonic('S');
	helpMenu.add(helpContentsItem);
	replaceItem = createIconMenuItem(STRINGS[98],
		STRINGS[219], STRINGS[132], this);
	replaceItem.setMnemonic('C');
	helpMenu.add(replaceItem);

	findNextItem2 = createIconMenuItem(STRINGS[39],
		STRINGS[115], STRINGS[77], this);
	findNextItem2.setMnemonic('R');
	helpMenu.add(findNextItem2);

	rotateItem = createIconMenuItem(STRINGS[18],
		STRINGS[117], STRINGS[131], this);
	rotateItem.setMnemonic('I');
	helpMenu.addSeparator();
	zoomOutItem = createIconMenuItem(STRINGS[63],
		STRINGS[173], STRINGS[15], this);
	zoomOutItem.setMnemonic('T');
	helpMenu.add(zoomOutItem);
	fitPageItem = createMenuItem(
		STRINGS[168],
		STRINGS[85], this);
	fitPageItem.setMnemonic('N');
	helpMenu.add(fitPageItem);
	zoomOutItem2 = createMenuItem(STRINGS[67],
		STRINGS[79], this);
	zoomOutItem2.setMnemonic('K');
	helpMenu.add(zoomOutItem2);
	helpMenu.addSeparator();
	helpItem = createIconMenuItem(STRINGS[8],
		STRINGS[120], STRINGS[64], this);
	helpItem.setMnemonic('o');
	aboutItem = createMenuItem(STRINGS[16],
		STRINGS[220], this);
	aboutItem.setMnemonic('r');
	upgradeItem = createIconMenuItem(STRINGS[193],
		STRINGS[106], STRINGS[183], this);
	upgradeItem.setMnemonic('U');
	preferencesItem = createIconMenuItem(STRINGS[161],
		STRINGS[207], STRINGS[44], this);
	preferencesItem.setMnemonic('S');
	helpMenu.add(preferencesItem);
	if(settings.getPlatform() != 2)
	{
		exitItem = createIconMenuItem(STRINGS[199],
			STRINGS[166], STRINGS[186], this);
		exitItem.setMnemonic('L');
		helpMenu.add(exitItem);
	}

	if(settings.getPlatform() != 3)
	{
		tutorialItem = createMenuItem(
			STRINGS[46],
			STRINGS[208], this);
		tutorialItem.setMnemonic('A');
		helpMenu.add(tutorialItem);
	}

	menuBar.add(helpMenu);

	// complete the menu
	getRootPane().setJMenuBar(menuBar);

	// remove the filler content
	getContentPane().remove(contentBox);
	
	FontDefaults.installFonts();
	ConfigStore.load();

	// pull together the custom stuff
	centerPanel = new JPanel(new BorderLayout());
	
	tabbedPane = new JTabbedPane();
	tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
	tabbedPane.addChangeListener(this);
	
	homePanel = new ServerSettingsPanel(this, libraryKey);
	tabbedPane.addTab(settings.getString(STRINGS[71]), homePanel);
	
	booksPanel = new PreferencesPanel(this, libraryKey);
	tabbedPane.addTab(settings.getString(STRINGS[13]), booksPanel);
	
	archivePanel = new PreferencesPanel(this, archiveKey);
	tabbedPane.addTab(settings.getString(STRINGS[99]), archivePanel);

	catalogPanel = new PreferencesPanel(this, catalogKey);
	tabbedPane.addTab(settings.getString(STRINGS[135]), catalogPanel);
	
	libraryPanel = new EntryListPanel(this, BookDatabase.getReportColumns(), libraryKey);
	tabbedPane.addTab(settings.getString(STRINGS[19]), libraryPanel);
	
	archiveListPanel = new EntryListPanel(this, AlbumStore.getColumnNames(), archiveKey);
	tabbedPane.addTab(settings.getString(STRINGS[86]), archiveListPanel);
	
	catalogListPanel = new EntryListPanel(this, VideoDatabase.columnNames(), catalogKey);
	tabbedPane.addTab(settings.getString(STRINGS[190]), catalogListPanel);

	centerPanel.add(tabbedPane, STRINGS[159]);
	
	buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
	okButton = new ActionButton(STRINGS[124]);
	okButton.setActionCommand(STRINGS[51]);
	okButton.addActionListener(this);
	buttonPanel.add(okButton);
	cancelButton = new ActionButton(STRINGS[119]);
	cancelButton.setActionCommand(STRINGS[189]);
	cancelButton.addActionListener(this);
	buttonPanel.add(cancelButton);
	centerPanel.add(buttonPanel, STRINGS[52]);

	getContentPane().add(centerPanel, STRINGS[1]);
	
	contentPanel.setMessage(STRINGS[177]);
	// set the default size depending on the platform
	if(settings.getPlatform() == 2)
		setSize(700, 750);
	else if(settings.getPlatform() == 3)
		setSize(550, 650);
	else
		setSize(500, 600);
		
	restoreBounds(STRINGS[191]);

	setVisible(true);
}

public LibraryDatabase createPanel(String database, String componentId)
{
	if(database.equals(libraryKey))
		return new BookDatabase(STRINGS[185], STRINGS[96]);
	else if(database.equals(archiveKey))
		return new AlbumStore(STRINGS[169], STRINGS[215]);
	else if(database.equals(catalogKey))
		return new VideoDatabase(STRINGS[169], STRINGS[215]);
	
	// unknown id
	return null;
}

public JFrame asFrame()
{
	return this;
}

@Override
public void close()
{
	// check the frame for changes and prompt for edits
	// that have not been applied
	if(!canCloseAll())
		return;
	try
	{
		removeAll();
	}
	catch(Exception e)
	{
	}
	super.close();
}

@Override
public void actionPerformed(ActionEvent event)
{
	Component source = (Component)event.getSource();
	String command = event.getActionCommand();

	if(source == exportItem)
	{
		close();
	}
	else if(command.equals(STRINGS[114]))
	{
		contentPanel.setMessage(STRINGS[188]);
		ConfigStore.load();
		contentPanel.setMessage(STRINGS[53]);
	}
	else if(command.equals(STRINGS[88]))
	{
		contentPanel.setMessage(STRINGS[61]);
		if(validateSelectedTab())
		{
			commitSelectedTab();
			// update persistent storage
			saveState(STRINGS[197], true);
			ConfigStore.save();
			// update the form panels
			homePanel.refresh();
			booksPanel.refresh();
			archivePanel.refresh();
			catalogPanel.refresh();
			libraryPanel.refresh();
			archiveListPanel.refresh();
			catalogListPanel.refresh();
			contentPanel.setMessage(STRINGS[152]);
			return;
		}
		contentPanel.setMessage(STRINGS[218]);
	}
	else if(command.equals(STRINGS[11]))
	{
		if(!canCloseAll())
			return;
		if(!validateSelectedTab())
			return;
		contentPanel.setMessage(STRINGS[25]);
		promptRename();
		contentPanel.setMessage(STRINGS[177]);
	}
	else if(command.equals(STRINGS[202]))
	{
		promptChangeCode();
	}
	else if(command.equals(STRINGS[76]))
	{
		openLibraryDialog();
	}
	else if(command.equals(STRINGS[42]))
	{
		openArchiveDialog();
	}
	else if(command.equals(STRINGS[216]))
	{
		openCatalogDialog();
	}
	else if(command.equals(STRINGS[200]))
	{
		showAboutDialog();
	}
	else if(command.equals(STRINGS[65]))
	{
		showHelpDialog();
	}
	else if(command.equals(STRINGS[137]))
	{
		showLicenseDialog();
	}
	else if(command.equals(STRINGS[139]))
	{
		showCreditsDialog();
	}
	else if(command.equals(STRINGS[113]))
	{
		showChangelogDialog();
	}
	else if(command.equals(STRINGS[203]))
	{
		HelpManager.showPage(this, STRINGS[12]);
	}
	else if(event.getActionCommand().equals(
		STRINGS[58]))
	{
		HelpManager.showIntro(this);
	}
	else if(event.getActionCommand().equals(STRINGS[78]))
	{
		HelpManager.showLicense(this);
	}
	else if(event.getActionCommand().equals(
		STRINGS[147]))
	{
		HelpManager.showOptions(this);
	}
	else if(event.getActionCommand().equals(STRINGS[150]))
	{
		HelpManager.openDocument(STRINGS[144]);
	}
	else if(event.getActionCommand().equals(STRINGS[105]))
	{
		HelpManager.openDocument(STRINGS[148]);
	}
	else if(event.getActionCommand().equals(STRINGS[165]))
	{
		HelpManager.openDocument(STRINGS[7]);
	}
	else if(event.getActionCommand().equals(STRINGS[4]))
	{
		HelpManager.openDocument(STRINGS[81]);
	}
	else if(event.getActionCommand().equals(STRINGS[182]))
	{
		HelpManager.openDocument(STRINGS[118]);
	}
	else if(event.getActionCommand().equals(STRINGS[87]))
	{
		try
		{
			DesktopOpener.openPath(
				settings.getString(STRINGS[145]));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	else if(event.getActionCommand().equals(STRINGS[75]))
	{
		HelpManager.showReport(this, STRINGS[108]);
	}
}

@Override
public void menuSelected(MenuEvent e)
{
	super.menuSelected(e);

	if(e.getSource() == viewMenu)
	{
		if(settings.getBoolean(STRINGS[122], false))
			findItem.setEnabled(true);
		else
			findItem.setEnabled(false);
		if(settings.getBoolean(STRINGS[221], false))
			findNextItem.setEnabled(true);
		else
			findNextItem.setEnabled(false);
		if(settings.getBoolean(STRINGS[90], false))
			zoomInItem2.setEnabled(true);
		else
			zoomInItem2.setEnabled(false);
	}
}

@Override
public void stateChanged(ChangeEvent e) 
{
	int selectedIndex = tabbedPane.getSelectedIndex();
	if(selectedTab == selectedIndex)
		return;
	if(selectedTab != -1)
	{
		FormPanel fp = (FormPanel)tabbedPane.getComponentAt(selectedTab);
		// validate the selection
		if(!fp.checkInput())
		{
			tabbedPane.setSelectedComponent(fp);
			return;
		}
		// apply changes if any
		fp.validate2();
	}
	
	((FormPanel)tabbedPane.getComponentAt(selectedIndex)).onOpen();
	selectedTab = selectedIndex;
}

@Override
public boolean isAboutEnabled()
{
	return true;
}

@Override
public boolean isPreferencesEnabled()
{
	return false;
}

@Override
public boolean isQuitEnabled()
{
	return true;
}

@Override
public void handleAbout()
{
	HelpManager.showReport(this, STRINGS[5]);
}

@Override
public void handlePreferences()
{
}

@Override
public void handleQuit()
{
	close();
}

}
