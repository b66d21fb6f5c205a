/*
 * Holds the city's grid of PowerNode tiles, seeded from UserData's land bytes, and runs the edit
 * modes that change their lock and power state. setMode records a byte snapshot and onTouch edits
 * tiles according to the mode. confirmBuild then either sends the whole captured state to
 * GameLogic or restores the snapshot, and every path resets the mode. In mode 0, touches on locked
 * ground hand a RegionUnlockTask to ActionsHandler.BuyRegion. connectedTiles is refilled by a
 * flood fill from the tiles of UserMap's third object, and two A* finders search either this map
 * or the powered-only PathingTileMap.
 */
package calmevan.bigbusiness.map;

import com.calmevan.network.bank.billing.BillingStats;
import com.calmevan.network.levels.AchievementManager;

import java.util.ArrayList;
import java.util.HashMap;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsHandler;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.logic.BuildingRegistry;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.bigbusiness.power.grid.PowerState;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.bigbusiness.utils.iso.BBRegion;
import calmevan.bigbusiness.utils.path.FinderNearestPoint;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.map.TileSource;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.path.Direction;
import org.anddev.andengine.util.path.IPathFinder;
import org.anddev.andengine.util.path.Path;
import org.anddev.andengine.util.path.Point;
import org.anddev.andengine.util.path.astar.AStarPathFinder;

public final class TileMap extends calmevan.isoandengine.map.TileMap<Tile>
{
	Entity startMarker;
	Entity endMarker;

	/**
	 * State bytes captured when a mode starts, one per tile in row-major order; null whenever mode
	 * is 0.
	 */
	private byte[] snapshot;

	/**
	 * Здесь хранятся все клетки, связанные с исходными клетками сети
	 */
	private final HashMap<PowerNode, Object> connectedTiles = new HashMap<PowerNode, Object>();

	/**
	 * 0 means no edit mode; only setMode raises it and only confirmBuild sets it back to 0.
	 */
	private int mode = 0;

	/**
	 * Buildable 4×4 blocks, recreated by rebuildRegions and released in finalize.
	 */
	private final ArrayList<BBRegion> regions = new ArrayList<BBRegion>();

	protected final IPathFinder pathFinder;

	/**
	 * Конструктор класса {@link TileMap}
	 */
	public TileMap(final Point size, final Point tileSize)
	{
		super(size, tileSize);
		// Search depth covers every tile and diagonal moves are off. The first finder uses this
		// map's step costs and blocking rules; the second uses the powered-only adapter.
		pathFinder = new AStarPathFinder(this, getSize().x * getSize().y, false);
		tilePathFinder = new AStarPathFinder(new PathingTileMap(this), getSize().x * getSize().y, false);
	}

	/**
	 * Метод, высчитывающий количество различий между двумя массивами байт
	 *
	 * @param first   - первый массив байт
	 * @param second - второй массив байт
	 * @return целое число - количество различий
	 */
	private static int countDifferences(final byte[] first, final byte[] second)
	{
		// Masks off the top bit, so bytes that differ only there count as equal: 0x85 against 0x05
		// gives 0. Iterates over first's length, so second must be at least as long.
		int differences = 0;
		for (int i = 0; i < first.length; i++)
		{
			if (((first[i] ^ second[i]) & 0x7F) != 0)
			{
				differences++;
			}
		}
		return differences;
	}

