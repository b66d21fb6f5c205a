/*
 * Shows the shop as a single lazily created window. It lists buildable entries in one tab per
 * visible build menu type, inside a Slider filled with ShopBox views. The active tab, the
 * categories and the tab views are held in static maps keyed by menu type id, and every tab switch
 * rebuilds the Slider data from the active category. During the tutorial the window can blink one
 * entry and bounce an arrow pointer above it. Tab clicks are ignored in that mode, and the money
 * buttons, which otherwise open the transaction window, are disabled. free only drops the instance
 * reference, so the next getInstance builds a new window.
 */
package calmevan.bigbusiness.UI.standart.Shop;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.MoneyButton;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.buildings.BuildCategory;
import calmevan.bigbusiness.gamelogic.buildings.BuildEntry;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

 public class ShopWindow extends DefaultWindow
{

	private LinearLayout Tabs;
	MoneyButton Money1;
	MoneyButton Money2;
	
	private RelativeLayout Box;
	ImageView Pointer;
	
	Slider Slider;
	private LinearLayout Buttons;
	
	
	/**
	 * Static state shared by getItemByObj and every instance: categories and tab views by menu
	 * type id, plus the selected tab.
	 */
	private static ShopWindow instance = null;
	private static ShopTab activetab = null;
	private static TreeMap<Integer, calmevan.bigbusiness.gamelogic.buildings.BuildCategory> tabsdata = null;
	private static TreeMap<Integer, ShopTab> tabs = new TreeMap<Integer, ShopTab>();
	private Context context;
	/**
	 * Slider index of the entry last passed to Slider.blinkElem, read back by stopBlink.
	 */
	private int blinkindex;
	
	/**
	 * While true, tab clicks do nothing and dismiss stops the blink.
	 */
	boolean isTutor = false;
	
	public static void free()
	{
		if(instance != null)
			instance = null;
	}
	public static ShopWindow getInstance()
	{
		if(instance == null){
			instance = new ShopWindow(BigBusinessActivity.getInstance());
		}
		return instance;
	}
	
	/**
	 * Matches by reference, not equals, and only within the active tab's entries. It returns null
	 * when no entry matches. The window must already exist, because tabsdata is null before the
	 * first construction.
	 */
	public static BuildEntry getItemByObj(Object obj)
	{
		ArrayList<BuildEntry> entries = tabsdata.get(activetab.getIndex()).getEntries();
		
		for (BuildEntry buildEntry : entries) {
			if(buildEntry.getValue() == obj)
				return buildEntry;
		}
		
		return null;
	}
	
	
	private ShopWindow(Context c)
	{
		super(c);
		
		setTitle(LocaleManager.localize("shop"));
		
		context = c;
		
		tabsdata = new TreeMap<Integer, calmevan.bigbusiness.gamelogic.buildings.BuildCategory>();
		
		// init must run first, because every later step uses the views it looks up. initTabs must
		// run before initContent, because updateContent reads activetab.
		init();
		Content.addView(Box);
		
		// The Slider takes 95% of the window width and 60% of its height.
		Slider.setSize(new PointF(mSize.x * 0.95f, mSize.y * 0.6f));
		Slider.setOnScrollRun(new Runnable() {
			public void run() {
				stopPointer();
			}
		});
		
		initTabs();
		
		((RelativeLayout.LayoutParams) Slider.getLayoutParams()).topMargin = -Slider.getContent().getPaddingTop();
		
		
		initContent();
		setButtons();
	}
	
	
	private void init()
	{
		Box = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.shop, null);
		Slider = (Slider)Box.findViewById(R.id.slider);
		
