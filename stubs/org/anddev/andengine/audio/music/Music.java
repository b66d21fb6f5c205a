// Stand-in for the AndEngine engine: a music track from the assets. Keeps its playing state and
// settings; no audio is output.
package org.anddev.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private boolean mLooping;
	private boolean mPlaying;
	private float mVolume = 1;

	Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
