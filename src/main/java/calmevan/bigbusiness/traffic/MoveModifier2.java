/*
 * Drives an AutoObj's sprite tile by tile along a path as one wrapper modifier, whose inner
 * mModifier is replaced for each leg. The constructor finds the path from the car's tile to the
 * target with the map's tile path finder, and finishes the car with result 2 when none exists.
 * advance checks the heading change first: it either runs a curved turn-in or hands over to
 * nextStep. nextStep waits on blocked tiles and otherwise builds a straight, turning or split
 * linear-then-curve leg, and the listeners it attaches carry the chain on. Headings are bytes 0-15
 * in which opposite headings differ by 8.
 */
package calmevan.bigbusiness.traffic;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.entity.GameObject;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.modifier.WrapperEntityModifier;
import org.anddev.andengine.util.path.Direction;
import org.anddev.andengine.util.path.IPathFinder;
import org.anddev.andengine.util.path.Path;
import org.anddev.andengine.util.path.Point;

public final class MoveModifier2 extends WrapperEntityModifier {

	/**
	 * Steps from the car's start tile to the target; stepIndex marks the car's current step in it.
	 */
	Path path;

	/**
	 * Returns the first passable neighbour of center, trying offsets 0, 1, 3, 2 from the heading
	 * quadrant direction/4. Heading 6 gives quadrant 1 and tries MainDirections 1, 2, 0, 3.
	 * Returns null when none is passable.
	 */
	private PowerNode findFreeNeighbor(PowerNode center) {
		TileMap map = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
		for (int i = 0; i < 4; i++) {
			int index = owner.getSprite2().getDirection() / 4;
			int n = i > 1 ? (5 - i) : i;
			Direction dir = Direction.MainDirections[(n + index) % 4];
			PowerNode tile = map.getAdjacentTile(dir, center);
			if (tile != null && tile.getState().isPassable())
				return tile;
		}
		return null;
	}

	public MoveModifier2(AutoObj autoObj, Point2D targetPoint, boolean fast) {
		owner = autoObj;
		target = targetPoint;
		startPath(fast);
	}

	private void startPath(boolean fast) {
		TileMap map = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
		IPathFinder pf = map.getTilePathFinder();
		int width = map.getSize().x;
		path = pf.FindPath(width * map.getSize().y, owner.getIsoBounds().origin,
				target);

		if (path == null) {
			owner.finish(2);
			return;
		}
		// A fast ride turns the sprite straight to the first step's heading, coded 2 + 2*id, so
		// advance finds no heading change and steps at once.
		if (fast) {
			byte index = (byte) (2 + 2 * path.getDirectionToNextStep(stepIndex)
					.getId());
			owner.getSprite2().setDirection(index);
		}
		this.advance();
	}

	private boolean turning;
	final AutoObj owner;
	int stepIndex = 0;
	int waitCount = 0;
	private Point2D target;

	/**
	 * Triples every leg's duration when true.
	 */
	boolean fast = false;

	final void advance() {

		byte currentDir = owner.getSprite2().getDirection();
		byte nextDirection = currentDir;
		if (path.getDirectionToNextStep(stepIndex) != null)
			nextDirection = (byte) (2 + 2 * path.getDirectionToNextStep(
					stepIndex).getId());
		// A difference under 5 is a straight step or quarter turn, and 12 is a quarter turn across
		// the wrap (14 to 2). Anything else, such as 2 to 10, first takes a curved turn-in.
		int absValue = Math.abs(nextDirection - currentDir);
		if (absValue < 5 || absValue == 12) {
			nextStep();
		} else {
			Point currentPosition = new Point(
					(int) owner.getSprite2().getX(), (int) owner.getSprite2().getY());

			// The curve runs from the car's spot, through the next tile's point for the old
			// heading, to the current tile's point for the new heading.
			Point screenPosition = new Point2D(path.getStep(stepIndex+1).getTile())
					.toScreen();

			Point oldDirectionEnd = screenPosition.plus(CarView
					.offsetForDirection(currentDir));

			Point currentDirectionEnd = new Point2D(path.getStep(stepIndex).getTile())
					.toScreen().plus(
							CarView.offsetForDirection(nextDirection));

			Point animSpeed = new Point(currentDirectionEnd).minus(currentPosition);

			int dist = Math.abs(animSpeed.x);

			int cDev = Math.abs(animSpeed.y);

			// 0.004 s per pixel of Manhattan distance, times 5 for this turn: dx 40 and dy 20 give
			// 0.24 s, then 1.2 s.
			float moveDuration = 0.004f * (dist + cDev);

			float speedKoeff = fast ? 3 : 1;
			moveDuration = 5 * moveDuration * speedKoeff;

			byte directionDiff = (byte) Math.abs(nextDirection - currentDir);
			// Wraps the difference into -8..8; 12 becomes -4.
			if(directionDiff>8 )  directionDiff -=16;
			else if(directionDiff<-8)directionDiff +=16;
			mModifier = new BezierTurnModifier(this, moveDuration,
					currentPosition, oldDirectionEnd, currentDirectionEnd,
					nextDirection, currentDir, directionDiff);

			mModifier.addModifierListener(
					
				new ResetListener(this)
			);
		}
	}

