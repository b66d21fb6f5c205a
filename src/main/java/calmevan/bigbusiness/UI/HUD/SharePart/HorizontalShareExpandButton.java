package calmevan.bigbusiness.UI.HUD.SharePart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.ExpandableView;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;

/**
 * The share panel's "more" tile, standing for the sales that do not fit the panel. A tap expands a
 * horizontal strip of their icons on the HUD, ending at the tile's left edge, and starts their
 * timers; collapsing removes the strip and stops them.
 */
public class HorizontalShareExpandButton extends RelativeLayout implements ExpandableView {
    private ArrayList<ShareIcon> icons;
    private LinearLayout strip;
    private boolean isShown = false;

    public HorizontalShareExpandButton(ArrayList<ShareIcon> icons) {
        super(BigBusinessActivity.getInstance());
        this.icons = icons;
        setBackgroundResource(R.drawable.btn_list_template);
        stripInitialize();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HudData.getInstance().changeExpandButton(HorizontalShareExpandButton.this);
            }
        });
    }

    private void stripInitialize() {
        strip = new LinearLayout(BigBusinessActivity.getInstance());
        strip.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < icons.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HudData.getInstance().getDefaultShareIconSize().x,
                    HudData.getInstance().getDefaultShareIconSize().y);
            // The same 0.2 icon gap as between the panel's icons.
            params.rightMargin = (int) (HudData.getInstance().getDefaultShareIconSize().x * 0.2);
            strip.addView(icons.get(i), params);
        }
    }

    @Override
    public void expand() {
        if (isShown || getParent() == null)
            return;
        ViewGroup hud = StandardHud.getInstance().getHud();
        int[] hudLocation = new int[2];
        int[] location = new int[2];
        hud.getLocationOnScreen(hudLocation);
        getLocationOnScreen(location);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        params.rightMargin = hud.getWidth() - (location[0] - hudLocation[0]);
        params.topMargin = location[1] - hudLocation[1];
        hud.addView(strip, params);
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).startTimer();
        }
        isShown = true;
    }

    @Override
    public void collapse() {
        if (!isShown)
            return;
        ((ViewGroup) strip.getParent()).removeView(strip);
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).stopTimer();
        }
        isShown = false;
    }

    /**
     * The panel rebuilds itself when a sale ends; the strip goes with the tile it belongs to.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        collapse();
    }
}
