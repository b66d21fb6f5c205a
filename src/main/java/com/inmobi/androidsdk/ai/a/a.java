/*
 * A WebView that shows an ad, tracks its display state as a c value, and signals page script by
 * loading javascript: URLs that call window.mraidview. loadUrl resets the state to LOADING.
 * clearView undoes an expanded or resized display and restores the layout size captured on first
 * attach. The global layout listener infers keyboard visibility from changes in the content view's
 * height. saveState and restoreState keep only the ad folder path and reload a fixed file from it.
 */
package com.inmobi.androidsdk.ai.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.inmobi.androidsdk.ai.controller.a_2;
import com.inmobi.androidsdk.ai.controller.f;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.jar.JarFile;

public final class a extends WebView implements ViewTreeObserver.OnGlobalLayoutListener, Serializable {
    private static int[] a_3 = {android.R.attr.maxWidth, android.R.attr.maxHeight};
    private static final long serialVersionUID = 7098506283154473782L;
    /**
     * Ad folder path stored by saveState and read back by restoreState.
     */
    private String l;
    private Activity q;
    private f b;
    /**
     * True once the original width and height have been captured on first attach.
     */
    private boolean o;
    /**
     * Width captured on first attach and written back by d().
     */
    private int h;
    /**
     * Height captured on first attach and written back by d().
     */
    private int g;
    /**
     * Content height compared with b() to detect the keyboard; it is replaced by b() only while
     * negative.
     */
    private int c_3;
    /**
     * Keyboard state last reported to the script.
     */
    private boolean d;
    private b k;
    /**
     * Child index at which c() reinserts this view into n.
     */
    private int i;
    /**
     * Parent that c() puts this view back into.
     */
    private ViewGroup n;
    /**
     * Width reported in the event sent when a resized ad closes.
     */
    private int f;
    /**
     * Height reported in the event sent when a resized ad closes.
     */
    private int e;
    private c j;
    /**
     * Viewable flag reported to script; loadUrl and a() reset it to false.
     */
    private boolean p;
    private Handler m;

