/*
 * Base for map objects that take up a rectangle of PowerNode tiles and show a bubble or an arrow
 * pointer above it. moveTo releases the tiles this object holds, moves isoBounds, claims the free
 * tiles at the new spot and then updates the level's object list. canFitAt tests tiles before a
 * move. The pointing flag decides whether createSprite builds the arrow or the base bubble. show
 * then adds a ScaleUpdateHandler and calls update with the zoom scale. finalize releases the tile
 * occupancy.
 */
package calmevan.bigbusiness.objects;

import android.util.Log;

import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.entity.Bubble;
import calmevan.isoandengine.entity.GameObject;
import calmevan.isoandengine.utils.Logger2;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * PlacedObject - интерактивный объект с логикой, обновлением (т.е. меняющий
 * свое состояние), имеющий спрайты и "текстурированный" спрайт, а также умеющий "всплывать"
 * 
 *
 */
public abstract class PlacedObject extends Bubble {
	/**
	 * Must be set before show, because createSprite reads it when the sprite is built.
	 */
	protected boolean pointing;
	/**
	 * When true, moveTo leaves the level's object list unchanged.
	 */
	protected boolean skipRegistration = false;
	protected final void tint(int color) {
		if (this.bubbleSprite != null) {
			this.bubbleSprite.setColorChilds(color);
		}
	}
	
	/**
	 * show passes the city zoom scale here, not an elapsed time.
	 */
	public abstract void update(final float dt);
	
	/**
	 * Moves on the map, then places the sprite at the new screen position.
	 */
	public void setMapPosition(Point2D position) {
		moveTo(position);
		setScreenPosition(getScreenPosition());
	}
	
