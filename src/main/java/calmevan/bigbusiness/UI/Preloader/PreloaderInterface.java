/*
 * A BasicWindow subtype whose constructor accepts a WebView; it adds no members.
 */
package calmevan.bigbusiness.UI.Preloader;

import android.webkit.WebView;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;

public class PreloaderInterface extends BasicWindow {

	public PreloaderInterface(WebView w) {
	}

}
