// Stand-in for the AndEngine engine: an engine whose update loop runs at most so many frames a
// second.
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	private final long mPreferredFrameLengthNanos;

	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions);
		this.mPreferredFrameLengthNanos = 1000000000L / pFramesPerSecond;
	}

	@Override
	protected void onFrameDone(final long pFrameStartNanos) throws InterruptedException {
		final long sleepNanos = this.mPreferredFrameLengthNanos - (System.nanoTime() - pFrameStartNanos);
		if (sleepNanos > 0) {
			Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos % 1000000L));
		}
	}
}
