/*
 * Builds and drives one slot tile of the building storage window. create() inflates the
 * storage_box layout, sizes every child as a fraction of the Point given to the constructor, and
 * then hands the stored item to changeItem. changeItem picks one of three looks: a stored
 * PlacedBuilding with its tinted image, an empty free place when the item is null, or a purchase
 * tile when the item is Integer 0. click() acts on that choice through the buy flag and
 * currentItem. It either buys a store slot through GameLogic, or places the stored building
 * through BuildManager after population and upgrade checks, and then always rebuilds the window
 * content.
 */
package calmevan.bigbusiness.UI.standart.Warehouse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.PopulationCapacity;
import calmevan.bigbusiness.gamelogic.logic.BuildingRegistry;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.rewards.LevelBonus;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.texture.BitmapTinter;

public class StorageBox extends PBox {
	
	private RelativeLayout Back;
	private ImageView Image;
	private StrokeTextView Size;
	
	private RelativeLayout Gold;
	private TextView Money1;
	private ImageView Money1Ico;
	
	private Point mSize;
	private TextView Name;
	private ImageView Locked;
	/**
	 * Slot content as last given to changeItem: a PlacedBuilding, null for a free place, or
	 * Integer 0 for the purchase tile.
	 */
	private Object currentItem;
	
	/**
	 * True only after fillBuying; changeItem clears it first, so a box switched to other content
	 * stops buying on click.
	 */
	private boolean buy=false;
	
	
	
	/**
	 * Views do not exist until create(); the item goes to the inherited field that create() later
	 * passes to changeItem.
	 */
	public StorageBox(Point size, Object slotItem) {
		mSize = size;
		item = slotItem;
	}

	private LinearLayout Buttons;
	@Override
	public View create() {
		RelativeLayout v = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.storage_box, null);
		
