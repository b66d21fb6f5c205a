/*
 * Sprite that belongs to one ItemDrop, passes every touch on its area to that drop's onTouched,
 * and always reports the touch as handled.
 */
package calmevan.bigbusiness.objects;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

final class DropSprite extends Sprite {
	final ItemDrop drop;
	
	DropSprite(ItemDrop drop, float x, float y, TextureRegion res) {
		super(x,
		y, res);
		this.drop = drop;
	}

	@Override
	public final boolean onAreaTouched(final TouchEvent touchEvent, final float touchAreaLocalX, final float touchAreaLocalY) {
		drop.onTouched(touchEvent);
		return true;
	}
}
