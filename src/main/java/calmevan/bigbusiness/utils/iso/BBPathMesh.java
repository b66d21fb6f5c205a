/*
 * Draws tile sprites on the path layer that show how a building reaches power: its connection
 * tiles in the current or flipped orientation, plus the shortest found route to a powered tile
 * when none of those tiles is powered. Update clears the old sprites, getTileList settles the
 * orientation in mFlipped and the route in mPath, and Create draws the result. An empty Path in
 * mPath means connected with no route needed, and null means no connection was found. BBObjMesh
 * reads getPath and isFlipped after each Update.
 */
package calmevan.bigbusiness.utils.iso;


import java.util.ArrayList;

import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.bigbusiness.texture.TextureCache;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.path.Path;
import org.anddev.andengine.util.path.Point;

public class BBPathMesh {
	protected final ArrayList<Entity> mSprites = new ArrayList<Entity>();
	protected final BuildingEntity mObj;
	protected final TextureRegion mTextureRegion;
	protected boolean mFlipped;
	protected Path mPath;
	
	public BBPathMesh(BuildingEntity building) {
		mObj = building;
		mTextureRegion = TextureCache.getRegion("other/tile.png");
	}
	
	private void Create(ArrayList<Point2D> tiles) {
		for (Point2D tile : tiles) {
			Point p = tile.toPointIso().toScreen();
			Sprite sprite = new Sprite(p.x, p.y, mTextureRegion);
			sprite.setColor(0xFFFF8400);
			GameActivity.getInstance().getEngine().getScene().getChild(Layers.PATH_LAYER).attachChild(sprite);
			mSprites.add(sprite);
		}
	}

	private boolean OnRoad(boolean flipped) {
		TileMap tm = (TileMap)GameActivity.getInstance().getLevel().getTileMap();
		// A game object with an empty path list counts as connected in any orientation; otherwise
		// one powered tile among the collected tiles is enough.
		if (mObj.getGameObject().getPath().size() > 0) {
			ArrayList<Point2D> tiles = new ArrayList<Point2D>();
			tiles = mObj.collectTiles(flipped, tiles);
			for (Point2D tile : tiles) {
				PowerNode node = tm.tileAt(tile);
				if (node != null && node.getState().isPowered()) {
					return true;
				}
			}
		}
		else {
			return true;
		}
		return false;
	}
	private ArrayList<Point2D> getPathForTileList() {
		mPath = null;
		ArrayList<Point2D> tiles = new ArrayList<Point2D>();
		ArrayList<Point2D> s_tiles = new ArrayList<Point2D>();
		s_tiles = mObj.collectTiles(mFlipped, s_tiles);
		for (Point2D tile : s_tiles) {
			GameActivity.getInstance().getLevel().getTileMap();
			Path path = TileMap.findNearestPath(tile);
			// Only a strictly shorter path replaces the kept one, so ties go to the earlier tile:
			// lengths 5, 3, 3 keep the path from the second tile.
			if (path != null && (this.mPath == null || this.mPath.getLength() > path.getLength())) {
				this.mPath = null;
				this.mPath = path;
			}
		}
		if (mPath != null) {
			for (int i=0; i<mPath.getLength(); i++) {
				tiles.add(new Point2D(mPath.getStep(i).getTile()));
			}
		}

		// The return value is unused, so this relies on collectTiles appending the building tiles
		// to the list, after the path steps.
		mObj.collectTiles(mFlipped, tiles);

		return tiles;
	}
	private ArrayList<Point2D> getTileList() {
		mFlipped = mObj.isEnabled();
		ArrayList<Point2D> tiles;
		// Tries in order: the current orientation touching power, a route from it, the flipped
		// orientation touching power, a route from that. If all fail, the orientation reverts and
		// only the building tiles are shown, with mPath left null.
		if (OnRoad(mFlipped)) {
			tiles = mObj.collectTiles(mFlipped, new ArrayList<Point2D>());
			this.mPath = null;
			this.mPath = new Path();
		}
		else {
			tiles = getPathForTileList();
			if (mPath == null) {
				mFlipped = !mFlipped;
				if (OnRoad(mFlipped)) {
					tiles = mObj.collectTiles(mFlipped, new ArrayList<Point2D>());
					this.mPath = null;
					this.mPath = new Path();
				}
				else {
					tiles = getPathForTileList();
					if (mPath == null) {
						mFlipped = mObj.isEnabled();
						tiles = mObj.collectTiles(mFlipped, new ArrayList<Point2D>());
					}
				}
			}
		}
		return tiles;
	}
	
	public void Clear() {
		for (Entity spr : mSprites) {
			GameActivity.getInstance().getEngine().getScene().getChild(Layers.PATH_LAYER).detachChild(spr);
		}
		mSprites.clear();
	}
	public void Update() {
		Clear();
		Create(getTileList());
	}
	public void UpdateToOnlyConnectionPoints() {
		Clear();
		// Resets the orientation to the building's current state and drops mPath, so getPath
		// returns null afterwards.
		mFlipped = mObj.isEnabled();
		Create(mObj.collectTiles(mFlipped, new ArrayList<Point2D>()));
		this.mPath = null;
	}
	
	// Destructor
	@Override public void finalize() throws Throwable {
		for (Entity spr : mSprites) {
			spr.detachSelf();
		}
		mSprites.clear();
		mPath = null;
		super.finalize();
	}
	
	// Getters
	public Path getPath() {
		return mPath;
	}
	public boolean isFlipped() {
		return mFlipped;
	}
}
