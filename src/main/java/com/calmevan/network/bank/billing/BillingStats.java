/*
 * Keeps a local log of in-game spending and the player's payment history, and sends both to remote
 * statistics endpoints. Each add*Event method first asks mergeEvent to fold its deltas into an
 * existing row of the same type and id. If no row matches, it appends a new one and calls
 * checkFirstPay. loadStats must run before the others, since it sets the date pattern and the
 * default state keys. saveStats writes both objects back, and the timer set up by
 * scheduleStatsCheck drives sendStats.
 */
package com.calmevan.network.bank.billing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.NetworkManager;
import com.calmevan.network.advertisment.AdvertismentManager;
import com.calmevan.network.server.StatsClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

import org.anddev.andengine.util.MathUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Отчёт о платежах
 */

public final class BillingStats {

	/**
	 * Returns the same key that StatsSender appends to its MD5 signature input.
	 */
	public static String getSecretKey() {
		return BillingStats.secretKey;
	}

	/*
	 * Переменные
	 */

	static String secretKey = "SECRET_KEY_PLACEHOLDER";

	/**
	 * StatsSender appends its raw query string directly to this base, which is why it ends with a
	 * question mark.
	 */
	static String billingUrl = "http://billing.example/stats/billing.php?";

	/**
	 * Private app file that keeps the serialized events array between sessions.
	 */
	private static String eventsFileName = "sfile";
	/**
	 * Private app file that keeps the serialized state object between sessions.
	 */
	private static String statsFileName = "tempstat";

	// Event:
	/*
	 * 0) Время 1) тип 2) id 3) количество 4) количество money1 5) количество money2
	 */
	// [
	// 1 -информация о покупке элемента
	// 2 -информация о контракте
	// 3 -информация о ресурсах
	// 4 -информация о территории
	// 5 -информация о изменении ландшафта
	// 6 -информация о повышении уровня дома,
	// 7 -информация о полученой коллекции,
	// 8 -информация о первом платеже пользователя,
	// ]

	private static Calendar calendar = Calendar.getInstance();
	/**
	 * Uses the default locale pattern until loadStats replaces it with the day-only yyyy-MM-dd
	 * pattern; every new event row takes its first field from it.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat();

	/**
	 * Counts consecutive timer ticks on which StatsCheckCallback chose not to send; it is reset to
	 * 0 after each send attempt, whether or not the upload succeeds.
	 */
	static int sendCounter = 0;

