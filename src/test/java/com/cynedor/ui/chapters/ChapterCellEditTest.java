package com.cynedor.ui.chapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.Unconstructed;
import com.cynedor.ui2.TextField;

/**
 * Editing a cell of the chapter table: each column edits its own field of the chapter in that
 * row, and the table counts as changed only when a value really changed.
 */
public class ChapterCellEditTest {

	private static ChapterPanel panel;

	/** Building the panel needs an open library; the table model only reads its rows. */
	@BeforeClass
	public static void panelWithoutLibrary() throws Exception {
		panel = Unconstructed.instance(ChapterPanel.class);
	}

	/** Title, read count, comments, link and the two user fields land in their own chapter fields. */
	@Test
	public void eachColumnEditsItsOwnField() {
		Book book = new Book();
		panel.rows = new Book[] { book };
		ChapterTableModel model = new ChapterTableModel(panel);
		model.setValueAt("Prologue", 1, 1);
		model.setValueAt("4", 1, 8);
		model.setValueAt("short", 1, 9);
		model.setValueAt("file.txt", 1, 10);
		model.setValueAt("u1", 1, 11);
		model.setValueAt("u2", 1, 12);
		ChapterObject chapter = book.getChapter(1);
		assertEquals("Prologue", chapter.getTitle());
		assertEquals(4, chapter.getReadCount());
		assertEquals("short", chapter.getMyComments());
		assertEquals("file.txt", chapter.getMediaURLStr());
		assertEquals("u1", chapter.getUser1());
		assertEquals("u2", chapter.getUser2());
		assertEquals("", book.getChapter(0).getTitle());
		assertEquals("Prologue", model.getValueAt(1, 1));
		assertEquals("u1", model.getValueAt(1, 11));
		assertTrue(model.isModified());
	}

	/** Writing back the value a cell holds is no change; a read count that is no number reads as 0. */
	@Test
	public void sameValueIsNoChangeAndABadCountIsZero() {
		Book book = new Book();
		panel.rows = new Book[] { book };
		ChapterTableModel model = new ChapterTableModel(panel);
		model.setValueAt("0", 0, 8);
		model.setValueAt("", 0, 1);
		assertFalse(model.isModified());
		model.setValueAt("3", 0, 8);
		assertTrue(model.isModified());
		model.setValueAt("many", 0, 8);
		assertEquals("0", model.getValueAt(0, 8));
	}

	/** Marking the panel changed marks its chapter table changed, as it does its text field. */
	@Test
	public void markingThePanelChangedMarksTheTable() throws Exception {
		panel.rows = new Book[] { new Book() };
		ChapterTableModel model = new ChapterTableModel(panel);
		Unconstructed.set(panel, ChapterPanel.class, "model", model);
		Unconstructed.set(panel, ChapterPanel.class, "searchField", new TextField(10, 255));
		panel.setModified(true);
		assertTrue(model.isModified());
	}
}
