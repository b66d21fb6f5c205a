// Stand-in for the AndEngine engine: handed to SoundFactory; keeps nothing, as no audio is output.
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
