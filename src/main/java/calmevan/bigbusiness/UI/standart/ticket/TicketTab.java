/*
 * A tab header with centred text that toggles between selected and passive drawables. setActive
 * swaps the background and text colour and shifts the text up or down by 10% of the stored height.
 * setSize stores that height and derives text size, margins and padding from it. The constructor
 * calls setActive(false) while the height is still 0, so the shift is 0 until setActive runs again
 * after setSize.
 */
package calmevan.bigbusiness.UI.standart.ticket;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class TicketTab  extends RelativeLayout
{
	private TextView Text;
	private int mSizeY;
	public TicketTab()
	{
		super(BigBusinessActivity.getInstance());
		Text=new TextView(BigBusinessActivity.getInstance());
		this.addView(Text);
		((RelativeLayout.LayoutParams)Text.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		this.setActive(false);
	}
	public void setActive(boolean isActive)
	{
		if(isActive==true)
		{
			this.setBackgroundResource(R.drawable.selectedticket);
			Text.setTextColor(Color.rgb(255, 255, 255));
			((RelativeLayout.LayoutParams)Text.getLayoutParams()).topMargin=-(int)(mSizeY*0.1f);

		}
		else
		{
			this.setBackgroundResource(R.drawable.passiveticket);
			Text.setTextColor(Color.rgb(173, 134, 69));
			((RelativeLayout.LayoutParams)Text.getLayoutParams()).topMargin=(int)(mSizeY*0.1f);
		}
		this.requestLayout();
		this.invalidate();
	}
	public void setSize(int sizeY)
	{		
		mSizeY=sizeY;
		// For sizeY=100 the text is 40px, side margins 45px and top padding 20px.
		Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSizeY*0.4f);	
		Text.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		((RelativeLayout.LayoutParams)Text.getLayoutParams()).leftMargin=
		((RelativeLayout.LayoutParams)Text.getLayoutParams()).rightMargin=(int)(mSizeY*0.45f);
		this.setPadding(0, (int)(mSizeY*0.2f), 0, 0);
		// Needs layout params, so the tab must already be added to a parent when this is called.
		this.getLayoutParams().height=mSizeY;
	}
	public void setText(String text)
	{
		Text.setText(text);
		Text.requestLayout();
		Text.invalidate();
	}
	
}
