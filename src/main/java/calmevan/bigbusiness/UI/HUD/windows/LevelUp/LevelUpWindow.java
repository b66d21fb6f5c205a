/*
 * Shows the level-up reward window in a WebView and posts the level-up to linked social networks.
 * create() runs on the UI thread: the first call builds the single instance, and later calls queue
 * update() and show() on WindowManager. update() stores the level, money and unlocked lists, then
 * sends one script that sets captions and money and passes createData()'s JSON to the page. Page
 * events arrive in call(). hide() and dismiss() clear isShow and let WindowManager show the next
 * window. hide() also posts to each network whose link and auth flag are set, paying postPrice
 * through addPostMoney().
 */
package calmevan.bigbusiness.UI.HUD.windows.LevelUp;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Timer;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.ViralUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpWindow extends BasicWindow implements JSInterface {
    public static Timer LevelUpTimer = new Timer();
    /**
     * True from update() until hide() or dismiss() runs.
     */
    public static boolean isShow = false;

    ArrayList<Contract> contracts;
    ArrayList<Element> buildings;
    int money;
    int premiumMoney;
    int level;
    /**
     * One fifth of money, set in createData(); it stays 0 until createData() first runs.
     */
    int postPrice;

    /**
     * postPrice is read when the callback is built, so a later createData() before the post
     * completes does not change the amount paid.
     */
    private Runnable addPostMoney() {
        final int price = postPrice;
        return new Runnable() {
            @Override
            public void run() {
                UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + price);
            }
        };
    }

    static LevelUpWindow instance;

    public static void free() {
        instance = null;
    }

    public static LevelUpWindow getInstance() {
        return instance;
    }

    /**
     * The first call builds the instance with empty lists and shows it. Later calls are queued
     * through WindowManager.add(), so they run when the manager reaches them; they are skipped
     * when both lists are null.
     */
    public static void create(final int level, final int money, final int premiumMoney, final ArrayList<Contract> contracts, final ArrayList<Element> buildings) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    instance = new LevelUpWindow(level, money, premiumMoney, new ArrayList<Contract>(), new ArrayList<Element>());
                    instance.show();
                } else {
                    if (contracts != null || buildings != null) {
                        WindowManager.getInstance().add(new Runnable() {
                            @Override
                            public void run() {
                                instance.update(level, money, premiumMoney, contracts, buildings);
                                instance.show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Keeps level and the lists, while money and premiumMoney stay 0 until update(). The window is
     * registered under "LevelUpWindow" both in JSInterfaceMap and as a WebView JavaScript
     * interface.
     */
    public LevelUpWindow(int level, int money, int premiumMoney, ArrayList<Contract> contracts, ArrayList<Element> buildings) {

        this.level = level;
        this.contracts = contracts;
        this.buildings = buildings;

        JSInterfaceMap.getInstance().addInterface(this, "LevelUpWindow");
        Window.addJavascriptInterface(this, "LevelUpWindow");

        Window.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                JSONObject args = new JSONObject();
                try {
                    args
                            .put("congratulations", LocaleManager.localize("Congratulations"))
                            .put("newLevel", LocaleManager.localize("newLevel"))
                            .put("level", LevelUpWindow.this.level)
                            .put("yourBonus", LocaleManager.localize("bonusCaption"))
                            .put("descr", LocaleManager.localize("levelupAvailableContracts"))
                            .put("thanks", LocaleManager.localize("Thanks"));

                    addContent("LevelUp/html/LevelUpWindow.html", "");
                } catch (JSONException e) {
                    BBLog.Error(e);
                }

                // Reached even after a JSONException. The loaded window is shown and hidden again,
                // and the overridden hide() also clears isShow, advances WindowManager and runs
                // its posting check before step().
                show();
                hide();
                WindowManager.getInstance().step();
            }
        });

        this.load();
    }

    @Override
    public void call(String name, ArrayList<String> params) {
        if (name.equals("close"))
            this.dismiss();
        // For a linked account, the tap flips the stored auth flag. Otherwise nothing happens when
        // getNetworkTypeChecked() returns 0; in any other case a start-game post is made, and its
        // callback re-renders from the stored fields so createData() rereads the link state.
        if (name.equals("fb")) {
            if (UserData.getInstance().isFacebookLinked()) {
                UserData.setFacebookAuth(!UserData.isFacebookAuth());
            } else {
                if (BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0) return;
                ViralUtils.postFBStartGame(new Runnable() {
                    @Override
                    public void run() {
                        update(level, money, premiumMoney, contracts, buildings);
                    }
                });
            }
        }
        if (name.equals("tw")) {
            if (UserData.getInstance().isTwitterLinked()) {
                UserData.setTwitterAuth(UserData.isTwitterAuth() ? false : true);
            } else {
                if (BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0) return;
                ViralUtils.postTWStartGame(new Runnable() {
                    @Override
                    public void run() {
                        update(level, money, premiumMoney, contracts, buildings);
                    }
                });
            }
        }
    }

    public void close() {
        this.hide();
    }

    protected String createData() throws JSONException {
        JSONObject con = new JSONObject();
        JSONObject els = new JSONObject();

        for (int i = 0; i < this.contracts.size(); i++) {
            // When the first output resource id is 3, the image comes from the first input
            // resource and the name from the contract. The key is still the output id, so several
            // such contracts overwrite one entry.
            String path = (contracts.get(i).outputs.get(0).getResource().getId() != 3) ? "../resources/res_" + contracts.get(i).outputs.get(0).getResource().getId() + ".jpg" : "../resources/res_" + contracts.get(i).getInputs().get(0).getResource().getId() + ".jpg";
            String name = (contracts.get(i).outputs.get(0).getResource().getId() != 3) ? contracts.get(i).outputs.get(0).getResource().getName() : contracts.get(i).name;

            JSONObject contractInfo = new JSONObject()
                    .put("name", name)
                    .put("image", path);

            con.put(String.valueOf(contracts.get(i).outputs.get(0).getResource().getId()), contractInfo);
        }

        for (int i = 0; i < this.buildings.size(); i++) {
            // Only buildings whose group id is 1 to 5 are listed, keyed by sprite name.
            if (buildings.get(i).getGroup().getGroupId() > 0 && buildings.get(i).getGroup().getGroupId() < 6) {
                JSONObject buildingInfo = new JSONObject()
                        .put("image", "images/house/" + buildings.get(i).getSpriteName() + ".jpg")
                        .put("name", buildings.get(i).getName());

                els.put(String.valueOf(buildings.get(i).getSpriteName()), buildingInfo);
            }
        }
        // "length" holds the full list sizes, including buildings the filter above skipped.
        con.put("length", this.contracts.size());
        els.put("length", this.buildings.size());

        JSONObject dat = new JSONObject();
        dat.put("contracts", con);
        dat.put("elems", els);


        Log.d("LevelUpWindow", "Contracts = " + con.toString() + "; elems = " + els.toString());
        // Integer division, e.g. money 1234 gives a postPrice of 246.
        postPrice = this.money / 5;
        if (UserData.getInstance().isFacebookLinked()) {
            // Newlines become <br> and "@?" becomes the highlighted amount: postPrice when linked,
            // otherwise the literal shown.
            dat.put("facebookText", LocaleManager.localize("fbPublish").replace("\n", "<br>").replace("@?", "<span style='color: #B45049'>" + String.valueOf(postPrice) + "</span>"));
        } else {
            dat.put("facebookText", LocaleManager.localize("fbAccess").replace("\n", "<br>").replace("@?", "<span style='color: #B45049'>" + String.valueOf(15) + "</span>"));
        }
        if (UserData.getInstance().isTwitterLinked()) {
            dat.put("twitterText", LocaleManager.localize("twitPublish").replace("\n", "<br>").replace("@?", "<span style='color: #B45049'>" + String.valueOf(postPrice) + "</span>"));
        } else {
            dat.put("twitterText", LocaleManager.localize("twitAccess").replace("\n", "<br>").replace("@?", "<span style='color: #B45049'>" + String.valueOf(25) + "</span>"));
        }
        Log.d("Auth", "is facebook = " + UserData.getInstance().isFacebookLinked() + "; is tw = " + UserData.getInstance().isTwitterLinked());
        // twitterAuth and facebookAuth report whether each account is linked. The Post flags
        // report the toggles flipped in call().
        dat.put("twitterAuth", UserData.getInstance().isTwitterLinked());
        dat.put("facebookAuth", UserData.getInstance().isFacebookLinked());
        dat.put("isTwitterPost", UserData.isTwitterAuth());
        dat.put("isFacebookPost", UserData.isFacebookAuth());
        return dat.toString();
    }

    /**
     * Posts to Twitter with a callback that adds the postPrice captured at this moment to money1.
     */
    public void twitterTap() {
        ViralUtils.postTWlevelUp(level, addPostMoney());
    }

    public void facebookTap() {
        ViralUtils.postFBlevelUp(level, addPostMoney());
    }

    /**
     * Re-renders from the stored fields without changing them.
     */
    public void forceUpdate() {
        this.update(this.level, this.money, this.premiumMoney, this.contracts, this.buildings);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LevelUpWindow.isShow = false;
        WindowManager.getInstance().showNext();
    }

    /**
     * Posting happens only after loading completes and outside the tutorial. Each network posts on
     * its own when it is linked and its auth flag is set, using postPrice from the latest
     * createData().
     */
    @Override
    public void hide() {
        super.hide();
        LevelUpWindow.isShow = false;
        WindowManager.getInstance().showNext();

        if (BigBusinessActivity.getInstance().isLoadComplete() && !UserData.getInstance().isTutorActive()) {
            if (UserData.getInstance().isFacebookLinked() && UserData.isFacebookAuth())
                facebookTap();
            if (UserData.getInstance().isTwitterLinked() && UserData.isTwitterAuth())
                twitterTap();
        }
    }

    /**
     * isShow is set before the script is built, so it stays true even when createData() throws and
     * nothing is loaded.
     */
    public void update(int level, int money, int premiumMoney, ArrayList<Contract> contracts, ArrayList<Element> buildings) {
        LevelUpWindow.isShow = true;

        this.level = level;
        this.contracts = contracts;
        this.buildings = buildings;
        this.money = money;
        this.premiumMoney = premiumMoney;

        try {
            // tutor is 0 when getTutor() equals Integer.MAX_VALUE and 1 otherwise. One script then
            // calls setCaptions with quoted string arguments, setMoney, update with createData()'s
            // JSON, and show.
            String str = "javascript: tutor=" + ((UserData.getInstance().getTutor() == Integer.MAX_VALUE) ? "0" : "1")
                    + ";setCaptions('"
                    + LocaleManager.localize("Congratulations")
                    + "', '"
                    + LocaleManager.localize("newLevel")
                    + "','"
                    + this.level
                    + "', '"
                    + LocaleManager.localize("bonusCaption")
                    + "', '"
                    + LocaleManager.localize("newContractsAndBuildingsAvalible")
                    + "','"
                    + LocaleManager.localize("Thanks")
                    + "');setMoney("
                    + money + ","
                    + premiumMoney
                    + "); update(" + this.createData() + "); show();";
            this.loadUrl(str);
        } catch (JSONException e) {
            Log.d("LevelUpWindow", "Error to update");
            BBLog.Error(e);
        }
    }
}
