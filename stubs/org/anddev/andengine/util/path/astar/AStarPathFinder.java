// Stand-in for the AndEngine engine: A* search over an ITiledMap.
package org.anddev.andengine.util.path.astar;

import java.util.HashMap;
import java.util.PriorityQueue;

import org.anddev.andengine.util.path.Direction;
import org.anddev.andengine.util.path.IPathFinder;
import org.anddev.andengine.util.path.ITiledMap;
import org.anddev.andengine.util.path.Path;
import org.anddev.andengine.util.path.Point;

/**
 * Step costs come from the map; the heuristic is the Manhattan distance (the Chebyshev distance
 * with diagonals). Tiles outside the map's size and blocked tiles are never entered.
 */
public class AStarPathFinder implements IPathFinder {
	private static final Direction[] MAIN = { Direction.UP, Direction.RIGHT, Direction.DOWN, Direction.LEFT };
	private static final Direction[] ALL = { Direction.UP, Direction.UP_RIGHT, Direction.RIGHT, Direction.DOWN_RIGHT,
			Direction.DOWN, Direction.DOWN_LEFT, Direction.LEFT, Direction.UP_LEFT };

	private final ITiledMap mTiledMap;
	private final int mMaxSearchDepth;
	private final boolean mAllowDiagonal;

	public AStarPathFinder(final ITiledMap pTiledMap, final int pMaxSearchDepth, final boolean pAllowDiagonal) {
		this.mTiledMap = pTiledMap;
		this.mMaxSearchDepth = pMaxSearchDepth;
		this.mAllowDiagonal = pAllowDiagonal;
	}

	@Override
	public Path FindPath(final int pMaxCost, final Point pFrom, final Point pTo) {
		final Point from = new Point(pFrom);
		final Point to = new Point(pTo);
		if (!this.isOnMap(from) || !this.isOnMap(to) || this.mTiledMap.isTileBlocked(to)) {
			return null;
		}

		final HashMap<Point, PathNode> nodes = new HashMap<Point, PathNode>();
		final PriorityQueue<PathNode> open = new PriorityQueue<PathNode>();
		final PathNode start = new PathNode(from);
		start.mHeuristic = this.heuristic(from, to);
		nodes.put(from, start);
		open.add(start);
		final java.util.HashSet<Point> closed = new java.util.HashSet<Point>();

		while (!open.isEmpty()) {
			final PathNode current = open.poll();
			if (!closed.add(current.getTile())) {
				continue;
			}
			if (current.getTile().equals(to)) {
				return this.toPath(current);
			}
			if (current.mDepth >= this.mMaxSearchDepth) {
				continue;
			}
			for (final Direction direction : this.mAllowDiagonal ? ALL : MAIN) {
				final Point next = new Point(current.getTile()).plus(direction);
				if (closed.contains(next) || !this.isOnMap(next) || this.mTiledMap.isTileBlocked(next)) {
					continue;
				}
				final int cost = current.mCost + this.mTiledMap.getStepCost(current.getTile(), next);
				if (cost > pMaxCost) {
					continue;
				}
				PathNode node = nodes.get(next);
				if (node != null && node.mCost <= cost) {
					continue;
				}
				node = new PathNode(next);
				node.setParent(current);
				node.mCost = cost;
				node.mHeuristic = this.heuristic(next, to);
				nodes.put(next, node);
				open.add(node);
			}
		}
		return null;
	}

	private boolean isOnMap(final Point pTile) {
		final Point size = this.mTiledMap.getSize();
		return pTile.x >= 0 && pTile.y >= 0 && pTile.x < size.x && pTile.y < size.y;
	}

	private int heuristic(final Point pFrom, final Point pTo) {
		final int dx = Math.abs(pFrom.x - pTo.x);
		final int dy = Math.abs(pFrom.y - pTo.y);
		return this.mAllowDiagonal ? Math.max(dx, dy) : dx + dy;
	}

	private Path toPath(final PathNode pLast) {
		final Path path = new Path();
		for (PathNode node = pLast; node != null; node = node.getParent()) {
			path.prepend(node.getTile());
		}
		return path;
	}
}
