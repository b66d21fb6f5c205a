package calmevan.bigbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

	@Test
	public void numbersTheCodeWritesResolve() {
		Context context = RuntimeEnvironment.getApplication();
		Resources resources = context.getResources();

		// TicketWindow inflates its body and looks its parts up by number
		RelativeLayout content = new RelativeLayout(context);
		LayoutInflater.from(context).inflate(2130903078, content);
		assertTrue(content.findViewById(2131230922) instanceof LinearLayout);
		assertTrue(content.findViewById(2131230918) instanceof RelativeLayout);
		assertTrue(content.findViewById(2131230921) instanceof FrameLayout);
		assertTrue(content.findViewById(2131230841) instanceof RelativeLayout);
		assertTrue(content.findViewById(2131230922).getParent() instanceof RelativeLayout);

		assertEquals("style", resources.getResourceTypeName(2131099648));
		// the notification icon, the first and the last numbered drawables have a size to measure
		for (int id : new int[] { 2130837726, 2130837516, 2130837790 }) {
			Drawable drawable = resources.getDrawable(id, null);
			assertTrue(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0);
		}
		assertNotNull(BitmapFactory.decodeResource(resources, R.drawable.default_icon));

		// StrokeTextView reads index 0 as the stroke width, 1 as its colour, 2 as "no stroke"
		assertEquals(0, R.styleable.a_strokeTextWidth);
		assertEquals(1, R.styleable.a_strokeColor);
		assertEquals(2, R.styleable.a_noStroke);
	}
}
