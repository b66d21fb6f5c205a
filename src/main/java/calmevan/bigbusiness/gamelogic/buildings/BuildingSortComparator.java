/*
 * Adapts BuildEntry.compareEntries to the raw Comparator interface for the TreeSet BuildCategory
 * uses when loading shop entries.
 */
package calmevan.bigbusiness.gamelogic.buildings;

import java.util.Comparator;

final class BuildingSortComparator implements Comparator
{
    final BuildCategory owner;

    BuildingSortComparator( final BuildCategory owner )
    {
        this.owner = owner;
    }

    public final int compare(Object left, Object right )
    {
        return BuildEntry.compareEntries( (BuildEntry)left, (BuildEntry)right );
    }
}
