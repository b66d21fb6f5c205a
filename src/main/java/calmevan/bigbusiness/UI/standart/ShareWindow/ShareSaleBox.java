/*
 * Builds and fills one sale tile: a card for an Element (building) or a Territory, showing its
 * name, picture, a lock or tick mark, an info line, up to two price buttons and a badge comparing
 * the price before and after the sale. The constructor only stores the sale data and works out the
 * tile size. create() inflates the layout, sizes each child from the screen size, adds the
 * discount badge and then calls changeItem, which fills the views and ends with fillMoney to size,
 * show or dim the price buttons. changeItem and fillMoney use views looked up in create, so create
 * must run first. click() opens a detail window for the current item and passes it a
 * ShareSaleBoxDismisser that closes the shop and share windows.
 */
package calmevan.bigbusiness.UI.standart.ShareWindow;

import static calmevan.bigbusiness.UI.FontManager.FontEnum.TAHOMABOLD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calmevan.network.sales.SaleElement;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.windows.Shop.HouseInfoWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;

public class ShareSaleBox extends PBox{
	private Point mSize;

	private RelativeLayout Back;
	private TextView Name;
	private ImageView Image;
	private RelativeLayout Info;
	private ImageView InfoIco;
	private TextView Infotext;
	private LinearLayout Buttons;
	private RelativeLayout Blink;
	private RelativeLayout Green,Gold;
	private TextView Money1, Money2;
	private ImageView Money1Ico, Money2Ico;
	private ImageView Locked;
	private StrokeTextView Size;
    private Object CurrentItem;
    
    private String assetsPath="UI/images/tabs/icons/";
    
    private SaleElement saleElement;
    
    /**
     * Builds no views; it keeps the sale and item and sets the tile to 27% by 59% of MySize, so
     * 1000x600 gives a 270x354 tile.
     */
    public ShareSaleBox(Context context, Point MySize, Object item, SaleElement saleElement) {
    	this.saleElement = saleElement;
    	
    	mSize = MySize;
    	
    	
    	this.item = item;
    	
    	this.width=(int)(mSize.x * 0.27f);
		this.height=(int)(mSize.y * 0.59f);
    }
    
    @Override
    public void startBlink() {
    }

    @Override
    public void stopBlink() {
    }
    
