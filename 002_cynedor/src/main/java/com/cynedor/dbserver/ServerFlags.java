package com.cynedor.dbserver;

/**
 * Flags of the server settings panels: 0 unless they are set.
 */
class ServerFlags {
	private static int current;
	private static int secondary;

	static int current() {
		return current;
	}

	static int secondary() {
		return secondary;
	}
}
