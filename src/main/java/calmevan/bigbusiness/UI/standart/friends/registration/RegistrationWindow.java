/*
 * Runs the multi-step registration dialog as a single shared window. Five pages sit in a
 * ViewAnimator in this order: login, nickname, town name, avatar, summary. currentStep is the
 * index of the page on screen. The Next listener checks that page, copies its value into the
 * public fields and advances through goToNextStep. The login step and the avatar step call
 * FriendsApi asynchronously and move on only from the success callback, posting view changes to
 * the UI thread. A successful registration stores the profile through FriendsManager. show()
 * resets the step, pages and buttons, so every opening starts on the login page, and Ready hands
 * over to the friends window.
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.ResponseCallback;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.SimpleButton;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class RegistrationWindow extends DefaultWindow{

   /**
    * getInstance creates this on its first call and returns the same window on every later call.
    */
   static RegistrationWindow instance = null;

   public static RegistrationWindow getInstance() {
      if (instance == null) {
         instance = new RegistrationWindow();
      }
      return instance;
   }
   
   /**
    * The pages, added to the animator in this order; their positions must match the currentStep
    * values used in the Next switch.
    */
   EnterLoginRegistration registration1;
   EnterNicknameRegistration registration2;
   EnterTownNameRegistration registration3;
   SelectAvatarRegistration registration4;
   CompleteRegistration registrationComplete;
   
   ViewAnimator viewAnimator;  
   /**
    * Lets the button bar's BELOW rule place the bar under the page area.
    */
   private final int VIEWANIMATOR_ID = 1;
   
   SimpleButton nextStep;
   SimpleButton previousStep;
   SimpleButton ready;
   
   LinearLayout buttonPlace;
   
   //values
   public String login;
   public String nickname;
   public String townname;
   public int avatar = 0;
   
   /**
    * Runs from 0 to maxStep; maxStep is the index of the summary page, and reaching it swaps Back
    * and Next for Ready.
    */
   int currentStep = 0;
   int maxStep = 4;
   
   Point ownSize;
   Point registrationContentSize;
   
   /**
    * Records the direction of the last move, so the slide animations are rebuilt only when the
    * direction changes.
    */
   boolean lastTapWasNext = false;
   
   public RegistrationWindow() {
      super(BigBusinessActivity.getInstance());
      
      setTitle(LocaleManager.localize("registration"));
      
      // Full width and 80% of the base height, with pages at 85% and 60% of that; for example, a
      // base of 1000x600 gives 1000x480 and pages of 850x288.
      ownSize = new Point(mSize.x, (int)(mSize.y*0.8));
      registrationContentSize = new Point((int)(ownSize.x*0.85),(int)(ownSize.y*0.6));
      
      resize(ownSize);   
      
      // The pages need registrationContentSize and must exist before the animator adds them; the
      // buttons must exist before listeners are attached to them.
      createSteps();
      viewAnimatorInitialize();
      
      buttonsInitialize();
      
      registerListeners();
      
   }

   private void buttonsInitialize() {
      nextStep = new SimpleButton(BigBusinessActivity.getInstance());
      previousStep = new SimpleButton(BigBusinessActivity.getInstance());
      ready = new SimpleButton(BigBusinessActivity.getInstance());
      
      nextStep.setText(LocaleManager.localize("Next"));
      nextStep.setTextColor(0xff407824);
      nextStep.setTextStrokeColor(0xfffffabe);
      nextStep.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      // Text is a twentieth of the window height, so 480 gives 24 px.
      nextStep.setTextSize(TypedValue.COMPLEX_UNIT_PX, ownSize.y/20);
   
      previousStep.setText(LocaleManager.localize("Back"));
      previousStep.setTextColor(0xff4c58a1);
      previousStep.setTextStrokeColor(0xfffffabe);
      previousStep.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      previousStep.setTextSize(TypedValue.COMPLEX_UNIT_PX, ownSize.y/20);
      
      // Back has no earlier page to return to on the first step.
      previousStep.setVisibility(View.GONE);
      
      ready.setText(LocaleManager.localize("resobjReady"));
      ready.setTextColor(0xff407824);
      ready.setTextStrokeColor(0xfffffabe);
      ready.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
      ready.setTextSize(TypedValue.COMPLEX_UNIT_PX, ownSize.y/20);
      
      ready.setVisibility(View.GONE);
      
      buttonPlace = new LinearLayout(BigBusinessActivity.getInstance());
      buttonPlace.setOrientation(LinearLayout.HORIZONTAL);
      buttonPlace.setGravity(Gravity.CENTER);
      
      // Each button is a quarter of the width and an eighth of the height, so 480 high gives 60
      // px.
      buttonPlace.addView(previousStep, ownSize.x/4, ownSize.y/8);

      LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ownSize.x/4, ownSize.y/8);
      // The gap uses the height, not the width, so 480 gives a 53 px margin between Back and Next.
      params.leftMargin = ownSize.y/9;
      
      buttonPlace.addView(nextStep,params);
      
      buttonPlace.addView(ready, ownSize.x/4, ownSize.y/8);
      
      RelativeLayout.LayoutParams buttonPlaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
      buttonPlaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      buttonPlaceParams.addRule(RelativeLayout.BELOW,VIEWANIMATOR_ID);
      
      Content.addView(buttonPlace,buttonPlaceParams);
      
   }

   /**
    * For a forward move, the new page slides in from the right by the window width and the old
    * page leaves to the left; a backward move mirrors this. The animations stay set on the
    * animator, so they are replaced only when the direction differs from lastTapWasNext. When the
    * outgoing slide ends, the matching button is enabled again, so taps cannot overlap a running
    * slide; a repeated tap in the same direction reuses that listener.
    */
   final void changeViewAnimatorAnimation(boolean toLeft){
      if (toLeft && !lastTapWasNext){
         Animation inAnima = new TranslateAnimation(ownSize.x, 0.0f, 0.0f, 0.0f);
         // Each slide lasts 500 ms, and the button stays disabled for that time.
         inAnima.setDuration(500);
         viewAnimator.setInAnimation(inAnima);
         
         Animation outAnima = new TranslateAnimation(0.0f, -ownSize.x, 0.0f, 0.0f);
         outAnima.setDuration(500);
         
         outAnima.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
               nextStep.setEnabled(true);   
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
            
         });
         
         viewAnimator.setOutAnimation(outAnima);
      }
      if (!toLeft && lastTapWasNext){
         Animation inAnima = new TranslateAnimation(-ownSize.x, 0.0f, 0.0f, 0.0f);
         inAnima.setDuration(500);
         viewAnimator.setInAnimation(inAnima);
         
         Animation outAnima = new TranslateAnimation(0.0f, ownSize.x, 0.0f, 0.0f);
         outAnima.setDuration(500);
         
         outAnima.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
               previousStep.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
            
         });
         
         viewAnimator.setOutAnimation(outAnima);
      }
      
      
     
   }

   /**
    * Every page gets the same size, so all of them fill the animator area equally.
    */
   private void createSteps() {
      registration1 = new EnterLoginRegistration(registrationContentSize);
      registration2 = new EnterNicknameRegistration(registrationContentSize);
      registration3 = new EnterTownNameRegistration(registrationContentSize);
      registration4 = new SelectAvatarRegistration(registrationContentSize);
      registrationComplete = new CompleteRegistration(registrationContentSize);
   }

   /**
    * Posts to the UI thread because this method is also reached from network callbacks. Next stays
    * disabled until the outgoing animation ends.
    */
   final void goToNextStep(){
      BigBusinessActivity.getInstance().runOnUiThread(new Runnable(){
         @Override
         public void run(){
            nextStep.setEnabled(false);
            
            currentStep++;
            
            // For example, a successful registration at step 3 moves currentStep to 4, which
            // equals maxStep, so only Ready is left and the summary receives the collected values.
            if (currentStep == maxStep){
               previousStep.setVisibility(View.GONE);
               nextStep.setVisibility(View.GONE);
               ready.setVisibility(View.VISIBLE);
               registrationComplete.setParams(login, nickname, townname, avatar);
            }else{
               previousStep.setVisibility(View.VISIBLE);
            }
            // Must run before showNext so the new page uses animations for the current direction.
            changeViewAnimatorAnimation(true);
            viewAnimator.showNext();
            lastTapWasNext = true;
         }
      });
      
   }

   /**
    * ViewAnimator resets its displayed child to index 0 when its views are removed, so re-adding
    * the pages returns to the login page, matching currentStep = 0 in show().
    */
   private void refreshViewAnimator() {
      viewAnimator.removeAllViews();
      viewAnimator.addView(registration1);
      viewAnimator.addView(registration2);
      viewAnimator.addView(registration3);
      viewAnimator.addView(registration4);
      viewAnimator.addView(registrationComplete);
   }

   private void registerListeners() {
      nextStep.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // steps: 0 login, 1 nickname, 2 town name, 3 avatar
            switch (currentStep) {
            case 0:
               // Per the switch below, 0 means valid, 1 means empty and 2 means a disallowed
               // character; any other code shows no message.
               int checkField = registration1.checkField();
               if (checkField == 0){
                  
                  login = registration1.getLogin();
                  registration1.showProgress(true);
                  // Next stays disabled while the request is pending, so repeated taps cannot send
                  // duplicate checks.
                  nextStep.setEnabled(false);
                  
                  FriendsApi.checkLogin(login, new ResponseCallback(){

                     @Override
                     public void onFailed(String errorMessage) {
                        BigBusinessActivity.getInstance().runOnUiThread(new Runnable(){
                           @Override
                           public void run(){
                              registration1.showProgress(false);
                              nextStep.setEnabled(true);
                              registration1.showMessage(EnterLoginRegistration.LOGIN_ALREADY_USED);
                           }
                        });
                     }

                     @Override
                     public void onResponse(Object debugInfo) {
                        BigBusinessActivity.getInstance().runOnUiThread(new Runnable(){
                           @Override
                           public void run(){
                              registration1.hideMessage();
                              registration1.showProgress(false);
                              // Next stays disabled here; goToNextStep's animation re-enables it.
                              goToNextStep();
                           }
                        });
                        
                     }
                     
                  });
                  
               }else{
                  switch(checkField){
                  case 1:
                     registration1.showMessage(EnterLoginRegistration.EMPTY_FIELD);
                     break;
                  case 2:
                     registration1.showMessage(EnterLoginRegistration.WRONG_CHAR_IN_LOGIN);
                     break;
                  }
               }
               break;
            case 1:
               // The value is stored before advancing, so the summary and the later registration
               // call see it.
               if (registration2.check()){
                  nickname = registration2.getNickname();
                  goToNextStep();
                  registration2.hideMessage();
               }else{
                  registration2.showMessage(LocaleManager.localize("emptyFieldError"));
               }
               break;
            case 2:
               if (registration3.check()){
                  townname = registration3.getTownName();
                  goToNextStep();
                  registration3.hideMessage();
               }else{
                  registration3.showMessage(LocaleManager.localize("emptyFieldError"));
               }
               break;
            case 3:
               // Next stays disabled until the server answers; a failure shows an alert and
               // enables it again.
               nextStep.setEnabled(false);
               FriendsApi.registerAccount(login, nickname, townname, String.valueOf(avatar), new ResponseCallback(){

                  @Override
                  public void onFailed(String errorMessage) {
                     CustomWindow.createAttention(LocaleManager.localize("connectionToServerFailed"));
                     BigBusinessActivity.getInstance().runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                           nextStep.setEnabled(true);
                        }
                     });
                  }

                  @Override
                  public void onResponse(Object debugInfo) {
                     
                     // The profile is stored locally before the summary page appears, and player
                     // stats are sent only after the move is queued.
                     FriendsManager.saveUserInfo(login, nickname, townname, avatar);
                     FriendsManager.setAvatar(Integer.valueOf(avatar));
                     FriendsManager.setLogin(login);
                     FriendsManager.setTownName(townname);
                     FriendsManager.setUsername(nickname);
                     FriendsManager.markRegistered();
                     
                     registrationComplete.setParams(login, nickname, townname, avatar);
                     goToNextStep();
                     
                     FriendsApi.sendPlayerStats();
                  }
                  
               });
               
               break;
            }
           
            
         }
         
      });
    // Back is disabled until its slide ends. On the first page it becomes INVISIBLE rather than
    // GONE, so it keeps its space and Next does not shift.
    previousStep.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               previousStep.setEnabled(false);
               currentStep--;
               if (currentStep == 0){
                  previousStep.setVisibility(View.INVISIBLE);              
               }

               changeViewAnimatorAnimation(false);
               viewAnimator.showPrevious();
               lastTapWasNext = false;
            }
         });
    ready.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
         // The friends window is opened before this dialog is dismissed.
         FriendsWindow.getInstance().show();
         RegistrationWindow.this.dismiss();
      }
   });
   }

   /**
    * Sizes are split between the requested size and the base mSize; with mSize.y = 600 and size.y
    * = 480, Content is 480 - 84 = 396 high and Bottom is 30 high.
    */
   private void resize(Point size) {
      Window.getLayoutParams().width = size.x;
      Window.getLayoutParams().height = size.y;
      Content.getLayoutParams().height = (int) (size.y - mSize.y * 0.14f);
      Content.getLayoutParams().width = (int) (size.x * 0.98f);
      Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width * 0.979f);
      Bottom.getLayoutParams().height = (int) (mSize.y * 0.05f);
      ((RelativeLayout.LayoutParams) Bottom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
   }
   
   private void viewAnimatorInitialize(){
      viewAnimator = new ViewAnimator(BigBusinessActivity.getInstance());
      // Turning off clipping lets the sliding pages draw outside the animator's bounds while they
      // translate.
      viewAnimator.setClipToPadding(false);
      viewAnimator.setClipChildren(false);
      
      viewAnimator.addView(registration1);
      viewAnimator.addView(registration2);
      viewAnimator.addView(registration3);
      viewAnimator.addView(registration4);
      viewAnimator.addView(registrationComplete);
      
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, registrationContentSize.y);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // The top margin is a twentieth of the window height, so 480 gives 24 px.
      params.topMargin = ownSize.y/20;
      
      Content.addView(viewAnimator,params);
      // The id is set after adding, which is still early enough because RelativeLayout resolves
      // the button bar's rule at layout time.
      viewAnimator.setId(VIEWANIMATOR_ID);
   }

   @Override
   public void dismiss() {
      super.dismiss();
   }

   @Override
   public void show() {
      // Every opening restarts at the login page with only Next visible, and lastTapWasNext is
      // false, so the first Next installs the forward animations.
      currentStep = 0;
      refreshViewAnimator();
      ready.setVisibility(View.GONE);
      previousStep.setVisibility(View.INVISIBLE);
      nextStep.setVisibility(View.VISIBLE);
      lastTapWasNext = false;
      super.show();
   }

}
