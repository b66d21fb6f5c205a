/*
 * Keeps the ServiceActivity singleton's service fields in step with the bound background service.
 * On connect, it stores the service and its tick source, consumes the pending ticks once and feeds
 * them to GameTimer. On disconnect, it clears both fields.
 */
package calmevan.bigbusiness.game;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.service.ServiceBinder;
import calmevan.bigbusiness.utils.BBLog;

final class GameServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(final ComponentName cname, final IBinder binder) {
        ((ServiceActivity) ServiceActivity.getInstance()).serviceMain = ((ServiceBinder) binder).getService();
        ((ServiceActivity) ServiceActivity.getInstance()).serviceHelper = ((ServiceActivity) ServiceActivity.getInstance()).serviceMain.getTicks();
        BBLog.ServiceDebug("Service binded");
        // An elapsed time of 0 is taken to mean the timer has never run, so the consumed ticks
        // become its starting value; otherwise they are added to the current time.
        if (GameTimer.getElapsedTime() == 0)
            GameTimer.startTimer(((ServiceActivity) ServiceActivity.getInstance()).serviceHelper.consumeTicks());
        else {
            Log.d("DD","TIME BEFORE: "+GameTimer.getElapsedTime());
            GameTimer.advanceTime(((ServiceActivity) ServiceActivity.getInstance()).serviceHelper.consumeTicks());
            Log.d("DD","TIME AFTER: "+GameTimer.getElapsedTime());
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName cname) {
        ((ServiceActivity) ServiceActivity.getInstance()).serviceMain = null;
        ((ServiceActivity) ServiceActivity.getInstance()).serviceHelper = null;
        BBLog.ServiceDebug("Service unbinded");
    }
}
