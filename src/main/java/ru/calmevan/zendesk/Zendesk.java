/*
 * The instance is created once by getInstance(Context). Its constructor starts a background timer
 * that calls checkAnswers. The prefs file shared by all methods holds the player's e-mail and the
 * answer keys already seen. checkAnswers and setNotification share mAnswered and mNotification,
 * and both hold the instance lock while touching them. Every network call maps any exception to
 * FAILED_CONNECTION through failed.
 */
package ru.calmevan.zendesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import ru.calmevan.zendesk.http.ZendeskHTTPRequest;
import ru.calmevan.zendesk.operation.ZendeskOperationResult;
import ru.calmevan.zendesk.operation.ZendeskOperationStatus;
import ru.calmevan.zendesk.ticket.ZendeskTicket;
import ru.calmevan.zendesk.ticket.ZendeskTicketStatus;
import ru.calmevan.zendesk.ticket.ZendeskTicketType;

/**
 * The player's support tickets: sends questions and replies, reads the tickets of the stored
 * e-mail, and every few minutes checks them for answers, running the notification handler on the
 * main thread when a ticket gets one. All calls but setEmail block and are made off the UI thread.
 */
public class Zendesk
{
	private static final String TAG = "Acme.Zendesk";
	private static final String BASE_PATH = "zendesk/";
	private static final String PREFS_NAME = "zendesk";
	private static final String PREF_EMAIL = "email";
	/**
	 * The stored keys have the form "ticket id:comment count", as built in checkAnswers.
	 */
	private static final String PREF_SEEN = "seen";
	/**
	 * The first check runs 10 s after creation, then one runs every 5 minutes.
	 */
	private static final long CHECK_DELAY = 10 * 1000;
	private static final long CHECK_PERIOD = 5 * 60 * 1000;

	private static Zendesk sInstance;

	private final SharedPreferences mPrefs;
	/**
	 * Notification handlers are posted here, so they run on the main thread even though checks run
	 * on the timer thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The keys of the answered tickets from the latest check; they are replaced on every
	 * successful check.
	 */
	private final Set<String> mAnswered = new HashSet<String>();
	private Runnable mNotificationHandler;
	/**
	 * True while an unread-answer notification is showing. Another handler post waits until
	 * setNotification(false) clears it.
	 */
	private boolean mNotification;

