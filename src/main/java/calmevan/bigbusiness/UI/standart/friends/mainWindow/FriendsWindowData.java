/*
 * Holds the friend edits made in this UI as static maps shared across the process, plus lookups
 * that combine those maps with FriendsManager lists to decide a profile's relation to the player.
 * FriendsWindow merges added and deleted into its friends tab and uses isAddedWithoutNew and
 * isInReceivedInvites to filter the random list.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class FriendsWindowData
{
	public static TreeMap<String, UserProfile> progress = new TreeMap<String, UserProfile>();	
	public static TreeMap<String, UserProfile> sendInvite = new TreeMap<String, UserProfile>();
	public static TreeMap<String, UserProfile> deleted = new TreeMap<String, UserProfile>();
	public static TreeMap<String, UserProfile> rejected = new TreeMap<String, UserProfile>();
	public static TreeMap<String, UserProfile> added = new TreeMap<String, UserProfile>();
		
	/**
	 * Checks in order: a userId of -1 always counts, then the added map by login, then
	 * getRequestsAndBlocked by userId.
	 */
	public static boolean isAdded(UserProfile profile)
	{
		if(profile.userId == -1)
		{
			return true;
		}
		else
		{
			if(added.containsKey(profile.login))
			{
				return true;
			}
			else
			{
				ArrayList<UserProfile> myFriends = FriendsManager.getRequestsAndBlocked();
				for(int i = 0; i < myFriends.size(); i++)
				{
					if(myFriends.get(i).userId == profile.userId)
					{
						return true;
					}
				}
			}
			return false;
		}	
	}
	/**
	 * Same as isAdded but skips the added map, so only a userId of -1 or a server-list match by
	 * userId counts.
	 */
	public static boolean isAddedWithoutNew(UserProfile profile)
	{
		if(profile.userId == -1)
		{
			return true;
		}
		else
		{
			ArrayList<UserProfile> myFriends = FriendsManager.getRequestsAndBlocked();
			for(int i = 0; i < myFriends.size(); i++)
			{
				if(myFriends.get(i).userId == profile.userId)
				{
					return true;
				}
			}
			return false;
		}	
	}
	
	
	
	/**
	 * True when the userId appears in getOnlineFriends and no rejected entry has the same userId;
	 * a rejection overrides presence.
	 */
	public static boolean isInReceivedInvites(UserProfile profile)
	{		
		boolean result = false;
		
		ArrayList<UserProfile> myRequest = FriendsManager.getOnlineFriends();
		for(int i = 0; i < myRequest.size(); i++)
		{
			if(myRequest.get(i).userId == profile.userId)
			{
				result = true;
				break;
			}
		}
		
		for(Map.Entry<String, UserProfile> rejectedEntry : rejected.entrySet())
		{
			if(rejectedEntry.getValue().userId == profile.userId)
			{
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Checks the sendInvite map by login first, then getVisibleFriends by userId.
	 */
	public static boolean isInSentInvites(UserProfile profile)
	{
		if(sendInvite.containsKey(profile.login))
		{
			return true;
		}
		else
		{
			ArrayList<UserProfile> myRequest = FriendsManager.getVisibleFriends();
			for(int i = 0; i < myRequest.size(); i++)
			{
				if(myRequest.get(i).userId == profile.userId)
				{
					return true;
				}
			}
		}
		return false;
	}
}
