/*
 * Keeps a pool of three reusable web-view windows that show HTML fragments inside a shared
 * Basic.html shell page. createInstances builds each window on the UI thread, loads the shell,
 * then shows and hides it. getInstance hands out the first window whose empty flag is set, loads
 * the requested fragment into it and marks it busy. Hiding or dismissing a window clears the
 * fragment, sets the flag back and runs the close callback, which returns the window to the pool.
 * freeInstances drops the pool references.
 */
package calmevan.bigbusiness.UI.HUD.windows;

import android.graphics.PointF;
import android.view.KeyEvent;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.utils.BBLog;

public class BasicWindow extends UIWindow {
    /**
     * True while no fragment is loaded; getInstance only hands out windows where this is true.
     */
    private Boolean empty = true;
    private Runnable onClose;

    public BasicWindow() {
        this(new PointF(100.0f, 100.0f));
    }

    public BasicWindow(PointF size) {
        super(size);
        // Exposes a BasicInterface bound to this window to page script as the global Android
        // object; the WebView itself is created by the UIWindow constructor.
        Window.addJavascriptInterface(new BasicInterface(this), "Android");
    }

    /**
     * Pool slots, filled by createInstances and nulled by freeInstances; getInstance tries them in
     * this order.
     */
    static BasicWindow instance1;
    static BasicWindow instance2;
    static BasicWindow instance3;

    public static void createInstances() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BBLog.InterfaceDebug("BasicWindow.createInstances()");
                // 75 units on each axis, turned into pixels by checkSize; on an 800x480-class
                // screen that gives 600x360 pixels.
                instance1 = new BasicWindow(new PointF(75,75));
                instance2 = new BasicWindow(new PointF(75,75));
                instance3 = new BasicWindow(new PointF(75,75));
                // Each show increments loadCounter and each hide decrements it, so this cycle
                // leaves the counter unchanged. hide finds the window empty, so it loads no
                // script.
                instance1.load();
                instance1.show();
                instance1.hide();
                instance2.load();
                instance2.show();
                instance2.hide();
                instance3.load();
                instance3.show();
                instance3.hide();
            }
        });
    }

    public static void freeInstances() {
        instance1 = null;
        instance2 = null;
        instance3 = null;
    }

    /**
     * Claims inst only when it exists and is empty: it shows the window, loads the fragment and
     * marks it busy. A null or busy slot returns false so the caller moves on to the next slot.
     */
    private static Boolean checkInstance(BasicWindow inst, String contentUrl, String callback) {
        if(inst != null && inst.isEmpty()) {
            inst.show();
            inst.addContent(contentUrl, callback);
            inst.setEmpty(false);
            return true;
        } else {
            return false;
        }
    }

    public static BasicWindow getInstance(String contentUrl, String callback) {
        if(checkInstance(instance1, contentUrl, callback)) {
            return instance1;
        } else if(checkInstance(instance2, contentUrl, callback)) {
            return instance2;
        } else if(checkInstance(instance3, contentUrl, callback)) {
            return instance3;
        } else {
            // All three slots are null or busy, so the caller receives null and must handle it.
            BBLog.InterfaceDebug("You have no free BasicWindow instances =)");
            return null;
        }
    }


    public void addContent(String contentUrl, String callback) {
        WindowManager.getInstance().bwContentStep();
        // jQuery load replaces the inner HTML of #content with the page at contentUrl, then runs
        // callback as script once the page arrives. Both strings are inserted into the script text
        // as they are.
        loadUrl("javascript: $('#content').load('"+contentUrl+"',function(){"+callback+"});");
    }

    @Override
    public void dismiss() {
        BBLog.InterfaceDebug("Basic.dismiss()");
        // The HUD relayout is posted only after the game reports loading complete; the content
        // clearing below happens either way.
        if(BigBusinessActivity.getInstance().isLoadComplete()) {
            BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StandardHud.getInstance().getHud().requestLayout();
                }
            });
        }

        // Clearing only a busy window avoids a needless page call. Resetting empty here is what
        // lets getInstance reuse this window.
        if (!empty) {
            loadUrl("javascript: $('#content').html('');");
            empty = true;
        }
        // onClose runs on every close, even when the window was already empty, and before the
        // dialog itself is closed.
        if (onClose != null) {
            onClose.run();
        }
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Refuses every key, Back included, when UserData is missing or the tutorial value differs
        // from Integer.MAX_VALUE; otherwise UIWindow's key handling applies.
        if (UserData.getInstance() == null
                || UserData.getInstance().getTutor() != Integer.MAX_VALUE) {
            return false;
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    public void hide() {
        BBLog.InterfaceDebug("Basic.hide()");
        if(BigBusinessActivity.getInstance().isLoadComplete()) {
            BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StandardHud.getInstance().getHud().requestLayout();
                }
            });
        }

        if (!empty) {
            loadUrl("javascript: $('#content').html('');");
            empty = true;
        }
        if (onClose != null) {
            onClose.run();
        }
        // Closes the dialog and decrements loadCounter; the object stays in its pool slot for
        // later reuse.
        super.hide();
    }

    public Boolean isEmpty() {
        return empty;
    }

    protected void load() {
        // Loads the shell page from the app assets and makes the WebView the dialog content at
        // mSize.
        inflate("file:///android_asset/UI/Basic.html");
    }

    public void log(String stringToLog) {
        BBLog.InterfaceDebug("BasicWindow log " + stringToLog);
    }

    public void setEmpty(Boolean isEmpty) {
        empty = isEmpty;
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    public void setSize(PointF size) {
    }

    public void setTitle(String title) {
        // Strips line breaks and br tags, pads the title with two non-breaking spaces on each
        // side, and writes it as HTML into #title. For example, "Bank\nLoan" becomes
        // &nbsp;&nbsp;BankLoan&nbsp;&nbsp;.
        loadUrl("javascript: $('#title').html('&nbsp;&nbsp;"+title.replace("\n","").replace("\r","").replace("<br>","").replace("</br>","")+"&nbsp;&nbsp;');");
    }

    @Override
    public void show() {
        super.show();
    }
}
