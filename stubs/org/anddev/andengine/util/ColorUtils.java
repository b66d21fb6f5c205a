// Stand-in for the AndEngine engine: blending of packed ARGB colours.
package org.anddev.andengine.util;

public class ColorUtils {
	/**
	 * Blends each channel linearly: pRatio 0 gives pColorA, 1 gives pColorB.
	 */
	public static int BlendColor(final int pColorA, final int pColorB, final float pRatio) {
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			final int a = (pColorA >>> shift) & 0xFF;
			final int b = (pColorB >>> shift) & 0xFF;
			final int channel = Math.round(a + (b - a) * pRatio);
			result |= (Math.max(0, Math.min(255, channel)) << shift);
		}
		return result;
	}

	/**
	 * The half-way blend.
	 */
	public static int BlendColor(final int pColorA, final int pColorB) {
		return BlendColor(pColorA, pColorB, 0.5f);
	}
}
