package com.cynedor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtils2Test {

	/** A replacement that holds the searched text, or an empty search, ends with the text replaced once. */
	@Test(timeout = 5000)
	public void replaceAllOccurrencesEndsWhenReplacementHoldsSearch() {
		assertEquals("a--b--c", StringUtils2.replaceAllOccurrences("a-b-c", "-", "--"));
		assertEquals("abc", StringUtils2.replaceAllOccurrences("abc", "", "x"));
	}
}
