/*
 * Builds one clickable HUD icon for a sale, with a countdown label along its bottom edge. The
 * constructor takes the numeric id from the part of the key before the first hyphen and picks a
 * background. Only when a background is found does it add the label and the click handler and
 * clear resNotFound. startTimer then copies the sale's remaining seconds and schedules changeTime
 * on GameTimer every 1000 ms; each tick lowers the count and redraws the label on the UI thread.
 * When the count is already zero, the whole share panel is rebuilt and this icon's timer is
 * cancelled.
 */
package calmevan.bigbusiness.UI.HUD.SharePart;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.calmevan.network.sales.Sale;
import com.calmevan.network.sales.Sales;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.Bank.CurrencyWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.ShareWindow.ShareWindow;
import calmevan.bigbusiness.UI.standart.ShareWindow.SmallShareWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.utils.TimeFormatter;
import calmevan.isoandengine.utils.timer.TimerCallback;
import calmevan.isoandengine.utils.timer.TimerItem;

public class ShareIcon extends RelativeLayout {
    /**
     * Sale key used both to look the sale up in Sales and to open the detail windows; its first
     * hyphen-separated segment is the numeric id.
     */
    String key;
    /**
     * Stays true when no background drawable was found, which keeps startTimer from scheduling
     * anything.
     */
    private boolean resNotFound = true;
    Sale share;
    /**
     * Local countdown in seconds, seeded from the sale in startTimer and decremented by
     * changeTime.
     */
    int timeLeft;
    TimerItem timerItem;
    private int shareID;
    StrokeTextView timer;

    public ShareIcon(String key, Sale share) {
        super(BigBusinessActivity.getInstance());
        this.share = share;
        this.key=key;
        // For example, key "12-3" gives shareID 12; a first segment that is not a decimal integer
        // makes parseInt throw NumberFormatException and the icon is never built.
        shareID = Integer.parseInt(key.split("-")[0]);
        if (setBackground()) {
            timerInitialize();
            clickInitialize();
            resNotFound = false;
        }
    }

    final void changeTime() {
        if (timeLeft != 0)
            timeLeft--;
        else {
            // The sale has expired: rebuild the panel and stop this icon's timer
            BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StandardHud.getInstance().getSharePanel().removeAllViews();
                    StandardHud.getInstance().getSharePanel().update();
                    GameTimer.getTimer().cancelTimer(timerItem);
                }
            });
        }
        // Runs on every tick, including the one that triggers the rebuild, so the label always
        // shows the current count; views are only touched through runOnUiThread.
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timer.setText(TimeFormatter.format_HHMMSS(timeLeft));
                timer.requestLayout();
            }
        });
    }

    private void clickInitialize() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 3 open the full ShareWindow, 2 and 4 the small one, and 6 and 7 a
                // new CurrencyWindow; any other type opens nothing.
                switch (share.getType()) {
                    case 1: {
                        ShareWindow.getInstance().showWindow(key);
                        break;
                    }
                    case 2: {
                        SmallShareWindow.getInstance().showWindow(key);
                        break;
                    }
                    case 3:{
                        ShareWindow.getInstance().showWindow(key);
                        break;
                    }
                    case 4:{
                        SmallShareWindow.getInstance().showWindow(key);
                        break;
                    }
                    case 6:{
                        new CurrencyWindow().show();
                        break;
                    }
                    case 7:{
                        new CurrencyWindow().show();
                        break;
                    }

                }
                // Runs after every click, whatever the type.
                HudData.getInstance().changeExpandButton(null);
            }
        });

    }

    // Picks the background drawable by sale type; returns false when no icon exists
    private boolean setBackground() {
        int recource;
        // The type is read from the Sales map by key rather than from the share field, so the key
        // must be present in Sales when the icon is built.
        switch (Sales.getSales().get(key).getType()) {
            case 2: {
                recource = 2130837637;
                break;
            }
            case 3: {
                recource = 2130837659;
                break;
            }
            case 4: {
                recource = 2130837662;
                break;
            }
            case 6: {
                recource = 2130837689;
                break;
            }
            case 7: {
                recource = 2130837690;
                break;
            }
            default:{
                // Type 1 and any type without a fixed drawable ask HudData for an icon by shareID.
                recource=HudData.getInstance().getShareIcoByShareID(shareID);
            }
        }

        // A result of -1 means no icon; the constructor then leaves the view without label, click
        // handler or timer.
        if (recource == -1)
            return false;
        setBackgroundResource(recource);
        return true;
    }

    private void timerInitialize() {
        timer = new StrokeTextView(BigBusinessActivity.getInstance());
        timer.setTextColor(0xffE0E0E0);
        timer.setStrokeColor(Color.DKGRAY);
        timer.setText(TimeFormatter.format_HHMMSS(timeLeft));
        // Text size is in raw pixels, 1/4.5 of the default icon height; a 90 px icon gives 20 px
        // text.
        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize().y / 4.5f);
        timer.setGravity(Gravity.CENTER);
        timer.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        // The label is 24% of the icon height and sits 6.5% above the bottom; a 100 px icon gives
        // a 24 px label with a 6 px margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (HudData.getInstance().getDefaultShareIconSize().y*0.24));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin=(int) (HudData.getInstance().getDefaultShareIconSize().y*0.065);
        addView(timer, params);
    }

    public Point getSize(){
        return HudData.getInstance().getDefaultShareIconSize();
    }

    public int getTimeLeft() {
        // Returns the sale's own remaining time, not the local countdown; SharePanel sorts icons
        // by this value.
        return share.getTimeLeft();
    }

    public void startTimer() {
        if(!resNotFound){
            timeLeft=share.getTimeLeft();
            // The handle is kept so that stopTimer and the expiry branch in changeTime can cancel
            // this schedule.
            timerItem = GameTimer.getTimer().scheduleInfinite(new TimerCallback() {
                @Override
                public void Callback(Object tag) {
                    changeTime();
                }
            }, 1000);
        }
    }

    public void stopTimer(){
        GameTimer.getTimer().cancelTimer(timerItem);
    }


}
