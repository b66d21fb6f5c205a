/*
 * Builds one category tab for the shop's tab row. Each tab is a layout holding a centred, cropped
 * icon that is loaded from the tab-icons asset folder. setActive swaps the background and resizes
 * the tab on the UI thread. The active tab grows to 1.1 times its base size, and the inactive tab
 * returns to the base size. The tab must have its icon set and be attached to a parent before
 * setActive runs, because setSize reads both the drawable and the layout params.
 */
package calmevan.bigbusiness.UI.standart.Shop;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class ShopTab extends RelativeLayout {
	
	/**
	 * Base size given at construction; setActive scales from this, so it is never overwritten.
	 */
	PointF Size;
	private boolean active;
	private int index;
	private ImageView ico;
	
	public ShopTab( Context context, int id, PointF size)
	{
		super(context);
		
		// With the shop's sizing, for example, Size is (100, 80) and the active size is (110, 88).
		// The icon width stays at 80 in both states.
		Size = size;
		index = id;
		
		this.setClipChildren(false);
		this.setClipToPadding(false);
		
		ico = new ImageView(context);
		this.addView(ico);
		ico.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The params come from addView, so they are RelativeLayout params and can take the
		// centring rule.
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)ico.getLayoutParams();
		ll.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	}
	
	final void setSize(PointF Size)
	{
		this.getLayoutParams().width = (int) Size.x;
		this.getLayoutParams().height = (int) Size.y;
        
		// icon width follows the tab's base size, height keeps the image aspect ratio
		float know = (float)ico.getDrawable().getIntrinsicWidth()/(float)ico.getDrawable().getIntrinsicHeight();
        // Trace with Size.x = 100 and a 64x32 image: know = 2, width = 80, height = 40.
        ico.getLayoutParams().width = (int) (this.Size.x * 0.8f);
        ico.getLayoutParams().height = (int) (ico.getLayoutParams().width / know);
	}
	
	public int getIndex() { return index; }
	public boolean isActive()
	{
		return active;
		
	}
	public void setActive(final boolean actv)
	{
		
		// runOnUiThread runs at once when already on the UI thread and posts otherwise, so callers
		// may come from any thread.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
		{
           public void run() 
           {
        		if(actv)
        		{
        			setBackgroundResource(R.drawable.button_tab_act_foc);
        			ShopTab.this.setSize(new PointF(Size.x * 1.1f, Size.y * 1.1f));
        		}
        		else
        		{
        			setBackgroundResource(R.drawable.button_tab_unact);
        			ShopTab.this.setSize(Size);
        		}
           }
        });
	}

	public void setImage(String filename) throws IOException
	{
		// The stream is closed in finally even if decoding throws. An open failure propagates as
		// IOException to the caller.
		InputStream d = BigBusinessActivity.getInstance().getAssets().open("UI/images/tabs/icons/" + filename);
		try
		{
			ico.setImageBitmap(BitmapFactory.decodeStream(d));
		}
		finally
		{
			d.close();
		}
	}
}
