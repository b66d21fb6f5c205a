package calmevan.bigbusiness.objects;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.Texture.ITextureStateListener;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

/**
 * Starts the fly animation only once the texture is on the hardware. A drop without an entity is
 * never started. The texture holds one listener, so the one that this replaced, of an earlier
 * drop waiting for the same texture, is told too.
 */
final class DropTextureListener implements ITextureStateListener {
	final ItemDrop drop;
	final ITextureStateListener previous;

	DropTextureListener(ItemDrop drop, ITextureStateListener previous) {
		this.drop = drop;
		this.previous = previous;
	}

	@Override
	public final void onLoadedToHardware(Texture tex) {
		if (this.previous != null) {
			this.previous.onLoadedToHardware(tex);
		}
		if (this.drop.mEntity != null) {
			this.drop.StartFly();
		}
	}

	@Override
	public final void onTextureSourceLoadExeption(Texture arg0, ITextureSource arg1,
			Throwable arg2) {
	}

	@Override
	public final void onUnloadedFromHardware(Texture tex) {
	}
}
