package ru.calmevan.zendesk;

import org.json.JSONObject;

/**
 * One message of a ticket: its author's id, whether the player wrote it, its HTML text and
 * when it was written (epoch ms).
 */
public class ZendeskComment
{
	private final int mAuthor;
	private final boolean mOwn;
	private final String mValue;
	private final long mCreated;

	public ZendeskComment(JSONObject json)
	{
		mAuthor = json.optInt("author");
		mOwn = json.optBoolean("own");
		mValue = json.optString("value");
		mCreated = json.optLong("created");
	}

	public int getAuthor()
	{
		return mAuthor;
	}

	public boolean isOwn()
	{
		return mOwn;
	}

	public String getValue()
	{
		return mValue;
	}

	public long getCreated()
	{
		return mCreated;
	}
}
