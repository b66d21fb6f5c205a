/*
 * A friend-list row: on the left, a square avatar box with a level badge and rank icon overlapping
 * its edges; to its right, a column listing town name, mayor name, and a likes/points line. A home
 * icon and a gift icon share the bottom-right corner. Every size is derived from height, so
 * heightCalculate runs before any view is built. The data column must exist before the three field
 * initializers add their rows, and the order they are called in sets the top-to-bottom order.
 * updateByFriend fills all the views from a profile on the UI thread. It picks a background
 * depending on whether the profile is the logged-in user, the friend currently shown in the
 * session, or someone else, then rebinds the click listener to match.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.UserProfile;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class FriendBox extends RelativeLayout {
	/**
	 * This becomes avatarBox's id, which is the anchor that the data column's RIGHT_OF, ALIGN_TOP
	 * and ALIGN_BOTTOM rules refer to.
	 */
	private int AVATAR_ID = 1;
	private RelativeLayout avatarBox;
	private ImageView likesIco;
	TextView likesCount;
	private LinearLayout infoPlace;
	TextView level;
	private RelativeLayout levelIco;
	private TextView mayor;
	private LinearLayout mayorPlace;
	TextView mayorName;
	private TextView town;
	private LinearLayout townNamePlace;
	TextView townNameText;
	ImageView giftIco;

	TextView mAchText;
	private ImageView mAchIco;
	private int height;
	private LinearLayout data;
	ImageView avatar;
	ImageView rank;
	ImageView homeIco;
	private TextView achievementsPointsCount;
	private ImageView achievementsPointIco;

	public FriendBox(Context context) {
		super(context);

		// Clipping is turned off here and in avatarBox because the badge and rank use negative
		// margins and draw outside their parent's bounds.
		this.setClipChildren(false);
		this.setClipToPadding(false);

		// This must come first, because every initializer below reads height.
		heightCalculate();
		
		avatarInitialize();
		
		// The column is created before its rows are added. The calls that follow stack town, then
		// mayor, then the info line, from top to bottom.
		dataLayoutInitialize();
		townNameInitialize();
		mayorFieldInitialize();
		infoFieldInitialize();
		// Home and gift icons are both pinned to the bottom-right. Once updateByFriend has run, at
		// most one of them is visible.
		homeIcoInitialize();
		giftIcoInitialize();
		
	}

	private void avatarInitialize()
	{
		avatarBox = new RelativeLayout(BigBusinessActivity.getInstance());
		avatarBox.setBackgroundResource(2130837761);
		avatarBox.setClipChildren(false);
		avatarBox.setClipToPadding(false);
		avatarBox.setId(AVATAR_ID);
		
		avatar = new ImageView(BigBusinessActivity.getInstance());
		
		RelativeLayout.LayoutParams params = 
				new LayoutParams((int)(height * 0.9), (int)(height * 0.9));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		avatarBox.addView(avatar,params);
		
		levelIco = new RelativeLayout(BigBusinessActivity.getInstance());
		levelIco.setBackgroundResource(2130837630);
		LayoutParams lparams = new LayoutParams(height / 2, height / 2);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The badge is half of height and sticks out past the bottom-right corner. With height 80
		// it is 40px, with a right margin of (int)(-18.6) = -18 and a bottom margin of -(80/7) =
		// -11.
		lparams.rightMargin = (int)(- height / 4.3);
		lparams.bottomMargin = - height / 7;
		avatarBox.addView(levelIco,lparams);
		
		level = new TextView(BigBusinessActivity.getInstance());
		level.setTextColor(0xffb76132);
		level.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		level.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
		level.setGravity(Gravity.CENTER);
		LayoutParams labelParams;
		labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This roughly centres the level text in the badge. With height 80, (40 - 26) / 2 = 7px.
		labelParams.topMargin = (height / 2 - height / 3) / 2;
		levelIco.addView(level,labelParams);
		
		rank = new ImageView(BigBusinessActivity.getInstance());
		lparams = new LayoutParams(height / 2, height / 2);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparams.rightMargin = (int)(- height / 4.5);
		// The rank icon overlaps the top-right corner. With height 80, the margins are -17 on the
		// right and -13 on the top.
		lparams.topMargin = - height / 6;
		avatarBox.addView(rank,lparams);
		
		
		addView(avatarBox,height,height);
	}
	
	private void dataLayoutInitialize()
	{
		data = new LinearLayout(BigBusinessActivity.getInstance());
		data.setOrientation(LinearLayout.VERTICAL);
		data.setWeightSum(9);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, AVATAR_ID);
		params.addRule(RelativeLayout.ALIGN_TOP, AVATAR_ID);
		params.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
		// The column is stretched to the avatar box's top and bottom and is offset by height/9
		// (8px at height 80).
		params.leftMargin = height / 9;
		addView(data,params);
	}
	
	private void giftIcoInitialize()
	{
		giftIco = new ImageView(getContext());
		giftIco.setImageResource(2130837591);
		LayoutParams params = new LayoutParams(height / 2, height / 2);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(giftIco,params);
	}
	
	private void heightCalculate()
	{
		int displayHeight = 0;
		displayHeight = BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay().getHeight();
		
		// Displays up to 480px tall get one sixth of their height (480 gives 80, 320 gives 53).
		// Taller displays use a fixed 80, so height never exceeds 80.
		if (displayHeight <=480)
			height = displayHeight / 6;
		else
			height = 80;
			
	}
	
	private void homeIcoInitialize()
	{
		homeIco = new ImageView(BigBusinessActivity.getInstance());
		homeIco.setVisibility(INVISIBLE);
		try {
			// The stream is closed in finally even if decoding throws. An IOException is printed
			// and construction carries on.
			InputStream in = BigBusinessActivity.getInstance().getAssets().open("UI/images/tabs/icons/ico_build.png");
			try {
				homeIco.setImageBitmap(BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {e.printStackTrace();}
		// The icon's height is scaled by the bitmap's intrinsic aspect ratio so it keeps its shape
		// at a width of height/2.
		float aspectRatio = (float)homeIco.getDrawable().getIntrinsicHeight()
				/ (float)homeIco.getDrawable().getIntrinsicWidth();
		
		LayoutParams params = new LayoutParams(height / 2, (int)(height / 2 * aspectRatio));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(homeIco,params);
	}
	
	private void infoFieldInitialize()
	{
		infoPlace = new LinearLayout(BigBusinessActivity.getInstance());
		infoPlace.setOrientation(LinearLayout.HORIZONTAL);
		infoPlace.setGravity(Gravity.CENTER_VERTICAL);
		infoPlace.setPadding(height/17, 0, height/17, 0);
		likesIco = new ImageView(BigBusinessActivity.getInstance());
		likesIco.setImageResource(2130837583);
		likesCount = new TextView(BigBusinessActivity.getInstance());
		likesCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		likesCount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		likesCount.setTextColor(0xffbb6531);
		likesCount.setId(999);
		
		// The like icon's width is height/3 (26px at height 80), and its height follows the
		// drawable's aspect ratio. The points icon below uses the same rule.
		float aspectRatio  = (float)likesIco.getDrawable().getIntrinsicHeight()
				/ (float)likesIco.getDrawable().getIntrinsicWidth();
		LayoutParams paramsMargin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoPlace.addView(likesIco,height/3,(int)(height/3*aspectRatio));
		paramsMargin.leftMargin = height/30;
		infoPlace.addView(likesCount,paramsMargin);
		
		mAchIco = new ImageView(getContext());
		mAchIco.setImageResource(2130837516);
		mAchText = new TextView(getContext());
		mAchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		mAchText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		mAchText.setTextColor(0xffbb6531);
		// This text is shown until updateByFriend replaces it with the profile's points.
		mAchText.setText("50");
		
		float aspectRatioAch = (float)mAchIco.getDrawable().getIntrinsicHeight()
				/ (float)mAchIco.getDrawable().getIntrinsicWidth();
		
		infoPlace.addView(mAchIco,height/3,(int)(height/3*aspectRatioAch));
		paramsMargin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsMargin.leftMargin = height/30;
		infoPlace.addView(mAchText,paramsMargin);
		
		// The info row is height/3.1 tall (25px at height 80), which is slightly shorter than the
		// other two rows at height/3 (26px).
		data.addView(infoPlace,LayoutParams.WRAP_CONTENT, (int)(height/3.1));
	}
	
	private void mayorFieldInitialize()
	{
		mayorPlace = new LinearLayout(BigBusinessActivity.getInstance());
		mayorPlace.setGravity(Gravity.CENTER_VERTICAL);
		mayorPlace.setOrientation(LinearLayout.HORIZONTAL);
		mayor = new TextView(BigBusinessActivity.getInstance());
		mayor.setTextColor(0xffc74241);
		// The trailing space separates the localized label from the mayor name, which sits next to
		// it in the same horizontal row.
		mayor.setText(LocaleManager.localize("mayor")+" ");
		mayor.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		mayor.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		mayorPlace.addView(mayor);
		mayorName = new TextView(BigBusinessActivity.getInstance());
		mayorName.setTextColor(0xff556785);
		mayorName.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		mayorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		mayorPlace.addView(mayorName);
		
		data.addView(mayorPlace,LayoutParams.WRAP_CONTENT, height/3);
	}
	
	private void townNameInitialize()
	{
		townNamePlace = new LinearLayout(BigBusinessActivity.getInstance());
		townNamePlace.setGravity(Gravity.CENTER_VERTICAL);
		townNamePlace.setOrientation(LinearLayout.HORIZONTAL);
		town = new TextView(BigBusinessActivity.getInstance());
		town.setTextColor(0xffc74241);
		town.setText(LocaleManager.localize("playerTownNameInfoField")+" ");
		town.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		town.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		townNamePlace.addView(town);
		townNameText = new TextView(BigBusinessActivity.getInstance());
		townNameText.setTextColor(0xff556785);
		townNameText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		townNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/5);
		townNameText.setGravity(Gravity.CENTER);
		townNamePlace.addView(townNameText,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		data.addView(townNamePlace,LayoutParams.WRAP_CONTENT, height/3);
	}
	
	final void updateListeners(final UserProfile friend)
	{
		// A profile whose login matches the logged-in user gets a listener that calls
		// finishLoading on the friend session. Every other profile gets the open-friend listener.
		if (friend.login.equals(FriendsManager.getLogin()))
		{
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BigBusinessActivity.getInstance().getFriendSession().finishLoading();
				}
			});
		}
		else
		{
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				// Taps are ignored while the network check returns 0.
				if((BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0))
				{
					BigBusinessActivity.getInstance().closeAllWindows();
					// Tapping the friend FriendHud is already showing only closes the windows and
					// does not reload that friend.
					if (friend.userId != FriendHud.getInstance().getCurrentFriend().userId)
						FriendsApi.showFriend(friend);
				}
				}
			});
		}
	}
	
	/**
	 * The work is posted with runOnUiThread, so this method can be called from any thread. The
	 * parameter is final so the anonymous Runnable can capture it.
	 */
	public  void updateByFriend(final UserProfile friend)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The gift icon is shown only for a likeable profile that is not the user's own.
				// The own-profile branch below hides it again as well.
				if (friend.canBeLiked() && !friend.login.equals(FriendsManager.getLogin()))
					giftIco.setVisibility(VISIBLE);
				else
					giftIco.setVisibility(GONE);
				
				// The background depends on three cases: the user's own row (which also shows the
				// home icon), the friend currently open in the friend session, or any other
				// friend.
				if (friend.login.equals(FriendsManager.getLogin()))
				{
					setBackgroundResource(2130837765);
					homeIco.setVisibility(VISIBLE);
					giftIco.setVisibility(GONE);
				}
				else if (friend.userId == BigBusinessActivity.getInstance()
						.getFriendSession().getFriend().userId)
				{
					setBackgroundResource(2130837766);
					homeIco.setVisibility(INVISIBLE);
				}
				else
				{
					setBackgroundResource(2130837762);
					homeIco.setVisibility(INVISIBLE);
				}
				
				// An extra value of 1, 2 or 3 picks one of three rank images. Any other value
				// hides the rank but keeps its space, because it uses INVISIBLE rather than GONE.
				switch (friend.extra) {
				case 1:
					rank.setVisibility(VISIBLE);
					rank.setImageResource(2130837784);
					break;
				case 2:
					rank.setVisibility(VISIBLE);
					rank.setImageResource(2130837785);
					break;
				case 3:
					rank.setVisibility(VISIBLE);
					rank.setImageResource(2130837786);
					break;
				default:
					rank.setVisibility(INVISIBLE);
					break;
				}
				avatar.setImageBitmap(Avatar.values()[friend.avatar].getBitmap());
				level.setText(String.valueOf(friend.level));
				townNameText.setText(friend.cityName);
				mayorName.setText(friend.userName);
				likesCount.setText(String.valueOf(friend.likeCount));
				mAchText.setText(String.valueOf(friend.getPoints()));
				// The listener is rebound on every update, so tap behaviour always follows the
				// latest profile shown in this row.
				FriendBox.this.updateListeners(friend);
			}
		});
	}
}
