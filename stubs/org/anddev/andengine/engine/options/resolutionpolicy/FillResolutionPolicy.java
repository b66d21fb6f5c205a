// Stand-in for the AndEngine engine: the game view fills the whole window.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
	public FillResolutionPolicy() {
	}
}
