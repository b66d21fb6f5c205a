package calmevan.bigbusiness.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.pedestrian.Pedestrian;
import calmevan.bigbusiness.traffic.AutoObj;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.iso.BBStaticLineMesh;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.map.MapScene;
import calmevan.isoandengine.map.MapTouchController;
import calmevan.isoandengine.map.TileInfo;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;
import calmevan.isoandengine.utils.timer.TimerItem;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.path.Point;

/**
 * Main active gameplay scene.
 */
public final class CityScene extends MapScene { 
		
	/**
	 * Zoom multiplier
	 */
	private double 		zoomScale = 1.0;
	
	/**
	 * Map of building entities by their logic object
	 */
	private final HashMap<PlacedBuilding, BuildingEntity> buildingsByLogic = new HashMap<PlacedBuilding, BuildingEntity>();
	/**
	 * Cleared in finalize along with the other scene collections.
	 */
	private final ArrayList<AutoObj> animations = new ArrayList<AutoObj>();
	private final ArrayList<Pedestrian> spawnedItems = new ArrayList<Pedestrian>();
	private final HashMap<QuestProgress, Pedestrian> itemsByKey = new HashMap<QuestProgress, Pedestrian>();
	/**
	 * Timer items removed from GameTimer in finalize and then set to null, so a second finalize
	 * removes nothing twice.
	 */
	private TimerItem overlayA;
	private TimerItem overlayB;
	private BBStaticLineMesh lineMesh;
	
	
	/**
	 * Set up the camera bounds and zoom for the map
	 */
	public CityScene() {
		
		// Zoom stays between 0.5 and 1.5. The tutorial starts at the maximum, 1.5.
		GameActivity.getInstance().getCamera().setZoomBounds(0.5f, 1.5f);
		// Pans are bounded by the map's pixel size, with y allowed 100 above zero. The camera
		// starts at the map center, shifted up 100.
		GameActivity.getInstance().getCamera().setBounds(0.0f, getTileInfo().anchor.x, -100.0f, getTileInfo().anchor.y);
		GameActivity.getInstance().getCamera().setCenterDirect(getTileInfo().anchor.x / 2, getTileInfo().anchor.y / 2 - 100);
		if (UserData.getInstance().isTutorActive()) {
			GameActivity.getInstance().getCamera().setZoomFactorDirect(1.5f);
		}
	}
	
	/**
	 * Additional properties
	 */
	public final float getZoomScale() { return (float) zoomScale; }	
	public final BBStaticLineMesh getLineMesh() { return lineMesh; }	
	public final TileMap getHud() { return (TileMap)super.getTileMap(); }
	
	
	/**
	 * Link a logic object with a sprite for the building
	 */
	public final void registerBuilding(BuildingEntity entity) {
		
		// Keyed by logic object, so a second entity for the same logic replaces the first in this
		// lookup.
		buildingsByLogic.put(entity.getLogic(), entity);
	}
	
	
	/**
	 * Get entity hooked up to the specified logic building
	 */
	public final BuildingEntity getBuilding(final PlacedBuilding logic) {
		
		return buildingsByLogic.get(logic);
	}
	
	/**
	 * The sky layer, above the buildings.
	 */
	public final Entity getWorldLayer() {
		
		return (Entity) getScene().getChild(Layers.SKY);
	}
	
