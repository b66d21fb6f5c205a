/*
 * Places a sign sprite to the left of the rectangle's screen origin on the object layer, labelled
 * with the localized "open" text, and detaches it again when finalized.
 */
package calmevan.bigbusiness.utils.iso;

import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.utils.FontHolder;
import calmevan.isoandengine.utils.iso.IsoRect;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.path.Point;

public class BBRegion {
	protected Entity mMesh;
	
	public BBRegion(IsoRect rect) {
		Point p = rect.origin.toScreen();
		p.x -= 96;
		mMesh = new Sprite(p.x , p.y, TextureCache.getRegion("other/tabl_tile.png"));
		Text text = new Text(0, 0, FontHolder.getStrokeFont(), LocaleManager.localize("open"));
		// Centres the label on the point (126, 40) in the sprite's local coordinates using its
		// unscaled size: a text 200 wide gets x = 126 - 100 = 26. Scaling is applied after
		// positioning.
		text.setPosition(63 * 2 - text.getWidth() / 2, 20 * 2 - text.getHeight() / 2);
		text.setScale(0.3f);
		text.setColor(0xFF4E2900);
		mMesh.attachChild(text);
		GameActivity.getInstance().getEngine().getScene().getChild(Layers.OBJECT_LAYER).attachChild(mMesh);
	}
	@Override public void finalize() throws Throwable {
		if (mMesh != null) {
			GameActivity.getInstance().getEngine().getScene().getChild(Layers.OBJECT_LAYER).detachChild(mMesh);
		}
		super.finalize();
	}
}
