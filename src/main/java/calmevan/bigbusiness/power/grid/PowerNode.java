/*
 * Map tile whose PowerState byte packs a level, four low flag bits, a locked bit and a powered
 * bit. onClick runs recalculateFlow toward the shared initialLevel. That method snapshots the
 * whole map, sets this tile's level, then visits tiles at distances 1 and 2 through
 * TileMap.getTileOffset. It pulls their levels toward this tile's and rebuilds their direction
 * flags from their neighbours. If a checked tile is left unsatisfied, the snapshot is restored.
 * setActive toggles the powered bit and refreshes powered neighbours. computeTargetPoint turns the
 * state into texture atlas coordinates, which refreshPosition applies and updateTextureRegions
 * then pushes.
 */
package calmevan.bigbusiness.power.grid;

import java.util.Random;

import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.objects.PlacedObject;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.map.tile.TileFlags;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.util.path.Direction;
import org.anddev.andengine.util.path.Point;

/**
 * Map grid tile holding a level and per-direction flags
 */
public final class PowerNode extends Tile {
	/**
	 * The index order sets the neighbour key bits in computeTargetPoint: DOWN=1, RIGHT=2, UP=4,
	 * LEFT=8.
	 */
	public static Direction[] DIRECTIONS = { Direction.DOWN, Direction.RIGHT, Direction.UP, Direction.LEFT };
	/**
	 * One target level shared by every tile's onClick.
	 */
	private static byte initialLevel = 2;
	private static Random random = new Random();

	/**
	 * A vertical delta flips both low bits, so 0 becomes 3. For a horizontal delta the computed
	 * shift is always 0, because abit has bit 1 set, so only bit 0 flips and 2 becomes 3. A delta
	 * with both parts nonzero applies both steps.
	 */
	public static byte mirrorBits(byte val, Direction direction) {
		if (direction.getDelta().y != 0) {
			val ^= 0x000000003; // invert the two low direction bits
		}
		if (direction.getDelta().x != 0) {
			byte abit = (byte) (val | 0x000000002);
			byte bit = (byte) ((~abit >> 1) & 0x000000001);
			val = (byte) ((1 <<  bit) ^ val); // invert one of direction bits
		}
		return val;
	}
	
	public static void setInitialLevel(byte level) {
		initialLevel = level;
	}

	/**
	 * Sets the level and clears flags 0 to 3.
	 */
	private void propagate(byte level) {
		((PowerState) flags).setLevel(level);
		for (byte i = 0; i < 4; i++) {
			setFlag(i, false);
		}

	}
	
