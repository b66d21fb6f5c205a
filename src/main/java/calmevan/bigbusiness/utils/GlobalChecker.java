/*
 * Lazily creates one shared instance whose constructor fills a list of device model strings and
 * then sets the friends flag, which isFriendsEnable returns.
 */
package calmevan.bigbusiness.utils;

import android.os.Build;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;

public class GlobalChecker {

	private boolean isFriendsEnable = false;
	
	private static GlobalChecker instance;
	
	private ArrayList<String> availableModels; 
	
	private GlobalChecker() {
		
		addAvailableForFriendsModels();
		checkFriendsEnable();
				
	}
	
	private void addAvailableForFriendsModels() {
		
		String availableModel1 = "GT-I9100";
		String availableModel2 = "GT-I9000";
		
		availableModels = new ArrayList<String>();
		
		availableModels.add(availableModel1);
		availableModels.add(availableModel2);
	}

	private void checkFriendsEnable() {
		
		// Logs the heap limit the VM allows in whole megabytes (bytes divided by 1048576, which is
		// 1024*1024) and the bytes currently allocated on the native heap.
		Log.d("MAXMEMORY", String.valueOf(Runtime.getRuntime().maxMemory()/1048576+"MB"));
		Log.d("MAXMEMORY", String.valueOf(Debug.getNativeHeapAllocatedSize()));
		
		// Picks false only for API levels below 11 with a heap limit under 64 MB: API 10 with 48
		// MB gives false, and API 10 with 64 MB gives true.
		if(Build.VERSION.SDK_INT < 11 && Runtime.getRuntime().maxMemory()/1048576 < 64)
		{
			isFriendsEnable = false;
		}
		else
		{
			isFriendsEnable = true;
		}
		// Friends are always enabled, regardless of the memory check above
		isFriendsEnable = true;
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards, so the model
	 * list and the flag are computed once.
	 */
	public static GlobalChecker getInstance() {
				
		if(instance == null)
		{
			instance = new GlobalChecker();
		}
		
		return instance;
	}

	public boolean isFriendsEnable() {
		
		return isFriendsEnable;
	}
}
