/*
 * Holds a constructor that takes a WebView and does nothing with it.
 */
package calmevan.bigbusiness.UI.HUD.windows.LevelUp;

import android.webkit.WebView;

public class LevelUpInterface {
    public LevelUpInterface(WebView window) {

    }
}
