package com.cynedor.util;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;

public class StringLoaderTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	/** The local addresses that the server settings list are loaded on their first use. */
	@Test
	public void localAddressesLoadOnFirstUse() {
		assertTrue(StringLoader.getValues().length > 0);
	}
}
