/*
 * Adapts BuildEntry.compareEntries to the raw Comparator interface for the TreeSet BuildCategory
 * uses when loading land entries.
 */
package calmevan.bigbusiness.gamelogic.buildings;

import java.util.Comparator;

final class LandSortComparator implements Comparator
{
    final BuildCategory owner;

    LandSortComparator( final BuildCategory owner )
    {
        this.owner = owner;
    }

    public final int compare(Object left, Object right )
    {
        return BuildEntry.compareEntries( (BuildEntry)left, (BuildEntry)right );
    }
}
