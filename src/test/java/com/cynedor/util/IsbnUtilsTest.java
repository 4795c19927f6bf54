/*
 * Checks the check-digit helpers on known ISBN and barcode values, both appending a digit and
 * validating one.
 */
package com.cynedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The code checks behind the record forms' ISBN and barcode fields. */
public class IsbnUtilsTest {

	@Test
	public void appendsTheCheckDigitOfIsbn10AndIsbn13() {
		// For 030640615 the weights 10 down to 2 give a sum of 130, 130 mod 11 is 9, and 11 minus
		// 9 gives the check digit 2.
		assertEquals("0306406152", IsbnUtils.appendIsbn10Check("030640615"));
		assertEquals("9780306406157", IsbnUtils.appendIsbn13Check("978030640615"));
		assertNull(IsbnUtils.appendIsbn10Check("03064061"));
		assertNull(IsbnUtils.appendIsbn13Check("97803064061x"));
	}

	@Test
	public void checksTheLastDigitOfTwelveAndThirteenDigitCodes() {
		assertTrue(IsbnUtils.isValidCheckDigit("9780306406157"));
		assertTrue(IsbnUtils.isValidCheckDigit("036000291452"));
		assertFalse(IsbnUtils.isValidCheckDigit("9780306406158"));
		// This ten-digit ISBN has a correct check digit but still fails, since only twelve- and
		// thirteen-digit codes are checked here.
		assertFalse(IsbnUtils.isValidCheckDigit("0306406152"));
	}
}
