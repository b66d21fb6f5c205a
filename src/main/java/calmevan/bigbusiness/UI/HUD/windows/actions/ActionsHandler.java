/*
 * Turns a player's choices on a placed building into game operations. collect handles a tap on a
 * building's finished state, BuyRegion asks the player to pay for new land, and perform maps
 * numeric action codes to windows, build-mode moves and GameLogic calls. Results of game
 * operations are passed to StatusChecker.check, mostly together with the building's name.
 * Confirmation dialogs come from CustomWindow.create, whose handler gets the index of the tapped
 * button in list order. The class keeps no state of its own and works on the UserData, UserMap,
 * GameLogic and activity singletons.
 */
package calmevan.bigbusiness.UI.HUD.windows.actions;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import com.calmevan.network.bank.billing.BillingStats;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.windows.Contracts.ContractsWindow;
import calmevan.bigbusiness.UI.HUD.windows.HouseUpgrade.HouseUpgrade;
import calmevan.bigbusiness.UI.HUD.windows.administration.AdministrationWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.garage.GarageWindow;
import calmevan.bigbusiness.UI.standart.skyscrape.SkyscraperWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.logic.BuildingSlot;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.ItemStock;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.TransportBatch;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;

public class ActionsHandler {
	
	/**
	 * Roads are demolished. Non-skyscrapers with produced items are sent away by car when their
	 * type needs transport, and otherwise nothing happens. Every other building is collected; the
	 * residents of one whose contracts yield them move in.
	 */
	public static void collect(final PlacedBuilding object) {
		if (object.getElement().getConfig().isRoad()){ // Демонтаж дороги
			StatusChecker.check(GameLogic.getInstance().speedUpContract(object), object.getElement().getName());
		} 
		else if (!object.getProducedItem().isEmpty() && !object.getElement().getConfig().isSkyscraper()){
			if (object.getElement().getConfig().isFactory()){
				UserMap.getInstance().refreshPopulation();
				OperationResult result;
				// Send the first produced resource away by car
				Car car = object.getProducedItem().getResource().getVehicle();
				ItemStock cars = UserData.getInstance().getCars();
				// The checks run in this order: no car of this kind owned, none of them free, then
				// cost. The first check that fails sets the status, with the car or the money type
				// as its payload.
				if (cars.countItems(car) == 0){
					result = new OperationResult("Car is not available", car);
				} else if (!cars.hasAvailable(car)){
					result = new OperationResult("Carriers is busy", car);
				} else if (!UserData.getInstance().getPayments().canAffordBuilding(car)){
					result = new OperationResult("out of money", MoneyType.MONEY1);
				} else {
					// The car takes the goods from the building to the warehouse, which brings them
					// back to the land.
					ArrayList<BuildingSlot> batch = new ArrayList<BuildingSlot>();
					batch.add(cars.findAvailable(car));
					batch.get(0).getTasks().add(object.getProducedItem().getResource());
					batch.get(0).occupy(object, UserMap.getInstance().getSecondObject());
					result = new OperationResult("success", batch);
				}
				BBLog.GameLogicDebug(result.toString());
				// Only a success result carries the car's slot. The batch starts it along the roads,
				// and event 1 is sent for the main object.
				if (result.getStatus() == "success"){
					// The cast holds because only the success result is built with the batch list
					// as its payload.
					new TransportBatch((ArrayList<BuildingSlot>) result.getPayload());
					EventDispatcher.getInstance().dispatch(1, UserMap.getInstance().getMainObject());
				} else {
					StatusChecker.check(result, object.getElement().getName());
				}
			}
		} else{
			// hasSpecial picks claimHappyBonus over completeDelivery; either result is reported
			// under the building's name.
			StatusChecker.check(object.getElement().getConfig().hasSpecial() ? GameLogic.claimHappyBonus(object) : GameLogic.completeDelivery(object), object.getElement().getName());
		}
	}

