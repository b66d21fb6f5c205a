/*
 * Shows the cars as a slider window in pages of three, built from the sorted car list, the user's
 * car stock and the main building's levels, and handles requests sent back by its HTML page.
 * open() creates one shared instance on the UI thread or refreshes the existing one. The
 * constructor registers the page interface and loads the page, and the page-finished callback
 * fills the template and steps the window manager. Later opens and slides call update(), which
 * rebuilds the JSON from the current page start and pushes it to the page. A buyCar request
 * compares the car's list index with the building's current level to pick an upgrade prompt, a
 * level warning or the purchase dialog.
 */
package calmevan.bigbusiness.UI.HUD.windows.garage;

import android.graphics.PointF;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.sliderWindow.SliderWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.ItemStock;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GarageWindow extends SliderWindow {
	
	static GarageWindow instance;
	
	public static void open() {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// The shared instance is read and set only inside this runnable, so it is created
				// and reused on the UI thread; a reused window has its content rebuilt before it
				// is shown.
				if (instance == null)
					instance = new GarageWindow();
				else
					instance.update();
				
				instance.show();
				
			}
		});
	}
	
	/**
	 * Drops the shared instance, so the next open() builds and registers a new window.
	 */
	public static void free() {
		instance = null;
	}
	
	/**
	 * index is the list position of the first car on the current page; count is the sorted list
	 * length, refreshed by each getContent() and read by canSlideRight().
	 */
	private int index = 0;
	private int count = 0;
	
	public GarageWindow() {
		JSInterfaceMap.getInstance().addInterface(this, "CarsWindow");
		
		Window.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The template and title are set once the page has loaded, the window ends hidden,
				// and the window manager is then stepped.
				addContent("CarsWindow/html/CarsWindow.html", "");
				setTitle(LocaleManager.localize("garage"));
				show();
				hide();
				WindowManager.getInstance().step();
			}
		});
		
		load();
	}
	
	private JSONObject getContent() {
		ItemStock cars = UserData.getInstance().getCars();
		ArrayList<Car> scars = CarManager.getInstance().getSortedCars();
		this.count = scars.size();
		PlacedBuilding garage = UserMap.getInstance().getMainObject();
		JSONObject content = new JSONObject();
		JSONArray arr = new JSONArray();
		
		try {
			String textInGarage = LocaleManager.localize("carsInGarage");
			String textNoCar = LocaleManager.localize("haveNoThisCar");
			// Takes at most three cars from index on: with index 3 and count 7 it emits 3, 4 and
			// 5, and with index 6 only 6. Each track keeps its absolute index, which the page
			// passes back to buyCar.
			for (int i = index; i < count && i < index + 3; i++) {
				Car elem = scars.get(i);
				JSONObject track;
				track = new JSONObject()
				.put("index", i)
				.put("money1", elem.getMoney1())
				.put("money2", elem.getMoney2())
				.put("caption", elem.getName())
				;
				int cnt = cars.countItems(elem);
				if (cnt > 0) {
					track.put("count", textInGarage + " " + String.valueOf(cnt));
				} else {
					track.put("count", textNoCar);
				}
				
				// Only cars whose minimum level is above the building's next level get type
				// "inactive"; other tracks have no type key.
				if (elem.getMinLevel() > garage.getNextLevel().getLevelNumber()) {
					track.put("type", "inactive");
				}
				arr.put(track);
			}
			content.put("tracks", arr)
			.put("money1", UserData.getInstance().getMoney1())
			.put("money2", UserData.getInstance().getMoney2());
			BBLog.InterfaceDebug("TutorStep: " + UserData.getInstance().getTutor());
			if (UserData.getInstance().getTutor() == 2) {
				content.put("tutor", true);
			}
			
			BBLog.InterfaceDebug("GW: " + content);
		} catch (Exception e) {
			BBLog.Error(e);
		}
		
		return content;
	}
	
	protected void addMoney() {
		BBLog.InterfaceDebug("Add money");
	}
	
	protected void buyCar(String carid) {
		BBLog.InterfaceDebug("Buy car " + carid);
		
		// A non-numeric id makes parseInt throw, and nothing here catches it.
		final int id = Integer.parseInt(carid);
		final PlacedBuilding garage = UserMap.getInstance().getMainObject();
		final TreeMap<Integer, Car> map = CarManager.getInstance().getCarMap();
		
		// With current level 2, index 2 opens the upgrade prompt naming level 3 and its cost,
		// index 3 or more only warns that level 3 is needed, and index 0 or 1 opens the purchase
		// dialog.
		if (id == garage.getCurrentLevel().getLevelNumber()) {
			try {
				CustomWindow.create(LocaleManager.localize("attention"), 
						LocaleManager.localize("levelNeededForBuyCar").replace("@?", String.valueOf(garage.getCurrentLevel().getLevelNumber() + 1)) + 
						"<br>" + 
						LocaleManager.localize("upgradeCost").replace("@?", 
								GlobalUtils.moneyDescriber(
										garage.getElement().getConfig().getLevel(garage.getCurrentLevel().getLevelNumber() + 1).getMoney1(), 
										MoneyType.MONEY1)
								), 
						CustomWindowButton.createList(
								CustomWindowButton.OK("toUpgrade"),
								CustomWindowButton.CANCEL
								), new CustomWindowHandler() {
									@Override
									public void tap(int index) {
										// Button 0 is the upgrade button; the garage hides before
										// the upgrade result goes to StatusChecker.
										if (index == 0) {
											hide();
											StatusChecker.check(GameLogic.getInstance().upgradeWithMoney(garage), garage.getElement().getName());
										}
									}
								});
			} catch (Exception e) {
				Log.d("DD", "error", e);
			}
		} else if (id > garage.getCurrentLevel().getLevelNumber()) {
			CustomWindow.create(LocaleManager.localize("attention"), 
					LocaleManager.localize("levelNeededForBuyCar").replace("@?", String.valueOf(garage.getCurrentLevel().getLevelNumber() + 1)), 
					CustomWindowButton.createList(
							CustomWindowButton.OK
							), new CustomWindowHandler() {
								@Override
								public void tap(int index) {
								}
							});
		} else {
			// Map keys sit one above the list index, so index i reads the car at key i+1 for the
			// dialog's text, prices and image.
			final Car carobj = map.get(id+1);
			CustomWindow.create(carobj.getName(), 
			LocaleManager.localize("car_text_" + carobj.getTypeId()), 
			id == 0 ? CustomWindowButton.createList(
					CustomWindowButton.Money1(carobj.getMoney1())
					) : CustomWindowButton.createList(
							CustomWindowButton.Money1(carobj.getMoney1()),
							CustomWindowButton.Money2(carobj.getMoney2()))
							, new CustomWindowHandler() {
								
								@Override
								public void tap(int index) {
									// Button 0 buys with MONEY1 and any other button with MONEY2;
									// the window hides after either.
									if (index == 0) {
										StatusChecker.check(
										GameLogic.getInstance().buyCar(map.get(id+1), MoneyType.MONEY1), 
										garage.getElement().getName());
									} else {
										StatusChecker.check(
										GameLogic.getInstance().buyCar(map.get(id+1), MoneyType.MONEY2), 
										garage.getElement().getName());
									}
									hide();
								}
							}, 
					"images/tracks/track_" + carobj.getCarType().getId() + ".jpg",
					0, new PointF(75f, 75f), true);
			
		}
	}

	@Override
	public void call(String fun, ArrayList<String> params) {
		// The base class handles the call first; names other than these three need no extra
		// handling here.
		super.call(fun, params);
		
		if (fun.equals("buyCar")) {
			buyCar(params.get(0));
		} else if (fun.equals("money1")) {
			hide();
			TransactionWindow.getInstance().show(MoneyType.MONEY1);
		} else if (fun.equals("money2")) {
			hide();
			TransactionWindow.getInstance().show(MoneyType.MONEY2);
		}
	}
	
	@Override
	protected Boolean canSlideLeft() {
		// True once the page start has moved past the first car.
		return index > 0 ? true : false;
	}

	@Override
	protected Boolean canSlideRight() {
		// True while a car lies past the current page: index 3 with count 7 gives 6 < 7, true;
		// index 6 gives 9 < 7, false.
		return index + 3 < count ? true : false;
	}

	@Override
	protected void slideLeft() {
		BBLog.InterfaceDebug("Slide left");
		
		// index starts at 0 and moves by three only when the check passes, so it stays a
		// non-negative multiple of three.
		if (canSlideLeft()) {
			index -= 3;
			update();
		}
	}

	@Override
	protected void slideRight() {
		BBLog.InterfaceDebug("Slide right");
		
		if (canSlideRight()) {
			index += 3;
			update();
		}
	}

	@Override
	public void update() {
		BBLog.InterfaceDebug("GarageWindow.update()");
		updateContent(getContent());
	}
}
