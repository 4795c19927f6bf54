package com.cynedor.dbserver;

/**
 * Run-state flag of the server classes: 0 unless it is set.
 */
public class ServerState {
	private static int mode;

	public static int getMode() {
		return mode;
	}
}
