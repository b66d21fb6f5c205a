package calmevan.isoandengine.marker;

/**
 * Marker interface.
 */
public interface Marker { }
