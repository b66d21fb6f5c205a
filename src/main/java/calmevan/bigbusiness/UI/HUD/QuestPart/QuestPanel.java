/*
 * Shows the player's active quests as a vertical column of quest icons inside a HUD layout, one
 * icon per non-null QuestProgress from QuestManager. The constructor builds the comparator, fills
 * and sorts the icon list, sizes the panel, attaches it to the parent and then places the icons.
 * Each icon's index in the list is its slot, and a slot is the icon height plus a seventh.
 * newQuest, takeQuest and finishQuest change that list and hand the on-screen change to
 * QuestPanelAnimations, whose callbacks finish the work.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.e.quest.QuestGroup;

public class QuestPanel extends RelativeLayout {

    /**
     * The order matters: fill sorts with the comparator, sizesInitialize reads the icon count, and
     * positioningIcons runs after the panel has its size and parent.
     */
    public QuestPanel(ViewGroup layout) {
        super(BigBusinessActivity.getInstance());

        questPanelPropertiesInitialize();
        comparatorInitialize();
        fill();
        sizesInitialize();
        addToHUD(layout);
        positioningIcons();
    }

    /**
     * Kept sorted with questPanelComparator, so an icon's index is its slot and feeds the margin
     * formulas here and in QuestPanelAnimations.
     */
    ArrayList<QuestIcon> content;
    Comparator<QuestIcon> questPanelComparator;

    private Point size;
    private ArrayList<Rect> touchRects;



    //to hud
    /**
     * добавляем панель с квестами в иерархию
     *
     * @param layout
     *          ViewGroup в который мы добавляем панель с квестами
     */
    private void addToHUD(ViewGroup layout) {
        layout.addView(this, size.x, size.y);
    }


    //properties
    private void questPanelPropertiesInitialize() {
        // With clipping off, icons stay visible while animations move them outside the panel's
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * этот метод создаёт список содержимого панели, исходя из списка квестов находящихся в данный момет в работе
     * список активных квестов берётся из QuestManager
     * **/
    private void fill() {
        content = new ArrayList<>();
        if(QuestManager.getInstance().getActiveQuests() != null) {
            for (Map.Entry<QuestGroup, ArrayList<QuestProgress>> pair : QuestManager.getInstance().getActiveQuests().entrySet()) {
                for (int i = 0; i < pair.getValue().size(); i++) {
                    Log.d("QuestsAll","QuestId: "+  pair.getValue().get(i).getDefinition().getQuestId());
                    final QuestProgress questData = pair.getValue().get(i);
                    if (questData != null)
                        content.add(new QuestIcon(questData));
                }
            }

            // Puts started quests first and then orders by group id, which positioningIcons turns
            // into vertical positions.
            Collections.sort(content, questPanelComparator);
        }
    }

    /**
     * этот метод расставляет иконки квестов на панели, правильно их позиционируя относительно друг друга
     */
    private void positioningIcons() {
        for (int i = 0; i < content.size(); i++) {
            final QuestIcon icon = content.get(i);
            addView(icon, icon.getSize().x, icon.getSize().y);
            RelativeLayout.LayoutParams params = (LayoutParams) icon.getLayoutParams();
            // Icons are placed by top margin only. With a 70 px icon the third one (i = 2) sits at
            // (70 + 10) * 2 = 160 px.
            params.setMargins(0, (icon.getSize().y + icon.getSize().y/7) * i, 0, 0);
        }
        requestLayout();
    }

    private void sizesInitialize() {
        this.size = new Point();

        // With a 70 px default button the width is 70 * 8 / 7 = 80 px and the height is (70 + 10)
        // * n for n icons. With no active quests the height is 0.
        size.x = HudData.getInstance().getDefaultButtonSize().x * 8 / 7;
        size.y = (HudData.getInstance().getDefaultButtonSize().x + HudData.getInstance().getDefaultButtonSize().x/7) * content.size();
    }

    private void rectsCreate() {
        touchRects = new ArrayList<>();
        int[] coords = new int[2];
        int recY = HudData.getInstance().getDefaultButtonSize().x * 8 / 7;


        getLocationOnScreen(coords);

        for (int i = 0; i < content.size(); i++) {
            Rect rect = new Rect(coords[0], coords[1] + recY * i, coords[0] + recY, coords[1] + recY *(i + 1));
            touchRects.add(rect);
        }
    }

    private void updateRects() {
        if (content.size() < touchRects.size()) {
            touchRects.remove(touchRects.size() - 1);
        } else if (content.size() > touchRects.size()) {
            int[] coords = new int[2];
            int recY = HudData.getInstance().getDefaultButtonSize().x * 8 / 7;
            getLocationOnScreen(coords);

            touchRects.add(new Rect(coords[0], coords[1] + recY * (content.size() - 1), coords[0] + recY, coords[1] + recY *content.size()));
        }
    }

    /**
     * метод сворачивания панели с квестами
     * **/
    public void collapse() {
        // Collapsed is one slot wide and expanded is four. Only the width changes here.
        getLayoutParams().width = size.x;
        requestLayout();
    }

    /**
     * метод разворачивания панели с квестами
     * **/
    public void expand() {
        getLayoutParams().width = size.x * 4;
        requestLayout();
    }

    public ArrayList<QuestIcon> getIcons() {
        return content;
    }

    /**
     * метод получения иконки квеста по описанию квеста
     * если иконка была найдена, то она возвращается, если иконка не была найдена - возвращается null
     * **/
    public QuestIcon getQuestIconByQuest(Quest quest) {
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).getQuestData().getDefinition().equals(quest)) {
                return content.get(i);
            }
        }

        return null;
    }

    /**
     * метод получения иконки квеста по информации об этом квесте из QuestManager
     * если иконка была найдена, то она возвращается, если иконка не была найдена - возвращается null
     * **/
    public QuestIcon getQuestIconByQuestData(QuestProgress questProgress) {
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).getQuestData().equals(questProgress)) {
                return content.get(i);
            }
        }

        return null;
    }

    /**
     * метод находит номер иконки, вернее в каком месте в списке иконок находится данная иконка, используется при расставлении иконок на панели квестов
     * **/
    public int getPositionByQuestIco(QuestIcon icon) {
        // Returns -1 when the icon is not in content. QuestPanelAnimations adds one to this, so a
        // missing icon makes its loops start at index 0.
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).equals(icon))
                return i;
        }
        return -1;
    }

    public void show() {
        // Runs on the UI thread because it touches views. Each icon slides in from the left by its
        // own width over 500 ms. The first starts after 1000 ms and each next one 200 ms later, so
        // icon 3 starts at 1600 ms.
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < content.size(); i++) {
                    Animation anim = new TranslateAnimation(-content.get(i).getSize().x, 0f, 0f, 0f);
                    anim.setDuration(500);
                    anim.setStartOffset(i * 200 + 1000);
                    content.get(i).setVisibility(View.VISIBLE);
                    content.get(i).startAnimation(anim);

                    // Only the first icon's animation gets a listener. When it ends at tutorial
                    // step 9, HudLogic.lockQuestIconExceptOne(-1) is called.
                    if (i == 0)
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if(UserData.getInstance().getTutor() == 9) {
                                    HudLogic.getInstance().lockQuestIconExceptOne(-1);
                                }
                            }
                        });
                }
            }
        });
    }


    //quest action
    public void newQuest(QuestProgress questData) {
        // The icon starts invisible and joins content before sorting, so its sorted index decides
        // its slot. The panel height then grows to one slot per icon.
        final QuestIcon icon = new QuestIcon(questData);
        icon.setVisibility(View.INVISIBLE);
        content.add(icon);
        getLayoutParams().height = HudData.getInstance().getDefaultButtonSize().x * 8 / 7 * content.size();
        Collections.sort(content, questPanelComparator);
        addView(icon, icon.getSize().x, icon.getSize().y);
        RelativeLayout.LayoutParams params = (LayoutParams) icon.getLayoutParams();
        // For non-negative h, h * 8 / 7 equals h + h / 7 (75 gives 85 both ways), so this matches
        // the other margin formulas.
        params.setMargins(0, (icon.getSize().y * 8 / 7) * getPositionByQuestIco(icon), 0, 0);

        // The Runnable is passed as the start listener. It runs when the scale-in begins, after
        // the 500 ms delay while the icons below slide down.
        QuestPanelAnimations.appearanceAnimation(icon, QuestPanel.this, new Runnable() {
            @Override
            public void run() {
                requestLayout();
                icon.setVisibility(View.VISIBLE);
            }
        }, null);
    }

    public void takeQuest(QuestProgress questData) {
        // questData must already have an icon on this panel.
        final QuestIcon questIcon = getQuestIconByQuestData(questData);
        questIcon.setTakenBySpeaker();
        // The icon shrinks out first. In the end callback it switches its image, content is
        // re-sorted, and the icon gets the margin of its new slot before scaling back in.
        QuestPanelAnimations.disappearingAnimation(questIcon, QuestPanel.this, null, new Runnable() {
            @Override
            public void run() {
                questIcon.switchIco();
                Collections.sort(content, questPanelComparator);

                RelativeLayout.LayoutParams params = (LayoutParams) questIcon.getLayoutParams();
                params.setMargins(0, (questIcon.getSize().y * 8 / 7) * getPositionByQuestIco(questIcon), 0, 0);

                QuestPanelAnimations.appearanceAnimation(questIcon, QuestPanel.this, null, null);
            }
        });

    }

    public void updateQuest(QuestProgress data) {
        // The quest must have an icon here. The panel widens to four slots and the HUD scroll
        // panel scrolls to this quest.
        getQuestIconByQuestData(data).showHighlight();
        getQuestIconByQuestData(data).showProgressPointer();
        expand();
        StandardHud.getInstance().getScrollQuestPanel().scrollToProgressQuest(data);
        StandardHud.getInstance().getScrollQuestPanel().setShowProgress(true);
    }

    public void finishQuest(QuestProgress data) {
        final QuestIcon questIcon = getQuestIconByQuestData(data);
        Log.d("QuestIconIsNull", "QuestData = " + data);

        QuestPanelAnimations.disappearingAnimation(questIcon, QuestPanel.this, null, new Runnable() {
            @Override
            public void run() {
                // The removal is posted rather than done at once. When the icon is the last one,
                // disappearingAnimation still calls getPositionByQuestIco(icon) after this
                // callback to decide whether to advance the queue, and that check needs the icon
                // still in content.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        questIcon.setVisibility(GONE);
                        QuestPanel.this.removeView(questIcon);
                        QuestPanel.this.content.remove(questIcon);
                        QuestPanel.this.requestLayout();
                        // disappearingAnimation has already moved the icons that followed this one
                        // up a slot. Re-sorting keeps content in display order.
                        Collections.sort(content, questPanelComparator);
                    }
                });
            }
        });
    }




    //comparators
    private void comparatorInitialize() {
        questPanelComparator = new Comparator<QuestIcon>() {
            @Override
            public int compare(QuestIcon lhs, QuestIcon rhs) {
                // Started quests come before unstarted ones. Within the same state, the lower
                // group id comes first and equal ids give 0. Two started quests with ids 2 and 5
                // give -1, and swapped they give 1. A started id 5 against an unstarted id 1 gives
                // -1.
                int position = 1;
                if (lhs.getQuestData().isStarted() && rhs.getQuestData().isStarted()) {
                    if (lhs.getQuestData().getDefinition().getGroup().getGroupId() <= rhs.getQuestData().getDefinition().getGroup().getGroupId())
                        position = lhs.getQuestData().getDefinition().getGroup().getGroupId() < rhs.getQuestData().getDefinition().getGroup().getGroupId() ? -1 : 0;
                } else if (lhs.getQuestData().isStarted() && !rhs.getQuestData().isStarted()) {
                    position = -1;
                } else if (!lhs.getQuestData().isStarted() && rhs.getQuestData().isStarted()) {
                    position = 1;
                } else if (!lhs.getQuestData().isStarted() && !rhs.getQuestData().isStarted()) {
                    if (lhs.getQuestData().getDefinition().getGroup().getGroupId() <= rhs.getQuestData().getDefinition().getGroup().getGroupId())
                        position = lhs.getQuestData().getDefinition().getGroup().getGroupId() < rhs.getQuestData().getDefinition().getGroup().getGroupId() ? -1 : 0;
                }
                return position;
            }
        };
    }
}
