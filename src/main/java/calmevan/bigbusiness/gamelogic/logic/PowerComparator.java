/*
 * Sorts placed buildings by current level number with the lowest first. Both arguments must be
 * PlacedBuilding with a non-null current level.
 */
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
    public final int compare(Object left, Object right)
    {
        PlacedBuilding building1 = (PlacedBuilding)left;
        PlacedBuilding building2 = (PlacedBuilding)right;

        int level1 = building1.getCurrentLevel().getLevelNumber();
        int level2 = building2.getCurrentLevel().getLevelNumber();
        return level1 > level2 ? 1 : (level1 < level2 ? -1 : 0);
    }
}
