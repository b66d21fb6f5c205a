package calmevan.bigbusiness.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.ShownText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.utils.GlobalUtils;

/**
 * Job 2: a house bought from the HUD's shop and placed is under construction, its bubble counts
 * down, and it is finished when its time has passed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class ConstructionTest {

	@Test
	public void aHouseBoughtInTheShopIsBuiltCountsDownAndIsFinished() throws Exception {
		GameHost.startPastTutorial();
		final int house = 422;
		final int before = UserMap.getInstance().getObjectsOfType(house).size();
		// The HUD's shop, its houses tab and the small house's card: its purchase puts the house on
		// the map, and the HUD's accept builds it there with a road to the town's roads.
		GameHost.openShop(BuildMenuType.BM_HOUSES);
		GameHost.buyInShop(house);
		StandardHud.getInstance().getAccept().performClick();
		final ArrayList<PlacedBuilding> built = UserMap.getInstance().getObjectsOfType(house);
		assertEquals(before + 1, built.size());
		final PlacedBuilding building = built.get(built.size() - 1);
		assertTrue(building.isConstructing());
		final BuildingEntity view = building.getView();
		assertTrue(view.isBlocked());
		GameHost.run(2.5, null);

		// The bubble carries the timer bar, and the bar its text.
		final IEntity bar = view.bubbleSprite.getChild(0);
		final String shown = ShownText.of((ChangeableText) bar.getChild(0));
		// The game's clock may tick between the timer's last update and this read.
		final int left = building.getTimeLeft();
		assertTrue(shown, shown.equals(GlobalUtils.ConvertTimerShort(left)) || shown.equals(GlobalUtils.ConvertTimerShort(left + 1)));

		GameTimer.advanceTime(building.getTimeLeft() + 1);
		GameHost.run(10, () -> !building.isConstructing() && bar.getParent() == null);
		assertFalse(building.isConstructing());
		assertNull(bar.getParent());
	}
}
