package calmevan.bigbusiness.UI.standart.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;

import ru.calmevan.zendesk.Zendesk;
import ru.calmevan.zendesk.ticket.ZendeskTicket;

/**
 * HUD social -> ticket: a question asked is sent; in the history, a tap on a ticket opens its
 * chat, whose comments are loaded off the UI thread; a chat that cannot be loaded stays empty.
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
		// HUD social -> ticket: the ask tab sends the player's question, and clears it once sent.
		GameHost.social(1);
		GameHost.run(1, null);
		final TicketWindow window = TicketWindow.getInstance();
		final TicketAsk ask = GameHost.views(window.Main, TicketAsk.class).get(0);
		ask.EmailEdit.setText("player@mail.test");
		ask.TypeEdit.setSelection(2);
		ask.MessageEdit.setText("My coins are gone");
		ask.findViewById(R.id.Button).performClick();
		GameHost.run(10, () -> ask.MessageEdit.getText().length() == 0);
		assertEquals("", ask.MessageEdit.getText().toString());
		final List<?> tickets = (List<?>) Zendesk.getInstance().getTickets().getResult();
		assertEquals(1, tickets.size());
		StandInServer.answerTicket(((ZendeskTicket) tickets.get(0)).getId(), "They are back");
		window.dismiss();

		ListView list = history();
		list.performItemClick(list.getChildAt(0), 0, 0);
		GameHost.run(10, () -> GameHost.texts(window.Main).contains("They are back"));
		assertTrue(GameHost.texts(window.Main).toString(), GameHost.texts(window.Main).contains("They are back"));
		// The player answers, and taps Back while the answer is still on its way: the box closes,
		// and the answer, once sent, still brings the history back.
		final TicketChat chat = GameHost.views(window.Main, TicketChat.class).get(0);
		chat.Go.performClick();
		((EditText) chat.Comment.findViewById(R.id.CommentText)).setText("Thank you");
		synchronized (StandInServer.class) {
			chat.Go.performClick();
			chat.findViewById(R.id.Back).performClick();
		}
		GameHost.run(10, () -> !GameHost.views(window.Main, TicketHistoryBox.class).isEmpty());
		assertTrue(GameHost.views(window.Main, TicketChat.class).isEmpty());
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
		assertTrue(GameHost.views(window.Main, TicketChatRow.class).isEmpty());
	}
}
