/*
 * Shows a single advisor popup made of a portrait and a speech bubble, inflated once from the
 * tutorwindow layout. The parts are sized from the screen width and attached to a given Dialog on
 * show. show attaches the layout only while it has no parent, sets localized text and slides both
 * parts in from the right. Tapping either part slides them back out and hides them when that
 * finishes. varsInit must run first because every later setup step uses the views it finds. Sizes
 * come before margins because the margins derive from those sizes.
 */
package calmevan.bigbusiness.UI.standart.advisor;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class AdvisorForWindows {

	private	 TextView	     text;
    RelativeLayout bubble;
    private RelativeLayout button;	
    private RelativeLayout main;
	private TextView buttonText;

	/**
	 * One shared instance, so its single view tree can sit in only one parent at a time.
	 */
	private static AdvisorForWindows Instance;

	public static AdvisorForWindows getInstance() {

		if (Instance==null){		
			Instance= new AdvisorForWindows();
			
			}		
				return Instance;
		
	}
	
	
	private AdvisorForWindows(){
		varsInit();
		sizesInitialize();
		marginsInitialize();
		listenersInitialize();
		
	}

	ImageView pic;
	private void animateIn(){
		pic.setVisibility(View.VISIBLE);
		bubble.setVisibility(View.VISIBLE);
		
		final int speed = 500;
		
		// The picture starts one picture width to the right, and the bubble starts the bubble
		// width plus the picture width to the right, so the bubble covers more distance in the
		// same 500 ms. With an 80 px picture and a 520 px bubble, they start at 80 and 600 px.
		TranslateAnimation anim = new TranslateAnimation(pic.getLayoutParams().width, 0, 0, 0);
		anim.setDuration(speed);	
		
		
		TranslateAnimation anim1 = new TranslateAnimation(bubble.getLayoutParams().width+pic.getLayoutParams().width, 0, 0, 0);
		anim1.setDuration(speed);	
		
		pic.startAnimation(anim);
		bubble.startAnimation(anim1);
		
	}	
	final void animateOut(){
		
		final int speed = 500;
		
		TranslateAnimation anim = new TranslateAnimation(0, +pic.getLayoutParams().width, 0, 0);
		anim.setDuration(speed);	
		
		
		TranslateAnimation anim1 = new TranslateAnimation(0, bubble.getLayoutParams().width+pic.getLayoutParams().width, 0, 0);
		anim1.setDuration(speed);	
		
		// Only the picture's animation has a listener. Both animations last 500 ms, so hiding both
		// views when it ends also covers the bubble.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bubble.setVisibility(View.GONE);
				pic.setVisibility(View.GONE);
			}
		});
		
		pic.startAnimation(anim);
		bubble.startAnimation(anim1);
		
	}	

	private void listenersInitialize() {	
				
		bubble.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	AdvisorForWindows.this.animateOut();
                
            }
        });
		
		
		pic.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	AdvisorForWindows.this.animateOut();
                
            }
        });

	
	}	private void marginsInitialize() {
	
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		// The button is shifted left by 10% of the bubble width, for example -52 px for a 520 px
		// bubble.
		params.leftMargin =(int) (-bubble.getLayoutParams().width*0.1f);
		
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) pic.getLayoutParams();
		params1.topMargin =(int) (pic.getLayoutParams().height*0.15f);
		
	
	}

	private void setText( String string) {

		// The argument is a key passed through LocaleManager.localize, not text to display
		// directly.
		text.setText(LocaleManager.localize(string));
		
	}

	private void sizesInitialize() {
		
		// Keeps the drawable's proportions: the width is 10% of the screen and the height is the
		// width divided by the aspect. An 800 px screen and a 200x300 drawable give an aspect of
		// 0.667, so the picture is 80x120.
		float aspect = (float)(pic.getDrawable().getIntrinsicWidth())/(pic.getDrawable().getIntrinsicHeight());
		pic.getLayoutParams().width=(int)(BigBusinessActivity.getInstance().getScreenSize().x*0.1f);
		pic.getLayoutParams().height= pic.getLayoutParams().height=(int)(pic.getLayoutParams().width/aspect);
		
		// Screens 1024 px wide or more get a bubble at 35% of the width, and narrower screens 65%.
		if (BigBusinessActivity.getInstance().getScreenSize().x>=1024)
			bubble.getLayoutParams().width = (int)((float)(BigBusinessActivity.getInstance().getScreenSize().x)*0.35f);
		else
			bubble.getLayoutParams().width = (int)((float)(BigBusinessActivity.getInstance().getScreenSize().x)*0.65f);
		
		
		
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
	}


	private void varsInit() {
		
		main = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.tutorwindow,null);	
		bubble =  (RelativeLayout) main.findViewById(R.id.canvas);				
		text =  (TextView) main.findViewById(R.id.text);	
		pic = (ImageView) main.findViewById(R.id.pic);
		button =  (RelativeLayout) main.findViewById(R.id.canvas1);	
	}

	public void show(final Dialog parent, String string) {
	
		
		// The layout is added only when it has no parent. If it is still attached to an earlier
		// dialog, it stays there and is not added to this one.
		if (main.getParent()==null)
		parent.addContentView(main,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setText(string);
		animateIn();
	}

}
