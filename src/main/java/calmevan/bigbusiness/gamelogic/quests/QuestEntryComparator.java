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
        
        // Orders entries by the building's finish time, earliest first. Entries with the same
        // finish time compare as equal, so the sort keeps their order.
        if ( l == r || l.getItem().getFinishTime() == r.getItem().getFinishTime() ) return 0;
        return l.getItem().getFinishTime() > r.getItem().getFinishTime() ? 1 : -1;
    }
}
