/*
 * Shows one collection item as a square HUD tile: a background, the item's picture, and a corner
 * badge with the text "stock/count". The constructor stores the item, the panel index and the item
 * carried by a flying drop, if any, before building views, because the alpha and count setup
 * compare the item against that flying item. While a drop is still in the air, its item is left
 * out of the displayed stock. When the drop lands, updateCount shows the real stock and
 * playAddElemToCollectionAnimation pulses the tile, then closes the owning panel.
 */
package calmevan.bigbusiness.UI.HUD.CollectionsPart;

import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.texture.TextureCache;

public class CollectionIcon extends RelativeLayout {
    /**
     * The item shown by this tile; its stock and count drive the dimming, the badge text and the
     * animation choices.
     */
    CollectionItem collectionElem;
    /**
     * Item carried by the flying drop, or null; equal to collectionElem only when this tile is the
     * drop's destination.
     */
    CollectionItem flyingCollectionElem;
    ImageView collectionElemImage;
    TextView collectionElemCount;
    Point size;

    /**
     * Position of the owning panel in HudLogic's current collections panels list, used to close
     * that panel after the add animation.
     */
    int panelIndex;

    public void setPanelIndex(int panelIndex) {
        this.panelIndex = panelIndex;
    }

    /**
     * The call order matters: sizesInitialize must run before the image and count setup, which
     * read size.
     */
    public CollectionIcon(CollectionItem elem, int panelNumber, FlyingCollectionDrop flyingElem) {
        super(BigBusinessActivity.getInstance());
        collectionElem = elem;
        this.panelIndex = panelNumber;
        flyingCollectionElem = flyingElem == null ? null : flyingElem.getCollectionElem();
        collectionIconPropertiesInitialize();
        sizesInitialize();
        collectionElemInitialize();
        collectionElemCountInitialize();
    }

    private void collectionElemCountInitialize() {
        RelativeLayout elemCount = new RelativeLayout(BigBusinessActivity.getInstance());
        // The badge is 40% of the tile width and is anchored to the bottom-right corner.
        RelativeLayout.LayoutParams paramsElemCount = new RelativeLayout.LayoutParams((int) (size.x / 2.5), ViewGroup.LayoutParams.WRAP_CONTENT);

        try {
            elemCount.setBackgroundDrawable(TextureCache.loadBitmapDrawable("UI/images/collections/ugolok.png"));
        } catch (IOException e) {
            Log.e("CollectionIconError", "Can't get collection count background" + e.toString());
            Toast.makeText(BigBusinessActivity.getInstance(), "Can't get collection count background", 2000).show();
        }

        paramsElemCount.addRule(ALIGN_PARENT_RIGHT);
        paramsElemCount.addRule(ALIGN_PARENT_BOTTOM);
        addView(elemCount, paramsElemCount);

        collectionElemCount = new TextView(BigBusinessActivity.getInstance());
        collectionElemCount.setTextColor(0xffeee7e4);
        // Example: stock 3, count 5, and this item is in flight, so the badge shows "2/5"; with
        // stock 0 it shows "0/5" instead of "-1/5".
        if (!collectionElem.equals(flyingCollectionElem)) {
            collectionElemCount.setText(collectionElem.getStock() + "/" + collectionElem.getCount());
        } else {
            // the flying element is not counted until it lands on the icon
            collectionElemCount.setText((collectionElem.getStock() > 0 ? collectionElem.getStock() - 1 : 0)
                    + "/" + collectionElem.getCount());
        }
        // Text size scales with the tile, so a 70-pixel tile gets size 10.
        collectionElemCount.setTextSize(size.y / 7);
        collectionElemCount.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        collectionElemCount.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams paramsCount = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsCount.addRule(CENTER_IN_PARENT);
        elemCount.addView(collectionElemCount, paramsCount);
    }

    private void collectionElemInitialize() {
        collectionElemImage = new ImageView(BigBusinessActivity.getInstance());

        try {
            collectionElemImage.setImageDrawable(TextureCache.loadBitmapDrawable(collectionElem.getImagePath() + ".png"));
        } catch (IOException e) {
            Log.e("CollectionIconError", "Can't get collection image" + e.toString());
        }

        // The picture fills 90% of each side and is centred, leaving a margin of the background
        // visible.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((int) (size.x * 0.9), (int) (size.y * 0.9));
        imgParams.addRule(CENTER_IN_PARENT);
        addView(collectionElemImage, imgParams);
    }

