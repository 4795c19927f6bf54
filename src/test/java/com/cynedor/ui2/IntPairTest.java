package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * Sort keys: a key is found in a list by its value, whatever its count.
 */
public class IntPairTest {

	/** A list search finds the key itself and a key of the same value. */
	@Test
	public void keysAreFoundByValue() {
		Vector<IntPair> keys = new Vector<>();
		IntPair key = new IntPair(3, 2);
		keys.add(new IntPair(1));
		keys.add(key);
		assertEquals(1, keys.indexOf(key));
		assertEquals(1, keys.indexOf(new IntPair(3)));
	}
}
