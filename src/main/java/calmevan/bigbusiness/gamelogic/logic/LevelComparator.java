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
    public final int compare(Object object1, Object object2)
    {
        int result = 0;

        PlacedBuilding e1 = (PlacedBuilding)object1;
        PlacedBuilding e2 = (PlacedBuilding)object2;

        if (e1 != e2)
        {
            if (e1.getFinishTime() != e2.getFinishTime())
            {
                result = e1.getFinishTime() < e2.getFinishTime() ? -1 : 1;
            }
        }

        return result;
    }
}
