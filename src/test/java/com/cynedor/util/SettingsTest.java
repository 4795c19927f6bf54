package com.cynedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Settings open() {
		Settings.setConfigPath(folder.getRoot().getPath());
		return new Settings(1, "app", "settings.properties", null);
	}

	/** A key that holds nothing reads as the default the caller gives. */
	@Test
	public void absentKeyReadsAsDefault() {
		Settings settings = open();
		assertEquals("fallback", settings.getString("missing", "fallback"));
		assertEquals(7, settings.getInt("missing", 7));
		assertTrue(settings.getBoolean("missing", true));
	}

	/** A value stored and saved is there when the settings are opened again. */
	@Test
	public void savedValueSurvivesReload() {
		Settings settings = open();
		settings.setString("name", "value");
		settings.setInt("count", 3);
		settings.save();
		assertTrue(new File(folder.getRoot(), "settings.properties").isFile());

		Settings reopened = open();
		assertEquals("value", reopened.getString("name"));
		assertEquals(3, reopened.getInt("count", 0));
	}

	/** A null key (a hidden name) reads as the default and stores nothing. */
	@Test
	public void nullKeyIsAbsent() {
		Settings settings = open();
		settings.setString(null, "value");
		assertEquals("fallback", settings.getString(null, "fallback"));
		assertNull(settings.getString(null));
		assertFalse(settings.getProperties().containsValue("value"));
	}
}
