/*
 * Runs the main library window: it builds a citation submenu and the toolbar, then starts a
 * background startup task, and swaps the content pane between a book-list panel (pageView) and a
 * results panel (contentView). Each show method waits for that startup task unless called
 * silently, creates its panel on first use, and goes through closeView, which asks canClose
 * whether the current view may be left without losing edits. Menu actions arrive through
 * actionPerformed and text commands through handleCommand; most of them end in showResults with a
 * mode number, a citation copy to the clipboard, a background task or the options dialog. The
 * shared document holds the current query and mode that the search methods read.
 */
package com.cynedor.ui.tasks;

import com.cynedor.core.BackgroundTask;
import com.cynedor.core.DateStringUtil;
import com.cynedor.core.ErrorDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.TextUtils;
import com.cynedor.core.Worker;
import com.cynedor.editor.TagEditorDialog;
import com.cynedor.events.ActionSource;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.ActionHandler;
import com.cynedor.ui.AppContext3;
import com.cynedor.ui.DisplayOptionsPanel;
import com.cynedor.ui.FilterAction;
import com.cynedor.ui.LoanDialog;
import com.cynedor.ui.OptionsPanel3;
import com.cynedor.ui.PageView;
import com.cynedor.ui.PasswordOptionsPanel;
import com.cynedor.ui.RemoteSyncPanel;
import com.cynedor.ui.CredentialsPanel;
import com.cynedor.ui.ImageSizePanel;
import com.cynedor.ui.ReadingOptionsPage;
import com.cynedor.ui.ListOptionsPage;
import com.cynedor.ui.ProxyOptionsPanel;
import com.cynedor.ui.ViewOptionsPanel;
import com.cynedor.ui.ReaderList;
import com.cynedor.ui.TagAction;
import com.cynedor.ui.TableOptionsPanel;
import com.cynedor.ui.KeyValueSettingsPanel;
import com.cynedor.ui.PreferencesPanel2;
import com.cynedor.ui.DisplayOptionsPanel3;
import com.cynedor.ui.PreferencesPanel3;
import com.cynedor.ui.SlotSettingsPanel;
import com.cynedor.ui.ProfileSettingsPanel;
import com.cynedor.ui.FieldEditorPanel;
import com.cynedor.ui.FontSettingsPanel;
import com.cynedor.ui.ResultsView;
import com.cynedor.ui.SelectionEvent;
import com.cynedor.ui.ProfilePanel;
import com.cynedor.ui.Task;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.OptionsDialog;
import com.cynedor.ui2.TaskListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

import org.apache.log4j.Logger;

/**
 * library database window
 */
