/*
 * Positions a single child inside its container by two alignment codes and sizes it to its own
 * preferred size. The attached flag allows one child at a time: addLayoutComponent sets it,
 * removeLayoutComponent clears it, and a second add before a remove throws. Both size queries and
 * layoutContainer read child 0, so the container must hold a child before any of them runs.
 */
package com.cynedor.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

public class AlignLayout extends SpacedLayout implements LayoutManager2,
		Serializable {

	/**
	 * Code 2 on both axes centers the child.
	 */
	public AlignLayout() {
		this(2, 2);
	}

	public AlignLayout(int halign, int valign) {
		horizontalAlign = 2;
		verticalAlign = 2;
		attached = false;
		horizontalAlign = halign;
		verticalAlign = valign;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		try {
			if (attached)
				throw new IllegalArgumentException(message);
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		attached = true;
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		attached = false;
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		// The child's preferred size plus the insets; an empty container makes getComponent(0)
		// throw.
		Insets insets = target.getInsets();
		Component comp = target.getComponent(0);
		Dimension compsize = comp.getPreferredSize();
		return new Dimension(insets.left + compsize.width + insets.right,
				insets.top + compsize.height + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		Insets insets = target.getInsets();
		Component comp = target.getComponent(0);
		Dimension compsize = comp.getMinimumSize();
		return new Dimension(insets.left + compsize.width + insets.right,
				insets.top + compsize.height + insets.bottom);
	}

	@Override
	public void layoutContainer(Container target) {
		Dimension cx = target.getSize();
		Insets insets = target.getInsets();
		Component comp = target.getComponent(0);
		int left = insets.left;
		int top = insets.top;
		int width = comp.getPreferredSize().width;
		int height = comp.getPreferredSize().height;
		if (horizontalAlign == 2)
			left += (cx.width - width) / 2;
		if (horizontalAlign == 3)
			left += cx.width - width;
		if (verticalAlign == 2)
			top += (cx.height - height) / 2;
		if (verticalAlign == 3)
			top += cx.height - height;
		comp.setBounds(left, top, width, height);
	}

	protected int horizontalAlign;
	protected int verticalAlign;
	private boolean attached;
	private static final String message;

	// Decodes the class's string constant.
	static {
		final int keys[] = { 46, 97, 75, 117, 15, 67, 33 };
		char chars[] = "".toCharArray();
		int i = 0;
		do {
			if (chars.length == 0) break;
			chars[i] = (char) (chars[i] ^ (11 ^ keys[i % 7]));
			i++;
		} while (i < chars.length);
		message = new String(chars).intern();
	}
}
