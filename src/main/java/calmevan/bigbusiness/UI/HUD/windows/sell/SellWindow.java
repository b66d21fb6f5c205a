/*
 * Opens a web-view dialog to sell or buy some amount of one resource, and runs the trade when the
 * page confirms. The constructor registers itself as the "SellWindow" page interface and builds
 * the window from the page path plus an initial update script holding the resource's JSON. Then it
 * sets the resource name as title and shows the window. call handles "sell" for both directions
 * and "moreInfo". After a trade it refreshes the parent slider or runs the callback, then hides
 * the window and clears it.
 */
package calmevan.bigbusiness.UI.HUD.windows.sell;

import android.util.Log;

import com.calmevan.network.bank.billing.BillingStats;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.HUD.windows.sliderWindow.SliderWindow;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;
import calmevan.bigbusiness.UI.standart.advisor.AdvisorSteps;
import calmevan.bigbusiness.UI.standart.moreResourceInfo.ResourceInfoWindow;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONObject;

public class SellWindow implements JSInterface
{
	/**
	 * True for buying; it switches the labels and the GameLogic call.
	 */
	private Boolean isBuyWindow;
	private BasicWindow window;
	/**
	 * Refreshed after a trade. Null for windows made with a callback.
	 */
	private SliderWindow parent;
	private ResourceCount res;
	private Runnable onBoughtRun;
	
	/**
	 * Buy window without a parent. The callback is set after the delegated constructor has already
	 * shown the window.
	 */
	private SellWindow(ResourceCount res, Runnable onBought)
	{
		this(res,null,true);
		onBoughtRun = onBought;
	}
	
	public SellWindow(ResourceCount res, SliderWindow parent, Boolean buy)
	{
		this.parent = parent;
		this.res = res;
		isBuyWindow = buy;

		JSInterfaceMap.getInstance().addInterface(this, "SellWindow");
		
		BBLog.InterfaceDebug("Custom window");
		
		window = BasicWindow.getInstance("SellWindow/html/SellWindow.html",
				 	   						 "update(" + resouseInfoToJSON(res).toString() + ");");
        window.setTitle(res.getResource().getName());
        window.show();
	}

	/**
	 * The callback runs after the page confirms, whatever the trade's status.
	 */
	public static void create(final ResourceCount res, final Runnable run) {
		new SellWindow(res, run);
	}
	
	/**
	 * Two-argument parent form always opens a sell window.
	 */
	public static void create(ResourceCount res, SliderWindow parent) {
		new SellWindow(res, parent, false);
	}
	
	public static void create(ResourceCount res, SliderWindow parent, Boolean buy) {
		new SellWindow(res, parent, buy);
	}

	private JSONObject resouseInfoToJSON(ResourceCount res)
	{
		JSONObject object;
		try
		{ 
			BBLog.InterfaceDebug("TUTOR STEP " + UserData.getInstance().getTutor());
			object = new JSONObject()
									.put("id",			res.getResource().getId())
									.put("count",		res.getCount())
									.put("money1",		res.getResource().getMoney1())
									.put("money2",		res.getResource().getBuyM2())
									.put("sellLabel",	isBuyWindow == true ? LocaleManager.localize("buy") : LocaleManager.localize("Sell"))
 									.put("cancelLabel",	LocaleManager.localize("popupCancel"))
									.put("sellForLabel",isBuyWindow == true ? LocaleManager.localize("CollectionsBuyNow") : LocaleManager.localize("sellXforY"))
                                    .put("isBuyWindow", isBuyWindow)
									.put("tutor",		UserData.getInstance().getTutor() == Integer.MAX_VALUE ? false : true)
									;
		}
		catch (Exception e)
		{
			BBLog.Error(e);
            object = new JSONObject();
		}
		
		return object; 
	}

	@Override
	public void call(String func, ArrayList<String> args)
	{
		// window is nulled after the first confirm, so any later "sell" call is ignored.
		if (func.equals("sell") && window != null)
		{
            int count = Integer.parseInt(args.get(0));
			// Trades the page's chosen count, not the count the window was opened with.
			ResourceCount tmp = new ResourceCount(res.getResource(), count);
			
			// At tutorial steps 4 and 9 the parent slider is hidden before trading.
			if(UserData.getInstance().getTutor() == 4 || UserData.getInstance().getTutor() == 9)
			{
				parent.hide();
			}
			
			if (!isBuyWindow)
			{
				// The status is reported with the element name of the map's second object.
				StatusChecker.check(GameLogic.getInstance().sellResources(tmp), UserMap.getInstance().getSecondObject().getElement().getName());
			}
			else
			{
				// Buying goes through buyResource. A billing event is recorded only on a "success"
				// status, with the count and a one-item list.
				OperationResult result = GameLogic.getInstance().buyResource(tmp);
				StatusChecker.check(result, UserMap.getInstance().getSecondObject().getElement().getName());
				
				if(result.getStatus().equals("success"))
				{
                    ArrayList<ResourceCount> buyList = new ArrayList<ResourceCount>();
                    buyList.add(tmp);

                    BillingStats.addResourceEvent(tmp.getCount(), buyList);
				}
			}

			if(UserData.getInstance().getTutor() == 9) {
				Advisor.getInstance().play(AdvisorSteps.MakeFlourComplete);
			}
			// A parent wins over the callback; only one of them runs.
			if(parent != null)
				parent.update();
			else if (onBoughtRun != null)
				onBoughtRun.run();
			Log.d("SellWindowHide", "2) Let's hide");
			window.hide();
			window = null;
			onBoughtRun = null;
		}
		else if(func.equals("moreInfo"))
		{	
			// Resource details open only when no tutorial is active.
			if(!UserData.getInstance().isTutorActive())
				ResourceInfoWindow.getInstance().show(res.getResource(), true);
		}
	}
}
