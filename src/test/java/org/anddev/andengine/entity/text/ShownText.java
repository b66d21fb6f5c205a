package org.anddev.andengine.entity.text;

/**
 * Reads the string a text entity shows.
 */
public final class ShownText {
	private ShownText() {
	}

	public static String of(final Text text) {
		return text.mText;
	}
}
