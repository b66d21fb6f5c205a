/*
 * Shows one reusable dialog that describes a buildable element: what it requires, what it yields,
 * a picture, the contracts it produces and buy buttons for two currencies. The private constructor
 * builds the view tree once, in an order where each step attaches to containers made by earlier
 * steps. Each show call stores the element, the purchase callback and the buy flag in fields.
 * updateContent then refills every section from that element, and resize applies the height that
 * fillContracts chose. A buy button click checks placement, selects the matching sale if one is
 * active, runs the callback, starts the build and then dismisses the window.
 */
package calmevan.bigbusiness.UI.standart.houseInformation;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.sales.Sale;
import com.calmevan.network.sales.SaleElement;
import com.calmevan.network.sales.Sales;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.standart.ColoredMoneyButton;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.ShareWindow.ShareWindow;
import calmevan.bigbusiness.UI.standart.ShareWindow.SmallShareWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementLevel;
import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;

public class HouseInformationWindow extends DefaultWindow {

	private LinearLayout info;
	/**
	 * Single shared window, created on the first getInstance call. The click listeners use it to
	 * dismiss, so every state field carries over from one show to the next.
	 */
	static HouseInformationWindow instance;

	private LinearLayout products;
	private LinearLayout infoAndPhoto;
	private LinearLayout photo;
	private LinearLayout main;
	private ContractsSlider slider;
	private InformationList iListNeed;
	private InformationList iListGet;
	private ColoredMoneyButton money1Button;
	private ColoredMoneyButton money2Button;
	private RelativeLayout buildPhoto;
	private LinearLayout buttons;
	private TextView achievementHeader;
	private RelativeLayout shine;
	private Element elem;

	/**
	 * Callback passed to show and run by buy only after a successful placement check.
	 * showWithAchieve sets it to null.
	 */
	private Runnable postRun;
	/**
	 * RelativeLayout rules use these view ids. The buttons row is placed BELOW the view whose id
	 * is MAIN_ID, so mainInitialize must assign that id to main.
	 */
	private int MAIN_ID = 1;
	private int BUTTONS_ID = 2;
	private RelativeLayout tutorPointer;

	/**
	 * When false, moneyButtonsRefresh hides the buttons row and fillContracts lowers the height by
	 * mSize.y/10, which is the height of a button.
	 */
	private boolean isEnableToBuy = true;

	/**
	 * Height that resize last applied. resize skips all layout changes while needHeight equals
	 * this value.
	 */
	private int ownHeight = mSize.y;
	/**
	 * Target window height, set by fillContracts on every show and raised by a tenth in
	 * showWithAchieve.
	 */
	private int needHeight = 0;

	/**
	 * The header is the first child added to main, so it sits above the info and photo row. show
	 * hides it and showWithAchieve makes it visible.
	 */
	private void achTextInit(){
		achievementHeader = new TextView(getContext());
		achievementHeader.setText(LocaleManager.localize("AchievementBuildingReward"));
		achievementHeader.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		achievementHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y/30);
		achievementHeader.setTextColor( 0xFF6B331C);
		achievementHeader.setPadding(0, 0, 0, mSize.y / 50);

