/*
 * Parses a server JSON object into a version from "cver", a message, and an award map holding
 * whichever of money1, money2 and exp are present. Missing keys leave the defaults: version 0 and
 * null fields. A JSON error stops filling at that point and does not throw.
 */
package com.calmevan.news;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class NewsItem
{
	public int version = 0;
	public String message;
	public Map<String, Integer> award;

	public NewsItem( JSONObject json )
	{
		if( json != null )
		{
			try
			{
				if( json.has( "cver" ) )
					version = json.getInt( "cver" );

				if( json.has( "message" ) )
					message = json.getString( "message" );

				if( json.has( "award" ) )
				{
					final JSONObject award = json.getJSONObject( "award" );
					// award stays null when the reply has no "award" key.
					this.award = new TreeMap<String, Integer>();

					if( award.has( "money1" ) )
						this.award.put( "money1", award.getInt( "money1" ) );

					if( award.has( "money2" ) )
						this.award.put( "money2", award.getInt( "money2" ) );

					if( award.has( "exp" ) )
						this.award.put( "exp", award.getInt( "exp" ) );
				}
			}
			catch( final Exception e )
			{
			}
		}
	}
}
