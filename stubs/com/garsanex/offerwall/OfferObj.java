package com.garsanex.offerwall;

/** Stands in for the offer-wall SDK's offer record (name, terms, button and window texts, links, reward). */
public class OfferObj
{
	public String name;
	public String terms;
	public String buttonText;
	public String windowTitle;
	public String appURL;
	public String iconURL;
	public int amount;
}
