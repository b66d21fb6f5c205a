/*
 * Runs building placement on the city map as a static state machine over BuildStatus. startBuild,
 * startNewBuilding and startMoveExisting act only from BUILDSTATUS_NO: each puts an entity into
 * the touch controller's selected slot and activates it. The placement-mode methods enter
 * BUILDSTATUS_LAND. finishBuild then resolves the selection and ends in BUILDSTATUS_NO with the
 * cost box hidden. The status, lastPoint and currency fields carry state between the start call
 * and finishBuild, and several steps cast the current level to CityScene.
 */
package calmevan.bigbusiness.map;

import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.sales.Sales;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.iso.BBStaticLineMesh;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.util.path.Direction;
import org.anddev.andengine.util.path.Point;

/**
 * Static manager of the current building process on the map scene.
 */
public final class BuildManager {

	/**
	 * Current status, initialize in BUILDSTATUS_NO state
	 */
	private static BuildStatus 	status = BuildStatus.BUILDSTATUS_NO;
	/**
	 * Origin of a building being moved, taken by startMoveExisting so finishBuild can put a
	 * cancelled or rejected move back; finishBuild clears it.
	 */
	private static Point2D 		lastPoint;
	/**
	 * Currency chosen in startBuild; finishBuild pays with it and counts achievement 51 when it is
	 * MONEY2.
	 */
	private static MoneyType	currency;
	
	/**
	 * Get current status
	 */
	public static BuildStatus getStatus() { 
		return status; 
	}	
	
	/**
	 * Set status & corresponding parts of scene
	 */
	private static void setStatus(BuildStatus toStatus) {
		
		// Status is stored before the switch. The line mesh of the current CityScene is shown in
		// BUILD and LAND and hidden in NO.
		status = toStatus;
		final BBStaticLineMesh lmesh = ((CityScene) GameActivity.getInstance().getLevel()).getLineMesh();
		
		switch (status) {
		
			case BUILDSTATUS_NO: 
			
				lmesh.setVisible(false);
				break;
				
			case BUILDSTATUS_BUILD:
			case BUILDSTATUS_LAND: 
			
				lmesh.setVisible(true);
				break;
		}
	}
	
	
	/**
	 * Start building a new object of the given element, paid in the given currency,
	 * and show its cost
	 */
	public static void startBuild(final int elementId, final MoneyType moneyType) {
		
		// A call made while a build is already running creates no second entity, but the cost
		// below is still worked out and shown.
		if (status == BuildStatus.BUILDSTATUS_NO) {
			
			final GameTouchHandler input = (GameTouchHandler) GameActivity.getInstance().getLevel().getTouchController();
			currency = moneyType;
			setStatus(BuildStatus.BUILDSTATUS_BUILD);
			
			final Camera pc = GameActivity.getInstance().getEngine().getCamera();
			// The new entity starts at the map point under the camera centre, and findNearbyPoint
			// may shift it to a free spot.
			final Point2D pt = Point2D.fromScreen(pc.getCenterX(), pc.getCenterY());
			
			final BuildingEntity entity = new BuildingEntity(ElementTable.getInstance().getElement(elementId), pt);
			entity.initPosition(findNearbyPoint(entity, pt));
			input.selected = entity;
			input.selected.activate();
		}
		
		int cost = 0;
		// When both prices are positive, moneyType picks one, and any type other than MONEY1 or
		// MONEY2 leaves 0. Otherwise money1 is used only if it alone is positive; for money1=100
		// and money2=0 the cost is 100 whatever the type, and for both at 0 it is money2, 0.
		if (ElementTable.getInstance().getElement(elementId).getConfig().getMoney1() > 0
				&& ElementTable.getInstance().getElement(elementId).getConfig().getMoney2() > 0) {
			
			switch (moneyType) {
			
				case MONEY1:
					cost = ElementTable.getInstance().getElement(elementId).getConfig().getMoney1();
					break;
					
				case MONEY2:
					cost = ElementTable.getInstance().getElement(elementId).getConfig().getMoney2();
					break;
					
				default:
					break;
			}
		}
		else {
			
			cost = ElementTable.getInstance().getElement(elementId).getConfig().getMoney1() > 0
					&& ElementTable.getInstance().getElement(elementId).getConfig().getMoney2() <= 0
					? ElementTable.getInstance().getElement(elementId).getConfig().getMoney1()
					: ElementTable.getInstance().getElement(elementId).getConfig().getMoney2();
		}
		
		// While a sale is running, the sale's after-price for the chosen currency is shown, and
		// cost is not used.
		if (Sales.getCurrentSale() != null) {
			
			int salePrice = moneyType == MoneyType.MONEY1
					? Sales.getCurrentSale().priceAfter1 : Sales.getCurrentSale().priceAfter2;
			HudLogic.getInstance().showCostOfWorkBox(moneyType, salePrice);
		}
		else {
			
			HudLogic.getInstance().showCostOfWorkBox(moneyType, cost);
		}
	}
	
