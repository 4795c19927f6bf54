package com.cynedor.radial;

/**
 * The hyperbolic measures of the radial tree: the rings of the tree lie at equal hyperbolic
 * distances from the middle of the unit disk.
 */
public class Geometry {
	/** when set, nodes are drawn as plain outlines, without titles */
	public static boolean fastMode;

	/** true while the user drags the focus */
	public static boolean dragging;

	/** @return the hyperbolic distance from the middle of the disk to a point at the given radius */
	public static double hyperbolicDistance(double radius) {
		return 0.5 * Math.log((1.0 + radius) / (1.0 - radius));
	}

	/** @return the radius of the points at the given hyperbolic distance from the middle */
	public static double radiusAt(double distance) {
		return Math.tanh(distance);
	}

	public static void drawLine(Canvas canvas, Theme from, Theme to) {
		canvas.drawLine(from.x, from.y, to.x, to.y);
	}
}
