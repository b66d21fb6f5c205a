package calmevan.isoandengine.marker;

/**
 * Marker without any fields.
 */
public final class EmptyMarker implements Marker // singleton
{
    /**
     * Private constructor keeps INSTANCE the only instance outside this class.
     */
    private EmptyMarker() { }

    public static final EmptyMarker INSTANCE = new EmptyMarker();
}
