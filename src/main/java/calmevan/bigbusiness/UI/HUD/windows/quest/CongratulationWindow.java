/*
 * Shows a web-page window that congratulates the player on a finished quest, collection or
 * achievement tier, and on hide may post that event to Facebook or Twitter for a coin bonus. Each
 * static create overload runs on the UI thread. If no window exists yet, it builds and shows one.
 * Otherwise it queues work on WindowManager that sets one subject field, calls update and then
 * show. update turns the subject into JSON for the page and works out postPrice. hide reads the
 * same subject fields to choose which post to make, then clears them, so update must run first and
 * the fields must be read before they are cleared.
 */
package calmevan.bigbusiness.UI.HUD.windows.quest;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmevan.network.levels.AchievementBase;

import java.util.Map;

import calmevan.bigbusiness.UI.HUD.windows.UIWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.bigbusiness.utils.ViralUtils;

import org.json.JSONObject;

public class CongratulationWindow extends UIWindow
{
	/**
	 * Single shared window used by every create overload: null until the first create and set back
	 * to null by free, after which the next create builds a fresh window.
	 */
	static CongratulationWindow instance;

	/**
	 * Static so other code can check it without an instance: update sets it true, and hide and
	 * dismiss set it false.
	 */
	public static boolean isShow;

	/**
	 * Quest, collection and achievement are the subject fields; update checks them in that order
	 * to build the page text, and hide and dismiss set all three back to null.
	 */
	Quest				quest;
	Collection			collection;
	AchievementBase		achievement;
	/**
	 * Index into achievement.tiers, used both for the reward map and for the level shown on the
	 * page.
	 */
	int					achievementLevel;

	/**
	 * Coin bonus for a social post, recomputed by each update; it is shown in the publish texts
	 * and captured by addPostPrice when hide builds its callbacks.
	 */
	int					postPrice	= 0;

