package com.cynedor.dbserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cynedor.util.Settings;

/**
 * The command port (CommandServer). Every command word is hidden in its string table, so no command can be sent;
 * the port key is hidden too, so the port is the code's default, read back through DatabaseServer.getCommandPort.
 * DatabaseServer's own initialize() stops in ConfigStore.load on the hidden settings-file name: the server here
 * skips it and takes its properties from the settings, as initialize() does.
 */
public class CommandServerTest {

	private DatabaseServer server;
	private CommandServer watcher;

	@Before
	public void startCommandPort() throws Exception {
		new Settings(1, (String) null, (String) null, null);
		server = new DatabaseServer(new String[0]) {
			@Override
			public void initialize() {
			}
		};
		server.properties = DatabaseServer.config.loadProperties();
		watcher = new CommandServer(server);
		watcher.start();
		for (int i = 0; i < 50 && watcher.isAlive() && !listening(); i++) {
			Thread.sleep(100);
		}
		assumeTrue("command port in use", watcher.isAlive() && listening());
	}

	@After
	public void stopCommandPort() {
		watcher.stopServer();
	}

	private boolean listening() {
		int port = DatabaseServer.getCommandPort(server);
		if (port == 0) {
			return false;
		}
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Sends one line; true when the port answers with a line and closes, false when no answer came in half a second. */
	private boolean answered(String line) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", DatabaseServer.getCommandPort(server))) {
			socket.setSoTimeout(500);
			socket.getOutputStream().write((line + "\n").getBytes());
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			return in.readLine() != null && in.readLine() == null;
		} catch (SocketTimeoutException e) {
			return false;
		}
	}

	@Test
	public void portFromTheSettingsSkipsABlankCommandAndGoesOnServing() throws IOException {
		assertEquals(9010, DatabaseServer.getCommandPort(server));
		assertFalse(answered(""));
		server.setSuspended(true);
		assertTrue(answered("x"));
	}

	@Test
	public void suspendRefusesEveryLineUntilResume() throws IOException {
		server.setSuspended(true);
		assertTrue(answered("x"));
		assertTrue(answered(""));
		server.setSuspended(false);
		assertFalse(answered(""));
	}

	@Test
	public void aFailedReadWhileSuspendedLeavesThePortServing() throws IOException {
		server.setSuspended(true);
		try (Socket socket = new Socket("127.0.0.1", DatabaseServer.getCommandPort(server))) {
			socket.setSoLinger(true, 0);
		}
		assertTrue(answered("x"));
	}
}
