/*
 * Map-grid point that converts to the iso layout of PointIso and on to screen pixels. Both
 * directions read the tile map's minimum side or origin from the running game's current level, so
 * a level must be loaded first. Its arithmetic changes the point in place and returns it.
 */
package calmevan.isoandengine.utils.iso;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.tile.Tile;

import org.anddev.andengine.util.path.Direction;
import org.anddev.andengine.util.path.Point;

public class Point2D extends Point
{
	protected Object clone() 
	{
		return new Point2D(this);
	}
	
	public Point2D(final int pX, final int pY){
		super();
		this.x = pX;
		this.y = pY;
	}
	
	public Point2D(final Point point) {
		super(point);
	}
	
	public Point2D() {
		super();
	}
	
	/**
	 * With a minimum side of 10, grid (2,3) becomes iso (10 + (2 - 3) - 1, 2 + 3) = (8, 5).
	 */
	public final PointIso toPointIso()
	{
		int k = GameActivity.getInstance().getLevel().getTileMap().getMinSide();
		return new PointIso(k + (x - y) - 1, x + y);
	}
	
	public final Point toScreen()
	{
		return toPointIso().toScreen();
	}
	
	public final Point2D add(final Point point)  {
		this.x += point.x;
		this.y += point.y;
		return this;
	}
	
	public final Point2D subtract(final Point point) {
		this.x -= point.x;
		this.y -= point.y;
		return this;
	}
	
	public final Point2D translate(final Direction direction) 
	{
		return add(direction.getDelta());
	}
	
	/**
	 * These overrides route to the in-place versions, so they return this same object, already
	 * changed.
	 */
	@Override
	public Point plus(final Point point){
		return this.add(point);
	}
	
	@Override
	public Point minus(final Point point){
		return this.subtract(point);
	}
	
	@Override
	public Point plus(final Direction direction){
		return this.translate(direction);
	}
	
	/**
	 * Compound assignment casts each product back to int, truncating: x = 3 with factor 0.5
	 * becomes 1.
	 */
	@Override
	public Point multiply(final float factor){
		this.x *= factor;
		this.y *= factor;
		return this;
	}

	/**
	 * Divides the pixel offset from the map origin by half a tile on each axis, truncating toward
	 * zero, to get an iso cell, then converts that cell to grid coordinates.
	 */
	public static Point2D fromScreen(float pX, float pY)
	{
		Point pos = GameActivity.getInstance().getLevel().getTileMap().getOrigin();
		return new PointIso((int)( (pX - pos.x) / (Tile.TILE_SIZE.x / 2) ), (int)( (pY - pos.y) / (Tile.TILE_SIZE.y / 2) ) ).toPoint2D();
	}
	
	public static Point2D ZERO = new Point2D(0, 0);
	public static Point2D ONE = new Point2D(1, 1);
}
