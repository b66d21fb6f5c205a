// Stand-in for the AndEngine engine: the textures handed to the engine and how many are loaded.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

/**
 * loadTexture queues a texture; the engine's update thread loads the queued ones (reads their
 * sources) in updateTextures.
 */
public class TextureManager {
	private final ArrayList<Texture> mTextures = new ArrayList<Texture>();

	public synchronized boolean loadTexture(final Texture pTexture) {
		if (this.mTextures.contains(pTexture)) {
			return false;
		}
		this.mTextures.add(pTexture);
		return true;
	}

	public synchronized int getTextures() {
		return this.mTextures.size();
	}

	public synchronized int getTexturesLoaded() {
		int loaded = 0;
		for (final Texture texture : this.mTextures) {
			if (texture.isLoadedToHardware()) {
				loaded++;
			}
		}
		return loaded;
	}

	/**
	 * Loads every texture that is not loaded yet or got new sources since.
	 */
	public void updateTextures() {
		final Texture[] textures;
		synchronized (this) {
			textures = this.mTextures.toArray(new Texture[this.mTextures.size()]);
		}
		for (final Texture texture : textures) {
			if (!texture.isLoadedToHardware() || texture.isUpdateOnHardwareNeeded()) {
				texture.loadToHardware();
			}
		}
	}
}
