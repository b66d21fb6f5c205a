// Stand-in for the AndEngine engine: many regions of one texture drawn as one entity. Records the
// regions it is given with their rectangles and draws each in turn, tinted by the batch's colour.
package org.anddev.andengine.entity.sprite.batch;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class SpriteBatch extends Entity {
	private final Texture mTexture;
	private final int mCapacity;
	private final ArrayList<BaseTextureRegion> mRegions = new ArrayList<BaseTextureRegion>();
	private final ArrayList<RectF> mDestinations = new ArrayList<RectF>();
	private int mBlendFunctionSource;
	private int mBlendFunctionDestination;

	public SpriteBatch(final Texture pTexture, final int pCapacity) {
		this.mTexture = pTexture;
		this.mCapacity = pCapacity;
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
		this.mBlendFunctionSource = pBlendFunctionSource;
		this.mBlendFunctionDestination = pBlendFunctionDestination;
	}

	public synchronized void draw(final BaseTextureRegion pTextureRegion, final float pX, final float pY, final float pWidth, final float pHeight) {
		if (this.mRegions.size() >= this.mCapacity) {
			throw new IllegalStateException("This SpriteBatch is already full: " + this.mCapacity);
		}
		this.mRegions.add(pTextureRegion);
		this.mDestinations.add(new RectF(pX, pY, pX + pWidth, pY + pHeight));
	}

	/**
	 * Called after the drawn regions were changed; there is no buffer to refill, as each frame
	 * draws the regions as they are.
	 */
	public void updateTextureRegions() {
	}

	@Override
	protected synchronized void doDraw(final Canvas pCanvas) {
		final Paint paint = this.newBitmapPaint();
		for (int i = 0; i < this.mRegions.size(); i++) {
			this.mRegions.get(i).draw(pCanvas, this.mDestinations.get(i), paint);
		}
	}

	@Override
	public synchronized void finalize() {
		this.mRegions.clear();
		this.mDestinations.clear();
	}
}
