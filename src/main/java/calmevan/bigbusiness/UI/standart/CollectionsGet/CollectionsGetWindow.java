/*
 * Shows one collection item for purchase in a single shared window built from the shop layout,
 * with every size derived from the screen size mSize. buy(colId, itemId) selects the item, loads
 * its picture, refreshes the stock counter and fills the slider with the collection's elements, or
 * lists the collection's action conditions when there are none. The Buy button opens a
 * confirmation dialog priced at the item's buy limit. On confirm it calls the game logic, reports
 * the result, refreshes the counter and, on success, records a billing event, updates the HUD
 * collection list and closes. The click handler reads the CollectionId and ItemId that buy stores,
 * so buy has to run before Buy is tapped.
 */
package calmevan.bigbusiness.UI.standart.CollectionsGet;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.calmevan.network.bank.billing.BillingStats;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.locale.LocaleManager;

public class CollectionsGetWindow extends DefaultWindow
{
	private RelativeLayout Window;
	private RelativeLayout Top;
	private RelativeLayout ItemBack;
	private ImageView ItemUgol;
	ImageView ItemImage;
	private Slider slider;
	TextView ItemNumber;
	private RelativeLayout Buy;
	private TextView BuyText;
	private TextView Price;
	private ImageView MoneyIco;
	private TextView Desc;
	/**
	 * Holds the one window; getInstance creates it lazily and free clears it, so the next
	 * getInstance inflates and lays out a fresh window.
	 */
	static CollectionsGetWindow instance;
	private TextView conditionText;
    private ArrayList<Element> data;
    
	public static CollectionsGetWindow getInstance()
    {
        if(instance==null)
        	instance = new CollectionsGetWindow();
        return instance;
    }
	
    public static void free()
    {
        if(instance!=null){
            instance=null;
        }
    }
	
    /**
     * ItemId is an index into the collection's item list, not the global item id; both fields stay
     * -1 until buy sets them.
     */
    int ItemId = -1;
    int CollectionId = -1;
	
