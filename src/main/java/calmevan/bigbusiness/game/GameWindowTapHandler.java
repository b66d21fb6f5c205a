/*
 * Handles taps from a custom window. For id 0 it saves billing statistics and asks the activity to
 * synchronize and exit, falling back to System.exit if that throws; it ignores all other ids.
 */
package calmevan.bigbusiness.game;

import com.calmevan.network.bank.billing.BillingStats;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class GameWindowTapHandler implements CustomWindowHandler {
    final BigBusinessActivity activity;

    GameWindowTapHandler(final BigBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void tap(final int id) {
        switch (id) {
            case 0:
        // Stats are saved before the exit attempt, so they are written even when the fallback exit
        // path runs.
        BillingStats.saveStats();
                try {
                    activity.tryToSynchronizeAndExit();
                }
                catch (Exception e) {
                    System.exit(0);
                }
                break;
            default: break;
        }
    }
}