	private synchronized void recalculateFlow(byte targetLevel) {
		// Locked, powered or occupied tiles are ignored, since canPlaceOn(null) rejects any
		// occupant.
		if (!canPlaceOn(null)) {
			return;
		}
		
		TileMap map = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
		// The snapshot is taken before any change, so each failure path can undo the whole map.
		byte[] backup = map.captureState();

		// Reduces the change to its sign: +1 to raise and -1 to lower. An equal level also gives
		// -1. From level 0 toward 2 the result is +1.
		int levelOffs = targetLevel - getLevel();
		if (levelOffs != 0) {
			levelOffs /= Math.abs(levelOffs);
		} else {
			levelOffs--;
		}

		propagate(targetLevel);

		if (!isSatisfied()) {
			map.restoreState(backup);
			return;
		}

		// Two passes, at radius 1 and then radius 2, with the radius signed by levelOffs.
		for (int current = 1; current < 3; current++) {
			int curLevelOffst = current * levelOffs;
			TileMap offsetMap = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
			boolean finished = true;

			for (byte k1 = 0; k1 < 4; k1++) {
				for (int k2 = 0; k2 < 2; k2++) {
					for (int off = 0; off < Math.abs(curLevelOffst); off++) {
						PowerNode curTile = offsetMap.getTileOffset(
								Direction.fromId(Direction.SUB_DIRS[k1][k2].getId()), this, Math.abs(curLevelOffst), off);
						if (curTile != null) {
							// A tile at radius r ends at least r levels below this one and at most
							// r-1 above it. With this tile at 3, a neighbour at 0 and r=1: diff 3
							// gives setLevel 2, so the neighbour becomes 2. With this tile at 0, a
							// neighbour at 2 and r=2: setLevel -1, so it becomes 1.
							int diff = getLevel() - curTile.getLevel();
							int setLevel = 0;
							if (diff > 0) {
								if (diff > Math.abs(curLevelOffst)) {
									setLevel = diff - Math.abs(curLevelOffst);
								}
							} else if (diff < 0) {
								if (Math.abs(diff) >= Math.abs(curLevelOffst)) {
									setLevel = diff + Math.abs(curLevelOffst) - 1;
								}
							}
							if (setLevel != 0) {
								curTile.propagate((byte) (setLevel + curTile.getLevel()));
							}
							// When raising, a side counts as friendly if any of its two
							// sub-direction neighbours is (OR from false). When lowering, all of
							// them must be (AND from true).
							boolean propagate = curLevelOffst > 0;

							for (byte j = 0; j < 4; j++) {
								TileMap adjacentMap = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
								boolean sideFriendly = !propagate;

								for (Direction dir : Direction.SUB_DIRS[j]) {
									PowerNode near = adjacentMap.getAdjacentTile(dir, curTile);
									if (near == null) {
										continue;
									}

									boolean isFriendly;
									// A neighbour at the same level is friendly when it has the
									// mirrored flag. A higher one is always friendly, a lower one
									// never.
									if (near.getLevel() == curTile.getLevel()) {
										isFriendly = near.hasFlag(mirrorBits(j, dir));
									} else if (near.getLevel() > curTile.getLevel()) {
										isFriendly = true;
									} else {
										isFriendly = false;
									}
									
									if (propagate) {
										sideFriendly |= isFriendly;
									} else {
										sideFriendly &= isFriendly;
									}
								}

								if (curTile.hasFlag(j) != sideFriendly) {
									curTile.setFlag(j, sideFriendly);
									// When the four low bits are all set (charge 15), the tile
									// rises one level, and propagate clears those bits.
									if (((PowerState) curTile.flags).getCharge() == 15) {
										curTile.propagate((byte) (curTile.getLevel() + 1));
									}
								}
							}
							curTile.refreshPosition();

							if (!curTile.isSatisfied()) {
								// Only tiles at radius 1 can make the flow fail. An unsatisfied
								// tile at radius 2 is accepted.
								if (Math.abs(curLevelOffst) < 2) {
									finished = false;
									break;
								}
							}
						}
					}
					if (!finished) {
						break;
					}
				}
				if (!finished) {
					break;
				}
			}

			if (!finished) {
				map.restoreState(backup);
				return;
			}
		}

		refreshPosition();
		// The texture positions changed above only reach the batch through this call.
		map.getSpriteBatch().updateTextureRegions();
	}

	private boolean isSatisfied() {
		// A powered tile must match level 2 or 0, then pass the occupant's source check.
		if (((PowerState) flags).isPowered()
				&& (!((PowerState) flags).matchesLevel((byte) 2) && !((PowerState) flags).matchesLevel((byte) 0))) {
			return false;
		}
		
		return checkSources();
	}
	
	private boolean checkSources() {
		// No occupant, a non-building occupant or empty source data passes. Otherwise at least one
		// data byte must match the tile's level.
		if (getOccupant() == null || !(getOccupant() instanceof BuildingEntity) ||
			((BuildingEntity) getOccupant()).getGameObject().getData().length == 0) {
			return true;
		}
		
		boolean valid = false;
		for (byte source : ((BuildingEntity) getOccupant()).getGameObject().getData()) {
			if (((PowerState) flags).matchesLevel(source)) {
				valid = true;
			}
		}
		
		return valid;
	}
	
	private int getLevel() {
		return ((PowerState) flags).getLevel();
	}

	private boolean isLocked() {
		// The locked bit counts only where the map reports the tile as not buildable.
		return ((PowerState) flags).isLocked()? !((TileMap) GameActivity.getInstance()
				.getLevel().getTileMap()).isBuildable(this) : false;
	}
	
	public final PowerState getState() {
		return (PowerState) flags;
	}
	
