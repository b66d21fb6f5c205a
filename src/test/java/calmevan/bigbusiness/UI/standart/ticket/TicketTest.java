package calmevan.bigbusiness.UI.standart.ticket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;

import ru.calmevan.zendesk.Zendesk;
import ru.calmevan.zendesk.ticket.ZendeskTicket;
import ru.calmevan.zendesk.ticket.ZendeskTicketType;

/**
 * HUD social -> ticket -> history: a tap on a ticket opens its chat, whose comments are loaded off
 * the UI thread; a chat that cannot be loaded stays empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class TicketTest {
	/** Opens the ticket window's history tab from the HUD; its list once the tickets show. */
	private static ListView history() throws Exception {
		GameHost.social(1);
		GameHost.run(1, null);
		final TicketWindow window = TicketWindow.getInstance();
		window.tabs.get(1).performClick();
		GameHost.run(10, () -> !GameHost.views(window.Main, TicketHistoryBox.class).isEmpty());
		return GameHost.views(window.Main, ListView.class).get(0);
	}

	@Test
	public void aTicketsChatShowsTheAnswerAndOneThatCannotLoadStaysEmpty() throws Exception {
		CityPages.startCity();
		Zendesk.getInstance().setEmail("player@mail.test");
		final int id = ((ZendeskTicket) Zendesk.getInstance().doPublishTicket(ZendeskTicketType.valueOf(2), "My coins are gone", "", "7").getResult()).getId();
		StandInServer.answerTicket(id, "They are back");
		final TicketWindow window = TicketWindow.getInstance();

		ListView list = history();
		list.performItemClick(list.getChildAt(0), 0, 0);
		GameHost.run(10, () -> GameHost.texts(window.Main).contains("They are back"));
		assertTrue(GameHost.texts(window.Main).toString(), GameHost.texts(window.Main).contains("They are back"));
		window.dismiss();

		list = history();
		final String base = NetworkConfig.serverBase;
		NetworkConfig.serverBase = "http://127.0.0.1:1";
		try {
			list.performItemClick(list.getChildAt(0), 0, 0);
			GameHost.run(5, () -> !GameHost.views(window.Main, TicketChat.class).isEmpty());
		} finally {
			NetworkConfig.serverBase = base;
		}
		assertFalse(GameHost.views(window.Main, TicketChat.class).isEmpty());
		assertTrue(GameHost.views(window.Main, TicketChatFoo.class).isEmpty());
	}
}
