/*
 * Shows a falling resource, sale or collection item on the drops layer. Each constructor sets the
 * texture name and calls Load. Load registers the drop in CurrentDrops and builds a DropSprite,
 * then starts the flight at once when the texture is in hardware, or later through
 * DropTextureListener. StartFly attaches and registers the sprite, draws random Bezier control
 * points and schedules DropAnimTask on its own Timer every TIMEUP milliseconds. The ticks counter
 * is shared with that task; touches and ForceUpAll lock the drop and push ticks up to TIME.
 */
package calmevan.bigbusiness.objects;


import com.calmevan.network.sales.Sale;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.utils.Logger2;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.path.Point;

/**
 * ItemDrop - падающий ресурс или продажа
 * 
 *
 */
public class ItemDrop {
	private static final int TIMEFLY = 10;
	private static final int TIMEUP = 50;
	private static final int TIME = 200;

	/**
	 * The copy-on-write list lets ForceUpAll iterate while drops are added or removed on other
	 * threads.
	 */
	public static final List<ItemDrop> CurrentDrops = new CopyOnWriteArrayList<ItemDrop>();
	private static final Random mRnd;
	/**
	 * The sign drawn for the previous drop's startControl.x, which StartFly uses to alternate
	 * sides.
	 */
	private static int mLastRand;
	private static final float RANDSCALE = 2;

	private Point startControl, endControl;
	private String mName;

	Point spawnPoint;
	RectangularShape mEntity;
	int ticks = 0;
	final Point mPoint;
	float mScale = 1f;
	int mValue;
	DropType mType;
	Object mAdvanced = null;

	/**
	 * Quadratic Bezier with its first point at the origin, so the result is an offset from the
	 * start. For t=0.5, startControl.x=40 and endControl.x=100: 0.5*2*0.5*40 + 0.25*100 = 45.
	 */
	final Point bezierPoint(float t) {
		Point p = new Point();
		p.x = (int) ((1 - t) * 2 * t * startControl.x + t * t * endControl.x);
		p.y = (int) ((1 - t) * 2 * t * startControl.y + t * t * endControl.y);

		return p;
	}
	
	/**
	 * Skips every drop to the end of its timeline. Drops whose ticks already passed TIME keep
	 * their value.
	 */
	public static void ForceUpAll() {
		Logger2.logDebug("ForceUpAll");
		
		for (ItemDrop drop : CurrentDrops) {
			synchronized (drop) {
				Logger2.logDebug("Force " + drop);
				if (drop.ticks < TIME) {
					drop.ticks = TIME;
				}
			}
		}
	}
	
	static {
		mRnd = new Random();
		mLastRand = 1;
	}

	private synchronized void Load() {
		CurrentDrops.add(this);
		Logger2.logDebug("CurrentDrops.add " + this);
		
		startControl = new Point();
		endControl = new Point();
		try {
			TextureRegion res = TextureCache.getAssetRegion(mName);
			mEntity = new DropSprite(this, mPoint.x, mPoint.y, res);

			if (res.getTexture().isLoadedToHardware()) {// if texture already loaded
				if (mEntity != null) {
					StartFly();
				}
			} else {
				res.getTexture().setTextureStateListener(new DropTextureListener(this, res.getTexture().getTextureStateListener()));
			}
		} catch (Exception e) {
			// On any failure the drop is taken out of the list and AddRes runs, so the reward is
			// still granted without the animation.
			BBLog.Error("On load drop error: (" + mName + ")", e);
			CurrentDrops.remove(this);
			AddRes();
		}
	}

	final void OnCollectionDrop(Point p) {
		// Only the CollectionSlot constructor sets mAdvanced, so only collection drops add a HUD
		// element. The drop scale is multiplied by the camera zoom.
		if (mAdvanced != null) {
			HudLogic inst = HudLogic.getInstance();
			
			float scale = mScale;
			scale *= GameActivity.getInstance().getCamera().getZoomFactor();
			
			inst.addCollectionElement(new android.graphics.Point(p.x, p.y), scale, (CollectionSlot) mAdvanced);
		}
	}

	/**
	 * Random integer in [min; max]
	 */
	private int Rand(int min, int max) {
		// Rand(-30, 30) calls nextInt(61), which gives 0..60, then adds -30.
		return mRnd.nextInt(max - min + 1) + min;
	}

	/**
	 * Empty hook that subclasses override. Load calls it when it fails.
	 */
	public void AddRes() {
	};

	public ItemDrop(Point p, int value, DropType type) {
		mPoint = p;
		mValue = value;
		mType = type;
		mName = mType.texturePath;

		Load();
	}
	
	public ItemDrop(Point p, Sale sale) {
		mPoint = p;
		mValue = 0;
		mType = DropType.COLL;
		mName = sale.getImg();
		mAdvanced = null;

		// With no image the drop is never loaded, listed or shown.
		if (mName != null) {
			Load();
		}

	}

	public ItemDrop(Point p, CollectionSlot collection) {
		mPoint = p;
		mValue = 0;
		mType = DropType.COLL;
		mName = collection.getImagePath();
		mAdvanced = collection;

		Load();
	}

	final void StartFly() {// start animation
		GameActivity.getInstance().getLevel().getScene().getChild(Layers.DROPS).attachChild(mEntity);
		GameActivity.getInstance().getLevel().getScene().registerTouchArea(mEntity);

		startControl.x = (int) (Rand(-30, 30) * RANDSCALE);
		// mLastRand keeps the sign that was drawn, not the flipped one. With last=1 and a draw of
		// -40, x becomes +40 and last becomes -1. A zero draw leaves mLastRand unchanged.
		if (startControl.x != 0) {
			int newRand = startControl.x / Math.abs(startControl.x);
			if (newRand != mLastRand) {
				startControl.x *= -1;
			}
			mLastRand = newRand;

		}
		// Rand(40, 60) scaled by 2 gives 80..120.
		startControl.y = (int) (Rand(40, 60) * RANDSCALE);

		// The end point has the same horizontal side as the start, or the negative side when
		// startControl.x is 0. Its x magnitude is 80..120 and its y is -60..60.
		endControl.x = (int) ((startControl.x > 0 ? 1 : -1) * Rand(40, 60) * RANDSCALE);
		endControl.y = (int) (Rand(-30, 30) * RANDSCALE);

		mEntity.setScale(mScale);
		Timer timer = new Timer();
		// A new Timer thread per drop, with no initial delay.
		timer.scheduleAtFixedRate(new DropAnimTask(this), 0, TIMEUP);
	}

	protected boolean onTouched(TouchEvent pSceneTouchEvent) {
		// Only finger-up counts. It jumps the animation to TIME and removes the touch area so the
		// sprite gets no more touches.
		if (pSceneTouchEvent.isActionUp()) {
			synchronized (this) {
				if (ticks < TIME) {
					ticks = TIME;
				}
				GameActivity.getInstance().getLevel().getScene().unregisterTouchArea(mEntity);
			}
		}

		return true;
	}
}
