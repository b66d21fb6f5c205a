/*
 * The helicopter's body sprite. It loads the heli_<type> pack, where HelicopterView.load passes a
 * type of 1 or 2, uses five frames of the "default" animation, and starts on frame 3.
 */
package calmevan.bigbusiness.helicopter;

import calmevan.bigbusiness.texture.TextureCache;
import calmevan.isoandengine.animation.AnimatedSprite2;

public final class HelicopterAnimation extends AnimatedSprite2 {
	final HelicopterView owner;

	public HelicopterAnimation(HelicopterView helicopterView, int type) {
		super(TextureCache.loadPackData("other/auto/heli_" + type));
		this.owner = helicopterView;
		this.frameCount = 5;
		this.animationName = "default";
		this.setFrame((byte) 3);
		this.computeFrame(0f);

	}
}
