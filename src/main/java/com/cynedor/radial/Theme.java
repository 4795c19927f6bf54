package com.cynedor.radial;

/**
 * A point of the unit disk on which the radial tree is laid out, held as a complex number
 * x + iy: node positions, the focus and the pointer of RadialTreePanel, and the rotations that
 * spread the nodes of a ring (unit numbers cos a + i sin a).
 */
public class Theme {
	public double x;
	public double y;

	public Theme() {
	}

	public Theme(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** z = -z */
	public void negate() {
		x = -x;
		y = -y;
	}

	/** z = conj(z): the rotation the other way */
	public void invert() {
		y = -y;
	}

	/** z = a * conj(b), whose angle is the angle from b to a; returns this point */
	public Theme between(Theme a, Theme b) {
		double nx = a.x * b.x + a.y * b.y;
		double ny = a.y * b.x - a.x * b.y;
		x = nx;
		y = ny;
		return this;
	}

	/** @return the argument of z, in radians */
	public double angle() {
		return Math.atan2(y, x);
	}

	/** z = z * r: turns the point by the angle of the unit number r */
	public void rotate(Theme r) {
		double nx = x * r.x - y * r.y;
		double ny = x * r.y + y * r.x;
		x = nx;
		y = ny;
	}

	/** z = (z + a) / (1 + conj(a) z): moves the point the way the disk moves when 0 goes to a */
	public void translate(Theme a) {
		double nx = x + a.x;
		double ny = y + a.y;
		double dx = 1 + a.x * x + a.y * y;
		double dy = a.x * y - a.y * x;
		double d = dx * dx + dy * dy;
		x = (nx * dx + ny * dy) / d;
		y = (ny * dx - nx * dy) / d;
	}

	/** z = p: where the grabbed point lies once the disk has moved it to p */
	public void combine(Theme p) {
		set(p.x, p.y);
	}
}
