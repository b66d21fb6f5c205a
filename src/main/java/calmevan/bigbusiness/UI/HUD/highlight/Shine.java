/*
 * Adds to the HUD a rectangle with a background resource. The rectangle is grown by a fixed 5dp
 * border on every side, so it frames a given view area. Position and size are computed in the
 * constructor and then the view is added to StandardHud's layout at once.
 */
package calmevan.bigbusiness.UI.HUD.highlight;

import android.graphics.Point;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class Shine extends RelativeLayout {

	
	/**
	 * 5 dp converted to pixels once, when the class loads. The activity instance must already
	 * exist at that point. For example, at density 2.0 this is 10 px.
	 */
	public static int SHINE_BORDER = (int) TypedValue.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP,
														5,
														BigBusinessActivity.getInstance().getResources().getDisplayMetrics());

	private Point position;
	private Point size;
	
	public Shine(Point position,Point size){
		
		super( BigBusinessActivity.getInstance());
		
		backgroundInitialize();
		// Despite their names, the first call sets the position and the second sets the size.
		trueSizeCalculate(position);
		truePositionCalculate(size);
		
		add();
		
	}
	
	
	private void add(){
		
		LayoutParams params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.setMargins(position.x, position.y, 0, 0);
		
		StandardHud.getInstance().getHud().addView(this, params);
		
	}
	
	private void backgroundInitialize(){
		this.setBackgroundResource(2130837790);
	}
	
	
	private void truePositionCalculate(Point size){
		
		this.size = new Point();
		// Widens by the border on both sides. For example, a width of 80 with a 10 px border gives
		// 100.
		this.size.x = size.x + SHINE_BORDER*2;
		this.size.y = size.y + SHINE_BORDER*2;
	}
	
	private void trueSizeCalculate(Point position){
		
		this.position = new Point();
		// Shifts up and left by one border so the frame is centred on the view. For example,
		// (100,200) becomes (90,190).
		this.position.x = position.x - SHINE_BORDER;
		this.position.y = position.y - SHINE_BORDER;
	}
	
	
	
	public Point getPosition() {
		return position;
	}
	public Point getSize() {
		return size;
	}


}
