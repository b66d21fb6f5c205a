/*
 * Runs on the UI thread after a building code reward. It shows a congratulation window naming the
 * element for level, with the given buttons, and a tap is handled by StorageOpenHandler, which
 * opens the storage window.
 */
package com.calmevan.network.server;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.locale.LocaleManager;

final class RewardDialogTask implements Runnable {
    private final int level;
    private final ArrayList buttons;
    final CodeRedeemTask parent;

    RewardDialogTask(CodeRedeemTask parent, int level, ArrayList buttons) {
        this.parent = parent;
        this.level = level;
        this.buttons = buttons;
    }

    @Override
    public void run() {
        // The "@?" placeholder in the localized text is replaced by the element's name.
        CustomWindow.create(LocaleManager.localize("Congratulation"),
        LocaleManager.localize("CodeBuildingReceived")
                .replace("@?", ElementTable.getInstance().getElement(level).getName()),
        buttons, new StorageOpenHandler(this));
    }
}
