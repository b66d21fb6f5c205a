// Stand-in for the AndEngine engine: a tile or pixel position with int coordinates.
package org.anddev.andengine.util.path;

/**
 * plus, minus and multiply change this point and return it.
 */
public class Point {
	public int x;
	public int y;

	public Point() {
		this(0, 0);
	}

	public Point(final int pX, final int pY) {
		this.x = pX;
		this.y = pY;
	}

	public Point(final Point pPoint) {
		this(pPoint.x, pPoint.y);
	}

	public Point plus(final Point pPoint) {
		this.x += pPoint.x;
		this.y += pPoint.y;
		return this;
	}

	public Point minus(final Point pPoint) {
		this.x -= pPoint.x;
		this.y -= pPoint.y;
		return this;
	}

	public Point plus(final Direction pDirection) {
		return this.plus(pDirection.getDelta());
	}

	public Point multiply(final float pFactor) {
		this.x = (int) (this.x * pFactor);
		this.y = (int) (this.y * pFactor);
		return this;
	}

	@Override
	public boolean equals(final Object pObject) {
		if (!(pObject instanceof Point)) {
			return false;
		}
		final Point other = (Point) pObject;
		return this.x == other.x && this.y == other.y;
	}

	@Override
	public int hashCode() {
		return 31 * this.x + this.y;
	}

	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ")";
	}
}