	public static void BuyRegion(final Runnable onsuccess){
		// Nothing happens unless the tutor value is Integer.MAX_VALUE, the same test ActionsWindow
		// uses to leave its tutor page functions.
		if(UserData.getInstance().getTutor()!=Integer.MAX_VALUE) return;
		// Both prices are read once, before the dialog opens, so the affordability check and the
		// billing event use the prices the dialog shows.
		final int money1 = UserMap.getInstance().getRegionPriceGold();
		final int money2 = UserMap.getInstance().getRegionPriceMoney();
		
		
		
		CustomWindow.create(
				LocaleManager.localize("attention"),
				LocaleManager.localize("buyRegionConfirmation"),
				CustomWindowButton.createList(
						CustomWindowButton.Money1(money1),
						CustomWindowButton.Money2(money2)),
						new CustomWindowHandler() {
							
							@Override
							public void tap(int index) {
									// Button 0 means money1 in MONEY1 and button 1 means money2 in
									// MONEY2. A short balance in the tapped currency, or any other
									// index, reports out of money, with MONEY2 named for every
									// index except 0.
									if(!(index==0 && UserData.getInstance().getPayments().hasEnoughMoney(money1, MoneyType.MONEY1)
											|| (index==1 && UserData.getInstance().getPayments().hasEnoughMoney(money2, MoneyType.MONEY2)))){
										StatusChecker.check(
												new OperationResult("out of money", index==0?MoneyType.MONEY1:MoneyType.MONEY2), null
												);
									}else {
											 // The snapshot is taken before payment so the tiles
											 // can be put back if the payment fails. onsuccess
											 // runs and the tiles are saved only after the payment
											 // succeeds.
											 byte[] bt = ((TileMap)BigBusinessActivity.getInstance().getLevel().getTileMap()).captureState();
											  OperationResult result = GameLogic.getInstance().setRegion(((TileMap)BigBusinessActivity.getInstance().getLevel().getTileMap()).captureState(), index==0? MoneyType.MONEY1 : MoneyType.MONEY2);
											 
											 // On failure, rebuildRegions follows restoreState so
											 // the regions are derived again from the restored
											 // tiles before the result is reported.
											 if(result.getStatus()!="success"){
												 
												 ((TileMap)BigBusinessActivity.getInstance().getLevel().getTileMap()).restoreState(bt);
												 ((TileMap)BigBusinessActivity.getInstance().getLevel().getTileMap()).rebuildRegions();
												 StatusChecker.check(
															result,null
														);
											 }
											 else {
												 onsuccess.run();
												 UserMap.getInstance().saveTiles(((TileMap)BigBusinessActivity.getInstance().getLevel().getTileMap()).captureState());
												 // Only the currency actually spent is recorded, with
												 // 0 for the other, plus the free tile count after
												 // the purchase; e.g. button 1 at a price of 500
												 // records 0, 500 and that count.
												 BillingStats.addTerritoryEvent(
														 index==0?money1:0,
														 index==1?money2:0,
														 ((TileMap)BigBusinessActivity.getInstance().getLevel().getTileMap()).countFreeTiles()
														 );
											 }
											}
								
								
								
							}
						});
	}