		Tabs = (LinearLayout) Box.findViewById(R.id.tabs);
		Buttons = (LinearLayout) Box.findViewById(R.id.buttons);
		Money1 = (MoneyButton) Box.findViewById(R.id.money1);
		Money2 = (MoneyButton) Box.findViewById(R.id.money2);
		Pointer = (ImageView) Box.findViewById(R.id.pointer);
	}
	
	private void initContent()
	{
		try {
			InputStream d;
			d = BigBusinessActivity.getInstance().getAssets().open("UI/images/arrow_pointer.png");
			Drawable dr_dig = Drawable.createFromStream(d, null);
			d.close();
			Pointer.setImageDrawable(dr_dig);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		float know = (float)Pointer.getDrawable().getIntrinsicWidth()/(float)Pointer.getDrawable().getIntrinsicHeight();
        Pointer.getLayoutParams().width = (int) (mSize.x * 0.08f);
        Pointer.getLayoutParams().height = (int) (Pointer.getLayoutParams().width / know);
        
        updateContent();
        
	}
	
	
	private void initTabs()
	{
		
		// Tabs are added in BuildMenuType.values() order, skipping hidden types. The first added
		// becomes the default active tab, so at least one type must be visible.
		for(BuildMenuType d : BuildMenuType.values()) {
			if(d.isVisible()) 
			{
				tabsdata.put(d.getId(), new calmevan.bigbusiness.gamelogic.buildings.BuildCategory(d.getId()));
				// Each tab is 10% of the window width by 12% of its height. The icon is set below,
				// before setActive reads its drawable.
				final ShopTab tabik = new ShopTab(context, d.getId(), new PointF(mSize.x * 0.1f,mSize.y * 0.12f));
				tabs.put(d.getId(), tabik);
				
				
				try 
				{
					tabik.setImage(d.getIconPath());
				} 
				catch (IOException e) 
				{
					Log.e("Error", "", e);
				}
				
				tabik.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) 
					{
						// Clicking the tab that is already active does nothing, so the list is not
						// rebuilt needlessly.
						if(!tabik.isActive() && !isTutor)
						{
							setActiveTab(tabik.getIndex());
							stopPointer();
							
							Slider.invalidate();
							
						}
					}
				});
				
				Tabs.addView(tabik);
				
				// setActive needs the layout params that addView has just given the tab.
				tabik.setActive(false);
			}
		}
		activetab = (ShopTab) Tabs.getChildAt(0);
		activetab.setActive(true);

		Slider.setCount(tabsdata.get(activetab.getIndex()).getEntries().size());
		Slider.setStep(3);
		Slider.setCurrentIndex(0);
		
		Tabs.getLayoutParams().height = (int) (mSize.y * 0.14f);
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)Tabs.getLayoutParams(); 
		ll.topMargin = (int) (mSize.y * 0.03f);
		ll.leftMargin = (int) (mSize.x * 0.1f);
	}

	private void setButtons()
	{
		((RelativeLayout.LayoutParams)Buttons.getLayoutParams()).rightMargin = (int) (mSize.x * 0.06f);
		Money1.setSizes(new PointF(mSize.x * 0.28f, mSize.y * 0.06f));
		Money1.setIco(R.drawable.dollar);
		Money1.setText(String.valueOf(UserData.getInstance().getMoney1()));
		
		Money2.setSizes(new PointF(mSize.x * 0.28f, mSize.y * 0.06f));
		Money2.setIco(R.drawable.euro);
		Money2.setText(String.valueOf(UserData.getInstance().getMoney2()));
		
		Money1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) 
			{
				TransactionWindow.getInstance().show(MoneyType.MONEY1);
			}
		});
		Money2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) 
			{
				TransactionWindow.getInstance().show(MoneyType.MONEY2);
			}
		});
	}

	/**
	 * The Slider is told to stop at once, while hiding the pointer and clearing its animation are
	 * posted to the UI thread.
	 */
	private void stopBlink()
	{
		Slider.stopBlink(blinkindex);
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
		{
	        public void run() 
	     {
	         Pointer.setVisibility(View.GONE);
	         Pointer.clearAnimation();
	     }
		});
		
	}
	
	public void blinkElem(final Element elem)
	{
		// findElem switches the active tab and scrolls the Slider as a side effect, even before
		// the blink starts.
		final int index = findElem(elem);
		if(index != -1)
		{
			Slider.blinkElem(index);
			// The Slider stays blocked while the tutor value is anything other than
			// Integer.MAX_VALUE.
			if(UserData.getInstance().getTutor() != Integer.MAX_VALUE)
				Slider.block();
			
			blinkindex = index;
			
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
			{
		        public void run() 
		        {
		        	Pointer.setVisibility(View.VISIBLE);
		        }
			});
			
			
			// Places the pointer over the entry's column. With 10 entries, indices 0 to 7 give 17%
			// of the width, 8 gives 45%, and 9 gives 70%.
			if(index >= 0 && index < Slider.getCount() - 2)
			{
				((RelativeLayout.LayoutParams)Pointer.getLayoutParams()).leftMargin = (int) (mSize.x * 0.17f);
			}
			else if(index == Slider.getCount() - 2)
			{
				((RelativeLayout.LayoutParams)Pointer.getLayoutParams()).leftMargin = (int) (mSize.x * 0.45f);
			}
			else if(index == Slider.getCount() - 1)
			{
				((RelativeLayout.LayoutParams)Pointer.getLayoutParams()).leftMargin = (int) (mSize.x * 0.7f);
			}

			Animation tranAnimation = null;
			Animation sscaleAnimation = null;
			AnimationSet anset = new AnimationSet(false);
			
			// Moves down by the pointer's own height while squashing it to 75% tall about its
			// vertical middle. Each runs 300 ms, reverses, and repeats until cleared in stopBlink.
			tranAnimation = new TranslateAnimation(0, 0, 0, Pointer.getLayoutParams().height);
			tranAnimation.setDuration(300);
			tranAnimation.setRepeatMode(Animation.REVERSE);
			tranAnimation.setRepeatCount(Integer.MAX_VALUE);
			sscaleAnimation = new ScaleAnimation(1, 1, 1, 0.75f, 0, Pointer.getLayoutParams().height/2);
			sscaleAnimation.setDuration(300);
			sscaleAnimation.setRepeatMode(Animation.REVERSE);
			sscaleAnimation.setRepeatCount(Integer.MAX_VALUE);
			
			anset.addAnimation(sscaleAnimation);
			anset.addAnimation(tranAnimation);
			
			Pointer.setAnimation(anset);
			anset.start();
		}
	}
	
	public void dismiss()
	{
		if(isTutor)
			stopBlink();
		
		stopPointer();
		
		super.dismiss();
	}
	
	/**
	 * Selects the given tab first, rebuilding its content, then scrolls to the first entry that is
	 * the same object as elem. It returns the index within that tab, or -1.
	 */
	public int findElem(int tab, Element elem)
	{
		setActiveTab(tab);
		ArrayList<BuildEntry> entries = tabsdata.get(tab).getEntries();
		
		for (int i = 0; i < entries.size(); i++) {
			if(entries.get(i).getValue() == elem)
			{
				Slider.scrollToIndex(i);
				return i;
			}
		}
		
		return -1;
	}
	
	public int findElem(Element elem)
	{
		// Tabs are tried in ascending id order, and each try switches the active tab. A miss
		// therefore leaves the last category active, and a hit returns only the index, not which
		// tab holds it.
		for (Map.Entry<Integer, BuildCategory> entry : tabsdata.entrySet()) 
		{
			int index = findElem(entry.getValue().getType(), elem);
			
			if(index != -1)
				return index;
		}
		
		return -1;
	}
	
	public ShopTab getActiveTab()
	{
		return activetab;
	}
	
	public boolean isTutor()
	{
		return isTutor;
	}
	
	/**
	 * Looks up the tab by menu type id, not by position in the row. The Slider restarts at entry 0
	 * and its data is rebuilt.
	 */
	public void setActiveTab(int index)
	{
		activetab.setActive(false);
		activetab = tabs.get(index);
		activetab.setActive(true);
		
		Slider.setCount(tabsdata.get(activetab.getIndex()).getEntries().size());
		Slider.setCurrentIndex(0);
		
		updateContent();
	}
	
	public void setTutor(boolean tutor)
	{
		isTutor = tutor;
		
		// Turning tutor mode off also stops any blink and unblocks the Slider. Turning it on only
		// blocks the Slider.
		if(!tutor)
		{
			stopBlink();
			Slider.unblock();
		}
		else
		{
			Slider.block();
		}
	}
	
	public void show()
	{
		// The blink is started before the window is shown, which switches to the tab holding that
		// element.
		if(UserData.getInstance().getTutor() == 5)
		{
			ShopWindow.getInstance().blinkElem(ElementTable.getInstance().getElement(422));
		}
		
		
		// The money buttons are re-enabled on every show once the tutorial is no longer active.
		if(UserData.getInstance().isTutorActive())
		{
			Money1.setEnabled(false);
			Money2.setEnabled(false);
		}
		else
		{
			Money1.setEnabled(true);
			Money2.setEnabled(true);
		}
		
		super.show();
	}
	
	
	public void stopPointer() 
	{
		// Runs only when the tutor value is Integer.MAX_VALUE. Otherwise scrolling, tab clicks and
		// dismiss leave the pointer and the blink in place.
		if(UserData.getInstance().getTutor() == Integer.MAX_VALUE)
			stopBlink();
	}
	
	public  void updateContent()
	{
		ArrayList<calmevan.bigbusiness.gamelogic.buildings.BuildEntry> entries = this.tabsdata.get(activetab.getIndex()).getEntries();
		ArrayList<PBox> data = new ArrayList<PBox>();
		
		for (BuildEntry buildEntry : entries) 
		{
			// One ShopBox is built per entry in the active tab, sized from the window size, so the
			// Slider always mirrors the current category.
			data.add(new ShopBox(BigBusinessActivity.getInstance(), mSize, buildEntry.getValue()));
		}
		
		Slider.setData(data);
		
		// The balances are refreshed on each rebuild, so every tab switch also reloads both money
		// labels.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
		{
	      	  public void run() 
	          {
				Money1.setText(String.valueOf(UserData.getInstance().getMoney1()));
				Money2.setText(String.valueOf(UserData.getInstance().getMoney2()));
	          }
		});
	}
}
