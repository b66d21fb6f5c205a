package calmevan.bigbusiness.UI.standart.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.UI.standart.components.HorizontalListView;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.buildings.BuildCategory;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * The shop on the started game: the HUD button opens it, its slider scrolls by a drag unless
 * blocked, and a tap on a building's box opens that building's card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class ShopWindowTest {
	/** A finger put down at fromX, moved in steps to toX and lifted, at half the view's height. */
	private static void drag(View view, float fromX, float toX) throws Exception {
		final long down = SystemClock.uptimeMillis();
		final float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, y, 0));
		GameHost.run(0.1, null);
	}

	@Test
	public void theShopButtonOpensTheShopWhoseSliderScrollsAndWhoseBoxOpensTheBuildingCard() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		assertTrue(GameHost.started(activity));
		UserData.getInstance().setTutor(Integer.MAX_VALUE);
		UserData.getInstance().save();

		StandardHud.getInstance().getShop().performClick();
		GameHost.run(0.3, null);
		final ShopWindow shop = ShopWindow.getInstance();
		assertTrue(shop.isShowing());

		// The factories tab holds more boxes than the slider shows at once.
		final ViewGroup tabs = (ViewGroup) shop.findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (((ShopTab) tabs.getChildAt(i)).getIndex() == BuildMenuType.BM_FACTORIES.getId())
				tabs.getChildAt(i).performClick();
		GameHost.run(0.3, null);
		final Slider slider = (Slider) shop.findViewById(R.id.slider);
		final HorizontalListView list = slider.getContentScreen();
		assertEquals(BuildMenuType.BM_FACTORIES.getId(), shop.getActiveTab().getIndex());
		assertEquals(new BuildCategory(BuildMenuType.BM_FACTORIES.getId()).getEntries().size(), list.getAdapter().getCount());
		assertEquals(list.getAdapter().getCount(), list.getChildCount());

		drag(list, list.getWidth() * 0.8f, list.getWidth() * 0.2f);
		final int scrolled = list.getCurrentX();
		assertTrue("scrolled to " + scrolled, scrolled > 0);

		// While the slider is blocked, as in the tutorial, a drag leaves it where it is.
		slider.block();
		drag(list, list.getWidth() * 0.2f, list.getWidth() * 0.8f);
		assertEquals(scrolled, list.getCurrentX());
		slider.unblock();

		// A tap in the middle of the list opens the card of the box under the finger.
		final float x = list.getWidth() / 2f;
		final float y = list.getHeight() / 2f;
		View tapped = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			final View child = list.getChildAt(i);
			if (x + list.getCurrentX() >= child.getLeft() && x + list.getCurrentX() < child.getRight())
				tapped = child;
		}
		final Element element = (Element) ((PBox) tapped.getTag()).item;
		final long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		GameHost.run(0.3, null);
		final HouseInformationWindow card = HouseInformationWindow.getInstance();
		assertTrue(card.isShowing());
		final List<String> texts = GameHost.texts(card.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(element.getName()));
	}
}
