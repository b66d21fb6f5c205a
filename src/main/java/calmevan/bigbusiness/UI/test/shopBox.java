/*
 * A shop tile view that inflates its own layout, sizes its panels from a given screen size, and
 * shows an element's name with a randomly chosen test picture. The constructor inflates before
 * create(), so the child views exist when create() looks them up, and changeItem relies on
 * create() having set Name and Image.
 */
package calmevan.bigbusiness.UI.test;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.Element;

public class shopBox extends RelativeLayout {

	private RelativeLayout 	Back;
	private RelativeLayout 	Green;
	private RelativeLayout 	Gold;
	private LinearLayout 	Buttons;
	private TextView 		Name;
	private ImageView		Image;
		
	private Element item;
	private Point mSize;
	private Object currentitem;
	
	public shopBox(Point size) {
		
		super(BigBusinessActivity.getInstance());
		mSize = size;
		inflate(BigBusinessActivity.getInstance(), R.layout.test_layout_shopbox, this);				
		create();
	}
	
	public void changeItem(Object item) {
		
		currentitem = item;
		// The cast happens outside the try, so an item that is not an Element throws to the caller
		// before the name or picture changes.
		Element elem = (Element) item;
		Name.setText(elem.getName());
		
		InputStream istr = null;
		try {
			long th = System.currentTimeMillis();
			AssetManager assetManager = BigBusinessActivity.getInstance().getAssets();
		    // Picks 1 to 5, so the asset is one of UI/images/test/1.1.jpg through 5.1.jpg.
		    int imageNumber = new Random().nextInt(5) + 1;
			istr = assetManager.open("UI/images/test/" + String.valueOf(imageNumber) + ".1.jpg");
			
		    Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(istr);
		    // A stream that decodes to null leaves the previous picture in place; only an
		    // exception shows the placeholder.
		    if (bitmap != null) {
		        Image.setImageBitmap(bitmap);
		    }
		} 
		catch(Exception e) {
			Log.e("Error", "", e);
			Image.setImageResource(R.drawable.placeholder);
		}
		finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
					Log.e("Error", "", e);
				}
			}
		}

	}
	
	public boolean click() {
		
		return false;
	}
	
	public void create() {
				
		Back = (RelativeLayout) findViewById(R.id.shopBox_back);
		// Sizes are fractions of mSize: for 1000x600 the back is 250 wide, the buttons sit 240
		// down, both price boxes are 90 high, green is 100 wide and gold 150.
		Back.getLayoutParams().width = (int) (mSize.x * 0.25f);
		Buttons = (LinearLayout) findViewById(R.id.shopBox_buttons);
		((LayoutParams) Buttons.getLayoutParams()).topMargin = (int) (mSize.y * 0.4f);
		Green 	= (RelativeLayout) findViewById(R.id.objectBuyPanel_GreenBox);
		Gold 	= (RelativeLayout) findViewById(R.id.objectBuyPanel_GoldBox);
		
		Green.getLayoutParams().height = Gold.getLayoutParams().height = (int) (mSize.y * 0.15f);
		Green.getLayoutParams().width = (int) (mSize.x * 0.1f);
		Gold.getLayoutParams().width = (int) (mSize.x * 0.15f);
		Name = (TextView) findViewById(R.id.objectBuyPanel_buildingNameText);
		Image = (ImageView) findViewById(R.id.shopBox_object);
	}
	
}
