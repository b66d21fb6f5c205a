/*
 * Builds a native currency-choice dialog with image buttons that open the transaction window for
 * money 1 or money 2. Whether the houses set has been bought decides the newbie mode. In newbie
 * mode the dialog is wider, the header is hidden, and a third start-pack button opens
 * NewbiewSetWindow. The constructor's steps must run in order: sizes are computed before resizing,
 * and the header is built before the button row, which is laid out below it by id. All dimensions
 * are fractions of the inherited mSize.
 */
package calmevan.bigbusiness.UI.HUD.windows.Bank;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.transaction.NewbiewSetWindow;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

public class CurrencyWindow extends DefaultWindow
{
	/**
	 * Set by sizesCalculate and then read by resize in the constructor.
	 */
	private Point ownSize;
	private LinearLayout buttons;
	private TextView header;
	
	public CurrencyWindow()
	{
		super(BigBusinessActivity.getInstance());
		
		// Newbie mode holds until the houses-set flag reads true, so a missing or unreadable flag
		// counts as newbie.
		boolean isNewbie = BankWindow.wasHousesSetBought() == true ? false : true;
		Log.d("isNewbieSetEnable", "" + isNewbie);
		
		setTitle(LocaleManager.localize("bankWindow"));
		
		sizesCalculate(isNewbie);
		resize(ownSize);
		headerInitialize(isNewbie);
		buttonsInitialize();
		addButtons(isNewbie);
	}
	
	private void addButtons(boolean isNewbie)
	{
		LinearLayout coins = buttonGenerate("UI/images/bank/bank_btn_coins.png", LocaleManager.localize("ToBankRoubles")); 
		LinearLayout buxes = buttonGenerate("UI/images/bank/bank_btn_buxes.png", LocaleManager.localize("ToBankDollars")); 
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the second and third buttons get this left margin, so the first button sits flush
		// at the start of the row.
		buttonsParams.leftMargin = mSize.x/50;
		
		buttons.addView(coins);
		buttons.addView(buxes, buttonsParams);
		
		coins.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				TransactionWindow.getInstance().show(MoneyType.MONEY1);
			}
		});
		
		buxes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				TransactionWindow.getInstance().show(MoneyType.MONEY2);
			}
		});
		
		// The start-pack button is added last, so it appears to the right of the two currency
		// buttons.
		if (isNewbie == true)
		{
			LinearLayout newbie = buttonGenerate("UI/images/bank/bank_btn_startpack.png", LocaleManager.localize("getNewbieSet"));
			newbie.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					new NewbiewSetWindow().show();
				}
			});
			
			buttons.addView(newbie, buttonsParams);
		}
	}
	
	/**
	 * Builds one vertical button: a square asset image above a label. The caller attaches the
	 * click listener.
	 */
	private LinearLayout buttonGenerate(String assetImage, String text)
	{
		LinearLayout button = new LinearLayout(this.getContext());
		
		button.setOrientation(LinearLayout.VERTICAL);
		button.setGravity(Gravity.CENTER_HORIZONTAL |  Gravity.CENTER_VERTICAL);
		
		ImageView image = new ImageView(BigBusinessActivity.getInstance());
		InputStream ims = null;
		try 
		{
			ims = BigBusinessActivity.getInstance().getAssets().open(assetImage);
			 image.setImageBitmap(BitmapFactory.decodeStream(ims));
		}
		catch(Exception ex) 
		{
			// If the asset fails to open or decode, the error is logged and the button still
			// appears, with an empty image.
			Log.e("Error", "Unable to open file", ex);
		}
		finally
		{
			// The stream is closed in finally so it is released whether decoding succeeds or
			// throws.
			if (ims != null)
			{
				try
				{
					ims.close();
				}
				catch(Exception ex)
				{
					Log.e("Error", "Unable to close file", ex);
				}
			}
		}
		// The icon is a square of 0.4 × mSize.y; with mSize.y = 600 it is 240 × 240 px.
		button.addView(image, (int)(mSize.y*0.4), (int)(mSize.y*0.4));
		
		TextView buttonText = new TextView(BigBusinessActivity.getInstance());
		buttonText.setText(text);
		buttonText.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		buttonText.setTextColor(0xff89552e);
		buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
		buttonText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		// The label fills the button's width and is 0.1 × mSize.y tall, which is 60 px when
		// mSize.y = 600.
		button.addView(buttonText,  ViewGroup.LayoutParams.FILL_PARENT, (int)(mSize.y*0.1f));
		
		return button;
	}
	
	private void buttonsInitialize()
	{
		buttons = new LinearLayout(BigBusinessActivity.getInstance());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This relies on the header already existing with id 1. If buttonsInitialize ran before
		// headerInitialize, header would be null here.
		buttonsParams.addRule(RelativeLayout.BELOW, header.getId());
		buttonsParams.topMargin = mSize.y/40;
		
		Content.addView(buttons, buttonsParams);
	}
	
	private void headerInitialize(boolean isNewbie)
	{
		header = new TextView(this.getContext());
		// Id 1 is the anchor that the button row's BELOW rule looks up.
		header.setId(1);
		header.setText(LocaleManager.localize("chooseCurrency"));
		header.setTextColor(0xff89552e);
		header.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mSize.y * 0.05));
		
		if (isNewbie == true)
		{
			// INVISIBLE, unlike GONE, keeps the header's space, so the button row stays at the
			// same height in both modes.
			header.setVisibility(View.INVISIBLE);
		}
		else
		{
			header.setVisibility(View.VISIBLE);
		}
		
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerParams.topMargin = mSize.y/40;
		
		Content.addView(header, headerParams);
	}
	
	private void resize(Point size)
	{
		Window.getLayoutParams().width = size.x;
		Window.getLayoutParams().height = size.y;
		
		// Content leaves 0.14 × mSize.y for the frame. For example, with mSize.y = 600 and a
		// height of 480, Content is 480 − 84 = 396 px tall.
		Content.getLayoutParams().height = (int) (size.y - mSize.y*0.14f);
		Content.getLayoutParams().width = (int) (size.x * 0.98f);
		
		// The bottom strip is 0.979 of the content width and is pinned to the bottom of its
		// parent.
		Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width * 0.979f);
		Bottom.getLayoutParams().height = (int)(mSize.y*0.05f);
		((RelativeLayout.LayoutParams) Bottom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
	
	private void sizesCalculate(boolean isNewbie)
	{
		// With mSize = 1000 × 600 this gives 700 × 480, and newbie mode widens it to 900 × 480.
		int width = (int) (mSize.x * 0.7);
		int height = (int) (mSize.y * 0.8);
		
		if (isNewbie == true)
		{
			//add size of the "Startpack" button
			width += (int) (mSize.x * 0.2);
		}
		
		ownSize = new Point(width, height);
	}
}
