/*
 * Keeps the news state in static fields shared with UpdateTask: the last seen news version,
 * whether the player dismissed it, and whether news is pending. saveState and loadState turn the
 * version and dismissed flag into Java-serialized bytes kept in the user_blog setting. The pending
 * flag is not saved and is set to true on each load. checkForUpdates posts a signed UpdateTask to
 * the network loop thread, and showAward schedules the delayed award window on the UI thread.
 */
package com.calmevan.news;

import android.util.Log;

import com.calmevan.network.NetworkManager;
import com.calmevan.network.friends.SaveManager;
import com.calmevan.network.friends.SignedParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

public final class NewsManager
{
	static boolean newsPending = true;
	static boolean dismissed = false;
	static int newsVersion = 0;

	public static void showAward( final Integer award )
	{
		BigBusinessActivity.getInstance().runOnUiThread( new DelayedAwardRunnable( award ) );
	}

	public static void loadState( final byte[] bytes )
	{
		if( bytes != null )
		{
			try
			{
				final ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
				final ObjectInputStream ois = new ObjectInputStream( bais );
				// The read order must match saveState: an Integer version, then a Boolean flag. If
				// the second read fails, the new version is kept but the old dismissed flag stays.
				newsVersion = (Integer) ois.readObject();
				dismissed = (Boolean) ois.readObject();
				newsPending = true;

				ois.close();
				bais.close();
			}
			catch( final Exception e )
			{
				Log.d( "DD", "e" );
			}
		}
	}

	public static boolean canShowNews()
	{
		// For example, dismissed false and pending true gives true. After dismissNews it gives
		// false until UpdateTask sees a different news_ver.
		return !dismissed && newsPending;
	}

	public static void dismissNews()
	{
		dismissed = true;
		saveState();
	}

	public static void saveUpdateData( final Integer award )
	{
		final TreeMap<String, Object> updates = new TreeMap<String, Object>();
		updates.put( "update_data", award );
		DB.getInstance().getTableSettings().updateSettings( updates );
	}

	public static void checkForUpdates()
	{
		try
		{
			final NewsListener listener = new NewsDialogListener();
			SignedParams params = new SignedParams();
			params.put( "user_id", new StringBuilder().append( UserData.getInstance().getGameUserId() ).toString() );
			params.put( "ver", new StringBuilder().append( SaveManager.getVersionCode() ).toString() );
			params.put( "lang", LocaleManager.getLanguage() );
			// The request carries the user id, the app version code and the language. If
			// NetworkManager.init has not run, post throws and the catch below swallows it, so no
			// request is made.
			NetworkManager.getInstance().post( new UpdateTask( params, listener ) );
		}
		catch( final Exception e )
		{
		}
	}

	static void saveState()
	{
		try
		{
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final ObjectOutputStream oos = new ObjectOutputStream( baos );
			oos.writeObject( newsVersion );
			oos.writeObject( dismissed );
			oos.flush();

			// The bytes are taken after flush so the data buffered by ObjectOutputStream are
			// included.
			final byte[] bytes = baos.toByteArray();

			oos.close();
			baos.close();

			final TreeMap<String, Object> updates = new TreeMap<String, Object>();
			updates.put( "user_blog", bytes );
			DB.getInstance().getTableSettings().updateSettings( updates );
		}
		catch( final Exception e )
		{
		}
	}
}
