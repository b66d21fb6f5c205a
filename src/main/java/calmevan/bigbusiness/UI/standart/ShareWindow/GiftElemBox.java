/*
 * Builds and fills one gift tile for the share window, showing either a building element or an
 * amount of one money type. A constructor stores the screen size and the gift, and derives the
 * tile's width and height from them. create() inflates the layout, sizes each child view as a
 * fraction of the screen size, adds a type icon view, and then calls changeItem(). changeItem()
 * fills the name, picture, info line and type icon from the element or from the money type and
 * amount, then fillMoney() decides which buttons stay visible. The view fields are null until
 * create() has run, so changeItem() must come after it.
 */
package calmevan.bigbusiness.UI.standart.ShareWindow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;

public class GiftElemBox {
	private RelativeLayout Blink;
	private ImageView Image;
	private RelativeLayout Back;

	private RelativeLayout Info;
	private ImageView InfoIco;
	private TextView Infotext;

	private TextView Name;

	private LinearLayout Buttons;

	private RelativeLayout Green;
	private RelativeLayout Gold;

	private TextView Money1;
	private TextView Money2;

	private ImageView Money1Ico;
	private ImageView Money2Ico;

	private ImageView Locked;

	private StrokeTextView Size;

	/**
	 * Set only by the element constructor; null marks a money gift, and changeItem() and
	 * fillMoney() branch on it.
	 */
	private Element elem;

	private Point mSize;

	/**
	 * moneyType and moneyAmount are set only by the money constructor, so for element gifts they
	 * stay null and zero.
	 */
	private MoneyType moneyType;
	private int moneyAmount;

	/**
	 * Folder prefix that is joined with each BuildMenuType icon path to load the type icon.
	 */
	private String assetsPath = "UI/images/tabs/icons/";

	/**
	 * Outer tile size: 27% of screen width and 59% of screen height, so 1000x600 gives 270x354.
	 * create() sizes the blink frame, the info strip and the type icon from these values.
	 */
	public int width;
	public int height;
	
	private ImageView typeIco;

	/**
	 * Money gift: elem stays null, so every branch in changeItem() and fillMoney() takes its money
	 * path.
	 */
	public GiftElemBox(Point size, MoneyType type, int amount) {
		mSize = size;
		moneyType = type;
		moneyAmount = amount;

		width = (int) (mSize.x * 0.27f);
		height = (int) (mSize.y * 0.59f);
	}

	public GiftElemBox(Point size, Element aElem) {
		mSize = size;
		elem = aElem;

		width = (int) (mSize.x * 0.27f);
		height = (int) (mSize.y * 0.59f);
	}

