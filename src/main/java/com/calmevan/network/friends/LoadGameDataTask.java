/*
 * Tears down the current session and rebuilds the game from land 1, then hands off to the delayed
 * HUD refresh.
 */
package com.calmevan.network.friends;

import android.util.Log;

import com.calmevan.network.database.GameDatabase;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * Resets the user data and map, reloads them from land 1 and
 * rebuilds the game scene, then schedules the HUD refresh.
 */
final class LoadGameDataTask implements Runnable {

    LoadGameDataTask(SyncStartTask parent) {
    }

    @Override
    public final void run() {
        try {
            // Teardown order: clear the friend session, release the map and user data, then clear
            // the engine's buffer objects, all before anything is recreated.
            BigBusinessActivity.getInstance().setFriendSession(null);

            UserMap.releaseInstanceWithHandler();
            UserData.release();

            BigBusinessActivity.getInstance().getEngine()
                .getBufferObjectManager().clear();

            BigBusinessActivity.getInstance().runOnUiThread(
                    new FriendHudHideTask(this));

            // A failure here is logged and does not stop the database release or the scene
            // rebuild.
            try {
                UserData.createInstance(LandRegistry.getInstance().getLand(1));
                UserMap.createFromLocal(LandRegistry.getInstance().getLand(1));
            } catch (Exception ex) {
                Log.e("DD", "exeption", ex);
            }

            GameDatabase.release();

            BigBusinessActivity.getInstance().createScene();
        } catch (Exception ex) {
            // Errors while rebuilding the scene are logged
            Log.e("DD", "exeption", ex);
        }
        // Outside the outer try, so the HUD refresh is scheduled even when rebuilding fails.
        BigBusinessActivity.getInstance().runOnUiThread(
                new PostLoadDelayTask(this));
    }
}
