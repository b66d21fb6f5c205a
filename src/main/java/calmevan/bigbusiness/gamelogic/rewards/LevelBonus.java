/*
 * Derives reward extras from the user's store value. The money bonus is 5000 at 3, 10000 at 4 and
 * 0 otherwise; extra slots are 0 below 5, 15 at 5 and 20 above.
 */
package calmevan.bigbusiness.gamelogic.rewards;

import calmevan.bigbusiness.gamelogic.logic.UserData;

public final class LevelBonus
{
    public static int getMoneyBonus()
    {
        int bonus = 0;
        // Store values of 5 and above fall through both branches, so they get no money bonus.
        if (UserData.getInstance().getStore() >= 3)
        {
            if (UserData.getInstance().getStore() == 3)
            {
                bonus = 5000;
            }
            else if (UserData.getInstance().getStore() == 4)
            {
                bonus = 10000;
            }
        }
        return bonus;
    }

    public static int getExtraSlots()
    {
        return UserData.getInstance().getStore() < 5 ? 0 : (UserData.getInstance().getStore() == 5 ? 15 : 20);
    }
}