	/**
	 * Plans the move into tile stepIndex+1. If that tile is blocked, it waits 500 ms and retries
	 * through StepCounterCallback.
	 */
	final void nextStep() {
		TileMap tileMap = (TileMap) GameActivity.getInstance().getLevel()
				.getTileMap();
		PowerNode nextTile = tileMap.tileAt(path.getStep(stepIndex+1)
				.getTile());
		GameObject occupant = nextTile.getOccupant();
		byte currentDir = owner.getSprite2().getDirection();

		// Cleared first, so no inner leg is set while the car waits on a blocked tile.
		mModifier = null;
		// Heading from the next tile to the one after, or the current step's heading when the path
		// ends at the next tile.
		byte nextDirection = (byte) (2 + 2 * (path
				.getDirectionToNextStep(stepIndex+1) != null ? path
				.getDirectionToNextStep(stepIndex+1).getId() : path
				.getDirectionToNextStep(stepIndex).getId()));

		// go on when the next tile is passable and empty or held by a car driving the opposite way
		if ((occupant == null || (occupant instanceof AutoObj
				&& ((AutoObj) occupant).getSprite2().getDirection() == (currentDir+8)%16)) && nextTile.getState().isPassable()) {
			// Any earlier wait ends here.
			waitCount = 0;
			// True for headings 13, 14, 15, 0, 1 and 2: 14 gives 17 % 16 = 1, below 6; 6 gives 9,
			// not below.
			boolean forward = (nextDirection + 3) % 16 < 6;

			byte directionDiff = (byte) (nextDirection - currentDir);
			if(directionDiff>8)directionDiff -=16;
			else if(directionDiff<-8)directionDiff +=16;
			boolean oldTurning = turning;
			// A turn needs a heading change and a further step, which guarantees getStep(stepIndex
			// + 2) exists below.
			turning = nextDirection != currentDir
					&& path.getDirectionToNextStep(stepIndex+1) != null;

			Point currentPosition = new Point(
					(int) owner.getSprite2().getX(), (int) owner.getSprite2().getY());
			Point nextPosition = new Point2D(path.getStep(stepIndex+1).getTile())
					.toScreen().plus(CarView.offsetForDirection(currentDir));

			Point remotePosition = null;
			Point currentEndPosition = null;

			if (turning) {
				// A turn splits the leg at midpoints. remotePosition is halfway between this
				// tile's and the next tile's points for the old heading. currentEndPosition is
				// halfway between the next tile's point and the following tile's point for the new
				// heading.
				remotePosition = new Point(nextPosition).plus(new Point2D(path.getStep(stepIndex).getTile()).toScreen().plus(
						CarView.offsetForDirection(currentDir))).multiply(0.5f);

				currentEndPosition = new Point(nextPosition).plus(new Point2D(path.getStep(stepIndex + 2).getTile()).toScreen().plus(
						CarView.offsetForDirection(nextDirection))).multiply(0.5f);
			} else
				currentEndPosition = new Point2D(path.getStep(stepIndex+1).getTile())
						.toScreen().plus(
								CarView.offsetForDirection(nextDirection));

			Point animSpeed = new Point(currentEndPosition).minus(currentPosition);

			int dist = Math.abs(animSpeed.x);

			int cDev = Math.abs(animSpeed.y);
			float moveDuration = 0.004f * (dist + cDev);

			// A turn that follows a turn runs at half speed.
			moveDuration *= (turning && oldTurning ? 2 : 1);

			float speedKoeff = fast ? 3 : 1;
			moveDuration = moveDuration * speedKoeff;

			// Straight legs, and legs right after a turn, glide linearly to the end point;
			// StepFollowListener continues from there.
			if (oldTurning || !turning) {
				mModifier = new LinearTurnModifier(this, moveDuration,
						currentPosition.x, currentEndPosition.x,
						currentPosition.y, currentEndPosition.y,
						nextDirection, currentDir, directionDiff);
				mModifier.addModifierListener(new StepFollowListener(this, this,
						forward));
			} else {
				float bezierDuration = 0;
				Point tAnimSpeed = new Point(remotePosition)
						.minus(currentPosition);

				dist = Math.abs(tAnimSpeed.x);

				cDev = Math.abs(tAnimSpeed.y);

				bezierDuration = 0.004f * (dist + cDev);

				bezierDuration = bezierDuration * speedKoeff;
				
				// A new turn first slides straight to remotePosition; BezierSwapListener then runs
				// the curve via nextPosition to currentEndPosition for moveDuration.
				mModifier = new LinearMoveModifier(this, bezierDuration,
						currentPosition.x, remotePosition.x, currentPosition.y,
						remotePosition.y);

				mModifier.addModifierListener(new BezierSwapListener(this,
						moveDuration, remotePosition, nextPosition,
						currentEndPosition, forward, nextDirection,
						currentDir, directionDiff));		
			}

		} else
			GameTimer.getTimer().scheduleDelayed(new StepCounterCallback(this), 500);
	}

