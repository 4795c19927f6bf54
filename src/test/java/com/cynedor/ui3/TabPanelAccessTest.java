package com.cynedor.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTabbedPane;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.database.AlbumStore;

/** The track, chapter and episode tabs let the user edit only when the open library gives full access. */
public class TabPanelAccessTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	private static class Library extends AlbumStore {
		Library(int accessLevel) {
			setAccessLevel(accessLevel);
		}
	}

	private static boolean editable(int accessLevel) {
		AppContext.setDatabase(new Library(accessLevel));
		return new TabPanel(null, new JTabbedPane(), 0).editable;
	}

	@Test
	public void tabIsEditableOnlyWithFullAccess() {
		assertTrue(editable(0));
		assertFalse(editable(1));
	}
}
