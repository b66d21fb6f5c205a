// Stand-in for the AndEngine engine: an alpha mask setting handed along with a texture source.
package org.anddev.andengine.util;

public class AlphaMask {
	private final int mValue;

	public AlphaMask(final int pValue) {
		this.mValue = pValue;
	}
}
