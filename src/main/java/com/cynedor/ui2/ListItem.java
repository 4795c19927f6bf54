package com.cynedor.ui2;

/**
 * An entry of the lists and combo boxes of this package: a value (its text, or an icon that a
 * renderer shows) and an index (the state of the entry or the index of its icon). Two entries
 * are equal when their texts are equal; the column menus sort entries by their texts.
 */
public class ListItem implements Comparable {

	private Object value;
	private int index;

	public ListItem(Object value, int index) {
		this.value = value;
		this.index = index;
	}

	public ListItem(String text) {
		this(text, 0);
	}

	public String getText() {
		return value == null ? null : value.toString();
	}

	public void setText(String text) {
		this.value = text;
	}

	/** @return the value of the entry, an icon for the entries of an icon list */
	public Object getIcon() {
		return value;
	}

	/** @return the state of the entry, or the index of its icon */
	public int getIndex() {
		return index;
	}

	public void setStatus(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ListItem))
			return false;
		String text = getText();
		String otherText = ((ListItem) other).getText();
		return text == null ? otherText == null : text.equals(otherText);
	}

	@Override
	public int hashCode() {
		String text = getText();
		return text == null ? 0 : text.hashCode();
	}

	@Override
	public int compareTo(Object other) {
		return toString().compareToIgnoreCase(other.toString());
	}

	@Override
	public String toString() {
		String text = getText();
		return text == null ? "" : text;
	}
}
