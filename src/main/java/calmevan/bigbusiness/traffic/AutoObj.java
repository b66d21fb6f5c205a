/*
 * Models one delivery car that shuttles between buildings and shows its progress in a bubble. The
 * constructor finds three service tiles: the main building's (start), the slot building's (target)
 * and the pending building's (exit). load places the car once the start tile is free, and 500 ms
 * later ShowCallback sends it to the target. From there stepTo and the runnables alternate with
 * moveTo. An even step fills the bar and shows a task resource before driving to the exit. An odd
 * step drains the bar before driving back to the target, or, after the last task, to the start.
 * finish reports result and phase to the TransportListener and fades the car out.
 */
package calmevan.bigbusiness.traffic;

import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.logic.BuildingSlot;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.TransportListener;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.objects.PlacedObject;
import calmevan.bigbusiness.objects.ProgressBar2;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.iso.BBObjMesh;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.Logger2;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.path.Point;

public final class AutoObj extends PlacedObject {
	public AutoObj(BuildingSlot model, TransportListener callback) {
		this.model = model;
		this.callback = callback;
		CityScene scene = (CityScene) GameActivity.getInstance().getLevel();
		startPoint = scene.getBuilding(UserMap.getInstance().getMainObject())
				.findServiceTile();
		targetPoint = scene.getBuilding(model.getBuilding()).findServiceTile();
		exitPoint = scene.getBuilding(model.getPendingBuilding()).findServiceTile();
		// A missing target or exit tile ends the trip at once with result 1 and phase still 0,
		// before any sprite is made.
		if (targetPoint == null || exitPoint == null) {
			finish(1);
			return;
		}
		// A missing start tile reports result 1 with phase 2.
		if (startPoint == null) {
			Logger2.logError("Can't create BBAutoObj "
					+ model.getPrototype().getName());
			this.phase = 2;
			finish(1);
			return;
		}
		// The car fills a single tile, starting at startPoint.
		this.isoBounds = new IsoRect(startPoint, Point2D.ONE);
		SoundManager.loadSound(SoundEffect.AUTO);
		load();
	}

	final BuildingSlot model;
	private TransportListener callback;
	private BBObjMesh mesh;
	/**
	 * Bubble kind set before each show(); createSprite switches on it.
	 */
	AutoState state;

	Point2D startPoint;
	Point2D targetPoint;
	Point2D exitPoint;
	/**
	 * Next bubble step; the runnables pass its value to stepTo and then increment it.
	 */
	int stepIndex = 0;
	/**
	 * Trip stage reported with each result: 0 before the first move, 1 driving to the target, 2
	 * after a resource was shown, 3 back to the target, 4 heading home.
	 */
	int phase = 0;

	// even steps fill the progress bar, odd steps drain it
	final void stepTo(int step) {
		// Worked trace for 2 tasks. Step 0 fills, shows resource 0 and goes to the exit. Step 1
		// drains and goes back to the target. Step 2 fills, shows resource 1 and goes to the exit.
		// Step 3 gives 3/2 = 1 >= 1, so end is true: it drains, drives to the start and finishes
		// with 0.
		final boolean end = step / 2 >= model.getTasks().size() - 1;
		if (step % 2 != 0) {
			hide();
			Runnable steelM_rEListener = new StepRunnable(this,
					end);
			if(state!=AutoState.Progress){
				hide();
			}

			state=AutoState.Progress;
			
			show();
			// Drains the bar from 1 to 0 over one second, then StepRunnable moves the car on.
			bubbleSprite.registerEntityModifier(	
					new AutoSpanModifier(this, 1f, 0.0f, steelM_rEListener)
					);
		} else {
			int stepOffset = step / 2;
			Runnable resM_rEListener = new ResourceRunnable(this,
					stepOffset);
			if(state!=AutoState.Progress){
				hide();
			}

			state=AutoState.Progress;
			
			show();
			// Fills the bar from 0 to 1 over one second, then ResourceRunnable shows task
			// stepOffset; step 4 shows task 2.
			bubbleSprite.registerEntityModifier(
					new AutoSpanModifier(this, 0, 1f, resM_rEListener)
					);
		}
	}

	final void showResource(int index) {
		if (state != AutoState.Resource) {
			hide();
		}
		state = AutoState.Resource;
		// index must be below the task count, or get throws.
		Resource res = model.getTasks().get(index);
		resourceIndex = res.getId();
		show();
	}

