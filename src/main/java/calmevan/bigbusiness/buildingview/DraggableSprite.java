/*
 * Turns a BuildingSprite's upgrade sprite into a drag handle. On touch-down it records where the
 * finger sits relative to the owner, and each move converts the touch minus that grab point into
 * an iso map position and moves the BuildingEntity there. Moves are limited to bounds computed
 * once from the tile map's iso rect.
 */
package calmevan.bigbusiness.buildingview;

import android.graphics.PointF;
import android.graphics.Rect;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.animation.OffsetSprite;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

final class DraggableSprite extends OffsetSprite {
	
	
	
	@Override
	public final boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The superclass handler runs first; its result is ignored, and the touch is always
		// reported as handled.
		super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		Point2D pos = null;
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
				// The grab point is the touch relative to the owner plus the owner's level offset,
				// which BuildingSprite.setPosition adds back.
				dragStart = new PointF(pSceneTouchEvent.getX() - owner.getX()+(owner.offset.x), pSceneTouchEvent.getY() - owner.getY()+(owner.offset.y));
			break;
		case TouchEvent.ACTION_MOVE:
				if (dragStart != null) {
					pos = Point2D.fromScreen(pSceneTouchEvent.getX() - dragStart.x, pSceneTouchEvent.getY() - dragStart.y);
					// Shifts x by one after the screen-to-iso conversion.
					pos.x += 1;
					// Only a new position inside the bounds triggers a move and mesh update, so
					// repeated events on the same tile do nothing.
					if (!view.getIsoBounds().origin.equals(pos) && isoBounds.contains(pos))
					{
						view.setMapPosition(pos);
						view.updateMesh();
					}
				}
				else dragStart = new PointF(pSceneTouchEvent.getX() - owner.getX()+(owner.offset.x), pSceneTouchEvent.getY() - owner.getY()+(owner.offset.y));
			break;
		}
		return true;
	}
	
	final BuildingSprite owner;
	private final BuildingEntity view;
	private PointF dragStart;
	private IsoRect isoBounds;
	


	public DraggableSprite(BuildingSprite owner, Rect pOffset,
			TextureRegion pTextureRegion, BuildingEntity view) {
		super(pOffset, pTextureRegion);
		this.owner = owner;
		this.view = view;
		// area in which the building's origin may be placed on the map
		isoBounds = new IsoRect(GameActivity.getInstance().getLevel().getTileMap().getIsoMap());
		isoBounds.size.minus(view.gameObject.getPosition()).plus(Point2D.ONE); 
	}

}
