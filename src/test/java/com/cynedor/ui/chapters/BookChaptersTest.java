package com.cynedor.ui.chapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;
import com.cynedor.NameCatalog;
import com.cynedor.Unconstructed;
import com.cynedor.ui3.NameTable;

/** The chapter list of a book volume: numbering, trimming of blank chapters, and filling in the chapters' contributors. */
public class BookChaptersTest {

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	private static String numbers(Book book) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < book.chapterCount(); i++)
			s.append(book.getChapter(i).getChapterNumber()).append(' ');
		return s.toString().trim();
	}

	/** Inserting renumbers the following chapters; removing renumbers them only when asked to. */
	@Test
	public void insertAndRemoveRenumberTheFollowingChapters() {
		Book book = new Book();
		assertEquals("1 2 3", numbers(book));
		ChapterObject added = new ChapterObject();
		book.insertChapter(added, 1);
		assertSame(added, book.getChapter(1));
		assertEquals("1 2 3 4", numbers(book));
		book.removeChapter(0, false);
		assertEquals("2 3 4", numbers(book));
		book.removeChapter(0, true);
		assertEquals("1 2", numbers(book));
	}

	/** A chapter set in place takes the number of its place; one set past the end is appended. */
	@Test
	public void setChapterNumbersByPlace() {
		Book book = new Book();
		ChapterObject moved = new ChapterObject(9);
		book.setChapter(moved, 0);
		assertSame(moved, book.getChapter(0));
		book.setChapter(new ChapterObject(), 3);
		assertEquals("1 2 3 4", numbers(book));
	}

	/** Blank chapters after the last titled one are dropped; an all-blank list keeps 3 slots. */
	@Test
	public void padDropsBlankChaptersAfterTheLastTitledOne() {
		Book book = new Book();
		book.addChapter(3);
		book.getChapter(1).setTitle("Prologue");
		assertFalse(book.isChaptersEmpty());
		book.padChapters();
		assertEquals(2, book.chapterCount());

		Book blank = new Book();
		blank.addChapter(3);
		blank.addChapter(4);
		assertTrue(blank.isChaptersEmpty());
		blank.padChapters();
		assertEquals(3, blank.chapterCount());
	}

	/** Filling the contributors takes the names found in the catalog and skips ids it has no entry for. */
	@Test
	public void fillAllSkipsContributorsMissingFromTheCatalog() throws Exception {
		NameTable catalog = NameCatalog.install(4, "Lee");
		try {
			ChapterObject chapter = new ChapterObject(); // contributor ids 0: no entry
			Unconstructed.set(chapter, ChapterObject.class, "_translatorID", 4L);
			chapter.fillAll();
			assertEquals("Lee", chapter.getTranslator());
			assertEquals("", chapter.getAuthor());
		} finally {
			NameCatalog.restore(catalog);
		}
	}
}
