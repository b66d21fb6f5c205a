/*
 * Builds the HUD for visiting a friend's city once, as a singleton. The constructor creates the
 * four parts in a hidden RelativeLayout and posts attaching it to the activity. show and hide only
 * switch visibility on the UI thread. update puts a profile into the info panel and like bar at
 * once, then posts the arrow neighbours and the list to the UI thread. getFriends assembles that
 * list on every call from FriendsManager, the friends window's local edits, the player and the
 * bot, sorts it by experience and marks the first three.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.view.View;
import android.widget.RelativeLayout;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindowData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * The HUD shown instead of StandardHud while visiting a friend's city: the friend's info at the
 * top left, the like bar at the top right, and at the bottom left the previous/next arrows around
 * a button that opens the friends list above them.
 */
public class FriendHud {
    /**
     * volatile makes double-checked locking see a fully built instance.
     */
    private static volatile FriendHud instance;

    private RelativeLayout hud;
    private FriendInfo friendInfo;
    private FriendRespectBar respectBar;
    private FriendsControl friendsControl;
    private FriendsList friendsList;
    private UserProfile currentFriend;

    /**
     * Double-checked locking, as in StandardHud.
     */
    public static FriendHud getInstance() {
        if (instance == null)
            synchronized (FriendHud.class) {
                if (instance == null)
                    instance = new FriendHud();
            }
        return instance;
    }

    /**
     * The HUD starts hidden and is attached to the activity on the UI thread.
     */
    private FriendHud() {
        hud = new RelativeLayout(BigBusinessActivity.getInstance());
        hud.setVisibility(View.GONE);
        friendInfoInitialize();
        respectBarInitialize();
        // The control must exist before the list, because the list's ABOVE rule uses the control's
        // id.
        friendsControlInitialize();
        friendsListInitialize();
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BigBusinessActivity.getInstance().addContentView(hud, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void friendInfoInitialize() {
        friendInfo = new FriendInfo();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hud.addView(friendInfo, params);
    }

    private void respectBarInitialize() {
        respectBar = new FriendRespectBar();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hud.addView(respectBar, params);
    }

    private void friendsControlInitialize() {
        friendsControl = new FriendsControl();
        // The list is positioned above the control by this id.
        friendsControl.setId(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Offsets the control by a sixth of the default button size from the left and bottom: a
        // 120x120 button gives 20 px.
        params.setMargins(HudData.getInstance().getDefaultButtonSize().x / 6, 0, 0, HudData.getInstance().getDefaultButtonSize().y / 6);
        hud.addView(friendsControl, params);
        // The list button opens and closes the friends list.
        friendsControl.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the list: a visible list is hidden, and a hidden one is
                // shown.
                friendsList.setVisibility(friendsList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void friendsListInitialize() {
        friendsList = new FriendsList();
        friendsList.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ABOVE, friendsControl.getId());
        hud.addView(friendsList, params);
    }

    public void show() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.setVisibility(View.VISIBLE);
                // Moves the HUD above the other content views of its parent.
                hud.bringToFront();
            }
        });
    }

    public void hide() {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing the list as well means the next show starts with it closed.
                friendsList.setVisibility(View.GONE);
                hud.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the visited friend, with the neighbours in the friends list on the arrows.
     */
    public void update(final UserProfile friend) {
        // These three steps run on the calling thread; only the arrows and list are posted.
        currentFriend = friend;
        friendInfo.update(friend);
        respectBar.update(friend);
        // Built before posting, so the posted code works on this snapshot.
        final ArrayList<UserProfile> list = getFriends();
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserProfile prev = null;
                UserProfile next = null;
                for (int i = 0; i < list.size(); i++) {
                    // Matches the same object, or an equal userId together with an equal non-null
                    // login. Example: a match at index 0 gives no previous and list[1] as next,
                    // while no match leaves both null.
                    if (list.get(i) == friend || (list.get(i).userId == friend.userId && list.get(i).login != null && list.get(i).login.equals(friend.login))) {
                        prev = i > 0 ? list.get(i - 1) : null;
                        next = i < list.size() - 1 ? list.get(i + 1) : null;
                        break;
                    }
                }
                friendsControl.update(prev, next);
                friendsList.update(list);
            }
        });
    }

    /**
     * The list of the friends window's first tab: the friends with local additions and deletions,
     * the player and the bot friend, by ascending experience, the first three ranked.
     */
    private ArrayList<UserProfile> getFriends() {
        ArrayList<UserProfile> friends = FriendsManager.getRequestsAndBlocked();
        // Removal matches by equals, and the added profiles are appended afterwards, so a profile
        // in both maps ends up present.
        for (Map.Entry<String, UserProfile> item : FriendsWindowData.deleted.entrySet()) {
            friends.remove(item.getValue());
        }
        friends.addAll(FriendsWindowData.added.values());
        // The player's entry is rebuilt on every call from the current user data; fields not set
        // here keep their defaults.
        UserProfile me = new UserProfile();
        me.level = UserData.getInstance().getLevel();
        me.likeCount = FriendsManager.getLikes();
        me.avatar = FriendsManager.getAvatar();
        me.userName = FriendsManager.getUsername();
        me.exp = UserData.getInstance().getExp();
        me.login = FriendsManager.getLogin();
        me.cityName = FriendsManager.getTownName();
        friends.add(me);
        friends.add(FriendsApi.getBotFriend());
        Collections.sort(friends, new Comparator<UserProfile>() {
            @Override
            public int compare(UserProfile lhs, UserProfile rhs) {
                // Ascending experience; equal values keep their order because Collections.sort is
                // stable.
                return lhs.exp > rhs.exp ? 1 : (lhs.exp < rhs.exp ? -1 : 0);
            }
        });
        // Ranks 1 to 3 go to the lowest-experience entries, or to fewer entries if the list is
        // shorter; the other entries keep whatever extra they already had.
        for (int i = 0; i < friends.size() && i < 3; i++) {
            friends.get(i).extra = i + 1;
        }
        return friends;
    }

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    /**
     * Null until the first update.
     */
    public UserProfile getCurrentFriend() {
        return currentFriend;
    }
}
