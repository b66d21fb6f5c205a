/*
 * Serializable friend profile built from a JSON object, with local like bookkeeping. The JSON
 * constructor copies each known key that is present, and the first failure stops the rest. Like
 * times are read lazily through DB on first use and cached in wasLikedTime and friendsLikesTime.
 * canBeLiked applies a one-day cooldown and hasRecentLike a seven-day window, both against
 * GameTimer.getElapsedTime. Profiles compare by exp.
 */
package com.calmevan.network.friends;

import android.util.Log;

import java.io.Serializable;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.db.DB;

import org.json.JSONObject;

public final class UserProfile implements Serializable, Comparable
{
    private static final long serialVersionUID = 234789787897L;

    public String login;
    public String userName;
    public int userId;
    public int exp;
    public int level;
    public String cityName;
    public int avatar = 0;
    public int likeCount;
    public int status;
    public int time = 0;
    public int extra = 0;
    private int point = 0;
    
    /**
     * Null means not yet loaded; loadWasLikedTime fills it, using 0 when nothing is stored.
     */
    public Integer wasLikedTime = null;
    /**
     * Same lazy cache for hasRecentLike; markFriendsLiked sets it directly.
     */
    private Integer friendsLikesTime = null;
    
    public UserProfile()
    {
    }
    
    /**
     * Missing keys keep their defaults, and null info leaves every field at its default. avatar,
     * like and status go through getString and parseInt; a non-numeric value throws, is logged,
     * and the keys after it stay unset.
     */
    public UserProfile(JSONObject info){
        if (info == null)
        {
            return;
        }
        
        try
        {
            if (info.has("cityname"))
            {
                this.cityName = info.getString("cityname");
            }
        
            if (info.has("avatar"))
            {
                this.avatar = Integer.parseInt(info.getString("avatar"));
            }
        
            if (info.has("username"))
            {
                this.userName = info.getString("username");
            }
        
            if (info.has("login"))
            {
                this.login = info.getString("login");
            }
        
            if (info.has("user_id"))
            {
                userId = info.getInt("user_id");
            }
        
            if (info.has("exp"))
            {
                exp = info.getInt("exp");
            }
        
            if (info.has("level"))
            {
                this.level = info.getInt("level");
            }
            
            if (info.has("like"))
            {
                this.likeCount = Integer.parseInt(info.getString("like"));
            }
            
            if (info.has("status"))
            {
                this.status = Integer.parseInt(info.getString("status"));
            }
            
            if (info.has("time"))
            {
                this.time = info.getInt("time");
            }
            
            if (info.has("point"))
            {
                this.point = info.getInt("point");
            }
        }
        catch (Exception e)
        {
            Log.d("DD", "Error", e);
        }
    }
 
    /**
     * Loads once: a missing row and a missing or non-numeric "wasliked" value all give 0, and
     * later calls return the cached value.
     */
    private int loadWasLikedTime()
    {   
        if (wasLikedTime == null)
        {
            Map data = DB.getInstance().getAchieveAndFriendsTable().getFriendData(userId);
            
            if (data != null)
            {
                try
                {
                    if (data.get("wasliked") != null)
                    {
                        wasLikedTime = Integer.valueOf(data.get("wasliked").toString());
                    }
                    else
                    {
                        wasLikedTime = 0;
                    }
                }
                catch (Exception e)
                {
                    wasLikedTime = 0;
                }
            }
            else
            {
                wasLikedTime = 0;
            }
        }
        
        return wasLikedTime;
    }
    
    public final boolean canBeLiked()
    {
        // True when no like is stored (0) or at least 86400 have elapsed: stored 1000 gives true
        // at 87400 and false at 87399.
        return (GameTimer.getElapsedTime() - loadWasLikedTime() >= 3600 * 24) || (loadWasLikedTime() == 0);
    }
    
    public final boolean hasRecentLike()
    {
        if (friendsLikesTime == null)
        {
            // The stored value must be an Integer or the cast throws; an absent value becomes 0.
            Object storedTime = DB.getInstance().getAchieveAndFriendsTable().getFriendsLikes(new StringBuilder(String.valueOf(userId)).toString());
            
            if (storedTime != null)
            {
                friendsLikesTime = (Integer) storedTime;
            }
            else
            {
                friendsLikesTime = 0;
            }
        }
        
        // True only when a time is stored and less than 604800 have passed: stored 10000 gives
        // true at 614799 and false at 614800.
        return ((GameTimer.getElapsedTime() - friendsLikesTime < 7 * 24 * 3600)) && (friendsLikesTime != 0);
    }

    public final void markFriendsLiked()
    {
        // Updates both the cache and the stored value, so later hasRecentLike calls need no
        // lookup.
        friendsLikesTime = GameTimer.getElapsedTime();
        
        DB.getInstance().getAchieveAndFriendsTable().updateFriendsLikes(new StringBuilder(String.valueOf(userId)).toString(), GameTimer.getElapsedTime());
    }
    
    @Override
    public final int compareTo(Object other)
    {
        // Orders by ascending exp, so exp 500 against 300 gives 1; a non-UserProfile argument
        // throws ClassCastException.
        UserProfile profile = (UserProfile) other;
        
        return this.exp > profile.exp ? 1 : (this.exp < profile.exp ? -1 : 0);
    }
    
    public final boolean hasPassedTime()
    {
        // time defaults to 0 when the JSON has no "time" key.
        return time > FriendsManager.getLastUpdateTime();
    }
    
    public final boolean hasStatus21()
    {
        return status == 21;
    }
    
    public final boolean hasStatus11()
    {
        return status == 11;
    }
    
    /**
     * userId 0 stands for the current player, whose points come from UserData; other profiles
     * return the JSON "point" value, or 0 if it was absent.
     */
    public final int getPoints()
    {
        if (userId == 0)
        {
            return UserData.getInstance().getAchievePoints();
        }
        
        return point;
    }
}
