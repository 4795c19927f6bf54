package com.cynedor.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cynedor.HiddenLoggerNames;

/** Back and forward through the searches of a window (the frames' history list). */
public class HistoryNavigationTest {

	@BeforeClass
	public static void hiddenLoggerNames() {
		HiddenLoggerNames.install();
	}

	/** A new search made after going back replaces the searches that lay ahead. */
	@Test
	public void newEntryAfterBackDropsTheForwardEntries() {
		HistoryList history = new HistoryList();
		history.push("a");
		history.push("b");
		history.push("c");
		assertEquals("b", history.back());
		assertEquals("a", history.back());
		assertTrue(history.hasForward());
		assertEquals("b", history.forward());

		history.push("d");
		assertEquals(Arrays.asList("a", "b", "d"), history);
		assertEquals("d", history.current());
		assertFalse(history.hasForward());
		assertEquals("b", history.back());
	}

	/** Back on the first entry and forward on the last one stay where they are. */
	@Test
	public void backAndForwardStopAtTheEnds() {
		HistoryList history = new HistoryList();
		history.push("a");
		history.push("b");
		assertNull(history.forward());
		assertEquals("b", history.current());
		assertEquals("a", history.back());
		assertFalse(history.hasBack());
		assertNull(history.back());
		assertEquals("a", history.current());
	}

	/** A new search from the search form empties the history: nothing lies back, the next search is the first. */
	@Test
	public void resetStartsTheHistoryAfresh() {
		HistoryList history = new HistoryList();
		history.push("a");
		history.push("b");
		history.push("c");
		history.reset();
		assertNull(history.current());
		assertFalse(history.hasBack());
		assertNull(history.back());
		history.push("d");
		assertEquals(Arrays.asList("d"), history);
		assertFalse(history.hasBack());
	}

	/** Narrowing a search works on a copy: the entry one step back keeps its own conditions. */
	@Test
	public void copyKeepsTheEarlierConditions() {
		HistoryEntry first = new HistoryEntry();
		first.ancestors = new Vector();
		first.ancestors.addElement("q1");
		first.visited = true;

		HistoryEntry narrowed = first.copy();
		narrowed.ancestors.addElement("q2");

		assertEquals(Arrays.asList("q1"), first.ancestors);
		assertEquals(Arrays.asList("q1", "q2"), narrowed.ancestors);
		assertFalse(narrowed.visited);
	}
}
