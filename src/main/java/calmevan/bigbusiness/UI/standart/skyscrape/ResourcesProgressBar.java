/*
 * Builds one row for a resource that a skyscraper needs: the resource picture, a bar comparing
 * stock with the required amount, and a background that switches between enough and not-enough
 * drawables. The constructor sets the background, adds the picture with id 1, adds the bar placed
 * right of that id, and then attaches the click handler, so frameInit must run before
 * progressBarInit. Tapping the row opens a dialog that offers to buy the resource or to go to
 * where it is produced. A purchase refreshes the row through updateBar, which reads the stock
 * again from MapResourceManager on the UI thread.
 */
package calmevan.bigbusiness.UI.standart.skyscrape;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.windows.Contracts.ContractsWindow;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.HUD.windows.sell.SellWindow;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.locale.LocaleManager;

public class ResourcesProgressBar extends RelativeLayout {

	private FrameLayout pic;
	TextView progressText;
	RelativeLayout progressLine;
	/**
	 * Row height in pixels; every size below is scaled from it.
	 */
	int height;
	
	public ResourcesProgressBar(final ResourceCount resourceCount, int height) {
		
		super(BigBusinessActivity.getInstance());
		this.height = height;
		
		selfInit(resourceCount);
		
		frameInit(resourceCount.getResource());
		
		progressBarInit(resourceCount);
		
		listenerInit(resourceCount);
		
		
	}

