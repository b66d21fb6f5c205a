package calmevan.bigbusiness.gamelogic.logic;

import java.util.Comparator;

final class LevelComparator implements Comparator
{
    final UserMap owner;

    LevelComparator(UserMap map)
    {
        this.owner = map;
    }

    /**
     * Gives 0 only for the same instance. Equal finish times give 1, so distinct buildings never
     * compare equal.
     */
    public final int compare(Object object1, Object object2)
    {
        int result = 0;

        PlacedBuilding e1 = (PlacedBuilding)object1;
        PlacedBuilding e2 = (PlacedBuilding)object2;

        if (e1 != e2)
        {
            result = e1.getFinishTime() < e2.getFinishTime() ? -1 : 1;
        }

        return result;
    }
}
