/*
 * Adds 15 to the money2 balance through setMoney2Safe, then opens a congratulations window with
 * one OK button. The localized fbAward text has its @? placeholder replaced by the amount followed
 * by a money2 icon image tag. The window gets a WindowRefreshHandler built around this task.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.locale.LocaleManager;

final class AwardTask implements Runnable {
    final UserData player;

    AwardTask(UserData player) {
        this.player = player;
    }

    @Override
    public final void run() {
        UserData userData = UserData.getInstance();
        userData.setMoney2Safe(UserData.getInstance().getMoney2() + 15);
        CustomWindow.create(LocaleManager.localize("Congratulations"),
                LocaleManager.localize("fbAward").replace("@?", new StringBuilder(String.valueOf(15)).append("<img src='images/icons/money2.png'/>").toString()),
                CustomWindowButton.createList(CustomWindowButton.OK), new WindowRefreshHandler(this));
    }
}