	/**
	 * With a height of 100 the picture is 80x80, vertically centred and 33 px from the left, and
	 * the foreground drawable is layered over the asset image.
	 */
	private void frameInit(Resource res) {
		pic = new FrameLayout(getContext());
		pic.setForeground(BigBusinessActivity.getInstance().getResources().getDrawable(R.drawable.scyscraper_needed_resource));
	
		try{
			InputStream ims = BigBusinessActivity.getInstance().getAssets().open("resources/res_" + res.getId()+".jpg");
			pic.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(ims)));
			ims.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( (int)(height * 0.8), (int)(height * 0.8));
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.leftMargin = height / 3;
		addView(pic,rl);
		// progressBarInit uses this id to place the bar to the right of the picture.
		pic.setId(1);
	}

	private void listenerInit(final ResourceCount resourceCount) {
		
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d("DNIWEEBANOE","DNIWE = "+resourceCount.getResource().findContract().factory.getElement().getName());
				// The message takes the localized production-place string and replaces its @?
				// marker with the name of the element that runs the resource's contract.
				CustomWindow.create(resourceCount.getResource().getName(), 
							LocaleManager.localize("productionPlace").replace("@?",resourceCount.getResource().findContract().factory.getElement().getName()),
							CustomWindowButton.createList(CustomWindowButton.OK(LocaleManager.localize("buy")), CustomWindowButton.DEFAULT(LocaleManager.localize("goto"))), new CustomWindowHandler() {
					
					@Override
					public void tap(int buttonType) {
					switch (buttonType) {
						// Type 0 opens the sell window for this resource and amount, passing a
						// callback that refreshes the row through updateBar.
						case 0:
							SellWindow.create(resourceCount, new Runnable() {
								@Override
								public void run() {									
									updateBar(resourceCount);
								}
							});
							break;
						// Type 1 searches the player's placed buildings of the producing element:
						// the first one with no active contract opens its contracts window, if
						// every one is busy the first building's actions window opens instead, and
						// if none is placed the shop opens with that element highlighted.
						case 1:
							Element elem = resourceCount.getResource().findContract().factory.getElement();
							ArrayList<PlacedBuilding> elemsOfBuildings = UserMap.getInstance().getObjectsOfType(elem.getIndex());
							int work = -1; //нет свободных
							for (int k = 0; k < elemsOfBuildings.size(); k++)
								if (elemsOfBuildings.get(k).getActiveContract() == null){
									work = k;
									break;
								}
							if (elemsOfBuildings.size() > 0){
								if (work != -1) {
									ContractsWindow.create(elemsOfBuildings.get(work));
								} else {
									ActionsWindow.create(elemsOfBuildings.get(0).getView());
								}
							} else {
								ShopWindow.getInstance().blinkElem(elem);
								ShopWindow.getInstance().show();
							}
							break;
					}
					}
				}, "../resources/res_" + resourceCount.getResource().getId() + ".jpg", 0, new PointF(75, 75), true);				
			}
		});
		
	}

	private void progressBarInit(final ResourceCount resourceCount) {
		// Stock and requirement are floats so the fill ratio is not truncated by integer division;
		// with 3 in stock, 4 needed and a height of 100, the bar is 160 px wide, the fill is 120
		// px, and the label reads 3/4.
		float needed = resourceCount.getCount();
		float inStock = MapResourceManager.getInstance().countResource(resourceCount.getResource().getId());
		
		int progressWidth = (int)(height * 1.6);
		
		RelativeLayout progressBar = new RelativeLayout(getContext());
		progressBar.setBackgroundColor(Color.WHITE);
		
		progressLine = new RelativeLayout(getContext());
		progressLine.setBackgroundResource(R.drawable.resource_progress_bar);
		// Child order in progressBar is fill, frame, text; updateBar reaches the frame as child 1,
		// so inserting another view before the frame would break the refresh.
		progressBar.addView(progressLine, (int) (progressWidth * inStock / needed), ViewGroup.LayoutParams.MATCH_PARENT);
		
		
		RelativeLayout progressBarFrame = new RelativeLayout(getContext());
		// The frame switches to the filled drawable as soon as stock reaches the requirement.
		progressBarFrame.setBackgroundResource(inStock >= needed ? R.drawable.resource_progress_bar_long_fullfield : R.drawable.resource_progress_bar_long);
		progressBar.addView(progressBarFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		

		progressText = new TextView(getContext());
		progressText.setText(((int)inStock) + "/" + (int)needed);
		progressText.setTypeface(FontManager.getTypeface( FontManager.FontEnum.TAHOMABOLD));
		// The label height is 30% of the row height.
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,height * 0.3f);
		progressText.setTextColor(0xFF813200);

		
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.addView(progressText, rl);
		
		
		// The bar is 1.6 row heights wide and 0.8 high, and it sits a tenth of the row height to
		// the right of the picture.
		rl = new RelativeLayout.LayoutParams(progressWidth, (int)(height * 0.8));
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addRule(RelativeLayout.RIGHT_OF, pic.getId());
		rl.leftMargin =  (int)(height * 0.1);
		addView(progressBar,rl);
		
	}

	/**
	 * Chooses the row background with the same stock-versus-need test that the bar and updateBar
	 * use.
	 */
	private void selfInit(final ResourceCount resourceCount) {
		float needed = resourceCount.getCount();
		float inStock = MapResourceManager.getInstance().countResource(resourceCount.getResource().getId());
		
		int bgID = inStock >= needed ? R.drawable.resource_enough_bg : R.drawable.resource_not_enough_bg;
		
		setBackgroundResource(bgID);
	}
	
	/**
	 * Runs on the UI thread whatever thread calls it, then updates the label, fill width, frame
	 * drawable and row background from a fresh stock count, matching the values that were set
	 * during construction.
	 */
	final void updateBar(final ResourceCount item){
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				float needed = item.getCount();
				float inStock = MapResourceManager.getInstance().countResource(item.getResource().getId());
				
				int progressWidth = (int)(height * 1.6);
				
				
				progressText.setText(((int)inStock) + "/" + (int)needed);
				progressLine.getLayoutParams().width = (int) (progressWidth * inStock / needed);
				((ViewGroup) progressLine.getParent()).getChildAt(1).setBackgroundResource(inStock >= needed ? R.drawable.resource_progress_bar_long_fullfield : R.drawable.resource_progress_bar_long);
				
				setBackgroundResource(inStock >= needed ? R.drawable.resource_enough_bg : R.drawable.resource_not_enough_bg);
			}
		});
	}
}
