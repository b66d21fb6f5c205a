/*
 * Draws a tinted overlay sprite over each map cell of a rectangle on the scene's grid-overlay
 * layer, coloring each one from its tile's flags. The constructor builds and attaches the sprites,
 * then calls Update(). Update() has to run again whenever flags change, and setVisible(true) does
 * so itself. finalize() detaches the sprites and unloads the shared buffer.
 */
package calmevan.isoandengine.utils.iso;

import android.graphics.Color;
import android.opengl.GLES20;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.map.tile.TileFlags;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.path.Point;

public class SpriteGrid 
{
	protected final Sprite[][] mSprites;
	
	protected final IsoRect mRect;
	
	/**
	 * One vertex buffer, sized to the texture region, serves every sprite, since all cells are the
	 * same size.
	 */
	protected final RectangleVertexBuffer mSharedVertexBuffer;
	
	public SpriteGrid(IsoRect pRect, TextureRegion textureRegion)
	{		
		mRect = pRect;
		
		//Create shared VertexBuffer
		mSharedVertexBuffer = new RectangleVertexBuffer(GLES20.GL_STATIC_DRAW, true);
		mSharedVertexBuffer.update(textureRegion.getWidth(), textureRegion.getHeight());
		
		// Init Sprites array
		mSprites = new Sprite[mRect.size.x][mRect.size.y];

		// Create Sprites
		for(int i=0; i < mSprites.length; i++)
			for(int j=0; j < mSprites[i].length; j++)
			{
				
				final Point loc = new Point2D(mRect.origin.x + i, mRect.origin.y + j).toPointIso().toScreen();
				mSprites[i][j] = new Sprite(loc.x, loc.y, textureRegion, mSharedVertexBuffer);
				mSprites[i][j].setManaged(true);
				GameActivity.getInstance().getLevel().getScene().getChild(Layers.GRID_OVERLAY).attachChild(mSprites[i][j]);
			}
		
		Update();
	}
	
	public void Update()
	{
		// Update Sprites
		for(int i=0; i < mSprites.length; i++)
			for(int j=0; j < mSprites[i].length; j++)
			{
				final TileFlags flags = GameActivity.getInstance().getLevel().getTileMap().getTile(mRect.origin.x + i, mRect.origin.y + j).getFlags();
				// Later checks override earlier ones; no matching flag -> White
				int color = flags.hasBit((byte) 1) ? Color.YELLOW : Color.WHITE;
				// A tile with bits 0 and 1 both set ends up red, because the bit 0 check runs
				// after the yellow one.
				if(flags.hasBit((byte) 0))
					color = Color.RED;
				if(flags.hasBit((byte) 3))
					color = Color.GRAY;
				if(flags.hasBit((byte) -1))
					color = Color.GREEN;
				mSprites[i][j].setColor(color);
			}
	}	
	
	public void finalize() throws java.lang.Throwable
	{		
		for(int i=0; i < mSprites.length; i++)
			for(int j=0; j < mSprites[i].length; j++)
			{
				mSprites[i][j].detachSelf();
				mSprites[i][j].finalize();
			}
		mSharedVertexBuffer.unloadFromActiveBufferObjectManager();
		super.finalize();
	}
	
	public void setVisible(boolean pValue)
	{
		for(int i=0; i < mRect.size.x; i++)
			for(int j=0; j < mRect.size.y; j++)
				mSprites[i][j].setVisible(pValue);
		
		if(pValue)
			Update();
	}
}
