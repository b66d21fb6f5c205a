/*
 * Builds the summary panel shown at the end of registration. It has a title, an info block holding
 * the chosen avatar beside the town, mayor and login lines, and a notice anchored at the bottom.
 * The constructor creates only the static parts. The info contents are built by setParams, which
 * on the UI thread stores the values in fields, clears info and rebuilds the avatar block and then
 * the data column. avatarInitialize and dataLayoutInitialize/dataInitialize read those fields, and
 * dataInitialize needs data to exist. Calling them out of that order would hit null fields.
 */
package calmevan.bigbusiness.UI.standart.friends.registration;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class CompleteRegistration extends RelativeLayout
{
	/**
	 * The title and info views get these ids so the other children can be placed BELOW them with
	 * RelativeLayout rules.
	 */
	private final int TITLE_ID = 2;
	private final int INFO_ID = 3;
	private Point size;
	
	private StrokeTextView title;
	private RelativeLayout avatarLayout;
	private LinearLayout data;
	private TextView description;
	
	/**
	 * Used as an index into Avatar.values(), so it must be 0 to 22. Any other value throws
	 * ArrayIndexOutOfBoundsException in avatarInitialize.
	 */
	int avatar;
	String login;
	String nick;
	String town;
	
	LinearLayout info;
	public CompleteRegistration(Point size)
	{
		super(BigBusinessActivity.getInstance());
		this.size = size;
		selfPropertiesInitialize();
		titleInitialize();
		infoLayoutInitialize();
		descriptionInitialize();
	}
	
	final void avatarInitialize()
	{
		// The avatar block is a square with a side of 49% of the panel height. For example, size.y
		// 400 gives 196 px.
		Point avatarSize = new Point((int)(size.y*0.49), (int)(size.y*0.49));
		avatarLayout = new RelativeLayout(BigBusinessActivity.getInstance());
		avatarLayout.setBackgroundResource(R.drawable.registration_block_background);
		
		ImageView image = new ImageView(BigBusinessActivity.getInstance());
		
		try 
		{
			// The id indexes values() directly because ids equal ordinals. The inner finally
			// closes the stream even if decoding throws. An open failure is logged and leaves the
			// image empty.
			InputStream stream = BigBusinessActivity.getInstance().getAssets().open(Avatar.values()[avatar].getPath());
			try
			{
				image.setImageBitmap(BitmapFactory.decodeStream(stream));
			} finally
			{
				stream.close();
			}
		} catch (IOException e) 
		{
			Log.e("Error", "Unable to set avatar image: ", e);
		}
		
		// The image takes 90% of the block and is centred, so a 196 px block holds a 176 px image.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int)(avatarSize.x*0.9), (int)(avatarSize.y*0.9));
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		avatarLayout.addView(image, imageParams);
		
		// Added first to the horizontal info layout with its exact pixel size, so it sits left of
		// the data column.
		info.addView(avatarLayout, avatarSize.x, avatarSize.y);
	}
	
	final void dataInitialize()
	{
		// One params object is shared by all three rows. Three rows of weight 3 fill the weight
		// sum of 9 set in dataLayoutInitialize, so spare height is split equally.
		LinearLayout.LayoutParams dataItemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dataItemParams.weight = 3;
		// The rows read from top to bottom as town, mayor (showing nick) and login.
		data.addView(dataItemGenerate(LocaleManager.localize("playerTownNameInfoField"), town), dataItemParams);
		data.addView(dataItemGenerate(LocaleManager.localize("mayor"), nick), dataItemParams);
		data.addView(dataItemGenerate(LocaleManager.localize("playerLoginInfoField"), login), dataItemParams);
	}
	
	/**
	 * Builds one horizontal row: a bold red label followed by its blue value, both centred
	 * vertically.
	 */
	private LinearLayout dataItemGenerate(String name, String value)
	{
		LinearLayout layout = new LinearLayout(BigBusinessActivity.getInstance());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		
		TextView nameTV = new TextView(BigBusinessActivity.getInstance());
		nameTV.setText(name);
		nameTV.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		nameTV.setTextColor(0xFFBF4540);
		// The label is size.y/10 px and the value size.y/9 px, in integer division. For example,
		// 400 gives 40 and 44.
		nameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/10);
		nameTV.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView valueTV = new TextView(BigBusinessActivity.getInstance());
		// The leading space separates the value from the label, since the two TextViews sit edge
		// to edge.
		valueTV.setText(" " + value);
		valueTV.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		valueTV.setTextColor(0xFF506A85);
		valueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/9);
		valueTV.setGravity(Gravity.CENTER_VERTICAL);
		
		layout.addView(nameTV);
		layout.addView(valueTV);
		
		return layout;
	}
	
	final void dataLayoutInitialize()
	{
		data = new LinearLayout(BigBusinessActivity.getInstance());
		data.setOrientation(LinearLayout.VERTICAL);
		data.setWeightSum(9);
		// The left padding of size.y/8 (50 px for 400) keeps the text clear of the avatar block.
		data.setPadding(size.y/8, 0, 0, 0);
		
		// Matches info's height so the row weights have space to divide.
		info.addView(data, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
	
	private void descriptionInitialize()
	{
		description = new TextView(BigBusinessActivity.getInstance());
		description.setText(LocaleManager.localize("dataChangeAvaliableNotifacation"));
		description.setTextColor(0xFF97492F);
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/12);
		description.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		description.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligning to the bottom while staying below INFO_ID makes the notice fill the space
		// between the info block and the panel bottom.
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descriptionParams.addRule(RelativeLayout.BELOW, INFO_ID);
		addView(description, descriptionParams);
	}
	
	private void infoLayoutInitialize()
	{
		info = new LinearLayout(BigBusinessActivity.getInstance());
		info.setOrientation(LinearLayout.HORIZONTAL);
		info.setBackgroundResource(R.drawable.registration_block_background);
		info.setGravity(Gravity.CENTER_VERTICAL);
		info.setId(INFO_ID);
		
		// The info block spans the full width and 58% of the height, below the title.
		RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(size.x, (int)(size.y*0.58));
		infoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		infoParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		
		addView(info, infoParams);
	}
	
	private void selfPropertiesInitialize()
	{
		setBackgroundResource(R.drawable.registration_form_background);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	private void titleInitialize()
	{
		title = new StrokeTextView(BigBusinessActivity.getInstance());
		title.setTextColor(0xFFC74241);
		title.setStrokeColor(0xFFFFFCDE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y/9);
		title.setText(LocaleManager.localize("completeRegistration"));
		title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		title.setGravity(Gravity.CENTER);
		title.setId(TITLE_ID);
		
		// The title strip is size.y/5 high (80 px for 400).
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.y/5);
		addView(title, titleParams);
	}
	
	/**
	 * Can be called from any thread. The arguments are final so the Runnable can capture them, and
	 * the fields and views change only on the UI thread.
	 */
	public void setParams(final String login, final String nick, final String town, final int avatar)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() 
		{	
			@Override
			public void run() 
			{
				CompleteRegistration.this.avatar = avatar;
				CompleteRegistration.this.login = login;
				CompleteRegistration.this.nick = nick;
				CompleteRegistration.this.town = town;
				
				// Clearing first means a repeated call replaces the avatar and rows instead of
				// adding a second set.
				info.removeAllViews();
				avatarInitialize();
				dataLayoutInitialize();
				dataInitialize();
			}
		});
	}
}
