/*
 * Describes one button in a CustomWindow: its caption, its color and a type string that go to the
 * page as JSON, plus a Java-side button type and a close-on-tap flag. Factory methods preset
 * colors and types for common buttons. The createList methods drop null entries and add a fallback
 * button if none are left.
 */
package calmevan.bigbusiness.UI.HUD.windows.custom;

import android.util.Log;

import java.util.ArrayList;

import calmevan.bigbusiness.locale.LocaleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWindowButton {
	
	private static String typeDefault = "";
	private static String typeMoney1 = "money1";
	private static String typeMoney2 = "money2";
	/**
	 * Read through getButtonType() but not sent to the page; it is "undefined" unless the
	 * five-argument constructor sets it.
	 */
	private String B_TYPE;
	
	public static final CustomWindowButton CANCEL(String type) {
		// The type key is localized for the caption and also used as the type sent to the page.
		return new CustomWindowButton(LocaleManager.localize(type), "#4C58A0", type, true);
	}

	public static final CustomWindowButton DEFAULT(String type) {
		return new CustomWindowButton(LocaleManager.localize(type), "#A24441", true);
	}
	
	public static final CustomWindowButton OK(String type) {
		return OK(type, true);
	}
	
	public static final CustomWindowButton OK(String type, Boolean translate) {
		// With translate set to false, the key string itself is shown as the caption.
		return new CustomWindowButton(translate ? LocaleManager.localize(type) : type, "#407824", type, true);
	}
	
	public static final CustomWindowButton Facebook() {
		return new CustomWindowButton("Facebook", "#FFFFFF", "facebook", true);
	}
	
	public static final CustomWindowButton Money1(int cost) {
		Log.d("MoneyForBuyRegion", "2) Money1 = " + cost);
		return new CustomWindowButton(String.valueOf(cost), "#FFFFFF", typeMoney1, true);
	}
	
	public static final CustomWindowButton Money2(int cost) {
		Log.d("MoneyForBuyRegion", "2) Money2 = " + cost);
		return new CustomWindowButton(String.valueOf(cost), "#FFFFFF", typeMoney2, true);
	}
	
	/**
	 * These two constants are built when the class first loads, so their captions are localized
	 * once, at that time.
	 */
	public static final CustomWindowButton CANCEL = new CustomWindowButton(LocaleManager.localize("popupCancel"), "#4C58A0", "", "CANCEL", true);
	public static final CustomWindowButton OK = new CustomWindowButton(LocaleManager.localize("OK"), "#407824", "", "OK", true);
	
	private String caption; 
	private String color;
	private String type;
	/**
	 * Every factory here passes true; only the constructors can make a button that leaves the
	 * window open.
	 */
	private boolean closeByClick = true;
	
	public CustomWindowButton(String caption) {
		this(caption, "#407824", typeDefault, true);
	}
	
	public CustomWindowButton(String caption, String color, String type, boolean closeByClick) {
		this(caption, color, type, "undefined", closeByClick);
	}
	
	public CustomWindowButton(String caption, String color, String type, String B_TYPE, boolean closeByClick) {
		this.caption = caption;
		this.color = color;
		this.type = type;
		this.B_TYPE = B_TYPE;
		this.closeByClick = closeByClick;
	}
	
	public CustomWindowButton(String caption, String color, boolean closeByClick) {
		this(caption, color, typeDefault, closeByClick);
	}
	
	public static ArrayList<CustomWindowButton> createList(ArrayList<CustomWindowButton> buttons) {
		ArrayList<CustomWindowButton> list = new ArrayList<CustomWindowButton>();
		for (CustomWindowButton button : buttons) {
			if (button != null) {
				list.add(button);
			}
		}
		
		// The result is never empty: for example, a list holding only nulls becomes a single
		// localized "free" button.
		if (list.size() == 0) {
			list.add(new CustomWindowButton(LocaleManager.localize("free"), "#FFFFFF", typeDefault, true));
		}
		
		return list;
	}
	
	public static ArrayList<CustomWindowButton> createList(CustomWindowButton... buttons) {
		ArrayList<CustomWindowButton> list = new ArrayList<CustomWindowButton>();
		for (int i = 0; i < buttons.length; i++) {
			list.add(buttons[i]);
		}
		
		// Copies the arguments and then uses the list version, so nulls are removed here as well.
		return createList(list);
	}
	
	public String getButtonType() {
		return B_TYPE;
	}

	public boolean isCloseByClick() {
		return closeByClick;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		// Only the caption, color and type reach the page; closeByClick and B_TYPE stay on the
		// Java side.
		return new JSONObject().put("caption", caption).put("color", color).put("type", type);
	}
}
