/*
 * Keeps one looping background track and a cache of sound effects loaded from the "pack/" asset
 * folder, with global switches for music and sound. All state is static, so every caller shares
 * the same track, flags and cache. GameActivity.getInstance() must return the running activity
 * before anything is loaded. A load failure is logged and leaves the track or sound null instead
 * of throwing.
 */
package calmevan.isoandengine.audio;

import android.util.Log;

import java.util.TreeMap;

import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;

public class AudioManager {
	
	/**
	 * Музыка
	 */
	protected static Music music = null;
	
	/**
	 * Звуки включены
	 */
	protected static boolean soundEnabled = true;
	
	/**
	 * Музыка включена
	 */
	protected static boolean musicEnabled = true;

	/**
	 * Загруженные звуки
	 */
	protected static TreeMap<String, Sound> sounds = new TreeMap<String, Sound>();
	
	
	public static void  playMusic(String MusicPath){
		// Only the first call creates the track. Later calls, even with a different path, just
		// resume the existing track when music is enabled.
		if (AudioManager.music != null){
			if (musicEnabled) AudioManager.resumeMusic();
			return;
		}
		try {
			AudioManager.music = MusicFactory.createMusicFromAsset(GameActivity.getInstance().getEngine().getMusicManager(), GameActivity.getInstance(), "pack/"+MusicPath);
        	AudioManager.music.setLooping(true);
        	// The track is still created while music is disabled, so a later setMusicEnabled(true)
        	// can resume it.
        	if (musicEnabled) AudioManager.music.play();
		 } catch (final Exception e) {
             Log.e("Sound", "Exception caught: ", e);
		 }
	}
	
	public static void setMusicEnabled (boolean enabled){
		AudioManager.musicEnabled = enabled;
		// The flag is stored even before the activity exists, but resume and pause run only once
		// it does.
		if (GameActivity.getInstance()!=null){
		if (AudioManager.musicEnabled){
			AudioManager.resumeMusic();
		}
		else {
			AudioManager.pauseMusic();
		}
		}
	}
	
	public static Sound loadSound(String fileName){
		Sound sound = null;
		// Sounds are cached by file name, so each asset is created once. A failed load is not
		// cached and is retried on the next call.
		if (AudioManager.sounds.containsKey(fileName)){
			sound = AudioManager.sounds.get(fileName);
		}
		else {
			try {
				sound = SoundFactory.createSoundFromAsset(GameActivity.getInstance().getEngine().getSoundManager(), GameActivity.getInstance(), "pack/" + fileName);
	            AudioManager.sounds.put(fileName, sound);
			 } catch (final Exception e) {
	             Log.e("Sound", "Exception caught: ", e);
			 }
		}
		return sound;
	}
	
	public static void setSoundEnabled(boolean enabled){
		AudioManager.soundEnabled = enabled;
	}
	
	public static boolean isMusicEnabled(){
		return AudioManager.musicEnabled;
	}

	public static Sound playSound(String fileName){
		Sound sound = AudioManager.loadSound(fileName);
		// The sound is loaded and returned even when sounds are disabled; only playback is
		// skipped.
		if ((sound!=null)&&(soundEnabled)) sound.play();
		return sound;
	}
	
	public static void resumeMusic(){
		if ((music!=null)&&(!music.isPlaying())){
			AudioManager.music.setLooping(true);
			music.play();
		}
	}
	
	public static void pauseMusic(){
		if ((AudioManager.music != null)&&(AudioManager.music.isPlaying())){
			AudioManager.music.pause();
		}
	}
	
}
