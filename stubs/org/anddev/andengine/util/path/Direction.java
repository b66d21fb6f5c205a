// Stand-in for the AndEngine engine: the eight grid directions, clockwise from UP, and STOP.
package org.anddev.andengine.util.path;

/**
 * Ids run clockwise: UP 0, RIGHT 2, DOWN 4, LEFT 6, diagonals on the odd ids. y grows downwards.
 */
public enum Direction {
	UP(0, 0, -1),
	UP_RIGHT(1, 1, -1),
	RIGHT(2, 1, 0),
	DOWN_RIGHT(3, 1, 1),
	DOWN(4, 0, 1),
	DOWN_LEFT(5, -1, 1),
	LEFT(6, -1, 0),
	UP_LEFT(7, -1, -1),
	STOP(8, 0, 0);

	/** Indexed by id / 2. */
	public static Direction[] MainDirections = { UP, RIGHT, DOWN, LEFT };

	/** For each tile corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) the two sides that share it. */
	public static Direction[][] SUB_DIRS = { { UP, LEFT }, { UP, RIGHT }, { DOWN, RIGHT }, { DOWN, LEFT } };

	private final int mId;
	private final int mDeltaX;
	private final int mDeltaY;

	private Direction(final int pId, final int pDeltaX, final int pDeltaY) {
		this.mId = pId;
		this.mDeltaX = pDeltaX;
		this.mDeltaY = pDeltaY;
	}

	public int getId() {
		return this.mId;
	}

	public Point getDelta() {
		return new Point(this.mDeltaX, this.mDeltaY);
	}

	public static Direction fromId(final int pId) {
		for (final Direction direction : values()) {
			if (direction.mId == pId) {
				return direction;
			}
		}
		throw new IllegalArgumentException("No direction with id " + pId);
	}

	/**
	 * The delta is reduced to its signs, so (0, 3) gives DOWN.
	 */
	public static Direction fromDelta(final Point pDelta) {
		final int dx = Integer.signum(pDelta.x);
		final int dy = Integer.signum(pDelta.y);
		for (final Direction direction : values()) {
			if (direction.mDeltaX == dx && direction.mDeltaY == dy) {
				return direction;
			}
		}
		return STOP;
	}
}
