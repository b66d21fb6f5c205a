/*
 * Pushes the current money, population and experience into StandardHud, then replaces the loading
 * overlay with the HUD.
 */
package com.calmevan.network.friends;

import com.calmevan.network.loading.LoadingOverlay;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * Refreshes the StandardHud money, population and experience values,
 * hides the loading overlay and shows the StandardHud.
 */
final class StandardHudRefreshTask implements Runnable {

    StandardHudRefreshTask(PostLoadDelayTask parent) {
    }

    @Override
    public final void run() {
        StandardHud.getInstance().moneyUpdate(
                UserData.getInstance().getMoney1());
        StandardHud hud = StandardHud.getInstance();
        // Recomputes population first, so the value passed on the next line is current.
        UserMap.getInstance().refreshPopulation();
        hud.populationUpdate(
                UserData.getInstance().getPopulation());
        StandardHud.getInstance().experienceUpdate(
                UserData.getInstance().getExp());
        // Hides the overlay before showing the HUD.
        LoadingOverlay.getInstance().hide();
        StandardHud.getInstance().show();
    }
}
