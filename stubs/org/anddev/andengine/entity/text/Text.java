// Stand-in for the AndEngine engine: a line of text, sized and drawn by its font.
package org.anddev.andengine.entity.text;

import android.graphics.Canvas;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	protected final Font mFont;
	protected final HorizontalAlign mHorizontalAlign;
	protected String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
	}

	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		// Sizes the text as one line; AndEngine's Text splits at line breaks, using the widest
		// line and the line count.
		super(pX, pY, pFont.getStringWidth(pText), pFont.getLineHeight(), new RectangleVertexBuffer(android.opengl.GLES20.GL_STATIC_DRAW, true));
		this.mFont = pFont;
		this.mHorizontalAlign = pHorizontalAlign;
		this.mText = pText;
	}

	@Override
	protected void doDraw(final Canvas pCanvas) {
		this.mFont.draw(pCanvas, this.mText, this.getColor());
	}

	protected void updateText(final String pText) {
		this.mText = pText;
		this.setSize(this.mFont.getStringWidth(pText), this.mFont.getLineHeight());
	}
}
