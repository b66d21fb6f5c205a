// Stand-in for the AndEngine engine: a search node of the A* path finder.
package org.anddev.andengine.util.path.astar;

import org.anddev.andengine.util.path.Point;

/**
 * Nodes order by cost plus heuristic, the cheapest first.
 */
public class PathNode implements Comparable<PathNode> {
	private final Point mTile;
	private PathNode mParent;
	int mCost;
	int mHeuristic;
	int mDepth;

	public PathNode(final Point pTile) {
		this.mTile = pTile;
	}

	public Point getTile() {
		return this.mTile;
	}

	public PathNode getParent() {
		return this.mParent;
	}

	public void setParent(final PathNode pParent) {
		this.mParent = pParent;
		this.mDepth = pParent == null ? 0 : pParent.mDepth + 1;
	}

	@Override
	public int compareTo(final PathNode pOther) {
		return Integer.compare(this.mCost + this.mHeuristic, pOther.mCost + pOther.mHeuristic);
	}
}
