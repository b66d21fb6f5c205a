// Stand-in for the AndEngine engine: a plain coloured rectangle.
package org.anddev.andengine.entity.primitive;

import android.graphics.Canvas;

public class Rectangle extends BaseRectangle {
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	@Override
	protected void doDraw(final Canvas pCanvas) {
		pCanvas.drawRect(0, 0, this.mWidth, this.mHeight, this.newPaint());
	}
}
