/*
 * Second stage of a helicopter trip, fired by the GameTimer once the landing delay has passed. It
 * puts the helicopter back in state 1, runs the rescue logic for the building, picks a random
 * point in the city and flies there. The caller's final callback rides along inside a
 * CompletionRunnable and runs when that departing flight ends.
 */
package calmevan.bigbusiness.helicopter;

import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.iso.Point2D;
import calmevan.isoandengine.utils.timer.TimerCallback;

import org.anddev.andengine.util.path.Point;

final class BoardCallback extends TimerCallback {
	private final BuildingEntity passenger;
	private final Point target;
	private final Runnable onDone;
	final ArriveRunnable arrival;

	BoardCallback(ArriveRunnable arriveRunnable, BuildingEntity facility,
			Point end, Runnable callback) {
		this.arrival = arriveRunnable;
		this.passenger = facility;
		this.target = end;
		this.onDone = callback;
	}

	@Override
	public final void Callback(Object sender) {
		this.arrival.helicopter.setState(1);
		this.arrival.helicopter.getView().setDirection((byte) 4);
		GameLogic.getInstance().performRescue(this.passenger.getLogic());
		CityScene city = (CityScene) GameActivity
				.getInstance()
				.getLevel();
		Point2D arrivalTile = city.getRandomPoint();
		// Turns the body toward the chosen point, measured from the building's iso position.
		this.arrival.helicopter.getView().setDirection(Helicopter.directionOf(this.passenger.getIsoPosition(), arrivalTile));
		// The departure starts from the landing point that flyTo computed, so the view carries on
		// from where the inbound move left it.
		this.arrival.helicopter.moveTo(this.target,
				arrivalTile.toScreen(),
				new CompletionRunnable(this, this.onDone));
	}
}
