package com.cynedor.dbserver;

/**
 * Flags of the server settings panels: current is 1 (the browse cases break, the frame's arguments stay unset),
 * secondary is 0 (every key segment is read).
 */
class ServerFlags {
	private static int current = 1;
	private static int secondary;

	static int current() {
		return current;
	}

	static int secondary() {
		return secondary;
	}
}
