/*
 * Turns a completed purchase into in-game rewards, reports the payment, and keeps the price tables
 * those reports use. initialize fills two maps from quantity to USD price, and does so only once.
 * solvePurchase picks a branch from the name that BillingMain.parse produced, credits the player
 * through v.f(), looks up the price by quantity and passes it to several reporting calls.
 * fillLocalizedPrices separately parses store price strings into mLocalizedPrices and stores the
 * trailing text of the first price in mLocalizedValue.
 */
package com.calmevan.network.bank.billing;

import android.util.Log;

import com.elravo.gistat2.Dev2DevStat;
import com.google.gson.Gson;
import com.calmevan.network.f.a;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.Bank.BankWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.Warehouse.StorageWindow;
import calmevan.bigbusiness.gamelogic.e.d.i;
import calmevan.bigbusiness.gamelogic.logic.af;
import calmevan.bigbusiness.gamelogic.logic.v;

public class BillingPrices 
{			
        public static void fillLocalizedPrices (ArrayList<String> result)
        {
        	// The list is replaced on every call. mLocalizedValue is not reset, so it is filled
        	// only from the first match while it is still empty.
        	mLocalizedPrices = new ArrayList<Float> ();
        	ArrayList<String> prod_id_merged = new ArrayList<String> ();
        	prod_id_merged.add("com.elravo.bigbusiness.money15000");
        	prod_id_merged.add("com.elravo.bigbusiness.money37450");
        	prod_id_merged.add("com.elravo.bigbusiness.money113000");
        	prod_id_merged.add("com.elravo.bigbusiness.money300000");
        	prod_id_merged.add("com.elravo.bigbusiness.money625000");
        	prod_id_merged.add("com.elravo.bigbusiness.bpack1");            	
        	ArrayList<String> temp_result = new ArrayList<String> (result);        	
            // Prices are appended in the order of this fixed id list, using the first result entry
            // that contains each id. Ids with no entry are skipped, so later prices move to lower
            // positions.
            for(int i=0;i<prod_id_merged.size();i++){
            	for(int k=0;k<temp_result.size();k++){             		
            		if(temp_result.get(k).contains(prod_id_merged.get(i))){            			            		            			            			            		
                        ProductDescr desc = new Gson().fromJson(temp_result.get(k), ProductDescr.class);                                
	           			Log.d("INAPPVALUES","Price = " + desc.price);
	           			Log.d("INAPPVALUES","Last index of whitespace = " + desc.price.lastIndexOf("\u00A0"));
	           			// Example: "1 234,99" followed by a no-break space and a symbol becomes "1
	           			// 234.99" after the comma swap. It is then cut at the last no-break space,
	           			// and its plain space is removed, so it parses as 1234.99.
	           			String substr = desc.price.replace(",", ".");	          	           			
	           			substr = substr.substring(0,substr.lastIndexOf("\u00A0"));	  
	           			substr = substr.replaceAll("\\s","");
	           		    mLocalizedPrices.add(Float.parseFloat(substr));
	           		    if(mLocalizedValue.isEmpty())
	           		    {
	           		        String s = desc.price.replace(",", ".");	                       
	           		        mLocalizedValue = s.substring(s.lastIndexOf("\u00A0"), s.length()-1);
	           		        mLocalizedValue = mLocalizedValue.replaceAll("\\s","");
	           		    }	           		            			            			            			           
            			break;
            		}
            	}    	
            }                
        }
		
        public class ProductDescr
        {
            public String productId;
            public String type;
            public String price; 
            public String title;
            public String description;
            public ProductDescr(){}
        }
						
		/**
		 * Keys are pack quantities: a TransactionType tier's (amount + bonus) times a sale rate of
		 * 1, 2 or 3. Values are the USD prices reported for them.
		 */
		private static Map<Integer, Float> mCoins = new TreeMap<Integer, Float>();		
		private static Map<Integer, Float> mMoney = new TreeMap<Integer, Float>();		
		/**
		 * This flag keeps initialize from refilling the maps when BillingMain is constructed
		 * again.
		 */
		private static boolean mIinitialized = false;				
		public static String mLocalizedValue = "";
		public static ArrayList<Float> mLocalizedPrices = null;
		public static long last_time_purchased  = 0;
		public static boolean isDonator = false;
		
		public static void initialize ()
		{
			if (!mIinitialized)
			{
				mIinitialized = true;
				// The rows are rates 1, 2 and 3. The first row comes from 30 + 0, 70 + 5, 200 +
				// 26, 500 + 100 and 1000 + 250, and the rows below double and triple it.
				mCoins.put(30, 2.99f);mCoins.put(75, 6.99f);mCoins.put(226, 19.99f);mCoins.put(600, 49.99f);mCoins.put(1250, 99.99f);			
				mCoins.put(60, 2.99f);mCoins.put(150, 6.99f);mCoins.put(452, 19.99f);mCoins.put(1200, 49.99f);mCoins.put(2500, 99.99f);
				mCoins.put(90, 2.99f);mCoins.put(225, 6.99f);mCoins.put(678, 19.99f);mCoins.put(1800, 49.99f);mCoins.put(3750, 99.99f);				
				// The money rows follow the same rule, e.g. 35000 + 2450 = 37450 in the first row,
				// with 74900 and 112350 below it.
				mMoney.put(15000, 2.99f);mMoney.put(37450, 6.99f);mMoney.put(113000, 19.99f);mMoney.put(300000, 49.99f);mMoney.put(625000, 99.99f);			
				mMoney.put(30000, 2.99f);mMoney.put(74900, 6.99f);mMoney.put(226000, 19.99f);mMoney.put(600000, 49.99f);mMoney.put(1250000, 99.99f);
				mMoney.put(45000, 2.99f);mMoney.put(112350, 6.99f);mMoney.put(339000, 19.99f);mMoney.put(900000, 49.99f);mMoney.put(1875000, 99.99f);
			}
		}
		
