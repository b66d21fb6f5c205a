/*
 * Colours a grid of tile sprites that follows a building being placed, marking each footprint tile
 * green or red. Update(building) moves the grid to the building's origin, refreshes the attached
 * BBPathMesh, copies that mesh's chosen orientation back onto the building, and then tests each
 * tile with canPlaceOn. A missing path turns every tile red. When placement fails but a path
 * exists, the path mesh is cut back to the building's own connection tiles.
 */
package calmevan.bigbusiness.utils.iso;

import android.graphics.Color;

import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;
import calmevan.isoandengine.utils.iso.SpriteGrid;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BBObjMesh extends SpriteGrid {
	private BBPathMesh mPathMesh;
	
	public BBObjMesh(IsoRect rect, TextureRegion textureRegion) {
		super(rect, textureRegion);
	}
	
	@Override
	public void Update() {
	}
	
	/**
	 * Returns true only when every footprint tile accepts building and a road is reachable. A tile is
	 * green only when both hold for it.
	 */
	public boolean Update(BuildingEntity building) {
		setPosition(building.getIsoBounds().origin);
		boolean onRoad = true;
		if (mPathMesh != null) {
			mPathMesh.Update();
			// The path mesh may have flipped the orientation to find a connection, so the building
			// is switched to match before its tiles are tested.
			building.setEnabled(mPathMesh.isFlipped());
			if (mPathMesh.getPath() == null) {
				onRoad = false;
			}
		}
		boolean result = true;
		for (int x=0; x<mSprites.length; x++) {
			for (int y=0; y<mSprites[x].length; y++) {
				PowerNode tile = (PowerNode) GameActivity.getInstance().getLevel().getTileMap().getTile(mRect.origin.x + x, mRect.origin.y + y);
				boolean can_place = tile.canPlaceOn(building);
				if (!can_place) {
					result = false;
				}
				mSprites[x][y].setColor(can_place && onRoad ? Color.GREEN : Color.RED);
			}
		}

		// This runs after the colouring loop, so tile colours already reflect the road state;
		// afterwards the path mesh's getPath returns null.
		if (!result) {
			if (mPathMesh != null && mPathMesh.getPath() != null) {
				mPathMesh.UpdateToOnlyConnectionPoints();
			}
		}

		return result && onRoad;
	}
	
	@Override public void finalize() throws Throwable {
		if (mPathMesh != null) {
			mPathMesh.finalize();
			mPathMesh = null;
		}
		super.finalize();
	}
	
	// Getters
	public BBPathMesh getPathMesh() {
		return mPathMesh;
	}
	
	// Setters
	public void setColor(int color) {
		for (int x=0; x<mSprites.length; x++) {
			for (int y=0; y<mSprites[x].length; y++) {
				mSprites[x][y].setColor(color);
			}
		}
	}
	public void setPathMesh(BBPathMesh mesh) {
		mPathMesh = mesh;
	}
	public void setPosition(Point2D origin) {
		mRect.origin = new Point2D(origin);
		for (int x=0; x<mRect.size.x; x++) {
			for (int y=0; y<mRect.size.y; y++) {
				mSprites[x][y].setPosition(new Point2D(mRect.origin.x + x, mRect.origin.y + y).toScreen());
			}
		}
	}
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Hiding clears the path sprites, but showing again does not restore them until the next
		// Update.
		if (!visible && mPathMesh != null) {
			mPathMesh.Clear();
		}
	}
}
