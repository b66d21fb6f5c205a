/*
 * Keeps the buildings of one land in a single shared instance, and runs every operation that
 * changes them. The buildings are loaded from the local user-objects table or from the server
 * object table. Rows with state 8 go into the stored list and all other rows go into a map keyed
 * by id. That same map reference is handed to PopulationCapacity and BuildingRegistry. Each
 * operation first builds an OperationResult whose status string decides whether work proceeds. On
 * "success" it writes the database row, adjusts UserData money and experience, updates the
 * in-memory building, then notifies the tutorial and the event dispatcher. Loading starts a
 * repeating timer, and finalize cancels it together with the rescue scheduling.
 */
package calmevan.bigbusiness.gamelogic.logic;

import android.util.Log;

import com.calmevan.network.database.GameDatabase;
import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.sales.SaleElement;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementLevel;
import calmevan.bigbusiness.gamelogic.elements.ElementType;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.lands.Land;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.iso.Point2D;
import calmevan.isoandengine.utils.timer.TimerItem;

public final class UserMap {
	/**
	 * Set by createFromLocal or createFromServer, which throw if it is already set. Cleared by the
	 * two release methods, so a new land can be loaded only after a release.
	 */
	private static UserMap instance = null;
	private Land land = null;
	/**
	 * Placed buildings keyed by building id. State-8 (stored) buildings live in storedObjects
	 * instead. Place, demolish, store and unstore keep the two collections disjoint.
	 */
	TreeMap<Integer, PlacedBuilding> objects = null;
	/**
	 * Буферизованные строения(на складе). Не позиционированные.
	 */
	private ArrayList<PlacedBuilding> storedObjects = null;
	/**
	 * Built by the load methods over the objects map, so it is null until a load finishes.
	 */
	private PopulationCapacity populationManager = null;
	private BuildingRegistry administrationManager = null;
	private ContractOperations storeManager = null;
	private RescueController rescueController = null;

	/**
	 * Filled during loading from the isType22 check. If several rows match, the last one wins. It
	 * stays null when none match, and the same holds for the two fields below with their own
	 * checks.
	 */
	private PlacedBuilding mainObject = null;
	private PlacedBuilding secondObject = null;
	private PlacedBuilding thirdObject = null;

	/**
	 * True once the update timer is scheduled. finalize sets it back to false.
	 */
	boolean alive = false;
	/**
	 * Handle of the repeating timer, kept so finalize can cancel exactly this schedule.
	 */
	private TimerItem updateTimer = null;
	private BuildingQueueProcessor updateTimeHandler = null;

	/**
	 * Buildings that were not in normal state when added, kept ordered by stimeComparator. The
	 * head is dropped by removeFirstStimeObject once it returns to normal state.
	 */
	ArrayList<PlacedBuilding> stimeSortedObjects = new ArrayList<PlacedBuilding>();
	/**
	 * Built with this outer instance. findFirstObject also sorts with it.
	 */
	private Comparator<PlacedBuilding> stimeComparator = new LevelComparator(UserMap.this);

	/**
	 * Only the contract operations exist after construction. The collections, managers and timer
	 * come from loadLocalObjects or loadServerObjects.
	 */
	private UserMap(Land land) {
		this.land = land;
		storeManager = new ContractOperations();
	}

	/**
	 * The instance is stored before loading runs, so getInstance already returns it while
	 * loadLocalObjects executes. Loading also schedules the rescue controller.
	 */
	public static UserMap createFromLocal(Land land) throws GameLogicException {
		if (instance == null) {
			BBLog.GameLogicDebug("user map loading " + land.toString());
			instance = new UserMap(land);
			instance.loadLocalObjects();
			return instance;
		}
		else throw new GameLogicException("Instance of Singleton class is already created");
	}

	/**
	 * Same as createFromLocal, but the objects come from the server table and
	 * rescueController.scheduleRescue is not called.
	 */
	public static UserMap createFromServer(Land land) throws GameLogicException {
		if (instance == null) {
			BBLog.GameLogicDebug("user map loading " + land.toString());
			instance = new UserMap(land);
			instance.loadServerObjects();
			return instance;
		}
		else throw new GameLogicException("Instance of Singleton class is already created");
	}

	/**
	 * Needs a live instance. It picks the first entry in time order that is either not a factory
	 * or a factory that is not producing. For example, with a producing factory first and a house
	 * second, the house is chosen. When nothing qualifies, null is passed on.
	 */
	public static void scheduleNotice() {
				PlacedBuilding object = null;
				if (instance.stimeSortedObjects.size() > 0) {
					for (int i = 0; i < instance.stimeSortedObjects.size(); i++) {
						if (!instance.stimeSortedObjects.get(i).getElement().getConfig().isFactory() ||
								(instance.stimeSortedObjects.get(i).getElement().getConfig().isFactory() && !instance.stimeSortedObjects.get(i).isProducing())) {
							object = instance.stimeSortedObjects.get(i);
							break;
						}
					}
				}

				NotificationScheduler.schedule(object);
	}

	/**
	 * Schedules the notice (scheduleNotice) and drops the map.
	 */
	public static void releaseInstance() {
		// Any throwable from scheduleNotice or finalize is only logged, and the instance is
		// cleared either way.
		if (instance != null) {
			try {
				scheduleNotice();

				BBLog.GameLogicDebug("user map free " + instance.land.toString());
				instance.finalize();
			}
			catch (Throwable e) {
				BBLog.Error(e);
			}
			instance = null;
		}
	}

	/**
	 * Releases the instance like releaseInstance but without scheduling a notice. It first
	 * finalizes the view of each building in the time-ordered list.
	 */
	public static void releaseInstanceWithHandler() {
		if (instance != null) {
			try {
				// Only buildings still in the time-ordered list have their views finalized here.
				// Placed buildings in normal state are not touched.
				if (instance.stimeSortedObjects.size() > 0) {
					for (int i = 0; i < instance.stimeSortedObjects.size(); i++) {
						instance.stimeSortedObjects.get(i).getView().finalize();
					}
				}
				BBLog.GameLogicDebug("user map free " + instance.land.toString());
				instance.finalize();
			}
			catch (Throwable e) {
				BBLog.Error(e);
			}

			// finalize has already called cancelScheduled on rescueController, so the reset and nulling
			// must stay after it.
			instance.rescueController.reset();
			instance.rescueController = null;
			instance = null;
		}
	}

	public static UserMap getInstance() {
		return instance;
	}

	/**
	 * Stores map tiles
	 * @param tileMap new tile map
	 */
	public static void saveTiles(byte[] tileMap) {
		try {
			UserData.getInstance().setLand(tileMap);
		} catch (GameLogicException e) {

		}
		UserData.getInstance().save();
		TutorialNotifier.getInstance().notifyStep(1, null);
	}

