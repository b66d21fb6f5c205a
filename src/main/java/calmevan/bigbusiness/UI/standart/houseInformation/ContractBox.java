/*
 * Builds and fills one contract card for a building element's slider. create() inflates the card
 * layout, sizes every view from the box height, then passes the stored item to changeItem().
 * changeItem() fills the image, title, amount, time, experience, money and profit fields from a
 * Contract and switches between two display modes depending on whether the element's config has
 * resources. It also shows the card as available or locked. changeItem() writes to views that
 * create() looks up, so create() must run first.
 */
package calmevan.bigbusiness.UI.standart.houseInformation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.utils.GlobalUtils;

public class ContractBox extends PBox {

	/**
	 * Card size in pixels: x is copied into width and y into height, and height drives all scaling
	 * in create().
	 */
	private Point mSize;
	private Element elem;
	/**
	 * Contract currently displayed, replaced on every changeItem() call and returned by getItem().
	 */
	private Object CurrentItem;
	RelativeLayout back, image, amountBox;
	TextView title, amountText, timeText, expText, moneyText;
	private TextView profitText;
	LinearLayout infoPart, timePart, expPart, moneyPart, profitPart;

	ImageView timeIco, expIco, moneyIco;
	private ImageView profitIco;
	private boolean tutorbox;

	/**
	 * Only stores the arguments; no views exist until create() runs.
	 */
	public ContractBox(Object item, Element elem, Point mSize) {
		this.mSize = mSize;
		this.item = item;
		this.elem = elem;
		this.width = mSize.x;
		this.height = mSize.y;
	}

	@Override
	public void changeItem(Object item) {
		CurrentItem = item;
		// Contracts counted as unlocked are those in the level 1 contributions of the element's
		// config; the lock check below uses contains(), so it depends on Contract equality.
		ArrayList<Contract> mList = elem.getConfig()
				.getLevel(1).getContributions();

		try {
			// In resource mode the image is named from the first input's resource id, so id 7
			// loads "resources/res_7.jpg"; otherwise the contract's image path plus ".jpg" is
			// used.
			if (elem.getConfig().hasResources()) {
				image.setBackgroundDrawable(new BitmapDrawable(decodeAsset("resources/res_"
										+ ((Contract) CurrentItem)
												.getInputs().get(0).getResource()
												.getId()
										+ ".jpg")));
			} else {
				image.setBackgroundDrawable(new BitmapDrawable(decodeAsset(((Contract) CurrentItem).getImagePath() + ".jpg")));
			}
		} catch (IOException e3) {
			e3.printStackTrace();
		}

		// The title mode is chosen from the config of the contract's own factory element, while
		// the other branches use elem's config.
		if (((Contract) CurrentItem).factory.getElement().getConfig().hasResources()) {
			title.setText(((Contract) CurrentItem).getInputs().get(0).getResource().getName());
		} else {
			title.setText(((Contract) CurrentItem).name);
		}

		if (!elem.getConfig().hasResources()) {
			timeText.setText(GlobalUtils.converttimer(((Contract) CurrentItem).manufactureTime));
			expPart.setVisibility(View.VISIBLE);
			expText.setText("+" + ((Contract) CurrentItem).exp);
			// Money is output resource money1 times output count, so 20 per unit with 3 units
			// shows "+60".
			moneyText.setText("+" + ((Contract) CurrentItem).outputs.get(0).getResource().getMoney1()
					* ((Contract) CurrentItem).outputs.get(0).getCount());
			profitPart.setVisibility(View.GONE);
		} else {
			timeText.setText(GlobalUtils.converttimer(((Contract) CurrentItem).manufactureTime));
			expPart.setVisibility(View.GONE);
			// In resource mode the money row shows the value of the first input instead: input
			// money1 times input count.
			moneyText.setText("+"
					+ ((Contract) CurrentItem).getInputs().get(0).getResource()
							.getMoney1()
					* ((Contract) CurrentItem).getInputs().get(0)
							.getCount());
			profitPart.setVisibility(View.VISIBLE);
			// Profit is output value minus input value, for example 50×2 − 10×4 = 60, giving
			// "+60". The inner parentheses make the arithmetic run before string concatenation.
			profitText.setText("+"
					+ (((Contract) CurrentItem).outputs.get(0).getResource().getMoney1() * ((Contract) CurrentItem).outputs
							.get(0).getCount() - ((Contract) CurrentItem)
							.getInputs().get(0).getResource().getMoney1()
							* ((Contract) CurrentItem).getInputs().get(0)
									.getCount()));
		}
		// The amount badge shows the input count in resource mode and the output count otherwise.
		if (elem.getConfig().hasResources()) {
			amountText.setText(String.valueOf(((Contract) CurrentItem).getInputs()
					.get(0).getCount()));
		} else {
			amountText.setText(String.valueOf(((Contract) CurrentItem).outputs.get(0)
					.getCount()));
		}

		// check if item locked
		try {
			// Unlocked contracts get the normal background and a green amount; any other contract
			// gets the locked background and a red amount.
			if (mList.contains(CurrentItem)) {
				back.setBackgroundResource(R.drawable.contract_back);
				amountBox.setBackgroundDrawable(new BitmapDrawable(decodeAsset("UI/images/pl/resource_amount_available.png")));
				amountText.setTextColor(0xFF5B7E3A);
			} else {
				back.setBackgroundResource(R.drawable.contract_back_locked);
				amountBox.setBackgroundDrawable(new BitmapDrawable(decodeAsset("UI/images/pl/resource_amount_locked.png")));
				amountText.setTextColor(0xFFA24441);
			}
		} catch (Exception e2) {
			Log.d("Error", "Error: " + e2);
		}
	}

