/*
 * Routes quest events (finish, new, take, update) from any thread to the HUD quest panel by
 * posting them to the UI thread. Finish, new and take are held in the QuestPanelAnimations queue
 * while an animation is running, so the panel change waits its turn; update skips that queue and
 * applies at once. setQuestTaken works differently: on the calling thread it looks up the quest's
 * active progress, asks QuestManager to take it, and on success opens that quest's window and
 * closes the diary. A single shared instance is reached through getInstance.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.quest.DiaryWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.QuestWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;

public class QuestPanelLogic {
    /**
     * volatile so that once one thread writes the instance, other threads reading it through
     * getInstance see the constructed object.
     */
    private static volatile QuestPanelLogic instance;

    QuestPanelLogic(){}

    /**
     * Lazily builds the instance on first use; the object has no fields of its own, so every
     * caller gets a stateless router to the same panel.
     */
    public static QuestPanelLogic getInstance() {
        if (instance == null) {
            synchronized (QuestPanelLogic.class) {
                instance = new QuestPanelLogic();
            }
        }

        return instance;
    }

    public void finishQuest(QuestProgress questData) {
        // The animation check runs inside the posted task, so it sees the animation state when the
        // task executes rather than when finishQuest was called.
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(QuestPanelAnimations.isAnimationRunning()) {
                    // The queued runnable repeats the same panel call; QuestPanelAnimations
                    // decides when it runs.
                    QuestPanelAnimations.addAnimationToQueue(new Runnable() {
                        @Override
                        public void run() {
                            StandardHud.getInstance().getQuestPanel().finishQuest(questData);
                        }
                    });
                }
                else {
                    StandardHud.getInstance().getQuestPanel().finishQuest(questData);
                }
            }
        });
    }

    /**
     * Same deferral as finishQuest, applied to a newly available quest.
     */
    public void newQuest(QuestProgress questData) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(QuestPanelAnimations.isAnimationRunning()) {
                    QuestPanelAnimations.addAnimationToQueue(new Runnable() {
                        @Override
                        public void run() {
                            StandardHud.getInstance().getQuestPanel().newQuest(questData);
                        }
                    });
                }
                else {
                    StandardHud.getInstance().getQuestPanel().newQuest(questData);
                }

            }
        });
    }

    /**
     * Unlike the other methods, nothing here is posted to the UI thread; the window calls at the
     * end run on whichever thread calls this.
     */
    public void setQuestTaken(Quest quest) {
        QuestProgress questProgress = QuestManager.getInstance()
                .findActiveQuest(quest.getQuestId());
        UserMap.getInstance().refreshPopulation();
        OperationResult result = QuestManager.getInstance()
                .takeQuest(questProgress);
        // Only the exact status string "success" counts as taken; any other status is handed to
        // StatusChecker under the "WrongQuestState" key.
        if (result.getStatus().equals("success")) {
            QuestWindow.create(quest.getQuestId());
            DiaryWindow.close();
        }
        else {
            StatusChecker.check(result, "WrongQuestState");
        }
    }

    public void takeQuest(QuestProgress questData) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(QuestPanelAnimations.isAnimationRunning()) {
                    QuestPanelAnimations.addAnimationToQueue(new Runnable() {
                        @Override
                        public void run() {
                            StandardHud.getInstance().getQuestPanel().takeQuest(questData);
                        }
                    });
                }
                else {
                    StandardHud.getInstance().getQuestPanel().takeQuest(questData);
                }
            }
        });
    }

    /**
     * Not queued behind a running animation, so a progress update can reach the panel while one is
     * playing.
     */
    public void updateQuest(QuestProgress questData) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StandardHud.getInstance().getQuestPanel().updateQuest(questData);
            }
        });
    }
}
