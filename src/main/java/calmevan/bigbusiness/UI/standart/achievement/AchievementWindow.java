/*
 * Builds one shared achievement dialog on top of DefaultWindow. It holds a bottom box with a
 * ListView, a row of two tabs above that box, and a points counter with a star icon in the
 * top-right corner. The constructor's setup steps run in a fixed order because the list is placed
 * inside the box and the tab row is positioned against the box's id. Choosing a tab or showing the
 * window rebuilds the list adapter from AchievementManager. Tab 0 lists all achievements and tab 1
 * the claimable ones. activeTab is the state that tab clicks, switchTab and both show methods
 * share.
 */
package calmevan.bigbusiness.UI.standart.achievement;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.levels.AchievementBase;
import com.calmevan.network.levels.AchievementManager;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.friends.friendsManagementWindow.FriendsManagementTab;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

public class AchievementWindow  extends DefaultWindow{

	private LinearLayout tabsLayout;
	private ArrayList<FriendsManagementTab> tabs;
	private RelativeLayout boxesLayout;
	private ListView listView;
	/**
	 * This id is set on boxesLayout, not on the ListView, and it anchors the tab row's ALIGN_LEFT,
	 * ALIGN_RIGHT and ABOVE rules.
	 */
	private int LIST_VIEW_ID = 1;
	private TextView achieveTW;
	private static AchievementWindow instance;
	
	/**
	 * Private, so the window is reached only through getInstance. boxesLayout must exist before
	 * listViewInitialize adds the list to it and before tabsLayoutInitialize refers to its id.
	 * tabsInitialize needs tabsLayout. activeTab is already 0 from its field initializer, so the
	 * first fill shows all achievements.
	 */
	private AchievementWindow() {
		super(BigBusinessActivity.getInstance());
		setTitle(LocaleManager.localize("Achives"));		
		boxesLayoutInitialize();
		listViewInitialize();
		tabsLayoutInitialize();
		tabsInitialize();
		setAdapter(activeTab);
	}
	
	private void boxesLayoutInitialize() {
		boxesLayout = new RelativeLayout(BigBusinessActivity.getInstance());
		boxesLayout.setBackgroundResource(R.drawable.achieve_bottom_with_shadow_fon);
		boxesLayout.setId(LIST_VIEW_ID);
		// The box is 90% of the content width and 70% of its height, sitting at the bottom. For
		// example, 1000x600 gives a 900x420 box with an 18 px bottom margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(mSize.x*0.9),(int)(mSize.y*0.7));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = (int)(mSize.y*0.03);
		Content.addView(boxesLayout, params);
	}
	
