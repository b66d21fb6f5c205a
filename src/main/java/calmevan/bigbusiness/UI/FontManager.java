/*
 * Loads the bold Tahoma typeface from the activity's assets on the first request and returns that
 * same cached instance afterwards. Any other enum value gets null.
 */
package calmevan.bigbusiness.UI;

import android.graphics.Typeface;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class FontManager {

	static private Typeface tahomabold;

	public static Typeface getTypeface(final FontEnum fontType) {
		Typeface result = null;

		if (fontType == FontEnum.TAHOMABOLD) {
			if (FontManager.tahomabold == null) {
				FontManager.tahomabold = Typeface.createFromAsset(BigBusinessActivity
						.getInstance().getAssets(), "fonts/TAHOMABOLD.TTF");
			}
			result = FontManager.tahomabold;
		}
		return result;
	}

	public enum FontEnum {
		TAHOMABOLD;
	}

}
