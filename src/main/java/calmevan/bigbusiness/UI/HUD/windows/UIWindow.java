/*
 * Base for game dialogs whose content is usually a transparent, non-zooming WebView sized as a
 * fraction of the screen. Every constructor adds the window to a static list, which
 * closeAllWindows walks, and converts the requested size into pixels in mSize at construction.
 * show, hide and dismiss post the Dialog work to the UI thread but change the activity's
 * loadCounter at once: show adds one, and hide or dismiss takes one. inflate loads a page and sets
 * the content view; loadUrl later queues script calls through the handler, which is bound to the
 * thread that built the window.
 */
package calmevan.bigbusiness.UI.HUD.windows;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;

public class UIWindow extends Dialog {
    /**
     * Every window ever constructed. This class never removes entries, so closeAllWindows also
     * reaches windows that are already closed.
     */
    private static ArrayList<UIWindow> windows = new ArrayList<UIWindow>();
    protected final Point mSize = new Point();
    /**
     * When true, dispatchKeyEvent consumes every key without acting on it.
     */
    private boolean mDispatchKeyEvent = false;
    protected boolean isFirst = true;
    protected Handler handler = new Handler();
    public WebView Window;
    /**
     * Cached result of getPercentSize, computed by the first window that needs it and shared by
     * all later ones; the screen is not measured again.
     */
    public static PointF persentSize;

    protected UIWindow() {
        this(new PointF(100.0f, 100.0f));
    }