    /**
     * The layout must be inflated into Content before initLayouts looks up views in Window, and
     * initImages and initSizeabe both use those fields. An IOException from initImages is only
     * printed, so the window is still built.
     */
    private CollectionsGetWindow()
    {
    	super(BigBusinessActivity.getInstance());
    	 Window = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.m_shop,Content);
    	 initLayouts();
    	 try {
			initImages();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	 initSizeabe();
    	 setTitle(LocaleManager.localize("shop"));
    	 initSlider();
    	 
    	 Buy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				
				// The dialog shows the item's name as its title, puts the name in place of "@?" in
				// the localized text, prices its single button with getBuyLimit, and picks the
				// picture by the item's id.
				CustomWindow.create(CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId).getName(), LocaleManager.localize("buyCollectionItem").replace("@?", CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId).getName()), CustomWindowButton.createList(CustomWindowButton.Money2(CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId).getBuyLimit())), new CustomWindowHandler(){

					@Override
					public void tap(int number) {
						// The tapped button number is ignored; the purchase acts on the item
						// chosen by the last buy call.
						OperationResult r = GameLogic.getInstance().buyCollectionItem(CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId));
			        	StatusChecker.check(r, "");
			        	// The counter is refreshed whatever the result, and after StatusChecker
			        	// has reported the status.
			        	updateNumber(CollectionId, ItemId);
			        	if(r.getStatus().equals("success"))
			        	{
			        		Log.d("Statistics","id collection: "+ItemId);
			        		BillingStats.addCollectionEvent(CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId).getBuyLimit(), CollectionId, ItemId);
			        		CollectionItem b = CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId);
			        		// When the item count differs from the ready count for b, the
			        		// collection is added to the HUD list once (the contains check
			        		// prevents duplicates) and the HUD collection count is refreshed.
			        		if(b.getCollection().getItems().size() - b.getCollection().getReadyCount(b) != 0)
			        		{
			        			if(!HudData.getInstance().getGotedCollections().contains(b.getCollection()))
			        				HudData.getInstance().getGotedCollections().add(b.getCollection());
			        			HudLogic.getInstance().updateCollectionsNum();
			        		}
			        		// Uses the static instance to close this window, only after a
			        		// successful purchase.
			        		instance.dismiss();
			        	}
					}},"images/collections/1/"+(CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId).getId())+".png",0);
			}
		});
    }
    
	private void initImages() throws IOException 
	{
		Drawable topbg, itembg, itemuglo;

    	topbg  		= loadDrawable("UI/images/collections/pl_cillect.png");
    	itembg  	= loadDrawable("UI/images/collections/1/1.png");
    	itemuglo  	= loadDrawable("UI/images/collections/ugolok.png");
    	ItemBack.setBackgroundDrawable(topbg);
		// Each image keeps its aspect ratio: the width is a fraction of the screen width and the
		// height is width divided by asp. Example: mSize.x 1000 and a 200x100 background give asp
		// 2, a width of 100 and a height of 50.
		float asp = (float)ItemBack.getBackground().getIntrinsicWidth()/(float)ItemBack.getBackground().getIntrinsicHeight();
		ItemBack.getLayoutParams().width = (int) (mSize.x*0.1f);
		ItemBack.getLayoutParams().height = (int) ((float)ItemBack.getLayoutParams().width/asp);
    	ItemImage.setImageDrawable(itembg);
		asp = (float)ItemImage.getDrawable().getIntrinsicWidth()/(float)ItemImage.getDrawable().getIntrinsicHeight();
		ItemImage.getLayoutParams().width = (int) (mSize.x*0.08f);
		ItemImage.getLayoutParams().height = (int) ((float)ItemImage.getLayoutParams().width/asp);
    	ItemUgol.setImageDrawable(itemuglo);
		asp = (float)ItemUgol.getDrawable().getIntrinsicWidth()/(float)ItemUgol.getDrawable().getIntrinsicHeight();
		ItemUgol.getLayoutParams().width = (int) (mSize.x*0.04f);
		ItemUgol.getLayoutParams().height = (int) ((float)ItemUgol.getLayoutParams().width/asp);
		((RelativeLayout.LayoutParams)ItemUgol.getLayoutParams()).bottomMargin =(int) (-mSize.y*0.035f);
		((RelativeLayout.LayoutParams)ItemUgol.getLayoutParams()).rightMargin =(int) (mSize.x*0.004f);
		// The "@?" placeholder is replaced with an empty string, so the button shows only the
		// surrounding text.
		BuyText.setText(LocaleManager.localize("CollectionsBuyNow").replace("@?", ""));
		BuyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mSize.y*0.04f);
		BuyText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		Price.setTextSize(TypedValue.COMPLEX_UNIT_PX,mSize.y*0.05f);
		Price.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
	}
	/**
	 * Reads a drawable from the app assets; the finally block closes the stream even when decoding
	 * throws, and an IOException from open reaches the caller.
	 */
	private static Drawable loadDrawable(String path) throws IOException
	{
		InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
		try
		{
			return Drawable.createFromStream(in, null);
		}
		finally
		{
			in.close();
		}
	}
	/**
	 * Runs right after inflation; every view field used by the other init methods is assigned
	 * here.
	 */
	private void initLayouts() 
	{
			slider = 		(Slider)Window.findViewById(R.id.shop_slider);
			Top = 			(RelativeLayout)Window.findViewById(R.id.shop_top);
			ItemBack = 		(RelativeLayout)Window.findViewById(R.id.shop_big_itembag);
			ItemUgol = 		(ImageView)Window.findViewById(R.id.shop_big_itemugol);
			ItemImage = 	(ImageView)Window.findViewById(R.id.shop_big_itemimage);
			ItemNumber = 	(TextView)Window.findViewById(R.id.shop_big_itemcount);
			Buy = 			(RelativeLayout)Window.findViewById(R.id.shop_buy);
			BuyText = 		(TextView)Window.findViewById(R.id.shop_buy_text);
			Price = 		(TextView)Window.findViewById(R.id.shop_buy_count);
			MoneyIco = 		(ImageView)Window.findViewById(R.id.shop_buy_moneyimage);
			Desc = 			(TextView)Window.findViewById(R.id.shop_info);
			conditionText = (TextView)Window.findViewById(R.id.collection_get_condition_text);
	}
	/**
	 * Sizes and margins are fractions of mSize, so the layout scales with the screen; "1/5" is
	 * shown until updateNumber writes the real stock.
	 */
	private void initSizeabe() 
	{
		slider.setSize(new PointF(mSize.x*0.95f,mSize.y*0.6f));
		ItemNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,mSize.y*0.03f);
		ItemNumber.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		ItemNumber.setText("1/5");
		((RelativeLayout.LayoutParams)ItemNumber.getLayoutParams()).rightMargin=(int) (mSize.x*0.007f);
		((RelativeLayout.LayoutParams)ItemNumber.getLayoutParams()).bottomMargin=(int) (mSize.y*0.002f);
		
		Top.getLayoutParams().height = (int) (mSize.y*0.2f);
		Top.getLayoutParams().width = (int) (mSize.x*0.8f);
		((RelativeLayout.LayoutParams)Top.getLayoutParams()).topMargin = (int) (mSize.y*0.02f);
		
		Buy.getLayoutParams().width = (int) (mSize.x*0.2f);
		Buy.getLayoutParams().height = (int) (mSize.y*0.16f);
		((RelativeLayout.LayoutParams)Buy.getLayoutParams()).leftMargin = (int) (mSize.x*0.02f);
		((RelativeLayout.LayoutParams)Buy.getLayoutParams()).rightMargin = (int) (mSize.x*0.02f);
		((RelativeLayout.LayoutParams)Price.getLayoutParams()).leftMargin = (int) (mSize.x*0.06f);
		
		// Sized like the images in initImages, but using the drawable the layout already gives
		// MoneyIco.
		float asp = (float)MoneyIco.getDrawable().getIntrinsicWidth()/(float)MoneyIco.getDrawable().getIntrinsicHeight();
		MoneyIco.getLayoutParams().width = (int) (mSize.x*0.06f);
		MoneyIco.getLayoutParams().height = (int) ((float)MoneyIco.getLayoutParams().width/asp);
		
		Desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		Desc.getLayoutParams().width = (int) (mSize.x*0.6f);
		Desc.setText(LocaleManager.localize(LocaleManager.localize("collection_help")));
		
		conditionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.04f);
		conditionText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
	}
	private void initSlider()
	{
		slider.setStep(3); 
	}
	/**
	 * Wraps each element in a CollectionsGetBox for the slider. An empty list hides the
	 * description and shows the collection's conditions in its place.
	 */
	private void updateContent(ArrayList<Element> data)
	{
		ArrayList<PBox> list = new ArrayList<PBox>();
		for(Element d : data)
			list.add(new CollectionsGetBox(mSize,d));
		slider.setData(list);
		if(data.size() == 0)
		{
			conditionText.setVisibility(View.VISIBLE);
			Desc.setVisibility(View.GONE);
			StringBuilder sb = new StringBuilder();
			sb.append(LocaleManager.localize("collectionActionHeader")).append("\n");
			 
			// Each action id becomes a localized line under the header; for example, ids 2 and 4
			// look up "collectionAction2" and "collectionAction4", one line each.
			ArrayList<Integer> idx = CollectionManager.getInstance().getCollection(CollectionId).getActions();
			for(int i = 0;i<idx.size();i++)
				sb.append(LocaleManager.localize("collectionAction"+idx.get(i))).append("\n");
			conditionText.setText(sb.toString());
		}
		else
		{
			conditionText.setVisibility(View.GONE);
			Desc.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Posts the update to the UI thread, so it can be called from the dialog handler. The text is
	 * stock/count read when the Runnable runs, for example stock 2 and count 5 give "2/5";
	 * requestLayout lets the view resize for the new text.
	 */
	final void updateNumber(final int colId, final int itemId)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				ItemNumber.setText(new StringBuilder().append(CollectionManager.getInstance().getCollection(colId).getItems().get(itemId).getStock()).append("/").append(CollectionManager.getInstance().getCollection(colId).getItems().get(itemId).getCount()).toString());
				ItemNumber.requestLayout();
			}
		});
	}
    /**
     * Entry point that picks the item to show. It sets the ids first, because the title, picture,
     * counter and content lookups below all use them.
     */
    public void buy(int colId,int itemId)
    {
    	// Turns the global item id into an index within the collection, treating each collection
    	// as five consecutive ids from 1. Example: colId 3 and itemId 12 give 12 - (3 - 1) * 5 - 1 = 1.
    	ItemId = itemId - (colId - 1)*5 - 1;
    	CollectionId = colId;
    	setTitle(CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId).getName());
    	// Keeps the collection's elements in the data field for the slider content built at the
    	// end of this method.
    	data = CollectionManager.getInstance().getCollection(colId).getElements();
    	try 
		{
    		// The picture is decoded on the calling thread and only set on the UI thread. If
    		// loading fails, the error is logged and the previous picture stays.
    		final Drawable itembg  	= loadDrawable("UI/images/collections/1/"+(CollectionManager.getInstance().getCollection(CollectionId).getItems().get(ItemId).getId())+".png");
    		BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					ItemImage.setImageDrawable(itembg);
				}
				
			});
			
		} catch (Exception e) 
		{
			Log.d("CollectionError",e.toString());
			e.printStackTrace();
		}
    	Log.d("Col", "buy colId:"+colId+";itemid:"+itemId+"===========HERE_5============");
    	updateNumber(CollectionId, ItemId);
    	// Refills the slider, or the conditions text when the collection has no elements, from the
    	// data read above.
    	updateContent(data);
    }
}