	public CongratulationWindow()
	{
		// Exposes this object's public methods, such as facebookTap and twitterTap, to the page's
		// script under the name conWindow.
		Window.addJavascriptInterface(this, "conWindow");
		Window.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Once the page has loaded, the window is shown, hidden at once and WindowManager
				// is stepped; no subject field is set yet, so this hide makes no post.
				show();
				hide();
				WindowManager.getInstance().step();
			}
		});
		inflate("file:///android_asset/UI/Congratulation/html/CongratulationWindow.html");
	}
	
	/**
	 * postPrice is read when the callback is built, not when it runs. A later update before the
	 * post completes does not change the amount credited.
	 */
	private Runnable addPostPrice()
	{
		final int price = postPrice;
		return new Runnable()
		{	
			@Override
			public void run()
			{
				UserData.getInstance().setMoney1Safe( UserData.getInstance().getMoney1() + price);
			}
		};
	}
	
	public static void create(final AchievementBase achievement, final int level)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The first call only builds and shows the window; later calls go through the
				// WindowManager queue, so that one congratulation is shown at a time.
				if( instance == null)
				{
					instance = new CongratulationWindow();
					instance.show();
				}
				else
				{
					WindowManager.getInstance().add( new Runnable()
					{
						public void run()
						{
							instance.achievement = achievement;
							instance.achievementLevel = level;
							instance.update();
							instance.show();
						}
					});
				}
			}
		});
	}

	public static void create(final Collection collection)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if( instance == null)
				{
					instance = new CongratulationWindow();
					instance.show();
				}
				else
				{
					WindowManager.getInstance().add( new Runnable()
					{
						public void run()
						{
							instance.collection = collection;
							instance.update();
							instance.show();
						}
					});
				}
			}
		});
	}

	public static void create(final Quest quest)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if( instance == null)
				{
					instance = new CongratulationWindow();
					instance.show();
				}
				else
				{
					// A null quest queues nothing when the window already exists.
					if( quest != null)
						WindowManager.getInstance().add( new Runnable()
						{
							public void run()
							{
								instance.quest = quest;
								instance.update();
								instance.show();
							}
						});
				}
			}
		});
	}

	public static void free()
	{
		instance = null;
	}
	
	public static CongratulationWindow getInstance()
	{
		return instance;
	}

	@Override
	public void dismiss()
	{
		isShow = false;
		super.dismiss();
		WindowManager.getInstance().showNext();
		quest = null;
		collection = null;
		achievement = null;
	}
	
	public void facebookTap()
	{
	    this.soundClick();
	    // When Facebook is linked, a tap toggles whether hide will post; otherwise, with a
	    // non-zero network type, it starts the link flow and refreshes the page when that flow
	    // calls back.
	    if ( UserData.getInstance().isFacebookLinked() )		
	        UserData.setFacebookAuth( !UserData.isFacebookAuth() );
	    else if (BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0 )
	    {
            ViralUtils.postFBStartGame( new Runnable()
            {
                @Override
                public void run()
                {
                    update();
                }
            });
        }
	}

	public void forceUpdate()
	{
		update();
	}

	@Override
	public void hide()
	{
		isShow = false;
		super.hide();
		WindowManager.getInstance().showNext();

		// Posts are made only after loading is complete and while no tutorial is active, and only
		// to networks that are linked and have posting switched on.
		if( BigBusinessActivity.getInstance().isLoadComplete() )
		{
			if( !UserData.getInstance().isTutorActive())
			{
			    if(UserData.getInstance().isFacebookLinked() && UserData.isFacebookAuth())
                {
                    // Only one Facebook post is made, chosen by priority: collection, then quest,
                    // then achievement.
                    if( collection != null)
                        ViralUtils.postFBChargeCollection(collection.getName(),collection.getImageName() ,addPostPrice());
                    else if( quest != null)
                        ViralUtils.postFBQuestComplete( quest.getTitle(), quest.getImageName(), addPostPrice());
                    else if( achievement != null)
                        ViralUtils.postFBAchievement(achievement, achievementLevel, addPostPrice());
                }
    
                if(UserData.getInstance().isTwitterLinked() && UserData.isTwitterAuth())
                {
                    if( collection != null)
                        ViralUtils.postTWChargeCollection(collection.getName(), addPostPrice());
                    if( quest != null)
                        ViralUtils.postTWQuestComplete( quest.getTitle(), addPostPrice());
                    else if( achievement != null)
                        ViralUtils.postTWAchievement(achievement, achievementLevel,addPostPrice() );
                }
			}
		}

		// Cleared after the posts because the post calls above read these fields; the next update
		// then starts with no subject left over.
		quest = null;
		collection = null;
		achievement = null;
	}

	public void twitterTap()
	{
	    this.soundClick();
	    if ( UserData.getInstance().isTwitterLinked() )
	        UserData.setTwitterAuth( !UserData.isTwitterAuth() );
	    else if ( BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0 )
	    {
	        ViralUtils.postTWStartGame( new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                update();
	            }
	        });
	    }
	}

	public void update()
	{
		isShow = true;
		// Fills in the localized heading and button texts before the data object is sent.
		String script = "javascript: updateConsts('" + LocaleManager.localize("Congratulation") + "','" +
																	LocaleManager.localize("Thanks") + "');";
		loadUrl(script);
		JSONObject json = null;
		
		// Closes QuestWindow 200 ms later on the looper of the thread that called update.
		new Handler().postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				QuestWindow.close();
			}
		}, 200);
		
		try
		{

			if( quest != null)
			{
				// The second message text is used when the quest rewards an element.
				String text = quest.getElement() != null ? LocaleManager.localize("congr_quest_Message2") : LocaleManager.localize("congr_quest_Message");
				json = new JSONObject().put("text", text.replace("@?", quest.getTitle())).put("type", "quest");

				// Reward type 0 carries a resource id, type 1 an element index and type 2 plain
				// exp and currency amounts; the tutor flag is true when getTutor is not
				// Integer.MAX_VALUE.
				if( quest.getResource() != null)
					json.put("reward", new JSONObject().put("type", 0).put("resId", quest.getResource().getResource().getId()));
				else if( quest.getElement() != null)
					json.put("reward", new JSONObject().put("type", 1).put("elemId", quest.getElement().getIndex()));
				else json.put("reward", new JSONObject().put("type", 2).put("exp", quest.getRewardExp())
						                                       .put("money1", quest.getRewardCoins())
						                                       .put("money2", quest.getRewardGems())
                                                                .put("tutor", UserData.getInstance().getTutor() != Integer.MAX_VALUE));
			}
			else if( collection != null)
			{
				json = new JSONObject().put("text", LocaleManager.localize("CollectionsComplete").replace("@?", collection.getName()));
				json.put("type", "collection");

				if( collection.getResource() != null)
					json.put("reward", new JSONObject().put("type", 0).put("resId", collection.getResource().getResource().getId()));
				else if( collection.getElement() != null)
					json.put("reward", new JSONObject().put("type", 1).put("elemId", collection.getElement().getIndex()));
				else json.put("reward", new JSONObject().put("type", 2).put("exp", collection.getExp())
						                                       .put("money1", collection.getMoney1())
                                                                .put("tutor", UserData.getInstance().getTutor() != Integer.MAX_VALUE));
			}
			else if( achievement != null)
			{
				json = new JSONObject();
				json.put("type", "achievement");

				// Reward keys as read below: 0 is money1, 1 is money2, 2 is exp, 3 is points and 4
				// is a building element id, where 0 means no building.
				Map<Integer, Integer> rewards = achievement.tiers.get( achievementLevel).rewards;
				
				String text;
				// An achievement with a single tier uses the cup text and sets the single flag;
				// replaceFirst needs the escaped regex because ? is a regex metacharacter.
				if( achievement.tiers.size() == 1)
				{
					text = LocaleManager.localize("AchievementCongrCup").replaceFirst("@\\?", LocaleManager.localize(achievement.headerKey));
					json.put("single", true);
				}
				else
				{
					// The first placeholder gets 6 minus the level, so level 2 shows 4; any
					// placeholder left after that gets the localized header.
					text = LocaleManager.localize("AchievementCongr").replaceFirst("@\\?", (6 - achievementLevel) + "").replace("@?", String.valueOf(LocaleManager.localize(achievement.headerKey)));
				}
				
				json.put("level", achievementLevel);
				json.put("achID", achievement.achievementId);
				
				// A get on a missing key returns null, and unboxing it throws; the catch below
				// then sends an empty object.
				if( rewards.get( 4) != 0)
					text += " <br> " + LocaleManager.localize("AchievementCongrBuilding");
				json.put("text", text);
				json.put("reward", new JSONObject().put("type", 2)
		                                                 .put("exp", rewards.get( 2))
		                                                 .put("money1", rewards.get( 0))
		                                                 .put("money2", rewards.get( 1))
		                                                 .put("points", rewards.get( 3)));
				int bId = rewards.get( 4);
				if( bId != 0)
					json.put("reward2", new JSONObject().put("type", 1).put("elemId", bId));
			}
			
			if( quest != null)
			{
				// One fifth of the coin reward, clamped to the range 300 to 10000: 1000 coins
				// gives 300, 2000 gives 400 and 60000 gives 10000.
				if( quest.getRewardCoins() / 5 < 300 )
					postPrice = 300;
				else if ( quest.getRewardCoins() / 5 > 10000 )
				    postPrice = 10000;
				else
				    postPrice = quest.getRewardCoins() / 5;
			}
			
			// For a collection the fifth is not clamped, so a money1 reward of 1000 gives 200.
			if( collection != null)
			   postPrice = collection.getMoney1() / 5;
			
			if( achievement != null)
			{
				// The money1 reward is used, or the money2 reward times 3000 when money1 is 0; for
				// example, money2 of 2 gives 6000, and one fifth of that gives 1200 after the same
				// clamp as for quests.
				int cost = achievement.tiers.get( achievementLevel).rewards.get( 0 );
				if( achievement.tiers.get( achievementLevel).rewards.get( 0 ) == 0)
					cost = achievement.tiers.get( achievementLevel).rewards.get( 1 ) * 3000;
				if( cost / 5 < 300 )
					postPrice = 300;
				else if ( cost / 5 > 10000 )
				    postPrice = 10000;
				else
					postPrice = cost/5;
			}
			
			// A linked account sees the publish text with postPrice highlighted; an unlinked one
			// sees the access text with a fixed figure instead.
			if ( UserData.getInstance().isFacebookLinked() )
			    json.put( "facebookText", LocaleManager.localize( "fbPublish" )
			            .replace( "\n", "<br>" )
			            .replace( "@?", "<span style='color: #B45049'>" + postPrice + "</span>" ) );
			else
			    json.put( "facebookText", LocaleManager.localize( "fbAccess" )
			            .replace( "\n", "<br>" )
			            .replace( "@?", "<span style='color: #B45049'>" + String.valueOf( 15 ) + "</span>" ) );
			
			if ( UserData.getInstance().isTwitterLinked() )
                json.put( "twitterText", LocaleManager.localize( "twitPublish" )
                        .replace( "\n", "<br>" )
                        .replace( "@?", "<span style='color: #B45049'>" + postPrice + "</span>" ) );
            else
                json.put( "twitterText", LocaleManager.localize( "twitAccess" )
                        .replace( "\n", "<br>" )
                        .replace( "@?", "<span style='color: #B45049'>" + String.valueOf( 25 ) + "</span>" ) );
			
			// The Auth keys carry whether each network is linked, and the Post keys carry the
			// user's posting toggle.
			json.put( "twitterAuth", UserData.getInstance().isTwitterLinked() );
			json.put( "facebookAuth", UserData.getInstance().isFacebookLinked() );
			json.put( "isTwitterPost", UserData.isTwitterAuth() );
            json.put( "isFacebookPost", UserData.isFacebookAuth() );
		}
		catch( Exception e )
		{
			// Any failure while building, including a null from a reward lookup, is logged, and an
			// empty object is sent so the page still gets an update call.
			BBLog.Error(e);
			json = new JSONObject();
		}
		BBLog.InterfaceDebug(json.toString());
		// The JSON text goes straight into the script call as an object literal.
		Window.loadUrl("javascript: update(" + json + ");");
	}
}
