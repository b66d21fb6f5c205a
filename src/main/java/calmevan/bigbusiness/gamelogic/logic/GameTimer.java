/*
 * Runs one static game clock counted in seconds. startTimer seeds elapsedTime from the stored user
 * time plus an offset and schedules ShortTickTask every 1000 ms on a TimerThread. stopTimer
 * cancels that task, and resumeTimer schedules TickTask in its place. The tick tasks increment the
 * package-visible elapsedTime and tickCount directly.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.isoandengine.utils.timer.TimerItem;
import calmevan.isoandengine.utils.timer.TimerThread;

public final class GameTimer {

    private static TimerThread timer;
    static int elapsedTime;
    private static int gameStartTime;
    private static float timeScale;
    static int tickCount;
    private static int baseTime;
    private static int timeOffset;
    private static TimerItem timerTask;

    static {
        timer = null;
        elapsedTime = 0;
        gameStartTime = 0;
        timeScale = 1.0f;
        tickCount = 0;
    }

    public static int getBaseTime() {
        return baseTime;
    }

    public static void advanceTime(int seconds) {
        elapsedTime += seconds;
    }

    public static int getTimeOffset() {
        return timeOffset;
    }

    /**
     * Works only on the first call, since timer stays non-null afterwards, even after stopTimer.
     * Negative stored times and offsets are made positive; for example, a stored time of 1000 and
     * an offset of -50 give elapsedTime 1050.
     */
    public static void startTimer(int offset) {
        if (timer == null) {
            timer = new TimerThread();
            GameTimer.baseTime = DB.getInstance().getTableUser().getTime();
            if (GameTimer.baseTime < 0) {
                GameTimer.baseTime = Math.abs(GameTimer.baseTime);
            }
            timeOffset = offset;
            if (offset < 0) {
                timeOffset = Math.abs(timeOffset);
            }
            elapsedTime = baseTime + timeOffset;
            // With timeScale 1.0, the int cast yields 1, so this is the enter time minus 720.
            gameStartTime = DB.getInstance().getTableUser().getEnterTime() - ((int) timeScale) * 60 * 12;
            timerTask = timer.scheduleInfinite(new ShortTickTask(), 1000);
        }
    }

    public static void stopTimer() {
        if (timerTask != null && timer != null) {
            timer.cancelTimer(timerTask);
            timerTask = null;
        }
    }

    public static void resumeTimer() {
        // Does nothing before startTimer or while a task is still scheduled.
        if (timerTask == null && timer != null) {
            timerTask = timer.scheduleInfinite(new TickTask(), 1000);
        }
    }

    public static void saveUserTime() {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        DB.getInstance().getTableUser().updateUser(map);
    }

    public static int getElapsedTime() {
        return elapsedTime;
    }

    public static int getTickCount() {
        return tickCount;
    }

    /**
     * The game hour is the seconds since gameStartTime, divided by 60 and by timeScale, modulo 24.
     * A difference of 1500 gives hour 1.0 and counts as night, while 720 gives 12.0 and counts as
     * day. A negative difference gives a negative remainder, which also counts as night.
     */
    public static boolean isNightTime() {
        double hour = (double) (elapsedTime - gameStartTime) / 60.0 / (double) timeScale % 24.0;
        return hour > 19.0 || hour <= 6.0;
    }

    public static TimerThread getTimer() {
        return timer;
    }
}
