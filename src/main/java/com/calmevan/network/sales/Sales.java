/*
 * Holds every timed sale offer in static state and answers the game's questions about them.
 * initialize must run first: it restores the sales map, the last payment day and the local sale
 * from bytes written by saveSales, and creates empty ones when nothing loads. loadSales fetches
 * offers from the server and parseResponse adds the accepted ones by id. Sales whose time left is
 * Integer.MAX_VALUE are skipped by the queries. getNonExecutedSale picks only those to show as a
 * drop. The queries work out currency multipliers and discounted elements from the active sales
 * and the local sale.
 */
package com.calmevan.network.sales;

import android.os.Handler;
import android.util.Log;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.NetworkManager;
import com.calmevan.network.advertisment.AdvertismentManager;
import com.calmevan.network.bank.billing.PaymentProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

import org.json.JSONArray;
import org.json.JSONObject;

import org.anddev.andengine.util.path.Point;

public class Sales {

	/**
	 * Keyed by sale id; null until initialize runs, so every other method needs initialize to have
	 * been called first.
	 */
	private static Map<String, Sale> sales;

	private static Random random = new Random();

	/**
	 * Ticks to wait after lastExecutedSaleTime before another drop may be shown; set to 120..299
	 * because nextInt(180) returns 0..179.
	 */
	private static int timeToNextSale = 0;
	private static int lastExecutedSaleTime = 0;

	private static SaleElement currentSale = null;
	private static boolean inSale = false;
	/**
	 * Compared with getTimeLeft against Integer.MAX_VALUE like the map entries, but kept apart
	 * from the map and serialized on its own.
	 */
	private static LocalSale localSale;

	/**
	 * Passes element id to each active sale that has a present and tracks that id in its win data,
	 * then checks every sale for a win. The two steps have separate try blocks, so a failure while
	 * adding still lets getWinners run.
	 */
	public static void addElement(int id) {

		try {
			for (Entry<String, Sale> e : sales.entrySet()) {

				if (e.getValue().expired()
						|| e.getValue().getTimeLeft() == Integer.MAX_VALUE)
					continue;

				if (!e.getValue().hasPresent())
					continue;

				if (!e.getValue().getWinCurrentData().containsKey(id))
					continue;

				e.getValue().addElement(id);
			}
		} catch (Exception e) {
			Log.d("DD", "error", e);
		}

		try {
			getWinners();
		} catch (Exception e) {
			Log.d("DD", "error", e);
		}

	}

	private static void clearExpiredSales() {
		// Keys are gathered first and removed afterwards, because removing from the map while
		// iterating its entry set would throw ConcurrentModificationException.
		ArrayList<String> removeSales = new ArrayList<String>();

		for (Entry<String, Sale> e : sales.entrySet()) {
			if (e.getValue().expired())
				removeSales.add(e.getKey());
		}

		for (String saleId : removeSales) {
			sales.remove(saleId);
		}
	}

	private final static String mServer = "http://game-server.example/mobile/stock.php";

	/**
	 * Tracking failures are swallowed so that analytics can never interrupt a purchase or sale
	 * flow; the same holds for the two methods below.
	 */
	public static void dispatchGoogleAnalyticsSale(String tag, String key) {
		try {
			AdvertismentManager.trackEvent("Sale_" + tag, "SaleKey_" + key,
					"SaleKey_" + key);
		} catch (Exception e) {
		}
	}

	public static void dispatchGoogleAnalyticsSaleBuyBuilds(int key) {
		try {
			AdvertismentManager
					.trackEvent("Build_" + key, "" + key, "" + key);
		} catch (Exception e) {
		}
	}

	public static void dispatchGoogleAnalyticsSaleBuyMoney(String key, int id) {
		try {
			AdvertismentManager.trackEvent(key, "" + id, "" + id);
		} catch (Exception e) {
		}
	}

	public static SaleElement getCurrentSale() {
		return currentSale;
	}

	public static Random getRandom() {
		return random;
	}

