/*
 * Builds the standard game dialog from the window layout, sizes its parts as fractions of mSize,
 * and records every instance in a static list so closeAllWindows can dismiss them together. The
 * constructor order matters: views are looked up first, then sized, then the close listener is
 * attached, and only then is the layout handed to inflate. Subclasses put their views into
 * getContent, and setTitle posts text changes to the UI thread.
 */
package calmevan.bigbusiness.UI.standart;

import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.UI.HUD.highlight.Highlighter;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;

public class DefaultWindow extends StandartUIWindow {
	
	/**
	 * Each constructor adds its window here, and closeAllWindows walks this list.
	 */
	private static ArrayList<DefaultWindow> windows = new ArrayList<DefaultWindow>();

	/**
	 * Field initializers run after super returns and before the constructor body, so this layout
	 * exists when initialize looks up its children.
	 */
	protected RelativeLayout Window = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.window, null);
	protected FrameLayout Top;
	protected FrameLayout Bottom;
	protected RelativeLayout TitleContent;
	protected RelativeLayout Content;
	private ImageView Close;
	StrokeTextView Title;
	
	public DefaultWindow(Context context) {
		this(context, new PointF(100,100));
	}
	
	public DefaultWindow(Context context, PointF loc) {
		super(context, loc);
		windows.add(this);
		initialize();
		setSizes();
		initListeners();
		inflate(Window);
	}
	
	/**
	 * Exceptions from each dismiss are swallowed so one failing window does not stop the rest, and
	 * the outer catch covers the iteration itself.
	 */
	public static void closeAllWindows() {
		try {
			for (final DefaultWindow w: windows) {
				try {
					synchronized (w) {
						w.dismiss();
					}
				} catch (Exception e) {}
			}
		} catch (Exception e) {}
	}
	
	private void initListeners() {
		Close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close button acts only when the tutor value equals Integer.MAX_VALUE; any
				// other value leaves the tap without effect.
				if (UserData.getInstance().getTutor() == Integer.MAX_VALUE)  {
                    BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            StandardHud.getInstance().getHud().requestLayout();
                        }
                    });
					if (UserData.getInstance().getTutor() == 6 || UserData.getInstance().getTutor() == 0)
					Highlighter.highlight(StandardHud.getInstance().getShop());
					SoundManager.loadSound(SoundEffect.CLOSE_MENU);
					DefaultWindow.this.dismiss();
				}
			}
		});
	}
	
	private void initialize() {
		Content = (RelativeLayout) Window.findViewById(R.id.standartWindowBackgroundLayout);
		TitleContent = (RelativeLayout) Window.findViewById(R.id.standartWindowTitleContentLayout);
		Close = (ImageView) Window.findViewById(R.id.standartWindowClose);
		Title = (StrokeTextView) Window.findViewById(R.id.standartWindowTitle);
		Top = (FrameLayout) Window.findViewById(R.id.standartWindowTopFrameLayout);
		Bottom = (FrameLayout) Window.findViewById(R.id.standartWindowBottomFrameLayout);
	}
	
	/**
	 * All sizes derive from mSize. For mSize 1000x600 the content is 980x516, the top bar is
	 * 981x36 with an 18 px top margin, and the bottom bar is 959x30.
	 */
	private void setSizes() {
		Content.getLayoutParams().height = (int) (mSize.y*0.86f);
		Content.getLayoutParams().width = (int) (mSize.x*0.98f);
		Top.getLayoutParams().width = (int) (Content.getLayoutParams().width*1.002f);
		Top.getLayoutParams().height = (int) (mSize.y*0.06f);
		((RelativeLayout.LayoutParams) Top.getLayoutParams()).topMargin = (int) (mSize.y*0.03f);
		Bottom.getLayoutParams().width = (int) (Content.getLayoutParams().width*0.979f);
		Bottom.getLayoutParams().height = (int) (mSize.y*0.05f);
		// The close icon keeps its drawable's aspect ratio. Its height is 15% of mSize.y, so 90 px
		// for 600, and its width follows from the intrinsic width/height ratio, which needs a
		// drawable set in the layout.
		float ratio = ((float) Close.getDrawable().getIntrinsicWidth()) / Close.getDrawable().getIntrinsicHeight();
		Close.getLayoutParams().height = (int) (mSize.y*0.15f);
		Close.getLayoutParams().width = (int) (ratio*Close.getLayoutParams().height);
		((RelativeLayout.LayoutParams) Close.getLayoutParams()).rightMargin = (int) (mSize.x*0.01f);
		TitleContent.getLayoutParams().height = (int) (mSize.y*0.12f);
		Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y*0.07f);
		Title.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		// The stroke is a fifth of the text size, so 42 px text (mSize.y 600) gets an 8 px stroke.
		Title.setStrokeTextWidth((int) (Title.getTextSize()*0.2f));
		Title.setTextColor(0xFFAD4343);
		Title.setStrokeColor(0xFFEEEBB4);
		((RelativeLayout.LayoutParams) Title.getLayoutParams()).topMargin = (int) (-mSize.y*0.015f);
	}

	public ViewGroup getContent() {
		return Content;
	}

	
	public void setTitle(final String text) {
		// The text change is posted to the UI thread, so callers on any thread can use this.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Title.setText(text);
			}
		});
	}
}
