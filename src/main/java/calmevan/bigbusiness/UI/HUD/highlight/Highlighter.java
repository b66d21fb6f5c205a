/*
 * Starts and stops highlight effects for arbitrary views. Both entry points hop onto the UI thread
 * before touching views. highlight() measures the view's screen location and size, then builds a
 * Highlight, which adds a shine and an arrow to the HUD. It records the Highlight in a static map
 * keyed by the view and starts looping animations. stopHighlight() looks the view up in that map,
 * stops and hides both parts, removes them from the HUD, and forgets the entry.
 */
package calmevan.bigbusiness.UI.HUD.highlight;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.HashMap;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class Highlighter {

	/**
	 * Only touched inside UI-thread runnables, so it has no locking.
	 */
	static HashMap<View,Highlight> currentHighlightings = new HashMap<View, Highlight>();
	
	public static void highlight(final View view){
		
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int[] pos = new int[2];
				// Screen coordinates are used unchanged as margins within the HUD layout.
				view.getLocationOnScreen(pos);
				currentHighlightings.put(view, new Highlight( new Point(pos[0], pos[1] ),new Point(view.getWidth(),view.getHeight()) ));
				
				// Raises the target view within its parent so it sits above sibling views.
				view.bringToFront();
				
				startHighlight(currentHighlightings.get(view));
			}
		});
		
	} 
	
	/**
	 * Must run on the UI thread after the Highlight's views exist. It needs the arrow's size to
	 * set the bounce distance and the scale pivot.
	 */
	static void startHighlight( Highlight highlight){
		
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		// REVERSE with a huge repeat count makes the shine pulse between invisible and opaque
		// about every 300 ms until clearAnimation is called.
		alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setInterpolator(new OvershootInterpolator(1.0f));
		alphaAnimation.setDuration(300);
		
		
		// Passing false lets each child keep its own interpolator and repeat settings rather than
		// sharing the set's.
		AnimationSet animationSet = new AnimationSet(false);
		
		// Moves the arrow down by one arrow height and back, so it bobs toward the target.
		Animation translateAnimation = new TranslateAnimation(0.0f,0.0f, 
									   				 0.0f,highlight.getArrowPointer().getSize().y);
		translateAnimation.setDuration(300);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		translateAnimation.setRepeatCount(Integer.MAX_VALUE);
		
		
		// Squashes the arrow vertically to 75% around its vertical middle, which runs alongside
		// the bounce.
		Animation scaleAnimation = new ScaleAnimation(1.0f,1.0f,1.0f,0.75f,
													  0.0f,
													  highlight.getArrowPointer().getSize().y/2);
		scaleAnimation.setDuration(300);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
		
		
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		
		highlight.getArrowPointer().startAnimation(animationSet);
		highlight.getShine().startAnimation(alphaAnimation);
		
	}
	
	public static void stopHighlight(final View view){
		
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// A view that was never highlighted, or was already stopped, gives null and
				// nothing happens.
				Highlight highlight = currentHighlightings.get(view);
				
				if(highlight != null){
					
					highlight.getArrowPointer().clearAnimation();
					// Hides the views at once, because the removal itself is only posted for
					// later.
					highlight.getArrowPointer().setVisibility(View.GONE);
					
					highlight.getShine().clearAnimation();
					highlight.getShine().setVisibility(View.GONE);
					
					highlight.remove();
					
					currentHighlightings.remove(view);
					
					
				}
				
			}
		});
	
	}
	
}
