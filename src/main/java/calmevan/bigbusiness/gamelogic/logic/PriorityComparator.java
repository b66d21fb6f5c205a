package calmevan.bigbusiness.gamelogic.logic;

import java.util.Comparator;

import calmevan.bigbusiness.gamelogic.e.quest.Quest;

final class PriorityComparator implements Comparator
{
    final QuestManager owner;

    PriorityComparator(QuestManager questManager)
    {
        this.owner = questManager;
    }

    /**
     * Orders by index, then by order. It gives 0 only for the same instance. Equal index and order
     * give 1 in both directions.
     */
    public final int compare(Object object1, Object object2)
    {
        int result = 1;

        Quest q1 = (Quest)object1;
        Quest q2 = (Quest)object2;

        if (q1 == q2)
        {
            result = 0;
        }
        else if (q1.getIndex() > q2.getIndex() || (q1.getIndex() >= q2.getIndex() && q1.getOrder() >= q2.getOrder()))
        {
            result = 1;
        }
        else
        {
            result = -1;
        }
        return result;
    }
}
