/*
 * Draws the outline grid of an iso rectangle as light grey lines under one parent entity on the
 * object layer, so setColor and setVisible act on every line at once. The lines are computed once,
 * from the rectangle given to the constructor.
 */
package calmevan.bigbusiness.utils.iso;

import android.graphics.Color;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.util.path.Point;

public class BBStaticLineMesh {
	protected final Entity mMesh;
	protected final IsoRect mRect;

	private static final int mColor = Color.LTGRAY;

	public BBStaticLineMesh(IsoRect rect) {
		mRect = rect;
		mMesh = new Entity();

		// Each endpoint is shifted left by half a tile width from the iso point of its grid
		// corner.
		Point middle_tile_shift = new Point(Tile.TILE_SIZE.x / 2, 0);

		// The loops use <= so there is one line per tile edge: a 2 by 3 rectangle gets 3 lines
		// here and 4 in the next loop.
		for (int x = 0; x <= rect.size.x; x++) {
			Point from = new Point2D(mRect.origin.x + x, mRect.origin.y).toPointIso().minus(middle_tile_shift);
			Point to = new Point2D(mRect.origin.x + x, mRect.origin.y + rect.size.y).toPointIso().minus(middle_tile_shift);
			Line line = new Line(from.x, from.y, to.x, to.y);
			line.setColor(mColor);
			mMesh.attachChild(line);
		}

		for (int y = 0; y <= rect.size.y; y++){
			Point from = new Point2D(mRect.origin.x, mRect.origin.y + y).toPointIso().minus(middle_tile_shift);
			Point to = new Point2D(mRect.origin.x + rect.size.x, mRect.origin.y + y).toPointIso().minus(middle_tile_shift);
			Line line = new Line(from.x, from.y, to.x, to.y);
			line.setColor(mColor);
			mMesh.attachChild(line);
		}
		GameActivity.getInstance().getLevel().getScene().getChild(Layers.OBJECT_LAYER).attachChild(mMesh);
	}

	@Override public void finalize() throws Throwable {
		mMesh.detachSelf();
		super.finalize();
	}

	public void setColor(int color) {
		if (mMesh != null) {
			mMesh.setColorWithChilds(color);
		}
	}

	public void setVisible(boolean visible) {
		if (mMesh != null) {
			mMesh.setVisible(visible);
		}
	}
}
