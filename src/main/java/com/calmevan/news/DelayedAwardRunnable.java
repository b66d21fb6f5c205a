/*
 * Schedules an AwardRunnable 20000 ms later on the Looper of the calling thread, which is the UI
 * thread when NewsManager.showAward posts it.
 */
package com.calmevan.news;

import android.os.Handler;

final class DelayedAwardRunnable implements Runnable
{
	private final Integer award;

	DelayedAwardRunnable( final Integer award )
	{
		this.award = award;
	}

	@Override
	public final void run()
	{
		new Handler().postDelayed( new AwardRunnable( this, award ), 20000 );
	}
}
