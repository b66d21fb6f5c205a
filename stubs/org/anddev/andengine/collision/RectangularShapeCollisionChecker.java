// Stand-in for the AndEngine engine: hit tests of rectangular shapes.
package org.anddev.andengine.collision;

import org.anddev.andengine.entity.shape.RectangularShape;

public class RectangularShapeCollisionChecker {
	/**
	 * Whether the scene point lies inside the shape.
	 */
	public static boolean checkContains(final RectangularShape pShape, final float pX, final float pY) {
		return pShape.contains(pX, pY);
	}
}
