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
     * Orders by current level number, ascending. Equal levels, and the same instance, give 0.
     */
    public final int compare(Object object1, Object object2)
    {
        PlacedBuilding e1 = (PlacedBuilding)object1;
        PlacedBuilding e2 = (PlacedBuilding)object2;

        int level1 = e1.getCurrentLevel().getLevelNumber();
        int level2 = e2.getCurrentLevel().getLevelNumber();
        return level1 > level2 ? 1 : (level1 < level2 ? -1 : 0);
    }
}
