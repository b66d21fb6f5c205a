/*
 * Point in the iso layout, whose units are half tiles, with conversions back to grid coordinates
 * and out to screen pixels through the current level's tile map.
 */
package calmevan.isoandengine.utils.iso;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.tile.Tile;

import org.anddev.andengine.util.path.Point;

public class PointIso extends Point 
{
	public PointIso(final int pX, final int pY){
		super();
		this.x = pX;
		this.y = pY;
	}
	
	public PointIso() {
		super();
	}
	
	public final Point2D toPoint2D()
	{
		int k = GameActivity.getInstance().getLevel().getTileMap().getMinSide(); 
		// Integer division truncates: with a minimum side of 10, iso (9,5) gives ((9+5-10)/2,
		// (10+5-9-1)/2) = (2, 2).
		return new Point2D((x + y - k) / 2, (k + y - x - 1) / 2);
	}

	public final Point toScreen()
	{
		Point twPos = GameActivity.getInstance().getLevel().getTileMap().getOrigin();
		int screenX = this.x * Tile.TILE_SIZE.x / 2 + twPos.x;
		int screenY = this.y * Tile.TILE_SIZE.y / 2 + twPos.y;
		return new Point(screenX, screenY);
	}
	
	public final Point toScreenOffset(Point offset)
	{
		Point pos = toScreen();
		// A null offset returns the plain screen position.
		if(offset != null)
		{
			pos.x += offset.x;
			pos.y += offset.y;
		}
		return pos;
	}
}
