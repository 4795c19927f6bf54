/*
 * Configures an embedded HSQLDB server in the constructor and starts it when this thread runs. The
 * constructor resets the owner's three serving flags and last key, sends the server's error and
 * log output to files under the data directory, takes the port from the owner's properties (9001
 * by default), and registers up to three databases. Each database is registered only when its
 * enable flag is true and its path property is not blank. run() starts the server and sets state
 * to 1, and stopServer acts only after that has happened.
 */
package com.cynedor.dbserver;

import com.cynedor.cache.ConfigStore;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Vector;

import org.hsqldb.Server;

class DatabaseServerThread extends Thread {
	// 1 once the server was started, -1 before that and after a stop
	private int state = -1;
	// reference to HSQLDB server
	private Server server;

	/**
	 * construct a thread for the specified server
	 */
	public DatabaseServerThread(DatabaseServer owner) {
		// with a non-zero mode the messages of the following cases are logged as well
		int mode = ServerState.getMode();
		this.owner = owner;
		// Clearing the flags first means that only databases registered further down are reported
		// as being served.
		DatabaseServer.setServingFirst(owner,false);
		DatabaseServer.setServingSecond(owner,false);
		DatabaseServer.setServingThird(owner,false);
		DatabaseServer.setLastKey(owner,null);
		int i = 0;
		Vector<Vector<?>> data = new Vector<Vector<?>>(12);

		server = new Server();
		try {
			PrintWriter writer = new PrintWriter(Settings.getDataDirectory() + strings[20]);
			server.setErrWriter(writer);
			writer = new PrintWriter(Settings.getDataDirectory() + strings[25]);
			server.setLogWriter(writer);
		}
		catch (FileNotFoundException e) {
			// If the first file cannot be opened, the log writer is not set either, and
			// construction still carries on.
			e.printStackTrace();
		}
		// The port is stored on the owner before the server reads it back, so both hold the same
		// value.
		DatabaseServer.setDatabasePort(owner,ConfigStore.getIntProperty(owner.properties, strings[10], 9001));
		server.setPort(DatabaseServer.getDatabasePort(owner));

		if (ConfigStore.getBooleanProperty(owner.properties, strings[23], false)) {
			String s = owner.properties.getProperty(strings[12]);
			if (TextUtils.isBlank(s)) {
				LoggingConfig.rootLogger.debug(strings[0]);
			}
			else {
				LoggingConfig.rootLogger.debug(strings[24] + s);
				if (s.toLowerCase().endsWith(strings[1])) {
					// When the lower-cased path ends with the suffix, its last five characters are
					// dropped before the path is handed to the server.
					s = s.substring(0, s.length() - 5);
				}
				// i is the next free server slot, so databases take consecutive slots from 0. For
				// example, if the first database is disabled, the second one lands in slot 0.
				server.setDatabasePath(i, s);
				server.setDatabaseName(i, strings[13]);
				DatabaseServer.setServingFirst(owner,true);
				if (ConfigStore.getBooleanProperty(owner.properties, strings[21], false)) {
					// Each later database that is registered with its flag set overwrites this
					// key, so the last of the three wins.
					DatabaseServer.setLastKey(owner,strings[15]);
				}				
				i++;
				if (mode != 0) {
					LoggingConfig.rootLogger.debug(strings[0]);
				}
			}
		}
		else {
			LoggingConfig.rootLogger.debug(strings[26]);
		}
		if (ConfigStore.getBooleanProperty(owner.properties, strings[3], false)) {
			String s = owner.properties.getProperty(strings[18]);
			if (TextUtils.isBlank(s)) {
				LoggingConfig.rootLogger.debug(strings[29]);
				if (mode != 0) {
					LoggingConfig.rootLogger.debug(strings[8]);
				}
			}
			else {
				LoggingConfig.rootLogger.debug(strings[30] + s);
				if (s.toLowerCase().endsWith(strings[19])) {
					// This block and the third one test the suffix in strings[19], while the first
					// block tests strings[1].
					s = s.substring(0, s.length() - 5);
				}
				server.setDatabasePath(i, s);
				server.setDatabaseName(i, strings[7]);
				DatabaseServer.setServingSecond(owner,true);	
				if (ConfigStore.getBooleanProperty(owner.properties, strings[28], false)) {
					DatabaseServer.setLastKey(owner,strings[17]);
				}				
				i++;
				if (mode != 0) {
					LoggingConfig.rootLogger.debug(strings[29]);
					LoggingConfig.rootLogger.debug(strings[8]);
				}
			}
		}
		else {
			LoggingConfig.rootLogger.debug(strings[8]);
		}
		if (ConfigStore.getBooleanProperty(owner.properties, strings[9], false)) {
			String s = owner.properties.getProperty(strings[16]);
			if (TextUtils.isBlank(s)) {
				LoggingConfig.rootLogger.debug(strings[2]);
				if (mode != 0) {
					LoggingConfig.rootLogger.debug(strings[11]);
				}
			}
			else {
				LoggingConfig.rootLogger.debug(strings[6] + s);
				if (s.toLowerCase().endsWith(strings[19])) {
					s = s.substring(0, s.length() - 5);
				}
				server.setDatabasePath(i, s);
				server.setDatabaseName(i, strings[22]);
				DatabaseServer.setServingThird(owner,true);
				if (ConfigStore.getBooleanProperty(owner.properties, strings[27], false)) {
					DatabaseServer.setLastKey(owner,strings[4]);
				}				
				i++;
				if (mode != 0) {
					LoggingConfig.rootLogger.debug(strings[2]);
					LoggingConfig.rootLogger.debug(strings[11]);
				}
			}
		}
		else {
			LoggingConfig.rootLogger.debug(strings[11]);
		}
	}

	// stops the server if it was started
	public void stopServer() {
		// The guard turns repeated calls into no-ops, and it skips the stop entirely when start
		// threw and left state at -1.
		if (state!=-1) {
			state=-1;
			server.signalCloseAllServerConnections();
			server.stop();
			server.shutdown();
		}
	}
	public void shutdownServer() {
		// Lets the HSQLDB server call System.exit when it shuts down.
		server.setNoSystemExit(false);
		stopServer();
	}

	// thread's run method
	@Override
	public void run() {
		try {
			LoggingConfig.rootLogger.debug(strings[14]);
			server.start();
			// Reached only if start returns without throwing.
			state=1;
		}
		catch (Exception e) {
			LoggingConfig.rootLogger.debug(strings[5]);
			LoggingConfig.rootLogger.debug(e,e);
		}
	}

	final DatabaseServer owner;


	private static final String[] strings;
	static {
		// Slots are filled in order: every part is cut into segments, the first one of fixed
		// length and each later one preceded by a char that holds its length.
		String[] decoded = new String[31];
		int count = 0;
		String[] parts = { "", "" };
		int[] firstLengths = { 22, 24 };
		int[] keys = { 121, 108 };
		int[] mask = { 106, 38, 109, 103, 117, 30, 76 };
		for (int part = 0; part < parts.length; part++) {
			String s = parts[part];
			int length = s.length();
			int segmentLength = firstLengths[part];
			int pos = 0;
			while (true) {
				if (s.isEmpty()) break;
				char[] chars = s.substring(pos, pos + segmentLength).toCharArray();
				int j = 0;
				do {
					// Each char is XORed with the part's key combined with a mask entry that
					// repeats every seven positions.
					chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= length) break;
				// each following segment is prefixed with its length
				segmentLength = s.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}
}
