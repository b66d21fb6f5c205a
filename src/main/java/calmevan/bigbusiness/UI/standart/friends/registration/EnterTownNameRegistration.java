/*
 * Builds the town-name page of the registration flow: a title, a single text field capped at 32
 * characters, an error line that starts hidden, and a description underneath, all sized as
 * fractions of the Point passed in. Each later child's RelativeLayout rule points at an id set on
 * an earlier child, so the field sits below the title, the error line below the field, and the
 * description below the error line. The hosting window reads the field through check() and
 * getTownName() and toggles the error line with showMessage() and hideMessage().
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.Point;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.NewEditText;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class EnterTownNameRegistration extends RelativeLayout{

   StrokeTextView title;
  
   NewEditText inputTextField;
   
   TextView message;
   
   TextView description;
   
   /**
    * Ids only need to be distinct among this layout's children, because the BELOW rules resolve
    * them within this parent.
    */
   final int TITLE_ID = 2;
   final int INPUT_FIELD_ID = 3;
   final int MESSAGE_ID = 4;
   final int DESCRIPTION_ID = 5;
   
   /**
    * Size of the page area given by the caller; every child dimension and text size is derived
    * from it.
    */
   Point size;
   
   public EnterTownNameRegistration(Point size) {
      super(BigBusinessActivity.getInstance());
      this.size = size;
      selfPropertiesInitialize();
      titleInitialize();
      textFieldInitialize();
      messageInitialize();
      descriptionInitialize();      
   }
   
   private void descriptionInitialize() {
         
      description = new TextView(BigBusinessActivity.getInstance());
      description.setText(LocaleManager.localize("cityNameFieldDescription"));
      description.setTextColor(0xff97492f);
      // The text size is given in raw pixels as an integer fraction of the height, so it scales
      // with the page and not with font settings; for example, size.y = 288 gives 24 px.
      description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/12);
      description.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      description.setGravity(Gravity.CENTER);
      
      // Takes 90% of the page width, so 850 gives 765.
      LayoutParams params = new LayoutParams((int)(size.x*0.9),LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // While the message is GONE, RelativeLayout follows the message's own BELOW rule, so the
      // description then sits directly under the input field.
      params.addRule(RelativeLayout.BELOW,MESSAGE_ID);
      addView(description,params);
   }

   private void messageInitialize() {
      
      message = new TextView(BigBusinessActivity.getInstance());
      // This is only the initial text; showMessage() replaces it.
      message.setText(LocaleManager.localize("emptyFieldError"));
      message.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/15);
      message.setTextColor(0xffff331f);
      message.setGravity(Gravity.CENTER);
   
      message.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      
      message.setId(MESSAGE_ID);
      
      // Hidden until the window reports a validation error.
      message.setVisibility(GONE);
      
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,size.y/10);
      params.addRule(RelativeLayout.BELOW,INPUT_FIELD_ID);

      addView(message,params);
   }

   private void selfPropertiesInitialize() {
      // The raw drawable id is the same one SelectAvatarRegistration uses for its background box.
      setBackgroundResource(2130837744);
      setGravity(Gravity.CENTER_HORIZONTAL);
   }

   private void textFieldInitialize() {
      inputTextField = new NewEditText(BigBusinessActivity.getInstance());
      inputTextField.setBackgroundResource(2130837699);
      inputTextField.setTextColor(0xff97492f);
      inputTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/12);
      inputTextField.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      inputTextField.setGravity(Gravity.CENTER);
      inputTextField.setId(INPUT_FIELD_ID);
      inputTextField.setHint(LocaleManager.localize("townNameFieldHint"));
      inputTextField.setHintTextColor(0x6697492f);
      inputTextField.setCursorVisible(false);
      // LengthFilter truncates typed or pasted text at 32 characters, so getTownName() never
      // returns more than that.
      inputTextField.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(32)});;
      
      // Half the width and a quarter of the height, so 850x288 gives 425x72.
      LayoutParams params = new LayoutParams(size.x/2,size.y/4);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.addRule(RelativeLayout.BELOW,TITLE_ID);
      addView(inputTextField,params);
   }

   private void titleInitialize() {
      title = new StrokeTextView(BigBusinessActivity.getInstance());
      title.setTextColor(0xffc74241);
      title.setStrokeColor(0xfffffcde);
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/9);
      title.setText(LocaleManager.localize("cityNameField"));
      title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      title.setGravity(Gravity.CENTER);
      title.setId(TITLE_ID);
      
      
      // Has no position rule, so it sits at the top edge with full width and a fifth of the
      // height.
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,size.y/5);
      addView(title,params);
   }
   
   /**
    * Counts raw characters, so a field holding only spaces passes.
    */
   public boolean check(){
      return inputTextField.getText().toString().length() != 0;
   }
   
   /**
    * Returns the text as typed, without trimming.
    */
   public String getTownName(){
      return inputTextField.getText().toString();
   }
   
   public void hideMessage(){
      message.setVisibility(GONE);
   }
   
   /**
    * The message row keeps its fixed height, so showing it pushes the description down by
    * size.y/10.
    */
   public void showMessage(String text){
      message.setText(text);
      message.setVisibility(VISIBLE);
   }

}
