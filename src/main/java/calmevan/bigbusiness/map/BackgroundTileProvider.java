/*
 * Supplies the map's background texture, other/back.png, and the region for each tile. A tile's
 * region is a tile-sized rectangle of that texture, taken at the tile's placement point.
 */
package calmevan.bigbusiness.map;

import calmevan.bigbusiness.power.grid.PowerNode;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.TileSource;
import calmevan.isoandengine.map.tile.Tile;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.path.Point;

public final class BackgroundTileProvider implements TileSource
{
	Texture texture;

	@Override
	public final Texture getTexture()
	{
      texture = calmevan.bigbusiness.texture.TextureCache.loadTexture("other/back.png");
		return texture;
	}

	@Override
	public final TextureRegion getTextureRegion(final int tileX, final int tileY)
	{
      // Reads the texture field that getTexture assigns, so getTexture must run before any region
      // is requested.
      final Point placementPoint = ((PowerNode) GameActivity.getInstance().getLevel().getTileMap().getTile(tileX, tileY)).getPlacementPoint();
      return new TextureRegion(texture, placementPoint.x, placementPoint.y, Tile.TILE_SIZE.x, Tile.TILE_SIZE.y);
	}
}
