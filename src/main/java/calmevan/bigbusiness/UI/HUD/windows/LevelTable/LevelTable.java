/*
 * Shows the experience-level table in a WebView. Once the page loads, getTable() is sent to the
 * page's update() function, then the window is shown and WindowManager.step() runs.
 */
package calmevan.bigbusiness.UI.HUD.windows.LevelTable;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import calmevan.bigbusiness.UI.HUD.windows.UIWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelTable extends UIWindow {

    public LevelTable() {
        Window.addJavascriptInterface(this, "tableWindow");

        Window.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A JSONException is only printed; the window is still shown and the manager still
                // steps.
                try {
                    Window.loadUrl("javascript: update(" + getTable() + ");");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                show();
                WindowManager.getInstance().step();
            }
        });

        inflate("file:///android_asset/UI/LevelTable/html/LevelTable.html");
    }

    /**
     * Returns the player's level under "userLevel" plus one {level, exp} object per table row
     * keyed by row index. For example, two rows give keys "userLevel", "0" and "1".
     */
    public String getTable() throws JSONException {
        JSONObject levelTable = new JSONObject();
        levelTable.put("userLevel", UserData.getInstance().getLevel());

        for (int i = 0; i < ExperienceTable.getInstance().getEntries().size(); i++) {
            JSONObject level = new JSONObject();

            level.put("level", ExperienceTable.getInstance().getEntries().get(i).getLevel());
            level.put("exp", ExperienceTable.getInstance().getEntries().get(i).getExp());

            levelTable.put(String.valueOf(i), level);
        }
        return levelTable.toString();
    }
}
