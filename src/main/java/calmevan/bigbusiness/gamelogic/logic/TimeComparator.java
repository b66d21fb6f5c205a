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
    public final int compare(Object object1, Object object2)
    {
        int result = 0;

        PlacedBuilding e1 = (PlacedBuilding)object1;
        PlacedBuilding e2 = (PlacedBuilding)object2;

        if (e1 != e2)
        {
            result = e1.getTimeLeft() > e2.getTimeLeft() ? 1 : e1.getTimeLeft() < e2.getTimeLeft() ? -1
                : Integer.compare(System.identityHashCode(e1), System.identityHashCode(e2));
        }

        return result;
    }
}
