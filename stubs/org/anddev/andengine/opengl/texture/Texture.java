// Stand-in for the AndEngine engine: a texture atlas that records its sources. Loading reads each
// source's bitmap (see TextureManager) into the atlas bitmap that regions draw from; nothing is sent
// to OpenGL.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.util.AlphaMask;

public class Texture {
	private final int mWidth;
	private final int mHeight;
	private final TextureFormat mTextureFormat;
	private final TextureOptions mTextureOptions;
	private final ArrayList<TextureSourceWithLocation> mTextureSources = new ArrayList<TextureSourceWithLocation>();
	private ITextureStateListener mTextureStateListener;
	private volatile boolean mLoadedToHardware;
	private volatile boolean mUpdateOnHardwareNeeded;
	private volatile Bitmap mBitmap;

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pWidth, pHeight, TextureFormat.RGBA_8888, pTextureOptions);
	}

	/**
	 * Any size is accepted here, unlike AndEngine, which throws IllegalArgumentException unless
	 * both width and height are powers of two.
	 */
	public Texture(final int pWidth, final int pHeight, final TextureFormat pTextureFormat, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureFormat = pTextureFormat;
		this.mTextureOptions = pTextureOptions;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	/**
	 * The atlas as last loaded, or null before the first load.
	 */
	public Bitmap getBitmap() {
		return this.mBitmap;
	}

	boolean isUpdateOnHardwareNeeded() {
		return this.mUpdateOnHardwareNeeded;
	}

	public ITextureStateListener getTextureStateListener() {
		return this.mTextureStateListener;
	}

	public void setTextureStateListener(final ITextureStateListener pTextureStateListener) {
		this.mTextureStateListener = pTextureStateListener;
	}

	public TextureSourceWithLocation addTextureSource(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
		return this.addTextureSource(pTextureSource, pTexturePositionX, pTexturePositionY, null);
	}

	/**
	 * A source added to a loaded texture is read at the next load pass.
	 */
	public TextureSourceWithLocation addTextureSource(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY, final AlphaMask pAlphaMask) {
		// No position check is made, unlike AndEngine, which throws IllegalArgumentException when
		// the source would lie outside the texture; here such a source is only clipped when drawn
		// onto the atlas.
		final TextureSourceWithLocation located = new TextureSourceWithLocation(pTextureSource, pTexturePositionX, pTexturePositionY);
		synchronized (this.mTextureSources) {
			this.mTextureSources.add(located);
		}
		this.mUpdateOnHardwareNeeded = true;
		return located;
	}

	public ArrayList<TextureSourceWithLocation> getTextureSources() {
		return this.mTextureSources;
	}

	/**
	 * Reads the bitmap of every source and draws it at its place on a new atlas bitmap; a source
	 * that fails is reported to the listener and the others are still read.
	 */
	void loadToHardware() {
		final TextureSourceWithLocation[] sources;
		synchronized (this.mTextureSources) {
			sources = this.mTextureSources.toArray(new TextureSourceWithLocation[this.mTextureSources.size()]);
		}
		this.mUpdateOnHardwareNeeded = false;
		final Bitmap.Config config = this.mTextureFormat == TextureFormat.A_8 ? Bitmap.Config.ALPHA_8 : Bitmap.Config.ARGB_8888;
		final Bitmap atlas = this.mWidth > 0 && this.mHeight > 0 ? Bitmap.createBitmap(this.mWidth, this.mHeight, config) : null;
		final Canvas canvas = atlas == null ? null : new Canvas(atlas);
		for (final TextureSourceWithLocation source : sources) {
			try {
				final Bitmap bitmap = source.getTextureSource().onLoadBitmap(config);
				if (bitmap == null) {
					throw new IllegalArgumentException("No bitmap from " + source.getTextureSource());
				}
				if (canvas != null) {
					canvas.drawBitmap(bitmap, source.mTexturePositionX, source.mTexturePositionY, null);
				}
				bitmap.recycle();
			} catch (final Throwable t) {
				if (this.mTextureStateListener != null) {
					this.mTextureStateListener.onTextureSourceLoadExeption(this, source.getTextureSource(), t);
				}
			}
		}
		this.mBitmap = atlas;
		final boolean wasLoaded = this.mLoadedToHardware;
		this.mLoadedToHardware = true;
		if (!wasLoaded && this.mTextureStateListener != null) {
			this.mTextureStateListener.onLoadedToHardware(this);
		}
	}

	public static enum TextureFormat {
		RGBA_8888, RGBA_4444, RGBA_5551, RGB_565, A_8;
	}

	public static interface ITextureStateListener {
		void onLoadedToHardware(Texture pTexture);

		void onTextureSourceLoadExeption(Texture pTexture, ITextureSource pTextureSource, Throwable pThrowable);

		void onUnloadedFromHardware(Texture pTexture);
	}

	public static class TextureSourceWithLocation {
		private final ITextureSource mTextureSource;
		private final int mTexturePositionX;
		private final int mTexturePositionY;

		public TextureSourceWithLocation(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
			this.mTextureSource = pTextureSource;
			this.mTexturePositionX = pTexturePositionX;
			this.mTexturePositionY = pTexturePositionY;
		}

		public ITextureSource getTextureSource() {
			return this.mTextureSource;
		}

	}
}
