package calmevan.bigbusiness.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.NetworkManager;
import com.calmevan.network.analytics.LogSender;
import com.calmevan.network.bank.billing.BillingManager;
import com.calmevan.network.bank.billing.BillingStats;
import com.calmevan.network.friends.FriendSession;
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.SaveManager;
import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.offer.OfferWall;
import com.calmevan.network.server.BonusCallback;
import com.calmevan.network.server.StatsClient;
import com.calmevan.news.NewsManager;
import com.elravo.gistat2.GIStat;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.UIWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.config.AppConfig;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.exceptions.GameLogicException;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.service.TickStore;
import calmevan.bigbusiness.sound.MusicTrack;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.FontHolder;

/**
 * The game's activity. The engine loads it on the first onResume: onLoadResources reads the
 * database, game data, the player's city and quests and builds the scene; onLoadComplete shows the
 * preloader, starts the network clients and then builds the HUD, whose windows the preloader waits
 * for.
 */
public class BigBusinessActivity extends ServiceActivity {
	/**
	 * HTML windows open now: UIWindow raises it on show and lowers it on hide and dismiss.
	 */
	public static int loadCounter = 0;

	View loadingBar;
	Preloader resourceLoader;

	private boolean loadComplete = false;
	private FriendSession friendSession;
	private BillingManager billing;

	public static BigBusinessActivity getInstance() {
		return (BigBusinessActivity) GameActivity.getInstance();
	}

	@Override
	public void onLoadResources() {
		AppConfig.filesDir = getFilesDir().getPath();
		// The locale database is named after the language, so the language is chosen first.
		LocaleManager.getLanguage();
		NetworkManager.getInstance().init(this, NetworkConfig.appId, NetworkConfig.twitterKey, NetworkConfig.twitterSecret);
		try {
			DB.init(this);
			GameLogic.init();
			AchievementManager.initialize();
			// The map and quests schedule on the game timer. The service's ticks are taken here if
			// it is already running; otherwise they arrive when it is bound.
			GameTimer.startTimer(TickStore.consumeTicks());
			UserData.createInstance(LandRegistry.getInstance().getLand(1));
			UserMap.createFromLocal(LandRegistry.getInstance().getLand(1));
			QuestManager.initialize();
		}
		catch (GameLogicException e) {
			BBLog.GameLogicError("Error in onLoadResources() ", e);
		}
		FontHolder.loadFonts();
		SoundManager.preloadAll();
		billing = new BillingManager(this);
		createScene();
	}

	@Override
	public void onLoadComplete() {
		resourceLoader = new Preloader();
		resourceLoader.scheduleUpdate();
		loadingBar = new ProgressBar(this);
		addContentView(loadingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		GIStat.init(this, 0, "YOUR_APP_SECRET");
		OfferWall.init(this);
		BillingStats.loadStats();
		BillingStats.scheduleStatsCheck();
		BillingStats.reportActive();

		SoundManager.setMusicEnabled(GameSettings.isMusicOn());
		SoundManager.playMusic(MusicTrack.DAY_MUSIC);
		loadComplete = true;

		// Native windows pause and resume the activity when shown, so the HUD and its windows are
		// built after the engine has finished loading.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				StandardHud.getInstance();
			}
		});
	}

	public boolean isLoadComplete() {
		return loadComplete;
	}

	/**
	 * Called once the preloader reached 100: it goes, the tutorial or the day's bonus starts, and the
	 * friends, the registration, the locale, the update, the log and the server's bonus are sent,
	 * whose answers need the HUD and the windows.
	 */
	void releaseResourceLoader() {
		resourceLoader.finalize();
		resourceLoader = null;
		scheduleLoadCheck();
		if (!UserData.getInstance().isTutorActive())
			StandardHud.getInstance().getQuestPanel().show();
		if (UserData.getInstance().isTutorActive())
			TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
		else if (GameLogic.claimDailyBonus().hasStatus("success"))
			CustomWindow.createDailyBonus();
		FriendsManager.loadFromDatabase();
		StatsClient.registerIfNeeded();
		StatsClient.sendLocale();
		NewsManager.checkForUpdates();
		LogSender.sendLog();
		StatsClient.requestBonus(new BonusCallback() {
			@Override
			public void onBonusGranted(final int m1, final int m2, final int c1, final int c2) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						StatsClient.grantReward(m1, m2, c1, c2);
					}
				});
			}
		});
	}

	void scheduleLoadCheck() {
		new Handler().postDelayed(new LoadingViewRemover(this), 500L);
	}

	/**
	 * Builds the city of the current user data and map and makes it the engine's scene.
	 */
	public void createScene() {
		if (level != null) {
			try {
				level.finalize();
			}
			catch (Throwable throwable) {
				BBLog.Error(throwable);
			}
		}
		level = new CityScene();
		((CityScene) level).setupScene();
	}

	public CityScene getGameScene() {
		return (CityScene) level;
	}

	public String getSavePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public BillingManager getBilling() {
		return billing;
	}

	/**
	 * 0 without a connected network, otherwise the network's type plus one.
	 */
	public int getNetworkTypeChecked() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() + 1 : 0;
	}

	public int getFriendsCount() {
		return FriendsManager.getVisibleFriends().size();
	}

	/**
	 * The friend's city being visited, null at home.
	 */
	public FriendSession getFriendSession() {
		return friendSession;
	}

	public void setFriendSession(FriendSession session) {
		friendSession = session;
	}

	public boolean hasFriendSession() {
		return friendSession != null;
	}

	public static void closeAllWindows() {
		UIWindow.closeAllWindows();
		DefaultWindow.closeAllWindows();
	}

	/**
	 * Back asks first; GameWindowTapHandler exits on the first button.
	 */
	@Override
	public void exitGame() {
		CustomWindow.create(LocaleManager.localize("attention"), LocaleManager.localize("exitQuestion"),
				CustomWindowButton.createList(CustomWindowButton.OK("Yes"), CustomWindowButton.CANCEL("No")), new GameWindowTapHandler(this));
	}

	/**
	 * Stopping saves the game and uploads its copy; then the process ends.
	 */
	void tryToSynchronizeAndExit() {
		super.exitGame();
	}

	@Override
	public void onResume() {
		super.onResume();
		GameTimer.resumeTimer();
		if (SoundManager.isMusicEnabled())
			SoundManager.resumeMusic();
	}

	@Override
	public void onPause() {
		GameTimer.stopTimer();
		SoundManager.pauseMusic();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GIStat.onResume();
	}

	@Override
	protected void onStop() {
		if (UserData.getInstance() != null) {
			UserMap.scheduleNotice();
			GameTimer.saveUserTime();
			AchievementManager.save();
			BillingStats.saveStats();
			SaveManager.saveGame();
		}
		GIStat.onSuspend();
		super.onStop();
	}
}