		main.addView(achievementHeader);
	}

	/**
	 * The row is pinned to the bottom of Content and below main. Each button is a third of the
	 * window wide and a tenth of it high.
	 */
	private void addButtons() {
		buttons = new LinearLayout(BigBusinessActivity.getInstance());
		buttons.setId(BUTTONS_ID);
		buttons.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams bLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bLP.addRule(RelativeLayout.BELOW, MAIN_ID);
		bLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Content.addView(buttons, bLP);

		money1Button = new ColoredMoneyButton(MoneyType.MONEY1, mSize.y/10);
		money2Button = new ColoredMoneyButton(MoneyType.MONEY2, mSize.y/10);

		buttons.addView(money1Button, mSize.x / 3, mSize.y / 10);
		buttons.addView(money2Button, mSize.x / 3, mSize.y / 10);
	}

	/**
	 * Both lists stack in the info column at half the window width. Only the second list gets a
	 * 5dp top gap.
	 */
	private void addInfo(){
		iListNeed = new InformationList(LocaleManager.localize("buildingRequires"), mSize);
		info.addView(iListNeed,
		mSize.x / 2, LinearLayout.LayoutParams.WRAP_CONTENT);

		iListGet = new InformationList(LocaleManager.localize("buildingYields"), mSize);
		LinearLayout.LayoutParams iLP = new LinearLayout.LayoutParams(mSize.x / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		iLP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				BigBusinessActivity.getInstance().getResources().getDisplayMetrics());
		info.addView(iListGet, iLP);
	}

	private void addPhoto(){
		buildPhoto = new RelativeLayout(BigBusinessActivity.getInstance());
		// Height is mSize.y/2.5 and width is that height times a constant factor. For mSize.y =
		// 800 the photo is 320 high and (int)(320*1.2335766553878784) = 394 wide.
		LinearLayout.LayoutParams phLP = new LinearLayout.LayoutParams((int)(mSize.y/2.5 * 1.2335766553878784), (int) (mSize.y / 2.5));
		phLP.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				BigBusinessActivity.getInstance().getResources().getDisplayMetrics());
		photo.addView(buildPhoto, phLP);
	}

	private void addSlider() {
		// The slider is 87.7% of the window width and mSize.y/3.5 high. fillContracts subtracts
		// the same mSize.y/3.5 from the window height when it hides the slider.
		slider = new ContractsSlider(LocaleManager.localize("buildingProduce"), new Point((int)(mSize.x * 0.877), (int) (mSize.y / 3.5)));
		LinearLayout.LayoutParams sLP = new LinearLayout.LayoutParams((int)(mSize.x * 0.877), (int) (mSize.y / 3.5));
		sLP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				BigBusinessActivity.getInstance().getResources().getDisplayMetrics());
		main.addView(slider, sLP);
	}

	/**
	 * postRun runs only on success, and before BuildManager.startBuild. If the small share
	 * window is open, the current sale is that share's first element; otherwise the sale is looked
	 * up by this element's id.
	 */
	final void buy(MoneyType type){
			GameLogic.getInstance();
			// Any status other than success goes to StatusChecker together with the element name,
			// and nothing is bought.
			OperationResult result = GameLogic.checkPlacement(elem, type);
			if (result.hasStatus("success")) {
				if(Sales.isInSale()){
					if(SmallShareWindow.getInstance().isShowing()){
						// The small share window's share id is the key into Sales.getSales(). Only
						// the first element of that sale is used.
						Sale s = Sales.getSales().get(SmallShareWindow.getInstance().getShareID());
						Sales.setCurrentSale(s.getElems().get(0));
					}else{
						Sales.setCurrentSale(Sales.getSaleElementById(elem.getIndex()));
					}
				}
				if (postRun != null) {
					postRun.run();
				}
				BuildManager.startBuild(elem.getIndex(), type);
			} else {
				StatusChecker.check(result, elem.getName());
			}
	}

	/**
	 * Chooses the window height from two flags: whether the slider is shown and whether buying is
	 * allowed. For mSize.y = 800 the four cases give 800, 720 (800 - 80), (int)(800 - 228.57) =
	 * 571 and (int)(800 - 228.57 - 80) = 491.
	 */
	private void fillContracts(){
		if(elem.getConfig().hasContributions() && !elem.getConfig().hasSpecial()){
			if(isEnableToBuy){
				needHeight = mSize.y;
			}else{
				needHeight = mSize.y - mSize.y/10;
			}
			slider.setVisibility(View.VISIBLE);
			// The TreeMap orders levels by key, so contracts are collected from the lowest level
			// upward. contains() removes duplicates by equals and keeps each contract's first
			// occurrence.
			TreeMap<Integer, ElementLevel> sortedLevels = new TreeMap<Integer, ElementLevel>(elem.getConfig().getLevels());
			ArrayList<Contract> listCont = new ArrayList<Contract>();
			for(Map.Entry<Integer, ElementLevel> level : sortedLevels.entrySet()){
				for(int i = 0; i < level.getValue().getContributions().size(); i++){
					if(! listCont.contains(level.getValue().getContributions().get(i)))
					listCont.add(level.getValue().getContributions().get(i));
				}
			}
			ArrayList<PBox> contracts = new ArrayList<PBox>();
			for (int i = 0; i < listCont.size(); i++) {
				// Box height is (int)(mSize.y/3.5)/8*7 in integer math, and width is that height
				// times a fixed factor. For 800 this gives 228/8*7 = 196 high and
				// (int)(196*1.7542373) = 343 wide.
				ContractBox newC = new ContractBox(listCont.get(i), elem, new Point((int) ((((int)(mSize.y / 3.5))/8 * 7) * 1.7542373f), ((int)(mSize.y / 3.5))/8 * 7));
				contracts.add(newC);
			}

			slider.setData(contracts);
			// Resets to the first box, because the slider may still show the previous element's
			// position.
			slider.setCurrentIndex(0);
		}else{
			if(isEnableToBuy){
				needHeight = (int)(mSize.y - mSize.y/3.5);
			}else{
				needHeight = (int)(mSize.y - mSize.y/3.5 - mSize.y/10);
			}

			slider.setVisibility(View.GONE);
		}
	}

	/**
	 * Always adds the experience row. It adds max population from level 1 only when that value is
	 * positive. When the element produces power, it adds "count/time" built from the first output
	 * and manufacture time of level 1's first contribution, so such a level must have at least one
	 * contribution with at least one output.
	 */
	private void fillGetList() {
		iListGet.clear();
		iListGet.addItem(InformationListItem.generateExpItem(elem.getConfig().getExp(), new Point(mSize.x / 2, mSize.y)));
		if (elem.getConfig().getLevel(1).getPopulation() > 0)
			iListGet.addItem(InformationListItem.generateMaxPopulationItem(
					elem.getConfig().getLevel(1).getPopulation(),
					new Point(mSize.x / 2, mSize.y)));

		if(elem.getConfig().getPowerProduced() > 0){
			iListGet.addItem(InformationListItem.generatePopulationPerTime(String.valueOf(elem.getConfig().getLevel(1).getContributions().get(0).outputs.get(0).getCount()) + "/" + GlobalUtils.converttimer(elem.getConfig().getLevel(1).getContributions().get(0).manufactureTime), new Point(mSize.x / 2, mSize.y)));
		}
	}

	/**
	 * Always adds the level row. The population row appears only for producing elements that are
	 * neither sellable nor special.
	 */
	private void fillNeedList(){
		iListNeed.clear();
		Log.d("ElemData", "Ground = " + elem.getData() + "; Time = " + elem.getConfig().getBuildTime());
		iListNeed.addItem(InformationListItem.generateLevelItem(elem.getConfig().getMinLevel(), new Point(mSize.x / 2, mSize.y)));

		if (elem.getConfig().hasContributions() && !elem.getConfig().isSellable() && !elem.getConfig().hasSpecial())
			iListNeed.addItem(InformationListItem.generatePopulationItem(EconomyTable.getInstance().getPopulationByProduction(UserMap.getInstance().getActiveObjects().size()+1), new Point(mSize.x / 2, mSize.y)));

		// The first data value selects the terrain row: 0 gives water, 1 gives sand and any other
		// value gives plain territory. Each row is labelled with the position as "XxY". getData()
		// must hold at least one value.
		if (elem.getData()[0] == 0)
			iListNeed.addItem(InformationListItem.generateTerritoryWaterItem("" + elem.getPosition().x + "x" + elem.getPosition().y, new Point(mSize.x / 2, mSize.y)));
		else if (elem.getData()[0] == 1)
			iListNeed.addItem(InformationListItem.generateTerritorySandItem("" + elem.getPosition().x + "x" + elem.getPosition().y, new Point(mSize.x / 2, mSize.y)));
		else iListNeed.addItem(InformationListItem.generateTerritoryItem("" + elem.getPosition().x + "x" + elem.getPosition().y, new Point(mSize.x / 2, mSize.y)));

		// The time row is added only when getBuildTime is non-zero.
		if (elem.getConfig().getBuildTime() != 0)
			iListNeed.addItem(InformationListItem.generateTimeItem(GlobalUtils.converttimer(elem.getConfig().getBuildTime()), new Point(mSize.x / 2, mSize.y)));
	}

	public static HouseInformationWindow getInstance(){
		if(instance == null)
			instance = new HouseInformationWindow();
		return instance;
	}

	private void infoAndPhotoInitialize() {
		infoAndPhoto = new LinearLayout(BigBusinessActivity.getInstance());
		infoAndPhoto.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams ipLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ipLP.gravity = Gravity.CENTER_HORIZONTAL;
		main.addView(infoAndPhoto, ipLP);
	}

	private void infoInitialize(){
		info = new LinearLayout(BigBusinessActivity.getInstance());
		info.setOrientation(LinearLayout.VERTICAL);
		infoAndPhoto.addView(info, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void initListeners(){
		// Both listeners dismiss the window after buy whether or not the purchase went through.
		money1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				buy(MoneyType.MONEY1);
				instance.dismiss();
			}
		});

		money2Button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				buy(MoneyType.MONEY2);
				instance.dismiss();
			}
		});
	}

	private void mainInitialize() {
		main = new LinearLayout(BigBusinessActivity.getInstance());
		main.setOrientation(LinearLayout.VERTICAL);
		main.setId(MAIN_ID);

		RelativeLayout.LayoutParams mLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLP.topMargin = (int) (mSize.y * 0.03);

		Content.addView(main, mLP);
	}

	/**
	 * Starts from the configured prices. While a sale is active, the prices are replaced by the
	 * sale element's priceAfter values. That sale element comes from the small share window if it
	 * is showing, otherwise from the element id if the full share window is showing. If neither
	 * window is showing, the configured prices stay.
	 */
	private void moneyButtonsRefresh() {
		int price1, price2;
		price1 = elem.getConfig().getMoney1();
		price2 = elem.getConfig().getMoney2();
		SaleElement saleElement = null;
		if(Sales.isInSale()){
			if(SmallShareWindow.getInstance().isShowing()){
				Sale sale = Sales.getSales().get(SmallShareWindow.getInstance().getShareID());
				saleElement = sale.getElems().get(0);
			}else if(ShareWindow.getInstance().isShowing()){
				Log.d("SalesShares", "Here");
				saleElement = Sales.getSaleElementById(elem.getIndex());
			}
			if(saleElement != null){
				price1 = saleElement.priceAfter1;
				price2 = saleElement.priceAfter2;
			}
		}
		if(!isEnableToBuy){
			buttons.setVisibility(View.GONE);
		}else{
			buttons.setVisibility(View.VISIBLE);
			// A price of zero or less hides that button. For example, price1 = 0 and price2 = 50
			// shows only the second currency.
			if (price1 > 0) {
				money1Button.setVisibility(View.VISIBLE);

				money1Button.setText(LocaleManager.localize("CollectionsBuyNow").replace("@?", String.valueOf(price1)));
				if (elem.getConfig().getMinLevel() > UserData.getInstance().getLevel())
					money1Button.setBlocked();
				else
					money1Button.setUnlocked();

			} else money1Button.setVisibility(View.GONE);
			if (price2 > 0) {
				money2Button.setVisibility(View.VISIBLE);

				money2Button.setText(LocaleManager.localize("CollectionsBuyNow").replace("@?", String.valueOf(price2)));
				// The second button is blocked for a too-low player level only when the first
				// price is not positive. With min level 5, player level 3, price1 100 and price2
				// 10, the first button is blocked and the second stays unlocked.
				if (elem.getConfig().getMinLevel() > UserData.getInstance().getLevel() && price1 <= 0)
					money2Button.setBlocked();
				else
					money2Button.setUnlocked();
			}
			else money2Button.setVisibility(View.GONE);
		}
	}

	private void photoInitialize(){
		photo = new LinearLayout(BigBusinessActivity.getInstance());
		infoAndPhoto.addView(photo, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void productsInitialize() {
		products = new LinearLayout(BigBusinessActivity.getInstance());
		main.addView(products, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Changes layout only when the target height differs from the last one applied. Content gets
	 * needHeight minus 14% of mSize.y and Bottom gets 5%. For needHeight 720 and mSize.y 800,
	 * Content is 608 and Bottom is 40.
	 */
	private void resize(){
		if(needHeight != ownHeight){
			Window.getLayoutParams().height = needHeight;
			Content.getLayoutParams().height = (int) (needHeight - mSize.y * 0.14f);
			Bottom.getLayoutParams().height = (int) (mSize.y * 0.05f);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Bottom.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			ownHeight = needHeight;
		}
	}

	/**
	 * The photo asset is named by the element index. If the asset cannot be opened, the stack
	 * trace is printed and the background is left as it was, so the previous element's picture
	 * stays.
	 */
	private void setPhoto(){
		InputStream is = null;
		try {
            is = BigBusinessActivity.getInstance().getAssets().open("UI/images/house/"+ elem.getIndex() +".jpg");
            buildPhoto.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(is)));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * fillContracts must run before moneyButtonsRefresh and before the caller's resize, because it
	 * sets slider visibility and needHeight.
	 */
	private void updateContent(){
		setTitle(elem.getName());
		fillNeedList();
		fillGetList();
		setPhoto();
		fillContracts();
		updateSliderHeader();
		updateSliderBackground();
		moneyButtonsRefresh();
	}

	private void updateSliderBackground() {
		// Sellable elements get a green content background, and all others get an orange one.
		if(elem.getConfig().isSellable())
			slider.setContentColor(0xFFC2D68C);
		else
			slider.setContentColor(0xFFDFA150);
	}


	private void updateSliderHeader() {
		// Elements without contracts leave the slider title as it was, because the window is reused.
		if(elem.getConfig().hasContributions()){
			if(elem.getConfig().isSellable())
				slider.setTitle(LocaleManager.localize("buildingSell"));
			else
				slider.setTitle(LocaleManager.localize("buildingProduce"));
		}
	}

	/**
	 * The order matters. main must exist before the header, the info and photo row and the slider
	 * are added to it, and that row must exist before info and photo are added. The buttons must
	 * exist before initListeners sets their listeners.
	 */
	private HouseInformationWindow() {
		super(BigBusinessActivity.getInstance());

		mainInitialize();
		achTextInit();
		infoAndPhotoInitialize();
		infoInitialize();
		photoInitialize();
		productsInitialize();

		addInfo();
		addPhoto();
		addSlider();
		addButtons();

		initListeners();
	}

	/**
	 * Sets the element, the callback and the buy flag before updateContent reads them, then
	 * applies the new height.
	 */
	public void show(Element elem, Runnable postRun, boolean isEnableToBuy) {
		super.show();
		this.elem = elem;
		this.postRun = postRun;
		this.isEnableToBuy = isEnableToBuy;

		achievementHeader.setVisibility(View.GONE);

		updateContent();
		resize();
	}

	/**
	 * Shows the element without buy buttons and with the header visible. The height grows by a
	 * tenth for the header, for example 491 + 491/10 = 540.
	 */
	public void showWithAchieve(Element elem) {
		super.show();
		this.elem = elem;

		this.postRun = null;
		isEnableToBuy = false;

		achievementHeader.setVisibility(View.VISIBLE);

		updateContent();
		needHeight += needHeight / 10;
		resize();
	}
}
