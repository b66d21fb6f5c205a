/*
 * Builds one row of an information list: the name on the left, an icon at 64% of the width and an
 * amount text to the right of the icon. Static factories pick the label, icon and amount colour
 * for each kind of row. Only the level and needed-population factories pass a required value and a
 * player value, and they turn the name red when the required value is greater. The shorter
 * constructor passes Integer.MIN_VALUE for both values, so the comparison is false and the name
 * keeps its normal colour.
 */
package calmevan.bigbusiness.UI.standart.houseInformation;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class InformationListItem extends RelativeLayout {
	private ImageView ico;
	private TextView itemName;
	private TextView itemAmount;
	private Point size;


	/**
	 * The name turns red when currAm > maxAm. For the level row, a required level of 5 against a
	 * player level of 3 is red, and 3 against 3 is not.
	 */
	private void itemNameInitialize(String name, int currAm, int maxAm){
		itemName = new TextView(BigBusinessActivity.getInstance());
		itemName.setText(name);
		if(currAm > maxAm)
			itemName.setTextColor(0xFFF00000);
		else
			itemName.setTextColor(0xFF6B331C);
		itemName.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 27);

		// The name width is computed with integer division first. For size.x = 683 it is 683/10*6
		// = 408.
		LayoutParams iNLP = new LayoutParams(size.x /10*6, LayoutParams.WRAP_CONTENT);
		iNLP.addRule(RelativeLayout.CENTER_VERTICAL);
		iNLP.leftMargin = size.y / 50;
		addView(itemName, iNLP);
	}

	private void amountTextInitialize(String amount, int color){
		itemAmount = new TextView(BigBusinessActivity.getInstance());
		itemAmount.setText(amount);
		itemAmount.setTextColor(color);
		itemAmount.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));

		itemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 27);
		itemAmount.setGravity(Gravity.CENTER);

		LayoutParams iALP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iALP.addRule(RelativeLayout.CENTER_VERTICAL);
		// The amount starts past the icon's left edge at 64% width, offset by size.y/18, which is
		// slightly more than the icon's size.y/20 width. For size (400, 800) the icon spans 256 to
		// 296 and the amount starts at 300.
		iALP.leftMargin = (int)(size.x * 0.64 + size.y / 18);
		addView(itemAmount, iALP);
	}

	public static InformationListItem generateExpItem(int amount, Point size){
		return new InformationListItem(LocaleManager.localize("buildingExp"), "+" + amount, R.drawable.icon_exp, 0xFFC67C27, size);
	}

	public static InformationListItem generateLevelItem(int level, Point size){
		// Compares the required level with the player's current level to choose the name colour.
		return new InformationListItem(LocaleManager.localize("buildingPlayerLevel"), "" + level, R.drawable.icon_level, 0xFFC33B47, level, UserData.getInstance().getLevel(), size);
	}

	public static InformationListItem generateMaxPopulationItem(int population, Point size){
		return new InformationListItem(LocaleManager.localize("buildingMaxPopul"), "+" + population, R.drawable.icon_population, 0xFF048322, size);
	}
	public static InformationListItem generatePopulationItem(int population, Point size){
		String name = LocaleManager.localize("buildingNeededPopul");
		String amount = "" + population;
		UserMap.getInstance().getPopulationManager();
		// Compares the needed population with the user's current population, so the name turns red
		// when that population is too small.
		return new InformationListItem(name, amount, R.drawable.icon_need_population, 0xFF8C9A98, population, UserData.getInstance().getPopulation(), size);
	}
	public static InformationListItem generatePopulationPerTime(String population, Point size){
		return new InformationListItem(LocaleManager.localize("buildPopulPerTime"), "+" + population, R.drawable.icon_need_population, 0xFF8C9A98, size);
	}
	public static InformationListItem generateTerritoryItem(String position, Point size){
		return new InformationListItem(LocaleManager.localize("buildingTerritory"), position, R.drawable.icon_territory, 0xFF2A8A08, size);
	}
	public static InformationListItem generateTerritorySandItem(String position, Point size){
		return new InformationListItem(LocaleManager.localize("buildingTerritorySand"), position, R.drawable.icon_territory, 0xFF2A8A08, size);
	}
	public static InformationListItem generateTerritoryWaterItem(String position, Point size){
		return new InformationListItem(LocaleManager.localize("buildingTerritoryWater"), position, R.drawable.icon_territory, 0xFF2A8A08, size);
	}
	public static InformationListItem generateTimeItem(String time, Point size){
		return new InformationListItem(LocaleManager.localize("buildingBuildTime"), time, R.drawable.icon_time, 0xFF8E1718, size);
	}

	private void icoInitialize(int res){
		ico = new ImageView(BigBusinessActivity.getInstance());
		ico.setImageResource(res);

		// The icon is a square of size.y/20, centred vertically.
		LayoutParams iLP = new LayoutParams(size.y /20, size.y /20);
		iLP.addRule(RelativeLayout.CENTER_VERTICAL);
		iLP.leftMargin = (int)(size.x * 0.64);
		addView(ico, iLP);
	}

	public InformationListItem(String name, String amount, int ico, int textColor, Point size){
		this(name, amount, ico, textColor, Integer.MIN_VALUE, Integer.MIN_VALUE, size);
	}

	/**
	 * size must be stored before the three initializers, which all read it for text sizes, widths
	 * and margins.
	 */
	public InformationListItem(String name, String amount, int ico, int textColor, int currAm, int maxAm, Point size){
		super(BigBusinessActivity.getInstance());

		this.size = size;

		itemNameInitialize(name, currAm, maxAm);
		icoInitialize(ico);
		amountTextInitialize(amount, textColor);
	}
}
