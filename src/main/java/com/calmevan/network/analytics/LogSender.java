/*
 * Gathers the network id, the game timer's base time and offset, and the game user id as strings.
 * It then hands a LogRequest built from them to NetworkManager. readStream is the helper
 * LogRequest uses to drain the HTTP response.
 */
package com.calmevan.network.analytics;

import com.calmevan.network.NetworkManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

public final class LogSender {

	public final static void sendLog() {
		String userName = GameSettings.getNetworkId();
		String timestamp1 = String.valueOf(GameTimer.getBaseTime());
		String timestamp2 = String.valueOf(GameTimer.getTimeOffset());
		String userId = String.valueOf(UserData.getInstance().getGameUserId());
		
		NetworkManager.getInstance().post(new LogRequest(userId, userName, timestamp1, timestamp2));
	}

	/**
	 * Joins all lines with their line breaks dropped, so "a\nb" gives "ab". On a read error it
	 * returns whatever was read before the failure, and the stream is closed only when reading
	 * completes.
	 */
	static String readStream(InputStream is) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1000);
			String line = reader.readLine();
			while (line != null) {
				text.append(line);
				line = reader.readLine();
			}
			is.close();
		} catch (Exception e) {
		}
		return text.toString();
	}
}
