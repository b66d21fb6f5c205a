/*
 * Credits a pending update award in the second currency, shows a congratulation window and then
 * writes 0 to the update_data setting. Nothing happens if the award is null or zero, or if
 * GameSettings are not yet initialized.
 */
package com.calmevan.news;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.locale.LocaleManager;

final class AwardRunnable implements Runnable
{
	final DelayedAwardRunnable outer;
	private final Integer award;

	AwardRunnable( final DelayedAwardRunnable outer, final Integer award )
	{
		this.outer = outer;
		this.award = award;
	}

	@Override
	public final void run()
	{
		if( award != null )
		{
			if( award != 0 )
			{
				if( GameSettings.initialized )
				{
					// The award is unboxed here, which is only reached after the null check. For
					// example, award 50 with a balance of 120 gives 170, and "@?" in the text
					// becomes "50" followed by the currency icon tag.
					UserData.getInstance().setMoney2Safe( UserData.getInstance().getMoney2() + award );
					CustomWindow.create( LocaleManager.localize( "Congratulations" ), LocaleManager.localize( "updateCongrat" ).replace( "@?", award + "<img src='images/icons/money2.png'/>" ), CustomWindowButton.createList( CustomWindowButton.OK ), new AwardDialogHandler( this ) );

					NewsManager.saveUpdateData( 0 );
				}
			}
		}
	}
}
