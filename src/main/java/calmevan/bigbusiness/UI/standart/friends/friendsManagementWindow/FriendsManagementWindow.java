/*
 * Shows one shared window that lists friend invitations under two tabs, incoming and outgoing. The
 * constructor builds the list box, the list inside it and the tab row above the box, then the two
 * tabs, and then fills the list for activeTab. Clicking an inactive tab calls switchTab, which
 * loads a fresh adapter and greys out the tab that was active, and only after that records the new
 * activeTab. Each list is sorted by ascending time and has every profile in
 * FriendsWindowData.rejected removed. Dismissing the window saves FriendsManager's last update
 * time.
 */
package calmevan.bigbusiness.UI.standart.friends.friendsManagementWindow;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindowData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

public class FriendsManagementWindow extends DefaultWindow{
    /**
     * Id given to boxesLayout. The ALIGN and ABOVE rules of the tab row point at it, so
     * boxesLayout must be set up before tabsLayoutInitialize runs.
     */
    private int LIST_VIEW_ID = 1;

    private static FriendsManagementWindow instance;
    public static FriendsManagementWindow getInstance(){
        if (instance == null)
            instance = new FriendsManagementWindow();
        return instance;
    }
    private RelativeLayout boxesLayout;

    private LinearLayout tabsLayout;
    private ArrayList<FriendsManagementTab> tabs;

    private ListView listView;

    private FriendsManagementWindow(){
        super(BigBusinessActivity.getInstance());

        setTitle(LocaleManager.localize("invitationManagerHeader"));

        boxesLayoutInitialize();

        listViewInitialize();

        tabsLayoutInitialize();

        tabsInitialize();

        setAdapter(activeTab);
    }

