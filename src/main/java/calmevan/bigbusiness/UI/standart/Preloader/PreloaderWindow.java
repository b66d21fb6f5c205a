/*
 * Full-screen loading dialog showing a language-specific logo, a progress bar and a percent label.
 * The constructor inflates the layout and finds its views. It then derives a 5:3 reference size
 * from the screen, sizes the text, bar and logo from it, and sets the content at full screen size.
 * The static Instance refers to the dialog from construction until dismiss(). setProgress posts
 * its changes to the UI thread, and key events are passed on to the activity.
 */
package calmevan.bigbusiness.UI.standart.Preloader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class PreloaderWindow extends Dialog
{
	private RelativeLayout Main;
	
	private LinearLayout PercentBack;
	ImageView Progress;
	StrokeTextView Text;

	private Point Size;
	private ImageView BigBusiness;
	public static PreloaderWindow Instance;
	
	public PreloaderWindow(Context context)
	{
		super(context, R.style.LoginWindowActivityTheme);
		Instance = this;
		Main = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.preloader_window, null);
		// initialize must run first because the later steps use its views, and initLogo needs the
		// Size that initSizes sets.
		initialize();
		initSizes();
		initLogo();
		setContentView(Main, new ViewGroup.LayoutParams(BigBusinessActivity.getInstance().getScreenSize().x, BigBusinessActivity.getInstance().getScreenSize().y));
	}
	
	private void initLogo()
	{
		// Russian gets its own logo; every other language uses the English one.
		BigBusiness.setImageResource(LocaleManager.getLanguage().equals("ru") ? R.drawable.logo_blk_ru : R.drawable.logo_blk_en);
		// The logo is 35% of the reference width and keeps the drawable's proportions, so a width
		// of 1000 and a 2:1 image give 350x175.
		float aspect = (float) BigBusiness.getDrawable().getIntrinsicWidth() / (float)BigBusiness.getDrawable().getIntrinsicHeight(); 
		BigBusiness.getLayoutParams().width = (int) (Size.x * 0.35f);
		BigBusiness.getLayoutParams().height = (int) (BigBusiness.getLayoutParams().width / aspect);
	}

	private void initSizes()
	{
		setPoint();
		Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Size.y * 0.04f);
		Text.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		Text.setStrokeColor(0xff663a37);
		((RelativeLayout.LayoutParams)Text.getLayoutParams()).topMargin = (int) (Size.y * 0.01f);
		
		// The bar background takes its width from the full screen width, not from the 5:3
		// reference size.
		PercentBack.getLayoutParams().width = (int) (BigBusinessActivity.getInstance().getScreenSize().x * 0.955f);
		PercentBack.getLayoutParams().height = (int) (Size.y * 0.037f);
		((RelativeLayout.LayoutParams)PercentBack.getLayoutParams()).bottomMargin = (int) (Size.y * 0.0637f);
		((RelativeLayout.LayoutParams)PercentBack.getLayoutParams()).rightMargin = (int) (Size.x * 0.02f);
		((RelativeLayout.LayoutParams)Text.getLayoutParams()).bottomMargin = (int) (Size.y * 0.055f);
	}

	private void initialize()
	{
		PercentBack = (LinearLayout) Main.findViewById(R.id.PreloaderWindowProgressBarBack);
		BigBusiness = (ImageView) Main.findViewById(R.id.PreloaderWindowBigBusinessImageView);
		Progress = (ImageView) Main.findViewById(R.id.PreloaderWindowProgressBar);
		Text = (StrokeTextView) Main.findViewById(R.id.PreloaderWindowProgressText);
	} 
	
	/**
	 * Finds the largest 5:3 box that fits the screen; exactly one of the two branches runs. A
	 * wider screen keeps its full height, so 2000x900 gives 1500x900. A narrower one keeps its
	 * full width, so 1024x768 gives 1024x614.
	 */
	private void setPoint()
	{
		Size = new Point();
		float aspect = (float) BigBusinessActivity.getInstance().getScreenSize().x / (float) BigBusinessActivity.getInstance().getScreenSize().y;
		if (aspect > 5f / 3f)// больше - расширяем до конца по высоте
		{
			Size.y = BigBusinessActivity.getInstance().getScreenSize().y;
			Size.x = (int) (Size.y * (5f / 3f));
		}
		if (aspect <= 5f / 3f)// меньше - расширяем до конца по ширине
		{
			Size.x = BigBusinessActivity.getInstance().getScreenSize().x;
			Size.y = (int) (Size.x / (5f / 3f));
		}
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		Instance = null;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent key)
	{
		// Every key event goes to the activity, so the dialog itself reacts to no keys.
		return BigBusinessActivity.getInstance().dispatchKeyEvent(key);
	}
	
	public void setProgress(final int percent)
	{
		// percent becomes the bar's layout weight, so the filled share depends on the other
		// weights in its parent layout; the text shows the same number with a percent sign.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable () 
		{
			@Override
			public void run()
			{
				((LinearLayout.LayoutParams) Progress.getLayoutParams()).weight = percent;
				Progress.requestLayout();
				Text.setText("" + percent + "%");
			}
		});
	}
}