	/**
	 * Pending rows, each six elements: 0 date, 1 type, 2 id as a string, 3 count, 4 money1, 5
	 * money2. The list is emptied only after an upload gets HTTP 200.
	 */
	static JSONArray events = new JSONArray();
	/**
	 * Holds the keys first, dollars, paylevel, fAfter and firstpay. loadStats supplies their
	 * defaults; until then every getter on them throws JSONException.
	 */
	static JSONObject state = new JSONObject();

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * digits, or null if MD5 is unavailable.
	 */
	public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			BigInteger md5Hash = new BigInteger(1, digest.digest());
			// Signum 1 makes the digest unsigned, and toString(16) drops leading zeros. A digest
			// whose first byte is 0x0a prints only 31 digits, so the loop restores one leading 0.
			String hex = md5Hash.toString(16);
			if (hex.length() < 32) {
				for (int i = hex.length(); i < 32; i++) {
					hex = "0" + hex;
				}
			}
			return hex;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * PAYMENT STATS 
	 */
	public static void addPayment(float payment) {
		try {
			// Adds the payment in hundredths, rounded: 4.99f times 100 rounds to 499, so dollars
			// accumulates cents.
			double dollars = state.getDouble("dollars") + Math.round(payment * 100);
			state.put("dollars", dollars);

			// first is never cleared here, so only the earliest payment is tracked as FirstPayment
			// and later ones as Payment. Tracker failures are swallowed so they cannot skip the
			// stored total above.
			if (!state.getBoolean("first")) {
				state.put("first", true);

				try {
					AdvertismentManager.trackEvent(
							"FirstPayment", 
							payment + "",
							payment + "");
				} catch (Exception e) {
					// do nothing
				}
			} else {
				try {
					AdvertismentManager.trackEvent(
							"Payment", 
							payment + "", 
							payment + "");
				} catch (Exception e) {
					// do nothing
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setPayLevel(int level) {
		try {
			// Stores only the first nonzero level; once paylevel is set, later calls leave it
			// alone, while a call with 0 leaves it open for the next call.
			if (state.getInt("paylevel") == 0) {
				state.put("paylevel", level);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void sendPaymentStats(
			int gameId, 
			float resourceAmount, 
			int gameAmount,
			String order) {

		// Each payment report gets its own new thread, so the caller does not wait on the network.
		Thread t = new Thread(
				new StatsSender(gameId, resourceAmount, gameAmount, order));
		t.start();
	}

	public static void addHouseUpgradeEvent(int id, int on) {
		Log.d("Statistics", "Add Event Upgrade House: " + id);
		String key = "upgr" + id;
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		// A repeat upgrade of the same house only adds 1 to the count. The merge returns early, so
		// the new value of on and checkFirstPay are both skipped.
		lst.add(new Integer[] { 3, 1 });
		if (mergeEvent(6, String.valueOf(id), lst)) {
			return;
		}
		// A new row has count 1, no money1, and on in the money2 column.
		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(6).put(String.valueOf(id)).put(1).put(0).put(on));
		checkFirstPay(0, on, key);
	}

	public static void addCollectionEvent(int on, int collID, int level) {
		Log.d("Statistics", "add Event collection ");

		// Rows are keyed as collID_level: collection 4 at level 2 always hits row 4_2, adding 1 to
		// its count and on to money2.
		String key = "collection" + collID + "_" + level;
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		lst.add(new Integer[] { 3, 1 });
		lst.add(new Integer[] { 5, on });
		if (mergeEvent(7, collID + "_" + level, lst)) {
			return;
		}
		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(7).put(collID + "_" + level).put(1).put(0).put(on));
		checkFirstPay(0, on, key);
	}

	/**
	 * Every caller except addResourceEvent reaches this only after appending a new row. After the
	 * first payment, it stores this purchase's key in firstpay, which holds the string "null"
	 * until set. If markFirstPayPending armed fAfter, it also appends one type 8 row for this
	 * purchase and clears the flag, so each arming yields a single row.
	 */
	private static void checkFirstPay(int money1, int money2, String key) {
		try {
			if (state.getBoolean("first")) {
				if (state.getString("firstpay").equals("null")) {
					state.put("firstpay", key);
				}
			}
			if (state.getBoolean("fAfter")) {
				Log.d("Statistics", "first pay");
				events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(8).put(key).put(1).put(money1).put(money2));
				state.put("fAfter", false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void addResourceEvent(int on, ArrayList<ResourceCount> lst) {
		Log.d("Statistics", "Add Event Resource: ");
		// The key joins every non-null resource id after "ress", so ids 3 and 7 give ress37.
		StringBuilder key = new StringBuilder("ress");
		for (ResourceCount el : lst) {
			if (el != null) {
				key.append(String.valueOf(el.getResource().getId()));
				Log.d("Statistics", "resource id: " + el.getResource().getId());
				ArrayList<Integer[]> tmp = new ArrayList<Integer[]>();
				// Each resource row gets the whole of on added to money2 and its own count added
				// at index 3.
				tmp.add(new Integer[] { 5, on });
				tmp.add(new Integer[] { 3, el.getCount() });
				if (mergeEvent(3, String.valueOf(el.getResource().getId()), tmp)) {
					continue;
				}
				events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(3).put(String.valueOf(el.getResource().getId())).put(el.getCount())
						.put(0).put(on));

			}
		}
		// Unlike the other add methods, this runs even when every entry merged or the list was
		// empty.
		checkFirstPay(0, on, key.toString());
	}

	public static void addElementEvent(Element e, MoneyType t) {
		Log.d("Statistics", "add Event Elem");
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		lst.add(new Integer[] { 3, 1 });
		// The money type picks the column: money1 goes to index 4 with the element's money1 price,
		// and any other type goes to index 5 with its money2 price.
		lst.add(new Integer[] { t.toString().equals("money1") ? 4 : 5, t.toString().equals("money1") ? e.getConfig().getMoney1() : e.getConfig().getMoney2() });

		if (mergeEvent(1, String.valueOf(e.getIndex()), lst)) {
			return;
		}
		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(1).put(String.valueOf(e.getIndex())).put(1)
				.put(t.toString().equals("money1") ? e.getConfig().getMoney1() : 0).put(t.toString().equals("money2") ? e.getConfig().getMoney2() : 0));
		checkFirstPay(t.toString().equals("money1") ? e.getConfig().getMoney1() : 0, t.toString().equals("money2") ? e.getConfig().getMoney2() : 0, "elem" + e.getIndex());
	}

	public static void addContractEvent(Contract c, int on) {
		Log.d("Statistics", "Add Event Contracts: type: " + c.getType());
		String key = "contract" + c.id;
		int id = c.id;
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		lst.add(new Integer[] { 3, 1 });
		if (mergeEvent(2, String.valueOf(c.id), lst)) {
			return;
		}

		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(2).put(String.valueOf(c.id)).put(1).put(0).put(on));
		checkFirstPay(0, on, key);

	}

	public static void addSpeedUpEvent(int id, int on) {
		Log.d("Statistics", "Add Event Speed Up: " + id);
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		lst.add(new Integer[] { 3, 1 });
		lst.add(new Integer[] { 5, on });
		// Speed-ups are keyed by the given id, so a repeat adds 1 to the count and on to money2.
		if (mergeEvent(9, String.valueOf(id), lst)) {
			return;
		}
		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(9).put(String.valueOf(id)).put(1).put(0).put(on));
		checkFirstPay(0, on, "speedup" + id);
	}

	public static void addProductionSpeedUpEvent(Contract c, int on) {
		Log.d("Statistics", "Add Event Production Speed Up: " + c.id);
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		lst.add(new Integer[] { 3, 1 });
		lst.add(new Integer[] { 5, on });
		// Keyed by contract id under type 10, so these never merge with type 9 rows even when the
		// ids coincide.
		if (mergeEvent(10, String.valueOf(c.id), lst)) {
			return;
		}
		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(10).put(String.valueOf(c.id)).put(1).put(0).put(on));
		checkFirstPay(0, on, "pspeedup" + c.id);
	}

	/**
	 * Scans rows in order and updates only the first one whose type matches and whose id matches;
	 * an id of "-1" matches any row of that type. Each pair in paramsList is a column index and a
	 * delta. For example, pairs {3,1} and {5,20} turn a row with count 2 and money2 50 into count
	 * 3 and money2 70. Returns false when nothing matched or a JSONException stopped the scan.
	 */
	private static boolean mergeEvent(int type, String id, ArrayList<Integer[]> paramsList) {
		try {
			for (int i = 0; i < events.length(); i++) {
				if (((Integer) ((JSONArray) events.get(i)).get(1)).intValue() == type) {
					if (id.equals("-1") || id.equals(events.getJSONArray(i).getString(2))) {
						for (int j = 0; j < paramsList.size(); j++) {
							int index = paramsList.get(j)[0].intValue();
							int curValue = ((Integer) ((JSONArray) events.get(i)).get(index)).intValue();
							int add = paramsList.get(j)[1].intValue() + curValue;
							((JSONArray) events.get(i)).put(index, add);
						}
						Log.d("Statistics", "update: " + events.getJSONArray(i).toString());
						return true;
					}
				}
			}
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		return false;
	}

	public static void reportActive() {
		// Hands a new ActiveStatsReporter to NetworkManager.post, which decides where it runs.
		NetworkManager.getInstance().post(new ActiveStatsReporter());
	}

	public static void addLandscapeEvent(int on) {
		Log.d("Statistics", "add Event landscape");
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		lst.add(new Integer[] { 3, 1 });
		lst.add(new Integer[] { 5, on });
		// Passing "-1" folds every landscape change into the single type 5 row, whose stored id is
		// "0".
		if (mergeEvent(5, "-1", lst)) {
			return;
		}
		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(5).put("0").put(1).put(0).put(on));
		checkFirstPay(0, on, "modify");
	}

	public static void addTerritoryEvent(int money1, int money2, int id) {
		Log.d("Statistics", "add Event territory money1: " + money1 + " money2: " + money2);
		ArrayList<Integer[]> lst = new ArrayList<Integer[]>();
		lst.add(new Integer[] { 3, 1 });
		// Only one currency is merged: money1 when it is nonzero, otherwise money2. For example,
		// money1 0 and money2 15 adds 15 at index 5.
		lst.add(new Integer[] { money1 != 0 ? 4 : 5, money1 != 0 ? money1 : money2 });

		// All territory purchases share one type 4 row; the id only shapes the first-pay key.
		if (mergeEvent(4, "-1", lst)) {
			return;
		}
		events.put(new JSONArray().put(dateFormat.format(calendar.getTime())).put(4).put("0").put(1).put(money1).put(money2));
		checkFirstPay(money1, money2, "territory" + id);
	}

	/**
	 * Runs the referral GET synchronously on the calling thread, with the same request steps and
	 * ten-second timeouts as ActiveStatsReporter.
	 */
	public static void sendReferral(String id) {
		try {
			HttpURLConnection urlConnection = null;
			InputStream in = null;
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("uid", GameSettings.getNetworkId());
			params.put("action", "referal");
			params.put("rid", id);

			String addressw = "http://logs.example/mobilelogs.php?" + StatsClient.buildQuery(params, true);
			Log.d("Statistics", "code: " + addressw);

			try {
				URL url = new URL(NetworkConfig.url(addressw));
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(10000);
				urlConnection.connect();

				in = urlConnection.getInputStream();
				if (urlConnection.getResponseCode() == 200) {
					Log.d("Statistics", "Success");
				}
			} catch (Exception e) {
				Log.e("Statistics", e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void scheduleStatsCheck() {
		// Registers StatsCheckCallback with the game timer to repeat at an interval of 60000.
		GameTimer.getTimer().scheduleInfinite(new StatsCheckCallback(), 60000);
	}

	public static void saveStats() {
		try {
			// Deleting first means the append-mode open starts from an empty file, so each save
			// holds only the current snapshot.
			BigBusinessActivity.getInstance().deleteFile(eventsFileName);
			FileOutputStream fos = BigBusinessActivity.getInstance()
					.openFileOutput(eventsFileName, Context.MODE_APPEND);
			fos.write(events.toString().getBytes());
			fos.close();

			BigBusinessActivity.getInstance().deleteFile(statsFileName);
			fos = BigBusinessActivity.getInstance().openFileOutput(statsFileName,
					Context.MODE_APPEND);
			fos.write(state.toString().getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadStats() {
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			FileInputStream fis = BigBusinessActivity.getInstance().openFileInput(
					eventsFileName);

			byte[] input = new byte[1];
			StringBuilder sb = new StringBuilder();
			while (fis.read(input) != -1) {
				sb.append(new String(input));
			}
			fis.close();
			events = new JSONArray(sb.toString());
			Log.d("Statistics", " json: " + events);

			// The file is deleted only after it parsed, so a saved log is read back once and must
			// be written again by saveStats. On a parse failure the file stays and events keeps
			// its previous contents.
			BigBusinessActivity.getInstance().deleteFile(eventsFileName);

		} catch (FileNotFoundException e) {
			Log.d("Statistics", "File not found stat");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			byte[] input = new byte[1];
			FileInputStream fis = BigBusinessActivity.getInstance()
					.openFileInput(statsFileName);

			StringBuilder sb = new StringBuilder();
			while (fis.read(input) != -1) {
				sb.append(new String(input));
			}
			fis.close();

			state = new JSONObject(sb.toString());
			Log.d("Statistics", " json: " + state);
			BigBusinessActivity.getInstance().deleteFile(statsFileName);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("Statistics", "File Not Found Active");
			// With no saved state, it starts from these defaults: no payment yet, zero dollars and
			// pay level, no pending first-pay row, and firstpay set to the string "null" that
			// checkFirstPay tests for.
			state = new JSONObject();
			try {
				state.put("first", false);
				state.put("dollars", 0);
				state.put("paylevel", 0);
				state.put("fAfter", false);
				state.put("firstpay", "null");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("Statistics", "stats: " + state);
	}

	/**
	 * Arms the flag that makes the next checkFirstPay call append one type 8 row.
	 */
	public static void markFirstPayPending() {
		try {
			state.put("fAfter", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Totals column 5, the money2 amount, over all rows; a row without that column ends the loop,
	 * and the sum so far is returned.
	 */
	static int sumAmounts() {
		int all = 0;
		try {
			for (int i = 0; i < events.length(); i++) {
				all += events.getJSONArray(i).getInt(5);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return all;
	}

	static void sendStats() {
		ConnectivityManager connManager = (ConnectivityManager) BigBusinessActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mW = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Uploads only when Wi-Fi is connected or connecting; otherwise the rows stay queued for a
		// later tick.
		boolean isWifiAv = mW.isConnectedOrConnecting() ? true : false;
		if (!isWifiAv) {
			return;
		}
		Log.d("Statistics", "send: " + events.toString());
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(NetworkConfig.url("http://logs.example/mobilelogs.php"));
		try {
			String st = events.toString();
			// Flattens the JSON into the wire format: the outer brackets and the first and last
			// inner ones are cut, row boundaries become #, and quotes are removed. Two rows come
			// out as DATE,6,12,1,0,2#DATE,3,4,5,0,2, where DATE is the formatted day. The cut
			// needs at least one row, and StatsCheckCallback only calls this when rows exist.
			st = st.substring(2, st.length() - 2);
			int fd = st.indexOf("],[");
			while (fd != -1) {
				st = st.substring(0, fd) + "#" + st.substring(fd + 3);
				fd = st.indexOf("],[");
			}
			st = st.replaceAll("\"", "");
			Log.d("Statistics", st);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", GameSettings.getNetworkId()));
			params.add(new BasicNameValuePair("action", "stats"));
			params.add(new BasicNameValuePair("data", st));
			params.add(new BasicNameValuePair("rnd", String.valueOf(MathUtils.random(1, 5000))));
			post.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse responce = client.execute(post);

			// Rows are dropped only on HTTP 200; any other status or an I/O error keeps them for
			// the next attempt.
			if (responce.getStatusLine().getStatusCode() == 200) {
				events = new JSONArray();
			}
			Log.d("Statistics", "responce: " + responce + " to String: " + responce.toString() + " 1: " + responce.getStatusLine().getReasonPhrase());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

}
