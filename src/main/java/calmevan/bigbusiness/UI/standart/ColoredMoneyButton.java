/*
 * Builds a fixed-height button as a RelativeLayout whose background, text colour and icon depend
 * on the MoneyType, with MONEY1 getting one set and every other type the second. The constructor
 * sets the background, then adds the text, then the icon. The text is placed LEFT_OF the icon
 * through ICO_ID, so that id links the two children. setBlocked and setUnlocked toggle the enabled
 * state and walk the view tree to fade or restore drawables and text colours.
 */
package calmevan.bigbusiness.UI.standart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

public class ColoredMoneyButton extends RelativeLayout {
	
	/**
	 * Id given to the icon and used by the text's LEFT_OF rule; the rule resolves it against
	 * siblings in this layout.
	 */
	private final int ICO_ID = 1;
	private int height;
	private ImageView ico;
	private TextView money;
	
	public ColoredMoneyButton(MoneyType type, int height) {
		super(BigBusinessActivity.getInstance());
		this.height = height;
		backgroundInitialize(type);
		textInitialize(type);
		icoInitialize(type);
    }
	
	private void backgroundInitialize(MoneyType type) {
		if (type==MoneyType.MONEY1)
			this.setBackgroundResource(R.drawable.button1_active_1);
		else {
			this.setBackgroundResource(R.drawable.button2_active);
		}
	}
	
	private void icoInitialize(MoneyType type) {
		ico = new ImageView(BigBusinessActivity.getInstance());
        Bitmap bitmap=null;
        // Asset or decode failures are only logged; the icon view is still added, just without an
        // image.
        try {
        	if (type == MoneyType.MONEY1) {
        		InputStream stream = BigBusinessActivity.getInstance().getAssets().open("UI/images/icons/money1.png");
        		bitmap = BitmapFactory.decodeStream(stream);
        		stream.close();
        		ico.setImageBitmap(bitmap);
        	} else {
        		InputStream stream = BigBusinessActivity.getInstance().getAssets().open("UI/images/icons/money2.png");
        		bitmap = BitmapFactory.decodeStream(stream);
        		stream.close();
        		ico.setImageBitmap(bitmap);
        	}
        } catch (Exception e) {
            Log.d("Error", "Error: " + e);
        }
        ico.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon is a square 80% of the button height, e.g. a height of 50 gives 40x40, with the
        // int cast truncating.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (height*0.8),(int) (height*0.8));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ico.setId(ICO_ID);
		this.addView(ico,params);
	}
	
	@SuppressWarnings("deprecation")
	private void setAlphaToView(Object v, int alpha) {
		if (v instanceof ImageView) {
			if (((ImageView)v).getDrawable() != null)
				((ImageView)v).getDrawable().setAlpha(alpha);
			if (((ImageView)v).getBackground() != null)
				((ImageView)v).getBackground().setAlpha(alpha);
		} else if (v instanceof TextView) {
				((TextView)v).setTextColor(((TextView)v).getTextColors().withAlpha(alpha));
				if (((TextView)v).getBackground() != null)
					((TextView)v).getBackground().setAlpha(alpha);
		} else {
			if (v instanceof View) {
				((View)v).getBackground().mutate().setAlpha(alpha);
			}
			if (v instanceof ViewGroup) {
				if (((ViewGroup)v).getBackground() != null) {
					((ViewGroup)v).getBackground().setAlpha(alpha);
				}
				if (((ViewGroup)v).getChildCount() != 0) {
					for (int i=0; i<((ViewGroup)v).getChildCount();i++) {
						setAlphaToView(((ViewGroup)v).getChildAt(i), alpha);
					}
				}
			}
		}
	}
	
	private void textInitialize(MoneyType type) {
		this.money = new TextView(BigBusinessActivity.getInstance());
		int textColor;
		if (type==MoneyType.MONEY1)
			textColor = 0xFF6E3301;
		else {
			textColor = Color.WHITE;
		}
        money.setTextColor(textColor);
        // The pixel text size is a third of the height with integer division, so 50 gives 16.
        money.setTextSize(TypedValue.COMPLEX_UNIT_PX,height/3);
        money.setGravity(Gravity.CENTER);
        money.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT width is cut back by LEFT_OF, so the centred text fills the space from
        // the left edge to the icon. The icon is added later, but the rule resolves by id at
        // layout time.
        params.addRule(RelativeLayout.LEFT_OF, ICO_ID);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.addView(money,params);	
	}
	
	public void setBlocked() {
		this.setEnabled(false);
		// 125 of 255 is about half opacity. The alpha goes on drawables and text colours,
		// so setUnlocked must restore 255.
		setAlphaToView(this,125);
	}
	
	public void setIcoVisibility(int visibility) {
		ico.setVisibility(visibility);
	}
	
	public void setText(String text) {
		money.setText(text);
	}
	
	public void setUnlocked() {
		this.setEnabled(true);
		// 255 is fully opaque, undoing the 125 applied by setBlocked.
		setAlphaToView(this,255);
	}

}
