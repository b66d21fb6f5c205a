/*
 * Shows the ReferrerOverError notice. ReferralTask posts it to the UI thread when canAddCode
 * refuses and at least three codes are stored.
 */
package com.calmevan.network.server;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.locale.LocaleManager;

final class ReferrerOverErrorTask implements Runnable {
    final ReferralTask parent;

    ReferrerOverErrorTask(ReferralTask referralTask) {
        parent = referralTask;
    }

    @Override
    public void run() {
        CustomWindow.createAttention(LocaleManager.localize("ReferrerOverError"));
    }
}