		public static void solvePurchase(final String item_name, final int item_quantity, final String pOrder, final String sku)
		{	
			
			// Dividing by 1000, 60, 60 and 24 in integer steps yields whole days since the epoch,
			// not seconds.
			long seconds = System.currentTimeMillis() / 1000L / 60L /60L /24L;
			last_time_purchased = seconds;
			
			String key = item_name;
			
			// Only "money", "credits", and "bpack" with quantity 1 grant anything. Any other input
			// goes straight to the pay-level update at the end.
			if (key.equals("money"))			
			{							
				// The whole parsed quantity is credited, so the sale rate is already inside
				// item_quantity, e.g. 74900 for a doubled 37450 pack.
				v.f().q (v.f ().i () + item_quantity);
				try
				{
				// Each reporting call except Statistics.Request sits in its own try, so a failure
				// in one still lets the later ones run. A quantity missing from mMoney gives a
				// null price.
				Dev2DevStat.onRealPayment(pOrder, mMoney.get(item_quantity), item_name, item_quantity, "USD", 1.0f);
				}
				catch (Exception e)
				{
					
				}
				Statistics.Request(1, mMoney.get(item_quantity), item_quantity, pOrder);		
				try
				{
				a.a.sendEventPayment((double)mMoney.get(item_quantity));
				}
				catch (Exception e)
				{
				}		
				try 
				{
					Sales.dispatchGoogleAnalyticsSaleBuyMoney("money1", item_quantity);				
				} 
				catch (Exception e) 
				{
				
				}
				try
				{
					Statistics.updatePay(mMoney.get(item_quantity));
				}
				catch (Exception e)
				{
					
				}				
			}			
			else if (key.equals("credits"))				
			{				
				v.f ().r (v.f ().l () + item_quantity);
				try
				{
				Dev2DevStat.onRealPayment(pOrder, mCoins.get(item_quantity), item_name, item_quantity, "USD", 1.0f);
				}
				catch (Exception e)
				{
					
				}
				Statistics.Request(2, mCoins.get(item_quantity), item_quantity, pOrder);				
				try
				{
				a.a.sendEventPayment((double)mCoins.get(item_quantity));								
				}
				catch (Exception e)
				{					
				}
				try 
				{
					Sales.dispatchGoogleAnalyticsSaleBuyMoney("money2", item_quantity);				
				} 
				catch (Exception e) 
				{
				
				}
				try
				{
					Statistics.updatePay(mCoins.get(item_quantity));
				}
				catch (Exception e)
				{
					
				}								
			}
			else if(key.equals("bpack") && item_quantity == 1)
			{
				// The pack's rewards and its 4.99 price are fixed here, not looked up by quantity.
				v.f ().q (v.f ().i () + 25000);//25.000
				v.f ().r (v.f ().l () + 50);//50 коинов
				
				af.c ().a (i.b ().a (421));
				af.c().a(i.b().a (458));												
				
				v.f ().h ();	
				
				CustomWindow.create(calmevan.bigbusiness.d.a.a ("info"),
						calmevan.bigbusiness.d.a.a ("buyNewbieSetCongratulations"), CustomWindowButton.createList(CustomWindowButton.OK,
										CustomWindowButton.OK (calmevan.bigbusiness.d.a.a ("toStorage"))), new CustomWindowHandler() {

										@Override
										public void tap (int idx) 
										{
														// Only tap index 1 opens storage; any other index
														// does nothing here.
														if (idx == 1)
														{							
																				StorageWindow.getInstance ().show ();
														}
										}
						});
				try
				{
					BankWindow.onHousesSetBought();
				}
				catch (Exception e)
				{
					
				}
					
				try
				{
				Dev2DevStat.onRealPayment(pOrder, 4.99f,item_name, 1.0f, "USD", 1.0f);
				}
				catch (Exception e)
				{
					
				}				
				Statistics.Request(1, 4.99f, 1, pOrder);		
				try
				{
				a.a.sendEventPayment(4.99f);
				}
				catch (Exception e)
				{
					
				}

				try 
				{
					Sales.dispatchGoogleAnalyticsSaleBuyMoney("bp1", 1);				
				} 
				catch (Exception e) 
				{
				
				}
				try
				{
					Statistics.updatePay(4.99f);
				}
				catch (Exception e)
				{
					
				}
			}
			
			// This runs after every branch, including an unmatched name. A failure here is
			// printed, not thrown.
			try
			{
				Statistics.setPayLevel(v.f ().r ());
				Statistics.setFAfter(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}				
}
