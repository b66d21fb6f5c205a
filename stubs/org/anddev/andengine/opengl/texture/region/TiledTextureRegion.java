// Stand-in for the AndEngine engine: a texture rectangle cut into equal tiles; AnimatedSprite
// picks the tiles by index.
package org.anddev.andengine.opengl.texture.region;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.anddev.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends BaseTextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	/**
	 * Draws tile pTileIndex, the tiles counted row by row.
	 */
	public void drawTile(final Canvas pCanvas, final int pTileIndex, final RectF pDestination, final Paint pPaint) {
		final int tileWidth = this.mWidth / this.mTileColumns;
		final int tileHeight = this.mHeight / this.mTileRows;
		this.draw(pCanvas, this.mTexturePositionX + pTileIndex % this.mTileColumns * tileWidth, this.mTexturePositionY + pTileIndex / this.mTileColumns * tileHeight, tileWidth, tileHeight, pDestination, pPaint);
	}
}
