/*
 * Builds one row of a friends list: a framed avatar with a level star and an optional rank badge,
 * mayor and town lines, like and points counters, and action buttons that depend on whether the
 * row was built for the player's own list (visit and delete) or for another list (visit and add).
 * The constructor lays out every view once, and update() binds a UserProfile and then picks one of
 * four display states from the shared FriendsWindowData maps, which are keyed by login. Button
 * handlers put the login into FriendsWindowData.progress before a network request and remove it in
 * the callback, so any row later bound to that login shows the matching state. Callbacks compare
 * mFriend with the profile captured at click time, so a row that has since been rebound to another
 * user is not repainted by an old response.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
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
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.ResponseCallback;
import com.calmevan.network.friends.UserProfile;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;

/**
 * One list row; all child views hang off mMainLayout, and state changes only toggle visibility and
 * layout params on views that already exist.
 */
public class FriendElem extends RelativeLayout{
	ImageView homeIco;
	TextView message;
	RelativeLayout mMainLayout;
    LinearLayout visitButton, deleteButton, sendInviteButton;
    ProgressBar progress;
    
    private RelativeLayout mPhotoLayout;
    private ImageView mPhoto, mLikesImg, mAchIco,rankIco,giftIco;
    private TextView mLevelText,  mMayorTitle, mLandTitle, mMayorText, mLandText, mLikesText, mAchText;
    private RelativeLayout mLevelStar;
    
    /**
     * Profile currently shown; stays null until update() runs, and every click handler reads it at
     * click time.
     */
    UserProfile mFriend;
    /**
     * Chooses between the delete button and the invite button; it must be set before init()
     * because initRight() branches on it.
     */
    boolean mMine;
    /**
     * Row size in pixels; almost every dimension below is a fraction of it, and the state setters
     * reuse it after construction.
     */
    Point mSize; 
    
    /**
     * mMine and mSize are assigned before init() because initRight() reads mMine and initCenter()
     * reads mSize directly.
     */
    public FriendElem(Context context, Point size, boolean mine) {
    	super(context);
    	mMine=mine;
    	mSize=size;
    	init(context, size);
    }
    
    /**
     * Stacks an icon of ico.x by ico.y pixels above a single-line localized label whose text size
     * is given in raw pixels, both centered in a vertical LinearLayout.
     */
    private LinearLayout generateOptionsButton(int pic, String main, Point ico, float size){
    	LinearLayout button=new LinearLayout(BigBusinessActivity.getInstance());
    	button.setOrientation(LinearLayout.VERTICAL);
    	button.setGravity(Gravity.CENTER);
    	ImageView icon=new ImageView(BigBusinessActivity.getInstance());
    	icon.setImageResource(pic);
    	button.addView(icon, ico.x, ico.y);
    	
    	TextView label=new TextView(BigBusinessActivity.getInstance());
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		label.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		label.setTextColor(0xFFC74241);
		label.setText(LocaleManager.localize(main));
		label.setGravity(Gravity.CENTER);
		label.setMaxLines(1);
		
		button.addView(label);
		return button;
    }
    
