/*
 * Pairs a Shine frame with an ArrowPointer for one highlighted rectangle. Both views are created
 * and added to the HUD in the constructor. remove() takes them off the HUD again.
 */
package calmevan.bigbusiness.UI.HUD.highlight;

import android.graphics.Point;
import android.os.Handler;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;

public class Highlight {
	

	
	Shine shine;
	ArrowPointer arrowPointer;
	
	public Highlight(Point viewPosition,Point viewSize ){
		
		shine = new Shine (viewPosition,viewSize);
		arrowPointer = new ArrowPointer(viewPosition, viewSize);
		
	}
	
	
	
	
	public ArrowPointer getArrowPointer(){
		return arrowPointer;
	}
	
	
	public Shine getShine(){
		return shine;
	}
	
	
	/**
	 * Posts the removal through a Handler on the calling thread's looper. Highlighter calls this
	 * from the UI thread, so the views leave the HUD after the current pass.
	 */
	public void remove(){
		
		new Handler().post(new Runnable(){
			public void run() {
				StandardHud.getInstance().getHud().removeView(shine);
				StandardHud.getInstance().getHud().removeView(arrowPointer);
			}
		});
	
	}


	

	
	

}
