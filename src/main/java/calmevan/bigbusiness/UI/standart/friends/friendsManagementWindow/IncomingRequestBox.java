package calmevan.bigbusiness.UI.standart.friends.friendsManagementWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.ResponseCallback;
import com.calmevan.network.friends.UserProfile;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindowData;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class IncomingRequestBox extends RelativeLayout{
	public IncomingRequestBox(Context context) {
		super(context);
		setBackgroundResource(2130837762);
		setClipChildren(false);
		setClipToPadding(false);
		heightCalculate();
		avatarInitialize();
		dataLayoutInitialize();	
		townNameInitialize();
		mayorFieldInitialize();
	    infoFieldInitialize();
		visitButtonInitialize();
		acceptButtonInitialize();
		refuseButtonInitialize();
		requestTextInitialize();
		progressBarInitialize();
	}
	UserProfile currentFriend;
	private int height;
	private int AVATAR_ID = 1;
	private int DATA_ID = 2;
	private RelativeLayout avatarBox;
	private LinearLayout data;
	ImageView avatar;
	private RelativeLayout levelIco;
	TextView level;
	private LinearLayout townNamePlace;
	private TextView town;
	TextView townNameText;
	private LinearLayout mayorPlace;
	private TextView mayor;
	TextView mayorName;
	private LinearLayout infoPlace;
    private ImageView likesIco;
    TextView likesCount;
    private ImageView	 mAchIco;
    TextView mAchText;
    private LinearLayout visitLayout;
    private ImageView visitButton;
    private TextView visitLabel;
    private LinearLayout acceptLayout;
    private ImageView acceptButton;
    private TextView acceptLabel;
    private LinearLayout refuseLayout;
    private ImageView refuseButton;
    private TextView refuseLabel;
    TextView requestText;
    ProgressBar progressBar;
	final void hideButtons(boolean visit, boolean accept, boolean reject){
		Log.d("IncomingrequestButton", "Here");
		if(visit){
			visitLayout.setVisibility(View.GONE);
		}else{
			visitLayout.setVisibility(View.VISIBLE);
			if(accept && reject){
				((RelativeLayout.LayoutParams)visitLayout.getLayoutParams()).rightMargin = (int)(0.1*height);
			}else{
				if(!accept && !reject){
					((RelativeLayout.LayoutParams)visitLayout.getLayoutParams()).rightMargin = (int)(height*0.7*2.6);
				}else{
					((RelativeLayout.LayoutParams)visitLayout.getLayoutParams()).rightMargin = (int)(height*0.7*1.1);				
				}
			}
		}
		if(accept){
			acceptLayout.setVisibility(View.GONE);
		}else{
			acceptLayout.setVisibility(View.VISIBLE);	
			if(reject){
				((RelativeLayout.LayoutParams)acceptLayout.getLayoutParams()).rightMargin = (int)(0.1*height);
			}else{
				((RelativeLayout.LayoutParams)acceptLayout.getLayoutParams()).rightMargin = (int)(height*0.7*1.1);								
			}
		}
		if(reject){
			refuseLayout.setVisibility(View.GONE);		
		}else{
			refuseLayout.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams)refuseLayout.getLayoutParams()).rightMargin = (int)(0.1*height);			
		}
		requestLayout();
	}
	
	private void acceptButtonInitialize(){
		acceptLayout = new LinearLayout(BigBusinessActivity.getInstance());
		acceptLayout.setOrientation(LinearLayout.VERTICAL);
		acceptLayout.setGravity(Gravity.CENTER);
		acceptLayout.setVisibility(View.GONE);
		acceptButton = new ImageView(BigBusinessActivity.getInstance());
		try {
			acceptButton.setImageBitmap(decodeAsset("UI/images/friends/accept.png"));
		} catch (Exception e) {	Log.e("Error", "Could not able to set visit ico", e);	}
		float ratio = ((float) acceptButton.getDrawable().getIntrinsicHeight())/acceptButton.getDrawable().getIntrinsicWidth();
		acceptLayout.addView(acceptButton,(int)(0.7*height),(int)(0.7*height*ratio));
		acceptLabel = new TextView(BigBusinessActivity.getInstance());
		acceptLabel.setTextColor(Color.rgb(223, 161, 80));
		acceptLabel.setText(LocaleManager.localize("accept"));
		acceptLabel.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		acceptLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.2F*height);
		acceptLabel.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		linParams.topMargin = -height/15;
		acceptLayout.addView(acceptLabel,linParams);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = (int)(height*0.7*2.2);
		addView(acceptLayout,params);	
		acceptLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0) {
					setProgressBox();
					final UserProfile friend = currentFriend;
					FriendsWindowData.progress.put(friend.login, friend);
					FriendsApi.acceptFriend(friend.userId, new ResponseCallback() {
						@Override
						public void onResponse(Object result) {
							BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									FriendsWindowData.progress.remove(friend.login);
									FriendsWindowData.added.put(friend.login, friend);
									if(currentFriend == friend) setAddedBox();
								}
							});
						}
						@Override
						public void onFailed(String message) {
							BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									FriendsWindowData.progress.remove(friend.login);
									if(currentFriend == friend) setIncomingRequestBox();
								}
							});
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
		LayoutParams params = new RelativeLayout.LayoutParams((int)(0.9*height),(int)(0.9*height));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);		
		avatarBox.addView(avatar,params);
		levelIco = new RelativeLayout(BigBusinessActivity.getInstance());
		levelIco.setBackgroundResource(2130837630);
		params = new RelativeLayout.LayoutParams(height/2,height/2);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int) (-height/4.3);
		params.bottomMargin = -height/7;
		avatarBox.addView(levelIco, params);
		level = new TextView(BigBusinessActivity.getInstance());
		level.setTextColor(Color.rgb(183, 97, 50));
		level.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		level.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		level.setGravity(Gravity.CENTER);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = (height/2 - height/3)/2;
		levelIco.addView(level,params);
		addView(avatarBox,height,height);
	}
	
	private void dataLayoutInitialize(){
		data = new LinearLayout(BigBusinessActivity.getInstance());
		data.setOrientation(LinearLayout.VERTICAL);
		data.setWeightSum(9);
		data.setId(DATA_ID);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, AVATAR_ID);
		params.addRule(RelativeLayout.ALIGN_TOP, AVATAR_ID);
		params.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
		params.leftMargin = height/9;
		addView(data,params);
	}
	
	private void heightCalculate(){
		height = DefaultWindow.mSize.y/6;
	}
	
	private void infoFieldInitialize(){
		infoPlace = new LinearLayout(BigBusinessActivity.getInstance());
		infoPlace.setOrientation(LinearLayout.HORIZONTAL);
		infoPlace.setGravity(Gravity.CENTER_VERTICAL);
		infoPlace.setPadding(height/17, 0, height/17, 0);
		likesIco = new ImageView(BigBusinessActivity.getInstance());
		likesIco.setImageResource(2130837583);
		likesCount = new TextView(BigBusinessActivity.getInstance());
		likesCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		likesCount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		likesCount.setTextColor(Color.rgb(187, 101, 49));
		float ratio = ((float) likesIco.getDrawable().getIntrinsicHeight())/likesIco.getDrawable().getIntrinsicWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoPlace.addView(likesIco,height/3,(int)((height/3)*ratio));
		params.leftMargin = height/30;
		infoPlace.addView(likesCount,params);
	    mAchIco = new ImageView(getContext());
		mAchIco.setImageResource(2130837516);
		mAchText = new TextView(getContext());
		mAchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		mAchText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		mAchText.setTextColor(Color.rgb(187, 101, 49));	
		mAchText.setText(50+"");
		
		float ratio2 = ((float) mAchIco.getDrawable().getIntrinsicHeight())/mAchIco.getDrawable().getIntrinsicWidth();
		infoPlace.addView(mAchIco,height/3,(int)((height/3)*ratio2));
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = height/30;
		infoPlace.addView(mAchText,params);
		data.addView(infoPlace,LayoutParams.WRAP_CONTENT,(int)(height/3.1));
	}
	
	private void mayorFieldInitialize() {
		mayorPlace = new LinearLayout(BigBusinessActivity.getInstance());
		mayorPlace.setGravity(Gravity.CENTER_VERTICAL);
		mayorPlace.setOrientation(LinearLayout.HORIZONTAL);
		mayor = new TextView(BigBusinessActivity.getInstance());
		mayor.setTextColor(Color.rgb(199, 66, 65));
		mayor.setText(LocaleManager.localize("mayor") + " ");
		mayor.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		mayor.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		mayorPlace.addView(mayor);
		mayorName = new TextView(BigBusinessActivity.getInstance());
		mayorName.setTextColor(Color.rgb(85, 103, 133));		
		mayorName.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		mayorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		mayorPlace.addView(mayorName);
		data.addView(mayorPlace,LayoutParams.WRAP_CONTENT,height/3);
	}
	private void progressBarInitialize(){
		progressBar = new ProgressBar(BigBusinessActivity.getInstance());
		progressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height/2, height/2);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = height;
		addView(progressBar, params);
	}
	
	private void refuseButtonInitialize(){
		refuseLayout = new LinearLayout(BigBusinessActivity.getInstance());
		refuseLayout.setOrientation(LinearLayout.VERTICAL);
		refuseLayout.setGravity(Gravity.CENTER);
		refuseButton = new ImageView(BigBusinessActivity.getInstance());
		try {
			refuseButton.setImageBitmap(decodeAsset("UI/images/friends/refuse.png"));
		} catch (Exception e) {	Log.e("Error", "Could not able to set visit ico", e);	}
		float ratio = ((float) refuseButton.getDrawable().getIntrinsicHeight())/refuseButton.getDrawable().getIntrinsicWidth();
		refuseLayout.addView(refuseButton,(int)(0.4*height),(int)(0.4*height*ratio));
		refuseLabel = new TextView(BigBusinessActivity.getInstance());
		refuseLabel.setTextColor(Color.rgb(223, 161, 80));
		refuseLabel.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		refuseLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.2F*height);
		refuseLabel.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		linParams.topMargin = -height/15;
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int)(0.1*height);
		params.rightMargin = (int)(height*0.4*1.1);
		addView(refuseLayout,params);
		refuseLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0) {
					
					if(FriendsManagementWindow.getInstance().getActiveTab() == 0){
						
						CustomWindow.create(LocaleManager.localize("attention"), LocaleManager.localize("rejectWindowText"), CustomWindowButton.createList(CustomWindowButton.OK, CustomWindowButton.CANCEL), new CustomWindowHandler() {					
							@Override
							public void tap(int pos) {
								if(pos == 0){
									setProgressBox();
									final UserProfile friend = currentFriend;
									FriendsWindowData.progress.put(friend.login, friend);
									FriendsApi.rejectRequest(friend.userId, new ResponseCallback() {
										@Override
										public void onResponse(Object result) {
											BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													FriendsWindowData.progress.remove(friend.login);
													FriendsWindowData.rejected.put(friend.login, friend);
													if(getParent() instanceof ListView) {
														((FriendsManagementAdapter)((ListView)getParent()).getAdapter()).remove(friend);
														((FriendsManagementAdapter)((ListView)getParent()).getAdapter()).notifyDataSetChanged();
													}
												}
											});
										}
										
										@Override
										public void onFailed(String message) {
											BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													FriendsWindowData.progress.remove(friend.login);
													if(currentFriend != friend)
														return;
													if(FriendsManagementWindow.getInstance().getActiveTab() == 0) {
														setIncomingRequestBox();
													} else {
														setOutgoingRequestBox();														
													}												
												}
											});
										}
									});							
								}
							}
						});
					}else{
						if(currentFriend.hasStatus21()){
							// The box is removed right away; the server result is not awaited
							FriendsApi.removeFriend(currentFriend.userId, new ResponseCallback() {
								@Override
								public void onFailed(String message) {
								}
								@Override
								public void onResponse(Object result) {
								}
							});
							FriendsWindowData.rejected.put(currentFriend.login, currentFriend);
							((FriendsManagementAdapter)((ListView)getParent()).getAdapter()).remove(currentFriend);
							((FriendsManagementAdapter)((ListView)getParent()).getAdapter()).notifyDataSetChanged();						
						}else{
							CustomWindow.create(LocaleManager.localize("attention"), LocaleManager.localize("toCancelWindowText"), CustomWindowButton.createList(CustomWindowButton.OK, CustomWindowButton.CANCEL), new CustomWindowHandler() {					
								@Override
								public void tap(int pos) {
									if(pos == 0){
										setProgressBox();
										final UserProfile friend = currentFriend;
										FriendsWindowData.progress.put(friend.login, friend);
										FriendsApi.cancelInvite(friend.userId, new ResponseCallback() {
											@Override
											public void onResponse(Object result) {
												BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														FriendsWindowData.progress.remove(friend.login);
														FriendsWindowData.rejected.put(friend.login, friend);
														if(getParent() instanceof ListView) {
															((FriendsManagementAdapter)((ListView)getParent()).getAdapter()).remove(friend);
															((FriendsManagementAdapter)((ListView)getParent()).getAdapter()).notifyDataSetChanged();
														}
													}
												});
											}
											
											@Override
											public void onFailed(String message) {
												BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														FriendsWindowData.progress.remove(friend.login);
														if(currentFriend != friend)
															return;
														if(FriendsManagementWindow.getInstance().getActiveTab() == 0) {
															setIncomingRequestBox();
														} else {
															setOutgoingRequestBox();														
														}												
													}
												});
											}
										});							
									}
								}
							});						
						}
					}
							
				}					
			}
		});
	}

	private void requestTextInitialize(){
		requestText = new TextView(BigBusinessActivity.getInstance());
		requestText.setTextColor(Color.rgb(173, 67, 67));
		requestText.setText(LocaleManager.localize(("requestPending")));
		requestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.2F*height);
		requestText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		requestText.setVisibility(View.GONE);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = (int)(0.65*height);
		addView(requestText,params);
	}
	
	final void setAddedBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideButtons(false, true, true);
				progressBar.setVisibility(View.GONE);
				requestText.setVisibility(View.VISIBLE);
				setBackgroundResource(2130837763);
				requestText.setText(LocaleManager.localize("requestAccepted"));
			}
		});	
	}
	final void setIncomingRequestBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideButtons(false, false, false);
				progressBar.setVisibility(View.GONE);
				requestText.setVisibility(View.GONE);
				setBackgroundResource(2130837762);
			}
		});	
	}
	final void setNewOutgoingRequestAcceptBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideButtons(false, true, true);
				progressBar.setVisibility(View.GONE);
				requestText.setVisibility(View.VISIBLE);
				setBackgroundResource(2130837763);
				requestText.setText(LocaleManager.localize("newFriend"));
			}
		});	
	}
	final void setNewOutgoingRequestRejectBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideButtons(true, true, false);
				progressBar.setVisibility(View.GONE);
				requestText.setVisibility(View.VISIBLE);
				setBackgroundResource(2130837764);
				requestText.setText(LocaleManager.localize("requestRejected"));
			}
		});	
	}
	
	final void setOutgoingRequestBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideButtons(false, true, false);
				progressBar.setVisibility(View.GONE);
				requestText.setVisibility(View.VISIBLE);
				setBackgroundResource(2130837762);
				requestText.setText(LocaleManager.localize(("requestPending")));
			}
		});	
	}
	
	final void setProgressBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideButtons(true, true, true);
				progressBar.setVisibility(View.VISIBLE);
				requestText.setVisibility(View.GONE);
				setBackgroundResource(2130837762);
			}
		});	
	}
	
	private void townNameInitialize(){
		townNamePlace = new LinearLayout(BigBusinessActivity.getInstance());
		townNamePlace.setGravity(Gravity.CENTER_VERTICAL);
		townNamePlace.setOrientation(LinearLayout.HORIZONTAL);
		town = new TextView(BigBusinessActivity.getInstance());
		town.setTextColor(Color.rgb(199, 66, 65));
		town.setText(LocaleManager.localize("playerTownNameInfoField") + " ");
		town.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		town.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		townNamePlace.addView(town);
		townNameText = new TextView(BigBusinessActivity.getInstance());
		townNameText.setTextColor(Color.rgb(85, 103, 133));		
		townNameText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		townNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		townNameText.setGravity(Gravity.CENTER);
		townNamePlace.addView(townNameText,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		data.addView(townNamePlace,LayoutParams.WRAP_CONTENT,height/3);	
	}
	
	
	private void visitButtonInitialize() {
		visitLayout = new LinearLayout(BigBusinessActivity.getInstance());
		visitLayout.setOrientation(LinearLayout.VERTICAL);
		visitLayout.setGravity(Gravity.CENTER);
		visitButton = new ImageView(BigBusinessActivity.getInstance());
		try {
			visitButton.setImageBitmap(decodeAsset("UI/images/friends/visit.png"));
		} catch (Exception e) {	Log.e("Error", "Could not able to set visit ico", e);	}
		float ratio = ((float) visitButton.getDrawable().getIntrinsicHeight())/visitButton.getDrawable().getIntrinsicWidth();
		visitLayout.addView(visitButton,(int)(0.7*height),(int)(0.7*height*ratio));
		visitLabel = new TextView(BigBusinessActivity.getInstance());
		visitLabel.setTextColor(Color.rgb(223, 161, 80));
		visitLabel.setText(LocaleManager.localize("visit"));
		visitLabel.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		visitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.2F*height);
		visitLabel.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		linParams.topMargin = -height/15;
		visitLayout.addView(visitLabel,linParams);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = (int)(height*0.7*3.3);
		addView(visitLayout,params);	
		visitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0) {
					if(BigBusinessActivity.getInstance().getFriendSession() == null){
						BigBusinessActivity.getInstance();
						BigBusinessActivity.closeAllWindows();
						FriendsApi.showFriend(currentFriend);
					}	
				}					
			}
		});
	}
	
	public UserProfile getFriend(){
		return currentFriend;
	}
	
	public void updateByFriend(final UserProfile newFriend) {
		this.currentFriend = newFriend;
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				try {
					IncomingRequestBox.this.avatar.setImageBitmap(decodeAsset(Avatar.values()[newFriend.avatar].getPath()));
				} catch (IOException e) {
					Log.e("Error", "Unable to set avatar. ",e);
				}
				IncomingRequestBox.this.level.setText(String.valueOf(newFriend.level));
				IncomingRequestBox.this.townNameText.setText(newFriend.cityName);
				IncomingRequestBox.this.mayorName.setText(newFriend.userName);
				IncomingRequestBox.this.likesCount.setText(String.valueOf(newFriend.likeCount));
				IncomingRequestBox.this.mAchText.setText(String.valueOf(newFriend.getPoints()));
				switch (FriendsManagementWindow.getInstance().getActiveTab()) {
					case 0:
						if(FriendsWindowData.progress.containsKey(newFriend.login)) {
							setProgressBox();
						} else {
							if(FriendsWindowData.added.containsKey(newFriend.login)) {
								setAddedBox();
							} else {
								setIncomingRequestBox();
							}
						}
						break;
					case 1:
						if(FriendsWindowData.progress.containsKey(newFriend.login)) {
							setProgressBox();
						} else {
							if(newFriend.hasPassedTime() && newFriend.status != 1) {
								if(newFriend.hasStatus11())
									setNewOutgoingRequestAcceptBox();
								if(newFriend.hasStatus21())
									setNewOutgoingRequestRejectBox();
							} else {
								setOutgoingRequestBox();
							}
						}
						break;
				}
				
			}
		});		
	}
	
	private static Bitmap decodeAsset(String path) throws IOException {
		InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
