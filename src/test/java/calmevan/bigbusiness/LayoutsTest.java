package calmevan.bigbusiness;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/** Layouts holding a MoneyButton, whose constructor loads the game font through the running activity. */
	private static final List<String> NEED_RUNNING_GAME = Arrays.asList("money_button", "shop", "share_window",
			"s_small_sharewindow", "storage_itemlist");

	@Test
	public void everyLayoutInflates() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(context);
		int inflated = 0;
		for (Field field : R.layout.class.getFields()) {
			if (NEED_RUNNING_GAME.contains(field.getName())) {
				continue;
			}
			// layouts with a <merge> root are inflated into their view class, a RelativeLayout
			RelativeLayout host = new RelativeLayout(context);
			inflater.inflate(field.getInt(null), host, true);
			assertTrue(field.getName(), host.getChildCount() > 0);
			inflated++;
		}
		assertTrue(inflated > 0);
	}
}
