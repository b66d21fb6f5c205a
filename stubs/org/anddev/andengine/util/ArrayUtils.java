// Stand-in for the AndEngine engine: array helpers.
package org.anddev.andengine.util;

public class ArrayUtils {
	public static void reverse(final byte[] pArray) {
		if (pArray == null) {
			return;
		}
		for (int i = 0, j = pArray.length - 1; i < j; i++, j--) {
			final byte swap = pArray[i];
			pArray[i] = pArray[j];
			pArray[j] = swap;
		}
	}
}
