/*
 * Builds and owns the game's heads-up display as a lazily created singleton. The constructor
 * inflates the defaulthud layout and attaches it to the activity on the UI thread. It then creates
 * the top bars, the bottom-row and right-side buttons, and the quest and share panels in a fixed
 * order. Each button gets a click Runnable that opens a window, flips a GameSettings value or
 * starts a BuildManager placement mode, and is positioned from HudData's default button sizes.
 * Bottom-row buttons are registered in HudData.mainMenuButtons, and accept, cancel and turn in
 * HudData.buildButtons, so HudLogic can toggle them as groups. Other classes reach the views
 * through the getters and feed the bars through experienceUpdate, moneyUpdate and
 * populationUpdate.
 */
package calmevan.bigbusiness.UI.HUD.hudStandart;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calmevan.news.NewsManager;
import com.calmevan.network.blog.BlogManager;
import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.moregames.MoreGamesDialog;
import com.calmevan.network.facebook.FaceBookManager;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.Bars.ExperienceBar;
import calmevan.bigbusiness.UI.HUD.Bars.MoneyBar;
import calmevan.bigbusiness.UI.HUD.Bars.PopulationBar;
import calmevan.bigbusiness.UI.HUD.Buttons.Button;
import calmevan.bigbusiness.UI.HUD.Buttons.ExpandButton;
import calmevan.bigbusiness.UI.HUD.Buttons.OnClickExpandButtonListener;
import calmevan.bigbusiness.UI.HUD.Buttons.SwitchButton;
import calmevan.bigbusiness.UI.HUD.CollectionsPart.CollectionsPanel;
import calmevan.bigbusiness.UI.HUD.QuestPart.QuestPanel;
import calmevan.bigbusiness.UI.HUD.QuestPart.ScrollQuestPanel;
import calmevan.bigbusiness.UI.HUD.SharePart.SharePanel;
import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.UI.HUD.windows.Bank.CurrencyWindow;
import calmevan.bigbusiness.UI.HUD.windows.administration.AdministrationWindow;
import calmevan.bigbusiness.UI.HUD.windows.collections.CollectionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.quest.DiaryWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.UI.standart.Faq.FaqWindow;
import calmevan.bigbusiness.UI.standart.Leveling.LevelingWindow;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.Social.SocialWindow;
import calmevan.bigbusiness.UI.standart.Warehouse.StorageWindow;
import calmevan.bigbusiness.UI.standart.achievement.AchievementWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindow;
import calmevan.bigbusiness.UI.standart.friends.registration.RegistrationWindow;
import calmevan.bigbusiness.UI.standart.ticket.TicketWindow;
import calmevan.bigbusiness.UI.test.CheatDialog;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.logic.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.map.GameTouchHandler;
import calmevan.bigbusiness.utils.GlobalChecker;
import calmevan.isoandengine.activity.GameActivity;

import ru.calmevan.zendesk.Zendesk;

/**
 * Holds every HUD view as a field, so a view created in one initializer can be used by later
 * initializers and by the getters.
 */
public class StandardHud {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile StandardHud instance = null;
	private ExperienceBar experienceBar;
	private PopulationBar populationBar;
	private MoneyBar moneyBar;
	private ScrollQuestPanel scrollQuestPanel;
	private LinearLayout topHUD;
	/**
	 * Scratch field that each initializer overwrites with the layout params of the view it just
	 * created, so it only ever refers to the latest one; moneyBarCreate declares a local of the
	 * same name instead.
	 */
	private RelativeLayout.LayoutParams rlp;
	
	//все кнопки
	
	//1 mainPanel
	private Button turn;
	/**
	 * Fields without private, such as accept, roads, options, socialButton, ticket, danger, blog
	 * and HUD, are also reachable from other classes in this package.
	 */
	Button accept;
	private Button cancel;
	private Button shop;
	private Button storyBook;
	ExpandButton roads;
	private Button addRoad;
	private Button removeRoad;
	private Button water;
	private Button sand;
	private Button grass;
	ExpandButton options;
	private SwitchButton sound;
	private SwitchButton music;
	private SwitchButton hideObjects;
	private SwitchButton zoom;
	private Button warehouse;
	private ExpandButton collAndAch;
	private Button collections;
	private Button achievements;
	private Button allProducing;
	ExpandButton socialButton;
	private Button sociality;
	private Button screenshot;
	Button ticket;
	private Button faq;
	private Button ourGames;
	private SwitchButton hideBubbles;
	Button danger;
	private SwitchButton quality;
	private SwitchButton friendsButton; 
	
	private ExpandButton landscape;
	
