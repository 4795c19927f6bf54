package com.cynedor.ui3;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.database.AlbumStore;
import com.cynedor.ui.PrintRangePanel;
import com.cynedor.util.KeyValuePair;
import com.cynedor.util.Settings;

/**
 * An option panel's list row offers the open library's columns under their labels from the settings.
 * The panels keep the settings they first saw, so the cases that build one share these settings.
 */
public class OptionListTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	/** Opens a library whose columns are the given ones. */
	private static void openLibrary(final String... columns) {
		AppContext.setDatabase(new AlbumStore() {
			@Override
			public String[] getColumns3(boolean includeKey, boolean includeExtra) {
				return columns.clone();
			}
		});
	}

	@Test
	public void listOffersLabelledColumns() {
		openLibrary("artist", "unlabelled");
		Settings.getInstance().setString("artist", "Artist");
		NumericChoicePanel panel = new NumericChoicePanel();
		assertEquals(1, panel.listBox.getItemCount());
		KeyValuePair item = (KeyValuePair) panel.listBox.getItemAt(0);
		assertEquals("Artist", item.getKey());
		assertEquals("artist", item.getValue());
	}

	/** With no print range saved, the range panel opens at page 1 to 1. */
	@Test
	public void noSavedRangeStartsAtOne() {
		openLibrary();
		PrintRangePanel panel = new PrintRangePanel();
		assertEquals("1", panel.getFromPage());
		assertEquals("1", panel.getToPage());
	}
}
