/*
 * Builds one row of the experience table. create() inflates a cell layout, sizes its two labels
 * and box from the given size, and then fills them through changeItem(). changeItem() writes into
 * views that create() looks up, so create() must run first. The row matching the user's current
 * level gets its own background and green text; the other rows get red text.
 */
package calmevan.bigbusiness.UI.standart.Leveling;

import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.experience.ExperienceEntry;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public class LevelingBox extends PBox
{
	private TextView Level;
	private TextView Exp;
	private Object currentItem;
	private LinearLayout Box;
	private Point mSize;
	
	/**
	 * The entry is stored in the inherited item field and is only rendered when create() runs;
	 * size scales every text size and height in the row.
	 */
	public LevelingBox(Point size, Object entry)
	{
		mSize = size;
		item = entry;
	}
	
	@Override
	public PBox createTag()
	{
		return null;
	}

	@Override
	public View create()
	{
		RelativeLayout basic = (RelativeLayout)BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.generic_windows_leveling_exp, null);
		
		Box = (LinearLayout)basic.findViewById(R.id.GenericWindowsLevelingExpCell);
		Level = (TextView)basic.findViewById(R.id.GenericWindowsLevelingExpLevel);
		Exp = (TextView)basic.findViewById(R.id.GenericWindowsLevelingExpExp);
		
		// Text is sized in raw pixels as 6% of the height, so a height of 600 gives 36px text.
		Level.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.06f);
		Level.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		
		Exp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.06f);
		Exp.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		
		// The row is 10% of the height with 1% margins above and below, so at 600 it is 60px tall
		// with 6px margins.
		Box.getLayoutParams().height = (int) (mSize.y * 0.1f);
		((RelativeLayout.LayoutParams) Box.getLayoutParams()).topMargin = (int) (mSize.y * 0.01f);
		((RelativeLayout.LayoutParams) Box.getLayoutParams()).bottomMargin = (int) (mSize.y * 0.01f);
		
		changeItem(item);
		return basic;
	}

	@Override
	public void changeItem(Object pItem)
	{
		// pItem must be an ExperienceEntry: another type fails the casts with ClassCastException,
		// and null fails when getLevel is called.
		currentItem = pItem;
		Log.d("Leveling", " pItem: " + pItem + " Level: " + ((ExperienceEntry)currentItem).getLevel() + " Exp: " + ((ExperienceEntry)currentItem).getExp());
		Level.setText(String.valueOf(((ExperienceEntry)currentItem).getLevel()));
		Exp.setText(String.valueOf(((ExperienceEntry) currentItem).getExp()));
		// Matching the user's level highlights the current row, and the else branch resets the
		// colours when a row is refilled.
		if(UserData.getInstance().getLevel() == ((ExperienceEntry)currentItem).getLevel())
		{
			Box.setBackgroundResource(R.drawable.windows_leveling_exp_level_cell_actual);
			Level.setTextColor(0xff447000);
			Exp.setTextColor(0xff447000);
		}
		else
		{
			Box.setBackgroundResource(R.drawable.windows_leveling_exp_level_cell);
			Level.setTextColor(0xffad4345);
			Exp.setTextColor(0xffad4345);
		}
		
		// Layout and redraw are requested so that changed text lengths are measured and shown
		// again.
		Level.requestLayout();
		Exp.requestLayout();
		
		Level.invalidate();
		Exp.invalidate();
	}
	
	@Override
	public boolean click()
	{
		return false;
	}

	@Override
	public void startBlink()
	{
	}

	@Override
	public void stopBlink()
	{
	}
}
