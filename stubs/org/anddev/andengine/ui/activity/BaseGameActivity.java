// Stand-in for the AndEngine engine: the activity that hosts the engine. The game view is a plain
// View that passes its touches to the engine and has the engine draw the frame on its canvas.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;

/**
 * onCreate builds the engine (onLoadEngine) and the game view. The first onResume loads the game:
 * onLoadResources, onLoadScene (the scene becomes the engine's when not null), onLoadComplete.
 * Every onResume starts the engine's update loop and every onPause stops it; onDestroy ends it.
 */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();

	public void onLoadResources() {
	}

	public abstract Scene onLoadScene();

	public void onLoadComplete() {
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		this.applyEngineOptions(this.mEngine.getEngineOptions());
		this.onSetContentView();
	}

	private void applyEngineOptions(final EngineOptions pEngineOptions) {
		if (pEngineOptions.isFullscreen()) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setRequestedOrientation(pEngineOptions.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void onSetContentView() {
		final View gameView = new View(this) {
			@Override
			protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
				super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
				BaseGameActivity.this.mEngine.setSurfaceSize(pWidth, pHeight);
			}

			@Override
			protected void onDraw(final Canvas pCanvas) {
				BaseGameActivity.this.mEngine.onDrawFrame(pCanvas);
			}
		};
		gameView.setBackgroundColor(Color.BLACK);
		gameView.setOnTouchListener(this.mEngine);
		this.mEngine.setRenderView(gameView);
		this.setContentView(gameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!this.mGameLoaded) {
			this.onLoadResources();
			final Scene scene = this.onLoadScene();
			if (scene != null) {
				this.mEngine.setScene(scene);
			}
			this.onLoadComplete();
			this.mGameLoaded = true;
		}
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mEngine != null) {
			this.mEngine.interruptUpdateThread();
		}
	}
}
