/*
 * Shows a bouncing arrow that points at part of the screen for the tutorial, with an optional
 * TutorShine highlight around the target. All state is static around one lazily created
 * full-screen TutorPointer layer, added to the HUD or to the given Dialog. show(View, ...) hides
 * any current pointer and measures the target. It then calls show(Point, ...), which adds the
 * layer, creates the arrow from an asset, sizes and positions it by angle, and starts the
 * animation. hide stops the animation, removes the shine and the arrow, and detaches the layer
 * from the HUD.
 */
package calmevan.bigbusiness.UI.HUD.TutorHighlight;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class TutorPointer extends RelativeLayout {
    /**
     * The side constants are rotation angles in degrees applied to the arrow image; they also
     * choose which side of the target the arrow is placed on.
     */
    public static final int TOP = 0;
    public static final int RIGHT = 90;
    public static final int BOTTOM = 180;
    public static final int LEFT = -90;
    static boolean isPointerShown = false;
    static RelativeLayout pointer;
    static volatile TutorPointer instance;
    /**
     * The view being pointed at, set by show(View, ...) and reset to null by hide.
     */
    static View target;
    private static Point pointerSize;
    private static AnimationSet animationSet;
    static boolean isShineEnabled;
    /**
     * Dialog that hosts the layer for the current show, or null to use the HUD; it also shrinks
     * the arrow to 80%.
     */
    static Dialog window;

    private TutorPointer() {
        super(BigBusinessActivity.getInstance());
        // Starting size only; pointerSizeCalculate replaces it on every show.
        pointerSize = new Point(HudData.getInstance().getDefaultButtonSize());
    }

    static void add() {
        if (window == null)
            StandardHud.getInstance().getHud().addView(instance, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        else
            window.addContentView(instance, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    static TutorPointer getInstance() {
        // Double-checked locking on the volatile field creates the layer only once.
        if (instance == null)
            synchronized (TutorPointer.class) {
                if (instance == null)
                    instance = new TutorPointer();
            }
        return instance;
    }

    public static View getTarget() {
        return target;
    }

    public static void hide() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPointerShown = false;
                if (pointer != null) {
                    pointer.clearAnimation();
                    pointer.setVisibility(GONE);
                }
                TutorShine.hide();

                // The old arrow is dropped with removeAllViews so that the next show starts from
                // an empty layer.
                if (instance != null && instance.getParent() != null)
                    instance.removeAllViews();
                target = null;
                StandardHud.getInstance().getHud().removeView(instance);
            }
        });
    }

    public static boolean isPointerShown() {
        return isPointerShown;
    }


    // Rotates the pointer towards the given side and makes it bounce
    static void jumpingAnimation(int angle) {
        // Any angle other than the four constants falls into the TOP case.
        float fromXDelta = 0, toXDelta = 0, fromYDelta = 1, toYDelta = 0, scaleFromX = 1, scaleToX = 1, scaleFromY = 1
                , scaleToY = 1, pivotX = 0, pivotY = 0;
        switch (angle) {
            case TOP:
            default: {
                fromXDelta = 0;
                toXDelta = 0;
                fromYDelta = 1;
                // The translation moves the arrow one pointer height toward the target: down for
                // TOP, up for BOTTOM, left for RIGHT and right for LEFT.
                toYDelta = pointerSize.y;
                scaleFromX = 1;
                scaleToX = 1;
                scaleFromY = 1;
                // The arrow also squashes to 75% along its travel axis, about its middle.
                scaleToY = 0.75f;
                pivotX = 0;
                pivotY = pointerSize.y / 2;
                break;
            }
            case BOTTOM: {
                fromXDelta = 0;
                toXDelta = 0;
                fromYDelta = 1;
                toYDelta = -pointerSize.y;
                scaleFromX = 1;
                scaleToX = 1;
                scaleFromY = 1;
                scaleToY = 0.75f;
                pivotX = 0;
                pivotY = pointerSize.y / 2;
                break;
            }

            case RIGHT: {
                fromXDelta = 0;
                // Horizontal cases use the pointer's height as their travel distance, the same
                // length as in the vertical cases.
                toXDelta = -pointerSize.y;
                fromYDelta = 1;
                toYDelta = 0;
                scaleFromX = 1;
                scaleToX = 0.75f;
                scaleFromY = 1;
                scaleToY = 1f;
                pivotX = pointerSize.y / 2;
                pivotY = 0;
                break;
            }
            case LEFT: {
                fromXDelta = 0;
                toXDelta = pointerSize.y;
                fromYDelta = 1;
                toYDelta = 0;
                scaleFromX = 1;
                scaleToX = 0.75f;
                scaleFromY = 1;
                scaleToY = 1f;
                pivotX = pointerSize.y / 2;
                pivotY = 0;
                break;
            }
        }
        animationSet = new AnimationSet(false);

        Animation rotate;
        // The rotation lasts 1 ms and its fill-after keeps the turned angle while the 300 ms scale
        // and translate repeat forward and reversed.
        rotate = new RotateAnimation(0, angle, pointerSize.x / 2, pointerSize.y / 2);
        rotate.setRepeatCount(1);
        rotate.setDuration(1);
        rotate.setFillAfter(true);
        rotate.setFillEnabled(true);
        pointer.startAnimation(rotate);
        Animation translate;
        translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(300);
        translate.setRepeatMode(Animation.REVERSE);
        translate.setRepeatCount(Integer.MAX_VALUE);
        Animation scale = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY, pivotX, pivotY);
        scale.setDuration(300);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Integer.MAX_VALUE);
        animationSet.addAnimation(rotate);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(translate);
        // Starting the set replaces the lone rotation started above.
        pointer.startAnimation(animationSet);
    }


    static void pointerInitialize() {
        pointer = new RelativeLayout(BigBusinessActivity.getInstance());
        try {
            // The arrow image comes from assets. On IOException the stack trace is printed and the
            // arrow is still added, just without a background; finally closes the stream.
            InputStream stream = BigBusinessActivity.getInstance().getAssets().open("UI/images/arrow_pointer.png");
            try {
                pointer.setBackgroundDrawable(Drawable.createFromStream(stream, null));
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This uses the previous pointerSize; pointerSizeCalculate resizes it right after.
        instance.addView(pointer, pointerSize.x, pointerSize.y);
    }

    static void pointerSizeCalculate() {
        float scale;
        // Inside a dialog the arrow is 80% of a button: a 100 px button gives an 80 px arrow.
        if (window == null)
            scale = 1;
        else
            scale = 0.8f;
        pointerSize = new Point((int) (HudData.getInstance().getDefaultButtonSize().x * scale), (int) (HudData.getInstance().getDefaultButtonSize().y * scale));
        pointer.getLayoutParams().width = pointerSize.x;
        pointer.getLayoutParams().height = pointerSize.y;
    }


    static void setStartPointerPosition(int angle, Point size, Point position) {
        LayoutParams params = (LayoutParams) pointer.getLayoutParams();
        switch (angle) {
            case TOP: {
                // For TOP the arrow is centred over the target with a 0.8-height gap above the
                // shine border. For a target at (200, 300) sized 100×50, an 80 px arrow and a 5 px
                // border, the margins are left 210 and top 151.
                params.setMargins(position.x + size.x / 2 - pointerSize.x / 2, (int) (position.y - TutorShine.SHINE_BORDER - pointerSize.y * 1.8), 0, 0);
                break;
            }
            case BOTTOM: {
                // For BOTTOM the arrow starts 0.8 pointer heights below the shine border,
                // mirroring TOP.
                params.setMargins(position.x + size.x / 2 - pointerSize.x / 2, (int) (position.y + size.y + TutorShine.SHINE_BORDER + pointerSize.y * 0.8), 0, 0);
                break;
            }
            case RIGHT: {
                params.setMargins((int) (position.x + size.x + TutorShine.SHINE_BORDER + pointerSize.y * 0.8), position.y + size.y / 2 - pointerSize.y / 2, 0, 0);
                break;
            }
            case LEFT: {
                // An angle other than the four constants leaves the margins unchanged.
                params.setMargins((int) (position.x - TutorShine.SHINE_BORDER - pointerSize.y * 1.8), position.y + size.y / 2 - pointerSize.y / 2, 0, 0);
                break;
            }
        }
    }

    public static void show(final Point position, final Point size, final int angle, final Dialog popup) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getInstance must run before add and pointerInitialize, which use instance.
                // pointerInitialize must precede pointerSizeCalculate, which needs the layout
                // params created by addView.
                isPointerShown = true;
                window = popup;
                getInstance();
                add();
                pointerInitialize();
                pointerSizeCalculate();
                setStartPointerPosition(angle, size, position);
                jumpingAnimation(angle);
            }
        });
    }

    public static void show(final View target, final int angle, final Dialog popup, final boolean isShined) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runnable already runs on the UI thread, where runOnUiThread executes
                // immediately, so hide finishes before the new pointer is built.
                hide();
                isShineEnabled = isShined;
                TutorPointer.target = target;
                int[] location = new int[2];
                // Screen coordinates are used for a dialog target, window coordinates for one in
                // the HUD layer.
                if (popup != null)
                    target.getLocationOnScreen(location);
                else
                    target.getLocationInWindow(location);
                show(new Point(location[0], location[1]), new Point(target.getWidth(), target.getHeight()), angle, popup);
                if (isShineEnabled) {
                    TutorShine.show(instance, new Point(location[0], location[1]), new Point(target.getWidth(), target.getHeight()));
                    // At tutorial step 8, when the target is not a direct child of the HUD, the
                    // roads view is raised instead of the target.
                    if (UserData.getInstance().getTutor() == 8 && !target.getParent().equals(StandardHud.getInstance().getHud()))
                        StandardHud.getInstance().getRoads().bringToFront();
                    else
                        target.bringToFront();
                }
            }
        });
    }
}
