package calmevan.bigbusiness.game;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the game for -Dstart.seconds (30 by default) and saves what the
 * window shows to target/start.png. Not a test; `mvn test` leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(Double.parseDouble(System.getProperty("start.seconds", "30")), null);
		System.out.println("Screen saved to " + GameHost.screenshot(activity, new File("target/start.png")).getAbsolutePath());
	}
}
