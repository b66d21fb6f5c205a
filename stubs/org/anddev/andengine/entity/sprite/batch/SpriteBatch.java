// Stand-in for the AndEngine engine: many regions of one texture drawn as one entity. Records the
// regions it is given.
package org.anddev.andengine.entity.sprite.batch;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class SpriteBatch extends Entity {
	private final Texture mTexture;
	private final int mCapacity;
	private final ArrayList<BaseTextureRegion> mRegions = new ArrayList<BaseTextureRegion>();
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
	}

	/**
	 * Called after the drawn regions were changed; there is no buffer to refill.
	 */
	public void updateTextureRegions() {
	}

	@Override
	public synchronized void finalize() {
		this.mRegions.clear();
	}
}
