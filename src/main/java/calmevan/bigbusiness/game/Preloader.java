/*
 * Shows the preloader window when it is created, and drives its progress bar by posting a
 * PreloaderProgressUpdater each time scheduleUpdate is called. The updater reschedules itself
 * until progress reaches 100, and finalize dismisses the window.
 */
package calmevan.bigbusiness.game;

import android.os.Handler;

import calmevan.bigbusiness.UI.standart.Preloader.PreloaderWindow;
import calmevan.bigbusiness.utils.BBLog;

public final class Preloader {
    PreloaderWindow window;
    /**
     * Highest progress shown so far; the updater compares against it so the bar never moves
     * backwards.
     */
    int lastProgress;

    public Preloader() {
        lastProgress = 0;
        window = new PreloaderWindow(BigBusinessActivity.getInstance());
        window.show();
    }

    public final void scheduleUpdate() {
        // new Handler() binds to the calling thread's Looper, so the caller needs one; the updater
        // then runs on that thread after 50 ms.
        new Handler().postDelayed(new PreloaderProgressUpdater(this), 50L);
    }

    @Override
    public final void finalize() {
        window.dismiss();
        try {
            super.finalize();
        }
        catch (Throwable throwable) {
            BBLog.Error(throwable);
        }
    }
}
