/*
 * Identifies a land by id and name. Every land gets its own IsoRect(0, 0, 56, 56) as bounds, and
 * toString gives only the id, such as "3".
 */
package calmevan.bigbusiness.gamelogic.lands;

import calmevan.isoandengine.utils.iso.IsoRect;

final public class Land
{

    private int landId = 0;
    private String landName = "";
    private IsoRect bounds = new IsoRect(0, 0, 56, 56);

    Land(int id, String name)
    {
        landId = id;
        landName = name;
    }

    public final int getLandId()
    {
        return landId;
    }

    public final IsoRect getBounds()
    {
        return bounds;
    }

    @Override
    public final String toString()
    {
        return String.valueOf(landId);
    }
}
