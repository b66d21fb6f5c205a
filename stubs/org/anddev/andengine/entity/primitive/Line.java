// Stand-in for the AndEngine engine: a line from (x1, y1) to (x2, y2), one pixel wide.
package org.anddev.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
	protected float mX2;
	protected float mY2;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		super(pX1, pY1);
		this.mX2 = pX2;
		this.mY2 = pY2;
	}

	/**
	 * The stroke width 0 keeps the line one pixel wide at any scale.
	 */
	@Override
	protected void doDraw(final Canvas pCanvas) {
		final Paint paint = this.newPaint();
		paint.setStrokeWidth(0);
		pCanvas.drawLine(0, 0, this.mX2 - this.mX, this.mY2 - this.mY, paint);
	}
}
