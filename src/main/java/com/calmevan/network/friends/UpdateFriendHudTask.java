/*
 * Writes the visited city's production, shop and population counts into the friend HUD on the UI
 * thread. enterFriendGame computes the two building counts and passes them in; population is read
 * from UserData, which by then holds the visited player's data.
 */
package com.calmevan.network.friends;

import calmevan.bigbusiness.UI.standart.friends.HUD.FriendHud;
import calmevan.bigbusiness.UI.standart.friends.HUD.FriendInfo;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

final class UpdateFriendHudTask implements Runnable {
	private final int productionCount;
	final FriendSession session;
	private final int shopsCount;
	UpdateFriendHudTask(FriendSession friendSession, int pProductionCount, int pShopsCount) {
		this.session = friendSession;
		this.productionCount = pProductionCount;
		this.shopsCount = pShopsCount;
	}

	public void run() {
		FriendHud.getInstance().getFriendInfo()
				.setProductionCount(productionCount);
		FriendHud.getInstance().getFriendInfo().setShopsCount(shopsCount);
		final FriendInfo friendInfo = FriendHud.getInstance().getFriendInfo();
		UserMap.getInstance().getPopulationManager();
		friendInfo.setPopulationCount(UserData.getInstance().getPopulation());
	}
}