	private Entity createMarker(final Point2D point, final boolean start)
	{
		// The entity sits at the tile's screen position. origin is the tile's source rectangle in
		// the sprite batch texture, reused for a half-transparent copy on start markers.
		final Point center = point.toScreen();
		final Point origin = tileAt(point).computeTargetPoint(true);
		final Entity result = new Entity(center.x, center.y);

		Sprite sprite;
		if (start)
		{
			sprite = new Sprite(-6, -6, TextureCache.getRegion("other/tutor_road.png"));
		}
		else
		{
			sprite = new Sprite(0, 0, TextureCache.getRegion("other/tile.png"));
			sprite.setColor(-31744);
		}
		result.attachChild(sprite);

		if (start)
		{
			final Sprite tile = new Sprite(0, 0, new TextureRegion(spriteBatch.getTexture(), origin.x, origin.y, Tile.TILE_SIZE.x, Tile.TILE_SIZE.y));
			tile.setAlpha(0.5f);
			result.attachChild(tile);

			// Scaled to 0.6 from its top edge and bounced around its initial Y by
			// PulseUpdateHandler.
			final Sprite marker = new Sprite(-10, -45, TextureCache.getAssetRegion("UI/images/arrow_pointer.png"));
			final float positionY = marker.getY();
			marker.setScaleCenterY(0);
			marker.setScale(0.6f);
			result.attachChild(marker);

			marker.registerUpdateHandler(new PulseUpdateHandler(this, marker, positionY));
		}

		// Attached to the overlay layer; the caller keeps the returned entity and must detach it
		// itself, as onTouch does.
		GameActivity.getInstance().getEngine().getScene().getChild(Layers.OVERLAY).attachChild(result);

		return result;
	}

	final PowerNode nodeAt(final int x, final int y)
	{
		return (PowerNode) (isoMap.contains(new Point(x, y)) ? super.getTile(x, y) : null);
	}

	public static Path findNearestPath(final Point start)
	{
		return new FinderNearestPoint(start).Find();
	}

	public final PowerNode getAdjacentTile(final Direction direction, final Tile tile)
	{
		// Null for a null tile or when the step leaves the map.
		return tile == null ? null : tileAt(new Point2D(tile.getIsoPosition()).translate(direction));
	}

	public final PowerNode getTileOffset(final Direction direction, final Tile tile, int offsetLength, int offsetWidth)
	{
		// tile must not be null; the result is null when the final point lies outside the map.
		Point2D current = new Point2D(tile.getIsoPosition());

		for(int i = 0; i < offsetLength; i++)
			current.translate(direction);

		// Determine perpendicular direction to have one side offsetted as well
		Direction offsetDirection = Direction.STOP;
		// Groups direction ids in pairs: ids 1 and 2 give DOWN, 3 and 4 LEFT, 5 and 6 UP, and 7 or
		// 0 RIGHT; for example (1+7)%8/2 = 0. When offsetWidth is 0, as in isBuildable and
		// RegionUnlockTask, the choice is never used.
		switch((direction.getId() + 7) % 8 / 2)
		{
			case 0:
				offsetDirection = Direction.DOWN;
				break;
			case 1:
				offsetDirection = Direction.LEFT;
				break;
			case 2:
				offsetDirection = Direction.UP;
				break;
			case 3:
				offsetDirection = Direction.RIGHT;
				break;
		}

		// Translate in the perpendicular direction
		for(int i = 0; i < offsetWidth; i++)
			current.translate(offsetDirection);

		return tileAt(current);
	}

	/**
	 * Метод, возвращающий {@link PowerNode}, находящийся в клетке,
	 * с координатами {@link Point} point
	 *
	 * @param point - координаты клетки
	 * @return {@link PowerNode}
	 */
	public final PowerNode tileAt(final Point point)
	{
		// Null when point lies outside the iso bounds; locked tiles are still returned.
		return (PowerNode) (isoMap.contains(point) ? super.getTileAt(point) : null);
	}

	@Override
	public final Tile getTile(final int x, final int y)
	{
		return nodeAt(x, y);
	}

	@Override
	protected final Tile createTile(final Point2D isoPoint)
	{
      Object directions = PowerNode.DIRECTIONS;

      UserMap map = UserMap.getInstance();
      UserData data = UserData.getInstance();
      byte array[] = data.getLand2();
      Point size = this.getSize();
      // The land array is row-major, at x + y × width, the same layout captureState and
      // restoreState use; with width 40, tile (5,2) reads index 85.
      byte status = array[isoPoint.x + isoPoint.y * size.x];
		return new PowerNode(isoPoint, status);
	}

	protected final IPathFinder tilePathFinder;

	public final IPathFinder getTilePathFinder()
	{
		return tilePathFinder;
	}