	private boolean enabled; 
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}

	public final void centerCamera() {
		// Centers the camera on the sprite's middle, converted to scene coordinates.
		float[] xy = this.sprite.convertLocalToSceneCoordinates(sprite.getWidth()/2f, sprite.getHeight()/2f);
		GameActivity.getInstance().getCamera().setCenter(xy[0], xy[1]);
	}
	
	protected final void tintChildren(int color) {
		if (this.bubbleSprite != null) {
			// Needs bubbleSprite to have at least three children. The first two are tinted with
			// all descendants, the third only through its children.
			this.bubbleSprite.getChild(0).setColorWithChilds(color);
			this.bubbleSprite.getChild(1).setColorWithChilds(color);
			((Entity) this.bubbleSprite.getChild(2)).setColorChilds(color);
		}
	}

	/**
	 * Walks the half-open range from origin to right() and bottom(). A value of 0 claims tiles
	 * that have no occupant. A value of -1 frees tiles held by this object. Tiles of other
	 * objects, off-map tiles and other values are left alone.
	 */
	private void setOccupancy(final byte val) {
		for (int i = isoBounds.origin.x; i < isoBounds.right(); i++) {
			for (int j = isoBounds.origin.y; j < isoBounds.bottom(); j++) {
				PowerNode pos = (PowerNode) GameActivity.getInstance()
						.getLevel().getTileMap().getTile(i, j);

				if (pos != null) {
					switch (val) {
					case 0:
						if (pos.getOccupant() == null) {
							pos.setOccupant(this);
						}
						break;

					case -1:
						if (pos.getOccupant() == this) {
							pos.setOccupant((GameObject) null);
						}
						break;
					}

				}
			}
		}
	}

	
	public void moveTo(final Point2D toPos) {
		// The old tiles must be released before the origin changes, or they would keep this object
		// as occupant.
		setOccupancy((byte) -1); 
		
		isoBounds.origin = new Point2D(toPos);
		
		setOccupancy((byte) 0);
		
		// List errors are only logged. Tile occupancy has already changed by then.
		try {
		    if (!this.skipRegistration) {
		    	GameActivity.getInstance().getLevel().getObjectList().move(this);
		    }
		} catch (Exception e) {
			BBLog.Error(e);
		}
	}
	
	/**
	 * Picks the icon "resources/res_<index>.jpg" in both frame builders.
	 */
	public int resourceIndex;
	public void showPointer() {
		Log.d("DD", "pointer!!!");
		// hide comes first so that show rebuilds the sprite as the arrow, now that pointing is
		// set.
		hide();
		this.pointing = true;
		
		show();
		startBobbing(5f, 25.0f);
	}
	
	/**
	 * Off-map tiles are skipped, so an object that sticks out of the map can still fit. A 2x3
	 * object at (5,5) checks x 5..6 and y 5..7.
	 */
	public final boolean canFitAt(final Point2D point) {
		for (int i = point.x; i < point.x + isoBounds.size.x; i++) {
			for (int j = point.y; j < point.y + isoBounds.size.y; j++) {
				PowerNode pos = (PowerNode) GameActivity.getInstance()
						.getLevel().getTileMap().getTile(i, j);
				if (pos == null) {
					continue;
				}

				if (!pos.canPlaceOn(this)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public final boolean isPointing() {
		return pointing;
	}
	
	public final void hidePointer() {
		hide();
		pointing = false;
	}
	
	@Override
	protected BaseRectangle createSprite() {
		if (pointing) {
			// For buildings, the arrow lines up with the top offset of the upgrade sprite.
			float y = this instanceof BuildingEntity
					? ((BuildingEntity) this).getSprite3().getUpgradeSprite().getOffset().top
					: 0.0f;
			
			Sprite dialog = new Sprite(0, y,
					TextureCache.getAssetRegion("UI/images/" +
					"arrow_pointer.png"));
			return dialog;
		}
		
		return super.createSprite();
	}
	
	@Override
	public void show() {
		super.show();
		// The arrow gets no zoom scaling. Bubbles scale around their bottom edge, so they grow
		// upward.
		if (bubbleSprite != null && !pointing) {
			bubbleSprite.setScaleCenterY(bubbleSprite.getHeight());
			bubbleSprite.registerUpdateHandler(new ScaleUpdateHandler(this));
		}
		
		update(((CityScene) GameActivity.getInstance().getLevel()).getZoomScale());
	}
	
	@Override
	public void finalize() throws Throwable {
		try {
			Logger2.logVerbose("Finalize Obj");
			Logger2.logVerbose("Finalize Obj - " + this, new Throwable());
		} catch (Exception e) {
			Logger2.logException(e);
		}
		
		try {
			setOccupancy((byte) -1);
		} catch (Exception e) {
			Logger2.logException(e);
		}
		
		super.finalize();
	}
	
	/**
	 * An invisible 61x84 rectangle holding the pointer background, with the resource icon at 0.51
	 * scale attached after it.
	 */
	protected final BaseRectangle createPointerFrame() {
		Rectangle frame = new Rectangle(0, 0, 61, 84);

		Sprite loader = new Sprite(- 7.8f, -16.0f, TextureCache.getAssetRegion("resources/" + "res_" + resourceIndex + ".jpg"));
		loader.setScale(0.51f);
		Sprite back = new Sprite(0, 0, TextureCache.getRegion("other/" + 
				"bubble/" + "pointer_res.png"));
		
		frame.setAlpha(0);
		frame.attachChild(back);
		frame.attachChild(loader);
		
		return frame;
	}

	/**
	 * Same as the pointer frame at 44x58, but the background is attached after the icon, so it is
	 * drawn over it.
	 */
	protected final BaseRectangle createBackFrame() {
		Rectangle frame = new Rectangle(0, 0, 44, 58);

		Sprite loader = new Sprite(- 17.0f, -17.0f, TextureCache.getAssetRegion("resources/" + "res_" + resourceIndex + ".jpg"));
		loader.setScale(0.49f);
		Sprite back = new Sprite(0, 0, TextureCache.getRegion("other/" + 
				"bubble/" + "resources_back.png"));
		
		frame.setAlpha(0);
		frame.attachChild(loader);
		frame.attachChild(back);
		
		return frame;
	}
}
