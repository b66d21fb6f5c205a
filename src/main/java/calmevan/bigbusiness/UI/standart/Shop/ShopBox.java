/*
 * Builds and fills one tile of the shop grid, for either a building (Element) or a land plot
 * (Territory). The constructor only stores the scroll-view size and the item. create then inflates
 * the layout, sizes every child as a fraction of that size, and ends by calling changeItem, which
 * can also be called again later to refill the same views. changeItem sets the name, image, lock
 * state and info row, and calls fillMoney for the price panels. click opens the matching info
 * window. The tutorial highlight is armed by startBlink or setTutorBox; the next changeItem starts
 * a repeating 600 ms timer that flashes Blink, and stopBlink cancels it.
 */
package calmevan.bigbusiness.UI.standart.Shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import calmevan.bigbusiness.UI.HUD.windows.Shop.HouseInfoWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.ShareWindow.ShareWindow;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;
import calmevan.isoandengine.utils.timer.TimerCallback;
import calmevan.isoandengine.utils.timer.TimerItem;

public class ShopBox extends PBox {

	private ImageView Image;
	private TextView Name;
	private TextView Infotext;
	private ImageView InfoIco;
	private RelativeLayout Info;
	RelativeLayout Blink;
	private LinearLayout Buttons;
	private RelativeLayout Green, Gold;

	/**
	 * The object last passed to changeItem, which click and getItem use; getElem and the click log
	 * read the inherited item field set by the constructor instead.
	 */
	private Object CurrentItem;

	private TextView Money1;
	private TextView Money2;
	private ImageView Money1Ico;
	private ImageView Money2Ico;

	private StrokeTextView Size;

	private ImageView typeIco;
	private ImageView newIco;

	private RelativeLayout Back;
	private ImageView Locked;

	/**
	 * Size of the scroll view the tile sits in; every width, height, margin and text size in
	 * create is a fraction of it.
	 */
	private Point mSize;

	/**
	 * Prefix joined with a BuildMenuType icon path to find the category icon shown in typeIco.
	 */
	private String assetsPath = "UI/images/tabs/icons/";

	/**
	 * Tutorial flag: when true, click works even while the shop is in tutor mode, and changeItem
	 * starts the blink timer.
	 */
	private boolean tutorbox;
	
	/**
	 * Handle returned by scheduleInfinite; changeItem treats a non-null value as a running blink
	 * timer and will not schedule a second one.
	 */
	private TimerItem UpItem = null;
	
	/**
	 * Current flash phase, flipped on every tick; starting from false, the first tick makes
	 * Blink's background opaque and the next one hides it.
	 */
	boolean blink;
	
