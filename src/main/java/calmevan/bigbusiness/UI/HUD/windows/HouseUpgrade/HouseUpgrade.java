/*
 * Shows an upgrade confirmation window for one placed building in a WebView and applies the
 * upgrade when the page confirms it. create() runs on the UI thread and keeps one static instance.
 * Later calls store the building in mapObject, and update() passes getContent()'s JSON description
 * of the next level to the page's update() function. On "confirm", call() charges the upgrade
 * through GameLogic. free() drops the instance, so the next create() builds a new one.
 */
package calmevan.bigbusiness.UI.HUD.windows.HouseUpgrade;

import android.graphics.PointF;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.elements.ElementLevel;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalUtils;

import org.json.JSONObject;

public class HouseUpgrade extends BasicWindow implements JSInterface {
    static HouseUpgrade instance;
    /**
     * Building whose next level is described. It is set only by create() with a non-null argument,
     * and getContent() and call() read it.
     */
    PlacedBuilding mapObject;

    /**
     * Registers under "HouseUpgrade" so page calls reach call(). Once the page loads, the HTML is
     * added and the window is shown and hidden again, which leaves it loaded but invisible, before
     * WindowManager.step() runs.
     */
    public HouseUpgrade() {
        super(new PointF(60, 80));

        JSInterfaceMap.getInstance().addInterface(this, "HouseUpgrade");
        Window.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                addContent("HouseUpgrade/html/HouseUpgrade.html", "");
                show();
                hide();
                WindowManager.getInstance().step();
            }
        });
        this.load();
    }

    /**
     * On the first call the window is only built and shown, and hu is not stored. Content is
     * pushed only by later calls with a non-null hu; a later call with a null hu does nothing.
     */
    public static void create(final PlacedBuilding hu) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    instance = new HouseUpgrade();
                    instance.show();
                } else if (hu != null) {
                    instance.mapObject = hu;
                    instance.update();
                    instance.show();
                }
            }
        });
    }

    public static void free() {
        instance = null;
    }

    @Override
    public void call(String name, ArrayList<String> params) {
        // The population cap is refreshed before upgradeWithMoney(). The result is passed to StatusChecker with
        // the building name, and the window hides whatever that result is.
        if (name.equals("confirm")) {
            UserMap.getInstance().refreshPopulation();
            StatusChecker.check(GameLogic.upgradeWithMoney(mapObject), mapObject.getElement().getName());
            hide();
        }
    }

    protected JSONObject getContent() {
        JSONObject content;
        try {
            // The next level is the current level number plus one, so level 2 reads config level
            // 3. Any exception in this block is logged and yields an empty object, so update()
            // still sends update({}).
            ElementLevel next = mapObject.getElement().getConfig().getLevel(mapObject.getCurrentLevel().getLevelNumber() + 1);
            content = (new JSONObject()).put("exp", next.getExp())
                    .put("confirmationText", LocaleManager.localize("timeForUpgrade").replace("@?", GlobalUtils.converttimer(next.getBuildTime())))
                    .put("headerText", LocaleManager.localize("awardUpgrade"))
                    .put("newItemsText", LocaleManager.localize("newItems"))
                    .put("buttonLabel", LocaleManager.localize("popupUpgrade").replace("@?", String.valueOf(next.getMoney1())))
                    .put("cancelLabel", LocaleManager.localize("cancel"));
            // At most one of these branches runs, checked in this order. A population building
            // shows its first contribution's first output count and converted manufacture time,
            // e.g. "40 / " followed by the timer text.
            if (mapObject.getElement().getConfig().hasPopulation()) {
                Contract contract = next.getContributions().get(0);
                content.put("pop", contract.outputs.get(0).getCount() + " / " + GlobalUtils.converttimer(contract.manufactureTime));
            } else if (mapObject.getElement().getConfig().isResource()) {
                // Up to three new contributions fill a map keyed by resource id; a repeated id
                // overwrites the earlier entry.
                JSONObject ind = new JSONObject();
                ArrayList<Contract> newContribs = next.getNewContributions();
                // Non-entertainment buildings are keyed by the output resource and show its name.
                // Entertainment buildings are keyed by the first input resource and show the
                // contract name.
                if (!mapObject.getElement().getConfig().isEntertainment()) {
                    for (int i = 0; i < newContribs.size() && i < 3; ++i) {
                        Contract con = newContribs.get(i);
                        Resource res = con.outputs.get(0).getResource();
                        ind.put(String.valueOf(res.getId()), res.getName());
                    }
                } else {
                    for (int i = 0; i < newContribs.size() && i < 3; ++i) {
                        Contract con = newContribs.get(i);
                        ResourceCount res = con.getInputs().get(0);
                        ind.put(String.valueOf(res.getResource().getId()), con.name);
                    }
                    if (mapObject.getElement().getConfig().hasHappiness()) {
                        ElementLevel cur = mapObject.getElement().getConfig().getLevel(mapObject.getCurrentLevel().getLevelNumber());
                        content.put("happiness", next.getHappy() - cur.getHappy());
                    }
                }
                // The happiness gain is the next level's value minus the current one, e.g. 12 - 8
                // gives 4.
                if (mapObject.getElement().getConfig().hasHappiness()) {
                    ElementLevel cur = mapObject.getElement().getConfig().getLevel(mapObject.getCurrentLevel().getLevelNumber());
                    content.put("happiness", next.getHappy() - cur.getHappy());
                }
                content.put("resources", ind);
            } else if (mapObject.getElement().getConfig().isType22()) {
                // Sends the sorted-list index of a car whose minimum level equals the next level.
                // If several match, the last put overwrites the earlier ones.
                ArrayList<Car> cars = CarManager.getInstance().getSortedCars();
                int size = cars.size();
                int current = mapObject.getCurrentLevel().getLevelNumber() + 1;
                for (int i = 0; i < size; ++i) {
                    Car car = cars.get(i);
                    if (car.getMinLevel() == current) {
                        content.put("car", i).put("carName", car.getName());
                    }
                }
            } else if (mapObject.getElement().getConfig().isGroup11()) {
                // Below next level 10 the message shows the next level times five, e.g. current
                // level 3 gives 4 * 5 = 20. From next level 10 up, a fixed top message is used.
                if (mapObject.getCurrentLevel().getLevelNumber() + 1 < 10) {
                    content.put("message", LocaleManager.localize("afterUpgrade").replace("@?", String.valueOf((mapObject.getCurrentLevel().getLevelNumber() + 1) * 5)));
                } else {
                    content.put("message", LocaleManager.localize("afterUpgradeTop"));
                }
            }
            // Population and resource buildings are excluded here because their branches already
            // handled happiness.
            if (mapObject.getElement().getConfig().hasHappiness() && !mapObject.getElement().getConfig().hasPopulation() && !mapObject.getElement().getConfig().isResource()) {
                ElementLevel cur = mapObject.getElement().getConfig().getLevel(mapObject.getCurrentLevel().getLevelNumber());
                content.put("happiness", next.getHappy() - cur.getHappy());
            }
            setTitle(mapObject.getElement().getName());
            BBLog.InterfaceDebug("HU: " + content.toString());
        } catch (Exception e) {
            BBLog.Error(e);
            content = new JSONObject();
        }
        return content;
    }

    /**
     * The JSON object's text form is spliced directly into a JavaScript call, so the page receives
     * it as an object literal.
     */
    public void update() {
        loadUrl("javascript:update(" + this.getContent() + ");");
    }
}
