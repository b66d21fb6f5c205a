/*
 * Button handler for the award popup: whatever button is tapped, it forces a redraw of the
 * congratulation window and of the level-up window, each only if it is showing.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;

final class AwardWindowHandler implements CustomWindowHandler
{
    final CongratulationAwardRunnable parent;

    AwardWindowHandler(CongratulationAwardRunnable congRunnable)
    {
        this.parent = congRunnable;
    }

    /**
     * buildingId is ignored, and the two windows are checked independently, so one tap may refresh
     * both.
     */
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
