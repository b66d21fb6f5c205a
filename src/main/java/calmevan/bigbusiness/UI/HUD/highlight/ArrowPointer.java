/*
 * Draws an arrow image above a target rectangle on the HUD. The arrow is a square whose side is
 * the sub-button width from HudData. It is centred horizontally over the target and raised above
 * it. Construction adds it straight to the StandardHud layout, so building one is enough to show
 * it. The size and position are computed once and then exposed to the animation code.
 */
package calmevan.bigbusiness.UI.HUD.highlight;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class ArrowPointer extends RelativeLayout{


	/**
	 * Square size in pixels; both sides take the sub-button width.
	 */
	private Point ownSize;
	/**
	 * Top-left corner used as the left and top layout margins in the HUD.
	 */
	private Point position;
	
	/**
	 * The order matters: the position needs ownSize to be ready, and add() needs both values.
	 */
	public ArrowPointer(Point highlighterPosition,Point highlightingSize){
		
		super( BigBusinessActivity.getInstance());
		
		
		backgroundInitialize();
		
		ownSizeCalculate();
		truePositionCalculate(highlighterPosition,highlightingSize);
		
		add();
		
	}
	
	
	
	private void add(){
		
		LayoutParams params = new RelativeLayout.LayoutParams(ownSize.x, ownSize.y);
		params.setMargins(position.x, position.y, 0, 0);
		
		StandardHud.getInstance().getHud().addView(this, params);
		
	}

	/**
	 * Loads the arrow PNG from the assets folder. If the asset can't be opened, the stack trace is
	 * printed and the view stays without a background.
	 */
	private void backgroundInitialize(){
		try {
			InputStream is = BigBusinessActivity.getInstance().getAssets().open("UI/images/arrow_pointer.png");
			this.setBackgroundDrawable(Drawable.createFromStream(is, null));
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
	}
	
	
	private void ownSizeCalculate(){
		
		 ownSize = new Point();
		 ownSize.x = HudData.getInstance().getDefaultSubButtonSize().x;
		 // Uses the width for the height on purpose, which keeps the arrow square.
		 ownSize.y = HudData.getInstance().getDefaultSubButtonSize().x;
		
	}
	
	
	private void truePositionCalculate(Point highlighterPosition,Point highlightingSize){
		
		position = new Point();
		
		// Centres the arrow over the target. For example, a target at x=100 with width 80 and an
		// arrow of 60 gives 100+40-30=110.
		position.x = (highlighterPosition.x + (highlightingSize.x/2)) - (ownSize.x/2);
		// Lifts the arrow 1.9 arrow-heights above the target's top edge. For example, y=200 with
		// an arrow of 60 gives 200-114=86.
		position.y = (int) (highlighterPosition.y - (ownSize.y * 1.9));
	
		Log.d("Hilight", "position = "+position.x+"/"+position.y);
	}



	public Point getPosition() {
		return position;
	}
	
	public Point getSize() {
		return ownSize;
	}



}
