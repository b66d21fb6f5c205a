/*
 * Lays out a horizontal row of three HUD buttons: a previous arrow, a central list button and a
 * next arrow, each as tall as HudData's default button size. Arrow widths are the x of what
 * GlobalUtils.resizeView returns for the arrow background at that height. The gaps before the
 * centre and right buttons are a sixth of the default width. update shows or hides each arrow
 * depending on whether a neighbouring friend exists.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calmevan.network.friends.UserProfile;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.utils.GlobalUtils;

public class FriendsControl extends LinearLayout {
    private RelativeLayout showList;
    private FriendArrow prev;
    private FriendArrow next;

    public FriendsControl() {
        super(BigBusinessActivity.getInstance());
        // Call order sets the left-to-right position in the row: prev, then the list button, then
        // next.
        prevInitialize();
        showListButtonInitialize();
        nextInitialize();
    }

    private void nextInitialize() {
        next = new FriendArrow(true);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(GlobalUtils.resizeView(next.getBackground(),0,HudData.getInstance().getDefaultButtonSize().y).x, HudData.getInstance().getDefaultButtonSize().y);
        ll.leftMargin=HudData.getInstance().getDefaultButtonSize().x/6;
        addView(next, ll);
    }

    private void prevInitialize() {
        prev = new FriendArrow(false);
        addView(prev,GlobalUtils.resizeView(prev.getBackground(),0,HudData.getInstance().getDefaultButtonSize().y).x,HudData.getInstance().getDefaultButtonSize().y);
    }

    private void showListButtonInitialize() {
        showList = new RelativeLayout(BigBusinessActivity.getInstance());
        showList.setBackgroundResource(R.drawable.btn_list_template);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(HudData.getInstance().getDefaultButtonSize().x,HudData.getInstance().getDefaultButtonSize().y);
        ll.leftMargin=HudData.getInstance().getDefaultButtonSize().x/6;
        addView(showList, ll);
    }

    /**
     * Only the centre list button receives this listener.
     */
    public void setCenterOnClickListener(View.OnClickListener onClickListener){
        showList.setOnClickListener(onClickListener);
    }

    public void update(UserProfile previousFriend,UserProfile nextFriend) {
        // A null neighbour hides its arrow with INVISIBLE rather than GONE, so the arrow keeps its
        // space and the list button does not shift sideways.
        if (previousFriend != null) {
            prev.setVisibility(VISIBLE);
            prev.update(previousFriend);
        }else prev.setVisibility(INVISIBLE);
        if (nextFriend != null) {
            next.setVisibility(VISIBLE);
            next.update(nextFriend);
        }else next.setVisibility(INVISIBLE);
        requestLayout();
    }
}
