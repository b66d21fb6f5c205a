/*
 * Runs on the UI thread after the preloader reaches 100, and releases the activity's resource
 * loader only if loading is complete and a loader is still present.
 */
package calmevan.bigbusiness.game;

final class LoadFinishedRunnable implements Runnable {
    final PreloaderProgressUpdater updater;

    LoadFinishedRunnable(final PreloaderProgressUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        if (BigBusinessActivity.getInstance().isLoadComplete()
                && BigBusinessActivity.getInstance().resourceLoader != null)
            BigBusinessActivity.getInstance().releaseResourceLoader();
    }
}
