package calmevan.bigbusiness.gamelogic.logic;

import java.util.Comparator;

final class PowerComparator implements Comparator
{
    final UserMap owner;

    PowerComparator(UserMap map)
    {
        this.owner = map;
    }

    /**
     * Orders by current level number, ascending. It never returns 0: equal levels, and even the
     * same instance, give -1.
     */
    public final int compare(Object object1, Object object2)
    {
        PlacedBuilding e1 = (PlacedBuilding)object1;
        PlacedBuilding e2 = (PlacedBuilding)object2;

        return e1.getCurrentLevel().getLevelNumber() > e2.getCurrentLevel().getLevelNumber() ? 1 : -1;
    }
}
