/*
 * Holds a PreloaderInterface field, built from a file name and a callback.
 */
package calmevan.bigbusiness.UI.Preloader;

public class PreloaderWindow {
	
	private PreloaderInterface Interface;

	public PreloaderWindow(String file, Runnable runnable) {
	}
	
	public void setProgress(String file) {}

}
