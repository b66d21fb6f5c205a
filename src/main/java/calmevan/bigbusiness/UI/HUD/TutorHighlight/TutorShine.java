/*
 * Draws a pulsing highlight rectangle slightly larger than a target; TutorPointer uses it. A
 * single shared view and fade animation are created on the first show and reused after that. show
 * adds the view to the given parent at the target's position and starts the pulse; hide stops it
 * and detaches the view. The parent must be a ViewGroup that accepts RelativeLayout params.
 */
package calmevan.bigbusiness.UI.HUD.TutorHighlight;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class TutorShine {
    private static RelativeLayout shine;
    /**
     * 5 dp converted to pixels when the class loads, so the activity instance must already exist;
     * at density 2 it is 10 px. TutorPointer uses it to keep the arrow clear of the highlight.
     */
    public static int SHINE_BORDER = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, BigBusinessActivity.getInstance().getResources().getDisplayMetrics());
    private static volatile TutorShine instance;
    private static Animation shineAnimation;

    private TutorShine() {
        shine = new RelativeLayout(BigBusinessActivity.getInstance());
        backgroundInitialize();
        animationInitialize();
    }

    private static void add(View parent, Point position, Point size) {
        // The highlight grows by the border on every side: a 100×50 target with a 10 px border
        // gives a 120×70 view placed 10 px up and left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.x + SHINE_BORDER * 2, size.y + SHINE_BORDER * 2);
        params.setMargins(position.x - SHINE_BORDER, position.y - SHINE_BORDER, 0, 0);
        ((ViewGroup)parent).addView(shine, params);
    }

    private void animationInitialize() {
        // The alpha fades in and back out every 300 ms and repeats; the overshoot interpolator
        // briefly pushes it past the end value.
        shineAnimation = new AlphaAnimation(0, 1);
        shineAnimation.setRepeatCount(Integer.MAX_VALUE);
        shineAnimation.setRepeatMode(Animation.REVERSE);
        shineAnimation.setInterpolator(new OvershootInterpolator(1));
        shineAnimation.setDuration(300);
    }

    private void backgroundInitialize() {
        shine.setBackgroundResource(2130837790);
    }

    private static TutorShine getInstance() {
        if (instance == null)
            synchronized (TutorShine.class) {
                if (instance == null)
                    instance = new TutorShine();
            }
        return instance;
    }

    public static void hide() {
        // Does nothing before the first show; otherwise it detaches the view from whatever parent
        // it was added to.
        if (shine != null) {
            shine.clearAnimation();
            if (shine.getParent() != null)

                ((ViewGroup)shine.getParent()).removeView(shine);
        }
    }

    public static void show(View parent, Point position, Point size) {
        // Creates the view and animation once. TutorPointer.show(View, ...) calls hide first,
        // which calls this class's hide, so the view is detached before it is added again.
        getInstance();
        add(parent, position, size);
        shine.startAnimation(shineAnimation);
    }
}
