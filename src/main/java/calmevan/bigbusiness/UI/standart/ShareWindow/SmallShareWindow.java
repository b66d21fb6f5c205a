/*
 * A single shared popup shows one sale offer from the Sales table, with a banner header, the
 * offered item's box, a description and a countdown. showWindow stores the sale id, sets the Sales
 * in-sale flag, fills the views from that sale and then shows the window. dismiss clears the flag
 * again. A repeating one-second GameTimer task counts down the remaining seconds, refreshes the
 * label on the UI thread and dismisses the window at zero. Tapping the item box opens the building
 * information window and passes it a callback that closes this offer.
 */
package calmevan.bigbusiness.UI.standart.ShareWindow;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.sales.Sale;
import com.calmevan.network.sales.Sales;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.MoneyButton;
import calmevan.bigbusiness.UI.standart.Shop.ShopBox;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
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

public class SmallShareWindow extends DefaultWindow {

	private String shareID;
	Point ownSize;
	private View marketBox;

	StrokeTextView timeLeft;
	TextView timerText;
	private RelativeLayout header;
	RelativeLayout box;
	RelativeLayout boxPlace, descriptionPlace;
	TextView description;
	LinearLayout centerContent;
	private MoneyButton money1, money2;
	/**
	 * The one shared window that getInstance returns and that the closeOffer callback dismisses.
	 */
	static SmallShareWindow instance;
	/**
	 * Seconds left until the offer ends, loaded from the sale and decremented on each timer tick.
	 */
	int timeForEndShare;
	/**
	 * The repeating countdown task, or null when none is scheduled. updateTimer schedules only
	 * while this is null, so showing the window again does not stack a second timer.
	 */
	private TimerItem timerItem;
	
	/**
	 * ownSize must be set before init, because contentPartInit and headerInitialize read it. The
	 * width divides before it multiplies: an mSize.x of 1000 gives 333 * 2 = 666.
	 */
	private SmallShareWindow() {
		super(BigBusinessActivity.getInstance());
		ownSize = new Point(mSize.x / 3 * 2, mSize.y);
		resize(ownSize);
		init();
		
		// Clipping is turned off so that children placed beyond the content bounds still draw,
		// such as a header whose computed top margin is negative.
		Content.setClipChildren(false);
		Content.setClipToPadding(false);
		Content.addView(box);
	}

