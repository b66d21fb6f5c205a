/*
 * One game row, also used as the record of an installed package; state says whether the game is
 * missing, installed or behind the server's build.
 */
package com.calmevan.network.moregames;

import android.content.Intent;

final class GameEntry {
	// values of state
	static final int STATE_NOT_INSTALLED = 0;
	static final int STATE_INSTALLED = 1;
	static final int STATE_UPDATE_AVAILABLE = 2;

	String packageName;
	String name;
	String description;
	Intent launchIntent;
	int state;
	/**
	 * Server's newest build for list rows, but the installed versionCode for entries made by
	 * registerPackage.
	 */
	int latestBuild;
	String iconUrl;
	String appUrl;

	final MoreGamesController owner;

	public GameEntry(
			MoreGamesController owner, String packageName, String name,
			String description, Intent launchIntent, int state, int latestBuild
	) {
		this.owner = owner;
		this.packageName = packageName;
		this.name = name;
		this.description = description;
		this.launchIntent = launchIntent;
		this.state = state;
		this.latestBuild = latestBuild;
	}
}
