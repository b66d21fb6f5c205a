/*
 * Builds and fills a window that previews a placed building's next upgrade level. A background
 * panel holds the building picture, the needed-resource bars, the upgrade time, a level header and
 * stat rows, and sits above a row of two upgrade buttons. The constructor lays out every view
 * once, in an order where the panel exists before the views placed in it and the building image
 * exists before the time label that refers to its id. showWindow stores the building in a field
 * and then, on the UI thread, refills the views from the level one above the current one. Both
 * buttons read that stored building when tapped, so they act on whichever building was shown last.
 */
package calmevan.bigbusiness.UI.standart.skyscrape;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.standart.ColoredMoneyButton;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementLevel;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.texture.BitmapTinter;
import calmevan.bigbusiness.utils.GlobalUtils;

public class SkyscraperWindow extends DefaultWindow {
	/**
	 * Building passed to the latest showWindow call; null until the first call, and read by both
	 * button listeners at tap time rather than when they are created.
	 */
	PlacedBuilding object;
	/**
	 * Shared window, created lazily by getInstance and reused for every building.
	 */
	private static SkyscraperWindow instance;
	private RelativeLayout backImage;
	private LinearLayout bars;
	private TextView chatsHeader;
	private TextView time;
	private LinearLayout stats;
	private ColoredMoneyButton updateForCredits;
	private ColoredMoneyButton updateForRes;
	private ImageView building;

	public SkyscraperWindow() {
		super(BigBusinessActivity.getInstance());
		// Narrows the window to 80% of mSize.x and keeps its full height; this must happen before
		// the views are built because their sizes derive from mSize.
		resize(new Point((int) (0.8 * mSize.x), mSize.y));
		buttonsInit();
		// backImage must exist before buildingInit, needResInit, barsInit, buildTimeInit,
		// chatsHeaderInit and statsInit add views to it, and buildingInit must precede
		// buildTimeInit, which reads the building's id.
		backgroundInitialize();
		buildingInit();
		needResInit();
		barsInit();
		buildTimeInit();
		chatsHeaderInit();
		statsInit();
	}