	/**
	 * Move an existing building
	 */
	public static void startMoveExisting(final BuildingEntity entity) {
		
		if (status == BuildStatus.BUILDSTATUS_NO) {
			
			setStatus(BuildStatus.BUILDSTATUS_BUILD);
			final GameTouchHandler input = (GameTouchHandler) GameActivity.getInstance().getLevel().getTouchController();
			input.selected = entity;
			// Built from the origin before any dragging, so it still holds the starting spot when
			// finishBuild needs it.
			lastPoint = new Point2D(entity.getIsoBounds().origin);
			input.selected.activate();		
		}
	}

	
	/**
	 * Start building a new object
	 */
	public static void startNewBuilding(final PlacedBuilding placed) {
		
		if (status == BuildStatus.BUILDSTATUS_NO) {

			final GameTouchHandler input = (GameTouchHandler) GameActivity.getInstance().getLevel().getTouchController();
			setStatus(BuildStatus.BUILDSTATUS_BUILD);
			
			final Camera pc = GameActivity.getInstance().getEngine().getCamera();
			final Point2D pt = Point2D.fromScreen(pc.getCenterX(), pc.getCenterY());

			// addBuilding also registers the entity in the scene's lookup, with highlighting on.
			final BuildingEntity entity = ((CityScene) GameActivity.getInstance().getLevel()).addBuilding(placed, true);
			entity.initPosition(findNearbyPoint(entity, pt));
			input.selected = entity;
			input.selected.activate();
		}
	}
	
	
	/**
	 * Call this method to finish the building process
	 */
	public static void finishBuild(boolean confirm) {
		
		try {
			
			// In land mode the tile map handles the confirmation; the outer finally still resets
			// the status and hides the cost box after this return.
			if (status == BuildStatus.BUILDSTATUS_LAND) {
				
				getHud().confirmBuild(confirm);
				return;
			}
	
			if (status == BuildStatus.BUILDSTATUS_BUILD) {
				
				final GameTouchHandler tc = (GameTouchHandler) GameActivity.getInstance().getLevel().getTouchController();
								
				try {
					// A null logic means a new building that has not been bought yet; otherwise it
					// is an existing building being placed or moved.
					if (tc.selected.getLogic() == null) {
						
						// A cancelled or unmoved new building is thrown away with no purchase.
						if (!confirm || !tc.selected.isUpdated()) {

							tc.selected.deactivate();
							tc.selected.finalize();
							return;
						}
	
						// createLogic makes the purchase in the stored currency, and achievement
						// 51 is counted for MONEY2 before the result is checked.
						OperationResult purchase = tc.selected.createLogic(currency);
						
						if (currency == MoneyType.MONEY2) {
							
							AchievementManager.addProgress(51, 1);
						}
						
						// When the status check does not match, the unbought entity is discarded
						// and the build ends.
						if (purchase.getStatus() != "success") {
						
							tc.selected.deactivate();
							tc.selected.finalize();
							return;
						}
						
						// After a purchase the path is applied to the tile map, every building is
						// refreshed, and the captured map state goes to setRoad.
						final TileMap tmap = getHud();
						// The tile map takes the building's path first, so the refresh and the
						// captured state both include it.
						tmap.applyPath(tc.selected.getMesh().getPathMesh().getPath());
						((CityScene) GameActivity.getInstance().getLevel()).refreshBuildings();
						GameLogic.getInstance().setRoad(tmap.captureState(), null);
						StatusChecker.check(purchase, null);
						
						// Achievement 3 counts every purchase that gets this far. The first
						// matching group then picks one more id, and the special check is reached
						// only when none of the four groups match.
						AchievementManager.addProgress(3, 1);
						if (tc.selected.getLogic().getElement().getGroup().getGroupId() == BuildMenuType.BM_FACTORIES.getId()) {
							AchievementManager.addProgress(4, 1);
						}
						else if (tc.selected.getLogic().getElement().getGroup().getGroupId() == BuildMenuType.BM_HOUSES.getId()) {
							AchievementManager.addProgress(7, 1);
						}
						else if (tc.selected.getLogic().getElement().getGroup().getGroupId() == BuildMenuType.BM_ENTERTAINMENTS.getId()) {
							AchievementManager.addProgress(5, 1);
						}
						else if (tc.selected.getLogic().getElement().getGroup().getGroupId() == BuildMenuType.BM_ECOS.getId()) {
							AchievementManager.addProgress(8, 1);
						}
						else if (tc.selected.getLogic().getElement().getConfig().hasSpecial()) {
							AchievementManager.addProgress(6, 1);
						}
					}
					else {
						
						// For an existing building, a cancel or no move throws away a blocked
						// entity and sends any other back to lastPoint.
						if (!confirm || !tc.selected.isUpdated()) {
							
							if (tc.selected.getLogic().isBlocked()) {
								
								tc.selected.deactivate();
								tc.selected.finalize();
								return;
							}
							
							tc.selected.initPosition(lastPoint);
						}
						else {
														
							// A blocked building is resolved through the move logic, and any other
							// through the place logic.
							final OperationResult result = ((tc.selected.getLogic().isBlocked()) 
									? tc.selected.getMoveLogic() : tc.selected.getPlaceLogic());
							
							if (result.getStatus() != "success") {
								
								if (tc.selected.getLogic().isBlocked()) {
									
									tc.selected.deactivate();
									tc.selected.finalize();
									return;
								}
								
								// A rejected move of an unblocked building returns it to its
								// start, and StatusChecker reports the result.
								tc.selected.initPosition(lastPoint);
								StatusChecker.check(result, null);
							}
							else {
													
								final TileMap tmap = getHud();
								tmap.applyPath(tc.selected.getMesh().getPathMesh().getPath());
								((CityScene) GameActivity.getInstance().getLevel()).refreshBuildings();
								GameLogic.getInstance().setRoad(tmap.captureState(), null);
							}
						}
					}
						
					// Only paths that did not return early reach this point; the early returns
					// have already discarded the entity.
					tc.selected.deactivate();
					tc.selected.updateState();
				}
				catch(Exception ex) {
					
					BBLog.Error(ex);
				}
				catch(Throwable t) {
					
					BBLog.Error(t);
				}
				finally {

					// Runs on every path, including early returns and errors, so the next start
					// call finds no leftover selection or start point.
					lastPoint = null;
					tc.selected = null;
				}			
			}
		}
		catch (Exception ex) {
			
			BBLog.Error(ex);			
		}
		finally {
			
			// Also runs after the land-mode return or any caught error, so every finishBuild ends
			// in BUILDSTATUS_NO.
			setStatus(BuildStatus.BUILDSTATUS_NO);
			HudLogic.getInstance().hideCostOfWorkBox();
		}
	}
	
	
	/**
	 * Start land placement mode 1 with initial node level 0
	 */
	public static void startPlacementMode0() {
		
		// Placement modes can be entered from NO or switched from LAND, but never during a BUILD.
		// This method and the next two set tile-map mode 1 with power-node initial levels 0, 1 and
		// 2.
		if (status == BuildStatus.BUILDSTATUS_NO || status == BuildStatus.BUILDSTATUS_LAND) {
			
			setStatus(BuildStatus.BUILDSTATUS_LAND);
			getHud().setMode(1);
			PowerNode.setInitialLevel((byte) 0);
		}
	}
	
	
	/**
	 * Start land placement mode 1 with initial node level 1
	 */
	public static void startPlacementMode1() {

		if (status == BuildStatus.BUILDSTATUS_NO || status == BuildStatus.BUILDSTATUS_LAND) {
			
			setStatus(BuildStatus.BUILDSTATUS_LAND);
			getHud().setMode(1);
			PowerNode.setInitialLevel((byte) 1);
		}
	}
	
	
	/**
	 * Start land placement mode 1 with initial node level 2
	 */
	public static void startPlacementMode2() {
		
		if (status == BuildStatus.BUILDSTATUS_NO || status == BuildStatus.BUILDSTATUS_LAND) {
			
			setStatus(BuildStatus.BUILDSTATUS_LAND);
			getHud().setMode(1);
			PowerNode.setInitialLevel((byte) 2);
		}
	}
	
	
	/**
	 * Start land placement mode 2
	 */
	public static void startPlacementMode3() {
		
		// From here on, the methods set tile-map modes 2, 4 and 3 in turn and leave the power-node
		// level as it is.
		if (status == BuildStatus.BUILDSTATUS_NO || status == BuildStatus.BUILDSTATUS_LAND) {

			setStatus(BuildStatus.BUILDSTATUS_LAND);
			getHud().setMode(2);
		}
	}
	
	
	/**
	 * Start land placement mode 4
	 */
	public static void startPlacementMode4() {

		if (status == BuildStatus.BUILDSTATUS_NO || status == BuildStatus.BUILDSTATUS_LAND) {

			setStatus(BuildStatus.BUILDSTATUS_LAND);
			getHud().setMode(4);
		}
	}
	
	
	/**
	 * Start land placement mode 3
	 */
	public static void startPlacementMode5() {

		if (status == BuildStatus.BUILDSTATUS_NO || status == BuildStatus.BUILDSTATUS_LAND) {

			setStatus(BuildStatus.BUILDSTATUS_LAND);
			getHud().setMode(3);
		}
	}
	
	
	/**
	 * Start demolishing process
	 */
	public static void demolishBuilding(final PlacedBuilding placed) {
		
		// Demolition leaves the build status alone. A success finalizes the building's scene
		// entity, and any other result is only logged with its status and payload.
		final OperationResult repair = GameLogic.getInstance().demolishObject(placed);
		if (repair.getStatus() == "success") {
			
			try {
			
				final BuildingEntity ent = ((CityScene)BigBusinessActivity.getInstance().getLevel()).getBuilding(placed);
				ent.finalize();
			} catch (Throwable th) {
				BBLog.Error(th);
			}
		} else {
			BBLog.GameLogicDebug(repair.getStatus() + " " + repair.getPayload());
		}
	}
	
    
    /**
     * Get the scene's tilemap
     */
    private static TileMap getHud() {
		
		// Casts the current level's tile map to this package's TileMap.
		return (TileMap)GameActivity.getInstance().getLevel().getTileMap();
	}
    
    
    /**
     * Find a point suitable for building the entity 
     */
	private static Point2D findNearbyPoint (BuildingEntity target, Point2D goBackHere) {
    	
		// Every placement start goes through here, so the confirmation buttons appear each time,
		// with rotation offered only for rotatable objects, and tutorial step 5 also posts
		// HudResetTask to the UI thread.
		HudLogic.getInstance().showConfirmationButtons(true, target.getGameObject().isRotatable());
		
		if (UserData.getInstance().getTutor() == 5) {
			
			BigBusinessActivity.getInstance().runOnUiThread(new HudResetTask());
		}
		
		final TileMap tmap = getHud();
		
		// When the start point does not fit, rings of depth 1 to 9 are searched. Each ring takes 4
		// faces, 2 sub-directions each, and depth steps per sub-direction, so 8 * depth tiles.
		// That makes at most 360 candidates, and the first tile that fits wins.
		if (!target.canFitAt(goBackHere)) {

			for (int depth = 1; depth < 10; depth++) {			
				for (byte faces = 0; faces < 4; faces++) {
					for (int d = 0; d < 2; d++) {
						for (int overall = 0; overall < Math.abs(depth); overall++) {
							
							final PowerNode ptb = tmap.getTileOffset(Direction.fromId(Direction.SUB_DIRS[faces][d].getId()), 
									tmap.tileAt((Point) goBackHere), Math.abs(depth), overall);
							
							// The offset tile is null when it falls off the map, and it is
							// skipped.
							if (ptb != null && target.canFitAt(ptb.getIsoPosition())) {
								
								return ptb.getIsoPosition();
							}
						}
					}
				}
			}
		}
		
		// If no candidate fits, the entity stays at the starting point even though it cannot fit
		// there.
		return goBackHere;
    }
}
