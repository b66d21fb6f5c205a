package calmevan.bigbusiness.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import calmevan.bigbusiness.service.ServiceMain;
import calmevan.bigbusiness.service.TickStore;
import calmevan.isoandengine.activity.GameActivity;

/**
 * Keeps the background service started and bound while the activity lives, so the ticks it
 * counted reach the game timer; uncaught exceptions go to CrashHandler.
 */
public abstract class ServiceActivity extends GameActivity {
	ServiceMain serviceMain;
	TickStore serviceHelper;

	private final GameServiceConnection connection = new GameServiceConnection();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		// Started as well as bound, so the service keeps counting after the activity unbinds.
		Intent intent = new Intent(this, ServiceMain.class);
		startService(intent);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}
}
