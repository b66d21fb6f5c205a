package com.calmevan.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class SmsSender
{
	// Opens the messaging application with the text filled in; without one, tells the player
	public static void send( final String text )
	{
		final Activity activity = NetworkManager.getInstance().getActivity();
		try
		{
			final Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "smsto:" ) );
			intent.putExtra( "sms_body", text );
			activity.startActivity( intent );
		}
		catch( final Exception e )
		{
			Log.d( "SmsSender", "no sms application", e );
			activity.runOnUiThread( new SmsFailedRunnable() );
		}
	}
}
