/*
 * Wraps either a game element or a territory so both can be listed and sorted in one build menu;
 * the value keeps its own type, and compareEntries checks it at run time to choose the ordering
 * rule.
 */
package calmevan.bigbusiness.gamelogic.buildings;

import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;

public final class BuildEntry
{
    private Object value = null;

    public BuildEntry( final Element value )
    {
        this.value = value;
    }

    public BuildEntry( final Territory value )
    {
        this.value = value;
    }

    /**
     * Elements are ordered by minimum level, then secondary sort key, then element index, all
     * ascending. Example: minimum levels 3 and 5 give -1, so the level-3 element sorts first; with
     * equal levels the secondary key decides. Territories are ordered by size, smallest first, and
     * the same object compares as 0.
     */
    public static int compareEntries( final BuildEntry left, final BuildEntry right )
    {
        if( left.value instanceof Element && right.value instanceof Element )
        {
            Element leftElement = (Element)left.value;
            Element rightElement = (Element)right.value;

            // distinct elements with equal keys never compare as equal, so a sorted set keeps both
            return leftElement == rightElement ? 0 : leftElement.getConfig().getMinLevel() > rightElement.getConfig().getMinLevel()  ? 1 :
                   leftElement.getConfig().getMinLevel() < rightElement.getConfig().getMinLevel()  ? -1 :
                   leftElement.getConfig().getSecondarySortKey() > rightElement.getConfig().getSecondarySortKey()  ? 1 :
                   leftElement.getConfig().getSecondarySortKey() < rightElement.getConfig().getSecondarySortKey()  ? -1 :
                   leftElement.getConfig().getElement().getIndex() > rightElement.getConfig().getElement().getIndex()  ? 1 :
                   leftElement.getConfig().getElement().getIndex() < rightElement.getConfig().getElement().getIndex()  ? -1 : 1;
        }
        
        Territory leftTerritory = (Territory)left.value;
        Territory rightTerritory = (Territory)right.value;
        
        return leftTerritory == rightTerritory ? 0 : leftTerritory.getSize() > rightTerritory.getSize()  ? 1 :
               leftTerritory.getSize() < rightTerritory.getSize()  ? -1 : 0;
    }

    public final Object getValue()
    {
        return value;
    }

    @Override
    public final String toString()
    {
        // Each entry ends with a newline, so BuildCategory.toString prints one entry per line.
        return value.toString() + "\n";
    }
}
