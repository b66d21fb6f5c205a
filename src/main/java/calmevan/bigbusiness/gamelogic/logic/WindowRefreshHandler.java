/*
 * Button handler that, for any button, forces a redraw of the congratulation window and of the
 * level-up window, each only if it is showing.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;

final class WindowRefreshHandler implements CustomWindowHandler
{
    final AwardTask owner;

    WindowRefreshHandler(AwardTask awardTask)
    {
        this.owner = awardTask;
    }

    public final void tap(int buttonId)
    {
        if (CongratulationWindow.isShow)
        {
            CongratulationWindow.getInstance().forceUpdate();
        }

        if (LevelUpWindow.isShow)
        {
            LevelUpWindow.getInstance().forceUpdate();
        }
    }
}
