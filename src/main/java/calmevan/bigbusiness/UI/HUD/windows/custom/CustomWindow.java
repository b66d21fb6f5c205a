/*
 * Opens a generic message window in a WebView with text, an optional image and a list of buttons,
 * and reports which button was tapped. The constructor turns the text, image, layout and buttons
 * into JSON and passes it to BasicWindow.getInstance as an update(...) script. It also registers
 * itself as the "CustomWindow" page interface until the window closes or a button is tapped. The
 * static create overloads fill in defaults: VERTICAL layout, a (75, 75) point, no image border,
 * long button type 0, an empty VIP string and shine set to true.
 */
package calmevan.bigbusiness.UI.HUD.windows.custom;

import android.graphics.PointF;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomWindow implements JSInterfaceMap.JSInterface {
	static public final int VERTICAL = 0;
	static public final int HORIZONTAL = 1;

	private CustomWindowHandler handler;
	private ArrayList<CustomWindowButton> buttons;
	private BasicWindow window;
	private Boolean shine = true;
	public CustomWindow(String caption, String text, String img, int layout, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, PointF point, Boolean imgBorder, int longButtonType, String VIP, Boolean shine) {

			this.handler = handler;
			// shine has to be set before the toJSONObject call below, because that method reads
			// the field to decide on the "tutor" flag.
			this.shine = shine;
			this.buttons = buttons;
			JSInterfaceMap.getInstance().addInterface(this, "CustomWindow");
			// getInstance may return null, which is why the title and the close hook below are set
			// only for a non-null window.
			this.window = BasicWindow.getInstance("CustomWindow/html/CustomWindow.html", "update(" + toJSONObject(text, img, layout, buttons, imgBorder, longButtonType, VIP)  + ");");
			if (this.window != null && caption != null) {
				this.window.setTitle(caption);
			}
			if (window != null) {
				window.setOnClose(new Runnable() {
					@Override
					public void run() {
						// If the window closes without a tap, the interface is still removed, so
						// this object no longer receives page calls.
						JSInterfaceMap.getInstance().removeInterface(CustomWindow.this);
					}
				});
			}

	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, String img, CustomWindowHandler handler) {
		create(caption, text, buttons, handler, img, VERTICAL, new PointF(75f, 75f), false, 0,"");
	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, String img) {
		create(caption, text, buttons, handler, img, VERTICAL, new PointF(75f, 75f), false, 0,"");
	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler) {
		create(caption, text, buttons, handler, "", VERTICAL, new PointF(75f, 75f), false, 0,"");
	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, int longButtonType) {
		create(caption, text, buttons, handler, "", VERTICAL, new PointF(75f, 75f), false, longButtonType,"");
	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, String img, int layout) {
		create(caption, text, buttons, handler, img, layout, new PointF(75f, 75f), false, 0,"");
	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, String img, int layout, PointF point) {
		create(caption, text, buttons, handler, img, layout, point, false, 0,"");
	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, String img, int layout, PointF point, Boolean imgBorder) {
		new CustomWindow(caption, text, img, layout, buttons, handler, point, imgBorder,0,"",true);
	}
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, String img, int layout, PointF point, Boolean imgBorder, int longButtonType, String VIP) {
		new CustomWindow(caption, text, img, layout, buttons, handler, point, imgBorder,longButtonType,VIP, true);
	}

	public static void createAttention(String text){
		create(LocaleManager.localize("attention"), text, CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler(){
			@Override
			public void tap(int num) {
			}
		},"");
	}
	public static void createCongratulation(String text){
		create(LocaleManager.localize("Congratulation"), text, CustomWindowButton.createList(CustomWindowButton.OK), new CustomWindowHandler(){
			@Override
			public void tap(int num) {
			}
		},"");
	}
	
	public static void create(String caption, String text, ArrayList<CustomWindowButton> buttons, CustomWindowHandler handler, Boolean shine) {
		new CustomWindow(caption, text, "", VERTICAL, buttons, handler, new PointF(75f, 75f), false,0,"",shine);
	}
	
	private JSONObject toJSONObject(String caption, String img, int layout, ArrayList<CustomWindowButton> buttons, Boolean imgBorder, int longButtonType, String vIP) {
		JSONObject json = new JSONObject();
		try {
			// The text argument arrives here as "caption", with newlines turned into <br> for the
			// HTML. The VIP string is sent under the key "count".
			json.put("caption", caption.replace("\n", "<br>")).put("image", img).put("layout", layout).put("longButtonType", longButtonType).put("imageBorder", imgBorder).put("count", vIP);
			JSONArray buttonArray = new JSONArray();
			
			for (int i = 0; i < buttons.size(); i++) {
				buttonArray.put(buttons.get(i).toJSONObject());
			}
			
			json.put("buttons", buttonArray);

			// The "tutor" flag is added only while the tutor value is not Integer.MAX_VALUE and
			// shine is true.
			if(UserData.getInstance().getTutor() != Integer.MAX_VALUE && shine)
			{
				json.put("tutor", 1);
			}
		} catch (Exception e) {
			BBLog.Error(e);
			// On any failure, such as a null text or button list, the error is logged and an empty
			// object is sent, so the window still opens.
			json = new JSONObject();
			
		}
		
		
		return json;
	}

	@Override
	public void call(String method, ArrayList<String> params) {
		try {
			if (method.equals("tap")) {
				
				if (window != null) {
				
					// params.get(0) is the button's index in the list passed to the constructor;
					// an out-of-range or non-numeric value throws, and the catch below logs it.
					CustomWindowButton button = buttons.get(Integer.parseInt(params.get(0)));
					if (button.isCloseByClick()) {
						window.hide();
					}
				}
				
				// These steps run whether or not the button closes the window: the window
				// reference is dropped and the interface is removed.
				window = null;
				JSInterfaceMap.getInstance().removeInterface(this);
				
				if (handler != null) {
					handler.tap(Integer.parseInt(params.get(0)));
				}
				
				// The handler is cleared after its one call, so it is not kept past the first tap.
				handler = null;
			}
		} catch (Exception e) {
			BBLog.Error(e);
		}
			
	}
	
	
	public static void createDailyBonus() {
		
		// The bonus is level × 500, placed where "@?" appears and followed by a money icon; at
		// level 4 this gives 2000.
		create(LocaleManager.localize("Congratulations"),LocaleManager.localize("dailyBonus").replace("@?", (UserData.getInstance().getLevel()*500) + "<img src='images/icons/money1.png' />"), CustomWindowButton.createList(CustomWindowButton.OK(LocaleManager.localize("Thanks"))), new CustomWindowHandler() {
			@Override
			public void tap(int num) {

			}
		});	
	}
}