	// builds a short path through free neighbouring tiles until the heading would turn back
	static void findDetour(MoveModifier2 move) {
		// noPath is true only when the move had no path; only then is the sprite turned to the
		// detour's first heading.
		boolean noPath = false;
		TileMap map = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
		move.stepIndex = 0;
		if (move.path != null) {
			move.path = null;
		} else {
			noPath = true;
		}
		move.path = new Path();
		PowerNode current = map.tileAt(move.owner.getIsoBounds().origin);
		move.path.append(current.getIsoPosition());
		PowerNode next = move.findFreeNeighbor(current);
		if (next != null) {
			move.path.append(next.getIsoPosition());
			// Headings here are quarter units, getId()/2; heading*4+2 turns one back into the
			// sprite's 0-15 code.
			int heading = move.path.getDirectionToNextStep(move.stepIndex).getId() / 2;
			if (noPath) {
				move.owner.getSprite2().setDirection((byte) (heading * 4 + 2));
			}
			while (true) {
				PowerNode after = move.findFreeNeighbor(next);
				int afterHeading = Direction.fromDelta(new Point2D(after.getIsoPosition()).minus(next.getIsoPosition())).getId() / 2;
				// The detour grows while each step turns one quarter. It stops at the first free
				// neighbour that keeps or reverses the heading, and that tile is not added.
				if (afterHeading == heading || Math.abs(afterHeading - heading) == 2) {
					break;
				}
				move.path.append(after.getIsoPosition());
				heading = afterHeading;
				next = after;
			}
			move.advance();
			return;
		}
		// No free neighbour at all: the car finishes with result 2.
		move.owner.finish(2);
	}

	/**
	 * Ends a fast ride on the target tile.
	 */
	final void finishFastRide() {
		// Jumps the car onto the target, then calls onModifierFinished with the sprite so the move
		// ends at once.
		owner.setMapPosition(target);
		onModifierFinished(owner.getSprite());
	}

	/**
	 * Searches a new path from the car's current tile, without the fast-ride facing.
	 */
	static void restartPath(MoveModifier2 move) {
		move.startPath(false);
	}

}
