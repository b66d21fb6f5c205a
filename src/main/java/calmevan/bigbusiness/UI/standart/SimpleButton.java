/*
 * Wraps a centred StrokeTextView over a fixed button background and forwards the text, colour,
 * size, stroke and typeface setters to it. getText exposes the inner view for anything the setters
 * don't cover.
 */
package calmevan.bigbusiness.UI.standart;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.StrokeTextView;

public class SimpleButton extends RelativeLayout {
	
	private StrokeTextView text;
	Context context;

	public SimpleButton(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.button1_active);
		textInitialize();
	}
	
	private void textInitialize() {
		text = new StrokeTextView(context);
		text.setGravity(Gravity.CENTER);
        // The width wraps the text and the height fills the button. CENTER_HORIZONTAL together
        // with gravity CENTER places the text in the middle both ways.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(text,params);
	}
	
	public StrokeTextView getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text.setText(text);
	}
	
	public void setTextColor(int color) {
		this.text.setTextColor(color);
	}
	
	public void setTextSize(float px) {
		this.text.setTextSize(px);
	}
	
	/**
	 * Forwards the unit unchanged, so callers choose px, sp or dp through TypedValue constants.
	 */
	public void setTextSize(int unit, float size) {
		this.text.setTextSize(unit, size);
	}
	
	public void setTextStrokeColor(int color) {
		this.text.setStrokeColor(color);
	}
	
	public void setTypeface(Typeface tf) {
		this.text.setTypeface(tf);
	}

}
