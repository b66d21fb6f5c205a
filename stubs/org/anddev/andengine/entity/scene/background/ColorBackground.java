// Stand-in for the AndEngine engine: a scene's plain background colour, packed ARGB.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	private final int mColor;

	public ColorBackground(final int pColor) {
		this.mColor = pColor;
	}

	public int getColor() {
		return this.mColor;
	}
}
