/*
 * Collects in-game spending events as compact JSON records, merges repeats into one record per
 * type and object, and uploads them in batches. Each add method first tries checkUpdate to add its
 * deltas to a matching record in mData, and only appends a new record when none matches. The timer
 * callback runs checkForSend, which calls SendStats once enough value or enough ticks have built
 * up. Per-player payment state lives in mStats and is read by setFirstPay and sendActive.
 * openStates must run before events are recorded so that sdf has its date pattern, and saveStats
 * writes both structures back to app files.
 */
package com.calmevan.network.bank.billing;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calmevan.network.f_2;
import com.calmevan.network.g.c;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.b_2;
import calmevan.bigbusiness.gamelogic.e.c_2;
import calmevan.bigbusiness.gamelogic.e.j.a;
import calmevan.bigbusiness.gamelogic.e.j.d;
import calmevan.bigbusiness.gamelogic.logic.i;
import calmevan.bigbusiness.gamelogic.logic.v;
import calmevan.isoandengine.utils.a.b;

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

public class Statistics {

	/**
	 * Name of the app-private file that holds mData between sessions; openStates deletes it once
	 * it has parsed it.
	 */
	private static String Tempname = "sfile";
	private static String TempStat = "tempstat";
	/**
	 * Appended after the concatenated parameters in makeRequestString before hashing, so the
	 * server can check the sig value.
	 */
	private static String mKey = "YOUR_STATS_SIGN_KEY";
	static String mServerAdress = "http://stats.example/stats/billing.php?";
	private static Calendar cal = Calendar.getInstance();
	private static SimpleDateFormat sdf = new SimpleDateFormat();
	/**
	 * Counts checkForSend ticks since the last upload; it resets to 0 only when an upload is
	 * attempted.
	 */
	private static int time = 0;
	/**
	 * Pending records, each laid out as [date, type code, object id, count, amount at index 4,
	 * amount at index 5]; checkUpdate and allMoney index into this layout.
	 */
	private static JSONArray mData = new JSONArray();
	/**
	 * Payment state with keys first, dollars, paylevel, fAfter and firstpay; openStates fills
	 * defaults when no saved file exists.
	 */
	static JSONObject mStats = new JSONObject();
	
