/*
 * Ticket states, read case-insensitively from the service's status text.
 */
package ru.calmevan.zendesk.ticket;

public enum ZendeskTicketStatus
{
	NEW, OPEN, PENDING, SOLVED, CLOSED;

	public static ZendeskTicketStatus fromName(String name)
	{
		return valueOf(name.toUpperCase(java.util.Locale.US));
	}
}
