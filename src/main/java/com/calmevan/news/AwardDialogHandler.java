/*
 * Tap handler for the award window. It ignores every button index and only keeps the AwardRunnable
 * that created it.
 */
package com.calmevan.news;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class AwardDialogHandler implements CustomWindowHandler
{
	final AwardRunnable owner;

	AwardDialogHandler( final AwardRunnable owner )
	{
		this.owner = owner;
	}

	@Override
	public final void tap( final int index )
	{
	}
}
