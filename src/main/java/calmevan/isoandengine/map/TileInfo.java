/*
 * Plain holder for a tile's origin, size and anchor points and for the names of its texture, state
 * and region; finalize clears every field.
 */
package calmevan.isoandengine.map;

import org.anddev.andengine.util.path.Point;

public final class TileInfo
{
    public Point origin;
    public Point size;
    public Point anchor;

    public String textureName;

    public String stateName;
    public String regionName;

    @Override
    protected final void finalize() throws Throwable
    {
        origin = null;
        size = null;
        anchor = null;

        textureName = null;

        stateName = null;
        regionName = null;

        super.finalize();
    }
}
