// Stand-in for the AndEngine engine: a font with an outline, drawn under the letters.
package org.anddev.andengine.opengl.font;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class StrokeFont extends Font {
	private final float mStrokeWidth;
	private final int mStrokeColor;

	public StrokeFont(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
		super(pTexture, pTypeface, pSize, pAntiAlias, pColor);
		this.mStrokeWidth = pStrokeWidth;
		this.mStrokeColor = pStrokeColor;
	}

	@Override
	public int getStringWidth(final String pText) {
		return super.getStringWidth(pText) + (int) Math.ceil(2 * this.mStrokeWidth);
	}

	/**
	 * The outline and then the letters, both moved in by the stroke width.
	 */
	@Override
	public void draw(final Canvas pCanvas, final String pText, final int pColor) {
		final Paint paint = new Paint(this.mPaint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.mStrokeWidth);
		paint.setColor(multiply(this.mStrokeColor, pColor));
		pCanvas.drawText(pText, this.mStrokeWidth, this.mStrokeWidth - paint.ascent(), paint);
		final int saveCount = pCanvas.save();
		pCanvas.translate(this.mStrokeWidth, this.mStrokeWidth);
		super.draw(pCanvas, pText, pColor);
		pCanvas.restoreToCount(saveCount);
	}
}
