/*
 * Shows a blog page in one shared web-view window that is built lazily on the UI thread and filled
 * with a JSON array through the page's update function. The array is kept in a static field, so
 * setData may run whether or not the window exists; it is sent to the page at once only when an
 * instance is present.
 */
package calmevan.bigbusiness.UI.HUD.windows._BlogWindow;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

import org.json.JSONArray;

public class BlogWindow extends BasicWindow implements JSInterface{
	
	static BlogWindow instance;
	private static JSONArray Data;
	
	BlogWindow(){
		super();
		JSInterfaceMap.getInstance().addInterface(this, "BlogWindow");
		Window.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				addContent("BlogWindow/html/Blog.html", "show();");
				setTitle(LocaleManager.localize("blog"));
				show();
				hide();
				WindowManager.getInstance().step();
			}
			
		});
		load();

	}
	@Override
	public void call(String order, ArrayList<String> tags) {}
	
	public static void open() {
		 BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	if(instance == null)
	            		instance = new BlogWindow();	
	            	instance.show();
	            }
	        });
	}
	
	public static void setData(JSONArray data)
	{
		Data = data;
		if(instance!=null)instance.update();
	}
	
	private void update(){ 
		Log.d("Blog",Data.toString());
		// The array's JSON text goes straight into a javascript: URL as the argument of update,
		// e.g. update([...]);.
		Window.loadUrl("javascript: " + "update(" +  Data+");");
	 }
}
