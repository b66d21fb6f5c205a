/*
 * Polls texture loading. When all textures are loaded it removes the activity's loading bar from
 * its parent view; otherwise it asks the activity to schedule another check, which repeats until
 * loading finishes.
 */
package calmevan.bigbusiness.game;

import android.view.ViewGroup;

import calmevan.isoandengine.activity.GameActivity;

final class LoadingViewRemover implements Runnable {
    final BigBusinessActivity activity;

    LoadingViewRemover(final BigBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The test passes when loaded divided by total equals exactly 1, as when every texture is
        // loaded.
        if (GameActivity.getInstance().getEngine().getTextureManager().getTexturesLoaded() / GameActivity.getInstance().getEngine().getTextureManager().getTextures() == 1) {
            if (activity.loadingBar != null) {
                ((ViewGroup) activity.loadingBar.getParent()).removeView(activity.loadingBar);
                // Clearing the field makes the null check above skip removal on any later run.
                activity.loadingBar = null;
            }
        }
        else
            activity.scheduleLoadCheck();
    }
}
