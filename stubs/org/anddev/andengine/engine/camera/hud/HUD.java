// Stand-in for the AndEngine engine: a scene laid over the camera view in screen coordinates, with
// no background of its own.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
		this.setBackgroundEnabled(false);
	}
}