	private Zendesk(Context context)
	{
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A daemon timer does not keep the process alive. Its thread makes the blocking network
		// calls of checkAnswers.
		new Timer("ZendeskCheck", true).schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				checkAnswers();
			}
		}, CHECK_DELAY, CHECK_PERIOD);
	}

	public static synchronized Zendesk getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new Zendesk(context);
		return sInstance;
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static Zendesk getInstance()
	{
		return sInstance;
	}

	public void setNotificationHandler(Runnable handler)
	{
		mNotificationHandler = handler;
	}

	/**
	 * Turning the notification off marks the answers seen so far as read.
	 */
	public synchronized void setNotification(boolean notification)
	{
		mNotification = notification;
		if (!notification)
		{
			// The set from getStringSet must not be modified, so a copy is extended and written
			// back.
			Set<String> seen = new HashSet<String>(mPrefs.getStringSet(PREF_SEEN, new HashSet<String>()));
			seen.addAll(mAnswered);
			mPrefs.edit().putStringSet(PREF_SEEN, seen).commit();
		}
	}

	public String getEmail()
	{
		return mPrefs.getString(PREF_EMAIL, null);
	}

	public ZendeskOperationResult setEmail(String email)
	{
		// An invalid address is not stored, and the e-mail saved earlier stays.
		if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
			return new ZendeskOperationResult(ZendeskOperationStatus.FAILED_EMAIL, null);

		mPrefs.edit().putString(PREF_EMAIL, email).commit();
		return new ZendeskOperationResult(ZendeskOperationStatus.SUCCESSFULLY, email);
	}

	public ZendeskOperationResult doPublishTicket(ZendeskTicketType type, String message, String details, String gameUserId)
	{
		String email = getEmail();
		// Without a stored e-mail the call fails before any network request.
		if (email == null)
			return new ZendeskOperationResult(ZendeskOperationStatus.FAILED_EMAIL, null);

		try
		{
			// Each value goes through encode, where null becomes an empty string. The type name is
			// added as it is.
			String data = "email=" + encode(email) + "&type=" + type.getName() + "&message=" + encode(message)
					+ "&details=" + encode(details) + "&user_id=" + encode(gameUserId);
			String response = new ZendeskHTTPRequest(BASE_PATH).doPOSTRequest("tickets", "", data);
			return new ZendeskOperationResult(ZendeskOperationStatus.SUCCESSFULLY, new ZendeskTicket(new JSONObject(response)));
		}
		catch (Exception e)
		{
			return failed(e);
		}
	}

	public ZendeskOperationResult getTickets()
	{
		String email = getEmail();
		if (email == null)
			return new ZendeskOperationResult(ZendeskOperationStatus.FAILED_EMAIL, null);

		try
		{
			// The server returns a JSON array of tickets; an empty array gives a successful, empty
			// list.
			JSONArray json = new JSONArray(new ZendeskHTTPRequest(BASE_PATH).doGETRequest("tickets", "email=" + encode(email)));
			ArrayList<ZendeskTicket> tickets = new ArrayList<ZendeskTicket>();
			for (int i = 0; i < json.length(); i++)
				tickets.add(new ZendeskTicket(json.getJSONObject(i)));
			return new ZendeskOperationResult(ZendeskOperationStatus.SUCCESSFULLY, tickets);
		}
		catch (Exception e)
		{
			return failed(e);
		}
	}

	public ZendeskOperationResult getTicket(String email, int id)
	{
		try
		{
			String response = new ZendeskHTTPRequest(BASE_PATH).doGETRequest("ticket", "email=" + encode(email) + "&id=" + id);
			return new ZendeskOperationResult(ZendeskOperationStatus.SUCCESSFULLY, new ZendeskTicket(new JSONObject(response)));
		}
		catch (Exception e)
		{
			return failed(e);
		}
	}

	/**
	 * Reads the ticket again, so the messages include answers that came after the list was read.
	 */
	public ZendeskOperationResult getComments(ZendeskTicket ticket)
	{
		// A failed fetch is returned unchanged, so the caller sees FAILED_CONNECTION.
		ZendeskOperationResult result = getTicket(ticket.getEmail(), ticket.getId());
		if (result.getStatus() != ZendeskOperationStatus.SUCCESSFULLY)
			return result;
		return new ZendeskOperationResult(ZendeskOperationStatus.SUCCESSFULLY,
				new ArrayList<ZendeskComment>(((ZendeskTicket) result.getResult()).getComments()));
	}

	public ZendeskOperationResult doPostComment(String email, int id, String text)
	{
		try
		{
			String data = "email=" + encode(email) + "&id=" + id + "&value=" + encode(text);
			String response = new ZendeskHTTPRequest(BASE_PATH).doPOSTRequest("comment", "", data);
			return new ZendeskOperationResult(ZendeskOperationStatus.SUCCESSFULLY, new ZendeskTicket(new JSONObject(response)));
		}
		catch (Exception e)
		{
			return failed(e);
		}
	}

	/**
	 * A ticket waiting for the player (pending) holds an answer; one not yet seen turns the
	 * notification on, and the handler runs once until the notification is turned off.
	 */
	final void checkAnswers()
	{
		if (getEmail() == null)
			return;

		// A check that fails leaves the earlier mAnswered and mNotification as they were.
		ZendeskOperationResult result = getTickets();
		if (result.getStatus() != ZendeskOperationStatus.SUCCESSFULLY)
			return;

		boolean answered = false;
		synchronized (this)
		{
			Set<String> seen = mPrefs.getStringSet(PREF_SEEN, new HashSet<String>());
			mAnswered.clear();
			for (Object item : (ArrayList<?>) result.getResult())
			{
				ZendeskTicket ticket = (ZendeskTicket) item;
				// For example, ticket 42 with 3 comments gives "42:3". A further comment gives
				// "42:4", which counts as unseen even after "42:3" was marked read.
				String key = ticket.getId() + ":" + ticket.getComments().size();
				if (ticket.getStatus() == ZendeskTicketStatus.PENDING)
				{
					mAnswered.add(key);
					answered |= !seen.contains(key);
				}
			}
			// With a notification already showing, answered is cleared, so the handler is not
			// posted again.
			answered &= !mNotification;
			if (answered)
				mNotification = true;
		}

		// Posted outside the lock, so the handler never runs while the instance is locked.
		if (answered && mNotificationHandler != null)
			mHandler.post(mNotificationHandler);
	}

	private static String encode(String value) throws IOException
	{
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static ZendeskOperationResult failed(Exception e)
	{
		// Any exception, including a JSON parse error, is reported as a connection failure.
		Log.w(TAG, "request failed: " + e);
		return new ZendeskOperationResult(ZendeskOperationStatus.FAILED_CONNECTION, null);
	}
}