	private void buttonsInit() {
		// Both buttons are sized from the full screen size mSize, not from the narrower window,
		// and show the balances read at construction.
		money1.setSizes(new PointF(mSize.x * 0.28f, mSize.y * 0.06f));
		money1.setIco(R.drawable.ico_money1);
		money1.setText(String.valueOf(UserData.getInstance().getMoney1()));

		money2.setSizes(new PointF(mSize.x * 0.28f, mSize.y * 0.06f));
		money2.setIco(R.drawable.ico_money2);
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

	
	/**
	 * Runs once per second from the timer callback. On the tick that reaches zero, the task is
	 * cancelled and timerItem is nulled so the next showWindow schedules a fresh one, and then the
	 * window is dismissed.
	 */
	final void changeTime() {
		timeForEndShare--;
		if(timeForEndShare == 0) {
			GameTimer.getTimer().cancelTimer(timerItem);
			timerItem = null;
			dismiss();
		}
		
		// The label is updated through runOnUiThread, so the view is touched on the UI thread
		// whichever thread runs the timer callback.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				timeLeft.setText(TimeFormatter
						.format_HHMMSS(timeForEndShare));
				timeLeft.requestLayout();
			}
		});
	}

	private void contentPartInit() {
		// The content area is 97% of the window width and 60% of the screen height, and sits 11%
		// of the screen height down. That is the same line headerInitialize hangs the header on.
		centerContent.getLayoutParams().width = (int) (ownSize.x * 0.97);
		centerContent.getLayoutParams().height = (int) (mSize.y * 0.6f);
		((RelativeLayout.LayoutParams) centerContent.getLayoutParams()).topMargin = (int) (mSize.y * 0.11);
	}

	private void descriptionUpdate(String id) {
		description.setText(LocaleManager.localize(id));
	}

	/**
	 * The window is created lazily on the first call, and every later call returns that same
	 * window.
	 */
	public static SmallShareWindow getInstance() {
		if (instance == null) {
			instance = new SmallShareWindow();
		}
		return instance;
	}

	private void headerInitialize(int res) {
		header.setBackgroundResource(res);
		// Header height keeps the banner's aspect ratio. For example, with ownSize.x 600 the width
		// is 432, and a 400x100 drawable (aspect = 4) gives a height of 108.
		float aspect = ((float) header.getBackground().getIntrinsicWidth())
				/ header.getBackground().getIntrinsicHeight();
		header.getLayoutParams().width = (int) (ownSize.x * 0.72f);
		header.getLayoutParams().height = (int) (header.getLayoutParams().width / aspect);
		header.bringToFront();

		((RelativeLayout.LayoutParams) header.getLayoutParams()).topMargin = (int) (mSize.y
				* 0.11f - header.getLayoutParams().height * 0.75f);
		header.requestLayout();
	}

	private void init() {
		// The layout is inflated without a parent and then attached to Content in the constructor.
		// Every view field below must be looked up before the sizing and text setup that follow.
		box = (RelativeLayout) BigBusinessActivity.getInstance()
				.getLayoutInflater()
				.inflate(R.layout.s_small_sharewindow, null);
		centerContent = (LinearLayout) box.findViewById(R.id.center_content);
		boxPlace = (RelativeLayout) box.findViewById(R.id.box_place);
		descriptionPlace = (RelativeLayout) box
				.findViewById(R.id.description_place);
		description = (TextView) box.findViewById(R.id.description);
		timeLeft = (StrokeTextView) box.findViewById(R.id.timer_text);
		timerText = (TextView) box.findViewById(R.id.timer_time_left);
		money1 = (MoneyButton) box.findViewById(R.id.bottom_money1);
		money2 = (MoneyButton) box.findViewById(R.id.bottom_money2);
		header = (RelativeLayout) box.findViewById(R.id.header);

		// The base window's title area is hidden because this window draws its own banner header.
		TitleContent.setVisibility(View.GONE);

		contentPartInit();
		buttonsInit();
		textsInit();
	}

	/**
	 * Discount sales (type 4) get a ShareSaleBox built with the sale's first element entry, and
	 * other types get a plain ShopBox. The click handler looks the element up again from that
	 * entry and does nothing if ElementTable returns null.
	 */
	private void putElemBox(int idElement, boolean isDiscount, final Sale sale) {
		if (isDiscount) {
			ShareSaleBox shareSaleBox = new ShareSaleBox(
					BigBusinessActivity.getInstance(), mSize,
					ElementTable.getInstance().getElement(idElement), sale
							.getElems().get(0));
			marketBox = shareSaleBox.create();
		} else {
			ShopBox shopBox = new ShopBox(BigBusinessActivity.getInstance(),
					mSize, ElementTable.getInstance().getElement(idElement));
			marketBox = shopBox.create();
		}

		// updateContent clears boxPlace first, so at most one box is shown at a time.
		boxPlace.addView(marketBox);

		marketBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Runnable closeOffer = new Runnable() {
					@Override
					public void run() {
						// closeOffer is handed to the info window so it can close this offer window.
						instance.dismiss();
					}
				};

				Element elem = ElementTable.getInstance().getElement(
						sale.getElems().get(0).elemNum);
				if (elem != null) {
					HouseInformationWindow.getInstance().show(elem, closeOffer, true);
				}
			}
		});

	}

	private void removeBox() {
		boxPlace.removeAllViews();
	}

	private void resize(Point size) {
		Window.getLayoutParams().width = size.x;
		Window.getLayoutParams().height = size.y;
		// The content is the window height minus 14% of the screen height. For example, with
		// mSize.y 1000 it is 1000 - 140 = 860 px.
		Content.getLayoutParams().height = (int) (size.y - mSize.y * 0.14f);
		Content.getLayoutParams().width = (int) (size.x * 0.98f);

		Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width * 0.979f);
		Bottom.getLayoutParams().height = (int) (mSize.y * 0.05f);
		((RelativeLayout.LayoutParams) Bottom.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	private void textsInit() {
		// Text sizes are raw pixels from integer division of the screen height. For example, 1000
		// / 20 gives 50 px here.
		timeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 20);
		timeLeft.setText(TimeFormatter
						.format_HHMMSS(timeForEndShare));
		timeLeft.setTextColor(Color.WHITE);
		timeLeft.setStrokeColor(0xFF97492F);
		timeLeft.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		((RelativeLayout.LayoutParams) timeLeft.getLayoutParams()).bottomMargin = ownSize.y / 80;
		
		timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 23);
		timerText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		timerText.setTextColor(0xFF97492F);
		timerText.setText(LocaleManager.localize("shareTimeLeft"));

		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 25);
		description.setTextColor(Color.WHITE);
		description.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
	}

	private void updateContent() {
		// shareID must be a key in Sales. The sale type picks the layout: type 2 uses the body
		// banner and the "offerSingleBuilding" text, other types use the header banner and
		// "offerSingleSale", and type 4 also gets the discount box.
		Sale sale = Sales.getSales().get(shareID);
		// The remaining time is loaded before updateTimer so that the first label shows it.
		timeForEndShare = sale.getTimeLeft();
		headerInitialize(sale.getType() == 2 ? R.drawable.body_banner
				: R.drawable.header_banner);
		updateTimer();
		
		boxPlace.removeAllViews();
		putElemBox(sale.getElems().get(0).elemNum, sale.getType() == 4, sale);

		descriptionUpdate(sale.getType() == 2 ? "offerSingleBuilding"
				: "offerSingleSale");
	}

	private void updateTimer() {
		// The first label uses format_HHMM. Later ticks in changeTime rewrite it with
		// format_HHMMSS.
		timeLeft.setText(TimeFormatter.format_HHMM(timeForEndShare));
		if(timerItem == null)
			timerItem = GameTimer.getTimer().scheduleInfinite(new TimerCallback() {
				@Override
				public void Callback(Object obj) {
					changeTime();
				}
			}, 1000);
	}

	/**
	 * dismiss undoes the setInSale(true) from showWindow. The timer expiry and the info window's
	 * closeOffer callback both reach it.
	 */
	@Override
	public void dismiss() {
		Sales.setInSale(false);
		super.dismiss();
	}
	
	public String getShareID() {
		return shareID;
	}
	
	/**
	 * The current sale is looked up on every call, and type 4 counts as a discount.
	 */
	public boolean isDiscount() {
		return Sales.getSales().get(shareID).getType() == 4;
	}

	public void showWindow(String shareID) {
		// The id must be stored before updateContent, which reads it to find the sale.
		this.shareID = shareID;
		Sales.setInSale(true);
		updateContent();
		super.show();
	}
}
