/*
 * Builds a level scene. It creates an empty ZOrderList and a Scene with Layers.COUNT child layers,
 * and makes that scene the engine's current one. It then asks the subclass for the touch
 * controller, tile info and tile map, in that order. Because these factories run inside this
 * constructor, subclass field initializers have not run yet when they are called. finalize tears
 * down the objects first, then the tile info and map, and finally detaches every scene child.
 */
package calmevan.isoandengine.map;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.entity.ZOrderList;
import calmevan.isoandengine.map.tile.Tile;

import org.anddev.andengine.entity.scene.Scene;

/**
 * Class with common fields for scene
 */
public abstract class MapScene
{
	protected TileMap<Tile> tileMap;
	protected TileInfo tileInfo;
	public TileMap<Tile> getTileMap() {return tileMap;}

	private final int layer = 0;
	private final Scene scene;
	private final ZOrderList objectList;
	private final MapTouchController touchController;

	public final Scene getScene() {return scene;}
	public final TileInfo getTileInfo() {return tileInfo;}
	public final ZOrderList getObjectList() {return objectList;}
	public final MapTouchController getTouchController() {return touchController;}

	public MapScene()
	{
		objectList = new ZOrderList();

		scene = new Scene(Layers.COUNT);
		scene.setBackgroundEnabled(true);

		GameActivity.getInstance().getEngine().setScene(null);
		GameActivity.getInstance().getEngine().setScene(scene);

		// The controller is built before the tile map exists, so tileMap is still null during
		// createTouchController.
		touchController = createTouchController(scene);

		tileInfo = createTileInfo();
		tileMap = createTileMap();
	}

	@Override
	public void finalize() throws Throwable
	{
		objectList.finalize();

		if(tileInfo != null)
		{
			tileInfo.finalize();
			tileInfo = null;
		}

		if(tileMap != null)
		{
			tileMap.finalize();
			tileMap = null;
		}

		scene.detachChildren();
		super.finalize();
	}

	protected abstract TileInfo createTileInfo();
	protected abstract TileMap<Tile> createTileMap();
	protected abstract MapTouchController createTouchController(Scene scene);
}