	/**
	 * Places the panel horizontally centered, directly above the view with id 1 (the buttons row),
	 * 72% of mSize.y tall, with a bottom gap of 1% of mSize.y.
	 */
	private void backgroundInitialize() {
		backImage = new RelativeLayout(getContext());
		backImage.setBackgroundResource(2130837759);
		// aspect is the drawable's height over its width. Dividing the height by aspect keeps the aspect
		// ratio: with a 400x300 drawable (aspect = 0.75) and mSize.y = 600, the view is 576x432.
		float aspect = ((float) backImage.getBackground().getIntrinsicHeight())
				/ backImage.getBackground().getIntrinsicWidth();
		Content.addView(
				backImage,
				new RelativeLayout.LayoutParams((int) (mSize.y * 0.72 / aspect),
						(int) (mSize.y * 0.72)));

		((RelativeLayout.LayoutParams) backImage.getLayoutParams()).addRule(
				RelativeLayout.ABOVE, 1);
		((RelativeLayout.LayoutParams) backImage.getLayoutParams())
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout.LayoutParams) backImage.getLayoutParams()).bottomMargin = mSize.y / 100;
	}

	/**
	 * Vertical column for resource bars at the panel's right edge, below the view with id 2 (the
	 * needRes label) and inset 3 pixels; updateBars fills it.
	 */
	private void barsInit() {
		bars = new LinearLayout(getContext());
		bars.setOrientation(LinearLayout.VERTICAL);

		backImage.addView(bars, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		((RelativeLayout.LayoutParams) bars.getLayoutParams()).addRule(
				RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams) bars.getLayoutParams()).addRule(RelativeLayout.BELOW,
				2);
		((RelativeLayout.LayoutParams) bars.getLayoutParams()).topMargin = 3;
		((RelativeLayout.LayoutParams) bars.getLayoutParams()).rightMargin = 3;
	}

	private void buildTimeInit() {
		time = new TextView(getContext());
		time.setTextColor(0xFF813200);
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 25);
		time.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		time.setGravity(Gravity.CENTER);

		// Same width as the level header and pinned to the panel's bottom; the BELOW rule needs
		// building to be non-null here.
		backImage.addView(time, new RelativeLayout.LayoutParams((int) (mSize.x * 0.43), RelativeLayout.LayoutParams.WRAP_CONTENT));

		((RelativeLayout.LayoutParams) time.getLayoutParams()).addRule(
				RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams) time.getLayoutParams()).addRule(RelativeLayout.BELOW,
				building.getId());
	}

	private void buildingInit() {
		building = new ImageView(getContext());
		backImage.addView(building);
		// Id 3 is what the time label's BELOW rule refers to; size, image and margins are set
		// later in updateBuild.
		building.setId(3);
	}

	private void buttonsInit() {
		LinearLayout buttons = new LinearLayout(BigBusinessActivity
				.getInstance());
		buttons.setId(1);

		// Both buttons are mSize.y/10 tall and mSize.x/3 wide; the resource button hides its icon
		// and shows fixed localized text, while the credit button's text is set per building in
		// updateButtons.
		updateForCredits = new ColoredMoneyButton(MoneyType.MONEY2, mSize.y / 10);
		updateForRes = new ColoredMoneyButton(MoneyType.MONEY1, mSize.y / 10);

		updateForRes.setIcoVisibility(View.GONE);
		updateForRes.setText(LocaleManager.localize("upgradeForResources"));

		buttons.addView(updateForCredits, mSize.x / 3, mSize.y / 10);
		buttons.addView(updateForRes, new LinearLayout.LayoutParams(mSize.x / 3,
				mSize.y / 10));

		((LinearLayout.LayoutParams) updateForRes.getLayoutParams()).leftMargin = mSize.x / 20;

		Content.addView(buttons,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));

		((RelativeLayout.LayoutParams) buttons.getLayoutParams()).addRule(
				RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams) buttons.getLayoutParams())
				.addRule(RelativeLayout.CENTER_HORIZONTAL);

		updateForCredits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation first; the message replaces the @? placeholder with the
				// next level's money2 cost followed by an image tag for the money2 icon.
				CustomWindow.create(
						LocaleManager.localize("attention"),
						LocaleManager.localize("popupUpgrade").replace(
								"@?",
								object.getElement().getConfig().getLevel(
										object.getCurrentLevel().getLevel() + 1)
										.getMoney2()
										+ "<img src='images/icons/money2.png'/>?"),
						CustomWindowButton.createList(CustomWindowButton.OK,
								CustomWindowButton.CANCEL),
						new CustomWindowHandler() {
							@Override
							public void tap(int index) {
								// Only index 0, the OK entry listed first in createList, upgrades;
								// the result is reported to StatusChecker under the building's
								// name, then this window closes.
								if (index == 0) {
									StatusChecker.check(
											GameLogic.getInstance()
													.upgradeWithMoney(object),
											object.getElement().getName());
									dismiss();
								}
							}
						});
			}
		});
		updateForRes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameLogic.getInstance();
				// Upgrades from resources immediately, with no confirmation, reports the result
				// under the building's name and closes the window.
				StatusChecker.check(UserMap.getInstance()
						.upgradeWithResources(object), object.getElement()
						.getName());
				dismiss();
			}
		});
	}

	private void chatsHeaderInit() {
		chatsHeader = new TextView(getContext());
		chatsHeader.setTextColor(0xFFAD4343);
		chatsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 22);
		chatsHeader.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		chatsHeader.setGravity(Gravity.CENTER);

		// -2 is WRAP_CONTENT for the height; the header has no position rule, so it sits at the
		// panel's top-left, offset 1% of mSize.y down.
		backImage
				.addView(chatsHeader, new RelativeLayout.LayoutParams((int) (mSize.x * 0.43),
						-2));

		((RelativeLayout.LayoutParams) chatsHeader.getLayoutParams()).topMargin = mSize.y / 100;
	}

	/**
	 * Builds one stat row: a square icon of mSize.y/13 pixels followed by bold colored text, both
	 * vertically centered.
	 */
	private LinearLayout generateStatItem(int Resourceico, String Text, int color) {
		LinearLayout LL = new LinearLayout(getContext());
		LL.setOrientation(LinearLayout.HORIZONTAL);
		LL.setGravity(Gravity.CENTER_VERTICAL);

		ImageView ico = new ImageView(getContext());
		ico.setImageResource(Resourceico);
		LL.addView(ico, mSize.y / 13, mSize.y / 13);

		TextView tv = new TextView(getContext());
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 26);
		tv.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		tv.setGravity(Gravity.CENTER);
		tv.setText(Text);

		LL.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return LL;
	}

	/**
	 * The first call builds the window; later calls return the same object, whose views keep what
	 * the last showWindow wrote until refilled.
	 */
	public static SkyscraperWindow getInstance() {
		if (instance == null)
			instance = new SkyscraperWindow();

		return instance;
	}

	private void needResInit() {
		TextView needRes = new TextView(getContext());
		needRes.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		needRes.setTextColor(0xFF813200);
		// Fixed two-line height keeps the bars column below it, which hangs off id 2, at a stable
		// position.
		needRes.setLines(2);
		needRes.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 25);
		needRes.setText(LocaleManager.localize("upgradeResourcesNeeded"));
		needRes.setGravity(Gravity.CENTER);
		needRes.setId(2);
		backImage.addView(needRes, new RelativeLayout.LayoutParams((int) (mSize.x * 0.27), RelativeLayout.LayoutParams.WRAP_CONTENT));

		((RelativeLayout.LayoutParams) needRes.getLayoutParams()).addRule(
				RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams) needRes.getLayoutParams()).rightMargin = 3;
		((RelativeLayout.LayoutParams) needRes.getLayoutParams()).topMargin = 3;
	}

	private void resize(Point newsize) {
		Window.getLayoutParams().width = newsize.x;
		Window.getLayoutParams().height = newsize.y;
		// With mSize = (1000, 600) and newsize = (800, 600): Content is 784 wide and 600 - 84 =
		// 516 tall, and Bottom is 767 wide and 30 tall.
		Content.getLayoutParams().height = (int) (newsize.y - mSize.y * 0.14f);
		Content.getLayoutParams().width = (int) (newsize.x * 0.98f);
		Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width * 0.979f);
		Bottom.getLayoutParams().height = (int) (mSize.y * 0.05f);

		((RelativeLayout.LayoutParams) Bottom.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	private void statsInit() {
		stats = new LinearLayout(getContext());
		stats.setOrientation(LinearLayout.VERTICAL);
		stats.setGravity(Gravity.LEFT);

		backImage.addView(stats, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		((RelativeLayout.LayoutParams) stats.getLayoutParams()).topMargin = mSize.y / 10;
	}

	/**
	 * Rebuilds one bar per resource cost of the next level; an empty cost array leaves the column
	 * empty. Each bar is 26% of mSize.x wide with a 140:48 width-to-height ratio, so mSize.x =
	 * 1000 gives 260x89, and that height is also passed to the bar.
	 */
	final void updateBars(PlacedBuilding object) {
		bars.removeAllViews();
		ResourceCount[] needs = object.getElement().getConfig()
				.getLevel(object.getCurrentLevel().getLevel() + 1).getResourceCosts();
		for (int i = 0; i < needs.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (mSize.x * 0.26),
					(int) (mSize.x * 0.26 * (48 / 140f)));
			bars.addView(new ResourcesProgressBar(needs[i], params.height),
					params);
		}
	}

	/**
	 * Does nothing if the building, its element or its view is null; otherwise it passes the
	 * element index, the view's stage plus one and Color.WHITE to BitmapTinter.
	 */
	final void updateBuild(PlacedBuilding object) {
		if (object != null && object.getElement() != null
				&& object.getView() != null) {
			Bitmap image = BitmapTinter.buildTintedBitmap(object.getElement()
					.getIndex(), object.getView().getStage() + 1, Color.WHITE);
			building.setImageBitmap(image);
			float aspect = ((float) building.getDrawable().getIntrinsicHeight())
					/ building.getDrawable().getIntrinsicWidth();
			// Width is 30% of mSize.x, and the height keeps the bitmap's own height-to-width
			// ratio.
			building.getLayoutParams().width = (int) (mSize.x * 0.3);
			building.getLayoutParams().height = (int) (aspect * building
					.getLayoutParams().width);
			((RelativeLayout.LayoutParams) building.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			((RelativeLayout.LayoutParams) building.getLayoutParams())
					.setMargins(
							(int) (backImage.getLayoutParams().width * 0.39 - building
									.getLayoutParams().width / 2),
							0,
							0,
							(int) (backImage.getLayoutParams().height * 0.1));

			// The layout params were changed in place rather than through setLayoutParams, so a
			// new layout pass has to be requested explicitly.
			building.requestLayout();
		}
	}

	final void updateBuildTime(PlacedBuilding object) {
		// Shows the next level's build time formatted by converttimer in place of @?.
		time.setText(LocaleManager.localize("timeForUpgrade").replace(
				"@?",
				GlobalUtils.converttimer(object.getElement()
						.getConfig()
						.getLevel(object.getCurrentLevel().getLevel() + 1)
						.getBuildTime())));
	}

	final void updateButtons(PlacedBuilding object) {
		// Button label carries the bare money2 number, whereas the confirmation dialog adds the
		// icon tag.
		updateForCredits.setText(LocaleManager.localize("popupUpgrade")
				.replace(
						"@?",
						String.valueOf(object.getElement().getConfig()
								.getLevel(object.getCurrentLevel().getLevel() + 1)
								.getMoney2())));
	}

	final void updateCharsHeader(PlacedBuilding object) {
		// Shows the next level number, so a building at level 2 reads as upgrading to 3.
		chatsHeader.setText(LocaleManager.localize("upgradeLevel").replace(
				"@?", String.valueOf(object.getCurrentLevel().getLevel() + 1)));
	}

	/**
	 * Reads both the next and the current level, because population is shown as a gain: 100 now
	 * and 150 next gives "+50". The other rows show the next level's values as they are: max count
	 * over formatted max time, and new contributions.
	 */
	final void updateStats(PlacedBuilding object) {
		ElementLevel nextLevel = object.getElement().getConfig()
				.getLevel(object.getCurrentLevel().getLevel() + 1);
		ElementLevel prevLevel = object.getElement().getConfig()
				.getLevel(object.getCurrentLevel().getLevel());

		stats.removeAllViews();

		stats.addView(
				generateStatItem(2130837780, nextLevel
						.getMaxCount()
						+ "/"
						+ GlobalUtils.converttimer(nextLevel.getMaxTime()),
						0xFF14691C));
		stats.addView(generateStatItem(2130837670, "+"
				+ String.valueOf(nextLevel.getPopulation()
						- prevLevel.getPopulation()), 0xFF568989));
		stats.addView(generateStatItem(2130837628, "+"
				+ String.valueOf(nextLevel.getNewContributions()), 0xFFD88917));
	}

	/**
	 * The window is shown before the building is stored and before the views are refilled, and
	 * setTitle uses the element captured here.
	 */
	public void showWindow(final PlacedBuilding object) {
		super.show();

		this.object = object;
		final Element element = object.getElement();
		// All view updates go through runOnUiThread because Android views may only be changed on
		// the UI thread.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setTitle(element.getName());
				updateBuild(object);
				updateStats(object);
				updateBars(object);
				updateButtons(object);
				updateBuildTime(object);
				updateCharsHeader(object);
			}
		});
	}
}
