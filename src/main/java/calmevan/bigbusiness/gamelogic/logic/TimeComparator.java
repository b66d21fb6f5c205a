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
     * Orders by time left, ascending. Equal times are ordered by identity hash code, so it gives 0
     * for the same instance.
     */
    public final int compare(Object left, Object right)
    {
        int result = 0;

        PlacedBuilding building1 = (PlacedBuilding)left;
        PlacedBuilding building2 = (PlacedBuilding)right;

        if (building1 != building2)
        {
            result = building1.getTimeLeft() > building2.getTimeLeft() ? 1 : building1.getTimeLeft() < building2.getTimeLeft() ? -1
                : Integer.compare(System.identityHashCode(building1), System.identityHashCode(building2));
        }

        return result;
    }
}
