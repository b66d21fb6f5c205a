// Stand-in for the AndEngine engine: handed to MusicFactory; keeps nothing, as no audio is output.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
