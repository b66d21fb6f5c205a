/*
 * Shows a dialog window whose content is a web view that loads a local FAQ page for the current
 * language. A single lazily created instance is kept until free() drops it.
 */
package calmevan.bigbusiness.UI.standart.Faq;

import android.webkit.WebView;

import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class FaqWindow extends DefaultWindow
{
	private static FaqWindow Instance;
	
	public static void free()
	{
		if(Instance != null)
			Instance = null;
	}
	
	public static FaqWindow getInstance()
	{
		if(Instance == null)
			Instance = new FaqWindow();
		return Instance;
	}
	
	private FaqWindow()
	{
		super(BigBusinessActivity.getInstance());
		WebView web=new WebView(BigBusinessActivity.getInstance());
		web.setHorizontalScrollBarEnabled(false);
		setTitle("FAQ");
		Content.addView(web);
		// The path contains the language code, so each language needs its own faq.html under the
		// asset folder.
		web.loadUrl("file:///android_asset/UI/faq/" + LocaleManager.getLanguage() +"/faq.html");
	}
}