	/**
	 * Action codes: 1 opens administration, 2 and 12 open contracts and 3 the garage. 4 opens the
	 * upgrade window or the skyscraper window, 5 demolishes after a confirmation, 6 starts a move,
	 * 7 recolors and 8 moves the building to the store. 9 and 10 speed up at once, and 11 speeds
	 * up after a priced confirmation. Any other code is only logged.
	 */
	public static void perform(final PlacedBuilding object, int action) {
		switch (action) {
		case 1:
			AdministrationWindow.create(-1);
			break;
		case 2:
			ContractsWindow.create(object);
			break;
		case 3:
			GarageWindow.open();
			break;
		case 4:
			if (object.getElement().getConfig().isSkyscraper()) {
				SkyscraperWindow.getInstance().showWindow(object);
				break;
			}
			HouseUpgrade.create(object);
			break;
		case 5:
			CustomWindow.create(
					LocaleManager.localize("attention"),
					LocaleManager.localize("deleteQuestion"),
					CustomWindowButton.createList(
							CustomWindowButton.OK("destroyBuilding"),
							CustomWindowButton.CANCEL),
					new CustomWindowHandler() {

						@Override
						public void tap(int index) {
							// Only the first button, destroyBuilding, demolishes; Cancel leaves
							// the building as it is.
							if (index == 0) {
								BuildManager.demolishBuilding(object);
							}
						}
					});
			break;
		case 6:
			// The move starts from the scene's entity for this building, and the confirmation
			// buttons receive the element's rotatable flag.
			BuildManager.startMoveExisting(((CityScene) GameActivity.getInstance().getLevel()).getBuilding(object));
			HudLogic.getInstance().showConfirmationButtons(true, object.getElement().isRotatable());
			break;
		case 7:
			// Random color shift in the range -127..128
			GameLogic.getInstance().recolorObject(object, (byte) (new Random().nextInt(256) - 127));
			break;
		case 8:
			StatusChecker.check(GameLogic.getInstance().moveToStore(object), object.getElement().getName());
			break;
		case 9:
			// A building that is not constructing, producing or upgrading has nothing to speed up,
			// so the code is ignored. Codes 9 and 10 differ only in the code passed on to
			// speedUpObject.
			if (!object.isConstructing() && !object.isProducing() && !object.isUpgrading()) {
				break;
			}
			StatusChecker.check(GameLogic.getInstance().speedUpObject(object, 9), object.getElement().getName());
			break;
		case 10:
			if (!object.isConstructing() && !object.isProducing() && !object.isUpgrading()) {
				break;
			}
			StatusChecker.check(GameLogic.getInstance().speedUpObject(object, 10), object.getElement().getName());
			break;
		case 11: {
			String message;
			// The message follows the first matching state in the order constructing, producing,
			// upgrading; with none of them the case ends without a dialog.
			if (object.isConstructing()) {
				message = "speedUpConfirmation";
			} else if (object.isProducing()) {
				message = "speedUpContractConfirmation";
			} else {
				if (!object.isUpgrading()) {
					break;
				}
				message = "speedUpUpgradeConfirmation";
			}
			final int price;
			// The earlier break guarantees one of the three states, so this branch means the
			// building is producing and pays its contract's speed-up price. The price also
			// replaces "@?" in the message.
			if (!object.getElement().getConfig().isRoad() && !object.isUpgrading() && !object.isConstructing()) {
				// Factories take their price from UserMap.getBuildCost and other buildings from
				// the contract's fastTime; e.g. a non-factory with fastTime 5 shows 5 in place of
				// "@?".
				price = object.getElement().getConfig().isFactory() ? UserMap.getBuildCost(object) : object.getActiveContract().fastTime;
				Log.d("CompleteProdction", String.valueOf(object.getActiveContract().fastTime) + " - price");
				Log.d("CompleteProdction", "there");
			} else {
				Log.d("CompleteProdction", "here");
				// Constructing, upgrading and road buildings are priced by the current level's
				// getXnY value.
				price = object.getCurrentLevel().getXnY();
			}
			CustomWindow.create(
					LocaleManager.localize("attention"),
					LocaleManager.localize(message).replace("@?", String.valueOf(price)),
					CustomWindowButton.createList(
							CustomWindowButton.OK("fast"),
							CustomWindowButton.CANCEL),
					new CustomWindowHandler() {

						@Override
						public void tap(int index) {
							if (index == 0) {
								// Read before speedUpObject so the stat matches the state the player
								// confirmed. A production stat is sent only when a production is
								// still attached.
								boolean upgrading = object.isUpgrading();
								OperationResult result = GameLogic.getInstance().speedUpObject(object, 11);
								if (result.getStatus().equals("success")) {
									if (upgrading) {
										BillingStats.addSpeedUpEvent(object.getElement().getIndex(), price);
									} else if (object.getActiveContract() != null) {
										BillingStats.addProductionSpeedUpEvent(object.getActiveContract(), price);
									}
								}
								StatusChecker.check(result, object.getElement().getName());
							}
						}
					});
			break;
		}
		case 12:
			ContractsWindow.create(object);
			break;
		default:
			BBLog.InterfaceDebug("??? " + String.valueOf(action));
			break;
		}
	}
}
