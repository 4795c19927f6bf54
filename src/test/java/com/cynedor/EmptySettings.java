package com.cynedor;

import org.junit.rules.TemporaryFolder;

import com.cynedor.ui3.AppContext;
import com.cynedor.util.Settings;

/**
 * Test fixture: a temporary folder that holds an empty settings file, made the program's
 * settings before the tests run, so the catalogue stores open no catalogue; afterwards no
 * library stays open (AppContext.setDatabase(null)).
 */
public class EmptySettings extends TemporaryFolder {

	@Override
	protected void before() throws Throwable {
		super.before();
		HiddenLoggerNames.install();
		Settings.setConfigPath(getRoot().getPath());
		new Settings(1, "app", "settings.properties", null);
	}

	@Override
	protected void after() {
		AppContext.setDatabase(null);
		super.after();
	}
}
