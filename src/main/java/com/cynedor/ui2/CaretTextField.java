/*
 * Paints a TextField's text itself. It fills the background, draws the text from the position of
 * offset 0 shortened to fit the width, and optionally underlines it. setFont caches the font
 * metrics and an average character width, and paintComponent uses both, so setFont must run before
 * the first paint.
 */
package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.text.BadLocationException;

/**
 * CaretTextField is a TextField that paints its text clipped to its width and can draw a line
 * under the text.
 */
class CaretTextField extends TextField {
	final ReaderTable table;
	private boolean underlined;
	private FontMetrics metrics;
	private Dimension size;
	private int charWidth;

	public CaretTextField(ReaderTable table) {
		this.table = table;
		size = this.getSize();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		metrics = this.getFontMetrics(font);
		// Integer division by 26 of a sample string's width gives the average character width used
		// to cap long text.
		charWidth = metrics.stringWidth(strings[1]) / 26;
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	@Override
	protected void paintComponent(Graphics g) {
		String[] flags = MainFrame.getStrings();
		if (g == null) return;
		Graphics2D g2 = (Graphics2D) g;
		try {
			// getSize(size) fills the existing Dimension instead of allocating a new one on every
			// paint.
			size = this.getSize(size);
			g2.setColor(this.getBackground());
			g2.fillRect(0, 0, size.width, size.height);
			Rectangle rect = modelToView(0);
			int x = rect.x;
			int y = rect.y + metrics.getAscent();
			g2.setColor(this.getForeground());
			String text = this.getText();
			String clipped = text;
			if (text != null && !text.equals("")) {
				// cut overly long text down before measuring it
				String sample = text;
				// Keeps at most three times the number of average characters that fit: a 300-pixel
				// field with charWidth 6 keeps 150 characters before measuring.
				int max = 3 * (size.width / charWidth);
				if (sample.length() > max) {
					sample = sample.substring(0, max);
					clipped = sample + strings[2];
				}
				// drop characters until the clipped text fits the field width
				try {
					// Each pass drops one character from sample, re-adds the suffix and measures
					// again, stopping once the width fits.
					do {
						int width = metrics.stringWidth(clipped);
						if (width <= size.width) break;
						sample = sample.substring(0, sample.length() - 1);
						clipped = sample + strings[0];
					} while (flags != null);
				} catch (StringIndexOutOfBoundsException e) {
					// Hit when sample runs out of characters; only the first character is shown.
					clipped = text.substring(0, 1);
				}
				if (clipped.equals(strings[0])) {
					clipped = text.substring(0, 1); // show at least the first character
				}
			}
			// draw the text anti-aliased
			g2.setRenderingHints(new RenderingHints(
					RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
			g2.drawString(clipped, x, y);
			if (underlined) {
				// The underline ends at the view position of the full text's end, not the clipped
				// string's end; for empty text dx is 0 and no line is drawn.
				int end = modelToView(text.length()).x;
				int dx = end - rect.x;
				if (dx != 0) {
					g2.drawLine(x, y + 1, x + dx, y + 1);
				}
			}
		} catch (BadLocationException e) {
		}
	}

	private static final String[] strings;

	static {
		int i = 0;
		String[] a = new String[3];
		a[i++] = "".intern();
		a[i++] = "".intern();
		a[i++] = "".intern();
		strings = a;
	}
}
