package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;

/** The editor of an editable combo box shows the item it is given, and an empty field for none. */
public class ComboEditorTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	/** A list editor panel sets the dialog language to "" once the program has its arguments. */
	@Test
	public void showsTheItemWhileADialogLanguageIsSet() {
		String language = BaseDialog.getLanguage();
		BaseDialog.setLanguage("");
		try {
			ComboEditor editor = new ComboEditor(null);
			editor.setItem("Jazz");
			assertEquals("Jazz", editor.getItem());
			editor.setItem(null);
			assertEquals("", editor.getItem());
		} finally {
			BaseDialog.setLanguage(language);
		}
	}
}