	// Toggles the tutorial highlight on each timer tick
	private TimerCallback Up = new TimerCallback() {
		
		@Override
		public void Callback(Object argument) {
			// The view change is posted with runOnUiThread so that Blink is touched only on the UI
			// thread.
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(blink) {
						Blink.getBackground().setAlpha(0);
					}else {
						Blink.getBackground().setAlpha(255);
					}
					Blink.invalidate();
					blink = !blink;
				}
			});
			
		}
	};

	/**
	 * No views exist yet; they are built in create. Example: a 1000x500 svsize gives a box width
	 * of 270 and a height of 295.
	 */
	public ShopBox(Context context, Point svsize, Object Item) {
		super();
		mSize = svsize;
		item = Item;
		
		this.width = (int)(mSize.x * 0.27F);
		this.height = (int)(mSize.y * 0.59F);
		
	}

	/**
	 * money1 drives the Gold panel and money2 the Green one, with widths taken from Back, so
	 * create must have sized Back first. Both prices positive: Gold gets 0.6 and Green 0.37 of
	 * Back's width. Only money2 set: Gold is hidden and Green widens to 0.9. Both zero: Green is
	 * hidden and Gold is shown at 0.9 with the localized "free" text.
	 */
	private void fillMoney(int money1, int money2, boolean isMain) {
		if (money1 == 0) {
			Gold.setVisibility(View.GONE);
			int nt = (int) (Back.getLayoutParams().width * .9f);
			Green.getLayoutParams().width = nt;
		} else {
			Gold.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.6f);
			if (Gold.getVisibility() == View.GONE) {
				Gold.setVisibility(View.VISIBLE);
			}
			Money1.setText(String.valueOf(money1));
		}

		if (money2 == 0) {
			Green.setVisibility(View.GONE);
			int nt = (int) (Back.getLayoutParams().width * .9f);
			Gold.getLayoutParams().width = nt;
			if (money1 == 0) {
				Gold.setVisibility(View.VISIBLE);
				Money1.setText(LocaleManager.localize("free"));
			}
		} else {
			if (money1 > 0)
				Green.getLayoutParams().width = (int) (Back.getLayoutParams().width * .37f);
			if (Green.getVisibility() == View.GONE) {
				Green.setVisibility(View.VISIBLE);
			}
			Money2.setText(String.valueOf(money2));
		}
		// Both alphas are reset to opaque first, so a refilled box does not keep dimming from an
		// earlier item. isMain then dims panels to 0x88: with both prices positive only Gold is
		// dimmed, and with both zero the "free" Gold panel is dimmed.
		Green.getBackground().setAlpha(0xff);
		Gold.getBackground().setAlpha(0xff);
		if (isMain) {
			if (money1 > 0 && money2 > 0) {
				Gold.getBackground().setAlpha(0x88);
				Green.getBackground().setAlpha(0xff);
			} else {
				if (money1 > 0)
					Gold.getBackground().setAlpha(0x88);
				if (money2 > 0)
					Green.getBackground().setAlpha(0x88);
			}
			if (money1 == 0 && money2 == 0) {
				Gold.getBackground().setAlpha(0x88);
			}
		} else {
			if (money1 > 0)
				Gold.getBackground().setAlpha(0xff);
			if (money2 > 0)
				Green.getBackground().setAlpha(0xff);
		}

	}

	@Override
	public View create() {

		LayoutInflater inflater = BigBusinessActivity.getInstance()
				.getLayoutInflater();

		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.shopboxlayout, null);

		Blink = (RelativeLayout) view.findViewById(R.id.buildingbacklockselect);
		typeIco = (ImageView) view.findViewById(R.id.tbIcon);
		newIco = (ImageView) view.findViewById(R.id.NewTag);

		// Blink covers the whole box, the full width and height computed in the constructor, so
		// its flashing background frames the tile.
		Blink.getLayoutParams().width = width;
		Blink.getLayoutParams().height = height;

		Back = (RelativeLayout) view.findViewById(R.id.mainBackg);
		Back.getLayoutParams().height = (int) (mSize.y * 0.525f);
		Back.getLayoutParams().width = (int) (mSize.x * 0.25f);
		RelativeLayout.LayoutParams rl = ((RelativeLayout.LayoutParams) typeIco
				.getLayoutParams());
		// rl is typeIco's own params object, so the height and margins set through it resize and
		// place the type icon.
		rl.height = (int) (mSize.y * 0.115f * 0.83);
		typeIco.getLayoutParams().width = (int) (mSize.x * 0.065f);
		rl.topMargin = (int) (mSize.y * 0.115f * 0.83);
		rl.leftMargin = (int) (mSize.x * 0.016f);

		newIco.getLayoutParams().height = (int) (mSize.y * 0.14f);
		// The width comes from the x of the Point that GlobalUtils.resizeView returns for the tag
		// drawable at the height just set.
		newIco.getLayoutParams().width = GlobalUtils.resizeView(newIco.getDrawable(), 0,
				newIco.getLayoutParams().height).x;

		// The New tag's top margin depends on the active shop tab: 0.23 of the height on tab index
		// 6 and 0.08 otherwise. When the shop is not showing, the layout's own margin is kept.
		if (ShopWindow.getInstance().isShowing()) {
			if (ShopWindow.getInstance().getActiveTab().getIndex() != 6)
				((RelativeLayout.LayoutParams) newIco.getLayoutParams()).topMargin = (int) (mSize.y * 0.08f);
			else {
				((RelativeLayout.LayoutParams) newIco.getLayoutParams()).topMargin = (int) (mSize.y * 0.23f);
			}
		}
		rl = (RelativeLayout.LayoutParams) Back.getLayoutParams();
		rl.rightMargin = rl.leftMargin = (int) (mSize.x * 0.004f);
		rl.topMargin = (int) (mSize.y * 0.015f);

		Info = (RelativeLayout) view.findViewById(R.id.InfoPanel);
		InfoIco = (ImageView) view.findViewById(R.id.InfoIcon);
		Infotext = (TextView) view.findViewById(R.id.TextInfo);

		Info.getLayoutParams().width = (int) (width * 0.82f);
		Info.getLayoutParams().height = (int) (height * 0.13f);
		((RelativeLayout.LayoutParams) Info.getLayoutParams()).topMargin = (int) (mSize.y * 0.335f);

		// The info icon's height is derived from its width through the drawable's intrinsic ratio.
		// For example, a 40x20 drawable with mSize.x of 1000 gets a width of 40 and a height of
		// 20.
		float ratio = (InfoIco.getDrawable().getIntrinsicWidth() / (float) InfoIco
				.getDrawable().getIntrinsicHeight());

		InfoIco.getLayoutParams().width = (int) (mSize.x * 0.04f);
		InfoIco.getLayoutParams().height = (int) (InfoIco.getLayoutParams().width / ratio);
		Infotext.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Infotext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);

		Buttons = (LinearLayout) view.findViewById(R.id.Buttons);
		rl = (RelativeLayout.LayoutParams) Buttons.getLayoutParams();
		rl.bottomMargin = (int) (mSize.y * 0.01f);
		rl.leftMargin = rl.rightMargin = (int) (mSize.x * 0.01f);

		Green = (RelativeLayout) view.findViewById(R.id.GreenCurr);
		Gold = (RelativeLayout) view.findViewById(R.id.GoldCurr);

		Green.getLayoutParams().height = Gold.getLayoutParams().height = (int) (mSize.y * 0.1f);
		Green.getLayoutParams().width = (int) (mSize.x * .1f);
		Gold.getLayoutParams().width = (int) (mSize.x * .15f);

		Name = (TextView) view.findViewById(R.id.BTypeName);
		Name.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.035f);
		Name.getLayoutParams().height = (int) (Back.getLayoutParams().height * .2f);

		Image = (ImageView) view.findViewById(R.id.bImage);

		Money1 = (TextView) view.findViewById(R.id.Money1);
		Money1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * .04f);
		Money2 = (TextView) view.findViewById(R.id.Money2);
		Money2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * .04f);
		Money1.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Money2.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Money1Ico = (ImageView) view.findViewById(R.id.MoneyGoldICO);
		Money2Ico = (ImageView) view.findViewById(R.id.MoneySilverICO);

		// The ratio is taken from the gold icon only and applied to both currency icons, so both
		// get the same width and height.
		float ratio2 = Money1Ico.getDrawable().getIntrinsicWidth()
				/ (float) Money1Ico.getDrawable().getIntrinsicHeight();

		Money1Ico.getLayoutParams().height = Money2Ico.getLayoutParams().height = (int) (Green
				.getLayoutParams().height * .9f);
		Money1Ico.getLayoutParams().width = Money2Ico.getLayoutParams().width = (int) (ratio2 * Money1Ico
				.getLayoutParams().height);

		((RelativeLayout.LayoutParams) Money1Ico.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) Money2Ico
				.getLayoutParams()).rightMargin = (int) (-mSize.x * 0.005f);
		// The negative left padding pulls the amount text back over the icon's width, less 1.5% of
		// the view width, so the number sits beside the overlapping icon.
		Money1.setPadding((int) ((-Money1Ico.getLayoutParams().width + mSize.x * 0.015f)),
				0, 0, 0);
		Money2.setPadding((int) ((-Money2Ico.getLayoutParams().width + mSize.x * 0.015f)),
				0, 0, 0);

		Locked = (ImageView) view.findViewById(R.id.LockedIco);
		Locked.getLayoutParams().width = Locked.getLayoutParams().height = (int) (mSize.x * 0.05f);
		rl = (RelativeLayout.LayoutParams) Locked.getLayoutParams();
		rl.topMargin = (int) (mSize.y * 0.13f);
		rl.rightMargin = (int) (mSize.x * .021f);
		Image.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.90f);
		Image.getLayoutParams().height = (int) (Image.getLayoutParams().width * 1.2335767f);

		Size = (StrokeTextView) view.findViewById(R.id.Size);
		Size.setTextColor(0xFFFFFFFF);
		Size.setStrokeColor(0xFF83B602);
		Size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.08f);
		Size.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Size.setStrokeTextWidth((int) (Size.getTextSize() * .2f));
		((RelativeLayout.LayoutParams) Size.getLayoutParams()).topMargin = (int) (Back
				.getLayoutParams().height * 0.58f);

		Name.setPadding((int) (mSize.x * .01f), 0,
				(int) (mSize.x * .01f), 0);

		Info.setVisibility(View.VISIBLE);

		// changeItem runs last because it writes into every view looked up above.
		changeItem(item);

		return view;
	}

	@Override
	public void changeItem(Object newitem) {
		CurrentItem = newitem;

		Bitmap houseImage = null;
		if (CurrentItem instanceof Element) {
			if (Size.getVisibility() == View.VISIBLE) {
				Size.setVisibility(View.GONE);
			}
			Name.setText(((Element) CurrentItem).getName());
			// This unbraced if governs the whole if/else below, so newIco keeps its state when the
			// shop window is not showing.
			if (ShopWindow.getInstance().isShowing())
				if (((Element) CurrentItem).getConfig().getNewFlag() != 0) {
					newIco.setVisibility(View.VISIBLE);
				}else {
					newIco.setVisibility(View.GONE);
				}
			// The type icon appears only outside the shop or on tab 6. The checks run in order:
			// disposal buildings are kept out of the factory and entertainment icons, and anything
			// matching no branch gets the eco icon. An IOException leaves the previous bitmap in
			// place.
			if (!ShopWindow.getInstance().isShowing()
					|| ShopWindow.getInstance().getActiveTab().getIndex() == 6) {
				try {
					if (((Element) CurrentItem).getConfig().isHouse())
						typeIco.setImageBitmap(decodeAsset(this.assetsPath
								+ BuildMenuType.BM_HOUSES.getIconPath()));
					else if (((Element) CurrentItem).getConfig().isFactory()
							&& !((Element) CurrentItem).getConfig()
									.isDisposal())
						typeIco.setImageBitmap(decodeAsset(this.assetsPath
								+ BuildMenuType.BM_FACTORIES.getIconPath()));
					else if (((Element) CurrentItem).getConfig().isDisposal())
						typeIco.setImageBitmap(decodeAsset(this.assetsPath
								+ BuildMenuType.BM_DISPOSAL.getIconPath()));
					else if (((Element) CurrentItem).getConfig()
							.isEntertainment()
							&& !((Element) CurrentItem).getConfig()
									.isDisposal())
						typeIco.setImageBitmap(decodeAsset(this.assetsPath
								+ BuildMenuType.BM_ENTERTAINMENTS.getIconPath()));
					else
						typeIco.setImageBitmap(decodeAsset(this.assetsPath
								+ BuildMenuType.BM_ECOS.getIconPath()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				typeIco.setVisibility(View.VISIBLE);
			} else
				typeIco.setVisibility(View.GONE);

			try {
				// The picture is loaded from the sprite name. If the asset fails to open or
				// decodes to null, the houseerror drawable is shown instead.
				houseImage = decodeAsset("UI/images/house/" + ((Element) CurrentItem).getSpriteName() + ".jpg");

			} catch (IOException e) {
				Log.d("SystemError", "", e);
			}

			if (houseImage != null)
				Image.setImageBitmap(houseImage);
			else
				Image.setImageResource(R.drawable.houseerror);
			// An item is locked while its minimum level is above the player's level. The same
			// comparison is passed to fillMoney below as isMain, so locked items get dimmed price
			// panels.
			if (((Element) CurrentItem).getConfig().getMinLevel() > UserData
					.getInstance().getLevel()) {
				Back.setBackgroundResource(R.drawable.buildingbackl);
				Locked.setImageResource(R.drawable.shop_ico);
				if (Locked.getVisibility() == View.GONE) {
					Locked.setVisibility(View.VISIBLE);
				}
			} else {
				Back.setBackgroundResource(R.drawable.buildingback);
				if (Locked.getVisibility() == View.VISIBLE) {
					Locked.setVisibility(View.GONE);
				}

			}
			
			// The info row depends on the building type. Houses show the count of the first output
			// of the first level-1 contribution per its manufacture time, for example "+5/" plus
			// the converted time. Factories that are not disposals show the config's exp. All
			// others show level-1 exp when it is positive, and otherwise the config's exp.
			if( ((Element) CurrentItem).getConfig().isHouse()) {
				InfoIco.setImageResource(R.drawable.ic_pvh);
				Infotext.setText(("+"
						+ String.valueOf(((Element) CurrentItem)
								.getConfig().getLevel(1).getContributions().get(0).outputs
								.get(0).getCount())
						+ "/" + GlobalUtils
							.converttimer(((Element) CurrentItem)
									.getConfig().getLevel(1).getContributions().get(0).manufactureTime)));
				Infotext.setTextColor(0xFF4C8F97);
			}else {
				if( ((Element) CurrentItem).getConfig().isFactory() && !((Element) CurrentItem).getConfig().isDisposal()) {
					try {
						InfoIco.setImageDrawable(drawableFromAsset("UI/images/icons/ico_bonus_xp.png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
					Infotext.setText(("+" + String.valueOf(((Element) CurrentItem)
									.getConfig().getExp())));
					Infotext.setTextColor(0xFFEC9417);
				}else {
					if( ((Element) CurrentItem).getConfig().getLevel(1).getExp() > 0) {
						InfoIco.setImageResource(R.drawable.ic_pvbadge);
						Infotext.setText(("+"
								+ String.valueOf(((Element) CurrentItem).getConfig()
										.getLevel(1).getExp())));
						Infotext.setTextColor(0xFF506A09);
					}else {
						try {
							InfoIco.setImageDrawable(drawableFromAsset("UI/images/icons/ico_bonus_xp.png"));
						} catch (IOException e) {
							e.printStackTrace();
						}
						Infotext.setText(("+" + String.valueOf(((Element) CurrentItem)
										.getConfig().getExp())));
						Infotext.setTextColor(0xFFEC9417);
					}
				}
			}

			fillMoney(((Element) CurrentItem).getConfig().getMoney1(),
					((Element) CurrentItem).getConfig().getMoney2(),
					((Element) CurrentItem).getConfig().getMinLevel() > UserData
							.getInstance().getLevel());

		} else {
			// Every item that is not an Element is cast to Territory here, so any other type
			// throws ClassCastException. Territory tiles hide the info row and show the size text,
			// such as "3x3" for size 3.
			typeIco.setVisibility(View.VISIBLE);
			Info.setVisibility(View.GONE);
			Territory town = (Territory) CurrentItem;
			if (Size.getVisibility() == View.GONE) {
				Size.setVisibility(View.VISIBLE);
			}
			Size.setText(town.getSize() + "x" + town.getSize());
			Name.setText(town.getHeader());
			try {
				Image.setImageBitmap(decodeAsset("UI/images/icons/items_part.jpg"));
			} catch (IOException e) {
				Log.e("Error", "", e);
			}

			// A plot that is not next to unlock gets the lock icon and the locked background. An
			// unlocked plot then overrides this with the shop_icog icon and the normal background,
			// and its panels are forced back to opaque after fillMoney.
			if (!town.isNextToUnlock()) {
				Locked.setImageResource(R.drawable.shop_ico);
				Locked.setVisibility(View.VISIBLE);
				Back.setBackgroundResource(R.drawable.buildingbackl);

			} else {
				Locked.setVisibility(View.GONE);
				Back.setBackgroundResource(R.drawable.buildingback);

			}
			if (town.isUnlocked()) {
				Locked.setImageResource(R.drawable.shop_icog);
				Locked.setVisibility(View.VISIBLE);
				Back.setBackgroundResource(R.drawable.buildingback);
			}

			fillMoney(town.getMoney1(), town.getMoney2(),
					town.isNextToUnlock() ? false : true);
			if (town.isUnlocked()) {
				Gold.getBackground().setAlpha(0xff);
				Green.getBackground().setAlpha(0xff);
			}
		}
		
		// Blinking starts only on a changeItem after the tutorial flag is set; the UpItem check
		// keeps a second timer from being scheduled. If the flag is false while a timer is
		// running, stopBlink is called.
		if(tutorbox && this.UpItem == null)  {
			Blink.setVisibility(View.VISIBLE);
			this.UpItem = GameTimer.getTimer().scheduleInfinite(Up, 600);
		}else if(!tutorbox && this.UpItem != null)
			this.stopBlink();
	}

	public Object getItem() {
		return CurrentItem;
	}
	
	public View getBox() {
		return Back;
	}

	@Override
	public boolean click() {
		// While the shop is in tutor mode, only a tutorial box reacts to a click. It opens
		// HouseInformationWindow for a building or HouseInfoWindow for a plot, passing a Runnable
		// that dismisses both the shop and share windows. The method returns false in every case.
		Log.d("Shop", "click by " + (item instanceof Element ? ((Element) item).getSpriteName() : item));
		if (tutorbox || !ShopWindow.getInstance().isTutor()) {
			Element elem = null;
			Territory town = null;
			if (CurrentItem instanceof Element) {
				elem = (Element) CurrentItem;
				ShopWindow.getItemByObj(elem);
			} else {
				town = (Territory) CurrentItem;
				ShopWindow.getItemByObj(town);
			}

			Runnable closeWindows = new Runnable() {

				@Override
				public void run() {
					ShopWindow.getInstance().dismiss();
					ShareWindow.getInstance().dismiss();
				}
			};

			if (elem != null)
				HouseInformationWindow.getInstance().show(elem, closeWindows, true);
			else if (town != null) {
				HouseInfoWindow.create(town, closeWindows);
			}
		}
		return false;
	}

	@Override
	public PBox createTag() {

		return null;
	}

	@Override
	public void startBlink() {
		tutorbox = true;
	}

	@Override
	public void stopBlink() {
		Log.d("Shop", "UpItem: " + UpItem);
		if(UpItem != null) {
			GameTimer.getTimer().cancelTimer(UpItem);
			BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Blink.setVisibility(View.GONE);
					
				}
			});
			
		}
		
	}

	/**
	 * Casts the constructor's item, so a box built for a Territory throws ClassCastException here.
	 */
	public Element getElem() {
		return (Element) item;
	}

	/**
	 * Like startBlink, this sets the tutorial flag to true, whatever value is passed.
	 */
	public void setTutorBox(boolean b) {
		tutorbox = true;
	}

	/**
	 * Opens the asset, decodes it with BitmapFactory and closes the stream in finally, even when
	 * decoding throws. decodeStream returns null for data it cannot decode, which changeItem
	 * handles for the house image.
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
	 * Same open, decode and close pattern as decodeAsset, but it builds a Drawable for the info
	 * icon.
	 */
	private static Drawable drawableFromAsset(String path) throws IOException {
		InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
		try {
			return Drawable.createFromStream(in, null);
		} finally {
			in.close();
		}
	}
	
}
