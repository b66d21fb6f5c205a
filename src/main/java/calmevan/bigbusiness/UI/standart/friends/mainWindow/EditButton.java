/*
 * A horizontal layout used as a button, created on the activity singleton. It has two forms: a
 * plain background, or a price tag that shows a cost number followed by a money icon. In the
 * priced form, the width comes from the background drawable's aspect ratio and is written into the
 * caller's own Point. showCost turns a plain button into the priced form on the UI thread.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

public class EditButton extends LinearLayout {

	Point size;
	
	public EditButton(Point size) {
		super(BigBusinessActivity.getInstance());
		
		this.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		
		this.size = size;
		
		this.setBackgroundResource(R.drawable.add_friend_button);
	}
	
	public EditButton(Point size, int cost, MoneyType moneyType){
		
		super(BigBusinessActivity.getInstance());
		
		this.setGravity(Gravity.CENTER);
		
		this.size = size;
		
		setBG();
		
		setCost(cost);
		
		setMoneyIco(moneyType);
		
	} 
 
	final void setBG(){
		this.setBackgroundResource(R.drawable.edit_button_group);
		
		// The ratio is height over width, so size.x = size.y / ratio. For example, a 50x200
		// drawable gives 0.25; with size.y = 40 that makes x = 160, with left padding 40 and right
		// padding 16.
		float ratio = ((float)this.getBackground().getIntrinsicHeight()/this.getBackground().getIntrinsicWidth());
		
		size.x = (int) ((float)size.y/ratio);
		
		this.setPadding(size.x/4, 0, size.x/10, 0);
	}
	
	final void setCost(int cost){	 
		TextView txtCost = new TextView(BigBusinessActivity.getInstance());
		txtCost.setText(String.valueOf(cost));
		// Text size is in pixels, half the button height.
		txtCost.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.5F);
		txtCost.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		txtCost.setTextColor(0xffe39f4e);
		this.addView(txtCost);  
	}
	 
	final void setMoneyIco(MoneyType moneyType){
		
		ImageView moneyIco = new ImageView(BigBusinessActivity.getInstance());
		moneyIco.setImageResource(moneyType.getIconRes());

		// The icon is a square with sides at 80% of the button height.
		this.addView(moneyIco, (int)(size.y*0.8), (int)(size.y*0.8));
	}
 
	public Point getSize() {
		return size;
	}
	
	public void showCost(final int cost, final MoneyType moneyType){
		
		// Posted to the UI thread, so callers on other threads can use showCost.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				size.x = LayoutParams.WRAP_CONTENT;
				
				setBG();
				
				setCost(cost);
				
				setMoneyIco(moneyType);
				
				// The button must already have layout params, meaning it has been added to a
				// parent.
				getLayoutParams().width = size.x;
				
			}
		});
		
	}
}
