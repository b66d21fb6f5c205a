// Stand-in for the AndEngine engine: owns the scene, camera and managers, runs the update loop
// on a thread of its own and draws the scene with android.graphics.Canvas on the UI thread.
package org.anddev.andengine.engine;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Each frame: queued textures are loaded, queued runnables and touches run, then the scene and
 * the camera (with its HUD) are updated with the seconds since the last frame, and the render view
 * is invalidated so that it draws the frame.
 */
public class Engine implements View.OnTouchListener {
	private static final long FRAME_NANOS = 1000000000L / 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final BufferObjectManager mBufferObjectManager = BufferObjectManager.getActiveInstance();
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private volatile Scene mScene;
	private volatile boolean mRunning;
	private volatile boolean mDestroyed;
	private Thread mUpdateThread;
	private long mLastTickNanos = -1;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private volatile View mRenderView;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public BufferObjectManager getBufferObjectManager() {
		return this.mBufferObjectManager;
	}

	/**
	 * Runs pRunnable on the update thread at the start of the next frame.
	 */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mRunnables) {
			this.mRunnables.add(pRunnable);
		}
	}

	// Update loop

	/**
	 * Starts (or resumes) the update thread.
	 */
	public synchronized void start() {
		if (this.mDestroyed) {
			return;
		}
		this.mRunning = true;
		this.mLastTickNanos = -1;
		if (this.mUpdateThread == null) {
			this.mUpdateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Engine.this.runUpdateLoop();
				}
			}, "UpdateThread");
			this.mUpdateThread.setDaemon(true);
			this.mUpdateThread.start();
		}
		this.notifyAll();
	}

	/**
	 * Pauses the update thread after the current frame.
	 */
	public synchronized void stop() {
		this.mRunning = false;
	}

	/**
	 * Ends the update thread for good.
	 */
	public synchronized void interruptUpdateThread() {
		this.mDestroyed = true;
		this.mRunning = false;
		this.notifyAll();
		if (this.mUpdateThread != null) {
			this.mUpdateThread.interrupt();
			this.mUpdateThread = null;
		}
	}

	private void runUpdateLoop() {
		try {
			while (!this.mDestroyed) {
				synchronized (this) {
					while (!this.mRunning && !this.mDestroyed) {
						this.wait();
					}
				}
				if (this.mDestroyed) {
					break;
				}
				final long frameStart = System.nanoTime();
				this.onTickUpdate();
				this.onFrameDone(frameStart);
			}
		} catch (final InterruptedException e) {
			// the engine was destroyed
		}
	}

	/**
	 * Waits so that a frame lasts at least a sixtieth of a second.
	 */
	protected void onFrameDone(final long pFrameStartNanos) throws InterruptedException {
		final long sleepNanos = FRAME_NANOS - (System.nanoTime() - pFrameStartNanos);
		if (sleepNanos > 0) {
			Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos % 1000000L));
		}
	}

	private void onTickUpdate() {
		final long now = System.nanoTime();
		final float secondsElapsed = this.mLastTickNanos < 0 ? 0 : (now - this.mLastTickNanos) / 1000000000f;
		this.mLastTickNanos = now;
		this.onUpdate(secondsElapsed);
		final View renderView = this.mRenderView;
		if (renderView != null) {
			renderView.postInvalidate();
		}
	}

	/**
	 * One frame of pSecondsElapsed.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		this.mTextureManager.updateTextures();

		final Runnable[] runnables;
		synchronized (this.mRunnables) {
			runnables = this.mRunnables.toArray(new Runnable[this.mRunnables.size()]);
			this.mRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}

		final Scene scene = this.mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	// Drawing

	public void setRenderView(final View pRenderView) {
		this.mRenderView = pRenderView;
	}

	/**
	 * Draws the scene through the camera, then the camera's HUD over it in screen coordinates.
	 */
	public void onDrawFrame(final Canvas pCanvas) {
		final Scene scene = this.mScene;
		if (scene != null) {
			final int saveCount = pCanvas.save();
			this.mCamera.onApplySceneMatrix(pCanvas, this.mSurfaceWidth, this.mSurfaceHeight);
			scene.onDraw(pCanvas);
			pCanvas.restoreToCount(saveCount);
		}
		final HUD hud = this.mCamera.getHUD();
		if (hud != null) {
			final int saveCount = pCanvas.save();
			this.mCamera.onApplyCameraSceneMatrix(pCanvas, this.mSurfaceWidth, this.mSurfaceHeight);
			hud.onDraw(pCanvas);
			pCanvas.restoreToCount(saveCount);
		}
	}

	// Touch

	public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
	}

	/**
	 * Turns the MotionEvent into a TouchEvent (a second finger going down or up counts as a down
	 * or an up) and hands it on, on the update thread if the touch options ask for it.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if (!this.mRunning) {
			return false;
		}
		final int action;
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				action = TouchEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				action = TouchEvent.ACTION_UP;
				break;
			case MotionEvent.ACTION_MOVE:
				action = TouchEvent.ACTION_MOVE;
				break;
			default:
				action = TouchEvent.ACTION_CANCEL;
				break;
		}
		final int pointerIndex = pMotionEvent.getActionIndex();
		final float scaleX = this.mSurfaceWidth > 0 ? this.mCamera.getWidth() / this.mSurfaceWidth : 1;
		final float scaleY = this.mSurfaceHeight > 0 ? this.mCamera.getHeight() / this.mSurfaceHeight : 1;
		final TouchEvent touchEvent = TouchEvent.obtain(pMotionEvent.getX(pointerIndex) * scaleX, pMotionEvent.getY(pointerIndex) * scaleY, action,
				pMotionEvent.getPointerId(pointerIndex), MotionEvent.obtain(pMotionEvent));
		if (this.mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
			this.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					Engine.this.onTouchEvent(touchEvent);
				}
			});
		} else {
			this.onTouchEvent(touchEvent);
		}
		return true;
	}

	/**
	 * pTouchEvent is in screen coordinates: the HUD gets it first, then the scene in scene
	 * coordinates.
	 */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		final HUD hud = this.mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(pTouchEvent)) {
			return true;
		}
		final Scene scene = this.mScene;
		if (scene == null) {
			return false;
		}
		this.mCamera.convertCameraSceneToSceneTouchEvent(pTouchEvent);
		return scene.onSceneTouchEvent(pTouchEvent);
	}
}
