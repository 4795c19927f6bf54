package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.database.AlbumLookup;
import com.cynedor.ui2.MediaSource;
import com.cynedor.util.Settings;

/** The batch lookup moves past a source that gives no lookup address for the code. */
public class LookupSourceSkipTest {

	@BeforeClass
	public static void settings() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null);
	}

	@Test
	public void sourceWithoutAddressIsSkipped() {
		Settings.getInstance().getProperties().setProperty("source0", "first");
		Settings.getInstance().getProperties().setProperty("source1", "second");
		MediaSource sources = new MediaSource("source");
		Hashtable found = new Hashtable();
		// an empty code: a real one passes through text that is hidden
		assertNull(new AlbumLookup().runScripts(sources, "", found));
		assertTrue(found.isEmpty());
		assertNull(sources.getName());
	}

	/** An HTTP error of one item's lookup is not counted again for the items after it. */
	@Test
	public void errorOfEarlierItemIsCleared() {
		AlbumLookup lookup = new AlbumLookup();
		lookup.lastStatusCode = 404;
		lookup.runScripts(new MediaSource("none"), "", new Hashtable());
		assertEquals(0, lookup.lastStatusCode);
	}
}
