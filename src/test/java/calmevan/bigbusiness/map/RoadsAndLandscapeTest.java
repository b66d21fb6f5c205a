package calmevan.bigbusiness.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.isoandengine.utils.iso.Point2D;
import calmevan.bigbusiness.UI.HUD.Buttons.Button;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.BuildingRegistry;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * Job 9: the HUD's roads menu lays and removes road and changes the ground to water, grass or
 * sand, paid in the second currency per three changed tiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class RoadsAndLandscapeTest {

	/** The roads menu's sub-buttons in their order: add road, remove road, water, grass, sand. */
	private static List<Button> subButtons(View view, List<Button> found) {
		if (view instanceof Button && view != StandardHud.getInstance().getRoads())
			found.add((Button) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				subButtons(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/** Taps the sub-button, then each tile, then accepts, as the player does. */
	private static void use(Button tool, TileMap map, int from, int y) throws InterruptedException {
		StandardHud.getInstance().getRoads().performClick();
		tool.performClick();
		for (int x = from; x < from + 3; x++)
			GameHost.tap(map, x, y);
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(1, null);
		assertEquals(BuildStatus.BUILDSTATUS_NO, BuildManager.getStatus());
	}

	private static int differences(byte[] a, byte[] b) {
		int n = 0;
		for (int i = 0; i < a.length; i++)
			if (a[i] != b[i])
				n++;
		return n;
	}

	@Test
	public void roadsAreLaidAndRemovedAndTheGroundChangedForItsPrice() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final TileMap map = (TileMap) activity.getLevel().getTileMap();
		final List<Button> tools = subButtons(StandardHud.getInstance().getRoads(), new ArrayList<Button>());
		assertEquals(5, tools.size());

		// Sand on the grass, grass back over the sand, then water: each costs one third of the tiles
		// it changes, in money2.
		for (int tool : new int[] { 4, 3, 2 }) {
			final byte[] before = map.captureState();
			final int money2 = user.getMoney2();
			use(tools.get(tool), map, tool == 2 ? 16 : 27, tool == 2 ? 24 : 17);
			final int changed = differences(before, map.captureState());
			assertTrue(changed > 0);
			assertEquals(money2 - BuildingRegistry.divideByThree(changed), user.getMoney2());
		}

		// A road is laid on the grass beside the city's road, then taken away again.
		use(tools.get(0), map, 27, 17);
		for (int x = 27; x < 30; x++)
			assertTrue(map.tileAt(new Point2D(x, 17)).getState().isPowered());
		use(tools.get(1), map, 27, 17);
		for (int x = 27; x < 30; x++)
			assertFalse(map.tileAt(new Point2D(x, 17)).getState().isPowered());

		// Without the money the change is refused and the ground is put back.
		final int money2 = user.getMoney2();
		user.spendMoney2(-money2);
		user.save();
		final byte[] before = map.captureState();
		use(tools.get(4), map, 16, 30);
		assertArrayEquals(before, map.captureState());
		assertEquals(0, user.getMoney2());
	}
}