	public final void setMode(int id)
	{
		// Ignores 0, negative ids and a repeat of the current mode, so an edit in progress keeps
		// its original snapshot.
		if (id > 0 && id != mode)
		{
			mode = id;
			snapshot = captureState();

			if (mode == 4)
			{
				// Places a start marker on the first start point and an end marker on the last
				// one.
				startMarker = createMarker(GameSettings.startPoints[0], true);
				endMarker = createMarker(GameSettings.startPoints[GameSettings.startPoints.length - 1], false);
			}
		}
	}

	@Override
	public final void draw(TileSource pTileSource)
	{
		super.draw(pTileSource);
	}

	@Override
	public final void onTouch(final TouchEvent event)
	{
		final Point2D point = Point2D.fromScreen(event.getX(), event.getY());

		// contains is false for locked tiles, so touches on locked ground fall to the else branch
		// below.
		if (contains(point))
		{
			switch (mode)
			{
				case 1:
				{
					tileAt(point).onClick();
					// Counts every tile changed since setMode, not just this click, so once any
					// change exists each later click rolls a collection item again.
					final int differences = countDifferences(captureState(), snapshot);
					UserMap.getInstance().refreshPopulation();
					final int cost = BuildingRegistry.divideByThree(differences);

					if (differences > 0)
					{
                  final CollectionItem item = UserData.getInstance().getCollections().rollCollection(null, 10);

						if (item != null)
						{
							EventDispatcher.getInstance().dispatch(2, new CollectionSlot(item, null));
						}
					}

					HudLogic.getInstance().updateCostOfWorkBox(cost);
					break;
				}
				case 2:
					tileAt(point).setActive(true);
					break;
				case 3:
					tileAt(point).setActive(false);
					break;
				case 4:
					// Only the first start point that is not yet powered is considered, and a
					// touch anywhere else does nothing. With three points and point 0 powered,
					// touching point 1 powers it and moves the start marker to point 2. No end
					// marker is made, since point 2 is itself the last.
					for (int i = 0; i < GameSettings.startPoints.length; i++)
					{
						if (tileAt(GameSettings.startPoints[i]).getState().isPowered())
						{
							continue;
						}
						if (point.equals(GameSettings.startPoints[i]))
						{
							tileAt(point).setActive(true);
							if (startMarker != null)
							{
								startMarker.detachSelf();
								startMarker = null;
							}
							if (endMarker != null)
							{
								endMarker.detachSelf();
								endMarker = null;
							}
							// Powering the last start point ends the sequence by showing the
							// confirmation buttons.
							if (i + 1 == GameSettings.startPoints.length)
							{
                        HudLogic.getInstance().showConfirmationButtons(true, false);
								break;
							}
							else
							{
								startMarker = createMarker(GameSettings.startPoints[i + 1], true);
								i++;
								if (i + 1 < GameSettings.startPoints.length)
								{
									endMarker = createMarker(GameSettings.startPoints[GameSettings.startPoints.length - 1], false);
								}
							}
						}
						break;
					}
					break;
			}
		}
		else
		{
			if (!isoMap.contains(point))
			{
				return;
			}

			switch (mode)
			{
				case 0:
					// Rounds down to the block corner, so (9,6) becomes (8,4).
					point.x = point.x - (point.x % 4);
					point.y = point.y - (point.y % 4);

					PowerNode tile = nodeAt(point.x, point.y);
					if(tile != null && isBuildable(tile) && !UserData.getInstance().isTutorActive())
					{
						ActionsHandler.BuyRegion(new RegionUnlockTask(this, tile));
					}
			}
		}
	}

	public final void applyPath(final Path path)
	{
		// A null path changes nothing; every point on the path must lie inside the map.
		if (path != null)
		{
			for (int i = 0; i < path.getLength(); i++)
			{
				final PowerNode tile = tileAt(path.getTile(i));

				if (!tile.getState().isPowered())
				{
					tile.getState().setPowered(true);
					tile.refreshPosition();

					for (int j = 0; j < PowerNode.DIRECTIONS.length; j++)
					{
						final PowerNode adjacentTile = getAdjacentTile(PowerNode.DIRECTIONS[j], tile);
						if (adjacentTile != null && adjacentTile.getState().isPowered())
						{
							adjacentTile.refreshPosition();
						}
					}
				}
			}
			getSpriteBatch().updateTextureRegions();
			updateConnectedTiles();
		}
	}