    protected UIWindow(PointF size) {
        // dialog theme resource id
        super(BigBusinessActivity.getInstance(), 2131099648);
        windows.add(this);
        checkSize(size);
        // The settings below turn on JavaScript for the page bridge, make the background
        // transparent, and turn off zoom, password saving, caching and scroll bars.
        this.Window = new WebView(BigBusinessActivity.getInstance());
        this.Window.getSettings().setJavaScriptEnabled(true);
        this.Window.setBackgroundColor(0);
        this.Window.getSettings().setSupportZoom(false);
        this.Window.getSettings().setLightTouchEnabled(false);
        this.Window.setDrawingCacheEnabled(false);
        // Returning true consumes every long press, so the WebView shows no selection or context
        // menu.
        this.Window.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return true;
            }
        });
        this.Window.getSettings().setSavePassword(false);
        this.Window.getSettings().setAppCacheEnabled(false);
        this.Window.setPersistentDrawingCache(0);
        this.Window.setVerticalScrollBarEnabled(false);
        this.Window.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Builds no WebView, so Window stays null and only inflate(ViewGroup) can supply content.
     */
    protected UIWindow(PointF size, boolean isInAsset) {
        // dialog theme resource id
        super(BigBusinessActivity.getInstance(), 2131099648);
        windows.add(this);
        checkSize(size);
    }

    /**
     * Walks the view tree depth first, detaching ImageView bitmaps and recycling them; nested
     * groups are cleared by recursion. Image drawables must be BitmapDrawables, or the cast throws
     * ClassCastException.
     */
    public static void clear(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                clear((ViewGroup) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ImageView && ((ImageView) group.getChildAt(i)).getDrawable() != null) {
                Drawable drawable = ((ImageView) group.getChildAt(i)).getDrawable();
                ((ImageView) group.getChildAt(i)).setImageDrawable(null);
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
            // Releases this group's own background bitmap. Because the check sits inside the child
            // loop, a group with no children keeps its background.
            if (group.getBackground() != null) {
                Drawable background = group.getBackground();
                group.setBackgroundDrawable(null);
                if (background instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) background;
                    bd.getBitmap().recycle();
                }
            }
        }
    }

    /**
     * Each dismiss is wrapped so that one failing window does not stop the rest. Every call
     * decrements loadCounter, including calls for windows already closed.
     */
    public static void closeAllWindows() {
        for (UIWindow window : windows) {
            try {
                synchronized (window) {
                    window.dismiss();
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Returns the percent of the screen a 100-unit window takes on each axis. On 1280x720 with
     * xdpi over 240: 1280*4/5*100/1280 = 80 each. On 1024x600: 80000/1024 = 78.1 and 48000/600 =
     * 80. On 480x320: ratio = 1.5, so x = 100 and y = 90. A ratio of exactly 5:3 gives 100 each.
     */
    public static PointF getPercentSize() {
        PointF retval = new PointF();
        DisplayMetrics displaymetrics = new DisplayMetrics();        BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Point screenSize = BigBusinessActivity.getInstance().getScreenSize();
        if (displaymetrics.xdpi > 240 && screenSize.x > 1024) {
            // Uses integer arithmetic, so truncation can give 79. For example, with y=1081:
            // 1081*4=4324, 4324/5=864, and 86400/1081=79.
            retval.y = BigBusinessActivity.getInstance().getScreenSize().y * 4 / 5 * 100 / BigBusinessActivity.getInstance().getScreenSize().y;
            retval.x = BigBusinessActivity.getInstance().getScreenSize().x * 4 / 5 * 100 / BigBusinessActivity.getInstance().getScreenSize().x;
        } else if (screenSize.x >= 800 && screenSize.y >= 480) {
            retval.x = 80000 / (float) (screenSize.x);
            retval.y = 48000 / (float) (screenSize.y);
        } else {
            // Reached only on screens narrower than 800 or shorter than 480 pixels that did not
            // take the first branch.
            float ratio = (float) (screenSize.x) / (float) (screenSize.y);
            if (ratio > 5.0f / 3.0f) {
                retval.y = 100;
                retval.x = retval.y / ratio * (5.0f / 3.0f);
            }
            if (ratio <= 5.0f / 3.0f) {
                retval.x = 100;
                retval.y = retval.x * (ratio) / (5.0f / 3.0f);
            }
        }
        return retval;
    }

    public void checkSize(PointF size) {
        Point screenSize = BigBusinessActivity.getInstance().getScreenSize();
        // A requested size of exactly 666 by 666 is kept as pixels and skips screen scaling.
        if (size.x == 666 && size.y == 666) {
            mSize.x = (int) size.x;
            mSize.y = (int) size.y;
        } else {
            if (persentSize == null) {
                persentSize = getPercentSize();
            }
            // In the second branch, 100 units map to 800x480 pixels on any screen. On 1024x600, 75
            // units give 75*(80000/1024)/10000*1024 = 600 pixels wide and 360 high. In the first
            // branch on 1280x720, they give 768x432.
            mSize.x = (int) ((size.x * persentSize.x / 10000f) * screenSize.x);
            mSize.y = (int) ((size.y * persentSize.y / 10000f) * screenSize.y);
        }
    }

    /**
     * Dialog.dismiss runs later on the UI thread, while loadCounter drops at once on the calling
     * thread.
     */
    public void dismiss() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIWindow.super.dismiss();
            }
        });
        BigBusinessActivity.loadCounter--;
    }

    /**
     * The consume flag is checked first. Back then calls WindowManager.showNext before normal
     * handling, but only when UserData is missing or the tutorial value equals Integer.MAX_VALUE;
     * in every other case keys are refused.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (isDispatchKeyEvent()) {
            return true;
        } else if (UserData.getInstance() == null || UserData.getInstance().getTutor() == Integer.MAX_VALUE) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                WindowManager.getInstance().showNext();
            }
            return super.dispatchKeyEvent(keyEvent);
        } else {
            return false;
        }
    }

    protected int height() {
        return this.Window.getHeight();
    }

    /**
     * Takes the same steps as dismiss: a posted Dialog.dismiss and an immediate loadCounter
     * decrement.
     */
    public void hide() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIWindow.super.dismiss();
            }
        });
        BigBusinessActivity.loadCounter--;
    }

    public void inflate(ViewGroup content) {
        setContentView(content, new ViewGroup.LayoutParams(mSize.x, mSize.y));
    }

    public void inflate(String urlToPage) {
        // Starts loading the page at once on the calling thread, unlike loadUrl, then sets the
        // WebView as the content sized to mSize.
        this.Window.loadUrl(urlToPage);
        setContentView(this.Window, new ViewGroup.LayoutParams(mSize.x, mSize.y));
    }

    public boolean isDispatchKeyEvent() {
        return this.mDispatchKeyEvent;
    }

    protected int left() {
        // Centres horizontally, for example (1280-768)/2 = 256. The WebView width is 0 until
        // layout, so early calls give half the screen width.
        return (int) Math.floor((BigBusinessActivity.getInstance().getScreenSize().x - this.Window.getWidth()) / 2);
    }

    protected void loadUrl(final String url) {
        // Posting through the handler defers each load to the handler's thread and keeps queued
        // script calls in the order they were issued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Window.loadUrl(url);
            }
        });
    }

    private WebChromeClient WindowClient;

    public void setDiming(final boolean diming) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (diming) {
                    // Dims whatever lies behind the dialog to half strength; passing false removes
                    // the dim flag.
                    getWindow().getAttributes().dimAmount = 0.5F;
                    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
    }

    public void setDispatchKeyEvent(boolean state) {
        this.mDispatchKeyEvent = state;
    }

    public void show() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dims only after the game reports loading complete, so windows shown during
                // loading leave the screen undimmed.
                if(BigBusinessActivity.getInstance().isLoadComplete()) {
                    setDiming(true);
                } else {
                    setDiming(false);
                }
                UIWindow.super.show();
            }
        });
        // Counted at once, before the posted show actually runs.
        BigBusinessActivity.loadCounter++;
    }

    public void soundClick() {
        SoundManager.loadSound(SoundEffect.CLICK);
    }

    protected int top() {
        return (int) Math.floor((BigBusinessActivity.getInstance().getScreenSize().y - this.Window.getHeight()) / 2);
    }

    protected int width() {
        return this.Window.getWidth();
    }
}
