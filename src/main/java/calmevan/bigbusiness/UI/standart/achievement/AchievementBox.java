/*
 * Builds one achievement card: a clickable picture with a coloured frame on the left, then a
 * title, description, progress bar and a row of up to four reward cells beside it, and a tier
 * image at the right edge. The constructor adds the children in a fixed order. RelativeLayout
 * rules refer to the avatar, title and prices by the ids 1, 2 and 3, so each of those views must
 * be built before any view that points at it. Every size scales from height, which is a quarter of
 * DefaultWindow.mSize.y. update fills the card from an AchievementBase on the UI thread and stores
 * the gift's house ID for the avatar's click handler.
 */
package calmevan.bigbusiness.UI.standart.achievement;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.levels.AchievementBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;

public class AchievementBox extends RelativeLayout{
	
	/**
	 * Side length in pixels of the square avatar, and the unit that every other size and font here
	 * derives from; it must be set before any other init step uses it.
	 */
	private int height;
	/**
	 * House ID taken from reward slot 4 of the top tier in update, and read by the avatar's click
	 * listener; while the gift is hidden it keeps its last value, but the avatar is then not
	 * clickable.
	 */
	int awardHouseID;
	ImageView stage;
	TextView title;
	TextView description;
	RelativeLayout avatar;
	ImageView avatarFrame;
	ImageView gift;
	
	/**
	 * Row of four equal-weight reward cells; its id 3 anchors the progress bar above it.
	 */
	LinearLayout prices;
	
	LinearLayout expPrice;
	private ImageView expIco;
	TextView expText;
	
	LinearLayout money1price;
	private ImageView money1Ico;
	TextView money1Text;
	
	LinearLayout money2price;
	private ImageView money2Ico;
	TextView money2Text;
	
	LinearLayout achievementPoints;
	private ImageView achievementPointsIco;
	TextView achievementPointsText;
	
	AchievementProgressBar bar;
	
	public AchievementBox() {
		super(BigBusinessActivity.getInstance());
		// Order matters: height comes first, avatar before title (title sits RIGHT_OF avatar),
		// title before description, prices and bar, prices before bar (bar sits ABOVE prices), and
		// giftInit after avatarInitialize because it attaches the click listener to avatar.
		heightInitialize();
		initThis();
		avatarInitialize();
		titleInit();
		descriptionInitialize();
		priceInit();
		barInit();
		stagesInit();
		giftInit();
	}
	
