// Stand-in for the AndEngine engine: makes textures.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class TextureFactory {
	/**
	 * An empty texture of the source's size; the caller adds the source.
	 */
	public static Texture createForTextureSourceSize(final Texture.TextureFormat pTextureFormat, final ITextureSource pTextureSource, final TextureOptions pTextureOptions) {
		return new Texture(pTextureSource.getWidth(), pTextureSource.getHeight(), pTextureFormat, pTextureOptions);
	}
}
