/*
 * Builds a single shared dialog with four tab buttons in a column beside a content panel, and
 * rebuilds the panel whenever a tab is picked: an exp-sorted friends list, an add-friend form, a
 * list of random players, or the player's own profile. Both list tabs go through fillList, which
 * feeds FriendsManager data, merged with the local edits in FriendsWindowData, into a ListView
 * through a FriendAdapter. The random tab also gets a bottom bar with a 12 hour countdown, driven
 * by one repeating GameTimer callback, and a paid refresh button. Both the countdown and the
 * button refresh through updateFriends, which shows a spinner, sets mUpdating to block tab
 * changes, and rebuilds the list on the UI thread once loadRandomFriends answers. The selected
 * tab, the countdown and the timer live on the one instance, so they carry over between shows.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.ResponseCallback;
import com.calmevan.network.friends.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.GlobalUtils;
import calmevan.bigbusiness.utils.TimeFormatter;
import calmevan.isoandengine.utils.timer.TimerCallback;
import calmevan.isoandengine.utils.timer.TimerItem;

public class FriendsWindow extends DefaultWindow
{
	/**
	 * The four tab views in index order; changeTab indexes into this list, so valid tab ids run
	 * from 0 to 3.
	 */
	private ArrayList<RelativeLayout> mTabs;
	private RelativeLayout mTabsLayout;
	/**
	 * Highlighted tab, which gets the normal background back when another tab is chosen; null
	 * until the first changeTab.
	 */
	private RelativeLayout mCurrentTab;
	private ListView mFriendsLV;
	/**
	 * Handle of the repeating countdown; once it is set, later initTimerZone calls don't schedule
	 * a second timer.
	 */
	private TimerItem mTimerItem;
	
	/**
	 * Backing list of the current adapter; each fillList replaces it with a new list instead of
	 * clearing it.
	 */
	ArrayList<UserProfile> mFriends;
	
	private RelativeLayout mTimerZone;
	private  RelativeLayout mForceUpdateFriend;
	
	RelativeLayout mFriendsList;
	TextView mTimer;
	/**
	 * True from the moment updateFriends shows its spinner until the response or failure handler
	 * rebuilds the list; changeTab does nothing while it is set, so the spinner can't be swapped
	 * for another tab.
	 */
	boolean mUpdating;
	
	ProgressBar mProgress;
	
	/**
	 * Selected tab index; changeTime refreshes only while it is 2, and show rebuilds only while it
	 * is 0.
	 */
	private int mTabId = 0;
	/**
	 * Seconds left on the random-list countdown, set in initTimerZone and lowered by one on each
	 * changeTime call.
	 */
	int mTime;
	
	private static FriendsWindow mInstance;
	
	/**
	 * Created on the first call and reused after that, so every caller shares one window and its
	 * state.
	 */
	public static FriendsWindow getInstance()
	{
		if(mInstance  == null)
		{
			mInstance = new FriendsWindow();
		}			
					
		return mInstance;
	}
	
	private FriendsWindow()
	{
		super(BigBusinessActivity.getInstance());
		
		setTitle(LocaleManager.localize("FriendsListTitle"));
		init();
	}
	
	/**
	 * The content panel is aligned top-right at 83% of mSize.x by 80% of mSize.y; for example,
	 * 1280x720 gives 1062x576. The tab column sits LEFT_OF it, so ids 1 and 2 have to be set
	 * before any rule refers to them.
	 */
	private void init()
	{
		mTabsLayout = new RelativeLayout(BigBusinessActivity.getInstance());
		mTabsLayout.setId(1);
		mFriendsList = new RelativeLayout(BigBusinessActivity.getInstance());
		mFriendsList.setId(2);
		
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		params.height = (int)(mSize.y * 0.80f);
		params.width =  (int)(mSize.x * 0.83f);
		
		params.leftMargin = -(int)(mSize.x * 0.01f);
		params.rightMargin= (int)(mSize.x * 0.02f);
		
		params.topMargin= (int)(0.03f * mSize.y);
		
		mFriendsList.setBackgroundResource(2130837536);
		
		Content.addView(mFriendsList,  params);
		
		RelativeLayout.LayoutParams params2  = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.LEFT_OF, mFriendsList.getId());
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				
		// These negative margins pull the tab column onto the panel's edge, which is why init and
		// changeTab bring mTabsLayout to the front after the panel changes.
		params2.topMargin = -3;
		params2.rightMargin = -5;
		
		Content.addView(mTabsLayout,  params2);		
		initTabs();
		// changeTab reads mTabs, so it has to run after initTabs has filled the list.
		changeTab(0);
		Content.bringChildToFront(mTabsLayout);
	}
	
	/**
	 * Stacks four square tabs, each 15% of mSize.y on a side. The first tab is aligned to the top
	 * with a 5% margin, and each later one is placed BELOW the previous tab's id. Tab ids are i +
	 * 3, so they run from 3 to 6 and don't clash with 1 or 2.
	 */
	private void initTabs()
	{
		mTabs = new ArrayList<RelativeLayout>();
		for(int i = 0; i < 4; i++)
		{
			RelativeLayout tab = new RelativeLayout(BigBusinessActivity.getInstance());
			RelativeLayout.LayoutParams params;

			if(mTabs.size() == 0)
			{
				params = new RelativeLayout.LayoutParams(
						(int)(mSize.y* 0.15f), (int)(mSize.y* 0.15f));
				params.topMargin = (int)(mSize.y* 0.05f);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			}
			else
			{
				params = new RelativeLayout.LayoutParams(
						(int)(mSize.y* 0.15f), (int)(mSize.y* 0.15f));
				params.topMargin = (int)(mSize.y* 0.02f);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.BELOW, mTabs.get(mTabs.size() - 1).getId());
			}
			params.leftMargin = 2;

			tab.setBackgroundResource(2130837551);
			tab.setId(i + 3);
			ImageView icon = new ImageView(BigBusinessActivity.getInstance());
			icon.setImageResource(getTabIcoById(i));
			tab.addView(icon);

			// Copy of the loop index captured by the listener, so each tab calls changeTab with
			// its own index.
			final int current = i;
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					changeTab(current);
				}
			});

			// RelativeLayout.addView(View) without params gives the icon default
			// RelativeLayout.LayoutParams, so this cast and the edits below depend on the addView
			// coming first.
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)icon.getLayoutParams();
			params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			params2.width = (int)(mSize.y * 0.1f);
			params2.height = (int)(mSize.y * 0.1f);

			mTabsLayout.addView(tab, params);
			mTabs.add(tab);
		}
	}
	
	/**
	 * Maps a tab index to its icon drawable; any index other than 1, 2 or 3 gets the tab 0 icon.
	 */
	private int getTabIcoById(int tabIndex)
	{
		int result = 2130837771;
		switch (tabIndex)
		{
			case 0:
			{
				break;
			}
			case 1:
			{
				result = 2130837772;
				break;
			}
			case 2:
			{
				result = 2130837773;
				break;
			}
			case 3:
			{
				result = 2130837774;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Moves the highlight, records mTabId, sets the localized title and clears mFriendsList before
	 * filling it for the chosen tab. id has to be in 0..3, because mTabs.get throws for any other
	 * value.
	 */
	final void changeTab(int id)
	{
		if(!mUpdating)
		{			
			if(mCurrentTab != null)
			{		
				mCurrentTab.setBackgroundResource(2130837551);
			}
			
			mTabId = id;
			mCurrentTab = mTabs.get(id);
			
			mCurrentTab.setBackgroundResource(2130837550);
			mCurrentTab.bringToFront();
			
			
			switch (id)
			{
				case 0:
					setTitle(LocaleManager.localize("frTabFriends"));
					mFriendsList.removeAllViewsInLayout();
					fillList(true);
					break;
				case 1:
					setTitle(LocaleManager.localize("frTabAddFriends"));
					mFriendsList.removeAllViewsInLayout();
					// The add-friend form is given 80% of mSize.x; the profile view in tab 3 gets
					// 75%.
					mFriendsList.addView((new InputFriendInfo(BigBusinessActivity.getInstance(), new Point((int)(mSize.x * 0.8f), mSize.y))));
					break;
				case 2:
					setTitle(LocaleManager.localize("frTabRandom"));
					mFriendsList.removeAllViewsInLayout();
					fillList(false);
					break;			
				case 3:
					setTitle(LocaleManager.localize("frTabProfile"));
					mFriendsList.removeAllViewsInLayout();
					mFriendsList.addView((new MyInfo(BigBusinessActivity.getInstance(), new Point((int)(mSize.x * 0.75f), mSize.y))));
					break;
				default:
					break;
			}
			
			Content.bringChildToFront(mTabsLayout);
		
		}
	
		
	}
	/**
	 * isDetailed is true for tab 0 and false for the random list. In the random case the timer
	 * zone has to be built first, because the ListView is placed ABOVE mTimerZone's id 400.
	 */
	final void fillList(boolean isDetailed)
	{			
		if(!isDetailed)
		{
			initTimerZone();
		}
				
		mFriendsLV = new ListView(BigBusinessActivity.getInstance());		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		if(!isDetailed)
		{
			params.addRule(RelativeLayout.ABOVE, mTimerZone.getId());
		}
		
		mFriendsList.addView(mFriendsLV, params);
		mFriendsList.bringToFront();
		
		mFriendsLV.setBackgroundColor(Color.TRANSPARENT);
		mFriendsLV.setCacheColorHint(0);
		mFriendsLV.setSelector(2130837725);
		mFriendsLV.setDivider(null);	
		
		if(isDetailed)
		{
			// The tab 0 list is the server list, minus profiles found in
			// FriendsWindowData.deleted, plus those in added, plus a profile built for the player
			// and FriendsApi.getBotFriend().
			mFriends = FriendsManager.getRequestsAndBlocked();			
			exceptDeletedFriend(mFriends);
			addAddedFriend(mFriends);
			addMe();
			
			mFriends.add(FriendsApi.getBotFriend());
			
			// Sorts in ascending exp order, so the loop below gives extra 1, 2 and 3 to the three
			// lowest-exp entries. For example, exps 500, 120 and 300 become 120, 300, 500 ranked
			// 1, 2, 3. A list with fewer than three entries ranks only the entries it has.
			Collections.sort(mFriends, new Comparator<UserProfile>()
			{
				@Override
				public int compare(UserProfile lhs, UserProfile rhs)
				{					
					return lhs.exp > rhs.exp ? 1 : (lhs.exp < rhs.exp ? -1 : 0);
				}
			});
			
			// The first three entries get a rank
			for(int i = 0; i < mFriends.size(); i++)
			{
				if(i < 3)
				{
					mFriends.get(i).extra = i + 1;
				}
			}
		}
		else
		{
			mFriends = FriendsManager.getAchievementFriends();
			
			// Drops players who are already on the server friends list or are in received invites
			// that weren't rejected. The i-- after a removal makes the element that shifts into
			// slot i get checked instead of skipped.
			for(int i = 0; i < mFriends.size(); i++)
			{
				if(FriendsWindowData.isAddedWithoutNew(mFriends.get(i)) || FriendsWindowData.isInReceivedInvites(mFriends.get(i)))
				{
					mFriends.remove(i);
					i--;
				}
			}
		}
		
		// Each row is given 75% of mSize.x and 20% of mSize.y.
		FriendAdapter adapter = new FriendAdapter(BigBusinessActivity.getInstance(),  
				mFriends ,new Point((int)(mSize.x * 0.75f), (int)(mSize.y * 0.2f)), isDetailed);
		
		mFriendsLV.setAdapter(adapter);
	}
		
	/**
	 * Builds a UserProfile for the player from UserData and FriendsManager, so the player appears
	 * in the tab 0 list and is sorted with it.
	 */
	private void addMe()
	{
		UserProfile profile = new UserProfile();
		profile.level = UserData.getInstance().getLevel();
		profile.likeCount = FriendsManager.getLikes();
		profile.avatar = FriendsManager.getAvatar();
		profile.userName = FriendsManager.getUsername();
		profile.exp = UserData.getInstance().getExp();		
		profile.login = FriendsManager.getLogin();
		profile.cityName = FriendsManager.getTownName();
		mFriends.add(profile);
	}
	
	private void addAddedFriend(ArrayList<UserProfile> friends)
	{
		friends.addAll(FriendsWindowData.added.values());
	}

	/**
	 * List.remove(Object) drops only the first element equal to each deleted profile, so matching
	 * depends on UserProfile.equals.
	 */
	private void exceptDeletedFriend(ArrayList<UserProfile> friends)
	{
		for(Map.Entry<String, UserProfile> item : FriendsWindowData.deleted.entrySet())
		{
			friends.remove(item.getValue());
		}
	}
	
	/**
	 * The interval argument is 1000, and changeTime treats each callback as one second.
	 */
	private void startTimer()
	{
		mTimerItem = GameTimer.getTimer().scheduleInfinite(new TimerCallback()
		{
			@Override
			public void Callback(Object o)
			{
				changeTime();
				
			}
		}, 1000);
	}
	
	/**
	 * All view work is posted to the UI thread. With isSubtractMoney true this is the paid
	 * refresh: 10 money2 are taken only in the success handler, and the failure handler takes
	 * nothing.
	 */
	final void updateFriends(final boolean isSubtractMoney)
	{
		BigBusinessActivity. getInstance().runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				mFriendsList.removeAllViewsInLayout();
				mFriendsList.requestLayout();
				mProgress = new ProgressBar(getContext());
				
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				params.width = (int)(0.12f * mSize.y);
				params.height = (int)(0.12f * mSize.y);
				
				mFriendsList.addView(mProgress, params);
				mUpdating = true;
				

				FriendsApi.loadRandomFriends(isSubtractMoney, new ResponseCallback()
				{
					
					@Override
					public void onResponse(Object data)
					{
						mFriends = FriendsManager.getAchievementFriends();

						BigBusinessActivity. getInstance().runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								if(isSubtractMoney)
								{
									SoundManager.loadSound(SoundEffect.PAY);
									// 10 has to stay equal to the price on the refresh button, in
									// the confirmation text and in the balance check in
									// initTimerZone.
									UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() - 10);
								}

								mFriendsList.removeAllViewsInLayout();
								fillList(false);
								mUpdating = false;
							}
						});
						
					}
					
					@Override
					public void onFailed(String error)
					{
						BigBusinessActivity. getInstance().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// A failed load still rebuilds the list from the current data and
								// clears mUpdating, so the window doesn't stay on the spinner.
								mFriendsList.removeAllViewsInLayout();
								fillList(false);
								mUpdating = false;
							}
						});
					}
				});
			}
		});
		
		
	}
	
	/**
	 * Runs on each timer tick. For example, a count of 1 drops to 0, is reset to 43200, and starts
	 * a free updateFriends(false) if tab 2 is showing. The label update is posted to the UI thread
	 * and writes to whichever mTimer label initTimerZone created last.
	 */
	final void changeTime()
	{		
		mTime--;
		if(mTime <= 0)
		{
			// At zero the countdown restarts at 43200 s (12 h) and a free refresh is triggered
			// while the random tab is selected.
			mTime = 12 * 60 * 60;
			if(mTabId == 2)
			{
				updateFriends(false);
			}
		}
		
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				mTimer.setText(TimeFormatter.format_HHMMSS(mTime));
				mTimer.requestLayout();
			}
		});			
	}
	
	/**
	 * Called on every random-list fill, so each rebuild creates new bar views and recomputes
	 * mTime, while the one running timer keeps ticking.
	 */
	private void initTimerZone()
	{
		mTimerZone = new RelativeLayout(getContext());
		mTimerZone.setId(400);
		mTimerZone.setBackgroundColor(0xfffbf3b9);
		LinearLayout internalLayout = new LinearLayout(getContext());
		internalLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView newUpdate = new TextView(getContext());
		// The "@?" placeholder is removed here because the time is shown in the mTimer label next
		// to it.
		newUpdate.setText(LocaleManager.localize("randomCountdown").replace("@?", ""));
		newUpdate.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		newUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
		newUpdate.setTextColor(0xffc74241);
		internalLayout.addView(newUpdate);
		mTimer = new TextView(BigBusinessActivity.getInstance());
		mTimer.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
		mTimer.setTextColor(0xffc74241);
		internalLayout.addView(mTimer);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = (int)(mSize.x * 0.01);
		mTimerZone.addView(internalLayout, params);		
		mForceUpdateFriend = new RelativeLayout(BigBusinessActivity.getInstance());
		mForceUpdateFriend.setBackgroundResource(2130837563);
		mForceUpdateFriend.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				CustomWindow.create(LocaleManager.localize("attention"),
						LocaleManager.localize("randomUpdateConfirmation").replace("@?", "10<img src='images/icons/money2.png'>"),
						CustomWindowButton.createList(CustomWindowButton.OK(LocaleManager.localize("Yes")), 
								CustomWindowButton.CANCEL(LocaleManager.localize("No"))), new CustomWindowHandler()
						{														
							@Override
							public void tap(int answer)
							{
								switch (answer)
								{
									case 0:
									{
										// Only answer 0 does anything: with fewer than 10 money2
										// it reports the shortfall through StatusChecker,
										// otherwise it starts the paid refresh.
										if(UserData.getInstance().getMoney2() < 10)
										{
											StatusChecker.check(new OperationResult("out of money", MoneyType.MONEY2), "");
										}
										else
										{
											updateFriends(true);
										}
										
										break;
									}
									default:
										break;
								}
							}
						});
				
			}
		});
		
		TextView forceUpdate = new TextView(BigBusinessActivity.getInstance());
		forceUpdate.setText(String.valueOf(10));
		forceUpdate.setTextColor(0xffe39f4e);
		forceUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
		forceUpdate.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		forceUpdate.setId(450);
		
		ImageView money2 = new ImageView(BigBusinessActivity.getInstance());
		money2.setImageResource(2130837719);
		money2.setId(451);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mForceUpdateFriend.addView(forceUpdate, params2);
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(0.05f * mSize.y), (int)(0.05f * mSize.y));
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		params3.rightMargin = (int)(mSize.y * 0.01);
		mForceUpdateFriend.addView(money2, params3);
				
		// The button width is the x of GlobalUtils.resizeView for the background at a height of 7%
		// of mSize.y.
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				GlobalUtils.resizeView(mForceUpdateFriend.getBackground(), 0, (int)(0.07f * mSize.y)).x, (int)(0.07f * mSize.y));
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params4.addRule(RelativeLayout.CENTER_VERTICAL);
		
		mTimerZone.addView(mForceUpdateFriend, params4);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)(mSize.y  * 0.1));
		params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mFriendsList.addView(mTimerZone, params5);
		
		// Seconds left until the random list refreshes (12 hour period)
		mTime = (12 * 60 * 60 - (GameTimer.getElapsedTime() - 
				(FriendsApi.getNextUpdate() != 0 ? FriendsApi.getNextUpdate() : GameTimer.getElapsedTime())));
		
		// mTime is 43200 - (elapsed - nextUpdate), or 43200 when getNextUpdate() is 0; for
		// example, elapsed 50000 and next 40000 give 33200. Any result outside 0..43200 becomes 3,
		// so the countdown reaches zero within a few ticks and triggers a refresh.
		if(Math.abs(mTime) > 12 * 60 * 60 || mTime < 0)
		{
			mTime = 3;
		}

		// Only the first call schedules the timer; later rebuilds rely on the tick that is already
		// running.
		if(mTimerItem == null)
		{
			startTimer();
		}
	}
	
	@Override
	public void dismiss()
	{	
		super.dismiss();
	}
	
	/**
	 * Each show rebuilds tab 0 so that its list picks up edits made since; the other tabs keep
	 * their existing content.
	 */
	@Override
	public void show()
	{
		super.show();	
		FriendsManager.suppressFriendWindows();				
		if(mTabId == 0)
		{
			changeTab(mTabId);
		}
	}
}
