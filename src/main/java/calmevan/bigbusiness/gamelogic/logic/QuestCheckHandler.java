/*
 * Timer callback that watches the manager's timed quest once the game clock runs and the quest has
 * started. A positive end time with no time remaining triggers a check of all quests; otherwise it
 * logs the time left.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.utils.timer.TimerCallback;

final class QuestCheckHandler extends TimerCallback
{
    final QuestManager owner;

    QuestCheckHandler(QuestManager questManager)
    {
        this.owner = questManager;
    }

    public final synchronized void Callback(Object param)
    {
        if (GameTimer.getElapsedTime() != 0 && this.owner.timedQuest != null && this.owner.timedQuest.isStarted())
        {
            // An end time of zero or below never triggers the check, even with zero time
            // remaining. The check repeats on every tick while the remaining time stays at zero.
            if (this.owner.timedQuest.getEndTime() > 0 && this.owner.timedQuest.getRemainingTime() == 0)
            {
                BBLog.QuestDebug("checkAll by time");
                this.owner.checkAllQuests();
            }
            else
            {
                BBLog.QuestDebug("timeleft = " + this.owner.timedQuest.getRemainingTime());
            }
        }
    }
}
