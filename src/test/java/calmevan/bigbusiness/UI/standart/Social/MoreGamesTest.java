package calmevan.bigbusiness.UI.standart.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.Buttons.ExpandButton;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;

/**
 * HUD social -> our games: the list the games' server sends, each game with its store page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class MoreGamesTest {
	@Test
	public void ourGamesListsTheServersGamesAndOpensTheChosenGamesStorePage() throws Exception {
		// Started before the city so that the dialog's list request, checked below by its
		// "ourgames.php" path, reaches this server.
		StandInServer.start();
		StandInServer.addGame("com.example.harbour", "Harbour Town", "Run a port", "market://details?id=com.example.harbour", 3, NetworkConfig.serverBase + "/icons/harbour.png");
		// The game itself, installed, with a newer build on the server and no page of its own.
		StandInServer.addGame("calmevan.bigbusiness", "Big City", "", null, 1000, NetworkConfig.serverBase + "/icons/city.png");
		// An installed game, up to date, that has no screen to launch.
		StandInServer.addGame("com.example.widget", "Clock Widget", "", null, 5, NetworkConfig.serverBase + "/icons/widget.png");
		// The versionCode of 5 equals the version the server lists for this package. No activities
		// are declared in it, which is what leaves it nothing to launch.
		final PackageInfo widget = new PackageInfo();
		widget.packageName = "com.example.widget";
		widget.versionCode = 5;
		widget.applicationInfo = new ApplicationInfo();
		widget.applicationInfo.packageName = widget.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(widget);
		final BigBusinessActivity activity = CityPages.startCity();

		final ExpandButton social = StandardHud.getInstance().getSocialButton();
		// Clicks the social button's last child, lets the game run, then clicks the first
		// sub-button, which the test expects to open the games dialog.
		social.getChildAt(social.getChildCount() - 1).performClick();
		GameHost.run(1, null);
		social.getSubButtons().get(0).performClick();
		// Waits up to 15 for the dialog to show all three games with its spinner hidden. list() is
		// called anew on each check because it returns null before the dialog appears.
		GameHost.run(15, () -> list() != null && list().getAdapter().getCount() == 3 && !list().getRootView().findViewById(R.id.spinner).isShown());

		final ListView list = list();
		assertTrue(StandInServer.getRequests().toString(), StandInServer.getRequests().stream().anyMatch(r -> r.contains("ourgames.php")));
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(list.getRootView().findViewById(R.id.spinner).isShown());
		// Rows are built straight from the adapter without a convert view, in the order the games
		// were added: 0 harbour, 1 the game itself, 2 the widget.
		final View harbour = list.getAdapter().getView(0, null, list);
		final View city = list.getAdapter().getView(1, null, list);
		assertEquals("Harbour Town", ((TextView) harbour.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals("Run a port", ((TextView) harbour.findViewById(R.id.textViewDescription)).getText().toString());
		assertEquals("Big City", ((TextView) city.findViewById(R.id.textViewTitle)).getText().toString());
		// The game's own entry was added with an empty description, so its description view is
		// gone rather than showing blank text.
		assertEquals(View.GONE, city.findViewById(R.id.textViewDescription).getVisibility());

		harbour.findViewById(R.id.moregames_button).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.example.harbour", opened.getDataString());
		// The game's own entry has a null page, yet its button still opens a market page built
		// from its package name.
		city.findViewById(R.id.moregames_button).performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=calmevan.bigbusiness", opened.getDataString());
		// The installed widget has no page and no screen, so its button starts no activity and the
		// next started activity is null.
		list.getAdapter().getView(2, null, list).findViewById(R.id.moregames_button).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The list of the more-games dialog when it shows. */
	private static ListView list() {
		// ShadowDialog lists dialogs that have been shown; checking isShowing skips any that were
		// dismissed since.
		final List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog dialog : dialogs)
			if (dialog.isShowing() && dialog.findViewById(R.id.moregames_list) != null)
				return (ListView) dialog.findViewById(R.id.moregames_list);
		// Null means no showing dialog holds the games list yet.
		return null;
	}
}