	/**
	 * Element gifts turn the green button into an info button at 90% of the box back width and
	 * hide the gold one. Money gifts hide both buttons.
	 */
	private void fillMoney() {
		if (elem != null) {
			Gold.setVisibility(View.GONE);
			Green.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);
			Green.setBackgroundResource(R.drawable.ico_box_info);
			Green.setVisibility(View.VISIBLE);

			Money2Ico.setVisibility(View.GONE);
			Money2.setText(LocaleManager.localize("info"));
		} else {
			Gold.setVisibility(View.GONE);
			Green.setVisibility(View.GONE);

		}
	}

	/**
	 * Change an item in the box
	 */
	public void changeItem() {
		// The size label is never filled here, so it is hidden each time the tile is refilled.
		if (Size.getVisibility() == View.VISIBLE) {
			Size.setVisibility(View.GONE);
		}

		if (elem != null) {
			Name.setText(elem.getName());
		} else {
			if (moneyType == MoneyType.MONEY1)
				Name.setText(LocaleManager.localize("shareCoins"));
			else
				Name.setText(LocaleManager.localize("shareCityCredits"));
		}

		// For money gifts elem is null, so building the path throws, the catch logs it, and
		// tmpImage stays null. A missing or undecodable house image also leaves it null, and the
		// fallback icon below is then chosen by money type.
		Bitmap tmpImage = null;
		try {
			tmpImage = decodeAsset("UI/images/house/" + elem.getSpriteName() + ".jpg");
		} catch (Exception ex) {
			Log.d("SystemError", "", ex);
		}
		
		if (tmpImage != null) {
			Image.setImageBitmap(tmpImage);
		} else {
			if (moneyType == MoneyType.MONEY1)
				Image.setImageResource(R.drawable.ico_coin);
			else if (moneyType == MoneyType.MONEY2)
				Image.setImageResource(R.drawable.ico_dollar);
			else
				Image.setImageResource(R.drawable.ico_build_buy_confirm_window_icon_xp);
		}

		// Resets the background and hides the lock icon on every fill.
		Back.setBackgroundResource(R.drawable.i_box_set);
		if (Locked.getVisibility() == View.VISIBLE) {
			Locked.setVisibility(View.GONE);
		}

		// Info line rules, in order: houses show the output count and manufacture time of the
		// first contribution at level 1, for example +5/ followed by the converttimer text.
		// Non-disposal factories, and elements with no positive level-1 extra value, show
		// +experience. The rest show +extra value, and money gifts show +amount.
		if (elem != null) {
			if (elem.getConfig().isHouse()) {
				InfoIco.setImageResource(R.drawable.ico_info);
				Infotext.setText("+"
						+ String.valueOf(elem.getConfig().getLevel(1).getContributions().get(0).outputs.get(0).getCount()) + "/"
						+ GlobalUtils.converttimer(elem.getConfig().getLevel(1).getContributions().get(0).manufactureTime));
				Infotext.setTextColor(0xff4c8f97);
			} else if (elem.getConfig().isFactory() && !elem.getConfig().isDisposal()) {
				try {
					InfoIco.setImageDrawable(drawableAsset("UI/images/icons/ico_bonus_xp.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Infotext.setText("+" + String.valueOf(elem.getConfig().getExp()));
				Infotext.setTextColor(0xffec9417);
			} else if (elem.getConfig().getLevel(1).getExtraValue() <= 0) {
				try {
					InfoIco.setImageDrawable(drawableAsset("UI/images/icons/ico_bonus_xp.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Infotext.setText("+" + String.valueOf(elem.getConfig().getExp()));
				Infotext.setTextColor(0xffec9417);
			} else {
				InfoIco.setImageResource(R.drawable.ico_box_dollar);
				Infotext.setText("+" + String.valueOf(elem.getConfig().getLevel(1).getExtraValue()));
				Infotext.setTextColor(0xff506a09);
			}
		} else {
			if (moneyType == MoneyType.MONEY1) {
				InfoIco.setImageResource(R.drawable.ico_coin_info);
				Infotext.setText("+" + String.valueOf(moneyAmount));
				Infotext.setTextColor(0xffa56410);
			} else {
				InfoIco.setImageResource(R.drawable.ico_dollar_info);
				Infotext.setText("+" + String.valueOf(moneyAmount));
				Infotext.setTextColor(0xff65791b);
			}
		}
		// Money gifts have no element and therefore no type icon
		if (elem != null) {
			// The type icon uses the first matching category: house, non-disposal factory,
			// disposal, entertainment, and otherwise the eco icon. A missing asset only prints the
			// stack trace and leaves the icon as it was.
			try {
				if (elem.getConfig().isHouse()) {
					typeIco.setImageBitmap(decodeAsset(assetsPath + BuildMenuType.BM_HOUSES.getIconPath()));
				} else if (elem.getConfig().isFactory() && !elem.getConfig().isDisposal()) {
					typeIco.setImageBitmap(decodeAsset(assetsPath + BuildMenuType.BM_FACTORIES.getIconPath()));
				} else if (elem.getConfig().isDisposal()) {
					typeIco.setImageBitmap(decodeAsset(assetsPath + BuildMenuType.BM_DISPOSAL.getIconPath()));
				} else if (elem.getConfig().isEntertainment() && !elem.getConfig().isDisposal()) {
					typeIco.setImageBitmap(decodeAsset(assetsPath + BuildMenuType.BM_ENTERTAINMENTS.getIconPath()));
				} else {
					typeIco.setImageBitmap(decodeAsset(assetsPath + BuildMenuType.BM_ECOS.getIconPath()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs last because it reads the back width that create() set before calling changeItem().
		fillMoney();
	}

	/**
	 * Inflates the tile without a parent, so the caller must add the returned view to a container.
	 * Sizes are fractions of the screen size; for 1000x600 the back is 250x315, with 4 px side
	 * margins and a 9 px top margin.
	 */
	public View create() {
		// Get layout
		RelativeLayout tile = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater()
				.inflate(R.layout.gift_elem_box, null);

		// Blink
		Blink = (RelativeLayout) tile.findViewById(R.id.MarketBlink);
		Blink.getLayoutParams().width = width;
		Blink.getLayoutParams().height = height;

		// Box BackGround
		Back = (RelativeLayout) tile.findViewById(R.id.MarketBoxBack);
		Back.getLayoutParams().height = (int) (mSize.y * 0.525f);
		Back.getLayoutParams().width = (int) (mSize.x * 0.25f);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Back.getLayoutParams();
		params.rightMargin = params.leftMargin = (int) (mSize.x * 0.004f);
		params.topMargin = (int) (mSize.y * 0.015f);

		// Box Info
		Info = (RelativeLayout) tile.findViewById(R.id.MarketBoxInfo);
		InfoIco = (ImageView) tile.findViewById(R.id.MarketIcoInfo);
		Infotext = (TextView) tile.findViewById(R.id.MarketInfoText);
		Info.getLayoutParams().width = (int) (width * 0.82f);
		Info.getLayoutParams().height = (int) (height * 0.13f);
		((RelativeLayout.LayoutParams) Info.getLayoutParams()).topMargin = (int) (mSize.y * 0.335f);

		// Keeps the info icon's aspect ratio from the drawable given in the layout, which must
		// therefore be present. Width is 4% of screen width and height is width divided by the
		// ratio, so a 40x20 drawable on a 1000 px wide screen gives 40x20.
		float scale = (float) InfoIco.getDrawable().getIntrinsicWidth()
				/ (float) InfoIco.getDrawable().getIntrinsicHeight();
		InfoIco.getLayoutParams().width = (int) (mSize.x * 0.04f);
		InfoIco.getLayoutParams().height = (int) ((float) InfoIco.getLayoutParams().width / scale);

		Infotext.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Infotext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);

		// Buttons
		Buttons = (LinearLayout) tile.findViewById(R.id.MarketButtons);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) Buttons.getLayoutParams();
		params1.bottomMargin = (int) (mSize.y * 0.01f);
		params1.leftMargin = params1.rightMargin = (int) (mSize.x * 0.01f);

		// Money buttons
		Green = (RelativeLayout) tile.findViewById(R.id.MarketButtonGreen);
		Gold = (RelativeLayout) tile.findViewById(R.id.MarketButtonGold);
		// Both buttons share one height, 10% of screen height; the gold button is 15% of screen
		// width and the green one 10%.
		Green.getLayoutParams().height = Gold.getLayoutParams().height = (int) (mSize.y * 0.1f);
		Green.getLayoutParams().width = (int) (mSize.x * 0.1f);

		Gold.getLayoutParams().width = (int) (mSize.x * 0.15f);

		// Name
		Name = (TextView) tile.findViewById(R.id.MarketElemName);
		Name.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.035f);
		Name.getLayoutParams().height = (int) (Back.getLayoutParams().height * 0.2f);

		// Image
		Image = (ImageView) tile.findViewById(R.id.MarketElemIcon);

		// Button Text
		Money1 = (TextView) tile.findViewById(R.id.MarketMoney1Text);
		Money1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);

		Money2 = (TextView) tile.findViewById(R.id.MarketMoney2Text);
		Money2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);

		// Fonts
		Money1.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Money2.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));

		// Button Ico
		Money1Ico = (ImageView) tile.findViewById(R.id.MarketMoney1Ico);
		Money2Ico = (ImageView) tile.findViewById(R.id.MarketMoney2Ico);
		
		// Locked
		Locked = (ImageView) tile.findViewById(R.id.MarketLockedIco);
		Locked.getLayoutParams().width = Locked.getLayoutParams().height = (int) (mSize.x * 0.05f);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Locked.getLayoutParams();
		params2.topMargin = (int) (mSize.y * 0.13f);
		params2.rightMargin = (int) (mSize.x * 0.021f);

		// Size
		Image.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);
		Image.getLayoutParams().height = (int) (Image.getLayoutParams().width * 1.2335767f);

		Size = (StrokeTextView) tile.findViewById(R.id.MarketSize);
		Size.setTextColor(0xffffffff);
		Size.setStrokeColor(0xff83b602);
		Size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.08f);
		Size.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		// Stroke width follows the text size: 48 px text (0.08 x 600) gives a stroke of 9.6, cast
		// to 9.
		Size.setStrokeTextWidth((int) (Size.getTextSize() * 0.2f));

		((RelativeLayout.LayoutParams) Size.getLayoutParams()).topMargin = (int) (Back.getLayoutParams().height * 0.58f);

		Name.setPadding((int) (mSize.x * 0.01f), 0, (int) (mSize.x * 0.01f), 0);
		Info.setVisibility(View.VISIBLE);
		// The type icon is created in code and placed at the top left of the back. On a 1000x600
		// screen it is 65x57, with a 13 px left margin and a 60 px top margin taken from the tile
		// size.
		typeIco = new ImageView(BigBusinessActivity.getInstance());
		RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
				(int) (mSize.x * 0.065f),
				(int) (mSize.y * 0.115f * 0.83));
		infoParams.leftMargin = (int) (width * 0.05f);
		infoParams.topMargin = (int) (height * 0.17f);
		Back.addView(typeIco, infoParams);
		
		// Filling happens here so that the returned tile already shows the gift.
		changeItem();
		return tile;
	}

	public Element getElem() {
		return elem;
	}

	/**
	 * Opens an app asset and decodes it; the finally block closes the stream even if decoding
	 * fails. A missing file throws IOException, while unreadable image data makes decodeStream
	 * return null.
	 */
	private Bitmap decodeAsset(String path) throws IOException {
		InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Works like decodeAsset but returns a Drawable, which the info line uses for the experience
	 * icon.
	 */
	private Drawable drawableAsset(String path) throws IOException {
		InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
		try {
			return Drawable.createFromStream(in, null);
		} finally {
			in.close();
		}
	}
}
