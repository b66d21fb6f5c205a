package calmevan.bigbusiness.gamelogic.logic;

import java.util.Comparator;

import calmevan.bigbusiness.gamelogic.e.quest.Quest;

/**
 * Orders quests by index, then by order, both ascending.
 */
final class PriorityComparator implements Comparator
{
    final QuestManager owner;

    PriorityComparator(QuestManager questManager)
    {
        this.owner = questManager;
    }

    public final int compare(Object left, Object right)
    {
        int result = 1;

        Quest quest1 = (Quest)left;
        Quest quest2 = (Quest)right;

        if (quest1 == quest2)
        {
            result = 0;
        }
        else if (quest1.getIndex() > quest2.getIndex() || (quest1.getIndex() >= quest2.getIndex() && quest1.getOrder() >= quest2.getOrder()))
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
