/*
 * Builds the add-friend panel, sizing every view as a fraction of size and stacking a title, a
 * login field, a hidden message line and a search button with RelativeLayout rules keyed on view
 * ids, with a spinner beside the field. A tap on search validates the login, shows the spinner and
 * disables the button, then calls FriendsApi. Both callbacks return to the UI thread to undo that
 * state before opening AddFriendInfo, showing the not-found message or raising a connection alert.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.content.Context;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.ResponseCallback;
import com.calmevan.network.friends.UserProfile;

import org.json.JSONObject;

import java.util.Locale;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.friends.Other.AddFriendInfo;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * The "add friend" tab: a login field with a search button, a spinner and a red message line. A
 * found player opens AddFriendInfo, which carries the invite button.
 */
public class InputFriendInfo extends RelativeLayout
{
	/**
	 * Ids given to views through setId so that later layout rules can refer to them; they must
	 * stay distinct from each other.
	 */
	final int TITLE_ID = 2;
	final int INPUT_FIELD_ID = 3;
	final int MESSAGE_ID = 4;
	/**
	 * The panel's width (x) and height (y) in pixels. For example, a height of 600 gives the title
	 * a row of 600/5 = 120 px and text of 600/12 = 50 px.
	 */
	Point size;

	StrokeTextView title;
	NewEditText inputTextField;
	TextView message;
	EditButton search;
	ProgressBar progressBar;

	public InputFriendInfo(Context context, Point size)
	{
		super(context);
		this.size = size;
		setGravity(Gravity.CENTER_HORIZONTAL);
		titleInitialize();
		textFieldInitialize();
		messageInitialize();
		searchInitialize();
		spinnerInitialize();
	}

	private void titleInitialize()
	{
		title = new StrokeTextView(BigBusinessActivity.getInstance());
		title.setTextColor(0xFFC74241);
		title.setStrokeColor(0xFFFFFCDE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/12);
		title.setText(LocaleManager.localize("playerLoginInfoField"));
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		title.setGravity(Gravity.CENTER);
		title.setId(TITLE_ID);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.y/5);
		addView(title, titleParams);
	}

	private void textFieldInitialize()
	{
		inputTextField = new NewEditText(BigBusinessActivity.getInstance());
		inputTextField.setBackgroundResource(R.drawable.registration_text_field_background);
		inputTextField.setTextColor(0xFF97492F);
		inputTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/14);
		inputTextField.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		inputTextField.setGravity(Gravity.CENTER);
		inputTextField.setId(INPUT_FIELD_ID);
		inputTextField.setHint(LocaleManager.localize("nickNameFieldHint"));
		// Logins are at most 32 characters long.
		inputTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		inputTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
		inputTextField.setHintTextColor(0x6697492F);

		// The field takes half the width and a sixth of the height and is centred under the title.
		RelativeLayout.LayoutParams textFieldParams = new RelativeLayout.LayoutParams(size.x / 2, size.y/6);
		textFieldParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textFieldParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		addView(inputTextField, textFieldParams);
	}

	private void messageInitialize()
	{
		message = new TextView(BigBusinessActivity.getInstance());
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/18);
		message.setTextColor(0xFFFF331F);
		message.setGravity(Gravity.CENTER);
		message.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		message.setId(MESSAGE_ID);
		// Stays hidden until showMessage reveals it.
		message.setVisibility(GONE);

		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.y/10);
		messageParams.addRule(RelativeLayout.BELOW, INPUT_FIELD_ID);
		addView(message, messageParams);
	}

	private void searchInitialize()
	{
		// EditButton gets the same quarter-width by eighth-height size that its layout params use
		// below.
		search = new EditButton(new Point(size.x / 4, size.y / 8));
		search.setGravity(Gravity.CENTER);
		TextView searchText = new TextView(BigBusinessActivity.getInstance());
		searchText.setText(LocaleManager.localize("searchFriend"));
		searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/18);
		searchText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		searchText.setTextColor(0xFFFFFFFF);
		search.addView(searchText);

		RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(size.x / 4, size.y / 8);
		searchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		searchParams.addRule(RelativeLayout.BELOW, MESSAGE_ID);
		addView(search, searchParams);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void spinnerInitialize()
	{
		progressBar = new ProgressBar(BigBusinessActivity.getInstance());
		progressBar.setVisibility(GONE);

		// The square side of size.y/6 equals the field's height, and ALIGN_TOP keeps the spinner
		// level with the field on its right.
		RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(size.y/6, size.y/6);
		progressBarParam.addRule(RelativeLayout.RIGHT_OF, INPUT_FIELD_ID);
		progressBarParam.addRule(RelativeLayout.ALIGN_TOP, INPUT_FIELD_ID);
		addView(progressBar, progressBarParam);
	}

	/**
	 * Asks the server for the typed login. The answer is the player's profile; anything else is
	 * shown as not found.
	 */
	final void search()
	{
		// Lowercasing with Locale.ROOT keeps the result independent of the device language, and
		// trimming turns "  Bob " into "bob". Input made only of spaces becomes empty and stops
		// here with no request.
		String login = inputTextField.getText().toString().toLowerCase(Locale.ROOT).trim();
		if (login.length() == 0)
		{
			showMessage(LocaleManager.localize("emptyFieldError"));
			return;
		}
		// An earlier message is hidden, and the button stays disabled until a callback re-enables
		// it, so a second request cannot start while one is pending.
		message.setVisibility(GONE);
		progressBar.setVisibility(VISIBLE);
		search.setEnabled(false);
		FriendsApi.fetchLoginInfo(login, new ResponseCallback() {
			@Override
			public void onResponse(final Object data) {
				// View changes are posted to the UI thread, which Android requires for touching
				// views, whatever thread delivers the callback.
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(GONE);
						search.setEnabled(true);
						UserProfile profile = null;
						try {
							// data is cast to a String and parsed as JSON. A non-string value,
							// null, malformed JSON or a throwing UserProfile constructor is logged
							// and leaves profile null.
							profile = new UserProfile(new JSONObject((String) data));
						} catch (Exception e) {
							Log.d("Friends", "login info", e);
						}
						// A profile without a login counts as not found, the same as a failed
						// parse.
						if (profile != null && profile.login != null)
							new AddFriendInfo(profile).show();
						else
							showMessage(LocaleManager.localize("friendNotFound"));
					}
				});
			}

			@Override
			public void onFailed(String errorMessage) {
				BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(GONE);
						search.setEnabled(true);
						// A transport failure opens a separate attention window rather than using
						// the inline message line, which search already hid.
						CustomWindow.createAttention(LocaleManager.localize("connectionToServerFailed"));
					}
				});
			}
		});
	}

	/**
	 * The text shows in the red message line and stays until the next non-empty search hides it.
	 */
	final void showMessage(String text)
	{
		message.setText(text);
		message.setVisibility(VISIBLE);
	}
}
