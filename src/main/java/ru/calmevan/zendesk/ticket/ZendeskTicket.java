/*
 * Builds a ticket from one JSON object of the service's reply. The id and status are required, so
 * a missing one throws JSONException. The description and email fall back to org.json's optString
 * default of an empty string. Each entry of an optional comments array becomes a ZendeskComment,
 * kept in array order.
 */
package ru.calmevan.zendesk.ticket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.calmevan.zendesk.ZendeskComment;

/**
 * A support ticket as the service returns it: id, status, the question, the player's e-mail
 * and the messages in order.
 */
public class ZendeskTicket
{
	private final int mId;
	private final ZendeskTicketStatus mStatus;
	private final String mDescription;
	private final String mEmail;
	private final ArrayList<ZendeskComment> mComments = new ArrayList<ZendeskComment>();

	public ZendeskTicket(JSONObject json) throws JSONException
	{
		mId = json.getInt("id");
		// fromName upper-cases the text, so "open" maps to OPEN; a name that is not in the enum
		// makes valueOf throw IllegalArgumentException.
		mStatus = ZendeskTicketStatus.fromName(json.getString("status"));
		mDescription = json.optString("description");
		mEmail = json.optString("email");
		JSONArray comments = json.optJSONArray("comments");
		// The null check lets a ticket with no comments array keep an empty list instead of
		// failing.
		for (int i = 0; comments != null && i < comments.length(); i++)
			mComments.add(new ZendeskComment(comments.getJSONObject(i)));
	}

	public int getId()
	{
		return mId;
	}

	public ZendeskTicketStatus getStatus()
	{
		return mStatus;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public String getEmail()
	{
		return mEmail;
	}

	public List<ZendeskComment> getComments()
	{
		return mComments;
	}
}
