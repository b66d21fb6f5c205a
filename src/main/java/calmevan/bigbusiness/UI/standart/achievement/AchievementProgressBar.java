/*
 * Shows progress as a fill line whose width is a share of a fixed pixel width, with a counter text
 * on top. The layers stack in the order they are added: the bar's background, the fill line, a
 * frame, and the counter inside the frame. Each update clamps the value to full, rewrites the
 * counter as a percentage or as current/max, then resizes the fill and requests a new layout.
 */
package calmevan.bigbusiness.UI.standart.achievement;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class AchievementProgressBar extends RelativeLayout{
	
	/**
	 * Full fill width in pixels; every fill width is computed as a fraction of it.
	 */
	private int originalSize;
	
	private StrokeTextView counter;
	
	private RelativeLayout frame;
	
	private RelativeLayout line;
	
	public AchievementProgressBar(int curValue, int maxValue, int windowWidth) {
		super(BigBusinessActivity.getInstance());
		originalSize = windowWidth;
		selfInit();
		lineInit(curValue, maxValue, windowWidth);
		// The frame is added after the line so it draws over the fill, and before textInit, which
		// puts the counter inside it.
		addFrame();
		textInit(curValue, maxValue);
	}
	
	private void addFrame() {
		frame = new RelativeLayout(getContext());
		frame.setBackgroundResource(R.drawable.percentstroke);
		addView(frame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	private void lineInit(int current, int max, int windowWidth) {
		line = new RelativeLayout(getContext());
		line.setBackgroundResource(R.drawable.percentgood);
		// E.g. 250 of 500 at a width of 400 gives a 200 px fill.
		addView(line, (int) (windowWidth * ((float)current/(float)max)), LayoutParams.MATCH_PARENT);
	}
	
	private void selfInit() {
		setBackgroundResource(R.drawable.percentbg);
	}
	
	private void textInit(int current, int max) {
		counter = new StrokeTextView(getContext());
		counter.setText(current+"/"+max);
		counter.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		// A 25th of the window height, e.g. 32 px at 800.
		counter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DefaultWindow.mSize.y/25);
		counter.setTextColor(0xffffffff);
		counter.setStrokeColor(0xffba730f);
		counter.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frame.addView(counter, params);
	}
	
	public void update(float in) {
		// Values above 1 are capped so the fill never passes full width; 0.456 shows "45%" because
		// the cast truncates, and gives a 182 px fill on a 400 px bar.
		if (in > 1) in = 1;
		counter.setText((int)(in * 100) + "%");
		line.getLayoutParams().width = (int) (originalSize * in);
		line.requestLayout();
	}
	
	public void update(int current, int max) {
		// Current is capped at max so the fill stops at full width; e.g. 600 of 500 shows
		// "500/500".
		if (current > max) {
			current = max;
		}
		counter.setText(current+"/"+max);
		line.getLayoutParams().width = (int) (originalSize * ((float)current/(float)max));
		line.requestLayout();
	}
}
