/*
 * Wires in-app billing into an activity. The constructor fills the price tables, then hands a
 * Runnable to f_2.a().a that creates the purchase observer and the billing service and registers
 * the observer with ResponseHandler. onStart and onStop register and unregister that observer, and
 * unBind releases the service. A PURCHASED notification is split by parse and passed to
 * BillingPrices.solvePurchase, unless its order id equals the last one handled. A successful
 * restore response marks the activity's preferences as initialized.
 */
package com.calmevan.network.bank.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.calmevan.network.f_2;

public class BillingMain {
				private static final String TAG = "BigBusinessBilling";

				private static final String DB_INITIALIZED = "db_initialized";

				private static final int DIALOG_CANNOT_CONNECT_ID = 1;
				private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
				    				
				Activity mContext = null;
				/**
				 * This field is static, so all instances share it. It holds only the single most
				 * recent order id handled.
				 */
				static String lastOrderId = "";
								
				private BillingService mBillingService;
				BBPurchaseObserver mBBPurchaseObserver;
				
				public BillingMain(Activity mBigBusinessActivity)
				{
								mContext = mBigBusinessActivity;
								// The Handler is created here and not inside the Runnable, so it
								// binds to the constructing thread's Looper.
								final Handler handler = new Handler();				
								
								BillingPrices.initialize();
								
								// The observer and service fields stay null until this Runnable
								// runs. Before then, getBillingService, onStart and onStop see
								// null.
								f_2.a().a(new Runnable() {		
				        			@Override
				        			public void run () 
				        			{
												mBBPurchaseObserver = new BBPurchaseObserver(BillingMain.this, mContext, handler);												
												setBillingService (new BillingService());	
												getBillingService().setContext(mContext);
												ResponseHandler.register(mBBPurchaseObserver);								
				        			}
								});								
				}
				
				public void onStop()
				{
								ResponseHandler.unregister(mBBPurchaseObserver);								
				}
				
				public void onStart()
				{						
								ResponseHandler.register(mBBPurchaseObserver);
				}
				
				public void unBind()
				{
								getBillingService ().unbind ();
				}
				                
				public void bind()
				{
				}
				
				// Splits an item id ending in a quantity into its name and quantity parts
				public static String[] parse (String item_name)
				{
								// Example: "x.money15000" splits on non-digit runs into {"",
								// "15000"}. The text between the last dot and those digits then
								// gives {"money", "15000"}. Only the first digit run is used. An
								// id with no digits has no str[1], so the whole id comes back with
								// a null quantity.
								String[] result = new String[2];
								
								try
								{									
										String[] str = item_name.split("\\D+");
										
										result[1] = str[1];
										result[0] = item_name.substring(item_name.lastIndexOf(".") + 1, item_name.indexOf(str[1]));										
								}
								catch (Exception e)
								{
												result[0] = item_name;
								}
								
								return result;
				}
				
				static class BBPurchaseObserver extends PurchaseObserver
				{
								final BillingMain main;
								
								public BBPurchaseObserver(BillingMain activity, Activity context, Handler handler)
								{
												super(context, handler);
												this.main = activity;
								}

								@Override
								public void onBillingSupported(boolean supported) {
												
								}

								@Override
								public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
																int quantity, long purchaseTime, String developerPayload, String pOrder) {
												Log.d("Bank", "state: " + purchaseState + " itemId: " + itemId + " quantity: " + quantity + " Time: " + purchaseTime + " payload: " + developerPayload + " pOrder: " + pOrder);
												
												if (purchaseState == Consts.PurchaseState.PURCHASED)
												{
																String[] s = parse(itemId);
																// The order id is compared only with the immediately
																// previous one, so a repeated notification for the
																// same order right after it is dropped.
																if (!lastOrderId.equals(pOrder))
																{
																				lastOrderId = pOrder;
																				// A null quantity part, which comes from an id
																				// without digits, becomes -1.
																				BillingPrices.solvePurchase(s[0], s[1]!=null ? Integer.parseInt(s[1]) : -1, pOrder,itemId);
																}
												}
								}
												
								public void onRequestPurchaseResponse (BillingService.RequestPurchase reqest,
																Consts.ResponseCode responseCode) 
								{	                       								                        
												if (responseCode == Consts.ResponseCode.RESULT_OK)
												{												                    	
														
												}
								                        else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
								                        {
																
								                        }
								                        else
								                        {
								                        	
								                        } 
								}
							                		                
								
								@Override
								public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
																Consts.ResponseCode responseCode) {
												if (responseCode == Consts.ResponseCode.RESULT_OK)
												{
																// Mode 0 opens the activity's private preferences,
																// and commit writes them synchronously.
																SharedPreferences.Editor edit = main.mContext.getPreferences(0).edit();
																edit.putBoolean(DB_INITIALIZED, true);
																edit.commit();
												}
								}
				}
												
				public BillingService getBillingService() {
								return mBillingService;
				}
				
				public void setBillingService(BillingService mBillingService) {
								this.mBillingService = mBillingService;
				}			
}
