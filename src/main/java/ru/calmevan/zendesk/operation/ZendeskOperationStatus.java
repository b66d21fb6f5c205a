/*
 * Outcome kinds for ZendeskOperationResult: one success, two failures.
 */
package ru.calmevan.zendesk.operation;

public enum ZendeskOperationStatus
{
	SUCCESSFULLY,
	FAILED_EMAIL,
	FAILED_CONNECTION
}
