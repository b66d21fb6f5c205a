package com.calmevan.network;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class EmailSender
{
	// Lets the player choose a mail application, with the address (may be empty), subject and text filled in
	public static void send( final String to, final String subject, final String body )
	{
		final Activity activity = NetworkManager.getInstance().getActivity();
		final Intent intent = new Intent( Intent.ACTION_SEND );
		intent.setType( "message/rfc822" );
		if( to.length() > 0 )
			intent.putExtra( Intent.EXTRA_EMAIL, new String[] { to } );
		intent.putExtra( Intent.EXTRA_SUBJECT, subject );
		intent.putExtra( Intent.EXTRA_TEXT, body );
		try
		{
			activity.startActivity( Intent.createChooser( intent, subject ) );
		}
		catch( final Exception e )
		{
			Log.d( "EmailSender", "no mail application", e );
		}
	}
}