	/**
	 * Root view inflated from R.layout.defaulthud. It is cast to ViewGroup throughout, and
	 * children's layout params are cast to RelativeLayout.LayoutParams, so the layout root has to
	 * be a RelativeLayout.
	 */
	View HUD;
	/**
	 * The call order carries dependencies: danger, zoom and sharePanel read options.getSize() and
	 * shop.getSize(), so shopButtonInitialize and optionsButtonInitialize must run before them.
	 * The Runnables in bufferInitialize and add are handed to runOnUiThread in that order, so the
	 * transparent buffer is added to the content before the HUD.
	 */
	private StandardHud(){
		HUD = BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.defaulthud, null);
		topHUD = new LinearLayout(BigBusinessActivity.getInstance());
		hudPropertiesInitialize();
		bufferInitialize();
		add();
		getCollectionsIcoCoords();
		topHudInitialize();
		windowsInitialize();
		experienceBarCreate();
		moneyBarCreate();
		populationBarCreate();
		shopButtonInitialize();
		allProducingButtonInitialize();
		storyBookInitialize();
		roadsButtonInitialize();
		warehouseButtonInitialize();
		collectionsButtonInitialize();
		socialButtonInitialize();
		friendsButtonInitialize();
		turnButtonInitialize();
		acceptButtonInitialize();
		cancelButtonInitialize();
		hideBubblesButtonInitialize();
		optionsButtonInitialize();
		zoomButtonInitialize();
		questPanelInitialize();
		sharePanelInitialize();
		dangerButtonInitialize();
	}
	private SharePanel sharePanel;
	/**
	 * Anchors the share panel to the bottom-right, raised by 1.5 settings-button heights so it
	 * sits above the settings button. The later bringToFront keeps that button drawn over the
	 * panel.
	 */
	private void sharePanelInitialize(){
		sharePanel = new SharePanel((ViewGroup) HUD);
		rlp = (RelativeLayout.LayoutParams) sharePanel.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.bottomMargin = (int) (options.getSize().y*1.5);		
		options.bringToFront();
	}
	@SuppressWarnings("deprecation")
	private void bufferInitialize(){		
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					buffer = new FrameLayout(BigBusinessActivity.getInstance());
					BigBusinessActivity.getInstance().addContentView(buffer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					buffer.setBackgroundColor(0x00000000);
				}
			});
	}
	@SuppressWarnings("unused")
	FrameLayout buffer;
	/**
	 * Attaches the inflated HUD over the whole activity content, again on the UI thread.
	 */
	private void add(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BigBusinessActivity.getInstance().addContentView(HUD, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		});
	}
	Button blog;
	/**
	 * Danger button, bottom-right, stacked above the settings column. Its bottom margin is the
	 * options height plus four sub-button heights plus 0.8 of a default button height. With
	 * options 100, sub-button 60 and default 80 px, that is 100+240+64 = 404 px. It starts
	 * INVISIBLE, and a click centres the camera on the rescue controller's current selection when
	 * there is one.
	 */
	private void dangerButtonInitialize(){
		danger = new Button(R.drawable.danger2,(ViewGroup)HUD,
				new Runnable() {					
					@Override
					public void run() {
						BuildingEntity object = UserMap.getInstance().getRescueController().getSelectionHolder().getSelected();
						if (object != null)
							object.centerCamera();
					}
				}); 
		rlp = (RelativeLayout.LayoutParams) danger.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(
				(int)(-shop.getSize().x*0.03), 
				0, 
				0, 
				(int) (options.getSize().y+HudData.getInstance().getDefaultSubButtonSize().y*4+HudData.getInstance().getDefaultButtonSize().y*0.8)
				);
		danger.setVisibility(View.INVISIBLE);
	}
	private void acceptButtonInitialize(){
		// Saves first, then acts only if nothing is selected or the selected building reports
		// isUpdated. At tutorial step 5 it advances the step and saves again before showing it. It
		// then hides the confirmation buttons, finishes the build as accepted, and re-enables all
		// eight HUD button groups unless a tutorial is running.
		accept = new Button(R.drawable.accept,(ViewGroup)HUD,
				new Runnable() {					
					@Override
					public void run() {
						UserData.getInstance().save();
						if (((GameTouchHandler)GameActivity.getInstance().getLevel().getTouchController()).selected == null || 
								((GameTouchHandler)GameActivity.getInstance().getLevel().getTouchController()).selected.isUpdated()){
							if (UserData.getInstance().getTutor() == 5) {
								UserData.getInstance().setTutor(UserData.getInstance().getTutor()+1);
								UserData.getInstance().save();
								TutorialController.getInstance().showStep(UserData.getInstance().getTutor());
							}
							HudLogic.getInstance().showConfirmationButtons(false, false);
							BuildManager.finishBuild(true);
							if (UserData.getInstance().getTutor() == 9||UserData.getInstance().getTutor() == 5) TutorPointer.hide();
							if (!UserData.getInstance().isTutorActive()){
								HudLogic.getInstance().enableHudButtons(true,true,true,true,true,true,true,true);
							}
						}
					}
				});		
		rlp = (RelativeLayout.LayoutParams) accept.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Confirmation buttons are spaced by their own width from the right edge: cancel at one
		// width, accept at two, turn at three. The negative bottom margin, equal to the shop
		// button height, shifts them down by that amount.
		rlp.setMargins(0, 0, accept.getSize().x*2, -HudData.getInstance().getDefaultShopButtonSize().y);
		HudData.buildButtons.add(accept);
	}	
	
	/**
	 * Second slot of the bottom-left row, sized like the shop button. Each slot starts at 0.97 of
	 * the previous width, so neighbouring buttons overlap by 3%.
	 */
	private void allProducingButtonInitialize(){
		allProducing = new Button(R.drawable.industryall, (ViewGroup) HUD, 
				HudData.getInstance().getDefaultShopButtonSize(),
				new Runnable() {
					@Override
					public void run() {
						AdministrationWindow.create(0);
					}
				});
		rlp = (RelativeLayout.LayoutParams) allProducing.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins((int)(HudData.getInstance().getDefaultShopButtonSize().x*0.97), 0, 0, 0);
		HudData.mainMenuButtons.add(allProducing);
	}
	
	private void cancelButtonInitialize(){
		// Rejects the build. It hides the confirmation buttons, finishes the build as not accepted
		// and clears any current sale. As with accept, all HUD groups are re-enabled only outside
		// the tutorial.
		cancel = new Button(R.drawable.cancel, (ViewGroup) HUD, 
				new Runnable() {
					@Override
					public void run() {
						HudLogic.getInstance().showConfirmationButtons(false, false);
						BuildManager.finishBuild(false);
						Sales.setCurrentSale(null);
						if (!UserData.getInstance().isTutorActive()){
							HudLogic.getInstance().enableHudButtons(true,true,true,true,true,true,true,true);
						}
					}
				});		
		rlp = (RelativeLayout.LayoutParams) cancel.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(0, 0, cancel.getSize().x, -HudData.getInstance().getDefaultShopButtonSize().y);
		HudData.buildButtons.add(cancel);
	}
	
	/**
	 * Expand button whose sub-buttons open the collections window and the achievement window. It
	 * carries a red, white-stroked count badge in the top-right of the collections sub-button,
	 * sized to 40% of the sub-button height.
	 */
	private void collectionsButtonInitialize() {
		collAndAch = new ExpandButton(R.drawable.ach, (ViewGroup) HUD);
		rlp = (RelativeLayout.LayoutParams) collAndAch.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Left offset after three shop-width slots and two default-width slots. With shop width
		// 120 and default width 80 px, it is 356.4+155.2 = 511 px after the int cast. Warehouse
		// (one default width), socialButton (three) and friendsButton (4.5) follow the same
		// formula.
		rlp.setMargins((int)(HudData.getInstance().getDefaultShopButtonSize().x*2.97+HudData.getInstance().getDefaultButtonSize().x*2*0.97), 0, 0, 0);
		HudData.mainMenuButtons.add(collAndAch);
		
		collections = new Button(R.drawable.collectionsbtn,new Runnable() {
			@Override
			public void run() {
				CollectionsWindow.open();
			}
		});
		
		collectionsText = new StrokeTextView(BigBusinessActivity.getInstance());
		collectionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance().getDefaultSubButtonSize().y*0.4F);
		collectionsText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		collectionsText.setTextColor(Color.RED);
		collectionsText.setStrokeColor(Color.WHITE);
		collections.addView(collectionsText);

		((RelativeLayout.LayoutParams)collectionsText.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams)collectionsText.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams)collectionsText.getLayoutParams()).rightMargin = (int)(HudData.getInstance().getDefaultSubButtonSize().x*0.15f);
		collections.setNotified();
		HudLogic.getInstance().collectionsButtonsVerify();
		
		// Initial badge value comes from HudData's collected count; the badge stays hidden when
		// that count is zero or negative.
		collectionsText.setText(HudData.getInstance().getGotedCollectionsCount()+"");
		if(HudData.getInstance().getGotedCollectionsCount()<=0) {
			collectionsText.setVisibility(View.INVISIBLE);
		}
		
		achievements = new Button(R.drawable.achbtn, new Runnable() {
			@Override
			public void run() {
				AchievementWindow.getInstance().show();
			}
		});
		collAndAch.addSubButtons(collections, achievements);
	}
	private StrokeTextView collectionsText; 
	
	/**
	 * Updates the badge text in both branches but shows it only for a positive count. For example,
	 * 3 gives a visible "3" and 0 gives a hidden "0". Nothing happens if the collections button
	 * has not been built yet.
	 */
	public void changeCollectionsCountText(int countAppended){
		if(countAppended>0){
			if(collectionsText!=null){
				collectionsText.setVisibility(View.VISIBLE);
				collectionsText.setText(countAppended+"");
			}
		}
		else{
			if(collectionsText!=null){
				collectionsText.setVisibility(View.INVISIBLE);
				collectionsText.setText(countAppended+"");
			}
		}
	}
	
	/**
	 * Builds a cheat button at 75% of the default size that opens a CheatDialog. Its bottom margin
	 * adds its own height and a default button height to the options-plus-four-sub-buttons stack,
	 * which places it above the danger position.
	 */
	private void cheats(){
		Button cheats = new Button(R.drawable.cheats, (ViewGroup) HUD, 
				new Point(
						(int)(HudData.getInstance().getDefaultButtonSize().x*0.75f), 
						(int)(HudData.getInstance().getDefaultButtonSize().y*0.75f)), 
				new Runnable() {
					@Override
					public void run() {
						new CheatDialog();
					}
				});		
		rlp = (RelativeLayout.LayoutParams) cheats.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(
				(int)(-shop.getSize().x*0.03), 
				0, 
				0, 
				options.getSize().y+HudData.getInstance().getDefaultSubButtonSize().y*4+cheats.getSize().y+HudData.getInstance().getDefaultButtonSize().y);
	}
	

	/**
	 * The experience bar lives in topHUD, and tapping it opens the leveling window.
	 */
	private void experienceBarCreate(){
		experienceBar = new ExperienceBar(topHUD,new Runnable() {
			@Override
			public void run() {
				LevelingWindow.getInstance().show();
			}
		});
	}
	/**
	 * Two-state switch button; its two Runnables are given to addSetOfTasks in drawable order. The
	 * first shows a please-wait notice when the network type is nonzero. The second hides the
	 * tutorial pointer, marks the friends set and opens registration or the friends window
	 * depending on FriendsManager.isRegistered. The button is GONE when friends are disabled
	 * globally.
	 */
	private void friendsButtonInitialize(){
		friendsButton = new SwitchButton((ViewGroup) HUD,HudData.getInstance().getDefaultButtonSize(),new int[]{R.drawable.mariofsbtn,R.drawable.mariofs});
		friendsButton.addSetOfTasks(
				new Runnable() {
					@Override
					public void run() {
						if(BigBusinessActivity.getInstance().getNetworkTypeChecked()!=0){
							CustomWindow.createAttention(LocaleManager.localize("frPleaseWait"));}
					}
				}, 
				new Runnable() {
					@Override
					public void run() {
						TutorPointer.hide();
						FriendsApi.setMarioFsSet();
						if(!FriendsManager.isRegistered()){
							RegistrationWindow.getInstance().show();
						}
						else{
							FriendsWindow.getInstance().show();
						}
					}
				});
			friendsButton.setSwitchStateByClick(false);
			if(!GlobalChecker.getInstance().isFriendsEnable()){friendsButton.setVisibility(View.GONE);}
		rlp = (RelativeLayout.LayoutParams) friendsButton.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins((int)(HudData.getInstance().getDefaultShopButtonSize().x*2.97+HudData.getInstance().getDefaultButtonSize().x*4.5*0.97), 0, 0, 0);
		HudData.mainMenuButtons.add(friendsButton);
	}
	/**
	 * Measures where collection icons land on screen. It builds an invisible panel for collection
	 * 1 and, 200 ms later on the UI thread, records each icon's screen location in HudData before
	 * removing the panel. The Handler is created inside runOnUiThread, so it posts to the main
	 * looper. The coordinates exist only after that delay.
	 */
	private void getCollectionsIcoCoords(){
		final CollectionsPanel panel = new CollectionsPanel((ViewGroup) HUD, CollectionManager.getInstance().getCollection(1),null,0);
		panel.setVisibility(View.INVISIBLE);
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						for(int i = 0; i < panel.getCollectionIcons().size(); i++){
							HudData.getInstance().addCoord(panel.getCollectionIcons().get(i).getIcoLocationOnTheScreen());
						}
						((ViewGroup) HUD).removeView(panel);
					}
				}, 200);
			}
		});
	}
	/**
	 * The outer check skips locking once the instance exists. The constructor runs on whichever
	 * thread first calls this method.
	 */
	public static StandardHud getInstance() {
	    if (instance == null)
	      synchronized (StandardHud.class) {
	        if (instance == null)
	          instance = new StandardHud();
	      }
	    return instance;
	}
	/**
	 * Five-state filter button. The tasks map states to speed modes 0, 2, 1, 3, 4, in that order,
	 * so the second drawable sets mode 2 and the third sets mode 1. It sits one own width left of
	 * the right edge, and it is GONE unless the tutor value equals Integer.MAX_VALUE.
	 */
	private void hideBubblesButtonInitialize(){
		hideBubbles = new SwitchButton((ViewGroup) HUD, 
				new int[]{
				R.drawable.bubblesall,
				R.drawable.errors,
				R.drawable.bubblesfinance,
				R.drawable.bubblesproduction,
				R.drawable.bubblestransportation
				});
		
		hideBubbles.addSetOfTasks(
				new Runnable() {
					@Override
					public void run() {
						GameSettings.setSpeedMode(0);
					}
				},
				new Runnable() {
					@Override
					public void run() {
						GameSettings.setSpeedMode(2);
					}
				},
				new Runnable() {
					@Override
					public void run() {
						GameSettings.setSpeedMode(1);
					}
				}, 
				new Runnable() {
					@Override
					public void run() {
						GameSettings.setSpeedMode(3);
					}
				},
				new Runnable() {
					@Override
					public void run() {
						GameSettings.setSpeedMode(4);
					}
				});
		rlp = (RelativeLayout.LayoutParams) hideBubbles.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(0, 0, hideBubbles.getSize().x, 0);
		if(UserData.getInstance().getTutor() != Integer.MAX_VALUE){
			hideBubbles.setVisibility(View.GONE);
		}
		HudData.mainMenuButtons.add(hideBubbles);
		
	}
	/**
	 * Lets HUD's children draw beyond their own bounds.
	 */
	private void hudPropertiesInitialize(){
		((ViewGroup) HUD).setClipChildren(false);
	}
	/**
	 * The money bar's own click Runnable does nothing. Instead, an invisible RelativeLayout over
	 * the middle third of the screen width, twice the top HUD height tall, catches taps and opens
	 * the currency window outside the tutorial. On a 1920 px wide screen it spans x = 640 to 1280.
	 */
	private void moneyBarCreate(){
		moneyBar = new MoneyBar(topHUD,new Runnable() {
			@Override
			public void run() {
			}
		});
		RelativeLayout layout = new RelativeLayout(BigBusinessActivity.getInstance());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(BigBusinessActivity.getInstance().getScreenSize().x/3, HudData.getInstance().getTopHudSize().y*2);
		rlp.setMargins(BigBusinessActivity.getInstance().getScreenSize().x/3, 0, 0, 0);
		((ViewGroup)HUD).addView(layout, rlp);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!UserData.getInstance().isTutorActive()){
					new CurrencyWindow().show();
				}
			}
		});
	}

	/**
	 * Builds the settings expand button with four toggles at 85% sub-button size. Each toggle's
	 * first drawable is its off state, so the switchStates calls at the end advance only the
	 * toggles whose current setting is on (or, for hideObjects, whose buildings are hidden). That
	 * keeps the icons in step with GameSettings.
	 */
	private void optionsButtonInitialize(){
		sound = new SwitchButton(new int[]{R.drawable.soundofbtn,R.drawable.soundonbtn});
		sound.addSetOfTasks(new Runnable() {
			@Override
			public void run() {
				GameSettings.setSoundOn(!GameSettings.isSoundOn());
			}
		});
		music = new SwitchButton(new int[]{R.drawable.musicofbtn,R.drawable.musiconbtn});
		music.addSetOfTasks(new Runnable() {
			@Override
			public void run() {
				GameSettings.setMusicOn(!GameSettings.isMusicOn());
			}
		});
		quality = new SwitchButton(new int[]{R.drawable.qualitybtn, R.drawable.qualitybtn2});
		quality.addSetOfTasks(new Runnable() {
			@Override
			public void run() {
				// Any quality value other than 1 becomes 1; 1 becomes 0.
				GameSettings.setQuality(GameSettings.getQuality()==1?0:1);
			}
		});
		hideObjects = new SwitchButton(new int[]{R.drawable.hidebtn,R.drawable.unhidebtn});
		
		hideObjects.addSetOfTasks(new Runnable() {			
			@Override
			public void run() {
				// At tutorial step 5 with a building selected, it points at accept, locks the
				// confirmation buttons and disables and collapses settings, so the player can only
				// confirm.
				if (UserData.getInstance().getTutor() == 5 && 
						((GameTouchHandler)GameActivity.getInstance().getLevel().getTouchController()).selected != null) {
					TutorPointer.show(accept, 0, null, true);
					HudLogic.getInstance().lockConfirmButtons(true, false, true);
					options.setEnabled(false);
					options.collapse();
				}
				GameTouchHandler touchHandler = (GameTouchHandler) GameActivity.getInstance().getLevel().getTouchController();
				// Acts on the current setting before flipping it: when buildings are shown, the
				// others are hidden around the selection, and the reverse.
				if(GameSettings.isShowBuildings()){
					((CityScene)BigBusinessActivity.getInstance().getLevel()).hideOtherBuildings(touchHandler.selected);
				}
				else {
					((CityScene)BigBusinessActivity.getInstance().getLevel()).showOtherBuildings(touchHandler.selected);
				}
				GameSettings.setShowBuildings(!GameSettings.isShowBuildings());
			}
		});
		options = new ExpandButton(R.drawable.settings,(ViewGroup) HUD);
		
		rlp = (RelativeLayout.LayoutParams) options.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
		options.addSubButtons(hideObjects,quality,sound,music);
		options.setSubButtonsSize(new Point(
				(int)(HudData.getInstance().getDefaultSubButtonSize().x*0.85),
				(int)(HudData.getInstance().getDefaultSubButtonSize().y*0.85)
				));
		options.setBackground(R.drawable.settingsbackground,15);	
		if (GameSettings.isMusicOn()) music.switchStates();
		if (GameSettings.isSoundOn())sound.switchStates();
		if (GameSettings.getQuality() == 1) quality.switchStates();
		if (!GameSettings.isShowBuildings()) hideObjects.switchStates();
	}
	
	
	private void populationBarCreate(){
		populationBar = new PopulationBar(topHUD);
	}
	
	/**
	 * Left-aligned quest panel, 3 px from the left, with its top margin given as 40 dp and
	 * converted to pixels. At density 2.0 that is 80 px.
	 */
	private void questPanelInitialize(){
		scrollQuestPanel = new ScrollQuestPanel(BigBusinessActivity.getInstance()); 
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins(3, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, BigBusinessActivity.getInstance().getResources().getDisplayMetrics()), 0, 0);
		((ViewGroup)HUD).addView(scrollQuestPanel, rlp);
	}
	
	/**
	 * Roads expand button with five sub-buttons, each starting a BuildManager placement mode.
	 * Removing roads and the three terrain tools also show the confirmation buttons and leave only
	 * the fourth of the eight HUD groups enabled; water, grass and sand also show a MONEY2 cost
	 * box starting at 0.
	 */
	private void roadsButtonInitialize(){
		roads = new ExpandButton(R.drawable.roadbtn, (ViewGroup) HUD);
		addRoad = new Button(R.drawable.build3,  new Runnable() {
			@Override
			public void run() {
				// Outside tutorial step 8, adding a road shows the confirmation buttons and enters
				// mode 3. At step 8 it leaves tutor mode on roads, collapses it and enters mode 4,
				// without showing confirmation buttons here.
				if(UserData.getInstance().getTutor()!=8){
					HudLogic.getInstance().showConfirmationButtons(true, false);
					BuildManager.startPlacementMode3();
				}
				else{//Путь для туториала
					roads.setTutorMode(false);
					roads.collapse();
					BuildManager.startPlacementMode4();
				}
			}
		});
		removeRoad = new Button(R.drawable.remove, new Runnable() {
			@Override
			public void run() {
				HudLogic.getInstance().showConfirmationButtons(true, false);
				BuildManager.startPlacementMode5();
				HudLogic.getInstance().enableHudButtons(false, false, false, true, false,false, false, false);
			}
		});
		water = new Button(R.drawable.water, new Runnable() {
			@Override
			public void run() {
				BuildManager.startPlacementMode0();
				HudLogic.getInstance().showConfirmationButtons(true, false);
				HudLogic.getInstance().showCostOfWorkBox(MoneyType.MONEY2, 0);
				HudLogic.getInstance().enableHudButtons(false, false, false, true, false,false, false, false);
			}
		});
		grass = new Button(R.drawable.grassbtn, new Runnable() {
			@Override
			public void run() {
				BuildManager.startPlacementMode2();
				HudLogic.getInstance().showConfirmationButtons(true, false);
				HudLogic.getInstance().showCostOfWorkBox(MoneyType.MONEY2, 0);
				HudLogic.getInstance().enableHudButtons(false, false, false, true, false,false, false, false);
			}
		});
		sand = new Button(R.drawable.sandbtn, new Runnable() {
			@Override
			public void run() {
				BuildManager.startPlacementMode1();
				HudLogic.getInstance().showConfirmationButtons(true, false);
				HudLogic.getInstance().showCostOfWorkBox(MoneyType.MONEY2, 0);
				HudLogic.getInstance().enableHudButtons(false, false, false, true, false,false, false, false);
			}
		});
		
		
		roads.addSubButtons(addRoad, removeRoad,water,grass,sand);
		rlp = (RelativeLayout.LayoutParams) roads.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins((int)(HudData.getInstance().getDefaultShopButtonSize().x*2.97), 0, 0, 0);
		HudData.mainMenuButtons.add(roads);
		
	}
	/**
	 * Shows the screenshot dialog. The first button posts to Facebook and the second saves to
	 * storage. The bonus text is chosen here from the stored time. money tests the same captured storedTime
	 * again and does not re-read the table.
	 */
	final void screenwindow() {
		String text;
		Object object = DB.getInstance().getAchieveAndFriendsTable().getOtherData("ffb_scr");
		// A missing ffb_scr entry becomes 0; a stored value must be a Long, or the cast fails.
		final long storedTime = object != null ? (Long) object :0;
		// storedTime is subtracted from the current elapsed time and divided by 3600, so
		// both are treated as seconds. Because of integer division, a gap of 89,999 s gives 24 and
		// is still inside the window, while 90,000 s gives 25 and is outside. A storedTime of 0, the
		// default when nothing is stored, always counts as outside, so the bonus text is shown.
		if ( ((GameTimer.getElapsedTime()-storedTime) / 60 / 60) <=24 && storedTime!=0) {
			text =LocaleManager.localize("screenMessage");
			}
		else {
			text = LocaleManager.localize("screenMessageBonus").replace("@?", "2<img src='images/icons/money2.png'/>");
		}
		// Button order matters: the tap handler below treats index 0 as the Facebook post and 1 as
		// the save to storage.
		ArrayList<CustomWindowButton> buttons = new ArrayList<CustomWindowButton>();
		buttons.add(CustomWindowButton.Facebook());
		buttons.add(new CustomWindowButton(LocaleManager.localize("saveSD"),"#407824",true));
		// Success dialog, shared by the save-to-storage success path and by money's already-paid
		// branch.
		final Runnable windows = new Runnable() {
			@Override
			public void run() {
				CustomWindow.create(LocaleManager.localize("success"),LocaleManager.localize("screenDone"), CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler() {
					@Override
					public void tap(int button) {
				}
				});
				
			}
			};
			final Runnable windowFail = new Runnable() {
				@Override
				public void run() {
					CustomWindow.create(LocaleManager.localize("warning"),LocaleManager.localize("screenFailed"), CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler() {
						@Override
						public void tap(int button) {
					}
					});
				}
				};
				// the bonus is paid at most once per 24 hours
				final Runnable money = new Runnable() {
					@Override
					public void run() {
						if ( ((GameTimer.getElapsedTime()-storedTime) / 60 / 60) <=24 && storedTime!=0) {
							windows.run();
						}
						else {
							// The elapsed time is stored before the 2 money2 are added, so the
							// next screenwindow call within the window shows the plain message.
							DB.getInstance().getAchieveAndFriendsTable().updateOtherData("ffb_scr", (long) GameTimer.getElapsedTime());
							UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2()+2);
							CustomWindow.create(LocaleManager.localize("Congratulations"),LocaleManager.localize("photoAward").replace("@?", "2<img src='images/icons/money2.png'/>"), CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler() {
								@Override
								public void tap(int button) {
							}
							});
						}
					}
					};
		CustomWindow.create(LocaleManager.localize("screenHeader"),text, buttons, new CustomWindowHandler() {			
			@Override
			public void tap(int button) {
				if (button == 0){
					// The Facebook post runs only when the network type is nonzero; otherwise the
					// tap does nothing. money runs as the post's success callback.
					if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0) 
					FaceBookManager.postScreenShot(LocaleManager.localize("ScreenshotPublish_1_Header"), money,new Runnable() {								
									@Override
									public void run() {
									}
								}, true);
					}
				else if (button == 1) {
					// Saves into the game's data path and reports success or failure through the
					// two dialogs above.
					FaceBookManager.saveScreenToSD(GameActivity.getInstance().getDataPath(), windows, windowFail);
				}
				}
			});
	}
	/**
	 * First bottom-left slot, shifted 3% of its width past the left edge. A click refreshes the
	 * shop content before showing it and hides the tutorial pointer at step 5.
	 */
	private void shopButtonInitialize(){
		shop = new Button(R.drawable.shopbtn, (ViewGroup) HUD, HudData.getInstance().getDefaultShopButtonSize(),
				new Runnable() {
					@Override
					public void run() {
						ShopWindow.getInstance().updateContent();
						ShopWindow.getInstance().show();
						if (UserData.getInstance().getTutor() == 5) TutorPointer.hide();
					}
				});
		rlp = (RelativeLayout.LayoutParams) shop.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins((int)(-shop.getSize().x*0.03), 0, 0, 0);
		HudData.mainMenuButtons.add(shop);
	}
	/**
	 * Builds the social expand button's six sub-buttons. zendeskInit and updateInit run last
	 * because their Runnables and checks use blog, ticket and socialButton, which must already
	 * exist.
	 */
	private void socialButtonInitialize(){
		screenshot = new Button(R.drawable.photobtn, new Runnable() {			
			@Override
			public void run() {
				screenwindow();
			}
		});
		ourGames = new Button(R.drawable.games, new Runnable() {			
			@Override
			public void run() {
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						MoreGamesDialog.show(BigBusinessActivity.getInstance());						
					}
				});
			}
		});
		// blog is read inside its own Runnable at click time, after the field has been assigned.
		// Without network, a no-internet warning is shown instead.
		blog = new Button(R.drawable.newsbtn, new Runnable() {
			@Override
			public void run() {	
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0) {
					NewsManager.dismissNews();
					BlogManager.getInstance().refresh();
					blog.stopNotification();
					// The parent badge is cleared only when no other sub-button still carries a
					// notification.
					if(!HudData.getInstance().isExpandButtonHaveInsideNotifications(socialButton))
						socialButton.stopNotification();
					}
					else{
						CustomWindow.create(LocaleManager.localize("warning"),LocaleManager.localize("noInternet"), CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler() {
							@Override
							public void tap(int button) {
						}
						});
					}
			}
		});
		blog.setNotified();
		ticket = new Button(R.drawable.ticket, new Runnable() {			
			@Override
			public void run() {
				// Without network the ticket tap does nothing. With network it clears the received
				// flag and badges, if set, before opening the ticket window.
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0) {
				if(HudData.isTickedRecieved){
					HudData.isTickedRecieved = false;
					ticket.stopNotification();
					if(!HudData.getInstance().isExpandButtonHaveInsideNotifications(socialButton))
					socialButton.stopNotification();
				}
				TicketWindow.getInstance().show();						
			}}
		});		
		ticket.setNotified();
		faq = new Button(R.drawable.faqbtn, new Runnable() {
			@Override
			public void run() {
				FaqWindow.getInstance().show();
			}
		});
		sociality = new Button(R.drawable.sociality, new Runnable() {
			@Override
			public void run() {
				new SocialWindow().show();
			}
		});
		socialButton = new ExpandButton(R.drawable.socialbtn,(ViewGroup) HUD);
		socialButton.addSubButtons(ourGames,ticket,faq,blog,screenshot,sociality);
		socialButton.setExpandCollapseListener(new OnClickExpandButtonListener() {
			
			@Override
			public void onExpand() {
			}
			
			@Override
			public void onCollapse() {
			}
		});
		rlp = (RelativeLayout.LayoutParams) socialButton.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins((int)(HudData.getInstance().getDefaultShopButtonSize().x*2.97+HudData.getInstance().getDefaultButtonSize().x*3*0.97), 0, 0, 0);
		HudData.mainMenuButtons.add(socialButton);
		socialButton.setNotified();
		zendeskInit();
		updateInit();
	}
	/**
	 * Third bottom-left slot, at 1.97 shop widths. A click hides the tutorial pointer at step 9
	 * and opens the diary.
	 */
	private void storyBookInitialize(){
		storyBook = new Button(R.drawable.storybook, (ViewGroup) HUD, HudData.getInstance().getDefaultShopButtonSize(),
				new Runnable() {
					@Override
					public void run() {
						if (UserData.getInstance().getTutor() == 9) TutorPointer.hide();
						DiaryWindow.open();
					}
				});
		rlp = (RelativeLayout.LayoutParams) storyBook.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins((int)(HudData.getInstance().getDefaultShopButtonSize().x*1.97), 0, 0, 0);
		HudData.mainMenuButtons.add(storyBook);
	}
	/**
	 * Top bar container: its width comes from HudData, its height is a fixed 150 px, and it is
	 * centred horizontally. Clipping is off so bar contents may extend past it.
	 */
	private void topHudInitialize(){
		((ViewGroup) HUD).addView(topHUD, HudData.getInstance().getTopHudSize().x, 150);
		topHUD.setClipChildren(false);
		topHUD.setClipToPadding(false);
		((RelativeLayout.LayoutParams)(topHUD.getLayoutParams())).addRule(RelativeLayout.CENTER_HORIZONTAL);
	}
	
	/**
	 * Despite its icon, a click toggles the selected building's enabled flag and rebuilds its
	 * mesh; with no selection it does nothing.
	 */
	private void turnButtonInitialize(){
		turn = new Button(R.drawable.rotate, (ViewGroup) HUD, 
				new Runnable() {
					@Override
					public void run() {
						BuildingEntity selected = ((GameTouchHandler)GameActivity.getInstance().getLevel().getTouchController()).selected;
						if (selected != null) {
							selected.setEnabled(!selected.isEnabled());
							selected.updateMesh();
						}
					}
				});
		rlp = (RelativeLayout.LayoutParams) turn.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(0, 0, turn.getSize().x*3, -HudData.getInstance().getDefaultShopButtonSize().y);
		HudData.buildButtons.add(turn);
	}
	
	/**
	 * Badges the blog and social buttons when NewsManager says news can be shown; the blog click
	 * clears them.
	 */
	private void updateInit(){
		if (NewsManager.canShowNews()){
				blog.startNotification();
				socialButton.startNotification();
	}	}
	
	/**
	 * Opens storage after refreshing its content, mirroring the shop button.
	 */
	private void warehouseButtonInitialize(){
		warehouse = new Button(R.drawable.warehouse, (ViewGroup) HUD, new Runnable() {
			@Override
			public void run() {
				StorageWindow.getInstance().updateContent();
				StorageWindow.getInstance().show();
			}
		});
		rlp = (RelativeLayout.LayoutParams) warehouse.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins((int)(HudData.getInstance().getDefaultShopButtonSize().x*2.97+HudData.getInstance().getDefaultButtonSize().x*0.97), 0, 0, 0);
		HudData.mainMenuButtons.add(warehouse);
	}
	
	/**
	 * Gets ShopWindow's instance, opens and closes it once while the HUD is built, then advances
	 * WindowManager by one step.
	 */
	private void windowsInitialize(){
		ShopWindow.getInstance().show();
		ShopWindow.getInstance().dismiss();
		WindowManager.getInstance().step();
	}
	
	/**
	 * Initialises Zendesk with the activity. Its notification callback raises
	 * HudData.isTickedRecieved and badges ticket and social until the ticket button is tapped.
	 */
	private void zendeskInit(){
		Zendesk.getInstance(BigBusinessActivity.getInstance());
		Zendesk.getInstance().setNotificationHandler(new Runnable() {
			@Override
			public void run() {
				HudData.isTickedRecieved = true;
				ticket.startNotification();
				socialButton.startNotification();
			}
		});
	}
	
	
	/**
	 * Three-state zoom button at 75% size whose single task calls HudData.changeZoom on every
	 * click. Its bottom margin is the danger stack without the 0.8 default height, so with the
	 * earlier numbers it sits at 340 px, just under danger.
	 */
	private void zoomButtonInitialize(){
		zoom = new SwitchButton(
				(ViewGroup) HUD,
				new Point(
						(int)(HudData.getInstance().getDefaultButtonSize().x*0.75f), 
						(int)(HudData.getInstance().getDefaultButtonSize().y*0.75f)
						), 
						new int[]{
						R.drawable.zoom2,
						R.drawable.zoom1,
						R.drawable.zoom05
						}
				);
		zoom.addSetOfTasks(
				new Runnable() {					
					@Override
					public void run() {
						HudData.getInstance().changeZoom();
					}
				}					
				);
		rlp = (RelativeLayout.LayoutParams) zoom.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(
				(int)(-shop.getSize().x*0.03), 
				0, 
				0, 
				(options.getSize().y+HudData.getInstance().getDefaultSubButtonSize().y*4)
				);
	}
	
	public void experienceUpdate(int exp){
		experienceBar.update(exp);
	}
	public Button getAccept() {
		return accept;
	}
	public Button getAllProducing() {
		return allProducing;
	}
	public Button getBlog(){
		return blog;
	}
	public Button getCancel() {
		return cancel;
	}
	public Button getCollections(){
		return collections;
	}
	public ExpandButton getCollectionsAndAchievements(){
		return collAndAch;
	}
	public Button getDangerButton(){
		return danger;
	}
	/**
	 * Reads from the bar rather than UserData, so the result is whatever the bar last displayed.
	 */
	public int getExp(){
		return experienceBar.getExp();
	}
	public SwitchButton getFriendsButton(){
		return friendsButton;
	}
	public SwitchButton getHideBubblesButton(){
		return hideBubbles;
	}
	public ViewGroup getHud() {
		return (ViewGroup)HUD;
	}
	public ExpandButton getLandscape() {
		return landscape;
	}
	public int getMoney1(){
		return moneyBar.getMoney1();
	}
	public int getPopulation(){
		return populationBar.getPopulation();
	}
	
	/**
	 * Delegates to the scroll container, which owns the actual quest panel.
	 */
	public QuestPanel getQuestPanel(){
		return scrollQuestPanel.getQuestPanel();
	}
	public ExpandButton getRoads() {
		return roads;
	}
	public ScrollQuestPanel getScrollQuestPanel(){
		return scrollQuestPanel;
	}
	public ExpandButton getSettingsButton(){
		return options;
	}
	public SharePanel getSharePanel(){
		return sharePanel;
	}
	public Button getShop() {
		return shop;
	}
	public ExpandButton getSocialButton() {
		return socialButton;
	}
	public Button getStoryBook() {
		return storyBook;
	}
	public Button getTurn() {
		return turn;
	}
	public Button getWarehouse() {
		return warehouse;
	}
	public SwitchButton getZoom() {
		return zoom;
	}
	/**
	 * Sets only HUD's direct children to GONE, on the UI thread; the HUD root itself stays
	 * attached.
	 */
	public void hide() {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < ((ViewGroup)HUD).getChildCount(); i++){
					((ViewGroup)HUD).getChildAt(i).setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void moneyUpdate(int money){
		moneyBar.update(money);
	}
	public void populationUpdate(int populationUpdate){
		populationBar.update(populationUpdate);
	}
	/**
	 * Sets every direct child VISIBLE, including children that initializers had set to GONE, such
	 * as friendsButton or hideBubbles. Only danger is put back to GONE afterwards.
	 */
	public void show() {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < ((ViewGroup)HUD).getChildCount(); i++){
					((ViewGroup)HUD).getChildAt(i).setVisibility(View.VISIBLE);
				}
				danger.setVisibility(View.GONE);
			}
		});
	}
}
