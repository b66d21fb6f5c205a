/*
 * A sky-layer map object that flies between buildings. The constructor places it at a random
 * visible screen point and loads its view for state 1. flyTo starts a chain: FinishListener runs
 * ArriveRunnable on landing, a timed BoardCallback then rescues and departs, and
 * CompletionRunnable runs the caller's callback. The view, HelicopterView, rebuilds itself from
 * the model layer indexed by state whenever setState or refresh changes it.
 */
package calmevan.bigbusiness.helicopter;

import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.objects.PlacedObject;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.util.path.Point;

public final class Helicopter extends PlacedObject {
	Point offset;
	Sound engineSound;
	/**
	 * Supplies the per-state layers that HelicopterView and ArriveRunnable index with state.
	 */
	protected Element model = null;
	/**
	 * Holds 1 or 2 in the shown code; it selects which model layer the view draws.
	 */
	int state;

	public Helicopter(Element model) {
		super();
		this.skipRegistration = true;
		this.model = model;
		this.layerId = Layers.SKY;
		// Without a model, nothing is placed: no view, offset or engine sound is created.
		if (this.model == null) {
			return;
		}
		int width = GameActivity.getInstance().getScreenSize().x;
		int height = GameActivity.getInstance().getScreenSize().y;
		GameActivity.getInstance().getLevel();

		// Picks a point within the screen size, then shifts it by the camera's minimum corner so
		// that it lies in the area currently shown.
		Point2D p = CityScene.randomPointIn(new IsoRect(0, 0, width, height));
		p.x += GameActivity.getInstance().getEngine().getCamera().getMinX();
		p.y += GameActivity.getInstance().getEngine().getCamera().getMinY();

		Point2D isoPos = Point2D.fromScreen(p.x, p.y);
		// Puts the bounds' origin one tile past isoPos minus the model's position vector, with the
		// model position as the size, so the footprint ends at the chosen point.
		this.isoBounds = new IsoRect(new Point2D(isoPos).subtract(this.model
				.getPosition()).add(Point2D.ONE), this.model.getPosition());

		Point spriteScreenPoint = isoPos.toScreen();
		Point isoBoundsScreenPoint = this.isoBounds.origin.toPointIso()
				.toScreen();
		// The screen gap between the chosen point and the bounds' origin, pushed down by one tile
		// height. HelicopterView subtracts it when placing the passenger sprites.
		this.offset = spriteScreenPoint.minus(isoBoundsScreenPoint).plus(
				new Point(0, Tile.TILE_SIZE.y));
		this.sprite = new HelicopterView(this);
		// State must be set before load, because load reads the model layer at this index.
		this.state = 1;
		this.getView().load();
		getLayer().attachChild(this.sprite);

		this.setMapPosition(this.getIsoBounds().origin);
		this.update(((CityScene) GameActivity.getInstance().getLevel())
				.getZoomScale());
		this.engineSound = SoundManager.getSound(SoundEffect.HELICOPTER);
		this.engineSound.setLooping(true);
		SoundManager.loadSound(SoundEffect.HELICOPTER);
		// Keeps the helicopter drawn above objects that use smaller z indexes on the same layer.
		setZIndex(10001);
	}

	/**
	 * The flight's duration is distance * 0.5 * 0.01 seconds: 300 px across and 100 px down gives
	 * 400 * 0.005 = 2 s.
	 */
	final void moveTo(Point begin, Point end, Runnable arriveCallback) {
		float distance = Math.abs(begin.x - end.x)
				+ Math.abs(begin.y - end.y);
		// duration grows with the Manhattan distance
		final float facor = 0.5f;
		float time = distance * facor *0.01f;
		MoveModifier moveModifier = new MoveModifier(time, begin.x,
				end.x , begin.y, end.y);
		moveModifier.addModifierListener(new FinishListener(this,
				arriveCallback));
		getView().registerEntityModifier(moveModifier);
	}


	/**
	 * Maps the angle from begin to end onto 0 to 8 by shifting it 480 degrees and ceiling its
	 * 45-degree sector. Straight right gives 120 and then 3; straight down (y grows) gives 210 and
	 * then 5; straight up gives 30 and then 1; straight left gives 300 and then 7.
	 */
	static byte directionOf(Point begin, Point end) {
		double angle = Math.atan2( end.y - begin.y , end.x - begin.x
				);
		angle = angle * 180f / Math.PI;
		angle += 480f;
		angle %= 360f;
		return (byte) Math.ceil(angle / 45f);
	}

	@Override
	public final void update(float zoomScale) {
		getView().tint(zoomScale);
	}

	public final void flyTo(BuildingEntity target, Runnable arriveCallback) {
		// The end point is corrected by the gap between the object's screen position and its
		// view's position, so the view itself arrives over the target.
		Point begin = this.getScreenPosition();
		Point2D offset = new Point2D(begin).subtract(this.getView().getPosition());
		Point end = target.getScreenPosition().minus(offset);
		double angle = Math.atan2( end.y - begin.y , end.x - begin.x
				);
		angle = angle * 180f / Math.PI;
		angle += 360f;
		angle %= 360f;
		byte dir = (byte) Math.ceil(angle / 45f);
		getView().setDirection(Helicopter.directionOf(this.getIsoPosition(), target.getIsoPosition()));
		// end is handed to ArriveRunnable, and BoardCallback later uses it as the start of the
		// departure.
		this.moveTo(begin, end,
				new ArriveRunnable(this, target, end, arriveCallback));
	}

	/**
	 * Reloads the view so that its body, passengers and offset come from the layer at the new
	 * state, then reapplies the zoom tint.
	 */
	public final void setState(int state) {
		this.state = state;
		getView().load();
		this.update(((CityScene) GameActivity.getInstance().getLevel())
				.getZoomScale());
	}

	@Override
	public final void finalize() throws Throwable {
		// Stops the looping engine sound that the constructor set up.
		this.engineSound.stop();
		this.engineSound = null;
		super.finalize();
	}

	public final Element getModel() {
		return this.model;
	}
	public final HelicopterView getView() {
		return (HelicopterView) super.getSprite();
	}

	@Override
	public final void refresh() {
		// Swaps 1 and 2: 1 becomes 2 and 2 becomes 1.
		this.state = 3 - this.state;
		this.getView().load();
		this.update(((CityScene) GameActivity.getInstance().getLevel())
				.getZoomScale());
	}
}
