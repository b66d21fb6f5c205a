/*
 * When run, re-checks every quest through the shared QuestManager instance; PeriodicCheckStarter
 * posts it one minute later.
 */
package calmevan.bigbusiness.gamelogic.logic;

final class DelayedCheckRunnable implements Runnable
{
    final PeriodicCheckStarter starter;

    DelayedCheckRunnable(PeriodicCheckStarter checkStarter)
    {
        this.starter = checkStarter;
    }

    public final void run()
    {
        QuestManager.instance.checkAllQuests();
    }
}
