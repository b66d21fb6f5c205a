/*
 * Tap handler for the SMS failure window. tap ignores the pressed button, and the handler only
 * holds its owning runnable.
 */
package com.calmevan.network;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class SmsFailedHandler implements CustomWindowHandler
{
	final SmsFailedRunnable owner;

	SmsFailedHandler( final SmsFailedRunnable owner )
	{
		this.owner = owner;
	}

	@Override
	public final void tap( final int buttonId )
	{
	}
}
