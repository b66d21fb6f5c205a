/*
 * Inflates the money_button layout into itself and exposes sizing, icon and text setters. setSizes
 * must run before setIco, because setIco reads the size stored in mPoint; setSizes also resizes an
 * icon that is already set.
 */
package calmevan.bigbusiness.UI.standart;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;

public class MoneyButton extends RelativeLayout {
	
	private RelativeLayout Back;
	private ImageView Ico;
	private ImageView Button;
	private TextView Text;
	private PointF mPoint;
	
	public MoneyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MoneyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoneyButton(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.money_button, this);
		Back = (RelativeLayout) findViewById(R.id.standartWindowBackgroundLayout);
		Ico = (ImageView) findViewById(R.id.moneyButtonIco);
		Text = (TextView) findViewById(R.id.moneyButtonText);
		Button = (ImageView) findViewById(R.id.moneyButtonButton);
		Text.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
	}
	
	public void setIco(int resource) {
		Ico.setImageResource(resource);
		// The icon width is 20% of the stored width and its height follows the drawable's
		// height/width ratio. Width 200 with a 64x32 drawable gives a 40x20 icon.
		float ratio = ((float) Ico.getDrawable().getIntrinsicHeight()) / Ico.getDrawable().getIntrinsicWidth();
		Ico.getLayoutParams().width = (int) (mPoint.x*0.2f);
		Ico.getLayoutParams().height = (int) (ratio*Ico.getLayoutParams().width);
	}
	
	public void setSizes(PointF size) {
		mPoint = size;
		Back.getLayoutParams().width = (int) size.x;
		// The background is taller than the nominal height, at 1.8 times size.y.
		Back.getLayoutParams().height = (int) (size.y*1.8f);
		if (Ico.getDrawable() != null) {
			float ratio2 = ((float) Ico.getDrawable().getIntrinsicWidth()) / Ico.getDrawable().getIntrinsicHeight();
			Ico.getLayoutParams().width = (int) (size.x*0.1f);
			Ico.getLayoutParams().height = (int) (ratio2*Ico.getLayoutParams().width);
		}
		Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y*0.8f);
		// The button image keeps its aspect ratio with a height of 1.4 times size.y. Size.y 50
		// with a 60x30 drawable gives 70 px high and 140 wide.
		float ratio = ((float) Button.getDrawable().getIntrinsicWidth()) / Button.getDrawable().getIntrinsicHeight();
		Button.getLayoutParams().height = (int) (size.y*1.4f);
		Button.getLayoutParams().width = (int) (ratio*Button.getLayoutParams().height);
		((RelativeLayout.LayoutParams) Button.getLayoutParams()).topMargin = (int) (size.y*0.06f);
		((RelativeLayout.LayoutParams) Button.getLayoutParams()).rightMargin = (int) ((-size.x)*0.03f);
		((RelativeLayout.LayoutParams) Text.getLayoutParams()).topMargin = (int) (size.y*0.04f);
	}
	
	public void setText(String text) {
		Text.setText(text);
	}

}
