/*
 * Builds the social window. Four pages are created from the window size and stacked in a
 * ViewAnimator that fills the window content, which shows one page at a time. Pages switch it
 * through getViewAnimator, and the back button on the code page returns to index 0. The order in
 * viewAnimatorInitialize fixes the indices: 0 main menu, 1 promo code, 2 code from friend, 3 own
 * code.
 */
package calmevan.bigbusiness.UI.standart.Social;

import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.Social.EnterCode.EnterCodeType;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class SocialWindow extends DefaultWindow{
  
  private RelativeLayout mainMenu,
                         giftCode,
                         codeFromFriend,
                         myCode;
  
  private ViewAnimator viewAnimator;

  public SocialWindow() {
    super(BigBusinessActivity.getInstance());
    
    setTitle(LocaleManager.localize("Social"));
    
    // The pages must exist before viewAnimatorInitialize adds them; all are sized from mSize,
    // which comes from the parent window.
    viewAnimator = new ViewAnimator(BigBusinessActivity.getInstance());

    mainMenu=MainMenu.initialize(mSize,this);
    giftCode=EnterCode.initialize(mSize, EnterCodeType.PROMO_CODE,this);
    codeFromFriend=EnterCode.initialize(mSize, EnterCodeType.CODE_FROM_FRIEND,this);
    myCode = MyCode.initialize(mSize,this);
    
    viewAnimatorInitialize();
    Content.addView(viewAnimator,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
  }
  
  private void viewAnimatorInitialize(){
    viewAnimator.addView(mainMenu, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    viewAnimator.addView(giftCode, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    viewAnimator.addView(codeFromFriend, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    viewAnimator.addView(myCode, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    
    // Incoming pages slide in from one window width to the left, and outgoing pages slide out by
    // one width to the right, each over 500 ms.
    Animation inAnim = new TranslateAnimation(-mSize.x,0,0,0);
    inAnim.setDuration(500);
    viewAnimator.setInAnimation(inAnim);
    
    Animation outAnim = new TranslateAnimation(0,mSize.x,0,0);
    outAnim.setDuration(500);
    viewAnimator.setOutAnimation(outAnim);
  }

  public ViewAnimator getViewAnimator(){
    return viewAnimator;
  }

  /**
   * Stores a freshly built promo-code page in giftCode; the animator's children are left as they
   * are.
   */
  public void giftCodeInitialize() {
    giftCode=EnterCode.initialize(mSize, EnterCodeType.PROMO_CODE,this);
  }
  
  public void goToCodeFromFriend() {
    // Builds and appends the page only when none is stored, so repeated calls do not stack copies
    // in the animator.
    if(codeFromFriend==null){
      codeFromFriend=EnterCode.initialize(mSize, EnterCodeType.CODE_FROM_FRIEND,this);
      viewAnimator.addView(codeFromFriend, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }
  }
  
  public void myCodeInitialize() {
    myCode=MyCode.initialize(mSize,this);
  }
  

}
