package calmevan.bigbusiness.game;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.annotation.Implements;

/**
 * A WebView as GameHost's, with the pages and scripts Java asked the game's pages to load, in order
 * (no JavaScript runs under Robolectric); and the city started past its preloader.
 */
@Implements(WebView.class)
public class CityPages extends GameHost.PageLoadingWebView {
	/** How many pages and scripts were loaded so far. */
	public static int count() {
		return GameHost.loads.size();
	}

	/** The pages and scripts loaded after the first count ones that contain text. */
	public static List<String> since(int count, String text) {
		final List<String> found = new ArrayList<String>();
		synchronized (GameHost.loads) {
			for (Object[] load : GameHost.loads.subList(count, GameHost.loads.size()))
				if (((String) load[1]).contains(text))
					found.add((String) load[1]);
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
