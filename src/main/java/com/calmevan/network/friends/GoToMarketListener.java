package com.calmevan.network.friends;

import com.calmevan.network.server.StatsClient;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class GoToMarketListener implements CustomWindowHandler {

	final FriendsListCallback owner;

	GoToMarketListener(FriendsListCallback owner) {
		this.owner = owner;
	}

	// The only button opens the game's page in the market
	@Override
	public final void tap(int buttonId) {
		StatsClient.openMarketPage();
	}
}
