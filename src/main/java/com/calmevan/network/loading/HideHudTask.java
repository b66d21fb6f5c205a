/*
 * Hides both the standard and the friend HUD; ShowOverlayTask runs it right after attaching the
 * loading overlay and passes itself in, where it is kept in a field.
 */
package com.calmevan.network.loading;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.friends.HUD.FriendHud;

final class HideHudTask implements Runnable
{
	final ShowOverlayTask	task;

	HideHudTask(ShowOverlayTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		StandardHud.getInstance().hide();
		FriendHud.getInstance().hide();
	}
}
