/*
 * Builds the page that shows the player's own code and the ways to pass it on. initialize inflates
 * the page layout, looks up each view and hands it to a helper that sets its size, color, font and
 * localized text from the parent size, then returns the page unattached for the caller to place.
 * The back button switches the given SocialWindow's animator to its first child. The four share
 * buttons send the code from UserData through the sharing helpers, the email sender or the SMS
 * sender, and their icons are decoded from app assets by decodeAsset.
 */
package calmevan.bigbusiness.UI.standart.Social;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.EmailSender;
import com.calmevan.network.SmsSender;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.ViralUtils;

public class MyCode {

  /**
   * parentSize drives every dimension, and window is used only by the back button's listener. The
   * returned layout has no parent yet, so the caller must add it to a container.
   */
  public static RelativeLayout initialize(Point parentSize,
      final SocialWindow window) {

    RelativeLayout mainLayout = (RelativeLayout) BigBusinessActivity.getInstance()
        .getLayoutInflater()
        .inflate(R.layout.ui_social_my_code, null);

    RelativeLayout background = (RelativeLayout) mainLayout
        .findViewById(R.id.background);

    TextView code = (TextView) mainLayout
        .findViewById(R.id.code);

    StrokeTextView codeValue = (StrokeTextView) mainLayout
        .findViewById(R.id.code_value);

    TextView reportToFriendText = (TextView) mainLayout
        .findViewById(R.id.report_to_friend);

    TextView useButtonText = (TextView) mainLayout
        .findViewById(R.id.use_button);

    TextView inviteText = (TextView) mainLayout
        .findViewById(R.id.invite_friend_text);

    ImageView facebook = (ImageView) mainLayout
        .findViewById(R.id.facebook);

    ImageView twitter = (ImageView) mainLayout
        .findViewById(R.id.twitter);

    ImageView email = (ImageView) mainLayout
        .findViewById(R.id.email);

    ImageView sms = (ImageView) mainLayout
        .findViewById(R.id.sms);

    LinearLayout backButton = (LinearLayout) mainLayout
        .findViewById(R.id.back_button);

    // Each helper changes a separate set of views, so the order of these calls does not change the
    // result.
    myCodeBackgroundInitialize(parentSize, background);

    myCodeCodeInitialize(parentSize, code, codeValue);
    reportToFriendTextInitialize(parentSize, reportToFriendText);

    useButtonsTextInitialize(parentSize, useButtonText);

    inviteUnlimitedFriendTextInitialize(parentSize, inviteText);

    socialButtonsInitialize(parentSize, facebook, twitter, email, sms);

    backButtonInitialize(parentSize, window, backButton);

    return mainLayout;
  }

  private static void inviteUnlimitedFriendTextInitialize(Point parentSize,
      TextView inviteText) {
    // Text sizes are fractions of the parent height in pixels, so a height of 600 makes this text
    // 21 px.
    inviteText.setTextColor(0xFFA84142);
    inviteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentSize.y * .035f);
    inviteText.setText(LocaleManager.localize("InviteUnlimitedFriends"));

