package calmevan.bigbusiness.gamelogic.logic;

import java.util.Comparator;

final class TimeComparator implements Comparator
{
    final ContractOperations owner;

    TimeComparator(ContractOperations operations)
    {
        this.owner = operations;
    }

    /**
     * Orders by time left, ascending. It gives 0 only for the same instance, and equal times give
     * -1.
     */
    public final int compare(Object object1, Object object2)
    {
        int result = 0;

        PlacedBuilding e1 = (PlacedBuilding)object1;
        PlacedBuilding e2 = (PlacedBuilding)object2;

        if (e1 != e2)
        {
            result = e1.getTimeLeft() > e2.getTimeLeft() ? 1 : -1;
        }

        return result;
    }
}
