/*
 * Builds a RelativeLayout that holds a vertical panel and stacks three rows in it, each row with a
 * centered background image. The constructor copies the size, creates the panel and then makes the
 * rows. The rows must come after the panel because each one is added to the boxesBackground field.
 */
package calmevan.bigbusiness.UI.standart.Social;

import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class MainSocialMenu extends RelativeLayout{

	private Point size;
	private LinearLayout boxesBackground;
	
	public MainSocialMenu(Point size){
		super(BigBusinessActivity.getInstance());
		// Copied, so later changes to the caller's Point do not affect this layout.
		this.size = new Point(size);
		
		boxesBackgroundInitialize();
		
		menuBoxesGenerate("1", "1", null);
		menuBoxesGenerate("2", "2", null);
		menuBoxesGenerate("3", "3", null);
	}
	
	private void boxesBackgroundInitialize(){
		boxesBackground = new LinearLayout(BigBusinessActivity.getInstance());
		boxesBackground.setOrientation(LinearLayout.VERTICAL);
		boxesBackground.setGravity(Gravity.CENTER);
		boxesBackground.setBackgroundResource(R.drawable.social_menu_background);
		
		// At 1280x720 the panel is 1088 by 576 px, placed 96 from the left and 108 from the top;
		// the two 0.075 side margins plus 0.85 make up the full width.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(0.85 * size.x), (int)(0.8 * size.y));
		rl.setMargins((int)(0.075 * size.x), (int)(0.15 * size.y), 0, 0);
		
		this.addView(boxesBackground, rl);
	}
	
	private void menuBoxesGenerate(String title, String descr, Runnable performer){
		RelativeLayout menuBox = new RelativeLayout(BigBusinessActivity.getInstance());
		RelativeLayout menuBoxBackground = new RelativeLayout(BigBusinessActivity.getInstance());
		TextView titleText = new TextView(BigBusinessActivity.getInstance());
		TextView descrText = new TextView(BigBusinessActivity.getInstance());
		RelativeLayout.LayoutParams mb_rl;
		
		RelativeLayout ornament = new RelativeLayout(BigBusinessActivity.getInstance());
		
		menuBoxBackground.setBackgroundResource(R.drawable.social_menu_element_background);
		ornament.setBackgroundResource(R.drawable.window_ornament);
		
		titleText.setText(title);
		
		descrText.setText(descr);

		// At 1280x720 each row is 144 px tall, and its centered background is 896 by 129, which
		// leaves about 7 px above and below.
		mb_rl = new RelativeLayout.LayoutParams((int) (size.x * 0.7), (int) (size.y * 0.18));
		mb_rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		menuBox.addView(menuBoxBackground, mb_rl);
		
		// Three rows of 0.2 * size.y take up 0.6 of the height, less than the panel's 0.8, and the
		// panel's CENTER gravity centres them vertically.
		boxesBackground.addView(menuBox, LinearLayout.LayoutParams.MATCH_PARENT, (int) (size.y * 0.2));
		
	}

}
