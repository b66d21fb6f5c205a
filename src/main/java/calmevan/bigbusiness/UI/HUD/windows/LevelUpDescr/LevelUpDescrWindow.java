/*
 * Builds a level-up window on the inherited WebView and exposes a LevelUpDescrInterface to page
 * scripts under the name LevelUpDescr. When a page finishes loading, it adds the LevelUpDescr page
 * with a show() script, sets a localized title and advances the window manager's step.
 */
package calmevan.bigbusiness.UI.HUD.windows.LevelUpDescr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.locale.LocaleManager;

public class LevelUpDescrWindow extends BasicWindow{ 
	private int curPage = 0;
	private LevelUpDescrInterface Interface;
	
	public LevelUpDescrWindow(){
		Interface = new LevelUpDescrInterface(Window);
		Window.addJavascriptInterface(Interface, "LevelUpDescr");
		// The client is installed before load() so that the first page-finished event sets up the
		// content, title and step.
		Window.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				addContent("file:///android_asset/UI/LevelUpDescr/html/LevelUpDescr.html", "show();");
				setTitle(LocaleManager.localize("Congratulations"));
				WindowManager.getInstance().step();
			}
			
		});
		load();
	}
	
	/**
	 * Increments the page counter and then runs the page's start script with a fixed image path.
	 */
	public void pageLeftBuild(){
		curPage++;
		Window.loadUrl("javascript: start('image/test/fruits.png'); ");
	}
}
