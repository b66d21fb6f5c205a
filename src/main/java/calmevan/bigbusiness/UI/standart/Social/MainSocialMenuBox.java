/*
 * Builds one fixed-size row for the social main menu: a template row is inflated from a layout,
 * its button and two text views are sized and styled in proportion to the parent size, and the
 * whole template is added as the only child of this layout. The constructor runs its steps in a
 * set order because every later step reads the size computed first, which is 75% of the parent's
 * width and 20% of its height. A click on the button runs the caller's Runnable when one was
 * given.
 */
package calmevan.bigbusiness.UI.standart.Social;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

@SuppressLint("ViewConstructor")
public class MainSocialMenuBox extends RelativeLayout{

  /**
   * Inflated with no parent, so the template has no size of its own until add() gives it size.x by
   * size.y. Field initializers run before the constructor body, which is why the lookups below can
   * already use box.
   */
  private RelativeLayout box = (RelativeLayout) BigBusinessActivity.getInstance()
      .getLayoutInflater().inflate(R.layout.ui_social_main_menu_box, null);

  private RelativeLayout button = (RelativeLayout) box
      .findViewById(R.id.button);

  private TextView primaryText = (TextView) box.findViewById(R.id.primary_text);

  private TextView secondaryText = (TextView) box.findViewById(R.id.secondary_text);

  private TextView buttonText = (TextView) box.findViewById(R.id.button_text);

  private Point size;
  
  
  public MainSocialMenuBox(Point parentSize, String primaryText,String secondaryText, Runnable buttonClickListener){
    super(BigBusinessActivity.getInstance());

    // Must come first, because every later step reads size, which stays null until here.
    sizeInitialize(parentSize);
    
    buttonInitialize(buttonClickListener);
    buttonTextInitialize();
    primaryTextInitialize(primaryText);
    secondaryTextInitialize( secondaryText);
    
    add();
  }
  
  private void add(){
    addView(box, size.x, size.y);
  }
  
  private void buttonInitialize(final Runnable buttonClickListener){        
    // A row of 600 by 120 gives a button 60 high and 168 wide, with a 24 px right margin. The
    // margin cast holds only while the button's parent in the layout is a RelativeLayout.
    button.getLayoutParams().height=(int) (size.y*0.5);
    button.getLayoutParams().width=(int) (size.x*0.28);

    ((RelativeLayout.LayoutParams)button.getLayoutParams()).setMargins(0, 0, (int)(size.x*0.04), 0);
    
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null listener leaves the button clickable but doing nothing.
        if(buttonClickListener!=null)
          buttonClickListener.run();
      }
    });
  }
  
  private void buttonTextInitialize(){
    this.buttonText.setText(LocaleManager.localize("Do"));
    // Text sizes are raw pixels tied to the row height. A height of 120 gives 25.2 px here, 24 px
    // for the primary text and 18 px for the secondary text.
    this.buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y*0.21f);
    this.buttonText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
  }
  
  /**
   * Indents the headline by 4.5% of the row width, 27 px for a width of 600. The margin cast
   * assumes the text sits inside a LinearLayout.
   */
  private void primaryTextInitialize(String primaryTextS){
    this.primaryText.setText(primaryTextS);
    this.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y*0.20f);
    this.primaryText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
            
    ((LinearLayout.LayoutParams)(this.primaryText.getLayoutParams())).setMargins((int)(size.x*0.045), 0, 0,0);
  }
  
  private void secondaryTextInitialize(String  secondaryTextS){
    this.secondaryText.setText(secondaryTextS);
    this.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y*0.15f);
    this.secondaryText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
    
    ((LinearLayout.LayoutParams)(this.secondaryText.getLayoutParams())).setMargins((int)(size.x*0.045), 0, 0,0);

  }
  
  /**
   * A parent of 800 by 600 gives a row of 600 by 120. The int casts truncate, so fractional pixels
   * are dropped.
   */
  private void sizeInitialize(Point parentSize){
    size=new Point();
    size.x=(int) (parentSize.x*0.75);
    size.y=(int) (parentSize.y*0.2);
  }

  
}
