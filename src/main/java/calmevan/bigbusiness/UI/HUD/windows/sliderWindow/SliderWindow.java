/*
 * Routes slide commands arriving through the JSInterface call hook to overridable slideLeft and
 * slideRight hooks, and pushes content into the page by loading a javascript: URL that calls
 * update with the content and both can-slide flags.
 */
package calmevan.bigbusiness.UI.HUD.windows.sliderWindow;

import android.graphics.PointF;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap.JSInterface;

public class SliderWindow extends BasicWindow implements JSInterface {

	public SliderWindow() {
		this(new PointF(100,100));
	}
	
	public SliderWindow(PointF loc) {
		super(loc);
	}

	@Override
	public void call(String method, ArrayList<String> args) {
		if (method.equals("slideLeft")) {
			slideLeft();
		} else if (method.equals("slideRight")) {
			slideRight();
		}
	}
	
	protected Boolean canSlideLeft() {
		return true;
	}
	
	protected Boolean canSlideRight() {
		return true;
	}

	/**
	 * For content printing as 5 and both flags true this builds update(5,true,true); the content
	 * string is inserted as-is, so it must already be a valid JavaScript expression.
	 */
	protected final String getContentJSString(Object content) {
		return "update("+content.toString()+","+canSlideLeft()+","+canSlideRight()+");";
	}
	
	protected void slideLeft() {}
	
	protected void slideRight() {}
	
	public void update() {}

	public final void updateContent(Object content) {
		this.loadUrl("javascript:"+getContentJSString(content));
	}
}
