/*
 * Drives an administration panel shown in a web view, with three paged tabs: build plans in
 * progress (tab 0, two per page), running contracts (tab 1, six per page) and the land's stock
 * slots (tab 2, eight per page). The static create() keeps a single instance. Every render goes
 * through update(), which asks getContent() for a JSON object describing the current tab and page
 * and hands it to the page. getContent() also refreshes the lists items, processingItems and
 * runningContractItems, and the page later sends positions in those lists back through call(), so
 * each action resolves against the last render. Actions open other windows, such as sell,
 * contracts, actions and confirmation dialogs, or call into the game logic, and then hide or
 * re-render this one.
 */
package calmevan.bigbusiness.UI.HUD.windows.administration;

import android.graphics.PointF;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.Contracts.ContractsWindow;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsHandler;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.sell.SellWindow;
import calmevan.bigbusiness.UI.HUD.windows.sliderWindow.SliderWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.planning.investment.BuildPlan;
import calmevan.bigbusiness.gamelogic.planning.investment.BuildPlanList;
import calmevan.bigbusiness.gamelogic.planning.investment.BuildRecipe;
import calmevan.bigbusiness.gamelogic.quests.QuestEntry;
import calmevan.bigbusiness.gamelogic.quests.QuestList;
import calmevan.bigbusiness.gamelogic.slots.Slot;
import calmevan.bigbusiness.gamelogic.slots.SlotPanel;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.logic.BuildingSlot;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.TransportBatch;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdministrationWindow extends SliderWindow implements JSInterfaceMap.JSInterface {
    /**
     * One shared window. open() builds it lazily on the UI thread and free() drops it.
     */
    static AdministrationWindow instance;
    /**
     * Position in the current tab's list of the first entry shown; reset to 0 by a tab change in
     * call() and moved by step when sliding.
     */
    private int index = 0;
    /**
     * Selected tab: 0 build plans, 1 running contracts, 2 stock. It indexes steps, so only 0 to 2
     * are valid values.
     */
    int tabIndex = 0;

    /**
     * Length of the current tab's list as of the last getContent(); canSlideRight() compares
     * against it.
     */
    private int count = 0;
    /**
     * Page size of the current tab, reloaded from steps on each render and on each tab change.
     */
    private int step = 2;
    /**
     * Re-armed by every open() on an existing window, so an empty tab 0 can hand over to tab 1
     * once.
     */
    boolean firstRun = false;
    /**
     * Page sizes indexed by tab number.
     */
    private final int[] steps = {2, 6, 8};
    /**
     * Snapshots taken by getContent(). call() resolves page indices against them, so an index
     * refers to positions as of the last render; for items, that means positions after the stock
     * sort.
     */
    ArrayList<Slot> items;
    ArrayList<BuildPlan> processingItems;
    ArrayList<QuestEntry> runningContractItems;

    /**
     * Registers this object with the JS bridge under the name the page uses, and installs a client
     * whose onPageFinished fills the page. load() then starts loading, so the content is added
     * only once the page is ready.
     */
    public AdministrationWindow() {
        super();

        JSInterfaceMap.getInstance().addInterface(this, "AdministrationWindow");

        Window.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Injects the tab markup and, in one script call, passes the page's setTabs
                // function the five localized labels for the tabs and the back button.
                addContent("AdministrationWindow/html/Window.html", "setTabs('" +
                        LocaleManager.localize("contracts") +
                        "', '" +
                        LocaleManager.localize("running") +
                        "', '" +
                        LocaleManager.localize("shopOnMapBM_store") +
                        "', '" +
                        LocaleManager.localize("busyFactories") +
                        "', '" +
                        LocaleManager.localize("back") +
                        "');");
                setTitle(LocaleManager.localize("elem_name_41"));

                // Showing and then hiding at once leaves the prepared window hidden until create()
                // shows it.
                show();
                hide();

                // Signals WindowManager once this window's page is ready.
                WindowManager.getInstance().step();
            }
        });

        load();
    }

    /**
     * Runs on the UI thread because it builds or touches the web view. A new instance keeps its
     * default tab 0 and ignores the tab argument. For an existing one, tutor step 4 selects the
     * stock tab, an explicit tab other than -1 then overrides that, and firstRun is set before the
     * refresh. Either way the window is shown at the end.
     */
    public static void create(final int tab) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance == null)
                    instance = new AdministrationWindow();
                else {
                    if (UserData.getInstance() != null)
                        if (UserData.getInstance().getTutor() == 4)
                            instance.tabIndex = 2;

                    if (tab != -1)
                        instance.tabIndex = tab;

                    instance.firstRun = true;
                    instance.update();
                }

                instance.show();
            }
        });
    }

    /**
     * Only drops the reference, so the next create() constructs and loads a fresh window.
     */
    public static void free() {
        instance = null;
    }

    /**
     * Precondition: open() has run, otherwise instance is null.
     */
    public static void updateContent() {
        instance.update();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(String name, ArrayList<String> args) {
        // The base class sees every action first. The branches below handle this window's own
        // names, and any other name is ignored here.
        super.call(name, args);
        Log.d("AdmWindow", "Action = " + name);
        if (name.equals("changeTab")) {
            // Reselecting the current tab does nothing and keeps the current page.
            if (Integer.parseInt(args.get(0)) == tabIndex)
                return;

            index = 0;
            tabIndex = Integer.parseInt(args.get(0));
            step = steps[tabIndex];
            update();
        } else if (name.equals("back")) {
            hide();
            ActionsWindow.create(UserMap.getInstance().getSecondObject().getView());
        } else if (name.equals("update")) {
            update();
        } else if (name.equals("sell")) {
            // args[0] is a position in items as sent with the last stock render. This window is
            // passed along so the sell dialog can refer back to it.
            SellWindow.create(items.get(Integer.parseInt(args.get(0))).getEntry(), this);
            BBLog.InterfaceDebug("sellItem " + args.get(0));
        } else if (name.equals("run")) {
            BBLog.InterfaceDebug("run " + args.get(0));

            // Here args[0] is a contract id, not a list position.
            Contract contract = ContractManager.getInstance().getContract(Integer.parseInt(args.get(0)));
            OperationResult result = GameLogic.getInstance().startContractOnFreeBuilding(contract, null);

            if (result.getStatus() == "success") {
                ArrayList<BuildingSlot> infrastructure = (ArrayList<BuildingSlot>) result.getPayload();

                // Each returned slot is tied to the second object and to the first slot's pending
                // building, and then the whole list goes into one TransportBatch. An empty list
                // skips this, but the window still hides.
                if (infrastructure.size() > 0) {
                    PlacedBuilding targetObject = infrastructure.get(0).getPendingBuilding();
                    for (int i = 0; i < infrastructure.size(); i++)
                        infrastructure.get(i).occupyWithTask(UserMap.getInstance().getSecondObject(), targetObject, contract);

                    new TransportBatch(infrastructure);
                    EventDispatcher.getInstance().dispatch(1, UserMap.getInstance().getMainObject());
                }

                hide();
            } else {
                // The failure is reported with the second object's name. The empty callback
                // means nothing follows the message.
                StatusChecker.check(result, UserMap.getInstance().getSecondObject().getElement().getName(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

        } else if (name.equals("complete")) {
            BBLog.InterfaceDebug("complete " + args.get(0));

            // args[0] indexes the running contracts from the last tab-1 render.
            final QuestEntry entry = runningContractItems.get(Integer.parseInt(args.get(0)));

            // With nonzero progress the player is asked to pay in MONEY2 what speedUpObject
            // charges: a factory's build cost, else fastTime. With zero progress the result is
            // collected and the window closes.
            if (entry.getProgress() > 0) {
                String price = GlobalUtils.moneyDescriber(entry.getItem().getElement().getConfig().isFactory() ? UserMap.getBuildCost(entry.getItem()) : entry.getContract().fastTime, MoneyType.MONEY2);

                CustomWindow.create(
                        entry.getContract().name,
                        LocaleManager.localize("completeForQuestion").replace("@?", price),
                        CustomWindowButton.createList(CustomWindowButton.OK, CustomWindowButton.CANCEL),
                        new CustomWindowHandler() {
                            @Override
                            public void tap(int index) {
                                if (index == 0) {
                                    // Button 0 is OK; the handler's index parameter is the tapped
                                    // button, not the field. After the speed-up result is
                                    // reported, the list is rebuilt so the entry's new state
                                    // shows.
                                    StatusChecker.check(GameLogic.getInstance().speedUpObject(entry.getItem(), 11), UserMap.getInstance().getSecondObject().getElement().getName());

                                    update();
                                }
                            }
                        }
                );
            } else {
                ActionsHandler.collect(entry.getItem());
                hide();
            }
        } else if (name.equals("info")) {
            BBLog.InterfaceDebug("info " + args.toString());
            // args[0] is a position in processingItems, and args[1] picks the recipe: "1" takes
            // the primary, any other value the secondary.
            BuildPlan item = processingItems.get(Integer.parseInt(args.get(0)));
            final BuildRecipe recipe;
            if (args.get(1).equals("1"))
                recipe = item.getPrimaryRecipe();
            else
                recipe = item.getSecondaryRecipe();

            ArrayList<CustomWindowButton> buttons = CustomWindowButton.createList(CustomWindowButton.OK("buy"));
            // Slot 0 holds an idle producer of the recipe. Only when there is none does slot 1
            // take the first producer from the full list. The array is final so the tap handler
            // can read it.
            final PlacedBuilding mapObjects[] = new PlacedBuilding[2];
            mapObjects[0] = recipe.findIdleProducer();
            if (mapObjects[0] == null) {
                ArrayList<PlacedBuilding> producers = recipe.getProducers();
                if (producers.size() > 0)
                    mapObjects[1] = producers.get(0);
            }

            BBLog.InterfaceDebug("AW RI: " + recipe);
            BBLog.InterfaceDebug("AW MO: " + mapObjects[0]);

            // The goto button is added only when some producer exists, so tap index 1 cannot occur
            // without one.
            if (mapObjects[0] != null || mapObjects[1] != null)
                buttons.add(CustomWindowButton.DEFAULT(LocaleManager.localize("goto")));

            CustomWindow.create(recipe.getCategory().getName(),
                    LocaleManager.localize("productionPlace").replace("@?", recipe.getResource().getName()),
                    buttons,
                    new CustomWindowHandler() {
                        @Override
                        public void tap(int index) {
                            if (index == 0) {
                                // Offers to buy the gap between level and cycle time, which tab 0
                                // shows as rcount and ecount. With rcount 10 and ecount 4, for
                                // example, the dialog offers 6 units.
                                SellWindow.create(new ResourceCount(recipe.getCategory(), recipe.getLevel() - recipe.getCycleTime()), AdministrationWindow.this, true);
                            } else if (index == 1) {
                                hide();
                                // An idle producer opens its contracts list. A busy one is
                                // collected from if it has produced a contract; otherwise its
                                // action menu opens.
                                if (mapObjects[0] != null)
                                    ContractsWindow.create(mapObjects[0]);
                                else if (mapObjects[1] != null) {
                                    if (mapObjects[1].getContractProduced() != null)
                                        ActionsHandler.collect(mapObjects[1]);
                                    else
                                        ActionsWindow.create(mapObjects[1].getView());
                                }
                            }
                        }
                    },
                    "../resources/res_" + recipe.getCategory().getId() + ".jpg", 0,
                    new PointF(75f, 75f), true, 0,
                    recipe.getCycleTime() + "/" + recipe.getLevel());
        } else if (name.equals("sellAll")) {
            // The window hides before the confirmation appears, so it is not shown again after
            // either answer.
            hide();

            // The total is computed from a fresh panel over the stock and shown with the money1
            // icon. OK starts sellAllResources.
            CustomWindow.create(LocaleManager.localize("sellAll"),
                    LocaleManager.localize("realyToselAllFor")
                            .replace("@?", new SlotPanel(UserMap.getInstance().getLand().getLandId()).getTotalCost() + "<img src='images/icons/money1.png'/>"),
                    CustomWindowButton.createList(CustomWindowButton.OK, CustomWindowButton.CANCEL),
                    new CustomWindowHandler() {
                        @Override
                        public void tap(int index) {
                            if (index == 0) {
                                StatusChecker.check(GameLogic.getInstance().sellAllResources(), UserMap.getInstance().getSecondObject().getElement().getName());
                            }
                        }
                    });
            BBLog.InterfaceDebug("sellAll");
        }

    }

    @Override
    protected Boolean canSlideLeft() {
        // Paging back is possible whenever the first entry shown is not the first in the list.
        return index > 0 ? true : false;
    }

    @Override
    protected Boolean canSlideRight() {
        // Example on the stock tab with step 8 and count 20: index 0 and index 8 allow another
        // page. Index 16 shows entries 16 to 19, and since 24 is not below 20, the last page
        // cannot slide right.
        return index + step < count ? true : false;
    }

    /**
     * Builds the JSON for the current tab and page, refreshing that tab's list and count on the
     * way. Any exception is logged and an empty object is returned, so the page gets no items
     * rather than a partial list.
     */
    protected JSONObject getContent() {
        JSONObject out = new JSONObject();

        try {

            out.put("tab", tabIndex);
            // Reloaded here because a tab switch inside this method, from tab 0 to 1, must pick up
            // the new tab's page size.
            step = steps[tabIndex];

            if (tabIndex == 2) {

                JSONArray array = new JSONArray();

                // A new panel is built on each render, so the stock list and its total reflect the
                // land at that moment.
                SlotPanel slotPanel = new SlotPanel(UserMap.getInstance().getLand().getLandId());
                items = slotPanel.getSlots();
                count = items.size();

                // final products are placed after the other resources
                Collections.sort(items, new Comparator<Slot>() {
                    @Override
                    public int compare(Slot b1, Slot b2) {
                        if (b1.getEntry().getResource().isFinalProduct() && !b2.getEntry().getResource().isFinalProduct())
                            return 1;
                        else if (!b1.getEntry().getResource().isFinalProduct() && b2.getEntry().getResource().isFinalProduct())
                            return -1;
                        else
                            return 0;
                    }
                });

                // Sorting happens before paging, so each entry's index is its position in the
                // sorted items that the sell action uses. Collections.sort is stable, so each
                // group keeps the panel's order.
                for (int i = index; i < count && i < index + step; i++) {
                    Slot item = items.get(i);

                    array.put(
                            new JSONObject()
                                    .put("isFinalProduct", items.get(i).getEntry().getResource().isFinalProduct() ? 1 : 0)
                                    .put("prise", items.get(i).getCost())
                                    .put("resId", item.getEntry().getResource().getId())
                                    .put("amount", item.getEntry().getCount())
                                    .put("header", item.getEntry().getResource().getName())
                                    .put("index", i)
                    );
                }

                // The sell-all label uses the panel's total cost. The button is hidden when there
                // are no slots, and back is true only if the second object has a view.
                out.put("sellAllLabel", LocaleManager.localize("sellAllFor").replace("@?", String.valueOf(slotPanel.getTotalCost())))
                        .put("hideSellAllButton", count == 0 ? true : false)
                        .put("items", array)
                        .put("back", UserMap.getInstance().getSecondObject().getView() != null)
                        ;

                // The tutor flag is added only during tutor step 4; otherwise the key is absent.
                if (UserData.getInstance().getTutor() == 4)
                    out.put("tutor", true);
            } else if (tabIndex == 1) {
                JSONArray array = new JSONArray();
                runningContractItems = new QuestList().getTasks();
                count = runningContractItems.size();

                for (int i = index; i < count && i < index + step; i++) {
                    QuestEntry item = runningContractItems.get(i);

                    // Contracts whose first output is resource id 3 send the input cost as money,
                    // and as profit the output value minus the input value. For example, 2 units
                    // worth 50 out and 3 units worth 20 in give money 60 and profit 40. Other
                    // contracts send the output resource's money1 value as profit, along with
                    // their exp. In both cases a progress of 0 is sent as time -1.
                    if (item.getContract().outputs.get(0).getResource().getId() != 3)
                        array.put(
                                new JSONObject()
                                        .put("buttonlabel", item.getStatusText())
                                        .put("profit", item.getContract().outputs.get(0).getResource().getMoney1())
                                        .put("image", item.getContract().getImagePath())
                                        .put("exp", item.getContract().exp)
                                        .put("amount", item.getContract().outputs.get(0).getCount())
                                        .put("contractId", item.getContract().id)
                                        .put("header", item.getContract().name)
                                        .put("time", item.getProgress() == 0 ? -1 : item.getProgress())
                                        .put("index", i)
                        );
                    else
                        array.put(
                                new JSONObject()
                                        .put("buttonlabel", item.getStatusText())
                                        .put("profit", item.getContract().outputs.get(0).getResource().getMoney1() * item.getContract().outputs.get(0).getCount() - item.getContract().getInputs().get(0).getResource().getMoney1() * item.getContract().getInputs().get(0).getCount())
                                        .put("image", item.getContract().getImagePath())
                                        .put("money", item.getContract().getInputs().get(0).getResource().getMoney1() * item.getContract().getInputs().get(0).getCount())
                                        .put("amount", item.getContract().outputs.get(0).getCount())
                                        .put("contractId", item.getContract().id)
                                        .put("header", item.getContract().name)
                                        .put("time", item.getProgress() == 0 ? -1 : item.getProgress())
                                        .put("index", i)
                        );

                }

                out.put("items", array);

            } else if (tabIndex == 0) {

                String info = LocaleManager.localize("info");
                JSONArray array = new JSONArray();
                // Each render builds a fresh list of plans.
                processingItems = new BuildPlanList().getPlans();
                count = processingItems.size();

                // nothing in progress on the first opening: show the running contracts instead
                if (count == 0 && firstRun) {
                    // firstRun is cleared before recursing, so the switch happens at most once per
                    // create() and the recursive call cannot loop. tabIndex stays 1 afterwards,
                    // and the object returned is the one built for tab 1.
                    firstRun = false;
                    tabIndex = 1;
                    return getContent();
                }

                for (int i = index; i < count && i < index + step; i++) {
                    BuildPlan item = processingItems.get(i);

                    JSONObject res1;
                    JSONObject res2;

                    // Distinct recipes fill both resource cells, with cycle time as ecount and
                    // level as rcount. When primary and secondary are the same object, the first
                    // cell carries only type cart and the recipe appears once, in res2.
                    if (item.getPrimaryRecipe() != item.getSecondaryRecipe()) {
                        res1 = new JSONObject()
                                .put("ecount", item.getPrimaryRecipe().getCycleTime())
                                .put("rcount", item.getPrimaryRecipe().getLevel())
                                .put("header", item.getPrimaryRecipe().getCategory().getName())
                                .put("resId", item.getPrimaryRecipe().getCategory().getId());

                        res2 = new JSONObject()
                                .put("ecount", item.getSecondaryRecipe().getCycleTime())
                                .put("rcount", item.getSecondaryRecipe().getLevel())
                                .put("header", item.getSecondaryRecipe().getCategory().getName())
                                .put("resId", item.getSecondaryRecipe().getCategory().getId());
                    } else {
                        res1 = new JSONObject()
                                .put("type", "cart");

                        res2 = new JSONObject()
                                .put("ecount", item.getSecondaryRecipe().getCycleTime())
                                .put("rcount", item.getSecondaryRecipe().getLevel())
                                .put("header", item.getSecondaryRecipe().getCategory().getName())
                                .put("resId", item.getSecondaryRecipe().getCategory().getId());
                    }

                    Log.d("DD", "Contract id: " + item.getContract().id);

                    // As on tab 1, outputs of resource id 3 get a money field and net profit.
                    // Otherwise profit is output count times money1. Since both branches test the
                    // same id, isShowMoneyIco is true in the first branch and false in the second.
                    // time is the contract's manufactureTime formatted by converttimer.
                    if (item.getContract().outputs.get(0).getResource().getId() != 3)
                        array.put(
                                new JSONObject()
                                        .put("res1", res1)
                                        .put("res2", res2)
                                        .put("time", GlobalUtils.converttimer(item.getContract().manufactureTime))
                                        .put("exp", item.getContract().exp)
                                        .put("profit", item.getContract().outputs.get(0).getCount() * item.getContract().outputs.get(0).getResource().getMoney1())
                                        .put("amount", item.getContract().outputs.get(0).getCount())
                                        .put("header", item.getContract().name)
                                        .put("image", item.getContract().getImagePath())
                                        .put("buttonlabel", item.getLabel())
                                        .put("infolabel", info)
                                        .put("contractId", item.getContract().id)
                                        .put("index", i)
                                        .put("isShowMoneyIco", item.getContract().outputs.get(0).getResource().getId() == 3 ? false : true)

                        );
                    else
                        array.put(
                                new JSONObject()
                                        .put("res1", res1)
                                        .put("res2", res2)
                                        .put("time", GlobalUtils.converttimer(item.getContract().manufactureTime))
                                        .put("money", item.getContract().getInputs().get(0).getCount() * item.getContract().getInputs().get(0).getResource().getMoney1())
                                        .put("profit", item.getContract().outputs.get(0).getResource().getMoney1() * item.getContract().outputs.get(0).getCount() - item.getContract().getInputs().get(0).getResource().getMoney1() * item.getContract().getInputs().get(0).getCount())
                                        .put("amount", item.getContract().outputs.get(0).getCount())
                                        .put("header", item.getContract().name)
                                        .put("image", item.getContract().getImagePath())
                                        .put("buttonlabel", item.getLabel())
                                        .put("infolabel", info)
                                        .put("contractId", item.getContract().id)
                                        .put("index", i)
                                        .put("isShowMoneyIco", item.getContract().outputs.get(0).getResource().getId() == 3 ? false : true)

                        );

                }

                out.put("items", array);
            }

            BBLog.InterfaceDebug("AdminW: " + out.toString());
        } catch (Exception e) {
            BBLog.Error(e);
            out = new JSONObject();
        }


        return out;
    }

    @Override
    protected void slideLeft() {
        // Slides only when canSlideLeft allows, then re-renders the previous page.
        if (canSlideLeft()) {
            index -= step;
            update();
        }
    }

    @Override
    protected void slideRight() {
        // Re-renders the next page. With step 2 and count 5, index goes 0, 2, 4 and then stops.
        if (canSlideRight()) {
            index += step;
            update();
        }
    }

    @Override
    public void update() {
        // Calls the inherited updateContent(JSONObject), not the static no-argument
        // updateContent() above. The render also refreshes count, so the slide checks use the new
        // list size.
        updateContent(getContent());
    }
}
