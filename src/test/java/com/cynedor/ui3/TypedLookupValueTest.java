package com.cynedor.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.ui.EditableLookupComboBox;
import com.cynedor.ui.ListItem;

/** The search forms' lookup fields: a picked entry is read as the entry, typed text as text. */
public class TypedLookupValueTest {

	@ClassRule
	public static EmptySettings settings = new EmptySettings();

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