	public final void confirmBuild(final boolean confirmed)
	{
		boolean state = true;
		if (confirmed)
		{
			final byte[] result = captureState();

			switch (mode)
			{
				case 1:
				{
					// Counts changed tiles whose flag is 0, grouped by level; extractLevel must
					// return 0 to 2 to stay inside this array.
					final int[] tries = new int[3];
					for (int i = 0; i < result.length; i++)
					{
						if (result[i] != snapshot[i])
						{
							if (PowerState.getFlag(result[i]) == 0)
							{
								tries[PowerState.extractLevel(result[i])]++;
							}
						}
					}

					final int differences = countDifferences(result, snapshot);
					GameLogic.getInstance();
					// Sends the full state plus the change count. On failure the snapshot is
					// restored and the mode dropped without any achievement or stats update.
					final OperationResult status = GameLogic.buyLand(result, differences);
					if (status.getStatus() != "success")
					{
                  StatusChecker.check(status, "");
						restoreState(snapshot);
						mode = 0;
						snapshot = null;
						return;
					}

					// Changed tiles of levels 2, 0 and 1 feed achievements 22, 23 and 24.
					if (tries[2] != 0)
					{
						AchievementManager.addProgress(Integer.valueOf(22), Integer.valueOf(tries[2]));
					}
					if (tries[0] != 0)
					{
						AchievementManager.addProgress(Integer.valueOf(23), Integer.valueOf(tries[0]));
					}
					if (tries[1] != 0)
					{
						AchievementManager.addProgress(Integer.valueOf(24), Integer.valueOf(tries[1]));
					}
					UserMap.getInstance().refreshPopulation();
					BillingStats.addLandscapeEvent(BuildingRegistry.divideByThree(differences));

					mode = 0;
					snapshot = null;
					return;
				}
				case 2:
				case 4:
					// Modes 2 and 4 send false to setRoad, while mode 3 sends true.
					state = false;
					break;
				case 3:
					break;
				// Mode 0 or any other id ends without sending or restoring anything.
				default:
					mode = 0;
					snapshot = null;
					return;
			}
			// Connectivity and buildings are refreshed before the new road state is sent.
			updateConnectedTiles();
			((CityScene) GameActivity.getInstance().getLevel()).refreshBuildings();
			GameLogic.getInstance();
			GameLogic.setRoad(result, Boolean.valueOf(state));
			mode = 0;
			snapshot = null;
			return;
		}

		// Cancelling restores the snapshot, so setMode must have run first.
		restoreState(snapshot);
		mode = 0;
		snapshot = null;
	}

	public final void restoreState(final byte[] data)
	{
		// All states are restored before any position refresh, so no refresh runs against a partly
		// restored map.
		for (int i = 0; i < data.length; i++)
		{
			nodeAt(i % getSize().x, i / getSize().x).getState().restore(data[i]);
		}

		for (int i = 0; i < data.length; i++)
		{
			nodeAt(i % getSize().x, i / getSize().x).refreshPosition();
		}
		getSpriteBatch().updateTextureRegions();
	}

