/*
 * Shows one shared info-and-purchase panel for either a building element or a map region inside a
 * WebView. The static create overloads run on the UI thread. The first call only builds, loads and
 * shows the window, and ignores its arguments. Later calls that pass an element or region store it
 * on the shared instance, push freshly built JSON to the page through update, and show the panel.
 * call handles buy1 and buy2 by placing the element or buying the region with the matching
 * currency. free clears the shared instance, so the next create builds a new window.
 */
package calmevan.bigbusiness.UI.HUD.windows.Shop;

import android.graphics.PointF;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmevan.network.sales.SaleElement;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.UI.standart.ShareWindow.SmallShareWindow;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseInfoWindow extends BasicWindow implements JSInterface{
	
	Element elem;
	Territory region;
	static HouseInfoWindow instance;
	Runnable runnable;
	/**
	 * The "@?" placeholder is stripped from the localized text once for each window.
	 */
	private final String buyFor = LocaleManager.localize("CollectionsBuyNow").replace("@?", "");
	/**
	 * Sent to the page as isShowButton. It defaults to true, and every create overload except the
	 * three-argument one passes true.
	 */
	boolean isSowButtons = true;
	
	public HouseInfoWindow() {
		super(new PointF(60.0F, 80.0F));
		JSInterfaceMap.getInstance().addInterface(this, "HouseInfoWindow");
		Window.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
				addContent("Shop/html/HouseInfoWindow.html", "");
				// Calling show and then hide leaves the panel hidden once its content has been
				// added.
				show();
				hide();
				WindowManager.getInstance().step();
			}
			
		});
		load();
	}
	
	public static void create(Runnable runnable){
		create(null, null, runnable, true);
	}
	
	public static void create(Element el, Runnable runnable){
		create(el, null, runnable, true);
	}
	
	public static void create(Element el,Runnable runnable, boolean isSowButtons){
		create(el, null, runnable, isSowButtons);
	}
	
	/**
	 * When an instance exists but both el and region are null, nothing changes and nothing is
	 * shown. For example, create(runnable) on a live window has no effect.
	 */
	private static void create(final Element el, final Territory region, final Runnable runnable, final boolean isSowButtons){	
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (instance != null){
					if (el != null || region != null){
						// These fields are set before update because getContent reads all of them.
						instance.elem = el;
						instance.isSowButtons = isSowButtons;
						instance.region = region;
						instance.runnable = runnable;
						instance.update();
						instance.show();
					}
				}
				else{
					instance = new HouseInfoWindow();
					instance.show();
				}
					
			}
		});
	}
	
	public static void create(final Territory region, final Runnable runnable){
		create(null, region, runnable, true);
	}
	
	public static void free(){
		instance = null;
	}

	@Override
	public void call(String methodName, ArrayList<String> arguments){
		// Any other method name is ignored. buy1 maps to MONEY1 and buy2 to MONEY2.
		if (methodName.equals("buy1") || methodName.equals("buy2")){
			// When both are set, the element takes priority over the region.
			if (elem != null){
				OperationResult result = GameLogic.getInstance().checkPlacement(elem, methodName.equals("buy1") ? MoneyType.MONEY1:MoneyType.MONEY2);
						
				if (result.hasStatus("success")){
					// The sale element is chosen the same way as in getContent, so the recorded
					// sale matches the price the page showed.
					if (Sales.isInSale()){
						if (SmallShareWindow.getInstance().isShowing()) Sales.setCurrentSale(Sales.getSales().get(SmallShareWindow.getInstance().getShareID()).getElems().get(0));
						else Sales.setCurrentSale(Sales.getSaleElementById(elem.getIndex()));
					}
					// The callback runs before the build starts, and only when the placement check
					// succeeds.
					if (runnable != null) runnable.run();
					BuildManager.startBuild(elem.getIndex(), methodName.equals("buy1") ? MoneyType.MONEY1:MoneyType.MONEY2);
				}
				else StatusChecker.check(result, elem.getName());
			}
			else if (region != null){
				OperationResult result = GameLogic.getInstance().buyRegion(region, methodName.equals("buy1") ? MoneyType.MONEY1:MoneyType.MONEY2);
				if (result.getStatus().equals("success")){
					ShopWindow.getInstance().dismiss();
				}
				else StatusChecker.check(result, region.getHeader());
			}
			// The panel is hidden after every buy attempt, including failures reported through
			// StatusChecker.
			hide();
		}
	}
	
	
	
	/* 
	 * get HTML content request
	 */
	protected JSONObject getContent(){
		// If any step throws, the error is logged and an empty JSON object is returned, so the
		// page receives {}.
		JSONObject result;
		try{
			result = new JSONObject().put("buyFor", buyFor);
			if (elem != null){
				result.put("type", "house")
				.put("exp", elem.getConfig().getExp())
				.put("hap", elem.getConfig().getLevel(1).getHappy())
				.put("house", elem.getIndex())
				.put("size", elem.getPosition().x)
				.put("time", GlobalUtils.converttimer(elem.getConfig().getBuildTime()))
				.put("lvlText", elem.getConfig().getMinLevel()> UserData.getInstance().getLevel() ? LocaleManager.localize("needLevel").replace("@?", String.valueOf(elem.getConfig().getMinLevel())):"");
				// The tutor flag is added only when getTutor returns 5.
				if (UserData.getInstance().getTutor() == 5) result.put("tutor", true);
				if (elem.getConfig().hasPopulation()){
					Contract con = elem.getConfig().getLevel(1).getContributions().get(0);
					// Built from the first level-1 contribution. An output count of 10 gives "10 /
					// " followed by the converted manufacture time.
					result.put("pop", con.outputs.get(0).getCount()+ " / " + GlobalUtils.converttimer(con.manufactureTime));
				}
				if (elem.getConfig().hasResources() && !elem.getConfig().isFree() && !elem.getConfig().isBuilt()){
					JSONObject resources = new JSONObject();
					ArrayList<Contract> contracts =  elem.getConfig().getLevel(1).getContributions();
					// At most three resources are listed, each keyed by its resource id as a
					// string.
					for (int i =0; i < contracts.size() && i < 3; i++){
						Resource res = contracts.get(i).outputs.get(0).getResource();
						resources.put(String.valueOf(res.getId()), res.getName());
					}
					// The lookup uses the active object count plus one, so with 4 active objects
					// it asks for the population needed at 5.
					result.put("resources", resources).put("popNeeded", EconomyTable.getInstance().getPopulationByProduction(UserMap.getInstance().getActiveObjects().size()+1));
				}
				
				boolean money1Active = false;
				JSONArray arr = new JSONArray();
				SaleElement el = null;
				if (Sales.isInSale()){
					if (SmallShareWindow.getInstance().isShowing()){
						el = Sales.getSales().get(SmallShareWindow.getInstance().getShareID()).getElems().get(0);
					}
					else{
						el = Sales.getSaleElementById(elem.getIndex());
					}
				}
				// A sale element, when one is found, replaces the configured price with
				// priceAfter1 or priceAfter2.
				if (elem.getConfig().getMoney1()>0){
					money1Active = true;
					arr.put(new JSONObject().
							put("type", "money1").
							put("caption",  el == null ? elem.getConfig().getMoney1() : el.priceAfter1).
							put("active", elem.getConfig().getMinLevel()<=UserData.getInstance().getLevel()));
				}
				
				if (elem.getConfig().getMoney2()>0){
					arr.put(new JSONObject().
							put("type", "money2").
							put("caption", el == null ? elem.getConfig().getMoney2() : el.priceAfter2).
							put("active", elem.getConfig().getMinLevel()<=UserData.getInstance().getLevel()||money1Active));
				}
				
			
				
				result.put("buttons", arr);
				
				// Building the content also sets the window title as a side effect.
				setTitle(elem.getName());
			}
			else if (region != null){
				result.put("type","region").put("size", region.getSize());
				// An unlocked region gets a check icon and an OK button. A locked region that is
				// not next in line gets a lock icon. Only the next region to unlock gets price
				// buttons. Here "active" is the string "true", not a boolean.
				if (region.isUnlocked()){
					result.put("icon", "check").put("buttons", new JSONArray().put(new JSONObject().put("type", "main").put("caption", LocaleManager.localize("OK")).put("active", "true")));
				}
				else if (!region.isNextToUnlock()){
					result.put("icon", "lock").put("lvlText", LocaleManager.localize("buyPrevRegion")).put("buttons", new JSONArray().put(new JSONObject().put("type", "main").put("caption", LocaleManager.localize("OK")).put("active", "true")));
				}
				else{
					JSONArray buttons = new JSONArray();
					if (region.getMoney1()>0)buttons.put(new JSONObject().put("type", "money1").put("caption", region.getMoney1()).put("active", "true"));
					if (region.getMoney2()>0)buttons.put(new JSONObject().put("type", "money2").put("caption", region.getMoney2()).put("active", "true"));
					result.put("buttons", buttons);
				}
				setTitle(region.getHeader());
			}
			
			result.put("isShowButton", isSowButtons);
			BBLog.InterfaceDebug("HIW: "+ result.toString());
		}
		catch(Exception e){
			BBLog.Error(e);
			result = new JSONObject();
		}
		return result;
	}
	
	public void update(){
		// The JSON text is placed directly into the script as the argument to the page's update
		// function.
		loadUrl("javascript:update("+getContent()+");");
	}
	

}
