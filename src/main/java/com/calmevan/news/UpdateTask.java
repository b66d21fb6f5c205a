/*
 * Fetches the update reply through a signed GET request on whatever thread runs it, then applies
 * the JSON fields. "offer" toggles the tutorial, "quest5star" unlocks quest 63, a positive "cver"
 * sends a NewsItem to the listener, and a changed "news_ver" resets NewsManager's dismissed state,
 * saves it and starts the HUD notifications. Every failure, whether network, JSON or game state,
 * is caught and ignored, so nothing after the point of failure is applied.
 */
package com.calmevan.news;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.friends.SignedParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

import org.json.JSONObject;

final class UpdateTask implements Runnable
{
	private final SignedParams params;
	private final NewsListener listener;

	UpdateTask( final SignedParams params, final NewsListener listener )
	{
		this.params = params;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		try
		{
			// NetworkConfig.url replaces the scheme and host with serverBase when that is set;
			// otherwise the address is used as written.
			final URL url = new URL(NetworkConfig.url( "http://app.example/mobile/update.php?" + params.toSignedQueryString( "YOUR_API_SECRET" ) ));
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// If the http.agent property is unset, string concatenation makes the header start
			// with "null".
			connection.setRequestProperty( "User-Agent", System.getProperties().getProperty( "http.agent" ) + " GameAndroid" );
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				final InputStream is = connection.getInputStream();
				try
				{
					final byte[] buffer = new byte[32768];
					int bread = 0;
					// Reads in 32 KB chunks until read returns 0 or -1. The body is then decoded
					// with the platform default charset.
					while( ( bread = is.read( buffer ) ) > 0 )
					{
						baos.write( buffer, 0, bread );
					}
				}
				finally
				{
					is.close();
				}
			}
			finally
			{
				connection.disconnect();
			}

			final String value = new String( baos.toByteArray() );
			// An empty answer or "-1" means there is nothing to process
			if( value != null && !value.equals( "" ) && !value.equals( "-1" ) )
			{
				JSONObject json = new JSONObject( value );

				if( json.has( "offer" ) )
					GameSettings.tutorialEnabled = !( json.getInt( "offer" ) == 1 );

				if( json.has( "quest5star" ) )
				{
					if( json.getInt( "quest5star" ) == 1 )
					{
						// Enable quest 63 and add it to the quest lists of its group
						try
						{
							calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuest( 63 ).setEnabled( true );

							// An empty active list is created for quest 63's group if there is
							// none. If that group has no available list, the add throws and is
							// caught, leaving the quest enabled but not listed.
							if( QuestManager.getInstance().getActiveQuests().get( calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuests().get( 63 ).getGroup() ) == null )
							{
								QuestManager.getInstance().getActiveQuests().put( calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuests().get( 63 ).getGroup(), new ArrayList<QuestProgress>() );
							}
							QuestManager.getInstance().getAvailableQuests().get( calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuests().get( 63 ).getGroup() ).add( calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuests().get( 63 ) );
						}
						catch( Exception e )
						{
						}
					}
				}

				final NewsItem item = new NewsItem( json );
				if( item.version > 0 )
				{
					if( listener != null )
					{
						try
						{
							listener.onNewsReceived( item );
							// Sound is switched off only when onNewsReceived returns without an
							// exception.
							GameSettings.soundEnabled = false;
						}
						catch( final Exception e )
						{
						}
					}
				}

				try
				{
					// news_ver is handled whatever cver held. For example, a stored version of 3
					// and a news_ver of 4 clear dismissed, set pending, save version 4 and make
					// canShowNews true.
					json = new JSONObject( value );
					if( json.has( "news_ver" ) )
					{
						final int vstate = json.getInt( "news_ver" );
						if( vstate != NewsManager.newsVersion )
						{
							NewsManager.dismissed = false;
							NewsManager.newsPending = true;
							NewsManager.newsVersion = vstate;
							NewsManager.saveState();

							// Any exception from these HUD calls is caught below, after the new
							// state has already been saved.
							StandardHud.getInstance().getBlog().startNotification();
							StandardHud.getInstance().getSocialButton().startNotification();
						}
					}
				}
				catch( final Exception e )
				{
				}
			}
		}
		catch( final Exception e )
		{
		}
	}
}
