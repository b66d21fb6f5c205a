package ru.calmevan.zendesk.operation;

/**
 * The outcome of a support-service call and what it returned.
 */
public class ZendeskOperationResult
{
	private final ZendeskOperationStatus mStatus;
	private final Object mResult;

	public ZendeskOperationResult(ZendeskOperationStatus status, Object result)
	{
		mStatus = status;
		mResult = result;
	}

	public ZendeskOperationStatus getStatus()
	{
		return mStatus;
	}

	public Object getResult()
	{
		return mResult;
	}
}
