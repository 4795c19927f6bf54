/*
 * Base for these layouts: stores horizontal and vertical gaps and gives default LayoutManager2
 * answers, namely an unlimited maximum size, centered alignment and nothing to invalidate. Its add
 * and remove callbacks do nothing, so subclasses override the add, remove and sizing callbacks
 * they need.
 */
package com.cynedor.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;

public abstract class SpacedLayout implements LayoutManager2, Serializable {
	protected int hgap;
	protected int vgap;
	private static final String texts[];
	
	// Decodes the class's string constants.
	static {
		final int keys[] = {
			89, 77, 14, 71, 118, 121, 86
		};
		final String decoded[] = new String[2];
		int count = 0;
		final String data = "";
		final int dataLength = data.length();
		char segmentLength = 6;
		int position = -1;
		do {
			if (data.isEmpty()) break;
			char chars[] = data.substring(++position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (65 ^ keys[i % 7]));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength)
				segmentLength = data.charAt(position);
			else
				break;
		} while (true);
		texts = decoded;
	}
	
	public SpacedLayout() {
		this(0, 0);
	}
	
	/**
	 * No range check: a negative gap is stored as is, and in NamedCardLayout it enlarges child
	 * bounds past the insets.
	 */
	public SpacedLayout(int hgap, int vgap) {
		setHgap(hgap);
		setVgap(vgap);
	}
	
	public void setHgap(int hgap) {
		this.hgap = hgap;
	}
	
	public void setVgap(int vgap) {
		this.vgap = vgap;
	}
	
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}
	
	@Override
	public void invalidateLayout(Container target) {
		
	}
	
	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {

	}

	@Override
	public void removeLayoutComponent(Component comp) {
	
	}

	@Override
	public String toString() {
		return getClass().getName() + 
				new StringBuilder().append(texts[0]).append(hgap).append(texts[1]).append(vgap).toString();
	}
}
