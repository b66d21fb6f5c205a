/*
 * Supplies the single texture that the tile batch is built from and the region to draw for each
 * grid cell.
 */
package calmevan.isoandengine.map;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public interface TileSource
{
    Texture getTexture();
    TextureRegion getTextureRegion(int x, int y);
}
