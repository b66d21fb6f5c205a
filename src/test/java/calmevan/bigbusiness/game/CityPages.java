package calmevan.bigbusiness.game;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A WebView as GameHost's that also keeps every page and script Java asked the game's pages to
 * load, in order (no JavaScript runs under Robolectric); and the city started past its preloader.
 */
@Implements(WebView.class)
public class CityPages extends GameHost.PageLoadingWebView {
	private static final List<String> loaded = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		loaded.add(url);
		super.loadUrl(url, headers);
	}

	/** How many pages and scripts were loaded so far. */
	public static int count() {
		return loaded.size();
	}

	/** The pages and scripts loaded after the first count ones that contain text. */
	public static List<String> since(int count, String text) {
		final List<String> found = new ArrayList<String>();
		synchronized (loaded) {
			for (String url : loaded.subList(count, loaded.size()))
				if (url.contains(text))
					found.add(url);
		}
		return found;
	}

	/** What the last script that loaded the page gave its update(). */
	public static JSONObject lastUpdate(String page) throws Exception {
		final List<String> scripts = since(0, page);
		final String script = scripts.get(scripts.size() - 1);
		return (JSONObject) new JSONTokener(script.substring(script.indexOf("update(") + 7)).nextValue();
	}

	/** Starts the game and waits until the preloader has gone and the city shows with its HUD. */
	public static BigBusinessActivity startCity() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		if (activity.resourceLoader != null)
			throw new AssertionError("the city did not open");
		return activity;
	}
}
