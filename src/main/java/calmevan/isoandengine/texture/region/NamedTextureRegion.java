/*
 * A texture region that picks its area by name from a map of rectangles, so one texture can serve
 * many named sub-images. Texture coordinates are computed on every call from the current named
 * rectangle divided by the texture size. Changing the name rebuilds the texture buffer.
 */
package calmevan.isoandengine.texture.region;

import android.graphics.Rect;

import java.util.TreeMap;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class NamedTextureRegion extends TextureRegion {
	private final TreeMap<String, Rect> rects;
	private String regionName;

	public NamedTextureRegion(final Texture pTexture,
								 final TreeMap<String, Rect> rects) {
		// The zero bounds passed to the superclass are placeholders, because the coordinate
		// getters below read from the named rectangle instead.
		super(pTexture, 0, 0, 0, 0);
		this.rects = rects;
	}

	public final NamedTextureRegion copy() {
		// The copy shares the same rectangle map but starts with no region name.
		return new NamedTextureRegion(this.mTexture, this.rects);
	}

	public final void setRegionName(String regionName) {
		// The buffer is rebuilt only when the name actually changes, so repeated calls with the
		// same name cost nothing.
		if (this.regionName == null || !this.regionName.equals(regionName)) {
			this.regionName = regionName;
			updateTextureRegionBuffer();
		}
	}

	public final Rect getRect(){
		// With no name set, an empty Rect makes every coordinate zero. A name that is not in the
		// map yields null.
		return regionName != null ? this.rects.get(this.regionName) : new Rect();
	}

	public final String getRegionName() {
		return regionName;
	}

	@Override
	public final TextureRegion clone() {
		return copy();
	}

	@Override
	public final float getTextureCoordinateX1() {
		return ((float) getRect().left / (float) mTexture.getWidth());
	}

	@Override
	public final float getTextureCoordinateX2() {
		return ((float) getRect().right / (float) mTexture.getWidth());
	}

	@Override
	public final float getTextureCoordinateY1() {
		return ((float) getRect().top / (float) mTexture.getHeight());
	}

	@Override
	public final float getTextureCoordinateY2() {
		return ((float) getRect().bottom / (float) mTexture.getHeight());
	}

    @Override
    protected final void initTextureBuffer() {
        // Buffer setup is skipped while no rectangle map is set.
        if (this.rects != null)
			super.initTextureBuffer();
    }
}
