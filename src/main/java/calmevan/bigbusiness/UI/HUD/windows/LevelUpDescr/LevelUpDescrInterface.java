/*
 * Window subclass whose constructor accepts a WebView but neither stores nor uses it.
 */
package calmevan.bigbusiness.UI.HUD.windows.LevelUpDescr;

import android.webkit.WebView;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;

public class LevelUpDescrInterface extends BasicWindow{
	
	public LevelUpDescrInterface(WebView window){
	}

	
}
