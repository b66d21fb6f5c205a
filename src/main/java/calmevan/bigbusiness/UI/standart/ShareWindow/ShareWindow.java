/*
 * Shows the offer window for one sale held by Sales, keyed by a sale id. The single instance is
 * created lazily by getInstance, and its constructor inflates the layout and sets the sizes and
 * texts that never change. Each showWindow call does the rest: it stores the id, restyles the
 * header art and title, and fills the slider with one box per sale element, sorted by money1
 * price. It then shows the window and starts a once-per-second countdown. The countdown and the
 * gift icon's shake are repeating GameTimer items; changeTime hides the window when the count
 * reaches zero, and dismiss stops the shake and clears Sales' in-sale flag.
 */
package calmevan.bigbusiness.UI.standart.ShareWindow;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.sales.Sale;
import com.calmevan.network.sales.SaleElement;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.MoneyButton;
import calmevan.bigbusiness.UI.standart.Shop.ShopBox;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.TimeFormatter;
import calmevan.isoandengine.utils.timer.TimerCallback;
import calmevan.isoandengine.utils.timer.TimerItem;

public class ShareWindow extends DefaultWindow {

	private MoneyButton money1, money2;
	private RelativeLayout headerImage;
	private StrokeTextView header;
	StrokeTextView timer;
	private TextView timerText;
	private Comparator<PBox> comparator;
	/**
	 * Repeating countdown item; null means no countdown is running, which showWindow checks so a
	 * second show does not start another ticker.
	 */
	private TimerItem timerItem; 
	private RelativeLayout box;
	private Slider slider;
	private static String prefix = "action_header_";
	private LinearLayout buttons;
	/**
	 * Key into Sales.getSales(); every styling and content method looks the sale up by it, so it
	 * must be set before they run.
	 */
	String shareID;
	/**
	 * Seconds left, copied from the sale on each showWindow and decremented once per tick by
	 * changeTime.
	 */
	int timeLeft;
	private static ShareWindow instance;
	
