/*
 * Singleton dialog that lists stored buildings in a Slider moving three boxes per tap, and shows
 * both currency balances. The constructor inflates the list layout through init, adds it to
 * Content, sets up the Slider, and wires prev/next to shift the index by the step and rebuild. It
 * then fills the boxes and sets up the money buttons. updateContent is the shared refresh path:
 * the slider taps, initContent and StorageBox.click all call it. It rebuilds every box from
 * UserMap's stored objects and UserData's free slot count. free() drops the singleton so the next
 * getInstance builds a new window.
 */
package calmevan.bigbusiness.UI.standart.Warehouse;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.MoneyButton;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.UI.standart.Slider.SliderInterface;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

public class StorageWindow extends DefaultWindow{
	
	private Context context;
	
	/**
	 * Created lazily by getInstance with the activity as context; cleared by free().
	 */
	private static StorageWindow instance;
	
	private StorageWindow(Context context) {
		super(context);
		
		setTitle(LocaleManager.localize("BuildingsStorage"));
		
		this.context = context;
		
		// updateContent rereads the stored objects from UserMap each time instead of using this
		// list.
		data = UserMap.getInstance().getStoredObjects();
		
		Log.d("Store", "data: "+data.toString());
		
		// Must run before Content.addView and the Slider setup, since it assigns Box, Slider and
		// the buttons.
		init();
		
		
		Content.addView(Box);
		
		Slider.setSize(new PointF(mSize.x*0.95f, mSize.y*0.67f));
		// Each prev/next tap moves the current index by these 3 boxes.
		Slider.setStep(3);
		Slider.setCount(UserData.getInstance().getFreeStoreSlots());
		Slider.setCurrentIndex(0);
		
		
		
		Slider.setInterface(new SliderInterface() {
		
		@Override
		public void update() {
		}
		
		@Override
		public void tapPrev() {
		// After shifting the index, the boxes are rebuilt, so the new page reflects the current
		// storage.
		Slider.setCurrentIndex(Slider.getCurrentIndex()-Slider.getStep());
		
		updateContent();
		
		}
		
		@Override
		public void tapNext() {
		Slider.setCurrentIndex(Slider.getCurrentIndex()+Slider.getStep());
		updateContent();
		}
		});
		
		((RelativeLayout.LayoutParams) Slider.getLayoutParams()).topMargin = (int)(mSize.y*0.07f);
		
		initContent();
		
		setButtons();
		

	}
	
	/**
	 * Builds the window on first use, or again after free(), using the running activity.
	 */
	public static StorageWindow getInstance(){
		
		if (instance==null)
			instance = new StorageWindow(BigBusinessActivity.getInstance());
		
		return instance;
	}
	
	private RelativeLayout Box;
	Slider Slider;
	private LinearLayout Tabs;
	private LinearLayout Buttons;
	MoneyButton Money1;
	MoneyButton Money2;
	
	private void init(){
		Box = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.storage_itemlist, null);
		Slider = (Slider) Box.findViewById(R.id.StorageScroll);
		Tabs = (LinearLayout) Box.findViewById(R.id.StorageTabs);
		Buttons = (LinearLayout) Box.findViewById(R.id.StorageButtons);
		Money1 = (MoneyButton)Box.findViewById(R.id.Money1);
		Money2 = (MoneyButton)Box.findViewById(R.id.StorageMoney2);
	}
	
	private void setButtons(){
		((RelativeLayout.LayoutParams)Buttons.getLayoutParams()).rightMargin = (int)(mSize.x*0.06f);

		Money1.setSizes(new PointF(mSize.x*0.28f, mSize.y*0.06f));
		Money1.setIco(R.drawable.ico_market_money_1);
		Money1.setText(String.valueOf(UserData.getInstance().getMoney1()));
		Money2.setSizes(new PointF(mSize.x*0.28f, mSize.y*0.06f));
		Money2.setIco(R.drawable.ico_money_2_bv);
		Money2.setText(String.valueOf(UserData.getInstance().getMoney2()));
		
		// Each balance button opens the transaction window for its own currency.
		Money1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TransactionWindow.getInstance().show(MoneyType.MONEY1);
			}
		});
		
		Money2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TransactionWindow.getInstance().show(MoneyType.MONEY2);
				
			}
		});
	}
	
	
	private void initContent(){
	updateContent();
	}
	
	public void updateContent(){
	
		ArrayList<PBox> boxes=new ArrayList<PBox>();
		
		Log.d("Store", "store items count: "+UserData.getInstance().getFreeStoreSlots());
		
		
		// Box count is the larger of stored objects and free slots: 2 stored with 5 slots gives 5
		// boxes (2 buildings, 3 free places); 6 stored with 4 slots gives 6.
		int count = UserMap.getInstance().getStoredObjects().size()>UserData.getInstance().getFreeStoreSlots()?UserMap.getInstance().getStoredObjects().size():UserData.getInstance().getFreeStoreSlots();
		
		

		// An index past the stored list, or a null entry, becomes a free-place box.
		for (int i=0; i<count; i++ )
			
			boxes.add(UserMap.getInstance().getStoredObjects().size()>i && UserMap.getInstance()
			.getStoredObjects()
			.get(i)!=null?new StorageBox(mSize, UserMap.getInstance()
			.getStoredObjects()
			.get(i)):new StorageBox(mSize, null));
		
		// trailing box for buying an additional storage place
		boxes.add(new StorageBox(mSize, 0));
		
		// The slider receives count + 1 boxes, ending with the purchase tile.
		Slider.setData(boxes);
	
	// Balance labels go through runOnUiThread, which runs at once on the UI thread and posts
	// otherwise; the box list above is set on the calling thread.
	BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
	
	@Override
	public void run() {
	Money1.setText(String.valueOf(UserData.getInstance().getMoney1()));
	Money2.setText(String.valueOf(UserData.getInstance().getMoney2()));
	
	}
	});
	}
	
	
	/**
	 * The old window object is simply dropped; the next getInstance inflates new views and rereads
	 * the balances.
	 */
	public static void free(){

	if (instance!=null) instance=null;
	}
	
	
	
	private ArrayList<PlacedBuilding> data;

}
