/*
 * A one-tile walker on the road network. On construction it attaches its PedestrianView, registers
 * itself in the level's object list, places and tints the view, and starts the walk. WalkModifier
 * changes direction (0 to 3) and the tile, and every screen placement goes through offsetFor, so
 * the walker keeps to a lane that depends on direction.
 */
package calmevan.bigbusiness.pedestrian;

import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.objects.PlacedObject;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.path.Point;

public final class Pedestrian extends PlacedObject {
	int direction;

	public Pedestrian(Point2D topRight) {
		// Occupies exactly one tile, with its origin at topRight.
		this.isoBounds = new IsoRect(topRight, Point2D.ONE);
		this.sprite = new PedestrianView(this);
		((PedestrianView) this.sprite).setCullingEnabled(true);
		// Attaches to the scene child at this object's layerId.
		GameActivity.getInstance().getEngine().getScene()
				.getChild(this.layerId).attachChild(this.sprite);
		try {
			// A failure to register is only logged, and construction carries on.
			GameActivity.getInstance().getLevel().getObjectList().add(this);
		} catch (Exception e) {
			BBLog.Error(e);
		}
		this.setMapPosition(this.getIsoBounds().origin);
		this.update(((CityScene) GameActivity.getInstance().getLevel())
				.getZoomScale());

		((PedestrianView) super.getSprite()).startWalk();
	}

	/**
	 * Moves a tile's screen point onto a lane. Even directions centre x and put y at a tenth of a
	 * tile for direction 0, or nine tenths for direction 2. Odd directions centre y and put x at
	 * nine tenths of a tile for direction 1, or a tenth for direction 3.
	 */
	final static Point offsetFor(Point pos, int direction) {
		Point point = new Point(pos);
		if ((direction & 1) == 0) {
			point.x += Tile.TILE_SIZE.x / 2f;
			point.y += Tile.TILE_SIZE.y / 10f + Tile.TILE_SIZE.y * 0.8f
					* (direction / 2);
		} else {
			point.x += Tile.TILE_SIZE.x / 10f + Tile.TILE_SIZE.x * 0.8f
					* (1 - direction / 2);
			point.y += Tile.TILE_SIZE.y / 2f;
		}
		return point;
	}

	@Override
	public final void update(float zoomScale) {
		((PedestrianView) super.getSprite()).setTint(zoomScale);

		// The bubble, when present, gets the same zoom blend as the walker.
		if (this.bubbleSprite != null) {
			this.bubbleSprite.setColorWithChilds(ColorUtils.BlendColor(
					-11711130, -1, zoomScale));
		}
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void setScreenPosition(float x, float y) {
		// Coordinates are truncated to int before the lane offset is added.
		Point offset = offsetFor(new Point((int) x, (int) y), this.direction);
		super.setScreenPosition(offset.x, offset.y);

	}

	public final void setIsoPosition(Point2D position) {
		// Moves the walker's tile, and the tile it holds, so no road tile stays held where it has
		// been. The sprite moves through the step modifier.
		moveTo(position);
		// Once a step has been planned, the walker is no longer in the level's object list. A
		// failed removal is only logged.
		try {
			GameActivity.getInstance().getLevel().getObjectList()
					.remove(this);
		} catch (Exception e) {
			BBLog.Error(e);
		}

	}

	@Override
	public final void setScreenPosition(Point position) {
		// Applies the same lane shift as the float overload, using the current direction.
		position = Pedestrian.offsetFor(position, this.direction);
		super.setScreenPosition(position);

	}

	@Override
	public final String toString() {
		return "Man" + this.getIsoBounds();
	}

}
