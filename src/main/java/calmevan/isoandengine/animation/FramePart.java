/*
 * A region name plus the tick from which computeFrame shows it.
 */
package calmevan.isoandengine.animation;

public final class FramePart {
	public final String regionName;
	public final int startTime;
	
	public FramePart(final int startTime, final String regionName) {
		this.startTime = startTime;
		this.regionName = regionName;
	}
}