    // drops every already rejected profile from the list
    private void exceptRejected(ArrayList<UserProfile> from) {
        // ArrayList.remove(Object) drops only the first element equal to each rejected value, so
        // equality on UserProfile decides what is removed, and a rejected profile that is not in
        // the list is skipped.
        Iterator<Map.Entry<String, UserProfile>> iter = FriendsWindowData.rejected
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, UserProfile> element = iter.next();
            from.remove(element.getValue());
        }
    }

    private void boxesLayoutInitialize() {
        boxesLayout = new RelativeLayout(BigBusinessActivity.getInstance());
        boxesLayout.setBackgroundResource( R.drawable.layout_backfon );

        boxesLayout.setId(LIST_VIEW_ID);

        // The box is 90% by 70% of the base size, centred, and sits 3% of the height above the
        // bottom; for 1000x600 that is 900x420 with an 18 px margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int)(mSize.x*0.9),
                (int)(mSize.y*0.7));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int)(mSize.y*0.03);

        Content.addView(boxesLayout,params);
    }

    private void listViewInitialize() {
        listView = new ListView(BigBusinessActivity.getInstance());
        listView.setPadding(5, 5, 5, 5);
        boxesLayout.addView(listView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void tabsLayoutInitialize() {
        tabsLayout = new LinearLayout(BigBusinessActivity.getInstance());
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                -2,-2);
        params.addRule(RelativeLayout.ALIGN_LEFT,LIST_VIEW_ID);
        params.addRule(RelativeLayout.ALIGN_RIGHT,LIST_VIEW_ID);
        params.addRule(RelativeLayout.ABOVE,LIST_VIEW_ID);

        // tabs overlap the list box slightly
        DisplayMetrics metrics = new DisplayMetrics();
        BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The -8 dp value is converted to px with the display density, for example -16 px at
        // density 2, and the tab row sinks that far into the box.
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                -8,
                metrics);

        Content.addView(tabsLayout, params);
    }

    private void tabsInitialize() {
        // Tab 0 starts active to match the default activeTab of 0. Its callback calls switchTab
        // before it updates activeTab, because switchTab uses the old value to find the tab to
        // deactivate.
        FriendsManagementTab onlineFriends = new FriendsManagementTab(LocaleManager.localize("incomingInvitation"), true,
                new Runnable() {
            @Override
            public void run() {
                switchTab(0);
                activeTab = 0;
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mSize.x/4,
                (int)(mSize.y*0.12));
        // Only the first tab gets a left margin, 5% of the width. Both tabs are a quarter of the
        // width by 12% of the height with text at 4% of the height, which is 250x72 with 24 px
        // text for 1000x600.
        params.leftMargin = (int)(mSize.x*0.05);
        onlineFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX,mSize.y*0.04f);
        tabsLayout.addView(onlineFriends, params);

        FriendsManagementTab visibleFriends = new FriendsManagementTab(LocaleManager.localize("outgoingInvitation"), false,
                new Runnable(){
            @Override
            public void run() {
                switchTab(1);
                activeTab = 1;
            }
        });
        visibleFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX,mSize.y*0.04f);
        tabsLayout.addView(visibleFriends,  mSize.x/4, (int)(mSize.y*0.12));

        // The list order matches the indices used by switchTab and activeTab: 0 is incoming and 1
        // is outgoing.
        tabs = new ArrayList<FriendsManagementTab>();
        tabs.add(onlineFriends);
        tabs.add(visibleFriends);
    }

    /**
     * Any value other than 1 loads the tab 0 list. The deactivation step uses tabs.get(activeTab),
     * so activeTab must still hold the old index when this runs.
     */
    final void switchTab(int tab){
        switch (tab){
            case(0):
                setAdapter(0);
                break;
            case(1):
                setAdapter(1);
                break;
            default:
                setAdapter(0);
                break;
        }

        if (tab != activeTab){
            tabs.get(activeTab).setActive(false);
        }
    }

    private void setAdapter(int tab) {
        ArrayList<UserProfile> array;
        switch (tab){
            case(0):
                array = FriendsManager.getOnlineFriends();
                // Sorts by ascending time, so times 5, 2 and 9 come out as 2, 5, 9.
                Collections.sort(array, new Comparator<UserProfile>() {
                    @Override
                    public int compare(UserProfile p1, UserProfile p2) {
                        return (p1.time > p2.time? 1 : (p1.time < p2.time? -1 : 0));
                    }
                });
                break;
            default:
                array = FriendsManager.getVisibleFriends();
                // The outgoing list joins the visible friends with every profile in
                // FriendsWindowData.sendInvite before sorting, and then the same rejection filter
                // applies to it.
                array.addAll(FriendsWindowData.sendInvite.values());
                Collections.sort(array, new Comparator<UserProfile>() {
                    @Override
                    public int compare(UserProfile p1, UserProfile p2) {
                        return (p1.time > p2.time? 1 : (p1.time < p2.time? -1 : 0));
                    }
                });
                break;
        }
        exceptRejected(array);
        // Each call builds a new adapter instead of updating the old one, so every switch or show
        // reads the FriendsManager lists again.
        FriendsManagementAdapter adapter = new FriendsManagementAdapter(BigBusinessActivity.getInstance(), array);
        listView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super.dismiss runs first, and the last update time is then saved on every dismiss.
        FriendsManager.saveLastUpdateTime();
    }

    /**
     * Index into tabs of the tab whose list is shown. The tab callbacks and show(int) change it.
     */
    int activeTab = 0;
    public int getActiveTab(){
        return activeTab;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        // While the tutorial is active this show does nothing; otherwise it shows the window and
        // reloads the list for the current tab.
        if (!UserData.getInstance().isTutorActive()) {
            super.show();
            setAdapter(activeTab);
        }
    }

    /**
     * This overload has no tutorial check. activeTab must be 0 or 1 because it indexes tabs.
     * switchTab deactivates the old tab before the field is overwritten, and then the new tab is
     * marked active.
     */
    public void show(int activeTab) {
        super.show();
        switchTab(activeTab);
        this.activeTab = activeTab;
        tabs.get(this.activeTab).setActive(true);
    }
}
