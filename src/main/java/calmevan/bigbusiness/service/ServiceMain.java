/*
 * Background Android service that counts ticks and posts notifications while the game is closed.
 * Its constructor publishes the instance through getInstance, which the receiver and TickStore
 * rely on. onCreate starts one TickWorker and, if no game activity exists, a repeating alarm whose
 * broadcasts AlarmBroadcastReciever counts. Binding cancels that alarm and unbinding schedules it
 * again, so counting pauses while a client is bound. Notifications it posts reopen
 * BigBusinessActivity when tapped.
 */
package calmevan.bigbusiness.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class ServiceMain extends Service {
	public static String prefFileName = "push.cspref";
	/**
	 * Static so the alarm scheduled in one call can be cancelled later by onBind; it stays null
	 * until the first scheduleAlarm.
	 */
	private static PendingIntent pendingIntent = null;
	
	public static int state = -1;
	private NotificationManager notificationManager;
	private final int notificationId = 1039049;
	private PendingIntent contentIntent;  
	private TickWorker scheduler;
	private ServiceBinder binder;
	private TickStore ticks;
	private boolean started = false;
	private static ServiceMain instance;
		
	private final String appName = "Big business";
	private final int iconId = 2130837726;
	
	private final String title = "Big business";
	private final String promptText = "Click to start the game.";
	private int limit = 8;
	private long lastTime = 0L;
	private String lastMessage = null;
	private int counter = 0;
	
	public static ServiceMain getInstance() {
		return instance;
	}
	
	private void scheduleAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(this, AlarmBroadcastReciever.class);
		pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		// Elapsed-realtime alarm that wakes the device, firing first 10 seconds from now and then
		// every 10 seconds.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10 * 1000, 10 * 1000, pendingIntent);
	}
	
	public ServiceMain() {
		super();
		this.binder = new ServiceBinder(this);
		// The static instance is set here, so getInstance returns null until the system has
		// constructed the service.
		instance = this;
	}
	
	public final void showNotification(String name, String text) {	
        Intent intent = new Intent(this, BigBusinessActivity.class);
        
        try {
	        Notification notification = new Notification(iconId, appName, System.currentTimeMillis());
	        contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
	        notification.icon = iconId;  
	        // Auto-cancel removes the notification when tapped. The fixed notificationId makes
	        // each new call replace the previous notification instead of adding another.
	        notification.flags = Notification.FLAG_AUTO_CANCEL; 
	        	        	                    
	        notification.setLatestEventInfo(this, name, text, contentIntent);            
	       
	        notificationManager.notify(notificationId, notification);  
        } catch (Exception e) {
        	
        }
    } 
  
	public final TickStore getTicks() {
		return ticks;
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
    	// START_STICKY asks the system to recreate the service after it is killed.
    	return START_STICKY;
	}
	
	private boolean bound = false;
	
	/**
	 * While a client is bound the alarm is cancelled; onUnbind schedules it again and asks for
	 * onRebind, which cancels it as this does when the game binds again.
	 */
	public IBinder onBind(Intent intent) {
		if (pendingIntent != null) {
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			
			alarmManager.cancel(pendingIntent);
		}
		bound = true;
		return binder;
    }
	
	public boolean onUnbind(Intent intent) {
		scheduleAlarm();
		bound = false;
		return true;
	}

	public void onRebind(Intent intent) {
		onBind(intent);
	}
	
	public void onCreate() {
        super.onCreate();  
        
        try {
	        notificationManager = (NotificationManager) 
	            getSystemService(NOTIFICATION_SERVICE);
	             
	       	// The started flag keeps a second TickWorker and TickStore from being made if onCreate
	       	// runs again on this instance.
	       	if (!started) {
	       		started = true;
	       		this.scheduler = new TickWorker();      
	       		ticks = new TickStore();
	       		
	       		scheduler.start(this);
	       		if (BigBusinessActivity.getInstance() == null) {
	       			scheduleAlarm();
	       		}
	       	}
        } catch (Exception e) {
        	
        }
    }
	
    public void onDestroy() {
        try {
	    	if (started) {
	    		notificationManager.cancel(notificationId);
	    		started = false;
	    		scheduler.stop();
	    	}
        } catch (Exception e) {
        	
        }
    	// super.onDestroy sits in its own try so it still runs when stopping the worker throws.
    	try {
    		super.onDestroy();
    	} catch (Exception e) {
    		
    	}
    }
}
