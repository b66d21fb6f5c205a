/*
 * Holds the player's social profile and friend lists in static fields shared by the whole package.
 * Server JSON comes in through loadUserData, loadFriendsList and parseAchievementFriends, while
 * loadFromDatabase and saveUserInfo move profile fields to and from the achievements-and-friends
 * table. The friend list is kept whole and filtered on demand by numeric status codes.
 * loadFriendsList may also post a task to the UI thread that opens the friends management window.
 */
package com.calmevan.network.friends;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.db.DB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendsManager {
    private static String login = "";
    private static String username = "";
    private static String townName = "";
    /**
     * Boxed and starting at 0; loadUserData overwrites them only when the matching key is present.
     */
    private static Integer likes = 0;
    private static Integer avatar = 0;
    private static boolean registered = false;
    /**
     * Last "stime" read by loadFriendsList, 0 until one arrives; this is the value
     * saveLastUpdateTime persists.
     */
    private static int serverTime = 0;
    /**
     * Null means not yet read from the database; getLastUpdateTime fills it on first use.
     */
    private static Integer lastUpdateTime = null;
    private static ArrayList<UserProfile> friends = new ArrayList<>();
    private static ArrayList<UserProfile> achievementFriends = new ArrayList<>();
    /**
     * One shared instance: fillSelfData changes it in place and getSelfData returns that same
     * object.
     */
    private static UserProfile selfData = new UserProfile();
    /**
     * Package-private so the OpenFriendsWindow tasks can read it; nothing in this class sets it
     * back to true.
     */
    static boolean friendWindowsEnabled = true;

    /**
     * Stops the friends management window from being opened
     * automatically after the friend list is loaded.
     */
    public static void suppressFriendWindows() {
        friendWindowsEnabled = false;
    }

    /**
     * This setter, like setLogin, setTownName and setUsername, changes only the in-memory value;
     * saveUserInfo is the path that also writes to the database.
     */
    public static void setAvatar(Integer avatarId) {
        avatar = avatarId;
    }

    public static void setLogin(String login) {
        FriendsManager.login = login;
    }

    /**
     * Sets all four fields, then writes each to the table under the keys username, townname, login
     * and avatar; avatar is stored as a number, the type loadFromDatabase casts it back to.
     */
    public static void saveUserInfo(String login, String username, String townname, int avatar) {
        FriendsManager.username = username;
        FriendsManager.login = login;
        townName = townname;
        FriendsManager.avatar = avatar;
        DB.getInstance().getAchieveAndFriendsTable().updateOtherData("username", username);
        DB.getInstance().getAchieveAndFriendsTable().updateOtherData("townname", townName);
        DB.getInstance().getAchieveAndFriendsTable().updateOtherData("login", login);
        DB.getInstance().getAchieveAndFriendsTable().updateOtherData("avatar", FriendsManager.avatar);
    }

    public static void setAchievementFriends(ArrayList<UserProfile> achievementFriends) {
        FriendsManager.achievementFriends = achievementFriends;
    }

    /**
     * A null array leaves the current list untouched; otherwise the list is replaced by a new one
     * and elements that fail to parse are skipped, so three entries with one bad one yield two
     * profiles.
     */
    public static void parseAchievementFriends(JSONArray jsonArray) {
        if (jsonArray != null) {
            achievementFriends = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    achievementFriends.add(new UserProfile(jsonArray.getJSONObject(i)));
                    Log.d("FriendsAch", "" + achievementFriends.get(achievementFriends.size() - 1).getPoints());
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Each field changes only if its key is present; avatar, like and user_id arrive as strings
     * and are parsed to int. Any failure ends parsing at that key: earlier fields keep their new
     * values and later ones keep their old values. Example: {"user_id":"0"} sets registered to
     * false and leaves the other fields unchanged.
     */
    public static void loadUserData(JSONObject jsonObject) {
        try {
            Log.d("MyData", "Data: " + jsonObject.toString());
            if (jsonObject.has("login")) {
                login = jsonObject.getString("login");
            }
            if (jsonObject.has("username")) {
                username = jsonObject.getString("username");
            }
            if (jsonObject.has("cityname")) {
                townName = jsonObject.getString("cityname");
            }
            if (jsonObject.has("avatar")) {
                avatar = Integer.parseInt(jsonObject.getString("avatar"));
            }
            if (jsonObject.has("like")) {
                likes = Integer.parseInt(jsonObject.getString("like"));
            }
            if (jsonObject.has("user_id")) {
                registered = Integer.parseInt(jsonObject.getString("user_id")) != 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies level and exp from UserData and the other values from these static fields; call it
     * before getSelfData when current values are needed.
     */
    public static void fillSelfData() {
        selfData.level = UserData.getInstance().getLevel();
        selfData.likeCount = likes;
        selfData.avatar = avatar;
        selfData.userName = username;
        selfData.exp = UserData.getInstance().getExp();
        selfData.login = login;
        selfData.cityName = townName;
    }

    /**
     * A null argument does nothing. When "friends" is present the list is rebuilt, skipping
     * elements that fail to parse; when it is absent the previous list stays and is still scanned
     * below.
     */
    public static void loadFriendsList(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("stime")) {
                    serverTime = jsonObject.getInt("stime");
                }
                if (jsonObject.has("friends")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("friends");
                    friends = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            friends.add(new UserProfile(jsonArray.getJSONObject(i)));
                        } catch (JSONException e) {
                        }
                    }
                }
            } catch (JSONException e) {
            }
            // Outside the tutorial, the first matching friend in list order decides the outcome.
            // Status 21 or 11 with hasPassedTime() true posts OpenFriendsWindowTask2, and status 2
            // posts OpenFriendsWindowAltTask. Either case ends the scan, so at most one task is
            // posted per call. Example: statuses [1, 2, 11] post only the Alt task.
            if (!UserData.getInstance().isTutorActive()) {
                Iterator<UserProfile> it = friends.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    UserProfile friend = it.next();
                    if (friend.hasPassedTime() && (friend.status == 21 || friend.status == 11)) {
                        BigBusinessActivity.getInstance().runOnUiThread(new OpenFriendsWindowTask2());
                        break;
                    } else if (friend.status == 2) {
                        BigBusinessActivity.getInstance().runOnUiThread(new OpenFriendsWindowAltTask());
                        return;
                    }
                }
            }
        }
    }

    public static UserProfile getSelfData() {
        return selfData;
    }

    public static void setTownName(String townName) {
        FriendsManager.townName = townName;
    }

    public static void setUsername(String username) {
        FriendsManager.username = username;
    }

    /**
     * Reads "last_update_time" once, expecting a numeric string, and caches it; a missing entry
     * gives 0.
     */
    public static int getLastUpdateTime() {
        if (lastUpdateTime == null) {
            Object storedTime = DB.getInstance().getAchieveAndFriendsTable().getOtherData("last_update_time");
            lastUpdateTime = storedTime != null ? Integer.valueOf((String) storedTime) : 0;
        }
        return lastUpdateTime.intValue();
    }

    /**
     * Stores serverTime as a string, the form getLastUpdateTime parses, and updates the cache to
     * match; a serverTime of 500 is stored as "500".
     */
    public static void saveLastUpdateTime() {
        DB.getInstance().getAchieveAndFriendsTable().updateOtherData("last_update_time", new StringBuilder(String.valueOf(serverTime)).toString());
        lastUpdateTime = Integer.valueOf(serverTime);
    }

    /**
     * Status 1 and 21 always qualify, while status 11 qualifies only when hasPassedTime() is true.
     * This and the filters below each build a new list that holds the same UserProfile objects, in
     * list order.
     */
    public static ArrayList<UserProfile> getVisibleFriends() {
        ArrayList<UserProfile> result = new ArrayList<>();
        Iterator<UserProfile> it = friends.iterator();
        while (it.hasNext()) {
            UserProfile friend = it.next();
            if (friend.status == 1 || ((friend.status == 11 && friend.hasPassedTime()) || friend.status == 21)) {
                result.add(friend);
            }
        }
        return result;
    }

    public static ArrayList<UserProfile> getIncomingRequests() {
        ArrayList<UserProfile> result = new ArrayList<>();
        Iterator<UserProfile> it = friends.iterator();
        while (it.hasNext()) {
            UserProfile friend = it.next();
            if (friend.status == 11) {
                result.add(friend);
            }
        }
        return result;
    }

    public static ArrayList<UserProfile> getOnlineFriends() {
        ArrayList<UserProfile> result = new ArrayList<>();
        Iterator<UserProfile> it = friends.iterator();
        while (it.hasNext()) {
            UserProfile friend = it.next();
            if (friend.status == 2) {
                result.add(friend);
            }
        }
        return result;
    }

    public static ArrayList<UserProfile> getRequestsAndBlocked() {
        ArrayList<UserProfile> result = new ArrayList<>();
        Iterator<UserProfile> it = friends.iterator();
        while (it.hasNext()) {
            UserProfile friend = it.next();
            if (friend.status == 11 || friend.status == 12) {
                result.add(friend);
            }
        }
        return result;
    }

    /**
     * Missing entries fall back to "" or 0. After restoring the fields it calls
     * FriendsApi.loadFriendList, loadRandomFriends(false, null) and createBotFriend, in that
     * order.
     */
    public static void loadFromDatabase() {
        Object storedUsername = DB.getInstance().getAchieveAndFriendsTable().getOtherData("username");
        username = storedUsername != null ? (String) storedUsername : "";
        Object storedTownName = DB.getInstance().getAchieveAndFriendsTable().getOtherData("townname");
        townName = storedTownName != null ? (String) storedTownName : "";
        Object storedLogin = DB.getInstance().getAchieveAndFriendsTable().getOtherData("login");
        login = storedLogin != null ? (String) storedLogin : "";
        Object storedAvatar = DB.getInstance().getAchieveAndFriendsTable().getOtherData("avatar");
        avatar = storedAvatar != null ? (Integer) storedAvatar : 0;
        FriendsApi.loadFriendList();
        FriendsApi.loadRandomFriends(false, null);
        FriendsApi.createBotFriend();
    }

    /**
     * Returns the field itself, so the caller and this class share one list.
     */
    public static ArrayList<UserProfile> getAchievementFriends() {
        return achievementFriends;
    }

    public static String getLogin() {
        return login;
    }

    public static String getUsername() {
        return username;
    }

    public static Integer getAvatar() {
        return avatar;
    }

    public static Integer getLikes() {
        return likes;
    }

    public static String getTownName() {
        return townName;
    }

    /**
     * True after loadUserData reads a non-zero user_id or after markRegistered; a later user_id of
     * "0" sets it back to false.
     */
    public static boolean isRegistered() {
        return registered;
    }

    public static void markRegistered() {
        registered = true;
    }
}
