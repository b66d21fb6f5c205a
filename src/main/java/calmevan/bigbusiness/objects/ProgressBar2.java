/*
 * Vertical 14x64 progress bar: an invisible rectangle holding a bottom sprite and a fill sprite
 * that setProgress crops from the top.
 */
package calmevan.bigbusiness.objects;

import calmevan.bigbusiness.texture.TextureCache;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * ProgressBar2 - вид прогресс-бара
 * 
 *
 */
public final class ProgressBar2 extends Rectangle {
	private float progress;
	private Sprite bottomSprite;
	private Sprite fillSprite;
	
	public ProgressBar2() {
		super(0, 0, 14, 64);

		setAlpha(0);
		bottomSprite = new Sprite(0, 0, TextureCache.getRegion("other/" + 
				"bubble/" + "progress_bottom.png"));
		fillSprite = new Sprite(0, 0, TextureCache.getRegion("other/" + 
				"bubble/" + "progress_full.png"));
		
		this.attachChild(bottomSprite);
		this.attachChild(fillSprite);
	}
	
	public final void setProgress(float p) {
		this.progress = p;
		
		// Expects p in 0..1. For p=0.25 the height is 16, so the fill sits at y=48 and its texture
		// region starts at row 48, which shows only the lower 16 pixels.
		float newHeight = 64 * progress;

		fillSprite.setPosition(0, 64 - newHeight);
		fillSprite.setHeight(newHeight);
		
		fillSprite.getTextureRegion().setTexturePosition(0, (int) (64 - newHeight));
		fillSprite.getTextureRegion().setHeight((int) newHeight);
	}
}
