package com.cynedor.dbserver;

import com.cynedor.layout.SettingsPanel;
import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.ProgressPanel2;
import com.cynedor.ui3.PanelOwner;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JTextArea;

/**
 * Wizard on one catalogue that the server serves: the first page shows the file the server uses
 * and its size, the second suspends the server, opens the catalogue, checks it, shuts it down
 * cleanly and lets the server resume and restart.
 */
class DatabaseDialog extends BaseDialog {
	/** The frame, which opens the catalogue of a key */
	final PanelOwner database;
	/** The server's command port */
	final String server;
	/** Key of the catalogue: prefix of its settings and commands */
	final String keyPrefix;
	/** The file the server uses for the catalogue, as the server reports it */
	String filePath;
	long fileSize;
	/** Progress of the import page */
	ProgressPanel2 progress;
	/** Outcome of the import page */
	JTextArea log;
	private final SettingsPanel wizard;

	DatabaseDialog(MainFrame owner, String server, String keyPrefix) {
		super(owner, true);
		this.database = owner;
		this.server = server;
		this.keyPrefix = keyPrefix;
		wizard = new SettingsPanel(this, null);
		FileSelectionPanel filePage = new FileSelectionPanel(this);
		wizard.addPage(FileSelectionPanel.class.getName(), filePage);
		Importer importPage = new Importer(this);
		wizard.addPage(Importer.class.getName(), importPage);
		wizard.refresh();
		getContentPane().add(wizard, BorderLayout.CENTER);
		pack();
		recenter();
	}

	static SettingsPanel getPanel(DatabaseDialog dialog) {
		return dialog.wizard;
	}

	static Window getContext(DatabaseDialog dialog) {
		return dialog;
	}

	static Settings getSettings() {
		return Settings.getInstance();
	}
}
