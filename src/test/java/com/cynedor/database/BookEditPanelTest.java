/*
 * Checks that choosing field 64 on a BookEditPanel makes the keyword input the form's active field
 * while AlbumStore has a database name set. The form's own inputs and its BaseField state are
 * filled in by reflection, and the result is read back from BaseField's private activeField.
 */
package com.cynedor.database;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import com.cynedor.Unconstructed;
import com.cynedor.ui2.ActionButton;
import com.cynedor.ui2.ChangeTrackingComboBox;
import com.cynedor.ui2.TextField;
import com.cynedor.ui3.BaseField;

/** The search form's field chooser shows the input of the chosen field. */
public class BookEditPanelTest {

	/** Building the form needs an open catalogue; the chooser uses only the inputs set here. */
	@Test
	public void chosenFieldIsShownWithADatabaseNameSet() throws Exception {
		BookEditPanel form = Unconstructed.instance(BookEditPanel.class);
		TextField keywords = new TextField(20);
		// Each set call names the class that declares the field, BookEditPanel here and BaseField
		// below.
		Unconstructed.set(form, BookEditPanel.class, "keywordField", keywords);
		Unconstructed.set(form, BookEditPanel.class, "notesField", new TextField(20));
		// Two field ids, matched by two entries in the chooser's list, so that 64 and 65 each have
		// an entry.
		Unconstructed.set(form, BaseField.class, "fieldIds", new Vector(Arrays.asList("64", "65")));
		Unconstructed.set(form, BaseField.class, "fieldList", new ChangeTrackingComboBox(new String[] { "", "" }));
		Unconstructed.set(form, BaseField.class, "actionButton", new ActionButton());
		Unconstructed.set(form, BaseField.class, "mode", -1);
		Unconstructed.set(form, BaseField.class, "ownInputs", new Hashtable());
		Unconstructed.set(form, BaseField.class, "labels", new Hashtable());
		Unconstructed.set(form, BaseField.class, "fieldLabel", new JLabel());
		Unconstructed.set(form, BaseField.class, "inputPanel", new JPanel());
		AlbumStore.setDatabaseName("albums");
		try {
			// Field 64 is the first of the two ids set above.
			form.setField(64);
		} finally {
			// Cleared in finally so that later tests start with no database name, even when
			// setField throws.
			AlbumStore.setDatabaseName(null);
		}
		Field shown = BaseField.class.getDeclaredField("activeField");
		shown.setAccessible(true);
		// assertSame checks identity, so an equal but different TextField would fail.
		assertSame(keywords, shown.get(form)); // not the notes field below it
	}
}
