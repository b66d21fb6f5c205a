/*
 * Holds a rectangle of map-grid cells as a mutable origin point plus a width/height point. right()
 * and bottom() give exclusive far edges, which contains() tests against. sameAs() compares two
 * rectangles by value.
 */
package calmevan.isoandengine.utils.iso;

import org.anddev.andengine.util.path.Point;

public final class IsoRect
{
	public Point2D origin;
	public Point size;
	
	protected final Object clone()
	{
		return new IsoRect(this);
	}
	
	protected final void finalize() throws java.lang.Throwable
	{
		origin = null;
		size = null;
		super.finalize();
	}
	
	public final int bottom()
	{
		return this.origin.y + this.size.y;
	}
	
	/**
	 * Half-open test: origin (2,3) with size (4,5) gives right 6 and bottom 8, so (5,7) is inside
	 * but (6,3) is not; a zero width or height contains nothing.
	 */
	public final boolean contains(final int pX, final int pY)
	{
		return (pX >= this.origin.x &&
				pX < this.right() &&
				pY >= this.origin.y &&
				pY < this.bottom());
	}

	public final boolean contains(final Point pPoint)
	{
		return contains(pPoint.x, pPoint.y);
	}

	public final int right()
	{
		return this.origin.x + this.size.x;
	}

	/**
	 * Null gives false; the same instance gives true without comparing fields.
	 */
	public final boolean sameAs(final IsoRect pIsometricRect)
	{
		return pIsometricRect != null  && 
				(super.equals(pIsometricRect) || 
				(origin.equals(pIsometricRect.origin) && size.equals(pIsometricRect.size)));
	}
	
	public final String toString()
	{
		return "[X:" + origin.x + " Y:" + origin.y + " W:" + size.x + " H:" + size.y + "]";
	}
	
	public IsoRect()
	{
		super();
		origin = new Point2D();
		size = new Point();
	}

	public IsoRect(final int left, final int top, final int width, final int height)
	{
		super();
		origin = new Point2D(left, top);
		size = new Point(width, height);
	}

	/**
	 * Keeps the passed objects rather than copying them, so changing them afterwards (for example
	 * with Point2D.add) moves or resizes this rectangle.
	 */
	public IsoRect(final Point2D pLocation, final Point pSize)
	{
		super();
		origin = pLocation;
		size = pSize;
	}
	
	public IsoRect(final IsoRect pRect)
	{
		super();
		origin = new Point2D(pRect.origin);
		size = new Point(pRect.size);
	}
	
}
