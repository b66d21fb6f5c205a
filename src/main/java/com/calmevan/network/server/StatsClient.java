/*
 * Client for the game's stats server. Each public request method posts one task to NetworkManager,
 * and those tasks call back here to fetch URLs, build queries and sign them. A signature is
 * computed over the same sorted TreeMap as the query, joined without separators or encoding, with
 * the RequestSigner salt appended before digesting. grantReward shows the reward window and adds
 * the money to UserData. firstRun is shared with BonusTask so that the first bonus request chains
 * exactly one more.
 */
package com.calmevan.network.server;

import android.content.Intent;
import android.net.Uri;

import com.calmevan.network.bank.billing.RequestSigner;
import com.calmevan.network.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

public final class StatsClient {
	/**
	 * Base address for every request. Each task appends its script name, such as "bonus.php?".
	 */
	public static String serverUrl = "http://game-stats.example/stats/";
	/**
	 * Stays true until the first BonusTask succeeds. While true, it keeps the bonus flag off and
	 * causes one follow-up request.
	 */
	public static boolean firstRun = true;

	private static String readStream(InputStream is) throws IOException {
		byte[] buffer = new byte[32768];
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int read;
		// Copies in chunks of up to 32768 bytes until read reports end of stream.
		while ((read = is.read(buffer)) > 0)
			out.write(buffer, 0, read);

		// The collected bytes are decoded with the platform default charset.
		return new String(out.toByteArray());
	}

	/**
	 * Performs url http request
	 * @param address Url string
	 * @return http answer
	 * @throws IOException
	 */
	public static String fetchUrl(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();

		// Appends " GameClientAndroid" to the system http.agent string.
		connection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " GameClientAndroid");

		try {
			InputStream is;
			// On an error status HttpURLConnection can throw FileNotFoundException. The error body
			// is read instead, so callers still receive the server's reply.
			try {
				is = connection.getInputStream();
			} catch (FileNotFoundException e) {
				is = connection.getErrorStream();
				// The exception is rethrown only when there is no error body to read.
				if (is == null)
					throw e;
			}
			// The nested finally blocks close the stream before the connection is disconnected,
			// even when reading fails.
			try {
				return readStream(is);
			} finally {
				is.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	public static String sign(TreeMap<String, String> params) {
		// For {"a":"1","b":"x y"}, the signature covers "a=1b=x y" plus the salt, while the URL
		// carries "a=1&b=x+y". Both are built from the TreeMap, so the keys appear in sorted order
		// in each.
		return RequestSigner.digest(buildQuery(params, false) + RequestSigner.getSalt());
	}

	/**
	 * Joins the parameters as key=value pairs; separators and url encoding are only added when encode is set.
	 */
	public static String buildQuery(TreeMap<String, String> map, boolean encode) {
		// first suppresses the "&" before the first pair. Separators are added only when encode is
		// set.
		boolean first = true;
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> param : map.entrySet()) {
			if (!first && encode)
				builder.append("&");

			first = false;

			builder.append(param.getKey() + "=");
			// A null value becomes an empty string in both modes, so "key=" is still emitted.
			builder.append(encode ? URLEncoder.encode(param.getValue() != null ? param.getValue() : "") : (param.getValue() != null ? param.getValue() : ""));
		}

		return builder.toString();
	}

	/**
	 * Registers the user unless registration was already done
	 */
	public static void registerIfNeeded() {
        // RegisterTask stores this flag as true after a successful registration. Null, meaning
        // never registered, or Boolean false triggers registration; any other value skips it.
        Object re_reg = DB.getInstance().getAchieveAndFriendsTable().getOtherData("re_reg");
		if (re_reg == null || (re_reg instanceof Boolean && !(Boolean) re_reg))
			registerUser();
	}

	public static void sendProgress(int level) {
        NetworkManager.getInstance().post(new ProgressTask(level));
	}

	/**
	 * Grant user some coins
	 */
	public static void grantReward(int money1, int money2, int m1, int m2) {
		// Each total combines the base amount with the extra amount, so grantReward(10, 0, 5, 0)
		// shows 15 money1 in a single window.
		int total1 = money1 + m1;
		int total2 = money2 + m2;

		// When both totals are zero, no window appears and money1 and money2 are not added. The m1
		// and m2 checks below still run, so grantReward(5, 0, -5, 0) adds only -5.
		if (total1 != 0 || total2 != 0) {
			// When both totals are nonzero, both icons are joined by the localized "And".
			// Otherwise only the nonzero total is shown.
			if (total1 != 0 && total2 != 0) {
				CustomWindow.create(LocaleManager.localize("Congratulations"), LocaleManager.localize("gotMoney")
						.replace("@?", total1 + "<img src='images/icons/money1.png'/> " + LocaleManager.localize("And") + " " + total2
								+ "<img src='images/icons/money2.png'/>"),
						CustomWindowButton.createList(CustomWindowButton.OK),
						new NoOpWindowHandler());
			} else {
				CustomWindow.create(LocaleManager.localize("Congratulations"), LocaleManager.localize("gotMoney")
						.replace("@?", total1 != 0
								? total1 + "<img src='images/icons/money1.png'/>"
								: total2 + "<img src='images/icons/money2.png'/>"),
						CustomWindowButton.createList(CustomWindowButton.OK),
						new SilentWindowHandler());
			}

			// The base amounts are added only inside this branch. m1 and m2 are added separately
			// below, so after a window the balances have grown by money1+m1 and money2+m2.
			UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + money1);
			UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + money2);
		}

		if (m1 != 0)
			UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + m1);

		if (m2 != 0)
			UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + m2);
	}

	/**
	 * Each request method from here on only posts a task to NetworkManager and returns. Results
	 * arrive later through the callbacks.
	 */
	public static void requestBonus(BonusCallback callback) {
        NetworkManager.getInstance().post(new BonusTask(callback));
	}

	public static void redeemCode(String code, final RewardCallback callback) {
        NetworkManager.getInstance().post(new CodeRedeemTask(code, callback));
	}

	public static void registerUser() {
        NetworkManager.getInstance().post(new RegisterTask());
	}

	public static void sendReferralCode(String code, final RewardCallback callback) {
        NetworkManager.getInstance().post(new ReferralTask(code, callback));
	}

	public static void sendLocale() {
        NetworkManager.getInstance().post(new LocaleSendTask());
	}

	/**
	 * Opens this package's store page through a market: URI. Any failure, such as no app handling
	 * the intent, is ignored.
	 */
	public static void openMarketPage() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+ NetworkManager.getInstance().getActivity().getPackageName()));
			NetworkManager.getInstance().getActivity().startActivity(intent);
		} catch (Exception ignored) {}
	}
}
