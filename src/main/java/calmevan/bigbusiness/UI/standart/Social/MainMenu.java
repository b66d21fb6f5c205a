/*
 * Builds the first page of the social window: a background panel with three MainSocialMenuBox
 * entries, plus a footer text. Each box gets a Runnable that switches SocialWindow's shared view
 * animator to a fixed child, 1 to 3. The indices here must therefore match the pages held by the
 * animator. The boxes are stacked by top margins computed from the screen height.
 */
package calmevan.bigbusiness.UI.standart.Social;

import android.graphics.Point;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class MainMenu {
	
	/**
	 * socialWindow is final because the box Runnables capture it.
	 */
	public static RelativeLayout initialize(Point size, final SocialWindow socialWindow){
		RelativeLayout mainMenuLayout = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.window_social_main, null);

		RelativeLayout mainMenuBoxesBackground = (RelativeLayout)mainMenuLayout.findViewById(R.id.windowSocialMainMenuBoxesBackground);
		TextView mainMenuTextBottom = (TextView)mainMenuLayout.findViewById(R.id.windowSocialMainMenuTextBottom);
		
		boxesBackgroundInitialize(size, mainMenuBoxesBackground);
		bottomTextInitialize(size, mainMenuTextBottom);
		addBoxes(size, mainMenuBoxesBackground, socialWindow);
		return mainMenuLayout;
	}
	
	private static void boxesBackgroundInitialize(Point size, RelativeLayout mainMenuBoxesBackground){
		// At 1280x720 the panel is 1062 by 504 px, with a 36 px top margin.
		mainMenuBoxesBackground.getLayoutParams().height = (int) (0.7 * size.y);
		mainMenuBoxesBackground.getLayoutParams().width = (int) (0.83 * size.x);
		((RelativeLayout.LayoutParams)mainMenuBoxesBackground.getLayoutParams()).setMargins(0, (int)(0.05 * size.y), 0, 0);
	}

	private static void bottomTextInitialize(Point size, TextView mainMenuTextBottom){
		mainMenuTextBottom.setText(LocaleManager.localize("InviteFooter"));
		mainMenuTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.035f * size.y);
		mainMenuTextBottom.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
	}
	
	private static void addBoxes(Point size, RelativeLayout mainMenuBoxesBackground, final SocialWindow socialWindow){
		// Each box sits at n times margin plus (n - 1) times 0.2 * size.y from the panel's top,
		// where n counts from 1. At size.y 720 the margin is 10, so the tops are 10, 164 and 318.
		int margin = (int) (0.015 * size.y);
		
		// Gift code opens child 1, code from friend opens child 2, and invite friend opens child
		// 3.
		MainSocialMenuBox boxGiftCode = new MainSocialMenuBox(size, LocaleManager.localize("GiftCode"), LocaleManager.localize("EnterGiftCode"), new Runnable() {
			@Override
			public void run() {
				socialWindow.getViewAnimator().setDisplayedChild(1);
			}
		});
		MainSocialMenuBox boxCodeFromFriend = new MainSocialMenuBox(size, LocaleManager.localize("CodeFromFriend"), LocaleManager.localize("CodeFromFriendText"), new Runnable() {
			@Override
			public void run() {
				socialWindow.getViewAnimator().setDisplayedChild(2);
			}
		});
		MainSocialMenuBox boxInviteFriend = new MainSocialMenuBox(size, LocaleManager.localize("InviteFriendTab"), LocaleManager.localize("InviteFriendTabText"), new Runnable() {
			@Override
			public void run() {
				socialWindow.getViewAnimator().setDisplayedChild(3);
			}
		});
		
		// addView must come first, because it gives the box RelativeLayout.LayoutParams, and the
		// casts below depend on that type.
		mainMenuBoxesBackground.addView(boxGiftCode);
		((RelativeLayout.LayoutParams)boxGiftCode.getLayoutParams()).setMargins(0, margin, 0, 0);
		((RelativeLayout.LayoutParams)boxGiftCode.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

		mainMenuBoxesBackground.addView(boxCodeFromFriend);
		((RelativeLayout.LayoutParams)boxCodeFromFriend.getLayoutParams()).setMargins(0, margin * 2 + (int)(0.2 * size.y), 0, 0);
		((RelativeLayout.LayoutParams)boxCodeFromFriend.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

		mainMenuBoxesBackground.addView(boxInviteFriend);
		((RelativeLayout.LayoutParams)boxInviteFriend.getLayoutParams()).setMargins(0, margin * 3 + (int)(2 * 0.2 * size.y), 0, 0);
		((RelativeLayout.LayoutParams)boxInviteFriend.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
	}
}