    /**
     * Indexes the Avatar enum by number and decodes that asset; an out-of-range index or a missing
     * asset is caught and yields null, and the stream is closed in finally even if decoding
     * throws.
     */
    public static Bitmap getAvatar(int number){
    	Bitmap avatar;
		try {
			AssetManager assetManager = BigBusinessActivity.getInstance().getAssets();
			InputStream in=assetManager.open(Avatar.values()[number].getPath());
			try {
				avatar=BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			avatar=null;
		}
		return avatar;
	}
    
	/**
	 * mMainLayout is added before its params are touched, because addView supplies
	 * RelativeLayout.LayoutParams and that is what the casts below rely on; with size 1000x200 the
	 * side margins are 1 px and the top margin is 10 px.
	 */
	private void init(Context context, Point size) {
		mMainLayout=new RelativeLayout(context);
		addView(mMainLayout);
		mMainLayout.setBackgroundResource(2130837761);
		((RelativeLayout.LayoutParams)mMainLayout.getLayoutParams()).leftMargin=(int) (size.x*0.001f);
		((RelativeLayout.LayoutParams)mMainLayout.getLayoutParams()).rightMargin=(int) (size.x*0.001f);
		((RelativeLayout.LayoutParams)mMainLayout.getLayoutParams()).topMargin=(int) (size.y*0.05f);
		((RelativeLayout.LayoutParams)mMainLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		//Photo
		mPhotoLayout=new RelativeLayout(context);
		// A square photo frame 17% of the row width, so a 1000 px row gives 170 px.
		RelativeLayout.LayoutParams photoLayout=new RelativeLayout.LayoutParams((int) (size.x*0.17f), (int) (size.x*0.17f));
		photoLayout.leftMargin=(int) (size.x*0.003f);
		photoLayout.topMargin=(int) (size.y*0.03f);
		photoLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		photoLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mPhotoLayout.setBackgroundResource(2130837762);
		mPhoto=new ImageView(context);
		mPhotoLayout.addView(mPhoto, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Clipping is turned off on both layouts so that the level star and rank icon, which have
		// negative margins, can draw past the photo frame's edges.
		mPhotoLayout.setClipChildren(false);
		mPhotoLayout.setClipToPadding(false);
		mMainLayout.setClipChildren(false);
		mMainLayout.setClipToPadding(false);
		// Id 1 is the anchor for the RIGHT_OF and ALIGN_TOP rules in initCenter(); ids 1 to 9 and
		// 30 must stay distinct inside mMainLayout.
		mPhotoLayout.setId(1);
		mMainLayout.addView(mPhotoLayout, photoLayout);
		
		//mLevel
		mLevelStar=new RelativeLayout(context);
		mLevelStar.setBackgroundResource(2130837630);
		RelativeLayout.LayoutParams levelBg=new RelativeLayout.LayoutParams((int) (size.x*0.07f), (int) (size.x*0.07f));
		// A negative right margin pushes the star past the frame's right edge, 40 px of a 70 px
		// star on a 1000 px row.
		levelBg.rightMargin=-(int) (size.x*0.04f);
		levelBg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		levelBg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mPhotoLayout.addView(mLevelStar, levelBg);
		mLevelText=new TextView(context);
		mLevelText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		// Text size is a fraction of the row height: a 200 px row gives 38 px.
		mLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.19f));
		mLevelText.setTextColor(0xFFAA0000);
		RelativeLayout.LayoutParams levelText=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		levelText.topMargin=(int) (size.x*0.01f);
		levelText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mLevelStar.addView(mLevelText, levelText);
		
		//rankIco
		rankIco=new ImageView(context);
		RelativeLayout.LayoutParams randIcoParams=new RelativeLayout.LayoutParams((int) (size.x*0.07f), (int) (size.x*0.07f));
		randIcoParams.rightMargin=-(int) (size.x*0.04f);
		// The negative top margin lifts the rank icon above the frame's top edge, mirroring the
		// star at the bottom.
		randIcoParams.topMargin=-(int) (size.x*0.02f);
		randIcoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		randIcoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mPhotoLayout.addView(rankIco, randIcoParams);
		
		// initRight() has to run first, because giftIco in initCenter() anchors to visitButton's
		// id 30.
		initRight(context, size);
		initCenter(context, size);
	}
	
	private void initCenter(Context context, Point size){
		mMayorTitle=new TextView(context);
		// The trailing space keeps the title apart from the value view placed right of it.
		mMayorTitle.setText(LocaleManager.localize("mayor")+" ");
		mMayorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.22f));
		mMayorTitle.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mMayorTitle.setTextColor(0xFFC74241);
		RelativeLayout.LayoutParams mayorTextParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mayorTextParam.addRule(RelativeLayout.RIGHT_OF, mPhotoLayout.getId());
		mayorTextParam.addRule(RelativeLayout.ALIGN_TOP, mPhotoLayout.getId());
		mayorTextParam.leftMargin=(int) (size.x*0.02f);
		mMainLayout.addView(mMayorTitle, mayorTextParam);
		mMayorTitle.setId(2);
		
