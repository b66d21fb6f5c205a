// Stand-in for the AndEngine engine: a short sound from the assets. Keeps its playing state and
// settings; no audio is output.
package org.anddev.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;
	private boolean mLooping;
	private boolean mPlaying;
	private float mVolume = 1;

	Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	/**
	 * A looping sound plays until stop; any other plays once.
	 */
	public void play() {
		this.mPlaying = this.mLooping;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
