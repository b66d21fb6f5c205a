/*
 * Registration form step for entering a login. It has a title, a centred text field capped at 32
 * characters, an error line hidden until showMessage, a description at the bottom and a hidden
 * progress spinner to the right of the field. checkField lowercases the text and checks it against
 * a fixed character set, returning a status code that callers can map to the message constants
 * here. getLogin applies the same lowercasing, so the login returned matches what was validated.
 * showMessage, hideMessage and showProgress only toggle visibility and text.
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.Point;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.NewEditText;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class EnterLoginRegistration extends RelativeLayout
{
	/**
	 * Static finals are localized once, when the class is first initialized. They keep that
	 * language even if the locale changes later.
	 */
	public static final String LOGIN_ALREADY_USED = LocaleManager.localize("nickNameUniqueError");
	public static final String WRONG_CHAR_IN_LOGIN = LocaleManager.localize("nickNameLatError");
	public static final String EMPTY_FIELD = LocaleManager.localize("emptyFieldError");
	/**
	 * The ids let the message, description and spinner be placed relative to the title and field.
	 */
	final int TITLE_ID = 2;
	final int INPUT_FIELD_ID = 3;
	final int MESSAGE_ID = 4;
	Point size;
	
	StrokeTextView title;
	NewEditText inputTextField;
	TextView message;
	TextView description;
	ProgressBar progressBar;
	
	public EnterLoginRegistration(Point size)
	{
		super(BigBusinessActivity.getInstance());
		this.size = size;
		selfPropertiesInitialize();
		titleInitialize();
		textFieldInitialize();
		messageInitialize();
		descriptionInitialize();
		spinnerInitialize();
	}
	
	private void descriptionInitialize()
	{
		description = new TextView(BigBusinessActivity.getInstance());
		description.setText(LocaleManager.localize("nickNameDescription"));
		description.setTextColor(0xFF97492F);
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/12);
		description.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		description.setGravity(Gravity.CENTER);
		
		// The width comes from DefaultWindow.mSize rather than size (80% of its x), so
		// DefaultWindow.mSize must be set before this view is built.
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams((int)(DefaultWindow.mSize.x*0.8), LayoutParams.WRAP_CONTENT);
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descriptionParams.addRule(RelativeLayout.BELOW, MESSAGE_ID);
		descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(description, descriptionParams);
	}
	
	private void messageInitialize()
	{
		message = new TextView(BigBusinessActivity.getInstance());
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/15);
		message.setTextColor(0xFFFF331F);
		message.setGravity(Gravity.CENTER);
		message.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		message.setId(MESSAGE_ID);
		// GONE so the line takes no space until showMessage makes it visible.
		message.setVisibility(GONE);
		
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.y/10);
		messageParams.addRule(RelativeLayout.BELOW, INPUT_FIELD_ID);
		
		addView(message, messageParams);
	}
	
	private void selfPropertiesInitialize()
	{
		setBackgroundResource(R.drawable.registration_form_background);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	private void spinnerInitialize()
	{
		progressBar = new ProgressBar(BigBusinessActivity.getInstance());
		progressBar.setVisibility(GONE);
		
		// The spinner is a square of size.y/5, right of the field and top-aligned with it, then
		// nudged down by size.y/50. For 400 that is an 80 px square with an 8 px margin.
		RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(size.y/5, size.y/5);
		progressBarParam.addRule(RelativeLayout.RIGHT_OF, INPUT_FIELD_ID);
		progressBarParam.addRule(RelativeLayout.ALIGN_TOP, INPUT_FIELD_ID);
		
		progressBarParam.topMargin = (int)(size.y/50.0); 
				
		addView(progressBar, progressBarParam);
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
		inputTextField.setHint(LocaleManager.localize("nickNameFieldHint"));
		// Input is capped at 32 characters.
		inputTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		inputTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
		// The hint uses the text colour at alpha 0x66, so it shows as a faded version of it.
		inputTextField.setHintTextColor(0x6697492F);
		inputTextField.setCursorVisible(false);
		
		// The field is half the panel width and a quarter of its height, centred below the title.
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
		title.setText(LocaleManager.localize("nickName"));
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		title.setGravity(Gravity.CENTER);
		title.setId(TITLE_ID);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.y/5);
		addView(title, titleParams);
	}
	
	//0 - success, 1 - empty field, 2 - wrong char in login
	public int checkField()
	{
		// Lowercasing with Locale.ROOT lets uppercase Latin letters pass. It also keeps the result
		// independent of the device locale; under a Turkish locale, "I" would otherwise not map to
		// "i".
		String login = inputTextField.getText().toString().toLowerCase(Locale.ROOT);
		ArrayList<Character> letters = new ArrayList<Character>(); 
		char [] loginChars = login.toCharArray();
		// The allowed set is a to z, 0 to 9, hyphen, space and underscore. It is rebuilt on every
		// call.
		for(char ch = 'a'; ch <= 'z'; ch++) letters.add(ch);
		for(char ch = '0'; ch <= '9'; ch++) letters.add(ch);
		letters.add('-');
		letters.add(' ');
		letters.add('_');
		
		
		// Empty text returns 1 before any character is scanned. Text of only spaces passes as 0,
		// because space is allowed.
		if(login.length() == 0) return 1;
		else
		{
			// Returns 2 at the first character outside the set. For example, "Bob_1" becomes
			// "bob_1" and returns 0, while "bob!" returns 2.
			for(int i = 0;i < login.length(); i++)
			{
				if(!letters.contains(loginChars[i])) return 2; 
			}
			return 0;
		}
	}
	
	/**
	 * Applies the same Locale.ROOT lowercasing as checkField, so "Bob" is returned as "bob".
	 */
	public String getLogin() {return inputTextField.getText().toString().toLowerCase(Locale.ROOT);}
	public void hideMessage() {message.setVisibility(GONE);}
	public void showMessage(String message) {this.message.setText(message); this.message.setVisibility(VISIBLE);}
	/**
	 * GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
	 */
	public void showProgress(boolean show) 
	{
		if(show) progressBar.setVisibility(VISIBLE);
		else progressBar.setVisibility(GONE);
	}
}
