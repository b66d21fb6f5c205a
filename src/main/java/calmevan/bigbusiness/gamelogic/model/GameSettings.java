/*
 * Keeps process-wide settings as plain mutable static fields, among them sound, music,
 * notification and tutorial switches, the map bounds and start points, and offers two ways to read
 * a device identifier.
 */
package calmevan.bigbusiness.gamelogic.model;

import android.provider.Settings;

import com.calmevan.network.DeviceIdentifier;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

public final class GameSettings
{
	public static boolean    initialized;
  public static boolean debugMode = false;


  public static boolean soundEnabled = true;
  public static boolean musicEnabled = true;

  public static String androidIdCache = null;
  
  public static boolean notificationsEnabled = true;
  
  public static boolean tutorialEnabled = true;
  
  public static final IsoRect mapBounds = new IsoRect(0, 0, 56, 56);


  public static final Point2D[] startPoints = 
  {
		  new Point2D(26, 29),
		  new Point2D(26, 30),
		  new Point2D(26, 31),
  };
  

  

  public static String getAndroidId()
  {
	  // Needs BigBusinessActivity.getInstance() to return a live activity, because its content
	  // resolver is used to read the secure ANDROID_ID setting.
	  return Settings.Secure.getString(BigBusinessActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);  
  }
  
  public static String getNetworkId()
  {
	  // Unlike getAndroidId, this asks DeviceIdentifier and does not touch the activity.
	  return DeviceIdentifier.getAndroidId();  
  }


}
