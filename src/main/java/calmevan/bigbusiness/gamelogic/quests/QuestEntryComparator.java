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
        final QuestEntry leftEntry = (QuestEntry)left;
        final QuestEntry rightEntry = (QuestEntry)right;
        
        // Orders entries by the building's finish time, earliest first. Entries with the same
        // finish time compare as equal, so the sort keeps their order.
        if ( leftEntry == rightEntry || leftEntry.getItem().getFinishTime() == rightEntry.getItem().getFinishTime() ) return 0;
        return leftEntry.getItem().getFinishTime() > rightEntry.getItem().getFinishTime() ? 1 : -1;
    }
}
