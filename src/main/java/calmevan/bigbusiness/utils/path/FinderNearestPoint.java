/*
 * Searches outward from a start tile, ring by ring over adjacent tiles, for the nearest powered
 * tile and returns the route to it. The constructor seeds the open set with the start tile. Find
 * expands every open node each round, skips blocked tiles, stops at the first unvisited powered
 * neighbour, and rebuilds the route from parent links. Because each round advances one step, the
 * result has the fewest steps, with ties settled by hash map order.
 */
package calmevan.bigbusiness.utils.path;

import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.util.path.Path;
import org.anddev.andengine.util.path.Point;
import org.anddev.andengine.util.path.astar.PathNode;

public class FinderNearestPoint {
	private final Map<PowerNode, PathNode> mVisitedNodes;
	private final Map<PowerNode, PathNode> mOpenNodes;
	private final Point mFrom;

	/**
	 * @param from the tile the search starts from
	 */
	public FinderNearestPoint(final Point from) {
	    mVisitedNodes = new HashMap<PowerNode, PathNode>();
	    mOpenNodes = new HashMap<PowerNode, PathNode>();

		mFrom = from;
		mOpenNodes.put(((TileMap)GameActivity.getInstance().getLevel().getTileMap()).tileAt(mFrom), new PathNode(mFrom));
	}

	private Path getResult(final PathNode lastStep) {
		final Path result = new Path();

		PathNode previousStep = lastStep;
		// Walks the parent links back to the start and prepends each tile, so a chain P to A to S
		// yields the path S, A, P.
		while(previousStep.getParent() != null) {
			result.prepend(previousStep.getTile());
			previousStep = previousStep.getParent();
		}
		result.prepend(previousStep.getTile());

		return result;
	}
	
	public synchronized Path Find() {
		final TileMap tm = (TileMap) GameActivity.getInstance().getLevel().getTileMap();
		// A blocked start tile ends the search with null, as does an open set that runs out below.
		if (tm.isTileBlocked(mFrom)) {
			return null;
		}

		while (mOpenNodes.size() > 0) {
			final Map<PowerNode, PathNode> newOpenNodes = new HashMap<PowerNode, PathNode>();

			for (final PathNode existingNode : mOpenNodes.values()) {
				for (int direction = 0; direction < PowerNode.DIRECTIONS.length; direction++) {
					final PowerNode neighbour = tm.getAdjacentTile(PowerNode.DIRECTIONS[direction], tm.tileAt(existingNode.getTile()));

					if (neighbour != null) {
						final PathNode neighbourAtExistingNode = new PathNode(neighbour.getIsoPosition());
						neighbourAtExistingNode.setParent(existingNode);

						final PathNode visitedNodeForNeighbour = mVisitedNodes.get(neighbour);
						if (visitedNodeForNeighbour != null) {
							if (neighbourAtExistingNode.compareTo(visitedNodeForNeighbour) > 0 && newOpenNodes.containsKey(neighbour)) {
							    newOpenNodes.put(neighbour, neighbourAtExistingNode);
							}
						} else if (tm.isTileBlocked(neighbour.getIsoPosition())) {
						} else if (neighbour.getState().isPowered()) {
							return getResult(neighbourAtExistingNode);
						} else {
						    mVisitedNodes.put(neighbour, neighbourAtExistingNode);
						    newOpenNodes.put(neighbour, neighbourAtExistingNode);
						}
					}
				}

				PowerNode tile = tm.tileAt(existingNode.getTile());
				if (!mVisitedNodes.containsKey(tile)) {
					mVisitedNodes.put(tile, existingNode);
				}
			}

			mOpenNodes.clear();
			mOpenNodes.putAll(newOpenNodes);
			newOpenNodes.clear();
		}
		return null;
	}
}
