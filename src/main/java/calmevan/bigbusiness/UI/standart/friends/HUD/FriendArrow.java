/*
 * A clickable friend marker that shows a friend's avatar with a level badge overlapping one lower
 * corner. The isRight flag mirrors the whole layout: it picks the background and decides which
 * side the avatar and badge sit on. The constructor builds the view in a fixed order, and update
 * later fills the avatar and level from a profile and stores it for the click handler. Tapping
 * opens the stored friend, but only when the activity's network check is non-zero.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.UserProfile;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.sound.SoundManager;

public class FriendArrow extends RelativeLayout {

	private boolean isRight;
	
	private RelativeLayout levelIco;

	private ImageView avatar;
	
	private TextView level;
	
	UserProfile friend;
	
	public FriendArrow(boolean isRight) {
		super(BigBusinessActivity.getInstance());
		this.isRight = isRight;
		this.selfInitialize();
		// The avatar must be created before the badge, because levelInitialize aligns the badge
		// using avatar.getId().
		this.avatarInitialize();
		this.levelInitialize();
		this.listenersInitialize();
	}
	
	private void avatarInitialize()
	{
		avatar = new ImageView(BigBusinessActivity.getInstance());
		// The id only needs to be unique inside this layout, so that the badge's ALIGN_* rules can
		// anchor to the avatar.
		avatar.setId(90);
		LayoutParams params;
		
		// The avatar is a square 0.7 of the default button width. For example, a width of 100
		// gives a 70px avatar with an 11px top margin and a 15px side margin.
		params = new LayoutParams((int)(HudData.getInstance().getDefaultButtonSize().x*0.7), 
				(int)(HudData.getInstance().getDefaultButtonSize().x*0.7));
		
		params.topMargin = (int)(HudData.getInstance().getDefaultButtonSize().x*0.11);
		
		// For a right arrow the avatar sits at the left edge. Otherwise it is pinned to the right
		// edge with the same margin, as a mirror image.
		if (isRight)
		{
			params.leftMargin = (int)(HudData.getInstance().getDefaultButtonSize().x*0.15);
		}
		else
		{
			params.addRule(ALIGN_PARENT_RIGHT);
			params.rightMargin = (int)(HudData.getInstance().getDefaultButtonSize().x*0.15);
		}
		
		addView(avatar, params);
	}

	private void levelInitialize()
	{
		levelIco = new RelativeLayout(BigBusinessActivity.getInstance());
		levelIco.setBackgroundResource(2130837630);
		
		level = new TextView(BigBusinessActivity.getInstance());
		level.setTextColor(0xffb76132);
		level.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		level.setTextSize(TypedValue.COMPLEX_UNIT_PX, HudData.getInstance().getDefaultButtonSize().y / 5);
		level.setGravity(Gravity.CENTER);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This centres the text inside the badge, which is y/2.5 tall. With y = 100 the margin is
		// (50 - 40) / 2 = 5px.
		params.topMargin = (int) (((HudData.getInstance().getDefaultButtonSize().y / 2 
				- HudData.getInstance().getDefaultButtonSize().y / 2.5) / 2));
		levelIco.addView(level,params);
		
		params = new LayoutParams((int)(HudData.getInstance().getDefaultButtonSize().y / 2.5), 
				(int)(HudData.getInstance().getDefaultButtonSize().y / 2.5));
		params.addRule(RelativeLayout.ALIGN_BOTTOM,avatar.getId());
		// The negative margins push the badge y/7 past the avatar's bottom and side edge, so it
		// overlaps the avatar's corner instead of sitting inside it.
		params.bottomMargin = - HudData.getInstance().getDefaultButtonSize().y / 7;
		
		if (isRight)
		{
			params.addRule(RelativeLayout.ALIGN_RIGHT,avatar.getId());
			params.rightMargin = - HudData.getInstance().getDefaultButtonSize().y / 7;
		}
		else
		{
			params.addRule(RelativeLayout.ALIGN_LEFT,avatar.getId());
			params.leftMargin = - HudData.getInstance().getDefaultButtonSize().y / 7;
		}
		
		addView(levelIco,params);
	}
	
	private void listenersInitialize()
	{
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When getNetworkTypeChecked returns 0, a tap does nothing: no sound plays and no
				// window changes.
				if((BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0))
				{
					SoundManager.loadSound(calmevan.bigbusiness.sound.SoundEffect.CLICK);
					BigBusinessActivity.getInstance().closeAllWindows();
					// This passes whichever profile update stored most recently.
					FriendsApi.showFriend(friend);
				}
			}
		});
	}
	
	private void selfInitialize()
	{
		if (isRight)
			setBackgroundResource(2130837572);
		else
			setBackgroundResource(2130837571);
	}

	/**
	 * The profile is stored even when it is null. In that case the views are left as they were, so
	 * the previous level and avatar stay on screen.
	 */
	public void update(UserProfile profile) {
		this.friend = profile;
		if (profile != null)
		{
			level.setText(String.valueOf(profile.level));
			// The profile's avatar field is used as an ordinal into the Avatar enum.
			avatar.setImageBitmap(Avatar.values()[profile.avatar].getBitmap());
		}
	}
}
