package com.cynedor.ui2;

/**
 * IntPair: a value with a count. Equality and hash code depend on the value only.
 */
public class IntPair {

	private int value;

	private int count;

	public IntPair(int value) {
		this(value, 1);
	}

	/**
	 * @param value the value
	 * @param count the count
	 */
	public IntPair(int value, int count) {
		this.value = value;
		this.count = count;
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

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof IntPair) && ((IntPair) other).value == value;
	}

	@Override
	public int hashCode() {
		return Integer.valueOf(value).hashCode();
	}

}
