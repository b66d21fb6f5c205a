/*
 * Sprite that takes its texture region from a shared AnimationLibrary: setFrame picks a Frame of
 * the current animation and draws upper indices as horizontally flipped lower ones, while
 * computeFrame turns a progress value into a time and shows the matching part of that Frame.
 */
package calmevan.isoandengine.animation;

import calmevan.isoandengine.utils.Logger2;

public class AnimatedSprite2 extends RegionSprite {
	protected byte currentFrame;
	protected int frameCount = 5;
	protected String animationName;
	protected AnimationLibrary library;
	
	public AnimatedSprite2(final AnimatedSprite2 animatedSprite2) {
		super(animatedSprite2);
		library = animatedSprite2.library;
	}

	public AnimatedSprite2(final RegionSprite spriteBody, final AnimationLibrary libr) {
		super(spriteBody);
		library = libr;
	}

	public final int frameAt(final float perCent) {
		return computeFrame(perCent);
	}
	
	public void setFrame(byte frame) {
		// With frameCount 5 this is 4, giving 8 logical frames: 0 to 4 draw directly, while 5, 6
		// and 7 draw frames 3, 2 and 1 flipped; setFrame(-3) wraps to 5 and stores 3, flipped.
		final int halfFrameCount = frameCount & (~1);
		while (frame < 0) {
			frame += halfFrameCount*2;
		}
		currentFrame = (byte)(getAnimation().frames.length > 1 ? frame % (halfFrameCount*2) : 0);
		// Frames of the second half are drawn as mirrored frames of the first half
		if (halfFrameCount == frameCount) {
			setFlippedHorizontal(currentFrame >= halfFrameCount);
			if (currentFrame >= halfFrameCount)
				currentFrame = (byte)(halfFrameCount*2 - currentFrame - 1);
		} else {
			setFlippedHorizontal(currentFrame > halfFrameCount);
			if (currentFrame > halfFrameCount)
				currentFrame = (byte)(halfFrameCount*2 - currentFrame);
		}
		
		setRegion(getAnimation().frames[currentFrame].parts[0].regionName);
	}
	
	public byte getFrame() {
		// Inverts setFrame's mirroring: flipped, with stored 3 and frameCount 5, this gives 8 - 3
		// = 5.
		return isFlippedHorizontal() ? (byte)((frameCount & (~1))*2 - currentFrame - (frameCount % 2 == 0 ? 1 : 0)) : currentFrame;
	}

	public final int computeFrame(final float perCent) {
		int newFrameID;
		try {
			// Progress 0 to 1 spans times 0 to frameCount-1: with 24, 0.5 gives round(11.5) = 12,
			// and values past 1 wrap through the modulo.
			newFrameID = Math.round((getAnimation().frameCount-1) * perCent * 1) %
				getAnimation().frameCount;
			final Frame currentFrameObj = getAnimation().frames[currentFrame];
			int currentPartID = 0;
			// Find the part whose time span contains the new frame
			for (int i=0; i<currentFrameObj.parts.length; ++i) {
				// The last part is chosen when no earlier span contains the time, including a time
				// before the first start; parts starting at 0, 8 and 16 with time 12 pick part 1.
				if (i==currentFrameObj.parts.length-1 || 
						newFrameID >= currentFrameObj.parts[i].startTime && newFrameID < currentFrameObj.parts[i+1].startTime) {
					currentPartID = i;
					break;
				}
			}
			final FramePart currentPart = currentFrameObj.parts[currentPartID];
			this.setRegion(currentPart.regionName);
		} catch (Exception e) {
			Logger2.logException(e);
			newFrameID = 0;
		}
		return newFrameID;
	}
	
	public final Animation2 getAnimation() {
		return library.animations.get(animationName);
	}
	
	@Override
	public final RegionSprite duplicate() {
		return new AnimatedSprite2(this, library);
	}
}
