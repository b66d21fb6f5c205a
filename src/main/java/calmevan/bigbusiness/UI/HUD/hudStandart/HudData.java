/*
 * Lazily created singleton holding HUD layout sizes plus shared HUD state. Its constructor derives
 * every button size from the screen width. The default button size is computed first, because the
 * sub-button, shop and share sizes scale from it. It also tracks which expandable HUD control is
 * open and makes sure only one is expanded at a time. It steps the camera through three zoom
 * levels and maps share and speaker ids to drawable resources.
 */
package calmevan.bigbusiness.UI.HUD.hudStandart;

import android.graphics.Point;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.Buttons.Button;
import calmevan.bigbusiness.UI.HUD.Buttons.ExpandButton;
import calmevan.bigbusiness.UI.HUD.ExpandableView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class HudData {

	private volatile static HudData instance;

	//zoomState
	public static int ZOOM_100 = 0;
	/**
	 * Zoom states passed to the zoom control's setState by changeZoom.
	 */
	public static int ZOOM_150 = 1;
	public static int ZOOM_50 = 2;

	private float zoom = 1f;

	public static boolean isTickedRecieved = false;
	public static boolean isAllBuildsHide = false;

	private final ArrayList<Point> collectionsCoords = new ArrayList<Point>();

	public static ArrayList<Button> mainMenuButtons = new ArrayList<Button>();
	public static ArrayList<Button> buildButtons = new ArrayList<Button>();

	public RelativeLayout currentCheckedAvatar;

	private ArrayList<Collection> gotedCollections = new ArrayList<Collection>();

	ExpandableView currentExpandButton;

	private final int MAX_TOP_HUD_WIDTH = 960;



	private Point defaultButtonSize;
	private Point dayNightButtonSize;
	private Point topHudSize;
	private Point defaultShopButtonSize;
	private Point defaultShareIconSize;
	private Point defaultSubButtonSize;

	private final int MAX_BUTTON_WIDTH = 71;
	private final int MAX_BUTTON_HEIGHT = 65;

	private final int MAX_DN_BUTTON_WIDTH = 45;
	private final int MAX_DN_BUTTON_HEIGHT = 65;

	private final int MAX_SHARE_BUTTON_WIDTH = 79;
	private final int MAX_SHARE_BUTTON_HEIGHT = 71;

	private boolean isTicketsShow = false;

	/**
	 * The activity's screen size must be available before the first getInstance call.
	 */
	private HudData(){

		calculateDefaultButtonSize();
		calculateTopHudSize();
		calculateDefaultSubButtonsSIze();
		calculateDayNightButtonSize();
		calculateShopButtonSize();
		calculateDefaultShareIconSize();

	}


	private void calculateDayNightButtonSize(){

		dayNightButtonSize = new Point();

		// Takes 8% of the screen width, capped at 45. For example, a 500 px width gives 40 and a
		// height of 40*65/45 = 57.
		dayNightButtonSize.x = (BigBusinessActivity.getInstance().getScreenSize().x*0.08 > MAX_DN_BUTTON_WIDTH) ? MAX_DN_BUTTON_WIDTH : (int)(BigBusinessActivity.getInstance().getScreenSize().x*0.08);
		dayNightButtonSize.y = (int) (dayNightButtonSize.x * ((float)MAX_DN_BUTTON_HEIGHT/(float)MAX_DN_BUTTON_WIDTH) );

	}


	private void calculateDefaultButtonSize(){

		defaultButtonSize = new Point();

		// Takes 8% of the screen width, capped at 71. The height keeps the 65:71 ratio, so 800 px
		// gives 64x58 and 1280 px gives 71x65.
		defaultButtonSize.x = (BigBusinessActivity.getInstance().getScreenSize().x*0.08 > MAX_BUTTON_WIDTH) ? MAX_BUTTON_WIDTH : (int)(BigBusinessActivity.getInstance().getScreenSize().x*0.08);
		defaultButtonSize.y = (int) (defaultButtonSize.x * ((float)MAX_BUTTON_HEIGHT/(float)MAX_BUTTON_WIDTH) );

	}

	private void calculateDefaultShareIconSize(){

		defaultShareIconSize = new Point();
		// Both sides derive from the default button width.
		defaultShareIconSize.x = (int) (defaultButtonSize.x * 1.11);
		defaultShareIconSize.y = (int) (defaultButtonSize.x * 1.09);

	}

	private void calculateDefaultSubButtonsSIze(){

		defaultSubButtonSize = new Point();

		// 95% of the default button. For example, 64x58 becomes 60x55.
		defaultSubButtonSize.x = (int)(defaultButtonSize.x*0.95);
		defaultSubButtonSize.y = (int)(defaultButtonSize.y*0.95);
	}


	private void calculateShopButtonSize(){

		defaultShopButtonSize = new Point();

		defaultShopButtonSize.x = (int) (defaultButtonSize.x*1.21);
		defaultShopButtonSize.y = (int) (defaultButtonSize.y*1.18);

	}

	private void calculateTopHudSize(){

		BigBusinessActivity.getInstance().getResources();

		topHudSize = new Point();

		topHudSize.x = (BigBusinessActivity.getInstance().getScreenSize().x <= MAX_TOP_HUD_WIDTH) ?BigBusinessActivity.getInstance().getScreenSize().x: MAX_TOP_HUD_WIDTH;
		// The width is the screen width capped at 960, and the height is one twentieth of it. For
		// example, a 1280 px screen gives 960x48.
		topHudSize.y = topHudSize.x/20;

	}

	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to other
	 * threads.
	 */
	public static HudData getInstance() {

		if (instance == null) {
			synchronized (HudData.class) {
				if(instance == null){
					instance = new HudData();
				}
			}
		}
		return instance;

	}

	public void addCoord(Point coord){
		collectionsCoords.add(coord);
	}

	/**
	 * Runs on the UI thread. Passing the open control again collapses it. Passing another control
	 * collapses the open one and expands the new one. Passing null collapses the open one, unless
	 * a tutorial step keeps it open.
	 */
	public void changeExpandButton(final ExpandableView expandButton){

		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				if(expandButton != null){
					if(!expandButton.equals(currentExpandButton)){
						if(currentExpandButton != null){
							// At tutorial step 8 with the roads control in tutor mode, the open
							// roads control is forgotten without collapsing.
							if(UserData.getInstance().getTutor() == 8 && StandardHud.getInstance().getRoads().equals(currentExpandButton) && StandardHud.getInstance().getRoads().isTutorMode()){
								currentExpandButton = null;
							}else{
								currentExpandButton.collapse();
							}
						}
						if(expandButton != null)
						expandButton.expand();
						currentExpandButton = expandButton;
					}
					else{
						currentExpandButton.collapse();
						currentExpandButton = null;
					}
				}else{
					if((StandardHud.getInstance().getRoads().equals(currentExpandButton) && StandardHud.getInstance().getRoads().isTutorMode()) ||
						   (StandardHud.getInstance().getSettingsButton().equals(currentExpandButton) && UserData.getInstance().getTutor() == 5))
						   return;

					if(currentExpandButton != null)
						currentExpandButton.collapse();
					currentExpandButton = null;
				}

			}
		});        


	}

	/**
	 * Advances the camera zoom through the cycle 1 -> 1.5 -> 0.5 -> 1. An in-between factor snaps
	 * to the nearest level and updates the zoom control's state. For example, 1.3 becomes 1.5 with
	 * ZOOM_150. The exact-level cases don't call setState.
	 */
	public void changeZoom()
	{
		float zoomFactor = BigBusinessActivity.getInstance().getCamera().getZoomFactor();

		if(zoomFactor != 1f){

			if(zoomFactor >= 1.5f){
				zoomFactor = 0.5f;
			}
			else if(zoomFactor <= 0.5f){
				zoomFactor = 1f;
			}
			else if(zoomFactor > 1.17 && zoomFactor < 1.5){

				StandardHud.getInstance().getZoom().setState(ZOOM_150);
				zoomFactor = 1.5f;

			}else if (zoomFactor <= 1.17 && zoomFactor > 0.83){

				StandardHud.getInstance().getZoom().setState(ZOOM_100);
				zoomFactor = 1f;

			}else if (zoomFactor <= 0.83 && zoomFactor > 0.5){

				StandardHud.getInstance().getZoom().setState(ZOOM_50);
				zoomFactor = 0.5f;

			}
			else{
				zoomFactor = 0f;
			}

		}
		else{
			zoomFactor = 1.5f;
		}


		BigBusinessActivity.getInstance().getCamera().setZoomFactor(zoomFactor);
	}


	public ArrayList<Point> getCollectionsCoords() {
		return collectionsCoords;
	}

	public ExpandableView getCurrentExpandButton() {
		return currentExpandButton;
	}

	public Point getDayNightButtonSize() {
		return dayNightButtonSize;
	}


	public Point getDefaultButtonSize() {
		return defaultButtonSize;
	}

	public Point getDefaultShareIconSize() {
		return defaultShareIconSize;
	}

	public Point getDefaultShopButtonSize() {
		return defaultShopButtonSize;
	}

	public Point getDefaultSubButtonSize() {
		return defaultSubButtonSize;
	}

	public ArrayList<Collection> getGotedCollections() {
		return gotedCollections;
	}	

	/**
	 * Adds up each collection's minimum item count. An empty list gives 0.
	 */
	public int getGotedCollectionsCount(){
		int count = 0;
		for(int i = 0; i < gotedCollections.size(); i++){
			count += gotedCollections.get(i).getMinItemCount();
		}
		return count;
	}

	/**
	 * Maps a share id to a drawable resource id. Ids 2 and 9 share an icon, and unknown ids return
	 * -1.
	 */
	public int getShareIcoByShareID(int shareId){
		int drawableId = 2130837619;
		switch (shareId) {
		case 1:

			drawableId = 2130837683;

			break;

		case 9:

		case 2:

			drawableId = 2130837619;

			break;

		case 3:
			drawableId = 2130837688;
			break;

		case 4:

			drawableId = 2130837602;

			break;

		case 5:

			drawableId = 2130837620;

			break;

		case 6:

			drawableId = 2130837596;

			break;

		case 7:

			drawableId = 2130837597;

			break;
		case 8:

			drawableId = 2130837595;

			break;
		case 10:

			drawableId = 2130837517;

			break;
		case 11:

			drawableId = 2130837518;

			break;
		case 12:

			drawableId = 2130837519;

			break;

		default:

			drawableId =  -1;

			break;
		}

		return drawableId;
	}

	/**
	 * Ids outside 1 to 5 fall back to the same icon as group 1.
	 */
	public int getSpeakerIcoByGroupId(int groupId){

		int speakerId = 2130837652;

		switch(groupId){
		case 1:
			speakerId = 2130837652; 
			break;

		case 2:
			speakerId = 2130837653;
			break;

		case 3:
			speakerId = 2130837654;
			break;

		case 4:
			speakerId = 2130837655;
			break;

		case 5:
			speakerId = 2130837656;
			break;
		}

		return speakerId;
	}

	public Point getTopHudSize() {
		return topHudSize;
	}

	public float getZoom() {
		return zoom;
	}



	/**
	 * Stops at the first sub-button with a started notification. A button with no sub-buttons
	 * gives false.
	 */
	public boolean isExpandButtonHaveInsideNotifications(ExpandButton button){
		boolean isHaveInside = false;

		for(Button subButton : button.getSubButtons()){
			if(subButton.isNotificationStarted()){
				isHaveInside = true;
				break;
			}		
		}

		return isHaveInside;		
	}




}
