package calmevan.isoandengine.utils;

/**
 * The constants are ordered from quietest to most detailed, so later constants compare greater.
 */
public enum LogLevel implements Comparable<LogLevel> {
    NONE,
    ERROR,
    WARNING,
    INFO,
    DEBUG,
    VERBOSE;

    public static LogLevel currentLevel = VERBOSE;
}
