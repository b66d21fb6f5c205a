/*
 * Shows the in-game bank as a web page in a single shared window and turns the page's purchase
 * clicks into calls to BankPurchases. create runs on the UI thread and builds the window or
 * refreshes the one it already has. The constructor registers the window as the "BankWindow" JS
 * interface and starts the page load. Once the page finishes, the bank HTML is injected. update
 * pushes one currency's pack data as JSON into the page's setConsts and update functions. The page
 * calls back through call("buy", ...). The static houses-set flag is kept in the achievements
 * table.
 */
package calmevan.bigbusiness.UI.HUD.windows.Bank;

import android.graphics.PointF;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmevan.network.bank.BankData;
import com.calmevan.network.bank.BankPurchases;
import com.calmevan.network.sales.Sales;

import java.text.DecimalFormat;
import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.model.GameConstants;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BankWindow extends BasicWindow implements JSInterface{
	/**
	 * The shared window is read and set by create inside its UI-thread runnable. free clears it,
	 * so the next create builds a new window.
	 */
	static BankWindow instance = null;
	private String currency = null;
	
	public static void onHousesSetBought()
	{
		DB.getInstance().getAchieveAndFriendsTable().updateOtherData("hsb", "true");
	}
	
	/**
	 * The flag is stored as a string under "hsb". Only a value that parses as "true" (in any case)
	 * gives true. A missing value, any other text or any exception all give false.
	 */
	public static boolean wasHousesSetBought()
	{
		try
		{
			Object data = DB.getInstance().getAchieveAndFriendsTable().getOtherObjectData("hsb");
			
			if(data != null)
				return Boolean.parseBoolean(data.toString());
		}catch(Exception e)
		{
			
		}
		
		return false;
	}
	
	public static void create(final String currency)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(instance == null)
				{
					instance =  new BankWindow(currency);
					instance.show();
				}
				else
				{
					// If a window already exists and currency is null, nothing happens: the window
					// is neither updated nor shown.
					if(currency != null)
					{
						instance.update(currency);
						instance.show();
					}
				}
			}
		});
	}
	
	public static void free()
	{
		instance = null;
	}
	
	public BankWindow(String currency)
	{
		super(new PointF(75, 100));
		
		// A null currency falls back to the bux currency, so update and setConstants always get a
		// non-null value.
		if(currency != null)
			this.currency = currency;
		else
			this.currency = GameConstants.buxCurrency;
		
		JSInterfaceMap.getInstance().addInterface(this, "BankWindow");
		
		GameConstants.init();
		// When the page finishes loading, the bank HTML is added with the setParams JSON passed to
		// its setParams script. Then show and hide run in that order, leaving the window hidden,
		// and WindowManager.step is called even if adding content failed.
		Window.setWebViewClient(new WebViewClient(){
			 @Override
		        public void onPageFinished(WebView view, String url) 
	        {
	           try {
				addContent("Bank/html/bank.html", "setParams(" + setParams() + "); ");
				setTitle(LocaleManager.localize("bankWindow"));
			} catch (Exception e) {
				BBLog.Error(e);
			}
	           
	           show();
	           hide();
	           
	           WindowManager.getInstance().step();
	        }
		});
		
		load();
	}
	
	public void update(String currency)
	{
		if (currency != null)
			this.currency = currency;
		
		Log.d("trash", this.currency);
		try 
		{
			// The JSON text is inlined as a JavaScript object literal, giving a call like
			// javascript: setConsts({...}); update('<currency>');.
			loadUrl("javascript: setConsts(" + setConstants(this.currency) + "); update('" + this.currency +"');");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * param is the page's 1-based pack number, so "3" buys pack index 2. Text that is not a number
	 * throws NumberFormatException. Any arrowId other than "bux" buys money 1.
	 */
	public void buy(String param, String arrowId)
	{
		if(arrowId.equals("bux"))
		{
			BBLog.InterfaceDebug("m2 " + (Integer.valueOf(param)-1));
			BankPurchases.buyMoney2(Integer.valueOf(param)-1);
		}
		else
		{
			BBLog.InterfaceDebug("m1 " + (Integer.valueOf(param)-1));
			BankPurchases.buyMoney1(Integer.valueOf(param)-1);
		}
	}
	
	@Override
	public void call(String method, ArrayList<String> params) {
		// Only "buy" is handled. It needs at least two params or params.get throws.
		if(method.equals("buy"))
			buy(params.get(0), params.get(1));
	}
	
	/**
	 * Keys are prefixed with the pack index, so pack 0 gives "0value", "0bonus", "0offers",
	 * "0price" and "0multiply". The price is formatted with two decimals, for example 4.5 becomes
	 * "4.50". Any currency other than coins reads MONEY_2, and the Sales multiplier array must
	 * have at least getCount entries.
	 */
	public String setConstants(String currency) throws JSONException
	{
		JSONObject json = new JSONObject();
		DecimalFormat formatter = new DecimalFormat("#0.00");
		if (currency.equals(GameConstants.coinsCurrency))
		{
			for(int i=0; i<BankData.MONEY_1.getCount(); i++)
			{
				int xn = Sales.getXnByMoneyType(MoneyType.MONEY1)[i];
				Log.d("BankWindow", "Multiply1 = " + xn);
				json.put(i+"value", BankData.MONEY_1.getAmount(i));
				json.put(i+"bonus", BankData.MONEY_1.getBonus(i));
				json.put(i+"offers", BankData.MONEY_1.getOffers(i));
				json.put(i+"price", formatter.format(BankData.MONEY_1.getPrice(i)));
				json.put(i+"multiply", xn);
			}
		}
		else
		{
			for(int i=0; i<BankData.MONEY_2.getCount(); i++)
			{
				int xn = Sales.getXnByMoneyType(MoneyType.MONEY2)[i];
				Log.d("BankWindow", "Multiply2 = " + xn);
				json.put(i+"value", BankData.MONEY_2.getAmount(i));
				json.put(i+"bonus", BankData.MONEY_2.getBonus(i));
				json.put(i+"offers", BankData.MONEY_2.getOffers(i));
				json.put(i+"price", formatter.format(BankData.MONEY_2.getPrice(i)));
				json.put(i+"multiply", xn);
			}
		}
		
		Log.d("trash", json.toString());
		
		return json.toString();
	}
	
	public String setParams()
	{
		JSONObject json = new JSONObject();
		// If put throws, the trace is printed and the object is returned without the "for" key.
		try {
			json.put("for", LocaleManager.localize("for"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
}
