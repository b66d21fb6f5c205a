/*
 * Combines texture, game-data and window-manager progress into one percentage and pushes it to the
 * preloader window. Below 100 it schedules another pass; otherwise it posts LoadFinishedRunnable
 * to the UI thread.
 */
package calmevan.bigbusiness.game;

import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.gamelogic.GameDataLoader;
import calmevan.isoandengine.activity.GameActivity;

final class PreloaderProgressUpdater implements Runnable {
    final Preloader preloader;

    PreloaderProgressUpdater(final Preloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public final void run() {
        float avalibleProgress = 0f;

        // Textures contribute up to 60 points; with zero textures the division is skipped and they
        // contribute 0.
        if(GameActivity.getInstance().getEngine().getTextureManager().getTextures() > 0) {
            avalibleProgress = (GameActivity.getInstance().getEngine().getTextureManager().getTexturesLoaded() * 60f / GameActivity.getInstance().getEngine().getTextureManager().getTextures());
        }
        avalibleProgress = Math.min((int) avalibleProgress, 60);

        // Game data adds up to 25 points and window-manager state adds 15 times its value.
        // Example: 30 of 60 textures gives 30, load progress 0.5 adds 12.5, and state 0 adds 0, so
        // the truncated result is 42.
        int progress = (int) ((int) (avalibleProgress + (GameDataLoader.getLoadProgress() * 25)) + (WindowManager.getInstance().getState() * 15f));

        // The value is clamped to the previous maximum, so lastProgress only ever rises.
        if(progress < preloader.lastProgress)
            progress = preloader.lastProgress;
        else
            preloader.lastProgress = progress;

        preloader.window.setProgress(progress);
        // Reaching 100 needs a full texture share (60), all data steps (25) and a window-manager
        // state of at least 1 (15).
        if (progress < 100)
            preloader.scheduleUpdate();
        else
            BigBusinessActivity.getInstance().runOnUiThread(new LoadFinishedRunnable(this));
    }
}
