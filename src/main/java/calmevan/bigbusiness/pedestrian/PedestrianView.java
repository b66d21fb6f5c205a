/*
 * An invisible 27 by 27 rectangle that carries one pedestrian's animation, picked at random from
 * the static frames table. That table must be filled before any view is built, because an empty
 * array makes nextInt(0) throw. Positions are stored shifted by SPRITE_OFFSET and read back
 * unshifted. startWalk attaches the WalkModifier chain, together with a listener that removes the
 * pedestrian when the walk ends.
 */
package calmevan.bigbusiness.pedestrian;

import android.graphics.Color;

import calmevan.isoandengine.animation.AnimatedSprite2;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.path.Point;

public final class PedestrianView extends Rectangle {
	private static final Point SPRITE_OFFSET = new Point(-12, -20);
	private AnimatedSprite2 sprite;
	/**
	 * Holds the animation ids that new views choose from.
	 */
	public static int[] frames;

	Pedestrian pedestrian;
	ChangeableText label;

	public PedestrianView(Pedestrian pedestrian) {
		super(0f, 0f, 27f, 27f);

		this.pedestrian = pedestrian;
		this.setColor(Color.BLACK);
		this.setAlpha(0f);

		this.sprite = new PedestrianAnimation(this,
				frames[MathUtils.RANDOM.nextInt(frames.length)]);
		this.attachChild(this.sprite);
	}

	public final void startWalk() {
		WalkModifier startWalk = new WalkModifier(this);
		// When the whole walk finishes, the pedestrian is removed from the level.
		startWalk.addModifierListener(new PedestrianViewListener(this));
		this.registerEntityModifier(startWalk);
	}

	public final void setTint(float zoomScale) {
		int color = -11711130;// 0x4d, 0x4d, 0x66
		int color2 = -1;
		this.sprite.setColorWithChilds(ColorUtils.BlendColor(color, color2,
				zoomScale));
	}

	public final AnimatedSprite2 getSprite() {
		return this.sprite;
	}

	@Override
	public final float getX() {
		// Removes the offset added in setPosition: setPosition(100, 100) stores (88, 80), and getX
		// returns 100.
		return super.getX() - SPRITE_OFFSET.x;
	}

	@Override
	public final float getY() {
		return super.getY() - SPRITE_OFFSET.y;
	}

	@Override
	public final void setPosition(float pX, float pY) {
		super.setPosition(SPRITE_OFFSET.x + pX, SPRITE_OFFSET.y + pY);
	}

	@Override
	public final void setZIndex(int pZIndex) {
		// Facings 2 and 3 go one below the given index, and facings 0 and 1 go two above it: 10
		// becomes 9 or 12.
		if (this.sprite.getFrame() > 1) {
			pZIndex--;
		} else {
			pZIndex += 2;
		}
		super.setZIndex(pZIndex);
		if (this.label != null) {
			this.label.setText(pZIndex + "");
		}
	}
}
