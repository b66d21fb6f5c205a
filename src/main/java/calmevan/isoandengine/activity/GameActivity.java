/*
 * Hosts the AndEngine game: onLoadEngine builds a landscape smooth camera with a HUD and an engine
 * capped at 30 frames per second, and onLoadScene then returns the scene of the level that a
 * subclass must already have assigned. The constructor stores the newest instance in a static
 * field, which the asset and texture loaders read through getInstance. Releasing Back or Home ends
 * the process through exitGame. The screen size is measured once and cached.
 */
package calmevan.isoandengine.activity;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;

import calmevan.isoandengine.map.MapScene;
import calmevan.isoandengine.utils.Logger2;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class GameActivity extends BaseGameActivity {	
	protected String dataPath;
	protected MapScene level;
	
	private SmoothCamera camera;
	private HUD hud;
	
	private Point screenSize;
	
	private static GameActivity instance;
	
	public GameActivity() {
		super();
		dataPath = Environment.getExternalStorageDirectory() + "/Games/Northwind/";
		GameActivity.instance = this;
	}

	public static GameActivity getInstance() {
		return instance;
	}
	
	@Override
	public boolean dispatchKeyEvent(final KeyEvent pKeyEvent) {
		boolean handled;

		switch (pKeyEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			// Both press and release are reported as handled, so the base class never acts on
			// them; only the release exits.
			if (pKeyEvent.getAction() == KeyEvent.ACTION_UP)
				exitGame();
			handled = true;
			break;
		default:
			handled = super.dispatchKeyEvent(pKeyEvent);
			break;
		}

		return handled;
	}

	public void exitGame() {
		// The lifecycle callbacks are called directly, which also clears the static instance,
		// before System.exit ends the process.
		onStop();
		onDestroy();
		System.exit(0);
	}
	
	public MapScene getLevel() {
		return level;
	}
	
	public final String getDataPath() {
		return dataPath;
	}
	
	public final Point getScreenSize() {
		if (screenSize == null) {
			Display disp = this.getWindowManager().getDefaultDisplay();
			Point result;
			// Android 3.0/3.1 report the height including the system bar
			if (Build.VERSION.RELEASE.contains("3.0") || Build.VERSION.RELEASE.contains("3.1"))
				result = new Point(disp.getWidth(), (int)(0.94 * disp.getHeight()));
			else
				result = new Point(disp.getWidth(), disp.getHeight());
			// The longer side becomes x to match the landscape engine, so a reported 800x1280 is
			// stored as 1280x800; callers always receive a copy.
			screenSize = new Point(Math.max(result.x, result.y), Math.min(result.x, result.y));
		}
		return new Point(screenSize);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The activity is gone: getInstance returns null until another is constructed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}
	
	@Override
	public Engine onLoadEngine() {
		// 800 and 800 are SmoothCamera's maximum x and y velocities and 5 its maximum zoom change,
		// which together bound its eased movement.
		camera = new SmoothCamera(0, 0, getScreenSize().x, getScreenSize().y, 800, 800, 5);
		camera.setBoundsEnabled(true);

		hud = new HUD();

		// Two empty entities take HUD child indices 0 and 1, so they are drawn beneath anything
		// attached later.
		for(int i = 0; i < 2; i++) {
			hud.attachChild(new Entity());
		}
		hud.setTouchAreaBindingEnabled(true);
		camera.setHUD(hud);
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), camera);
		engineOptions.setNeedsSound(true).setNeedsMusic(true);
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);

		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();

		mEngine = new LimitedFPSEngine(engineOptions, 30);

		return mEngine;
	}
	
	@Override
	public final Scene onLoadScene() {
		// level must be set before AndEngine calls this; if it is null, the failure is logged and
		// a null scene is returned.
		Scene result = null;
		try {
			result = level.getScene();
		} catch(Exception e) {
			Logger2.logWarning("Level null on LoadScene!", e);
		}
		return result;
	}
	
	public final SmoothCamera getCamera() {
		return camera;
	}
	
	public final HUD getHud() {
		return hud;
	}
}