    // Loads a bitmap from an entry of the jar that holds the SDK classes.
    public static Bitmap a(String s) {
        Bitmap bitmap = null;
        InputStream stream = null;
        JarFile jarFile = null;
        try {
            // Any failure, including a resource that cannot be found, is caught below, so the
            // method returns null rather than throwing.
            String file = a_2.class.getClassLoader().getResource(s).getFile();
            if (file.startsWith("file:")) {
                file = file.substring(5);
            }
            int indexOf = file.indexOf("!");
            // Example: "file:/x/sdk.jar!/img.png" becomes "/x/sdk.jar". Without a '!' the whole
            // path is opened as the jar.
            String jarPath = indexOf > 0 ? file.substring(0, indexOf) : file;
            jarFile = new JarFile(jarPath);
            stream = jarFile.getInputStream(jarFile.getJarEntry(s));
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            if (com.inmobi.androidsdk.a.a.a) {
                Log.d("InMobiAndroidSDK_3.0.1", "Exception in reading bitmap from Jar", e);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bitmap;
    }

    public final void a(Activity activity) {
        this.q = activity;
    }

    @Override // android.webkit.WebView
    public final void clearView() {
        // An expanded ad is taken down by c(). A resized ad tells the script it is back to
        // default, e.g. width 320 and height 50 when f=320 and e=50. In every case the saved size
        // is restored before the page is cleared.
        if (this.j == c.EXPANDED) {
            c();
        } else if (this.j == c.RESIZED) {
            if (this.k != null) {
                b k = this.k;
            }
            String params = "window.mraidview.fireChangeEvent({ state: 'default', size: { width: " + this.f + ", height: " + this.e + "}});";
            Log.d("InMobiAndroidSDK_3.0.1", "IMWebView-> closeResized: injection: " + params);
            b(params);
            d();
        }
        invalidate();
        this.b.a();
        this.b.b();
        d();
        super.clearView();
    }

    @Override // android.webkit.WebView
    public final void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override // android.webkit.WebView
    public final void loadUrl(String url) {
        if (com.inmobi.androidsdk.a.a.a) {
            Log.d("InMobiAndroidSDK_3.0.1", "IMWebView-> initStates");
        }
        // Script injection goes through super.loadUrl, so only real page loads reset the state and
        // the viewable flag.
        this.j = c.LOADING;
        this.p = false;
        super.loadUrl(url);
    }

    @Override // android.webkit.WebView
    protected final void onAttachedToWindow() {
        // Captures the size only once, so later changes never overwrite the original that d()
        // restores.
        if (!this.o) {
            ViewGroup.LayoutParams currentLayout = getLayoutParams();
            this.g = currentLayout.height;
            this.h = currentLayout.width;
            this.o = true;
        }
        super.onAttachedToWindow();
    }

    @Override // android.webkit.WebView
    protected final void onDetachedFromWindow() {
        this.b.b();
        super.onDetachedFromWindow();
    }

    // Reports soft keyboard visibility from changes of the content view height.
    @Override
    public final void onGlobalLayout() {
        // Example: with a baseline of 800, a height of 500 reports keyboardState true, and a
        // return to 800 reports false. Each event fires only on a change, and a b() of -1 skips
        // both checks.
        boolean newKeyboardVisibleState = this.d;
        if (!this.d && this.c_3 >= 0 && b() >= 0 && this.c_3 != b()) {
            newKeyboardVisibleState = true;
            b("window.mraidview.fireChangeEvent({ keyboardState: true});");
        }
        if (this.d && this.c_3 >= 0 && b() >= 0 && this.c_3 == b()) {
            newKeyboardVisibleState = false;
            b("window.mraidview.fireChangeEvent({ keyboardState: false});");
        }
        if (this.c_3 < 0) {
            this.c_3 = b();
        }
        this.d = newKeyboardVisibleState;
    }

    @Override // android.webkit.WebView
    public final WebBackForwardList restoreState(Bundle inState) {
        this.l = inState.getString("AD_PATH");
        // Reloads the fixed file "_mraid_current" inside the saved folder and returns null instead
        // of a history list.
        super.loadUrl("file://" + this.l + File.separator + "_mraid_current");
        return null;
    }

    @Override // android.webkit.WebView
    public final WebBackForwardList saveState(Bundle outState) {
        outState.putString("AD_PATH", this.l);
        return null;
    }

    // Height of the activity's content view, or -1 if it is not found.
    private int b() {
        View contentView = getRootView().findViewById(android.R.id.content);
        if (contentView != null) {
            return contentView.getHeight();
        }
        return -1;
    }

    private void b(String js) {
        if (js != null) {
            if (com.inmobi.androidsdk.a.a.a) {
                Log.d("InMobiAndroidSDK_3.0.1", "Injecting JavaScript: " + js);
            }
            super.loadUrl("javascript:" + js);
        }
    }

    // Moves the view from the expanded overlay back into its original parent.
    private synchronized void c() {
        try {
            // Takes the view out of the background frame, removes that frame from the content view
            // and restores the size. It then reinserts the view into n at index i and removes the
            // placeholder. If any step fails, the current parent and grandparent are emptied
            // instead.
            FrameLayout contentView = (FrameLayout) getRootView().findViewById(android.R.id.content);
            FrameLayout placeHolder = (FrameLayout) getRootView().findViewById(333);
            FrameLayout bg = (FrameLayout) getRootView().findViewById(435);
            Log.w("InMobiAndroidSDK_3.0.1", "PlaceHolder ID: " + placeHolder + " Bg ID: " + bg);
            ((ViewGroup) bg.getChildAt(0)).removeView(this);
            contentView.removeView(bg);
            d();
            this.n.addView(this, this.i);
            this.n.removeView(placeHolder);
            this.n.invalidate();
        } catch (Exception e) {
            try {
                ViewGroup parent = (ViewGroup) getParent();
                parent.removeAllViews();
                ((ViewGroup) parent.getParent()).removeAllViews();
            } catch (Exception ignored) {
            }
            Log.w("InMobiAndroidSDK_3.0.1", "Exception while closing the expanded Ad", e);
        }
        this.j = c.DEFAULT;
        // The state is always DEFAULT at this point, so the script receives 'default'.
        b("window.mraidview.fireStateChangeEvent('" + this.j.toString().toLowerCase() + "');");
        this.m.sendEmptyMessage(1005);
        setVisibility(0);
    }

    // Restores the layout size saved when the view was first attached.
    private void d() {
        ViewGroup.LayoutParams current = getLayoutParams();
        // Before first attach nothing was captured, and the current size is kept.
        if (this.o) {
            current.height = this.g;
            current.width = this.h;
        }
        setVisibility(0);
        requestLayout();
    }

    public final void a() {
        this.p = false;
        // Always injects fireViewableChangeEvent(false).
        b("window.mraidview.fireViewableChangeEvent(" + this.p + ");");
    }

    protected a() {
        super(null);
    }
}
