/*
 * Walks a pedestrian tile by tile along powered tiles. Each planStep looks at the tile in the
 * current direction: if it is powered, the walker steps there; otherwise the walker turns to the
 * next direction and moves to the new lane of its own tile. WalkListener calls planStep again when
 * each step ends. A walker standing on an unpowered tile ends the walk, which leads to its
 * removal.
 */
package calmevan.bigbusiness.pedestrian;

import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.entity.modifier.WrapperEntityModifier;
import org.anddev.andengine.util.path.Direction;

public final class WalkModifier extends WrapperEntityModifier {

	final PedestrianView pedestrian;

	public WalkModifier(PedestrianView pedestrian) {
		this.pedestrian = pedestrian;
		try {
			// An exception while planning the first step is swallowed, which may leave no wrapped
			// modifier.
			this.planStep();
		} catch (Exception ignore) {
			// ignore
		}
	}

	final void planStep() {
		TileMap map = (TileMap) GameActivity.getInstance().getLevel()
				.getTileMap();
		PowerNode current = map
				.tileAt(this.pedestrian.pedestrian.getIsoBounds().origin);

		// Finishing here notifies this modifier's listeners, including the PedestrianViewListener
		// that removes the walker.
		if (!current.getState().isPowered()) {
			this.onModifierFinished(this.pedestrian);
			return;
		}
		// The direction (0 to 3) indexes the main directions.
		Direction moveTo = Direction.MainDirections[this.pedestrian.pedestrian.direction];
		final PowerNode next = map.getAdjacentTile(moveTo, current);
		if (next != null && next.getState().isPowered()) {
			// The new direction comes from PowerNode.mirrorBits, applied to the old direction and
			// the move.
			this.pedestrian.pedestrian.direction = PowerNode.mirrorBits(
					(byte) this.pedestrian.pedestrian.direction,
					moveTo);
			// The logical tile changes now, before the sprite moves. The step below animates the
			// view to that tile.
			this.pedestrian.pedestrian.setIsoPosition(next.getIsoPosition());
			this.pedestrian
					.getSprite()
					.setFrame((byte) ((moveTo.getId() / 2 + 2) % 4));
			this.mModifier = new StepModifier(next.getIsoPosition(),
					this.pedestrian.pedestrian.direction, this);
		} else {
			// Turns to the next of the four directions: 3 wraps to 0.
			this.pedestrian.pedestrian.direction = (this.pedestrian.pedestrian.direction + 1) % 4;
			this.pedestrian.pedestrian.setIsoPosition(current.getIsoPosition());
			this.pedestrian
					.getSprite()
					.setFrame((byte) ((moveTo.getId() / 2 + 3) % 4));
			// Targets the walker's own tile, so the step only shifts it to the new direction's
			// lane.
			this.mModifier = new StepModifier(this.pedestrian.pedestrian
					.getIsoPosition(),
					this.pedestrian.pedestrian.direction, this);
		}
		// Each new step needs its own listener, or the walk would stop after one step.
		this.mModifier.addModifierListener(new WalkListener(this));
	}

}
