package com.cynedor.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.database.AlbumStore;

/** The borrower editor lets the user edit by his access level to the library, not by the library's open state. */
public class BorrowerEditorAccessTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	/** A library as it stands once opened (its set-up ends with the flag set), with the given access level. */
	private static class OpenedLibrary extends AlbumStore {
		OpenedLibrary(int accessLevel) {
			readOnly = true;
			setAccessLevel(accessLevel);
		}
	}

	private static List<JTextComponent> fields(Container container, List<JTextComponent> found) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTextComponent)
				found.add((JTextComponent) c);
			else if (c instanceof Container)
				fields((Container) c, found);
		}
		return found;
	}

	private static List<JTextComponent> editorFields(int accessLevel) {
		AppContext.setDatabase(new OpenedLibrary(accessLevel));
		List<JTextComponent> found = fields(new RecordPanel(null, null), new ArrayList<JTextComponent>());
		assertFalse(found.isEmpty());
		return found;
	}

	@Test
	public void fieldsAreEditableWithFullAccessOnlyOnAnOpenedLibrary() {
		for (JTextComponent field : editorFields(0))
			assertTrue(field.isEditable());
		for (JTextComponent field : editorFields(1))
			assertFalse(field.isEditable());
	}
}
