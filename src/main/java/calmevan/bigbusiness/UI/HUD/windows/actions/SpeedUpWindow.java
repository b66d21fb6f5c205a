/*
 * Shows a single WebView popup that lists speed-up actions for a placed building. create runs on
 * the UI thread. Its first call builds the window: the constructor registers the window as a
 * JavaScript bridge and loads the page, and when loading finishes the HTML content is added, the
 * window is shown and hidden, and the window manager is stepped. Later calls send the building's
 * actions to the page as JSON through update. The page calls back into makeFast or close.
 */
package calmevan.bigbusiness.UI.HUD.windows.actions;

import android.graphics.PointF;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.TextRecord;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeedUpWindow extends BasicWindow {

	private PlacedBuilding object;

	public SpeedUpWindow(final PlacedBuilding building) {
		super(new PointF(50, 70));
		// JavaScript on the loaded page reaches makeFast and close under the name "SpeedUpWind".
		Window.addJavascriptInterface(this, "SpeedUpWind");
		Window.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				addContent("NewActionsWindow/html/speedUpWindow.html", "");
				show();
				hide();
				WindowManager.getInstance().step();
			}
		});
		load();
	}

	public void close() {
		dismiss();
	}

	public void makeFast(String id) {
		soundClick();
		// The id comes from the page and is one of the TextRecord codes sent by update. parseInt
		// throws on a non-numeric string.
		ActionsHandler.perform(object, Integer.parseInt(id));
		ActionsWindow.create(object.getView());
		ActionsWindow.disappear();
		close();
	}

	public void update(PlacedBuilding building) {
		object = building;
		try {
			JSONObject jobj = new JSONObject();
			JSONArray jarr = new JSONArray();
			ArrayList<TextRecord> list;
			// A building that is neither constructing nor producing offers its own speed-up
			// actions. Otherwise the list is built by getActionsMakeThisFast.
			if (!object.isConstructing()
					&& !object.isProducing())
				list = object.getSpeedUpActions();
			else {
				list = getActionsMakeThisFast(object);
			}
			int counter = list.size();
			for (int i = 0; i < counter; i++)
				jarr.put(new JSONObject().put("id", list.get(i).getCode())
						.put("label", list.get(i).getText())
						.put("isMain", list.get(i).isPriority()));
			jobj.put("actions", jarr);
			jobj.put("caption", LocaleManager.localize("fast"));
			// Unless the tutor value is Integer.MAX_VALUE, the page gets updateTutor with blink 1
			// for a producing building and 3 otherwise.
			if(UserData.getInstance().getTutor()!=Integer.MAX_VALUE)
			{
				jobj.put("blink", object.isProducing()?1:3);
				loadUrl("javascript: updateTutor(" + jobj.toString() + ");");
			}
			else
				loadUrl("javascript: update(" + jobj.toString() + ");");
		} catch (Exception e) {
			// Any failure while building the JSON is logged, and the window is still shown.
			BBLog.Error(e);
		}
		show();
	}

	private ArrayList<TextRecord> getActionsMakeThisFast(PlacedBuilding building) {
		// The argument is overwritten, so the list always describes the building stored by update.
		building = object;
		ArrayList<TextRecord> list = new ArrayList<TextRecord>();
		// A building that is neither constructing nor upgrading gets one immediate-finish action,
		// code 11. For factories it is priced at the build cost, otherwise at the active
		// contract's fastTime.
		if (!building.isConstructing()
				&& !building.isUpgrading()) {
				Log.d("CompleteContract", "there "+building.getActiveContract().fastTime);
				list.add(new TextRecord(11, LocaleManager
					.localize("popupMakeImmediatly").replace("@?",
							"" + (building.getElement().getConfig().isFactory() ? UserMap.getBuildCost(building) : building.getActiveContract().fastTime))));
		} else {
				Log.d("CompleteContract", "here");
			if (building.isConstructing()
					|| building.isUpgrading()) {
				list.add(new TextRecord(9, LocaleManager.localize("popupMakefaster1")
						.replace("@?",
								"" + building.getCurrentLevel().getX1X())));
				// With getTimeLeft at 7200, the list is codes 9, 10 and 11. With 1800 it is only 9
				// and 11.
				if (building.getTimeLeft() > 3600)
					list.add(new TextRecord(10, LocaleManager
							.localize("popupMakefaster5").replace("@?",
									"" + building.getCurrentLevel().getX5X())));
			}
			list.add(new TextRecord(11, LocaleManager
					.localize("popupMakeImmediatly").replace("@?",
							"" + building.getCurrentLevel().getXnY())));
		}
		return list;
	}

	static SpeedUpWindow instance;

	public static void closeWindow() {
		if (instance != null)
			instance.close();
	}

	public static void create(final PlacedBuilding building) {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// A null building with an existing window does nothing.
				if (instance == null) {
					instance = new SpeedUpWindow(building);
					instance.show();
				} else if (building != null) {
					instance.update(building);
					instance.show();
				}
			}
		});
	}

	public static void free() {
		// After this, the next create builds and loads a new window.
		instance = null;
	}

}
