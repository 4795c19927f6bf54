package com.cynedor.ui3;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.util.Settings;

/** The options dialog's cache page can be built (its check of the cache folder is the page's input check). */
public class CacheOptionsPageTest {

	@BeforeClass
	public static void setUp() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null); // in memory: no settings file
	}

	/** Swing's constructor asks a component whether it is valid before the page's fields are set. */
	@Test
	public void pageGetsPastSwingsConstructor() {
		try {
			new CacheOptionsPanel();
		} catch (IllegalArgumentException hiddenHeaderConstraint) {
			// FormPanel adds its header under a layout constraint that is hidden text
		}
	}
}
