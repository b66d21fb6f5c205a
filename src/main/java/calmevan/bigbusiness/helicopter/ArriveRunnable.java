/*
 * Runs when the helicopter's inbound flight ends over a building. It switches the helicopter to
 * state 2 and resumes the building, then schedules a BoardCallback on the GameTimer that carries
 * the same building, landing point and final callback.
 */
package calmevan.bigbusiness.helicopter;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.buildingview.BuildingEntity;

import org.anddev.andengine.util.path.Point;

final class ArriveRunnable implements Runnable {
	private final BuildingEntity passenger;
	final Helicopter helicopter;
	private final Point target;
	private final Runnable callback;

	ArriveRunnable(Helicopter helicopter, BuildingEntity facility,
			Point end, Runnable callback) {
		this.helicopter = helicopter;
		this.passenger = facility;
		this.target = end;
		this.callback = callback;
	}

	@Override
	public final void run() {

		this.helicopter.setState(2);
		this.passenger.resume();
		// Reads the layer for state 2, since setState ran just above. A depth of 48 gives 48 / 24
		// * 1000 = 2000 ms before boarding.
		int delay = (int) (this.helicopter.getModel()
				.getLayers().get(this.helicopter.state).getDepth() / 24f * 1000f);
		GameTimer.getTimer().scheduleDelayed(
				new BoardCallback(this, this.passenger, this.target, this.callback),
				delay);
	}
}