    /**
     * Gold shows priceAfter1 in Money1 and Green shows priceAfter2 in Money2. A zero price hides
     * its button and widens the other to 90% of Back; two nonzero prices give Gold 60% and Green
     * 37%. With priceAfter1=0 and priceAfter2=50, Gold is hidden and Green keeps the 90% set
     * first. With both prices zero, Green is hidden and Gold is shown at 90% with the localized
     * "free" text.
     */
    private void fillMoney(boolean lock){
    	int item1cost = saleElement.priceAfter1;
    	int item2cost = saleElement.priceAfter2;
    	
    	if (item1cost == 0){
    		Gold.setVisibility(View.GONE);
    		Green.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);;
    	}
    	else {
    		Gold.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.6f);
    		if (Gold.getVisibility() == View.GONE)
    			Gold.setVisibility(View.VISIBLE);
        	Money1.setText(String.valueOf(item1cost));
    	}
    	
       	if (item2cost == 0){
       		Green.setVisibility(View.GONE);
    		Gold.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);;
    		if (item1cost == 0){
    			Gold.setVisibility(View.VISIBLE);
	    		Money1.setText(LocaleManager.localize("free"));
	    	}
    	}
    	else {
    		if (item1cost > 0){
    			Green.getLayoutParams().width =  (int) (Back.getLayoutParams().width * 0.37f);
    		}
    		if (Green.getVisibility() == View.GONE)
    			Green.setVisibility(View.VISIBLE);
        	Money2.setText(String.valueOf(item2cost));
    	}
    	
       	// Both buttons return to full opacity first, so dimming left by an earlier call for
       	// another item does not carry over.
       	Green.getBackground().setAlpha(255);
       	Gold.getBackground().setAlpha(255);
    	// When locked and both prices are set, only Gold is dimmed and Green stays opaque. With a
    	// single price, that button is dimmed, and with no price the "free" Gold button is dimmed.
    	if (lock){
        	if (item1cost > 0 && item2cost > 0){
        		Gold.getBackground().setAlpha(0x88);
        		Green.getBackground().setAlpha(0xff);
        	}
        	else{
        		if (item1cost > 0)
        			Gold.getBackground().setAlpha(0x88);
        		if (item2cost > 0)
        			Green.getBackground().setAlpha(0x88);
        	}
       	
        	if (item1cost == 0 && item2cost == 0)
        		Gold.getBackground().setAlpha(0x88);
    	}
    	else {
    		if (item1cost > 0)
    			Gold.getBackground().setAlpha(0xff);
    		if (item2cost > 0)
    			Green.getBackground().setAlpha(0xff);
    	}
    }

	@Override
	public void changeItem(Object newItem) {
    	CurrentItem=newItem;
    	
    	if (CurrentItem instanceof Element){
    		if (Size.getVisibility() == View.VISIBLE)
    			Size.setVisibility(View.GONE);
    		Name.setText(((Element)CurrentItem).getName());
    		Bitmap bitmap = null;
    		try {
				// If the asset cannot be opened, the IOException is only logged and bitmap stays
				// null, so the placeholder drawable is used below.
				bitmap = decodeAsset("UI/images/house/"+((Element)CurrentItem).getSpriteName()+".jpg");
			} catch (IOException e) {
				Log.d("SystemError", "", e);
			}
    		if (bitmap != null) {
    			Image.setImageBitmap(bitmap);
    		}
    		else {
    			Image.setImageResource(R.drawable.placeholder);
    		}

            // The element is locked when its config's minimum level is above the player's level.
            // The same test is passed to fillMoney at the end so the buttons match the padlock.
            if(((Element)CurrentItem).getConfig().getMinLevel()> UserData.getInstance().getLevel()){
                Back.setBackgroundResource(R.drawable.disabled_changeitem_back);
                Locked.setImageResource(R.drawable.ico_padlock);

            	if (Locked.getVisibility() == View.GONE)
            		Locked.setVisibility(View.VISIBLE);
            	
            }else{
                Back.setBackgroundResource(R.drawable.changeitem_back);
            	
            	if (Locked.getVisibility() == View.VISIBLE)
            		Locked.setVisibility(View.GONE);
            }

    		// The info line is chosen in this order: houses show income per cycle, non-disposal
    		// factories show experience, elements with a level-1 extra value above zero show
    		// parts, and all others show experience.
    		if (((Element)CurrentItem).getConfig().isHouse()) {
    			InfoIco.setImageResource(R.drawable.resources_money_ico);
    			// Reads the first output of the first level-1 contribution; a count of 20 gives
    			// "+20/" followed by the manufacture time as formatted by
    			// GlobalUtils.converttimer.
    			Infotext.setText("+" +
                        String.valueOf(((Element)CurrentItem).getConfig().getLevel(1).getContributions().get(0).outputs.get(0).getCount()) + "/" +
                        GlobalUtils.converttimer(((Element)CurrentItem).getConfig().getLevel(1).getContributions().get(0).manufactureTime));
    			Infotext.setTextColor(0xff4c8f97);
    		}
    		else if (((Element)CurrentItem).getConfig().isFactory() && !((Element)CurrentItem).getConfig().isDisposal()) {
    			try {
					InfoIco.setImageDrawable(drawableAsset("UI/images/icons/ico_bonus_xp.png"));
				} catch (IOException e) {
					e.printStackTrace();
				} 
    			Infotext.setText("+" + String.valueOf(((Element)CurrentItem).getConfig().getExp()));
    			Infotext.setTextColor(0xffec9417);
    		}
    		else if (((Element)CurrentItem).getConfig().getLevel(1).getExtraValue() > 0) {
    			InfoIco.setImageResource(R.drawable.resources_parts_ico);
    			Infotext.setText("+" + String.valueOf(((Element)CurrentItem).getConfig().getLevel(1).getExtraValue()));
    			Infotext.setTextColor(0xff506a09);
    		}
    		else {
    			try {
    			InfoIco.setImageDrawable(drawableAsset("UI/images/icons/ico_bonus_xp.png"));
				} catch (IOException e) {
					e.printStackTrace();
				} 
    			Infotext.setText("+" + String.valueOf(((Element)CurrentItem).getConfig().getExp()));
    			Infotext.setTextColor(0xffec9417);
    		}

    		fillMoney(((Element)CurrentItem).getConfig().getMinLevel()> UserData.getInstance().getLevel());
    	} else {
    		// Territories have no info row, so it is hidden here. create makes it visible again
    		// before its own changeItem call.
    		Info.setVisibility(View.GONE);
    		Territory territory = ((Territory)CurrentItem);

    		if (Size.getVisibility() == View.GONE)
    			Size.setVisibility(View.VISIBLE);
    		// A territory of size 3 shows "3x3".
    		Size.setText(String.valueOf(territory.getSize()) + "x" + String.valueOf(territory.getSize()));
    		Name.setText(territory.getHeader());
    		try {
				Image.setImageBitmap(decodeAsset("UI/images/icons/items_part.jpg"));
			} catch (IOException e) {
				Log.e("Error", "", e);
			}
    		
    		// A territory that is not next to unlock gets the padlock and the disabled background.
    		// The unlocked check comes after this, so its tick icon and normal background take
    		// precedence.
    		if (!territory.isNextToUnlock()) {
        		Locked.setImageResource(R.drawable.ico_padlock);
        		Locked.setVisibility(View.VISIBLE);
            	Back.setBackgroundResource(R.drawable.disabled_changeitem_back);
        	}
        	else {
        		Locked.setVisibility(View.GONE);
        	    Back.setBackgroundResource(R.drawable.changeitem_back);
        	}
    		
    		if (territory.isUnlocked()) {
    			Locked.setImageResource(R.drawable.ico_ok);
    			Locked.setVisibility(View.VISIBLE);
        		Back.setBackgroundResource(R.drawable.changeitem_back);
    		}
    		
    		// Buttons are dimmed when the territory is not next to unlock. For an unlocked
    		// territory, the lines after it set both buttons back to full opacity, which undoes
    		// that dimming.
    		fillMoney(!territory.isNextToUnlock());
    		if (territory.isUnlocked()) {
    			Gold.getBackground().setAlpha(0xff);
    			Green.getBackground().setAlpha(0xff);

    		}
    	}
	}

	@Override
	public boolean click() {
		Element element = null;
		Log.d("Shop", "click by " + ((Element)item).getSpriteName());
		if (!ShopWindow.getInstance().isTutor()) {
			Territory territory;
			if (CurrentItem instanceof Element) {
				element = (Element)CurrentItem;
				ShopWindow.getItemByObj(element);
				territory = null;
			}
			else {
				territory = (Territory)CurrentItem;
				ShopWindow.getItemByObj(territory);
			}
			// closes the shop and share windows when run
			ShareSaleBoxDismisser dismisser = new ShareSaleBoxDismisser(this);
			if (element != null) {
				HouseInformationWindow.getInstance().show(element, dismisser, true);
			}
			else if (territory != null) {
				HouseInfoWindow.create(territory, dismisser);
			}
		}
		return false;
	}

	@Override
	public View create() {
		// The tile is inflated from element_box, and each size below is a fraction of mSize or of
		// the tile size. Blink fills the whole tile and Back covers 25% of the width by 52.5% of
		// the height.
		RelativeLayout box = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.element_box, null);
		
    	Blink = (RelativeLayout)box.findViewById(R.id.blink);
    	Blink.getLayoutParams().width = width;
    	Blink.getLayoutParams().height = height;
    	
    	
    	Back = (RelativeLayout)box.findViewById(R.id.changeitem_back);
    	Back.getLayoutParams().height = (int)(mSize.y * 0.525f);
    	Back.getLayoutParams().width = (int)(mSize.x * 0.25f);
    	
    	LayoutParams boxLayout = (LayoutParams)Back.getLayoutParams();
    	boxLayout.leftMargin = boxLayout.rightMargin = (int)(mSize.x * 0.004f);
    	boxLayout.topMargin = (int)(mSize.y * 0.015f);
    	
    	
    	Info = (RelativeLayout)box.findViewById(R.id.changeitem_level);
    	InfoIco = (ImageView)box.findViewById(R.id.changeitem_info_ico);
    	Infotext = (TextView)box.findViewById(R.id.changeitem_levelinfo);
    	Info.getLayoutParams().width = (int) (width * 0.82f);
    	Info.getLayoutParams().height 	= (int) (height * 0.13f);
    	((LayoutParams)Info.getLayoutParams()).topMargin 	= (int) (mSize.y * 0.335f);
    	
    	// Sizes the icon from the intrinsic aspect ratio of the drawable set in the layout, so the
    	// layout must give InfoIco a drawable. With mSize.x=1000 the width is 40 px, and a 2:1
    	// icon becomes 20 px high.
    	float ratio = (float)InfoIco.getDrawable().getIntrinsicWidth() / (float)InfoIco.getDrawable().getIntrinsicHeight();
    	InfoIco.getLayoutParams().width =  (int) (mSize.x * 0.04f);
    	InfoIco.getLayoutParams().height =  (int) (InfoIco.getLayoutParams().width / ratio);
    	
    	Infotext.setTypeface(FontManager.getTypeface(TAHOMABOLD));
    	Infotext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.040f);
    	
    	
    	Buttons = (LinearLayout)box.findViewById(R.id.changeitem_buttons);
    	LayoutParams buttonsLayout = (LayoutParams)Buttons.getLayoutParams();
    	buttonsLayout.bottomMargin = (int)(mSize.y * 0.01f);
    	buttonsLayout.leftMargin = buttonsLayout.rightMargin = (int)(mSize.x * 0.01f);
    	
    	Green = (RelativeLayout)box.findViewById(R.id.changeitem_buttons_green);
    	Gold = (RelativeLayout)box.findViewById(R.id.changeitem_buttons_gold);

    	Green.getLayoutParams().height = Gold.getLayoutParams().height = (int)(mSize.y * 0.1f);
    	
    	Green.getLayoutParams().width = (int)(mSize.x * 0.1f);
    	Gold.getLayoutParams().width = (int)(mSize.x * 0.15f);
    	
    	Name = (TextView)box.findViewById(R.id.changeitem_name);
    	Name.setTypeface(FontManager.getTypeface(TAHOMABOLD));
    	Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.035f);
    	Name.getLayoutParams().height=(int)(Back.getLayoutParams().height*0.2f);
    	
    	Image = (ImageView)box.findViewById(R.id.changeitem_image);
    	
    	Money1 = (TextView)box.findViewById(R.id.changeitem_buttons_gold_money);
    	Money1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.040f);
    	Money2 = (TextView)box.findViewById(R.id.changeitem_buttons_green_money);
    	Money2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.040f);
    	
    	Money1.setTypeface(FontManager.getTypeface(TAHOMABOLD));
    	Money2.setTypeface(FontManager.getTypeface(TAHOMABOLD));
    	
    	Money1Ico = (ImageView)box.findViewById(R.id.changeitem_buttons_gold_icon);
    	Money2Ico = (ImageView)box.findViewById(R.id.changeitem_buttons_green_icon);
    	// Both coin icons take the gold icon's aspect ratio, and their height is 90% of the button
    	// height, which is 10% of mSize.y.
    	float ratio1 = (float) Money1Ico.getDrawable().getIntrinsicWidth() / (float) Money1Ico.getDrawable().getIntrinsicHeight();
    	Money1Ico.getLayoutParams().height = Money2Ico.getLayoutParams().height = (int)(Green.getLayoutParams().height * 0.9f);
    	Money1Ico.getLayoutParams().width = Money2Ico.getLayoutParams().width = (int)(ratio1 * Money1Ico.getLayoutParams().height);
    	
    	((LayoutParams)Money1Ico.getLayoutParams()).rightMargin = ((LayoutParams)Money2Ico.getLayoutParams()).rightMargin = (int)(-mSize.x*0.005f);
    	
    	// The negative left padding pulls the amount left by the icon width, and 1.5% of the
    	// screen width is added back. An icon 50 px wide with mSize.x=1000 gives a padding of -35.
    	Money1.setPadding((int)(-Money1Ico.getLayoutParams().width + mSize.x * 0.015f), 0, 0, 0);
    	Money2.setPadding((int)(-Money2Ico.getLayoutParams().width + mSize.x * 0.015f), 0, 0, 0);
    	
    	Locked = (ImageView)box.findViewById(R.id.changeitem_locked);
    	Locked.getLayoutParams().width = Locked.getLayoutParams().height = (int) (mSize.x * 0.05f);
    	LayoutParams lockedLayout = (LayoutParams)Locked.getLayoutParams();
    	lockedLayout.topMargin = (int)(mSize.y * 0.13f);
    	lockedLayout.rightMargin = (int)(mSize.x * 0.021f);
    	
    	Image.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);
    	Image.getLayoutParams().height = (int) (Image.getLayoutParams().width * 1.2335767f);
    	
    	Size = (StrokeTextView)box.findViewById(R.id.changeitem_size);
    	Size.setTextColor(0xffffffff);
    	Size.setStrokeColor(0xff83b602);
    	Size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.08f);
    	Size.setTypeface(FontManager.getTypeface(TAHOMABOLD));
    	// The outline is 20% of the label's text size.
    	Size.setStrokeTextWidth((int)(Size.getTextSize() * 0.2f));
    	((LayoutParams)Size.getLayoutParams()).topMargin = (int)(Back.getLayoutParams().height * 0.58f);
    	
    	
    	
    	Name.setPadding((int)(mSize.x*0.01f), 0, (int)(mSize.x*0.01f), 0);
    	
    	
    	// The badge is added on top of the inflated layout, offset width/20 and height/7 from the
    	// top left. A 270x354 tile gives offsets of 13 and 50 px.
    	LinearLayout discount = discountIcon();	
    	box.addView(discount, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	((LayoutParams)discount.getLayoutParams()).setMargins(width/20, height/7, 0, 0);
    	// Made visible before changeItem runs, because changeItem hides this row for territories.
    	Info.setVisibility(View.VISIBLE);
    	
    	// Must be the last step, because changeItem uses every view looked up above.
    	changeItem(item);
		return box;
	}

	@Override
	public PBox createTag() {
		return null;
	}
	
	/**
	 * Returns the inner card background, not the whole inflated tile.
	 */
	public View getBox() {
    	return Back;
    }
	
	/**
	 * Casts the item given to the constructor, which is not the item last set by changeItem.
	 */
	public Element getElem() {
    	return ((Element)item);
    }
    
    /**
     * Returns the item last passed to changeItem. This is null until create has run.
     */
    public Object getItem() {
    	return CurrentItem;
    }
    
    /**
     * Reads from the activity's assets. The stream is closed in finally even if decoding throws,
     * and BitmapFactory returns null for undecodable data, which changeItem checks for.
     */
    private static Bitmap decodeAsset(String path) throws IOException {
    	InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
    	try {
    		return BitmapFactory.decodeStream(in);
    	} finally {
    		in.close();
    	}
    }
    
    /**
     * Same open-and-close pattern as decodeAsset, but returns a Drawable built by
     * Drawable.createFromStream.
     */
    private static Drawable drawableAsset(String path) throws IOException {
    	InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
    	try {
    		return Drawable.createFromStream(in, null);
    	} finally {
    		in.close();
    	}
    }
    
    /**
     * Builds a vertical column with a square badge (old price over the percent off) and a category
     * icon below it. The local Back here is a new layout that shadows the card background field.
     */
    public LinearLayout discountIcon(){
    	LinearLayout out = new LinearLayout(BigBusinessActivity.getInstance());
    	ImageView logo = new ImageView(BigBusinessActivity.getInstance());
    	RelativeLayout Back = new RelativeLayout(BigBusinessActivity.getInstance());
    	LinearLayout IntPriceBack = new LinearLayout(BigBusinessActivity.getInstance());
    	FrameLayout intValueBack = new FrameLayout(BigBusinessActivity.getInstance());
    	TextView intValue = new TextView(BigBusinessActivity.getInstance());
    	TextView size = new TextView(BigBusinessActivity.getInstance());

    	out.setOrientation(LinearLayout.VERTICAL);

    	IntPriceBack.setOrientation(LinearLayout.VERTICAL);
    	IntPriceBack.setGravity(Gravity.CENTER);      
    	LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    	
    	Back.addView(IntPriceBack, lp);
    	Back.setBackgroundResource(R.drawable.buy_discount_back);
    	    	
    	intValueBack.setForeground(new BitmapDrawable(BitmapFactory.decodeResource(BigBusinessActivity.getInstance().getResources(), R.drawable.mh_item_back)));
    	intValueBack.setBackgroundColor(0xaaffffff);
    	
    	int oldPrice  = 0;
    	
    	// The old price is priceBefore1, or priceBefore2 when priceBefore1 is zero.
    	if (saleElement.priceBefore1 == 0)
    		oldPrice = saleElement.priceBefore2;
    	else 
    		oldPrice = saleElement.priceBefore1;
    	
    	intValue.setText(new StringBuilder().append(oldPrice).toString());
    	intValue.setTextColor(0xFF004DB8);
    	
    	// Integer division: a tile 354 px high gives 19 px text.
    	intValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 18);

    	intValue.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
    	intValue.setGravity(Gravity.CENTER_HORIZONTAL);
    	
    	
    	intValueBack.addView(intValue, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	
    	IntPriceBack.addView(intValueBack);
    	((FrameLayout.LayoutParams)intValue.getLayoutParams()).gravity = Gravity.CENTER;
    	
    	// The new price is picked the same way from the after prices. With an old price of 200 and
    	// a new price of 150, the discount is (50/200)*100 = 25, shown as "-25%".
    	int newPrice = (saleElement.priceAfter1 == 0) ? 
    			saleElement.priceAfter2 : saleElement.priceAfter1;
    	
    	// discount in percent, truncated
    	int skidka = (int)((((double)(oldPrice - newPrice) / oldPrice)) * 100);
    	size.setText("-"+skidka+"%");
    	size.setTextColor(0xffffffff);
    	size.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 14);
    	size.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
    	IntPriceBack.addView(size);
    	    		
    	// The badge is a square with side height/3.8, for example 93 px for a tile 354 px high.
    	out.addView(Back, (int) (height / 3.8), (int) (height / 3.8));
    	 
    	try {
    		// Flags are tested in this order, so a disposal element gets the disposal icon before
    		// the entertainment check is reached. Elements matching no flag get the ecology icon.
    		// Only IOException is caught.
    		if (((Element)item).getConfig().isHouse()) {
    				logo.setImageBitmap(decodeAsset(assetsPath+BuildMenuType.BM_HOUSES.getIconPath()));
    		}
			else if (((Element)item).getConfig().isFactory() && !((Element)item).getConfig().isDisposal()) {
					logo.setImageBitmap(decodeAsset(assetsPath+BuildMenuType.BM_FACTORIES.getIconPath()));
			}
			else if (((Element)item).getConfig().isDisposal() ){
					logo.setImageBitmap(decodeAsset(assetsPath+BuildMenuType.BM_DISPOSAL.getIconPath()));
			}
			else if (((Element)item).getConfig().isEntertainment() && !((Element)item).getConfig().isDisposal()) {
					logo.setImageBitmap(decodeAsset(assetsPath+BuildMenuType.BM_ENTERTAINMENTS.getIconPath()));
			}
			else {
					logo.setImageBitmap(decodeAsset(assetsPath+BuildMenuType.BM_ECOS.getIconPath()));
			}
		} catch (IOException e) {
			e.printStackTrace();
    	}
    	    	
    	// The icon is 6.5% of the screen width wide and 0.115*0.83 of the screen height high.
    	out.addView(logo, new LinearLayout.LayoutParams((int)(mSize.x*0.065f), (int)(mSize.y*0.115f * 0.83)));
    	return out;
    	
    }

}