public class MainFrame extends AppContext3 implements ActionListener,
		ItemListener, ActionHandler {
    /**
     * Edit submenu holding the APA and MLA items; it starts disabled and is re-enabled by
     * menuSelected when rows are selected in a displayed results view.
     */
    private JMenuItem citationMenu;
    private JMenuItem mlaItem;
    private JMenuItem apaItem;

	/**
	 * Installed as the root pane's default button every time closeView swaps a view out.
	 */
	private javax.swing.JButton defaultButton;
	/**
	 * Startup task started at the end of the constructor; showBookList, showResults, showOptions
	 * and showReport block on it when not silent, so panels are not built while it is still
	 * running.
	 */
	private BackgroundTask loader;

	/**
	 * Lookup table filled once by the static initializer; the settings keys, labels and command
	 * names used in this class are read from it by index.
	 */
	private static final String[] STRINGS;

	// the string table is stored as two encoded blocks of length-prefixed
	// entries
	static {
		// count is shared by both blocks, so the second block's entries continue in the slots
		// right after the first block's.
		String[] table = new String[98];
		int count = 0;
		String data = "";
		int length = data.length();
		// The first entry's width is fixed; each later width is the character right after the
		// previous entry. For example, with size 4 and pos -1 the loop moves pos to 0, takes
		// characters 0 to 3, reads the next width at 4 and resumes at 5.
		int size = 4;
		int pos = -1;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			table[count++] = decode(data.substring(pos, pos + size), 127);
			pos += size;
			if (pos >= length) {
				break;
			}
			size = data.charAt(pos);
		}
		data = "";
		length = data.length();
		// The second block uses the same length-prefixed scheme with its own first width and key.
		size = 14;
		pos = -1;
		while (true) {
			pos++;
			if (data.isEmpty()) break;
			table[count++] = decode(data.substring(pos, pos + size), 117);
			pos += size;
			if (pos >= length) {
				break;
			}
			size = data.charAt(pos);
		}
		STRINGS = table;
	}

	/**
	 * Each character is XORed with the key combined with one of seven masks chosen by its position
	 * modulo 7. The result is interned so that equal entries share one String instance.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			int mask;
			switch (i % 7) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 31;
				break;
			case 5:
				mask = 127;
				break;
			default:
				mask = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Arguments are read before any UI setup. An argument with the matching prefix stores the rest
	 * after its first three characters as the pending file, and another argument starts a Worker.
	 * Every argument is logged with its index.
	 */
	public MainFrame(String[] args) {
		super(1, STRINGS[8]);
		Logger logger = LogConfig.rootLogger;
		logger.debug(STRINGS[67] + args.length);
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].startsWith(STRINGS[19])) {
					this.pendingFile = args[i].substring(3);
				}
				if (args[i].equals(STRINGS[11])) {
					this.worker = new Worker();
					this.worker.start();
				}
				logger.debug(STRINGS[50] + i
						+ STRINGS[37] + args[i]);
			}
		}

		// initialize local settings
		settings.addResources(ChapterStrings.values);
		// Both feature flags are cleared first and then re-enabled by level: one level turns on
		// both, another only the extended flag, and any other level leaves both off.
		// actionPerformed repeats this when the level changes.
		settings.setAdvancedEnabled(false);
		settings
				.setExtendedEnabled(false);
		if (settings.getLevel().equals(
				STRINGS[0])) {
			settings.setAdvancedEnabled(true);
			settings
					.setExtendedEnabled(true);
		}
		if (settings.getLevel().equals(
				STRINGS[41])) {
			settings
					.setExtendedEnabled(true);
		}

		initButtons();

		settings.setDefault(
				STRINGS[44],
				STRINGS[43]);

		// add extra (citation) menus
		citationMenu = new JMenu(settings
				.getString(STRINGS[85]));
		citationMenu.setMnemonic('o');
		citationMenu.setEnabled(false);
		apaItem = createMenuItem(
				STRINGS[30],
				STRINGS[63], this);
		apaItem.setMnemonic('A');
		citationMenu.add(apaItem);
		mlaItem = createMenuItem(
				STRINGS[61],
				STRINGS[22], this);
		mlaItem.setMnemonic('M');
		citationMenu.add(mlaItem);

		editMenu.add(citationMenu, 5);

		// add to toolbar
		toolBar.add(openButton);

		splash.setProgress(40,
				STRINGS[31]);

		// add to toolbar
		toolBar.add(saveButton);
		toolBar.add(printButton);
		toolBar.add(helpButton);

		splash.setProgress(50,
				STRINGS[70]);
		splash.setProgress(60, STRINGS[1]);

		// start lazy loader
		loader = new StartupTask2(this);

		// The startup task is started only after the menus and toolbar have been built.
		loader.execute();
	}

	/**
	 * Throws ClassCastException if pageView holds some other PageView type, and returns null
	 * before the list panel has been created.
	 */
	public PageViewPanel getCatalogPanel() {
		return (PageViewPanel) pageView;
	}

	@Override
	public void showBookList(boolean silent) {
		// safety mechanism; ensure lazy loader done
		Logger logger = LogConfig.rootLogger;
		logger.debug(STRINGS[7] + silent + "");
		// A silent call only makes sure the panel exists. closeView relies on this so that it can
		// call back here without waiting or swapping views again.
		if (!silent && loader.isRunning()) {
			try {
				loader.waitFor();
			} catch (InterruptedException e) {
				logger.debug(e);
			}
		}
		if (pageView == null) {
			pageView = new PageViewPanel(this);
		}
		if (silent) {
			return;
		}

		// swap active display
		if (!getContentPane().isAncestorOf(pageView)) {
			// The panel is prepared before closeView runs. If closeView refuses because of unsaved
			// edits, the current view stays on screen and nothing below runs.
			pageView.prepare();
			if (!closeView()) {
				return;
			}

			getContentPane().add(pageView, STRINGS[13]);

			this.validate();

			// repaint to current size since no OS resize required
			this.repaint(0, 0, getSize().width, getSize().height);
		}

		// update list
		pageView.update();

		// restore previous scroll/selected positions
		this.pageView.restorePosition(settings
				.getInt(STRINGS[68], 0));

		// restore focus to active list
		this.pageView.requestFocus();
	}

	@Override
	public boolean showResults(int row, boolean silent) {
		// safety mechanism; ensure lazy loader done
		if (!silent && loader.isRunning()) {
			try {
				loader.waitFor();
			} catch (InterruptedException e) {
				LogConfig.rootLogger.debug(e);
			}
		}
		if (contentView == null) {
			// Created once and reused; reset clears it so the next call builds a fresh panel over
			// the current document.
			contentView = new ResultsPanel(this, (Document) document);
		}
		if (silent) {
			return true;
		}

		// swap active display
		if (!getContentPane().isAncestorOf(contentView)) {
			if (closeView() == false) {
				statusLog.showMessage(STRINGS[20]);
				return false;
			}

			getContentPane().add(contentView, STRINGS[83]);

			this.validate();

			// repaint to current size since no OS resize required
			this.repaint(0, 0, getSize().width, getSize().height);
		}

		// The mode is set even when the panel was already displayed, so repeated commands only
		// switch modes.
		if (this.document != null)
			this.document.setMode(row);

		return true;
	}

	/**
	 * @return true if the view can close without losing any edits.
	 */
	@Override
	public boolean canClose() {
		// check if results view active
		if (getContentPane().isAncestorOf(contentView)) {
			if (!contentView.canLeave()) {
				return false;
			}
		}
		// check if database view active
		if (getContentPane().isAncestorOf(pageView)) {
			if (!pageView.confirmClose()) {
				return false;
			}
			pageView.saveState();
		}
		return true;
	}

	/**
	 * remove active content view from this container(s).
	 * 
	 * @return true if the view closed without losing any edits.
	 */
	@Override
	public boolean closeView() {
		// All edit checks happen up front, so after this point both views are removed without
		// further questions.
		if (!canClose()) {
			return false;
		}

		if (getContentPane().isAncestorOf(contentView)) {
			getContentPane().remove(contentView);
		}
		if (getContentPane().isAncestorOf(pageView)) {
			// The list is updated before it is detached so that its contents are current when it
			// is shown again.
			pageView.update();

			// remove component from active display
			getContentPane().remove(pageView);
		}

		// only makes sure the list exists; showing it here would call closeView again
		showBookList(true);

		getRootPane().setDefaultButton(defaultButton);

		// repaint to current size since no resize required
		this.repaint(0, 0, getSize().width, getSize().height);
		return true;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public ResultsView getSelection() {
		// Returns null unless the results panel exists and is currently in the content pane;
		// callers treat null as nothing selected.
		if (contentView == null) {
			return null;
		}
		if (getContentPane().isAncestorOf(contentView)) {
			return contentView.getResultsView();
		}
		return null;
	}

	@Override
	public int findRow(int rowKey) {
		// Returns -1 only when no results panel has ever been created; otherwise the panel handles
		// the key even while it is not displayed.
		if (contentView != null) {
			return contentView.selectRow(rowKey);
		}
		return -1;
	}

	@Override
	public PageView getActiveResults() {
		if (getContentPane().isAncestorOf(contentView)) {
			return contentView;
		}
		return null;
	}

	@Override
	public BackgroundTask search() {
		if (this.document == null) {
			return null;
		}
		Runnable runnable = new SearchRunnable(this);
		// The runnable runs synchronously on the event thread, through invokeAndWait from any
		// other thread, so its work is finished before the query is read below. A failure there is
		// only logged, and the search still runs.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			try {
				EventQueue.invokeAndWait(runnable);
			} catch (Exception e) {
				LogConfig.rootLogger.debug(e, e);
			}
		}
		return this.contentView.search(this.document.getQuery(), true);
	}

	@Override
	protected void showOptions(boolean silent) {
		if (!silent && loader.isRunning()) {
			try {
				loader.waitFor();
			} catch (InterruptedException e) {
				LogConfig.rootLogger.debug(e);
			}
		}
		// A silent call creates the panel and returns without showing it. Later calls resize and
		// show it again and bring it to the front.
		if (scraperPanel == null) {
			scraperPanel = new ScraperPanel(this);
			if (silent) {
				return;
			}

			((ScraperPanel) scraperPanel).updateSize();
			scraperPanel.setVisible(true);
            scraperPanel.activate();
        } else {
			((ScraperPanel) scraperPanel).updateSize();
			scraperPanel.setVisible(true);
			scraperPanel.toFront();
            scraperPanel.activate();
		}
	}

	/**
	 * create the report window if needed and show it.
	 * 
	 * @param silent
	 *            if only created without showing it
	 */
	private void showReport(boolean silent) {
		if (!silent && loader.isRunning()) {
			try {
				loader.waitFor();
			} catch (InterruptedException e) {
				LogConfig.rootLogger.debug(e);
			}
		}
		if (textFrame == null) {
			// If the constructor throws, textFrame stays null and the error is shown to the user.
			// actionPerformed checks for that before queuing its follow-up work.
			try {
				textFrame = new ScraperMenuItem(this);
				if (silent) {
					return;
				}
				textFrame.setVisible(true);
				textFrame.focusContent();
			} catch (Exception e) {
				ErrorDialog.showError(STRINGS[72], e);
            }
		} else {
			textFrame.setVisible(true);

			// restore focus
			textFrame.toFront();
			textFrame.focusContent();
		}
	}

	/**
	 * wrap the given task; asks the user first when the wrapper is not
	 * confirmed.
	 * 
	 * @param task
	 *            the task to wrap.
	 * @param taskRunner
	 *            the parent component of the confirmation dialog.
	 * @return the wrapped task, or null if the user declined.
	 */
	@Override
	public Task createTask(TaskListener task, Component taskRunner) {
		// Callers must handle the null return, which means the user declined the confirmation.
		Task taskWrapper = new TaskWrapper(task);
		if (!taskWrapper.isConfirmed()) {
			if (!Dialogs.confirm(
					taskRunner,
					settings
							.getString(STRINGS[81]),
					settings.getString(STRINGS[26]))) {
				// cancel task submission
				return null;
			}
		}
		return taskWrapper;
	}

	@Override
	public void openDialog(int type) {
		// Types 1 to 4 each open a TagEditorDialog on the editor source for that type; other
		// values open nothing here. super.openDialog runs in every case.
		Logger logger = LogConfig.rootLogger;
		logger.debug(STRINGS[76]
				+ type);
		setBusy(true);
		switch (type) {
		case 1:
			TagEditorDialog tagDialog = new TagEditorDialog(this,
					appWindow.getEditorSource(type), null);
			tagDialog.setVisible(true);
			break;
		case 2:
			TagEditorDialog dlg = new TagEditorDialog(this,
					appWindow.getEditorSource(type), null);
			dlg.setVisible(true);
			break;
		case 3:
			TagEditorDialog dialog = new TagEditorDialog(this, appWindow
					.getEditorSource(type), null);
			dialog.setVisible(true);
			break;
		case 4:
			TagEditorDialog editor = new TagEditorDialog(this, appWindow
					.getEditorSource(type), null);
			editor.setVisible(true);
			break;
		}
		super.openDialog(type);
	}

	/*
	 * edits the selected row.
	 */
	@Override
	public void editSelected() {
		ResultsView resultsView = getSelection();
		if (resultsView == null) {
			return;
		}
		// Nothing happens without a results view or a selected row. Only the first selected row is
		// edited.
		int selectedRow = resultsView.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		final BookObject book = (BookObject) resultsView
				.getRow(selectedRow);
		Object[] args = new Object[] { book.getTitle(), book.getAuthor() };
		// The subject is a settings message formatted with the book's title and author, in that
		// order.
		String subject = settings.getString(STRINGS[15], args);
		LogConfig.rootLogger
				.debug(STRINGS[86]
						+ subject);
		LoanDialog dialog = new LoanDialog(this,
				settings.getString(STRINGS[94]),
				book.getCopies(), subject);
		dialog.setRowKey(book.getRowKey());
		dialog.setUserRow(book.getUserNumber(), book
				.getRowKeyStr());
		dialog.setVisible(true);
		// After the dialog's setVisible call returns, an immediate action is posted if either of
		// the two settings flags is on. The dialog is disposed only after that.
		if (settings
				.getBoolean(
						STRINGS[45],
						false)
				|| settings
						.getBoolean(
								STRINGS[29],
								false)) {
			ActionSource changeEvent = new ActionSource(this);
			changeEvent
					.setCommand(STRINGS[65]);
			changeEvent.setImmediate(true);
			postAction(changeEvent);
		}
		dialog.dispose();
	}

	/**
	 * Displays the settings dialog.
	 * 
	 * @param panelIndex
	 *            the index of the panel to show.
	 */
	@Override
	public void showToolsDialog(int panelIndex) {
		// Pending edits must be resolved before the dialog opens, because accepting it applies
		// settings that can change the views.
		if (!canClose()) {
			return;
		}
		OptionsDialog dialog = new OptionsDialog(this,
				settings
						.getString(STRINGS[75]));
		// Panels are added in display order, and panelIndex picks the one shown first. The
		// three-argument calls place a panel under the group key given as their first argument.
		dialog.addPanel(
				STRINGS[23],
				new DisplayOptionsPanel3());
		dialog.addPanel(
				STRINGS[21],
				new ReadingOptionsPage());
		dialog.addPanel(
				STRINGS[51],
				new RemoteSyncPanel(STRINGS[64]));
		dialog.addPanel(
				STRINGS[12],
				new PreferencesPanel3());
		dialog.addPanel(
				STRINGS[60],
				STRINGS[58],
				new FilterAction(new DefaultEntries()));
		dialog.addPanel(
				STRINGS[60],
				STRINGS[82],
				new TagAction(new DefaultEntries()));
		dialog
				.addPanel(
						STRINGS[60],
						STRINGS[52],
						new TableOptionsPanel(
								new DefaultEntries()));
		dialog.addPanel(
				STRINGS[60],
				STRINGS[91],
				new ProfilePanel(dialog));
		dialog.addPanel(
				STRINGS[57],
				new ListOptionsPage());
		dialog.addPanel(
				STRINGS[84],
				new CredentialsPanel());
		dialog.addPanel(
				STRINGS[27],
				STRINGS[96],
				new ViewOptionsPanel(appWindow));
		dialog.addPanel(
				STRINGS[49],
				STRINGS[79],
				new PasswordOptionsPanel(appWindow));
		dialog.addPanel(
				STRINGS[49],
				STRINGS[71],
				new ReaderList());
		dialog.addPanel(
				STRINGS[36],
				new PreferencesPanel2());
		dialog.addPanel(
				STRINGS[33],
				new ImageSizePanel());
		dialog.addPanel(
				STRINGS[95],
				new OptionsPanel3());
		dialog.addPanel(
				STRINGS[34],
				new FontSettingsPanel());
		dialog.addPanel(
				STRINGS[73],
				new KeyValueSettingsPanel());
		dialog.addPanel(
				STRINGS[97],
				new FieldEditorPanel(new DefaultEntries(), new BookObject()));
		dialog.addPanel(
				STRINGS[74],
				new SlotSettingsPanel(10));
		dialog.addPanel(
				STRINGS[16],
				new ProxyOptionsPanel());
		dialog.addPanel(
                STRINGS[69],
                new ProfileSettingsPanel());
        dialog.addPanel(
                STRINGS[93],
                new DisplayOptionsPanel());
        dialog.addPanel(
                STRINGS[55],
                new NumberListPanel());
		// show the dialog
		dialog.showDialog(
				true,
				panelIndex,
				new int[] { 14, 10 }, new int[] { 15, 16, 0 });
		// user accepted the dialog so apply the new settings
		if (dialog.isAccepted()) {
			applySettings();
		}
		dialog.dispose();
	}

	@Override
	public void refresh() {
		// Does nothing if the current view has unsaved edits that the user keeps.
		if (canClose() == false) {
			return;
		}
		setBusy(true);
		// The old rows are cleared before the results view is shown in the current mode and its
		// saved row is restored. The mode is then switched and an empty query is searched.
		this.dataModel.clear();
		this.showResults(document.getMode(), false);
		contentView.selectRow(settings
				.getInt(STRINGS[54], 0));
		document.setMode(51);
		document.setQuery("");
		contentView.search(document.getQuery(), false);
	}

	@Override
	public void reset() {
		// The document is created once and keeps its handler. The panels are dropped on every
		// call, and the results panel is closed first so it can release what it holds.
		appWindow.refreshSettings();

		// init search box
		if (document == null) {
			document = new Document(this);
			document.setHandler((ActionHandler) this);
			this.setDocument(this.document);
		}

		this.setSearchOptions(appWindow.getSearchOptions());

		// free result window if created so a new one is created
		// when it is needed again.
		if (contentView != null) {
			contentView.close();
		}
		pageView = null;
		contentView = null;
	}

	/**
	 * @see AppContext3#showHelp
	 */
	@Override
	public void showHelp() {
		HelpManager.showHelp(this,
				STRINGS[64]);
	}

	/**
	 * copies the apa citations of all selected books.
	 */
	public void copyApaCitation() {
		// Nothing is copied unless a results view is displayed and at least one row is selected.
		ResultsView resultsView = getSelection();
        if (resultsView == null) {
			return;
		}
		int[] selectedRows = resultsView.getSelectedRows();
		if (selectedRows.length == 0) {
			return;
		}

		// create selected citation string with delimiters
		String apaIds = null;
		String apaTitles = null;
		for (int i = 0; i < selectedRows.length; i++) {
			BookObject book = (BookObject) resultsView
					.getRow(selectedRows[i]);

			final String[] citation = book.getCitationAPA();
			LogConfig.rootLogger.debug(STRINGS[92]
					+ citation[0] + "");

			// IDs are joined with one fixed separator, so two rows give id1, separator, id2.
			if (apaIds == null) {
				apaIds = citation[0];
            } else {
				apaIds = apaIds + STRINGS[46]
						+ citation[0];
			}

			// Titles use one separator until the accumulated text contains a marker string, and a
			// different separator after that. The choice depends only on the text built so far,
			// not on how many rows are left.
			if (apaTitles == null)
				apaTitles = citation[1];
			else if (apaTitles
					.indexOf(STRINGS[48]) == -1)
				apaTitles = apaTitles
						+ STRINGS[80]
						+ citation[1];
			else
				apaTitles = apaTitles
						+ STRINGS[59]
						+ citation[1];
		}
		// The titles are wrapped in a fixed prefix and suffix. That text goes to the clipboard
		// together with the joined IDs.
		StringBuilder buffer = new StringBuilder();
		buffer.append(STRINGS[18]);
		buffer.append(apaTitles);
		buffer.append(STRINGS[10]);
		TextUtils.copyToClipboard(buffer.toString(), apaIds);
	}

	/**
	 * copies the mla citations of all selected books.
	 */
	public void copyMlaCitation() {
		ResultsView resultsView = getSelection();
        if (resultsView == null) {
			return;
		}
		int[] selectedRows = resultsView.getSelectedRows();
		if (selectedRows.length == 0) {
			return;
		}

		// create selected citation string with delimiters
		String mlaIds = null;
		String mlaTitles = null;
		for (int i = 0; i < selectedRows.length; i++) {
			BookObject book = (BookObject) resultsView
					.getRow(selectedRows[i]);

			final String[] citation = book.getCitationMLA();
			LogConfig.rootLogger.debug(STRINGS[28]
					+ citation[0] + "");

			// As in copyApaCitation, except that both IDs and titles each use a single separator
			// throughout.
			if (mlaIds == null) {
				mlaIds = citation[0];
            } else {
				mlaIds = mlaIds + STRINGS[62]
						+ citation[0];
			}

			if (mlaTitles == null)
				mlaTitles = citation[1];
			else
				mlaTitles = mlaTitles
						+ STRINGS[42]
						+ citation[1];
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(STRINGS[35]);
		buffer.append(mlaTitles);
		buffer.append(STRINGS[25]);
		TextUtils.copyToClipboard(buffer.toString(), mlaIds);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The superclass handles the event first. Each branch below returns after a match, so at
		// most one of them runs.
		super.actionPerformed(e);
        final Component source = (Component) e.getSource();
		if (e.getActionCommand().equals(
				STRINGS[66])) {
			if (!canClose()) {
				return;
			}

			// The report window is shown first, and the list work is queued to run later on the
			// event thread, only if the window was actually created.
			showReport(false);

			ListRunnable runnable = new ListRunnable(this);
			if (textFrame != null) {
				SwingUtilities.invokeLater(runnable);
			}
            return;
        }
		if (e.getActionCommand().equals(
				STRINGS[39])) {
			// The busy state is set before the edit check and cleared only if the check refuses.
			// Otherwise the background task starts while the state is still busy.
			setBusy(true);
			if (!canClose()) {
				setBusy(false);
				return;
			}
			new SplashTask(this).execute();
            return;
        }
        if (e.getActionCommand().equals(
                STRINGS[77])) {
            setBusy(true);
            if (!canClose()) {
                setBusy(false);
                return;
            }
            new LoginTask(this).execute();
            return;
        }
        if (e.getActionCommand().equals(
                STRINGS[56])) {
            handleToolAction();
            return;
        }
        // invoking the apa citation selection.
		if (e.getActionCommand().equals(
				STRINGS[5])) {
			copyApaCitation();
            return;
        }

		// invoking the mla citation selection.
		if (e.getActionCommand().equals(
				STRINGS[14])) {
			copyMlaCitation();
            return;
        }

		if (e.getActionCommand()
				.equals(
						STRINGS[38])) {
			setBusy(true);
			// The option is stored first, then only the panels that already exist are reloaded,
			// and the busy state is cleared in one pass.
			setOption(
					STRINGS[47],
					true);
			if (contentView != null) {
				contentView.refresh(true);
			}
			if (scraperPanel != null) {
				((ScraperPanel) scraperPanel).reload(true);
			}
			setBusy(false);
            return;
        }

		if (e.getActionCommand().equals(
				STRINGS[78])) {

			// Recomputes the feature flags from the current level with the same clear-then-enable
			// rule as the constructor.
			settings
					.setAdvancedEnabled(false);
			settings
					.setExtendedEnabled(false);
			if (settings
					.getLevel()
					.equals(STRINGS[24])) {
				settings
						.setAdvancedEnabled(true);
				settings
						.setExtendedEnabled(true);
			}
			if (settings
					.getLevel()
					.equals(STRINGS[40]))
				settings
						.setExtendedEnabled(true);

		}
	}
	/**
	 * @see ActionHandler#handleCommand(String)
	 */
	@Override
	public void handleCommand(String command) {
        // Each command maps to one action. The view commands set busy around a showResults call
        // with the mode number for that command, and only the first matching branch runs.
        if (command
				.equals(STRINGS[6])) {
			copyApaCitation();
            return;
        }
        if (command
				.equals(STRINGS[87])) {
			copyMlaCitation();
            return;
        }
        if (command
				.equals(STRINGS[3])) {
			refresh();
            return;
        }
		if (command
				.equals(STRINGS[4])) {
			setBusy(true);
			showResults(51, false);
			setBusy(false);
            return;
        }
		if (command
				.equals(STRINGS[88])) {
			setBusy(true);
			showResults(52, false);
			setBusy(false);
            return;
        }

		if (command
				.equals(STRINGS[89])) {
			setBusy(true);
			showResults(0, false);
			setBusy(false);
            return;
        }

		if (command
				.equals(STRINGS[9])) {
			setBusy(true);
			showResults(15, false);
			setBusy(false);
            return;
        }

		if (command
				.equals(STRINGS[90])) {
			setBusy(true);
			showResults(14, false);
			setBusy(false);
            return;
        }

		if (command
				.equals(STRINGS[17])) {
			setBusy(true);
			showResults(9, false);
			setBusy(false);
            return;
        }
        if (command
				.equals(STRINGS[2])) {
			setBusy(true);
			showResults(12, false);
			setBusy(false);
            return;
        }
        if (command
				.equals(STRINGS[32])) {
			setBusy(true);
			showResults(39, false);
			setBusy(false);
		}
	}

	/**
	 * runs the current query of the search box.
	 */
	@Override
	public void onSearchChanged(SelectionEvent selection) {

		// notify if dirty rows
		if (canClose() == false) {
			return;
		}
		String query = document.getQuery();
		if (DateStringUtil.isBlank(query)) {
			return;
		}
		setBusy(true);
		// Same sequence as refresh but with the user's query and a different saved-row key: clear,
		// show in the current mode, restore the row, then search.
		this.dataModel.clear();
		this.showResults(document.getMode(), false);
		contentView.selectRow(settings
				.getInt(STRINGS[53], 0));
		contentView.search(query, false);
	}

	/**
	 * @see javax.swing.event.MenuListener#menuSelected
	 */
	@Override
	public void menuSelected(MenuEvent e) {
		super.menuSelected(e);
		// Returns early unless the results panel is displayed. For the edit menu, the citation
		// menu is reset to disabled and enabled again only when rows are selected.
		if (contentView == null) {
			return;
		}
		if (!getContentPane().isAncestorOf(contentView)) {
			return;
		}
		ResultsView resultsView = this.contentView.getResultsView();
		if (e.getSource() == editMenu) {
			citationMenu.setEnabled(false);
			if (resultsView != null)
				if (resultsView.hasSelection()) {
					citationMenu.setEnabled(true);
				}
		}
	}

}
