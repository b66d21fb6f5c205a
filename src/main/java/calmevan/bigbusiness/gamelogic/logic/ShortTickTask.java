/*
 * Runs once per scheduled second, adding one to the game clock, the tick count and the progress of
 * achievements 39, 40 and 99. It checks achievements when elapsedTime is a multiple of 10 and
 * saves them at multiples of 60.
 */
package calmevan.bigbusiness.gamelogic.logic;

import com.calmevan.network.levels.AchievementManager;
import calmevan.isoandengine.utils.timer.TimerCallback;

final class ShortTickTask
extends TimerCallback {
    ShortTickTask() {
    }

    @Override
    public final void Callback(Object object) {
        GameTimer.elapsedTime++;
        GameTimer.tickCount++;
        AchievementManager.addProgress(39, 1);
        AchievementManager.addProgress(40, 1);
        AchievementManager.addProgress(99, 1);
        if (GameTimer.elapsedTime % 10 == 0) {
            AchievementManager.checkBasicAchievements();
        }
        if (GameTimer.elapsedTime % 60 == 0) {
            AchievementManager.save();
        }
    }
}
