/*
 * Moves and squashes the arrow each frame from system uptime, ignoring the elapsed time passed in.
 */
package calmevan.bigbusiness.map;

import android.os.SystemClock;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.sprite.Sprite;

final class PulseUpdateHandler implements IUpdateHandler
{
	PulseUpdateHandler(final TileMap map, final Sprite marker, final float positionY)
	{
		this.map = map;
		sprite = marker;
		baseY = positionY;
	}

	final TileMap map;

	private final Sprite sprite;
	private final float baseY;

	@Override
	public final void onUpdate(float pSecondsElapsed)
	{
		// bouncing arrow: vertical offset and squash follow a rectified sine
		float value = (float) Math.abs(Math.sin((float) (SystemClock.uptimeMillis() * 0.001 * 5)) * 2) - 1;
		sprite.setPosition(sprite.getX(), baseY - value * 15);
		sprite.setScaleY((0.7f + (value + 1) * 0.5f * 0.3f) * sprite.getScaleX());
	}

	@Override
	public final void reset()
	{
		return;
	}
}
