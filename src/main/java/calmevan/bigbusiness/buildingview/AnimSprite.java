/*
 * Plays one building animation frame as a sprite, placed relative to the building's origin and
 * optionally mirrored across the building's width. The full constructor reads placement, start
 * frame, scale and flip from an ElementFrame. animateParts then builds looping modifiers from the
 * frame's parts, timed in 24ths of a second, while a ProgressModifier picks the shown frame as the
 * animation's duration elapses. LoopModifierListener ties that progress loop to the first part's
 * run, and VisibilityDelayModifier hides the sprite during delays.
 */
package calmevan.bigbusiness.buildingview;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.elements.ElementFrame;
import calmevan.bigbusiness.gamelogic.elements.ElementParam;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.isoandengine.animation.AnimatedSprite2;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.util.path.Point;

public final class AnimSprite extends AnimatedSprite2 {
	
	
	
	/**
	 * frame stays null here, so animateParts must not be called on this instance.
	 */
	public AnimSprite(Point position, String frameBuffer) {
		// The texture pack data is loaded by name inside the superclass call, before any field
		// here is set.
		super(TextureCache.loadPackData(frameBuffer));
		this.origin = position;
		this.frameCount = 2;
		animationName = 3+"";
		this.computeFrame(0);
		setPosition(origin);
	}

	/**
	 * Building size, used to mirror x positions when the building is flipped.
	 */
	private Point size;
	/**
	 * True when the whole building is mirrored; it is combined by XOR with the frame's own X flip.
	 */
	private boolean flipped;
	private ElementFrame frame;
	/**
	 * Point subtracted from frame offsets and move targets to turn them into local positions.
	 */
	private Point origin;
	


	public AnimSprite(Point origin, ElementFrame frame, boolean flipped,
			Point buildingSize, String frameBuffer) {
		super(TextureCache.loadPackData(frameBuffer));
		this.frame = frame;
		this.origin = origin;
		this.flipped = flipped;
		this.size = buildingSize;
		this.frameCount = 2;
		// low byte of the id names the animation, the rest is the start frame + 1
		animationName = (frame.getId() & 0xFF)+"";
		// An id of 0x0305 gives animation name "5" and frameIdx 3, so setFrame(2) runs; an id
		// below 256 leaves the start frame unchanged.
		int frameIdx = frame.getId() >> 8;
		if (frameIdx != 0)
			this.setFrame((byte)(frameIdx - 1));
		computeFrame(0);
		setPosition(new Point(frame.getOffset()).minus(origin));
		if (this.flipped)
			setPosition(buildingSize.x - getX() - getWidth(), getY());
		// Scaling about the top-left corner keeps the position just set from shifting.
		setScaleCenter(0, 0);
		setScale(frame.getScale().x, frame.getScale().y);
		// With XOR, a frame already flipped in X shows unflipped when the building itself is
		// flipped.
		setFlippedHorizontal(frame.isFlipX() ^ this.flipped);
		setFlippedVertical(frame.isFlipY());
	}

	public final void loopAnimation() {		
		// Repeats the progress modifier without end, so the frames cycle over the animation's
		// duration.
		registerEntityModifier(new LoopEntityModifier(new ProgressModifier(this, getAnimation().getDuration())));
	}
	
	public final void animateParts() {		
		// Built first so that LoopModifierListener can register this progress loop when the first
		// part starts.
		LoopEntityModifier loop = new LoopEntityModifier(new ProgressModifier(this, getAnimation().getDuration()));
		ArrayList<IEntityModifier> modifiers = new ArrayList<IEntityModifier>();
		boolean set = false;
		for (ElementParam param : frame.getParts())
		{
			ArrayList<IEntityModifier> mods = new ArrayList<IEntityModifier>();
			// firstFrame counts, in 24ths of a second, how long this part's sequence runs: the
			// priority delay plus the duration.
			int firstFrame = 0;
			if (param.getPriority() > 0)
			{
				firstFrame += param.getPriority();	
				// A positive priority delays the part and keeps the sprite hidden meanwhile.
				mods.add(new VisibilityDelayModifier(this, param.getPriority() / 24.0f));				
			}
			firstFrame += param.getDuration();
			IEntityModifier modifier = null;
			switch (param.getType())
			{
			case 1:
				// Move targets are absolute values[0] and values[1], made local the same way as
				// the constructor's position and mirrored when flipped.
				Point point = new Point(param.getValues()[0].intValue() - origin.x, param.getValues()[1].intValue() - origin.y);
				if (this.flipped)
					point.x = (int)(size.x - point.x - this.getWidth());
				modifier = new MoveModifier(param.getDuration() / 24.0f, getX(), point.x, getY(), point.y);				
				break;
			case 2:
				modifier = new ScaleModifier(param.getDuration() / 24.0f, getScaleX(), param.getValues()[0].floatValue(), getScaleY(), param.getValues()[1].floatValue());
				break;
			case 3:
				// Type 3 fades in over a third of a second, holds, then fades out over a third;
				// the two fades take 16 of the 24ths, so a duration of 40 gives a one-second hold.
				modifier = new SequenceEntityModifier(new AlphaModifier(0.33333334f, 0.0f, 1.0f),
						new DelayModifier((param.getDuration() - 16) / 24.0f),
						new AlphaModifier(0.33333334f, 1.0f, 0.0f));
				break;
			}
			// Only the first part's modifier carries the loop listener, so the progress loop is
			// registered once per run.
			if (!set) {
				modifier.addModifierListener(new LoopModifierListener(this, loop));
				set = true;
			} 
			mods.add(modifier);
			// pad each part to the layer's full length
			int diff = Math.max(frame.getLayer().getDepth() - firstFrame, 0);			
			IEntityModifier[] array = new IEntityModifier[mods.size() + (diff > 0?1:0)];
			for (int i = 0; i < mods.size(); i++)
				array[i] = mods.get(i);
			if (diff > 0)
				array[mods.size()] = new VisibilityDelayModifier(this, diff / 24.0f);			
			if (array.length > 0)
				modifiers.add(new SequenceEntityModifier(array));			
		}
		// The parts run in parallel and the whole set loops; with no parts, the progress loop is
		// registered directly.
		if (frame.getParts().size() > 0)
		{
			IEntityModifier[] array = new IEntityModifier[modifiers.size()];
			for (int i = 0; i < modifiers.size(); i++)
				array[i] = modifiers.get(i);
			// The listener keeps the original progress loop; loop now holds the parallel loop.
			loop = new LoopEntityModifier(new ParallelEntityModifier(array));
			registerEntityModifier(loop);	
		} 
		else registerEntityModifier(loop);
		setZIndex(frame.getZOrder());
	}

}
