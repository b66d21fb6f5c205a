/*
 * Maps SoundEffect and MusicTrack values to their asset paths and hands them to the inherited
 * AudioManager calls. preloadAll walks every effect through fetchSound so each clip is loaded
 * ahead of its first use.
 */
package calmevan.bigbusiness.sound;

import org.anddev.andengine.audio.sound.Sound;

import calmevan.isoandengine.audio.AudioManager;

public final class SoundManager extends AudioManager
{
	public static Sound getSound(final SoundEffect pEffect)
	{
		return fetchSound(pEffect.path);
	}
	
	public static void preloadAll()
	{
		for(final SoundEffect aEffect: SoundEffect.values())
			fetchSound(aEffect.path);
	}
	
	public static void playMusic(final MusicTrack pTrack)
	{
		playMusic(pTrack.path);
	}
	
	/**
	 * Plays the effect through playSound, then sets that sound's volume to 0.7 and returns it.
	 */
	public static Sound loadSound(final SoundEffect pEffect)
	{
		Sound aSound = playSound(pEffect.path);
		aSound.setVolume(0.7F);
		return aSound;
	}

	public static boolean isMusicPlaying()
	{
		return music != null && music.isPlaying();
	}

	/**
	 * Resolves to the inherited loadSound(String) overload, not the SoundEffect one above.
	 */
	private static Sound fetchSound(final String path)
	{
		return loadSound(path);
	}
}
