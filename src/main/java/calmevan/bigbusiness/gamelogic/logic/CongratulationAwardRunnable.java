/*
 * When run, adds 25 MONEY2 through setMoney2Safe. It then opens an OK-only popup whose localized
 * text has "@?" replaced by the amount and a currency icon. The popup's button is handled by
 * AwardWindowHandler.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.locale.LocaleManager;

final class CongratulationAwardRunnable implements Runnable
{
    final UserData state;

    CongratulationAwardRunnable(UserData userData)
    {
        this.state = userData;
    }

    public final void run()
    {
        // Reads and writes through the singleton, not the stored state field. The 25 here must
        // match the 25 in the message.
        UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + 25);

        CustomWindow.create(LocaleManager.localize("Congratulations"), LocaleManager.localize("twitAward").replace("@?", "25<img src='images/icons/money2.png'/>"), CustomWindowButton.createList(CustomWindowButton.OK), new AwardWindowHandler(this));
    }
}
