/*
 * Builds a one-line price label for the HUD: a localized caption, then a currency icon, then an
 * amount, left to right. The row's height is three quarters of the default HUD button height, and
 * the text sizes and icon size are fractions of that height. The constructor attaches the row to
 * the given parent before it builds the children. The children are chained with RIGHT_OF rules
 * through the ids 1, 2 and 3. updateCost later replaces only the amount text.
 */
package calmevan.bigbusiness.UI.HUD.Other;

import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

public class CostMessage extends RelativeLayout {
	
	/**
	 * x holds the layout constant WRAP_CONTENT rather than pixels. y is a pixel height that every
	 * child size is derived from, so sizesInitialize must run before the other initializers.
	 */
	private Point size;
	
	private int MAIN_TEXT_ID = 1;
	private int ICO_ID = 2;
	private int COST_ID = 3;
	
	private TextView mainText;
	private ImageView ico;

	TextView cost;

	
	public CostMessage(ViewGroup hud, MoneyType iconType, int value)
	{
		super(BigBusinessActivity.getInstance());
		sizesInitialize();
		addToHUD(hud);
			
		mainTextInitialize();
		icoInitialize(iconType);
		costInitialize(value);
	}
	
	private void addToHUD(ViewGroup hud) {
		hud.addView(this, size.x, size.y);
	}
	/**
	 * The amount sits right of the icon. RelativeLayout resolves RIGHT_OF ids when it lays out, so
	 * the rule stays valid even though it is set after addView.
	 */
	private void costInitialize(int value) {
		cost = new TextView(BigBusinessActivity.getInstance());
		cost.setTypeface(Typeface.DEFAULT_BOLD);
		cost.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (size.y * 0.5));
		cost.setTextColor(0xFF973228);
		// The leading space keeps the digits from touching the icon.
		cost.setText(" " + value);

		addView(cost);
		
		// addView without params gives the child the parent's default params, which are
		// RelativeLayout.LayoutParams, so this cast holds.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cost.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		cost.setId(COST_ID);
		params.addRule(RelativeLayout.RIGHT_OF, ICO_ID);
	}

	private void icoInitialize(MoneyType iconType) {
		final Point icoSize = new Point();
		ico = new ImageView(BigBusinessActivity.getInstance());
		ico.setImageResource(iconType.getIconRes());
		
		// coef is the drawable's height-to-width ratio, used to keep its proportions. Example: row
		// height 60 gives an icon height of 36; a 20x40 drawable gives coef 0.5 and an icon width
		// of 72.
		final float coef = ((float)ico.getDrawable().getIntrinsicHeight()) / ((float)ico.getDrawable().getIntrinsicWidth()); 
		icoSize.y = (int) (size.y * 0.6F);
		icoSize.x = (int) (icoSize.y / coef);
		
		addView(ico, icoSize.x, icoSize.y);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ico.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		ico.setId(ICO_ID);
		params.addRule(RelativeLayout.RIGHT_OF, MAIN_TEXT_ID);
		
	}

	private void mainTextInitialize() {
		mainText = new TextView(BigBusinessActivity.getInstance());
		mainText.setTypeface(Typeface.DEFAULT_BOLD);
		mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (size.y * 0.5));
		mainText.setTextColor(0xFF973228);
		mainText.setText(LocaleManager.localize("CostCaption"));

		addView(mainText);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainText.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mainText.setId(MAIN_TEXT_ID);
	}

	private void sizesInitialize() {
		size = new Point();
		size.x = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Example: a default button height of 80 gives a row height of 60 and a 30px text size.
		size.y = (int) (HudData.getInstance().getDefaultButtonSize().y * 0.75);
		
	}
	

	public void setBackground(int res) {
		this.setBackgroundResource(res);
	}

	/**
	 * The text change is posted to the UI thread, so this can be called from game-logic threads.
	 * requestLayout lets the wrap-content row re-measure when the amount gets longer.
	 */
	public void updateCost(final int cost) {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CostMessage.this.cost.setText("" + cost);	
				CostMessage.this.cost.requestLayout();
			}
		});

	}
}
