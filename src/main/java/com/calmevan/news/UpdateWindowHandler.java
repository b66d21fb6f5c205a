package com.calmevan.news;

import com.calmevan.network.server.StatsClient;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class UpdateWindowHandler implements CustomWindowHandler
{
	final NewsDialogListener owner;

	UpdateWindowHandler( final NewsDialogListener owner )
	{
		this.owner = owner;
	}

	// The only button opens the game's page in the market
	@Override
	public final void tap( final int buttonId )
	{
		StatsClient.openMarketPage();
	}
}
