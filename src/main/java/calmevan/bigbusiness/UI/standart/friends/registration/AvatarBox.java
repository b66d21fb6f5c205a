/*
 * A square grid cell that shows one Avatar with a check mark, used by both the registration window
 * and SelectAvatarWindow. create inflates the avatar_box layout, sizes its parts from height and
 * then calls changeItem to load the image. changeItem and click use Image, Check and Main, so
 * create must have run first. The root layout of the currently checked cell is kept in
 * HudData.currentCheckedAvatar, which every box shares. That lets a click hide the previous check
 * before showing its own, and click then writes the chosen id into whichever window is showing.
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.standart.friends.Other.SelectAvatarWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class AvatarBox extends PBox
{
	private Point mSize;
	private int realHeight;
	private Object CurrentItem; 
	private boolean blink;
	private boolean tutorbox;
	
	RelativeLayout Main;
	RelativeLayout Spacer;
	RelativeLayout Back;
	ImageView Image;
	ImageView Check;
	
	public AvatarBox(Point mSize, Object item)
	{
		this.mSize = mSize;
        this.item = item;
        
        // Both sides come from mSize.y, so the cell is square. For example, mSize.y 120 gives a
        // 120 by 120 box.
        width = this.mSize.y;
        height = width;
	}
	
	@Override
	public void changeItem(Object newItem) 
	{
		// The item must be an Avatar; the casts below throw ClassCastException otherwise.
		CurrentItem = newItem;
		InputStream stream = null;
		try
		{
			stream = BigBusinessActivity.getInstance().getAssets().open(((Avatar) CurrentItem).getPath());
			Image.setImageBitmap(BitmapFactory.decodeStream(stream));
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (stream != null) try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		// The check is hidden only when a window is showing and its stored avatar id differs from
		// this cell's id. Otherwise this cell is recorded as the checked one. Example: with
		// RegistrationWindow showing and avatar 3, a BOY cell (id 1) is hidden. If neither window
		// is showing, the check is shown.
		if(RegistrationWindow.getInstance().isShowing() && ((Avatar)CurrentItem).getId() != RegistrationWindow.getInstance().avatar ||
		   SelectAvatarWindow.getInstance().isShowing() && ((Avatar)CurrentItem).getId() != SelectAvatarWindow.getInstance().avatar)
		{
			Check.setVisibility(RelativeLayout.INVISIBLE);
		}
		else
		{
			HudData.getInstance().currentCheckedAvatar = Main;
			Check.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	@Override
	public boolean click() 
	{
		 // Only the view changes are posted to the UI thread. The id assignment below runs at once
		 // on the calling thread, so it may land before the check marks update.
		 BigBusinessActivity.getInstance().runOnUiThread(new Runnable()
		 {	
			@Override
			public void run() 
			{
				if(HudData.getInstance().currentCheckedAvatar!=null)
				{
					// Finds the check view inside the previously checked cell's layout and hides
					// it, so at most one check stays visible.
					HudData.getInstance().currentCheckedAvatar.findViewById(R.id.AvatarBoxCheck).setVisibility(RelativeLayout.INVISIBLE);
				}
				HudData.getInstance().currentCheckedAvatar = Main;
				Check.setVisibility(RelativeLayout.VISIBLE);
			}
		 });
		 
		// If both windows are showing, RegistrationWindow takes the id.
		if(RegistrationWindow.getInstance().isShowing())
		{
			RegistrationWindow.getInstance().avatar = ((Avatar)CurrentItem).getId();
		}
		else if(SelectAvatarWindow.getInstance().isShowing())
		{
			SelectAvatarWindow.getInstance().avatar = ((Avatar)CurrentItem).getId();
		}
		
		return true;
	}

	@Override
	public View create() 
	{
		Main = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.avatar_box, null);
		Spacer = (RelativeLayout) Main.findViewById(R.id.AvatarBoxSpacer);
		// The spacer is larger than the square to leave a margin around it. For example, width 120
		// gives a spacer 160 high and 140 wide.
		Spacer.getLayoutParams().height = width*4/3;
		Spacer.getLayoutParams().width = width*7/6;
		
		Back = (RelativeLayout) Main.findViewById(R.id.AvatarBoxBackground);
		Back.getLayoutParams().height = Back.getLayoutParams().width = height;
		
		Image = (ImageView) Main.findViewById(R.id.AvatarBoxImg);
		// The image fills 90% of the square, so 108 px for a 120 px side.
		Image.getLayoutParams().height = Image.getLayoutParams().width = (int) (height*0.90);
		
		Check = (ImageView) Main.findViewById(R.id.AvatarBoxCheck);
		// The check is half the side, and negative top and right margins of a tenth push it past
		// the corner. For a 120 px side that is 60 px with margins of -12.
		Check.getLayoutParams().width = Check.getLayoutParams().height = height/2;
		((RelativeLayout.LayoutParams)Check.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams)Check.getLayoutParams()).rightMargin = -height/10;

		// Loads the initial item passed to the constructor. Until this runs, getItem returns null.
		changeItem(item);
		return Main;
	}
	@Override
	public PBox createTag()
	{
		// This cell provides no tag box.
		return null;
	}
	
	public Object getItem()
	{
		return CurrentItem;
	}

	@Override
	public void startBlink() 
	{
		tutorbox = true;
	}

	@Override
	public void stopBlink() 
	{	
	}
	
	public void setTutorBox(boolean isTutor)
	{
		tutorbox = true;
	}
}
