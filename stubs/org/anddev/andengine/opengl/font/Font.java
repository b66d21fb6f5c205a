// Stand-in for the AndEngine engine: a font measured and drawn with android.graphics.Paint; no
// glyphs are put on its texture.
package org.anddev.andengine.opengl.font;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final Texture mTexture;
	protected final Paint mPaint;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	public int getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		return (int) Math.ceil(metrics.descent - metrics.ascent);
	}

	public int getStringWidth(final String pText) {
		return (int) Math.ceil(this.mPaint.measureText(pText));
	}

	/**
	 * Draws pText with its top left at 0, 0 in the font's colour multiplied by pColor (ARGB).
	 */
	public void draw(final Canvas pCanvas, final String pText, final int pColor) {
		final Paint paint = new Paint(this.mPaint);
		paint.setColor(multiply(this.mPaint.getColor(), pColor));
		pCanvas.drawText(pText, 0, -paint.ascent(), paint);
	}

	protected static int multiply(final int pColorA, final int pColorB) {
		return Color.argb(Color.alpha(pColorA) * Color.alpha(pColorB) / 255, Color.red(pColorA) * Color.red(pColorB) / 255,
				Color.green(pColorA) * Color.green(pColorB) / 255, Color.blue(pColorA) * Color.blue(pColorB) / 255);
	}
}
