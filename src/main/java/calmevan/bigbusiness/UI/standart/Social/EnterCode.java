/*
 * Builds one page of the social window, where the player types either a friend's referral code or
 * a gift code; EnterCodeType picks which. initialize inflates the layout, looks up its views and
 * passes them to private setup methods. These size each view as a fraction of the given size and
 * attach click handlers. Pressing send hands the field's text to StatsClient, and the
 * RewardCallback then shows an attention or congratulation window and adds any reward to
 * UserData's two money balances. The back button sets the shared view animator to child 0, and the
 * gift-code variant also shows Facebook and Twitter links.
 */
package calmevan.bigbusiness.UI.standart.Social;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.calmevan.network.facebook.FaceBookManager;
import com.calmevan.network.friends.UserCodes;
import com.calmevan.network.server.RewardCallback;
import com.calmevan.network.server.StatsClient;
import com.calmevan.network.twitter.TwitterManager;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class EnterCode {
	
	/**
	 * Returns the inflated page, sized from size; socialWindow is used only by the back button's
	 * listener.
	 */
	public static RelativeLayout initialize(Point size, EnterCodeType type, SocialWindow socialWindow){
		// Inflating with a null root drops the root's own layout attributes, but the child views
		// still get layout params from the file, and the setup methods below resize those.
		RelativeLayout enterCodeLayout = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.window_social_enter_code, null);
		
		LinearLayout enterCodeBackground = (LinearLayout)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeBackground);
		TextView enterCodeEnterTitle = (TextView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeTextTitle);
		EditText enterCodeEnterField = (EditText)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeEditField);
		RelativeLayout enterCodeSendButton = (RelativeLayout)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeButtonSend);
		StrokeTextView enterCodeSendButtonText = (StrokeTextView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeButtonSendText);
		TextView enterCodeDescriptionText = (TextView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeTextDescription);
		RelativeLayout enterCodeBackButton = (RelativeLayout)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeButtonBack);
		StrokeTextView enterCodeBackButtonText = (StrokeTextView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeButtonBackText);
		ImageView facebookCheck = (ImageView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeFacebookCheck);
		ImageView twitterCheck = (ImageView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeTwitterCheck);
		TextView facebookText = (TextView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeFacebookText);
		TextView twitterText = (TextView)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeTwitterText);
		LinearLayout socialButtons = (LinearLayout)enterCodeLayout.findViewById(R.id.windowSocialEnterCodeSocialButtons);
		
		// The send button receives the edit field so its listener can read the typed code when
		// pressed, not at setup time.
		enterCodeBackgroundInitialize(size, enterCodeBackground);
		textsInitialize(size, type, enterCodeEnterTitle, enterCodeDescriptionText);
		enterCodeFieldInitialize(size, enterCodeEnterField);
		sendButtonInitialize(size, enterCodeEnterField, type, enterCodeSendButton, enterCodeSendButtonText);
		backButtonInitialize(size, enterCodeBackButton, enterCodeBackButtonText, socialWindow);
		facebookButtonInitialize(size, socialButtons, facebookCheck, twitterCheck, facebookText, twitterText, type);
		
		return enterCodeLayout;
	}
	
	private static void enterCodeBackgroundInitialize(Point size, LinearLayout background){
		// Example with size 1280x720: height 432 and width 1062, and the margin line below gives a
		// top margin of 36.
		background.getLayoutParams().height = (int) (0.6 * size.y);
		background.getLayoutParams().width = (int) (0.83 * size.x);
		((RelativeLayout.LayoutParams)background.getLayoutParams()).setMargins(0, (int)(0.05 * size.y), 0, 0);
	}
	
	private static void textsInitialize(Point size, EnterCodeType type, TextView title, TextView descriptionText){
		// Only the two texts depend on the type; the typeface and sizes below are applied in every
		// case.
		switch(type){
			case CODE_FROM_FRIEND:
				title.setText(LocaleManager.localize("EnterCodeIntoField"));
				descriptionText.setText(LocaleManager.localize("EnterCodeDescr2"));
				break;
			case PROMO_CODE:
				title.setText(LocaleManager.localize("EnterGiftCode"));
				descriptionText.setText(LocaleManager.localize("EnterGiftCodeDescr"));
				break;
			default:
		}
		
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		descriptionText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		
		// Sizes are in raw pixels, so they scale with size.y and not with screen density; at 720
		// the title is 32.4 px.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.045f * size.y);
		descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * size.y);
	}
	
	private static void enterCodeFieldInitialize(Point size, EditText enterCodeEnterField){
		enterCodeEnterField.getLayoutParams().height = (int) (size.y * 0.14);
		// size.x / 3.5 is floating-point, so 1280 gives 365.7, which the cast truncates to 365.
		enterCodeEnterField.getLayoutParams().width = (int) (size.x / 3.5);
		enterCodeEnterField.setGravity(Gravity.CENTER);
		enterCodeEnterField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.05f * size.y);
		enterCodeEnterField.setTextColor(-5093818);
		enterCodeEnterField.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
	}
	
	private static void sendButtonInitialize(Point size, final EditText enterCodeEnterField, final EnterCodeType type, RelativeLayout enterCodeSendButton, StrokeTextView enterCodeSendButtonText){
		enterCodeSendButton.getLayoutParams().height = (int) (size.y * 0.12);
		// size.x / 5 is integer division, so 1283 gives 256, the same as 1280.
		enterCodeSendButton.getLayoutParams().width = size.x / 5;
		enterCodeSendButtonText.setTextColor(-13401084);
		enterCodeSendButtonText.setStrokeColor(-1861);
		enterCodeSendButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * size.y);
		enterCodeSendButtonText.setText(LocaleManager.localize("send"));
		enterCodeSendButtonText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		
		enterCodeSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nothing is sent without a network connection
				if(BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0){
					return;
				}
				// Both branches send the field's current text as is, with no trimming or empty
				// check, and react to the answer only inside the callback.
				switch(type){
					case CODE_FROM_FRIEND:
						StatsClient.sendReferralCode(enterCodeEnterField.getText().toString(), new RewardCallback() {
							@Override
							public void check(boolean value, int money1, int money2) {
								// When value is false, only the error window is shown and the
								// amounts are ignored.
								if(!value){
									CustomWindow.createAttention(LocaleManager.localize("ReferrerError"));
								}
								else{
									StringBuilder sb = new StringBuilder();
									
									// Each non-zero reward puts its amount and its icon in place
									// of the @? marker in ReferrerSuccess; when both are present
									// they are joined by the localized And.
									if(money1 != 0 && money2 != 0){
										// The second line replaces @? with 3 minus the number of
										// stored codes, so with one code in UserCodes it shows 2.
										sb.append(LocaleManager.localize("ReferrerSuccess").
													replace("@?", new StringBuilder().
															append(money1).
															append("<img src='images/icons/money1.png'/> ").
															append(LocaleManager.localize("And")).
															append(" ").
															append(money2).
															append("<img src='images/icons/money2.png'/>").
															toString())).
										append("<br>" + LocaleManager.localize("ReferrerSuccessYouHave").
												replace("@?", ""+(3 - UserCodes.getCodes().size())));
										// The reward is added to the current balance, e.g. a
										// balance of 500 with money1 of 100 stores 600.
										UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + money1);
										UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + money2);
									}
									else if(money1 != 0){
										sb.append(LocaleManager.localize("ReferrerSuccess").
													replace("@?", new StringBuilder().
															append(money1).
															append("<img src='images/icons/money1.png'/>").
															toString())).
										append("<br>" + LocaleManager.localize("ReferrerSuccessYouHave").
												replace("@?", ""+(3 - UserCodes.getCodes().size())));
										UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + money1);
									}
									else if(money2 != 0){
										sb.append(LocaleManager.localize("ReferrerSuccess").
													replace("@?", new StringBuilder().
															append(money2).
															append("<img src='images/icons/money2.png'/>").
															toString())).
										append("<br>" + LocaleManager.localize("ReferrerSuccessYouHave").
												replace("@?", ""+(3 - UserCodes.getCodes().size())));
										UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + money2);
									}
									else{
										// A success with both amounts zero gets the error window,
										// and the return skips the congratulation below.
										CustomWindow.createAttention(LocaleManager.localize("ReferrerError"));
										return;
									}
									// Reached only from the three branches that append text, so sb
									// is never empty here.
									CustomWindow.createCongratulation(sb.toString());
								}
							}
						});
						break;
					case PROMO_CODE:
						StatsClient.redeemCode(enterCodeEnterField.getText().toString(), new RewardCallback() {
							@Override
							public void check(boolean value, int money1, int money2) {
								if(!value){
									CustomWindow.createAttention(LocaleManager.localize("IncorrectCode"));
								}
								else{
									// money1 comes first: money2 is shown and credited only when
									// money1 is zero.
									if(money1 != 0){
										CustomWindow.createCongratulation(LocaleManager.localize("gotMoney").
												replace("@?", new StringBuilder().
														append(money1).
														append("<img src='images/icons/money1.png'/>").
														toString()));
										UserData.getInstance().setMoney1Safe(UserData.getInstance().getMoney1() + money1);
									}
									else if(money2 != 0){
										CustomWindow.createCongratulation(LocaleManager.localize("gotMoney").
												replace("@?", new StringBuilder().
														append(money2).
														append("<img src='images/icons/money2.png'/>").
														toString()));
										UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + money2);
									}
								}
							}
						});
						break;
				}
			}
		});
	}
	
	/**
	 * Sized like the send button; only the colours and the label differ.
	 */
	private static void backButtonInitialize(Point size, RelativeLayout enterCodeBackButton, StrokeTextView enterCodeBackButtonText, final SocialWindow socialWindow){
		enterCodeBackButton.getLayoutParams().height = (int) (size.y * 0.12);
		enterCodeBackButton.getLayoutParams().width = size.x / 5;
		enterCodeBackButtonText.setTextColor(-11772509);
		enterCodeBackButtonText.setStrokeColor(-837);
		enterCodeBackButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * size.y);
		enterCodeBackButtonText.setText(LocaleManager.localize("Back"));
		enterCodeBackButtonText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		enterCodeBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Child 0 is the page this button returns to; MainMenu's boxes open children 1 to
				// 3 of the same animator.
				socialWindow.getViewAnimator().setDisplayedChild(0);
			}
		});
	}
	
	/**
	 * For friend codes the whole social row is hidden; for gift codes both the Facebook and
	 * Twitter links are set up.
	 */
	private static void facebookButtonInitialize(Point size, LinearLayout socialButtons, ImageView facebookCheck, ImageView twitterCheck, TextView facebookText, TextView twitterText, EnterCodeType type){
		if(type == EnterCodeType.CODE_FROM_FRIEND){
			socialButtons.setVisibility(LinearLayout.GONE);
		}
		else{
			facebookCheck.getLayoutParams().height = (int) (size.y * 0.12);
			twitterCheck.getLayoutParams().height = (int) (size.y * 0.12);
			
			// One catch covers both assets, so if the Facebook image fails to open, the Twitter
			// image is not loaded either. Each stream that opened is closed in its finally block,
			// even when decoding throws.
			try {
				InputStream facebookStream = BigBusinessActivity.getInstance().getAssets().open("UI/images/social/facebook_check_gone.png");
				try {
					facebookCheck.setImageBitmap(BitmapFactory.decodeStream(facebookStream));
				} finally {
					facebookStream.close();
				}
				InputStream twitterStream = BigBusinessActivity.getInstance().getAssets().open("UI/images/social/twitter_check_gone.png");
				try {
					twitterCheck.setImageBitmap(BitmapFactory.decodeStream(twitterStream));
				} finally {
					twitterStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			facebookText.setText(LocaleManager.localize("fbCommunity"));
			facebookText.setTextColor(-6862545);
			facebookText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
			// size.y / 30 is integer division before the value becomes a float, so 720 and 749
			// both give 24 px.
			facebookText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 30);
			
			twitterText.setText(LocaleManager.localize("twitterGiPage"));
			twitterText.setTextColor(-6862545);
			twitterText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
			twitterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 30);
			
			facebookCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both link icons check the network the same way the send button does before
					// calling out.
					if(BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0){
						return;
					}
					FaceBookManager.openGroup(null);
				}
			});
			
			twitterCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BigBusinessActivity.getInstance().getNetworkTypeChecked() == 0){
						return;
					}
					TwitterManager.showUser();
				}
			});
			
			((LinearLayout.LayoutParams)facebookCheck.getLayoutParams()).setMargins(size.x / 12, 0, 0, 0);
			((LinearLayout.LayoutParams)facebookText.getLayoutParams()).setMargins(5, 0, 0, 0);
			((LinearLayout.LayoutParams)twitterCheck.getLayoutParams()).setMargins(size.x / 20, 0, 0, 0);
			((LinearLayout.LayoutParams)twitterText.getLayoutParams()).setMargins(5, 0, 0, 0);
		}
	}

	/**
	 * Selects the texts and the server call: CODE_FROM_FRIEND uses the referral request and hides
	 * the social row, while PROMO_CODE redeems a gift code and shows the row.
	 */
	public enum EnterCodeType{
		CODE_FROM_FRIEND ,
		PROMO_CODE;
	}
}
