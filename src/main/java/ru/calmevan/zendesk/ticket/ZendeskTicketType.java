package ru.calmevan.zendesk.ticket;

/**
 * The kind of question, in the order of the ticket form's list.
 */
public enum ZendeskTicketType
{
	GENERAL_QUESTION("question"),
	INGAME_QUESTION("ingame"),
	PAYMENT_PROBLEM("payment"),
	TECHNICAL_PROBLEM("problem");

	private final String mName;

	private ZendeskTicketType(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public static ZendeskTicketType valueOf(int index)
	{
		ZendeskTicketType[] types = values();
		return index >= 0 && index < types.length ? types[index] : GENERAL_QUESTION;
	}
}
