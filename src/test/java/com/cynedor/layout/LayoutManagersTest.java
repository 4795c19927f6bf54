package com.cynedor.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.Test;

/** Where the wizard's layouts put their components. */
public class LayoutManagersTest {

	private static JPanel box(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	/** AlignLayout gives its one component its preferred size, centred or at the far side. */
	@Test
	public void alignLayoutPlacesItsComponent() {
		JPanel centred = new JPanel(new AlignLayout());
		JPanel label = box(40, 20);
		centred.add(label);
		centred.setSize(140, 280);
		centred.doLayout();
		assertEquals(new Rectangle(50, 130, 40, 20), label.getBounds());

		JPanel far = new JPanel(new AlignLayout(3, 3));
		JPanel other = box(40, 20);
		far.add(other);
		far.setSize(140, 280);
		far.doLayout();
		assertEquals(new Rectangle(100, 260, 40, 20), other.getBounds());
	}

	/** AlignLayout takes one component only. */
	@Test(expected = IllegalArgumentException.class)
	public void alignLayoutRefusesASecondComponent() {
		JPanel panel = new JPanel(new AlignLayout());
		panel.add(box(1, 1));
		panel.add(box(1, 1));
	}

	/**
	 * NamedCardLayout asks for the size of its largest card plus insets and gaps, and lays the
	 * shown card over the whole inner area.
	 */
	@Test
	public void cardLayoutSizesAndFillsTheShownCard() {
		JPanel deck = new JPanel(new NamedCardLayout(3, 4, false));
		deck.setBorder(new EmptyBorder(11, 0, 11, 6));
		JPanel first = box(100, 50), second = box(60, 90);
		deck.add("first", first);
		deck.add("second", second);
		assertEquals(new Dimension(6 + 100 + 6, 22 + 90 + 8), deck.getPreferredSize());

		deck.setSize(200, 150);
		deck.doLayout();
		assertEquals(new Rectangle(3, 15, 200 - 12, 150 - 30), first.getBounds());
		assertFalse(second.isVisible());
		assertEquals(new Rectangle(0, 0, 0, 0), second.getBounds());
	}
}
