/*
 * Handler for the building-reward dialog: a tap on any button opens the storage window.
 */
package com.calmevan.network.server;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.Warehouse.StorageWindow;

final class StorageOpenHandler implements CustomWindowHandler {
    final RewardDialogTask parent;

    StorageOpenHandler(RewardDialogTask dialogTask) {
        parent = dialogTask;
    }

    @Override
    public void tap(int button) {
        StorageWindow.getInstance().show();
    }
}
