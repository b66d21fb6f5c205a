/*
 * Immutable animation data: frames plus a length in ticks, which getDuration converts at 24 per
 * second, so 48 gives 2 seconds.
 */
package calmevan.isoandengine.animation;

public final class Animation2 {
	public final String name;
	public final Frame[] frames;
	public final int frameCount;
	
	public Animation2(final String name, final int frameCount, final Frame[] frames) {
		this.name = name;
		this.frames = frames;
		this.frameCount = frameCount;
	}
	
	public final float getDuration() {
		return frameCount / 24.0f;
	}
}
