package calmevan.isoandengine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.anddev.andengine.util.path.Path;
import org.anddev.andengine.util.path.Point;
import org.anddev.andengine.util.path.astar.AStarPathFinder;
import org.junit.Test;

import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.utils.iso.Point2D;

public class TileMapPathTest {
	private static final byte WALL = 0;
	private static final int SIDE = 5;

	/** A square map whose walls are tiles with flag 0 set; every step costs 1. */
	private static final class GridMap extends TileMap<Tile> {
		GridMap() {
			super(new Point(SIDE, SIDE), new Point(0, 0));
		}

		@Override
		protected Tile createTile(Point2D position) {
			return new Tile(position);
		}

		@Override
		public int getStepCost(Point from, Point to) {
			return 1;
		}

		@Override
		public boolean isTileBlocked(Point tile) {
			return getTileAt(tile).hasFlag(WALL);
		}

		void wall(int x, int fromY, int toY) {
			for (int y = fromY; y <= toY; y++) {
				getTile(x, y).setFlag(WALL, true);
			}
		}
	}

	@Test
	public void pathGoesRoundTheWallThroughItsGap() {
		final GridMap map = new GridMap();
		map.wall(2, 0, 3);

		final Path path = new AStarPathFinder(map, SIDE * SIDE, false).FindPath(SIDE * SIDE, new Point(0, 0), new Point(4, 0));

		assertNotNull(path);
		// Down to the gap in row 4, across, and back up: 12 steps, 13 tiles with start and end.
		assertEquals(13, path.getLength());
		assertEquals(new Point(0, 0), path.getTile(0));
		assertEquals(new Point(4, 0), path.getTile(path.getLength() - 1));
		for (int i = 0; i < path.getLength() - 1; i++) {
			final Point step = new Point(path.getTile(i + 1)).minus(path.getTile(i));
			assertEquals(1, Math.abs(step.x) + Math.abs(step.y));
			assertFalse(map.isTileBlocked(path.getTile(i + 1)));
		}
		assertEquals(new Point(2, 4), path.getTile(6));
		assertNull(path.getDirectionToNextStep(path.getLength() - 1));
	}

	@Test
	public void noPathWhenTheWallCutsTheMap() {
		final GridMap map = new GridMap();
		map.wall(2, 0, SIDE - 1);

		assertNull(new AStarPathFinder(map, SIDE * SIDE, false).FindPath(SIDE * SIDE, new Point(0, 0), new Point(4, 0)));
	}
}
