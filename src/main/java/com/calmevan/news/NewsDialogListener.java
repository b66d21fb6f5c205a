/*
 * Handles an update notice. It stores the notice's money2 award as update_data, then, only for
 * players above level 4, shows an "updateAvailable" window. In that window "@?" becomes the award
 * amount plus a currency icon, and the single button is labelled goToMarket. Taps on that button
 * go to UpdateWindowHandler.
 */
package com.calmevan.news;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

final class NewsDialogListener implements NewsListener
{
	@Override
	public final void onNewsReceived( final NewsItem news )
	{
		NewsManager.saveUpdateData( news.award.get( "money2" ) );

		final ArrayList<CustomWindowButton> customButtons = new ArrayList<CustomWindowButton>();
		customButtons.add( new CustomWindowButton( LocaleManager.localize( "goToMarket" ) ) );
		if( UserData.getInstance().getLevel() > 4 )
		{
			CustomWindow.create( LocaleManager.localize( "updateAvailable" ), news.message.replace( "@?", String.valueOf( news.award.get( "money2" ) ) + "<img src='images/icons/money2.png'/>" ), customButtons, new UpdateWindowHandler( this ) );
		}
	}
}
