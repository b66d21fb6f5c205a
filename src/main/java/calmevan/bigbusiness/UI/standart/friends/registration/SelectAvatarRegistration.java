/*
 * Builds the avatar page of the registration flow: a background box the size of the page, a title,
 * and a ContractsSlider under the title holding one AvatarBox for each Avatar constant. The
 * constructor creates the slider before filling it, and setSliderContent then selects the first
 * avatar. All sizes derive from the Point given by RegistrationWindow.
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.houseInformation.ContractsSlider;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class SelectAvatarRegistration extends RelativeLayout{
   
   /**
    * The box is exactly the page size and centered; the title and the slider are drawn over it.
    */
   RelativeLayout background;
   StrokeTextView title;
   
   ContractsSlider slider;
   
   final int TITLE_ID = 2;
   
   private Point size;
   
   public SelectAvatarRegistration(Point size) {
      super(BigBusinessActivity.getInstance());
      this.size = size;
      
      backgroundInitialize();
      
      titleInitialize();
      
      sliderInitialize();
      
      setSliderContent();
   }
   
   private void backgroundInitialize(){
      background = new RelativeLayout(BigBusinessActivity.getInstance());
      background.setBackgroundResource(2130837744);
      LayoutParams params = new LayoutParams(size.x,size.y);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      addView(background,params);
   }

   private void setSliderContent() {
      ArrayList<PBox> list = new ArrayList<PBox>();
      for (int t = 0; t < Avatar.values().length;t++){
         // Boxes follow the order of Avatar.values(), so slider index t shows the constant with
         // ordinal t; each box is full width and half the height.
         list.add(new AvatarBox(new Point(size.x, size.y/2), Avatar.values()[t]));
      }
      slider.setData(list);
      // Starts on the first avatar each time the page is built.
      slider.setCurrentIndex(0);
   }

   private void sliderInitialize() {
      // The slider is wider than the page by (size.y/4)*39/89, with the division by 4 done on
      // integers. For example, 850x288 gives 72*39/89 = 31.55, so the width is 881 after
      // truncation and the height is 192.
      slider = new ContractsSlider(new Point((int)(size.x+(size.y/4)*39/89f), (int)(size.y/1.5)));
      LayoutParams params = new LayoutParams((int)(size.x+(size.y/4)*39/89f),  (int)(size.y/1.5));
      params.addRule(CENTER_HORIZONTAL);
      params.addRule(BELOW,TITLE_ID);
      addView(slider,params);
   }

   private void titleInitialize() {
      title = new StrokeTextView(BigBusinessActivity.getInstance());
      title.setTextColor(0xffc74241);
      title.setStrokeColor(0xfffffcde);
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/9);
      title.setText(LocaleManager.localize("chooseAvatar"));
      title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      title.setGravity(Gravity.CENTER);
      title.setId(TITLE_ID);
      
      
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,size.y/5);
      // The margin is a fixed 5 raw pixels and does not scale with size.
      params.topMargin = 5;
      addView(title,params);
   }
}