	private void avatarInitialize() {
		avatar = new RelativeLayout(getContext());
		// Id 1 lets the title and prices align to the avatar through RelativeLayout rules.
		avatar.setId(1);
		avatarFrame = new ImageView(getContext());
		avatar.addView(avatarFrame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(avatar, height, height);
		avatar.setBackgroundResource(R.drawable.brickwall);
		avatarFrame.setImageResource(R.drawable.ava2_red);
	}
	
	private void barInit() {
		// Built at 250 of 500 (half full) until update supplies real values; it is twice height
		// wide, the same width as the prices row.
		bar = new AchievementProgressBar(250, 500, height * 2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height * 2, height/4);
		params.addRule(RelativeLayout.ABOVE, prices.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT, title.getId());
		addView(bar, params);
	}
	
	private void descriptionInitialize() {
		description = new TextView(getContext());
		description.setText("Собери 3 партии готовой продукции сразу после того, как над зданием появится иконка");
		description.setTextColor(0xff6b331c);
		// Size is a ninth of height in raw pixels, e.g. 22 px for height 200, so text scales with
		// the window rather than with the user's font setting.
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/9);
		description.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (height * 2.5), LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, title.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT, title.getId());
		addView(description, params);
	}
	
	/**
	 * Builds one reward cell: an icon height/6 tall whose width comes from GlobalUtils.resizeView,
	 * then the value text with a left margin of height/40. Java passes the ico and text references
	 * by value, so assigning them here does not reach the caller; the new views are returned
	 * instead as [cell, icon, text].
	 */
	private ArrayList<View> generatePriceElem(ImageView ico, TextView text, int drawable, int val) {
		LinearLayout lay = new LinearLayout(getContext());
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.setGravity(Gravity.CENTER);
		ico = new ImageView(getContext());
		ico.setImageResource(drawable);
		lay.addView(ico, GlobalUtils.resizeView(ico.getDrawable(), 0, height/6).x, height/6);
		text = new TextView(getContext());
		text.setText(val+"");
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/9);
		text.setTextColor(0xffc84241);
		text.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = height/40;
		lay.addView(text, params);
		ArrayList<View> toReturn = new ArrayList<View>(3);
		toReturn.add(lay);
		toReturn.add(ico);
		toReturn.add(text);
		return toReturn;
	}
	
	private void giftInit() {
		gift = new ImageView(BigBusinessActivity.getInstance());
		gift.setImageResource(R.drawable.gift);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalUtils.resizeView(gift.getDrawable(), 0, (int) (height/2.5)).x, (int) (height/2.5));
		// Negative margins push the gift 15 px past the top-left corner; it still shows because
		// initThis turns off child and padding clipping.
		params.leftMargin = -15;
		params.topMargin = -15;
		addView(gift, params);
		// Clicking the avatar opens the house information window for the award house; update makes
		// the avatar clickable only while a gift is shown.
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HouseInformationWindow.getInstance().showWithAchieve(ElementTable.getInstance().getElement(awardHouseID));
			}
		});
	}
	
	private void heightInitialize() {
		// E.g. a window height of 800 px gives a height of 200, a 200x200 avatar and a 500 px wide
		// text column.
		height = DefaultWindow.mSize.y/4;
	}
	
	private void initThis() {
		setBackgroundResource(R.drawable.acheivwindow2);
		setPadding(15, 15, 15, 15);
		setClipChildren(false);
		setClipToPadding(false);
	}
	
	private void priceInit() {
		prices = new LinearLayout(getContext());
		prices.setOrientation(LinearLayout.HORIZONTAL);
		prices.setId(3);
		// Weight sum is fixed at 4, so each cell gets a quarter of the spare width even when other
		// cells are GONE.
		prices.setWeightSum(4);
		// Each call returns [cell, icon, text], and the fields are set from that list; update
		// replaces the shown 500 values.
		ArrayList<View> elem = generatePriceElem(expIco, expText, R.drawable.rounded_sample, 500);
		expPrice = (LinearLayout) elem.get(0);
		expIco = (ImageView) elem.get(1);
		expText = (TextView) elem.get(2);
		elem = generatePriceElem(money1Ico, money1Text, R.drawable.white_money, 500);
		money1price = (LinearLayout) elem.get(0);
		money1Ico = (ImageView) elem.get(1);
		money1Text = (TextView) elem.get(2);
		elem = generatePriceElem(money2Ico, money2Text, R.drawable.black_money, 500);
		money2price = (LinearLayout) elem.get(0);
		money2Ico = (ImageView) elem.get(1);
		money2Text = (TextView) elem.get(2);
		elem = generatePriceElem(achievementPointsIco, achievementPointsText, R.drawable.cup_small, 500);
		achievementPoints = (LinearLayout) elem.get(0);
		achievementPointsIco = (ImageView) elem.get(1);
		achievementPointsText = (TextView) elem.get(2);
		prices.addView(expPrice, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		prices.addView(money1price, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		prices.addView(money2price, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		prices.addView(achievementPoints, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height * 2, LayoutParams.WRAP_CONTENT);
		// Bottom-aligned with the avatar and left-aligned with the title, so the bar placed ABOVE
		// it sits between the description and the prices.
		params.addRule(RelativeLayout.ALIGN_BOTTOM, avatar.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT, title.getId());
		addView(prices, params);
	}
	
	private void stagesInit() {
		stage = new ImageView(getContext());
		stage.setImageResource(R.drawable.stage0_3);
		// Right-aligned tier image as tall as the avatar; its width comes from resizeView for that
		// height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalUtils.resizeView(stage.getDrawable(), 0, height).x, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(stage, params);
	}
	
	private void titleInit() {
		title = new TextView(BigBusinessActivity.getInstance());
		title.setText("Больше товаров — больше денег");
		title.setTextColor(0xffc84241);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/7);
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		// Id 2 is the edge that the description, prices and bar align their left sides to.
		title.setId(2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (height * 2.5), LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_TOP, avatar.getId());
		params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params.leftMargin = height/10;
		addView(title, params);
	}
	
	public void update(final AchievementBase achievement) {
		// The whole refresh is posted to the UI thread, so update may be called from any thread;
		// the achievement is read when the Runnable runs, not at call time.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int topTier;
				// topTier is the top tier: 5 when tier 5 exists, otherwise 1. It selects stage images or
				// star images, the tier whose reward drives the gift, and the avatar frame colour
				// at level 1.
				if (achievement.tiers.get(5) == null) topTier = 1; else topTier = 5;
				title.setText(LocaleManager.localize(achievement.headerKey));
				int level = 0;
				if (!achievement.isMaxLevel()) {
					level = achievement.getCurrentLevel() + 1;
					prices.setVisibility(View.VISIBLE);
					// level is the next tier to reach and only feeds the description key; e.g. key
					// "X" at current level 2 with levelDescribed 1 becomes "X3".
					description.setText(LocaleManager.localize(achievement.descriptionKey + (achievement.levelDescribed == 1 ? level : "")));
				} else {
					// INVISIBLE rather than GONE keeps the row's space, so the bar laid out above
					// it does not move at max level.
					prices.setVisibility(View.INVISIBLE);
					description.setText(LocaleManager.localize("AchievementCompleted"));
				}
				
				/*determine and set current progress*/
				if (achievement.getProgress() instanceof Integer) {
					//int-based progress
					if (!achievement.isMaxLevel()) {
						// Integer progress shows as a count out of the next tier's requiredValue;
						// at max level the bar is drawn full, using the top tier's requiredValue
						// for both values.
						bar.update((Integer)achievement.getProgress(), achievement.tiers.get(achievement.getCurrentLevel() + 1).requiredValue);
					} else bar.update(achievement.tiers.get(topTier).requiredValue, achievement.tiers.get(topTier).requiredValue);
				} else {
					// Other progress is cast to Float and read as a fraction, where 1 means full.
					if (!achievement.isMaxLevel()) bar.update((Float)achievement.getProgress());
					else bar.update(1);
				}
				
				/*determine and set gift*/
				if (achievement.tiers.get(topTier).rewards.get(4) != 0) {
					// A nonzero reward slot 4 in the top tier shows the gift and enables the
					// click; it depends on the top tier, whatever the current level.
					gift.setVisibility(View.VISIBLE);
					avatar.setClickable(true);
					awardHouseID = achievement.tiers.get(topTier).rewards.get(4);
					Log.d("AwardHouse", awardHouseID+"");
				} else {
					gift.setVisibility(View.INVISIBLE);
					avatar.setClickable(false);
				}
				
				/*set up the achievement picture, falling back to a test picture*/
				Drawable bmp;
				// Tries ach<achievementId>.jpg, closing the stream in finally even if decoding
				// throws. If opening it fails, atestpic.png is tried, and if that also fails the
				// previous background stays.
				try {
					InputStream in = getContext().getAssets().open("UI/images/achievements/ach"+achievement.achievementId+".jpg");
					try {
						bmp = Drawable.createFromStream(in, null);
					} finally {
						in.close();
					}
					avatar.setBackgroundDrawable(bmp);
				} catch (IOException e) {
					try {
						InputStream in = getContext().getAssets().open("UI/images/achievements/atestpic.png");
						try {
							bmp = Drawable.createFromStream(in, null);
						} finally {
							in.close();
						}
						avatar.setBackgroundDrawable(bmp);
					} catch (IOException e1) {
						// no picture available, keep the current background
					}
				}
				
				/*determine star or stage*/
				if (topTier == 5) {
					// Five-tier achievements map current levels 0 to 5 to stage images; any other
					// level leaves the image unchanged.
					switch (achievement.getCurrentLevel()) {
					case 0:
						stage.setImageResource(R.drawable.stage0_3);
						break;
					case 1:
						stage.setImageResource(R.drawable.stage1_3);
						break;
					case 2:
						stage.setImageResource(R.drawable.stage2_3);
						break;
					case 3:
						stage.setImageResource(R.drawable.stage3_3);
						break;
					case 4:
						stage.setImageResource(R.drawable.stage4_3);
						break;
					case 5:
						stage.setImageResource(R.drawable.stage5_3);
						break;
					default:
						break;
					};
				} else {
					// Single-tier achievements show a star image for level 0 or 1.
					switch (achievement.getCurrentLevel()) {
					case 0:
						stage.setImageResource(R.drawable.star0_2);
						break;
					case 1:
						stage.setImageResource(R.drawable.star1_2);
						break;
					default:
						break;
					}
				}
				
				// Reward figures come from the tier after the current one, so this runs only while
				// such a tier exists; otherwise the cells keep their previous figures.
				if (achievement.getCurrentLevel() < topTier) {
				/*check and set up prices*/
				if (achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(2) == 0) {
					// Slots map to cells as 2 to expPrice, 0 to money1price, 1 to money2price and
					// 3 to achievementPoints; a zero hides its cell with GONE.
					expPrice.setVisibility(View.GONE);
				} else {
					expText.setText(""+achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(2));
					expPrice.setVisibility(View.VISIBLE);
				}
				if (achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(0) == 0) {
					money1price.setVisibility(View.GONE);
				} else {
					money1Text.setText(""+achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(0));
					money1price.setVisibility(View.VISIBLE);
				}
				if (achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(1) == 0) {
					money2price.setVisibility(View.GONE);
				} else {
					money2Text.setText(""+achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(1));
					money2price.setVisibility(View.VISIBLE);
				}
				if (achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(3) == 0) {
					achievementPoints.setVisibility(View.GONE);
				} else {
					achievementPointsText.setText(""+achievement.tiers.get(achievement.getCurrentLevel() + 1).rewards.get(3));
					achievementPoints.setVisibility(View.VISIBLE);
				}
				}
				
				/*set up avatar frame*/
				switch (achievement.getCurrentLevel()) {
				// Frame colour follows the current level; level 1 is green for a single-tier
				// achievement and red otherwise, and levels outside 0 to 5 keep the old frame.
				case 0:
					avatarFrame.setImageResource(R.drawable.ava2_empty);
					break;
				case 1:
					if (topTier == 1) {
						avatarFrame.setImageResource(R.drawable.ava2_green);
					} else {
						avatarFrame.setImageResource(R.drawable.ava2_red);
					}
					break;
				case 2:
					avatarFrame.setImageResource(R.drawable.ava2_purple);
					break;
				case 3:
					avatarFrame.setImageResource(R.drawable.ava2_orange);
					break;
				case 4:
					avatarFrame.setImageResource(R.drawable.ava2_blue);
					break;
				case 5:
					avatarFrame.setImageResource(R.drawable.ava2_gold);
					break;
				};
			}
			
		});
	}
}
