package com.cynedor.dbserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cynedor.util.Settings;

/**
 * The HSQLDB side (DatabaseServerThread). The keys of the port, of the three database flags and paths are hidden,
 * so the settings name no database and the port is the code's default. DatabaseServer's own initialize() stops in
 * ConfigStore.load on the hidden settings-file name: the server here skips it and takes its properties from the
 * settings, as initialize() does.
 */
public class DatabaseServerThreadTest {

	/** The data folder, where the thread opens HSQLDB's error and log files */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void servesTheDatabasesTheSettingsNameOnTheSettingsPort() {
		Settings.setConfigPath(data.getRoot().getPath());
		new Settings(1, (String) null, (String) null, null);
		DatabaseServer server = new DatabaseServer(new String[0]) {
			@Override
			public void initialize() {
			}
		};
		server.properties = DatabaseServer.config.loadProperties();
		new DatabaseServerThread(server);
		assertEquals(9001, DatabaseServer.getDatabasePort(server));
		assertFalse(DatabaseServer.isServingFirst(server));
		assertFalse(DatabaseServer.isServingSecond(server));
		assertFalse(DatabaseServer.isServingThird(server));
		assertNull(DatabaseServer.getLastKey(server));
	}
}
