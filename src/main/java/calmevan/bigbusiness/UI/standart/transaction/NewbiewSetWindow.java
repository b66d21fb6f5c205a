/*
 * Shows a purchase window for a starter set: a framed picture, two invisible tap zones over its
 * lower half, and a buy button at the bottom. The constructor order matters: resize sizes the
 * window, boxesPlaceInitialize creates boxes, initParts puts the picture inside it, and
 * addTouchZones attaches the zones to that picture. Each step uses what the step before it
 * created. A tap on a zone opens the house information window for a fixed element; a tap on the
 * button sends a billing purchase request.
 */
package calmevan.bigbusiness.UI.standart.transaction;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.locale.LocaleManager;

public class NewbiewSetWindow extends DefaultWindow{

	
	private RelativeLayout boxes, topleft, button;
	
	private Point ownsize;
	/**
	 * Picture height divided by width, so dividing a height by it gives the width: a 650 px high
	 * picture is about 1043 px wide.
	 */
	private float baseAspectRatio = 0.6231263f;
	private int picHeight;
	
	public NewbiewSetWindow() {
		super(BigBusinessActivity.getInstance());
		// The picture is 65% of mSize.y high; the window is 80% of mSize.x wide and the full
		// mSize.y high.
		picHeight = (int)(mSize.y * 0.65);
		ownsize = new Point((int)(mSize.x * 0.8), mSize.y);
		setTitle(LocaleManager.localize("bankWindow"));
		resize(ownsize);
		boxesPlaceInitialize();
		initParts();
		buttonInit();
		addTouchZones();
		
	}
	
	private void addTouchZones()
	{
		RelativeLayout leftT = new RelativeLayout(getContext());
		// Each zone is half the picture high and keeps its aspect ratio, so it is half the picture
		// wide. With picHeight 650 that is 325 by 521 px. There is one zone in each bottom corner,
		// and together they cover the bottom half.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(picHeight/2/baseAspectRatio), picHeight/2);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		topleft.addView(leftT, params);
		
		RelativeLayout rightT = new RelativeLayout(getContext());
		params = new RelativeLayout.LayoutParams((int)(picHeight/2/baseAspectRatio), picHeight/2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		topleft.addView(rightT, params);
		
		leftT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left zone shows element 421 and the right zone element 458, with the same
				// null and false arguments.
				HouseInformationWindow.getInstance().show(ElementTable.getInstance().getElement(421), null, false);
				
			}
		});
		
		rightT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HouseInformationWindow.getInstance().show(ElementTable.getInstance().getElement(458), null, false);
				
			}
		});
	}
	
	private void boxesPlaceInitialize()
	{
		boxes = new RelativeLayout(BigBusinessActivity.getInstance());
		boxes.setBackgroundResource(2130837536);
		// The 20 px padding on each side lets the background show around the picture.
		boxes.setPadding(20, 20, 20, 20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Content.addView(boxes,params);
	}
	
	private void buttonInit()
	{
		button = new RelativeLayout(BigBusinessActivity.getInstance());
		button.setBackgroundResource(2130837709);
		// The button is 65% of mSize.x wide and as tall as its label.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			(int)(mSize.x*0.65) , RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Content.addView(button,params);
		
		TextView text = new TextView(getContext());
		text.setText(LocaleManager.localize("buyNewbieSet"));
		text.setTextColor(0xff4b810f);
		// The text size is given in raw pixels as 5% of mSize.y, so it scales with the screen
		// height rather than with the user's font setting.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.05f);
		text.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		button.addView(text,params);
		
		// The click only asks the activity's billing service to buy one fixed product id; the
		// result is handled by that service, not here.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((BigBusinessActivity)BigBusinessActivity.getInstance()).getBilling().getBillingService().requestPurchase("com.elravo.bigbusiness.bpack1");
			}
		});
	}
	
	private void initParts()
	{
		topleft = new RelativeLayout(getContext());
		topleft.setBackgroundResource(2130837767);
		// The picture is added at full size, width from picHeight over the aspect ratio; boxes
		// wraps it plus its padding.
		boxes.addView(topleft, (int)(picHeight/baseAspectRatio) ,picHeight);
		
	}
	
	private void resize(Point setsize)
	{
		Window.getLayoutParams().width = setsize.x;
		Window.getLayoutParams().height = setsize.y;
		// Content leaves 14% of mSize.y for the title and bottom bar: with both heights at 1000
		// px, content is 860 px. The Bottom bar is 5% of mSize.y high and pinned to the bottom.
		Content.getLayoutParams().height = (int) (setsize.y - mSize.y*0.14f);
		Content.getLayoutParams().width = (int) (setsize.x*0.98f);
		Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width*0.979f);
		Bottom.getLayoutParams().height = (int) (mSize.y*0.05f);
		((RelativeLayout.LayoutParams)Bottom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
	}

}
