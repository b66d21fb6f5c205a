// Stand-in for the AndEngine engine: texture filtering options, recorded only.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions(true);

	private final boolean mLinearFiltering;

	public TextureOptions(final boolean pLinearFiltering) {
		this.mLinearFiltering = pLinearFiltering;
	}
}
