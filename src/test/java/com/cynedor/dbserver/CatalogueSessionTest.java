package com.cynedor.dbserver;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.database.AlbumStore;
import com.cynedor.ui3.AppContext;

/**
 * The catalogue session the server hands out (DatabaseServer.getCurrent) and its drop (refresh, run when the
 * server stops). The catalogue keys of lookup are hidden, so the session is set as lookup sets it.
 */
public class CatalogueSessionTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	@After
	public void tearDown() {
		AppContext.setHistory(null);
	}

	/** A catalogue session that notes when it is closed. */
	private static class Session extends AlbumStore {
		boolean closed;

		@Override
		public void closeDatabase(boolean compact) {
			closed = true;
		}
	}

	@Test
	public void stopClosesAndDropsTheCurrentCatalogueSession() {
		DatabaseServer server = new DatabaseServer(new String[0]) {
			@Override
			public void initialize() {
			}
		};
		Session session = new Session();
		AppContext.setHistory(session);
		assertSame(session, server.getCurrent());
		server.refresh();
		assertTrue(session.closed);
		assertNull(server.getCurrent());
	}
}
