/*
 * Shows a localized "attention" window with the "smsFailed" text and a single OK button, passing
 * taps to an SmsFailedHandler that ignores them.
 */
package com.calmevan.network;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.locale.LocaleManager;

final class SmsFailedRunnable implements Runnable
{
	@Override
	public final void run()
	{
		CustomWindow.create( LocaleManager.localize( "attention" ), LocaleManager.localize( "smsFailed" ), CustomWindowButton.createList( CustomWindowButton.OK ), new SmsFailedHandler( this ) );
	}
}
