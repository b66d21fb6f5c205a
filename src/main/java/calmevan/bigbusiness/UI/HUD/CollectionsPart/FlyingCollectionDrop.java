/*
 * Animates a collected item flying across the HUD into its collection tile. The constructor first
 * adds a full-screen transparent layer to the HUD root. It then places the item picture at the
 * start point with margins and sets its size to scale × 78 pixels. flyToPanel moves and shrinks
 * the picture over one second, hides it, and then removes the layer. The optional callback runs
 * before that removal happens.
 */
package calmevan.bigbusiness.UI.HUD.CollectionsPart;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.IOException;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.texture.TextureCache;

public class FlyingCollectionDrop extends RelativeLayout {
    private CollectionSlot drop;
    /**
     * Start size factor applied to the 78-pixel base size of the picture.
     */
    private float scale;
    /**
     * Copied so that later changes to the caller's Point do not move the start position.
     */
    private Point from;
    /**
     * The picture view that moves; this object itself is only the full-screen layer holding it.
     */
    RelativeLayout flyingDrop;

    public FlyingCollectionDrop(CollectionSlot drop, Point point, float scale) {
        super(BigBusinessActivity.getInstance());
        this.scale = scale;
        this.drop = drop;
        from = new Point(point);
        interlayerInitialize();
        dropInitialize();
        setStartScale();
    }

    private void dropInitialize() {
        flyingDrop = new RelativeLayout(BigBusinessActivity.getInstance());
        try {
            BitmapDrawable background;
            background = TextureCache.loadBitmapDrawable(drop.getCollection().getImagePath() + ".png");
            // A null result from the cache falls back to a fixed collection image.
            if(background == null){
                background = TextureCache.loadBitmapDrawable("UI/images/collections/1/10.png");
            }
            flyingDrop.setBackgroundDrawable(background);
        } catch (IOException e) {
            Log.e("Flying drop initialize exception: ", "Error to get image from assets " + e);
        }
        // The intrinsic size is temporary; setStartScale overwrites both dimensions right after
        // this.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(flyingDrop.getBackground().getIntrinsicWidth(),
                flyingDrop.getBackground().getIntrinsicHeight());
        params.setMargins(from.x, from.y, 0, 0);
        addView(flyingDrop, params);
    }

    /**
     * Reads the width after setStartScale has set it. For example, a sub-button of 100 with scale
     * 1 gives a width of 78, so 0.9 × 100 / 78 ≈ 1.15, and the drop lands at 90% of the tile
     * width.
     */
    private float getFinishScale(){
        return  0.9f * HudData.getInstance().getDefaultSubButtonSize().x /
                flyingDrop.getLayoutParams().width;
    }

    private void interlayerInitialize() {
        StandardHud.getInstance().getHud().addView(this, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    private void setStartScale() {
        flyingDrop.getLayoutParams().height = (int)(scale * 78.0f);
        flyingDrop.getLayoutParams().width = (int)(scale * 78.0f);
        Log.d("Flying","startScale = " + scale + "Original size: x=" +
                flyingDrop.getBackground().getIntrinsicWidth() + "; y=" + flyingDrop.getBackground().getIntrinsicHeight());

    }

    /**
     * pointTo is an offset from the start position, because TranslateAnimation takes deltas here
     * and not absolute coordinates. Scaling pivots on the top-left corner, so the offset lands
     * that corner.
     */
    public void flyToPanel(Point pointTo, final Runnable finalHandler) {
        float finishScale = getFinishScale();
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setZAdjustment(20);
        Animation translateAnim = new TranslateAnimation(0, pointTo.x, 0, pointTo.y);
        translateAnim.setDuration(1000);

        Animation scaleAnim = new ScaleAnimation(1, finishScale, 1, finishScale, 0, 0);
        scaleAnim.setDuration(1000);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(translateAnim);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the picture first keeps it from snapping back to the start once the
                // animation is over.
                flyingDrop.setVisibility(View.GONE);
                // the view is removed outside of the animation callback
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        StandardHud.getInstance().getHud().removeView(FlyingCollectionDrop.this);
                    }
                });
                // The callback runs synchronously, before the posted removal of the layer.
                if (finalHandler != null) {
                    finalHandler.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flyingDrop.startAnimation(animationSet);
    }

    /**
     * Returns the carried item; CollectionIcon compares it with its own item to tell whether it is
     * the destination tile.
     */
    public CollectionItem getCollectionElem() {
        return drop.getCollection();
    }

    public Point getStartPoint() {
        return from;
    }
}
