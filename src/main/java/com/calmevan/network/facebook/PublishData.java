package com.calmevan.network.facebook;

/**
 * A wall post: its title, description, caption (may be null), picture link, and the action
 * link's name and address.
 */
public final class PublishData
{
	public final String name;
	public final String description;
	public final String caption;
	public final String picture;
	public final String actionName;
	public final String actionLink;

	public PublishData( final String name, final String description, final String caption, final String picture, final String actionName, final String actionLink )
	{
		this.name = name;
		this.description = description;
		this.caption = caption;
		this.picture = picture;
		this.actionName = actionName;
		this.actionLink = actionLink;
	}
}
