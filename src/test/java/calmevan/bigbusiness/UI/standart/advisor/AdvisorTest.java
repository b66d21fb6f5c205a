package calmevan.bigbusiness.UI.standart.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * The HUD advisor on the started game: the tutorial's first step plays through it, and its OK runs
 * what it was given once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class AdvisorTest {
	@Test
	public void theTutorialPlaysItsStepsThroughTheAdvisorAndOkRunsTheGivenRunnableOnce() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		assertTrue(GameHost.started(activity));
		final Advisor advisor = Advisor.getInstance();
		// Robolectric would run a view animation to its end in one idle: with frames paused,
		// pass() steps the animations as the clock moves.
		ShadowChoreographer.setPaused(true);
		final View window = activity.getWindow().getDecorView();
		GameHost.run(1, null);

		// A new player starts at tutorial step 0: the advisor welcomes, and its OK plays step 0.
		final TextView text = (TextView) advisor.bubble.findViewById(R.id.text);
		assertEquals(LocaleManager.localize("tutor_welcome"), text.getText().toString());
		assertEquals(View.VISIBLE, advisor.bubble.getVisibility());
		advisor.bubble.performClick();
		GameHost.pass(window, 600);
		assertEquals(LocaleManager.localize("tutor_step_0"), text.getText().toString());
		assertEquals(View.VISIBLE, advisor.bubble.getVisibility());
		assertEquals(View.VISIBLE, advisor.pic.getVisibility());

		final AtomicInteger oks = new AtomicInteger();
		advisor.setOKRunnable(oks::incrementAndGet);
		advisor.play("tutor_step_1");
		GameHost.pass(window, 600);
		assertEquals(LocaleManager.localize("tutor_step_1"), text.getText().toString());
		advisor.bubble.performClick();
		assertEquals(1, oks.get());
		GameHost.pass(window, 200);
		assertEquals(View.VISIBLE, advisor.bubble.getVisibility());
		GameHost.pass(window, 400);
		assertEquals(View.GONE, advisor.bubble.getVisibility());
		assertEquals(View.GONE, advisor.pic.getVisibility());

		// A second tap on the advisor sliding away runs nothing more.
		advisor.pic.performClick();
		assertEquals(1, oks.get());
	}
}