	@Override
	public boolean click() {
		return false;
	}

	@Override
	public View create() {
		RelativeLayout main = (RelativeLayout) BigBusinessActivity.getInstance()
				.getLayoutInflater()
				.inflate(R.layout.slider_item_contract, null);

		back = (RelativeLayout) main.findViewById(R.id.contractBack);
		back.getLayoutParams().width = width;
		back.getLayoutParams().height = height;
		// Padding is based on a tenth of the height: height 200 gives left 20, top 10, right 30
		// and bottom 20 pixels.
		int prop = height / 10;
		back.setPadding(prop, (int) (prop * 0.5), (int) (prop * 1.5), prop);

		image = (RelativeLayout) main.findViewById(R.id.cimage);
		// The image is a square 60% of the card height, and the amount badge is 48% by 16% of it.
		image.getLayoutParams().height = (int) (height * 0.6);
		image.getLayoutParams().width = (int) (height * 0.6);

		amountBox = (RelativeLayout) main.findViewById(R.id.amountBox);
		amountBox.getLayoutParams().height = (int) (height * 0.16);
		amountBox.getLayoutParams().width = (int) (height * 0.48);

		title = (TextView) main.findViewById(R.id.ctitle);
		title.setTextColor(0xFF6B331C);
		// Title text is height/8 pixels, and the negative top margin of height/25 pulls it upward.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 8.0F);
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
		params.topMargin = -height / 25;

		infoPart = (LinearLayout) main.findViewById(R.id.infoPart);
		// exp part
		expPart = (LinearLayout) main.findViewById(R.id.expPart);
		// money part
		moneyPart = (LinearLayout) main.findViewById(R.id.moneyPart);
		// profit part
		profitPart = (LinearLayout) main.findViewById(R.id.profitPart);
		// icons
		timeIco = (ImageView) main.findViewById(R.id.timeText);
		expIco = (ImageView) main.findViewById(R.id.expText);
		moneyIco = (ImageView) main.findViewById(R.id.moneyText);
		profitIco = (ImageView) main.findViewById(R.id.profText);

		// Each icon is forced to a height/5 square; an IOException on any icon skips all of the
		// icons after it.
		try {
			timeIco.setImageBitmap(decodeAsset("UI/images/icons/ico_time.png"));
			int	intrinsicWidth = timeIco.getDrawable()
					.getIntrinsicWidth();
			int intrinsicHeight = timeIco.getDrawable()
					.getIntrinsicHeight();
			timeIco.getLayoutParams().height = height / 5;
			timeIco.getLayoutParams().width = height / 5;
			expIco.setImageBitmap(decodeAsset("UI/images/icons/ico_xp.png"));
			expIco.getDrawable().getIntrinsicWidth();
			timeIco.getDrawable().getIntrinsicHeight();
			expIco.getLayoutParams().height = height / 5;
			expIco.getLayoutParams().width = height / 5;
			moneyIco.setImageBitmap(decodeAsset("UI/images/icons/money1.png"));
			moneyIco.getDrawable().getIntrinsicWidth();
			timeIco.getDrawable().getIntrinsicHeight();
			moneyIco.getLayoutParams().height = height / 5;
			moneyIco.getLayoutParams().width = height / 5;
			profitIco.setImageBitmap(decodeAsset("UI/images/icons/ico_profit.png"));
			profitIco.getDrawable().getIntrinsicWidth();
			profitIco.getDrawable().getIntrinsicHeight();
			profitIco.getLayoutParams().height = height / 5;
			profitIco.getLayoutParams().width = height / 5;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		amountText = (TextView) main.findViewById(R.id.camountText);
		timeText = (TextView) main.findViewById(R.id.ctimeText);
		expText = (TextView) main.findViewById(R.id.cexpText);
		moneyText = (TextView) main.findViewById(R.id.cmoneyText);
		profitText = (TextView) main.findViewById(R.id.cprofText);
		// Integer division here, so height 200 gives 25 px for the amount and 28 px for the other
		// rows.
		amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 8);
		amountText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		amountText.setTextColor(0xFF8E1718);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 7);
		timeText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		timeText.setTextColor(0xFF8E1718);
		expText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 7);
		expText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		expText.setTextColor(0xFF698096);
		moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 7);
		moneyText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		moneyText.setTextColor(0xFFC67C27);
		profitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 7);
		profitText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		profitText.setTextColor(0xFFC67C27);
		// Each row below the time row is separated by height/25, which is 8 px for height 200.
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) expPart.getLayoutParams();
		params2.topMargin = height / 25;
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) moneyPart.getLayoutParams();
		params3.topMargin = height / 25;
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) profitPart.getLayoutParams();
		params4.topMargin = height / 25;

		// The fields are filled only after every view has been looked up, because changeItem()
		// dereferences them all.
		changeItem(item);

		return main;
	}

	@Override
	public PBox createTag() {
		return null;
	}

	public Element getElem() {
		return (Element) item;
	}

	/**
	 * Reads an asset through the activity's AssetManager and decodes it. The finally block closes
	 * the stream even when decoding throws. BitmapFactory.decodeStream returns null for data it
	 * cannot decode.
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
	 * Returns null until create() has triggered the first changeItem().
	 */
	public Object getItem() {
		return CurrentItem;
	}

	public void setTutorBox(boolean b) {
		this.tutorbox = true;
	}

	/**
	 * Blinking only raises the tutorbox flag here, and stopBlink leaves it as it is.
	 */
	@Override
	public void startBlink() {
		tutorbox = true;
	}

	@Override
	public void stopBlink() {
	}
	

}
