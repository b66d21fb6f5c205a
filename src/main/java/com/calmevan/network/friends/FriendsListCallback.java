/*
 * Handles the friend-list reply: it loads it into FriendsManager, then, when friends are enabled,
 * either prepares the friends button and opens the friends window or shows an update dialog
 * leading to the market. GameSettings.soundEnabled picks between those two branches. A parse error
 * is only logged and the later steps still run; a null reply or onFailed does nothing.
 */
package com.calmevan.network.friends;

import android.util.Log;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalChecker;

import org.json.JSONObject;

final class FriendsListCallback implements ResponseCallback {

	public void onResponse(final Object pData) {
		Log.d("FriendsList", "pData = " + pData);
		if (pData != null) {
			try {
				FriendsManager.loadFriendsList(new JSONObject((String) pData));
			} catch (final Exception e) {
				Log.d("DD", "Error", e);
			}
			// Устанавливаем кнопку
			if (GlobalChecker.getInstance().isFriendsEnable()) {
				if (GameSettings.soundEnabled) {
					// The button is switched only from image state 0, so repeated replies leave it
					// in the other state rather than toggling it back.
					if (StandardHud.getInstance().getFriendsButton()
							.getCurrentImageState() == 0) {
						StandardHud.getInstance().getFriendsButton()
								.switchStates();
					}
					// The tutorial plays only while the mario_fs flag is unset and no other
					// tutorial is active; nothing here sets the flag.
					if (!FriendsApi.isMarioFsSet()
							&& !UserData.getInstance().isTutorActive()) {
						Advisor.getInstance().play(
								LocaleManager.localize("tutor_Friends"));
						TutorPointer.show(StandardHud.getInstance()
								.getFriendsButton(), 0, null, true);
					}
					BigBusinessActivity.getInstance().runOnUiThread(
							new OpenFriendsWindowTask(FriendsListCallback.this));
				} else {
					// Показываем диалог
					final ArrayList<CustomWindowButton> pButtons = new ArrayList<CustomWindowButton>();
					pButtons.add(new CustomWindowButton(LocaleManager
							.localize("goToMarket")));
					CustomWindow.create(LocaleManager
							.localize("updateAvailable"), LocaleManager
							.localize("UpdateForFriendMessage"), pButtons,
							new GoToMarketListener(FriendsListCallback.this));
				}
			}
		}
	}

	public void onFailed(String errorMessage) {
	}
}