	/**
	 * Lazy and unsynchronized. The first call builds the whole view tree from
	 * BigBusinessActivity.getInstance(), so that activity must already be available.
	 */
	public static AchievementWindow getInstance() {
		if (instance == null)
			instance = new AchievementWindow();
		return instance;
	}
	private void listViewInitialize() {
		listView = new ListView(BigBusinessActivity.getInstance());
		listView.setPadding(5, 5, 5, 5);
		listView.setCacheColorHint(0xdfa150);
		listView.setDivider(null);
		listView.setSelector(R.drawable.empty_scrollview_selector);
		boxesLayout.addView(listView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	}
	private void setAdapter(int index) 
	{
		ArrayList<AchievementBase> list;
		// Index 0 and any unknown index copy the values of the getAllAchievements map into a new
		// list. Index 1 hands the list from getClaimableAchievements straight to the adapter.
		switch (index) {
		case 0:  //All achives
			list = new ArrayList<AchievementBase>(AchievementManager.getAllAchievements().values());
			break;	
			
		case 1:
			list = AchievementManager.getClaimableAchievements();
			break;

		default:
			list = new ArrayList<AchievementBase>(AchievementManager.getAllAchievements().values());
			break;
		}
		// A fresh adapter is made on every call, so each tab change or show reloads the rows from
		// AchievementManager.
		AchievementsAdapter achieveAdapter = new AchievementsAdapter(getContext(), list);
		listView.setAdapter(achieveAdapter);
	}
	
	/**
	 * Reloads the list and deactivates the previously active tab, but leaves activeTab alone.
	 * Callers assign activeTab only afterwards, so the check below still sees the old index.
	 */
	final void switchTab(int index) {
		switch (index) {
		case 0:
			setAdapter(0);
			break;
			
		case 1:
			setAdapter(1);
			break;
		default:
			setAdapter(0);
			break;
		}
		// activeTab must be 0 or 1 here, because it indexes the two-element tabs list.
		if (index != activeTab)
			tabs.get(activeTab).setActive(false);
	}

	int activeTab = 0;

	private void tabsInitialize() {
		// The first tab starts active to match the initial activeTab of 0. Each runnable updates
		// activeTab after switchTab, which keeps the old tab visible to switchTab's deactivation
		// step.
		FriendsManagementTab tab = new FriendsManagementTab(LocaleManager.localize("AchievementAll"), true,
				new Runnable() {
					@Override
					public void run() {
						switchTab(0);
						activeTab = 0;
					}
				});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize.x/4, (int)(mSize.y*0.12));
		// Only the first tab gets a left margin, 5% of the width. The second tab follows it
		// directly, and both are a quarter of the width and 12% of the height.
		params.leftMargin = (int)(mSize.x*0.05);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		tabsLayout.addView(tab, params);

		FriendsManagementTab tab1 = new FriendsManagementTab(LocaleManager.localize("AchievementRecieved"), false,
				new Runnable() {
					@Override
					public void run() {
						switchTab(1);
						activeTab = 1;
					}
				});
		tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		tabsLayout.addView(tab1, mSize.x/4, (int)(mSize.y*0.12));
		
		// The list order gives the tab indices 0 and 1 that switchTab and show(int) use.
		tabs = new ArrayList<FriendsManagementTab>();
		tabs.add(tab);
		tabs.add(tab1);
		
		achieveTW = new TextView(getContext());
		// The fixed id lets the star icon below place itself left of the counter and align with
		// its top.
		achieveTW.setId(993);
		achieveTW.setTextColor(-3653055);		
		achieveTW.setText(String.valueOf(UserData.getInstance().getAchievePoints()));
		achieveTW.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		achieveTW.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.06f);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Both margins scale with the content height mSize.y, not the width. For example, a height
		// of 600 gives a 72 px right margin and a 24 px top margin.
		textParams.rightMargin = (int)(mSize.y*0.12f); 
		textParams.topMargin = (int)(mSize.y*0.04f);  
		Content.addView(achieveTW,textParams);
		
		ImageView achieveIcon = new ImageView(getContext());
		achieveIcon.setImageResource(R.drawable.big_star);
		RelativeLayout.LayoutParams achieveIconParams = new RelativeLayout.LayoutParams((int)(mSize.y*0.075f), (int)(mSize.y*0.075f));
		achieveIconParams.addRule(RelativeLayout.LEFT_OF, achieveTW.getId());
		achieveIconParams.addRule(RelativeLayout.ALIGN_TOP, achieveTW.getId());
		
		
		Content.addView(achieveIcon, achieveIconParams);
		achieveIcon.setId(8);
		
	}
	
	private void tabsLayoutInitialize() {
		tabsLayout = new LinearLayout(BigBusinessActivity.getInstance());
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_LEFT, LIST_VIEW_ID);
		params.addRule(RelativeLayout.ALIGN_RIGHT, LIST_VIEW_ID);
		params.addRule(RelativeLayout.ABOVE, LIST_VIEW_ID);
		DisplayMetrics dm = new DisplayMetrics();
		BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A -8dp bottom margin, converted to pixels with the display density, pulls the tab row
		// down so it overlaps the box's top edge. At density 2.0 this is -16 px.
		params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8, dm);
		
		Content.addView(tabsLayout, params);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		FriendsManager.saveLastUpdateTime();
	}
	
	public int getActiveTab(){
		return activeTab;
	}

	@Override
	public void hide() {
		super.hide();
	}


	@Override
	public void show() {
		super.show();
		setAdapter(activeTab);
		achieveTW.setText(String.valueOf(UserData.getInstance().getAchievePoints()));
	}
	
	/**
	 * tab should be 0 or 1. switchTab treats other values as tab 0, but tabs.get(activeTab) would
	 * then throw IndexOutOfBoundsException.
	 */
	public void show(int tab) {
		super.show();
		switchTab(tab);
		activeTab = tab;
	 	tabs.get(activeTab).setActive(true);
	 	achieveTW.setText(String.valueOf(UserData.getInstance().getAchievePoints()));
	}
	
}
