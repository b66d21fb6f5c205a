/*
 * Sprite whose reported box includes empty margins around the drawn texture. The offset rect holds
 * the left, top, right and bottom margins, and getX, getY and the sizes report the outer box.
 * setPosition shifts the real position by the leading margin. Flipping changes which margin leads,
 * so the flip setters re-place the sprite to keep the outer box still.
 */
package calmevan.isoandengine.animation;

import android.graphics.Rect;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import calmevan.isoandengine.utils.iso.IsoRect;

public class OffsetSprite extends Sprite {
	private final Rect offset;
	
	public OffsetSprite(final Rect offset, TextureRegion textureRegion) {
		super(0, 0, textureRegion);
		this.offset = offset;
	}
	
	private int getOffsetX() {
		return isFlippedHorizontal() ? getOffset().right : getOffset().left;
	}
	
	private int getOffsetY() {
		return isFlippedVertical() ? getOffset().bottom : getOffset().top;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public Rect getOffset() {
		return this.offset;
	}
	
	public OffsetSprite copy() {
		return new OffsetSprite(new Rect(offset), getTextureRegion().clone());
	}
	
	public final IsoRect toIsoRect() {
		return new IsoRect((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight());
	}
	
	@Override
	public float getHeight() {
		return super.getHeight() + getOffset().bottom + getOffset().top;
	}

	@Override
	public float getWidth() {
		return super.getWidth() + getOffset().right + getOffset().left;
	}
	
	@Override
	public float getX() {
		// With a left margin of 3, setPosition(10, y) stores 13 and this returns 10; when flipped
		// horizontally, the right margin is used instead.
		return super.getX() - getOffsetX();
	}
	
	@Override
	public float getY() {
		return super.getY() - getOffsetY();
	}
	
	@Override
	public void setFlippedHorizontal(boolean pFlippedHorizontal) {
		// The outer position is read under the old flip, so it can be restored with the new
		// leading margin.
		final float x = getX(), y = getY();
		super.setFlippedHorizontal(pFlippedHorizontal);
		setPosition(x, y);
	}
	
	@Override
	public void setFlippedVertical(boolean pFlippedVertical) {
		final float x = getX(), y = getY();
		super.setFlippedVertical(pFlippedVertical);
		setPosition(x, y);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x+getOffsetX(), getOffsetY()+y);
	}
}
