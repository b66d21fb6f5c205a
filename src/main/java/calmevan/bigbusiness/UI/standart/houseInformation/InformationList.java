/*
 * Builds a titled vertical box whose rows go into an inner coloured list under the title. addItem
 * appends a row to that inner list and clear removes only the rows, so the title stays.
 */
package calmevan.bigbusiness.UI.standart.houseInformation;

import android.graphics.Point;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class InformationList extends LinearLayout {

	LinearLayout list;
	TextView title;
	Point size;

	/**
	 * size must be set before titleInitialize, which scales the title text by size.y/27.
	 */
	public InformationList(String title, Point size){
		super(BigBusinessActivity.getInstance());
		this.size = size;

		setProperties();
		titleInitialize(title);
		listInitialize();
	}

	private void listInitialize(){
		list = new LinearLayout(BigBusinessActivity.getInstance());
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xFFEEE09E);
		addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private void setProperties() {
		// Padding is 3dp on the left, right and bottom and none on top, so the inner list's colour
		// forms the frame around the rows.
		int pad =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				BigBusinessActivity.getInstance().getResources().getDisplayMetrics());

		setPadding(pad, 0, pad, pad);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFFDF9CD);
	}

	private void titleInitialize(String text) {
		title = new TextView(BigBusinessActivity.getInstance());
		title.setText(text);
		title.setTextColor(0xFFBB8743);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y / 27);
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		addView(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void addItem(InformationListItem ili){
		list.addView(ili, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void clear() {list.removeAllViews();}
}
