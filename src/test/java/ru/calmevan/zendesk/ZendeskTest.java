package ru.calmevan.zendesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.calmevan.zendesk.operation.ZendeskOperationResult;
import ru.calmevan.zendesk.operation.ZendeskOperationStatus;
import ru.calmevan.zendesk.ticket.ZendeskTicket;
import ru.calmevan.zendesk.ticket.ZendeskTicketStatus;
import ru.calmevan.zendesk.ticket.ZendeskTicketType;

@RunWith(RobolectricTestRunner.class)
public class ZendeskTest {
	private Zendesk zendesk;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		zendesk = Zendesk.getInstance(RuntimeEnvironment.getApplication());
	}

	@SuppressWarnings("unchecked")
	private ZendeskTicket listed(int id) {
		ZendeskOperationResult list = zendesk.getTickets();
		assertEquals(ZendeskOperationStatus.SUCCESSFULLY, list.getStatus());
		for (ZendeskTicket ticket : (ArrayList<ZendeskTicket>) list.getResult())
			if (ticket.getId() == id)
				return ticket;
		throw new AssertionError("ticket " + id + " not listed");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aSentTicketIsListedInTheHistoryAndTheAnswerShowsInItsChat() throws Exception {
		assertEquals(ZendeskOperationStatus.SUCCESSFULLY, zendesk.setEmail("player@mail.test").getStatus());
		ZendeskOperationResult sent = zendesk.doPublishTicket(ZendeskTicketType.valueOf(2), "My coins are gone", "Level: 5", "7");
		assertEquals(ZendeskOperationStatus.SUCCESSFULLY, sent.getStatus());
		int id = ((ZendeskTicket) sent.getResult()).getId();

		ZendeskTicket ticket = listed(id);
		assertEquals("My coins are gone", ticket.getDescription());
		assertEquals(ZendeskTicketStatus.NEW, ticket.getStatus());

		StandInServer.answerTicket(id, "They are back");
		ticket = listed(id);
		assertEquals(ZendeskTicketStatus.PENDING, ticket.getStatus());
		List<ZendeskComment> chat = (List<ZendeskComment>) zendesk.getComments(ticket).getResult();
		ZendeskComment answer = chat.get(chat.size() - 1);
		assertEquals("They are back", answer.getValue());
		assertFalse(answer.isOwn());
		// The ticket's first comment is the message itself, written by author 0, so the support
		// answer must carry a different author.
		assertNotEquals(ticket.getComments().get(0).getAuthor(), answer.getAuthor());

		assertEquals(ZendeskOperationStatus.SUCCESSFULLY, zendesk.doPostComment(ticket.getEmail(), id, "Thanks").getStatus());
		assertEquals(ZendeskTicketStatus.OPEN, ((ZendeskTicket) zendesk.getTicket(ticket.getEmail(), id).getResult()).getStatus());
	}

	@Test
	public void aWrongEmailIsRefusedBeforeAnythingIsSent() {
		int before = StandInServer.getRequests().size();
		assertEquals(ZendeskOperationStatus.FAILED_EMAIL, zendesk.setEmail("player at mail").getStatus());
		// An unchanged request count shows the malformed email is refused before anything is sent.
		assertEquals(before, StandInServer.getRequests().size());
	}

	@Test
	public void anAnswerNotifiesOnceUntilTheHistoryIsOpened() throws Exception {
		final AtomicInteger notified = new AtomicInteger();
		zendesk.setNotificationHandler(new Runnable() {
			@Override
			public void run() {
				notified.incrementAndGet();
			}
		});
		zendesk.setEmail("asker@mail.test");
		int id = ((ZendeskTicket) zendesk.doPublishTicket(ZendeskTicketType.valueOf(0), "How to build?", "", "8").getResult()).getId();
		// This first check runs before any answer exists; the two checks after the answer must add
		// only one notification between them.
		zendesk.checkAnswers();
		StandInServer.answerTicket(id, "Tap the shop");
		zendesk.checkAnswers();
		zendesk.checkAnswers();
		// Runs whatever the checks posted to the main looper, so the handler's count is final
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notified.get());

		zendesk.setNotification(false);
		// After setNotification(false), a further check must not run the handler again.
		zendesk.checkAnswers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notified.get());
	}

	@Test
	public void anUnreachableServiceIsReportedAsAFailedConnection() {
		String base = NetworkConfig.serverBase;
		NetworkConfig.serverBase = "http://127.0.0.1:1";
		try {
			zendesk.setEmail("player@mail.test");
			ZendeskOperationResult result = zendesk.getTickets();
			assertEquals(ZendeskOperationStatus.FAILED_CONNECTION, result.getStatus());
			assertTrue(result.getResult() == null);
		} finally {
			NetworkConfig.serverBase = base;
		}
	}
}
