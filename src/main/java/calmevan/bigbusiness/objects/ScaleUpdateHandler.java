/*
 * Update handler that resizes a PlacedObject's bubble each frame against camera zoom, so it keeps
 * roughly constant screen size.
 */
package calmevan.bigbusiness.objects;

import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;

final class ScaleUpdateHandler implements IUpdateHandler {
	final PlacedObject owner;
	
	ScaleUpdateHandler(PlacedObject owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onUpdate(float pSecondsElapsed) {
		if (owner.bubbleSprite != null) {
			float scale = 1.0f / 
				((SmoothCamera) GameActivity.getInstance().getEngine().getCamera()).getZoomFactor();
			
			// Zoom 0.5 gives scale 2. Zoom 2 gives 0.5, which is clamped up to 1. The result
			// always stays between 1 and 2.
			owner.bubbleSprite.setScale((float) Math.min(Math.max(scale, 1.0), 2.0));
		}
	}

	@Override
	public final void reset() {
	}
}