	public final boolean isBuildable(final PowerNode tile)
	{
		// A block is buildable when this tile is locked and unpowered and the block 4 tiles away
		// in some direction is unlocked; null gives false.
		if (tile != null)
		{
			if (tile.getState().isLocked() && !tile.getState().isPowered())
			{
				for (int i = 0; i < PowerNode.DIRECTIONS.length; i++)
				{
                  PowerNode adjacentTile = getTileOffset(PowerNode.DIRECTIONS[i], tile, 4, 0);
					if (adjacentTile != null && !adjacentTile.getState().isLocked())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public final boolean contains(final Point point)
	{
		// Treats locked tiles as outside, which onTouch and both blocking rules depend on.
		return super.contains(point) && !tileAt(point).getState().isLocked();
	}

	public final byte[] captureState()
	{
		final byte[] result = new byte[isoMap.size.x * isoMap.size.y];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = nodeAt(i % getSize().x, i / getSize().x).getState().getBits();
		}
		return result;
	}

	public final ArrayList<PowerNode> getOwnedTiles()
	{
		ArrayList<PowerNode> result = new ArrayList<PowerNode>();

		for (int i = 0; i < tiles.length; i++)
		{
			for (int j = 0; j < tiles[i].length; j++)
			{
				final PowerNode tile = nodeAt(i, j);
				if (tile.getState().isPowered())
				{
					result.add(tile);
				}
			}
		}
		return result;
	}

	public final HashMap<PowerNode, Object> getConnectedTiles()
	{
		return connectedTiles;
	}

	@Override
	public final Tile getTileAt(final Point point)
	{
		return tileAt(point);
	}

	public final void updateConnectedTiles()
	{
		// Rebuilt from scratch on each call by a breadth-first flood from each powered source
		// tile. segment is the current frontier and nextSegment holds the newly reached powered
		// neighbours. A source tile already reached from an earlier one starts no new flood. This
		// class stores only null values, so the maps act as sets.
		connectedTiles.clear();
		final HashMap<PowerNode, Object> segment = new HashMap<PowerNode, Object>();

		for (Point2D towerTile : UserMap.getInstance().getThirdObject().getView().getTiles())
		{
			segment.clear();
			final PowerNode tile = tileAt(towerTile);
			if (tile.getState().isPowered())
			{
				if (!connectedTiles.containsKey(tile))
				{
					connectedTiles.put(tile, null);
					segment.put(tile, null);
				}
				while (segment.size() > 0)
				{
					final HashMap<PowerNode, Object> nextSegment = new HashMap<PowerNode, Object>();
					for (PowerNode current : segment.keySet())
					{
						if (!connectedTiles.containsKey(current))
						{
							if (current.getState().isPowered())
							{
								connectedTiles.put(current, null);
							}
						}

						for (int i = 0; i < PowerNode.DIRECTIONS.length; i++)
						{
							final PowerNode adjacentTile = getAdjacentTile(PowerNode.DIRECTIONS[i], current);
							if (adjacentTile != null)
							{
								if (!connectedTiles.containsKey(adjacentTile))
								{
									if (adjacentTile.getState().isPowered())
									{
										connectedTiles.put(adjacentTile, null);
										nextSegment.put(adjacentTile, null);
									}
								}
							}
						}
					}
					segment.clear();
					segment.putAll(nextSegment);
					nextSegment.clear();
				}
				segment.clear();
			}
		}
	}

	public final int countFreeTiles()
	{
		int result = 0;

		for (int i = 0; i < getSize().x; i++)
		{
			for (int j = 0; j < getSize().y; j++)
			{
				final PowerNode tile = nodeAt(i, j);
				if (!tile.getState().isLocked())
				{
					result++;
				}
			}
		}
		// Counts unlocked tiles, divides by 16 and subtracts 9: 208 unlocked tiles give 13 − 9 =
		// 4, and fewer than 144 give a negative result.
		return result / 16 - 9;
	}

	@Override
	public final void finalize() throws Throwable
	{
		snapshot = null;
		connectedTiles.clear();

		if (regions != null)
		{
			for (BBRegion region : regions)
			{
				region.finalize();
			}

			regions.clear();
		}

		super.finalize();
	}

	public final void rebuildRegions()
	{
		for (BBRegion region : regions)
		{
			try
			{
				region.finalize();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		regions.clear();

		// Scans block corners in steps of 4 up to and including the size; corners past the edge
		// give null, which isBuildable rejects.
		for (int i = 0; i <= isoMap.size.x; i += 4)
		{
			for (int j = 0; j <= isoMap.size.y; j += 4)
			{
				if (isBuildable(nodeAt(i, j)))
				{
					regions.add(new BBRegion(new IsoRect(i, j, 4, 4)));
				}
			}
		}
	}

	@Override
	public final int getStepCost(final Point from, final Point to)
	{
      // Powered tiles cost 1 and others 3, so paths prefer running along existing power.
      return tileAt(to).getState().isPowered() ? 1 : 3;
	}

	@Override
	public final boolean isTileBlocked(final Point point)
	{
      // pathFinder can only cross unlocked root tiles.
      return !contains(point) || !tileAt(point).isRoot();
	}
}
