package com.cynedor.dbserver;

import com.cynedor.util.Settings;

import java.awt.Window;

/**
 * What the import task reads besides its page: the texts of its steps, the window its server
 * queries belong to, and its flag.
 */
class ImportContext {
	/** Flag of the import: 0 unless it is set */
	private static int flags;

	static Settings startText() {
		return Settings.getInstance();
	}

	static Settings checkText() {
		return Settings.getInstance();
	}

	static Settings importText() {
		return Settings.getInstance();
	}

	static Settings rejectText() {
		return Settings.getInstance();
	}

	static Settings errorText() {
		return Settings.getInstance();
	}

	static Settings sizeText() {
		return Settings.getInstance();
	}

	static Settings doneText() {
		return Settings.getInstance();
	}

	static Window forSession(DatabaseDialog session) {
		return session;
	}

	static int flags() {
		return flags;
	}
}
