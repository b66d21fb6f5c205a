/*
 * Grid of tiles, size.x columns by size.y rows, each built by the subclass's createTile from its
 * own grid position. Tiles are only rendered once draw is called: it takes the texture and one
 * region per cell from a TileSource, stores each region on its tile and batches every tile at its
 * screen position into one SpriteBatch attached to the MAP layer. onTouch converts a screen touch
 * into a grid cell and forwards it to that tile. finalize releases the tiles and the batch.
 */
package calmevan.isoandengine.map;

import java.lang.reflect.Array;

import android.opengl.GLES20;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.sprite.batch.SpriteBatch;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.path.ITiledMap;
import org.anddev.andengine.util.path.Point;

public abstract class TileMap<TileType extends Tile> implements ITiledMap
{
    /**
     * The arrays are really Tile[][] created through reflection, because Java cannot allocate
     * arrays of the type parameter; reading them as TileType works because only createTile results
     * are stored.
     */
    @SuppressWarnings(value = "unchecked")
    public TileMap(Point size, Point origin)
    {
        // ... Init array ...
        tiles = (TileType[][])Array.newInstance(Tile[].class, size.x);
        for(int i = 0; i < tiles.length; i++)
        {
            tiles[i] = (TileType[])Array.newInstance(Tile.class, size.y);
        }

        // ... Init fields ...
        this.origin = origin;
        // isoMap starts at the zero point with the grid size and is the bounds check used by
        // getTile, onTouch and contains; origin is only stored and returned.
        isoMap = new IsoRect(Point2D.ZERO, size);

        // ... Create tiles ...
        for(int x = 0; x < tiles.length; x++)
        {
            for(int y = 0; y < tiles[x].length; y++)
            {
                tiles[x][y] = createTile(new Point2D(x, y));
            }
        }
    }

    public Tile getTileAt(Point position) {return getTile(position.x, position.y);}
    public Tile getTile(int x, int y)
    {
        // Coordinates are checked against isoMap first, so an out-of-range cell fails with a
        // message naming the point.
        if(!isoMap.contains(x, y)) throw new ArrayIndexOutOfBoundsException("Point placed out of map. (" + x + ", " + y + ")");
        return tiles[x][y];
    }
    protected abstract TileType createTile(Point2D position);

    protected SpriteBatch spriteBatch;
    public void draw(TileSource source)
    {
        // Capacity is exactly one sprite per cell, e.g. 600 for a 20x30 grid.
        spriteBatch = new SpriteBatch(source.getTexture(), isoMap.size.y * isoMap.size.x);
        // A source factor of GL_ONE means the tile texture's colours are expected to be
        // premultiplied by alpha.
        spriteBatch.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        for(int x = 0; x < tiles.length; x++)
        {
            for(int y = 0; y < tiles[x].length; y++)
            {
                tiles[x][y].setTexture(source.getTextureRegion(x, y));
                Point screen = tiles[x][y].getIsoPosition().toPointIso().toScreen();
                // Each tile is drawn half a pixel larger than TILE_SIZE (32.5 x 16.5 by default),
                // so neighbouring tiles overlap slightly.
                spriteBatch.draw(tiles[x][y].getTexture(), screen.x, screen.y, Tile.TILE_SIZE.x + 0.5f, Tile.TILE_SIZE.y + 0.5f);
            }
        }

        // ... Attach ...
        GameActivity.getInstance().getLevel().getScene().getChild(Layers.MAP).attachChild(spriteBatch);
    }

    protected final TileType[][] tiles;
    public void onTouch(TouchEvent event)
    {
        // The screen touch is converted to a grid cell, and touches outside the grid are ignored.
        Point2D position = Point2D.fromScreen(event.getX(), event.getY());

        if(isoMap.contains(position))
        {
            tiles[position.x][position.y].onClick();
        }
    }

    @Override
    public void finalize() throws Throwable
    {
        for(int x = 0; x < tiles.length; x++)
        {
            for(int y = 0; y < tiles[x].length; y++)
            {
                if(tiles[x][y] != null)
                {
                    tiles[x][y].finalize();
                    tiles[x][y] = null;
                }
            }
        }

        // The batch is detached from the scene before it is finalized and cleared.
        if(spriteBatch != null)
        {
            spriteBatch.detachSelf();
            spriteBatch.finalize();
            spriteBatch = null;
        }

        super.finalize();
    }

    protected final Point origin;
    protected final IsoRect isoMap;
    public final int getMinSide() {return Math.min(isoMap.size.x, isoMap.size.y);}
    public final SpriteBatch getSpriteBatch() {return spriteBatch;}
    public final Point getOrigin() {return origin;}
    public final IsoRect getIsoMap() {return isoMap;}

    @Override
    public Point getSize() {return isoMap.size;}

    public boolean contains(Point p) {return isoMap.contains(p);}
}