	final void load() {
		// If another object holds the start tile, the car is not placed; load retries in 550 ms
		// through ReloadCallback.
		if (((CityScene) GameActivity.getInstance().getLevel()).getHud()
				.tileAt(startPoint).getOccupant() != null) {
			GameTimer.getTimer().scheduleDelayed(new ReloadCallback(this), 550);
			return;
		}
		try {
			sprite = new CarView(this);
			
			((CarView) super.getSprite()).setCullingEnabled(true);
			
			getLayer().attachChild(sprite);
			
			// Placed through setMapPosition so the heading offset applies from the first frame.
			setMapPosition(getIsoBounds().origin);
			
			((CarView) super.getSprite()).setAlpha(0.0f);
			((CarView) super.getSprite()).registerEntityModifier(new AlphaModifier(
				0.5f, 0.0f, 1.0f));
			
			// Applies the current zoom tint right away.
			update(((CityScene) GameActivity.getInstance().getLevel()).getZoomScale());
		} catch (Exception e) {
			// On failure no ShowCallback is scheduled, so the trip does not start.
			Logger2.logError("On Load BBAutoObj " + model.getPrototype().getName(), e);
			return;
		}

		if (callback != null) {
			TransportListener listener = callback;
		}
		// Half a second after placement, ShowCallback starts the drive to the target.
		GameTimer.getTimer().scheduleDelayed(new ShowCallback(this), 500);
	}

	@Override
	public void update(float zoom) {
		((CarView) super.getSprite()).setTint(zoom);
		// Mixes two fixed colors in proportion to zoom and passes the result to tint.
		int color = ColorUtils.BlendColor(-11711130, -1, zoom);
		tint(color);
	}

	@Override
	public void setMapPosition(Point2D pos) {
		// The drawn spot depends on heading: the tile's screen position is shifted by CarView's
		// offset for the current direction.
		moveTo(pos);
		Point screenPos = getScreenPosition();
		setScreenPosition(
				screenPos.plus(CarView
						.offsetForDirection(((CarView) super.getSprite()).getDirection())));
	}

	public final void moveTo(Point2D pos, boolean fast, Runnable onMoveEnd) {
		// Already on pos: onMoveEnd runs synchronously and no modifier is made.
		if (getIsoBounds().origin.equals(pos)) {
			if (onMoveEnd != null)
				onMoveEnd.run();
			return;
		}
		// MoveModifier2 finds the path in its constructor; RunnableListener runs onMoveEnd when it
		// finishes.
		MoveModifier2 emod = new MoveModifier2(this, pos, fast);
		emod.addModifierListener(new RunnableListener(this, onMoveEnd));
		super.getSprite().registerEntityModifier(emod);
	}

	@Override
	public void moveTo(Point2D pos) {
		super.moveTo(pos);
		// mesh, when present, follows the car's tile position.
		if (mesh != null)
			mesh.setPosition(pos);
	}

	final void finish(int result) {
		if (callback != null) {
			// Results used here: 0 after returning home, 1 when a service tile is missing, 2 from
			// MoveModifier2 when no path or detour exists.
			callback.onTransportResult(this, result, phase);
		}
		fadeOut();
	}

	@Override
	protected final BaseRectangle createSprite() {
		BaseRectangle sprite = null;
		// Resource gives the frame from createBackFrame; Progress gives a ProgressBar2 that
		// AutoSpanModifier writes to.
		switch (state) {
		case Resource:
			sprite = createBackFrame();
			break;
		case Progress:
			sprite = new ProgressBar2();
			break;
		}
		return sprite;
	}

	public final void fadeOut() {
		try {
			// Modifiers on the car sprite are cleared so no pending move listener fires during the
			// 0.5 s fade, which ends in AutoObjFinishListener.
			super.getSprite().clearEntityModifiers();
			super.getSprite().registerEntityModifier(
					new AlphaModifier(0.5f, 1f, 0f,
							new AutoObjFinishListener(this)));
		} catch (Exception e) {
			try {
				// If the fade cannot be set up, the object is finalized straight away.
				finalize();
			} catch (Throwable e1) {
				BBLog.Error(e1);
			}
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public final String toString() {
		return "Auto" + getIsoBounds();
	}

	public final BuildingSlot getModel() {
			return model;
	}
	public CarView getSprite2() {
		
		return (CarView) super.getSprite();
	}
}
