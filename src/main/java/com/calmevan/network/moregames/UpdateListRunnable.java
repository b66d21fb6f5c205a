/*
 * Tells the adapter on the UI thread that controller.entries changed, so the list redraws.
 */
package com.calmevan.network.moregames;

final class UpdateListRunnable implements Runnable {
	final MoreGamesController controller;
 	UpdateListRunnable(MoreGamesController controller) {
		this.controller = controller;
	}

	public final void run() {
		controller.adapter.notifyDataSetChanged();
	}
}
