// Stand-in for the AndEngine engine: called once a frame with the seconds since the last frame.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