	public final void setActive(boolean toggle) {
		// Does nothing when the state is unchanged. Switching on is allowed only on a root tile;
		// switching off always is.
		if (((PowerState) flags).isPowered() != toggle && (!toggle || isRoot())) {
			TileMap map = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
			((PowerState) flags).setPowered(toggle);
			
			for (int k = 0; k < DIRECTIONS.length; k++) {
				PowerNode near = map.getAdjacentTile(DIRECTIONS[k], this);
				if (near != null && ((PowerState) near.flags).isPowered()) {
					near.refreshPosition();
				}
			}
				
			refreshPosition();
			map.getSpriteBatch().updateTextureRegions();
		}
	}
	
	public final boolean canPlaceOn(PlacedObject placed) {
		// The tile must be neither locked nor powered. While the tutorial runs, its start points
		// are refused. The occupant must be empty or the object itself, and then the source check
		// decides.
		if (!((PowerState) flags).isLocked() &&
				!((PowerState) flags).isPowered()) {

			if (UserData.getInstance().isTutorActive()) {
				for (int j = 0; j < GameSettings.startPoints.length; j++) {
					if (GameSettings.startPoints[j].equals(getIsoPosition())) {
						return false;
					}
				}
			}
				
			if (getOccupant() == null || getOccupant() == placed) {
				return checkSources();
			}
		}
		
		return false;
	}

	public PowerNode(Point2D isoPoint, byte init) {
		super(isoPoint);
		flags = new PowerState(init);
	}

	public final Point computeTargetPoint(boolean normal) {
		Point result;
		
		// Powered: the column is the neighbour key, so DOWN and UP powered gives 1|4=5, which is
		// column 5. The row is 2 or 3 at random. It returns null when the texture already shows
		// that column in row 2 or above, which keeps the random row stable.
		if (normal) {
			TileMap map = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
			int key = 0;
			
			for (int k = 0; k < DIRECTIONS.length; k++) {
				PowerNode near = map.getAdjacentTile(DIRECTIONS[k], this);
				if (near != null && ((PowerState) near.flags).isPowered()) {
					key |= 1 << k;
				}
			}
			
			int x = key * TILE_SIZE.x;
			int y = (2 + random.nextInt(2)) * TILE_SIZE.y;
			result = new Point(x, y);
			
			if (getTexture() != null && getTexture().getTexturePositionY() >= TILE_SIZE.y * 2) {
				if (getTexture().getTexturePositionX() == result.x) {
					return null; // texture already shows this connection variant
				}
			}
			
			return result;
		}

		// Unpowered: above level 1 the tile uses column 15, row 5 when locked and row 1 otherwise.
		// Else the column is the charge and the row is the level, plus 4 when locked.
		if (getLevel() > 1) {
			result = new Point(TILE_SIZE.x * (3 * 5),
					TILE_SIZE.y * ((isLocked() ? 2 : -2) + 3));
		} else {
			result = new Point(TILE_SIZE.x * ((PowerState) flags).getCharge(),
					TILE_SIZE.y * (getLevel() + (isLocked() ? 4 : 0)));
		}

		return result;
	}
	
	public final boolean isRoot() {
		// A root is an empty tile whose state matches level 2. Only roots can be switched on.
		return ((PowerState) flags).matchesLevel((byte) 2)
				&& getOccupant() == null;
	}

	@Override
	public final void onClick() {
		recalculateFlow(initialLevel);
	}

	/**
	 * The powered neighbour that no building stands on, where the road leaves this tile; null when
	 * there is none.
	 */
	public final Point2D getOutletPoint() {
		TileMap map = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
		// Neighbours are checked in DIRECTIONS order, and the first match wins.
		for (int k = 0; k < DIRECTIONS.length; k++) {
			PowerNode near = map.getAdjacentTile(DIRECTIONS[k], this);
			if (near != null && ((PowerState) near.flags).isPowered() && !(near.getOccupant() instanceof BuildingEntity)) {
				return near.getIsoPosition();
			}
		}
		return null;
	}

	public final Point getPlacementPoint() {
		// The powered bit chooses between the connection layout and the level layout.
		return computeTargetPoint(((PowerState) flags).isPowered());
	}
	
	public final void refreshPosition() {
		Point point = getPlacementPoint();
		// A null point means the texture is already right, so it is left alone.
		if (point != null) {
			getTexture().setTexturePosition(point.x,
				point.y);
		}
	}

	@Override
	public final TileFlags getFlags() {
		return (PowerState) flags;
	}

}
