package com.cynedor.radial;

import java.awt.Color;

/**
 * Where and how a node of the radial tree is drawn: its centre in the unit disk, its colour and
 * size, and whether only its outline is drawn. prepare() works out the circle (x, y, radius) the
 * renderer draws; the circle shrinks as the centre nears the rim of the disk.
 */
public class Style {
	public Theme center;
	public Color color;
	public double scale;
	public boolean outlineOnly;
	public double x;
	public double y;
	public double radius;

	public Style() {
		this(new Theme(), 0.25, Color.black, false);
	}

	public Style(Theme center, double scale, Color color, boolean outlineOnly) {
		this.center = new Theme(center.x, center.y);
		this.scale = scale;
		this.color = color;
		this.outlineOnly = outlineOnly;
		prepare(null);
	}

	/** works out the circle drawn for the node from its centre */
	public void prepare(Canvas canvas) {
		x = center.x;
		y = center.y;
		radius = 0.5 * scale * (1.0 - (x * x + y * y));
	}

	public boolean contains(double px, double py) {
		double dx = px - x;
		double dy = py - y;
		return dx * dx + dy * dy <= radius * radius;
	}

	/** turns the centre about the middle of the disk by the angle of the unit number r */
	public void rotate(Theme r) {
		center.rotate(r);
		prepare(null);
	}

	/** moves the centre the way the disk moves when its middle goes to a */
	public void translate(Theme a) {
		center.translate(a);
		prepare(null);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
