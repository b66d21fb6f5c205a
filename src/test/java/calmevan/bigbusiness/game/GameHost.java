package calmevan.bigbusiness.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.calmevan.network.NetworkManager;
import com.calmevan.network.standin.StandInServer;

import org.robolectric.Robolectric;
import org.anddev.andengine.input.touch.TouchEvent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.Buttons.ExpandButton;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.standart.ColoredMoneyButton;
import calmevan.bigbusiness.UI.standart.Shop.ShopTab;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.UI.standart.components.HorizontalListView;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.service.ServiceMain;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.iso.Point2D;

/**
 * Plays the host's part for the game under Robolectric: starts the local stand-in server, starts
 * the activity as Android does and binds the service it asks for, lets the WebViews load their
 * pages, lets time pass on the main looper while the engine's update thread runs, and draws the
 * screen to a PNG.
 */
public final class GameHost {
	private GameHost() {
	}

	/**
	 * A WebView that reports each page it loads as finished, as a device's does; a javascript: URL
	 * runs in the page and loads none.
	 */
	@Implements(WebView.class)
	public static class PageLoadingWebView extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url, Map<String, String> headers) {
			loads.add(new Object[] { this, url });
			if (url.startsWith("javascript:"))
				performNoPageLoadClientCallbacks();
			else
				performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url, headers);
		}
	}

	/**
	 * Starts BigBusinessActivity (see create) and attaches its window, which runs what the start
	 * posted.
	 */
	public static BigBusinessActivity start() throws IOException {
		return create().visible().get();
	}

	/**
	 * The shown views of the given type under the view, in drawing order.
	 */
	public static <T extends View> List<T> views(View view, Class<T> type) {
		final List<T> found = new ArrayList<T>();
		if (type.isInstance(view) && view.isShown())
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	/** Every page and script loaded into a WebView, with the WebView's shadow, in order. */
	static final List<Object[]> loads = Collections.synchronizedList(new ArrayList<Object[]>());

	/**
	 * Sends a window page's action as the page sends it (Robolectric runs no JavaScript), then lets
	 * a second pass. The action must be one that the window's page, as its last update drew it,
	 * offers: the page has a control that sends it, the control's condition holds in the data the
	 * page was sent, and each parameter that the control takes from that data is there.
	 */
	public static void page(String window, String action, String... params) throws InterruptedException {
		// What was posted to show the page runs before the player can tap it.
		run(0.2, null);
		final String send = "send('" + window + "', '" + action + "'";
		String line = null;
		String page = null;
		final Path pages = Paths.get("src/main/assets/UI");
		String source = null;
		try {
			for (Path file : (Iterable<Path>) Files.walk(pages).filter(f -> f.toString().endsWith(".html"))::iterator)
				for (String text : Files.readAllLines(file))
					if (text.contains(send) || line == null && text.contains("send('" + window + "', action)")) {
						line = text;
						page = pages.relativize(file).toString();
						source = new String(Files.readAllBytes(file), "UTF-8");
					}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (line == null)
			throw new AssertionError("no page sends " + window + " " + action);
		// The data sent to the WebView that last loaded the page, from that load on, while the
		// window is not cleared.
		final StringBuilder shown = new StringBuilder();
		Object view = null;
		synchronized (loads) {
			for (Object[] load : loads) {
				final String url = (String) load[1];
				if (url.contains(page)) {
					view = load[0];
					shown.setLength(0);
				}
				if (load[0] == view)
					shown.append(url.contains("$('#content').html('')") ? "\0" : url);
			}
		}
		final String data = shown.substring(shown.lastIndexOf("\0") + 1);
		if (view == null || data.isEmpty())
			throw new AssertionError(page + " is not shown for " + window + " " + action);
		final Matcher guard = Pattern.compile("if \\(\\w+\\.(\\w+)\\)[^;]*" + Pattern.quote(send)).matcher(line);
		if (guard.find() && !Pattern.compile("\"" + guard.group(1) + "\":(?!false|null|\"\"|0[,}])").matcher(data).find())
			throw new AssertionError(window + " " + action + " is not offered: no " + guard.group(1));
		final String[] args = line.substring(line.indexOf(send) + send.length()).split("\\)")[0].split(",");
		for (int i = 0; i < params.length && i + 1 < args.length; i++) {
			final Matcher key = Pattern.compile("^\\s*(?:'(\\w*)' \\+ )?\\w+\\.(\\w+)\\s*$").matcher(args[i + 1]);
			final Matcher local = Pattern.compile("var " + Pattern.quote(args[i + 1].trim()) + " = '(\\w*)' \\+ \\w+\\.(\\w+);").matcher(source);
			final Matcher found = key.find() ? key : local.find() ? local : null;
			if (found == null)
				continue;
			final String prefix = found.group(1) == null ? "" : found.group(1);
			if (!params[i].startsWith(prefix) || !Pattern.compile("\"" + found.group(2) + "\":\"?" + Pattern.quote(params[i].substring(prefix.length())) + "\"?[,}\\]]").matcher(data).find())
				throw new AssertionError(window + " " + action + " " + params[i] + " is not offered by " + page + ": " + data);
		}
		final JSONArray list = new JSONArray();
		for (String param : params)
			list.put(param);
		JSInterfaceMap.getInstance().call("{\"interface\":" + JSONObject.quote(window) + ",\"action\":" + JSONObject.quote(action) + ",\"params\":" + list + "}");
		run(1, null);
	}

	/**
	 * Starts the game, waits until its city is open and ends the tutorial, as its last step does.
	 */
	public static BigBusinessActivity startPastTutorial() throws Exception {
		final BigBusinessActivity activity = start();
		run(120, () -> started(activity));
		UserData.getInstance().setTutor(Integer.MAX_VALUE);
		UserData.getInstance().save();
		return activity;
	}

	/**
	 * Creates, starts and resumes BigBusinessActivity, with the stand-in server up and ServiceMain
	 * running for the binding the activity asks for.
	 */
	public static ActivityController<BigBusinessActivity> create() throws IOException {
		// Frames wait for the clock, so that an endless animation, such as a HUD button's notice,
		// cannot keep the looper busy while it runs what is due.
		ShadowChoreographer.setPaused(true);
		// The local stand-in server; it points NetworkConfig.serverBase at itself before the
		// activity starts its clients.
		StandInServer.start();
		final Application application = RuntimeEnvironment.getApplication();
		// Every device has an Android ID; the game keys its database cipher on it.
		Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		final ServiceMain service = Robolectric.buildService(ServiceMain.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ServiceMain.class), service.onBind(null));
		final ActivityController<BigBusinessActivity> controller = Robolectric.buildActivity(BigBusinessActivity.class).create();
		// The game's CrashHandler ends the process on a game thread's uncaught exception and logs
		// the trace only to the Android log, so the test output shows it first.
		final Thread.UncaughtExceptionHandler game = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
			System.err.println("Uncaught exception on " + thread.getName() + ":");
			exception.printStackTrace();
			System.err.flush();
			game.uncaughtException(thread, exception);
		});
		return controller.start().resume();
	}

	/**
	 * Runs the work on the engine's update thread, where the game runs a player's touches, and lets
	 * the main looper run until it has run.
	 */
	public static void touch(Runnable touch) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		GameActivity.getInstance().runOnUpdateThread(() -> {
			touch.run();
			done.countDown();
		});
		run(10, () -> done.getCount() == 0);
		if (done.getCount() != 0)
			throw new AssertionError("the update thread did not run the touch");
	}

	/**
	 * Runs the main looper in step with the clock for the given seconds, or until done (when not
	 * null) holds. The engine's update thread runs meanwhile on its own.
	 */
	public static void run(double seconds, BooleanSupplier done) throws InterruptedException {
		final long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end && (done == null || !done.getAsBoolean())) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Draws the activity's window and the dialogs shown over it (centred) into a PNG.
	 */
	public static File screenshot(BigBusinessActivity activity, File file) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		final View decor = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				final View view = dialog.getWindow().getDecorView();
				canvas.save();
				canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
				view.draw(canvas);
				canvas.restore();
			}
		}
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		finally {
			out.close();
		}
		return file;
	}

	/**
	 * The texts of the TextViews shown under view.
	 */
	public static List<String> texts(View view) {
		final List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown())
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Opens the HUD's social button and taps its sub-button at the given index. */
	public static void social(int index) throws InterruptedException {
		final ExpandButton social = StandardHud.getInstance().getSocialButton();
		social.getChildAt(social.getChildCount() - 1).performClick();
		run(1, null);
		social.getSubButtons().get(index).performClick();
	}

	private static BigBusinessActivity marked;
	private static CountDownLatch answered;

	/** Posted behind the network thread's tasks, and again until nothing waits behind it. */
	private static final Runnable MARKER = new Runnable() {
		@Override
		public void run() {
			if (Looper.myQueue().isIdle())
				answered.countDown();
			else
				NetworkManager.getInstance().post(this);
		}
	};

	/**
	 * The city is open: loading is complete, the preloader has gone, and the network thread has
	 * handled the requests that its end sends, and those that their answers send.
	 */
	public static boolean started(BigBusinessActivity activity) {
		if (!activity.isLoadComplete() || activity.resourceLoader != null)
			return false;
		if (marked != activity) {
			marked = activity;
			answered = new CountDownLatch(1);
			NetworkManager.getInstance().post(MARKER);
		}
		return answered.getCount() == 0;
	}

	/**
	 * Lets the given milliseconds pass on the main looper's clock, and steps the view animations
	 * under the window at each frame, as drawing does on a device.
	 */
	public static void pass(View root, long millis) {
		for (long t = 0; t < millis; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			step(root);
		}
	}

	private static void step(View view) {
		final Animation animation = view.getAnimation();
		if (animation != null && !animation.hasEnded()) {
			final View parent = (View) view.getParent();
			if (!animation.isInitialized())
				animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				step(((ViewGroup) view).getChildAt(i));
	}

	/** Opens the HUD's shop on the given tab. */
	public static void openShop(BuildMenuType tab) throws InterruptedException {
		StandardHud.getInstance().getShop().performClick();
		run(0.3, null);
		final ViewGroup tabs = (ViewGroup) ShopWindow.getInstance().findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (((ShopTab) tabs.getChildAt(i)).getIndex() == tab.getId())
				tabs.getChildAt(i).performClick();
		run(0.3, null);
	}

	/** Taps the box of the element in the open shop's list, then the coins button of the card it opens. */
	public static void buyInShop(int element) throws InterruptedException {
		final HorizontalListView list = ((Slider) ShopWindow.getInstance().findViewById(R.id.slider)).getContentScreen();
		for (int i = 0; i < list.getChildCount(); i++) {
			final View box = list.getChildAt(i);
			if (((PBox) box.getTag()).item == ElementTable.getInstance().getElement(element)) {
				final float x = (box.getLeft() + box.getRight()) / 2f - list.getCurrentX();
				final long down = SystemClock.uptimeMillis();
				list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, list.getHeight() / 2f, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, list.getHeight() / 2f, 0));
			}
		}
		run(0.5, null);
		views(HouseInformationWindow.getInstance().getWindow().getDecorView(), ColoredMoneyButton.class).get(0).performClick();
		run(0.5, null);
	}

	/** Taps the map at the screen point over the given tile, as the game's touch handler does. */
	public static void tap(TileMap map, int x, int y) throws InterruptedException {
		for (int sx = -4000; sx < 4000; sx += 4)
			for (int sy = -3000; sy < 3000; sy += 4) {
				final Point2D p = Point2D.fromScreen(sx, sy);
				if (p.x == x && p.y == y) {
					final TouchEvent up = TouchEvent.obtain(sx, sy, TouchEvent.ACTION_UP, 0, null);
					touch(() -> map.onTouch(up));
					return;
				}
			}
		throw new AssertionError("no screen point over " + x + "," + y);
	}
}
