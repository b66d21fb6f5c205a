/*
 * Dialog base for the game's windows that sizes its content from the screen, routes show and hide
 * through the activity's UI thread, and pauses or resumes the activity around itself. The pixel
 * size lives in static fields shared by every window: mSize is filled on the first construction
 * that reaches the percentage branch, and later windows reuse it. show pauses the activity and
 * music and dims the background once loading is complete; hide and dismiss resume the activity,
 * and dismiss first runs the optional close callback.
 */
package calmevan.bigbusiness.UI.standart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.sound.SoundManager;

@SuppressWarnings("deprecation")
public class StandartUIWindow extends Dialog {
	
	/**
	 * Window area as percentages of the screen, computed by getPercentSize on first need and never
	 * reset here.
	 */
	public static PointF percentSize; 
	public static final Point mSize  = new Point();
	private Runnable mCloseRun;

    public StandartUIWindow(Context context) {
		this(context, new PointF(100f,100f));
	}

	public StandartUIWindow(Context context, PointF size) {
		super(context, 2131099648);
		checkSize(size);
	}

	private void checkSize(PointF size) {
		Log.d("WindowUI", "check size: " + BigBusinessActivity.getInstance().getScreenSize());
		Point display = BigBusinessActivity.getInstance().getScreenSize();
		
		// A size of exactly 666 by 666 is taken as pixels and overwrites the shared size; any
		// other size is a percentage of the computed window area.
		if(size.x == 666f && size.y ==666f){
			mSize.x = (int) size.x;
			mSize.y = (int) size.y;
		} else if(percentSize == null) {
			percentSize = getPercentSize();
			Log.d("WindowUI", "percent size: " + percentSize.x + " : " + percentSize.y);
			// Two percentages multiply, hence the division by 10000: on a 1024x600 screen, 78.125
			// * 100 / 10000 * 1024 gives 800 and 80 * 100 / 10000 * 600 gives 480.
			mSize.x = (int) ((percentSize.x*size.x)/10000*display.x);
			mSize.y = (int) (((percentSize.y*size.y)/10000)*display.y);
		}		
	}
	
	private PointF getPercentSize() {
		PointF result = new PointF();
		DisplayMetrics metrics = new DisplayMetrics();
		BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics( metrics );
		Point mini = BigBusinessActivity.getInstance().getScreenSize();
		// High-density screens wider than 1024 get 80% per side through integer math, e.g.
		// 1280x800 gives 1024*100/1280 = 80 and 640*100/800 = 80.
		if(metrics.xdpi > 240 && BigBusinessActivity.getInstance().getScreenSize().x > 1024){
			result.y = (BigBusinessActivity.getInstance().getScreenSize().y*4/5)*100/BigBusinessActivity.getInstance().getScreenSize().y;
			result.x = (BigBusinessActivity.getInstance().getScreenSize().x*4/5)*100/BigBusinessActivity.getInstance().getScreenSize().x;
		} else if(mini.x>= 800 && mini.y >= 480){
			result.x = 800 * 100f / mini.x;
			result.y = 480 * 100f / mini.y;
		} else {
			// Smaller screens keep a 5:3 area: a 480x320 screen has factor 1.5, so x is 100 and y
			// is 1.5*100/(5/3) = 90, giving 480x288 at full size.
			float scX = mini.x, scY = mini.y;
			float factor = scX/scY;
			if(factor > 5f/3f){
				result.y = 100f; 
				result.x = (result.y/factor)*(5f/3f);
			} 
			if (factor <= 5f/3f){
				result.x = 100f;
				result.y = (factor * result.x)/(5f/3f);
			}
		}	
		return result;
	}

	@Override
	public void hide() {
		// Posted to the UI thread, and the activity is resumed right after the dialog hides.
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				StandartUIWindow.super.hide();
                BigBusinessActivity.getInstance().onResume();
			}
		});
	}
	
	@Override
	public void dismiss() {
		// The close callback runs before the dialog is dismissed, on the calling thread, unlike
		// show and hide.
		if(mCloseRun != null) {
			mCloseRun.run();
		}
		super.dismiss();
        BigBusinessActivity.getInstance().onResume();
	}
	
	public void inflate(ViewGroup content) {
		// Lays content out at the shared mSize, which the constructors fill through checkSize.
		setContentView(content, new ViewGroup.LayoutParams(mSize.x,mSize.y));
	}
	
	public void setOnCloseListener(Runnable run) {
		mCloseRun = run;
	}

    public void setDiming(final boolean dim){
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dim) {
                    getWindow().getAttributes().dimAmount = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
    }

    @Override
    public void show() {
        Log.d("WindowUI", "size: " + mSize);
        // Dimming is applied only once loading is complete, and the activity is paused after the
        // dialog is shown.
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BigBusinessActivity.getInstance().isLoadComplete()) {
                    setDiming(true);
                } else {
                    setDiming(false);
                }
                StandartUIWindow.super.show();
                BigBusinessActivity.getInstance().onPause();
            }
        });
        // Runs immediately on the calling thread, not inside the posted UI work.
        if(SoundManager.isMusicPlaying()){
            SoundManager.pauseMusic();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events reach the dialog only when UserData exists and getTutor() returns
		// Integer.MAX_VALUE; otherwise they are dropped unhandled, back key included.
		if(UserData.getInstance() != null && UserData.getInstance().getTutor() == Integer.MAX_VALUE) {
			return super.dispatchKeyEvent(event);
		} else {
			return false;
		}
    }
}