	/**
	 * Returns the first element whose elemNum equals id among active sales that are not X2 or X3
	 * multiplier sales, or null when none matches.
	 */
	public static SaleElement getSaleElementById(int id) {
		for (Entry<String, Sale> e : sales.entrySet()) {

			if (e.getValue().getType() == SaleTypes.SALE_TYPE_X2
					|| e.getValue().getType() == SaleTypes.SALE_TYPE_X3
					|| e.getValue().expired())
				continue;

			if (e.getValue().getTimeLeft() == Integer.MAX_VALUE)
				continue;

			for (SaleElement elem : e.getValue().getElems()) {
				if (elem.elemNum == id) {
					return elem;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a new TreeMap, so the result is sorted by id and callers can change it without
	 * touching the stored map; the Sale objects themselves are shared.
	 */
	public static Map<String, Sale> getSales() {
		Map<String, Sale> sales1 = new TreeMap<String, Sale>();
		for (Entry<String, Sale> e : sales.entrySet()) {

			if (e.getValue().expired()
					|| e.getValue().getTimeLeft() == Integer.MAX_VALUE)
				continue;

			sales1.put(e.getKey(), e.getValue());
		}

		return sales1;
	}

	/**
	 * onWin is called for every sale that reports isWinner, expired or not; the log line records
	 * each check.
	 */
	private static void getWinners() {
		for (Entry<String, Sale> e : sales.entrySet()) {
			Log.d("DD", e.getValue().isWinner() + "");
			if (e.getValue().isWinner()) {
				e.getValue().onWin();
			}
		}
	}

	/**
	 * Returns five multipliers indexed by elemNum - 1, so element numbers are expected to be 1..5
	 * and any other value throws ArrayIndexOutOfBoundsException. Each slot keeps the largest
	 * multiplier from any active X2/X3 sale or the local sale. For example, an X2 and an X3 sale
	 * that both list element 3 leave xn[2] at 3, and untouched slots stay 1.
	 */
	public static int[] getXnByMoneyType(MoneyType money) {
		int[] xn = new int[5];
		for (int i = 0; i < xn.length; i++) {
			xn[i] = 1;
		}

		for (Entry<String, Sale> e : sales.entrySet()) {
			if (e.getValue().getType() != SaleTypes.SALE_TYPE_X3
					&& e.getValue().getType() != SaleTypes.SALE_TYPE_X2)
				continue;

			if (e.getValue().expired()
					|| e.getValue().getTimeLeft() == Integer.MAX_VALUE)
				continue;

			// Only X2 and X3 types reach this point, so anything that is not X2 counts as X3.
			int multiplier = e.getValue().getType() == SaleTypes.SALE_TYPE_X2 ? 2 : 3;

			if (money == MoneyType.MONEY1) {
				for (SaleElement element : e.getValue().getElems()) {
					xn[element.elemNum - 1] = xn[element.elemNum - 1] > multiplier ? xn[element.elemNum - 1]
							: multiplier;
				}
			} else if (money == MoneyType.MONEY2) {
				for (SaleElement element : e.getValue().getElemsAdditional()) {
					xn[element.elemNum - 1] = xn[element.elemNum - 1] > multiplier ? xn[element.elemNum - 1]
							: multiplier;
				}
			}

		}

		// The local sale is not checked for type or expiry here; any type other than X2 gives it a
		// multiplier of 3.
		if (localSale.getTimeLeft() != Integer.MAX_VALUE) {

			int multiplier = localSale.getType() == SaleTypes.SALE_TYPE_X2 ? 2 : 3;

			if (money == MoneyType.MONEY1) {
				for (SaleElement element : localSale.getElems()) {
					xn[element.elemNum - 1] = xn[element.elemNum - 1] > multiplier ? xn[element.elemNum - 1]
							: multiplier;
				}
			} else if (money == MoneyType.MONEY2) {
				for (SaleElement element : localSale.getElemsAdditional()) {
					xn[element.elemNum - 1] = xn[element.elemNum - 1] > multiplier ? xn[element.elemNum - 1]
							: multiplier;
				}
			}

		}

		return xn;
	}

	/**
	 * Unlike getXnByMoneyType, this compares the size of the element list with id + 1 instead of
	 * matching elemNum. Each match overwrites the result, so the last matching sale in iteration
	 * order decides, and the local sale, checked last, overrides them all. For example, 4 elements
	 * and id 2 give 4 > 3, so the multiplier applies.
	 */
	public static int getXnSaleRateById(int id, MoneyType money) {
		int xn = 1;

		for (Entry<String, Sale> e : sales.entrySet()) {
			if (e.getValue().getType() != SaleTypes.SALE_TYPE_X3
					&& e.getValue().getType() != SaleTypes.SALE_TYPE_X2)
				continue;

			if (e.getValue().expired()
					|| e.getValue().getTimeLeft() == Integer.MAX_VALUE)
				continue;

			int multiplier = e.getValue().getType() == SaleTypes.SALE_TYPE_X2 ? 2 : 3;

			if (money == MoneyType.MONEY1) {
				xn = e.getValue().getElems().size() > id + 1 ? multiplier : xn;
			} else if (money == MoneyType.MONEY2)
				xn = e.getValue().getElemsAdditional().size() > id + 1 ? multiplier
						: xn;
		}

		if (localSale.getTimeLeft() != Integer.MAX_VALUE) {

			int multiplier = localSale.getType() == SaleTypes.SALE_TYPE_X2 ? 2 : 3;

			if (money == MoneyType.MONEY1) {
				xn = localSale.getElems().size() > id + 1 ? multiplier : xn;
			} else if (money == MoneyType.MONEY2)
				xn = localSale.getElemsAdditional().size() > id + 1 ? multiplier
						: xn;
		}

		return xn;

	}

	/**
	 * Reads the three objects in the same order saveSales writes them: map, last payment day,
	 * local sale. Any read error is swallowed. Whatever was read before the failure stays
	 * assigned, and anything still null falls back to an empty default below. When data is null,
	 * sales and localSale keep any earlier value.
	 */
	public static void initialize(byte[] data) {
		if (data != null) {
			ObjectInputStream inputStream = null;
			ByteArrayInputStream input = null;
			try {
				input = new ByteArrayInputStream(data);
				inputStream = new ObjectInputStream(input);

				// Unchecked cast: the stream is trusted to hold a Map<String, Sale>.
				sales = (Map<String, Sale>) inputStream.readObject();
				PaymentProcessor.lastPaymentDay = (Long) inputStream
						.readObject();

				localSale = (LocalSale) inputStream.readObject();

			} catch (Exception e1) {
			} finally {
				try {
					// input is only closed when the object stream was created, since input is
					// assigned just before it.
					if (inputStream != null) {
						inputStream.close();
						input.close();
					}
				} catch (Exception e11) {
				}
			}
		}
		Log.d("DD", "SALES: " + sales);

		if (sales == null)
			sales = new TreeMap<String, Sale>();
		if (localSale == null)
			localSale = new LocalSale();
		// Each start waits 120..299 ticks before the first drop, measured from
		// lastExecutedSaleTime.
		timeToNextSale = random.nextInt(180) + 120;

	}

	/**
	 * True when an active X2/X3 sale has at least one element for the given currency; the loops
	 * return on their first element, so they only test for a non-empty list. The local sale is
	 * tested with getElems whatever the currency.
	 */
	public static boolean isBankSales(MoneyType money) {
		for (Entry<String, Sale> e : sales.entrySet()) {

			if (e.getValue().getType() != SaleTypes.SALE_TYPE_X3
					&& e.getValue().getType() != SaleTypes.SALE_TYPE_X2)
				continue;

			if (e.getValue().expired()
					|| e.getValue().getTimeLeft() == Integer.MAX_VALUE)
				continue;

			if (money == MoneyType.MONEY1) {
				for (SaleElement ee : e.getValue().getElems()) {
					return true;
				}
			} else if (money == MoneyType.MONEY2) {
				for (SaleElement ee : e.getValue().getElemsAdditional()) {
					return true;
				}
			}
		}

		if (localSale.getTimeLeft() != Integer.MAX_VALUE)
			for (SaleElement se : localSale.getElems()) {
				return true;
			}

		return false;
	}

	public static boolean isInSale() {
		return inSale;
	}

	// A sale is accepted only when the last payment is older than "notpaid"
	// days and none of the "notnow", "never" and "now" conditions match.
	private static boolean isSaleRejected(JSONObject saleObject) {
		try {
			// Dividing milliseconds since the epoch down to days gives a UTC day count that can be
			// compared with lastPaymentDay.
			int days = Integer.parseInt(saleObject.getInt("notpaid") + "");

			long currDay = ((System.currentTimeMillis() / 1000) / 60 / 60 / 24);

			String[] id1 = null;
			String[] id2 = null;
			String[] id3 = null;

			boolean contains = false;

			if (saleObject.has("notnow")) {
				String str = saleObject.getString("notnow");

				// Each list holds sale ids joined by colons; an empty string leaves the list null,
				// so that condition is skipped.
				id1 = str == null || str.equals("") ? null : str.split(":");
			}

			if (id1 != null) {

				int c = 0;
				// c never returns to 0, so contains becomes true once any listed id is present and
				// not expired.
				for (int i = 0; i < id1.length; i++) {
					c = sales.containsKey(id1[i])
							&& !sales.get(id1[i]).expired() ? 1 : c;
					contains = c == 1;
				}
			}

			if (saleObject.has("never")) {

				String str = saleObject.getString("never");
				id2 = str == null || str.equals("") ? null : str.split(":");
			}

			if (id2 != null) {

				// Any listed id in the map matches, expired or not.
				for (int i = 0; i < id2.length; i++) {
					contains = contains || sales.containsKey(id2[i]) ? true
							: false;
				}
			}

			if (saleObject.has("now")) {

				String str = saleObject.getString("now");
				id3 = str == null || str.equals("") ? null : str.split(":");
			}

			if (id3 != null) {

				for (int i = 0; i < id3.length; i++) {
					// Matches a listed id that is present and expired; the negated containsKey
					// inside is always false once the first check holds.
					contains = contains
							|| (sales.containsKey(id3[i]) && (!sales
									.containsKey(id3[i]) || sales.get(id3[i])
									.expired())) ? true : contains;
				}
			}

			// Example: lastPaymentDay 100 and notpaid 7 reject the sale until day 107 inclusive
			// and allow it from day 108. A missing "notpaid" or any other exception falls through
			// to return true, so malformed entries are rejected.
			boolean res = (PaymentProcessor.lastPaymentDay + days >= currDay)
					|| contains;
			return res;

		} catch (Exception e) {
			Log.d("DD", "error", e);
		}
		return true;
	}

	public static void loadSales() {
		final String deviceId = GameSettings.getNetworkId();

		// Work goes through NetworkManager's post. new Handler() binds to the Looper of the thread
		// that runs this Runnable, which must have one, and the request starts 3000 ms later on
		// that thread.
		NetworkManager.getInstance().post(new Runnable() {

			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							// The query sends the network id, the player's level and game user id,
							// and a fixed data version of 60.
							String address = mServer + "?uid=" + deviceId + "&"
									+ "level=" + UserData.getInstance().getLevel() 
									+ "&user_id=" + UserData.getInstance().getGameUserId()
									+ "&dataversion=60";

							URL url = new URL(NetworkConfig.url(address));

							HttpURLConnection connection = (HttpURLConnection) url
									.openConnection();

							String agent = System.getProperties().getProperty(
									"http.agent");

							connection.setRequestProperty("User-Agent", agent
									+ " GameAndroid");

							Log.d("DD", address);

							InputStream input = connection.getInputStream();

							String json = "";

							try {
								if ((json = read(input)) != null) {
									parseResponse(json);
								}
							} finally {
								// The stream and connection are released even when parsing throws;
								// outer exceptions are only logged.
								input.close();
								connection.disconnect();
							}
						} catch (Exception e) {
							Log.d("DD", e.toString());
						}

					}
				}, 3000);

			}
		});
	}

	/**
	 * Handles seven keys: x3, x2, set_sale, set, one_sale, one and local. Each entry is first
	 * filtered by isSaleRejected, and entries whose id is already in the map are skipped, so a
	 * repeated offer never resets a running sale. A failing entry is skipped alone; a failure
	 * outside the loops ends parsing, but updateSharePanel still runs.
	 */
	public static void parseResponse(String json) {
		try {
			Log.d("DD", json);
			JSONObject response = new JSONObject(json);

			if (response.has("x3")) {
				JSONArray x3Array = response.getJSONArray("x3");
				for (int i = 0; i < x3Array.length(); i++) {
					try {
						if (isSaleRejected((JSONObject) x3Array.get(i)))
							continue;

						String id = ((JSONObject) x3Array.get(i)).getString("id");
						if (id == null || sales.containsKey(id))
							continue;
						JSONObject saleObject = (JSONObject) x3Array.get(i);

						// m1 and m2 are passed as strings and d as an int to the multiplier-sale
						// constructor; the type constant alone separates X3 from X2.
						sales.put(id, new Sale(saleObject.getString("m1"), saleObject
								.getString("m2"), saleObject.getInt("d"), SaleTypes.SALE_TYPE_X3));
						dispatchGoogleAnalyticsSale("x3", id);

					} catch (Exception e) {
						continue;
					}
				}
			}

			if (response.has("x2")) {
				JSONArray x2Array = response.getJSONArray("x2");
				for (int i = 0; i < x2Array.length(); i++) {
					try {
						if (isSaleRejected((JSONObject) x2Array.get(i)))
							continue;
						String id = ((JSONObject) x2Array.get(i)).getString("id");
						if (id == null || sales.containsKey(id))
							continue;

						JSONObject saleObject = (JSONObject) x2Array.get(i);
						sales.put(id, new Sale(saleObject.getString("m1"), saleObject
								.getString("m2"), saleObject.getInt("d"), SaleTypes.SALE_TYPE_X2));
						dispatchGoogleAnalyticsSale("x2", id);

					} catch (Exception e) {
						continue;
					}
				}
			}

			if (response.has("set_sale")) {
				JSONArray setSaleArray = response.getJSONArray("set_sale");
				for (int i = 0; i < setSaleArray.length(); i++) {
					try {

						if (isSaleRejected((JSONObject) setSaleArray.get(i)))
							continue;

						String id = ((JSONObject) setSaleArray.get(i)).getString("id");
						if (id == null || sales.containsKey(id))
							continue;

						JSONObject saleObject = (JSONObject) setSaleArray.get(i);

						Sale sale = new Sale(saleObject.getJSONArray("elems_sm1"),
								saleObject.getJSONArray("elems_sm2"), saleObject
										.getJSONArray("elems"), saleObject
										.getJSONArray("elems_m1"), saleObject
										.getJSONArray("elems_m2"), saleObject
										.getInt("d"), SaleTypes.SALE_TYPE_SET_DISCOUNT);
						// Winning data is optional and needs all four fields. An error while
						// writing it is ignored, and the sale is still stored without it.
						try {
							if (saleObject.has("elems_n")
									&& saleObject.get("elems_n") != null
									&& saleObject.get("elems_n") instanceof JSONArray
									&& saleObject.has("win_elem") && saleObject.has("win_m1")
									&& saleObject.has("win_m2"))
								sale.writeWinningObjects(saleObject
										.getJSONArray("elems_n"), saleObject
										.getInt("win_elem"), saleObject.getInt("win_m1"),
										saleObject.getInt("win_m2"));
						} catch (Exception e) {

						}

						sales.put(id, sale);
						dispatchGoogleAnalyticsSale("set_sale", id);

					} catch (Exception e) {
						continue;
					}
				}
			}

			if (response.has("set")) {
				JSONArray setArray = response.getJSONArray("set");
				for (int i = 0; i < setArray.length(); i++) {
					try {
						if (isSaleRejected((JSONObject) setArray.get(i)))
							continue;

						String id = ((JSONObject) setArray.get(i)).getString("id");
						if (id == null || sales.containsKey(id))
							continue;

						JSONObject saleObject = (JSONObject) setArray.get(i);
						Sale sale = new Sale(saleObject.getJSONArray("elems_m1"), saleObject
								.getJSONArray("elems_m2"), saleObject
								.getJSONArray("elems"), saleObject.getInt("d"),
								SaleTypes.SALE_TYPE_SET);
						try {
							if (saleObject.has("elems_n")
									&& saleObject.get("elems_n") != null
									&& saleObject.get("elems_n") instanceof JSONArray
									&& saleObject.has("win_elem") && saleObject.has("win_m1")
									&& saleObject.has("win_m2"))
								sale.writeWinningObjects(saleObject
										.getJSONArray("elems_n"), saleObject
										.getInt("win_elem"), saleObject.getInt("win_m1"),
										saleObject.getInt("win_m2"));

						} catch (Exception e) {

						}

						sales.put(id, sale);
						dispatchGoogleAnalyticsSale("set", id);

					} catch (Exception e) {
						continue;
					}
				}
			}

			if (response.has("one_sale")) {
				JSONArray oneSaleArray = response.getJSONArray("one_sale");
				for (int i = 0; i < oneSaleArray.length(); i++) {
					try {
						if (isSaleRejected((JSONObject) oneSaleArray.get(i)))
							continue;

						String id = ((JSONObject) oneSaleArray.get(i)).getString("id");
						if (id == null || sales.containsKey(id))
							continue;

						JSONObject saleObject = (JSONObject) oneSaleArray.get(i);
						sales.put(id, new Sale(saleObject.getJSONArray("elems_sm1"), saleObject
								.getJSONArray("elems_sm2"), saleObject
								.getJSONArray("elems"), saleObject
								.getJSONArray("elems_m1"), saleObject
								.getJSONArray("elems_m2"), saleObject.getInt("d"),
								SaleTypes.SALE_TYPE_ONE_DISCOUNT));
						dispatchGoogleAnalyticsSale("one_sale", id);

					} catch (Exception e) {
						continue;
					}
				}
			}

			if (response.has("one")) {
				JSONArray oneArray = response.getJSONArray("one");
				for (int i = 0; i < oneArray.length(); i++) {
					try {

						if (isSaleRejected((JSONObject) oneArray.get(i)))
							continue;

						String id = ((JSONObject) oneArray.get(i)).getString("id");
						if (id == null || sales.containsKey(id))
							continue;

						JSONObject saleObject = (JSONObject) oneArray.get(i);
						sales.put(id, new Sale(saleObject.getJSONArray("elems_m1"), saleObject
								.getJSONArray("elems_m2"), saleObject
								.getJSONArray("elems"), saleObject.getInt("d"),
								SaleTypes.SALE_TYPE_ONE));
						dispatchGoogleAnalyticsSale("one", id);

					} catch (Exception e) {
						continue;
					}
				}
			}

			if (response.has("local")) {
				JSONArray localArray = response.getJSONArray("local");
				// Only the first object of the local array is used; the local sale changes in
				// place instead of being added to the map.
				localSale.change(localArray.getJSONObject(0));
			}

		} catch (Exception e) {
		}
		HudLogic.getInstance().updateSharePanel();
		Log.d("DD", "SALES: " + sales + " : " + sales.size());

	}

	/**
	 * Reads in 32 KB chunks until read returns no more bytes. The text is decoded with the
	 * platform default charset.
	 */
	public static String read(InputStream input) throws IOException {
		byte[] buffer = new byte[0x8000];
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		int bytesRead = 0;
		while ((bytesRead = input.read(buffer)) > 0) {
			output.write(buffer, 0, bytesRead);
		}
		return new String(output.toByteArray());
	}

	/**
	 * Writes map, last payment day and local sale in the order initialize reads them, so the two
	 * must change together. Returns null if initialize has not run or serialization fails.
	 */
	public static byte[] saveSales() {
		if (sales == null)
			return null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOS = new ObjectOutputStream(outputStream);

			objectOS.writeObject(sales);
			objectOS.writeObject(PaymentProcessor.lastPaymentDay);
			objectOS.writeObject(localSale);

			objectOS.flush();
			objectOS.close();
			return outputStream.toByteArray();
		} catch (Exception e) {
		}
		return null;
	}

	public static void setCurrentSale(SaleElement currentSale) {
		Sales.currentSale = currentSale;
	}

	public static void getNonExecutedSale(Point tablePoint) {

		// Throttle: nothing happens until more than timeToNextSale ticks have passed since the
		// last server sale drop.
		if (!(lastExecutedSaleTime + timeToNextSale < GameTimer.getTickCount()))
			return;

		Map<String, Sale> saleM = new TreeMap<String, Sale>();

		for (Entry<String, Sale> e : sales.entrySet()) {
			if (e.getValue().getTimeLeft() == Integer.MAX_VALUE)
				saleM.put(e.getKey(), e.getValue());
		}

		if (saleM.size() > 0) {

			// Repeats the outer size check; the timer is reset before a random sale is picked, so
			// the next drop again waits 120..299 ticks.
			if (saleM.size() > 0) {
				timeToNextSale = random.nextInt(180) + 120;
				lastExecutedSaleTime = GameTimer.getTickCount();
				// Picks uniformly among the sales with time left Integer.MAX_VALUE, in the copied
				// TreeMap's key order.
				Sale sale = (Sale) saleM.values().toArray()[random.nextInt(saleM
						.size())];
				sale.showDrop(tablePoint);
			}

			return;
		}

		// The local sale is offered only when no server sale is waiting; this path does not reset
		// the timer, so every later call may offer it again as long as canBeThrown allows.
		if (localSale.canBeThrown())
			localSale.showDrop(tablePoint);

	}

	public static void setInSale(boolean inSale) {
		Sales.inSale = inSale;
	}
}
