/*
 * Checks the wrapped user state against a level or money requirement. Every check compares against
 * current values and changes nothing. A car counts as affordable when its main-move value fits in
 * MONEY1.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.Car;

public final class Affordability
{
    private UserData state = null;//current user state

    public Affordability(UserData userData)
    {
        this.state = userData;
    }

    public final boolean hasEnoughResource(int level)
    {
        return level <= this.state.getLevel();
    }

    public final boolean hasEnoughMoney(int amount, MoneyType type)
    {
        // Any money type other than MONEY1 or MONEY2 gives false, and an amount equal to the
        // balance passes.
        return (type == MoneyType.MONEY1 && amount <= this.state.getMoney1())
               || (type == MoneyType.MONEY2 && amount <= this.state.getMoney2());
    }

    public final boolean canAffordBuilding(Car c)
    {
        return this.hasEnoughMoney(c.getMainMove(), MoneyType.MONEY1);
    }
}
