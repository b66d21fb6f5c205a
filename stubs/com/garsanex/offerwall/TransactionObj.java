package com.garsanex.offerwall;

/** Stands in for the offer-wall SDK's completed-offer record: the second currency it pays. */
public class TransactionObj
{
	public int money;
}