	/**
	 * Buy previously available land
	 * @param land - new tile map
	 * @return operation result
	 */
	final OperationResult buyLand(byte[] land, int price1) {
		OperationResult res;
		OperationResult check = UserData.getInstance().getMoney2() >= BuildingRegistry.divideByThree(price1)
				? new OperationResult("success", Integer.valueOf(price1))
				: new OperationResult("out of money", MoneyType.MONEY2);
		// Every status check in this class compares the string with ==, against the same literals
		// used to build the results.
		if (check.getStatus() == "success") {
			try {
				UserData.getInstance().setLand(land);
				// spendMoney2 receives the negated amount. Every charge in this class is passed as
				// a negative value.
				UserData.getInstance().spendMoney2(-BuildingRegistry.divideByThree(price1));
				UserData.getInstance().save();
				TutorialNotifier.getInstance().notifyStep(1, null);
				res = new OperationResult("success", "tiles saved");
			} catch (Exception e) {
				BBLog.GameLogicDebug("setLand" + e.toString());
				res = new OperationResult("sql error", e);
			}
		} else {
			res = new OperationResult("out of money", MoneyType.MONEY2);
		}
		return res;
	}

	/**
	 * Buildings in normal state are ignored. Each insert re-sorts the whole list, so the head is
	 * always the first in comparator order. A building added twice appears twice.
	 */
	public final synchronized void addStimeObject(PlacedBuilding newObject) {
		if (!newObject.isInNormalState()) {
			stimeSortedObjects.add(newObject);
			Collections.sort(stimeSortedObjects, stimeComparator);
			return;
		}

	}

	/**
	 * Locks both this map and the list. Throws IndexOutOfBoundsException when the list is empty.
	 */
	final synchronized void removeFirstStimeObject() {
		synchronized (stimeSortedObjects) {
			PlacedBuilding object = stimeSortedObjects.get(0);
			// The head is removed only after it has returned to normal state. Otherwise the list
			// is left as is for a later pass.
			if (object.isInNormalState()) {
				// ArrayList.remove(int) returns the removed element, so null here means a null
				// entry sat at the head.
				if (stimeSortedObjects.remove(0) == null) {
					BBLog.GameLogicDebug("CAN'T REMOVE MAP OBJECT!!!! " + object.toString() + '\n');
					BBLog.GameLogicDebug("stimeSortedMapObjects = " + stimeSortedObjects);
				}
			}
			else return;
		}
	}

	public final PlacedBuilding getMainObject() {
		return mainObject;
	}

	public final PlacedBuilding getSecondObject() {
		return secondObject;
	}

	public final PlacedBuilding getThirdObject() {
		return thirdObject;
	}

	public final TreeMap<Integer, PlacedBuilding> getObjects() {
		return objects;
	}
	
	public final ArrayList<PlacedBuilding> getStoredObjects() {
		return storedObjects;
	}

	/**
	 * Keeps storable, type ZERO buildings that are not roads.
	 */
	public final TreeMap<Integer, PlacedBuilding> getActiveObjects() {
		// A new map with the original keys, holding the same building objects, so changes to those
		// buildings show through.
		TreeMap<Integer, PlacedBuilding> filteredObjects = new TreeMap<Integer, PlacedBuilding>();
		for (Map.Entry<Integer, PlacedBuilding> entry:this.objects.entrySet()) {
			if (entry.getValue().getElement().getConfig().isStorable() 
					&& !entry.getValue().getElement().getConfig().isRoad() 
					&& entry.getValue().getElement().getConfig().radiusType == ElementType.ZERO) {
				filteredObjects.put(entry.getKey(), entry.getValue());
			}
		}
		return filteredObjects;
	}
	
	/**
	 * Like getActiveObjects, but roads are kept.
	 */
	public final TreeMap<Integer, PlacedBuilding> getProductiveObjects() {
		TreeMap<Integer, PlacedBuilding> filteredObjects = new TreeMap<Integer, PlacedBuilding>();
		for (Map.Entry<Integer, PlacedBuilding> entry:this.objects.entrySet()) {
			if (entry.getValue().getElement().getConfig().isStorable() 
					&& entry.getValue().getElement().getConfig().radiusType == ElementType.ZERO) {
				filteredObjects.put(entry.getKey(), entry.getValue());
			}
		}
		return filteredObjects;
	}
	