	/**
	 * Sends one signed GET on a new thread, so the caller never waits; the body is read fully and
	 * discarded, and failures are only printed.
	 */
	public static void Request (final int gid, final float amount, final int gAmount, final String order) {
		
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				URL requestURL;
				try {
					requestURL = new URL(mServerAdress + Statistics.makeRequestString(gid, amount, gAmount, order));
				
					HttpURLConnection connection = (HttpURLConnection) requestURL.openConnection();
					connection.setReadTimeout(7000);
					connection.setConnectTimeout(7000);
					connection.setRequestMethod("GET");
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					int ch;
					while ((ch =in.read ()) !=-1) {
						bout.write(ch);
					}
					bout.close();
					in.close();
					connection.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});
		thread.start();
	}
	
	/**
	 * Runs the upload on the calling thread and only when the Wi-Fi network reports connected or
	 * connecting. On a 200 reply mData is replaced with an empty array; on any other status or an
	 * IO failure the records stay and go out with the next attempt.
	 */
	public static void SendStats () {
		ConnectivityManager conMan = (ConnectivityManager) BigBusinessActivity.n().getSystemService(Context.CONNECTIVITY_SERVICE);
		Boolean internetPresent = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		if (internetPresent) {
			HttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost("http://stats.example/mobilelogs.php");
			try {

				String msg = mData.toString();
		
				// records are joined with '#' instead of "],["
		        msg = msg.substring(2,msg.length() - 2);
		        int index = 0;
		        while ((index = msg.indexOf("],[")) != -1) {
		        	msg = msg.substring(0, index) + "#" + msg.substring(index +3);
		        }
		        msg = msg.replaceAll("\"", "");
		        
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        nameValuePairs.add(new BasicNameValuePair("uid",b_2.b()));
		        nameValuePairs.add(new BasicNameValuePair("action","stats"));
		        nameValuePairs.add(new BasicNameValuePair("data",msg));
		        nameValuePairs.add(new BasicNameValuePair("rnd", String.valueOf(MathUtils.random(1, 5000))));
		        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        
		        HttpResponse response = httpClient.execute(httpPost);
		        if (response.getStatusLine().getStatusCode() == 200) {
		        	mData = new JSONArray();
		        }
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * The object id joins both ids, so good 3 in collection 2 is stored and matched as "3_2".
	 */
	public static void addCollectionEvent (int money, int GoodId, int CollectionId) {
		String fpay = "collection" + GoodId + "_" + CollectionId;
		ArrayList<Integer []> params = new ArrayList<Integer[]>();
		params.add(new Integer [] {3,1});
		params.add(new Integer [] {5,money});
		if (!checkUpdate(7, GoodId + "_" + CollectionId, params)) {
			mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(7).put(GoodId + "_" + CollectionId).put(1).put(0).put(money));
			setFirstPay(0, money, fpay);
		}
	}
	
	public static void addEventContract (a ct, int mEarned) {
		String fpay = "contract" + ct.c();
		ct.c();
		ArrayList<Integer []> params = new ArrayList<Integer[]>();
		params.add(new Integer [] {3,1});
		// A repeat contract adds 1 to the count only; the earned amount is stored only in the
		// first record.
		if (!checkUpdate(2, String.valueOf(ct.c()), params)) {
			mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(2).put(String.valueOf(ct.c())).put(1).put(0).put(mEarned));
			setFirstPay(0, mEarned, fpay);
		}
	}

	public static void addEventElem (calmevan.bigbusiness.gamelogic.e.d.a el, c_2 cu) {
		ArrayList<Integer []> params = new ArrayList<Integer[]>();
		params.add(new Integer [] {3,1});
		// The currency name picks the column: "money1" adds el.g().f() at index 4, anything else
		// adds el.g().g() at index 5.
		params.add(new Integer [] {cu.toString().equals("money1") ? 4 : 5, cu.toString().equals("money1") ? el.g().f() : el.g().g()});
		if (!checkUpdate(1, String.valueOf(el.j()), params)) {
			mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(1).put(String.valueOf(el.j())).put(1).put(cu.toString().equals("money1") ? el.g().f() : 0).put(cu.toString().equals("money2") ? el.g().g() : 0));
			setFirstPay(cu.toString().equals("money1") ? el.g().f() : 0, cu.toString().equals("money2") ? el.g().g() : 0, "elem"+el.j());
		}	
	}
	
	/**
	 * Always appends a type 8 record without merging, so each call adds a new entry.
	 */
	public static void addEventFirstPay (int dollars, int gold, String type) {
		mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(8).put(type).put(1).put(dollars).put(gold));
	}
	
	public static void addEventHouseUpgrade (int level, int money) {
		String fpay = "upgr" + level;
		ArrayList<Integer []> params = new ArrayList<Integer[]>();
		params.add(new Integer [] {3,1});
		if (!checkUpdate(6, String.valueOf(level), params)) {
			mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(6).put(String.valueOf(level)).put(1).put(0).put(money));
			setFirstPay(0, money, fpay);
		}
	}
	
	/**
	 * Each non-null entry gets its own record, and rMoney is added to index 5 once per entry, so
	 * two entries with rMoney 30 add 60 in total.
	 */
	public static void addEventResource (int rMoney, ArrayList<d> pList) {
		StringBuilder fpayid = new StringBuilder("ress");
		for (d pr : pList){
			if (pr != null) {
				fpayid.append(String.valueOf(pr.a().c()));
			ArrayList<Integer []> params = new ArrayList<Integer[]>();
			params.add(new Integer [] {5,rMoney});
			params.add(new Integer [] {3,pr.b()});
			if (!checkUpdate(3, String.valueOf(pr.a().c()), params)) {
				mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(3).put(String.valueOf(pr.a().c())).put(pr.b()).put(0).put(rMoney));
			}
			}
		}
		
		// Runs even when the list is empty or all null, in which case the type id passed is just
		// "ress"; ids are concatenated, so ids 4 and 7 give "ress47".
		setFirstPay(0, rMoney, fpayid.toString());
	}
	
	public static void addModifyLandscape (int plantCost) {			
			ArrayList<Integer []> params = new ArrayList<Integer[]>();
			params.add(new Integer [] {3,1});
			params.add(new Integer [] {5,plantCost});
			// Matching with "-1" merges every landscape change into one record whatever its stored
			// object, which is written as "0".
			if (!checkUpdate(5, "-1", params)) {
				mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(5).put("0").put(1).put(0).put(plantCost));
				setFirstPay(0, plantCost, "modify");
			}
		}
	
	public static void addTerritory (int mDollars,int cost, int territoryID) {
		ArrayList<Integer []> params = new ArrayList<Integer[]>();
		params.add(new Integer [] {3,1});
		// When merging, mDollars goes to index 4 if it is non-zero, otherwise cost goes to index
		// 5; a new record stores both values.
		params.add(new Integer [] {mDollars != 0 ? 4 : 5,(mDollars != 0 ? mDollars : cost)});
		if (!checkUpdate(4, "-1", params)) {
			mData.put(new JSONArray().put(sdf.format(Calendar.getInstance().getTime())).put(4).put("0").put(1).put(mDollars).put(cost));
			setFirstPay(mDollars, cost, "territory"+territoryID);
		}	
	}
	
	/**
	 * Sums index 5 over all records; a record without that index stops the loop and returns the
	 * partial sum.
	 */
	private static int allMoney () {
		int result = 0;
		try {
			for (int i = 0; i < mData.length(); i++) {
				result += mData.getJSONArray(i).getInt(5);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	return result;
	}
	
	static void checkForSend () {
		// && binds tighter than ||, so a sum of 10 or more sends at once, while otherwise 10 ticks
		// must pass and at least one record must exist.
		if (allMoney() >= 10 || time >= 10 && mData.length() > 0) {
			SendStats();
			time = 0;
		} else {
			time++;
		}
	}
	
	// adds the given [index, delta] pairs to the first matching record; "-1" matches any object
	public static boolean checkUpdate (int type, String obj, ArrayList<Integer[]> params) {
		try {
			for (int i = 0; i < mData.length(); i++) {
				// Only the first record with the same type and object, or any object when obj is
				// "-1", is changed; later duplicates are never reached.
				if ((Integer)((JSONArray)mData.get(i)).get(1) == type && (obj.equals("-1") || obj.equals(mData.getJSONArray(i).getString(2)))) {
					for (int b = 0; b < params.size(); b++) {
						Integer[] param = params.get(b);
						int index = param[0];
						// Each pair is [column, delta]; e.g. {3,1} on a record with count 2 stores
						// 3.
						int result = (Integer)((JSONArray)mData.get(i)).get(index) + param[1];
						((JSONArray)mData.get(i)).put(index, result);
						
					}
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getKey () {
		return mKey;
	}

	/**
	 * The TreeMap sorts the keys, so both the signed string and the query use the order gamount,
	 * gid, id, level, order, ramount, user.
	 */
	static String makeRequestString (int gid, float amount, int gAmount, String order) {
		if (v.f().p().equals("")) {}
		StringBuilder request = new StringBuilder();
		String uid = b_2.b();
		Map<String, String> params = new TreeMap<String, String>();
		params.put("gid", String.valueOf(gid));
		params.put("gamount", String.valueOf(gAmount));
		params.put("ramount", String.valueOf(amount));
		params.put("order", order);
		params.put("user", uid);
		params.put("level", v.f().r() + "");
		params.put("id", v.f().p() != null ? v.f().p() : "");

		// The signed text has no separators: e.g. gamount=5gid=2... followed directly by mKey.
		for (Map.Entry<String,String> par : params.entrySet()) {
				request.append(par.getKey()).append("=").append(par.getValue());
		}
	
		String sign = sign(request.append(mKey).toString());
		if (sign != null) {
			// Added after hashing so the signature never covers itself; in the sorted query, sig
			// falls between ramount and user.
			params.put("sig", sign);
		}
		
		request = new StringBuilder();
		for (Map.Entry<String,String> par : params.entrySet()) {
			request.append(par.getKey()).append("=").append(par.getValue()).append("&");
		}
		// Removes the trailing '&' left by the loop; the map is never empty, so there is always
		// one to remove.
		request.deleteCharAt(request.length() - 1);
		return request.toString();
	}

	/**
	 * Sets the date pattern used by every add method and reloads both saved files, each deleted
	 * only after it parses.
	 */
	public static void openStates() {
		cal = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			FileInputStream fis = BigBusinessActivity.n().openFileInput(Tempname);
			byte [] buff = new byte [1];
			StringBuilder sb = new StringBuilder();
			while (fis.read(buff) != -1) {
				sb.append(new String(buff));
			}
			fis.close();
			mData = new JSONArray(sb.toString());
			BigBusinessActivity.n().deleteFile(Tempname);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			byte [] buff = new byte [1];
			FileInputStream fis = BigBusinessActivity.n().openFileInput(TempStat);
			StringBuilder sb = new StringBuilder();
			while (fis.read(buff) != -1) {
				sb.append(new String(buff));
			}
			fis.close();
			mStats = new JSONObject(sb.toString());
			BigBusinessActivity.n().deleteFile(TempStat);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mStats = new JSONObject();
			try {
				mStats.put("first", false);
				mStats.put("dollars", 0);
				mStats.put("paylevel", 0);
				mStats.put("fAfter", false);
				mStats.put("firstpay", "null");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deleting first and then opening in append mode leaves each file holding only the current
	 * JSON text.
	 */
	public static void saveStats () {
		try {
			BigBusinessActivity.n().deleteFile(Tempname);
			FileOutputStream fos = BigBusinessActivity.n().openFileOutput(Tempname, Context.MODE_APPEND);
			fos.write(mData.toString().getBytes());
			fos.close();
			
			BigBusinessActivity.n().deleteFile(TempStat);
			fos = BigBusinessActivity.n().openFileOutput(TempStat, Context.MODE_APPEND);
			fos.write(mStats.toString().getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports current payment state (cents total, pay level, first purchase type) with the player
	 * level, all read from mStats.
	 */
	public static void sendActive () {
		f_2.a().a(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					InputStream stream = null;
					HttpURLConnection connection = null;
					
					//Action Definition
					TreeMap<String, String> params= new TreeMap<String, String>();
					params.put("uid", b_2.b());
					params.put("action", "active");
					params.put("dollars", String.valueOf(mStats.getDouble("dollars")));
					params.put("level", String.valueOf(v.f().r()));
					params.put("paylevel", String.valueOf(mStats.getInt("paylevel")));
					params.put("firstpay", mStats.getString("firstpay"));
					
					String url = "http://stats.example/mobilelogs.php" + "?" + c.a(params, true);
					
					URL obj = new URL(url);
					
					try {
						connection = (HttpURLConnection) obj.openConnection();
						connection.setRequestMethod("GET");
						connection.setConnectTimeout(10000);
						connection.setReadTimeout(10000);
						connection.connect();
						
						//Read the answer;
						stream = connection.getInputStream();
						
						// and possible respond code
						connection.getResponseCode();
						
					} catch (Exception e) {
					} finally {
					
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
							}
						}
						
						if (connection != null) {
							connection.disconnect();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Unlike Request, this performs the network call on the calling thread and blocks for up to
	 * the timeouts.
	 */
	public static void sendRefferer (String id) {
		try {
			InputStream stream = null;
			HttpURLConnection connection = null;
			TreeMap<String, String> params= new TreeMap<String, String>();
			params.put("uid", b_2.b());
			params.put("action", "referal");
			params.put("rid", id);
			
			String url = "http://stats.example/mobilelogs.php" + "?" + c.a(params, true);
			URL obj = new URL(url);
			
			try {
				connection = (HttpURLConnection)obj.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.connect();
				stream = connection.getInputStream();
				connection.getResponseCode();
			} catch (Exception e) {
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
				
				if (connection != null) {
					connection.disconnect();
				}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arms a one-shot flag: the next setFirstPay call appends a type 8 record and clears it.
	 */
	public static void setFAfter (boolean flag) {
		try {
			mStats.put("fAfter", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the add methods; once updatePay has set first, the first type passed here is
	 * kept as firstpay and later types are ignored.
	 */
	public static void setFirstPay (int dollars, int gold, String type) {
		try {
			if (mStats.getBoolean("first")) {
				if (mStats.getString("firstpay").equals("null")) {
					mStats.put("firstpay", type);
				}
			}
			if (mStats.getBoolean("fAfter")) {
				addEventFirstPay(dollars, gold, type);
				mStats.put("fAfter", false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first non-zero level is stored; passing 0 leaves it open for a later call.
	 */
	public static void setPayLevel (int level) {
		try {
			if (mStats.getInt("paylevel") == 0) {
				mStats.put("paylevel", level);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the MD5 of the text as 32 lowercase hex characters, or null if MD5 is unavailable.
	 */
	public static String sign (String request) {
		MessageDigest md5;
		String ret = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// The signum 1 keeps the value positive, but toString(16) drops leading zeros, which
			// the loop below restores; e.g. a 30 character result gets two zeros in front.
			ret = new BigInteger(1, md5.digest(request.getBytes())).toString(16);
			
			if (ret.length() < 32) {
				for(int i = ret.length(); i < 32; i++) {
					ret = "0" + ret;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Hands checkForSend to i.j().a as a callback together with 60000 and null; each callback run
	 * is one tick in checkForSend.
	 */
	public static void startTimer() {
		i.j().a(new b () {

			@Override
			public void Callback(Object param) {
				checkForSend();
			}
		}, 60000, null);
	}

	public static void updatePay(float sum) {
		try {
			double dollars = mStats.getDouble("dollars");
			// The total is kept in cents, so a sum of 4.99 adds 499.
			mStats.put("dollars", dollars + Math.round(sum * 100));	
			// The first call marks first as true and reports it under "FirstPayment"; later calls
			// report "Payment", and failures in either report are ignored.
			if (!mStats.getBoolean("first")) {
				mStats.put("first", true);
				try {
					com.calmevan.network.advertisment.c.a("FirstPayment", "" + sum, "" + sum);
				} catch (Exception e) {
				}
			} else {
				try {
					com.calmevan.network.advertisment.c.a("Payment", "" + sum, "" + sum);
				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
