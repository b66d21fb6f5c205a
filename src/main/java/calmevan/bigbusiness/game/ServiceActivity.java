package calmevan.bigbusiness.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import calmevan.bigbusiness.service.ServiceMain;
import calmevan.bigbusiness.service.TickStore;
import calmevan.isoandengine.activity.GameActivity;

/**
 * Keeps the background service started, and bound while the game runs (from onResume to onPause,
 * as the game timer), so the ticks it counted while the game was away reach the game timer;
 * uncaught exceptions go to CrashHandler.
 */
public abstract class ServiceActivity extends GameActivity {
	ServiceMain serviceMain;
	TickStore serviceHelper;

	private final GameServiceConnection connection = new GameServiceConnection();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		// Started as well as bound, so the service keeps counting after the activity unbinds.
		startService(new Intent(this, ServiceMain.class));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		bindService(new Intent(this, ServiceMain.class), connection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unbindService(connection);
		super.onPause();
	}
}
