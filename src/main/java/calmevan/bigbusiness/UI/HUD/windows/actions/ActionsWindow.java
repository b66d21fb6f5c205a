/*
 * Shows the action panel for a selected building in one shared web-view window driven by
 * javascript: calls. create builds the window lazily on the UI thread, and later calls point it at
 * a building through updateObject. updateObject sends that building's state as JSON to a page
 * function chosen by the building's state and the tutor value, then sends a tinted preview image
 * cached as a PNG file. Taps on the page come back through call, which runs
 * ActionsHandler.perform, opens SpeedUpWindow or reports progress. Hiding and dismissing close
 * SpeedUpWindow and clear the page first.
 */
package calmevan.bigbusiness.UI.HUD.windows.actions;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.TextRecord;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.texture.BitmapTinter;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.TextUtils;
import calmevan.bigbusiness.utils.TimeFormatter;
import calmevan.isoandengine.activity.GameActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionsWindow extends BasicWindow implements JSInterface {

	/**
	 * The single window; null until create first runs, and null again after free.
	 */
	static ActionsWindow instance;
	/**
	 * Maps "index_color_level" keys to the paths of PNGs already written to the cache directory,
	 * so each combination is rendered and written at most once while the map holds it.
	 */
	private static TreeMap<String, String> cache = new TreeMap<String, String>();
	/**
	 * The building the panel acts on; null until updateObject first runs, and getContent returns
	 * an empty script while it is null.
	 */
	PlacedBuilding object;
	/**
	 * The scene entity for object; its level picks the image, and its isBlocked flag feeds
	 * correctRoad on the house page.
	 */
	private BuildingEntity bbStaticObject;

	public ActionsWindow() {
		super(new PointF(75, 87));

		JSInterfaceMap.getInstance().addInterface(this, "ActionsWindow");
        Window.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
            	addContent("NewActionsWindow/html/NewActionsWindow.html", "");
                // The title is blank when the page finishes loading before any building is set.
                setTitle(object == null ? "" : object.getElement().getName());
                
            	show();
            	hide();
            	WindowManager.getInstance().step();
            }
        });
        load();
        
	}
	
	public static void create(final BuildingEntity so) {
		BBLog.InterfaceDebug("create: " + so);
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(instance==null)
            	{
            		instance = new ActionsWindow();
    				instance.show();
            	} else 
            	{
            		// Later calls apply so through updateObject before showing; a null so leaves
            		// the window as it is and does not show it.
            		if(so!=null){
    	            	instance.updateObject(so);
    	            	instance.show();
            		}
            	}

            }
        });
	}
	
	public static void disappear(){
		// Needs create to have run first; instance is null before that and after free.
		instance.hide();
	}
	
	@Override
	public void call(String order, ArrayList<String> tags) {
		if (order.equals("perform")) {
			// tags.get(0) must be the action code as decimal text, since parseInt throws
			// otherwise; the panel is dismissed right after perform returns.
			ActionsHandler.perform(object,
					Integer.parseInt(tags.get(0)));
			dismiss();
		} else if (order.equals("fast")) {
			SpeedUpWindow.create(object);
		} else if (order.equals("getPercent")) {
			// getPercent is answered by calling the page's updatePercent with the building's
			// current progress percent.
			loadUrl("javascript: " + "updatePercent("+object.getProgressPercent()+")");
		}
	}
	
	@Override
	public void dismiss() {
		// dismiss and hide both close SpeedUpWindow and run the page's clear() before the base
		// class, so neither path leaves the speed-up window open.
		SpeedUpWindow.closeWindow();
		loadUrl("javascript: " + "clear();");
		super.dismiss();
	}
	
	@Override
	public void hide() {
		SpeedUpWindow.closeWindow();
		loadUrl("javascript: " + "clear();");
		super.hide();
	}
	
	/**
	 * Builds one JSON object per speed-up action, in list order: the record's code as id, its text
	 * as label, its priority as isMain, plus the skyscraper flag. An empty list gives [].
	 */
	private JSONArray createActionsJSON(PlacedBuilding element)
			throws JSONException {
		
		JSONArray result = new JSONArray();

		ArrayList<TextRecord> actions = element.getSpeedUpActions();

		for (int i = 0, len = actions.size(); i < len; i++) {
			Log.d("MapObjectsActionsIds", "ActionId = "
					+ actions.get(i).getCode() + "; is main = "
					+ actions.get(i).isPriority());

			result.put(new JSONObject()
					.put("id", actions.get(i).getCode())
					.put("label", actions.get(i).getText())
					.put("isMain", actions.get(i).isPriority())
					.put("isSkyscraper", element.getElement().getConfig().isSkyscraper()));
		}
		
		return result;
	}
	
	/**
	 * Same as createActionsJSON but without the skyscraper flag; shine copies the priority, so
	 * only priority actions are marked to shine.
	 */
	private JSONArray createActionsJSONForFirstStepTutor(PlacedBuilding element)
			throws JSONException {
		
		JSONArray result = new JSONArray();

		ArrayList<TextRecord> actions = element.getSpeedUpActions();

		for (int i = 0, len = actions.size(); i < len; i++) {
			
			result.put(new JSONObject()
					.put("id", actions.get(i).getCode())
					.put("label", actions.get(i).getText())
					.put("isMain", actions.get(i).isPriority())
					.put("shine", actions.get(i).isPriority())
					);
		}
		
		return result;
	}
	
	/**
	 * Values sent as type to the house page function; getContent makes the choice.
	 */
	private static final int TYPE_DEMOLISH = 0;

	private static final int TYPE_GOTOFAST = 1;

	private static final int TYPE_UPGRADE = 2;

	/**
	 * Returns a script such as update({...}); that the caller prefixes with javascript:. Upgrading
	 * or constructing buildings use the Upgr function, and roads, producing buildings and
	 * skyscrapers use the House function. All other buildings use update. While the tutor value is
	 * not Integer.MAX_VALUE, the tutor variant of each is used. Any exception is logged and yields
	 * an empty script.
	 */
	private String getContent() {
		if (object == null) {
			return "";
		} else {
			try {
				StringBuilder sb = new StringBuilder();

				if (object.isUpgrading() || object.isConstructing()) {
					StringBuilder des = new StringBuilder();
					// Only upgrading buildings get a caption, with the level number in bold; a
					// constructing one gets an empty caption.
					if (object.isUpgrading()) {
						des.append("<br>").append(
								LocaleManager.localize("underUpgrading")
										.replace("@?",
												TextUtils.bold(String
														.valueOf(object
																.getCurrentLevel()
																.getLevelNumber()))));
					}
					sb.append(UserData.getInstance().getTutor()!=Integer.MAX_VALUE ? "updateTutorUpgr(":"updateUpgr(").append(
							new JSONObject()
									.put("caption", des.toString())
									.put("speedUp",
											LocaleManager.localize("fast"))
									.put("timeleft",
											TimeFormatter
													.format_HHMMSS(object
															.getTimeLeft()))
									.put("timerCounter", object.getTimeLeft())
									.put("percent", object.getProgressPercent())
									.put("upgrTime",
											object.getCurrentLevel()
													.getBuildTime()))
							.append(");");
					return sb.toString();
				} else {
					if (object.getElement().getConfig().isRoad()
							|| object.isProducing()
							|| object.getElement().getConfig().isSkyscraper()) {
						
						Log.d("ActionsWindowLog", "CP1");
						
						int type = TYPE_DEMOLISH;
						
						// isRoad is tested first, so a producing road still gets TYPE_DEMOLISH,
						// and a producing skyscraper falls through to TYPE_UPGRADE.
						if (object.getElement().getConfig().isRoad())
							type = TYPE_DEMOLISH;
						else if (object.isProducing() && !object.getElement().getConfig().isSkyscraper())
							type = TYPE_GOTOFAST;
						else
							type = TYPE_UPGRADE;
						
						String updateFunc =  UserData.getInstance().getTutor()!=Integer.MAX_VALUE ? "updateTutorHouse(":"updateHouse(";
						Log.d("ActionsWindowLog", "CP2: ContractProd = "+object.getActiveContract()+" ;type = "+type );
						// upgrTime is the active contract's manufactureTime while producing, else
						// 0. descrPr is empty unless producing; when the config has isMoney2 it
						// names the first input resource after the buildingSell text, and
						// otherwise it fills nowProducing with the contract name. descrHouse reads
						// current/top when the top level number is not 1, e.g. level 2 of 5 puts
						// "2/5" in place of "@?". correctRoad here comes from the stored entity,
						// whereas the plain update path reads object.getView().
						sb.append(
								updateFunc)
								.append(new JSONObject()
										.put("caption", object.getInfoText())
										.put("actions",
												createActionsJSON(object))
										.put("timeleft",
												TimeFormatter.format_HHMMSS(object
														.getTimeLeft()))
										.put("timerCounter", object.getTimeLeft())
												.put("percent",
														object.getProgressPercent())
														.put("upgrTime",
																object.isProducing() ? object.getActiveContract().manufactureTime : 0)
																.put("speedUp",
																		LocaleManager.localize("fast"))
										.put("type", type)
										.put("isShowMainButton", !object
												.getElement().getConfig()
												.isSkyscraper())
										.put("descrPr", !object.isProducing() ? "" : object.getElement().getConfig().isMoney2()?
												(LocaleManager
														.localize("buildingSell") +
														": " +
														object.getActiveContract().getInputs().get(0).getResource().getName())
												: LocaleManager
														.localize("nowProducing")
														.replace(
																"@?",
																object
																		.getActiveContract().name
														))
										.put("descrHouse",
												object.getElement().getConfig().getTopLevel().getLevelNumber() != 1?LocaleManager
														.localize("currentProcessingUpgrade")
														.replace(
																"@?",
																String.valueOf(object
																		.getCurrentLevel().getLevelNumber())+"/"+object.getElement().getConfig().getTopLevel().getLevelNumber())
																		:"")
										.put("correctRoad",bbStaticObject.isBlocked())
										.put("hasNoRoad",LocaleManager.localize("hasNoRoad"))
										)
								.append(");");
						Log.d("ActionsWindowLog", "CP3");
						BBLog.InterfaceDebug(sb.toString());		
						Log.d("ActionsWindowLog", "1)"+sb.toString());
						return sb.toString();
					} else if (UserData.getInstance().getTutor()!=Integer.MAX_VALUE) {
						// The tutor page gets no road flag, and only priority actions are marked
						// to shine.
						sb.append("updateTutor(")
								.append(new JSONObject()
												.put("caption",
														object.getInfoText())
												.put("actions",
														createActionsJSONForFirstStepTutor(object))
												.put("descr",
														object.getElement().getConfig().getTopLevel().getLevelNumber() != 1?LocaleManager
																.localize("currentProcessingUpgrade")
																.replace(
																		"@?",
																		String.valueOf(object
																				.getCurrentLevel().getLevelNumber())+"/"+object.getElement().getConfig().getTopLevel().getLevelNumber()):"")
												)
								.append(");");
						return sb.toString();
					} else {
						sb.append("update(")
								.append(new JSONObject()
												.put("caption",
														object.getInfoText())
												.put("actions",
														createActionsJSON(object))
												.put("descr",
														object.getElement().getConfig().getTopLevel().getLevelNumber() != 1?LocaleManager
																.localize("currentProcessingUpgrade")
																.replace(
																		"@?",
																		String.valueOf(object
																				.getCurrentLevel().getLevelNumber())+"/"+object.getElement().getConfig().getTopLevel().getLevelNumber()):"")
												.put("correctRoad", object.getView().isBlocked())
												.put("hasNoRoad",LocaleManager.localize("hasNoRoad"))
												)
								.append(");");
						Log.d("ActionsWindowLog", "2)"+sb.toString());
						return sb.toString();
					}
				}
			} catch (Exception tor) {
				BBLog.Error(tor);
				return "";
			}

		}
	}

	public void updateObject(BuildingEntity so) {
		try{
			if (so == null)
				return;
			bbStaticObject = so;
			object = so.getLogic();
			setTitle(object.getElement().getName());

			// object and bbStaticObject are set before this, so getContent describes the new
			// building.
			loadUrl("javascript: " + getContent());

			// The image step has its own try, so a failure there is logged while the text already
			// sent stays on the page.
			try {
				{

					int number = object.getElement().getIndex();
					int color = object.getColor();
					int level = bbStaticObject.computeLevel();

					BBLog.InterfaceDebug("so: "+bbStaticObject+" lvl: "+level);

					
					// E.g. element index 12, color 3 and level 2 give the key "12_3_2".
					String key = number + "_" + color + "_" + level;
					String filename = null;

					if (cache.containsKey(key)) {
						filename = cache.get(key);
					} else {

						Bitmap bmp = BitmapTinter.buildTintedBitmap(number,
								level, color);

						// createTempFile adds a unique part to the name, with the index as the
						// suffix, and deleteOnExit asks for the file to be removed when the VM
						// exits.
						File file = File.createTempFile("actionwnd",
								String.valueOf(number), GameActivity
										.getInstance().getCacheDir());
						file.deleteOnExit();

						FileOutputStream out = new FileOutputStream(file);
						try {
							// PNG is lossless, so the quality argument 0 does not lower the image
							// quality.
							bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
						} finally {
							out.close();
						}

						filename = file.getPath();

						cache.put(key, filename);

						// The bitmap is recycled once it is written; only the file path is kept in
						// the cache.
						bmp.recycle();

					}
					loadUrl("javascript: " + "updateImage('file://"+filename +"');");

				}
			} catch (Exception tor) {
				BBLog.Error(tor);
			}

			
		}catch (Exception tor) {
				BBLog.Error(tor);
			}
	}
	
	/**
	 * Only drops the static reference, so the next create builds a fresh window; the old window is
	 * neither hidden nor dismissed here.
	 */
	public static void free(){
		instance = null;
	}
	
}
