package calmevan.bigbusiness.UI.HUD.CollectionsPart;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;

/**
 * HUD row with one CollectionIcon per item of a collection, below the top HUD. It adds itself to
 * the given container. When built with a drop, the drop flies to its item's icon, the icon counts
 * it and plays its animation, and the icon's animation then fades the panel out.
 */
public class CollectionsPanel extends RelativeLayout {
    ViewGroup parent;
    LinearLayout row;
    ArrayList<CollectionIcon> collectionIcons = new ArrayList<CollectionIcon>();
    int panelIndex;

    public CollectionsPanel(ViewGroup parent, Collection collection, FlyingCollectionDrop drop, int panelIndex) {
        super(BigBusinessActivity.getInstance());
        this.parent = parent;
        this.panelIndex = panelIndex;
        addToHUD();
        iconsInitialize(collection, drop);
        if (drop != null) {
            flyDrop(drop);
        }
    }

    private void addToHUD() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        // Below the top HUD, one bar height apart from it.
        params.topMargin = HudData.getInstance().getTopHudSize().y * 2;
        parent.addView(this, params);
    }

    private void iconsInitialize(Collection collection, FlyingCollectionDrop drop) {
        row = new LinearLayout(BigBusinessActivity.getInstance());
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (CollectionItem item : collection.getItems()) {
            CollectionIcon icon = new CollectionIcon(item, panelIndex, drop);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icon.getSize().x, icon.getSize().y);
            params.setMargins(icon.getSize().x / 20, 0, icon.getSize().x / 20, 0);
            row.addView(icon, params);
            collectionIcons.add(icon);
        }
    }

    /**
     * The target is the icon position measured once by StandardHud; flyToPanel takes the offset
     * from the drop's start.
     */
    private void flyDrop(FlyingCollectionDrop drop) {
        int index = -1;
        for (int i = 0; i < collectionIcons.size(); i++) {
            if (collectionIcons.get(i).getCollectionElem().equals(drop.getCollectionElem())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            disappearanceAnimation();
            return;
        }
        final CollectionIcon icon = collectionIcons.get(index);
        Point target = index < HudData.getInstance().getCollectionsCoords().size()
                ? HudData.getInstance().getCollectionsCoords().get(index) : icon.getIcoLocationOnTheScreen();
        Point offset = new Point(target.x - drop.getStartPoint().x, target.y - drop.getStartPoint().y);
        drop.flyToPanel(offset, new Runnable() {
            @Override
            public void run() {
                icon.updateCount();
                icon.playAddElemToCollectionAnimation();
            }
        });
    }

    public ArrayList<CollectionIcon> getCollectionIcons() {
        return collectionIcons;
    }

    public void setPanelIndex(int panelIndex) {
        this.panelIndex = panelIndex;
        for (int i = 0; i < collectionIcons.size(); i++) {
            collectionIcons.get(i).setPanelIndex(panelIndex);
        }
    }

    /**
     * Fades out over 500 ms, then leaves the HUD and the list of current panels and renumbers the
     * panels left.
     */
    public void disappearanceAnimation() {
        Animation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(500);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                // the view is removed outside of the animation callback
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(CollectionsPanel.this);
                        HudLogic.getInstance().getCurrentCollectionsPanels().remove(CollectionsPanel.this);
                        HudLogic.getInstance().recalculateCollectionPanelIndexes();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(alphaAnim);
    }
}
