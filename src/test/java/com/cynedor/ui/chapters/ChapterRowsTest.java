package com.cynedor.ui.chapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.Unconstructed;

/**
 * The rows of the chapter table as the chapter panel changes them: its delete drops the
 * flagged rows, its insert before/after and the overflow of a paste add a blank row.
 */
public class ChapterRowsTest {

	private static ChapterPanel panel;

	/** Building the panel needs an open library; the table model only reads its rows. */
	@BeforeClass
	public static void panelWithoutLibrary() throws Exception {
		panel = Unconstructed.instance(ChapterPanel.class);
	}

	private static String titles(Book book) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < book.chapterCount(); i++)
			s.append(book.getChapter(i).getChapterNumber()).append(book.getChapter(i).getTitle()).append(' ');
		return s.toString().trim();
	}

	private static Book book() {
		Book book = new Book();
		book.getChapter(0).setTitle("a");
		book.getChapter(1).setTitle("b");
		book.getChapter(2).setTitle("c");
		panel.rows = new Book[] { book };
		return book;
	}

	/** Deleting a row (the panel's delete of the flagged rows) drops it and renumbers the rest. */
	@Test
	public void deletePageDropsTheRow() {
		ChapterTableModel model = new ChapterTableModel(panel);
		Book book = book();
		model.deletePage(1);
		assertEquals("1a 2c", titles(book));
		assertEquals(2, model.getRowCount());
	}

	/** Insert before row 1 (and the paste past the last selected row) adds a blank chapter there. */
	@Test
	public void insertPageAddsABlankRow() {
		ChapterTableModel model = new ChapterTableModel(panel);
		Book book = book();
		ChapterObject b = book.getChapter(1);
		model.insertPage(1);
		assertEquals("1a 2 3b 4c", titles(book));
		assertSame(b, book.getChapter(2));
	}
}
