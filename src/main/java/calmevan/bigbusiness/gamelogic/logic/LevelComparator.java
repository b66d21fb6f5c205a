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
     * Orders by finish time, earliest first. Equal finish times give 0, so the list sort keeps
     * their order.
     */
    public final int compare(Object left, Object right)
    {
        int result = 0;

        PlacedBuilding building1 = (PlacedBuilding)left;
        PlacedBuilding building2 = (PlacedBuilding)right;

        if (building1 != building2)
        {
            if (building1.getFinishTime() != building2.getFinishTime())
            {
                result = building1.getFinishTime() < building2.getFinishTime() ? -1 : 1;
            }
        }

        return result;
    }
}
