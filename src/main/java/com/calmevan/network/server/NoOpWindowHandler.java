/*
 * Window handler whose tap ignores every button. grantReward uses it for the two-currency message.
 */
package com.calmevan.network.server;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class NoOpWindowHandler implements CustomWindowHandler {
    @Override
    public void tap(int button) {
    }
}
