package com.cynedor.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.ListItem;
import com.cynedor.util.Settings;

/** The search forms' lookup fields: a picked entry is read as the entry, typed text as text. */
public class TypedLookupValueTest {

	@BeforeClass
	public static void setUp() {
		HiddenLoggerNames.install();
		new Settings(1, (String) null, (String) null, null); // in memory: no settings file
	}

	/** Typing the name of an entry leaves text, which the forms read as text and do not cast. */
	@Test
	public void typedNameIsTextAndPickedEntryIsTheEntry() {
		LookupTable formats = new LookupTable("FORMAT", 32, null);
		formats.items = new Vector<ListItem>();
		formats.items.add(new ListItem(1, "Fiction"));
		formats.items.add(new ListItem(2, "Poetry"));
		formats.rebuildIndex();
		EditableLookupComboBox combo = new EditableLookupComboBox(formats);
		combo.getTextField().setText("poetry");
		combo.actionPerformed(new ActionEvent(combo.getEditor(), 0, ""));
		assertFalse(combo.hasSelectedItem());
		combo.setSelectedIndex(1);
		assertTrue(combo.hasSelectedItem());
	}
}
