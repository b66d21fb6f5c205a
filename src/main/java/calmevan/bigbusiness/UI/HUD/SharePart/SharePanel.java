/*
 * Builds the HUD column of sale icons from every entry in Sales, ordered so the sale ending
 * soonest comes first. The constructor's order matters: size is computed before the panel adds
 * itself to the parent, and the comparator exists before fillContent sorts. displayContent stacks
 * up to two icons vertically and starts their timers. With three or more, it shows the first icon
 * plus a HorizontalShareExpandButton that holds the rest. update posts a full rebuild to the UI
 * thread, and ShareIcon calls it when a countdown runs out.
 */
package calmevan.bigbusiness.UI.HUD.SharePart;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calmevan.network.sales.Sale;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class SharePanel extends RelativeLayout {
    private Comparator<ShareIcon> comparator;
    HorizontalShareExpandButton hseb;
    private boolean isShowExpand = false;
    /**
     * Icons in display order; rebuilt from Sales on every update.
     */
    ArrayList<ShareIcon> content = new ArrayList<ShareIcon>();
    private Point size;

    public SharePanel(ViewGroup parent) {
        super(BigBusinessActivity.getInstance());
        sharePanelPropertiesInitialize();
        sizesInitialize();
        addToParent(parent);
        comparatorInitialize();
        fillContent();
        displayContent();
    }

    private void addToParent(ViewGroup parent) {
        parent.addView(this, size.x, size.y);
    }

    private void comparatorInitialize() {
        comparator = new Comparator<ShareIcon>() {
            @Override
            public int compare(ShareIcon o1, ShareIcon o2) {
                // Sorts ascending by remaining time; Collections.sort is stable, so icons with
                // equal times keep the map's iteration order.
                if (o1.getTimeLeft() < o2.getTimeLeft())
                    return -1;
                if (o1.getTimeLeft() > o2.getTimeLeft())
                    return 1;
                return 0;
            }
        };
    }

    // Up to two icons are stacked; otherwise the first is shown with an expand button for the rest
    final void displayContent() {
        if (content.size() <= 2) {
            for (int i = 0; i < content.size(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(content.get(i).getSize().x,
                        content.get(i).getSize().y);
                // Each icon sits one icon height plus a 20% gap below the previous one; with a 100
                // px icon the tops are 0 and 120.
                params.topMargin = (int) (i*content.get(i).getSize().y + i*HudData.getInstance().getDefaultShareIconSize().y*0.2);
                addView(content.get(i), params);
                content.get(i).startTimer();
            }
        } else {
            // The first icon is pinned to the right edge, and only its timer is started in this
            // branch.
            addView(content.get(0),HudData.getInstance().getDefaultShareIconSize().x, HudData.getInstance().getDefaultShareIconSize().y);
            ((LayoutParams) (content.get(0).getLayoutParams())).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            content.get(0).startTimer();
            // The sublist is copied into a new list because content is cleared on update, and a
            // subList view would not survive that.
            hseb=new HorizontalShareExpandButton(new ArrayList<ShareIcon>(content.subList(1,content.size())));
            addView(hseb,HudData.getInstance().getDefaultShareIconSize().x, HudData.getInstance().getDefaultShareIconSize().y);
            ((LayoutParams) (hseb.getLayoutParams())).setMargins(0,(int) (HudData.getInstance().getDefaultShareIconSize().y+HudData.getInstance().getDefaultShareIconSize().y*0.2),0,0);
        }
    }

    final void fillContent() {
        for (Map.Entry<String, Sale> curSale : Sales.getSales().entrySet()) {
            content.add(new ShareIcon(curSale.getKey(), curSale.getValue()));
        }
        Collections.sort(content, comparator);
    }

    private void sharePanelPropertiesInitialize() {
        setClipToPadding(false);
        setClipToPadding(false);
    }

    private void sizesInitialize() {
        // The height fits two icons plus the 0.2-height gap between them: 100 px icons give a 220
        // px panel.
        size = new Point(HudData.getInstance().getDefaultShareIconSize().x,
                (int) (HudData.getInstance().getDefaultShareIconSize().y * 2.2));
    }

    public Point getSize() {
        return size;
    }

    public void update() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views are detached and the list emptied before refilling, so the rebuild does
                // not add icons twice.
                removeAllViews();
                content.clear();
                fillContent();
                displayContent();
            }
        });
    }
}
