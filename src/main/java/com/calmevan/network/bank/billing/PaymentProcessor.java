/*
 * Applies a completed purchase to the player and reports it. initPrices fills two tables, credits
 * and money, that map pack amounts to prices. processPayment then branches on the product type
 * from parseItemId, raises the matching balance and passes the looked-up price to the stats and
 * offer calls. A business pack instead grants a fixed bundle at a fixed price. Every call,
 * whatever the type, ends by recording the player's level for BillingStats.
 */
package com.calmevan.network.bank.billing;

import android.util.Log;

import com.elravo.gistat2.GIStat;
import com.garsanex.offerwall.OfferManager;
import com.calmevan.network.sales.Sales;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.Bank.BankWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;

public final class PaymentProcessor {
	
	/**
	 * Keeps repeated calls, one per BillingManager construction, from refilling the tables.
	 */
	private static boolean initialized = false;
	
	/**
	 * Each tier appears at one, two and three times its base amount with the same price, so 30, 60
	 * and 90 credits all map to 2.99. An id built with a sale multiplier therefore still finds a
	 * price.
	 */
	private static Map<Integer, Float> creditPrices = new TreeMap<Integer, Float>();
	private static Map<Integer, Float> moneyPrices = new TreeMap<Integer, Float>();
	
	public static void initPrices() {
		
		if (!initialized) {
			
			initialized = true;
			
			// credits
			creditPrices.put(30,   2.99f);
			creditPrices.put(75,   6.99f);
			creditPrices.put(226, 19.99f);
			creditPrices.put(600, 49.99f);
			creditPrices.put(1250, 99.99f);
			
			// credits
			creditPrices.put(60, 2.99f);
			creditPrices.put(150, 6.99f);
			creditPrices.put(452, 19.99f);
			creditPrices.put(1200, 49.99f);
			creditPrices.put(2500, 99.99f);
			
			// credits
			creditPrices.put(90, 2.99f);
			creditPrices.put(225, 6.99f);
			creditPrices.put(678, 19.99f);
			creditPrices.put(1800, 49.99f);
			creditPrices.put(3750, 99.99f);
			
			// money
			moneyPrices.put(15000, 2.99f);
			moneyPrices.put(37450, 6.99f);
			moneyPrices.put(113000, 19.99f);
			moneyPrices.put(300000, 49.99f);
			moneyPrices.put(625000, 99.99f);
			
			// money
			moneyPrices.put(30000, 2.99f);
			moneyPrices.put(74900, 6.99f);
			moneyPrices.put(226000, 19.99f);
			moneyPrices.put(600000, 49.99f);
			moneyPrices.put(1250000, 99.99f);
			
			// money
			moneyPrices.put(45000, 2.99f);
			moneyPrices.put(112350, 6.99f);
			moneyPrices.put(339000, 19.99f);
			moneyPrices.put(900000, 49.99f);
			moneyPrices.put(1875000, 99.99f);
			
		}
		
	}
	
	public static long lastPaymentDay = 0;

    public static void processPayment(String productType, int productCount, String payload) {
			
		// Whole days since the epoch by integer division; for example, 172,800,000 ms gives 2.
		lastPaymentDay = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
			
	    Log.d("Bank", "type: " + productType + " count: " + productCount);
	
	    // Lookups use the exact count, so only a count that is a key in moneyPrices gets a price;
	    // for any other count, get returns null. Each wrapped call catches its own exception, so
	    // one failing report does not skip the rest.
	    if (productType.equals("money")) {
	    	UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + productCount);
			try { com.elravo.gistat2.GIStat.realPayment(0, "", payload, productCount, productType); } 
			catch (Exception e) { Log.e("URA", "GISTAT ERROR", e); }
			
			BillingStats.sendPaymentStats(1, moneyPrices.get(productCount), productCount, payload);
			
			try { OfferManager.instance.sendEventPayment(moneyPrices.get(productCount)); } catch (Exception e) {}
			try { Sales.dispatchGoogleAnalyticsSaleBuyMoney("money1", productCount); } catch (Exception e) {}
			try { BillingStats.addPayment(moneyPrices.get(productCount)); } catch (Exception e) {}
   	    }
	    else if (productType.equals("credits")) {
	    	// Credits raise the second balance and are priced from creditPrices under the same
	    	// exact-count rule.
	    	UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + productCount);
			try { com.elravo.gistat2.GIStat.realPayment(0, "", payload, productCount, productType); } 
			catch (Exception e) { Log.e("URA", "GISTAT ERROR", e); }
			
			BillingStats.sendPaymentStats(2, creditPrices.get(productCount), productCount, payload);
			
			try { OfferManager.instance.sendEventPayment(creditPrices.get(productCount)); } catch (Exception e) {}
			try { Sales.dispatchGoogleAnalyticsSaleBuyMoney("money2", productCount); } catch (Exception e) {}
			try { BillingStats.addPayment(creditPrices.get(productCount)); } catch (Exception e) {}
	    }
	    else if (productType.equals("bpack") && productCount == 1) {
	    	Log.d("DD", "ON PAY FOR BUSINESSPACK");
	    	UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + 25000);
			UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + 50);
	    	
			UserMap.getInstance().addToStore(ElementTable.getInstance().getElement(421));
			UserMap.getInstance().addToStore(ElementTable.getInstance().getElement(458));
	    	
			UserData.getInstance().save();
			
			// StorageWindowHandler opens the storage window when a tap arrives with id 1.
			CustomWindow.create(
    				LocaleManager.localize("info"),
    				LocaleManager.localize("buyNewbieSetCongratulations"),
    				CustomWindowButton.createList(
    						CustomWindowButton.OK,
    						CustomWindowButton.OK(LocaleManager.localize("toStorage"))
    				),
    				new StorageWindowHandler()
    		);
			
			try { BankWindow.onHousesSetBought(); } catch (Exception e) {}
			
			try { com.elravo.gistat2.GIStat.realPayment(0, "", payload, 1, "bp1"); } catch (Exception e) { Log.e("URA", "GISTAT ERROR", e); }
			
			// Reported with a fixed price of 4.99 rather than a table lookup.
			BillingStats.sendPaymentStats(1, 4.99f, 1, payload);
			
			try { OfferManager.instance.sendEventPayment(4.99f); } catch (Exception e) {}
			try { Sales.dispatchGoogleAnalyticsSaleBuyMoney("bp1", 1); } catch (Exception e) {}
			try { BillingStats.addPayment(4.99f); } catch (Exception e) {}
	    }
	    
	    // Runs for every type, including an unmatched one such as a failed parse with count -1,
	    // which changes no balance.
	    try {
	    	BillingStats.setPayLevel(UserData.getInstance().getLevel());
	    	BillingStats.markFirstPayPending();
	    }
	    catch (Exception e) { e.printStackTrace(); }
    }
    
    public static boolean bonusGranted = false;
}
