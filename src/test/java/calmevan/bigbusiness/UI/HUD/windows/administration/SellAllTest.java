package calmevan.bigbusiness.UI.HUD.windows.administration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.slots.SlotPanel;

/**
 * The stock tab's sell-all button asks in words for the sum that the stock sells for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class SellAllTest {

	@Test
	public void sellAllAsksWithTheSumOfTheStock() throws Exception {
		GameHost.startPastTutorial();
		// The farm's grown wheat goes to the stock by truck: its message leads to the garage, which
		// sells one.
		final PlacedBuilding farm = UserMap.getInstance().getObjectsOfType(19).get(0);
		final Contract wheat = ContractManager.getInstance().getContract(10);
		GameLogic.startLandContract(farm, wheat);
		GameTimer.advanceTime(wheat.manufactureTime + 1);
		farm.getView().refresh();
		GameHost.run(1, null);
		GameHost.page("CustomWindow", "tap", "0");
		GameHost.page("CarsWindow", "buyCar", "0");
		GameHost.page("CustomWindow", "tap", "0");
		farm.getView().refresh();
		GameHost.run(1, null);
		StandardHud.getInstance().getAllProducing().performClick();
		GameHost.run(1, null);
		int count = CityPages.count();
		GameHost.page("AdministrationWindow", "changeTab", "2");
		assertTrue(CityPages.since(count, "update").toString().contains("\"hideSellAllButton\":false"));

		final int sum = new SlotPanel(UserMap.getInstance().getLand().getLandId()).getTotalCost();
		count = CityPages.count();
		GameHost.page("AdministrationWindow", "sellAll", "");
		final String shown = CityPages.since(count, "update").toString();
		assertTrue(shown, shown.contains("Sell all goods? You will get " + sum + "<img"));
		assertFalse(shown, shown.contains("@?"));
	}
}
