/*
 * Adapts TileMap for A* searches that may only cross powered, unlocked tiles, with every step
 * costing 1.
 */
package calmevan.bigbusiness.map;

import org.anddev.andengine.util.path.ITiledMap;
import org.anddev.andengine.util.path.Point;

final class PathingTileMap implements ITiledMap
{
	PathingTileMap(final TileMap map)
	{
		this.map = map;
	}

	final TileMap map;

	@Override
	public final Point getSize()
	{
		return map.getSize();
	}

	@Override
	public final int getStepCost(final Point from, final Point to)
	{
		return 1;
	}

	@Override
	public final boolean isTileBlocked(final Point point)
	{
		// TileMap.contains also rejects locked tiles.
		return !map.contains(point) || !map.tileAt(point).getState().isPowered();
	}
}