	/**
	 * Counts placed buildings only. Houses in storage are not included.
	 */
	public final int countHouses() {
		int count = 0;
		for (Map.Entry<Integer, PlacedBuilding> entry : this.objects.entrySet()) {
			if (entry.getValue().getElement().getConfig().isHouse()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Placed buildings whose element index equals elemId, in id order. Null map values are
	 * skipped.
	 */
	public final ArrayList<PlacedBuilding> getObjectsOfType(int elemId) {
		ArrayList<PlacedBuilding> filteredObjects = new ArrayList<PlacedBuilding>();
		for (Map.Entry<Integer, PlacedBuilding> entry:this.objects.entrySet()) {
			if (entry.getValue() != null && entry.getValue().getElement().getIndex() == elemId) {
				filteredObjects.add(entry.getValue());
			}
		}
		return filteredObjects;
	}
	
	/**
	 * Placed matches come first, in id order, followed by stored matches in storage order.
	 */
	public final ArrayList<PlacedBuilding> getAllObjectsOfType(int elemId) {
		ArrayList<PlacedBuilding> result = new ArrayList<PlacedBuilding>();
		for (Map.Entry<Integer, PlacedBuilding> entry:this.objects.entrySet()) {
			if (entry.getValue() != null && entry.getValue().getElement().getIndex() == elemId) {
				result.add(entry.getValue());
			}
		}
		
		for (int i = 0; i < this.storedObjects.size(); i++) {
			if (this.storedObjects.get(i) != null && this.storedObjects.get(i).getElement().getIndex() == elemId) {
				result.add(this.storedObjects.get(i));
			}
		}
		return result;
	}

	/**
	 * Only the first producer element of the resource is looked at. Returns null when there is no
	 * producer or no placed building of it. Needs a live instance.
	 */
	public static PlacedBuilding findFirstObject(Resource resCons) {
		// For example, if the first producer element has three placed buildings, they are copied
		// into a new list, sorted with the time comparator, and the head is returned.
		ArrayList<Element> elems = Resource.getProducersOf(resCons);
		ArrayList<PlacedBuilding> objects;
		PlacedBuilding result = null;
		if (elems.size() > 0) {
			objects = UserMap.getInstance().getObjectsOfType(elems.get(0).getIndex());
			if (objects.size() > 0) {
				Collections.sort(objects, UserMap.getInstance().stimeComparator);
				result = objects.get(0);
			}
		}
		return result;
	}

	/**
	 * A building qualifies when its top-level contributions contain the contract and either its
	 * level is at least the contract's factory level or the contract can be built on it.
	 */
	public final ArrayList<PlacedBuilding> getObjectsAcceptingContract(Contract requestedContract, PlacedBuilding selectedFactory) {
		ArrayList<PlacedBuilding> objects = new ArrayList<PlacedBuilding>();
		ArrayList<PlacedBuilding> firstObject = new ArrayList<PlacedBuilding>();
		for (Map.Entry<Integer, PlacedBuilding> entry:this.objects.entrySet()) {
			if (entry.getValue().getElement().getConfig().getTopLevelContributions().contains(requestedContract)) {
				if (entry.getValue().getCurrentLevel().getLevelNumber() >= requestedContract.factory.getLevelNumber() ||
						requestedContract.canBeBuiltOn(entry.getValue())) {
					objects.add(entry.getValue());
					// selectedFactory is compared by identity. As soon as it qualifies, a
					// one-element list holding only it is returned, without sorting and without
					// any matches found before it.
					if (selectedFactory == entry.getValue()) {
						firstObject.add(entry.getValue());
						return firstObject;
					}
				}
			}
		}
		// Without a selected match, all qualifying buildings are returned ordered by
		// PowerComparator.
		Collections.sort(objects, new PowerComparator(this));
		return objects;
	}

	public final PopulationCapacity getPopulationManager() {
		return populationManager;
	}

	public final BuildingRegistry getAdministrationManager() {
		return administrationManager;
	}

	public final ContractOperations getStoreManager() {
		return storeManager;
	}

	public final RescueController getRescueController() {
		return rescueController;
	}

	public final Land getLand() {
		return land;
	}

	/**
	 * Placement operation
	 * success: object == added obj
	 * with out of money: object== money word
	 * @param money
	 * @param tileX
	 * @param tileY
	 */
	final OperationResult placeObject(Element element, int tileX, int tileY, boolean rotated, MoneyType money) {
		// When this check fails, its result is returned unchanged and nothing is written.
		OperationResult result = administrationManager.checkPlacement(element, money);
		Log.d("Kremlin", "res: " + result);
		boolean event = false;
		if (result.getStatus() == "success") {
			TreeMap<String, Object> row = new TreeMap<String, Object>();
			row.put("elem_id", element.getIndex());
			row.put("land_id", land.getLandId());
			// A new building starts at level 1 in state 1, and stime holds the elapsed game time
			// plus the build time.
			row.put("level", 1);
			row.put("coordx", tileX);
			row.put("coordy", tileY);
			int rot = rotated?1:0;
			if (element.isColorable())
				row.put("color", element.getDefaultColor());
			if (element.getConfig().isFactory() || element.getConfig().hasContributions()) {
				// Producers start with the id of the first contribution of level 1 as their
				// contract.
				row.put("contract", element.getConfig().getLevel(1).getContributions().get(0).id);
			}
			row.put("rotate", rot);
			row.put("state", 1);
			// During tutorial step 6, 9999999 is added to the elapsed time instead of the build
			// time.
			if (UserData.getInstance().getTutor() == 6) {
				row.put("stime", GameTimer.getElapsedTime() + 9999999);
			} else {
				row.put("stime", GameTimer.getElapsedTime() + element.getConfig().getBuildTime());
			}

			DB.getInstance().getWritableDatabase().beginTransaction();
			try {
				// The inserted row comes back as a map, and it is used to construct the
				// PlacedBuilding.
				TreeMap<String, Object> matchedElment = DB.getInstance().getTableUserObjects().insert(row);

				if (money == MoneyType.MONEY1) {
					// An active sale replaces the configured price with its priceAfter1 value. The
					// sale is then reported to analytics and cleared, so it applies to one
					// purchase only.
					SaleElement currentSale = Sales.getCurrentSale();
					if (currentSale == null) {
						UserData.getInstance().spendMoney1((-element.getConfig().getMoney1()));
					} else {
						UserData.getInstance().spendMoney1((-currentSale.priceAfter1));
						
						Sales.dispatchGoogleAnalyticsSaleBuyBuilds(currentSale.elemNum);
						Sales.setCurrentSale(null);
					}
				} else if (money == MoneyType.MONEY2) {
					SaleElement currentSale = Sales.getCurrentSale();
					if (currentSale == null) {
						UserData.getInstance().spendMoney2((-element.getConfig().getMoney2()));
					} else {
						UserData.getInstance().spendMoney2((-currentSale.priceAfter2));
						
						Sales.dispatchGoogleAnalyticsSaleBuyBuilds(currentSale.elemNum);
						Sales.setCurrentSale(null);
					}
				}

				// A failure while recording the element in Sales is ignored, so the placement
				// still succeeds.
				try {
					Sales.addElement(element.getIndex());
				} catch (Exception e) {
				}

				UserData.getInstance().addExp(element.getConfig().getExp());

				// Save user reference
				UserData.getInstance().save();
				// Place building on the map
				PlacedBuilding newObject = new PlacedBuilding(matchedElment);
				objects.put(newObject.getBuildingId(), newObject);

				// The transaction is marked successful only after the building is in the objects
				// map. Any earlier exception returns "sql error", and endTransaction then ends it
				// without commit.
				DB.getInstance().getWritableDatabase().setTransactionSuccessful();
				TutorialNotifier.getInstance().notifyStep(1, newObject);
				event = true;
				SoundManager.loadSound(SoundEffect.OBJECT_CREATE);
				result = new OperationResult("success", newObject);
				return result;
			} catch (Exception e) {
				return new OperationResult("sql error", e);
			} finally {
				DB.getInstance().getWritableDatabase().endTransaction();
				// event is true only on the path that reached the success return, so the quest
				// callback runs for successful placements only.
				if (event) {
					QuestManager.getInstance().onBuiltMapObject();
				}
			}
		}

		return result;
	}

	final OperationResult demolishObject(PlacedBuilding object) {
		OperationResult result;
		// Demolition needs more buildings of this type than the configured minimum. For example,
		// with minCount 1 and one building, the result is "Minimum value is surpassed".
		if (administrationManager.countBuildingsOfType(object.getElement().getIndex()) > object.getElement().getConfig().getMinCount()) {
			result = new OperationResult("success", object);
		} else {
			result = new OperationResult("Minimum value is surpassed", object);
		}
		boolean event = false;
		if (result.getStatus() == "success") {
			// The achievement is counted before the delete runs, so a failed delete still adds
			// progress.
			AchievementManager.addProgress(13, 1);
			
			DB.getInstance().getWritableDatabase().beginTransaction();
			try {
				DB.getInstance().getTableUserObjects()
				.delete(object.getBuildingId());
				DB.getInstance().getWritableDatabase().setTransactionSuccessful();
				// The map entry is removed only after the delete has been marked successful.
				objects.remove(Integer.valueOf(object.getBuildingId()));
				TutorialNotifier.getInstance().notifyStep(1, object);
				EventDispatcher.getInstance().dispatch(1, object);
				event = true;
				SoundManager.loadSound(SoundEffect.OBJECT_DESTROY);
			} catch (Exception e) {
				result = new OperationResult("sql error", e);
			} finally {
				DB.getInstance().getWritableDatabase().endTransaction();
				if (event) {
					QuestManager.getInstance().onRemoveMapObject(object);
				}
			}
		}
		return result;
	}

	final OperationResult moveObject(PlacedBuilding object, int tileX, int tileY, boolean rotated) {
		OperationResult result;
		// A move is refused only when the building is neither in normal state nor producing. This
		// rules out buildings under construction or upgrade.
		if (!object.isInNormalState() && !object.isProducing()) {
			result = new OperationResult("wrong object state", object);
		} else {
			result = new OperationResult("success", object);
		}
		if (result.getStatus() == "success") {
			TreeMap<String, Object> row = new TreeMap<String, Object>();
			row.put("coordx", tileX);
			row.put("coordy", tileY);
			row.put("rotate", rotated?1:0);

			// No transaction is used here. The boolean from update decides between moving the
			// in-memory building and returning "sql error".
			if (DB.getInstance().getTableUserObjects().update(object.getBuildingId(), row)) {
				object.setPosition(new Point2D(tileX, tileY));
				object.setRotated(rotated);
				EventDispatcher.getInstance().dispatch(1, object);
				AchievementManager.addProgress(50, 1);
			} else {
				result = new OperationResult("sql error", null);
			}
		}

		return result;
	}

	/**
	 * Creates a state-8 row with stime 0 and no coordinates, and adds the new building to
	 * storedObjects only. No money is charged and no result is returned.
	 */
	public final void addToStore(Element element) {

		TreeMap<String, Object> row = new TreeMap<String, Object>();
		row.put("state", 8);
		row.put("elem_id", element.getIndex());
		row.put("land_id", UserMap.getInstance().land.getLandId());
		row.put("level", 1);
		if (element.isColorable())
			row.put("color", element.getDefaultColor());
		if (element.getConfig().isFactory() || element.getConfig().hasContributions()) {
			row.put("contract", element.getConfig().getLevel(1).getContributions().get(0).id);
		}
		row.put("stime", 0);
		TreeMap<String, Object> matchedElment = DB.getInstance().getTableUserObjects().insert(row);
		PlacedBuilding newObject = new PlacedBuilding(matchedElment);
		storedObjects.add(newObject);
	}

	final OperationResult moveToStore(PlacedBuilding object) {
		OperationResult result;
		// Storing is refused for a non-normal building that is a non-producer, constructing or
		// upgrading, and for any building whose type count is at or below the minimum. A producing
		// factory can therefore be stored.
		if (!object.isInNormalState()
				&& (!object.getElement().getConfig().isFactory() && !object.getElement().getConfig().hasContributions()
						|| object.isConstructing() || object.isUpgrading())
				|| instance.administrationManager.countBuildingsOfType(object.getElement().getIndex()) <= object.getElement().getConfig().getMinCount()) {
			result = new OperationResult("wrong object state", object);
		} else if (UserData.getInstance().getFreeStoreSlots() > 0) {
			result = new OperationResult("success", null);
		} else {
			result = new OperationResult("no free store place", null);
		}
		if (result.getStatus() == "success") {
			TreeMap<String, Object> row = new TreeMap<String, Object>();
			// State 8 is the value the loaders use to put a row into storedObjects.
			row.put("state", 8);
			if (DB.getInstance().getTableUserObjects().update(object.getBuildingId(), row)) {
				object.setState(8);
				//объект перемещается , произвести действия над объектами
				if (objects.containsKey(object.getBuildingId())) {
					objects.remove(Integer.valueOf(object.getBuildingId()));
				}
				storedObjects.add(object);
				TutorialNotifier.getInstance().notifyStep(1, null);
				EventDispatcher.getInstance().dispatch(1, object);
				AchievementManager.addProgress(46, 1);
			} else {
				result = new OperationResult("sql error", null);
			}
		}
		return result;
	}

	final OperationResult placeFromStore(PlacedBuilding object, int tileX, int tileY, boolean rotated) {
		OperationResult result;
		// The checks run in this order, and the first failure sets the status: population,
		// ecology, spare power for level 1 consumption, maximum count, then the upgrade rule.
		if (!PopulationCapacity.canFitPopulation(object.getElement())) {
			result = new OperationResult("wrong population", object.getElement());
		} else if (!instance.populationManager.hasEcologyFor(object.getElement())) {
			result = new OperationResult("wrong ecology", object.getElement());
		} else if (!instance.populationManager.hasSpareCapacity(object.getElement().getConfig().getLevel(1).getPowerConsumed())) {
			result = new OperationResult("wrong power", object.getElement());
		} else if (administrationManager.hasReachedLimit(object.getElement())) {
			result = new OperationResult("Maximum value is surpassed", object.getElement());
		} else if (!BuildingRegistry.isUpgradeAllowed(object.getElement())) {
			result = new OperationResult("administration upgrade error", object.getElement());
		} else {
			result = new OperationResult("success", object);
		}
		if (result.getStatus() == "success") {
			TreeMap<String, Object> row = new TreeMap<String, Object>();
			row.put("coordx", tileX);
			row.put("coordy", tileY);
			row.put("rotate", rotated?1:0);
			// Producers come back in state 7 and other buildings in state 1. The in-memory state
			// is set before the database update runs.
			if (object.getElement().getConfig().isFactory() || object.getElement().getConfig().hasContributions()) {
				row.put("state", 7);
				object.setState(7);
			} else {
				row.put("state", 1);
				object.setState(1);
			}
			if (DB.getInstance().getTableUserObjects().update(object.getBuildingId(), row)) {
				object.setPosition(new Point2D(tileX, tileY));
				object.setRotated(rotated);
				// The building is matched with equals in the stored list. If it is absent, it is
				// still put into the objects map.
				int index = storedObjects.indexOf(object);
				if (index != -1) {
					storedObjects.remove(index);
				}
				objects.put(object.getBuildingId(), object);
				TutorialNotifier.getInstance().notifyStep(1, null);
				EventDispatcher.getInstance().dispatch(1, object);
			} else {
				result = new OperationResult("sql error", null);
			}
		}
		return result;
	}

	/**
	 * Money+time upgrade operation
	 * success: payload == upgraded object
	 * wrong object state: payload == level
	 * out of money: payload == money type
	 * @param object
	 * @return operation result
	 */
	final OperationResult upgradeWithMoney(PlacedBuilding object) {
		// nextLevel is null when the config has no level above the current one. That case yields
		// "Wron upgrade level".
		ElementLevel nextLevel = object.getElement().getConfig().getLevel(object.getCurrentLevel().getLevelNumber() + 1);
		OperationResult result;
		if (nextLevel != null) {
			// The same state rule as moveToStore applies. The check for a missing next level
			// repeats the outer test.
			if (!object.isInNormalState()
					&& (!object.getElement().getConfig().isFactory() && !object.getElement().getConfig().hasContributions()
							|| object.isConstructing() || object.isUpgrading())
					|| object.getElement().getConfig().getLevel(object.getCurrentLevel().getLevelNumber() + 1) == null) {
				result = new OperationResult("wrong object state", nextLevel);
			} else if (UserData.getInstance().getPayments().hasEnoughMoney(nextLevel.getMoney1(), MoneyType.MONEY1)
					&& UserData.getInstance().getPayments().hasEnoughMoney(nextLevel.getMoney2(), MoneyType.MONEY2)) {
				result = new OperationResult("success", nextLevel);
			} else {
				result = new OperationResult("out of money", MoneyType.MONEY1);
			}
		} else {
			result = new OperationResult("Wron upgrade level", "no level " + object.getCurrentLevel() + "1");
		}
		if (result.getStatus() == "success") {
			ElementLevel newLevel = (ElementLevel) result.getPayload();
			DB.getInstance().getWritableDatabase().beginTransaction();
			try {
				UserData.getInstance().addExp(newLevel.getExp());

				UserData.getInstance().spendMoney1(-newLevel.getMoney1());
				UserData.getInstance().spendMoney2(-newLevel.getMoney2());

				// A collection item may be rolled with argument 2. If one drops, it is dispatched
				// as event 2 with the building.
				CollectionItem collElem = UserData.getInstance().getCollections().rollCollection(object.getElement(), 2);
				if (collElem != null) {
					EventDispatcher.getInstance().dispatch(2, new CollectionSlot(collElem, object));
				}
				/* Теперь закрепляем изменения */
				UserData.getInstance().save();

				TreeMap<String, Object> row = new TreeMap<String, Object>();
				row.put("level",
						newLevel.getLevelNumber());
				// State 4 with stime set to now plus build time puts the building into its upgrade
				// phase. The in-memory copy is changed only after the transaction is marked
				// successful.
				row.put("state", 4);
				row.put("stime",
						GameTimer.getElapsedTime()
						+ newLevel.getBuildTime());
				BBLog.GameLogicDebug(row.toString());
				DB.getInstance().getTableUserObjects().update(object.getBuildingId(), row);
				DB.getInstance().getWritableDatabase().setTransactionSuccessful();
				object.setLevel(newLevel);
				object.setState(4);
				object.setFinishTime(GameTimer.getElapsedTime()
						+ newLevel.getBuildTime());
				TutorialNotifier.getInstance().notifyStep(1, object);
				EventDispatcher.getInstance().dispatch(1, object);

				SoundManager.loadSound(SoundEffect.OBJECT_UPDATE);
				
				AchievementManager.addProgress(9, 1);
				// Reaching the config's top level also advances achievement 10.
				if (newLevel.getLevelNumber() == object.getElement().getConfig().getTopLevel().getLevelNumber()) {
					AchievementManager.addProgress(10, 1);
				}
				result = new OperationResult("success", object);
				return result;
			} catch (Exception e) {
				return new OperationResult("sql error", e);
			} finally {
				DB.getInstance().getWritableDatabase().endTransaction();
			}
		}
		return result;
	}

	/**
	 * Resource+time upgrade operation
	 * 
	 * @param object
	 */
	public final OperationResult upgradeWithResources(PlacedBuilding object) {
		ElementLevel nextLevel = object.getElement().getConfig().getLevel(object.getCurrentLevel().getLevelNumber() + 1);
		ArrayList<ResourceCount> costs = new ArrayList<ResourceCount>();
		ArrayList<ResourceCount> missing = new ArrayList<ResourceCount>();
		if (nextLevel != null) {
			// collect the costs and the amounts still lacking on the map
			for (int i = 0; i < nextLevel.getResourceCosts().length; i++) {
				ResourceCount cost = nextLevel.getResourceCosts()[i];
				costs.add(cost);
				if (MapResourceManager.countResource(cost.getResource().getId()) == 0) {
					missing.add(cost);
				} else if (MapResourceManager.countResource(cost.getResource().getId()) < cost.getCount()) {
					missing.add(new ResourceCount(cost.getResource(),
							cost.getCount() - MapResourceManager.countResource(cost.getResource().getId())));
				}
			}
		}
		OperationResult result;
		if (nextLevel != null) {
			if (!object.isInNormalState()
					&& (!object.getElement().getConfig().isFactory() && !object.getElement().getConfig().hasContributions()
							|| object.isConstructing() || object.isUpgrading())
					|| object.getElement().getConfig().getLevel(object.getCurrentLevel().getLevelNumber() + 1) == null) {
				result = new OperationResult("wrong object state", nextLevel);
			} else if (MapResourceManager.getInstance().canAfford(costs, instance.land.getLandId())) {
				result = new OperationResult("success", nextLevel);
			} else {
				result = new OperationResult("res upgrade error", missing);
			}
		} else {
			result = new OperationResult("Wron upgrade level", "no level " + object.getCurrentLevel() + "1");
		}
		if (result.getStatus() == "success") {
			ElementLevel newLevel = (ElementLevel) result.getPayload();
			DB.getInstance().getWritableDatabase().beginTransaction();
			try {
				UserData.getInstance().addExp(newLevel.getExp());

				// Every resource cost is removed from this land, and the land's resource column is
				// rewritten from the serialized state.
				for (int i = 0; i < newLevel.getResourceCosts().length; i++) {
					MapResourceManager.getInstance().removeResource(newLevel.getResourceCosts()[i], 
							UserMap.getInstance().land.getLandId());
				}
				TreeMap<String, Object> updateLand = new TreeMap<String, Object>();
				updateLand.put("resources", MapResourceManager.getInstance().serializeLand(land.getLandId()));
				DB.getInstance().getTableUserLands().updateLand(updateLand, land.getLandId());

				CollectionItem collElem = UserData.getInstance().getCollections()
						.rollCollection(object.getElement(), 2);
				if (collElem != null) {
					EventDispatcher.getInstance().dispatch(2,
							new CollectionSlot(collElem, object));
				}

				/* Теперь закрепляем изменения */
				UserData.getInstance().save();

				TreeMap<String, Object> row = new TreeMap<String, Object>();
				row.put("level",
						newLevel.getLevelNumber());
				row.put("state", 4);
				row.put("stime",
						GameTimer.getElapsedTime()
						+ newLevel.getBuildTime());
				BBLog.GameLogicDebug(row.toString());
				DB.getInstance().getTableUserObjects().update(object.getBuildingId(), row);
				DB.getInstance().getWritableDatabase().setTransactionSuccessful();
				object.setLevel(newLevel);
				object.setState(4);
				object.setFinishTime(GameTimer.getElapsedTime()
						+ newLevel.getBuildTime());
				TutorialNotifier.getInstance().notifyStep(1, object);
				EventDispatcher.getInstance().dispatch(1, object);
				SoundManager.loadSound(SoundEffect.OBJECT_UPDATE);
				
				AchievementManager.addProgress(9, 1);
				if (newLevel.getLevelNumber() == object.getElement().getConfig().getTopLevel().getLevelNumber()) {
					AchievementManager.addProgress(10, 1);
				}
				
				result = new OperationResult("success", object);
				return result;
			} catch (Exception e) {
				// Unlike upgradeWithMoney, an exception sets the result and falls through to the
				// final return.
				result = new OperationResult("sql error", e);
			} finally {
				DB.getInstance().getWritableDatabase().endTransaction();
			}
		}
		return result;
	}

	/**
	 * Recoloring costs a fixed 5 of money2 and rolls a collection item with argument 0. A false
	 * update returns "Undefined error" without committing.
	 */
	static OperationResult recolorObject(PlacedBuilding object, int colorId) {
		OperationResult result;
		if (object.getElement().isColorable()) {
			boolean canAfford = UserData.getInstance().getPayments()
					.hasEnoughMoney(5, MoneyType.MONEY2);
			if (canAfford) {
				TreeMap<String, Object> row = new TreeMap<String, Object>();
				row.put("color", colorId);
				DB.getInstance().getWritableDatabase().beginTransaction();
				try {
					if (DB.getInstance().getTableUserObjects().update(object.getBuildingId(), row)) {
						object.setColorId(colorId);

						UserData.getInstance().spendMoney2(-5);
						CollectionItem collElem = UserData.getInstance()
								.getCollections()
								.rollCollection(object.getElement(), 0);
						if (collElem != null) {
							EventDispatcher.getInstance().dispatch(2,
									new CollectionSlot(collElem, object));
						}
						/* Теперь закрепляем изменения */
						UserData.getInstance().save();
						DB.getInstance().getWritableDatabase().setTransactionSuccessful();
						result = new OperationResult("success", object);
						TutorialNotifier.getInstance().notifyStep(1, object);
						EventDispatcher.getInstance().dispatch(1, object);
					} else {
						result = new OperationResult("Undefined error", null);
					}
				} catch (Exception e) {
					result = new OperationResult("sql error", e);
				} finally {
					DB.getInstance().getWritableDatabase().endTransaction();
				}
			} else {
				result = new OperationResult("out of money",
						MoneyType.MONEY2);
			}

		} else {
			result = new OperationResult(
					"Try to recolor unrecolorable object", object);
		}

		return result;
	}

	/**
	 * Integer division of the free tile count plus one. For example, 8 free tiles give (8+1)/3 =
	 * 3, so the price is 3000 × 4 = 12000, and 0 free tiles give 3000.
	 */
	public final static int getRegionPriceGold() {
		int result = 0;
		result = (((TileMap) GameActivity.getInstance().getLevel().getTileMap()).countFreeTiles() + 1) / 3;
		return (3000 * (1 + result));
	}

	/**
	 * For example, 11 free tiles give (11+1)/6 = 2, so the price is 10 × 3 = 30.
	 */
	public static int getRegionPriceMoney() {
		int result = 0;
		result = (((TileMap) GameActivity.getInstance().getLevel().getTileMap()).countFreeTiles() + 1) / 6;
		return (10 * (1 + result));
	}
	
	/**
	 * Accepts buildings under construction, under upgrade or producing. objectState 9 cuts 3600
	 * from the finish time for money1, and objectState 10 cuts 18000 for money1. Any other
	 * objectState pays money2 to finish at once.
	 */
	static OperationResult speedUpObject(PlacedBuilding targetObject, int objectState) {
		OperationResult result;
		if (!targetObject.isConstructing() && !targetObject.isUpgrading() && !targetObject.isProducing()) {
			result = new OperationResult("wrong object state", targetObject);
		} else {
			int cost = 0;
			MoneyType type = null;
			int newLeftTime = 0;
			if (objectState == 9) {
				// finish
				cost = getQuickFinishCost(targetObject);
				type = MoneyType.MONEY1;
				newLeftTime = 60 * 60;
			} else if (objectState == 10) {
				// large speed up
				cost = getLongQuickFinishCost(targetObject);
				type = MoneyType.MONEY1;
				newLeftTime = 60 * 60 * 5;
			} else {
				// quick finish for money
				if (targetObject.getActiveContract() != null && !targetObject.getElement().getConfig().isFactory()) {
					// A non-factory with an active contract pays the contract's fastTime.
					// Everything else pays getBuildCost.
					cost = targetObject.getActiveContract().fastTime;
				} else {
					cost = getBuildCost(targetObject);
				}
				type = MoneyType.MONEY2;
				// With newLeftTime equal to the finish time, the stored stime becomes finishTime −
				// finishTime = 0.
				newLeftTime = targetObject.getFinishTime();
			}

			boolean canAfford = UserData.getInstance().getPayments().hasEnoughMoney(cost, type);
			if (canAfford) {
				DB.getInstance().getWritableDatabase().beginTransaction();
				try {
					int xp = 0;
					// if produce
					if (targetObject.isProducing()) {
						if (objectState == 9) {
							xp = Math.round(targetObject.getActiveContract().exp * 0.10F);
						} else if (objectState == 10) {
							xp = Math.round(targetObject.getActiveContract().exp * 0.40F);
						} else {
							xp = Math.round(targetObject.getActiveContract().exp * 0.5F);
						}
					} else {// if build
						if (objectState == 9) {
							xp = Math.round(targetObject.getCurrentLevel().getExp() * 0.10F);
						} else if (objectState == 10) {
							xp = Math.round(targetObject.getCurrentLevel().getExp() * 0.30F);
						} else {
							xp = Math.round(targetObject.getCurrentLevel().getExp() * 1.0F);
						}
					}
										
					if (!targetObject.isProducing()) {
						AchievementManager.addProgress(11, 1);
					} else {
						AchievementManager.addProgress(12, 1);
					}

					TreeMap<String, Object> row = new TreeMap<String, Object>();
					row.put("stime", targetObject.getFinishTime() - newLeftTime);
					// The in-memory building is loaded from the same row before the database
					// update.
					targetObject.load(row);
					DB.getInstance().getTableUserObjects().update(targetObject.getBuildingId(), row);

					// Small experience values round to zero, for example round(3 × 0.10) = 0, so
					// at least 1 is always granted.
					if (xp <= 0)
						xp = 1;

					BBLog.GameLogicDebug("ADD EXP " + xp);
					UserData.getInstance().addExp(xp);

					if (type == MoneyType.MONEY1) {
						UserData.getInstance().spendMoney1(-cost);
					} else {
						UserData.getInstance().spendMoney2(-cost);
					}
					CollectionItem collElem = UserData.getInstance().getCollections().rollCollection(targetObject.getElement(), 13);
					if (collElem != null) {
						EventDispatcher.getInstance().dispatch(2, new CollectionSlot(collElem, targetObject));
					}
					// tutorial steps 1, 6 and 10 advance on a speed-up, step 10 ends the tutorial
					boolean doShowTutorStep = false;
					if (UserData.getInstance().getTutor() == 1
							|| UserData.getInstance().getTutor() == 6
							|| UserData.getInstance().getTutor() == 10) {
						if (UserData.getInstance().getTutor() == 10)
							UserData.getInstance().setTutor(Integer.MAX_VALUE);
						else
							UserData.getInstance().setTutor(UserData.getInstance().getTutor() + 1);
						doShowTutorStep = true;
					}
					/* Теперь закрепляем изменения */
					UserData.getInstance().save();

					DB.getInstance().getWritableDatabase().setTransactionSuccessful();
					
					TutorialNotifier.getInstance().notifyStep(1, targetObject);
					EventDispatcher.getInstance().dispatch(1, targetObject);
					
					// The next tutorial step is shown only after the transaction is committed and
					// saved.
					if (doShowTutorStep) {
						TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
					}
					return new OperationResult("success", targetObject);
				} catch (Exception e) {
					result = new OperationResult("sql error", e);
				} finally {
					DB.getInstance().getWritableDatabase().endTransaction();
				}
			} else {
				result = new OperationResult("out of money", type);
			}
		}
		return result;
	}

	/**
	 * When producing, the cost comes from the first contract output. Resource id 1 costs 30 per
	 * unit, and any other resource costs its money1 minus the contract's money1. The result is
	 * divided by dev and multiplied by 1.6. For example, 10 units with manufactureTime 7200 give
	 * 300 / 2 × 1.6 = 240.
	 */
	public static int getQuickFinishCost(PlacedBuilding building) {
		int x1x = 0;
		
		if (building.isProducing()) {
			int price = 1;
			float dev = 1;
			Contract c = building.getActiveContract();
			Resource quickBuyRes = building.getActiveContract().outputs.get(0).getResource();
			// dev stays 1 for manufacture times under 3600.
			if (building.getActiveContract().manufactureTime >= 3600) {
				dev = building.getActiveContract().manufactureTime / 3600;
			}
			// quick finish resource contract
			if (quickBuyRes.getId() == 1) {
				price = building.getActiveContract().outputs.get(0).getCount() * 30;
			} else {// quick finish money contract
				price = quickBuyRes.getMoney1() - c.money1;
			}
			x1x = (int) (price / dev * 1.6);
		} else {
			// A building not producing takes the fixed X1X value of its current level.
			x1x = building.getCurrentLevel().getX1X();
		}
		
		return x1x;
	}

	/**
	 * Same formula as getQuickFinishCost, times 5. For example, 300 / 2 × 1.6 × 5 = 1200, and idle
	 * buildings use the level's X5X.
	 */
	public static int getLongQuickFinishCost(PlacedBuilding building) {
		int x5x = 0;
		if (building.isProducing()) {
			int dprice = 1;
			float dev = 1;
			Contract c = building.getActiveContract();
			Resource quickBuyRes = building.getActiveContract().outputs.get(0).getResource();
			if (building.getActiveContract().manufactureTime >= 3600) {
				dev = building.getActiveContract().manufactureTime / 3600;
			}
			// quick finish resource contract
			if (quickBuyRes.getId() == 1) {
				dprice = building.getActiveContract().outputs.get(0).getCount() * 30;
			} else {// quick finish money contract
				dprice = quickBuyRes.getMoney1() - c.money1;
			}
			x5x = (int) (dprice / dev * 1.6 * 5);
		} else {
			x5x = building.getCurrentLevel().getX5X();
		}
		return x5x;
	}

	public static int getBuildCost(PlacedBuilding building) {
		int price = 1;
		if (building.isProducing()) {
			if (building.getActiveContract().outputs.get(0).getResource().getId() == 1) {
				// The quick-finish cost is scaled by hours, divided by 500, multiplied by 0.7 and
				// rounded up. For example, 240 × 2 / 500 × 0.7 = 0.672 becomes 1. The result is
				// never below 1.
				price = (int) Math.ceil(getQuickFinishCost(building) * (building.getActiveContract().manufactureTime / 3600.0F) / 500.0F * 0.7F);
				if (price <= 0) {
					price = 1;
				}
			} else {
				float dev = building.getActiveContract().manufactureTime / 3600.0F;
				float dcontract = getQuickFinishCost(building) * dev;
				// The money1 difference is added to the hour-scaled quick-finish cost before the
				// same /500 × 0.7 ceiling. Values of zero or below become 1.
				int xnx = (int) Math.ceil((building.getActiveContract().outputs.get(0).getResource().getMoney1() - building.getActiveContract().money1 + dcontract) / 500.0F * 0.7F);
				price = xnx > 0 ? xnx : 1;
			}
		} else {
			// A building not producing takes the fixed XnY value of its current level.
			price = building.getCurrentLevel().getXnY();
		}
		return price;
	}

	private void createUpdateTimeHandler() {
		BBLog.GameLogicDebug("createUpdateTimeHandler = ");
		updateTimeHandler = new BuildingQueueProcessor(this);
		// The processor runs on the game timer with period 1000 until finalize cancels it.
		updateTimer = GameTimer.getTimer().scheduleInfinite(updateTimeHandler,
				1000);
		alive = true;
	}

	private void loadLocalObjects() {
		TreeMap<Integer, TreeMap<String, Object>> dbObjects = DB.getInstance()
				.getTableUserObjects().selectAll(land.getLandId());
		objects = new TreeMap<Integer, PlacedBuilding>();
		this.storedObjects = new ArrayList<PlacedBuilding>();
		for (Map.Entry<Integer, TreeMap<String, Object>> entry : dbObjects
				.entrySet()) {
			PlacedBuilding newObject = new PlacedBuilding(entry.getValue());
			// Stored buildings are still checked for the three special fields before being sorted
			// into their collection.
			if (newObject.getElement().getConfig().isType22()) {
				this.mainObject = newObject;
			} else if (newObject.getElement().getConfig().isGroup11()) {
				this.secondObject = newObject;
			} else if (newObject.getElement().getConfig().isType41()) {
				this.thirdObject = newObject;
			}
			if (newObject.getState() != 8) {
				objects.put(entry.getKey(), newObject);
			} else {
				this.storedObjects.add(newObject);
			}
		}
		// The timer starts before the two managers exist. The managers are built over the filled
		// objects map.
		createUpdateTimeHandler();

		this.populationManager = new PopulationCapacity(objects);

		administrationManager = new BuildingRegistry(objects);

		rescueController = new RescueController();
		// Only the local load schedules the rescue at startup.
		rescueController.scheduleRescue();
	}

	/**
	 * Mirrors loadLocalObjects using the server object table. The rescue controller is created but
	 * not scheduled.
	 */
	void loadServerObjects() {
		TreeMap<Integer, TreeMap<String, Object>> dbObjects = GameDatabase.getInstance().getObjectTable().getObjects(land.getLandId());
		objects = new TreeMap<Integer, PlacedBuilding>();
		this.storedObjects = new ArrayList<PlacedBuilding>();
		for (Map.Entry<Integer, TreeMap<String, Object>> entry : dbObjects.entrySet()) {
			PlacedBuilding newObject = new PlacedBuilding(entry.getValue());
			if (newObject.getElement().getConfig().isType22()) {
				this.mainObject = newObject;
			} else if (newObject.getElement().getConfig().isGroup11()) {
				this.secondObject = newObject;
			} else if (newObject.getElement().getConfig().isType41()) {
				this.thirdObject = newObject;
			}
			if (newObject.getState() != 8) {
				objects.put(entry.getKey(), newObject);
			} else {
				this.storedObjects.add(newObject);
			}
		}
		createUpdateTimeHandler();

		this.populationManager = new PopulationCapacity(objects);

		administrationManager = new BuildingRegistry(objects);

		rescueController = new RescueController();
	}

	@Override
	protected final void finalize() throws Throwable {
		this.alive = false;
		super.finalize();
		GameTimer.getTimer().cancelTimer(updateTimer);
		this.rescueController.cancelScheduled();
	}

	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("============userMap=============\n");
		for (Map.Entry<Integer, PlacedBuilding> placedBuilding : objects.entrySet()) {
			buffer.append(placedBuilding.getValue().toString());
		}
		return buffer.toString();
	}

	static OperationResult setRegion(byte[] region, MoneyType moneyForBuy) {
		OperationResult result;
		// Regions can be bought only once the tutor value is Integer.MAX_VALUE, the value
		// speedUpObject sets after step 10. Any other value returns "Undefined error".
		if (UserData.getInstance().getTutor() == Integer.MAX_VALUE) {
			int price = 0;
			if (moneyForBuy == MoneyType.MONEY1) {
				price = UserMap.getRegionPriceGold();
				Log.d("MoneyForBuyRegion", "5) Is Enough money: " + price);
			} else {
				price = UserMap.getRegionPriceMoney();
			}
			
			// For example, money1 with 8 free tiles checks 12000. The charge below recomputes the
			// price rather than reusing this value.
			boolean isEnough = UserData.getInstance().getPayments().hasEnoughMoney(price, moneyForBuy);
			if (isEnough && UserData.getInstance().getTutor() == Integer.MAX_VALUE) { 
				try {
					UserData.getInstance().setLand(region);
					if (moneyForBuy == MoneyType.MONEY1) {
						UserData.getInstance().spendMoney1(-UserMap.getRegionPriceGold());
					} else {
						UserData.getInstance().spendMoney2(-UserMap.getRegionPriceMoney());
					}
					UserData.getInstance().save();
					TutorialNotifier.getInstance().notifyStep(1, null);
					SoundManager.loadSound(SoundEffect.PAY);
					
					// QUESTS
					QuestManager.getInstance().onRegionBuy();
					
					AchievementManager.addProgress(43, 1);
					
					result = new OperationResult("success", null);
				} catch (Exception e) {
					BBLog.GameLogicDebug("setRegion" + e.toString());
					result = new OperationResult("sql error", e);
				}
			} else {
				result = new OperationResult("out of money",
						moneyForBuy);
			}
		} else {
			// no regions available
			result = new OperationResult("Undefined error", null);
		}
		return result;
	}

	static OperationResult setRoad(byte[] road, Boolean hor) {
		OperationResult result;
		try {
			byte[] landBuf = UserData.getInstance().getLand2();
			int count = 0;
			// Counts byte positions over the length of road where the current land differs. For
			// example, a road differing in 3 bytes adds 3 progress.
			for (int i = 0; i < road.length; i++) {
				if (landBuf[i] != road[i]) {
					count += 1;
				}
			}
			// hor false feeds achievement 48, true feeds 49, and null feeds neither.
			if (hor != null) {
				if (!hor) {
					AchievementManager.addProgress(48, count);
				} else {
					AchievementManager.addProgress(49, count);
				}
			}
			UserData.getInstance().setLand(road);
			BBLog.TotorDebug("setRoad tutor step = " + UserData.getInstance().getTutor());
			boolean doShowTutorStep = false;
			// Tutorial step 8 advances to 9. The new step is shown only after the save.
			if (UserData.getInstance().getTutor() == 8) {
				UserData.getInstance().setTutor(
						UserData.getInstance().getTutor() + 1);
				doShowTutorStep = true;
			}
			UserData.getInstance().save();
			if (doShowTutorStep) {
				BBLog.TotorDebug("getTutorStep = " + UserData.getInstance().getTutor());
				TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
			}
			result = new OperationResult("success", null);
		} catch (GameLogicException e) {
			BBLog.GameLogicDebug("setRoad" + e.toString());
			result = new OperationResult("Undefined error", null);
		}
		return result;
	}

	/**
	 * Caps the user's population at what the placed buildings hold now.
	 */
	public final void refreshPopulation() {
		// Population is only lowered, never raised. For example, population 120 with capacity 100
		// becomes 100 and is saved.
		if (UserData.getInstance().getPopulation() > populationManager.getTotalCapacity())
			UserData.getInstance().setPopulationAndSave(populationManager.getTotalCapacity());
	}
}
