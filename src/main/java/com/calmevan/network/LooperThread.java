package com.calmevan.network;

import android.os.Handler;
import android.os.Looper;

public final class LooperThread extends Thread
{
	private Handler handler;

	private boolean ready = false;
	private boolean quitting = false;

	public LooperThread()
	{
		setName( "LooperThread" );
	}

	// Posts to the loop thread's handler; if the loop has not started yet,
	// a handler is created on the calling thread instead
	public final void post( final Runnable runnable )
	{
		if( handler == null )
			handler = new Handler();

		handler.post( runnable );
	}

	@Override
	public final void run()
	{
		Looper.prepare();

		handler = new Handler();

		try
		{
			Looper.loop();
		}
		catch( final Exception e )
		{

		}
	}
}
