// Stand-in for the AndEngine engine: a text whose string can change, up to a set length.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Text {
	private final int mCharactersMaximum;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT, pCharactersMaximum);
	}

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final int pCharactersMaximum) {
		super(pX, pY, pFont, cut(pText, pCharactersMaximum), pHorizontalAlign);
		this.mCharactersMaximum = pCharactersMaximum;
	}

	/**
	 * Characters beyond the maximum are dropped.
	 */
	public void setText(final String pText) {
		this.updateText(cut(pText, this.mCharactersMaximum));
	}

	private static String cut(final String pText, final int pCharactersMaximum) {
		return pText.length() > pCharactersMaximum ? pText.substring(0, pCharactersMaximum) : pText;
	}
}
