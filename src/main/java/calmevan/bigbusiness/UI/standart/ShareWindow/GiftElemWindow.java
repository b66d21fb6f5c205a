/*
 * Shows a single special-offer window with one gift tile and the list of requirements a Sale needs
 * to win it. The private constructor sizes the inherited window, inflates its content layout and
 * sets its texts. showWindow() stores the Sale, clears and refills the gift tile and the
 * requirement rows, then shows the window. The gift comes from the Sale's win element, otherwise
 * its first money amount, otherwise its second, and each requirement row compares the current
 * count with the required one.
 */
package calmevan.bigbusiness.UI.standart.ShareWindow;

import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.sales.Sale;

import java.util.Map;
import java.util.Map.Entry;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.locale.LocaleManager;

public class GiftElemWindow extends DefaultWindow {

	/**
	 * One shared window, created lazily by getInstance() and dismissed through the click callback.
	 */
	static GiftElemWindow instance;

	/**
	 * Field initializers run after the DefaultWindow constructor, so mSize is already set here.
	 * The window is 5/6 of screen width and 80% of screen height, so 1200x720 gives 1000x576.
	 */
	Point ownSize = new Point((mSize.x / 6) * 5, (int) (mSize.y * 0.8));

	RelativeLayout box;
	
	private RelativeLayout header;

	
	RelativeLayout boxPlace;
	RelativeLayout descriptionPlace;
	private TextView description;
	private LinearLayout requiredElemsList;
	private View marketBox;
	LinearLayout centerContent;
	
	/**
	 * The Sale currently shown; it is null until showWindow() runs, and both the refill methods
	 * and the click listener read it.
	 */
	Sale share;

	private GiftElemWindow() {
		super(BigBusinessActivity.getInstance());

		// resize() only touches the inherited views, while init() creates box, so box can be added
		// to Content only after init().
		resize(ownSize);
		init();
		Content.setClipChildren(false);
		Content.setClipToPadding(false);
		Content.addView(box);
	}
	
	private void clearList() {
		requiredElemsList.removeAllViews();
	}
	
