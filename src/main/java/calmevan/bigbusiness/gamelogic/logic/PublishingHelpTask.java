/*
 * Shows an information window with one OK button. The help text depends on the publishing flag:
 * twPublishingOnHelp when true and twPublishingOffHelp when false. Taps go to
 * PublishingHelpHandler2.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.locale.LocaleManager;

final class PublishingHelpTask implements Runnable {
    private final boolean publishing;

    PublishingHelpTask(boolean publishing) {
        this.publishing = publishing;
    }

    @Override
    public final void run() {
        CustomWindow.create(LocaleManager.localize("information"),
                LocaleManager.localize(publishing ? "twPublishingOnHelp" : "twPublishingOffHelp"),
                CustomWindowButton.createList(CustomWindowButton.OK), new PublishingHelpHandler2(this));
    }
}