    inviteText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
  }

  private static void backButtonInitialize(Point parentSize,
      final SocialWindow window, LinearLayout backButton) {
    // A parent of 800 by 600 makes the back button 72 px high and 160 px wide. Integer division
    // truncates the width.
    backButton.getLayoutParams().height = (int) (parentSize.y * 0.12);
    backButton.getLayoutParams().width = parentSize.x / 5;

    StrokeTextView backText = (StrokeTextView) backButton
        .findViewById(R.id.back_text);

    backText.setTextColor(0xFF4C5DA3);
    backText.setStrokeColor(0xFFFFFCBB);
    backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentSize.y * .04f);
    backText.setText(LocaleManager.localize("Back"));
    backText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));

    backButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Child 0 is the main menu, the first page SocialWindow adds to its animator, so this
        // always returns there.
        window.getViewAnimator().setDisplayedChild(0);
      }
    });

  }

  private static void socialButtonsInitialize(Point parentSize,
      ImageView facebook, ImageView twitter, ImageView email, ImageView sms) {
    // All four icons get the same height, 72 px for a parent height of 600, and their width comes
    // from the layout. After the first icon, each one is spaced by parentSize.x/15, which is 53 px
    // for a width of 800.
    facebook.getLayoutParams().height = (int) (parentSize.y * .12);
    twitter.getLayoutParams().height = (int) (parentSize.y * .12);
    email.getLayoutParams().height = (int) (parentSize.y * .12);
    sms.getLayoutParams().height = (int) (parentSize.y * .12);

    // A single try covers all four decodes. If one asset fails, that icon and every later icon get
    // no bitmap, but the listeners and margins below are still set.
    try {
      facebook.setImageBitmap(decodeAsset("UI/images/social/facebook_check_gone.png"));

      twitter.setImageBitmap(decodeAsset("UI/images/social/twitter_check_gone.png"));

      email.setImageBitmap(decodeAsset("UI/images/social/mail.png"));

      sms.setImageBitmap(decodeAsset("UI/images/social/sms.png"));

    } catch (IOException e) {
      e.printStackTrace();
    }
    
    facebook.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sharing runs only when the activity reports a nonzero network type; otherwise the tap
        // does nothing.
        if (BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0)
          ViralUtils.shareCodeFB(UserData.getInstance().getUniqueCode());
          
      }
    });
    
    twitter.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (BigBusinessActivity.getInstance().getNetworkTypeChecked() != 0)
          ViralUtils.shareCodeTW(UserData.getInstance().getUniqueCode());          
      }
    });
    
    email.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      String header = LocaleManager.localize("emailPublishHeader");
        String text = LocaleManager.localize("emailPublish");
        
        // replaceFirst takes a regex, so the escaped pattern matches the literal @? and turns only
        // its first occurrence into the fixed link. The plain replace then turns every remaining
        // @? into the player's code. Text with no @? passes through unchanged.
        text = text.replaceFirst("\\@\\?", "http://bit.ly/bb_mail" );
        text = text.replace("@?", 
              UserData.getInstance().getUniqueCode());

        EmailSender.send( "", header, text);
      }
    });
    
    sms.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String smsText = LocaleManager.localize("smsCodePublishMessage");
            // Uses the same two-step substitution as the email text, with its own link.
            smsText = smsText.replaceFirst("\\@\\?", "http://bit.ly/bb_sms" );
            smsText = smsText.replace("@?", 
                  UserData.getInstance().getUniqueCode());
            SmsSender.send(smsText);
      }
    });

    ((LinearLayout.LayoutParams)twitter.getLayoutParams()).setMargins(parentSize.x/15, 0, 0, 0);
    ((LinearLayout.LayoutParams)email.getLayoutParams()).setMargins(parentSize.x/15, 0, 0, 0);
    ((LinearLayout.LayoutParams)sms.getLayoutParams()).setMargins(parentSize.x/15, 0, 0, 0);
  }

  /**
   * Opens the asset, decodes it and closes the stream in finally, so the stream is released even
   * if decoding throws. A path that cannot be opened raises IOException to the caller.
   */
  private static android.graphics.Bitmap decodeAsset(String path) throws IOException {
    InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
    try {
      return BitmapFactory.decodeStream(in);
    } finally {
      in.close();
    }
  }

  private static void useButtonsTextInitialize(Point parentSize,
      TextView useButtonsText) {
    useButtonsText.setTextColor(0xFF654A35);
    useButtonsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentSize.y * .04f);
    useButtonsText.setText(LocaleManager.localize("UseButtonsBellow"));

    useButtonsText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));

  }

  private static void reportToFriendTextInitialize(Point parentSize,
      TextView reportToFriendText) {
    reportToFriendText.setTextColor(0xFF654A35);
    reportToFriendText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        parentSize.y * .035f);
    reportToFriendText.setText(LocaleManager.localize("TellCodeToFriends"));

    reportToFriendText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
  }

  /**
   * Sizes the caption and the code value at 5% of the parent height. codeValue shows the same
   * UserData code that the share buttons send.
   */
  private static void myCodeCodeInitialize(Point parentSize, TextView code, StrokeTextView codeValue) {    
    code.setTextColor(0xFFFBF8C1);
    code.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentSize.y * .05f);
    code.setText(LocaleManager.localize("YourCode"));
    code.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
    
    codeValue.setTextColor(0xFFAA423F);
    codeValue.setStrokeColor(0xFFFFC27C);
    codeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentSize.y * .05f);

    Log.d("Code",UserData.getInstance().getUniqueCode());
    codeValue.setText(UserData.getInstance().getUniqueCode());
    codeValue.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));    
  }

  private static void myCodeBackgroundInitialize(Point parentSize,
      RelativeLayout background) {

    // The panel takes 60% of the parent height and 83% of its width and is pushed down by 5%. A
    // parent of 800 by 600 gives 664 by 360 with a 30 px top margin.
    background.getLayoutParams().height = (int) (parentSize.y * 0.6);
    background.getLayoutParams().width = (int)(parentSize.x*0.83);
    ((RelativeLayout.LayoutParams)background.getLayoutParams())
    .setMargins(0, (int) (parentSize.y * 0.05), 0,0);


  }

}
