package com.cynedor.ui;

import static org.junit.Assert.assertSame;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.OneRowConnection;
import com.cynedor.ui.chapters.BookDatabase;

/**
 * The value-list editors (LabelEditorDialog, ItemListDialog) add, rename and delete entries
 * through LabelStore.getSharedState(): the library whose lookup tables were loaded.
 */
public class ListEditorSessionTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	@Test
	public void listEditorsWorkOnTheLoadedLibrary() throws Exception {
		BookDatabase library = OneRowConnection.attach(new BookDatabase(), "Ann");
		library.refresh();
		assertSame(library, LabelStore.getSharedState());
	}
}
