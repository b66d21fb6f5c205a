/*
 * Central state for the more-games list. loadMoreGames first records each installed non-system
 * package with its versionCode in entriesByPackage, then requests the server list. updateEntries
 * turns the response into entries, comparing each server build with the installed one, and
 * restarts the icon loader. The adapter, loader and click handlers share entries, iconCache and
 * adapter, and setLoading reports the outcome to the weakly held listener.
 */
package com.calmevan.network.moregames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ListAdapter;

import com.calmevan.network.NetworkConfig;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import calmevan.bigbusiness.game.BigBusinessActivity;

public final class MoreGamesController {
	final Activity activity;
	/**
	 * Weak so the controller does not keep a closed dialog alive; null until a dialog registers.
	 */
	WeakReference<LoadListener> listener;

	ArrayList<GameEntry> entries = new ArrayList<GameEntry>();
	/**
	 * Installed packages seen by registerPackage, keyed by package name; used only for state and
	 * launch intents.
	 */
	private HashMap<String, GameEntry> entriesByPackage = new HashMap<String, GameEntry>();
	/**
	 * Bitmaps keyed by package name; soft references let the system reclaim them under memory
	 * pressure.
	 */
	final HashMap<String, SoftReference<Bitmap>> iconCache = new HashMap<String, SoftReference<Bitmap>>();
	private IconLoader iconLoader;
	MoreGamesAdapter adapter;

	public MoreGamesController(Activity activity) {
		this.activity = activity;
		this.adapter = new MoreGamesAdapter(this, activity);
	}

	private void registerPackage(String packageName) {
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			GameEntry entry = new GameEntry(this,
					packageName, "", "", pm.getLaunchIntentForPackage(packageName), GameEntry.STATE_INSTALLED, info.versionCode
				);
			entriesByPackage.put(packageName, entry);
		} catch (PackageManager.NameNotFoundException e) {
			// The package is no longer installed; forget it so computeState reports NOT_INSTALLED.
			entriesByPackage.remove(packageName);
		}
	}

	private int getVersionCode() {
		// -1 is sent when the app's own package info cannot be read.
		int version = -1;
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			version = pi.versionCode;
		} catch (Exception e) {
		}
		return version;
	}

	private int computeState(String packageName, int responseVersion) {
		GameEntry entry = entriesByPackage.get(packageName);
		if (entry != null) {
			// Example: installed versionCode 5 with server build 7 gives UPDATE_AVAILABLE; a
			// server build of 5 or less gives INSTALLED.
			if (responseVersion > entry.latestBuild) {
				return GameEntry.STATE_UPDATE_AVAILABLE;
			} else {
				return GameEntry.STATE_INSTALLED;
			}
		} else {
			return GameEntry.STATE_NOT_INSTALLED;
		}
	}

	private Intent getLaunchIntent(String packageName) {
		GameEntry entry = entriesByPackage.get(packageName);
		return entry != null ? entry.launchIntent : null;
	}

	public final void loadMoreGames() {
		for (ApplicationInfo info : activity.getPackageManager().
				getInstalledApplications(PackageManager.GET_META_DATA)) {
			String packageName = info.packageName;
			int flags = info.flags;
			// skip system apps and updated system apps
			int filterMask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
			if ((flags & filterMask) == 0) {
				registerPackage(packageName);
			}
		}
		// Query holds the app's own package name and versionCode, plus a stored offer device id
		// when the preferences have one.
		String params = "mg&platform=android&proj="+activity.getPackageName()+"&vercode="+getVersionCode();
		SharedPreferences prefs = activity.getSharedPreferences("OfferWallPrefrences",0);
		if (prefs.contains("emuDevID")) {
		   String offerUdid = null; 
            try {
		   	   // getString throws ClassCastException if the key holds a non-string value; the id
		   	   // is then left out.
		   	   offerUdid = prefs.getString("emuDevID", "");
            }
            catch (ClassCastException ex) {}
		   if (offerUdid != null) {
		       params += "&offerUdid=" + offerUdid;
		   }
		}
		RequestManager.getInstance().get(NetworkConfig.url("http://offers.example/ourgames.php"), params, 
			new MoreGamesCallback(this)
		);
	}

	public final void refreshPackage(String packageName) {
		registerPackage(packageName);
		for (GameEntry entry : entries) {
			if (entry.packageName.equals(packageName)) {
				// registerPackage above refreshed the install record, so comparing it with the
				// stored server build gives the current state.
				entry.state = computeState(packageName,  entry.latestBuild);
				entry.launchIntent = (entry.state == GameEntry.STATE_NOT_INSTALLED) ?
					null : getLaunchIntent(packageName);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	protected final void setLoading(boolean loading) {
		if (listener != null) {
			LoadListener loadListener = listener.get();
			if (loadListener != null) {
				if (loading) {
					loadListener.onLoaded();
				} else {
					loadListener.onFailed();
				}
			}
		}
	}

	/**
	 * Rebuilds entries from the server list; an item without latestBuild, or with a field of the
	 * wrong type, is skipped. urls is filled alongside entries, so index i refers to the same game
	 * in both, which IconLoader relies on. Returns true if at least one entry was kept.
	 */
	public final boolean updateEntries(ArrayList<HashMap<String, Object>> list) {
		ArrayList<String> urls = new ArrayList<String>();
		entries.clear();
		for (HashMap<String, Object> datum : list) {
			try {
				String packageName = (String)datum.get("package");
				String name = (String)datum.get("name");
				String description = null;
				String appUrl = null;
				if (datum.containsKey("desc")) {
					description = (String)datum.get("desc");
				}
				if (datum.containsKey("appUrl")) {
					appUrl = (String)datum.get("appUrl");
				}
				Object latestBuild = datum.get("latestBuild");
				if (latestBuild == null) {
					continue;
				}
				// Only an Integer is accepted; any other number type throws and drops the item.
				int latestVersionCode = (Integer)latestBuild;
				String url = (String)datum.get("iconUrl");

				int state = computeState(packageName, latestVersionCode);
				Intent launchIntent = (state == GameEntry.STATE_NOT_INSTALLED) ?
					null : getLaunchIntent(packageName);

				GameEntry entry = new GameEntry(this, packageName, name, description, launchIntent,
					state, latestVersionCode
				);
				entry.iconUrl = url;
				entry.appUrl = appUrl;
				entries.add(entry);
				urls.add(url);
			}
			catch (ClassCastException ex) {}
		}
		// The adapter's change notice runs on the UI thread of the game activity's shared
		// instance.
		BigBusinessActivity.getInstance().runOnUiThread(new UpdateListRunnable(this));
		// Stop the previous loader so its pending callbacks stop storing icons and chaining
		// requests for the old list.
		if (iconLoader != null) {
		   iconLoader.stop();
		}
		iconLoader = new IconLoader(this);
		iconLoader.start(urls);
		return (entries.size() > 0);
	}

	public final ListAdapter getAdapter() {
		return adapter;
	}
}