		mLandTitle=new TextView(context);
		mLandTitle.setText(LocaleManager.localize("playerTownNameInfoField")+" ");
		mLandTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.22f));
		mLandTitle.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mLandTitle.setTextColor(0xFFC74241);
		RelativeLayout.LayoutParams landTextParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The town title sits under the mayor title with the same left edge, so the two titles
		// form one column and their values a second one.
		landTextParam.addRule(RelativeLayout.ALIGN_LEFT, mMayorTitle.getId());
		landTextParam.addRule(RelativeLayout.BELOW, mMayorTitle.getId());
		landTextParam.topMargin=(int) (size.y*0.07f);
		mMainLayout.addView(mLandTitle, landTextParam);
		mLandTitle.setId(3);
		
		mMayorText=new TextView(context);
		mMayorText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mMayorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.22f));
		mMayorText.setTextColor(0xFF556785);
		mMayorText.setMaxLines(1);
		// Caps each value at 45% of the row width on one line; update() narrows this to 37.5%
		// whenever the gift icon is shown.
		mMayorText.setMaxWidth((int) (size.x*0.45));
		RelativeLayout.LayoutParams mayorTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mayorTextParams.addRule(RelativeLayout.RIGHT_OF, mMayorTitle.getId());
		mayorTextParams.addRule(RelativeLayout.ALIGN_TOP, mMayorTitle.getId());
        mMainLayout.addView(mMayorText, mayorTextParams);
        mMayorText.setId(4);
        
        mLandText=new TextView(context);
        mLandText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mLandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.22f));
		mLandText.setTextColor(0xFF556785);
		mLandText.setMaxLines(1);
		mLandText.setMaxWidth((int) (size.x*0.45));
		RelativeLayout.LayoutParams landTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		landTextParams.addRule(RelativeLayout.RIGHT_OF, mLandTitle.getId());
		landTextParams.addRule(RelativeLayout.ALIGN_TOP, mLandTitle.getId());
        mMainLayout.addView(mLandText, landTextParams);
        mLandText.setId(5);
        
        mLikesImg=new ImageView(context);
        mLikesImg.setImageResource(2130837583);
        RelativeLayout.LayoutParams likesParams=new RelativeLayout.LayoutParams((int) (size.y*0.3f), (int) (size.y*0.3f));
        likesParams.addRule(RelativeLayout.BELOW, mLandTitle.getId());
        likesParams.addRule(RelativeLayout.ALIGN_LEFT, mMayorTitle.getId());
        likesParams.topMargin=(int) (size.y*0.07f);
		mMainLayout.addView(mLikesImg, likesParams);
		mLikesImg.setId(6);
		
		mLikesText=new TextView(context);
		mLikesText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mLikesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.2f));
		mLikesText.setTextColor(0xFFBB6531);
		RelativeLayout.LayoutParams likesTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		likesTextParams.topMargin=(int) (size.y*0.03f);
		likesTextParams.addRule(RelativeLayout.RIGHT_OF, mLikesImg.getId());
		likesTextParams.addRule(RelativeLayout.ALIGN_TOP, mLikesImg.getId());
		mMainLayout.addView(mLikesText, likesTextParams);
		mLikesText.setId(7);
		
		mAchIco=new ImageView(context);
        mAchIco.setImageResource(2130837516);
        RelativeLayout.LayoutParams achParams=new RelativeLayout.LayoutParams((int) (size.y*0.3f), (int) (size.y*0.3f));
        achParams.addRule(RelativeLayout.BELOW, mLandTitle.getId());
        // The points icon is placed right of the likes text, so it shifts with the width of the
        // like count.
        achParams.addRule(RelativeLayout.RIGHT_OF, mLikesText.getId());
        achParams.topMargin=(int) (size.y*0.07f);
		mMainLayout.addView(mAchIco, achParams);
		mAchIco.setId(8);
		
		mAchText=new TextView(context);
		mAchText.setText("500");
		mAchText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		mAchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.2f));
		mAchText.setTextColor(0xFFBB6531);
		RelativeLayout.LayoutParams achTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		achTextParams.topMargin=(int) (size.y*0.03f);
		achTextParams.addRule(RelativeLayout.RIGHT_OF, mAchIco.getId());
		// The points text is aligned to the likes icon's top so both counters sit on the same
		// line.
		achTextParams.addRule(RelativeLayout.ALIGN_TOP, mLikesImg.getId());
		mMainLayout.addView(mAchText, achTextParams);
		mAchText.setId(9);
        
		//invitation sent
		message=new TextView(BigBusinessActivity.getInstance());
		message.setText(LocaleManager.localize("invitationSent"));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size.y*0.2f));
		message.setTextColor(0xFFC74241);
		message.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		message.setVisibility(GONE);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_TOP, mLikesText.getId());
		params.rightMargin=mSize.x/5;
		mMainLayout.addView(message, params);
		
		
		// Spinner shown only by setProgressBox() while a request for this login is pending.
		progress=new ProgressBar(BigBusinessActivity.getInstance());
		progress.setVisibility(GONE);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams((int) (size.x*0.1f), (int) (size.x*0.1f));
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin=(int) (size.x*0.1f);
		mMainLayout.addView(progress, lp);
		
		homeIco=new ImageView(BigBusinessActivity.getInstance());
		// If the asset cannot be opened the stack trace is printed and homeIco is left without a
		// drawable.
		try {
			InputStream in=BigBusinessActivity.getInstance().getAssets().open("UI/images/tabs/icons/ico_build.png");
			try {
				homeIco.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeStream(in)));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The height is a third of the row height and the width comes from GlobalUtils.resizeView
		// given the drawable, zero width and that height.
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(GlobalUtils.resizeView(homeIco.getDrawable(), 0, mSize.y/3).x, mSize.y/3);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mMainLayout.addView(homeIco, params2);
		
		
		// The gift icon sits left of the visit button, aligned with its top; update() decides
		// whether it is visible.
		giftIco=new ImageView(getContext());
		giftIco.setImageResource(2130837538);
		RelativeLayout.LayoutParams giftParam=new RelativeLayout.LayoutParams((int) (size.x*0.11f),(int) (size.x*0.11f));
		giftParam.addRule(RelativeLayout.ALIGN_TOP, visitButton.getId());
		giftParam.addRule(RelativeLayout.LEFT_OF, visitButton.getId());
		giftParam.rightMargin=(int) (size.x*0.001);
		giftParam.topMargin+=(int) (size.x*0.005);
		mMainLayout.addView(giftIco, giftParam);
	}
	
	private void initRight(Context context, Point size){
		// The visit button is created for every row; its icon is 12% of the row width square and
		// its label 15% of the row height.
		visitButton=generateOptionsButton(2130837783, "visit", new Point((int) (size.x*0.12f), (int) (size.x*0.12f)), size.y*0.15f);
		visitButton.setId(30);
    	RelativeLayout.LayoutParams visitLp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	visitLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	visitLp.topMargin=(int) (size.y*0.1);
		visitLp.rightMargin=(int) (size.x*0.17f);
		mMainLayout.addView(visitButton, visitLp);
		
		visitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is ignored when getNetworkTypeChecked() is 0 or getFriendSession()
				// returns non-null.
				if (BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0)return;
				if (BigBusinessActivity.getInstance().getFriendSession() != null)return;
				BigBusinessActivity.getInstance().closeAllWindows();
				// Opens whichever profile update() bound last, not the one shown at construction.
				FriendsApi.showFriend(mFriend);
			}
		});
		
		// Own-list rows move the visit button to 13% to leave room for the delete button at the
		// far right; other rows keep it at 17%, beside the invite button.
		if (mMine){
			((RelativeLayout.LayoutParams)visitButton.getLayoutParams()).rightMargin=(int) (size.x*0.13f);
	    	// An empty label makes the delete button icon-only, in a fixed column 12% of the row
	    	// width.
	    	deleteButton=generateOptionsButton(2130837558, "", new Point((int) (size.x*0.08f), (int) (size.x*0.08f)), size.y*0.15f);
	    	RelativeLayout.LayoutParams deleteLp=new RelativeLayout.LayoutParams((int)(size.x*0.12), LayoutParams.WRAP_CONTENT);
	    	deleteLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	deleteLp.topMargin=(int) (size.y*0.13);
			deleteLp.rightMargin=(int) (size.x*0.01f);
			mMainLayout.addView(deleteButton, deleteLp);
			deleteButton.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0)return;
					// Captured in a final local so the dialog and the network callbacks act on the
					// profile that was clicked even if the row is rebound meanwhile.
					final UserProfile friend=mFriend;
					CustomWindow.create(LocaleManager.localize("attention"),
							LocaleManager.localize("deleteFriend"), 
							CustomWindowButton.createList(CustomWindowButton.OK(LocaleManager.localize("Yes")),
							CustomWindowButton.CANCEL(LocaleManager.localize("No"))), 
							new CustomWindowHandler() {
								public void tap(int currentButton) {
									// 0 is taken as the first button in the list, the Yes button;
									// any other choice does nothing.
									if (currentButton == 0){
										// Marks the login as pending before the request, so
										// update() on any row bound to this login shows the
										// spinner.
										FriendsWindowData.progress.put(friend.login, friend);
										setProgressBox();
										FriendsApi.removeFriend(friend.userId, new ResponseCallback() {
											@Override
											public void onFailed(String error) {
												FriendsWindowData.progress.remove(friend.login);
												// Reference comparison: the row is reset only if it
												// still shows the same profile object.
												if (mFriend == friend) setSimpleBox();
											}
											@Override
											public void onResponse(Object response) {
												// The login is recorded as deleted before it leaves
												// the pending map.
												FriendsWindowData.deleted.put(friend.login, friend);
												FriendsWindowData.progress.remove(friend.login);
												// Adapter changes are posted to the UI thread; the
												// parent check skips the update when the row is no
												// longer inside a ListView, and the cast expects
												// that list's adapter to be a FriendAdapter.
												BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (getParent() instanceof ListView) {
															((FriendAdapter) ((ListView)getParent()).getAdapter()).remove(friend);
															((FriendAdapter) ((ListView)getParent()).getAdapter()).notifyDataSetChanged();
														}
													}
												});
												
											}
										});
									}
								}});
				}
			});
		}
		else {
			((RelativeLayout.LayoutParams)visitButton.getLayoutParams()).rightMargin=(int) (size.x*0.17f);
	    	// Rows outside the player's own list get an add button 14% of the row width wide at
	    	// the far right.
	    	sendInviteButton=generateOptionsButton(2130837694, "addToFriends", new Point((int) (size.x*0.12f), (int) (size.x*0.12f)), size.y*0.15f);
	    	RelativeLayout.LayoutParams sendInviteLp=new RelativeLayout.LayoutParams((int)(size.x*0.14), LayoutParams.WRAP_CONTENT);
	    	sendInviteLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	sendInviteLp.topMargin=(int) (size.y*0.1);
	    	sendInviteLp.rightMargin=(int) (size.x*0.01f);
			mMainLayout.addView(sendInviteButton, sendInviteLp);
			
			sendInviteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0)return;
					final UserProfile friend=mFriend;
					// Same pending marker as for deletion, set before the request so a rebound row
					// still shows the spinner.
					FriendsWindowData.progress.put(friend.login, friend);
					setProgressBox();
					FriendsApi.inviteFriend(friend.login, new ResponseCallback() {
						@Override
						public void onFailed(String error) {
							if (mFriend == friend) setSimpleBox();
							FriendsWindowData.progress.remove(friend.login);
						}
						@Override
						public void onResponse(Object response) {
							// On success the row shows the sent state only if it still holds this
							// profile; sendInvite makes later binds of the login show that state
							// too.
							if (mFriend == friend) setAddedBox();
							FriendsWindowData.progress.remove(friend.login);
							FriendsWindowData.sendInvite.put(friend.login, friend);
						}});
				}
			});
		}
	}
	
	/**
	 * Each state setter posts its work with runOnUiThread, so it may be called from network
	 * callbacks; here the invite button is gone and the visit button moves to 1% from the right.
	 */
	final void setAddedBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new  Runnable() {
			@Override
			public void run() {
				mMainLayout.setBackgroundResource(2130837762);
				message.setVisibility(View.VISIBLE);
				visitButton.setVisibility(View.VISIBLE);
				sendInviteButton.setVisibility(GONE);
				progress.setVisibility(View.GONE);
				homeIco.setVisibility(GONE);
				
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)visitButton.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    	params.topMargin=(int) (mSize.y*0.1);
		    	params.rightMargin=(int) (mSize.x*0.01f);
			}
		});
	}
	
	/**
	 * State for the player's own profile: a different background, actions hidden with INVISIBLE so
	 * they keep their space, and the home icon shown.
	 */
	private void setMeBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMainLayout.setBackgroundResource(2130837765);
				message.setVisibility(View.INVISIBLE);
				visitButton.setVisibility(View.INVISIBLE);
				deleteButton.setVisibility(INVISIBLE);
				progress.setVisibility(View.INVISIBLE);
				homeIco.setVisibility(View.VISIBLE);
				
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)visitButton.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    	params.topMargin=(int) (mSize.y*0.1);
		    	params.rightMargin=(int) (mSize.x*0.01f);
			}});
	}
	
	/**
	 * Hides the visit button and whichever action button this row has, chosen by mMine, and shows
	 * the spinner in their place.
	 */
	final void setProgressBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new  Runnable() {
			@Override
			public void run() {
				mMainLayout.setBackgroundResource(2130837762);
				message.setVisibility(View.INVISIBLE);
				visitButton.setVisibility(View.INVISIBLE);
				if (mMine)
					deleteButton.setVisibility(INVISIBLE);
				else
					sendInviteButton.setVisibility(INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				homeIco.setVisibility(GONE);
			}
		});
	}
	
	/**
	 * Restores the normal layout, resetting visit button params that setAddedBox() or setMeBox()
	 * may have moved.
	 */
	final void setSimpleBox(){
		BigBusinessActivity.getInstance().runOnUiThread(new  Runnable() {
			@Override
			public void run() {
				mMainLayout.setBackgroundResource(2130837762);
				message.setVisibility(View.GONE);
				visitButton.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				homeIco.setVisibility(GONE);
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)visitButton.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    	params.topMargin=(int) (mSize.y*0.1);
		    	params.rightMargin=(int) (mSize.x*0.17f);
				// A userId of -1 hides the delete button and puts the visit button at 1%;
				// otherwise the visit button sits at 13% beside the delete button, 130 px and 10
				// px from the right on a 1000 px row.
				if (mMine){
					if (mFriend.userId==-1){
						deleteButton.setVisibility(View.GONE);
						((RelativeLayout.LayoutParams)visitButton.getLayoutParams()).rightMargin=(int) (mSize.x*0.01f);
					}
					else{
						deleteButton.setVisibility(View.VISIBLE);
						((RelativeLayout.LayoutParams)visitButton.getLayoutParams()).rightMargin=(int) (mSize.x*0.13f);
						RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams)deleteButton.getLayoutParams();
						params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params2.topMargin=(int) (mSize.y*0.13);
						params2.rightMargin=(int) (mSize.x*0.01f);
					}
				}
				else {
					// Other-list rows re-show the invite button, which setProgressBox() or
					// setAddedBox() may have hidden.
					sendInviteButton.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params3=(RelativeLayout.LayoutParams)sendInviteButton.getLayoutParams();
			    	params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    	params3.topMargin=(int) (mSize.y*0.1);
			    	params3.rightMargin=(int) (mSize.x*0.01f);
				}
			}
		});
	}
	
	/**
	 * Rebinds the row: sets the texts, the rank badge and gift icon, then the state; the setters
	 * run later on the UI thread.
	 */
	public void update(UserProfile friend){
		mFriend=friend;
		Bitmap avatar=getAvatar(mFriend.avatar);
		// When getAvatar() returns null the photo keeps whatever bitmap it had before.
		if (avatar!=null) mPhoto.setImageBitmap(avatar);
		
		mLikesText.setText(mFriend.likeCount+"");
		mLevelText.setText(mFriend.level+"");
		mMayorText.setText(mFriend.userName+"");
		mLandText.setText(mFriend.cityName+"");
		mAchText.setText((mFriend.getPoints())+"");
		
		// extra values 1, 2 and 3 each choose a badge image; any other value hides the badge and
		// frees its space.
		switch (mFriend.extra){
		case 1:
			rankIco.setImageResource(2130837562);
			rankIco.setVisibility(View.VISIBLE);
			break;
		case 2:
			rankIco.setImageResource(2130837752);
			rankIco.setVisibility(View.VISIBLE);
			break;
		case 3:
			rankIco.setImageResource(2130837778);
			rankIco.setVisibility(View.VISIBLE);
			break;
		default:
			rankIco.setVisibility(View.GONE);
			break;
		}
		
		// The gift icon appears only in own-list rows for profiles whose canBeLiked() is true and
		// that are not the current player; the value columns then shrink from 450 to 375 px on a
		// 1000 px row to make room.
		if (mMine && mFriend.canBeLiked() && !mFriend.login.equals(FriendsManager.getLogin())){
			giftIco.setVisibility(View.VISIBLE);
			mMayorText.setMaxWidth( (int) (mSize.x*0.375));
			mLandText.setMaxWidth( (int) (mSize.x*0.375));
		}
		else {
			giftIco.setVisibility(View.GONE);
			mMayorText.setMaxWidth( (int) (mSize.x*0.45));
			mLandText.setMaxWidth( (int) (mSize.x*0.45));
		}
		
		// Priority order: a pending request wins over a sent invite, which wins over the player's
		// own profile; a login found in both maps shows the spinner.
		if (FriendsWindowData.progress.containsKey(mFriend.login))
			setProgressBox();
		else if (FriendsWindowData.sendInvite.containsKey(mFriend.login))
			setAddedBox();
		else if (mFriend.login.equals(FriendsManager.getLogin()))
			setMeBox();
		else 
			setSimpleBox();
	    // Requested because the max widths and visibilities changed above.
	    requestLayout();
	}
}