	private void contentPartInit() {
		centerContent.getLayoutParams().width = (int) (ownSize.x * 0.97);
		centerContent.getLayoutParams().height = (int) (mSize.y * 0.6f);
		((RelativeLayout.LayoutParams)centerContent.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
	
	private void fillRequirements() {
		// A row is added for each required element id with a non-zero count, in the map's
		// iteration order. Ids missing from the current map count as 0, so a requirement of 4 with
		// no entry gives a 0/4 row.
		Map<Integer, Integer> requireMap = share.getWinData();
		Map<Integer, Integer> currentMap = share.getWinCurrentData();
		
		for(Entry<Integer, Integer> entry : requireMap.entrySet()) {
			if(entry.getValue() == 0) continue;
			if(currentMap.containsKey(entry.getKey())) {
				requiredElemsList.addView(
						generateRequiredElemBox(ElementTable.getInstance().getElement(entry.getKey()).getName(), 
								currentMap.get(entry.getKey()).intValue(), entry.getValue().intValue()), 
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				requiredElemsList.addView(
						generateRequiredElemBox(ElementTable.getInstance().getElement(entry.getKey()).getName(), 
								0, entry.getValue().intValue()), 
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		}
	}
	
	private RelativeLayout generateRequiredElemBox(String nameText, int currentCount, int requiredCount) {
		
		// Builds one row with the check mark and name on the left and current/required on the
		// right. For 3 and 5 it shows the uncompleted mark and 3/5 in the unmet colour; 5 and 5,
		// or 6 and 5, count as met.
		RelativeLayout box = new RelativeLayout(BigBusinessActivity.getInstance());
		TextView name = new TextView(BigBusinessActivity.getInstance());
		ImageView checkBox = new ImageView(BigBusinessActivity.getInstance());
		TextView count = new TextView(BigBusinessActivity.getInstance());
		LinearLayout innerBox = new LinearLayout(BigBusinessActivity.getInstance());
		
		name.setText(nameText);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 27);
		name.setTextColor(0xffaf4341);
		name.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		
		// The completed mark is shown once the current count reaches or exceeds the required count.
		if(currentCount >= requiredCount) {
			checkBox.setImageResource(R.drawable.ico_mark_completed_requirement);
		} else {
			checkBox.setImageResource(R.drawable.ico_mark_uncompleted_requirement);
		}
		
		count.setText(currentCount+"/"+requiredCount);
		count.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		count.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 27);
		
		if (currentCount < requiredCount) {
			count.setTextColor(0xffbb0000);
		} else {
			count.setTextColor(0xff506a09);
		}
		
		innerBox.addView(checkBox, new LinearLayout.LayoutParams(mSize.y / 23, mSize.y / 23));
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		
		textParams.gravity = Gravity.CENTER;
		textParams.leftMargin = mSize.y / 30;
		
		innerBox.addView(name, textParams);
		
		// The left block's width is the check size plus ownSize.x/2.7; with mSize.y 720 and
		// ownSize.x 1000 that is 31 + 370.37, cast to 401.
		RelativeLayout.LayoutParams innerBoxParams = new RelativeLayout.LayoutParams((int)((mSize.y / 23) + (ownSize.x / 2.7)), LayoutParams.WRAP_CONTENT);
		innerBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		box.addView(innerBox, innerBoxParams);
		
		RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		countParams.rightMargin = mSize.y / 60;
		
		box.addView(count, countParams);
		return box;
	}

	/**
	 * Builds the window on first use and then returns the same object, so its views and its Sale
	 * carry over between shows.
	 */
	public static GiftElemWindow getInstance() {
		if (instance == null) {
			instance = new GiftElemWindow();
		}
		return instance;
	}
	
	private void headerInitialize(int headerImageId) {
		header.setBackgroundResource(headerImageId);
		float scale = (float) header.getBackground().getIntrinsicWidth()
				/ (float) header.getBackground().getIntrinsicHeight();
		header.getLayoutParams().width = (int) (ownSize.x * 0.72f);
		header.getLayoutParams().height = (int) (header.getLayoutParams().width / scale);
		header.bringToFront();
		((RelativeLayout.LayoutParams) header.getLayoutParams()).topMargin =
				(int) (mSize.y * 0.11f - ((float) header.getLayoutParams().height * 0.75f));
		header.requestLayout();
	}
	
	private void init() {
		box = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.box_wind_box, null);
		
		centerContent = (LinearLayout) box.findViewById(R.id.centerContent);
		
		boxPlace = (RelativeLayout) box.findViewById(R.id.boxPlace);
		descriptionPlace = (RelativeLayout) box.findViewById(R.id.descriptionPlace);
		description = (TextView) box.findViewById(R.id.description);
		requiredElemsList = (LinearLayout) box.findViewById(R.id.requiredElemsList);
		Log.d("requiredElemsList", "requiredElemsList  = "+requiredElemsList);
		
		header = (RelativeLayout) box.findViewById(R.id.boxHeader);
		setTitle(LocaleManager.localize("shareSpecialOffer"));
		
		contentPartInit();
		
		textsInit();
		margin();
	}
	
	private void margin() {
		((RelativeLayout.LayoutParams)requiredElemsList.getLayoutParams()).topMargin = mSize.y / 60;
	}
	
	private void putElemBox() {
		// Picks a single gift: the element first, then money one, then money two when the other
		// two are 0. Each branch builds a new GiftElemBox, and its create() already fills the
		// tile.
		if (share.getWinElem() != 0) {
			marketBox = new GiftElemBox(mSize, ElementTable.getInstance().getElement(share.getWinElem().intValue())).create();
		} else if (share.getWinMoney1() != 0) {
			marketBox = new GiftElemBox(mSize, MoneyType.MONEY1, share.getWinMoney1().intValue()).create();
		} else {
			marketBox = new GiftElemBox(mSize, MoneyType.MONEY2, share.getWinMoney2().intValue()).create();
		}
		
		boxPlace.addView(marketBox);
		// Only element gifts react to clicks. The info window receives a callback that dismisses
		// this window, and nothing opens if the element id is not in the table.
		marketBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (share.getWinElem() != 0) {
					Runnable callback = new Runnable() {
						public void run() {
							instance.dismiss();
						}
					};
					Element elem = ElementTable.getInstance().getElement(share.getWinElem().intValue());
					if(elem != null) {
						HouseInformationWindow.getInstance().show(elem, callback, false);
					}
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

		// The content height leaves 14% of screen height for the frame: 576 - 100.8 = 475.2, cast
		// to 475.
		Content.getLayoutParams().height = (int) (size.y - mSize.y * 0.14f);
		Content.getLayoutParams().width = (int) (size.x * 0.98f);

		Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width * 0.979f);
		Bottom.getLayoutParams().height = (int) (mSize.y * 0.05f);
		((RelativeLayout.LayoutParams) Bottom.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

	}
	
	private void textsInit() {
		description.setText(LocaleManager.localize("listOfRequirements"));
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y / 25);
		description.setTextColor(0xfff8f5b9);
		description.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		description.setPadding(0, 0, 0, mSize.y / 60);
	}
	
	private void updateContent() {
		// Both containers are emptied first, so a second showWindow() with another Sale does not
		// stack old views.
		boxPlace.removeAllViews();
		requiredElemsList.removeAllViews();
		putElemBox();
		fillRequirements();
	}

	public void showWindow(Sale gift) {
		// share must be set before updateContent(), which reads it for both the tile and the rows.
		this.share = gift;
		updateContent();
		super.show();
	}
}
