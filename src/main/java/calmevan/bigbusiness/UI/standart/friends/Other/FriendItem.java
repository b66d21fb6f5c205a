/*
 * Builds one user row: an avatar with a level badge on the left, a column of town, mayor name and
 * counters beside it, and on the right a visit button plus an add-to-friends button, with a
 * spinner that can replace them. Almost every dimension is a fraction of size.y, the row height.
 * The button state mirrors the shared FriendsWindowData maps keyed by login: setAdded, setProgress
 * and setSimple switch visibilities on the UI thread, and the invite request clears the login from
 * progress and, on success, records it in sendInvite.
 */
package calmevan.bigbusiness.UI.standart.friends.Other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.ResponseCallback;
import com.calmevan.network.friends.UserProfile;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindowData;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class FriendItem extends RelativeLayout{
	
	private RelativeLayout avatarBox;	
	private TextView town;
	private TextView townNameText;
	private LinearLayout townNamePlace;
	private TextView mayor;
	private TextView mayorName;
	private LinearLayout mayorPlace;
	private TextView likesCount;
	private ImageView likesIco;
	private LinearLayout infoPlace;
	private TextView mAchText;
	private ImageView mAchIco;
	private RelativeLayout levelIco;	
	private LinearLayout data;
	/**
	 * Holds the visit and add-to-friends buttons; setProgress hides it as a whole so the spinner
	 * shows in its place.
	 */
	LinearLayout optionsLayout;
	LinearLayout visitLayout;
	LinearLayout addTFLayout;
	private ImageView addTFButton;
	private TextView addTFLabel;
	private ImageView visitButton;
	private TextView visitLabel;
	ProgressBar	progress;
	private ImageView avatar;
	private TextView level;
	private Point size;
	/**
	 * View ids used by the RelativeLayout rules that place the data column against the avatar box.
	 */
	private int AVATAR_ID = 1;
	private int DATA_ID = 2;
	/**
	 * Profile this row shows and invites; its login is the key in every FriendsWindowData map used
	 * here.
	 */
	UserProfile friend;
	public FriendItem(UserProfile userProfile, Point size) {
		super(BigBusinessActivity.getInstance());
		// Only size.y is used for layout here; size.x is just handed back by getSize, and
		// AddFriendInfo passes -1 for it.
		this.friend = userProfile;
		this.size  = size;
		
		// The order is required: data must exist before the town, mayor and info rows are added to
		// it, in that top-to-bottom order, and optionsLayout and progress must exist before the
		// buttons and the state setters use them.
		selfPropertiesInitialize();
		avatarInitialize();
		dataLayoutInitialize();
		townNameInitialize();
		mayorFieldInitialize();
		infoFieldInitialize();
		optionsLayoutInitialize();	
		progressInitialize();
		visitButtonInitialize();
		addToFriendButtonInitialize();
		
		// Any friend, received-invite or sent-invite entry hides the add button, a pending invite
		// shows the spinner, and otherwise both buttons show.
		if(FriendsWindowData.isAdded(userProfile) || FriendsWindowData.isInReceivedInvites(userProfile) || FriendsWindowData.isInSentInvites(userProfile)){
			setAdded();
		}
		else if(FriendsWindowData.progress.containsKey(userProfile.login)){
			setProgress();
		}else{
			setSimple();
		}
	}
	
	private void addToFriendButtonInitialize(){
		addTFLayout = new LinearLayout(BigBusinessActivity.getInstance());
		addTFLayout.setOrientation(LinearLayout.VERTICAL);
		addTFLayout.setGravity(Gravity.CENTER);
		
		addTFButton = new ImageView(BigBusinessActivity.getInstance());
		try {
			addTFButton.setImageBitmap(decodeAsset("UI/images/friends/addToFriend.png"));
		} catch (Exception e) {
			Log.e("Error", "Could not able to set visit ico", e);
		}
		// Icon height over width; the image is laid out 60% of the row height wide and that width
		// divided by this ratio high.
		float whRatio = (float)addTFButton.getDrawable().getIntrinsicHeight() / addTFButton.getDrawable().getIntrinsicWidth();
		addTFLayout.addView(addTFButton, (int)(size.y * 0.6), (int)((size.y * 0.6)/ whRatio));
		
		addTFLabel = new TextView(BigBusinessActivity.getInstance());
		addTFLabel.setTextColor(0xffdfa150);
		addTFLabel.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		addTFLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.15f);
		addTFLabel.setText(LocaleManager.localize("addToFriends"));
		addTFLabel.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A negative top margin pulls the label up under the icon by a fifteenth of the row
		// height, -6 px for a size.y of 100.
		txtParams.topMargin = -size.y / 15;
		addTFLayout.addView(addTFLabel, txtParams);
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The gap from the visit button is 3% of the window base width, not of the row.
		buttonParams.leftMargin = (int)(DefaultWindow.mSize.x * 0.03);
		optionsLayout.addView(addTFLayout, buttonParams);
		
		addTFLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// With a zero network type the click is ignored; otherwise the login is marked
				// pending before the request, so a row rebuilt meanwhile shows the spinner.
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0){
					FriendsWindowData.progress.put(friend.login, friend);
					setProgress();
					FriendsApi.inviteFriend(friend.login, new ResponseCallback() {
						
						@Override
						public void onResponse(Object object) {
							// Both outcomes clear the pending mark; success also records the login
							// in sendInvite before hiding the add button.
							FriendsWindowData.progress.remove(friend.login);
							FriendsWindowData.sendInvite.put(friend.login, friend);
							setAdded();
						}
						
						@Override
						public void onFailed(String error) {
							FriendsWindowData.progress.remove(friend.login);
							setSimple();
						}
					});
				}
			}
		});
	}
	
	private void avatarInitialize(){
		avatarBox = new RelativeLayout(BigBusinessActivity.getInstance());
		avatarBox.setBackgroundResource(2130837761);
		avatarBox.setClipChildren(false);
		avatarBox.setClipToPadding(false);
		avatarBox.setId(AVATAR_ID);
		
		avatar = new ImageView(BigBusinessActivity.getInstance());
		// friend.avatar indexes the Avatar enum directly, so it must lie in 0..values().length-1.
		avatar.setImageBitmap(Avatar.values()[friend.avatar].getBitmap());
		RelativeLayout.LayoutParams avatarLp = new RelativeLayout.LayoutParams((int)(size.y * 0.9), (int)(size.y * 0.9));
		avatarLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		avatarBox.addView(avatar, avatarLp);
		
		levelIco = new RelativeLayout(BigBusinessActivity.getInstance());
		levelIco.setBackgroundResource(2130837630);
		LayoutParams levelIcoLp = new RelativeLayout.LayoutParams(size.y / 2, size.y / 2);
		levelIcoLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		levelIcoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Negative margins push the badge past the avatar box's lower-right corner, visible
		// because clipping is off; for a size.y of 100 it is a 50x50 badge with margins of -23 on
		// the right and -14 at the bottom.
		levelIcoLp.rightMargin = (int) (-size.y / 4.3);
		levelIcoLp.bottomMargin = (-size.y / 7);
		avatarBox.addView(levelIco, levelIcoLp);
		
		level = new TextView(BigBusinessActivity.getInstance());
		level.setTextColor(0xffb76132);
		level.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		// The level text is a fifth of the row height, like most labels here: 20 px for a size.y
		// of 100.
		level.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 5);
		level.setGravity(Gravity.CENTER);
		level.setText(String.valueOf(friend.level));
		
		RelativeLayout.LayoutParams levelLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		levelLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Offsets the level text from the badge top: for a size.y of 100, (50 - 33) / 2 = 8 px.
		levelLp.topMargin = (size.y/2 - size.y/3) / 2;
		levelIco.addView(level, levelLp);
		
		// The avatar box is a size.y square, and the data column's ALIGN_TOP and ALIGN_BOTTOM
		// rules match its height.
		this.addView(avatarBox, size.y, size.y);
	}
	
	
	private void dataLayoutInitialize(){
		data = new LinearLayout(BigBusinessActivity.getInstance());
		data.setOrientation(LinearLayout.VERTICAL);
		data.setWeightSum(9);
		data.setId(DATA_ID);
		LayoutParams dataLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dataLp.addRule(RelativeLayout.ALIGN_BOTTOM, AVATAR_ID);
		dataLp.addRule(RelativeLayout.ALIGN_TOP, AVATAR_ID);
		dataLp.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
		// The column starts right of the avatar, a ninth of the row height away.
		dataLp.leftMargin = size.y / 9;
		this.addView(data, dataLp);
	}
	
	private void infoFieldInitialize(){
		infoPlace = new LinearLayout(BigBusinessActivity.getInstance());
		infoPlace.setOrientation(LinearLayout.HORIZONTAL);
		infoPlace.setGravity(Gravity.CENTER_VERTICAL);
		infoPlace.setPadding(size.y / 17, 0, size.y / 17, 0);
		likesIco = new ImageView(BigBusinessActivity.getInstance());
		likesIco.setImageResource(2130837583);
		likesCount = new TextView(BigBusinessActivity.getInstance());
		likesCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 5);
		likesCount.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		likesCount.setTextColor(0xffbb6531);
		likesCount.setText(String.valueOf(friend.likeCount));
		// Each icon is sized from a third of the row height and its own height-to-width ratio.
		float whRatio = (float)likesIco.getDrawable().getIntrinsicHeight() / likesIco.getDrawable().getIntrinsicWidth();
		LayoutParams likesLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoPlace.addView(likesIco, size.y / 3,(int)((size.y / 3) / whRatio));
		likesLp.leftMargin = size.y / 30;
		infoPlace.addView(likesCount, likesLp);
		
		mAchIco = new ImageView(getContext());
		mAchIco.setImageResource(2130837516);
		
		mAchText  = new TextView(getContext());
		mAchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 5);
		mAchText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mAchText.setTextColor(0xffbb6531);
		mAchText.setText(String.valueOf("50"));
		whRatio = (float)mAchIco.getDrawable().getIntrinsicHeight() / mAchIco.getDrawable().getIntrinsicWidth();
		infoPlace.addView(mAchIco, size.y / 3,(int)((size.y / 3) / whRatio));
		LayoutParams mAchLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAchLp.leftMargin = size.y / 30;
		infoPlace.addView(mAchText, mAchLp);
		
		// The info row is 1/3.1 of the row height, slightly less than the town and mayor rows at
		// 1/3, so for a size.y of 100 the three take 33 + 33 + 32 = 98 px inside the avatar
		// height.
		data.addView(infoPlace, LayoutParams.WRAP_CONTENT, (int)(size.y / 3.1));
	}
	
	private void mayorFieldInitialize(){
		mayorPlace = new LinearLayout(BigBusinessActivity.getInstance());
		mayorPlace.setGravity(Gravity.CENTER_VERTICAL);
		mayorPlace.setOrientation(LinearLayout.HORIZONTAL);
		mayor = new TextView(BigBusinessActivity.getInstance());
		mayor.setTextColor(0xffc74241);
		mayor.setText(LocaleManager.localize("mayor") + " ");
		mayor.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mayor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 5);
		mayorPlace.addView(mayor);
		
		mayorName = new TextView(BigBusinessActivity.getInstance());
		mayorName.setTextColor(0xff556785);
		mayorName.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mayorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 5);
		mayorName.setText(friend.userName);
		mayorPlace.addView(mayorName);
		
		data.addView(mayorPlace, LayoutParams.WRAP_CONTENT, size.y / 3);
	}
	
	private void optionsLayoutInitialize(){
		optionsLayout = new LinearLayout(BigBusinessActivity.getInstance());
		optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		optionsLayout.setGravity(Gravity.CENTER);
		// Stretches to the row height and hugs the right edge.
		RelativeLayout.LayoutParams opLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		opLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(optionsLayout, opLp);
	}
	
	private void progressInitialize(){
		progress = new ProgressBar(BigBusinessActivity.getInstance());
		progress.setVisibility(View.GONE);
		RelativeLayout.LayoutParams pLp = new RelativeLayout.LayoutParams((int)(size.y * 0.6), (int)(size.y * 0.6));
		pLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// For a size.y of 100 this is a 60x60 spinner, vertically centered and 60 px from the
		// right edge.
		pLp.rightMargin = (int)(size.y * 0.6);
		this.addView(progress, pLp);
	}

	private void selfPropertiesInitialize(){
		this.setBackgroundResource(2130837762);
		this.setClipChildren(false);
		this.setClipToPadding(false);
	}
	
	
	final void setAdded(){
		// Each state setter posts through runOnUiThread, so the invite callbacks may call it from
		// any thread.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.VISIBLE);
				// The visit button stays visible; only the add button is removed.
				addTFLayout.setVisibility(View.GONE);
			}
		});
		
	}
	
	final void setProgress(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// INVISIBLE, unlike GONE, keeps the options area's width in the layout while the
				// spinner shows.
				optionsLayout.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
			}
		});
	}
	
	final void setSimple(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.VISIBLE);
				// Restores both buttons, undoing setAdded as well as setProgress.
				addTFLayout.setVisibility(View.VISIBLE);
				visitLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void townNameInitialize(){
		townNamePlace = new LinearLayout(BigBusinessActivity.getInstance());
		townNamePlace.setGravity(Gravity.CENTER_VERTICAL);
		townNamePlace.setOrientation(LinearLayout.HORIZONTAL);
		town = new TextView(BigBusinessActivity.getInstance());
		town.setTextColor(0xffc74241);
		town.setText(LocaleManager.localize("playerTownNameInfoField") + " ");
		town.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		town.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 5);
		townNamePlace.addView(town);
		
		townNameText = new TextView(BigBusinessActivity.getInstance());
		townNameText.setTextColor(0xff556785);
		townNameText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		townNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 5);
		townNameText.setGravity(Gravity.CENTER);
		townNameText.setText(friend.cityName);
		townNamePlace.addView(townNameText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Town is the first row of the data column, a third of the row height tall.
		data.addView(townNamePlace, LayoutParams.WRAP_CONTENT, size.y / 3);
	}
	
	private void visitButtonInitialize(){
		visitLayout = new LinearLayout(BigBusinessActivity.getInstance());
		visitLayout.setOrientation(LinearLayout.VERTICAL);
		visitLayout.setGravity(Gravity.CENTER);
		
		visitButton = new ImageView(BigBusinessActivity.getInstance());
		try {
			visitButton.setImageBitmap(decodeAsset("UI/images/friends/visit.png"));
		} catch (Exception e) {
			Log.e("Error", "Could not able to set visit ico", e);
		}
		float whRatio = (float)visitButton.getDrawable().getIntrinsicHeight() / visitButton.getDrawable().getIntrinsicWidth();
		// Sized the same way as the add icon: 60% of the row height wide, and that width over the
		// height-to-width ratio high.
		visitLayout.addView(visitButton, (int)(size.y * 0.6), (int)((size.y * 0.6)/ whRatio));
		
		visitLabel = new TextView(BigBusinessActivity.getInstance());
		visitLabel.setTextColor(0xffdfa150);
		visitLabel.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		visitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.15f);
		visitLabel.setText(LocaleManager.localize("visit"));
		visitLabel.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtParams.topMargin = -size.y / 15;
		visitLayout.addView(visitLabel, txtParams);
		
		// Added before the add-to-friends layout, so visit is leftmost in the options row.
		optionsLayout.addView(visitLayout);
		visitLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0){
					// Opens the friend's city only when getFriendSession returns null. It closes
					// every window first.
					if(BigBusinessActivity.getInstance().getFriendSession() == null){
						BigBusinessActivity.getInstance();
						BigBusinessActivity.closeAllWindows();
						FriendsApi.showFriend(friend);
					}
				}
			}
		});
	}
	
	private static Bitmap decodeAsset(String path) throws IOException {
		// Failures to open throw IOException to the caller, which logs them; the stream is closed
		// even if decoding throws.
		InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Returns the same Point given to the constructor, not a copy.
	 */
	public Point getSize(){
		return size;
	}
}
