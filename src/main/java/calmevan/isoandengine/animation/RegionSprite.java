/*
 * OffsetSprite whose texture is one named region of an atlas and whose margins come from a
 * per-region map, so switching region by name changes both the drawn part and the margins.
 */
package calmevan.isoandengine.animation;

import android.graphics.Rect;

import java.util.TreeMap;

import calmevan.isoandengine.texture.region.NamedTextureRegion;

public class RegionSprite extends OffsetSprite {
	private final TreeMap<String, Rect> rects;

	public RegionSprite(RegionSprite sprite) {
		// Gets its own region object from copy() but shares the margin map with the source.
		this(((NamedTextureRegion)sprite.getTextureRegion()).copy(), sprite.rects);
	}

	public RegionSprite(NamedTextureRegion textureRegion, TreeMap<String, Rect> rects) {
		super(null, textureRegion);
		this.rects = rects;
	}
	
	public final void setRegion(final String regionName) {
		// The outer position is captured under the old region's margins and restored after
		// resizing, so a region change keeps the outer box's origin fixed.
		final float x = getX();
		final float y = getY();
		
		((NamedTextureRegion)(super.getTextureRegion())).setRegionName(regionName);
		setSize(((NamedTextureRegion)getTextureRegion()).getRect().right - ((NamedTextureRegion)getTextureRegion()).getRect().left, 
				((NamedTextureRegion)getTextureRegion()).getRect().bottom - ((NamedTextureRegion)getTextureRegion()).getRect().top);
		
		setPosition(x, y);
	}
	
	public RegionSprite duplicate() {
		return new RegionSprite(this);
	}

	@Override
	public final Rect getOffset() {
		// Without a map or a region name, every margin is zero.
		return rects == null || ((NamedTextureRegion)getTextureRegion()).getRegionName() == null ?
				new Rect() :
				rects.get(((NamedTextureRegion)getTextureRegion()).getRegionName());
	}
	
	@Override
	public final OffsetSprite copy() {
		return duplicate();
	}
}
