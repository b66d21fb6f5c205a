package calmevan.bigbusiness.gamelogic.quests;

import java.util.Comparator;

final class QuestEntryComparator implements Comparator
{
    final QuestList owner;

    QuestEntryComparator( final QuestList owner )
    {
        this.owner = owner;
    }

    public final int compare( final Object left, final Object right )
    {
        final QuestEntry l = (QuestEntry)left;
        final QuestEntry r = (QuestEntry)right;
        
        // Orders entries by the building's finish time, earliest first. Only the same entry
        // compares as equal.
        return l == r ? 0 : l.getItem().getFinishTime() >= r.getItem().getFinishTime() ? 1 : -1;
    }
}
