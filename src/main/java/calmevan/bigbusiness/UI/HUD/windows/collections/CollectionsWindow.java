/*
 * Shows the player's item collections in a WebView page and lets them buy missing items or
 * exchange a complete set. open() runs on the UI thread and keeps one static window: the first
 * call builds it and loads the page, and later calls rebuild the data with update(). start() reads
 * every collection from CollectionManager, sorts them and sends them to the page as JSON, while
 * getUpdateJSON() reuses that stored order to refresh counts only. The page calls back through
 * call() with "buyItem" or "changeCollection", and closing the purchase window triggers reload().
 */
package calmevan.bigbusiness.UI.HUD.windows.collections;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.UI.standart.CollectionsGet.CollectionsGetWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsWindow extends BasicWindow implements JSInterfaceMap.JSInterface {
	
	/**
	 * The one shared window, set by open() and cleared by free(); reload() and destroy() use it
	 * without a null check, so they only work while it is set.
	 */
	static CollectionsWindow instance;
	
	/**
	 * Sorted list saved by the last start() call; getUpdateJSON() walks this list, so its order
	 * and membership stay fixed until start() runs again.
	 */
	private ArrayList<Collection> allCollections;
	
	public CollectionsWindow() {
		allCollections = new ArrayList<Collection>();
		// Registers this window under the name "CollectionsWindow" so page calls to that name
		// reach call() below.
		JSInterfaceMap.getInstance().addInterface(this, "CollectionsWindow");
		Window.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs only after the page has loaded, so the content and title are added to a
				// ready document.
				addContent("Collections/html/collections.html", "");
				setTitle(LocaleManager.localize("CollectionsTitle"));
				
				// When the item-purchase window closes, the list is refreshed, so bought items
				// show their new stock here.
				CollectionsGetWindow.getInstance().setOnCloseListener(new Runnable() {
					@Override
					public void run() {
						reload();
					}
				});
				
				// Showing and then hiding at once leaves the window hidden after loading, before
				// WindowManager.step() is called.
				show();
				hide();
				WindowManager.getInstance().step();
			}
		});
		// Starts loading the page; the onPageFinished callback set above runs once loading ends.
		load();
	}
	
	public static void open() {
		// The window's WebView is created and driven here, and Android requires WebView access on
		// the UI thread.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null) {
					instance = new CollectionsWindow();
				} else {
					// An existing window is not rebuilt; update() sorts again and pushes fresh
					// JSON before the window is shown.
					instance.update();
				}
				instance.show();
			}
		});
	}

	// Collections with a higher minimum item count come first
	private Comparator<Collection> collectionComparator = new Comparator<Collection>() {
		// Sorts by minimum item count in descending order: counts 2, 5, 0 sort to 5, 2, 0, and
		// equal counts return 0.
		public int compare(Collection first, Collection second) {
			if (first.getMinItemCount() > second.getMinItemCount()) {
				return -1;
			} else if (first.getMinItemCount() < second.getMinItemCount()) {
				return 1;
			} else {
				return 0;
			}
		}
	};
	
	/**
	 * Requires open() to have run and free() not to have been called since.
	 */
	public static void destroy() {
		instance.close();
	}
	public static void free() {
		// After this, the next open() builds a new window and registers the interface again.
		instance = null;
	}
	private ArrayList<Collection> getSortCollections() {
		BBLog.GameLogicDebug("!!!!!!!!!!!!getSortCollections");

		// This local list hides the field of the same name, so the field changes only when start()
		// assigns the result.
		ArrayList<Collection> allCollections = new ArrayList<Collection>();
		
		for (Map.Entry<Integer, Collection> entry : CollectionManager.getInstance().getCollectionMap().entrySet()) {
			allCollections.add(entry.getValue());
		}
		
		// Collections.sort is stable, so collections with equal counts keep the order of the map's
		// iteration.
		Collections.sort(allCollections, this.collectionComparator);
		
		return allCollections;
	}
	/**
	 * Builds the same payload as start() but from the stored allCollections list, without sorting
	 * again; item stock and counts are still read live from each Collection.
	 */
	private String getUpdateJSON() throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonCollections = new JSONArray();
		
		// "length" counts the map's current entries, not the stored list, so it can differ from
		// the "collections" array if the map has changed since the last start().
		jsonObj.put("length", CollectionManager.getInstance().getCollectionMap().size());
		jsonObj.put("buttonTitle", LocaleManager.localize("exchange"));
		
		for (int i = 0; i < this.allCollections.size(); i++) {
			JSONObject jsonCollection = new JSONObject();
			JSONArray jsonItems = new JSONArray();
			Collection collection = this.allCollections.get(i);
			ArrayList<CollectionItem> collectionItems = collection.getItems();
			
			for (int k = 0; k < collection.getItems().size(); k++) {
				CollectionItem item = collectionItems.get(k);
				JSONObject jsonItem = new JSONObject();

				jsonItem.put("userCount", item.getStock());
				jsonItem.put("needCount", item.getCount());
				jsonItem.put("price", item.getBuyLimit());
				jsonItem.put("name", item.getName());
				jsonItem.put("id", item.getId());
				jsonItem.put("collectionId", collection.getId());
				jsonItems.put(jsonItem);
			}
			
			jsonCollection.put("items", jsonItems);
			jsonCollection.put("id", collection.getId());
			jsonCollection.put("name", collection.getName());
			jsonCollection.put("descr", collection.getText());
			
			
			
			// canChange is true while getMinItemCount() is above zero, so a collection with a
			// count of 0 shows no exchange option.
			jsonCollection.put("canChange", collection.getMinItemCount() > 0);
			// Only one prize kind is sent, checked in order: experience first, then element, then
			// resource. For example exp 100, money1 0 and money2 5 give exp 100, m2 5 and a
			// localized "MoneyAndExp" name.
			if(collection.getExp() != 0){
				jsonCollection.put("exp", collection.getExp());
				if(collection.getMoney1() != 0){
					jsonCollection.put("m1", collection.getMoney1());
				}
				else if(collection.getMoney2() != 0){
					jsonCollection.put("m2", collection.getMoney2());
				}
				jsonCollection.put("prizeName", LocaleManager.localize("MoneyAndExp"));
			}else if(collection.getElement() != null){
				jsonCollection.put("prizeElem", "images/house/" + collection.getElement().getSpriteName() + ".jpg");
				jsonCollection.put("prizeName", collection.getElement().getName());
			}else if(collection.getResource() != null){
				jsonCollection.put("prizeRes", "../resources/res_" + collection.getResource().getResource().getId() + ".jpg");
				jsonCollection.put("prizeName", collection.getResource().getResource().getName());
			}
			
			jsonCollections.put(jsonCollection);
		}
		jsonObj.put("collections", jsonCollections);
		
		 Log.d("CollectionsArray", jsonObj.toString());
		 
		 return jsonObj.toString();
	}
	
	public static void reload() {
		instance.setUpdateParams();
		// Sends data in the stored order and then calls the page's update() function; this needs
		// instance to be set.
		instance.loadUrl("javascript: update();");
	}
	
	private void setParams() {
		try {
			String params = new String();
			// start() sorts again and replaces allCollections before the JSON is passed to
			// setParams.
			params = start();
			loadUrl("javascript: setParams(" + params + ");");
		} catch (JSONException e) {
			Log.d("trash", "error");
			e.printStackTrace();
		}
	}
	private void setUpdateParams() {
		try {
			// Uses the stored order, so the rows do not move while the player buys items.
			loadUrl("javascript: setParams(" + getUpdateJSON() + ");");
		} catch (JSONException e) {
			Log.d("trash", "error");
			e.printStackTrace();
		}
	}
	
	public void buyItem(int collectionId, int itemId) {
		CollectionsGetWindow.getInstance().buy(collectionId, itemId);
		CollectionsGetWindow.getInstance().show();
	}

	@Override
	public void call(String method, ArrayList<String> params) {
		// Both arguments come in as strings and are parsed here; a value that is not a number
		// throws NumberFormatException, which this method does not catch.
		if(method.equals("buyItem")){  
			buyItem(Integer.parseInt(params.get(0)),Integer.parseInt(params.get(1)));
		}
		if(method.equals("changeCollection")){  
			changeCollection(Integer.parseInt(params.get(0)));
		}
	}
	
	public void changeCollection(int collectionId) {
		Log.d("trash", "changeCollections " + collectionId);
		// The collection is completed before its count is checked below, so the check sees the
		// state after the exchange.
		GameLogic.getInstance().completeCollection(CollectionManager.getInstance().getCollection(collectionId));
		CongratulationWindow.create(CollectionManager.getInstance().getCollection(collectionId));
		
		Collection collection = CollectionManager.getInstance().getCollection(collectionId);
		// The collection leaves the HUD's ready list only once it has no completable sets left,
		// and the HUD counter is recalculated after that.
		if(HudData.getInstance().getGotedCollections().contains(collection) && collection.getMinItemCount() == 0 ){
			HudData.getInstance().getGotedCollections().remove(collection);
		}
		HudLogic.getInstance().updateCollectionsNum();
		// setParams() and the start(...) call below each run start(), so the list is sorted and
		// sent to the page twice.
		setParams();
		
		try {
			loadUrl("javascript: start(" + this.start() + ")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void close() {
		hide();	
	}
	
	/**
	 * Sorts again from CollectionManager, stores the result in allCollections and returns the full
	 * JSON string handed to the page's start() and setParams() functions.
	 */
	public String start() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonCollections = new JSONArray();
				
		jsonObj.put("length", CollectionManager.getInstance().getCollectionMap().size());
		jsonObj.put("buttonTitle", LocaleManager.localize("exchange"));
				
		this.allCollections = getSortCollections();
		for (int i = 0; i < this.allCollections.size(); i++) {
			JSONObject jsonCollection = new JSONObject();
			JSONArray jsonItems = new JSONArray();
			Collection collection = this.allCollections.get(i);
			ArrayList<CollectionItem> collectionItems = collection.getItems();
			for (int k = 0; k < collection.getItems().size(); k++) {
				CollectionItem item = collectionItems.get(k);
				JSONObject jsonItem = new JSONObject();
						
				jsonItem.put("userCount", item.getStock());
				jsonItem.put("needCount", item.getCount());
				jsonItem.put("price", item.getBuyLimit());
				jsonItem.put("name", item.getName());
				jsonItem.put("id", item.getId());
				jsonItem.put("collectionId", collection.getId());
				
				jsonItems.put(jsonItem);
			}
			jsonCollection.put("items", jsonItems);
			jsonCollection.put("id", collection.getId());
			jsonCollection.put("name", collection.getName());
			jsonCollection.put("descr", collection.getText());
			
			
			
			jsonCollection.put("canChange", collection.getMinItemCount() > 0);
			if(collection.getExp() != 0){
				jsonCollection.put("exp", collection.getExp());
				if(collection.getMoney1() != 0){
					jsonCollection.put("m1", collection.getMoney1());
				}
				else if(collection.getMoney2() != 0){
					jsonCollection.put("m2", collection.getMoney2());
				}
				jsonCollection.put("prizeName", LocaleManager.localize("MoneyAndExp"));
			}else if(collection.getElement() != null){
				jsonCollection.put("prizeElem", "images/house/" + collection.getElement().getSpriteName() + ".jpg");
				jsonCollection.put("prizeName", collection.getElement().getName());
			}else if(collection.getResource() != null){
				jsonCollection.put("prizeRes", "../resources/res_" + collection.getResource().getResource().getId() + ".jpg");
				jsonCollection.put("prizeName", collection.getResource().getResource().getName());
			}
			jsonCollections.put(jsonCollection);
		}
		jsonObj.put("collections", jsonCollections);
		
		return jsonObj.toString();
	}
	
	public void update() {	
		try {
			// Rebuilds the page with fresh data and then runs the page's show() in the same
			// script.
			loadUrl("javascript: start(" + this.start() + ");show();");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