    private void collectionIconPropertiesInitialize() {
        try {
            setClipChildren(false);
            setClipToPadding(false);
            setBackgroundDrawable(TextureCache.loadBitmapDrawable("UI/images/collections/pl_cillect.png"));
        } catch (IOException e) {
            Log.e("CollectionIconError", "Can't get background for icon" + e.toString());
        }
        // An incomplete item (stock below count) is drawn at 30% opacity.
        if (collectionElem.getStock() < collectionElem.getCount()) {
            setAlphaToView(0.3f);
            invalidate();
        }
        // A full item whose last piece is still flying is also dimmed, matching the badge that
        // shows one less, e.g. 5/5 shown as "4/5".
        if (collectionElem.equals(flyingCollectionElem) &&
                (collectionElem.getStock() == collectionElem.getCount())) {
            setAlphaToView(0.3f);
        }
    }


    /**
     * Both sides take the default sub-button width, so the tile is square.
     */
    private void sizesInitialize() {
        size = new Point();
        size.x = HudData.getInstance().getDefaultSubButtonSize().x;
        size.y = HudData.getInstance().getDefaultSubButtonSize().x;
    }

    public CollectionItem getCollectionElem() {
        return collectionElem;
    }

    /**
     * Reports the picture's screen position, not the tile's; it is meaningful only after the view
     * has been laid out.
     */
    public Point getIcoLocationOnTheScreen() {
        int[] coord = new int[2];
        collectionElemImage.getLocationOnScreen(coord);
        return new Point(coord[0], coord[1]);
    }

    public Point getSize() {
        return size;
    }

    /**
     * The scale pulse grows to 110% around the tile centre for 250 ms and repeats 3 times in
     * reverse, so it plays 4 halves, about 1 s. When the item becomes complete, the pulse starts
     * 200 ms later and a 1 s fade from 30% to full opacity runs alongside it. AnimationSet(false)
     * lets each animation keep its own interpolator.
     */
    public void playAddElemToCollectionAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation alphaAnim = new AlphaAnimation(0.3f, 1f);
        alphaAnim.setDuration(1000);

        Animation scaleAnim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, size.x / 2, size.y / 2);
        scaleAnim.setDuration(250);
        scaleAnim.setStartOffset(collectionElem.getCount() == collectionElem.getStock() ? 200 : 0);
        scaleAnim.setRepeatCount(3);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HudLogic.getInstance().getCurrentCollectionsPanels().get(panelIndex).disappearanceAnimation();
                // The collection is added to the gotten list at most once and the counter is
                // refreshed only when the item list size differs from getReadyCount for this item.
                if (collectionElem.getCollection().getItems().size() - collectionElem.getCollection().getReadyCount(collectionElem) != 0) {
                    if (!HudData.getInstance().getGotedCollections().contains(collectionElem.getCollection())) {
                        HudData.getInstance().getGotedCollections().add(collectionElem.getCollection());
                    }
                    HudLogic.getInstance().updateCollectionsNum();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        set.addAnimation(scaleAnim);
        if (collectionElem.getCount() == collectionElem.getStock()) {
            set.addAnimation(alphaAnim);
        }
        startAnimation(set);
    }

    /**
     * Opacity is held by a 1 ms animation with fillAfter, so any later startAnimation on this view
     * replaces it. The add animation relies on this to lift the dimming.
     */
    public void setAlphaToView(float alpha) {
        Animation alphaAnim = new AlphaAnimation(1f, alpha);
        alphaAnim.setDuration(1);
        alphaAnim.setFillAfter(true);
        startAnimation(alphaAnim);
    }

    /**
     * Shows the full stock with no in-flight adjustment; call it once the drop has landed.
     */
    public void updateCount() {
        collectionElemCount.setText(collectionElem.getStock() + "/" + collectionElem.getCount());
        requestLayout();
    }
}
