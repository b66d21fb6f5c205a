/*
 * Names each music track by the asset path that SoundManager plays it from.
 */
package calmevan.bigbusiness.sound;

public enum MusicTrack
{
	DAY_MUSIC("sound/day_music.ogg");
	
	final String path;
	
	private MusicTrack(String pPath)
	{
		path = pPath;
	}
}
