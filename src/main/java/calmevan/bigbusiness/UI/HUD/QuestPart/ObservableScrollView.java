/*
 * A ScrollView that passes each scroll offset change to a single optional listener after the base
 * class handles it.
 */
package calmevan.bigbusiness.UI.HUD.QuestPart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{
	public ObservableScrollView(Context context)
	{
		super(context);
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Holds only one listener: each call to the setter replaces it, and null turns forwarding off.
	 */
	private calmevan.bigbusiness.UI.HUD.QuestPart.OnScrollChangeListener onScrollChangeListener = null;	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if(onScrollChangeListener != null) onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setOnScrollChangeListener(calmevan.bigbusiness.UI.HUD.QuestPart.OnScrollChangeListener listener)
	{
		this.onScrollChangeListener = listener;
	}
}
