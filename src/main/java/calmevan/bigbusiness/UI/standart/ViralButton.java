/*
 * ImageView that shows one of a fixed set of social icons, scaled to fit inside its bounds. Each
 * enum constant decodes its asset once, when the enum is first used, through the activity
 * instance, so that activity must exist by then; on a read failure the error is logged and the
 * bitmap stays null.
 */
package calmevan.bigbusiness.UI.standart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class ViralButton extends ImageView {

	public ViralButton(ViralButtonsType type) {
		super(BigBusinessActivity.getInstance());
		setScaleType(ScaleType.CENTER_INSIDE);
		setImage(type);
	}

    private void setImage(ViralButtonsType type) {
    	setImageBitmap(type.getBitmap());
	}

	/**
	 * Height over width of the drawable, so an image 128 wide and 64 high gives 0.5.
	 */
	public float getAspectRatio(){
    	return ((float)getDrawable().getIntrinsicHeight())/((float)getDrawable().getIntrinsicWidth());
    }

    public enum ViralButtonsType {
        FACEBOOK("UI/images/social/facebook_check_gone.png"),
        TWITTER("UI/images/social/twitter_check_gone.png"),
        GOOGLE_PLAY("UI/images/social/google_play.png"),
        SMS("UI/images/social/sms.png"),
        EMAIL("UI/images/social/mail.png");

        private Bitmap bitmap;
        ViralButtonsType(String filepath) {
    	    InputStream stream = null;
    	    try {
    	    	 stream = BigBusinessActivity.getInstance().getAssets().open(filepath);
    	    	 bitmap = BitmapFactory.decodeStream(stream);
    	    } catch (IOException e) {
    	        Log.e("IOError", "Can't find file by path: " + filepath, e);
    	    } finally {
    	        // The stream is closed whether decoding succeeded or not, and a failure to close
    	        // is only logged.
    	        if (stream != null) {
    	            try {
    	                stream.close();
    	            } catch (IOException e) {
    	                Log.e("IOError", "Can't close file by path: " + filepath, e);
    	            }
    	        }
    	    }
    	}
        
        public final Bitmap getBitmap() { 
        	return bitmap; 
        }
    }
}
