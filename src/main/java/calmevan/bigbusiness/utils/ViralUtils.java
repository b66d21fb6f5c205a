/*
 * Builds Facebook and Twitter posts for game events from localized templates, filling the "@?"
 * placeholder with a code, nickname, quest, level or collection name, and points Facebook posts at
 * a per-language or per-event image. Each method records the post with GIStat.socialNetworkPost
 * under a network key and an event key. The share-code methods record it inside the runnable
 * handed to the network manager, and all the others record it right after issuing the request.
 * Runnables that show a Toast or run the caller's code go through BigBusinessActivity's
 * runOnUiThread.
 */
package calmevan.bigbusiness.utils;

import android.util.Log;
import android.widget.Toast;

import com.elravo.gistat2.GIStat;
import com.calmevan.network.facebook.FaceBookManager;
import com.calmevan.network.facebook.PublishData;
import com.calmevan.network.levels.AchievementBase;
import com.calmevan.network.twitter.TwitterManager;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

public class ViralUtils {
	
	/**
	 * code fills the description placeholder, while the caption carries the player's own unique
	 * code from UserData. The Toast and the statistics event are raised only when the runnable
	 * passed to publish is run.
	 */
	public static void shareCodeFB(String code)
	{
		FaceBookManager.publish(new PublishData( LocaleManager.localize("fbGameNameHeader"), 
				LocaleManager.localize("fbGameDescription").replace("@?", code),
				LocaleManager.localize("fbPostingCodeCaption").replace("@?", UserData.getInstance().getUniqueCode()),
				"https://cdn.example/android-bb/img/icon_"+LocaleManager.getLanguage()+".png", "Play Big Business", "http://links.example/play"
				), new Runnable()
				{
					public void run()
					{
						// Toasts need a thread with a Looper, so the work is posted to the
						// activity's UI thread instead of running on whatever thread invokes the
						// callback.
						BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								Toast.makeText(BigBusinessActivity.getInstance(), LocaleManager.localize("invitationCodeSent"), Toast.LENGTH_LONG).show();
								GIStat.socialNetworkPost("fb", "help");
							}
						});
					}
				}, null);
	}
	
	public static void shareCodeTW(String code)
	{
		// Same flow as shareCodeFB, except that the whole tweet comes from one template with the
		// code substituted.
		TwitterManager.tweet(LocaleManager.localize("promo_headerTwitter").replace("@?", code), new Runnable()
		{
			public void run()
			{
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						Toast.makeText(BigBusinessActivity.getInstance(), LocaleManager.localize("invitationCodeSentTwitter"), Toast.LENGTH_LONG).show();
						GIStat.socialNetworkPost("twitter", "help");
					}
				});
			}
		});
	}
	
	/**
	 * Unlike the code share, the statistics event is sent right after publish is called, not from
	 * the callback.
	 */
	public static void shareNickFB(String nick)
	{
		FaceBookManager.publish(new PublishData(LocaleManager.localize("fbGameNameHeader"), 
				LocaleManager.localize("fbGameDescription"),
				LocaleManager.localize("fbPostingNicknameCaption").replace("@?", nick),
				"https://cdn.example/android-bb/img/icon_"+LocaleManager.getLanguage()+".png", "Play Big Business", "http://links.example/play"
				), new Runnable()
				{
					public void run()
					{
						BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								Toast.makeText(BigBusinessActivity.getInstance(), LocaleManager.localize("nicknameSentFB"), Toast.LENGTH_LONG).show();
							}
						});
					}
				}, null);
		GIStat.socialNetworkPost("fb", "quest");
	}
	
	public static void shareNickTW(String nick)
	{
		TwitterManager.tweet(LocaleManager.localize("promo_nicknameTwitter").replace("@?", nick), new Runnable()
		{
			public void run()
			{
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
				{
					public void run()
					{
						Toast.makeText(BigBusinessActivity.getInstance(), LocaleManager.localize("nicknameSentTwitter"), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		GIStat.socialNetworkPost("fb", "quest");
	}
	
	/**
	 * The caller's runnable goes to publish unchanged, with no UI-thread hop added here, unlike
	 * postTWStartGame.
	 */
	public static void postFBStartGame(Runnable runnable)
	{
		FaceBookManager.publish(new PublishData( LocaleManager.localize("fbStartPlayHeader"), 
				LocaleManager.localize("fbGameDescription"), 
				null, 
				"https://cdn.example/android-bb/img/icon_"+LocaleManager.getLanguage()+".png", "Play Big Business", "http://links.example/play"
				), runnable, null);
		GIStat.socialNetworkPost("fb", "playing");
	}
	
	public static void postTWStartGame(Runnable runnable)
	{
		Log.d("Viral", "start post start game");
		
		TwitterManager.tweet(LocaleManager.localize("twitterStartPlay"), new Runnable()
		{
			public void run() 
			{
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable(){
					
					public void run() 
					{
						// runnable may be null; the check keeps the UI-thread wrapper from
						// dereferencing it.
						if(runnable!=null)
						{
							runnable.run();
						}
					}
				});
			}
		});
		GIStat.socialNetworkPost("twitter", "playing");
	}
	
	public static void postFBQuestComplete(String questName, String questIcon, Runnable runnable)
	{		
		// "9999.png" becomes "_9999.png" before it goes into the image path; every other name is
		// used as given.
		if(questIcon.equals("9999.png")) questIcon = "_"+questIcon;
		
		// The header key ends in "2" when the Facebook profile's sex is "male" and in "1"
		// otherwise, for example fbFinishQuestHeader_2. Both getMe() and its getSex() result must
		// be non-null here.
		FaceBookManager.publish(new PublishData(LocaleManager.localize("fbFinishQuestHeader_"+(FaceBookManager.getMe().getSex().equals("male") ? "2" : "1")).replace("@?", questName), 
											   LocaleManager.localize("fbGameDescription"),
											   LocaleManager.localize("fbFinishQuestCaption"),
											   "https://cdn.example/android-bb/img/quest/"+questIcon, "Play Big Business", "http://links.example/play"
		), runnable, null);
		GIStat.socialNetworkPost("fb", "quest");
	}
	
	public static void postTWQuestComplete(String questName, Runnable runnable)
	{
		Log.d("Viral", "start post quest complete");
		
		TwitterManager.tweet(LocaleManager.localize("questcomplete_headerTwitter").replace("@?", questName), runnable);
		GIStat.socialNetworkPost("twitter", "quest");
	}
	
	public static void postFBlevelUp(int level, Runnable runnable)
	{
		// The image name carries the level, so level 7 uses levelUp_7.png.
		FaceBookManager.publish(new PublishData(LocaleManager.localize("fbLevelUpHeader_"+(FaceBookManager.getMe().getSex().equals("male") ? "2" : "1")).replace("@?", String.valueOf(level)),
												LocaleManager.localize("fbGameDescription"),
												LocaleManager.localize("fbLevelUpCaption"),
												"https://cdn.example/android-bb/img/levelUp_"+level+".png", "Play Big Business", "http://links.example/play"),
												runnable, null);
		GIStat.socialNetworkPost("fb", "levelup");
	}
	
	public static void postTWlevelUp(int level, Runnable runnable)
	{
		Log.d("Viral", "start post level up");
		
		TwitterManager.tweet(LocaleManager.localize("levelup_1_Header").replace("@?", String.valueOf(level)), runnable);
		GIStat.socialNetworkPost("twitter", "levelup");
	}
	
	public static void postFBBuildingUpgrade(int TH)
	{
		Log.d("Viral", "start post house upgrade");
		
		// The header and message keys take the same gender digit, giving for example
		// BuildingUpgrade_2_Header and BuildingUpgrade_2_Message; TH selects the image, and no
		// completion runnable is passed.
		FaceBookManager.publish(new PublishData(LocaleManager.localize("BuildingUpgrade_"+(FaceBookManager.getMe().getSex().equals("male") ? "2" : "1")+"_Header"),
												LocaleManager.localize("BuildingUpgrade_"+(FaceBookManager.getMe().getSex().equals("male") ? "2" : "1")+"_Message"),
												null, 
												"https://cdn.example/android-bb/img/upgradeBuild_"+TH+".png", "Play Big Business", "http://links.example/play"
												), null, null);
		GIStat.socialNetworkPost("fb", "bldupg");
	}
	
	public static void postTWBuildingUpgrade()
	{
		Log.d("Viral", "start post house upgrade");
		
		// The Twitter building posts always use the "_1_" template keys and the one-argument
		// tweet, with no callback.
		TwitterManager.tweet(LocaleManager.localize("BuildingUpgrade_1_Header"));
		GIStat.socialNetworkPost("twitter", "bldupg");
	}
	
	public static void postFBNewBuilding_(int ind)
	{
		FaceBookManager.publish(new PublishData(LocaleManager.localize("NewBuilding__"+(FaceBookManager.getMe().getSex().equals("male") ? "2" : "1")+"_Header"),
												LocaleManager.localize("NewBuilding__"+(FaceBookManager.getMe().getSex().equals("male") ? "2" : "1")+"_Message"),
												null,
												"https://cdn.example/android-bb/img/build"+ind+".png", "Play Big Business", "http://links.example/play"
												), null, null);
		GIStat.socialNetworkPost("fb", "bldnew");
	}
	
	public static void postTWNewBuilding_()
	{
		Log.d("Viral", "start post house new");
		
		TwitterManager.tweet(LocaleManager.localize("NewBuilding_1_Header"));
		GIStat.socialNetworkPost("twitter", "bldnew");
	}
	
	public static void postFBChargeCollection(String collectionName, String icon, Runnable event)
	{
		FaceBookManager.publish(new PublishData(LocaleManager.localize("chargeCollection_1_Header").replace("@?", collectionName)+" ", 
												LocaleManager.localize("chargeCollection_1_Message"),
												null,
												"https://cdn.example/android-bb/img/collections/"+icon, "Play Big Business", "http://links.example/play"
												), null, null);
		GIStat.socialNetworkPost("fb", "colch");
	}
	
	public static void postTWChargeCollection(String collectionName, Runnable event)
	{
		Log.d("Viral", "start post get collection");
		
		TwitterManager.tweet(LocaleManager.localize("chargeCollection_1_Header").replace("@?", collectionName), event);
		GIStat.socialNetworkPost("twitter", "colch");
	}
	
	public static void postFBAchievement(AchievementBase ach, int currentLevel, Runnable runnable)
	{
		// The image name combines the achievement id and tier, so id 3 at level 2 gives
		// ach3_2.jpg.
		String icon = "ach"+ach.achievementId+"_"+currentLevel+".jpg"; 
		// Single-tier achievements use the cup message with only the localized achievement name.
		// Otherwise replaceFirst, which takes a regex and so escapes the question mark, fills the
		// first "@?" with 6 - currentLevel (level 2 gives 4), and replace then fills every
		// remaining "@?" with the name.
		FaceBookManager.publish(new PublishData(LocaleManager.localize("fbGameNameHeader"), 
				LocaleManager.localize("fbGameDescription"),
				ach.hasSingleTier() ? LocaleManager.localize("fbCongrAchieveCupMessage").replace("@?", LocaleManager.localize(ach.headerKey)) : LocaleManager.localize("fbCongrAchieveMessage").replaceFirst("@\\?", String.valueOf(6-currentLevel)).replace("@?", LocaleManager.localize(ach.headerKey)),
				"https://cdn.example/android-bb/img/achievement/"+icon, "Play Big Business", "http://links.example/play"
				), runnable, null);
		GIStat.socialNetworkPost("fb", "ad");
	}
	
	public static void postTWAchievement(AchievementBase ach, int currentLevel, Runnable runnable)
	{
		// Same template logic as postFBAchievement, using the Twitter message keys.
		TwitterManager.tweet(ach.hasSingleTier() ? LocaleManager.localize("twitterCongrAchieveCup").replace("@?", LocaleManager.localize(ach.headerKey)) : LocaleManager.localize("twitterCongrAchieve").replaceFirst("@\\?", String.valueOf(6-currentLevel)).replace("@?", LocaleManager.localize(ach.headerKey)), runnable);
		GIStat.socialNetworkPost("twitter", "ad");
	}

}
