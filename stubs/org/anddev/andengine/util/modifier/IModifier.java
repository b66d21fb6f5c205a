// Stand-in for the AndEngine engine: something that changes an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/**
	 * Returns the seconds it used of pSecondsElapsed.
	 */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	float getDuration();

	float getSecondsElapsed();

	void reset();

	void addModifierListener(IModifierListener<T> pModifierListener);

	public static interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}

	public static class CloneNotSupportedException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public CloneNotSupportedException() {
		}
	}
}
