package com.cynedor;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.DefaultRepositorySelector;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.RootLogger;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test fixture. LoggingConfig and LogConfig take their logger names from hidden string
 * tables, so the names are null, and log4j 1.2 refuses a null name: in the programs those
 * classes stop there. The tests give log4j a repository that hands a null name the
 * unnamed logger, so that the classes behind them can load and be tested. Surefire
 * registers it as a run listener, so it is in place before the first test.
 */
public final class HiddenLoggerNames extends RunListener {

	private static boolean installed;

	@Override
	public void testRunStarted(Description description) {
		install();
	}

	public static synchronized void install() {
		if (installed) {
			return;
		}
		Hierarchy hierarchy = new Hierarchy(new RootLogger(Level.INFO)) {
			@Override
			public Logger getLogger(String name) {
				return super.getLogger(name == null ? "" : name);
			}

			@Override
			public Logger getLogger(String name, LoggerFactory factory) {
				return super.getLogger(name == null ? "" : name, factory);
			}
		};
		LogManager.setRepositorySelector(new DefaultRepositorySelector(hierarchy), HiddenLoggerNames.class);
		installed = true;
	}
}
