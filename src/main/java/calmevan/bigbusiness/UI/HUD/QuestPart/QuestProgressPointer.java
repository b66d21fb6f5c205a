/*
 * Shows a short-lived text pointer next to a quest icon to draw attention to quest progress. The
 * constructor works in a fixed order. It sizes the pointer from the icon, sets the background,
 * attaches the pointer to the icon, and adds the localized label. Only then does it position the
 * pointer, because positioning needs the layout params that attaching creates. The pointer then
 * slides sideways and back several times. When that animation ends, it removes itself from the
 * icon, turns progress display off on the icon and the scroll panel, and collapses the quest
 * panel.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class QuestProgressPointer extends RelativeLayout{
    private Point           size;
    QuestIcon          questIcon;

    public QuestProgressPointer(QuestIcon questIcon) {
        super(BigBusinessActivity.getInstance());
        this.questIcon = questIcon;
        // The icon's progress flag is switched on here and off again in onAnimationEnd, spanning
        // the pointer's whole lifetime.
        questIcon.setShowProgress(true);
        sizeInitialize();
        questProgressPointerPropertiesInitialize();
        addPointer();
        pointerTextInitialize();
        shiftPointer();
        _animate();
    }

    private void _animate() {
        // Moves 30 px to the right and back; with REVERSE and a repeat count of 5 there are six
        // 500 ms legs, about 3 s in total before onAnimationEnd.
        Animation slide = new TranslateAnimation(0, 30, 0, 0);
        slide.setDuration(500);
        slide.setRepeatMode(Animation.REVERSE);
        slide.setRepeatCount(5);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((RelativeLayout.LayoutParams)
                        QuestProgressPointer.this.getLayoutParams()).setMargins(0, 0, 0, 0);

                QuestProgressPointer.this.setVisibility(GONE);
                QuestProgressPointer.this.questIcon.removeView(QuestProgressPointer.this);

                // The HUD and the icon are redrawn so the detached pointer does not stay painted
                // on screen.
                StandardHud.getInstance().getHud().invalidate();

                QuestProgressPointer.this.questIcon.invalidate();
                QuestProgressPointer.this.questIcon.setShowProgress(false);
                StandardHud.getInstance().getQuestPanel().collapse();
                StandardHud.getInstance().getScrollQuestPanel().setShowProgress(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(slide);
    }

    private void addPointer() {
        // Width wraps the label and height is the value from sizeInitialize; attaching here is
        // what gives the pointer the layout params that shiftPointer casts and edits.
        questIcon.addView(this, size.x, size.y);
    }

    private void pointerTextInitialize() {
        TextView pointerText = new TextView(BigBusinessActivity.getInstance());
        pointerText.setText(LocaleManager.localize("quest_action"));
        pointerText.setTextColor(0xFFC88302);
        pointerText.setMaxLines(1);
        // Text size in pixels is 70% of the pointer height, so a pointer 70 px high gets text of
        // about 49 px.
        pointerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * size.y);
        pointerText.setGravity(Gravity.CENTER);
        addView(pointerText, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutParams lp = (RelativeLayout.LayoutParams)
                pointerText.getLayoutParams();
        lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(HudData.getInstance().getDefaultSubButtonSize().x / 2, 0, 0, 0);
    }

    private void questProgressPointerPropertiesInitialize() {
        setBackgroundResource(2130837650);
    }

    private void shiftPointer() {
        // The cast expects questIcon to hand out RelativeLayout params, and getLayoutParams is
        // only set after addPointer has attached this view.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        measure(
                BigBusinessActivity.getInstance().getScreenSize().x,
                BigBusinessActivity.getInstance().getScreenSize().y);

        // The pointer starts 10 px beyond one default button width from the icon's left edge,
        // centred vertically.
        lp.setMargins(HudData.getInstance().getDefaultButtonSize().x + 10, 0, 0, 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    private void sizeInitialize() {
        size = new Point();
        size.x = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Height is 70% of the icon height, truncated to an int; width is left to wrap the text.
        size.y = (int) (questIcon.getSize().y * 0.7);
    }

}
