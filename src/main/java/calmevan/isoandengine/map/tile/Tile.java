/*
 * One grid cell with a fixed isometric position, a texture region assigned by TileMap.draw, an
 * optional occupying GameObject, and flags created on first access. onClick is an empty hook that
 * TileMap.onTouch calls.
 */
package calmevan.isoandengine.map.tile;

import calmevan.isoandengine.entity.GameObject;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.path.Point;

public class Tile
{
    /**
     * Base tile size in pixels, 32 wide by 16 high; it is a public, mutable static shared by every
     * tile and by TileMap.draw.
     */
    public static Point TILE_SIZE = new Point(32, 16);

    public Tile(Point2D isoPosition) {this.isoPosition = isoPosition;}

    protected TileFlags flags;
    public TileFlags getFlags()
    {
        if(flags == null) flags = new TileFlags();
        return flags;
    }
    public final void setFlag(byte bit, boolean value) {getFlags().setBit(bit, value);}
    public final boolean hasFlag(byte bit) {return getFlags().hasBit(bit);}

    private final Point2D isoPosition;
    public final Point2D getIsoPosition() {return isoPosition;}

    private TextureRegion texture;
    public final TextureRegion getTexture() {return texture;}
    public final void setTexture(TextureRegion texture) {this.texture = texture;}

    private GameObject occupant;
    public final GameObject getOccupant() {return occupant;}
    public final void setOccupant(GameObject occupant) {this.occupant = occupant;}

    public void onClick() { }

    @Override
    public void finalize() throws Throwable
    {
        flags = null;
        occupant = null;
        texture = null;

        super.finalize();
    }
}
