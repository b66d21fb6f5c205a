// Stand-in for the AndEngine engine: a path as a list of tiles, start and end included.
package org.anddev.andengine.util.path;

import java.util.ArrayList;

public class Path {
	private final ArrayList<Step> mSteps = new ArrayList<Step>();

	public Path() {
	}

	public int getLength() {
		return this.mSteps.size();
	}

	public Step getStep(final int pIndex) {
		return this.mSteps.get(pIndex);
	}

	public Point getTile(final int pIndex) {
		return this.mSteps.get(pIndex).getTile();
	}

	/**
	 * Returns null at the last step.
	 */
	public Direction getDirectionToNextStep(final int pIndex) {
		if (pIndex >= this.mSteps.size() - 1) {
			return null;
		}
		return Direction.fromDelta(new Point(this.getTile(pIndex + 1)).minus(this.getTile(pIndex)));
	}

	public void append(final Point pTile) {
		this.mSteps.add(new Step(pTile));
	}

	public void prepend(final Point pTile) {
		this.mSteps.add(0, new Step(pTile));
	}

	public static class Step {
		private final Point mTile;

		public Step(final Point pTile) {
			this.mTile = new Point(pTile);
		}

		public Point getTile() {
			return this.mTile;
		}
	}
}
