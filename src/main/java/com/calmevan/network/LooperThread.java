/*
 * Runs an Android message loop on its own thread and lets other threads queue Runnables onto it.
 * post blocks until run has created the handler, so a post made before start only returns once the
 * thread is up.
 */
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

	// Posts to the loop thread's handler; waits until the loop has started
	public final void post( final Runnable runnable )
	{
		synchronized( this )
		{
			// ready is checked again after every wakeup, and the handoff inside synchronized makes
			// the handler assigned in run visible here.
			while( !ready )
			{
				try
				{
					wait();
				}
				catch( final InterruptedException e )
				{
				}
			}
		}

		handler.post( runnable );
	}

	@Override
	public final void run()
	{
		Looper.prepare();

		handler = new Handler();

		synchronized( this )
		{
			ready = true;
			notifyAll();
		}

		try
		{
			Looper.loop();
		}
		catch( final Exception e )
		{

		}
	}
}
