/*
 * Drives the standard game HUD as one lazily created shared instance: it enables, hides and slides
 * buttons held by StandardHud and HudData, and it creates, updates and removes a cost box and
 * flying collection panels. Most methods that change views wrap the change in a runnable posted to
 * the activity's UI thread, so callers on other threads can use them. showDangerButton,
 * updateSharePanel, lockQuestIconExceptOne and the two slide-animation methods act on the caller's
 * thread. showConfirmationButtons starts the slide animations: it sets isTurnShow before calling
 * the show animation, and that flag decides whether the first build button moves. The state kept
 * here is the current cost box and the list of collection panels, whose indexes track their list
 * positions.
 */
package calmevan.bigbusiness.UI.HUD.hudStandart;

import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import calmevan.bigbusiness.UI.HUD.Buttons.Button;
import calmevan.bigbusiness.UI.HUD.Buttons.ExpandButton;
import calmevan.bigbusiness.UI.HUD.CollectionsPart.CollectionsPanel;
import calmevan.bigbusiness.UI.HUD.CollectionsPart.FlyingCollectionDrop;
import calmevan.bigbusiness.UI.HUD.Other.CostMessage;
import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class HudLogic {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile HudLogic Instance;

    /**
     * Null while no cost box is on screen; the show, update and hide methods use this to decide
     * whether to act.
     */
    CostMessage currentCostMessage;

    /**
     * Panels are appended by addCollectionElement, and each panel's index is meant to equal its
     * position in this list.
     */
    ArrayList<CollectionsPanel> currentCollectionsPanels = new ArrayList<CollectionsPanel>();

    private HudLogic() {}

    public ArrayList<CollectionsPanel> getCurrentCollectionsPanels() {
        return currentCollectionsPanels;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a second thread that was waiting on the lock from creating another
     * instance.
     */
    public static HudLogic getInstance() {
        if (Instance == null) {
            synchronized (HudLogic.class) {
                if (Instance == null)
                    Instance = new HudLogic();
            }
        }
        return Instance;
    }

    public void updateCollectionsNum() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StandardHud.getInstance().changeCollectionsCountText(HudData.getInstance().getGotedCollectionsCount());
            }
        });
    }

    /**
     * Assigns indexes 0..n-1 in list order. For example, if the middle panel of three leaves the
     * list, the former third panel has index 2 and is set to 1 here.
     */
    public void recalculateCollectionPanelIndexes() {
        for(int i = 0; i < currentCollectionsPanels.size(); i++) {
            currentCollectionsPanels.get(i).setPanelIndex(i);
        }
    }

    public void updateSharePanel() {
        StandardHud.getInstance().getSharePanel().update();
    }

    /**
     * Slides the main menu buttons back into view and the build buttons out of view, then resets
     * isTurnShow to true. The view must be touched on the UI thread; showConfirmationButtons calls
     * this from inside its UI runnable.
     */
    final void hideBuildButtonsAnimations() {
        int bottomMarginStart =  -HudData.getInstance().getDefaultShopButtonSize().y;
        int bottomMarginEnd = 0;

        // Each view jumps to its new layout position, and the animation draws it offset by a delta
        // that shrinks to zero. If the shop button height y is 120, this animation runs from -120
        // to 0 over 500 ms.
        Animation animationUp = new TranslateAnimation(0, 0, bottomMarginStart, bottomMarginEnd);
        animationUp.setDuration(500);

        bottomMarginStart = HudData.getInstance().getDefaultShopButtonSize().y;
        bottomMarginEnd = 0;

        Animation animationDown = new TranslateAnimation(0, 0, bottomMarginStart, bottomMarginEnd);
        animationDown.setDuration(500);

        for(int i = 0; i < HudData.mainMenuButtons.size(); i++) {
            ((RelativeLayout.LayoutParams) HudData.mainMenuButtons.get(i).getLayoutParams()).bottomMargin = bottomMarginEnd;
            HudData.mainMenuButtons.get(i).requestLayout();

            // Tutorial step 9 points at the story book once the menu has slid back in
            if (i == HudData.mainMenuButtons.size() - 2) {
                // The listener is set on the one animation object that every main menu button
                // shares. It is attached when the loop reaches the second-to-last index, so with
                // fewer than two buttons it is never set.
                animationDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (UserData.getInstance().getTutor() == 9)
                            TutorPointer.show(StandardHud.getInstance().getStoryBook(), 0, null, true);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            HudData.mainMenuButtons.get(i).startAnimation(animationDown);
        }

        for(int i = 0; i < HudData.buildButtons.size(); i++){
            // When isTurnShow is false, the build button at index 0 was skipped by the show
            // animation and is skipped here too. The bottom margin of minus the button height
            // moves the others below the visible area.
            if(isTurnShow || i != 0){
                ((RelativeLayout.LayoutParams) HudData.buildButtons.get(i).getLayoutParams()).bottomMargin = -HudData.getInstance().getDefaultShopButtonSize().y;
                HudData.buildButtons.get(i).requestLayout();
                HudData.buildButtons.get(i).startAnimation(animationUp);
            }

        }
        // Restores the default so the next hide, or a show called without a new flag value,
        // includes index 0.
        isTurnShow = true;
    }

    /**
     * Mirror of hideBuildButtonsAnimations: the main menu buttons get a negative bottom margin and
     * slide, and the build buttons get a zero margin and slide in with animationDown.
     */
    final void showBuildButtonsAnimations() {
        int bottomMarginStart =  -HudData.getInstance().getDefaultShopButtonSize().y;
        int bottomMarginEnd = 0;

        Animation animationUp = new TranslateAnimation(0, 0, bottomMarginStart, bottomMarginEnd);
        animationUp.setDuration(500);

        bottomMarginStart = HudData.getInstance().getDefaultShopButtonSize().y;
        bottomMarginEnd = 0;

        Animation animationDown = new TranslateAnimation(0, 0, bottomMarginStart, bottomMarginEnd);
        animationDown.setDuration(500);

        for(int i = 0; i < HudData.mainMenuButtons.size(); i++)
        {
            ((RelativeLayout.LayoutParams) HudData.mainMenuButtons.get(i).getLayoutParams()).bottomMargin = -HudData.getInstance().getDefaultShopButtonSize().y;
            HudData.mainMenuButtons.get(i).requestLayout();
            HudData.mainMenuButtons.get(i).startAnimation(animationUp);
        }

        for(int i = 0; i < HudData.buildButtons.size(); i++){
            if(isTurnShow || i != 0){
                ((RelativeLayout.LayoutParams)HudData.buildButtons.get(i).getLayoutParams()).bottomMargin = bottomMarginEnd;
                HudData.buildButtons.get(i).requestLayout();

                // Tutorial step 8 points at the accept button once the build buttons are shown
                if (i == HudData.buildButtons.size() - 2) {
                    animationDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation){
                            if (UserData.getInstance().getTutor() == 8)
                                TutorPointer.show(StandardHud.getInstance().getAccept(), 0, null, true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                HudData.buildButtons.get(i).startAnimation(animationDown);
            }

        }
    }

    /**
     * Package-private flag read by both animation methods. It is written by
     * showConfirmationButtons and reset to true at the end of each hide.
     */
    boolean isTurnShow;

    /**
     * Rebuilds HudData's collection list from scratch. It keeps every collection whose
     * getMinItemCount() is above zero and returns whether any were kept. An empty collection map
     * clears the list and returns false.
     */
    public boolean collectionsButtonsVerify()
    {
        // Clearing first stops collections from an earlier call being counted twice.
        HudData.getInstance().getGotedCollections().clear();

        Iterator it = CollectionManager.getInstance().getCollectionMap().entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry collectionPairs = (Map.Entry)it.next();
            Collection collection = (Collection)collectionPairs.getValue();

            if(collection.getMinItemCount() > 0)
                HudData.getInstance().getGotedCollections().add(collection);
        }

        return HudData.getInstance().getGotedCollectionsCount() > 0;
    }

    /**
     * One flag, isCollectionsEnabled, controls both the collections-and-achievements button and
     * the collections button.
     */
    public void enableHudButtons(final boolean isShopEnabled, final boolean isAllProducingEnabled,
                                 final boolean isStoryBookEnabled, final boolean isRoadsEnabled,
                                 final boolean isWarehouseEnabled, final boolean isCollectionsEnabled,
                                 final boolean isSocialEnabled, final boolean isFriendEnabled) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StandardHud.getInstance().getShop().setEnabled(isShopEnabled);
                StandardHud.getInstance().getAllProducing().setEnabled(isAllProducingEnabled);
                StandardHud.getInstance().getStoryBook().setEnabled(isStoryBookEnabled);
                StandardHud.getInstance().getRoads().setEnabled(isRoadsEnabled);
                StandardHud.getInstance().getWarehouse().setEnabled(isWarehouseEnabled);
                StandardHud.getInstance().getCollectionsAndAchievements().setEnabled(isCollectionsEnabled);
                StandardHud.getInstance().getCollections().setEnabled(isCollectionsEnabled);
                StandardHud.getInstance().getSocialButton().setEnabled(isSocialEnabled);
                StandardHud.getInstance().getFriendsButton().setEnabled(isFriendEnabled);
            }
        });
    }

    public void showBubbleDisableButton() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                StandardHud.getInstance().getHideBubblesButton().setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideBubbleDisableButton() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                StandardHud.getInstance().getHideBubblesButton().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike most methods here, this changes visibility on the caller's thread, so it must be
     * called on the UI thread. GONE also frees the button's layout space.
     */
    public void showDangerButton(boolean isShow) {
        if(isShow)
            StandardHud.getInstance().getDangerButton().setVisibility(View.VISIBLE);
        else
            StandardHud.getInstance().getDangerButton().setVisibility(View.GONE);
    }

    /**
     * Returns at once during the tutorial or while a box exists. The check is repeated inside the
     * runnable because several calls can be queued before the first one assigns the field.
     */
    public void showCostOfWorkBox(final MoneyType moneyType, final int startCost) {
        if(UserData.getInstance().isTutorActive() || currentCostMessage != null) return;

        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                if(currentCostMessage != null) return;
                currentCostMessage = new CostMessage(StandardHud.getInstance().getHud(), moneyType, startCost);
                currentCostMessage.setBackground(calmevan.bigbusiness.R.drawable.hud_profit_container_inv);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) currentCostMessage.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The box is pinned to the bottom-right corner and raised by 1.2 default button
                // heights; with a height y of 100 the bottom margin is 120.
                lp.setMargins(0,0,0,(int)(HudData.getInstance().getDefaultButtonSize().y * 1.2f));
            }
        });
    }

    public void hideCostOfWorkBox() {
            // The null check runs on the UI thread. Removal is then posted through a Handler
            // created on that thread, so it happens in a later message, and clearing the field
            // lets showCostOfWorkBox build a new box.
            BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                @Override public void run() {
                    if(currentCostMessage == null) return;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            StandardHud.getInstance().getHud().removeView(currentCostMessage);
                            currentCostMessage = null;
                        }
                    });
                }
            });
    }

    /**
     * The outer check skips posting when there is no box. The inner check covers a hide that runs
     * between posting and execution.
     */
    public void updateCostOfWorkBox(final int newCost) {
        if(currentCostMessage != null)
            BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                @Override public void run() {
                    if(currentCostMessage != null) currentCostMessage.updateCost(newCost);
                }
            });
    }

    /**
     * The new panel's index is the list size read before the add, so it equals the panel's
     * position. The read and the add both run on the UI thread.
     */
    public void addCollectionElement(final Point startPos, final float multiplayToMax, final CollectionSlot collectionDrop) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int panelIndex = currentCollectionsPanels.size();
                currentCollectionsPanels.add(new CollectionsPanel(StandardHud.getInstance().getHud(),
                        collectionDrop.getCollection().getCollection(),
                        new FlyingCollectionDrop(collectionDrop, startPos, multiplayToMax), panelIndex));
            }
        });
    }

    /**
     * Enables only the icon at index and disables the rest. Passing -1, as showConfirmationButtons
     * does, disables every quest icon. This runs on the caller's thread.
     */
    public void lockQuestIconExceptOne(int index) {
        for(int i = 0; i < StandardHud.getInstance().getQuestPanel().getIcons().size(); i++) {
            if (i == index) {
                StandardHud.getInstance().getQuestPanel().getIcons().get(i).setEnabled(true);
                continue;
            }

            StandardHud.getInstance().getQuestPanel().getIcons().get(i).setEnabled(false);
        }
    }

    public void unlockQuestIcons() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                for(int i = 0; i < StandardHud.getInstance().getQuestPanel().getIcons().size(); i++)
                    StandardHud.getInstance().getQuestPanel().getIcons().get(i).setEnabled(true);
            }
        });
    }

    /**
     * With both flags false, the build buttons slide away and quest icons are unlocked. Otherwise
     * all quest icons are locked, isTurnShow takes the rotate flag, and the build buttons slide
     * in.
     */
    public void showConfirmationButtons(final boolean isShowConfirmButtons, final boolean isShowRotateButton) {
        Log.d("SlidingButtons", "isShowConfirmButtons = " + isShowConfirmButtons + "; " +
                "isShowRotateButton = " + isShowRotateButton);

        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                if(!isShowConfirmButtons && !isShowRotateButton) {
                    hideBuildButtonsAnimations();

                    // unlockQuestIcons posts its own runnable, so the icons are enabled in a later
                    // UI message, not within this one.
                    unlockQuestIcons();
                }
                else {
                    lockQuestIconExceptOne(-1);

                    // Must be set before showBuildButtonsAnimations, which reads it to decide
                    // whether build button 0 moves.
                    isTurnShow = isShowRotateButton;
                    StandardHud.getInstance().getTurn().requestLayout();
                    showBuildButtonsAnimations();
                }
            }
        });
    }

    public void lockConfirmButtons(final boolean isEnabledAccept, final boolean isEnabledCancel,
                                   final boolean isEnabledTurn) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                StandardHud.getInstance().getAccept().setEnabled(isEnabledAccept);
                StandardHud.getInstance().getCancel().setEnabled(isEnabledCancel);
                StandardHud.getInstance().getTurn().setEnabled(isEnabledTurn);
            }
        });
    }

    /**
     * Disables every sub-button that is not equal to subButton. The matching button is left in
     * whatever state it already has, not re-enabled.
     */
    public void lockSubButtonsExceptOne(final ExpandButton expandButton, final Button subButton) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                for (int i = 0; i < expandButton.getSubButtons().size(); i++) {
                    if(!expandButton.getSubButtons().get(i).equals(subButton))
                        expandButton.getSubButtons().get(i).setEnabled(false);
                }
            }
        });
    }

    /**
     * Counterpart of lockSubButtonsExceptOne that enables every sub-button of expandButton.
     */
    public void unlockSubButtons(final ExpandButton expandButton) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override public void run() {
                for (int i = 0; i < expandButton.getSubButtons().size(); i++)
                    expandButton.getSubButtons().get(i).setEnabled(true);
            }
        });
    }
}
