/*
 * Animates a quest icon into or out of a QuestPanel column, sliding the icons below it by one
 * slot. All state is static and shared by every call. isAnimationRunning is raised when an
 * animation starts and lowered when it finishes. animationsQueue holds Runnables that are started
 * one at a time from the end callbacks. While queueIsRunning is set, the head of the queue is the
 * step in progress. It is removed when that step ends, and the next head is posted to a Handler.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class QuestPanelAnimations {
    /**
     * addAnimationToQueue only appends. Nothing runs from the queue until one of the animations
     * here ends.
     */
    static ArrayList<Runnable> animationsQueue =  new ArrayList<>();
    /**
     * Tells the next end callback that index 0 is the step just finished and must be removed
     * before starting the next.
     */
    static boolean queueIsRunning = false;
    static boolean isAnimationRunning = false;

    public static boolean isAnimationRunning() {
        return isAnimationRunning;
    }

    public static void addAnimationToQueue(Runnable newAnimation) {
        animationsQueue.add(newAnimation);
    }

    public static void appearanceAnimation(final QuestIcon icon, final QuestPanel questPanel, final Runnable listenerForStartMethod, final Runnable listenerForEndMethod) {
        isAnimationRunning = true;

        // The icons below move down one slot to index i. With 70 px icons, index 3 gets (70 + 10)
        // * 3 = 240 px. The icon must already be at its sorted index.
        for (int i = questPanel.getPositionByQuestIco(icon) + 1; i < questPanel.getIcons().size(); i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questPanel.getIcons().get(i).getLayoutParams();
            params.setMargins(0, (icon.getSize().y + icon.getSize().y / 7) * i, 0, 0);
        }

        // The followers are drawn from one slot higher back to zero, so after the margin jump they
        // seem to slide down. One Animation instance is shared by all of them.
        Animation anim = new TranslateAnimation(0f, 0f, -(icon.getSize().y + icon.getSize().y / 7), 0f);
        anim.setDuration(500);

        for (int i = questPanel.getPositionByQuestIco(icon) + 1; i < questPanel.getIcons().size(); i++) {
            questPanel.getIcons().get(i).startAnimation(anim);
        }

        // The pivot is given in pixels at the icon's centre. The 500 ms delay lets the gap open
        // before the icon grows.
        Animation iconAppearanceAnimation = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                icon.getSize().x / 2, icon.getSize().y / 2
        );
        iconAppearanceAnimation.setDuration(500);
        iconAppearanceAnimation.setStartOffset(500);
        iconAppearanceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Making the icon visible here keeps one added invisible hidden during the delay.
                icon.setVisibility(View.VISIBLE);
                if (listenerForStartMethod != null)
                    listenerForStartMethod.run();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                isAnimationRunning = false;

                if (listenerForEndMethod != null)
                    listenerForEndMethod.run();

                // Drops the finished head, then posts the next head so it starts after this
                // callback returns.
                if(queueIsRunning) {
                    animationsQueue.remove(0);
                    Log.d("QuestIconsAnimationQueue", "Size = " + animationsQueue.size());
                }

                if (animationsQueue.size() > 0) {
                    queueIsRunning = true;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            animationsQueue.get(0).run();
                        }
                    });
                } else {
                    queueIsRunning = false;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        icon.startAnimation(iconAppearanceAnimation);
    }

    public static void disappearingAnimation(final QuestIcon icon, final QuestPanel questPanel, final Runnable listenerForStartMethod, final Runnable listenerForEndMethod) {
        isAnimationRunning = true;
        try {
            // Built now but started only after the scale-out ends. It moves the followers from one
            // slot lower back to zero, so after their margins shift up they seem to slide up.
            final Animation anim = new TranslateAnimation(0f, 0f, icon.getSize().y + icon.getSize().y / 7, 0f);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // When the icon has followers, this listener finishes the step: it clears the
                    // flag, runs the end callback and advances the queue.
                    isAnimationRunning = false;
                    if (listenerForEndMethod != null)
                        listenerForEndMethod.run();

                    if(queueIsRunning) {
                        animationsQueue.remove(0);
                        Log.d("QuestIconsAnimationQueue", "Size = " + animationsQueue.size());
                    }

                    if (animationsQueue.size() > 0) {
                        queueIsRunning = true;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                animationsQueue.get(0).run();
                            }
                        });
                    } else {
                        queueIsRunning = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            Animation iconAppearance = new ScaleAnimation(
                    1f, 0f,
                    1f, 0f,
                    icon.getSize().x / 2, icon.getSize().y / 2
            );
            iconAppearance.setDuration(500);
            iconAppearance.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listenerForStartMethod != null)
                        listenerForStartMethod.run();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The shrunk icon becomes GONE and each follower takes the slot of index i -
                    // 1. With 70 px icons, index 3 moves from 240 to 160 px. The icon stays in
                    // content, so positions still count it.
                    icon.setVisibility(View.GONE);

                    for (int i = questPanel.getPositionByQuestIco(icon) + 1; i < questPanel.getIcons().size(); i++) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questPanel.getIcons().get(i).getLayoutParams();
                        params.setMargins(0, (icon.getSize().y + icon.getSize().y / 7) * (i - 1), 0, 0);
                    }
                    questPanel.requestLayout();


                    for (int i = questPanel.getPositionByQuestIco(icon) + 1; i < questPanel.getIcons().size(); i++) {
                        questPanel.getIcons().get(i).startAnimation(anim);
                    }
                    // A last icon has nothing to slide, so the step finishes here instead of in
                    // anim's listener.
                    if (questPanel.getPositionByQuestIco(icon) + 1 >= questPanel.getIcons().size()) {
                        isAnimationRunning = false;
                        if (listenerForEndMethod != null)
                            listenerForEndMethod.run();
                    }

                    if (questPanel.getPositionByQuestIco(icon) + 1 >= questPanel.getIcons().size()) {
                        if(queueIsRunning) {
                            animationsQueue.remove(0);
                            Log.d("QuestIconsAnimationQueue", "Size = " + animationsQueue.size());
                        }

                        if (animationsQueue.size() > 0) {
                            queueIsRunning = true;
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    animationsQueue.get(0).run();
                                }
                            });
                        } else {
                            queueIsRunning = false;
                        }
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            icon.startAnimation(iconAppearance);

        } catch (Exception e) {

        }
    }
}