		Back = (RelativeLayout)v.findViewById(R.id.StorageService);
		// Example with mSize 1000x600: Back becomes 250 wide and 315 high, with side margins of 10
		// and a top margin of 60.
		Back.getLayoutParams().height = (int)(mSize.y*0.525f);
		Back.getLayoutParams().width = (int)(mSize.x*0.25f);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)Back.getLayoutParams();
		p.rightMargin = p.leftMargin = (int)(mSize.x*0.01f);
		p.topMargin = (int)(mSize.y*0.1f);
		
		Buttons = (LinearLayout)v.findViewById(R.id.StorageButtons);
		p = (RelativeLayout.LayoutParams) Buttons.getLayoutParams();
		p.bottomMargin = (int)(mSize.y*0.01f);

		Gold = (RelativeLayout)v.findViewById(R.id.MoneyService);		
		Gold.getLayoutParams().width = (int)(mSize.x*0.22f);
		Gold.getLayoutParams().height = (int)(mSize.y*0.1f);
		
		Name = (TextView)v.findViewById(R.id.Name);
		Name.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		// The name row takes 20% of Back's height, 63 px in the 600-high example.
		Name.getLayoutParams().height = (int)(Back.getLayoutParams().height*0.2f);
		
		Image = (ImageView)v.findViewById(R.id.BoxImg);
		
		Money1 = (TextView)v.findViewById(R.id.Money1);
		Money1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		Money1.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Money1Ico = (ImageView)v.findViewById(R.id.Money1Ico);
		// Keeps the coin icon's aspect ratio: its height is 90% of Gold's height (60 gives 54),
		// and its width is ratio times that height.
		float ratio2 = Money1Ico.getDrawable().getIntrinsicWidth()/(float)Money1Ico.getDrawable().getIntrinsicHeight();
		Money1Ico.getLayoutParams().height = (int)(Gold.getLayoutParams().height*0.9f);
		Money1Ico.getLayoutParams().width = (int)(ratio2*Money1Ico.getLayoutParams().height);
		((RelativeLayout.LayoutParams)Money1Ico.getLayoutParams()).rightMargin = (int)(-mSize.x*0.005f);
		
		Locked = (ImageView)v.findViewById(R.id.Locked);
		Locked.getLayoutParams().width = Locked.getLayoutParams().height = (int)(mSize.x*0.05f);
		RelativeLayout.LayoutParams lockedParams = (RelativeLayout.LayoutParams)Locked.getLayoutParams();
		lockedParams.topMargin = (int)(mSize.y*0.13f);
		lockedParams.rightMargin = (int)(mSize.x*0.021f);
		
		Image.getLayoutParams().width = Back.getLayoutParams().width;
		Image.getLayoutParams().height = (int)(Back.getLayoutParams().height*0.56f);
		
		Size = (StrokeTextView)v.findViewById(R.id.BoxSize);
		Size.setTextColor(Color.WHITE);
		Size.setStrokeColor(0xff83b602);
		Size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.08f);
		Size.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		// The outline is 20% of the text size, so a 48 px text gets (int)9.6 = 9 px.
		Size.setStrokeTextWidth((int)(Size.getTextSize()*0.2f));
		((RelativeLayout.LayoutParams)Size.getLayoutParams()).topMargin = (int)(Back.getLayoutParams().height*0.58f);
		
		
		Name.setPadding((int)(mSize.x*0.01f), 0, (int)(mSize.x*0.01f), 0);
		
		// Must come after all findViewById calls, because changeItem touches Gold, Locked, Name
		// and Image.
		changeItem(item);
		return v;
	}

	@Override
	public PBox createTag() {
		return null;
	}

	@Override
	public boolean click() {
		// Purchase tile: any status other than "success" goes to StatusChecker for the player
		// message.
		if (buy)
		{
			Log.d("Storage", "start buying...");
			GameLogic logic = GameLogic.getInstance();
	
			OperationResult result = logic.buyStore();
			
			Log.d("Storage", "result: "+result.getStatus());
			
			if (!result.getStatus().equals("success")) StatusChecker.check(result, "");
		}
		else
		{
			boolean good=true;
			// A free place (null) does nothing here except the shared refresh below.
			if (currentItem!=null){
				
				if (currentItem instanceof PlacedBuilding){
					// Both checks run even if the first fails, so the player can get two messages;
					// good ends false if either fails.
					UserMap.getInstance().refreshPopulation();
	 				
					if (!PopulationCapacity.canFitPopulation(((PlacedBuilding)currentItem).getElement())){
						good=false;
						StatusChecker.check(new OperationResult("wrong population", ((PlacedBuilding)currentItem).getElement()), "");
					}
					
					UserMap.getInstance().refreshPopulation();
					
					if (!BuildingRegistry.isUpgradeAllowed(((PlacedBuilding)currentItem).getElement())){
						good=false;
						StatusChecker.check(new OperationResult("administration upgrade error", ((PlacedBuilding)currentItem).getElement()), "");
					}

				}
				
				// Starts placing the stored building on the map and closes the storage window.
				if (good){
					BuildManager.startNewBuilding((PlacedBuilding)currentItem);
					StorageWindow.getInstance().dismiss();
				}
				
				
			}
		}
		// Runs on every path, rebuilding all boxes from the current stored objects and slot count.
		StorageWindow.getInstance().updateContent();
		return false;
	}

	@Override
	public void changeItem(Object newItem) {
		
		currentItem=newItem;
		Log.d("Storage", "itenm: "+newItem);
		// Resets the purchase look first, because changeItem can be called again on a box that
		// showed the purchase tile.
		buy=false;
		Gold.setBackgroundResource(R.drawable.money_service_hud_up);
		Locked.setVisibility(View.GONE);
		// an Integer 0 marks the slot for buying an additional storage place
		if (newItem!=null && !(newItem instanceof PlacedBuilding) && (Integer)newItem==0) fillBuying();
		else
		{
		if (currentItem!=null)
		{
		
		Name.setText(LocaleManager.localize(((PlacedBuilding)currentItem).getElement().getName()));
		
		try {
		// Tint level is (level+1)/2 capped at 3: levels 1–2 give 1, 3–4 give 2, 5 and up give 3
		// (level 7 gives 4, capped to 3).
		Bitmap bitmap = BitmapTinter.buildTintedBitmap(((PlacedBuilding)currentItem).getElement().getIndex(), 
				Math.min(currentItem!=null?(((PlacedBuilding)currentItem).getCurrentLevel().getLevelNumber()+1)/2:1, 3),
				((PlacedBuilding)currentItem).getColor());
		float ratio = ((float)bitmap.getWidth()/(float)bitmap.getHeight());
		Image.setImageBitmap(bitmap);
		
		
		// Scales down only when the bitmap reaches 85% of Back's width: with Back 250 the limit is
		// 212.5, so a 300x200 bitmap (ratio 1.5) becomes 212x141; smaller bitmaps keep their
		// native size.
		if (bitmap.getWidth()>=Back.getLayoutParams().width*0.85f){
			Image.getLayoutParams().width = (int)(Back.getLayoutParams().width*0.85f);
			Image.getLayoutParams().height = (int)(Image.getLayoutParams().width/ratio);	
		}
		else
		{
			
			Image.getLayoutParams().width = bitmap.getWidth();
			Image.getLayoutParams().height= bitmap.getHeight();
			
		}
		}
		catch (Exception e) {
			// Any failure in tinting or sizing is logged, and the tile still shows the name set
			// above.
			Log.d("SystemError", "", e);
		}
		
		// An occupied slot shows the price panel fully opaque; a free place dims it to 0x88.
		Gold.getBackground().setAlpha(255);
		
		}
		else
		{
				Name.setText(LocaleManager.localize("storeFreePlace"));
				Image.setImageResource(R.drawable.farm_loader_hud);
				this.Gold.getBackground().setAlpha(0x88);
				
				
				// Restores the default image size, since the box may still hold sizes scaled for a
				// previous building.
				Image.getLayoutParams().width = Back.getLayoutParams().width;
				Image.getLayoutParams().height = (int)(Back.getLayoutParams().height*0.56f);
		
		}
		
		// Occupied and free places both show the "storeUseIt" label without a coin icon.
		Money1Ico.setVisibility(View.INVISIBLE);
		Money1.setText(LocaleManager.localize("storeUseIt"));
		}
	}

	/**
	 * Switches the box to the purchase tile and sets buy. The price comes from LevelBonus: both
	 * values zero shows "free"; a positive money bonus shows that amount with the coin icon, even
	 * if extra slots is also positive; otherwise a positive extra-slot count shows with the second
	 * currency icon.
	 */
	public void fillBuying(){
		 
		buy=true;
		
		this.setVisibility(View.VISIBLE);
		Money1Ico.setVisibility(View.VISIBLE);
		
		Name.setText(LocaleManager.localize("additionalStorePlace"));
		Locked.setVisibility(View.VISIBLE);
		    Image.setImageResource(R.drawable.store_box_hud);
		    Log.d("Storage", "buy: "+LevelBonus.getMoneyBonus()+" : "+LevelBonus.getExtraSlots());
		    if (LevelBonus.getMoneyBonus()==0 && LevelBonus.getExtraSlots()==0){
				    Gold.setBackgroundResource(R.drawable.money_service_unlearned_hud);
				    Money1Ico.setImageResource(R.drawable.ico_market_money_1);
					Money1.setText(LocaleManager.localize("free"));
		    }
	    	else
	    	if (LevelBonus.getMoneyBonus()>0){
				    Gold.setBackgroundResource(R.drawable.money_service_unlearned_hud);
				    Money1Ico.setImageResource(R.drawable.ico_market_money_1);
					Money1.setText(String.valueOf(LevelBonus.getMoneyBonus()));
	    	}
			else if (LevelBonus.getExtraSlots()>0){
				    Gold.setBackgroundResource(2130837540);
				    Money1Ico.setImageResource(R.drawable.ico_money_2_bv);
					Money1.setText(String.valueOf(LevelBonus.getExtraSlots()));
	    	}
		
	}
	
	@Override
	public void startBlink() {
	}

	@Override
	public void stopBlink() {
	}

}
