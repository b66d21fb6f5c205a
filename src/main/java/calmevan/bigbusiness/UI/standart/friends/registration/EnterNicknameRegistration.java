/*
 * Registration form step for entering the player's name. It has a title, a centred text field
 * capped at 32 characters, an error line preset to the empty-field text but hidden, and a
 * description at the bottom. check only tests that the field is not empty. getNickname returns the
 * text exactly as typed, with no character filter or lowercasing as in the login step. showMessage
 * and hideMessage toggle the error line.
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.Point;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.NewEditText;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class EnterNicknameRegistration extends RelativeLayout
{
	/**
	 * The ids let the message and description be placed below the title and field.
	 */
	final int TITLE_ID = 2;
	final int INPUT_FIELD_ID = 3;
	final int MESSAGE_ID = 4;
	final int DESCRIPTION_ID = 5;
	Point size;
	
	StrokeTextView title;
	NewEditText inputTextField;
	TextView message;
	TextView description;
	
	public EnterNicknameRegistration(Point size)
	{
		super(BigBusinessActivity.getInstance());
		this.size = size;
		
		selfPropertiesInitialize();
		titleInitialize();
		textFieldInitialize();
		messageInitialize();
		descriptionInitialize();
	}
	
	private void descriptionInitialize()
	{
		description = new TextView(BigBusinessActivity.getInstance());
		description.setText(LocaleManager.localize("playerNameDescription"));
		description.setTextColor(0xFF97492F);
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/12);
		description.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		description.setGravity(Gravity.CENTER);
		
		// The description is 90% of the width, centred, and fills the space from below the message
		// to the bottom.
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams((int)(size.x*0.9), LayoutParams.WRAP_CONTENT);
		descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descriptionParams.addRule(RelativeLayout.BELOW, MESSAGE_ID);
		
		addView(description, descriptionParams);
	}
	
	private void messageInitialize()
	{
		message = new TextView(BigBusinessActivity.getInstance());
		// The text is preset so that showing the line without new text displays the empty-field
		// error. showMessage replaces it.
		message.setText(LocaleManager.localize("emptyFieldError"));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/15);
		message.setTextColor(0xFFFF331F);
		message.setGravity(Gravity.CENTER);
		message.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		message.setId(MESSAGE_ID);
		message.setVisibility(GONE);
		
		// The line is size.y/10 high with text of size.y/15 (40 and 26 px for 400).
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.y/10);
		messageParams.addRule(RelativeLayout.BELOW, INPUT_FIELD_ID);
		addView(message, messageParams);
	}
	
	private void selfPropertiesInitialize()
	{
		setBackgroundResource(R.drawable.registration_form_background);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	private void textFieldInitialize()
	{
		inputTextField = new NewEditText(BigBusinessActivity.getInstance());
		inputTextField.setBackgroundResource(R.drawable.registration_text_field_background);
		inputTextField.setTextColor(0xFF97492F);
		inputTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/12);
		inputTextField.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		inputTextField.setGravity(Gravity.CENTER);
		inputTextField.setId(INPUT_FIELD_ID);
		inputTextField.setHint(LocaleManager.localize("nameFieldHint"));
		inputTextField.setHintTextColor(0x6697492F);
		inputTextField.setCursorVisible(false);
		// Input is capped at 32 characters.
		inputTextField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(32)});
		
		// The field is half the width and a quarter of the height, centred below the title.
		RelativeLayout.LayoutParams textFieldParams = new RelativeLayout.LayoutParams(size.x / 2, size.y/4);
		textFieldParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textFieldParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		
		addView(inputTextField, textFieldParams);
	}
	
	private void titleInitialize()
	{
		title = new StrokeTextView(BigBusinessActivity.getInstance());
		title.setTextColor(0xFFC74241);
		title.setStrokeColor(0xFFFFFCDE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/9);
		title.setText(LocaleManager.localize("playerName"));
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		title.setGravity(Gravity.CENTER);
		title.setId(TITLE_ID);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.y/5);
		addView(title, titleParams);
	}
	
	/**
	 * Tests only the length, so a name of just spaces, such as "  ", returns true.
	 */
	public boolean check()
	{
		if(inputTextField.getText().toString().length() == 0)
		{
			return false;
		}
		else 
		{
			return true;
		}
	}
	
	/**
	 * Returned as typed, without trimming or any case change.
	 */
	public String getNickname() {return inputTextField.getText().toString();}
	public void hideMessage() {message.setVisibility(GONE);}
	/**
	 * Replaces the preset text and makes the line visible.
	 */
	public void showMessage(String message) {this.message.setText(message); this.message.setVisibility(VISIBLE);}
}
