package calmevan.isoandengine.config;

/**
 * Indices of the scene's child layers, bottom to top. MapScene creates COUNT layers.
 */
public final class Layers {
	public static final int MAP = 0;
	public static final int GRID_OVERLAY = 1;
	public static final int PATH_LAYER = 2;
	public static final int OBJECT_LAYER = 3;
	public static final int OBJECTS = 4;
	public static final int SKY = 5;
	public static final int OVERLAY = 6;
	public static final int DROPS = 7;

	public static final int COUNT = 8;
}