	/**
	 * Both money buttons get the same size, 28% of window width by 6% of height, and each opens
	 * the transaction window for its own currency. Balances set here are refreshed by
	 * updateContent on every show.
	 */
	private void buttonsInitialize() {
		((RelativeLayout.LayoutParams) buttons.getLayoutParams()).rightMargin = (int) (mSize.x*0.06f);
		money1.setSizes(new PointF(mSize.x*0.28f,mSize.y*0.06f));
		money1.setIco(2130837718);
		money1.setText(String.valueOf(UserData.getInstance().getMoney1()));
		
		
		money2.setSizes(new PointF(mSize.x*0.28f,mSize.y*0.06f));
		money2.setIco(2130837719);
		money2.setText(String.valueOf(UserData.getInstance().getMoney2()));
		money1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TransactionWindow.getInstance().show(MoneyType.MONEY1);
				
			}
		});
		money2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TransactionWindow.getInstance().show(MoneyType.MONEY2);
				
			}
		});
		
	}
	
	// Header drawable for a gift sale id; 0 for unknown ids
	private int getIconById(int id) {
		// This starting value is what ids 2 and 9 return, since their case only breaks; ids
		// outside 1 to 12 reach default.
		int result = 2130837524;
		switch (id) {
		case 1:
			result = 2130837520;
			break;
		case 2:
		case 9:
			break;
		case 3:
			result = 2130837525;
			break;
		case 4:
			result = 2130837526;
			break;
		case 5:
			result = 2130837527;
			break;
		case 6:
			result = 2130837528;
			break;
		case 7:
			result = 2130837529;
			break;
		case 8:
			result = 2130837530;
			break;
		case 10:
			result = 2130837521;
			break;
		case 11:
			result = 2130837522;
			break;
		case 12:
			result = 2130837523;
			break;
		default:
			result = 0;
			break;
	}
	return result;
	}
	
	/**
	 * Built on the first call with the activity instance as context, then reused for every later
	 * sale.
	 */
	public static ShareWindow getInstance() {
		if (instance == null) {
			instance = new ShareWindow(BigBusinessActivity.getInstance());
		}
		return instance;
	}
	/**
	 * shareID is read inside the listener, so a click opens GiftElemWindow for the sale shown at
	 * click time, not the one at construction.
	 */
	private void giftClick() {
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GiftElemWindow.getInstance().showWindow(Sales.getSales().get(shareID));
				
			}
		});
		
	}
	private void headerImageInitialize() {
		Log.d("ShareID", "ShareID = "+shareID);
		// Only type 1 sales pick art from the numeric part of the id before the first '-', e.g.
		// "3-x" gives 3. A non-numeric prefix (caught exception), an unknown id (0) and every
		// other type all fall back to the same default background.
		if (Sales.getSales().get(shareID).getType() == 1) {
			try {
				int iconRes = getIconById(Integer.parseInt(shareID.split("-")[0]));
				headerImage.setBackgroundResource(iconRes != 0 ? iconRes : 2130837756);
			} catch (Exception e) {
				headerImage.setBackgroundResource(2130837756);
			}
		} else {
			headerImage.setBackgroundResource(2130837756);
		}
		// Width is fixed at 72% of window width and height follows the drawable's aspect; e.g.
		// window 1000 px wide and a 400x200 drawable give 720 by 360.
		float ratio = (float)headerImage.getBackground().getIntrinsicWidth()/headerImage.getBackground().getIntrinsicHeight();
		headerImage.getLayoutParams().width = (int) (mSize.x*0.72f);
		headerImage.getLayoutParams().height = (int) (headerImage.getLayoutParams().width/ratio);
		headerImage.bringToFront(); 
		((RelativeLayout.LayoutParams) headerImage.getLayoutParams()).topMargin = (int) (mSize.y*0.11f-headerImage.getLayoutParams().height*0.86f);
		headerImage.requestLayout(); 
		
	}
	private void headerInitialize() {
		// Type 3 sales hide the text title; all other types show it.
		if (Sales.getSales().get(shareID).getType() == 3) {
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
		}
		// Text size is image height / 4.5, so headerImageInitialize must run first, as styleUpdate
		// does; height 360 gives 80 px.
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, (headerImage.getLayoutParams().height/4.5f));
		header.setTextColor(0xFFC2293E);
		header.setStrokeColor(0xFFFCFCC0);
		header.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		// Key is built from the id prefix, e.g. "3-x" becomes "set3Header"; "<br>" markers in the
		// text become line breaks.
		header.setText(LocaleManager.localize("set"+shareID.split("-")[0]+"Header").replace("<br>", "\n"));
		((RelativeLayout.LayoutParams) header.getLayoutParams()).leftMargin = (int) (headerImage.getLayoutParams().width*0.43f);
		header.bringToFront();
		
	}
	/**
	 * Every other initializer dereferences the views found here, so the constructor calls this
	 * first.
	 */
	private void init() {
		box = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.share_window, null);
		slider = (Slider) box.findViewById(R.id.swshare_slider);
		buttons = (LinearLayout) box.findViewById(R.id.swshare_buttons);
		money1 = (MoneyButton) box.findViewById(R.id.swshare_money1);
		money2 = (MoneyButton) box.findViewById(R.id.swshare_money2);
		headerImage = (RelativeLayout) box.findViewById(R.id.swshare_header_image);
		header = (StrokeTextView) box.findViewById(R.id.swshare_header);
		timerText = (TextView) box.findViewById(R.id.swshare_time_left);
		timer = (StrokeTextView) box.findViewById(R.id.swshare_timer);
		icon = (RelativeLayout) box.findViewById(R.id.swshare_icon);
	}
	private void initializeComparator() {
		// Sorts ascending by the element's money1 price, with equal prices left in sale order by
		// the stable Collections.sort. The cast follows the sale type exactly as updateContent
		// chooses box classes.
		if (Sales.getSales().get(shareID).getType() == 3) {
			comparator = new Comparator<PBox>() {

				@Override
				public int compare(PBox object1, PBox object2) {
					return ((ShareSaleBox)object1).getElem().getConfig().getMoney1() > ((ShareSaleBox)object2).getElem().getConfig().getMoney1() ? 1 : 
						((ShareSaleBox)object1).getElem().getConfig().getMoney1() < ((ShareSaleBox)object2).getElem().getConfig().getMoney1() ? -1 : 0;
				}
			};
		} else {
			comparator = new Comparator<PBox>() {

				@Override
				public int compare(PBox object1, PBox object2) {
					return ((ShopBox)object1).getElem().getConfig().getMoney1() > ((ShopBox)object2).getElem().getConfig().getMoney1() ? 1 : 
						((ShopBox)object1).getElem().getConfig().getMoney1() < ((ShopBox)object2).getElem().getConfig().getMoney1() ? -1 : 0;
				}
			};
			
		}
	}
	RelativeLayout icon;
	/**
	 * Width uses the sub-button size but height scales the default button size by the drawable's
	 * height/width ratio, so the two only match when those sizes are equal. Margins are a third of
	 * that width and a tenth of that height.
	 */
	private void jumpingIconInitialize() {
		float ratio = (float)icon.getBackground().getIntrinsicHeight()/icon.getBackground().getIntrinsicWidth();
		icon.getLayoutParams().width = HudData.getInstance().getDefaultSubButtonSize().x;
		icon.getLayoutParams().height = (int) (HudData.getInstance().getDefaultButtonSize().x*ratio);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) icon.getLayoutParams();
		param.leftMargin = HudData.getInstance().getDefaultSubButtonSize().x/3;
		param.topMargin = (int)(HudData.getInstance().getDefaultButtonSize().x*ratio/10);
	}
	
	/**
	 * 95% of width by 60% of height, top at 11% of window height, the same line the header image
	 * is anchored to.
	 */
	private void sliderInitialize() {
		slider.setSize(new PointF(mSize.x*0.95f,mSize.y*0.6f));
		((RelativeLayout.LayoutParams)slider.getLayoutParams()).topMargin = (int) (mSize.y*0.11f);
	}
	private void startIconShake() {
		float ratio = (float)icon.getBackground().getIntrinsicHeight()/icon.getBackground().getIntrinsicWidth();
		icon.bringToFront();
		icon.setVisibility(View.VISIBLE);
		// Run together in the set, r0 tilts to -5° in 20 ms, r1 then swings 10° four times (one
		// run plus 3 reversed repeats, 160 ms), and r2 adds 5° at 260 ms. All three pivot on the
		// icon's horizontal middle.
		AnimationSet animationSet = new AnimationSet(true);
		Animation r0 = new RotateAnimation(0, -5, HudData.getInstance().getDefaultSubButtonSize().x/2.0f, HudData.getInstance().getDefaultButtonSize().x*ratio/1.5f);
		r0.setDuration(20);
		r0.setFillAfter(true);
		Animation r1 = new RotateAnimation(0, 10, HudData.getInstance().getDefaultSubButtonSize().x/2.0f, HudData.getInstance().getDefaultButtonSize().x*ratio/1.5f);
		r1.setDuration(40);
		r1.setRepeatCount(3);
		r1.setStartOffset(20);
		r1.setFillAfter(true);
		r1.setRepeatMode(Animation.REVERSE);
		
		Animation r2 = new RotateAnimation(0, 5, HudData.getInstance().getDefaultSubButtonSize().x/2.0f, HudData.getInstance().getDefaultButtonSize().x*ratio/1.5f);
		r2.setDuration(25);
		r2.setStartOffset(260);
		r2.setFillAfter(true);
		animationSet.addAnimation(r0);
		animationSet.addAnimation(r1);
		animationSet.addAnimation(r2);
		// Every 2000 ms the running shake is cleared and the set restarted, giving a burst of
		// about 285 ms each cycle.
		shakeTimerItem = GameTimer.getTimer().scheduleInfinite(new TimerCallback() {
			
			@Override
			public void Callback(Object obj) {
				icon.clearAnimation();
				icon.startAnimation(animationSet);
			}
		}, 2000);
	}
	private void startTimer() {
		// Calls changeTime every 1000 ms until it cancels this item at zero.
		timerItem = GameTimer.getTimer().scheduleInfinite((TimerCallback) new TimerCallback() {
			
			@Override
			public void Callback(Object obj) {
				changeTime();
				
			}
		}, 1000);
	}
	
	private TimerItem shakeTimerItem;
	/**
	 * Header image before header, because the title is sized from the image height; the icon is
	 * shown and shaken only when the sale has a present.
	 */
	private void styleUpdate() {
		headerImageInitialize();
		headerInitialize();
		if (Sales.getSales().get(shareID).hasPresent()) {
			icon.setVisibility(View.VISIBLE);
			startIconShake();
		} else {
			icon.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * At construction timeLeft is still 0, so the label shown here is replaced by the first
	 * changeTime tick after showWindow.
	 */
	private void textsInitialize() {
		timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y/20);
		timer.setText(TimeFormatter.format_HHMMSS(timeLeft));
		timer.setTextColor(0xFFFFFFFF);
		timer.setStrokeColor(0xFF97492F);
		timer.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		
		timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y/20);
		timerText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		timerText.setTextColor(0xFF97492F);
		timerText.setText(LocaleManager.localize("shareTimeLeft"));
	}
	private void updateContent() {
		// One box per sale element, with the element definition found by elemNum in ElementTable;
		// type 3 boxes also receive their SaleElement.
		ArrayList<SaleElement> data = Sales.getSales().get(shareID).getElems();
		ArrayList<PBox> boxs = new ArrayList<PBox>();
		for (int i = 0 ; i < data.size(); i++) {
			Element elem = ElementTable.getInstance().getElements().get(data.get(i).elemNum);
			PBox box;
			if (Sales.getSales().get(shareID).getType() == 3) {
				box = new ShareSaleBox(BigBusinessActivity.getInstance(), mSize, elem, Sales.getSales().get(shareID).getElems().get(i));
			} else {
				box = new ShopBox(BigBusinessActivity.getInstance(), mSize, elem);
			}
			boxs.add(box);
		}
		// Rebuilt on every show because the sale type, and with it the box class, can change
		// between shows.
		initializeComparator();
		Collections.sort(boxs, comparator);
		slider.setCount(boxs.size());
		slider.setData(boxs);
		// Balances refreshed here so the window shows current money on every show.
		money1.setText(String.valueOf(UserData.getInstance().getMoney1()));
		money2.setText(String.valueOf(UserData.getInstance().getMoney2()));
	}
	public ShareWindow(Context context) {
		super(context);
		TitleContent.setVisibility(View.GONE);
		init();
		// Clipping is turned off so the header image, whose top margin can be negative, still
		// draws above the content area.
		Content.setClipChildren(false);
		Content.setClipToPadding(false);
		Content.addView(box);
		sliderInitialize();
		buttonsInitialize();
		giftClick();
		textsInitialize();
		
	}
	
	/**
	 * Only the shake item is cancelled here; timerItem is not touched, so a running countdown
	 * keeps ticking until changeTime reaches zero.
	 */
	@Override
	public void dismiss() {
		Sales.setInSale(false);
		if (shakeTimerItem != null) {
			GameTimer.getTimer().cancelTimer(shakeTimerItem);
			shakeTimerItem = null;
		}
		icon.clearAnimation();
		super.dismiss();
	}
	public String getShareID() {
		return shareID;
	}
	public void showWindow(String shareID) {
		// timeLeft comes from the argument before the field is set; the field must be set before
		// styleUpdate and updateContent, which read it.
		timeLeft = Sales.getSales().get(shareID).getTimeLeft();
		Log.d("ShareID", "1 ShareID = "+shareID);
		this.shareID = shareID;
		Log.d("ShareID", "2 ShareID = "+this.shareID);
		styleUpdate();
		updateContent();
		super.show();
		// A countdown still running from an earlier show is kept, which avoids a second ticker
		// decrementing the same timeLeft.
		if (timerItem == null) {
			startTimer();
		}
		Sales.setInSale(true);
		// Icon sizing runs after show, for whichever sale was just loaded.
		jumpingIconInitialize();
	}
	final void changeTime(){
		// Decrement then compare: starting at 3, the third tick reaches 0, cancels the ticker,
		// clears timerItem and hides the window.
		timeLeft--;
		if (timeLeft == 0) {
			GameTimer.getTimer().cancelTimer(timerItem);
			timerItem = null;
			hide();
		}
		
		// The label update is posted with runOnUiThread; it runs on the zero tick too, so the
		// window hides showing the zero value.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				timer.setText(TimeFormatter.format_HHMMSS(timeLeft));
				timer.requestLayout();
			}
		});
	}
	
	
}
