package com.cynedor.i.summary;

import com.cynedor.ui3.ItemList;
import com.cynedor.ui3.AppContext;
import com.cynedor.ui2.ActionSource;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.ListItem;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.FormWindow;
import com.cynedor.ui2.ReaderToolBar;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.SplashScreen;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.ui.ServerSettingsDialog;
import com.cynedor.ui3.CatalogItem;
import com.cynedor.ui3.DocumentInfoDialog;
import com.cynedor.ui3.MacApplicationSetup;
import com.cynedor.ui3.MetadataLookup;
import com.cynedor.ui3.PasswordDialog;
import com.cynedor.ui3.QueryPanel;
import com.cynedor.ui3.RegistrationDialog;
import com.cynedor.ui2.ViewListener;
import com.cynedor.help.HelpManager;
import com.cynedor.print.LabelPrinter;
import com.cynedor.print.LoanListPrinter;
import com.cynedor.print.BasePrinter;
import com.cynedor.print.PrintSetupDialog2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;

public abstract class MainWindow extends AppContext implements ViewListener {
	protected int viewMode;
	protected boolean selectionActive;
	protected boolean editingAllowed;
	protected JPanel viewPanel;
	protected LocalizedLabel iconLabel;
	protected ChangeTrackingComboBox modeSelector;
	protected ActionButton editButton;
	protected ActionButton secondaryButton;
	protected ActionButton tertiaryButton;
	protected ActionButton saveButton;
	protected ActionButton closeButton;
	protected ActionButton previewButton;
	protected ActionButton settingsButton;
	protected JMenuItem newMenuItem;
	protected JMenuItem openMenuItem;
	protected JMenuItem saveMenuItem;
	protected JMenuItem saveAsMenuItem;
	protected JMenuItem closeMenuItem;
	protected JMenuItem editMenuItem;
	protected JMenuItem toggleViewMenuItem;
	protected JMenuItem undoMenuItem;
	protected JMenuItem redoMenuItem;
	protected JMenuItem propertiesMenuItem;
	protected JMenuItem printMenuItem;
	protected JMenuItem printPreviewMenuItem;
	protected JMenuItem pageSetupMenuItem;
	protected JMenuItem exitMenuItem;
	protected JMenuItem findMenuItem;
	protected JMenuItem replaceMenuItem;
	protected JMenuItem findNextMenuItem;
	protected JMenuItem sortMenuItem;
	protected JMenuItem filterMenuItem;
	protected JMenuItem groupMenuItem;
	protected JMenuItem refreshMenuItem;
	protected DocumentView view;
	protected QueryPanel controller;
	// the parts of the loan client's frame that its base, ui3.AppContext, does not hold
	protected Settings messages = settings;
	protected ReaderToolBar toolBar = headerPanel;
	protected JMenu documentMenu = new JMenu();
	protected JMenu printMenu = new JMenu();
	protected JMenu searchMenu = new JMenu();
	protected JMenu scriptsMenu = new JMenu();
	protected ActionButton documentButton = new ActionButton();
	protected ActionButton searchButton = new ActionButton();
	protected ActionButton helpButton;
	protected JMenuItem addMenuItem;
	protected JMenuItem duplicateMenuItem;
	protected JMenuItem passwordMenuItem;
	protected JMenuItem preferencesMenuItem;
	protected JMenuItem accessMenuItem;
	protected JMenuItem importMenuItem = new JMenuItem();
	protected ChangeTrackingComboBox scriptSelector = new ChangeTrackingComboBox();
	protected Hashtable recordCache = new Hashtable();
	protected CatalogItem currentRecord;
	protected DocumentView detailWindow;
	protected JButton defaultButton;
	// progress window, its cancel button and the print job of the reports
	protected FormWindow progressDialog;
	protected ActionButton cancelButton;
	protected BasePrinter printThread;
	// the catalogues of books, albums and videos on the server
	public static LibraryDatabase bookModel;
	public static LibraryDatabase albumModel;
	public static LibraryDatabase videoModel;
	// switch read by the callers' control flow; it stays off
	private static boolean interactive;
	// progress of the wait for the server and the server's last reply
	private int progress;
	private String response;
	// the database server that prepareRemoteOpen asked for
	private String serverHost;
	private String serverPort;
	private static final String[] lookupStrings;

	// Decodes the packed string table: two blocks of length-prefixed chunks, each XOR-encoded
	static {
		final String[] decoded = new String[221];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 36;
		boolean secondBlock = false;
		while (true) {
			position++;
			if (packed.isEmpty()) break;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 2;
						break;
					case 3:
						mask = 90;
						break;
					case 4:
						mask = 113;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 72;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\b';
			position = -1;
			key = 111;
		}
		lookupStrings = decoded;
	}

	public MainWindow(int mode, String name) {
		super(mode, name);
		initComponents();
		menuBar.add(documentMenu, 1);
		menuBar.add(printMenu, 2);
		menuBar.add(searchMenu, 3);
		menuBar.add(scriptsMenu, 4);
		searchMenu.addMenuListener(this);
		documentButton.addActionListener(this);
		searchButton.addActionListener(this);
		buildMenus();
	}

	@Override
	public boolean isCustomized() {
		return true;
	}

