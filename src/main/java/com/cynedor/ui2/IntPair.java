package com.cynedor.ui2;

/**
 * IntPair: a value with a count. Equality and hash code depend on the value only.
 */
public class IntPair {

	private int value;

	private int count;

	public IntPair(int value0) {
		this(value0, 1);
	}

	/**
	 * @param value0 the value
	 * @param count0 the count
	 */
	public IntPair(int value0, int count0) {
		value = value0;
		count = count0;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @return count
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count0) {
		count = count0;
	}

	@Override
	public boolean equals(Object p_obj) {
		return (Integer.valueOf(value)).equals(p_obj);
	}

	@Override
	public int hashCode() {
		return Integer.valueOf(value).hashCode();
	}

}
