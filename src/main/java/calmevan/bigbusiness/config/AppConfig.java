package calmevan.bigbusiness.config;

/**
 * Paths set when the activity starts.
 */
public final class AppConfig {
	/**
	 * The application's private files directory, from Context.getFilesDir().
	 */
	public static String filesDir;
}
