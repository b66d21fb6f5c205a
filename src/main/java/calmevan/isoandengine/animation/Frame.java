/*
 * One animation frame, made of parts that computeFrame chooses between by start time.
 */
package calmevan.isoandengine.animation;

public final class Frame {
	public final FramePart[] parts;

	public Frame(FramePart[] parts) {
		this.parts = parts;
	}
}
