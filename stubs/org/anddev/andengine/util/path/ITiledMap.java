// Stand-in for the AndEngine engine: a tile grid that a path finder can search.
package org.anddev.andengine.util.path;

public interface ITiledMap {
	Point getSize();

	int getStepCost(Point pFrom, Point pTo);

	boolean isTileBlocked(Point pTile);
}
