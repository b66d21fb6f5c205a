package calmevan.isoandengine.entity;

import android.os.SystemClock;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * IUpdateHandler for bobbing
 */
final class BobHandler implements IUpdateHandler
{
	/**
	 * Centre line of the vertical oscillation.
	 */
	private final float baseY;
	/**
	 * Radians per second against the uptime clock. A speed of 2 gives one cycle about every 3.14
	 * s.
	 */
	private final float speed;
	private final float amplitude;
	/**
	 * bubbleSprite is read through the bubble on every update, so it must not be null while this
	 * handler is registered.
	 */
	final Bubble bubble;

	// ... Constructor ...
	BobHandler(Bubble ref, float y, float speed, float amplitude)
	{
		bubble = ref;
		baseY = y;
		this.speed = speed;
		this.amplitude = amplitude;
	}

	// ... Override ...
	@Override
	public final void onUpdate(float pSecondsElapsed)
	{
		// ... Bobbing ...
		bubble.bubbleSprite.setPosition(bubble.bubbleSprite.getX(), baseY + (float)Math.sin(SystemClock.uptimeMillis() * 0.001d * speed) * amplitude);
	}

	@Override
	public final void reset() { }
}
