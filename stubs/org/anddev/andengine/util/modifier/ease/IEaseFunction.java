// Stand-in for the AndEngine engine: maps elapsed time to a value between min and max.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Linear: 0.5 s of 2 s gives 0.25. */
	public static final IEaseFunction DEFAULT = new IEaseFunction() {
		@Override
		public float getPercentageDone(final float pSecondsElapsed, final float pDuration, final float pMinValue, final float pMaxValue) {
			if (pDuration <= 0) {
				return pMaxValue;
			}
			return pMinValue + (pMaxValue - pMinValue) * (pSecondsElapsed / pDuration);
		}
	};

	float getPercentageDone(float pSecondsElapsed, float pDuration, float pMinValue, float pMaxValue);
}
