/*
 * Walking animation for a pedestrian, taken from the "anim" pack, with the animation named after a
 * frame id chosen by PedestrianView. A LoopEntityModifier around FrameModifier keeps it cycling
 * over the animation's duration. setFrame and getFrame map four logical facings onto two regions
 * plus a horizontal flip, and getFrame undoes what setFrame did.
 */
package calmevan.bigbusiness.pedestrian;

import calmevan.bigbusiness.texture.TextureCache;
import calmevan.isoandengine.animation.AnimatedSprite2;

import org.anddev.andengine.entity.modifier.LoopEntityModifier;

final class PedestrianAnimation extends AnimatedSprite2 {
	final PedestrianView view;

	public PedestrianAnimation(PedestrianView pedestrianView,
			int frameId) {
		super(TextureCache.loadPackData("other/anim/anim"));
		this.view = pedestrianView;
		this.frameCount = 2;
		this.animationName = new StringBuilder(String.valueOf(frameId))
				.toString();

		this.setFrame((byte) 0);
		this.computeFrame(0f);

		this.registerEntityModifier(new LoopEntityModifier(new FrameModifier(
				this, this.getAnimation().getDuration())));
	}

	@Override
	public final void setFrame(byte i) {
		// With frameCount 2 this is 2, so the facings wrap modulo 4, and the loop lifts negative
		// values by 4.
		int nFrames = this.frameCount & ~1;
		while (i < 0) {
			i += nFrames * 2;
		}
		// An animation with a single frame always uses index 0.
		this.currentFrame = (byte) (this.getAnimation().frames.length > 1 ? 
				i % (nFrames * 2) : 0);
		// Odd facings are drawn flipped. The next line maps 0, 1, 2 and 3 to regions 0, 1, 1 and
		// 0.
		this.setFlippedHorizontal((this.currentFrame & 1) > 0);
		this.currentFrame = (byte) (((this.currentFrame + 1) % 4) / 2);
		this.setRegion(this.getAnimation().frames[this.currentFrame].parts[0].regionName);
	}
	@Override
	public final byte getFrame(){
		// Reverses the mapping: region 0 unflipped gives 0, region 1 flipped gives 1, region 1
		// unflipped gives 2, and region 0 flipped gives 3.
		byte mult = (byte) ((this.isFlippedHorizontal())?
			(this.currentFrame + 3) % 4 | 1 :
			(this.currentFrame << 1) & 2);
		return mult;
	}

}
