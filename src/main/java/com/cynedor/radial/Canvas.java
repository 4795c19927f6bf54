package com.cynedor.radial;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws in the coordinates of the unit disk on a Graphics whose origin is the middle of the
 * panel: a length of 1 is scale pixels.
 */
public class Canvas {
	private final Graphics graphics;
	private double scale = 1.0;

	public Canvas(Graphics graphics) {
		this.graphics = graphics;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/** moves the origin to (x, y) and multiplies the scale by zoom */
	public void setOrigin(double x, double y, double zoom) {
		graphics.translate(toPixels(x), toPixels(y));
		scale *= zoom;
	}

	public int toPixels(double length) {
		return (int) Math.round(length * scale);
	}

	public void setColor(Color color) {
		graphics.setColor(color);
	}

	public void drawLine(double x1, double y1, double x2, double y2) {
		graphics.drawLine(toPixels(x1), toPixels(y1), toPixels(x2), toPixels(y2));
	}

	public void drawCircle(double x, double y, double radius) {
		graphics.drawOval(toPixels(x - radius), toPixels(y - radius), toPixels(2 * radius), toPixels(2 * radius));
	}

	public void fillCircle(double x, double y, double radius) {
		graphics.fillOval(toPixels(x - radius), toPixels(y - radius), toPixels(2 * radius), toPixels(2 * radius));
	}
}
