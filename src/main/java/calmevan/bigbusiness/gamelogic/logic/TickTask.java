/*
 * Advances the game clock and tick count by one per call, like ShortTickTask, but batches the
 * achievement work. Only when elapsedTime reaches a multiple of 60 does it check achievements, add
 * 60 progress to 39, 40 and 99, and save.
 */
package calmevan.bigbusiness.gamelogic.logic;

import com.calmevan.network.levels.AchievementManager;
import calmevan.isoandengine.utils.timer.TimerCallback;

final class TickTask
extends TimerCallback {
    TickTask() {
    }

    @Override
    public final void Callback(Object object) {
        GameTimer.elapsedTime++;
        GameTimer.tickCount++;
        if (GameTimer.elapsedTime % 60 == 0) {
            AchievementManager.checkBasicAchievements();
        }
        if (GameTimer.elapsedTime % 60 == 0) {
            AchievementManager.addProgress(39, 60);
            AchievementManager.addProgress(40, 60);
            AchievementManager.addProgress(99, 60);
            AchievementManager.save();
        }
    }
}