	private void buildMenus() {
		final String flag = AppContext.getRuntimeFlag();
		this.fileMenu.remove(0);
		this.fileMenu.remove(2);
		this.fileMenu.remove(2);
		this.fileMenu.remove(2);
		this.fileMenu.remove(5);
		this.fileMenu.remove(9);
		this.fileMenu.remove(9);
		if (messages.getMode() != 3) {
			this.fileMenu.remove(9);
		}
		this.documentMenu.removeAll();
		this.newMenuItem = createMenuItem(MainWindow.lookupStrings[101], MainWindow.lookupStrings[157],
				MainWindow.lookupStrings[78], this);
		this.documentMenu.add(this.newMenuItem);
		this.openMenuItem = createMenuItem(MainWindow.lookupStrings[55], MainWindow.lookupStrings[137],
				MainWindow.lookupStrings[163], this);
		this.documentMenu.add(this.openMenuItem);
		this.saveMenuItem = createMenuItem(MainWindow.lookupStrings[130], MainWindow.lookupStrings[36],
				MainWindow.lookupStrings[105], this);
		this.documentMenu.add(this.saveMenuItem);
		(this.saveAsMenuItem = createMenuItem(MainWindow.lookupStrings[198], MainWindow.lookupStrings[178],
				MainWindow.lookupStrings[56], this)).setMnemonic('B');
		this.documentMenu.add(this.saveAsMenuItem);
		this.closeMenuItem = createMenuItem(MainWindow.lookupStrings[196], MainWindow.lookupStrings[39],
				MainWindow.lookupStrings[201], this);
		this.documentMenu.add(this.closeMenuItem);
		this.documentMenu.setEnabled(true);
		this.documentButton.setEnabled(true);
		this.editMenu.removeAll();
		this.editMenu.add(this.cutItem);
		this.editMenu.add(this.copyItem);
		this.editMenu.add(this.pasteItem);
		this.editMenu.add(this.deleteItem);
		this.editMenu.addSeparator();
		this.editMenu.add(this.selectAllItem);
		this.editMenu.addSeparator();
		(this.addMenuItem = createMenuItem(MainWindow.lookupStrings[68], MainWindow.lookupStrings[19],
				MainWindow.lookupStrings[153], this)).setMnemonic('B');
		this.editMenu.add(this.addMenuItem);
		(this.duplicateMenuItem = createMenuItem(MainWindow.lookupStrings[93], MainWindow.lookupStrings[44],
				MainWindow.lookupStrings[76], this)).setAccelerator(KeyStroke.getKeyStroke('D',
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_MASK));
		this.duplicateMenuItem.setMnemonic('L');
		this.editMenu.add(this.duplicateMenuItem);
		this.editMenu.addSeparator();
		(this.editMenuItem = createCheckBoxMenuItem(MainWindow.lookupStrings[210], MainWindow.lookupStrings[16],
				this)).setMnemonic('E');
		this.editMenuItem.setAccelerator(KeyStroke.getKeyStroke('E',
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_MASK));
		this.editMenu.add(this.editMenuItem);
		(this.toggleViewMenuItem = createMenuItem(MainWindow.lookupStrings[154],
				MainWindow.lookupStrings[181], MainWindow.lookupStrings[85], this)).setMnemonic('Q');
		this.editMenu.add(this.toggleViewMenuItem);
		(this.undoMenuItem = createMenuItem(MainWindow.lookupStrings[32], MainWindow.lookupStrings[4],
				MainWindow.lookupStrings[136], this)).setMnemonic('Q');
		this.editMenu.add(this.undoMenuItem);
		(this.redoMenuItem = createMenuItem(MainWindow.lookupStrings[35], MainWindow.lookupStrings[45],
				MainWindow.lookupStrings[66], this)).setMnemonic('Q');
		this.editMenu.add(this.redoMenuItem);
		(this.propertiesMenuItem = createTextMenuItem(MainWindow.lookupStrings[192], MainWindow.lookupStrings[165],
				this)).setMnemonic('Q');
		this.editMenu.add(this.propertiesMenuItem);
		if (messages.getMode() != 3) {
			this.editMenu.addSeparator();
			this.passwordMenuItem = createMenuItem(MainWindow.lookupStrings[129], MainWindow.lookupStrings[27],
					MainWindow.lookupStrings[12], this);
			this.editMenu.add(this.passwordMenuItem);
		}
		this.preferencesMenuItem = createTextMenuItem(MainWindow.lookupStrings[15], MainWindow.lookupStrings[26], this);
		this.preferencesMenuItem.setMnemonic('Q');
		if (Settings.getPlatform() != 2) {
			this.editMenu.add(this.preferencesMenuItem);
		}
		this.editMenu.addSeparator();
		this.accessMenuItem = createMenuItem(MainWindow.lookupStrings[53], MainWindow.lookupStrings[155],
				MainWindow.lookupStrings[132], this);
		this.accessMenuItem.setMnemonic('W');
		this.editMenu.add(this.accessMenuItem);
		this.printMenu.removeAll();
		(this.printMenuItem = createMenuItem(MainWindow.lookupStrings[213], MainWindow.lookupStrings[160],
				MainWindow.lookupStrings[162], this)).setAccelerator(KeyStroke.getKeyStroke('B', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		this.printMenuItem.setMnemonic('B');
		this.printMenu.add(this.printMenuItem);
		(this.printPreviewMenuItem = createMenuItem(MainWindow.lookupStrings[41], MainWindow.lookupStrings[18],
				MainWindow.lookupStrings[64], this)).setAccelerator(KeyStroke
				.getKeyStroke('A', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		this.printPreviewMenuItem.setMnemonic('A');
		this.printMenu.add(this.printPreviewMenuItem);
		this.printMenu.addSeparator();
		this.pageSetupMenuItem = createMenuItem(MainWindow.lookupStrings[142], MainWindow.lookupStrings[184],
				MainWindow.lookupStrings[79], this);
		this.printMenu.add(this.pageSetupMenuItem);
		this.exitMenuItem = createMenuItem(MainWindow.lookupStrings[23], MainWindow.lookupStrings[186],
				MainWindow.lookupStrings[212], this);
		this.printMenu.add(this.exitMenuItem);
		this.searchMenu.removeAll();
		(this.findMenuItem = createMenuItem(MainWindow.lookupStrings[131], MainWindow.lookupStrings[149],
				MainWindow.lookupStrings[177], this)).setAccelerator(KeyStroke.getKeyStroke('H', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		this.findMenuItem.setMnemonic('H');
		this.searchMenu.add(this.findMenuItem);
		(this.replaceMenuItem = createMenuItem(MainWindow.lookupStrings[204], MainWindow.lookupStrings[133],
				MainWindow.lookupStrings[107], this)).setAccelerator(KeyStroke.getKeyStroke('D', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		this.replaceMenuItem.setMnemonic('D');
		this.searchMenu.add(this.replaceMenuItem);
		(this.findNextMenuItem = createMenuItem(MainWindow.lookupStrings[87], MainWindow.lookupStrings[47],
				MainWindow.lookupStrings[119], this)).setAccelerator(KeyStroke.getKeyStroke('R', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		this.findNextMenuItem.setMnemonic('R');
		this.searchMenu.add(this.findNextMenuItem);
		this.searchMenu.addSeparator();
		this.sortMenuItem = createTextMenuItem(MainWindow.lookupStrings[164], MainWindow.lookupStrings[208], this);
		this.searchMenu.add(this.sortMenuItem);
		this.filterMenuItem = createTextMenuItem(MainWindow.lookupStrings[81], MainWindow.lookupStrings[199], this);
		this.searchMenu.add(this.filterMenuItem);
		this.groupMenuItem = createTextMenuItem(MainWindow.lookupStrings[8], MainWindow.lookupStrings[88], this);
		this.searchMenu.add(this.groupMenuItem);
		this.searchMenu.addSeparator();
		(this.refreshMenuItem = createMenuItem(MainWindow.lookupStrings[10], MainWindow.lookupStrings[31],
				MainWindow.lookupStrings[24], this)).setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		this.refreshMenuItem.setMnemonic('S');
		this.searchMenu.add(this.refreshMenuItem);
		this.toolBar.removeAll();
		(this.viewPanel = new JPanel()).setLayout(new BorderLayout(0, 0));
		(this.iconLabel = this.toolBar.addLabel(MainWindow.lookupStrings[71],
				MainWindow.lookupStrings[49])).setHorizontalTextPosition(SwingConstants.LEFT);
		this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.viewPanel.add(MainWindow.lookupStrings[5], this.iconLabel);
		this.modeSelector = new ChangeTrackingComboBox(messages.getList(MainWindow.lookupStrings[30]));
		this.modeSelector.setSelectedIndex(0);
		this.modeSelector.setActionCommand(MainWindow.lookupStrings[1]);
		this.modeSelector.addActionListener(this);
		final JPanel p = new JPanel(new GridLayout(1, 0));
		p.setBorder(new EmptyBorder(0, 3, 3, 3));
		p.add(this.modeSelector);
		this.viewPanel.add(MainWindow.lookupStrings[33], p);
		this.toolBar.add(this.viewPanel);
		this.toolBar.addSeparator();
		(this.editButton = this.toolBar.addButton(MainWindow.lookupStrings[124],
				MainWindow.lookupStrings[28], MainWindow.lookupStrings[70],
				MainWindow.lookupStrings[85], this)).setEnabled(false);
		if (messages.getBoolean(MainWindow.lookupStrings[139], true)) {
			this.viewMode = 2;
			this.editButton.setActionCommand(MainWindow.lookupStrings[74]);
			if (flag != null) {
				this.viewMode = 1;
				this.editButton.setActionCommand(MainWindow.lookupStrings[85]);
			}
		}
		else {
			this.viewMode = 1;
			this.editButton.setActionCommand(MainWindow.lookupStrings[85]);
		}
		(this.secondaryButton = this.toolBar.addButton(MainWindow.lookupStrings[193],
				MainWindow.lookupStrings[2], MainWindow.lookupStrings[214],
				MainWindow.lookupStrings[126], this)).setEnabled(false);
		(this.tertiaryButton = this.toolBar.addButton(MainWindow.lookupStrings[185],
				MainWindow.lookupStrings[179], MainWindow.lookupStrings[82],
				MainWindow.lookupStrings[112], this)).setEnabled(false);
		this.toolBar.addSeparator();
		this.toolBar.add(this.searchButton);
		this.saveButton = this.toolBar.addButton(MainWindow.lookupStrings[52],
				MainWindow.lookupStrings[158], MainWindow.lookupStrings[91],
				MainWindow.lookupStrings[75], this);
		(this.closeButton = this.toolBar.addButton(MainWindow.lookupStrings[62],
				MainWindow.lookupStrings[172], MainWindow.lookupStrings[169],
				MainWindow.lookupStrings[103], this)).setEnabled(false);
		this.previewButton = this.toolBar.addButton(MainWindow.lookupStrings[11],
				MainWindow.lookupStrings[189], MainWindow.lookupStrings[188],
				MainWindow.lookupStrings[29], this);
		this.toolBar.addSeparator();
		this.settingsButton = this.toolBar.addButton(MainWindow.lookupStrings[121],
				MainWindow.lookupStrings[54], MainWindow.lookupStrings[109],
				MainWindow.lookupStrings[182], this);
		final GridBagLayout gbl_fillPanel = new GridBagLayout();
		final GridBagConstraints gbc_fillPanel = new GridBagConstraints();
		final JPanel fillPanel = new JPanel(gbl_fillPanel);
		final JLabel fillLabel = new JLabel();
		gbc_fillPanel.anchor = GridBagConstraints.WEST;
		gbc_fillPanel.gridx = 1;
		gbc_fillPanel.gridy = 0;
		gbc_fillPanel.gridwidth = GridBagConstraints.REMAINDER;
		gbc_fillPanel.gridheight = 1;
		gbc_fillPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_fillPanel.weightx = 0.1;
		gbc_fillPanel.weighty = 0.0;
		gbc_fillPanel.insets = new Insets(0, 0, 0, 0);
		gbl_fillPanel.setConstraints(fillLabel, gbc_fillPanel);
		fillPanel.add(fillLabel);
		this.toolBar.add(fillPanel);
		this.toolBar.addSeparator();
		(this.helpButton = this.toolBar.addButton(MainWindow.lookupStrings[7],
				MainWindow.lookupStrings[25], MainWindow.lookupStrings[144],
				MainWindow.lookupStrings[220], this)).setMnemonic('/');
		this.toggleViewMode();
	}

	public void updateButtonStates(final int action) {
		final String flag = AppContext.getRuntimeFlag();
		switch (getSecurity().getAccessLevel()) {
			case 0: {
				this.editingAllowed = true;
				this.selectionActive = true;
				break;
			}
			case 1: {
				this.editingAllowed = false;
				this.selectionActive = true;
				if (flag != null) {
					this.editingAllowed = true;
					this.selectionActive = true;
				}
				break;
			}
			case 2: {
				this.editingAllowed = false;
				this.selectionActive = false;
				if (flag != null) {
					this.editingAllowed = true;
					this.selectionActive = true;
				}
				break;
			}
			default:
				break;
		}
		switch (action) {
			case 1: {
				this.editButton.setEnabled(this.selectionActive);
				this.tertiaryButton.setEnabled(false);
				if (flag != null) {
					this.editButton.setEnabled(this.selectionActive);
					this.secondaryButton.setEnabled(false);
					this.tertiaryButton.setEnabled(this.selectionActive);
					break;
				}
				break;
			}
			case -1: {
				this.editButton.setEnabled(false);
				this.secondaryButton.setEnabled(false);
				this.tertiaryButton.setEnabled(false);
				if (flag != null) {
					this.editButton.setEnabled(this.selectionActive);
					this.tertiaryButton.setEnabled(false);
					this.editButton.setEnabled(this.selectionActive);
					this.secondaryButton.setEnabled(false);
					this.tertiaryButton.setEnabled(this.selectionActive);
					break;
				}
				break;
			}
			case 2: {
				this.editButton.setEnabled(this.selectionActive);
				this.secondaryButton.setEnabled(false);
				this.tertiaryButton.setEnabled(this.selectionActive);
				break;
			}
			default:
				break;
		}
	}

	public void updateSecondaryButton(boolean runActivity) {
		final String flag = AppContext.getRuntimeFlag();
		if (getSecurity().getAccessLevel() == 2) {
			runActivity = false;
		}
		this.closeButton.setEnabled(runActivity);
		if (this.isSingleView() && this.view.getBrowser().getSelectionCount() == 1) {
			this.secondaryButton.setEnabled(runActivity);
			if (flag == null) {
				return;
			}
		}
		this.secondaryButton.setEnabled(false);
	}

	@Override
	public void onIdle(final boolean wait) {
	}

	public boolean isSingleView() {
		return this.viewMode == 1;
	}

	@Override
	public void chooseDocument() {
		final PasswordDialog pwDialog = new PasswordDialog(this);
		pwDialog.setVisible(true);
		String pw = pwDialog.getPassword();
		boolean passwordOK = false;
		if (!TextUtils.isBlank(pw)) {
			pw = Settings.encode(pw);
		}
		if (pw.equals(this.getSecurity().getPassword())) {
			passwordOK = true;
		}
		if (!passwordOK) {
			Dialogs.showError(this, null, messages.getText(MainWindow.lookupStrings[171]),
					messages.getText(MainWindow.lookupStrings[20]));
		}
		else {
			this.getSecurity().setAccessLevel(0);
			this.recordCache.clear();
			this.resetWindow();
			this.removeViews();
			this.currentRecord = null;
			this.view = null;
			this.refreshView();
			this.ensureContentShown(-1, false);
		}
	}

	@Override
	public void reloadDocument() {
		final String flag = AppContext.getRuntimeFlag();
		LoggingConfig.rootLogger.debug(MainWindow.lookupStrings[174]);
		if (this.view != null) {
			this.view.saveState();
			this.view.close();
		}
		this.recordCache.clear();
		this.resetWindow();
		this.removeViews();
		this.currentRecord = null;
		this.view = null;
		editControls: {
			if (this.editButton.getActionCommand().equals(MainWindow.lookupStrings[85])) {
				this.toolBar.styleLabel(this.iconLabel, MainWindow.lookupStrings[71],
						MainWindow.lookupStrings[49]);
				this.toolBar.styleButton(this.editButton, MainWindow.lookupStrings[124],
						MainWindow.lookupStrings[28], MainWindow.lookupStrings[70]);
				if (flag == null) {
					break editControls;
				}
			}
			this.toolBar.styleLabel(this.iconLabel, MainWindow.lookupStrings[102],
					MainWindow.lookupStrings[17]);
			this.toolBar.styleButton(this.editButton, MainWindow.lookupStrings[37],
					MainWindow.lookupStrings[127], MainWindow.lookupStrings[51]);
		}
		this.toolBar.styleButton(this.tertiaryButton, MainWindow.lookupStrings[57],
				MainWindow.lookupStrings[183], MainWindow.lookupStrings[140]);
		this.toolBar.styleButton(this.secondaryButton, MainWindow.lookupStrings[60],
				MainWindow.lookupStrings[106], MainWindow.lookupStrings[61]);
		this.toolBar.styleButton(this.saveButton, MainWindow.lookupStrings[115],
				MainWindow.lookupStrings[108], MainWindow.lookupStrings[22]);
		this.toolBar.styleButton(this.searchButton, MainWindow.lookupStrings[151], MainWindow.lookupStrings[6],
				MainWindow.lookupStrings[118]);
		this.toolBar.styleButton(this.closeButton, MainWindow.lookupStrings[77],
				MainWindow.lookupStrings[42], MainWindow.lookupStrings[202]);
		this.toolBar.styleButton(this.previewButton, MainWindow.lookupStrings[159],
				MainWindow.lookupStrings[209], MainWindow.lookupStrings[67]);
		this.toolBar.styleButton(this.settingsButton, MainWindow.lookupStrings[156],
				MainWindow.lookupStrings[217], MainWindow.lookupStrings[175]);
		this.toolBar.styleButton(this.helpButton, MainWindow.lookupStrings[50],
				MainWindow.lookupStrings[92], MainWindow.lookupStrings[206]);
		this.scriptSelector.applyTooltip(MainWindow.lookupStrings[135], MainWindow.lookupStrings[86]);
		this.scriptSelector.setVisible(messages.getFlag(MainWindow.lookupStrings[207]));
		this.controller.refreshTooltips();
		this.getStatusPanel().initialize();
		if (!messages.getSetting(MainWindow.lookupStrings[216]).equals(
				UIManager.getLookAndFeel().getClass().getName())) {
			this.refreshIfNeeded();
			HelpManager.refreshUI();
		}
		this.refreshView();
		final Vector scripts = messages.getList(MainWindow.lookupStrings[190]);
		final Vector listItems = new Vector();
		for (int n = scripts.size(), i = 0; i < n; ++i) {
			listItems.addElement(new ListItem(scripts.elementAt(i), messages.getInt(String
					.valueOf(MainWindow.lookupStrings[117])
					+ i + MainWindow.lookupStrings[94])));
			if (flag != null) {
				break;
			}
		}
		this.scriptSelector.setModel(new DefaultComboBoxModel<>(listItems));
		if (this.scriptSelector.getItemCount() > 0) {
			this.scriptSelector.setSelectedIndex(0);
		}
		if (this.detailWindow != null) {
			this.detailWindow.updateLabels();
		}
		this.ensureContentShown(-1, false);
		LoggingConfig.rootLogger.debug(MainWindow.lookupStrings[63]);
	}

	protected boolean ensureUnlocked(final String reason) {
		final String flag = AppContext.getRuntimeFlag();
		while (!messages.isRegistered()) {
			if (!Dialogs.confirmDefault(this.getMainWindow(), messages.getText(MainWindow.lookupStrings[125]),
					messages.getText(MainWindow.lookupStrings[152])))
				return false;
			final RegistrationDialog dialog = new RegistrationDialog(this.getMainWindow());
			dialog.setKeyEntryShown(true);
			dialog.setVisible(true);
			messages.setPrimaryFlag(false);
			messages.setSecondaryFlag(false);
			if (messages.getEdition().equals(reason)) {
				messages.setPrimaryFlag(true);
				messages.setSecondaryFlag(true);
				if (flag != null) {
					break;
				}
				continue;
			}
		}
		return true;
	}

	@Override
	protected void onFocusChange(final boolean hasFocus) {
	}

	@Override
	public void setActive(final boolean active) {
		if (this.view != null) {
			this.view.commitEdits();
		}
		super.setActive(active);
	}

	@Override
	public void resetWindow() {
		super.resetWindow();
		this.documentMenu.setEnabled(true);
		this.documentButton.setEnabled(true);
	}

	@Override
	public void updateMenuStates(final int state) {
		final String flag = AppContext.getRuntimeFlag();
		final int accessLevel = getSecurity().getAccessLevel();
		switch (accessLevel) {
			case 0: {
				this.editingAllowed = true;
				this.selectionActive = true;
				break;
			}
			case 1: {
				this.editingAllowed = false;
				this.selectionActive = true;
				if (flag != null) {
					this.editingAllowed = true;
					this.selectionActive = true;
				}
				break;
			}
			case 2: {
				this.editingAllowed = false;
				this.selectionActive = false;
				if (flag != null) {
					this.editingAllowed = true;
					this.selectionActive = true;
				}
				break;
			}
			default:
				break;
		}
		this.saveButton.setEnabled(this.editingAllowed);
		this.addMenuItem.setEnabled(this.editingAllowed);
		this.closeButton.setEnabled(false);
		this.importMenuItem.setEnabled(this.editingAllowed);
		this.scriptsMenu.setEnabled(this.editingAllowed);
		this.exportItem.setEnabled(this.editingAllowed);
		adminItems: {
			if (accessLevel == 0) {
				this.preferencesMenuItem.setEnabled(false);
				if (!messages.getBoolean(MainWindow.lookupStrings[46], false)) {
					break adminItems;
				}
				if (messages.getMode() != 3) {
					this.passwordMenuItem.setEnabled(true);
					if (flag != null) {
						MacApplicationSetup.setPreferencesMenuEnabled(true);
					}
				}
				else {
					MacApplicationSetup.setPreferencesMenuEnabled(true);
				}
				this.accessMenuItem.setEnabled(true);
				if (flag == null) {
					break adminItems;
				}
			}
			this.preferencesMenuItem.setEnabled(true);
			if (messages.getBoolean(MainWindow.lookupStrings[58], false)) {
				if (messages.getMode() != 3) {
					this.passwordMenuItem.setEnabled(false);
					if (flag != null) {
						MacApplicationSetup.setPreferencesMenuEnabled(false);
					}
				}
				else {
					MacApplicationSetup.setPreferencesMenuEnabled(false);
				}
				this.accessMenuItem.setEnabled(false);
			}
		}
		this.scriptsMenu.removeAll();
		for (int lineCount = messages.getInt(MainWindow.lookupStrings[72]), i = 0; i < lineCount; ++i) {
			if (TextUtils.isBlank(messages.getText(MainWindow.lookupStrings[176] + i
					+ MainWindow.lookupStrings[195]))
					&& flag == null)
				break;
			this.scriptsMenu.add(createTextMenuItem(MainWindow.lookupStrings[89] + i + MainWindow.lookupStrings[218],
					MainWindow.lookupStrings[145], this));
			if (flag != null) {
				break;
			}
		}
	}

	public void printDocument() {
		if (!this.isDatabaseOpen()) return;
		final ItemListPanel p = this.view.getBrowser().getPageList();
		if (p == null) return;
		final PrinterJob job = PrinterJob.getPrinterJob();
		this.getStatusPanel().setMessage(MainWindow.lookupStrings[38]);
		final PrintSetupDialog2 dlg = new PrintSetupDialog2(this, job,
				MainWindow.lookupStrings[128]);
		this.getStatusPanel().setMessage(MainWindow.lookupStrings[43]);
		dlg.setVisible(true);
		if (!dlg.isAccepted())
			return;
		if (messages.getMode() != 3) {
			this.setBusy(true);
			this.progressDialog = new FormWindow(this);
			this.progressDialog.recenter();
			this.progressDialog.setMessage(MainWindow.lookupStrings[97]);
			this.progressDialog.setCloseOnAction(false);
			(this.cancelButton = this.progressDialog.getCancelButton()).addActionListener(this);
			this.progressDialog.setVisible(true);
		}
		this.printThread = new ItemListPrinter(job, p);
		if (messages.getMode() != 3) {
			this.printThread.addListener(this);
		}
		this.printThread.start();
	}

	public void printLoanList() {
		if (!this.isDatabaseOpen())
			return;
		final ItemListPanel p = this.view.getBrowser().getPageList();
		if (p == null) return;
		final PrinterJob job = PrinterJob.getPrinterJob();
		this.getStatusPanel().setMessage(MainWindow.lookupStrings[138]);
		final PrintSetupDialog2 dlg = new PrintSetupDialog2(this, job, MainWindow.lookupStrings[167]);
		this.getStatusPanel().setMessage(MainWindow.lookupStrings[100]);
		dlg.setVisible(true);
		if (!dlg.isAccepted()) {
			return;
		}
		if (messages.getMode() != 3) {
			this.setBusy(true);
			this.progressDialog = new FormWindow(this);
			this.progressDialog.recenter();
			this.progressDialog.setMessage(MainWindow.lookupStrings[187]);
			this.progressDialog.setCloseOnAction(false);
			(this.cancelButton = this.progressDialog.getCancelButton()).addActionListener(this);
			this.progressDialog.setVisible(true);
		}
		this.printThread = new LoanListPrinter(job, p);
		if (messages.getMode() != 3) {
			this.printThread.addListener(this);
		}
		this.printThread.start();
	}

	public void printReport() {
		if (!this.isDatabaseOpen())
			return;
		new PrintTask(this).execute();
	}

	public void printLabels() {
		if (!this.isDatabaseOpen())
			return;
		final ItemListPanel p = this.view.getBrowser().getPageList();
		if (p == null) return;
		final PrinterJob job = PrinterJob.getPrinterJob();
		this.getStatusPanel().setMessage(MainWindow.lookupStrings[138]);
		final PrintSetupDialog2 dlg = new PrintSetupDialog2(this, job, MainWindow.lookupStrings[211]);
		this.getStatusPanel().setMessage(MainWindow.lookupStrings[100]);
		dlg.setVisible(true);
		if (!dlg.isAccepted())
			return;
		this.progressDialog = null;
		if (messages.getMode() != 3) {
			this.setBusy(true);
			this.progressDialog = new FormWindow(this);
			this.progressDialog.recenter();
			this.progressDialog.setMessage(MainWindow.lookupStrings[187]);
			this.progressDialog.setCloseOnAction(false);
			(this.cancelButton = this.progressDialog.getCancelButton()).addActionListener(this);
			this.progressDialog.setVisible(true);
		}
		this.printThread = new LabelPrinter(job, p);
		if (messages.getMode() != 3) {
			this.printThread.addListener(this);
		}
		this.printThread.start();
	}

	public void printAll() {
		if (!this.isDatabaseOpen()) {
			return;
		}
		final ItemListPanel p = this.view.getBrowser().getPageList();
		if (p == null) {
			return;
		}
		try {
			p.getTable().print(JTable.PrintMode.FIT_WIDTH,
					new MessageFormat(messages.getText(MainWindow.lookupStrings[34])), null);
		}
		catch (PrinterException ex) {
			LoggingConfig.rootLogger.debug(ex, ex);
			this.reportError(ex.toString(), null);
		}
	}

	public void toggleViewMode() {
		final String flag = AppContext.getRuntimeFlag();
		viewControls: {
			if (this.viewMode == 1) {
				this.viewMode = 2;
				this.toolBar.styleLabel(this.iconLabel, MainWindow.lookupStrings[13],
						MainWindow.lookupStrings[69]);
				this.toolBar.styleButton(this.editButton, MainWindow.lookupStrings[194],
						MainWindow.lookupStrings[110], MainWindow.lookupStrings[197]);
				this.editButton.setActionCommand(MainWindow.lookupStrings[147]);
				this.toggleViewMenuItem.setIcon(messages.getIcon(MainWindow.lookupStrings[59]));
				this.toggleViewMenuItem.setDisabledIcon(messages.getIcon(MainWindow.lookupStrings[215]));
				this.toggleViewMenuItem.setText(messages.getText(MainWindow.lookupStrings[166]));
				this.toggleViewMenuItem.setActionCommand(MainWindow.lookupStrings[74]);
				this.secondaryButton.setEnabled(false);
				if (flag == null) {
					break viewControls;
				}
			}
			this.viewMode = 1;
			this.toolBar.styleLabel(this.iconLabel, MainWindow.lookupStrings[111],
					MainWindow.lookupStrings[40]);
			this.toolBar.styleButton(this.editButton, MainWindow.lookupStrings[14],
					MainWindow.lookupStrings[3], MainWindow.lookupStrings[141]);
			this.editButton.setActionCommand(MainWindow.lookupStrings[0]);
			this.toggleViewMenuItem.setIcon(messages.getIcon(MainWindow.lookupStrings[168]));
			this.toggleViewMenuItem.setDisabledIcon(messages.getIcon(MainWindow.lookupStrings[134]));
			this.toggleViewMenuItem.setText(messages.getText(MainWindow.lookupStrings[161]));
			this.toggleViewMenuItem.setActionCommand(MainWindow.lookupStrings[85]);
			if (this.view != null && this.view.getBrowser().getSelectionCount() == 1) {
				if (getSecurity().getAccessLevel() == 2) {
					this.secondaryButton.setEnabled(false);
					if (flag == null) {
						break viewControls;
					}
				}
				this.secondaryButton.setEnabled(true);
				if (flag != null) {
					this.secondaryButton.setEnabled(false);
				}
			}
			else {
				this.secondaryButton.setEnabled(false);
			}
		}
		if (this.view != null) {
			if (this.view.getBrowser().getSelectionCount() > 0) {
				this.view.scrollToSelection();
			}
			this.view.requestFocus();
		}
	}

	public void stopReading() {
		if (!this.isDatabaseOpen()) {
			return;
		}
		this.view.getBrowser().stop();
	}

	public void clearFilter() {
		this.view.getBrowser().setFilter((CatalogItem) null);
		this.view.getBrowser().applyFilter();
	}

	public void cancelTask() {
		this.view.getBrowser().getPageList().stopEditing();
	}

	public void clearCurrent() {
		if (!this.isDatabaseOpen()) {
			return;
		}
		this.controller.setMode(0);
		this.controller.setInputText("");
		this.controller.notifyChanged();
	}

	@Override
	public MetadataLookup createPanelFor(final ViewListener listener, final Component anchor) {
		return null;
	}

	@Override
	public Task getDataSource() {
		return null;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Component sender = (Component) e.getSource();
		final String flag = AppContext.getRuntimeFlag();
		if (e.getSource() == this.cancelButton && this.printThread != null) {
			// cancel button of the print progress window
			this.printThread.cancel();
			return;
		}
		if (e.getActionCommand().equals(MainWindow.lookupStrings[219])) {
			if (!this.isDatabaseOpen()) {
				return;
			}
			switch (messages.getInt(MainWindow.lookupStrings[83], 0)) {
				case 0: {
					if (this.prepareLocalOpen()) {
						this.openLocal(true, null);
						break;
					}
					break;
				}
				case 1: {
					final OpenDialog dialog = new OpenDialog(this.getMainWindow(), true);
					dialog.setVisible(true);
					if (dialog.isCancelled()) {
						return;
					}
					switch (dialog.getChoice()) {
						case 0: {
							if (!this.prepareLocalOpen()) {
								return;
							}
							this.openLocal(true, null);
							return;
						}
						case 1: {
							if (this.prepareRemoteOpen()) {
								this.openRemote(true, null);
								return;
							}
							return;
						}
						case 2: {
							final String path = this.chooseFile();
							if (TextUtils.isBlank(path)) {
								return;
							}
							this.openFile(path, true, null);
							return;
						}
						default:
							return;
					}
				}
				default:
					break;
			}
			return;
		}
		else if (e.getActionCommand().equals(MainWindow.lookupStrings[96])) {
			this.setBusy(true);
			if (!this.isDatabaseOpen()) {
				this.setBusy(false);
			}
			else {
				new ProgressDialogTask(this).execute();
			}
			return;
		}
		else if (e.getActionCommand().equals(MainWindow.lookupStrings[150])) {
			this.setBusy(true);
			if (!this.isDatabaseOpen()) {
				this.setBusy(false);
			}
			else {
				new ConfirmDialogTask(this).execute();
			}
			return;
		}
		else {
			if (e.getActionCommand().equals(MainWindow.lookupStrings[200])) {
				new DocumentInfoDialog(this, database).setVisible(true);
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[90])) {
				this.printDocument();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[113])) {
				this.printLoanList();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[65])) {
				this.printReport();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[104])) {
				this.printLabels();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[21])) {
				this.printAll();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[180])) {
				this.showAbout();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[95])) {
				this.view.getBrowser().showAll();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[122])) {
				this.setBusy(true);
				this.setOption(MainWindow.lookupStrings[191], true);
				if (this.view != null) {
					this.view.reload(true);
				}
				this.setBusy(false);
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[85])) {
				this.view.showSingle();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[74])) {
				this.view.showMultiple();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[126])) {
				this.view.editSelected();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[112])) {
				this.view.deleteSelected();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[203])) {
				this.view.copySelected();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[116])) {
				this.toggleViewMode();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[9])) {
				switch (this.modeSelector.getSelectedIndex()) {
					case 0:
					case -1: {
						return;
					}
					case 1: {
						if (this.viewMode != 1) {
							break;
						}
						this.modeSelector.setSelectedIndex(0);
						return;
					}
					case 2: {
						if (this.viewMode != 2) {
							break;
						}
						this.modeSelector.setSelectedIndex(0);
						return;
					}
				}
				this.toggleViewMode();
				this.modeSelector.setSelectedIndex(0);
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[75])) {
				this.clearFilter();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[103])) {
				this.cancelTask();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[123])) {
				this.chooseDocument();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[205])) {
				this.controller.selectFirstOption();
				this.controller.openDialog();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[29])) {
				this.clearCurrent();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[120])) {
				this.getStatusPanel().setMessage(null);
				this.getStatusPanel().repaint();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[99])) {
				this.showOptions();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[80])) {
				this.stopReading();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[173])) {
				this.stopReading();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[73])) {
				this.view.getBrowser().getPageList().refresh();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[143])) {
				this.controller.notifyChanged();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[98])) {
				final ActionSource source = new ActionSource(sender);
				source.setCommand(MainWindow.lookupStrings[146]);
				this.runTask(source);
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[114])) {
				this.view.getResultsView().refresh();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[148])) {
				final ActionSource source = new ActionSource(sender);
				source.setCommand(MainWindow.lookupStrings[170]);
				this.runTask(source);
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[48])) {
				this.view.moveUp();
				if (flag == null) {
					return;
				}
			}
			if (e.getActionCommand().equals(MainWindow.lookupStrings[84])) {
				this.view.moveDown();
				if (flag == null) {
					return;
				}
			}
			super.actionPerformed(e);
		}
	}

	@Override
	public void menuSelected(final MenuEvent e) {
		final String flag = AppContext.getRuntimeFlag();
		super.menuSelected(e);
		if (e.getSource() == this.fileMenu) {
			this.newMenuItem.setEnabled(false);
			this.openMenuItem.setEnabled(false);
			this.saveAsMenuItem.setEnabled(false);
			this.closeMenuItem.setEnabled(false);
			if (!this.getContentPane().isAncestorOf(this.view)) {
				return;
			}
			if (!this.view.getBrowser().hasRecords()) {
				return;
			}
			this.newMenuItem.setEnabled(true);
			this.openMenuItem.setEnabled(true);
			this.saveAsMenuItem.setEnabled(true);
			this.closeMenuItem.setEnabled(true);
			if (flag == null) {
				return;
			}
		}
		if (e.getSource() == this.editMenu) {
			this.selectAllItem.setEnabled(false);
			this.duplicateMenuItem.setEnabled(false);
			this.propertiesMenuItem.setEnabled(false);
			if (!this.getContentPane().isAncestorOf(this.view)) {
				return;
			}
			if (this.view.getBrowser().hasRecords()) {
				this.selectAllItem.setEnabled(true);
			}
			if (this.view.getBrowser().hasSelection()) {
				this.duplicateMenuItem.setEnabled(true);
			}
			if (this.view.getRecordCount() != 0) {
				this.propertiesMenuItem.setEnabled(true);
			}
			this.editMenuItem.setSelected(this.viewMode == 1);
			this.toggleViewMenuItem.setEnabled(this.editButton.isEnabled());
			this.undoMenuItem.setEnabled(this.secondaryButton.isEnabled());
			this.redoMenuItem.setEnabled(this.tertiaryButton.isEnabled());
			if (flag == null) {
				return;
			}
		}
		if (e.getSource() == this.searchMenu) {
			this.findMenuItem.setEnabled(false);
			this.replaceMenuItem.setEnabled(false);
			this.findNextMenuItem.setEnabled(false);
			if (!this.getContentPane().isAncestorOf(this.view)) {
				return;
			}
			if (this.view.getBrowser().hasRecords()) {
				this.findMenuItem.setEnabled(true);
				this.findNextMenuItem.setEnabled(true);
			}
			if (this.view.getBrowser().hasSelection()) {
				this.replaceMenuItem.setEnabled(true);
			}
			this.sortMenuItem.setEnabled(false);
			this.filterMenuItem.setEnabled(false);
			this.groupMenuItem.setEnabled(false);
			final ItemList resultsView = this.view.getResultsView();
			if (resultsView != null) {
				if (resultsView.canSelectAll()) {
					this.sortMenuItem.setEnabled(true);
					this.groupMenuItem.setEnabled(true);
				}
				if (resultsView.hasSelection()) {
					this.filterMenuItem.setEnabled(true);
				}
			}
		}
	}

	// ---------------------------------------------------------------- parts of the frame's base

	protected static JMenuItem createMenuItem(final String label, final String icon, final String command,
			final ActionListener listener) {
		return createIconMenuItem(label, icon, command, listener);
	}

	protected static JMenuItem createTextMenuItem(final String label, final String command,
			final ActionListener listener) {
		return createMenuItem(label, command, listener);
	}

	/** @return the library that is open; it holds the access level of the user */
	protected static LibraryDatabase getSecurity() {
		return getDatabase();
	}

	protected boolean isDatabaseOpen() {
		return ensureLoaded(true);
	}

	/** Takes the shown view out of the frame. */
	protected void removeViews() {
		if (this.view != null) {
			getContentPane().remove(this.view);
		}
	}

	/**
	 * Asks for the database server and port; the catalogues are opened from there.
	 *
	 * @return false when the user cancels
	 */
	protected boolean prepareRemoteOpen() {
		final ServerSettingsDialog dialog = new ServerSettingsDialog(this);
		dialog.setVisible(true);
		// the dialog sets its accepted flag on OK, once it has kept the host and port
		if (!dialog.isAccepted()) {
			return false;
		}
		this.serverHost = dialog.getHost();
		this.serverPort = dialog.getPort();
		return true;
	}

	/** Opens the three catalogues from the database server that prepareRemoteOpen asked for. */
	protected void openRemote(final boolean tell, final String name) {
		this.setBusy(true);
		new SyncTask(this, this.serverHost, this.serverPort, null).execute();
	}

	// the loan client keeps no catalogue on this computer: its catalogues are on the server
	protected boolean prepareLocalOpen() {
		return false;
	}

	protected void openLocal(final boolean tell, final String name) {
	}

	protected String chooseFile() {
		return null;
	}

	protected void openFile(final String path, final boolean tell, final String name) {
	}

	/** Shows the two texts of the startup, under the splash screen's progress bar. */
	public void setCaption(final String detail, final String footer) {
		this.splashScreen.setDetailText(detail);
		this.splashScreen.setFooterText(footer);
	}

	/** Builds the views of the catalogues that are open; the frame that shows them supplies it. */
	public void initModels() {
	}

	/** Passes a click in a cell (row, column) of the item list on to the view that shows the list. */
	void handle(final int row, final int column) {
		if (this.view != null) {
			this.view.setRange(row, column);
		}
	}

	/** Enables or disables the save button of the tool bar. */
	public void setSaveEnabled(final boolean enabled) {
		this.saveButton.setEnabled(enabled);
	}

	public void reportError(final String message, final String title) {
		Dialogs.showError(this, null, message, title);
	}

	// ---------------------------------------------------------------- progress of the print jobs

	@Override
	public Component getComponent() {
		return this;
	}

	/** Shows a failed print job's message. */
	@Override
	public void errorOccurred(final StatusEvent event) {
		Dialogs.showError(this, getContentPanel(), event.getMessage(), null);
	}

	/** Shows the progress of a print job; closes the progress window when the job is done. */
	@Override
	public void statusChanged(final StatusEvent event) {
		if (this.progressDialog == null) {
			return;
		}
		this.progressDialog.setValue(event.getRow());
		if (event.getRow() == event.getColumn()) {
			this.progressDialog.setVisible(false);
			this.progressDialog.dispose();
			this.progressDialog = null;
			setBusy(false);
		}
	}

	// ---------------------------------------------------------------- switch of the control flow

	public static boolean isInteractive() {
		return interactive;
	}

	public static boolean isSilent() {
		return !isInteractive();
	}

	// ---------------------------------------------------------------- access for the tasks

	public static LibraryDatabase getBookModel() {
		return bookModel;
	}

	public static LibraryDatabase getAlbumModel() {
		return albumModel;
	}

	public static LibraryDatabase getVideoModel() {
		return videoModel;
	}

	static Settings viewSettings() {
		return settings;
	}

	static DocumentView getItemSource() {
		return ((MainWindow) mainWindow).view;
	}

	static SplashScreen getSplash(final MainWindow window) {
		return window.splashScreen;
	}

	static JButton getDefaultButton(final MainWindow window) {
		return window.defaultButton;
	}

	static JButton setDefaultButton(final MainWindow window, final JButton button) {
		return window.defaultButton = button;
	}

	static void setProgress(final MainWindow window, final int value) {
		window.progress = value;
	}

	static int getProgress(final MainWindow window) {
		return window.progress;
	}

	static String setResponse(final MainWindow window, final String value) {
		return window.response = value;
	}

	static String getResponse(final MainWindow window) {
		return window.response;
	}

	ActionButton getPrintButton() {
		return this.cancelButton;
	}

	ActionButton setPrintButton(final ActionButton button) {
		return this.cancelButton = button;
	}

	BasePrinter setReportPrinter(final BasePrinter printer) {
		return this.printThread = printer;
	}

	BasePrinter getPrintThread() {
		return this.printThread;
	}

}