	/**
	 * Leaves the pointer on the given building only; null takes it off every building.
	 */
	public final void setActiveBubble(final BuildingEntity active) {
		
		for (BuildingEntity ent : buildingsByLogic.values()) {
			if (ent != active && ent.isPointing()) {
				ent.hidePointer();
				ent.updateState();
			}
		}
	}
	
	
	/**
	 * Add a new entity for the logic object
	 */
	public final BuildingEntity addBuilding(final PlacedBuilding logic, boolean highlight) {
		
		BuildingEntity nbuild = new BuildingEntity(logic, highlight);
		registerBuilding(nbuild);
		return nbuild;
	}

	
	/**
	 * Remove the building from the scene
	 */
	public final void removeBuilding(final BuildingEntity ent) {
		
		// Only unlinks the entity from the lookup, and only while the lookup holds this entity: the
		// VM's finalizer calls finalize() once more on an entity that was already torn down, and by
		// then its building may have a new entity.
		if (buildingsByLogic.get(ent.getLogic()) == ent) {
			buildingsByLogic.remove(ent.getLogic());
		}
	}
	
	
	/**
	 * Create the touch controller for this scene
	 */
	@Override
	protected final MapTouchController createTouchController(final Scene scene) { 
		
		return new TouchGuardScene(this, scene); 
	}
	
	
	/**
	 * Remove pedestrian
	 */
	public final void removePedestrian(Pedestrian patient) {
		
		if (spawnedItems.remove(patient)) {
			try {
				patient.finalize();
			}
			catch (Throwable th) {
				BBLog.Error(th);
			}
		}
		else {
			
			// The result is not used, so a pedestrian not in spawnedItems is left untouched.
			itemsByKey.containsValue(patient);
		}
	}
	
	
	/**
	 * Finalize object
	 */
	@Override
	public final void finalize() throws Throwable {
		
		if (overlayA != null) {
			GameTimer.getTimer().cancelTimer(overlayA);
			overlayA = null;
		}
		if (overlayB != null) {
			GameTimer.getTimer().cancelTimer(overlayB);
			overlayB = null;
		}
		
		animations.clear();
		spawnedItems.clear();
		itemsByKey.clear();
		buildingsByLogic.clear();
		if (lineMesh != null) {
			lineMesh.finalize();
		}
		super.finalize();
	}
	
	
	/**
	 * Create scene tileset, buildings, aux meshes, etc.
	 */
	public final void setupScene() {

		BackgroundTileProvider provider = new BackgroundTileProvider();
		TileMap tmap = (TileMap)super.getTileMap();
		tmap.draw(provider);		
		// Tint and background both blend by zoomScale, so they follow the same zoom value.
		tmap.getSpriteBatch().setColor(
				ColorUtils.BlendColor(0xff4d4d66, 0xffffffff, (float)zoomScale)		
				);
		lineMesh = new BBStaticLineMesh(tmap.getIsoMap());
		lineMesh.setVisible(false);
		getScene().setBackground(new ColorBackground(		
				ColorUtils.BlendColor(
					ColorUtils.BlendColor(0xff000000, 0xff7b9520, 0.3f),
				0xff7b9520, (float)zoomScale)
				));
		
		/** Load initial buildings from the map */
		addBuilding(UserMap.getInstance().getThirdObject(), false);
		// The third object gets an entity before regions and connected tiles are rebuilt; the
		// other objects are added after.
		tmap.rebuildRegions();
		tmap.updateConnectedTiles();
		
		for (Map.Entry<Integer, PlacedBuilding> bld : UserMap.getInstance().getObjects().entrySet()) {
			
			// Objects of type id 41 get no entity here, yet every object is still dispatched.
			if (bld.getValue().getElement().getIndex() != 41) {
				addBuilding(bld.getValue(), false);
			}
			EventDispatcher.getInstance().dispatch(1, bld.getValue());
		}
		
		Random rnd = new Random();
		ArrayList<PowerNode> nodes = tmap.getOwnedTiles();

		// The bound is drawn again on every pass. The third object is always registered, so size
		// is at least 1; with only that entry no pedestrian spawns.
		for (int i = 0; i < rnd.nextInt(buildingsByLogic.size()); i++) {
			
			// Each pedestrian takes a different owned tile, removed once used. The loop stops when
			// none remain.
			int tile = rnd.nextInt(nodes.size());
			spawnedItems.add(new Pedestrian(nodes.get(tile).getIsoPosition()));
			nodes.remove(tile);
			if (nodes.isEmpty()) {
				break;
			}
		}
		nodes.clear();
	}
	
	
	/**
	 * Show outlines of all buildings except the given one
	 */
	public final void hideOtherBuildings(BuildingEntity nah) {		

		for (BuildingEntity ent : buildingsByLogic.values()) {
			// Compared by reference; passing null affects every building.
			if (ent != nah) {				
				ent.getSprite3().setVisible(false);
				ent.getMesh().setColor(0xffff0000);
				ent.getMesh().setVisible(true);
			}
		}
	}
	
	
	/**
	 * Show all buildings except the given one
	 */
	public final void showOtherBuildings(BuildingEntity nah) {		
	
		for (BuildingEntity ent : buildingsByLogic.values()) {
			if (ent != nah) {
				ent.getSprite3().setVisible(true);	
				ent.getMesh().setVisible(false);
			}
		}
	}
	
	
	/**
	 * Refresh all buildings
	 */
	public final void refreshBuildings() {
				
		for (BuildingEntity ent : buildingsByLogic.values()) {
			ent.updateState();
		}
	}
	
	
	/** Is zoomed out to certain degree? */
	public final boolean isZoomedOut() {
		
		return zoomScale < 0.6f;
	}
	
	
	/**
	 * Create tile info and return
	 */
	@Override
    protected final TileInfo createTileInfo () {
    	
    	final TileInfo info = new TileInfo();
		info.size = GameSettings.mapBounds.size;
		// Map size in tiles times tile size gives pixels; for example 100x80 tiles of 64x32 gives
		// 6400x2560.
		info.anchor = new Point(info.size.x * Tile.TILE_SIZE.x, info.size.y * Tile.TILE_SIZE.y);
		info.origin = new Point(0, 0);
		return info;
	}
    
    
    /**
     * Create tileset implementation
     */
    @Override
    protected final calmevan.isoandengine.map.TileMap<Tile> createTileMap() { 
    	
    	return new TileMap(tileInfo.size, tileInfo.origin); 
    }
    
    
	/**
	 * Get a random point in bounds
	 */
	public final Point2D getRandomPoint() {
		
		return randomPointIn(((TileMap)super.getTileMap()).getIsoMap());
	}
	
	
	/**
	 * Random point on the border of the given rectangle
	 */
	public static Point2D randomPointIn(final IsoRect realm) {
		
		// One coin picks a horizontal or vertical edge, the other picks which one. For origin
		// (0,0), right 10 and bottom 20, results look like (7,0), (3,20), (0,12) or (10,5).
		final int randomX = MathUtils.random(realm.origin.x, realm.right());
		final int randomY = MathUtils.random(realm.origin.y, realm.bottom());
		int x;
		int y;
		
		if (MathUtils.RANDOM.nextBoolean()) {
			x = randomX;
			y = MathUtils.RANDOM.nextBoolean() ? realm.origin.y: realm.bottom();
		} else {
			x = MathUtils.RANDOM.nextBoolean() ? realm.origin.x: realm.right();
			y = randomY;			
		}
		
		return new Point2D(x, y);
	}
}
