/*
 * Builds a vertical HUD column from top to bottom: an arrow image, a scroll view holding the quest
 * icons, and a second arrow. All sizes come from the default button width. The scroll view is tall
 * enough for exactly four icon slots. The QuestPanel is built around that scroll view and supplies
 * the icon list that the arrow logic counts. With five or more icons, the scroll listener fades
 * the top arrow in over the first slot of scrolling and fades the bottom arrow out over the last
 * slot. With fewer icons both arrows stay invisible. Callers can scroll to a quest's icon unless
 * the progress flag is set.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;

public class ScrollQuestPanel extends LinearLayout {
    private ObservableScrollView     scrollView;
    QuestPanel                       questPanel;

    private Point                          size;
    Point                               qiSize;
    ImageView                          topArrow;
    ImageView                       bottomArrow;

    /**
     * While true, scrollToProgressQuest does nothing.
     */
    private boolean                 isShowProgress = false;

    /**
     * Pixels that can be scrolled beyond the four visible slots; computed only in update during
     * construction, from the icon count at that moment.
     */
    int                           availableScrollSize;

    public ScrollQuestPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // Sizes must be set first because the arrow and scroll view setup read them; the addView
        // order fixes the top-to-bottom order, and the panel and listener need scrollView to
        // exist.
        sizeInit();

        topArrowInit();

        scrollViewInit();

        bottomArrowInit();

        addQuestPanel();

        setScrollListener();

        update();
    }

    private void addQuestPanel() {
        // The panel is handed the scroll view instead of being added to this layout here.
        questPanel = new QuestPanel(scrollView);
    }

    private void bottomArrowInit() {
        bottomArrow = new ImageView(getContext());
        bottomArrow.setImageResource(2130837741);
        // The arrow keeps the drawable's aspect ratio at the column width; for example, an image
        // twice as wide as it is high gets 80 px of height at a 160 px width.
        float koef = (float) bottomArrow.getDrawable().getIntrinsicHeight() / bottomArrow.getDrawable().getIntrinsicWidth();

        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(size.x,
                (int)(koef * size.x));
        addView(bottomArrow, rlp);
    }

    private void scrollViewInit() {
        scrollView = new ObservableScrollView(getContext());
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, size.y);
        addView(scrollView, rlp);
    }

    private void setScrollListener() {
        scrollView.setOnScrollChangeListener(new calmevan.bigbusiness.UI.HUD.QuestPart.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fade the arrows in and out near the ends of the list
                        if (questPanel.getIcons().size() >= 5) {
                            // Top arrow alpha grows linearly over the first slot: with a 160 px
                            // slot, scrollY 80 gives 255/160*80 = 127. Past one slot it is no
                            // longer updated and keeps the last value set.
                            if (scrollY < qiSize.y) {
                                topArrow.getDrawable()
                                        .setAlpha((int) (255f / qiSize.y * scrollY));
                                topArrow.invalidate();
                            }

                            // Bottom arrow fades out over the last slot: with a 160 px slot and
                            // availableScrollSize 320, scrollY 240 gives 255 - 127 = 128.
                            if (scrollY > availableScrollSize - qiSize.y) {
                                bottomArrow.setAlpha(255 - (int) (255f / qiSize.y *
                                        (scrollY - (availableScrollSize - qiSize.y))));
                                bottomArrow.invalidate();
                            }
                        }
                    }
                });
            }
        });
    }

    private void sizeInit() {
        size = new Point();
        // With a default button width of 140, the column is 160 px wide and (140 + 20) * 4 = 640
        // px high, and qiSize is one 160 by 160 slot; integer division truncates for widths not
        // divisible by 7.
        size.x = HudData.getInstance().getDefaultButtonSize().x * 8 / 7;
        size.y = (HudData.getInstance().getDefaultButtonSize().x +
                HudData.getInstance().getDefaultButtonSize().x / 7) * 4;

        qiSize = new Point(HudData.getInstance().getDefaultButtonSize().x * 8 / 7,
                (HudData.getInstance().getDefaultButtonSize().x +
                HudData.getInstance().getDefaultButtonSize().x / 7));
    }

    private void topArrowInit() {
        topArrow = new ImageView(getContext());
        topArrow.setImageResource(2130837742);
        topArrow.getDrawable().setAlpha(0);

        float koef = (float) topArrow.getDrawable().getIntrinsicHeight() / topArrow.getDrawable().getIntrinsicWidth();

        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(size.x,
                (int)(koef * size.x));
        addView(topArrow, rlp);
    }

    private void update() {
        // For example, 6 icons of 160 px give 960 - 640 = 320 px of scroll; with fewer than four
        // icons the value is negative.
        availableScrollSize = (qiSize.y * questPanel.getIcons().size()) - qiSize.y * 4;
        // Below five icons the arrows are hidden here, and the listener skips such lists, so they
        // stay hidden.
        if (questPanel.getIcons().size() < 5) {
            topArrow.setAlpha(0);
            topArrow.invalidate();
            bottomArrow.setAlpha(0);
            bottomArrow.invalidate();
        }
    }

    public QuestPanel getQuestPanel() {
        return questPanel;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public void scrollToProgressQuest(QuestProgress questData) {
        // The target offset is the icon's position times one slot height (size.y / 4); for
        // example, position 3 in a 640 px column scrolls to 480.
        if (!isShowProgress())
            scrollView.smoothScrollTo(0,
                    questPanel.getPositionByQuestIco(
                            questPanel.getQuestIconByQuestData(questData)) * (size.y / 4));
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }
}
