/*
 * On each update, bobs a BuildingEntity's bubble sprite up and down and squashes it vertically,
 * following a rectified sine of the device uptime, with a smaller swing while the view is
 * animating.
 */
package calmevan.bigbusiness.buildingview;

import android.os.SystemClock;

import org.anddev.andengine.engine.handler.IUpdateHandler;

final class BobbingHandler implements IUpdateHandler {
	
	@Override
	public final void onUpdate(float pSecondsElapsed) {
		// wave = |2 sin(t * frequency)| - 1, which spans -1 to 1; at sin 0.5 it is 0.
		float wave = (float)Math.abs(Math.sin((float)(SystemClock.uptimeMillis()*0.001*frequency))*2)-1.0f;
		if (view.animating) wave*=0.6f;
		view.bubbleSprite.setPosition(view.bubbleSprite.getX(), baseY  - (amplitude*wave));
		// The Y scale runs from 0.7 at wave -1 to 1.0 at wave 1.
		view.bubbleSprite.setScaleY((wave+1.0f)*0.5f*0.3f+0.7f);			
	}

	final BuildingEntity view;
	private final float frequency;
	private final float baseY;
	private final float amplitude;
	
	
	
	@Override
	public final void reset() {}
	
	
	
	BobbingHandler(BuildingEntity view, float frequency, float baseY,
			float amplitude) {
		this.view = view;
		this.frequency = frequency;
		this.baseY = baseY;
		this.amplitude = amplitude;
	}

}
