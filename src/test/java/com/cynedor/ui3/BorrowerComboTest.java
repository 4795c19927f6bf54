package com.cynedor.ui3;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.ui.ListItem;
import com.cynedor.ui2.LookupEditorPanel;
import com.cynedor.util.Settings;

/** The loan dialog's borrower combo: its lookup button opens the borrower selection. */
public class BorrowerComboTest {

	@BeforeClass
	public static void setUp() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null); // in memory: no settings file
	}

	/** The button beside the borrower field can be pressed, so the selection dialog can open. */
	@Test
	public void lookupButtonCanBePressed() {
		LookupTable borrowers = new LookupTable("BORROWER", 32, null);
		borrowers.items = new Vector<ListItem>();
		borrowers.rebuildIndex();
		SearchComboBox combo = new SearchComboBox(null, borrowers);
		assertTrue(((LookupEditorPanel) combo.getEditor()).getButton().isEnabled());
	}
}
