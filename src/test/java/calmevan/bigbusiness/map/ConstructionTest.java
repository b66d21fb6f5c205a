package calmevan.bigbusiness.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.utils.GlobalUtils;

/**
 * Job 2's end: a building placed from its card is under construction, its bubble counts down, and
 * it is finished when its time has passed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class ConstructionTest {

	@Test
	public void aBuildingUnderConstructionCountsDownAndIsFinished() throws Exception {
		GameHost.startPastTutorial();
		Element house = null;
		for (Element element : ElementTable.getInstance().getElements().values())
			if (house == null && element.getConfig().getBuildTime() > 0 && element.getConfig().getMoney1() > 0
					&& GameLogic.startElementAction(element, MoneyType.MONEY1).hasStatus("success"))
				house = element;
		assertNotNull(house);
		final int before = UserMap.getInstance().getObjectsOfType(house.getIndex()).size();

		// The card's purchase puts the building on the map, and the HUD's accept builds it there
		// with a road to the town's roads.
		BuildManager.startBuild(house.getIndex(), MoneyType.MONEY1);
		StandardHud.getInstance().getAccept().performClick();
		final ArrayList<PlacedBuilding> built = UserMap.getInstance().getObjectsOfType(house.getIndex());
		assertEquals(before + 1, built.size());
		final PlacedBuilding building = built.get(built.size() - 1);
		assertTrue(building.isConstructing());
		final BuildingEntity view = building.getView();
		assertTrue(view.isBlocked());
		GameHost.run(2.5, null);

		// The bubble carries the timer bar, and the bar its text.
		final IEntity bar = view.sprite2.getChild(0);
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
