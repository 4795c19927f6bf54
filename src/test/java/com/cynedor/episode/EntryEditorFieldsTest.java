package com.cynedor.episode;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.OneRowConnection;
import com.cynedor.ui3.AppContext;

/** The video search form: each of its inputs is one of the form's fields. */
public class EntryEditorFieldsTest {

	@ClassRule
	public static EmptySettings settings = new EmptySettings();

	/** A new look and feel reaches the inputs not shown, the list of field 56 among them. */
	@Test
	public void lookAndFeelReachesTheListOfField56() throws Exception {
		VideoDatabase library = OneRowConnection.attach(new VideoDatabase(), "Drama");
		library.refresh();
		AppContext.setDatabase(library);
		LookAndFeel before = UIManager.getLookAndFeel();
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		try {
			EntryEditor form = new EntryEditor(null, 0);
			UIManager.setLookAndFeel(new NimbusLookAndFeel());
			form.refreshLabels();
			Field field = EntryEditor.class.getDeclaredField("lookupCombo6");
			field.setAccessible(true);
			JComboBox list = (JComboBox) field.get(form);
			assertEquals(UIManager.getUI(list).getClass(), list.getUI().getClass());
		} finally {
			UIManager.setLookAndFeel(before);
		}
	}
}
