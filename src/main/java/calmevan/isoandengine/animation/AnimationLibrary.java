/*
 * Parses animations until the stream is empty. Each one is a short-prefixed name, a frame count
 * and a second short stored as the Animation2 length. Then, for each frame, comes a part count,
 * and for each part a start time and a short-prefixed region name. Names decode with the platform
 * charset, and a repeated name replaces the earlier entry.
 */
package calmevan.isoandengine.animation;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.TreeMap;

public final class AnimationLibrary {
	final TreeMap<String, Animation2> animations;
	
	public AnimationLibrary(final DataInputStream in) throws IOException {
		animations = new TreeMap<String, Animation2>();
		while (in.available() > 0) {
			final int length = in.readShort();
			byte[] temp = new byte[length];
			in.readFully(temp, 0, length);
			final String animationName = new String(temp);

			final int frameCount = in.readShort();
			final Frame[] frames = new Frame[frameCount];
			final int framesPerSec = in.readShort();

			for (int i=0; i<frameCount; ++i) {
				final int partCount = in.readShort();					
				final FramePart[] parts = new FramePart[partCount];

				for (int j=0; j<partCount; ++j) {
					final int start = in.readShort();
					final int len = in.readShort();
					temp = new byte[len];
					in.readFully(temp, 0, len);
					final String regionName = new String(temp);
					parts[j] = new FramePart(start, (regionName));
				}
				frames[i] = new Frame(parts);
			}
			animations.put(animationName, new Animation2(animationName, framesPerSec, frames));
		}
	}
}
