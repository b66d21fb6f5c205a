// Stand-in for the AndEngine engine: finds a path between two tiles.
package org.anddev.andengine.util.path;

public interface IPathFinder {
	/**
	 * Returns null when no path costs at most pMaxCost.
	 */
	Path FindPath(int pMaxCost, Point pFrom, Point pTo);
}
